/*
 * Base activity that ties each screen's lifecycle to shared app services. It records the current
 * context, resets click-report fields and pairs analytics resume/pause calls. It runs timers on
 * one main-thread Handler: key releases restart an idle timer that tries to show a launch advert
 * dialog after NOT_OPERATE_TIME ms, and a pause-period timer that, after PAUSE_TIME seconds,
 * either flags peak pausing or turns on loop play. onPause cancels both timers. onStop dismisses
 * the dialog and, for some flavors, schedules a check that kills the process once the app is not
 * in the foreground. Subclasses hook in through isHomeActivity, doPlayerOnPause and
 * doPlayerOnResume.
 */
package tv.fun.orange.base;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.obrilor.statistic.StatisticService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.base.ad.CommonAdvertDialog;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.viewopt.ViewOptCreator;
import tv.fun.orange.base.task.LaunchTaskManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.utils.CommonResUtils;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;

public class BaseUMActivity extends FragmentActivity implements CommonAdvertDialog.AdvertDialogStateChangeListener {
    private static final String TAG = "BaseUMActivity";

    private boolean needShake = true;
    private JsonLoader mPreTriggerJsonloader;

    /**
     * Idle delay in milliseconds before the advert dialog fires. It is read from preferences once,
     * when the class loads, so later preference changes only apply if code reassigns this field.
     * The default of 1800000 ms is 30 minutes.
     */
    public static long NOT_OPERATE_TIME = PrefsHelper.getInstance().getLong("key_home_refresh_delay", 1800000L);
    public static long DEFAULT_NOT_OPERATE_TIME = 1800000L;
    /**
     * Pause-period delay in seconds; PostDelayRunnable multiplies it by 1000, so the default 3600
     * becomes 3600000 ms, one hour.
     */
    public static long PAUSE_TIME = PrefsHelper.getInstance().getLong("key_pause_time", 3600L);
    public static long DEFAULT_PAUSE_TIME = 3600L;
    /**
     * State codes accepted by reportFeedBanAd; any other value makes it do nothing.
     */
    public static final int REPORT_VIEW = 1;
    public static final int REPORT_CLICK = 2;
    /**
     * Set once an advert dialog has shown. While ad refresh is off in config, it blocks every
     * later dialog from this activity instance.
     */
    private boolean hasShowedSplashAdvert;
    /**
     * Shared by the idle, pause and kill runnables; removeCallbacks on it only cancels what this
     * instance posted.
     */
    private Handler mHandler = new Handler();
    public AdItemBean currentTopAdItem = null;
    public AnimatorSet homeLayAnimatorIn, homeLayAnimatorOut;

    public static class AdvertShowCallback {
        public void onAdvertBitmap(Bitmap b) {
        }

        public void onAdvertDone() {
        }
    }

