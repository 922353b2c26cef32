/*
 * Shows a TV retrieve screen: it loads a tab list from tabUrl, builds a tab strip, and for the
 * selected tab loads one page of JSON. That page is shown either as a waterfall of rows or as a
 * paged grid, in one RecyclerViewExt whose adapter, layout manager and decoration are swapped to
 * match. Parsed pages go into an LRU cache keyed by the final request URL, and the neighbouring
 * tabs are preloaded through PageLoadObserver. loadingUrls and cachedTabs are the shared state
 * that stops a URL being requested twice. A successful tab load posts initViews and setupTabs to
 * the UI thread, then loads the page, the background ad and the preloads; later grid pages are
 * fetched when the layout manager reports the bottom and are appended to pageData. Key handling
 * sends BACK towards the tab strip, and a handler message puts the list to sleep two minutes after
 * the last key press.
 */
package tv.fun.orange.media.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.IRetrieveDataObject;
import tv.fun.orange.base.bean.RecommendFloorData;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TabTextView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.b.ImageLoadListener;
import tv.fun.orange.media.adapters.EducationHistoryAdapter;
import tv.fun.orange.media.adapters.EduFilterAdapter;
import tv.fun.orange.media.adapters.RetrieveTabAdapter;
import tv.fun.orange.media.bean.EduFilterObject;
import tv.fun.orange.media.bean.FavHistoryInfo;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.bean.RetrieveTabObject;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.event.ShowFilterPageEvent;
import tv.fun.orange.media.listener.FloorJsonObserver;
import tv.fun.orange.media.util.BackgroundAdLoader;
import tv.fun.orange.media.util.PageUrlUtils;
import tv.fun.orange.media.wdiget.FilterLayout;
import tv.fun.orange.media.wdiget.FilterPage;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.favoritedb.PlayHistoryDao;
import tv.fun.orange.ui.retrieve.RetrieveAdapter;
import tv.fun.orange.ui.secondChannel.RetrieveGridLayoutManager;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.TemplateFilterHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.CyclePosterItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter;

/**
 * Registered under the route path "/media/retrieve". The activity is its own tab-selection
 * listener and the focus and click listener for both item adapters, so every item event from
 * either list arrives in onFocusChange and onItemClick below.
 */
@Route(path = "/media/retrieve")
public class RetrieveActivity extends BaseUMActivity implements TvTabIndicator.OnItemSelectedListener, BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener {
    public static final String TAG = "RetrieveActivity";
    /**
     * Action template of the tab whose position becomes eduFilterIndex. A list response for this
     * template is kept even when it fails isDataValid, as long as it has code "200" and data, and
     * a failed load of it still refreshes the screen with null.
     */
    public static final String TEMPLATE_EDUCATION_FILTER = "edurconds";
    /**
     * Action template parsed as a waterfall whose "education_history" row is filled from local
     * play history. Its URL gets no page parameter, its result is never put into pageCache, and
     * preloadPageData skips it, so every visit reads the history again.
     */
    public static final String TEMPLATE_EDUCATION_PERSON = "eduhistory";

    /**
     * Action template parsed as a waterfall of rows. Its tab URL is requested as is, apart from
     * adding version parameters, and it is never paged.
     */
    public static final String TEMPLATE_WATERFALL = "waterfalltemplate";
    /**
     * Items per network page of a grid tab. onBottomOut turns a loaded item count into the next
     * page index with it, and getTotalPages turns totalnum into a page count.
     */
    public static final int RETRIEVE_NET_PAGE_SIZE = 120;

    /**
     * Static, so it is shared by every instance of the activity. setupFilterAdapter builds the
     * filter adapter only when this is non-null.
     */
    private static EduFilterObject.FilterData eduFilterData;

    private JsonLoader jsonLoader; //加载tab的json数据
    private PageLoader pageLoader; // 页面数据
    /**
     * Parsed pages keyed by the final request URL, including the page and version parameters. Each
     * entry counts as 1, so the capacity set in onCreate is an entry count.
     */
    private LruCache<String,IRetrieveDataObject> pageCache;
    private RetrieveTabObject tabObject;
    private List<RetrieveTabData.RetrieveTabItem> tabItems;
    private RetrieveTabData.RetrieveTabItem currentTab;
    private String pageUrl;
    /**
     * Page currently shown. For grid tabs, later pages are appended into its data list, so it
     * holds every page loaded so far for the tab.
     */
    private IRetrieveDataObject pageData;
    private String tabUrl;
    private String defaultTabId;
    /**
     * Item count reported by the last bottom-out. It is also the start position passed to
     * notifyItemRangeInserted when a later page arrives. It is reset to 0 whenever the list starts
     * again from page 0.
     */
    private int mLastItemCount;
    /**
     * Index of the last grid page requested. It stops onBottomOut from asking for the same page
     * twice. A timeout or cancel on a later page sets it back to 0.
     */
    private int mRequestedPage;

    private BitmapDrawable mPreviousBgDrawable;
    private BitmapDrawable mCurrentBgDrawable;
    /**
     * URL of the background image last loaded by loadBackgroundImage, used to skip loading the
     * same image again. resetBackground clears it.
     */
    private String bgImageUrl;

