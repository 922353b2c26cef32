/*
 * Runs the home screen. onCreate wires the pager, tab indicator and top bar, reads the intent into
 * pending fields and waits for the home-data task. Once the task finishes, showTabs fills the tab
 * and page adapters from TabManager, and selectPendingTab moves to the requested or default tab.
 * enterPage keeps one entered fragment: it calls onExit on the old one and onEnter on the new one,
 * retrying while the new page has no view. Adverts raise BaseFragment.spotAdShowing; a delayed
 * handler message ends them, lowers the flag and restarts the current fragment's playback. Back
 * and Menu reach the current fragment first.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.base.event.TabSelectionEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.base.task.HomeDataTask;
import tv.fun.orange.base.task.ITask;
import tv.fun.orange.base.task.LaunchTaskManager;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.event.HomeRecommendDataParseEvent;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.ui.dialog.ExitAppDialog;
import tv.fun.orange.ui.dialog.PolicyProtocolDialog;
import tv.fun.orange.ui.home.advert.AdImageLoader;

/**
 * The home screen and the program's launcher: the top bar, the tab bar and one page per home tab
 * (HomePageAdapter). The tab list comes from LaunchTaskManager's HomeDataTask through TabManager.
 * It tells the tab fragments when they are entered and left, passes Back and Menu to them, and
 * shows the start-up advert, the spotlight and floating adverts and the exit dialog.
 * <p>
 * Intent extras: "tab_type" selects a tab, "key_reset" returns to the default tab, "focusTab"
 * puts the focus on the tab bar, "exit" closes the home screen, "media_id" is the media the
 * first autoplay row starts with.
 */
@Route(path = AppRouter.PAGE_PATH_ACT_ORANGE_HOME)
public class HomeActivity extends BaseUMActivity {
    private static final String TAG = "HomeActivity";

    /** Idle message: checks the campaigns to pop up. */
    public static final int MSG_CHECK_ACTIVITIES = 1001;
    private static final int MSG_AD_END = 1002;
    /**
     * Each advert shown through showAd is hidden 5000 ms later, unless another showAd restarts
     * that timer.
     */
    private static final long AD_SHOW_TIME = 5000L;

    /** True while the start-up advert dialog is on screen. */
    public boolean isAdDialogShowing;

    private TvScrollLayout scrollLayout;
    private TvTabIndicator tabIndicator;
    private ViewPager viewPager;
    private ImageView adView;
    private HomePageAdapter pageAdapter;
    private HomeTabAdapter tabAdapter;
    private BaseFragment currentFragment;
    private ExitAppDialog exitDialog;
    private HomeHandler handler;

    private boolean tabsShown;
    private String pendingTabType;
    private boolean pendingFocusTab;
    private String pendingMediaId;
    /**
     * Set by playFloatingAd so that hasAdToShow reports nothing for the rest of this activity's
     * life.
     */
    private boolean floatAdPlayed;

