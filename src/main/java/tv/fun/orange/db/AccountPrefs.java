/*
 * Keeps the phone account id and token in static fields backed by PrefsHelper under the keys
 * phone_account_id and phone_account_token. Values are read from storage lazily on first use and
 * written through on every save or clear.
 */
package tv.fun.orange.db;

import android.text.TextUtils;

import tv.fun.orange.common.prefs.PrefsHelper;

public class AccountPrefs {
    private static String accountId;
    private static String accountToken;

    public static String getAccountId() {
        // An empty cached value triggers a fresh prefs read on each call, so while nothing is
        // stored every call costs a lookup.
        if (TextUtils.isEmpty(accountId)) {
            accountId = PrefsHelper.getInstance().getString("phone_account_id");
        }
        return accountId;
    }

    public static String getAccountToken() {
        if (TextUtils.isEmpty(accountToken)) {
            accountToken = PrefsHelper.getInstance().getString("phone_account_token");
        }
        return accountToken;
    }

    public static void saveAccount(String id, String token) {
        accountId = id;
        accountToken = token;
        PrefsHelper.getInstance().putString("phone_account_id", id);
        PrefsHelper.getInstance().putString("phone_account_token", token);
    }

    public static void clearAccount() {
        // Nulling the statics first makes the next getter go back to prefs, where null has just
        // been stored as well.
        accountId = null;
        accountToken = null;
        PrefsHelper.getInstance().putString("phone_account_id", null);
        PrefsHelper.getInstance().putString("phone_account_token", null);
    }
}
