/*
 * Runs a full-screen playback page with three side columns: channels, the tabs of the chosen
 * channel, and the media of the chosen tab, while a player works through one tab's items. On
 * create it requests the tab list from the intent URL through one shared JsonLoader and loads
 * channel data from GlobalDataManager. Tab contents then arrive in 60-item pages through
 * SpecialDataLoadObserver into onSpecialDataLoaded, which merges pages into an LRU cache keyed by
 * the page-less URL with filter times appended. Two pairs of fields, playingData/playingUrl and
 * showingData/showingUrl, keep the list the player is on apart from the list the user is browsing;
 * a click on a media item makes the browsed list the playing one. Selection changes are debounced
 * through ActivityHandler messages, and the player's end-of-item callback either fetches the next
 * page or moves playback to the next tab.
 */
package tv.fun.orange.ui.special.group;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.event.AdItemBindEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * 全屏分组播放页 Activity
 */
@Route(path = "/media/fullscreen_group")
public class FullScreenGroupActivity extends BaseUMActivity implements ISceneListener, IPlayerStateListener, LoadingBar.LoadingDataObserver {

    private static final String TAG = "FullScreenGroupActivity";

    public static final String INTENT_NEED_FEED_AD_KEY = "intent_need_feed_ad_key";

    /**
     * Minimum gap in milliseconds between two accepted clicks on the media list. A click arriving
     * less than 1000 ms after the last accepted one is dropped before any state changes.
     */
    private static long clickIgnoreInterval = 1000;

    private String name;
    private String blockId;
    private String groupId;
    private LinearLayout listContainer;
    private ImageView navigationArrow;
    private String url;
    private MiddleRecyclerView globalGroupList;
    private MiddleRecyclerView singleGroupList;
    private MiddleRecyclerView specialMediaList;
    private PlayingListAdapter playingListAdapter;
    private SpecialListAdapter specialListAdapter;
    private GlobalChannelListAdapter globalGroupAdapter;
    /**
     * Tab that is loaded and played first. It starts at 0 and is set from the default_tabid extra
     * when a tab's content id matches. It is moved one tab forward each time that tab's first page
     * fails during the startup load.
     */
    private int defaultTabIndex = 0;
    private int defaultMediaIndex = 0;
    /**
     * Tab whose media the right column shows, which is the tab the user is browsing.
     * playingSpecialIndex is the tab the player is working through, and the two differ until a
     * media click or the end of a list brings them together. The value -1 means no tab is shown
     * yet, and isShowingUrl returns false for it.
     */
    private int specialIndex = -1;
    private int playingSpecialIndex = -1;
    /**
     * Position in playingData of the item the player is on. The value -1 means none; stopPlayback
     * and every list switch set it, so the next media click starts that item instead of toggling
     * pause.
     */
    private int playingItemIndex = -1;
    /**
     * Selected row of the channel column. It stays -1 until channel data loads and a channel is
     * matched or inserted.
     */
    private int globalSelectedIndex = -1;
    /**
     * Channel list. It stays null until channel data loads successfully, and the null checks in
     * onKeyDown and restoreListState then keep the navigation arrow hidden and the channel column
     * from fading in.
     */
    private List<NewsTabBean.NewsTabData> newsTabDataList;
    private NewsTabBean.NewsTabData currentTabData;
    private SpecialData playingData;
    private SpecialData showingData;
    private String playingUrl;   // 正在播放列表标识，带筛选项，不含分页参数
    private String showingUrl;   // 展示列表标识，带筛选项，不含分页参数
    /**
     * Holds each tab's pages merged into one array, keyed by the page-less URL after
     * mergeFilterTimes. Keys for lookups must be built with that same method, or cached tabs will
     * not be found.
     */
    private LruCache<String, SpecialData> dataCache;

    private ActivityHandler handler;

    /**
     * Takes the value 1 while the tab list has not loaded and 2 once it has. The reload button in
     * the no-data view uses it to choose between refetching the tab list and refetching the
     * default tab's first page.
     */
    private int loadState = 1;
    /**
     * Static, so the static accessors read and write the same flag for every instance. onCreate
     * resets it to false, and clicking the playing item flips it.
     */
    private static boolean paused = false;
    /**
     * True when the tab data's is_not_show_pic value is 0. It is handed to the media adapter as
     * its item-focusable flag each time the shown list is replaced.
     */
    private boolean showPic = true;
    /**
     * Stays true until the default tab's first page loads successfully. While it is true, a result
     * for the default tab's key is handled as the startup load, which starts playback.
     */
    private boolean initialLoad = true;

    public static void setPaused(boolean paused) {
        FullScreenGroupActivity.paused = paused;
    }

    public static boolean isPaused() {
        return paused;
    }

    private JsonLoader jsonLoader = null;
    private NewsTabLoadObserver listLoadObserver;

    private SpecialDataLoadObserver dataLoadObserver;

    /**
     * Counts failed page loads. At 3 or more, downloadNextPage and loadMoreOrPlayNext no longer
     * start requests. Nothing in this class ever lowers it.
     */
    private int failCount = 0;
    /**
     * Set when the playing list has run out of loaded items and the next page was requested. The
     * arrival or failure of that page then calls playNext on the player.
     */
    private boolean pendingPlayNext = false;
    /**
     * Item to reselect after a page is appended to the shown list. It is a field because a
     * runnable posted 200 ms later reads it.
     */
    private int scrollPosition = 0;
    /**
     * Set while the first page of the next tab downloads to replace the player's list. While it is
     * set, a page for the playing URL is not appended to the old playingData; the arriving data
     * becomes playingData and playback restarts at index 0.
     */
    private boolean replacingPlayList = false;

    private String backgroundUrl = null;
    /**
     * URL-encoded filter_times value. It is computed on the first call that finds played times and
     * then reused for every URL, so it stays fixed for the life of the activity.
     */
    private String timeFilterContent;
    /**
     * True once playback has been started; startPlay returns early while it is set, and
     * stopPlayback clears it.
     */
    private boolean pipPlaying = false;

    /**
     * Set when the player reports no authority. While it is set, onStart does not restart
     * playback; a PayEndEvent or a new play from a click or PlayNextEvent clears it.
     */
    private boolean noAuthorityPending = false;
    private View noDataView;
    private TextView reloadView;

    private PlayerViewContainer playerView;
    private FocusInterceptLayoutManager globalLayoutManager;
    private FocusInterceptLayoutManager singleGroupLayoutManager;
    private FocusInterceptLayoutManager specialMediaLayoutManager;
    private SpecialMediaData specialMediaData;
    private boolean needFeedAd = false;
    private List<AdItemBean> adItems;
    /**
     * Elapsed-realtime stamp of the last accepted media click, read by the click filter that uses
     * clickIgnoreInterval.
     */
    private long lastClickTime = 0;
    private Random random = new Random();
    /**
     * Raw item count fetched per page-less URL, summed over pages before played items are filtered
     * out. It is compared with the server total to decide whether another page exists. Example:
     * two full pages give 120, so with a server total of 150 a third page is still due.
     */
    private HashMap<String, Integer> itemCounts = new HashMap<>();
    private volatile boolean loadingMore = false;

    private volatile MediaExtend currentMediaExtend = null; //记录当前播放的媒资对象
    private volatile int currentMediaIndex = -1; //记录当前播放的媒资对象在列表中的index
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation showListAnim;
    private Animation hideListAnim;
    /**
     * Becomes false once the channel column has faded in, so the left-key branch in onKeyDown
     * stops consuming keys. restoreListState sets it back to true.
     */
    private boolean listFocusable = true;
    private com.iflytek.xiri.scene.a xiriScene;
    private com.iflytek.xiri.a xiriCommand;
    /**
     * Time of the last back press that showed or hid the list. A further back press within 2000 ms
     * while the list is visible finishes the activity.
     */
    private long lastBackPressTime = 0;

