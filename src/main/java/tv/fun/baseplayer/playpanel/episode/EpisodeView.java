/*
 * Shows an episode picker for a TV player: a horizontal list of episodes and a row of page tabs,
 * either above the list (TAB_UP) or below it (TAB_DOWN). init builds the layout and adapters the
 * first time, and on later calls only swaps in new data. Selection callbacks from the adapters and
 * dispatchKeyEvent share a few pieces of state to page the list, move the tab strip and move D-pad
 * focus between the two lists: the last selected item and tab positions, the cached playing and
 * last-focused views, and mUserPlayPosition. init must succeed before showEpisodeView does
 * anything. resetEpisodeView clears the created flag and the adapters so that the next init
 * rebuilds everything.
 */
package tv.fun.baseplayer.playpanel.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.controller.BaseControlView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeTabAdapter;
import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;
import tv.fun.baseplayer.playpanel.episode.holder.BaseEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.EpisodeTabViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeDataListener;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeTabListener;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeViewListener;
import tv.fun.baseplayer.mediadata.MediaDataCache;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;

/**
 * 描述：剧集框
 */
@SuppressLint("NewApi")
public class EpisodeView extends BaseControlView {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "EpisodeView";

    //剧集布局根view
    private LinearLayout mEpisodeRootView;

    //剧集框展示类型
    private EpisodeDisplayType mEpisodeDisplayType;
    /**
     * Tab strip. initUI takes it from one of two layout ids, chosen by the display type, and
     * dispatchKeyEvent reads its scroll state and focus.
     */
    public RecyclerViewExt mEpisodeTabRecyclerview;
    /**
     * Episode list. Its scroll state and focus drive dispatchKeyEvent, and its layout manager is
     * replaced on every initDataAdapter call.
     */
    public RecyclerViewExt mEpisodeDataRecyclerview;

    /**
     * 子项适配器
     */
    public EpisodeAdapter mEpisodeDataAdapter;
    /**
     * tab条目适配器
     */
    public EpisodeTabAdapter mEpisodeTabAdapter;
    /**
     * 子项布局管理器
     */
    public EpisodeLayoutManager mEpisodeDataLayoutManager;
    /**
     * tab条目布局管理器
     */
    public LinearLayoutManager mEpisodeTabLayoutManager;
    /**
     * 剧集数据
     */
    private List<Episode> mEpisodeData;
    /**
     * Page tabs built by EpisodeHelper.buildPages from the episode count and item display type.
     * dispatchKeyEvent uses their size to stop D-pad right on the last tab.
     */
    private List<EpisodeTabInfo> mEpisodeTabData;
    /**
     * 上次播放的位置
     */
    private int mLastPlayPosition = 0;
    private String mCurrentMediaId;
    /**
     * Index in mEpisodeData of the episode being played. init uses it to mark the current-play
     * flag, and showEpisodeView uses it to find the page, tab and view to focus.
     */
    private int mUserPlayPosition;
    /**
     * Stays true until the first focus-taking showEpisodeView. On that first show the posted focus
     * step is skipped. resetEpisodeView sets it back to true.
     */
    private boolean isFirstShow = true;
    private String mMediaName;
    private boolean mEpisodeLack;
    /**
     * Item display type from the media data. Its getEpisodeOneScreenNum is the page size used in
     * every page calculation here, so it must be non-null and positive before paging or key
     * handling runs.
     */
    public EpisodeItemDisplayType mEpisodeItemDisplayType;

    //当前播放项的view
    private View mPlayingView;
    /**
     * Episode view last reported by onItemSelected. Every page scroll sets it to null, because the
     * scroll may recycle that view. setCurrentPlayFocus and the up/down key handlers use it to
     * restore focus.
     */
    private View mLastFocusView;
    private JsonLoader mJsonLoader;
    private EpisodeViewListener mEpisodeViewListener;

    //一屏可展示的tab数量
    private static final int ONE_SCREEN_TAB_NUM = 7;
    private static final int NO_NEXT_PLAY_INFO = -1;
    //剧集排序是否为升序
    private boolean mIsAll = true;

    //剧集view是否已创建
    private boolean isEpisodeViewCreated = false;

    /**
     * Item position from the last onItemSelected, or -1 before any selection. The page-turn
     * direction is found by comparing against it, and it also drives the left/right edge checks
     * and the data-to-tab focus move.
     */
    private int mLastSelectedItemPosition = -1;
    /**
     * Tab position from the last onEpisodeTabSelected, or -1 before any. It sets the tab
     * direction, skips reselecting the same tab, and picks the page whose first item gets focus
     * when focus leaves the tabs.
     */
    private int mLastSelectedTabPosition = -1;

