/*
 * Shows a TV screen of video updates from the anchors the user follows. It has a horizontal row of
 * anchor tiles and a vertical list of videos, and one inline player moves to sit over the chosen
 * list item. Favourite anchors come from a local database query. If there are any, their ids are
 * joined and pages of updates are fetched with a JsonLoader; if there are none, recommended
 * anchors fill the row and the empty layout is shown. The shared index mCurrentPosition links
 * everything: an idle scroll schedules mPlayNext, which picks the index and posts START_PLAY, and
 * the handler then asks that item's holder to start playing. Completion callbacks, D-pad keys and
 * window-mode changes stop playback, move focus and restart this cycle, and nearing the end of the
 * list loads the next page.
 */
package tv.fun.orange.ui.follow;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
import tv.fun.orange.bean.AnchorLocalBean;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.EnjoyRecyclerViewExt;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.enjoy.EnjoyAdapter;
import tv.fun.orange.ui.home.enjoy.EnjoyHolder;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/media/anchor")
public class FollowAnchorActivity extends BaseUMActivity implements IPlayerStateListener, EnjoyAdapter.PlayerControlDispatch {

    protected JsonLoader favoriteLoader;
    protected JsonLoader recommendLoader;
    /**
     * The only message code that FollowAnchorHandler handles; at most one is kept pending, because
     * postPlayDelayed and stopPlayAt remove any earlier one.
     */
    public final static int START_PLAY = 1001;
    /**
     * A delay in milliseconds, not a message code; it is passed to postPlayDelayed after a page
     * loads and when the screen resumes.
     */
    public final static int DELAY_START_PLAY = 2000;
    private static final String TAG = "FollowAnchorActivity";
    private Activity mActivity;
    private ImageView mRecommentTip;
    private TextView mTitleStart, mTitleEnd;
    private LinearLayout mEmptyLayout;
    private EnjoyRecyclerViewExt mEnjoyList;
    private FollowEnjoyLayoutManger mEnjoyLayoutManager;
    private EnjoyAdapter mEnjoyAdapter;
    /**
     * A 1-based page number that is sent with each update request at 30 items per page; only
     * loadNextPage increments it, just before fetching.
     */
    private int mPageIndex = 1;
    private PlayerViewContainer player;
    /**
     * The adapter index that the player and its highlighted holder belong to. It is -1 until the
     * first item is focused, and that -1 is what makes the first successful page call
     * postToPlayFirst.
     */
    private volatile int mCurrentPosition = -1;
    private TextView mNoMore;
    private FollowFocusLayoutManager mAnchorLayoutManager;
    private MiddleRecyclerView mAnchorList;
	private FollowAnchorAdapter mAnchorAdapter;
    /**
     * Backing list shared by EnjoyAdapter and the player's MediaList. After the first page it
     * always ends with one blank MediaExtend, so the last real item sits at size-2; for example,
     * 30 videos give size 31 and the last video is at 29.
     */
    private PlayListDataObject mEnjoyPlayList;
	/**
	 * Holds the page parsed in OnLoadResult until onLoadCompleted merges it into mEnjoyPlayList.
	 */
	private PlayListDataObject mTempPlayList;
    /**
     * Tiles shown by mAnchorAdapter, filled by mergeAnchorList from either favourites or
     * recommendations.
     */
    private ArrayList<AnchorUpdateObject.Data> mAnchorItems;
	private SpecialMediaData mTempMediaData;

