/*
 * Chooses which floating activity to show and carries out a click on one. The two filters return
 * the first usable fixed or timing bean from a list. handleActivityClick turns an
 * ActiviesDataWrapper or ActionResultData into an action type plus launch fields, then starts an
 * app, opens an image or detail target, or passes the type to dispatchActivityAction, which maps
 * it onto the small open helpers. getTodayPopCount reads back the count that savePopRecord last
 * wrote to the floation_activies_record preferences, but only on the same calendar day; the class
 * itself keeps no fields.
 */
package tv.fun.orange.businessActivies;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

import tv.fun.funactivity.R;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IActivitiesBean;

public class FloatActivityHelper {

    /**
     * Returns the first bean in list order whose floatType is exactly fixed and whose icon is
     * non-empty, or null for a null list, an empty list or no match. Under the cqyx_orange flavor
     * the bean's model must also equal getModelKey(), so a bean with a null model is skipped
     * there. Example: for [timing with icon, fixed without icon, fixed with icon] the third entry
     * is returned.
     */
    public static IActivitiesBean filterFixActivity(List<IActivitiesBean> dataBeans) {
        if (dataBeans == null) return null;
        int size = dataBeans.size();
        if (size == 0) return null;
        IActivitiesBean bean = null;
        if ("cqyx_orange".equals(AppConfig.flavor)) {
            for (int i = 0; i < size; i++) {
                String key = getModelKey();
                bean = dataBeans.get(i);
                if (key.equals(bean.getModel())
                        && TextUtils.equals("fixed", bean.getFloatType())
                        && !TextUtils.isEmpty(bean.getIcon())) {
                    Log.d("ActiviesUtil", "filterFixActivies: actionType " + bean.getActionType() + " pkgName is " + bean.getPackage_name());
                    break;
                }
                // Reset so that running off the end of the loop returns null rather than the last
                // bean examined; only break keeps a match.
                bean = null;
            }
        } else {
            for (int i = 0; i < size; i++) {
                bean = dataBeans.get(i);
                if (TextUtils.equals("fixed", bean.getFloatType())
                        && !TextUtils.isEmpty(bean.getIcon())) {
                    Log.d("ActiviesUtil", "filterFixActivies: actionType " + bean.getActionType() + " pkgName is " + bean.getPackage_name());
                    break;
                }
                bean = null;
            }
        }


        return bean;
    }

    /**
     * Same scan as filterFixActivity but for floatType timing, so a list holding both kinds can
     * yield a different bean from each method.
     */
    public static IActivitiesBean filterTimingActivity(List<IActivitiesBean> dataBeans) {
        if (dataBeans == null) return null;
        int size = dataBeans.size();
        if (size == 0) return null;
        IActivitiesBean bean = null;
        if ("cqyx_orange".equals(AppConfig.flavor)) {
            for (int i = 0; i < size; i++) {
                String key = getModelKey();
                bean = dataBeans.get(i);
                if (key.equals(bean.getModel())
                        && TextUtils.equals("timing", bean.getFloatType())
                        && !TextUtils.isEmpty(bean.getIcon())) {
                    Log.d("ActiviesUtil", "filterTimingActivies: actionType " + bean.getActionType() + " pkgName is " + bean.getPackage_name());
                    break;
                }
                bean = null;
            }
        } else {
            for (int i = 0; i < size; i++) {
                bean = dataBeans.get(i);
                if (TextUtils.equals("timing", bean.getFloatType())
                        && !TextUtils.isEmpty(bean.getIcon())) {
                    Log.d("ActiviesUtil", "filterTimingActivies: actionType " + bean.getActionType() + " pkgName is " + bean.getPackage_name());
                    break;
                }
                bean = null;
            }
        }


        return bean;
    }

    /**
     * Picks the key by the running SDK level, with branches for 19 and 22 and a default for all
     * others; the filters compare it with each bean's model under the cqyx_orange flavor.
     */
    public static String getModelKey() {
        String key = "";
        switch (android.os.Build.VERSION.SDK_INT) {
            case 19:
                key = "";
                break;
            case 22:
                key = "";
                break;
            default:
                key = "";
                break;
        }

        return key;
    }