    //剧集位置的选择上次状态
    private boolean mToRight = false;
    /**
     * Direction of the last tab move, like mToRight for items. It keeps its old value while
     * mLastSelectedTabPosition is -1, so the first move counts as leftward.
     */
    private boolean mTabToRight = false;
    public EpisodeDisplayType getEpisodeDisplayType() {
        return mEpisodeDisplayType;
    }

    public boolean isEpisodeLack() {
        return mEpisodeLack;
    }

    public void setEpisodeLack(boolean episodeLack) {
        this.mEpisodeLack = episodeLack;
    }

    public EpisodeViewListener getEpisodeViewListener() {
        return mEpisodeViewListener;
    }

    public void setEpisodeViewListener(EpisodeViewListener mEpisodeViewListener) {
        this.mEpisodeViewListener = mEpisodeViewListener;
    }

    public List<EpisodeTabInfo> getEpisodeTabData() {
        return mEpisodeTabData;
    }

    public void setEpisodeTabData(List<EpisodeTabInfo> mEpisodeTabData) {
        this.mEpisodeTabData = mEpisodeTabData;
    }

    public List<Episode> getEpisodeData() {
        return mEpisodeData;
    }

    public void setEpisodeData(List<Episode> mEpisodeData) {
        this.mEpisodeData = mEpisodeData;
    }

    public boolean isEpisodeViewCreated() {
        return isEpisodeViewCreated;
    }

    public void setEpisodeViewCreated(boolean episodeViewCreate) {
        this.isEpisodeViewCreated = episodeViewCreate;
    }

    public int getUserPlayPosition() {
        return mUserPlayPosition;
    }

    public void setUserPlayPosition(int userPlayPosition) {
        this.mUserPlayPosition = userPlayPosition;
    }

    public EpisodeView(Context context) {
        this(context, null);
    }

