/*
 * Plays a list of media items in a small embedded player next to a vertical list, loads more pages
 * as the list scrolls or playback runs out, and shows floating activity windows during playback.
 * onRefresh filters an incoming list against already played IDs and binds it to the adapter.
 * applyPlayList or startPlay then queue a delayed START_PLAY on PlayHandler, which calls
 * startPlayback to hand the items to the player. Player callbacks then drive selection, detail
 * views, page loading and the floating windows. playList backs the adapter, mediaData holds the
 * same items as an array indexed by the player's index, and playingIndex ties the two together.
 * onEnter registers for events and onExit unregisters and stops playback.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.dialog.FloatingWindow;
import tv.fun.orange.ui.home.play.AutoDataObserver;
import tv.fun.orange.ui.home.play.PlayItemViewHolder;
import tv.fun.orange.ui.home.play.PlayListAdapter;

/**
 * 自动播放页
 */
public class AutoPlayFragment extends BaseFragment<PlayListDataObject> implements ISceneListener, IPlayerStateListener,
        BaseViewHolder.OnFocusChangeListener,
        FloatingWindow.FloatingStatusListener, ISupportFragment {

    /**
     * 操作Message ，延时透传型
     */
    public static final int START_PLAY = 1001;
    /**
     * 操作Message 对应延时时间
     */
    public static final long DELAY_START_PLAY = 1000;

    private static final String TAG = "AutoPlayFragment";
    private RelativeLayout rootLayout;
    private LinearLayout functionLayout;
    private MiddleRecyclerView recyclerView;
    private RelativeLayout shareLayout;
    private RelativeLayout anchorLayout;
    private PlayListAdapter adapter;
    /**
     * Created in the constructor and holds the fragment only weakly. It carries three message
     * kinds: START_PLAY, the 1000 icon-refresh loop and the 1101 floating-window show.
     */
    private PlayHandler playHandler = null;
    private TvLinearLayoutManager layoutManager;
    private PlayerViewContainer playerView;


    private TextView titleView;
    private TextView timeView;

    /**
     * Static, so every instance of this class shares one flag. Clicking the playing item toggles
     * it, onLoadStart clears it when a different index starts, and onPrepared and onResume read it
     * to keep a user pause in force.
     */
    private static boolean playPaused = false;//默认正常播放
    public static void setPlayPaused(boolean isPlayPaused){
        playPaused=isPlayPaused;
    }
    public static boolean isPlayPaused(){
        return playPaused;
    }

    private int itemSpacing;
    private AutoDataCallback autoDataCallback;
    /**
     * URL of the most recently requested page. loadNextPage parses its page number and compares it
     * with pageIndex to tell whether a request is still in flight.
     */
    private String pageUrl;
    /**
     * Number of the last page merged into playList. It is reset to 1 on every refresh and raised
     * only when a page arrives with data.
     */
    private int pageIndex = 1;
    /**
     * Backing data for the adapter. Page merges and the onEnter rotation replace or reorder its
     * list, and mediaData is rebuilt from it each time.
     */
    private PlayListDataObject playList;
    /**
     * Array copy of playList. The player's list is built from it, so the player's index can be
     * used directly as an index into getItems().
     */
    private SpecialMediaData mediaData = new SpecialMediaData();

    private TextView anchorNameView;
    private ImageView anchorIconView;
    private TextView favoriteView;
    private View playerLayoutView;
    /**
     * Index into mediaData of the item the player last started. The anchor, share and favorite
     * clicks and the voice commands all read the current item through it.
     */
    private int playingIndex;
    private JsonLoader nextPageLoader;//下一页缓存Loder

    /**
     * Set when playback is asked for and cleared by stopToPlay. The player layout click uses it to
     * choose between going fullscreen and scheduling a fresh start.
     */
    private boolean playRequested = false;
    /**
     * Set in every onPause and cleared at the end of onResume. onPrepared uses it to pause a
     * player that finishes preparing while the activity is in the background.
     */
    private boolean pausedByActivity = false;
    /**
     * When true, onStart does not start playback. A list click and a PayEndEvent set it back to
     * false.
     */
    protected boolean skipAutoStart = false;

    /**
     * Minimum gap in milliseconds of elapsedRealtime between two accepted list clicks.
     */
    private static long clickIgnoreMs = 1000;   //点击防抖
    private long lastClickTime = 0;         //playing item 被点击
    /**
     * Set by tryLoadMore when playback ends. When the next page answer arrives, with or without
     * data, the flag is cleared and the player advances with playNext.
     */
    private boolean loadingMore = false;
    private com.iflytek.xiri.scene.a sceneHelper;
    private com.iflytek.xiri.a xiriHelper;

    private boolean favorited = false;
    /**
     * Loaded in initFloatingConfig. It is used as seconds: times 1000 gives the delay of message
     * 1101 for an ordinary floating window, and a negative value means none is scheduled.
     */
    private int floatingTimes;   //浮框的显示时间
    private int floatingInterval;  //节目单浮框的播放间隔
    private int floatingDailyTimes;  //m苗单日最多展示次数
    /**
     * Stays -1 until initFloatingConfig reads it. It is also used as seconds for the VIP floating
     * window delay and for re-posting while the player is fullscreen, and a negative value stops
     * both.
     */
    private int vToMTimes = -1;   //节目单活动关联VIP活动的显示时长
    private Random random = new Random();
    /**
     * Play index at which the first ordinary floating window was offered. Later windows are
     * offered only at indexes a multiple of floatingInterval away; for example, a start of 3 and
     * an interval of 5 gives 8 and 13.
     */
    private int floatingStartPosition = -1; //普通活动显示浮框时的永久下标
    private FloatingWindow floatingWindow = null;  //浮框实例
    private String lastFloatingMediaId = null;     //上一条浮框播放节目ID
    private View focusView;
    /**
     * Reset to false whenever a different media ID starts. Together with lastFloatingMediaId it
     * stops a window the user closed from coming back for the same item.
     */
    private volatile boolean floatingClosed = false; //上一次浮框是否发生点击关闭操作

    /**
     * Written at the end of onLoadStart, after showFloatingHook has run, so during the hook it
     * still holds the ID of the previous item.
     */
    private String lastPlayedId = null;           //上一条播放节目ID

    /**
     * The tab type is stored under "tab_type" and copied back into tabType in onCreate.
     */
    public static AutoPlayFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);

        AutoPlayFragment fragment = new AutoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The data URL passed to the base class is empty; the page URL is taken from TabManager in
     * onRefresh. Creating the handler here means it exists before any view or lifecycle call uses
     * it.
     */
    public AutoPlayFragment() {
        super("", PlayListDataObject.class);
        this.playHandler = new PlayHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so the first floating window after creation is not suppressed by an ID left from
        // an earlier run.
        lastFloatingMediaId = null;
        Bundle args = getArguments();
        Log.d(TAG, "onCreate [TabType:"+this.tabType+"] args:" + args);
        if (args != null) {
            if (args.containsKey("tab_type")) {
                this.tabType = args.getString("tab_type");
            }
            Log.d(TAG, "onCreate [TabType:"+this.tabType+"] after set args");
        }

        // Both helpers are built only for this flavor, and onResume and onPause use sceneHelper
        // under the same check.
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            sceneHelper = new com.iflytek.xiri.scene.a(getActivity());
            xiriHelper = new com.iflytek.xiri.a(getActivity());
        }
        // Floating-window timing is read once per creation, so later changes in the provider are
        // not seen until the fragment is created again.
        initFloatingConfig();
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        this.rootView = inflater.inflate(R.layout.app_home_play_fragment_layout, null);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_root);
        this.recyclerView = (MiddleRecyclerView) rootView.findViewById(R.id.inner_recyclerview);
        this.itemSpacing = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        // Adds itemSpacing pixels below each row and nothing on the other sides.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, AutoPlayFragment.this.itemSpacing);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is the idle state. Extent plus offset at least equal to the range means
                // the list is at its bottom; for example, range 1000, extent 400 and offset 600
                // asks for the next page. loadNextPage itself refuses while a page is still
                // loading.
                if (newState == 0 && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    Log.d(TAG, "onScrollStateChanged: toBottom");
                    AutoPlayFragment.this.loadNextPage();
                }

            }
        });
        this.layoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);


        this.playerView = (PlayerViewContainer) rootView.findViewById(R.id.player_layout);
        // Panels are added before init, and the listener is set afterwards so every player
        // callback in this class receives events from the configured player.
        this.playerView.addPanel(new LoadingPanel(playerView.getContext()));
        this.playerView.addPanel(new StopPanel(playerView.getContext()));
        this.playerView.addPanel(new ControllerPanel(playerView.getContext()));
        this.playerView.init(new PlayerConfig().setPageType("special").enableMiniProgress());
        this.playerView.setPlayerStateListener(this);

        this.titleView = (TextView) rootView.findViewById(R.id.playing_item_title);
        this.timeView = (TextView) rootView.findViewById(R.id.playing_item_time);


        this.anchorLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_layout);
        this.anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the anchor page opens, whether or not skipping is
                // enabled. The current item is read from mediaData at playingIndex, so this needs
                // a loaded list.
                AutoPlayFragment.this.stopToPlay();
                MediaExtend extend = AutoPlayFragment.this.mediaData.getItems()[AutoPlayFragment.this.playingIndex];
                if (!CommonConfig.isSkipAnchorEnabled()) {
                    AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), String.valueOf(extend.getAnchor_id()));
                }

            }
        });

        this.functionLayout = (LinearLayout) rootView.findViewById(R.id.ll_functionLayout);
        this.shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);

        // Share is hidden in test mode. The same rule is applied again on list clicks, in
        // updateDetailViews and after a payment ends.
        shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaExtend extend = AutoPlayFragment.this.mediaData.getItems()[AutoPlayFragment.this.playingIndex];
                // Shows a QR dialog for the current item and reports an ad click with its media
                // ID.
                MiniProgramQrDialog.show(AutoPlayFragment.this.getActivity(), extend);
                ReportUtil.reportAdClick(extend.getMedia_id());
            }
        });


        this.anchorNameView = (TextView) rootView.findViewById(R.id.anchor_top_name);
        this.anchorIconView = (ImageView) rootView.findViewById(R.id.anchor_top_icon);
        this.playerLayoutView = rootView.findViewById(R.id.auto_player_layout);
        this.playerLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "mPlayerLayout onClick");
                // After a play request, clicking makes sure the player runs, clears the user
                // pause, goes fullscreen, hides the home scroll layout and moves focus into the
                // player. onSwitchWindowMode reverses the focus and layout when the window
                // returns. Without a request, the click schedules a start with refresh set.
                if (AutoPlayFragment.this.playRequested) {
                    if (!AutoPlayFragment.this.playerView.isPlaying()) {
                        AutoPlayFragment.this.playerView.start();
                    }

                    setPlayPaused(false);//点击打开全屏，自动开启播放

                    AutoPlayFragment.this.playerView.fullScreen(0, 0);
                    ((HomeActivity) AutoPlayFragment.this.getActivity()).hideScrollLayout();
                    AutoPlayFragment.this.playerView.setFocusable(true);
                    AutoPlayFragment.this.playerView.requestFocus();
                } else {
                    AutoPlayFragment.this.startPlay(true);
                }

            }
        });
        this.favoriteView = (TextView) rootView.findViewById(R.id.auto_player_favorite);
        this.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaExtend extend = AutoPlayFragment.this.mediaData.getItems()[AutoPlayFragment.this.playingIndex];
                // toggleFavorite flips the stored favorited flag only if the anchor manager
                // accepts the change.
                AutoPlayFragment.this.toggleFavorite(extend);
            }
        });
        this.autoDataCallback = new AutoDataCallback(this);
    }

    /**
     * Returns the pixel width of the text's bounding box in the given paint, not its advance
     * width.
     */
    private int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Returns false, and changes nothing, when the fragment is detached, has no view, or the
     * player is in a play state, so a refresh cannot replace a queue that is playing. A non-null
     * value of the wrong type throws IllegalArgumentException.
     */
    @Override
    public boolean onRefresh(Object data) {
        if (this.isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
            return false;
        } else if (this.rootView == null) {
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return false;
        } else {
            if (!(data instanceof PlayListDataObject)) {
                throw new IllegalArgumentException("AutoPlayFragment: OnRefresh data type not match, need ListDataObject, but data type is " + data.getClass());
            }

            if (this.playerView != null && this.playerView.isPlayState()) {
                Log.d(TAG, "onRefresh: player is playing, not refresh");
                return false;
            } else {
                showPlayerViews();
                this.playList = ((PlayListDataObject) data);
                // excludeList holds the IDs in this list that were already played, and
                // curDataCount is how many are left unplayed. If fewer than 6 remain, random IDs
                // are dropped from the exclusion so that up to 6 items survive. For example, with
                // 20 items and 17 played, 3 IDs are dropped, 14 items are removed and 6 are kept.
                List<String> excludeList = DbManager.getInstance().getPlayedMediaIds("retrieve", "retrieve", this.playList.getData());
                int curDataCount = this.playList.getData().size() - excludeList.size();
                if (curDataCount < 6) {
                    for (int i = 0; i < (6 - curDataCount) && excludeList.size() > 0; ++i) {
                        excludeList.remove(random.nextInt(excludeList.size()));
                    }
                }

                // Removes each item whose ID appears in excludeList. Removal goes through the
                // iterator so the list can change while it is walked, and the inner loop stops at
                // the first match.
                Iterator iterator = this.playList.getData().iterator();

                while (iterator.hasNext()) {
                    MediaExtend media = (MediaExtend) iterator.next();
                    Iterator iterator1 = excludeList.iterator();

                    while (iterator1.hasNext()) {
                        String exclude = (String) iterator1.next();
                        if (media.getMedia_id().equals(exclude)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                Log.d(TAG, "onRefresh: mData size:" + playList.getData().size());

                // The adapter and its listeners are created only once. Later refreshes swap the
                // data into the same adapter and scroll back to the top.
                if (this.adapter == null) {
                    this.adapter = new PlayListAdapter(getActivity(), this.playList);
                    this.adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                            Log.i(TAG, "mRecyclerView onItemClick, index:" + index);
                            // Clicks within clickIgnoreMs of the last accepted click are ignored.
                            // lastClickTime moves only when a click is accepted, so rapid repeated
                            // clicks stay ignored until the gap has passed.
                            if (SystemClock.elapsedRealtime() - lastClickTime < clickIgnoreMs) {
                                //防抖，1s间隔
                                Log.i(TAG, "mRecyclerView onItemClick, ignore");
                            } else {
                                lastClickTime = SystemClock.elapsedRealtime();
                                // A click on the playing item toggles pause through the shared
                                // static flag. A click on any other item jumps the player to it,
                                // marks playback as requested and starts the 1000 icon-refresh
                                // loop only if it is not already queued, so no second loop runs.
                                if (AutoPlayFragment.this.playingIndex == index) {
                                    if(isPlayPaused()) {
                                        setPlayPaused(false);
                                        AutoPlayFragment.this.playerView.start();
                                    } else {
                                        setPlayPaused(true);
                                        playerView.pause();
                                    }
                                } else {
                                    AutoPlayFragment.this.playerView.playIndex(index);
                                    AutoPlayFragment.this.playRequested = true;
                                    AutoPlayFragment.this.skipAutoStart = false;
                                    shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
                                    if (!AutoPlayFragment.this.playHandler.hasMessages(1000)) {
                                        AutoPlayFragment.this.playHandler.sendEmptyMessageDelayed(1000, 128L);
                                    }
                                    // The click report uses the adapter's item at the clicked
                                    // position. The shared ClickReportInfo singleton is filled in
                                    // before reportClick sends it.
                                    MediaExtend item = AutoPlayFragment.this.adapter.getItem(index);
                                    //点播播放统计上报
                                    ClickReportInfo.getInstance().setChannelCode(item.getSource());
                                    if (!TextUtils.isEmpty(item.getStp())) {
                                        StringBuffer extened = new StringBuffer();
                                        // Built only when stp is non-empty, as template, resolved
                                        // value, stp and mtype joined by colons.
                                        extened.append(item.getAction_template())
                                                .append(":" + MediaConstant.resolveExtendValue(item.getAction_template(), item))
                                                .append(":" + item.getStp())
                                                .append(":" + item.getMtype());
                                        ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "1", ClickReportInfo.getInstance().getFloor(), extened.toString());
                                    }
                                    ClickReportInfo.getInstance().setContentId(item.getMedia_id());
                                    ClickReportInfo.getInstance().setClickType("4");
                                    ClickReportInfo.getInstance().setVideo("2");
                                    ReportUtil.reportClick(ClickReportInfo.getInstance());
                                }
                            }
                        }
                    });

                    this.adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(View view, int pos) {
                            Log.i(TAG, "mRecyclerView onSelected, arg1:" + pos);

                            // A view with no PlayItemViewHolder tag leaves vh null. The
                            // NullPointerException this causes is caught and printed, and the row
                            // colour is left unchanged.
                            try {
                                PlayItemViewHolder vh = (PlayItemViewHolder) view.getTag();
                                vh.setItemColor(AutoPlayFragment.this.recyclerView.hasFocus(), true);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onItemLostSelected(View view, int pos) {
                            Log.i(TAG, "mRecyclerView onItemLostSelected, arg1:" + pos);

                            try {
                                PlayItemViewHolder vh = (PlayItemViewHolder) view.getTag();
                                vh.setItemColor(AutoPlayFragment.this.recyclerView.hasFocus(), false);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    this.recyclerView.setAdapter(this.adapter);
                } else {
                    this.adapter.setData(this.playList);
                    this.adapter.notifyDataSetChanged();
                    this.layoutManager.scrollToPosition(0);
                }

                // Called after the adapter has the new data, so mediaData and the adapter rows
                // hold the same items when playback starts.
                this.applyPlayList();
                // If the tab URL has no "version=" parameter, the URL is rebuilt from defaultUrl
                // instead. pageIndex is then reset so that loadNextPage sees the URL's page number
                // and pageIndex agree.
                this.pageUrl = TabManager.INSTANCE.getTabDataByType(this.tabType).getUrl();
                if (!this.pageUrl.contains("version=")) {
                    this.pageUrl = UrlBuilder.build(defaultUrl);
                }

                this.pageIndex = 1;
                return true;
            }
        }
    }

    /**
     * Copies playList into the array the player indexes. Auto-start happens only while this
     * fragment is current, the scroll layout is shown and the home screen is not locked.
     */
    private void applyPlayList() {
        this.mediaData.setItems(this.playList.getData().toArray(new MediaExtend[this.playList.getData().size()]));
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this && !activity.isScrollHidden() && !activity.isHomeLocked()) {
            this.startPlay(false);
        }

    }

    private void showPlayerViews() {
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }

        if (this.playerView != null) {
            this.playerView.setVisibility(View.VISIBLE);
        }

        if (this.playerLayoutView != null) {
            this.playerLayoutView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void startToPlay() {
        // refresh is false here, so startPlayback always builds a new player list from mediaData
        // and starts at index 0.
        this.startPlay(false);
    }

    public void startPlay(boolean refresh) {
        // Uses the fixed DELAY_START_PLAY of 1000 ms.
        this.schedulePlay(DELAY_START_PLAY, refresh);
    }

    /**
     * Returns without queuing anything when the fragment is not entered or no items are loaded.
     * Any pending START_PLAY and 1000 messages are removed first, so repeated calls within the
     * delay collapse into one start, with the last refresh value and the timer restarted. The
     * icon-refresh loop is restarted 128 ms later.
     */
    private void schedulePlay(long delay, boolean refresh) {
        Log.i(TAG, "startToPlay");
        if (!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        }
        if (playList == null || mediaData.getItems() == null || mediaData.getItems().length == 0) {
            Log.i(TAG, "startToPlay return, because not refresh data");
            return;
        }
        if (this.playHandler != null) {
            if (this.playHandler.hasMessages(START_PLAY)) {
                this.playHandler.removeMessages(START_PLAY);
            }

            if (this.playHandler.hasMessages(1000)) {
                this.playHandler.removeMessages(1000);
            }

            Message msg = new Message();
            msg.what = START_PLAY;
            msg.obj = refresh;
            this.playHandler.sendMessageDelayed(msg, delay);
            this.playHandler.sendEmptyMessageDelayed(1000, 128L);
        }
    }

    /**
     * Returns the scene description as JSON: the scene name, three command keys each mapped to a
     * list of phrases, and a fuzzy-word entry. onExecute matches the same scene name and key
     * strings, so these must stay in step.
     */
    @Override
    public String onQuery() {
        Log.d("iflytekAutoFragment", "onQuery: ");
        String xiri = "{\"_scene\": \"tv.fun.orange.ui.home.AutoPlayFragment\"," +
                "\"_commands\": {" +
                "\"key1\": [ \"\u5168\u5c4f\", \"\u5168\u5c4f\u64ad\u653e\"]," +
                "\"key2\": [  \"\u5173\u6ce8\"]," +
                "\"key3\": [  \"\u53d6\u6d88\u5173\u6ce8\"]}," +
                "\"_fuzzy_words\": {\"name\": \"\u5173\u6ce8\u5168\u5c4f\u6307\u4ee4\"}" +
                "}";
        return xiri;
    }

    /**
     * Acts only on intents naming this scene and carrying a command. key1 broadcasts the
     * full-screen action. key2 and key3 first force favorited to false or true, so toggleFavorite
     * always tries to follow or to unfollow, whatever the shown state is.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekAutoFragment", "onExecute: " + intent.toURI());
        xiriHelper.a(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.ui.home.AutoPlayFragment") && intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            if ("key1".equals(command)) {
                Intent mIntent = new Intent("tv.fun.player.FullScreen");
                GlobalApplication.getApplication().sendBroadcast(mIntent);
                String mText = "\u5168\u5c4f";
                xiriHelper.a(mText, 2);
            } else if ("key2".equals(command)) {
                favorited = false;
                toggleFavorite(mediaData.getItems()[playingIndex]);
                xiriHelper.a("\u5173\u6ce8", 2);
            } else if ("key3".equals(command)) {
                favorited = true;
                toggleFavorite(mediaData.getItems()[playingIndex]);
                xiriHelper.a("\u53d6\u6d88\u5173\u6ce8", 2);
            }

        }
    }

    /**
     * Runs when message START_PLAY fires. The checks are repeated here because the state can change
     * during the delay: network, spotlight ad, entered state and a pending ad.
     */
    private void startPlayback(boolean refresh) {
        Log.i(TAG, "startToPlay");
        if (!NetworkUtils.isNetworkValid()) {
            Log.i(TAG, "network invalid, can not play in small window");
            return;
        }
        // The play type is set before any of the checks, so it is updated even when playback does
        // not start.
        ClickReportInfo.getInstance().setPlayType("5");//非播放完自动连播
        if (spotAdShowing) {
            Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
            return;
        }
        if (!this.isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        }

        // If the activity wants a spotlight ad for this tab, playback stops, any pending start is
        // dropped and spotAdShowing is set, so later calls return early at the check above it.
        if (this.getActivity() instanceof HomeActivity && this.isEntered()) {
            HomeActivity activity = (HomeActivity) this.getActivity();
            if (activity.shouldShowAd(this.tabType)) {
                Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                this.stopToPlay();
                if (this.playHandler.hasMessages(START_PLAY)) {
                    this.playHandler.removeMessages(START_PLAY);
                }

                this.spotAdShowing = true;
                activity.playSpotAnim();
                return;
            }

            // The activities presenter is reset only after the stored agreement flag is true.
            boolean isAgree = PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false);
            if (isAgree) {
                PresenterFactory.getActivitiesUtilsPresenter().reset();
            }
        }

        this.playerView.setVisibility(View.VISIBLE);
        this.playRequested = true;
        // With refresh set and a valid list already in the player, the player restarts its own
        // current index, which is how returning to the page resumes the same item. Otherwise it
        // gets a fresh MediaList and starts at 0.
        if (refresh && this.playerView.hasValidPlayList()) {
            this.playerView.playIndex(this.playerView.getPlayIndex());
        } else {
            this.playingIndex = 0;
            this.playerView.playList(new MediaList(this.mediaData.getItems()), this.playingIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // Restarts the player only if it was paused by onPause and the user had not paused it, and
        // only while this fragment is current. pausedByActivity is then cleared in every case.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            if (this.pausedByActivity && !isPlayPaused()) {
                this.playerView.start();
            }

            this.playerView.setInBackground(false);
        }

        this.pausedByActivity = false;

        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            sceneHelper.a(this);
        }
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        // The player is paused and put in background only while this fragment is current, but
        // pausedByActivity is set in every case so onPrepared can catch a late prepare.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            this.playerView.setInBackground(true);
            this.playerView.pause();
        }

        this.pausedByActivity = true;

        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            sceneHelper.a();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        HomeActivity activity = (HomeActivity) getActivity();
        // Starts with refresh set, so a valid player list resumes its current index instead of
        // starting from the top.
        if (!this.skipAutoStart && activity != null && activity.getCurrentFragment() == this && !activity.isScrollHidden() && !activity.isHomeLocked()) {
            this.startPlay(true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            this.stopToPlay();
        }

    }

    @Override
    public void stopPlayWhenAdShow() {
        // Ad show stops playback through onStop. Ad hide goes through onResume, which restarts
        // only when pausedByActivity is set and the user had not paused.
        this.onStop();
    }

    @Override
    public void startPlayWhenAdHide() {
        this.onResume();
    }

    @Override
    public void stopToPlay() {
        Log.i(TAG, "stopPlayback");
        // All three message kinds are removed, so no delayed start, icon refresh or
        // floating-window show fires after a stop. The view holder at playingIndex is reset only
        // if that row is currently bound.
        this.playRequested = false;
        if (this.playHandler != null) {
            this.playHandler.removeMessages(START_PLAY);
            this.playHandler.removeMessages(1000);
            this.playHandler.removeMessages(1101);
        }

        this.playerView.stopPlayback();
        PlayItemViewHolder vh = (PlayItemViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.playingIndex);
        if (vh != null) {
            vh.resetItem(false, false);
        }

    }

    @Override
    public boolean onEnter(boolean showNew, BaseFragment<PlayListDataObject> lastFragment, boolean moveForward) {
        // Cleared so that a window closed on an earlier visit does not suppress windows on this
        // visit.
        lastFloatingMediaId = null;
        if (!super.onEnter(showNew, lastFragment, moveForward)) {
            return false;
        } else {
            Log.d(TAG, "onEnter");
            // Registration is guarded because onEnter can run again before onExit; onExit
            // unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            if (this.isDataLoaded() && this.playList != null) {
                Log.d(TAG, "onEnter: try change");
                // Moves the first six items to the end so each return to the tab starts at a
                // different item. For example, A to H become G, H, A, B, C, D, E, F. With fewer
                // than six items the rotation wraps around.
                for (int i = 0; i < 6; ++i) {
                    MediaExtend extend = this.playList.getData().get(0);
                    this.playList.getData().remove(0);
                    this.playList.getData().add(extend);
                }

                this.mediaData.setItems(this.playList.getData().toArray(new MediaExtend[this.playList.getData().size()]));
                this.adapter.setData(this.playList);
                this.adapter.notifyDataSetChanged();
                this.layoutManager.scrollToPosition(0);
            }

            HomeActivity activity = (HomeActivity) getActivity();
            // When the home screen is locked, entry still succeeds but playback is not scheduled.
            if (activity == null || activity.isHomeLocked()) {
                Log.i(TAG, "onEnter, but show bootAd now, can to start play");
                return true;
            }
            this.startPlay(false);
            return true;
        }
    }

    @Override
    public void onExit(boolean moveForward) {
        super.onExit(moveForward);
        Log.d(TAG, "onExit");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unregistering first means no PayEndEvent can restart playback after this stop.
        stopToPlay();
    }

    @Override
    public boolean canExit() {
        return super.canExit();
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder vh, boolean focus) {
    }

    private boolean tryLoadMore() {
        // Returns false only when there is no list, and onPlayEnd then advances at once. Otherwise
        // it sets loadingMore and returns true even if loadNextPage refuses, so the advance waits
        // for a page answer.
        if (this.playList == null) {
            Log.e(TAG, "canLoadMoreContent, but sSpecialData == null");
            return false;
        } else {
            this.loadingMore = true;
            this.loadNextPage();
            return true;
        }
    }

    private boolean loadNextPage() {
        Log.i(TAG, "downloadNextPageData");
        Log.d(TAG, "downloadNextPageData, last mUrl:" + this.pageUrl);
        // After a request, pageUrl carries page pageIndex+1 while pageIndex is unchanged. Until
        // the answer arrives, the parsed number differs from pageIndex and further calls return
        // false. For example, with pageIndex 1 and page 1 in the URL, the URL becomes page 2; a
        // second call sees 2 against 1 and stops, and success raises pageIndex to 2. Each page
        // asks for 60 items.
        if (!TextUtils.isEmpty(this.pageUrl) && this.playList != null) {
            int pageIndexFromUrl = MediaConstant.parsePageNumber(this.pageUrl);
            if (this.pageIndex != pageIndexFromUrl) {
                Log.i(TAG, "downloadNextPageData, mPageIndex:" + this.pageIndex + ", pageIndexFromUrl:" + pageIndexFromUrl + ", is downloading");
                return false;
            } else {
                this.pageUrl = MediaConstant.withPageParams(this.pageUrl, this.pageIndex + 1, 60);
                Log.i(TAG, "downloadNextPageData, mUrl:" + this.pageUrl);
                AutoDataObserver nextPageOb = new AutoDataObserver(this.pageUrl, this.autoDataCallback);
                // One loader is reused. A request still in flight is cancelled before the new
                // observer is set, so only the newest URL reports back.
                if (nextPageLoader == null) {
                    this.nextPageLoader = new JsonLoader(nextPageOb);
                }else {
                    if (nextPageLoader.isLoading()) {
                        nextPageLoader.cancel();
                    }
                    nextPageLoader.setObserver(nextPageOb);
                }
                this.nextPageLoader.loadUrl(this.pageUrl);
                return true;
            }
        } else {
            return false;
        }
    }

    public void onNextPageLoaded(String url, final PlayListDataObject data) {
        // Answers whose URL is not the current pageUrl are ignored, which drops replies to
        // cancelled or outdated requests.
        if (!TextUtils.isEmpty(this.pageUrl) && this.pageUrl.equals(url)) {
            if (data == null) {
                // On failure the URL is set back to page pageIndex, so the next call passes the
                // in-flight check and retries the same page. A pending loadingMore still advances
                // the player.
                this.pageUrl = MediaConstant.withPageParams(this.pageUrl, this.pageIndex, 60);
                if (this.loadingMore) {
                    this.loadingMore = false;
                    if (this.playerView != null) {
                        this.playerView.playNext();
                    }
                }

            } else {
                // pageIndex is raised before the filtering below. The new page gets the same
                // played-item filter and six-item minimum as onRefresh.
                ++this.pageIndex;
                List<String> excludeList = DbManager.getInstance().getPlayedMediaIds("retrieve", "retrieve", data.getData());
                int curDataCount = data.getData().size() - excludeList.size();
                if (curDataCount < 6) {
                    for (int i = 0; i < 6 - curDataCount && excludeList.size() > 0; ++i) {
                        excludeList.remove(random.nextInt(excludeList.size()));
                    }
                }

                Iterator iterator = data.getData().iterator();

                while (iterator.hasNext()) {
                    MediaExtend media = (MediaExtend) iterator.next();
                    Iterator iterator1 = excludeList.iterator();

                    while (iterator1.hasNext()) {
                        String exclude = (String) iterator1.next();
                        if (media.getMedia_id().equals(exclude)) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                final List<MediaExtend> oldList = this.playList.getData();
                final List<MediaExtend> newList = data.getData();
                Activity activity = this.getActivity();
                // If the fragment has no activity the merge is skipped, although pageIndex has
                // already moved on.
                if (activity == null) {
                    return;
                }
                // The merge runs on the UI thread into a new list of old then new items. The
                // adapter is told only about the inserted range; for example, 60 old and 55 new
                // items insert rows 60 to 114. The player's list is rebuilt from the same array,
                // so its indexes keep matching mediaData.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int oldSize = oldList.size();
                        int newSize = newList.size();
                        List<MediaExtend> datas = new ArrayList<>();
                        datas.addAll(oldList);
                        datas.addAll(newList);
                        MediaExtend[] items = datas.toArray(new MediaExtend[datas.size()]);
                        Log.d(TAG, "downloadAnchorData, datas size:" + items.length);
                        AutoPlayFragment.this.mediaData.setItems(items);
                        AutoPlayFragment.this.playList.setData(datas);
                        AutoPlayFragment.this.adapter.setData(AutoPlayFragment.this.playList);
                        AutoPlayFragment.this.adapter.notifyItemRangeInserted(oldSize, newSize);
                        AutoPlayFragment.this.playerView.initPlayList(new MediaList(items));
                        if (AutoPlayFragment.this.loadingMore && AutoPlayFragment.this.playerView != null) {
                            AutoPlayFragment.this.loadingMore = false;
                            AutoPlayFragment.this.playerView.playNext();
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * The time is taken as seconds and multiplied by 1000, then formatted in the default time
     * zone; for example, 86400 gives 1970-01-02 in UTC.
     */
    public String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time * 1000L);
        return sdf.format(date);
    }

    private void updateDetailViews(MediaExtend extend) {
        this.functionLayout.setVisibility(View.VISIBLE);
        // With no anchor name, the anchor row and the favorite button are hidden and down-focus
        // from the player goes to share; otherwise it goes to the anchor row.
        if (TextUtils.isEmpty(extend.getAnchor_name())) {
            this.anchorLayout.setVisibility(View.GONE);
            this.favoriteView.setVisibility(View.GONE);
            this.playerLayoutView.setNextFocusDownId(R.id.share_layout);
        } else {
            this.anchorLayout.setVisibility(View.VISIBLE);
            this.favoriteView.setVisibility(View.VISIBLE);
            this.playerLayoutView.setNextFocusDownId(R.id.anchor_layout);
        }

        this.shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        // Width is the name's text width, plus the 81px dimension, plus one average character
        // width. For example, a 4-character name 120px wide gets 120 + 81px + 30. Rules 3 and 5
        // place the row below the title and align its left edge with the title; -2 is wrap
        // content.
        if (CustomizeConfig.isFixedWidthLayout() && !TextUtils.isEmpty(extend.getAnchor_name())) {
            int width = this.measureTextWidth(extend.getAnchor_name(), this.anchorNameView.getPaint());
            int _1px_width = width / extend.getAnchor_name().length();
            Log.i(TAG, "anchorNameWidth:" + width);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.width = width + this.getResources().getDimensionPixelSize(R.dimen.dimen_81px) + _1px_width;
            params.addRule(3, R.id.playing_item_title);
            params.addRule(5, R.id.playing_item_title);
            params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.dimen_20px);
            this.anchorLayout.setLayoutParams(params);
        }

        this.anchorNameView.setText(extend.getAnchor_name());
        ImageLoader.loadImagePlaceholder(this, this.anchorIconView, extend.getAnchor_icon());
        // The favorite state comes from the database for this anchor ID, so the label matches what
        // is stored. The follow setting hides the button after the label is set.
        this.favorited = HandleDbManager.getInstance().isFavorite("" + extend.getAnchor_id(), "anchor");
        String text = "";
        if (this.favorited) {
            text = text + this.getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            text = text + this.getResources().getString(R.string.anchor_favorite);

        }
        this.favoriteView.setText(text);
        if (CommonConfig.isFollowEnabled()) {
            this.favoriteView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
        // The player's own index selects the item in mediaData. An index past the end of the array
        // skips all updates.
        int relative_index = this.playerView.getPlayIndex();
        Log.i(TAG, "playerToPlay, mediaId:" + playInfo.getMediaId() + ", relative_index:" + relative_index + ", playingIndex:" + this.playingIndex);
        if (relative_index < this.mediaData.getItems().length) {
            MediaExtend extend = this.mediaData.getItems()[relative_index];
            String mediaId = extend.getMedia_id();
            Log.d(TAG, "playerToPlay, MediaExtend:" + mediaId);
            this.adapter.setPlayingId(mediaId);

            // Runs only when the index changes. If the selection was on the old playing row, it
            // follows a step to the next item, or scrolls back to the top after a wrap from the
            // last item to 0. The old row is redrawn so its playing mark clears.
            if (relative_index != playingIndex) {
                //首播或切换才重置播放状态

                AutoPlayFragment.setPlayPaused(false);
                // getChildAdapterPosition gives the adapter position of the selected row, and -1
                // stays when nothing is selected, which matches neither case below.
                View selectedView = this.recyclerView.getSelectedView();
                int currentSelect = -1;
                if (selectedView != null) {
                    currentSelect = this.recyclerView.getChildAdapterPosition(selectedView);
                }

                if (relative_index == this.playingIndex + 1 && this.playingIndex == currentSelect) {
                    Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
                    this.recyclerView.selectNext();
                } else if (relative_index == 0 && this.playingIndex == currentSelect && this.playingIndex == this.mediaData.getItems().length - 1) {
                    Log.i(TAG, "playerToPlay, mRecycleView resetListview");
                    this.recyclerView.scrollToPosition(0);
                }

                this.adapter.notifyItemChanged(this.playingIndex);
            }

            this.recyclerView.selectChildAt(relative_index);
            this.playingIndex = relative_index;

            this.titleView.setText(extend.getName());
            String time = extend.getCreate_time();
            // A create time that is not a number is caught and printed, and the previous date text
            // stays.
            try {
                this.timeView.setText(this.formatDate(Long.valueOf(time)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.updateDetailViews(extend);

            // Runs before lastPlayedId is updated, so the floating logic compares against the
            // previous item's ID.
            showFloatingHook(extend, relative_index);
            lastPlayedId = playInfo.getMediaId();
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object obj) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.d(TAG, "onPrepared");
        // Pauses both when the activity is in the background and when the user had paused. Either
        // pause is applied as soon as the player is ready.
        if (this.pausedByActivity) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            this.playerView.pause();
        }

        if (isPlayPaused()) {
            this.playerView.pause();
        }

        // While fewer than 36 items are loaded, each prepared item asks for the next page ahead of
        // need.
        if (this.playList.getData().size() < 36) {
            this.loadNextPage();
        }

        // Outside an ad, a peak restriction on the activity pauses playback and sets the user
        // pause flag, so later prepares stay paused. Otherwise an ActionVVDialogEvent is posted.
        if (!playerView.isAdvertising()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                if(activity.mPauseByPeak) {
                    setPlayPaused(true);//免费流量限制时不自动播放
                    this.playerView.pause();
                } else {
                    EventBus.getDefault().post(new ActionVVDialogEvent(getActivity(), true));
                }
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public CompleteAction onComplete() {
        // Returns no completion action; moving on is handled in onPlayEnd.
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        // Advances at once only when no page can be requested. Otherwise the page answer calls
        // playNext.
        if (!this.tryLoadMore()) {
            this.playerView.playNext();
        }
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {
        Log.i(TAG, "playerError");
        // Skips to the next item only while PlayConfig still allows play errors; after that the
        // player stays on the failed item.
        if (PlayConfig.hasPlayErrorsLeft()) {
            this.playerView.playNext();
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.d(TAG, "onNoAuthority");
        // An item the user cannot play is skipped, and returning true reports that the case was
        // handled here.
        this.playerView.playNext();
        return true;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {
    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isOutWindow) {
        // When the player goes back to the small window, focus returns to the player layout, the
        // player stops taking focus and the home scroll layout is shown again.
        if (!isOutWindow) {
            Log.i(TAG, "playerChangeToWindow");
            this.playerLayoutView.requestFocus();
            this.playerView.setFocusable(false);
            ((HomeActivity) this.getActivity()).showScrollLayout();
        }

    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public void onMediaPlayForbid(PlayInfo info) {
    }

    @Override
    public void onEpisodePage(int selectIndex, int count) {
    }

    @Override
    public void onEpisodeLoaded() {
    }

    private void toggleFavorite(MediaExtend extend) {
        // The current state is passed to the anchor manager. Only when it returns true does the
        // flag flip and the label change.
        if (GlobalAnchorDataManager.getInstance().setFavorite(extend, this.favorited, false)) {
            this.favorited = !this.favorited;

            String text = "";
            if (favorited) {
                text = text + this.getResources().getString(R.string.anchor_cancel_favorite);
            } else {
                text = text + this.getResources().getString(R.string.anchor_favorite);

            }
            this.favoriteView.setText(text);
        }
    }

    /**
     * Delivered on the main thread and only while registered, between onEnter and onExit. Playback
     * restarts with refresh set after the payment ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        this.shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
        this.skipAutoStart = false;
        this.startPlay(true);
    }

    @Override
    public boolean onBackPressed() {
        // In test mode a fullscreen player receives a back key-down and the press is consumed.
        // Otherwise the base class decides.
        if (AppConfig.testMode && this.playerView.isFullScreen()) {
            this.playerView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Holds the fragment weakly and forwards the URL and data to onNextPageLoaded. The loading
     * state is not used, and answers are dropped once the fragment has been collected.
     */
    private static class AutoDataCallback implements AutoDataObserver.AutoDataHandle {
        private WeakReference<AutoPlayFragment> fragmentRef;

        public AutoDataCallback(AutoPlayFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleAutoData(String url, PlayListDataObject data, LoadingBar.LoadingState state) {
            AutoPlayFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.onNextPageLoaded(url, data);
            }

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, which here is
     * the fragment's constructor. Messages are dropped once the fragment has been collected.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<AutoPlayFragment> fragmentRef;

        public PlayHandler(AutoPlayFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoPlayFragment fragment = this.fragmentRef.get();
            if (null != fragment) {
                switch (msg.what) {
                    // 1000 repeats itself every 128 ms until it is removed; START_PLAY starts playback;
                    // 1101 shows the floating window.
                    case 1000:
                        fragment.recyclerView.refreshPlayingIcons();
                        this.sendEmptyMessageDelayed(1000, 128L);
                        break;
                    case START_PLAY:
                        try {
                            // msg.obj carries the boxed refresh flag from schedulePlay. A
                            // NullPointerException during startPlayback is caught and printed.
                            fragment.startPlayback(((Boolean) msg.obj).booleanValue());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1101:
                        fragment.showFloatingWindow();
                        break;
                }

            }
        }
    }

    /**
     * 初始化浮框配置
     */
    private void initFloatingConfig(){
        // Reads the ordinary-window delay, the interval, the daily maximum and the VIP-window
        // delay from the activities manager provider.
        floatingTimes = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationTimes();
        floatingInterval = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationInterval();
        floatingDailyTimes = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationDialyTimes();
        vToMTimes = ProviderFactory.getOrangeActivitiesManagerProvider().getVToMTimes();
        Log.d(TAG, "initActiviesTimeConf: mFloatTiming is " + floatingTimes
                + " mVplayToMFloatTimes " + vToMTimes);
    }

    /**
     * 浮框逻辑
     */
    private void showFloatingHook(MediaExtend extend, int currentPlayIndex) {
        String mediaId = extend.getMedia_id();
        Log.d(TAG, "playerToPlayHook: mediaid " + mediaId + "mVplayToMFloatTimes" + vToMTimes);
        // Nothing is done for an empty media ID. The VIP lookup uses the trimmed ID, while the
        // comparisons below use the untrimmed one.
        if (!TextUtils.isEmpty(mediaId)) {
            String trimmedId = mediaId.trim();

            // 查找有无可播放的vip浮框
            List<IActivitiesBean> listVToM = ProviderFactory.getOrangeActivitiesManagerProvider().queryAllVToMPlayData(trimmedId);
            IActivitiesBean activity = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(listVToM);
            boolean hasVToM = (activity != null);

            //初始化浮框
            if (floatingWindow != null){
                // Any window still showing is cancelled and any pending show message removed, so
                // each new item starts with no window and no queued show.
                if (floatingWindow.isShowing()) {
                    floatingWindow.cancel();
                }
                floatingWindow = null;
            }

            //隐藏后再取消消息
            if (playHandler.hasMessages(1101)) {
                playHandler.removeMessages(1101);
            }

            Log.d(TAG, "playerToPlayHook: ");
            // floatingClosed is cleared when the item differs from the last one that got a window.
            // A user close therefore suppresses windows only for that same item.
            if(!TextUtils.equals(mediaId, lastFloatingMediaId)) {
                floatingClosed = false;
            }
            if (!(TextUtils.equals(mediaId, lastFloatingMediaId) && floatingClosed) && activity != null) {
                floatingWindow = new FloatingWindow(getActivity(), 2,
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_720px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px)
                                + ResourceCache.getDimensionPixelSize(R.dimen.dimen_610px), activity);
                floatingWindow.setStatusListener(this);

                // The window is created but shown only when message 1101 fires, vToMTimes seconds
                // later. A negative value leaves it created but never shown.
                if (vToMTimes >= 0) {
                    lastFloatingMediaId = mediaId;
                    floatingClosed = false;
                    playHandler.sendEmptyMessageDelayed(1101, vToMTimes*1000);
                }
            }
            //添加到消息队列后再显示浮框
            showActivities(extend, false, hasVToM, currentPlayIndex);
        }
    }

    private void showFloatingWindow() {
        Log.d(TAG, "showFloationWindow: ");
        // Returns when there is no window, for example after a new item cleared it.
        if (floatingWindow == null || getActivity().isFinishing()) {
            return;
        }

        // While fullscreen, the show is postponed by vToMTimes seconds again, for both window
        // types.
        if (playerView.isFullScreen()) {
            if(vToMTimes >= 0) {
                playHandler.sendEmptyMessageDelayed(1101, vToMTimes * 1000);
            }
        }else{
            // Before showing, the focused view is saved, and the root is made to block descendant
            // focus so key input goes to the window. hide restores both.
            if(floatingWindow.getWindowType() == 2) {
                focusView = getActivity().getWindow().getDecorView().findFocus();
                Log.d(TAG, "mFocusView: " + focusView);

                floatingWindow.show();

                if (focusView != null) {
                    rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    focusView.setFocusable(false);
                }

                //统计
                ReportUtil.reportActionShow("11", floatingWindow.getActivityData().getId());

            }else {

                focusView = getActivity().getWindow().getDecorView().findFocus();
                floatingWindow.show();

                if (focusView != null) {
                    rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    focusView.setFocusable(false);
                }

                //统计
                long currentTimeMillis = System.currentTimeMillis();
                // Counts one more daily show only when the window's activity ID differs from
                // lastPlayedId, and saves the new count for the current time.
                int popCount = PresenterFactory.getActivitiesUtilsPresenter().getRemainingTimes(currentTimeMillis);

                if (floatingWindow.getActivityData() != null) {
                    String currentId = floatingWindow.getActivityData().getId();
                    if(!TextUtils.equals(lastPlayedId, currentId)) {
                        //非同一个活动算一次
                        popCount += 1;
                        PresenterFactory.getActivitiesUtilsPresenter().saveTimes(currentTimeMillis, popCount);
                    }
                }

                //统计
                if (!floatingWindow.getActivityData().isHasReportShow()) {
                    // The show is reported at most once per activity object, using its own flag.
                    floatingWindow.getActivityData().setHasReportShow(true);
                    ReportUtil.reportActionShow("9", floatingWindow.getActivityData().getId());
                }
            }
        }
    }

    @Override
    public void hide(boolean clickClose) {
        // Gives focus back to the view that had it before the window appeared. floatingClosed
        // records whether the window was closed by a click.
        if (focusView != null) {
            Log.d(TAG, "hide: mFocusView " + focusView);
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            focusView.setFocusable(true);
            focusView.requestFocus();
        }
        floatingClosed = clickClose; //点击关闭时，将标志置为true
    }

    /**
     * 浮框频率、时间长短限制
     */
    private void showActivities(MediaExtend extend, boolean vToM, boolean hasVToM, int currentPlayIndex) {
        // Returns at once without an item, or when a VIP window was found for it.
        if (extend == null || hasVToM) {
            return;
        }

        //限定一天显示次数
        long currentTimeMillis = System.currentTimeMillis();
        // Stops once the saved daily count reaches floatingDailyTimes.
        int popCount = PresenterFactory.getActivitiesUtilsPresenter().getRemainingTimes(currentTimeMillis);

        Log.d(TAG, "showActivies: popCount " + popCount);
        if (popCount >= floatingDailyTimes) {
            Log.d(TAG, "showActivies: activies pop count achieve " + floatingDailyTimes + " and real count is "
                    + popCount);
            return;
        }

        // After the first window, the difference from floatingStartPosition must be a multiple of
        // floatingInterval. With a start of 3 and an interval of 5, index 8 passes, index 6 fails,
        // and index 1 gives -2 and fails.
        if(floatingStartPosition != -1 && (currentPlayIndex - floatingStartPosition) % floatingInterval != 0) {
            Log.d(TAG, "showActivies: mFloatInterval is " + floatingInterval
                    + " position is " + currentPlayIndex);
            return;
        }

        //查询活动信息
        String mediaId = extend.getMedia_id();
        String anchorId = String.valueOf(extend.getAnchor_id());
        String channelId = String.valueOf(extend.getChannel_id());
        // Activities are looked up by media, anchor and channel ID, and the presenter picks one of
        // them or null.
        List<IActivitiesBean> list = ProviderFactory.getOrangeActivitiesManagerProvider().
                queryAllFloationData(mediaId, anchorId, channelId);

        IActivitiesBean fActivity = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(list);
        if (fActivity != null) {
            Log.d(TAG, "showActivies: just has floation hasFloationVToM " + hasVToM);
            if (!hasVToM) {
                // The start position is recorded only the first time an activity is found, and
                // stays fixed for the life of the fragment.
                if(floatingStartPosition == -1) {
                    floatingStartPosition = currentPlayIndex;
                }

                // Suppressed when the item matches lastPlayedId and the last window was closed by
                // a click.
                if (!(TextUtils.equals(lastPlayedId, mediaId) && floatingClosed)) {
                    floatingWindow = new FloatingWindow(getActivity(), 1,
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_1216px) - ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_568px)
                                    + ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px),
                            fActivity);
                    floatingWindow.setStatusListener(this);

                    // The window is shown floatingTimes seconds later through message 1101. The
                    // show is reported once per activity when it is scheduled, since fullscreen
                    // changes also call back into this path.
                    if (floatingTimes >= 0) {
                        lastFloatingMediaId = mediaId;
                        floatingClosed = false;
                        playHandler.sendEmptyMessageDelayed(1101, floatingTimes*1000);

                        //统计数量，仅统计一次显示，自然播放节目单，因为全屏也会回调
                        if (!fActivity.isHasReportShow()) {
                            fActivity.setHasReportShow(true);
                            ReportUtil.reportActionShow("9", fActivity.getId());
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "showActivies: invalid activies");
        }

    }

}