    public boolean showAdvert;
    public boolean showStartupDialog;
    public CommonAdvertDialog cAdvDialog;
    /**
     * While true, the idle runnable skips the dialog; onCreate sets it for activities launched
     * with showAdvert.
     */
    public boolean isActivityBg = false;
    public boolean isNormalBg = true;
    /**
     * Runs after NOT_OPERATE_TIME ms with no key release, because every ACTION_UP reposts it.
     */
    private Runnable checkUnOperateRun = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "=========超时显示广告弹窗========isActivityBg:" + isActivityBg);
            if (!isActivityBg) {
                showAdvertDialog();
            }
        }
    };

    /**
     * Created lazily on the first in-period schedule and then reused, so removeCallbacks always
     * targets the same instance.
     */
    private Runnable mPauseRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Without an initialised application, the activity finishes right after super.onCreate,
        // without restoring saved state, and never registers with EventBus. Teardown code must
        // therefore not assume a full onCreate ran.
        if(GlobalApplication.getApplication() == null) {
            Log.d(TAG, "onCreate  appliaction has not init!");
            super.onCreate(null);
            finish();
        }else {
            GlobalApplication.getInstance().setTheme(this.getTheme());
            super.onCreate(savedInstanceState);
            GlobalApplication.getInstance().setContext(this);
            Intent i = this.getIntent();
            if (i != null) {
                mBackToHome = i.getBooleanExtra("backhome", false);
                showAdvert = i.getBooleanExtra("showAdvert", false);
                showStartupDialog = i.getBooleanExtra("showStartUpDialog", false);
                // Starting flagged as background stops the idle runnable from opening a dialog;
                // onResume shows one directly instead because showAdvert is true.
                if (showAdvert) {
                    isActivityBg = true;
                }
                Log.d(TAG, "==onCreate showAdvert:" + showAdvert + " ,showStartupDialog:" + showStartupDialog);
            }
            // EventBus throws if the same subscriber registers twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GlobalApplication.getInstance().setContext(this);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The custom view factory gets the first try; a null result falls back to default
        // inflation.
        View view = ViewOptCreator.create(name, context, attrs);
        return view != null ? view : super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Restarts the idle timer that shows the advert dialog.
     */
    private void checkShowAdDialog() {
        mHandler.removeCallbacks(checkUnOperateRun);
        mHandler.postDelayed(checkUnOperateRun, NOT_OPERATE_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Report fields are reset and referPage is set to this class's simple name on every
        // resume, so later click reports name this screen as the referring page.
        ClickReportInfo.getInstance().resetBasicFields();
        PresenterFactory.getActivitiesUtilsPresenter().attachActivity(this);
        try{
            ClickReportInfo.referPage = this.getClass().getSimpleName();
        }catch (Exception e){
            e.printStackTrace();
        }

        GlobalApplication.getInstance().setContext(this);
        // onPause uses the same guard, so analytics resume and pause calls stay paired.
        if (!CustomizeConfig.isAnalyticsDisabled() && UMConfigure.getInitStatus()) {
            MobclickAgent.onResume(this);
        }
        PostDelayRunnable();
        // With showAdvert set, the dialog is shown at once; otherwise the idle timer restarts and
        // any pending startup dialog fires. onAdvertDialogDismiss clears showAdvert before it may
        // call onResume again, so that second pass takes the else branch instead of reopening the
        // dialog.
        if (showAdvert) {
            showAdvertDialog();
        } else {
            checkShowAdDialog();
            checkShowStartupActivity();
        }

        if (CustomizeConfig.isLowMemoryDevice()) {
            ImageLoader.trimMemory();
        }
    }

    /**
     * Empty hook. It is called instead of onResume when the advert dialog closes on an activity
     * whose isHomeActivity returns true.
     */
    protected void doPlayerOnResume() {
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CustomizeConfig.isAnalyticsDisabled() && UMConfigure.getInitStatus()) {
            MobclickAgent.onPause(this);
        }
        EventBus.getDefault().post(new ActionVVDialogEvent(this, false));

        // Both timers are cancelled so neither fires while paused; removeCallback also clears the
        // peak-pause flag and pre-loop play.
        removeCallback();
        mHandler.removeCallbacks(checkUnOperateRun);
        CommonResUtils.onActivityPause();
    }

    /**
     * Returning false here makes showAdvertDialog skip the dialog and only check the startup
     * dialog; an activity that should show the launch advert must override this to return true.
     */
    protected boolean doPlayerOnPause() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The kill check runs one second later and only exits if the app is by then no longer in
        // the foreground.
        tryKillProcess();
        hideAdvertDialog();
        if (CustomizeConfig.isLowMemoryDevice()) {
            try {
                Runtime.getRuntime().gc();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only the listed flavors schedule the kill check. Any pending check is removed first, so
     * several stops within a second leave just one.
     */
    private void tryKillProcess() {
        if("fjyd_orange".equals(AppConfig.flavor) || "anhuiyidong_orange".equals(AppConfig.flavor)
                || "cqyx_orange".equals(AppConfig.flavor) || "scyd_orange".equals(AppConfig.flavor)
                || "jsyx_orange".equals(AppConfig.flavor) || "ffalcon_orange".equals("")){
            mHandler.removeCallbacks(mKillProcessRunnable);
            mHandler.postDelayed(mKillProcessRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stats are saved on each destroy; the kill runnable also saves them before exiting,
        // because killProcess ends the process without further lifecycle calls.
        BaseApplication.saveUseTimeAndPlayvv();
        if (mPreTriggerJsonloader != null && mPreTriggerJsonloader.isLoading()) {
            mPreTriggerJsonloader.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private Runnable mKillProcessRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isForced;
            // Foreground detection uses a different helper from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isForced = NetworkUtils.isForegroundApp(GlobalApplication.getApplication(), getPackageName());
            } else {
                isForced = NetworkUtils.isForegroundAppLegacy(GlobalApplication.getApplication(), getPackageName());
            }
            Log.i(TAG, "isForceApp:" + isForced);
            Log.i(TAG, "system version:" + Build.VERSION.SDK_INT);

            // In the background: save stats, stop the statistic service, then kill this process,
            // with System.exit as a second way out.
            if (!isForced) {
                BaseApplication.saveUseTimeAndPlayvv();
                stopService(new Intent(BaseUMActivity.this, StatisticService.class));

                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * Read from the "backhome" extra. When it is true, back first opens the home activity and then
     * lets super.onBackPressed finish this one.
     */
    protected boolean mBackToHome = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases count as activity, so each ACTION_UP restarts both the idle advert
        // timer and the pause-period timer.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            checkShowAdDialog();
            PostDelayRunnable();
        }

        if ("fjyd_orange".equals(AppConfig.flavor)){
            Log.i(TAG, "fjyd_orange" + " dispatchKeyEvent KeyAction:" + event.getAction() + " keyCode:" + event.getKeyCode());
        }

        // On this flavor, pressing Escape or key code 468 exits the whole process after 500 ms.
        if("tjbtn_orange".equals(AppConfig.flavor)) {
            Log.i(TAG, "dispatchKeyEvent KeyAction:" + event.getAction() + " keyCode:" + event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) ||
                        (event.getKeyCode() == 468)) {
                    GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "press home or exit key, exit app!");
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }, 500);
                }
            }
        }
        if (!isNeedShake()) {
            return super.dispatchKeyEvent(event);
        } else {
            // When no view consumes the key, the decor view shakes as feedback. If super throws, b
            // stays false and the event is reported as unhandled.
            boolean b = false;
            try {
                b = super.dispatchKeyEvent(event);
                if (!b) {
                    ZoomAnimations.shakeOnKey(getWindow().getDecorView(), event);
                }
                return b;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return b;
        }
    }

    /**
     * Set by the pause runnable when pause mode is 1; cleared whenever the pause timer is
     * restarted or cancelled.
     */
    public boolean mPauseByPeak;

    public boolean isNeedPause() {
        return mPauseByPeak;
    }

    public boolean isNeedShake() {
        return needShake;
    }

    public void setNeedShake(boolean needShake) {
        this.needShake = needShake;
    }

    /**
     * Resets the peak flags, refreshes the pause region from preferences, then posts the pause
     * runnable only if the current time is already inside the pause period. Outside the period,
     * nothing is scheduled until the next resume or key release.
     */
    private void PostDelayRunnable() {
        mPauseByPeak = false;
        PlayModeHelper.setPreLoopPlay(false);

        if (mPauseRunnable != null) {
            mHandler.removeCallbacks(mPauseRunnable);
        }
        CommonConfig.updatePauseRegion(PrefsHelper.getInstance().getString("key_need_pause_region"));
        if (CommonConfig.isInPausePeriod()) {
            if (mPauseRunnable == null) {
                mPauseRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The mode is read when the timer fires: 1 sets the peak-pause flag for
                        // isNeedPause callers, and any other value, including the default 0, turns
                        // on loop play.
                        if ("1".equals(String.valueOf(PrefsHelper.getInstance().getInt("key_pause_mode", 0)))) {
                            mPauseByPeak = true;
                            Log.i(TAG, "PauseByPeak: " + mPauseByPeak);
                        } else {
                            PlayModeHelper.setLoopPlay(true);
                            Log.i(TAG, "isLoop: " + PlayModeHelper.isLoopPlay());
                        }
                    }
                };
            }
            mHandler.postDelayed(mPauseRunnable, PAUSE_TIME * 1000);
        }

    }

    private void removeCallback() {
        mPauseByPeak = false;
        PlayModeHelper.setPreLoopPlay(false);
        if (mPauseRunnable != null) {
            mHandler.removeCallbacks(mPauseRunnable);
            Log.d(TAG, "removeCallback PauseByPeak");
        }
    }

    /**
     * Prefers the preloaded bitmap and uses a video advert only when the bitmap is null. It
     * returns early when ads are disabled, nothing is loaded, a dialog has already shown with
     * refresh off, or doPlayerOnPause returns false. Any exception is printed and ignored.
     */
    public void showAdvertDialog() {
        try {
            Bitmap b = LaunchTaskManager.getInstance().getAdTask().getAdBitmap();
            AdItemBean adItem = LaunchTaskManager.getInstance().getAdTask().getLaunchAdInfo();

            Log.d(TAG, "showAdvertDialog==bitmap null:" + (b == null) + " ,adItem null:" + (adItem == null));
            if (!CommonConfig.isShowAdEnabled() || (b == null && adItem == null)) {
                return;
            }

            if (hasShowedSplashAdvert && !CommonConfig.isAdRefreshEnabled()) {
                Log.d(TAG, "==已展示过广告，判断配置有无操作重复展示广告开关为 关==");
                return;
            }

            if (!doPlayerOnPause()) {
                Log.d(TAG, "==不在HomeActivity不显示启动广告==");
                checkShowStartupActivity();
                return;
            }
            cAdvDialog = new CommonAdvertDialog(this);
            cAdvDialog.setStateChangeListener(this);
            if (b != null) {
                cAdvDialog.setAdBitmap(b);
                cAdvDialog.showAdvert();
            } else {
                cAdvDialog.showVideoAdvert(adItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Memory-trim levels are forwarded to Glide so its caches shrink along with the system
        // request.
        Glide.get((Context) this).onTrimMemory(level);
    }

    public void hideAdvertDialog() {
        // The reference is cleared after dismissing, so a second call does nothing.
        if (cAdvDialog != null) {
            cAdvDialog.dismissAdvert();
            cAdvDialog = null;
        }
    }

    /**
     * Uses currentTopAdItem's monitor: REPORT_VIEW sends its view URLs with the view, and
     * REPORT_CLICK sends its click URLs. A missing item or monitor returns early.
     */
    public void reportFeedBanAd(int state, View v) {
        if (currentTopAdItem == null || currentTopAdItem.getMonitor() == null) {
            return;
        }
        if (REPORT_VIEW == state) {
            UrlBean.reportAdPlayStart(currentTopAdItem.getMonitor().getView(), v);
        } else if (REPORT_CLICK == state) {
            UrlBean.reportAdClick(currentTopAdItem.getMonitor().getClick());
        }
    }

    /**
     * Disables the presenter that onAdvertDialogShow enabled and fires any pending startup dialog.
     * Home activities then only resume their player, while others rerun onResume, which with
     * showAdvert now false restarts the idle timer.
     */
    @Override
    public void onAdvertDialogDismiss() {
        Log.d(TAG, "==隐藏启动广告==");
        PresenterFactory.getActivitiesUtilsPresenter().setEnabled(false);
        checkShowStartupActivity();
        showAdvert = false;
        if (isHomeActivity()) {
            doPlayerOnResume();
        } else {
            onResume();
        }
    }

    /**
     * One-shot: the flag is cleared before the presenter reset, so later calls do nothing.
     */
    public void checkShowStartupActivity() {
        if (showStartupDialog) {
            showStartupDialog = false;
            // 开机启动弹窗
            PresenterFactory.getActivitiesUtilsPresenter().reset();
        }
    }

    /**
     * Restarts the idle timer and marks the advert as shown. The stored splash count drops by one
     * only for a showAdvert launch with a positive count, e.g. 3 becomes 2, while 0 stays 0.
     */
    @Override
    public void onAdvertDialogShow() {
        PresenterFactory.getActivitiesUtilsPresenter().setEnabled(true);
        checkShowAdDialog();
        hasShowedSplashAdvert = true;
        int splashAdvertRemain = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareInt("splash_advert_remain");
        Log.d(TAG, "==弹出启动广告==splashAdvertRemain:" + splashAdvertRemain + " ,showAdvert:" + showAdvert);
        if (splashAdvertRemain > 0 && showAdvert) {
            SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt("splash_advert_remain", (splashAdvertRemain - 1));
        }
    }

    public boolean isHomeActivity() {
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get((Context) this).onLowMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
    }

    /**
     * Time of the last accepted click in ms; it starts at 0, so the first call is never fast.
     */
    private long prOptTimes;

    /**
     * Rejected calls do not move the window. For example, if a click is accepted at 1000, calls at
     * 1300 and 1499 are fast, and 1500 is accepted.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        Log.d(TAG, "==isFastClick==" + prOptTimes + "==" + time);
        if (time - prOptTimes >= 500) {
            prOptTimes = time;
            return false;
        }
        return true;
    }

    public void reportPlayToHome(String channel_id) {
        Log.d(TAG, "==reportPlayToHome==" + channel_id);
        ReportUtil.reportByType("64");
    }

    @Override
    public void onBackPressed() {
        if (mBackToHome) {
            AppRouter.openHomeActivity(this, true);
        }
        super.onBackPressed();
    }
}
