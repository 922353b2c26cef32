/*
 * Exposes app data and navigation to script running in a web page. Each method marked
 * @JavascriptInterface can be called from page JavaScript once an instance is registered on a
 * WebView. The getters read account, VIP, device and usage values from app singletons and
 * preferences. The start methods open native screens through the application context, either by a
 * new-task intent or through the router, and several open only when the network is available. The
 * stored context is used only by finish, so for that call it must be an Activity.
 */
package tv.fun.orange.ui.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseApplication;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.special.SpecialPlayerActivity;

public class JavascriptBridge {
    /**
     * Read only by finish(); every other method uses the global application, so it can launch
     * screens without an Activity.
     */
    Context context;

    public JavascriptBridge(Context ctx) {
        context = ctx;
    }

    @JavascriptInterface
    public void finish() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public String getAppChannel() {
        return NetworkUtils.getChannelName();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return NetworkUtils.getVersionName();
    }

    @JavascriptInterface
    public String getMac() {
        return NetworkUtils.getMacAddress();
    }

    @JavascriptInterface
    public String getAccountId() {
        return UserDao.getInstance().getToken();
    }

    @JavascriptInterface
    public String getAccountToken() {
        return UserDao.getInstance().getUserName();
    }

    @JavascriptInterface
    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @JavascriptInterface
    public void updateLoginState(String accountId, String token) {
        LoginManager.getInstance().onH5LoginSuccess(accountId, token);
    }

    @JavascriptInterface
    public String getPhoneAccountId(){
        return AccountHelper.getAccountId();
    }

    @JavascriptInterface
    public String getPhoneAccountToken(){
        return AccountHelper.getAccountToken();
    }

    @JavascriptInterface
    public String getPhoneNumber(){
        return AccountManager.getInstance().getDisplayAccount();
    }

    @JavascriptInterface
    public int getUserVipType() {
        UserVipData userVipData = AccountManager.getInstance().getUserVipData();
        // Reports 0 while the VIP data or its payload is not loaded, so the page always gets a
        // number.
        if (userVipData != null && userVipData.getData() != null) {
            return userVipData.getUserVipType();
        }
        return 0;
    }

    @JavascriptInterface
    public int getPlayVV() {
       // Adds the count stored for the day to the in-memory start counter, then subtracts
       // PlayConfig.playerState; for example 5 stored plus 3 started minus 1 gives 7.
       int vv = PrefsHelper.getInstance().getInt("key_day_vv") + PlayConfig.playStartCount.get() - PlayConfig.playerState;
        Log.d("JavaScriptObject", "getPlayVV: " + vv);
        return vv;
    }

    @JavascriptInterface
    public int getWatchTime() {
        int watchTime = PrefsHelper.getInstance().getInt("key_play_mission_time", 0);
        Log.d("JavaScriptObject", "getPlayTime: " + watchTime);
        return watchTime;
    }

    @JavascriptInterface
    public long getUseTime() {
        // Seconds since app start plus the stored daily total; for example 90,500 ms since start
        // gives 90 (integer division drops the 500 ms), and with 600 stored the result is 690.
        long useTime = (System.currentTimeMillis() - BaseApplication.getAppStartTime()) / 1000 + PrefsHelper.getInstance().getLong("key_day_usetime");
        Log.d("JavaScriptObject", "getUseTime: " + useTime);
        return useTime;
    }

    @JavascriptInterface
    public void startPlayVideo(String videoId) {
        AppRouter.openVideoPlayById(GlobalApplication.getApplication(), videoId);
    }

    @JavascriptInterface
    public void startPlaySpecial(String topicId) {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
        // The application context is not an Activity, so starting an activity from it needs the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The player receives the topic URL with page parameters 1 and 60 added by
        // MediaConstant.withPageParams, and the raw topic id as a separate extra.
        intent.putExtra("url", MediaConstant.withPageParams(ApiUrls.getTopicUrl(topicId), 1, 60));
        intent.putExtra("topic_id", topicId);
        GlobalApplication.getApplication().startActivity(intent);
    }

    @JavascriptInterface
    public void startPlayAnchor(String anchorId) {
        // When the skip-anchor switch is on, the call returns at once and nothing opens.
        if (CommonConfig.isSkipAnchorEnabled()) {
            return;
        }
        AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), anchorId);
    }

    @JavascriptInterface
    public void startPlayMedia(String mediaId) {
        AppRouter.openKnowledgeDetail(GlobalApplication.getApplication(), mediaId, false);
    }

    @JavascriptInterface
    public void startBuyVip() {
        // Without a network the purchase screen is not opened and a toast is shown instead;
        // startPlayNews and startGrowth use the same check.
        if (NetworkUtils.isNetworkAvailable()) {
            PayEntry.openVipBuy(GlobalApplication.getApplication());
        } else {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        }
    }

    @JavascriptInterface
    public void startPlayNews(String mediaId, String tabId, String url) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The page-supplied url goes first, an empty string fills the next argument, and
            // mediaId and tabId are passed through unchanged.
            AppRouter.openNewsHome(GlobalApplication.getApplication(), url, "", mediaId, tabId);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        }
    }

    @JavascriptInterface
    public void startGrowth() {
        if (NetworkUtils.isNetworkAvailable()) {
            AppRouter.openGrowthHomeDefault(GlobalApplication.getApplication());
        } else {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        }
    }

    @JavascriptInterface
    public void startSign() {
        Intent intent = new Intent(GlobalApplication.getApplication(), SignActivity.class);
        // setFlags replaces any existing flags rather than adding to them, leaving only
        // FLAG_ACTIVITY_NEW_TASK, which a launch from the application context needs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }

    @JavascriptInterface
    public void startRedPacket() {
        AppRouter.openRedPacket(GlobalApplication.getApplication());
    }

    @JavascriptInterface
    public void refreshVipState() {
        // Starts a refresh of VIP info and returns at once without its result.
        LoginManager.getInstance().requestUserVipInfo();
    }
}
