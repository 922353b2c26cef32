/*
 * Response bean whose data is one VipPayQrCodeData, added to what ResBase carries. getData returns
 * null until setData is called.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipPayQrCodeData;

/**
 * 支付二维码
 */
public class ResVipPayUrl extends ResBase {
    private VipPayQrCodeData data;

    public VipPayQrCodeData getData() {
        return data;
    }

    public void setData(VipPayQrCodeData data) {
        this.data = data;
    }
}