    private FollowAnchorHandler mMainHandler;
    private int mItemSpaceding, mItemSpaceding2;
    /**
     * Set when a next-page request starts. Cleared by playComplete or by pressing up. While it is
     * set, down presses are sent to playComplete instead of normal focus movement.
     */
    private volatile boolean mScrolledToBottomFlag;
    private boolean mIsPlayerStuffed;
    private TextView mGuess;
	/**
	 * Cached from the player on the first resetPlayerLayout; only its margins change after that.
	 */
	private RelativeLayout.LayoutParams mLayoutParams;
	private int mItemWidth;
	private int mItemHeight;
	private int mTopMargin;
	private int mLeftMargin;
	/**
	 * Until this is true, dispatchKeyEvent swallows every key except BACK. It becomes true when
	 * the first video gets focus or when the empty layout is shown.
	 */
	private volatile boolean mIsListReady;
	/**
	 * Comma-joined ids of the favourite anchors, used to build every page URL; for example, ids 5
	 * and 9 give "5,9".
	 */
	private volatile String mAnchorIds;
	/**
	 * Starts true and becomes false as soon as any favourite has the action template "anchor";
	 * while it is still true, the page URL gets an extra source parameter.
	 */
	private boolean mIsAllDouyuAnchor=true;
	/**
	 * False from the moment a page request is issued until that page completes. The no-more hint
	 * is only updated by mPlayNext when this is true.
	 */
	private boolean mFirstDataLoaded;
	/**
	 * Prevents loadNextPage from starting overlapping requests; cleared as soon as a result
	 * reaches OnLoadResult.
	 */
	private volatile boolean mIsLoadingPage;
	/**
	 * Makes sure the trailing blank item is appended only once, with the first page.
	 */
	private boolean mHasAddEmptyData;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_anchor);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = this;
        // The handler keeps only a weak reference to this activity, so delayed START_PLAY messages
        // can outlive it harmlessly.
        mMainHandler = new FollowAnchorHandler(this);

		// Views and adapters must exist before loading starts, because the load callbacks write
		// straight into mAnchorItems, mEnjoyPlayList and the tip view.
		initViews();

        loadAnchorData();


    }

    private void initViews(){
        mRecommentTip = (ImageView) findViewById(R.id.img_recommend_tip);
        mTitleStart = (TextView) findViewById(R.id.tv_follow_head);
        mTitleEnd = (TextView) findViewById(R.id.tv_anchor_head);
        mEnjoyList = (EnjoyRecyclerViewExt) findViewById(R.id.list_enjoy);

		mAnchorList = (MiddleRecyclerView) findViewById(R.id.list_anchor);
        mEmptyLayout = (LinearLayout) findViewById(R.id.anchor_update_empty_layout);
        mNoMore = (TextView) findViewById(R.id.tv_no_more);

        // Both headings use the icon font from assets, so their text can contain its glyphs.
        mTitleStart.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf"));
        mTitleEnd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf"));
		player = (PlayerViewContainer) findViewById(R.id.follow_player);
		// Loading, stop and controller panels are attached, the player gets its config, and then
		// it reports state to this activity through the IPlayerStateListener callbacks further
		// down.
		player.addPanel(new LoadingPanel(this));
		player.addPanel(new StopPanel(this));
		player.addPanel(new ControllerPanel(this));
		player.init(new PlayerConfig());
		player.setPlayerStateListener(this);
		mGuess = (TextView)findViewById(R.id.anchor_guess_app_yes);

        mEnjoyLayoutManager = new FollowEnjoyLayoutManger(mActivity, LinearLayoutManager.VERTICAL, false);
        mEnjoyList.setLayoutManager(mEnjoyLayoutManager);
        // Starts empty; the adapter holds this same object, so later addAll calls on its data
        // become visible once the adapter is notified.
        mEnjoyPlayList = new PlayListDataObject(new ArrayList<MediaExtend>());
        mEnjoyAdapter = new EnjoyAdapter(mActivity, mEnjoyPlayList);
        mEnjoyList.setAdapter(mEnjoyAdapter);



		// Gap left below each video item.
		mItemSpaceding = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_56px);

        mEnjoyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, mItemSpaceding);
            }
        });

        mEnjoyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // In test mode, any drag or fling hides and stops the player at once, instead of
                // waiting for the list to settle.
                if (AppConfig.testMode && (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
					player.setVisibility(View.GONE);
                    player.stopPlayback();
                }
                // Image loading resumes while the list settles. Only when it is fully idle is a
                // play attempt scheduled, so videos never start mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resetLoading();
                    schedulePlayNext();
                }
            }
        });

        mEnjoyAdapter.setPlayerControlDispatch(this);

        // Clicking a video tries to switch the current player to full screen; setPlayerFullScreen
        // decides whether that is allowed.
        mEnjoyAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                setPlayerFullScreen();

            }
        });

        // Horizontal row of anchor tiles, with mAnchorItems as its data.
        mAnchorLayoutManager = new FollowFocusLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mAnchorItems = new ArrayList<AnchorUpdateObject.Data>();
        mAnchorAdapter = new FollowAnchorAdapter(mActivity, mAnchorItems);
        mAnchorList.setHasFixedSize(true);
        mAnchorList.setAdapter(mAnchorAdapter);
        mAnchorList.setLayoutManager(mAnchorLayoutManager);
        mAnchorList.setLostFocusAtLastPos(false);
        mAnchorList.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
		// Opens HomeActivity with extras asking it to focus the anchor tab, and finishes this
		// screen so that back does not return here.
		mGuess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FollowAnchorActivity.this, HomeActivity.class);
				intent.putExtra("focusTab", true);
                intent.putExtra("tab_type", "anchor");
				startActivity(intent);
				finish();
			}
		});

        // Gap to the right of each anchor tile.
        mItemSpaceding2 = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);

        mAnchorList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, mItemSpaceding2, 0);
            }
        });
		mItemWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1122px);
		mItemHeight = ResourceCache.getDimensionPixelSize(R.dimen.dimen_630px);
		mLeftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_115px);
		mTopMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_352px);

		mTempMediaData=new SpecialMediaData();
    }


    /**
     * Debounces play attempts: each call cancels any pending mPlayNext and reposts it for 1000 ms
     * later, so a burst of idle events produces a single run.
     */
    public void schedulePlayNext(){
        mMainHandler.removeCallbacks(mPlayNext);
        mMainHandler.postDelayed(mPlayNext, 1000);
    }

    /**
     * Chooses which item should play next and queues START_PLAY for it. When the list is close to
     * its end, it also asks for the next page.
     */
    private Runnable mPlayNext = new Runnable() {
        @Override
        public void run() {
            // In full screen the player moves between items by itself and onLoadStart keeps
            // mCurrentPosition in step, so there is nothing to choose here.
            if(player.isFullScreen()){
                Log.d(TAG, "==playNextRunnable isFullScreen==");
                return;
            }
            int position = mEnjoyLayoutManager.findFocusedPosition();
            if(mFirstDataLoaded){
                // Shows the no-more hint only when focus is on the last real item; with 11 entries
                // including the blank one, that is position 9.
                mNoMore.setVisibility(mEnjoyPlayList != null && position == mEnjoyPlayList.getData().size()-2?View.VISIBLE:View.GONE);
            }
            Log.d(TAG, "==playNextRunnable==当前可见idx:" + position +"==当前播放idx:"+mCurrentPosition
					+"==playing:"+player.isPlaying());
            if(!player.isPlaying()) {

                // In test mode the first fully visible item wins, falling back to the last fully
                // visible one; if neither exists, the first partly visible item is scrolled into
                // view.
                if(AppConfig.testMode){
                    position = mEnjoyLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(position == -1){
                        position = mEnjoyLayoutManager.findLastCompletelyVisibleItemPosition();
                        if(position == -1){
                            position = mEnjoyLayoutManager.findFirstVisibleItemPosition();
                            mEnjoyList.smoothScrollToPosition(position);
                        }
                    }
                    mCurrentPosition = position;
                }else {
                    // Outside test mode, the focused item becomes the one to play.
                    if (position != mCurrentPosition) {
                        mCurrentPosition = position;
                    }
                }

				// START_PLAY fires after 1000 ms, and the handler then starts the holder at
				// mCurrentPosition.
				postPlayDelayed(1000);

                //scroll to bottom
                if(mEnjoyList.computeVerticalScrollExtent() * 2 + mEnjoyList.computeVerticalScrollOffset()
                        >= mEnjoyList.computeVerticalScrollRange()){
					loadNextPage();
                }
            }
        }
    };

    /**
     * Reached from onComplete and from down presses after a page load. It clears the bottom flag,
     * stops the current item and moves focus on to the next one.
     */
    private void playComplete() {
        Log.d(TAG, "==playComplete: " + "position :" + mCurrentPosition + "==focus:" + mEnjoyList.hasFocus());
        if (mScrolledToBottomFlag) {//重置滑动到底标记
            mScrolledToBottomFlag = false;
        }
        // When the player is in full screen, nothing is done here; onLoadStart takes care of the
        // list.
        if (!player.isFullScreen()) {
			// The player is placed over the current item before stopping, so the stop happens in
			// the right place.
			resetPlayerLayout();
            stopToPlay();

            //滑动到最后一项了
            if (mEnjoyPlayList.getData().size()-2 == mCurrentPosition) {
                Log.d(TAG, "==滑倒最后一项了，循环播放==");
                schedulePlayNext();
            } else {
                // Scrolling one item down later ends in an idle scroll state, and that schedules
                // the next play.
                mEnjoyList.smoothScrollToPosition(mCurrentPosition + 1);
            }

			// Posting defers the focus move until the scroll request has been handled, so the next
			// item's holder may exist by then. Focus is moved only if the list already had focus.
			mEnjoyList.post(new Runnable() {
				@Override
				public void run() {
					//手动把焦点移到下一个Item
					RecyclerView.ViewHolder holder = mEnjoyList.findViewHolderForAdapterPosition(mCurrentPosition + 1);
					if (mEnjoyList.hasFocus() && holder != null) {
						holder.itemView.requestFocus();
					}
				}
			});
        }

    }

    /**
     * Runs when the player leaves full screen: it updates the no-more hint for the current index,
     * then refocuses that item and places the player over it.
     */
    private void resetPlayerAndList(){
        if(mEnjoyPlayList == null || mEnjoyPlayList.getData() == null ){
            return;
        }
        Log.d(TAG, "==resetPlayerAndList==" + mCurrentPosition + "==" + getFirstVisiblePosition());

        // Uses >= so that an index that moved past the last real item while in full screen still
        // shows the hint.
        mNoMore.setVisibility(mCurrentPosition >= mEnjoyPlayList.getData().size()-2?View.VISIBLE:View.GONE);

        restoreListFocus();

    }

    private void loadAnchorData(){
        loadFavoriteAnchors();
    }

    /**
     * Reads the favourites stored under "favorite_anchor_all". A non-empty list leads to update
     * pages; an empty, missing or unparsable result falls through to recommended anchors.
     */
    private void loadFavoriteAnchors(){
		showLoading();

        HandleDbManager.getInstance().queryFavorite(new HandleDbManager.CallBack() {
            @Override
            public void call(Object o) {
                String json = (String) o;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        AnchorLocalBean localBean = JSON.parseObject(json, AnchorLocalBean.class);
                        List<MediaExtend> list = localBean.getData();
                        for (MediaExtend mediaExtend : list) {
                            Log.i(TAG, "favMedia action_template:" + mediaExtend.getAction_template());
                            // A single "anchor" template is enough to drop the extra source
                            // parameter from every later page URL.
                            if ("anchor".equals(mediaExtend.getAction_template())) {
								mIsAllDouyuAnchor = false;
                            }
                        }

                        if (list != null && list.size() > 0) {
                            // Changes to views and adapters go through runOnMainThread, while the
                            // id string and the page request carry on in this callback.
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "==有关注主播，拉取更新==");
                                    mRecommentTip.setVisibility(View.GONE);
                                    Intent intent = getIntent();
                                    ArrayList<AnchorUpdateObject.Data> localAnchorList=null;

                                    // When the caller did not send "noData" as false, no update
                                    // list is read, because the default of true counts as no data.
                                    if(intent != null && !intent.getBooleanExtra("noData", true)) {
                                        localAnchorList = intent.getParcelableArrayListExtra("list");
                                    }
									// isLocal is true for favourites; anchors already present in
									// the passed update list are marked instead of being added
									// twice.
									mergeAnchorList(list,mAnchorItems,true,localAnchorList);
                                    mAnchorAdapter.notifyDataSetChanged();
                                }
                            });

                            StringBuilder stringBuilder = new StringBuilder();
                            for (MediaExtend mediaExtend : list) {
                                stringBuilder.append(mediaExtend.getAnchor_id()).append(",");
                            }
                            // Removes the trailing comma before the ids are used, and only then
                            // starts the first page.
                            if(stringBuilder.length() > 0){
								mAnchorIds=stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
								loadEnjoyPage();
                            }
                            // Returning here skips the recommendation fallback below.
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "==无关注主播，加载推荐主播==");
				loadRecommendAnchors();
            }

        }, "favorite_anchor_all", 0);
    }

    /**
     * Requests page mPageIndex of update videos for mAnchorIds. The loader is created once and
     * reused for every later page, so all pages go through the same two callbacks.
     */
    private void loadEnjoyPage(){
		mFirstDataLoaded=false;
		if(favoriteLoader == null) {
			favoriteLoader = new JsonLoader(new DefaultJsonLoadObserver("FollowAnchorActivity") {
				@Override
				public boolean OnLoadResult(String url, String result) {

					mIsLoadingPage=false;
					String json = result;

					try {
						mTempPlayList = JSON.parseObject(json, PlayListDataObject.class);

						// An empty page stops processing here and leaves mTempPlayList holding the
						// empty result.
						if(mTempPlayList.getData() != null && mTempPlayList.getData().size() != 0){
							Log.d(TAG, "==加载主播更新内容成功==" +mTempPlayList.getData().size());
						}else{
							return false;
						}
					} catch (Exception e) {
						// A parse failure clears the observer's loaded flag, and onLoadCompleted
						// checks that flag before showing anything.
						loaded = false;
						mTempPlayList = null;
						e.printStackTrace();
						return super.OnLoadResult(url, result);
					}

					return true;
				}

				@Override
				public void onLoadCompleted() {
					super.onLoadCompleted();
					hideLoading();
					mFirstDataLoaded=true;
					int insertIndex=0;
					if(mTempPlayList != null){
						// First page: the blank item is appended after the videos, and the whole
						// page is copied in at index 0.
						if(mEnjoyPlayList.getData().size() == 0 && !mHasAddEmptyData){
							mHasAddEmptyData=true;
							insertIndex=0;
							mTempPlayList.getData().add(new MediaExtend());
							mEnjoyPlayList.getData().addAll(mTempPlayList.getData());
						}else{
							// A later page with nothing in it only updates the no-more hint and
							// leaves the list and the player alone.
							if(mTempPlayList.getData() == null || mTempPlayList.getData().size() == 0){
								mNoMore.setVisibility(mEnjoyPlayList == null || mCurrentPosition != mEnjoyPlayList.getData().size()-2?View.GONE:View.VISIBLE);
								return;
							}
							// Later pages go in just before the blank item. For example, with 30
							// videos plus the blank one, page 2 is inserted at 30 and the blank
							// item moves to the end.
							insertIndex=mEnjoyPlayList.getData().size()-1;
							mEnjoyPlayList.getData().addAll(insertIndex,mTempPlayList.getData());
						}
						if(loaded && mEnjoyPlayList.getData() != null && mEnjoyPlayList.getData().size() != 0){
							mNoMore.setVisibility(View.GONE);
							int size=mTempPlayList.getData().size();
							showEmptyLayout(false);
							// The player's playlist is rebuilt from the whole list, so
							// playIndex(mCurrentPosition) lines up with adapter positions.
							player.initPlayList(new MediaList(mEnjoyPlayList.getData()));
							mEnjoyAdapter.notifyItemRangeInserted(insertIndex, size);
							// Only the first successful page focuses item 0; later pages keep the
							// current position.
							if(mCurrentPosition == -1) {
								postToPlayFirst();
							}
							postPlayDelayed(DELAY_START_PLAY);
						}else{
							// A failed parse, or an empty list, shows the empty layout instead of
							// the video list.
							mTempMediaData =null;
							showEmptyLayout(true);
						}
					}
				}
			});
		}
		String url = MediaConstant.withPageParams(ApiUrls.getVretrieveAnchorUrl(mAnchorIds), mPageIndex, 30);
		Log.i(TAG, "mIsAllDouyuAnchor:" + mIsAllDouyuAnchor);
		if(mIsAllDouyuAnchor){
			url=url+"&source=17174";
		}
		Log.i(TAG, "==loadEnjoyData==" + "mPageIndex:" + mPageIndex + "url::" + url);
		favoriteLoader.loadUrl(url);

    }

    /**
     * Fallback used when there are no favourites: it fills the anchor row with suggested anchors.
     * The video list stays hidden in every case.
     */
    private void loadRecommendAnchors(){
		// load guess anchors
		if(recommendLoader == null) {
			recommendLoader = new JsonLoader(new DefaultJsonLoadObserver("FollowAnchorActivity") {
				@Override
				public boolean OnLoadResult(String url, String result) {
					String json = result;

					try {
						Log.e(TAG, "==拉取推荐主播==" + json);
						AnchorLocalBean data = JSON.parseObject(json, AnchorLocalBean.class);

						List<MediaExtend> list = data.getData();
						if(list != null && list.size() > 0) {
							// isLocal is false and there is no update list, so every suggestion is
							// appended as a plain tile.
							mergeAnchorList(list,mAnchorItems,false,null);
						}else {
							loaded = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return super.OnLoadResult(url, result);
					}

					return true;
				}

				@Override
				public void onLoadCompleted() {
					super.onLoadCompleted();
					Log.e(TAG, "==changeToUiThread==" + loaded);
					hideLoading();
					// The empty layout is shown even when suggestions load, because there are no
					// followed anchors and so no update videos; the tip appears only when
					// suggestions arrived.
					showEmptyLayout(true);
					if (loaded) {
						mRecommentTip.setVisibility(View.VISIBLE);
						mAnchorAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		recommendLoader.loadUrl(ApiUrls.getAnchorGuessUrl());
	}

    /**
     * Waits 300 ms so the row has laid out its children, then focuses the first tile if one
     * exists.
     */
    private void requestAnchorListFocus(){
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAnchorList.getChildAt(0) != null){
                    mAnchorList.getChildViewHolder(mAnchorList.getChildAt(0)).itemView.requestFocus();
                }else{
                    Log.e(TAG, "==get child is null==");
                }
            }
        },300);
    }
    /**
     * After 800 ms, focuses the first video. Only if that view exists are key input unlocked and
     * mCurrentPosition set to 0.
     */
    private void postToPlayFirst(){
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mEnjoyList.getChildAt(0) != null){
                    mEnjoyList.getChildViewHolder(mEnjoyList.getChildAt(0)).itemView.requestFocus();
					mIsListReady=true;
					mCurrentPosition=0;
                }
            }
        },800);
    }
    /**
     * Finds the holder by layout position and refocuses it, then moves the player over it.
     */
    private void restoreListFocus(){
        EnjoyHolder lostFocusHolder = (EnjoyHolder) mEnjoyList.findViewHolderForLayoutPosition(mCurrentPosition);
        Log.d(TAG, "==requestListFocus==" + mCurrentPosition + " ,lostFocusHolder:" + lostFocusHolder);
		if(lostFocusHolder != null) {
			lostFocusHolder.itemView.requestFocus();
		}

		resetPlayerLayout();
    }

    /**
     * Returns 0 when the list or its data is not set up yet; otherwise it returns the first fully
     * visible item, which can be -1.
     */
    private int getFirstVisiblePosition(){
        if(mEnjoyList == null || mEnjoyPlayList == null || mEnjoyPlayList.getData() == null){ return 0;}
        return mEnjoyLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

	/**
	 * A newer request replaces any pending START_PLAY, so only the last scheduled start fires.
	 */
	private void postPlayDelayed(int delayTime) {
		if (mMainHandler.hasMessages(START_PLAY)) {
			mMainHandler.removeMessages(START_PLAY);
		}
		mMainHandler.sendEmptyMessageDelayed(START_PLAY, delayTime);
	}

    /**
     * Both loading-bar callbacks are empty, so cancelling or timing out has no effect on the
     * screen.
     */
    public void showLoading(){
        LoadingBar.getInstance().show(this, false, new LoadingBar.LoadingDataObserver(){
            @Override
            public void onCancelListener() {

            }

            @Override
            public void onTimeoutListener() {

            }
        });
    }

    public void hideLoading(){
        LoadingBar.getInstance().dismiss();
    }

    /**
     * Toggles between the empty layout and the video list. Showing it also unlocks keys and moves
     * focus to the anchor row, since there is no video to focus.
     */
    private void showEmptyLayout(boolean show ){
        Log.d(TAG, "==showEmptyLayout==" + "show: " + show);
        if(show){
            mIsListReady = true;
			requestAnchorListFocus();
        }
        mEmptyLayout.setVisibility(show?View.VISIBLE:View.GONE);
        mEnjoyList.setVisibility(show?View.GONE:View.VISIBLE);
    }

    /**
     * This activity acts as the adapter's PlayerControlDispatch. The data and template arguments
     * are ignored; it always plays mCurrentPosition from the player's playlist.
     */
    @Override
    public void startToPlay(SpecialMediaData data, String actionTemp) {
        Log.d(TAG, "==startToPlay: " + mCurrentPosition+"=="+player.isFullScreen());
		if(!player.isFullScreen()) {
			resetPlayerLayout();
		}
		mIsPlayerStuffed=false;
		player.setVisibility(View.VISIBLE);
		player.playIndex(mCurrentPosition);
    }

    /**
     * Stops and hides the player, then cancels any pending START_PLAY and stops the highlighted
     * holder at the same index.
     */
    @Override
    public void stopToPlay() {
        Log.d(TAG, "==stopToPlay: ");
        player.stopPlayback();
        player.setVisibility(View.GONE);
        stopPlayAt(mCurrentPosition);
    }

	/**
	 * Places the inline player at the current item view's X and Y, plus fixed left and top offsets
	 * taken from dimension resources.
	 */
	public void resetPlayerLayout(){
		if(mLayoutParams == null){
			mLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
		}
		int position= mCurrentPosition;
		if(mEnjoyPlayList != null && mEnjoyPlayList.getData() != null ) {
			View view1 = mEnjoyLayoutManager.findViewByPosition(position);
			int currentLeftMargin = (int) view1.getX();
			int currentTopMargin = (int) view1.getY();
			mLayoutParams.leftMargin = currentLeftMargin + ResourceCache.getDimensionPixelSize(R.dimen.dimen_115px);
			mLayoutParams.topMargin = currentTopMargin + ResourceCache.getDimensionPixelSize(R.dimen.dimen_342px);
		}
		player.setLayoutParams(mLayoutParams);
		Log.d(TAG, "==resetPlayerLayout==");
	}

	/**
	 * Called by the START_PLAY handler. Starting is left to the holder at mCurrentPosition;
	 * nothing happens when that holder is off screen, and exceptions are only logged.
	 */
	public void playCurrentHolder(){
		Log.d(TAG, "==play: "+"mCurrentPosition:" + mCurrentPosition);
		try {
			if (mEnjoyAdapter != null) {
				EnjoyHolder holder = (EnjoyHolder) mEnjoyList.findViewHolderForAdapterPosition(mCurrentPosition);
				if (holder != null) {
					Log.d(TAG, "play: ");
					holder.startPlay();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each stored anchor: if currentList already has its id (compared as a string), that entry
	 * is marked as subscribed; otherwise a new tile is appended. Finally currentList is put at the
	 * front. For example, favourites 3 and 7 with updates [7] give [7, 3].
	 */
	private void mergeAnchorList(List<MediaExtend> list,List<AnchorUpdateObject.Data> totalList,
								 boolean isLocal,List<AnchorUpdateObject.Data> currentList){
		if(list==null || list.size()==0){
			return;
		}

		for(MediaExtend anchor:list){
			boolean hasUpdate=false;
			if(currentList != null && currentList.size()>0) {
				for (AnchorUpdateObject.Data data : currentList) {
					if (data.getAnchor_id().equals(String.valueOf(anchor.getAnchor_id()))) {
						data.setSub(true);
						hasUpdate = true;
						break;
					}
				}
			}
			if(!hasUpdate){
				totalList.add(new AnchorUpdateObject.Data(String.valueOf(anchor.getAnchor_id()),
						String.valueOf(anchor.getOperation_time()),
						anchor.getAction_template(),
						anchor.getName(), TextUtils.isEmpty(anchor.getStill())?anchor.getImg():anchor.getStill(),
						isLocal));
			}
		}
		if(currentList != null && currentList.size()>0){
			totalList.addAll(0,currentList);
		}
	}

	/**
	 * Any change to favourites refreshes the like status of the visible holders on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FavoriteChangeEvent event) {
		try {
			refreshVisibleHolders();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reacts only to valid "vplay" events. Unless all items were deleted, the event must match the
	 * media id of the current item; the visible holder is updated directly, otherwise the adapter
	 * is told the item changed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMenuFavChange(MenuFavChangeEvent event){
		Log.d(TAG, "onMenuFavChange mCurrentPosistion=" + mCurrentPosition + " favId=" + event.getFavId()
						+" action="+event.getActionTemplate()+" op="+event.getOpType());
		if (mEnjoyList == null || mEnjoyAdapter == null) {
			return;
		}
		if (event.isValidEvent() && "vplay".equalsIgnoreCase(event.getActionTemplate())) {
			if (!event.isDeleteAll()) {
				MediaExtend extend = mEnjoyAdapter.getItem(mCurrentPosition);
				if (extend == null || !extend.getMedia_id().equalsIgnoreCase(event.getFavId())) {
					return;
				}
			}
			EnjoyHolder holder = (EnjoyHolder) mEnjoyList.findViewHolderForAdapterPosition(mCurrentPosition);
			if (holder != null) {
				holder.updateZanStatus(!event.isDeleteOperator());
			} else {
				mEnjoyAdapter.notifyItemChanged(mCurrentPosition);
			}
		}
	}

	/**
	 * Does nothing while a page is loading. Otherwise it marks the bottom reached, moves to the
	 * next page number and fetches that page.
	 */
	private void loadNextPage() {
		Log.e(TAG, "==downloadNextPageData==" + mPageIndex);
		if(!mIsLoadingPage){
			mIsLoadingPage=true;
			mScrolledToBottomFlag=true;
			mPageIndex++;
			loadEnjoyPage();
		}
	}

	/**
	 * Only attached children are visited; each one's holder is read from its view tag, and views
	 * without a tag are skipped.
	 */
	public void refreshVisibleHolders() {
		int count = mEnjoyList.getChildCount();
		for (int i = 0; i < count; i++) {
			EnjoyHolder holder = (EnjoyHolder) mEnjoyList.getChildAt(i).getTag();
			if (holder != null) {
				holder.refreshZanStatus();
			}
		}
	}

    /**
     * The WeakReference lets a finished activity be collected even while START_PLAY messages are
     * queued; messages that arrive after that are dropped.
     */
    public static class FollowAnchorHandler extends Handler {

        private WeakReference<FollowAnchorActivity> mActivityWeakReference;

        public FollowAnchorHandler(FollowAnchorActivity activity) {
            this.mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FollowAnchorActivity activity = mActivityWeakReference.get();
			if (activity != null) {
                try {
					switch (msg.what) {
						case START_PLAY:
                            activity.playCurrentHolder();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    }

	/**
	 * Ignored on the trailing blank item (index size-1 or more), when mIsPlayerStuffed is set, or
	 * when the player is not playing.
	 */
	public void setPlayerFullScreen(){
		if(mIsPlayerStuffed || mCurrentPosition>=mEnjoyPlayList.getData().size()-1){
			return;
		}
		Log.d(TAG, "==setPlayerFullScreen==" + player.isAdvertising());
		if(player!=null){
			if(player.isPlaying()){
				// The layout manager is told about full-screen play before the switch;
				// onSwitchWindowMode clears this again.
				mEnjoyLayoutManager.setFullScreenPlaying(true);
				player.fullScreen(0,0);
				mNoMore.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Outside test mode, the first back press moves focus to the anchor row. A back press with the
	 * row focused, or while in full screen, closes the screen.
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "==onBackPressed==");
		if(AppConfig.testMode){
			super.onBackPressed();
			return;
		}
		if(mAnchorList.hasFocus() || player.isFullScreen()){
			super.onBackPressed();
		}else {
			mAnchorList.requestFocus();
		}
	}

	/**
	 * Handles up and down keys for the video list before normal focus handling. The player is
	 * stopped ahead of a move, and down presses are redirected after a page load.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        try {
			// Until the list is ready, every key except BACK is consumed here.
			if((!mIsListReady || player == null) && event.getKeyCode() != KeyEvent.KEYCODE_BACK){
				return true;
			}

			Log.d(TAG, "==dispatchKeyEvent==" + "pos:" + mCurrentPosition + "==scrolledToLast:"+mScrolledToBottomFlag);

			// lastPos is the index of the trailing blank item, so the last real video is
			// lastPos-1.
			int lastPos=mEnjoyPlayList.getData().size() - 1;
			// Moving down from a real item that has another real item below it, or moving up from
			// any item after the first, stops the visible player on key-down, before focus moves.
			if((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && mCurrentPosition <= lastPos -2 ||
					event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mCurrentPosition > 0)
					&& mEnjoyList.hasFocus() && !mScrolledToBottomFlag && player.getVisibility() == View.VISIBLE
					){
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.e(TAG, "==列表滑动，停止当前播放视频==");
					stopToPlay();
				}
            }
			//滑到底部后 再向下
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && mEnjoyList.hasFocus()
                    && mCurrentPosition < lastPos && mScrolledToBottomFlag && lastPos - 1 != mCurrentPosition){
                Log.d(TAG, "==滑到底了，并且下一页加载完成，下移到下一个item==");
                if(event.getAction()== KeyEvent.ACTION_DOWN) {
                    playComplete();
                }
                return true;
            }
			// Pressing up clears the bottom flag and stops playback on key-down, which returns the
			// down key to its normal behaviour.
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mEnjoyList.hasFocus()
                    && mCurrentPosition < lastPos){
				if(mScrolledToBottomFlag){
					Log.d(TAG, "==移到底部后向上，重置滑到底部标记==");
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
						mScrolledToBottomFlag = false;
						stopToPlay();
					}
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
		// Every key that was not consumed above, including after a caught exception, continues
		// with normal dispatch.
		return super.dispatchKeyEvent(event);
	}

    /**
     * Negative positions, such as the initial -1, are ignored. Otherwise the pending START_PLAY is
     * cancelled and the holder is found by layout position and stopped.
     */
    public void stopPlayAt(int position){
        Log.d(TAG, "==stop: " + "position " + position);
        if(position<0) return;
        if(mMainHandler.hasMessages(START_PLAY)){
            mMainHandler.removeMessages(START_PLAY);
        }
		try {
			if (mEnjoyAdapter != null) {
				EnjoyHolder holder = (EnjoyHolder) mEnjoyList.findViewHolderForLayoutPosition(position);
				if (holder != null) {
					holder.stopPlay();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Marks the screen as backgrounded so that onResume knows to restart playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "==onPause==");
        isActivityBg=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "==onResume==");
        ClickReportInfo.getInstance().setLevel1(GlobalApplication.getApplication().getResources().getString(
                R.string.favority_anchor));
        ClickReportInfo.getInstance().setFloor(GlobalApplication.getApplication().getResources().getString(R.string.anchor_update_title));
		// Coming back from the background restarts inline playback after 2000 ms, unless the
		// player is in full screen.
		if(isActivityBg && !player.isFullScreen()){
			postPlayDelayed(DELAY_START_PLAY);
		}
		isActivityBg=false;
    }
    /**
     * Cancels any pending start so nothing plays while the screen is stopped.
     */
    @Override
    public void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
		if (mMainHandler.hasMessages(START_PLAY)) {
			mMainHandler.removeMessages(START_PLAY);
		}

        HandleDbManager.getInstance().release();
    }


	/**
	 * A new intent reloads favourites and anchors through the same path as onCreate.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "==onNewIntent==");
		stopToPlay();
		mAnchorItems.clear();
		mAnchorAdapter.notifyDataSetChanged();
		mEnjoyPlayList.getData().clear();
		mEnjoyAdapter.notifyDataSetChanged();
		mPageIndex = 1;
		mHasAddEmptyData = false;
		mCurrentPosition = -1;
		loadAnchorData();
    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	/**
	 * In full screen the player can move to another index on its own; the list follows by
	 * scrolling that item to the top and updating mCurrentPosition.
	 */
	@Override
	public void onLoadStart(PlayInfo playInfo) {
		Log.i(TAG,"onLoadStart cPos:"+player.getPlayIndex());
		if(player.isFullScreen()){
			mCurrentPosition=player.getPlayIndex();
			mEnjoyLayoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
		}
	}

	@Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
		Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Outside ads, a prepared video is paused at once when mPauseByPeak is set.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
		Log.i(TAG, "onPrepared");
		if(!player.isAdvertising()){
			if(mPauseByPeak){
				player.pause();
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
     * Lets this screen move focus to the next item; CONTINUE is returned in every case.
     */
    @Override
    public CompleteAction onComplete() {
        Log.d(TAG, "==playerComplete: ");
        playComplete();
        return CompleteAction.CONTINUE;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean noAuthority, String currentClarity, boolean autoSwitch) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldIndex, int newIndex, Episode newEpisode, boolean noAuthority) {

    }

    /**
     * Leaving full screen restores focus and the inline layout for the current item, then clears
     * the layout manager's full-screen mode.
     */
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean fullScreen) {
		if(!fullScreen){
			resetPlayerAndList();
			mEnjoyLayoutManager.setFullScreenPlaying(false);
		}
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int index, int all) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

}
