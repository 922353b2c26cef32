/*
 * Runs a home-screen news tab with a column of channel tabs, a playlist of news items for the
 * focused tab, and a small player window with anchor, favorite, like and share controls. onRefresh
 * receives the tab list, builds the tab adapter and posts message 1001 to PlayHandler. PlayHandler
 * either shows a cached SpecialData for the focused tab from specialCache or starts a JsonLoader
 * request through a SpecialDataObserver, which parses the page and passes it to
 * onSpecialDataResult. That method either starts playback from the first default tab that loads,
 * or appends later pages to the cached, shown or playing list. Two list states are kept apart:
 * showingUrl/showingData is what newsRecycler shows and playingUrl/playingData is what playerView
 * plays, and clicking a row copies the shown list into the playing one. Player callbacks keep the
 * list selection and info bar in step with the player, and lifecycle, enter/exit and ad callbacks
 * start or stop playback through delayed START_PLAY messages.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * Acts as the click listener, the player state listener and the loading-bar observer for its own
 * views. onRefresh returns false until setupViews has set rootView, so views must be built before
 * data arrives.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class NewsTabFragment extends BaseFragment<NewsTabBean> implements View.OnClickListener, IPlayerStateListener,
	LoadingBar.LoadingDataObserver, ISupportFragment {

	// Handled by PlayHandler, which only calls newsRecycler.refreshPlayingIcons(). It is posted
	// 128 ms after a row click, after the first default page loads, and by each scheduleStartPlay
	// call.
	public static final int MSG_REFRESH_PLAYING_ICON = 1000;//定期刷新新闻播放列表的播放图标
	public static final long DELAY_REFRESH_PLAYING_ICON = 128L;

	// PlayHandler passes msg.obj, a Boolean playNext, to playFromList. startPlayDelayed posts it
	// after DELAY_START_PLAY, so a start comes one second after the request, and each new request
	// replaces the pending one.
	public static final int START_PLAY = 1002;//播放开始事件
	public static final long DELAY_START_PLAY = 1000L;//播放延迟触发时间, 毫秒

	/**
	 * 新闻播放器播放区域
	 */
	private RelativeLayout contentLayout;
	private PlayerViewContainer playerView;
	private TextView playingTitle;
	private View newsPlayerLayout;
	private LinearLayout functionLayout;
	private RelativeLayout anchorLayout;//主播功能布局
	private ImageView anchorIcon;
	private TextView anchorName;
	private TextView newsFavorite;
	private RelativeLayout shareLayout;
	private RelativeLayout zanLayout;
	private TextView zanName;
	private ImageView zanIcon;
	private ImageView backgroundImage;
	private View adView;

	private AnimatorSet backgroundAnimator;

	/**
	 * 新闻列表区域
	 */
	private MiddleRecyclerView channelRecycler;
	private TvLinearLayoutManager channelLayoutManager;
	private MiddleRecyclerView newsRecycler;
	private TvLinearLayoutManager newsLayoutManager;


	private NewsTabAdapter tabAdapter;
	private NewsTabBean tabData;
	private NewsPlayListAdapter newsAdapter;

	//主播相关
	private Boolean isFavorite = false; //主播是否已被收藏

	// Keys are URLs without page parameters. OnLoadResult adds each page's item count before any
	// filtering, so after pages 1 and 2 with 30 and 25 items the value is 55, and loadNextPage
	// derives the next page number from it.
	private HashMap<String, Integer> itemCounts = new HashMap<>();//key:url, value:已经缓存的新闻条目数目
	// Holds at most 4 lists on low-memory devices and 8 otherwise, because every entry counts as
	// size 1. Keys are URLs with page parameters removed.
	private LruCache<String, SpecialData> specialCache;//key:url, value:新闻专辑的缓存数据

	// The handler holds the fragment only weakly, so queued messages do not keep it alive.
	private PlayHandler handler = new PlayHandler(this);//静态内部类
	private SpecialData showingData;//当前列表正在显示的新闻专辑数据
	// A tab key URL set when a list is put into newsRecycler, either from the cache, from the
	// playing list or after a page merge.
	private String showingUrl;//当前列表正在显示的新闻专辑链接
	// Set to the page-stripped URL of the first default tab that loads, and later to showingUrl
	// when a row from a different list is clicked.
	private String playingUrl;//当前播放窗口播放的新闻专辑链接
	private SpecialData playingData;//当前播放窗口播放的新闻专辑数据
	private SpecialMediaData playingMedia;//当前播放窗口播放的对象
	// Stays -1 until onLoadStart reports the player's index. A row click on a new list resets it
	// to -1, so the clicked position can never equal it and always starts playback instead of
	// toggling pause.
	private int playingIndex = -1;
	// Each SpecialDataObserver constructor writes its paged URL here. A failed load of that URL
	// clears it, loadNextPage skips a request equal to it, and the default-tab retry runs only
	// when it is empty.
	private String downloadingUrl;
	// Never reassigned in this class. startToPlay plays this index and the first default page
	// scrolls to it.
	private int startIndex = 0;//默认开始播放的index
	private int selectedIndex = 0;
	// Moves forward by one each time the current default tab fails to load, so the next tab
	// becomes the default.
	private int defaultTabIndex = 0;
	private String lastRequestUrl = null;
	private String pendingUrl = null;

	// The tab whose list is playing. resetTabSelection scrolls the channel list back to it.
	private int tabSelectedIndex = -1;//tab列表选中项
	public int currentTabIndex = -1;//当前tab列表焦点位置对应的Index
	// Stays true until the first default tab loads. While true, a result for the default tab's URL
	// goes through the first-load path in onSpecialDataResult.
	private boolean needDefaultLoad = true;

	private JsonLoader jsonLoader = null;

	private boolean isPlaying = false;//播放器是否处于播放状态
	private boolean pendingPlay = false;//下载数据后是否播放
	// Static, so every instance of the class shares one paused flag through isPaused and
	// setPaused. It records a pause by the user or by a peak-hour rule, and onResume and
	// onPrepared respect it.
	private static boolean paused = false;//播放器是否处于暂停状态
	// Set by onPause and cleared by onResume. onPrepared pauses a player that became ready while
	// the fragment was in the background.
	private boolean pausedByBackstage = false;//当前页面隐藏，是否需要暂停，true代表需要，false代表不需要
	// onStart schedules playback only while this is false. The row click and PayEndEvent handlers
	// clear it.
	protected boolean pendingStart = false;
	private static long clickIntervalMs = 1000;// 点击间隔
	private long lastClickTime = 0;//最近一次点击item的时间
	// Each failed load adds one. Once it reaches 3, loadNextPage sends no more page requests.
	private int failedCount = 0;//加载失败次数
	// Row to reselect 200 ms after a page merge. It is 0 after a first page, or the selected row,
	// moved one down when that row was the last old item.
	private int scrollPosition = 0;//保存的播放列表移动的初始位置
	private boolean rotateOnEnter = false;//进入home时，是否轮播一页

	//点赞标志，true为已点赞，false为未点赞
	private boolean isZaned = false;

	// Picks which already-played items removeStoredItems keeps.
	public Random random = new Random();

	public NewsTabFragment() {
		super("", NewsTabBean.class);
	}

	/**
	 * 新建一个NewsTabFragment.
	 */
	public static NewsTabFragment newInstance(String tabType) {
		// The tab type travels in the arguments bundle so onCreate can restore it into tabType
		// after the fragment is re-created.
		Bundle args = new Bundle();
		Log.i("NewsTabFragment1", "tab_type:" + tabType);
		args.putString("tab_type", tabType);
		NewsTabFragment fragment = new NewsTabFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		Log.d("NewsTabFragment1", "onCreate [TabType:" + tabType + "] args:" + args);
		if (args != null) {
			if (args.containsKey("tab_type")) {
				tabType = args.getString("tab_type");
			}
			Log.d("NewsTabFragment1", "onCreate [TabType:" + tabType + "] after set args");
		}
		// With sizeOf fixed at 1 below, the LruCache maxSize is a count of lists, not bytes.
		int cacheCount = CustomizeConfig.isLowMemory() ? 4 : 8;
		// entryRemoved does nothing, so evicting a list just drops it. onSpecialDataResult and
		// message 1001 then download it again.
		specialCache = new LruCache<String, SpecialData>(cacheCount) {
			@Override
			protected void entryRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue) {
				onEntryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, SpecialData value) {
				return computeSize(key, value);
			}

			/**
			 * Set sizeOf as 1.
			 */
			protected int computeSize(String key, SpecialData value) {
				return 1;
			}

			/**
			 * Do nothing by default.
			 */
			protected void onEntryRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue) {
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// EventBus throws if the same subscriber registers twice, and onCreateView can run again
		// for the same instance. onDestroyView unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setupViews(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.app_home_news_fragment_layout, null);

		backgroundImage = (ImageView) rootView.findViewById(R.id.iv_news_bg);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 halves both dimensions, so a 1920x1080 image decodes to 960x540, a
		// quarter of the pixels. RGB_565 stores 2 bytes per pixel instead of 4.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitMapUtil.decodeResource(R.drawable.news_tab_bg, options, new BitMapUtil.DecodeCallback() {
			@Override
			public void OnDecode(Bitmap bitmap) {
				if (bitmap != null) {
					backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				}
			}
		});

		contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_news_content);

		// The loading, stop and controller panels are added before init, and this fragment
		// receives every player state callback.
		playerView = (PlayerViewContainer) rootView.findViewById(R.id.player_layout);
		playerView.addPanel(new LoadingPanel(getActivity()));
		playerView.addPanel(new StopPanel(getActivity()));
		playerView.addPanel(new ControllerPanel(getActivity()));
		playerView.init(new PlayerConfig().setPageType("home"));
		playerView.setPlayerStateListener(this);

		playingTitle = (TextView) rootView.findViewById(R.id.playing_item_title);

		newsPlayerLayout = rootView.findViewById(R.id.news_player_layout);
		newsPlayerLayout.setOnClickListener(this);

		functionLayout = (LinearLayout) rootView.findViewById(R.id.ll_news_functionLayout);

		//主播
		anchorLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_layout);
		anchorIcon = (ImageView) rootView.findViewById(R.id.anchor_top_icon);
		anchorName = (TextView) rootView.findViewById(R.id.anchor_top_name);

		// When the favorite button is shown, the anchor name uses the anchor-specific backgrounds.
		// When favorite is hidden or follow is enabled, it uses the generic button backgrounds.
		anchorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					anchorLayout.setBackgroundDrawable(getResources().getDrawable(!CustomizeConfig.isAnchorFavoriteHidden() && !CommonConfig.isFollowEnabled() ? R.drawable.anchor_bg_focus : R.drawable.normal_btn_bg_selected));
				} else {
					anchorLayout.setBackgroundDrawable(getResources().getDrawable(!CustomizeConfig.isAnchorFavoriteHidden() && !CommonConfig.isFollowEnabled() ? R.drawable.rank_fragment_anchor_bg_normal : R.drawable.normal_btn_bg_unselected));
				}
			}
		});

		newsFavorite = (TextView) rootView.findViewById(R.id.news_favorite);

		// Without the favorite button, the anchor layout gets its own selector background and a
		// 20px right margin.
		if (CustomizeConfig.isAnchorFavoriteHidden() || CommonConfig.isFollowEnabled()) {
			newsFavorite.setVisibility(View.GONE);
			anchorLayout.setBackgroundResource(R.drawable.normal_bg_selector);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) anchorLayout.getLayoutParams();
			lp.rightMargin = (ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
			anchorLayout.setLayoutParams(lp);
		}

		shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
		zanLayout = (RelativeLayout) rootView.findViewById(R.id.zan_layout);
		zanName = (TextView) rootView.findViewById(R.id.zan_name);
		zanIcon = (ImageView) rootView.findViewById(R.id.zan_icon);

		anchorName.setOnClickListener(this);
		newsFavorite.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		zanLayout.setOnClickListener(this);

		// A focused like button always shows icon_focus_zan. Unfocused, it shows the liked or
		// plain icon from isZaned, the same rule as updateZanView.
		zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
				} else {
					if (isZaned) {
						zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
					} else {
						zanIcon.setBackgroundResource(R.drawable.icon_zan);
					}
				}
			}
		});

		channelRecycler = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_channel_list);
		channelLayoutManager = new TvLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
		channelRecycler.setLayoutManager(channelLayoutManager);
		// Left and down focus moves are kept inside the channel list. The news list below only
		// blocks down.
		channelRecycler.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_DOWN);
		channelRecycler.setRememberFocus(true);

		newsRecycler = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_news_list);
		newsLayoutManager = new TvLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
		newsRecycler.setLayoutManager(newsLayoutManager);
		newsRecycler.setBlockFocusOutDirections(View.FOCUS_DOWN);
		// When scrolling stops at the bottom, the next page of the shown list is requested. For
		// example, range 3000, extent 600 and offset 2400 add up to 3000, which counts as bottom.
		newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
							>= recyclerView.computeVerticalScrollRange()) {
						//触底
						Log.d("NewsTabFragment1", "onScrollStateChanged: toBottom");
						loadNextPage(false);
					}
				}
			}
		});

		newsAdapter = new NewsPlayListAdapter(getActivity());
		// selectedIndex records the highlighted row that openMenu reads. Holder colours follow
		// both selection and whether the list has focus.
		newsAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int position) {
				selectedIndex = position;
				try {
					NewsPlayListHolder holder = (NewsPlayListHolder) view.getTag();
					holder.setItemColor(newsRecycler.hasFocus(), true);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItemLostSelected(View view, int position) {
				try {
					Log.d("NewsTabFragment1", "==onItemLostSelected==" + position);
					NewsPlayListHolder holder = (NewsPlayListHolder) view.getTag();
					holder.setItemColor(newsRecycler.hasFocus(), false);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		// Handles row clicks with a one-second debounce. A click first marks the focused tab as
		// selected, then either switches the playing list, toggles pause on the current item, or
		// starts a new item.
		newsAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Log.i("NewsTabFragment1", "mRecyclerView onItemClick, index:" + position);
				// Clicks that come less than clickIntervalMs (1000 ms) after lastClickTime are
				// ignored. lastClickTime is set on each accepted click.
				if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
					Log.i("NewsTabFragment1", "mRecyclerView onItemClick, ignore");
				} else {
					lastClickTime = SystemClock.elapsedRealtime();
					// Topic tabs are identified by topic id and other tabs by URL, the same rule
					// as in onRefresh.
					if(MediaConstant.isTopicType(
							tabData.getData().getItems().get(currentTabIndex).getAction_template())) {
						tabAdapter.setSelectedId(tabData.getData().getItems().get(currentTabIndex).getTopic_id());
					} else {
						tabAdapter.setSelectedId(tabData.getData().getItems().get(currentTabIndex).getUrl());
					}
					// 当前列表和播放列表不一样时，将播放列表转换为当前列表
					if (!TextUtils.isEmpty(showingUrl) && !showingUrl.equals(playingUrl)) {
						// The shown list becomes the playing list. setPlayList reloads the player
						// with its items and tabSelectedIndex follows the focused tab.
						Log.i("NewsTabFragment1", "mPlayingList onItemClick, mShowingData != mPlayingData");
						playingIndex = -1;//新列表，还没播放
						playingData = showingData;
						playingUrl = showingUrl;
						newsAdapter.setChannelName(tabAdapter.getTabKey(currentTabIndex));
						tabSelectedIndex = currentTabIndex;
						channelRecycler.selectChildAt(tabSelectedIndex);
						setPlayList(playingData.getItems(), position);
					}
					// Clicking the row that is already playing toggles pause and resume instead of
					// restarting it.
					if (playingIndex == position) {

						if (isPaused()) {
							setPaused(false);
							playerView.start();
						} else {
							setPaused(true);
							playerView.pause();
						}
						newsRecycler.refreshPlayingIcons();
					} else {
						//恢复默认推荐样式
						resetTabSelection();
						// isPlaying is set so a pending START_PLAY or startToPlay does not start
						// playback over this click.
						playerView.playIndex(position);
						isPlaying = true;
						pendingStart = false;
						shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
						//延时刷新播放的图标
						if (!handler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
							// A refresh already queued is left as is, so repeated clicks do not
							// stack refreshes.
							handler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
						}

						// getMediaAtOrNull can return null, and media is used without a check, so
						// position must be inside the adapter's items.
						MediaExtend media = newsAdapter.getMediaAtOrNull(position);
						ClickReportInfo.getInstance().setChannelCode(media.getSource());
						// A recommendation exposure is reported only for items with an stp value.
						// Its extra field joins action template, resolved value, stp and mtype
						// with colons.
						if(!TextUtils.isEmpty(media.getStp())){
							StringBuffer buffer = new StringBuffer();
							buffer.append(media.getAction_template())
									.append(":" + MediaConstant.resolveExtendValue(media.getAction_template(), media))
									.append(":" + media.getStp())
									.append(":" + media.getMtype());
							ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(),"1",ClickReportInfo.getInstance().getFloor(),buffer.toString());
						}
						ClickReportInfo.getInstance().setContentId(media.getMedia_id());
						ClickReportInfo.getInstance().setClickType("4");
						ClickReportInfo.getInstance().setVideo("2");
						ReportUtil.reportClick(ClickReportInfo.getInstance());

 					}
				}
			}
		});
		newsRecycler.setAdapter(newsAdapter);
	}

	@Override
	public boolean onRefresh(Object data) {
		if(isDetached()) {
			Log.d("NewsTabFragment1", "onRefresh fragment is detached, return");
			return false;
		}
		if (rootView == null) {
			Log.d("NewsTabFragment1", "onRefresh fragment is not create view, return");
			return false;
		}
		// Any other type throws IllegalArgumentException instead of being ignored.
		if (!(data instanceof NewsTabBean)) {
			throw new IllegalArgumentException("NewsTabFragment1: OnRefresh data type not match, need ListDataObject, but data type is " +
							data.getClass());
		}
		tabData = (NewsTabBean) data;
		// The loading bar stays up until the default tab's first result arrives in
		// onSpecialDataResult. Its timeout callback cancels the running load.
		LoadingBar.getInstance().show(getActivity(), true, this);

		//开始显示各个内容View
		showContentViews();

		// The first refresh builds the tab adapter and starts the default tab load. Later
		// refreshes only swap the tab items and scroll the channel list to the top, keeping the
		// loaded lists.
		if (tabAdapter == null) {
			tabAdapter = new NewsTabAdapter(getActivity());
			currentTabIndex = defaultTabIndex;
			tabData.getData().getItems().get(currentTabIndex).setSelected(false);
			tabAdapter.setTabItems(tabData.getData().getItems());
			// Moving focus to another tab schedules message 1001 after 300 ms. sendDelayedMessage
			// drops any pending one, so crossing tabs 1, 2 and 3 within 300 ms loads only tab 3.
			tabAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(View view, int position) {
					Log.i("NewsTabFragment1", "tab onItemSelected position:" + position);
					Log.i("NewsTabFragment1", "tab onItemSelected onItemSelected:" + currentTabIndex);
					try {
						NewsTabHolder holder = (NewsTabHolder) view.getTag();
						holder.setSelectedState(true);

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (currentTabIndex != position) {
						currentTabIndex = position;
						//延时刷新专辑列表
						sendDelayedMessage(1001, 300L);
					}
				}

				@Override
				public void onItemLostSelected(View view, int position) {
					Log.i("NewsTabFragment1", "tab onItemLostSelected position:" + position);
					try {
						NewsTabHolder holder = (NewsTabHolder) view.getTag();
						holder.setSelectedState(false);
						HomeActivity activity = (HomeActivity) getActivity();
						if (newsRecycler.hasFocus() || newsPlayerLayout.hasFocus() || activity.getTabIndicator().hasFocus()) {
							holder.setSelectedState(false);
						}

					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				}
			});
			//设置专题选中状态
			if(MediaConstant.isTopicType(
					tabData.getData().getItems().get(defaultTabIndex).getAction_template())) {
				// The selected tab is keyed by topic id or URL, matching the rule used on row
				// clicks.
				tabAdapter.setSelectedId(tabData.getData().getItems().get(defaultTabIndex).getTopic_id());
			} else {
				tabAdapter.setSelectedId(tabData.getData().getItems().get(defaultTabIndex).getUrl());
			}
			channelRecycler.setAdapter(tabAdapter);
			tabSelectedIndex = defaultTabIndex;
			// Scrolling to the default tab comes before the delayed 1001 message that loads its
			// list.
			channelRecycler.scrollToPosition(tabSelectedIndex);
			//延时刷新专辑列表
			sendDelayedMessage(1001, 300L);
		} else {
			tabAdapter.setTabItems(tabData.getData().getItems());
			tabAdapter.notifyDataSetChanged();
			channelLayoutManager.scrollToPosition(0);
		}
		return true;
	}

	public void showContentViews() {
		if (channelRecycler != null) {
			channelRecycler.setVisibility(View.VISIBLE);
		}

		if (newsRecycler != null) {
			newsRecycler.setVisibility(View.VISIBLE);
		}
		if (newsPlayerLayout != null) {
			newsPlayerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCancelListener() {

	}

	// Stops a slow load when the loading bar times out. OnLoadEnd still runs with whatever state
	// the loader reports.
	@Override
	public void onTimeoutListener() {
		if (jsonLoader != null && jsonLoader.isLoading()) {
			jsonLoader.cancel();
		}
	}

	// The player area can be clicked with no current item. Anchor, favorite and share need the
	// playing media to build their action.
	@Override
	public void onClick(View view) {
		// Every click reads the playing item first. Without one, only the like and player area
		// clicks are handled.
		MediaExtend media = (playingMedia == null || playingMedia.getItems() == null || playingIndex < 0
				|| playingIndex >= playingMedia.getItems().length) ? null : playingMedia.getItems()[playingIndex];
		if (media == null && R.id.news_player_layout != view.getId() && R.id.zan_layout != view.getId()) {
			return;
		}
		// Small-window playback stops before the anchor page opens. The topic report is sent even
		// when opening is switched off.
		if(R.id.anchor_top_name == view.getId()) {
			stopToPlay();
			if (!CommonConfig.isSkipAnchorEnabled()) {
				AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), String.valueOf(media.getAnchor_id()));
			}
			ReportUtil.reportTopic("" + media.getAnchor_id());
		} else if (R.id.news_favorite == view.getId()) {
			toggleFavorite(media);
		} else if (R.id.zan_layout == view.getId()) {
			toggleZan(isZaned);
		} else if (R.id.share_layout == view.getId()) {
			MiniProgramQrDialog.show(getActivity(), media);
			ReportUtil.reportAdClick(media.getMedia_id());
		} else if (R.id.news_player_layout == view.getId()) {	// 全屏
			if(isPlaying) {
				if (!playerView.isPlaying()) {
					playerView.start();
				}
				setPaused(false);
				playerView.fullScreen(0, 0);
				HomeActivity activity = (HomeActivity) getActivity();
				activity.hideScrollLayout();
			} else {
				startPlayDelayed(true);
			}
		}
	}

	//起播时同步列表选中项和播放信息
	@Override
	public void onLoadStart(PlayInfo playInfo) {
		// Keeps the list in step with the player's current index. It assumes playingMedia was set
		// by startToPlay or playFromList, and ignores indexes past its items.
		final int playIndex = playerView.getPlayIndex();
		Log.i("NewsTabFragment1", "onLoadStart, mediaId:" + playerView.getPlayInfo().getMediaId() + ", currentPlayIndex:"
				+ playIndex + ", playingIndex:" + playingIndex);
		if (playIndex < playingMedia.getItems().length) {
			MediaExtend media = playingMedia.getItems()[playIndex];
			String mediaId = playingMedia.getItems()[playIndex].getMedia_id();
			Log.i("NewsTabFragment1", "myPlayingId:" + mediaId);
			newsAdapter.setPlayingId(mediaId);
			int selectedPosition = -1;
			// Focus follows playback only when the highlighted row was the one that just played.
			// If that row was the last, a wrap to index 0 scrolls the list to the top, so with 10
			// items, going from 9 to 0 scrolls to row 0.
			if (playIndex != playingIndex) {
				setPaused(false);
				View selectedView = newsRecycler.getSelectedView();
				if (selectedView != null) {
					selectedPosition = newsRecycler.getChildAdapterPosition(selectedView);
				}
				if (playIndex == playingIndex + 1 && playingIndex == selectedPosition) {
					Log.i("NewsTabFragment1", "onLoadStart, mRecycleView setNextItemFocus");
					newsRecycler.selectNext();
				} else if (playIndex == 0 && playingIndex == selectedPosition
						&& playingIndex == playingMedia.getItems().length - 1) {
					Log.i("NewsTabFragment1", "playerToPlay, mRecycleView resetListview");
					newsRecycler.scrollToPosition(0);
				}
				// Redraws the previous playing row so its playing look is removed.
				newsAdapter.notifyItemChanged(playingIndex);
			}
			final int lastSelectedPosition = selectedPosition;
			// Posted so the row at playIndex is laid out after selectNext or scrollToPosition. Its
			// colours are set only when the selection moved away from another row.
			newsRecycler.post(new Runnable() {
				@Override
				public void run() {
					View view = newsLayoutManager.findViewByPosition(playIndex);
					if (view != null) {
						NewsPlayListHolder holder = (NewsPlayListHolder) newsRecycler.getChildViewHolder(view);
						Log.d("NewsTabFragment1", "==onLoadStart==nextViewHolder:" + (holder == null)
								+ " ,focus:" + view.hasFocus());
						if (holder != null && lastSelectedPosition != -1 && lastSelectedPosition != playIndex) {
							holder.setItemColor(newsRecycler.hasFocus(), view.hasFocus());
						}
					}
				}
			});
			Log.d("NewsTabFragment1", "==刷新item状态==");
			// playingIndex is updated only after the comparisons above have used the old value.
			newsRecycler.selectChildAt(playIndex);
			playingIndex = playIndex;
			bindPlayingInfo(media);
			newsRecycler.refreshPlayingIcons();
		}
	}

	// Runs playback and list refresh steps on the main looper. sendDelayedMessage and
	// scheduleStartPlay clear pending messages of the same kind before posting.
	private static class PlayHandler extends Handler {

		private WeakReference<NewsTabFragment> fragmentRef;

		public PlayHandler(NewsTabFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reference can be cleared, so a message for a collected fragment is dropped.
			NewsTabFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (msg.what != MSG_REFRESH_PLAYING_ICON) {
				Log.i("NewsTabFragment1", "handleMessage, msg.what:" + msg.what);
			}
			// Messages other than 1000, 1001 and START_PLAY are logged and otherwise ignored.
			switch (msg.what) {
				case MSG_REFRESH_PLAYING_ICON:
					fragment.newsRecycler.refreshPlayingIcons();
					break;
				// Updates the list for the focused tab from cache, from the playing list or from
				// the network, depending on what is already loaded.
				case 1001: {
					//刷新专辑列表：先从缓存取数据，没有则下载
					String url = fragment.tabAdapter.getTabKey(fragment.currentTabIndex);
					Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST url:" + url);
					// The cache is keyed by the URL without page parameters, as
					// onSpecialDataResult stores it.
					SpecialData cacheData = fragment.specialCache.get(MediaConstant.removePageParams(url));
					if (cacheData == null) {
						Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST 未下载到数据，重新下载");
						// Downloads page 1 of 30 items unless the tab is the playing list and
						// playing data exists. One JsonLoader is reused and any load in flight is
						// cancelled, so only the last focused tab's response arrives.
						if (TextUtils.isEmpty(url) || !url.equals(fragment.playingUrl) || fragment.playingData == null) {
							//切换列表时网络加载，还未切换播放列表
							Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST, no data, download");
							url = MediaConstant.withPageParams(url, 1, 30);
							SpecialDataObserver observer = new SpecialDataObserver(fragment, url);
							if (fragment.jsonLoader == null) {
								fragment.jsonLoader = new JsonLoader(observer);
							}
							if (fragment.jsonLoader.isLoading()) {
								fragment.jsonLoader.cancel();
							}
							fragment.jsonLoader.setObserver(observer);
							fragment.jsonLoader.loadUrl(url);
						} else if(url.equals(fragment.showingUrl)){
							Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
						}else {
							Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
							fragment.showingData = fragment.playingData;
							fragment.showingUrl = url;
							fragment.newsAdapter.setSourceName(url);
							fragment.newsAdapter.setItems(fragment.showingData.getItems(), fragment.tabAdapter.getTabName(fragment.currentTabIndex));
							int i = fragment.tabSelectedIndex < 0 ? 0 : fragment.tabSelectedIndex;
							fragment.newsAdapter.notifyDataSetChanged();
							fragment.newsRecycler.scrollToPosition(i);
							fragment.newsRecycler.selectChildAt(i);
						}
					} else if (!TextUtils.isEmpty(url) && !url.equals(fragment.showingUrl)) {
						Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST, refresh playing list");
						fragment.showingData = cacheData;
						fragment.showingUrl = url;
						fragment.newsAdapter.setSourceName(url);
						int i = 0;
						// Returning to the playing tab scrolls to and highlights the playing row,
						// or row 0 before anything has played.
						if (url.equals(fragment.playingUrl)) {
							fragment.newsAdapter.setItems(fragment.showingData.getItems(), fragment.tabAdapter.getTabName(fragment.currentTabIndex));
							fragment.newsAdapter.notifyDataSetChanged();

							i = fragment.playingIndex < 0 ? 0 : fragment.playingIndex;
							fragment.newsRecycler.scrollToPosition(i);
							fragment.newsRecycler.selectChildAt(i);
						} else {
							fragment.newsAdapter.setItems(fragment.showingData.getItems(), fragment.tabAdapter.getTabName(fragment.currentTabIndex));
							fragment.newsAdapter.notifyDataSetChanged();
						}
					} else {
						Log.i("NewsTabFragment1", "MSG_REFRESH_PLAYING_LIST, do nothing");
					}
				}
				break;
				// Starts playback only while ImageLoader.enabled is false. playFromList gets the
				// Boolean posted by scheduleStartPlay.
				case START_PLAY://播放开始
					try {
						if (!ImageLoader.enabled) {
							fragment.playFromList((Boolean) msg.obj);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	// One observer per request. It remembers its paged URL and, at construction time, whether the
	// URL belongs to a topic tab, which picks the response format.
	static class SpecialDataObserver implements JsonLoadObserver {

		SpecialData data = null;
		private WeakReference<NewsTabFragment> fragmentRef;
		private String url;
		private boolean topicType;

		/**
		 * Writing downloadingUrl here marks this URL as in flight for loadNextPage and the
		 * default-tab retry.
		 */
		public SpecialDataObserver(NewsTabFragment fragment, String url) {
			this.fragmentRef = new WeakReference<>(fragment);
			this.url = url;
			this.topicType = fragment.isTopicUrl(MediaConstant.removePageParams(url));
			fragment.downloadingUrl = url;
		}

		@Override
		public void OnLoadStart() {
		}

		/**
		 * data is only set at the end of a successful OnLoadResult, so a rejected or failed
		 * response always reaches onSpecialDataResult as null.
		 */
		@Override
		public void OnLoadEnd(StateCode stateCode) {
			Log.i("NewsTabFragment1", "OnLoadEnd, stateCode:" + stateCode);
			NewsTabFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (stateCode != StateCode.SUCCESS) {
				fragment.onSpecialDataResult(url, null);
			} else {
				fragment.onSpecialDataResult(url, data);
			}
		}

		@Override
		public void OnLoadError(String errormsg) {
		}

		@Override
		public boolean OnLoadResult(String url, String dataStr) {
			Log.i("NewsTabFragment1", "OnLoadResult, url:" + url);
			NewsTabFragment fragment = fragmentRef.get();
			String urlNoPg = MediaConstant.removePageParams(url);
			int index = MediaConstant.parsePageNumber(url);
			// Page 1 counts from 0 and later pages add to the stored count. For example, a page 2
			// of 25 items after a first page of 30 records 55.
			int offset = index > 1 ? fragment.itemCounts.get(urlNoPg) : 0;
			List<MediaExtend> items;
			int totalNum;
			// The response format is chosen from the tab that made the request.
			if (topicType) {
				Log.i("NewsTabFragment1", "special style");
				SpecialMediaObject jsonObj = null;
				try {
					jsonObj = JSON.parseObject(dataStr, SpecialMediaObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A topic response needs ret code "200" (any case) and at least one item. A state
				// of "unshelve" is also rejected.
				if (jsonObj == null || jsonObj.getData() == null ||
								jsonObj.getData().getItems() == null || jsonObj.getData().getItems().length <= 0 || !"200".equalsIgnoreCase(jsonObj.getRetCode())) {
					Log.e("NewsTabFragment1", "OnLoadResult object is invalid!");
					return false;
				}

				if ("unshelve".equalsIgnoreCase(jsonObj.getData().getState())) {
					Log.e("NewsTabFragment1", "SpecialDataResultCallback OnLoadResult, state=unshelve :商品已下架");
					return false;
				}
				// The count is stored before removeStoredItems filters the list, so it follows
				// what the server returned, not what is shown.
				fragment.itemCounts.put(urlNoPg, offset + jsonObj.getData().getItems().length);
				//新闻专辑集合转列表
				List<MediaExtend> medias = new ArrayList<MediaExtend>();
				for (int i = 0; i < jsonObj.getData().getItems().length; i++) {
					medias.add(jsonObj.getData().getItems()[i]);
				}
				if (fragment.rotateOnEnter) {
					fragment.removeStoredItems(medias);
				}
				items = medias;
				totalNum = jsonObj.getData().getTotalnum();

				data = new SpecialData();
				int count = items.size();
				data.setItems(items.toArray(new MediaExtend[count]));
				data.setTotalnum(totalNum);
			} else {
				Log.i("NewsTabFragment1", "retrieve style");
				RetrieveListObject jsonObj = null;
				try {
					jsonObj = JSON.parseObject(dataStr, RetrieveListObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A retrieve response needs ret code "200" exactly and a non-empty data list.
				if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
					Log.e("NewsTabFragment1", "OnLoadResult jsonObj is invalid!");
					return false;
				}
				items = jsonObj.getData();
				totalNum = jsonObj.getTotalnum();
				if (items == null || items.size() <= 0) {
					Log.e("NewsTabFragment1", "OnLoadResult data is invalid!");
					return false;
				}
				//已加载条目数
				fragment.itemCounts.put(urlNoPg, offset + items.size());

				if (fragment.rotateOnEnter) {
					fragment.removeStoredItems(items);
				}

				data = new SpecialData();
				int count = items.size();
				data.setItems(items.toArray(new MediaExtend[count]));
				data.setTotalnum(totalNum);
			}

			return true;
		}

	}

	// Drops items already recorded as played in the "news" history, but keeps at least 8 items
	// when possible. For example, with 30 items of which 25 were played, 5 unplayed are left, so 3
	// random played ids are taken off the removal list and the result has 8 items.
	public void removeStoredItems(List<MediaExtend> items) {
		List<String> ids = DbManager.getInstance().getPlayedMediaIds("news", "news", items);
		Log.i("NewsTabFragment1", "ids length:" + ids.size());
		int count = items.size() - ids.size();
		int challenge = 8;
		// When 8 or more items are unplayed, every played item is removed.
		if (count < challenge) {
			for (int i = 0; i < challenge-count && ids.size() > 0; i++) {
				ids.remove(random.nextInt(ids.size()));
			}
		}
		// Items are removed through the iterator so the list can shrink while it is being walked.
		for (Iterator<MediaExtend> iterator = items.iterator(); iterator.hasNext(); ) {
			MediaExtend next = iterator.next();
			for (String id : ids) {
				if (next.getMedia_id().equals(id)) {
					iterator.remove();
					break;
				}
			}
		}
	}

	// url still carries page parameters and data is the new page only, or null when the load
	// failed.
	private void onSpecialDataResult(String url, SpecialData data) {//url 有page，data有新数据
		// Clearing the in-flight URL lets loadNextPage request it again and lets the default-tab
		// retry below run.
		if (data == null && !TextUtils.isEmpty(url) && url.equals(downloadingUrl)) {
			downloadingUrl = "";
		}

		final String urlNoPg = MediaConstant.removePageParams(url);
		final String defaultUrl = tabAdapter.getTabKey(defaultTabIndex);
		Log.i("NewsTabFragment1", "downloadNewsDataResult:" + needDefaultLoad + " ---urlNoPg:" + urlNoPg + ",-----defaultUrl:" + defaultUrl);
		Log.i("NewsTabFragment1", "urlNoPg ==defaultUrl:" + urlNoPg.equals(defaultUrl));
		Log.i("NewsTabFragment1", "data==null:" + (data == null));
		// The default tab's first result dismisses the loading bar whether it succeeded or not.
		if (needDefaultLoad && urlNoPg.equals(defaultUrl)) {
			LoadingBar.getInstance().dismiss();
			// On failure, defaultTabIndex moves to the next tab on the UI thread, and that tab
			// is requested unless another tab has been requested since.
			if (data == null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//发现默认页面未下载下来,使用下个页面作为默认页面
						defaultTabIndex++;
						// For example, if tab 0 fails, defaultTabIndex becomes 1 and tab 1 page 1
						// is requested. Its result then matches the new default URL and comes back
						// through this branch. The retry stops after the last tab.
						if (defaultTabIndex < tabData.getData().getItems().size() && TextUtils.isEmpty(downloadingUrl)) {
							String nextUrl = MediaConstant.withPageParams(tabAdapter.getTabKey(defaultTabIndex), 1, 30);
							SpecialDataObserver observer = new SpecialDataObserver(NewsTabFragment.this, nextUrl);
							jsonLoader.setObserver(observer);
							jsonLoader.loadUrl(nextUrl);
						}
					}
				});
			} else {
				// The first loaded list becomes both the shown and playing list and is cached.
				// Later results for this URL take the merge branch below.
				needDefaultLoad = false;

				specialCache.put(urlNoPg, data);
				playingData = data;
				playingUrl = urlNoPg;
				showingData = playingData;
				showingUrl = playingUrl;
				newsAdapter.setItems(data.getItems(), tabAdapter.getTabName(currentTabIndex));

				// The adapter refresh, player playlist, startToPlay and the optional full-screen
				// switch all run on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						newsAdapter.notifyDataSetChanged();

						newsRecycler.scrollToPosition(startIndex);
						newsAdapter.setSourceName(urlNoPg);
						newsAdapter.setChannelName(urlNoPg);
						playerView.initPlayList(new MediaList(data.getItems()));
						playerView.setVisibility(View.VISIBLE);
						startToPlay();
						sendDelayedMessage(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
						//开始就是全屏播放
						if (CustomizeConfig.isAutoFullScreen() || !CustomizeConfig.isSmallWindowEnabled()) {
							playerView.fullScreen(0, 0);
						}

					}
				});

				hideLoadingView();
			}

		} else {
			// Merges a later page. The result is always stored as a new SpecialData in the cache
			// under the page-stripped URL.
			if (data != null) {
				int countPre = 0;
				int countNew = 0;
				MediaExtend[] items;
				// For the playing list, the page is appended into playingData in place. For
				// example, 30 playing items plus a 30-item page give one 60-item array that the
				// player list is rebuilt from below.
				if (urlNoPg.equals(playingUrl) && playingData != null && !pendingPlay) {//正在播放，只更新playingData
					countPre = playingData.getItems().length;
					countNew = data.getItems().length;
					items = new MediaExtend[countPre + countNew];
					System.arraycopy(playingData.getItems(), 0, items, 0, countPre);
					System.arraycopy(data.getItems(), 0, items, countPre, countNew);

					playingData.setItems(items);
					playingData.setTotalnum(data.getTotalnum());
				} else {//更新缓存数据
					// Otherwise the page is appended to the cached copy, or to the shown list when
					// the cache no longer has it.
					SpecialData cacheData = specialCache.get(urlNoPg);
					if (cacheData == null && urlNoPg.equals(showingUrl)) {
						cacheData = showingData;
					}
					// With no cached or shown list, the page becomes the whole list. countPre stays 0, so
					// the UI refresh below treats it like a first page.
					if (cacheData == null) {
						countPre = 0;
						countNew = 0;
						items = data.getItems();
					} else {
						countPre = cacheData.getItems().length;
						countNew = data.getItems().length;
						items = new MediaExtend[countPre + countNew];
						System.arraycopy(cacheData.getItems(), 0, items, 0, countPre);
						System.arraycopy(data.getItems(), 0, items, countPre, countNew);
					}
				}
				SpecialData newdata = new SpecialData();
				newdata.setItems(items);
				newdata.setTotalnum(data.getTotalnum());
				specialCache.put(urlNoPg, newdata);// put data

				//刷新数据
				if (newsRecycler != null && newsRecycler.getSelectedView() != null) {
					// Only the focused tab's list is redrawn. A page for a tab that lost focus is
					// just cached.
					if (isCurrentUrl(urlNoPg)) {
						showingData = newdata;
						showingUrl = urlNoPg;
						newsAdapter.setItems(showingData.getItems(), tabAdapter.getTabName(currentTabIndex));
						Log.i("NewsTabFragment1", "downloadSpecialDataResult refresh List, url:" + urlNoPg);
						scrollPosition = 0;

						// If the highlighted row was the last old item, it moves to the first new
						// one. With 30 old items and row 29 highlighted, row 30 is selected.
						if (countPre > 0 && !pendingPlay) {
							View view = newsRecycler.getSelectedView();
							if (view != null) {
								scrollPosition = newsRecycler.getChildAdapterPosition(view);
							}
							if (scrollPosition == countPre - 1) {//滚动到新加载进来的item
								scrollPosition++;
							}
						}

						final int oldLength = countPre;
						final int addedCount = countNew;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Page 1, or a list with no earlier items, replaces the whole list.
								// Later pages notify only the inserted range, so the current scroll
								// position and focus stay where they are.
								if (MediaConstant.parsePageNumber(url) == 1 || oldLength == 0) {
									newsAdapter.notifyDataSetChanged();
									newsRecycler.scrollToPosition(0);
								} else {
									newsAdapter.notifyItemRangeInserted(oldLength, addedCount);

									// If the last old row is the last fully visible one, the list
									// scrolls one row down so the new items come into view.
									if (newsRecycler.hasFocus()
											&& newsLayoutManager.findLastCompletelyVisibleItemPosition() == oldLength - 1) {
										newsRecycler.post(new Runnable() {
											@Override
											public void run() {
												newsRecycler.scrollToPosition(oldLength);
											}
										});
									}
								}

								newsAdapter.setSourceName(urlNoPg);

								// The reselect waits 200 ms so the inserted rows are laid out
								// first.
								if (newsRecycler.hasFocus()) {
									newsRecycler.postDelayed(new Runnable() {
										@Override
										public void run() {
											newsRecycler.selectChildAt(scrollPosition);
										}
									}, 200);
								}
							}
						});
					}
					// The player's list is rebuilt with the merged items so it can play on into
					// the new page.
					if (urlNoPg.equals(playingUrl)) {

						if (pendingPlay) {
							playingData = newdata;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (playerView == null || playingData == null) {
									return;
								}
								int index = -1;
								if (pendingPlay) {//setEnter后下载播放
									index = 0;
								}
								setPlayList(playingData.getItems(), index);
								if (pendingPlay) {
									pendingPlay = false;
									playerView.playNext();
								}

								if (pendingPlay) {
									pendingPlay = false;
									playerView.playIndex(0);
								}
							}
						});

					}

				} else {
					Log.i("NewsTabFragment1", "downloadSpecialDataResult, mSpecialList has not inited");
				}
			} else {//下载失败
				// Only the count changes here. loadNextPage stops paging after three failures.
				failedCount += 1;
				if (pendingPlay && urlNoPg.equals(playingUrl)) {
					pendingPlay = false;
					if (playerView != null) {
						playerView.playNext();
					}
				} else if (pendingPlay && urlNoPg.equals(playingUrl)) {
					pendingPlay = false;
					if (playerView != null) {
						playerView.playNext();
					}
				}
			}
		}

	}

	// A URL that is not a tab key is treated like the focused tab.
	private boolean isTopicUrl(String urlNoPg) {
		for (int i = 0; i < tabData.getData().getItems().size(); i++) {
			if (urlNoPg.equals(tabAdapter.getTabKey(i))) {
				return MediaConstant.isTopicType(tabData.getData().getItems().get(i).getAction_template());
			}
		}
		return MediaConstant.isTopicType(tabData.getData().getItems().get(currentTabIndex).getAction_template());
	}

	// False while no tab has focus (-1) or for a null URL.
	private boolean isCurrentUrl(final String urlNoPg) {
		return urlNoPg == null || currentTabIndex == -1 ? false : urlNoPg.equals(tabAdapter.getTabKey(currentTabIndex));
	}

	// Requests the next page of the playing list or the shown list and returns true only when a
	// request was sent.
	private boolean loadNextPage(boolean isPlayingNextPage) {
		Log.i("NewsTabFragment1", "downloadNextPageData, isPlayingNextPage:" + isPlayingNextPage);

		boolean download = false;

		// Nothing is requested after three failures, without data, or with no URL.
		if (failedCount < 3) {
			String curUrl;
			int total = 0;
			if (isPlayingNextPage) {
				if (playingData == null) {
					return download;
				}
				curUrl = playingUrl;
				total = playingData.getTotalnum();
			} else {
				if (showingData == null) {
					return download;
				}
				curUrl = showingUrl;
				total = showingData.getTotalnum();
			}

			if (TextUtils.isEmpty(curUrl)) {
				return download;
			}

			//查看总数是否够
			int curCount = 0;
			// No stored count means no page has been parsed for this URL yet.
			curCount = itemCounts.get(curUrl) == null ? 0 : itemCounts.get(curUrl);
			Log.i("NewsTabFragment1", "downloadNextPageData, total:" + total + ", itemNum:" + curCount);
			if (total > curCount) {
				// Pages hold 30 items, and a remainder of 2 or more counts as a partly loaded page
				// that is skipped. 30 items give page 2, 31 items also give page 2, and 45 items
				// give page 3.
				int pg = curCount / 30;
				if (curCount % 30 >= 2) {//余数达到2条时按已下载一页计算
					pg++;
				}
				pg++;
				String mUrl = MediaConstant.withPageParams(curUrl, pg, 30);
				// A request for the page already in flight is not sent twice.
				if (mUrl.equals(downloadingUrl)) {
					Log.i("NewsTabFragment1", "downloadNextPageData, same url. downloadingUrl:" + downloadingUrl);
				} else {
					Log.i("NewsTabFragment1", "downloadNextPageData, mUrl:" + mUrl);
					SpecialDataObserver observer = new SpecialDataObserver(this, mUrl);
					// jsonLoader is used without a null check, so a load from message 1001 must
					// have created it first.
					if (jsonLoader.isLoading()) {
						jsonLoader.cancel();
					}
					jsonLoader.setObserver(observer);
					jsonLoader.loadUrl(mUrl);
					download = true;
				}

			}
		}
		return download;
	}

	/**
	 * 延时发送消息，已有同类消息时先移除
	 */
	public void sendDelayedMessage(int what, long delayMillis) {
		// Removing the pending message first means only the last call's delay counts.
		if (handler != null) {
			if (handler.hasMessages(what)) {
				handler.removeMessages(what);
			}
			handler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	/**
	 * 延迟开始播放
	 */
	private void startPlayDelayed(boolean playNext) {
		// Uses the fixed one-second delay.
		scheduleStartPlay(DELAY_START_PLAY, playNext);
	}

	/**
	 * 延迟发送开始播放的消息
	 */
	public void scheduleStartPlay(long delayMillis, boolean playNext) {
		// Does nothing before onEnter or before a playing list exists.
		Log.i("NewsTabFragment1", "startToPlay");
		if (!isEntered()) {
			Log.d("NewsTabFragment1", "==startToPlay no Enter==");
			return;
		}
		if (playingMedia == null || playingMedia.getItems() == null || playingMedia.getItems().length == 0) {
			Log.i("NewsTabFragment1", "startToPlay return, because not refresh data");
			return;
		}
		// Clears both pending kinds, then sends START_PLAY after delayMillis and the icon refresh
		// after 128 ms.
		if(null != handler) {
			if (handler.hasMessages(START_PLAY)) {
				handler.removeMessages(START_PLAY);
			}
			if (handler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
				handler.removeMessages(MSG_REFRESH_PLAYING_ICON);
			}
			Message message = new Message();
			message.what = START_PLAY;
			message.obj =  playNext;
			handler.sendMessageDelayed(message, delayMillis);
			handler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
		}
	}

	// position is not used. The player's list is replaced and playingMedia is given the same
	// items.
	private void setPlayList(MediaExtend[] items, int position) {
		playerView.initPlayList(new MediaList(Arrays.asList(items)));
		if (playingMedia != null) {
			playingMedia.setItems(null);
			playingMedia.setItems(items);
		}
	}

	// Runs when START_PLAY fires. It rebuilds playingMedia from playingData before the entered and
	// ad checks, so the list is current even when it returns early.
	private void playFromList(boolean playNext) {
		Log.i("NewsTabFragment1", "startToPlay");
		// Without a network, or while playback is already running, no new start is made.
		if (!NetworkUtils.isNetworkAvailable() || isPlaying) {
			Log.i("NewsTabFragment1", "network invalid, can not play in small window");
			return;
		}
		playingMedia = new SpecialMediaData();
		//刷新播放列表时的专辑如果是最新的
		if (playingData != null) {
			playingMedia.setItems(playingData.getItems());
		} else {
			playingMedia.setItems(null);
		}
		if (!isEntered()) {
			Log.d("NewsTabFragment1", "==play no Enter==");
			return;
		}
		if(spotAdShowing) {
			Log.d("NewsTabFragment1","==play 聚光灯浮层广告展示中，不播放==");
			return;
		}
		// When the activity wants to show a spotlight ad, playback stops, any queued start is
		// removed, spotAdShowing is set and the ad animation runs.
		if (getActivity() instanceof HomeActivity && isEntered()
				&& ((HomeActivity) getActivity()).shouldShowAd(tabType)) {
			Log.d("NewsTabFragment1","==play 自动播放前检测到有聚光灯广告==");
			stopToPlay();
			if (handler.hasMessages(START_PLAY)) {
				handler.removeMessages(START_PLAY);
			}
			spotAdShowing = true;
			((HomeActivity) getActivity()).playSpotAnim();
			return;
		}else if (getActivity() instanceof HomeActivity) {
			if(PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE",false)) {
				PresenterFactory.getActivitiesUtilsPresenter().reset();
			}
		}
		isPlaying = true;
		ClickReportInfo.getInstance().setPlayType("3");
		// playNext continues from the player's current position. Otherwise playback restarts at
		// index 0.
		if (playNext) {
			playerView.playNext();
		} else {
			int id = 0;
			playingIndex = id;
			playerView.playIndex(playingIndex);
		}
		Log.i("NewsTabFragment1", "播放的 play:" + playingIndex);
	}

	// Starts the default item directly, without the START_PLAY delay. It checks the ad flag before
	// the entered check, the reverse of playFromList.
	@Override
	public void startToPlay() {
		Log.i("NewsTabFragment1", "startToPlay");
		if (isPlaying) {
			Log.i("NewsTabFragment1", "startToPlay, isPipPlaying, do nothing");
			return;
		}

		// playingMedia is rebuilt from the newest playingData even when the checks below stop
		// playback.
		playingMedia = new SpecialMediaData();
		//刷新播放列表时的专辑如果是最新的
		if (playingData != null) {
			playingMedia.setItems(playingData.getItems());
		} else {
			playingMedia.setItems(null);
		}
		if(spotAdShowing) {
			Log.d("NewsTabFragment1","==play 聚光灯浮层广告展示中，不播放==");
			return;
		}
		if (!isEntered()) {
			Log.d("NewsTabFragment1", "==startToPlay no Enter==");
			return;
		}
		if (getActivity() instanceof HomeActivity && isEntered()
				&& ((HomeActivity) getActivity()).shouldShowAd(tabType)) {
			Log.d("NewsTabFragment1","==play 自动播放前检测到有聚光灯广告==");
			stopToPlay();
			if (handler.hasMessages(START_PLAY)) {
				handler.removeMessages(START_PLAY);
			}
			spotAdShowing = true;
			((HomeActivity) getActivity()).playSpotAnim();
			return;
		}
		// isPlaying is set before playIndex so a queued START_PLAY does nothing.
		isPlaying = true;
		ClickReportInfo.getInstance().setPlayType("3");
		playerView.playIndex(startIndex);
		Log.i("NewsTabFragment1", "播放的 startToPlay:" + startIndex);

	}

	// Clears isPlaying so a later start is allowed, and drops queued starts and icon refreshes
	// before stopping the player.
	@Override
	public void stopToPlay() {
		Log.i("NewsTabFragment1", "stopPlayback");
		isPlaying = false;
		if (handler != null) {
			handler.removeMessages(START_PLAY);
			handler.removeMessages(MSG_REFRESH_PLAYING_ICON);
		}
		playerView.stopPlayback();
		NewsPlayListHolder holder = (NewsPlayListHolder) newsRecycler.findViewHolderForAdapterPosition(playingIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("NewsTabFragment1", "onResume");
		HomeActivity activity = (HomeActivity) getActivity();
		// Playback resumes only when this tab is current, onPause paused it, and the shared paused
		// flag is not set.
		if (activity != null && activity.getCurrentFragment() == this && (pausedByBackstage) && !isPaused()) {
			playerView.start();
		}
		pausedByBackstage = false;
	}

	@Override
	public void onPause() {
		Log.v("NewsTabFragment1", "onPause");
		super.onPause();
		HomeActivity activity = (HomeActivity) getActivity();
		if (activity != null && activity.getCurrentFragment() == this) {
			playerView.pause();
		}
		// Set even when another tab is current, so onPrepared can still pause a player that
		// becomes ready in the background.
		pausedByBackstage = true;

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("NewsTabFragment1", "onStart");
		HomeActivity activity = (HomeActivity) getActivity();
		// Schedules the next item only for the current tab while the scroll layout is shown, the
		// home screen is not locked and pendingStart is false.
		if (!pendingStart && activity != null && activity.getCurrentFragment() == this && !activity.isScrollHidden()
				&& !activity.isHomeLocked()) {
			startPlayDelayed(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("NewsTabFragment1", "onStop");
		HomeActivity activity = (HomeActivity) getActivity();
		if (activity != null && activity.getCurrentFragment() == this) {
			stopToPlay();
		}
	}

	// Reuses the onStop path, so an ad stops playback only when this tab is current.
	@Override
	public void stopPlayWhenAdShow() {
		onStop();
	}

	// Reuses onResume, which restarts the player only if onPause had paused it.
	@Override
	public void startPlayWhenAdHide() {
		onResume();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMenuFavChange(MenuFavChangeEvent event) {
		Log.d("NewsTabFragment1", "onMenuFavChange playingNewsIndex=" + playingIndex
				+ " favId=" + event.getFavId() + " action=" + event.getActionTemplate() + " op=" + event.getOpType());
		// Only "vplay" events change the like state.
		if (newsRecycler != null && newsAdapter != null && event.isValidEvent()
				&& "vplay".equalsIgnoreCase(event.getActionTemplate())) {
			boolean needRefreshUI = true;
			// A delete-all event always applies. A single change applies only when its id matches
			// the playing row's media id, ignoring case.
			if (!event.isDeleteAll()) {
				MediaExtend media = newsAdapter.getMediaAt(playingIndex);
				if (media == null || !media.getMedia_id().equalsIgnoreCase(event.getFavId())) {
					needRefreshUI = false;
				}
			}

			if (needRefreshUI) {
				// A delete event means not liked, and any other operation means liked.
				isZaned = !event.isDeleteOperator();
				updateZanView(isZaned);
			}
		}

	}

	@Override
	public void openMenu() {
		super.openMenu();
		// Opens the item menu for the highlighted row only while the list has focus and the player
		// is in the small window.
		if (newsRecycler != null && newsRecycler.hasFocus() && newsAdapter != null && !playerView.isFullScreen()) {
			MediaExtend media = newsAdapter.getMediaAt(selectedIndex);
			// Only playable topic types get the menu. Menu type -1 and a limited parcel of the
			// media go in the intent.
			if (media != null && MediaConstant.isPlayableTopicType(media.getAction_template())) {
				FunMenuConstant.MediaExtendLimtParcelable mediaParcelable
						= FunMenuConstant.toLimitParcelable(media);
				Intent intent = new Intent(getActivity(), MenuActivity.class);
				intent.putExtra("fun_menu_type", -1);
				intent.putExtra("fun_media_data",
						mediaParcelable);
				startActivity(intent);

			}

		}
	}

	@Override
	public boolean onEnter(boolean needShowHint, BaseFragment<NewsTabBean> lastfragment, boolean needShowGuide) {
		if (!super.onEnter(needShowHint, lastfragment, needShowGuide)) {
			return false;
		}
		Log.d("NewsTabFragment1", "onEnter");

		// The rotation runs only when data has loaded and a playing list exists.
		if (isDataLoaded() && playingData != null) {
			Log.d("NewsTabFragment1", "onEnter: try change");
			if (rotateOnEnter) {
				List<MediaExtend> newsps = new ArrayList<MediaExtend>(Arrays.asList(playingData.getItems()));
				// Moves the first 8 items to the end, so items [0..19] become [8..19, 0..7]. The
				// list is shown from the top and the tab selection is reset.
				for (int i = 0; i < 8; i++) {
					MediaExtend ps = newsps.get(0);
					newsps.remove(0);
					newsps.add(ps);
				}
				playingData.setItems(newsps.toArray(new MediaExtend[newsps.size()]));
				newsAdapter.setItems(playingData.getItems(), tabAdapter.getTabName(currentTabIndex));
				newsAdapter.notifyDataSetChanged();
				newsLayoutManager.scrollToPosition(0);
				showingData = playingData;
				//列表归位
				resetTabSelection();
			}
		}
		// Playback is scheduled one second after entering, unless the home screen is locked.
		HomeActivity activity = (HomeActivity) getActivity();
		if (activity != null && !activity.isHomeLocked()) {
			startPlayDelayed(true);
		} else {
			Log.i("NewsTabFragment1", "onEnter, but show bootAd now, can to start play");
		}
		return true;
	}

	// Called when the special background mode starts.
	@Override
	public void onSpecialEnter() {
		Log.i("NewsTabFragment1", "changeBackgroundInSpecial");
		animateBackgroundIn();
	}

	@Override
	public void onSpecialExit() {
		Log.i("NewsTabFragment1", "changeBackgroundOutSpecial");
		resetBackground();
	}

	// Shows or hides the background image and sets the title bar colour from rotateOnEnter, then
	// fades backgroundImage from alpha 0 to 1 over 500 ms with a linear interpolator.
	private void animateBackgroundIn() {
		if (!rotateOnEnter) {
			backgroundImage.setVisibility(View.VISIBLE);
			playingTitle.setBackgroundColor(getResources().getColor(R.color.font_color_alpha_10));
		} else {
			backgroundImage.setVisibility(View.GONE);
			playingTitle.setBackgroundColor(getResources().getColor(R.color.news_tab_title));
		}
		// One AnimatorSet is reused, so resetBackground can cancel whichever fade is running.
		if (backgroundAnimator == null) {
			backgroundAnimator = new AnimatorSet();
		}
		// A new fade animator is added to the set each time the mode starts.
		ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0f, 1f);
		backgroundAnimator.play(animator);
		backgroundAnimator.setInterpolator(new LinearInterpolator());
		backgroundAnimator.setDuration(500);
		backgroundAnimator.start();

	}

	// Cancels the fade, hides the background image and puts back the plain title colour.
	public void resetBackground() {
		if (backgroundAnimator != null) {
			backgroundAnimator.cancel();
		}
		backgroundImage.setVisibility(View.GONE);
		playingTitle.setBackgroundColor(getResources().getColor(R.color.news_tab_title));
	}

	// Leaving the tab always stops playback, whichever tab is current.
	@Override
	public void onExit(boolean needHideHint) {
		super.onExit(needHideHint);
		stopToPlay();
	}

	@Override
	public boolean canExit() {
		return super.canExit();
	}

	@Override
	public void onFirstFrame() {
		Log.d("NewsTabFragment1", "onFirstFrame: ");
	}

	// Pauses a just-prepared player when it is in the background or paused by the user. If the
	// player is not showing an ad, it either pauses for peak hours or posts an
	// ActionVVDialogEvent.
	@Override

	public void onPrepared(PlayInfo playInfo) {
		//处于后台或已暂停时，起播后立即暂停
		if (pausedByBackstage) {
			Log.i("NewsTabFragment1", "onPrepared, but activity retreated backstage, pause player");
			playerView.pause();
		}
		// The shared paused flag keeps a user pause in place when the next item starts.
		if (isPaused()) {
			playerView.pause();
		}
		if (!playerView.isAdvertising()) {
			HomeActivity activity = (HomeActivity) getActivity();
			if (activity != null) {
				// A peak-hour pause sets the shared paused flag, so onResume will not restart the
				// player.
				if (activity.mPauseByPeak) {
					setPaused(true);
					playerView.pause();
				} else {
					EventBus.getDefault().post(new ActionVVDialogEvent(getActivity(),true));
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

	// Lets the player continue after every completion.
	@Override
	public CompleteAction onComplete() {
		Log.i("NewsTabFragment1", "onComplete");
		// 播放结束
		return CompleteAction.CONTINUE;
	}

	@Override
	public void onPlayEnd(PlayInfo playInfo) {
		Log.i("NewsTabFragment1", "onPlayEnd");
	}

	@Override
	public void onPlayError(PlayInfo playInfo, int code, final int what, final String msg) {
		Log.i("NewsTabFragment1", "onPlayError code:" + code + ",msg:" + msg);
		// Skips to the next item while PlayConfig still allows more errors.
		if(PlayConfig.hasPlayErrorsLeft()) {
			playerView.playNext();
		}
	}

	@Override
	public void onTrialPlayEnd(PlayInfo playInfo) {
	}

	// An item without authority is skipped at once.
	@Override
	public boolean onNoAuthority(PlayInfo playInfo) {
		playerView.playNext();
		return false;
	}

	@Override
	public void onSwitchClarity(PlayInfo playInfo, boolean isAuth, String msg, boolean switchto) {
	}

	@Override
	public void onSwitchEpisode(PlayInfo playInfo, int prevIndex, int curIndex, Episode episode, boolean isAuth) {
	}

	@Override
	public void onMediaPlayForbid(PlayInfo playInfo) {

	}

	// Refreshes the like state and shows the scroll layout that the full-screen click hid.
	@Override
	public void onSwitchWindowMode(PlayInfo playInfo, boolean fullScreen) {
		Log.i("NewsTabFragment1", "onSwitchWindowMode");
		refreshFavZanState();
		HomeActivity activity = (HomeActivity) getActivity();
		activity.showScrollLayout();
		//切换窗口模式后，将焦点恢复到播放区域
		if (!activity.getTabIndicator().hasFocus()) {
			// Focus goes back to the player window unless the tab indicator has it.
			newsPlayerLayout.requestFocus();
		}
	}

	@Override
	public void onPlayerRelease() {

	}


	@Override
	public void onEpisodePage(int startPos, int len) {

	}

	@Override
	public void onEpisodeLoaded() {

	}

	@Override
	public void onSetPlayDataSource(FunDataSource dataSource) {


	}

	@Override
	public boolean onInfo(PlayInfo playInfo, int code, Object data) {

		return false;
	}

	// Reads the static flag shared by every instance.
	public static boolean isPaused() {
		return paused;
	}

	// Writes the static flag, so it affects every NewsTabFragment at once.
	public static void setPaused(boolean paused) {
		NewsTabFragment.paused = paused;
	}

	// Fills the info bar for the item the player just started.
	public void bindPlayingInfo(MediaExtend media) {
		refreshFavZanState();
		// The anchor block needs an anchor name, an icon and a non-zero id. Without them, only the
		// like button stays and focus goes down to it.
		if (!TextUtils.isEmpty(media.getAnchor_name()) && !TextUtils.isEmpty(media.getAnchor_icon()) && media.getAnchor_id() != 0) {
			zanLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);

			// Focus moving down from the player lands on the anchor name.
			newsPlayerLayout.setNextFocusDownId(R.id.anchor_top_name);

			playingTitle.setVisibility(View.VISIBLE);
			playingTitle.setText(media.getName());
			anchorLayout.setVisibility(View.VISIBLE);
			anchorName.setText(media.getAnchor_name());
			ImageLoader.loadImagePlaceholder(this, anchorIcon, media.getAnchor_icon());

			if (!CustomizeConfig.isAnchorFavoriteHidden() && !CommonConfig.isFollowEnabled()) {
				newsFavorite.setVisibility(View.VISIBLE);
			}

			// Sizes the anchor layout to the name.
			if (CustomizeConfig.isAnchorLayoutAutoWidth()) {
				int anchorNameWidth = measureTextWidth(media.getAnchor_name(), anchorName.getPaint());
				// The name is non-empty here, so the division is safe.
				int avgCharWidth = anchorNameWidth / media.getAnchor_name().length();
				Log.i("NewsTabFragment1", "anchorNameWidth:" + anchorNameWidth);
				RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				// Width is the name's pixel width plus dimen_81px plus one average character. A
				// 4-character name measuring 120px gives 120 + dimen_81px + 30.
				prams.width = anchorNameWidth + getResources().getDimensionPixelSize(R.dimen.dimen_81px) + avgCharWidth;
				prams.addRule(RelativeLayout.BELOW, R.id.playing_item_title);
				prams.addRule(RelativeLayout.ALIGN_LEFT, R.id.playing_item_title);
				prams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20px);
				anchorLayout.setLayoutParams(prams);
			}

			// The favorite state comes from the local handle database under type "anchor", keyed
			// by the anchor id as text.
			isFavorite = HandleDbManager.getInstance().contains(media.getAnchor_id() + "", "anchor");

			String text = isFavorite ? "" + getResources().getString(R.string.anchor_cancel_favorite) :
							"" + getResources().getString(R.string.anchor_favorite);
			newsFavorite.setText(text);
		} else {
			anchorLayout.setVisibility(View.GONE);
			newsFavorite.setVisibility(View.GONE);
			zanLayout.setVisibility(View.VISIBLE);
			newsPlayerLayout.setNextFocusDownId(R.id.zan_layout);
		}
	}

	/**
	 * 刷新收藏点赞悬浮层状态
	 */
	private void refreshFavZanState() {
		// Without play info the like state and view stay as they are.
		if(null != playerView.getPlayInfo()) {
			// Media type 0 is looked up as "mplay" or "mplay_bestv" and type 2 as "vplay". Other
			// types leave isZaned as it was.
			if (playerView.getPlayInfo().getMediaType() == 0) {
				isZaned = HandleDbManager.getInstance().contains(playerView.getPlayInfo().getMediaId(),
						playerView.getPlayInfo().isBestv() ? "mplay_bestv" : "mplay");
			} else if (playerView.getPlayInfo().getMediaType() == 2) {
				isZaned = HandleDbManager.getInstance().contains(playerView.getPlayInfo().getMediaId(), "vplay");
			}
			updateZanView(isZaned);
		}
	}

	private int measureTextWidth(String text, Paint paint) {
		Rect rect = new Rect();
		// getTextBounds gives the tight bounds of the drawn glyphs, which can be narrower than the
		// advance width.
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	// Flips isFavorite and the button text only when the anchor manager reports success.
	private void toggleFavorite(MediaExtend media) {
		// isFavorite is passed as the current state, so the manager knows whether to add or remove
		// the favorite.
		if (GlobalAnchorDataManager.getInstance().setFavorite(media, isFavorite, false)) {
			isFavorite = !isFavorite;
			String text = isFavorite ? "" + getResources().getString(R.string.anchor_cancel_favorite) :
							"" + getResources().getString(R.string.anchor_favorite);
			newsFavorite.setText(text);
		}
	}

	// Hides adView on the UI thread when it exists.
	private void hideLoadingView() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}

			}
		});

	}

	// After a payment ends, the share button is shown again unless in test mode, and playback is
	// scheduled one second later.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PayEndEvent event) {
		shareLayout.setVisibility(AppConfig.testMode ? View.GONE : View.VISIBLE);
		pendingStart = false;
		startPlayDelayed(true);
	}

	// In test mode, Back first leaves full screen and consumes the key.
	@Override
	public boolean onBackPressed() {
		if (AppConfig.testMode && playerView.isFullScreen()) {
			playerView.unFullScreen(0, 0);
			return true;
		}
		return super.onBackPressed();
	}

	// Clears tab highlighting and returns the channel list to the playing tab. tabSelectedIndex
	// must be a valid index.
	public void resetTabSelection() {
		tabAdapter.clearSelection();

		tabData.getData().getItems().get(tabSelectedIndex).setSelected(false);
		tabAdapter.notifyDataSetChanged();
		channelLayoutManager.scrollToPosition(tabSelectedIndex);
		// Posted so the row at tabSelectedIndex exists after the scroll. currentTabIndex is only
		// updated once it does.
		channelRecycler.post(new Runnable() {
			@Override
			public void run() {
				channelRecycler.setmLastSelected(channelLayoutManager.findViewByPosition(tabSelectedIndex));
				currentTabIndex = tabSelectedIndex;
			}
		});
	}

	// isZaned is the state before the toggle. A liked item is removed from the handle database and
	// an unliked one is added, with the record type taken from the player's media type.
	public void toggleZan(boolean isZaned) {
		// Type 0 records store playingMedia's name and still. Type 2 records store the player's
		// VideoTorrents data with anchor icon, name and id.
		if (isZaned) {
			//删除该媒资点赞
			if (playerView.getPlayInfo().getMediaType() == 0) {
				// For type 0, the record type depends on isBestv, as in the lookup in
				// refreshFavZanState.
				String dataType = playerView.getPlayInfo().isBestv() ? "mplay_bestv" :
								"mplay";
				HandleDbManager.getInstance().remove(playerView.getPlayInfo().getMediaId(), dataType);
			} else if (playerView.getPlayInfo().getMediaType() == 2) {
				HandleDbManager.getInstance().remove(playerView.getPlayInfo().getMediaId(), "vplay");
			}
		} else {
			//将该媒资插入点赞表
			if (playerView.getPlayInfo().getMediaType() == 0) {
				String dataType = playerView.getPlayInfo().isBestv() ? "mplay_bestv" :
								"mplay";
				HandleDbManager.getInstance().addFavorite(playerView.getPlayInfo().getMediaId(), dataType, playingMedia.getName(),
								playingMedia.getStill());
			} else if (playerView.getPlayInfo().getMediaType() == 2) {
				VideoTorrents mi = playerView.getPlayInfo().getVideoTorrents();
				HandleDbManager.getInstance().addFavorite(mi.getMedia_id(), "vplay", mi.getName(),
								mi.getAnchor_icon(), mi.getAnchor_name(), mi.getAnchor_id(), mi.getStill());
			}
		}
		// A toast is shown either way. Only a new like plays the floating icon.
		if (isZaned) {
			GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
		} else {
			GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
			playZanAnimation();
		}
		// The field is flipped from the parameter and the view is redrawn.
		this.isZaned = !isZaned;
		updateZanView(this.isZaned);
	}

	// Runs a 500 ms accelerate-decelerate animation on a liked icon 36px across. The icon rises by
	// dimen_250px, fades from alpha 1 to 0.4 and doubles in size.
	@SuppressLint("NewApi")
	private void playZanAnimation() {
		// The floating icon is added to contentLayout and is hidden and removed when the
		// animation ends.
		final ImageView animImage = new ImageView(GlobalApplication.getApplication());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px),
						(int) getResources().getDimension(R.dimen.dimen_36px));
		animImage.setLayoutParams(params);
		animImage.setBackgroundResource(R.drawable.icon_focus_zaned);
		contentLayout.addView(animImage);
		int[] location = new int[2];
		// The icon starts at zanIcon's position on screen.
		zanIcon.getLocationOnScreen(location);
		animImage.setX(location[0]);
		animImage.setY(location[1]);

		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator upAnimator = ObjectAnimator.ofFloat(animImage, "translationY", animImage.getTranslationY(), animImage.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
		upAnimator.setDuration(500);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animImage, "alpha", 1f, .4f);
		alphaAnimator.setDuration(500);
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animImage, "scaleX", 1f, 2f);
		scaleXAnimator.setDuration(500);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animImage, "scaleY", 1f, 2f);
		scaleYAnimator.setDuration(500);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.play(upAnimator).with(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
		// The icon is visible only while the animation runs.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animImage.setVisibility(View.GONE);
				contentLayout.removeView(animImage);
			}
		});
		animatorSet.start();
	}

	// Sets the like label from isZaned. A focused button always shows icon_focus_zan, and an
	// unfocused one shows the liked or plain icon.
	private void updateZanView(boolean isZaned) {
		String text = "";
		if (isZaned) {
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

	// Reports full-screen playback only in test mode.
	@Override
	public boolean isFullScreenPlaying() {
		return AppConfig.testMode && playerView != null && playerView.isFullScreen();
	}

	// Matches the registration in onCreateView.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
