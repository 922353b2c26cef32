/*
 * Runs a TV screen that plays a topic's video list in a small player window beside a scrollable
 * play list, with anchor, like, share and home controls around it. Data comes either from the
 * launching intent's list_data (the home path) or from loadData through JsonLoader;
 * SpecialDataCallback2 hands each response to onSpecialDataLoaded, which feeds applySpecialData
 * and then showSpecialPlayer on the main thread. The player container reports back through the
 * IPlayerStateListener callbacks, and onLoadStart keeps playingIndex, the list selection and the
 * anchor panel in step with the item about to play. Later pages are appended when the list scrolls
 * to its end or when onComplete asks canLoadMore, while PlayerHandler refreshes the rows' playing
 * icons every 128 ms during playback. The static paused flag and playingMediaId are shared with
 * PlayItemViewHolder so each row can draw its own playing or paused state.
 */
package tv.fun.orange.ui.special;

import tv.fun.orange.common.utils.NetworkUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.event.AdItemBindEvent;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.utils.CommonResUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.ListPlayerBaseActivity;
import tv.fun.orange.ui.dialog.FloatingWindow;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/media/special_player")
public class SpecialPlayerActivity extends ListPlayerBaseActivity implements ISceneListener, IPlayerStateListener, LoadingBar.LoadingDataObserver, FloatingWindow.FloatingStatusListener {
    private static final String TAG = "SpecialPlayerActivity";
    /**
     * Build flavor that alone creates sceneManager and xiriHelper in onCreate; onResume and
     * onPause call into sceneManager only when AppConfig.flavor equals this value.
     */
    private static final String FLAVOR_ANHUIYIDONG = "anhuiyidong_orange";

    /**
     * PlayerHandler re-sends this message to itself every 128 ms to refresh the playing icons in
     * the list. startPlayback, item clicks and PlayNextEvent start the loop, and stopPlayback
     * removes it.
     */
    private static final int MSG_LOOP_PROGRESS = 1000;
    /**
     * PlayerHandler answers this message by calling showFloatingWindow.
     */
    private static final int MSG_SHOW_FLOATING = 1101;
    /**
     * Media id of the item currently loaded, set in showSpecialPlayer and onLoadStart. It is
     * static so the static PlayItemViewHolder can compare its own id against it in isPlaying
     * without holding a reference to the activity.
     */
    private static volatile String playingMediaId = null;
    private static long autoHideDelay = 1000;

    /**
     * URL of the last topic taken from an intent. onNewIntent reloads only when a new url differs
     * from it, while url itself moves on as loadNextPage rewrites its page parameters.
     */
    private String lastUrl;

    // 专题信息
    public String anchorIconUrl;
    /**
     * Anchor name of the playing item, refreshed in refreshAnchorInfo and passed with
     * anchorIconUrl and anchorId to GlobalAnchorDataManager when following or unfollowing.
     */
    public String anchorNameText;
    /**
     * Current request URL. loadNextPage rewrites its page parameters, so it names the page last
     * asked for, and onSpecialDataLoaded ignores any response whose URL no longer equals it.
     */
    private String url;
    /**
     * Set to "1" in onCreate and passed as the play type to ClickReportInfo in onResume.
     */
    private String reportFrom;
    /**
     * Topic id from the intent; onResume passes it to ClickReportInfo as the card type and it
     * forms the report page id on the topic path.
     */
    private String topicId;
    /**
     * When true, requests run in tag mode, page 1 gets tagMedia placed in front of its items, and
     * the header shows tagName instead of the topic name.
     */
    private boolean isTagTopic;
    private String tagName;
    private MediaExtend tagMedia;
    /**
     * Items shown and played. Indexes into its items array are shared by the adapter, the player's
     * MediaList, playingIndex and pendingIndex, so the adapter and the player list are rebuilt
     * from the same array whenever it changes.
     */
    private SpecialMediaData specialData;

    // 来源其他页面启动
    private boolean isFromHome = false;
    /**
     * Position in listData of the item the caller wants played first; the home path in onCreate
     * moves that item to the front and resets this to 0.
     */
    private int startIndex;
    /**
     * Passed as playPosition to showSpecialPlayer, which stores it in defaultIndex.
     */
    private int startPosition;
    /**
     * Items handed over by the launching screen on the home path; turned into specialData without
     * any network request.
     */
    private ArrayList<MediaExtend> listData;

    /**
     * Read only on Jsyx builds. When true, the subscribe, share, home and like controls are
     * hidden, the anchor name is cut short, and onDestroy starts the return service with
     * jsyxYhParams.
     */
    private boolean isJsyxYh = false;
    private String jsyxYhParams = null;

    private PlayListAdapter playListAdapter;
    private LinearLayout functionLayout;
    private RelativeLayout shareLayout;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private Button subscribeButton;
    private RelativeLayout homeLayout;
    private RelativeLayout homeNormalLayout;
    private TextView homeText;
    private ImageView homeIcon;
    private ImageView homeLayImage;
    private RelativeLayout titleIconLayout;
    private TextView specialNameView;
    private TextView specialAwordView;
    private RelativeLayout zanLayout;
    private ImageView zanIcon;
    private TextView zanNameView;
    private View listBottomShadow;
    private MiddleRecyclerView playListView;
    /**
     * True when the selected row sits near the screen bottom at position 4 or later, or when a tag
     * topic's first page holds at most four items; refreshBottomShadow hides the list shadow while
     * it holds.
     */
    private volatile boolean itemNearBottom;
    private TvLinearLayoutManager playListLayoutManager;
    /**
     * Item last handed to onPlayerToPlayHook by onLoadStart, kept so an ActionInfo event can run
     * the hook again. onComplete and onPlayError clear it together with pendingIndex.
     */
    private volatile MediaExtend pendingMedia = null;
    /**
     * Index paired with pendingMedia; -1 means there is no pending item and the ActionInfo handler
     * does nothing.
     */
    private volatile int pendingIndex = -1;
    /** Activity data waiting for the play to start; only ever cleared here. */
    private volatile MediaExtend pendingActivityData = null;

    /**
     * Checked by showCommodity: ANCHOR_SOLD_OUT or VIDEO_SOLD_OUT show a no-resource page whose
     * button finishes the activity, and any other value shows a reload page.
     */
    private LoadingBar.LoadingState loadingState;
    /**
     * Inflated from its ViewStub on the first showCommodity call; after that it is only shown or
     * hidden.
     */
    private View noDataView;
    private ImageView noDataIcon;
    private TextView reloadButton;
    private TextView noDataTitle;

    /**
     * The user's pause choice, set by clicking the row that is playing. It is static so
     * PlayItemViewHolder.isPause can read it; onPrepared pauses newly prepared media while it is
     * true, and onLoadStart clears it when the player moves to another index.
     */
    private static boolean paused = false;

    /**
     * Created on the first request and reused. Before each new request a load still running is
     * cancelled and the observer swapped, so only the latest URL's response reaches dataHandler.
     */
    private JsonLoader jsonLoader;
    /**
     * Must exist before loadData runs, since every SpecialDataObserver is built with it.
     */
    private SpecialDataCallback2 dataHandler = null;

    /**
     * Whether the current anchor is followed, read from HandleDbManager in refreshAnchorInfo. The
     * subscribe button passes it to toggleFavorite, which flips it only when the manager reports
     * success.
     */
    private boolean isFavorite = false;
    /**
     * Whether the current media is liked; refreshZanAndFav reads it from HandleDbManager and
     * toggleZan flips it after writing the change.
     */
    private boolean isZaned = false;
    /**
     * Set on the UI thread by onNoAuthority; while true onStart does not restart playback. Item
     * clicks, PayEndEvent and PlayNextEvent clear it.
     */
    protected boolean noAuthority = false;
    private long lastPlayTime = 0;
    /**
     * True once playback in the small window has been started. startPlayback returns early while
     * it is set, and stopPlayback clears it, so onStart after onStop can start again.
     */
    private boolean pipPlaying = false;
    /**
     * Anchor id of the playing item as a string; refreshAnchorInfo hides the anchor panel when it
     * is empty.
     */
    private String anchorId = "";
    /**
     * Page id for reports: "focus_" plus the first media id on the home path, otherwise "vtopic_"
     * or "tagtopic_" plus topicId. onResume pushes it into ClickReportInfo as module name and
     * source.
     */
    private String reportPageId = "";

