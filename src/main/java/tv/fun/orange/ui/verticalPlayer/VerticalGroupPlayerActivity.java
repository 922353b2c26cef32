/*
 * Plays short vertical videos chosen from a horizontal list, with the list grouped under channel
 * tabs that are fetched from the "url" intent extra. tabLoader fills tabList, and selectTab then
 * loads that tab's page through relatedLoad (or loadSpecialData) into mediaList, which always
 * carries two empty MediaExtend items at each end. setupList binds mediaList to the list.
 * Selecting an item posts a delayed START_PLAY to PlayerHandler, which calls playCurrent; the
 * player callbacks then move to the next item, page in more data or show a product overlay.
 * ScaleHandler and the expand/restore animators switch between a tab layout and an enlarged list,
 * and they share listExpanded, suppressSelect, playIndex and the handlers' message queues.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.event.VerticalScaleAnimEndEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HistoryDao;
import tv.fun.orange.ui.home.HomeTabAdapter;
import tv.fun.orange.ui.special.AnchorVerticalPlayerActivity;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.utils.HttpUtils;
import tv.fun.orange.videoproduct.manager.VideoProductManager;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;

@SuppressLint({"NewApi", "LongLogTag"}) @Route(path = "/media/vertical_group")

public class VerticalGroupPlayerActivity extends BaseUMActivity implements IPlayerStateListener, ProductContainer {

  private static final String TAG = "VerticalGroupPlayerActivity";

  // Items parsed from the tab response in loadTabData; selectTab reads each tab's action template
  // and page URL from here, and selectedTab ignores callbacks until it is set.
  private List<HomeTabDataObject.TabData> tabList;

  private HomeTabAdapter tabAdapter;

  private TvTabIndicator tabIndicator;

  private MiddleRecyclerView recyclerView;

  private VerticalGroupAdapter listAdapter;

  private TvLinearLayoutManager layoutManager;
    private LinearLayout tipsUpContent;

    private LinearLayout tipsDownContent;

  // Page lists keyed by URL, so switching back to a tab already loaded reuses its list without a
  // request; capacity counts entries, not bytes, because sizeOf returns 1.
  private LruCache<String, List<MediaExtend>> pageCache;

  private ImageView anchorIcon;

  private TextView nameText;

  private ImageView playPauseIcon;

  private RelativeLayout productContainer;

  private TextView anchorNameText;

  private View emptyView;

  private TextView reloadButton;

  // PlayerHandler message that calls playCurrent; startPlayDelayed replaces any pending one so
  // only the last selection plays.
  public static final int START_PLAY = 1001;

  // Shared by two handlers with different meanings: on ScaleHandler it triggers the automatic list
  // expansion, on PlayerHandler it shows the media info for msg.arg1.
  public static final int MSG_SHOW_MEDIA_NAME = 3;

  public static final int MSG_LOAD_TAB_DATA = 1000;

  public static final int MSG_HIDE_TIP_VIEW = 1003;

  public static final int MSG_LOAD_PRODUCT_VIEW = 1004;

  // Milliseconds an item must stay selected before playback starts, so scrolling quickly past
  // items does not start a player for each of them.
  public static final long DELAY_START_PLAY = 1000L;

  // Action template of the current tab; showLoadError's reload button uses it to choose between
  // relatedLoad and loadSpecialData.
  private String actionTemplate;

  private ScaleHandler scaleHandler;

  private TabSwitchHandler tabHandler;

  private AnimatorSet expandAnimator;

  private AnimatorSet restoreAnimator;

  private String startUrl;

  private String channelId;

  private List<MediaExtend> mediaList;

  private TvRelativeLayout playerFrame;

  private String verticalPageUrl;

  private PlayerViewContainer playerView;

  private JsonLoader tabLoader;

  private JsonLoader pageLoader;

  // Adapter position of the item being played or about to play; it counts the two leading empty
  // items, so the first real item is 2.
  private int playIndex;

  // While true, the next onItemSelected only clears the flag instead of starting playback,
  // onItemLostSelected leaves the player visible, and playCurrent leaves playerFrame's visibility
  // alone; set in onCreate and on DPAD_UP inside the list, cleared by selectTab.
  private volatile boolean suppressSelect;

  private TvTabIndicator.OnItemSelectedListener tabSelectListener;

  private LoadingBar.LoadingState loadingState;

  private int dimen36px;

  private int dimen48px;

  private MediaExtend currentMedia;

  private int selectedTab = 0;

  private String mediaId;

  private PlayerHandler messageHandler = null;

  private SpecialMediaData playData = new SpecialMediaData();

  private boolean isPlaying = false;

  // Last item view reported by onItemSelected; dispatchKeyEvent needs its holder while the list is
  // expanded, and the product container returns focus to it.
  private View focusedView;//上下切换的时候确定选中item

  // Static, so the paused state is held by the class rather than by one activity instance;
  // onPrepared reads it to keep a newly prepared stream paused.
  private static boolean playPaused = false;

  public static void setPlayPaused(boolean isPlayPaused) {
    VerticalGroupPlayerActivity.playPaused = isPlayPaused;
  }

  public static boolean isPlayPaused() {
    return VerticalGroupPlayerActivity.playPaused;
  }

  // Set by onComplete and cleared by onPrepared; lets selectItem start a new item even though the
  // finished player is still visible.
  private volatile boolean playCompleted;

  // Set when the player reports no authority, so onResume does not restart playback; cleared by a
  // PayEndEvent or by selecting another item.
  protected boolean playbackBlocked = false;

  private boolean inBackground = false;

  // True only between the end of the expand animation and the end of the restore animation; while
  // it is true, scrollToItem and selectItem do not move the adapter's focus highlight.
  private boolean listExpanded = false;

  private int tabPosition = 0;

  // Last page number a next-page request returned items for; setupList resets it for a new list.
  private int loadedPageIndex = 0;

  // While true, any key press restarts the three-second countdown before the list expands by
  // itself; expandList turns it off and restoreList turns it back on.
  private boolean autoHideTips = true;

  // True while relatedLoad's loading bar is showing; ScaleHandler postpones the automatic
  // expansion by another three seconds instead of expanding over it.
  private boolean loadingShown = false;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setNeedShake(false);

    setContentView(R.layout.activity_vertical_group_player);
    getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
    tabSelectListener = this::selectedTab;
    tabIndicator = (TvTabIndicator) findViewById(R.id.tab_vertical_channel);
    tabIndicator.setOnItemSelectedListener(tabSelectListener);
    tipsUpContent = (LinearLayout) findViewById(R.id.ll_up_tips_content);
    tipsDownContent = (LinearLayout) findViewById(R.id.ll_down_tips_content);

    // Makes the first item-selected callback, caused by setupList's programmatic selection, a
    // no-op instead of a second playback request.
    suppressSelect = true;

    productContainer = (RelativeLayout) findViewById(R.id.product_container);
    // At most four cached page lists on low-memory devices and eight otherwise.
    int cacheSize = CustomizeConfig.isLowMemoryDevice() ? 4 : 8;
    pageCache = new LruCache<String, List<MediaExtend>>(cacheSize) {
      @Override protected void entryRemoved(boolean evicted, String key, List<MediaExtend> oldValue, List<MediaExtend> newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
      }

      @Override protected int sizeOf(String key, List<MediaExtend> value) {
        return entrySize(key, value);
      }

      // Every list counts as one unit whatever its length, so maxSize above is an entry count.
      protected int entrySize(String key, List<MediaExtend> list) {
        return 1;
      }

      protected void onEntryRemoved(boolean evicted, String key, List<MediaExtend> oldValue, List<MediaExtend> newValue) {
      }
    };
    nameText = (TextView) findViewById(R.id.name);
    anchorNameText = (TextView) findViewById(R.id.anchor_top_name);
    anchorLayout = (RelativeLayout) findViewById(R.id.anchor_layout);

    anchorIcon = (ImageView) findViewById(R.id.anchor_top_icon);
    anchorIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openAnchorPage();
      }
    });

    playerFrame = (TvRelativeLayout) findViewById(R.id.rl_player);
    recyclerView = (MiddleRecyclerView) findViewById(R.id.inner_recyclerview);
    recyclerView.setSelectAble(false);
    // Set spaceTemp of children
    dimen36px = getResources().getDimensionPixelSize(R.dimen.dimen_36px);
    dimen48px = getResources().getDimensionPixelSize(R.dimen.dimen_48px);
    // Adds dimen36px of space to the right of every item; dimen48px is read but not used by this
    // decoration.
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, dimen36px, 0);
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Playback stops as soon as a fling starts settling, because the playing item may leave its
      // place under the player.
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          stopPlayback();
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // When the visible extent plus the scroll offset comes within dimen_465px of the full
          // scroll range, the list is near its right end and the next page is requested; otherwise
          // test mode re-centres on the middle visible item, for example items 3 to 7 visible
          // gives (3 + 7) / 2 = 5.
          if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset()
                  + getResources().getDimensionPixelSize(R.dimen.dimen_465px) >= recyclerView.computeHorizontalScrollRange()) {
            Log.d(TAG, "onScrollStateChanged: toRight");
            loadNextPageData();
          } else if (AppConfig.testMode) {
            int position = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
            scrollToItem(position);
          }
        }
      }
    });
    playPauseIcon = (ImageView) findViewById(R.id.play_pause);

    // horizontal orientation
    layoutManager = new TvLinearLayoutManager(this, 0, false);
    recyclerView.setLayoutManager(layoutManager);

    playerView = (PlayerViewContainer) findViewById(R.id.player_layout);
    playerView.addPanel(new StopPanel(this));
    playerView.init(new PlayerConfig().setPageType("verticalplay").enableMiniProgress().hidePlayerLogo());
    playerView.disableAdvertise();
    playerView.setPlayerStateListener(this);
    if (AppConfig.testMode) {
      playerView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          togglePlayback();
        }
      });
    }

    Intent intent = getIntent();
    if (intent != null) {
      startUrl = intent.getStringExtra("url");
    }

    messageHandler = new PlayerHandler(this);
    // Registers only once, because EventBus throws when the same subscriber registers twice;
    // onDestroy unregisters it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    loadTabData();
  }

  private void loadTabData() {
    // OnLoadResult parses and stores tabList and returns whether the data is usable; OnLoadEnd
    // then builds the tab adapter on the main thread and opens the first tab only when the state
    // is SUCCESS.
    tabLoader = new JsonLoader(new JsonLoadObserver() {

      @Override public void OnLoadStart() {}

      @Override public void OnLoadEnd(StateCode stateCode) {
        if (stateCode == StateCode.SUCCESS) {
          GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
              tabAdapter = new HomeTabAdapter();
              tabAdapter.updateTabs(tabList);
              tabIndicator.setAdapter(tabAdapter);
              selectTab(0);
            }
          });
        }
      }

      @Override public void OnLoadError(String url) {}

      @Override public boolean OnLoadResult(String url, String jsonStr) {
        boolean ret = false;
        HomeTabDataObject jsonObject = null;
        try {
          jsonObject = JSON.parseObject(jsonStr, HomeTabDataObject.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The response is rejected when parsing failed or retCode is anything but "200"; an empty
        // items list is rejected below, so tabList is only replaced by a non-empty list.
        if (jsonObject == null || !"200".equals(jsonObject.getRetCode())) {
          Log.e(TAG, "loadTabData OnLoadResult object is null or retcode not 200!");
          return false;
        }
        if (jsonObject.getData() != null && jsonObject.getData().getItems() != null && jsonObject.getData().getItems().size() > 0) {
          tabList = jsonObject.getData().getItems();
          ret = true;
        } else {
          Log.e(TAG, "loadTabData OnLoadResult object data is invalid!");
          ret = false;
        }
        return ret;
      }
    });

    tabLoader.loadUrl(UrlBuilder.build(startUrl));
  }

  // Requests the page that follows the items already in mediaList and lets PageLoadObserver append
  // the result. Any request still in flight is cancelled first, so repeated scroll-end events
  // leave only the latest request running.
  private void loadNextPageData() {
    Log.i(TAG, "downloadNextPageData");
    String url = verticalPageUrl;
    Log.i(TAG, "downloadNextPageData verticalPageUrl:" + url);
    // mediaList holds four padding items, so (size - 4) / 20 is the number of full 20-item pages
    // already loaded; with 44 items, (44 - 4) / 20 = 2 and page 3 is requested, and with 24 items
    // page 2 is requested, so pages count from 1.
    int mPageIndex = Math.max((mediaList.size() - 4) / 20, loadedPageIndex);
    Log.i(TAG, "mPageIndex:" + mPageIndex);
    url = MediaConstant.withPageParams(url, mPageIndex + 1, 20);
    PageLoadObserver observer = new PageLoadObserver(this, url);
    if (pageLoader.isLoading()) {
      pageLoader.cancel();
    }
    pageLoader.setObserver(observer);
    pageLoader.loadUrl(url);
  }

  // Loads the current tab's list, or takes it from pageCache when it is already there. A network
  // load shows a blocking loading bar; cancelling it finishes the activity, and a timeout cancels
  // the request and shows the reload view.
  private void relatedLoad() {
    if (TextUtils.isEmpty(verticalPageUrl)) {
      Log.i(TAG, "url is null return");
      return;
    }

    // The flag is appended only once, so the cache key stays the same on every call for a tab.
    if (!verticalPageUrl.contains("vertical=true")) {
      verticalPageUrl = verticalPageUrl + "&" + "vertical=true";
    }

    if (pageCache != null && pageCache.get(verticalPageUrl) == null) {
      loadingShown = true;
      LoadingBar.getInstance().show(VerticalGroupPlayerActivity.this, true, new LoadingBar.LoadingDataObserver() {
        @Override public void onCancelListener() {
          if (pageLoader != null) {
            pageLoader.cancel();
          }
          finish();
        }

        @Override public void onTimeoutListener() {
          if (pageLoader != null) {
            pageLoader.cancel();
          }
          runOnUiThread(new Runnable() {
            @Override public void run() {
              showLoadError();
            }
          });
        }
      }, -1, showAdvert ? 0 : 1);

      pageLoader = new JsonLoader(new JsonLoadObserver() {

        @Override public void OnLoadStart() {
          loadingState = LoadingBar.LoadingState.INIT;
        }

        // Runs setupList on the UI thread because it touches views; on failure the loading bar
        // stays up until its timeout shows the reload view.
        @Override public void OnLoadEnd(StateCode stateCode) {
          // load data
          runOnUiThread(new Runnable() {
            @Override public void run() {
              if (stateCode == StateCode.SUCCESS) {
                setupList();
              }
            }
          });
        }

        @Override public void OnLoadError(String url) {}

        @Override public boolean OnLoadResult(String url, String jsonStr) {
          boolean ret = false;
          Log.i(TAG, "OnLoadResult, url:" + url);
          RelateVideoBean jsonObject = null;
          try {
            jsonObject = JSON.parseObject(jsonStr, RelateVideoBean.class);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // A valid but empty data list simply fails; the sold-out check below runs only when
          // parsing failed, the retCode is not "200" or data is missing.
          if (jsonObject != null && jsonObject.getData() != null && jsonObject.getData().size() == 0) {
            ret = false;
          } else if (jsonObject == null || !"200".equals(jsonObject.getRetCode()) || jsonObject.getData() == null || jsonObject.getData().size() == 0) {
            try {
              // Fetches the play URL for mediaId synchronously, passes the response through
              // BufferTransformer with the key from Md5Util, and treats retCode "404" as a
              // sold-out video: the state is recorded for the reload button, and the favorite and
              // history entries for this id are deleted.
              String jsonStr1 = HttpUtils.fetchString(ApiUrls.getPlayUrl(mediaId));
              if ("404".equals(JSONObject.parseObject(BufferTransformer.transform(new StringBuffer(jsonStr1), Md5Util.getSaltKey(0))).getString("retCode"))) {
                loadingState = LoadingBar.LoadingState.VIDEO_SOLD_OUT;
                FavoriteDao.getInstance().deleteFavorite(mediaId, "vplay");
                HistoryDao.getInstance().deleteHistory(mediaId, "vplay");
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

            ret = false;
          } else {
            // Drops every entry whose id matches mediaId, so that video is not offered again in
            // this list.
            Iterator<MediaExtend> itr = jsonObject.getData().iterator();
            while (itr.hasNext()) {
              MediaExtend mediaExtend = itr.next();
              if (mediaExtend != null && mediaExtend.getMedia_id().equalsIgnoreCase(mediaId)) {
                itr.remove();
              }
            }

            // Two empty items at the front and two at the back pad the list; the paging, selection
            // and end-of-list checks all assume these four extra positions.
            jsonObject.getData().add(0, new MediaExtend());
            jsonObject.getData().add(0, new MediaExtend());
            jsonObject.getData().add(new MediaExtend());
            jsonObject.getData().add(new MediaExtend());

            mediaList = jsonObject.getData();
            // Caches the list under the URL the loader reports, which is what a later relatedLoad
            // looks up.
            pageCache.put(url, mediaList);
            ret = true;
          }
          return ret;
        }
      }, verticalPageUrl);
      pageLoader.execute();
    } else {
      mediaList = pageCache.get(verticalPageUrl);
      setupList();
    }
  }


  // Loads a special list from verticalPageUrl with no cache lookup, using the same loading bar
  // handling as relatedLoad, and copies the item array into a new mediaList padded like
  // relatedLoad's.
  private void loadSpecialData() {
    LoadingBar.getInstance().show(VerticalGroupPlayerActivity.this, true, new LoadingBar.LoadingDataObserver() {
      @Override public void onCancelListener() {
        if (pageLoader != null) {
          pageLoader.cancel();
        }
        finish();
      }

      @Override public void onTimeoutListener() {
        if (pageLoader != null) {
          pageLoader.cancel();
        }
        runOnUiThread(new Runnable() {
          @Override public void run() {
            showLoadError();
          }
        });
      }
    }, -1, showAdvert ? 0 : 1);

    pageLoader = new JsonLoader(new JsonLoadObserver() {

      @Override public void OnLoadStart() {

        loadingState = LoadingBar.LoadingState.INIT;
      }

      @Override public void OnLoadEnd(StateCode stateCode) {
        // load data
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (stateCode == StateCode.SUCCESS) {
              setupList();
            }
          }
        });
      }

      @Override public void OnLoadError(String url) {

      }

      @Override public boolean OnLoadResult(String url, String jsonStr) {
        boolean ret = false;
        Log.i(TAG, "OnLoadResult, url:" + url);
        SpecialMediaObject jsonObject = null;
        try {
          jsonObject = JSON.parseObject(jsonStr, SpecialMediaObject.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (jsonObject == null) {
          return false;
        }
        // The list is rejected when items are missing or empty or retCode is not "200"
        // (case-insensitive), so mediaList.get(0) below always finds a real item.
        if (jsonObject.getData() == null || jsonObject.getData().getItems() == null || jsonObject.getData()
            .getItems().length <= 0 || !"200".equalsIgnoreCase(jsonObject.getRetCode())) {
          Log.d(TAG, "OnLoadResult object is invalid!");
          return false;
        }
        mediaList = new ArrayList<>();

        for (int i = 0; i < jsonObject.getData().getItems().length; i++) {
          mediaList.add(jsonObject.getData().getItems()[i]);
        }

        // channelId comes from the first real item, read before the padding is inserted.
        channelId = String.valueOf(mediaList.get(0).getChannel_id());

        mediaList.add(0, new MediaExtend());
        mediaList.add(0, new MediaExtend());
        mediaList.add(new MediaExtend());
        mediaList.add(new MediaExtend());
        ret = true;
        return ret;
      }
    }, verticalPageUrl);
    pageLoader.execute();
  }

  // The ViewStub is inflated only on the first error; after that the stored view is only made
  // visible again. Focus goes to the reload button either way.
  private void showLoadError() {
    if (emptyView == null) {
      emptyView = ((ViewStub) findViewById(R.id.stub)).inflate();
      reloadButton = (TextView) emptyView.findViewById(R.id.reload);
      reloadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Log.d(TAG, "reload data");
          // For the "vplay" template a sold-out result finishes the screen instead of retrying,
          // because reloading would hit the same missing video.
          if ("vplay".equals(actionTemplate)) {
            if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
              finish();
            } else {
              relatedLoad();
            }
          } else {
            loadSpecialData();
          }
        }
      });
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
    reloadButton.requestFocus();
  }

  private void hideLoading() {
    LoadingBar.getInstance().dismiss();

    if (emptyView != null) {
      emptyView.setVisibility(View.GONE);
    }

    if (recyclerView != null) {
      recyclerView.setVisibility(View.VISIBLE);
    }
  }

  // Binds mediaList to a new adapter and selects a starting item. Playback that is still visible
  // is stopped first, and the first call also starts ScaleHandler's three-second automatic
  // expansion.
  private void setupList() {
    LoadingBar.getInstance().dismiss();

    if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
      stopPlayback();
    }

    if (scaleHandler == null) {
      scaleHandler = new ScaleHandler(this);
      scaleHandler.sendEmptyMessageDelayed(MSG_SHOW_MEDIA_NAME, 3 * 1000);
    }

    hideLoading();

    // playData gets an array copy of the current list, and startPlayDelayed refuses to play while
    // it is empty.
    playData.setItems(mediaList.toArray(new MediaExtend[mediaList.size()]));

    listAdapter = new VerticalGroupAdapter(VerticalGroupPlayerActivity.this, mediaList);
    listAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
      @Override public void onItemSelected(View view, int position) {
        Log.d(TAG, "onItemSelected, position:" + position + ", mPlayIndex:" + playIndex);
        // The first selection after suppressSelect was set only clears the flag, so setupList's
        // own scrollToItem call is the one that schedules playback.
        if (suppressSelect) {
          suppressSelect = false;
        } else {
          view.setSelected(false);
          focusedView = view;
          selectItem(position);
        }
      }

      // Moving off an item hides the player and restores that item's poster, which makes
      // playerView invisible so the following onItemSelected can schedule the new item in
      // selectItem.
      @Override public void onItemLostSelected(View view, int position) {
        if (!suppressSelect) {
          hidePlayer();
          VerticalGroupItemHolder holder = (VerticalGroupItemHolder) view.getTag();
          if (holder != null) {
            Log.d(TAG, "==onItemLostSelected showPoster==");
            holder.showPoster();
          }
        }
      }
    });
    recyclerView.setAdapter(listAdapter);

    int index;
    // Without a current media the list starts in the middle, for example index 12 of 24.
    index = mediaList.size() / 2;
    if (currentMedia != null) {
      index = -1;
      if (mediaList != null && mediaList.size() > 0) {
        for (int i = 0; i < mediaList.size(); i++) {
          // Items with an empty id, such as the four padding items, are skipped; if currentMedia
          // is not found, the middle index is used.
          if (!TextUtils.isEmpty(mediaList.get(i).getMedia_id()) && currentMedia.getMedia_id().equals(mediaList.get(i).getMedia_id())) {
            index = i;
            break;
          }
        }
      }
      if (index == -1) {
        index = mediaList.size() / 2;
      }

    }

    scrollToItem(index);

    loadedPageIndex = 0;
    loadingShown = false;
  }

  // Scrolls so the index is laid out. While the list is not expanded, or in test mode, it also
  // moves the recycler's selection and starts the delayed play for that index.
  private void scrollToItem(final int index) {
    layoutManager.scrollToPosition(index);
    if (AppConfig.testMode || !listExpanded) {
      recyclerView.selectPosition(index);
      selectItem(index);
    }
  }

  private void selectItem(int position) {
    if (AppConfig.testMode || !listExpanded) {
      if (recyclerView != null && listAdapter != null) {
        // Clears the highlight on the item that was playing before playIndex moves to the new
        // position.
        listAdapter.updateItemFocus(recyclerView, playIndex, false);
      }
    }
    Log.d(TAG, "==itemSelected==" + playerView.getVisibility());
    hideItemShadow(position);
    // Playback is scheduled only when the player is hidden or the last item finished; a selection
    // change that comes while the player is still showing a live video does not restart it.
    if (playerView.getVisibility() != View.VISIBLE || playCompleted) {
      playIndex = position;
      playbackBlocked = false;
      startPlayDelayed(DELAY_START_PLAY);
    }
  }

  private void hideItemShadow(int location) {
    VerticalGroupItemHolder holder = (VerticalGroupItemHolder) recyclerView.findViewHolderForAdapterPosition(location);
    if (holder != null) {
      Log.d(TAG, "==playerOnPrepare==hideShadow");
      holder.brightenPoster();
    }
  }

  // Runs on the first video frame and after the list expands. It hides the poster so the video
  // shows through (test mode deselects the holder instead) and, when the item has a commodity id
  // that is neither empty nor "0", schedules the product view 2.6 s later, replacing any pending
  // request.
  private void showItemProduct() {
    VerticalGroupItemHolder holder = (VerticalGroupItemHolder) recyclerView.findViewHolderForAdapterPosition(playIndex);
    if (holder != null) {
      if (AppConfig.testMode) {
        holder.onDeselected();
      } else {
        Log.d(TAG, "==hidePoster==");
        holder.hidePoster();
      }
      MediaExtend mediaExtend = listAdapter.getItem(playIndex);
      if (mediaExtend != null && !TextUtils.isEmpty(mediaExtend.getCommodity_id()) && !"0".equals(mediaExtend.getCommodity_id())) {//showProduct
        if (messageHandler != null && messageHandler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {
          messageHandler.removeMessages(MSG_LOAD_PRODUCT_VIEW);//有了commodityId，拉取商品信息
        }
        if (messageHandler != null) {
          Message msg = new Message();
          msg.what = MSG_LOAD_PRODUCT_VIEW;
          Bundle bundle = new Bundle();
          // The bundle key reads "MediaId" but carries the commodity id; PlayerHandler reads the
          // same key and passes the value to showProduct.
          bundle.putString("MediaId", mediaExtend.getCommodity_id());
          msg.setData(bundle);
          messageHandler.sendMessageDelayed(msg, 2600);
        }
      }
    }
  }

  private void showProduct(String commodityId) {
    VideoProductManager.showProducts(this, this, 0, commodityId);
  }

  // INVISIBLE rather than GONE keeps the player's space in the layout while hiding it; the
  // play/pause icon is removed together with it.
  private void hidePlayer() {
    if (playerView.getVisibility() == View.VISIBLE || anchorLayout.getVisibility() == View.VISIBLE) {
      playPauseIcon.setVisibility(View.GONE);
      playerView.setVisibility(View.INVISIBLE);
      anchorLayout.setVisibility(View.INVISIBLE);
    }
  }

    private void hideTips() {
        tipsUpContent.setVisibility(View.GONE);
        tipsDownContent.setVisibility(View.GONE);
    }

    // Hides the up/down tips ten seconds after the list expands.
    private void scheduleHideTips() {
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP_VIEW, 10 * 1000);
    }

    // Fills the anchor name, video name and anchor icon for an adapter position; positions at or
    // past the end of mediaList are ignored.
    public void showMediaInfo(int location) {
        if (mediaList != null && location < mediaList.size()) {
            MediaExtend item = listAdapter.getItem(location);
            if (item != null) {
                Log.d(TAG, "==setMediaName show media info==");
                anchorLayout.setVisibility(View.VISIBLE);
                anchorNameText.setText(item.getAnchor_name());
                nameText.setText(item.getName());
                ImageLoader.loadImageDefault(GlobalApplication.getApplication(), anchorIcon, item.getAnchor_icon());
            }
        }
    }

    private RelativeLayout anchorLayout;

  // Debounces playback: any pending START_PLAY is removed before a new one is posted, so selecting
  // items A, B and C within a second plays only C. Nothing is scheduled while playData has no
  // items.
  private void startPlayDelayed(long delay) {
    Log.i(TAG, "startToPlay" + delay);
    if (playData.getItems() == null || playData.getItems().length == 0) {
      Log.i(TAG, "startToPlay return, because not refresh data");
      return;
    }
    if (messageHandler != null) {
      if (messageHandler != null && messageHandler.hasMessages(START_PLAY)) {
        messageHandler.removeMessages(START_PLAY);
      }
      messageHandler.sendEmptyMessageDelayed(START_PLAY, delay);
    }
  }

  // Does nothing unless a play was started, so repeated calls from scrolling, onPause and
  // setupList are harmless; otherwise it restores the playing item's poster, stops the player and
  // hides it.
  private void stopPlayback() {
    Log.i(TAG, "stopPlayback");
    if (isPlaying) {
      VerticalGroupItemHolder holder = (VerticalGroupItemHolder) recyclerView.findViewHolderForAdapterPosition(playIndex);
      if (holder != null) {
        Log.d(TAG, "==stopToPlay showPoster==");
        holder.showPoster();
      }
      isPlaying = false;
      playerView.stopPlayback();
      hidePlayer();
    }
  }

  // Starts the item at playIndex in the small player. It returns early without a network
  // connection, leaving isPlaying false so a later centre key can retry through togglePlayback.
  private void playCurrent() {
    Log.i(TAG, "==play==");
    if (!NetworkUtils.isNetworkConnected()) {
      Log.i(TAG, "network invalid, can not play in small window");
      return;
    }
    playPauseIcon.setVisibility(View.GONE);
    hideItemShadow(playIndex);
    if (!suppressSelect) {
      playerFrame.setVisibility(View.VISIBLE);
    }
    playerView.setVisibility(View.VISIBLE);
    anchorLayout.setVisibility(View.VISIBLE);
    anchorLayout.setGravity(Gravity.BOTTOM);
    showMediaInfo(playIndex);
    isPlaying = true;
    MediaExtend mediaExtend = listAdapter.getItem(playIndex);
    playerView.playMedia(mediaExtend);
    // Clears the static pause flag, so the next onPrepared does not pause the new video.
    setPlayPaused(false);
  }

  // Static with a weak reference, so a page request still in flight does not keep a finished
  // activity alive.
  static class PageLoadObserver implements JsonLoadObserver {

    private WeakReference<VerticalGroupPlayerActivity> activityRef;

    private String pageUrl;

    public PageLoadObserver(VerticalGroupPlayerActivity activity, String pageUrl) {
      activityRef = new WeakReference<>(activity);
      this.pageUrl = pageUrl;
    }

    @Override public void OnLoadStart() {}

    @Override public void OnLoadEnd(StateCode stateCode) {
      Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
      VerticalGroupPlayerActivity activity = activityRef.get();
      if (activity != null && activity.isFinishing()) {
        return;
      }
    }

    @Override public void OnLoadError(String url) {

    }

    /**
     * Appends one page of results to mediaList. Items whose ids are already in the list are
     * removed from the page first, and the rest are inserted before the two trailing padding
     * items.
     */
    @Override public boolean OnLoadResult(String url, String jsonStr) {
      boolean ret = false;
      final VerticalGroupPlayerActivity activity = this.activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return false;
      }
      Log.i(TAG, "onLoadResult page url:" + url);
      String urlNoPg = MediaConstant.removePageParams(url);
      int pageIndexFromUrl = MediaConstant.parsePageNumber(url);
      Log.i(TAG, "onLoadResult page urlNoPg:" + urlNoPg);
      Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + pageIndexFromUrl);

      RetrieveListObject jsonObject = null;
      try {
        jsonObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (jsonObject == null || !"200".equals(jsonObject.getRetCode())) {
        Log.e(TAG, "OnLoadResult jsonObj is invalid!");
        return false;
      }

      List<MediaExtend> result = jsonObject.getData();
      if (result != null && result.size() > 0) {
        Iterator<MediaExtend> itr = result.iterator();
        while (itr.hasNext()) {
          MediaExtend item1 = itr.next();
          // Compares every new item with every existing one, so the cost grows with page size
          // times list length.
          for (MediaExtend item2 : activity.mediaList) {
            if (item1.getMedia_id().equals(item2.getMedia_id())) {
              itr.remove();
              break;
            }
          }
        }
        // Inserting at size - 2 keeps the two empty padding items at the end; with 24 items the
        // page goes in at 22.
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            // Inserts the new items and reports them to the adapter on the UI thread, because the
            // adapter drives views.
            final int insertIndex = activity.mediaList.size() - 2;
            activity.mediaList.addAll(insertIndex, result);
            activity.loadedPageIndex = pageIndexFromUrl;
            activity.listAdapter.notifyItemRangeInserted(insertIndex, result.size());
            if (AppConfig.testMode) {
              activity.scrollToItem(insertIndex);
            }
          }
        });

        ret = true;
      } else {
        Log.e(TAG, "OnLoadResult data is invalid!");
      }
      return ret;
    }
  }

  // Keys go to the product overlay first, then DPAD_DOWN handling, the reset of the auto-expand
  // timer, and finally centre and up handling; anything not consumed falls through to the default
  // dispatch.
  @Override public boolean dispatchKeyEvent(KeyEvent event) {

    /*
     * 带货框输入事件处理
     */
    if (hasProductView()) {
      BaseProductView productView = (BaseProductView) productContainer.getChildAt(0);
      if (productView != null) {
        boolean handledByProduct = productView.handleKeyEvent(event);
        // When the product view does not consume a key press and does not hold focus, right closes
        // the overlay and left moves focus into it, turning off the player frame's focus drawing.
        if (!handledByProduct && event.getAction() == KeyEvent.ACTION_DOWN) {//向右移动焦点终止销毁判断
          if (!productContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            removeProductView();
          }
          if (!productContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && productContainer.getVisibility() == View.VISIBLE) {
            playerFrame.setNeedFocus(false);
            playerFrame.invalidate();
            productContainer.requestFocus();
            return true;
          }
        }
        if (handledByProduct) {
          return true; // Event handled by product view
        }
      }
    }
    Log.d(TAG, "==dispatchKeyEvent==code:" + event.getKeyCode() + " ,mRecyclerView.hasFocus:" + recyclerView.hasFocus() + " ,mTvTabIndicator.hasFocus:"
            + tabIndicator.hasFocus());
    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
      // DPAD_DOWN inside the list opens the anchor page on the press and consumes both press and
      // release, so the list never moves focus downward.
      if (recyclerView.hasFocus()) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          openAnchorPage();// 推出二级页面
        }
        return true;
      } else {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          // Outside the list, DPAD_DOWN cancels pending what-2 and media-name messages on
          // messageHandler and expands the list.
          messageHandler.removeMessages(2);
          messageHandler.removeMessages(MSG_SHOW_MEDIA_NAME);
          expandList();
        }
      }
    }

    // Any key press while the auto-expand countdown is pending restarts it at three seconds, so
    // the list expands only after three seconds without input.
    if (autoHideTips && scaleHandler != null && scaleHandler.hasMessages(MSG_SHOW_MEDIA_NAME)) {
      scaleHandler.removeMessages(MSG_SHOW_MEDIA_NAME);
      if (!listExpanded) {
        scaleHandler.sendEmptyMessageDelayed(MSG_SHOW_MEDIA_NAME, 3 * 1000);
      }
    }

    if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerView.isFullScreen()) {
      playerView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      return true;
    }

    VerticalGroupItemHolder holder = null;
    // While the list is expanded, only a focused item with a bound holder gets the centre and up
    // handling below; otherwise the key goes straight to the default dispatch.
    if (listExpanded) {
      if (focusedView == null) {
        return super.dispatchKeyEvent(event);
      }
      holder = (VerticalGroupItemHolder) focusedView.getTag();
      if (holder == null) {
        return super.dispatchKeyEvent(event);
      }
    }

    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          Log.d(TAG, "dispatchKeyEvent: center key");
          togglePlayback();
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
          // Arms suppressSelect so the selection callback caused by leaving the list does not
          // start playback.
          if (recyclerView.hasFocus()) {//只是对recyclerview有focus的情况进行设置
            suppressSelect = true;
          }
          // Asks ScaleHandler to restore the list with message 2 unless the expand animation is
          // still running or a restore is already queued.
          if (tabIndicator.getVisibility() == View.GONE && holder == null) {//没有焦点item和tab时向上变换
            if (expandAnimator != null && expandAnimator.isRunning()) {
              return true;
            }
            // 2: restore the list
            if (scaleHandler != null && !scaleHandler.hasMessages(2)) {
              scaleHandler.sendEmptyMessage(2);
            }
            return true;
          } else if (listExpanded && tabIndicator.getVisibility() != View.VISIBLE) {
            if (expandAnimator != null && expandAnimator.isRunning()) {
              return true;
            }
            if (scaleHandler != null && !scaleHandler.hasMessages(2)) {
              scaleHandler.sendEmptyMessage(2);
            }
          }
          break;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  // Stops playback and opens the anchor page for the item at playIndex. The intent is started from
  // the application context, so FLAG_ACTIVITY_NEW_TASK is required.
  private void openAnchorPage() {
    stopPlayback();
    MediaExtend item = listAdapter.getItem(playIndex);
    Intent intent = new Intent();
    intent.setClass(GlobalApplication.getApplication(), AnchorVerticalPlayerActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("anchor_id",String.valueOf(item.getAnchor_id()));
    GlobalApplication.getApplication().startActivity(intent);
    overridePendingTransition(R.anim.vertical_activity_in, R.anim.vertical_activity_out);
    ReportUtil.reportAnchorClick(item.getAnchor_id() + "");
  }

  // Three states: with no play started it plays at once, when paused it resumes and hides the
  // pause icon, and when playing it pauses and raises the icon above the player.
  private boolean togglePlayback() {
    if (!isPlaying) {
      startPlayDelayed(0);
    } else if (isPlayPaused()) {
      Log.d(TAG, "dispatchKeyEvent: poster select play");
      setPlayPaused(false);
      playerView.start();
      playPauseIcon.setVisibility(View.GONE);
    } else {
      Log.d(TAG, "dispatchKeyEvent: poster select pause");
      setPlayPaused(true);
      playerView.pause();
      playPauseIcon.setVisibility(View.VISIBLE);
      playPauseIcon.bringToFront();
    }
    return true;
  }

  @Override public void onResume() {
    super.onResume();
    ClickReportInfo.getInstance().setPlayType("3");
    ClickReportInfo.getInstance().setVideo("2");
    ClickReportInfo.getInstance().setChannelCode("0");
    // onPause stopped and hid the player, so coming back reselects playIndex to play it again,
    // unless playback was blocked for lack of authority.
    if (inBackground && !playbackBlocked) {
      selectItem(playIndex);
    }
    playerView.setInBackground(false);
    inBackground = false;
  }

  @Override public void onPause() {
    super.onPause();
    stopPlayback();
    playerView.setInBackground(true);
    inBackground = true;
    if (messageHandler != null) {
      // Removes every pending PlayerHandler message (play, tips, product), so nothing starts while
      // the screen is in the background.
      messageHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override protected void onDestroy() {
    Log.v(TAG, "onDestroy " + this);
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onFirstFrame() {
    Log.d(TAG, "onFirstFrame: ");
    showItemProduct();
  }

  @Override public void onLoadStart(PlayInfo playInfo) {

  }

  @Override public void onSetPlayDataSource(FunDataSource funDataSource) {

  }

  @Override public boolean onInfo(PlayInfo playInfo, int code, Object data) {
    return false;
  }

  // Clears the completed flag, then keeps the new stream paused if the activity went to the
  // background or the user paused. Outside ads it also pauses when mPauseByPeak is set and
  // otherwise posts an ActionVVDialogEvent.
  @Override public void onPrepared(PlayInfo playInfo) {
    playCompleted = false;
    if (inBackground) {
      Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
      playerView.pause();
    }

    if (VerticalGroupPlayerActivity.isPlayPaused()) {
      playerView.pause();
    }

    if (!playerView.isAdvertising()) {
      if (mPauseByPeak) {//峰值流量判断
        VerticalGroupPlayerActivity.setPlayPaused(true);
        playerView.pause();
      } else {
        EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
      }
    }
  }

  @Override public void onPlaying(PlayInfo playInfo) {

  }

  @Override public void onPaused(PlayInfo playInfo) {

  }

  // Returns INTERRUPT and moves on itself. In the normal layout, playIndex < count - 3 advances to
  // the next item, and playIndex == count - 3, the last real item, loads the next page; with 24
  // items, index 21 is last because 22 and 23 are padding. In the expanded layout the selection
  // moves to the next item.
  @Override public CompleteAction onComplete() {
    Log.i(TAG, "playerComplete");
    playCompleted = true;
    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
      @Override public void run() {
        if (AppConfig.testMode) {
          if (playIndex < listAdapter.getItemCount() - 3) {
            scrollToItem(playIndex + 1);
          } else if (playIndex == listAdapter.getItemCount() - 3) {
            loadNextPageData();
          }
        } else {
          if (listExpanded) {
            recyclerView.requestFocus();
            recyclerView.selectNext();
          } else {
            if (playIndex < listAdapter.getItemCount() - 3) {
              scrollToItem(playIndex + 1);
            } else if (playIndex == listAdapter.getItemCount() - 3) {
              loadNextPageData();
            }
          }
        }
      }
    });
    return CompleteAction.INTERRUPT;
  }

  @Override public void onPlayEnd(PlayInfo playInfo) {

  }

  @Override public void onPlayError(PlayInfo playInfo, int what, int extra, String msg) {
    Log.i(TAG, "playerError");
    // After an error the next item is tried only while PlayConfig reports errors left, so a run of
    // failures stops instead of skipping through the whole list.
    if (PlayConfig.hasPlayErrorsLeft()) {
      GlobalApplication.getInstance().runOnMainThread(new Runnable() {
        @Override public void run() {
          if (AppConfig.testMode) {
            if (playIndex < listAdapter.getItemCount() - 3) {
              scrollToItem(playIndex + 1);
            } else if (playIndex == listAdapter.getItemCount() - 3) {
              loadNextPageData();
            }
          } else {
            recyclerView.requestFocus();
            recyclerView.selectNext();
          }
        }
      });
    }
  }

  @Override public void onTrialPlayEnd(PlayInfo playInfo) {

  }

  @Override public boolean onNoAuthority(PlayInfo playInfo) {
    // Blocks automatic restarts from onResume and marks the player as in background; returning
    // false passes the case on to the player.
    playbackBlocked = true;
    playerView.setInBackground(true);
    return false;
  }

  @Override public void onSwitchClarity(PlayInfo playInfo, boolean switchClarity, String clarity, boolean highClarity) {

  }

  @Override public void onSwitchEpisode(PlayInfo playInfo, int episodeIndex, int playType, Episode episode, boolean auto) {

  }

  @Override public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {

  }

  @Override public void onPlayerRelease() {

  }

  @Override public void onMediaPlayForbid(PlayInfo playInfo) {

  }

  @Override public void onEpisodePage(int pageIndex, int totalSize) {

  }

  @Override public void onEpisodeLoaded() {

  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayEndEvent event) {
    // Once payment ends the block is lifted and the current playIndex plays without the usual
    // delay.
    playbackBlocked = false;
    startPlayDelayed(0);
  }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayNextEvent playNextEvent) {
        Log.i(TAG, "play next");
        if (playerView != null) {
            recyclerView.requestFocus();
            recyclerView.selectNext();
            // Marks playback as started and unblocked before the selection change plays the next
            // item.
            isPlaying = true;
            playbackBlocked = false;
        }
    }

  // Runs the layout switches on the main thread through a weak reference: what 1 expands the list,
  // 2 restores it, and MSG_SHOW_MEDIA_NAME expands it after three idle seconds unless it is
  // already expanded.
  public static class ScaleHandler extends Handler {
    private WeakReference<VerticalGroupPlayerActivity> activityRef;

    public ScaleHandler(VerticalGroupPlayerActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      if (activityRef == null || activityRef.get() == null) {
        return;
      }
      // 1: expand the list, 2: restore the list
      if (1 == msg.what) {
        activityRef.get().expandList();
      } else if (2 == msg.what) {
        activityRef.get().restoreList();
      } else if (MSG_SHOW_MEDIA_NAME == msg.what) {
        if (!activityRef.get().listExpanded) {
          // While relatedLoad's loading bar is up, the expansion is postponed by another three
          // seconds instead of being dropped.
          if (activityRef.get().loadingShown) {//显示自动加载进度框的时候，消息稍微延后发出去
            if (activityRef.get().scaleHandler.hasMessages(MSG_SHOW_MEDIA_NAME)) {
              activityRef.get().scaleHandler.removeMessages(MSG_SHOW_MEDIA_NAME);
            }
            activityRef.get().scaleHandler.sendEmptyMessageDelayed(MSG_SHOW_MEDIA_NAME, 3 * 1000);
          } else {
            activityRef.get().recyclerView.requestFocus();
            activityRef.get().expandList();
          }
        }
      }
    }
  }

  // Debounces tab changes: the message is posted 500 ms after a tab gains focus, and only the tab
  // selected when it fires is loaded.
  private static class TabSwitchHandler extends Handler {
    WeakReference<VerticalGroupPlayerActivity> activityRef;

    public TabSwitchHandler(VerticalGroupPlayerActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      if (MSG_LOAD_TAB_DATA == msg.what) {
        if (activityRef == null || activityRef.get() == null) {
          return;
        }
        activityRef.get().selectTab(activityRef.get().selectedTab);
      }
    }
  }

  // Carries the delayed player-related work on the main thread through a weak reference, so
  // messages left after the activity is gone do nothing.
  public static class PlayerHandler extends Handler {
    private WeakReference<VerticalGroupPlayerActivity> activityRef;

    public PlayerHandler(VerticalGroupPlayerActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      if (activityRef == null || activityRef.get() == null) {
        return;
      }
      switch (msg.what) {
        case MSG_SHOW_MEDIA_NAME:
          activityRef.get().showMediaInfo(msg.arg1);
          break;
        case START_PLAY:
          activityRef.get().playCurrent();
          break;
        case MSG_HIDE_TIP_VIEW:
          activityRef.get().hideTips();
          break;
        case MSG_LOAD_PRODUCT_VIEW:
          String commodityId = msg.getData().getString("MediaId");
          activityRef.get().showProduct(commodityId);
          break;
      }
    }
  }

  // Returns the offset from the start rather than an absolute value, as a Float; the update
  // listeners add it to the starting margin. From 200 to 168 at fraction 0.5 it returns -16,
  // giving a margin of 184.
  public static class TopMarginEvaluator implements TypeEvaluator{

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
      return (((Integer)endValue - (Integer)startValue) * fraction);
    }
  }
  // Switches to the enlarged list: the player frame grows to 518x912 at top margin 83, the tabs
  // fade out over 150 ms, and then the list scales to about 1.15 and moves up 32 px over 200 ms.
  private void expandList() {
    ObjectAnimator showAlpha;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    Log.i(TAG, "scaleListSize");
    expandAnimator = new AnimatorSet();
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerFrame.getLayoutParams();
    params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_518px);
    params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_912px);
    params.topMargin = (int) getResources().getDimension(R.dimen.dimen_83px);
    anchorLayout.setVerticalGravity(Gravity.BOTTOM);
    playerFrame.setVisibility(View.VISIBLE);
    playerFrame.setNeedFocus(true);
    playerFrame.setLayoutParams(params);
    playerFrame.bringToFront();
    playerView.unFullScreen(ResourceCache.getDimensionPixelSize(R.dimen.dimen_518px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_912px));

    showAlpha = ObjectAnimator.ofFloat(tabIndicator, "alpha", 1.0F, 0.0F);
    showAlpha.setDuration(150);
    showAlpha.setInterpolator(new AccelerateInterpolator(2.f));

    scaleXAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleX", 1.0F, 1.151F);
    scaleYAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleY", 1.0F, 1.15F);

    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
    final int marginBase = layoutParams.topMargin;
    ValueAnimator valueAnimator = ValueAnimator.ofObject(new TopMarginEvaluator(), layoutParams.topMargin, layoutParams.topMargin - ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        layoutParams.topMargin = (int) currentValue + marginBase;
        recyclerView.setLayoutParams(layoutParams);
      }
    });

    valueAnimator.setDuration(200);
    scaleXAnimator.setDuration(200);
    scaleYAnimator.setDuration(200);
    scaleXAnimator.setInterpolator(new AccelerateInterpolator(2.f));
    scaleYAnimator.setInterpolator(new AccelerateInterpolator(2.f));

    // The builder's later with() joins the scaleX node, so both scales and the margin shift start
    // together once the alpha fade ends.
    expandAnimator.play(scaleXAnimator).with(scaleYAnimator).after(showAlpha).with(valueAnimator);
    expandAnimator.start();
    expandAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
          Log.d(TAG, "==scaleListSize onAnimationEnd==");
          // The final margin is set to dimen_182px, replacing whatever value the last animation
          // frame left.
          layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_182px);
          recyclerView.setLayoutParams(layoutParams);

          tipsUpContent.setVisibility(View.VISIBLE);
          tipsDownContent.setVisibility(View.VISIBLE);
          tabIndicator.setVisibility(View.GONE);
          recyclerView.requestFocus();
          recyclerView.bringToFront();
          showItemProduct();
          scheduleHideTips();
          listExpanded = true;
          // Stops the auto-expand countdown resets in dispatchKeyEvent while the list is expanded;
          // restoreList turns them back on.
          if (autoHideTips) {
            autoHideTips = false;
          }
      }
    });
  }

  // Reverses expandList: the tips go away, the tabs come back with focus, the player frame shrinks
  // to 404x713 at top margin 216, and the fade, scales and 32 px downward shift all run together
  // for 200 ms.
  public void restoreList() {
    Log.i(TAG, "restoreListSize");
    tipsUpContent.setVisibility(View.GONE);
    tipsDownContent.setVisibility(View.GONE);
    restoreAnimator = new AnimatorSet();
    tabIndicator.setVisibility(View.VISIBLE);

    tabIndicator.requestFocus();

    ObjectAnimator hideAlpha;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;

    playerFrame.setNeedFocus(false);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerFrame.getLayoutParams();
    params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px);
    params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_713px);
    params.topMargin = (int) getResources().getDimension(R.dimen.dimen_216px);
    playerFrame.setLayoutParams(params);

    playerView.unFullScreen(ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_713px));

    hideAlpha = ObjectAnimator.ofFloat(tabIndicator, "alpha", 0.0F, 1.0F);
    hideAlpha.setDuration(150);
    hideAlpha.setInterpolator(new AccelerateInterpolator(2.f));

    scaleXAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleX", 1.151F, 1.0F);
    scaleYAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleY", 1.15F, 1.0F);

    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
    final int marginBase = layoutParams.topMargin;
    final ValueAnimator valueAnimator = ValueAnimator.ofObject(new TopMarginEvaluator(), layoutParams.topMargin, layoutParams.topMargin + ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        layoutParams.topMargin = (int) currentValue + marginBase;
        recyclerView.setLayoutParams(layoutParams);
      }
    });
    valueAnimator.setDuration(200);
    scaleXAnimator.setDuration(200);
    scaleYAnimator.setDuration(200);
    scaleXAnimator.setInterpolator(new AccelerateInterpolator(2.f));
    scaleYAnimator.setInterpolator(new AccelerateInterpolator(2.f));

    restoreAnimator.play(hideAlpha).with(scaleXAnimator).with(scaleYAnimator).with(valueAnimator);
    restoreAnimator.start();
    restoreAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_216px);
        recyclerView.setLayoutParams(layoutParams);

        tabIndicator.setVisibility(View.VISIBLE);
        listExpanded = false;
        // Back in the tab layout, the automatic expansion is armed again with a fresh three-second
        // countdown unless one is already queued.
        if (!autoHideTips) {
          autoHideTips = true;
          if (scaleHandler != null && !scaleHandler.hasMessages(MSG_SHOW_MEDIA_NAME)) {
            scaleHandler.sendEmptyMessageDelayed(MSG_SHOW_MEDIA_NAME, 3 * 1000);
          }
        }
      }
    });
    ReportUtil.reportByType("95");
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(VerticalScaleAnimEndEvent event) {

  }

  private void scheduleTabSwitch() {
    if (tabHandler == null) {
      tabHandler = new TabSwitchHandler(this);
    }
    if (tabHandler != null) {
      tabHandler.removeMessages(MSG_LOAD_TAB_DATA);
      tabHandler.sendEmptyMessageDelayed(MSG_LOAD_TAB_DATA, 500);
    }
  }

  // Records the focused tab and schedules a switch; focusing the tab already shown cancels any
  // pending switch instead, so moving away and back does not reload.
  private void selectedTab(View tabItem, int oldPosition, int position) {
    Log.i(TAG, "TAB onItemSelected oldPosition:" + oldPosition + ",newpos:" + position);
    if (tabList == null) {
      Log.d(TAG, "mTabJsonObj is null");
      return;
    }
    selectedTab = position;
    if (position == tabPosition) {
      if (tabHandler != null) {
        tabHandler.removeMessages(MSG_LOAD_TAB_DATA);
      }
    } else {
      ClickReportInfo.getInstance().setLevel1(tabList.get(position).getName());
      scheduleTabSwitch();
    }
  }

  // Makes the tab at position current, reading its template and URL, and loads its list; clearing
  // suppressSelect lets setupList's selection schedule playback.
  private void selectTab(int position) {//根据tab可以选中position
    suppressSelect = false;
    tabPosition = position;

    actionTemplate = tabList.get(position).getAction_template();
    verticalPageUrl = tabList.get(position).getUrl();

    relatedLoad();
  }

  private boolean hasProductView() {
    return productContainer != null && productContainer.getVisibility() == View.VISIBLE && productContainer.getChildCount() > 0;
  }

  // Adds the product view at full size and shows the container; focus moves in 50 ms later, after
  // the new view has been attached, and the player frame stops drawing focus.
  @Override
  public void attachView(BaseProductView bpv) {//销毁主页面焦点
    if(bpv != null) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      bpv.setLayoutParams(params);
      productContainer.addView(bpv);
      productContainer.setVisibility(View.VISIBLE);
      productContainer.postDelayed(new Runnable() {
        @Override
        public void run() {
          productContainer.requestFocus();
          playerFrame.setNeedFocus(false);
          playerFrame.invalidate();
        }
      }, 50);
    }
  }

  @Override
  public void detachView(BaseProductView baseProductView) {
    Log.d(TAG,"detach product view");
    removeProductView();
  }

  @Override
  public View findViewBeforeDismiss() {
    Log.d(TAG,"find view before focus ");
    return focusedView;
  }

  @Override
  public View findFocusInDirection(int direction, BaseProductView baseProductView) {
    Log.d(TAG,"find focus in direction "+ direction);
    View viewFocus = null;
    if(direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT){
      playerFrame.setNeedFocus(true);
      playerFrame.invalidate();
      if(direction == View.FOCUS_LEFT){
          recyclerView.requestFocus();
          viewFocus = recyclerView.moveSelection(-1);
      } else {
        viewFocus = focusedView;
      }
    }
    return viewFocus;
  }

  @Override
  public void onInitError(int i) {

  }

  // Clears the overlay and cancels a pending product load, so one that was scheduled earlier
  // cannot reopen it right after it was closed.
  private void removeProductView() {//销毁带货窗口焦点
    playerFrame.setNeedFocus(true);
    playerFrame.invalidate();
    if(productContainer != null) {
      productContainer.removeAllViews();
      if (messageHandler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {//没有commodity也会remove消息取消
        messageHandler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
      }
      productContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onProductDialogStateChange(int state) {
    // State 1 pauses the video while the product dialog is open; any other state resumes it.
    if(state == 1){
      playerView.pause();
    }else{
      playerView.start();
    }
  }
}
