/*
 * Shows a playable detail page for one media item. onCreate reads media_id and back_to_home from
 * the intent and starts a JsonLoader for the detail JSON while LoadingBar is shown. A reply with
 * retCode "200" and a non-null auth result from MediaVipManager leads to onDataReady, which passes
 * the data to DetailDataManager; refreshPage then binds the views and starts PlayerFrameLayout.
 * The first prepare, error or no-authority callback from the player loads the episode list once,
 * from EpisodeCacheManager or the network, and builds the episode grid. The flags needPay,
 * stoppedByFocus, playError and playComplete are shared by focus handlers, player callbacks and
 * EventBus pay, login and favourite events, and they decide when startPlay may run.
 */
package tv.fun.orange.ui.detail;

import tv.fun.orange.common.AppConfig;

import tv.fun.orange.common.customize.CustomizeConfig;

import tv.fun.orange.common.GlobalApplication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.bean.MediaPageEntity;
import tv.fun.orange.common.CommonBuildConfig;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.common.utils.ResponseDecoder;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.BestvEpisodesPageInfo;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.ui.episode.CommonControlView;
import tv.fun.orange.player.ui.episode.CommonDetailControlView;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeJsonCache;
import tv.fun.orange.report.PayReporter;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

/**
 * 详情专辑电影页
 */
@Route(path = "/media/detail_knowledge")
public class DetailPageActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AbsPlayerFrameLayout.PlayerStatusListener, WebMediaBroadCast.PlayListener {

    private static final String TAG = "DetailPageActivity";

    /**
     * Parsed detail response. It is reset to null at the start of every loadDetailData and set
     * again only when parsing succeeds. Most methods dereference it without a check, so they must
     * only run after onDataReady.
     */
    private MediaPageEntity pageEntity = null;
    /**
     * Id from the launching intent. It is reused by the reload button and matched against
     * LoginEvent.getMediaId.
     */
    private String mediaId = null;
    /**
     * When true, onBackPressed opens HomeActivity with key_reset before the normal back handling.
     */
    private boolean backToHome = false;

    private TextView detailTitle = null; //标题
    private TextView clarityText = null; //清晰度
    private TextView vipText = null; //一级标签

    private TextView countryInfo = null; //国家
    private TextView descriptionText = null; //描述
    private TvRelativeLayout descriptionMore = null; //更多
    private TextView descriptionIcon = null; //描述图标
    private RelativeLayout fullScreenButton = null; //试看，播放
    private RelativeLayout payButton = null; //购买
    private RelativeLayout favButton = null; //收藏
    private TextView tipButton = null; //试看提示

    /**
     * Weak self-reference set in onCreate. Delayed, loader and background callbacks check get()
     * before touching views.
     */
    private WeakReference<DetailPageActivity> activityRef = null;

    private RecyclerViewExt relateList = null;
    private tv.fun.orange.ui.detail.common.CommonRecommendAdapter relateAdapter = null;

    private HistoryObject history = null;
    private DetailDataManager dataManager = null; //数据加载类

    private WaterfallLayoutManager waterfallManager;

    /**
     * Episode grid. It is looked up lazily in initEpisodeList and only once episodes exist, so
     * null means "no episode list yet", which many handlers test before using it.
     */
    private CommonDetailControlView controlView = null;
    /**
     * Last view that gained focus through onFocusChange. DPAD_UP from the focused episode grid
     * returns focus here.
     */
    private View focusedView = null;
    /**
     * Index into episodes of the episode playing or about to play. resolvePlayIndex, playerToPlay
     * and onPlayStop write it, and the grid uses it to colour the playing item.
     */
    private int currentPlayIndex = 0;

    private BestvEpisodesPageInfo episodesInfo;
    /**
     * Starts as an empty synchronized list in bindPageData and is replaced by the parsed item list
     * in loadEpisodeInfo.
     */
    private List<BestvEpisodesPageInfo.EpisodeData.Episode> episodes; //当前选集列表
    /**
     * Taken from getPreLength. It is the starting index for a descending list when there is no
     * play history.
     */
    private int previewLength;

    /**
     * Guards loadEpisodesOnce so that only the first of several player callbacks triggers the
     * episode load.
     */
    private boolean episodeLoadStarted = false;
    private JsonLoader episodeLoader;
    /**
     * A 50px dimension. Scrolls stop this far short of the first group's full height.
     */
    private int groupHeight = 0;

    private DetailScrollLayout scrollLayout;
    private DetailGroup firstGroup;

    /**
     * Height of firstGroup recorded when focus leaves it. Focus gain reuses it to scroll back by
     * the same distance.
     */
    private int scrollOffset = 0;

    /**
     * playError and playComplete are set by player callbacks. When either is true, a play click
     * calls startPlay again before switching to full screen.
     */
    private boolean playError = false;
    private boolean playComplete = false;
    /**
     * True while focus is below the first group. startPlay returns early and playerOnPrepare stops
     * the player while it is set.
     */
    private boolean stoppedByFocus = false;
    /**
     * Set by playerNoAuthority. While true, startPlay does nothing and clicking the player opens
     * the pay dialog; pay, login and playEpisode clear it.
     */
    private boolean needPay = false;

    private TextView moreText;
    private PlayerFrameLayout playerLayout;
    /**
     * Last ad position reported by playerAdPosition. It goes into the next PlayRequest and is
     * cleared on an episode switch or after pay or login.
     */
    private AbsPlayerFrameLayout.AdPosition adInfo;

    /**
     * Auth result queried while parsing. A parse only succeeds with a non-null value, and
     * startPlay dereferences it.
     */
    private MediaAuthBean authBean;

    private JsonLoader detailLoader;
    private RelativeLayout pageLayout; //整个页面
    private TextView loadingText; //loading...
    private View noDataView; //出错页面
    private TextView noDataTitle;
    private TextView reloadButton;

    //单集和知识专辑电影属性
    private boolean knowledgeMode = true;
    private TextView updateInfo;
    private View updateDeliver;
    private TextView totalInfo;
    private TextView updateTitle;
    private View rootView;
    /**
     * INIT at load start, INTERCEPT on a parse exception, SOLD_OUT on retCode 404. showLoadError
     * and the reload button choose their text and action from it.
     */
    private LoadingBar.LoadingState loadingState;

    /**
     * Button items are created on the first bindButtons and updated in place afterwards, so each
     * container keeps a single child.
     */
    private DetailButtonItem fullScreenItem;
    private DetailButtonItem payItem;
    private DetailButtonItem favItem;

