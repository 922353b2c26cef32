package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.requests.bean.ReqBase;
import tv.fun.orange.common.utils.NetworkUtils;

/**
 * Common parameters of the VIP pay requests: the device (tv) account, the phone account and its
 * token, the order code, channel and ctime, and the signature each request computes from them
 * (makeSign).
 */
public abstract class ReqVipBase extends ReqBase {
	private String tvId;
	private String accountId;
	private String token;
	private String orderCode;
	private String channel;
	private String ctime;
	private String sign;
	private String appType;

	public ReqVipBase() {
		channel = NetworkUtils.getChannel();
		ctime = String.valueOf(System.currentTimeMillis());
	}

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public abstract String makeSign();
}
