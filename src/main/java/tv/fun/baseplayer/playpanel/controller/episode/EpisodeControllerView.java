/*
 * Shows a play panel's episode picker as two horizontal lists: a row of episodes and a row of page
 * tabs, where each tab stands for one screen of episodes (getEpisodeOneScreenNum items). The
 * tab_type attribute puts the tab row above (0) or below (1) the episode row. initEpisodeData
 * fills both rows. Their adapters are attached at once only if setShowNow(true) came first;
 * otherwise showDataNow and showTabNow must be called later. Focus moves on either row turn pages
 * on the other, and reaching the last loaded episode or tab asks the listener for the next page.
 * refreshAfterPage then rebuilds the tabs, while mCurrentPlayingIndex and mLastSelectedTabPosition
 * carry the playing and selected state between calls.
 */
package tv.fun.baseplayer.playpanel.controller.episode;

import android.content.Context;
import android.content.res.TypedArray;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.mediadata.MediaDataCache;
import tv.fun.baseplayer.playpanel.episode.EpisodeDisplayType;
import tv.fun.baseplayer.playpanel.episode.EpisodeItemDisplayType;
import tv.fun.baseplayer.playpanel.episode.EpisodeLayoutManager;
import tv.fun.baseplayer.playpanel.episode.EpisodeHelper;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeTabAdapter;
import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;
import tv.fun.baseplayer.playpanel.episode.holder.BaseEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeDataListener;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeTabListener;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;

public class EpisodeControllerView extends RelativeLayout {

    private static final String TAG = "EpisodeControllerView";

    private final static int ONE_SCREEN_TAB_NUM = 7;

    public RecyclerViewExt mEpisodeTabRecyclerview;

    public RecyclerViewExt mEpisodeDataRecyclerview;

    private LinearLayout mEpisodeRootView;

    public EpisodeAdapter mEpisodeDataAdapter;

    public EpisodeTabAdapter mEpisodeTabAdapter;

    public LinearLayoutManager mEpisodeTabLayoutManager;

    public EpisodeLayoutManager mEpisodeDataLayoutManager;

    private EpisodeItemDisplayType mEpisodeItemDisplayType;

    /**
     * 0 uses episode_tab_up_recyclerview above the episodes and 1 uses
     * episode_tab_down_recyclerview below them; the value is read once in the constructor.
     */
    private int mTabType = 0;

    /**
     * Episode index that last got item focus, or -1 before the first one; it sets mToRight and
     * blocks the right key at the last loaded episode.
     */
    private int mLastSelectedDataItemPosition = -1;

    /**
     * Tab index drawn as selected. Both refreshEpisodeViewTabItemStatus overloads index
     * mEpisodeTabData with it, so once tabs exist it must be a valid tab index.
     */
    private int mLastSelectedTabPosition = -1;

    /**
     * Direction of the last episode focus move; while no earlier position exists it keeps its old
     * value, so the first selection counts as leftward.
     */
    private boolean mToRight = false;

    private boolean mTabToRight = false;

    /**
     * Index in mEpisodeData of the episode marked with setCurrentPlay(true); every change clears
     * the old mark before it moves here.
     */
    private int mCurrentPlayingIndex = -1;

    private int mCurrentSelectedTabPosition = -1;

    /**
     * Total episode count parsed from upinfo; when it exceeds the loaded list size, more pages can
     * be requested.
     */
    private int mEpisodeTotal = -1;

    private List<EpisodeTabInfo> mEpisodeTabData;

    private List<Episode> mEpisodeData;

    private EpisodeControllerViewListener mEpisodeControllerViewListener;

    /**
     * Keeps showEpisode from being applied to the episode row more than once when initDataAdapter
     * runs again.
     */
    private boolean mEpisodeDataHasAddItemDecoration = false;

    private Context mContext;

    /**
     * Only stored and read back through its accessors; nothing in this class acts on it.
     */
    private boolean mHasShown = false;

    /**
     * When true, the init methods attach adapters right away; when false, showDataNow and
     * showTabNow must be called later.
     */
    private boolean mShowNow = false;