    /**
     * Set from the first page's data in applySpecialData before showSpecialPlayer passes it to
     * updateHeaderBackground.
     */
    private String bgImgUrl; // 专题默认头背景
    /**
     * showSpecialPlayer stores its type argument here, and every caller in this class passes "1".
     */
    private String layoutType = "1"; //是否有展示背景，1有展示背景
    /**
     * Index into specialData's items of the item the player is on; -1 before the first play.
     * startPlayback turns -1 into 0, and onLoadStart replaces it with the player's own index.
     */
    private volatile int playingIndex = -1;
    private int defaultIndex = 0;
    /**
     * Counts failed loads of pages after the first; once it reaches 3, canLoadMore and
     * loadNextPage stop asking for more pages.
     */
    private int retryCount = 0;
    /**
     * Set by canLoadMore when playback reached the end of the loaded items. Whether the next page
     * arrives or fails, playNext is called once and the flag cleared.
     */
    private boolean pendingPlayNext = false;
    /**
     * Last page number whose items have been appended. loadNextPage sends a request only while it
     * equals the page number in url, so a request already in flight blocks another one.
     */
    private int pageIndex = 1;
    /**
     * Feed ads gathered across pages; applySpecialData inserts them into each page and
     * onAdItemBindEvent looks them up by id for show reports.
     */
    private List<AdItemBean> adItems;

    /**
     * Created only for the FLAVOR_ANHUIYIDONG flavor in onCreate.
     */
    private com.iflytek.xiri.scene.a sceneManager;
    /**
     * Created only for the FLAVOR_ANHUIYIDONG flavor in onCreate.
     */
    private com.iflytek.xiri.a xiriHelper;

    /**
     * Which of the two home views is showing: true for homeNormalLayout, false for homeLayImage.
     * The out animation's end listener flips it.
     */
    private volatile boolean homeShowingNormal = true;

    /**
     * Hides the shadow under the list when the selected row is near the bottom or the player is
     * full screen and shows it otherwise; called after each full-screen change and each selection
     * move.
     */
    public void refreshBottomShadow(){
        listBottomShadow.setVisibility((itemNearBottom || playerContainer.isFullScreen()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 开启焦点动画
     */
    @SuppressLint("ResourceType")
    private void scheduleHomeAnimation() {
        // The two animators are built once and then only retargeted on each swap.
        if (homeLayAnimatorOut == null) {
            homeLayAnimatorOut = CommonResUtils.createOutAnimator(this);
        }
        if (homeLayAnimatorIn == null) {
            homeLayAnimatorIn = CommonResUtils.createInAnimator(this);
        }
        // Removing first leaves a single pending swap, so repeated calls from focus changes,
        // onResume or refreshAnchorInfo restart the 5 second countdown instead of stacking several
        // runs.
        if (handler != null) {
            handler.removeCallbacks(homeAnimateRunnable);
            handler.postDelayed(homeAnimateRunnable, 5000);
        }
    }

    /**
     * Swaps the two home views: the out animator hides the visible one, its end listener swaps
     * visibility and starts the in animator, and the run schedules itself again 5 seconds later.
     * Home gaining focus, onPause and an anchor-less item remove it.
     */
    private Runnable homeAnimateRunnable = new Runnable() {
        @RequiresApi(api = 11)
        @Override
        public void run() {
            if (homeLayAnimatorOut == null || homeLayAnimatorIn == null) {
                return;
            }
            if (homeShowingNormal) {
                homeLayAnimatorOut.setTarget(homeNormalLayout);
                homeLayAnimatorIn.setTarget(homeLayImage);
            } else {
                homeLayAnimatorOut.setTarget(homeLayImage);
                homeLayAnimatorIn.setTarget(homeNormalLayout);
            }
            // The listener removes itself when the animation ends, so the next run, which adds a
            // fresh one to the same reused animator, does not fire two swaps.
            homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeAllListeners();
                    if (homeShowingNormal) {
                        homeShowingNormal = false;
                        homeLayImage.setVisibility(View.VISIBLE);
                        homeNormalLayout.setVisibility(View.GONE);
                    } else {
                        homeShowingNormal = true;
                        homeLayImage.setVisibility(View.GONE);
                        homeNormalLayout.setVisibility(View.VISIBLE);
                    }
                    homeLayAnimatorIn.start();
                }
            });
            homeLayAnimatorOut.start();
            // Scheduling here keeps the cycle running without any other caller.
            scheduleHomeAnimation();
        }
    };

    /**
     * Returns the voice scene description as JSON: this activity's scene name with command keys
     * key1, key2 and key3 and their phrases. onExecute matches the same scene name and keys.
     */
    @Override
    public String onQuery() {
        Log.d("iflytekSpecialActivity", "onQuery: ");
        String result = "{\"_scene\": \"tv.fun.orange.ui.special.SpecialPlayerActivity\"," +
                "\"_commands\": {" +
                "\"key1\": [ \"全屏\", \"全屏播放\"]," +
                "\"key2\": [  \"关注\"]," +
                "\"key3\": [  \"取消关注\"]" +
                "}," +
                "\"_fuzzy_words\": {\"name\": \"关注全屏指令\"}" +
                "}";
        return result;
    }

    /**
     * Acts only when the intent's _scene equals this class name and a _command is present. key1
     * broadcasts the full-screen action, key2 calls toggleFavorite(false) to follow the anchor,
     * and key3 calls toggleFavorite(true) to unfollow.
     */
    @Override
    public void onExecute(Intent intent) {

        Log.d("iflytekSpecialActivity", "onExecute: " + intent.toURI());

        xiriHelper.a(intent);

        if (intent.hasExtra("_scene") && intent
                .getStringExtra("_scene").equals(
                        "tv.fun.orange.ui.special.SpecialPlayerActivity") && intent
                .hasExtra("_command")) {
            String cmd = intent.getStringExtra("_command");
            if ("key1".equals(cmd)) {
                //全屏
                Intent fullScreen = new Intent("tv.fun.player.FullScreen");
                GlobalApplication.getApplication().sendBroadcast(fullScreen);
                xiriHelper.a("全屏", 2);
            } else if ("key2".equals(cmd)) {
                //关注
                toggleFavorite(false);
                xiriHelper.a("关注", 2);

            } else if ("key3".equals(cmd)) {
                //取消关注
                toggleFavorite(true);
                xiriHelper.a("取消关注", 2);
            }
        }
    }

