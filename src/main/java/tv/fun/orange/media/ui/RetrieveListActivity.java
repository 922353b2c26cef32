package tv.fun.orange.media.ui;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.IRetrieveDataObject;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.SmoothScrollLinearLayout;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.ViewContainer;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.adapters.RetrieveFilterFloorAdapter;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.MediaFilterBean;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.listener.FloorJsonObserver;
import tv.fun.orange.media.util.PageUrlUtils;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.favoritedb.PlayHistoryDao;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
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

@Route(path = "/media/retrieve_list")
public class RetrieveListActivity extends BaseUMActivity implements View.OnClickListener,
        BaseViewHolder.OnFocusChangeListener,
        BaseViewHolder.OnItemClickListener,
        RetrieveFilterFloorAdapter.OnItemListClickListener {
    public static final String TAG = "RetrieveListActivity";

    /**
     * Intent extra keys read in both onCreate and onNewIntent. The boolean ones default to false
     * when absent, and the last-class-title key carries a string.
     */
    public static final String INTENT_SEARCH_KEY = "intent_search_key";
    public static final String INTENT_LAST_CLASS_TITLE_KEY = "intent_last_class_title_key" ;
    public static final String INTENT_FILTER_RESULT_KEY = "intent_filter_result_key";
    public static final String INTENT_WATERFALL_KEY = "intent_waterfall_key" ;
    public static final String INTENT_ALLCHANNEL_KEY = "intent_allchannel_key" ;

    /**
     * Gets a header background while the grid is scrolling away from the top, and has it cleared
     * again in scrolledToTop.
     */
    private LinearLayout headContainer;

    /**
     * Holds the activity only through a WeakReference, so a pending delayed message cannot keep a
     * destroyed activity reachable. Messages that arrive after the activity is gone or finishing
     * are dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<RetrieveListActivity> activityRef = null;

        public MainHandler(RetrieveListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RetrieveListActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // This is the message that sendDelayedMessage schedules two minutes after the last
                // key-down or onResume. When it fires, updateSleepMode(true) runs, which puts the
                // root container to sleep only if the grid holds focus.
                case 1001:
                    activity.updateSleepMode(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Passed to RetrieveAdapter as its column argument. The grid layout manager's own span count
     * is set separately (4 or 6) in refreshPageData.
     */
    private static final int columns = 2;
    /**
     * Holds the current page data: a RetrieveListObject for grid pages or a WaterfallDataObject
     * for waterfall pages. PageLoadListener replaces it on page 0 and appends to its list on later
     * grid pages, and getPageCount reads the total from it.
     */
    private IRetrieveDataObject dataObject;//用于请求的数据对象。
    private View emptyView;
    private TextView noDataTitle, reloadButton;
    private MainHandler mainHandler;

    private ViewContainer rootContainer;

    /**
     * pageUrl is the raw URL from the intent and is also handed to the filter adapter. baseUrl is
     * the same URL with common params appended; page loads use it, and onNewIntent compares
     * against it to skip reloading an unchanged page.
     */
    private String pageUrl;
    private String baseUrl;

    private String mediaType;
    /**
     * filterCount is how many floor slots refreshFilterTags walks, and it is zeroed when the
     * config has filtering disabled. filterGroupCount is the number of floors built by
     * computeFilterGroups; once it is non-zero, loadPageData routes every load through
     * loadFilterData, until onNewIntent opens another page.
     */
    private int filterCount;
    private int filterGroupCount;

    /**
     * 传递的标题
     * 如果有传递name，显示name，否则显示title
     */
    private String displayedTitle;

    private MediaFilterBean filterData;//筛选和排序的数据对象。
    private String name;
    private String title;
    private String lastClassTitle;
    private RetrieveFilterFloorAdapter filterAdapter;//筛选和排序的适配器。

    /**
     * Paging guards for the grid's bottom-out callback. lastItemCount stops a second request for
     * the same item count, lastPageIndex stops requesting the same page twice, and both go back to
     * 0 whenever page 0 is shown again.
     */
    private int lastPageIndex;
    private int lastItemCount;
    /**
     * pageLoader serves plain page loads from baseUrl and filterLoader serves filtered loads. Both
     * report to the shared pageLoadListener, which tells them apart by checking which one is
     * non-null and what page it holds.
     */
    private RetrieveActivity.PageLoader pageLoader;//数据请求器。
    private JsonLoader filterJsonLoader;
    /** The floor that last lost the selection (-1: none yet) and its focused view. */
    private int lastFloorIndex = -1;
    private View lastFocusedView;
    private RetrieveActivity.PageLoader filterLoader;//筛选和排序的数据请求器。
    private String pageKey;

    /**
     * Both layout managers and decorations are created lazily and kept, so refreshPageData can
     * switch between waterfall and grid data by swapping them on the same RecyclerView.
     */
    private WaterfallLayoutManager waterfallLayoutManager;
    private RetrieveActivity.WaterfallItemDecoration waterfallDecoration;
    private RetrieveGridLayoutManager retrieveGridLayoutManager;
    private RetrieveActivity.GridItemDecoration gridDecoration;
    private BaseWaterfallAdapter<?, ?, ?> waterfallAdapter;
    private RetrieveAdapter retrieveAdapter;
    private LoadingBar.LoadingState loadingState;

    /**
     * Mode flags from the intent. filterResultMode also gates markPlayHintShown, staffMode shrinks
     * the title text, and waterfallMode picks the loader's waterfall flag and skips page-range
     * URLs.
     */
    private boolean searchMode = false;
    private boolean staffMode = false;
    private boolean allChannelMode = false;
    private boolean filterResultMode;
    private boolean waterfallMode;

    private SmoothScrollLinearLayout scrollLayout;
    private RecyclerViewExt innerRecyclerView, siftRecyclerView;
    private View bestvLogo, obrilorLogo;
    private TextView filterText, topTitle;
    private LinearLayout filterNameLayout, noResultTips;
    private LinearLayout searchEntry;
    private TextView noResultIcon;
    private View splitView;

    /**
     * Set by the filter list's focus-lost listener when focus leaves the whole panel. The floor
     * selection listener reads it to tell a move between floors apart from focus coming back from
     * outside, and it is marked volatile.
     */
    private volatile boolean focusLost;

    /**
     * filterConfigs maps a floor index to the ConfigBean built for that floor. selectedValues maps
     * a filter type string to its chosen field value and is used to skip re-selecting the same
     * value. selectedNames maps a floor index to the chosen display name shown as a header tag.
     */
    private HashMap<Integer, MediaFilterBean.DataBean.ConfigBean> filterConfigs = new HashMap<>();
    private HashMap<String, String> selectedValues = new HashMap<>();
    private HashMap<Integer, String> selectedNames = new HashMap<>();

    private int highlightColor;
    private int splitLineRes;
    private boolean playHintShown = false;
    /**
     * Set when the empty view or the empty-search tip is shown, and cleared when a list is shown
     * again. While it is true, Back does not reopen the filter panel.
     */
    private boolean emptyResult;
    private int userMode;

    /**
     * Posts to the main thread before calling refreshTimeDisplay, because that method walks the
     * RecyclerView's child views.
     */
    private FunDateTimer.TimeRefreshObserver timeObserver = new FunDateTimer.TimeRefreshObserver() {
        @Override
        public void onTimeRefresh(long timestamp, final long time) {
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshTimeDisplay(time);
                }
            });
        }
    };
    /**
     * Only visits the children currently attached to the list, not every adapter position. Each
     * child whose tag is a MediaItemHolder gets onUnbind called on it.
     */
    public void refreshTimeDisplay(long time) {
        if (innerRecyclerView != null) {
            int childCount = innerRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = innerRecyclerView.getChildAt(i);
                Object tag = view.getTag();
                if (tag != null && tag instanceof MediaItemHolder) {
                    ((MediaItemHolder) tag).onUnbind();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // pageUrl keeps the raw URL, while baseUrl gets the common params below. pageKey is
            // taken before that append, so it reflects only the caller's own query string.
            baseUrl = intent.getStringExtra("url");
            pageUrl = baseUrl;
            name = intent.getStringExtra("name");
            title = intent.getStringExtra("title");
            mediaType = intent.getStringExtra("media_mtype");
            lastClassTitle = intent.getStringExtra(INTENT_LAST_CLASS_TITLE_KEY);
            // Prefers name for the title. A null or empty name falls back to title.
            displayedTitle = name;
            if (TextUtils.isEmpty(name)) {
                displayedTitle = title;
            }
            Log.d(TAG, "==onCreate==mDisplayedTitle:" + displayedTitle + "==mtype:" + mediaType);
            filterResultMode = intent.getBooleanExtra(INTENT_FILTER_RESULT_KEY, false);
            searchMode = intent.getBooleanExtra(INTENT_SEARCH_KEY, false);
            staffMode = intent.getBooleanExtra("staff", false);
            allChannelMode =intent.getBooleanExtra(INTENT_ALLCHANNEL_KEY, false);
            waterfallMode = intent.getBooleanExtra(INTENT_WATERFALL_KEY, false);

            pageKey = StringUtils.getQueryString(baseUrl);

            baseUrl = UrlBuilder.build(baseUrl);

            userMode = intent.getIntExtra("user_mode", 0);
        }

        // Inflated without a parent and then set as the content view. Sleep mode support is turned
        // on so updateSleepMode can drive it later.
        rootContainer = (ViewContainer) LayoutInflater.from(this).inflate(R.layout.retrieve_list_activity_layout, null);
        rootContainer.setSupportSleepMode(true);
        setContentView(rootContainer);
        // User mode 1 always gets the child-mode background. Otherwise the app type decides
        // between a helper-built drawable and a fixed one.
        if (userMode == 1) {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_child_mode);
        } else {
            if (AppType.isOrangeChildren()) {
                getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
            } else {
                getWindow().setBackgroundDrawableResource(R.drawable.shape_fragment_movie_vip);
            }
        }

        // Views must exist before either load starts, because the load callbacks touch them. Both
        // loads are asynchronous, and filterGroupCount is still 0 here, so the first page is
        // always fetched from baseUrl even if a filter config arrives later.
        initViews();
        loadFilterConfig();
        loadPageData(waterfallMode, 0);

        // Also registered again in onResume. It is unregistered in onPause and onDestroy.
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);

        // Created after the loads are started. Until this line runs, sendDelayedMessage does
        // nothing.
        mainHandler = new MainHandler(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            // Titles and mode flags are updated from the new intent before the URL check. A
            // same-URL intent therefore still changes them, even though nothing is reloaded.
            pageUrl = intent.getStringExtra("url");
            name = intent.getStringExtra("name");
            title = intent.getStringExtra("title");
            mediaType = intent.getStringExtra("media_mtype");
            lastClassTitle = intent.getStringExtra(INTENT_LAST_CLASS_TITLE_KEY);
            displayedTitle = name;
            if (TextUtils.isEmpty(name)) {
                displayedTitle = title;
            }
            filterResultMode = intent.getBooleanExtra(INTENT_FILTER_RESULT_KEY, false);
            searchMode = intent.getBooleanExtra(INTENT_SEARCH_KEY, false);
            staffMode = intent.getBooleanExtra("staff", false);
            waterfallMode = intent.getBooleanExtra(INTENT_WATERFALL_KEY, false);
            allChannelMode =intent.getBooleanExtra(INTENT_ALLCHANNEL_KEY, false);

            // Compares with common params applied on both sides, so two intents whose raw URLs
            // differ only by those params count as the same page.
            String newBaseUrl = UrlBuilder.build(pageUrl);
            if (TextUtils.equals(newBaseUrl, baseUrl)) {
                Log.d(TAG, "onNewIntent pageUrl not change!");
                return;
            }
            baseUrl = newBaseUrl;
            pageKey = StringUtils.getQueryString(baseUrl);

            // Clearing the paging counters and dataObject makes the next response replace the data
            // rather than be appended to stale pages.
            lastItemCount = 0;
            lastPageIndex = 0;

            dataObject = null;//清除已经加载的数据。
            // Header views and the grid stay hidden until refreshPageData shows them again for
            // page 0.
            if (bestvLogo != null) {
                bestvLogo.setVisibility(View.GONE);
            }
            if (obrilorLogo != null) {
                obrilorLogo.setVisibility(View.GONE);
            }
            if (filterText != null) {
                filterText.setVisibility(View.GONE);
            }
            if (splitView != null) {
                splitView.setVisibility(View.GONE);
            }
            if (topTitle != null) {
                topTitle.setVisibility(View.GONE);
            }
            if (innerRecyclerView != null) {
                innerRecyclerView.setVisibility(View.GONE);
            }
            if (scrollLayout != null) {
                scrollLayout.smoothScrollTo(0, 0);
            }

            // The existing filterJsonLoader is reused for the new media type. As in onCreate, no
            // floors of the new type exist yet, so page 0 is fetched from baseUrl, and the
            // previous type's filter loader (whose page the shared listener reads first) is
            // dropped with any load it still runs.
            filterGroupCount = 0;
            if (filterLoader != null) {
                filterLoader.cancel();
                filterLoader = null;
            }
            loadFilterConfig();
            loadPageData(waterfallMode, 0);
        }
    }

    private void initViews() {
        bestvLogo = findViewById(R.id.bestv_logo);
        obrilorLogo = findViewById(R.id.obrilor_logo);
        filterText = (TextView) findViewById(R.id.filter);
        splitView = findViewById(R.id.split);
        topTitle = (TextView) findViewById(R.id.top_title);
        filterNameLayout = (LinearLayout) findViewById(R.id.filter_name);
        scrollLayout = (SmoothScrollLinearLayout) findViewById(R.id.scroll_layout);
        innerRecyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        // Left and right presses cannot move focus out of the grid. Up and down can still leave
        // it, for example toward the filter panel.
        innerRecyclerView.setSleepMode(false);
        innerRecyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT,
                View.FOCUS_LEFT);
        // Settling resumes image loading. On idle, the reset runs only if the list is still idle
        // 500 ms later, so a short pause between flings does not trigger it.
        innerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (innerRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    // scrollOffset adds up signed dy, so it goes back down when scrolling up.
                    // onBackPressed uses it to size its focus delay.
                    scrollOffset += dy;
                }
            }
        });

        noResultTips = (LinearLayout)findViewById(R.id.noresult_tips);
        noResultIcon = (TextView)findViewById(R.id.noresult_tips_icon);
        noResultIcon.setTypeface(ResourceCache.getIconTypefaceAlt());
        noResultIcon.setText("\ue809");

        searchEntry = (LinearLayout)findViewById(R.id.search_entry);
        searchEntry.setOnClickListener(this);

        //初始化筛选控件
        siftRecyclerView = (RecyclerViewExt) findViewById(R.id.sift_recyclerview);
        // Stays hidden until the filter config loads with filtering enabled.
        siftRecyclerView.setVisibility(View.GONE);

        // Passing this as the second argument routes floor item clicks to onItemClick(View, int,
        // int).
        filterAdapter = new RetrieveFilterFloorAdapter(this, this);
        siftRecyclerView.setAdapter(filterAdapter);
        siftRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        siftRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a fixed bottom gap under every floor row.
                outRect.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
            }
        });

        siftRecyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                // Returns null, so the panel gives no replacement focus target. The call only
                // records that focus left the panel.
                focusLost = true;
                return null;
            }
        });

        headContainer = (LinearLayout) findViewById(R.id.retrieve_head_container);
        // Keeps exactly one floor lit (ConfigBean lighting true, inner adapter state 1) and shows
        // the floor focus just left as dimmed (state 2). lastFloorIndex and lastFocusedView are
        // recorded by onFloorItemLostSelected. For example, with three floors, moving from floor 0
        // to floor 1 takes the first branch, which dims 0 and lights 1. Moving from floor 2, the
        // bottom one, to floor 1 takes the else branch, which lights 1 and then dims 2.
        filterAdapter.setSelectionListener(new RetrieveFilterFloorAdapter.SelectionListener() {
            @Override
            public void onFloorItemSelected(View view, int floorIndex, int position) {
                // lastFloorIndex 为上一次失去选中的楼层
                if (!focusLost && lastFloorIndex >= 0
                        && (lastFloorIndex != filterConfigs.size() - 1 || lastFloorIndex == floorIndex)) {
                    // Reaching this branch means focus moved inside the panel from a floor other
                    // than the bottom one, or stayed on the same floor. The floorIndex bound check
                    // keeps getInnerAdapter within the adapter's items.
                    focusLost = false;
                    if (floorIndex != lastFloorIndex && floorIndex < filterAdapter.getItemCount() ) {
                        MediaFilterBean.DataBean.ConfigBean configBean = filterConfigs.get(lastFloorIndex);
                        configBean.setLighting(false);//把上次的记录模拟为未获取过焦点状态

                        MediaFilterBean.DataBean.ConfigBean configBean2 = filterConfigs.get(floorIndex);
                        configBean2.setLighting(true);//记录模拟为获取过焦点的状态

                        filterAdapter.getInnerAdapter(lastFloorIndex).setColorAnimType(2);
                        filterAdapter.getInnerAdapter(lastFloorIndex).notifyDataSetChanged();
                        filterAdapter.getInnerAdapter(floorIndex).setColorAnimType(1);
                        filterAdapter.getInnerAdapter(floorIndex).notifyDataSetChanged();
                    } else if (floorIndex != lastFloorIndex && lastFloorIndex == filterAdapter.getItemCount() - 1 && floorIndex != filterAdapter.getItemCount() - 2) {
                        MediaFilterBean.DataBean.ConfigBean configBean = filterConfigs.get(lastFloorIndex);
                        configBean.setLighting(false);//把上次的记录模拟为未获取过焦点状态

                        filterAdapter.getInnerAdapter(lastFloorIndex).setColorAnimType(2);
                        filterAdapter.getInnerAdapter(lastFloorIndex).notifyDataSetChanged();
                    }
                } else {
                    // Reached when focus comes back from outside the panel, on the first
                    // selection, or when leaving the bottom floor. The new floor is lit first, and
                    // the bottom floor is dimmed only if it differs from the new one.
                    MediaFilterBean.DataBean.ConfigBean configBean2 = filterConfigs.get(floorIndex);
                    configBean2.setLighting(true);//先把新的一层设置为获取过焦点的状态

                    filterAdapter.getInnerAdapter(floorIndex).setColorAnimType(1);
                    filterAdapter.getInnerAdapter(floorIndex).notifyDataSetChanged();

                    focusLost = false;
                    if (lastFloorIndex == filterConfigs.size() - 1) {
                        //如果上一次悬浮在最后一层则记录状态置为idle状态
                        if (lastFloorIndex != floorIndex) {//如果同一层就不设置上次的状态了
                            MediaFilterBean.DataBean.ConfigBean configBean = filterConfigs.get(lastFloorIndex);
                            configBean.setLighting(false);//把上次的记录模拟为未获取过焦点状态

                            filterAdapter.getInnerAdapter(lastFloorIndex).setColorAnimType(2);
                            filterAdapter.getInnerAdapter(lastFloorIndex).notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFloorItemLostSelected(View focusedView, int floorIndex, int position) {
                // Every loss of selection is recorded, so the next onFloorItemSelected can compare
                // the two floors. The bottom floor is dimmed right away only when focusLost shows
                // focus has already left the panel.
                lastFocusedView = focusedView;
                lastFloorIndex = floorIndex;
                if (lastFloorIndex == filterConfigs.size() - 1) {
                    if (focusLost == true) {
                        MediaFilterBean.DataBean.ConfigBean configBean = filterConfigs.get(lastFloorIndex);
                        configBean.setLighting(false);//把上次的记录模拟为未获取过焦点状态

                        filterAdapter.getInnerAdapter(lastFloorIndex).setColorAnimType(2);
                        filterAdapter.getInnerAdapter(lastFloorIndex).notifyDataSetChanged();
                    }
                }
            }
        });

        // Both come from theme attributes. highlightColor colours the selected-filter tags, and
        // splitLineRes is the background of the separators between them.
        highlightColor = getResources().getColor(ThemeUtils.getThemeResId(null, R.attr.common_lighting_tv_color));
        splitLineRes = ThemeUtils.getThemeResId(null, R.attr.retrieve_filter_float_split_line);
    }

    /**
     * Only acts while the panel is hidden. It scrolls by the negation of the offset
     * hideFilterPanel uses, and it makes the tag row INVISIBLE rather than GONE so the header
     * height does not change.
     */
    private void showFilterPanel() {
        if (siftRecyclerView.getVisibility() != View.VISIBLE) {
            siftRecyclerView.setVisibility(View.VISIBLE);
            scrollLayout.smoothScrollTo(0, -filterOffset);
            filterNameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the panel's layout space while the outer layout scrolls it away. The tag row
     * is then rebuilt so the header shows the current selections.
     */
    private void hideFilterPanel() {
        if (siftRecyclerView.getVisibility() == View.VISIBLE) {
            siftRecyclerView.setVisibility(View.INVISIBLE);
            scrollLayout.smoothScrollTo(0, filterOffset);
            refreshFilterTags();//刷新头部已选标签。
        }
    }

    /**
     * Walks floor indexes 0 to filterCount-1 in order and skips floors with no chosen name. A
     * separator goes before every tag except the first; for example, names on floors 0 and 2 only
     * give "A | B".
     */
    private void refreshFilterTags() {
        filterNameLayout.removeAllViews();
        filterNameLayout.setVisibility(View.VISIBLE);

        // The same LayoutParams objects are shared by every tag and separator. Only leftMargin is
        // written, and it is set to the same value each time.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.dimen_4px),
                getResources().getDimensionPixelOffset(R.dimen.dimen_20px));

        String value;
        for (int i = 0; i < filterCount; i++) {
            value = selectedNames.get(i);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if (filterNameLayout.getChildCount() > 0) {
                View split = new View(this);
                lineParams.leftMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_22px);
                split.setLayoutParams(lineParams);
                split.setBackgroundResource(splitLineRes);
                filterNameLayout.addView(split);
            }

            TextView child = new TextView(this);
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_22px);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.dimen_36px));
            child.setTextColor(highlightColor);
            child.setText(value);
            child.setLayoutParams(layoutParams);

            filterNameLayout.addView(child);
        }
    }

    private void loadFilterConfig() {
        // The config URL is built from mediaType, so a missing or non-numeric type skips filtering
        // entirely and retrieveMode stays in like mode.
        if (!TextUtils.isEmpty(mediaType) && TextUtils.isDigitsOnly(mediaType)) {
            if (filterJsonLoader == null) {
                filterJsonLoader = new JsonLoader(new DefaultJsonLoadObserver(TAG) {
                    @Override
                    public void OnLoadStart() {
                        OnLoadResult("" , "");
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        try {
                            Log.d(TAG, "==loadRetrieveFilter==" + url+"\n"+jsonStr);
                            if (!TextUtils.isEmpty(jsonStr)) {
                                filterData = JSON.parseObject(jsonStr, MediaFilterBean.class);
                                if (!isFilterUnavailable()) {
                                    loaded = true;
                                    return true;
                                } else {
                                    filterCount = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return super.OnLoadResult(url, jsonStr);
                    }

                    @Override
                    public void onLoadCompleted() {
                        super.onLoadCompleted();

                        if (!isFilterUnavailable()) {
                            computeFilterGroups();
                            retrieveMode = TYPE_FILTER_MODE;
                            // a list shown before this answer took like mode's top padding: the panel takes that place now
                            innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), 0, innerRecyclerView.getPaddingRight(), innerRecyclerView.getPaddingBottom());
                            // 显示筛选
                            siftRecyclerView.setVisibility(View.VISIBLE);

                            filterAdapter.setFilterData(pageUrl, filterConfigs);

                            if (AppType.isOrangeChildren()) {
                                adjustFilterTopMargin();
                            }
                        } else {
                            retrieveMode = TYPE_LIKE_MODE;
                            siftRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // A load that is still running is left alone, so repeated calls, for example from
            // onNewIntent, do not start overlapping config requests.
            if (!filterJsonLoader.isLoading()) {
                String url = ApiUrls.getMretrieveConfigUrl(mediaType);
                Log.d(TAG, "==loadRetrieveFilter==url:" + url);
                filterJsonLoader.loadUrl(url);
            }
        } else {
            Log.e(TAG, "==load filter mtype invalid==mtype:" + mediaType);
        }
    }

    private boolean isFilterUnavailable() {
        // Reports the filter as unavailable when any level of the response is missing or when
        // filt_enable is anything other than exactly 1.
        return filterData == null || filterData.getData() == null
                || filterData.getData().getConfig() == null
                || filterData.getData().getFilt_enable() != 1;
    }

    /**
     * Used only for the children app type: hides the top title and pushes the filter list down by
     * a fixed margin.
     */
    private void adjustFilterTopMargin() {
        topTitle.setVisibility(View.GONE);
        if (siftRecyclerView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)siftRecyclerView.getLayoutParams();
            layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px);
        }
    }

    /**
     * Starts with mediaType, then collects each floor's selected value under its type. The type is
     * cut at the first '-' so floors that uniqueFilterKey renamed share one param. Values for the
     * same type are joined with commas; for example, floors "area"=x, "area-0"=y and "year"=z give
     * "T&area=x,y&year=z" for media type T. The param order follows HashMap iteration and is not
     * fixed. The filter adapter may then add further query params.
     */
    private String buildSearchParam() {
        String searchParam = null;
        if (filterConfigs != null) {
            Map<String, String> maps = new HashMap<>();
            StringBuilder builder = new StringBuilder(mediaType);

            String type, value;
            for (int key : filterConfigs.keySet()) {
                type = filterConfigs.get(key).getType();
                value = buildSelectedValue(filterConfigs.get(key));
                if (!TextUtils.isEmpty(value)) {
                    if (type.contains("-")) {
                        type = type.substring(0, type.indexOf("-"));
                    }

                    maps.put(type, maps.containsKey(type) ? maps.get(type) + "," + value : value);
                }
            }

            Iterator<String> iterator = maps.keySet().iterator();
            if (iterator.hasNext()) {
                builder.append("&");
            }

            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.append(key).append("=").append(maps.get(key));
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }

            searchParam = builder.toString();
            Log.d(TAG, "==getSearchParam==" + searchParam);

            if (filterAdapter != null) {
                searchParam = filterAdapter.appendQueryParams(searchParam);
            }
        }

        return searchParam;
    }

    /**
     * Pixel distance the outer layout scrolls to hide or show the filter panel: a top padding plus
     * one title height per floor. For example, 3 floors give 165 + 3×60 in those dimension units.
     */
    private int filterOffset = 0;
    private void computeFilterOffset(int filterCount) {

        int titleSurface = ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
        int topPadding = ResourceCache.getDimensionPixelSize(R.dimen.dimen_165px);

        filterOffset = topPadding + filterCount * titleSurface;
    }

    /**
     * Finds the first item whose name or value equals the floor's selected name. It returns that
     * item's field_value, or, when the value is empty, its field_id as text, with an id of 0
     * giving "". For example, an empty value with id 7 gives "7". With nothing selected the result
     * is "".
     */
    private String buildSelectedValue(MediaFilterBean.DataBean.ConfigBean configBean) {
        String value = "";
        String selectedName = configBean.getSelectedName();

        for (MediaFilterBean.DataBean.ConfigBean.ItemBean itemBean : configBean.getItem()) {
            if (!TextUtils.isEmpty(selectedName) && (selectedName.equals(itemBean.getField_name())
                    || selectedName.equals(itemBean.getField_value()))) {
                value = TextUtils.isEmpty(itemBean.getField_value()) ?
                        (itemBean.getField_id() == 0 ? "" : ("" + itemBean.getField_id())) : itemBean.getField_value();
                break;
            }
        }

        return value;
    }

    /**
     * Each config entry becomes exactly one floor holding all of its items, because the split
     * happens only at an entry's last item. Floors are stored under consecutive keys starting at
     * 0, once the floors, choices and titles of an earlier config (a new intent's type) are
     * cleared. An entry with no items adds no floor, so later entries move up one index. Floor
     * titles come from uniqueFilterKey, so repeated types stay distinct.
     */
    private void computeFilterGroups() {
        if (filterData == null || filterData.getData() == null || filterData.getData().getConfig().size() == 0) {
            return;
        }

        filterGroupCount = 0;
        filterConfigs.clear();
        selectedNames.clear();
        selectedValues.clear();
        usedKeys.clear();

        int tab;
        int groupColumns, columnIndex;

        List<MediaFilterBean.DataBean.ConfigBean.ItemBean> rawItems, config;
        String title;

        float length;

        for (int p = 0; p < filterData.getData().getConfig().size(); p++) {
            rawItems = filterData.getData().getConfig().get(p).getItem();
            config = new ArrayList<>();

            groupColumns = 1;
            columnIndex = 0;
            title = "";
            length = 0;

            for (tab = 0; tab < rawItems.size(); tab++) {
                MediaFilterBean.DataBean.ConfigBean.ItemBean item = rawItems.get(tab);
                length += measureTextWeight(item.getField_name());

                if (tab >= rawItems.size() - 1) {
                    MediaFilterBean.DataBean.ConfigBean split = new MediaFilterBean.DataBean.ConfigBean();
                    split.setConfigIndex(p);
                    config.add(item);

                    // The floor gets a copy of the collected items, because the working list is
                    // cleared right after.
                    split.setItem(new ArrayList<>(config));

                    // columnIndex is reset to 0 for every entry, so each floor's title is always
                    // taken from its entry's type.
                    if (columnIndex == 0) {
                        title = filterData.getData().getConfig().get(p).getType();
                        title = uniqueFilterKey(title);
                    }

                    split.setType(title);
                    filterConfigs.put(filterGroupCount, split);
                    filterGroupCount++;
                    // reset
                    config.clear();
                    groupColumns++;
                    columnIndex++;
                } else {
                    config.add(item);
                }
            }
        }
        // filterCount and the panel offset both follow the number of floors just built.
        filterCount = filterGroupCount;
        computeFilterOffset(filterGroupCount);
    }

    /**
     * Every title handed out is recorded until the next config's floors are computed, so each
     * later duplicate gets a longer suffix.
     */
    private HashSet<String> usedKeys = new HashSet<>();
    /**
     * The first use of a title returns it unchanged. Repeats get "-0", then "-00" and so on; for
     * example, "year", "year", "year" give "year", "year-0", "year-00". An empty title returns ""
     * and is not recorded.
     */
    private String uniqueFilterKey(String title) {
        String key = "";

        if (TextUtils.isEmpty(title)) {
            // set to blank
        } else if (usedKeys.contains(title)) {
            key = title + "-0";
            while (usedKeys.contains(key)) {
                key += "0";
            }
            usedKeys.add(key);
        } else {
            usedKeys.add(title);
            key = title;
        }

        return key;
    }

    // digits count 0.5, other chars 1
    private float measureTextWeight(String text) {
        // Returns 0 for null or empty text.
        float len = 0;

        if (!TextUtils.isEmpty(text)) {
            char[] chars = text.toCharArray();

            for (char ch : chars) {
                if (Character.isDigit(ch)) {
                    len += 0.5;
                } else {
                    len++;
                }
            }

            // reduce some length offset
            if (len >= 5) {
                // Long labels lose 1.5 and medium ones lose 0.5. For example, "12ab" weighs
                // 0.5+0.5+1+1 = 3, which is at least 3 and below 5, so it becomes 2.5.
                len -= 1.5;
            } else if (len >= 3) {
                len -= 0.5;
            }
        }

        return len;
    }

    /**
     * emptyResult is set at once, but the view swap is posted to the UI thread. The grid is hidden
     * while the no-result tip is shown, and the reverse when show is false.
     */
    private void showEmptySearchResult(final boolean show) {
        Log.d(TAG, "==showEmptySearchResultView==" + show);

        emptyResult = show;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                noResultTips.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The ViewStub is inflated on the first call only; later calls just make it visible again. The
     * reload button finishes the activity in the sold-out state and otherwise reloads page 0 with
     * the current mode.
     */
    private void showEmptyView() {
        emptyResult = true;
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.stub)).inflate();
            noDataTitle = (TextView) emptyView.findViewById(R.id.no_data_title);
            reloadButton = (TextView) emptyView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "reload data");
                    if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
                        finish();
                    } else {
                        loadPageData(waterfallMode, 0);
                    }
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // In filter mode the panel is hidden behind the empty view. hideEmptyView brings it back.
        if (retrieveMode == TYPE_FILTER_MODE) {
            siftRecyclerView.setVisibility(View.GONE);
        }

        // loadingState is set by PageLoadListener: SOLD_OUT when the response retCode matches
        // RETCODE_FOR_SELL. The text and button action follow from it.
        if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
            noDataTitle.setText(getResources().getString(R.string.sold_out));
            reloadButton.setText(getResources().getString(R.string.return_back));
            reloadButton.requestFocus();
        } else {
            noDataTitle.setText(getResources().getString(R.string.connecttimeout));
            reloadButton.requestFocus();
            reloadButton.setText(getResources().getString(R.string.reloaddata));
        }
    }

    /**
     * Runs at the start of every refreshPageData, so a successful load always clears a previous
     * error view and restores the filter panel if it was hidden for that view.
     */
    private void hideEmptyView() {
        Log.d(TAG, "==hideEmptyView==" + siftRecyclerView.getVisibility());
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (retrieveMode == TYPE_FILTER_MODE && siftRecyclerView.getVisibility() == View.GONE) {
            siftRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the URL from the current selections. Grid pages get a page range, and common params
     * are appended unless the URL already has a version param. A filter load that is still running
     * is canceled, so only the latest selection's response is applied.
     */
    private void loadFilterData(boolean waterfall, int page) {
        String newUrl = ApiUrls.getMretrieveTypeUrl(buildSearchParam());
        if (!waterfall) {
            newUrl = PageUrlUtils.buildPageUrlWithRange(newUrl, page, searchMode);
            Log.d(TAG, "loadFilterData newUrl:" + newUrl);
        }

        if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
            newUrl = UrlBuilder.build(newUrl);
        }

        showLoadingBar();

        Log.d(TAG, "==loadFilterData==" + newUrl);
        if (filterLoader == null) {
            filterLoader = new RetrieveActivity.PageLoader(pageLoadListener);
        }

        if (filterLoader.isLoading()) {
            filterLoader.cancel();
        }

        filterLoader.setWaterfall(waterfall);
        filterLoader.setPage(page);
        filterLoader.loadUrl(newUrl);
    }

    /**
     * On timeout the plain page loader is canceled. A timed-out first page shows the retry view,
     * while a later page only resets the paging counters so the next bottom-out can ask again.
     * Canceling the loading bar leaves the page entirely.
     */
    private void showLoadingBar() {
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {

            @Override
            public void onTimeoutListener() {
                Log.d(TAG, "loadPageData onTimeoutListener");
                if(pageLoader != null) {
                    pageLoader.cancel();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lastPageIndex <= 0) {
                            showEmptyView();
                        } else {
                            lastPageIndex = 0;
                            lastItemCount = 0;
                        }
                    }
                });
            }

            @Override
            public void onCancelListener() {
                Log.d(TAG, "loadPageData onCancelListener");
                if(pageLoader != null) {
                    pageLoader.cancel();
                }
                finish();
            }
        });
    }

    /**
     * Once filter floors exist, every load, including reloads from the retry button, uses the
     * filter query instead of baseUrl.
     */
    private void loadPageData(final boolean waterfall, final int page) {
        Log.d(TAG, "loadPageData==isWaterfall:" + waterfall + ", netPageIndex:" + page + " ,pageUrl:" + baseUrl);

        if (filterGroupCount > 0) {
            loadFilterData(waterfall, page);
        } else {
            String newUrl = baseUrl;
            if (!waterfall) {
                // Waterfall pages load the URL as is. Grid pages get the requested page range, and
                // searchMode is passed through to the URL helper.
                newUrl = PageUrlUtils.buildPageUrlWithRange(baseUrl, page, searchMode);
                Log.d(TAG, "loadPageData newUrl:" + newUrl);
            }

            if (!TextUtils.isEmpty(newUrl) && !newUrl.contains("version=")) {
                newUrl = UrlBuilder.build(newUrl);
            }

            showLoadingBar();

            if(pageLoader == null) {
                pageLoader = new RetrieveActivity.PageLoader(pageLoadListener);
            }

            // Cancels a plain load that is still running, so a new page request replaces it.
            if(pageLoader.isLoading()) {
                pageLoader.cancel();
            }

            pageLoader.setWaterfall(waterfall);
            pageLoader.setPage(page);
            pageLoader.loadUrl(newUrl, true);
        }
    }

    /**
     * Collects rows that have a URL but no data and removes them from the row list. Each distinct
     * URL is fetched once through FloorJsonObserver, which gets the remaining rows and the pending
     * floors. A row whose URL repeats an earlier one is removed without being queued. In sync mode
     * it blocks for up to 8 seconds on a latch handed to the observer; an interrupted or timed-out
     * wait is only printed, and the method returns anyway.
     */
    private void loadFloorData(WaterfallDataObject data, boolean sync, boolean reset) {
        Log.d(TAG, "loadFloorData sync:" + sync);
        final List<WaterfallRowObject> floors = new ArrayList<>();
        final List<String> floorUrls = new ArrayList<>();
        String bgUrl = null;

        if (data.getData() != null && data.getData().getRows() != null) {
            // The page config's background image, when present, replaces the window background
            // before the floors are processed.
            if (data.getData().getConfig() != null) {
                bgUrl = data.getData().getConfig().getBg_img();
                if(!TextUtils.isEmpty(bgUrl)) {
                    applyBackgroundImage(bgUrl);
                }
            }
            Iterator<WaterfallRowObject> rowObjectIterator = data.getData().getRows().iterator();
            //循环添加datalist的URL地址到UrlList里面
            if (rowObjectIterator != null) {

                int flooridx = 0;
                while (rowObjectIterator.hasNext()) {
                    WaterfallRowObject rowObject = rowObjectIterator.next();

                    // Rows without an index are numbered in iteration order by their own counter.
                    // For example, indexes [-1, 5, -1] become [0, 5, 1].
                    if (rowObject.getFlooridx() < 0) {
                        rowObject.setFlooridx(flooridx++);
                    }

                    //只处理地址不为空,并且数据为空的行
                    if (!TextUtils.isEmpty(rowObject.getUrl())
                            && (rowObject.getData() == null || rowObject.getData().size() <= 0)) {
                        String newUrl = rowObject.getUrl();

                        // like floor needs page size
                        if(-111 == rowObject.getBlock_id()) {
                            newUrl = PageUrlUtils.withPageSize(newUrl);
                            rowObject.setUrl(newUrl);
                            Log.d(TAG, "like fix page size url:" + newUrl);
                        }

                        if (!newUrl.contains("version=")) {
                            newUrl = UrlBuilder.build(newUrl);
                        }

                        // Removing through the iterator is what keeps the loop valid while it
                        // edits the row list.
                        rowObjectIterator.remove();

                        if(!floorUrls.contains(newUrl)) {
                            floorUrls.add(newUrl);
                            floors.add(rowObject);
                        }
                    }
                }
            }

            // When every row already has data, nothing is loaded and no latch is created.
            if(floorUrls.size() <= 0 ) {
                Log.d(TAG, "loadFloorData no floor need load data!");
                return;
            }

            CountDownLatch floorBarrier = null;
            if(sync) {
                floorBarrier = new CountDownLatch(1);
            }

            final FloorJsonObserver jsonObserver = new FloorJsonObserver(data.getData().getRows(), floors, floorBarrier);
            final JsonLoader jsonLoader = new JsonLoader(jsonObserver);
            jsonLoader.loadUrls(floorUrls.toArray(new String[floorUrls.size()]), reset);

            if(sync) {
                try {
                    floorBarrier.await(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ArrayList<String> historyIds;
    /**
     * The play history is read once and cached for the activity's lifetime. Only "slide" rows with
     * more than three items are touched, and only items of type movie whose media id is in the
     * history are removed. For example, five items whose first two are played movies lose both and
     * stop at three.
     */
    private void filterPlayedMedia(WaterfallDataObject dataObject) {
        // filter out played movies of slide rows
        if (historyIds == null) {
            historyIds = PlayHistoryDao.getInstance().getPlayedMediaIds();
        }

        if (historyIds != null && historyIds.size() > 0) {
            for (WaterfallRowObject row : dataObject.getData().getRows()) {
                if ("slide".equalsIgnoreCase(row.getStyle_template())) {
                    List<MediaExtend> mediaExtends = row.getData();
                    if (mediaExtends != null && mediaExtends.size() > 3) {
                        Iterator<MediaExtend> iterator = mediaExtends.iterator();
                        while (iterator.hasNext()) {
                            MediaExtend media = iterator.next();

                            if ("movie".equalsIgnoreCase(media.getMtype())) {
                                String unique = media.getMedia_id();
                                for (String id : historyIds) {
                                    if (TextUtils.equals(unique, id)) {
                                        iterator.remove();// remove played media
                                        break;
                                    }
                                }
                            }

                            if(mediaExtends.size() <= 3) break;// must display 3 at least
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the no-result tip for null or invalid data. Otherwise it installs or updates the
     * adapter for the data's kind: a first install sets the layout manager, decoration and
     * adapter; the same adapter just gets a notify; a different adapter is swapped in along with
     * its layout manager and decoration. Title text and focus are handled only for page 0.
     */
    private void refreshPageData(IRetrieveDataObject dataObject, int netPageIndex) {
        hideEmptyView();
        Log.d(TAG, "==refreshPageData==");

        if (dataObject == null || !dataObject.isDataValid(null)) {
            innerRecyclerView.setVisibility(View.GONE);
            noResultTips.setVisibility(View.VISIBLE);
            return;
        }

        innerRecyclerView.setVisibility(View.VISIBLE);
        noResultTips.setVisibility(View.GONE);
        emptyResult = false;

        RecyclerView.Adapter oldAdapter =innerRecyclerView.getAdapter();

        int topPadding = 0;
        // Like mode adds a fixed top padding to the grid. The check against the current padding
        // stops it from being added again on every refresh.
        if (retrieveMode == TYPE_LIKE_MODE) {
            topPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_140px);
            if (innerRecyclerView.getPaddingTop() >= topPadding) {
                // only add one time
                topPadding = 0;
            }
        }

        if (dataObject.isWatefall()) {
            WaterfallDataObject newDataObject = (WaterfallDataObject) dataObject;
            if (waterfallAdapter == null) {
                waterfallAdapter = new BaseWaterfallAdapter(this, WaterfallDataObject.class, MediaExtend.class);
                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                waterfallAdapter.setOnItemClickListener(this);
                waterfallAdapter.setOnFocusChangeListener(this);
            }
            if (waterfallLayoutManager == null) {
                // The waterfall layout manager is built with 12 spans, with span sizes taken from
                // the waterfall adapter through WaterfallSpanSizeLookup.
                waterfallLayoutManager = new WaterfallLayoutManager(this, 12);
                waterfallLayoutManager.setAnimationDuration(500);
                waterfallLayoutManager.setSpanSizeLookup(new AbstractWaterfallAdapter.SpanSizeLookup(waterfallAdapter, waterfallLayoutManager));
                waterfallLayoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
            }
            if (waterfallDecoration == null) {
                waterfallDecoration = new RetrieveActivity.WaterfallItemDecoration();
            }

            innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), topPadding + innerRecyclerView.getPaddingTop(),
                    innerRecyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px));

            waterfallAdapter.setData(newDataObject);
            // Applies the template filters that match the adapter's new data to the layout manager
            // before the adapter is attached or notified.
            TemplateFilterHelper.addFiltersForLayoutManager(waterfallAdapter, waterfallLayoutManager);
            if (oldAdapter == null) {
                innerRecyclerView.setLayoutManager(waterfallLayoutManager);
                innerRecyclerView.removeItemDecoration(gridDecoration);
                innerRecyclerView.addItemDecoration(waterfallDecoration);
                innerRecyclerView.setAdapter(waterfallAdapter);
            } else if (oldAdapter == waterfallAdapter){
                waterfallAdapter.notifyDataSetChanged();
            } else {
                innerRecyclerView.setLayoutManager(waterfallLayoutManager);
                innerRecyclerView.removeItemDecoration(gridDecoration);
                innerRecyclerView.addItemDecoration(waterfallDecoration);
                innerRecyclerView.swapAdapter(waterfallAdapter, false);
            }
        } else {
            RetrieveListObject newDataObject = (RetrieveListObject) dataObject;
            if (retrieveAdapter == null) {
                // The grid layout manager is created only once, so its listeners are attached only
                // once. Later refreshes just change the span count and items per page: horizontal
                // posters use 4 spans and 8 per page, others use 6 and 12.
                retrieveAdapter = new RetrieveAdapter(this, -1, columns);
                retrieveAdapter.setOnItemClickListener(this);
                retrieveAdapter.setOnFocusChangeListener(this);
            }
            if(retrieveGridLayoutManager == null) {
                if (newDataObject.isHorizontal()) {
                    retrieveGridLayoutManager = new RetrieveGridLayoutManager(this, 4, 8);
                    innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), topPadding + innerRecyclerView.getPaddingTop(),
                            innerRecyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                } else {
                    retrieveGridLayoutManager = new RetrieveGridLayoutManager(this, 6, 12);
                    innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), topPadding + innerRecyclerView.getPaddingTop(),
                            innerRecyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }

                retrieveGridLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
                    @Override
                    public void onBottomOut(View focused, int itemCount) {
                        Log.d(TAG, "onBottomOut focused:" + focused + ", itemCount:" + itemCount);

                        // For example, 120 loaded items give page (119/120)+1 = 1, the second
                        // server page, and 240 give page 2. A page is requested only if it differs
                        // from the last one asked for and is below getPageCount; a total of 250
                        // gives 3 pages, so pages 1 and 2 can be requested.
                        if (itemCount != lastItemCount) {
                            // 每页120条，按已加载条数计算下一页页码
                            int page = (itemCount - 1)/ 120 + 1;

                            // Recorded before the page check, so reaching the bottom again with
                            // the same item count does nothing.
                            lastItemCount = itemCount;
                            if(page != lastPageIndex && page < getPageCount()) {
                                lastPageIndex = page;
                                loadPageData(false, page);
                            }
                        }
                    }
                });

                // When the grid starts scrolling, the filter panel hides in filter mode and the
                // header gets a solid background. scrolledToTop below reverses both.
                retrieveGridLayoutManager.setOnBeforeScrollListener(new WaterfallLayoutManager.OnBeforeScrollListener() {
                    @Override
                    public void onBeforeScroll() {
                        Log.d(TAG, "==onBeforeScroll==retrieveMode:" + retrieveMode);

                        if(retrieveMode == TYPE_FILTER_MODE) {
                            hideFilterPanel();
                        }
                        headContainer.setBackgroundResource(R.drawable.filter_list_head_surface);
                    }
                });

                retrieveGridLayoutManager.setOnScrollToTopListener(new WaterfallLayoutManager.OnScrollToTopListener() {

                    @Override
                    public void scrolledToTop() {
                        Log.d(TAG, "==scrolledToTop==retrieveMode:" + retrieveMode);

                        if(retrieveMode == TYPE_FILTER_MODE) {
                            showFilterPanel();
                        }
                        headContainer.setBackgroundResource(0);
                    }
                });
            } else {
                if(newDataObject.isHorizontal()) {
                    retrieveGridLayoutManager.setSpanCount(4);
                    retrieveGridLayoutManager.setItemCountPerPage(8);
                    innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), topPadding + innerRecyclerView.getPaddingTop(),
                            innerRecyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                } else {
                    retrieveGridLayoutManager.setSpanCount(6);
                    retrieveGridLayoutManager.setItemCountPerPage(12);
                    innerRecyclerView.setPadding(innerRecyclerView.getPaddingLeft(), topPadding + innerRecyclerView.getPaddingTop(),
                            innerRecyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }
            }

            if (gridDecoration == null) {
                gridDecoration = new RetrieveActivity.GridItemDecoration();
            }
            // On a later page the list was already extended in PageLoadListener, so only the
            // notify below is needed.
            retrieveAdapter.setData(newDataObject);

            if (oldAdapter == null) {
                lastItemCount = 0;
                lastPageIndex = 0;
                innerRecyclerView.setLayoutManager(retrieveGridLayoutManager);
                innerRecyclerView.removeItemDecoration(waterfallDecoration);
                innerRecyclerView.addItemDecoration(gridDecoration);
                innerRecyclerView.setAdapter(retrieveAdapter);
            } else if (oldAdapter == retrieveAdapter) {
                if(netPageIndex > 0) {
                    // The page was appended at the count recorded by the bottom-out callback; the
                    // inserted count is what the adapter now holds beyond it.
                    retrieveAdapter.notifyItemRangeInserted(lastItemCount, retrieveAdapter.getItemCount() - lastItemCount);
                } else {
                    lastItemCount = 0;
                    lastPageIndex = 0;
                    retrieveAdapter.notifyDataSetChanged();
                }
            } else {
                lastItemCount = 0;
                lastPageIndex = 0;
                innerRecyclerView.setLayoutManager(retrieveGridLayoutManager);
                innerRecyclerView.removeItemDecoration(waterfallDecoration);
                innerRecyclerView.addItemDecoration(gridDecoration);
                innerRecyclerView.swapAdapter(retrieveAdapter, false);
            }

        }

        // show tite and request focus if first page loaded only
        if (netPageIndex <= 0) {
            // Filter-result pages show the filter label and a smaller title, while other pages
            // hide them. Staff mode also uses the smaller title size.
            if (filterResultMode) {
                filterText.setVisibility(View.VISIBLE);
                splitView.setVisibility(View.VISIBLE);

                filterText.setTypeface(ResourceCache.getIconTypefaceAlt());
                filterText.setText("\ue829" + "筛选");

                topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.dimen_32px));
            } else {
                filterText.setVisibility(View.GONE);
                splitView.setVisibility(View.GONE);
                topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.dimen_48px));
                if (staffMode) {
                    topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.dimen_32px));
                }
            }

            // The children app type never shows the top title. adjustFilterTopMargin hides it
            // there as well.
            if(!AppType.isOrangeChildren()) {
                topTitle.setVisibility(View.VISIBLE);
                topTitle.setText(displayedTitle);
            }

            // Focus is requested after a delay so the new adapter has time to lay out its
            // children.
            innerRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        innerRecyclerView.requestFocus();
                    }
                }, 500);

            if (userMode == 1 && CommonConfig.isMediaVipEnabled()) {
            }
        }
    }

    // 列表累计纵向滚动距离
    private int scrollOffset = 0;

    /**
     * Uses 120 items per server page. For example, a total of 250 gives (249/120)+1 = 3, and a
     * total of 0 gives (-1/120)+1 = 1 because integer division truncates toward zero. Waterfall
     * data gives 0, which stops grid paging.
     */
    public int getPageCount() {
        if (dataObject != null && dataObject instanceof RetrieveListObject) {
            int pageCount = (((RetrieveListObject) dataObject).getTotalnum() - 1) / 120 + 1;
            return pageCount;
        }

        return 0;
    }

    /**
     * Like mode is the default. Only a loaded config with filtering enabled switches to filter
     * mode, which drives the panel's show and hide, Back handling and how empty first pages are
     * shown.
     */
    private static final int TYPE_LIKE_MODE = 1;
    private static final int TYPE_FILTER_MODE = 0;
    private int retrieveMode = TYPE_LIKE_MODE;

    /**
     * Keys the view tree did not handle shake the root container, except during a fling. Every
     * key-down restarts the two-minute sleep timer and wakes the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled) {
            if (innerRecyclerView == null || innerRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {// 快速滚动时不抖动
                ZoomAnimations.shakeOnKey(rootContainer, event);
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            sendDelayedMessage(1001, 2 * 60 * 1000);
            updateSleepMode(false);
        }

        return handled;
    }

    /**
     * Shared by both loaders and kept for the activity's lifetime. It writes loadingState and
     * dataObject during parsing and hands the UI work to OnLoadEnd on the UI thread.
     */
    private static class PageLoadListener extends DefaultJsonLoadObserver {
        private RetrieveListActivity activity;

        public PageLoadListener(RetrieveListActivity activity) {
            super(TAG);
            this.activity = activity;
        }

        @Override
        public void OnLoadStart() {
            this.activity.loadingState = LoadingBar.LoadingState.INIT;
        }

        @Override
        public boolean OnLoadResult(String newUrl, String jsonStr) {
            Log.d(TAG, "loadPageData OnLoadResult url:" + newUrl + ", jsonStr:" + jsonStr);
            // pageLoader.isLoading2() decides whether the body is parsed as waterfall data.
            // Otherwise it is parsed as a grid list.
            if(activity.pageLoader.isLoading2()) {
                WaterfallDataObject newDataObject = null;
                try {
                    newDataObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.loadingState = LoadingBar.LoadingState.INTERCEPT;
                }

                // Invalid waterfall data ends the load as a failure. The retCode is still read
                // from the raw JSON so a sold-out response can switch the empty view to its
                // back-out form.
                if(newDataObject == null || !newDataObject.isDataValid(null)) {
                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");

                    String retCode = null;
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        retCode = object.getString("retCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (RETCODE_FOR_SELL.equals(retCode)) {
                        activity. loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }

                    return false;
                }

                // Played movies are filtered out before the data is stored. The call to
                // loadFloorData then blocks this callback until the floor rows load or 8 seconds
                // pass.
                activity.filterPlayedMedia(newDataObject);

                activity.dataObject = newDataObject;
                activity.loadFloorData(newDataObject, true, true);
            } else {
                RetrieveListObject newDataObject = null;
                try {
                    newDataObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.loadingState = LoadingBar.LoadingState.INTERCEPT;
                }

                if(newDataObject == null || !newDataObject.isDataValid(null)) {
                    Log.e(TAG, "OnLoadResult RetrieveListObject is invalid!");

                    String retCode = null;
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        retCode = object.getString("retCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (RETCODE_FOR_SELL.equals(retCode)) {
                        activity.loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }

                    Log.e(TAG, "==OnLoadResult==NetPageIndex:"
                            + (activity.filterLoader != null ? activity.filterLoader.getPage() : 0));
                    // An empty first page in filter mode clears the stored data. The grid is
                    // therefore not refreshed with rows from an earlier selection.
                    if (activity.retrieveMode == TYPE_FILTER_MODE && activity.filterLoader != null && activity.filterLoader.getPage() == 0) {
                        // 筛选模式第一页无数据
                        activity.dataObject = null;
                    }

                    // Still reports success when the body parsed with retCode "200" and a non-null
                    // data list. The result then goes through refreshPageData, which shows the
                    // no-result tip for invalid data, instead of the retry view.
                    return newDataObject != null && "200".equals(newDataObject.getRetCode()) && newDataObject.getData() != null;
                }

                // 翻页时追加数据，第一页时替换数据
                if (activity.filterLoader != null && activity.filterLoader.getPage() > 0) {
                    ((RetrieveListObject)activity.dataObject).getData().addAll(newDataObject.getData());
                } else if (activity.pageLoader != null && activity.pageLoader.getPage() > 0) {
                    ((RetrieveListObject)activity.dataObject).getData().addAll(newDataObject.getData());
                } else {
                    // Later pages from either loader are appended to the existing list in the
                    // lines above, which relies on dataObject already holding a
                    // RetrieveListObject. Page 0 replaces it.
                    activity.dataObject = newDataObject;
                }
            }

            return true;
        }

        @Override
        public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
            Log.d(TAG, "loadPageData OnLoadEnd stateCode:" + stateCode);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A canceled load leaves the loading bar as it is. Any other outcome dismisses
                    // it.
                    if(stateCode != JsonLoadObserver.StateCode.CANCELED) {
                        LoadingBar.getInstance().dismiss();
                    }
                    if(stateCode == JsonLoadObserver.StateCode.SUCCESS) {

                        // Whenever filterLoader exists, its page is used, so a filter-mode screen
                        // never reads pageLoader's page here.
                        int netPageIndex = 0;
                        if(activity.filterLoader != null) {
                            netPageIndex = activity.filterLoader.getPage();
                        } else if(activity.pageLoader != null) {
                            netPageIndex = activity.pageLoader.getPage();
                        }

                        activity.refreshPageData(activity.dataObject, netPageIndex);
                    } else {
                        if(stateCode != JsonLoadObserver.StateCode.CANCELED) {
                            // A failed first filter page shows the quiet no-result tip. Any other
                            // failure shows the retry or sold-out view.
                            if (activity.retrieveMode == TYPE_FILTER_MODE
                                    && activity.filterLoader != null
                                    && activity.filterLoader.getPage() == 0) {
                                // 筛选模式第一页无数据

                                activity.showEmptySearchResult(true);
                            } else {
                                activity.showEmptyView();
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Created during construction, so it exists before onCreate creates either loader.
     */
    private DefaultJsonLoadObserver pageLoadListener = new PageLoadListener(this);

    @Override
    public void onBackPressed() {
        // In filter mode, with the panel scrolled away and a non-empty result, Back scrolls the
        // grid to the top, reopens the panel and moves focus to it instead of leaving. In every
        // other case the default Back runs.
        if(retrieveMode == TYPE_FILTER_MODE) {
            Log.d(TAG, "==onBackPressed==" + siftRecyclerView.getVisibility());
            if (siftRecyclerView.getVisibility() != View.VISIBLE) {
                // just show filter hide innerRecyclerView when list position > 0, press back key
                if (!emptyResult) {
                    headContainer.setBackgroundResource(0);
                    showFilterPanel();
                    innerRecyclerView.scrollToPosition(0);

                    // 请求焦点所使用的时间需要一定的时间差，如果返回之时，滑动的距离越大则延迟的时间越长，请求焦点执行的越慢
                    int delay = 200;
                    // The focus delay grows with how far the grid was scrolled. For example, with
                    // a 1080-pixel screen, an offset of 3000 falls between 2160 and 5400, so the
                    // delay stays at 200 ms.
                    if (scrollOffset >= GlobalApplication.screenHeight * 5) {
                        delay = 500;
                    } else if (scrollOffset <= GlobalApplication.screenHeight * 2) {
                        delay = 100;
                    }

                    siftRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            siftRecyclerView.requestFocus();
                        }
                    }, delay);
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.search_entry) {
            this.openSearch();
        }
    }

    @Override
    public void onItemClick(View focusedView, int floorIndex, int index) {
        // The adapter clears the choices on every other floor first. The lines below then record
        // the choice for this floor.
        filterAdapter.clearOtherFloorSelections(floorIndex);

        MediaFilterBean.DataBean.ConfigBean itemSelected = filterConfigs.get(floorIndex);
        String oldValue = selectedValues.get(itemSelected.getType());
        String newValue = itemSelected.getItem().get(index).getField_value();
        String newName = itemSelected.getItem().get(index).getField_name();

        // Picking the value that is already selected for this type does not reload. An empty old
        // value never counts as a match.
        if (!TextUtils.isEmpty(oldValue) && TextUtils.equals(oldValue, newValue)) {
            Log.e(TAG, "==已选择  无需重新拉取==");
        } else {
            // Every floor split from the same config entry is reset before the new choice is
            // stored. An empty field value clears this floor's selection and its header tag, and
            // either way page 0 is reloaded.
            clearFilterByConfig(itemSelected.getConfigIndex());
            if (TextUtils.isEmpty(newValue)) {
                itemSelected.setSelectedName("");
                selectedValues.put(itemSelected.getType(), "");
                selectedNames.remove(floorIndex);
            } else {
                itemSelected.setSelectedName(newName);
                selectedValues.put(itemSelected.getType(), newValue);
                selectedNames.put(floorIndex, newName);
            }

            loadPageData(waterfallMode, 0);
        }
    }

    /**
     * Resets the selected name on every floor built from the given config index and drops their
     * header tags. selectedValues is left untouched.
     */
    private void clearFilterByConfig(int configIndex) {
        if(filterConfigs != null && filterConfigs.size() > 0) {
            MediaFilterBean.DataBean.ConfigBean itemSelected ;
            for(int key: filterConfigs.keySet()) {
                itemSelected = filterConfigs.get(key);
                if(itemSelected.getConfigIndex() == configIndex) {
                    itemSelected.setSelectedName("");
                    selectedNames.remove(key);
                }
            }
        }
    }

    // retCode of sold-out content
    private static final String RETCODE_FOR_SELL = "404";

    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        Log.d(TAG, "onItemClick view:" + view + ", position:" + position);

        // With no network, a toast is shown and nothing is reported or opened.
        if(!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
            return;
        }else {
            ClickReportInfo.getInstance().setLevel1(displayedTitle);
            ClickReportInfo.getInstance().setPlayType("7");

            // A media item goes through MediaClickHelper, and one whose action template is "mplay"
            // also calls markPlayHintShown. A holder bound to a list opens its selected poster
            // only when it is a CyclePosterItem.
            if (viewHolder instanceof MediaItemHolder) {
                Object data = ((MediaItemHolder) viewHolder).getBoundData();
                if (data instanceof MediaExtend) {
                    if (("mplay".equalsIgnoreCase(((MediaExtend)data).getAction_template()))) {
                        markPlayHintShown();
                    }
                    MediaClickHelper.doMediaClick(this, (MediaExtend)data, 5);
                } else if (data instanceof List) {
                    if (viewHolder instanceof CyclePosterItem) {
                        ((CyclePosterItem) viewHolder).openSelected(this);
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder viewHolder, boolean hasFocus) {
        Log.d(TAG, "onFocusChange view:" + view + ", hasFocus:" + hasFocus);
        int viewType = viewHolder.getItemViewType();

        // Only view types 5001 and 5003 receive the focus change, and they are cast to
        // MediaItemHolder2.
        if (viewType == 5001 || viewType == 5003) {
            ((MediaItemHolder2)viewHolder).onFocusChange(hasFocus);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered again in onResume, so refreshes stop only while the activity is paused.
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);
        // Coming back to the foreground wakes the screen and restarts the two-minute sleep timer.
        sendDelayedMessage(1001, 2 * 60 * 1000);
        updateSleepMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the plain page loader and drops every pending handler message, so the sleep
        // message cannot fire after destroy. The window background is then released.
        if(pageLoader != null) {
            pageLoader.cancel();
        }

        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed on key-up and does nothing else.
            case KeyEvent.KEYCODE_MENU:
                Log.i(TAG, "KEYCODE_MENU onKeyUp");
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void markPlayHintShown() {
        if (!filterResultMode ||playHintShown) return;
        playHintShown = true;
        if (TextUtils.isEmpty(pageKey)) return;
    }

    /**
     * Sleep is applied only while the grid holds focus. Any other focus state forces the container
     * awake.
     */
    private void updateSleepMode(boolean sleepMode) {
        if (innerRecyclerView != null && innerRecyclerView.hasFocus()) {
            rootContainer.setSleepMode(sleepMode);
        } else {
            rootContainer.setSleepMode(false);
        }
    }

    private void openSearch() {
        AppRouter.openLongSearch(this, userMode);
    }

    /**
     * Any pending copy of the message is removed first, so the delay always counts from the latest
     * call. The method does nothing before mainHandler is created in onCreate.
     */
    public void sendDelayedMessage(int msgId, long delayTime) {
        if (mainHandler != null) {
            if (mainHandler.hasMessages(msgId)) {
                mainHandler.removeMessages(msgId);
            }
            mainHandler.sendEmptyMessageDelayed(msgId, delayTime);
        }
    }

    private void applyBackgroundImage(String bgUrl) {
        if(TextUtils.isEmpty(bgUrl)) return;

        final int width = GlobalApplication.getInstance().getScreenWidth();
        final int height = GlobalApplication.getInstance().getScreenHeight();
        // On a weak network the image is requested at 80% of the screen size, for example 1536×864
        // instead of 1920×1080.
        bgUrl = NetworkUtils.isWeakNetwork() ?
                ImageLoader.appendSizeParams(bgUrl, (int) (width * 0.8f), (int) (height * 0.8f)) :
                ImageLoader.appendSizeParams(bgUrl, width, height);
        ImageLoader.loadBackgroundImage(this, getWindow(), bgUrl);
    }
}
