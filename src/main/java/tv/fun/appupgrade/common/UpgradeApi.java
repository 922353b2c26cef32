package tv.fun.appupgrade.common;

/**
 * The upgrade service: asks url whether a newer version than params describe exists and returns
 * the response body ("" on failure).
 */
public interface UpgradeApi {
    String checkUpgrade(String url, RequestParams params);
}
