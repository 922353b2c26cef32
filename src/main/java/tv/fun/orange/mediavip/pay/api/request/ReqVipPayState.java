/*
 * Payment status request carrying an account id and an order code, signed by a salted MD5 of
 * account id, channel, creation time and order code joined without separators.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqVipPayState extends ReqVipBase {
	private String account_id;
	private String order_code;

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	@Override
	public String makeSign() {
		String sign = Md5Util.md5Salted(getAccount_id() + getChannel() + getCtime() + getOrder_code(), 2);
		return sign;
	}

}
