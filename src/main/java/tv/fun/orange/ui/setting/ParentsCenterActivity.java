/*
 * Shows the parents' settings screen: the child's profile (name, birthday, sex), play-time lock,
 * blacklist count, account, cache size and version, with links to other setting screens. onCreate
 * registers with EventBus, finds the views, wires one shared onClick dispatcher and the three
 * dialog listeners, then fills the texts from PrefsHelper, AccountManager and UserDao. When a
 * profile dialog exits, its listener re-reads preferences and sets needsRefresh, and onDestroy
 * then posts the profile to the server as signed JSON. Cache size is measured on a worker thread
 * and measured again after clearing, while EventBus handlers refresh the lock and blacklist texts
 * and close the screen on logout.
 */
package tv.fun.orange.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.DateUtils;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.event.ChildBlackChangeEvent;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.dialog.ChildAgeDialog;
import tv.fun.orange.ui.dialog.ChildNameDialog;
import tv.fun.orange.ui.dialog.ChildSexDialog;
import tv.fun.orange.ui.dialog.ParentsCenterDialog;
import tv.fun.orange.ui.dialog.ParentsCenterListener;
import tv.fun.orange.upgrade.UpgradeManager;
import tv.fun.orange.utils.ActivityUtils;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.timeLock.event.TimeLockChangedEvent;

/**
 * The route path lets the ARouter framework open this screen by string instead of by class.
 */
@Route(path = "/orange/main/parents_centers_activity")
@SuppressLint("NewApi")
public class ParentsCenterActivity extends BaseUMActivity implements View.OnClickListener {
    public static final String TAG = "ParentsCenterActivity";
    TvRelativeLayout childNameLayout;
    TvRelativeLayout childBirthdayLayout;
    TvRelativeLayout childSexLayout;
    TvRelativeLayout durationControlLayout;
    TvRelativeLayout showBlacklistLayout;
    TvRelativeLayout changePasswordLayout;
    TvRelativeLayout expensesRecordLayout;
    TvRelativeLayout versionUpgradeLayout;
    TvRelativeLayout privacyAgreementLayout;
    TvRelativeLayout userPolicyLayout;
    TvRelativeLayout feedbackLayout;
    TvRelativeLayout aboutLayout;
    TvRelativeLayout accountNumberLayout;
    TvRelativeLayout clearCacheLayout;
    TextView childNameText;
    TextView childBirthdayText;
    TextView childSexText;
    TextView durationControlText;
    TextView showBlacklistText;
    TextView loginText;
    TextView clearCacheText;
    TextView versionUpgradeText;
    private ImageView vipIcon;
    private RoundImageView avatarImage;
    private JsonLoader jsonLoader;
    /**
     * Set by any of the three dialog listeners and checked once in onDestroy to decide whether the
     * child profile is uploaded.
     */
    public boolean needsRefresh = false;
    /**
     * Size in bytes, written on a worker thread in loadCacheSize and read by clearCache on the
     * main thread; totals under 5 MiB are stored as 0.
     */
    private long cacheSize;
    /**
     * Declared as the common dialog type; initViews assigns the concrete name, age and sex
     * dialogs, and bindListeners attaches a listener to each.
     */
    private ParentsCenterDialog childNameDialog;
    private ParentsCenterDialog childBirthdayDialog;
    private ParentsCenterDialog childSexDialog;
    /**
     * Filled by refreshUi and onResume only when logged in and stays empty otherwise; the logout
     * handler uses it as the key for saving the lock password.
     */
    private String accountName = "";
    /**
     * Keeps a second clear from starting while one is running; the worker resets it after its
     * one-second pause.
     */
    private boolean clearingCache;

    /**
     * On exit, reads the stored name back into the row and marks the profile for upload.
     */
    private ParentsCenterListener childNameListener = new ParentsCenterListener() {

        @Override
        public void exit() {
            needsRefresh = true;
            childNameText.setText(PrefsHelper.getInstance().getString("key_child_name"));
        }
    };

    private ParentsCenterListener childBirthdayListener = new ParentsCenterListener() {
        @Override
        public void exit() {
            needsRefresh = true;
            childBirthdayText.setText(getChildAgeText());
        }
    };
    /**
     * A stored "1" shows the male label and "0" the female label; any other value leaves the
     * current text unchanged.
     */
    private ParentsCenterListener childSexListener = new ParentsCenterListener() {
        @Override
        public void exit() {
            needsRefresh = true;
            if (PrefsHelper.getInstance().getString("key_child_sex", "").equals("1")) {
                childSexText.setText("男");
            } else if (PrefsHelper.getInstance().getString("key_child_sex", "").equals("0")) {
                childSexText.setText("女");
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_center);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: bindListeners and refreshUi both use fields and dialogs that initViews
        // assigns.
        initViews();
        bindListeners();
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserVipData() != null) {
            accountName = AccountManager.getInstance().getUserVipData().getData().getAccountName();
        }
    }

