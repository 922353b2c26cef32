/*
 * Shows one anchor's video page on a TV screen: a header with the anchor's name, tags, follower
 * and video counts, a follow button and an optional product entry, above one list that switches
 * between a single-column tab of newest videos and a four-column grid of all videos. onCreate and
 * onNewIntent read anchor_id, is_douyu and backhome from the intent and start paged JSON requests;
 * results come back through WeakAnchorDataHandler into onNewVideoResult or onAllVideoResult,
 * chosen by the tab type set before each request. New-tab pages feed both the adapter and the
 * embedded player's playlist, and the player callbacks keep playingPosition, list focus and the
 * player's on-screen position in step. Delayed work runs through one Handler keyed by message
 * codes 0, 2, 3 and 4, and each scheduler removes its pending code before posting again so only
 * the latest request fires. Related videos load once per anchor and are spliced into the
 * all-videos grid when its first page arrives.
 */
package tv.fun.orange.ui.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.ScrollStateListener;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;
import tv.fun.orange.ui.special.anchor.AlphaRecyclerView;
import tv.fun.orange.ui.special.anchor.AllVideoAdapter;
import tv.fun.orange.ui.special.anchor.AnchorEnjoyHolder;
import tv.fun.orange.ui.special.anchor.AnchorGridLayoutManager;
import tv.fun.orange.ui.special.anchor.AnchorLayoutManager;
import tv.fun.orange.ui.special.anchor.AnchorNewVideoAdapter;

/**
 * Registered under the /media/anchor_play route so other screens open it by path; the activity is
 * its own listener for clicks, focus changes, player state, list clicks and selection, and the
 * new-video adapter's play and stop dispatch.
 */
