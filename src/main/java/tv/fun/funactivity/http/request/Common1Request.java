package tv.fun.funactivity.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
        return "appType=" + enc(appType) + "&channelId=" + enc(m.getAppChannel()) + "&mac=" + enc(m.getMac())
                + "&accountId=" + enc(m.getAccountid()) + "&token=" + enc(m.getToken());
    }

    private static String enc(Object value) {
        String s = String.valueOf(value);
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
