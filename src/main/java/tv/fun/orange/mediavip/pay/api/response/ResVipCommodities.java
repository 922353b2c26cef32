/*
 * Response bean whose data is a single VipCommodityData object, added to ResBase's fields. It is
 * null until setData is called.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

/**
 * 会员商品列表
 */
public class ResVipCommodities extends ResBase {
    private VipCommodityData data;

    public VipCommodityData getData() {
        return data;
    }

    public void setData(VipCommodityData data) {
        this.data = data;
    }
}
