/*
 * Drives a TV screen that plays a horizontal list of short videos one at a time in a small player
 * window, with full screen on item click. A first JSON request fetches videos related to the
 * "mediaId" extra and moves that video to the front. Position 0 then starts playing. More pages
 * from the same channel are appended whenever the current position comes within two items of the
 * end. mediaList (read by the adapter) and mediaData's item array (read by getMediaCount) are
 * always grown together. Every play goes through a delayed START_PLAY message, so quick moves
 * collapse into one play. Keys are split: in full screen, up/down switch videos; in the list,
 * left/right stop the video and the scroll listener then schedules whichever item is first
 * visible.
 */
package tv.fun.orange.sxgdflashvideo;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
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

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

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
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.ui.shining.ShiningAnchorActivity;

/*
 ************************************************************************************
 * 闪视频播放列表界面
 ************************************************************************************
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class FlashVideoActivity extends BaseUMActivity implements View.OnClickListener,
        IPlayerStateListener {

    /**
     * Used as a millisecond delay: the wait between the list going idle and playNextRunnable
     * running, and the restart delay in onResume.
     */
    public static final int DELAY_START_PLAY = 1000;
    /**
     * Message code handled by PlayHandler; sendPlayDelayed drops any pending one first, so only
     * the latest request fires.
     */
    public static final int START_PLAY = 1001;

    /**
     * The adapter is built on mediaList itself, so appending to mediaList and then notifying the
     * adapter is how new rows appear.
     */
    private PlayListAdapter adapter;
    private FlashLayoutManager layoutManager;
    private List<MediaExtend> mediaList;

    /**
     * Holds an array copy of every loaded item; it is rebuilt on each page so its length matches
     * mediaList, and all index checks go through its length.
     */
    private SpecialMediaData mediaData;
    /**
     * One-item holder for the video handed to the player; it is created only when the first page
     * finishes showing.
     */
    private SpecialMediaData playData;

    /**
     * Index into mediaData's items of the video being played or about to be played; every play,
     * scroll and paging check is keyed on it.
     */
    private int currentPosition;
    /**
     * Set by every key in full screen; the next playNextRunnable run sees it, clears it and does
     * nothing.
     */
    private volatile boolean ignoreNextScroll;
    /**
     * Once set, enterFullScreen returns at once.
     */
    private boolean pendingRestore;
    /**
     * False until the first page is shown and its first play is scheduled; until then
     * dispatchKeyEvent passes every key straight to the default handling.
     */
    private volatile boolean keyEventsEnabled;
    /**
     * This screen's own idea of whether it is playing, kept apart from the player's state;
     * requestListFocus restarts play when this is true but the player is stopped or hidden.
     */
    private boolean playing = false;

    private ImageView anchorIcon;
    private ImageView anchorIconSub;
    private ImageView anchorIconFocus;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private FocusImageView playIcon;
    private FocusImageView zanIcon;
    private FocusImageView mineIcon;
    private FocusImageView settingIcon;

    private View emptyView;
    private MiddleRecyclerView recyclerView;
    private PlayerViewContainer playerContainer;

    private TextView titleView;
    private TextView seeCountView;
    private TextView anchorNameView;
    private TextView playNameView;
    private TextView zanNameView;
    private TextView settingNameView;
    private TextView reloadText;
    private RelativeLayout anchorLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout playLayout;
    private LinearLayout controlParent;

    private PlayHandler handler;

    /**
     * Number of rows already announced to the adapter; the next page's insert range starts here.
     */
    private int loadedCount;
    /**
     * Row count after the latest page, written in the page result and copied into loadedCount once
     * the adapter is notified.
     */
    private int totalCount;
    /**
     * Last page number requested; it starts at 0, so the first next-page request asks for page 1.
     */
    private int pageIndex;
    /**
     * Channel of the first related item, used to build every next-page URL.
     */
    private String channelId;
    private String currentUrl;
    /**
     * Both loaders are created on first use and reused, so later requests share the same observer.
     */
    private JsonLoader firstLoader;
    private JsonLoader nextPageLoader;
    private String mediaId;

    /**
     * Arrow clicks only reach here in test mode, because only then are the arrows given this
     * listener.
     */
    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == R.id.flash_rl_play) {
            // Toggles only while the small player is visible; the icon shows the action now
            // available, so a playing video shows the pause icon.
            if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
                if (playerContainer.isPlaying()) {
                    playing = false;
                    playerContainer.pause();
                    playIcon.setImageResource(R.drawable.sxgd_playing_icon_selector);
                    playNameView.setText(R.string.flash_play_continue);
                } else {
                    playing = true;
                    playerContainer.start();
                    playIcon.setImageResource(R.drawable.sxgd_pausing_icon_selector);
                    playNameView.setText(R.string.flash_play_pause);
                }
            }
        } else if (res == R.id.reload) {
            // Dropping mediaData makes getMediaCount return 0 until the reload result rebuilds it.
            mediaData = null;
            if (mediaList != null) {
                mediaList.clear();
            }
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            loadRecommendList();
        } else if (res == R.id.flash_img_left) {
            playPrevious();
        } else if (res == R.id.flash_img_right) {
            playNext();
        } else if (res == R.id.rl_anchor) {
            openAnchor();
        }
    }

    /**
     * Passes the current item's anchor id as a string extra; with no item at currentPosition the
     * anchor screen is opened without it.
     */
    private void openAnchor() {
        Intent intent = new Intent(this, ShiningAnchorActivity.class);
        MediaExtend[] items = mediaData.getItems();
        if (items != null && items.length > currentPosition
                && items[currentPosition] != null) {
            intent.putExtra("anchor_id", items[currentPosition].getAnchor_id() + "");
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_video);

        handler = new PlayHandler(this);
        initViews();

        if (getIntent() != null) {
            mediaId = getIntent().getStringExtra("mediaId");
        }

        if (TextUtils.isEmpty(mediaId)) {
            Log.e("FlashVideoActivity", "==闪视频播放页传入MediaId为空，直接退出！==");
            finish();
        } else {
            loadRecommendList();
        }
    }

    private void initViews() {
        // The stub is inflated at once so the reload button can be wired; the empty view stays
        // hidden until a load yields nothing.
        emptyView = ((ViewStub) findViewById(R.id.stub)).inflate();
        emptyView.setVisibility(View.GONE);

        titleView = ((TextView) findViewById(R.id.flash_video_title));
        seeCountView = ((TextView) findViewById(R.id.flash_video_see_count));
        recyclerView = ((MiddleRecyclerView) findViewById(R.id.inner_recyclerview));
        playerContainer = ((PlayerViewContainer) findViewById(R.id.player_layout));
        anchorIcon = ((ImageView) findViewById(R.id.flash_anchor_icon));
        anchorIconSub = ((ImageView) findViewById(R.id.flash_anchor_icon_sub));
        anchorNameView = ((TextView) findViewById(R.id.flash_anchor_name));
        playIcon = ((FocusImageView) findViewById(R.id.flash_play_icon));
        playNameView = ((TextView) findViewById(R.id.flash_play_name));
        zanIcon = ((FocusImageView) findViewById(R.id.flash_zan_icon));
        zanNameView = ((TextView) findViewById(R.id.flash_zan_name));
        settingIcon = ((FocusImageView) findViewById(R.id.flash_setting_icon));
        settingNameView = ((TextView) findViewById(R.id.flash_setting_name));
        mineIcon = ((FocusImageView) findViewById(R.id.flash_mine_icon));
        anchorIconFocus = ((ImageView) findViewById(R.id.flash_anchor_icon_focus));
        reloadText = ((TextView) emptyView.findViewById(R.id.reload));
        reloadText.setOnClickListener(this);
        anchorLayout = ((RelativeLayout) findViewById(R.id.rl_anchor));
        anchorLayout.setOnClickListener(this);

        contentLayout = ((RelativeLayout) findViewById(R.id.flash_rl_content));
        controlParent = ((LinearLayout) findViewById(R.id.control_parent));
        playLayout = ((RelativeLayout) findViewById(R.id.flash_rl_play));
        playLayout.setOnClickListener(this);

        leftArrow = ((ImageView) findViewById(R.id.flash_img_left));
        rightArrow = ((ImageView) findViewById(R.id.flash_img_right));

        if (AppConfig.testMode) {
            leftArrow.setClickable(true);
            rightArrow.setClickable(true);
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }

        // The secondary anchor icon is shown only while the anchor area holds focus.
        anchorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                anchorIconSub.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        mediaList = new ArrayList<>();
        adapter = new PlayListAdapter(this, mediaList);
        layoutManager = new FlashLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollOffset(-ResourceCache.getDimensionPixelSize(R.dimen.dimen_290px), 0);
        // Scrolling is left on during loading; it is switched off when the list holds focus in
        // window mode and back on when focus leaves downward or the player goes full screen.
        layoutManager.setScrollEnabled(true);
        recyclerView.setRememberFocus(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Every row gets the same right gap, taken from the 111px dimension.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_111px);
            }
        });
        // Any scroll state change hides the small player. On idle the listener updates the arrows,
        // may fetch the next page, and, outside full screen, schedules playing the first visible
        // item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (playerContainer.getVisibility() == View.VISIBLE) {
                    playerContainer.setVisibility(View.GONE);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At the first item only the left arrow is hidden and the right one is left as
                    // it was; at the last only the right is hidden.
                    if (getFirstCompletelyVisiblePosition() == 0) {
                        Log.d("FlashVideoActivity", "==滑到第一项==");
                        leftArrow.setVisibility(View.GONE);
                    } else if (getFirstCompletelyVisiblePosition() == getMediaCount() - 1) {
                        Log.d("FlashVideoActivity", "==滑到最后一项==");
                        rightArrow.setVisibility(View.GONE);
                    } else {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    // With 10 items the trigger fires from currentPosition 8; loadNextPage applies
                    // the same check again before sending.
                    if (currentPosition >= getMediaCount() - 2) {
                        Log.d("FlashVideoActivity", "==快滑到底部了，加载下一页数据==");
                        if (mediaData != null) {
                            FlashVideoActivity.this.loadNextPage();
                        }
                    }
                    // In full screen, videos are switched by up/down keys through playNext and
                    // playPrevious, so no automatic play is scheduled here.
                    if (playerContainer != null && playerContainer.isFullScreen()) {
                        Log.d("FlashVideoActivity", "==全屏不处理列表自动滑动==");
                    } else {
                        FlashVideoActivity.this.scheduleAutoScroll();
                    }
                }
            }
        });

        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig().enableMiniProgress());
        // Of the listener callbacks below, only onComplete and onSwitchWindowMode do anything.
        playerContainer.setPlayerStateListener(this);
        if (AppConfig.testMode) {
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerContainer.fullScreen(0, 0);
                    playerContainer.requestFocus();
                }
            });
        }

        // The second argument is the row position: selection refreshes the title and anchor area,
        // and losing selection only clears that row's selected look.
        adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int day) {
                updateItemInfo(day);
            }

            @Override
            public void onItemLostSelected(View view, int day) {
                setItemSelected(day, false);
            }
        });

        // Clicking goes full screen on the video already in the small window; it does not start a
        // new one.
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.d("FlashVideoActivity", "==onItemClick==" + position);
                FlashVideoActivity.this.enterFullScreen();
            }
        });
    }

    /**
     * Only the flag and the icon change; the player itself is not touched.
     */
    private void showPlayingState() {
        playing = true;
        playIcon.setImageResource(R.drawable.sxgd_pausing_icon_selector);
        playNameView.setText(R.string.flash_play_pause);
    }

    /**
     * Fills the title, view count and anchor for item i. In test mode it first clears the
     * adapter's selection mark on currentPosition, even when it then returns because i is out of
     * range or no data is loaded.
     */
    private void updateItemInfo(int i) {
        Log.d("FlashVideoActivity", "==onRecyclerviewItemSelected==" + i);
        if (AppConfig.testMode && recyclerView != null && adapter != null) {
            adapter.updateSelectedItem(recyclerView, currentPosition, false);
        }

        if (mediaData == null || i >= getMediaCount()) {
            return;
        }

        setItemSelected(i, true);

        titleView.setText(mediaData.getItems()[i].getName());
        long total_vv = mediaData.getItems()[i].getTotal_vv();
        // The count row is hidden for zero or negative counts.
        if (total_vv > 0) {
            seeCountView.setVisibility(View.VISIBLE);
            seeCountView.setText(total_vv + "");
        } else {
            seeCountView.setVisibility(View.GONE);
        }

        String anchor_icon = mediaData.getItems()[i].getAnchor_icon();
        // An empty icon URL or name leaves the previous item's value on screen.
        if (!TextUtils.isEmpty(anchor_icon)) {
            ImageLoader.loadImagePlaceholder(this, anchorIcon, anchor_icon);
        }

        String anchor_name = mediaData.getItems()[i].getAnchor_name();
        if (!TextUtils.isEmpty(anchor_name)) {
            anchorNameView.setText(anchor_name);
        }
    }

    /**
     * Moves the item whose media_id equals mediaId to index 0 so it plays first, e.g. [a, b, c]
     * with mediaId b becomes [b, a, c]. When no match is found index stays 0, and removing and
     * re-adding item 0 leaves the list unchanged.
     */
    private void moveCurrentToFront(ArrayList<MediaExtend> list) {
        if (TextUtils.isEmpty(mediaId) || list == null || list.size() <= 0) {
            return;
        }

        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            MediaExtend media = list.get(i);
            if (media.getMedia_id().equals(mediaId)) {
                index = i;
                break;
            }
        }

        // 移动到第一项
        list.add(0, list.remove(index));
    }

    private void loadRecommendList() {
        if (firstLoader == null) {
            firstLoader = new JsonLoader(new DefaultJsonLoadObserver("FlashVideoActivity") {
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    // A result counts as handled only when it parses to a non-empty list; a parse
                    // exception or empty data falls through to the default observer.
                    if (jsonStr != null) {
                        RelateVideoBean bean;
                        try {
                            bean = JSON.parseObject(jsonStr, RelateVideoBean.class);
                            if (bean == null) {
                                return false;
                            }
                            ArrayList<MediaExtend> data = bean.getData();
                            if (data != null && data.size() > 0) {
                                moveCurrentToFront(data);
                                mediaList.addAll(data);
                                // loadedCount equals the full list size, so the first page is
                                // never part of a later insert range.
                                loadedCount = mediaList.size();
                                // Read after the reorder, so the channel comes from the requested
                                // video when it was found.
                                channelId = String.valueOf(data.get(0).getChannel_id());
                                // Marks the observer's loaded flag, which onLoadCompleted checks
                                // before showing the list.
                                loaded = true;

                                if (mediaData == null) {
                                    mediaData = new SpecialMediaData();
                                }
                                // The array is rebuilt from the whole list so getMediaCount sees
                                // the new size.
                                MediaExtend[] items = new MediaExtend[mediaList.size()];
                                mediaData.setItems(mediaList.toArray(items));

                                // loadNextPage still applies its own position check, so while
                                // currentPosition is 0 the request is sent only when at most two
                                // items were loaded.
                                if (loadedCount <= 3) { // 如果初始页很少，提前加载下一页数据
                                    loadNextPage();
                                }
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return super.OnLoadResult(url, jsonStr);
                }

                @Override
                public void onLoadCompleted() {
                    // No rows, or no successful result, shows the empty page with its reload
                    // button.
                    if (mediaList == null || mediaList.size() <= 0 || !loaded) {
                        Log.d("FlashVideoActivity", "==拉取推荐数据为空,显示空数据页面==");
                        showEmptyState(true);
                    } else {
                        Log.d("FlashVideoActivity", "==拉取闪视频推荐数据成功==");
                        showEmptyState(false);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // After 500 ms the list takes focus, scrolling is locked, keys are
                        // enabled, and position 0 is queued to play 300 ms later, about 800 ms
                        // after loading completes.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rightArrow.setVisibility(View.VISIBLE);
                                recyclerView.requestFocus();
                                layoutManager.setScrollEnabled(false);
                                keyEventsEnabled = true;
                                playData = new SpecialMediaData();
                                // 播放第一个
                                currentPosition = 0;
                                startToPlay(300);
                            }
                        }, 500);
                    }
                }
            });
        }
        // Cancelling the loading bar cancels the request and closes the screen; a timeout cancels
        // it and shows the empty page.
        showLoadingBar(firstLoader);
        firstLoader.loadUrl(ApiUrls.getRelateUrl(mediaId));
    }

    /**
     * Builds the next page URL from channelId and pageIndex + 1 with 30 items per page. The
     * request is sent only when none is in flight and currentPosition is within two of the end,
     * and pageIndex advances only when it is sent.
     */
    private void loadNextPage() {
        currentUrl = ApiUrls.getVretrieveTypeUrl(channelId);
        currentUrl = MediaConstant.withPageParams(currentUrl, pageIndex + 1, 30);
        Log.i("FlashVideoActivity", "downloadNextPageData mCurrentUrl：" + currentUrl + " ,mPageIndex:" + pageIndex);

        if (nextPageLoader == null) {
            nextPageLoader = new JsonLoader(new DefaultJsonLoadObserver("FlashVideoActivity") {
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {

                    // A parse failure leaves jsonObj null, so it is rejected by the same check as
                    // a non-"200" code.
                    RetrieveListObject jsonObj = null;
                    try {
                        jsonObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                        Log.e("FlashVideoActivity", "OnLoadResult jsonObj is invalid!");
                        return false;
                    }

                    List<MediaExtend> data = jsonObj.getData();
                    if (data == null || data.size() <= 0 || mediaList == null) {
                        Log.e("FlashVideoActivity", "OnLoadResult data is invalid!");
                        return false;
                    }

                    // The page is appended to the adapter's list first; mediaData is extended
                    // below so both stay the same length.
                    mediaList.addAll(data);
                    MediaExtend[] pageItems = data.toArray(new MediaExtend[data.size()]);

                    int itemCount = pageItems.length;
                    // e.g. loadedCount 20 and a 30-item page give totalCount 50, later announced
                    // as an insert of 30 rows at 20.
                    totalCount = loadedCount + pageItems.length;

                    Log.d("FlashVideoActivity", "==下载下一页数据成功==" + itemCount + "==" + totalCount);

                    // getMediaCount still returns the old length here because mediaData is only
                    // replaced after the copy, so the new array is old items followed by the page.
                    MediaExtend[] newItems = new MediaExtend[getMediaCount() + itemCount];
                    System.arraycopy(mediaData.getItems(),
                            0, newItems, 0, getMediaCount());
                    System.arraycopy(pageItems,
                            0, newItems, getMediaCount(), itemCount);
                    mediaData.setItems(newItems);

                    loaded = true;
                    return true;
                }

                @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                    // Nothing is announced when the result was rejected.
                    if (!loaded || mediaData == null || mediaData.getItems() == null) {
                        return;
                    }

                    Log.d("FlashVideoActivity", "==刷新新加载的数据到播列表==" + "刷新起点：" + loadedCount + " ，刷新数据：" + (totalCount - loadedCount));
                    // After this loadedCount equals the row count again, so the next page starts
                    // its insert range at the end.
                    adapter.notifyItemRangeInserted(loadedCount, totalCount - loadedCount);
                    loadedCount = totalCount;
                    // Focus goes back to the current row unless the control row below holds it;
                    // requestListFocus may also restart a stopped play.
                    if (!controlParent.hasFocus()) {
                        FlashVideoActivity.this.requestListFocus();
                    }
                }
            });
        }

        if (!nextPageLoader.isLoading() && currentPosition >= getMediaCount() - 2) {
            pageIndex++;
            nextPageLoader.loadUrl(currentUrl);
        }
    }

    /**
     * Also dismisses the loading bar, so every finished first load ends it, whether or not it
     * found data.
     */
    public void showEmptyState(boolean empty) {
        LoadingBar.getInstance().dismiss();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        controlParent.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs the timeout action through runOnUiThread, so the view changes in showEmptyState happen
     * on the main thread whichever thread reports the timeout.
     */
    private void showLoadingBar(final JsonLoader loader) {
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (loader != null) {
                    loader.cancel();
                }
                finish();
            }

            @Override
            public void onTimeoutListener() {
                if (loader != null) {
                    loader.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlashVideoActivity.this.showEmptyState(true);
                    }
                });
            }
        }, -1, showAdvert ? 0 : 1);
    }

    /**
     * Static and holding the screen only weakly, so queued messages do not keep a closed screen
     * alive; a cleared reference drops the message.
     */
    public static class PlayHandler extends Handler {

        private WeakReference<FlashVideoActivity> activityRef;

        public PlayHandler(FlashVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case START_PLAY:
                    activityRef.get().playCurrent();
                    break;
            }
        }
    }

    /**
     * Runs DELAY_START_PLAY ms after the list goes idle and plays the first visible item, unless
     * that item is already the one playing.
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            // A pending ignore request consumes exactly one run.
            if (ignoreNextScroll) {
                Log.d("FlashVideoActivity", "==此次滑动无效==");
                ignoreNextScroll = false;
                return;
            }

            clearCurrentItemState();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Log.d("FlashVideoActivity", "==playNextRunnable==当前可见idx:" + firstVisibleItemPosition
                    + "==当前播放idx:" + currentPosition + "==playing:" + playerContainer.isPlaying());

            // e.g. currentPosition 3 playing and first visible 3 does nothing; first visible 4
            // sets currentPosition to 4 and queues a play in 300 ms.
            if (firstVisibleItemPosition != currentPosition || !playerContainer.isPlaying()) {
                currentPosition = firstVisibleItemPosition;
                startToPlay(300);
            }
        }
    };

    /**
     * Removing the pending run first means repeated idle events keep pushing it back, so the play
     * starts only a second after the last one.
     */
    public void scheduleAutoScroll() {
        showPlayingState();
        handler.removeCallbacks(playNextRunnable);
        handler.postDelayed(playNextRunnable, DELAY_START_PLAY);
    }

    /**
     * Keeps at most one START_PLAY pending, so the newest delay replaces any earlier one.
     */
    private void sendPlayDelayed(int delayMillis) {
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        handler.sendEmptyMessageDelayed(START_PLAY, delayMillis);
    }

    /**
     * Returns without queueing when no items are loaded.
     */
    private void startToPlay(int delay) {
        Log.i("FlashVideoActivity", "==startToPlay");
        if (mediaData.getItems() == null || getMediaCount() == 0) {
            Log.i("FlashVideoActivity", "startToPlay return, because not refresh data");
            return;
        }

        sendPlayDelayed(delay);
    }

    /**
     * Needs a network connection and an index within the items. It marks the row as playing, shows
     * the player and hands it a one-item list holding the current video.
     */
    private void playCurrent() {
        Log.i("FlashVideoActivity", "==play");
        if (!NetworkUtils.isNetworkAvailable()) {
            Log.e("FlashVideoActivity", "==network invalid, can not play in small window");
            return;
        }

        if (currentPosition < 0 || currentPosition >= getMediaCount()) {
            return;
        }

        PlayListViewHolder holder = (PlayListViewHolder) (recyclerView
                .findViewHolderForAdapterPosition(currentPosition));
        if (holder != null) {
            holder.setPlaying(true);
        }

        playerContainer.setVisibility(View.VISIBLE);
        playing = true;
        Log.d("FlashVideoActivity", "==play==" + currentPosition + "==" + mediaData.getItems().length);
        playData.setItems(new MediaExtend[]{mediaData.getItems()[currentPosition]});
        playerContainer.playList(new MediaList(playData.getItems()), 0);
        pendingRestore = false;

        // Starting a play near the end also requests the next page, so paging works when videos
        // advance without any scrolling.
        if (currentPosition >= getMediaCount() - 2) {
            Log.d("FlashVideoActivity", "==播放开始了，判断滑到底部了，加载下一页数据==");
            if (mediaData != null) {
                FlashVideoActivity.this.loadNextPage();
            }
        }
    }

    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
    }

    /** 设置播放资源 */
    @Override
    public void onSetPlayDataSource(FunDataSource toPlay) {
    }

    /** 播放信息回调 */
    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object param) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {
    }

    @Override
    public void onPaused(PlayInfo playInfo) {
    }

    /**
     * Moves on through onPlaybackComplete and returns CompleteAction.INTERRUPT to the player.
     */
    @Override
    public CompleteAction onComplete() {
        Log.d("FlashVideoActivity", "==playerComplete: ");
        onPlaybackComplete();
        return CompleteAction.INTERRUPT;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int error, int source, String msg) {
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean isHdPlay, String clarity, boolean isClick) {
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int prevAidx, int nextAidx, Episode episode, boolean noAuthority) {
    }

    /**
     * Only the return to window mode is handled: the icon is refreshed if still playing, and list
     * scrolling is locked again after 200 ms.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean toFullscreen) {
        if (!toFullscreen) {
            Log.d("FlashVideoActivity", "==playerChangeToWindow==");
            if (playerContainer.isPlaying()) {
                showPlayingState();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutManager.setScrollEnabled(false);
                }
            }, 200);
        }
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
    }

    @Override
    public void onEpisodePage(int prePageIndex, int targetPageIndex) {
    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * playNext runs first, so currentPosition has already moved and a play is queued. In window
     * mode stopPlayback then hides the player without removing that message, so the next video
     * appears 300 ms later while focus moves to its row. At the last item nothing is queued, and
     * the video just stops.
     */
    private void onPlaybackComplete() {
        playNext();
        if (!playerContainer.isFullScreen()) {
            stopPlayback();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder viewHolder = recyclerView
                            .findViewHolderForAdapterPosition(currentPosition);
                    if (recyclerView.hasFocus() && viewHolder != null) {
                        viewHolder.itemView.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * The current row's playing mark is cleared before the bounds check, so pressing at position 0
     * still clears it.
     */
    private void playPrevious() {
        Log.d("FlashVideoActivity", "==playPreMedia: position :" + currentPosition);
        clearCurrentItemState();
        if (currentPosition == 0 || mediaData == null || mediaData.getItems() == null) {
            return;
        }
        currentPosition--;
        updateItemInfo(currentPosition);
        startToPlay(300);
        // Scrolls the new item to the list's start with offset 0 so it lines up with where the
        // player is shown.
        layoutManager.scrollToPositionWithOffset(currentPosition, 0);
    }

    /**
     * At the last item nothing moves; in full screen pendingRestore is set and the player returns
     * to the small window.
     */
    private void playNext() {
        Log.d("FlashVideoActivity", "==playNextMedia==" + currentPosition);
        clearCurrentItemState();
        if (currentPosition >= getMediaCount() - 1) {
            if (playerContainer.isFullScreen()) {
                pendingRestore = true;
                restoreWindowMode();
            }
            return;
        }
        currentPosition++;
        updateItemInfo(currentPosition);
        startToPlay(300);
        layoutManager.scrollToPositionWithOffset(currentPosition, 0);
    }

    /**
     * Acts only at the last item while full screen: it leaves full screen, refocuses the list,
     * then hides the player and clears the row's playing mark when that row is laid out.
     */
    public void restoreWindowMode() {
        if (mediaData != null && mediaData.getItems() != null && currentPosition >=
                (getMediaCount() - 1)) {
            Log.d("FlashVideoActivity", "==播放到最后一项,恢复小窗口==");
            if (playerContainer.isFullScreen()) {
                playerContainer.unFullScreen(0, 0);
                resetPlayerAndList();
                if (adapter != null) {
                    PlayListViewHolder holder = (PlayListViewHolder) recyclerView
                            .findViewHolderForLayoutPosition(currentPosition);
                    if (holder != null) {
                        playerContainer.setVisibility(View.GONE);
                        holder.setPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * Clearing ignoreNextScroll lets the next list idle after leaving full screen schedule a play
     * normally.
     */
    private void resetPlayerAndList() {
        if (mediaData == null || mediaData.getItems() == null) {
            return;
        }

        Log.d("FlashVideoActivity", "==resetPlayerAndList==" + currentPosition + "==" + getFirstCompletelyVisiblePosition());
        ignoreNextScroll = false;
        requestListFocus();
    }

    /**
     * Returns 0 while nothing is loaded, so the arrow logic treats an empty list as being at the
     * first item.
     */
    private int getFirstCompletelyVisiblePosition() {
        if (recyclerView == null || mediaData == null || mediaData.getItems() == null) {
            return 0;
        }

        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Making the player unfocusable sends focus to the current row; nothing happens when that row
     * is not laid out.
     */
    private void requestListFocus() {
        Log.d("FlashVideoActivity", "==requestListFocus==" + currentPosition);
        playerContainer.setFocusable(false);
        playerContainer.clearFocus();
        PlayListViewHolder viewHolder = (PlayListViewHolder) (recyclerView
                .findViewHolderForLayoutPosition(currentPosition));
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
            if (playing && (!playerContainer.isPlaying() || playerContainer.getVisibility() != View.VISIBLE)) {
                Log.d("FlashVideoActivity", "==正在播放中，但是播放器未播放，重新开始播放==");
                startToPlay(300);
            }
        }
    }

    /**
     * Rows not currently laid out have no holder and are skipped.
     */
    private void setItemSelected(int position, boolean selected) {
        PlayListViewHolder holder = (PlayListViewHolder) recyclerView
                .findViewHolderForLayoutPosition(position);
        if (holder != null) {
            holder.setSelected(selected);
        }
    }

    /**
     * Ignored after pendingRestore is set, for an out-of-range index, or when the small player is
     * hidden; otherwise the player resumes, goes full screen and list scrolling is unlocked.
     */
    public void enterFullScreen() {
        if (pendingRestore || currentPosition >= getMediaCount()) {
            return;
        }

        Log.d("FlashVideoActivity", "==setPlayerFullScreen==" + playerContainer.isAdvertising());
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
            showPlayingState();
            playerContainer.start();
            playerContainer.fullScreen(0, 0);
            layoutManager.setScrollEnabled(true);
        }
    }

    /**
     * Looks up the row by adapter position, while the focus and selection helpers use layout
     * position.
     */
    private void clearCurrentItemState() {
        PlayListViewHolder viewHolder = (PlayListViewHolder) recyclerView
                .findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder != null) {
            viewHolder.setPlaying(false);
        }
    }

    /**
     * The row's playing mark is always cleared, but the player is stopped and hidden only when the
     * playing flag is set.
     */
    private void stopPlayback() {
        Log.i("FlashVideoActivity", "==stopToPlay:" + currentPosition);
        clearCurrentItemState();
        if (playing) {
            playing = false;
            playerContainer.stopPlayback();
            playerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A player that is in play state is paused so onResume can continue it; otherwise playback is
     * stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityBg = true;
        ClickReportInfo.getInstance().setLevel1("");
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
            playerContainer.setInBackground(true);
            if (playerContainer.isPlayState()) {
                playerContainer.pause();
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * A visible player in play state resumes; otherwise it is hidden, stopped and deselected, and
     * the current item is queued to play again after DELAY_START_PLAY ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ClickReportInfo.getInstance().setLevel1("示例闪视频");
        isActivityBg = false;
        if (playerContainer == null) return;

        playerContainer.setInBackground(false);
        if (playerContainer.getVisibility() == View.VISIBLE) {
            if (playerContainer.isPlayState()) {
                playerContainer.start();
            } else {
                playerContainer.setVisibility(View.GONE);
                stopPlayback();
                setItemSelected(currentPosition, false);
                sendPlayDelayed(DELAY_START_PLAY);
            }
        }
    }

    /**
     * Counts mediaData's array, not mediaList, so it reads 0 after reload until new data arrives.
     */
    private int getMediaCount() {
        return mediaData != null && mediaData.getItems() != null ? mediaData.getItems().length : 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the first page is shown, every key goes through the default handling.
        if (!keyEventsEnabled || playerContainer == null) {
            return super.dispatchKeyEvent(event);
        }

        Log.d("FlashVideoActivity", "==dispatchKeyEvent==" +
                "keycode:" + event.getKeyCode() + "==action:" + event.getAction() +
                "==" + playerContainer.isFullScreen() + "=" + playerContainer.isAdvertising());

        boolean ret = true;
        if (playerContainer.isFullScreen()) {
            Log.d("FlashVideoActivity", "==全屏操作==");

            // Every key in full screen sets the flag, so the next playNextRunnable run does
            // nothing.
            ignoreNextScroll = true;
            // Up/down go to the player while a panel is showing; otherwise the key press itself is
            // consumed and the release switches videos, down to the next and up to the previous.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (playerContainer.hasPanelShow()) {
                    playerContainer.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        playNext();
                    } else {
                        playPrevious();
                    }
                }
                return ret;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // 暂停中，让播放器自己处理
                Log.d("FlashVideoActivity", "==暂停中，让播放器自己处理==");
            }
            // Every other key is handled by the player alone, and its result is returned without
            // default dispatch.
            ret = playerContainer.dispatchKeyEvent(event);
            return ret;
        } else {
            Log.d("FlashVideoActivity", "==dispatchKeyEvent==pos:"
                    + currentPosition + " ,size:" + getMediaCount() + " ,focus:" + recyclerView.hasFocus());

            // Left/right presses on the list are swallowed whenever isFastClick reports true.
            if (recyclerView.hasFocus() && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT))
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && isFastClick()) {
                // do nothing
                Log.d("FlashVideoActivity", "==快速点击==");
                return ret;
            }

            // A left or right press on the list stops the video only when an item lies to the
            // right of currentPosition, and left also needs currentPosition > 0. With 5 items,
            // position 2 stops on either key; position 4 stops on neither. The key still goes on
            // to default dispatch, which moves focus.
            if ((event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()
                    == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition > 0)
                    && recyclerView.hasFocus()
                    && (getMediaCount() - 1) > currentPosition) {
                Log.d("FlashVideoActivity", "==列表滑动，停之当前播放视频==");
                stopPlayback();
            }

            // Moving down off the list unlocks scrolling for the rows below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && recyclerView.hasFocus()) {
                Log.d("FlashVideoActivity", "==播放列表丢失焦点==");
                layoutManager.setScrollEnabled(true);
            }

            // Up from the controls refocuses the current row, consumes the key, and locks
            // scrolling again after 200 ms.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && !recyclerView.hasFocus()) {
                Log.d("FlashVideoActivity", "==播放列表获取焦点==" + recyclerView.hasFocus());
                requestListFocus();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.setScrollEnabled(false);
                    }
                }, 200);
                return ret;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }
}
