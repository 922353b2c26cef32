/*
 * Runs a TV page that plays one anchor's videos in an embedded player next to a focusable list,
 * loading the anchor's video list as JSON one page at a time and merging ads into it. onCreate or
 * onNewIntent builds anchorUrl and calls loadData. AnchorDataHandler passes each result to
 * onAnchorDataLoaded, which builds specialData from page 1 and calls showSpecialData, or appends a
 * later page to the list and the player. Playback state lives in playingIndex, playing,
 * specialData and the static playingMediaId and peakPaused; the list's row holders read the two
 * static fields to draw their playing and paused marks. A second loader fills a side panel of
 * twelve related anchors, which the D-pad right and left keys slide in and out. One Handler
 * refreshes list item states every 128 ms during playback and also switches the home button
 * between its two looks every five seconds.
 */
package tv.fun.orange.ui.special;

import tv.fun.orange.common.customize.CustomizeConfig;

import tv.fun.orange.common.utils.NetworkUtils;

import tv.fun.orange.common.GlobalApplication;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.CommonBuildConfig;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.common.config.PlayerConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.utils.CommonResUtils;
import tv.fun.orange.commonres.widget.AnchorScrollView;
import tv.fun.orange.commonres.widget.LinearLayoutManagerEx;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.special.group.BaseSpecialItemHolder;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportHelper;
import tv.fun.orange.report.PlayReporter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.widget.AnchorMiddleRecyclerEx;
import tv.fun.orange.businessActivies.ActivitiesManager;
import tv.fun.orange.businessActivies.FloatActivityHelper;

/**
 * Answers voice scene queries, loading bar cancel and timeout, vertical page scrolls, list clicks
 * and the player's status callbacks; each of these interfaces is implemented further down.
 */
