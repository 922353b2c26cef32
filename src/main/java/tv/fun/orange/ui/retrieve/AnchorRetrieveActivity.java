/*
 * Shows a tabbed browse screen: a tab list fetched from an intent-supplied URL across the top, and
 * below it a RecyclerView that renders the selected tab either as a sectioned waterfall or as a
 * paged grid list. onCreate and onNewIntent read the intent and call loadTabData, which parses the
 * tabs, picks the start tab, posts bindTabs and calls loadPageData, whose result lands in
 * currentData and is drawn by showPageData. Parsed pages are shared through an LRU pageCache keyed
 * by the final URL, which preloadAdjacentTabs fills in the background for neighbouring tabs;
 * loadingUrls and preloadedTabs keep requests from being duplicated. Paged lists grow by appending
 * further pages when the layout manager reports focus leaving the bottom, and newly visible items
 * are sent as exposure reports once each.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Intent;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.IRetrieveDataObject;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.bean.RetrieveTabObject;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager2;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter;
import tv.fun.orange.waterfall.TemplateFilterHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.CellGroupHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;
import tv.fun.orange.widget.tab.RetrieveTabAdapter;
import tv.fun.orange.widget.tab.TvTabScroller;

/**
 * Serves as the click and focus listener for both the tab adapter and the content adapters, so
 * onItemClick tells media items from tab items by the type of the holder's bound data.
 */
