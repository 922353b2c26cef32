/*
 * Builds the settings screen: initViews wires each row (time lock, cache, feedback, upgrade,
 * about, privacy policy, user protocol) to onClick, which either clears the cache or opens another
 * screen or flow. refreshCacheSize measures the cache size on a work thread and shows it on the
 * main thread. clearCache deletes the caches in a background task and then calls refreshCacheSize
 * again. The activity is passed to EventBus in onCreate and again in onDestroy, and the three
 * @Subscribe handlers rewrite the time lock indicator when time lock events arrive. Flavor and
 * configuration checks decide which rows are shown or focusable.
 */
package tv.fun.orange.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;


import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AnhuiAccountHelper;
import tv.fun.orange.event.TimeLockReset;
import tv.fun.orange.event.TimeLockSetEvent;
import tv.fun.orange.event.TimeLockSetPsdEvent;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.upgrade.UpgradeManager;
import tv.fun.orange.utils.ActivityUtils;
import tv.fun.orange.utils.BackgroundHelper;

public class SettingActivity extends BaseUMActivity implements View.OnClickListener {

    private ScrollView scrollView;

    private String[] clarityList;

    private View timeLockView;
    private TextView timeLockIndicator;
    private View cacheView;
    private View feedbackView;
    private View upgradeView;
    private View aboutView;
    private View accountView;
    private TextView accountInfoText;

    private TextView clearCacheIndicator;
    private TextView upgradeVersionText;

    private View privacyPolicyView;
    private TextView aboutQqIndicator;
    private TextView lockManagerText;