    private void initViews() {
        childNameLayout = (TvRelativeLayout) findViewById(R.id.child_name);
        childBirthdayLayout = (TvRelativeLayout) findViewById(R.id.child_birthday);
        childSexLayout = (TvRelativeLayout) findViewById(R.id.child_sex);

        durationControlLayout = (TvRelativeLayout) findViewById(R.id.duration_control);
        showBlacklistLayout = (TvRelativeLayout) findViewById(R.id.show_blacklist);
        changePasswordLayout = (TvRelativeLayout) findViewById(R.id.change_password);
        expensesRecordLayout = (TvRelativeLayout) findViewById(R.id.expenses_record);
        versionUpgradeLayout = (TvRelativeLayout) findViewById(R.id.version_upgrade);
        privacyAgreementLayout = (TvRelativeLayout) findViewById(R.id.privacy_agreement);
        userPolicyLayout = (TvRelativeLayout) findViewById(R.id.user_policy);
        feedbackLayout = (TvRelativeLayout) findViewById(R.id.feedback);
        aboutLayout = (TvRelativeLayout) findViewById(R.id.about);
        accountNumberLayout = (TvRelativeLayout) findViewById(R.id.account_number);
        clearCacheLayout = (TvRelativeLayout) findViewById(R.id.clear_cache);
        avatarImage = (RoundImageView) findViewById(R.id.avatar);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        childNameText = (TextView) findViewById(R.id.child_name_name);
        childBirthdayText = (TextView) findViewById(R.id.child_birthday_name);
        childSexText = (TextView) findViewById(R.id.child_sex_name);
        durationControlText = (TextView) findViewById(R.id.duration_control_description);
        showBlacklistText = (TextView) findViewById(R.id.show_blacklist_description);
        loginText = (TextView) findViewById(R.id.login_txt);
        clearCacheText = (TextView) findViewById(R.id.clear_cache_description);
        versionUpgradeText = (TextView) findViewById(R.id.version_upgrade_description);
        childNameDialog = new ChildNameDialog(this);
        childBirthdayDialog = new ChildAgeDialog(this);
        childSexDialog = new ChildSexDialog(this);
        // Started only after clearCacheText is assigned, because its main-thread callback writes
        // to that view.
        loadCacheSize();
        versionUpgradeText.setText(getResources().getString(R.string.setting_item_upgrade_version) +
                NetworkUtils.getVersionName());
        // Gives the account row the first D-pad focus when the screen opens.
        accountNumberLayout.setFocusable(true);
        accountNumberLayout.requestFocus();
    }

    private void bindListeners() {
        childNameLayout.setOnClickListener(this);
        childBirthdayLayout.setOnClickListener(this);
        childSexLayout.setOnClickListener(this);

        durationControlLayout.setOnClickListener(this);
        showBlacklistLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        expensesRecordLayout.setOnClickListener(this);
        accountNumberLayout.setOnClickListener(this);
        versionUpgradeLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        userPolicyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        childNameDialog.setListener(childNameListener);
        childSexDialog.setListener(childSexListener);
        childBirthdayDialog.setListener(childBirthdayListener);
    }

