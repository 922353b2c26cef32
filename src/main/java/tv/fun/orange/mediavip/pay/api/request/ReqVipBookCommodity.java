package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.Md5Util;

/**
 * 点播商品: the commodities that buy one media (or a VIP that covers it).
 */
public class ReqVipBookCommodity extends ReqVipBase {
	private String mediaId;
	private String type;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String makeSign() {
		// Same fields as ReqVipCommodities, followed by the media id.
		if (CustomizeConfig.isTvIdMode()) {
			return Md5Util.md5Salted(getTvId() + getChannel() + getCtime() + getMediaId(), 2);
		}
		return Md5Util.md5Salted(getAccountId() + getChannel() + getCtime() + getMediaId(), 2);
	}
}