public class OldAnchorPlayerActivity extends BaseUMActivity implements ISceneListener,
        LoadingBar.LoadingDataObserver, AnchorScrollView.OnScrollListener, BaseViewHolder.OnItemClickListener, AbsPlayerFrameLayout.PlayerStatusListener {
    /**
     * Set only in touch mode, where the touch layout is used; its scroll listener in initViews
     * loads the next page when the view reaches the bottom.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Set only in non-touch mode, where the layout is inflated here instead of by resource id.
     */
    private View rootView;

    /**
     * Intent extra that carries the anchor id as a string; onCreate and onNewIntent read it, and
     * an empty value finishes the activity.
     */
    public static final String INTENT_ANCHOR_ID = "anchor_id";

    /**
     * Created only for the anhuiyidong_orange channel, and every use below sits behind the same
     * channel check.
     */
    private Scene xiriScene;
    private Feedback xiriCommand;
    /**
     * Header values filled from page 1 of the anchor data; refreshAnchorFavorite later replaces
     * anchorIcon and anchorName with the values of the playing item.
     */
    private String anchorIcon;
    private String anchorName;
    private String anchorAword;
    private long totalVv;
    /**
     * Turned into the header description by showFavoriteCount through formatPlayCount.
     */
    private int subscribeNum;

    private String TAG = "OldAnchorPlayerActivity";

    /**
     * Read from the "back_to_home" extra; when true, onBackPressed opens HomeActivity before it
     * leaves.
     */
    private boolean backToHome = false;
    /**
     * AnchorDataHandler writes this before each result is handled, so showNoData and the reload
     * button can tell the sold-out states apart from a plain failure.
     */
    protected LoadingBar.LoadingState loadingState;

    /**
     * 鉴权拒绝
     */
    protected boolean authorityDenied = false;

    /**
     * Receives loader results through a weak reference, so a pending load does not hold on to a
     * closed activity; a result that arrives after the activity has been collected is dropped.
     */
    private static class AnchorDataHandler implements AnchorDataObserver.AnchorDataHandle {
        private WeakReference<OldAnchorPlayerActivity> activityRef;

        public AnchorDataHandler(OldAnchorPlayerActivity activity) {
            activityRef = new WeakReference<OldAnchorPlayerActivity>(activity);
        }

        @Override
        public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState state) {
            OldAnchorPlayerActivity activity = activityRef.get();
            if (activity != null) {
                // The state has to be stored before onAnchorDataLoaded runs, because that path may
                // call showNoData, which picks its icon, title and button text from loadingState.
                activity.loadingState = state;
                activity.onAnchorDataLoaded(url, data);

                // For a sold-out anchor, its record under the "anchor" template is also removed
                // from DbManager.
                if (state == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    DbManager.getInstance().remove(activity.anchorId, "anchor");
                }
            }
        }
    }

    /**
     * Empty until the intent is read; once playback starts, refreshAnchorFavorite overwrites it
     * with the anchor_id of the playing item.
     */
    private String anchorId = "";
    private String anchorUrl;
    /**
     * Built as "anchor" plus an underscore plus the id, so anchor id 123 gives "anchor_123"; it is
     * used as the page id for reports.
     */
    private String reportKey = "";

    /**
     * The highest page number whose data has been merged; loadNextPage compares it with the page
     * number inside anchorUrl to tell whether a request is still running.
     */
    private int pageIndex = 1;
    /**
     * 数据请求重试次数
     */
    protected int retryCount = 0;
    /**
     * Index into specialData items of the video that is playing, or -1 when nothing plays;
     * stopPlayback sets it back to -1.
     */
    private int playingIndex = -1;
    /**
     * True from the moment playback is requested until stopPlayback; while it is set, startToPlay
     * does nothing.
     */
    private boolean playing = false;

    /**
     * 请求更多内容
     */
    protected boolean loadingMore = false;

    /**
     * One loader is reused for every page; loadAnchorJson and loadNextPage cancel a running load
     * before they swap its observer.
     */
    private JsonLoader anchorLoader;
    private AnchorDataHandler anchorDataHandler;
    protected SpecialMediaData specialData;
    /**
     * No list is ever assigned to this field in this class; onNewIntent sets it to null, and
     * appendWaterfallItems acts only when it is non-null.
     */
    private ArrayList<WaterfallRowObject> waterfallRows;

    /**
     * Source code passed to showSpecialDataAt. This page passes "4", and "4" is the only value
     * that fills the anchor header and updates the favorite text.
     */
    private String dataSource = "1";
    /**
     * Start offset handed to playSpecial; showSpecialData passes 0, and playerComplete sets it
     * back to 0 when a single item loops.
     */
    private int seekPosition = 0;

    private ImageView anchorTopIcon;
    private TextView anchorTopName;
    private TextView anchorTopAword;
    private TextView anchorDes;
    private TextView anchorFavorite;
    /**
     * Whether the current anchorId is saved under the "anchor" template; toggleFavorite treats it
     * as the state before the toggle.
     */
    private boolean hasFavAnchor = false;

    private RelativeLayout orangeHome;
    private TextView homeText;
    private ImageView homeIcon;
    private ImageView homeLayoutImg;
    private RelativeLayout homeLayoutNormal;
    private AnchorMiddleRecyclerEx videoList;
    private LinearLayoutManagerEx videoLayoutManager;
    private VideoPlayAdapter videoAdapter;


    private View anchorPlayFocus;
    private AnchorScrollView anchorScroll;
    private View noDataView;
    private ImageView noDataIcon;
    private TextView reloadButton, noDataTitle;

    /**
     * Static so that the static VideoPlayViewHolder can compare its own media id with it in
     * isPlaying.
     */
    private volatile static String playingMediaId;
    private PlayerFrameLayout playerLayout;
    private View playerShadeLayout;
    /**
     * The last focus state seen by the list's focus listener; the listener only acts when focus
     * really changes.
     */
    private boolean videoListFocus = false;
    /**
     * Set when the user pauses by clicking the row that is playing. It is static, so row holders
     * can show the paused state, and onCreate and every anchor switch clear it.
     */
    private static boolean peakPaused = false;

    /**
     * Whether the playing media is liked; toggleZan flips it and refreshZanState reloads it from
     * HandleDbManager.
     */
    private boolean zaned = false;
    private ImageView zanIcon;
    private TextView zanName;
    private RelativeLayout shareLayout;
    private LinearLayout vToMContainer;
    private LinearLayout detailAnchorContainer;
    private RelativeLayout zanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // peakPaused is static and outlives an earlier instance of this page, so a pause left over
        // from that instance is cleared here.
        setPeakPaused(false);
        ReportData.getInstance().setRmt("2");
        Log.d(TAG, "CommonBuildConfig.TOUCH_MODE" + CommonBuildConfig.TOUCH_MODE);

        // Touch builds use a separate layout built around a NestedScrollView; both layouts must
        // contain every id that initViews looks up.
        if (CommonBuildConfig.TOUCH_MODE) {
            setContentView(R.layout.anchor_detail_activity_touch);
            nestedScrollView = (NestedScrollView) findViewById(R.id.anchor_nestscrollview);
        } else {
            rootView = LayoutInflater.from(this).inflate(R.layout.anchor_detail_activity, null);
            setContentView(rootView);
        }

        // initViews has to run before scheduleHomeHide because it creates hideHandler; without it
        // the first countdown would never be posted.
        initViews();
        ReportData.getInstance().setDataSource("1");

        Intent intent = getIntent();
        if (intent != null) {
            anchorId = intent.getStringExtra(INTENT_ANCHOR_ID);
            backToHome = intent.getBooleanExtra("back_to_home", false);
            // For example, anchor id "42" gives the report key "anchor_42", used as both the page
            // id and the from-page id.
            reportKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
            ReportData.getInstance().setPageId(reportKey);
            ReportData.getInstance().setFromPageId(reportKey);
        }
        Log.i(TAG, "onCreate, mAnchorId:" + anchorId);
        // Without an anchor id there is nothing to load, so the activity finishes.
        if (TextUtils.isEmpty(anchorId)) {
            finish();
        }

        // Page 1 with 60 items per page; MediaConstant.getPageIndex later reads the page number
        // back out of this url to tell one page result from another.
        anchorUrl = MediaConstant.withPageParams(ApiUrls.getAnchorVideoNewUrl(anchorId), pageIndex, 60);

        // Must exist before loadData, because loadAnchorJson passes it to each new observer.
        anchorDataHandler = new AnchorDataHandler(this);

        PlayReporter.getInstance().reset();
        loadData();

        // The check keeps the activity from being registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            xiriScene = new Scene(this);
            xiriCommand = new Feedback(this);
        }

        // Starts the five-second cycle that switches the home button between its normal and image
        // looks.
        scheduleHomeHide();
    }

    /**
     * Carries both the repeating list refresh messages and the home hide runnable; it is created
     * in initViews.
     */
    private ActivityHandler hideHandler;
    /**
     * Message that queues itself again every 128 ms during playback and asks the list to refresh
     * its item states.
     */
    private final static int MSG_REFRESH_LIST = 1000;

    /**
     * Builds the out and in animators once, then restarts the five-second countdown. Removing the
     * pending runnable first keeps only one countdown alive, however often this is called.
     */
    @SuppressLint("ResourceType")
    private void scheduleHomeHide() {
        if (homeLayAnimatorOut == null) {
            homeLayAnimatorOut = CommonResUtils.createOutAnimator(this);
        }

        if (homeLayAnimatorIn == null) {
            homeLayAnimatorIn = CommonResUtils.createInAnimator(this);
        }

        // hideHandler is null only before initViews has run.
        if (hideHandler != null) {
            hideHandler.removeCallbacks(homeHideRunnable);
            hideHandler.postDelayed(homeHideRunnable, 5 * 1000);
        }

    }

    /**
     * True while homeLayoutNormal is the visible look; it is flipped at the end of each out
     * animation.
     */
    private volatile boolean homeShowingNormal = true;
    /**
     * Each run animates the visible look out, swaps visibility when that ends, animates the other
     * look in, and schedules itself again. The two looks therefore alternate every five seconds
     * until the callback is removed on focus, in onPause, or by refreshAnchorFavorite when the
     * item has no anchor info.
     */
    private Runnable homeHideRunnable = new Runnable() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            if (homeLayAnimatorOut == null || homeLayAnimatorIn == null) {
                return;
            }

            // The targets are set again on every run because the same two animators serve both
            // directions.
            if (homeShowingNormal) {
                homeLayAnimatorOut.setTarget(homeLayoutNormal);
                homeLayAnimatorIn.setTarget(homeLayoutImg);
            } else {
                homeLayAnimatorOut.setTarget(homeLayoutImg);
                homeLayAnimatorIn.setTarget(homeLayoutNormal);
            }

            homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removes the listener that was just added, so repeated runs do not pile up
                    // listeners on the shared animator.
                    animation.removeAllListeners();
                    if (homeShowingNormal) {
                        homeShowingNormal = false;
                        homeLayoutImg.setVisibility(View.VISIBLE);
                        homeLayoutNormal.setVisibility(View.GONE);
                    } else {
                        homeShowingNormal = true;
                        homeLayoutImg.setVisibility(View.GONE);
                        homeLayoutNormal.setVisibility(View.VISIBLE);
                    }
                    // The in animation starts only after the swap, so the incoming look is already
                    // visible while it animates.
                    homeLayAnimatorIn.start();
                }
            });

            homeLayAnimatorOut.start();
            // The next swap is scheduled five seconds after this one starts, not after it ends.
            scheduleHomeHide();
        }
    };

    /**
     * Holds the activity weakly and ignores messages once it is finishing, so a queued message
     * never touches a closed page.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<OldAnchorPlayerActivity> activityRef = null;

        public ActivityHandler(OldAnchorPlayerActivity activity) {
            activityRef = new WeakReference<OldAnchorPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OldAnchorPlayerActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Log.i(activity.TAG, "handleMessage, msg.what:" + msg.what);
                switch (msg.what) {
                    case MSG_REFRESH_LIST:
                        activity.videoList.refreshItemStates();
                        // Each handled message queues the next one, so refreshes repeat every 128
                        // ms until stopPlayback or startToPlay removes the pending message.
                        sendEmptyMessageDelayed(MSG_REFRESH_LIST, 128);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * A new intent reuses this activity. A different anchor id resets playback and paging and
     * reloads from page 1; the same id only restarts the home countdown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null && intent.hasExtra(INTENT_ANCHOR_ID)) {
            String anchorId = intent.getStringExtra(INTENT_ANCHOR_ID);
            Log.d(TAG, "onNewIntent anchorId:" + anchorId);

            if (TextUtils.isEmpty(anchorId)) {
                finish();
            } else if (!anchorId.equals(this.anchorId)) {
                // resetPlayer sets specialData to null first. Late results for the old anchor are
                // also dropped by onAnchorDataLoaded, because their url no longer matches
                // anchorUrl.
                resetPlayer();
                this.pageIndex = 1;
                this.retryCount = 0;
                this.anchorId = anchorId;
                this.waterfallRows = null;
                setPeakPaused(false);
                reportKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
                ReportData.getInstance().setPageId(reportKey);
                ReportData.getInstance().setFromPageId(reportKey);

                anchorUrl = MediaConstant.withPageParams(ApiUrls.getAnchorVideoNewUrl(anchorId), pageIndex, 60);
                loadData();

                PlayReporter.getInstance().reset();
            }
        }
        scheduleHomeHide();
    }

    /**
     * Shows the loading bar with this activity as its observer, so cancelling it finishes the page
     * and a timeout shows the retry view.
     */
    protected void loadData() {
        Log.i(TAG, "loadData");
        LoadingBar.getInstance().show(this, true, this, -1, showAdvert ? 0 : 1);
        loadAnchorJson();
    }

    /**
     * Each load gets a new observer tied to the url it asked for, and a running load is cancelled
     * so only the latest request reports back.
     */
    private void loadAnchorJson() {
        Log.i(TAG, "loadAnchorJson");
        AnchorDataObserver ob = new AnchorDataObserver(anchorUrl, anchorDataHandler);

        if (anchorLoader == null) {
            anchorLoader = new JsonLoader(ob);
        } else {
            if (anchorLoader.isLoading()) {
                anchorLoader.cancel();
            }
            anchorLoader.setObserver(ob);
        }

        anchorLoader.loadUrl(anchorUrl);
    }

    /**
     * Cancelling the loading bar leaves the page.
     */
    @Override
    public void onCancelListener() {
        Log.i(TAG, "onCancelListener");
        finish();
    }

    /**
     * Stops the pending load so a late result cannot replace the timeout view, then shows a
     * channel-specific timeout message.
     */
    @Override
    public void onTimeoutListener() {
        Log.i(TAG, "onTimeoutListener");
        if (anchorLoader != null && anchorLoader.isLoading()) {
            anchorLoader.cancel();
        }

        if (CustomizeConfig.isSxbcChannel()) {
            showNoData(getResources().getString(R.string.app_connecttimeout_sxbc));
        } else {
            showNoData(getResources().getString(R.string.app_connecttimeout));
        }
    }

    /**
     * Called when a video completes. If fewer items are held than totalnum, it sets loadingMore
     * and asks for the next page; when that page arrives or fails, playSpecialNext is called.
     * Returning true tells playerComplete not to advance by itself. For example, totalnum 130 with
     * 120 items held gives true, and 130 held gives false. Once retryCount reaches 3 it always
     * returns false.
     */
    public boolean canLoadMore() {
        boolean hasMore = false;
        if (retryCount < 3) {
            if (specialData == null) {
                Log.e(TAG, "canLoadMoreContent, but sSpecialData == null");
            } else {
                int totalNum = specialData.getTotalnum();
                int itemNum = specialData.getItems().length;
                Log.d(TAG, "canLoadMoreContent: totalNum" + totalNum + ", itemNum is " + itemNum);
                if (totalNum > itemNum) {
                    hasMore = true;
                    loadingMore = true;
                    loadNextPage();
                }
            }
        }

        return hasMore;
    }

    /**
     * Returns true only when a new request was sent. With pageIndex 2 and anchorUrl on page 2, a
     * request for page 3 goes out. While it runs, the url says 3, so further calls log and return
     * false. When page 3 is merged, pageIndex becomes 3 and the two match again.
     */
    public boolean loadNextPage() {
        boolean loading = false;
        Log.i(TAG, "downloadNextPageData");

        // After three failed page loads, retryCount stops any further paging.
        if (retryCount < 3 && !TextUtils.isEmpty(anchorUrl) && specialData != null) {
            int total = specialData.getTotalnum();
            int itemNum = specialData.getItems().length;
            if (total <= itemNum) {
                Log.i(TAG, "downloadNextPageData, total:" + total + ", itemNum:" + itemNum + ", no more content");
            } else {
                int urlPageIndex = MediaConstant.parsePageNumber(anchorUrl);
                if (pageIndex != urlPageIndex) {
                    Log.i(TAG, "downloadNextPageData, mPageIndex:" + pageIndex + ", pageIndexFromUrl:" + urlPageIndex + ", is downloading");
                } else {
                    anchorUrl = MediaConstant.withPageParams(anchorUrl, pageIndex + 1, 60);
                    Log.i(TAG, "downloadNextPageData, mUrl:" + anchorUrl);

                    AnchorDataObserver ob = new AnchorDataObserver(anchorUrl, anchorDataHandler);
                    if (anchorLoader == null) {
                        anchorLoader = new JsonLoader(ob);
                    } else {
                        if (anchorLoader.isLoading()) {
                            anchorLoader.cancel();
                        }
                        anchorLoader.setObserver(ob);
                    }
                    anchorLoader.loadUrl(anchorUrl);
                    loading = true;
                }
            }
        }

        return loading;
    }

    /**
     * Handles one loader result. A result for any url other than the current anchorUrl is stale,
     * from an earlier anchor or page, and is dropped right after the loading bar is dismissed.
     * Page 1 builds specialData and shows the page; later pages are appended to the existing items
     * on the UI thread.
     */
    @SuppressLint("NewApi")
    public void onAnchorDataLoaded(String url, AnchorBean data) {
        Log.i(TAG, "downloadAnchorData, url:" + url + ", data:" + data);

        LoadingBar.getInstance().dismiss();
        if (TextUtils.isEmpty(anchorUrl) || !anchorUrl.equals(url)) {
            return;
        }

        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideBackTip();
            }
        });

        // The page number is read back from the url, not taken from pageIndex, so each result is
        // sorted by what was actually requested.
        int pageIndexFromUrl = MediaConstant.parsePageNumber(anchorUrl);

        Log.d(TAG, "downloadAnchorData pageIndexFromUrl " + pageIndexFromUrl);
        if (data == null) {
            // A failed first page reaches showSpecialData as null, which shows the no-data view
            // with the connection timeout text.
            if (pageIndexFromUrl == 1) {
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        showSpecialData((SpecialMediaData) null, "4");
                    }
                });
            } else {
                // A failed later page counts one retry and rebuilds anchorUrl on the last merged
                // page, so the next loadNextPage sees matching numbers and asks for the same page
                // again. If playback was waiting for this page, it moves on with playSpecialNext.
                retryCount++;
                anchorUrl = MediaConstant.withPageParams(anchorUrl, pageIndex, 60);
                if (loadingMore) {
                    loadingMore = false;
                    if (playerLayout != null) {
                        playerLayout.playSpecialNext();
                    }
                }
            }
        } else {
            // Copies the anchor fields onto every item so refreshAnchorFavorite can read them from
            // whichever item plays. The whole loop sits inside the try, so a non-numeric anchor_id
            // throws on the first item and no item gets any of these fields.
            if (data.getData() != null && data.getData().getItems() != null) {
                String anchor_id = data.getData().getAnchor_id();
                String anchor_name = data.getData().getName();
                String anchor_icon = data.getData().getIcon();
                try {
                    MediaExtend[] items = data.getData().getItems();
                    for (MediaExtend mtMedia : items) {
                        mtMedia.setAnchor_id(Integer.parseInt(anchor_id));
                        mtMedia.setAnchor_name(anchor_name);
                        mtMedia.setAnchor_icon(anchor_icon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Ads for this anchor are merged into the page's items together with the page number;
            // when getAdverts returns null the items stay as they are.
            List<AdItemBean> adItemBeen = AdLoader.downloadFeedAd(null, null, anchorId);

            if (adItemBeen != null) {
                data.getData().setItems(PlayUtil.insertAds(data.getData().getItems(), adItemBeen, pageIndexFromUrl));
            }

            if (pageIndexFromUrl == 1) {
                // A new specialData replaces any earlier one, so page 1 always restarts the list.
                specialData = new SpecialMediaData();
                Log.d(TAG, "downloadAnchorData: pageIndexFromUrl == 1 mData.setItems(data.getData().getItems())");
                specialData.setItems(data.getData().getItems());
                specialData.setBg_img_spec(data.getData().getBg_img_spec());

                if (specialData != null && specialData.getItems() != null && specialData.getItems().length > 0) {
                    try {
                        // The first item's anchor id is forced to the page's anchorId, because
                        // refreshAnchorFavorite reads anchorId from the item at playingIndex,
                        // which starts at 0.
                        specialData.getItems()[0].setAnchor_id(Integer.parseInt(anchorId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                specialData.setAdd_img(1);
                specialData.setTotalnum(data.getData().getTotalnum());

                anchorIcon = data.getData().getIcon();
                anchorName = data.getData().getName();
                anchorAword = data.getData().getAword();
                totalVv = data.getData().getTotal_vv();
                subscribeNum = data.getData().getSubscribe_num();

                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("AnchorMiddleRecyclerEx", "mData.getItems().length is " + specialData.getItems().length + "  data.getData().getTotalnum() " + data.getData().getTotalnum() + " mScrollToBottom " + scrollToBottom);

                        // Unless the page has been scrolled below the player, scrolling out of the
                        // list is blocked while the server holds more items and allowed once all
                        // are held. For example, 60 of 130 blocks and 130 of 130 allows.
                        if (!scrollToBottom) {
                            if (specialData.getItems().length < data.getData().getTotalnum()) {
                                videoList.setBlockScrollOut(true);
                                anchorScroll.setBlockScrollOut(true);
                            } else {
                                videoList.setBlockScrollOut(false);
                                anchorScroll.setBlockScrollOut(false);
                            }
                        }

                        showSpecialData(specialData, "4");
                    }
                });

                // Related anchors are fetched only after a first page has loaded successfully.
                loadRelativeAnchor();

            } else {
                // pageIndex advances only here, once a later page has arrived, so it matches the
                // page in anchorUrl again and loadNextPage can ask for the next page.
                pageIndex++;
                Log.d(TAG, "mPageIndex is " + pageIndex);

                final MediaExtend[] items = specialData.getItems();
                // Later pages pass through PlayUtil.filterItems before the merge; a null result
                // skips the merge.
                final MediaExtend[] newItems = PlayUtil.filterItems(data.getData().getItems());

                if (newItems != null) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds a new array of the old items followed by the new ones. For
                            // example, 60 held and 58 new give 118 items, and the adapter is told
                            // that 58 rows were inserted at position 60. replaceItems does not
                            // notify on its own, so the insert call is required.
                            int preItems = items.length;
                            int newItemsLength = newItems.length;
                            MediaExtend[] tempItems = new MediaExtend[preItems + newItemsLength];
                            System.arraycopy(items, 0, tempItems, 0, preItems);
                            System.arraycopy(newItems, 0, tempItems, preItems, newItemsLength);
                            Log.d(TAG, "  System.arraycopy mData.setItems(data.getData().getItems())");
                            specialData.setItems(tempItems);

                            Log.d("AnchorMiddleRecyclerEx", "newData mData.getItems().length is " + specialData.getItems().length + "  data.getData().getTotalnum() " + data.getData().getTotalnum());

                            if (!scrollToBottom) {
                                if (specialData.getItems().length < data.getData().getTotalnum()) {
                                    videoList.setBlockScrollOut(true);
                                    anchorScroll.setBlockScrollOut(true);
                                } else {
                                    videoList.setBlockScrollOut(false);
                                    anchorScroll.setBlockScrollOut(false);
                                }
                            }

                            videoAdapter.replaceItems(specialData.getItems());
                            videoAdapter.notifyItemRangeInserted(preItems, newItemsLength);

                            appendWaterfallItems(newItems);

                            // The player receives the whole merged array so that next and previous
                            // can reach the new items.
                            playerLayout.refreshSpecialData(tempItems, -1);

                            // Finishes a canLoadMore request: the player advances into the items
                            // just added.
                            if (loadingMore && playerLayout != null) {
                                loadingMore = false;
                                playerLayout.playSpecialNext();
                            }
                        }
                    });
                } else {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingMore && playerLayout != null) {
                                loadingMore = false;
                                playerLayout.playSpecialNext();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * On a playback error, moves to the next item only when PlayerConfig allows it.
     */
    @Override
    @SuppressLint("NewApi")
    public void playerError() {

        if (PlayerConfig.isAutoNextOnError()) {
            playerLayout.playSpecialNext();
        }
    }

    /**
     * Pauses a freshly prepared video when the activity is in the background or the user had
     * paused, so playback does not run behind another screen.
     */
    @Override
    @SuppressLint("NewApi")
    public void playerOnPrepare() {
        Log.i(TAG, "playerOnPrepare");
        //播放器准备完成了。
        if (isActivityBg) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerLayout.pause();
        }

        if (isPeakPaused()) {
            playerLayout.pause();
        }

        if (mPauseByPeak) {
            setPeakPaused(true);
            playerLayout.pause();
        } else {
            EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Records the denial on the UI thread. While authorityDenied is set, onStart does not restart
     * playback; a PayEndEvent or a click on another row clears it.
     */
    @Override
    public void playerNoAuthority(int errorType, String playUrl) {
        Log.i(TAG, "playerNoAuthority");
        runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                playerLayout.setActBg(true);
                authorityDenied = true;
            }
        });
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d(TAG, "playerPayToSkipAd");
    }

    /**
     * The player reports which item it is about to play, and relative_index indexes specialData
     * items. When it differs from playingIndex, the playing media id, list focus and row highlight
     * are updated. For example, with row 4 playing and selected and 5 coming next, focus moves to
     * row 5; going from the last row to 0 while the last row is selected scrolls the list to the
     * top.
     */
    @Override
    public void playerToPlay(final String mediaId, int toPlayIndex, int relative_index) {
        Log.i(TAG, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + relative_index + ", playingIndex:" + playingIndex);
        if (relative_index != playingIndex) {
            if (specialData == null) {
                Log.e(TAG, "playerToPlay, but sSpecialData == null");
            } else {
                ReportData.getInstance().setFromPageId(reportKey);
                playingMediaId = specialData.getItems()[relative_index].getMedia_id();

                if (playingIndex != relative_index) {
                    setPeakPaused(false);
                    int viewPosition = -1;
                    View v = videoList.getSelectedView();
                    if (v != null) {
                        viewPosition = videoList.getChildAdapterPosition(v);
                    }

                    if (relative_index == playingIndex + 1 && playingIndex == viewPosition) {
                        Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
                        videoList.focusNextItem();
                    } else if (relative_index == 0 && playingIndex == viewPosition && playingIndex == specialData.getItems().length - 1) {
                        Log.i(TAG, "playerToPlay, mRecycleView resetListview");
                        videoList.scrollToPosition(0);
                    }

                    // Rebinds the old row so it drops its playing mark; the new row reads the
                    // playingMediaId set above.
                    videoAdapter.notifyItemChanged(playingIndex);
                }
                videoList.setPlayingIndex(relative_index);
                playingIndex = relative_index;
            }
        }
    }

    @Override
    public void playerWantHighClarity(String playUrl) {
        Log.d(TAG, "playerWantHighClarity");
    }

    /**
     * Leaving full screen hands focus back to the player's focus overlay, and the player stops
     * taking focus.
     */
    @Override
    public void playerChangeToWindow() {
        Log.i(TAG, "playerChangeToWindow");
        anchorPlayFocus.requestFocus();
        playerLayout.setFocusable(false);
    }

    @Override
    public void videoInChildBlack(String mediaId, String episodeId) {

    }

    @Override
    public void playerAdPosition(String mediaId, String advertId,
                                 AbsPlayerFrameLayout.AdPosition adPosition) {

    }

    /**
     * direction is the focus direction reported by AnchorScrollView. Scrolling down below the
     * player, when not blocked, stops playback and sets scrollToBottom; scrolling back up clears
     * it and restarts playback. The voice scene is released on the way down and set up again on
     * the way up.
     */
    @Override
    public void onScroll(int direction) {

        Log.d(TAG, "onScroll: direction " + direction + "  View.FOCUS_DOWN " + View.FOCUS_DOWN);

        if (direction == View.FOCUS_DOWN) {
            if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
                try {
                    xiriScene.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "onScroll: mRoot.isBlockScrollOut()" + anchorScroll.isBlockScrollOut());

            // While more pages remain, the scroll out is blocked and the page stays where it is,
            // so playback carries on.
            if (!anchorScroll.isBlockScrollOut()) {
                Log.d(TAG, "onScroll: stop play");

                scrollToBottom = true;
                stopPlayback();
                if ("bjyd_orange".equals(AppConfig.flavor)) {
                    playerLayout.setVisibility(View.GONE);
                    playerShadeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
                xiriScene.init(this);
            }

            scrollToBottom = false;
            if ("bjyd_orange".equals(AppConfig.flavor)) {
                playerLayout.setVisibility(View.VISIBLE);
                playerShadeLayout.setVisibility(View.INVISIBLE);
            }

            startToPlay();
        }
    }

    /**
     * Returns the voice scene descriptor that names this activity and the command keys key1, key2
     * and key3 that onExecute handles.
     */
    @Override
    public String onQuery() {
        Log.d("iflytekAnchorActivity", "onQuery: ");
        return "{\"_scene\": \"tv.fun.orange.ui.special.OldAnchorPlayerActivity\",\"_commands\": {\"key1\": [ \"全屏\", \"全屏播放\"],\"key2\": [  \"关注\"],\"key3\": [  \"取消关注\"]},\"_fuzzy_words\": {\"name\": \"关注全屏指令\"}}";
    }

    /**
     * Runs a voice command only when it targets this scene. key1 broadcasts
     * "tv.fun.player.FullScreen". key2 and key3 first set hasFavAnchor to the opposite of the
     * wanted result and then call toggleFavorite, so key2 always saves and key3 always removes,
     * whatever the current state.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekAnchorActivity", "onExecute: " + intent.toURI());
        xiriCommand.begin(intent);
        if (intent.hasExtra("_scene")
                && intent.getStringExtra("_scene").equals("tv.fun.orange.ui.special.OldAnchorPlayerActivity")
                && intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            if ("key1".equals(command)) {
                Intent fullScreenIntent = new Intent("tv.fun.player.FullScreen");
                GlobalApplication.getApplication().sendBroadcast(fullScreenIntent);
                xiriCommand.feedback("全屏", 2);
            } else if ("key2".equals(command)) {
                hasFavAnchor = false;
                toggleFavorite("3");
                xiriCommand.feedback("关注", 2);
            } else if ("key3".equals(command)) {
                hasFavAnchor = true;
                toggleFavorite("3");
                xiriCommand.feedback("取消关注", 2);
            }
        }
    }

    /**
     * Row holder for the video list. The paused and playing states are read from the activity's
     * static peakPaused and playingMediaId instead of being stored per row.
     */
    static class VideoPlayViewHolder extends BaseSpecialItemHolder {
        private String mediaId;

        final ImageView image;

        private ImageView tagView;
        private ImageView adTextView;
        private MediaExtend mediaItem;

        public VideoPlayViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            image = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            adTextView = (ImageView) itemView.findViewById(R.id.player_ad_text);
        }

        @Override
        protected boolean isPaused() {
            return peakPaused;
        }

        @Override
        protected boolean isCurrentlyPlaying() {
            return mediaId.equals(playingMediaId);
        }

        /**
         * The image falls back to the still when img is empty. The tag is chosen in this order:
         * pay tag, vip tag, ad text for a vip feed ad, otherwise no tag. An exception thrown here,
         * such as from a null action template, is caught in bindHolder.
         */
        public void bindItem(MediaExtend item) {
            mediaItem = item;
            mediaId = mediaItem.getMedia_id();
            title = item.getName();
            titleView.setText(title);
            updateTextColor(true, false);
            String url = item.getImg();
            if (TextUtils.isEmpty(url)) {
                url = item.getStill();
            }
            adTextView.setVisibility(View.GONE);
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), image, url);
            if (MediaConstant.isVod(item.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipFree(item.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(item.getAction_template()) && item.isIs_vip()) {
                tagView.setVisibility(View.INVISIBLE);
                adTextView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.INVISIBLE);
            }
            // Each bind reports an exposure, so a row that scrolls back into view is reported
            // again.
            ReportHelper.reportExposure(item);
        }

    }

    /**
     * Adapter over a plain array that it shares with specialData.
     */
    public static class VideoPlayAdapter extends RecyclerView.Adapter {
        private MediaExtend[] items;
        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoPlayViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Notifies only when a different array is passed; passing the same array again does
         * nothing.
         */
        final void setItems2(MediaExtend[] items) {
            if (this.items != items) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        VideoPlayAdapter() {
            inflater = (LayoutInflater) GlobalApplication.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps the array without notifying; the caller must send the matching notify call, as the
         * page-merge code does.
         */
        public void replaceItems(MediaExtend[] items) {
            this.items = items;
        }

        /**
         * A null array and an empty array both give 0 rows.
         */
        @Override
        public int getItemCount() {
            return items == null || items.length == 0 ? 0 : items.length;
        }

        public MediaExtend getItem(int i) {
            if (items != null) {
                return items[i];
            }
            return null;
        }

        public VideoPlayViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.video_play_recycle_item, parent, false);
            VideoPlayViewHolder holder = new VideoPlayViewHolder(view);
            holder.setOnItemClickListener(itemClickListener);
            holder.setOnItemSelectedListener(itemSelectedListener);
            view.setTag(holder);
            return holder;
        }

        public void bindHolder(VideoPlayViewHolder holder, int position) {
            MediaExtend item = getItem(position);
            if (item != null && holder != null) {
                try {
                    holder.bindItem(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l) {
            this.itemClickListener = l;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l) {
            this.itemSelectedListener = l;
        }

    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
    }

    @Override
    public void playerExit() {
        Log.d(TAG, "playerExit");
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * For a sold-out anchor or video the button acts as a finish button and closes the page;
     * otherwise it calls loadData again on the current anchorUrl.
     */
    private android.view.View.OnClickListener reloadBtnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "reload data");
            if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                finish();
            } else {
                loadData();
            }
        }
    };

    private JsonLoader relativeLoader;

    /**
     * Loads the related anchors for the current anchorId after page 1 has loaded. One loader is
     * reused, and a running load is cancelled before the new one starts.
     */
    private void loadRelativeAnchor() {
        Log.d(TAG, "loadRelativeAnchor: start");
        if (relativeLoader == null) {
            relativeLoader = new JsonLoader(new JsonLoadObserver() {

                @Override
                public void OnLoadStart() {
                }

                @Override
                public boolean OnLoadResult(String url, final String jsonStr) {
                    Log.i(TAG, "loadRelativeAnchor OnLoadResult, url:" + url + ", mAnchorId:" + anchorId);

                    boolean ret = true;
                    // A result for another anchor's url is dropped as stale, but true is still
                    // returned.
                    if (!url.equals(ApiUrls.getAnchorRelateUrl(anchorId))) {
                        Log.d(TAG,
                                "!url.equals(HttpUrl.getRelativeAnchorUrl(mAnchorId)): return");
                        return true;
                    }


                    if (TextUtils.isEmpty(jsonStr)) {
                        Log.e(TAG, "loadRelativeAnchor OnLoadResult,jsonStr:" + jsonStr);
                        return false;
                    }

                    RelateVideoBean relateVideoBean = null;
                    try {
                        relateVideoBean = JSON.parseObject(jsonStr, RelateVideoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The data counts as valid only when parsing succeeded, retCode is "200" and
                    // the list is non-empty; in every other case false is returned and the panel
                    // stays as it was.
                    if (relateVideoBean == null //数据解析失败
                            || !"200".equalsIgnoreCase(relateVideoBean.getRetCode())//返回数据不对
                            || relateVideoBean.getData() == null || relateVideoBean.getData().size() == 0) {//数据为空
                        ret = false;
                        Log.e(TAG, "loadRelativeAnchor OnLoadResult, data is invalid");
                    }

                    // A finishing activity gets no UI update, but the validity result is still
                    // returned.
                    if (isFinishing()) {
                        return ret;
                    }

                    if (ret) {
                        final List<MediaExtend> list = relateVideoBean.getData();
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setRelativeAnchors(list);
                            }
                        });
                    }
                    return ret;
                }

                @Override
                public void OnLoadError(String error) {
                }

                @Override
                public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {

                }
            });
        } else if (relativeLoader.isLoading()) {
            relativeLoader.cancel();
        }
        relativeLoader.loadUrl(ApiUrls.getAnchorRelateUrl(anchorId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so the value is shared by every instance and by the row holders.
     */
    public static void setPeakPaused(boolean b) {
        peakPaused = b;
    }

    public static boolean isPeakPaused() {
        return peakPaused;
    }

    /**
     * Used when switching anchors: drops the old data, hides the error view and stops playback.
     * setInitRelative(false) makes the next startToPlay call playSpecial with the new data instead
     * of continuing the old list.
     */
    @SuppressLint("NewApi")
    public void resetPlayer() {
        specialData = null;
        hideNoData();
        stopPlayback();
        playerLayout.setInitRelative(false);
        hideBackTipQuietly();
    }

    /**
     * Does its work on the UI thread, so loader callbacks can call it directly. The ViewStub is
     * inflated on first use and only made visible afterwards, and the reload button takes focus so
     * the remote can press it at once.
     */
    public void showNoData(final String tem) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
                    noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
                    reloadButton = (TextView) noDataView.findViewById(R.id.reload);
                    noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
                    reloadButton.setOnClickListener(reloadBtnClickListener);

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // The sold-out states replace the given text with fixed messages and turn the
                // button into a finish button; the click listener checks the same states.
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
                    noDataTitle.setText(tem);
                    reloadButton.setText(getResources().getString(R.string.app_reloaddata));
                }
                reloadButton.requestFocus();
            }
        });
    }

    private void hideNoData() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Resets playingIndex and playing so that startToPlay will start over, stops the player, and
     * cancels the 128 ms refresh messages.
     */
    @SuppressLint("NewApi")
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        playingIndex = -1;
        playing = false;
        playerLayout.stopPlayback(true);
        if (hideHandler.hasMessages(MSG_REFRESH_LIST)) {
            hideHandler.removeMessages(MSG_REFRESH_LIST);
        }
    }

    /**
     * Wraps hideBackTip so an exception there cannot break resetPlayer or the back handling.
     */
    public void hideBackTipQuietly() {
        try {
            hideBackTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the layout's views and wires every listener. It must run after setContentView and
     * before scheduleHomeHide and any load, because later code uses these fields without null
     * checks.
     */
    private void initViews() {
        anchorScroll = (AnchorScrollView) findViewById(R.id.special_layout);
        anchorScroll.setOnScrollListener(this);
        anchorTopIcon = (ImageView) findViewById(R.id.anchor_top_icon);
        anchorTopName = (TextView) findViewById(R.id.anchor_top_name);
        anchorTopAword = (TextView) findViewById(R.id.anchor_top_aword);
        anchorFavorite = (TextView) findViewById(R.id.anchor_favorite);
        anchorFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite("3");
            }
        });
        detailAnchorContainer = (LinearLayout) findViewById(R.id.detail_anchor_container);
        orangeHome = (RelativeLayout) findViewById(R.id.orange_home);
        // While the home button has focus its look stays as it is; losing focus restarts the
        // five-second cycle.
        orangeHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideHandler.removeCallbacks(homeHideRunnable);
                } else {
                    scheduleHomeHide();
                }
            }
        });

        homeText = (TextView) findViewById(R.id.home_text);
        homeIcon = (ImageView) findViewById(R.id.home_icon);
        homeLayoutImg = (ImageView) findViewById(R.id.home_layout_img);
        homeLayoutNormal = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
        homeText.setTypeface(ResourceCache.getIconTypefaceAlt());
        if ("lntv_orange".equals(AppConfig.flavor) || "jlgd_orange".equals(AppConfig.flavor)) {
            homeText.setText(getResources().getString(R.string.orange_home_jlgd));
            homeIcon.setImageResource(R.drawable.icon_lntv_home);
        } else if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            homeText.setText(getResources().getString(R.string.orange_home_changhong));
            homeIcon.setImageResource(R.drawable.icon_changhong_home);
        } else {
            homeText.setText(getResources().getString(R.string.orange_home));
        }
        // Goes to HomeActivity with key_reset set and closes this page.
        orangeHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reportPlayToHome(OldAnchorPlayerActivity.class.getName());
                Intent intent = new Intent(OldAnchorPlayerActivity.this, HomeActivity.class);
                intent.putExtra("key_reset", true);
                startActivity(intent);
                finish();
            }
        });
        hideHandler = new ActivityHandler(this);

        anchorDes = (TextView) findViewById(R.id.anchor_des);

        zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state, and toggleZan flips it.
                toggleZan(zaned);
            }
        });
        zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused button shows the same icon in both states; the liked icon appears only
                // when unfocused.
                if (hasFocus) {
                    zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                } else {
                    if (zaned) {
                        zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                    } else {
                        zanIcon.setBackgroundResource(R.drawable.icon_zan);
                    }
                }
            }
        });
        zanIcon = (ImageView) findViewById(R.id.zan_icon);
        zanName = (TextView) findViewById(R.id.zan_name);

        videoList = (AnchorMiddleRecyclerEx) findViewById(R.id.detail_video_play_list);
        // Blocks scrolling out of the list only while the list has focus and more items remain, so
        // the D-pad cannot leave it before the rest is fetched; losing focus always unblocks.
        videoList.setFocusChangeListener(new AnchorMiddleRecyclerEx.AnchorFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                Log.d(TAG, "mVideoList focus change gain " + hasFocus + " mVideoListFocus " + videoListFocus);
                if (hasFocus) {

                    if (videoListFocus != hasFocus) {
                        if (specialData != null && specialData.getItems() != null && specialData.getItems().length < specialData.getTotalnum()) {
                            videoList.setBlockScrollOut(true);
                            anchorScroll.setBlockScrollOut(true);
                        } else {
                            videoList.setBlockScrollOut(false);
                            anchorScroll.setBlockScrollOut(false);
                        }

                        videoListFocus = hasFocus;
                    }

                } else {
                    if (videoListFocus != hasFocus) {
                        anchorScroll.setBlockScrollOut(false);
                        videoList.setBlockScrollOut(false);
                        videoListFocus = hasFocus;
                    }
                }
            }
        });
        // When scrolling stops, extent plus offset reaching the range means the list is at its
        // end; for example, range 2000, extent 600 and offset 1400 load the next page. Image
        // loading pauses while a fling settles and resumes when scrolling stops.
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideBackTip();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resumeLoading();
                    int position = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                    if (position >= recyclerView.computeVerticalScrollRange()) {
                        Log.d(TAG, "onScrollStateChanged: toBottom");
                        loadNextPage();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.pauseLoading();
                }
            }
        });
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoPlayAdapter();
        videoAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            // Clicking the row that is already playing toggles pause and resume, except on picture
            // ads, which ignore the click. Any other row starts that item, restarts the 128 ms
            // refresh messages and clears any authority denial. Unless the item is a feed ad, it
            // also sends reports and updates the share and activity buttons.
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "mRecyclerView onItemClick, index:" + position);
                MediaExtend siItem = videoAdapter.getItem(position);
                if (playingIndex == position) {
                    // 点击广告时，不允许播放、暂停
                    if (siItem != null && siItem.isAdvertCast() && UrlBean.isPicAd(siItem.getFormat())) {
                        return;
                    } else if (isPeakPaused()) {
                        setPeakPaused(false);
                        playerLayout.start();
                    } else {
                        setPeakPaused(true);
                        playerLayout.pause();
                    }
                } else {
                    playerLayout.playSpecialIndexVideo(position);

                    if (!hideHandler.hasMessages(MSG_REFRESH_LIST)) {
                        hideHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 128);
                    }
                    playing = true;
                    authorityDenied = false;
                    if (siItem != null && !"feed_ad".equalsIgnoreCase(siItem.getAction_template())) {
                        ReportData.getInstance().setSource(siItem.getSource());
                        PlayReporter.getInstance().markUserPlay();
                        if (!TextUtils.isEmpty(siItem.getStp())) {
                            // The stp report value joins the template (or "userGuideAd"), the
                            // media scene, stp and mtype with colons.
                            StringBuffer sb = new StringBuffer();
                            if (siItem.isUserGuideAd()) {
                                sb.append("userGuideAd");
                            } else {
                                sb.append(siItem.getAction_template());
                            }
                            String mediaScence = MediaConstant.resolveExtendValue(siItem.getAction_template(), siItem);
                            sb.append(":" + mediaScence).append(":" + siItem.getStp()).append(":" + siItem.getMtype());
                            ReportHelper.reportStp(ReportData.getInstance(), "1", ReportData.getInstance().getPageType(), sb.toString());
                        }

                        shareLayout.setVisibility(CommonBuildConfig.TOUCH_MODE ? View.GONE : View.VISIBLE);
                        //v转m如果当前播放的视频正在参加活动，则显示
                        List<IActivitiesBean> activityBeenList = ActivitiesManager.getInstance().queryAllVToMPlayData(siItem.getMedia_id());
                        if (activityBeenList != null && !activityBeenList.isEmpty()) {
                            vToMContainer.setVisibility(View.VISIBLE);
                        } else {
                            vToMContainer.setVisibility(View.GONE);
                        }

                        String mediaId = siItem.getMedia_id();
                        // User guide ads report refer "59", every other item "4".
                        String refer = siItem.isUserGuideAd() ? "59" : "4";
                        ReportData.getInstance().setRefer(refer);
                        ReportData.getInstance().setMediaId(mediaId);
                        ReportData.getInstance().setR("1");
                        ReportData.getInstance().setRmt("2");
                        ReportData.getInstance().setRmc(siItem.getMtype());
                        ReportHelper.report(ReportData.getInstance());

                    }
                }
            }
        });

        vToMContainer = (LinearLayout) findViewById(R.id.v_to_m_container);
        // Reads the item at playingIndex, so playback must have started before this is pressed.
        // The button hides itself before it launches the selected activity.
        vToMContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialData == null || playingIndex < 0) {
                    return;
                }
                MediaExtend media = specialData.getItems()[playingIndex];
                List<IActivitiesBean> activityBeanList = ActivitiesManager.getInstance().queryAllVToMPlayData(media.getMedia_id());
                if (activityBeanList != null && !activityBeanList.isEmpty()) {
                    vToMContainer.setVisibility(View.GONE);
                    IActivitiesBean bean = FloatActivityHelper.filterFixActivity(activityBeanList);

                    handleActivityBean(bean);
                }
            }
        });
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setVisibility(CommonBuildConfig.TOUCH_MODE ? View.GONE : View.VISIBLE);
        // Shares the playing item, so playingIndex must point at a valid item. A separate
        // ReportData copies the current page fields and reports with refer "29".
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (specialData == null || playingIndex < 0) {
                    return;
                }
                MediaExtend mExtend = specialData.getItems()[playingIndex];
                MiniProgramQrDialog.show(OldAnchorPlayerActivity.this, mExtend);
                PlayReporter.getInstance().markUserPlay();

                ReportData sReportData = new ReportData();
                sReportData.setFromPageName(ReportData.getInstance().getPageName());
                sReportData.setFromPageType(ReportData.getInstance().getPageType());
                sReportData.setFromRmc(ReportData.getInstance().getRmc());
                sReportData.setFromRefer(ReportData.getInstance().getRefer());
                sReportData.setFromBlock(ReportData.getInstance().getBlock());
                sReportData.setFromPageId(ReportData.getInstance().getDataSource());
                sReportData.setMediaId(mExtend.getMedia_id());
                sReportData.setRefer("29");
                ReportHelper.report(sReportData);
            }
        });

        videoAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {

            // Each row carries its holder as the view tag; a view without one throws a
            // NullPointerException, which is caught and logged.
            @Override
            public void onItemSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onSelected, arg1:" + position);
                try {
                    VideoPlayViewHolder holder = (VideoPlayViewHolder) view.getTag();
                    holder.updateTextColor(videoList.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onItemLostSelected, arg1:" + position);
                try {
                    VideoPlayViewHolder holder = (VideoPlayViewHolder) view.getTag();
                    holder.updateTextColor(videoList.hasFocus(), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        videoLayoutManager = new LinearLayoutManagerEx(this, 1, false);
        videoList.setLayoutManager(videoLayoutManager);
        videoList.setAdapter(videoAdapter);

        if (CommonBuildConfig.TOUCH_MODE) {
            // Loads the next page when scrollY reaches its maximum, the child height minus the
            // view height; for example, 3000 minus 1080 gives 1920.
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        loadNextPage();
                    }
                }
            });
        }

        anchorPlayFocus = findViewById(R.id.anchor_play_focus);
        playerLayout = (PlayerFrameLayout) findViewById(R.id.player_layout);
        playerShadeLayout = findViewById(R.id.player_shade_layout);

        // On bjyd_orange the shade starts hidden; onScroll shows it in place of the player when
        // the page scrolls down.
        if ("bjyd_orange".equals(AppConfig.flavor)) {
            playerShadeLayout.setVisibility(View.INVISIBLE);
        }

        initRelativeViews();
    }

    /**
     * Sets up the related-anchor panel; 130 is the value of View.FOCUS_DOWN. The page and the
     * player pivot 36px to the left of their left edge, at half the screen height, so the zoom
     * animators shrink them toward the left side.
     */
    @SuppressLint("NewApi")
    private void initRelativeViews() {
        anchorList = (MiddleRecyclerView) findViewById(R.id.anchor_list);
        anchorList.setBlockFocusOutDirections(130, 130);
        anchorScroll.setPivotX(-ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
        anchorScroll.setPivotY(GlobalApplication.screenHeight / 2);
        playerLayout.setPivotX(-ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
        playerLayout.setPivotY(GlobalApplication.screenHeight / 2);

        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(this, LinearLayout.VERTICAL, false);
        anchorList.setLayoutManager(layoutManager);
        anchorRelateAdapter = new AnchorRelateAdapter(this);
        anchorList.setAdapter(anchorRelateAdapter);

        anchorRelateAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, final int position) {
                // Clicks on positions past the end of the list, or on padded empty entries, are
                // ignored.
                if (relativeAnchors.isEmpty() || relativeAnchors.size() <= position
                        || "0".equals("" + relativeAnchors.get(position).getAnchor_id())) {
                    return;
                }

                final MediaExtend extend = relativeAnchors.get(position);
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the panel and passes a built intent to onNewIntent, which
                        // switches this page to the chosen anchor without starting a new activity.
                        hideRelativePanel();
                        Intent intent = new Intent(OldAnchorPlayerActivity.this, OldAnchorPlayerActivity.class);
                        intent.putExtra(INTENT_ANCHOR_ID, "" + extend.getAnchor_id());
                        onNewIntent(intent);
                    }
                });
            }
        });
    }


    /**
     * Opens the selected activity and reports the click with refer "31", the activity's play id as
     * media id and its id as page id.
     */
    private void handleActivityBean(IActivitiesBean bean) {
        FloatActivityHelper.handleActivityClick(bean);

        // 点击上报
        ReportData reportData = new ReportData();
        reportData.setFromPageName("短带长");
        reportData.setRefer("31");
        reportData.setMediaId(bean.getmPlayId());
        reportData.setPageId(bean.getId());
        ReportHelper.report(reportData);
    }

    /**
     * 设置专题视频数据
     *
     * @param data
     * @param source
     */

    public void showSpecialData(SpecialMediaData data, String source) {
        showSpecialDataAt(data, source, 0, 0);
    }

    /**
     * Null data shows the timeout text. Empty items show the no-anchor-data text for source "4"
     * and the timeout text otherwise. Valid data is stored, the list scrolls to index after
     * layout, the favorite button moves to the left of the home button, the header is filled for
     * source "4", the player is set up and startToPlay runs.
     */
    @SuppressLint("NewApi")
    public void showSpecialDataAt(SpecialMediaData data, String source, final int index, int seek) {
        if (data == null) {
            showNoData(getResources().getString(R.string.app_connecttimeout));
            return;
        } else if (data.getItems().length == 0) {
            if ("4".equals(source)) {
                showNoData(getResources().getString(R.string.no_anchor_data));
            } else {
                showNoData(getResources().getString(R.string.app_connecttimeout));
            }
            return;
        }
        hideNoData();
        specialData = data;
        dataSource = source;
        playingIndex = index;
        // Posted so the scroll happens after the adapter has its items and the list has been laid
        // out.
        videoList.post(new Runnable() {

            @Override
            public void run() {
                videoList.scrollToPosition(playingIndex);
                anchorPlayFocus.requestFocus();
            }
        });
        seekPosition = seek;
        orangeHome.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorFavorite.getLayoutParams();
        // ALIGN_PARENT_RIGHT is cleared so the button sits to the left of the home button instead
        // of at the right edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.orange_home);
        lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
        lp.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
        anchorFavorite.setLayoutParams(lp);

        if (dataSource.equals("4")) {
            ImageLoader.loadImageWithType(this, ImageLoader.IMAGE_CORNERS_TYPE_CIRCLE, anchorTopIcon, anchorIcon);

            anchorTopIcon.setVisibility(View.VISIBLE);
            anchorTopName.setText(anchorName);
            anchorTopName.setVisibility(View.VISIBLE);
            anchorTopAword.setText(anchorAword);
            anchorTopAword.setVisibility(View.VISIBLE);

            anchorFavorite.setVisibility(View.VISIBLE);
            hasFavAnchor = HandleDbManager.getInstance().contains(anchorId, "anchor");

            showFavoriteCount(specialData);
            Log.i(TAG, "initUi, hasFavAnchor:" + hasFavAnchor);
            updateFavoriteText(hasFavAnchor);
        }
        applyBackground(specialData.getBg_img_spec(), specialData.getName());

        // Set before the adapter gets its items, so the rows bind with the right playing mark.
        playingMediaId = specialData.getItems()[playingIndex].getMedia_id();

        videoAdapter.setItems2(specialData.getItems());
        anchorPlayFocus.setVisibility(View.VISIBLE);
        // If playback is running, a click resumes it if needed, clears the user pause and goes
        // full screen, taking focus unless the current ad is a landing ad; otherwise the click
        // starts playback.
        anchorPlayFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "mVideoViewLayout onClick");
                if (playing) {
                    if (!playerLayout.isPlaying()) {
                        playerLayout.start();
                    }

                    setPeakPaused(false);
                    playerLayout.setFullScreen();
                    if (!playerLayout.checkCurrentAdIsLanding()) {
                        playerLayout.setFocusable(true);
                        playerLayout.requestFocus();
                    }
                } else {
                    startToPlay();
                }
            }
        });

        if (!videoListFocus) {
            anchorScroll.setBlockScrollOut(false);
            videoList.setBlockScrollOut(false);
        }

        anchorPlayFocus.requestFocus();

        playerLayout.setVisibility(View.VISIBLE);
        playerLayout.setPlayerPage("anchor");

        playerLayout.setPlayerStatusListener(this);

        // Devices that play only in full screen go straight to full screen and cannot shrink back
        // to the window.
        if (CustomizeConfig.isOnlyFullScreen() || !CustomizeConfig.supportSmallWindow()) {
            playerLayout.setFullScreen();
            playerLayout.setFocusable(true);
            playerLayout.requestFocus();
            playerLayout.setCanScaleToWindow(false);
        }
        playerLayout.setShowProgress();

        // Must come after specialData and playingIndex are set, because it reads the item at
        // playingIndex.
        refreshAnchorFavorite();


        startToPlay();
    }

    /**
     * 检查当前播放视频是否是赞的状态
     */
    @SuppressLint("NewApi")
    private void refreshZanState() {

        // There is nothing to check before the player has a current media.
        if (playerLayout.getCurrentPlayMedia() == null) {
            return;
        }

        // Video type 0 is looked up under "mplay_bestv" or "mplay", as toggleZan saves it, and type
        // 2 under "vplay"; any other type keeps the previous zaned value.
        if (playerLayout.mVideoType == 0) {
            zaned = HandleDbManager.getInstance().contains(playerLayout.getCurrentPlayMedia().getMedia_id(), playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
        } else if (playerLayout.mVideoType == 2) {
            zaned = HandleDbManager.getInstance().contains(playerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
        }

        updateZanView(zaned);
    }

    /**
     * zaned is the state before the toggle: true removes the like, false saves it. Type 0 uses
     * "mplay_bestv" when mIsBestvVideo is set and "mplay" otherwise; type 2 saves the current
     * short video's details under "vplay". The field then takes the flipped value and the view is
     * redrawn.
     */
    @SuppressLint("NewApi")
    public void toggleZan(boolean zaned) {
        if (zaned) {
            if (playerLayout.mVideoType == 0) {
                HandleDbManager.getInstance().remove(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
            } else if (playerLayout.mVideoType == 2) {
                HandleDbManager.getInstance().remove(playerLayout.mMediaId, "vplay");
            }
        } else {
            if (playerLayout.mVideoType == 0) {
                HandleDbManager.getInstance().addFavorite(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay",
                        specialData.getName(), specialData.getStill());
            } else if (playerLayout.mVideoType == 2) {
                VideoTorrents currData = playerLayout.mSvideoData;
                HandleDbManager.getInstance().addFavorite(currData.getMedia_id(),
                        "vplay", currData.getName(),
                        currData.getAnchor_icon(), currData.getAnchor_name(),
                        currData.getAnchor_id(), currData.getStill());
            }
        }

        if (zaned)
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        else {
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
            playZanAnimation();
        }

        this.zaned = !zaned;
        updateZanView(this.zaned);
    }

    /**
     * Floats a copy of the liked icon from the like button's screen position. Over 500 ms it rises
     * by dimen_250px, fades to 0.4 alpha and grows to twice its size, then it is hidden.
     */
    @SuppressLint("NewApi")
    /**
     *  Zan Animation
     */
    private void playZanAnimation() {
        final ImageView zanIconView = new ImageView(this);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px), (int) getResources().getDimension(R.dimen.dimen_36px));
        zanIconView.setLayoutParams(iconViewParams);
        zanIconView.setBackgroundResource(R.drawable.icon_focus_zaned);
        anchorScroll.addView(zanIconView);

        int[] ints = new int[2];
        zanIcon.getLocationOnScreen(ints);
        zanIconView.setX(ints[0]);
        zanIconView.setY(ints[1]);

        AnimatorSet zanAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorMoveUp = ObjectAnimator.ofFloat(zanIconView, "translationY", zanIconView.getTranslationY(), zanIconView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
        objectAnimatorMoveUp.setDuration(500);

        ObjectAnimator objectAnimatorFadeOut = ObjectAnimator.ofFloat(zanIconView, "alpha", 1f, 0.4f);
        objectAnimatorFadeOut.setDuration(500);

        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(zanIconView, "scaleX", 1f, 2.0f);
        objectAnimatorScaleX.setDuration(500);

        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(zanIconView, "scaleY", 1f, 2.0f);
        objectAnimatorScaleY.setDuration(500);

        zanAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zanAnimatorSet.play(objectAnimatorMoveUp).with(objectAnimatorFadeOut).with(objectAnimatorScaleX).with(objectAnimatorScaleY);
        zanAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zanIconView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                zanIconView.setVisibility(View.VISIBLE);
            }
        });
        zanAnimatorSet.start();
    }

    /**
     * Sets the like label and icon: a focused button always shows the focus icon, and an unfocused
     * one shows the liked or not-liked icon.
     */
    private void updateZanView(boolean zaned) {
        String zanStr = "";
        if (zaned) {
            zanStr += getResources().getString(R.string.zaned);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
            }
        } else {
            zanStr += getResources().getString(R.string.zan);
            if (zanLayout.hasFocus()) {
                zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                zanIcon.setBackgroundResource(R.drawable.icon_zan);
            }
        }
        zanName.setText(zanStr);
    }


    /**
     * 刷新主播收藏状态
     */
    private void refreshAnchorFavorite() {

        // Reads the anchor details from the item at playingIndex, so it overwrites anchorId,
        // anchorIcon and anchorName with that item's values. When all three are present, pressing
        // down from the player goes to the anchor name and the home cycle keeps running; otherwise
        // down goes to the like button and the cycle stops.
        detailAnchorContainer.setVisibility(View.VISIBLE);
        String mediaId = specialData.getItems()[playingIndex].getMedia_id();
        refreshZanState();

        anchorIcon = specialData.getItems()[playingIndex].getAnchor_icon();
        anchorName = specialData.getItems()[playingIndex].getAnchor_name();

        anchorId = "" + specialData.getItems()[playingIndex].getAnchor_id();

        Log.i(TAG, "refreshAnchorFav, anchorIcon:" + anchorTopIcon + ", anchorName:" + anchorName + ", mAnchorId:" + anchorId);

        if (!TextUtils.isEmpty(anchorIcon) && !TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(anchorId)) {
            hasFavAnchor = HandleDbManager.getInstance().contains(anchorId, "anchor");

            playerLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
            scheduleHomeHide();
        } else {
            playerLayout.setNextFocusDownId(R.id.zan_layout);
            hideHandler.removeCallbacks(homeHideRunnable);
        }

        List<IActivitiesBean> activityBeenList = ActivitiesManager.getInstance().queryAllVToMPlayData(mediaId);
        if (activityBeenList != null && !activityBeenList.isEmpty()) {
            vToMContainer.setVisibility(View.VISIBLE);
        } else {
            vToMContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏
     *
     * @param isFavorited
     */
    private void updateFavoriteText(boolean isFavorited) {
        String favoriteText = isFavorited ? getResources().getString(R.string.anchor_cancel_favorite) : getResources().getString(
                R.string.anchor_favorite);
        anchorFavorite.setText(favoriteText);
    }

    /**
     * show background image
     *
     * @param url
     * @param bgName
     */
    private void applyBackground(String url, String bgName) {
        // Sets the window background. bjyd_orange gets plain black. With a url, a gradient colour
        // is set first and the image is then requested at screen size; when scaling is needed,
        // both sides are multiplied by ImageLoader.imageScale and the compound assignment
        // truncates back to int. Without a url the default background is used.
        if ("bjyd_orange".equals(AppConfig.flavor)) {
            Log.d(TAG, "setBackground: bjyd_orbange black");
            getWindow().setBackgroundDrawableResource(android.R.color.black);
        } else if (!TextUtils.isEmpty(url)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
            int window_show_wid = GlobalApplication.screenWidth;
            int window_show_hei = GlobalApplication.screenHeight;
            if (NetworkUtils.shouldScaleImage()) {
                window_show_wid *= ImageLoader.imageScale;
                window_show_hei *= ImageLoader.imageScale;
                url = ImageLoader.appendSizeParams(url, window_show_wid, window_show_hei);
            } else {
                url = ImageLoader.appendSizeParams(url, window_show_wid, window_show_hei);
            }
            ImageLoader.loadBackgroundImage(this, getWindow(), url);
        } else {
            getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        }
    }


    /**
     * Starts playback unless the activity is finishing, destroyed or already playing. It restarts
     * the 128 ms refresh messages and clears the per-item report fields. It then either continues
     * the player's existing list or calls playSpecial at playingIndex (0 when it was -1) with
     * seekPosition.
     */
    @SuppressLint("NewApi")
    protected void startToPlay() {
        Log.i(TAG, "startToPlay");
        if (isFinishing()) {
            Log.i(TAG, "startToPlay， activity is finish, return");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                Log.i(TAG, "startToPlay， activity is destroyed, return");
                return;
            }
        }

        if (playing) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
        } else {
            if (hideHandler.hasMessages(MSG_REFRESH_LIST)) {
                hideHandler.removeMessages(MSG_REFRESH_LIST);
            }

            hideHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 128);
            PlayReporter.getInstance().markAutoPlay();

            ReportData.getInstance().setDataSource(dataSource);
            ReportData.getInstance().setMediaId("");
            ReportData.getInstance().setRmt("");
            ReportData.getInstance().setPageName("");
            ReportData.getInstance().setPosition("");
            if (specialData == null) {
                Log.e(TAG, "startToPlay, but sSpecialData == null");
            } else {
                playing = true;

                // After resetPlayer the player's list is no longer initialised, so a new anchor
                // always goes through playSpecial.
                if (playerLayout.hasInitRelative()) {
                    playerLayout.playSpecialContinue();
                } else {
                    if (playingIndex == -1) {
                        playingIndex = 0;
                    }
                    playerLayout.playSpecial(specialData, null, 3, playingIndex, seekPosition);
                }
            }
        }
    }

    /**
     * Acts only when waterfallRows is set: it appends the items to the list's second row and
     * notifies the adapter on the UI thread.
     */
    private void appendWaterfallItems(final MediaExtend[] newMediaItems) {
        if (waterfallRows != null) {
            List list = waterfallRows.get(1).getData();
            for (MediaExtend item : newMediaItems) {
                list.add(item);
            }
            final List listF = list;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int startAt = listF.size() + 6;
                    videoAdapter.notifyItemRangeInserted(startAt, newMediaItems.length);
                }
            });
        }
    }

    /**
     * Always fills exactly 12 entries, padding shorter lists with empty MediaExtend objects and
     * cutting longer ones. For example, 5 anchors give 5 real and 7 empty entries, and 20 give the
     * first 12.
     */
    public void setRelativeAnchors(List<MediaExtend> relativeAnchors) {
        this.relativeAnchors.clear();

        if (relativeAnchors.size() < 12) {
            for (int i = 0; i < 12; i++) {
                if (i >= relativeAnchors.size()) {
                    this.relativeAnchors.add(new MediaExtend());
                } else {
                    this.relativeAnchors.add(relativeAnchors.get(i));
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                this.relativeAnchors.add(relativeAnchors.get(i));
            }
        }

        Log.d(TAG, "setRelativeAnchors: setRowsData");
        anchorRelateAdapter.setData(this.relativeAnchors);
        anchorRelateAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the header line from the formatted subscriber count and a space, the subscribe
     * suffix, the total video count and the video suffix; the two numbers are styled with
     * VideoDescStyle. For example, 130 videos put a styled "130" between the two suffixes.
     */
    private void showFavoriteCount(SpecialMediaData data) {
        Resources resources = getResources();
        SpannableStringBuilder b = new SpannableStringBuilder(formatPlayCount(subscribeNum) + " ");
        b.setSpan(new TextAppearanceSpan(this, R.style.VideoDescStyle), 0, b.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        b.append(resources.getString(R.string.subcribe_count_suffix));


        int pos = b.length();
        b.append(data.getTotalnum() + "");
        b.setSpan(new TextAppearanceSpan(this, R.style.VideoDescStyle), pos, b.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        b.append(resources.getString(R.string.video_count_suffix));
        anchorDes.setText(b);
    }

    /**
     * 格式化播放数量显示
     * 播放在10000以下，显示XX次播放
     * 播放在10000-1000000间，显示XX.X万次播放
     * 其余显示XXXX万次播放
     *
     * @param number 原播放数量
     * @return
     */
    public static String formatPlayCount(long number) {
        // Below 10000 the count is shown as it is. From 10001 to 999999 it is shown in units of
        // 10000 as a double, so 123456 becomes 12.3456 before the string resource formats it.
        // Anything else uses number / 10000 as a long, so 2500000 gives 250. Exactly 10000 matches
        // neither of the first two tests and takes the last branch, giving 1.
        String formattedNumber = "";
        Resources resources = GlobalApplication.getApplication().getResources();
        // 播放在10000以下，显示XX次播放
        if (number < 10000) {
            formattedNumber = resources.getString(R.string.video_play_count, number);
        } else if (number > 10000 && number < 1000000) {
            double numberInWan = 0.0001d * number;
            formattedNumber = resources.getString(R.string.video_play_count_middle, numberInWan);
        } else {
            formattedNumber = resources.getString(R.string.video_play_count_large, number / 10000);
        }
        return formattedNumber;
    }

    /**
     * Saves or removes the anchor according to hasFavAnchor, shows the matching toast and flips
     * the flag; the button text is updated only on source "4" pages.
     */
    private void toggleFavorite(String source) {
        if (hasFavAnchor) {
            HandleDbManager.getInstance().remove(anchorId, "anchor");
        } else {
            HandleDbManager.getInstance().addFavorite(anchorId, "anchor", anchorName, anchorIcon, source);
        }

        if (hasFavAnchor) {
            GlobalApplication.getInstance().showToastById(R.string.un_cancel_anchor_favorited);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.un_anchor_favorited);
        }
        hasFavAnchor = !hasFavAnchor;

        if (dataSource.equals("4")) {
            updateFavoriteText(hasFavAnchor);
        }
    }

    /**
     * After a payment the denial is cleared and playback is asked to start; startToPlay does
     * nothing while playing is still true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        authorityDenied = false;
        startToPlay();
    }

    /**
     * Any change to an "anchor" favorite, including one made on another page, re-reads the saved
     * state for the current anchorId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        if ("anchor".equals(event.getTemplate())) {
            hasFavAnchor = HandleDbManager.getInstance().contains(anchorId, "anchor");
            Log.i(TAG, "onEventMainThread, hasFavAnchor:" + hasFavAnchor);
            updateFavoriteText(hasFavAnchor);
        }
    }

    /**
     * Moves to the next item and marks playback as active, the same way a click on another row
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NewApi")
    public void onEventMainThread(PlayNextEvent event) {
        Log.i(TAG, "play next");
        if (playerLayout != null) {
            playerLayout.playSpecialNext();
            if (!hideHandler.hasMessages(MSG_REFRESH_LIST)) {
                hideHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 128);
            }
            playing = true;
            authorityDenied = false;
        }
    }

    /**
     * Restarts playback on return when there is data, no authority denial is pending and the user
     * had not paused. stopPlayback in onStop cleared playing, so startToPlay goes all the way
     * through.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (!authorityDenied) {
            if (specialData != null && specialData.getItems() != null && specialData.getItems().length > 0) {
                if (!isPeakPaused()) {
                    startToPlay();
                }
            }
        }
    }

    /**
     * Coming back from the background resumes the player unless the user had paused; the
     * background flag is then cleared, and the voice scene is set up again unless the page is
     * scrolled down.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        if (isActivityBg && !isPeakPaused()) {//Peak暂停的, 在onPrepared回调中暂停
            playerLayout.start();
            scheduleHomeHide();
        }
        playerLayout.setActBg(false);
        isActivityBg = false;

        if ("anhuiyidong_orange".equals(AppConfig.flavor) && !scrollToBottom) {
            xiriScene.init(this);
        }
    }

    /**
     * Marks the activity as in the background so a video that finishes preparing now is paused in
     * playerOnPrepare. It also pauses the player, releases the voice scene and stops the home
     * cycle.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();

        isActivityBg = true;
        playerLayout.setActBg(true);

        playerLayout.pause();

        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            try {
                xiriScene.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hideHandler != null) {
            hideHandler.removeCallbacks(homeHideRunnable);
        }

    }

    /**
     * Playback stops completely here; onStart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        stopPlayback();
    }

    /**
     * A single-item list restarts the same item from 0. Otherwise canLoadMore either fetches more
     * and advances when the page arrives, or returns false and the player moves to the next item.
     * Always returns true.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean playerComplete() {
        if (specialData != null && specialData.getItems().length == 1) {
            playingIndex = 0;
            seekPosition = 0;
            playerLayout.playSpecial(specialData, null, 3, playingIndex, seekPosition);
        } else if (!canLoadMore()) {
            playerLayout.playSpecialNext();
        }
        return true;
    }

    /**
     * Builds the zoom-out animators and the panel slide-in once. It then cancels every panel
     * animation in both directions, so reversing halfway does not leave two animations fighting,
     * and starts the three together.
     */
    @SuppressLint("NewApi")
    private void showRelativePanel() {
        if (scrollZoomOut == null) {
            scrollZoomOut = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
            scrollZoomOut.setTarget(anchorScroll);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(anchorScroll, "translationX", 0, -ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
            translationX.setDuration(120);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) scrollZoomOut).play(translationX);
        }
        if (playerZoomOut == null) {
            playerZoomOut = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
            playerZoomOut.setTarget(playerLayout);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(playerLayout, "translationX", 0, -ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
            translationX.setDuration(120);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) scrollZoomOut).play(translationX);
        }

        if (relativePanelIn == null) {
            relativePanelIn = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_in);
            relativePanelIn.setTarget(anchorList);
            relativePanelIn.addListener(new Animator.AnimatorListener() {

                // The panel becomes visible when its slide starts. Focus goes to the selected row,
                // or to the top of the list after scrolling to position 0 when no row is selected.
                @Override
                public void onAnimationStart(Animator animator) {
                    anchorList.setVisibility(View.VISIBLE);

                    View selectedView = anchorList.getSelectedView();
                    if (selectedView == null) {
                        anchorList.scrollToPosition(0);
                        anchorList.requestFocus();
                    } else {
                        anchorList.requestFocus();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        scrollZoomOut.cancel();
        relativePanelIn.cancel();
        playerZoomOut.cancel();
        if (scrollZoomIn != null) {
            scrollZoomIn.cancel();
        }
        if (playerZoomIn != null) {
            playerZoomIn.cancel();
        }
        if (relativePanelOut != null) {
            relativePanelOut.cancel();
        }

        scrollZoomOut.start();
        playerZoomOut.start();
        relativePanelIn.start();
    }

    /**
     * Mirrors showRelativePanel: the page and the player zoom back and the panel slides out. Focus
     * returns to the video list when the slide starts, and the panel is hidden when it ends.
     */
    @SuppressLint("NewApi")
    private void hideRelativePanel() {
        if (scrollZoomIn == null) {
            scrollZoomIn = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
            scrollZoomIn.setTarget(anchorScroll);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(anchorScroll, "translationX", -ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px), 0);
            translationX.setDuration(120);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) scrollZoomIn).play(translationX);
        }
        if (playerZoomIn == null) {
            playerZoomIn = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
            playerZoomIn.setTarget(playerLayout);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(playerLayout, "translationX", -ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px), 0);
            translationX.setDuration(120);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) scrollZoomIn).play(translationX);
        }

        if (relativePanelOut == null) {
            relativePanelOut = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_out);
            relativePanelOut.setTarget(anchorList);
            relativePanelOut.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    videoList.requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    anchorList.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        scrollZoomIn.cancel();
        relativePanelOut.cancel();
        playerZoomIn.cancel();
        if (scrollZoomOut != null) {
            scrollZoomOut.cancel();
        }
        if (playerZoomOut != null) {
            playerZoomOut.cancel();
        }
        if (relativePanelIn != null) {
            relativePanelIn.cancel();
        }

        scrollZoomIn.start();
        relativePanelOut.start();

        playerZoomIn.start();
    }


    private Animator playerZoomOut = null;
    private Animator playerZoomIn = null;
    private Animator scrollZoomOut = null;
    private Animator scrollZoomIn = null;
    private Animator relativePanelIn = null;
    private Animator relativePanelOut = null;

    /**
     * anchorList is the related-anchor panel, and relativeAnchors holds the 12 entries that
     * setRelativeAnchors fills.
     */
    private MiddleRecyclerView anchorList;
    private AnchorRelateAdapter anchorRelateAdapter;
    private List<MediaExtend> relativeAnchors = new ArrayList<MediaExtend>();

    /**
     * Right from the video list opens the related panel if anchors are loaded, and the key is
     * consumed either way; left from the panel closes it. In touch mode, back leaves full screen
     * through the player when full screen, and otherwise closes the page. All other keys take the
     * default path.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoList != null && videoList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (relativeAnchors != null && !relativeAnchors.isEmpty()) {
                    showRelativePanel();
                }
                return true;
            } else if (anchorList != null && anchorList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!CommonBuildConfig.TOUCH_MODE) {
                }

                hideRelativePanel();

                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (CommonBuildConfig.TOUCH_MODE && playerLayout.isFullScreen()) {
                    playerLayout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    return true;
                } else if (CommonBuildConfig.TOUCH_MODE) {
                    finish();
                    return true;
                }
            }
        }

        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    public void hideBackTip() {
        Log.d(TAG, "hideBackTip: ");
    }

    /**
     * True while the page is scrolled down below the player; onScroll sets and clears it.
     */
    boolean scrollToBottom;

    /**
     * While the page is scrolled down, back only hides the tip and the page stays open. Otherwise
     * HomeActivity is opened first when the page was launched with back_to_home.
     */
    @Override
    public void onBackPressed() {
        if (scrollToBottom) {
            hideBackTipQuietly();
        } else {
            if (backToHome) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("key_reset", true);
                startActivity(intent);
            }

            super.onBackPressed();
        }
    }

    /**
     * Passes the ad-completion result on to RouterEventDispatcher along with this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IAdPlayCompleteEvent event) {
        Log.d(TAG, "==看广告送橙豆弹窗请求结果==" + event.toString());
        PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, event);
    }

}
