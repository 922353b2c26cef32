package tv.fun.orange.ui.detail.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.DeliverBean;
import tv.fun.baseplayer.IPlayerInteractionCallback;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.baseplayer.advertise.IAdPlayerStateListener;
import tv.fun.baseplayer.advertise.AdUtils.AdPosition;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.playerview.uicontroller.dialog.ChildBlackDialog;
import tv.fun.baseplayer.playpanel.controller.episode.EpisodeControllerView;
import tv.fun.baseplayer.playpanel.episode.EpisodeHelper;
import tv.fun.baseplayer.playpanel.episode.EpisodeItemDisplayType;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.bean.CommonActiveResultData;
import tv.fun.orange.bean.CommonDetailFloor;
import tv.fun.orange.bean.CommonDetailInfo;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.bean.CommonRecommendBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.dialog.TreasureBaseDialog;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.event.PayAtPhoneDialogShowEvent;
import tv.fun.orange.event.WatchTryTimeEndEvent;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.bestvPage.BestvDescriptionDialog;
import tv.fun.orange.ui.childsetting.ChildSettingsDialog;
import tv.fun.orange.ui.detail.DetailButtonItem;
import tv.fun.orange.ui.detail.DetailGroup;
import tv.fun.orange.ui.detail.DetailLayoutManager;
import tv.fun.orange.ui.detail.DetailScrollLayout;
import tv.fun.orange.ui.dialog.ExitFreeAdvertDialog;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.ActionBannerItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaVerticalItem;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter.SpanSizeLookup;
import tv.fun.orange.widget.NavigationView;

/**
 * 媒体详情页
 */
