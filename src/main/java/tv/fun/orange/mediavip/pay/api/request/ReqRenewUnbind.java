/*
 * Adds the charge id to ReqVipBase and signs the request from account id, channel, ctime and that
 * charge id, in that order.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

/**
 * 取消自动续费: unbinds one auto-renew charge of the account.
 */
public class ReqRenewUnbind extends ReqVipBase {
	private String chargeId;

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	@Override
	public String makeSign() {
		return Md5Util.md5Salted(getAccountId() + getChannel() + getCtime() + getChargeId(), 2);
	}
}
