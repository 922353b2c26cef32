/*
 * Appends device, account and app query parameters to a request URL. The one-argument overload and
 * buildIfNotEmpty add everything, while the three-argument form can leave out the token and the
 * account parameters. A null or empty URL is returned as it came in.
 */
package tv.fun.orange.url;

import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;

import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;

public class UrlBuilder {
    public static String build(String url) {
        return build(url, true, true);
    }
    
    public static String build(String url, boolean addToken, boolean addAccountConfig) {
        if (!TextUtils.isEmpty(url)) {
            String version = NetworkUtils.getVersion();
            String model = "";

            try {
                // Spaces are removed from the model before UTF-8 encoding; if encoding throws,
                // model stays "" and sid goes out empty.
                model = URLEncoder.encode(android.os.Build.MODEL.replaceAll(" ", ""), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String chipType = NetworkUtils.getChipType();
            String macAddress = NetworkUtils.getMacAddress();
            String accountId = AccountHelper.getAccountIdOrDefault();
            String accountToken = AccountHelper.getAccountTokenOrDefault();
            String brand = NetworkUtils.getBrand();
            String realVersion = NetworkUtils.getRealVersion();

            StringBuffer urlBuffer = new StringBuffer(url);
            // "/tool/background" gets "?version=", while a URL that already has a query, such as
            // "/list?a=1", gets "&version=".
            if (!url.contains("?"))
                urlBuffer.append("?version=");
            else
                urlBuffer.append("&version=");

            urlBuffer.append(version);
            urlBuffer.append("&sid=");
            urlBuffer.append(model);
            urlBuffer.append("&mac=");
            urlBuffer.append(macAddress);
            urlBuffer.append("&chiptype=");
            urlBuffer.append(chipType);
            // The account id is sent twice, as account_id and accountId, with the default account
            // id as oldAccountId.
            if (addAccountConfig) {
                urlBuffer.append("&account_id=");
                urlBuffer.append(accountId);
                urlBuffer.append("&oldAccountId=").append(AccountHelper.getDefaultAccountId());
                urlBuffer.append("&accountId=");
                urlBuffer.append(accountId);
            }
            if (addToken) {
                urlBuffer.append("&token=");
                urlBuffer.append(accountToken);
            }
            urlBuffer.append("&brand=");
            urlBuffer.append(brand);
            urlBuffer.append("&realversion=");
            urlBuffer.append(realVersion);

            // The same app type value is sent under both app and appType.
            String appType = AppType.getAppType();
            urlBuffer.append("&app=").append(appType);
            urlBuffer.append("&appType=").append(appType);
            
            url = urlBuffer.toString();
        }
        return url;
    }
    
    public static String buildIfNotEmpty(String url) {
        if (!TextUtils.isEmpty(url)) {
            return UrlBuilder.build(url);
        }
        return url;
    }
}
