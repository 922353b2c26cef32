/*
 * Plays short videos in a small window next to a vertical play list, with a slide-out column of
 * navigation tabs, a list-top advert strip, anchor follow and like controls, and a no-data screen.
 * onCreate wires the views, then takes one of two paths. It either builds the list from an intent
 * array, or calls loadData, whose relate loader turns a JSON reply into tabData and hands it to
 * initUi. initUi shows the list and posts startToPlay, which gives the list to the
 * PlayerViewContainer; player callbacks such as onLoadStart then move list selection, anchor data
 * and like state to the item being played. Three SpecialMediaData references split the work:
 * mSpecialData is the list being played, tabData is the list on screen, and recommendData is the
 * media's own first list. Scrolling to the end calls loadNextPage, whose PageLoadObserver appends
 * pages of 60 to tabData, while a weakly held ActivityHandler runs a 128 ms playing-icon refresh
 * and a 300 ms delayed tab switch.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.xiri.scene.ISceneListener;
import com.tcl.rotatingscreen.TclRotatingScreen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.baseplayer.advertise.IAdPlayerStateListener;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.MainApplication;
import tv.fun.orange.PortraitSwitchActivity;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.event.AdItemBindEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.utils.CommonResUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.event.LeiniaoLandscapeDestroyEvent;
import tv.fun.orange.event.LeiniaoProtraitDestroyEvent;
import tv.fun.orange.event.PlayH5FeedAdEvent;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.uicontroller.callback.SVideoInfoCallBack;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.db.HistoryDao;
import tv.fun.orange.ui.ListPlayerBaseActivity;
import tv.fun.orange.ui.home.advert.AdImageLoader;
import tv.fun.orange.ui.leiniao.LeiNiaoUtils;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.utils.HttpUtils;
import tv.fun.orangeLock.timeLock.TimeLockManager;

@Route(path = "/media/video_play")
@SuppressLint("NewApi")
public class VideoPlayerActivity extends ListPlayerBaseActivity implements ISceneListener, IPlayerStateListener,
        LoadingBar.LoadingDataObserver {
    /**
     * Scene query callback of ISceneListener; it returns an empty string, and all command handling
     * happens in onExecute.
     */
    @Override
    public String onQuery() {
        Log.d("iflytekVideoActivity", "onQuery: ");
        return "";
    }

    /**
     * Acts only when the "_scene" extra equals this class's full name. "key1" shows the navigation
     * arrow when navigation may show outside test mode, folds the navigation column back and
     * broadcasts a full-screen intent. "key2" and "key3" preset mFavorite to false or true before
     * toggleFavorite. Because toggleFavorite passes the current state and then flips it, each of
     * these two commands always drives the anchor follow state one fixed way instead of inverting
     * whatever it was.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekVideoActivity", "onExecute: " + intent.toURI());
        sceneHelper.a(intent);
        if (intent.hasExtra("_scene")) {
            String sceID = intent.getStringExtra("_scene");
            if (sceID.equals("tv.fun.orange.ui.special.VideoPlayerActivity")) {
                if (intent.hasExtra("_command")) {
                    String command = intent.getStringExtra("_command");
                    if ("key1".equals(command)) {
                        if (!AppConfig.testMode) {
                            if (mGlobalNavigationData != null && canShowNavigation()) {
                                navigationArrow.setVisibility(View.VISIBLE);
                            }
                        }
                        hideNavigation();
                        Intent intentBroadcast = new Intent("tv.fun.player.FullScreen");
                        GlobalApplication.getApplication().sendBroadcast(intentBroadcast);
                        sceneHelper.a("", 2);
                    } else if ("key2".equals(command)) {
                        mFavorite = false;
                        toggleFavorite("4");
                        sceneHelper.a("", 2);
                    } else if ("key3".equals(command)) {
                        mFavorite = true;
                        toggleFavorite("4");
                        sceneHelper.a("", 2);
                    }
                }
            }
        }
    }

    public static final String CURRENT_PLAY_POSITION = "play_position";

    /**
     * Media id of the item now loading or playing. It is static and volatile because the static
     * PlayItemViewHolder reads it in isPlaying to mark the playing row, while onLoadStart and
     * initUi write it.
     */
    private static volatile String sPlayingMediaId;
    /**
     * Feed advert items shared by every instance of this page. addAdItems only appends to it, and
     * each relate load or page load splices its contents into the new rows through
     * PlayUtil.insertAds.
     */
    private static List<AdItemBean> adItems;
    /**
     * User pause flag, static so PlayItemViewHolder.isPause can read it. onCreate clears it, a
     * click on the playing row flips it, and onPrepared and onResume obey it.
     */
    private static boolean sActivityPaused = false;

    public String anchorIcon;                   //主播头像url
    public String anchorName;                   //主播昵称
    protected LoadingBar.LoadingState loadingState;
    private String sourceTag;
    private String mMediaId;
    private String mOriginalId;
    private String mCommodityId2;
    private MediaExtend currentMedia;
    private JsonLoader relateLoader;
    private JsonLoader nextPageLoader;
    private String mReportTag;
    /**
     * List the player is playing. It is the same object as tabData until the user browses another
     * navigation tab; clicks and page appends test mSpecialData == tabData by reference to tell
     * the two cases apart.
     */
    private SpecialMediaData mSpecialData;
    /**
     * The media's own first list, kept so refreshNewTab can show it again when the recommend tab
     * is chosen.
     */
    private SpecialMediaData recommendData;
    /**
     * List shown in the play list now: the recommend load, a cached tab or a freshly loaded tab.
     * PageLoadObserver grows it by replacing its items array, not the object.
     */
    private SpecialMediaData tabData;
    private RelativeLayout shareLayout;
    private LinearLayout detailAnchorContainer;
    private TextView anchorNameView;            //主播名字
    private Button subscribeButton;             //关注
    private RelativeLayout homeLayout;
    private List<NewsTabBean.NewsTabData.NewsTabItem> mGlobalNavigationData;
    private ImageView navigationArrow;
    /**
     * Loaded tab lists keyed by the full page URL, so returning to a tab skips the network;
     * created on the first successful relate load.
     */
    private LruCache<String, SpecialMediaData> mSpecialDataMap;
    private com.iflytek.xiri.scene.a mSceneManager;
    private com.iflytek.xiri.a sceneHelper;
    private boolean mSupportRotate;
    /**
     * Media id whose intent start offset is still due. onPrepared seeks once when the playing id
     * equals it, then clears it so later items start at the beginning.
     */
    private String pendingMediaId;          //播放起始点的媒资id
    private long channel_id;
    private String mLoadingPageUrl;
    private String releateUrl;
    private RelativeLayout topAdLayout;
    private ImageView topNormalImage;
    private ImageView topBiggerImage;
    private ImageView topQrImage;                    //左侧二维码
    private ImageView topQrMidImage;                 //中间二维码
    private ImageView topAdDivider;                  //屏顶下划线
    private RelativeLayout leftQrLayout;
    private RelativeLayout midQrLayout;
    private int qrWidth;
    private int qrHeight;
    private String feedBanUrl;                  //屏顶广告
    private ImageView adTextImage;              //广告标识
    private TextView homeTextView;
    private ImageView homeIcon;                 //首页图标
    private RelativeLayout homeNormalLayout;    //首页正常布局
    private ImageView homeLayoutImage;
    private MiddleRecyclerView mRecyclerView;
    private PlayListAdapter mRecyclerViewAdapter;
    private TvLinearLayoutManager mLayoutManager;
    private RelativeLayout zanLayout;           //播放界面的点赞
    private ImageView zanIcon;                    //点赞图标
    private TextView zanName;                     //点赞文字
    private View noDataView;                    //无网络或无数据界面
    private ImageView noDataIcon;               //无网络或无数据界面图标
    private TextView reloadView;                //无网络或无数据界面重试文字
    private TextView noDataTitle;               //无网络或无数据界面标题
    private String mPageUrl;

    //左侧部分
    private MiddleRecyclerView mGlobalNavigationList;       //导航栏
    private RelativeLayout mVideoPlayWrapper;               //播放层
    private TvLinearLayoutManager mNavigationLayoutManager; //导航栏布局管理器
    private GlobalNavigationAdapter mGlobalNavigationAdapter; //导航栏adapter

    private TextView feedDesView;                  //feed描述
    private View bottomShadow;                  //底部阴影
    /**
     * True when the selected row sits near the screen bottom or the list has four or fewer rows;
     * updateBottomShadow hides the shadow while it is set. It is written from loader callbacks as
     * well as from list and navigation listeners.
     */
    private volatile boolean sListLowered;
    private RelativeLayout mPlayListContainer;
    private TclRotatingScreen rotatingScreen;
    private boolean needRotatingScreen;
    private boolean leiniaoDestroyed;
    public VideoInfoHandler videoInfoHandler;
    /**
     * Set by onNoAuthority; while set, onStart does not restart playback. PayEndEvent,
     * PlayNextEvent and list clicks clear it.
     */
    protected boolean noAuthority = false;
    private boolean mFromSource17174 = false;
    private boolean fromSwitch = false;
    private boolean mSpecialMode = false;
    private String mSpecialParam = null;
    boolean needLoadMediaFirst = true;
    private String mClickFromType = "1";
    /**
     * Index in mSpecialData of the item played, or -1 before initUi sets it; startToPlay skips
     * playIndex while it is -1.
     */
    private int currentIndex = -1;          //播放媒资列表中的索引
    /**
     * True once playback was requested by startToPlay, a list click or PlayNextEvent. stopPlayback
     * clears it, which lets the next onStart request play again, and the focus view's click uses
     * it to choose going full screen over starting anew.
     */
    private boolean pipPlaying = false;
    public String anchorId = "";
    private boolean mFavorite = false;
    private int startPosition = 0; //秒
    /**
     * True while the relate loader serves a navigation tab instead of the media's own list. Set at
     * the start of loadData and read later by the observer and showCommodity: it keeps
     * currentMedia out of the rows, suppresses the no-data screen and leaves focus where it is.
     */
    private volatile boolean changingTab = false;
    /**
     * Index of the selected navigation tab; 0 is the recommend tab that loadNavigationData puts
     * first, which loadNextPage and loadData treat as the relate list.
     */
    private volatile int mLastIndex = 0;
    private boolean mIsZaned = false;
    /**
     * Number of real rows loaded per URL with paging parameters removed. Loads of page 2 and later
     * read it as the running offset, and loadNextPage divides it by 60 to pick the next page.
     */
    private HashMap<String, Integer> mPageVideoNumberMap = new HashMap<>();
    /**
     * Item and index last announced by onLoadStart, replayed into onPlayerToPlayHook when an
     * ActionInfo event shows a tab; onComplete and onPlayError reset them to null and -1.
     */
    private volatile MediaExtend PlayingMedia = null;
    private volatile int playingIndex = -1;
    private boolean mSwitchRotate = false;
    /**
     * Number of page loads that came back invalid or empty; loadNextPage stops asking for pages
     * once it reaches 3.
     */
    private int failedPages = 0;

    /**
     * 主页动画
     */
    private volatile boolean mHomeNormalFlag = true;
    /**
     * Swaps the home button between homeNormalLayout and homeLayoutImage. The out animator runs on
     * the visible face; when it ends the two views trade visibility, mHomeNormalFlag flips and the
     * in animator brings up the other face. Each run reschedules itself, so the faces alternate
     * every 5 s until home takes focus or the page pauses.
     */
    private Runnable mHomeAnimation = new Runnable() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            if (homeLayAnimatorOut != null && homeLayAnimatorIn != null) {
                if (mHomeNormalFlag) {
                    homeLayAnimatorOut.setTarget(homeNormalLayout);
                    homeLayAnimatorIn.setTarget(homeLayoutImage);
                } else {
                    homeLayAnimatorOut.setTarget(homeLayoutImage);
                    homeLayAnimatorIn.setTarget(homeNormalLayout);
                }
                // The listener removes itself on end, so each run adds exactly one listener and
                // earlier ones do not fire again on the next swap.
                homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeAllListeners();
                        if (mHomeNormalFlag) {
                            mHomeNormalFlag = false;
                            homeLayoutImage.setVisibility(View.VISIBLE);
                            homeNormalLayout.setVisibility(View.GONE);
                        } else {
                            mHomeNormalFlag = true;
                            homeLayoutImage.setVisibility(View.GONE);
                            homeNormalLayout.setVisibility(View.VISIBLE);
                        }
                        homeLayAnimatorIn.start();
                    }
                });
                homeLayAnimatorOut.start();
                scheduleHomeAnimation();
            }
        }
    };

    /**
     * 顶部广告隐藏
     */
    public Runnable hideTopAdTask = new Runnable() {
        @Override
        public void run() {
            setTopAdVisible(false);
        }
    };

    //动画
    private Animator mNavigationAnimator = null;
    private Animator mNavigationAnimatorAlt = null;
    private Animator mLayoutZoomOutAnimator = null;
    private Animator mLayoutZoomInAnimator = null;
    private Animator mNavigationSlideInAnimator = null;
    private Animator mNavigationSlideOutAnimator = null;
    /**
     * How far the play list slides left while the navigation column is open; showNavigation and
     * hideNavigation animate between 0 and its negative.
     */
    private int mNavigationOffset = ResourceCache.getDimensionPixelSize(R.dimen.dimen_98px);

    /**
     * Works for one build flavor only. It posts the portrait destroy event, then reads the screen
     * orientation. With auto rotation on, an orientation of 0 without a switch rotation closes the
     * page; any other case requests rotation 1 and sets needRotatingScreen, so onStop later
     * rotates back to 0.
     */
    private void handleRotatingScreen() {
        if ("ffalcon_orange".equals(AppConfig.flavor)) {
            Log.i("VideoPlayerActivity", "post LeiniaoProtraitDestroyEvent");
            EventBus.getDefault().post(new LeiniaoProtraitDestroyEvent());
            rotatingScreen = TclRotatingScreen.getInstance(VideoPlayerActivity.this);
            int orientation = rotatingScreen.getScreenOritation();
            Log.i("VideoPlayerActivity", "orientation:" + orientation);

            if (LeiNiaoUtils.isAutoRotate()) {
                if (orientation == 0 && !mSwitchRotate) {
                    finish();
                } else {
                    Log.i("VideoPlayerActivity", "抢占式SCREEN_MOTION_HORIZONTAL");
                    needRotatingScreen = true;
                    rotatingScreen.rotate(1, VideoPlayerActivity.this.getClass().getName(), true);
                }
            }
        }
    }

    /**
     * Reads the launch extras, builds the player with loading, stop and controller panels, binds
     * every view and listener, then starts one of two data paths: with no media_id it plays the
     * array passed as list_data, otherwise it builds currentMedia from the extras and calls
     * loadData for the relate list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("VideoPlayerActivity", "onCreate this:" + this);
        // The pause flag is static, so a pause left over from an earlier instance would otherwise
        // stop this one from playing.
        setPlaybackPaused(false);
        setContentView(R.layout.video_play_activity);

        // Several listeners below post to the handler, so it must exist before they can fire.
        handler = new ActivityHandler(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(VideoPlayerActivity.this));

        // Only logs focus moves; nothing depends on it.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    Log.d("VideoPlayerActivity", "onGlobalFocusChanged oldFocus=" + oldFocus + ", newFocus=" + newFocus + ""
                            + newFocus.getId());
                } else {
                    Log.d("VideoPlayerActivity", "onGlobalFocusChanged oldFocus=" + oldFocus + ", newFocus=" + newFocus);
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            mSupportRotate = intent.getBooleanExtra("support_rotate", false);
            mFromSource17174 = intent.getBooleanExtra("", false);
            fromSwitch = intent.getBooleanExtra("from_switch", false);
            mSwitchRotate = intent.getBooleanExtra("is_switch_rotate", false);

            if (CustomizeConfig.isJsyxChannel()) {
                mSpecialMode = intent.getBooleanExtra("", false);
                mSpecialParam = intent.getStringExtra("");
                Log.i("VideoPlayerActivity", "" + mSpecialMode + "" + mSpecialParam);
            }

            mMediaId = intent.getStringExtra("media_id");
            mOriginalId = intent.getStringExtra("original_id");
            mCommodityId2 = intent.getStringExtra("commodityId");
            sourceTag = intent.getStringExtra("");
            // Start offset in seconds; -1 when absent, which onPrepared reads as no seek.
            startPosition = intent.getIntExtra(CURRENT_PLAY_POSITION, -1);
            pendingMediaId = mMediaId;

            // Report tag is "vplay_" plus the media id; the list_data path replaces it with
            // "focus_" plus the id of the chosen item.
            mReportTag = new StringBuffer("vplay").append("_").append(mMediaId).toString();
        }

        playerContainer = (PlayerViewContainer) findViewById(R.id.video_player_layout);
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig().setPageType("video"));
        playerContainer.setPlayerStateListener(this);
        // Feed advert handling: when an advert of type 6 with format 3 starts and its media has a
        // background image, the window background switches to that image and the advert's
        // description shows. onAdPlayEnd undoes both, guarded by isNormalBg, so the default
        // background is restored only after such an advert replaced it.
        playerContainer.setAdStateListener(new IAdPlayerStateListener() {
            @Override
            public void onAdLoadStart(int adType, int adFormat) {
                Log.d("VideoPlayerActivity", "onAdLoadStart adType:" + adType + ", adFormat:" + adFormat);
                if (adType == 6 && adFormat == 3) {
                    MediaExtend feedItem = playerContainer.getPlayInfo().getPlayMedia();
                    if (feedItem != null && !TextUtils.isEmpty(feedItem.getBg_img())) {
                        Log.d("VideoPlayerActivity", ""
                                + feedItem.getBg_img());
                        updateFeedDescription(true, feedItem.getInstruction());
                        isNormalBg = false;
                        AdImageLoader.loadAdImage(VideoPlayerActivity.this, feedItem.getBg_img(),
                                new BaseUMActivity.AdvertShowCallback() {
                            @Override
                            public void onAdvertBitmap(Bitmap bitmap) {
                                super.onAdvertBitmap(bitmap);
                                getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }, "", null);
                    }
                }
                // Every advert start cancels a pending hide of the commodity hint; onAdPlayEnd
                // schedules a fresh one.
                handler.removeCallbacks(commodityDismissTask);
            }

            @Override
            public void onAdPrepared(int adType, int adIndex, int adFormat) {
            }

            @Override
            public boolean onAdComplete(int adType, int adIndex, int adFormat) {
                return false;
            }

            @Override
            public void onAdPlayEnd(int adType, int adFormat) {
                Log.d("VideoPlayerActivity", "onAdPlayEnd adType:" + adType + ", adFormat:" + adFormat);
                if (adType == 6 && adFormat == 3 && !isNormalBg) {
                    Log.d("VideoPlayerActivity", "");
                    isNormalBg = true;
                    getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(VideoPlayerActivity.this));
                    updateFeedDescription(false, null);
                }
                // Without a commodity id nothing more happens. With one, the hint shows after each
                // advert and hides 3000 ms later; an earlier hide task is removed first, so only
                // the latest one counts.
                if (TextUtils.isEmpty(commodityId)) {
                    return;
                }
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(commodityDismissTask);
                handler.postDelayed(commodityDismissTask, 3000L);
            }
        });

        floationFixFocusView = findViewById(R.id.detail_play_focus);
        anchorTextView = (TextView) findViewById(R.id.detail_video_title);
        detailAnchorLayout = (RelativeLayout) findViewById(R.id.anchor);
        zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
        zanIcon = (ImageView) findViewById(R.id.zan_icon);
        zanName = (TextView) findViewById(R.id.zan_name);
        hintView = findViewById(R.id.icon_of_car);
        topAdLayout = (RelativeLayout) findViewById(R.id.list_top_layout);
        topNormalImage = (ImageView) findViewById(R.id.img_list_top_normal);
        topBiggerImage = (ImageView) findViewById(R.id.img_list_top_bigger);
        topQrImage = (ImageView) findViewById(R.id.img_list_top_qr);
        topQrMidImage = (ImageView) findViewById(R.id.img_list_top_qr_mid);
        leftQrLayout = (RelativeLayout) findViewById(R.id.lp_qr_rl_big_left);
        midQrLayout = (RelativeLayout) findViewById(R.id.lp_qr_rl_big_mid);
        topAdDivider = (ImageView) findViewById(R.id.top_ad_divider);
        adTextImage = (ImageView) findViewById(R.id.player_ad_text);
        feedDesView = (TextView) findViewById(R.id.tv_feed_des);
        bottomShadow = findViewById(R.id.list_bottom_shadow);

        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state, so toggleZan removes the like when it is set and adds
                // it when it is not.
                toggleZan(mIsZaned);
            }
        });
        // A focused like button always shows the focus icon; off focus the icon follows mIsZaned.
        zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                } else {
                    if (mIsZaned)
                        zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                    else
                        zanIcon.setBackgroundResource(R.drawable.icon_zan);
                }
            }
        });

        // 小程序二维码
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        // By operator precedence this is testMode || (jsyx channel && special mode); either hides
        // the share button. The same expression is reapplied after payment, next-play and list
        // switches because onNoAuthority hides the button.
        shareLayout.setVisibility(AppConfig.testMode || CustomizeConfig.isJsyxChannel() &&
                mSpecialMode ? View.GONE : View.VISIBLE);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until a video of the list plays (while it loads, or after it failed).
                if (mSpecialData == null || mSpecialData.getItems() == null || currentIndex < 0) {
                    return;
                }
                MediaExtend extend = mSpecialData.getItems()[currentIndex];
                MiniProgramQrDialog.show(VideoPlayerActivity.this, extend);
                ReportUtil.reportShareClick(extend.getMedia_id());
            }
        });

        coverImage = (ImageView) findViewById(R.id.detail_video_anchor_icon);
        anchorNameView = (TextView) findViewById(R.id.detail_video_anchor_name);
        // In special mode the anchor name cannot take focus, is cut to 9 characters and gets its
        // own background.
        if (CustomizeConfig.isJsyxChannel() && mSpecialMode) {
            anchorNameView.setFocusable(false);
            anchorNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            detailAnchorLayout.setBackgroundResource(R.drawable.jsyx_anchor_bg_normal);
        }
        anchorNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    detailAnchorLayout.setBackgroundDrawable(getResources().getDrawable(
                            CustomizeConfig.hideAnchorSubscribe() || CommonConfig.isFollowEnabled() ?
                            R.drawable.normal_btn_bg_selected : R.drawable.anchor_bg_focus));
                } else {
                    detailAnchorLayout.setBackgroundDrawable(getResources().getDrawable(
                            CustomizeConfig.hideAnchorSubscribe() || CommonConfig.isFollowEnabled() ?
                            R.drawable.normal_btn_bg_unselected : R.drawable.rank_fragment_anchor_bg_normal));
                }
            }
        });
        subscribeButton = (Button) findViewById(R.id.detail_video_subscribe);
        // When subscribing is hidden or following is enabled, the subscribe button goes and the
        // anchor block gets a selector background and a 20px right margin in its place; the focus
        // listener above picks the matching drawables under the same condition.
        if (CustomizeConfig.hideAnchorSubscribe() || CommonConfig.isFollowEnabled()) {
            subscribeButton.setVisibility(View.GONE);
            detailAnchorLayout.setBackgroundResource(R.drawable.normal_bg_selector);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailAnchorLayout.getLayoutParams();
            layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            detailAnchorLayout.setLayoutParams(layoutParams);
        }
        homeLayout = (RelativeLayout) findViewById(R.id.orange_home);
        // The home swap stops while home has focus and restarts its 5 s delay when focus leaves.
        homeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.removeCallbacks(mHomeAnimation);
                } else {
                    scheduleHomeAnimation();
                }
            }
        });
        homeTextView = (TextView) findViewById(R.id.home_text);
        homeIcon = (ImageView) findViewById(R.id.home_icon);
        homeLayoutImage = (ImageView) findViewById(R.id.home_layout_img);
        homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
        mRecyclerView = (MiddleRecyclerView) findViewById(R.id.detail_video_play_list);
        // Keeps D-pad down from moving focus out of the play list.
        mRecyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        // Every row gets a 4px gap on its left and top edges.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px),
                        ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px), 0, 0);
            }
        });
        navigationArrow = (ImageView) findViewById(R.id.navigation_arrow);
        // When a scroll settles, extent plus offset at least equal to range means the end is in
        // view; for example range 2000, extent 600 and offset 1400 sum to 2000, so the next page
        // is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange()) {
                        Log.d("VideoPlayerActivity", "onScrollStateChanged: toBottom");
                        loadNextPage();
                    }
                }
            }
        });
        detailAnchorContainer = (LinearLayout) findViewById(R.id.detail_anchor_container);
        floationFixLayout = (TvRelativeLayout) findViewById(R.id.floation_fix_layout);
        floationFixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickFloatFixLayout(view);
            }
        });
        floationFixIcon = (ImageView) findViewById(R.id.floation_fix_img);
        mPlayListContainer = (RelativeLayout) findViewById(R.id.rl_playlist);

        mRecyclerViewAdapter = new PlayListAdapter();
        // A click in the playing list toggles pause on the playing row or plays another row; a
        // click in a browsed tab makes that tab the playing list.
        mRecyclerViewAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("VideoPlayerActivity", "==mRecyclerView onItemClick, index:" + position);
                if (mSpecialData == tabData) {
                    if (currentIndex == position) {
                        MediaExtend adtemp = getPlayingMedia();
                        // Feed image and H5 advert rows cannot be paused or resumed by clicking
                        // them.
                        if (adtemp != null && (UrlBean.isFeedImageAdMedia(adtemp) || UrlBean.isFeedH5AdMedia(adtemp))) {
                            return;
                        }
                        if (isPlaybackPaused()) {
                            setPlaybackPaused(false);
                            playerContainer.start();
                        } else {
                            setPlaybackPaused(true);
                            playerContainer.pause();
                        }
                    } else {
                        //非广告的数据加载feed广告
                        Log.d("VideoPlayerActivity", ""
                                + mRecyclerViewAdapter.getItem(position).toString());
                        // Moving to a real video reloads the list-top advert; moving to an advert
                        // row keeps the current one.
                        if (mRecyclerViewAdapter.getItem(position) != null
                                && !mRecyclerViewAdapter.getItem(position).isAdvertCast()) {
                            loadFeedAd();
                        }
                        playerContainer.playIndex(position);
                        // The playing-icon loop is started only when it is not queued, so a single
                        // loop runs.
                        if (!handler.hasMessages(1000)) {
                            handler.sendEmptyMessageDelayed(1000, 128L);
                        }
                        pipPlaying = true;
                        noAuthority = false;

                        reportItemShow(position);
                    }
                } else {
                    // Adopting the browsed list: the icon loop restarts, the share button is
                    // reset, and the player gets the whole array starting at the clicked row.
                    mSpecialData = tabData;
                    if (handler.hasMessages(1000)) {
                        handler.removeMessages(1000);
                    }
                    handler.sendEmptyMessageDelayed(1000, 128L);
                    pipPlaying = true;
                    noAuthority = false;
                    shareLayout.setVisibility(AppConfig.testMode || CustomizeConfig.isJsyxChannel() &&
                            mSpecialMode ? View.GONE : View.VISIBLE);
                    playerContainer.setPlayIndex(position);
                    playerContainer.playList(new MediaList(mSpecialData.getItems()), position);
                    reportItemShow(position);
                }
            }
        });

        // Marks the list as lowered when the selected row's top lies within dimen_240px of the
        // screen bottom and the row is the fifth or later. With a 1080px screen, the dimension at
        // 240 and a row at y 900 in position 6, 900 >= 840 holds, so the shadow hides.
        mRecyclerViewAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Log.i("VideoPlayerActivity", "mRecyclerView onSelected, position:" + position);
                try {
                    Object tag = view.getTag();
                    if (tag instanceof PlayItemViewHolder) {
                        int[] location = new int[]{0, 0};
                        ((PlayItemViewHolder) tag).itemView.getLocationOnScreen(location);
                        sListLowered = (location[1] >= (GlobalApplication.screenHeight
                                - ResourceCache.getDimensionPixelSize(R.dimen.dimen_240px))) && position >= 4;
                        updateBottomShadow();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
            }
        });
        // One column, vertical, not reversed.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new TvLinearLayoutManager(this, 1, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Focus view over the small player: if playback was requested it resumes when needed,
        // clears the pause flag and goes full screen; otherwise it starts playback first.
        floationFixFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("VideoPlayerActivity", "specialPlayFocus onClick");
                if (pipPlaying) {
                    if (!playerContainer.isPlaying()) {
                        playerContainer.start();
                    }
                    setPlaybackPaused(false);
                    playerContainer.fullScreen(0, 0);
                } else {
                    startToPlay();
                }
            }
        });
        anchorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("VideoPlayerActivity", "mAnchorIcon onClick, mAnchorId:" + anchorId);
                // Playback stops before leaving for the anchor page, and the click is reported
                // even when the skip-anchor switch blocks the jump.
                stopPlayback();
                if (!CommonConfig.isSkipAnchorEnabled()) {
                    AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), anchorId,
                            "17174".equals(playerContainer.getCurPlayerSource()));
                }
                ReportUtil.reportAnchorClick(anchorId);
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite("4");
            }
        });
        homeTextView.setTypeface(ResourceCache.getIconTypeface());
        // Reports the move, opens the home page and finishes this one.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPlayToHome(VideoPlayerActivity.class.getName());
                AppRouter.openHomeActivity(VideoPlayerActivity.this, true);
                finish();
            }
        });

        // Registers once; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Log.i("VideoPlayerActivity", "isFromSwitch:" + fromSwitch + "---supportRotate:" + mSupportRotate + ",isSwitchRotate:" + mSwitchRotate);
        Log.i("VideoPlayerActivity", "onCreate, mMediaId:" + mMediaId);

        // Builds the navigation column and starts loading its tabs before any list data has
        // arrived.
        initNavigation();

        // The scene objects exist only for this flavor; onResume and onPause call them under the
        // same flavor check.
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            mSceneManager = new com.iflytek.xiri.scene.a(this);
            sceneHelper = new com.iflytek.xiri.a(this);
        }

        // List path: a missing or empty list_data closes the page; otherwise the parcelled items
        // become mSpecialData and initUi plays item index, scrolled to it.
        if (TextUtils.isEmpty(mMediaId)) {
            ArrayList<MediaExtend> items = intent.getParcelableArrayListExtra("list_data");
            if (items == null || items.size() == 0) {
                finish();
            } else {
                mSpecialData = new SpecialMediaData();
                MediaExtend[] itemArray = new MediaExtend[items.size()];
                itemArray = items.toArray(itemArray);
                mSpecialData.setItems(itemArray);
                // Marks the list the same way the relate and page loads mark theirs.
                mSpecialData.setAdd_img(1);
                int index = intent.getIntExtra("index", 0);
                int position = intent.getIntExtra("position", 0);
                Log.i("VideoPlayerActivity", "index:" + index + ", position:" + position);
                mReportTag = new StringBuffer("focus").append("_").append(itemArray[index].getMedia_id()).toString();
                initUi(mSpecialData, sourceTag, index, position, false);
                // With five or fewer rows the list may never scroll to its end, so the next page
                // is requested at once; initUi has just set tabData, which loadNextPage reads.
                if (items.size() <= 5) {
                    loadNextPage();
                }
            }
        } else {
            // Detail path: currentMedia is built from the extras and later put first in the relate
            // list. When anchor_name is present the extras carry the full metadata, so
            // needLoadMediaFirst turns false and the play-info fetch is skipped.
            currentMedia = new MediaExtend();
            currentMedia.setAction_template(mFromSource17174 ? "" : "vplay");
            currentMedia.setMedia_id(mMediaId);
            currentMedia.setOriginal_id(mOriginalId);
            currentMedia.setSource(mFromSource17174 ? "17174" : "0");

            ArrayList paymentInfos = intent.getParcelableArrayListExtra("payment_info");
            currentMedia.setPayment_info(paymentInfos);
            String anchor_name = intent.getStringExtra("anchor_name");
            currentMedia.setName(intent.getStringExtra("name"));
            currentMedia.setImg(intent.getStringExtra("media_img"));
            currentMedia.setCommodity_id(intent.getStringExtra("commodityId"));

            if (!TextUtils.isEmpty(anchor_name)) {
                currentMedia.setChannel_id(intent.getLongExtra("channel_id", 0L));
                currentMedia.setAword(intent.getStringExtra("media_aword"));
                currentMedia.setCreate_time(intent.getStringExtra("media_create_time"));
                currentMedia.setDuration(intent.getStringExtra("media_duration"));
                currentMedia.setAnchor_icon(intent.getStringExtra("anchor_icon"));
                currentMedia.setAnchor_id(intent.getIntExtra("anchor_id", 0));
                currentMedia.setMtype(intent.getStringExtra("media_mtype"));
                currentMedia.setAnchor_name(anchor_name);
                needLoadMediaFirst = false;
            }
            handler = new ActivityHandler(this);
            // Items from the "17174" source use their own relate URL; all others use the standard
            // one.
            loadData(mFromSource17174 ? ApiUrls.getDouyuVRelateUrl(mMediaId) : ApiUrls.getRelateUrl(mMediaId),
                    needLoadMediaFirst, false);
            initActivitiesConfig();
            lastMediaId = null;
            // Both QR codes drawn for the list-top advert are 120px square.
            qrWidth = getResources().getDimensionPixelSize(R.dimen.dimen_120px);
            qrHeight = getResources().getDimensionPixelSize(R.dimen.dimen_120px);

            // A click on the list-top advert acts only when the advert has a landing page; the
            // player is marked as in background before the H5 click event is posted.
            topAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTopAdItem != null) {
                        if (UrlBean.isLandAdverts(currentTopAdItem.getFs_material_type(), currentTopAdItem.getLink())) {
                            Log.d("VideoPlayerActivity", "==点击列头广告判断落地页跳转:" + currentTopAdItem.toString());
                            playerContainer.setInBackground(true);
                            EventBus.getDefault().post(new AdH5ClickEvent(currentTopAdItem.getAdId(), "ftv_orange_inlet"));
                        }
                    }
                }
            });
            // Builds the advert URL on a worker thread; loadFeedAd does nothing until that URL is
            // set.
            loadFeedBanAdConfig();
            feedDesView = (TextView) findViewById(R.id.tv_feed_des);
            scheduleHomeAnimation();
        }
    }

    /**
     * 启动主页图标的显示动画
     */
    @SuppressLint("ResourceType")
    private void scheduleHomeAnimation() {
        // Movie and children app types never run the home swap. The animators are built once, then
        // any pending run is removed before a new 5000 ms post, so repeated calls leave one
        // pending run.
        if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
            return;
        }
        if (homeLayAnimatorOut == null) {
            homeLayAnimatorOut = CommonResUtils.createOutAnimator(this);
        }
        if (homeLayAnimatorIn == null) {
            homeLayAnimatorIn = CommonResUtils.createInAnimator(this);
        }
        if (handler != null) {
            handler.removeCallbacks(mHomeAnimation);
            handler.postDelayed(mHomeAnimation, 5000L);
        }
    }

    /**
     * Shows the text only when asked to and when it is not empty; otherwise the view hides and its
     * text is cleared.
     */
    private void updateFeedDescription(boolean vis, String description) {
        feedDesView.setVisibility(vis && !TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
        feedDesView.setText(TextUtils.isEmpty(description) ? "" : description);
    }

    /**
     * On a worker thread, the feed-ban URL becomes the configured base plus "&", the delivery
     * parameters and the report parameters. The VIP type comes from the pay level, or "0" when
     * there is none; with no advert config the URL stays unset.
     */
    private void loadFeedBanAdConfig() {
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AdConfigBean adConfig = UrlBean.getAdConfig();
                if (adConfig != null) {
                    PayLevelBean vipLevel = AccountManager.getInstance().getPayLevel();
                    String vipType = vipLevel != null ? vipLevel.getData().getIsvip() : "0";
                    String params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), null, null, null, vipType,
                            ClickReportInfo.getInstance().getAddr());
                    feedBanUrl = adConfig.getFtv_orange_feedban() + params;
                    feedBanUrl = ReportUtil.appendReportParams(feedBanUrl);
                }
            }
        });
    }

    /**
     * Runs on the UI thread. Hiding forgets the current advert, moves focus to the player focus
     * view if the strip had it, and gives the list a 132px top margin; showing gives the list
     * 40px. The advert mark shows only for a shown item whose ad_mark is "1".
     */
    private void setTopAdVisible(final boolean vis) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!vis) {
                    currentTopAdItem = null;
                    if (topAdLayout.isFocused()) {
                        floationFixFocusView.requestFocus();
                        topAdLayout.clearFocus();
                    }
                    topAdLayout.setVisibility(View.GONE);
                    topAdDivider.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    params2.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_132px);
                } else {
                    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    params2.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                    topAdLayout.setVisibility(View.VISIBLE);
                    topAdDivider.setVisibility(View.VISIBLE);
                }
                adTextImage.setVisibility(vis && currentTopAdItem != null && "1".equalsIgnoreCase(currentTopAdItem.getAd_mark()) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * An H5 feed advert with media replaces the window background with that media's background
     * image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeedH5Ad(PlayH5FeedAdEvent playH5FeedAdEvent) {
        if (playH5FeedAdEvent.getH5Med() != null) {
            AdImageLoader.loadAdImage(VideoPlayerActivity.this, playH5FeedAdEvent.getH5Med().getBg_img(),
                    new BaseUMActivity.AdvertShowCallback() {
                @Override
                public void onAdvertBitmap(Bitmap bitmap) {
                    super.onAdvertBitmap(bitmap);
                    Log.d("VideoPlayerActivity", "==加载桌面背景完成==");
                    getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }, playH5FeedAdEvent.getH5Med().getFormat(), null);
        }
    }

    /**
     * Requests the next page of the shown tab while fewer than 3 pages have failed. The recommend
     * tab rebuilds its base URL from channel_id, other tabs reuse mPageUrl. The page number is
     * loaded rows / 60 + 1 with size 60: with 130 rows loaded and a total of 200, 130 / 60 is 2,
     * so page 3 is requested. Nothing is sent once the loaded count reaches the total, or while
     * the loader is busy.
     */
    private void loadNextPage() {
        Log.i("VideoPlayerActivity", "downloadNextPageData");
        if (failedPages < 3) {
            Log.i("VideoPlayerActivity", "downloadNextPageData, mUrl:" + mPageUrl);
            String mUrl;
            if (mLastIndex == 0) {
                if (mFromSource17174) {
                    mUrl = ApiUrls.getVretrieveTypeSourceUrl(String.valueOf(channel_id), "");
                } else {
                    mUrl = ApiUrls.getVretrieveTypeUrl(String.valueOf(channel_id));
                }
            } else {
                mUrl = mPageUrl;
            }
            // tabData must already be set; its total is the running sum PageLoadObserver adds to.
            int mTotalNum = tabData.getTotalnum();
            int mItemNum;
            // The map is keyed without paging parameters, so every page of one tab counts into the
            // same entry; a tab never loaded counts as 0.
            if (mPageVideoNumberMap.get(MediaConstant.removePageParams(mUrl)) == null) {
                mItemNum = 0;
            } else {
                mItemNum = mPageVideoNumberMap.get(MediaConstant.removePageParams(mUrl)).intValue();
            }

            Log.i("VideoPlayerActivity", "downloadNextPageData, total:" + mTotalNum + ", itemNum:" + mItemNum);

            if (mTotalNum > mItemNum) {
                int mPageIndex = mItemNum / 60;
                Log.i("VideoPlayerActivity", "downloadNextPageData, mPageIndex:" + mPageIndex);

                if (mItemNum % 60 != 0) {
                }

                if (mLastIndex == 0) {
                    String tempUrl = mFromSource17174
                            ? ApiUrls.getVretrieveTypeSourceUrl(String.valueOf(channel_id), "")
                            : ApiUrls.getVretrieveTypeUrl(String.valueOf(channel_id));
                    mPageUrl = MediaConstant.withPageParams(tempUrl, mPageIndex + 1, 60);
                } else {
                    mPageUrl = MediaConstant.withPageParams(mPageUrl, mPageIndex + 1, 60);
                }

                Log.i("VideoPlayerActivity", "downloadNextPageData mCurrentUrl：" + mPageUrl);
                // A new observer is made each time but one loader is kept; the observer is swapped
                // in only when no load is running, so a call during a load sends nothing.
                PageLoadObserver listener = new PageLoadObserver(this, mPageUrl);
                if (nextPageLoader == null) {
                    nextPageLoader = new JsonLoader(listener);
                }
                if (!nextPageLoader.isLoading()) {
                    nextPageLoader.setObserver(listener);
                    nextPageLoader.loadUrl(mPageUrl);
                }
            }
        }
    }

    /**
     * Reports a row as the play source unless it is a feed advert. The position becomes the click
     * address, and the click type is "59" for user-guide adverts and "4" otherwise. Rows with an
     * stp value also get a recommend exposure report of template, resolved value, stp and mtype
     * joined by colons, and are marked as shown.
     */
    private void reportItemShow(int position) {
        MediaExtend extend = mRecyclerViewAdapter.getItem(position);
        if (extend != null && !"feed_ad".equalsIgnoreCase(extend.getAction_template())) {
            ClickReportInfo.getInstance().setAddr("" + position);

            ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
            String media_id = extend.getMedia_id();
            clickInfo.setClickType(extend.isUserGuideAd() ? "59" : "4");
            clickInfo.setContentId(media_id);
            clickInfo.setArrange("2");
            ReportUtil.reportClick(clickInfo);

            if (!TextUtils.isEmpty(extend.getStp())) {
                StringBuffer extraData = new StringBuffer();
                extraData.append(extend.getAction_template());
                extraData.append(":" + MediaConstant.resolveExtendValue(extend.getAction_template(), extend));
                extraData.append(":" + extend.getStp());
                extraData.append(":" + extend.getMtype());
                extend.setRecommendShow(true);
                ReportUtil.reportRecommendExposure(clickInfo, "1", clickInfo.getFloor(), extraData.toString());
            }
        }
    }

    /**
     * A different media_id replaces the session: playback is released, currentMedia is rebuilt as
     * in onCreate, the navigation tabs reload, the tab index returns to 0 and the relate list
     * loads again. The same id keeps the current playback, and an empty id closes the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("VideoPlayerActivity", "onNewIntent");
        if (intent != null && intent.hasExtra("media_id")) {
            lastMediaId = null;
            String mediaId = intent.getStringExtra("media_id");
            mOriginalId = intent.getStringExtra("original_id");
            Log.d("VideoPlayerActivity", "onNewIntent mediaId:" + mediaId);
            mFromSource17174 = intent.getBooleanExtra("", false);
            if (TextUtils.isEmpty(mediaId)) {
                finish();
            } else if (!mediaId.equals(mMediaId)) {
                releaseCurrentPlayback();
                mMediaId = mediaId;
                startPosition = intent.getIntExtra(CURRENT_PLAY_POSITION, -1);
                pendingMediaId = mMediaId;
                sourceTag = intent.getStringExtra("");
                currentMedia = new MediaExtend();
                currentMedia.setAction_template(mFromSource17174 ? "" : "vplay");
                currentMedia.setMedia_id(mMediaId);
                currentMedia.setOriginal_id(mOriginalId);
                currentMedia.setCommodity_id(mCommodityId2);
                currentMedia.setSource(mFromSource17174 ? "17174" : "0");

                ArrayList paymentInfos = intent.getParcelableArrayListExtra("payment_info");

                currentMedia.setPayment_info(paymentInfos);
                String anchor_name = intent.getStringExtra("anchor_name");
                // Reset so only a new intent that carries anchor_name skips the play-info fetch.
                needLoadMediaFirst = true;
                currentMedia.setName(intent.getStringExtra("name"));
                currentMedia.setImg(intent.getStringExtra("media_img"));
                if (!TextUtils.isEmpty(anchor_name)) {
                    currentMedia.setAword(intent.getStringExtra("media_aword"));
                    currentMedia.setCreate_time(intent.getStringExtra("media_create_time"));
                    currentMedia.setDuration(intent.getStringExtra("media_duration"));
                    currentMedia.setAnchor_icon(intent.getStringExtra("anchor_icon"));
                    currentMedia.setAnchor_id(intent.getIntExtra("anchor_id", 0));
                    currentMedia.setMtype(intent.getStringExtra("media_mtype"));
                    currentMedia.setAnchor_name(anchor_name);
                    needLoadMediaFirst = false;
                }
                loadNavigationData();
                // Tab 0 is the recommend tab, so the relate reply is treated as the media's own
                // list.
                this.mLastIndex = 0;
                loadData(mFromSource17174 ? ApiUrls.getDouyuVRelateUrl(mMediaId) : ApiUrls.getRelateUrl(mMediaId),
                        needLoadMediaFirst, false);
            }
        }
        scheduleHomeAnimation();
    }

    /**
     * With loadMediaFirst the play info is fetched first and onVideoInfoLoaded calls back here
     * with false. Otherwise the relate loader fetches url, and a tab load (bMenuData) shows no
     * loading bar. One loader and one observer are reused for every call; a load still running is
     * cancelled before the new URL starts, so only the latest request delivers.
     */
    protected void loadData(final String url, final boolean loadMediaFirst, final boolean bMenuData) {
        Log.i("VideoPlayerActivity", "loadData, needLoadMediaFirst:" + loadMediaFirst + " changeTab is " + bMenuData);
        // Observer callbacks and showCommodity read this after the load ends, so it must be set
        // before the request goes out.
        changingTab = bMenuData;
        if (loadMediaFirst) {
            loadMediaInfo();
        } else {
            if (!bMenuData) {
                LoadingBar.getInstance().show(this, true, this, -1, showAdvert ? 0 : 1);
            }
            if (relateLoader == null) {
                JsonLoadObserver listener = new JsonLoadObserver() {
                    private String loadedUrl = null;

                    @Override
                    public void OnLoadStart() {
                        Log.i("VideoPlayerActivity", "OnLoadStart");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        boolean bRet = false;
                        // Kept so OnLoadEnd can check the loaded URL against the tab selected by
                        // then.
                        loadedUrl = url;
                        Log.i("VideoPlayerActivity", "OnLoadResult, url:" + url);
                        if (TextUtils.isEmpty(jsonStr)) {
                            Log.e("VideoPlayerActivity", "OnLoadResult,jsonStr:" + jsonStr);
                        } else {
                            // For page 2 and later, the rows already counted for this URL form the
                            // offset added to the new count.
                            int mPreVideoNum = MediaConstant.parsePageNumber(url) > 1
                                    ? mPageVideoNumberMap.get(MediaConstant.removePageParams(url)).intValue() : 0;
                            RelateVideoBean releateVideos;
                            try {
                                releateVideos = JSON.parseObject(jsonStr, RelateVideoBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                releateVideos = null;
                            }
                            //判断是否返回error code
                            if (releateVideos != null && "200".equalsIgnoreCase(releateVideos.getRetCode())
                                    && releateVideos.getData() != null && releateVideos.getData().size() != 0) {
                                // channel_id from the first row later picks the base URL that
                                // loadNextPage pages through.
                                if (releateVideos.getData() != null && releateVideos.getData().size() > 0) {
                                    channel_id = releateVideos.getData().get(0).getChannel_id();
                                }
                                // For the media's own list, entries with the same id are dropped
                                // and currentMedia goes first, so the played item sits once at
                                // index 0. Tab lists stay as returned.
                                if (!changingTab) {
                                    Iterator<MediaExtend> iterator = releateVideos.getData().iterator();
                                    while (iterator.hasNext()) {
                                        MediaExtend extend = iterator.next();
                                        if (extend != null && extend.getMedia_id().equalsIgnoreCase(mMediaId)) {
                                            iterator.remove();
                                        }
                                    }
                                    releateVideos.getData().add(0, currentMedia);
                                }
                                MediaExtend[] items = releateVideos.getData()
                                        .toArray(new MediaExtend[releateVideos.getData().size()]);
                                // Only the recommend tab records its base URL.
                                if (mLastIndex == 0) {
                                    releateUrl = MediaConstant.removePageParams(url);
                                }
                                Log.i("VideoPlayerActivity", "releateUrl:" + releateUrl);
                                Log.i("VideoPlayerActivity", "releateUrl last:" + mLastIndex);
                                // Counted before adverts are inserted, so paging counts only real
                                // rows, including currentMedia.
                                mPageVideoNumberMap.put(MediaConstant.removePageParams(url), mPreVideoNum + items.length);
                                loadFeedAd();

                                // Feed adverts downloaded with the list join the shared pool and
                                // are spliced in for page 1.
                                addAdItems(AdLoader.downloadFeedAd(null, null, null));
                                if (adItems != null && adItems.size() > 0) {
                                    items = PlayUtil.insertAds(items, adItems, 1);
                                }
                                // Four or fewer rows fit without scrolling, so the bottom shadow
                                // hides.
                                if (items.length <= 4) {
                                    sListLowered = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateBottomShadow();
                                        }
                                    });
                                }
                                // A fresh list whose total starts at its own row count; page loads
                                // later add the server totals to it.
                                tabData = new SpecialMediaData();
                                tabData.setItems(items);
                                tabData.setTotalnum(items.length);
                                tabData.setAdd_img(1);
                                mPageUrl = url;
                                // LruCache counts entries here, so capacity is the total heap in
                                // KB divided by 8: a 64 MB heap gives 65536 / 8 = 8192 lists.
                                if (mSpecialDataMap == null) {
                                    long maxMem = Runtime.getRuntime().totalMemory() / 1024L;
                                    mSpecialDataMap = new LruCache<>(((int) maxMem) / 8);
                                }
                                mSpecialDataMap.put(mPageUrl, tabData);
                                bRet = true;
                            } else {
                                Log.e("VideoPlayerActivity", "OnLoadResult, data is invalid");
                                // For the media's own list, an invalid reply triggers a direct
                                // fetch of the play info. A return code of "404" marks the video
                                // sold out and removes it from favorites and history, so the
                                // no-data screen offers only to close; errors are only printed.
                                if (!changingTab) {
                                    try {
                                        // 返回码为404时视为视频已下架
                                        String json = HttpUtils.fetchString(ApiUrls.getPlayUrl(mMediaId));
                                        JSONObject join = JSONObject.parseObject(BufferTransformer.transform(new StringBuffer(json), Md5Util.getSaltKey(0)));
                                        String retCode = join.getString("");
                                        if ("404".equals(retCode)) {
                                            loadingState = LoadingBar.LoadingState.VIDEO_SOLD_OUT;
                                            FavoriteDao.getInstance().deleteFavorite(mMediaId, mFromSource17174 ? "" : "vplay");
                                            HistoryDao.getInstance().deleteHistory(mMediaId, mFromSource17174 ? "" : "vplay");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return bRet;
                    }

                    @Override
                    public void OnLoadError(String url) {
                        Log.i("VideoPlayerActivity", "OnLoadError");
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode code) {
                        Log.i("VideoPlayerActivity", "OnLoadEnd, stateCode:" + code);
                        // A page that is closing ignores the result.
                        if (isFinishing()) {
                            return;
                        }
                        LoadingBar.getInstance().dismiss();
                        // If the tab selected now differs from the one that loaded, judged by one
                        // query parameter of each URL, the result is dropped so a slow reply
                        // cannot replace the tab the user moved to.
                        if (mGlobalNavigationAdapter.getData() != null && mGlobalNavigationAdapter.getData().size() > mLastIndex && mLastIndex >= 0) {
                            String nowUrl = mGlobalNavigationAdapter.getData()
                                    .get(mLastIndex).getUrl();

                            //根据type判断当前加载的url和当前请求的url是否一致
                            String sourceType = PresenterFactory.getGrowthPresenter().getQueryParameter(loadedUrl, "");
                            String targetType = PresenterFactory.getGrowthPresenter().getQueryParameter(nowUrl, "");
                            Log.i("VideoPlayerActivity", "sourceId is " + sourceType + "targeId is " + targetType);
                            if (!TextUtils.equals(sourceType, targetType)) {
                                return;
                            }
                        }

                        // Both success branches call initUi the same way, with changingTab
                        // deciding between full setup and tab view. A failed load shows the
                        // no-data screen only for the media's own list; a failed tab load leaves
                        // the list as it was.
                        if (code == JsonLoadObserver.StateCode.SUCCESS) {
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("VideoPlayerActivity", "runOnUiThread is changeTab " + changingTab);
                                    if (changingTab) {
                                        initUi(tabData, sourceTag, 0, 0, changingTab);
                                    } else {
                                        initUi(tabData, sourceTag, 0, 0, changingTab);
                                    }
                                }
                            });
                        } else {
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("VideoPlayerActivity", "runOnUiThread is changeTab " + changingTab);
                                    if (!changingTab) {
                                        initUi(null, sourceTag, 0, 0, changingTab);
                                    }
                                }
                            });
                        }
                    }
                };
                relateLoader = new JsonLoader(listener);
            } else if (relateLoader.isLoading()) {
                relateLoader.cancel();
            }
            relateLoader.loadUrl(url);
        }
    }

    /**
     * Cancelling the loading bar closes the page.
     */
    @Override
    public void onCancelListener() {
        Log.i("VideoPlayerActivity", "onCancelListener");
        finish();
    }

    /**
     * A timeout cancels the relate load and shows the no-data screen with a channel-specific
     * message.
     */
    @Override
    public void onTimeoutListener() {
        Log.i("VideoPlayerActivity", "onTimeoutListener");
        if (relateLoader != null && relateLoader.isLoading()) {
            relateLoader.cancel();
        }
        if (CustomizeConfig.isSxbcChannel()) {
            showCommodity(getResources().getString(R.string.networkdisconnect_sxbc));
        } else {
            showCommodity(getResources().getString(R.string.connecttimeout));
        }
    }

    /**
     * Fetches play info for mMediaId; SVideoInfoCallBack hands the result to VideoInfoHandler,
     * which holds this page weakly and ends in onVideoInfoLoaded.
     */
    private void loadMediaInfo() {
        Log.i("VideoPlayerActivity", "loadMediaInfo");
        LoadingBar.getInstance().show(this, true, this, -1, 0);
        videoInfoHandler = new VideoInfoHandler(this);
        SVideoInfoCallBack callback = new SVideoInfoCallBack(mMediaId, videoInfoHandler);
        new JsonLoader(callback).loadUrl(ApiUrls.getPlayUrl(mMediaId));
    }

    /**
     * Drops results for a closing page or for an id that is no longer mMediaId, as after a new
     * intent. Success copies the name, still and anchor data into currentMedia and loads the
     * relate list without another fetch; failure shows whatever mSpecialData holds, which initUi
     * treats as no data when null.
     */
    private void onVideoInfoLoaded(String mediaId, boolean success, VideoPlayEntity playInfo) {
        Log.i("VideoPlayerActivity", "downloadVideoPlayInfo, index:" + mediaId + "" + success);
        if (isFinishing() || !mMediaId.equals(mediaId)) {
            return;
        }
        if (success) {
            currentMedia.setName(playInfo.getData().getName());
            currentMedia.setImg(playInfo.getData().getStill());
            currentMedia.setAword(playInfo.getData().getAword());
            currentMedia.setCreate_time(playInfo.getData().getCreate_time());
            currentMedia.setDuration(playInfo.getData().getDuration());
            currentMedia.setAnchor_icon(playInfo.getData().getAnchor_icon());
            currentMedia.setAnchor_id(playInfo.getData().getAnchor_id());
            currentMedia.setAnchor_name(playInfo.getData().getAnchor_name());
            needLoadMediaFirst = false;
            loadData(ApiUrls.getRelateUrl(mMediaId), needLoadMediaFirst, false);
        } else {
            LoadingBar.getInstance().dismiss();
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initUi(mSpecialData, sourceTag, 0, 0, false);
                }
            });
        }
    }

    /**
     * Requests the list-top advert; FeedBanLoadObserver sets currentTopAdItem, then shows or hides
     * the strip when the load ends.
     */
    public void loadFeedAd() {
        if (TextUtils.isEmpty(feedBanUrl)) {
            Log.d("VideoPlayerActivity", "");
        } else {
            AdLoader.loadJson(feedBanUrl, new FeedBanLoadObserver(this));
        }
    }

    /**
     * Stops any advert JSON load and forgets the current advert.
     */
    public void releaseAd() {
        AdLoader.stopJsonLoad();
        currentTopAdItem = null;
    }

    /**
     * On the UI thread, cancels a pending hide and shows the strip. Height type 1 uses the normal
     * image and any other value the bigger one, and the mid and left QR layouts follow the item's
     * flags. QR codes, the hide timer and the show report wait until the picture has loaded.
     */
    private void showTopAd() {
        //设置顶部广告图片
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentTopAdItem != null) {
                    handler.removeCallbacks(hideTopAdTask);
                    setTopAdVisible(true);
                    int heightType = currentTopAdItem.getHeight_type();
                    topNormalImage.setVisibility(1 == heightType ? View.VISIBLE : View.GONE);
                    topBiggerImage.setVisibility(1 == heightType ? View.GONE : View.VISIBLE);
                    topAdDivider.setVisibility(View.VISIBLE);
                    midQrLayout.setVisibility(currentTopAdItem.showMidQr() ? View.VISIBLE : View.GONE);
                    leftQrLayout.setVisibility(currentTopAdItem.showLeftQr() || currentTopAdItem.showIcon() ? View.VISIBLE : View.GONE);
                    AdImageLoader.loadAdImage(VideoPlayerActivity.this, currentTopAdItem.getMaterial(),
                            new BaseUMActivity.AdvertShowCallback() {
                                @Override
                                public void onAdvertDone() {
                                    super.onAdvertDone();
                                    // The ad was hidden or released (a hide task ran, a later load
                                    // found none) before its picture arrived: nothing is left to show.
                                    if (currentTopAdItem == null) {
                                        return;
                                    }
                                    if (currentTopAdItem.showIcon()) {
                                        AdImageLoader.loadAdImage(VideoPlayerActivity.this, currentTopAdItem.getLink(), null,
                                                currentTopAdItem.getFormat(), topQrImage);
                                    }
                                    // Appends the time in seconds as localTime, with "&" when the
                                    // link already has a query and "?" when it has none; when both
                                    // flags are set, only the mid QR is drawn.
                                    String qrLink = currentTopAdItem.getLink();
                                    if (!TextUtils.isEmpty(qrLink)) {
                                        StringBuilder linkBuilder = new StringBuilder(qrLink);
                                        if (qrLink.contains("?")) {
                                            linkBuilder.append("&localTime=");
                                        } else {
                                            linkBuilder.append("?localTime=");
                                        }
                                        linkBuilder.append(System.currentTimeMillis() / 1000L);
                                        String linkDetail = linkBuilder.toString();
                                        if (currentTopAdItem.showMidQr()) {
                                            Bitmap qrbitmap = QrCodeUtil.createQrCode(linkDetail, null, qrWidth, qrHeight, 0);
                                            topQrMidImage.setImageBitmap(qrbitmap);
                                        } else if (currentTopAdItem.showLeftQr()) {
                                            Bitmap qrbitmap = QrCodeUtil.createQrCode(linkDetail, null, qrWidth, qrHeight, 0);
                                            topQrImage.setImageBitmap(qrbitmap);
                                        }
                                    }
                                    // Play length is in seconds: 15 hides the strip after 15000
                                    // ms, and zero or less keeps it until the next advert load.
                                    if (currentTopAdItem.getPlaylength() > 0) {
                                        handler.postDelayed(hideTopAdTask, currentTopAdItem.getPlaylength() * 1000);
                                    }
                                    reportFeedBanAd(1, topAdLayout);
                                }
                            },
                            currentTopAdItem.getFormat(),
                            1 == heightType ? topNormalImage : topBiggerImage);
                } else {
                    setTopAdVisible(false);
                }
            }
        });
    }

    /**
     * Switched launches may rotate first. Playback then restarts whenever a list is loaded and
     * authority was not denied; startToPlay ignores the call while pipPlaying is still true, and
     * onStop clears it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("VideoPlayerActivity", "onStart");
        if (fromSwitch && mSupportRotate) {
            handleRotatingScreen();
        }
        if (!noAuthority && mSpecialData != null
                && mSpecialData.getItems() != null
                && mSpecialData.getItems().length > 0) {
            startToPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("VideoPlayerActivity", "onResume");

        ClickReportInfo.referPage = mReportTag;
        ClickReportInfo.referPage = mReportTag;
        ClickReportInfo.getInstance().setArrange("2");
        ClickReportInfo.getInstance().setSourceFrom(sourceTag);

        // Resumes only on return from background, and only if the user had not paused.
        if (isActivityBg && !isPlaybackPaused()) {
            playerContainer.start();
            scheduleHomeAnimation();
        }
        playerContainer.setInBackground(false);
        isActivityBg = false;
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            mSceneManager.a(this);
        }
    }

    @Override
    protected void onPause() {
        Log.v("VideoPlayerActivity", "onPause");
        super.onPause();
        // A pending advert hide is dropped; the player pauses and is marked as in background,
        // which also makes onPrepared keep it paused.
        handler.removeCallbacks(hideTopAdTask);
        isActivityBg = true;
        playerContainer.setInBackground(true);
        playerContainer.pause();
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            mSceneManager.a();
        }
        if (handler != null) {
            handler.removeCallbacks(mHomeAnimation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("VideoPlayerActivity", "onStop");
        // For one flavor, unless the next page is the portrait switch page, a rotation made by
        // handleRotatingScreen is undone.
        if ("ffalcon_orange".equals(AppConfig.flavor)
                && !(MainApplication.instance().getCurActivity() instanceof PortraitSwitchActivity)) {
            if (rotatingScreen != null) {
                Log.v("VideoPlayerActivity", "onPause needToRestore：" + needRotatingScreen);
                if (needRotatingScreen && LeiNiaoUtils.isAutoRotate()) {
                    Log.i("VideoPlayerActivity", "非抢占式SCREEN_MOTION_VERTICAL");
                    needRotatingScreen = false;
                    rotatingScreen.rotate(0, VideoPlayerActivity.this.getClass().getName(), false);
                }
            }
        }
        // Playback stops completely here, and onStart starts it again.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        Log.v("VideoPlayerActivity", "onDestroy " + this);
        // In special mode with a parameter, that parameter is passed to an external service as the
        // page closes.
        if (CustomizeConfig.isJsyxChannel() && mSpecialMode && !TextUtils.isEmpty(mSpecialParam)) {
            Intent specialIntent = new Intent();
            specialIntent.setPackage("com.xormedia.beenontv");
            specialIntent.setClassName("com.xormedia.beenontv", "com.xormedia.beenontv.UIService");
            specialIntent.putExtra("param", mSpecialParam);
            startService(specialIntent);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseAd();
        if (floatingWindow != null) {
            floatingWindow.dismiss();
        }
        // For one flavor, a page opened from a switch and not closed by the landscape destroy
        // event stops the remote service and ends the whole process.
        if ("ffalcon_orange".equals(AppConfig.flavor) && fromSwitch && !leiniaoDestroyed) {
            Intent serviceIntent = new Intent("tv.fun.orange.leiniao.service");
            serviceIntent.setPackage(this.getPackageName());
            Log.i("VideoPlayerActivity", "stop leiniao remote service:" + stopService(serviceIntent));
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d("VideoPlayerActivity", "onFirstFrame: ");
    }

    /**
     * Called as the player starts an item. It updates the static playing id from the player's
     * index; when the index changed it reloads the advert for real videos, clears the pause flag
     * and moves the list. The old row is redrawn, then the selection, title, anchor data and
     * playing fields follow the new index.
     */
    @Override
    public void onLoadStart(PlayInfo playInfo) {
        Log.i("VideoPlayerActivity", "onLoadStart:" + playInfo.getMediaName() + ", relative_index:" + playerContainer.getPlayIndex());
        if (mSpecialData == null) {
            Log.e("VideoPlayerActivity", "playerToPlay, but sSpecialData == null");
        } else {
            int index = playerContainer.getPlayIndex();
            sPlayingMediaId = mSpecialData.getItems()[index].getMedia_id();
            if (currentIndex != index) {
                if (mRecyclerViewAdapter.getItem(index) != null && !mRecyclerViewAdapter.getItem(index).isAdvertCast()) {
                    loadFeedAd();
                }
                setPlaybackPaused(false);
                int mRecycleLastCenterPosition = -1;
                View selectedView = mRecyclerView.getSelectedView();
                if (selectedView != null) {
                    mRecycleLastCenterPosition = mRecyclerView.getChildAdapterPosition(selectedView);
                }
                // Example: 10 rows, row 3 selected and playing, player moves to 4, so the
                // selection steps down. Row 9 selected and playing, player wraps to 0, so the list
                // scrolls back to the top.
                if (index == currentIndex + 1 && currentIndex == mRecycleLastCenterPosition) {
                    Log.i("VideoPlayerActivity", "playerToPlay, mRecycleView setNextItemFocus");
                    mRecyclerView.selectNext();
                } else if (index == 0 && currentIndex == mRecycleLastCenterPosition && currentIndex == mSpecialData.getItems().length - 1) {
                    Log.i("VideoPlayerActivity", "playerToPlay, mRecycleView resetListview");
                    mRecyclerView.scrollToPosition(0);
                }
                // A bound old row is recolored directly; an unbound one is rebound through
                // notifyItemChanged.
                RecyclerView.ViewHolder hold = mRecyclerView.findViewHolderForAdapterPosition(currentIndex);
                if (hold instanceof PlayItemViewHolder) {
                    ((PlayItemViewHolder) hold).setItemColor(mRecyclerView.hasFocus(), hold.itemView.hasFocus());
                } else {
                    mRecyclerViewAdapter.notifyItemChanged(currentIndex);
                }
            }
            mRecyclerView.selectChildAt(index);
            currentIndex = index;
            String title = mSpecialData.getItems()[index].getName();
            anchorTextView.setText(title);
            Log.i("VideoPlayerActivity", "playerToPlay, mCLickReportType:" + mClickFromType);

            refreshAnchorFav();
            showListPage = false;
            PlayingMedia = mSpecialData.getItems()[index];
            playingIndex = index;

            onPlayerToPlayHook(PlayingMedia, playingIndex);
            reportedMediaId = playerContainer.getPlayInfo().getMediaId();
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int code, Object data) {
        return false;
    }

    /**
     * Pauses when the page is in background or the user paused. For content rather than adverts, a
     * peak pause sets the pause flag; otherwise the VV dialog event is posted and the intent
     * offset is applied once, as seconds times 1000 ms, only to the media it was given for.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.i("VideoPlayerActivity", "playerOnPrepare");
        if (isActivityBg) {
            Log.i("VideoPlayerActivity", "onPrepared, but activity retreated backstage, pause player");
            playerContainer.pause();
        }
        if (isPlaybackPaused()) {
            playerContainer.pause();
        }
        if (!playerContainer.isAdvertising()) {
            if (mPauseByPeak) {
                setPlaybackPaused(true);
                playerContainer.pause();
            } else {
                EventBus.getDefault().post(new ActionVVDialogEvent(this, true));

                if (TextUtils.equals(sPlayingMediaId, pendingMediaId)
                        && startPosition >= 0
                        && playerContainer != null) {
                    playerContainer.seekTo(startPosition * 1000);
                    startPosition = -1;
                    pendingMediaId = null;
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

    /**
     * When no key has been pressed (isFocusBlocked is set by any key press in dispatchKeyEvent)
     * and the floating layout is visible with force "1", it is clicked and the player gets
     * INTERRUPT. Otherwise the playing fields reset and the player gets CONTINUE.
     */
    @Override
    public CompleteAction onComplete() {
        CompleteAction action;
        if (!isFocusBlocked
                && floationFixLayout.getVisibility() == View.VISIBLE
                && floationFixLayout.getTag() != null
                && floationFixLayout.getTag() instanceof ActiviesDataWrapper
                && "1".equals(((ActiviesDataWrapper) floationFixLayout.getTag()).getForce())) {
            doClickFloatFixLayout(floationFixLayout);
            action = CompleteAction.INTERRUPT;
        } else {
            PlayingMedia = null;
            playingIndex = -1;
            action = CompleteAction.CONTINUE;
        }
        return action;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    /**
     * Playback errors skip to the next item while PlayConfig still allows more errors.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int code, int errorCode, String message) {
        if (PlayConfig.hasPlayErrorsLeft()) {
            playerContainer.playNext();
            PlayingMedia = null;
            playingIndex = -1;
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    /**
     * Runs on the UI thread: hides sharing, marks the player as in background and blocks restarts
     * in onStart until payment or another play clears noAuthority.
     */
    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareLayout.setVisibility(View.GONE);
                playerContainer.setInBackground(true);
                noAuthority = true;
            }
        });
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean result, String clarity,
                                boolean forceVipAdvert) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex,
                                Episode episode, boolean result) {

    }

    /**
     * Back in the small window, the like state refreshes and focus returns to the player focus
     * view.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {
        Log.i("VideoPlayerActivity", "playerChangeToWindow isFullscreen:" + isFullScreen);
        if (!isFullScreen) {
            refreshZanStatus();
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
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {
    }

    public static void setPlaybackPaused(boolean paused) {
        sActivityPaused = paused;
    }

    public static boolean isPlaybackPaused() {
        return sActivityPaused;
    }

    /**
     * Clears pipPlaying and the playing-icon loop together with the playback, so startToPlay can
     * begin afresh.
     */
    private void stopPlayback() {
        Log.i("VideoPlayerActivity", "stopPlayback");
        pipPlaying = false;
        playerContainer.stopPlayback();
        if (handler.hasMessages(1000)) {
            handler.removeMessages(1000);
        }
    }

    /**
     * Sends the current state to setFavorite and flips mFavorite and the button text only when it
     * succeeds.
     */
    private void toggleFavorite(String type) {
        boolean isSuccess = GlobalAnchorDataManager.getInstance().setFavorite(anchorId, anchorName, anchorIcon,
                mFavorite, playerContainer.getCurPlayerSource().equals("17174"));
        if (isSuccess) {
            mFavorite = !mFavorite;
            updateFavoriteText(mFavorite);
        }
    }

    /**
     * The button offers to cancel when following and to follow otherwise.
     */
    private void updateFavoriteText(boolean isFavorite) {
        String favorite = "";
        favorite += isFavorite ? getResources().getString(R.string.anchor_cancel_favorite) :
                getResources().getString(R.string.anchor_favorite);
        subscribeButton.setText(favorite);
    }

    /**
     * Does nothing while playback is already requested. Otherwise it restarts the 128 ms icon
     * loop, sets pipPlaying, and either plays currentIndex in the player's existing list (skipped
     * while it is -1) or hands the player all of mSpecialData starting at currentIndex.
     */
    protected void startToPlay() {
        Log.i("VideoPlayerActivity", "startToPlay");
        if (pipPlaying) {
            Log.i("VideoPlayerActivity", "startToPlay, isPipPlaying, do nothing");
        } else {
            if (handler.hasMessages(1000)) {
                handler.removeMessages(1000);
            }
            handler.sendEmptyMessageDelayed(1000, 128L);
            pipPlaying = true;
            if (mSpecialData == null) {
                Log.e("VideoPlayerActivity", "startToPlay, but sSpecialData == null");
            } else {
                if (playerContainer.hasValidPlayList()) {
                    if (currentIndex != -1) {
                        playerContainer.playIndex(currentIndex);
                    }
                } else {
                    playerContainer.playList(new MediaList(mSpecialData.getItems()), currentIndex);
                }
            }
        }
    }

    /**
     * A null or empty list shows the no-data screen unless a tab is being changed. Valid data
     * shows the list and controls; a full setup makes data the recommend, shown and playing list
     * and starts play at index, while a tab change only replaces the shown rows and leaves the
     * player's list alone.
     */
    public void initUi(final SpecialMediaData data, final String fromtype, final int index, final int position, final boolean changeTab) {
        Log.d("VideoPlayerActivity", "changeTab " + changeTab);
        // Hidden until the data is known to be valid.
        mRecyclerView.setVisibility(View.INVISIBLE);
        if (data == null) {
            Log.d("VideoPlayerActivity", "initUi data is null ");
            if (!changeTab) {
                showCommodity(getResources().getString(R.string.connecttimeout));
            }
        } else if (data.getItems().length == 0) {
            Log.d("VideoPlayerActivity", "initUi data is invaild");
            if (!changeTab) {
                if ("4".equals(fromtype)) {
                    showCommodity(getResources().getString(R.string.no_anchor_data));
                } else {
                    showCommodity(getResources().getString(R.string.connecttimeout));
                }
            }
        } else {
            hideNoData();
            floationFixFocusView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // When getPlayDataDuration returns 5 the anchor block hides; for other values the feed
            // description hides instead.
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 5) {
                detailAnchorContainer.setVisibility(View.GONE);
            } else {
                feedDesView.setVisibility(View.GONE);
                detailAnchorContainer.setVisibility(View.VISIBLE);
            }
            anchorTextView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(AppConfig.testMode || CustomizeConfig.isJsyxChannel() &&
                    mSpecialMode ? View.GONE : View.VISIBLE);
            zanLayout.setVisibility(CustomizeConfig.isJsyxChannel() && mSpecialMode ? View.GONE : View.VISIBLE);
            if (!changeTab) {
                recommendData = data;
                tabData = data;
                mSpecialData = tabData;
                if (!AppConfig.testMode) {
                    if (mGlobalNavigationData != null && canShowNavigation()) {
                        navigationArrow.setVisibility(View.VISIBLE);
                    }
                }
                mClickFromType = fromtype;
                currentIndex = index;
                if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
                    homeLayout.setVisibility(View.GONE);
                } else {
                    homeLayout.setVisibility(View.VISIBLE);
                }
                if ("lntv_orange".equals(AppConfig.flavor) || "jlgd_orange".equals(AppConfig.flavor)) {
                    homeTextView.setText(getResources().getString(R.string.orange_home_jlgd));
                    homeIcon.setImageResource(R.drawable.icon_lntv_home);
                } else if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
                    homeTextView.setText(getResources().getString(R.string.orange_home_changhong));
                    homeIcon.setImageResource(R.drawable.icon_changhong_home);
                } else {
                    homeTextView.setText(getResources().getString(R.string.orange_home));
                }
                // Uses the list's bg_img_spec background, or the default when that is empty.
                updateBackground(mSpecialData.getBg_img_spec(), mSpecialData.getName());

                String media_id = mSpecialData.getItems()[currentIndex].getMedia_id();
                Log.i("VideoPlayerActivity", "channel_id:" + channel_id);
                sPlayingMediaId = media_id;
                // updateItems only notifies for a different array, so re-showing the same list
                // does not rebind it.
                mRecyclerViewAdapter.updateItems(mSpecialData.getItems(),
                        mGlobalNavigationAdapter.getItemTag(mLastIndex));
                // Posted so scrolling and playback start after the list has laid out; focus moves
                // to the player focus view only on a full setup.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(index);
                        if (!changeTab) {
                            floationFixFocusView.requestFocus();
                        }
                        startToPlay();
                    }
                });
                anchorTextView.setText(mSpecialData.getItems()[currentIndex].getName());
                playerContainer.setVisibility(View.VISIBLE);
                // Full-screen-only builds go straight to full screen and lock the player there.
                if (CustomizeConfig.isOnlyFullScreen() || !CustomizeConfig.supportSmallWindow()) {
                    playerContainer.fullScreen(0, 0);
                    if (!changeTab) {
                        playerContainer.requestFocus();
                    }
                    playerContainer.setOnlyFullScreen(true);
                    updateBottomShadow();
                }
                playerContainer.enableMiniProgress();
            } else {
                // Tab view: rows change but the player keeps playing mSpecialData.
                tabData = data;
                mRecyclerViewAdapter.updateItems(tabData.getItems(),
                        mGlobalNavigationAdapter.getItemTag(mLastIndex));
                // A browsed tab opens at its top; the playing list scrolls back to the playing
                // row.
                if (mSpecialData != tabData) {
                    if (tabData.getItems() != null && tabData.getItems().length != 0) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollToPosition(0);
                            }
                        });
                    }
                } else {
                    Log.d("VideoPlayerActivity", "back to play list and playingIndex " + currentIndex);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(currentIndex);
                        }
                    });
                }
            }
        }
    }

    /**
     * Navigation hides when it is disabled, network-limited, a time lock is active, the app type
     * is movie or children, or the media came from the "17174" source.
     */
    private boolean canShowNavigation() {
        return !(CustomizeConfig.disableNavigation() || NetworkUtils.isNavigationLimited()
                || TimeLockManager.getInstance().isAnyLockActive() || AppType.isOrangeMovie() || AppType.isOrangeChildren() || mFromSource17174);
    }

    /**
     * Inflates the no-data stub on first use. Retry closes the page for sold-out states and
     * reloads the relate list otherwise. Icon, title and retry text follow loadingState, with
     * reasonText used only for the ordinary case.
     */
    public void showCommodity(final String reasonText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    ViewStub noDataStub = (ViewStub) findViewById(R.id.no_data_stub);
                    noDataView = noDataStub.inflate();
                    noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
                    reloadView = (TextView) noDataView.findViewById(R.id.reload);
                    noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);

                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("VideoPlayerActivity", "reload data");
                            if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT
                                    || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                                finish();
                            } else {
                                loadData(ApiUrls.getRelateUrl(mMediaId), needLoadMediaFirst, false);
                            }
                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }

                if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_anchor_resource));
                    reloadView.setText(getResources().getString(R.string.no_resource_finish));
                } else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_video_resource));
                    reloadView.setText(getResources().getString(R.string.no_resource_finish));
                } else {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
                    noDataTitle.setText(reasonText);
                    reloadView.setText(getResources().getString(R.string.reloaddata));
                }

                // Focus moves to retry only for the media's own list, not during a tab change.
                if (!changingTab) {
                    reloadView.requestFocus();
                }
            }
        });
    }

    private void hideNoData() {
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
     * Sets a gradient placeholder, then loads the image sized to the screen, scaled when
     * configured: 1920x1080 with an imageScale of 0.5 requests 960x540. An empty URL restores the
     * default background.
     */
    private void updateBackground(String urlStr, String title) {
        if (!TextUtils.isEmpty(urlStr)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
            int screenWidth = GlobalApplication.screenWidth;
            int screenHeight = GlobalApplication.screenHeight;
            String imgUrl;
            if (CustomizeConfig.scaleBackgroundImage()) {
                imgUrl = ImageLoader.appendSizeParams(urlStr, (int) (screenWidth * ImageLoader.imageScale),
                        (int) (screenHeight * ImageLoader.imageScale));
            } else {
                imgUrl = ImageLoader.appendSizeParams(urlStr, screenWidth, screenHeight);
            }
            ImageLoader.loadBackgroundImage(this, getWindow(), imgUrl);
        } else {
            getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        }
    }

    /**
     * Forgets the playing list, hides the no-data screen and stops playback before a new media
     * replaces it.
     */
    public void releaseCurrentPlayback() {
        mSpecialData = null;
        hideNoData();
        stopPlayback();
    }

    /**
     * Reads the anchor of the playing row. anchorId is built from a number by string
     * concatenation, so it is not empty; the anchor block hides when the icon or name is missing.
     * The down focus path from the player then skips to the like button, and the home swap stops.
     */
    private void refreshAnchorFav() {
        refreshZanStatus();
        anchorIcon = mSpecialData.getItems()[currentIndex].getAnchor_icon();
        anchorName = mSpecialData.getItems()[currentIndex].getAnchor_name();
        anchorId = "" + mSpecialData.getItems()[currentIndex].getAnchor_id();
        Log.i("VideoPlayerActivity", "refreshAnchorFav, anchorIcon:" + anchorIcon
                + ", anchorName:" + anchorName + ", mAnchorId:" + anchorId);
        if (TextUtils.isEmpty(anchorIcon) || TextUtils.isEmpty(anchorName) || TextUtils.isEmpty(anchorId)) {
            detailAnchorLayout.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
            floationFixFocusView.setNextFocusDownId(R.id.zan_layout);
            handler.removeCallbacks(mHomeAnimation);
        } else {
            ImageLoader.loadImagePlaceholder(this, coverImage, anchorIcon);
            anchorNameView.setText(anchorName);
            // Follow state comes from the local database, keyed by anchor id and a type that
            // depends on the player source.
            mFavorite = HandleDbManager.getInstance().contains(anchorId, "17174".equals(playerContainer.getCurPlayerSource()) ? "" : "anchor");
            updateFavoriteText(mFavorite);
            if (!(CustomizeConfig.hideAnchorSubscribe() || CommonConfig.isFollowEnabled())) {
                subscribeButton.setVisibility(View.VISIBLE);
            }
            detailAnchorLayout.setVisibility(View.VISIBLE);
            floationFixFocusView.setNextFocusDownId(R.id.detail_video_anchor_name);
            scheduleHomeAnimation();
        }

        // With getPlayDataDuration at 5 the anchor block hides and the floating layout loses its
        // down-focus target (-1).
        if (playerContainer.getPlayInfo().getPlayDataDuration() == 5) {
            detailAnchorContainer.setVisibility(View.GONE);
            floationFixLayout.setNextFocusDownId(-1);
        } else {
            feedDesView.setVisibility(View.GONE);
            detailAnchorContainer.setVisibility(View.VISIBLE);
        }

        if ("17174".equals(playerContainer.getCurPlayerSource())) {
            shareLayout.setVisibility(View.GONE);
        }
        // Special mode hides subscribe, share, home and like whatever was set above.
        if (CustomizeConfig.isJsyxChannel() && mSpecialMode) {
            subscribeButton.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like state is looked up by media id with a type chosen when getPlayDataDuration returns 0 or
     * 2; other values keep the previous mIsZaned but still redraw it.
     */
    private void refreshZanStatus() {
        if (playerContainer.getPlayInfo().getPlayMedia() != null) {
            //查询数据库
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                mIsZaned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(), "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                mIsZaned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getCurPlayerSource().equals("17174") ? "" : "vplay");
            }
            updateZanState(mIsZaned);
        }
    }

    /**
     * True removes the like from the database and false adds it, with the record type chosen by
     * getPlayDataDuration 0 or 2 and the player source. A toast follows either way, the float-up
     * animation only on adding, and the state flips.
     */
    public void toggleZan(boolean isZan) {
        if (isZan) {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay");
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(),
                        "17174".equals(playerContainer.getCurPlayerSource()) ? "" : "vplay");
            }
        } else {
            if (playerContainer.getPlayInfo().getPlayDataDuration() == 0) {
                HandleDbManager.getInstance().addFavorite(playerContainer.getPlayInfo().getMediaId(),
                        playerContainer.getPlayInfo().isBestvMedia() ? "mplay_bestv" : "mplay",
                        mSpecialData.getName(),
                        mSpecialData.getStill());
            } else if (playerContainer.getPlayInfo().getPlayDataDuration() == 2) {
                MediaExtend media = playerContainer.getPlayInfo().getPlayMedia();
                HandleDbManager.getInstance().addVideo(media.getMedia_id(),
                        "17174".equals(playerContainer.getCurPlayerSource()) ? "" : "vplay",
                        media.getName(),
                        media.getAnchor_icon(),
                        media.getAnchor_name(),
                        media.getAnchor_id(),
                        media.getStill(),
                        media.getOriginal_id());
            }
        }
        if (isZan) {
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
            playZanAnimation();
        }
        mIsZaned = !isZan;
        updateZanState(mIsZaned);
    }

    /**
     * A focused button always shows the focus icon; unfocused it shows the liked or plain icon,
     * and the label follows the state.
     */
    private void updateZanState(boolean isZaned) {
        String zanNameStr = "";
        if (isZaned) {
            zanNameStr += getResources().getString(R.string.zaned);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
            }
        } else {
            zanNameStr += getResources().getString(R.string.zan);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_zan);
            }
        }
        zanName.setText(zanNameStr);
    }

    /**
     * Adds a 36px liked icon to the root at the like icon's screen position, then in 500 ms floats
     * it 250px up, fades it to 0.4 and doubles its size before hiding it.
     */
    @SuppressLint("NewApi")
    private void playZanAnimation() {
        final ImageView animationImg = new ImageView(this);
        RelativeLayout.LayoutParams animationImgLayoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px),
                (int) getResources().getDimension(R.dimen.dimen_36px));
        animationImg.setLayoutParams(animationImgLayoutParams);
        animationImg.setBackgroundResource(R.drawable.icon_focus_zaned);
        rootLayout.addView(animationImg);
        int[] location = new int[2];
        zanIcon.getLocationOnScreen(location);
        animationImg.setX(location[0]);
        animationImg.setY(location[1]);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorTa = ObjectAnimator.ofFloat(animationImg, "translationY",
                animationImg.getTranslationY(),
                animationImg.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
        animatorTa.setDuration(500L);
        ObjectAnimator animatorAl = ObjectAnimator.ofFloat(animationImg, "alpha", 1f, 0.4f);
        animatorAl.setDuration(500L);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(animationImg, "scaleX", 1f, 2f);
        animatorScaleX.setDuration(500L);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(animationImg, "scaleY", 1f, 2f);
        animatorScaleY.setDuration(500L);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(animatorTa).with(animatorAl).with(animatorScaleX).with(animatorScaleY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationImg.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * After payment, sharing returns, the authority block clears and playback is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        shareLayout.setVisibility(AppConfig.testMode || CustomizeConfig.isJsyxChannel() &&
                mSpecialMode ? View.GONE : View.VISIBLE);
        noAuthority = false;
        startToPlay();
    }

    /**
     * Plays the next item and marks playback as requested; the icon loop starts only when it is
     * not already queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayNextEvent event) {
        Log.i("VideoPlayerActivity", "play next");
        if (playerContainer != null) {
            playerContainer.playNext();
            if (!handler.hasMessages(1000)) {
                handler.sendEmptyMessageDelayed(1000, 128L);
            }
            pipPlaying = true;
            noAuthority = false;
            shareLayout.setVisibility(AppConfig.testMode || CustomizeConfig.isJsyxChannel() &&
                    mSpecialMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the navigation list with down-focus blocked, attaches its adapter and starts loading
     * the tabs.
     */
    private void initNavigation() {
        mGlobalNavigationList = (MiddleRecyclerView) findViewById(R.id.global_navigation_list);
        mGlobalNavigationList.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_DOWN);
        mVideoPlayWrapper = (RelativeLayout) findViewById(R.id.video_player_wrapper);

        mNavigationLayoutManager = new TvLinearLayoutManager(this, 1, false);
        mGlobalNavigationList.setLayoutManager(mNavigationLayoutManager);

        mGlobalNavigationAdapter = new GlobalNavigationAdapter(this);
        mGlobalNavigationList.setAdapter(mGlobalNavigationAdapter);
        mGlobalNavigationAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Log.d("VideoPlayerActivity", "mGlobalNavigationAdapter onItemSelected: position" + position);
                // Tab switches wait 300 ms after the last selection: moving quickly through four
                // tabs cancels three pending messages, and only the final tab loads.
                mLastIndex = position;
                // 延迟切换导航数据，避免快速移动焦点时频繁加载
                if (handler.hasMessages(1100)) {
                    handler.removeMessages(1100);
                }
                Message request = handler.obtainMessage();
                request.what = 1100;
                request.arg1 = position;
                handler.sendMessageDelayed(request, 300L);

                Object tag = view.getTag();
                if (tag instanceof NavigationItemHolder) {
                    int[] location = new int[]{0, 0};
                    ((NavigationItemHolder) tag).itemView.getLocationOnScreen(location);
                    // Marks the list lowered when the selected tab's row lies within dimen_200px
                    // of the screen bottom.
                    sListLowered = (location[1] >= (GlobalApplication.screenHeight - ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px)));
                    updateBottomShadow();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {}
        });
        loadNavigationData();
    }

    /**
     * On success, copies the server tabs and puts a recommend tab first, whose URL is the relate
     * URL of mMediaId, or null without one; its action template is what refreshNewTab checks to
     * restore recommendData. Failures leave the tabs as they were.
     */
    private void loadNavigationData() {
        GlobalDataManager.getInstance().loadGlobalVideoListData(new GlobalDataManager.LoadCallback() {
            @Override
            public void onLoadFail() {
            }

            @Override
            public void onLoadSuccess(Object data) {
                NewsTabBean tabBean = GlobalDataManager.getInstance().getNewsTab();
                if (tabBean == null || tabBean.getData() == null) {
                    return;
                }
                List<NewsTabBean.NewsTabData.NewsTabItem> items = tabBean.getData().getItems();
                List<NewsTabBean.NewsTabData.NewsTabItem> tabItems = new ArrayList<>();
                if (items != null) {
                    for (NewsTabBean.NewsTabData.NewsTabItem item : items) {
                        tabItems.add(item);
                    }
                }
                NewsTabBean.NewsTabData.NewsTabItem newsTabItem = new NewsTabBean.NewsTabData.NewsTabItem();
                newsTabItem.setName(getResources().getString(R.string.recommend_title));
                newsTabItem.setAction_template("tv.fun.orange.ui.special.VideoPlayerActivity.navigation_recommend");
                if (TextUtils.isEmpty(mMediaId)) {
                    newsTabItem.setUrl(null);
                } else {
                    newsTabItem.setUrl(ApiUrls.getRelateUrl(mMediaId));
                }
                tabItems.add(0, newsTabItem);
                mGlobalNavigationData = tabItems;
                mGlobalNavigationAdapter.setData(mGlobalNavigationData);
            }
        });
    }

    /**
     * Any key press sets isFocusBlocked, which onComplete reads. Down is swallowed over the player
     * when getPlayDataDuration is 5 and nothing below can take focus; right in the list opens
     * navigation; left in navigation closes it; left in the list returns to the player focus view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            isFocusBlocked = true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && playerContainer.getPlayInfo().getPlayDataDuration() == 5) {
                if ((floationFixFocusView.hasFocus() && floationFixLayout.getVisibility() != View.VISIBLE)
                        || (floationFixLayout.hasFocus() && floationFixLayout.getVisibility() == View.VISIBLE)) {
                    return true;
                }
            }
            if (mRecyclerView != null && mRecyclerView.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mGlobalNavigationData != null && canShowNavigation()) {
                    navigationArrow.setVisibility(View.GONE);
                    showNavigation();
                }
                return true;
            }
            if (mGlobalNavigationList != null && mGlobalNavigationList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!AppConfig.testMode) {
                    if (canShowNavigation()) {
                        navigationArrow.setVisibility(View.VISIBLE);
                    }
                }
                hideNavigation();
                return true;
            }
            if (mRecyclerView != null && mRecyclerView.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                floationFixFocusView.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * In test mode, Back leaves full screen instead of closing the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (playerContainer.isFullScreen()) {
                playerContainer.unFullScreen(0, 0);
                updateBottomShadow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the open animators once: the player shrinks and the list slides left by
     * mNavigationOffset in 120 ms, and the slide-in shows the navigation list and focuses it
     * (first row when none is selected). Every open and close animator is cancelled before the
     * open ones start, so a half-run close cannot fight this one.
     */
    private void showNavigation() {
        if (mLayoutZoomOutAnimator == null) {
            mLayoutZoomOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
            mLayoutZoomOutAnimator.setTarget(mVideoPlayWrapper);
            mLayoutZoomOutAnimator.start();

            ObjectAnimator animator = ObjectAnimator.ofFloat(mPlayListContainer, "translationX", 0.0F, -mNavigationOffset);
            animator.setDuration(120L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) mLayoutZoomOutAnimator).play(animator);
        }

        if (mNavigationSlideInAnimator == null) {
            mNavigationSlideInAnimator = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_in);
            mNavigationSlideInAnimator.setTarget(mGlobalNavigationList);
            mNavigationSlideInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mGlobalNavigationList.setVisibility(View.VISIBLE);
                    if (mGlobalNavigationList.getSelectedView() == null) {
                        mGlobalNavigationList.scrollToPosition(0);
                        mGlobalNavigationList.requestFocus();
                    } else {
                        mGlobalNavigationList.requestFocus();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (mLayoutZoomOutAnimator != null) {
            mLayoutZoomOutAnimator.cancel();
        }
        mNavigationSlideInAnimator.cancel();
        if (mNavigationAnimator != null) {
            mNavigationAnimator.cancel();
        }
        if (mLayoutZoomInAnimator != null) {
            mLayoutZoomInAnimator.cancel();
        }
        if (mNavigationAnimatorAlt != null) {
            mNavigationAnimatorAlt.cancel();
        }
        if (mNavigationSlideOutAnimator != null) {
            mNavigationSlideOutAnimator.cancel();
        }
        if (mLayoutZoomOutAnimator != null) {
            mLayoutZoomOutAnimator.start();
        }
        if (mNavigationAnimator != null) {
            mNavigationAnimator.start();
        }
        mNavigationSlideInAnimator.start();
        setNavigationWidth(true);
    }

    /**
     * 底部阴影宽度区别
     */
    public void setNavigationWidth(boolean isBitStream) {
        // The bottom shadow is 796px wide while navigation is open and 666px while it is closed.
        ViewGroup.LayoutParams layoutParams = bottomShadow.getLayoutParams();
        if (isBitStream) {
            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_796px);
        } else {
            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_666px);
        }
        bottomShadow.setLayoutParams(layoutParams);
    }

    /**
     * The shadow hides while the list is lowered or the player is full screen.
     */
    public void updateBottomShadow() {
        bottomShadow.setVisibility(sListLowered || playerContainer.isFullScreen() ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirror of showNavigation: the player grows back and the list slides right to 0 in 120 ms;
     * the slide-out focuses the play list on start and hides navigation on end. All open and close
     * animators are cancelled before the close ones start.
     */
    private void hideNavigation() {
        if (mLayoutZoomInAnimator == null) {
            mLayoutZoomInAnimator = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
            mLayoutZoomInAnimator.setTarget(mVideoPlayWrapper);
            mLayoutZoomInAnimator.start();

            ObjectAnimator animator = ObjectAnimator.ofFloat(mPlayListContainer, "translationX", -mNavigationOffset, 0.0F);
            animator.setDuration(120L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) mLayoutZoomInAnimator).play(animator);
        }
        if (mNavigationSlideOutAnimator == null) {
            mNavigationSlideOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_out);
            mNavigationSlideOutAnimator.setTarget(mGlobalNavigationList);
            mNavigationSlideOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRecyclerView.requestFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mGlobalNavigationList.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (mLayoutZoomInAnimator != null) {
            mLayoutZoomInAnimator.cancel();
        }
        mNavigationSlideOutAnimator.cancel();
        if (mNavigationAnimatorAlt != null) {
            mNavigationAnimatorAlt.cancel();
        }
        if (mLayoutZoomOutAnimator != null) {
            mLayoutZoomOutAnimator.cancel();
        }
        if (mNavigationAnimator != null) {
            mNavigationAnimator.cancel();
        }
        if (mNavigationSlideInAnimator != null) {
            mNavigationSlideInAnimator.cancel();
        }
        if (mLayoutZoomInAnimator != null) {
            mLayoutZoomInAnimator.start();
        }
        mNavigationSlideOutAnimator.start();
        if (mNavigationAnimatorAlt != null) {
            mNavigationAnimatorAlt.start();
        }
        setNavigationWidth(false);
    }

    /**
     * Runs on the delayed tab message. The recommend tab shows recommendData again and clears
     * mPageUrl. Another tab with a new URL shows its cached list if there is one, or loads it as a
     * tab; the tab already shown is left as it is.
     */
    private void refreshNewTab(int index) {
        Log.d("VideoPlayerActivity", "refershNewTab position " + index);
        NewsTabBean.NewsTabData.NewsTabItem item =
                mGlobalNavigationAdapter.getData().get(index);
        if (TextUtils.equals("tv.fun.orange.ui.special.VideoPlayerActivity.navigation_recommend",
                item.getAction_template())) {
            Log.d("VideoPlayerActivity", "refershNewTab: is default tab initData");
            initUi(recommendData, sourceTag, 0, 0, true);
            mPageUrl = null;
        } else {
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(mPageUrl, url)) {
                SpecialMediaData data = null;
                if (mSpecialDataMap != null) {
                    data = mSpecialDataMap.get(url);
                }
                if (data != null) {
                    mPageUrl = url;
                    initUi(data, sourceTag, 0, 0, true);
                } else {
                    loadData(item.getUrl(), false, true);
                }
            }
        }
    }

    /**
     * Returns null only when the player container is missing.
     */
    public MediaExtend getPlayingMedia() {
        return playerContainer != null ? playerContainer.getPlayInfo().getPlayMedia() : null;
    }

    /**
     * Returns -1 only when the player container is missing.
     */
    public int getCurrentPlayPosition() {
        return playerContainer != null ? playerContainer.getCurrentPosition() : -1;
    }

    /**
     * Marks the page as closed by this event, so onDestroy skips stopping the service and ending
     * the process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LeiniaoLandscapeDestroyEvent event) {
        Log.i("VideoPlayerActivity", "LeiniaoLandscapeDestroyEvent");
        if (event != null) {
            leiniaoDestroyed = true;
            finish();
        }
    }

    /**
     * When the action's tab is shown, the last started item is replayed into onPlayerToPlayHook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionInfo actionInfo) {
        if (PresenterFactory.getActivitiesUtilsPresenter().isTabShown(actionInfo.getActionType())) {
            if (PlayingMedia != null && playingIndex != -1) {
                Log.d("VideoPlayerActivity", "onEventMainThread: playerToPlayHook");
                showListPage = false;
                onPlayerToPlayHook(PlayingMedia, playingIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IAdPlayCompleteEvent completeEvent) {
        Log.d("VideoPlayerActivity", "" + completeEvent.toString());
        PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, completeEvent);
    }

    /**
     * Ignores null or empty input and creates the shared pool on first use.
     */
    private static void addAdItems(List<AdItemBean> beans) {
        if (beans == null || beans.size() == 0)
            return;

        if (adItems == null) {
            adItems = new ArrayList<>();
        }

        adItems.addAll(beans);
    }

    /**
     * Reports the first pooled advert whose id matches as shown, then stops looking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdItemBindEvent(AdItemBindEvent event) {
        Log.d("VideoPlayerActivity", "" + event.getAdId());
        if (adItems == null || adItems.size() <= 0) {
            return;
        }
        Iterator<AdItemBean> iterator = adItems.iterator();
        while (iterator.hasNext()) {
            AdItemBean itemBean = iterator.next();
            if (itemBean.getAdId() == event.getAdId()) {
                UrlBean.reportAdItemShow(itemBean, true, false);
                break;
            }
        }
    }

    /**
     * Holds the page weakly and ignores messages once it is gone or finishing. 1000 refreshes the
     * playing icons and re-posts itself every 128 ms until removed, 1100 switches to the tab in
     * arg1, and 1101 shows the floating window.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<VideoPlayerActivity> mVideoPlayActivityRef = null;

        public ActivityHandler(VideoPlayerActivity activity) {
            mVideoPlayActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerActivity activity = mVideoPlayActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1000:
                        // 周期刷新列表中的播放状态
                        activity.mRecyclerView.refreshPlayingIcons();
                        sendEmptyMessageDelayed(1000, 128L);
                        break;
                    case 1100:
                        activity.refreshNewTab(msg.arg1);
                        break;
                    case 1101:
                        activity.showFloatingWindow();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Appends one page to tabData. It holds the page weakly, and its constructor records the URL
     * as mLoadingPageUrl.
     */
    static class PageLoadObserver implements JsonLoadObserver {

        private WeakReference<VideoPlayerActivity> activityRef;
        private String pageUrl;

        public PageLoadObserver(VideoPlayerActivity activity, String url) {
            activityRef = new WeakReference<>(activity);
            pageUrl = url;
            activity.mLoadingPageUrl = url;
        }

        @Override
        public void OnLoadStart() {

        }

        /**
         * Only logs; it returns early for a finishing page and does nothing else.
         */
        @Override
        public void OnLoadEnd(JsonLoadObserver.StateCode code) {
            Log.i("VideoPlayerActivity", "OnLoadEnd, stateCode:" + code);
            VideoPlayerActivity activity = activityRef.get();
            if (activity != null && activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void OnLoadError(String url) {

        }

        /**
         * Parses a page, counts its rows, splices in adverts, appends them to tabData and grows
         * the total, then on the UI thread inserts the new rows. An invalid or empty reply counts
         * toward the 3 failures that stop paging.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            boolean bRet = false;
            final VideoPlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            RetrieveListObject retrieveListObject = null;
            String key = MediaConstant.removePageParams(url);
            // A page that arrives after the user has moved to another tab is not that tab's.
            if (!key.equals(MediaConstant.removePageParams(activity.mPageUrl))) {
                return false;
            }
            int pageIndexFromUrl = MediaConstant.parsePageNumber(url);
            Log.i("VideoPlayerActivity", "onLoadResult page pageIndexFromUrl:" + pageIndexFromUrl);
            // Page 2 and later add to the rows already counted for this tab.
            int mPreVideoNum = pageIndexFromUrl > 1 ? activity.mPageVideoNumberMap.get(key).intValue() : 0;
            try {
                retrieveListObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //判断是否返回error code
            if (retrieveListObject != null && "200".equals(retrieveListObject.getRetCode())) {
                List mediaExtendList = retrieveListObject.getData();
                if (mediaExtendList != null && mediaExtendList.size() > 0) {
                    // Row count before appending, used for the insert range and the scroll check.
                    final int oldLength = activity.tabData.getItems().length;
                    activity.mPageVideoNumberMap.put(key, mPreVideoNum + mediaExtendList.size());
                    try {
                        MediaExtend[] recommendItems = (MediaExtend[]) mediaExtendList
                                .toArray(new MediaExtend[mediaExtendList.size()]);

                        // Adverts are placed using the page number from the URL.
                        addAdItems(AdLoader.downloadFeedAd(null, null, null));
                        if (adItems != null && adItems.size() > 0) {
                            recommendItems = PlayUtil.insertAds(recommendItems, adItems, pageIndexFromUrl);
                        }
                        final int addLength = recommendItems.length;
                        // tabData is extended by copying the old rows followed by the new ones
                        // into a larger array.
                        MediaExtend[] tempExtends = new MediaExtend[activity.tabData.getItems().length + addLength];
                        System.arraycopy(activity.tabData.getItems(), 0, tempExtends, 0, activity.tabData.getItems().length);
                        System.arraycopy(recommendItems, 0, tempExtends, activity.tabData.getItems().length, addLength);

                        // The server total of each page is added to the running total, which
                        // loadNextPage compares with the loaded count.
                        activity.tabData.setItems(tempExtends);
                        //累加总数
                        activity.tabData.setTotalnum(retrieveListObject.getTotalnum() + activity.tabData.getTotalnum());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.mRecyclerViewAdapter.setItemsSilently(activity.tabData.getItems(),
                                        activity.mGlobalNavigationAdapter.getItemTag(activity.mLastIndex));
                                // The adapter takes the array silently and then gets a range
                                // insert, so existing rows keep their views.
                                activity.mRecyclerViewAdapter.notifyItemRangeInserted(oldLength, addLength);
                                // If the list has focus and its last fully visible row was the old
                                // last row, the view steps to the first new row.
                                if (activity.mRecyclerView.hasFocus()
                                        && activity.mLayoutManager.findLastCompletelyVisibleItemPosition() == oldLength - 1) {
                                    activity.mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.mRecyclerView.scrollToPosition(oldLength);
                                        }
                                    });
                                }
                                // Only the list that plays is the player's: a browsed tab's page leaves it alone.
                                if (activity.mSpecialData == activity.tabData) {
                                    activity.playerContainer.initPlayList(new MediaList(activity.tabData.getItems()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bRet = true;
                } else {
                    Log.e("VideoPlayerActivity", "OnLoadResult data is invalid!");
                    // Empty data counts as a failed page.
                    activity.failedPages += 1;
                }
            } else {
                Log.e("VideoPlayerActivity", "OnLoadResult jsonObj is invalid!");
                activity.failedPages += 1;
            }

            return bRet;
        }
    }

    /**
     * Passes play-info results to onVideoInfoLoaded while the page still exists.
     */
    public static class VideoInfoHandler implements SVideoInfoCallBack.SVideoInfoHandle {
        private WeakReference<VideoPlayerActivity> activityRef;

        public VideoInfoHandler(VideoPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleSVideoInfo(String mediaId, boolean success, VideoPlayEntity playInfo) {
            Log.i("VideoPlayerActivity", "handleSVideoInfo,index:" + mediaId + ""
                    + success);
            VideoPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.onVideoInfoLoaded(mediaId, success, playInfo);
        }
    }

    /**
     * Parses the list-top advert reply and, when the load ends, shows or hides the strip on the
     * page held weakly.
     */
    private static class FeedBanLoadObserver extends DefaultJsonLoadObserver {
        private WeakReference<VideoPlayerActivity> baseActivityWeakReference;

        public FeedBanLoadObserver(VideoPlayerActivity videoPlayActivity) {
            super("VideoPlayerActivity");
            baseActivityWeakReference = new WeakReference<>(videoPlayActivity);
        }

        private boolean hasActivity() {
            return baseActivityWeakReference != null && baseActivityWeakReference.get() != null;
        }

        /**
         * Takes the first advert of the first element of the JSON array. An empty reply, an empty
         * list or a parse error clears currentTopAdItem and returns false, each reporting its own
         * state code.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            if (!hasActivity()) {
                return false;
            }
            DeliverBean deliverBean;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray deliverJson = new JSONArray(jsonStr);
                    if (deliverJson.length() > 0) {
                        deliverBean = JSON.parseObject(deliverJson.get(0).toString(), DeliverBean.class);
                        if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() != 0) {
                            //上报请求成功
                            AdLoader.reportState("1");
                            baseActivityWeakReference.get().currentTopAdItem = deliverBean.getAd_list().get(0);
                            return true;
                        }
                        Log.d("VideoPlayerActivity", "==on downloadFeedBanAd list size == 0");
                        baseActivityWeakReference.get().currentTopAdItem = null;
                        AdLoader.reportState("3");
                        return false;
                    }
                    Log.d("VideoPlayerActivity", "==downloadFeedBanAd size is 0");
                    baseActivityWeakReference.get().currentTopAdItem = null;
                    AdLoader.reportState("3");
                    return false;
                } catch (Exception e) {
                    Log.d("VideoPlayerActivity", "==downloadFeedBanAd parseJson error:" + e);
                    AdLoader.reportState("4");
                    e.printStackTrace();
                }
            } else {
                Log.d("VideoPlayerActivity", "==downloadFeedBanAd deliverJson is Empty");
                AdLoader.reportState("2");
            }
            baseActivityWeakReference.get().currentTopAdItem = null;
            return false;
        }

        /**
         * Success shows the strip; any other state hides it.
         */
        @Override
        public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
            if (hasActivity()) {
                if (stateCode == JsonLoadObserver.StateCode.SUCCESS)
                    baseActivityWeakReference.get().showTopAd();
                else
                    baseActivityWeakReference.get().setTopAdVisible(false);
            }
        }
    }

    /**
     * Rows for the play list; the click and select listeners are stored and passed to each holder
     * as it is created.
     */
    final class PlayListAdapter extends RecyclerView.Adapter {
        private MediaExtend[] items;
        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
        private String itemTag;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((PlayItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Rebinds everything only when the array reference changes.
         */
        final void updateItems(MediaExtend[] items, String tag) {
            if (this.items != items) {
                this.items = items;
                itemTag = tag;
                notifyDataSetChanged();
            }
        }

        /**
         * Swaps the array without notifying; callers must follow with their own notify, as
         * PageLoadObserver does.
         */
        public void setItemsSilently(MediaExtend[] items, String tag) {
            this.items = items;
            this.itemTag = tag;
        }

        /**
         * A null or empty array gives 0 rows.
         */
        @Override
        public int getItemCount() {
            return (this.items == null || this.items.length == 0) ? 0 : this.items.length;
        }

        /**
         * Returns null past the end or without items.
         */
        public MediaExtend getItem(int position) {
            return (this.items == null || position >= this.items.length) ? null : this.items[position];
        }

        public PlayItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.video_play_recycle_item, parent, false);
            PlayItemViewHolder playItemViewHolder = new PlayItemViewHolder(view);
            playItemViewHolder.setOnItemClickListener(itemClickListener);
            playItemViewHolder.setOnItemSelectedListener(itemSelectedListener);
            view.setTag(playItemViewHolder);
            return playItemViewHolder;
        }

        public void bindItemHolder(PlayItemViewHolder viewHolder, int position) {
            MediaExtend itemData = getItem(position);
            if (itemData != null && viewHolder != null) {
                try {
                    viewHolder.bindItem(itemData, itemTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
            itemSelectedListener = listener;
        }
    }

    /**
     * One row: cover, title, pay or VIP badge and advert mark. It reads the static pause and
     * playing-id fields to draw the playing state.
     */
    private static final class PlayItemViewHolder extends PlayingItemHolder {
        private MediaExtend mediaExtend;
        private String mediaId;
        final ImageView coverImage;
        private ImageView tagImage;
        private ImageView adTextImage;
        private String pendingUrl;

        PlayItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            tagImage = (ImageView) itemView.findViewById(R.id.tag);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            adTextImage = (ImageView) itemView.findViewById(R.id.player_ad_text);
            pendingUrl = null;
        }

        /**
         * Clears the old cover, resets the colors, loads the image or the still when there is no
         * image, and picks the badge: pay, then VIP, then the advert mark for feed adverts flagged
         * VIP. Each bind reports the row as shown.
         */
        public void bindItem(MediaExtend data, String tag) {
            mediaExtend = data;
            mediaId = mediaExtend.getMedia_id();
            mCurrentItemName = data.getName();
            mTitle.setText(mCurrentItemName);
            coverImage.setImageDrawable(null);
            setItemColor(true, false);

            String img = data.getImg();
            String imgUrl = TextUtils.isEmpty(img) ? data.getStill() : img;
            adTextImage.setVisibility(View.GONE);
            ImageLoader.loadImageWithResource(imgUrl, coverImage, 14);
            if (MediaConstant.isVod(data.getVip_type())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipPayType(data.getVip_type())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(data.getAction_template()) && data.isIs_vip()) {
                tagImage.setVisibility(View.INVISIBLE);
                adTextImage.setVisibility(View.VISIBLE);
            } else {
                tagImage.setVisibility(View.INVISIBLE);
            }
            ReportUtil.reportRecommendShow(data);
        }

        /**
         * Reads the static pause flag set by setPlaybackPaused.
         */
        @Override
        protected boolean isPause() {
            return sActivityPaused;
        }

        /**
         * A row is playing when its media id equals the static playing id.
         */
        @Override
        protected boolean isPlaying() {
            return TextUtils.equals(mediaId, sPlayingMediaId);
        }
    }
}