    private final ITask.TaskCallback<HomeDataTask.HomeDataResult> homeDataCallback = new ITask.TaskCallback<HomeDataTask.HomeDataResult>() {
        @Override
        public void onTaskFinish(boolean success, HomeDataTask.HomeDataResult result) {
            Log.d(TAG, "home data finish success:" + success + ", result:" + (result != null ? result.resultCode : -1));
            // The task may finish after finish() was called; returning here avoids rebuilding
            // pages of a closing screen.
            if (isFinishing()) {
                return;
            }
            // A reload-recommend result is posted on the event bus before the pages are rebuilt.
            if (result != null && result.resultCode == HomeDataTask.RESULT_RELOAD_RECOMMEND_DATA) {
                EventBus.getDefault().post(new HomeRecommendDataParseEvent());
            }
            showTabs();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate left the activity finishing, setup stops before any view is
        // inflated.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_home);
        handler = new HomeHandler(this);
        scrollLayout = (TvScrollLayout) findViewById(R.id.scroll_layout);
        tabIndicator = (TvTabIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        adView = (ImageView) findViewById(R.id.home_ad_view);
        HomeTopEntryManager2.getInstance().attachView((ViewGroup) findViewById(R.id.home_top_bar));

        pageAdapter = new HomePageAdapter(getSupportFragmentManager());
        pageAdapter.setScrollLayout(scrollLayout);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Entering is posted rather than done inline, so the pager can complete the page
                // change first; enterPage ignores the call if the current item has moved on
                // meanwhile.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        enterPage(position, 0);
                    }
                });
            }
        });

        tabAdapter = new HomeTabAdapter();
        tabIndicator.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View tab, int oldPosition, int position) {
                // This check skips a redundant setCurrentItem when the pager is already on that
                // page, as after selectTab, which sets both.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });

        readIntent(getIntent());
        // readIntent calls finish for an "exit" extra, so the rest of setup is skipped then.
        if (isFinishing()) {
            return;
        }
        // the exit dialog's picks ("please stay")
        GlobalDataManager.getInstance().loadChildExitData(null);
        HomeDataTask task = LaunchTaskManager.getInstance().getHomeDataTask();
        task.setCallback(homeDataCallback);
        // The callback is set first. showTabs runs here only when the task has already finished;
        // otherwise homeDataCallback shows the tabs later.
        if (task.isFinished()) {
            showTabs();
        }
        // 首次启动：用户未同意用户协议和隐私政策时先请其同意（同意后拉取全局活动）
        if (!PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false)) {
            PolicyProtocolDialog dialog = new PolicyProtocolDialog(this, this);
            dialog.setStep(0);
            dialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the latest intent. Tabs are selected now only if
        // they are already shown; otherwise the pending fields wait for showTabs.
        setIntent(intent);
        readIntent(intent);
        if (!isFinishing() && tabsShown) {
            selectPendingTab();
        }
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An "exit" extra finishes the activity and ignores every other extra.
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        pendingTabType = intent.getStringExtra("tab_type");
        // An explicit tab_type wins over the reset flag; a reset alone maps to TabManager's
        // default focused tab.
        if (TextUtils.isEmpty(pendingTabType) && intent.getBooleanExtra(AppRouter.PAGE_COMMON_KEY_RESET, false)) {
            pendingTabType = TabManager.INSTANCE.getDefaultFocusedTab();
        }
        pendingFocusTab = intent.getBooleanExtra("focusTab", false);
        String mediaId = intent.getStringExtra(AppRouter.PAGE_COMMON_KEY_MEDIA_ID);
        // An empty media id leaves any earlier pendingMediaId in place until consumeMediaId takes
        // it.
        if (!TextUtils.isEmpty(mediaId)) {
            pendingMediaId = mediaId;
        }
    }

    /**
     * Shows the tabs TabManager holds; the pages are rebuilt only when the tabs changed.
     */
    private void showTabs() {
        // The raw (List) cast lets the displayed tab list be used as a list of TabData.
        List<HomeTabDataObject.TabData> tabs = (List<HomeTabDataObject.TabData>) (List) TabManager.INSTANCE.getDisplayedTabData();
        if (tabs == null || tabs.size() == 0) {
            Log.e(TAG, "showTabs no tab");
            return;
        }
        // Pages are rebuilt when updateTabs returns true or the counts differ, for example 6 pages
        // against 7 tabs. Otherwise the existing fragments are kept and only the pending tab is
        // selected.
        if (tabAdapter.updateTabs(tabs) || pageAdapter.getCount() != tabs.size()) {
            pageAdapter.setTabs(tabs);
            pageAdapter.notifyDataSetChanged();
            tabIndicator.setAdapter(tabAdapter);
        }
        // Only the first call falls back to the default tab; later calls with no pending tab keep
        // the current page.
        if (!tabsShown && TextUtils.isEmpty(pendingTabType)) {
            pendingTabType = TabManager.INSTANCE.getDefaultFocusedTab();
        }
        tabsShown = true;
        selectPendingTab();
    }

    /**
     * Returns the index of tabType among the displayed tabs, or -1 for a null type, an unknown
     * type or no tabs; for tabs [a, b, c], "b" gives 1.
     */
    private int indexOfTab(String tabType) {
        List<HomeTabDataObject.TabData> tabs = (List<HomeTabDataObject.TabData>) (List) TabManager.INSTANCE.getDisplayedTabData();
        if (tabs != null && tabType != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabType.equals(tabs.get(i).getType())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void selectPendingTab() {
        int index = indexOfTab(pendingTabType);
        // Clearing the pending type first means each request is applied once. An unknown or null
        // type reselects the current item, which still re-runs enterPage.
        pendingTabType = null;
        if (index < 0) {
            index = viewPager.getCurrentItem();
        }
        selectTab(index);
        // The focusTab request shows the hidden top bar before the tab indicator takes focus.
        if (pendingFocusTab) {
            pendingFocusTab = false;
            showScrollLayout();
            tabIndicator.requestFocus();
        }
    }

    private void selectTab(final int index) {
        // An out-of-range index, such as -1 or any index before the adapter has pages, is ignored.
        if (index < 0 || index >= pageAdapter.getCount()) {
            return;
        }
        // Pager and indicator move without animation. enterPage is posted so the pager has the
        // page first; the onPageSelected post may call it too, and the later call returns early.
        viewPager.setCurrentItem(index, false);
        tabIndicator.setCurrentItem(index);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                enterPage(index, 0);
            }
        });
    }

    /**
     * Makes the page at position the current fragment: the old one is left, the new one entered.
     * A page whose view is not made yet is entered again once the pager has laid it out.
     */
    private void enterPage(final int position, final int attempt) {
        // Posts for a page the user has already left do nothing.
        if (isFinishing() || position != viewPager.getCurrentItem()) {
            return;
        }
        Fragment fragment = pageAdapter.getFragmentAt(position);
        // When the adapter holds no fragment for the position, the pager's primary fragment is
        // used.
        if (fragment == null) {
            fragment = pageAdapter.getPrimaryFragment();
        }
        // A missing fragment is retried later; a fragment that is not a BaseFragment is never
        // entered.
        if (!(fragment instanceof BaseFragment)) {
            if (fragment == null) {
                enterPageLater(position, attempt);
            }
            return;
        }
        BaseFragment next = (BaseFragment) fragment;
        // Entering an already entered current fragment is skipped, so duplicate posted calls are
        // harmless.
        if (next == currentFragment && next.isEntered()) {
            return;
        }
        BaseFragment last = currentFragment;
        // The check last != next covers a fragment that was current but never entered;
        // onExit(true) tells the old one its tab changed.
        if (last != null && last != next && last.isEntered()) {
            last.onExit(true);
            last.onSpecialExit();
        }
        // currentFragment is set before onEnter, so a retry sees next == last and skips calling
        // onExit on it.
        currentFragment = next;
        Log.d(TAG, "enter tab " + next.getTabType());
        // The previous fragment is passed only when it differs. A false result means the view is
        // not built yet, so entering is retried.
        if (next.onEnter(true, last != next ? last : null, false)) {
            next.onSpecialEnter();
        } else {
            enterPageLater(position, attempt);
        }
    }

    private void enterPageLater(final int position, final int attempt) {
        // There are at most 10 retries, 100 ms apart, about one second in all; after that the page
        // stays un-entered.
        if (attempt < 10) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterPage(position, attempt + 1);
                }
            }, 100);
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public TvTabIndicator getTabIndicator() {
        return tabIndicator;
    }

    @Override
    public boolean isHomeActivity() {
        return true;
    }

    /** The home screen is held while the start-up advert is on screen. */
    public boolean isHomeLocked() {
        return isAdDialogShowing;
    }

    public boolean isScrollHidden() {
        // A missing scroll layout counts as hidden.
        return scrollLayout == null || scrollLayout.getVisibility() != View.VISIBLE;
    }

    public void hideScrollLayout() {
        if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the bar's space in the layout. onHide and onShow fire only when the
            // visibility actually changes.
            scrollLayout.setVisibility(View.INVISIBLE);
            scrollLayout.onHide();
        }
    }

    public void showScrollLayout() {
        if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
            scrollLayout.setVisibility(View.VISIBLE);
            scrollLayout.onShow();
        }
    }

    /** The media id the intent asked to play, handed out once. */
    public String consumeMediaId() {
        String mediaId = pendingMediaId;
        // Later calls return null until a new intent brings another media id.
        pendingMediaId = null;
        return mediaId;
    }

    /** Whether the spotlight advert of this tab is still to be shown. */
    public boolean shouldShowAd(String tabType) {
        // True only when adverts are enabled, AdLoader.isTabEnabled is false for the tab, and a
        // tips advert exists for it.
        return CommonConfig.isShowAdEnabled() && !AdLoader.isTabEnabled(tabType) && AdLoader.getTipsAdItem(tabType) != null;
    }

    /** Shows the current tab's spotlight advert; playback waits until it ends. */
    public void playSpotAnim() {
        String tabType = currentFragment != null ? currentFragment.getTabType() : null;
        AdItemBean item = AdLoader.getTipsAdItem(tabType);
        // The tab is marked before showing, so it counts as shown even if the item is null and the
        // advert ends at once.
        AdLoader.markTabShown(tabType);
        showAd(item, "tips");
    }

    /** Whether the floating advert is still to be shown in this run. */
    public boolean hasAdToShow() {
        return !floatAdPlayed && CommonConfig.isShowAdEnabled() && AdLoader.getFloatAdItem() != null;
    }

    public void playFloatingAd() {
        // Marked before showing, so even a null item that ends at once counts as played.
        floatAdPlayed = true;
        showAd(AdLoader.getFloatAdItem(), "float");
    }

    private void showAd(AdItemBean item, String adType) {
        // The flag is raised before the null check; the null path then calls onAdEnd at once,
        // which lowers it and resumes play.
        BaseFragment.spotAdShowing = true;
        // Any pending end message from an earlier advert is dropped, so the new advert gets the
        // full 5000 ms.
        handler.removeMessages(MSG_AD_END);
        if (item == null || adView == null) {
            onAdEnd();
            return;
        }
        adView.setVisibility(View.VISIBLE);
        AdImageLoader.loadAdImage(this, item.getMaterial(), null, adType, adView);
        handler.sendEmptyMessageDelayed(MSG_AD_END, AD_SHOW_TIME);
    }

    private void onAdEnd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            // Dropping the drawable removes the view's reference to the advert image.
            adView.setImageDrawable(null);
        }
        BaseFragment.spotAdShowing = false;
        // Ending an advert restarts the current fragment's playback through the same path as an
        // activity resume.
        doPlayerOnResume();
    }

    public void removeMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public void sendDelayedMessage(int what, long delay) {
        if (handler != null) {
            // Any queued message with the same what is replaced, so repeated calls leave only the
            // latest delay.
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    @Override
    protected boolean doPlayerOnPause() {
        // The fragment is stopped through stopPlayWhenAdShow or stopToPlay, depending on its type;
        // the method always returns true.
        if (currentFragment instanceof ISupportFragment) {
            ((ISupportFragment) currentFragment).stopPlayWhenAdShow();
        } else if (currentFragment != null) {
            currentFragment.stopToPlay();
        }
        return true;
    }

    @Override
    protected void doPlayerOnResume() {
        if (currentFragment instanceof ISupportFragment) {
            ((ISupportFragment) currentFragment).startPlayWhenAdHide();
        } else if (currentFragment != null) {
            currentFragment.startToPlay();
        }
    }

    @Override
    public void onAdvertDialogShow() {
        // The flag is set before the base handling, so isHomeLocked is already true while that
        // handling runs.
        isAdDialogShowing = true;
        super.onAdvertDialogShow();
    }

    @Override
    public void onAdvertDialogDismiss() {
        isAdDialogShowing = false;
        super.onAdvertDialogDismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelection(TabSelectionEvent event) {
        // A tab request from the event bus is applied now if the tabs are shown; otherwise
        // showTabs applies it.
        pendingTabType = event.getTabType();
        if (tabsShown) {
            selectPendingTab();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu on key down goes to the current tab unless it is playing full screen, and the key
        // is then consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && currentFragment != null && !currentFragment.isFullScreenPlaying()) {
            currentFragment.openMenu();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back goes to the fragment first, then to the tab bar, then to the default tab, and from
     * there asks whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        if (!tabIndicator.hasFocus()) {
            showScrollLayout();
            tabIndicator.requestFocus();
            return;
        }
        int defaultIndex = indexOfTab(TabManager.INSTANCE.getDefaultFocusedTab());
        // If the default tab is unknown (-1) or already current, Back from the tab bar opens the
        // exit dialog instead.
        if (defaultIndex >= 0 && defaultIndex != viewPager.getCurrentItem()) {
            selectTab(defaultIndex);
            return;
        }
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is created once and reused; its exit listener finishes the home screen.
        if (exitDialog == null) {
            exitDialog = new ExitAppDialog(this);
            exitDialog.setExitListener(new ExitAppDialog.ExitAppDialogListener() {
                @Override
                public void exitApp() {
                    finish();
                }
            });
        }
        // The exit picks come from the loadChildExitData call in onCreate; if they are not loaded
        // yet, the dialog gets null items.
        WaterfallRowObject exitData = GlobalDataManager.getInstance().getChildExitData();
        exitDialog.setMediaItems(exitData != null ? exitData.getData() : null);
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback and the queued messages stops the task and the handler from
        // calling into a destroyed activity.
        LaunchTaskManager.getInstance().getHomeDataTask().setCallback(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The tab pages (activity_home's pager): the tab bar alone turns them. Left and right move the
     * focus within the page; at its edge the focus stays (as the pages' lists block it there), where
     * ViewPager would turn the page behind the tab bar.
     */
    public static class HomePager extends ViewPager {
        public HomePager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean arrowScroll(int direction) {
            View focused = findFocus();
            View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            // The move goes ahead only when FocusFinder finds another view in that direction.
            // Otherwise the method returns false and the pager does not turn.
            return next != null && next != focused && super.arrowScroll(direction);
        }
    }

    private static class HomeHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding a destroyed activity in memory.
         */
        private final WeakReference<HomeActivity> activityRef;

        HomeHandler(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == MSG_CHECK_ACTIVITIES) {
                // Campaign checks run only once the agreement preference has been set.
                if (PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false)) {
                    PresenterFactory.getActivitiesUtilsPresenter().reset();
                }
            } else if (msg.what == MSG_AD_END) {
                activity.onAdEnd();
            }
        }
    }
}
