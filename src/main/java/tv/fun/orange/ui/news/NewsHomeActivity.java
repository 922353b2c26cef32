/*
 * Runs a TV news page with a sliding column of channel tabs, a topic column for the chosen tab, a
 * paged video play list for the chosen topic, and an embedded player with like, follow and share
 * controls. NewsTabLoadObserver parses the tab feed into onSpecialListResult. Focus moves in the
 * topic column post debounced messages to UiHandler, which uses a cached list or starts a
 * SpecialDataLoadObserver download that ends in onSpecialDataResult. That method merges pages into
 * an LRU cache and keeps showingData, the list the player holds, apart from playingData, the list
 * on screen. Player callbacks move list focus, refresh the anchor row, and load the next page or
 * the next topic when a list runs out.
 */
package tv.fun.orange.ui.news;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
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
import com.alibaba.fastjson.JSON;
import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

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
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.event.AdItemBindEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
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
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.ListPlayerBaseActivity;
import tv.fun.orange.ui.dialog.FloatingWindow;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.timeLock.TimeLockManager;

/**
 * Opened through the router path above. onCreate needs a non-empty "url" extra and finishes
 * otherwise. The optional "name", "default_tabid", "media_id" and feed-ad extras choose the
 * starting tab name, topic row and video.
 */
