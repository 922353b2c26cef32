/*
 * Shows one home tab as a horizontal strip of short videos and auto-plays the current item in an
 * embedded player, fetching more pages as the end is reached. onRefresh takes a page, drops
 * already-played media and fills the adapter, then posts START_PLAY to PlayHandler, which calls
 * startToPlay to hand the whole list to the player from currentPosition. Player callbacks drive
 * the rest: onPrepared syncs currentPosition and the captions and may request the next page, while
 * completion and errors advance through playNextMedia. Scrolling, key presses, lifecycle calls and
 * onEnter/onExit all share currentPosition, playlistSize, pageIndex and the pending START_PLAY
 * message.
 */
package tv.fun.orange.ui.home.enjoy;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.commonres.widget.LazyLoadRecyclerview;
import tv.fun.orange.commonres.widget.ScrollStateListener;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.home.BaseFragment;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.ISupportFragment;

/**
 * The fragment is its own listener for clicks, focus, player state and the key events the list
 * forwards, and the adapter reaches it back through PlayerControlDispatch.
 */
public class MovieEnjoyFragment extends BaseFragment<PlayListDataObject> implements
        View.OnClickListener,View.OnFocusChangeListener, IPlayerStateListener,
        LazyLoadRecyclerview.KeyEventDispatchListener ,ISupportFragment, MovieEnjoyAdapter.PlayerControlDispatch {
    private static final String TAG = MovieEnjoyFragment.class.getSimpleName();

    private ImageView imgNext;
    private ImageView imgTitBottomRight;
    private ImageView imgBottomRight;
    private ImageView imgLeftTop;
    private TextView tvTitle;         //标题
    private TextView tvFav;           //赞
    private TextView tvDesc;          //描述

    private View topBgView;

    private PlayHandler playHandler;
    private Random random= new Random();
    /**
     * Index into playData's list of the item being or about to be played. Several paths change it:
     * the scroll debounce, onPrepared, wrapping in playNextMedia, onEnter, and clamping in
     * onRefresh.
     */
    private volatile int currentPosition = 0;

    private PlayListDataObject playData;

    private MovieEnjoyAdapter adapter;

    /**
     * Set by onStop when this is the activity's current fragment; onStart reads it to decide
     * whether to schedule playback again.
     */
    private volatile boolean needStartPlay = false;

    /**
     * Guard that keeps at most one page request started by loadNextPage. It is set just before
     * loadUrl and cleared by PageLoadCallback when any result arrives.
     */
    private volatile boolean loadingNextPage = false;
    /**
     * Starts at 2, so the first request made by loadNextPage asks for page 2. appendPlaylist
     * raises it by one after each non-empty page.
     */
    private int pageIndex = 2;           //下一页的页码
    /**
     * Kept equal to the size of playData's list after filtering and appends. onPrepared and
     * playNextMedia compare currentPosition against it to detect the last item.
     */
    private int playlistSize = 0;
    private String tabUrl;

    /**
     * Chooses, in onClick, whether a press on the like area removes the favorite or adds it.
     */
    private volatile boolean isFavorite;  //是否点赞

    /**
     * Both fields are filled in onPrepared from the player's current media. They are null when the
     * player reports no media.
     */
    private MediaExtend relateMedia;     //相关视频
    private MediaExtend playingMedia;    //正在播的视频
    /**
     * Holds the fragment weakly, so a pending request does not keep a destroyed fragment alive.
     * OnLoadResult returns true only when the JSON parses, retCode equals the string "200", and
     * the data list is non-empty; only that list is appended.
     */
    static class PageLoadCallback extends DefaultJsonLoadObserver {
        private WeakReference<MovieEnjoyFragment> fragmentRef;

        public PageLoadCallback(MovieEnjoyFragment fragment, String pageUrl) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            boolean result = false;
            MovieEnjoyFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return result;
            }
            // Cleared before any check, so a parse failure, bad code or empty page still lets
            // loadNextPage retry. Because pageIndex is untouched on those paths, the same page
            // number is asked for again.
            fragment.loadingNextPage = false;
            Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + MediaConstant.parsePageNumber(url));

            PlayListDataObject jsonObj = null;
            try {
                jsonObj = JSON.parseObject(jsonStr, PlayListDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return result;
            }
            List<MediaExtend> data = jsonObj.getData();
            if(data!= null && data.size() > 0){
                result = true;
                fragment.appendPlaylist(data);
            }else{
                Log.e(TAG, "OnLoadResult data is invalid!");
            }
            return result;
        }
    }

    /**
     * Stores the tab type in the arguments under "tab_type"; onCreate reads it back to look up the
     * tab's URL.
     */
    public static MovieEnjoyFragment newInstance(String type){
        Bundle args = new Bundle();
        args.putString("tab_type", type);
        MovieEnjoyFragment fragment = new MovieEnjoyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public MovieEnjoyFragment() {
        super("", PlayListDataObject.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 传递参数
        Bundle bundle  = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + bundle);
        if(bundle != null) {
            if(bundle.containsKey("tab_type")) {
                tabType = bundle.getString("tab_type");
                // tabUrl becomes the base that loadNextPage turns into page URLs.
                tabUrl = TabManager.INSTANCE.getTabDataByType(tabType).getUrl();
                Log.e(TAG, "==onCreate==tabUrl:" + tabUrl);
            }
            Log.d(TAG, "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onEnter registers too; without the check the same subscriber would be
        // registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private ImageView imgPre;

    @Override
    public void setupViews(LayoutInflater inflater) {
        // Inflates the layout, wires listeners and builds the player. playHandler is created only
        // here, so methods that post START_PLAY depend on setupViews having run.
        rootView = inflater.inflate(R.layout.movie_enjoy_fragment_layout, null);

        filmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_film);
        zanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_zan);
        imgStill = (ImageView) rootView.findViewById(R.id.img_still);
        imgNext = (ImageView) rootView.findViewById(R.id.img_next);
        imgPre = (ImageView) rootView.findViewById(R.id.img_pre);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        imgTitBottomRight = (ImageView) rootView.findViewById(R.id.img_tit_bottom_right);
        imgBottomRight = (ImageView) rootView.findViewById(R.id.img_bottom_right);
        imgLeftTop = (ImageView) rootView.findViewById(R.id.img_left_top);
        topBgView = rootView.findViewById(R.id.movie_enjoy_top_bg);
        tvFav = (TextView) rootView.findViewById(R.id.tv_fav);

        filmLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);

        filmLayout.setOnFocusChangeListener(this);

        recyclerView = (LazyLoadRecyclerview) rootView.findViewById(R.id.enjoy_inner_recyclerview);
        // The list must stay horizontal: playNextRunnable measures horizontal scroll and asks for
        // the first completely visible item.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        playerContainer = (PlayerViewContainer) rootView.findViewById(R.id.enjoy_player);

        // Panels are attached before init. The player uses low-latency mode, has advertising
        // disabled, and reports its states back to this fragment.
        LoadingPanel loadingPanel = new LoadingPanel(getContext());
        loadingPanel.setShowBottomTip(false);
        playerContainer.addPanel(loadingPanel);

        StopPanel stopPanel = new StopPanel(getContext());
        playerContainer.addPanel(stopPanel);

        playerContainer.init(new PlayerConfig().setLowLatencyMode(true));
        playerContainer.setPlayerStateListener(this);
        playerContainer.disableAdvertise();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setKeyEventDispatchListener(this);

        // Each scroll event restarts a one-second debounce, so the current item is recomputed only
        // after scrolling pauses.
        recyclerView.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scheduleCurrentPositionUpdate();
            }
        });

        playHandler = new PlayHandler(this);
    }

    /**
     * START_PLAY is the only message PlayHandler acts on. DELAY_START_PLAY is the 2000 ms wait
     * used before most automatic starts.
     */
    public static final int START_PLAY = 1001;
    public static final int DELAY_START_PLAY = 2000;
    /**
     * Runs after the scroll debounce and takes the first fully visible item as the new current
     * item. Only when that index differs does it schedule playback one second later and test
     * whether the list is scrolled to its end. Example: extent 1200 plus offset 1800 against range
     * 3000 gives 3000 ≥ 3000, so the next page is requested.
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "playNextRunnable");
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.d(TAG, "==playNextRunnable==pos:" + pos + "==cPos:" + currentPosition);
            boolean hasChanged = (pos != currentPosition);
            if (hasChanged) {
                currentPosition = pos;
                schedulePlay(1000);

                // The list is laid out horizontally, so the horizontal measures reflect its scroll
                // progress along its length.
                if(recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange()){  //加载下一页
                    loadNextPage();
                }
            }
        }
    };
    /**
     * Removing the runnable before posting keeps at most one pending position update.
     */
    public void scheduleCurrentPositionUpdate() {
        playHandler.removeCallbacks(playNextRunnable);
        playHandler.postDelayed(playNextRunnable, 1000);
    }

    /**
     * Replaces any pending START_PLAY, so only the latest request starts playback.
     */
    private void schedulePlay(int delay) {
        playHandler.removeMessages(START_PLAY);
        playHandler.sendEmptyMessageDelayed(START_PLAY, delay);
    }

    /**
     * Builds the page URL from tabUrl with page number pageIndex and page size 50. Example: with
     * pageIndex 3 it asks for items 101–150, counting from 1.
     */
    private void loadNextPage(){
        if(loadingNextPage){
            Log.e(TAG, "==正在下载下一页数据，重复调用==");
            return;
        }

        String baseUrl = UrlBuilder.build(tabUrl);
        Log.i(TAG, "totalNum:" + playData.getData().size());
        Log.i(TAG, "mPageIndex:" + pageIndex);
        String enjoyPageUrl = MediaConstant.withPageParams(baseUrl, pageIndex, 50);
        Log.e(TAG, "==滑倒底部，设置标记,加载下一页==enjoyPageUrl：" + enjoyPageUrl);

        PageLoadCallback observer = new PageLoadCallback( this, enjoyPageUrl);
        // jsonLoader is shared with other loads here, so any running request is cancelled and the
        // observer is replaced before this page is requested.
        if (jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }

        loadingNextPage = true;
        jsonLoader.setObserver(observer);
        jsonLoader.loadUrl(enjoyPageUrl);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The film area opens the detail page of the related media at its episode, or shows a
        // toast when there is none. The like area toggles the favorite of the playing media
        // through HandleDbManager.
        if(v.getId() == R.id.rl_film){    //看正片
            Log.e(TAG, "==点击看正片==relateMedia:" + relateMedia);
            if(relateMedia != null) {
                //跳转到媒资详情页
                AppRouter.openMediaDetailWithEpisode(getContext(), relateMedia.getMedia_id(), relateMedia.getEpisode_id(),relateMedia.isYouku());
            }else{
                GlobalApplication.getInstance().showToast("未配置相关正片信息");
            }
        }else if(v.getId() == R.id.rl_zan){
            Log.e(TAG, "==点击赞==playingMedia:" + playingMedia);
            if(playingMedia != null){
                if(isFavorite) {      //取消点赞
                    HandleDbManager.getInstance().removeFavorite(playingMedia.getMedia_id(), playingMedia.getAction_template());
                }else{     //点赞
                    HandleDbManager.getInstance().addFavorite(playingMedia.getMedia_id(), playingMedia.getAction_template()
                            , playingMedia.getMedia_name(), playingMedia.getAnchor_icon(), playingMedia.getAnchor_name(),
                            playingMedia.getAnchor_id(), playingMedia.getStill());
                }
            }
        }
    }

    //焦点监听是为了隐藏顶部bg
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on the film area hides the top background and the activity's scroll
        // layout. Losing focus changes nothing.
        if(hasFocus){
           setTopBarState(false);
        }
    }

    /**
     * Called with a page of data. It returns false when detached or before setupViews has built
     * the views, and rejects any type other than PlayListDataObject.
     */
    @Override
    public boolean onRefresh(Object data) {
        if (isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
            return false;
        }
        if(rootView == null){
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return false;
        }

        if (!(data instanceof PlayListDataObject)) {
            throw new IllegalArgumentException("MovieEnjoyFragment: OnRefresh data type not match, need ListDataObject, but data type is " + data.getClass());
        }

        boolean refreshSucc = false;
        showView();

        playData = (PlayListDataObject) data;
        Log.d(TAG, "onRefresh: origin mData size  " + playData.getData().size());
        // Ids in this list are treated as already played and are removed from the playlist below.
        List<String> mediaIdList = DbManager.getInstance().getPlayedMediaIds( "enjoy", "enjoy", playData.getData());

        // If fewer than six unplayed items would remain, ids are removed at random from the played
        // list so those items stay playable. Example: 20 items with 17 played leaves remainNum 3,
        // so up to 3 ids are dropped and 6 items survive.
        int remainNum = playData.getData().size() - mediaIdList.size();
        if (remainNum < 6) {  //剩余不足6个
            for (int i = 0; i < 6 - remainNum && mediaIdList.size() > 0; i++) {
                mediaIdList.remove(random.nextInt(mediaIdList.size()));  //随机移除
            }
        }

        // Removes through the iterator so the list can be edited while it is walked. An item is
        // removed when its id matches any remaining played id.
        Iterator<MediaExtend> iterator = playData.getData().iterator();
        while (iterator.hasNext()) {
            MediaExtend mm = iterator.next();
            for (String id : mediaIdList) {
                if (mm.getMedia_id().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        playlistSize = playData.getData().size();

        Log.d(TAG, "==onRefresh==after remove mData size:" + playlistSize);
        // Stops the old item's in-list playback before the data is swapped. currentPosition is
        // reset to 0 if it now lies past the shrunken list.
        stopItemPlay(currentPosition);
        if (currentPosition >= playlistSize) {
            currentPosition = 0;
        }

        // The adapter is created once. Later refreshes only swap its data and redraw.
        if (adapter == null) {
            adapter = new MovieEnjoyAdapter(getActivity(), playData);
            adapter.setPlayerControlDispatch(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(playData);
            adapter.notifyDataSetChanged();
        }
        // Playback of the refreshed list starts after DELAY_START_PLAY, replacing any earlier
        // pending start.
        playHandler.removeMessages(START_PLAY);
        playHandler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);
        refreshSucc = true;

        return refreshSucc;
    }

    /**
     * Only logs.
     */
    private void showView() {
        Log.d(TAG, "showView: ");
    }

    private RelativeLayout filmLayout;
    private RelativeLayout zanLayout;
    private RelativeLayout titleLayout;

    private LazyLoadRecyclerview recyclerView;
    private LinearLayoutManager layoutManager;

    private PlayerViewContainer playerContainer;

    private ImageView imgStill;

    /**
     * Marks the activity as foreground and pauses the player first. If the player is visible and
     * still in play state it is started again. Otherwise it is hidden, the item is stopped and a
     * fresh start is scheduled after DELAY_START_PLAY.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        ((HomeActivity) getActivity()).isActivityBg = false;
        if(playerContainer != null) {
            playerContainer.pause();
        }
        if(playerContainer != null) {
            playerContainer.setInBackground(false);

            if(playerContainer.getVisibility() == View.VISIBLE) {
                if (playerContainer.isPlayState()) {
                    playerContainer.start();
                }else{
                    playerContainer.setVisibility(View.GONE);
                    stopItemPlay(currentPosition);
                    schedulePlay(DELAY_START_PLAY);
                }
            }
        }
    }

    /**
     * A player in play state is only paused, so onResume can continue it. Any other state is fully
     * stopped and hidden.
     */
    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        ((HomeActivity) getActivity()).isActivityBg = true;
        if(playerContainer != null) {
            playerContainer.setInBackground(true);

            if (playerContainer.isPlayState()) {
                playerContainer.pause();
            }else {
                stopToPlay();
            }
        }
    }

    /**
     * Reschedules playback only when this fragment is the activity's current one and an earlier
     * onStop set needStartPlay.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null && homeActivity.getCurrentFragment() == this && needStartPlay) {
            playHandler.removeMessages(START_PLAY);
            playHandler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);        //延时开始播放
        }
    }

    /**
     * Drops the pending start and marks needStartPlay, but only when this is the current fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");

        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null && homeActivity.getCurrentFragment() == this) {
            needStartPlay = true;
            if (playHandler != null) {
                playHandler.removeMessages(START_PLAY);
            }
        }
    }

    /**
     * Stops the player and then runs the onStop logic, so needStartPlay is set for the later
     * restart. startPlayWhenAdHide runs the reverse steps.
     */
    @Override
    public void stopPlayWhenAdShow() {
        stopToPlay();
        onStop();
    }

    @Override
    public void startPlayWhenAdHide() {
        startToPlay();
        onResume();
    }

    /**
     * Does nothing further if BaseFragment refuses the enter.
     */
    @Override
    public boolean onEnter(boolean self, BaseFragment<PlayListDataObject> fromFragment, boolean isBackEnter) {
        if(!super.onEnter(self, fromFragment, isBackEnter)){
            return false;
        }

        Log.d(TAG, "onEnter");
        if(isDataLoaded() && playData != null){
            Log.d(TAG, "onEnter: try change");
            // Moves the first six items to the end, so each re-entry starts with different media.
            // Example: [A,B,C,D,E,F,G,H] becomes [G,H,A,B,C,D,E,F], and playback restarts at index
            // 0.
            for (int i = 0; i < 6; i++) {               //前移六个到队尾

                MediaExtend mediaExtend = playData.getData().get(0);
                playData.getData().remove(0);
                playData.getData().add(mediaExtend);
            }
            adapter.setData(playData);
            adapter.notifyDataSetChanged();

            currentPosition = 0;
        }

        playHandler.removeMessages(START_PLAY);
        playHandler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        scheduleImageLoad();
        return true;
    }

    /**
     * Unregisters from EventBus and stops the player. It clears every message and callback on
     * playHandler, including START_PLAY and playNextRunnable, then schedules releasing the
     * posters.
     */
    @Override
    public void onExit(boolean self) {
        super.onExit(self);
        Log.d(TAG, "onExit");

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(playerContainer != null) {
            stopToPlay();
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        scheduleImageRelease();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavoriteChangeEvent event) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels any pending poster load or release and posts a release at once. scheduleImageLoad
     * does the opposite with a 430 ms delay, so whichever is called last decides the outcome.
     */
    @Override
    public void scheduleImageRelease() {
        if (isDataLoaded()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().post(recycleImagesRunnable);
        }
    }

    @Override
    public void scheduleImageLoad() {
        if (isDataLoaded()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(checkImagesRunnable, 430);
        }
    }

    private Runnable checkImagesRunnable = new Runnable() {
        @Override
        public void run() {
            ImageLoader.resumeLoading();
            checkItemsImage();
        }
    };

    private Runnable recycleImagesRunnable = new Runnable() {
        @Override
        public void run() {
            recycleItemsImage();
        }
    };


    /**
     * Resumes the ImageLoader, then restores the poster of each attached MovieEnjoyViewHolder. It
     * runs only once the list views exist and while ImageLoader.enabled is false.
     */
    public void checkItemsImage() {
        Log.d(TAG, "checkItemsImage:" + getTabType());
        //防止界面未初始化的时候就开始加载
        if (recyclerView == null || layoutManager == null) {
            return ;
        }
        if (ImageLoader.enabled) {
            return;
        }
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(item);
            if (holder instanceof MovieEnjoyViewHolder) {
                ((MovieEnjoyViewHolder) holder).restorePoster();
            }
        }
    }

    /**
     * Releases the posters of the attached item holders only. Recycled holders are not visited.
     */
    private void recycleItemsImage() {
        Log.d(TAG, "recycleItemsImage:" + getTabType());
        if (recyclerView == null || layoutManager == null) {
            return;
        }

        for (int i = 0, count = layoutManager.getChildCount(); i < count; i++) {
            View item = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(item);
            if (holder instanceof MovieEnjoyViewHolder) {
                ((MovieEnjoyViewHolder) holder).releasePoster();
            }
        }
    }

    @Override
    public boolean canExit() {
        return super.canExit();
    }

    /**
     * When the list has focus and the current item is single media, the menu opens with type -1
     * and that media parceled. In every other case it opens with type 4 and "fun_logcat_data" set
     * to 1.
     */
    @Override
    public void openMenu() {
        //首先判断是否焦点在recyclerview上面
        super.openMenu();
        if (recyclerView != null && recyclerView.hasFocus() && adapter != null) {
            //判断是否是单个媒资，只针对单个做菜单处理
            MediaExtend mediaExtend = adapter.getItem(currentPosition);
            if (mediaExtend != null && MediaConstant.isSingleMedia(mediaExtend.getAction_template())) {
                //单个媒资须传递两个参数给菜单
                FunMenuConstant.MediaExtendLimtParcelable mediaExtendParcelable = FunMenuConstant.toParcelable(mediaExtend);
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("fun_menu_type", -1);
                intent.putExtra("fun_media_data",  mediaExtendParcelable);
                startActivity(intent);
            } else {
                //非单个媒资不传媒资参数
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("fun_menu_type", 4);
                intent.putExtra("fun_logcat_data", 1);
                startActivity(intent);
            }
        } else {
            //非单个媒资不传媒资参数
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("fun_menu_type", 4);
            intent.putExtra("fun_logcat_data", 1);
            startActivity(intent);
        }
    }

    /**
     * Called by the adapter. It shows the player and plays the whole list from currentPosition,
     * skipping the ad and entered checks that startToPlay() makes.
     */
    @Override
    public void startToPlay(SpecialMediaData data, String actionTemp) {
        Log.d(TAG, "==startToPlay: " + currentPosition);
        playerContainer.setVisibility(View.VISIBLE);                        //显示出来
        playerContainer.playList(new MediaList(playData.getData()), currentPosition);
    }

    /**
     * Stops playback, hides the player and resets the current item's in-list playback UI.
     */
    @Override
    public void stopToPlay() {
        Log.d(TAG, "==stopToPlay: ");                           //隐藏起来
        playerContainer.stopPlayback();
        playerContainer.setVisibility(View.GONE);
        stopItemPlay(currentPosition);
    }

    /**
     * The automatic start path. It does nothing while a spotlight ad shows or before the fragment
     * is entered. If the home activity wants a spotlight ad, playback is stopped, pending starts
     * are dropped and spotAdShowing is set, which blocks later starts. Exceptions are caught and
     * printed.
     */
    @Override
    public void startToPlay() {
        Log.d(TAG, "play: mCurrentPosistion:" + currentPosition);
        try {
            if (spotAdShowing) {
                Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
                return;
            }
            if (!isEntered()) {
                Log.d(TAG, "==startToPlay no Enter==");
                return;
            }
            if (getActivity() instanceof HomeActivity) {
                if (isEntered()) {      // 当前在主页时才需要
                    HomeActivity home = (HomeActivity) getActivity();
                    if(home.shouldShowAd(tabType)){            //有聚光灯广告时不播放
                        Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                        stopToPlay(); // stop tip panel and loading panel
                        playHandler.removeMessages(START_PLAY);
                        spotAdShowing = true;
                        home.playSpotAnim();
                        return;
                    }else if (PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false)){
                        PresenterFactory.getActivitiesUtilsPresenter().reset();         //activity 检测
                    }
                }
            }
            playerContainer.setVisibility(View.VISIBLE);
            playerContainer.playList(new MediaList(playData.getData()), currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending START_PLAY, then tells the holder at that layout position to stop. There
     * is no holder when the position is not laid out, and the cast or lookup errors are caught and
     * printed.
     */
    public  void stopItemPlay(int position) {
        Log.d(TAG, "stop: position " + position);
        playHandler.removeMessages(START_PLAY);
        try {
            if (adapter != null) {
                MovieEnjoyViewHolder view = (MovieEnjoyViewHolder) recyclerView
                        .findViewHolderForLayoutPosition(position);
                if (view != null) {
                    view.onStopPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left and right are consumed only while the film or like area has focus. The player moves on
     * key up, and key down is still consumed so focus stays put. Up with the film area focused
     * shows the top bar but is not consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.e(TAG, "==dispatchKeyEvent==" + "keyCode:" + keyCode + " ,action:" + action);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //上一个，下一个
            if(!filmLayout.hasFocus() && !zanLayout.hasFocus())
                return false;
            if(action == KeyEvent.ACTION_UP){
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    Log.e(TAG, "==playPrevious==");
                    playPreviousMedia();
                }else{
                    Log.e(TAG, "==playNext==");
                    playNextMedia();
                }
            }
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if(filmLayout.hasFocus()){
                setTopBarState(true);
            }
        }
        return false;
    }

    /**
     * Restores the top bar when focus is in the lower area, then defers to BaseFragment.
     */
    @Override
    public boolean onBackPressed(){
        if(filmLayout.hasFocus() || zanLayout.hasFocus()){              //焦点在下面才会显示顶部
            setTopBarState(true);
        }
        return super.onBackPressed();
    }

    /**
     * Shows or hides the top background together with the home activity's scroll layout.
     */
    private void setTopBarState(boolean show){
        Log.e(TAG, "==setTopBarState==" + show);
        topBgView.setVisibility(show? View.VISIBLE: View.GONE);
        FragmentActivity activity = getActivity();
        if(activity instanceof HomeActivity){
            if(show) {
                ((HomeActivity) activity).showScrollLayout();
            }else {
                ((HomeActivity) activity).hideScrollLayout();
            }
        }
    }

    private void onPlayComplete(){
        Log.d(TAG, "==playComplete==" + currentPosition);
        playNextMedia();
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    /**
     * Hides the arrows, title and film area while an item loads. onPrepared and showMediaInfo show
     * them again.
     */
    @Override
    public void onLoadStart(PlayInfo info) {
        imgPre.setVisibility(View.GONE);
        imgNext.setVisibility(View.GONE);

        titleLayout.setVisibility(View.INVISIBLE);
        filmLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int code, Object data) {
        return false;
    }

    /**
     * Syncs the playing and related media, recomputes currentPosition from the media id, and
     * refreshes the captions. The left arrow is shown only after index 0. Example: with
     * playlistSize 50, currentPosition 49 meets 49 ≥ 49, so the next page is requested.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.e(TAG, "==onPrepared==PlayInfo:" + playInfo);
        if(playInfo == null)
            return;

        if(playInfo.getPlayMedia() != null) {
            playingMedia = playInfo.getPlayMedia();
            relateMedia = playInfo.getPlayMedia().getRelate_content();
        }else{
            playingMedia = null;
            relateMedia = null;
        }
        updateCurrentPosition();

        showMediaInfo();

        if(currentPosition >= playlistSize -1){    //播放到最后一个，加载下一页
            loadNextPage();
        }

        imgNext.setVisibility(View.VISIBLE);
        imgPre.setVisibility(currentPosition > 0? View.VISIBLE: View.GONE);

        //显示VV底浮层
        if(!playerContainer.isAdvertising()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (homeActivity != null) {
                if (homeActivity.mPauseByPeak) {                        // 会员高峰暂停了播放器了
                    playerContainer.pause();
                } else {
                    EventBus.getDefault().post(new ActionVVDialogEvent(getActivity(), true));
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
     * Advances through playNextMedia and returns INTERRUPT to the player.
     */
    @Override
    public CompleteAction onComplete() {
        onPlayComplete();
        return CompleteAction.INTERRUPT;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    /**
     * A failed item is skipped by moving to the next one, with the same wraparound as a normal
     * completion.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int what, int extra, String msg) {
        Log.e(TAG, "==onPlayError==");
        playNextMedia();
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean switchClarity, String clarity, boolean highClarity) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int episodeIndex, int playType, Episode episode, boolean auto) {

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
    public void onEpisodePage(int pageIndex, int totalSize) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    public void onStateReset() {

    }

    //更新当前正在播放的位置
    private void updateCurrentPosition(){
        // Finds the first list entry with the playing media's id. currentPosition is left
        // unchanged when the id is empty or not found. This is how the fragment learns the index
        // after the player moves with playNext or playPrevious.
        if(playingMedia != null && !TextUtils.isEmpty(playingMedia.getMedia_id())) {
            String mediaId = playingMedia.getMedia_id();
            if(playData != null && playData.getData() != null ) {
                List<MediaExtend> mediaList = playData.getData();
                for (int i = 0; i < mediaList.size(); i++) {
                    if (TextUtils.equals(mediaId, mediaList.get(i).getMedia_id())) {
                        currentPosition = i;
                        Log.e(TAG, "==setCurrentPlayPosition==" + currentPosition);
                        break;
                    }
                }
            }
        }
    }

    //根据desc显示简述
    private void showMediaInfo(){
        // Title and description come from the related media, not the playing one. An empty
        // description gives an 80px-dimension title box with the right-pointing arrow. A non-empty
        // one gives 136px with the down-pointing arrow.
        String desc = "";
        String name = "";
        if(relateMedia != null){
            desc = relateMedia.getAword();
            name = relateMedia.getName();
        }

        Log.e(TAG, "==showMediaInfo==desc:" + desc);
        titleLayout.setVisibility(View.VISIBLE);
        imgLeftTop.setVisibility(View.VISIBLE);

        //标题
        boolean isEmpty = TextUtils.isEmpty(name);
        tvTitle.setVisibility(isEmpty?View.GONE: View.VISIBLE);
        tvTitle.setText(name);

        //描述
        isEmpty = TextUtils.isEmpty(desc);
        tvDesc.setVisibility(isEmpty?View.GONE: View.VISIBLE);
        tvDesc.setText(desc);
        imgBottomRight.setVisibility(isEmpty?View.GONE: View.VISIBLE);      //显示向下的三角形
        imgTitBottomRight.setVisibility(isEmpty?View.VISIBLE: View.GONE);   //显示向右的三角形

        //设置高度
        int height = ResourceCache.getDimensionPixelSize(isEmpty? R.dimen.dimen_80px:R.dimen.dimen_136px);
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        layoutParams.height = height;
        titleLayout.setLayoutParams(layoutParams);

        filmLayout.setVisibility(View.VISIBLE);
    }

    //媒资添加到队尾
    public void appendPlaylist(List<MediaExtend> newList){
        Log.e(TAG, "==updatePlaylistData==");
        // Ignores an empty page and a playlist that is not yet set.
        if(newList == null || newList.size() == 0 || (playData == null) || (playData.getData() == null)){
            return;
        }

        // pageIndex moves up only once a non-empty page has really been appended, so a failed page
        // is fetched again with the same number. The list, the player's list and the adapter are
        // updated on the main thread, because the page callback may run elsewhere.
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Appends into playData's own list, which the adapter also shows.
                final List<MediaExtend> mlist = playData.getData();
                final int oldSize = mlist.size();
                mlist.addAll(oldSize, newList);     //追加到队列

                // The player receives the extended list, so its own next and previous moves can
                // reach the appended items.
                playerContainer.initPlayList(new MediaList(mlist));
                playlistSize = mlist.size();
                pageIndex++;               //下一页页面递增
                // Example: 50 old items plus 50 new ones notifies positions 50–99 as inserted.
                adapter.notifyItemRangeInserted(oldSize, newList.size());
            }
        });
    }

    /**
     * At the last index it wraps to 0 and goes through startToPlay with its guards. Example:
     * playlistSize 12 and currentPosition 11 restart at 0. Otherwise the player moves on, and
     * onPrepared later updates currentPosition.
     */
    private void playNextMedia(){
        Log.e(TAG, "==playNextMedia==mCurrentPosition:" + currentPosition + " ,playlistSize:" + playlistSize);
        if(currentPosition == playlistSize -1){
            Log.e(TAG, "==播放到最后一个，从头开始循环播放==");
            currentPosition = 0;
            startToPlay();
        }else{
            playerContainer.playNext();
        }
    }

    /**
     * Does nothing at the first item. Otherwise the player steps back and onPrepared updates
     * currentPosition.
     */
    private void playPreviousMedia(){
        if(currentPosition <= 0){ //第一个
            return;
        }
        playerContainer.playPrevious();
    }

    /**
     * Holds the fragment weakly so queued START_PLAY messages do not keep it alive. Messages that
     * arrive after the fragment is collected are ignored.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<MovieEnjoyFragment> fragmentRef;

        public PlayHandler(MovieEnjoyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MovieEnjoyFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case START_PLAY:
                        try {
                            // Starts playback only while ImageLoader.enabled is false. Any
                            // exception from startToPlay is printed and swallowed.
                            if (!ImageLoader.enabled) {
                                fragment.startToPlay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }
    }
}
