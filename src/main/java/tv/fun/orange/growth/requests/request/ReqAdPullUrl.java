/*
 * Holds the parameters of an advert request. The constructor fills the default account id, mac
 * address, channel and creation time from the current device state, while adType and sign stay
 * null until the caller sets them.
 */
package tv.fun.orange.growth.requests.request;

import tv.fun.orange.common.requests.bean.ReqBase;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.db.AccountHelper;

/**
 * Parameters of the mini-program advert requests (device id, mac, ad type, channel, ctime, sign).
 */
public class ReqAdPullUrl extends ReqBase {
    private String tvId;
    private String mac;
    private String adType;
    private String channel;
    private String ctime;
    /**
     * Nothing in this class computes sign.
     */
    private String sign;

    public ReqAdPullUrl() {
        tvId = AccountHelper.getDefaultAccountId();
        mac = NetworkUtils.getMac();
        channel = NetworkUtils.getChannel();
        // ctime is captured once, as milliseconds since the epoch written as a decimal string. It
        // is not refreshed if the same object is sent again later.
        ctime = String.valueOf(System.currentTimeMillis());
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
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
}
