package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

/**
 * 兑换码: the QR code of the redeem page (makeQrReqSign) and the state of that redemption (id,
 * makeSign).
 */
public class ReqVipExchangeUrl extends ReqVipBase {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String makeQrReqSign() {
		return Md5Util.md5Salted(getTvId() + getChannel() + getCtime(), 2);
	}

	@Override
	public String makeSign() {
		return Md5Util.md5Salted(getTvId() + getChannel() + getCtime() + getId(), 2);
	}
}
