/*
 * Builds signed request URLs for the VIP service. Each builder reads the account id, token,
 * channel and app type at call time and stamps the current time in milliseconds as ctime. It then
 * signs a concatenation of those values with Md5Util's salted MD5, so every call yields a fresh
 * URL. The account id and token are URI-encoded; the other values are inserted as given.
 */
package tv.fun.orange.mediavip.api;

import android.net.Uri;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;

public class ApiUrls {

    /**
     * Base addresses ending in "?" take a query string appended after them, as buildPayLevelUrl
     * does with userPayLevelUrl.
     */
    public static final String phoneLoginUrl = "http://vip-api.example/app/orange/token_login?";

    public static final String macLoginUrl = "https://tv-api.example/app/v1/account/login";

    public static final String qrLoginUrl = "http://vip-api.example/app/orange/login_url?";

    public static final String qrPollLoginUrl = "http://vip-api.example/app/orange/is_login?";

    /********************************************************
     *
     *  鉴权相关API
     *
     */
    public static final String authUrl = "http://vip-api.example/app/orange/v6/pay/privilege"
            + "?account_id=%s&anchor_id=%s&obj_id=%s&token=%s&type=%s&channel=%s"
            + "&ctime=%s&sign=%s&appType=%s";

    /**
     * Values fill authUrl's placeholders by position, so the argument order must match the query
     * field order. For example, account "a", channel "c", ctime 1000, anchorId 7 and objId "m"
     * give the sign input "ac10007m" before salting.
     */
    public static String buildMediaAuthUrl (int anchorId, String objId, String type) {
        StringBuilder builder = new StringBuilder();
        String accountId = AccountHelper.getAccountId();
        String token = AccountHelper.getAccountToken();
        String ctime = String.valueOf(System.currentTimeMillis());
        String channel = NetworkUtils.getChannel();

        // sign = MD5(accountId+channel+ctime+anchorId+objId)
        String signFactors = accountId + channel + ctime + anchorId + objId;
        String sec = Md5Util.md5Salted(signFactors, 5);
        String appType = AppType.getAppType();

        builder.append(String.format(authUrl, Uri.encode(accountId), anchorId, objId,
                Uri.encode(token), type, channel, ctime, sec, appType));

        return builder.toString();
    }

    /*************************************************************
     *
     *  用户等级相关API
     *
     */

    public static final String userVipInfoUrl = "http://vip-api.example/app/orange/v6/user/info?";

    public static final String userPayLevelUrl = "http://vip-api.example/app/orange/v6/pay/level?";

    /**
     * 构建获取用户等级接口
     */
    public static String buildPayLevelUrl() {
        StringBuilder builder = new StringBuilder();
        String accountId = AccountHelper.getAccountId();
        String token = AccountHelper.getAccountToken();
        String channel = NetworkUtils.getChannel();
        // The query is appended directly after the base URL's trailing "?". The sign covers only
        // accountId, channel and ctime; for example, "a", "c" and 1000 give "ac1000".
        builder.append("accountId=").append(Uri.encode(accountId));
        builder.append("&channel=").append(channel);
        builder.append("&token=").append(Uri.encode(token));

        // sign = md5(`${accountId}${channel}${ctime}`)
        long ctime = System.currentTimeMillis();
        builder.append("&ctime=").append(ctime);
        builder.append("&appType=").append(AppType.getAppType());
        String sign = Md5Util.md5Salted(accountId + channel + ctime, 5);
        builder.append("&sign=").append(sign);

        String url = userPayLevelUrl + builder.toString();

        return url;
    }

    public static final String qrCancelUrl = "http://vip-api.example/app/orange/account/cancel/url?version=%s&tvId=%s&mac=%s&channel=%s&ctime=%s&sign=%s&accountId=%s&token=%s&appType=%s";
    /**
     * 构建获取注销状态码接口
     */
    public static String buildCancelAccountUrl() {
        String version = NetworkUtils.getVersion();
        // tvId comes from the default account id, kept apart from the current account id that is
        // signed and sent as accountId.
        String tvId = AccountHelper.getDefaultAccountId();
        String account = AccountHelper.getAccountId();
        String token = AccountHelper.getAccountToken();
        String ctime =  String.valueOf(System.currentTimeMillis());
        String channel = NetworkUtils.getChannel();
        String mac = NetworkUtils.getMac();
        // md5(accountId+channel+ctime)
        String sign = Md5Util.md5Salted(account + channel + ctime, 5);
        return String.format(qrCancelUrl, version, tvId, mac, channel, ctime, sign, Uri.encode(account), Uri.encode(token), AppType.getAppType());

    }

    public static final String qrPollCancelUrl = "http://vip-api.example/app/orange/account/cancel/status?version=%s&tvId=%s&mac=%s&channel=%s&ctime=%s&sign=%s&accountId=%s&token=%s&appType=%s&id=%s";
    /**
     * 构建获取注销状态码接口
     */
    public static String buildCancelStatusUrl(String id) {
        // Uses the same fields and sign as buildCancelAccountUrl, plus the polled id, which fills
        // the last placeholder without encoding.
        String version = NetworkUtils.getVersion();
        String tvId = AccountHelper.getDefaultAccountId();
        String mac = NetworkUtils.getMac();
        String account = AccountHelper.getAccountId();
        String token = AccountHelper.getAccountToken();
        String ctime =  String.valueOf(System.currentTimeMillis());
        String channel = NetworkUtils.getChannel();
        // md5(accountId+channel+ctime)
        String sign = Md5Util.md5Salted(account + channel + ctime, 5);
        return String.format(qrPollCancelUrl, version, tvId, mac, channel, ctime, sign, Uri.encode(account), Uri.encode(token), AppType.getAppType(), id);

    }
}
