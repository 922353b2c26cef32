/*
 * Reads the device's account and area identifiers from the platform DevInfoManager service, but
 * only when AppConfig.flavor equals the one flavor tested in the getters; every other flavor gets
 * an empty string. Each getter calls a private loader. The loader returns its static cached value
 * once that value is non-empty. Otherwise it queries the service and fills both cached fields in
 * one pass, so whichever getter runs first also primes the other. Any exception during the query
 * is printed and leaves the cache empty, so the next call queries again.
 */
package tv.fun.orange.customize;

import android.app.DevInfoManager;
import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.AreaCodeUtils;

public class AnhuiAccountHelper {
    /**
     * Holds "parentAccount|userId" once read; empty means not loaded yet or nothing was found, and
     * either way the next call queries again.
     */
    private static String accountId = "";
    private static String areaId = "";

    public static String getAccountId() {
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            String accountId = loadAccountId();
            // The loaders only ever assign concatenated strings to the static fields, so null is
            // not expected here; the guard still keeps the public result non-null.
            return accountId != null ? accountId : "";
        }

        return "";
    }

    public static String getAreaId() {
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            String areaId = loadAreaId();
            return areaId != null ? areaId : "";
        }

        return "";
    }

    private static String loadAccountId() {
        if (!TextUtils.isEmpty(accountId)) {
            return accountId;
        }

        try {
            DevInfoManager devInfoManager = (DevInfoManager) GlobalApplication.getApplication().getSystemService("data");
            if (devInfoManager != null) {
                String userId = devInfoManager.getValue("Account");
                String parentAccount = devInfoManager.getValue("ParentAccount");
                String areaCode = devInfoManager.getValue("AreaCode");
                Log.e("AnhuiAccount", "getAnHuiMobileAccountId userId:" + userId + ", parentAccount:" + parentAccount + ", areaCode:" + areaCode);
                if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(parentAccount)) {
                    // Built when either value is present, so a missing half shows as the text
                    // "null"; for example, parent "P1" with no user gives "P1|null".
                    accountId = parentAccount + "|" + userId;
                }

                if (!TextUtils.isEmpty(areaCode)) {
                    // If the area-name lookup returns null, concatenation yields "null|" followed
                    // by the code.
                    areaId = AreaCodeUtils.areaNames.get(areaCode) + "|" + areaCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accountId;
    }

    private static String loadAreaId() {
        if (!TextUtils.isEmpty(areaId)) {
            return areaId;
        }

        // Repeats the query in loadAccountId and also writes accountId; only the log text and the
        // returned field differ.
        try {
            DevInfoManager devInfoManager = (DevInfoManager) GlobalApplication.getApplication().getSystemService("data");
            if (devInfoManager != null) {
                String userId = devInfoManager.getValue("Account");
                String parentAccount = devInfoManager.getValue("ParentAccount");
                String areaCode = devInfoManager.getValue("AreaCode");
                Log.e("AnhuiAccount", "getAnHuiMobileAreaCode userId:" + userId + ", parentAccount:" + parentAccount + ", areaCode:" + areaCode);
                if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(parentAccount)) {
                    accountId = parentAccount + "|" + userId;
                }

                if (!TextUtils.isEmpty(areaCode)) {
                    areaId = AreaCodeUtils.areaNames.get(areaCode) + "|" + areaCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return areaId;
    }
}