    private void refreshUi() {

        // The name is shown only when one is stored; otherwise the layout's default text stays.
        if (!PrefsHelper.getInstance().getString("key_child_name", "").equals("")) {
            childNameText.setText(PrefsHelper.getInstance().getString("key_child_name"));
        }
        if (PrefsHelper.getInstance().getString("key_child_sex", "").equals("1")) {
            childSexText.setText("男");
        } else if (PrefsHelper.getInstance().getString("key_child_sex", "").equals("0")) {
            childSexText.setText("女");
        }
        // The lock label is shown only after a lock has been set.
        if (PrefsHelper.getInstance().getBoolean("key_has_set_play_lock")) {
            durationControlText.setText(PrefsHelper.getInstance().getString("key_last_select_lock_text"));
        }
        // When logged in, the raw account name is kept for the logout handler, the displayed one
        // is masked, and a non-zero VIP type shows the icon and recolours the text. When logged
        // out, the layout defaults stay.
        if (AccountManager.getInstance().isLoggedIn()) {
            accountName = AccountManager.getInstance().getUserVipData().getData().getAccountName();
            loginText.setText(StringUtils.maskSensitive(AccountManager.getInstance().getUserVipData().getData().getAccountName()));
            avatarImage.setImageResource(tv.fun.orange.mediavip.R.drawable.ic_account_child_login);
            if (AccountManager.getInstance().getUserVipData().getUserVipType() != 0) {
                vipIcon.setVisibility(View.VISIBLE);
                loginText.setTextColor(getResources().getColor(R.color.child_account_vip_user_info_text_color));
            }
        }
        // getChildAgeText returns null when the birthday is incomplete, and TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(getChildAgeText())) {
            childBirthdayText.setText(getChildAgeText());
        }
        // A zero count keeps the default text; otherwise the count from length() is shown with a
        // suffix.
        if (UserDao.getInstance().getChildBlackList().length() != 0) {
            showBlacklistText.setText(UserDao.getInstance().getChildBlackList().length() + "部");
        }

    }

    /**
     * Each branch compares against a different row id, so one click runs at most one branch;
     * tracked rows send their report code before navigating.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_number) {
            AppRouter.openAccountDetailDefault(this);
        }
        if (v.getId() == R.id.child_name) {
            childNameDialog.show();
        }
        if (v.getId() == R.id.child_birthday) {
            childBirthdayDialog.show();
        }
        if (v.getId() == R.id.child_sex) {
            childSexDialog.show();
        }
        if (v.getId() == R.id.duration_control) {
            ReportUtil.reportByType("200009");
            AppRouter.openPlayLockSetting(this);
        }
        if (v.getId() == R.id.show_blacklist) {
            ReportUtil.reportByType("200010");
            startActivity(new Intent(this, ChildBlackActivity.class));
        }
        if (v.getId() == R.id.change_password) {
            ReportUtil.reportByType("200011");
            AppRouter.openPwdEntry(this, 2);
        }
        if (v.getId() == R.id.expenses_record) {
            // Logged-out users are sent to the account screen instead of the order list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetailByType(this, 4);
            } else {
                ReportUtil.reportByType("200012");
                AppRouter.openOrderList(GlobalApplication.getApplication());
            }
        }
        if (v.getId() == R.id.version_upgrade) {
            ReportUtil.reportByType("200013");
            UpgradeManager.getInstance().start(this,2);
        }
        if (v.getId() == R.id.clear_cache) {
            clearCache();
        }
        if (v.getId() == R.id.privacy_agreement) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
        if (v.getId() == R.id.user_policy) {
            ActivityUtils.startWebViewActivityWithTitle(this, "file:///android_asset/ChildUserProtocol.htm", getString(R.string.setting_item_user_protocol));
        }
        if (v.getId() == R.id.feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
        if (v.getId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /**
     * Re-reads the lock label from preferences on every change event; unlike refreshUi, it does
     * not check key_has_set_play_lock first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockChangedEvent event) {
        if (event != null) {
            String text = PrefsHelper.getInstance().getString("key_last_select_lock_text");
            durationControlText.setText(text);
            ReportUtil.reportByType("200009");
        }
    }

    /**
     * Shows a placeholder when the list is empty, so removing the last entry clears the old count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChildBlackChangeEvent event) {
        if (event != null) {
            if (UserDao.getInstance().getChildBlackList().length() != 0) {
                showBlacklistText.setText(UserDao.getInstance().getChildBlackList().length() + "部");
            } else {
                showBlacklistText.setText("暂无");
            }
        }
    }

    /**
     * Only in the children app type: saves the current lock password under the remembered account
     * name, clears it from preferences and closes the screen. Other app types ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (AppType.isOrangeChildren()) {
            UserDao.getInstance().saveChildPwd(accountName, PrefsHelper.getInstance().getString("key_time_lock_psd"));
            PrefsHelper.getInstance().putString("key_time_lock_psd", "");
            finish();
        }
    }

    /**
     * Measures on a worker thread, then posts the formatting to the main thread because views must
     * be updated there. For example, 12,582,912 bytes shows "12.00M", and 3 MiB is zeroed and
     * shows "0.00M".
     */
    private void loadCacheSize() {
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                cacheSize = NetworkUtils.getInternalCacheSize() + NetworkUtils.getExternalCacheSize();
                // 5 * 1024 * 1024 = 5,242,880 bytes; smaller totals are reported as nothing to
                // clear.
                if (cacheSize < 5 * 1024 * 1024) {
                    cacheSize = 0;
                }
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        String sizeStr = String.format("%.2fM", cacheSize * 1.0f / (1024f * 1024f));
                        clearCacheText.setText(sizeStr);
                    }
                });
            }
        });
    }


    /**
     * Needs more than 10 * 1024 = 10,240 bytes, but since loadCacheSize zeroes anything under 5
     * MiB, clicks do nothing until at least 5 MiB has been measured, including before the first
     * measurement finishes.
     */
    private void clearCache() {
        if (cacheSize > 10 * 1024 && !clearingCache) {
            clearingCache = true;
            clearCacheText.setText(getResources().getString(R.string.setting_item_clear_cache_state));
            // On a common task thread: clear the image memory cache, empty both cache directories,
            // pause, reset the flag, then measure again from the main thread.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The config picks which image loader's memory cache to clear; failures
                        // are only logged, so the disk deletion still runs.
                        if (CustomizeConfig.useCustomImageLoader()) {
                            ImageLoader.clearMemory();
                        } else {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getExternalCacheDir returns null when external storage is unavailable, so
                    // each directory is checked before deleting.
                    try {
                        File cacheDir = GlobalApplication.getApplication().getCacheDir();
                        if (cacheDir != null) {
                            NetworkUtils.deleteDir(cacheDir.getAbsolutePath(), false);
                        }
                        File externalCacheDir = GlobalApplication.getApplication().getExternalCacheDir();
                        if (externalCacheDir != null) {
                            NetworkUtils.deleteDir(externalCacheDir.getAbsolutePath(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Keeps the in-progress text on screen for at least a second before the
                        // new size replaces it.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    clearingCache = false;
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // loadCacheSize moves the measuring back to a worker thread itself;
                            // calling it from the main thread only starts it.
                            loadCacheSize();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the formatted birthday, or null when the stored year, month or day is 0, which is
     * the default when unset. For example, 2018, 6 and 1 are passed to formatMonthDay; 2018, 0 and
     * 1 give null.
     */
    private String getChildAgeText() {

        int year = PrefsHelper.getInstance().getInt("key_child_age_year", 0);
        int month = PrefsHelper.getInstance().getInt("key_child_age_month", 0);
        int day = PrefsHelper.getInstance().getInt("key_child_age_day", 0);
        String birthdayFormat = null;
        if (year != 0 && month != 0 && day != 0) {
            birthdayFormat = DateUtils.getInstance().formatMonthDay(year, month, day);
        }
        return birthdayFormat;
    }

    /**
     * 提交儿童信息
     */
    private void submitChildInfo() {

        String sex = PrefsHelper.getInstance().getString("key_child_sex");
        // The birthday is sent without zero padding: year 2018, month 6, day 1 becomes "2018-6-1".
        String age = PrefsHelper.getInstance().getInt("key_child_age_year") + "-"
                + PrefsHelper.getInstance().getInt("key_child_age_month")
                + "-" + PrefsHelper.getInstance().getInt("key_child_age_day");
        String name = PrefsHelper.getInstance().getString("key_child_name");
        String url = ApiUrls.getChildSaveUrl();
        String params = buildSignedJson(sex, age, name);
        Log.d(TAG, "mJsonLoader submit " + params);
        // The observer only logs; success means the reply has retCode "200", and the outcome is
        // never shown to the user.
        jsonLoader = new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                Log.d(TAG, "stateCode is " + stateCode);
            }

            @Override
            public void OnLoadError(String url) {
                Log.d(TAG, "url is " + url);
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {

                Log.d(TAG, "OnLoadResult:url is " + url);
                Log.d(TAG, "OnLoadResult:jsonStr is " + jsonStr);
                boolean isSuccess = false;

                JSONObject object = JSONObject.parseObject(jsonStr);
                if (object.containsKey("retCode") && "200".equals(object.getString("retCode"))) {
                    isSuccess = true;
                }
                return isSuccess;
            }
        }, url, params);
        jsonLoader.execute();

    }

    /**
     * The upload runs only if a profile dialog exited while this screen was open, and it starts
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (needsRefresh) {
            submitChildInfo();
        }
        super.onDestroy();
    }

    /**
     * The signature is a salted MD5 of accountId followed by ctime, a millisecond timestamp, so it
     * matches only the exact ctime sent in the same body.
     */
    private String buildSignedJson(String sex, String age, String name) {

        String accountId = AccountHelper.getAccountIdOrDefault();
        String ctime = String.valueOf(System.currentTimeMillis());
        String sign = Md5Util.md5Salted(accountId + ctime, 1);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountId", accountId);
        jsonObject.put("sex", sex);
        jsonObject.put("birthday", age);
        jsonObject.put("nickname", name);
        jsonObject.put("ctime", ctime);
        jsonObject.put("sign", sign);

        return jsonObject.toJSONString();
    }

}