    /**
     * Handler created on the main thread, so handleMessage runs there. Message 1 is the delayed
     * window-play restart posted by the first group's focus-gain listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A restart is dropped if focus has left the first group again or the activity
                    // reference is gone.
                    if (!stoppedByFocus && activityRef != null && activityRef.get() != null) {
                        startPlay(pageEntity.getData().getMedia_id(), false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.orange_detail_page, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        // Must be set before any loader or listener can run, since they all check
        // activityRef.get().
        activityRef = new WeakReference<DetailPageActivity>(this);

        initViews();

        dataManager = new DetailDataManager(this);

        Intent intent = getIntent();
        if (intent != null) {
            mediaId = intent.getStringExtra("media_id");
            backToHome = intent.getBooleanExtra("back_to_home", false);
        }
        loadDetailData(mediaId, true);
        // The isRegistered check avoids registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void initViews() {
        // groupHeight is read before the focus listeners below use it.
        groupHeight = getResources().getDimensionPixelSize(R.dimen.dimen_50px);
        scrollLayout = (DetailScrollLayout) findViewById(R.id.vertical);
        firstGroup = (DetailGroup) findViewById(R.id.child_first);
        // Focus returning to the first group scrolls back up by scrollOffset - groupHeight. For
        // example, with a 700px group and 50px groupHeight, onFocusLost scrolls down 650 and this
        // scrolls up 650.
        firstGroup.setFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                Log.d(TAG, "onFocusGain:" + -(scrollOffset - groupHeight));
                if (scrollLayout.getScrollY() != 0) {
                    scrollLayout.scrollBy(0, -(scrollOffset - groupHeight));
                }
                // Playback that was stopped by focus is restarted 1000 ms later through message 1.
                // stoppedByFocus is cleared first so that startPlay will proceed.
                if (playerLayout != null && pageEntity != null && stoppedByFocus) {
                    stoppedByFocus = false;
                    handler.sendEmptyMessageDelayed(1,1000);
                    Log.d(TAG, "onFocusGain playWindow");
                }
            }
        });
        // Leaving the first group scrolls the page down and stops playback. Focus re-entering
        // resumes it.
        firstGroup.setFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                // The current height is recorded each time because it can change after binding.
                scrollOffset = firstGroup.getHeight();
                //向下滑动
                Log.d(TAG, "onFocusLost:" + (scrollOffset - groupHeight));
                scrollLayout.scrollBy(0, scrollOffset - groupHeight);
                if (playerLayout != null) {
                    // Any pending restart is removed, so a quick in-and-out focus change does not
                    // start playback after focus has left.
                    handler.removeMessages(1);
                    stoppedByFocus = true;
                    playerLayout.stopPlayback(true);
                }

                if (waterfallManager != null) {
                    waterfallManager.startItemShowReport();
                }
                return null;
            }
        });

        //播放器
        playerLayout = (PlayerFrameLayout) findViewById(R.id.player);
        playerLayout.setPlayerPage("media");
        // Clicking the player opens the pay dialog while payment is required, and resets
        // PayReporter with the pay-button source on the detail page. Otherwise it restarts
        // playback after an error or completion and goes full screen.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needPay) {
                    PayEntry.entryVipBuyWithCheck(DetailPageActivity.this,
                            "mplay",
                            getMediaId(),
                            PayEntry.playTypeOf(false),
                            pageEntity.getData().getVip_type(),
                            0);
                    PayReporter.getInstance().reset();
                    PayReporter.getInstance().setSource(PayReporter.SOURCE_PAY_BUTTON);
                    PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
                } else {
                    if (playError || playComplete) {
                        startPlay(pageEntity.getData().getMedia_id(), false);
                    }
                    playerLayout.setFullScreen();
                }
            }
        });
        playerLayout.setOnFocusChangeListener(this);
        playerLayout.setPlayerStatusListener(this);

        pageLayout = (RelativeLayout) findViewById(R.id.common_page);
        loadingText = (TextView) findViewById(R.id.loading);

        detailTitle = (TextView) findViewById(R.id.detail_title);
        detailTitle.setHorizontalFadingEdgeEnabled(false);

        clarityText = (TextView) findViewById(R.id.detail_clarity);
        countryInfo = (TextView) findViewById(R.id.detail_country_info);

        vipText = (TextView) findViewById(R.id.detail_vip_text);

        descriptionText = (TextView) findViewById(R.id.detail_description);

        descriptionMore = (TvRelativeLayout) findViewById(R.id.detail_description_more);
        // Setting the right-focus target to the view itself keeps a DPAD_RIGHT press on this view.
        descriptionMore.setNextFocusRightId(R.id.detail_description_more);

        descriptionIcon = (TextView) findViewById(R.id.detail_description_icon);
        // The icon font typeface must be set before the glyph text, or the glyph would not render
        // as an icon.
        descriptionIcon.setTypeface(ResourceCache.getIconTypeface());
        descriptionIcon.setText("\ue825");


        fullScreenButton = (RelativeLayout) findViewById(R.id.detail_full_screen_button);
        fullScreenButton.setOnFocusChangeListener(this);
        fullScreenButton.setOnClickListener(this);

        payButton = (RelativeLayout) findViewById(R.id.detail_pay_button);
        payButton.setOnFocusChangeListener(this);
        payButton.setOnClickListener(this);

        favButton = (RelativeLayout) findViewById(R.id.detail_fav_button);
        // Like descriptionMore, DPAD_RIGHT stays on this button.
        favButton.setNextFocusRightId(R.id.detail_fav_button);
        favButton.setOnFocusChangeListener(this);
        favButton.setOnClickListener(this);

        tipButton = (TextView) findViewById(R.id.detail_tip_button);

        descriptionMore.setOnFocusChangeListener(this);
        descriptionMore.setOnClickListener(this);

        // The tip position depends on the play button's measured size and screen location, so it
        // is recomputed on every layout pass.
        favButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (activityRef != null && activityRef.get() != null) {
                    positionTipButton();
                }
            }
        });

        updateInfo = (TextView) findViewById(R.id.update_info);
        updateDeliver = findViewById(R.id.update_deliver);
        totalInfo = (TextView) findViewById(R.id.total_info);
        updateTitle = (TextView) findViewById(R.id.update_title);
        moreText = (TextView) findViewById(R.id.detail_more_text);

        relateList = (RecyclerViewExt) findViewById(R.id.relate_list_view);
        relateList.setFocusable(true);
        // Image loading is paused during a fling (state 2). It resumes 500 ms after the list goes
        // idle (state 0).
        relateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged newState is " + newState);
                // 2: 惯性滑动，0: 静止
                if (newState == 2) {
                    ImageLoader.pauseLoading();
                } else if (newState == 0) {
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again after the delay, so a fling that started
                            // within those 500 ms keeps loading paused.
                            if (relateList.getScrollState() == 0) {
                                ImageLoader.resumeLoading();
                            }
                        }
                    }, 500);
                }
            }
        });
        // Hides one logo view for a single build channel.
        if ("guizhougd_orange".equals(AppConfig.flavor)) {
            findViewById(R.id.bestv_logo).setVisibility(View.GONE);
        }
    }

    /**
     * Centres the tip horizontally under the play button and places it 20px below it. For example,
     * with a button at x=100, width 200 and a tip 120 wide, x = 100 + 100 - 60 = 140. Integer
     * division truncates odd halves.
     */
    private void positionTipButton() {
        if (tipButton.getVisibility() != View.GONE) {
            int[] locations = new int[2];
            fullScreenButton.getLocationOnScreen(locations);
            int buttonWidth = fullScreenButton.getWidth();
            int buttonHeight = fullScreenButton.getHeight();

            int dimen = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_20px);
            int tipWidth = tipButton.getWidth();

            float translationX = locations[0] + buttonWidth / 2 - tipWidth / 2;
            float translationY = locations[1] + buttonHeight + dimen;
            tipButton.setX(translationX);
            tipButton.setY(translationY);
        }

    }

    /**
     * Clears pageEntity, shows LoadingBar with timeout and cancel handlers, then starts the detail
     * JsonLoader. Only a successful parse leads to onDataReady.
     */
    private void loadDetailData(final String id, boolean showLoading) {
        Log.d(TAG, "loadDetailPageData");
        pageEntity = null;

        String url = ApiUrls.getMediaDetailUrl(id);

        // On timeout the loader is cancelled and the error view is shown. Cancelling the loading
        // bar finishes the activity. The last argument depends on showAdvert.
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                // 加载超时处理
                if (detailLoader != null) {
                    detailLoader.cancel();
                }
                showLoadError();
            }

            @Override
            public void onCancelListener() {
                if (detailLoader != null) {
                    detailLoader.cancel();
                }
                finish();
            }
        }, -1, showAdvert ? 0 : 1);

        detailLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
                loadingState = LoadingBar.LoadingState.INIT;
            }

            // The data is decoded, then parsed. True is returned only for retCode "200" with a
            // non-null auth result. A 404 marks the page sold out, and any other code returns
            // false without changing loadingState.
            @Override
            public boolean OnLoadResult(String url, String data) {
                boolean parseSuccess = false;
                Log.d(TAG, "loadDetailPageData,data:" + data);
                String decode = ResponseDecoder.decode(new StringBuffer(data), "RESPONSE_KEY_PLACEHOLDER");
                try {
                    // A parse exception leaves pageEntity null, since it was cleared before the
                    // request, and records INTERCEPT so the reload path differs.
                    pageEntity = JSON.parseObject(decode, MediaPageEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (pageEntity != null) {
                    if ("200".equalsIgnoreCase(pageEntity.getRetCode())) {
                        // knowledgeMode is true only for mtype "knowledge" in any case. It picks
                        // labels and controls whether the update and total info is shown.
                        knowledgeMode = "knowledge".equalsIgnoreCase(pageEntity.getData().getMtype());
                        authBean = AccountManager.getInstance().authenticateMedia(0, pageEntity.getData().getMedia_id(), "mplay");
                        if (authBean != null) {
                            // The server's canplay flag is replaced by the auth answer: playable
                            // only when canWatch is exactly "1".
                            pageEntity.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                            parseSuccess = true;
                        }
                    } else if ("404".equalsIgnoreCase(pageEntity.getRetCode())) {
                        loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }
                }
                return parseSuccess;
            }

            @Override
            public void OnLoadEnd(StateCode loadState) {
                // Only SUCCESS continues. In this class the error view is shown solely from the
                // LoadingBar timeout callback.
                if (loadState == StateCode.SUCCESS) {
                    Log.e(TAG, "media canplay:" + pageEntity.getData().isCanplay());
                    onDataReady();
                }
            }

            @Override
            public void OnLoadError(String url) {

            }
        }, url, showLoading);
        detailLoader.execute();
    }

    private void onDataReady() {
        // Posted to the UI thread so it works whatever thread calls it. Loading is dismissed and
        // content shown before the data goes to dataManager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBar.getInstance().dismiss();
                hideNoData();
                showContent();
                dataManager.setPageData(pageEntity);
            }
        });
    }

    public void refreshPage() {
        // Public entry point that binds the page only while the activity reference is alive.
        if (activityRef != null && activityRef.get() != null) {
            bindPageData();
        }
    }

    /**
     * 页面绑定数据
     */
    private void bindPageData() {
        // A fresh empty list means the episode hint and grid see no episodes until loadEpisodeInfo
        // replaces it.
        episodes = Collections.synchronizedList(new ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode>());
        playerLayout.setVisibility(View.VISIBLE);
        int windowType = 0;
        // 小窗口模式
        if (!CustomizeConfig.isLowMemoryDevice() && CustomizeConfig.supportSmallWindow()) {
            windowType = 1;
        } else {
            // 全屏播放
            playerLayout.setFullScreen();
            playerLayout.setFocusable(true);
            playerLayout.requestFocus();
            playerLayout.setCanScaleToWindow(false);
        }
        // The first playback of a bind asks for ads to be refreshed.
        startPlay(pageEntity.getData().getMedia_id(), true);
        // In full-screen-only mode the detail texts and buttons are never bound.
        if (windowType == 0) {
            return;
        }
        detailTitle.setText(pageEntity.getData().getName());
        if (TextUtils.isEmpty(pageEntity.getData().getClarity())) {
            clarityText.setVisibility(View.GONE);
        } else {
            clarityText.setVisibility(View.VISIBLE);
            clarityText.setText(dataManager.getClarityText());
        }
        if (TextUtils.isEmpty(pageEntity.getData().getVip_type())) {
            // The title gets 580px without a VIP label and 450px when the label takes room beside
            // it.
            detailTitle.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_580px));
            vipText.setVisibility(View.GONE);
        } else {
            detailTitle.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_450px));
            vipText.setVisibility(View.VISIBLE);
            // If the type is neither vod nor vip, the label becomes visible without new text.
            if (MediaConstant.isVod(pageEntity.getData().getVip_type())) {
                vipText.setText(getResources().getString(R.string.detail_vod_free));
            } else if (MediaConstant.isVipFree(pageEntity.getData().getVip_type())){
                vipText.setText(getResources().getString(R.string.detail_vip_free));
            }
            vipText.setTextColor(getResources().getColor(R.color.vip_free_color));
            vipText.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_detail_vip_bg));
        }

        bindCountry();
        bindDescription();
        bindButtons();

        // Registering as play listener is what lets onPlayStop receive the broadcast's stop
        // notices.
        dataManager.getMediaBroadcast().setPlayListener(this);


    }

    private void bindCountry() {
        countryInfo.setText(dataManager.getCountryInfo());
    }

    private void bindDescription() {
        // Measuring and truncating run in the background; the result is applied on the UI thread.
        // When the first line break is past index 0 and the first paragraph fits in at most two
        // 618px lines, that paragraph is kept whole and the rest is cut to 2.5 minus its line
        // count. Otherwise CRLF pairs are removed and the whole text is cut to 2.5 lines.
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String src = pageEntity.getData().getDescription();
                // A null description is treated as empty, which passes through ellipsize
                // unchanged.
                if (src == null) {
                    src = "";
                }

                float descriptionWidth = getResources().getDimension(R.dimen.dimen_618px);
                String detailStr = null;
                int index = src.indexOf("\n");
                if (index > 0) {
                    String aux = src.substring(0, index);
                    float width = descriptionText.getPaint().measureText(aux);
                    // Example: a first paragraph measuring 900px gives ceil(900/618) = 2 lines,
                    // leaving 0.5 lines for the remainder.
                    int linesCount = (int) Math.ceil(width / descriptionWidth);
                    if (linesCount <= 2) {
                        StringBuffer buf = new StringBuffer();
                        String sub = src.substring(index + 1);
                        width = descriptionText.getPaint().measureText(sub);
                        String ellipsize = ellipsize(width, descriptionWidth, sub, 2.5f - linesCount);
                        detailStr = buf.append(aux).append("\n").append(ellipsize).toString();
                    }
                }
                if (detailStr == null) {
                    String aux = src.replace("\r\n", "");
                    float width = descriptionText.getPaint().measureText(aux);
                    detailStr = ellipsize(width, descriptionWidth, aux, 2.5f);
                }
                final String text = detailStr;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity reference is checked again, since the background step may
                        // finish after the page is gone.
                        if (activityRef != null && activityRef.get() != null) {
                            descriptionText.setTextColor(getResources().getColor(R.color.font_color_alpha_40));
                            descriptionText.setText(text);
                        }
                    }
                });

            }
        });

    }

    /**
     * Cuts by character count in proportion to width rather than by exact measuring. Example:
     * total 2000px, width 618, 200 characters and 2.5 lines gives a ratio of about 3.24, so
     * position = (int)(2.5*200/3.236) = 154, and the first 154 characters plus "..." are returned.
     * A text within the line limit is returned as it is.
     */
    private String ellipsize(float total, float width, String appendStr, float lines) {
        String result = appendStr;
        int position = 0;
        if (total / width > lines) {
            position = (int) (lines * appendStr.length() / (total / width));
            result = appendStr.substring(0, position);
            result += "...";
            return result;
        }
        return result;
    }

    private void bindButtons() {
        // The same default colour list serves the play and pay items. It is replaced below only
        // for the favourite item when the item is already a favourite.
        ColorStateList textColorStateList = getResources().getColorStateList(R.color.text_color_60_to_100);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        String text = getResources().getString(R.string.detail_pay_button_text);
        String fullScreenText = getResources().getString(R.string.detail_full_screen_button_text);
        // The item is built once and updated afterwards, so repeated binds never add a second
        // child.
        if (fullScreenItem == null) {
            fullScreenItem = new DetailButtonItem(this, "\ue829", textColorStateList, fullScreenText, textColorStateList, 1);
            fullScreenButton.addView(fullScreenItem, layoutParams);
        } else {
            fullScreenItem.updateUI("\ue829", textColorStateList, fullScreenText, textColorStateList);
        }
        // DPAD_DOWN from the "more" button always goes to the play button.
        descriptionMore.setNextFocusDownId(R.id.detail_full_screen_button);

        // A non-playable item shows the pay button and focuses it. A playable one hides it and
        // focuses the play button.
        if (!pageEntity.getData().isCanplay()) {
            payButton.setVisibility(View.VISIBLE);
            payButton.requestFocus();
            if (payItem == null) {
                payItem = new DetailButtonItem(this, "\ue823", textColorStateList, text, textColorStateList, 1);
                payButton.addView(payItem, layoutParams);
            } else {
                payItem.updateUI("\ue823", textColorStateList, text, textColorStateList);
            }
        } else {
            payButton.setVisibility(View.GONE);
            fullScreenButton.requestFocus();
        }

        String favText;
        if (dataManager.isFavorite()) {
            favText = getResources().getString(R.string.app_player_menu_fav_done);
            textColorStateList = getResources().getColorStateList(R.color.detail_fav_text_color_60_100);
        } else {
            favText = getResources().getString(R.string.app_player_menu_fav_set);
        }

        if (favItem == null) {
            favItem = new DetailButtonItem(this, "\ue826", textColorStateList, favText, textColorStateList, 1);
            favButton.addView(favItem, layoutParams);
        } else {
            favItem.updateUI("\ue826", textColorStateList,favText,textColorStateList);
        }

        // The divider appears only in knowledge mode and only when the total count or the update
        // info is present.
        if (knowledgeMode && (!TextUtils.isEmpty(pageEntity.getData().getTotal_num()) || !TextUtils.isEmpty(pageEntity.getData().getUpinfo()))) {
            updateDeliver.setVisibility(View.VISIBLE);
        } else {
            updateDeliver.setVisibility(View.GONE);
        }

        if (knowledgeMode && !TextUtils.isEmpty(pageEntity.getData().getTotal_num())) {
            totalInfo.setVisibility(View.VISIBLE);
            totalInfo.setText(String.format(getResources().getString(R.string.detail_total_info),pageEntity.getData().getTotal_num()));
        }
        if (knowledgeMode && !TextUtils.isEmpty(pageEntity.getData().getUpinfo())) {
            updateInfo.setVisibility(View.VISIBLE);
            updateInfo.setText(String.format(getResources().getString(R.string.detail_update_info),pageEntity.getData().getUpinfo()));
        }

        // The "more" and update-title labels differ between knowledge mode and other media.
        if (knowledgeMode) {
            moreText.setText(getResources().getString(R.string.detail_page_description_more));
            updateTitle.setText(getResources().getString(R.string.detail_up_info_title));
        } else {
            moreText.setText(getResources().getString(R.string.detail_page_media_description_more));
            updateTitle.setText(getResources().getString(R.string.detail_media_up_info_title));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on resume only after a successful load, which sets both pageEntity and
        // authBean, and only if the player was released.
        if (pageEntity != null && authBean != null) {
            if (playerLayout != null && playerLayout.isRelease()) {
                Log.d(TAG, "onResume playWindow");
                startPlay(pageEntity.getData().getMedia_id(), false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground. onResume restarts it.
        if (playerLayout != null) {
            playerLayout.stopPlayback(false);
        }
    }

    @Override
    public void onPlayStop(String mediaId) {
        if (getMediaId().equals(mediaId)) {
            if (firstGroup.isFocus()) {
                fullScreenItem.updateText("继续播放");
                fullScreenButton.requestFocus();
                if (controlView != null) {
                    String broadEpisodeId = getBroadcast().getEpisodeId();
                    if (!TextUtils.isEmpty(broadEpisodeId)) {
                        currentPlayIndex = PlayUtil.findBestvEpisodeIndex(broadEpisodeId, episodesInfo);
                        // The page is turned first, and the playing episode is recoloured in the
                        // callback once the grid's focus settles.
                        controlView.trunPage(currentPlayIndex, new CommonControlView.OnEpisodeFocusCallback() {
                            @Override
                            public void onEpisodeFocusChange() {
                                controlView.changePlayEpisodeColor(currentPlayIndex);
                            }
                        });
                        if (dataManager.getDetailType() != DetailDataManager.DetailType.EDetailSingle) {
                            if (episodesInfo != null) {
                                showEpisodeHint(episodesInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_full_screen_button) {
            Log.d(TAG, "play");
            if (playerLayout != null) {
                // Same restart rule as a click on the player itself.
                if (playError || playComplete) {
                    startPlay(pageEntity.getData().getMedia_id(), false);
                }
                playerLayout.setFullScreen();
            }
        } else if (id == R.id.detail_pay_button) {
            Log.d(TAG, "pay");
            PayEntry.entryVipBuyWithCheck(this, "mplay", getMediaId(), PayEntry.playTypeOf(false), pageEntity.getData().getVip_type(), 0);
            PayReporter.getInstance().reset();
            PayReporter.getInstance().setSource(PayReporter.SOURCE_PAY_BUTTON);
            PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
        } else if (id == R.id.detail_fav_button) {
            Log.d(TAG, "fav");
            // The button label is not changed here. updateFavState does that when a
            // FavoriteChangeEvent reports the new database state.
            if (dataManager.isFavorite()) {
                HandleDbManager.getInstance().removeFavorite(getMediaId(), "mplay");
            } else {
                HandleDbManager.getInstance().addFavorite(getMediaId(), "mplay", pageEntity.getData().getName(), pageEntity.getData().getStill());
                // The fly-up animation plays only when adding a favourite.
                playFavAnimation();
            }
        } else if (id == R.id.detail_description_more) {
            if (activityRef != null && activityRef.get() != null) {
                Intent detailMoreIntent = new Intent(this, DetailInfoActivity.class);
                // The detail screen gets the full description, the background image and the
                // knowledge-mode flag.
                detailMoreIntent.putExtra("intent_content", getDescription2());
                detailMoreIntent.putExtra("intent_url", pageEntity.getData().getBg_img());
                detailMoreIntent.putExtra("intent_education", knowledgeMode);
                startActivity(detailMoreIntent);
            }
        }
    }

    @SuppressLint("NewApi")
    private void playFavAnimation() {
        // Child 0 is the DetailButtonItem that bindButtons added.
        DetailButtonItem collectionItem = (DetailButtonItem) favButton.getChildAt(0);
        final ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = collectionItem.getmIncoView().getWidth();
        layoutParams.height = collectionItem.getmIncoView().getHeight();
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.icon_focus_zaned);
        pageLayout.addView(imageView);
        int[] locations = new int[2];
        collectionItem.getmIncoView().getLocationOnScreen(locations);
        imageView.setX(locations[0]);
        imageView.setY(locations[1]);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translate = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), imageView.getTranslationY() - 250.0f);
        translate.setDuration(500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.4f);
        alpha.setDuration(500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 2.0f);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 2.0f);
        scaleY.setDuration(500);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(translate).with(alpha).with(scaleX).with(scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private String getMediaId() {
        // Returns an empty string instead of null before data arrives, so the equals checks in
        // callbacks cannot throw.
        return (pageEntity == null || pageEntity.getData() == null) ? "" : pageEntity.getData().getMedia_id();

    }

    private String getDescription2() {
        return pageEntity.getData().getDescription();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (hasFocus) {
            focusedView = v;
            v.setSelected(true);
            if (id == R.id.detail_full_screen_button) {
                if (dataManager.getDetailType() != DetailDataManager.DetailType.EDetailSingle) {
                    if (episodesInfo != null) {
                        showEpisodeHint(episodesInfo);
                    }
                }
            }
        } else {
            v.setSelected(false);
            if (id == R.id.detail_full_screen_button) {
                hideEpisodeHint();
            }
        }
        if (id == R.id.detail_description_more) {
            if (hasFocus) {
                descriptionIcon.setSelected(true);
            } else {
                descriptionIcon.setSelected(false);
            }

        }
    }

    /**
     * 显示试看的选集信息
     */
    private void showEpisodeHint(BestvEpisodesPageInfo episodesPageInfo) {
        // The tip is shown only while the play button has focus. With no episodes it becomes
        // visible with its previous text. With a broadcast episode, that episode's number is
        // shown; a watch time of -1 moves on to the next index from PlayUtil.getNextPlayIndex.
        // Without one, episode 0 is shown.
        if (fullScreenButton.hasFocus() && episodesPageInfo != null) {
            tipButton.setVisibility(View.VISIBLE);
            if (episodes == null || episodes.size() == 0) {
                return;
            }
            int broadIndex = -1;
            if (!TextUtils.isEmpty(dataManager.getMediaBroadcast().getEpisodeId())) {
                broadIndex = PlayUtil.findBestvEpisodeIndex(dataManager.getMediaBroadcast().getEpisodeId(), episodesPageInfo);
                if (dataManager.getMediaBroadcast().getWatchTime() == -1) {
                    broadIndex = PlayUtil.nextIndex(isAscOrder(),
                            episodesInfo.getData().isIs_end()
                            ,broadIndex, episodes.size());
                }
                String format = String.format(getResources().getString(R.string.episode_full_screen_play), episodes.get(broadIndex).getNum());
                tipButton.setText(format);
            } else {
                String format = String.format(getResources().getString(R.string.episode_full_screen_play), episodes.get(0).getNum());
                tipButton.setText(format);
            }
        }
    }

    private boolean isAscOrder() {
        // Depends on episodesInfo already being loaded. Only "asc", in any case, counts as
        // ascending.
        return "asc".equalsIgnoreCase(episodesInfo.getData().getOrder());
    }

    /**
     * 隐藏播放的选集信息
     */
    private void hideEpisodeHint() {
        if (tipButton != null) {
            tipButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载子部的信息
     */
    private void loadEpisodesOnce() {
        // Called from playerOnPrepare, playerError and playerNoAuthority. The flag is set before
        // the type check, so single-type pages never try again.
        if (!episodeLoadStarted) {
            episodeLoadStarted = true;
            if (dataManager.getDetailType() != DetailDataManager.DetailType.EDetailSingle) {
                Log.d(TAG, "loadEpisodeInfo");
                loadEpisodeInfo();
            }
        }
    }

    /**
     * 加载选集信息
     */
    private void loadEpisodeInfo() {
        // Works in two passes. On a cache miss the network loader stores the raw JSON in
        // EpisodeCacheManager and calls this method again on the UI thread, which then takes the
        // cache branch and parses in the background.
        if (pageEntity == null || pageEntity.getData() == null) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {

            String loadUrl = ApiUrls.getMediaEpisodeUrl(pageEntity.getData().getMedia_id());
            final String json = EpisodeJsonCache.getInstance().getEntry(loadUrl);
            if (json == null) {
                episodeLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode loadState) {

                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(final String url, String data) {
                        boolean parseSuccess = false;

                        if (activityRef != null && activityRef.get() != null) {
                            // Any response counts as success while the activity is alive. Content
                            // checks happen only on the cache pass.
                            parseSuccess = true;
                            EpisodeJsonCache.getInstance().putEntry(url, data);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadEpisodeInfo();
                                }
                            });
                        }

                        return parseSuccess;
                    }
                }, loadUrl);

                episodeLoader.execute();
            } else {
                GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        BestvEpisodesPageInfo parsed = null;
                        try {
                            // A parse exception leaves parsed null, and the null check skips
                            // everything below.
                            parsed = JSON.parseObject(json, BestvEpisodesPageInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final BestvEpisodesPageInfo info = parsed;
                        if (info != null) {
                            String retCode = info.getRetCode();
                            // A retCode other than "200", or an empty item list, stops here, so no
                            // grid is built and episodes keeps its previous value.
                            if (retCode == null || !"200".equals(retCode)) {
                                Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
                                return;
                            }
                            if (info.getData() == null || info.getData().getItem() == null || info.getData().getItem().size() == 0) {
                                Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
                                return;
                            }

                            // Playability and per-episode pay data are copied from the detail page
                            // and the auth result before initEpisodes and before the items are
                            // read.
                            info.getData().setCanplay(pageEntity.getData().isCanplay());
                            if (authBean != null) {
                                info.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
                                info.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
                            }
                            info.getData().initEpisodes();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    episodesInfo = info;
                                    episodes = info.getData().getItem();
                                    previewLength = info.getData().getPreLength();

                                    //初始化播放的index
                                    currentPlayIndex = resolvePlayIndex();

                                    if (dataManager.getDetailType() != DetailDataManager.DetailType.EDetailSingle) {
                                        showEpisodeHint(episodesInfo);
                                        initEpisodeList();
                                    }
                                }
                            });
                        }
                    }
                });
            }

        }
    }



    /**
     * 决定播放的index，跳过不可播放的选集
     */
    private int resolvePlayIndex() {
        // With play history, the start is the history episode's index; a watch time of -1 advances
        // to the next index and stores that episode in the broadcast with time 0. Without history,
        // a descending list starts at previewLength and an ascending one at 0. Disabled episodes
        // are then skipped forward. Example: with items [A disabled, B disabled, C], a start at 0
        // moves to 1, then to 2, the broadcast is set to C, and 2 is returned.
        int broadIndex = 0;
        BestvEpisodesPageInfo.EpisodeData.Episode broadcastEpisode;

        if (getDataManager().getPlayHistory() != null) {
            String broadEpisodeId = getDataManager().getPlayHistory().getEpisode_id();
            int watchTime = getDataManager().getPlayHistory().getPlay_time_in_seconds();

            broadIndex = PlayUtil.findBestvEpisodeIndex(broadEpisodeId, episodesInfo);
            if (watchTime == -1) {
                broadIndex = PlayUtil.nextIndex(isAscOrder(),
                        episodesInfo.getData().isIs_end()
                        ,broadIndex, episodes.size());
                broadcastEpisode = getEpisodeAt(broadIndex,episodesInfo);
                getDataManager().getMediaBroadcast().setEpisodeId(broadcastEpisode.getEpisode_id());
                getDataManager().getMediaBroadcast().setWatchTime(0);
            }
        } else {
            if (episodesInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                broadIndex = previewLength;
            } else {
                broadIndex = 0;
            }
        }
        broadcastEpisode = getEpisodeAt(broadIndex,episodesInfo);

        while (broadcastEpisode != null && broadcastEpisode.getDisable() == 1) {
            broadIndex++;
            broadcastEpisode = getEpisodeAt(broadIndex,episodesInfo);
            // The broadcast is updated only when an enabled episode is reached, not for each
            // skipped one.
            if (broadcastEpisode != null && broadcastEpisode.getDisable() != 1) {
                getDataManager().getMediaBroadcast().setEpisodeId(broadcastEpisode.getEpisode_id());
                getDataManager().getMediaBroadcast().setWatchTime(0);
            }
        }

        return broadIndex;
    }

    private void initEpisodeList() {

        // Returns unless the activity is alive, episodes is non-empty and the parsed items exist.
        if (activityRef ==null || activityRef.get() == null) {
            return;
        }
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        if (episodesInfo == null || episodesInfo.getData() == null || episodesInfo.getData().getItem() == null) {
            return;
        }
        // The grid is set up only once. Later calls change nothing.
        if (controlView == null) {

            controlView = (CommonDetailControlView) findViewById(R.id.episode_list);


            CommonControlView.EpisodeBuilder builder = new CommonControlView.EpisodeBuilder()
                    .setEpisodes(episodes)
                    .setMtype(episodesInfo.getData().getMtype())
                    .setDisplayList(episodesInfo.getData().getDisplay_list())
                    .setAscOrder(isAscOrder())
                    .setPlayIndex(currentPlayIndex);
            controlView.initUI(builder);
            // showContent made loadingText visible, and it stays visible until the episode grid is
            // built here.
            if (loadingText.getVisibility() == View.VISIBLE) {
                loadingText.setVisibility(View.GONE);
            }
        }
    }

    private BestvEpisodesPageInfo.EpisodeData.Episode getEpisodeAt(int index,BestvEpisodesPageInfo episode) {
        // Returns null for missing data or for an index at or beyond the item count.
        if ((episode != null && episode.getData() != null)
                && (episode.getData().getItem() != null)
                && (index < episode.getData().getItem().size())) {
            return episode.getData().getItem().get(index);
        }
        return null;
    }

    /**
     * 获取媒体播放广播
     */
    public WebMediaBroadCast getBroadcast() {
        return dataManager.getMediaBroadcast();
    }

    public DetailDataManager getDataManager() {
        return dataManager;
    }

    /**
     * 播放选集
     * @param num 选集index
     */
    public void playEpisode(int num, BestvEpisodesPageInfo.EpisodeData.Episode episode) {
        // Public entry point for choosing an episode. A disabled episode only shows a toast.
        // Otherwise the broadcast gets the episode with time 0, and needPay and adInfo are cleared
        // so that startPlay is not blocked and uses no stale ad position, before going full
        // screen.
        Log.i(TAG, "playEpisodeClick, index:" + num + ", mCurrentPlayIndex:" + currentPlayIndex + ", episodeId:" + episode.getEpisode_id() + ", mPreviewLength:" + previewLength);
        boolean hasNoSource = episode.getDisable() == 1;

        if (hasNoSource) {
            GlobalApplication.getInstance().showToastById(R.string.player_episode_lack);
            return;
        }

        dataManager.getMediaBroadcast().setEpisodeId(episode.getEpisode_id());
        dataManager.getMediaBroadcast().setWatchTime(0);
        needPay = false;
        adInfo = null;
        startPlay(pageEntity.getData().getMedia_id(), false);

        playerLayout.setFullScreen();

    }

    /**
     * 开始播放
     */
    private void startPlay(String mediaId, boolean refreshAd) {
        // Does nothing while payment is pending or focus has left the first group. playError and
        // playComplete are reset here so that later clicks do not trigger another restart.
        if (needPay || stoppedByFocus) {
            return;
        }
        playError = false;
        playComplete = false;
        // An empty broadcast episode id becomes null in the request.
        String playEpisodeId = !TextUtils.isEmpty(dataManager.getMediaBroadcast().getEpisodeId()) ? dataManager.getMediaBroadcast().getEpisodeId() : null;

        ReportData.getInstance().setVideoOpSource("1");

        // The request needs a non-null authBean for the episode pay mode and pay counts, and it
        // always starts at position 0.
        AbsPlayerFrameLayout.PlayEpisodeBuilder playRequest = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                .setMediaId(mediaId)
                .setStartPosition(0)
                .setEpisodeId(playEpisodeId)
                .setRefreshAd(refreshAd)
                .setAdPosition(adInfo)
                .setCanPlay(pageEntity.getData().isCanplay())
                .setPreview(false)
                .setEpisodesPayMode(authBean.getData().getEpisodesPayMode())
                .setMtype(pageEntity.getData().getMtype())
                .setEpisodesPayNums(authBean.getData().getEpisodesPayNums())
                .setVipType(pageEntity.getData().getVip_type());
        if (adInfo != null) {
            Log.d(TAG, "ad index:" + adInfo.getIndex() + ", ad position:" + adInfo.getLastAdPosition());
        }
        playerLayout.playMedia(playRequest);
    }



    private void showLoadError() {
        // Posted to the UI thread. The error view stub is inflated once and shown again on later
        // calls. Its title and button text come from loadingState: sold out offers to finish,
        // anything else offers to reload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null) {
                    if (noDataView == null) {
                        noDataView = ((ViewStub) findViewById(R.id.stub)).inflate();
                        noDataTitle = (TextView) findViewById(R.id.no_data_title);
                        reloadButton = (TextView) noDataView.findViewById(R.id.reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新请求数据
                                if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
                                    finish();
                                } else if(loadingState == LoadingBar.LoadingState.INTERCEPT) {
                                    loadDetailData(mediaId,false);
                                } else {
                                    loadDetailData(mediaId, true);
                                }
                            }
                        });
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
                        noDataTitle.setText(getResources().getString(R.string.sold_out));
                        reloadButton.setText(getResources().getString(R.string.no_resource_finish));
                        reloadButton.requestFocus();
                    } else {
                        noDataTitle.setText(getResources().getString(R.string.connecttimeout));
                        reloadButton.requestFocus();
                        reloadButton.setText(getResources().getString(R.string.reloaddata));
                    }
                    reloadButton.requestFocus();
                }
            }
        });
    }

    private void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        // loadingText is made visible together with the page. initEpisodeList hides it once the
        // grid exists.
        if (pageLayout != null) {
            pageLayout.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean playerComplete() {
        Log.d(TAG, "playerComplete");
        // Marks completion so that the next play click or player click restarts playback.
        playComplete = true;
        return false;
    }

    @Override
    public void playerError() {
        Log.d(TAG, "playerError");
        // An error still starts the episode load, so the grid can appear even if playback failed.
        loadEpisodesOnce();
        playError = true;
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    @Override
    public void playerOnPrepare() {
        Log.d(TAG, "onPrepared");
        loadEpisodesOnce();
        if (stoppedByFocus) {
            playerLayout.stopPlayback(true);
        }
        if (mPauseByPeak) {
            playerLayout.pause();
        } else {
            EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
        }
    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        loadEpisodesOnce();
        PayEntry.entryVipBuyWithCheck(this, "mplay", getMediaId(), PayEntry.playTypeOf(false), pageEntity.getData().getVip_type(), 0);
        needPay = true;
        PayReporter.getInstance().reset();
        PayReporter.getInstance().setSource(PayReporter.SOURCE_NO_AUTHORITY);
        PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
    }

    @Override
    // 跳过广告的时候
    public void playerPayToSkipAd(String mediaId) {
        Log.d(TAG, "playerPayToSkipAd");
        // The id from the player is used when present, otherwise the page's id. Only its emptiness
        // matters, since the dialogs below always use getMediaId.
        String targetId = TextUtils.isEmpty(mediaId) ? getMediaId() : mediaId;
        if (!TextUtils.isEmpty(targetId)) {
            // Items whose type is not a VIP type get the VIP pay dialog. VIP-type items get the
            // per-media pay dialog.
            if (!MediaConstant.isVipFree(pageEntity.getData().getVip_type())) {
                PayEntry.openVipBuy(this);
            } else {
                PayEntry.entryVipBuyWithCheck(this, "mplay", getMediaId(), PayEntry.playTypeOf(false), pageEntity.getData().getVip_type(), 0);
            }
            PayReporter.getInstance().reset();
            PayReporter.getInstance().setSource(PayReporter.SOURCE_SKIP_AD);
            PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
        }
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
        Log.d(TAG, "playerToPlay, toPlayIndex:" + toPlayIndex);
        if (controlView != null) {
            currentPlayIndex = toPlayIndex;
            final boolean focused = controlView.isGridLayoutFocusedState();
            controlView.trunPage(toPlayIndex, new CommonControlView.OnEpisodeFocusCallback() {
                @Override
                public void onEpisodeFocusChange() {
                    controlView.changePlayEpisodeColor(currentPlayIndex);
                    if (focused) {
                        controlView.setCurrentPlayFocus();
                    }
                }
            });

            BestvEpisodesPageInfo.EpisodeData.Episode episode = getEpisodeAt(toPlayIndex,episodesInfo);

            dataManager.getMediaBroadcast().setEpisodeId(episode.getEpisode_id());
            dataManager.getMediaBroadcast().setWatchTime(0);
            if (dataManager.getDetailType() != DetailDataManager.DetailType.EDetailSingle) {
                if (episodesInfo != null) {
                    showEpisodeHint(episodesInfo);
                }
            }
        }
    }

    @Override
    public void playerWantHighClarity(String mediaId) {
        // Same dialog choice as playerPayToSkipAd.
        if (!MediaConstant.isVipFree(pageEntity.getData().getVip_type())) {
            PayEntry.openVipBuy(this);
        } else {
            PayEntry.entryVipBuyWithCheck(this, "mplay", getMediaId(), PayEntry.playTypeOf(false), pageEntity.getData().getVip_type(), 0);
        }
    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void videoInChildBlack(String mediaId, String episodeId) {

    }

    @Override
    public void playerExit() {
        Log.d(TAG, "playerExit");
        // The isFinishing check keeps finish from being called twice.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdPosition adPosition) {
        // Remembered for the next PlayRequest and for the autoplay decision after a pay or login.
        adInfo = adPosition;
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // 选集列表，按第一行向上时
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (controlView != null && controlView.isGridLayoutFocusedState()) {
                        return focusedView.requestFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 如果焦点在选集列表，按向下键
                    if (controlView != null && controlView.isGridLayoutFocusedState()) {
                        return controlView.dispatchKeyEvent(event);
                    } else if (((playerLayout != null && !playerLayout.isFullScreen() && playerLayout.hasFocus()) || fullScreenButton.hasFocus() || payButton.hasFocus() || favButton.hasFocus())
                            && controlView != null && controlView.getVisibility() == View.VISIBLE) {
                        if (controlView.setCurrentPlayFocus()) {
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.i(TAG, "LoginEvent");
        if (((!event.isYoukMedia() && event.isQrLogin()) || event.isYoukuLogin()) && mediaId.equals(event.getMediaId())) {
            Log.i(TAG, "canwatch:" + event.isCanWatch());
            pageEntity.getData().setCanplay(event.isCanWatch());
            if (event.isCanWatch()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        needPay = false;
                        payButton.setVisibility(View.GONE);
                        fullScreenButton.requestFocus();
                        if (controlView != null) {
                            controlView.refreshAfterPaySuccess();
                        }
                        if (playerLayout.isRelease()) {
                            Log.d(TAG, "PayEndEvent playWindow");
                            boolean autoPlay = adInfo != null && adInfo.getInitialIndex() == 3;
                            adInfo = null;
                            startPlay(pageEntity.getData().getMedia_id(), autoPlay);
                            // In full screen the player takes focus back after the restart.
                            if (playerLayout.isFullScreen()) {
                                playerLayout.requestFocus();
                            }
                        }
                    }
                });

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        needPay = false;
        payButton.setVisibility(View.GONE);
        pageEntity.getData().setCanplay(true);
        fullScreenButton.requestFocus();
        if (controlView != null) {
            controlView.refreshAfterPaySuccess();
        }
        if (playerLayout.isRelease()) {

            Log.d(TAG, "PayEndEvent playWindow");
            boolean autoPlay = adInfo != null && adInfo.getInitialIndex() == 3;
            adInfo = null;
            startPlay(pageEntity.getData().getMedia_id(), autoPlay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        if ("mplay".equals(event.getTemplate())) {
            if (!isFinishing() && dataManager != null && pageEntity != null && pageEntity.getData() != null) {
                final boolean favorite = HandleDbManager.getInstance().isFavorite(pageEntity.getData().getMedia_id(), "mplay");
                if (dataManager.isFavorite() != favorite) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFavState(favorite);
                        }
                    });
                }
            }
        }

    }

    /**
     * Updates dataManager's cached state as well as the label, so the next click on the favourite
     * button toggles the right way.
     */
    private void updateFavState(boolean favorite) {
        if (activityRef != null && activityRef.get() != null) {
            if (dataManager != null && favItem != null) {
                String favText = null;
                ColorStateList textColorStateList = getResources().getColorStateList(R.color.text_color_60_to_100);
                if (favorite) {
                    favText = getResources().getString(R.string.app_has_favorited);
                    textColorStateList = getResources().getColorStateList(R.color.detail_fav_text_color_60_100);
                } else {
                    favText = getResources().getString(R.string.app_player_menu_fav_set);

                }
                dataManager.setFavorite(favorite);
                favItem.updateUI("\ue826", textColorStateList, favText, textColorStateList);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        if (dataManager != null && dataManager.getMediaBroadcast() != null) {
            unregisterReceiver(dataManager.getMediaBroadcast());
        }
        EventBus.getDefault().unregister(this);
        if (episodeLoader != null) {
            episodeLoader.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen is started before the normal back handling finishes this activity.
        if (backToHome) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("key_reset", true);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