@Route(path = "/media/detail")
@SuppressLint("NewApi")
public class CommonPlayActivity extends BaseCommonActivity implements View.OnClickListener,
        View.OnFocusChangeListener, IPlayerInteractionCallback, AdLoader.OnAdLoadedCallBack,
        IAdPlayerStateListener, IPlayerStateListener, TreasureBaseDialog.OnCancelClick,
        TreasureBaseDialog.OnConfirmClick, BaseViewHolder.OnItemClickListener {

    private static final String TAG = "CommonPlayActivity";

    // 通过Intent传入的参数
    private String episodeId;   // 剧集id
    /**
     * Read from the media_id extra in initViews and again in onNewIntent. An empty value makes
     * loadDetailData skip the request, so the loading bar stays up until it is cancelled or times
     * out. It also builds the related and floor URLs, is matched against LoginEvent media ids, and
     * is used in reports.
     */
    private String mediaId;     // 媒体id
    /**
     * Selects the alternate detail URL, the floor-based related loader instead of the single
     * recommendation list, the tip layout shown over the player, and the original-id branch in
     * playEpisode.
     */
    private boolean isYouku;    // 媒体是优酷媒体
    /**
     * When true, leaving with back from the header opens the home activity before
     * super.onBackPressed finishes this one.
     */
    protected boolean backHome = false;   // 返回时打开首页

    /**
     * Kept so that onDestroy can cancel an in-flight detail request. Each loadDetailData call
     * replaces it with a new loader.
     */
    private JsonLoader detailLoader;
    private JsonLoader detailLoaderBackup;
    /**
     * Fetches the list of floors on the isYouku path. Each floor it returns is then requested by
     * its own loader in loadFloor.
     */
    private JsonLoader floorLoader;

    // 详情页布局
    private View rootView;
    /**
     * Scroll container for the whole page. It scrolls by detailGroupHeight - scrollOffset when
     * focus leaves the header and scrolls back in restoreFocus. When the media has a usable
     * background color, it also holds the background bitmap.
     */
    private DetailScrollLayout detailScrollLayout;
    /**
     * Header block with the info text and buttons. Its focus-lost listener scrolls the page down
     * and stops the preview; restoreFocus scrolls back and focuses it again.
     */
    private DetailGroup detailGroup;
    /**
     * Its alpha moves opposite to backgroundColorDrawable: 255 while the header is in view and 0
     * once focus leaves it. Both are null when the background color parses to zero.
     */
    private Drawable backgroundDrawable;// 背景图片
    private Drawable backgroundColorDrawable;// 背景颜色值

    /**
     * Made visible by showContentView once the detail request succeeds.
     */
    private RelativeLayout commonContent;
    private RelativeLayout commonDetailInfo;
    // 媒体海报（仅338）
    private FrameLayout posterLayout;
    /**
     * Shows the media still in special mode, where the player stays hidden until full screen is
     * requested.
     */
    private ImageView posterImage;

    // 视频信息
    private RelativeLayout detailTextContent;
    private FocusTextView titleView;
    private TextView clarityView;
    private TextView countryInfoView;
    private TvRelativeLayout descriptionContainer;
    private TextView descriptionView;
    private RelativeLayout descriptionMoreView;
    /**
     * Set by updateDescription. When true, the more view is shown and right focus from the
     * description goes to it.
     */
    private boolean descriptionTruncated;

    // 按钮
    private TvRelativeLayout fullScreenButton;
    /**
     * Filled with one button per extra language in bindButtonsAndRank. Its visibility is set to
     * GONE in both branches there, and a click on its id does nothing in onClick.
     */
    private LinearLayout otherLanguageLayout;
    private TvRelativeLayout payButton;
    private TvRelativeLayout favButton;
    private TvRelativeLayout phonePlayButton;
    private TvRelativeLayout childLockButton;
    /**
     * Starts at 2 and is incremented once per added language button and once when the pay button
     * is shown.
     */
    private int buttonCount = 2;

    /**
     * Hosts both the small-window and the full-screen player. It also supplies dataProvider and
     * PlayInfo and reports state through this activity's listener methods.
     */
    private PlayerViewContainer playerContainer;
    private ImageView mediaVipIcon;

    /**
     * Episode tabs and grid. It is shown by dealEpisodeInfo only for non-single detail types and
     * hidden again on every new intent.
     */
    private EpisodeControllerView episodeControllerView;
    /**
     * Waterfall list of banners and recommendation or floor rows. refreshFloorData fills it and
     * makes it visible.
     */
    private RecyclerViewExt relateListView;
    /**
     * Toggled by setGuessVisible, which runs after an encourage ad completes.
     */
    private LinearLayout guessLayout;

    // 文字提示信息
    private TextView loadingView;
    /**
     * Shows the media's update text, but only for multi-set media whose update info is non-empty.
     */
    private TextView updateInfoView;

    /**
     * Focusable layer over the small player. Its click either opens purchase or switches the
     * preview to full screen.
     */
    private View playBgView;
    // 小banner活动
    private RelativeLayout activityContent;
    private ImageView floatFixImage;
    /**
     * Right focus out of it is blocked. While it holds focus, the header's focus-lost handler
     * skips scrolling. It is hidden in the children app type.
     */
    private NavigationView navigationView;

    private View noDataView;
    private TextView noDataTitleView;
    private TextView reloadButton;
    /**
     * Records why loading failed: INIT when a request starts, INTERCEPT on a parse exception,
     * SOLD_OUT on retCode 404. showNoDataView reads it to pick the message.
     */
    private LoadingBar.LoadingState loadingState;

    /* 媒体详情页floor信息 */
    private CommonDetailFloor detailFloor;
    /**
     * Sized to the number of floors and counted down as each floor request ends. Only getCount is
     * read, by checkFloorsReady, which builds rows once the count reaches zero.
     */
    private CountDownLatch floorCountDownLatch;

    /* 记录最后一次获得焦点的控件 */
    private View lastFocusedView = null;

    /**
     * Parsed detail response, assigned inside the loader callback. Almost every later step reads
     * detailEntity.getData() without a null check, so those steps assume a successful load.
     */
    protected CommonMediaDetailEntity detailEntity = null;// 媒体详情
    private String longVideoSource;
    /**
     * True when mtype is children. It selects the child window background and allows the
     * child-info prompt in showChildDialogIfNeeded.
     */
    private boolean isChildMode;
    /**
     * True when mtype is variety. The episode tabs are then hidden, and restoreFocus does not send
     * focus to a tab.
     */
    private boolean isVariety;
    /**
     * Authentication result from AccountManager. It is fetched during the detail load and again
     * after a successful payment, and it supplies canWatch, the pay mode and count, and the
     * ad-unlock settings.
     */
    private MediaAuthBean mediaAuthBean;

    protected List<Episode> episodes;
    private MediaEpisodesEntity episodesEntity;
    /**
     * Taken from playerContainer after init. It loads episode pages and play history and is
     * cleared on each new intent.
     */
    private MediaDataProvider dataProvider;
    /**
     * Start index used for desc-ordered media when there is neither an intent episode id nor play
     * history.
     */
    private int preLength;

    /**
     * Index into episodes of the episode treated as current. computePlayIndex,
     * updateEpisodeViewStatus and playEpisode update it, and it is sent as the explicit episode
     * index only when an ad-driven play asks for one.
     */
    protected int currentPlayIndex = 0;
    private int pendingPlayIndex = -1;
    /**
     * Stays mplay, because nothing in this class reassigns it. Handler message 1 and restoreFocus
     * restart the preview only for mplay.
     */
    private String playType = "mplay";

    // 相关推荐
    private DetailLayoutManager layoutManager;
    /**
     * Rows for the related list. clearFloorRows creates it on first use and empties it later;
     * onNewIntent resets it to null so the next media starts fresh.
     */
    private WaterfallDataObject waterfallData;
    private List<CommonRecommendBean.RecommendBean> recommendList;
    /**
     * Created once per intent in refreshFloorData and reused while non-null. onNewIntent nulls it.
     */
    private BaseWaterfallAdapter<?, ?, ?> relateAdapter;
    /**
     * Holds the big-banner list while addBannerRows runs and the small-banner list after
     * setupSmallBanner, so it holds whichever of the two ran last.
     */
    private List<IActivitiesBean> bannerList;
    /**
     * Added to the list once. Later refreshes find it non-null and do not stack another
     * decoration.
     */
    protected ItemOffsetDecoration itemDecoration;

    /**
     * Description line width in pixels, set in onDetailReady from dimen_816px. getDescriptionWidth
     * returns it, so any measurement made before onDetailReady sees 0.
     */
    private int detailWidth;
    /**
     * Number of lines kept whole before truncation. truncateDescription receives this value plus
     * 0.5, so 1 becomes 1.5.
     */
    private int descriptionLines;
    /**
     * Scroll distance between the header and the related list. For single media it is a fixed
     * dimen set in dealEpisodeInfo; otherwise it is the group's height measured 200 ms after the
     * episode view posts.
     */
    private int detailGroupHeight = 0;
    /**
     * Subtracted from detailGroupHeight in both scroll directions. Nothing in this class changes
     * it from 0.
     */
    private int scrollOffset = 0;

    private LinearLayout episodeContentLayout;
    private LinearLayout selectedEpisodeContent;
    private LinearLayout youkuTipLayout;
    private TextView collectTextView;
    private ImageView collectImageView;
    private TextView fullScreenTextView;
    private TextView vipTextView;
    private ImageView vipImageView;

    // 排行榜
    private TvRelativeLayout rankButton;
    private TextView rankNameView;
    private TextView rankNumView;
    /**
     * Billboard id as text, built by concatenating onto an empty string. It is passed to the rank
     * page and to the rank click and show reports.
     */
    private String billboardId;

    /**
     * Set by onPlayError and cleared at the start of each playWindowWithEpisode. A click on the
     * small player then restarts playback before going full screen.
     */
    protected boolean playError = false;
    /**
     * Set by onPlayEnd and cleared by playWindowWithEpisode. Like playError, it makes a click on
     * the small player restart playback first.
     */
    protected boolean playEnded = false;
    /**
     * Set when focus leaving the header stopped the preview. While true, playWindowWithEpisode
     * refuses to start; restoreFocus clears it and restarts the preview.
     */
    protected boolean stoppedByFocus = false;
    /**
     * True when the player reported no rights or a clicked episode needs payment. While set,
     * clicks lead to purchase instead of playing, and playWindowWithEpisode returns early.
     */
    protected boolean playNoAuthority = false;

    /**
     * Watch right for the current user: from the auth canWatch value "1", from LoginEvent, or
     * granted by a completed ad. playWindowWithEpisode ORs it with shouldSkipAuth and stores the
     * result back.
     */
    public boolean canWatch = true;
    public String payMode;
    public int payNums;

    // 激励广告
    private TvRelativeLayout advertPlayButton;
    /**
     * Set when the encourage ad loads. A non-null value whose isNotNull() is true gates every
     * automatic and key-triggered ad launch.
     */
    private DeliverBean advertDeliver;
    /**
     * When true, clicks skip the purchase branch and playWindowWithEpisode treats the user as able
     * to watch. onAdFreeTimeEnd sets it to false.
     */
    private boolean shouldSkipAuth;
    /**
     * Tells the ad activity whether to open full screen, and tells onAdPlayComplete whether to put
     * the preview back into full screen afterwards.
     */
    private boolean advertFullScreen;
    /**
     * Makes onNoAuthority launch the encourage ad automatically at most once per activity
     * instance.
     */
    private boolean encourageAdShown;
    /**
     * Free-watch minutes granted by a completed ad, from the auth data. onAdPlayComplete converts
     * it to milliseconds.
     */
    private int adUnlockInterval;
    /**
     * Sent to the ad activity as the index extra and incremented after each launch.
     */
    private int advertIndex;
    /**
     * Read only in refreshAllStatus, where an adType of 3 makes the restart pass true as autoplay.
     * It is cleared right after.
     */
    private AdPosition advertState;
    private ExitFreeAdvertDialog dialog;

    private ChildBlackDialog childBlackDialog;

    /* 是否调用过KeyDown事件 */
    private boolean hasDispatchedKey = false;
    /**
     * Set on the first loadRelate call and reset only in onNewIntent, so related content is
     * requested at most once per media even though several callbacks call loadRelate.
     */
    private volatile boolean isRelateLoading = false;
    // 是否经过onNewIntent的调用
    private boolean newIntentPending = false;
    /**
     * Ensures onEpisodeLoaded processes the player's episode data once per intent; onNewIntent
     * resets it.
     */
    private boolean episodeLoaded = false;

    /**
     * True between onResume and onPause. Handler message 4, onAdFreeTimeEnd and onWatchTryTimeEnd
     * check it before acting on the ad timer.
     */
    protected AtomicBoolean isActivityVisible = new AtomicBoolean(true);
    // 登录或支付后已重新鉴权，等待刷新状态
    private AtomicBoolean authRefreshPending = new AtomicBoolean(false);

    /**
     * Carries delayed work by message code: 1 restarts the preview, 2 goes full screen
     * automatically, 3 hides the tip layout, 4 warns before the free window ends, 5 ends it.
     */
    private Handler messageHandler = new ActivityHandler(this);

    /**
     * Receives episode pages in special mode. A first-page result goes straight to
     * dealEpisodeInfo, while looped results chain page requests until endPageIndex has been
     * loaded.
     */
    private MediaDataProvider.DataProviderListener dataProviderListener
            = new MediaDataProvider.DataProviderListener() {

        // Ignored when the request failed or returned no result, so the episode view stays empty
        // in that case.
        @Override
        public void onFirstLoadEpisodeResult(boolean success, String mediaId, Object episodesResult) {
            Log.i(TAG, "onFirstLoadEpisodeResult success:" + success + ",mediaId:" + mediaId);
            // The first page is used only when the request succeeded with data; dealEpisodeInfo
            // reads episodesEntity directly.
            if (success && episodesResult != null) {
                episodesEntity = (MediaEpisodesEntity) episodesResult;
                dealEpisodeInfo();
            }
        }

        @Override
        public void onLoopLoadEpisodeResult(boolean success, String mediaId, Object episodesResult, int endPageIndex) {
            Log.i(TAG, "onLoopLoadEpisodeResult success:" + success + ",endPageIndex:" + endPageIndex);
            // A failed page stops the chain silently. Example with endPageIndex 3 and a page index
            // of 1: after page 1 the index becomes 2 and page 2 is requested; after page 2 it
            // becomes 3 and page 3 is requested; after page 3 it becomes 4, which is past 3, so
            // dealEpisodeInfo runs.
            if (success) {
                try {
                    // episodesEntity is taken from the provider only when the first page arrives.
                    // Later pages do not replace that reference.
                    if (dataProvider.getPageIndex() == 1) {
                        episodesEntity = dataProvider.getEpisodeData();
                    }
                    dataProvider.setPageIndex(dataProvider.getPageIndex() + 1);
                    if (dataProvider.getPageIndex() <= endPageIndex) {
                        dataProvider.loopLoadEpisodes(mediaId,
                                detailEntity.getData().getSource(), endPageIndex, dataProviderListener);
                    } else {
                        dealEpisodeInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Holds the activity through a WeakReference, so queued delayed messages do not keep a closed
     * page reachable. Each message code reads the activity's fields directly.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<CommonPlayActivity> activityRef;

        public ActivityHandler(CommonPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            CommonPlayActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Restarts the preview only when focus did not stop it and detail data exists.
                    // playWindow checks its own blocking flags as well.
                    if (!activity.stoppedByFocus && "mplay".equals(activity.playType)
                            && activity.detailEntity != null) {
                        activity.playWindow(activity.detailEntity.getData().getMedia_id(), false);
                    }
                    break;
                case 2:
                    activity.onFullScreenClick();
                    break;
                case 3:
                    if (activity.youkuTipLayout != null) {
                        activity.youkuTipLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // Fires ten seconds before the free window ends. If the page is visible, it
                    // shows a toast and schedules message 5 in ten seconds, replacing any earlier
                    // 5. If not visible, it ends free time at once without launching the ad.
                    if (activity.isActivityVisible.get()) {
                        GlobalApplication.getInstance().showToastById(R.string.ad_going_to_play_encourage_ad);
                        if (hasMessages(5)) {
                            removeMessages(5);
                        }
                        sendEmptyMessageDelayed(5, 10000L);
                    } else {
                        activity.onAdFreeTimeEnd(false);
                    }
                    break;
                case 5:
                    // Revokes watch rights and launches the ad if the page is visible.
                    activity.onAdFreeTimeEnd(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Base-class setup hook. It inflates the layout, reads the intent extras, wires the views and
     * starts the detail load. Missing extras leave the ids null and the flags false.
     */
    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.common_play_activity, null);
        setContentView(rootView);
        setNeedShake(false);
        Log.e(TAG, "==onCreate==");
        Intent intent = getIntent();
        if (intent != null) {
            episodeId = intent.getStringExtra("episode_id");
            mediaId = intent.getStringExtra("media_id");
            isYouku = intent.getBooleanExtra("is_youku", false);
            backHome = intent.getBooleanExtra("backhome", false);
        }

        initPlayerAndViews();
        loadDetailPage();
    }

    /**
     * Reuses this activity for another media. It stops playback, clears the provider and the
     * per-media flags and related data, rereads the extras and reloads. newIntentPending tells the
     * next onResume not to restart the old preview.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        playNoAuthority = false;
        hasDispatchedKey = false;
        episodeLoaded = false;
        episodesEntity = null;
        if (playerContainer != null) {
            // dataProvider comes from playerContainer, so it is cleared inside the same null
            // check.
            playerContainer.stopPlayback();
            dataProvider.clear();
        }
        isRelateLoading = false;
        stoppedByFocus = false;
        newIntentPending = true;

        if (intent != null) {
            episodeId = intent.getStringExtra("episode_id");
            mediaId = intent.getStringExtra("media_id");
            isYouku = intent.getBooleanExtra("is_youku", false);
            backHome = intent.getBooleanExtra("backhome", false);
        }
        waterfallData = null;
        recommendList = null;
        relateAdapter = null;
        bannerList = null;
        // The episode and related views stay hidden until the new media's data arrives.
        episodeControllerView.setVisibility(View.GONE);
        relateListView.setVisibility(View.GONE);
        loadDetailPage();
        restoreFocus();
    }

    /**
     * 点击重新加载时调用此方法重新加载数据
     */
    @Override
    protected void reloadData() {
        // Called from the no-data view's reload button. It repeats the full detail load with the
        // current ids.
        Log.i(TAG, "reloadData");
        loadDetailPage();
        restoreFocus();
    }

    /**
     * Finds and wires every view once. The player gets its loading, stop and controller panels and
     * is initialised with page type media before the data provider is fetched from it.
     * Children-app views and dialogs are set up only when AppType says so.
     */
    private void initPlayerAndViews() {
        if (AppType.isOrangeChildren()) {
            childBlackDialog = new ChildBlackDialog(this);
        }
        detailScrollLayout = (DetailScrollLayout) rootView.findViewById(R.id.common_detail_container);
        detailScrollLayout.setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        detailGroup = (DetailGroup) rootView.findViewById(R.id.common_play_detail_group);
        // When focus leaves the header, the background switches from bitmap to color and the page
        // scrolls down, unless the navigation view took focus. Outside special mode, message 1 is
        // removed so the preview cannot restart, and stoppedByFocus marks the stop so restoreFocus
        // restarts playback later.
        detailGroup.setFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                if (backgroundDrawable != null && backgroundColorDrawable != null) {
                    backgroundColorDrawable.setAlpha(255);
                    backgroundDrawable.setAlpha(0);
                }
                Log.d(TAG, "onFocusLost:" + (-(detailGroupHeight - scrollOffset)));
                if (!navigationView.hasFocus()) {
                    detailScrollLayout.scrollTo(0, detailGroupHeight - scrollOffset);
                }
                if (!NetworkUtils.isSpecialMode() && playerContainer != null) {
                    messageHandler.removeMessages(1);
                    stoppedByFocus = true;
                    playerContainer.stopPlayback();
                }
                return null;
            }
        });
        commonContent = (RelativeLayout) rootView.findViewById(R.id.common_content);
        commonDetailInfo = (RelativeLayout) rootView.findViewById(R.id.common_detail_info);
        playBgView = rootView.findViewById(R.id.play_bg_item);
        playBgView.setOnFocusChangeListener(this);
        playerContainer = (PlayerViewContainer) rootView.findViewById(R.id.video_player_layout);
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig().setPageType("media"));
        dataProvider = playerContainer.getDataProvider();
        // In test mode the player can take focus in touch mode.
        if (AppConfig.testMode) {
            playerContainer.setFocusableInTouchMode(true);
        }
        playerContainer.setPlayerStateListener(this);
        playerContainer.setPlayerInteractionCallback(this);
        playerContainer.setOnFocusChangeListener(this);
        playerContainer.setAdStateListener(this);
        // 播放页头部信息
        detailTextContent = (RelativeLayout) rootView.findViewById(R.id.common_detail_text_content);
        titleView = (FocusTextView) rootView.findViewById(R.id.common_detail_title);
        clarityView = (TextView) rootView.findViewById(R.id.common_detail_clarity);
        countryInfoView = (TextView) rootView.findViewById(R.id.common_detail_country_info);
        descriptionContainer = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_description_content);
        descriptionView = (TextView) rootView.findViewById(R.id.common_detail_description);
        descriptionContainer.setOnClickListener(this);
        // Special mode widens the description to dimen_1224px.
        if (NetworkUtils.isSpecialMode()) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dimen_1224px);
            descriptionView.setLayoutParams(layoutParams);
        }
        descriptionMoreView = (RelativeLayout) rootView.findViewById(R.id.common_detail_description_more);
        fullScreenButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_full_screen_button);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setOnFocusChangeListener(this);
        otherLanguageLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_other_language);
        otherLanguageLayout.setOnClickListener(this);
        otherLanguageLayout.setOnFocusChangeListener(this);
        payButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_pay_button);
        payButton.setOnClickListener(this);
        payButton.setOnFocusChangeListener(this);
        favButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_fav_button);
        favButton.setOnClickListener(this);
        favButton.setOnFocusChangeListener(this);
        phonePlayButton = (TvRelativeLayout) rootView.findViewById(R.id.common_phone_play);
        phonePlayButton.setOnClickListener(this);
        phonePlayButton.setOnFocusChangeListener(this);
        loadingView = (TextView) rootView.findViewById(R.id.common_detail_loading);
        updateInfoView = (TextView) rootView.findViewById(R.id.common_detail_update_info);
        if (AppType.isOrangeChildren()) {
            childLockButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_child_lock);
            childLockButton.setOnClickListener(this);
            childLockButton.setVisibility(View.VISIBLE);
        }
        episodeControllerView = (EpisodeControllerView) rootView.findViewById(R.id.common_episode_layout);
        // Lets the episode view appear as soon as data is bound.
        episodeControllerView.setShowNow(true);
        relateListView = (RecyclerViewExt) rootView.findViewById(R.id.relate_list_view);
        relateListView.setFocusable(true);
        // Leaving the related list in any direction goes back to the header through restoreFocus.
        relateListView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                restoreFocus();
                return null;
            }
        });
        mediaVipIcon = (ImageView) rootView.findViewById(R.id.common_media_vip_icon);
        posterLayout = (FrameLayout) rootView.findViewById(R.id.common_detail_poster);
        posterImage = (ImageView) rootView.findViewById(R.id.common_detail_poster_image);

        advertPlayButton = (TvRelativeLayout) rootView.findViewById(R.id.encourage_advert_play);
        advertPlayButton.setOnClickListener(this);
        // guessLayout and a few views below are found through the activity rather than rootView;
        // rootView is the content view, so both search the same tree.
        guessLayout = (LinearLayout) findViewById(R.id.ll_guess);
        collectTextView = (TextView) rootView.findViewById(R.id.common_tv_collect);
        fullScreenTextView = (TextView) rootView.findViewById(R.id.common_tv_fullscreen);
        vipTextView = (TextView) rootView.findViewById(R.id.common_tv_vip);
        vipImageView = (ImageView) rootView.findViewById(R.id.common_img_vip);
        collectImageView = (ImageView) rootView.findViewById(R.id.common_img_collect);
        episodeContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_episode_content);
        youkuTipLayout = (LinearLayout) rootView.findViewById(R.id.common_from_youku_tip);
        activityContent = (RelativeLayout) rootView.findViewById(R.id.common_detail_activity_content);
        selectedEpisodeContent = (LinearLayout) rootView.findViewById(R.id.common_selected_episode_content);

        activityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFloatFixClick(view);
            }
        });
        floatFixImage = (ImageView) findViewById(R.id.floation_fix_img);
        // The small-banner area stays hidden until setupSmallBanner finds an item.
        activityContent.setVisibility(View.GONE);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setBlockFocusOutDirections(View.FOCUS_RIGHT);

        // The children app has no navigation bar, so the episode block moves up to an 18px top
        // margin.
        if (AppType.isOrangeChildren()) {
            navigationView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) episodeContentLayout.getLayoutParams();
            layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
            episodeContentLayout.setLayoutParams(layoutParams);
        }
        rankButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_rank_button);
        rankNameView = (TextView) rootView.findViewById(R.id.common_tv_rank_name);
        // Switches the rank name between its gradient and white text as focus changes.
        rankButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setRankGradient(hasFocus);
            }
        });
        rankNumView = (TextView) rootView.findViewById(R.id.common_tv_rank_num);
        rankButton.setOnClickListener(this);
    }

    /**
     * Shows the blocking loading bar, then starts the request. Cancelling the bar shows the
     * no-data view; a timeout finishes the activity.
     */
    private void loadDetailPage() {
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                showNoDataView();
            }

            @Override
            public void onTimeoutListener() {
                finish();
            }
        });
        loadDetailData();
    }

    /**
     * Fetches the detail JSON, parses it, authenticates and, on success, calls onDetailReady. The
     * boolean from OnLoadResult reports whether the result is usable, and OnLoadEnd continues only
     * on StateCode.SUCCESS. Nothing is requested when mediaId is empty.
     */
    private void loadDetailData() {
        Log.i(TAG, "loadDetailData mediaid:" + mediaId);
        if (!TextUtils.isEmpty(mediaId)) {
            Log.i(TAG, "mMediaId:" + mediaId);
            String detailUrl;
            if (isYouku) {
                detailUrl = ApiUrls.getYoukuDetailUrl(mediaId);
            } else {
                detailUrl = ApiUrls.getMediaDetailUrl(mediaId);
            }
            Log.i(TAG, "detailUrl:" + detailUrl);
            detailLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    // The body is transformed with the salt key before parsing, and fastjson reads
                    // the transformed text rather than jsonStr.
                    String json = BufferTransformer.transform(new StringBuffer(jsonStr), Md5Util.getSaltKey(0));
                    Log.i(TAG, "jsonStr:" + json);
                    try {
                        // A parse exception marks the state INTERCEPT, so showNoDataView shows the
                        // network-interception message.
                        detailEntity = JSON.parseObject(json, CommonMediaDetailEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingState = LoadingBar.LoadingState.INTERCEPT;
                    }
                    // The channel code for click reports is set for any parsed response, before
                    // the retCode is checked.
                    if (detailEntity != null) {
                        ClickReportInfo.getInstance().setChannelCode(detailEntity.getData().getSource());
                    }
                    if (detailEntity == null) {
                        return false;
                    }
                    isChildMode = "children".equals(detailEntity.getData().getMtype());
                    // Only retCode 200 with a non-null auth result and auth data returns true. Any
                    // other 200 result falls through to false. A 404 marks SOLD_OUT, so the
                    // no-data view shows the sold-out text and the return label.
                    if ("200".equalsIgnoreCase(detailEntity.getRetCode())) {
                        longVideoSource = detailEntity.getData().getLongVideoSource();
                        // 判断是否是variety类型
                        isVariety = "variety".equals(detailEntity.getData().getMtype());
                        // The call returns the auth result directly, so this callback waits for it
                        // before deciding.
                        mediaAuthBean = AccountManager.getInstance().authenticateMedia(0,
                                detailEntity.getData().getMedia_id(),
                                PayEntry.playTypeOf(detailEntity.isYouku()),
                                detailEntity.getData().getVip_type());
                        if (mediaAuthBean != null && mediaAuthBean.getData() != null) {
                            Log.i(TAG, "是否有观看权限:" + mediaAuthBean.getData().getCanWatch());
                            // Watch rights exist only for the string "1". The same test sets the
                            // entity's canplay flag, which later decides whether the pay button
                            // shows and which play path runs.
                            canWatch = "1".equals(mediaAuthBean.getData().getCanWatch());
                            payMode = mediaAuthBean.getData().getEpisodesPayMode();
                            payNums = mediaAuthBean.getData().getEpisodesPayNums();
                            detailEntity.getData().setCanplay("1".equals(mediaAuthBean.getData().getCanWatch()));
                            Log.e(TAG, "==拉取到鉴权结果==" + String.valueOf(mediaAuthBean));
                            // The encourage ad is requested only when the auth allows ad unlock,
                            // the user cannot watch, the media is single-set, not isYouku, and the
                            // user is logged in. A successful load arrives in onAdLoadedSuccess.
                            if (mediaAuthBean.getData().isAdUnlock() && !canWatch &&
                                    detailEntity.getData().isIs_singleset() && !detailEntity.isYouku() &&
                                    AccountManager.getInstance().isLoggedIn()) {
                                adUnlockInterval = mediaAuthBean.getData().getAdUnlockInterval();
                                AdLoader.loadEncourageAd(mediaId, CommonPlayActivity.this);
                            }
                            return true;
                        }
                    } else if ("404".equalsIgnoreCase(detailEntity.getRetCode())) {
                        loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }
                    return false;
                }

                @Override
                public void OnLoadError(String url) {
                }

                // Any end state other than SUCCESS only logs. The loading bar stays up until it is
                // cancelled or times out.
                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS) {
                        Log.i(TAG, "media canplay:" + detailEntity.getData().isCanplay());
                        onDetailReady();
                    } else {
                        Log.d(TAG, "loadDetailPageData OnLoadEnd exit activity");
                        if (stateCode != StateCode.CANCELED) {
                        }
                    }
                }
            }, detailUrl, true);
            detailLoader.execute();
        }
    }

    /**
     * Special-mode episode loading. It reads the saved episode index and, when no episodes are
     * held yet, loads pages of 120 episodes until the page holding that index has been fetched.
     * Requires a successful detail load.
     */
    private void load338EpisodeInfo() {
        Log.i(TAG, "load338EpisodeInfo");
        if (detailEntity != null && detailEntity.getData() != null) {
            if (dataProvider != null) {
                int historyIndex = dataProvider.getEpisodeIndexHistory(mediaId,
                        detailEntity.getData().getSource());
                Log.i(TAG, "historyEpisodeIndex:" + historyIndex);
                if (episodesEntity == null) {
                    // 每页120集
                    int endPageIndex = historyIndex / 120;
                    Log.i(TAG, "endPageIndex:" + endPageIndex);
                    if (endPageIndex <= 0) {
                        dataProvider.loadFirstEpisodes(mediaId, detailEntity.getData().getSource(),
                                dataProviderListener);
                    } else {
                        // Page p covers indexes from (p - 1) * 120, so the page holding index 250
                        // is 250 / 120 + 1 = 3.
                        endPageIndex++;
                        dataProvider.loopLoadEpisodes(mediaId, detailEntity.getData().getSource(),
                                endPageIndex, dataProviderListener);
                    }
                }

            }
        }
    }

    /**
     * Shared sink for episode data from the special-mode provider callbacks and from
     * onEpisodeLoaded. It copies canplay and the pay mode and count into the episode data,
     * initialises the episode list, picks the start index, then updates views through
     * runOnUiThread. It requires episodesEntity and detailEntity to be set.
     */
    private void dealEpisodeInfo() {
        Log.i(TAG, "dealEpisodeInfo");
        episodesEntity.getData().setCanplay(detailEntity.getData().isCanplay());
        if (mediaAuthBean != null) {
            episodesEntity.getData().setEpisodes_pay_mode(mediaAuthBean.getData().getEpisodesPayMode());
            episodesEntity.getData().setEpisodes_pay_nums(mediaAuthBean.getData().getEpisodesPayNums());
        }

        episodesEntity.getData().initEpisodes();
        episodes = episodesEntity.getData().getEpisodes();
        preLength = episodesEntity.getData().getPreLength();
        currentPlayIndex = computePlayIndex();
        Log.i(TAG, "mCurrentPlayIndex:" + currentPlayIndex);
        // Multi-episode media shows and binds the episode view. Single media hides it and uses a
        // fixed scroll distance, since there is nothing to measure.
        if (detailManager.getDetailType() != CommonDetailDataManager.DetailType.EDetailSingle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (episodeControllerView.getVisibility() != View.VISIBLE) {
                        episodeControllerView.setVisibility(View.VISIBLE);
                    }
                    initEpisodeView();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    episodeControllerView.setVisibility(View.GONE);
                }
            });
            detailGroupHeight = ResourceCache.getDimensionPixelSize(R.dimen.dimen_598px);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update row appears only for multi-set media with non-empty update info.
                if (detailEntity.getData().isIs_singleset() ||
                        TextUtils.isEmpty(detailEntity.getData().getUpdate_info())) {
                    selectedEpisodeContent.setVisibility(View.GONE);
                    updateInfoView.setVisibility(View.GONE);
                } else {
                    selectedEpisodeContent.setVisibility(View.VISIBLE);
                    updateInfoView.setVisibility(View.VISIBLE);
                    updateInfoView.setText(detailEntity.getData().getUpdate_info());
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // In special mode no player callback loads related content, so it is started from here.
        // Outside special mode, onFirstFrame, onPrepared or onNoAuthority start it.
        if (!isRelateLoading && NetworkUtils.isSpecialMode()) {
            loadRelate();
        }
    }

    /**
     * Returns without change when any part of the episode data is missing or empty. After binding,
     * the post waits for layout; variety media then hides the tabs and relayouts. 200 ms later the
     * header's height is stored as the scroll distance.
     */
    private void initEpisodeView() {
        if (episodes == null || episodes.size() == 0 ||
                episodesEntity == null || episodesEntity.getData() == null ||
                episodesEntity.getData().getEpisodes() == null) {
            return;
        }

        episodeControllerView.initEpisodeData(episodesEntity, currentPlayIndex);
        episodeControllerView.post(new Runnable() {
            @Override
            public void run() {
                if (isVariety) {
                    episodeControllerView.hideTab();
                    detailGroup.requestLayout();
                }
                detailGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailGroupHeight = detailGroup.getHeight();
                    }
                }, 200L);
            }
        });
    }

    /**
     * Start index, in order of priority: the intent's episode id, then play history, then 0, or
     * preLength for desc order. A history play time of -1 moves to the next index using the list
     * order and end state, and the play state is pointed at that episode from position 0. Disabled
     * episodes are then skipped forward.
     */
    private int computePlayIndex() {
        int playIndex = 0;
        if (!TextUtils.isEmpty(episodeId)) {
            playIndex = PlayUtil.findEpisodeIndex(episodeId, episodesEntity);

        } else if (detailManager.getHistoryObject() != null) {
            int playTime = detailManager.getHistoryObject().getPlay_time_in_seconds();
            String episodeId = detailManager.getHistoryObject().getEpisode_id();
            playIndex = PlayUtil.findEpisodeIndex(episodeId, episodesEntity);
            Log.d(TAG, "init playlist episodeId=" + episodeId + " playIndex=" + playIndex);

            if (playTime == -1) {
                playIndex = PlayUtil.nextIndex(isAscOrder(),
                        episodesEntity.getData().isIs_end(), playIndex, episodes.size());
                Episode episode = getEpisodeAt(playIndex, episodesEntity);
                detailManager.getPlayState().setEpisodeId(episode.getEpisode_id());
                detailManager.getPlayState().setPlayIndex(0);
            }

        } else {
            // Desc-ordered media without history starts at preLength instead of 0.
            if (episodesEntity.getData().getOrder().equalsIgnoreCase("desc")) {
                playIndex = preLength;
            }
        }

        // 跳过不可用的剧集
        Episode episode = getEpisodeAt(playIndex, episodesEntity);
        // Steps past disabled episodes. Example: if indexes 5 and 6 are disabled and 7 is not, a
        // start of 5 returns 7, and the play state gets episode 7's id at position 0. If every
        // later episode is disabled, the loop stops at the list size and that index is returned.
        while (episode != null && episode.getDisable() == 1) {
            playIndex++;
            episode = getEpisodeAt(playIndex, episodesEntity);
            if (episode != null && episode.getDisable() != 1) {
                detailManager.getPlayState().setEpisodeId(episode.getEpisode_id());
                detailManager.getPlayState().setPlayIndex(0);
            }
        }

        Log.d(TAG, "init playIndex=" + playIndex + " mEpisodeId=" + episodeId);
        return playIndex;
    }

    /**
     * Returns null for missing data or an index at or past the end. Negative indexes are not
     * checked, so callers must pass one of 0 or more.
     */
    private Episode getEpisodeAt(int playIndex, MediaEpisodesEntity episodesEntity) {
        if (episodesEntity == null || episodesEntity.getData() == null ||
                episodesEntity.getData().getEpisodes() == null ||
                playIndex >= episodesEntity.getData().getEpisodes().size()) {
            return null;
        }
        return episodesEntity.getData().getEpisodes().get(playIndex);
    }

    /**
     * Case-insensitive. A null order compares as false, which counts as descending.
     */
    private boolean isAscOrder() {
        return "asc".equalsIgnoreCase(episodesEntity.getData().getOrder());
    }

    /**
     * Called from the detail loader's end callback; the work runs on the UI thread. It resets the
     * description to one line at dimen_816px, sets the window background, shows the content,
     * dismisses the loading bar, then hands the entity and intent episode id to detailManager
     * before checking the child-info prompt.
     */
    public void onDetailReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                descriptionLines = 1;
                detailWidth = getResources().getDimensionPixelSize(R.dimen.dimen_816px);
                setWindowBackground();
                showContentView();
                hideNoDataView();
                LoadingBar.getInstance().dismiss();
                detailManager.bindData(detailEntity, episodeId);
                showChildDialogIfNeeded();
            }
        });
    }

    /**
     * The children app keeps its own window background, so nothing is changed there.
     */
    private void setWindowBackground() {
        if (!AppType.isOrangeChildren()) {
            if (isChildMode) {
                getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_child_mode));
            } else {
                getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
            }
        }
    }

    /**
     * Outside the children app and test mode, for child-mode media whose child info was never
     * submitted, the server is asked at most once per 24 hours. The timestamp is saved before the
     * request, so a failed request still uses up that day. A 200 response with null data opens the
     * settings dialog; any data marks the info as submitted, which stops the prompt from then on.
     */
    private void showChildDialogIfNeeded() {
        if (!AppType.isOrangeChildren() && !AppConfig.testMode) {
            final boolean hasSubmited = PrefsHelper.getInstance().getBoolean("key_child_info_submit", false);
            if (isChildMode && !hasSubmited) {
                long beforeTime = PrefsHelper.getInstance().getLong("key_child_dialog_last_show_time", 0L);
                // 每天最多提示一次
                if (System.currentTimeMillis() - beforeTime > 24 * 60 * 60 * 1000L) {
                    Log.d(TAG, "start get child data");
                    PrefsHelper.getInstance().putLong("key_child_dialog_last_show_time", System.currentTimeMillis());
                    JsonLoader jsonLoader = new JsonLoader(new JsonLoadObserver() {
                        @Override
                        public void OnLoadStart() {

                        }

                        @Override
                        public void OnLoadEnd(StateCode stateCode) {

                        }

                        @Override
                        public void OnLoadError(String url) {
                            Log.d(TAG, " get child data error");
                        }

                        @Override
                        public boolean OnLoadResult(String url, String jsonStr) {

                            boolean result = false;
                            JSONObject dataJson = JSONObject.parseObject(jsonStr);
                            if (dataJson != null && dataJson.containsKey("retCode") && "200".equals(dataJson.getString("retCode"))) {
                                JSONObject dataObject = dataJson.getJSONObject("data");
                                if (dataObject == null) {
                                    Log.d(TAG, " get child data is null show dialog");

                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Showing the fragment dialog is wrapped so that an
                                                // exception is only printed and does not close the
                                                // page.
                                                ChildSettingsDialog.newInstance().show(getSupportFragmentManager(), "ChildSetting");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    Log.d(TAG, " get child data is not null change local key");
                                    PrefsHelper.getInstance().putBoolean("key_child_info_submit", true);
                                }
                                result = true;
                            }
                            return result;
                        }
                    }, ApiUrls.getBabyUrl());
                    jsonLoader.execute();
                }
            }
        }
    }

    /**
     * Base-class hook. The small-player click is wired before bindDetailInfo starts the preview or
     * the special-mode episode load.
     */
    @Override
    protected void onDataLoaded() {
        setupPlayerClick();
        bindDetailInfo();
    }

    /**
     * Chooses the floor loader for isYouku media and the single recommendation list otherwise. The
     * flag is raised before the detail check, so after the first call nothing is retried until
     * onNewIntent resets it.
     */
    private void loadRelate() {
        if (!isRelateLoading) {
            isRelateLoading = true;
            Log.i(TAG, "load relative");
            if (detailEntity == null || detailEntity.getData() == null) {
                return;
            }

            if (isYouku) {
                loadRelateFloors();
            } else {
                loadRelateList();
            }
        }
    }

    /**
     * Non-isYouku related content. The URL depends on the app type; on success the rows are
     * rebuilt as banners followed by the recommend row, and the list is refreshed.
     */
    private void loadRelateList() {
        String relateUrl;
        if (AppType.isOrangeMovie()) {
            relateUrl = ApiUrls.getOrangeMovieRelateUrl(mediaId);
        } else {
            relateUrl = ApiUrls.getMediaRelateV2Url(mediaId);
        }
        Log.i(TAG, "relateUrl:" + relateUrl.toString());
        JsonLoader loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                CommonRecommendBean result = null;
                try {
                    // A parse exception leaves result null, so the method returns false.
                    result = JSON.parseObject(jsonStr, CommonRecommendBean.class);
                    recommendList = result.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && "200".equals(result.getRetCode()) && result.getData() != null) {
                    return true;
                }
                return false;
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                // Only SUCCESS rebuilds the rows; any other end state leaves the list as it was.
                if (stateCode == StateCode.SUCCESS || stateCode == StateCode.INVALID_JSON) {
                    if (stateCode == StateCode.SUCCESS) {
                        clearFloorRows();
                        addBannerRows();
                        addRecommendRow();
                        refreshFloorData();
                    }
                }
            }
        });
        loader.loadUrl(relateUrl);
    }

    /**
     * Makes sure waterfallData exists with retCode 200 and an empty row list. It is created on
     * first use so that addBannerRows and addRecommendRow can add to it; later calls clear it in
     * place.
     */
    private void clearFloorRows() {
        if (waterfallData == null) {
            waterfallData = new WaterfallDataObject();
            WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
            data.setRows(new ArrayList<>());
            waterfallData.setRetCode("200");
            waterfallData.setData(data);
        } else {
            waterfallData.getData().getRows().clear();
        }
    }

    /**
     * isYouku related content. It fetches the floor list first and then requests every floor's own
     * URL; a latch sized to the floor count tracks completions, and checkFloorsReady builds the
     * rows once all have ended.
     */
    protected void loadRelateFloors() {
        Log.i(TAG, "loadFloor relate");
        if (detailEntity == null || detailEntity.getData() == null) {
            return;
        }
        String relateUrl = ApiUrls.getYoukuDetailTabUrl(mediaId);
        Log.i(TAG, "relateUrl:" + relateUrl.toString());

        /* 加载推荐Tab的信息 */
        floorLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                detailFloor = JSON.parseObject(jsonStr, CommonDetailFloor.class);
                if (detailFloor != null && 200 == detailFloor.getRetCode() && detailFloor.getData() != null) {
                    return true;
                }
                return false;
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                if (stateCode == StateCode.SUCCESS && detailFloor != null && detailFloor.getData() != null && detailFloor.getData().getItems() != null
                        && detailFloor.getData().getItems().size() > 0) {
                    // The latch is created before any floor request starts, so every countDown
                    // call finds it in place.
                    floorCountDownLatch = new CountDownLatch(detailFloor.getData().getItems().size());

                    for (CommonDetailFloor.DetailFloor.Floor item : detailFloor.getData().getItems()) {
                        Log.e(TAG, "start load youku floor " + item.getUrl() + item.getName());

                        loadFloor(item);

                    }
                }

            }
        });
        floorLoader.loadUrl(relateUrl);
    }

    /**
     * Each floor result is written back onto the floor item with the matching URL. OnLoadEnd
     * counts down whatever the outcome, then checks whether all floors are done.
     */
    private void loadFloor(CommonDetailFloor.DetailFloor.Floor floor) {
        JsonLoader jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.e(TAG, " load youku floor has a result " + jsonStr);
                WaterfallRowObject waterfallRowObject = JSON.parseObject(jsonStr, WaterfallRowObject.class);

                // A response without data is still stored, with state INVALID_JSON, and the
                // callback returns true.
                if (waterfallRowObject.getData() != null) {
                    onFloorLoaded(url, waterfallRowObject, StateCode.SUCCESS);
                } else {
                    onFloorLoaded(url, waterfallRowObject, StateCode.INVALID_JSON);
                }

                return true;
            }

            @Override
            public void OnLoadError(String url) {
                // A network error stores null data and the NETWROK_EXCEPTION state for that floor.
                onFloorLoaded(url, null, StateCode.NETWROK_EXCEPTION);
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                floorCountDownLatch.countDown();
                checkFloorsReady();
            }

        });
        // onFloorLoaded compares the callback URL with UrlBuilder.build(item.getUrl()), so the
        // same build call has to be used when loading.
        String floorUrl = UrlBuilder.build(floor.getUrl());

        jsonLoader.loadUrl(floorUrl);
    }

    /**
     * Builds rows only when every floor request has ended and no rows exist yet, which makes the
     * build happen once per media. Banners come first, then each floor that has data, except
     * floor_tit floors with fewer than three items.
     */
    private void checkFloorsReady() {
        Log.e(TAG, " findFloorAndSetState url is " + detailFloor);
        if (detailFloor == null || detailFloor.getData() == null
                || detailFloor.getData().getItems() == null ||
                detailFloor.getData().getItems().size() == 0 || floorCountDownLatch == null) {
            return;
        }
        // 所有楼层加载完成且还没有楼层数据时才刷新
        if (floorCountDownLatch.getCount() == 0
                && (waterfallData == null ||
                waterfallData.getData() == null || waterfallData.getData().getRows() == null
                || waterfallData.getData().getRows().size() <= 0)) {
            clearFloorRows();
            addBannerRows();

            for (int i = 0; i < detailFloor.getData().getItems().size(); i++) {
                CommonDetailFloor.DetailFloor.Floor item = detailFloor.getData().getItems().get(i);

                if (item.getData() != null && item.getData().size() > 0) {

                    WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                    waterfallRowObject.setName(item.getName());
                    waterfallRowObject.setTitle(item.getName());
                    waterfallRowObject.setStyle_template(item.getStyle_template());
                    waterfallRowObject.setData(item.getData());
                    // Example: a floor_tit floor with 2 items is left out, one with 3 is kept, and
                    // any other style is kept even with 1 item.
                    if (!"floor_tit".equals(item.getStyle_template())
                            || (item.getData() != null && item.getData().size() >= 3)) {
                        waterfallData.getData().getRows().add(waterfallRowObject);
                    }
                }

            }
            refreshFloorData();

        }
    }

    /**
     * Stores the data and load state on every floor whose built URL equals url. A null object
     * clears that floor's data.
     */
    private void onFloorLoaded(@NonNull String url, WaterfallRowObject object, JsonLoadObserver.StateCode state) {
        Log.e(TAG, " findFloorAndSetState url is " + url + "object is " + object + "load state is " + state);
        if (detailFloor == null || detailFloor.getData() == null
                || detailFloor.getData().getItems() == null ||
                detailFloor.getData().getItems().size() == 0) {
            return;
        }
        for (int i = 0; i < detailFloor.getData().getItems().size(); i++) {
            CommonDetailFloor.DetailFloor.Floor item = detailFloor.getData().getItems().get(i);
            if (url.equals(UrlBuilder.build(item.getUrl()))) {
                item.setData(object != null ? object.getData() : null);
                item.setLoadState(state);
            }
        }
    }

    /**
     * Adds one action_banner row per big-banner item, each inserted at index 0. The banners
     * therefore end up in reverse list order, ahead of the recommend or floor rows.
     */
    private void addBannerRows() {
        bannerList = ProviderFactory.getOrangeActivitiesManagerProvider().getmMPlayBigBannerData();
        if (bannerList == null || bannerList.size() == 0) {
            Log.d(TAG, "big banner is null");
            return;
        }
        for (IActivitiesBean item : bannerList) {
            WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
            waterfallRowObject.setStyle_template("action_banner");
            waterfallRowObject.setFlooridx(0);
            waterfallRowObject.setDataExtra("CommonPlayActivity");
            waterfallData.getData().getRows().add(0, waterfallRowObject);

        }
    }

    /**
     * Inserts the recommend row at index 1 when rows exist, otherwise as the only row. Example:
     * rows [banner] become [banner, recommend]. If waterfallData is missing, not 200, or has no
     * data, a fresh object holding just this row replaces it.
     */
    private void addRecommendRow() {
        if (recommendList == null || recommendList.size() == 0) {
            return;
        }
        WaterfallRowObject rowData = new WaterfallRowObject();
        rowData.setName(getResources().getString(R.string.title_recommend_video));
        rowData.setTitle(getResources().getString(R.string.title_recommend_video));
        rowData.setData(toMediaExtends(recommendList));
        rowData.setStyle_template("detail_relative");

        if (waterfallData == null || !"200".equals(waterfallData.getRetCode()) || waterfallData.getData() == null) {
            waterfallData = new WaterfallDataObject();
            WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
            data.setRows(new ArrayList<>(Collections.singleton(rowData)));
            waterfallData.setData(data);
        } else {
            if (waterfallData.getData().getRows().size() > 0) {
                waterfallData.getData().getRows().add(1, rowData);
            } else {
                waterfallData.getData().getRows().add(rowData);
            }
        }
    }

    /**
     * Copies the display, corner, payment and action fields into one MediaExtend per bean, in the
     * same order.
     */
    private List<MediaExtend> toMediaExtends(List<CommonRecommendBean.RecommendBean> recommendList) {
        List<MediaExtend> mediaExtends = new ArrayList<MediaExtend>();
        for (CommonRecommendBean.RecommendBean recommendBean : recommendList) {
            MediaExtend mediaExtend = new MediaExtend();
            mediaExtend.setAction_template(recommendBean.getAction_template());
            mediaExtend.setName(recommendBean.getName());
            mediaExtend.setCorner_tag(recommendBean.getCorner_tag());
            mediaExtend.setCorner_type(recommendBean.getCorner_type());
            mediaExtend.setMedia_id(recommendBean.getMedia_id());
            mediaExtend.setPoster(recommendBean.getPoster());
            mediaExtend.setStill(recommendBean.getStill());
            mediaExtend.setStp(recommendBean.getStp());
            mediaExtend.setPayment_info(recommendBean.getPayment_info());
            mediaExtend.setVip_type(recommendBean.getVip_type());
            mediaExtends.add(mediaExtend);
        }

        return mediaExtends;
    }

    /**
     * On the UI thread, returns without change when there are no rows. Otherwise it creates the
     * adapter once, builds a new 12-span DetailLayoutManager on each call with scroll offsets of
     * 30px and 120px, binds the data, adds the decoration once, and hooks up exposure reporting on
     * focus gain and item show.
     */
    protected void refreshFloorData() {
        Log.i(TAG, "refreshFloorData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(waterfallData != null && waterfallData.getData() != null &&
                        waterfallData.getData().getRows().size() > 0)) {
                    return;
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                if (relateAdapter == null) {
                    relateAdapter = new BaseWaterfallAdapter<>(CommonPlayActivity.this,
                            WaterfallDataObject.class, MediaExtend.class);
                }
                relateListView.setVisibility(View.VISIBLE);
                relateAdapter.setOnItemClickListener(CommonPlayActivity.this);
                layoutManager = new DetailLayoutManager(CommonPlayActivity.this, 12);
                layoutManager.setScrollTopOffset((int) getResources().getDimension(R.dimen.dimen_30px));
                layoutManager.setScrollBottomOffset((int) getResources().getDimension(R.dimen.dimen_120px));
                layoutManager.setSpanSizeLookup(new SpanSizeLookup(relateAdapter, layoutManager));
                relateListView.setLayoutManager(layoutManager);
                relateAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
                relateAdapter.setData(waterfallData);

                relateListView.setNestedScrollingEnabled(false);
                relateListView.setAdapter(relateAdapter);
                if (itemDecoration == null) {
                    itemDecoration = new ItemOffsetDecoration();
                    relateListView.addItemDecoration(itemDecoration);
                }
                relateAdapter.notifyDataSetChanged();
                // Exposure reporting starts only when focus reaches the list. The layout manager
                // then reports visible ranges through reportItemShow.
                relateListView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
                    @Override
                    public void onFocusGain(int direction) {
                        layoutManager.startItemShowReport();

                    }
                });
                layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
                    @Override
                    public void itemShowPosition(int fromPosition, int endPosition) {
                        reportItemShow(fromPosition, endPosition);
                    }
                });
            }
        });
    }

    /**
     * Sends exposure reports for visible items grouped by floor. Each item adds
     * actionTemplate:id:stp_ to a buffer, and the buffer is sent when the section changes and once
     * more at the end. Items already flagged recommendShow are skipped, so an item is reported
     * once until the data is rebuilt. Exceptions are only printed.
     */
    private void reportItemShow(int fromPosition, int endPosition) {
        ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
        try {
            int oldSection = -1;
            StringBuffer sbContentIds = new StringBuffer();
            Log.d(TAG, "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
            for (int i = fromPosition; i <= endPosition; i++) {
                // Section headers carry no media and are not reported.
                if (relateAdapter.isSectionHeaderPosition(i)) {
                    continue;
                }
                int section = relateAdapter.getSectionForPosition(i);
                int positionInSection = relateAdapter.getPositionWithInSection(i);
                if (oldSection != -1 && oldSection != section) {//上报当前楼层id
                    String contentIds = sbContentIds.toString();
                    Log.e(TAG, "==楼层显示完全，上报==" + contentIds);
                    if (!TextUtils.isEmpty(contentIds)) {
                        ReportUtil.reportRecommendExposure(clickInfo, "0", null, contentIds);
                    }
                    sbContentIds.setLength(0);
                    oldSection = section;
                    continue;
                }
                oldSection = section;
                WaterfallRowObject rowObject = (WaterfallRowObject) relateAdapter.getDataForSection(section);
                // Positions without a matching item in their row are skipped.
                if (rowObject == null || rowObject.getData() == null || positionInSection >= rowObject.getData().size()) {
                    Log.d(TAG, "==itemShow==楼层数据为空");
                    continue;
                }
                String floorTitle = rowObject.getTitle();
                clickInfo.setFloor1(floorTitle);
                MediaExtend mediaExtend = rowObject.getData().get(positionInSection);
                if (mediaExtend != null) {
                    if (mediaExtend.isRecommendShow()) {
                        continue;
                    }
                    clickInfo.setChannelCode(mediaExtend.getSource());
                    String actionTemplate = mediaExtend.getAction_template();
                    String id = MediaConstant.resolveExtendValue(actionTemplate, mediaExtend);
                    Log.d(TAG, "==itemShow== ,floor1:" + floorTitle
                            + " ,action_template:" + actionTemplate + " ,media mType:" + mediaExtend.getMtype() + " ,id:" + id + " ,media:" + mediaExtend.getName());
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    sbContentIds.append(actionTemplate).append(":").append(id).append(":").append(mediaExtend.getStp()).append("_");
                    mediaExtend.setRecommendShow(true);
                }
            }
            String contentIds = sbContentIds.toString();
            if (!TextUtils.isEmpty(contentIds)) {
                ReportUtil.reportRecommendExposure(clickInfo, "0", null, contentIds);
            }
            sbContentIds.setLength(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Special mode shows the poster and loads episode pages itself; otherwise the small-window
     * preview starts with autoplay. It then installs the episode click and paging listener and
     * fills the title, clarity, description, buttons, rank, background and small banner.
     */
    private void bindDetailInfo() {
        resetViews();
        if (NetworkUtils.isSpecialMode()) {
            playerContainer.setVisibility(View.GONE);
            posterLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSimple(detailEntity.getData().getStill(), posterImage);
            load338EpisodeInfo();
        } else {
            playWindow(detailEntity.getData().getMedia_id(), true);
        }
        episodeControllerView.setEpisodeControllerViewListener(new EpisodeControllerView.EpisodeControllerViewListener() {
            @Override
            public void onEpisodeItemClick(int oldPosition, int newPosition, Episode episode) {
                if (episode == null) {
                    Log.i(TAG, "episode is null return");
                    return;
                }
                Log.i(TAG, "playEpisodeClick, oldPosition:" + oldPosition
                        + ", newPosition:" + newPosition + ",currentIndex:" + currentPlayIndex
                        + ", episodeId:" + episode.getEpisode_id());
                // Rights are checked again for each clicked episode, using canWatch and that
                // episode's VIP or pay markers.
                playNoAuthority = isEpisodeNoAuthority(episode);
                Log.i(TAG, "mPlayNoAuthority:" + playNoAuthority);
                // Special mode checks the children blacklist, then plays the episode full screen
                // itself. Otherwise the player switches episodes inside the current preview.
                if (NetworkUtils.isSpecialMode()) {
                    if (AppType.isOrangeChildren() && UserDao.getInstance().isChildBlack(mediaId)) {
                        childBlackDialog.showUnlockPrompt();
                        return;
                    }
                    playEpisode(newPosition, episode);
                } else {
                    playerContainer.switchEpisode(oldPosition, newPosition,
                            episode, playNoAuthority, false, false);
                }
                // A click cancels the pending tip-hide message and hides the tip at once.
                if (messageHandler != null && messageHandler.hasMessages(3)) {
                    messageHandler.removeMessages(3);
                    youkuTipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadNextPageData(int newPageIndex) {
                Log.i(TAG, "loadNextPageData newPageIndex:" + newPageIndex);
                if (playerContainer != null) {
                    // Special mode pages through dataProvider with this activity as listener;
                    // otherwise the current player pages episodes itself.
                    if (NetworkUtils.isSpecialMode()) {
                        if (dataProvider != null) {
                            dataProvider.loadEpisodeNextPage(newPageIndex,
                                    detailEntity.getData().getSource(), CommonPlayActivity.this);
                        }
                    } else {
                        playerContainer.getCurPlayer().pageLoadEpisode(newPageIndex);
                    }
                }
            }
        });

        titleView.setText(detailEntity.getData().getName());
        if (!TextUtils.isEmpty(detailManager.getClarity())) {
            clarityView.setVisibility(View.VISIBLE);
            clarityView.setText(detailManager.getClarity());
        } else {
            clarityView.setVisibility(View.GONE);
        }
        countryInfoView.setText(detailManager.getDescription());

        // 设置演员表
        buildActorsDescription();
        updateDescription();

        bindButtonsAndRank();
        loadBackground(detailEntity.getData().getBg_img(),
                detailEntity.getData().getBg_color());
        setupSmallBanner();
    }

    private void resetViews() {
    }

    /**
     * For each small-banner item it shows the activity area, loads the icon, stores the item as
     * the tag and points the header buttons' up focus at the banner. With several items, the last
     * one's image and tag remain. Each item's show is reported once, guarded by its flag.
     */
    private void setupSmallBanner() {
        bannerList = ProviderFactory.getOrangeActivitiesManagerProvider().getmMPlaySmallBannerData();
        if (bannerList == null || bannerList.size() <= 0) {
            Log.d(TAG, "small banner is null");
            return;
        }
        for (IActivitiesBean item : bannerList) {
            activityContent.setVisibility(View.VISIBLE);
            ImageLoader.loadImageCropped(GlobalApplication.getApplication(), floatFixImage, item.getIcon());

            Log.e(TAG, "==加载详情页小banner活动==" + item);
            activityContent.setTag(item);

            payButton.setNextFocusUpId(R.id.floation_fix_layout);
            fullScreenButton.setNextFocusUpId(R.id.floation_fix_layout);
            favButton.setNextFocusUpId(R.id.floation_fix_layout);
            rankButton.setNextFocusUpId(R.id.floation_fix_layout);
            if (AppType.isOrangeChildren()) {
                childLockButton.setNextFocusUpId(R.id.floation_fix_layout);
            }
            if (!item.isHasReportShow()) {
                item.setHasReportShow(true);
                ReportUtil.reportActionShow("5", item.getId());
            }
        }
    }

    /**
     * Handles only ActiviesDataWrapper tags. The item gets this media's id, vip type and play type
     * before the presenter checks it.
     */
    private void onFloatFixClick(View view) {
        if (view != null) {
            if (view.getTag() instanceof ActiviesDataWrapper) {
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_SMALL_BANNER);
                ActiviesDataWrapper item = (ActiviesDataWrapper) view.getTag();
                Log.e(TAG, "==doClickFloatFixLayout==" + item);
                item.setMediaId(mediaId);
                item.setVipType(detailEntity.getData().getVip_type());
                item.setMplayType(PayEntry.playTypeOf(detailEntity.isYouku()));
                ReportUtil.reportClickTyped("115", item.getId());
                PresenterFactory.getActivitiesUtilsPresenter().isValid(item);
            } else {
                Log.d(TAG, "onClick: mCommonActivityContent invalid data");
            }
        }
    }

    /**
     * 加载背景图，背景色有效时图片作为滚动区域背景，否则作为窗口背景
     */
    private void loadBackground(String url, final String bgColor) {
        // In special mode the image URL asks for 80% of the screen size, e.g. 1920x1080 becomes
        // 1536x864.
        Log.i(TAG, "loadBgImg bgUrl:" + url + ",bgColor:" + bgColor);
        if (!TextUtils.isEmpty(url)) {
            if (NetworkUtils.isSpecialMode()) {
                int w = (int) (GlobalApplication.getInstance().getScreenWidth() * 0.8f);
                int h = (int) (GlobalApplication.getInstance().getScreenHeight() * 0.8f);
                url = ImageLoader.appendSizeParams(url, w, h);
            }

            ImageLoader.loadBitmap(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d(TAG, "loadFailed:" + failReason.getType() + ",url:" + imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap map) {
                    // A non-zero parsed color puts the bitmap on the scroll layout and the color,
                    // fully transparent, on the window; the focus handlers then swap their alphas.
                    // A zero color nulls both fields so those handlers skip the swap, and the
                    // bitmap becomes the window background.
                    int bgColorValue = BackgroundHelper.parseColor(bgColor);
                    if (bgColorValue != 0) {
                        backgroundDrawable =
                                new BitmapDrawable(getResources(), map);
                        backgroundColorDrawable = new ColorDrawable(bgColorValue);
                        detailScrollLayout.setBackgroundDrawable(backgroundDrawable);
                        getWindow().setBackgroundDrawable(backgroundColorDrawable);
                        backgroundColorDrawable.setAlpha(0);
                    } else {
                        backgroundDrawable = null;
                        backgroundColorDrawable = null;
                        detailScrollLayout.setBackgroundDrawable(null);
                        getWindow().setBackgroundDrawable(
                                new BitmapDrawable(getResources(), map));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Prefixes the description with up to three actor names joined by a separator. If the joined
     * names plus 10 px fit within one description line, they go on their own line; otherwise they
     * run into the text after three spaces. It rewrites the entity's description in place, so it
     * must run once per loaded entity.
     */
    private void buildActorsDescription() {
        if (detailEntity == null || detailEntity.getData().getActors().length <= 0) {
            return;
        }
        boolean isFirstLine = false;
        String actorDes = "";
        // 最多显示3个演员
        for (int i = 0; i < detailEntity.getData().getActors().length; i++) {
            // Names after the third are dropped.
            if (i == 3) {
                break;
            }
            switch (i) {
                case 0:
                    actorDes = actorDes + detailEntity.getData().getActors()[i];
                    isFirstLine = true;
                    break;
                case 1:
                    actorDes = actorDes + " 丨 " + detailEntity.getData().getActors()[i];
                    isFirstLine = true;
                    break;
                case 2:
                    actorDes = actorDes + " 丨 " + detailEntity.getData().getActors()[i];
                    isFirstLine = true;
                    break;
                default:
                    break;
            }
        }

        // True whenever there is at least one actor.
        if (isFirstLine) {
            float describeWidth = descriptionView.getPaint().measureText(actorDes) + 10;
            if (describeWidth < getDescriptionWidth()) {
                // 小于一行，直接换行
                detailEntity.getData().setDescription(actorDes + "\n" + detailEntity.getData().getDescription());
            } else {
                detailEntity.getData().setDescription(actorDes + "   " + detailEntity.getData().getDescription());
            }
            updateDescription();
        }
    }

    /**
     * Sets the play button label, language buttons, pay button, favourite state and rank badge
     * from the detail data. The full screen button takes focus first; a logged-in non-VIP user
     * gets focus moved to the pay button after layout.
     */
    private void bindButtonsAndRank() {
        ColorStateList titleColorList = getResources().getColorStateList(R.color.text_color_60_to_100);
        RelativeLayout.LayoutParams childLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final CommonActiveResultData activeData = detailEntity.getData().getActivity();

        // Special mode uses a play label, switched to a continue label when the saved play
        // position is non-zero. Otherwise the label is full screen.
        if (NetworkUtils.isSpecialMode()) {
            fullScreenButton.setNextFocusLeftId(R.id.detail_full_screen_button);
            fullScreenTextView.setText("播放");
            if (detailManager.getPlayState().getPlayIndex() != 0) {
                fullScreenTextView.setText("继续播放");
            }
        } else {
            fullScreenTextView.setText("全屏");
        }

        // 显示其它语种播放按钮
        ArrayList<CommonDetailInfo.Language> languages
                = detailEntity.getData().getLanguages();
        // Language 0 is taken as the current one. Buttons are made for entries 1 to n-1 that have
        // both a name and a media id, and each carries that id as a tag.
        if (languages != null && languages.size() > 1) {
            otherLanguageLayout.setVisibility(View.GONE);
            otherLanguageLayout.removeAllViews();
            for (int i = 1; i < languages.size(); i++) {
                String languageName = languages.get(i).getName();
                String languageMid = languages.get(i).getMedia_id();
                if (!TextUtils.isEmpty(languageName) && !TextUtils.isEmpty(languageMid)) {
                    View v = LayoutInflater.from(this).inflate(
                            R.layout.detail_language_play_button, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.dimen_132px),
                            getResources().getDimensionPixelSize(R.dimen.dimen_132px));
                    lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_28px);
                    otherLanguageLayout.addView(v, lp);
                    RelativeLayout btn = (RelativeLayout) v.findViewById(R.id.other_language_button);
                    btn.setTag(R.integer.detail_language_key, languageMid);
                    btn.setOnClickListener(this);
                    btn.setOnFocusChangeListener(this);
                    btn.addView(new DetailButtonItem(this, "\ue827", titleColorList,
                            languageName, titleColorList, 1));
                    buttonCount++;
                }
            }
        } else {
            otherLanguageLayout.setVisibility(View.GONE);
        }

        fullScreenButton.requestFocus();
        final boolean canplay = detailEntity.getData().isCanplay();
        // 可播放且没有活动时隐藏购买按钮
        if (canplay && activeData == null) {
            payButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.VISIBLE);
            // vod media shows the buy-this-title text and styling, anything else the membership
            // text and styling. A non-empty activity button text replaces either one.
            boolean isVod = "vod".equalsIgnoreCase(detailEntity.getData().getVip_type());
            String vipText = isVod ? "购买本片" : "开通会员";

            String content = vipText;
            if (activeData != null && !TextUtils.isEmpty(activeData.getButtonText())) {
                content = activeData.getButtonText();
            }
            vipTextView.setText(content);

            if (AppType.isOrangeChildren()) {
                vipImageView.setBackgroundResource(
                        ThemeUtils.getThemeResId(isVod ? R.attr.buy_media_btn_sel : R.attr.buy_vip_btn_sel));
                payButton.setBackgroundResource(isVod ? R.drawable.textbutton_border
                        : R.drawable.child_vip_textbutton_border);
            } else {
                vipImageView.setBackgroundResource(isVod ? R.drawable.buy_media_btn_img_selector
                        : R.drawable.buy_vip_btn_img_selector);
                payButton.setBackgroundResource(isVod ? R.drawable.textbutton_border
                        : R.drawable.vip_textbutton_border);
            }
            vipTextView.setTextColor(isVod ? getResources().getColorStateList(R.color.button_tv_selector) :
                    getResources().getColorStateList(R.color.vip_button_tv_selector));
            buttonCount++;
            // Focus moves to the pay button only when VIP data exists and says the user is not a
            // VIP.
            if (AccountManager.getInstance().getUserVipData() != null && !AccountManager.getInstance().getUserVipData().getData().isVip()) {
                payButton.post(new Runnable() {
                    @Override
                    public void run() {
                        payButton.requestFocus();
                    }
                });
            }
        }
        collectTextView.setText(detailManager.isFavorited() ? R.string.has_favorited : R.string.player_menu_fav_set);
        if (AppType.isOrangeChildren()) {
            collectImageView.setBackgroundResource(ThemeUtils.getThemeResId(
                    detailManager.isFavorited() ? R.attr.common_collected : R.attr.common_collect));
        } else {
            collectImageView.setBackgroundResource(detailManager.isFavorited() ? R.drawable.collected_btn_img_selector
                    : R.drawable.collect_btn_img_selector);
        }
        if (CommonConfig.isMediaPhoneEnabled()) {
            phonePlayButton.setVisibility(View.GONE);
        } else {
            phonePlayButton.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) rankNameView.getLayoutParams();
        // The rank number shows only for a positive rank. The name's left margin then widens from
        // dimen_73px to dimen_114px to make room for it.
        if (!TextUtils.isEmpty(detailEntity.getData().getBillboard_name())) {
            rankNameView.setText(detailEntity.getData().getBillboard_name());
            if (detailEntity.getData().getBillboard_rank() > 0) {
                rankNumView.setText("NO." + detailEntity.getData().getBillboard_rank());
                rankNumView.setVisibility(View.VISIBLE);
                layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_114px);
            } else {
                rankNumView.setVisibility(View.GONE);
                layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_73px);
            }
            rankNameView.setLayoutParams(layoutParams);
            setRankGradient(false);
            rankButton.setVisibility(View.VISIBLE);
            billboardId = "" + detailEntity.getData().getBillboard_id();
            reportRankShow(billboardId);

        } else {
            rankButton.setVisibility(View.GONE);
        }

    }

    /**
     * 更新简介，超出长度时省略并显示更多按钮
     */
    private void updateDescription() {
        // Removes CRLF pairs and spaces, replaces | with the full-width bar, measures the text and
        // truncates it. The more button appears when the text is wider than 1.5 line widths.
        // Example: with 816 px lines the limit is 1224 px, so a 1500 px text is truncated and gets
        // the more view.
        String description = detailEntity.getData().getDescription();
        if (description == null) {
            description = "";
        }

        boolean truncateByLength = false;
        String newDescription = null;

        float fullWidth = getDescriptionWidth();//一整行全部显示文字的长度
        float maxWidth = (float) (fullWidth * 1.5);
        if (!truncateByLength) {
            description = description.replace("\r\n", "");
            description = description.replace(" ", "");
            description = description.replace("|", "丨");
            float descriptionWidth = descriptionView.getPaint().measureText(description);
            descriptionTruncated = isDescriptionTruncated(descriptionWidth,
                    maxWidth, (float) (descriptionLines + 0.5));
            newDescription = truncateDescription(descriptionWidth, maxWidth,
                    description, (float) (descriptionLines + 0.5));
        }
        if (descriptionTruncated) {
            descriptionView.setNextFocusRightId(R.id.detail_description_more);
        }
        final String text = newDescription;
        // Visibility and text are applied on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (descriptionTruncated) {
                    descriptionMoreView.setVisibility(View.VISIBLE);
                } else {
                    descriptionMoreView.setVisibility(View.GONE);
                }
                descriptionView.setText(text);
            }
        });
    }

    /**
     * 简介宽度超过限制时返回true显示更多按钮，否则false
     */
    protected boolean isDescriptionTruncated(float descriptionWidth,
            float maxWidth, float lastLineNumber) {
        // Example: 1300 / 1224 is about 1.06, which is above 1, so the text is truncated. 1000 /
        // 1224 is about 0.82, so it is not.
        float lineCount = descriptionWidth / maxWidth;
        if (lineCount > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按行截取简介，超出指定行数时以...结尾
     */
    protected String truncateDescription(float descriptionWidth, float fullWidth, String description, float lastLineNumber) {
        int currentLine = 1;
        StringBuilder sb = new StringBuilder();
        int moreWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_200px)
                + (int) descriptionView.getPaint().measureText("...");
        char[] array = description.toCharArray();
        StringBuilder line = new StringBuilder();

        for (int i = 0; i < array.length; i++) {
            char ch = array[i];
            line.append(ch);
            String lineText = line.toString();
            // 超过单行宽度、遇到换行或到结尾则结束当前行
            if (descriptionView.getPaint().measureText(lineText) > (currentLine > lastLineNumber
                    ? (int) (getDescriptionWidth() - moreWidth) : (int) getDescriptionWidth())
                    || '\n' == ch || (i == array.length - 1)) {
                if (currentLine > lastLineNumber) {
                    sb.append(lineText, 0, lineText.length() - 1);
                    sb.append("...");
                    break;
                }
                sb.append(lineText);
                line = new StringBuilder();
                currentLine++;
            }
        }
        return sb.toString();
    }

    /**
     * Protected, so subclasses can supply another width. It returns 0 before onDetailReady sets
     * detailWidth.
     */
    protected float getDescriptionWidth() {
        return detailWidth;
    }

    /**
     * 设置小窗播放器的显示和点击处理
     */
    private void setupPlayerClick() {
        // Shows the tip layout for isYouku media and, outside special mode, hides it after 10 s
        // through message 3. Outside special mode it also shows the player and wires the click on
        // the player layer.
        youkuTipLayout.setVisibility(isYouku ? View.VISIBLE : View.GONE);

        if (isYouku && !NetworkUtils.isSpecialMode()) {
            messageHandler.sendEmptyMessageDelayed(3, 10000L);
        }

        if (!NetworkUtils.isSpecialMode()) {
            playerContainer.setVisibility(View.VISIBLE);
            playBgView.setVisibility(View.VISIBLE);
            playBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "==mPlayerContainer onClick==mPlayNoAuthority:"
                            + playNoAuthority + " ==shouldSkipAuth:" + shouldSkipAuth);
                    // Without rights, and without the ad skip, the click opens purchase and tags
                    // the report session. Otherwise it restarts playback after an error or the
                    // end, cancels the tip timer and goes full screen.
                    if (playNoAuthority && !shouldSkipAuth) {
                        PayEntry.entryVipBuy(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                                mediaId,
                                PayEntry.playTypeOf(detailEntity.isYouku()),
                                detailEntity.getData().getVip_type());
                        ReportSession.getInstance().reset();
                        ReportSession.getInstance().setSourceId(ReportSession.SOURCE_PLAY_AUTH);
                        ReportSession.getInstance().setSessionId(ReportSession.SESSION_DETAIL_PLAY);
                    } else {
                        if (playError || playEnded) {
                            playWindow(detailEntity.getData().getMedia_id(), false);
                        }
                        if (messageHandler != null && messageHandler.hasMessages(3)) {
                            messageHandler.removeMessages(3);
                        }
                        youkuTipLayout.setVisibility(View.GONE);
                        playerContainer.fullScreen(0, 0);
                        advertFullScreen = true;
                    }
                }
            });
        }
    }

    /**
     * Plays without forcing an episode index.
     */
    private void playWindow(String mediaId, boolean autoplay) {
        playWindowWithEpisode(mediaId, autoplay, false);
    }

    /**
     * 小窗播放当前媒体
     * @param mediaId 媒体id
     * @param autoplay 是否继续播放
     * @param advertPlay 是否指定当前剧集序号
     */
    private void playWindowWithEpisode(String mediaId, boolean autoplay, boolean advertPlay) {
        // Returns without action while playNoAuthority, stoppedByFocus or isActivityBg is set;
        // isActivityBg is set in onPause and cleared in onResume. The episode comes from
        // detailManager's play state. The index is forced to currentPlayIndex only when advertPlay
        // is true, otherwise -1 is sent. The player is told not to authenticate, so the canWatch
        // computed here decides.
        Log.i(TAG, "playWindow media_id:" + mediaId + ",continuePlay:" + autoplay);
        if (playNoAuthority || stoppedByFocus || isActivityBg) {
            return;
        }
        playError = false;
        playEnded = false;
        String episodeId = null;
        if (!TextUtils.isEmpty(detailManager.getPlayState().getEpisodeId())) {
            episodeId = detailManager.getPlayState().getEpisodeId();
        }
        Log.i(TAG, "play window episodeId:" + episodeId + "==vipType:" + ((detailEntity != null && detailEntity.getData() != null) ? detailEntity.getData().getVip_type() : null));
        // The skip flag is folded into canWatch and stored, so it stays true after this call.
        canWatch = (shouldSkipAuth || canWatch);

        PlayDataBuilder playData = new PlayDataBuilder()
                .setMediaId(detailEntity.getData().getMedia_id())
                .setOriginalId(detailEntity.getData().getOriginal_id())
                .setMediaSource(MediaExtend.convertSource(detailEntity.getData().getSource()))
                .setMediaName(detailEntity.getData().getName())
                .setMediaChannel(detailEntity.getData().getMtype())
                .setEpisodeId(episodeId)
                .setEpisodeIndex(advertPlay ? currentPlayIndex : -1)
                .setVipType(detailEntity.getData().getVip_type())
                .setMediaType(PlayConstants.parsePlayType(detailEntity.getData().getAction_template()))
                .setNeedAuth(false)
                .setCanWatch(canWatch)
                .setEpisodesPayMode(payMode)
                .setEpisodesPayNums(payNums);

        playerContainer.playMedia(playData);
    }

    /**
     * The loading text is shown as well and stays until dealEpisodeInfo or refreshFloorData hides
     * it.
     */
    private void showContentView() {
        if (commonContent != null) {
            commonContent.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the stub on first use and only shows it on later calls. The title and button text
     * follow loadingState: SOLD_OUT, INTERCEPT, or otherwise the timeout message. The reload
     * button gets focus in every case.
     */
    private void showNoDataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    ViewStub noDataStub = (ViewStub) findViewById(R.id.stub);
                    noDataView = noDataStub.inflate();
                    noDataTitleView = (TextView) findViewById(R.id.no_data_title);
                    reloadButton = (TextView) noDataView.findViewById(R.id.reload);
                    reloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "reload data");
                            reloadData();
                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
                    noDataTitleView.setText(getResources().getString(R.string.sold_out));
                    reloadButton.setText(getResources().getString(R.string.return_back));
                    reloadButton.requestFocus();
                } else if (loadingState == LoadingBar.LoadingState.INTERCEPT) {
                    noDataTitleView.setText(getResources().getString(R.string.net_intercept));
                    reloadButton.requestFocus();
                    reloadButton.setText(getResources().getString(R.string.reloaddata));
                } else {
                    noDataTitleView.setText(getResources().getString(R.string.connecttimeout));
                    reloadButton.requestFocus();
                    reloadButton.setText(getResources().getString(R.string.reloaddata));
                }
            }
        });
    }

    /**
     * Special mode either opens purchase when rights are missing, or swaps the poster for the
     * player in full screen and starts playback once episodes exist. Outside special mode it
     * cancels the tip timer and puts the running preview into full screen.
     */
    private void onFullScreenClick() {
        if (NetworkUtils.isSpecialMode()) {
            if (playNoAuthority) {
                PayEntry.entryVipBuy(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                        mediaId, PayEntry.playTypeOf(detailEntity.isYouku()),
                        detailEntity.getData().getVip_type());
                ReportSession.getInstance().reset();
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_PLAY_AUTH);
                ReportSession.getInstance().setSessionId(ReportSession.SESSION_DETAIL_PLAY);

            } else {
                youkuTipLayout.setVisibility(View.GONE);
                posterLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.fullScreen(0, 0);
                if (episodes != null) {
                    playWindow(mediaId, true);
                }
            }

        } else {
            if (messageHandler != null && messageHandler.hasMessages(3)) {
                messageHandler.removeMessages(3);
            }
            youkuTipLayout.setVisibility(View.GONE);
            playerContainer.fullScreen(0, 0);
        }

    }

    /**
     * Dispatches on the clicked view's id. The header actions are: description dialog, play or
     * full screen, purchase, favourite toggle, phone play, encourage ad, child lock, and rank
     * page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.common_detail_description_content) {
            BestvDescriptionDialog descriptionDialog = BestvDescriptionDialog.newInstance(detailEntity.getData().getName(), detailEntity.getData().getDescription());
            descriptionDialog.showSafely(getSupportFragmentManager(), "bestvDesDialog");
        } else if (id == R.id.common_detail_full_screen_button) {
            // The full screen button opens purchase when rights are missing, shows the unlock
            // prompt for blacklisted media in the children app, and otherwise goes full screen.
            if (playNoAuthority && !shouldSkipAuth) {
                PayEntry.entryVipBuy(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                        mediaId, PayEntry.playTypeOf(detailEntity.isYouku()),
                        detailEntity.getData().getVip_type());
                ReportSession.getInstance().reset();
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_PLAY_AUTH);
                ReportSession.getInstance().setSessionId(ReportSession.SESSION_DETAIL_PLAY);
            } else if (AppType.isOrangeChildren() && UserDao.getInstance().isChildBlack(mediaId)) {
                childBlackDialog.showUnlockPrompt();
            } else {
                onFullScreenClick();
            }
        } else if (id == R.id.common_detail_other_language) {
            // 其它语种按钮点击不做处理
        } else if (id == R.id.common_detail_pay_button) {
            ReportUtil.reportByType("143");
            PayEntry.entryVipBuy(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                    mediaId, PayEntry.playTypeOf(detailEntity.isYouku()),
                    detailEntity.getData().getVip_type());
        } else if (id == R.id.common_detail_fav_button) {
            Log.i(TAG, "collect:" + detailManager.isCollected());
            // Only the database changes here. The label and icon follow when FavoriteChangeEvent
            // arrives and updateFavState runs.
            if (detailManager.isCollected()) {
                HandleDbManager.getInstance().removeFavorite(detailEntity.getData().getMedia_id(),
                        detailEntity.getData().getLongVideoSource());
            } else {
                HandleDbManager.getInstance().addFavorite(detailEntity.getData().getFloor_block_id(),
                        detailEntity.getData().getMedia_id(), detailEntity.getData().getName(),
                        detailEntity.getData().getMtype(), detailEntity.getData().getStill(),
                        detailEntity.getData().getPoster(),
                        detailEntity.getData().getLongVideoSource(),
                        detailEntity.getData().getUpinfo(), detailEntity.getData().isIs_end());
            }

        } else if (id == R.id.common_phone_play) {
            ReportUtil.reportByType("74");
            openPhonePlay();

        } else if (id == R.id.encourage_advert_play) {
            advertFullScreen = false;
            playAdvert();

        } else if (id == R.id.common_detail_child_lock) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetail(GlobalApplication.getApplication(), 3, mediaId);
            } else {
                AppRouter.openPwdEntryWithDisplay(GlobalApplication.getApplication(), 0, 1);
            }
        } else if (id == R.id.common_detail_rank_button) {
            // Reports the click with billboardId before opening the rank page.
            onRankClick();
            AppRouter.openRank(GlobalApplication.getApplication(), "", billboardId);
            Log.d(TAG, "ID " + detailEntity.getData().getBillboard_id() + " " +
                    detailEntity.getData().getBillboard_name() + " " + detailEntity.getData().getBillboard_rank());
            Log.d(TAG, "id " + billboardId);
        }
    }

    /**
     * Opens the phone-play dialog with the configured URL, or a fixed fallback when that is empty,
     * plus the media id and the player's current episode id.
     */
    private void openPhonePlay() {
        GlobalApplication.getDimensionPixelSize(R.dimen.dimen_200px);

        String url = CommonConfig.getMediaPhoneUrl();
        PayEntry.showBuyAtPhoneDialog(CommonPlayActivity.this, 0,
                TextUtils.isEmpty(url) ? "https://m.example/mediapage?eid=&mid=&text=" : url,
                detailEntity.getData().getMedia_id(), playerContainer.getPlayInfo().getCurEpisodeId(), "1",
                getResources().getString(R.string.play_at_phone_title),
                getResources().getString(R.string.play_at_phone_second_title));
    }

    /**
     * Stores the last focused view and mirrors focus into the view's selected state. Focus on the
     * more view also selects the description text.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        int id = view.getId();
        if (focus) {
            lastFocusedView = view;
            view.setSelected(true);
            if (id == R.id.common_detail_full_screen_button
                    || id == R.id.common_detail_pay_button) {

            } else if (id == R.id.common_detail_fav_button) {

            }
        } else {
            view.setSelected(false);
            if (id == R.id.common_detail_full_screen_button
                    || id == R.id.common_detail_pay_button) {

            } else if (id == R.id.common_detail_fav_button) {

            }
        }

        if (id == R.id.detail_description_more) {
            if (focus) {
                descriptionView.setSelected(true);
            } else {
                descriptionView.setSelected(false);
            }
        }
    }

    /**
     * 收藏变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        // Reads the favourite state from the database and updates the button only when it differs
        // from detailManager's value, so repeated events do nothing. Events before detail data
        // exists are ignored.
        if (!isFinishing() && detailManager != null && detailEntity != null
                && detailEntity.getData() != null) {
            final boolean isFavorited = HandleDbManager.getInstance().isFavorite(
                    detailEntity.getData().getMedia_id(),
                    detailEntity.getData().getLongVideoSource());
            if (detailManager.isCollected() != isFavorited) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFavState(isFavorited);
                    }
                });
            }
        }
    }

    /**
     * Updates the label, icon and detailManager's flag together, so the next fav click toggles
     * from the new state.
     */
    private void updateFavState(boolean isFavorited) {
        collectTextView.setText(isFavorited ? R.string.has_favorited : R.string.player_menu_fav_set);
        if (AppType.isOrangeChildren()) {
            collectImageView.setBackgroundResource(ThemeUtils.getThemeResId(
                    isFavorited ? R.attr.common_collected : R.attr.common_collect));
        } else {
            collectImageView.setBackgroundResource(isFavorited ? R.drawable.collected_btn_img_selector
                    : R.drawable.collect_btn_img_selector);
        }
        detailManager.setCollected(isFavorited);
    }

    /**
     * Brings the header back into view. It clears the floor label for click reports, shows the
     * bitmap background, scrolls back up if the page is scrolled, and outside special mode
     * restarts a preview that focus had stopped. Without detail data it returns after the scroll.
     * If the preview was not stopped, it just focuses the header. Multi-episode, non-variety media
     * puts focus on the selected tab before the header.
     */
    private void restoreFocus() {
        ClickReportInfo.getInstance().setFloor1("");
        if (backgroundDrawable != null && backgroundColorDrawable != null) {
            backgroundColorDrawable.setAlpha(0);
            backgroundDrawable.setAlpha(255);
        }
        Log.d(TAG, "scrollToDetailGroup:" + (detailGroupHeight - scrollOffset));
        if (detailScrollLayout.getScrollY() != 0) {
            detailScrollLayout.scrollBy(0, -(detailGroupHeight - scrollOffset));
        }
        if (!NetworkUtils.isSpecialMode() && playerContainer != null) {
            if (("mplay".equals(playType) && detailEntity == null) ||
                    ("lplay".equals(playType) && detailEntity == null)) {
                return;
            }
            if (!stoppedByFocus) {
                detailGroup.requestFocus();
                return;
            }
            stoppedByFocus = false;
            if ("mplay".equals(playType) && detailEntity != null) {
                playWindow(detailEntity.getData().getMedia_id(), true);
            }
            Log.d(TAG, "onFocusGain playWindow");
        }

        if (detailManager.getDetailType() != CommonDetailDataManager.DetailType.EDetailSingle
                && episodeControllerView != null && !isVariety) {
            episodeControllerView.requestSelectedTabFocus();
        }

        detailGroup.requestFocus();
    }

    /**
     * In test mode outside full screen, back finishes at once. Otherwise back from below the
     * header scrolls the related list to the top and returns to the header. Only back from the
     * header leaves the page, opening home first when backHome is set.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        if (AppConfig.testMode && !playerContainer.isFullScreen()) {
            finish();
        } else {
            if (detailGroup != null &&
                    !detailGroup.hasFocus()) {
                relateListView.scrollToPosition(0);
                restoreFocus();
            } else {
                if (backHome) {
                    AppRouter.openHomeActivity(this, true);
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Assumes every holder is a MediaItemHolder. It sets the floor label for click reports, tags
     * vippay banner clicks with a report source, then lets MediaClickHelper handle the navigation.
     */
    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        Object itemObject = ((MediaItemHolder) viewHolder).getBoundData();
        ClickReportInfo.getInstance().setFloor1(((MediaItemHolder) viewHolder).getLabelText());

        if (itemObject instanceof MediaExtend) {
            MediaExtend mediaExtend = (MediaExtend) itemObject;
            Log.e(TAG, "==onItemClick==" + mediaExtend);
            String style_template = mediaExtend.getStyle_template();
            String action_template = mediaExtend.getAction_template();
            if ("action_banner".equals(style_template)) {
                if ("vippay".equals(action_template)) {
                    ReportSession.getInstance().setSourceId(ReportSession.SOURCE_BANNER_VIP_PAY);
                }
            }
            MediaClickHelper.doMediaClick(this, mediaExtend);
        }
    }

    /**
     * Outside special mode, related content waits for the first video frame.
     */
    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
        if (!isRelateLoading && !NetworkUtils.isSpecialMode()) {
            loadRelate();
        }
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    /**
     * Syncs the episode view with the index the player is about to play.
     */
    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {
        PlayInfo playInfo = playerContainer.getPlayInfo();
        int toPlayIndex = playInfo.getCurEpisodeIndex();
        Log.i(TAG, "onSetPlayDataSource mediaId:" + playInfo.getMediaId() + ", episodeId:"
                + playInfo.getCurEpisodeId() + ",toPlayIndex:" + toPlayIndex + ",mCurrentPlayIndex:" + currentPlayIndex);
        if (episodeControllerView != null && detailManager.getDetailType()
                != CommonDetailDataManager.DetailType.EDetailSingle) {
            updateEpisodeViewStatus(toPlayIndex);
        }
    }

    /**
     * Acts only when the index changes. With the episode view visible, it scrolls to the tab
     * holding the index, highlights the item and points the play state at that episode from
     * position 0. currentPlayIndex is updated even when the view is hidden, but a missing episode
     * or play state returns before updating it.
     */
    private void updateEpisodeViewStatus(int toPlayIndex) {
        Log.i(TAG, "updateEpisodeViewStatus mCurrentPlayIndex:" + currentPlayIndex + ",toPlayIndex:" + toPlayIndex);
        if (currentPlayIndex != toPlayIndex) {
            if (episodeControllerView != null && episodeControllerView.getVisibility() == View.VISIBLE) {
                EpisodeItemDisplayType episodeItemDisplayType = episodeControllerView.getEpisodeItemDisplayType();
                int currentTabIndex = EpisodeHelper.getCurrentTabIndex(episodeItemDisplayType, toPlayIndex);
                episodeControllerView.scrollToDataPositionByTabIndex(currentTabIndex);
                episodeControllerView.refreshEpisodeViewDataItemStatus(toPlayIndex);
                Episode episode = getEpisodeAt(toPlayIndex, episodesEntity);
                if (episode == null || detailManager.getPlayState() == null) {
                    return;
                }
                detailManager.getPlayState().setEpisodeId(episode.getEpisode_id());
                detailManager.getPlayState().setPlayIndex(0);
            }
            currentPlayIndex = toPlayIndex;
        }
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    /**
     * Schedules automatic full screen after the configured number of seconds unless a key was
     * already pressed; e.g. 5 gives 5000 ms. Related content is loaded here too outside special
     * mode. playInfo is not read, which lets onAdPrepared pass null.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.i(TAG, "playerOnPrepare");
        int time = CommonConfig.getAutoFullScreenTime();
        if (!hasDispatchedKey && time > 0) {
            messageHandler.sendEmptyMessageDelayed(2, time * 1000);
        }
        if (!isRelateLoading && !NetworkUtils.isSpecialMode()) {
            loadRelate();
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public IPlayerStateListener.CompleteAction onComplete() {
        return null;
    }

    /**
     * Makes the next click on the small player restart playback.
     */
    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        playEnded = true;
    }

    /**
     * Makes the next click on the small player restart playback.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {
        Log.i(TAG, "playerError");
        playError = true;
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    /**
     * Marks missing rights and syncs the episode view to the blocked episode. If an encourage ad
     * is loaded and has not been shown automatically yet, it launches once. Otherwise related
     * content is started and the user goes to purchase; when in-app buying is disabled, the phone
     * dialog and a toast are shown instead.
     */
    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.i(TAG, "playerNoAuthority");
        playNoAuthority = true;
        int position = playInfo.getCurEpisodeIndex();
        Log.i(TAG, "mCurrentPlayIndex:" + currentPlayIndex + ", position:" + position);
        updateEpisodeViewStatus(position);
        if (advertDeliver != null && advertDeliver.isNotNull() && !encourageAdShown) {
            Log.d(TAG, "==影片配置有激励广告，直接跳转到播放激励广告==");
            encourageAdShown = true;
            playAdvert();
        } else {
            if (!isRelateLoading) {
                loadRelate();
            }
            if (CommonConfig.isVipBuyEnabled()) {
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_PLAY_AUTH);
                PayEntry.entryVipBuy(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                        detailEntity.getData().getMedia_id(),
                        PayEntry.playTypeOf(detailEntity.isYouku()),
                        detailEntity.getData().getVip_type());
            } else {
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PayEntry.showBuyAtPhoneDialog(CommonPlayActivity.this, 1,
                                CommonConfig.getMediaPhoneUrl(), detailEntity.getData().getMedia_id(),
                                detailEntity.getData().getEpisode_id(), "0", "",
                                getResources().getString(R.string.play_at_vip_advert));
                    }
                });
                GlobalApplication.getInstance().showToastById(R.string.preview_buy_at_obrilor);
            }
        }

        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {

    }

    /**
     * Highlights the tab that holds the new episode.
     */
    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {
        Log.i(TAG, "onSwitchEpisode oldEpisodeIndex:" + oldEpisodeIndex
                + ",newEpisodeIndex" + newEpisodeIndex + ",noAuthority");
        episodeControllerView.refreshEpisodeViewTabItemStatus(newEpisodeIndex);
    }

    /**
     * Leaving full screen outside special mode puts focus on the player layer and makes the player
     * unfocusable, so the D-pad stays on the page. In special mode it stops playback, brings back
     * the poster and tip, and focuses the full screen button.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {
        Log.d(TAG, "onSwitchWindowMode isFullscreen:" + isFullScreen);
        if (!isFullScreen) {
            advertFullScreen = false;
            if (!NetworkUtils.isSpecialMode()) {
                playBgView.requestFocus();
                playerContainer.setFocusable(false);
            } else {
                playerContainer.stopPlayback();
                playerContainer.setVisibility(View.GONE);
                posterLayout.setVisibility(View.VISIBLE);
                if (isYouku) {
                    youkuTipLayout.setVisibility(View.VISIBLE);
                } else {
                    youkuTipLayout.setVisibility(View.GONE);
                }
                fullScreenButton.requestFocus();
            }
        }
    }

    @Override
    public void onPlayerRelease() {

    }

    /**
     * Content the player forbids gets a toast with the media name when known, and the page closes.
     */
    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
        String mediaName = playInfo.getMediaName();
        if (!TextUtils.isEmpty(mediaName)) {
            Toast.makeText(this, getResources().getString(R.string.cannot_play_in_black_content_with_name,
                    mediaName), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.cannot_play_in_black_content),
                    Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Passes the newly loaded page range to the episode view.
     */
    @Override
    public void onEpisodePage(int startPosition, int size) {
        Log.i(TAG, "onEpisodePage startPosition:" + startPosition + ",size:" + size);
        if (episodeControllerView != null) {
            episodeControllerView.refreshAfterPage(startPosition, size);
        }
    }

    /**
     * Outside special mode, the player's episode data is processed once per intent; special mode
     * gets its episodes through dataProviderListener.
     */
    @Override
    public void onEpisodeLoaded() {
        Log.i(TAG, "onEpisodeLoaded");
        Log.i(TAG, "mHasPlayerEpisodeLoaded:" + episodeLoaded + ",338:" + NetworkUtils.isSpecialMode());
        if (!episodeLoaded && !NetworkUtils.isSpecialMode()) {
            episodeLoaded = true;
            episodesEntity = dataProvider.getEpisodeData();
            dealEpisodeInfo();
        }
    }

    @Override
    public void userClickAd(int adType) {

    }

    @Override
    public void userSkipAd(int adType) {

    }

    /**
     * Translates the player's cause for the purchase page (2 becomes 1, 1 becomes 2, anything else
     * 0) and picks the purchase entry by whether the vip type is a VIP pay type. The report source
     * follows the raw cause: 2 ad, 1 trial, 3 or 4 play auth, otherwise empty.
     */
    @Override
    public void userJumpVipBuy(PlayInfo playInfo, int cause) {
        Log.d(TAG, "userJumpVipBuy cause:" + cause);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int mRealCause = 0;
                if (cause == 2) {
                    mRealCause = 1;
                } else if (cause == 1) {
                    mRealCause = 2;
                }
                if (!MediaConstant.isVipPayType(detailEntity.getData().getVip_type())) {
                    PayEntry.openVipBuyWithMedia(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                            playInfo.getMediaId(), PayEntry.playTypeOf(detailEntity.isYouku()),
                            detailEntity.getData().getVip_type(), mRealCause);
                } else {
                    PayEntry.entryVipBuyWithCheck(CommonPlayActivity.this, detailEntity.getData().getMtype(),
                            playInfo.getMediaId(), PayEntry.playTypeOf(detailEntity.isYouku()),
                            detailEntity.getData().getVip_type(), mRealCause);
                }
                String sourceId = "";
                if (cause == 2) {
                    sourceId = ReportSession.SOURCE_AD_BUY;
                } else if (cause == 1) {
                    sourceId = ReportSession.SOURCE_TRY_BUY;
                } else if (cause == 4 || cause == 3) {
                    sourceId = ReportSession.SOURCE_PLAY_AUTH;
                }
                ReportSession.getInstance().reset();
                ReportSession.getInstance().setSourceId(sourceId);
                ReportSession.getInstance().setSessionId(ReportSession.SESSION_DETAIL_PLAY);
            }
        });
    }

    @Override
    public void userJumpRelateMedia(PlayInfo playInfo) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    /**
     * Right after onNewIntent only the flags are cleared, because a new load is running.
     * Otherwise, outside special mode and when not already playing, a return from background
     * restarts the preview if the user can watch and no auth refresh is pending, or if the
     * player's stop state is 0. The pending case is left to refreshAllStatus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        isActivityVisible.set(true);
        if (newIntentPending) {
            newIntentPending = false;
            isActivityBg = false;
        } else {
            boolean isBackground = isActivityBg;
            isActivityBg = false;
            if (!NetworkUtils.isSpecialMode() && playerContainer != null) {
                if (playerContainer.isPlaying()) {
                    return;
                }
                if (isBackground) {
                    Log.d(TAG, "onResume mCanWatch:" + canWatch + ", mPlayerView.getStopState():" + playerContainer.getStopState());
                    if ((canWatch && !authRefreshPending.get()) || playerContainer.getStopState() == 0) {
                        playNoAuthority = false;
                        if (detailEntity != null && detailEntity.getData() != null) {
                            playWindow(detailEntity.getData().getMedia_id(), false);
                        }
                    }
                }
                playerContainer.setInBackground(false);
            }
            ReportSession.getInstance().setChannelId(mediaId);
            ClickReportInfo.getInstance().setContentId(mediaId);
        }

    }

    /**
     * Marking the page as in background blocks playWindowWithEpisode until onResume clears the
     * flag; playback is stopped as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        isActivityVisible.set(false);
        isActivityBg = true;
        if (playerContainer != null) {
            playerContainer.setInBackground(true);
            playerContainer.stopPlayback(true);
        }
    }

    /**
     * Closes the exit-free-advert dialog if it is showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        dismissDialog();
    }

    /**
     * Cancels loaders, stops playback and clears all handler messages before super, so no delayed
     * message or callback reaches a destroyed page through these paths.
     */
    @Override
    protected void onDestroy() {
        if (messageHandler != null &&
                messageHandler.hasMessages(3)) {
            messageHandler.removeMessages(3);
        }

        if (detailManager != null) {
            detailManager.unregisterBroadcast();
        }

        if (detailLoader != null) {
            detailLoader.cancel();
            detailLoader = null;
        }

        if (detailLoaderBackup != null) {
            detailLoaderBackup.cancel();
            detailLoaderBackup = null;
        }

        if (playerContainer != null) {
            playerContainer.stopPlayback();
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

    }

    /**
     * Uses each holder's focus padding as its offsets, so focused items have room to grow.
     */
    private class ItemOffsetDecoration extends BaseWaterfallFragment.WaterfallItemDecoration {

        /**
         * Vertical items with bottom padding of at least dimen_40px get 15 px less (e.g. 48
         * becomes 33). Banners get 30 px less and are resized to dimen_1740px by dimen_150px on
         * every offset pass.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);
            if (holder instanceof MediaVerticalItem) {
                if (holder.getFocusPadding().bottom >= getResources().getDimensionPixelOffset(R.dimen.dimen_40px)) {
                    outRect.bottom = holder.getFocusPadding().bottom - 15;
                } else {
                    outRect.bottom = holder.getFocusPadding().bottom;
                }
            } else if (holder instanceof ActionBannerItem) {
                outRect.bottom = holder.getFocusPadding().bottom - 30;
                holder.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_150px));
            } else {
                outRect.bottom = holder.getFocusPadding().bottom;
            }

            outRect.left = holder.getFocusPadding().left;
            outRect.top = holder.getFocusPadding().top;
            outRect.right = holder.getFocusPadding().right;
        }

    }

    /**
     * Shows the phone purchase dialog with the intent's media and episode ids, together with the
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayAtPhoneDialogShowEvent event) {
        if (event != null) {
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PayEntry.showBuyAtPhoneDialog(CommonPlayActivity.this, 1,
                            CommonConfig.getMediaPhoneUrl(), mediaId, episodeId, "0", "",
                            getResources().getString(R.string.play_at_vip_advert));
                }
            });
            GlobalApplication.getInstance().showToastById(R.string.preview_buy_at_obrilor);
        }
    }

    /**
     * Reacts to a QR login for non-isYouku media or to isYoukuLogin, and only when the event's
     * media id matches. It marks an auth refresh as pending so onResume does not restart playback,
     * takes canWatch from the event, requests an encourage ad if the user is still blocked and
     * eligible, and refreshes the status 80 ms later on the UI thread. The isYoukuLogin case stops
     * playback first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(LoginEvent loginEvent) {
        Log.i(TAG, "LoginEvent isYoukMedia:" + loginEvent.isYoukMedia());
        if ((!loginEvent.isYoukMedia() && loginEvent.isQrLogin()) || loginEvent.isYoukuLogin()) {
            if (mediaId.equals(loginEvent.getMediaId())) {
                authRefreshPending.set(true);
                Log.i(TAG, "canwatch:" + loginEvent.isCanWatch());
                canWatch = loginEvent.isCanWatch();
                if (!canWatch && mediaAuthBean != null && detailEntity.getData() != null &&
                        mediaAuthBean.getData().isAdUnlock() && !canWatch &&
                        detailEntity.getData().isIs_singleset() && !detailEntity.isYouku()) {
                    Log.i(TAG, "==登录后，仍然没有观看权限，拉取激励广告==");
                    adUnlockInterval = mediaAuthBean.getData().getAdUnlockInterval();
                    AdLoader.loadEncourageAd(mediaId, CommonPlayActivity.this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginEvent.isYoukuLogin()) {
                            playerContainer.stopPlayback();
                        }
                        playerContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshAllStatus();
                            }
                        }, 80L);
                    }
                });
            }
        }
    }

    /**
     * Authentication runs again through executeJsonTask. A non-null result updates canWatch, the
     * pay fields and canplay before refreshAllStatus runs on the UI thread. A null result leaves
     * everything as it was and no refresh is marked pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        Log.i(TAG, "PayEndEvent");
        // 支付成功，重新鉴权并刷新页面
        if (event != null && event.isSuccess()) {
            GlobalApplication.getInstance().executeJsonTask(new Runnable() {
                @Override
                public void run() {
                    mediaAuthBean = AccountManager.getInstance().authenticateMedia(0,
                            detailEntity.getData().getMedia_id(), PayEntry.playTypeOf(detailEntity.isYouku()),
                            detailEntity.getData().getVip_type());
                    if (mediaAuthBean != null) {
                        authRefreshPending.set(true);
                        canWatch = "1".equals(mediaAuthBean.getData().getCanWatch());
                        payMode = mediaAuthBean.getData().getEpisodesPayMode();
                        payNums = mediaAuthBean.getData().getEpisodesPayNums();
                        detailEntity.getData().setCanplay("1".equals(mediaAuthBean.getData().getCanWatch()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshAllStatus();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the buttons from canWatch: watchable hides the pay and ad buttons, otherwise the
     * pay button's text and style are restored by vod type. With an episode view present, episodes
     * are refreshed (outside special mode only when not playing), playback restarts with autoplay
     * only after an adType 3 state, and focus returns to the player when full screen. The pending
     * flag is cleared last so onResume may restart playback again.
     */
    private void refreshAllStatus() {
        Log.i(TAG, "refreshAllStatus");
        playNoAuthority = false;
        if (canWatch) {
            detailEntity.getData().setCanplay(true);
            fullScreenButton.requestFocus();
            payButton.setVisibility(View.GONE);
            advertPlayButton.setVisibility(View.GONE);
        } else {
            boolean isVod = "vod".equalsIgnoreCase(detailEntity.getData().getVip_type());
            payButton.setVisibility(View.VISIBLE);
            String vipText = isVod ? "购买本片" : "开通会员";
            vipTextView.setText(vipText);
            if (AppType.isOrangeChildren()) {
                vipImageView.setBackgroundResource(
                        ThemeUtils.getThemeResId(isVod ? R.attr.buy_media_btn_sel : R.attr.buy_vip_btn_sel));
                payButton.setBackgroundResource(isVod ? R.drawable.textbutton_border
                        : R.drawable.child_vip_textbutton_border);
            } else {
                vipImageView.setBackgroundResource(isVod ? R.drawable.buy_media_btn_img_selector
                        : R.drawable.buy_vip_btn_img_selector);
                payButton.setBackgroundResource(isVod ? R.drawable.textbutton_border
                        : R.drawable.vip_textbutton_border);
            }
            vipTextView.setTextColor(isVod ? getResources().getColorStateList(R.color.button_tv_selector) :
                    getResources().getColorStateList(R.color.vip_button_tv_selector));
        }
        fullScreenButton.requestFocus();

        if (episodeControllerView != null) {
            if (!NetworkUtils.isSpecialMode()) {
                if (!playerContainer.isPlaying() && canWatch) {
                    episodeControllerView.refreshAfterPaySuccess();
                }
            } else {
                if (canWatch) {
                    episodeControllerView.refreshAfterPaySuccess();
                }
            }

            Log.i(TAG, "refreshAllStatus playWindow");
            boolean encourageAdPlay = (advertState != null && advertState.getAdType() == 3);
            advertState = null;
            playWindow(detailEntity.getData().getMedia_id(), encourageAdPlay);

            if (playerContainer.isFullScreen()) {
                playerContainer.requestFocus();
            } else {
                fullScreenButton.requestFocus();
            }
        }
        authRefreshPending.set(false);
    }

    /**
     * Only logs the focused view before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i(TAG, "dispatchTouchEvent");
        View view = rootView.findFocus();
        if (view != null) {
            Log.i(TAG, "find focus:" + view);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The first key of any kind cancels automatic full screen. On key down: LEFT is consumed on
     * the small-player layer, or in special mode on the full screen button or the description.
     * RIGHT is consumed on the rightmost header item. ENTER or CENTER in full screen, with a
     * loaded ad and no skip, launches the ad full screen. DOWN from a header button goes into the
     * episode grid for multi-set media. In test mode, BACK leaves full screen while playing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Log.i(TAG, "dispatchKeyEvent");
        View view = rootView.findFocus();
        if (view != null) {
            Log.i(TAG, "find focus:" + view);
        }
        // 有按键操作后取消自动全屏
        if (!hasDispatchedKey) {
            hasDispatchedKey = true;
            if (messageHandler.hasMessages(2)) {
                messageHandler.removeMessages(2);
            }
        }

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if ((playBgView.hasFocus() && playerContainer != null && !playerContainer.isFullScreen()) ||
                        (NetworkUtils.isSpecialMode() && (fullScreenButton.hasFocus() ||
                        descriptionContainer.hasFocus()))) {
                    return true;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (descriptionContainer.hasFocus() ||
                        activityContent.hasFocus() ||
                        (AppType.isOrangeChildren() ? childLockButton.hasFocus() : rankButton.getVisibility() == View.VISIBLE ? rankButton.hasFocus() : favButton.hasFocus())) {
                    return true;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (playerContainer != null) {
                    Log.e(TAG, "==点击暂停 fullScreen:" + playerContainer.isFullScreen() + " ,ad:" + advertDeliver);
                    if (playerContainer.isFullScreen() && advertDeliver != null &&
                            advertDeliver.isNotNull() && !shouldSkipAuth) {
                        Log.d(TAG, "==当前影片配置有激励广告==");
                        advertFullScreen = true;
                        playAdvert();
                        return true;
                    }
                }

            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if ((fullScreenButton.hasFocus() || advertPlayButton.hasFocus() ||
                        payButton.hasFocus() || favButton.hasFocus() || phonePlayButton.hasFocus()) && episodeControllerView.getVisibility() == View.VISIBLE &&
                        !detailEntity.getData().isIs_singleset()) {
                    episodeControllerView.requestDataFocus();
                    return true;
                }
            }
            if (AppConfig.testMode && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (playerContainer.isFullScreen() && playerContainer.isPlaying()) {
                    playerContainer.unFullScreen(0, 0);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Cancels any pending free-time end, then starts the ad activity with request code 100 and the
     * deliver object, index and full-screen flag. The index is incremented after the launch.
     */
    private void playAdvert() {
        Log.e(TAG, "==playAdvert==");
        if (messageHandler != null) {
            messageHandler.removeMessages(5);
        }
        Intent intent = new Intent(this, JiLiAdPlayActivity.class);
        intent.putExtra("intent_deliver", advertDeliver);
        intent.putExtra("index", advertIndex);
        intent.putExtra("fullscreen", advertFullScreen);
        startActivityForResult(intent, 100);
        advertIndex++;
    }

    /**
     * Result code 1000 with data counts as a finished ad; its fullscreen extra decides whether the
     * preview returns to full screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "==onActivityResult==resultCode:" + resultCode + " ,requestCode:" + requestCode);
        if (1000 == resultCode && data != null) {
            advertFullScreen = data.getBooleanExtra("fullscreen", false);
            onAdPlayComplete();
        }
    }

    private void onDialogCancelled() {
    }

    /**
     * On the UI thread it shows the ad button, stores the deliver object and gives the player a
     * three-colour tip: characters 0 to 7 and 12 to the end in translucent light grey, 7 to 12 in
     * gold. The tip string must be at least 12 characters long, or setSpan throws.
     */
    @Override
    public void onAdLoadedSuccess(String adType) {
        Log.d(TAG, "==onAdLoadedSuccess==");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advertPlayButton.setVisibility(View.VISIBLE);
                advertDeliver = AdLoader.getEncourageDeliver();
                // 激励广告加载成功，设置试看提示文字
                SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(tv.fun.orange.player.R.string.watch_try_ad_tip_text));

                ForegroundColorSpan span = new ForegroundColorSpan(0xCCEEEEEE);
                builder.setSpan(span, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span2 = new ForegroundColorSpan(0xFFFFC600);
                builder.setSpan(span2, 7, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span3 = new ForegroundColorSpan(0xCCEEEEEE);
                builder.setSpan(span3, 12, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                playerContainer.setCustomVipTipText(builder);

            }
        });
    }

    /**
     * 激励广告播放完毕
     */
    private void onAdPlayComplete() {
        // Shows the header and guess area, grants watch rights locally and, after 3 s, starts the
        // free-time timer for adUnlockInterval minutes; e.g. 30 minutes gives 1,800,000 ms, with
        // warning message 4 at 1,790,000 ms. It then marks canplay and either goes full screen
        // (special mode) or restarts the preview with autoplay, going back to full screen if the
        // ad was full screen.
        setGuessVisible(false);
        playNoAuthority = false;
        canWatch = true;
        fullScreenButton.requestFocus();
        if (advertDeliver != null && advertDeliver.isNotNull() && adUnlockInterval > 0 && playerContainer != null) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "==添加免费播放全片时长==" + adUnlockInterval);
                    sendFreeTimeOutMsg(adUnlockInterval * 60 * 1000);
                }
            }, 3000L);
        }
        Log.d(TAG, "==encourageAdPlayComplete==" + (playerContainer == null) + "==" + (detailEntity == null));
        if (playerContainer != null && detailEntity != null) {
            detailEntity.getData().setCanplay(true);
            if (NetworkUtils.isSpecialMode()) {
                onFullScreenClick();

            } else {
                playWindow(detailEntity.getData().getMedia_id(), true);
                if (advertFullScreen) {
                    advertFullScreen = false;
                    playerContainer.fullScreen(0, 0);
                }

                GlobalApplication.getInstance().showToastById(R.string.free_ad_play_success_tip);
            }
        }
    }

    /**
     * A false argument shows the detail group and guess area and focuses the group; true hides
     * both. The loading text is hidden in both cases.
     */
    private void setGuessVisible(boolean isGone) {
        if (isGone) {
            guessLayout.setVisibility(View.INVISIBLE);
            detailGroup.setVisibility(View.INVISIBLE);
        } else {
            detailGroup.setVisibility(View.VISIBLE);
            detailGroup.requestFocus();
            guessLayout.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);

    }

    /**
     * 关闭退出免费广告对话框
     */
    private void dismissDialog() {
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Confirming closes the dialog.
     */
    @Override
    public void onConfirmClick(Object msg) {
        dismissDialog();
    }

    @Override
    public void onCancelClick() {
        onDialogCancelled();
    }

    @Override
    public void finish() {
        Log.e(TAG, "==finish==");
        super.finish();
    }

    /**
     * The episode is blocked only when the user cannot watch, its action template is not vplay,
     * and it carries a VIP or pay marker. Example: canWatch false, action mplay, showPay true
     * gives true.
     */
    private boolean isEpisodeNoAuthority(Episode episode) {
        return !canWatch && !"vplay".equals(episode.getAction_template())
                && (episode.isShowVip() || episode.isShowPay());
    }

    /**
     * 免费播放时长到期调用
     * @param isDialogPlay 为true且页面可见时直接播放激励广告
     */
    public void onAdFreeTimeEnd(boolean isDialogPlay) {
        // Revokes the ad-granted rights: clears the skip flag, blocks the user and marks the media
        // not playable. The ad relaunches only when asked to and the page is visible. Requires a
        // loaded detailEntity.
        Log.e(TAG, "==激励广告免费时长播放结束，重新观看广告获取免费观看时长==" + isDialogPlay);
        shouldSkipAuth = false;
        canWatch = false;
        playNoAuthority = true;
        detailEntity.getData().setCanplay(false);
        if (isDialogPlay && isActivityVisible.get()) {
            playAdvert();
        }
    }

    /**
     * 开启免费播放时长计时，到期前10秒提示
     * @param time 免费时长（毫秒）
     */
    private void sendFreeTimeOutMsg(int time) {
        // Schedules warning message 4 ten seconds before the given time, replacing any pending
        // one. A time under 10 s gives a negative delay, which Handler treats as zero, so the -1
        // from onWatchTryTimeEnd fires the warning at once.
        Log.e(TAG, "==sendFreeTimeOutMsg==time:" + time);
        if (adUnlockInterval >= 0 && messageHandler != null) {
            if (messageHandler.hasMessages(4)) {
                messageHandler.removeMessages(4);
            }
            messageHandler.sendEmptyMessageDelayed(4, time - 10000);
        }
    }

    /**
     * 试看时长播放结束，重置激励广告免费播放时长
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchTryTimeEnd(WatchTryTimeEndEvent event) {
        // When a trial ends while an ad is available and the page is visible, the warning fires at
        // once, which leads on to ending free time.
        Log.e(TAG, "==试看播放时间结束，重新计时激励广告==" + event.getTime());
        if (advertDeliver != null && advertDeliver.isNotNull() && isActivityVisible.get()) {
            sendFreeTimeOutMsg(-1);
        }
    }

    @Override
    public void onAdLoadStart(int adType, int adFormat) {

    }

    /**
     * Preparation of ad type 1 at index 0 is treated like the video being prepared, so automatic
     * full screen and related loading still start.
     */
    @Override
    public void onAdPrepared(int adType, int adIndex, int adFormat) {
        Log.d(TAG, "onAdPrepared adType:" + adType + ", adIndex:" + adIndex);
        if (adType == 1 && adIndex == 0) {
            onPrepared(null);
        }
    }

    @Override
    public boolean onAdComplete(int adType, int adIndex, int adFormat) {
        return false;
    }

    @Override
    public void onAdPlayEnd(int adType, int adFormat) {

    }

    /**
     * rank点击上报
     */
    public void onRankClick() {
        // Builds a click report from a copied ClickReportInfo with click type 136, this media id
        // and the billboard id as card type.
        ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
        clickInfo.setClickType("136");
        clickInfo.setContentId(mediaId);
        clickInfo.setCardType(billboardId);
        ReportUtil.reportClick(clickInfo);
    }

    /**
     * rank曝光上报
     */
    public void reportRankShow(String id) {
        // Reports the rank badge as shown, with action type 3 and the given billboard id.
        ReportUtil.reportActionShow("3", id);
    }

    /**
     * 设置rank文字的渐变色
     * @param isfocus 是否获得焦点
     */
    public void setRankGradient(boolean isfocus) {
        //设置渐变颜色
        float textSize = rankNameView.getPaint().getTextSize();//获取字体的大小
        // The unfocused text gets a two-colour warm gradient, the focused text a plain white one.
        // The gradient width counts each character as one text size wide, e.g. 4 characters at 30
        // px give 120 px, and CLAMP holds the end colour past that.
        float shaderWidth = rankNameView.getText().length() * textSize;//获取字的总大小
        int aStartColor = Color.parseColor("#FF4338");
        int aEndColor = Color.parseColor("#FF7337");
        Shader aLinerGradient = new LinearGradient(0f, 0f, shaderWidth, 0f, aStartColor,
                aEndColor, Shader.TileMode.CLAMP);
        if (isfocus) {
            float shaderWidth2 = rankNameView.getText().length() * rankNameView.getPaint().getTextSize();
            int bStartColor = Color.parseColor("#ffFFFFFF");
            int bEndColor = Color.parseColor("#ffFFFFFF");
            aLinerGradient = new LinearGradient(0f, 0f, shaderWidth2, 0f, bStartColor, bEndColor, Shader.TileMode.CLAMP);
        }
        rankNameView.getPaint().setShader(aLinerGradient);
        rankNameView.invalidate();

    }

    /**
     * 播放剧集(338)
     */
    private void playEpisode(int episodePosition, Episode episode) {
        // Special-mode episode start. It records the indexes and, when allowed, stores the episode
        // in the play state (plus its original id for isYouku), swaps the poster for the
        // full-screen player, hides the tip and plays. Without rights only the indexes change.
        Log.d(TAG, "play338");
        pendingPlayIndex = episodePosition;
        currentPlayIndex = episodePosition;
        if (!playNoAuthority) {
            if (!isYouku) {
                detailManager.getPlayState().setEpisodeId(episode.getEpisode_id());
                detailManager.getPlayState().setPlayIndex(0);
                posterLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.fullScreen(0, 0);
                youkuTipLayout.setVisibility(View.GONE);

                playWindow(mediaId, false);
            } else {
                detailManager.getPlayState().setOriginalId(episode.getOriginal_id());
                detailManager.getPlayState().setEpisodeId(episode.getEpisode_id());
                detailManager.getPlayState().setPlayIndex(0);
                posterLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.fullScreen(0, 0);

                // The isYouku branch also cancels the pending tip-hide message before hiding the
                // tip.
                if (messageHandler != null &&
                        messageHandler.hasMessages(3)) {
                    messageHandler.removeMessages(3);
                }
                youkuTipLayout.setVisibility(View.GONE);
                playWindow(mediaId, false);
            }

        }
    }
}
