/*
 * Shows a vertical, paged feed of short videos in a home tab and auto-plays the item at the top of
 * the screen in one shared player view laid over that item. Scrolling reposts a debounced check
 * that, once the first fully visible item changes, records it as currentPosition, queues a
 * START_PLAY message and, at the bottom of the list, requests the next page of 50 items.
 * FragmentHandler turns START_PLAY into startToPlay, which asks that item's holder to start.
 * Lifecycle, tab enter and exit, spotlight ads, menu and key events all cancel or requeue this
 * message.
 */
package tv.fun.orange.ui.home.enjoy;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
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
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.LazyLoadRecyclerview;
import tv.fun.orange.commonres.widget.ScrollStateListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.home.BaseFragment;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.ISupportFragment;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

/**
 * Acts as the tab fragment, the player state listener, the key interceptor for the list and the
 * adapter's play dispatcher, so playback decisions all meet in this one object.
 */
public class NewEnjoyFragment extends BaseFragment<PlayListDataObject> implements IPlayerStateListener, LazyLoadRecyclerview.KeyEventDispatchListener, BaseViewHolder.OnFocusChangeListener, ISupportFragment, EnjoyAdapter.PlayerControlDispatch {
    private RelativeLayout.LayoutParams playerLayoutParams;
    private LazyLoadRecyclerview recyclerView;
    private EnjoyFocusLayoutManager layoutManager;
    /** 适配器数据*/
    private EnjoyAdapter adapter;
    /**
     * Backing list shared with the adapter; pages are appended to it in place and onEnter rotates
     * it.
     */
    private PlayListDataObject playList;
    private int bottomPaddingPx;
    private PlayerViewContainer playerContainer;
    private FragmentHandler handler;
    /**
     * Set when the bottom was reached and a next page was requested; while set, DPAD_DOWN skips to
     * the next item instead of scrolling normally, and DPAD_UP clears it.
     */
    private volatile boolean scrolledToLast;
    private Random random = new Random();
    /**
     * Adapter index of the item that is playing or will play; only playNextRunnable and onEnter
     * change it.
     */
    private volatile int currentPosition = 0;
    private volatile boolean wasStopped = false;
    /**
     * Number of the next page to request; it starts at 2 and rises by one after each non-empty
     * page is appended.
     */
    private int pageIndex = 2;
    private String tabUrl;

    private int fullWidthDimen;
    private int playerHeightDimen;
    private int smallMarginDimen;
    private int topOffsetDimen;


    /**
     * Handler message code; the player starts only when this message is handled.
     */
    public static final int START_PLAY = 1001;
    /**
     * A delay in milliseconds, not a message code: 2000 ms between entering or refreshing and
     * auto-play.
     */
    public static final int DELAY_START_PLAY = 2000;

