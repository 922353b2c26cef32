/*
 * Signs the phone account in again from the saved account id and token. initRequest loads them
 * from AccountPrefs into the inherited accountId and token fields, getUrl builds a signed GET URL
 * from them, and the answer parses as PhoneLoginData. saveLoginData and clearLoginState keep those
 * fields and AccountPrefs in step, writing or clearing both together.
 */
package tv.fun.orange.mediavip.login;

import android.net.Uri;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountPrefs;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

/**
 * 手机账号 token 登录: signs in again with the account id and token saved by the last phone login.
 */
public class PhoneLoginRequest extends BaseRequest<PhoneLoginData> {

    public PhoneLoginRequest(Class<PhoneLoginData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
        accountId = AccountPrefs.getAccountId();
        token = AccountPrefs.getAccountToken();
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        String channel = NetworkUtils.getChannel();
        // The same ctime feeds the sign and the ctime parameter, and each getUrl call takes a new
        // one, so two calls give two different signed URLs.
        long ctime = System.currentTimeMillis();
        // sign = md5(accountId + channel + ctime)
        String sign = Md5Util.md5Salted(accountId + channel + ctime, Md5Util.KEY_TYPE_PHONE_LOGIN);
        // Only accountId and token are URL-encoded; the other values go in as they are.
        return ApiUrls.phoneLoginUrl + "accountId=" + Uri.encode(accountId) + "&token=" + Uri.encode(token) + "&channel=" + channel
                + "&mac=" + NetworkUtils.getMac() + "&version=" + NetworkUtils.getVersion()
                + "&ctime=" + ctime + "&sign=" + sign + "&appType=" + AppType.getAppType();
    }

    @Override
    public String getParams() {
        return null;
    }

    public void saveLoginData(PhoneLoginData data) {
        if (data == null || data.getData() == null) {
            return;
        }
        accountId = data.getData().getAccountId();
        token = data.getData().getToken();
        AccountPrefs.saveAccount(accountId, token);
    }

    public void clearLoginState() {
        accountId = null;
        token = null;
        AccountPrefs.clearAccount();
    }
}
