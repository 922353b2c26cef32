/*
 * Fetches the token of the signed-in phone account as YoukuLoginData: getUrl reads the account id
 * and token from AccountHelper on each call, signs them with the channel and time, and appends
 * them to youkuLoginUrl.
 */
package tv.fun.orange.mediavip.login;

import android.net.Uri;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.bean.YoukuLoginData;

/**
 * 优酷登录: the Youku token of the signed-in phone account.
 */
public class YoukuLoginRequest extends BaseRequest<YoukuLoginData> {

    /**
     * Ends in "?" so getUrl can append the first parameter directly.
     */
    public static final String youkuLoginUrl = "http://vip-api.example/app/orange/youku/login?";

    public YoukuLoginRequest(Class<YoukuLoginData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        accountId = AccountHelper.getAccountId();
        token = AccountHelper.getAccountToken();
        String channel = NetworkUtils.getChannel();
        long ctime = System.currentTimeMillis();
        // sign = md5(accountId + channel + ctime)
        String sign = Md5Util.md5Salted(accountId + channel + ctime, Md5Util.KEY_TYPE_VIP);
        return youkuLoginUrl + "accountId=" + Uri.encode(accountId) + "&token=" + Uri.encode(token) + "&channel=" + channel
                + "&ctime=" + ctime + "&sign=" + sign + "&appType=" + AppType.getAppType();
    }

    @Override
    public String getParams() {
        return null;
    }
}
