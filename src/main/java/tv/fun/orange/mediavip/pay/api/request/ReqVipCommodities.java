/*
 * Signs a commodity list request with a salted MD5 over one user id, the channel and the creation
 * time.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.Md5Util;

public class ReqVipCommodities extends ReqVipBase {

	@Override
	public String makeSign() {
		String sign;
		// TV-id mode signs the device id in place of the account id.
		if (CustomizeConfig.isTvIdMode()) {
			sign = Md5Util.md5Salted(getTvId() + getChannel() + getCtime(), 2);
		} else {
			sign = Md5Util.md5Salted(getAccountId() + getChannel() + getCtime(), 2);
		}
		return sign;
	}
}