public class AnchorRetrieveActivity extends BaseUMActivity implements
        BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener {

    private static final String TAG = "RetrieveActivity";

    /**
     * Extra with the tab-list URL; it is passed through UrlBuilder.buildUrl, and the built form is
     * what onNewIntent compares.
     */
    public static final String INTENT_URL_KEY = "intent_url_key";
    /**
     * Extra naming the content id of the tab to open first; it is matched against each tab item's
     * content id once the tab list has loaded.
     */
    public static final String INTENT_DEFAULT_TAB_ID_KEY = "intent_default_tab_id_key";
    /**
     * Boolean extra; when true a search item is inserted at tab index 0 and the default start
     * index moves to 1.
     */
    public static final String INTENT_DEFAULT_SEARCH_KEY = "intent_default_search_key";

    private View rootView;

    // Tab 切换
    private RetrieveTabAdapter tabAdapter;
    private TvTabScroller tabScroller;
    private View indicatorContainer;
    private TextView titleView;

    //主内容区域
    private RecyclerViewExt contentRecyclerView;

    /**
     * Data of the tab being shown. For a paged list a later page is added to this object's data
     * list with addAll instead of replacing it, so it must already hold the earlier pages.
     */
    private IRetrieveDataObject currentData;
    private RetrieveTabObject tabData;
    /**
     * Items from the parsed tab data, plus the inserted search item when searchTabEnabled;
     * positions reported by the tab scroller are used directly as indices into this list.
     */
    private List<RetrieveTabData.RetrieveTabItem> tabItems;

    private RetrieveTabData.RetrieveTabItem currentTab;
    /**
     * Base URL of the current tab; list pages derive per-page URLs from it with
     * RetrieveUrls.buildPageUrl, waterfall tabs use it whole.
     */
    private String currentPageUrl;
    /**
     * Start position handed to the scroller in bindTabs: 0 by default, 1 after the search item is
     * inserted, or the index of the tab matching defaultTabId.
     */
    private int currentTabIndex = 0;

    /**
     * Set by showPageData from the shown data; the scroll-end check and the exposure report read
     * positions differently in each mode.
     */
    private boolean waterfallMode;
    /**
     * Highest list page index requested so far, 0 being the first page; reset to 0 on tab switch,
     * when the list adapter is newly attached or swapped in, and when a later page's foreground
     * load times out or is cancelled.
     */
    private int loadedPageIndex;
    /**
     * Item count last passed to onBottomOut; a repeat event with the same count is ignored, and
     * showPageData uses it as the insert position for an appended page.
     */
    private int loadedItemCount;
    @SuppressWarnings("rawtypes")
    private BaseWaterfallAdapter waterfallAdapter;
    private RetrieveAdapter listAdapter;
    private WaterfallLayoutManager waterfallLayoutManager;
    /**
     * Built tab-list URL; together with defaultTabId it decides in onNewIntent whether the screen
     * must reload.
     */
    private String sourceUrl;
    private String defaultTabId;

    private View errorView;
    private TextView reloadButton;

    private ImageView backToTopView;
    /**
     * True when the button was shown because the list reached its end; such a showing has no hide
     * timer and is hidden on the next page scroll.
     */
    private boolean backToTopPinned = false;

    /**
     * The timed back-to-top hint shows at most once per activity instance, and not at all once the
     * persisted count has reached 5.
     */
    private boolean showScrollTip = true;
    /**
     * Persisted under key_retrieve_scroll_tip_count and incremented each time the timed hint is
     * shown.
     */
    private int scrollTipCount;

    private MarginItemDecoration itemDecoration;

    /**
     * Tab the user last moved to; tabSwitchTask reads it when it runs, so it is the value at run
     * time, not at post time, that gets loaded.
     */
    private int selectedTabIndex = 0;
    /**
     * INIT when a load starts, INTERCEPT after a JSON parse exception; the error view's reload
     * button uses it to choose the refresh flag for loadTabData.
     */
    private LoadingBar.LoadingState loadingState;
    /**
     * Created once and reused for every tab-list load; a load still running is cancelled before
     * the next one starts.
     */
    private JsonLoader tabLoader;
    /**
     * Single loader for tab page requests made by the user or by paging; each new request cancels
     * a running one. Neighbour preloads use their own loaders.
     */
    private PageJsonLoader pageLoader;

    /**
     * Parsed pages keyed by the final request URL, after the page index and version parameter are
     * applied; loadPageData and preloadTab build keys the same way so either can find the other's
     * entries.
     */
    private LruCache<String, IRetrieveDataObject> pageCache;
    private boolean loadFlag = false;
    private boolean searchTabEnabled = false;
    /**
     * Tab positions whose first page was found cached or finished preloading; preloadTab returns
     * early for any position listed here.
     */
    private List<Integer> preloadedTabs = new ArrayList<>();
    /**
     * URLs with a request in flight, shared by foreground loads and preloads; an entry is removed
     * when a result for that URL parses and passes validation.
     */
    private List<String> loadingUrls = new ArrayList<>();

    /**
     * Posted with a 300 ms delay and removed before each repost, so scrolling quickly across tabs
     * loads only the tab where the selection stops.
     */
    private Runnable tabSwitchTask = new Runnable() {
        @Override
        public void run() {
            switchTab(selectedTabIndex);
        }
    };

    /**
     * Hides the back-to-top button after a timed showing from showBackToTopDelayed.
     */
    private Runnable backToTopHideTask = new Runnable() {
        @Override
        public void run() {
            hideBackToTop();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Intent values are read before the views and loaders are set up because loadTabData
        // requests sourceUrl; without an intent the URL and tab id fields keep their defaults.
        Intent intent = getIntent();
        if (intent != null) {
            sourceUrl = intent.getStringExtra(INTENT_URL_KEY);
            defaultTabId = intent.getStringExtra(INTENT_DEFAULT_TAB_ID_KEY);
            searchTabEnabled = intent.getBooleanExtra(INTENT_DEFAULT_SEARCH_KEY, false);
            sourceUrl = UrlBuilder.build(sourceUrl);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_retrieve, null);
        setContentView(rootView);
        Window window = getWindow();
        window.setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));

        // Child mode keeps 4 cached pages instead of 8.
        int cacheSize = CustomizeConfig.isChildMode()? 4 : 8;
        // sizeOf returns 1 for every entry, so the max size counts pages, not bytes: with a size
        // of 8, storing a ninth distinct URL evicts the least recently used page. entryRemoved
        // does nothing extra.
        pageCache = new LruCache<String, IRetrieveDataObject>(cacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
            }

            @Override
            protected int sizeOf(String key, IRetrieveDataObject value) {
                return calculateSize(key, value);
            }

            protected int calculateSize(String key, IRetrieveDataObject value) {
                return 1;
            }
        };
        // Number of times the scroll hint has already been shown; at 5 or more the hint is turned
        // off for this instance.
        scrollTipCount = PrefsHelper.getInstance().getInt("key_retrieve_scroll_tip_count");
        if (scrollTipCount >= 5) {
            showScrollTip = false;
        }
        // initViews must come first, since the tab and page result handlers use tabScroller,
        // contentRecyclerView and waterfallLayoutManager.
        initViews();
        loadTabData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            String newUrl = intent.getStringExtra(INTENT_URL_KEY);
            newUrl = UrlBuilder.build(newUrl);
            String newTabId = intent.getStringExtra(INTENT_DEFAULT_TAB_ID_KEY);
            // Same built URL and same default tab id keep the current screen and its state,
            // including searchTabEnabled; any change drops cached pages and indices, hides the old
            // tab bar and content, and reloads the tab list.
            if (TextUtils.equals(sourceUrl, newUrl) && TextUtils.equals(defaultTabId, newTabId)) {
                Log.d(TAG, "onNewIntent taburl and default tab id not change!");
            } else {
                sourceUrl = newUrl;
                defaultTabId = newTabId;
                searchTabEnabled = intent.getBooleanExtra(INTENT_DEFAULT_SEARCH_KEY, false);
                // State is reset before reloading so the new tab list starts from index 0 and
                // pages cached for the old source cannot be served for the new one.
                resetState();
                resetViews();
                loadTabData(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached pages and cancels the tab and page loaders held in fields before the
        // activity goes away.
        if (pageCache != null) {
            pageCache.evictAll();
        }
        if (tabLoader != null) {
            tabLoader.cancel();
        }
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(tabSwitchTask);
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(backToTopHideTask);
        ImageLoader.trimMemory();
        if (waterfallLayoutManager != null) {
            // Ends item exposure reporting started in showPageData.
            waterfallLayoutManager.stopItemShowReport();
        }
    }

    /**
     * Returns tab and paging indices to their start values and empties the cache; tabItems and
     * both content adapters stay until the next load replaces their data.
     */
    private void resetState() {
        if (pageCache != null) {
            pageCache.evictAll();
        }
        currentTabIndex = 0;
        selectedTabIndex = 0;
        tabData = null;
        currentData = null;
        currentPageUrl = null;
        currentTab = null;
        loadedItemCount = 0;
        loadedPageIndex = 0;
        preloadedTabs.clear();
        loadingUrls.clear();
    }

    /**
     * Hides the tab bar and the content while the new tab list loads; any exception from the view
     * calls is printed and ignored.
     */
    private void resetViews() {
        try {
            tabAdapter = null;
            if (tabScroller != null) {
                tabScroller.syncSelectedTab();
            }
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.INVISIBLE);
            }
            if (contentRecyclerView != null) {
                contentRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from tabSwitchTask on the main handler. A negative position is ignored; any other
     * position must lie within tabItems. Starts the tab's first page as a foreground load with the
     * loading bar and refresh on, then preloads its neighbours.
     */
    public void switchTab(int position) {
        Log.d(TAG, "doTabSwitch newpos:" + position);
        if (position < 0) {
            return;
        }
        RetrieveTabData.RetrieveTabItem item = tabItems.get(position);
        if (item == null) {
            Log.e(TAG, "doTabSwitch tabData is null!");
            return;
        }

        // stop report when tab switch
        waterfallLayoutManager.stopItemShowReport();

        currentTab = item;
        currentPageUrl =item.getUrl();
        // Paging counters restart so onBottomOut for the new tab counts pages from 0.
        loadedItemCount = 0;
        loadedPageIndex = 0;
        loadPageData(currentTab.isWaterfall(), 0, true, true);
        preloadAdjacentTabs(position);
    }

    private void initViews() {
        // Tab 切换
        indicatorContainer = rootView.findViewById(R.id.indicator_container);
        titleView = (TextView) rootView.findViewById(R.id.retrieve_title);
        tabScroller = (TvTabScroller) rootView.findViewById(R.id.tab_indicator);
        tabScroller.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT);
        tabScroller.setLayoutManager(new RetrieveTabLayoutManager(this));
        tabScroller.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View itemView, int oldpos, int newpos) {
                Log.d(TAG, "tab onItemSelected oldpos:" + oldpos + ", newpos:" + newpos);
                if(tabData == null) {
                    Log.d(TAG, "mTabJsonObj is null");
                    return;
                }
                if (newpos == selectedTabIndex || (searchTabEnabled && newpos == 0)) {
                    return;
                }
                selectedTabIndex = newpos;
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(tabSwitchTask);
                GlobalApplication.getInstance().getMainHandler().postDelayed(tabSwitchTask, 300);
            }
        });

        // 内容列表
        contentRecyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setRememberFocus(true);

        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On the first settle of a fling in this instance, outside test mode, the
                // back-to-top button shows for 3 s and the persisted hint counter goes up by one;
                // image loading is resumed on every settle.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (!AppConfig.testMode && showScrollTip) {
                        showScrollTip = false;
                        showBackToTopDelayed(3000L);
                        PrefsHelper.getInstance().putInt("key_retrieve_scroll_tip_count", ++scrollTipCount);
                    }
                    ImageLoader.scheduleResume();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // End test: visible extent plus scroll offset within 50 px of the full range.
                    // With range 2000, extent 800 and offset 1160, 1960 >= 1950, so the end counts
                    // as reached.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange() - 50) {
                        if (waterfallMode) {
                            showBackToTopPinned();
                        } else {
                            // In list mode the end also needs the last visible position to be the
                            // last item of the server total: with totalnum 250 the button pins
                            // only once position 249 is visible, not at the end of a partly loaded
                            // list.
                            int lastPos = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            int itemCount = getTotalItemCount();
                            if (itemCount > 0 && lastPos >= (--itemCount)) {
                                showBackToTopPinned();
                            }
                        }
                    }
                    // Image loading is reset only if the list is still idle 500 ms later, so short
                    // pauses between flings do not trigger it.
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // One layout manager serves both modes; showPageData sets its span count and span lookup
        // for the mode before binding data.
        waterfallLayoutManager = new HomeWaterfallLayoutManager2(this, 12);
        waterfallLayoutManager.setAnimationDuration(500);
        waterfallLayoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
        itemDecoration = new MarginItemDecoration();
        contentRecyclerView.addItemDecoration(itemDecoration);

        waterfallLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
            @Override
            public void onBottomOut(View focused, int itemCount) {
                Log.d(TAG, "onBottomOut focused:" + focused + ", itemCount:" + itemCount);
                // A repeat bottom-out with an unchanged item count does nothing, which stops one
                // page from being requested several times.
                if (itemCount != loadedItemCount) {
                    loadedItemCount = itemCount;
                    // Pages hold 120 items, so the next page index follows from the items held:
                    // 120 items give 119/120+1 = 1 and 240 give 2. The page is skipped if it was
                    // already requested or is at or past getTotalPageCount; with totalnum 250
                    // there are pages 0 to 2.
                    int pageIndex = (itemCount - 1) / 120 + 1;
                    if (pageIndex == loadedPageIndex || pageIndex >= getTotalPageCount()) {
                        return;
                    }
                    loadedPageIndex = pageIndex;
                    // A later page loads in the background, without the loading bar, always as a
                    // list request.
                    loadPageData(false, pageIndex, false, true);
                }
            }
        });
        waterfallLayoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {
                // Collects exposure entries for the positions now on screen that resolve to a
                // non-empty name and have not been flagged yet, flags each so it is reported once,
                // and sends them through ReportUtil.reportRecommendExposure.
                if (waterfallAdapter != null || listAdapter != null) {
                    try {
                        StringBuffer buffer = new StringBuffer();
                        String floor = null;
                        Log.d(TAG,"fromPosition:"+fromPosition+", endPosition:"+endPosition);
                        for (int i = fromPosition; i <= endPosition; i++) {
                            // Waterfall positions count section headers, so headers are skipped
                            // and each remaining position is mapped to its row and its index
                            // inside that row before the item is read.
                            if (waterfallMode) {
                                //skip section header
                                if (waterfallAdapter.isSectionHeaderPosition(i)) {
                                    continue;
                                }
                                int section = waterfallAdapter.getSectionForPosition(i);
                                int pos = waterfallAdapter.getPositionWithInSection(i);

                                WaterfallRowObject rowObject =
                                        (WaterfallRowObject) waterfallAdapter.getDataForSection(section);
                                if (rowObject != null && rowObject.getData() != null
                                        && pos < rowObject.getData().size()) {
                                    MediaExtend item = rowObject.getData().get(pos);
                                    if (item != null) {
                                        String name = MediaConstant.resolveExtendValue(item.getAction_template(), item);
                                        if (TextUtils.isEmpty(name)) {
                                            continue;
                                        }
                                        // A change of row name sends what was buffered under the
                                        // previous row's name and starts a new buffer, so each
                                        // report covers one row: positions in rows A, A, B send
                                        // A's two items, then B's entries keep buffering.
                                        if (floor != null && !floor.equals(rowObject.getName())) {
                                            String store = buffer.toString();
                                            if (!TextUtils.isEmpty(store)) {
                                                ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "0", floor, store);
                                            }
                                            buffer = new StringBuffer();
                                        }
                                        floor = rowObject.getName();
                                        // Each entry is template:name:stp followed by an
                                        // underscore; items already flagged add nothing but still
                                        // set the current row name.
                                        if (!item.isRecommendShow()) {
                                            buffer.append(item.getAction_template());
                                            buffer.append(":" + name);
                                            buffer.append(":" + item.getStp());
                                            buffer.append("_");
                                            item.setRecommendShow(true);
                                        }
                                    }
                                }
                            } else {
                                // List mode reads items straight from listAdapter and adds the
                                // mtype field to each entry; no row name is set, so floor stays
                                // null for these reports.
                                MediaExtend item = listAdapter.getItem(i);
                                if (item != null) {
                                    String name = MediaConstant.resolveExtendValue(item.getAction_template(), item);
                                    if (!TextUtils.isEmpty(name) && !item.isRecommendShow()) {
                                        buffer.append(item.getAction_template());
                                        buffer.append(":" + name);
                                        buffer.append(":" + item.getStp());
                                        buffer.append(":" + item.getMtype());
                                        buffer.append("_");
                                        item.setRecommendShow(true);
                                    }
                                }
                            }
                        }
                        // Sends whatever the last row or the list batch left in the buffer.
                        String store = buffer.toString();
                        if (!TextUtils.isEmpty(store)) {
                            ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "0", floor, store);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // “返回顶部”按钮
        backToTopView = (ImageView) findViewById(R.id.back_to_top);

    }

    /**
     * refresh is handed to the tab loader and to the first page load. The loading bar's timeout
     * cancels both loaders and shows the error view on the UI thread; cancelling the bar cancels
     * both and closes the activity.
     */
    private void loadTabData(final boolean refresh) {
        Log.d(TAG, "loadTabData");
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                if (tabLoader != null) {
                    tabLoader.cancel();
                }
                if (pageLoader != null) {
                    pageLoader.cancel();
                }
                Log.d(TAG, "loadTabData onTimeoutListener");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView(loadingState);
                    }
                });
            }

            @Override
            public void onCancelListener() {
                if (tabLoader != null) {
                    tabLoader.cancel();
                }
                if (pageLoader != null) {
                    pageLoader.cancel();
                }
                finish();
            }
        }, -1, showAdvert? 0 : 1);
        if (tabLoader == null) {
            // The observer is created with the loader and reused, so later loads go through the
            // same callbacks and write the same fields.
            tabLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    Log.d(TAG, "loadTabData OnLoadStart");
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public boolean OnLoadResult(String url,String resultString) {
                    Log.d(TAG, "loadTabData OnLoadResult url:"+url+", jsonStr:"+resultString);
                    // A parse exception marks the state INTERCEPT and leaves tabData at its
                    // earlier value; a result that fails isTabDataInvalid makes this return false.
                    try {
                        tabData = JSON.parseObject(resultString, RetrieveTabObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingState = LoadingBar.LoadingState.INTERCEPT;
                    }
                    if (isTabDataInvalid(tabData)) {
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
                    Log.d(TAG, "loader OnLoadEnd stateCode:" + stateCode);
                    // On success the start tab is chosen and the first page requested; view work
                    // is posted with runOnUiThread.
                    if (stateCode == StateCode.SUCCESS) {
                        tabItems = tabData.getData().getItems();
                        // Inserting at 0 shifts every server tab by one, so the start becomes
                        // index 1, the first real tab.
                        if (searchTabEnabled) {
                            RetrieveTabData.RetrieveTabItem searchItem = new RetrieveTabData.RetrieveTabItem();
                            searchItem.setAction_template("search");
                            searchItem.setName(GlobalApplication.getApplication().getString(R.string.search));
                            tabItems.add(0, searchItem);
                            currentTabIndex = 1;
                        }
                        // A matching default tab id overrides the start index; selectedTabIndex is
                        // set too, so an onItemSelected for that same position is ignored.
                        if(!TextUtils.isEmpty(defaultTabId)) {
                            for(int i = 0; i < tabItems.size(); i++) {
                                if(defaultTabId.equals(tabItems.get(i).getContent_id())) {
                                    currentTabIndex = i;
                                    selectedTabIndex = currentTabIndex;
                                    break;
                                }
                            }
                        }
                        currentTab = tabItems.get(currentTabIndex);
                        currentPageUrl = currentTab.getUrl();
                        // A URL already holding version= is taken as built and left alone;
                        // loadPageData and preloadTab apply the same check, which keeps cache keys
                        // in one form.
                        if(currentPageUrl != null && !currentPageUrl.contains("version=")) {
                            currentPageUrl = UrlBuilder.build(currentPageUrl);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindTabs(tabData);
                            }
                        });

                        // Pauses the callback thread 500 ms after bindTabs has been posted and
                        // before the first page is requested.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The first page is not a foreground load here because the loading bar
                        // from loadTabData is still showing; neighbours are preloaded afterwards.
                        loadPageData(currentTab.isWaterfall(), 0, false, refresh);
                        preloadAdjacentTabs(currentTabIndex);
                    }
                }
            });
        }
        // A tab-list request still running is cancelled so only the newest one proceeds.
        if (tabLoader.isLoading()) {
            tabLoader.cancel();
        }
        tabLoader.loadUrl(sourceUrl, refresh);
    }

    /**
     * Valid only with retCode "200" and a non-null, non-empty item list; a null object counts as
     * invalid.
     */
    private boolean isTabDataInvalid(RetrieveTabObject jsonObj) {
        if (jsonObj == null || !"200".equals(jsonObj.getRetCode())
                || jsonObj.getData() == null || jsonObj.getData().getItems() == null
                || jsonObj.getData().getItems().size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * isWaterfall picks the whole-tab URL or a per-page list URL; netPageIndex 0 replaces
     * currentData while higher indexes add to it; inFront shows the loading bar with timeout and
     * cancel handling; refresh goes to the loader.
     */
    private void loadPageData(boolean isWaterfall, final int netPageIndex, boolean inFront, final boolean refresh) {
        Log.d(TAG, "loadPageData pageUrl:" + currentPageUrl
                + ", isWaterfall:" + isWaterfall
                + ", netPageIndex:" + netPageIndex
                + ", infront:" + inFront);
        // The tab name is set as the second report level before any result, so clicks on this
        // tab's items carry it.
        ClickReportInfo.getInstance().setLevel2(currentTab.getName());
        String newUrl = currentPageUrl;
        if (!isWaterfall) {
            newUrl = RetrieveUrls.buildPageUrl(currentPageUrl, netPageIndex);
            Log.d(TAG, "loadPageData newUrl:" + newUrl);
        }
        if(!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
            newUrl = UrlBuilder.build(newUrl);
        }
        // The cache key is the final URL in the same form preloadTab stores under, so a preloaded
        // first page is found here without a request.
        final IRetrieveDataObject dataObj = pageCache.get(newUrl);
        if (dataObj != null) {
            Log.d(TAG, "loadPageData pageUrl:" + newUrl + ", in cache!");
            // A cached waterfall or first page replaces currentData; a cached later page is added
            // to currentData's list.
            if (isWaterfall || netPageIndex <= 0) {
                currentData = dataObj;
            } else {
                ((RetrieveListObject) currentData).getData().addAll(((RetrieveListObject) dataObj).getData());
            }
            // A foreground load still running is cancelled; its OnLoadEnd skips showing when the
            // loader reports cancelled, so the cached page stays on screen.
            if (pageLoader != null && pageLoader.isLoading()) {
                pageLoader.cancel();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPageData(currentData, netPageIndex);
                }
            });
            return;
        }

        // On timeout or cancel, if no later page had been requested the error view is shown;
        // otherwise the paging counters return to 0 so the next bottom-out can request the page
        // again.
        if (inFront) {
            LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
                @Override
                public void onTimeoutListener() {
                    Log.d(TAG, "loadPageData onTimeoutListener");
                    if (pageLoader != null) {
                        pageLoader.cancel();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedPageIndex <= 0) {
                                showErrorView(loadingState);
                            } else {
                                loadedPageIndex = 0;
                                loadedItemCount = 0;
                            }
                        }
                    });
                }

                @Override
                public void onCancelListener() {
                    Log.d(TAG, "loadPageData onCancelListener");
                    if (pageLoader != null) {
                        pageLoader.cancel();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedPageIndex <= 0) {
                                showErrorView(loadingState);
                            } else {
                                loadedPageIndex = 0;
                                loadedItemCount = 0;
                            }
                        }
                    });
                }
            });
        }

        // Marking the URL as loading keeps preloadTab from starting a second request for it.
        if (!loadingUrls.contains(newUrl)) {
            loadingUrls.add(newUrl);
        }

        // The loader and its observer are made once; the mode and page index set on the loader
        // before each loadUrl are read back in the callbacks, so results are interpreted by the
        // latest request.
        if (pageLoader == null) {
            pageLoader = new PageJsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d(TAG, "loadPageData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                    try {
                        // A waterfall result replaces currentData and is cached under the request
                        // URL.
                        if (pageLoader.isWaterfallMode()) {
                            WaterfallDataObject waterfallObject = null;
                            try {
                                waterfallObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingState = LoadingBar.LoadingState.INTERCEPT;
                            }
                            if (waterfallObject == null || !waterfallObject.isDataValid(null)) {
                                Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                                return false;
                            }
                            currentData = waterfallObject;
                            pageCache.put(url, waterfallObject);
                        } else {
                            RetrieveListObject listObject = null;
                            try {
                                listObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingState = LoadingBar.LoadingState.INTERCEPT;
                            }
                            if (listObject == null || !listObject.isDataValid(null)) {
                                Log.e(TAG, "OnLoadResult RetrieveListObject is invalid!");
                                return false;
                            }
                            // getLoadedCount holds the requested page index: above 0 the page's
                            // items are added to currentData and not cached; page 0 replaces
                            // currentData and is cached.
                            if (pageLoader.getLoadedCount() > 0) {
                                ((RetrieveListObject) currentData).getData().addAll(listObject.getData());
                            } else {
                                currentData = listObject;
                                pageCache.put(url, listObject);
                            }
                        }
                        // The URL is no longer marked as loading once its result has been
                        // accepted.
                        loadingUrls.remove(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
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
                            // Only a successful, uncancelled load dismisses the bar and draws; the
                            // page index goes along so showPageData can announce just the added
                            // rows.
                            if (stateCode == StateCode.SUCCESS && !pageLoader.isCancelled()) {
                                LoadingBar.getInstance().dismiss();
                                showPageData(currentData, pageLoader.getLoadedCount());
                            }
                        }
                    });
                }
            });
        }

        // Cancelling a running request first means its result cannot be drawn over the new one.
        if (pageLoader.isLoading()) {
            pageLoader.cancel();
        }

        // Mode and page index are set before loadUrl because OnLoadResult and OnLoadEnd read them
        // back from the loader.
        pageLoader.setWaterfallMode(isWaterfall);
        pageLoader.setLoadedCount(netPageIndex);
        pageLoader.loadUrl(newUrl, refresh);
    }

    /**
     * Skipped in child mode. Tries up to two tabs after tabPos and one before: for tabPos 3 of 6
     * tabs that is 4, 5 and 2; for the last tab only the one before. The inserted search item has
     * no URL, so preloadTab returns early for it.
     */
    private void preloadAdjacentTabs(int tabPos) {
        if (CustomizeConfig.isChildMode()) {
            return;
        }
        if (tabItems == null || tabItems.size() <= 0) {
            return;
        }
        int count = 0;
        for (int i = tabPos + 1; i < tabItems.size() && count < 2; i++, count++) {
            preloadTab(i);
        }

        if (tabPos - 1 >= 0) {
            preloadTab(tabPos - 1);
        }
    }

    /**
     * Returns true only when a new background request starts. Builds the same first-page key as
     * loadPageData, marks the tab preloaded when the page is already cached, and skips a URL
     * already in flight.
     */
    private boolean preloadTab(int tabPos) {
        Log.d(TAG, "doPreloadPageData tabPos:" + tabPos);
        if (preloadedTabs.contains(tabPos)) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " has cached!");
            return false;
        }
        RetrieveTabData.RetrieveTabItem nextTabData = tabItems.get(tabPos);
        if (nextTabData == null) {
            return false;
        }
        String pageUrl = nextTabData.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        boolean isWaterfall = nextTabData.isWaterfall();
        if (!isWaterfall) {
            pageUrl = RetrieveUrls.buildPageUrl(pageUrl, 0);
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " newUrl:" + pageUrl);
        }
        if(!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("version=")) {
            pageUrl = UrlBuilder.build(pageUrl);
        }

        IRetrieveDataObject dataObj = pageCache.get(pageUrl);
        if (dataObj != null) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is cached, pageurl:" + pageUrl);
            preloadedTabs.add(tabPos);
            return false;
        }
        if (loadingUrls.contains(pageUrl)) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is loading, pageurl:" + pageUrl);
            return false;
        }
        loadingUrls.add(pageUrl);
        // Each preload gets its own JsonLoader, so cancelling pageLoader leaves preloads running;
        // TabPreloadObserver caches the result.
        new JsonLoader(new TabPreloadObserver(tabPos, isWaterfall), pageUrl).execute();
        return true;
    }

    /**
     * Hides the content and inflates the ViewStub on first use, showing the inflated view again on
     * later calls. The click listener is set anew each time, so it captures the latest state.
     */
    private void showErrorView(final LoadingBar.LoadingState state) {
        if (contentRecyclerView != null) {
            contentRecyclerView.setVisibility(View.GONE);
        }

        if (errorView == null) {
            errorView = ((ViewStub) findViewById(R.id.stub)).inflate();
            reloadButton = (TextView) errorView.findViewById(R.id.reload);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "reload data");
                // While the tab list is still invalid the reload fetches it again, with refresh
                // off after a parse error and on otherwise; with valid tabs it reloads the current
                // tab's first page in front with refresh off.
                if (isTabDataInvalid(tabData)){
                    if (state == LoadingBar.LoadingState.INTERCEPT) {
                        loadTabData(false);
                    } else {
                        loadTabData(true);
                    }
                } else {
                    loadPageData(currentTab.isWaterfall(), 0, true, false);
                }
            }
        });
        // Focus moves to the reload button so a remote can press it at once.
        reloadButton.requestFocus();
    }

    private void showContentView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (contentRecyclerView != null) {
            contentRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackToTop() {
        backToTopPinned = false;
        if (backToTopView.getVisibility() != View.GONE) {
            backToTopView.setVisibility(View.GONE);
        }
    }

    /**
     * A pending timed hide is removed first so it cannot hide the pinned button; a delay of -1
     * schedules no hide.
     */
    public void showBackToTopPinned() {
        backToTopPinned = true;
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(backToTopHideTask);
        showBackToTopDelayed(-1);
    }

    /**
     * Only a positive delay schedules backToTopHideTask; the button shows in either case.
     */
    public void showBackToTopDelayed(long delay) {
        if (backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        }
        if (delay > 0) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(backToTopHideTask, delay);
        }
    }

    /**
     * Hides the title when the tab data has no name. Outside test mode tab clicks go to
     * onItemClick; in test mode the adapter's tab click listener switches tabs instead.
     */
    private void bindTabs(RetrieveTabObject retrieveTabObject) {
        indicatorContainer.setVisibility(View.VISIBLE);
        String title = retrieveTabObject.getData().getName();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        tabAdapter = new RetrieveTabAdapter(this);
        if (!AppConfig.testMode) {
            tabAdapter.setOnItemClickListener(this);
        }
        tabAdapter.setTabObject(retrieveTabObject);

        if (AppConfig.testMode) {
            // Test mode marks tab 1 as selected, so it expects at least two tabs.
            tabItems.get(1).setSelected(true);
            tabAdapter.setRecetrieveTabClickListener(new RetrieveTabAdapter.OnRetrieveTabClickListener() {
                @Override
                public void onRetrieveTabClick(int position) {
                    if(tabData == null) {
                        Log.d(TAG, "mTabJsonObj is null");
                        return;
                    }
                    if (position == selectedTabIndex) {
                        return;
                    }
                    // In test mode the search item at 0 opens NewSearchActivity from the
                    // application context, which needs FLAG_ACTIVITY_NEW_TASK, and reports click
                    // type "7".
                    if (searchTabEnabled && position == 0) {
                        Intent i = new Intent(GlobalApplication.getApplication(), NewSearchActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GlobalApplication.getApplication().startActivity(i);
                        ClickReportInfo report = ClickReportInfo.copyInstance();
                        report.setLevel2(GlobalApplication.getApplication().getResources().getString(R.string.search));
                        report.setClickType("7");
                        ReportUtil.reportClick(report);
                        return;
                    }
                    // The selected flag moves from the old tab to the new one and the adapter
                    // redraws before the delayed switch runs.
                    tabItems.get(selectedTabIndex).setSelected(false);

                    selectedTabIndex = position;
                    tabItems.get(position).setSelected(true);
                    tabAdapter.notifyDataSetChanged();
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(tabSwitchTask);
                    GlobalApplication.getInstance().getMainHandler().postDelayed(tabSwitchTask, 300);
                }
            });
        }

        tabScroller.setAdapter(tabAdapter);
        // Posted so the start position and focus are applied on a later message, after the adapter
        // has been set.
        tabScroller.post(new Runnable() {
            @Override
            public void run() {
                tabScroller.setInitialPosition(currentTabIndex);
                tabScroller.requestFocus();
            }
        });
    }

    /**
     * The parameter loadedPageIndex is the page just loaded and hides the field, which is reached
     * through this. Content is scrolled to the top and focus memory cleared first, unless a page
     * is appended.
     */
    private void showPageData(IRetrieveDataObject dataObj, int loadedPageIndex) {
        contentRecyclerView.setVisibility(View.VISIBLE);
        // If the error view was up and the tab bar lacks focus, focus goes back to the tab bar
        // before the error view is hidden.
        if (!tabScroller.hasFocus() && errorView != null && errorView.getVisibility() == View.VISIBLE) {
            tabScroller.requestFocus();
        }
        showContentView();
        if (loadedPageIndex <= 0) {
            resetContentScroll();
        }

        RecyclerView.Adapter currentAdapter = contentRecyclerView.getAdapter();
        if (dataObj.isWatefall()) {
            waterfallMode = true;
            WaterfallDataObject waterfallObject = (WaterfallDataObject) dataObj;
            // Each content adapter is made once and reused across tabs; only its data changes.
            if (waterfallAdapter == null) {
                waterfallAdapter = new BaseWaterfallAdapter(this,
                        WaterfallDataObject.class, MediaExtend.class);
                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                waterfallAdapter.setOnItemClickListener(this);
                waterfallAdapter.setOnFocusChangeListener(this);
            }

            waterfallLayoutManager.setSpanCount(9);
            waterfallLayoutManager.setSpanSizeLookup(new AbstractWaterfallAdapter.SpanSizeLookup(waterfallAdapter, waterfallLayoutManager));

            waterfallAdapter.setData(waterfallObject);
            TemplateFilterHelper.addFiltersForLayoutManager(waterfallAdapter, waterfallLayoutManager);
            // First bind sets layout manager and adapter; the same adapter just redraws; a
            // different adapter is swapped in after setting the layout manager again.
            if (currentAdapter == null) {
                contentRecyclerView.setLayoutManager(waterfallLayoutManager);
                contentRecyclerView.setAdapter(waterfallAdapter);
            } else if(currentAdapter == waterfallAdapter) {
                waterfallAdapter.notifyDataSetChanged();
            } else {
                contentRecyclerView.setLayoutManager(waterfallLayoutManager);
                contentRecyclerView.swapAdapter(waterfallAdapter, false);
            }
        } else {
            waterfallMode = false;
            RetrieveListObject listObject = (RetrieveListObject) dataObj;
            if (listAdapter == null) {
                // Made on the first list result and reused after that; it reports clicks to this
                // activity.
                listAdapter = new RetrieveAdapter(this, 3001, 2);
                listAdapter.setOnItemClickListener(this);
            }
            waterfallLayoutManager.setSpanCount(10);
            waterfallLayoutManager.setSpanSizeLookup(new RetrieveAdapter.SpanSizeLookup(listAdapter));

            listAdapter.setData(listObject);
            if (currentAdapter == null) {
                // A list adapter attached for the first time or swapped in starts paging again
                // from 0.
                this.loadedPageIndex = 0;
                this.loadedItemCount = 0;
                contentRecyclerView.setLayoutManager(waterfallLayoutManager);
                contentRecyclerView.setAdapter(listAdapter);
            } else if (currentAdapter == listAdapter) {
                // For a later page only the new rows are announced: with loadedItemCount 120 and
                // page 1, the rows past position 120 are inserted from position 120.
                if (loadedPageIndex > 0) {
                    listAdapter.notifyItemRangeInserted(this.loadedItemCount,
                            listAdapter.getItemCount() - this.loadedItemCount);
                } else {
                    this.loadedItemCount = 0;
                    this.loadedPageIndex = 0;
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                this.loadedItemCount = 0;
                this.loadedPageIndex = 0;
                contentRecyclerView.setLayoutManager(waterfallLayoutManager);
                contentRecyclerView.swapAdapter(listAdapter, false);
            }
        }
        // Exposure reporting restarts on the next message, after the new data has been bound.
        contentRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                waterfallLayoutManager.startItemShowReport();
            }
        });
        // A page scroll hides a pinned back-to-top button.
        IGridLayoutManager layoutManager = (IGridLayoutManager) contentRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setOnPageScrollListener(new IGridLayoutManager.OnPageScrollListener() {
                @Override
                public void onPageScroll(int lastPageIndex, int currentPageIndex) {
                    if(backToTopPinned) {
                        hideBackToTop();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (AppConfig.testMode && keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            consumed = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && indicatorContainer != null && indicatorContainer.getVisibility() == View.VISIBLE) {
            // back to top when key back down
            resetContentScroll();
            hideBackToTop();
            // change whatever state, focus will transfer to tab
            if (tabScroller.hasFocus()) {
                if (tabScroller.syncSelectedTab()) {
                    return true;
                }
            } else {
                tabScroller.requestFocus();
                return true;
            }
            consumed = super.dispatchKeyEvent(event);
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    /**
     * Clears remembered focus and jumps to position 0 so the next display starts at the top.
     */
    private void resetContentScroll() {
        if (contentRecyclerView != null) {
            contentRecyclerView.resetFocusMemory();
            contentRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Server total from list data, which can exceed the items loaded so far; 0 for waterfall data
     * or none.
     */
    public int getTotalItemCount() {
        if (currentData != null && (currentData instanceof RetrieveListObject)) {
            return ((RetrieveListObject) currentData).getTotalnum();
        }
        return 0;
    }

    /**
     * Rounds up by 120 items per page: totalnum 250 gives 249/120+1 = 3, 240 gives 2, and 0 gives
     * -1/120+1 = 1 because integer division truncates toward zero.
     */
    public int getTotalPageCount() {
        if (currentData != null && (currentData instanceof RetrieveListObject)) {
            int totalCount = ((RetrieveListObject) currentData).getTotalnum();
            return ((totalCount - 1) / 120 + 1);
        }
        return 0;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        Log.d(TAG, "onItemClick view:" + view + ", position:" + position);
        if (!NetworkUtils.isConnected()) {
            GlobalApplication.getInstance().showNetworkError();
            return;
        }
        if (holder instanceof MediaItemHolder) {
            Object boundData = ((MediaItemHolder) holder).getBoundData();
            if (boundData instanceof MediaExtend) {
                ClickReportInfo.getInstance().setAddr("" + position);
                MediaClickHelper.doMediaClick(this, (MediaExtend) boundData);
            } else if (boundData instanceof RetrieveTabData.RetrieveTabItem) {
                RetrieveTabData.RetrieveTabItem item = (RetrieveTabData.RetrieveTabItem)boundData;
                if ("search".equals(item.getAction_template())) {
                    //search
                    startActivity(new Intent(this, NewSearchActivity.class));
                    ClickReportInfo report = ClickReportInfo.copyInstance();
                    report.setLevel2(getResources().getString(R.string.search));
                    report.setClickType("7");
                    ReportUtil.reportClick(report);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus) {
        // Only holders of view type 5001 receive the focus change, and they are cast to
        // MediaItemHolder2.
        int type = holder.getItemViewType();
        if (type == 5001) {
            ((MediaItemHolder2) holder).onFocusChange(hasFocus);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.i(TAG,"KEYCODE_MENU onKeyUp");
            MediaExtend data  ;
            if (contentRecyclerView.hasFocus()) {
                View focused = contentRecyclerView.getFocusedChild();
                if(focused == null) {
                    return super.onKeyUp(keyCode, event);
                }
                MediaItemHolder holder = (MediaItemHolder) focused.getTag();
                if(holder == null) {
                    return super.onKeyUp(keyCode, event);
                }
                if(holder instanceof CellGroupHolder) {
                    data = ((CellGroupHolder) holder).getFocusedMedia();
                } else {
                    Object boundData = holder.getBoundData();
                    if (boundData != null && boundData instanceof MediaExtend) {
                        data = (MediaExtend)boundData;
                    } else {
                        data = null;
                    }
                }
                if(data == null) {
                    return super.onKeyUp(keyCode, event);
                }
                // The holder's label is stored as the report floor before the menu opens.
                ClickReportInfo.getInstance().setFloor(holder.getLabelText());
                if (MediaConstant.isPlayableTopicType(data.getAction_template())) {
                    FunMenuConstant.MediaExtendLimtParcelable mData = FunMenuConstant.toParcelable(data);
                    Intent menuIntent = new Intent(this, MenuActivity.class);
                    menuIntent.putExtra("fun_menu_type", -1);
                    menuIntent.putExtra("fun_media_data", mData);
                    startActivity(menuIntent);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Offsets every item by its holder's focus padding on all four sides; every child holder must
     * be a MediaItemHolder.
     */
    public static class MarginItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);
            outRect.left = holder.getFocusPadding().left;
            outRect.top = holder.getFocusPadding().top;
            outRect.right = holder.getFocusPadding().right;
            outRect.bottom = holder.getFocusPadding().bottom;
        }
    }

    /**
     * Carries the mode and page index of the current request, so the one shared observer can parse
     * the result and decide whether to replace or add to currentData.
     */
    public class PageJsonLoader extends JsonLoader {
        private boolean waterfallMode = false;
        private int loadedCount = 0;

        public PageJsonLoader(JsonLoadObserver observer) {
            super(observer);
        }


        public boolean isWaterfallMode() {
            return waterfallMode;
        }

        public void setWaterfallMode(boolean waterfallMode) {
            this.waterfallMode = waterfallMode;
        }

        public int getLoadedCount() {
            return loadedCount;
        }

        public void setLoadedCount(int loadedCount) {
            this.loadedCount = loadedCount;
        }
    }

    /**
     * One instance per preload request, remembering its tab position and mode. It only fills the
     * cache and bookkeeping; OnLoadEnd does nothing, so a preload never changes what is on screen.
     * A parse exception still sets the shared loadingState to INTERCEPT.
     */
    public class TabPreloadObserver implements JsonLoadObserver {

        private int tabPos;
        private boolean waterfall;

        public  TabPreloadObserver(int tabPos, boolean waterfall) {
            this.tabPos = tabPos;
            this.waterfall = waterfall;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "onDataLoadFinished tabPos:" + tabPos + ", url:" + url);
            if (waterfall) {
                WaterfallDataObject waterfallObject = null;
                try {
                    waterfallObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (waterfallObject == null || !waterfallObject.isDataValid(null)) {
                    Log.e(TAG, "onDataLoadFinished RetrieveWaterfallObject is invalid!");
                    return false;
                }
                // An existing entry for the URL, such as one put by a foreground load, is kept
                // instead of replaced.
                if (pageCache.get(url) == null) {
                    pageCache.put(url, waterfallObject);
                }
            } else {
                RetrieveListObject listObject = null;
                try {
                    listObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (listObject == null || !listObject.isDataValid(null)) {
                    Log.e(TAG, "onDataLoadFinished RetrieveListObject is invalid!");
                    return false;
                }
                if (pageCache.get(url) == null) {
                    pageCache.put(url, listObject);
                }
            }
            // The tab is marked preloaded and its URL unmarked only after the result parses and
            // passes validation.
            preloadedTabs.add(tabPos);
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
}
