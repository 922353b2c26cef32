/*
 * Payment URL request for one commodity, with two signatures that differ only in their leading id:
 * the TV id or the account id.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqVipPayUrl extends ReqVipBase {
	private String commodityId;
	private String realPrice;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	@Override
	public String makeSign() {
		// Order code and commodity id sit between the id and the creation time; realPrice is in
		// neither signature.
		String sign = Md5Util.md5Salted(getTvId() + getOrderCode() + getCommodityId() + getCtime(), 2);
		return sign;
	}

	/**
	 * 生成账号签名
	 */
	public String makeAccountSign() {
		String sign = Md5Util.md5Salted(getAccountId() + getOrderCode() + commodityId + getCtime(), 2);
		return sign;
	}
}