    /**
     * Set to INIT when a loader starts and to INTERCEPT when fastjson throws while parsing.
     * showLoadError picks its message from it, and the reload button passes false to loadTabData
     * after an INTERCEPT.
     */
    private LoadingBar.LoadingState loadingState;
    /**
     * Persisted count of scroll tips shown. At 5 or more, showScrollTip starts false and the timed
     * back-to-top hint is not shown again.
     */
    private int scrollTipCount;
    /**
     * True while the waterfall adapter is bound. It chooses the back-to-top rule in the scroll
     * listener and the report fields set in onItemClick.
     */
    private boolean isWaterfall;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView backToTopButton;
    private String language;
    private MessageHandler handler;
    private boolean hasEduFilter;
    /**
     * -1 means the tab list has no education-filter tab. Otherwise it is the position of the first
     * such tab, compared with selectedTab in refreshPageData.
     */
    private int eduFilterIndex = -1;
    private String eduFilterUrl;
    private FilterLayout filterLayout;
    /**
     * Top padding of the list as inflated. refreshPageData starts from this value each time and
     * adds the filter layout height on the filter tab, so the extra height never adds up across
     * refreshes.
     */
    private int paddingTop;
    private int columnCount = 2;
    /**
     * Both lists are wrapped with Collections.synchronizedList, so each single add, remove or
     * contains call is synchronized. cachedTabs holds tab positions whose first page is known to
     * be in pageCache. loadingUrls holds URLs requested but not yet parsed successfully, and
     * preloadPageData skips both.
     */
    private List<Integer> cachedTabs = Collections.synchronizedList(new ArrayList<Integer>());
    private List<String> loadingUrls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Holds the activity only through a WeakReference, so a delayed message does not keep the
     * activity reachable. Messages that arrive after the activity is gone or finishing are
     * dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<RetrieveActivity> activityRef = null;
        public MessageHandler(RetrieveActivity activity) {
            activityRef = new WeakReference<RetrieveActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RetrieveActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Posted by sendDelayedMessage 120000 ms (two minutes) after the last key down or
                // resume; it puts the list into sleep mode. dispatchKeyEvent wakes the list again
                // on the next key.
                case 1001:
                    activity.setSleepMode(true);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the first page of a neighbouring tab started by preloadPageData. It parses the page
     * by template and stores it under the request URL only when no entry exists, so a page already
     * cached by a user-visible load is not replaced. It then marks the tab as cached and releases
     * the URL. When the data is invalid, only the URL is released, so a later preload can try the
     * tab again.
     */
    private class PageLoadObserver implements JsonLoadObserver{
        private int tabPos;
        private String template;

        public PageLoadObserver(int position, String template) {
            tabPos = position;
            this.template = template;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "onDataLoadFinished tabPos:" + tabPos + ", url:");
            // preloadPageData never starts this observer for the education-person template, so the
            // page is either a waterfall or a plain list.
            if (TEMPLATE_WATERFALL.equals(template)) {
                WaterfallDataObject obj = null;
                try {
                    obj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (obj == null || !obj.isDataValid(null)) {
                    Log.e(TAG, "onDataLoadFinished RetrieveWaterfallObject is invalid!");
                    loadingUrls.remove(url);
                    return false;
                }
                // Calls loadFloorData with sync false, so it does not wait for floor requests.
                // Rows still missing data are taken out of the row list and handed to
                // FloorJsonObserver with that list.
                loadFloorData(obj, false, true);
                if (pageCache.get(url) == null) {
                    pageCache.put(url, obj);
                }
            }else {
                RetrieveListObject obj = null;
                try {
                    obj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (obj == null || !obj.isDataValid(null)) {
                    Log.e(TAG, "onDataLoadFinished RetrieveListObject is invalid!");
                    loadingUrls.remove(url);
                    return false;
                }
                if (pageCache.get(url) == null) {
                    pageCache.put(url, obj);
                }
            }
            // Reached only after a valid parse. The tab counts as cached even when the URL already
            // had an entry, so later preloads return early at cachedTabs.contains.
            cachedTabs.add(tabPos);
            loadingUrls.remove(url);
            return true;
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {

        }
    }

    /**
     * One instance is reused for every tab and page, so the template and page of the current
     * request are stored on the loader. The shared observer reads them back in its callbacks
     * instead of capturing them.
     */
    public static class PageLoader extends JsonLoader {
        private String template;
        private boolean loading = false;
        private int page = 0;
        private boolean waterfall = false;

        public PageLoader(JsonLoadObserver jsonLoadObserver) {
            super(jsonLoadObserver);
        }

        public boolean isLoading2() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /** Whether the page requested is a waterfall of rows (else a plain list). */
        public boolean isWaterfall() {
            return waterfall;
        }

        public void setWaterfall(boolean waterfall) {
            this.waterfall = waterfall;
        }
    }
    private ViewGroup rootView;
    private View scrollLayout;
    private View bestvLogo;
    private View obrilorLogo;
    private View indicatorContainer;
    private View searchView;
    private TabTextView filterButton;
    private TvTabIndicator tabIndicator;
    private RetrieveTabAdapter tabAdapter;
    private FilterPage filterPage;
    private TextView filterTitle;
    private boolean dataLoaded = false;
    private View noDataView;
    private ImageView noDataIcon;
    private TextView noDataTitle;
    private TextView reloadButton;
    private RecyclerViewExt recyclerView;
    private EducationHistoryAdapter waterfallAdapter;
    private RetrieveAdapter gridAdapter;
    private WaterfallLayoutManager waterfallLayoutManager;
    private RetrieveGridLayoutManager gridLayoutManager;
    private WaterfallItemDecoration waterfallDecoration;
    private GridItemDecoration gridDecoration;
    private boolean showFilterButton = false;
    private boolean showSearch = false;
    /**
     * Tab chosen at tab-load time, either the one whose content_id matches defaultTabId or 0.
     * setupTabs selects it first, and preloads are centred on it.
     */
    private int tabIndex = 0;
    /**
     * Currently selected tab position. -1 is set when focus leaves the tab strip to the left with
     * the filter button shown; the next selection then switches at once instead of after the 300
     * ms delay.
     */
    private int selectedTab = 0;
    /**
     * Floor list data keyed by floor URL. FloorJsonObserver gets this map through setRetrieveMap,
     * and loadFloorData fills rows from it without a new request.
     */
    private LinkedHashMap<String, RetrieveListObject> retrieveCache = new LinkedHashMap<>();

    /**
     * Two slots reused for each cross-fade: slot 0 is the outgoing background and slot 1 the new
     * image.
     */
    private Drawable[] backgroundLayers = new Drawable[2];
    private boolean noDataShown = false;
    /**
     * Starts true unless the tip has been shown 5 times. The first settling fling of the activity
     * clears it, so the 3 s hint appears at most once per activity.
     */
    private boolean showScrollTip = true;
    private boolean backToTopShown = false;
    private ImageView scrollBg;
    private ImageView listTabSeparateLine;
    /**
     * Registered in onCreate and onResume and unregistered in onPause and onDestroy. Each refresh
     * posts updateVisibleItems to the main thread with the elapsed time, and any exception thrown
     * while posting is caught and printed.
     */
    private FunDateTimer.TimeRefreshObserver mTimeObserver = new FunDateTimer.TimeRefreshObserver() {
        @Override
        public void onTimeRefresh(long lastTime, long elapsed) {
            try {
                GlobalApplication.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleItems(elapsed);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void updateVisibleItems(long time) {
        if (recyclerView != null) {
            int visibleChildCount = recyclerView.getChildCount();
            for (int i = 0; i < visibleChildCount; i++) {
                View item = recyclerView.getChildAt(i);
                Object tag = item.getTag();
                if (tag != null && tag instanceof MediaItemHolder) {
                    MediaItemHolder holder = (MediaItemHolder) tag;
                }
            }
        }
    }

    /**
     * A change away from a real tab is debounced: the pending switch is removed and posted again
     * 300 ms later, and the runnable reads selectedTab when it runs. Example: moving from tab 2 to
     * 3 to 4 within 300 ms runs only switchTab(4). Selecting the tab already shown does nothing.
     */
    @Override
    public void onItemSelected(View view, int oldpos, int newpos) {
        Log.d(TAG, "onItemSelected oldpos:" + oldpos + ", newpos=" + newpos);
        if (tabObject == null) {
            Log.d(TAG, "mTabJsonObj is null");
            return ;
        }
        if (newpos != selectedTab) {
            NetworkUtils.notifyFocusEvent(2, tabIndicator);
            // -1 comes from the left focus-lost handler; in that case the tab is loaded at once,
            // with no delay.
            if (selectedTab == -1) {
                selectedTab = newpos;
                switchTab(selectedTab);
            } else {
                selectedTab = newpos;
                GlobalApplication.getInstance().getMainHandler()
                        .removeCallbacks(selectTabRunnable);
                GlobalApplication.getInstance().getMainHandler()
                        .postDelayed(selectTabRunnable, 300);
            }

        }

    }

    /**
     * Reads selectedTab when it runs, not when it is posted, so only the last selection of a quick
     * series is loaded.
     */
    private Runnable selectTabRunnable = new Runnable() {

        @Override
        public void run() {
            switchTab(selectedTab);
        }
    };

    /**
     * Does nothing for negative positions or while the filter page is visible, so the list behind
     * the filter page is not replaced. It resets the paging counters before loading page 0 with
     * the loading bar and the reload flag, then preloads the neighbouring tabs.
     */
    public void switchTab(int newpos) {
        Log.d(TAG, "doTabSwitch newpos:" + newpos);
        if (newpos < 0) return;
        if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
            Log.d(TAG, "doTabSwitch mFilterPage is visible");
            return;
        }
        RetrieveTabData.RetrieveTabItem tabData = tabItems.get(newpos);
        if (tabData == null) {
            Log.e(TAG, "doTabSwitch tabData is null!");
            return;
        }
        currentTab = tabData;
        pageUrl = tabData.getUrl();
        mLastItemCount = 0;
        mRequestedPage = 0;
        loadPageData(currentTab.getAction_template(), 0, true, true);

        //预加载相邻tab的数据
        preloadAdjacentTabs(newpos);
        // States 1 and 2 mean an ad background is loading or shown; the tab's own background is
        // loaded only in states 0 and 3, so an ad background stays while the user switches tabs.
        if(backgroundState != 1 && backgroundState != 2){
            loadBackgroundImage(currentTab);
        }

        if (waterfallLayoutManager != null) {
            waterfallLayoutManager.stopItemShowReport();
        }
    }

    /**
     * Clears the cached pages and tab state before the tab list is loaded again for a new intent.
     * loadingUrls is not cleared here.
     */
    private void resetState() {
        // cachedTabs is cleared together with pageCache, so preloadPageData does not treat
        // positions from the old tab list as already cached.
        pageCache.evictAll();
        cachedTabs.clear();
        tabIndex = 0;
        selectedTab = 0;
        tabObject = null;
        pageData = null;
        pageUrl = null;
        currentTab = null;
        mLastItemCount = 0;
        mRequestedPage = 0;
        hasEduFilter = false;
        eduFilterIndex = -1;
        eduFilterUrl = null;
        dataLoaded = false;
    }

    /**
     * Runs its body through runOnUiThread, so image-loader callbacks can call it. The window goes
     * back to the default drawable only when a tab image is shown or the ad background is in state
     * 2. backgroundState returns to 0, so the next switchTab loads the tab background again.
     */
    private void resetBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgImageUrl = null;
                if (mCurrentBgDrawable != null || backgroundState == 2) {
                    mCurrentBgDrawable = null;
                    backgroundState = 0;
                    getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(RetrieveActivity.this));
                }
                if (scrollBg != null && scrollBg.getVisibility() == View.VISIBLE) {
                    scrollBg.setImageDrawable(null);
                    scrollBg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Drops the tab adapter and both layout managers, so refreshPageData builds new ones for the
     * new tab list, and hides the tab area until setupTabs shows it again. Any exception thrown
     * here is caught and printed, so onNewIntent still goes on to loadTabData.
     */
    private void resetViews() {
        try {
            tabAdapter = null;
            if (waterfallLayoutManager != null) {
                waterfallLayoutManager.stopItemShowReport();
            }
            waterfallLayoutManager = null;
            gridLayoutManager = null;
            if (tabIndicator != null) {
                tabIndicator.setCurrentItem(0);
            }
            resetBackground();
            if (bestvLogo != null) {
                bestvLogo.setVisibility(View.GONE);
            }
            if (obrilorLogo != null) {
                obrilorLogo.setVisibility(View.GONE);
            }
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.GONE);
            }
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
            if (tabIndicator != null) {
                tabIndicator.setVisibility(View.INVISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (filterPage != null) {
                // An open filter page is closed the same way the BACK handler closes it, restoring
                // the list, focusability and the tab strip, before its children are removed.
                if (filterPage.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    View currentItemView= filterPage.getFocusView();
                    if (currentItemView != null) {
                        currentItemView.setBackgroundDrawable(null);
                    }
                    filterPage.setVisibility(View.GONE);
                    filterButton.setFocusable(true);
                    searchView.setFocusable(true);
                    filterButton.requestFocus();
                    if (filterTitle.getVisibility() == View.VISIBLE) {
                        filterTitle.setVisibility(View.GONE);
                        tabIndicator.setVisibility(View.VISIBLE);
                    }
                }
                filterPage.removeAllViews();
            }
            if (filterLayout != null) {
                filterLayout.reset();
                filterLayout.setVisibility(View.INVISIBLE);
            }
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tabUrl is stored after UrlBuilder.build, so the new extra is built before it is compared.
     * Nothing reloads when both the URL and the default tab id are unchanged. Otherwise the state
     * is reset before the views, and the tab list is loaded again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            String newUrl = intent.getStringExtra("tab_url");
            newUrl = UrlBuilder.build(newUrl);
            String newTabId = intent.getStringExtra("default_tabid");
            if (TextUtils.equals(tabUrl, newUrl) && TextUtils.equals(defaultTabId, newTabId)) {
                Log.d(TAG, "onNewIntent taburl and default tab id not change!");
            } else {
                tabUrl = newUrl;
                defaultTabId = newTabId;
                showSearch = intent.getBooleanExtra("show_search", false);
                if ("com.bestv.ott.mretrievetabs".equals(intent.getAction())){
                }
                resetState();
                resetViews();
                loadTabData(true);
            }
        }
    }

    /**
     * No content view is set here. initViews runs only after the tab JSON loads, so until then the
     * window shows the default background and the loading bar. If the load fails first,
     * showLoadError finds rootView null and shows the standalone no-data layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "RetrieveActivity onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            tabUrl = intent.getStringExtra("tab_url");
            defaultTabId = intent.getStringExtra("default_tabid");
            showSearch = intent.getBooleanExtra("show_search", false);
            tabUrl = UrlBuilder.build(tabUrl);
        }
        Log.e(TAG, "==onCreate==" + tabUrl);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        // Because sizeOf returns 1, the cache holds 8 pages normally and 4 on low-memory devices.
        // lowMemory also turns off preloading, the background ad and tab background images.
        int cacheSize = 8;
        if (NetworkUtils.isLowMemory()) {
            lowMemory = true;
            cacheSize = 4;
        }

        // sizeOf and entryRemoved delegate to local hooks; sizeOfEntry returns 1 and
        // onEntryEvicted does nothing.
        pageCache = new LruCache<String, IRetrieveDataObject>(cacheSize) {

            @Override
            protected int sizeOf(String key, IRetrieveDataObject value) {
                return sizeOfEntry(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
                onEntryEvicted(evicted, key, oldValue, newValue);
            }

            protected int sizeOfEntry(String key, IRetrieveDataObject value) {
                return 1;
            }


            protected void onEntryEvicted(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {

            }
        };

        scrollTipCount = PrefsHelper.getInstance().getInt("key_retrieve_scroll_tip_count");
        if (scrollTipCount >= 5) {
            showScrollTip = false;
        }
        // The check keeps a second register call from throwing if the activity is already
        // registered with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadTabData(true);
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(mTimeObserver);
        language = Locale.getDefault().getLanguage();
        // handler is created after loadTabData is called; sendDelayedMessage skips its work while
        // handler is still null.
        handler = new MessageHandler(this);
    }

    /**
     * Sets the retrieve layout as the content view and clears noDataView, so showLoadError
     * inflates the stub of this layout instead of reusing the standalone no-data view. It must run
     * before setupTabs and refreshPageData, which use the views found here.
     */
    private void initViews() {
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.retrieve_activity_layout, null);
        setContentView(rootView);
        noDataView = null;
        bestvLogo = findViewById(R.id.bestv_logo);
        obrilorLogo = findViewById(R.id.obrilor_logo);
        scrollLayout = findViewById(R.id.scroll_layout);
        scrollBg = (ImageView) findViewById(R.id.scroll_bg);
        listTabSeparateLine = (ImageView) findViewById(R.id.list_tab_separate_line);
        indicatorContainer = findViewById(R.id.indicator_container);
        searchView = findViewById(R.id.search);
        // The selected state follows focus, so the search view is drawn as selected only while it
        // holds focus.
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchView.setSelected(true);
                } else {
                    searchView.setSelected(false);
                }
            }
        });
        filterButton = (TabTextView) findViewById(R.id.filter);
        filterButton.setTypeface(ResourceCache.getIconTypefaceAlt());
        filterButton.setText("\ue829" + "筛选");
        filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    filterButton.setSelected(true);
                } else {
                    filterButton.setSelected(false);
                }
            }
        });

        tabIndicator = (TvTabIndicator) findViewById(R.id.indicator);
        tabIndicator.setOnItemSelectedListener(this);
        // In test mode, clicking a tab follows the same debounce as onItemSelected and also moves
        // the indicator to the clicked position.
        if(AppConfig.testMode){
            tabIndicator.setOnTabItemClickListener(new TvTabIndicator.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(int position) {
                    Log.d(TAG, "onTabItemClick position:" + position);
                    if (tabObject == null) {
                        Log.d(TAG, "mTabJsonObj is null");
                        return ;
                    }
                    if (position != selectedTab) {
                        NetworkUtils.notifyFocusEvent(2, tabIndicator);
                        if (selectedTab == -1) {
                            selectedTab = position;
                            switchTab(selectedTab);
                        } else {
                            selectedTab = position;
                            GlobalApplication.getInstance().getMainHandler()
                                    .removeCallbacks(selectTabRunnable);
                            GlobalApplication.getInstance().getMainHandler()
                                    .postDelayed(selectTabRunnable, 300);

                            tabIndicator.setCurrentItem(position);
                        }

                    }
                }
            });
        }
        // DOWN makes the filter and search buttons unfocusable, so focus goes from the tabs into
        // the list. LEFT resets the tab selection; if the filter button is shown and the filter
        // page is not, it sets selectedTab to -1 and hides the list. RIGHT shakes the focused tab
        // and returns it; the other directions return null.
        tabIndicator.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                Log.d(TAG, "onFocusLost direction:" + direction);
                if (direction == View.FOCUS_DOWN) {
                    filterButton.setFocusable(false);
                    searchView.setFocusable(false);
                } else if (direction == View.FOCUS_LEFT) {
                    tabIndicator.resetSelectTabIndex();
                    if (filterButton.getVisibility() == View.VISIBLE && filterPage.getVisibility() != View.VISIBLE) {
                        selectedTab = -1;
                        recyclerView.setVisibility(View.GONE);
                        setContentVisible(false);
                        reloadFilterData();
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    final View shakeView = tabIndicator.findFocus();
                    if (shakeView != null) {
                        ZoomAnimations.shake(shakeView);
                    }
                    return shakeView;
                }
                return null;
            }
        });
        // When focus comes back to the tabs, the filter page is hidden and the list is shown again
        // unless the no-data view is visible. The buttons become focusable again, and a scrolled
        // list goes back to the top.
        tabIndicator.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                Log.d(TAG, "onFocusGain");
                if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
                    filterPage.setVisibility(View.INVISIBLE);
                }
                if (recyclerView != null) {
                    boolean visible = noDataView != null && noDataView.getVisibility() == View.VISIBLE;
                    if (!visible) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                filterButton.setFocusable(true);
                searchView.setFocusable(true);
                if(recyclerView != null && recyclerView.getScrolledY() > 0){
                    resetScrollPosition();
                }
            }
        });
        // Returns true for UP, for RIGHT after the shake, and for any other direction; it returns
        // false only for LEFT. DOWN moves focus into the list itself and makes the buttons
        // unfocusable.
        tabIndicator.setOnTriggerBoundaryListener(new TvFocusListener.OnTriggerBoundaryListener() {
            @Override
            public boolean onTriggerBoundary(int direction) {
                Log.d(TAG, "onTriggerBoundary direction:" + direction);
                if (direction == View.FOCUS_RIGHT) {
                    final View shakeView = tabIndicator.findFocus();
                    if (shakeView != null) {
                        ZoomAnimations.shake(shakeView);
                    }
                } else if (direction == View.FOCUS_UP) {
                    return true; //阻止焦点向上移动
                } else if (direction == View.FOCUS_DOWN) {
                    Log.d(TAG, "onTriggerBoundary FOCUS_DOWN");
                    if(recyclerView != null){
                        recyclerView.requestFocus();
                    }
                    filterButton.setFocusable(false);
                    searchView.setFocusable(false);
                    return true;
                 }else if (direction == View.FOCUS_LEFT) {
                    return false;
                }
                return true;
            }
        });
        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        // Read once from the inflated layout, before refreshPageData changes the padding, so it
        // stays the base value.
        paddingTop = recyclerView.getPaddingTop();
        recyclerView.setItemAnimator(null);
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        // On SETTLING, the first fling shows back-to-top for 3000 ms, increments the persisted tip
        // count and resumes image loading. On IDLE near the bottom, a waterfall always shows
        // back-to-top. A grid shows it only when the last visible position reaches totalnum - 1,
        // so the end of a loaded page is not enough. Example: totalnum 300 with 120 items loaded
        // stops at position 119, and no button appears.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recycler, int state) {
                if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (showScrollTip) {
                        showScrollTip = false;
                        showBackToTop(3000);
                        PrefsHelper.getInstance().putInt("key_retrieve_scroll_tip_count", ++scrollTipCount);
                    }

                    ImageLoader.scheduleResume();
                } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Within 50 px of the end: extent plus offset is at least range minus 50.
                    if (recycler.computeVerticalScrollExtent()
                            + recycler.computeVerticalScrollOffset() >= recycler.computeVerticalScrollRange() - 50) {
                        // 瀑布流在底部滑动停止时显示
                        if (isWaterfall) {
                            showBackToTopAndScheduleHide();
                        } else {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) recycler.getLayoutManager();
                            int lastCompleteVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                            int totalCount = getTotalCount();
                            if (totalCount > 0 && lastCompleteVisibleItemPosition >= (totalCount - 1)) {
                                showBackToTopAndScheduleHide();
                            }
                        }
                    }
                    // Image loading is reset only if the list is still idle 500 ms later, so a new
                    // fling in between keeps the current loading state.
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                // The outer scroll layout follows the list by the same dy and is clamped at 0.
                // Example: scrollY 30 with dy -50 calls scrollTo(0, 0) instead of going to -20.
                if (dy != 0) {
                    int currentY = scrollLayout.getScrollY();
                    if (currentY + dy < 0) {
                        scrollLayout.scrollTo(0, 0);
                    } else {
                        scrollLayout.scrollBy(0, dy);
                    }
                }
            }
        });

        recyclerView.setScrollChangeListener(new RecyclerViewExt.ScrollChangeListener() {
            @Override
            public void scrollChangeByItemsInserted(int start, int count, int dx, int dy) {
            }

            @Override
            public void scrollChangeByItemsRemoved(int start, int count, int dx, int dy) {
            }

            @Override
            public void scrollChangeByItemsChanged(int start, int count, int dx, int dy) {
            }
        });
        filterTitle = (TextView) findViewById(R.id.filter_title);
        filterPage = (FilterPage) findViewById(R.id.filterpage);
        backToTopButton = (ImageView) findViewById(R.id.back_to_top);
    }

    /**
     * Also clears backToTopShown, which refreshPageData, the page-scroll listener and BACK check
     * before calling this.
     */
    public void hideBackToTop() {
        backToTopShown = false;
        if (backToTopButton.getVisibility() != View.GONE) {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending timed hide and shows the button with duration -1, so no new hide is
     * scheduled. The button stays until hideBackToTop is called from a page scroll, a refresh or
     * BACK.
     */
    public void showBackToTopAndScheduleHide() {
        backToTopShown = true;
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(hideBackToTopRunnable);
        showBackToTop(-1);

    }

    /**
     * Only a positive duration schedules a hide; it does not cancel a hide scheduled earlier. It
     * does not set backToTopShown.
     */
    public void showBackToTop(long duration) {
        if (backToTopButton.getVisibility() != View.VISIBLE) {
            backToTopButton.setVisibility(View.VISIBLE);
        }

        if (duration > 0) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(hideBackToTopRunnable, duration);
        }
    }

    private Runnable hideBackToTopRunnable = new Runnable() {
        @Override
        public void run() {
            hideBackToTop();
        }
    };

    public void showLoadError(LoadingBar.LoadingState loadingState) {
        showLoadError(loadingState, false);
    }

    /**
     * Before initViews (rootView null), the whole content view is replaced by the standalone
     * no-data layout. Afterwards, the stub in the retrieve layout is inflated on first use and
     * only shown after that. isResetFilterPage chooses what the reload button does.
     */
    public void showLoadError(LoadingBar.LoadingState loadingState, boolean isResetFilterPage) {
        if (rootView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.no_load_data_layout, null);
            setContentView(noDataView);
            noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
            noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
            reloadButton = (TextView) noDataView.findViewById(R.id.reload);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (noDataView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub);
            noDataView = stub.inflate();
            noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
            noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
            reloadButton = (TextView) noDataView.findViewById(R.id.reload);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

        if (isResetFilterPage) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "reload filter page data");
                    reloadFilterData();
                }
            });
        }else{
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "reload data");
                    // An invalid tab list loads the tab JSON again, passing false after a parse
                    // failure and true otherwise. A valid tab list reloads page 0 of the current
                    // tab with the loading bar and the reload flag false.
                    if (isTabDataInvalid(tabObject)) {
                        if (loadingState == LoadingBar.LoadingState.INTERCEPT) {
                            loadTabData(false);
                        } else {
                            loadTabData(true);
                        }
                    } else {
                        loadPageData(currentTab.getAction_template(), 0, true, false);
                    }
                }
            });
        }

        // A parse failure takes priority over the network check, and any other failure on a
        // working network is reported as a timeout.
        if (loadingState == LoadingBar.LoadingState.INTERCEPT) {
            noDataTitle.setText(getResources().getString(R.string.net_intercept));
        }else if (!NetworkUtils.isNetworkAvailable()) {
            noDataTitle.setText(getResources().getString(R.string.networkdisable));
        } else {
            noDataTitle.setText(getResources().getString(R.string.connecttimeout));
        }
        reloadButton.requestFocus();
        // setupTabs shows indicatorContainer only when there is no filter tab, so with a filter
        // tab the tab strip itself decides the margin. The icon is pushed lower while that row is
        // visible.
        View layout = indicatorContainer;
        if(hasEduFilter){
            layout = tabIndicator;
        }
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) noDataIcon.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_314px), 0, 0);
            noDataIcon.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) noDataIcon.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_240px), 0, 0);
            noDataIcon.setLayoutParams(params);
        }
        if (!noDataShown) {
            noDataShown = true;
        }
    }

    public void showContent() {
        setContentVisible(true);
    }

    /**
     * Always hides the no-data view, but shows the list only when visible is true; false leaves
     * the list as it is.
     */
    public void setContentVisible(boolean visible) {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (visible && recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadFilterData() {
    }

    /**
     * Shows a loading bar whose timeout cancels both loaders and shows the error, and whose cancel
     * stops them and finishes the activity. The tab loader is created once and reused by
     * onNewIntent, and a load still running is cancelled before the new URL starts.
     */
    private void loadTabData(boolean showBar) {
        Log.d(TAG, "loadTabData");
        // Back to state 0, so a tab background may be loaded again once the new tab list arrives.
        backgroundState = 0;
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                if (pageLoader != null) {
                    pageLoader.cancel();
                }
                Log.d(TAG, "loadTabData onTimeoutListener");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError(loadingState);
                    }
                });
            }

            @Override
            public void onCancelListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                if (pageLoader != null) {
                    pageLoader.cancel();
                }
                finish();
            }
        });
        if (jsonLoader == null) {
            // 第一步先加载taburl
            jsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    Log.d(TAG, "loadTabData OnLoadStart");
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    // Returns false when the parsed tab list is null, lacks code "200" or has no
                    // items, and OnLoadEnd then gets a state other than SUCCESS.
                    Log.d(TAG, "loadTabData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                    try {
                        tabObject = JSON.parseObject(jsonStr, RetrieveTabObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingState = LoadingBar.LoadingState.INTERCEPT;
                    }
                    if (isTabDataInvalid(tabObject)) {
                        Log.e(TAG, "loadTabData OnLoadResult mTabJsonObj is invalid!");
                        return false;
                    }
                    return true;
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    // Only SUCCESS is handled; nothing else is done here for other state codes.
                    Log.d(TAG, "loader OnLoadEnd stateCode:" + stateCode);
                    if (stateCode == StateCode.SUCCESS) {

                        tabItems = tabObject.getData().getItems();
                        for(int i=0;i<tabItems.size();i++){
                            RetrieveTabData.RetrieveTabItem item = tabItems.get(i);
                            // Only the first tab with the education-filter template is recorded,
                            // because of the break.
                            if(TEMPLATE_EDUCATION_FILTER.equals(item.getAction_template())){
                                eduFilterIndex = i;
                                hasEduFilter = true;
                                eduFilterUrl = tabItems.get(i).getUrl();
                                break;
                            }
                        }
                        // initViews and setupTabs are both posted with runOnUiThread in this
                        // order, so the views exist before setupTabs uses them whether or not this
                        // runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initViews();
                            }
                        });
                        //重新设置当前tab
                        if (!TextUtils.isEmpty(defaultTabId)) {
                            for (int i = 0; i < tabItems.size(); i++) {
                                String tabId = tabItems.get(i).getContent_id();
                                if (defaultTabId.equals(tabId)) {
                                    tabIndex = i;
                                    selectedTab = i;
                                    break;
                                }
                            }
                        }
                        currentTab = tabItems.get(tabIndex);
                        pageUrl = currentTab.getUrl();
                        // A URL that already contains "version=" is taken as built; others pass
                        // through UrlBuilder.build once.
                        if (!pageUrl.contains("version=")) {
                            pageUrl = UrlBuilder.build(pageUrl);
                        }
                        //设置tab列表
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupTabs(tabObject);
                                if(hasEduFilter) {
                                    setupFilterAdapter();
                                } else {
                                    onFilterEmpty();
                                    onFilterHidden();
                                }
                            }
                        });
                        //加载当前tab的数据
                        try {
                            // Pauses the thread running this callback for 500 ms after the view
                            // setup is posted and before the page load starts; refreshing that
                            // page uses views created by initViews.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // showBar is false so no second loading bar is shown; the bar from
                        // loadTabData is dismissed in the page loader's OnLoadEnd. The showBar
                        // argument of this method is passed on as the reload flag.
                        loadPageData(currentTab.getAction_template(), 0, false, showBar);

                        //加载背景广告
                        loadBackgroundAd(tabObject.getData().getAd_id(), currentTab);
                        //预加载前后的数据
                        preloadAdjacentTabs(tabIndex);
                    }
                }
            });
        }
        // The same loader is reused, so a request still running is cancelled before the new URL
        // starts.
        if(jsonLoader.isLoading()){
            jsonLoader.cancel();
        }

        jsonLoader.loadUrl(tabUrl, showBar);
    }

    /**
     * A tab list is valid only with code "200", non-null data and at least one item; a null object
     * counts as invalid.
     */
    private boolean isTabDataInvalid(RetrieveTabObject tabJsonObj) {
        boolean invalid = false;
        if(tabJsonObj == null || "200".equals(tabJsonObj.getRetCode()) == false ||
                tabJsonObj.getData() == null || tabJsonObj.getData().getItems() == null || tabJsonObj.getData().getItems().size() <=0) {
            invalid = true;
        }
        return invalid;
    }

    /**
     * Builds the filter adapter only when the static eduFilterData is set; filterLayout must
     * already exist by then.
     */
    private void setupFilterAdapter(){
        if(eduFilterData != null) {
            EduFilterAdapter adapter = new EduFilterAdapter();
            adapter.setData(eduFilterData);
            filterLayout.setAdapter(adapter);
        }
    }



    private void loadPageData(final String urlTemplate, final int page, boolean showBar, final boolean needReload) {
        // Builds the final URL first. List templates get a page parameter through buildPageUrl,
        // while waterfall and education-person tabs use the tab URL. Any URL without "version="
        // goes through UrlBuilder.build, so keys match the URLs the loaders store in pageCache.
        String newUrl = pageUrl;
        Log.d(TAG, "==loadPageData pageUrl:" + pageUrl + ", template:" + urlTemplate + ", netPageIndex:" + page + ", infront:" + showBar);
        if (!TEMPLATE_WATERFALL.equals(urlTemplate) && !TEMPLATE_EDUCATION_PERSON.equals(urlTemplate)) {
            newUrl = PageUrlUtils.buildPageUrl(pageUrl, page);
            Log.d(TAG, "==loadPageData newUrl:" + newUrl);
            if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
                newUrl = UrlBuilder.build(newUrl);
            }
        }else {
            if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
                newUrl = UrlBuilder.build(newUrl);
            }
        }

        // On a cache hit the page is shown at once and a page load still running is cancelled, so
        // the cached data wins. For grid pages after the first, the cached data is appended to
        // pageData instead of replacing it.
        IRetrieveDataObject obj = pageCache.get(newUrl);
        if (obj != null) {
            Log.d(TAG, "==loadPageData pageUrl:" + newUrl + ", in cache!");
            if (TEMPLATE_WATERFALL.equals(urlTemplate) || TEMPLATE_EDUCATION_PERSON.equals(urlTemplate)) {
                pageData = obj;
            } else {
                if (page > 0) {
                    ((RetrieveListObject) pageData).getData().addAll(((RetrieveListObject) obj).getData());
                } else {
                    pageData = obj;
                }
            }
            if(pageLoader == null || !pageLoader.isLoading()) {

            } else {
                // 如果pageLoader正在加载中，那么就cancel，界面数据以pageCache为准。
                pageLoader.cancel();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reads the pageData field when the runnable runs, so it shows the latest
                    // value of the field at that time.
                    refreshPageData(pageData, page);
                }
            });
        } else {
            // 只有在出现加载框的情况下才可能被取消。
            if(showBar){
                // On timeout or cancel the page loader stops. For templates other than the filter
                // one, a failed first page shows the error view. A failed later page only resets
                // the counters, so the next bottom-out asks again. Example: page 2 times out, both
                // counters go to 0, and the next onBottomOut with 240 items computes page 2 again.
                LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onTimeoutListener() {
                        Log.d(TAG, "loadPageData onTimeoutListener");
                        if (pageLoader != null) {
                            pageLoader.cancel();
                        }
                        if(!TEMPLATE_EDUCATION_FILTER.equals(urlTemplate)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mRequestedPage <= 0) {
                                        showLoadError(loadingState);
                                    }else {
                                        mRequestedPage = 0;
                                        mLastItemCount = 0;
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelListener() {
                        Log.d(TAG, "loadPageData onCancelListener");
                        if (pageLoader != null) {
                            pageLoader.cancel();
                        }
                        if(!TEMPLATE_EDUCATION_FILTER.equals(urlTemplate)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mRequestedPage <= 0){
                                        showLoadError(loadingState);
                                    }else {
                                        mRequestedPage = 0;
                                        mLastItemCount = 0;
                                    }
                                }
                            });
                        }
                    }
                });
            }

            // Marks the URL as in flight, so preloadPageData does not start a second request for
            // it.
            if (!loadingUrls.contains(newUrl)) { //该URL数据没有在加载
                loadingUrls.add(newUrl);
            }
            //开始加载
            if(pageLoader == null) {
                // The observer is created once with the loader. It reads the template and page
                // from the loader, because the same loader serves every later call.
                pageLoader = new PageLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        loadingState = LoadingBar.LoadingState.INIT;
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "loadPageData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                        boolean isSuccess = true;
                        try {
                            // A waterfall waits for its missing floors (sync true, up to 8 s)
                            // before it is cached, so both the cached and the shown object carry
                            // the floor data that arrived in time.
                            if (TEMPLATE_WATERFALL.equals(pageLoader.getTemplate())) {
                                WaterfallDataObject pageObj = null;
                                try {
                                    pageObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (pageObj == null || !pageObj.isDataValid(null)) {
                                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    loadingUrls.remove(url);
                                    return false;
                                }
                                pageData = pageObj;
                                loadFloorData(pageObj, true, needReload);
                                pageCache.put(url, pageObj);
                            } else if (TEMPLATE_EDUCATION_PERSON.equals(pageLoader.getTemplate())) {
                                WaterfallDataObject pageObj = null;
                                try {
                                    pageObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (pageObj == null || !pageObj.isDataValid(null)) {
                                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    loadingUrls.remove(url);
                                    return false;
                                }
                                applyEducationHistory(pageObj);
                            } else {
                                RetrieveListObject pageObj = null;
                                try {
                                    pageObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                // An invalid list normally fails. The filter tab still accepts a
                                // response with code "200" and data as its page, so an empty
                                // filter result counts as a successful load.
                                if (pageObj == null || !pageObj.isDataValid(null)) {
                                    Log.e(TAG, "OnLoadResult RetrieveListObject is invalid!");
                                    loadingUrls.remove(url);
                                    // 筛选页的结果即使为空，只要返回正常也保留
                                    if(TEMPLATE_EDUCATION_FILTER.equals(pageLoader.getTemplate()) && pageObj != null && "200".equals(pageObj.getRetCode()) && pageObj.getData() != null ) {
                                        pageData = pageObj;
                                        return true;
                                    }else {
                                        return false;
                                    }
                                } else {

                                    // A later page is appended into pageData and is not cached on
                                    // its own; only page 0 is stored under its URL.
                                    if (pageLoader.getPage() > 0) {
                                        ((RetrieveListObject) pageData).getData().addAll(pageObj.getData());
                                    } else {
                                        pageData = pageObj;
                                        pageCache.put(url, pageObj);
                                    }
                                }
                            }
                            loadingUrls.remove(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isSuccess = false;
                        }
                        return isSuccess;
                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public void OnLoadEnd(final StateCode stateCode) {
                        Log.d(TAG, "loadPageData OnLoadEnd stateCode:" + stateCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBar.getInstance().dismiss();
                                if (stateCode == StateCode.SUCCESS && !pageLoader.isCancelled()) {
                                    refreshPageData(pageData, pageLoader.getPage());
                                }else if(TEMPLATE_EDUCATION_FILTER.equals(pageLoader.getTemplate())){
                                    refreshPageData(null, 0);
                                }
                            }
                        });
                    }

                });
            }

            if (pageLoader.isLoading()) {
                pageLoader.cancel();
            }
            pageLoader.setTemplate(currentTab.getAction_template());
            pageLoader.setPage(page);
            pageLoader.loadUrl(newUrl, needReload);
        }
    }

    /**
     * Reads play history JSON from PlayHistoryDao; an empty string or a parse failure gives an
     * empty list. Only the first row styled "education_history" gets the list as local data, and
     * the page becomes pageData.
     */
    private void applyEducationHistory(IRetrieveDataObject pageObj) {

        FavHistoryInfo historyInfo = null;
        String historyJson = PlayHistoryDao.getInstance().getHistoryJson();

        if(!TextUtils.isEmpty(historyJson)) {
            try {
                historyInfo = JSON.toJavaObject(JSON.parseObject(historyJson), FavHistoryInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<RecommendFloorData.MediaData> dataList = new ArrayList<>();
        if(historyInfo != null && historyInfo.getData() != null) {
            dataList = historyInfo.getData();
        }
        WaterfallDataObject obj = (WaterfallDataObject) pageObj;
        for (int i=0;i<obj.getRowCount();i++){
            if ("education_history".equals(obj.getData().getRows().get(i).getStyle_template())) {
                obj.getData().getRows().get(i).setLocalData(dataList);
                break;
            }
        }
        pageData = obj;
    }


    /**
     * 加载瀑布流中未提供数据的楼层
     * @param obj 瀑布流
     * @param sync 是否同步
     */
    private void loadFloorData(WaterfallDataObject obj, boolean sync,boolean needReload) {
        // Rows without a floor index are numbered in order, counting only those rows. Example:
        // indexes -1, 5, -1 become 0, 5, 1.
        Log.d(TAG, "loadFloorData sync:" + sync);
        List<WaterfallRowObject> syncFloors = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        if (obj.getData() == null || obj.getData().getRows() == null) {
            return ;
        }
        Iterator<WaterfallRowObject> it = obj.getData().getRows().iterator();
        if (it != null) {
            int flooridx = 0;
            while (it.hasNext()) {
                WaterfallRowObject rowObj = it.next();
                if (rowObj.getFlooridx() < 0) {
                    rowObj.setFlooridx(flooridx ++);
                }
                // A row with a URL but no data is filled from retrieveCache when its URL is there.
                // Otherwise it is removed from the row list and queued for loading once per URL. A
                // later row with the same URL is removed but not queued.
                if (!TextUtils.isEmpty(rowObj.getUrl()) && (rowObj.getData() == null || rowObj.getData().size() <= 0)) {
                    String url = rowObj.getUrl();
                    // The URL with the page-size parameter is written back to the row, so later
                    // passes and the cache lookup use the same URL.
                    if (-111 == rowObj.getBlock_id()) {
                        url = PageUrlUtils.withPageSize(url);
                        rowObj.setUrl(url);
                        Log.d(TAG, "like fix page size url:" + url);
                    }
                    if (!url.contains("version=")) {
                        url = UrlBuilder.build(url);
                    }

                    RetrieveListObject listObj = retrieveCache.get(url);
                    if (listObj == null) {
                        it.remove();
                        if (!urls.contains(url)) {
                            urls.add(url);
                            syncFloors.add(rowObj);
                        }
                    } else {
                        Log.d(TAG, "loadFloorData in cache");
                        rowObj.setData(listObj.getData());
                    }
                }
            }
        }
        // Returns without a request when every row already has data or was filled from
        // retrieveCache.
        if (urls.size() <= 0) {
            Log.d(TAG, "loadFloorData no floor need load data!");
            return;
        }
        // A latch exists only in sync mode. The observer gets the live row list, the queued rows
        // and the latch. A wait that times out after 8 s or is interrupted is printed and the
        // method returns, leaving the rest to arrive later.
        final CountDownLatch syncSignal = sync ? new CountDownLatch(1) : null;
        FloorJsonObserver floorJsonObserver = new FloorJsonObserver(obj.getData().getRows(), syncFloors, syncSignal);
        floorJsonObserver.setRetrieveMap(retrieveCache);
        JsonLoader loader = new JsonLoader(floorJsonObserver);

        loader.loadUrls(urls.toArray(new String[0]), needReload);
        if (sync) {
            try {
                syncSignal.await(8, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用加载到的数据刷新列表
     * @param pageObject
     * @param netPageIndex
     */
    private void refreshPageData(IRetrieveDataObject pageObject, int netPageIndex) {
        // Shared by cache hits and loader completions. It is skipped while the filter page is
        // open. On page 0 of a tab list with a filter tab, descendant focus is blocked and the
        // list scrolls to the top; a post 500 ms later lets focus back in.
        Log.d(TAG, "refreshPageData");

        // 筛选页打开时，切换tab后暂不要刷新数据
        if(filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
            return;
        }

        if (backToTopShown) {
            hideBackToTop();
        }
        if(hasEduFilter && netPageIndex == 0) {
            rootView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            resetScrollPosition();
        }

        // While the no-data view is showing, focus goes back to the tab strip if it does not
        // already have it.
        if (!tabIndicator.hasFocus() && (noDataView != null && noDataView.getVisibility() == View.VISIBLE)){
            tabIndicator.requestFocus();
        }

        int paddingTop = this.paddingTop;
        // The filter layout shows only on the filter tab and only when it has data; its height is
        // added to the top padding so the list starts below it.
        if(hasEduFilter && filterLayout != null) {
            if(selectedTab == eduFilterIndex && filterLayout.hasValidData()) {
                filterLayout.setVisibility(View.VISIBLE);
                paddingTop += filterLayout.getHeight();

            } else {
                filterLayout.setVisibility(View.INVISIBLE);
            }
        }
        // When emptyLayout exists, null data shows the retrieval error text and invalid data shows
        // the no-result text, and the method returns. Without emptyLayout, only null data stops
        // here, through showLoadError.
        if(emptyLayout != null){
            if(pageObject == null || pageObject.isDataValid(null) == false) {
                if(pageObject == null){
                    emptyText.setText(getResources().getString(R.string.retrieval_error));
                } else {
                    emptyText.setText(getResources().getString(R.string.retrieval_no_result));
                }
                recyclerView.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                if(filterLayout.getVisibility() == View.VISIBLE && !filterLayout.hasFocus() && filterLayout.getSelectedItemCount() > 0) {
                    emptyLayout.requestFocus();
                }
                return;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            if (pageObject == null) {
                rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                showLoadError(loadingState);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
        }

        showContent();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The waterfall adapter and layout manager (12 spans) are created once and reused. If the
        // list has no adapter, the layout manager, decoration and adapter are set. If it already
        // shows this adapter, it is notified. If it shows the grid adapter, everything is swapped
        // over.
        if (pageObject.isWatefall()) {

            isWaterfall = true;
            WaterfallDataObject waterfallDataObject = (WaterfallDataObject) pageObject;
            if (waterfallAdapter == null) {
                waterfallAdapter = new EducationHistoryAdapter(this, WaterfallDataObject.class, MediaExtend.class);
                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                waterfallAdapter.setOnItemClickListener(this);
                waterfallAdapter.setOnFocusChangeListener(this);
            }

            if (waterfallLayoutManager == null) {
                waterfallLayoutManager = new WaterfallLayoutManager(this, 12);
                waterfallLayoutManager.setAnimationDuration(500);

                waterfallLayoutManager.setSpanSizeLookup(new AbstractWaterfallAdapter.SpanSizeLookup(waterfallAdapter, waterfallLayoutManager));
                waterfallLayoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
                waterfallLayoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
                    // Exposure report for the visible range. Each item with an stp that has not
                    // been reported adds "template:id:stp_", where id is the topic id for topic
                    // templates and the media id otherwise, and the item is then marked as
                    // reported. When the row title changes, the buffer for the previous row is
                    // sent. Example: two new items in row A and one in row B send one report for A
                    // and then one for B.
                    @Override
                    public void itemShowPosition(int fromPosition, int endPosition) {
                        if (!RetrieveActivity.this.isFinishing()) {
                            String lastRowTitle = null;
                            StringBuffer buffer = new StringBuffer();
                            Log.d("jdoe", "fromPosition:"+fromPosition+", endPosition:"+endPosition);
                            for (int i = fromPosition; i <= endPosition; i++) {
                                if (!waterfallAdapter.isSectionHeaderPosition(i)){
                                    int sectionIndex = waterfallAdapter.getSectionForPosition(i);
                                    int positionInSection = waterfallAdapter.getPositionWithInSection(i);

                                    WaterfallRowObject section = waterfallAdapter.getDataForSection(sectionIndex);
                                    if (section == null || section.getData() == null || positionInSection >= section.getData().size()) {
                                        // A section or item that cannot be found stops the scan,
                                        // and anything gathered so far in this pass is not sent.
                                        return;
                                    }
                                    MediaExtend mediaExtend = section.getData().get(positionInSection);
                                    if (!TextUtils.isEmpty(mediaExtend.getStp())) {
                                        if (lastRowTitle != null && !lastRowTitle.equals(section.getTitle())) {
                                            String stps = buffer.toString();
                                            if (!TextUtils.isEmpty(stps)) {
                                                ClickReportInfo.getInstance().setLevel2(getCurrentTabName());
                                                ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "0", lastRowTitle, stps);
                                            }
                                            buffer = new StringBuffer();
                                        }
                                        ClickReportInfo.getInstance().setChannelCode(mediaExtend.getSource());
                                        lastRowTitle = section.getTitle();
                                        if (!mediaExtend.isRecommendShow()) {
                                            String actionTemplate = mediaExtend.getAction_template();
                                            buffer.append(actionTemplate);
                                            buffer.append(":" + (MediaConstant.isTopicType(actionTemplate) ? mediaExtend.getTopic_id() : mediaExtend.getMedia_id()));
                                            buffer.append(":" + mediaExtend.getStp() + "_");
                                            mediaExtend.setRecommendShow(true);
                                        }
                                    }
                                }
                            }
                            String stps = buffer.toString();
                            if (!TextUtils.isEmpty(stps)) {
                                ClickReportInfo.getInstance().setLevel2(getCurrentTabName());
                                ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "0", lastRowTitle, stps);
                            }
                        }
                    }
                });
            }
            if (waterfallDecoration == null) {
                waterfallDecoration = new WaterfallItemDecoration();
            }
            // Top padding includes the filter layout height when shown; the bottom uses the
            // waterfall's own value.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(),
                    ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px));
            waterfallAdapter.setData(waterfallDataObject);
            waterfallAdapter.setTabTitle(getCurrentTabName());
            TemplateFilterHelper.addFiltersForLayoutManager(waterfallAdapter, waterfallLayoutManager);
            if (adapter == null) {
                recyclerView.setLayoutManager(waterfallLayoutManager);
                recyclerView.removeItemDecoration(gridDecoration);
                recyclerView.addItemDecoration(waterfallDecoration);
                recyclerView.setAdapter(waterfallAdapter);
            } else  {
                if (adapter == waterfallAdapter) {
                    waterfallAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setLayoutManager(waterfallLayoutManager);
                    recyclerView.removeItemDecoration(gridDecoration);
                    recyclerView.addItemDecoration(waterfallDecoration);
                    recyclerView.swapAdapter(waterfallAdapter, false);
                }
            }
            // Starts exposure reports for the bound waterfall; switchTab, resetViews and onDestroy
            // stop them.
            waterfallLayoutManager.startItemShowReport();
        } else {
            isWaterfall = false;
            RetrieveListObject retrieveObject = (RetrieveListObject) pageObject;
            if (gridAdapter == null) {
                gridAdapter = new RetrieveAdapter(this, -1, columnCount);
                gridAdapter.setOnItemClickListener(this);
                gridAdapter.setOnFocusChangeListener(this);
            }

            // Horizontal posters use 4 spans and 8 items per screen page, vertical ones 6 and 12,
            // each with its own bottom padding. A reused layout manager is updated in place.
            if (gridLayoutManager == null) {
                if(retrieveObject.isHorizontal()) {
                    gridLayoutManager = new RetrieveGridLayoutManager(this, 4, 8);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                } else {
                    gridLayoutManager = new RetrieveGridLayoutManager(this, 6, 12);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }
                gridLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
                    @Override
                    public void onBottomOut(View view, int lastItemCount) {
                        Log.d(TAG, "onBottomOut focused:" + view + ", itemCount:" + lastItemCount);
                        if(lastItemCount != mLastItemCount){
                            mLastItemCount = lastItemCount;

                            int page = (lastItemCount - 1) / RETRIEVE_NET_PAGE_SIZE + 1; // 1 based
                            if (page != mRequestedPage && page < getTotalPages()) {
                                mRequestedPage = page;
                                // No loading bar for later pages; a failure leaves the counters as
                                // they are until the next bottom-out with a new count.
                                loadPageData(currentTab.getAction_template(), page, false, true);
                            }
                        }
                    }
                });
                gridLayoutManager.setScrollBottomOffset(ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
            } else {
                if(retrieveObject.isHorizontal()) {
                    gridLayoutManager.setSpanCount(4);
                    gridLayoutManager.setItemCountPerPage(8);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                } else {
                    gridLayoutManager.setSpanCount(6);
                    gridLayoutManager.setItemCountPerPage(12);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }
            }
            if (gridDecoration == null) {
                gridDecoration = new GridItemDecoration();
            }
            gridAdapter.setData(retrieveObject);
            // A newly bound grid starts at page 0, so both paging counters are reset.
            if (adapter == null) {
                mLastItemCount = 0;
                mRequestedPage = 0;
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(waterfallDecoration);
                recyclerView.addItemDecoration(gridDecoration);
                recyclerView.setAdapter(gridAdapter);
            } else  {
                if (adapter == gridAdapter) {
                    if (netPageIndex > 0) {
                        // Each later page is appended at mLastItemCount; the inserted count is
                        // what the adapter now holds beyond it.
                        gridAdapter.notifyItemRangeInserted(mLastItemCount, gridAdapter.getItemCount() - mLastItemCount);
                    }else {
                        // A new page 0 on the same adapter starts paging again and redraws
                        // everything.
                        mLastItemCount = 0;
                        mRequestedPage = 0;
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    mLastItemCount = 0;
                    mRequestedPage = 0;
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.removeItemDecoration(waterfallDecoration);
                    recyclerView.addItemDecoration(gridDecoration);
                    recyclerView.swapAdapter(gridAdapter, false);
                }
            }
        }
        // The page-scroll listener is set again on each refresh. Any page scroll hides back-to-top
        // if it is showing.
        final IGridLayoutManager unifiedLayoutManager = (IGridLayoutManager) recyclerView.getLayoutManager();
        if (unifiedLayoutManager != null) {
            unifiedLayoutManager.setOnPageScrollListener(new IGridLayoutManager.OnPageScrollListener() {
                @Override
                public void onPageScroll(int lastVisiblePage, int page) {
                    if (backToTopShown) {

                        hideBackToTop();
                    }
                }
            });
        }

        // 500 ms later, focus into the list is allowed again after it was blocked above. Focus
        // moves down into the list only when the filter layout is shown, not focused and has a
        // selection.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(hasEduFilter && netPageIndex == 0) {
                    rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    if(filterLayout != null && filterLayout.getVisibility() == View.VISIBLE && !filterLayout.hasFocus() && filterLayout.getSelectedItemCount() > 0) {
                        recyclerView.requestFocus(View.FOCUS_DOWN);
                    }
                }
            }
        }, 500);
    }

    /**
     * totalnum as reported by the server for a grid tab; 0 for a waterfall or when nothing is
     * loaded.
     */
    public int getTotalCount() {
        if (pageData == null || !(pageData instanceof RetrieveListObject)) {
            return 0;
        }
        RetrieveListObject listObj = (RetrieveListObject) pageData;
        return listObj.getTotalnum();
    }


    /**
     * Rounds up with integer division. Example: totalnum 121 gives 120 / 120 + 1 = 2, and 120
     * gives 1. totalnum 0 gives -1 / 120 + 1 = 1, because Java division truncates towards zero.
     */
    public int getTotalPages() {
        if (pageData == null || !(pageData instanceof RetrieveListObject)) {
            return 0;
        }
        RetrieveListObject listObj = (RetrieveListObject) pageData;
        return (listObj.getTotalnum() - 1) / RETRIEVE_NET_PAGE_SIZE + 1;
    }

    /**
     * Any exception thrown while reading the name, for example with no tab list or with
     * selectedTab -1, is caught and null is returned.
     */
    public String getCurrentTabName() {
        String name;
        try {
            name = tabObject.getData().getItems().get(selectedTab).getName();
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        }
        return name;
    }


    /**
     * Returns true only when a request was started. It skips tabs already cached and
     * education-person tabs. A URL already in pageCache only marks the tab as cached, and a URL
     * already in flight is skipped. The URL is built as loadPageData builds page 0, so the cache
     * keys match.
     */
    private boolean preloadPageData(int tabPos) {
        Log.d(TAG, "doPreloadPageData tabPos:" + tabPos);
        if (cachedTabs.contains(tabPos)) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " has cached!");
            return false;
        }

        String newUrl;
        RetrieveTabData.RetrieveTabItem tab = tabItems.get(tabPos);
        if (tab != null) {
            newUrl = tab.getUrl();
            if(TEMPLATE_WATERFALL.equals(tab.getAction_template())) {
                if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
                    newUrl = UrlBuilder.build(newUrl);
                }
            } else if(!TEMPLATE_EDUCATION_PERSON.equals(tab.getAction_template())){
                newUrl = PageUrlUtils.buildPageUrl(newUrl, 0);
                Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " newUrl:" + newUrl);
                if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
                    newUrl = UrlBuilder.build(newUrl);
                }
            } else {
                return false;
            }

            if (pageCache.get(newUrl) != null) {
                Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is cached, pageurl:" + newUrl);
                cachedTabs.add(tabPos);
                return false;
            } else if (loadingUrls.contains(newUrl)) { //该URL数据正在加载
                Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is loading, pageurl:" + newUrl);
                return false;
            }

            loadingUrls.add(newUrl);
            JsonLoader.loadWith(newUrl, new PageLoadObserver(tabPos, tab.getAction_template()));
            return true;
        }
        return false;
    }

    /**
     * Skipped on low memory. It preloads up to two tabs after the current one and one before.
     * Example: six tabs with current 4 preloads 5 (the only one after) and then 3.
     */
    private void preloadAdjacentTabs(int currentTabIndex) {
        if(lowMemory) return;
        if (tabItems != null && tabItems.size() > 0) {
            int preloadCount = 2;
            for (int i = currentTabIndex + 1, count = 0; i < tabItems.size() && count < preloadCount; i++, count++) {
                preloadPageData(i);
            }
            if (currentTabIndex - 1 >= 0) {
                preloadPageData(currentTabIndex - 1);
            }
        }
    }

    /**
     * Returns 0 for an empty or unparsable string. A color that parses to 0 cannot be told apart
     * from a failure, and callers treat 0 as no color.
     */
    private int parseColorSafe(String colorStr) {
        int bgColor = 0;
        if (!TextUtils.isEmpty(colorStr))  {
            try {
                bgColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bgColor;
    }

    /**
     * Set once in onCreate from NetworkUtils.isLowMemory and read by the preload and background
     * methods.
     */
    private boolean lowMemory = false;
    // 背景状态。0初始状态，1加载广告背景中，2广告背景加载回来且成功，3广告背景加载不成功，准备加载tab背景。
    private int backgroundState = 0;

    /**
     * With an ad id, the state becomes 1 while the ad loads. A null ad or a null bitmap sets 3 and
     * falls back to the tab background. A bitmap sets 2 and is shown on the main thread. Without
     * an ad id, the state is 0 and the tab background loads.
     */
    private void loadBackgroundAd (String ap, final RetrieveTabData.RetrieveTabItem tabItem) {
        if(lowMemory) return;

        Log.d(TAG, "loadBackgroundAd ap:" + ap);
        if (!TextUtils.isEmpty(ap)) {
            backgroundState = 1;
            BackgroundAdLoader.loadAdResource(ap, new BackgroundAdLoader.AdLoadCallback() {
                @Override
                public void OnLoadResult(AdItemBean adItem) {
                    if (adItem != null) {
                        BackgroundAdLoader.loadAdImage(adItem, new BackgroundHelper.LoadBackgroudCallback() {
                            @Override
                            public void onResetDefaultBackground() {

                            }

                            @Override
                            public void onLoadResult(final String url, final Bitmap bgImgBitmap, final int bgColor) {
                                Log.d(TAG, "loadBackgroundAd onLoadResult bgImgBitmap:" + bgImgBitmap + ", bgColor:" + bgColor);
                                if(bgImgBitmap == null) {
                                    backgroundState = 3;
                                    loadBackgroundImage(tabItem);
                                } else {
                                    backgroundState = 2;
                                    GlobalApplication.getInstance().postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bgImgBitmap != null && !bgImgBitmap.isRecycled()) {
                                                // With a non-zero color, the bitmap goes into
                                                // scrollBg over a window of that color; otherwise
                                                // the bitmap itself becomes the window background
                                                // and scrollBg is cleared.
                                                if (bgColor != 0) {
                                                    scrollBg.setVisibility(View.VISIBLE);
                                                    scrollBg.setImageDrawable(new BitmapDrawable(getResources(), bgImgBitmap));
                                                    getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
                                                } else {
                                                    scrollBg.setVisibility(View.GONE);
                                                    scrollBg.setImageDrawable(null);
                                                    getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bgImgBitmap));
                                                }
                                            } else {
                                                Log.e(TAG, "loadBackgroundImage bitmap isRecycled");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        backgroundState = 3;
                        loadBackgroundImage(tabItem);
                    }
                }
            });
        } else {
            backgroundState = 0;
            loadBackgroundImage(tabItem);
        }
    }

    private void loadBackgroundImage (RetrieveTabData.RetrieveTabItem tabItem) {
        // Needs both an image and a non-zero color. If the tab lacks either, the tab list's values
        // are used; if those lack either, the background is reset. Example: a tab with an image
        // but an empty color parses to 0 and falls back to the list's values.
        if(lowMemory) return;
        String bgImg = tabItem.getBg_img();
        int bgColorInt = parseColorSafe(tabItem.getBg_color());
        Log.d(TAG, "loadBackgroundImage page bgImg:" + bgImg + ", bgColorInt:" + bgColorInt);
        if (TextUtils.isEmpty(bgImg) || bgColorInt == 0) {
            bgImg = tabObject.getData().getBg_img();
            bgColorInt = parseColorSafe(tabObject.getData().getBg_color());
            Log.d(TAG, "loadBackgroundImage tab bgImg:" + bgImg + ", bgColorInt:" + bgColorInt);
            if (TextUtils.isEmpty(bgImg) || bgColorInt == 0) {
                resetBackground();
                return;
            }
        }

        // bgImageUrl is set to the URI reported by the loader, so asking for the image already
        // shown returns at once.
        if (TextUtils.equals(bgImageUrl, bgImg)) {
            Log.d(TAG, "bg image is show currently, return");
            return;
        }
        final int color = bgColorInt;
        ImageLoader.loadBitmap(bgImg, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                Log.d(TAG, "loadServerBgImage onLoadingComplete");
                bgImageUrl = imageUri;
                GlobalApplication.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cross-fades from the last shown background, or the previous one if none,
                        // over 500 ms, or from a transparent layer when there is neither.
                        if (mCurrentBgDrawable != null) {
                            backgroundLayers[0] = mCurrentBgDrawable;
                        } else {
                            backgroundLayers[0] = mPreviousBgDrawable != null ? mPreviousBgDrawable : new ColorDrawable(Color.TRANSPARENT);
                        }
                        mCurrentBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                        backgroundLayers[1] = mCurrentBgDrawable;
                        final TransitionDrawable transitionDrawable = new TransitionDrawable(backgroundLayers);
                        scrollBg.setVisibility(View.VISIBLE);
                        scrollBg.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(500);
                        // The window color shows beneath and around the image in scrollBg.
                        getWindow().setBackgroundDrawable(new ColorDrawable(color));
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri) {
                super.onLoadingFailed(imageUri);
                // A failed image load puts the default background back through resetBackground.
                resetBackground();
            }
        });
    }

    private void setupTabs(RetrieveTabObject obj) {
        // A non-empty commodity id hides the search view, even when the intent asked for it.
        String id = obj.getData().getCommodity_id();
        if (!TextUtils.isEmpty(id)) {
            showSearch = false;
        }
        tabIndicator.setVisibility(View.VISIBLE);
        tabAdapter = new RetrieveTabAdapter();
        tabAdapter.setData(obj);
        tabIndicator.setAdapter(tabAdapter, tabIndex);
        // Posted so it runs after the adapter is set. Focus moves to the tabs, and the button row
        // is shown only when there is no filter tab.
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                tabIndicator.requestFocus();
                //设置筛选和搜索按钮显示属性
                if(!hasEduFilter) {
                    if (showFilterButton) {
                        filterButton.setVisibility(View.VISIBLE);
                    } else {
                        filterButton.setVisibility(View.GONE);
                    }
                    if (showSearch) {
                        searchView.setVisibility(View.VISIBLE);
                        listTabSeparateLine.setVisibility(View.VISIBLE);
                    } else {
                        searchView.setVisibility(View.GONE);
                        listTabSeparateLine.setVisibility(View.GONE);
                    }
                    indicatorContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onFilterEmpty() {
    }

    private void onFilterHidden() {
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // Every key down pushes the sleep message back by 120000 ms (two minutes) and wakes the
        // list.
        if(action == KeyEvent.ACTION_DOWN){
            sendDelayedMessage(1001, 120000);
            setSleepMode(false);
        }

        // BACK in test mode gets the default handling. With the tabs visible, BACK first scrolls
        // to the top and hides back-to-top. From the tabs, tabIndicator.reset() returning false
        // passes BACK on to the default handling. On a filter tab list, BACK is swallowed while
        // the filter layout animates, otherwise resets it and focuses the tabs. From the list BACK
        // focuses the tabs; from the buttons it also hides the filter page and resets the tabs.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            if (AppConfig.testMode) {
                return super.dispatchKeyEvent(event);
            }
            if (tabIndicator != null && tabIndicator.getVisibility() == View.VISIBLE) {
                resetScrollPosition();
                hideBackToTop();
                if (tabIndicator.hasFocus()) {
                    if (!tabIndicator.reset()) {
                        handled = super.dispatchKeyEvent(event);
                    }
                    return handled;
                }
                if(hasEduFilter) {
                    Log.d(TAG, "dispatchKeyEvent back press");
                    if(filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
                        if(filterLayout.isRunScrollAnimator()) {
                            return handled;
                        } else {
                            filterLayout.reset();
                        }
                    }
                    tabIndicator.requestFocus();
                    return handled;
                }
                if (!searchView.hasFocus() && !filterButton.hasFocus()) {
                    tabIndicator.requestFocus();
                    return handled;
                } else {
                    if(filterPage.getVisibility() == View.VISIBLE) {
                        filterPage.setVisibility(View.INVISIBLE);
                    }
                    tabIndicator.reset();
                    tabIndicator.requestFocus();
                    return handled;
                }
            }
        }
        // Up and down are offered to the visible filter layout first; markKeyEvent returning true
        // consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
            if(filterLayout.markKeyEvent()){
                return handled;
            }
        }

        // While the filter page is open, DOWN from a button moves focus into it and swaps the tab
        // strip for the filter title. BACK restores the button focus and the tab strip. RIGHT on
        // the filter button goes back to the tabs.
        if(action == KeyEvent.ACTION_DOWN && filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (filterButton.isFocused() || searchView.isFocused())) {
                tabIndicator.setVisibility(View.INVISIBLE);
                filterTitle.setVisibility(View.VISIBLE);
                filterPage.requestFocus();
                View currentItem = filterPage.getFocusView();
                if (currentItem != null) {
                    currentItem.setSelected(true);
                }
                NetworkUtils.notifyFocusEvent(2, filterPage);
                return handled;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                View currentItem = filterPage.getFocusView();
                if (currentItem != null) {
                    currentItem.setBackgroundDrawable(null);
                }
                filterButton.setFocusable(true);
                searchView.setFocusable(true);
                filterButton.requestFocus();
                if (filterTitle.getVisibility() == View.VISIBLE) {
                    filterTitle.setVisibility(View.GONE);
                    tabIndicator.setVisibility(View.VISIBLE);
                }

                return handled;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && filterButton.isFocused()) {
                tabIndicator.requestFocus();
                return handled;
            }
        }

        handled = super.dispatchKeyEvent(event);
        // Keys nobody handled shake the root view, but not while the tabs hold focus or the list
        // is flinging.
        if (!handled) {
            if  ((tabIndicator == null || !tabIndicator.hasFocus()) && (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING)) {
                ZoomAnimations.shakeOnKey(rootView, event);
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            Log.i(TAG, "KEYCODE_MENU onKeyUp");
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(mTimeObserver);
    }

    /**
     * Acts only when there is no filter tab and the filter button is visible. It scrolls to the
     * top, focuses the filter button and, if the filter page is closed, hides the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowFilterPageEvent event) {
        Log.d(TAG, "ShowFilterPageEvent called");
        if (!hasEduFilter && filterButton != null && filterButton.getVisibility() == View.VISIBLE) {
            resetScrollPosition();
            filterButton.setFocusable(true);
            searchView.setFocusable(true);
            filterButton.setSelected(true);
            filterButton.requestFocus();
            if (filterButton.getVisibility() == View.VISIBLE && filterPage.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                setContentVisible(false);
                reloadFilterData();
            }
            hideBackToTop();
        }
    }

    /**
     * Puts the outer scroll layout and the list back at the top together, since onScrolled keeps
     * them in step.
     */
    private void resetScrollPosition() {
        if (scrollLayout.getScrollY() != 0) {
            scrollLayout.scrollTo(0, 0);
        }
        if(recyclerView != null) {
            recyclerView.clearScrollState();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * An IllegalStateException thrown by the default back handling is caught, and the activity
     * finishes directly.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(mTimeObserver);
        // Restarts the two-minute sleep countdown and wakes the list each time the activity
        // resumes.
        sendDelayedMessage(1001, 120000);
        setSleepMode(false);
    }

    @Override
    protected void onDestroy() {
        // Empties the page cache, cancels both loaders and pending handler messages, unregisters
        // from EventBus and the timer, and stops exposure reports.
        super.onDestroy();
        pageCache.evictAll();
        if (jsonLoader != null) {
            jsonLoader.cancel();
        }
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(mTimeObserver);
        getWindow().setBackgroundDrawable(null);
        if (waterfallLayoutManager != null) {
            waterfallLayoutManager.stopItemShowReport();
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder baseViewHolder, boolean focusChange) {
        Log.d(TAG, "onFocusChange view:" + view + ", hasFocus:" + focusChange);
        // Holders of view type 5001 or 5003 are cast to MediaItemHolder2 and receive the focus
        // change.
        int itemType = baseViewHolder.getItemViewType();
        if (itemType == 5001 || itemType == 5003) {
            ((MediaItemHolder2) baseViewHolder).onFocusChange(focusChange);
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        Log.d(TAG, "onItemClick view:" + view + ", position:" + position);
        // Without a network, only a toast is shown. Otherwise the report fields are set, with the
        // position inside its row and the row label for a waterfall. The bound data then picks the
        // action: a MediaExtend is opened directly, MediaData is copied into a new MediaExtend
        // with four fields, and a List opens the selected poster of a CyclePosterItem.
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
        }else {
            ClickReportInfo.getInstance().setLevel2(getCurrentTabName());
            ClickReportInfo.getInstance().setAddr(String.valueOf(position));
            ClickReportInfo.getInstance().setPlayType("7");
            if (viewHolder instanceof MediaItemHolder) {
                if (isWaterfall) {
                    ClickReportInfo.getInstance().setFloor1(((MediaItemHolder) viewHolder).getLabelText());
                    ClickReportInfo.getInstance().setAddr("" + waterfallAdapter.getPositionWithInSection(position));
                }
                Object boundData = ((MediaItemHolder) viewHolder).getBoundData();
                if (boundData instanceof MediaExtend) {
                    MediaClickHelper.doMediaClick(this, (MediaExtend) boundData, 3);
                } else if (boundData instanceof RecommendFloorData.MediaData) {
                    RecommendFloorData.MediaData mediaData = (RecommendFloorData.MediaData) boundData;
                    MediaExtend mediaExtend = new MediaExtend();
                    mediaExtend.setAction_template(mediaData.getAction_template());
                    mediaExtend.setMedia_id(mediaData.getMedia_id());
                    mediaExtend.setTopic_id(mediaData.getTopic_id());
                    mediaExtend.setMtype(mediaData.getMtype());
                    MediaClickHelper.doMediaClick(this, mediaExtend, 3);
                } else if (boundData instanceof List) {
                    if (viewHolder instanceof CyclePosterItem) {
                        ((CyclePosterItem) viewHolder).openSelected(this);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged, newConfig:" + newConfig);
        // Only records the new language; no views are rebuilt.
        String curLanguage = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(curLanguage) && !curLanguage.equals(language)) {
            Log.i(TAG, "onConfigurationChanged, change language");
            language = curLanguage;
        }
    }

    /**
     * Reserves each holder's focus padding on the right and bottom of grid items, plus 10px more
     * at the bottom when AppType.isOrangeChildren() is true.
     */
    public static class GridItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);
            outRect.right = holder.getFocusPadding().right;
            outRect.bottom = holder.getFocusPadding().bottom;
            if (AppType.isOrangeChildren()) {
                outRect.bottom += ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            }
        }
    }

    /**
     * Reserves each holder's focus padding on the right and bottom of waterfall items, with no
     * extra spacing.
     */
    public static class WaterfallItemDecoration extends RecyclerView.ItemDecoration{


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);
            outRect.right = holder.getFocusPadding().right;
            outRect.bottom = holder.getFocusPadding().bottom;
        }
    }

    /**
     * Removes a pending message with the same what before sending, so each call restarts the
     * countdown. It does nothing until handler exists.
     */
    public void sendDelayedMessage(int what, long time) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, time);
        }
    }

    /**
     * Forwards the sleep flag to the list; before initViews there is no list and the call does
     * nothing.
     */
    private void setSleepMode(boolean isSleep) {
        if (recyclerView != null) {
            recyclerView.setSleepMode(isSleep);
        }
    }
}