    /**
     * Returns true only when this method itself acted: an app launch, a graphic with a non-empty
     * imgUrl, or a detail-style target with a non-empty mediaId. Any other object type, a graphic
     * without a URL or a target without a mediaId returns false, as do types passed to
     * dispatchActivityAction, even though that call may open a page.
     */
    public static boolean handleActivityClick(Object iAction) {
        Log.d("ActiviesUtil", "" + (iAction == null ? "action null" : iAction.toString()));
        if (iAction instanceof ActiviesDataWrapper || iAction instanceof ActionResultBean.ActionResultData) {
            String actionType = "";

            String pkgName = "";
            String imgUrl = "";
            String mediaId = "";
            String startUri = "";
            String startClass = "";
            String startAction = "";
            String startParams = "";
            if (iAction instanceof ActiviesDataWrapper) {
                try {
                    ActiviesDataWrapper action = (ActiviesDataWrapper) iAction;
                    actionType = action.getActionType();
                    imgUrl = action.getQrUrl();
                    mediaId = action.getP1();
                    // Set before any dispatch below, so the report session already carries this
                    // activity's id when the VIP flow starts.
                    if ("orangeVip".equals(actionType)) {
                        Log.d("ActiviesUtil","==VIP活动点击  设置上报id==");
                        ReportSession.getInstance().setExtra(action.getId());
                    }
                    if (ActiviesDataWrapper.LaunchAppSet.contains(actionType)) {
                        pkgName = action.getPackage_name();
                        // A package equal to AppType.getAppPackage() is swapped for the running
                        // application's own package name, so the launch targets the installed
                        // package.
                        if (AppType.getAppPackage().equals(pkgName)) {
                            pkgName = GlobalApplication.getApplication().getPackageName();
                        }
                        startUri = action.getApp_start_uri();
                        startClass = action.getApp_start_class();
                        startAction = action.getApp_start_action();
                        startParams = action.getApp_start_params();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ActionResultBean.ActionResultData actionObj = (ActionResultBean.ActionResultData) iAction;
                    actionType = actionObj.getActionType();
                    JSONObject jsonObj = JSON.parseObject(actionObj.getActionParams());
                    // imgUrl is taken only when qrType is the string 3; otherwise it stays empty
                    // and a graphic action then returns false.
                    if (jsonObj != null && "3".equals(jsonObj.getString("qrType"))) {
                        imgUrl = jsonObj.getString("imgUrl");
                    }
                    if (jsonObj != null) {
                        mediaId = jsonObj.getString("");
                    }

                    if (ActiviesDataWrapper.LaunchAppSet.contains(actionType)) {
                        // If jsonObj is null this read throws, and the catch leaves the launch
                        // fields empty; those empty values still reach AppLauncher.startApp below.
                        pkgName = jsonObj.getString("package_name");
                        // This branch compares against AppConfig.packageName instead of
                        // AppType.getAppPackage(), then applies the same swap to the running
                        // package.
                        if (AppConfig.packageName.equals(pkgName)) {
                            pkgName = GlobalApplication.getApplication().getPackageName();
                        }
                        startUri = jsonObj.getString("app_start_uri");
                        startClass = jsonObj.getString("app_start_class");
                        startAction = jsonObj.getString("app_start_action");
                        startParams = jsonObj.getString("app_start_params");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("ActiviesUtil", "==doOnClick: pkgName " + pkgName + " startUri " + startUri + " startClass " + startClass + " startAction:" + startAction + " startParams:" + startParams);

            // LaunchAppSet is checked first, so a type in that set never reaches the graphic,
            // detail or dispatch branches.
            if (ActiviesDataWrapper.LaunchAppSet.contains(actionType)) {
                AppLauncher.startApp(GlobalApplication.getApplication(), pkgName, startUri, startClass, startAction, startParams);
                return true;
            } else if (TextUtils.equals(actionType, "graphic")) {//图文
                Log.d("ActiviesUtil","==点击图文活动==imgUrl："+imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    openGraphicUrl(imgUrl);
                    return true;
                }
            } else if ("mplayDetail".equalsIgnoreCase(actionType) || "".equalsIgnoreCase(actionType) || "auctionActivity".equalsIgnoreCase(actionType)) {
                Log.d("ActiviesUtil","" + actionType + "" + mediaId);
                if (!TextUtils.isEmpty(mediaId)) {
                    openActivityTarget(actionType, mediaId);
                    return true;
                }
            } else {
                dispatchActivityAction(actionType, iAction);
            }
        }
        return false;
    }

    /**
     * Compares with exact case: mplayDetail opens the media detail and auctionActivity opens the
     * treasure page, each with mediaId as the id; a type matching no branch does nothing.
     */
    public static void openActivityTarget(String actionType, String mediaId) {
        if ("mplayDetail".equals(actionType)) {
            AppRouter.openMediaDetail(GlobalApplication.getApplication(), mediaId);
        } else if ("".equals(actionType)) {
            AppRouter.openActWebview(GlobalApplication.getApplication(), mediaId);
        } else if ("auctionActivity".equals(actionType)) {
            openAuctionPage(mediaId);
        }
    }

    /**
     * Handles the types handleActivityClick does not, with no return value. Comparisons ignore
     * case except growthBanner, which must match exactly, and an unknown type does nothing.
     */
    public static void dispatchActivityAction(String actionType, Object action) {
        if ("RedRainActivity".equalsIgnoreCase(actionType)) {
            FloatActivityHelper.openRedRainPage();
        } else if ("vipPackage".equalsIgnoreCase(actionType) || "orangeVip".equalsIgnoreCase(actionType)) {
            // Only a wrapper with mediaId, vipType, mplayType and mtype all non-empty opens the
            // specific purchase; a wrapper missing any of them, or an ActionResultData, gets the
            // general VIP purchase screen.
            if (action instanceof ActiviesDataWrapper) {
                ActiviesDataWrapper param = (ActiviesDataWrapper) action;
                if (!TextUtils.isEmpty(param.getMediaId()) && !TextUtils.isEmpty(param.getVipType())
                        && !TextUtils.isEmpty(param.getMplayType()) && !TextUtils.isEmpty(param.getMtype())) {
                    FloatActivityHelper.openVipPackage(param.getMtype(), param.getMediaId(), param.getMplayType(), param.getVipType());
                } else {
                    FloatActivityHelper.showVipDialog();
                }
            } else {
                FloatActivityHelper.showVipDialog();
            }
        } else if ("growth".equalsIgnoreCase(actionType)) {
            FloatActivityHelper.openPageIfOnline(1);
        } else if ("signIn".equalsIgnoreCase(actionType)) {
            FloatActivityHelper.openSignInPage();
        } else if (TextUtils.equals(actionType, "growthBanner")) {
            FloatActivityHelper.openGrowthBanner();
        }
    }

    // Returns the stored pop count only if it was recorded on the same day as now.
    public static int getTodayPopCount(long now) {
        int count = 0;
        // Same preferences file and keys as savePopRecord; a missing time reads as 0, meaning
        // nothing was ever saved, and the result is 0.
        SharedPreferences sharedPreferences = GlobalApplication.getApplication().getSharedPreferences("floation_activies_record", Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong("floation_pop_time", 0);
        int floationCount = sharedPreferences.getInt("floation_pop_count", 0);
        if (time != 0) {
            // One Calendar is reused, so today's fields must be read before it is moved to the
            // saved time. Days are compared in the default time zone: a count saved at 23:50 reads
            // as 0 at 00:10 the next day.
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            int nowYear = nowCal.get(Calendar.YEAR);
            int nowMonth = nowCal.get(Calendar.MONTH);
            int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);

            nowCal.setTimeInMillis(time);
            int shownYear = nowCal.get(Calendar.YEAR);
            int shownMonth = nowCal.get(Calendar.MONTH);
            int shownDay = nowCal.get(Calendar.DAY_OF_MONTH);
            if (nowYear == shownYear && nowMonth == shownMonth && nowDay == shownDay) {
                count = floationCount;
            }
        }

        return count;
    }

    /**
     * Overwrites both time and count, so getTodayPopCount later returns exactly todayRemainCount
     * if it is read on the same day as now.
     */
    public static void savePopRecord(long now, int todayRemainCount) {
        SharedPreferences sharedPreferences = GlobalApplication.getApplication().getSharedPreferences("floation_activies_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        try {
            edit.putLong("floation_pop_time", now);
            edit.putInt("floation_pop_count", todayRemainCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // commit writes synchronously on the calling thread; placing it in finally writes the
            // edits even if a put threw.
            edit.commit();
        }
    }


    /**
     * With no network only a toast is shown; otherwise the growth home opens with the flag passed
     * through unchanged, as dispatchActivityAction does with 1.
     */
    public static void openPageIfOnline(int flag) {
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        } else {
            AppRouter.openGrowthHome(GlobalApplication.getApplication(), flag);
        }
    }

    public static void openGrowthBanner() {
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        } else {
            AppRouter.openPlanting(GlobalApplication.getApplication());
            // Reported only after the page opens, so an offline click produces a toast and no
            // report.
            ReportUtil.reportByType("20");
        }
    }

    /**
     * Passes the four values straight to PayEntry.entryVipBuy with the application context;
     * dispatchActivityAction calls it only when all four are non-empty.
     */
    public static void openVipPackage(String mType, String mId, String mPlayType, String vipType) {
        PayEntry.entryVipBuy(GlobalApplication.getApplication(), mType, mId, mPlayType, vipType);
    }

    public static void showVipDialog() {
        PayEntry.openVipBuy(GlobalApplication.getApplication());
    }

    public static void openRedRainPage() {
        AppRouter.openRedPacket(GlobalApplication.getApplication());
    }

    public static void openSignInPage() {
        AppRouter.openSignAct(GlobalApplication.getApplication());
    }

    public static void openAuctionPage(String treasureId) {
        AppRouter.openTreasure(GlobalApplication.getApplication(), treasureId);
    }

    public static void openGraphicUrl(String url) {
        AppRouter.openFullImage(url);
    }
}