    public NewEnjoyFragment() {
        super("", PlayListDataObject.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab_type argument, when present, replaces the tabType set by the base class, so the
        // ad check and the tab URL lookup use the tab that created this fragment.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d("NewEnjoyFragment", "onCreate [TabType:" + tabType + "] args:" + args);
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            Log.d("NewEnjoyFragment", "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onEnter registers as well, so the check prevents a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.enjoy_home_waterfall_fragment_layout, null);
        recyclerView = (LazyLoadRecyclerview) rootView.findViewById(R.id.enjoy_inner_recyclerview);
        layoutManager = new EnjoyFocusLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Before the layout manager scrolls, the toolbar padding is removed so items move into the
        // space it held.
        layoutManager.setOnBeforeScrollListener(new WaterfallLayoutManager.OnBeforeScrollListener() {
            @Override
            public void onBeforeScroll() {
                hideToolBar();
            }
        });

        playerContainer = (PlayerViewContainer) rootView.findViewById(R.id.enjoy_player);
        playerContainer.addPanel(new LoadingPanel(getContext()));
        playerContainer.addPanel(new StopPanel(getContext()));
        playerContainer.init(new PlayerConfig().enableMiniProgress());
        playerContainer.setPlayerStateListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setKeyEventDispatchListener(this);
        bottomPaddingPx = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_56px);
        layoutManager.setOnItemShowListener(new EnjoyLayoutManger.OnItemShowListener() {
            @Override
            public void itemShowPosition(int firstPosition, int endPosition) {
                reportItemShow(firstPosition, endPosition);
            }
        });
        recyclerView.setEdgeOffsets(0, 0, 0, bottomPaddingPx);
        recyclerView.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with the first item in view, the header is shown again and
                // the list snaps fully to the top if it can still scroll up; canScrollVertically
                // needs API 14, hence the version check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (headerView != null) {
                        int firstItemIdx = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (firstItemIdx <= 0) {
                            headerView.onShow();
                            if (android.os.Build.VERSION.SDK_INT >= 14 && NewEnjoyFragment.this.recyclerView.canScrollVertically(-1)){
                                NewEnjoyFragment.this.recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step reposts the same check, so it runs only 1 s after the last
                // movement.
                schedulePlayNextCheck();
            }
        });

        handler = new FragmentHandler(NewEnjoyFragment.this);

        fullWidthDimen = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1122px);
        playerHeightDimen = ResourceCache.getDimensionPixelSize(R.dimen.dimen_630px);
        smallMarginDimen = ResourceCache.getDimensionPixelSize(R.dimen.dimen_115px);
        topOffsetDimen = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
    }

    /**
     * Runs after scrolling settles. If the first fully visible item differs from currentPosition,
     * that item becomes current and play is queued in 1 s. Scroll extent plus offset reaching the
     * range means the list bottom is on screen, so the next page is requested.
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("NewEnjoyFragment", "playNextRunnable");
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.d("NewEnjoyFragment", "==playNextRunnable==pos:" + pos + "==cPos:" + currentPosition);
            if (pos != currentPosition) {
                currentPosition = pos;
                schedulePlay(1000);
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    loadNextPage();
                }
            }
        }
    };

    public void schedulePlayNextCheck() {
        // Removing first keeps at most one pending check.
        handler.removeCallbacks(playNextRunnable);
        handler.postDelayed(playNextRunnable, 1000);
    }

    private void schedulePlay(int ms) {
        // Keeps one pending START_PLAY message, so the last request decides when playback starts.
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        handler.sendEmptyMessageDelayed(START_PLAY, ms);
    }

    private void loadNextPage() {
        String nextPageUrl = ApiUrls.getEnjoyUrl();
        // The flag is set before the response arrives, so key handling switches to bottom mode at
        // once.
        scrolledToLast = true;
        Log.e("NewEnjoyFragment", "==滑倒底部，设置标记==");
        Log.i("NewEnjoyFragment", "totalNum:" + this.playList.getData().size());
        Log.i("NewEnjoyFragment", "mPageIndex:" + this.pageIndex);
        // Example: on the first call pageIndex is 2, so the URL asks for page 2 with 50 items per
        // page.
        nextPageUrl = MediaConstant.withPageParams(nextPageUrl, this.pageIndex, 50);
        PageLoadObserver pageLoadObserver = new PageLoadObserver(this, nextPageUrl);
        // One loader is shared, so a load still running is cancelled before this page's observer
        // replaces it.
        if (jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }
        jsonLoader.setObserver(pageLoadObserver);
        jsonLoader.loadUrl(nextPageUrl);
    }


    /**
     * Receives one page's JSON. It holds the fragment only weakly, so a page arriving after the
     * fragment is gone is dropped.
     */
    static class PageLoadObserver implements JsonLoadObserver {
        private WeakReference<NewEnjoyFragment> fragmentRef;
        private String pageUrl;
        public PageLoadObserver(NewEnjoyFragment fragment, String url) {
            fragmentRef = new WeakReference<NewEnjoyFragment>(fragment);
            pageUrl = url;
        }
        @Override
        public void OnLoadStart() {

        }
        @Override
        public void OnLoadEnd(StateCode stateCode) {
        }

        @Override
        public boolean OnLoadResult(String url, String rawData) {
            final NewEnjoyFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            } else {
                MediaConstant.removePageParams(url);
                Log.i("NewEnjoyFragment", "onLoadResult page pageIndexFromUrl:" + MediaConstant.parsePageNumber(url));
                PlayListDataObject jsonObj = null;
                try {
                    jsonObj = JSON.parseObject(rawData, PlayListDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } //Json转对象解析

                // Only a parsed object with retCode "200" and a non-empty item list is appended;
                // any other case returns false and leaves the list and pageIndex as they were.
                if (jsonObj != null && "200".equals(jsonObj.getRetCode())) {
                    //Valid
                    final List<MediaExtend> items = jsonObj.getData();
                    if (items != null && 0 < items.size()) {
                        // The start index is captured before addAll, so the range update covers
                        // exactly the new items. Example: 50 existing plus 50 new gives start 50
                        // and count 50.
                        // The list, the page counter and the adapter are updated on the main thread,
                        // because this callback may run elsewhere.
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                final int start = fragment.playList.getData().size();
                                fragment.playList.getData().addAll(fragment.playList.getData().size(), items);
                                fragment.pageIndex++;
                                fragment.adapter.notifyItemRangeInserted(start, items.size());
                            }
                        });
                        return true;
                    } else {
                        Log.e("NewEnjoyFragment", "OnLoadResult data is invalid!");
                        return false;
                    }
                } else {
                    Log.e("NewEnjoyFragment", "OnLoadResult jsonObj is invalid!");
                    return false;
                }
            }
        }

        @Override
        public void OnLoadError(String url) {

        }
    }

    @Override
    public boolean onRefresh(Object data) {
        // A detached fragment or one without a view ignores the data and returns false.
        if (isDetached()) {
            Log.d("NewEnjoyFragment", "onRefresh fragment is detached, return");
            return false;
        }


        if(rootView == null){
            Log.d("NewEnjoyFragment", "onRefresh fragment is not create view, return");
            return false;
        }

        // The base class can hand over any object, so the type is checked before the cast.
        if (!(data instanceof PlayListDataObject)) {
            throw new IllegalArgumentException("NewEnjoyFragment: OnRefresh data type not match, need ListDataObject, " +
                    "but data type is " + String.valueOf(data.getClass()));
        }

        showRecyclerView();
        this.playList = (PlayListDataObject) data;
        Log.d("NewEnjoyFragment", "onRefresh: origin mData size  "+ playList.getData().size());

        //去掉播放记录
        List<String> playHis = DbManager.getInstance().getPlayedMediaIds("enjoy","enjoy",playList.getData());

        // point is how many items would be left after removing every played one. Below 6, random
        // IDs are dropped from the history so they stay in the list. Example: 20 items, 17 played
        // gives point 3, so 3 IDs are dropped and 6 items remain when each played ID matches one
        // item.
        int point = playList.getData().size() - playHis.size();
        if (point < 6 ){
            for (int i = 0 ; i < 6 - point && playHis.size() > 0 ; i++){
                playHis.remove(random.nextInt(playHis.size()));
            }
        }

        // Removes each item whose media id appears in the remaining history; break stops at the
        // first match because the item is already gone.
        Iterator<MediaExtend> iterator = playList.getData().iterator();
        while (iterator.hasNext()){
            MediaExtend next = iterator.next();
            for (String temp : playHis){
                if (next.getMedia_id().equals(temp)){
                    iterator.remove();
                    break;
                }
            }
        }
        Log.d("NewEnjoyFragment", "onRefresh: remove mData size "+ playList.getData().size());
        // Stops the holder at the old position before the adapter rebinds with the new list.
        stopItem(currentPosition);
        // First data: the adapter is created and play is queued after DELAY_START_PLAY. Later
        // data: the existing adapter is rebound, the list is scrolled to the top, and play starts
        // at once only if the list still has focus after the post.
        if (adapter == null) {
            adapter = new EnjoyAdapter(getActivity(), playList);
            adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("NewEnjoyFragment", "==mRecyclerView onItemClick, index:" + position);
                    // A click first goes to an advertisement if one is playing and accepts it;
                    // otherwise the item opens in the full player by media id.
                    if (playerContainer == null || !playerContainer.isAdvertising()
                            || !playerContainer.dealWithAdapterPlayerClick()) {
                        AppRouter.openVideoPlayById(GlobalApplication.getApplication(), playList.getData().get(position).getMedia_id());
                    }
                }
            });
            adapter.setPlayerControlDispatch(this);
            recyclerView.setAdapter(adapter);
            if (handler.hasMessages(START_PLAY)) {
                handler.removeMessages(START_PLAY);
            }
            handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);
        } else {
            adapter.setData(playList);
            adapter.notifyDataSetChanged();
            resetScrollToTop();
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					Log.d("NewEnjoyFragment", "onRefresh: mRecyclerView notifyDataSetChanged");
                    if (recyclerView.hasFocus()) {
						Log.d("NewEnjoyFragment", "onRefresh: mRecyclerView notifyDataSetChanged play");
						handler.sendEmptyMessage(START_PLAY);
					}
				}
			});
		}

		onListReady();
		// Stores the URL of this tab's configuration entry.
		tabUrl = TabManager.INSTANCE.getTabDataByType(tabType).getUrl();
		return true;
	}





    /**
     * Moves the shared player over the first fully visible item: left margin is the item's x, top
     * margin is the list's top margin plus the item's y. Example: list topMargin 200 and item y 24
     * give topMargin 224. With no fully visible item it returns without applying.
     */
    public void updatePlayerPosition() {
        // The layout params are fetched once and then reused and changed in place on later calls.
        if (playerLayoutParams == null) {
            playerLayoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        }
        if (playList != null && playList.getData() != null) {
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.i("NewEnjoyFragment", "====firstCompleteVisibleItemPosition:" + firstItemPosition);
            if (firstItemPosition < 0) {
                return;
            }
            View itemView = layoutManager.findViewByPosition(firstItemPosition);
            int firstItemLeft = (int) itemView.getX();
            int firstItemTop = (int) itemView.getY();
            playerLayoutParams.leftMargin = firstItemLeft;
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            playerLayoutParams.topMargin = rlp.topMargin + firstItemTop;
        }
        playerContainer.setLayoutParams(playerLayoutParams);
    }

    private void onListReady() {
    }

    private void showRecyclerView() {
        Log.d("NewEnjoyFragment", "showView: ");
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("NewEnjoyFragment", "onResume");
        ((HomeActivity) getActivity()).isActivityBg = false;
        // The player is paused first; it is started again below only if it was in a playing state.
        if (playerContainer != null) {
            playerContainer.pause();
        }

        if (playerContainer != null) {
            playerContainer.setInBackground(false);
            // A visible player that is not playing is hidden and its item stopped, and playback is
            // requeued after 2 s so a new start follows.
            if (playerContainer.getVisibility() == View.VISIBLE) {
                if (playerContainer.isPlayState()) {
                    playerContainer.start();
                } else {
                    playerContainer.setVisibility(View.GONE);
                    stopItem(currentPosition);
                    schedulePlay(DELAY_START_PLAY);
                }

            }
        }
    }

    @Override
    public void onPause() {
        Log.v("NewEnjoyFragment", "onPause");
        super.onPause();
        ((HomeActivity) getActivity()).isActivityBg = true;
        // Marks the player as backgrounded; a playing player is only paused so onResume can
        // continue it, while any other state is fully stopped.
        if (playerContainer != null) {
            playerContainer.setInBackground(true);
            if (playerContainer.isPlayState()) {
                playerContainer.pause();
            } else {
                stopToPlay();
            }
        }
    }

    /**
     * Handler holding the fragment weakly so queued START_PLAY messages don't keep it alive;
     * messages that arrive after it is collected do nothing.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<NewEnjoyFragment> fragmentRef;

        public FragmentHandler(NewEnjoyFragment fragment) {
            fragmentRef = new WeakReference<NewEnjoyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewEnjoyFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case START_PLAY:
                        try {
                            // Playback starts only while ImageLoader.enabled is false; otherwise
                            // the message is consumed without playing.
                            if (!ImageLoader.enabled) {
                                fragment.startToPlay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("NewEnjoyFragment", "onStart");
        HomeActivity activity = (HomeActivity)getActivity();
        // Only the fragment that is current in HomeActivity reacts, so hidden tabs don't restart
        // playback.
        if (activity != null && activity.getCurrentFragment() == this) {
            if (wasStopped) {
                if (handler.hasMessages(START_PLAY)) {
                    handler.removeMessages(START_PLAY);
                }
                handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("NewEnjoyFragment", "onStop");
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            // Remembers the stop so onStart requeues playback, and drops any pending start while
            // stopped.
            wasStopped = true;
            if (handler != null && handler.hasMessages(START_PLAY)) {
                handler.removeMessages(START_PLAY);
            }
        }
    }

    @Override
    public void stopPlayWhenAdShow() {
        // Reuses onStop to cancel pending starts and mark the stop after playback is torn down for
        // the ad.
        stopToPlay();
        onStop();
    }

    @Override
    public void startPlayWhenAdHide() {
        // Starts the current item and then runs onResume to clear the background flags and restore
        // the player.
        startToPlay();
        onResume();
    }

    @Override
    public boolean onEnter(boolean firstTime, BaseFragment<PlayListDataObject> src, boolean forward) {
        // Nothing more happens when the base class refuses the enter.
        if (!super.onEnter(firstTime, src, forward)) {
            return false;
        }

        Log.d("NewEnjoyFragment", "onEnter");
        //每次进入页面时轮换列表
        if (isEntered() && playList != null) {
            Log.d("NewEnjoyFragment", "onEnter: try change");
            MediaExtend temp;
            for (int i = 0; i < 6; i++) {
                temp = playList.getData().get(0);
                playList.getData().remove(0);
                playList.getData().add(temp);
            }
            adapter.setData(playList);
            adapter.notifyDataSetChanged();
            resetScrollToTop();
            // After the rotation the list is at the top, so playback targets index 0.
            currentPosition = 0;
        }

        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        scheduleImageLoad();
        return true;
    }

    @Override
    public void onExit(boolean animated) {
        super.onExit(animated);
        Log.d("NewEnjoyFragment", "onExit");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (playerContainer != null) {
            stopToPlay();
        }

        if (handler != null) {
            // Clears every message and runnable on this handler, including pending START_PLAY and
            // the debounced scroll check.
            handler.removeCallbacksAndMessages(null);
        }

        scheduleImageRelease();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * view not visible, recycle images
     */
    @Override
    public void scheduleImageRelease() {
        // Only an entered tab posts the release, and a pending image check is cancelled first so
        // the release is not undone.
        if (isEntered()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().post(recycleImagesRunnable);
        }
    }

    /**
     * view may be visible, check images
     */
    @Override
    public void scheduleImageLoad() {
        // The release is cancelled and the check is posted after 430 ms, so a quick exit before
        // then still wins.
        if (isEntered()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(checkImagesRunnable, 430);
        }
    }

    private Runnable checkImagesRunnable = new Runnable() {
        @Override
        public void run() {
            // Image loading resumes for all lists, but posters are reloaded here only while
            // ImageLoader.enabled is false.
            ImageLoader.resumeLoading();
            checkVisibleImages();
        }
    };

    public void checkVisibleImages() {
        Log.d("NewEnjoyFragment", "checkItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            if (!ImageLoader.enabled) {
                int childCount = layoutManager.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    // Goes through the attached children only, so off-screen and recycled holders
                    // are not touched.
                    View itemView = layoutManager.getChildAt(index);
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
                    if (vh != null && vh instanceof EnjoyHolder) {
                        EnjoyHolder enjoyHolder = (EnjoyHolder) vh;
                        enjoyHolder.reloadPoster();
                    }
                }
            }
        }
    }

    private Runnable recycleImagesRunnable = new Runnable() {
        @Override
        public void run() {
            recycleVisibleImages();
        }
    };

    private void recycleVisibleImages() {
        Log.d("NewEnjoyFragment", "recycleItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            int childCount = layoutManager.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View itemView = layoutManager.getChildAt(index);
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
                if (vh != null && vh instanceof EnjoyHolder) {
                    EnjoyHolder enjoyHolder = (EnjoyHolder) vh;
                    enjoyHolder.releasePoster();
                }
            }
        }
    }

    @Override
    public boolean canExit() {
        return super.canExit();
    }

    @Override
    public void onFocusChange(View v, BaseViewHolder vbh, boolean hasFocus) {
    }

    @Override
    public void openMenu() {
        super.openMenu();
        // When the list has focus on a playable item, the menu opens with type -1 and that item's
        // data; otherwise it opens with type 4 and no media.
        if (recyclerView != null && recyclerView.hasFocus() && adapter != null && adapter.getItem(
                currentPosition) != null && MediaConstant.isPlayableTopicType(
                adapter.getItem(currentPosition).getAction_template())) {
            FunMenuConstant.MediaExtendLimtParcelable limtParcelable = FunMenuConstant.toLimitParcelable(
                    adapter.getItem(currentPosition));
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("fun_menu_type", -1);
            intent.putExtra("fun_media_data", limtParcelable);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("fun_menu_type", 4);
            intent.putExtra("fun_logcat_data", 1);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuFavChange(MenuFavChangeEvent event) {
        Log.d("NewEnjoyFragment", "onMenuFavChange mCurrentPosistion=" + currentPosition + " favId=" + event.getFavId() + " action=" + event.getActionTemplate() + " op=" + event.getOpType());
        // Only valid events for vplay items count, and only the current item is updated, either on
        // all deletes or on a matching media id.
        if (recyclerView != null && adapter != null && event.isValidEvent() && "vplay".equalsIgnoreCase(event.getActionTemplate())) {
            if (event.isDeleteAll() || (adapter.getItem(currentPosition) != null && adapter.getItem(currentPosition).getMedia_id()
                    .equalsIgnoreCase(event.getFavId()))) {
                EnjoyHolder vHolder = (EnjoyHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
                // A bound holder updates its like state directly, set to the opposite of a delete;
                // without one, notifyItemChanged rebinds the item later.
                if (vHolder != null) {
                    vHolder.updateZanStatus(!event.isDeleteOperator());
                } else {
                    adapter.notifyItemChanged(currentPosition);
                }
            }
        }
    }

    @Override
    public void startToPlay(SpecialMediaData data, String nextAction) {
        Log.d("NewEnjoyFragment", "==startToPlay: " + currentPosition);
        updatePlayerPosition();
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.playList(new MediaList(data.getItems()), 0);
    }

    /**
     * Stops and hides the shared player, then stops the current holder, which also drops any
     * pending START_PLAY.
     */
    @Override
    public void stopToPlay() {
        Log.d("NewEnjoyFragment", "==stopToPlay: ");
        playerContainer.stopPlayback();
        playerContainer.setVisibility(View.GONE);
        stopItem(currentPosition);
    }

    @Override
    public void startToPlay() {
        Log.d("NewEnjoyFragment", "play: mCurrentPosistion" + currentPosition);
        try {
            // The order matters: an ad already on screen and a tab not entered each stop at once,
            // before the ad check below can run.
            if (spotAdShowing) {
                Log.d("NewEnjoyFragment", "==play 聚光灯浮层广告展示中，不播放==");
                return;
            }
            if(!isEntered()) {
                Log.d("NewEnjoyFragment", "==startToPlay no Enter==");
                return;
            }
            if (getActivity() instanceof HomeActivity && isEntered()) {
                HomeActivity activity = (HomeActivity) getActivity();
                // When a spotlight ad is due for this tab, playback is stopped, pending starts are
                // dropped and spotAdShowing is set, so later START_PLAY messages return early
                // until it is cleared.
                if (activity.shouldShowAd(this.tabType)) {
                    Log.d("NewEnjoyFragment", "==play 自动播放前检测到有聚光灯广告==");
                    stopToPlay();
                    if (handler.hasMessages(START_PLAY)) {
                        handler.removeMessages(START_PLAY);
                    }
                    spotAdShowing = true;
                    activity.playSpotAnim();
                    return;
                } else {
                    boolean userAgreed = PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false);
                    if(userAgreed) {
                        PresenterFactory.getActivitiesUtilsPresenter().reset();
                    }
                }
            }

            if (adapter != null) {
                // The holder is looked up by adapter position; when it is not laid out yet,
                // nothing plays and a later scroll check or START_PLAY must retry.
                EnjoyHolder holder = (EnjoyHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (holder == null) {
                    return;
                }
                Log.d("NewEnjoyFragment", "play: ");
                holder.startPlay();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels any pending start, then stops the holder found by layout position, which can differ
     * from the adapter position while an adapter update is pending.
     */
    public void stopItem(int position) {
        Log.d("NewEnjoyFragment", "stop: position " + position);
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        try {
            if (adapter != null) {
                EnjoyHolder holder = (EnjoyHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (holder == null) {
                    return;
                }
                holder.stopPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        try {
            refreshChildTags();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新子view的tag
     */
    public void refreshChildTags() {
        // Holders are read from each child view's tag, and every attached child refreshes its like
        // state from storage.
        for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {
            View view = recyclerView.getChildAt(i);
            EnjoyHolder holder = (EnjoyHolder)view.getTag();
            if (holder != null) {
                holder.refreshZanStatus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        Log.d("NewEnjoyFragment", "==dispatchKeyEvent==pos:" + currentPosition + "==scrolledToLast:" + scrolledToLast);
        //处理上下滑动播放问题
        if (playerContainer.getVisibility() == View.VISIBLE
                && ((ev.getAction() == KeyEvent.ACTION_DOWN)
                && (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                || (ev.getAction() == KeyEvent.ACTION_DOWN)
                && (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                && currentPosition > 0)
                && recyclerView.hasFocus()
                && !scrolledToLast) {
            stopToPlay();
        }
        //处理最后一个id播放
        if ((ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                && recyclerView.hasFocus()
                && playList != null
                && playList.getData() != null
                && currentPosition < playList.getData().size()
                && scrolledToLast) {
            Log.d("NewEnjoyFragment", "==滑到底了，并且下一页加载完成，下移到下一个item==");
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                onPlayComplete();
            }
            // DPAD_UP at the bottom clears the flag and stops playback on the press but is not
            // consumed, so the list still moves up.
            return true;
        } else if ((ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                && recyclerView.hasFocus()
                && playList != null
                && playList.getData() != null
                && currentPosition < playList.getData().size()
                && scrolledToLast) {
            Log.d("NewEnjoyFragment", "==移到底部后向上，重置滑到底部标记==");
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                scrolledToLast = false;
                stopToPlay();
            }
        }
        return false;
    }

    private void onPlayComplete() {
        Log.d("NewEnjoyFragment", "==playComplete==" + currentPosition);
        // In loop mode the same item starts again; otherwise the next item is scrolled to the top.
        // Example: currentPosition 4 scrolls item 5 to offset 0, and the scroll check then makes 5
        // current.
        if (PlayModeHelper.isLoopPlay()) {
            startToPlay();
        } else {
            if (scrolledToLast) {
                scrolledToLast = false;
            }
            stopToPlay();
            layoutManager.scrollToPositionWithOffset(currentPosition + 1, 0);
            // Posted so the focus request runs after the scroll has laid out the next item's view.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                    if (vh != null && recyclerView.hasFocus()) {
                        vh.itemView.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Reports items from minPosition to maxPosition inclusive. Each item is reported at most once,
     * because it is marked after its first report. The entry has the form
     * template:extend:stp:mtype_.
     */
    public void reportItemShow(int minPosition, int maxPosition) {
        if (adapter != null) {
            // One copied report object is reused for the whole range, and its channel code is
            // overwritten per item.
            ClickReportInfo item = ClickReportInfo.copyInstance();
            try {
                StringBuffer pstepTemp = new StringBuffer();
                Log.d("NewEnjoyFragment", "fromPosition:" + minPosition + ", endPosition:" + maxPosition);
                MediaExtend clickData = null;
                for (int i = minPosition; i <= maxPosition; ++i) {
                    clickData = adapter.getItem(i);
                    if (clickData != null) {
                        item.setChannelCode(clickData.getSource());
                        String extend = MediaConstant.resolveExtendValue(clickData.getAction_template(), clickData);
                        // Items without an extend value are skipped and stay unmarked, so they are
                        // checked again on later showings.
                        if (!TextUtils.isEmpty(extend)) {
                            StringBuffer sb = new StringBuffer();
                            if (!clickData.isRecommendShow()) {
                                sb.append(clickData.getAction_template());
                                sb.append(":" + extend);
                                sb.append(":" + clickData.getStp());
                                sb.append(":" + clickData.getMtype() + "_");
                                clickData.setRecommendShow(true);
                            }
                            String report = sb.toString();
                            if (!TextUtils.isEmpty(report)) {
                                ReportUtil.reportRecommendExposure(item, "0", "", report);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d("NewEnjoyFragment", "onFirstFrame: ");
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
    }

    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int code, Object data) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        // During an ad the prepared event is ignored; otherwise the player pauses if the activity
        // paused for peak time, or posts an ActionVVDialogEvent.
        if (playerContainer.isAdvertising()) return;
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            if (activity.mPauseByPeak) {
                playerContainer.pause();
            } else {
                EventBus.getDefault().post(new ActionVVDialogEvent(getActivity(), true));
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
        // Completion is handled here by looping or moving to the next item, and INTERRUPT is
        // returned to the player.
        onPlayComplete();
        return CompleteAction.INTERRUPT;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int stage, int errorCode, String errorMsg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean isAdvertising, String clarity, boolean ret) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldIndex, int newIndex, Episode index, boolean isAd) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int page, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }


    @Override
    public void updateTopPadding() {
        if(recyclerView != null) {
            // The 24px top padding marks the toolbar layout as applied, so repeated calls change
            // nothing. Otherwise the list gets a 200px top margin and 24px/100px padding, is
            // scrolled back by 200px, and the player is moved with it.
            if (recyclerView.getPaddingTop() != ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px)) {
                ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px), recyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_100px));
                layoutManager.setScrollOffset(0);
                recyclerView.scrollBy(0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px));
                updatePlayerPosition();
                Log.e("NewEnjoyFragment", "==onToolBarShow====");
            }
        }
    }

    public void resetScrollToTop(){
        // The toolbar layout is restored before jumping to the first item, so item 0 sits below
        // the toolbar.
        updateTopPadding();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Undoes updateTopPadding only when the padding differs from topPadding. beforeHide is called
     * just on that change.
     */
    public void hideToolBar() {
        if (recyclerView.getPaddingTop() != topPadding){
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = 0;
            recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            // The scroll offset follows the new padding so the layout manager keeps items aligned
            // with the padding.
            layoutManager.setScrollOffset(topPadding);
            if (headerView != null)
                headerView.beforeHide();
        }

    }
}