    /**
     * Reads the launch extras, wires each view and listener, then takes one of two data paths: the
     * home path builds specialData from list_data and applies it on a background task, while the
     * topic path calls loadData. It finishes at once when neither a url nor the home flag is
     * given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pause flag is static, so a value left by an earlier instance is cleared here.
        SpecialPlayerActivity.setPaused(false);
        setContentView(R.layout.special_play_activity);
        // PlayerHandler holds the activity weakly, so queued progress messages do not keep a
        // finished activity alive.
        handler = new PlayerHandler(this);
        reportFrom = "1";

        Intent intent = getIntent();
        if (intent != null) {
            isFromHome = intent.getBooleanExtra("is_from_home", false);
            if (CustomizeConfig.isJsyxBuild()) {
                isJsyxYh = intent.getBooleanExtra("is_jsyx_yh", false);
                jsyxYhParams = intent.getStringExtra("jsyx_yh_params");
                Log.i(TAG, "jsyx:" + isJsyxYh + ",mJsyxYhBackParam:" + jsyxYhParams);
            }
            startIndex = intent.getIntExtra("index", 0);
            startPosition = intent.getIntExtra("position", 0);
            listData = intent.getParcelableArrayListExtra("list_data");
            url = intent.getStringExtra("url");
            // lastUrl keeps the launch url so onNewIntent can tell a new topic from a repeat.
            lastUrl = url;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        floationFixFocusView = findViewById(R.id.detail_play_focus);
        functionLayout = (LinearLayout) findViewById(R.id.ll_functionLayout);
        // Clicking the focus area over the small player: if playback already runs it resumes when
        // needed, clears the pause flag and goes full screen; otherwise it starts playing.
        floationFixFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "specialPlayFocus onClick");
                if (pipPlaying) {
                    if (!playerContainer.isPlaying()) {
                        playerContainer.start();
                    }
                    SpecialPlayerActivity.setPaused(false);

                    playerContainer.fullScreen(0, 0);
                    refreshBottomShadow();
                } else {
                    startPlayback();
                }
            }
        });

        playerContainer = (PlayerViewContainer) findViewById(R.id.video_player_layout);
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));

        playerContainer.init(new PlayerConfig().setPageType("home").setListLoopMode(true).enableMiniProgress());
        // This activity receives the player's callbacks such as onLoadStart, onPrepared,
        // onComplete and onPlayError.
        playerContainer.setPlayerStateListener(this);

        anchorTextView = (TextView) findViewById(R.id.detail_video_title);
        detailAnchorLayout = (RelativeLayout) findViewById(R.id.anchor);

        listBottomShadow = findViewById(tv.fun.orange.R.id.list_bottom_shadow);

        zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
        zanIcon = (ImageView) findViewById(R.id.zan_icon);
        zanNameView = (TextView) findViewById(R.id.zan_name);
        // toggleZan receives the current like state and flips it.
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(isZaned);
            }
        });

        // Focus always shows the focused icon; without focus the icon shows liked or not liked,
        // the same rule updateZanState uses.
        zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                } else if (isZaned) {
                    zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                } else {
                    zanIcon.setBackgroundResource(R.drawable.icon_zan);
                }
            }
        });

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the item at playingIndex through the mini program QR dialog and reports
                // the click with that item's media id.
                MediaExtend ext = specialData.getItems()[playingIndex];
                MiniProgramQrDialog.show(SpecialPlayerActivity.this, ext);
                ReportUtil.reportAdClick(ext.getMedia_id());
            }
        });

        anchorIconView = (ImageView) findViewById(R.id.detail_video_anchor_icon);
        anchorNameView = (TextView) findViewById(R.id.detail_video_anchor_name);
        // On Jsyx builds opened with is_jsyx_yh, the anchor name cannot take focus, is cut to 9
        // characters and uses its own background.
        if (CustomizeConfig.isJsyxBuild() && isJsyxYh) {
            anchorNameView.setFocusable(false);
            anchorNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            detailAnchorLayout.setBackgroundResource(R.drawable.jsyx_anchor_bg_normal);
        }

        // Compact style and follow-enabled builds use the plain button backgrounds; other builds
        // use the anchor backgrounds.
        anchorNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    detailAnchorLayout.setBackgroundDrawable(getResources().getDrawable((CustomizeConfig.isCompactStyle() || CommonConfig.isFollowEnabled()) ? R.drawable.normal_btn_bg_selected : R.drawable.anchor_bg_focus));
                } else {
                    detailAnchorLayout.setBackgroundDrawable(getResources().getDrawable((CustomizeConfig.isCompactStyle() || CommonConfig.isFollowEnabled()) ? R.drawable.normal_btn_bg_unselected : R.drawable.rank_fragment_anchor_bg_normal));
                }
            }
        });

        subscribeButton = (Button) findViewById(R.id.detail_video_subscribe);
        // In those builds the subscribe button is gone and the anchor layout takes a 20px right
        // margin instead.
        if (CustomizeConfig.isCompactStyle()||CommonConfig.isFollowEnabled()) {
            subscribeButton.setVisibility(View.GONE);
            detailAnchorLayout.setBackgroundResource(R.drawable.normal_bg_selector);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailAnchorLayout.getLayoutParams();
            layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            detailAnchorLayout.setLayoutParams(layoutParams);
        }
        homeLayout = (RelativeLayout) findViewById(R.id.orange_home);
        // While home has focus the view swap is stopped so the button does not change under the
        // cursor; leaving focus restarts the 5 second timer.
        homeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.removeCallbacks(homeAnimateRunnable);
                }else {
                    scheduleHomeAnimation();
                }
            }
        });
        homeLayImage = (ImageView) findViewById(R.id.home_layout_img);
        homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
        homeText = (TextView) findViewById(R.id.home_text);
        homeIcon = (ImageView) findViewById(R.id.home_icon);
        titleIconLayout = (RelativeLayout) findViewById(R.id.titleIcon_Layout);

        specialNameView = (TextView) findViewById(R.id.special_name);
        specialAwordView = (TextView) findViewById(R.id.special_aword);
        playListView = (MiddleRecyclerView) findViewById(R.id.detail_video_play_list);
        // Gives each row a 4px gap on its left and top.
        playListView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view,
                                               RecyclerView parent, RecyclerView.State state) {
                        outRect.set(ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px),
                                ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px), 0, 0);
                    }
                });

        playListAdapter = new PlayListAdapter();
        // Clicking the row already playing toggles pause, except for picture ad casts; clicking
        // another row asks the player for that index, and onLoadStart then moves the selection and
        // header.
        playListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int index) {
                Log.i(TAG, "mRecyclerView onItemClick, index:" + index);
                MediaExtend ext = playListAdapter.getItem(index);
                if (playingIndex == index) {
                    if(ext == null || !ext.isAdvertCast() || !UrlBean.isPicAd(ext.getFormat())) {
                        if (SpecialPlayerActivity.isPaused()) {
                            SpecialPlayerActivity.setPaused(false);
                            playerContainer.start();
                        } else {
                            SpecialPlayerActivity.setPaused(true);
                            playerContainer.pause();
                        }
                    }
                } else {
                    playerContainer.playIndex(index);

                    // Starts the 128 ms icon loop only if it is not already queued, so clicks
                    // never start a second loop.
                    if (!handler.hasMessages(MSG_LOOP_PROGRESS)) {
                        handler.sendEmptyMessageDelayed(MSG_LOOP_PROGRESS, 128);
                    }
                    pipPlaying = true;
                    noAuthority = false;
                    // Feed ads are not reported. Other items report a click with the row index as
                    // address, click type "59" for user guide ads and "4" otherwise.
                    if (ext != null && !"feed_ad".equalsIgnoreCase(ext.getAction_template())) {
                        ClickReportInfo.getInstance().setAddr(index + "");
                        ClickReportInfo pageInfo = ClickReportInfo.getInstance();
                        pageInfo.setChannelCode(ext.getSource());
                        String mediaId = ext.getMedia_id();
                        String clickType = ext.isUserGuideAd() ? "59" : "4";
                        pageInfo.setClickType(clickType);
                        pageInfo.setContentId(mediaId);
                        pageInfo.setVideo("2");
                        ReportUtil.reportClick(pageInfo);
                        // Items carrying an stp value also report a recommend exposure whose
                        // target joins action template, resolved value, stp and mtype with colons,
                        // and are marked as shown.
                        if (!TextUtils.isEmpty(ext.getStp())) {
                            StringBuffer targetUrl = new StringBuffer();
                            targetUrl.append(ext.getAction_template()).append(":" + MediaConstant.resolveExtendValue(ext.getAction_template(), ext)).append(":" + ext.getStp())
                                    .append(":" + ext.getMtype());
                            ext.setRecommendShow(true);
                            ReportUtil.reportRecommendExposure(pageInfo, "1", pageInfo.getFloor(), targetUrl.toString());
                        }
                    }
                }
            }
        });
        // On selection the row recolors and measures its screen position. A row at position 4 or
        // later whose top is within 240px of the screen bottom counts as near the bottom; with a
        // 1080px screen the cut is 840, so a row at y 900 hides the shadow.
        playListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onSelected, arg1:" + position);
                try {
                    Object tag = view.getTag();
                    if (tag instanceof PlayItemViewHolder) {
                        ((PlayItemViewHolder) tag).setItemColor(playListView.hasFocus(), true);

                        int[] location = {0, 0};
                        ((PlayItemViewHolder) tag).itemView.getLocationOnScreen(location);
                        itemNearBottom = location[1] >= (GlobalApplication.screenHeight - ResourceCache.getDimensionPixelSize(tv.fun.orange.R.dimen.dimen_240px))
                                && position >= 4;
                        refreshBottomShadow();
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onItemLostSelected, arg1:" + position);
                try {
                    ((PlayItemViewHolder) view.getTag()).setItemColor(playListView.hasFocus(), false);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        });

        playListView.setHasFixedSize(true);

        // Only topic lists page; the home list arrives whole in the intent. When scrolling stops
        // with offset plus visible extent reaching the range, as 1200 plus 600 against 1800, the
        // next page is requested.
        if (!isFromHome) {
            playListView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                final int scrollTop = recyclerView.computeVerticalScrollOffset();
                                final int scrollExt = recyclerView.computeVerticalScrollExtent();
                                final int scrollRange = recyclerView.computeVerticalScrollRange();

                                if (scrollTop + scrollExt >= scrollRange) {
                                    Log.d(TAG, "onScrollStateChanged: toBottom");
                                    loadNextPage();
                                }
                            }
                        }
                    });
        }

        // Vertical orientation, not reversed.
        playListLayoutManager = new TvLinearLayoutManager(this, 1, false);
        playListView.setLayoutManager(playListLayoutManager);
        playListView.setAdapter(playListAdapter);

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(isFavorite);
            }
        });

        subscribeButton.setNextFocusLeftId(R.id.detail_video_anchor_name);

        floationFixLayout = (TvRelativeLayout) findViewById(R.id.floation_fix_layout);
        floationFixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickFloatFixLayout(view);
            }
        });

        floationFixIcon = (ImageView) findViewById(R.id.floation_fix_img);
        // Stops playback before leaving. Unless skipping anchors is enabled, opens the anchor page
        // and tells it whether the current source is "17174"; the click is reported either way.
        anchorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "mAnchorIcon onClick, mAnchorId:" + anchorId);
                stopPlayback();
                if (!CommonConfig.isSkipAnchorEnabled()) {
                    AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), anchorId, "17174".equals(playerContainer.getCurPlayerSource()));
                }
                ReportUtil.reportAnchorClick(anchorId);
            }
        });
        // Home label uses the icon typeface.
        homeText.setTypeface(ResourceCache.getIconTypeface());

        // The listed flavors get their own home label and icon; every other flavor keeps the
        // default icon with the default label.
        if ("lntv_orange".equals(AppConfig.flavor) || "jlgd_orange".equals(AppConfig.flavor)) {
            homeText.setText(getResources().getString(R.string.orange_home_jlgd));
            homeIcon.setImageResource(R.drawable.icon_lntv_home);
        } else if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            homeText.setText(getResources().getString(R.string.orange_home_changhong));
            homeIcon.setImageResource(R.drawable.icon_changhong_home);
        } else {
            homeText.setText(getResources().getString(R.string.orange_home));
        }
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the move to home, opens the home screen and closes this one.
                reportPlayToHome(SpecialPlayerActivity.class.getName());
                AppRouter.openHomeActivity(SpecialPlayerActivity.this, true);
                SpecialPlayerActivity.this.finish();
            }
        });

        Log.i(TAG, "onCreate, mUrl:" + url);
        // Without a url only the home path has data to show, so any other launch ends here before
        // the callback and event registration are set up.
        if (TextUtils.isEmpty(url) && !isFromHome) {
            finish();
            return;
        }

        dataHandler = new SpecialDataCallback2(this);

        // The chosen item is taken first, an ad cast at position 1 is dropped, and the chosen item
        // is moved to the front. Example: [A, Ad, B, C] with startIndex 3 takes C, drops Ad giving
        // [A, B, C] and index 2, then moves C to give [C, A, B] with index 0.
        if (isFromHome) {
            MediaExtend startData = listData.get(startIndex);
            if (listData.size() > 1 && listData.get(1).isAdvertCast()) {
                listData.remove(1);
                if (startIndex > 1) {
                    startIndex--;
                }
            }
            if (startIndex > 0) {
                listData.remove(startIndex);
                listData.add(0, startData);
            }
            startIndex = 0;
            specialData = new SpecialMediaData();
            MediaExtend[] items = new MediaExtend[listData.size()];
            specialData.setItems(listData.toArray(items));
            topicId = specialData.getTopic_id();
            reportPageId = new StringBuffer("focus").append("_").append(items[startIndex].getMedia_id()).toString();
            // applySpecialData runs off the main thread and posts showSpecialData back to it; the
            // page number parsed from url decides whether the items are treated as a first page.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override public void run() {
                    applySpecialData(specialData, MediaConstant.parsePageNumber(url));
                }
            });
        } else {
            topicId = intent.getStringExtra("topic_id");
            isTagTopic = intent.getBooleanExtra("is_tag_topic", false);
            tagName = intent.getStringExtra("tag_name");
            tagMedia = intent.getParcelableExtra("tag_media");
            Log.i(TAG, "topicId:" + topicId + ", is tag topic:" + isTagTopic + ", tag name:" + tagName);
            // Tag topics and plain topics get different report page prefixes.
            reportPageId = new StringBuffer(isTagTopic ? "tagtopic" : "vtopic").append("_").append(topicId).toString();
            loadData();
        }

        // Registers once for the PayEndEvent, PlayNextEvent, ActionInfo, IAdPlayCompleteEvent and
        // AdItemBindEvent handlers; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (FLAVOR_ANHUIYIDONG.equals(AppConfig.flavor)) {
            sceneManager = new com.iflytek.xiri.scene.a(this);
            xiriHelper = new com.iflytek.xiri.a(this);
        }
        initActivitiesConfig();
        pendingActivityData = null;
        // Starts the home view swap timer.
        scheduleHomeAnimation();
    }

    /**
     * A url extra reloads the topic from page 1 when it differs from lastUrl, an empty url
     * finishes, and the same url keeps the current state. Without url, an is_from_home extra
     * rebuilds specialData from list_data and shows it at once at startIndex.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null && intent.hasExtra("url")) {
            pendingActivityData = null;
            String newUrl = intent.getStringExtra("url");
            Log.d(TAG, "onNewIntent url:" + newUrl);
            if (TextUtils.isEmpty(newUrl)) {
                finish();
            } else if (!newUrl.equals(lastUrl)) {
                // Clearing specialData and stopping the player before the new topic loads makes
                // callbacks for the old list find no data.
                resetPlayback();
                url = newUrl;
                lastUrl = newUrl;
                // Reset so loadNextPage's comparison with the page in the new url holds again.
                pageIndex = 1;
                isTagTopic = intent.getBooleanExtra("is_tag_topic", false);
                tagName = intent.getStringExtra("tag_name");
                loadData();

                String newTopicId = intent.getStringExtra("topic_id");
                topicId = newTopicId;
                // Reports for a topic opened this way always use the "vtopic_" prefix.
                reportPageId = new StringBuffer("vtopic").append("_").append(newTopicId).toString();
            }
        } else if (intent != null && intent.hasExtra("is_from_home")) {
            isFromHome = intent.getBooleanExtra("is_from_home", false);
            startIndex = intent.getIntExtra("index", 0);
            startPosition = intent.getIntExtra("position", 0);
            listData = intent.getParcelableArrayListExtra("list_data");

            specialData = new SpecialMediaData();
            MediaExtend[] items = new MediaExtend[listData.size()];
            specialData.setItems(listData.toArray(items));
            reportPageId = new StringBuffer("focus").append("_").append(items[startIndex].getMedia_id()).toString();
            showSpecialPlayer(specialData, "1", startIndex, startPosition);
        }
        scheduleHomeAnimation();
    }

    /**
     * Shows the loading bar with this activity as its observer for cancel and timeout, then
     * requests url through a new SpecialDataObserver; the response comes back through dataHandler
     * to onSpecialDataLoaded.
     */
    protected void loadData() {
        Log.i(TAG, "loadData");
        LoadingBar.getInstance().show(this, true, this, -1, showAdvert ? 0 : 1);

        final SpecialDataObserver jobj = new SpecialDataObserver(url, dataHandler);
        jobj.setTagMode(isTagTopic);
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(jobj);
        } else {
            // A previous request still running is cancelled so its response never reaches the new
            // observer.
            if (jsonLoader.isLoading()) {
                jsonLoader.cancel();
            }

            jsonLoader.setObserver(jobj);
        }

