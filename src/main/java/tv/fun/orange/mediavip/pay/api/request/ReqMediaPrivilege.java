/*
 * Holds the parameters of a media privilege request and signs them with a salted MD5 over account
 * id, channel, creation time, anchor id and object id, in that order.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqMediaPrivilege extends ReqVipBase {
	private String account_id;
	private String anchor_id;
	private String obj_id;
	private String type;
	private String isencode;

	public ReqMediaPrivilege() {
		// The encode flag starts as "1"; callers change it only through setIsencode.
		isencode = "1";
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	public String getObj_id() {
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsencode() {
		return isencode;
	}

	public void setIsencode(String isencode) {
		this.isencode = isencode;
	}

	@Override
	public String makeSign() {
		// Fields are joined with no separator, so an unset id enters the digest as the text
		// "null"; type and isencode are not signed.
		return Md5Util.md5Salted(getAccount_id() + getChannel() + getCtime() + getAnchor_id() + getObj_id(), 2);
	}
}