    /**
     * Adds a right gap of dimen_16px after each tab in the upper tab row only. initTabAdapter
     * removes it before adding it again, so repeated inits don't add the gap twice.
     */
    private RecyclerView.ItemDecoration mTabUpRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);

        }
    };

    public boolean isEpisodeViewShown() {
        return mHasShown;
    }

    public void setEpisodeViewShown(boolean hasShown) {
        this.mHasShown = hasShown;
    }

    public void setShowNow(boolean showNow) {
        mShowNow = showNow;
    }

    public EpisodeItemDisplayType getEpisodeItemDisplayType() {
        return mEpisodeItemDisplayType;
    }

    /**
     * onEpisodeItemClick gets the previous playing index, then the clicked one; loadNextPageData
     * gets the page number worked out from the loaded count.
     */
    public interface EpisodeControllerViewListener {
        void onEpisodeItemClick(int lastIndex, int newIndex, Episode episode);

        void loadNextPageData(int nextPage);
    }

    public void setEpisodeControllerViewListener(EpisodeControllerViewListener episodeControllerViewListener) {
        this.mEpisodeControllerViewListener = episodeControllerViewListener;
    }

    public EpisodeControllerView(Context context) {
        this(context, null);
    }

    public EpisodeControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and picks one of its two tab rows by mTabType. Both rows must exist in
     * episode_controller_layout for the casts and calls below to work.
     */
    public EpisodeControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "EpisodeControllerView constructor:" + toString());
        // Without attributes mTabType stays 0, the tab_type attribute's default: the row above.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EpisodeViewTabType);
            mTabType = typedArray.getInteger(R.styleable.EpisodeViewTabType_tab_type, 0);
            typedArray.recycle();
        }
        this.mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.episode_controller_layout, this);
        mEpisodeDataRecyclerview = (RecyclerViewExt) findViewById(R.id.episode_data_recyclerview);
        mEpisodeRootView = (LinearLayout) findViewById(R.id.episode_root_view);
        // Keeps left and right focus inside the episode row at its ends, so focus can only leave
        // it up or down.
        mEpisodeDataRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        LinearLayout.LayoutParams episodeDataRecyclerviewLayoutParams = (LinearLayout.LayoutParams) mEpisodeDataRecyclerview.getLayoutParams();
        // The upper tab row is made visible here and also blocks up. The lower row's visibility is
        // decided later in initEpisodeData.
        if (mTabType == 0) {
            mEpisodeTabRecyclerview = (RecyclerViewExt) findViewById(R.id.episode_tab_up_recyclerview);
            mEpisodeTabRecyclerview.setVisibility(View.VISIBLE);
            mEpisodeTabRecyclerview.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_LEFT, View.FOCUS_RIGHT);
        } else if (mTabType == 1) {
            mEpisodeTabRecyclerview = (RecyclerViewExt) findViewById(R.id.episode_tab_down_recyclerview);
            mEpisodeDataRecyclerview.setLayoutParams(episodeDataRecyclerviewLayoutParams);
            mEpisodeTabRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        }
        // Lets focus coming back into the tab row land on rememberedFocusHolder, which the refresh
        // methods point at the selected tab.
        mEpisodeTabRecyclerview.setRememberFocus(true);
        ((SimpleItemAnimator) (mEpisodeDataRecyclerview.getItemAnimator())).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) (mEpisodeTabRecyclerview.getItemAnimator())).setSupportsChangeAnimations(false);
        mEpisodeDataRecyclerview.setHasFixedSize(true);
        mEpisodeTabRecyclerview.setHasFixedSize(true);

    }

    /**
     * Returns without touching state when the entity, its data or its episode list is null or
     * empty. currPosition must index that list, and upinfo must parse as an int or parseInt throws
     * NumberFormatException.
     */
    public void initEpisodeData(MediaEpisodesEntity episodesPageInfo, int currPosition) {
        Log.i(TAG, "initEpisodeData,currPosition:" + currPosition);
        if (episodesPageInfo == null || null == episodesPageInfo.getData() || null == episodesPageInfo.getData().getEpisodes() || episodesPageInfo.getData().getEpisodes().size() <= 0) {
            Log.i(TAG, "init episodesPageInfo is null return ");
            return;
        }
        mEpisodeData = episodesPageInfo.getData().getEpisodes();
        mEpisodeTotal = Integer.parseInt(episodesPageInfo.getData().getUpinfo());
        mCurrentPlayingIndex = currPosition;
        mEpisodeData.get(mCurrentPlayingIndex).setCurrentPlay(true);
        // The display type chosen from display_list fixes how many episodes fill one screen, and
        // so the tab count and every page calculation below.
        mEpisodeItemDisplayType = EpisodeHelper.findDisplayType(episodesPageInfo.getData().getDisplay_list());
        mLastSelectedTabPosition = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);

        // With the lower tab row, tabs are hidden when all episodes fit on one screen; for
        // example, 8 episodes at 10 per screen leave one page and no tab row.
        if (mTabType == 1 && episodesPageInfo.getData().getEpisodes().size() > 0) {
            if (episodesPageInfo.getData().getEpisodes().size() <= mEpisodeItemDisplayType.getEpisodeOneScreenNum()) {
                mEpisodeTabRecyclerview.setVisibility(View.GONE);
            } else {
                mEpisodeTabRecyclerview.setVisibility(View.VISIBLE);
            }
        }
        // The episode adapter is built first. Both init methods read mEpisodeData,
        // mEpisodeItemDisplayType and mCurrentPlayingIndex, which are set above.
        initDataAdapter();
        initTabAdapter();
    }

    /**
     * Builds one tab per screen of loaded episodes and marks the tab holding the playing episode
     * as selected. If buildPages returns no tabs, it returns before any adapter or layout manager
     * is made.
     */
    private void initTabAdapter() {
        Log.i(TAG, "initTabAdapter");
        mEpisodeTabData = EpisodeHelper.buildPages(mEpisodeData.size(), mEpisodeItemDisplayType);
        if (mEpisodeTabData.size() == 0) {
            Log.i(TAG, "mEpisodeTabData size =0 return!");
            return;
        }
        mCurrentSelectedTabPosition = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);
        mEpisodeTabData.get(mCurrentSelectedTabPosition).setCurrentSelected(true);
        Log.i(TAG, "mEpisodeTabData size:" + mEpisodeTabData.size());
        mEpisodeTabAdapter = new EpisodeTabAdapter(mContext, mEpisodeTabData, mTabType == 0 ? EpisodeDisplayType.TAB_UP : EpisodeDisplayType.TAB_DOWN, mEpisodeTabRecyclerview);
        mEpisodeTabAdapter.setTabListener(new EpisodeTabListener() {
            @Override
            public void onEpisodeTabSelected(final EpisodeTabInfo episodeTabInfo, int tabSelectedPosition) {
                Log.i(TAG, "onEpisodeTabSelected tabSelectedPosition:" + tabSelectedPosition);
                final int selectedTabPosition = tabSelectedPosition;
                if (mEpisodeData == null) {
                    return;
                }
                // Direction is compared with the previously selected tab. Before any tab is
                // selected, mTabToRight keeps its last value.
                if (mLastSelectedTabPosition != -1) {
                    if (mLastSelectedTabPosition < tabSelectedPosition) {
                        mTabToRight = true;
                    } else {
                        mTabToRight = false;
                    }
                }
                // Jumps the episode row to the first episode of the newly focused page, but only
                // when the page actually changed.
                if (mLastSelectedTabPosition != tabSelectedPosition) {
                    scrollToDataPositionByTabIndex(tabSelectedPosition);
                }
                // Posted so the selected mark moves after this callback ends;
                // mLastSelectedTabPosition is read when the runnable runs, not now.
                EpisodeControllerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshEpisodeViewTabItemStatus(mLastSelectedTabPosition, selectedTabPosition);
                    }
                });

                // On a rightward move onto the last tab, checkoutNextTabPage requests more
                // episodes when fewer than mEpisodeTotal are loaded.
                if (mTabToRight) {
                    checkoutNextTabPage(tabSelectedPosition);
                }
            }
        });

        // Both tab types use a horizontal EpisodeLayoutManager; only the upper row gets the
        // spacing decoration.
        if (mTabType == 0) {
            mEpisodeTabLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mEpisodeTabRecyclerview.removeItemDecoration(mTabUpRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabUpRecyclerViewItemDecoration);
        } else if (mTabType == 1) {
            mEpisodeTabLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        }
        mEpisodeTabRecyclerview.setLayoutManager(mEpisodeTabLayoutManager);

        if (mShowNow) {
            showTabNow();
        }
    }

    /**
     * Attaches the tab adapter, then, after the next layout pass, scrolls so the playing episode's
     * tab sits at the left edge. initTabAdapter must have run first, or the adapter and layout
     * manager are null.
     */
    public void showTabNow() {
        Log.i(TAG, "showTabNow mSowNow:" + mShowNow);
        mEpisodeTabRecyclerview.setAdapter(mEpisodeTabAdapter);
        final int tabIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);
        mEpisodeTabRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                mEpisodeTabLayoutManager.scrollToPositionWithOffset(tabIndex, 0);
            }
        });
    }

    /**
     * The adapter is created once; later calls only hand it the new list. A new layout manager is
     * set on every call.
     */
    public void initDataAdapter() {
        Log.i(TAG, "initDataAdapter start");
        if (mEpisodeDataAdapter == null) {
            mEpisodeDataAdapter = new EpisodeAdapter(mContext, mEpisodeItemDisplayType, mEpisodeData);
            mEpisodeDataAdapter.setDataListener(new EpisodeDataListener() {
                @Override
                public void onItemLostSelected(View view, int position) {
                }

                @Override
                public void onItemSelected(View view, int position) {
                    Log.i(TAG, "onEpisodeDataItemSelected position:" + position);

                    if (mLastSelectedDataItemPosition != -1) {
                        if (mLastSelectedDataItemPosition < position) {
                            mToRight = true;
                        } else {
                            mToRight = false;
                        }
                    }
                    int episodeOneScreenNum = mEpisodeItemDisplayType.getEpisodeOneScreenNum();

                    // Moving right onto the first episode of a page turns both rows to that page.
                    // At 10 per screen, going from 9 to 10 gives 10 % 10 == 0, so the episode row
                    // smooth-scrolls to item 10 and the tab row to tab 1.
                    if (mToRight) {
                        if (position % episodeOneScreenNum == 0) {
                            smoothTurnDataPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType,
                                    position));
                            mEpisodeTabLayoutManager.scrollToPosition(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType,
                                    position));
                        }

                        // More data is checked only on rightward moves, since only those can reach
                        // the end of the loaded list.
                        checkNextDataPage(position);

                    } else {
                        // Moving left onto the last episode of a page turns back. At 10 per
                        // screen, going from 10 to 9 gives (9 + 1) % 10 == 0, so both rows go to
                        // page 0 and the episode row scrolls to item 0.
                        if ((position + 1) % episodeOneScreenNum == 0) {
                            smoothTurnDataPageByIndex(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType,
                                    position));
                            mEpisodeTabLayoutManager.scrollToPosition(EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType,
                                    position));
                        }
                    }
                    mLastSelectedDataItemPosition = position;

                    // The tab holding the focused episode becomes selected through the posted
                    // refresh, which unmarks the previously selected tab.
                    mCurrentSelectedTabPosition = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType,
                            mLastSelectedDataItemPosition);
                    EpisodeControllerView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshEpisodeViewTabItemStatus(mLastSelectedTabPosition, mCurrentSelectedTabPosition);
                        }
                    });
                }

                @Override
                public void onEpisodeDataClick(View v, int position) {
                    Log.i(TAG, "onEpisodeDataClick position:" + position);
                    if (mEpisodeControllerViewListener != null) {
                        if (mEpisodeData.get(position).getDisable() == 1) {
                            GlobalApplication.getInstance().showToastById(R.string.player_episode_lack);
                            return;
                        }
                        if (position != mCurrentPlayingIndex) {//点击条目非播放当前项，则更换选项
                            mEpisodeData.get(position).setCurrentPlay(true);
                            mEpisodeData.get(mCurrentPlayingIndex).setCurrentPlay(false);
                            mEpisodeDataAdapter.notifyItemChanged(position);
                            mEpisodeDataAdapter.notifyItemChanged(mCurrentPlayingIndex);
                        }
                        // mCurrentPlayingIndex is updated only after the callback, so the listener
                        // gets the old index first. Clicking the playing episode again passes
                        // equal indices.
                        mEpisodeControllerViewListener.onEpisodeItemClick(mCurrentPlayingIndex, position,
                                mEpisodeData.get(position));
                        mCurrentPlayingIndex = position;
                    }
                }
            });
        } else {
            mEpisodeDataAdapter.setEpisodes(mEpisodeData);
        }
        mEpisodeDataLayoutManager = new EpisodeLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mEpisodeDataRecyclerview.setLayoutManager(mEpisodeDataLayoutManager);
        // showEpisode is applied only once, and only when a display type was found.
        if (mEpisodeItemDisplayType != null && !mEpisodeDataHasAddItemDecoration) {
            mEpisodeItemDisplayType.showEpisode(mEpisodeDataAdapter, mEpisodeDataRecyclerview,
                    mTabType == 0 ? EpisodeDisplayType.TAB_UP : EpisodeDisplayType.TAB_DOWN);
            mEpisodeDataHasAddItemDecoration = true;
        }
        if (mShowNow) {
            showDataNow();
        }
    }

    /**
     * Attaches the episode adapter and scrolls to the first episode of the playing page; for
     * example, playing index 23 at 10 per screen gives tab 2 and item 20.
     */
    public void showDataNow() {
        Log.i(TAG, "showDataNow mShowNow:" + mShowNow);
        mEpisodeDataRecyclerview.setAdapter(mEpisodeDataAdapter);
        final int tabIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);
        mEpisodeDataRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                mEpisodeDataLayoutManager.scrollToPositionWithOffset(tabIndex *
                        mEpisodeItemDisplayType.getEpisodeOneScreenNum(), 0);
            }
        });
    }

    /**
     * Asks for more only when the focused episode is the last one loaded and is not the last
     * overall. With 120 loaded, a total of 300 and position 119, it requests page 120 / 120 + 1 =
     * 2.
     */
    private void checkNextDataPage(int currentSelectedDataPosition) {
        Log.i(TAG, "checkNextPage currentSelectedPosition:" + currentSelectedDataPosition + ",mEpisodeData size:" + mEpisodeData.size()
                + ",mEpisodeTotal:" + mEpisodeTotal);
        if (currentSelectedDataPosition == mEpisodeData.size() - 1 && currentSelectedDataPosition < mEpisodeTotal - 1) {
            Log.i(TAG, "need request next page data");
            int currentPageIndex = mEpisodeData.size() / 120;
            Log.i(TAG, "currentPageIndex:" + currentPageIndex);
            int nextPageIndex = currentPageIndex + 1;
            if (mEpisodeControllerViewListener != null) {
                mEpisodeControllerViewListener.loadNextPageData(nextPageIndex);
            }
        }
    }

    /**
     * Same request as checkNextDataPage, triggered from the tab row: the last tab is focused and
     * fewer episodes are loaded than mEpisodeTotal.
     */
    private void checkoutNextTabPage(int currentSelectedTabPosition) {
        Log.i(TAG, "checkoutNextTabPage currentSelectedTabPosition:" + currentSelectedTabPosition);
        if (currentSelectedTabPosition == mEpisodeTabData.size() - 1 && mEpisodeData.size() < mEpisodeTotal) {
            Log.i(TAG, "need request next page data");
            int currentPageIndex = mEpisodeData.size() / 120;
            Log.i(TAG, "currentPageIndex:" + currentPageIndex);
            int nextPageIndex = currentPageIndex + 1;
            if (mEpisodeControllerViewListener != null) {
                mEpisodeControllerViewListener.loadNextPageData(nextPageIndex);
            }
        }
    }

    /**
     * Posted, so the jump to episode tabIndex × per-screen count happens after the current layout
     * and focus work.
     */
    public void scrollToDataPositionByTabIndex(final int tabIndex) {
        mEpisodeDataRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                mEpisodeDataLayoutManager.scrollToPositionWithOffset(tabIndex *
                        mEpisodeItemDisplayType.getEpisodeOneScreenNum(), 0);
            }
        });
    }

    /**
     * Smooth-scrolls to the first episode of page pageIndex, using a fresh RecyclerView.State
     * rather than the row's own.
     */
    public void smoothTurnDataPageByIndex(int pageIndex) {
        Log.i(TAG, "smoothTurnPageByIndex pageIndex:" + pageIndex);
        mEpisodeDataLayoutManager.smoothScrollToPosition(mEpisodeDataRecyclerview, new RecyclerView.State(),
                mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex);
    }

    /**
     * Key events are swallowed while either row is scrolling. Otherwise, only the moves handled
     * below are consumed, and every other key falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean consume = false;
        if (mEpisodeDataRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE ||
                mEpisodeTabRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            //当正在滑动的时候，我们暂停整个EpisodeControllerView的分发机制
            consume = true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyCodeGroups.isDownKey(event.getKeyCode())) {
                    // Moving down from the upper tab row focuses the first episode fully in view,
                    // or the episode row itself when that item has no bound holder.
                    if (mTabType == 0) {
                        if (mEpisodeTabRecyclerview.hasFocus()) {
                            int firstVisibleItemPosition = mEpisodeDataLayoutManager.findFirstCompletelyVisibleItemPosition();
                            BaseEpisodeViewHolder baseEpisodeViewHolder = (BaseEpisodeViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                            if (baseEpisodeViewHolder != null) {
                                baseEpisodeViewHolder.itemView.requestFocus();
                            } else {
                                mEpisodeDataRecyclerview.requestFocus();
                            }
                            consume = true;
                            return consume;
                        }
                    } else if (mTabType == 1) {
                        // Moving down from the episodes reaches the lower tab row only while that
                        // row is visible.
                        if (mEpisodeDataRecyclerview.hasFocus() && mEpisodeTabRecyclerview.getVisibility() == View.VISIBLE) {
                            requestSelectedTabFocus();
                            consume = true;
                            return consume;
                        }
                    }
                } else if (KeyCodeGroups.isUpKey(event.getKeyCode())) {
                    if (mTabType == 0 && mEpisodeDataRecyclerview.hasFocus()) {
                        requestSelectedTabFocus();
                        consume = true;
                        return consume;
                    }
                } else if (KeyCodeGroups.isRightKey(event.getKeyCode())) {
                    // Right is consumed on the last loaded episode or the last tab, so focus
                    // doesn't run off the row's end.
                    if (mEpisodeDataRecyclerview.hasFocus()) {
                        if (mLastSelectedDataItemPosition == mEpisodeData.size() - 1) {
                            consume = true;
                            return consume;
                        }
                    } else if (mEpisodeTabRecyclerview.hasFocus()) {
                        if (mLastSelectedTabPosition == mEpisodeTabData.size() - 1) {
                            consume = true;
                            return consume;
                        }
                    }
                }
            }
            consume = super.dispatchKeyEvent(event);
        }
        return consume;
    }

    public void requestDataFocus() {
        if (mEpisodeDataRecyclerview != null) {
            mEpisodeDataRecyclerview.requestFocus();
        }
    }

    /**
     * Focuses the holder for mLastSelectedTabPosition. If that tab is not laid out, the holder is
     * null and focus stays where it is.
     */
    public void requestSelectedTabFocus() {
        Log.i(TAG, "requestSelectedTabFocus");
        if (mEpisodeTabRecyclerview != null) {
            RecyclerView.ViewHolder viewHolder = mEpisodeTabRecyclerview.findViewHolderForAdapterPosition(mLastSelectedTabPosition);
            if (viewHolder != null) {
                viewHolder.itemView.requestFocus();
            }
        }
    }

    public void hideTab() {
        if (mTabType == 1 && mEpisodeTabRecyclerview != null) {
            mEpisodeTabRecyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the selected mark from oldPosition to newPosition and stores the new holder for the
     * tab row's remembered focus. Equal positions change nothing, and both must be valid tab
     * indices.
     */
    public void refreshEpisodeViewTabItemStatus(int oldPosition, int newPosition) {
        Log.i(TAG, "refreshEpisodeViewTabItemStatus oldPosition:" + oldPosition + ",newPosition:" + newPosition);
        if (mEpisodeTabData == null) {
            return;
        }
        if (oldPosition != newPosition) {
            mEpisodeTabData.get(oldPosition).setCurrentSelected(false);
            mEpisodeTabData.get(newPosition).setCurrentSelected(true);
            mEpisodeTabAdapter.notifyItemChanged(oldPosition);
            mEpisodeTabAdapter.notifyItemChanged(newPosition);
            mLastSelectedTabPosition = newPosition;
            RecyclerView.ViewHolder viewHolder = mEpisodeTabRecyclerview.findViewHolderForAdapterPosition(newPosition);
            if (viewHolder != null) {
                mEpisodeTabRecyclerview.rememberedFocusHolder = viewHolder;
            }
        }
    }


    /**
     * Like the two-argument overload, but the target tab is worked out from an episode index and
     * the tab row also scrolls to it. The stored holder may be null here if that tab is not laid
     * out.
     */
    public void refreshEpisodeViewTabItemStatus(int currentEpisodePosition) {
        Log.i(TAG, "refreshEpisodeViewTabItemStatus currentEpisodePosition:" + currentEpisodePosition);
        int currentEpisodeTabPosition = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, currentEpisodePosition);
        if (mEpisodeTabData == null) {
            return;
        }
        if (mLastSelectedTabPosition != currentEpisodeTabPosition) {
            mEpisodeTabData.get(mLastSelectedTabPosition).setCurrentSelected(false);
            mEpisodeTabData.get(currentEpisodeTabPosition).setCurrentSelected(true);
            mEpisodeTabAdapter.notifyItemChanged(currentEpisodeTabPosition);
            mEpisodeTabAdapter.notifyItemChanged(mLastSelectedTabPosition);
            mLastSelectedTabPosition = currentEpisodeTabPosition;
            mEpisodeTabRecyclerview.rememberedFocusHolder =
                    mEpisodeTabRecyclerview.findViewHolderForAdapterPosition(currentEpisodeTabPosition);

            mEpisodeTabRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    // mLastSelectedTabPosition is already a tab index at this point, so it is
                    // used directly.
                    mEpisodeTabLayoutManager.scrollToPosition(mLastSelectedTabPosition);
                }
            });
        }
    }

    public void refreshEpisodeViewDataItemStatus(int curEpisodeIndex) {
        Log.i(TAG, "refreshEpisodeViewDataItemStatus curEpisodeIndex:" + curEpisodeIndex + ",mCurrentPlayingIndex:" + mCurrentPlayingIndex);
        if (mEpisodeData == null) {
            return;
        }

        // Both tab indices are taken before mCurrentPlayingIndex changes, so oldTabIndex refers to
        // the previously playing episode.
        int newTabIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, curEpisodeIndex);
        int oldTabIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);
        Log.i(TAG, "refreshEpisodeViewDataItemStatus newTabPosition:" + newTabIndex + ",oldTabPosition:" + oldTabIndex);

        if (curEpisodeIndex != mCurrentPlayingIndex) {
            mEpisodeData.get(mCurrentPlayingIndex).setCurrentPlay(false);
            mEpisodeData.get(curEpisodeIndex).setCurrentPlay(true);
            mEpisodeDataAdapter.notifyItemChanged(curEpisodeIndex);
            mEpisodeDataAdapter.notifyItemChanged(mCurrentPlayingIndex);
            mCurrentPlayingIndex = curEpisodeIndex;
        }

        // The episode row jumps only when the playing episode moved to another page, landing on
        // that page's first episode.
        if (newTabIndex != oldTabIndex) {
            final int tabIndex = EpisodeHelper.getCurrentTabIndex(mEpisodeItemDisplayType, mCurrentPlayingIndex);
            mEpisodeDataRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    mEpisodeDataLayoutManager.scrollToPositionWithOffset(tabIndex *
                            mEpisodeItemDisplayType.getEpisodeOneScreenNum(), 0);
                }
            });
        }
    }

    /**
     * Removes VIP and pay tags from the episode items and empties the whole MediaDataCache.
     */
    public void refreshAfterPaySuccess() {
        Log.i(TAG, "refreshAfterPaySuccess");
        if (mEpisodeDataAdapter != null) {
            mEpisodeDataAdapter.clearVipAndPayTags();
        }
        MediaDataCache.getInstance().clearAll();
    }

    /**
     * Expects mEpisodeData to already hold the appended episodes, since the tabs are rebuilt from
     * its size. At 10 per screen, growing from 120 to 240 gives 12 new tabs inserted at position
     * 12.
     */
    public void refreshAfterPage(final int startPosition, final int size) {
        Log.i(TAG, "refreshAfterPage startPosition:" + startPosition + ",size:" + size + ",this:" + toString());
        mEpisodeDataRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                mEpisodeDataAdapter.notifyItemRangeInserted(startPosition, size);
                int oldTabSize = mEpisodeTabData.size();
                mEpisodeTabData = EpisodeHelper.buildPages(mEpisodeData.size(), mEpisodeItemDisplayType);
                // buildPages returns fresh tab objects, so the current selection has to be marked
                // again before the adapter gets the list.
                mEpisodeTabData.get(mLastSelectedTabPosition).setCurrentSelected(true);
                int newTabSize = mEpisodeTabData.size();
                Log.i(TAG, "newTabSize:" + newTabSize);
                mEpisodeTabAdapter.setTabs(mEpisodeTabData);
                mEpisodeTabAdapter.notifyItemRangeInserted(oldTabSize, newTabSize - oldTabSize);

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