@Route(path = "/media/anchor_play")
public class AnchorPlayerActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener,
        IPlayerStateListener, TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener,
        AnchorNewVideoAdapter.PlayerControlDispatch{

    //视频tab类型
    public static int newVideoType = 0;   //最新视频
    /**
     * Tab codes passed to loadVideoList and WeakAnchorDataHandler; any value other than
     * newVideoType is routed as the all-videos tab.
     */
    public static int allVideoType = 1;   //全部视频

    /**
     * Created lazily by initAllVideoList with four columns and kept across tab switches, so the
     * grid's state survives switching back.
     */
    private AnchorGridLayoutManager gridLayoutManager;
    /**
     * Single-column manager for the new-videos tab; its focus position is what playCurrentItem
     * plays and what loadMoreNewVideos compares against the end of the list.
     */
    private AnchorLayoutManager layoutManager;

    private LinearLayout infoContainer;
    /**
     * Inflated once from a ViewStub in initViews and reused as the error panel; later errors and
     * resets only toggle its visibility.
     */
    private View emptyView;
    /**
     * Visible on the new-videos tab, gone on the all-videos tab, and invisible while the player is
     * full screen.
     */
    private View recyclerTail;
    private ImageView headIcon;
    private TextView nameText, fansCountText, videoCountText, describeText, newVideoButton,
                     allVideoButton, reloadButton, focusHintText;
    private RelativeLayout focusAnchorButton, productEntryButton;
    private ImageView subscribeIcon;
    private View dividerLine;
    /**
     * One player shared by every row of the new-videos tab; it holds the playlist built from
     * newVideoList, so its play index matches adapter positions, and alignPlayerToItem moves it
     * over the current row.
     */
    private PlayerViewContainer playerContainer;
    private AlphaRecyclerView videoRecycler;
    private AllVideoAdapter allVideoAdapter;
    private AnchorNewVideoAdapter newVideoAdapter;
    /**
     * Rebuilt as an array copy of newVideoList on each new-video page.
     */
    private  SpecialMediaData mediaData;
    private TextView emptyTitleText;
    /**
     * Last state reported with a load result; WeakAnchorDataHandler writes it before dispatching
     * the result so onNewVideoResult can test it.
     */
    private LoadingBar.LoadingState loadingState;



    /**
     * One loader serves both tabs; every request swaps in a new observer and cancels any request
     * still running, so only the latest request's result is delivered.
     */
    private JsonLoader videoLoader;
    private JsonLoader relatedLoader;
    /**
     * Created on the first load and reused; its tab type is overwritten before every request.
     */
    private WeakAnchorDataHandler loadHandler;

    /**
     * When true, leaving with Back also opens the home screen before the activity finishes.
     */
    protected boolean backHome = false;
    /**
     * Overwritten from each page's totalnum; the load-more methods stop once their loaded count
     * reaches it, and onComplete uses it to detect the last video.
     */
    private int totalVideoCount = 0;       //主播视频总个数
    /**
     * Set by delayAutoPlay and cleared by every startToPlay call, so it covers exactly one play
     * attempt.
     */
    private boolean autoPlayPending;       //返回页面后即使全屏也允许开始播放
    /**
     * Set by toggleFavorite and consumed by onAnchorHasUpdate, so a favorite change made here, not
     * one made elsewhere, shows the result toast.
     */
    private boolean favoriteChanged;       //关注状态改变标志
    private boolean isFavorited = false;   //当前是否已关注

    /**
     * 1-based page of the next new-video request, derived from the list size in loadMoreNewVideos;
     * page 1 also triggers the first-row autoplay in appendNewVideos.
     */
    private int newVideoPage=1;
    private List<MediaExtend> newVideoList = new ArrayList<MediaExtend>();
    /**
     * 1-based page of the next all-videos request, derived from allVideoLoadedCount in
     * loadMoreAllVideos.
     */
    private int allVideoPage = 1;
    private List<MediaExtend> allVideoList = new ArrayList<MediaExtend>();
    /**
     * Kept apart from allVideoList.size() because appendRelatedVideos inserts placeholders and
     * related videos into that list, which would otherwise skew the page math.
     */
    private int allVideoLoadedCount = 0;   //已加载的全部视频个数(不含相关视频和占位)
    /**
     * At most four related videos, filled by loadRelatedAnchors and spliced into allVideoList by
     * appendRelatedVideos when the first all-videos page arrives.
     */
    private List<MediaExtend> relatedVideos = new ArrayList<MediaExtend>();
    private String anchorId;               //主播id
    private String anchorIconUrl;          //当前主播图标地址
    private boolean isDouyuAnchor;         //是否是斗鱼主播
    /**
     * Set to anchor_ followed by the anchor id and reported as module name and source on resume;
     * empty until onCreate sets it.
     */
    private String analyticsKey = "";

    /**
     * Main-thread dispatcher for delayed actions: 0 plays the focused row, 2 rereads the follow
     * state and shows a toast, 3 moves the player over the playing row, 4 toggles follow. Unknown
     * codes return false so the message is left to the default handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    playCurrentItem();
                    break;
                case 2:
                    refreshFavoriteState(true);
                    break;
                case 3:
                    alignPlayerToItem();
                    break;
                case 4:
                    toggleFavorite();
                    break;
                default:
                    return false;
            }

            return true;
        }
    });

    /**
     * Holds whichever decoration was added last so clearNewVideoDecor and releaseAllVideoList can
     * remove it; each init method replaces it with a new instance.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Starts true so the first onResume after onCreate does not schedule a second play;
     * onNewIntent sets it again for the same reason.
     */
    private boolean skipResumePlay = true;    //手动触发重新进入的标志
    private boolean newVideoTab = true;       //当前焦点在第一tab
    /**
     * The header is filled only from the first page after creation or an anchor change;
     * updateAnchorInfo clears it once the header is written.
     */
    private boolean detailPending = true;     //详情等待下载状态
    /**
     * Adapter index of the row the player last started; resetForNewAnchor sets it to -1 until the
     * new anchor's first page sets it to 0.
     */
    private int playingPosition = 0;          //当前正在播放的元素


    /**
     * Routes load results back to the activity through a weak reference, so a request still in
     * flight does not keep a finished activity alive; a result arriving after the activity is
     * collected is dropped.
     */
    private static class WeakAnchorDataHandler implements AnchorDataObserver.AnchorDataHandle{

        private WeakReference<AnchorPlayerActivity> activityRef;
        /**
         * Read when a result arrives, not when its request was made, so it reflects the tab of the
         * latest loadVideoList call.
         */
        private int tabType;

        public  WeakAnchorDataHandler(AnchorPlayerActivity activity, int tabType){
            activityRef = new WeakReference<AnchorPlayerActivity>(activity);
            this.tabType = tabType;
        }

        /**
         * Called before every request so the next result is routed to the matching tab's handler.
         */
        public  synchronized  void setTabType(int type){
            tabType = type;
        }

        @Override
        public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState state) {
            AnchorPlayerActivity acitvity = activityRef.get();
            if(acitvity != null) {
                acitvity.loadingState = state;
                if (tabType == newVideoType) {
                    acitvity.onNewVideoResult(url, data);
                } else {
                    acitvity.onAllVideoResult(url, data);
                }
                if (state == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    FavoriteDao.getInstance().deleteFavorite(acitvity.anchorId, acitvity.isDouyuAnchor ? "anchor_douyu":"anchor");
                }
            }
        }
    }


    /**
     * Runs on the main thread for each favorite change event. Since && binds tighter than ||, it
     * acts when the follow button has focus and toggleFavorite set favoriteChanged, or in test
     * mode alone; it then clears the flag and posts code 2 after 100 ms, and removing a pending
     * code 2 first means a burst of events yields one toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(FavoriteChangeEvent event){

        if(focusAnchorButton.hasFocus() && favoriteChanged || AppConfig.testMode){
            favoriteChanged = false;
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 100);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Republishes this page's report fields because the ClickReportInfo singleton is shared with
     * other screens. The first resume after creation or a new intent only clears skipResumePlay;
     * later resumes schedule play with autoPlayPending set, so returning to the page resumes play
     * even if the player was left full screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AnchorDetail", "onResume");
        ClickReportInfo.getInstance().setVideo("2");

        ClickReportInfo.getInstance().setModuleName(this.analyticsKey);
        ClickReportInfo.getInstance().setSourceFrom(this.analyticsKey);
        ClickReportInfo.getInstance().setLevel1(this.anchorId);

        if (this.skipResumePlay) {
            this.skipResumePlay = false;
        } else {
            delayAutoPlay(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
        Log.d("AnchorDetail", "onStop");

    }

    /**
     * Stops inline playback before leaving; with backhome set the home screen is opened and the
     * activity still finishes through super.
     */
    @Override
    public void onBackPressed() {
        Log.d("AnchorDetail", "onBackPressed");
        stopToPlay();

        if(backHome){
            AppRouter.openHomeActivity(this, true);
        }

        super.onBackPressed();

    }

    /**
     * Intent extras are read and the window background is set before super.onCreate. After
     * setContentView the order matters: initViews builds the player and the new-video list, the
     * follow state is read from the database, related videos start loading so they are ready for
     * the all-videos tab, and the first new-video page is requested.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        getWindow().setBackgroundDrawableResource(R.drawable.anchor_detail_back);
        this.anchorId = getIntent().getStringExtra("anchor_id");
        this.isDouyuAnchor = getIntent().getBooleanExtra("is_douyu", false);

        backHome = getIntent().getBooleanExtra("backhome", false) ;

        Log.i("AnchorDetail", "==onCreate==anchorId:"+anchorId + " ,mIsDouyuAnchor:"+isDouyuAnchor);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anchor_detail);

        initViews();
        refreshFavoriteState(false);
        loadRelatedAnchors();
        loadVideoList(newVideoType);
        // Built after the requests start; it is first read in onResume, which runs after onCreate.
        analyticsKey = new StringBuffer("anchor").append("_").append(anchorId).toString();

    }

    /**
     * Handles reopening the page. The same non-empty anchor id only schedules play of the focused
     * row after 500 ms. Any other id resets focus, state, lists and decorations, shows the loading
     * bar, rereads the follow state, rebuilds the new-video list and requests page 1 and related
     * videos again. skipResumePlay is set first so the onResume that follows does not schedule
     * another play.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onNewIntent(Intent intent) {
        skipResumePlay = true;
        super.onNewIntent(intent);
        stopToPlay();
        String newAnchorId = intent.getStringExtra("anchor_id");
        isDouyuAnchor = intent.getBooleanExtra("is_douyu", false);
        backHome = intent.getBooleanExtra("backhome", false) ;

        if(!TextUtils.isEmpty(newAnchorId) && newAnchorId.equals(anchorId)) {
            delayPlay();
        } else {

            this.layoutManager.resetFocusPosition();
            this.anchorId = newAnchorId;

            analyticsKey = new StringBuffer("anchor").append("_").append(anchorId).toString();

            resetForNewAnchor();

            LoadingBar.getInstance().show(this);

            refreshFavoriteState(false);
            initNewVideoList();

            loadVideoList(newVideoType);
            loadRelatedAnchors();
        }

    }

    /**
     * Reuses the empty panel as an error screen; the reload button is relabelled to exit, and its
     * click in onClick calls finish.
     */
    private void showLoadError() {

        LoadingBar.getInstance().dismiss();
        emptyView.setVisibility(View.VISIBLE);

        emptyTitleText.setText("主播数据获取异常，请检查网络状况");

        reloadButton.setText("退出");

    }

    /**
     * Looks up views, wires listeners, sets up the player with loading, stop and controller panels
     * before its init, then shows the loading bar and builds the new-videos tab.
     */
    @SuppressLint("NewApi")
    private void initViews() {

        //基本信息
        headIcon = (ImageView)findViewById(R.id.anchor_head_icon);
        nameText = (TextView)findViewById(R.id.anchor_name);

        fansCountText = (TextView)findViewById(R.id.text_num_of_fun);
        videoCountText = (TextView)findViewById(R.id.text_num_of_video);
        describeText = (TextView)findViewById(R.id.text_anchor_describe);

        newVideoButton = (TextView)findViewById(R.id.anchor_new_video_btn);
        allVideoButton = (TextView)findViewById(R.id.anchor_all_video_btn);
        newVideoButton.setOnFocusChangeListener(this);
        allVideoButton.setOnFocusChangeListener(this);

        // Tab buttons normally switch through onFocusChange; click listeners are added to them
        // only in test mode.
        if(AppConfig.testMode){
            newVideoButton.setOnClickListener(this);
            allVideoButton.setOnClickListener(this);
        }

        focusAnchorButton = (RelativeLayout)findViewById(R.id.focus_anchor_btn);
        // Hidden when either config check returns true.
        if(CustomizeConfig.isFollowHidden() || CommonConfig.isFollowEnabled())
            focusAnchorButton.setVisibility(View.GONE);

        focusAnchorButton.setOnClickListener(this);
        productEntryButton = (RelativeLayout)findViewById(R.id.product_entry_anchor_btn);
        productEntryButton.setOnClickListener(this);
        subscribeIcon = (ImageView)findViewById(R.id.subscribe_btn);
        focusHintText = (TextView)findViewById(R.id.anchor_focus_hint);

        videoRecycler = (AlphaRecyclerView)findViewById(R.id.base_recycler);
        videoRecycler.setTopEdge(getResources().getDimensionPixelOffset(R.dimen.dimen_280px));
        // When focus leaves the list upward it lands on the current tab's button; other directions
        // return null and fall back to the default focus search.
        videoRecycler.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                return direction == View.FOCUS_UP ? (newVideoTab ? newVideoButton : allVideoButton) : null;
            }
        });
        recyclerTail = findViewById(R.id.anchor_recycler_tail);

        dividerLine = findViewById(R.id.anchor_info_divide_line);

        playerContainer = (PlayerViewContainer) findViewById(R.id.player_layout);
        // Panels are added before init is called on the container.
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig());
        playerContainer.setPlayerStateListener(this);

        infoContainer = (LinearLayout)findViewById(R.id.anchor_info_container);
        // A ViewStub can be inflated only once, so this happens only here; showLoadError and
        // resetForNewAnchor only toggle the visibility of the result.
        emptyView = ((ViewStub)findViewById(R.id.hide_stub)).inflate();
        emptyView.setVisibility(View.GONE);
        emptyTitleText = (TextView)emptyView.findViewById(R.id.no_data_title);
        reloadButton = (TextView)emptyView.findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);

        LoadingBar.getInstance().show(this);

        // With newVideoList still empty here, switchVideoTab(true) also issues a page-1 request;
        // the request made later in onCreate cancels it through videoLoader.
        switchVideoTab(true);
        // clearNewVideoDecor removes the scroll listener and decoration switchVideoTab just added,
        // and initNewVideoList installs them again, leaving one of each.
        clearNewVideoDecor();
        initNewVideoList();

    }

    /**
     * Updates the report level and the buttons' selected states, then rebuilds the list for the
     * chosen tab: padding, layout manager, decoration, scroll listener and adapter. Each branch
     * first clears scroll listeners and the current decoration so they do not pile up across
     * switches. Data already loaded is reused; an empty list triggers a request for its tab.
     */
    private void switchVideoTab(boolean newTab) {

        ClickReportInfo.getInstance().setLevel2(getResources().getString(newTab ? R.string.anchor_btn_new_video : R.string.anchor_btn_all_video));
        this.newVideoTab = newTab;
        newVideoButton.setSelected(newTab);
        allVideoButton.setSelected(!newTab);

        if(newTab){

            videoRecycler.setNextFocusUpId(R.id.anchor_new_video_btn);

            recyclerTail.setVisibility(View.VISIBLE);
            clearNewVideoDecor();
            initNewVideoList();

            if(newVideoList.size() > 0) {

                newVideoAdapter.notifyDataSetChanged();
                // Play is scheduled unless the player is visible and already playing or showing an
                // ad, so switching back does not restart a running video.
                if (playerContainer == null || playerContainer.getVisibility() != View.VISIBLE || (!playerContainer.isPlaying() && !playerContainer.isAdvertising())) {
                    delayPlay();
                }

            } else
                loadVideoList(newVideoType);

        } else {

            recyclerTail.setVisibility(View.GONE);
            videoRecycler.setNextFocusUpId(R.id.anchor_all_video_btn);

            // Also stops inline playback, since the player only overlays rows of the new-videos
            // tab.
            releaseAllVideoList();
            initAllVideoList();
            // Keeps focus on the all-videos tab from jumping left onto these buttons; the left-key
            // branch in onKeyDown makes them focusable again.
            newVideoButton.setFocusable(false);
            focusAnchorButton.setFocusable(false);
            if(allVideoList.size() > 0) {
                allVideoAdapter.notifyDataSetChanged();
            } else
                loadVideoList(allVideoType);
        }

    }

    /**
     * The adapter and layout manager are created once and kept, so data and focus position survive
     * tab switches; padding, decoration, scroll listener and adapter binding are applied on every
     * call. The decoration adds the 18px dimension above each row and the 2px dimension below.
     */
    private void initNewVideoList() {

        int topPadding = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_264px);
        int bottomPad = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_120px);
        videoRecycler.setPadding(0, topPadding, 0, bottomPad);

        if (newVideoAdapter == null) {

            newVideoAdapter = new AnchorNewVideoAdapter(this);
            newVideoAdapter.setData(newVideoList);
            newVideoAdapter.setPlayerControlDispatch(this);

            newVideoAdapter.setEnjoyStatusListener(new EnjoyStatusListener() {
                @Override
                public void playComplete(final int position) {
                    Log.d("AnchorDetail", "playComplete: position " + position);
                    layoutManager.setFocusPosition(position + 1);
                    videoRecycler.smoothScrollToPosition(position + 1);
                    videoRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Focuses the next item's holder if it exists once the posted scroll
                            // has run. At the end of the list there is none.
                            RecyclerView.ViewHolder nextHolder = videoRecycler.findViewHolderForAdapterPosition(position + 1);
                            if (nextHolder != null)
                                nextHolder.itemView.requestFocus();
                        }
                    });
                }
            });

        }

        newVideoAdapter.setOnItemSelectedListener(this);
        newVideoAdapter.setOnItemClickListener(this);

        if (layoutManager == null) {

            int centerOffset = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_75px);
            layoutManager = new AnchorLayoutManager(this, 1, false, centerOffset);
        }
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, getResources().getDimensionPixelOffset(R.dimen.dimen_18px), 0, getResources().getDimensionPixelOffset(R.dimen.dimen_2px));
            }
        };

        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.i("AnchorDetail", "zhiyuan onScrollStateChanged newState:"+newState);

                // In test mode the player follows scrolling: stopped and hidden while moving, then
                // shown and started on the first fully visible row, falling back to the last fully
                // visible row and then to the first partly visible row, which is scrolled into
                // view.
                if(AppConfig.testMode){
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        playerContainer.setVisibility(View.VISIBLE);
                        int willPlayPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if(willPlayPosition == -1){
                            willPlayPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            if(willPlayPosition == -1){
                                willPlayPosition = layoutManager.findFirstVisibleItemPosition();
                                videoRecycler.smoothScrollToPosition(willPlayPosition);
                            }
                        }
                        Log.i("AnchorDetail", "willPlayPosition:"+willPlayPosition);

                        startToPlay(willPlayPosition, "enjoy");
                    } else {
                        playerContainer.stopPlayback();
                        playerContainer.setVisibility(View.GONE);
                    }
                }

                if(newState == RecyclerView.SCROLL_STATE_IDLE){

                    // Extent plus offset reaching the range means the list is at its bottom; for
                    // example extent 600, offset 1400 and range 2000 triggers the next page.
                    if(recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                            recyclerView.computeVerticalScrollRange()) {

                        Log.d("AnchorDetail", "onScrollStateChanged: toBottom");
                        if (newVideoTab)
                            loadMoreNewVideos();
                    }

                    scheduleFocusUpdate(400);   //稍后将播放器对齐到当前元素
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        videoRecycler.addItemDecoration(itemDecoration);
        videoRecycler.setAdapter(newVideoAdapter);

    }

    /**
     * Sets the grid padding, creates the adapter and the four-column grid manager once, and
     * installs a spacing decoration plus a scroll listener that manages image loading and fetches
     * more at the bottom.
     */
    private void initAllVideoList() {

        int topPadding = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_296px);
        int rightPad = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_90px);
        int bottomPad = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px);
        int leftPad = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_54px);
        // The first argument is the left padding, so the 90px value goes on the left and the 54px
        // value on the right.
        videoRecycler.setPadding(rightPad, topPadding, leftPad, bottomPad);

        if (allVideoAdapter == null) {
            allVideoAdapter = new AllVideoAdapter();
            allVideoAdapter.setData(allVideoList);
        }
        allVideoAdapter.setmOnItemSelectedListener(this);

        if(gridLayoutManager == null) {
            gridLayoutManager = new AnchorGridLayoutManager(this, 4, 1, false);

        }
        gridLayoutManager.setScrollOffset(getResources().getDimensionPixelOffset(R.dimen.dimen_480px));
        gridLayoutManager.setItemSpacing(getResources().getDimensionPixelOffset(R.dimen.dimen_20px));

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the 36px dimension to the right of each cell and the 20px dimension below
                // it, spacing columns and rows.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_36px), getResources().getDimensionPixelOffset(R.dimen.dimen_20px));
            }
        };
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.addItemDecoration(itemDecoration);
        videoRecycler.setAdapter(allVideoAdapter);
        videoRecycler.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Settling calls scheduleResume; on idle, image loading is reset 420 ms later only
                // if the list is still idle, so a new fling inside that window skips the reset.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        GlobalApplication.getInstance().getMainHandler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                                            ImageLoader.resetLoading();
                                    }
                                },
                                420
                        );
                        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                                recyclerView.computeVerticalScrollRange()) {
                            Log.d("AnchorDetail", "onScrollStateChanged: toBottom");
                            if (!newVideoTab)
                                loadMoreAllVideos();
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Removes scroll listeners, the current decoration and padding, and stops inline playback;
     * used when entering the all-videos tab and when resetting for a new anchor.
     */
    @SuppressLint("NewApi")
    private void releaseAllVideoList() {

        videoRecycler.clearOnScrollListeners();
        videoRecycler.removeItemDecoration(itemDecoration);

        videoRecycler.setPadding(0, 0, 0, 0);
        stopToPlay();
    }

    /**
     * Same removals as releaseAllVideoList without stopping playback, so the player keeps running
     * while the new-videos list is rebuilt.
     */
    private void clearNewVideoDecor() {

        videoRecycler.clearOnScrollListeners();
        videoRecycler.removeItemDecoration(itemDecoration);
        videoRecycler.setPadding(0, 0, 0, 0);

    }

    /**
     * Debounces code 3: any pending alignment is dropped and one is posted after delayTime ms, so
     * only the last of several scroll or play events moves the player.
     */
    private void scheduleFocusUpdate(int delayTime) {

        if(handler.hasMessages(3))
            handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, delayTime);
    }

    /**
     * Moves the inline player over the row at playingPosition, treated as 0 when it is -1. It acts
     * only outside full screen on the new tab, and only when that row is laid out with its Y
     * between the 250px and 350px dimensions, so a row still scrolling in leaves the player where
     * it is. Layout params are set only when the top margin differs, avoiding a needless relayout.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void alignPlayerToItem() {

        if(!isFullScreen() && playerContainer != null) {

            RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams)playerContainer.getLayoutParams();
            if (newVideoList != null && newVideoTab) {

                int firstCompleteVisibleItemPosition = playingPosition;
                if(firstCompleteVisibleItemPosition == -1)
                    firstCompleteVisibleItemPosition = 0;
                Log.i("AnchorDetail",  "firstCompleteVisibleItemPosition:" + firstCompleteVisibleItemPosition);
                View currentView = layoutManager.findViewByPosition(firstCompleteVisibleItemPosition);
                if (currentView != null) {

                    int leftPadding = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_90px);
                    int topPadding = (int)currentView.getY();
                    if(topPadding < getResources().getDimension(R.dimen.dimen_250px))
                        return;
                    if(topPadding > getResources().getDimension(R.dimen.dimen_350px))
                        return;

                    if(layoutParms.topMargin != topPadding) {

                        layoutParms.leftMargin = leftPadding;
                        layoutParms.topMargin = topPadding;

                        playerContainer.setLayoutParams(layoutParms);
                    }
                }
            }
        }
    }

    private boolean isFullScreen() {
        return playerContainer != null && playerContainer.isFullScreen();
    }

    /**
     * Returns early when already in the requested mode or when the player is not visible. Past
     * those checks only entering is handled, and only while a video is playing; the list tail is
     * hidden under the full-screen player.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setFullScreenMode(boolean enterFullScreen) {

        if((enterFullScreen && isFullScreen())||(!enterFullScreen && !isFullScreen()))
            return;

        if(playerContainer == null || playerContainer.getVisibility() != View.VISIBLE)
            return;

        if(enterFullScreen) {

            if(playerContainer != null && playerContainer.isPlaying()) {
                playerContainer.fullScreen(0, 0);
                recyclerTail.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Focuses the row's holder if it is laid out, refreshes its like status, and schedules
     * alignment of the player after 400 ms.
     */
    private void  focusItem(int position, boolean forceUpdate) {
        Log.i("AnchorDetail",  "firstCompleteVisibleItemPosition:" + position);
        AnchorEnjoyHolder customHolder = (AnchorEnjoyHolder)videoRecycler.findViewHolderForAdapterPosition(position);
        if(customHolder != null) {
            customHolder.itemView.requestFocus();
            customHolder.refreshZanStatus();
        }
        scheduleFocusUpdate(400);   //稍后将播放器对齐到当前元素
    }

    /**
     * Target of handler code 0: asks the holder at the layout manager's focus position to start
     * play; if that row is not laid out nothing happens. Any exception is caught and printed so a
     * stale delayed message cannot crash the page.
     */
    public void playCurrentItem() {

        try {
            if(newVideoAdapter != null) {
                int playPosition = this.layoutManager.getFocusPosition();

                Log.d("AnchorDetail", "start play new list" + playPosition);
                Object viewHolder = videoRecycler.findViewHolderForAdapterPosition(playPosition);
                AnchorEnjoyHolder customHolder = (AnchorEnjoyHolder) viewHolder;
                if (customHolder != null) {
                    Log.d("AnchorDetail", "play: ");
                    customHolder.startPlay();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops a pending play (code 0); the position is only logged.
     */
    public void cancelPlayMessage(int position) {
        Log.d("AnchorDetail", "stop: position " + position);
        if(handler.hasMessages(0))
            handler.removeMessages(0);
    }

    /**
     * The follow click is delayed 120 ms and debounced through code 4, so rapid presses toggle
     * once. The product entry reports click type 133 with the anchor id before opening the product
     * list with the displayed anchor name.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.focus_anchor_btn) {
            if(handler.hasMessages(4))
                handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 120);
        } else if (id == R.id.product_entry_anchor_btn) {
            ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
            clickReportInfo.setClickType("133");
            clickReportInfo.setLevel1(anchorId);
            ReportUtil.reportClick(clickReportInfo);
            AppRouter.openProductList(this, anchorId, nameText.getText().toString());
        } else if (id == R.id.reload) {
            finish();
        } else if (id == R.id.anchor_all_video_btn) {
            if(newVideoTab)
                switchVideoTab(false);
        } else if (id == R.id.anchor_new_video_btn) {
            if(!newVideoTab)
                switchVideoTab(true);
        }
    }

    /**
     * Reads the follow state from the database under both anchor type strings and updates the icon
     * and label; with resultToast the toast text reflects the state just read.
     */
    private void refreshFavoriteState(boolean resultToast){

        this.isFavorited = HandleDbManager.getInstance().isFavoritedInAny(anchorId, "anchor", "anchor_douyu");
        if(this.isFavorited){
            subscribeIcon.setVisibility(View.GONE);
            focusHintText.setText("已关注");
        } else {
            subscribeIcon.setVisibility(View.VISIBLE);
            focusHintText.setText("关注");
        }

        if(resultToast){
            if(isFavorited)
                GlobalApplication.getInstance().showToastById(R.string.un_anchor_favorited);
            else
                GlobalApplication.getInstance().showToastById(R.string.un_cancel_anchor_favorited);
        }
    }

    /**
     * Requires login, otherwise opens the account screen with type 3 and returns unchanged. It
     * checks the favorite under the type string chosen by isDouyuAnchor, tells the anchor manager
     * 1 or 0, and adds or removes the database row. The label is not changed here;
     * onAnchorHasUpdate refreshes it when a FavoriteChangeEvent arrives while favoriteChanged is
     * set.
     */
    private void toggleFavorite() {

        if(!AccountManager.getInstance().isLoggedIn()) {
            AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
            return;
        }

        this.favoriteChanged = true;
        this.isFavorited = HandleDbManager.getInstance().isFavorite(anchorId, isDouyuAnchor ? "anchor_douyu" : "anchor");

        if(isFavorited){
            GlobalAnchorDataManager.getInstance().modifyAnchor("0", this.anchorId);
            HandleDbManager.getInstance().removeFavorite(anchorId, isDouyuAnchor ? "anchor_douyu" : "anchor");
        } else{
            GlobalAnchorDataManager.getInstance().modifyAnchor("1", this.anchorId);
            HandleDbManager.getInstance().addFavorite(anchorId, isDouyuAnchor ? "anchor_douyu" : "anchor", nameText.getText().toString(), anchorIconUrl, "3");
        }
    }

    /**
     * Called through the adapter's play dispatch and, in test mode, by the scroll listener. In
     * full screen the index is started only when autoPlayPending is set; the flag is cleared
     * either way, so it applies to one call.
     */
    @SuppressLint("NewApi")
    @Override
    public void startToPlay(int position, String actionName) {

        Log.i("AnchorDetail", "startToPlay isFullScreen:" + isFullScreen());

        if(playerContainer != null){

            if(autoPlayPending || !isFullScreen()) {
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.playIndex(position);
            }
        }
        autoPlayPending = false;
    }

    /**
     * Stops and hides the inline player only outside full screen, so a full-screen video keeps
     * playing; a pending play message is dropped in both cases.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void stopToPlay() {

        Log.d("AnchorDetail", "==stopToPlay isFullScreen:" + isFullScreen());

        if(!isFullScreen()){
            if(playerContainer.getVisibility() == View.VISIBLE) {
                playerContainer.stopPlayback();
                playerContainer.setVisibility(View.INVISIBLE);
            }
        }

        cancelPlayMessage(playingPosition);
    }

    /**
     * A click on a new-videos row asks for full screen, which setFullScreenMode grants only while
     * a video is playing.
     */
    @Override
    public void onItemClick(View view, int position) {

        if(newVideoTab && !isFullScreen()) {    //只有在最新的列表处理
            setFullScreenMode(true);
        }
    }

    /**
     * Dismisses the loading bar; on an ERROR or SOLD_OUT state it shows the error panel if no
     * video is loaded yet, or a no-more toast otherwise. Items carried with the result are still
     * appended, and a null result does nothing beyond the dismiss.
     */
    private void onNewVideoResult(String url, AnchorBean data) {

        LoadingBar.getInstance().dismiss();
        Log.i("AnchorDetail", "downloadAnchorData, url:" + url + ", data:" + data);
        if(data != null){
            if(loadingState != null && (loadingState == LoadingBar.LoadingState.ERROR || loadingState == LoadingBar.LoadingState.SOLD_OUT)){
                if(newVideoList.size() == 0)
                    showLoadError();
                else
                    GlobalApplication.getInstance().showToastById(R.string.anchor_has_no_more);
            }

            if(data.getData() != null)
                appendNewVideos(data.getData());
        }

    }

    /**
     * Unlike the new tab, the loading state is not checked here; only the data is appended.
     */
    private void onAllVideoResult(String url, AnchorBean data) {

        LoadingBar.getInstance().dismiss();
        Log.i("AnchorDetail", "downloadAnchorData, url:" + url + ", data:" + data);
        if(data != null){
            if(data.getData() != null)
                appendAllVideos(data.getData());
        }
    }


    /**
     * Adds the page to the list and the loaded count at once but notifies the adapter in a posted
     * runnable. On the first page related videos are spliced in and the whole list refreshed;
     * later pages notify only the range inserted at the old size. The anchor icon is also loaded
     * from this data.
     */
    private void appendAllVideos(final AnchorBean.AnchorData data) {

        final List<MediaExtend> items = Arrays.asList(data.getItems());
        final int initSize = allVideoList.size();
        allVideoList.addAll(items);
        allVideoLoadedCount += items.size();
        totalVideoCount = data.getTotalnum();

        videoRecycler.post(new Runnable() {
            @Override
            public void run() {

                if (initSize == 0) {

                    if(relatedVideos != null) {
                        appendRelatedVideos();
                    }
                    allVideoAdapter.notifyDataSetChanged();

                } else {
                    allVideoAdapter.notifyItemRangeInserted(initSize, items.size());
                }

                anchorIconUrl = data.getIcon();
                ImageLoader.loadImagePlaceholder(AnchorPlayerActivity.this, headIcon, data.getIcon());

            }
        });
    }

    /**
     * Places related videos only when the anchor has more than four. Above twelve they go in at
     * index 12, after the first three grid rows. From five to twelve the last row is padded with
     * empty placeholders first: for 10 videos, 10 % 4 is 2, so 2 placeholders fill the row and
     * related videos start a new one. Four or fewer videos get none.
     */
    private void appendRelatedVideos() {

        if (totalVideoCount > 12) {   //视频数量超过12个，可以显示相关视频

            allVideoList.addAll(12, relatedVideos);
        } else if (totalVideoCount > 4){    //视频数量在5到12之间时，显示相关视频

            int rem = totalVideoCount % 4;
            if (rem > 0) {
                for (int i = 0; i < 4 - rem; i++) {

                    MediaExtend pd = new MediaExtend();
                    pd.setAction_template("empty");
                    allVideoList.add(pd);
                }
            }

            allVideoList.addAll(relatedVideos);
        }
    }


    /**
     * Appends the page, rebuilds mediaData and gives the player a playlist built from the whole
     * list, so play indexes match adapter positions. The header is updated from the same data.
     * Adapter notification is posted; later pages also reset the layout manager's focus position.
     * On page 1 the list takes focus after 500 ms and play of row 0 is scheduled 500 ms after
     * that.
     */
    private void appendNewVideos(final AnchorBean.AnchorData data) {

        Log.i("AnchorDetail", "refreshNewAnchor");

        final List<MediaExtend> items = Arrays.asList(data.getItems());
        final int itemSize = newVideoList.size();
        newVideoList.addAll(items);

        if(this.mediaData == null)
            this.mediaData = new SpecialMediaData();
        this.mediaData.setItems(newVideoList.toArray(new MediaExtend[newVideoList.size()]));
        playerContainer.initPlayList(new MediaList(newVideoList));
        totalVideoCount = data.getTotalnum();

        updateAnchorInfo(data);

        if(itemSize == 0) {

            videoRecycler.post(new Runnable() {
                @Override
                public void run() {
                    newVideoAdapter.notifyDataSetChanged();
                }
            });
        } else {

            videoRecycler.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.resetFocusPosition();
                    newVideoAdapter.notifyItemRangeInserted(itemSize, items.size());
                }
            });
        }

        //刷新第一页后, 自动聚焦到第一个item
        Log.i("AnchorDetail", "mNewVideoIndex:" + newVideoPage);
        if(newVideoPage == 1) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.i("AnchorDetail", "start delayplay");
                    videoRecycler.requestFocus();

                    playingPosition = 0;
                    delayPlay();
                }
            }, 500);

        }

    }

    /**
     * Debounced play: removes pending code 0 and posts it 500 ms later, so fast scrolling starts
     * only the row where focus settles.
     */
    private void delayPlay() {

        Log.i("AnchorDetail", "delayPlay");
        if(handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Same as delayPlay but also sets autoPlayPending, letting the coming startToPlay run even in
     * full screen.
     */
    private void delayAutoPlay(boolean auto) {

        Log.i("AnchorDetail", "delayPlay");
        if(handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        autoPlayPending = auto;
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Runs on the main thread. The icon and total count update on every page, while name, tags,
     * product entry, focus links, counts and background are applied only while detailPending is
     * true, once per anchor.
     */
    private void updateAnchorInfo(final AnchorBean.AnchorData data) {

        Log.i("AnchorDetail", "resetAnchorDetail");

        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                anchorIconUrl = data.getIcon();
                ImageLoader.loadImagePlaceholder(AnchorPlayerActivity.this, headIcon, data.getIcon());

                totalVideoCount = data.getTotalnum();
                if(AnchorPlayerActivity.this.detailPending) {

                    nameText.setText(data.getName());

                    String[] tags = data.getTags();
                    if (tags != null && tags.length > 0) {

                        StringBuilder dbb = new StringBuilder();
                        for (String tag : tags) {
                            // Tags are joined with two spaces each, trailing spaces included.
                            dbb.append(tag).append("  ");
                        }

                        describeText.setVisibility(View.VISIBLE);
                        describeText.setText(dbb.toString());
                    } else {

                        // Without tags the divider is hidden and an empty description stays
                        // visible to keep the layout.
                        dividerLine.setVisibility(View.GONE);
                        describeText.setText("");
                        describeText.setVisibility(View.VISIBLE);
                    }

                    //主播橱窗入口
                    if(data.getCommodity_enable() == 1) {
                        // With the entry shown, right from follow and left from the new tab both
                        // lead to it; in the other branch the two buttons link directly so focus
                        // skips the hidden entry.
                        productEntryButton.setVisibility(View.VISIBLE);
                        if(focusAnchorButton != null && focusAnchorButton.getVisibility() == View.VISIBLE)
                            focusAnchorButton.setNextFocusRightId(R.id.product_entry_anchor_btn);
                        newVideoButton.setNextFocusLeftId(R.id.product_entry_anchor_btn);
                    }else {
                        productEntryButton.setVisibility(View.GONE);
                        focusAnchorButton.setNextFocusRightId(R.id.anchor_new_video_btn);
                        newVideoButton.setNextFocusLeftId(R.id.focus_anchor_btn);
                    }

                    // The subscriber count is shown through formatCount; the video count is shown
                    // as a plain number.
                    String subscribeNumText = formatCount((long)data.getSubscribe_num());
                    fansCountText.setText(subscribeNumText);
                    String totalVideoText = "" + data.getTotalnum();
                    videoCountText.setText(totalVideoText);

                    if(infoContainer.getVisibility() == View.GONE)
                        infoContainer.setVisibility(View.VISIBLE);

                    if(!TextUtils.isEmpty(data.getBg_img_spec()))
                        applyBlurBackground(data.getBg_img_spec());

                    AnchorPlayerActivity.this.detailPending = false;
                }
            }
        });

    }

    /**
     * Formats counts for display: below 10,000 as is, below 100,000,000 in 万 units with one
     * decimal, above that in 亿 units. For 123456, 123456 / 10000 = 12.3456 prints as 12.3万.
     * Negative input returns null.
     */
    public static String formatCount(long num) {

        String str = null;
        if (num >= 0) {
            if (num < 10000) {
                str = String.valueOf(num);
            } else if (num < 100000000) {
                str = String.format("%.1f万", num * 1.0f / 10000);
            } else {
                str = String.format("%.1f亿", num * 1.0f / 100000000);
            }
        }
        return str;
    }


    /**
     * Clears lists, pages, counts and tab state, makes the buttons focusable and reselects the new
     * tab, notifies the bound adapter of the emptied data, removes decorations and listeners,
     * stops inline playback and hides the header until the new anchor's first page arrives.
     */
    private void resetForNewAnchor(){

        emptyView.setVisibility(View.GONE);
        allVideoList.clear();
        relatedVideos.clear();
        newVideoList.clear();
        newVideoTab = true;
        detailPending = true;
        newVideoButton.setFocusable(true);
        allVideoButton.setFocusable(true);
        focusAnchorButton .setFocusable(true);
        newVideoButton.setSelected(true);
        allVideoButton.setSelected(false);
        totalVideoCount = 0;
        playingPosition = -1;
        allVideoPage = 1;
        allVideoLoadedCount = 0;
        newVideoPage=1;
        // Follows the clears so the bound adapter drops its rows before any new data arrives.
        videoRecycler.getAdapter().notifyDataSetChanged();
        clearNewVideoDecor();
        releaseAllVideoList();
        infoContainer.setVisibility(View.GONE);
    }

    /**
     * Without an anchor id it shows the error panel. Otherwise it builds the tab's URL with 64
     * items per page from one of two URL sets chosen by isDouyuAnchor, points the shared handler
     * at the tab, and loads through videoLoader with a fresh observer.
     */
    private void loadVideoList(int tabType) {

        Log.i("AnchorDetail", "getVideoList");
        if(TextUtils.isEmpty(this.anchorId)) {
            LoadingBar.getInstance().dismiss();
            showLoadError();

        }else {
            String url = null;
            if (tabType == newVideoType) {
                // Page size 64 matches the page math in loadMoreNewVideos and loadMoreAllVideos.
                url = MediaConstant.withPageParams(isDouyuAnchor ? ApiUrls.getDouyuAnchorVideoNewUrl(anchorId) : ApiUrls.getAnchorVideoNewUrl(anchorId), newVideoPage, 64);

            } else {
                url = MediaConstant.withPageParams(isDouyuAnchor ? ApiUrls.getDouyuAnchorVideoVvUrl(anchorId) : ApiUrls.getAnchorVideoVvUrl(anchorId), allVideoPage, 64);
            }

            if (loadHandler == null) {

                // Created with newVideoType, but setTabType below sets the real tab before every
                // request.
                loadHandler = new WeakAnchorDataHandler(this, newVideoType);
            }

            loadHandler.setTabType(tabType);
            Log.i("AnchorDetail", "loadAnchorJson");

            AnchorDataObserver observer = new AnchorDataObserver(url, loadHandler);

            if (videoLoader == null)
                videoLoader = new JsonLoader(observer);
            else {

                // A request still in flight is cancelled first, so its response cannot land under
                // the tab type set just above.
                if (videoLoader.isLoading())
                    videoLoader.cancel();

                videoLoader.setObserver(observer);
            }

            videoLoader.loadUrl(url);
        }
    }


    /**
     * Loads related videos for the current anchor, reusing one loader and cancelling a running
     * request. The observer reads anchorId and isDouyuAnchor when the result arrives, not when the
     * request started.
     */
    private void loadRelatedAnchors() {

        Log.d("AnchorDetail", "loadRelativeAnchor: start");
        if(relatedLoader == null){

            relatedLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {

                    Log.i("AnchorDetail", "loadRelativeAnchor OnLoadResult, url:"+url + ", mAnchorId:" + anchorId);
                    // A response whose URL differs from the current anchor's related URL is left
                    // over from before an anchor change; it returns true without using the data.
                    if (!url.equals(isDouyuAnchor ? ApiUrls.getDouyuAnchorRelateUrl(anchorId) : ApiUrls.getAnchorRelateUrl(anchorId))) {
                        Log.d("AnchorDetail", "!url.equals(HttpUrl.getRelativeAnchorUrl(mAnchorId)): return");
                        return true;
                    }

                    if (TextUtils.isEmpty(jsonStr)) {
                        Log.e("AnchorDetail", "loadRelativeAnchor OnLoadResult,jsonStr:"+jsonStr);
                        return false;
                    }

                    RelateVideoBean data = null;
                    try {
                        data = JSON.parseObject(jsonStr, RelateVideoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A parsed body with retCode 200 and at least one item is required; otherwise
                    // false is returned to the loader.
                    if (data == null || !("200".equalsIgnoreCase(data.getRetCode())) || data.getData() == null || data.getData().size() == 0) {

                        Log.e("AnchorDetail", "loadRelativeAnchor OnLoadResult, data is invalid");
                        return false;
                    }

                    // Results arriving while the activity finishes are accepted but not stored.
                    if (AnchorPlayerActivity.this.isFinishing()) {
                        return true;
                    }


                    // Keeps at most the first four items, which fill one grid row.
                    if(data.getData() != null && data.getData().size() >= 4) {
                        for(int i=0;i<4;i++){
                            relatedVideos.add(data.getData().get(i));
                        }
                    } else if(data.getData() != null) {
                         relatedVideos.addAll(data.getData());
                    }

                    return true;
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public void OnLoadEnd(StateCode code) {

                }
            });
        } else {

            if(relatedLoader.isLoading()) {
                relatedLoader.cancel();
            }

        }

        relatedLoader.loadUrl(isDouyuAnchor ? ApiUrls.getDouyuAnchorRelateUrl(anchorId) : ApiUrls.getAnchorRelateUrl(anchorId));
    }


    /**
     * Tabs switch on focus alone, so moving across the buttons with the remote changes the list;
     * the tab check keeps a refocus of the current tab from rebuilding it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(v.getId() == R.id.anchor_new_video_btn){
            if(hasFocus && !newVideoTab){
                switchVideoTab(true);
            }
        } else if(v.getId() == R.id.anchor_all_video_btn){
            if(hasFocus && newVideoTab){
                switchVideoTab(false);
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * In test mode, keys outside full screen go straight to default handling and any key in full
     * screen first exits it. Back away from a tab button jumps to that button; on the new tab it
     * also scrolls to row 0 and plays it if another row was playing. Up and down are swallowed
     * during a full-screen ad; on the inline new tab they stop play and schedule the next row.
     * Down from the new-tab button focuses the first visible row's like control.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(AppConfig.testMode){

            if (!playerContainer.isFullScreen()) {
                return super.onKeyDown(keyCode, event);
            } else {
                playerContainer.unFullScreen(0, 0);
            }
        }

        boolean handled = false;
        int key = event.getKeyCode();

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if(newVideoTab) {

                if (!newVideoButton.isFocused()) {
                    newVideoButton.requestFocus();

                    if (playingPosition != 0) {
                        stopToPlay();

                        layoutManager.scrollToPositionWithOffset(0, 0);
                        playingPosition = 0;
                        delayPlay();
                    }
                    return true;
                }

            } else {
                if(!allVideoButton.isFocused()) {
                    allVideoButton.requestFocus();

                    gridLayoutManager.scrollToPositionWithOffset(0, 0);
                    return true;
                }
            }

        }

        if (key == KeyEvent.KEYCODE_DPAD_DOWN || key == KeyEvent.KEYCODE_DPAD_UP) {


            if(playerContainer.isAdvertising() && playerContainer.isFullScreen()) {
                return true;
            }

            if (newVideoTab && playerContainer != null && !playerContainer.isFullScreen()) {

                Log.e("AnchorDetail", "focus check curent focusplayer focus "+playerContainer.hasFocus() + "recyclerview focus"+ videoRecycler.hasFocus());
                if (videoRecycler.hasFocus()) {

                    // At the last loaded row going down, or row 0 going up, play is left as is and
                    // false hands the key to the default handling.
                    if(key == KeyEvent.KEYCODE_DPAD_DOWN && playingPosition == newVideoList.size() - 1 || key == KeyEvent.KEYCODE_DPAD_UP && playingPosition == 0) {
                        return false;
                    }

                    stopToPlay();
                    if(videoRecycler.hasFocus())
                       delayPlay();
                }
                return false;

            } else {

                if (key == KeyEvent.KEYCODE_DPAD_DOWN) {

                    if (newVideoTab && newVideoButton.isFocused()) {

                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItem != -1) {

                            layoutManager.resetFocusPosition();
                            AnchorEnjoyHolder customHolder = (AnchorEnjoyHolder)videoRecycler.findViewHolderForAdapterPosition(firstVisibleItem);
                            // Calls requestZanFocus on the first visible row's holder.
                            customHolder.requestZanFocus();

                            return true;
                        }
                    }
                }
            }
        }

        // Left from the all-videos button restores focusability that switchVideoTab removed and
        // returns to the new-videos button, which switches the tab through onFocusChange.
        if (key == KeyEvent.KEYCODE_DPAD_LEFT && allVideoButton.isFocused()) {

            if(productEntryButton.getVisibility() == View.VISIBLE)
                productEntryButton.setFocusable(true);
            focusAnchorButton.setFocusable(true);

            newVideoButton.setFocusable(true);
            newVideoButton.requestFocus();
            handled = true;
        } else {

            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Prefetches as selection nears the end: within two rows of the adapter's end on the new tab,
     * within four items, one grid row, on the all tab.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onItemSelected(View view, int newPosition) {

        if(newVideoTab){
            if(newPosition >= newVideoAdapter.getItemCount() - 2)
                loadMoreNewVideos();
        } else if(allVideoList != null) {
            if (newPosition >= allVideoList.size() - 4)
                loadMoreAllVideos();
        }

    }

    /**
     * The page comes from allVideoLoadedCount, which excludes placeholders and related videos:
     * after 64 loaded videos, 64 / 64 + 1 gives page 2. Nothing loads once the count reaches
     * totalVideoCount.
     */
    private void loadMoreAllVideos() {
        if(totalVideoCount > allVideoLoadedCount) {
            allVideoPage = allVideoLoadedCount / 64 + 1;
            loadVideoList(allVideoType);
        }
    }

    /**
     * Requests the next page only while fewer than totalVideoCount rows are shown and either the
     * focus position or the player's index is within two rows of the end. The page comes from the
     * list size: 128 loaded gives 128 / 64 + 1 = 3. A second call while that request runs restarts
     * the same page, since videoLoader cancels the running request.
     */
    private void loadMoreNewVideos() {

        Log.i("AnchorDetail", "changePageIndexAndLoadMore");
        int focusPosition = layoutManager.getFocusPosition();
        if(newVideoAdapter.getItemCount() < totalVideoCount && newVideoList != null && (focusPosition >= newVideoAdapter.getItemCount() - 2 ||  playerContainer.getPlayIndex() >= newVideoAdapter.getItemCount() - 2)) {

            if(totalVideoCount > newVideoList.size()) {

                newVideoPage = newVideoList.size() / 64 + 1;
                loadVideoList(newVideoType);
            }

        }

    }

    @Override
    public void onItemLostSelected(View view, int lostPosition) {

    }

    /**
     * Requests the background at screen size, or at 80% of each side when
     * NetworkUtils.shouldScaleImage() is true; a 1920x1080 screen then asks for 1536x864.
     */
    private void applyBlurBackground(String imageUrl) {

        if(!TextUtils.isEmpty(imageUrl)) {

            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();

            String targetUrl = null;
            if(NetworkUtils.shouldScaleImage()) {
                targetUrl = ImageLoader.appendSizeParams(imageUrl, (int)(screenWidth * 0.8f), (int)(screenHeight * 0.8f));
            } else
                targetUrl = ImageLoader.appendSizeParams(imageUrl, screenWidth, screenHeight);

            ImageLoader.loadBackgroundImage(this, this.getWindow(), targetUrl);
        }
    }

    /**
     * Keeps the list in step when the player moves to another index on its own, such as after a
     * completed video: focus moves to that row if the list had focus, and the row is scrolled to
     * the top. playingPosition is then updated, the player realigned outside full screen, and the
     * next page fetched when play reaches the last two rows.
     */
    @Override
    public void onLoadStart(PlayInfo playInfo) {

        int currentPlayIndex = playerContainer.getPlayIndex();
        Log.i("AnchorDetail", "playerToPlay, mediaId:" + playInfo.getMediaId() + ", currentPlayIndex:" + currentPlayIndex + ", playingIndex:" + playingPosition);

        if(currentPlayIndex != playingPosition) {

            RecyclerView.ViewHolder holderNew = videoRecycler.findViewHolderForAdapterPosition(currentPlayIndex);
            if (layoutManager.getFocusPosition() != currentPlayIndex) {

                if(videoRecycler.hasFocus() && holderNew != null && !holderNew.itemView.hasFocus())
                     holderNew.itemView.requestFocus();

                layoutManager.scrollToPositionWithOffset(currentPlayIndex, 0);
            }
        }

        playingPosition = currentPlayIndex;
        if(!isFullScreen()) {
            scheduleFocusUpdate(400);   //稍后将播放器对齐到当前元素
        }

        if(playingPosition >= newVideoAdapter.getItemCount() - 2){

            if(newVideoList.size() < totalVideoCount)
                loadMoreNewVideos();
        }

    }

    @Override
    public void onSetPlayDataSource(FunDataSource info) {

    }

    /**
     * Returns false, leaving every info code to the player's own handling.
     */
    @Override
    public boolean onInfo(PlayInfo playInfo, int code, Object extra) {

        return false;
    }

    @Override
    public void onFirstFrame() {

    }

    /**
     * Pauses a prepared video when the inherited mPauseByPeak flag is set, but lets an ad keep
     * playing.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {

        if (!playerContainer.isAdvertising() && mPauseByPeak) {
            playerContainer.pause();
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    /**
     * INTERRUPT ends play only when every video is loaded and the last one finished. Otherwise
     * play continues to the next index and a load of more videos is tried first, so the playlist
     * can grow before it runs out.
     */
    @Override
    public IPlayerStateListener.CompleteAction onComplete() {

        CompleteAction action = IPlayerStateListener.CompleteAction.CONTINUE;
        if(totalVideoCount == newVideoList.size() && playingPosition == totalVideoCount - 1)
            action = IPlayerStateListener.CompleteAction.INTERRUPT;
        else
            loadMoreNewVideos();

        return action;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int errorType, int errorCode, String errorMsg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        // Returns false, so the page takes no action of its own for missing authority.
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean autoChange, String switchedClarity, boolean switchVip) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int orientation, int episode, Episode ie, boolean stayCurrent) {

    }

    /**
     * On any window mode change, refocuses the playing row, which also schedules the player's
     * realignment after 400 ms, and shows the list tail that entering full screen hid.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {

        focusItem(playingPosition, true);

        recyclerTail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int firstShowEpisode, int showEpisode) {

    }

    @Override
    public void onEpisodeLoaded() {

    }
}
