/*
 * Response bean that adds one VipPayResult as data to ResBase's fields. It is null until setData
 * is called.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;

/**
 * 订单状态
 */
public class ResVipOrderState extends ResBase {
    private VipPayResult data;

    public VipPayResult getData() {
        return data;
    }

    public void setData(VipPayResult data) {
        this.data = data;
    }
}