    /**
     * Finishes at once if the intent or its url extra is missing. Otherwise it reads the name,
     * default_tabid and media_id extras, wires the three columns and their listeners, then starts
     * the tab-list request and sets up the player. Both list adapters are created before the
     * request starts, because the request's result goes to onSpecialListLoaded, which fills
     * specialListAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_group);
        // Low-memory devices keep four tabs, others eight. Because sizeOf returns 1, the LruCache
        // limit counts tabs rather than bytes, so adding a fifth or ninth distinct key drops the
        // least recently used tab and all its pages.
        int maxCount = CustomizeConfig.isLowMemoryDevice() ? 4 : 8;
        dataCache = new LruCache<String, SpecialData>(maxCount) {
            @Override
            protected int sizeOf(String key, SpecialData item) {
                return 1;
            }
        };

        Intent intent = getIntent();
        if (intent == null) {
            Log.i(TAG, "intent is null");
            finish();
            return;
        }

        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "INTENT_URL_KEY is null");
            finish();
            return;
        }

        name = intent.getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            name = "推荐";
        }

        // blockId and groupId are taken from the raw intent URL before UrlBuilder rewrites it.
        // blockId keys the played-item records and the channel match; groupId is the group passed
        // to the feed-ad request.
        blockId = MediaConstant.extractBlockId(this.url);
        Log.i(TAG, "block id:" + blockId);
        groupId = Md5Util.md5Salted(url, -1);

        setPaused(false);

        // From here on, url holds the built request URL, and the no-data view's reload button
        // refetches this same value.
        url = UrlBuilder.build(url);

        navigationArrow = (ImageView) findViewById(R.id.navigation_arrow);
        listContainer = (LinearLayout) findViewById(R.id.list_group_container);
        defaultTabId = intent.getStringExtra("default_tabid");
        mediaId = intent.getStringExtra("media_id");

        singleGroupList = (MiddleRecyclerView) findViewById(R.id.single_group_list);
        singleGroupList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_28px);
            }
        });
        // Up and down at either end of the tab column keep focus inside the column instead of
        // letting it leave.
        singleGroupList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        singleGroupLayoutManager = new FocusInterceptLayoutManager(this, 1, false);
        singleGroupList.setLayoutManager(singleGroupLayoutManager);

        specialMediaList = (MiddleRecyclerView) findViewById(R.id.special_media_list);
        specialMediaList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        specialMediaLayoutManager = new FocusInterceptLayoutManager(this, 1, false);
        specialMediaList.setLayoutManager(specialMediaLayoutManager);
        specialMediaList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
                outRect.left = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                outRect.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
            }
        });

        // When scrolling stops with the content's bottom reached (extent plus offset at least the
        // range), it asks for the next page of the shown tab; passing false makes downloadNextPage
        // use showingData and showingUrl. downloadNextPage ignores the call when every item is
        // counted or the same page is already downloading.
        specialMediaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(recyclerView.computeVerticalScrollExtent()+recyclerView.computeVerticalScrollOffset()
                            >=recyclerView.computeVerticalScrollRange()){
                        //已经到底
                        Log.d(TAG, "onScrollStateChanged: toBottom");
                        downloadNextPage(false);
                    }
                }
            }
        });

        specialListAdapter = new SpecialListAdapter(this);
        // Only in test mode does a click on a tab switch the shown tab directly. The new row is
        // marked selected and the old one cleared, then the media-list refresh is queued 300 ms
        // later.
        if(AppConfig.testMode) {
            specialListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (specialIndex != position) {
                        currentTabData.getItems().get(position).setSelected(true);
                        currentTabData.getItems().get(specialIndex).setSelected(false);
                        specialListAdapter.setItems(currentTabData.getItems());
                        specialListAdapter.notifyDataSetChanged();
                        specialIndex = position;
                        sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
                    }
                }
            });
        }
        
        // Moving focus over a tab is enough to change the shown tab. Each move replaces the
        // pending 300 ms refresh, so scrolling quickly through tabs loads only the tab the user
        // stops on.
        specialListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The holder is kept as the row view's tag; the catch covers a view whose tag is
                // not set.
                try {
                    SpecialListHolder sh = (SpecialListHolder) view.getTag();
                    sh.updateTextColor(singleGroupList.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (specialIndex != position) {
                    specialIndex = position;
                    sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                try {
                    SpecialListHolder sh = (SpecialListHolder) view.getTag();
                    sh.updateTextColor(singleGroupList.hasFocus(), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        playingListAdapter = new PlayingListAdapter(this);
        playingListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Log.i(TAG, "mPlayingList onSelected, position:" + position);
                try {
                    PlayingListHolder sh = (PlayingListHolder) view.getTag();
                    sh.updateTextColor(specialMediaList.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                Log.i(TAG, "mPlayingList onDisSelected, position:" + position);
                try {
                    PlayingListHolder sh = (PlayingListHolder) view.getTag();
                    sh.updateTextColor(specialMediaList.hasFocus(), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // A click on a media item first adopts the shown list as the playing list if the user is
        // browsing another tab. Then a click on the current item toggles pause, and a click on any
        // other item plays it and sends click reports.
        playingListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "mPlayingList onItemClick, index:" + position);
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIgnoreInterval) {
                    Log.i(TAG, "mPlayingList onItemClick, ignore");
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Adopting the shown tab: playingSpecialIndex follows specialIndex and the player
                // receives the new list. playingItemIndex is reset to -1, so the check below
                // always treats the click as a new item.
                if (!TextUtils.isEmpty(showingUrl) && !showingUrl.equals(playingUrl)) {
                    Log.i(TAG, "mPlayingList onItemClick, mShowingData != mPlayingData");
                    playingItemIndex = -1;
                    playingData = showingData;
                    playingUrl = showingUrl;
                    playingListAdapter.setCurrentQuery(mergeFilterTimes(specialListAdapter.resolveKey(specialIndex)));
                    playingSpecialIndex = specialIndex;
                    specialListAdapter.selectItem(playingSpecialIndex);
                    singleGroupList.selectChildAt(playingSpecialIndex);
                    playerView.initPlayList(new MediaList(playingData.getItems()));
                    PlayerSettings.setAppKey(specialListAdapter.resolveKey(playingSpecialIndex));
                }

                if (playingItemIndex == position) {
                    if(isPaused()) {
                        setPaused(false);
                        playerView.start();
                    } else {
                        setPaused(true);
                        playerView.pause();
                    }
                } else {
                    // Setting pipPlaying keeps a later startPlay, for example from onStart, from
                    // restarting playback. noAuthorityPending is cleared because a new item is
                    // being tried.
                    playerView.playIndex(position);
                    pipPlaying = true;
                    noAuthorityPending = false;
                    MediaExtend media = playingData.getItems()[position];
                    // Feed-ad entries produce no content report. When the item has an stp value,
                    // an exposure record is sent first, built as template:extendValue:stp:mtype,
                    // with userGuideAd standing in for the template on user-guide ads.
                    if (media != null && !"feed_ad".equalsIgnoreCase(media.getAction_template())) {
                        ClickReportInfo cri = ClickReportInfo.copyInstance();
                        cri.setChannelCode(media.getSource());
                        String stp= media.getStp();
                        if(!TextUtils.isEmpty(stp)){
                            StringBuffer buff = new StringBuffer();
                            buff.append(media.isUserGuideAd() ? "userGuideAd" : media.getAction_template())
                                    .append(":" +MediaConstant.resolveExtendValue(media.getAction_template(), media))
                                    .append(":"+media.getStp())
                                    .append(":"+media.getMtype());
                            ReportUtil.reportRecommendExposure(cri, "1", cri.getFloor(),buff.toString());
                        }
                        String contentId = media.getMedia_id();
                        cri.setClickType(media.isUserGuideAd() ? "59" : "4");
                        cri.setContentId(contentId);
                        cri.setContentId(playingData.getItems()[position].getMedia_id());
                        cri.setClickType(media.isUserGuideAd() ? "59" : "4");
                        cri.setVideo("2");
                        ReportUtil.reportClick(cri);
                    }
                }
            }
        });
        specialMediaList.setAdapter(playingListAdapter);

        // LoadingBar gets this activity as its observer, so it is LoadingBar that calls
        // onCancelListener and onTimeoutListener below.
        handler = new ActivityHandler(this);
        LoadingBar.getInstance().show(this, true, this, -1, showAdvert ? 0 : 1);

        // One JsonLoader serves every request in this activity. Each later request swaps its
        // observer and cancels any load still running, so at most one request is active and a
        // newer one always replaces an older one.
        listLoadObserver = new NewsTabLoadObserver(this);
        jsonLoader = new JsonLoader(listLoadObserver);
        jsonLoader.loadUrl(url);

        playerView = (PlayerViewContainer) findViewById(R.id.player_layout);
        playerView.addPanel(new LoadingPanel(this));
        playerView.addPanel(new StopPanel(this));
        playerView.addPanel(new ControllerPanel(this));

        // The player runs full screen only, with its own advertising disabled. This activity is
        // its state listener, so onLoadStart, onPrepared, onPlayEnd and the other callbacks below
        // come from it.
        playerView.init(new PlayerConfig().setPageType("newshome"));
        playerView.setOnlyFullScreen(true);
        playerView.disableAdvertise();
        playerView.setPlayerStateListener(this);

        initGlobalGroup();

        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The voice-scene objects exist only in this one build flavor. onResume and onPause test
        // the same flavor before they use them.
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            xiriScene = new com.iflytek.xiri.scene.a(this);
            xiriCommand = new com.iflytek.xiri.a(this);
        }
    }

    /**
     * Sets up the channel column and loads channel data. Its success callback runs on the main
     * thread: it matches blockId to a channel, or else inserts an entry for this page at index 0,
     * then attaches the adapter. Moving focus onto another channel queues a tab-column rebuild 300
     * ms later. A load failure leaves newsTabDataList null and the column without an adapter.
     */
    private void initGlobalGroup() {
        globalGroupList = (MiddleRecyclerView) findViewById(R.id.global_group_list);
        globalGroupList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        globalLayoutManager = new FocusInterceptLayoutManager(this, 1, false);
        globalGroupList.setLayoutManager(globalLayoutManager);
        globalGroupList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
                outRect.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
            }
        });
        globalGroupAdapter = new GlobalChannelListAdapter(this);
        globalGroupAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (globalSelectedIndex != position) {
                    setGlobalIndex(position);
                    sendDelayedMessage(MSG_REFRESH_SPECIAL_LIST, 300);
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
            }
        });
        GlobalDataManager.getInstance().loadGlobalChannelData(new GlobalDataManager.LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "loadGlobalChannelData success");
                        newsTabDataList = GlobalDataManager.getInstance().getGlobalChannel().getData();
                        // A leading entry already flagged as inserted is dropped before matching,
                        // so only real channels are searched and at most one inserted entry is
                        // present afterwards.
                        if (newsTabDataList.size() > 0 && newsTabDataList.get(0).isInserted()) {
                            newsTabDataList.remove(0);
                        }
                        if (blockId != null) {
                            for (int i = 0, size = newsTabDataList.size(); i < size; i++) {
                                NewsTabBean.NewsTabData tabData = newsTabDataList.get(i);
                                if (blockId.equals(tabData.getBlock_id())) {
                                    setGlobalIndex(i);
                                    break;
                                }
                            }
                        }
                        // When no channel matches, index 0 is selected and an entry carrying this
                        // page's name and blockId is inserted there to stand for the page.
                        // Example: channels [A, B] with no match become [this page, A, B] with
                        // index 0 selected.
                        if (globalSelectedIndex < 0) {
                            setGlobalIndex(0);
                            NewsTabBean.NewsTabData insertedData = new NewsTabBean.NewsTabData();
                            insertedData.setInserted(true);
                            insertedData.setName(name);
                            insertedData.setBlock_id(blockId);
                            newsTabDataList.add(0, insertedData);
                        }
                        globalGroupAdapter.setChannelTabs(newsTabDataList);
                        globalGroupList.setAdapter(globalGroupAdapter);
                    }
                });
            }
            @Override
            public void onLoadFail() {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // While the list is visible, every key press restarts the 10-second auto-hide.
        if (listContainer.getVisibility() == View.VISIBLE) {
            if (handler.hasMessages(MSG_HIDE_LIST)) {
                handler.removeMessages(MSG_HIDE_LIST);
            }
            handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 10000);
            // Left from the tab column fades the channel column in. This happens once per showing,
            // because listFocusable turns false after the fade, and only when channel data exists.
            // The key is consumed even if newsTabDataList is still null.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && singleGroupList.hasFocus() && !CustomizeConfig.isGlobalChannelDisabled()) {
                if (listFocusable) {
                    if (newsTabDataList != null) {
                        navigationArrow.setVisibility(View.GONE);
                        startFadeInList();
                    }
                    return true;
                }
            }
        }

        // Back is a staged exit. With the list hidden it shows the list and a toast; with the list
        // visible it hides it if more than 2000 ms have passed since the last such press, and
        // otherwise finishes. Example: back at t=0 shows the list, and back at t=1500 finishes;
        // back at t=3000 instead would hide the list and restart the window.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (listContainer.getVisibility() != View.VISIBLE) {
                showList();
                lastBackPressTime = current;
                Toast.makeText(this, R.string.full_group_exit_toast, Toast.LENGTH_SHORT).show();
            } else if (current - lastBackPressTime > 2000) {
                sendDelayedMessage(MSG_HIDE_LIST, 0);
                lastBackPressTime = current;
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, keyEvent);
        }

        return handled;
    }

    /**
     * The animation is built once and reused. When it ends, the container's margins are zeroed,
     * listFocusable is cleared and focus moves to the channel list. clearAnimation drops the
     * filled-after last frame now that the layout params hold the final position.
     */
    private void startFadeInList() {
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.full_screen_fade_in_anim);
            fadeInAnim.setFillAfter(true);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listFocusable = false;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(0);
                    }
                    listContainer.setLayoutParams(params);
                    listContainer.clearAnimation();
                    requestListFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        listContainer.startAnimation(fadeInAnim);
    }

    /**
     * Undoes clearListFocus: the list and its rows become focusable again before focus is
     * requested, and the list then scrolls to the selected channel.
     */
    private void requestListFocus() {
        globalGroupList.setFocusable(true);
        globalGroupList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        globalGroupList.requestFocus();
        globalGroupList.scrollToPosition(globalSelectedIndex);
    }

    /**
     * Blocks focus on the channel list and all its rows, so D-pad moves cannot enter it unless it
     * has been faded in.
     */
    private void clearListFocus() {
        globalGroupList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        globalGroupList.setFocusable(false);
        globalGroupList.clearFocus();
    }

    /**
     * The previously selected holder is looked up before the index changes so that row can redraw
     * its text colour. The lookup returns null when the row is not laid out, and then nothing is
     * redrawn.
     */
    private void setGlobalIndex(int position) {
        if (globalSelectedIndex != position) {
            ChannelTabHolder holder = (ChannelTabHolder) globalGroupList.findViewHolderForAdapterPosition(globalSelectedIndex);
            if (holder != null) {
                holder.refreshTextColor();
            }
        }
        globalSelectedIndex = position;
        globalGroupAdapter.setSelectedPosition(globalSelectedIndex);
    }

    /**
     * Reused like the fade-in animation. When it ends, restoreListState puts the margins, focus
     * and arrow back; the voice full-screen command is what calls this.
     */
    private void startFadeOutList(boolean toLeft) {
        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.full_screen_fade_out_anim);
            fadeOutAnim.setFillAfter(true);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    restoreListState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        listContainer.startAnimation(fadeOutAnim);
    }

    /**
     * Returns the JSON scene description for the voice library: a scene name and three command
     * keys, each with a list of words. onExecute matches the same scene name and keys.
     */
    @Override
    public String onQuery() {
        Log.d("iflyteknews", "onQuery: ");
        String action = "{" +
                "\"_scene\": \"tv.fun.orange.ui.news.NewsHomeActivity\"," +
                "\"_commands\": {" +
                "\"key1\": [ \"全屏\", \"全屏播放\"]," +
                "\"key2\": [  \"关注\"]," +
                "\"key3\": [  \"取消关注\"]" +
                "}," +
                "\"_fuzzy_words\": {" +
                "\"name\": \"关注全屏指令\"" +
                "}" +
                "}";
        return action;
    }

    /**
     * Only key1 changes the page: it shows the navigation arrow when channels are available
     * outside test mode, fades the list out and broadcasts the tv.fun.player.FullScreen action.
     * key2 and key3 change nothing on the page itself.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d("iflyteknews", "onExecute: " + intent.toURI());
        xiriCommand.a(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.ui.news.NewsHomeActivity")) {
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                if ("key1".equals(command)) {
                    if (!AppConfig.testMode && newsTabDataList != null && !CustomizeConfig.isGlobalChannelDisabled()) {
                        navigationArrow.setVisibility(View.VISIBLE);
                    }
                    startFadeOutList(true);
                    Intent fullIntent = new Intent("tv.fun.player.FullScreen");
                    GlobalApplication.getApplication().sendBroadcast(fullIntent);
                    xiriCommand.a("全屏", 2);
                } else if ("key2".equals(command)) {
                    xiriCommand.a("关注", 2);
                } else if ("key3".equals(command)) {
                    xiriCommand.a("取消关注", 2);
                }
            }
        }
    }

    /**
     * Debounces by message code. A pending message with the same code is removed before the new
     * one is queued, so only the last request within the delay runs; a delay of 0 or less sends at
     * once. Example: selecting tab 3 and then tab 4 within 300 ms runs a single refresh, which
     * reads specialIndex 4.
     */
    public void sendDelayedMessage(int what, long delay) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            if (delay <= 0) {
                handler.sendEmptyMessage(what);
            } else {
                handler.sendEmptyMessageDelayed(what, delay);
            }
        }
    }

    /**
     * Codes handled by ActivityHandler. The icon refresh re-queues itself every 128 ms, the
     * playing-list and special-list refreshes follow selection changes, and the hide-list message
     * fires after ten seconds without keys.
     */
    private final static int MSG_REFRESH_PLAYING_ICONS = 1000;
    private final static int MSG_REFRESH_PLAYING_LIST = 1001;
    private final static int MSG_REFRESH_SPECIAL_LIST = 1002;
    private final static int MSG_HIDE_LIST = 1003;

    /**
     * Intent extras: the content id of the tab to start on and the media id to start playing.
     * Either may be null, and then tab 0 and item 0 are used.
     */
    private String defaultTabId = null;
    private String mediaId = null;

    /**
     * Observer for the tab-list request. It holds the activity weakly so a pending request does
     * not keep a finished activity in memory. It parses the body in OnLoadResult and reports on
     * the UI thread in OnLoadEnd.
     */
    static class NewsTabLoadObserver implements JsonLoadObserver {

        private NewsTabBean loadedTabs = null;

        private WeakReference<FullScreenGroupActivity> activityRef = null;

        public NewsTabLoadObserver(FullScreenGroupActivity activity) {
            activityRef = new WeakReference<FullScreenGroupActivity>(activity);
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadError(String url) {
        }

        /**
         * Returns true only when the body parses with retCode 200 and at least one item, and false
         * otherwise. A parse exception leaves loadedTabs unchanged from its previous value.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.i("FullScreenGroupActivity", "OnLoadResult, url:" + url);
            boolean resultSet = false;
            final FullScreenGroupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return resultSet;

            try {
                loadedTabs = JSON.parseObject(jsonStr, NewsTabBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loadedTabs == null || !"200".equals(loadedTabs.getRetCode())
                    || loadedTabs.getData() == null
                    || loadedTabs.getData().getItems() == null || loadedTabs.getData().getItems().size() <= 0) {
                Log.e("FullScreenGroupActivity", "SpecialListResultCallback OnLoadResult, object is invalid!");
                return resultSet;
            }
            resultSet = true;

            return resultSet;
        }

        /**
         * Any state other than SUCCESS is reported as null, which onSpecialListLoaded turns into
         * the no-data view with loadState 1. The activity check runs before posting, and the final
         * state code is captured by the runnable.
         */
        @Override
        public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
            Log.i("FullScreenGroupActivity", "OnLoadEnd, stateCode:" + stateCode);
            final FullScreenGroupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(stateCode != StateCode.SUCCESS) {
                        activity.onSpecialListLoaded((NewsTabBean) null);
                    } else {
                        activity.onSpecialListLoaded(loadedTabs);
                    }
                }
            });
        }
    }

    /**
     * This observer loads one page of one tab. Creating it marks its URL as the one being
     * downloaded. It filters played items, and reports to onSpecialDataLoaded on the UI thread,
     * with null on failure.
     */
    static class SpecialDataLoadObserver implements JsonLoadObserver {

        private WeakReference<FullScreenGroupActivity> activityRef = null;
        private String requestUrl;
        private String requestTemplate;
        SpecialData loadedData;

        /**
         * The tab index compares the request's page-less URL with playingUrl: a match uses
         * playingSpecialIndex, and anything else uses specialIndex.
         */
        public SpecialDataLoadObserver(FullScreenGroupActivity activity, String url) {
            activityRef = new WeakReference<FullScreenGroupActivity>(activity);
            requestUrl = url;
            activity.downloadingUrl = requestUrl;
            int tabIndex = MediaConstant.removePageParams(url).equals(activity.playingUrl)
                    ? activity.playingSpecialIndex : activity.specialIndex;
            requestTemplate = activity.specialListAdapter.getActionTemplate(tabIndex);
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadError(String url) {
        }

        /**
         * Builds loadedData from one page and keeps itemCounts for the tab up to date. The count
         * stored there is the raw number fetched, while loadedData holds only the items that
         * survive filterPlayedItems.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.i(TAG, "OnLoadResult, url:" + url);
            boolean resultSet = false;
            final FullScreenGroupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return resultSet;

            String urlNoPage = MediaConstant.removePageParams(url);
            int totalNum = 0;
            // For pages after the first, the earlier running count is added to. Example: with 60
            // counted for this tab, a 60-item second page stores 120.
            if (MediaConstant.parsePageNumber(url) > 1) {
                totalNum = activity.itemCounts.get(urlNoPage);
            }

            // The parser is chosen from the template of the tab the request was made for.
            String actionTemplate = requestTemplate;
            // Topic templates return an object with an item array and a state field; other
            // templates return a plain list. Both paths require retCode 200 and a non-empty item
            // list, and return false otherwise.
            boolean loadMedia = MediaConstant.isTopicType(actionTemplate);
            if (loadMedia) {
                SpecialMediaObject object = null;
                try {
                    object = JSON.parseObject(jsonStr, SpecialMediaObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    object = null;
                }

                if (object == null || object.getData() == null ||
                        object.getData().getItems() == null ||
                        object.getData().getItems().length <= 0 ||
                        !"200".equalsIgnoreCase(object.getRetCode())) {
                    Log.e(TAG, "OnLoadResult object is invalid!");
                    return resultSet;
                }

                // A state of unshelve rejects the whole page, and itemCounts is left unchanged.
                if ("unshelve".equalsIgnoreCase(object.getData().getState())) {
                    Log.e(TAG, "SpecialDataResultCallback OnLoadResult, state=unshelve :商品已下架");
                    return resultSet;
                }

                totalNum += object.getData().getItems().length;
                activity.itemCounts.put(urlNoPage, totalNum);

                List<MediaExtend> resultList = new ArrayList<MediaExtend>();
                for (int i = 0; i < object.getData().getItems().length; i++) {
                    resultList.add(object.getData().getItems()[i]);
                }
                // Played items are removed using this block's records, so the page kept here can
                // be shorter than the page fetched. That is why paging uses itemCounts rather than
                // the length of loadedData.
                List<MediaExtend> fetched = activity.filterPlayedItems(resultList);
                int resultLen = fetched.size();
                loadedData = new SpecialData();
                loadedData.setItems(fetched.toArray(new MediaExtend[resultLen]));
                // Totalnum is the server's total for the tab. downloadNextPage and
                // loadMoreOrPlayNext compare it with itemCounts to decide whether another page
                // exists.
                loadedData.setTotalnum(object.getData().getTotalnum());
                resultSet = true;
            } else {
                RetrieveListObject jsonObj = null;
                try {
                    jsonObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObj = null;
                }

                if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                    Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                    return resultSet;
                }

                List<MediaExtend> data = jsonObj.getData();
                if (data == null || data.size() <= 0) {
                    Log.e(TAG, "OnLoadResult data is invalid!");
                    return resultSet;
                }

                totalNum += data.size();
                activity.itemCounts.put(urlNoPage, totalNum);

                List<MediaExtend> fetched = activity.filterPlayedItems(data);
                int filteredLen = fetched.size();

                loadedData = new SpecialData();
                loadedData.setItems(fetched.toArray(new MediaExtend[filteredLen]));
                loadedData.setTotalnum(jsonObj.getTotalnum());
                resultSet = true;
            }
            return resultSet;
        }

        /**
         * requestUrl still carries its page parameters, which onSpecialDataLoaded needs to read
         * the page number and to clear downloadingUrl after a failure.
         */
        @Override
        public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
            Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
            final FullScreenGroupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(stateCode != StateCode.SUCCESS) {
                        activity.onSpecialDataLoaded(requestUrl, null);
                    } else {
                        activity.onSpecialDataLoaded(requestUrl, loadedData);
                    }
                }
            });
        }
    }

    /**
     * On success it applies the background, fills the tab column, takes the tab matching
     * default_tabid (or keeps defaultTabIndex) as the playing tab, and focuses that row after
     * layout. Outside test mode this method queues no media load; the tab-selection listener set
     * in onCreate queues it when the row is selected. On null it dismisses the loading bar, sets
     * loadState to 1 and shows the no-data view.
     */
    public void onSpecialListLoaded(NewsTabBean data) {
        Log.i(TAG, "downloadSpecialListResult");
        if (data != null) {
            currentTabData = data.getData();
            if (AppConfig.testMode) {
                currentTabData.getItems().get(0).setSelected(true);
            }
            backgroundUrl = currentTabData.getBg_img();
            applyBackground();
            List<NewsTabBean.NewsTabData.NewsTabItem> items = currentTabData.getItems();
            showPic = currentTabData.getIs_not_show_pic() == 0;
            specialListAdapter.setItems(items);
            singleGroupList.setAdapter(specialListAdapter);

            if (!TextUtils.isEmpty(defaultTabId)) {
                for (int i = 0; i < items.size(); i++) {
                    NewsTabBean.NewsTabData.NewsTabItem item = items.get(i);
                    if (defaultTabId.equals(item.getContent_id())) {
                        defaultTabIndex = i;
                        break;
                    }
                }
            }
            Log.i(TAG, "downloadSpecialListResult, mDefaultTabIndex:" + defaultTabIndex);

            playingSpecialIndex = defaultTabIndex;
            specialListAdapter.selectItem(playingSpecialIndex);
            singleGroupList.scrollToPosition(playingSpecialIndex);
            // Posted because scrollToPosition lays the row out only on the next layout pass, and
            // findViewByPosition returns null before that.
            singleGroupList.post(new Runnable() {
                @Override
                public void run() {
                    View selecteView = singleGroupLayoutManager.findViewByPosition(playingSpecialIndex);
                    if (selecteView != null) {
                        selecteView.requestFocus();
                    }
                }
            });

            if (AppConfig.testMode) {
                specialIndex = playingSpecialIndex;
                sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
            }
            loadState = 2;
        } else {
            LoadingBar.getInstance().dismiss();
            loadState = 1;
            showNoData();
        }
    }

    /**
     * Rebuilds the tab column for a channel. With saveDefault, used for this page's own channel,
     * the default_tabid match is kept; any other channel starts at its first tab. The tab that
     * becomes the default is also set as playingSpecialIndex and highlighted.
     */
    public void refreshSpecialList(NewsTabBean.NewsTabData tabData, boolean saveDefault) {
        Log.i(TAG, "refreshSpecialList");
        if (tabData != null) {
            List<NewsTabBean.NewsTabData.NewsTabItem> items = tabData.getItems();
            showPic = tabData.getIs_not_show_pic() == 0;
            specialListAdapter.setItems(items);
            singleGroupList.setAdapter(specialListAdapter);

            if (saveDefault) {
                if (!TextUtils.isEmpty(defaultTabId)) {
                    for (int i = 0; i < items.size(); i++) {
                        NewsTabBean.NewsTabData.NewsTabItem item = items.get(i);
                        if (defaultTabId.equals(item.getContent_id())) {
                            defaultTabIndex = i;
                            break;
                        }
                    }
                }
            } else {
                defaultTabIndex = 0;
            }
            Log.i(TAG, "refreshSpecialList, mDefaultTabIndex:" + defaultTabIndex);

            playingSpecialIndex = defaultTabIndex;
            specialListAdapter.selectItem(playingSpecialIndex);
            singleGroupList.scrollToPosition(playingSpecialIndex);
            singleGroupList.post(new Runnable() {
                @Override
                public void run() {
                    // After a channel switch the shown list is reset to the default tab and
                    // reloaded shortly after.
                    specialIndex = defaultTabIndex;
                    sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 100);
                }
            });

            if (AppConfig.testMode) {
                specialIndex = playingSpecialIndex;
                sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
            }
            loadState = 2;
        }
    }

    /**
     * With a background URL, the window first gets a plain colour and then the image, requested at
     * screen size through appendSizeParams. Without one, the default drawable is used.
     * backgroundUrl is overwritten with the sized URL.
     */
    private void applyBackground() {
        if (!TextUtils.isEmpty(backgroundUrl)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
            int width = GlobalApplication.screenWidth;
            int height = GlobalApplication.screenHeight;
            if (CustomizeConfig.isLowMemoryDevice()) {
                // Low-memory devices request a scaled-down image. For example, if imageScale were
                // 0.5, a 1920x1080 screen would request 960x540.
                int outWidth = (int)(width * ImageLoader.imageScale);
                int outHeight = (int)(height * ImageLoader.imageScale);
                backgroundUrl = ImageLoader.appendSizeParams(backgroundUrl, outWidth, outHeight);
            } else {
                backgroundUrl = ImageLoader.appendSizeParams(backgroundUrl, width, height);
            }
            ImageLoader.loadBackgroundImage(this, getWindow(), backgroundUrl);
        } else {
            getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        }
    }

    // 过滤已播放过的媒资，剩余不足10条时随机保留部分已播放的媒资
    private List<MediaExtend> filterPlayedItems(List<MediaExtend> fetched) {
        // playedList holds the ids from this page that the database marks as played for this block
        // and the shown tab. If fewer than 10 unplayed items would remain, random ids are removed
        // from playedList so those items are kept. Every id still in playedList is then removed
        // from the passed list in place, and that same list is returned.
        if (fetched != null) {
            List<String> playedList = DbManager.getInstance().getPlayedMediaIds(blockId,
                    Md5Util.md5Salted(specialListAdapter.resolveKey(specialIndex), -1), fetched);
            if (playedList.size() > 0) {
                int playedLen = fetched.size() - playedList.size();
                // Example: 12 fetched with 8 played leaves 4 unplayed, so 6 of the 8 played ids
                // are dropped at random and the page keeps 10 items. If everything is played, all
                // played ids are dropped and the whole page stays.
                if (playedLen < 10) {
                    for (int i = 0; i < 10 - playedLen && playedList.size() > 0; i++) {
                        playedList.remove(random.nextInt(playedList.size()));
                    }
                }

                Iterator<MediaExtend> iterator = fetched.iterator();
                while (iterator.hasNext()) {
                    MediaExtend media = iterator.next();
                    for (String nameVal : playedList) {
                        if (media.getMedia_id().equals(nameVal)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        return fetched;
    }

    // 在url后追加已播放时间段的filter_times参数
    private String mergeFilterTimes(String urlStr) {
        Log.d(TAG, "mergerUlr: " + urlStr);
        // Returns the URL with a filter_times parameter, joined with & when it already has a ?,
        // and with ? otherwise. A URL that already contains filter_times is returned unchanged,
        // null stays null, and with no played times recorded the URL comes back as it was. Cache
        // keys, playingUrl and showingUrl are all built here, so every comparison between them
        // must go through this method on both sides.
        if (urlStr != null) {
            if (!TextUtils.isEmpty(timeFilterContent)) {
                if (!urlStr.contains("filter_times")) {
                    StringBuilder builder = new StringBuilder(urlStr);
                    if(urlStr.contains("?")) {
                        builder.append("&filter_times=");
                    } else {
                        builder.append("?filter_times=");
                    }
                    builder.append(timeFilterContent);
                    urlStr = builder.toString();
                }
            } else {
                // Times come from the played records for this block and the shown tab. Boundaries
                // are first split on gaps larger than 48*3600; if that gives more than 10 values,
                // 96*3600 is used instead. At most 10 values are kept, an odd count is cut by one,
                // and the joined list is URL-encoded, so the commas become %2C.
                List<Integer> times = DbManager.getInstance().getPlayedTimes(
                        blockId, Md5Util.md5Salted(specialListAdapter.resolveKey(specialIndex), -1));
                if (times.size() != 0) {
                    List<Integer> splitTimes = splitTimestamps(times, 48 * 3600);
                    if (splitTimes.size() > 10) {
                        splitTimes = splitTimestamps(times, 96 * 3600);
                    }
                    StringBuilder builder = new StringBuilder();
                    int size = splitTimes.size() <= 10 ? splitTimes.size() : 10;
                    if (size % 2 != 0) {
                        size--;
                    }
                    for (int i = 0; i < size; i++) {
                        builder.append(splitTimes.get(i));
                        if (i != size - 1) {
                            builder.append(",");
                        }
                    }
                    timeFilterContent = URLEncoder.encode(builder.toString());
                    Log.d(TAG, "mergerUlr, mTimeContent:" + timeFilterContent);
                    builder = new StringBuilder(urlStr);
                    if (urlStr.contains("?")) {
                        builder.append("&filter_times=");
                    } else {
                        builder.append("?filter_times=");
                    }
                    builder.append(timeFilterContent);
                    urlStr = builder.toString();
                }
            }
        }
        return urlStr;
    }

    /**
     * Reduces a list of times to the boundaries of its runs: the first value, the values on both
     * sides of each drop larger than span, and the last value. Gaps are measured as previous minus
     * current, so only drops count, which fits a list ordered newest first. The input must not be
     * empty, which is why mergeFilterTimes checks the size first. Example with span 100: [900,
     * 880, 500, 490] gives [900, 880, 500, 490], because only the 880-to-500 drop exceeds 100.
     */
    private List<Integer> splitTimestamps(List<Integer> fullList, int span) {
        List<Integer> shrinkedList = new ArrayList<Integer>();
        shrinkedList.add(fullList.get(0));
        for (int i = 1; i < fullList.size(); i++) {
            if (fullList.get(i - 1) - fullList.get(i) > span) {
                shrinkedList.add(fullList.get(i - 1));
                shrinkedList.add(fullList.get(i));
            }
        }
        shrinkedList.add(fullList.get(fullList.size() - 1));
        return shrinkedList;
    }

    /**
     * Full URL, page parameters included, of the page request last started. downloadNextPage skips
     * a request equal to it. Only a failed load of that URL clears it, so a page that loaded
     * successfully is never requested again.
     */
    private String downloadingUrl;

    /**
     * Merges one loaded page into state, in three cases. The default tab's first result during
     * startup becomes both the playing and the shown data and starts playback. A later successful
     * page is appended to playingData or to the cached pages and pushed to the shown list and the
     * player as needed. A failure counts toward failCount and unblocks any pending play-next or
     * list replacement.
     */
    private void onSpecialDataLoaded(String url, SpecialData data) {
        if (isFinishing()) return;

        if (data == null && !TextUtils.isEmpty(url) && url.equals(downloadingUrl)) {
            downloadingUrl = "";
        }

        String urlNoPage = MediaConstant.removePageParams(url);
        if (data != null && needFeedAd) {
            int pageNo = MediaConstant.parsePageNumber(url);
            int offset = specialListAdapter.findPosition(urlNoPage);

            // 请求广告
            List<AdItemBean> tempAds = AdLoader.downloadFeedAd(groupId, offset + "", null);
            addAdItems(tempAds);
            if (adItems != null && adItems.size() > 0) {
                data.setItems(PlayUtil.insertAds(data.getItems(), adItems, pageNo));
            }
        }

        // defaultUrl is built like a cache key so it can be compared with the page-less response
        // URL. Any result for it while initialLoad is true dismisses the loading bar.
        String defaultUrl = mergeFilterTimes(specialListAdapter.resolveKey(defaultTabIndex));
        Log.i(TAG, "downloadSpecialDataResult, urlNoPg:" + urlNoPage + ", defaultUrl:" + defaultUrl);
        if (initialLoad && urlNoPage.equals(defaultUrl)) {
            LoadingBar.getInstance().dismiss();
            // A failed startup load moves defaultTabIndex and playingSpecialIndex one tab forward
            // and moves the column selection there, so the next result for that tab is again
            // treated as the startup load.
            if (data == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        defaultTabIndex = defaultTabIndex + 1;
                        playingSpecialIndex = defaultTabIndex;
                        specialListAdapter.selectItem(playingSpecialIndex);
                        singleGroupList.selectNext();
                    }
                });
            } else {
                // initialLoad is cleared only on success, so repeated failures keep stepping
                // through later tabs.
                initialLoad = false;
                dataCache.put(urlNoPage, data);

                playingData = data;
                playingUrl = urlNoPage;

                showingData = playingData;
                showingUrl = playingUrl;

                playingListAdapter.setItemFocusable(showPic);
                playingListAdapter.setData(data.getItems(),
                        specialListAdapter.getItemName(specialIndex),
                        globalGroupAdapter.getChannelName(globalSelectedIndex), blockId,
                        specialListAdapter.resolveKey(specialIndex));

                // Looks for the media_id extra only in this first page. If it is not there,
                // defaultMediaIndex stays 0 and playback starts at the first item.
                if (!TextUtils.isEmpty(mediaId)) {
                    for (int i = 0; i < data.getItems().length; i++) {
                        if (mediaId.equals(data.getItems()[i].getMedia_id())) {
                            defaultMediaIndex = i;
                            break;
                        }
                    }
                }
                playingItemIndex = defaultMediaIndex;

                // Shows the arrow when channels exist, focuses the media list at the start item,
                // starts playback and begins the 128 ms playing-icon refresh loop. showList then
                // starts the 10-second auto-hide once its animation ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppConfig.testMode && newsTabDataList != null && !CustomizeConfig.isGlobalChannelDisabled()) {
                            navigationArrow.setVisibility(View.VISIBLE);
                        }
                        playingListAdapter.notifyDataSetChanged();
                        specialMediaList.scrollToPosition(defaultMediaIndex);
                        specialMediaList.requestFocus();
                        playingListAdapter.setCurrentName(mergeFilterTimes(urlNoPage));
                        playingListAdapter.setCurrentQuery(mergeFilterTimes(urlNoPage));
                        startPlay();
                        sendDelayedMessage(MSG_REFRESH_PLAYING_ICONS, 128);
                        hideNoData();
                        showList();
                    }
                });
            }
        } else if (data != null) {
            MediaExtend[] newList;
            int offset;
            int fetchedLen;
            // A page for the playing tab is appended straight to playingData, unless a list
            // replacement is pending. offset becomes the old length and fetchedLen the new page's
            // length.
            if (urlNoPage.equals(playingUrl) && playingData != null && !replacingPlayList) {
                MediaExtend[] oldList = playingData.getItems();
                offset = oldList.length;
                MediaExtend[] addList = data.getItems();
                fetchedLen = addList.length;
                newList = new MediaExtend[offset + fetchedLen];
                System.arraycopy(oldList, 0, newList, 0, offset);
                System.arraycopy(addList, 0, newList, offset, fetchedLen);
                playingData.setItems(newList);
                playingData.setTotalnum(data.getTotalnum());
            } else {
                SpecialData oldData = dataCache.get(urlNoPage);
                if (oldData == null) {
                    newList = data.getItems();
                    offset = 0;
                    fetchedLen = 0;
                } else {
                    MediaExtend[] oldList = oldData.getItems();
                    offset = oldList.length;
                    MediaExtend[] addList = data.getItems();
                    fetchedLen = addList.length;
                    newList = new MediaExtend[offset + fetchedLen];
                    System.arraycopy(oldList, 0, newList, 0, offset);
                    System.arraycopy(addList, 0, newList, offset, fetchedLen);
                }
            }
            // A new SpecialData goes into the cache each time. After an append to the playing tab,
            // the cache entry and playingData are separate objects that hold the same array.
            SpecialData newData = new SpecialData();
            newData.setItems(newList);
            newData.setTotalnum(data.getTotalnum());
            dataCache.put(urlNoPage, newData);

            // Stops here until the tab column has a selected row. The cache has already been
            // updated, so a later refresh can still use the data.
            if (singleGroupList == null || singleGroupList.getSelectedView() == null) {
                Log.i(TAG, "downloadSpecialDataResult, mSpecialList has not inited");
                return;
            }

            // For the shown tab, the adapter gets the merged array. When a later page was appended
            // and focus was on the last old row, the reselect position moves one step onto the
            // first new row. Example: 60 old items with focus on 59 gives scrollPosition 60.
            if (isShowingUrl(urlNoPage)) {
                showingData = newData;
                showingUrl = urlNoPage;

                playingListAdapter.setData(showingData.getItems(),
                        specialListAdapter.getItemName(specialIndex),
                        globalGroupAdapter.getChannelName(globalSelectedIndex), blockId,
                        specialListAdapter.resolveKey(specialIndex));
                playingListAdapter.setItemFocusable(showPic);
                Log.i(TAG, "downloadSpecialDataResult refresh List, url:" + urlNoPage);

                // 刷新列表
                final int oldSize = offset;
                final int newSize = fetchedLen;
                scrollPosition = 0;
                if (oldSize > 0 && !replacingPlayList) {
                    View curFocusView = specialMediaList.getSelectedView();
                    if (curFocusView != null) {
                        scrollPosition = specialMediaList.getChildAdapterPosition(curFocusView);
                    }
                    if(scrollPosition == oldSize-1) {
                        scrollPosition += 1;
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A first page replaces the list and scrolls to the top. Later pages
                        // notify only the inserted range, so the existing rows keep their
                        // positions. The reselect runs 200 ms later and only when the media list
                        // has focus.
                        if (MediaConstant.parsePageNumber(url) == 1) {
                            playingListAdapter.notifyDataSetChanged();
                            specialMediaList.scrollToPosition(0);
                        } else {
                            playingListAdapter.notifyItemRangeInserted(oldSize, newSize);
                        }
                        playingListAdapter.setCurrentName(urlNoPage);
                        if (specialMediaList.hasFocus()) {
                            specialMediaList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    specialMediaList.selectChildAt(scrollPosition);
                                }
                            }, 200);
                        }
                    }
                });
            }

            // For the playing tab, the player is given the whole merged list again. A pending
            // play-next now has new items to move to, while a pending replacement instead starts
            // the new tab at index 0.
            if (urlNoPage.equals(playingUrl)) {
                if (replacingPlayList) {
                    playingData = newData;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerView != null && playingData != null) {
                            if (replacingPlayList) {
                            }
                            playerView.initPlayList(new MediaList(playingData.getItems()));
                            PlayerSettings.setAppKey(specialListAdapter.resolveKey(playingSpecialIndex));

                            if (pendingPlayNext) {
                                pendingPlayNext = false;
                                playerView.playNext();
                            }
                            if (replacingPlayList) {
                                replacingPlayList = false;
                                playerView.playIndex(0);
                            }
                        }
                    }
                });
            }
        } else {
            // On failure, a page that playback was waiting for no longer blocks it: the pending
            // flag is cleared and the player moves on with playNext over its current list.
            failCount++;
            if (pendingPlayNext && urlNoPage.equals(playingUrl)) {
                pendingPlayNext = false;
                if (playerView != null) {
                    playerView.playNext();
                }
            } else if (replacingPlayList && urlNoPage.equals(playingUrl)) {
                replacingPlayList = false;
                if (playerView != null) {
                    playerView.playNext();
                }
            }
        }
    }

    /**
     * Makes the container visible and slides it in; the animation is built once and reused. When
     * it ends, restoreListState focuses the tab column, the player becomes unfocusable so keys
     * stay in the list, and the 10-second hide timer starts.
     */
    private void showList() {
        if (showListAnim == null) {
            showListAnim = AnimationUtils.loadAnimation(this, R.anim.full_screen_show_list_anim);
            showListAnim.setFillAfter(true);
            showListAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restoreListState();
                            playerView.clearFocus();
                            playerView.setFocusable(false);
                            sendDelayedMessage(MSG_HIDE_LIST, 10000);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Visibility is set before the animation starts, because hideList leaves the container
        // INVISIBLE.
        listContainer.setVisibility(View.VISIBLE);
        listContainer.startAnimation(showListAnim);
    }

    /**
     * Slides the list out. When the animation ends, the container is hidden, its left margin
     * restored, the arrow removed and channel focus blocked, and focus goes to the player so key
     * presses reach it while the list is hidden.
     */
    private void hideList() {
        if (hideListAnim == null) {
            hideListAnim = AnimationUtils.loadAnimation(this, R.anim.full_screen_hide_list_anim);
            hideListAnim.setFillAfter(true);
            hideListAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listContainer.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                    int leftMargin = (int) getResources().getDimension(R.dimen.full_group_list_margin_left);
                    params.setMargins(leftMargin, 0, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(leftMargin);
                    }
                    listContainer.setLayoutParams(params);
                    navigationArrow.setVisibility(View.GONE);
                    clearListFocus();
                    playerView.setFocusable(true);
                    playerView.requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        listContainer.startAnimation(hideListAnim);
    }

    /**
     * Returns the columns to their resting layout. It restores the left margin, drops any
     * filled-after animation frame, blocks channel focus, re-enables the left-key fade-in and
     * focuses the tab column. It runs after both the show and the fade-out animations.
     */
    private void restoreListState() {
        //reset list status
        listFocusable = true;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        int leftMargin = (int) getResources().getDimension(R.dimen.full_group_list_margin_left);
        params.setMargins(leftMargin, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(leftMargin);
        }
        listContainer.setLayoutParams(params);
        listContainer.clearAnimation();
        clearListFocus();
        if (!AppConfig.testMode && newsTabDataList != null && !CustomizeConfig.isGlobalChannelDisabled()) {
            navigationArrow.setVisibility(View.VISIBLE);
        }
        //request focus
        singleGroupList.requestFocus();
    }

    /**
     * Compares the URL with the shown tab's key, built the same way as cache keys. Returns false
     * before any tab is shown.
     */
    private boolean isShowingUrl(String url) {
        if (url == null || specialIndex == -1) return false;
        return url.equals(mergeFilterTimes(specialListAdapter.resolveKey(specialIndex)));
    }

    /**
     * Restarts playback when the activity comes back, provided a playing list with items is loaded
     * and no authority prompt is pending. startPlay does nothing while pipPlaying is set, and
     * onStop clears pipPlaying.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        if(!noAuthorityPending && playingData != null && playingData.getItems() != null && playingData.getItems().length > 0) {
            startPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        ClickReportInfo.getInstance().setVideoClass(name);
        ClickReportInfo.getInstance().setPlayType("3");

        // 返回前台后恢复播放状态
        if (isActivityBg && !isPaused()) {
            // Plays the player's current index again, because onStop stopped playback. This is
            // skipped when the user had paused.
            int currentIndex = playerView.getPlayIndex();
            playerView.playIndex(currentIndex);
        }
        playerView.setInBackground(false);

        isActivityBg = false;
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            xiriScene.a(this);
        }
        // With the list hidden, the player is put back into full screen.
        if (listContainer.getVisibility() != View.VISIBLE) {
            playerView.fullScreen(0, 0);
        }
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            xiriScene.a();
        }
    }

    /**
     * isActivityBg makes onPrepared pause any item that becomes ready while the activity is
     * hidden. Playback is stopped here, and onStart and onResume restart it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        isActivityBg = true;

        playerView.setInBackground(true);
        stopPlayback();
    }

    /**
     * Animations are cancelled and released so their end listeners, which touch the container and
     * the player, no longer run. The EventBus subscription registered in onCreate is removed.
     */
    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy "+this);
        super.onDestroy();
        if (listContainer != null) {
            listContainer.clearAnimation();
        }
        if (hideListAnim != null) {
            hideListAnim.cancel();
            hideListAnim = null;
        }
        if (showListAnim != null) {
            showListAnim.cancel();
            showListAnim = null;
        }
        if (fadeInAnim != null) {
            fadeInAnim.cancel();
            fadeInAnim = null;
        }
        if (fadeOutAnim != null) {
            fadeOutAnim.cancel();
            fadeOutAnim = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns a timestamp in seconds into year-month-day in Asia/Shanghai time, with month and day
     * not padded. An empty string gives an empty string, and non-numeric text throws
     * NumberFormatException. Example: "0" gives 1970-1-1.
     */
    private String formatDate(String time) {
        if (TextUtils.isEmpty(time)) return "";

        long timestamp = Long.parseLong(time);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Called when an item ends. It returns true when it has taken charge of what plays next, and
     * false when the caller should simply call playNext. If the playing tab has more items on the
     * server, it requests the next page and sets pendingPlayNext. Otherwise, with at least two
     * tabs, it moves playback to the next tab, using shown data, then the cache, then a download
     * of its first page.
     */
    private boolean loadMoreOrPlayNext() {
        if (failCount >= 3) return false;

        boolean hasLoadTask = false;
        int totalNum = playingData.getTotalnum();
        int itemNum = itemCounts.get(playingUrl) == null ? 0 : itemCounts.get(playingUrl);
        Log.i(TAG, "canLoadMoreContent, totalNum:" + totalNum + ", itemNum:" + itemNum);
        // Example: a server total of 150 with 120 counted requests another page, and playback
        // waits for it through pendingPlayNext.
        if (totalNum > itemNum) {
            pendingPlayNext = true;
            downloadNextPage(true);
            hasLoadTask = true;
        } else {
            // 完成一个列表的播放，切换到下一个列表
            int specialLen = specialListAdapter == null ? 0 : specialListAdapter.getItemCount();
            if (specialLen <= 1) {
                Log.i(TAG, "canLoadMoreContent, specialListLen <= 1");
                return hasLoadTask;
            }
            hasLoadTask = true;
            // The next tab wraps around. Example: with 5 tabs, index 2 goes to 3 and index 4 goes
            // to 0.
            int toPlaySpecial = playingSpecialIndex < specialLen - 1 ? playingSpecialIndex + 1 : 0;
            Log.i(TAG, "canLoadMoreContent, mPlayingSpecialIndex:" + playingSpecialIndex + ", nextIndex:" + toPlaySpecial);
            // If the user is browsing the playing tab, the column selection follows playback to
            // the next tab; the wrap to the first tab also scrolls back and queues a shown-list
            // refresh. If the user is browsing another tab, only the highlight moves and the shown
            // list stays as it is.
            if (playingSpecialIndex == specialIndex) {
                final int nextPos = toPlaySpecial;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (specialIndex < specialListAdapter.getItemCount() - 1) {
                            Log.i(TAG, "canLoadMoreContent, mSpecialList.setNextItemFocus");
                            specialListAdapter.selectItem(nextPos);
                            singleGroupList.selectNext();
                            singleGroupList.selectChildAt(nextPos);
                            specialIndex = nextPos;
                        } else {
                            Log.i(TAG, "canLoadMoreContent, mSpecialList.resetListview");
                            specialListAdapter.selectItem(0);
                            singleGroupList.selectChildAt(0);
                            singleGroupList.scrollToPosition(0);
                            specialIndex = 0;
                            sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300);
                        }
                    }
                });
            } else {
                specialListAdapter.selectItem(toPlaySpecial);
                final int nextPos = toPlaySpecial;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        singleGroupList.selectChildAt(nextPos);
                    }
                });
            }
            playingSpecialIndex = toPlaySpecial;
            String toPlayUrl = mergeFilterTimes(specialListAdapter.resolveKey(toPlaySpecial));
            // The next tab is already shown, so its shown data becomes the playing list and
            // playback starts at its first item.
            if (!TextUtils.isEmpty(showingUrl) && showingUrl.equals(toPlayUrl)) {
                Log.i(TAG, "canLoadMoreContent, toPlaySpecial has showing");
                playingData = showingData;
                playingUrl = showingUrl;
                playingListAdapter.setCurrentQuery(mergeFilterTimes(specialListAdapter.resolveKey(playingSpecialIndex)));
                playerView.initPlayList(new MediaList(playingData.getItems()));
                PlayerSettings.setAppKey(specialListAdapter.resolveKey(playingSpecialIndex));
                playingItemIndex = -1;
                playerView.playIndex(0);
            } else {
                // The next tab is cached, so its cached pages become the playing list at once.
                SpecialData tmpData = dataCache.get(toPlayUrl);
                playingUrl = toPlayUrl;
                if (tmpData != null) {
                    Log.i(TAG, "canLoadMoreContent, toPlaySpecial has data");
                    playingData = tmpData;
                    playingListAdapter.setCurrentQuery(mergeFilterTimes(specialListAdapter.resolveKey(playingSpecialIndex)));
                    playerView.initPlayList(new MediaList(playingData.getItems()));
                    PlayerSettings.setAppKey(specialListAdapter.resolveKey(playingSpecialIndex));
                    playingItemIndex = -1;
                    playerView.playIndex(0);
                } else {
                    // Nothing is loaded for the next tab, so replacingPlayList is set and its
                    // first 60-item page is requested. The new observer marks that URL as
                    // downloading, any running request is cancelled, and onSpecialDataLoaded later
                    // installs the page and plays index 0.
                    Log.i(TAG, "canLoadMoreContent, toPlaySpecial has no data");
                    playingListAdapter.setCurrentQuery(mergeFilterTimes(specialListAdapter.resolveKey(playingSpecialIndex)));
                    playingItemIndex = -1;
                    replacingPlayList = true;
                    final String pageUrl = MediaConstant.withPageParams(toPlayUrl, 1, 60);
                    dataLoadObserver = new SpecialDataLoadObserver(this, pageUrl);
                    if (jsonLoader.isLoading()) {
                        jsonLoader.cancel();
                    }
                    jsonLoader.setObserver(dataLoadObserver);
                    jsonLoader.loadUrl(pageUrl);
                }
            }
        }
        return hasLoadTask;
    }

    /**
     * Requests the next 60-item page of the playing tab when canPlayNext is true, or of the shown
     * tab otherwise. It returns true only when a request was started. It does nothing after three
     * failures, without data or a key, when every item is counted, or when that exact page is
     * already the downloading URL. A running request for anything else is cancelled.
     */
    public boolean downloadNextPage(boolean canPlayNext) {
        Log.i(TAG, "downloadNextPageData, isPlayingNextPage:" + canPlayNext);
        if (failCount >= 3) return false;

        boolean hasLoadTask = false;
        String primaryUrl, url;
        int total;
        if (canPlayNext) {
            if (playingData == null) return hasLoadTask;
            primaryUrl = playingUrl;
            total = playingData.getTotalnum();
        } else {
            if (showingData == null) return hasLoadTask;
            primaryUrl = showingUrl;
            total = showingData.getTotalnum();
        }

        if (TextUtils.isEmpty(primaryUrl)) return hasLoadTask;
        int itemNum = itemCounts.get(primaryUrl) == null ? 0 : itemCounts.get(primaryUrl);
        Log.i(TAG, "downloadNextPageData, total:" + total + ", itemNum:" + itemNum);
        if (total > itemNum) {
            // The page number is one past the pages already fetched, with a partial page rounded
            // up. Example: 0 counted gives page 1, 60 gives page 2, and 61 gives page 3.
            int pageNo = itemNum / 60 + (itemNum % 60 == 0 ? 0 : 1) + 1;
            url = MediaConstant.withPageParams(primaryUrl, pageNo, 60);
            if (url.equals(downloadingUrl)) {
                Log.i("FullScreenGroupActivity", "downloadNextPageData, same url. downloadingUrl:" + downloadingUrl);
            } else {
                Log.i(TAG, "downloadNextPageData, mUrl:" + url);
                SpecialDataLoadObserver pageObserver = new SpecialDataLoadObserver(this, url);
                if (jsonLoader.isLoading()) {
                    jsonLoader.cancel();
                }
                jsonLoader.setObserver(pageObserver);
                jsonLoader.loadUrl(url);
                hasLoadTask = true;
            }
        }
        return hasLoadTask;
    }

    /**
     * Starts playback once; it returns while pipPlaying is set. A player that still has a valid
     * list replays its current index. Otherwise the player is shown and given the playing tab's
     * items from defaultMediaIndex, with the app key and block id set first.
     */
    private void startPlay() {
        Log.i(TAG, "startToPlay");
        if (pipPlaying) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
            return;
        }
        pipPlaying = true;
        if (playerView.hasValidPlayList()) {
            playerView.playIndex(playerView.getPlayIndex());
        } else {
            playerView.setVisibility(View.VISIBLE);
            specialMediaData = new SpecialMediaData();
            if (playingData != null) {
                specialMediaData.setItems(playingData.getItems());
            } else {
                specialMediaData.setItems(null);
            }
            PlayerSettings.setAppKey(specialListAdapter.resolveKey(playingSpecialIndex));
            PlayerSettings.setBlockId(blockId);
            playerView.playList(new MediaList(specialMediaData.getItems()), defaultMediaIndex);
        }
    }

    /**
     * Clears playingItemIndex and pipPlaying, so the next startPlay or media click starts playback
     * again rather than being ignored or toggling pause.
     */
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        playingItemIndex = -1;
        pipPlaying = false;
        playerView.stopPlayback();
    }

    /**
     * Stops playback before the default back handling, and finishes explicitly if that handling
     * did not.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPress");
        stopPlayback();
        super.onBackPressed();
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * LoadingBar callback: cancelling the loading bar closes the page.
     */
    @Override
    public void onCancelListener() {
        finish();
    }

    /**
     * LoadingBar callback: on a timeout, any running request is cancelled and the no-data view is
     * shown.
     */
    @Override
    public void onTimeoutListener() {
        if(jsonLoader != null && jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }
        showNoData();
    }

    /**
     * Inflates the no-data stub the first time and shows the same view afterwards. The reload
     * button repeats whichever load failed: with loadState 1 it refetches the tab list through
     * listLoadObserver, otherwise it fetches the default tab's first page through a new data
     * observer.
     */
    private void showNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(noDataView == null) {
                    //ViewStub contain a layout of view
                    noDataView = ((ViewStub)findViewById(R.id.no_data_stub)).inflate();
                    reloadView =  (TextView)noDataView.findViewById(R.id.reload);
                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "reload data");
                            if(loadState == 1){
                                LoadingBar.getInstance().show(FullScreenGroupActivity.this, true, FullScreenGroupActivity.this);
                                if(jsonLoader.isLoading()) {
                                    jsonLoader.cancel();
                                }
                                jsonLoader.setObserver( listLoadObserver);
                                jsonLoader.loadUrl(url);
                            } else {
                                LoadingBar.getInstance().show(FullScreenGroupActivity.this, true, FullScreenGroupActivity.this);
                                String requestUrl = MediaConstant.withPageParams(
                                        mergeFilterTimes(specialListAdapter.resolveKey(defaultTabIndex)), 1, 60);
                                if(jsonLoader.isLoading()) {
                                    jsonLoader.cancel();
                                }
                                dataLoadObserver = new SpecialDataLoadObserver(FullScreenGroupActivity.this, requestUrl);
                                jsonLoader.setObserver(dataLoadObserver);
                                jsonLoader.loadUrl(requestUrl);
                            }
                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                reloadView.requestFocus();
                reloadView.setText(getResources().getString(R.string.reloaddata));
            }
        });
    }

    /**
     * Hides the no-data view if it was ever inflated; it runs on the UI thread.
     */
    private void hideNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Player callback for the start of an item. It marks the item current in the adapter, and,
     * when the list shows the playing tab with focus on the previously playing row, moves the
     * selection with playback. It then records playingItemIndex and the current media and
     * refreshes the playing icons. The player's index is used directly into playingData, so the
     * player's list and playingData must hold the same items in the same order.
     */
    @Override
    public void onLoadStart(PlayInfo playInfo) {
        int playIndex = playerView.getPlayIndex();
        Log.i(TAG, "playerToPlay, relative_index:" + playIndex + ", mediaId:" + playInfo.getMediaId());

        String mediaId = playingData.getItems()[playIndex].getMedia_id();
        playingListAdapter.setCurrentMediaId(mediaId);

        int curFocusIndex = -1;
        View curFocusView = specialMediaList.getSelectedView();
        if (curFocusView != null) {
            curFocusIndex = specialMediaList.getChildAdapterPosition(curFocusView);
        }
        if (!TextUtils.isEmpty(playingUrl) && playingUrl.equals(showingUrl)) {
            Log.i(TAG, "playIndexItem, relative_index:" + playIndex
                    + ", plaingIndex:" + playingItemIndex + ", mPlayingList.getCurFocusIndex():" + curFocusIndex);
            // Example: playing item 7 with focus on 7, the next item 8 moves focus to 8. Playing
            // the last of 60 with focus on it, the player wrapping to 0 scrolls the list back to
            // the top.
            if (playIndex == playingItemIndex + 1 && playingItemIndex == curFocusIndex) {
                Log.i(TAG, "playIndexItem, ListView setNextItemFocus");
                specialMediaList.selectNext();
            } else if (playIndex == 0 && playingItemIndex == curFocusIndex
                    && playingItemIndex == playingData.getItems().length - 1) {
                Log.i(TAG, "playIndexItem, ListView resetListview");
                specialMediaList.scrollToPosition(0);
            }
        }
        setPaused(false);
        specialMediaList.selectChildAt(playIndex);
        playingItemIndex = playIndex;

        formatDate(playingData.getItems()[playingItemIndex].getCreate_time());
        playingData.getItems()[playingItemIndex].getDuration();

        //记录当前播放的媒资对象
        currentMediaExtend = playingData.getItems()[playIndex];
        currentMediaIndex = playIndex;

        specialMediaList.refreshPlayingIcons();
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    /**
     * Pauses a freshly prepared item when the activity is in the background or the user had
     * paused. Outside ads, mPauseByPeak pauses and sets paused; otherwise an ActionVVDialogEvent
     * is posted.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.i(TAG, "playerOnPrepare");
        if (isActivityBg) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerView.pause();
        }
        if (isPaused()) {
            playerView.pause();
        }
        if(!playerView.isAdvertising()) {
            if (mPauseByPeak) {
                setPaused(true);
                playerView.pause();
            } else {
                EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    /**
     * One build flavor returns INTERRUPT; every other flavor returns null.
     */
    @Override
    public CompleteAction onComplete() {
        return "jsyd_orange".equals(AppConfig.flavor) ? CompleteAction.INTERRUPT : null;
    }

    /**
     * When loadMoreOrPlayNext did not take charge, the player advances by itself. The
     * current-media record is cleared in both cases.
     */
    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        Log.i(TAG, "onPlayEnd");
        if (!loadMoreOrPlayNext()) {
            playerView.playNext();
        }
        //清除当前播放的媒资记录
        currentMediaExtend = null;
        currentMediaIndex = -1;
    }

    /**
     * Skips to the next item only while PlayConfig still allows more errors. Otherwise playback
     * stays where it is and the current-media record is kept.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {
        Log.i(TAG, "playerError");
        if(PlayConfig.hasPlayErrorsLeft()) {
            playerView.playNext();
            //清除当前播放的媒资记录
            currentMediaExtend = null;
            currentMediaIndex = -1;
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    /**
     * On the UI thread, the player is marked as in the background and noAuthorityPending is set,
     * so onStart does not restart playback until a PayEndEvent or a new play clears the flag.
     * Returns false.
     */
    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.i(TAG, "playerNoAuthority");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerView.setInBackground(true);
                noAuthorityPending = true;
            }
        });
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {

    }

    /**
     * Leaving full screen makes the player unfocusable.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean fullscreen) {
        if(!fullscreen){
            Log.i(TAG, "playerChangeToWindow");
            playerView.setFocusable(false);
        }
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * Menu opens MenuActivity with menu type 4, but only when the player is not full screen; in
     * full screen every key-up goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (playerView != null && playerView.isFullScreen()) {
            handled = super.onKeyUp(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.putExtra("fun_menu_type", 4);
            intent.putExtra("fun_logcat_data", 1);
            startActivity(intent);
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Once payment ends, the no-authority flag is cleared and playback starts, unless it is
     * already marked started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        noAuthorityPending = false;
        startPlay();
    }

    /**
     * Advances the player and starts the 128 ms icon loop only if it is not already queued, so two
     * loops never run at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayNextEvent event) {
        Log.i(TAG, "play next");

        if (playerView != null) {
            playerView.playNext();
            if (!handler.hasMessages(MSG_REFRESH_PLAYING_ICONS)) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICONS, 128);
            }
            pipPlaying = true;
            noAuthorityPending = false;
        }
    }
    /**
     * Only logs, when the action's tab is shown and a media item is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionInfo event) {
        if (PresenterFactory.getActivitiesUtilsPresenter().isTabShown(event.getActionType())) {
            if (currentMediaExtend != null && currentMediaIndex != -1) {
                Log.d(TAG, "onEventMainThread: playerToPlayHook");
            }
        }
    }

    /**
     * Passes the ad-complete event on to the growth presenter, with this activity as context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IAdPlayCompleteEvent event) {
        Log.d(TAG, "==看广告送橘豆弹窗请求结果==" + event.toString());
        PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, event);
    }

    /**
     * Collects fetched ads across pages. A null or empty result changes nothing, and adItems stays
     * null until the first ad arrives.
     */
    private void addAdItems(List<AdItemBean> tempAds) {
        if (tempAds == null || tempAds.size() == 0) return;
        if (adItems == null) {
            adItems = new ArrayList<AdItemBean>();
        }
        adItems.addAll(tempAds);
    }

    /**
     * Sends a show report for the first stored ad whose id matches the event's; nothing happens
     * when no ads are stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdItemBindEvent(AdItemBindEvent event) {
        Log.d(TAG, "==广告曝光==" + event.getAdId());
        if (adItems == null || adItems.size() <= 0) return;
        for (AdItemBean tempAd : adItems) {
            if (tempAd.getAdId() == event.getAdId()) {
                UrlBean.reportAdItemShow(tempAd, true, false);
                break;
            }
        }
    }

    /**
     * Runs the debounced page actions on the thread it was created on, which is the main thread
     * because onCreate builds it. It holds the activity weakly and drops messages once the
     * activity is gone or finishing, which also ends the self-repeating icon loop.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<FullScreenGroupActivity> activityRef = null;

        public ActivityHandler(FullScreenGroupActivity activity) {
            activityRef = new WeakReference<FullScreenGroupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FullScreenGroupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            Log.i(TAG, "handleMessage, msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_PLAYING_ICONS: {
                    activity.specialMediaList.refreshPlayingIcons();
                    // Re-queues itself, so once started the icon refresh repeats every 128 ms
                    // while the activity is alive.
                    sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICONS, 128);
                    break;
                }
                case MSG_REFRESH_PLAYING_LIST: {
                    Log.i(TAG, "MSG_REFRESH_PLAYING_LIST");
                    // The shown tab's cache key; null means the adapter has no key for that tab,
                    // and then nothing happens.
                    String key = activity.mergeFilterTimes(activity.specialListAdapter.resolveKey(activity.specialIndex));
                    if (key == null) {
                        return;
                    }
                    SpecialData data = activity.dataCache.get(key);
                    // Not cached. If this is the playing tab, whose entry may have been evicted,
                    // playingData is reused as the shown list unless it is already shown.
                    // Otherwise page 1 is requested, and the list is filled when that page
                    // arrives.
                    if (data == null) {
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data");
                        if (!TextUtils.isEmpty(key) && key.equals(activity.playingUrl) && activity.playingData != null) {
                            if (key.equals(activity.showingUrl)) {
                                Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
                                break;
                            }
                            Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
                            activity.showingData = activity.playingData;
                            activity.showingUrl = key;
                            activity.playingListAdapter.setCurrentName(key);
                            activity.playingListAdapter.setData(activity.showingData.getItems(),
                                    activity.specialListAdapter.getItemName(activity.specialIndex),
                                    activity.globalGroupAdapter.getChannelName(activity.globalSelectedIndex),
                                    activity.blockId, activity.specialListAdapter.resolveKey(activity.specialIndex));
                            activity.playingListAdapter.setItemFocusable(activity.showPic);
                            int position = activity.playingItemIndex;
                            if (position < 0) {
                                position = 0;
                            }
                            activity.playingListAdapter.notifyDataSetChanged();
                            activity.specialMediaList.scrollToPosition(position);
                            activity.specialMediaList.selectChildAt(position);
                            break;
                        }
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, download");
                        String pageUrl = MediaConstant.withPageParams(key, 1, 60);
                        SpecialDataLoadObserver observer = new SpecialDataLoadObserver(activity, pageUrl);
                        if (activity.jsonLoader.isLoading()) {
                            activity.jsonLoader.cancel();
                        }
                        activity.jsonLoader.setObserver(observer);
                        activity.jsonLoader.loadUrl(pageUrl);
                        break;
                    }
                    // Cached but not yet shown: the shown list switches to it. For the playing
                    // tab, the selection goes to the playing item, or 0; for any other tab the
                    // list is only redrawn.
                    if (!TextUtils.isEmpty(key) && !key.equals(activity.showingUrl)) {
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, refresh playing list");
                        activity.showingData = data;
                        activity.showingUrl = key;
                        activity.playingListAdapter.setCurrentName(key);
                        if (key.equals(activity.playingUrl)) {
                            activity.playingListAdapter.setData(data.getItems(),
                                    activity.specialListAdapter.getItemName(activity.specialIndex),
                                    activity.globalGroupAdapter.getChannelName(activity.globalSelectedIndex),
                                    activity.blockId, activity.specialListAdapter.resolveKey(activity.specialIndex));
                            activity.playingListAdapter.notifyDataSetChanged();
                            int position = activity.playingItemIndex >= 0 ? activity.playingItemIndex : 0;
                            activity.specialMediaList.scrollToPosition(position);
                            activity.specialMediaList.selectChildAt(position);
                            break;
                        }
                        activity.playingListAdapter.setData(data.getItems(),
                                activity.specialListAdapter.getItemName(activity.specialIndex),
                                activity.globalGroupAdapter.getChannelName(activity.globalSelectedIndex),
                                activity.blockId, activity.specialListAdapter.resolveKey(activity.specialIndex));
                        activity.playingListAdapter.notifyDataSetChanged();
                        break;
                    }
                    Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, do nothing");
                    break;
                }
                // Rebuilds the tab column for the selected channel. This page's own block id,
                // which includes the inserted entry, reuses currentTabData from startup and keeps
                // the default tab; any other channel uses its own tab data with its first tab as
                // default. An index past the end of the channel list does nothing.
                case MSG_REFRESH_SPECIAL_LIST: {
                    Log.i(TAG, "MSG_REFRESH_SPECIAL_LIST");
                    int globalIndex = activity.globalSelectedIndex;
                    if (activity.newsTabDataList != null && globalIndex < activity.newsTabDataList.size()) {
                        NewsTabBean.NewsTabData tabData = activity.newsTabDataList.get(globalIndex);
                        if (TextUtils.equals(activity.blockId, tabData.getBlock_id())) {
                            activity.refreshSpecialList(activity.currentTabData, true);
                            break;
                        }
                        activity.refreshSpecialList(tabData, false);
                    }
                    break;
                }
                // Fired after ten seconds without key presses while the list is visible, or at
                // once by the second back press.
                case MSG_HIDE_LIST:
                    activity.hideList();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
