/*
 * Shows a TV home page made of a tab row above one grid, which holds either a waterfall of
 * sectioned rows or a list grid that pages in 120 items at a time. onRefresh takes the tab set and
 * loads the first tab. Selecting a tab, by focus or by click, posts a switchTab 300 ms later, and
 * switchTab resets paging and calls loadPage. loadPage serves a built URL from the LRU pageCache
 * when it can, and otherwise fetches JSON through one reused PageLoader. That loader's observer
 * parses the JSON into pageData and hands it to showPageData on the main thread, which picks the
 * adapter and the span layout. Neighbouring tabs are preloaded into the same cache by separate
 * loaders, and loadingUrls and cachedTabPositions keep those preloads from repeating work.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.bean.IRetrieveDataObject;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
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
import tv.fun.orange.ui.retrieve.RetrieveAdapter;
import tv.fun.orange.ui.retrieve.RetrieveTabLayoutManager;
import tv.fun.orange.ui.retrieve.RetrieveUrls;
import tv.fun.orange.waterfall.TemplateFilterHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.CellGroupHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter.SpanSizeLookup;
import tv.fun.orange.widget.tab.TvTabScroller;

/**
 * 搜集瀑布流、列表
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class RetrieveWaterfallFragment extends BaseFragment<RetrieveTabObject> implements BaseViewHolder.OnFocusChangeListener {

    //核心配置，接口从外部传入
    private int waterfallSpan = 9;//瀑布流横向总span数
    // Passed to RetrieveAdapter as the item type. setTabs also compares it with
    // ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW to decide which preference keys store the tab names.
    private int listItemType = 0;//列表数据类型
    // Span width of one list item, handed to RetrieveAdapter when the list adapter is first
    // created.
    private int listItemSpan = 1;//列表数据item占的span数
    // Span count that showPageData gives the shared layout manager whenever list data is shown;
    // waterfall data uses waterfallSpan instead.
    private int listTotalSpan = 3;//列表横向总span数
    private boolean useCommonBlankData = false;//是否使用统一的空状态

    //当前状态
    private int selectedTabPos = 0;//当前选中的tab索引
    // Tab whose data is shown or being loaded. The reload button reads it to learn whether the tab
    // is a waterfall.
    private RetrieveTabData.RetrieveTabItem selectedTab;//当前选中的tab数据
    // Raw tab URL, before the page parameter or UrlBuilder is applied. onBottomOut and the reload
    // button pass it back into requestPage, and loadPage rebuilds the full URL from it each time.
    private String currentUrl;//当前选中页面的url
    // Item count last seen by onBottomOut, which is also where the next appended page starts. Tab
    // switches, adapter swaps and a cancelled or timed-out load all put it back to 0.
    private int itemCount;//当前选中tab目前数据总数
    // Highest list page requested for the current tab, counted from 0. onBottomOut compares
    // against it so each page is asked for only once.
    private int pageIndex;//当前选中tab请求的页码
    // Tab positions whose first page is already known to be in pageCache. preloadTab returns early
    // for any position listed here.
    private List<Integer> cachedTabPositions = new ArrayList<>();
    // Fully built URLs currently being fetched. Both loadPage and preloadTab add to it, and
    // preloadTab skips a URL already listed so a preload never duplicates a running request.
    private List<String> loadingUrls = new ArrayList<>();

    //其他相关变量
    private List<RetrieveTabData.RetrieveTabItem> tabItems;//从json中解析的所有tab数据
    // Stays null until onRefresh receives data, and the tab selection listener ignores every event
    // until then.
    private RetrieveTabObject tabObject;
    private View emptyView;
    private TextView reloadButton;
    private RetrieveTabAdapter tabAdapter;
    // Created lazily by the first waterfall page and reused after that. It stays alive while the
    // list adapter is showing, so switching back only needs a swap.
    private BaseWaterfallAdapter<?, ?, ?> waterfallAdapter;
    private RetrieveAdapter listAdapter;
    // Tells the exposure reporter which adapter maps positions to data; showPageData sets it each
    // time it shows data.
    private boolean isWaterfall;
    private boolean scrollPending;
    private IRetrieveDataObject pageData;//已加载数据，如果是列表翻页，所有已加载页面数据总和
    // Raw JSON of the last first-page response. OnLoadEnd compares it with polledJson to tell
    // whether a poll brought anything new.
    private String pageJson;//pageData对应的JSON

    // Grid that holds either adapter; the waterfall and the list share it and the layout manager
    // below.
    protected RecyclerViewExt recyclerView;
    // Single layout manager reused for both content types. Only its span count and span lookup
    // change between them.
    protected WaterfallLayoutManager layoutManager;
    protected BaseWaterfallFragment.WaterfallItemDecoration waterfallState;
    private RelativeLayout contentLayout;
    // JSON last accepted while the first tab was selected. A poll whose JSON equals this is not
    // shown again.
    private String polledJson;

    private TvTabScroller tabScroller;


    // Parsed pages keyed by the fully built URL, including the page parameter and the version
    // part. Only first pages and preloads are stored; appended list pages are not.
    private LruCache<String, IRetrieveDataObject> pageCache;

    // JsonLoader that carries the parameters of its current request. The shared observer reads
    // them back when the result arrives, because one instance is reused for every foreground load.
    // loadPage sets all three values before each loadUrl call.
    public class PageLoader extends JsonLoader {
        private boolean waterfall = false;
        private int pageIndex = 0;
        private boolean poll = false;

        public PageLoader(JsonLoadObserver observer) {
            super(observer);
        }

        public boolean isWaterfall() {
            return waterfall;
        }

        public void setWaterfall(boolean isWaterfall) {
            this.waterfall = isWaterfall;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPoll(boolean isPoll) {
            this.poll = isPoll;
        }

        public boolean isPoll() {
            return poll;
        }
    }

    // INIT when a foreground load starts, INTERCEPT after a parse exception. showErrorView
    // receives it when a foreground load times out or is cancelled.
    private LoadingBar.LoadingState loadingState;


    // Created on the first cache miss in loadPage. A new request cancels any load it still has in
    // flight, so only the latest foreground request can reach showPageData.
    private PageLoader pageLoader;

    // Gates scheduleImageLoad and scheduleImageRelease; when false, entering or leaving the page
    // neither resumes nor pauses images.
    protected boolean reportEnabled = true;

    // Both shorter constructors end in the two-argument constructor, which builds the page cache.
    protected RetrieveWaterfallFragment(String tabType) {
        this(tabType, false);
    }

    // Used by newInstance. The real configuration arrives later through the arguments read in
    // onCreate.
    public RetrieveWaterfallFragment() {
        this("");
    }

    /**
     * 获取fragment实例
     *
     * @param tabType          tab类型
     * @param totalWaterfall   横向总span数
     * @param listItemType     列表数据类型
     * @param listItemSpan     列表数据item占的span数
     * @param listTotalSpan    列表横向总span数
     * @param useCommonBlankData 是否使用统一的空状态
     * @return RetrieveWaterfallFragment
     */
    public static RetrieveWaterfallFragment newInstance(String tabType, int totalWaterfall,
                                                        int listItemType, int listItemSpan,
                                                        int listTotalSpan, boolean useCommonBlankData) {
        // These argument keys must match the ones onCreate reads, or the field defaults stay in
        // effect.
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        args.putInt("waterfall_total_span", totalWaterfall);
        args.putInt("list_item_type", listItemType);
        args.putInt("list_item_span", listItemSpan);
        args.putInt("list_total_span", listTotalSpan);
        args.putBoolean("use_common_blank_data", useCommonBlankData);
        RetrieveWaterfallFragment fragment = new RetrieveWaterfallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected RetrieveWaterfallFragment(String tabType, boolean useCommonBlankData) {
        super(tabType, RetrieveTabObject.class);
        this.useCommonBlankData = useCommonBlankData;
        // A low-memory device keeps 4 pages and any other device keeps 8.
        int maxEntries = CustomizeConfig.isLowMemoryDevice() ? 4 : 8;
        // sizeOf returns 1 for every entry, so the cache size counts entries. With a limit of 4,
        // putting a fifth distinct URL evicts the least recently used page. The removal hook does
        // nothing.
        pageCache = new LruCache<String, IRetrieveDataObject>(maxEntries) {
            @Override
            protected void entryRemoved(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, IRetrieveDataObject value) {
                return entrySize(key, value);
            }

            protected int entrySize(String key, IRetrieveDataObject value) {
                return 1;
            }

            protected void onEntryRemoved(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {

            }
        };
    }

    // Adds nothing to the base implementation; it only delegates.
    @Override
    public Object getInitialData() {
        return super.getInitialData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field is overwritten only when its key is present, so a missing argument keeps the
        // default declared on the field.
        Bundle args = getArguments();
        Log.d("RetrieveWaterfallFragment", "onCreate [TabType:" + tabType + "] args:" + args);
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            if (args.containsKey("waterfall_total_span")) {
                waterfallSpan = args.getInt("waterfall_total_span");
            }
            if (args.containsKey("list_item_type")) {
                listItemType = args.getInt("list_item_type");
            }
            if (args.containsKey("list_item_span")) {
                listItemSpan = args.getInt("list_item_span");
            }
            if (args.containsKey("list_total_span")) {
                listTotalSpan = args.getInt("list_total_span");
            }
            if (args.containsKey("use_common_blank_data")) {
                useCommonBlankData = args.getBoolean("use_common_blank_data", false);
            }
            Log.d("RetrieveWaterfallFragment", "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    // Inflates with no parent, so the layout's root parameters are not applied until the view is
    // attached.
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.home_retrieve_waterfall_fragment_layout, null);
        return rootView;
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        // onRefresh returns false while rootView is null, so this must run before any tab data can
        // be shown.
        createView(inflater);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);

        //设置tabScroller
        tabScroller = (TvTabScroller) rootView.findViewById(R.id.tab_scroller);
        tabScroller.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_LEFT);
        tabScroller.setLayoutManager(new RetrieveTabLayoutManager(getContext()));
        // Focus moves only record the new index and the reporting floor. The real load happens in
        // switchTab after a 300 ms debounce: moving from tab 1 to 2 to 3 within 300 ms removes the
        // pending callbacks and loads tab 3 only, once.
        tabScroller.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View tab, int oldpos, int newpos) {
                Log.d("RetrieveWaterfallFragment", "tab onItemSelected oldpos:" + oldpos + ", newpos:" + newpos);
                if (tabObject == null) {
                    Log.d("RetrieveWaterfallFragment", "mTabJsonObj is null");
                    return;
                }

                // A negative position or a repeat of the current tab leaves the page untouched.
                if (newpos >= 0 && newpos != selectedTabPos) {
                    // Stops exposure reporting for the old tab so items of the outgoing content
                    // are not counted under the new floor.
                    layoutManager.stopItemShowReport();
                    selectedTabPos = newpos;

                    ClickReportInfo.getInstance().setFloor(tabItems.get(selectedTabPos).getName());

                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(tabSwitchRunnable);
                    GlobalApplication.getInstance().getMainHandler().postDelayed(tabSwitchRunnable, 300L);

                    if (isEntered()) {
                        RetrieveTabData.RetrieveTabItem item = tabItems.get(newpos);
                        if (item == null) {
                            return;
                        }
                    }
                }
            }
        });

        // The "rank" tab type uses a narrower tab column with its own left margin.
        if ("rank".equals(getTabType())) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tabScroller.getLayoutParams();
            lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_168px);
            lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_47px);
        }

        tabAdapter = new RetrieveTabAdapter(getActivity());
        // Click handling exists only when AppConfig.tabClickable is set. Besides debouncing
        // switchTab like the focus path, it moves the selected flag from the old tab item to the
        // new one and redraws the tab adapter.
        if (AppConfig.tabClickable) {
            tabAdapter.setOnRetrieveTabClickListener(new RetrieveTabAdapter.OnRetrieveTabClickListener() {
                @Override
                public void onRetrieveTabClick(int newpos) {
                    layoutManager.stopItemShowReport();
                    // 点击Tab
                    tabItems.get(selectedTabPos).setSelected(false);
                    selectedTabPos = newpos;
                    tabItems.get(selectedTabPos).setSelected(true);
                    tabAdapter.notifyDataSetChanged();

                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(tabSwitchRunnable);
                    GlobalApplication.getInstance().getMainHandler().postDelayed(tabSwitchRunnable, 300L);

                    if (isEntered()) {
                        RetrieveTabData.RetrieveTabItem item = tabItems.get(newpos);
                        if (item == null) {
                            return;
                        }
                    }
                }
            });
        }

        recyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        // The view pool is shared with other waterfall fragments, which is why recycleScrapImages
        // and onStop work on BaseWaterfallFragment's pool, not a private one.
        recyclerView.setRecycledViewPool(BaseWaterfallFragment.sharedRecycledViewPool);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setRememberFocus(true);

        // While the grid flings, images get a scheduled resume and the header is hidden. When
        // scrolling stops, image loading is reset after 120 ms, and the header comes back only if
        // item 0 is fully visible again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                    if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
                        headerView.setVisibility(View.INVISIBLE);
                        headerView.onHide();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again because a new scroll may have started
                            // within the 120 ms delay.
                            if (RetrieveWaterfallFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 120);
                    if (headerView != null && headerView.getVisibility() != View.VISIBLE &&
                        layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.onShow();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        // With clickable tabs the grid is stretched to the full parent height.
        if (AppConfig.tabClickable) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(lp);
            }
        }

        // Built with the waterfall span count; showPageData changes the span count and lookup
        // whenever the kind of content changes.
        layoutManager = new HomeWaterfallLayoutManager2(getContext(), waterfallSpan);
        layoutManager.setAnimationDuration(500);
        layoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
        // Paging for lists, 120 items per page. With itemCount 120 the next page is (119)/120+1 =
        // 1, and with 240 it is 2. With totalnum 250 getTotalPages is 3, so once 250 items are
        // loaded (249)/120+1 = 3 is not below 3 and no request is made. Waterfall data gives 0
        // total pages, so it never pages.
        layoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
            @Override
            public void onBottomOut(View focused, int itemCount) {
                Log.d("RetrieveWaterfallFragment", "onBottomOut focused:" + focused + ", itemCount:" + itemCount);
                // Repeated bottom-outs at the same count do nothing, so one page is requested at
                // most once per count reached.
                if (itemCount != RetrieveWaterfallFragment.this.itemCount) {
                    RetrieveWaterfallFragment.this.itemCount = itemCount;
                    int newPageIndex = (itemCount - 1) / 120 + 1;//加载下一页
                    if(newPageIndex != pageIndex && newPageIndex < getTotalPages()) {
                        pageIndex = newPageIndex;
                        requestPage(currentUrl, false, newPageIndex, false);
                    }
                }
            }
        });
        // Reports exposure for items newly on screen. Entries are built as "template:url:stp_" and
        // sent in one report per run of the same floor (row name). List entries also carry mtype.
        // Each item is flagged once it has been reported.
        layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {

                if (waterfallAdapter != null || listAdapter != null) {
                    // Works on a copy of the shared report info, so setting the channel code per
                    // item does not change the global instance.
                    ClickReportInfo info = ClickReportInfo.copyInstance();
                    info.setVideoClass(ClickReportInfo.getInstance().getVideoClass());

                    try {
                        StringBuffer sb = new StringBuffer();
                        String floor = null;
                        Log.d("RetrieveWaterfallFragment", "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
                        for (int i = fromPosition; i <= endPosition; i++) {
                            if (isWaterfall) {  //瀑布流
                                // Turns the flat adapter position into a section (row) and reads
                                // that row's data; rows without data are skipped.
                                int section = (waterfallAdapter).getSectionForPosition(i);
                                WaterfallRowObject rowObject = (WaterfallRowObject) (waterfallAdapter).getDataForSection(section);
                                if (rowObject == null || rowObject.getData() == null) {
                                    continue;
                                }

                                // Header positions are skipped for every template except
                                // "general32", whose header position is still processed so its
                                // items can be reported.
                                if (!"general32".equals(rowObject.getStyle_template())) {   //四象榜每个都需要取出来上报
                                    if (waterfallAdapter.isSectionHeaderPosition(i)) {
                                        continue;
                                    }
                                }

                                int dataPosition = waterfallAdapter.getPositionWithInSection(i);
                                if (dataPosition < rowObject.getData().size()) {
                                    List<MediaExtend> items = new ArrayList<>();
                                    // Grouped templates report a fixed leading slice of the row:
                                    // "general32" takes 4 items at position 2 and 7 items
                                    // otherwise, and "general31" takes 4. Any other template
                                    // reports only the single item at its position within the
                                    // section.
                                    if (i == 2 && "general32".equals(rowObject.getStyle_template())) {
                                        items = rowObject.getData().subList(0, 4);
                                    } else if ("general31".equals(rowObject.getStyle_template())) {
                                        items = rowObject.getData().subList(0, 4);
                                    } else if ("general32".equals(rowObject.getStyle_template())) {
                                        items = rowObject.getData().subList(0, 7);
                                    } else {
                                        items.add(rowObject.getData().get(dataPosition));
                                    }

                                    for (int j = 0; j < items.size(); j++) {
                                        MediaExtend mediaExtend = items.get(j);
                                        if (mediaExtend != null) {
                                            String contentUrl = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
                                            if (!TextUtils.isEmpty(contentUrl)) {
                                                // When the row name changes, the text built for the
                                                // previous floor is reported and a new buffer is
                                                // started, so each report holds a single floor.
                                                if (floor != null && !floor.equals(rowObject.getName())) {
                                                    String contents = sb.toString();
                                                    if (!TextUtils.isEmpty(contents)) {
                                                        ReportUtil.reportRecommendExposure(info, "0", floor, contents);
                                                    }
                                                    sb = new StringBuffer();
                                                }
                                                info.setChannelCode(mediaExtend.getSource());
                                                floor = rowObject.getName();
                                                // An item whose shown flag is already set is
                                                // skipped, so it is reported once even if it scrolls
                                                // into view again.
                                                if (!mediaExtend.isRecommendShow()) {
                                                    sb.append(mediaExtend.getAction_template());
                                                    sb.append(":" + contentUrl);
                                                    sb.append(":" + mediaExtend.getStp());
                                                    sb.append("_");
                                                    mediaExtend.setRecommendShow(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {//列表
                                // List mode maps positions straight to items and adds mtype as a
                                // fourth field.
                                MediaExtend mediaExtend = listAdapter.getItem(i);
                                if (mediaExtend != null) {
                                    info.setChannelCode(mediaExtend.getSource());
                                    String contentUrl = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
                                    if (!TextUtils.isEmpty(contentUrl) && !mediaExtend.isRecommendShow()) {
                                        sb.append(mediaExtend.getAction_template());
                                        sb.append(":" + contentUrl);
                                        sb.append(":" + mediaExtend.getStp());
                                        sb.append(":" + mediaExtend.getMtype());
                                        sb.append("_");
                                        mediaExtend.setRecommendShow(true);
                                    }
                                }
                            }
                        }
                        // Sends whatever was built for the last floor in the range; an empty
                        // buffer sends nothing.
                        String contents = sb.toString();
                        if (!TextUtils.isEmpty(contents)) {
                            ReportUtil.reportRecommendExposure(info, "0", floor, contents);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });


        waterfallState = new BaseWaterfallFragment.WaterfallItemDecoration();
        // Gives every item a 40px bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px));
            }
        });
    }

    @Override
    public boolean onEnter(boolean selected, BaseFragment oldFragment, boolean fromTab) {
        // Returns true only when the base class accepts the entry and an adapter is already
        // attached. In that case the grid returns to the top, the header is shown, images are
        // scheduled, exposure reporting starts, and the spotlight animation plays if the page has
        // been refreshed and the activity asks for it.
        scrollPending = false;
        if (super.onEnter(selected, oldFragment, fromTab) && recyclerView != null
                && (waterfallAdapter != null || listAdapter != null)) {
            recyclerView.scrollToPosition(0);
            if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
                headerView.onShow();
            }
            scheduleImageLoad();
            layoutManager.startItemShowReport();

            //主播页已刷新数据，立即播放聚光灯广告
            if (refreshFlag.get() && isEntered()) {

                Log.e("RetrieveWaterfallFragment", "==\u4e3b\u64ad\u9875\u5df2\u5237\u65b0\u6570\u636e\uff0c\u53ef\u7acb\u5373\u64ad\u653e\u805a\u5149\u706f\u5e7f\u544a==");
                //有聚光灯广告时播放聚光灯动画
                if (getActivity() instanceof HomeActivity && isEntered()) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity.shouldShowAd(tabType)) {
                        Log.d("RetrieveWaterfallFragment", "==refreshPageData \u68c0\u6d4b\u5230\u6709\u805a\u5149\u706f\u5e7f\u544a==");
                        // The flag is set before the animation starts.
                        spotAdShowing = true;
                        activity.playSpotAnim();
                    }
                }
            }

            return true;
        }
        return false;
    }

    // Cancels a pending recycle and any earlier refresh, then resumes images 200 ms later, so of
    // quick load and release calls only the last takes effect.
    @Override
    public void scheduleImageLoad() {
        if (reportEnabled && isEntered()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(refreshImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(refreshImagesRunnable, 200);
        }
    }

    // Scrolls back to the top only when the grid is not already there, re-syncs the tab row, then
    // releases images and stops exposure reporting.
    @Override
    public void onExit(boolean manual) {
        scrollPending = false;

        super.onExit(manual);
        if (recyclerView.getScrolledY() != 0) {
            recyclerView.scrollToPosition(0);
        }
        tabScroller.syncSelectedTab();

        scheduleImageRelease();
        layoutManager.stopItemShowReport();
    }

    // Pauses scrap holders immediately and cancels a pending refresh. Visible holders are paused
    // 300 ms later, unless scheduleImageLoad runs first and cancels that.
    @Override
    public void scheduleImageRelease() {
        if (reportEnabled && isEntered()) {
            recycleScrapImages();

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(refreshImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(recycleImagesRunnable, 300);
        }
    }

    // Reads selectedTabPos when it runs, not when it is posted, so the debounced call always loads
    // the newest selection.
    private Runnable tabSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            switchTab(selectedTabPos);
        }
    };

    private Runnable refreshImagesRunnable = new Runnable() {
        @Override
        public void run() {
            ImageLoader.resumeLoading();
            loadVisibleImages();
        }
    };

    private Runnable recycleImagesRunnable = new Runnable() {
        @Override
        public void run() {
            recycleVisibleImages();
        }
    };

    // Resumes image loading on every attached MediaItemHolder; other holder types are left alone.
    public void loadVisibleImages() {
        Log.d("RetrieveWaterfallFragment", "checkItemsImage:" + getTabType());
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            if (viewHolder != null && (viewHolder instanceof MediaItemHolder)) {
                ((MediaItemHolder) viewHolder).resume();
            }
        }
    }

    // The counterpart of loadVisibleImages: it pauses the attached MediaItemHolders.
    private void recycleVisibleImages() {
        Log.d("RetrieveWaterfallFragment", "recycleItemsImage:" + getTabType());
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            if (viewHolder != null && (viewHolder instanceof MediaItemHolder)) {
                ((MediaItemHolder) viewHolder).pause();
            }
        }
    }

    // Pauses image work on holders waiting in the shared pool, then empties the pool when the
    // device configuration asks for that.
    private void recycleScrapImages() {
        final SparseArray<ArrayList<RecyclerView.ViewHolder>> scrap = BaseWaterfallFragment.sharedRecycledViewPool.getScrap();
        final int count = scrap.size();
        for (int i = 0; i < count; i++) {
            final ArrayList<RecyclerView.ViewHolder> viewHolders = scrap.valueAt(i);
            if (viewHolders == null) {
                continue;
            }
            for (RecyclerView.ViewHolder viewHolder : viewHolders) {
                if (viewHolder != null && viewHolder instanceof MediaItemHolder) {
                    ((MediaItemHolder) viewHolder).pause();
                }
            }
        }

        if (CustomizeConfig.shouldClearViewPool()) {
            BaseWaterfallFragment.sharedRecycledViewPool.clear();
        }
    }

    // Each return to the foreground while entered empties the whole page cache. If the first tab
    // is selected, it is then reloaded as a poll, without a loading bar, and shown only if its
    // JSON changed.
    @Override
    public void onResumeVisible(boolean isWake) {
        super.onResumeVisible(isWake);
        if (isEntered()) {
            if (pageCache != null) {
                pageCache.evictAll();
            }
            if (selectedTabPos == 0 && tabItems != null && tabItems.size() > 0) {
                RetrieveTabData.RetrieveTabItem tabData = tabItems.get(0);
                loadPage(tabData.getUrl(), tabData.isWaterfall(), 0, false, true);
            }
        }
    }

    // Refuses data while detached, before views exist, or when the data is not a
    // RetrieveTabObject. Otherwise it resets the selection to the first tab, builds the tab row,
    // requests that tab's first page, and preloads its neighbours.
    @Override
    public boolean onRefresh(Object data) {
        Log.d("RetrieveWaterfallFragment", "onRefresh");
        if (isDetached()) {
            Log.d("RetrieveWaterfallFragment", "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d("RetrieveWaterfallFragment", "onRefresh fragment is not create view, return");
            return false;
        }
        if (!(data instanceof RetrieveTabObject)) {
            Log.e("RetrieveWaterfallFragment", "onRefresh data is not instanceof RetrieveTabObject");
            return false;
        }

        tabObject = (RetrieveTabObject) data;
        tabItems = tabObject.getData().getItems();
        selectedTabPos = 0;

        ClickReportInfo.getInstance().setFloor(tabItems.get(selectedTabPos).getName());

        setTabs(tabItems);
        selectedTab = tabItems.get(selectedTabPos);
        currentUrl = selectedTab.getUrl();
        if (AppConfig.tabClickable) {
            selectedTab.setSelected(true);
        }
        // The loading bar, and the error view behind its timeout, appear only when the page is
        // entered.
        requestPage(currentUrl, selectedTab.isWaterfall(), 0, isEntered());

        preloadAdjacentTabs(selectedTabPos);
        return true;
    }

    // Hands the items to the tab adapter and, using preference keys that are set only for the
    // anchor list type, rewrites the stored tab-name list through promoteNamedTabs and records the
    // first tab's name. The initial tab position is posted so it is applied after the scroller
    // lays out the new adapter.
    private void setTabs(List<RetrieveTabData.RetrieveTabItem> items) {
        tabAdapter.setTabList(items);
        String tabNamesKey = "";
        String firstTabNameKey = "";
        if (listItemType == MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW) {
            tabNamesKey = "key_anchor_top_tab_names";
            firstTabNameKey = "key_anchor_first_tab_name";
        }
        String tabNames = PrefsHelper.getInstance().getString(tabNamesKey, "");
        String firstTabName = PrefsHelper.getInstance().getString(firstTabNameKey, "");
        if (!TextUtils.isEmpty(tabNames)) {
            PrefsHelper.getInstance().putString(tabNamesKey, tabAdapter.promoteNamedTabs(firstTabName, tabNames.split(",")));
        }
        RetrieveTabData.RetrieveTabItem tabItem = tabAdapter.getTabItem(0);
        if (tabItem != null) {
            PrefsHelper.getInstance().putString(firstTabNameKey, tabItem.getName());
        }
        tabScroller.setVisibility(View.VISIBLE);
        tabScroller.setAdapter(tabAdapter);
        tabScroller.post(new Runnable() {
            @Override
            public void run() {
                tabScroller.setInitialPosition(selectedTabPos);
                if (isEntered()) {
                }
            }
        });
    }

    // Clears paging state before requesting page 0, so onBottomOut paging starts over for the new
    // tab, then preloads the neighbouring tabs.
    public void switchTab(int newpos) {
        Log.d("RetrieveWaterfallFragment", "doTabSwitch newpos:" + newpos);

        if (newpos >= 0) {
            RetrieveTabData.RetrieveTabItem tabData = tabItems.get(newpos);
            if (tabData == null) {
                Log.e("RetrieveWaterfallFragment", "doTabSwitch tabData is null!");
                return;
            }
            selectedTab = tabData;
            currentUrl = tabData.getUrl();
            itemCount = 0;
            pageIndex = 0;
            requestPage(currentUrl, selectedTab.isWaterfall(), 0, isEntered());

            preloadAdjacentTabs(newpos);
        }
    }

    // Order matters here: the grid is made visible, focus leaves a visible error view for the tab
    // row, the error view is hidden, and scrolling is reset before the adapter changes. Attaching
    // an adapter for the first time sets it, the same adapter is notified, and a different adapter
    // is swapped in.
    private void showPageData(IRetrieveDataObject data, int pageIndex) {
        recyclerView.setVisibility(View.VISIBLE);
        // If the reload button held focus, focus moves to the tabs before the error view
        // disappears.
        if (isEntered() && !tabScroller.hasFocus()) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                tabScroller.requestFocus();
            }
        }
        hideErrorView();
        resetRecyclerView();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        Log.i("RetrieveWaterfallFragment", "isWaterFall:" + data.isWatefall());
        if (data.isWatefall()) {
            isWaterfall = true;
            WaterfallDataObject waterfallObject = (WaterfallDataObject) data;
            if (waterfallAdapter == null) {
                waterfallAdapter = new BaseWaterfallAdapter<>(this,
                    WaterfallDataObject.class, MediaExtend.class);

                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
                waterfallAdapter.setOnItemClickListener(new HomeItemClickListener(getActivity()));
                waterfallAdapter.setOnFocusChangeListener(this);
            }
            // The span lookup is rebuilt for each page because it wraps the current adapter and
            // layout manager.
            layoutManager.setSpanCount(waterfallSpan);
            layoutManager.setSpanSizeLookup(new SpanSizeLookup(waterfallAdapter, layoutManager));

            waterfallAdapter.setData(waterfallObject);
            // Template filters are added after setData, so they are built from the newly set rows.
            TemplateFilterHelper.addFiltersForLayoutManager(waterfallAdapter, layoutManager);

            if (adapter == null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(waterfallAdapter);
            } else if (adapter == waterfallAdapter) {
                waterfallAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.swapAdapter(waterfallAdapter, false);
            }
        } else {
            isWaterfall = false;
            RetrieveListObject listObj = (RetrieveListObject) data;
            if (listAdapter == null) {
                listAdapter = new RetrieveAdapter(getActivity(), listItemType, listItemSpan);
                listAdapter.setOnItemClickListener(new HomeItemClickListener(getActivity()));
            }
            layoutManager.setSpanCount(listTotalSpan);
            layoutManager.setSpanSizeLookup(new RetrieveAdapter.SpanSizeLookup(listAdapter));
            listAdapter.setData(listObj);
            if ("anchor".equals(getTabType())) {
            }
            // The first list attachment starts paging from zero.
            if (adapter == null) {
                this.pageIndex = 0;
                itemCount = 0;
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(listAdapter);
            } else if (adapter == listAdapter) {
                // pageIndex here is the parameter, so any page above 0 is an append. With
                // itemCount 240 and 250 items after the merge, 10 items are inserted at position
                // 240.
                if (pageIndex > 0) {
                    // Appends one page range starting at the old item count; the range covers only
                    // the items actually added, so a shorter last page is announced correctly.
                    listAdapter.notifyItemRangeInserted(itemCount, listAdapter.getItemCount() - itemCount);
                } else {
                    itemCount = 0;
                    this.pageIndex = 0;
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                itemCount = 0;
                this.pageIndex = 0;
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.swapAdapter(listAdapter, false);
            }

            // Reporting is started after the next layout pass, so the visible range reflects the
            // new list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (isEntered()) {
                        layoutManager.startItemShowReport();
                    }
                }
            });
        }

        // When the activity reports a spotlight ad for this tab type, showing any page while
        // entered plays its animation.
        if (getActivity() instanceof HomeActivity && isEntered()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity.shouldShowAd(tabType)) {
                Log.d("RetrieveWaterfallFragment", "==refreshPageData \u68c0\u6d4b\u5230\u6709\u805a\u5149\u706f\u5e7f\u544a==");
                spotAdShowing = true;
                activity.playSpotAnim();
            }
        }
    }

    // Plain wrapper for loads that are not polls.
    private void requestPage(String url, boolean isWaterfall, int pageIndex, boolean inFront) {
        loadPage(url, isWaterfall, pageIndex, inFront, false);
    }

    /**
     * 页面数据加载
     *
     * @param url         页面地址
     * @param isWaterfall 是否瀑布流
     * @param pageIndex   如果是列表数据，为翻页页码，从0开始
     * @param inFront     当前数据是否显示在前台
     * @param isPoll	 是否是轮询更新数据
     */
    private void loadPage(String url, final boolean isWaterfall, final int pageIndex,
                          final boolean inFront, final boolean isPoll) {
        // The URL is built in two steps: list pages first get the page parameter, then UrlBuilder
        // runs unless "version=" is already present. preloadTab builds its URLs the same way, so
        // both share cache keys and loadingUrls entries.
        Log.d("RetrieveWaterfallFragment", "loadPageData pageUrl:" + url + ", isWaterfall:" + isWaterfall +
                ", netPageIndex:" + pageIndex + ", infront:" + inFront + ", isPoll:" + isPoll);
        if (!isWaterfall) {
            url = RetrieveUrls.buildPageUrl(url, pageIndex);
            Log.d("RetrieveWaterfallFragment", "loadPageData newUrl:" + url);
        }

        if (!TextUtils.isEmpty(url) && !url.contains("version=")) {
            url = UrlBuilder.build(url);
        }
        // On a cache hit, a list page above 0 is appended to the accumulated pageData, and any
        // other hit replaces it. A running foreground load is cancelled so its late result cannot
        // overwrite this, and the data is shown on the main thread.
        IRetrieveDataObject dataObject = pageCache.get(url);
        if (dataObject != null) {
            Log.d("RetrieveWaterfallFragment", "loadPageData pageUrl:" + url + ", in cache!");

            if (!isWaterfall && pageIndex > 0) {
                ((RetrieveListObject) pageData).getData().addAll(((RetrieveListObject) dataObject).getData());
            } else {
                pageData = dataObject;
            }
            if (pageLoader != null && pageLoader.isLoading()) {
                pageLoader.cancel();
            }
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showPageData(pageData, pageIndex);
                }
            });
        } else {
            // Only foreground loads show the loading bar. On timeout or cancel, the loader is
            // stopped. A failed first page shows the error view, while a failed later page resets
            // paging so the next bottom-out computes and requests the page again.
            if (inFront) {
                LoadingBar.getInstance().show(getContext(), true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onTimeoutListener() {
                        Log.d("RetrieveWaterfallFragment", "loadPageData onTimeoutListener");
                        if (pageLoader != null) {
                            pageLoader.cancel();
                        }
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RetrieveWaterfallFragment.this.pageIndex <= 0) {
                                    showErrorView(loadingState);
                                } else {
                                    RetrieveWaterfallFragment.this.pageIndex = 0;
                                    itemCount = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelListener() {
                        Log.d("RetrieveWaterfallFragment", "loadPageData onCancelListener");
                        if (pageLoader != null) {
                            pageLoader.cancel();
                        }
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RetrieveWaterfallFragment.this.pageIndex <= 0) {
                                    showErrorView(loadingState);
                                } else {
                                    RetrieveWaterfallFragment.this.pageIndex = 0; // 当取消加载时，重置状态的pageIndex
                                    itemCount = 0;
                                }
                            }
                        });
                    }
                });
            }

            // Recording the URL keeps preloadTab from starting a second fetch of the same page.
            if (!loadingUrls.contains(url)) {
                loadingUrls.add(url);
            }


            // The observer is created once. It reads the request's waterfall flag, page and poll
            // mode from pageLoader instead of captured values because the loader is reused.
            if (pageLoader == null) {
                pageLoader = new PageLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        loadingState = LoadingBar.LoadingState.INIT;
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonData) {
                        Log.d("RetrieveWaterfallFragment", "loadPageData OnLoadResult url:" + url + ", jsonStr:" + jsonData);
                        boolean succeed = true;
                        try {
                            // A parse exception or data that fails validation makes the result
                            // return false, and pageData is left unchanged.
                            if (pageLoader.isWaterfall()) {
                                WaterfallDataObject waterfallObject = null;
                                try {
                                    waterfallObject = JSON.parseObject(jsonData, WaterfallDataObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (waterfallObject == null || !waterfallObject.isDataValid(null)) {
                                    Log.e("RetrieveWaterfallFragment", "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    return false;
                                }
                                // Keeps the raw JSON for poll comparison and caches the parsed
                                // page under the built URL.
                                pageData = waterfallObject;
                                pageJson = jsonData;
                                pageCache.put(url, waterfallObject);
                            } else {
                                RetrieveListObject dataObject = null;
                                try {
                                    dataObject = JSON.parseObject(jsonData, RetrieveListObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (dataObject == null || !dataObject.isDataValid(null)) {
                                    Log.e("RetrieveWaterfallFragment", "OnLoadResult RetrieveListObject is invalid!");
                                    return false;
                                }
                                // Later list pages are merged into the accumulated list; they are
                                // neither cached nor stored as pageJson.
                                if (pageLoader.getPageIndex() > 0) {
                                    ((RetrieveListObject) pageData).getData().addAll(dataObject.getData());
                                } else {
                                    pageData = dataObject;
                                    pageJson = jsonData;
                                    pageCache.put(url, dataObject);
                                }
                            }
                            // A URL is taken out of the loading list here, after a valid parse.
                            loadingUrls.remove(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            succeed = false;
                        }
                        return succeed;
                    }

                    @Override
                    public void OnLoadError(String url) {
                        //Do Nothing
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                        Log.d("RetrieveWaterfallFragment", "loadPageData OnLoadEnd stateCode:" + stateCode);
                        // On the first tab, a successful poll whose JSON equals the last accepted
                        // JSON returns at once, leaving the screen and the loading bar untouched.
                        // Any other successful load on the first tab records its JSON as the new
                        // baseline.
                        if (stateCode == StateCode.SUCCESS && !pageLoader.isCancelled()) {
                            if (selectedTabPos == 0) {
                                if (pageLoader.isPoll()) {              // 数据刷新轮询
                                    // 轮询数据相同时不刷新
                                    boolean equal = TextUtils.equals(polledJson, pageJson);
                                    if (equal) {
                                        Log.d("RetrieveWaterfallFragment", "[TabType:" + tabType + "] polled data not changed");
                                        return;
                                    } else {
                                        Log.d("RetrieveWaterfallFragment", "[TabType:" + tabType + "] polled data changed");
                                    }
                                }
                                polledJson = pageJson;
                            }
                        }

                        // The success and cancel checks are repeated on the main thread because a
                        // newer request may cancel the loader after this callback was posted.
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (stateCode == StateCode.SUCCESS && !pageLoader.isCancelled()) {
                                    LoadingBar.getInstance().dismiss();
                                    showPageData(pageData, pageLoader.getPageIndex());
                                }
                            }
                        });
                    }
                });
            }

            // The previous foreground load is cancelled before the shared parameters are
            // overwritten, so its result cannot be read with the new request's settings.
            if (pageLoader.isLoading()) {
                pageLoader.cancel();
            }
            pageLoader.setWaterfall(isWaterfall);
            pageLoader.setPageIndex(pageIndex);
            pageLoader.setPoll(isPoll);		//是数据刷新轮询

            pageLoader.loadUrl(url, true);

        }
    }

    /**
     * 根据最近使用的Tab位置,预加载相邻Tab数据
     */
    private void preloadAdjacentTabs(int tabPos) {
        // Preloads up to two tabs after tabPos and one before it. At position 3 of 6 tabs that is
        // 4, 5 and 2; at position 0 it is 1 and 2; at the last tab only the one before. Low-memory
        // devices skip preloading.
        if(CustomizeConfig.isLowMemoryDevice()) {
            // 低内存设备不预加载
            return;
        }

        if (tabItems != null && tabItems.size() > 0) {
            int maxCount = 2;
            int preloadCount = 0;

            for (int i = tabPos + 1; i < tabItems.size(); i++) {
                if (preloadCount < maxCount) {
                    preloadTab(i);
                    preloadCount++;
                } else {
                    break;
                }
            }
            if ((tabPos - 1) >= 0) {
                preloadTab(tabPos - 1);
            }
        }
    }

    // Returns true only when a new fetch starts. It skips positions known to be cached, missing
    // tab items, empty URLs, URLs already cached (recording the position) and URLs already
    // loading. URLs are built as loadPage builds them.
    private boolean preloadTab(int tabPos) {
        boolean preloading = false;
        Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos);

        if (cachedTabPositions.contains(tabPos)) {
            Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " has cached!");
            return false;
        }
        RetrieveTabData.RetrieveTabItem tabData = tabItems.get(tabPos);
        if (tabData == null) {
            return false;
        }
        String url = tabData.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!tabData.isWaterfall()) {
            url = RetrieveUrls.buildPageUrl(url, 0);
            Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " newUrl:" + url);
        }

        if (!TextUtils.isEmpty(url) && !url.contains("version=")) {
            url = UrlBuilder.build(url);
        }

        IRetrieveDataObject dataObject = pageCache.get(url);
        if (dataObject != null) {
            Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " is cached, pageurl:" + url);
            cachedTabPositions.add(tabPos);
            return false;
        }
        if (loadingUrls.contains(url)) {
            Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " is loading, pageurl:" + url);
            return false;
        }
        loadingUrls.add(url);

        preloading = true;
        // A separate loader per preload, so a preload never cancels or disturbs the foreground
        // PageLoader.
        new JsonLoader(new TabDataObserver(tabPos, tabData.isWaterfall()), url).execute();
        return preloading;
    }

    // Parses a preloaded tab's first page straight into pageCache without touching pageData or the
    // screen, then marks the tab as cached and clears its URL from the loading list.
    public class TabDataObserver implements JsonLoadObserver {
        private int tabPos;
        private boolean waterfall;

        public TabDataObserver(int tabPos, boolean waterfall) {
            this.tabPos = tabPos;
            this.waterfall = waterfall;
        }

        @Override
        public void OnLoadStart() {

        }


        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public boolean OnLoadResult(String url, String json) {
            Log.d("RetrieveWaterfallFragment", "onDataLoadFinished tabPos:" + tabPos + ", url:" + url);

            if (waterfall) {
                WaterfallDataObject dataObject = null;
                try {
                    dataObject = JSON.parseObject(json, WaterfallDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                // Invalid or unparseable data returns false before anything is cached or marked.
                if (dataObject == null || !dataObject.isDataValid(null)) {
                    Log.e("RetrieveWaterfallFragment", "onDataLoadFinished RetrieveWaterfallObject is invalid!");
                    return false;
                }
                // Keeps an entry that the foreground loader may already have stored for the same
                // URL.
                if (pageCache.get(url) == null) {
                    pageCache.put(url, dataObject);
                }
            } else {
                RetrieveListObject dataObject = null;
                try {
                    dataObject = JSON.parseObject(json, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (dataObject == null || !dataObject.isDataValid(null)) {
                    Log.e("RetrieveWaterfallFragment", "onDataLoadFinished RetrieveListObject is invalid!");
                    return false;
                }
                if (pageCache.get(url) == null) {
                    pageCache.put(url, dataObject);
                }
            }
            cachedTabPositions.add(tabPos);
            loadingUrls.remove(url);
            return true;
        }

        @Override
        public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {

        }
    }


    @Override
    public void startToPlay() {

    }

    @Override
    public void onTabFocusChanged(boolean manual) {

    }

    // Forwards focus to horizontal media holders. When an item in section 0 of the first tab gains
    // focus, the grid scrolls smoothly to the top so the first rows are fully shown.
    @Override
    public void onFocusChange(View v, BaseViewHolder viewHolder, boolean hasFocus) {
        if (viewHolder.getItemViewType() == MediaItemHolder.ITEM_TYPE_MEDIA_H) {
            ((MediaItemHolder2) viewHolder).onFocusChange(hasFocus);
        }
        if (hasFocus) {
            final int adapterPosition = viewHolder.getAdapterPosition();
            if (selectedTabPos == 0) {
                if (waterfallAdapter.getSectionForPosition(adapterPosition) == 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }

    // True once the first fully visible item is past position 0; false before the layout manager
    // exists.
    @Override
    public boolean isScrolledFromTop() {
        return layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() > 0;
    }

    /**
     * 加载失败页面
     */
    private void showErrorView(LoadingBar.LoadingState state) {
        // The empty view is inflated from its stub on the first error and only shown again
        // afterwards. The reload listener is set each time and requests page 0 of the current tab
        // as a foreground load.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.stub)).inflate();
            reloadButton = (TextView) emptyView.findViewById(R.id.reload);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RetrieveWaterfallFragment", "reload data");
                requestPage(currentUrl, selectedTab.isWaterfall(), 0, true);
            }
        });
        if (isEntered()) {
            // Focus moves to the reload button only while the page is entered.
            reloadButton.requestFocus();
        }
    }

    private void hideErrorView() {
        // The reverse of showErrorView: the grid is shown again and the empty view is hidden.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Only list data has pages: the total is totalnum divided into 120-item pages, rounded up. For
    // example 120 gives 1 and 121 gives 2, and because Java integer division truncates, a totalnum
    // of 0 gives (-1)/120+1 = 1. Waterfall data or no data gives 0.
    public int getTotalPages() {
        int totalPages = 0;
        if (pageData != null) {
            if (pageData instanceof RetrieveListObject) {
                int totalNum = ((RetrieveListObject) pageData).getTotalnum();
                totalPages = (totalNum - 1) / 120 + 1;
            }
        }
        return totalPages;
    }

    /**
     * 重置当前recyclerview状态并滚动到顶部
     */
    private void resetRecyclerView() {
        // Clears the grid's remembered state before scrolling, then brings back the header while
        // entered.
        if (recyclerView != null) {
            recyclerView.resetState();
            recyclerView.scrollToPosition(0);
        }
        if (isEntered() && headerView != null && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
            headerView.onShow();
        }
    }

    @Override
    public boolean hasFocusedChild() {
        return (recyclerView != null && recyclerView.hasFocus()) || super.hasFocusedChild();
    }

    // Always returns the grid to the top. Back is consumed only when focus was in the grid or the
    // error view, and focus then moves to the tab row.
    @Override
    public boolean onBackPressed() {
        resetRecyclerView();
        if (recyclerView.hasFocus() || emptyView != null && emptyView.hasFocus()) {
            tabScroller.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (CustomizeConfig.shouldClearViewPool()) {
            BaseWaterfallFragment.sharedRecycledViewPool.clear();
        }
    }

    // While the tab row has focus nothing is opened here beyond the base behaviour.
    @Override
    public void openMenu() {
        super.openMenu();

        if (tabScroller != null && tabScroller.hasFocus()) {
            return;
        }
        onItemClicked();
    }

    // Finds the media behind the focused grid item: the focused cell of a group holder, or the
    // bound data of any other holder. Playable topics open MenuActivity with a menu type chosen
    // from the tab type, the floor label and the anchor flag. When the grid has no focus, or the
    // media is not a playable topic, the menu opens with type 4.
    private void onItemClicked() {
        MediaExtend mediaExtend = null;
        String floor = null;
        if (recyclerView.hasFocus()) {
            View child = recyclerView.getFocusedChild();
            if (child == null) {
                return;
            }
            // The item view's tag holds its holder; a view without one returns without opening a
            // menu.
            MediaItemHolder itemHolder = (MediaItemHolder) child.getTag();
            if (itemHolder == null) {
                return;
            }
            if (itemHolder instanceof CellGroupHolder) {
                CellGroupHolder cellGroupHolder = (CellGroupHolder) itemHolder;
                mediaExtend = cellGroupHolder.getFocusedMedia();
            } else {
                Object obj = itemHolder.getBoundData();
                mediaExtend = obj != null && obj instanceof MediaExtend ? (MediaExtend) obj : null;
            }
            if (mediaExtend == null) {
                return;
            }

            floor = itemHolder.getLabelText();
            // The floor comes from the holder's label, so the click report names the row the item
            // belongs to.
            ClickReportInfo.getInstance().setFloor(floor);

            if (MediaConstant.isPlayableTopicType(mediaExtend.getAction_template())) {
                FunMenuConstant.MediaExtendLimtParcelable mlp = FunMenuConstant.toParcelable(mediaExtend);
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                // Only the "my" tab tells its floors apart: the history floor, the guess floor,
                // and all other items, which are split by the recommended-anchor flag. Every other
                // tab uses type -1.
                if ("my".equals(tabType)) {
                    if (GlobalApplication.getApplication().getString(R.string.history_video).equals(floor)) {
                        intent.putExtra("fun_menu_type", 2);
                    } else if (GlobalApplication.getApplication().getString(R.string.guess_title).equals(floor)) {
                        intent.putExtra("fun_menu_type", -1);
                        intent.putExtra("fun_logcat_data", -1);
                    } else {
                        if (mediaExtend.isRecommendAnchor()) {
                            intent.putExtra("fun_menu_type", 3);
                        } else {
                            intent.putExtra("fun_menu_type", 1);
                        }
                    }
                } else {
                    intent.putExtra("fun_menu_type", -1);
                }
                intent.putExtra("fun_media_data", mlp);
                startActivity(intent);
                return;
            }
        }

        // Fallback menu for when no playable topic is focused.
        Intent intent = new Intent(getActivity(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 4);
        intent.putExtra("fun_logcat_data", 1);
        startActivity(intent);
    }

    @Override
    public void stopToPlay() {

    }
}
