/*
 * Response bean whose only own field is data, a list of PayAgreementData entries; getData returns
 * null until setData is called.
 */
package tv.fun.orange.mediavip.pay.api.response;

import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.PayAgreementData;

/**
 * 会员服务协议 (consume agreement).
 */
public class ResGetVipServices extends ResBase {
    private List<PayAgreementData> data;

    public List<PayAgreementData> getData() {
        return data;
    }

    public void setData(List<PayAgreementData> data) {
        this.data = data;
    }
}