        jsonLoader.loadUrl(url);
    }

    /**
     * Cancelling the loading bar closes the screen.
     */
    @Override
    public void onCancelListener() {
        Log.i(TAG, "onCancelListener");
        finish();
    }

    /**
     * On timeout the pending request is cancelled and the no-data page shown, with the Sxbc
     * network tip when that build uses it and the connect timeout tip otherwise.
     */
    @Override
    public void onTimeoutListener() {
        Log.i(TAG, "onTimeoutListener");
        if (jsonLoader != null && jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }
        if (CustomizeConfig.useSxbcNetworkTip()) {
            showCommodity(getResources().getString(R.string.networkdisconnect_sxbc));
        } else {
            showCommodity(getResources().getString(R.string.connecttimeout));
        }
    }

    /**
     * Called from onComplete when an item ends. If fewer than 3 page loads have failed and the
     * topic holds more items than loaded, it marks pendingPlayNext, asks for the next page and
     * returns true so the player waits; otherwise it returns false. Example: total 150 with 60
     * loaded gives true.
     */
    public boolean canLoadMore() {
        boolean canLoad = false;
        if (retryCount < 3) {
            SpecialMediaData data = specialData;
            if (data == null) {
                Log.e(TAG, "canLoadMoreContent, but sSpecialData == null");
            } else {
                int totalNum = data.getTotalnum();
                int curNum = data.getItems().length;
                if (totalNum > curNum) {
                    pendingPlayNext = true;
                    loadNextPage();
                    canLoad = true;
                }
            }
        }
        return canLoad;
    }

    /**
     * Requests the page after pageIndex with 60 items per page when fewer than 3 loads failed, url
     * and data exist and items remain. Returns true only when a request was actually sent.
     */
    public boolean loadNextPage() {
        boolean loading = false;
    
        Log.i(TAG, "downloadNextPageData");
        if (retryCount < 3 && !TextUtils.isEmpty(url) && specialData != null) {
            int totalNum = specialData.getTotalnum();
            int curNum = specialData.getItems().length;
            if (totalNum <= curNum) {
                Log.i(TAG, "downloadNextPageData, total:" + totalNum + ", itemNum:" + curNum + ", no more content");
            } else {
                final int pageIdxFromUrl = MediaConstant.parsePageNumber(url);
                // A page number in url ahead of pageIndex means a request is already out. Example:
                // with pageIndex 1, url moves to page 2 when asked, and further calls log and
                // return false until applySpecialData raises pageIndex to 2.
                if (pageIndex != pageIdxFromUrl) {
                    Log.i(TAG, "downloadNextPageData, mPageIndex:" + pageIndex + ", pageIndexFromUrl:" + pageIdxFromUrl + ", is downloading");
                } else {
                    // The next request replaces url, so its response is the only one
                    // onSpecialDataLoaded accepts.
                    url = MediaConstant.withPageParams(url, pageIndex + 1, 60);
                    Log.i(TAG, "downloadNextPageData, mUrl:" + url);
                    final SpecialDataObserver jobj = new SpecialDataObserver(url, dataHandler);
                    if (jsonLoader == null) {
                        jsonLoader = new JsonLoader(jobj);
                    } else {
                        if (jsonLoader.isLoading()) {
                            jsonLoader.cancel();
                        }

                        jsonLoader.setObserver(jobj);
                    }

                    jsonLoader.loadUrl(url);
                    loading = true;
                }
            }
        }
        return loading;
    }

    /**
     * Drops the loading bar, then ignores any response for a URL other than the current url, so an
     * older request cannot overwrite newer data. UI changes are posted to the main thread.
     */
    public void onSpecialDataLoaded(String dataUrl, SpecialMediaObject data) {
        Log.i(TAG, "downloadSpecialData, url:" + dataUrl + ", data:" + data);
        LoadingBar.getInstance().dismiss();
        if (!TextUtils.isEmpty(url) && url.equals(dataUrl)) {
            final int pageIndexFromUrl = MediaConstant.parsePageNumber(url);
            if (data == null) {
                // A failed first page shows the no-data page through showSpecialData(null).
                if (pageIndexFromUrl == 1) {
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showSpecialData(null, "1");
                        }
                    });
                } else {
                    // A failed later page counts a retry and puts url back to the page already
                    // held, so page numbers match again and loadNextPage may retry. Example:
                    // pageIndex 2 and a failed page 3 set url back to page 2 with retryCount 1. A
                    // waiting play-next is released so playback goes on.
                    retryCount++;
                    url = MediaConstant.withPageParams(url, pageIndex, 60);
                    if (pendingPlayNext) {
                        pendingPlayNext = false;
                        if (playerContainer != null) {
                            playerContainer.playNext();
                        }
                    }
                }
            } else {
                applySpecialData(data.getData(), pageIndexFromUrl);
            }
        }
    }

    /**
     * Merges the feed ads into the items, then shows page 1 as a new list or appends a later page
     * to the current one. Called from the loader callback and from the home path's background
     * task, so view work is posted to the main thread.
     */
    private void applySpecialData(final SpecialMediaData sd, int pageIndexFromUrl) {
        // Newly fetched feed ads are added to adItems, which keeps ads from every page, and
        // insertAds places them into this page using its page number.
        addAdItems(AdLoader.downloadFeedAd(null, null, null));
        if (adItems != null && adItems.size() > 0) {
            sd.setItems(PlayUtil.insertAds(sd.getItems(), adItems, pageIndexFromUrl));
        }

        if (pageIndexFromUrl == 1) {
            if (sd != null) {
                bgImgUrl = sd.getBg_img_spec();
            }
            // For a tag topic the tag's own media, set to play as "vplay", goes in front of the
            // topic items.
            if (isTagTopic && tagMedia != null) {
                int size = sd.getItems().length;
                MediaExtend[] totalData = new MediaExtend[size + 1];
                tagMedia.setAction_template("vplay");
                totalData[0] = tagMedia;
                System.arraycopy(sd.getItems(), 0, totalData, 1, size);
                sd.setItems(totalData);
                
                // With four or fewer items the shadow is hidden from the start, since selection
                // only counts rows at position 4 or later as near the bottom.
                if (totalData.length <= 4) {
                    itemNearBottom = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBottomShadow();
                        }
                    });
                }
            }
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showSpecialData(sd, "1");
                }
            });
        } else {
            // pageIndex moves on here, before the UI merge, so the next loadNextPage check already
            // sees matching page numbers.
            ++pageIndex;
            // Both arrays are captured now; the merge happens on the UI thread.
            final MediaExtend[] items = specialData.getItems();
            final MediaExtend[] items_comp = sd.getItems();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int len1 = items.length;
                    int len2 = items_comp.length;
                    MediaExtend[] data = new MediaExtend[len1 + len2];
                    System.arraycopy(items, 0, data, 0, len1);
                    System.arraycopy(items_comp, 0, data, len1, len2);
                    specialData.setItems(data);
                    // The array is swapped without a full refresh and only the new range is
                    // announced, so the selected row and focus stay in place.
                    playListAdapter.updateItemsSilently(data);
                    playListAdapter.notifyItemRangeInserted(len1, len2);
                    // If the focused list showed the old last row completely, it scrolls on to the
                    // first new item.
                    if (playListView.hasFocus() && playListLayoutManager.findLastCompletelyVisibleItemPosition() == items.length - 1) {
                        playListView.post(new Runnable() {
                            @Override
                            public void run() {
                                playListView.scrollToPosition(items.length);
                            }
                        });
                    }
                    // The player gets the longer list so moving to the next item can reach the new
                    // items.
                    playerContainer.initPlayList(new MediaList(Arrays.asList(data)));

                    // A play-next waiting on this page is released now that its items exist.
                    if (pendingPlayNext && playerContainer != null) {
                        pendingPlayNext = false;
                        playerContainer.playNext();
                    }
                }
            });
        }
    }

    /**
     * Restarts playback on return from the background when data is loaded, access is granted and
     * the user has not paused. stopPlayback in onStop cleared pipPlaying, so startPlayback is not
     * blocked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (!noAuthority && specialData != null && specialData.getItems() != null
                && specialData.getItems().length > 0 && isActivityBg && !SpecialPlayerActivity.isPaused()) {
            startPlayback();
        }
    }

    /**
     * Resets the shared report info to this page's ids each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // 更新pageId
        ClickReportInfo.getInstance().setModuleName(reportPageId);
        // 更新refFrom
        ClickReportInfo.getInstance().setSourceFrom(reportPageId);
        // 更新vodStatus
        ClickReportInfo.getInstance().setVideo("2");
        // 更新playType
        ClickReportInfo.getInstance().setPlayType(reportFrom);
        ClickReportInfo.getInstance().setCardType(topicId);
        // Resumes the player only after onPause had put the activity in the background and the
        // user had not paused.
        if (isActivityBg && !SpecialPlayerActivity.isPaused()) {
            playerContainer.start();
            scheduleHomeAnimation();
        }
        isActivityBg = false;

        if (FLAVOR_ANHUIYIDONG.equals(AppConfig.flavor)) {
            sceneManager.a(this);
        }
    }

    /**
     * Marks the activity as backgrounded so onPrepared pauses any item that finishes preparing
     * meanwhile, pauses the player and stops the home view swap.
     */
    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        isActivityBg = true;
        playerContainer.pause();
        if (FLAVOR_ANHUIYIDONG.equals(AppConfig.flavor)) {
            sceneManager.a();
        }
        if (handler != null) {
            handler.removeCallbacks(homeAnimateRunnable);
        }
    }

    /**
     * Stops the player and the icon loop; onStart starts playback again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        stopPlayback();

    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy " + this);
        //插电视入口，退出应用时，如果回跳参数不为空，回跳插电视应用
        if(CustomizeConfig.isJsyxBuild() && isJsyxYh && !TextUtils.isEmpty(jsyxYhParams)){
            Intent intent = new Intent();
            intent.setPackage("com.xormedia.beenontv");
            intent.setClassName("com.xormedia.beenontv", "com.xormedia.beenontv.UIService");
            intent.putExtra("param", jsyxYhParams);
            startService(intent);
        }
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called as the player begins an item; it keeps the list and header in step with the player's
     * index. When the index moves by one from the selected row the selection follows, when
     * playback wraps from the last item to 0 the list scrolls to the top; then the old row is
     * recolored, the new row selected and the anchor panel refreshed.
     */
    @Override
    public void onLoadStart(PlayInfo playInfo) {
        int toPlayIndex = playerContainer.getPlayIndex();
        Log.i(TAG, "onLoadStart currentIndex:" + toPlayIndex);
        Log.i(TAG, "onLoadStart, mediaId:" + playInfo.getPlayMedia().getMedia_id() + ", toPlayIndex:" + toPlayIndex + ", playingIndex:" + playingIndex);
        if (specialData == null) {
            Log.e(TAG, "onLoadStart, but sSpecialData == null");
        } else {
            playingMediaId = specialData.getItems()[toPlayIndex].getMedia_id();
            if (playingIndex != toPlayIndex) {
                // A new item clears a pause carried over from the previous one.
                SpecialPlayerActivity.setPaused(false);
                int lastIndex = -1;
                View selectView = playListView.getSelectedView();
                if (selectView != null) {
                    lastIndex = playListView.getChildAdapterPosition(selectView);
                }
                // Example: row 3 selected and playing, player moves to 4, so the selection steps
                // down with it.
                if (toPlayIndex == (playingIndex + 1) && playingIndex == lastIndex) {
                    Log.i(TAG, "onLoadStart, mRecycleView setNextItemFocus");
                    playListView.selectNext();
                } else
                if (toPlayIndex == 0 && playingIndex == lastIndex && playingIndex == specialData.getItems().length - 1) {
                    Log.i(TAG, "onLoadStart, mRecycleView resetListview");
                    playListView.scrollToPosition(0);
                }

                // A row on screen is recolored directly; one off screen is marked changed so it is
                // rebound when it returns.
                RecyclerView.ViewHolder holder = playListView.findViewHolderForAdapterPosition(playingIndex);
                if (holder instanceof PlayItemViewHolder) {
                    ((PlayItemViewHolder)holder).setItemColor(playListView.hasFocus(), holder.itemView.hasFocus());
                } else {
                    playListAdapter.notifyItemChanged(playingIndex);
                }
            }

            playListView.selectChildAt(toPlayIndex);
            playingIndex = toPlayIndex;
            
            String name = specialData.getItems()[toPlayIndex].getName();
            anchorTextView.setText(name);
            anchorTextView.setVisibility(View.VISIBLE);
            refreshAnchorInfo();
            showListPage = false;

            // Remembered so the hook can run again when an ActionInfo event shows its tab.
            pendingMedia = specialData.getItems()[toPlayIndex];
            pendingIndex = toPlayIndex;
            onPlayerToPlayHook(pendingMedia, pendingIndex);
            reportedMediaId = playInfo.getPlayMedia().getMedia_id();
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object data){
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Pauses a prepared item when the activity is in the background or the user paused. For
     * content other than ads, a peak pause sets the user pause flag and pauses; otherwise an
     * ActionVVDialogEvent is posted.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        if (isActivityBg) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerContainer.pause();
        }
        if (SpecialPlayerActivity.isPaused()) {
            playerContainer.pause();
        }
        if (!playerContainer.isAdvertising()) {
            if (mPauseByPeak) {
                SpecialPlayerActivity.setPaused(true);
                playerContainer.pause();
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
        Log.i(TAG, "onPaused");
    }

    /**
     * Decides what the player does when an item ends. A visible floating layout whose data has
     * force "1" is opened when no key was pressed; otherwise, if no page can be loaded, the player
     * moves on; if a page load started, CONTINUE is returned and the load's success or failure
     * calls playNext later.
     */
    @Override
    public IPlayerStateListener.CompleteAction onComplete() {
        Log.i(TAG, "onComplete");

        IPlayerStateListener.CompleteAction reuslt = IPlayerStateListener.CompleteAction.INTERRUPT;
        if (!isFocusBlocked && floationFixLayout.getVisibility() == View.VISIBLE && floationFixLayout.getTag() instanceof ActiviesDataWrapper
                && "1".equals(((ActiviesDataWrapper) floationFixLayout.getTag()).getForce())) {
            doClickFloatFixLayout(floationFixLayout);
        } else if (!canLoadMore()) {
            playerContainer.playNext();
        } else {
            // Pending hook data is dropped while the next page loads.
            pendingMedia = null;
            pendingIndex = -1;
            reuslt = IPlayerStateListener.CompleteAction.CONTINUE;
        }

        return reuslt;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        Log.i(TAG, "onPlayEnd");
    }

    /**
     * Skips to the next item while PlayConfig allows more errors; otherwise the player stays on
     * the failed item.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int what, int extra, String msg) {
        Log.i(TAG, "onPlayError code:" + what + ",msg:" + msg);
        if (PlayConfig.hasPlayErrorsLeft()) {
            playerContainer.playNext();
            pendingMedia = null;
            pendingIndex = -1;
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {
        Log.i(TAG, "onTrialPlayEnd");
    }

    /**
     * Marks the item as lacking access and hides share on the UI thread; returns false in every
     * case.
     */
    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.i(TAG, "playerNoAuthority");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareLayout.setVisibility(View.GONE);
                noAuthority = true;
            }
        });

        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String currentClarity, boolean needRetry){
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisode, int currentEpisode, Episode episode, boolean switchToFullScreen) {
    }

    /**
     * Back in the small window, like state is read again and focus returns to the player area.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean fullscreen) {
        if (!fullscreen) {
            Log.i(TAG, "onSwitchWindowMode");
            refreshZanAndFav();
            floationFixFocusView.requestFocus();
        }
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
    }

    @Override
    public void onEpisodePage(int startPage, int pageSize) {
    }

    @Override
    public void onEpisodeLoaded() {
    }

    /**
     * Writes the static pause flag read by every row and by onPrepared, onStart and onResume.
     */
    public static void setPaused(boolean value) {
        paused = value;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Stops the player and the icon loop and clears pipPlaying so startPlayback can run again.
     */
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        pipPlaying = false;
        playerContainer.stopPlayback();

        if (handler.hasMessages(MSG_LOOP_PROGRESS)) {
            handler.removeMessages(MSG_LOOP_PROGRESS);
        }
    }

    /**
     * Shows a list from its first item at position 0.
     */
    public void showSpecialData(SpecialMediaData mediaObj, String type) {
        showSpecialPlayer(mediaObj, type, 0, 0);
    }

    /**
     * Shows the no-data page for null or empty data. Otherwise it reveals the page views, stores
     * data and indexes, loads the adapter and the player from the same item array, and posts
     * startPlayback so it runs after layout.
     */
    public void showSpecialPlayer(SpecialMediaData mediaObj, String type, int playIndex, int playPosition) {
        if (mediaObj == null) {
            showCommodity(getResources().getString(R.string.connecttimeout));
        } else if (mediaObj.getItems().length == 0) {
            showCommodity(getResources().getString(R.string.connecttimeout));
        } else {
            hideNoDataView();

            // Devices whose model is one of the two listed keep their root background; all others
            // get the topic background.
            if (!"Android_GenericAndroidonmt5882".equalsIgnoreCase(NetworkUtils.getDeviceModel()) &&
                !"Android_GenericAndroidonmt5880".equalsIgnoreCase(NetworkUtils.getDeviceModel())) {
                rootLayout.setBackgroundResource(R.drawable.special_play_bg);
            }

            // Movie and children app types hide the home button.
            if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
                homeLayout.setVisibility(View.GONE);
            } else {
                homeLayout.setVisibility(View.VISIBLE);
            }

            // Share is hidden in test mode and for Jsyx launches with is_jsyx_yh.
            shareLayout.setVisibility((AppConfig.testMode||(CustomizeConfig.isJsyxBuild() && isJsyxYh))? View.GONE : View.VISIBLE);

            playListView.setVisibility(View.VISIBLE);
            floationFixFocusView.setVisibility(View.VISIBLE);
            titleIconLayout.setVisibility(View.VISIBLE);
            floationFixFocusView.setVisibility(View.VISIBLE);

            specialData = mediaObj;
            layoutType = type;
            // playIndex must lie within the items, because it is read right away for the media id
            // and title.
            playingIndex = playIndex;
            defaultIndex = playPosition;

            updateHeaderBackground(bgImgUrl, specialData.getName(), specialData.getAword());
            playingMediaId = specialData.getItems()[playingIndex].getMedia_id();
            playListAdapter.setItems(mediaObj.getItems());
            playerContainer.initPlayList(new MediaList(specialData.getItems()));
            // Posted so the list has laid out before it scrolls to startIndex, focus moves to the
            // player area and playback starts.
            playListView.post(new Runnable() {
                @Override
                public void run() {
                    if (isFromHome) {
                        playListView.scrollToPosition(startIndex);
                    }
                    floationFixFocusView.requestFocus();
                    startPlayback();
                }
            });

            anchorTextView.setText(specialData.getItems()[playingIndex].getName());
            anchorTextView.setVisibility(View.VISIBLE);

            // Builds set to auto full screen and devices that are not portrait go full screen
            // right after showing.
            if (CustomizeConfig.isAutoFullscreen() || !CustomizeConfig.isPortraitDevice()) {
                playerContainer.fullScreen(0, 0);
                refreshBottomShadow();
            }
        }
    }

    /**
     * Builds the no-data page lazily from its stub on the UI thread and fills it by loadingState;
     * its button finishes for the sold-out states and calls loadData otherwise.
     */
    public void showCommodity(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
                    noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
                    reloadButton = (TextView) noDataView.findViewById(R.id.reload);
                    noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);

                    reloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "reload data");
                            if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT
                                    || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                                finish();
                            } else {
                                loadData();
                            }

                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }


                if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_anchor_resource));
                    reloadButton.setText(getResources().getString(R.string.no_resource_finish));

                } else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_video_resource));
                    reloadButton.setText(getResources().getString(R.string.no_resource_finish));
                } else {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
                    noDataTitle.setText(tips);
                    reloadButton.setText(getResources().getString(R.string.reloaddata));
                }

                // Focus moves to the button so the remote can act on it at once.
                reloadButton.requestFocus();
            }
        });
    }

    /**
     * Posted to the UI thread because showSpecialPlayer may run before the no-data view exists or
     * on a page change.
     */
    private void hideNoDataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With a background image URL the window shows that image sized to the screen, and for layout
     * "1" the title block is hidden. Without one, the title block shows the topic name, or the
     * daily selection label on the home path or the tag name for tag topics, plus the aword when
     * present.
     */
    private void updateHeaderBackground(String srcUrl, String name, String aword) {
        if (!TextUtils.isEmpty(srcUrl)) {
            if (layoutType.equals("1")) {
                titleIconLayout.setVisibility(View.GONE);
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));

            int scaleWidth = GlobalApplication.screenWidth;
            int scaleHeight = GlobalApplication.screenHeight;

            String realUrl;
            // Scaled builds ask for screen size times ImageLoader.imageScale; at a scale of 0.5, a
            // 1920 by 1080 screen asks for 960 by 540.
            if (CustomizeConfig.useScaledBackground()) {
                realUrl = ImageLoader.appendSizeParams(srcUrl, (int) (scaleWidth * ImageLoader.imageScale), (int) (scaleHeight * ImageLoader.imageScale));
            } else {
                realUrl = ImageLoader.appendSizeParams(srcUrl, scaleWidth, scaleHeight);
            }

            // The root background is cleared so the window image shows through.
            rootLayout.setBackgroundResource(0);
            ImageLoader.loadBackgroundImage(this, getWindow(), realUrl);
        } else {
            if (layoutType.equals("1")) {
                titleIconLayout.setVisibility(View.VISIBLE);
                if (isFromHome) {
                    name = getResources().getString(R.string.daily_selection);
                } else if (isTagTopic) {
                    name = tagName;
                }
                specialNameView.setText(name);
                specialNameView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(aword)) {
                    specialAwordView.setVisibility(View.GONE);
                } else {
                    specialAwordView.setText(aword);
                    specialAwordView.setVisibility(View.VISIBLE);
                }
                // The shown name also becomes the first level in click reports.
                ClickReportInfo.getInstance().setLevel1(name);
            }
            if (!"Android_GenericAndroidonmt5882".equalsIgnoreCase(NetworkUtils.getDeviceModel()) &&
                    !"Android_GenericAndroidonmt5880".equalsIgnoreCase(NetworkUtils.getDeviceModel())) {
                rootLayout.setBackgroundResource(R.drawable.special_play_bg);
            }
            rootLayout.setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        }

    }

    /**
     * Clears specialData, hides the no-data page and stops playback, leaving the screen ready for
     * a fresh load.
     */
    public void resetPlayback() {
        specialData = null;

        hideNoDataView();
        stopPlayback();
    }

    /**
     * Starts the icon loop and asks the player to play playingIndex, or 0 when nothing has played
     * yet. It does nothing while pipPlaying is set, so repeated onStart calls or focus clicks do
     * not restart the item; pipPlaying is set even when there is no data yet.
     */
    private void startPlayback() {
        Log.i(TAG, "startToPlay");
        if (pipPlaying) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
            return;
        }
        if (handler.hasMessages(MSG_LOOP_PROGRESS)) {
            handler.removeMessages(MSG_LOOP_PROGRESS);
        }
        handler.sendEmptyMessageDelayed(MSG_LOOP_PROGRESS, 128);

        pipPlaying = true;
        if (specialData == null) {
            Log.e(TAG, "startToPlay, but sSpecialData == null");
        } else {
            if (playingIndex == -1) {
                playingIndex = 0;
            }
            playerContainer.playIndex(playingIndex);
        }
    }

    /**
     * Updates like state and the anchor panel from the item at playingIndex. Items missing an
     * icon, name or id hide the anchor panel and send focus down to the like button; complete
     * items show the anchor with follow state read under "anchor_douyu" for source "17174" or
     * "anchor" otherwise.
     */
    private void refreshAnchorInfo() {
        refreshZanAndFav();
        anchorIconUrl = specialData.getItems()[playingIndex].getAnchor_icon();
        anchorNameText = specialData.getItems()[playingIndex].getAnchor_name();
        anchorId = specialData.getItems()[playingIndex].getAnchor_id() + "";
        Log.i(TAG, "refreshAnchorFav, anchorIcon:" + anchorIconUrl + ", anchorName:" + anchorNameText + ", mAnchorId:" + anchorId);
        if (TextUtils.isEmpty(anchorIconUrl) || TextUtils.isEmpty(anchorNameText)
                || TextUtils.isEmpty(anchorId)) {
            detailAnchorLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
            floationFixFocusView.setNextFocusDownId(R.id.zan_layout);
            handler.removeCallbacks(homeAnimateRunnable);
        } else {
            String anchorUrl = anchorIconUrl;
            String anchorName = anchorNameText;
            floationFixFocusView.setNextFocusDownId(R.id.detail_video_anchor_name);

            if (!CustomizeConfig.isCompactStyle() && !CommonConfig.isFollowEnabled()) {
                subscribeButton.setVisibility(View.VISIBLE);
            }
            detailAnchorLayout.setVisibility(View.VISIBLE);
            anchorTextView.setVisibility(View.VISIBLE);
            zanLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImagePlaceholder(this, anchorIconView, anchorUrl);
            anchorNameView.setText(anchorName);
            isFavorite = HandleDbManager.getInstance().contains(anchorId, "17174".equals(playerContainer.getCurPlayerSource()) ? "anchor_douyu" : "anchor");
            updateSubscribeText(isFavorite);
            scheduleHomeAnimation();
        }
        // A play data duration of 5 hides the function row and clears the floating layout's
        // focus-down target; dispatchKeyEvent blocks down moves in the same case.
        if (playerContainer.getPlayInfo().getPlayDataDuration() == 5) {
            functionLayout.setVisibility(View.GONE);
            floationFixLayout.setNextFocusDownId(-1);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
        }
        // Share is hidden for source "17174" and shown otherwise, before the Jsyx rule below may
        // hide it again.
        if("17174".equals(playerContainer.getCurPlayerSource())){
            shareLayout.setVisibility(View.GONE);
        }else {
            shareLayout.setVisibility(View.VISIBLE);
        }

        if (CustomizeConfig.isJsyxBuild() && isJsyxYh) {
            subscribeButton.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the like state for the current play info and redraws the like button; nothing changes
     * when there is no play info.
     */
    private void refreshZanAndFav() {
        if (playerContainer.getPlayInfo() != null) {
            // The like state is looked up only for duration 0 ("mplay" or "mplay_bestv") and 2
            // ("vplay" or "vplay_douyu"). For other values it keeps its previous value.
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                isZaned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(), playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                isZaned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(), playerContainer.getCurPlayerSource().equals("17174") ? "vplay_douyu" : "vplay");
            }
            updateZanState(isZaned);
        }
    }

    /**
     * 设置头像下方引导文案
     */
    private void updateSubscribeText(boolean favorite) {
        // Text for the subscribe button: the cancel wording when followed, the follow wording
        // otherwise.
        String subscribeText = "";
        if (favorite) {
            subscribeText += getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            subscribeText += getResources().getString(R.string.anchor_favorite);
        }

        subscribeButton.setText(subscribeText);
    }

    /**
     * Focus always shows the focused icon; the text and the unfocused icon follow the liked state.
     */
    private void updateZanState(boolean isZaned) {
        String desc = "";
        if (isZaned) {
            desc += getResources().getString(R.string.zaned);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
            }
        } else {
            desc += getResources().getString(R.string.zan);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_zan);
            }
        }

        zanNameView.setText(desc);
    }

    /**
     * favorite is the current state: false follows and true unfollows. The local flag and button
     * text change only when GlobalAnchorDataManager returns true.
     */
    private void toggleFavorite(boolean favorite) {
        if (GlobalAnchorDataManager.getInstance().setFavorite(anchorId, anchorNameText, anchorIconUrl, favorite, playerContainer.getCurPlayerSource().equals("17174"))) {
            isFavorite = !favorite;
            updateSubscribeText(isFavorite);
        }
    }

    /**
     * isZaned is the current state. Duration 0 stores under "mplay" or "mplay_bestv" with the
     * topic name and still, duration 2 stores the video under "vplay" or "vplay_douyu", the keys
     * refreshZanAndFav reads. The toast, the animation on like and the flipped flag follow for any
     * duration.
     */
    public void toggleZan(boolean isZaned) {
        if (isZaned) {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(), playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(), playerContainer.getCurPlayerSource().equals("17174") ? "vplay_douyu" : "vplay");
            }
        } else {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                HandleDbManager.getInstance().addFavorite(playerContainer.getPlayInfo().getMediaId(), playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay", specialData.getName(), specialData.getStill());
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                MediaExtend mediaObject = playerContainer.getPlayInfo().getPlayMedia();
                HandleDbManager.getInstance().addVideo(mediaObject.getMedia_id(), playerContainer.getCurPlayerSource().equals("17174") ? "vplay_douyu" : "vplay", mediaObject.getName(), mediaObject.getAnchor_icon(),
                        mediaObject.getAnchor_name(), mediaObject.getAnchor_id(), mediaObject.getStill(), mediaObject.getOriginal_id());
            }
        }
        if (isZaned) {
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
            playZanAnimation();
        }
        this.isZaned = !isZaned;
        updateZanState(this.isZaned);
    }

    /**
     * Adds a 36px copy of the liked icon at the like icon's screen position and, over 500 ms,
     * moves it up 250px while doubling its size and fading it to 40 percent, then hides it.
     */
    @SuppressLint("NewApi")
    private void playZanAnimation() {
        final ImageView mImageView = new ImageView(this);
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px), (int) getResources().getDimension(R.dimen.dimen_36px)));
        mImageView.setBackgroundResource(R.drawable.icon_focus_zaned);
        rootLayout.addView(mImageView);

        int[] location = new int[2];
        zanIcon.getLocationOnScreen(location);
        mImageView.setX(location[0]);
        mImageView.setY(location[1]);
        // 设置动画
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animData = ObjectAnimator.ofFloat(mImageView, "translationY", mImageView.getTranslationY(),
                mImageView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
        animData.setDuration(500);
        ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(mImageView, "alpha", 1F, 0.4F);
        animFadeOut.setDuration(500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageView, "scaleX", 1.0F, 2.0F);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageView, "scaleY", 1.0F, 2.0F);
        scaleY.setDuration(500);
        // 设置插值器
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.play(animData).with(animFadeOut).with(scaleX).with(scaleY);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mImageView.setVisibility(View.VISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * After a payment ends, share visibility is restored, the no-access mark cleared and playback
     * started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent payEndEvent) {
        shareLayout.setVisibility((AppConfig.testMode||(CustomizeConfig.isJsyxBuild() && isJsyxYh)) ? View.GONE : View.VISIBLE);
        noAuthority = false;
        startPlayback();
    }

    /**
     * Moves the player to the next item, makes sure the icon loop runs and restores the state a
     * fresh play needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayNextEvent event) {
        Log.i(TAG, "play next");
        if (playerContainer != null) {
            playerContainer.playNext();
            if (!handler.hasMessages(MSG_LOOP_PROGRESS)) {
                handler.sendEmptyMessageDelayed(MSG_LOOP_PROGRESS, 128);
            }
            pipPlaying = true;
            noAuthority = false;
            shareLayout.setVisibility((AppConfig.testMode||(CustomizeConfig.isJsyxBuild() && isJsyxYh)) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each key down marks focus as blocked, which stops onComplete from opening the floating
     * layout by itself. Down presses are swallowed for Jsyx launches while the player area has
     * focus, and for duration 5 when the down target would be hidden or absent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent action:" + event.getAction() + ",key code:" + event.getKeyCode());

        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            isFocusBlocked = true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if ((CustomizeConfig.isJsyxBuild() && isJsyxYh) && floationFixFocusView.hasFocus()) {
                     return true;
                } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 5
                        && ((floationFixFocusView.hasFocus() && floationFixLayout.getVisibility() != View.VISIBLE) ||
                     (floationFixLayout.hasFocus() && floationFixLayout.getVisibility() == View.VISIBLE))) {
                     return true;
                }
            }
        }

        handled =  super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * In test mode Back leaves full screen instead of leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerContainer.isFullScreen()) {
            playerContainer.unFullScreen(0, 0);
            refreshBottomShadow();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * When the action's tab is shown and a pending item exists, the to-play hook runs again for
     * that item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionInfo actionInfo) {
        if (PresenterFactory.getActivitiesUtilsPresenter().isTabShown(actionInfo.getActionType()) && pendingMedia != null && pendingIndex != -1) {
            Log.d(TAG, "onEventMainThread: playerToPlayHook");
            showListPage = false;
            onPlayerToPlayHook(pendingMedia, pendingIndex);
        }
    }

    /**
     * Hands the ad-complete result to the growth presenter with this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IAdPlayCompleteEvent event) {
        Log.d(TAG, "==看广告送橙豆弹窗请求结果==" + event.toString());
        PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, event);
    }

    /**
     * Appends to the list kept across pages; null or empty input changes nothing, and the list is
     * created on first use.
     */
    private void addAdItems(List<AdItemBean> adItems) {
        if (adItems == null || adItems.size() == 0) {
            return;
        }
        if (this.adItems == null) {
            this.adItems = new ArrayList<>();
        }
        this.adItems.addAll(adItems);
    }

    /**
     * Reports a show for the first kept ad whose id matches the bound one; with no kept ads
     * nothing is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdItemBindEvent(AdItemBindEvent event) {
        Log.d(TAG, "==广告曝光==" + event.getAdId());
        if (adItems == null || adItems.size() <= 0) {
            return;
        }
        for (AdItemBean bean : adItems) {
            if (bean.getAdId() == event.getAdId()) {
                UrlBean.reportAdItemShow(bean, true, false);
                break;
            }
        }
    }

    /**
     * Adapter over a raw MediaExtend array shared with specialData. Each holder gets the
     * activity's click and selection listeners when created and is stored as its view's tag for
     * the selection callbacks, so the listeners must be set before the first rows are built.
     */
    final class PlayListAdapter extends RecyclerView.Adapter {
        private MediaExtend[] items;

        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

        @Override
        public PlayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((PlayItemViewHolder) holder, position);
        }

        public PlayItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.special_play_item, parent, false);
            PlayItemViewHolder holder = new PlayItemViewHolder(v);
            holder.setOnItemClickListener(itemClickListener);
            holder.setOnItemSelectedListener(itemSelectedListener);
            v.setTag(holder);
            return holder;
        }

        public void bindItemView(PlayItemViewHolder holder, int position) {
            MediaExtend media = getItem(position);
            if (media == null || holder == null) {
                return;
            }
            try {
                holder.bindMedia(media);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A different array replaces the items and refreshes the whole list; the same array
         * reference causes no refresh.
         */
        final void setItems(MediaExtend[] ams) {
            if (items != ams) {
                items = ams;
                notifyDataSetChanged();
            }
        }

        /**
         * Sends no change notice; the caller must send its own, as applySpecialData does with
         * notifyItemRangeInserted.
         */
        public void updateItemsSilently(MediaExtend[] ams) {
            items = ams;
        }

        @Override
        public int getItemCount() {
            int size = 0;
            if (items != null && items.length != 0) {
                size = items.length;
            }
            return size;
        }

        /**
         * Returns null when there are no items; position must lie within the array.
         */
        public MediaExtend getItem(int position) {
            MediaExtend value = null;
            if (items != null) {
                value = items[position];
            }
            return value;
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l) {
            itemClickListener = l;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l) {
            itemSelectedListener = l;
        }

    }

    /**
     * Row holder; it is static, so it reads the activity's static playingMediaId and paused flag
     * for isPlaying and isPause.
     */
    private static final class PlayItemViewHolder extends PlayingItemHolder {

        private MediaExtend mediaExtend;

        final ImageView imageView;
        private ImageView adTagView;
        private ImageView tagView;
        private String mediaId;

        PlayItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);

            color_gray = GlobalApplication.getApplication().getResources().getColor(tv.fun.orange.player.R.color.font_color_alpha_70);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            if (AppConfig.testMode) {
                itemView.setFocusable(false);
                itemView.setFocusableInTouchMode(false);
            }
            adTagView = (ImageView) itemView.findViewById(R.id.player_ad_text);
        }

        /**
         * Fills title, image and tag: image is img, or still when img is empty; the tag shows pay,
         * VIP, an ad label for VIP feed ads, or nothing. Items that are not ad casts report a
         * recommend show on each bind.
         */
        public void bindMedia(MediaExtend ext) {
            // Bind data
            mediaExtend = ext;
            mediaId = mediaExtend.getMedia_id();
            mCurrentItemName = ext.getName();
            mTitle.setText(mCurrentItemName);
            setItemColor(true, false);
            String imgUrl = ext.getImg();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = ext.getStill();
            }

            adTagView.setVisibility(View.GONE);

            ImageLoader.loadImageWithResource(imgUrl, imageView, 14);
            if (MediaConstant.isVod(ext.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipPayType(ext.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(ext.getAction_template()) && ext.isIs_vip()) {
                tagView.setVisibility(View.INVISIBLE);
                adTagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.INVISIBLE);
            }

            if (!ext.isAdvertCast()) {
                ReportUtil.reportRecommendShow(ext);
            }
        }

        @Override
        public boolean isPlaying() {
            // A row counts as playing when its media id equals the activity's static
            // playingMediaId.
            return mediaId.equals(playingMediaId);
        }

        @Override
        protected boolean isPause() {
            return SpecialPlayerActivity.isPaused();
        }
    }

    /**
     * Drops messages once the activity is gone or finishing. The progress message re-sends itself
     * every 128 ms, so the loop runs until stopPlayback or startPlayback removes it.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<SpecialPlayerActivity> activityRef = null;

        public PlayerHandler(SpecialPlayerActivity activity) {
            activityRef = new WeakReference<SpecialPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpecialPlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOOP_PROGRESS:
                    activity.playListView.refreshPlayingIcons();
                    this.sendEmptyMessageDelayed(MSG_LOOP_PROGRESS, 128);
                    break;
                case MSG_SHOW_FLOATING:
                    activity.showFloatingWindow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Weak link from SpecialDataObserver back to the activity, so a slow response does not keep a
     * closed activity in memory; responses arriving after it is collected are dropped.
     */
    private static class SpecialDataCallback2 implements SpecialDataObserver.SpecialDataHandle {
        private WeakReference<SpecialPlayerActivity> activityRef;

        public SpecialDataCallback2(SpecialPlayerActivity activity) {
            activityRef = new WeakReference<SpecialPlayerActivity>(activity);
        }

        @Override
        public void handleSpecialData(String dataUrl, final SpecialMediaObject data) {
            SpecialPlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSpecialDataLoaded(dataUrl, data);
            }
        }
    }
}