    /**
     * Cache size in bytes, written by the worker in refreshCacheSize. Values under 5 MB are stored
     * as 0, which clearCache's threshold then treats as nothing to clear.
     */
    private long cacheSize;
    /**
     * Keeps clearCache from starting a second clean while one is running. It is set on the main
     * thread and reset in the background task just before the size is refreshed.
     */
    private boolean clearingCache;
    private View userProtocolView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_setting);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        scrollView= (ScrollView) findViewById(R.id.about_scrollview);
        // The flavor check runs first, so the huazhu_orange build uses its own list even on
        // devices that support 4K.
        if ("huazhu_orange".equalsIgnoreCase(AppConfig.flavor)) {
            clarityList = getResources().getStringArray(R.array.clarity_list_huazhu_orange);
        } else if (NetworkUtils.isSupport4k()) {
            clarityList = getResources().getStringArray(R.array.clarity_list_support_4k);
        } else {
            clarityList = getResources().getStringArray(R.array.clarity_list_no_support_4k);
        }
        timeLockView = findViewById(R.id.setting_time_lock);
        timeLockIndicator = (TextView) findViewById(R.id.setting_time_lock_indicator);
        timeLockView.setOnClickListener(this);
        // The indicators use the icon typeface so that the escaped character in their text renders
        // as a glyph. The same glyph trails every row on this screen.
        timeLockIndicator.setTypeface(ResourceCache.getIconTypeface());
        timeLockIndicator.setText("\ue607");

        cacheView = findViewById(R.id.setting_cache);
        cacheView.setOnClickListener(this);
        clearCacheIndicator = (TextView) findViewById(R.id.setting_clearcache_indicator);
        TextView clearCacheDirection = (TextView) findViewById(R.id.setting_clearcache_direction);
        clearCacheDirection.setTypeface(ResourceCache.getIconTypeface());
        clearCacheDirection.setText(" \ue607");
        // Starts the measurement asynchronously. The indicator keeps its layout text until the
        // worker posts the result back.
        refreshCacheSize();

        feedbackView = findViewById(R.id.setting_feedback);
        feedbackView.setOnClickListener(this);
        TextView feedbackIndicator = (TextView) findViewById(R.id.setting_feedback_indicator);
        feedbackIndicator.setTypeface(ResourceCache.getIconTypeface());
        feedbackIndicator.setText("\ue607");

        upgradeView = findViewById(R.id.setting_upgrade);
        upgradeView.setOnClickListener(this);
        upgradeVersionText = (TextView) findViewById(R.id.setting_upgrade_version);
        upgradeVersionText.setTypeface(ResourceCache.getIconTypeface());
        // The label, the current version name and the trailing glyph are joined into one string,
        // which is why this text view also needs the icon typeface.
        upgradeVersionText.setText(getResources().getString(R.string.setting_item_upgrade_version) +NetworkUtils.getCurrentVersionName()+" \ue607");
        // The row keeps its click listener, but a GONE view cannot take focus or clicks, so the
        // upgrade flow cannot be reached from here.
        if (CustomizeConfig.isUpgradeHidden()) {
            upgradeView.setVisibility(View.GONE);
        }
        aboutView = findViewById(R.id.setting_about);
        aboutView.setOnClickListener(this);
        aboutQqIndicator = (TextView) findViewById(R.id.setting_about_qq);
        aboutQqIndicator.setTypeface(ResourceCache.getIconTypeface());
        aboutQqIndicator.setText( " \ue607");


        // carrier build: hide feedback/about and show the account entry
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            feedbackView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
            // accountView and accountInfoText are looked up only in this flavor, so in every other
            // build they stay null and must not be used outside this branch.
            accountView = findViewById(R.id.setting_account);
            accountView.setVisibility(View.VISIBLE);
            accountInfoText = (TextView) findViewById(R.id.setting_account_info);
            accountInfoText.setText(AnhuiAccountHelper.getAccountId());
        }

        privacyPolicyView=findViewById(R.id.setting_privacy_policy);
        privacyPolicyView.setOnClickListener(this);
        TextView privacyPolicyIndicator = (TextView) findViewById(R.id.setting_privacy_policy_indicator);
        privacyPolicyIndicator.setTypeface(ResourceCache.getIconTypeface());
        privacyPolicyIndicator.setText("\ue607");

        userProtocolView=findViewById(R.id.setting_user_protocol);
        userProtocolView.setOnClickListener(this);
        TextView userProtocolIndicator = (TextView) findViewById(R.id.setting_user_protocol_indicator);
        userProtocolIndicator.setTypeface(ResourceCache.getIconTypeface());
        userProtocolIndicator.setText("\ue607");

        // In test mode these four rows cannot take focus, so D-pad navigation skips them. Time
        // lock, privacy policy and user protocol stay focusable.
        if (AppConfig.testMode) {
            cacheView.setFocusable(false);
            cacheView.setFocusableInTouchMode(false);
            feedbackView.setFocusable(false);
            feedbackView.setFocusableInTouchMode(false);
            upgradeView.setFocusable(false);
            upgradeView.setFocusableInTouchMode(false);
            aboutView.setFocusable(false);
            aboutView.setFocusableInTouchMode(false);
        }
        // The focus request is posted so it runs after the current layout pass, once the cache row
        // is attached.
        cacheView.post(new Runnable() {
            @Override
            public void run() {
                cacheView.requestFocus();
            }
        });
        lockManagerText = (TextView) findViewById(R.id.lock_manger_text);
        lockManagerText.setText(getResources().getString(R.string.child_teenager_setting_entry));
    }

    /**
     * Adds the internal and external cache sizes on a work thread, then posts the formatted text
     * to the main thread. Called from initViews and again after each clean.
     */
    private void refreshCacheSize() {
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                cacheSize = NetworkUtils.getInternalCacheSize() + NetworkUtils.getExternalCacheSize();
                // 小于5M直接认为是缓存为0
                if (cacheSize < 5 * 1024 * 1024) {
                    cacheSize = 0;
                }
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 7340032 bytes gives 7340032 / 1048576 = 7.00, shown as "7.00M".
                        // Any measured size below 5 MB shows as "0.00M".
                        String sCacheSize = String.format("%.2fM", 1.0f * cacheSize / (1024 * 1024));
                        clearCacheIndicator.setText(sCacheSize);
                    }
                });

            }
        });
    }

    /**
     * Proceeds only when the last measured size is above 10 KB and no clean is running. Because
     * refreshCacheSize reports anything under 5 MB as 0, the row in practice reacts only after at
     * least 5 MB was measured.
     */
    private void clearCache() {
        if (cacheSize > 10*1024 && !clearingCache) {
            clearingCache = true;
            // The in-progress text stays until the refresh at the end overwrites it with the new
            // size.
            clearCacheIndicator.setText(getResources().getString(R.string.setting_item_clear_cache_state));
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    // Each stage has its own try block, so a failure while clearing the image
                    // loader's memory does not stop the directory deletion, and neither failure
                    // stops the final refresh.
                    try {
                        // The config switch decides whether the custom ImageLoader's memory is
                        // cleared or the other image loader is used.
                        if (CustomizeConfig.isUseCustomImageLoader()) {
                            ImageLoader.clearMemory();
                        } else {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Both app cache directories go through NetworkUtils.deleteDirectory.
                        // getExternalCacheDir returns null when external storage is unavailable,
                        // hence the null checks.
                        File file = GlobalApplication.getApplication().getCacheDir();
                        if (file != null) {
                            NetworkUtils.deleteDirectory(file.getAbsolutePath(), false);
                        }
                        file = GlobalApplication.getApplication().getExternalCacheDir();
                        if (file != null) {
                            NetworkUtils.deleteDirectory(file.getAbsolutePath(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Keeps the in-progress text on screen about a second longer, even when
                        // the deletion finishes at once.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reset only after the pause, so clicks during that second are still ignored.
                    // A click after this point can start a new clean.
                    clearingCache = false;
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Started from the main thread; refreshCacheSize moves the measurement
                            // back onto a work thread itself.
                            refreshCacheSize();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Rows hidden by flavor or config never receive clicks, so no
        // flavor check is repeated here.
        int id = v.getId();
        if (id == R.id.setting_cache) {
            clearCache();
        } else if (id == R.id.setting_time_lock) {
            AppRouter.openPwdEntry(this, 0);

        } else if (id == R.id.setting_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.setting_upgrade) {
            UpgradeManager.getInstance().start(this,2);
        }else if (id == R.id.setting_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }else if(id == R.id.setting_privacy_policy) {
            ActivityUtils.startWebViewActivityWithTitle(this, "http://portal.example/static/tv/privacy.html", "");
        }else if(id == R.id.setting_user_protocol){
            ActivityUtils.startWebViewActivityWithTitle(this, "http://portal.example/static/tv/agreement.html", "");
        }
    }

    /**
     * Each time lock handler replaces the whole indicator text and appends the glyph again.
     * ThreadMode.MAIN lets the handler touch the views directly. This one shows whatever text is
     * stored under key_set_looked_time_text when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockSetEvent event){
        if (event!=null ){
            String text = PrefsHelper.getInstance().getString("key_set_looked_time_text");
            timeLockIndicator.setText(text + " \ue607");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockSetPsdEvent event){
        if (event!=null){
            timeLockIndicator.setText(getResources().getString(R.string.time_lock_time_no_limit) + " \ue607");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockReset event){
        if (event!=null){
            timeLockIndicator.setText(getResources().getString(R.string.time_lock_time_set_psd) + " \ue607");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus call in onCreate, on the same bus instance.
        EventBus.getDefault().unregister(this);
    }

}
