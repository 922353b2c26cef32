/*
 * Asks for the VIP info of the signed-in account, or of nobody: getUrl reads the account id and
 * token from AccountHelper into the inherited fields, signs a GET URL to ApiUrls.userVipInfoUrl,
 * and the answer parses as UserVipData.
 */
package tv.fun.orange.mediavip.login;

import android.net.Uri;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.UserVipData;

/**
 * 用户会员信息: login state and VIP of the signed-in account (or of nobody).
 */
public class UserVipRequest extends BaseRequest<UserVipData> {

    public UserVipRequest(Class<UserVipData> classType) throws Exception {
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
        String tvId = AccountHelper.getDefaultAccountId();
        String channel = NetworkUtils.getChannel();
        long ctime = System.currentTimeMillis();
        // sign = md5(accountId + channel + ctime)
        String sign = Md5Util.md5Salted((accountId == null ? "" : accountId) + channel + ctime, Md5Util.KEY_TYPE_VIP);
        return ApiUrls.userVipInfoUrl + "accountId=" + (accountId == null ? "" : Uri.encode(accountId))
                + "&token=" + (token == null ? "" : Uri.encode(token)) + "&tvId=" + tvId + "&channel=" + channel
                + "&ctime=" + ctime + "&sign=" + sign + "&appType=" + AppType.getAppType();
    }

    @Override
    public String getParams() {
        return null;
    }
}