    public EpisodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Focusable so the panel can receive key events. The created flag starts false so that the
     * first init takes the full build path.
     */
    public EpisodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setFocusable(true);
        setEpisodeViewCreated(false);
    }


    /**
     * Fills the panel from a media episode page. currPosition must be a valid index into the
     * episode list, because both paths call get() or compare against it. When no views exist yet,
     * the method builds the UI, tab adapter and data adapter. Otherwise it reuses the existing
     * adapters and only hands them the new episodes and rebuilt tabs.
     */
    public void init(MediaEpisodesEntity episodesPageInfo,int currPosition, EpisodeDisplayType episodeDisplayType) {
        Log.i(TAG, "init mUserPlayPosition:" + mUserPlayPosition+",currPosition:"+currPosition+",isEpisodeViewCreated:"+isEpisodeViewCreated);
        // Nothing is done for a missing or empty episode list, so the created flag and the
        // previous state stay as they were.
        if (episodesPageInfo == null || episodesPageInfo.getData() == null || episodesPageInfo.getData().getEpisodes() == null || episodesPageInfo.getData().getEpisodes().size() <=0) {
            Log.i(TAG, "init episodesPageInfo is null return ");
            return;
        }
        mEpisodeDisplayType = episodeDisplayType;
        // Rebuild path. Only the episode at currPosition gets its current-play flag set here; the
        // full loop over the flags below runs only on the first build.
        if (isEpisodeViewCreated) {
            mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
            mUserPlayPosition = currPosition;
            mMediaName = episodesPageInfo.getData().getName();
            episodesPageInfo.getData().getEpisodes().get(mUserPlayPosition).setCurrentPlay(true);
            episodesPageInfo.getData().initEpisodes();
            mEpisodeItemDisplayType = EpisodeHelper.findDisplayType(episodesPageInfo.getData().getDisplay_list());
            if (mEpisodeDataAdapter != null) {
                setEpisodeData(episodesPageInfo.getData().getEpisodes());
                mEpisodeDataAdapter.setEpisodesWithCallback(episodesPageInfo.getData().getEpisodes(), mCurrentPlayEpisodeInitCallback);
                mEpisodeDataAdapter.notifyDataSetChanged();
            }
            if (mEpisodeTabAdapter != null) {
                // Tabs are rebuilt from the new episode count. For example, a longer season adds
                // pages without recreating the tab adapter.
                mEpisodeTabData = EpisodeHelper.buildPages(episodesPageInfo.getData().getEpisodes().size(), mEpisodeItemDisplayType);
                mEpisodeTabAdapter.setTabs(mEpisodeTabData);
                mEpisodeTabAdapter.notifyDataSetChanged();
            }
        } else {
            mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
            mUserPlayPosition = currPosition;
            // Marks only the episode at currPosition as playing and clears the rest. If
            // currPosition is outside the list, no episode is marked.
            for (int i = 0; i < episodesPageInfo.getData().getEpisodes().size(); i++) {
                if (mUserPlayPosition ==i ) {
                    episodesPageInfo.getData().getEpisodes().get(i).setCurrentPlay(true);
                } else {
                    episodesPageInfo.getData().getEpisodes().get(i).setCurrentPlay(false);
                }
            }
            mEpisodeItemDisplayType = EpisodeHelper.findDisplayType(episodesPageInfo.getData().getDisplay_list());
            // With no display type the page size is unknown, so init stops before building views.
            // isEpisodeViewCreated stays false and showEpisodeView does nothing.
            if (mEpisodeItemDisplayType == null) {
                Log.i(TAG, "init mEpisodeItemDisplayType is null return");
                return;
            }
            mMediaName = episodesPageInfo.getData().getName();
            // initUI must run before the adapters are set up, because it finds the recycler views
            // that initTabAdapter and initDataAdapter attach to.
            initUI(episodesPageInfo);
            episodesPageInfo.getData().initEpisodes();
            // On the first build the data adapter is usually still null, so this block runs only
            // if an adapter survives, such as after setEpisodeViewCreated(false) without
            // resetEpisodeView. Otherwise initDataAdapter creates the adapter just below.
            if (mEpisodeDataAdapter != null) {
                setEpisodeData(episodesPageInfo.getData().getEpisodes());
                mEpisodeDataAdapter.setEpisodesWithCallback(episodesPageInfo.getData().getEpisodes(), mCurrentPlayEpisodeInitCallback);
                mEpisodeDataAdapter.notifyDataSetChanged();
            }
            // Tabs are set up before the data adapter, whose selection listener moves the tab
            // strip and its selection.
            initTabAdapter(episodesPageInfo.getData().getEpisodes().size());
            initDataAdapter(episodesPageInfo.getData().getEpisodes());
            // The sort order is recorded only while BaseControlView holds a live player layout
            // reference.
            if (mPlayerLayout != null && mPlayerLayout.get() != null) {
                initIsFinish(episodesPageInfo.getData().getOrder());
            }
            // Set last, so that a failed or partial init leaves showEpisodeView disabled.
            isEpisodeViewCreated = true;
        }
    }

    /**
     * Inflates the container layout and picks the tab strip and margins for the current display
     * type. It relies on mEpisodeDisplayType being set first, as init does.
     */
    public void initUI(final MediaEpisodesEntity episodesPageInfo) {
        Log.i(TAG, "initUI");
        // Clears earlier content so that a repeated call does not stack a second layout in this
        // view.
        removeAllViews();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.subpanel_episode_container_layout, null);
        addView(rootView);
        mEpisodeRootView = (LinearLayout) rootView.findViewById(R.id.episode_root_view);

        mEpisodeDataRecyclerview = (RecyclerViewExt) rootView.findViewById(R.id.episode_data_recyclerview);
        // Asks the list to keep focus from leaving to the left or right. Vertical moves are
        // handled in dispatchKeyEvent.
        mEpisodeDataRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        mEpisodeDataRecyclerview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Shared margin object. Each display type sets its own margins on it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEpisodeDataRecyclerview.getLayoutParams();
        //0.根据布局类型加载布局
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
            // TAB_UP uses the upper tab strip, which is always visible.
            mEpisodeTabRecyclerview = (RecyclerViewExt) rootView.findViewById(R.id.episode_tab_up_recyclerview);
            params.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
            mEpisodeTabRecyclerview.setVisibility(View.VISIBLE);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            // TAB_DOWN uses the lower tab strip and narrower side margins.
            mEpisodeTabRecyclerview = (RecyclerViewExt) rootView.findViewById(R.id.episode_tab_down_recyclerview);
            params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_76px);
            // The left margin depends on the AppType check here.
            if (AppType.isOrangeChildren()) {
                params.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_68px);
            } else{
                params.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
            }
            mEpisodeRootView.setClipToPadding(true);
            mEpisodeRootView.setClipChildren(true);
            mEpisodeDataRecyclerview.setLayoutParams(params);
            // The tab row is hidden when every episode fits on one page. For example, with 10 per
            // page, 8 episodes hide it and 12 show it. This relies on mEpisodeItemDisplayType,
            // which init checks for null before calling.
            if (episodesPageInfo != null && episodesPageInfo.getData().getEpisodes().size() > 0) {
                if (episodesPageInfo.getData().getEpisodes().size() <= mEpisodeItemDisplayType.getEpisodeOneScreenNum()) {
                    mEpisodeTabRecyclerview.setVisibility(View.GONE);
                } else {
                    mEpisodeTabRecyclerview.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only the two display types above assign the tab strip, so any other type reaches this
        // line with no strip set.
        mEpisodeTabRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        mEpisodeTabRecyclerview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ((SimpleItemAnimator) mEpisodeDataRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list's own size is independent of item changes, so RecyclerView can skip full
        // relayouts when items change.
        mEpisodeDataRecyclerview.setHasFixedSize(true);
    }

    /**
     * Builds the tab pages for episodeSize episodes and attaches a new tab adapter and layout
     * manager. With zero pages it returns early, leaving the previous tab adapter in place.
     */
    public void initTabAdapter(int episodeSize) {
        Log.i(TAG, "initTabAdapter");
        //1.首先加载标签
        mEpisodeTabData = EpisodeHelper.buildPages(episodeSize, mEpisodeItemDisplayType);
        if (mEpisodeTabData.size() == 0) {
            Log.i(TAG, "mEpisodeTabData size =0 return!");
            return;
        }
        Log.i(TAG, "mEpisodeTabData size:" + mEpisodeTabData.size());
        mEpisodeTabAdapter = new EpisodeTabAdapter(mContext, mEpisodeTabData, mEpisodeDisplayType, mEpisodeTabRecyclerview);
        // Runs when a tab gains selection. It scrolls the episode list to that page, and for
        // TAB_UP also shifts the tab strip in screens of seven.
        mEpisodeTabAdapter.setTabListener(new EpisodeTabListener() {
            @Override
            public void onEpisodeTabSelected(EpisodeTabInfo tabInfo,int position) {
                if (mEpisodeDataAdapter == null) {
                    return;
                }

                // TAB_UP: the strip scrolls when selection crosses a seven-tab screen boundary.
                // Moving right onto tab 7 gives 7 % 7 == 0, and moving left onto tab 6 gives (6 +
                // 1) % 7 == 0. Either way the target comes from EpisodeHelper.calcTabIndex.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    if (mLastSelectedTabPosition != -1) {
                        if (mLastSelectedTabPosition < position ) {
                            mTabToRight = true;
                        } else {
                            mTabToRight = false;
                        }
                    }
                    if (mTabToRight) {
                        if ((position % ONE_SCREEN_TAB_NUM == 0)) {
                            smoothUpTabByIndex(EpisodeHelper.calcTabIndex(ONE_SCREEN_TAB_NUM, position));
                        }
                    } else {
                        if (((position + 1) % ONE_SCREEN_TAB_NUM == 0)) {
                            smoothUpTabByIndex(EpisodeHelper.calcTabIndex(ONE_SCREEN_TAB_NUM, position));
                        }
                    }
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeKeyDown();
                    }
                    // Reselecting the same tab does not reset the list, so the user's scroll
                    // within a page is kept.
                    if (mLastSelectedTabPosition != position) {
                        scrollToPositionByPageIndex(position);
                    }
                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                    if (mLastSelectedTabPosition != position) {
                        scrollToPositionByPageIndex(position);
                        // In test mode the highlight on the previous tab is cleared, with -1
                        // treated as tab 0.
                        if (AppConfig.testMode) {
                            if (mLastSelectedTabPosition == -1) {
                                mLastSelectedTabPosition = 0;
                            }
                            EpisodeTabViewHolder tabHolder = (EpisodeTabViewHolder) mEpisodeTabRecyclerview.findViewHolderForLayoutPosition(mLastSelectedTabPosition);
                            if (tabHolder != null) {
                                tabHolder.setHighlighted(false);
                            }
                        }
                    }
                }
                // Clears the adapter's highlighted tab and then records this tab, so the next call
                // compares against it.
                mEpisodeTabAdapter.setHighlightPosition(-1);
                mLastSelectedTabPosition = position;
            }
        });

        //2.初始化标签管理器
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
            // Both types use a horizontal EpisodeLayoutManager and differ only in item decoration.
            mEpisodeTabLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            // Removing before adding keeps repeated calls from stacking the same decoration, whose
            // offsets would otherwise add up on every item.
            mEpisodeTabRecyclerview.removeItemDecoration(mTabUpRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabUpRecyclerViewItemDecoration);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            mEpisodeTabLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mEpisodeTabRecyclerview.removeItemDecoration(mTabDownRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabDownRecyclerViewItemDecoration);
        }

        mEpisodeTabRecyclerview.setLayoutManager(mEpisodeTabLayoutManager);
        mEpisodeTabRecyclerview.setAdapter(mEpisodeTabAdapter);
    }

    /**
     * Attaches episodes to the list. A null data argument keeps the previous mEpisodeData. The
     * adapter and its listener are created only when no adapter exists, which holds on first use
     * and after resetEpisodeView.
     */
    public void initDataAdapter(List<Episode> data) {
        Log.i(TAG, "initDataAdapter");
        if (data != null) {
            setEpisodeData(data);
        }
        if (mEpisodeDataAdapter == null) {
            mEpisodeDataAdapter = new EpisodeAdapter(mContext, mEpisodeItemDisplayType, data);
            mEpisodeDataAdapter.setDataListener(new EpisodeDataListener() {
                // Called as an episode gains selection. It works out the move direction, turns the
                // page at page boundaries, records the position and focused view, and updates the
                // tab highlight.
                @Override
                public void onItemSelected(View view, int position) {
                    //用于判断左右刷新page
                    if (mLastSelectedItemPosition != -1) {
                        if (mLastSelectedItemPosition < position ) {
                            mToRight = true;
                        } else {
                            mToRight = false;
                        }
                    }
                    // Page size comes from the display type and must be non-zero for the % checks.
                    // With 10 per page, moving right onto item 20 gives 20 % 10 == 0, and moving
                    // left onto item 19 gives (19 + 1) % 10 == 0. Both turn to the page that
                    // EpisodeHelper.getCurrentTabIndex gives for that item.
                    int oneScreenTabNum = mEpisodeItemDisplayType.getEpisodeOneScreenNum();
                    if (mToRight) {
                        if ((position % oneScreenTabNum == 0)) {
                            // TAB_UP moves the tab strip in screens of seven tabs. TAB_DOWN
                            // scrolls the strip straight to the page's tab.
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                                smoothUpTabByIndex(EpisodeHelper.calcTabIndex(ONE_SCREEN_TAB_NUM, EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position)));
                            } else {
                                smoothTurnPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                                scrollDownTabByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                            }
                        }
                    } else {
                        if (((position + 1) % oneScreenTabNum == 0)) {
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                                smoothUpTabByIndex(EpisodeHelper.calcTabIndex(ONE_SCREEN_TAB_NUM, EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position)));
                            } else {
                                smoothTurnPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                                scrollDownTabByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position));
                            }
                        }
                    }
                    // Recorded after the direction check, so the next selection compares against
                    // this one.
                    mLastSelectedItemPosition = position;
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeKeyDown();
                    }
                    mLastFocusView = view;
                    EpisodeHelper.refreshTabSelectStatus(mEpisodeItemDisplayType,position, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                }

                @Override
                public void onItemLostSelected(View view, int position) {
                }

                @Override
                public void onEpisodeDataClick(View v, int position) {
                    Log.i(TAG, "onEpisodeDataClick position:" + position);
                    if (mEpisodeViewListener != null) {
                        // An episode with disable == 1 only shows the missing-episode toast and is
                        // not played.
                        if (mEpisodeData.get(position).getDisable() == 1) {
                            GlobalApplication.getInstance().showToastById(R.string.player_episode_lack);
                            return;
                        }
                        // Moves the playing animation from mUserPlayPosition to the clicked item,
                        // then hands both positions to the listener. mUserPlayPosition itself is
                        // not changed here.
                        EpisodeHelper.refreshViewHolderAnim(mUserPlayPosition, position, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);
                        if (mEpisodeViewListener != null) {
                            mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, mEpisodeData.get(position));
                        }
                    }
                }
            });
        }
        // A new layout manager is created on every call, so any scroll position from the previous
        // manager is dropped.
        mEpisodeDataLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mEpisodeDataRecyclerview.setLayoutManager(mEpisodeDataLayoutManager);
        //加载数据前先设置
        if (mEpisodeItemDisplayType != null) {
            mEpisodeItemDisplayType.showEpisode(mEpisodeDataAdapter, mEpisodeDataRecyclerview, mEpisodeDisplayType);
        }
        mEpisodeDataRecyclerview.setAdapter(mEpisodeDataAdapter);
    }

    /**
     * Smoothly scrolls the list to the first item of a page, at page size times pageIndex (10 × 2
     * = 20), and marks that tab selected. The cached views are cleared first because the scroll
     * can recycle them.
     */
    public void smoothTurnPageByIndex(int pageIndex) {
        Log.i(TAG, "smoothTurnPageByIndex pageIndex:" + pageIndex);
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.smoothScrollToPosition(mEpisodeDataRecyclerview, new RecyclerView.State(), mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }

    /**
     * Same as smoothTurnPageByIndex, but jumps without animation and puts the page's first item at
     * offset 0.
     */
    public void scrollToPositionByPageIndex(int pageIndex) {
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }

    /**
     * Finds the page that holds an episode position and jumps to that page's first item, selecting
     * its tab.
     */
    public void scrollToPositionByPosition(int position) {
        int pageIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, position);
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }


    /**
     * Smoothly scrolls the tab strip to the first tab of a seven-tab screen. For example, screen
     * index 2 targets tab 14; the literal 7 matches ONE_SCREEN_TAB_NUM.
     */
    public void smoothUpTabByIndex(int tabPageIndex) {
        mEpisodeTabLayoutManager.smoothScrollToPosition(mEpisodeTabRecyclerview, new RecyclerView.State(), tabPageIndex * 7);
    }

    /**
     * Unlike smoothUpTabByIndex, the argument here is a tab index, not a screen index. The strip
     * jumps so that this tab starts at offset 0, and the tab is marked selected.
     */
    public void scrollUpTabByIndex(int tabPageIndex) {
        Log.i(TAG, "scrollUpTabByIndex tabPageIndex:" + tabPageIndex);
        mEpisodeTabLayoutManager.scrollToPositionWithOffset(tabPageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(tabPageIndex);
    }

    /**
     * Scrolls only as far as needed to bring the tab into view, then marks it selected. Used for
     * TAB_DOWN, where tabs follow the page directly.
     */
    public void scrollDownTabByIndex(int tabPageIndex) {
        Log.i(TAG, "scrollUpTabByIndex tabPageIndex:" + tabPageIndex);
        mEpisodeTabLayoutManager.scrollToPosition(tabPageIndex);
        mEpisodeTabAdapter.setSelectedPosition(tabPageIndex);
    }


    /**
     * Tries to focus the playing item first, then the last selected item. The playing view is used
     * once and then set to null, while the last-focused view is kept. Returns false when neither
     * is cached or the request is refused.
     */
    public boolean setCurrentPlayFocus() {
        boolean result = false;
        Log.i(TAG, "setCurrentPlayFocus");
        if (mPlayingView != null) {
            Log.i(TAG, "mPlayingView!=null");
            result = mPlayingView.requestFocus();
            mPlayingView = null;
        } else if (mLastFocusView != null) {
            Log.i(TAG, "mLastFocusView!=null");
            result = mLastFocusView.requestFocus();
        }
        return result;
    }

    /**
     * TAB_UP tabs get a fixed right gap from the 16px dimension resource.
     */
    private RecyclerView.ItemDecoration mTabUpRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
        }
    };

    /**
     * TAB_DOWN tabs get no spacing.
     */
    private RecyclerView.ItemDecoration mTabDownRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
        }
    };

    /**
     * 回调接口区域
     **/
    public OnCurrentPlayEpisodeInitCallback mCurrentPlayEpisodeInitCallback = new OnCurrentPlayEpisodeInitCallback() {
        @Override
        public void onCurrentPlay(View view, int position, BaseEpisodeViewHolder viewHold) {
            // The adapter reports the view of the current-play episode here, so
            // setCurrentPlayFocus can focus it.
            mPlayingView = view;
        }
    };


    //用于定位当前播放的item位置
    public interface OnCurrentPlayEpisodeInitCallback {
        /**
         * Gives the view of the current-play item, its adapter position and its holder.
         */
        void onCurrentPlay(View view, int position, BaseEpisodeViewHolder viewHold);
    }


    //处理方向键问题
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key is swallowed while either list is still scrolling, so focus never moves onto
        // views that are mid-scroll. This line needs initUI to have created both lists.
        if ((mEpisodeDataRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) || (mEpisodeTabRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // D-pad down: TAB_UP passes focus from the list to the listener and from the tabs to
            // the list. TAB_DOWN moves it from the list to the tabs.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    // Without a listener the event falls through to the default dispatch.
                    if (mEpisodeDataRecyclerview.hasFocus()) {
                        if (mEpisodeViewListener != null) {
                            mEpisodeViewListener.onEpisodeLostFocus();
                            return true;
                        }
                    }
                    //从tab向下时，优先回到上次聚焦的剧集，否则聚焦当前页的第一个剧集
                    else if (mEpisodeTabRecyclerview.hasFocus()) {
                        if (mLastFocusView != null) {
                            mLastFocusView.requestFocus();
                        } else {
                            // The fallback is the first item of the last selected tab's page. With
                            // 10 per page and tab 3 that is item 30. If the item is not laid out,
                            // or no tab was selected yet, nothing gets focus but the key is still
                            // consumed.
                            View episodeItemView = mEpisodeDataLayoutManager.findViewByPosition(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * mLastSelectedTabPosition);
                            if (episodeItemView != null) {
                                episodeItemView.requestFocus();
                            }
                        }
                        return true;
                    }
                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                    // TAB_DOWN sends focus to the tab of the page that holds the last selected
                    // item. This happens only while the tab row is visible; when it is hidden,
                    // down goes to default handling.
                    if (mEpisodeDataRecyclerview.hasFocus() && mEpisodeTabRecyclerview.getVisibility() == View.VISIBLE) {
                        int tabPageIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                        View tabView = mEpisodeTabLayoutManager.findViewByPosition(tabPageIndex);
                        if (tabView != null) {
                            tabView.requestFocus();
                        }
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // D-pad up in TAB_UP moves focus from the list to its page's tab. On the tab row
                // it is swallowed, so focus stays there.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    if (mEpisodeDataRecyclerview.hasFocus()) {
                        int tabPageIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                        View tabView = mEpisodeTabLayoutManager.findViewByPosition(tabPageIndex);
                        if (tabView != null) {
                            tabView.requestFocus();
                        }
                        return true;
                    } else if (mEpisodeTabRecyclerview.hasFocus()) {
                        return true;
                    }
                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                    // TAB_DOWN moves up from the tabs into the list, preferring the last focused
                    // item and otherwise the first item of the selected tab's page.
                    if (mEpisodeTabRecyclerview.hasFocus()) {
                        if (mLastFocusView != null) {
                            mLastFocusView.requestFocus();
                        } else {
                            View episodeItemView = mEpisodeDataLayoutManager.findViewByPosition(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * mLastSelectedTabPosition);
                            if (episodeItemView != null) {
                                episodeItemView.requestFocus();
                            }
                        }
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // In TAB_UP, back is consumed and the listener hides the panel. Other types get
                // default handling.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeHide();
                    }
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is swallowed on the last episode or the last tab, so focus cannot leave
                // past the end. Both checks use the recorded selection positions.
                if ((mEpisodeDataRecyclerview.hasFocus() && (mLastSelectedItemPosition == mEpisodeData.size() - 1)) || (mEpisodeTabRecyclerview.hasFocus() && (mLastSelectedTabPosition == mEpisodeTabData.size() - 1))) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left is swallowed on the first episode or the first tab, mirroring the
                // right-edge rule.
                if ((mEpisodeDataRecyclerview.hasFocus() && (mLastSelectedItemPosition == 0)) || (mEpisodeTabRecyclerview.hasFocus() && mLastSelectedTabPosition == 0)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Makes the panel visible. It does nothing until init has completed. With reqFoucs, or on the
     * first show, it moves focus to the playing episode; otherwise it only refreshes the tab and
     * animation state after layout.
     */
    public void showEpisodeView(boolean reqFoucs) {
        Log.i(TAG, "showEpisodeView requestFocus:" + reqFoucs + ",isFirstShow:" + isFirstShow + ",mUserPlayPosition:" + mUserPlayPosition+",isEpisodeViewCreated:"+isEpisodeViewCreated);
        if (!isEpisodeViewCreated) {
            Log.i(TAG, "showEpisodeView isEpisodeViewCreated:" + isEpisodeViewCreated + " return!");
            return;
        }
        setVisibility(View.VISIBLE);
        // Focus path. A cached playing or last-focused view is tried first, and the list is
        // scrolled only if that fails.
        if (reqFoucs || isFirstShow) {
            boolean result = setCurrentPlayFocus();
            Log.i(TAG, "result:" + result);
            // No cached view took focus, so the list jumps to the playing episode's page and the
            // tab is selected. The tab refresh is posted so it runs once the strip has laid out.
            if (!result) {
                //1.定位到正确的页面
                scrollToPositionByPageIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                //2.上方tab选中
                scrollUpTabByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                //3.刷新tab的选择状态
                mEpisodeTabRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        EpisodeHelper.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    }
                });
                // After the first show, focusing the playing item is also posted, because its
                // holder exists only once the jump has been laid out.
                if (!isFirstShow) {
                    mEpisodeDataRecyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            //定位对应的ItemView
                            BaseEpisodeViewHolder mPlayerHolder = (BaseEpisodeViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(mUserPlayPosition);
                            if (mPlayerHolder != null) {
                                mPlayingView = mPlayerHolder.getItemView();
                            }
                            Log.i(TAG, "focus view result:" + setCurrentPlayFocus());
                        }
                    });
                }
            } else {
                // Focus went to a cached view, but the list still lacks it. The method looks up
                // the playing item's holder, focuses it and smoothly turns to its page.
                if (!mEpisodeDataRecyclerview.hasFocus()) {
                    //定位对应的ItemView
                    BaseEpisodeViewHolder playerHolder = (BaseEpisodeViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(mUserPlayPosition);
                    if (playerHolder != null) {
                        mPlayingView = playerHolder.getItemView();
                    }
                    result = setCurrentPlayFocus();
                    Log.i(TAG, "focus view result:" + result);
                    //1.定位到正确的页面
                    smoothTurnPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                    //2.上方tab选中
                    scrollUpTabByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                    //3.刷新tab的选择状态
                    mEpisodeTabRecyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            EpisodeHelper.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                        }
                    });
                }
            }
            Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);
            // Cleared after the first focus-taking show, so later shows use the posted focus step.
            if (isFirstShow) {
                isFirstShow = false;
            }
            // Moves the playing animation from the last shown position to the current one and
            // records it, so the next show starts from here.
            EpisodeHelper.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);
            mLastPlayPosition = mUserPlayPosition;
        } else {
            // Non-focus show. The refresh is posted so it runs after the now-visible views are
            // laid out.
            mEpisodeDataRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);
                    //刷新tab状态
                    EpisodeHelper.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    EpisodeHelper.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);
                    mLastPlayPosition = mUserPlayPosition;
                }
            });
        }
    }

    /**
     * Only the lower tab strip can be hidden. In TAB_UP the call is ignored.
     */
    public void hideTab() {
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            if (mEpisodeTabRecyclerview != null) {
                mEpisodeTabRecyclerview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the panel and drops the adapters and cached views. Clearing the created flag makes the
     * next init rebuild the UI; the episode and tab lists themselves are kept.
     */
    public void resetEpisodeView() {
        Log.i(TAG, "resetEpisodeView");
        setVisibility(View.INVISIBLE);
        mLastPlayPosition = 0;
        mEpisodeDataAdapter = null;
        mEpisodeTabAdapter = null;
        mLastFocusView = null;
        mPlayingView = null;
        isEpisodeViewCreated = false;
        isFirstShow = true;
    }


    /**
     * Hides without clearing state. The listener's onEpisodeHide runs only when lostFocus is true.
     */
    public void hideEpisodeView(boolean lostFocus) {
        Log.i(TAG, "hideEpisodeView");
        setVisibility(View.INVISIBLE);
        if (lostFocus) {
            if (mEpisodeViewListener != null) {
                mEpisodeViewListener.onEpisodeHide();
            }
        }
    }


    /**
     * Sets mIsAll to true only for an "asc" order in any letter case. Any other value, including
     * null, sets it to false.
     */
    public void initIsFinish(String order) {
        if ("asc".equalsIgnoreCase(order)) {
            mIsAll = true;
        } else {
            mIsAll = false;
        }
    }


    /**
     * Returns false when the tab strip does not exist yet or refuses focus.
     */
    public boolean requestTabFocus() {
        boolean result = false;
        if (mEpisodeTabRecyclerview != null) {
            result = mEpisodeTabRecyclerview.requestFocus();
        }
        return result;
    }


    /**
     * Falls back to focusing the list itself only when no cached playing or last-focused view
     * takes focus.
     */
    public void requestDataFocus() {
        if (mEpisodeDataRecyclerview != null) {
            if (!setCurrentPlayFocus()) {
                mEpisodeDataRecyclerview.requestFocus();
            }
        }
    }


    /**
     * Moves the current-play flag between two episodes and redraws both items. Both indices must
     * be valid. If they are equal, the item ends up marked as playing. Only mLastPlayPosition is
     * updated, not mUserPlayPosition.
     */
    public void changePlayEpisodeColor(int playIndex, int lastPlayIndex) {
        Log.d(TAG, "changePlayEpisodeColor playIndex:" + playIndex + ",lastPlayIndex:" + lastPlayIndex);
        mEpisodeData.get(lastPlayIndex).setCurrentPlay(false);
        mEpisodeData.get(playIndex).setCurrentPlay(true);
        mEpisodeDataAdapter.notifyItemChanged(lastPlayIndex);
        mEpisodeDataAdapter.notifyItemChanged(playIndex);
        mLastPlayPosition = playIndex;
    }

    /**
     * Updates the tab highlight for the page that holds the given episode position.
     */
    public void refreshTabStatus(int currEpisodeSelectedPosition) {
        Log.i(TAG, "refreshTabStatus currEpisodeSelectedPosition:" + currEpisodeSelectedPosition);
        EpisodeHelper.refreshTabSelectStatus(mEpisodeItemDisplayType, currEpisodeSelectedPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
    }

    /**
     * After a payment, the cached views are dropped and the adapter clears its VIP and pay tags.
     * The whole shared MediaDataCache is also emptied so that data is loaded again.
     */
    public void refreshAfterPaySuccess() {
        mPlayingView = null;
        mLastFocusView = null;
        if (mEpisodeDataAdapter != null) {
            mEpisodeDataAdapter.clearVipAndPayTags();
        }
        MediaDataCache.getInstance().clearAll();
    }

}