@Route(path = "/media/newshome")
public class NewsHomeActivity extends ListPlayerBaseActivity implements ISceneListener,
    IPlayerStateListener, LoadingBar.LoadingDataObserver, FloatingWindow.FloatingStatusListener {

  /**
   * Intent extra read in onCreate, defaulting to true. When it is false, onSpecialDataResult never
   * fetches or inserts feed ads into downloaded pages.
   */
  public static final String INTENT_NEED_FEED_AD_KEY = "intent_need_feed_ad_key";

  /**
   * Static, so every instance of this page shares it. A click on the already playing row sets it
   * and pauses the player. onResume and onPrepared check it so a user pause survives going to the
   * background and a new item being prepared. onLoadStart clears it.
   */
  private static boolean paused = false;

  public static void setPaused(boolean paused) {
    NewsHomeActivity.paused = paused;
  }

  public static boolean isPaused() {
    return paused;
  }

  /**
   * 点击防抖时间
   */
  private static long clickDebounceMs = 1000L;

  private ViewGroup specialLayout;
  private MiddleRecyclerView globalChannelList;
  private TvLinearLayoutManager globalChannelLayoutManager;
  private GlobalChannelListAdapter globalChannelAdapter;
  private MiddleRecyclerView specialList;
  private TvLinearLayoutManager specialListLayoutManager;
  private SpecialListAdapter specialListAdapter;
  private MiddleRecyclerView playList;
  private TvLinearLayoutManager playListLayoutManager;
  private PlayListAdapter playListAdapter;
  private TextView playingItemTitle;

  /**
   * Merged lists keyed by topic URL without page parameters but with any filter_times suffix.
   * Every entry weighs 1, so the capacity is an entry count: 4 topics on high-resolution devices
   * and 8 otherwise.
   */
  private LruCache<String, SpecialData> dataCache;

  private int playerWidth;
  private int playerHeight;
  private int playerLeftMargin;
  private int playerTopMargin;
  private Button favButton;
  private View bottomShadow;
  private boolean favorited;
  /**
   * The list loaded into the player; every initPlayList call is built from it, and showingUrl is
   * its cache key. playingData and playingUrl below hold the list drawn in the play list. The two
   * differ while the user browses another topic without clicking a row.
   */
  private SpecialData showingData;
  private String showingUrl;
  private SpecialData playingData;
  private String playingUrl;

  private NewsTabBean.NewsTabData newsTabData;

  private RelativeLayout zanLayout;
  private ImageView zanIcon;
  private TextView zanName;

  private LinearLayout anchorLayout;
  private RelativeLayout anchorContainer;
  private ImageView anchorIcon;
  private TextView anchorName;
  private Button favAnchorButton;
  private String anchorIconUrl;
  private String anchorNameText;
  private SpecialMediaData specialMediaData;

  private RelativeLayout shareLayout;

  private TextView homeText;
  private ImageView homeIcon;
  private RelativeLayout orangeHome;
  private RelativeLayout homeNormalLayout;
  private ImageView homeLayoutImg;
  private ImageView navigationArrow;

  /**
   * Salted MD5 of the intent URL, used only as the key when feed ads are requested for a topic
   * position.
   */
  private String specialUrlId;
  private View noDataView;
  private TextView reloadView;
  private String specialUrl;
  private String blockId;
  private String tabName;
  private List<NewsTabBean.NewsTabData> newsTabs;
  private NewsTabLoadObserver newsTabLoadObserver;
  private SpecialDataLoadObserver specialDataLoadObserver;
  /**
   * Full URL, page parameters included, of the newest SpecialDataLoadObserver. downloadNextPage
   * refuses to request a page whose URL equals it. A failed result for that URL clears it so the
   * same page can be asked for again.
   */
  private String downloadingUrl;

  private String durationLabel;
  private String createTimeLabel;

  private com.iflytek.xiri.scene.a sceneManager;
  private com.iflytek.xiri.a xiriManager;
  private ImageView newsBgView;
  private LinearLayout titleContainer;
  /**
   * URL-encoded list of timestamps appended as filter_times. buildFilterUrl computes it from the
   * database the first time the database returns any, then appends the same value to every later
   * topic URL.
   */
  private String filterTimes;
  private RelativeLayout playListLayout;
  /**
   * True when the selected row of the topic list or play list sits in the bottom band of the
   * screen. Either flag alone keeps the bottom shadow hidden; see setBottomShadowVisible.
   */
  private volatile boolean specialItemLow;
  private volatile boolean playItemLow;
  private Animator zoomOutAnimator;
  private Animator zoomInAnimator;
  private ObjectAnimator slideInAnimator;
  private ObjectAnimator slideOutAnimator;
  private List<AdItemBean> adItems;

  private boolean mJsyxYh = false;
  private String mJsyxYhBackParam = null;
  private boolean showPics = true;
  /**
   * selectedSpecialIndex follows focus in the topic column. playingSpecialIndex is the topic whose
   * list is in the player. playingItemIndex is the video position inside the player's list. -1
   * means nothing chosen yet.
   */
  private int selectedSpecialIndex = -1;
  private int playingSpecialIndex = -1;
  private int playingItemIndex = -1;
  private int defaultItemIndex = 0;
  /**
   * 1 until a tab feed has been applied and 2 afterwards. The reload button uses it to choose
   * between requesting the tab feed again and requesting the default topic again.
   */
  private int loadState = 1;
  private int selectedTabIndex = -1;
  private int defaultTabIndex = 0;
  private String defaultTabId = null;
  private String mediaId = null;
  /**
   * True until the default topic's first page arrives. While it is true, onSpecialDataResult
   * treats that URL as the start-up load that fills both lists and starts playback.
   */
  private boolean firstLoad = true;
  /**
   * Counts failed topic downloads. From 3 on, downloadNextPage and playNextOrLoadMore return false
   * without requesting anything, and nothing here resets it.
   */
  private int failCount = 0;
  /**
   * Set when the player reaches the end of its list and the next page is requested. The result
   * then calls playNext: after extending the list on success, or straight away on failure.
   */
  private boolean pendingPlayNext = false;
  private int scrollPosition = 0;
  /**
   * Set when playback moves to a topic with no cached data. Its first page then replaces
   * showingData and plays from index 0 instead of being appended.
   */
  private boolean pendingPlayFirst = false;
  private boolean playingStarted = false;

  private JsonLoader jsonLoader = null;

  private String bgImageUrl = null;
  private boolean anchorFavorited = false;
  private String anchorId = "";
  private boolean noAuthority = false;
  private boolean needFeedAd = true;
  private long lastClickTime = 0L;
  private Random random = new Random();
  /**
   * Raw item counts received per topic URL without page parameters, counted before watched items
   * are filtered out. They are compared with the server total to decide whether more pages exist
   * and which page number comes next.
   */
  private HashMap<String, Integer> loadedCounts = new HashMap<>();
  private boolean zanned = false;
  /**
   * Item and index of the video now loading. A later hook ActionInfo event can replay
   * playerToPlayHook with them. onComplete clears them, and so does onPlayError when it skips to
   * the next item.
   */
  private volatile MediaExtend pendingHookExtend = null;
  private volatile int pendingHookIndex = -1;
  /** Cleared when a play is handed to the activity hook; set by nothing else. */
  private volatile boolean hookPlayed = false;
  /** The media the player was last asked to play. */
  private String currentMediaId;
  private float slideDistance = ResourceCache.getDimensionPixelSize(R.dimen.dimen_110px);
  /**
   * Tells which of the two home-button faces is visible. homeLayRunnable flips it when each swap
   * animation ends.
   */
  private volatile boolean homeNormalShown = true;
  /**
   * Set by any key-down. onComplete forces the floating activity click only in a session where no
   * key was pressed.
   */
  private boolean userKeyPressed = false;
  private int globalChannelWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_160px);

  /**
   * Only block "129" gets the tab background plus the full-screen picture; every other block
   * clears both. The decode is skipped when newsBgView already has a background, so returning to
   * this tab reuses the bitmap. inSampleSize 2 halves each side, and RGB_565 stores two bytes per
   * pixel, so the result needs an eighth of the memory of a full-size ARGB_8888 decode.
   */
  private void showCommodity(String blockId) {
    if ("129".equals(blockId)) {
      rootLayout.setBackgroundResource(R.drawable.news_tab_bg_shape);
      if (newsBgView.getBackground() == null) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitMapUtil.decodeResourceAsync(R.drawable.news_tab_bg, options,
            new BitMapUtil.DecodeCallback() {
              @Override
              public void OnDecode(Bitmap bitmap) {
                // The decode is asynchronous and may fail. A null bitmap leaves the view without a
                // background, and the next call to showCommodity will try to decode again.
                if (bitmap != null) {
                  newsBgView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
              }
            });
      }
      newsBgView.setVisibility(View.VISIBLE);
    } else {
      rootLayout.setBackgroundDrawable(null);
      newsBgView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the page in one pass. The handler and cache come first so later listeners and loaders
   * can post to them. The intent is checked next, and the activity finishes when the intent or its
   * "url" extra is missing. Then come the lists and their listeners, the tab feed request, the
   * player with its panels, the action buttons, the channel column, event bus registration and the
   * first home-face swap.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_news_home_layout);
    handler = new UiHandler(this);
    rootLayout = (RelativeLayout) findViewById(R.id.root);
    newsBgView = (ImageView) findViewById(R.id.iv_news_bg);
    int cacheSize = CustomizeConfig.isHighResolution() ? 4 : 8;
    dataCache = new LruCache<String, SpecialData>(cacheSize) {
      @Override
      protected void entryRemoved(boolean evicted, String key, SpecialData oldValue,
          SpecialData newValue) {
        onEntryEvicted(evicted, key, oldValue, newValue);
      }

      @Override
      protected int sizeOf(String key, SpecialData value) {
        return weightOf(key, value);
      }

      /**
       * Every entry counts as one.
       */
      protected int weightOf(String key, SpecialData value) {
        return 1;
      }

      /**
       * Nothing has to be released when an entry is removed.
       */
      protected void onEntryEvicted(boolean evicted, String key, SpecialData oldValue,
          SpecialData newValue) {

      }
    };

    /* 获取意图数据 */
    Intent intent = getIntent();
    if (intent == null) {
      Log.i("NewsHomeActivity", "intent is null");
      finish();
      return;
    }
    // Read only in this customised mode. When mJsyxYh is true, the share, like, follow and home
    // controls are hidden later, and onDestroy passes mJsyxYhBackParam to an external service.
    if (CustomizeConfig.isJsyxMode()) {
      mJsyxYh = intent.getBooleanExtra("is_jsyx_yh", false);
      mJsyxYhBackParam = intent.getStringExtra("jsyx_yh_params");
      Log.i("NewsHomeActivity", "jsyx:" + mJsyxYh + ",mJsyxYhBackParam:" + mJsyxYhBackParam);
    }

    specialUrl = intent.getStringExtra("url");
    if (TextUtils.isEmpty(specialUrl)) {
      Log.i("NewsHomeActivity", "INTENT_URL_KEY is null");
      finish();
      return;
    }
    Log.d("NewsHomeActivity", "==onCreate==mSpecialUrl:" + specialUrl);
    tabName = intent.getStringExtra("name");
    if (TextUtils.isEmpty(tabName)) {
      tabName = "推荐";
    }
    // Extracted before UrlBuilder rewrites specialUrl. It chooses the background, marks the
    // matching channel tab and scopes the watched-item and timestamp database queries.
    blockId = MediaConstant.extractBlockId(specialUrl);
    Log.i("NewsHomeActivity", "block id:" + blockId);
    showCommodity(blockId);
    // Hashed from the URL exactly as the caller passed it, because buildUrl on the next line
    // changes specialUrl.
    specialUrlId = Md5Util.md5Salted(specialUrl, -1);
    setPaused(false);
    specialUrl = UrlBuilder.build(specialUrl);
    navigationArrow = (ImageView) findViewById(R.id.navigation_arrow);
    bottomShadow = findViewById(R.id.list_bottom_shadow);
    shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
    // Share is hidden in test mode and for the customised entry. Play-item clicks, PlayNextEvent
    // and PayEndEvent reapply this same rule; updateAnchorInfo and onNoAuthority may hide it
    // again.
    shareLayout.setVisibility((AppConfig.testMode || (CustomizeConfig.isJsyxMode() && mJsyxYh))
        ? View.GONE : View.VISIBLE);
    shareLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Indexes showingData, the player's list, with playingItemIndex. The QR dialog therefore
        // describes the video now playing, and playback must have started for the index to be valid.
        MediaExtend mediaExtend = showingData.getItems()[playingItemIndex];
        MiniProgramQrDialog.show(NewsHomeActivity.this, mediaExtend);
        ReportUtil.reportAdClick(mediaExtend.getMedia_id());
      }
    });
    defaultTabId = intent.getStringExtra("default_tabid");
    mediaId = intent.getStringExtra("media_id");
    needFeedAd = intent.getBooleanExtra(INTENT_NEED_FEED_AD_KEY, true);

    /* 初始化UI */
    specialList = (MiddleRecyclerView) findViewById(R.id.news_special_list);
    playListLayout = (RelativeLayout) findViewById(R.id.rl_playlist);
    // D-pad up and down stay inside the list at its first and last rows, so focus never leaves the
    // column vertically.
    specialList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
    specialListLayoutManager = new TvLinearLayoutManager(this, 1, false);
    specialList.setLayoutManager(specialListLayoutManager);

    playList = (MiddleRecyclerView) findViewById(R.id.news_play_list);
    playList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        // Every play list row gets a 4px gap on its left and top.
        outRect.set(ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px),
            ResourceCache.getDimensionPixelSize(tv.fun.baseplayer.R.dimen.dimen_4px), 0, 0);
      }
    });
    playList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
    playListLayoutManager = new TvLinearLayoutManager(this, 1, false);
    playList.setLayoutManager(playListLayoutManager);
    playList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is the idle scroll state. When visible extent plus offset reaches the full
        // range, the list rests at its bottom, and the next page of the displayed list
        // (playingUrl, since the argument is false) is requested. For example, extent 600, offset
        // 1400 and range 2000 trigger the load.
        if (newState == 0 && recyclerView
            .computeVerticalScrollExtent() + recyclerView
            .computeVerticalScrollOffset() >= recyclerView
            .computeVerticalScrollRange()) {
          Log.d("NewsHomeActivity", "onScrollStateChanged: toBottom");
          downloadNextPage(false);
        }
      }
    });
    specialListAdapter = new SpecialListAdapter(this);
    if (AppConfig.testMode) {
      specialListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int index) {
          // Test mode only. The clicked topic is marked selected and the previous one unmarked,
          // the adapter is rebound, and the play list refresh is scheduled.
          if (selectedSpecialIndex != index) {
            newsTabData.getItems().get(index).setSelected(true);
            newsTabData.getItems().get(selectedSpecialIndex).setSelected(false);
            specialListAdapter.setItems(newsTabData.getItems());
            specialListAdapter.notifyDataSetChanged();
            selectedSpecialIndex = index;
            sendDelayedMessage(1001, 300L);
          }
        }
      });
    }
    // Every focus move immediately updates the row look and the low-row flag. The list refresh is
    // debounced: message 1001 fires 300 ms after the last change, so scrolling through several
    // topics loads only the one the user stops on.
    specialListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(View view, int index) {
        try {
          Object tag = view.getTag();
          if (tag instanceof SpecialItemHolder) {
            ((SpecialItemHolder) tag).updateTextColor(specialList.hasFocus(), true);
            int[] location = {0, 0};
            ((SpecialItemHolder) tag).itemView.getLocationOnScreen(location);
            // A row counts as low when its top edge is at or below the screen height minus
            // dimen_240px. With a 1080 px screen and that dimension at 240 px, any row starting at
            // y 840 or lower qualifies.
            specialItemLow = location[1] >= GlobalApplication.screenHeight
                - ResourceCache.getDimensionPixelSize(R.dimen.dimen_240px);
            setBottomShadowVisible(playItemLow || specialItemLow);
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        if (selectedSpecialIndex != index) {
          selectedSpecialIndex = index;
          sendDelayedMessage(1001, 300L);
        }
      }

      @Override
      public void onItemLostSelected(View view, int index) {
        try {
          ((SpecialItemHolder) view.getTag()).updateTextColor(specialList.hasFocus(), false);
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }
    });
    playListAdapter = new PlayListAdapter(this);
    // Only updates row colours and the low-row flag. Unlike the topic column, selecting a row here
    // never changes what plays; clicks do.
    playListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(View view, int index) {
        Log.i("NewsHomeActivity", "mPlayingList onSelected, position:" + index);
        try {
          Object tag = view.getTag();
          if (tag instanceof PlayListHolder) {
            ((PlayListHolder) tag).setItemColor(playList.hasFocus(), true);
            int[] location = {0, 0};
            ((PlayListHolder) tag).itemView.getLocationOnScreen(location);
            playItemLow = location[1] >= GlobalApplication.screenHeight
                - ResourceCache.getDimensionPixelSize(R.dimen.dimen_240px);
            setBottomShadowVisible(playItemLow || specialItemLow);
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onItemLostSelected(View view, int index) {
        Log.i("NewsHomeActivity", "mPlayingList onDisSelected, position:" + index);
        try {
          ((PlayListHolder) view.getTag()).setItemColor(playList.hasFocus(), false);
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }
    });
    // A click first makes sure the player holds the list on screen. A click on the current item
    // then toggles pause. Any other row plays that item, starts the icon refresh loop and reports
    // the click.
    playListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        Log.i("NewsHomeActivity", "mPlayingList onItemClick, index:" + index);
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) {
          Log.i("NewsHomeActivity", "mPlayingList onItemClick, ignore");
          return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The screen shows another topic's list than the player's. That list becomes the player's
        // list, and the topic column's selected mark moves to the focused topic. playingItemIndex
        // is reset to -1, so the index check below always takes the play branch.
        if (!TextUtils.isEmpty(playingUrl) && !playingUrl.equals(showingUrl)) {
          Log.i("NewsHomeActivity", "mPlayingList onItemClick, mShowingData != mPlayingData");
          playingItemIndex = -1;
          showingData = playingData;
          showingUrl = playingUrl;
          playListAdapter.setPlayingTitle(specialListAdapter.getItemUrl(selectedSpecialIndex));
          playingSpecialIndex = selectedSpecialIndex;
          specialListAdapter.setSelectedPosition(playingSpecialIndex);
          specialList.selectChildAt(playingSpecialIndex);
          playerContainer.initPlayList(new MediaList(showingData.getItems()));
        }
        // Same row as the one playing: toggles between pause and resume, and records the user
        // pause in the static flag.
        if (playingItemIndex == index) {
          if (isPaused()) {
            setPaused(false);
            playerContainer.start();
          } else {
            setPaused(true);
            playerContainer.pause();
          }
        } else {
          Log.e("NewsHomeActivity", "==点击播放==" + index);
          playerContainer.playIndex(index);
          // Starts the 128 ms playing-icon loop only if none is queued; case 1000 in UiHandler
          // re-posts itself.
          if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 128L);
          }
          playingStarted = true;
          noAuthority = false;
          shareLayout.setVisibility(
              (AppConfig.testMode || (CustomizeConfig.isJsyxMode() && mJsyxYh)) ? View.GONE
                  : View.VISIBLE);
          MediaExtend extend = showingData.getItems()[index];
          ClickReportInfo.getInstance()
              .setLevel1(specialListAdapter.getItemName(playingSpecialIndex));
          // Feed ad rows play but send no click report. Guide ads are reported with click type
          // "59" and other videos with "4".
          if (extend != null && !"feed_ad"
              .equalsIgnoreCase(extend.getAction_template())) {
            ClickReportInfo.getInstance().setAddr("" + index);
            ClickReportInfo info = ClickReportInfo.copyInstance();
            info.setChannelCode(extend.getSource());
            String contentId = extend.getMedia_id();
            info.setClickType(extend.isUserGuideAd() ? "59" : "4");
            info.setContentId(contentId);
            info.setVideo("2");
            ReportUtil.reportClick(info);

            // Items carrying an stp value also send a recommendation exposure, described as
            // template:value:stp:mtype, and are flagged as shown.
            if (!TextUtils.isEmpty(extend.getStp())) {
              StringBuffer buffer = new StringBuffer();
              buffer.append(extend.getAction_template())
                  .append(":" + MediaConstant
                      .resolveExtendValue(extend.getAction_template(), extend))
                  .append(":" + extend.getStp()).append(":" + extend.getMtype());
              extend.setRecommendShow(true);
              ReportUtil.reportRecommendExposure(info, "1",
                  info.getFloor(), buffer.toString());
            }
          }
        }
      }
    });
    playList.setAdapter(playListAdapter);
    playingItemTitle = (TextView) findViewById(R.id.playing_item_title);
    playingItemTitle.setHorizontalFadingEdgeEnabled(false);
    floationFixFocusView = findViewById(R.id.news_player_layout);
    // Clicking the player window goes full screen when playback has started, resuming first if it
    // was paused. Otherwise the click starts playback in the window.
    floationFixFocusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i("NewsHomeActivity", "mVideoViewLayout onClick");
        if (playingStarted) {
          if (!playerContainer.isPlaying()) {
            playerContainer.start();
          }
          setPaused(false);
          playerContainer.fullScreen(0, 0);
          setBottomShadowVisible(true);
        } else {
          NewsHomeActivity.this.startPlayback();
        }
      }
    });
    favButton = (Button) findViewById(R.id.fav_button);
    favButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewsHomeActivity.this.toggleFavText();
      }
    });

    // Shows the loading overlay with this activity as its observer. Cancelling the overlay
    // finishes the page (onCancelListener). A timeout cancels the request and shows the reload
    // view (onTimeoutListener).
    LoadingBar.getInstance().show(this, true, this, -1, showAdvert ? 0 : 1);
    newsTabLoadObserver = new NewsTabLoadObserver(this);
    // One JsonLoader serves every request on this page. Each later request cancels a load still in
    // progress and swaps the observer before loading.
    jsonLoader = new JsonLoader(newsTabLoadObserver);
    jsonLoader.loadUrl(specialUrl);

    durationLabel = getResources().getString(R.string.news_duration);
    createTimeLabel = getResources().getString(R.string.news_create_time);
    playerContainer = (PlayerViewContainer) findViewById(R.id.player_layout);
    playerContainer.addPanel(new LoadingPanel(this));
    playerContainer.addPanel(new StopPanel(this));
    playerContainer.addPanel(new ControllerPanel(this));
    playerContainer.init(new PlayerConfig().setPageType("newshome").enableMiniProgress());
    playerContainer.setPlayerStateListener(this);
    ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
    playerWidth = lp.width;
    playerHeight = lp.height;
    playerLeftMargin = lp.leftMargin;
    playerTopMargin = lp.topMargin;
    zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
    zanIcon = (ImageView) findViewById(R.id.zan_icon);
    zanLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The current like state is passed in; toggleZan writes the opposite state and flips the
        // field.
        NewsHomeActivity.this.toggleZan(zanned);
      }
    });
    // Focus always shows the focus icon. Without focus the icon reflects whether the current video
    // is liked.
    zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
        } else if (zanned) {
          zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
        } else {
          zanIcon.setBackgroundResource(R.drawable.icon_zan);
        }
      }
    });
    zanName = (TextView) findViewById(R.id.zan_name);

    anchorLayout = (LinearLayout) findViewById(R.id.anchor_layout);
    anchorContainer = (RelativeLayout) findViewById(R.id.anchor);
    anchorIcon = (ImageView) findViewById(R.id.anchor_icon);
    anchorName = (TextView) findViewById(R.id.anchor_name);
    if (CustomizeConfig.isJsyxMode() && mJsyxYh) {
      anchorContainer.setBackgroundResource(R.drawable.jsyx_anchor_bg_normal);
      anchorName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
      anchorName.setFocusable(false);
    }
    // Playback stops before the anchor page opens, and the flag sent along is whether the current
    // source is "17174". When skipping anchors is enabled, only the topic report is sent.
    anchorName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.i("NewsHomeActivity", "mAnchorIcon onClick, mAnchorId:" + anchorId);
        stopPlayback();
        if (!CommonConfig.isSkipAnchorEnabled()) {
          AppRouter.openAnchorPlay(GlobalApplication.getApplication(), anchorId, false,
              playerContainer.getCurPlayerSource().equals("17174"));
        }

        ReportUtil.reportTopic(anchorId);
      }
    });
    // The simple or follow-enabled layouts use the plain button backgrounds; otherwise the
    // anchor-specific focus and normal drawables are used.
    anchorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          anchorContainer.setBackgroundDrawable(getResources()
              .getDrawable(CustomizeConfig.isSimpleLayout() || CommonConfig.isFollowEnabled() ?
                  R.drawable.normal_btn_bg_selected : R.drawable.anchor_bg_focus));
        } else {
          anchorContainer.setBackgroundDrawable(getResources()
              .getDrawable(CustomizeConfig.isSimpleLayout() || CommonConfig.isFollowEnabled() ?
                  R.drawable.normal_btn_bg_unselected
                  : R.drawable.rank_fragment_anchor_bg_normal));
        }
      }
    });
    favAnchorButton = (Button) findViewById(R.id.fav_anchor_btn);
    favAnchorButton.setTypeface(ResourceCache.getIconTypeface());
    favAnchorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewsHomeActivity.this.toggleAnchorFavorite();
      }
    });
    // In these layouts the follow button is hidden, and the anchor block gets a selector
    // background plus a right margin so it stands alone.
    if (CustomizeConfig.isSimpleLayout() || CommonConfig.isFollowEnabled()) {
      favAnchorButton.setVisibility(View.GONE);
      anchorContainer.setBackgroundResource(R.drawable.normal_bg_selector);
      ViewGroup.MarginLayoutParams params =
          (ViewGroup.MarginLayoutParams) anchorContainer.getLayoutParams();
      params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
      anchorContainer.setLayoutParams(params);
    }

    orangeHome = (RelativeLayout) findViewById(R.id.orange_home);
    // While the home button has focus, any pending face swap is cancelled. Losing focus schedules
    // the next one 5000 ms later.
    orangeHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          handler.removeCallbacks(homeLayRunnable);
        } else {
          scheduleHomeLayoutSwitch();
        }
      }
    });
    homeText = (TextView) findViewById(R.id.home_text);
    homeIcon = (ImageView) findViewById(R.id.home_icon);
    homeLayoutImg = (ImageView) findViewById(R.id.home_layout_img);
    homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
    homeText.setTypeface(ResourceCache.getIconTypeface());
    // Reports the jump, opens the home screen and closes this page.
    orangeHome.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reportPlayToHome(NewsHomeActivity.class.getName());
        AppRouter.openHomeActivity(NewsHomeActivity.this, true);
        finish();
      }
    });
    if ("lntv_orange".equals(AppConfig.flavor) || "jlgd_orange".equals(AppConfig.flavor)) {
      homeText.setText(getResources().getString(R.string.orange_home_jlgd));
      homeIcon.setImageResource(R.drawable.icon_lntv_home);
    } else if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
      homeText.setText(getResources().getString(R.string.orange_home_changhong));
      homeIcon.setImageResource(R.drawable.icon_changhong_home);
    } else if ("hrtn".equalsIgnoreCase(AppConfig.flavor) || "hrtn_orange"
        .equalsIgnoreCase(AppConfig.flavor) || "gahb_orange"
        .equalsIgnoreCase(AppConfig.flavor)) {
      homeText.setText(getResources().getString(R.string.orange_home_hrtn));
    } else if ("guizhougd_orange".equalsIgnoreCase(AppConfig.flavor)) {
      homeText.setText(getResources().getString(R.string.orange_home_gz));
    } else {
      homeText.setText(getResources().getString(R.string.orange_home));
    }
    floationFixLayout = (TvRelativeLayout) findViewById(R.id.floation_fix_layout);
    floationFixLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        doClickFloatFixLayout(view);
      }
    });
    floationFixIcon = (ImageView) findViewById(R.id.floation_fix_img);
    initGlobalChannelList();
    // Guards against registering twice, which the event bus would reject. onDestroy unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The voice scene objects exist only for this flavor. onResume and onPause call them under the
    // same flavor check.
    if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
      sceneManager = new com.iflytek.xiri.scene.a(this);
      xiriManager = new com.iflytek.xiri.a(this);
    }
    initActivitiesConfig();
    lastMediaId = null;
    titleContainer = (LinearLayout) findViewById(R.id.title_container);
    scheduleHomeLayoutSwitch();
  }

  /**
   * Keeps at most one homeLayRunnable queued. The pending post is removed before the new 5000 ms
   * post, so calls from focus loss, onResume, anchor refresh and the runnable itself never stack
   * swaps. Both animators are created once, on first use.
   */
  @SuppressLint("ResourceType")
  private void scheduleHomeLayoutSwitch() {
    if (homeLayAnimatorOut == null) {
      homeLayAnimatorOut = CommonResUtils.createOutAnimator(this);
    }
    if (homeLayAnimatorIn == null) {
      homeLayAnimatorIn = CommonResUtils.createInAnimator(this);
    }
    if (handler != null) {
      handler.removeCallbacks(homeLayRunnable);
      handler.postDelayed(homeLayRunnable, 5000L);
    }
  }

  private void initGlobalChannelList() {
    specialLayout = (ViewGroup) findViewById(R.id.special_layout);

    // Set once here so every later zoom of the topic column scales around the same fixed point.
    specialLayout.setPivotX(
        ResourceCache.getDimensionPixelSize(R.dimen.dimen_1803px) + ResourceCache
            .getDimensionPixelSize(R.dimen.dimen_30px));
    specialLayout
        .setPivotY(ResourceCache.getDimensionPixelSize(R.dimen.dimen_130px));
    Log.e("NewsHomeActivity", "updatePlayerLayout pivotx:" + specialLayout
        .getPivotX() + ", pivoty:" + specialLayout.getPivotY());

    globalChannelList = (MiddleRecyclerView) findViewById(R.id.global_channel_list);
    globalChannelList.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
    globalChannelLayoutManager = new TvLinearLayoutManager(this, 1, false);
    globalChannelList.setLayoutManager(globalChannelLayoutManager);
    globalChannelAdapter = new GlobalChannelListAdapter(this);
    // Selecting a tab records its name for click reports and posts message 1002 after 300 ms,
    // replacing any pending one. Only the tab the user rests on reloads the topic column.
    globalChannelAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(View view, int index) {
        if (selectedTabIndex != index) {
          selectedTabIndex = index;
          tabName = newsTabs.get(selectedTabIndex).getName();
          ClickReportInfo.getInstance().setVideoClass(tabName);
          sendDelayedMessage(1002, 300L);

          Object tag = view.getTag();
          if (tag instanceof NewsTabHolder) {
            int[] location = {0, 0};
            ((NewsTabHolder) tag).itemView.getLocationOnScreen(location);
            // A tab whose top lies within dimen_200px of the screen bottom hides the shadow,
            // because true means hide here.
            if (location[1] >= GlobalApplication.screenHeight
                - ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px)) {
              Log.e("NewsHomeActivity", "==滚动到蒙层下，需要隐藏蒙层==");
              setBottomShadowVisible(true);
            } else {
              setBottomShadowVisible(false);
            }
          }
        }
      }

      @Override
      public void onItemLostSelected(View view, int pos) {

      }
    });
    // The success callback can arrive off the main thread, so the tab list and adapter are updated
    // in a runnable on the main thread.
    GlobalDataManager.getInstance().loadGlobalChannelData(new GlobalDataManager.LoadCallback() {
      @Override
      public void onLoadSuccess(Object extra) {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
          @Override
          public void run() {
            Log.d("NewsHomeActivity", "loadGlobalChannelData success");
            newsTabs = GlobalDataManager.getInstance().getGlobalChannel().getData();
            // A first tab flagged as inserted, as the placeholder below is, is removed before the
            // search, so a stale placeholder never counts as a match.
            if (newsTabs.size() > 0 && newsTabs.get(0).isInserted()) {
              newsTabs.remove(0);
            }
            if (blockId != null) {
              int size = newsTabs.size();
              for (int i = 0; i < size; i++) {
                NewsTabBean.NewsTabData tab = newsTabs.get(i);
                if (blockId.equals(tab.getBlock_id())) {
                  selectedTabIndex = i;
                  break;
                }
              }
            }
            // When no real tab has this page's block id, a placeholder tab with the intent's name
            // and block id is put first and selected. The column therefore always contains the
            // current block. Example: tabs with block ids 1 and 2 and a page blockId of 7 give
            // [placeholder 7, 1, 2] with index 0.
            if (selectedTabIndex < 0) {
              selectedTabIndex = 0;
              NewsTabBean.NewsTabData tabData = new NewsTabBean.NewsTabData();
              tabData.setInserted(true);
              tabData.setName(tabName);
              tabData.setBlock_id(blockId);
              newsTabs.add(0, tabData);
            }
            ClickReportInfo.getInstance()
                .setVideoClass(newsTabs.get(0).getName());
            globalChannelAdapter.setTabs(newsTabs);
            globalChannelList.setAdapter(globalChannelAdapter);
          }
        });
      }

      @Override
      public void onLoadFail() {

      }
    });
  }

  /**
   * Handles only key-down events itself. Every key-down sets userKeyPressed. The branches below
   * consume the key; any key they leave goes to the base class.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    boolean consumed = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      userKeyPressed = true;
      // Swallows D-pad down in two cases. With play type 5, it applies when the player has focus
      // and the floating layer is hidden, or the floating layer has focus. In the customised mode,
      // it applies whenever the player has focus. Focus then cannot move below the player.
      if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
          && playerContainer.getPlayInfo().getPlayType() == 5
          && ((floationFixFocusView.hasFocus() && floationFixLayout.getVisibility() != View.VISIBLE)
          || (floationFixLayout.hasFocus() && floationFixLayout.getVisibility() == View.VISIBLE)))
          || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
          && CustomizeConfig.isJsyxMode()
          && mJsyxYh && floationFixFocusView.hasFocus())) {
        consumed = true;
      } else if (specialList != null && specialList.hasFocus()
          && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && isNavigationAllowed()) {
        if (newsTabs != null) {
          navigationArrow.setVisibility(View.GONE);
          showGlobalChannel();
        }
        consumed = true;
      } else if (globalChannelList != null && globalChannelList.hasFocus()
          && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && isNavigationAllowed()) {
        if (!AppConfig.testMode && newsTabs != null && !CustomizeConfig.isRestrictedMode()) {
          navigationArrow.setVisibility(View.VISIBLE);
        }
        hideGlobalChannel(false);
        consumed = true;
      }
    }

    if (!consumed) {
      consumed = super.dispatchKeyEvent(event);
    }

    return consumed;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Test mode only: Back leaves full screen instead of closing the page.
    if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerContainer
        .isFullScreen()) {
      setBottomShadowVisible(true);
      playerContainer.unFullScreen(0, 0);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Channel navigation needs the network to be available and all of these to be false: restricted
   * mode, any active time lock, and the two app types.
   */
  private boolean isNavigationAllowed() {
    return !CustomizeConfig.isRestrictedMode() && NetworkUtils.isNetworkAvailable()
        && !TimeLockManager.getInstance().isAnyLockActive() && !AppType.isOrangeMovie()
        && !AppType.isOrangeChildren();
  }

  /**
   * The animators are built on first use and then reused. Any running opposite or same animator is
   * cancelled before starting, so a quick left-right-left sequence restarts from the current state
   * instead of running two animations on the same properties. Both take 120 ms and move the play
   * list right by slideDistance while the channel column slides in from -globalChannelWidth.
   */
  private void showGlobalChannel() {
    if (zoomOutAnimator == null) {
      zoomOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.special_layout_zoom_out);
      zoomOutAnimator.setTarget(specialLayout);
      ObjectAnimator animator1 = ObjectAnimator
          .ofFloat(playListLayout, "translationX", 0, slideDistance);
      animator1.setDuration(120L);
      animator1.setInterpolator(new AccelerateDecelerateInterpolator());
      ((AnimatorSet) zoomOutAnimator).play(animator1);
    }
    if (slideInAnimator == null) {
      slideInAnimator = ObjectAnimator
          .ofFloat(globalChannelList, "translationX", -globalChannelWidth, 0);
      slideInAnimator.setDuration(120L);
      slideInAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          globalChannelList.setVisibility(View.VISIBLE);
          globalChannelList.requestFocus();
          globalChannelList.scrollToPosition(selectedTabIndex);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          handler.removeMessages(1003);
          handler.sendEmptyMessageDelayed(1003, 0L);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }

    zoomOutAnimator.cancel();
    globalChannelList.clearAnimation();
    if (zoomInAnimator != null) {
      zoomInAnimator.cancel();
    }
    if (slideOutAnimator != null) {
      slideOutAnimator.cancel();
    }

    zoomOutAnimator.start();
    if (slideInAnimator != null) {
      slideInAnimator.start();
    }

    setBottomShadowWide(true);
  }

  /**
   * The shadow spans dimen_796px while the channel column is open and dimen_702px when it is
   * closed.
   */
  public void setBottomShadowWide(boolean wide) {
    ViewGroup.LayoutParams params = bottomShadow.getLayoutParams();
    params.width =
        ResourceCache.getDimensionPixelSize(wide ? R.dimen.dimen_796px : R.dimen.dimen_702px);
    bottomShadow.setLayoutParams(params);
  }

  /**
   * Passing true hides the shadow. It shows only when the argument is false, neither list has a
   * low selected row and the player is not full screen. For example, false with playItemLow set
   * still hides it.
   */
  public void setBottomShadowVisible(boolean visible) {
    bottomShadow.setVisibility(
        (visible || playItemLow || specialItemLow || playerContainer.isFullScreen())
            ? View.GONE : View.VISIBLE);
  }

  /**
   * Mirror of showGlobalChannel. The play list slides back to 0, and the channel column slides out
   * to -globalChannelWidth and is set GONE at the end. refocus is true only from the voice
   * full-screen command, which skips the trailing message.
   */
  private void hideGlobalChannel(final boolean refocus) {
    if (zoomInAnimator == null) {
      zoomInAnimator = AnimatorInflater.loadAnimator(this, R.animator.special_layout_zoom_in);
      zoomInAnimator.setTarget(specialLayout);
      ObjectAnimator animator1 = ObjectAnimator
          .ofFloat(playListLayout, "translationX", slideDistance, 0);
      animator1.setDuration(120L);
      animator1.setInterpolator(new AccelerateDecelerateInterpolator());
      ((AnimatorSet) zoomInAnimator).play(animator1);
    }
    if (slideOutAnimator == null) {
      slideOutAnimator = ObjectAnimator.ofFloat(globalChannelList, "translationX", 0,
          -globalChannelWidth);
      slideOutAnimator.setDuration(120L);
      slideOutAnimator.setRepeatCount(0);
      slideOutAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          // Focus returns to the topic column as soon as the slide begins, so it never rests on
          // the column that is leaving.
          specialList.requestFocus();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          globalChannelList.setVisibility(View.GONE);
          if (!refocus) {
            handler.removeMessages(1003);
            handler.sendEmptyMessageDelayed(1003, 0L);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }

    zoomInAnimator.cancel();
    globalChannelList.clearAnimation();
    if (zoomOutAnimator != null) {
      zoomOutAnimator.cancel();
    }
    if (slideInAnimator != null) {
      slideInAnimator.cancel();
    }

    zoomInAnimator.start();
    if (slideOutAnimator != null) {
      slideOutAnimator.start();
    }

    setBottomShadowWide(false);
  }

  /**
   * Swaps the two home-button faces. The animator hiding the visible face runs first; only when it
   * ends are the visibilities flipped and the other face's animator started. removeAllListeners
   * drops this listener, so each run adds a fresh one without piling up. The runnable reschedules
   * itself, giving a swap every 5000 ms while nothing cancels it.
   */
  private Runnable homeLayRunnable = new Runnable() {
    @RequiresApi(api = 11) @Override public void run() {
      if (homeLayAnimatorOut == null || homeLayAnimatorIn == null) {
        return;
      }
      if (homeNormalShown) {
        homeLayAnimatorOut.setTarget(homeNormalLayout);
        homeLayAnimatorIn.setTarget(homeLayoutImg);
      } else {
        homeLayAnimatorOut.setTarget(homeLayoutImg);
        homeLayAnimatorIn.setTarget(homeNormalLayout);
      }
      homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          animation.removeAllListeners();
          if (homeNormalShown) {
            homeNormalShown = false;
            homeLayoutImg.setVisibility(View.VISIBLE);
            homeNormalLayout.setVisibility(View.GONE);
          } else {
            homeNormalShown = true;
            homeLayoutImg.setVisibility(View.GONE);
            homeNormalLayout.setVisibility(View.VISIBLE);
          }
          homeLayAnimatorIn.start();
        }
      });
      homeLayAnimatorOut.start();
      scheduleHomeLayoutSwitch();
    }
  };

  /**
   * Refreshes the controls under the player for the item at playingItemIndex in showingData;
   * callers must set a valid index first, as onLoadStart does. Later rules override earlier ones:
   * anchor block, then play type 5 hides it and stops home swaps, source "17174" hides share, and
   * the customised mode hides most buttons.
   */
  private void updateAnchorInfo() {
    if (!AppType.isOrangeMovie() && !AppType.isOrangeChildren()) {
      orangeHome.setVisibility(View.VISIBLE);
    } else {
      orangeHome.setVisibility(View.GONE);
    }
    refreshZanState();
    anchorIconUrl = showingData.getItems()[playingItemIndex].getAnchor_icon();
    anchorNameText = showingData.getItems()[playingItemIndex].getAnchor_name();
    anchorId = "" + showingData.getItems()[playingItemIndex].getAnchor_id();
    Log.i("NewsHomeActivity",
        "anchorInfo, anchorIcon:" + anchorIconUrl + ",anchorName:" + anchorNameText
            + ",mAnchorId:" + anchorId);
    // The anchor block shows only when icon, name and id are all non-empty. Otherwise only the
    // like control stays, and focus below the player goes to it.
    if (!TextUtils.isEmpty(anchorIconUrl) && !TextUtils.isEmpty(anchorNameText) && !TextUtils
        .isEmpty(anchorId)) {
      ImageLoader.loadImagePlaceholder(this, anchorIcon, anchorIconUrl);
      anchorName.setText(anchorNameText);
      // The follow state is looked up under a key chosen by whether the player source is "17174",
      // so each source keeps its own follows.
      anchorFavorited = HandleDbManager.getInstance().contains(anchorId,
          "17174".equals(playerContainer.getCurPlayerSource()) ? "anchor_douyu" : "anchor");
      setAnchorFavText(anchorFavorited);
      anchorLayout.setVisibility(View.VISIBLE);
      anchorContainer.setVisibility(View.VISIBLE);
      if (!CustomizeConfig.isSimpleLayout() && !CommonConfig.isFollowEnabled()) {
        favAnchorButton.setVisibility(View.VISIBLE);
      }
      floationFixFocusView.setNextFocusDownId(R.id.anchor_name);
    } else {
      anchorLayout.setVisibility(View.VISIBLE);
      anchorContainer.setVisibility(View.GONE);
      favAnchorButton.setVisibility(View.GONE);
      floationFixFocusView.setNextFocusDownId(R.id.zan_layout);
    }

    scheduleHomeLayoutSwitch();
    // For play type 5 the whole row is hidden. The floating layer gets no down target (-1), and
    // home-face swaps stop until something reschedules them.
    if (playerContainer.getPlayInfo().getPlayType() == 5) {
      anchorLayout.setVisibility(View.GONE);
      floationFixLayout.setNextFocusDownId(-1);
      handler.removeCallbacks(homeLayRunnable);
    }

    if ("17174".equals(playerContainer.getCurPlayerSource())) {
      shareLayout.setVisibility(View.GONE);
    }

    if (CustomizeConfig.isJsyxMode() && mJsyxYh) {
      favButton.setVisibility(View.GONE);
      favAnchorButton.setVisibility(View.GONE);
      shareLayout.setVisibility(View.GONE);
      orangeHome.setVisibility(View.GONE);
      zanLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Reads the like state from the local database under a key that depends on play type and source.
   * For play types other than 0 and 2, the previous zanned value is kept and only redrawn. Nothing
   * happens before the player has play info.
   */
  private void refreshZanState() {
    if (playerContainer.getPlayInfo() != null) {
      if (playerContainer.getPlayInfo().getPlayType() == 0) {
        zanned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(),
            playerContainer.getPlayInfo().isBestv() ? "mplay_bestv" : "mplay");
      } else if (playerContainer.getPlayInfo().getPlayType() == 2) {
        zanned = HandleDbManager.getInstance().contains(playerContainer.getPlayInfo().getMediaId(),
            playerContainer.getCurPlayerSource().equals("17174") ? "vplay_douyu" : "vplay");
      }

      updateZanView(zanned);
    }
  }

  /**
   * Only flips the local flag and the button label; nothing is stored.
   */
  private void toggleFavText() {
    favorited = !favorited;
    String favString =
        favorited ? getResources().getString(R.string.app_player_menu_fav_done) : getResources()
            .getString(R.string.app_player_menu_fav_not);
    favButton.setText(favString);
  }

  /**
   * The label shows the action the next press performs: cancel when already followed, follow
   * otherwise.
   */
  private void setAnchorFavText(boolean favorited) {
    String favString =
        favorited ? "" + getResources().getString(R.string.anchor_cancel_favorite) : ""
            + getResources().getString(R.string.anchor_favorite);
    favAnchorButton.setText(favString);
  }

  /**
   * anchorFavorited is the state before the call, and the manager receives it. The flag and label
   * flip only when the manager reports success, so a failed write leaves both unchanged.
   */
  private void toggleAnchorFavorite() {
    if (GlobalAnchorDataManager.getInstance()
        .setFavorite(anchorId, anchorNameText, anchorIconUrl, anchorFavorited,
            playerContainer.getCurPlayerSource().equals("17174"))) {
      anchorFavorited = !anchorFavorited;
      setAnchorFavText(anchorFavorited);
    }
  }

  /**
   * Describes the voice scene. Its scene name must equal the one onExecute checks, and key1, key2
   * and key3 are the command ids onExecute maps to full screen, follow and unfollow.
   */
  @Override public String onQuery() {
    Log.d("iflyteknews", "onQuery: ");
    return "{"
        + "\"_scene\": \"tv.fun.orange.ui.news.NewsHomeActivity\","
        + "\"_commands\": {"
        + "\"key1\": [ \"全屏\", \"全屏播放\"],"
        + "\"key2\": [  \"关注\"],"
        + "\"key3\": [  \"取消关注\"]"
        + "},"
        + "\"_fuzzy_words\": {"
        + "\"name\": \"关注全屏指令\""
        + "}"
        + "}";
  }

  /**
   * Ignores intents for another scene or without a command. Each handled command is acknowledged
   * to the voice manager with its spoken phrase.
   */
  @Override public void onExecute(Intent intent) {
    Log.d("iflyteknews", "onExecute: " + intent.toURI());
    xiriManager.a(intent);
    if (intent.hasExtra("_scene") && intent.getStringExtra("_scene")
        .equals("tv.fun.orange.ui.news.NewsHomeActivity")) {
      if (intent.hasExtra("_command")) {
        String command = intent.getStringExtra("_command");
        if ("key1".equals(command)) {
          if (!AppConfig.testMode && newsTabs != null && isNavigationAllowed()) {
            navigationArrow.setVisibility(View.VISIBLE);
          }
          // Collapses the channel column without posting the trailing message, then asks the
          // player to go full screen through a broadcast.
          hideGlobalChannel(true);
          Intent it = new Intent("tv.fun.player.FullScreen");
          GlobalApplication.getApplication().sendBroadcast(it);
          xiriManager.a("全屏", 2);
        } else if ("key2".equals(command)) {
          // Forcing the flag first makes key2 always follow and key3 always unfollow, whatever the
          // current state, because toggleAnchorFavorite acts on the value it finds.
          anchorFavorited = false;
          toggleAnchorFavorite();
          xiriManager.a("关注", 2);
        } else if ("key3".equals(command)) {
          anchorFavorited = true;
          toggleAnchorFavorite();
          xiriManager.a("取消关注", 2);
        }
      }
    }
  }

  /**
   * Debounces by replacing any queued message with the same code. Calls at 0, 100 and 200 ms with
   * a 300 ms delay deliver one message at 500 ms. Calls before the handler exists are dropped.
   */
  public void sendDelayedMessage(int message, long delay) {
    if (handler == null) {
      return;
    }
    if (handler.hasMessages(message)) {
      handler.removeMessages(message);
    }
    handler.sendEmptyMessageDelayed(message, delay);
  }

  /**
   * Holds the activity weakly so queued delayed messages do not keep a closed page reachable.
   * Messages are dropped once the activity is gone or finishing.
   */
  private static class UiHandler extends Handler {

    private WeakReference<NewsHomeActivity> activityRef = null;

    public UiHandler(NewsHomeActivity activity) {
      super();
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      NewsHomeActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }

      switch (msg.what) {
        // Redraws the playing icons and re-posts itself every 128 ms. Senders check hasMessages or
        // use sendDelayedMessage, so only one loop runs.
        case 1000:
          activity.playList.refreshPlayingIcons();
          sendEmptyMessageDelayed(1000, 128L);
          break;
        // Refreshes the play list for the focused topic. Cached data is drawn unless it is already
        // on screen. Without a cache entry, the player's own list is reused when the focused topic
        // is the player's topic; otherwise page 1 with 60 items is downloaded. buildFilterUrl
        // makes the key match what onSpecialDataResult stores.
        case 1001:
          Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST");
          String url = activity.buildFilterUrl(
              activity.specialListAdapter.getItemUrl(activity.selectedSpecialIndex));
          if (url == null) {
            return;
          }
          SpecialData data = activity.dataCache.get(url);
          if (data == null) {
            Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, no data");
            // Download unless the focused topic is exactly the player's topic and the player has
            // data.
            if (TextUtils.isEmpty(url) || !url.equals(activity.showingUrl)
                || activity.showingData == null) {
              Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, no data, download");
              url = MediaConstant.withPageParams(url, 1, 60);
              SpecialDataLoadObserver observer = new SpecialDataLoadObserver(activity, url,
                  activity.selectedSpecialIndex);
              if (activity.jsonLoader.isLoading()) {
                activity.jsonLoader.cancel();
              }
              activity.jsonLoader.setObserver(observer);
              activity.jsonLoader.loadUrl(url);
            } else if (url.equals(activity.playingUrl)) {
              Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
            } else {
              // The player's list is drawn again. Scroll and focus go to the playing item, or to
              // row 0 when nothing has played yet.
              Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
              activity.playingData = activity.showingData;
              activity.playingUrl = url;
              activity.playListAdapter.setPlayingName(url);
              activity.playListAdapter.setData(activity.playingData.getItems(),
                  activity.specialListAdapter.getItemName(activity.selectedSpecialIndex),
                  activity.globalChannelAdapter.getTabName(activity.selectedTabIndex),
                  activity.blockId,
                  activity.specialListAdapter.getItemUrl(activity.selectedSpecialIndex));
              activity.playListAdapter.setWideLayout(activity.showPics);
              int scrollPos = activity.playingItemIndex;
              if (scrollPos < 0) {
                scrollPos = 0;
              }
              activity.playListAdapter.notifyDataSetChanged();
              activity.playList.scrollToPosition(scrollPos);
              activity.playList.selectChildAt(scrollPos);
            }
          } else {
            // Skips redrawing when this cached list is already the one on screen.
            if (TextUtils.isEmpty(url) || url.equals(activity.playingUrl)) {
              Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, do nothing");
            } else {
              Log.i("NewsHomeActivity", "MSG_REFRESH_PLAYING_LIST, refresh playing list");
              activity.playingData = data;
              activity.playingUrl = url;
              activity.playListAdapter.setPlayingName(url);
              // When the cached list is also the player's list, focus returns to the playing row.
              // Otherwise the list is redrawn without moving focus.
              if (url.equals(activity.showingUrl)) {
                activity.playListAdapter.setData(data.getItems(),
                    activity.specialListAdapter.getItemName(activity.selectedSpecialIndex),
                    activity.globalChannelAdapter.getTabName(activity.selectedTabIndex),
                    activity.blockId,
                    activity.specialListAdapter.getItemUrl(activity.selectedSpecialIndex));
                activity.playListAdapter.notifyDataSetChanged();
                int scrollPos = activity.playingItemIndex;
                if (scrollPos < 0) {
                  scrollPos = 0;
                }
                activity.playList.scrollToPosition(scrollPos);
                activity.playList.selectChildAt(scrollPos);
              } else {
                activity.playListAdapter.setData(data.getItems(),
                    activity.specialListAdapter.getItemName(activity.selectedSpecialIndex),
                    activity.globalChannelAdapter.getTabName(activity.selectedTabIndex),
                    activity.blockId,
                    activity.specialListAdapter.getItemUrl(activity.selectedSpecialIndex));
                activity.playListAdapter.notifyDataSetChanged();
              }
            }
          }
          break;
        // Rebuilds the topic column for the selected tab. The tab carrying the page's own block id
        // reuses newsTabData from the intent feed and honours default_tabid. Any other tab uses
        // the items carried by the channel data and starts at its first topic.
        case 1002:
          Log.i("NewsHomeActivity", "MSG_REFRESH_SPECIAL_LIST");
          int position = activity.selectedTabIndex;
          if (activity.newsTabs != null && position < activity.newsTabs.size()) {
            NewsTabBean.NewsTabData newsTabData = activity.newsTabs.get(position);
            activity.showCommodity(newsTabData.getBlock_id());
            if (TextUtils.equals(activity.blockId, newsTabData.getBlock_id())) {
              activity.refreshSpecialList(activity.newsTabData, true);
            } else {
              activity.refreshSpecialList(newsTabData, false);
            }
          }
          break;
        case 1101:
          activity.showFloatingWindow();
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  }

  /**
   * Shared by tab switches. It binds the tab's topics, picks the default topic row and marks it.
   * After layout it resets the focused index to 0 and schedules a play list refresh 100 ms later.
   * A null tab does nothing.
   */
  private void refreshSpecialList(NewsTabBean.NewsTabData data, boolean refreshUi) {
    Log.i("NewsHomeActivity", "refreshSpecialList");
    if (data == null) {
      return;
    }
    List<NewsTabBean.NewsTabData.NewsTabItem> tabList = data.getItems();
    // A server value of 0 for is_not_show_pic means thumbnails are shown, which switches the play
    // list to its wide layout.
    showPics = data.getIs_not_show_pic() == 0;
    specialListAdapter.setItems(tabList);
    specialList.setAdapter(specialListAdapter);
    if (refreshUi) {
      // Only the intent's own tab looks for default_tabid; if no topic matches, the previous
      // defaultTabIndex stays. Other tabs always start at 0.
      if (!TextUtils.isEmpty(defaultTabId)) {
        for (int i = 0; i < tabList.size(); i++) {
          if (defaultTabId.equals(tabList.get(i).getContent_id())) {
            defaultTabIndex = i;
            break;
          }
        }
      }
    } else {
      defaultTabIndex = 0;
    }
    Log.i("NewsHomeActivity", "refreshSpecialList, mDefaultTabIndex:" + defaultTabIndex);
    playingSpecialIndex = defaultTabIndex;
    specialListAdapter.setSelectedPosition(playingSpecialIndex);
    specialList.scrollToPosition(playingSpecialIndex);
    specialList.post(new Runnable() {
      @Override
      public void run() {
        selectedSpecialIndex = 0;
        sendDelayedMessage(1001, 100L);
      }
    });
    if (AppConfig.testMode) {
      selectedSpecialIndex = playingSpecialIndex;
      sendDelayedMessage(1001, 300L);
    }
    loadState = 2;
  }

  /**
   * Runs on the UI thread, called by NewsTabLoadObserver with the parsed feed or null. On success
   * it keeps newsTabData, which message 1002 reuses for the original tab, applies the background,
   * and marks and focuses the default topic. Null dismisses the overlay and shows the reload view
   * with loadState 1.
   */
  public void onSpecialListResult(NewsTabBean newsTabBean) {
    Log.i("NewsHomeActivity", "downloadSpecialListResult");
    if (newsTabBean != null) {
      newsTabData = newsTabBean.getData();
      if (AppConfig.testMode) {
        newsTabData.getItems().get(0).setSelected(true);
      }
      // The background is applied as soon as the feed arrives, before any topic list loads.
      bgImageUrl = newsTabData.getBg_img();
      applyBackground();
      List<NewsTabBean.NewsTabData.NewsTabItem> tabList = newsTabData.getItems();
      showPics = newsTabData.getIs_not_show_pic() == 0;
      specialListAdapter.setItems(tabList);
      specialList.setAdapter(specialListAdapter);
      if (!TextUtils.isEmpty(defaultTabId)) {
        for (int i = 0; i < tabList.size(); i++) {
          if (defaultTabId.equals(tabList.get(i).getContent_id())) {
            defaultTabIndex = i;
            break;
          }
        }
      }
      Log.i("NewsHomeActivity", "downloadSpecialListResult, mDefaultTabIndex:" + defaultTabIndex);
      playingSpecialIndex = defaultTabIndex;
      // defaultTabIndex must be inside the topic list here. It is 0 unless default_tabid matched a
      // topic above.
      ClickReportInfo.getInstance().setLevel1(tabList.get(playingSpecialIndex).getName());
      specialListAdapter.setSelectedPosition(playingSpecialIndex);
      specialList.scrollToPosition(playingSpecialIndex);
      // findViewByPosition returns null until the list has laid out the new adapter, so the focus
      // request runs in a post after layout.
      specialList.post(new Runnable() {
        @Override
        public void run() {
          View view = specialListLayoutManager.findViewByPosition(playingSpecialIndex);
          if (view != null) {
            view.requestFocus();
          }
        }
      });
      if (AppConfig.testMode) {
        selectedSpecialIndex = playingSpecialIndex;
        sendDelayedMessage(1001, 300L);
      }
      loadState = 2;
    } else {
      LoadingBar.getInstance().dismiss();
      loadState = 1;
      showLoadError();
    }
  }

  /**
   * With a server image, the window first gets a flat colour, then requests a screen-sized image,
   * scaled by ImageLoader.imageScale on high-resolution devices. For example, 1920x1080 with a
   * scale of 1.5 requests 2880x1620. Without an image, the default background drawable is used.
   */
  private void applyBackground() {
    if (!TextUtils.isEmpty(bgImageUrl)) {
      getWindow()
          .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
      int width = GlobalApplication.screenWidth;
      int height = GlobalApplication.screenHeight;
      if (CustomizeConfig.isHighResolution()) {
        bgImageUrl = ImageLoader
            .appendSizeParams(bgImageUrl, (int) (width * ImageLoader.imageScale),
                (int) (height * ImageLoader.imageScale));
      } else {
        bgImageUrl = ImageLoader.appendSizeParams(bgImageUrl, width, height);
      }
      ImageLoader.loadBackgroundImage(this, getWindow(), bgImageUrl);
    } else {
      getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
    }
  }

  /**
   * Removes already watched items from a downloaded page in place and returns the same list, but
   * always lets at least 10 items, or the whole page if smaller, survive. Example: 30 items with
   * 25 watched leave 5 unwatched; 5 random watched ids are dropped from the removal list, so 20
   * items are removed and 10 remain.
   */
  private List<MediaExtend> filterWatched(List<MediaExtend> list) {
    if (list != null) {
      List<String> watchedList = DbManager.getInstance().getPlayedMediaIds(blockId,
          Md5Util.md5Salted(specialListAdapter.getItemUrl(selectedSpecialIndex), -1), list);
      int tempLen;
      // Nothing watched: the list is returned untouched.
      if (watchedList.size() > 0) {
        int unwatchedLen = list.size() - watchedList.size();
        if (unwatchedLen < 10) {
          tempLen = 10 - unwatchedLen;
          for (int i = 0; i < tempLen; i++) {
            if (watchedList.size() <= 0) {
              break;
            }
            int index = random.nextInt(watchedList.size());
            watchedList.remove(index);
          }
        }
        // Every item whose media id is still in the removal list is dropped. The inner break stops
        // at the first match per item.
        Iterator<MediaExtend> iterator = list.iterator();
        while (iterator.hasNext()) {
          MediaExtend mediaExtend = iterator.next();
          for (String id : watchedList) {
            if (mediaExtend.getMedia_id().equals(id)) {
              iterator.remove();
              break;
            }
          }
        }
      }
    }
    return list;
  }

  /**
   * Appends filter_times to a topic URL with ? or & as needed. A cached filterTimes value is
   * reused as is. Otherwise stored timestamps for this block and topic are condensed once. With no
   * stored timestamps, the URL comes back unchanged and the next call queries again. A null URL
   * returns null.
   */
  private String buildFilterUrl(String mergerUlr) {
    Log.d("NewsHomeActivity", "mergerUlr: " + mergerUlr);
    if (mergerUlr != null) {
      if (!TextUtils.isEmpty(filterTimes)) {
        StringBuilder builder = new StringBuilder();
        builder.append(mergerUlr);
        if (mergerUlr.contains("?")) {
          builder.append("&filter_times=");
        } else {
          builder.append("?filter_times=");
        }
        builder.append(filterTimes);
        mergerUlr = builder.toString();
      } else {
        List<Integer> cacheList = DbManager.getInstance().getPlayedTimes(blockId,
            Md5Util.md5Salted(specialListAdapter.getItemUrl(selectedSpecialIndex), -1));
        if (cacheList.size() != 0) {
          // Boundaries are taken first at gaps over 172800 s. If that gives more than 10 values,
          // the larger 345600 s threshold is used, which keeps no more boundaries than the first
          // pass.
          List<Integer> resultList = selectTimestamps(cacheList, 172800);
          if (resultList.size() > 10) {
            resultList = selectTimestamps(cacheList, 345600);
          }
          StringBuilder builder = new StringBuilder();
          // At most 10 values, and always an even count, so the list stays made of pairs. For
          // example, 7 values keep the first 6.
          int length = resultList.size() > 10 ? 10 : resultList.size();
          // 只取偶数个时间戳
          if (length % 2 != 0) {
            length--;
          }
          for (int i = 0; i < length; i++) {
            builder.append(resultList.get(i));
            if (i != length - 1) {
              builder.append(",");
            }
          }
          // The comma list is percent-encoded with the platform default charset, so "5,3" becomes
          // "5%2C3" in the URL.
          filterTimes = URLEncoder.encode(builder.toString());
          Log.d("NewsHomeActivity", "mergerUlr, mTimeContent:" + filterTimes);
          builder = new StringBuilder();
          builder.append(mergerUlr);
          if (mergerUlr.contains("?")) {
            builder.append("&filter_times=");
          } else {
            builder.append("?filter_times=");
          }
          builder.append(filterTimes);
          mergerUlr = builder.toString();
        }
      }
    }
    return mergerUlr;
  }

  /**
   * Expects timestamps newest first. It keeps the first and last values plus both ends of every
   * gap larger than seconds, giving start-end pairs of continuous runs. Example: [1000000, 990000,
   * 600000, 590000] with 172800 gives [1000000, 990000, 600000, 590000], because only the 390000
   * gap qualifies. A single value [5] gives [5, 5], and an empty list throws.
   */
  private List<Integer> selectTimestamps(List<Integer> timeList, int seconds) {
    List<Integer> resultList = new ArrayList<>();
    resultList.add(timeList.get(0));
    for (int i = 1; i < timeList.size(); i++) {
      int before = timeList.get(i - 1);
      int back = timeList.get(i);
      if (before - back > seconds) {
        resultList.add(timeList.get(i - 1));
        resultList.add(timeList.get(i));
      }
    }
    resultList.add(timeList.get(timeList.size() - 1));
    return resultList;
  }

  /**
   * Receives every topic download, with data null on failure. A start-up load of the default topic
   * either fills both lists and starts playback, or moves to the next topic. Later pages are
   * merged with what is already held and cached. The screen list and player list are updated when
   * the URL is theirs, and any pending play-next or play-first is finished.
   */
  private void onSpecialDataResult(final String url, SpecialData data) {
    if (isFinishing()) {
      return;
    }

    // Clears the duplicate-request guard so downloadNextPage may ask for this page again.
    if (data == null && !TextUtils.isEmpty(url) && url.equals(downloadingUrl)) {
      downloadingUrl = "";
    }

    final String urlNoPage = MediaConstant.removePageParams(url);
    // Ads fetched for this topic's row are added to adItems. The whole accumulated list goes to
    // insertAdItems with the page number, so placement can depend on which page this is.
    if (data != null && needFeedAd) {
      //插入feed下发广告
      int position = MediaConstant.parsePageNumber(url);
      int index = specialListAdapter.findPosition(urlNoPage);
      addAdItems(AdLoader.downloadFeedAd(specialUrlId, "" + index, null));
      if (adItems != null && adItems.size() > 0) {
        data.setItems(PlayUtil.insertAds(data.getItems(), adItems, position));
      }
    }
    // The default topic's filtered URL identifies the start-up load; it matches only while
    // firstLoad is true.
    String defaultUrl = buildFilterUrl(specialListAdapter.getItemUrl(defaultTabIndex));
    Log.i("NewsHomeActivity",
        "downloadSpecialDataResult, urlNoPg:" + urlNoPage + ", defaultUrl:" + defaultUrl);
    if (firstLoad && urlNoPage.equals(defaultUrl)) {
      LoadingBar.getInstance().dismiss();
      // The default topic failed to load. The next topic becomes the default and is selected, so
      // the start-up load is retried there.
      if (data == null) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            defaultTabIndex = defaultTabIndex + 1;
            playingSpecialIndex = defaultTabIndex;
            specialListAdapter.setSelectedPosition(playingSpecialIndex);
            specialList.selectNext();
          }
        });
      } else {
        // Start-up success: the page becomes both the screen list and the player list.
        // defaultItemIndex points at the media_id extra when one matches, else 0, and playback
        // starts there.
        firstLoad = false;

        dataCache.put(urlNoPage, data);
        showingData = data;
        showingUrl = urlNoPage;
        playingData = showingData;
        playingUrl = showingUrl;

        playListAdapter.setWideLayout(showPics);
        playListAdapter.setData(data.getItems(),
            specialListAdapter.getItemName(selectedSpecialIndex),
            globalChannelAdapter.getTabName(selectedTabIndex), blockId,
            specialListAdapter.getItemUrl(selectedSpecialIndex));
        // Searches only this first page, so a media_id outside it leaves the default index
        // unchanged.
        if (!TextUtils.isEmpty(mediaId)) {
          for (int i = 0; i < data.getItems().length; i++) {
            if (mediaId.equals(data.getItems()[i].getMedia_id())) {
              defaultItemIndex = i;
              break;
            }
          }
        }
        playingItemIndex = defaultItemIndex;

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!AppConfig.testMode && newsTabs != null && isNavigationAllowed()) {
              navigationArrow.setVisibility(View.VISIBLE);
            }
            playListAdapter.notifyDataSetChanged();
            playList.scrollToPosition(defaultItemIndex);
            Log.e("NewsHomeActivity", "==initPlayList 播放列表请求焦点==");
            playList.requestFocus();
            playListAdapter.setPlayingName(urlNoPage);
            playListAdapter.setPlayingTitle(urlNoPage);
            startPlayback();
            sendDelayedMessage(1000, 128L);
            floationFixFocusView.setVisibility(View.VISIBLE);
            // Devices set to auto full screen, or without preview playback, go full screen
            // immediately.
            if (CustomizeConfig.isAutoPlayFullScreen() || !CustomizeConfig.isPlayerPreview()) {
              setBottomShadowVisible(true);
              playerContainer.fullScreen(0, 0);
            }
          }
        });
        hideNoData();
      }
    } else {
      // A failed later page still finishes a pending play-next or play-first by calling playNext
      // on the player's current list.
      if (data == null) {
        failCount++;
        if (pendingPlayNext && urlNoPage.equals(showingUrl)) {
          pendingPlayNext = false;
          if (playerContainer != null) {
            playerContainer.playNext();
          }
        } else if (pendingPlayFirst && urlNoPage.equals(showingUrl)) {
          pendingPlayFirst = false;
          if (playerContainer != null) {
            playerContainer.playNext();
          }
        }
      } else {
        MediaExtend[] dataArray;
        int length1;
        int length2;
        // A later page of the player's own list is appended to showingData in place, so the player
        // and the screen can share the grown array. pendingPlayFirst skips this because the player
        // is switching to this topic from scratch.
        if (urlNoPage.equals(showingUrl) && showingData != null && !pendingPlayFirst) {
          MediaExtend[] itemArray1 = showingData.getItems();
          length1 = itemArray1.length;
          MediaExtend[] itemArray2 = data.getItems();
          length2 = itemArray2.length;
          dataArray = new MediaExtend[length1 + length2];
          System.arraycopy(itemArray1, 0, dataArray, 0, length1);
          System.arraycopy(itemArray2, 0, dataArray, length1, length2);
          showingData.setItems(dataArray);
          showingData.setTotalnum(data.getTotalnum());
        } else {
          // Otherwise the page is appended to any cached pages. Without a cache entry, it stands
          // alone with both lengths 0, so the screen falls back to a full refresh.
          SpecialData addedData = dataCache.get(urlNoPage);
          if (addedData == null) {
            dataArray = data.getItems();
            length1 = 0;
            length2 = 0;
          } else {
            MediaExtend[] itemArray1 = addedData.getItems();
            length1 = itemArray1.length;
            MediaExtend[] itemArray2 = data.getItems();
            length2 = itemArray2.length;
            dataArray = new MediaExtend[length1 + length2];
            System.arraycopy(itemArray1, 0, dataArray, 0, length1);
            System.arraycopy(itemArray2, 0, dataArray, length1, length2);
          }
        }
        // The merged list takes its total from the newest page, which downloadNextPage later
        // compares with loadedCounts.
        SpecialData mergedData = new SpecialData();
        mergedData.setItems(dataArray);
        mergedData.setTotalnum(data.getTotalnum());

        dataCache.put(urlNoPage, mergedData);

        // Updates are skipped until the topic column has a selected row.
        if (specialList != null && specialList.getSelectedView() != null) {
          if (isShowingUrl(urlNoPage)) {
            playingData = mergedData;
            playingUrl = urlNoPage;

            playListAdapter.setData(playingData.getItems(),
                specialListAdapter.getItemName(selectedSpecialIndex),
                globalChannelAdapter.getTabName(selectedTabIndex),
                blockId, specialListAdapter.getItemUrl(selectedSpecialIndex));
            playListAdapter.setWideLayout(showPics);
            Log.i("NewsHomeActivity", "downloadSpecialDataResult refresh List, url:" + urlNoPage);
            // Keeps focus on the same row after the append. When it sat on the last old row, it
            // moves to the first new one. Example: 60 old rows with focus on 59 gives 60.
            scrollPosition = 0;
            if (length1 > 0 && !pendingPlayFirst) {
              View view = playList.getSelectedView();
              if (view != null) {
                scrollPosition = playList.getChildAdapterPosition(view);
              }
              if (scrollPosition == length1 - 1) {
                scrollPosition++;
              }
            }
            final int insertStart = length1;
            final int insertCount = length2;
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Page 1 redraws everything and scrolls to the top. Later pages only announce the
                // inserted range; for example, page 3 after 120 rows inserts 60 at 120.
                if (MediaConstant.parsePageNumber(url) == 1) {
                  playListAdapter.notifyDataSetChanged();
                  playList.scrollToPosition(0);
                } else {
                  playListAdapter.notifyItemRangeInserted(insertStart, insertCount);
                }
                playListAdapter.setPlayingName(urlNoPage);
                if (playList.hasFocus()) {
                  playList.postDelayed(new Runnable() {
                    @Override public void run() {
                      playList.selectChildAt(scrollPosition);
                    }
                  }, 200L);
                }
              }
            });
          }

          // The player's list is replaced with the merged one, then a queued play-next or
          // play-first is carried out on it.
          if (urlNoPage.equals(showingUrl)) {
            if (pendingPlayFirst) {
              showingData = mergedData;
            }
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (playerContainer != null && showingData != null) {
                  if (pendingPlayFirst) {
                  }
                  playerContainer.initPlayList(new MediaList(showingData.getItems()));
                  if (pendingPlayNext) {
                    pendingPlayNext = false;
                    playerContainer.playNext();
                  }
                  if (pendingPlayFirst) {
                    pendingPlayFirst = false;
                    playerContainer.playIndex(0);
                  }
                }
              }
            });
          }
        } else {
          Log.i("NewsHomeActivity", "downloadSpecialDataResult, mSpecialList has not inited");
        }
      }
    }
  }

  /**
   * True when the URL is the filtered URL of the focused topic, meaning the play list on screen
   * should show it. It is false when nothing is focused.
   */
  private boolean isShowingUrl(String url) {
    if (url == null || selectedSpecialIndex == -1) {
      return false;
    }
    return url.equals(buildFilterUrl(specialListAdapter.getItemUrl(selectedSpecialIndex)));
  }

  /**
   * Restarts playback on return unless the last item lacked authority or no list is held. onStop
   * cleared playingStarted, so startPlayback reloads the list.
   */
  @Override protected void onStart() {
    super.onStart();
    Log.i("NewsHomeActivity", "onStart");
    if (!noAuthority && showingData != null && showingData.getItems() != null && showingData
        .getItems().length > 0) {
      startPlayback();
    }
  }

  /**
   * Resumes the player after the page was in the background unless the user had paused it, and
   * restarts home-face swaps.
   */
  @Override
  protected void onResume() {
    super.onResume();
    Log.v("NewsHomeActivity", "onResume");
    ClickReportInfo.getInstance().setVideoClass(tabName);
    ClickReportInfo.getInstance().setPlayType("3");
    if (isActivityBg && !isPaused()) {
      playerContainer.start();
      scheduleHomeLayoutSwitch();
    }
    isActivityBg = false;

    if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
      sceneManager.a(this);
    }
  }

  /**
   * Pauses playback and stops the home-face swaps while the page is not in front.
   */
  @Override
  protected void onPause() {
    Log.v("NewsHomeActivity", "onPause");
    super.onPause();
    isActivityBg = true;
    playerContainer.pause();

    if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
      sceneManager.a();
    }
    if (handler != null) {
      handler.removeCallbacks(homeLayRunnable);
    }
  }

  /**
   * Stops the player and clears playingStarted, so the next onStart or click starts playback from
   * scratch.
   */
  @Override protected void onStop() {
    super.onStop();
    Log.i("NewsHomeActivity", "onStop");
    stopPlayback();
  }

  /**
   * In the customised mode, a page opened with a back parameter starts the external service named
   * in the intent and passes that parameter.
   */
  @Override
  protected void onDestroy() {
    Log.v("NewsHomeActivity", "onDestroy " + this);
    if (CustomizeConfig.isJsyxMode()) {
      if (mJsyxYh && !TextUtils.isEmpty(mJsyxYhBackParam)) {
        Intent mIntent = new Intent();
        mIntent.setPackage("com.xormedia.beenontv");
        mIntent.setClassName("com.xormedia.beenontv", "com.xormedia.beenontv.UIService");
        mIntent.putExtra("param", mJsyxYhBackParam);
        startService(mIntent);
      }
    }
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Stops playback before the default back handling, and finishes explicitly if that handling did
   * not.
   */
  @Override
  public void onBackPressed() {
    Log.i("NewsHomeActivity", "onBackPress");
    stopPlayback();
    super.onBackPressed();
    if (!isFinishing()) {
      finish();
    }
  }

  /**
   * Called when an item ends. If the player's list has more pages, it sets pendingPlayNext and
   * requests the next page. If every page is loaded, it moves to the next topic, wrapping to the
   * first, and plays it from the start using the screen list, the cache or a download. It returns
   * false after 3 failures or with at most one topic, and onPlayEnd then replays the item.
   */
  private boolean playNextOrLoadMore() {
    boolean result = false;
    if (failCount >= 3) {
      return result;
    }
    int totalNum = showingData.getTotalnum();
    int itemNum = loadedCounts.get(showingUrl) == null ? 0 : loadedCounts.get(showingUrl);
    Log.i("NewsHomeActivity", "canLoadMoreContent, totalNum:" + totalNum + ", itemNum:" + itemNum);
    if (totalNum <= itemNum) {
      int specialListLen = specialListAdapter == null ? 0 : specialListAdapter.getItemCount();
      if (specialListLen <= 1) {
        Log.i("NewsHomeActivity", "canLoadMoreContent, specialListLen <= 1");
        return result;
      }
      specialListLen--;
      int nextIndex = 0;
      // Next topic with wrap. For example, with 5 topics, playing index 2 gives 3, and index 4
      // gives 0.
      if (playingSpecialIndex < specialListLen) {
        nextIndex = playingSpecialIndex + 1;
      }
      Log.i("NewsHomeActivity",
          "canLoadMoreContent, mPlayingSpecialIndex:" + playingSpecialIndex + ", nextIndex:"
              + nextIndex);
      // When the user is looking at the playing topic, the column's focus follows playback. At the
      // last row the column resets to the top and reloads the play list.
      if (playingSpecialIndex == selectedSpecialIndex) {
        final int target = nextIndex;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (selectedSpecialIndex < specialListAdapter.getItemCount() - 1) {
              Log.i("NewsHomeActivity", "canLoadMoreContent, mSpecialList.setNextItemFocus");
              specialListAdapter.setSelectedPosition(target);
              specialList.selectNext();
              specialList.selectChildAt(target);
              selectedSpecialIndex = target;
            } else {
              Log.i("NewsHomeActivity", "canLoadMoreContent, mSpecialList.resetListview");
              specialListAdapter.setSelectedPosition(0);
              specialList.selectChildAt(0);
              specialList.scrollToPosition(0);
              selectedSpecialIndex = 0;
              sendDelayedMessage(1001, 300L);
            }
          }
        });
      } else {
        specialListAdapter.setSelectedPosition(nextIndex);
        final int index = nextIndex;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            specialList.selectChildAt(index);
          }
        });
      }
      playingSpecialIndex = nextIndex;
      String url = buildFilterUrl(specialListAdapter.getItemUrl(nextIndex));
      // The next topic's list is already on screen, so it is reused for the player.
      if (!TextUtils.isEmpty(playingUrl) && playingUrl.equals(url)) {
        Log.i("NewsHomeActivity", "canLoadMoreContent, toPlaySpecial has showing");
        showingData = playingData;
        showingUrl = playingUrl;
        playListAdapter.setPlayingTitle(specialListAdapter.getItemUrl(playingSpecialIndex));
        playerContainer.initPlayList(new MediaList(showingData.getItems()));
        playingItemIndex = -1;
        playerContainer.playIndex(0);

      } else {
        // The cached list is used when there is one. Without it, pendingPlayFirst makes the first
        // page's result play index 0.
        SpecialData data = dataCache.get(url);
        showingUrl = url;
        if (data != null) {
          Log.i("NewsHomeActivity", "canLoadMoreContent, toPlaySpecial has data");
          showingData = data;
          playListAdapter.setPlayingTitle(specialListAdapter.getItemUrl(playingSpecialIndex));
          playerContainer.initPlayList(new MediaList(showingData.getItems()));
          playingItemIndex = -1;
          playerContainer.playIndex(0);

        } else {
          Log.i("NewsHomeActivity", "canLoadMoreContent, toPlaySpecial has no data");
          playListAdapter.setPlayingTitle(specialListAdapter.getItemUrl(playingSpecialIndex));
          playingItemIndex = -1;
          pendingPlayFirst = true;

          url = MediaConstant.withPageParams(url, 1, 60);
          specialDataLoadObserver = new SpecialDataLoadObserver(this, url, nextIndex);
          if (jsonLoader.isLoading()) {
            jsonLoader.cancel();
          }

          jsonLoader.setObserver(specialDataLoadObserver);
          jsonLoader.loadUrl(url);
        }
      }
      result = true;
    } else {
      // More pages remain for the player's list. The result appends them and then plays the next
      // item.
      pendingPlayNext = true;
      downloadNextPage(true);
      result = true;
    }
    return result;
  }

  /**
   * Requests the next page of either the player's list (true) or the list on screen (false). It
   * returns true only when a request was started. It stops after 3 failures, without data or URL,
   * when every item is loaded, or when that exact page is already being downloaded.
   */
  public boolean downloadNextPage(boolean playingNext) {
    Log.i("NewsHomeActivity", "downloadNextPageData, isPlayingNextPage:" + playingNext);
    boolean result = false;
    if (failCount >= 3) {
      return result;
    }

    int total = 0;
    String url = "";
    if (playingNext) {
      if (showingData == null) {
        return result;
      }
      url = showingUrl;
      total = showingData.getTotalnum();
    } else {
      if (playingData == null) {
        return result;
      }
      url = playingUrl;
      total = playingData.getTotalnum();
    }
    if (TextUtils.isEmpty(url)) {
      return result;
    }

    int itemNum = loadedCounts.get(url) == null ? 0 : loadedCounts.get(url);
    Log.i("NewsHomeActivity", "downloadNextPageData, total:" + total + ", itemNum:" + itemNum);
    if (total > itemNum) {
      // The page number comes from the items already counted, with 60 per page and rounding up,
      // plus one. For example, 60 items gives page 2, and 75 gives 3.
      int pageNum = itemNum / 60;
      if (itemNum % 60 != 0) {
        pageNum++;
      }
      pageNum++;
      url = MediaConstant.withPageParams(url, pageNum, 60);
      if (url.equals(downloadingUrl)) {
        Log.i("NewsHomeActivity", "downloadNextPageData, same url. downloadingUrl:" + downloadingUrl);
      } else {
        Log.i("NewsHomeActivity", "downloadNextPageData, mUrl:" + url);
        SpecialDataLoadObserver observer = new SpecialDataLoadObserver(this, url,
            playingNext ? playingSpecialIndex : selectedSpecialIndex);
        if (jsonLoader.isLoading()) {
          jsonLoader.cancel();
        }

        jsonLoader.setObserver(observer);
        jsonLoader.loadUrl(url);
        result = true;
      }
    }
    return result;
  }

  /**
   * Runs once per start. It gives the player a fresh copy of the showingData items through
   * specialMediaData and plays playingItemIndex. Later calls do nothing until stopPlayback clears
   * the flag.
   */
  private void startPlayback() {
    Log.i("NewsHomeActivity", "startToPlay");
    if (playingStarted) {
      Log.i("NewsHomeActivity", "startToPlay, isPipPlaying, do nothing");
    } else {
      playingStarted = true;
      playerContainer.setVisibility(View.VISIBLE);
      specialMediaData = new SpecialMediaData();
      if (showingData != null) {
        specialMediaData.setItems(showingData.getItems());
      } else {
        specialMediaData.setItems(null);
      }
      playerContainer.initPlayList(new MediaList(specialMediaData.getItems()));
      playerContainer.playIndex(playingItemIndex);

    }
  }

  /**
   * Pairs with startPlayback: clearing the flag lets the next start reload the list.
   */
  private void stopPlayback() {
    Log.i("NewsHomeActivity", "stopPlayback");
    playingStarted = false;
    playerContainer.stopPlayback();
  }

  /**
   * Cancelling the loading overlay closes the page.
   */
  @Override
  public void onCancelListener() {
    finish();
  }

  /**
   * A load that runs past the overlay's timeout is cancelled, and the reload view is shown.
   */
  @Override
  public void onTimeoutListener() {
    if (jsonLoader != null && jsonLoader.isLoading()) {
      jsonLoader.cancel();
    }
    showLoadError();
  }

  /**
   * 显示重新加载页面
   */
  private void showLoadError() {
    // The ViewStub is inflated only on the first error; later errors only make it visible again.
    // Reload asks for the tab feed again while loadState is 1, and otherwise for the default
    // topic's URL with the last topic observer.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (noDataView == null) {
          noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
          reloadView = (TextView) noDataView.findViewById(R.id.reload);
          reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Log.d("NewsHomeActivity", "reload data");
              if (loadState == 1) {
                LoadingBar.getInstance().show(NewsHomeActivity.this, true,
                    NewsHomeActivity.this);
                if (jsonLoader.isLoading()) {
                  jsonLoader.cancel();
                }
                jsonLoader.setObserver(newsTabLoadObserver);
                jsonLoader.loadUrl(specialUrl);
              } else {
                LoadingBar.getInstance().show(NewsHomeActivity.this, true, NewsHomeActivity.this);
                String url = MediaConstant.withPageParams(
                    buildFilterUrl(specialListAdapter.getItemUrl(defaultTabIndex)), 1, 60);
                specialDataLoadObserver = new SpecialDataLoadObserver(NewsHomeActivity.this, url,
                    defaultTabIndex);
                if (jsonLoader.isLoading()) {
                  jsonLoader.cancel();
                }
                jsonLoader.setObserver(specialDataLoadObserver);
                jsonLoader.loadUrl(url);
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
   * Does nothing when no error view was ever inflated.
   */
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
   * Called as each item starts loading. It marks the playing row, moves list focus with playback,
   * records the index, and shows the title and anchor row. It also stores the item for hook
   * replay. It indexes showingData, which holds the player's list, with the player's index.
   */
  @Override
  public void onLoadStart(PlayInfo info) {
    int playIndex = playerContainer.getPlayIndex();
    Log.i("NewsHomeActivity", "onLoadStart, currentPlayIndex:" + playIndex + ", mediaId:"
        + playerContainer.getPlayInfo().getMediaId());
    String itemMediaId = showingData.getItems()[playIndex].getMedia_id();
    playListAdapter.setSelectedMediaId(itemMediaId);
    int focusIndex = -1;
    View selectedView = playList.getSelectedView();
    if (selectedView != null) {
      focusIndex = playList.getChildAdapterPosition(selectedView);
    }
    // Focus follows playback only while the screen shows the player's list.
    if (!TextUtils.isEmpty(showingUrl) && showingUrl.equals(playingUrl)) {
      Log.i("NewsHomeActivity",
          "playIndexItem, relative_index:" + playIndex + ", plaingIndex:" + playingItemIndex
              + ", mPlayingList.getCurFocusIndex():" + focusIndex);
      // If focus sat on the previous item and playback advanced by one, focus moves down one row.
      // If the last item wrapped to 0 with focus on it, the list scrolls to the top. Example:
      // playing 4 with focus on 4, then index 5 starts, and focus moves to 5.
      if (playIndex == playingItemIndex + 1 && playingItemIndex == focusIndex) {
        Log.i("NewsHomeActivity", "playIndexItem, ListView setNextItemFocus");
        playList.selectNext();
      } else if (playIndex == 0 && playingItemIndex == focusIndex
          && playingItemIndex == showingData.getItems().length - 1) {
        Log.i("NewsHomeActivity", "playIndexItem, ListView resetListview");
        playList.scrollToPosition(0);
      }
    }
    setPaused(false);
    playList.selectChildAt(playIndex);
    playingItemIndex = playIndex;
    playingItemTitle.setVisibility(View.VISIBLE);
    playingItemTitle.setText(showingData.getItems()[playIndex].getName());
    updateAnchorInfo();
    hookPlayed = false;
    pendingHookExtend = showingData.getItems()[playIndex];
    pendingHookIndex = playIndex;
    onPlayerToPlayHook(pendingHookExtend, pendingHookIndex);
    currentMediaId = playerContainer.getPlayInfo().getMediaId();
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
    Log.d("NewsHomeActivity", "onFirstFrame: ");
  }

  /**
   * Keeps a prepared item paused when the page is in the background or the user paused. For non-ad
   * content, mPauseByPeak pauses it too; otherwise an ActionVVDialogEvent is posted.
   */
  @Override
  public void onPrepared(PlayInfo info) {
    Log.i("NewsHomeActivity", "playerOnPrepare");
    ClickReportInfo.getInstance().setLevel1(specialListAdapter.getItemName(playingSpecialIndex));
    if (isActivityBg) {
      Log.i("NewsHomeActivity", "onPrepared, but activity retreated backstage, pause player");
      playerContainer.pause();
    }
    if (isPaused()) {
      playerContainer.pause();
    }
    if (!playerContainer.isAdvertising()) {
      if (mPauseByPeak) {
        setPaused(true);
        playerContainer.pause();
      } else {
        EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
      }
    }
  }

  @Override
  public void onPlaying(PlayInfo info) {
  }

  @Override
  public void onPaused(PlayInfo info) {
  }

  /**
   * In that flavor, when no key was pressed and the visible floating layer carries a forced
   * activity, completion opens the activity and interrupts playback. Otherwise the hook data is
   * cleared and the player continues.
   */
  @Override
  public IPlayerStateListener.CompleteAction onComplete() {
    Log.i("NewsHomeActivity", "playerComplete");
    IPlayerStateListener.CompleteAction action;
    if ("jsyd_orange".equals(AppConfig.flavor) && !userKeyPressed
        && floationFixLayout.getVisibility() == View.VISIBLE
        && floationFixLayout.getTag() != null
        && floationFixLayout.getTag() instanceof ActiviesDataWrapper
        && "1".equals(((ActiviesDataWrapper) floationFixLayout.getTag()).getForce())) {
      doClickFloatFixLayout(floationFixLayout);
      action = IPlayerStateListener.CompleteAction.INTERRUPT;
    } else {
      pendingHookExtend = null;
      pendingHookIndex = -1;
      action = IPlayerStateListener.CompleteAction.CONTINUE;
    }
    return action;
  }

  /**
   * When neither a next page nor a next topic can be played, the current item replays.
   */
  @Override
  public void onPlayEnd(PlayInfo info) {
    Log.d("NewsHomeActivity", "onPlayEnd");
    if (!playNextOrLoadMore()) {
      playerContainer.playIndex(playerContainer.getPlayIndex());
    }
  }

  /**
   * Skipping on error is a configuration choice; without it the player stays on the failed item.
   */
  @Override
  public void onPlayError(PlayInfo info, int code, int what, String msg) {
    Log.i("NewsHomeActivity", "playerError");
    if (PlayConfig.hasPlayErrorsLeft()) {
      playerContainer.playNext();
      pendingHookExtend = null;
      pendingHookIndex = -1;
    }
  }

  @Override
  public void onTrialPlayEnd(PlayInfo info) {
  }

  /**
   * Hides share and sets noAuthority so onStart will not restart playback. It returns false,
   * leaving further handling to the player.
   */
  @Override
  public boolean onNoAuthority(PlayInfo info) {
    Log.i("NewsHomeActivity", "playerNoAuthority");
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
  public void onSwitchClarity(PlayInfo info, boolean hasAuthority, String clarity,
      boolean skipAdvertise) {
  }

  @Override
  public void onSwitchEpisode(PlayInfo info, int oldEpisodeIndex, int newEpisodeIndex,
      Episode episode, boolean noAuthority) {
  }

  /**
   * Window changes refresh the like icon and return focus to the player window.
   */
  @Override
  public void onSwitchWindowMode(PlayInfo info, boolean isFullscreen) {
    Log.i("NewsHomeActivity", "onSwitchWindowMode");
    refreshZanState();
    floationFixFocusView.requestFocus();
  }

  @Override
  public void onPlayerRelease() {
  }

  @Override
  public void onMediaPlayForbid(PlayInfo info) {
  }

  @Override
  public void onEpisodePage(int startPosition, int size) {
  }

  @Override
  public void onEpisodeLoaded() {
  }

  /**
   * Outside full screen, Menu opens the menu page and the key counts as handled. In full screen,
   * every key goes to the base class.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled = true;
    if (playerContainer != null && playerContainer.isFullScreen()) {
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
   * After a payment ends, share and authority are reset and playback is started. It only restarts
   * when onStop had stopped it, because startPlayback ignores an active session.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayEndEvent event) {
    shareLayout.setVisibility((AppConfig.testMode || (CustomizeConfig.isJsyxMode() && mJsyxYh))
        ? View.GONE : View.VISIBLE);
    noAuthority = false;
    startPlayback();
  }

  /**
   * Advances the player and keeps the icon loop, playing flag and share visibility consistent with
   * a row click.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PlayNextEvent event) {
    Log.i("NewsHomeActivity", "play next");
    if (playerContainer != null) {
      playerContainer.playNext();
      if (!handler.hasMessages(1000)) {
        handler.sendEmptyMessageDelayed(1000, 128L);
      }
      playingStarted = true;
      noAuthority = false;
      shareLayout.setVisibility(
          (AppConfig.testMode || (CustomizeConfig.isJsyxMode() && mJsyxYh)) ? View.GONE
              : View.VISIBLE);
    }
  }

  /**
   * zanned is the state before the click. A liked item is removed from the local database, and an
   * unliked one is added under a key chosen by play type, source and the isBestv flag. The toast,
   * the float-up animation for new likes and the field then follow the new state.
   */
  public void toggleZan(boolean zanned) {
    if (zanned) {
      if (playerContainer.getPlayInfo().getPlayType() == 0) {
        HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(),
            playerContainer.getPlayInfo().isBestv() ? "mplay_bestv" : "mplay");
      } else if (playerContainer.getPlayInfo().getPlayType() == 2) {
        HandleDbManager.getInstance().remove(playerContainer.getPlayInfo().getMediaId(),
            "17174".equals(playerContainer.getCurPlayerSource()) ? "vplay_douyu" : "vplay");
      }
    } else if (playerContainer.getPlayInfo().getPlayType() == 0) {
      HandleDbManager.getInstance().addFavorite(playerContainer.getPlayInfo().getMediaId(),
          playerContainer.getPlayInfo().isBestv() ? "mplay_bestv" : "mplay",
          specialMediaData.getName(), specialMediaData.getStill());
    } else if (playerContainer.getPlayInfo().getPlayType() == 2) {
      MediaExtend extend = playerContainer.getPlayInfo().getMediaExtend();
      HandleDbManager.getInstance().addVideo(extend.getMedia_id(),
          "17174".equals(playerContainer.getCurPlayerSource()) ? "vplay_douyu" : "vplay",
          extend.getName(), extend.getAnchor_icon(), extend.getAnchor_name(),
          extend.getAnchor_id(), extend.getStill(), extend.getOriginal_id());
    }
    if (zanned) {
      GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
    } else {
      GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
      playZanAnimation();
    }
    this.zanned = !zanned;
    updateZanView(this.zanned);
  }

  /**
   * Adds an icon to the root layout at the like icon's screen position. Over 500 ms it rises by
   * dimen_250px, fades to 0.4 alpha and doubles in size, then is hidden and removed at the end.
   */
  @SuppressLint("NewApi")
  private void playZanAnimation() {
    final ImageView zanView = new ImageView(this);
    zanView.setLayoutParams(new RelativeLayout.LayoutParams(
        (int) getResources().getDimension(R.dimen.dimen_36px),
        (int) getResources().getDimension(R.dimen.dimen_36px)));
    zanView.setBackgroundResource(R.drawable.icon_focus_zaned);
    rootLayout.addView(zanView);
    int[] location = new int[2];
    zanIcon.getLocationOnScreen(location);
    zanView.setX(location[0]);
    zanView.setY(location[1]);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(zanView, "translationY",
        zanView.getTranslationY(),
        zanView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
    translateAnimator.setDuration(500L);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(zanView, "alpha", 1.0F, 0.4F);
    alphaAnimator.setDuration(500L);
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(zanView, "scaleX", 1.0F, 2.0F);
    scaleXAnimator.setDuration(500L);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(zanView, "scaleY", 1.0F, 2.0F);
    scaleYAnimator.setDuration(500L);
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.play(translateAnimator).with(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        zanView.setVisibility(View.GONE);
        rootLayout.removeView(zanView);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        zanView.setVisibility(View.VISIBLE);
      }
    });
    set.start();
  }

  /**
   * A focused control always shows the focus icon. Without focus, the icon and label reflect the
   * liked state.
   */
  private void updateZanView(boolean zanned) {
    String text;
    if (zanned) {
      text = "" + getResources().getString(R.string.zaned);
      if (zanLayout.hasFocus()) {
        zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
      } else {
        zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
      }
    } else {
      text = "" + getResources().getString(R.string.zan);
      if (zanLayout.hasFocus()) {
        zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
      } else {
        zanIcon.setBackgroundResource(R.drawable.icon_zan);
      }
    }
    zanName.setText(text);
  }

  /**
   * A hook action replays the hook for the item now loading. Nothing happens after completion or a
   * skip has cleared the pending item.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ActionInfo event) {
    if (PresenterFactory.getActivitiesUtilsPresenter().isTabShown(event.getActionType())
        && pendingHookExtend != null && pendingHookIndex != -1) {
      Log.d("NewsHomeActivity", "onEventMainThread: playerToPlayHook");
      hookPlayed = false;
      onPlayerToPlayHook(pendingHookExtend, pendingHookIndex);
    }
  }

  /**
   * Ad-play-complete results go straight to the ad presenter with this page as context.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(IAdPlayCompleteEvent event) {
    Log.d("NewsHomeActivity", "==看广告送橙豆弹窗请求结果==" + event.toString());
    PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, event);
  }

  /**
   * Ads accumulate across pages and are never cleared here, so each insertion sees every ad
   * fetched so far. Null or empty lists are ignored.
   */
  private void addAdItems(List<AdItemBean> list) {
    if (list != null && list.size() != 0) {
      if (adItems == null) {
        adItems = new ArrayList<>();
      }
      adItems.addAll(list);
    }
  }

  /**
   * Reports the first stored ad whose id matches the bound one and stops, so each event sends one
   * report.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdItemBindEvent(AdItemBindEvent event) {
    Log.d("NewsHomeActivity", "==广告曝光==" + event.getAdId());
    if (adItems != null && adItems.size() > 0) {
      for (AdItemBean bean : adItems) {
        if (bean.getAdId() == event.getAdId()) {
          UrlBean.reportAdItemShow(bean, true, false);
          return;
        }
      }
    }
  }

  /**
   * 视频资源正在联网下载回调
   */
  static class SpecialDataLoadObserver implements JsonLoadObserver {
    /**
     * Weak reference lets a slow download finish without keeping a closed page reachable. Every
     * callback returns early once the activity is gone or finishing.
     */
    private WeakReference<NewsHomeActivity> activityRef;

    private String url;
    /**
     * Filled by OnLoadResult and passed on by OnLoadEnd only for SUCCESS. It stays null when
     * parsing or validation fails.
     */
    SpecialData loadedData;
    private boolean topicType;

    public SpecialDataLoadObserver(NewsHomeActivity activity, String url, int specialIndex) {
      this.activityRef = new WeakReference<>(activity);
      this.url = url;
      this.topicType = MediaConstant.isTopicType(
          activity.specialListAdapter.getActionTemplate(specialIndex));
      // The guard is set when the observer is created, before loadUrl, so downloadNextPage sees
      // the request as in progress at once.
      activity.downloadingUrl = url;
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public void OnLoadError(String url) {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
      Log.i("NewsHomeActivity", "OnLoadResult, url:" + url);
      NewsHomeActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return false;
      }
      boolean isSuccess = false;
      String urlNoPage = MediaConstant.removePageParams(url);
      int itemLength = 0;
      // For pages after the first, the running count from loadedCounts is the base that this
      // page's items are added to.
      int length = MediaConstant.parsePageNumber(url);
      if (length > 1) {
        itemLength = activity.loadedCounts.get(urlNoPage);
      }
      // The parser is chosen by the action template of the topic that made the request: topic
      // types use SpecialMediaObject, everything else RetrieveListObject.
      if (topicType) {
        SpecialMediaObject jsonObj;

        try {
          jsonObj = JSON.parseObject(jsonStr, SpecialMediaObject.class);
        } catch (Exception e) {
          e.printStackTrace();
          jsonObj = null;
        }
        // A parse failure, missing items, an empty page or a return code other than "200" all
        // count as failure.
        if (jsonObj == null || jsonObj.getData() == null
            || jsonObj.getData().getItems() == null || jsonObj.getData().getItems().length <= 0
            || !"200".equalsIgnoreCase(jsonObj.getRetCode())) {
          Log.e("NewsHomeActivity", "OnLoadResult object is invalid!");
          return isSuccess;
        }
        // A topic in the "unshelve" state counts as failure even with items.
        if ("unshelve"
            .equalsIgnoreCase(jsonObj.getData().getState())) {
          Log.e("NewsHomeActivity",
              "SpecialDataResultCallback OnLoadResult, state=unshelve :商品已下架");
          return isSuccess;
        }
        // Counts raw items before filtering. For example, 60 loaded plus a second page of 60
        // stores 120, even if filtering later hides some.
        length = itemLength + jsonObj.getData().getItems().length;
        activity.loadedCounts.put(urlNoPage, length);
        List<MediaExtend> mediaExtends = new ArrayList<>();
        for (int i = 0; i < jsonObj.getData().getItems().length; i++) {
          mediaExtends.add(jsonObj.getData().getItems()[i]);
        }
        List<MediaExtend> filterNews = activity.filterWatched(mediaExtends);
        int size = filterNews.size();
        loadedData = new SpecialData();
        loadedData.setItems(filterNews.toArray(new MediaExtend[size]));
        loadedData.setTotalnum(jsonObj.getData().getTotalnum());
      } else {
        RetrieveListObject jsonObj = null;
        try {
          jsonObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The list form checks its return code and data separately, and an empty list also fails.
        if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
          Log.e("NewsHomeActivity", "OnLoadResult jsonObj is invalid!");
          return isSuccess;
        }
        List<MediaExtend> resultData = jsonObj.getData();
        if (resultData == null || resultData.size() <= 0) {
          Log.e("NewsHomeActivity", "OnLoadResult data is invalid!");
          return isSuccess;
        }
        length = itemLength + resultData.size();
        activity.loadedCounts.put(urlNoPage, length);
        List<MediaExtend> filterNews = activity.filterWatched(resultData);
        int size = filterNews.size();
        loadedData = new SpecialData();
        loadedData.setItems(filterNews.toArray(new MediaExtend[size]));
        loadedData.setTotalnum(jsonObj.getTotalnum());
      }
      isSuccess = true;
      return isSuccess;
    }

    /**
     * Turns the load state into one onSpecialDataResult call with the observer's own URL, which
     * still carries its page parameters. Any non-SUCCESS state passes null.
     */
    @Override
    public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
      Log.i("NewsHomeActivity", "OnLoadEnd, stateCode:" + stateCode);
      final NewsHomeActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      if (stateCode != JsonLoadObserver.StateCode.SUCCESS) {
        activity.onSpecialDataResult(url, null);
      } else {
        activity.onSpecialDataResult(url, loadedData);
      }
    }
  }

  /**
   * Parses the tab feed for the page URL and passes the NewsTabBean, or null on failure, to
   * onSpecialListResult on the UI thread. Like the topic observer, it holds the activity weakly.
   */
  static class NewsTabLoadObserver implements JsonLoadObserver {

    private WeakReference<NewsHomeActivity> activityRef;
    private NewsTabBean tabBean = null;

    public NewsTabLoadObserver(NewsHomeActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void OnLoadStart() {

    }

    @Override public void OnLoadError(String url) {

    }

    /**
     * Valid only with return code "200" and a non-empty item list. Returning false marks the load
     * unsuccessful for OnLoadEnd.
     */
    @Override public boolean OnLoadResult(String url, String jsonStr) {
      Log.i("NewsHomeActivity", "OnLoadResult, url:" + url);
      NewsHomeActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return false;
      }
      boolean isSuccess = true;

      try {
        tabBean = JSON.parseObject(jsonStr, NewsTabBean.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (tabBean == null || !"200".equals(tabBean.getRetCode())
          || tabBean.getData() == null || tabBean.getData().getItems() == null
          || tabBean.getData().getItems().size() <= 0) {
        Log.e("NewsHomeActivity", "SpecialListResultCallback OnLoadResult, object is invalid!");
        isSuccess = false;
      }
      return isSuccess;
    }

    @Override public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
      Log.i("NewsHomeActivity", "OnLoadEnd, stateCode:" + stateCode);
      final NewsHomeActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      // onSpecialListResult touches views, so it runs in a runnable on the UI thread.
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          if (stateCode != JsonLoadObserver.StateCode.SUCCESS) {
            activity.onSpecialListResult(null);
          } else {
            activity.onSpecialListResult(tabBean);
          }
        }
      });
    }
  }
}
