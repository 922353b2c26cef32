package tv.fun.funactivity.http.request;

import tv.fun.funactivity.FunActivityManager;

/**
 * The common parameters of a campaign request: app type, channel, mac, account and token.
 */
public class Common1Request {
    private final String appType;

    public Common1Request(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public String toQuery() {
        FunActivityManager m = FunActivityManager.getInstance();
        return "appType=" + appType + "&channelId=" + m.getAppChannel() + "&mac=" + m.getMac()
                + "&accountId=" + m.getAccountid() + "&token=" + m.getToken();
    }
}
