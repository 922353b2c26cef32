/*
 * Runs a home-screen ranking page: a vertical list of ranking tabs on the left, the item list of
 * the focused tab on the right, and an embedded player with a button row for the item now playing.
 * onRefresh supplies the tab list; each tab's items are fetched as JSON by one shared JsonLoader,
 * parsed in RankJsonLoadObserver, and handed to onSpecialDataLoaded, which caches them in an LRU
 * keyed by the tab URL without page parameters. Two states run side by side: the "showing" list
 * follows tab focus, and the "playing" list is the one loaded into the player. Clicking an item in
 * a showing list that is not the playing list makes it the playing list. RankPlayHandler runs
 * delayed work: a shown-list refresh after tab focus settles, a delayed playback start, and a
 * playing-icon refresh. When the player finishes a tab's last item, onComplete moves the playing
 * tab on by one and loads it.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.bean.RetrieveTabObject;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.dialog.RetrieveTopTabDialog;
import tv.fun.orange.waterfall.item.rank.RankDataAdapter;
import tv.fun.orange.waterfall.item.rank.RankDataViewHolder;
import tv.fun.orange.widget.TabTopTipImage;

/**
 * 首页排行榜
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class NewRankFragment extends BaseFragment<RetrieveTabObject>
        implements View.OnClickListener, IPlayerStateListener, LoadingBar.LoadingDataObserver {

    // Message codes for RankPlayHandler; MSG_REFRESH_PLAYING_LIST (16) is declared further down.
    // The three codes are distinct, so hasMessages and removeMessages on one code never touch
    // another.
    public static final int MSG_REFRESH_PLAYING_ICON = 1;
    public static final int MSG_START_PLAY = 256;
    private static final String TAG = "NewRankFragment";
    // The icon refresh runs 128 ms after a play request, so the adapter can mark the new playing
    // item once the player has taken the index; 1000 ms is the default wait before a queued start.
    public static final long DELAY_REFRESH_PLAYING_ICON = 128L;
    public static final long DELAY_START_PLAY = 1000L;
    // Static, so every instance shares this one-second click debounce.
    private static long itemClickIntervalMs = DELAY_START_PLAY;

    private HashMap<String, Integer> urlTabIndexMap = new HashMap<String, Integer>();

    // data
    private RetrieveTabObject rankTabObject;

    // GUI
    private MiddleRecyclerView tabRecyclerView;
    private TvLinearLayoutManager tabLayoutManager;
    private RankTabAdapter tabAdapter;

    private RelativeLayout rankContentLayout;
    private MiddleRecyclerView rankRecyclerView;
    private TvLinearLayoutManager rankLayoutManager;
    private RankDataAdapter rankAdapter;


    private PlayerViewContainer playerContainer;
    private View playerFocusLayout;
    private FocusTextView playingTitleView;
    private LinearLayout functionLayout;
    private RelativeLayout anchorLayout;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private TextView favoriteView;

    private RelativeLayout shareLayout;
    private RelativeLayout zanLayout;
    private TextView zanNameView;
    private ImageView zanIconView;

    private TabTopTipImage tabTopTipImage;
    // Reset on every onEnter and onExit, so the tab tip bubble appears at most once per visit to
    // this page.
    private boolean tabTipShown;

    private ImageView bottomShaderView;

    // DATA
    private LruCache<String, SpecialData> specialDataCache;

    // currentTabIndex follows tab focus, while playingTabIndex is the tab whose list is in the
    // player. They differ while the user browses other tabs during playback.
    private int playingTabIndex = 0; // 正在播放页签
    public int currentTabIndex = 0;// 当前页签index

    // Tab used for the first load; onSpecialDataLoaded adds one to it each time a first or auto
    // load comes back empty.
    private int initialTabIndex = 0; // 初始加载起始页签

    // Position the item list scrolls to once the first tab's data arrives.
    private int restoreScrollPosition = 0;

    // -1 means no item has started playing in the current list. onLoadStart sets it to the
    // player's index, and onClick uses it to pick the item the function buttons act on.
    private int playingItemIndex = -1; // 正在播放item

    private int selectedItemPosition = 0;

    // Created on the first download and reused. A load still running is cancelled before a new one
    // starts, so only the newest observer gets a result.
    private JsonLoader jsonLoader = null; // 下载http数据loader

    // While this or autoLoadNextTab is true, a loaded result becomes the new playing list and
    // playback starts; otherwise it is merged in as an extra page.
    private boolean firstLoad = true;// 第一次启动

    private boolean autoLoadNextTab = false; // 自动加载下一页签数据

    // Set in onPause and cleared in onResume; onPrepared pauses a video that becomes ready while
    // this is set.
    private boolean pausedInBackground = false; // 切后台时是否暂停

    // onStart auto-starts only while this is false; an item click sets it back to false.
    protected boolean hasAutoStarted = false;
    private boolean isPausedState = false;

    // When true, a page loaded for the playing URL replaces the playing list and the player moves
    // to the next item; startToPlay clears it.
    private boolean playNextPending = false; // 判断是否是播放下一页
    // Rebuilt by each startToPlay from playingData. onLoadStart reads it at the player's index, so
    // its items must match the player's list, which is why setPlayList updates both.
    private SpecialMediaData playMediaData; // 当前播放专题数据

    private SpecialData playingData; // 正在播放data 播放使用
    private SpecialData showingData; // 正在展示data 界面展示使用

    // loadingUrl is written by each new RankJsonLoadObserver; playingUrl and showingUrl are paired
    // with playingData and showingData and tell the handler whether a tab's list is already shown
    // or playing.
    private String loadingUrl; // 当前加载专题数据url
    private String playingUrl; // 正在播放专题数据url
    private String showingUrl; // 正在展示专题数据url

    // Item to select after a later page is inserted into the shown list; filled in
    // onSpecialDataLoaded before its delayed selectChildAt runs.
    private int targetScrollPosition = 0; // 需要选中的item index
    private int loadFailCount = 0; // 当前错误次数
    // True from the moment playback is asked for until stopToPlay or loadCurrentTab clears it;
    // startToPlay does nothing while it is true.
    private boolean inPlayback = false; //是否正在播放

    private Boolean isFavorite = false;
    private boolean isZanned = false;

    // Time of the last accepted item click, from SystemClock.elapsedRealtime, so changes to the
    // wall clock do not affect the debounce.
    private long lastItemClickTime = 0L;

    // Created with the fragment, so it is bound to the looper of the thread that constructs the
    // fragment.
    private RankPlayHandler playHandler = new RankPlayHandler(this);

    // Holds the fragment only weakly, so a pending download does not keep a closed fragment alive.
    // OnLoadResult parses the body into loadedData and reports whether it is usable, then
    // OnLoadEnd passes either loadedData or null to onSpecialDataLoaded.
    private static class RankJsonLoadObserver implements JsonLoadObserver {

        private String tabUrl;
        private WeakReference<NewRankFragment> fragmentRef;
        /**
         * Written by OnLoadResult and read by OnLoadEnd; stays null if parsing failed.
         */
        SpecialData loadedData;

        public RankJsonLoadObserver(NewRankFragment fragment, String tabUrl) {
            fragmentRef = new WeakReference<NewRankFragment>(fragment);
            this.tabUrl = tabUrl;
            // Building an observer marks its URL as the fragment's current loading URL.
            fragment.loadingUrl = tabUrl;
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadEnd(StateCode code) {
            Log.i(TAG, "OnLoadEnd, stateCode:" + code);
            NewRankFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // The fragment has been collected, so the result is dropped.
                return;
            }
            // Any code other than SUCCESS is reported as null, which onSpecialDataLoaded treats as
            // a failed load.
            if (code != StateCode.SUCCESS) {
                fragment.onSpecialDataLoaded(tabUrl, (SpecialData) null);
            } else {
                fragment.onSpecialDataLoaded(tabUrl, loadedData);
            }
        }

        @Override
        public void OnLoadError(String message) {
        }

        /**
         * Returns false when the body is not valid JSON, its retCode is not "200", or its data
         * list is missing or empty; otherwise it stores the items and total count and returns
         * true.
         */
        @Override
        public boolean OnLoadResult(String url, final String json) {
            Log.i(TAG, "OnLoadResult, url:" + url);
            // The reported URL is stored without page parameters, so the fragment caches and
            // compares the bare tab URL even though the observer was built with a paged URL.
            tabUrl = MediaConstant.removePageParams(url);
            RetrieveListObject jsonObj = null;
            try {
                // A parse exception is logged and leaves jsonObj null, which the check below
                // rejects.
                jsonObj = JSON.parseObject(json, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return false;
            }

            List<MediaExtend> listItem = jsonObj.getData();
            if(listItem == null || listItem.size() <= 0) {
                Log.e(TAG, "OnLoadResult data is invalid!");
                return false;
            }

            int size = listItem.size();
            loadedData = new SpecialData();
            // The list is copied into an array, because SpecialData holds its items as an array
            // that later pages are appended to.
            loadedData.setItems(listItem.toArray(new MediaExtend[size]));
            loadedData.setTotalnum(jsonObj.getTotalnum());

            return true;
        }
    }

    public NewRankFragment() {
        // BaseFragment gets an empty string and RetrieveTabObject.class; the tab type comes from
        // the arguments in onCreate.
        super("", RetrieveTabObject.class);
    }

    // The type is stored under "tab_type", and onCreate reads it back into tabType; a fragment
    // made without these arguments keeps BaseFragment's tabType.
    public static NewRankFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        Log.i("NewRankFragment","tab_type:" +type);
        bundle.putString("tab_type",type);
        NewRankFragment fragment = new NewRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + args);
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            Log.d(TAG, "onCreate [TabType:" + tabType + "] after set args");
        }

        // The cache holds 4 tabs on low-memory devices and 8 elsewhere; once full, the least
        // recently used tab's pages are evicted and must be downloaded again.
        int cacheSize = (CustomizeConfig.isLowMemoryDevice() ? 4 : 8);
        specialDataCache = new LruCache<String, SpecialData>(cacheSize) {
            @Override
            protected int sizeOf(String key, SpecialData value) {
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue) {
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        // Inflated without a parent; the tab adapter is not made here but in the first onRefresh,
        // once tab data exists.
        rootView = inflater.inflate(R.layout.app_home_rank_fragment_layout, null);
        //左侧页签
        tabRecyclerView = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_rank_tab_list);
        tabLayoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        // Focus cannot leave the tab list to the left or downward; the item list below blocks only
        // downward moves.
        tabRecyclerView.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_DOWN);
        tabRecyclerView.setRememberFocus(true);

        //右侧榜单列表
        rankContentLayout = (RelativeLayout) rootView.findViewById(R.id.rlRankContent);
        rankRecyclerView = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_rank_list);
        rankLayoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        rankRecyclerView.setLayoutManager(rankLayoutManager);
        rankRecyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        rankAdapter = new RankDataAdapter(getActivity());
        // Used as the bottom gap under every item through ItemSpacingDecoration.
        int spaceH = (int) getResources().getDimension(R.dimen.dimen_24px);
        rankAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(View view, int index) {
                // The new item's colour depends on whether the list itself has focus. A view
                // without a RankDataViewHolder tag throws NullPointerException, which is caught
                // and logged.
                selectedItemPosition = index;
                try {
                    RankDataViewHolder viewHolder = (RankDataViewHolder) view.getTag();
                    viewHolder.setItemColor(rankRecyclerView.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int index) {
                try {
                    Log.e(TAG, "==onItemLostSelected==" + index);
                    RankDataViewHolder viewHolder = (RankDataViewHolder) view.getTag();
                    viewHolder.setItemColor(rankRecyclerView.hasFocus(), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Click handling: debounce, adopt the shown list as the playing list if the two differ,
        // then either toggle pause on the playing item or play the clicked item and report it.
        rankAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                Log.i(TAG, "mRecyclerView onItemClick, index:" + index);
                long now = SystemClock.elapsedRealtime();
                // Example: with the last accepted click at 4500 ms, a click at 5000 ms gives 500 <
                // 1000 and is ignored, while one at 5600 ms is accepted.
                if (now - lastItemClickTime < itemClickIntervalMs) {
                    Log.i(TAG, "mRecyclerView onItemClick, ignore");
                    return;
                }
                lastItemClickTime = now;

                tabAdapter.setPlayingUrl(rankTabObject.getData().getItems().get(currentTabIndex).getUrl());
                // The user clicked in a list other than the one playing. playingItemIndex is reset
                // to -1 so the check below treats the click as a new item, and the focused tab
                // becomes the playing tab.
                if (!TextUtils.isEmpty(showingUrl) && !showingUrl.equals(playingUrl)) {
                    Log.i(TAG, "mPlayingList onItemClick, mShowingData != mPlayingData");
                    // 切换到展示列表
                    playingItemIndex = -1;
                    playingData = showingData;
                    playingUrl = showingUrl;

                    rankAdapter.setSource(tabAdapter.getItemUrl(currentTabIndex));
                    // 展示列表切换到正在播放页签
                    playingTabIndex = currentTabIndex;
                    tabRecyclerView.selectChildAt(playingTabIndex);
                    setPlayList(playingData.getItems(), index);
                }

                // A click on the item already playing toggles the fragment's pause flag and the
                // player together, then redraws the icons.
                if (playingItemIndex == index) {
                    if (isPaused()) {
                        setPaused(false);
                        playerContainer.start();
                    } else {
                        setPaused(true);
                        playerContainer.pause();
                    }
                    rankRecyclerView.refreshPlayingIcons();
                } else {
                    // Another item was clicked: tab selection moves to the playing tab, the player
                    // jumps to the index, and the icon refresh is queued only if none is pending.
                    syncTabSelection();

                    playerContainer.playIndex(index);
                    inPlayback = true;
                    hasAutoStarted = false;
                    shareLayout.setVisibility(AppConfig.shareHidden ? View.GONE : View.VISIBLE);
                    if (!playHandler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
                        playHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
                    }
                    //上报
                    ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                    MediaExtend mediaExtend = rankAdapter.getItem(index);
                    clickReportInfo.setChannelCode(mediaExtend.getSource());
                    // Exposure is reported only for items with an stp value, as the colon-joined
                    // action template, resolved value, stp and mtype.
                    if (!TextUtils.isEmpty(mediaExtend.getStp())) {
                        StringBuffer actValues = new StringBuffer().append(mediaExtend.getAction_template()).append(":" + MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend))
                                .append(":" + mediaExtend.getStp()).append(":" + mediaExtend.getMtype());
                        ReportUtil.reportRecommendExposure(clickReportInfo, "1", clickReportInfo.getFloor(), actValues.toString());
                    }
                    clickReportInfo.setLevel1(tabAdapter.getItemName(currentTabIndex));
                    clickReportInfo.setContentId(mediaExtend.getMedia_id());
                    clickReportInfo.setClickType("4");
                    clickReportInfo.setVideo("2");
                    ReportUtil.reportClick(clickReportInfo);
                }
            }
        });
        // Right offset 0 and bottom offset spaceH, so items are spaced only vertically.
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(0, spaceH);
        rankRecyclerView.addItemDecoration(itemDecoration);
        rankRecyclerView.setAdapter(rankAdapter);
        // 播放器相关
        playerContainer = (PlayerViewContainer) rootView.findViewById(R.id.player_layout);
        // The three panels are added before init, then the fragment registers as the state
        // listener that receives the callbacks further down.
        playerContainer.addPanel(new LoadingPanel(getActivity()));
        playerContainer.addPanel(new StopPanel(getActivity()));
        playerContainer.addPanel(new ControllerPanel(getActivity()));
        playerContainer.init(new PlayerConfig().setPageType("newshome"));
        playerContainer.setPlayerStateListener(this);
        playingTitleView = (FocusTextView) rootView.findViewById(R.id.playing_item_title);
        playerFocusLayout = rootView.findViewById(R.id.rank_player_focus_layout);
        playerFocusLayout.setOnClickListener(this);
        // 功能区域
        functionLayout = (LinearLayout) rootView.findViewById(R.id.ll_rank_functionLayout);
        anchorLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_layout);
        anchorIconView = (ImageView) rootView.findViewById(R.id.anchor_top_icon);
        anchorNameView = (TextView) rootView.findViewById(R.id.anchor_top_name);
        anchorNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    anchorLayout.setBackgroundDrawable(getResources().getDrawable(
                            CustomizeConfig.isFavoriteHidden() || CommonConfig.isFollowEnabled() ? R.drawable.normal_btn_bg_selected : R.drawable.anchor_bg_focus));
                } else {
                    anchorLayout.setBackgroundDrawable(getResources().getDrawable(
                            CustomizeConfig.isFavoriteHidden() || CommonConfig.isFollowEnabled()? R.drawable.normal_btn_bg_unselected : R.drawable.rank_fragment_anchor_bg_normal));
                }
            }
        });
        favoriteView = (TextView) rootView.findViewById(R.id.rank_favorite);

        // Without a favourite button, the anchor block takes the generic selector and a 20px right
        // margin in place of the space the button would use.
        if (CustomizeConfig.isFavoriteHidden() || CommonConfig.isFollowEnabled()) {
            favoriteView.setVisibility(View.GONE);
            anchorLayout.setBackgroundResource(R.drawable.normal_bg_selector);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) anchorLayout.getLayoutParams();
            params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            anchorLayout.setLayoutParams(params);
        }

        shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
        zanLayout = (RelativeLayout) rootView.findViewById(R.id.zan_layout);
        zanNameView = (TextView) rootView.findViewById(R.id.zan_name);
        zanIconView = (ImageView) rootView.findViewById(R.id.zan_icon);

        // 底部阴影
        bottomShaderView = (ImageView) rootView.findViewById(R.id.rank_bottom_shader);
        anchorNameView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        // A focused like button always shows icon_focus_zan; without focus the icon shows the
        // liked state, the same rule updateZanView uses.
        zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zanIconView.setBackgroundResource(R.drawable.icon_focus_zan);
                } else {
                    if (isZanned) {
                        zanIconView.setBackgroundResource(R.drawable.icon_focus_zaned);
                    } else {
                        zanIconView.setBackgroundResource(R.drawable.icon_zan);
                    }
                }
            }
        });
    }

    // Returns false if the fragment is detached or has no view yet, and throws if the data is not
    // a RetrieveTabObject. The first valid call builds the tab adapter and queues the first list
    // load; later calls only swap the tab items and scroll back to the top.
    @Override
    public boolean onRefresh(Object data) {
        Log.i(TAG, "onRefresh");
        if (isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
            return false;
        } else if (rootView == null) {
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return false;
        }else if (data instanceof RetrieveTabObject) {
            rankTabObject = (RetrieveTabObject)data;
            //固定话题到首位
            moveSavedTabsToTop();
            // The loading bar reports a timeout to onTimeoutListener, which cancels a running
            // download; onSpecialDataLoaded dismisses the bar, and later refreshes dismiss it at
            // once.
            LoadingBar.getInstance().show(getActivity(), true, this);
            showListViews();
        }else {
            throw new IllegalArgumentException( TAG + ": OnRefresh data type not match, need "
                    + "ListDataObject, but data type is " +  String.valueOf(data.getClass()));
        }
        // Only the first refresh gets here. The initial tab is marked selected in the data before
        // the adapter gets the list, so it renders as selected right away.
        if (tabAdapter == null) {
            tabAdapter = new RankTabAdapter(getActivity());
            currentTabIndex = initialTabIndex;
            ClickReportInfo.getInstance().setLevel1(rankTabObject.getData().getItems().get(initialTabIndex).getName());
            rankTabObject.getData().getItems().get(currentTabIndex).setSelected(true);
            tabAdapter.setItems(rankTabObject.getData().getItems());
            // A change of tab queues MSG_REFRESH_PLAYING_LIST after 300 ms. postDelayedMessage
            // drops the earlier pending message, so moving from tab 2 to 3 to 4 within 300 ms
            // loads only tab 4, which the handler reads from currentTabIndex when it runs.
            tabAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View itemView, int index) {
                    Log.i(TAG, "tab onItemSelected position:" + index);
                    Log.i(TAG, "tab onItemSelected onItemSelected:" + currentTabIndex);
                    try {
                        RankTabViewHolder viewHolder = (RankTabViewHolder) itemView.getTag();
                        viewHolder.applyTabStatus(true);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    int newIndex = index;
                    if(currentTabIndex != newIndex) {
                        // The tip gets the old and new index before currentTabIndex changes; the
                        // same call is made when focus lands on the current tab again.
                        showTabTopTip(itemView, currentTabIndex, newIndex);
                        currentTabIndex = newIndex;
                        ClickReportInfo.getInstance().setLevel1(rankTabObject.getData().getItems().get(
                                newIndex).getName());
                        postDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);// 刷新展示列表
                    }else{
                        showTabTopTip(itemView, currentTabIndex, newIndex);
                    }
                }

                @Override
                public void onItemLostSelected(View itemView, int index) {
                    Log.i(TAG, "tab onItemLostSelected position:" + index);
                    try {
                        RankTabViewHolder viewHolder = (RankTabViewHolder) itemView.getTag();
                        viewHolder.applyTabStatus(false);
                        HomeActivity activity = (HomeActivity )getActivity();
                        if (rankRecyclerView.hasFocus() || playerFocusLayout.hasFocus()||activity.getTabIndicator().hasFocus()) {
                            viewHolder.applyTabStatus(false);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
            tabAdapter.setPlayingUrl(rankTabObject.getData().getItems().get(initialTabIndex).getUrl());
            tabRecyclerView.setAdapter(tabAdapter);
            tabRecyclerView.scrollToPosition(playingTabIndex);
            playingTabIndex = initialTabIndex;
            // Queues the first MSG_REFRESH_PLAYING_LIST, which finds nothing cached and downloads
            // the initial tab's first page.
            postDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
        } else {
            // Later refreshes keep the existing adapter and listeners and only swap the items and
            // scroll the tab list to the top.
            tabAdapter.setItems(rankTabObject.getData().getItems());
            tabAdapter.notifyDataSetChanged();
            tabLayoutManager.scrollToPosition(0);
            LoadingBar.getInstance().dismiss();
        }

        return true;
    }

    // Returns at once if the tip has already been shown on this visit, if the pref flag set by a
    // tab pin exists, or if the tip has no shows left. Otherwise, after 30 ms, it creates the tip
    // on first use and shows it only when focus reaches tab index 2.
    private void showTabTopTip(final View itemView, final int oldIndex, final int newIndex) {
        if(tabTipShown
                || PrefsHelper.getInstance().getBoolean("key_rank_top_tab_tip_show",false)
                || (tabTopTipImage != null && tabTopTipImage.getLeftShowNum() <= 0)){
            return ;
        }

        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tabTopTipImage == null){
                    tabTopTipImage = new TabTopTipImage(getContext());

                    int stepLen = 0, maxTop = 0, minTop=0;
                    // If tabLayoutManager is still null, the step and bounds stay 0 because the
                    // setters are skipped.
                    if(tabLayoutManager != null ){
                        stepLen = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_69px);
                        minTop = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_160px) - stepLen/3;
                        maxTop = GlobalApplication.screenHeight - stepLen * 11/4;
                        tabTopTipImage.setMaxTop(maxTop);
                        tabTopTipImage.setMinTop(minTop);
                        tabTopTipImage.setStepLen(stepLen);
                    }
                }

                // Example for tab index 2, if the step were 69 and the 160px dimension were 160:
                // top = 160 + 69*2/3 (46 in integer math) + 2*69 = 344.
                if(newIndex == 2 && !tabTopTipImage.isShow()){
                    final int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    // The tip starts three quarters of the way across the tab item, measured from
                    // the item's left edge on screen.
                    int leftMargin = location[0] + itemView.getWidth()*3/4;
                    int topMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_160px)
                                + tabTopTipImage.getStepLen() * 2/3 + newIndex * tabTopTipImage.getStepLen();
                    RelativeLayout.LayoutParams rl =
                            new RelativeLayout.LayoutParams(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_384px)
                                    , GlobalApplication.getDimensionPixelSize(R.dimen.dimen_78px));
                    rl.topMargin = topMargin;
                    rl.leftMargin = leftMargin;
                    tabTopTipImage.show(rankContentLayout, rl);
                    tabTipShown = true;
                }
            }
        }, 30);
    }

    // Keeps the fragment through a weak reference so queued messages do not keep it alive; each
    // message returns early once it has been collected.
    private static class RankPlayHandler extends Handler {

        private WeakReference<NewRankFragment> fragmentRef;

        public RankPlayHandler(NewRankFragment fragment) {
            fragmentRef = new WeakReference<NewRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewRankFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Every message but the frequent icon refresh is logged.
            if (msg.what != MSG_REFRESH_PLAYING_ICON) {
                Log.i(TAG, "handleMessage, msg.what:" + msg.what);
            }

            // Reads currentTabIndex when the message runs. If the tab is cached, its list is
            // shown; if it is not cached but is the playing tab with playing data, the playing
            // list is reused; otherwise its first page is downloaded.
            if (msg.what == MSG_REFRESH_PLAYING_LIST) {
                String url = fragment.tabAdapter.getItemUrl(fragment.currentTabIndex);
                Log.i(TAG, "MSG_REFRESH_PLAYING_LIST url:" + url);
                // The cache key is the URL without page parameters, matching what the observer
                // reports.
                SpecialData waitingData = fragment.specialDataCache.get(MediaConstant.removePageParams(url));
                if (waitingData == null) { // 缓存中没有该页签数据
                    if (!TextUtils.isEmpty(url) && url.equals(fragment.playingUrl)&&fragment.playingData!=null) {
                        if (url.equals(fragment.showingUrl)) {
                            Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
                        } else {
                            Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
                            fragment.showingData = fragment.playingData;
                            fragment.showingUrl = url;
                            fragment.rankAdapter.setChannelName(url);
                            fragment.rankAdapter.setMediaList(fragment.showingData.getItems(), fragment.tabAdapter.getItemName(fragment.currentTabIndex));
                            // -1 (nothing played yet) becomes 0, so the list scrolls to and
                            // selects the first item.
                            int playIndex = fragment.playingItemIndex;
                            if (playIndex < 0) {
                                playIndex = 0;
                            }
                            fragment.rankAdapter.notifyDataSetChanged();
                            fragment.rankRecyclerView.scrollToPosition(playIndex);
                            fragment.rankRecyclerView.selectChildAt(playIndex);
                        }
                    } else {
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, download");
                        // The request asks for page parameters (1, 30); the result comes back
                        // through onSpecialDataLoaded.
                        String urlq = MediaConstant.withPageParams(url, 1, 30);
                        RankJsonLoadObserver observer = new RankJsonLoadObserver(fragment, urlq);
                        if(fragment.jsonLoader == null) {
                            fragment.jsonLoader = new JsonLoader(observer);
                        }
                        // Cancelling first and then replacing the observer means a slow reply for
                        // a tab the user has left never reaches the fragment.
                        if(fragment.jsonLoader.isLoading()) {
                            fragment.jsonLoader.cancel();
                        }
                        fragment.jsonLoader.setObserver(observer);
                        fragment.jsonLoader.loadUrl(urlq);
                    }
                } else {
                    // A cached tab that is not already shown replaces the shown list. For the
                    // playing tab the list keeps the playing position; for any other tab it jumps
                    // to the top.
                    if (!TextUtils.isEmpty(url) && !url.equals(fragment.showingUrl)) {
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, refresh playing list");
                        fragment.showingData = waitingData;
                        fragment.showingUrl = url;
                        fragment.rankAdapter.setChannelName(url);
                        if (url.equals(fragment.playingUrl)) {
                            fragment.rankAdapter.setMediaList(fragment.showingData.getItems(), fragment.tabAdapter.getItemName(fragment.currentTabIndex));
                            fragment.rankAdapter.notifyDataSetChanged();
                            int playIndex = fragment.playingItemIndex;
                            if (playIndex < 0) {
                                playIndex = 0;
                            }
                            fragment.rankRecyclerView.scrollToPosition(playIndex);
                            fragment.rankRecyclerView.selectChildAt(playIndex);
                        } else {
                            // 切换到展示列表
                            fragment.rankRecyclerView.scrollToPosition(0);
                            fragment.rankAdapter.setMediaList(fragment.showingData.getItems(), fragment.tabAdapter.getItemName(fragment.currentTabIndex));
                            fragment.rankAdapter.notifyDataSetChanged();
                        }
                        // Posted so playing icons are redrawn after the list has bound the new
                        // items.
                        fragment.rankRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.rankRecyclerView.refreshPlayingIcons();
                            }
                        });
                    } else {
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, do nothing");
                    }
                }
            } else if (msg.what == MSG_START_PLAY) {
                // Playback starts only when ImageLoader.enabled is false; a NullPointerException
                // inside startToPlay is caught and logged, so a failed start does not crash the
                // handler.
                try {
                    if(!ImageLoader.enabled) {
                        fragment.startToPlay();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_REFRESH_PLAYING_ICON) {
                fragment.rankRecyclerView.refreshPlayingIcons();
            }
        }
    }

    // Value 16 keeps it apart from MSG_REFRESH_PLAYING_ICON (1) and MSG_START_PLAY (256).
    public static final int MSG_REFRESH_PLAYING_LIST = 16;

    @Override
    public void onClick(View v) {
        // Every button in the function area acts on the item at playingItemIndex in the shown
        // list. It is null before any list has loaded or any item has played; then only the like
        // and player area clicks are handled.
        MediaExtend media = (showingData != null && playingItemIndex >= 0) ? showingData.getItems()[playingItemIndex] : null;
        if (media == null && R.id.rank_player_focus_layout != v.getId() && R.id.zan_layout != v.getId()) {
            return;
        }
        // Playback is stopped before leaving for the anchor page. The topic report is sent even
        // when the anchor jump is turned off.
        if (R.id.anchor_top_name == v.getId()) {
            stopToPlay();
            if (!CommonConfig.isSkipAnchorEnabled()) {
                AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), String.valueOf(media.getAnchor_id()));
            }
            ReportUtil.reportTopic(media.getAnchor_id() + "");
        } else if (R.id.share_layout == v.getId()) {
            MiniProgramQrDialog.show(getActivity(), media);
            ReportUtil.reportAdClick(media.getMedia_id());
        } else if (R.id.rank_favorite == v.getId()) {
            toggleFavorite(media);
        } else if (R.id.zan_layout == v.getId()) {
            toggleZan(isZanned);
        } else if (R.id.rank_player_focus_layout == v.getId()) {
            // While playback is requested, a click resumes the player if needed, clears the pause
            // flag and goes fullscreen, hiding the home scroll layout and the bottom shader;
            // onSwitchWindowMode restores both. Otherwise a delayed start is queued.
            if (inPlayback) {
                if (!playerContainer.isPlaying()) {
                    playerContainer.start();
                }
                setPaused(false);
                playerContainer.fullScreen(0, 0);
                ((HomeActivity)getActivity()).hideScrollLayout();
                bottomShaderView.setVisibility(View.GONE);
            } else {
                startPlayWithDelay(true);
            }
        }
    }

    // isFavorite and the label change only when the manager reports success; the label offers to
    // cancel once the anchor is a favourite.
    private void toggleFavorite(MediaExtend mExtend) {
        if (GlobalAnchorDataManager.getInstance().setFavorite(mExtend, isFavorite, false)) {
            isFavorite = !isFavorite;
            String favorite = isFavorite ? "" + getResources().getString(R.string.anchor_cancel_favorite) : "" + getResources().getString(R.string.anchor_favorite);
            favoriteView.setText(favorite);
        }
    }
    // The argument is the current liked state. A like is removed or added under a key that depends
    // on whether the play info's getPlayDataDuration is 0 or 2; for any other value no record
    // changes, but the toast shows and the state still flips.
    public void toggleZan(boolean zaned) {
        if (zaned) {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(), "vplay");
            }
        } else {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                // The name and still image come from playMediaData, which startToPlay creates
                // before any item can play.
                HandleDbManager.getInstance().addFavorite(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay",
                        playMediaData.getName(), playMediaData.getStill());
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                VideoTorrents vt = playerContainer.getPlayInfo().getVideoTorrents();
                HandleDbManager.getInstance().addFavorite(vt.getMedia_id(), "vplay",
                        vt.getName(), vt.getAnchor_icon(), vt.getAnchor_name(), vt.getAnchor_id(), vt.getStill());
            }
        }
        // The rise animation plays only when a like is added, not when it is removed.
        if (zaned) {
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
            playZanAnimation();
        }
        isZanned = !zaned;
        updateZanView(isZanned);
    }

    @SuppressLint("NewApi")
    private void playZanAnimation() {
        // The floating icon is built with the application context and a 36px square size, and
        // added on top of the content layout.
        final ImageView imageView = new ImageView(GlobalApplication.getApplication());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px), (int) getResources().getDimension(R.dimen.dimen_36px)));
        imageView.setBackgroundResource(R.drawable.icon_focus_zaned);
        // A temporary icon is added to the layout at the zan icon's screen position. It rises
        // 250px, fades to 0.4 alpha and doubles in size over 500 ms, then is hidden and
        // removed from the layout.
        rankContentLayout.addView(imageView);

        final int[] location = new int[2];
        zanIconView.getLocationOnScreen(location);
        imageView.setX(location[0]);
        imageView.setY(location[1]);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together for 500 ms under one accelerate-decelerate interpolator
        // set on the AnimatorSet.
        final ObjectAnimator moveAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), imageView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
        moveAnimatorY.setDuration(500);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0.4f);
        alphaAnimator.setDuration(500);
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 2f);
        animatorX.setDuration(500);
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 2f);
        animatorY.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(moveAnimatorY).with(alphaAnimator).with(animatorX).with(animatorY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
                rankContentLayout.removeView(imageView);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onCancelListener() {

    }

    // A loading-bar timeout cancels any download still running, so its result never arrives;
    // cancelling does nothing to the state.
    @Override
    public void onTimeoutListener() {
        if(jsonLoader != null && jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }
    }

    // Replaces any pending message with the same code, so the delay restarts: posted at t=0 with
    // 300 ms and again at t=200, it runs once at t=500.
    public void postDelayedMessage(int message, long delayMillis) {
        if (playHandler != null) {
            if (playHandler.hasMessages(message)) {
                playHandler.removeMessages(message);
            }
            playHandler.sendEmptyMessageDelayed(message, delayMillis);
        }
    }

    // Central load callback. During a first or auto load, success makes the data the playing and
    // showing list and starts playback, while failure moves initialTabIndex on. Otherwise success
    // merges the page into the cached or playing list and updates the list and player, while
    // failure adds to loadFailCount.
    private void onSpecialDataLoaded(final String url, final SpecialData data) {
        // A failed load clears loadingUrl when it matches the reported URL.
        if (data == null && !TextUtils.isEmpty(url) && url.equals(loadingUrl)) {
            loadingUrl = "";
        }
        tabAdapter.getItemUrl(initialTabIndex);

        // The loading bar is dismissed on every result, success or failure.
        LoadingBar.getInstance().dismiss();
        Log.d(TAG, "==showPlayList==downloadDefaultFirstTime:" + firstLoad + " ,isAutoDownloadNextTabData:" + autoLoadNextTab);
        if (firstLoad || autoLoadNextTab) {
            if (data == null) {
                initialTabIndex++;
            } else {
                firstLoad = false;
                // The first page is cached under the bare URL and becomes both the playing and
                // showing list, so the first tab refresh can reuse it without downloading again.
                specialDataCache.put(url, data);
                playingData = data;
                playingUrl = url;

                showingData = playingData;
                showingUrl = playingUrl;
                rankAdapter.setMediaList(data.getItems(), tabAdapter.getItemName(currentTabIndex));
                // List and player work is posted to the UI thread through the activity, so
                // getActivity() must not be null when a load finishes.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After an automatic switch to the next tab, focus is requested on the
                        // list again after 500 ms if the list had focus.
                        if (autoLoadNextTab && rankRecyclerView.hasFocus()) {
                            rankRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rankRecyclerView.requestFocus();
                                }
                            }, 500);
                        }
                        autoLoadNextTab = false;
                        rankAdapter.notifyDataSetChanged();
                        rankRecyclerView.scrollToPosition(restoreScrollPosition);
                        rankAdapter.setChannelName(url);
                        rankAdapter.setSource(url);
                        // The player gets the whole list. startToPlay then starts at index 0;
                        // loadCurrentTab cleared inPlayback beforehand so that call is not
                        // skipped.
                        playerContainer.initPlayList(new MediaList(data.getItems()));
                        playerContainer.setVisibility(View.VISIBLE);
                        startToPlay();
                        postDelayedMessage(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
                        // Playback goes straight to fullscreen when that is the default or window
                        // playback is not supported.
                        if(CustomizeConfig.isDefaultFullScreen() || !CustomizeConfig.isWindowPlaySupported()) {
                            playerContainer.fullScreen(0, 0);  // 默认为全屏
                        }
                    }
                });
            }
        } else if (data != null) {
            MediaExtend[] allData = null;
            int originalCount = 0;
            int dataSize = 0;
            // A later page of the playing tab is appended to playingData. Example: 30 current
            // items and 30 new ones give a 60-item array with originalCount 30 and dataSize 30.
            if (url.equals(playingUrl) && playingData != null && !playNextPending) {
                MediaExtend[] current = playingData.getItems();
                originalCount = current.length;

                MediaExtend[] dst = data.getItems();
                dataSize = dst.length;

                allData = new MediaExtend[originalCount + dataSize];
                System.arraycopy(current, 0, allData, 0, originalCount);
                System.arraycopy(dst, 0, allData, originalCount, dataSize);
                playingData.setItems(allData);
                playingData.setTotalnum(data.getTotalnum());
            } else {
                // For any other tab, the page is appended to that tab's cached list, or stands
                // alone if nothing is cached.
                SpecialData cacheData = specialDataCache.get(url);
                if (cacheData == null) {
                    allData = data.getItems();
                } else {
                    MediaExtend[] current = cacheData.getItems();
                    originalCount = current.length;

                    MediaExtend[] dst = data.getItems();
                    dataSize = dst.length;

                    allData = new MediaExtend[originalCount + dataSize];
                    System.arraycopy(current, 0, allData, 0, originalCount);
                    System.arraycopy(dst, 0, allData, originalCount, dataSize);
                }
            }

            // A new SpecialData wraps the merged items with the newest total count and replaces
            // the tab's cache entry.
            SpecialData allSpecialData = new SpecialData();
            allSpecialData.setItems(allData);
            allSpecialData.setTotalnum(data.getTotalnum());

            specialDataCache.put(url, allSpecialData);
            // The shown list is updated only once the item list has a selected view.
            if (rankRecyclerView != null && rankRecyclerView.getSelectedView() != null) {
                if (isShowingUrl(url)) {
                    Log.e(TAG, "==showPlayList==下载的为正在展示的专题数据");
                    showingData = allSpecialData;
                    showingUrl = url;
                    rankAdapter.setMediaList(showingData.getItems(), tabAdapter.getItemName(currentTabIndex));
                    Log.i(TAG, "downloadSpecialDataResult refresh List, url:" + url);
                    targetScrollPosition = 0;
                    // Selection is kept on a later page. If it sat on the last old item, it moves
                    // to the first new one: with originalCount 30 and item 29 selected, the target
                    // becomes 30.
                    if (originalCount > 0 && !playNextPending) {
                        View selectView = rankRecyclerView.getSelectedView();
                        if (selectView != null) {
                            targetScrollPosition = rankRecyclerView.getChildAdapterPosition(selectView);
                        }
                        if (targetScrollPosition == originalCount - 1) {
                            targetScrollPosition = targetScrollPosition + 1;
                        }
                    }
                    final int insertStart = originalCount;
                    final int insertCount = dataSize;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 redraws the whole list and scrolls to the top, while later
                            // pages insert only the new range, for example 30 items starting at
                            // 30.
                            final int currentPageNumber = MediaConstant.parsePageNumber(url);
                            if (currentPageNumber == 1) {
                                rankAdapter.notifyDataSetChanged();
                                rankRecyclerView.scrollToPosition(0);
                            } else {
                                rankAdapter.notifyItemRangeInserted(insertStart, insertCount);
                            }
                            rankAdapter.setChannelName(url);
                            if (rankRecyclerView.hasFocus()) {
                                rankRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rankRecyclerView.selectChildAt(targetScrollPosition);
                                    }
                                }, 200);
                            }
                        }
                    });
                }
                // The player's list is rebuilt for the playing URL; with playNextPending set, the
                // merged data replaces playingData and the player moves on to the next item.
                if (url.equals(playingUrl)) {
                    Log.d(TAG, "==showPlayList==下载的为正在播放的专题数据");
                    if (playNextPending) {
                        playingData = allSpecialData;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playerContainer != null && playingData != null) {
                                int onlyAppend = playNextPending ? 0 : -1;
                                setPlayList(playingData.getItems(), onlyAppend);
                                if (playNextPending) {
                                    playNextPending = false;
                                    playerContainer.playNext();
                                }
                                if (playNextPending) {
                                    playNextPending = false;
                                    playerContainer.playIndex(0);
                                }
                            }
                        }
                    });
                }
            } else {
                Log.d(TAG, "==downloadSpecialDataResult, mSpecialList has not inited");
            }
        } else {
            Log.e(TAG, "==showPlayList==下载失败");
            loadFailCount++;
        }
    }

    // Reloads the player's list and keeps playMediaData's items equal to it, because onLoadStart
    // reads playMediaData at the player's index.
    private void setPlayList(MediaExtend[] data, int onlyAppend) {
        playerContainer.initPlayList(new MediaList(data));
        if (playMediaData != null) {
            playMediaData.setItems(null);
            playMediaData.setItems(data);
        }
    }

    // False for a null URL or a currentTabIndex of -1; otherwise compares against the focused
    // tab's URL from the adapter.
    private boolean isShowingUrl(String url) {
        return url == null || currentTabIndex == -1 ? false : url.equals(tabAdapter.getItemUrl(currentTabIndex));
    }

    // tabTipShown is reset before the base check, so the tip can show again on this visit.
    // Playback is queued only while the home screen is not locked.
    @Override
    public boolean onEnter(boolean forward, final BaseFragment<RetrieveTabObject> from, boolean lastFromBack) {
        tabTipShown = false;
        if(super.onEnter(forward, from, lastFromBack)) {
            Log.d(TAG, "onEnter");
            HomeActivity activity = (HomeActivity)getActivity();
            if(activity != null && !activity.isHomeLocked()) {
                startPlayWithDelay(true);
            }else {
                Log.i(TAG, "onEnter, but show bootAd now, can to start play");
            }
            return true;
        }
        return false;
    }

    // Leaving the page stops playback and drops queued start and icon messages.
    @Override
    public void onExit(boolean forward) {
        tabTipShown = false;
        super.onExit(forward);
        stopToPlay();
    }

    /**
     * 播放当前页签
     */
    @Override
    public void startToPlay() {
        // playNextPending is cleared before the inPlayback check, so even a skipped call leaves it
        // false.
        Log.e(TAG, "==startToPlay");
        playNextPending = false;
        if (inPlayback) {
            Log.i(TAG, "==startToPlay, isPipPlaying, do nothing");
            return;
        }
        // playMediaData is rebuilt before the entered and ad checks, so a blocked start still
        // leaves it current; startPlayDelayed later needs its items to be non-empty.
        playMediaData = new SpecialMediaData();
        if (playingData != null) {
            playMediaData.setItems(playingData.getItems());
        } else {
            playMediaData.setItems(null);
        }

        // Playback starts only when loading is enabled, no spotlight ad overlay is showing, and
        // the activity has no ad pending for this tab. A pending ad stops playback, cancels queued
        // starts and sets spotAdShowing.
        if (!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        }
        if (spotAdShowing) {
            Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
            return;
        }

        if (getActivity() != null && getActivity() instanceof HomeActivity && isEntered()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity.shouldShowAd(tabType)) {
                Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                stopToPlay();
                if (playHandler.hasMessages(MSG_START_PLAY)) {
                    playHandler.removeMessages(MSG_START_PLAY);
                }
                spotAdShowing = true;
                activity.playSpotAnim();
                return;
            } else {
                // When the stored agreement flag is true, the activities presenter is reset before
                // playback.
                if (PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false)) {
                    PresenterFactory.getActivitiesUtilsPresenter().reset();
                }
            }
        }
        // Playback always starts from index 0 of the player's current list.
        inPlayback = true;
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.playIndex(0);
        Log.i(TAG, "播放的 startToPlay:" + "0");

    }

    // Queues a start after the default DELAY_START_PLAY of 1000 ms.
    private void startPlayWithDelay(boolean adTabType) {
        startPlayDelayed(DELAY_START_PLAY, adTabType);
    }

    // Nothing is queued unless the page is entered and playMediaData has items; with no items it
    // only checks for a spotlight ad. With items, it drops any pending start and icon messages,
    // then queues the start after delayMillis and an icon refresh after 128 ms, so with 1000 ms
    // the icons refresh first.
    public void startPlayDelayed(long delayMillis, boolean adTabType) {
        Log.i(TAG, "startToPlay2");
        if(!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        } else if (playMediaData == null || playMediaData.getItems() == null || playMediaData.getItems().length == 0) {
            Log.i(TAG, "startToPlay return, because not refresh data");
            if(spotAdShowing) {
                Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
            }else if(getActivity() != null && getActivity() instanceof HomeActivity
                    && isEntered()) {
                HomeActivity activity = (HomeActivity)getActivity();
                if (activity.shouldShowAd(tabType)) {
                    Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                    stopToPlay();
                    if(playHandler.hasMessages(MSG_START_PLAY)) {
                        playHandler.removeMessages(MSG_START_PLAY);
                    }
                    spotAdShowing = true;
                    activity.playSpotAnim();
                }
            }
            return;
        } else {
            if (playHandler != null) {
                if (playHandler.hasMessages(MSG_START_PLAY)) {
                    playHandler.removeMessages(MSG_START_PLAY);
                }
                if (playHandler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
                    playHandler.removeMessages(MSG_REFRESH_PLAYING_ICON);
                }

                Message msg = new Message();
                msg.what = MSG_START_PLAY;
                msg.obj = adTabType;
                playHandler.sendMessageDelayed(msg, delayMillis);
                playHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopToPlay() {
        // Clears inPlayback and the queued start and icon messages before stopping the player.
        // Playing and showing data stay as they are, so a later start replays the same list.
        Log.i(TAG, "stopPlayback");
        inPlayback = false;
        if (playHandler != null) {
            playHandler.removeMessages(MSG_START_PLAY);
            playHandler.removeMessages(MSG_REFRESH_PLAYING_ICON);
        }
        playerContainer.stopPlayback();
    }

    /**
     * 播放下一个页签
     */
    private void loadCurrentTab() {
        // Loads the tab at playingTabIndex. If it is cached, its list goes to the player and
        // playback starts. If not, autoLoadNextTab is set and page 1 is downloaded, so
        // onSpecialDataLoaded takes the first-load path. inPlayback is cleared first so
        // startToPlay is not skipped.
        inPlayback = false;
        String currentUrl = tabAdapter.getItemUrl(playingTabIndex);
        SpecialData data = specialDataCache.get(currentUrl);
        if (data == null) {
            autoLoadNextTab = true;
            String urlq = MediaConstant.withPageParams(currentUrl, 1, 30);

            RankJsonLoadObserver observer = new RankJsonLoadObserver(this, urlq);
            if(jsonLoader == null) {
                jsonLoader = new JsonLoader(observer);
            }
            if(jsonLoader.isLoading()) {
                jsonLoader.cancel();
            }
            jsonLoader.setObserver(observer);
            jsonLoader.loadUrl(urlq);
        } else {
            playingData = data;
            playingUrl = currentUrl;
            playerContainer.initPlayList(new MediaList(data.getItems()));
            startToPlay();
        }
    }

    // Keeps the list in step with the item the player is loading. Nothing happens when the
    // player's index is past the end of playMediaData.
    @Override
    public void onLoadStart(PlayInfo info) {
        int currentPlayIndex = playerContainer.getPlayIndex();
        Log.i(TAG, "onLoadStart, mediaId:" + playerContainer.getPlayInfo().getMediaId() + ", currentPlayIndex:" + currentPlayIndex + ", playingIndex:" + playingItemIndex);
        if (currentPlayIndex < playMediaData.getItems().length) {
            MediaExtend playingExtend = playMediaData.getItems()[currentPlayIndex];
            String myPlayingId = playMediaData.getItems()[currentPlayIndex].getMedia_id();
            Log.i(TAG, "myPlayingId:" + myPlayingId);
            rankAdapter.setPlayingId(myPlayingId);
            int playingIndex = -1;
            if (currentPlayIndex != playingItemIndex) {
                setPaused(false);
                View selectView = rankRecyclerView.getSelectedView();
                if (selectView != null) {
                    playingIndex = rankRecyclerView.getChildAdapterPosition(selectView);
                }
                // Selection follows playback only if it was on the old playing item. Example: with
                // item 4 playing and selected and the player moving to 5, the list selects the
                // next item; after the last item wraps to 0, the list scrolls to the top.
                if (currentPlayIndex == playingItemIndex + 1 && playingItemIndex == playingIndex) {
                    Log.i(TAG, "onLoadStart, mRecycleView setNextItemFocus");
                    rankRecyclerView.selectNext();
                } else if ((currentPlayIndex == 0 && playingItemIndex == playingIndex && playingItemIndex == playMediaData.getItems().length - 1)) {
                    Log.i(TAG, "onLoadStart, mRecycleView resetListview");
                    rankRecyclerView.scrollToPosition(0);
                }
                // Rebinds the previous playing item so its playing mark is cleared.
                rankAdapter.notifyItemChanged(playingItemIndex);
            }

            final int focusedPosition = playingIndex;
            // After layout, the new playing item is recoloured if focus is on another item in the
            // list.
            rankRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View newPlayingItem = rankLayoutManager.findViewByPosition(currentPlayIndex);
                    if (newPlayingItem != null) {
                        RankDataViewHolder nextViewHolder = (RankDataViewHolder)rankRecyclerView.getChildViewHolder(newPlayingItem);
                        Log.d(TAG, "==playerToPlay==nextViewHolder:" + (nextViewHolder == null) + " ,focus:" + newPlayingItem.hasFocus());
                        if (nextViewHolder != null && focusedPosition != -1 && focusedPosition != currentPlayIndex) {
                            nextViewHolder.setItemColor(rankRecyclerView.hasFocus(), newPlayingItem.hasFocus());
                        }
                    }
                }
            });
            Log.d(TAG, "==刷新item状态==");
            // Updated only after the comparisons above, which needed the old value.
            playingItemIndex = currentPlayIndex;

            bindPlayingInfo(playingExtend);

            rankRecyclerView.selectChildAt(currentPlayIndex);
            rankRecyclerView.refreshPlayingIcons();
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    @Override
    public boolean onInfo(PlayInfo info, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    // A video that becomes ready while the app is in the background or the user has paused is
    // paused at once. Outside ads, the activity's peak-pause flag pauses and marks it paused;
    // otherwise an ActionVVDialogEvent is posted.
    @Override
    public void onPrepared(PlayInfo info) {
        Log.i(TAG, "onPrepared");
        if (pausedInBackground) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerContainer.pause();
        }
        if (isPaused()) {
            playerContainer.pause();
        }
        if(!playerContainer.isAdvertising()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                if (activity.mPauseByPeak) {
                    setPaused(true);
                    playerContainer.pause();
                } else {
                    EventBus.getDefault().post(new ActionVVDialogEvent(getActivity(), true));
                }
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo info) {
    }

    @Override
    public void onPaused(PlayInfo info) {
    }

    // When the last item of the playing list ends and a later tab exists, the playing tab moves on
    // by one, both tab views are redrawn, and loadCurrentTab starts it; INTERRUPT stops the
    // player's own follow-up. Example: 30 items, item 29 ending, tab 2 of 5 moves to tab 3; on tab
    // 4 the result is CONTINUE.
    @Override
    public CompleteAction onComplete() {
        Log.e(TAG, "==playerComplete==data size:" + playingData.getItems().length + " ,mPlayingRankIndex:" + playingItemIndex);
        if (playingItemIndex >= playingData.getItems().length - 1 && playingTabIndex < rankTabObject.getData().getItems().size() - 1) {
            try {
                RecyclerView.ViewHolder tabViewHolder = tabRecyclerView.findViewHolderForAdapterPosition(playingTabIndex);
                if (tabViewHolder instanceof RankTabViewHolder) {
                    Log.e(TAG, "==还原上一个TAB==mPlayingTabIndex:" + playingTabIndex);
                    ((RankTabViewHolder) tabViewHolder).applyTabStatusWithPlaying(false, false);
                }

                // The tab list scrolls before the next view holder is looked up; if that holder is
                // not laid out yet, only the adapter's playing URL marks it.
                playingTabIndex++;
                tabRecyclerView.scrollToPosition(playingTabIndex);
                tabAdapter.setPlayingUrl(rankTabObject.getData().getItems().get(playingTabIndex).getUrl());
                RecyclerView.ViewHolder nextViewHolder = tabRecyclerView.findViewHolderForAdapterPosition(playingTabIndex);
                if (nextViewHolder instanceof RankTabViewHolder) {
                    Log.e(TAG, "==选中下一个TAB==mPlayingTabIndex:" + playingTabIndex);
                    ((RankTabViewHolder) nextViewHolder).applyTabStatusWithPlaying(true, true);
                }

                // The new tab starts at its first item.
                playingItemIndex = 0;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            loadCurrentTab();
            return CompleteAction.INTERRUPT;
        } else {
            return CompleteAction.CONTINUE;
        }
    }

    @Override
    public void onPlayEnd(PlayInfo info) {
    }

    @Override
    public void onPlayError(PlayInfo info, int type, int extra, String msg) {
        Log.i(TAG, "onPlayError code:" + type + ",msg:" + msg);
        // A playback error skips to the next item only while PlayConfig reports errors left to
        // use.
        if (PlayConfig.hasPlayErrorsLeft()) {
            playerContainer.playNext();
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo info) {
    }

    // An item the user has no rights to is skipped by moving to the next one.
    @Override
    public boolean onNoAuthority(PlayInfo info) {
        playerContainer.playNext();
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo info, boolean switchClarity, String clarity, boolean highClarity) {
    }

    @Override
    public void onSwitchEpisode(PlayInfo info, int episodeIndex, int playType, Episode ep, boolean auto) {

    }

    // Runs for either direction. It returns focus to the player area, reloads the like state, and
    // shows the home scroll layout and bottom shader again, undoing the player-area click.
    @Override
    public void onSwitchWindowMode(PlayInfo info, boolean fullScreen) {
        Log.i(TAG, "onSwitchWindowMode isFullscreen:" + fullScreen);
        playerFocusLayout.requestFocus();
        refreshZanStatus();
        ((HomeActivity)getActivity()).showScrollLayout();
        bottomShaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo info) {

    }

    @Override
    public void onEpisodePage(int pageIndex, int totalSize) {
    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * 绑定播放内容
     */
    public void bindPlayingInfo(MediaExtend mExtend) {
        // The title changes only when the item has a name, so an unnamed item keeps the previous
        // title. The anchor block needs a name, an icon and a non-zero anchor id; otherwise down
        // from the player goes straight to the like button.
        refreshZanStatus();
        functionLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mExtend.getName())) {
            playingTitleView.setVisibility(View.VISIBLE);
            playingTitleView.setText(mExtend.getName());
        }
        if (!TextUtils.isEmpty(mExtend.getAnchor_name()) && !TextUtils.isEmpty(mExtend.getAnchor_icon()) && mExtend.getAnchor_id() != 0) {
            zanLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(AppConfig.shareHidden ? View.GONE : View.VISIBLE);
            playerFocusLayout.setNextFocusDownId(R.id.anchor_top_name);

            anchorLayout.setVisibility(View.VISIBLE);
            anchorNameView.setText(mExtend.getAnchor_name());
            ImageLoader.loadImagePlaceholder(this, anchorIconView, mExtend.getAnchor_icon());

            if (!CustomizeConfig.isFavoriteHidden() && !CommonConfig.isFollowEnabled()) {
                favoriteView.setVisibility(View.VISIBLE);
            }
            if (CustomizeConfig.isAnchorWidthAdaptive()) {
                // Example, if the 81px dimension were 81: a 200px name of 5 characters gives a
                // 40px average character, so the width is 200 + 81 + 40 = 321. The name is checked
                // as non-empty above, so the division cannot be by zero.
                int anchorNameWidth = measureTextWidth(mExtend.getAnchor_name(), anchorNameView.getPaint());
                int singleWidth = anchorNameWidth / mExtend.getAnchor_name().length();
                Log.i(TAG, "anchorNameWidth:" + anchorNameWidth);
                RelativeLayout.LayoutParams  rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.width = anchorNameWidth + getResources().getDimensionPixelSize(R.dimen.dimen_81px) + singleWidth;
                rlp.addRule(RelativeLayout.BELOW, R.id.playing_item_title);
                rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.playing_item_title);
                rlp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20px);
                anchorLayout.setLayoutParams(rlp);
            }
            // The favourite label comes from whether the anchor id is stored under the "anchor"
            // key.
            isFavorite = HandleDbManager.getInstance().contains(mExtend.getAnchor_id() + "", "anchor");
            String favorite = isFavorite ? "" + getResources().getString(R.string.anchor_cancel_favorite) :
                    "" + getResources().getString(R.string.anchor_favorite);
            favoriteView.setText(favorite);
        } else {
            anchorLayout.setVisibility(View.GONE);
            favoriteView.setVisibility(View.GONE);
            zanLayout.setVisibility(View.VISIBLE);
            playerFocusLayout.setNextFocusDownId(R.id.zan_layout);
        }
    }

    // Runs only when the player has a media. Values 0 and 2 of getPlayDataDuration are checked
    // under their own keys; for other values isZanned keeps its old state and is still drawn.
    private void refreshZanStatus() {
        // 赞操作
        if (playerContainer.getPlayInfo().getPlayMedia() != null) {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                isZanned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                isZanned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(), "vplay");
            }
            updateZanView(isZanned);
        }
    }

    // The label follows the liked state; a focused button always shows icon_focus_zan, and without
    // focus the icon shows the liked state.
    private void updateZanView(boolean zaned) {
        String zanTitle;
        if (zaned) {
            zanTitle = "" + getResources().getString(R.string.zaned);
            if (zanLayout.hasFocus()) {
                zanIconView.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIconView.setBackgroundResource(R.drawable.icon_focus_zaned);
            }
        } else {
            zanTitle = "" + getResources().getString(R.string.zan);
            if (zanLayout.hasFocus()) {
                zanIconView.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIconView.setBackgroundResource(R.drawable.icon_zan);
            }
        }
        zanNameView.setText(zanTitle);
    }

    // 切换界面选中正在播放的TAB
    public void syncTabSelection() {
        // Marks playingTabIndex as the only selected tab and scrolls to it. Once laid out, the tab
        // list's last-selected view and currentTabIndex are set to it; this waits for layout
        // because findViewByPosition needs the view to exist.
        tabAdapter.clearSelection();
        rankTabObject.getData().getItems().get(playingTabIndex).setSelected(true);
        tabAdapter.notifyDataSetChanged();
        tabLayoutManager.scrollToPosition(playingTabIndex);
        tabRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tabRecyclerView.setmLastSelected(tabLayoutManager.findViewByPosition(playingTabIndex));
                currentTabIndex = playingTabIndex;
            }
        });
    }

    // Resumes only when this is the activity's current fragment, was sent to the background, and
    // is not user-paused; the background flag is cleared in every case.
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        HomeActivity activity = (HomeActivity)getActivity();
        if(activity != null && activity.getCurrentFragment() == this && pausedInBackground) {
            if(!isPaused()) {
                playerContainer.start();
            }
        }
        pausedInBackground = false;
    }

    // The player is paused only when this is the current fragment, but the background flag is set
    // in every case, so onPrepared can still pause a video that becomes ready later.
    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        HomeActivity activity = (HomeActivity)getActivity();
        if(activity != null && activity.getCurrentFragment() == this) {
            playerContainer.pause();
        }
        pausedInBackground = true;
    }

    // Auto-start needs a page not yet auto-started, this fragment current, the scroll layout shown
    // and home not locked.
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        HomeActivity activity = (HomeActivity) getActivity();
        if (!hasAutoStarted && activity != null && activity.getCurrentFragment() == this &&
                !activity.isScrollHidden() && !activity.isHomeLocked()) {
            startPlayWithDelay(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            stopToPlay();
        }
    }

    // Returns the width of the text's glyph bounds, which can differ from the advance width that
    // Paint.measureText gives.
    private int measureTextWidth(String txt, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        return bounds.width();
    }

    // Gives every item, the last one included, the same right and bottom offsets.
    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int rightOffset;
        private int bottomOffset;

        public ItemSpacingDecoration(int rightOffset, int bottomOffset) {
            this.rightOffset = rightOffset;
            this.bottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, rightOffset, bottomOffset);
        }
    }

    // A user-level pause flag kept apart from the player's own state; setPaused copies it to the
    // adapter so the playing icon shows the paused state.
    public boolean isPaused() {
        return isPausedState;
    }

    public void setPaused(boolean paused) {
        this.isPausedState = paused;
        if(rankAdapter != null) {
            rankAdapter.setPaused(paused);
        }
    }

    // With the tab list focused, the menu key opens the pin dialog for the focused tab.
    @Override
    public void openMenu() {
        super.openMenu();
        if (tabRecyclerView != null && tabRecyclerView.hasFocus()) {
            showTopTabDialog();
        }
    }

    /*弹出话题置顶框*/
    private void showTopTabDialog() {
        // Tabs 0 and 1 cannot be pinned. On confirm, the tab moves to index 1, the pref flag that
        // stops tab tips is set, and the tab's name goes to the end of the comma-separated saved
        // list.
        if (currentTabIndex <= 1
                || rankTabObject == null
                || rankTabObject.getData().getItems().size() <= 0
                || !(currentTabIndex < rankTabObject.getData().getItems().size())){
            return;
        }

        final RetrieveTabData.RetrieveTabItem tabItem = rankTabObject.getData().getItems().get(currentTabIndex);
        RetrieveTopTabDialog dialog = RetrieveTopTabDialog.newInstance(tabItem.getName());
        dialog.setOnRetrieveTopTabListener(new RetrieveTopTabDialog.OnRetrieveTopTabListener() {
            @Override
            public void onOkClick() {
                // 隐藏气泡
                if (tabTopTipImage != null && tabTopTipImage.isShow()) {
                    tabTopTipImage.hide();
                }
                // remove then add at 1 moves the item, and notifyItemMoved animates the move from
                // currentTabIndex to 1.
                rankTabObject.getData().getItems().remove(tabItem);
                rankTabObject.getData().getItems().add(1, tabItem);
                tabAdapter.notifyItemMoved(currentTabIndex , 1);
                currentTabIndex = 1;
                tabRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        tabRecyclerView.smoothScrollToPosition(0);
                    }
                });

                ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                clickReportInfo.setClickType("27");

                // 存储话题置顶话题
                PrefsHelper.getInstance().putBoolean("key_rank_top_tab_tip_show",true);
                // An earlier copy of the name is dropped before it is appended, so the latest pin
                // is last: saved "A,B" with A pinned becomes "B,A".
                String tabName = PrefsHelper.getInstance().getString("key_rank_top_tab_names","");
                if(TextUtils.isEmpty(tabName)){
                    tabName = tabItem.getName();
                }else{
                    List<String> tabNames = new ArrayList<String>(Arrays.asList(tabName.split(",")));
                    if(tabNames.contains(tabItem.getName()))
                        tabNames.remove(tabItem.getName());
                    tabNames.add(tabItem.getName());

                    for(int k=0; k < tabNames.size(); k++) {
                        if (k == 0) {
                            tabName = tabNames.get(k);
                        }else{
                            tabName = tabName + "," + tabNames.get(k);
                        }
                    }
                }
                PrefsHelper.getInstance().putString("key_rank_top_tab_names",tabName);
                ReportUtil.reportClick(clickReportInfo);
            }
        });
        dialog.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "topTabDialog");
    }

    /**
     * 将存储的话题置顶
     */
    private void moveSavedTabsToTop() {
        // Reads the saved names from last to first, so the most recently pinned tab lands at index
        // 1. Example: saved "B,A" collects A then B, giving [tab0, A, B, ...]. Names with no
        // matching tab are skipped, the first match per name is used, and index 0 never moves.
        String tabNames = PrefsHelper.getInstance().getString("key_rank_top_tab_names", "");
        List<RetrieveTabData.RetrieveTabItem> tabItems = new ArrayList<>();
        if (!TextUtils.isEmpty(tabNames)) {
            String tempNames[] = tabNames.split(",");
            if (tempNames.length <= 0
                    || rankTabObject.getData() == null
                    || rankTabObject.getData().getItems().size() <= 0) {
                return;
            }
            //将存储话题挪动到首位
            for (int k = 0; k < tempNames.length; k++){
                for(int m = 0; m < rankTabObject.getData().getItems().size(); m++) {
                    // The break keeps only the first tab that matches each saved name.
                    if(rankTabObject.getData().getItems().get(m).getName().equals(tempNames[tempNames.length-k-1])){
                        tabItems.add(rankTabObject.getData().getItems().get(m));
                        break;
                    }
                }
            }
            //从原始位置移除
            if(tabItems.size() > 0){
                for (RetrieveTabData.RetrieveTabItem tab : tabItems){
                    rankTabObject.getData().getItems().remove(tab);
                }
            }
            // Always inserts at index 1, after the size check above; an empty tabItems leaves the
            // list unchanged.
            rankTabObject.getData().getItems().addAll(1, tabItems);
        }
    }

    // Each view is null-checked because onRefresh can call this before setupViews has run.
    public void showListViews() {
        if(tabRecyclerView != null) {
            tabRecyclerView.setVisibility(View.VISIBLE);
        }
        if(rankRecyclerView != null) {
            rankRecyclerView.setVisibility(View.VISIBLE);
        }
        if(playerFocusLayout != null) {
            playerFocusLayout.setVisibility(View.VISIBLE);
        }
    }

}
