/*
 * Resolves the account id and token for the rest of the app. A value cached or persisted by
 * AccountPrefs wins. When it is null or empty, the matching value held by the UserDao singleton is
 * used instead.
 */
package tv.fun.orange.db;

import android.text.TextUtils;

public class AccountHelper {

    public static String getDefaultAccountId() {
        return UserDao.getInstance().getToken();
    }

    public static String getDefaultAccountToken() {
        return UserDao.getInstance().getUserName();
    }

    public static String getAccountId() {
        return AccountPrefs.getAccountId();
    }

    public static String getAccountToken() {
        return AccountPrefs.getAccountToken();
    }

    public static String getAccountIdOrDefault() {
        String id = getAccountId();
        // TextUtils.isEmpty treats both null and "" as missing, so an account saved with an empty
        // id still falls back.
        if (TextUtils.isEmpty(id)) {
            id = getDefaultAccountId();
        }
        return id;
    }

    public static String getAccountTokenOrDefault() {
        String token = getAccountToken();
        if (TextUtils.isEmpty(token)) {
            token = getDefaultAccountToken();
        }
        return token;
    }
}
