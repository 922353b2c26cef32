/*
 * Runs a TV player's episode picker: a horizontal row of episode items plus a row of page tabs,
 * where each tab stands for one screenful of items and sits above (TAB_UP) or below (TAB_DOWN) the
 * items. The first successful init builds the layout through initUI, initTabAdapter and
 * initDataAdapter; later init calls only swap data into the adapters until resetEpisodeView clears
 * the created flag. Selection listeners keep the two rows in step by turning item pages and
 * scrolling tabs, and dispatchKeyEvent moves D-pad focus between the rows. Play requests go
 * through userSelectedPlay, which checks authorisation, reads cached play info or starts a
 * request, and writes play state into the weakly held player layout. mUserPlayPosition is the
 * shared index of the playing episode, and every next and previous lookup steps from it.
 */
package tv.fun.orange.playerview.uicontroller.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.util.PlayerTextUtils;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeFspCache;
import tv.fun.orange.playerview.uicontroller.callback.EpisodeFspCallBack;
import tv.fun.orange.playerview.uicontroller.callback.SVideoInfoCallBack;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeTabAdapter;
import tv.fun.orange.playerview.uicontroller.episode.model.EpisodeRange;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeDataListener;
import tv.fun.orange.playerview.uicontroller.episode.listener.EpisodeTabListener;
import tv.fun.orange.playerview.uicontroller.episode.listener.EpisodeViewListener;
import tv.fun.orange.report.ReportUtil;

@SuppressLint("NewApi")
public class EpisodeView extends RelativeLayout {

    private static final String TAG = "EpisodeView";

    /**
     * Tabs per screen in the tab row; smoothUpTabByIndex multiplies a tab page index by this to
     * get the first tab of that page.
     */
    private static final int ONE_SCREEN_TAB_NUM = 7;

    /**
     * Result of the next and previous lookups when no index lies inside the episode list;
     * canPlayNext and canPlayOrangePre compare with the literal -1, so this value must stay -1.
     */
    private static final int NO_NEXT_PLAY_INFO = -1;

    /**
     * Held weakly so this view does not keep the player layout alive. The field stays null until
     * setPlayerLayout gets a non-null layout, and lookups such as getNextPlayPosition call get()
     * on it directly, so setPlayerLayout must run before them.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    private Context mContext;

    /**
     * 剧集tab recyclerview
     */
    public RecyclerViewExt mEpisodeTabRecyclerview;

    /**
     * 剧集recyclerview
     */
    public RecyclerViewExt mEpisodeDataRecyclerview;

    /**
     * tab显示样式 上方或者下方
     */
    private EpisodeDisplayType mEpisodeDisplayType;

    /**
     * 剧集显示样式
     */
    public EpisodeItemDisplayType mEpisodeItemDisplayType;

    /**
     * 剧集tab的LinearLayoutManager
     */
    public LinearLayoutManager mEpisodeTabLayoutManager;

    /**
     * 剧集 LinearLayoutManager
     */
    public SmoothLinearLayoutManager mEpisodeDataLayoutManager;

    private LinearLayout mEpisodeRootView;

    public EpisodeTabAdapter mEpisodeTabAdapter;

    public EpisodeAdapter mEpisodeDataAdapter;

    private EpisodeViewListener mEpisodeViewListener;

    /**
     * Page ranges built by EpisodeUtils.buildTabRanges from the episode count; dispatchKeyEvent
     * uses its size to stop a right key on the last tab.
     */
    private List<EpisodeRange> mEpisodeTabData;

    /**
     * The same list object the data adapter shows, so currentPlay flags set on its items are what
     * the adapter draws; positions in it are the indexes kept in mUserPlayPosition and
     * mLastPlayPosition.
     */
    private List<Episode> mEpisodeData;

    private String mMediaName;

    /**
     * Passed to the Youku player when an episode is switched in TAB_UP mode.
     */
    private String mCurrentMediaId;
    
    /**
     * 是否创建了数据
     */
    private boolean isEpisodeViewCreated = false;

    /**
     * 剧集是否正序排列
     */
    private boolean mIsAll = true;

    /**
     * 用户点击的position
     */
    private int mUserPlayPosition;

    /**
     * Item that last got the playing highlight; showEpisodeView and changePlayEpisodeColor move
     * the highlight from here to the new position and then store it. resetEpisodeView puts it back
     * to 0.
     */
    private int mLastPlayPosition = 0;

    public int getUserPlayPosition() {
        return mUserPlayPosition;
    }

    public void setUserPlayPosition(int userPlayPosition) {
        this.mUserPlayPosition = userPlayPosition;
    }

    /**
     * 播放时刷新UI获得播放中的view
     */
    private View mPlayingView;

    /**
     * 最后获得焦点的view
     */
    private View mLastFocusView;

    /**
     * One loader is reused for all play-info requests: a request still loading is cancelled and
     * the observer swapped before the next URL loads, so a new selection replaces an earlier one.
     */
    private JsonLoader mJsonLoader;

    /**
     * Stays true until the first focus-taking pass of showEpisodeView finishes; while true, even a
     * show without focus takes the full scroll path, and the deferred focus request in that path
     * is skipped.
     */
    private boolean isFirstShow = true;

    /**
     * 剧集recyclerview当前最后获得焦点的item position
     */
    private int mLastSelectedItemPosition = -1;

    /**
     * tab recyclerview当前最后获得焦点的position
     */
    private int mLastSelectedTabPosition = -1;

    /**
     * 方向键是否右移
     */
    private boolean mToRight = false;

    /**
     * tab方向键是否右移
     */
    private boolean mTabToRight = false;

    public EpisodeView(Context context) {
        this(context, null);
    }

    public EpisodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Focusable so the view can take focus as a whole; marked not created so showEpisodeView does
     * nothing until init finishes its first build.
     */
    public EpisodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setFocusable(true);
        setEpisodeViewCreated(false);
    }

    /**
     * A null layout is ignored and any earlier reference is kept.
     */
    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        if (layout != null) {
            mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(layout);
        }
    }

    /**
     * 剧集是否有缺失
     */
    private boolean mEpisodeLack;

    public boolean isEpisodeLack() {
        return mEpisodeLack;
    }

    /**
     * Besides this setter, only getNextOrangeVideoTitle writes the flag, setting it to true when
     * it skips a disabled episode; nothing in this class sets it back to false except this setter.
     */
    public void setEpisodeLack(boolean episodeLack) {
        this.mEpisodeLack = episodeLack;
    }

    public EpisodeViewListener getEpisodeViewListener() {
        return mEpisodeViewListener;
    }

    public void setEpisodeViewListener(EpisodeViewListener mEpisodeViewListener) {
        this.mEpisodeViewListener = mEpisodeViewListener;
    }

    public List<EpisodeRange> getEpisodeTabData() {
        return mEpisodeTabData;
    }

    /**
     * Stores the given list itself, so the caller and this view share one list.
     */
    public void setEpisodeTabData(List<EpisodeRange> mEpisodeTabData) {
        this.mEpisodeTabData = mEpisodeTabData;
    }

    public List<Episode> getEpisodeData() {
        return mEpisodeData;
    }

    /**
     * Stores the given list itself; initDataAdapter and init pass the entity's episode list, so
     * flags written here show in the entity too.
     */
    public void setEpisodeData(List<Episode> mEpisodeData) {
        this.mEpisodeData = mEpisodeData;
    }

    public boolean isEpisodeViewCreated() {
        return isEpisodeViewCreated;
    }

    public void setEpisodeViewCreated(boolean episodeViewCreate) {
        this.isEpisodeViewCreated = episodeViewCreate;
    }

    public EpisodeDisplayType getEpisodeDisplayType() {
        return mEpisodeDisplayType;
    }

    /**
     * Returns without any change when the page info, its data or its episode list is null or
     * empty. The first successful call inflates the views and creates both adapters; once
     * isEpisodeViewCreated is true, calls only refresh the existing adapters. On the refresh path
     * currPosition goes straight into get(), which throws for an index outside the list.
     */
    public void init(MediaEpisodesEntity episodesPageInfo, int currPosition, EpisodeDisplayType episodeDisplayType) {
        Log.i(TAG, "init mUserPlayPosition:" + mUserPlayPosition + ",currPosition:" + currPosition + ",isEpisodeViewCreated:" + isEpisodeViewCreated);
        if(episodesPageInfo == null || episodesPageInfo.getData()==null || episodesPageInfo.getData().getEpisodes() == null || episodesPageInfo.getData().getEpisodes().size()<=0){
            Log.i(TAG, "init episodesPageInfo is null return ");
            return;
        }
        // Stored before either branch; on the refresh path the views stay as inflated for the
        // earlier type and are not rebuilt.
        mEpisodeDisplayType = episodeDisplayType;
        if(isEpisodeViewCreated){//第一次创建，不会执行
            mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
            mUserPlayPosition = currPosition;
            mMediaName = episodesPageInfo.getData().getName();
            // Only the item at currPosition gets its flag set here, while the first-time branch
            // below writes the flag of every item.
            episodesPageInfo.getData().getEpisodes().get(mUserPlayPosition).setCurrentPlay(true);
            episodesPageInfo.getData().initEpisodes();
            mEpisodeItemDisplayType = EpisodeUtils.findDisplayType(episodesPageInfo.getData().getDisplay_list());
            if(mEpisodeDataAdapter!=null){
                setEpisodeData(episodesPageInfo.getData().getEpisodes());
                mEpisodeDataAdapter.setEpisodeData(episodesPageInfo.getData().getEpisodes(), mCurrentPlayEpisodeInitCallback);
                mEpisodeDataAdapter.notifyDataSetChanged();
            }
            if(mEpisodeTabAdapter!=null){
                // Tabs are rebuilt from the new episode count and display type, so the page split
                // follows the new list size.
                mEpisodeTabData = EpisodeUtils.buildTabRanges(episodesPageInfo.getData().getEpisodes().size(), mEpisodeItemDisplayType);
                mEpisodeTabAdapter.setTabs(mEpisodeTabData);
                mEpisodeTabAdapter.notifyDataSetChanged();
            }
        }else{
            mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
            mUserPlayPosition = currPosition;
            // Leaves exactly one item flagged as playing: with 5 episodes and currPosition 2 only
            // item 2 is true; a currPosition outside the list leaves all five false.
            for (int i = 0; i < episodesPageInfo.getData().getEpisodes().size(); i++) {
                if (mUserPlayPosition == i) {
                    episodesPageInfo.getData().getEpisodes().get(i).setCurrentPlay(true);
                }else {
                    episodesPageInfo.getData().getEpisodes().get(i).setCurrentPlay(false);
                }
            }
            mEpisodeItemDisplayType = EpisodeUtils.findDisplayType(episodesPageInfo.getData().getDisplay_list());
            // Without a display type the page size is unknown, so setup stops before any view is
            // inflated and isEpisodeViewCreated stays false, letting a later init try again.
            if (mEpisodeItemDisplayType == null) {
                Log.i(TAG, "init mEpisodeItemDisplayType is null return");
                return;
            }
            mMediaName = episodesPageInfo.getData().getName();
            // initUI must run before the adapters are set up, because they attach to the recycler
            // views it finds in the freshly inflated layout.
            initUI(episodesPageInfo);
            episodesPageInfo.getData().initEpisodes();
            // On a first build the adapter is usually still null (resetEpisodeView also nulls it),
            // so this only refreshes an adapter kept from earlier; initDataAdapter then reuses
            // that adapter instead of creating one.
            if(mEpisodeDataAdapter!=null){
                setEpisodeData(episodesPageInfo.getData().getEpisodes());
                mEpisodeDataAdapter.setEpisodeData(episodesPageInfo.getData().getEpisodes(), mCurrentPlayEpisodeInitCallback);
                mEpisodeDataAdapter.notifyDataSetChanged();
            }
            initTabAdapter(episodesPageInfo.getData().getEpisodes().size());
            initDataAdapter(episodesPageInfo.getData().getEpisodes());
            // Play direction follows the player's order string; without a live layout mIsAll keeps
            // its current value, which starts as true.
            if (mPlayerLayout != null && mPlayerLayout.get() != null) {
                initIsFinish(mPlayerLayout.get().mOrder);
            }
            // Set last, so any early return above leaves the next init free to run the full build
            // again.
            isEpisodeViewCreated = true;
        }
    }

    /**
     * Drops all children and inflates a new layout, so recycler views from an earlier call are
     * discarded along with whatever adapters they held. The layout holds both tab rows; the
     * display type picks which one becomes mEpisodeTabRecyclerview, so it must be TAB_UP or
     * TAB_DOWN for the calls after the branches to have a row to work on.
     */
    public void initUI(MediaEpisodesEntity episodesPageInfo) {
        Log.i(TAG, "initUI");
        this.removeAllViews();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_episode_controller_view, null);
        this.addView(rootView);

        mEpisodeRootView = (LinearLayout) rootView.findViewById(R.id.episode_root_view);
        mEpisodeDataRecyclerview = (RecyclerViewExt) rootView.findViewById(R.id.episode_data_recyclerview);
        // Left and right focus searches cannot leave the item row at its ends, and with
        // FOCUS_AFTER_DESCENDANTS the items are offered focus before the row itself.
        mEpisodeDataRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        mEpisodeDataRecyclerview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // The margins are edited on this params object in place; only the TAB_DOWN branch writes
        // it back with setLayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEpisodeDataRecyclerview
                .getLayoutParams();
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {// TAB_UP样式
            // 初始化剧集 layout_episode_tab_up
            mEpisodeTabRecyclerview = (RecyclerViewExt) rootView
                    .findViewById(R.id.episode_tab_up_recyclerview);
            lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
            mEpisodeTabRecyclerview.setVisibility(VISIBLE);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {// TAB_DOWN样式
            // 初始化剧集 layout_episode_tab_down
            mEpisodeTabRecyclerview = (RecyclerViewExt) rootView
                    .findViewById(R.id.episode_tab_down_recyclerview);
            lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_76px);
            if (AppType.isOrangeChildren()) {
                lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_68px);
            } else {
                lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
            }
            mEpisodeRootView.setClipToPadding(true);
            mEpisodeRootView.setClipChildren(true);
            mEpisodeDataRecyclerview.setLayoutParams(lp);
            // In TAB_DOWN the tab row is hidden when every episode fits on one screen: 8 episodes
            // with a one-screen count of 10 need no tabs, and an equal count also hides it. init
            // has already checked that the list is non-empty.
            if (episodesPageInfo != null && episodesPageInfo.getData().getEpisodes().size() > 0) {
                if (episodesPageInfo.getData().getEpisodes()
                        .size() <= mEpisodeItemDisplayType.getEpisodeOneScreenNum()) {
                    mEpisodeTabRecyclerview.setVisibility(GONE);
                } else {
                    mEpisodeTabRecyclerview.setVisibility(VISIBLE);
                }
            }
        }
        mEpisodeTabRecyclerview.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        mEpisodeTabRecyclerview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ((SimpleItemAnimator) mEpisodeDataRecyclerview.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // Fixed size lets data updates skip re-measuring the row; with change animations off,
        // notifyItemChanged on the playing item redraws it without a cross-fade.
        mEpisodeDataRecyclerview.setHasFixedSize(true);
    }

    /**
     * With no ranges it returns before creating the tab adapter or layout manager, so both keep
     * whatever they held before; the scroll helpers further down use both.
     */
    public void initTabAdapter(int episodeSize) {
        Log.i(TAG, "initTabAdapter");
        mEpisodeTabData = EpisodeUtils.buildTabRanges(episodeSize, mEpisodeItemDisplayType);
        if(mEpisodeTabData.size() == 0){
            Log.i(TAG, "mEpisodeTabData size =0 return!");
            return;
        }
        Log.i(TAG, "mEpisodeTabData size:" + mEpisodeTabData.size());
        mEpisodeTabAdapter = new EpisodeTabAdapter(mContext, mEpisodeTabData, mEpisodeDisplayType,
                mEpisodeTabRecyclerview);
        // Reacts to a tab becoming selected by moving the item row to that tab's page and, in
        // TAB_UP, paging the tab row itself; nothing happens until the data adapter exists.
        mEpisodeTabAdapter.setTabListener(new EpisodeTabListener() {
            @Override
            public void onEpisodeTabSelected(EpisodeRange episodeTabInfo, int tabSelectedPosition) {
                if (mEpisodeDataAdapter != null) {
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        // Direction comes from comparing with the previous tab; on the first
                        // selection (previous -1) mTabToRight keeps its old value, false at start.
                        if (mLastSelectedTabPosition != -1) {
                            if (mLastSelectedTabPosition < tabSelectedPosition) {
                                mTabToRight = true;
                            } else {
                                mTabToRight = false;
                            }
                        }
                        // The tab row pages only when the selection crosses a page edge: moving
                        // right onto the first tab of a page (tab 7 with 7 per screen, 7 % 7 == 0)
                        // or left onto the last tab of one (tab 6, since 7 % 7 == 0); calcTabIndex
                        // turns the tab into the page to scroll to.
                        if (mTabToRight) {
                            if (tabSelectedPosition % ONE_SCREEN_TAB_NUM == 0) {
                                int tabIndex = EpisodeUtils.calcTabIndex(ONE_SCREEN_TAB_NUM, tabSelectedPosition);
                                smoothUpTabByIndex(tabIndex);
                            }
                        } else {
                            if ((tabSelectedPosition + 1) % ONE_SCREEN_TAB_NUM == 0) {
                                int tabIndex = EpisodeUtils.calcTabIndex(ONE_SCREEN_TAB_NUM, tabSelectedPosition);
                                smoothUpTabByIndex(tabIndex);
                            }
                        }

                        if (mEpisodeViewListener != null) {
                            mEpisodeViewListener.onEpisodeKeyDown();
                        }

                        // Selecting the same tab again does not scroll, so the items on screen
                        // stay where they are.
                        if (mLastSelectedTabPosition != tabSelectedPosition) {
                            scrollToPositionByPageIndex(tabSelectedPosition);
                        }

                    } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        if (mLastSelectedTabPosition != tabSelectedPosition) {
                            scrollToPositionByPageIndex(tabSelectedPosition);
                        }
                    }
                    // mLastSelectedTabPosition is updated only after the checks above, which
                    // compare against its previous value.
                    mEpisodeTabAdapter.setLastPosition(-1);
                    mLastSelectedTabPosition = tabSelectedPosition;
                }
            }
        });

        // Both branches build the same horizontal manager and differ only in decoration; removing
        // the decoration before adding it keeps repeated calls from stacking it.
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
            mEpisodeTabLayoutManager = new SmoothLinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL, false);
            mEpisodeTabRecyclerview.removeItemDecoration(mTabUpRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabUpRecyclerViewItemDecoration);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            mEpisodeTabLayoutManager = new SmoothLinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL, false);
            mEpisodeTabRecyclerview.removeItemDecoration(mTabDownRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabDownRecyclerViewItemDecoration);
        }
        mEpisodeTabRecyclerview.setLayoutManager(mEpisodeTabLayoutManager);
        mEpisodeTabRecyclerview.setAdapter(mEpisodeTabAdapter);
    }


    /**
     * Steps one place along play order from mUserPlayPosition: the orange player goes +1 when
     * mIsAll is true and -1 otherwise, Youku always goes +1, and any other player type leaves -1.
     * A result outside the list becomes -1, e.g. 10 episodes, ascending, position 9 gives 10 and
     * so -1; a cleared layout reference also gives -1.
     */
    private int getNextPlayPosition(){
        Log.i(TAG, "getNextPlayPosition mIsAll:" + mIsAll + ",mUserPlayPosition:"+mUserPlayPosition);
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        int nextIndex = NO_NEXT_PLAY_INFO;
        if(playerLayout!=null){
            if(playerLayout.isOrangePlayer()){
                nextIndex = mIsAll ? (mUserPlayPosition + 1) : (mUserPlayPosition - 1);
            }else if(playerLayout.isYouKuPlayer()){
                nextIndex = mUserPlayPosition + 1;
            }
            // The bound uses the player layout's episode list, not mEpisodeData.
            return nextIndex >= 0 && nextIndex < playerLayout.mEpisodesPageInfo.getData().getEpisodes().size() ? nextIndex : NO_NEXT_PLAY_INFO;
        }
        return nextIndex;
    }

    /**
     * Gives the title of the next playable episode in play order, or null when mEpisodeData is
     * unset or no playable episode follows; disabled episodes are skipped.
     */
    public String getNextOrangeVideoTitle(){
        if(mEpisodeData!=null){
            int nextIndex = getNextPlayPosition();
            if(nextIndex<mEpisodeData.size() && nextIndex>=0){
                // Skipping a disabled episode moves mUserPlayPosition only for the lookup and
                // restores it afterwards. The lookup still sets mEpisodeLack.
                int playPosition = mUserPlayPosition;
                // Example: ascending at position 3 with episodes 4 and 5 disabled: 4 is disabled,
                // so the position moves to 4 and the next is 5; 5 is disabled, so it moves to 5
                // and the next is 6; 6 is playable, so its title is built and the position goes
                // back to 3. Running past the end returns null.
                while (mEpisodeData.get(nextIndex).getDisable()==1){//剧集缺失
                    Log.i(TAG, "episode lack :" + mEpisodeData.get(nextIndex).getName());
                    // mUserPlayPosition moves to the skipped item, so getNextPlayPosition steps
                    // past it in the current play order.
                    mUserPlayPosition = nextIndex;
                    nextIndex = getNextPlayPosition();
                    mEpisodeLack = true;
                    if(nextIndex<mEpisodeData.size() && nextIndex>=0){
                        continue;
                    }else {
                        mUserPlayPosition = playPosition;
                        return null;
                    }
                }
                mUserPlayPosition = playPosition;
                return PlayerTextUtils.buildTitle(mMediaName, mEpisodeData.get(nextIndex));
            }
        }
        return null;
    }

    /**
     * Checks only the next index itself, so it is true even when that episode is disabled.
     */
    public boolean canPlayNext(){
        return getNextPlayPosition()!=-1;
    }


    /**
     * Mirror of the next lookup: -1 when ascending and +1 when descending, with no check on the
     * player type; indexes outside the layout's list give -1.
     */
    private int getPrePlayOrangePosition(){
        int preIndex = NO_NEXT_PLAY_INFO;
        if(mPlayerLayout.get()!=null){
            preIndex = mIsAll ? (mUserPlayPosition - 1) : (mUserPlayPosition + 1);
            preIndex = preIndex >= 0 && preIndex < mPlayerLayout.get().mEpisodesPageInfo.getData().getEpisodes().size() ? preIndex : NO_NEXT_PLAY_INFO;
        }
        return preIndex;
    }

    public boolean canPlayOrangePre(){
        return getPrePlayOrangePosition()!=-1;
    }

    /**
     * Unlike playNext, disabled episodes are not skipped; the chosen index goes to
     * userSelectedPlay with isUserOpClick false.
     */
    public void playOrangePre(){
        if(mPlayerLayout.get()!=null){
            int index = getPrePlayOrangePosition();
            if (index == -1) {
                Log.e(TAG, "playPre, index invalid");
            } else {
                Log.i(TAG, "playPre, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
                userSelectedPlay(index, mPlayerLayout.get().mEpisodesPageInfo.getData().getEpisodes().get(index), false,true);
            }
        }
    }

    /**
     * An index of -1 means the next position is worked out from mUserPlayPosition; any other value
     * is used as given. The view is built first if needed, because userSelectedPlay relies on the
     * adapters and mEpisodeData.
     */
    public void playNext(int index){
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();

        if (playerLayout != null) {
            if (!isEpisodeViewCreated) {
                init(playerLayout.mEpisodesPageInfo, mUserPlayPosition, mEpisodeDisplayType);
            }
            if (index == -1){
                index = getNextPlayPosition();
            }
            //剧集缺失
            while (index != -1 && playerLayout.mEpisodesPageInfo.getData().getEpisodes().get(index).getDisable()==1){
                // Each pass moves mUserPlayPosition onto the disabled item so the next lookup
                // steps past it; unlike getNextOrangeVideoTitle the old position is not restored,
                // so when no playable episode remains mUserPlayPosition ends on the last skipped
                // item.
                Log.i(TAG, "episode lack, index:" + index);
                mUserPlayPosition = index;
                index = getNextPlayPosition();
            }
            if (index == -1) {
                Log.e(TAG, "playNext, index invalid");
            } else {
                if(playerLayout.isFullScreen()){//全屏状态下让播放器获得焦点
                    playerLayout.requestFocus();
                }
                Log.i(TAG, "playNext, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
                // isUserOpClick is false here, so changeOrangeEpisodePlay receives true as its
                // third argument.
                userSelectedPlay(index, playerLayout.mEpisodesPageInfo.getData().getEpisodes().get(index), false,true);
            }
        }
    }

    /**
     * Compares the spoken text with each episode's index string, ignoring case, and returns the
     * first matching list position, or -1 when nothing matches or there is no list; index must be
     * non-null since equalsIgnoreCase is called on it.
     */
    public int getPlayOrangeIndexByVoice(String index){
        if(mPlayerLayout.get()!=null && mPlayerLayout.get().mEpisodesPageInfo.getData().getEpisodes()!=null && mPlayerLayout.get().mEpisodesPageInfo.getData().getEpisodes().size()!=0){
            List<Episode> episodes = mPlayerLayout.get().mEpisodesPageInfo.getData().getEpisodes();
            for (int i = 0; i < episodes.size(); i++) {
                if(index.equalsIgnoreCase(episodes.get(i).getIndex())){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An index outside the layout's list is ignored; disabled episodes are not checked here.
     */
    public void playOrangeIndexByVoice(int index){
        Log.i(TAG, "playIndexByVoice, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout == null || index < 0 || index >= playerLayout.mEpisodesPageInfo.getData().getEpisodes().size()) {
            return;
        } 
        userSelectedPlay(index, playerLayout.mEpisodesPageInfo.getData().getEpisodes().get(index), false,true);
    }

    /**
     * The adapter and its listener are created only once; an adapter kept from earlier is reused,
     * having already been given the new list by init. A new layout manager is attached on every
     * call, and the display type configures the adapter and row before setAdapter.
     */
    public void initDataAdapter(List<Episode> episodes) {
        Log.i(TAG, "initDataAdapter");
        if(episodes != null){
            setEpisodeData(episodes);
        }
        if(mEpisodeDataAdapter == null){
            mEpisodeDataAdapter = new EpisodeAdapter(mContext, mEpisodeItemDisplayType, episodes);
            mEpisodeDataAdapter.setDataListener(new EpisodeDataListener() {

                @Override
                public void onItemSelected(View seletedView, int currItemSelectedPosition) {
                    // Same direction scheme as the tab listener, applied to items with the
                    // one-screen count: moving right onto the first item of a page (item 10 with
                    // 10 per screen) or left onto the last item of one (item 9) turns the item row
                    // to that page. TAB_UP then pages the tab row in groups of ONE_SCREEN_TAB_NUM,
                    // while TAB_DOWN scrolls the matching tab into view.
                    if (mLastSelectedItemPosition != -1) {
                        if (mLastSelectedItemPosition < currItemSelectedPosition) {
                            mToRight = true;
                        } else {
                            mToRight = false;
                        }
                    }
                    int oneScreenNum = mEpisodeItemDisplayType.getEpisodeOneScreenNum();
                    if (mToRight) {
                        if (currItemSelectedPosition % oneScreenNum == 0) {
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                                smoothUpTabByIndex(EpisodeUtils.calcTabIndex(ONE_SCREEN_TAB_NUM,
                                        EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition)));
                            } else {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                                scrollDownTabByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                            }
                        }
                    } else {
                        if ((currItemSelectedPosition + 1) % oneScreenNum == 0) {
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                                smoothUpTabByIndex(EpisodeUtils.calcTabIndex(ONE_SCREEN_TAB_NUM,
                                        EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition)));
                            } else {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                                scrollDownTabByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, currItemSelectedPosition));
                            }
                        }
                    }
                    // Stored before the tab refresh; dispatchKeyEvent uses it to pick the tab for
                    // up and down moves and to stop left and right keys at the ends of the list.
                    mLastSelectedItemPosition = currItemSelectedPosition;

                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeKeyDown();
                    }
                    // Remembered so focus can return to this item from the tab row and so
                    // setCurrentPlayFocus has a fallback target.
                    mLastFocusView = seletedView;
                    EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, currItemSelectedPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                }

                @Override
                public void onItemLostSelected(View lastSeletedView, int lastItemSeletedPostion) {

                }

                @Override
                public void onEpisodeDataClick(View view, int position) {
                    Log.i(TAG, "onEpisodeDataClick position:" + position);

                    // Clicks do nothing when no view listener is set; a disabled episode shows a
                    // toast and is not played.
                    if (mEpisodeViewListener != null) {
                        if (mEpisodeData.get(position).getDisable() == 1) {// 剧集缺失
                            GlobalApplication.getInstance().showToastById(R.string.player_episode_lack);
                            return;
                        }
                        // Clicking the playing episode acts only in TAB_DOWN: when the media
                        // cannot be watched, the template is not "vplay" and the item is VIP or
                        // paid, playback stops and the no-authority screen shows; otherwise the
                        // click goes to the listener with a pay flag. In TAB_UP such a click does
                        // nothing.
                        if (position == mUserPlayPosition) {// 用户点击了当前正在播放的剧集
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                                AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
                                if (!mPlayerLayout.get().canWatch && !"vplay".equals(mEpisodeData.get(position).getAction_template()) && (mEpisodeData.get(position).isShowVip() || mEpisodeData.get(position).isShowPay())) {// 单集未授权
                                    if(null != playerLayout.mPlayerStatusListener && null != playerLayout.mPlayerStatusListener.get()){
                                        playerLayout.mPlayerStatusListener.get().playerNoAuthority(0, playerLayout.mMediaId);
                                        playerLayout.mPlayerStatusListener.get().playerToPlay(playerLayout.mMediaId, position, -1);
                                    }
                                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, true, mEpisodeData.get(position));
                                    mUserPlayPosition = position;
                                    playerLayout.stopPlayback(true);
                                    playerLayout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                                }else {
                                    if (mEpisodeViewListener != null) {
                                        mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, mEpisodeData.get(position).isShowPay() || mEpisodeData.get(position).isShowVip(), mEpisodeData.get(position));
                                    }
                                }
                            }
                        } else {
                            // In TAB_UP focus moves to the player before the switch starts.
                            if(mEpisodeDisplayType == EpisodeDisplayType.TAB_UP){
                                if(mPlayerLayout.get()!=null){
                                    mPlayerLayout.get().requestFocus();
                                }
                            }
                            userSelectedPlay(position, mEpisodeData.get(position), true,true);

                            //切换剧集上报
                            try {
                                if(mEpisodeData.get(position)!=null){
                                    Log.d(TAG, "==切换剧集上报=="+ mEpisodeData.get(position).getSource());
                                    ReportUtil.reportByType("89");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        // A new manager replaces the earlier one on every call, so the scroll helpers always drive
        // the row's current manager.
        mEpisodeDataLayoutManager = new SmoothLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mEpisodeDataRecyclerview.setLayoutManager(mEpisodeDataLayoutManager);
        if(mEpisodeItemDisplayType != null)
            mEpisodeItemDisplayType.showEpisode(mEpisodeDataAdapter, mEpisodeDataRecyclerview, mEpisodeDisplayType);
        mEpisodeDataRecyclerview.setAdapter(mEpisodeDataAdapter);
    }

    /**
     * Moves the playing highlight from mUserPlayPosition to position first, then branches on
     * player type. For an episode that may not be watched it notifies the listener, stops
     * playback, shows the no-authority screen and still takes position as current. For a watchable
     * episode at a new position it obtains play info and hands the switch to the player layout;
     * the same position does nothing more. It needs mPlayerLayout, mEpisodeViewListener and an
     * mEpisodeData that holds position.
     */
    public void userSelectedPlay(int position, Episode episode, boolean isUserOpClick,boolean isComplete) {
        EpisodeUtils.refreshViewHolderAnim(mUserPlayPosition,position,mEpisodeDataAdapter,mEpisodeData,this);
        if (mPlayerLayout.get().isOrangePlayer()) {// 橙视播放器
            AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
            if(playerLayout==null){
                return;
            }
            // The orange player treats "vplay" episodes as watchable even when the whole media is
            // not.
            boolean isAuth = playerLayout.canWatch || "vplay".equals(episode.getAction_template());
            Log.i(TAG, "userSelectedPlay, position:" + position + ",mUserPlayPosition:" + mUserPlayPosition);
            if (!isAuth && (episode.isShowVip() || episode.isShowPay())) {// 单集未授权
                if(null != playerLayout.mPlayerStatusListener && null != playerLayout.mPlayerStatusListener.get()){
                    playerLayout.hideScreenOff();
                    playerLayout.mPlayerStatusListener.get().playerNoAuthority(0, playerLayout.mMediaId);
                    // Falls back to 0 when the layout has no relative player layout.
                    int indexFlag = playerLayout.mPlayerRelativeLayout!=null ? playerLayout.mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
                    playerLayout.mPlayerStatusListener.get().playerToPlay(playerLayout.mMediaId, position, indexFlag);
                }
                mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, true, mEpisodeData.get(position));
                mUserPlayPosition = position;
                playerLayout.stopPlayback(false);
                playerLayout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
            } else {// 单集授权
                if (position != mUserPlayPosition) {

                    // The episode's index string is parsed and lowered by one, e.g. "12" becomes
                    // "11", and stored as the layout's current index; an index string that is not
                    // a number throws NumberFormatException.
                    String strIndex = String.valueOf(Integer.parseInt(episode.getIndex())-1);
                    String url = episode.getEpisode_id();
                    playerLayout.mCurrentIndex = strIndex;

                    Log.i(TAG, "episode index" + strIndex + "will play position:" + position + ",mUserPlayPosition:" + mUserPlayPosition);

                    String fspUrl = null;
                    // "vplay" episodes always fetch short-video info from the play URL; other
                    // episodes first look in the play-info cache, keyed by request URL, and send a
                    // request only on a miss.
                    if ("vplay".equals(episode.getAction_template())) {
                        final String sVideoInfoUrl = ApiUrls.getPlayUrl(url);
                        Log.i(TAG, "getPlayFsp,sVideoInfoUrl:" + sVideoInfoUrl);
                        SVideoInfoCallBack fspCallBack = new SVideoInfoCallBack(strIndex,
                                playerLayout.mPlayerSVideoInfoHandle);
                        if (mJsonLoader == null) {
                            mJsonLoader = new JsonLoader(fspCallBack);
                        } else {
                            if (mJsonLoader.isLoading()) {
                                mJsonLoader.cancel();
                            }
                            mJsonLoader.setObserver(fspCallBack);
                        }
                        mJsonLoader.loadUrl(sVideoInfoUrl);
                    } else {
                        final String getFspUrl = ApiUrls.getMediaPlayV2Url(url);
                        EpisodePlayEntity cacheFsp = EpisodeFspCache.getInstance().getEntry(getFspUrl);
                        Log.i(TAG, "getFspUrl:" + getFspUrl);

                        if (cacheFsp == null) {// 若获取不到缓存的播放信息，才会自己去请求
                            Log.i(TAG, "userSelectedPlay, no next url, download by :" + getFspUrl);
                            EpisodeFspCallBack fspCallBack = new EpisodeFspCallBack(strIndex,
                                    playerLayout.mPlayerEpisodeFspHandle);
                            if (mJsonLoader == null) {
                                mJsonLoader = new JsonLoader(fspCallBack);
                            } else {
                                if (mJsonLoader.isLoading()) {
                                    mJsonLoader.cancel();
                                }
                                mJsonLoader.setObserver(fspCallBack);
                            }
                            mJsonLoader.loadUrl(getFspUrl);
                        }else {

                            // On a cache hit the play address is taken from the cached entry; a
                            // non-empty address is also stored as the layout's episode play info,
                            // and an empty one posts a timeout toast to the main thread. fspUrl
                            // stays null whenever a request was started instead.
                            fspUrl = playerLayout.getFspFromEpisode(cacheFsp, false);
                            if(!StringUtils.isEmptyOrNull(fspUrl)){
                                //若缓存中获取播放地址成功，则不需要再请求
                                playerLayout.mEpisodeFsp = cacheFsp.getData();
                            }else {
                                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalApplication.getInstance().showToastById(R.string.connecttimeout);
                                    }
                                });
                            }
                        }
                    }
                    // The listener gets the old mUserPlayPosition, and history is saved before
                    // mUserPlayPosition and the layout's play fields switch to the new episode.
                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, false, mEpisodeData.get(position));

                    Log.i(TAG, "userSelectedPlay, saveHistory");
                    playerLayout.saveHistory(2);
                    mUserPlayPosition = position;
                    playerLayout.mCurrentPos = mUserPlayPosition;

                    playerLayout.mEpisodeId = episode.getEpisode_id();
                    playerLayout.mContinuePlay = false;
                    playerLayout.mPlayerStatus = 1;
                    playerLayout.setVideoTitle(PlayerTextUtils.buildTitle(mMediaName,episode), true);
                    playerLayout.setReportSerialId(episode.getEpisode_id());
                    playerLayout.setPlayBreakReason("2");

                    // The third argument is the inverse of isUserOpClick, so automatic next plays
                    // pass true and user clicks pass false.
                    playerLayout.changeOrangeEpisodePlay(fspUrl, "vplay".equals(episode.getAction_template()), isUserOpClick?false:true,isUserOpClick);
                }
            }
        } else if (mPlayerLayout.get().isYouKuPlayer()) {// 优酷播放器
            AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
            if(playerLayout==null){
                return;
            }

            Log.i(TAG, "userSelectedPlay, position:" + position + ",mUserPlayPosition:" + mUserPlayPosition);

            // Unlike the orange branch, the Youku check does not exempt "vplay" episodes.
            if (!playerLayout.canWatch && (episode.isShowVip() || episode.isShowPay())) {// 单集未授权
                if (playerLayout.mPlayerStatusListener!=null && playerLayout.mPlayerStatusListener.get()!=null) {
                    playerLayout.mPlayerStatusListener.get().playerNoAuthority(0, playerLayout.mMediaId);
                    playerLayout.mPlayerStatusListener.get().playerToPlay(playerLayout.mMediaId, position, position);
                }
                mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, true, mEpisodeData.get(position));
                mUserPlayPosition = position;
                playerLayout.stopPlayback(true);
                playerLayout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
            } else {// 单集授权
                if (position != mUserPlayPosition) {
                    // TAB_UP switches playback directly through the layout, passing the old
                    // position; TAB_DOWN only notifies the listener.
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        playerLayout.changeYoukuEpisodePlay(mCurrentMediaId, episode, mUserPlayPosition,isUserOpClick);
                    } else {
                        mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, episode.isShowVip() || episode.isShowPay(), mEpisodeData.get(position));
                    }
                    mUserPlayPosition = position;
                    playerLayout.mCurrentEpisodePosition = mUserPlayPosition;
                    // The position is updated before this check, so an episode without an original
                    // id still becomes current while the error stop screen shows.
                    if (TextUtils.isEmpty(episode.getOriginal_id())) {// ID为空时退出播放
                        playerLayout.stopPlayback(true);
                        playerLayout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
                    }
                }
            }
        }
    }

    /** 剧集tab UI刷新 **/
    public void smoothTurnPageByIndex(int pageIndex) {
        // Scrolls with animation to the first item of the page, page times the one-screen count,
        // e.g. page 2 with 10 per screen targets item 20. Remembered focus views are cleared so
        // setCurrentPlayFocus will not refocus a view from the previous page.
        Log.i(TAG, "smoothTurnPageByIndex pageIndex:" + pageIndex);
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.smoothScrollToPosition(mEpisodeDataRecyclerview, new RecyclerView.State(), mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }

    /** 剧集tab UI刷新 **/
    public void scrollToPositionByPageIndex(int pageIndex) {
        // Same target item as smoothTurnPageByIndex but jumps without animation and aligns the
        // item to the row's start edge.
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }

    /** 剧集UI刷新 **/
    public void scrollToPositionByPosition(int position) {
        // The page comes from getTabIndex; the item row then jumps to that page's first item and
        // the tab adapter marks the page.
        int pageIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType ,position);
        mPlayingView = null;
        mLastFocusView = null;
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(pageIndex);
    }

    public void smoothUpTabByIndex(int tabPageIndex) {
        // Multiplies by tabs per screen: tab page 2 scrolls toward tab 14.
        mEpisodeTabLayoutManager.smoothScrollToPosition(mEpisodeTabRecyclerview, new RecyclerView.State(), tabPageIndex*ONE_SCREEN_TAB_NUM);
    }

    public void scrollUpTabByIndex(int tabPageIndex) {
        Log.i(TAG, "scrollUpTabByIndex tabPageIndex:" + tabPageIndex);
        // Unlike smoothUpTabByIndex the argument is used as the tab position itself and is aligned
        // to the row's start edge.
        mEpisodeTabLayoutManager.scrollToPositionWithOffset(tabPageIndex, 0);
        mEpisodeTabAdapter.setSelectedPosition(tabPageIndex);
    }

    public void scrollDownTabByIndex(int tabPageIndex) {
        Log.i(TAG, "scrollUpTabByIndex tabPageIndex:" + tabPageIndex);
        // scrollToPosition only brings the tab into view, without aligning it.
        mEpisodeTabLayoutManager.scrollToPosition(tabPageIndex);
        mEpisodeTabAdapter.setSelectedPosition(tabPageIndex);
    }

    public void refreshTabStatus(int currEpisodeSelectedPosition) {
        EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, currEpisodeSelectedPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
    }

    /**
     * Prefers mPlayingView, which the adapter callback or showEpisodeView supply, and uses it only
     * once; otherwise retries the last focused item, which is kept. Returns false when neither
     * exists or the view refuses focus.
     */
    public boolean setCurrentPlayFocus() {
        Log.i(TAG, "setCurrentPlayFocus");
        boolean ret = false;
        if (mPlayingView != null) {
            Log.i(TAG, "mPlayingView!=null");
            ret = mPlayingView.requestFocus();
            mPlayingView = null;
        }else if(mLastFocusView!=null){
            Log.i(TAG, "mLastFocusView!=null");
            ret = mLastFocusView.requestFocus();
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While either row is still scrolling every key is consumed, so focus cannot land on views
        // that are moving.
        if (mEpisodeDataRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mEpisodeTabRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // In TAB_UP, down from the items leaves the picker through the listener and is
                // consumed only when one is set; down from the tabs returns to the last focused
                // item or to the first item of the last selected tab's page.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {// TAB_UP样式
                    if (mEpisodeDataRecyclerview.hasFocus()) {
                        if (mEpisodeViewListener != null) {
                            mEpisodeViewListener.onEpisodeLostFocus();
                            return true;
                        }
                    } else if (mEpisodeTabRecyclerview.hasFocus()) {
                        if(mLastFocusView!=null){
                            mLastFocusView.requestFocus();
                        }else {
                            // E.g. tab 3 with 10 per screen looks for item 30; the item is null
                            // when it is not laid out, and the key is still consumed.
                            View item = mEpisodeDataLayoutManager.findViewByPosition(mLastSelectedTabPosition*mEpisodeItemDisplayType.getEpisodeOneScreenNum());
                            if (item != null) {
                                item.requestFocus();
                            }
                        }
                        return true;
                    }
                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {// TAB_DOWN样式
                    // In TAB_DOWN, down from the items goes to the tab holding the last selected
                    // item, but only while the tab row is visible.
                    if (mEpisodeDataRecyclerview.hasFocus() && mEpisodeTabRecyclerview.getVisibility() == View.VISIBLE) {
                        int tabIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                        View lastSelectedItem = mEpisodeTabLayoutManager.findViewByPosition(tabIndex);
                        if (lastSelectedItem != null) {
                            lastSelectedItem.requestFocus();
                        }
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // In TAB_UP, up from the items goes to the tab of the last selected item, and up
                // from the tabs is swallowed so focus stays in the picker.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {// TAB_UP样式
                    if (mEpisodeDataRecyclerview.hasFocus()) {
                        int tabIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                        View lastSelectedItem = mEpisodeTabLayoutManager.findViewByPosition(tabIndex);
                        if (lastSelectedItem != null) {
                            lastSelectedItem.requestFocus();
                        }
                        return true;
                    } else if (mEpisodeTabRecyclerview.hasFocus()) {
                        return true;
                    }
                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {// TAB_DOWN样式
                    // In TAB_DOWN, up from the tabs returns to the items the same way down does in
                    // TAB_UP.
                    if (mEpisodeTabRecyclerview.hasFocus()) {
                        if(mLastFocusView!=null){
                            mLastFocusView.requestFocus();
                        }else {
                            View item = mEpisodeDataLayoutManager.findViewByPosition(mLastSelectedTabPosition*mEpisodeItemDisplayType.getEpisodeOneScreenNum());
                            if (item != null) {
                                item.requestFocus();
                            }
                        }
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // In TAB_UP BACK is consumed and the picker is hidden through the listener;
                // TAB_DOWN passes BACK on unchanged.
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeHide();
                    }
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // A right key on the last item or last tab is consumed so focus does not leave the
                // row; the stored selection positions are checked, not the focused view.
                if ((mEpisodeDataRecyclerview.hasFocus() && mLastSelectedItemPosition == mEpisodeData.size() - 1) || (mEpisodeTabRecyclerview.hasFocus() && mLastSelectedTabPosition == mEpisodeTabData.size() - 1)) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Same guard on the left for item 0 and tab 0.
                if ((mEpisodeDataRecyclerview.hasFocus() && mLastSelectedItemPosition == 0) || (mEpisodeTabRecyclerview.hasFocus() && mLastSelectedTabPosition == 0)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds a right gap after each tab in TAB_UP; the TAB_DOWN decoration adds no offset.
     */
    private RecyclerView.ItemDecoration mTabUpRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
        }
    };

    private RecyclerView.ItemDecoration mTabDownRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
        }
    };

    /**
     * 根据排序方式设置剧集播放方向
     * 
     * @param order 排序方式，"asc"为正序
     */
    public void initIsFinish(String order) {
        // Any value other than "asc", ignoring case and including null, sets descending order,
        // where the orange next lookup steps -1.
        if ("asc".equalsIgnoreCase(order)) {
            mIsAll = true;
        } else {
            mIsAll = false;
        }
    }

    /**
     * Does nothing before the first build. A show without focus after the first one only refreshes
     * the tab marker and highlight once layout is done. Otherwise it tries to focus the playing or
     * last item; if that fails it jumps both rows to the playing episode's page and, after the
     * first show, posts a focus attempt on the playing item once layout has run.
     */
    public void showEpisodeView(boolean setFocus) {
        Log.i(TAG, "showEpisodeView requestFocus:" + setFocus + ",isFirstShow:" + isFirstShow + ",mUserPlayPosition:" + mUserPlayPosition + ",isEpisodeViewCreated:" + isEpisodeViewCreated);
        
        if(!isEpisodeViewCreated){//还没有创建控制器，不能显示该界面
            Log.i(TAG, "showEpisodeView isEpisodeViewCreated:"+ isEpisodeViewCreated +" return!");
            return;
        }
        setVisibility(VISIBLE);
        
        if (!setFocus && !isFirstShow) {//非第一次显示,且不需要获得焦点的情况，只要更新数据即可
            mEpisodeDataRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);
                    // Runs in a post so it sees the row after any pending layout;
                    // mLastPlayPosition is stored only once the highlight has moved.
                    EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    EpisodeUtils.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData,EpisodeView.this);
                    mLastPlayPosition = mUserPlayPosition;
                }
            });
        } else {// 第一次显示或需要获得焦点
            boolean result = setCurrentPlayFocus();
            Log.i(TAG, "result:" + result);
            if(!result){
                // Both rows are given the playing episode's page index, so the tab row puts that
                // tab at its start.
                scrollToPositionByPageIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                scrollUpTabByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));

                // Posted so the tab's selected state is set after the tab row lays out following
                // the jump.
                mEpisodeTabRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    }
                });

                if (!isFirstShow) {//当界面不是第一次显示情况下,获取剧集焦点
                    mEpisodeDataRecyclerview.post(new Runnable() {

                        @Override
                        public void run() {
                            // The holder exists only after the jump has been laid out, which is
                            // why this runs in a post; a null holder leaves mPlayingView unset and
                            // the attempt falls back to the last focused view.
                            EpisodeItemViewHolder holder = (EpisodeItemViewHolder) mEpisodeDataRecyclerview
                                    .findViewHolderForAdapterPosition(mUserPlayPosition);
                            if (holder != null) {
                                mPlayingView = holder.getItemView();
                            }
                            boolean result = setCurrentPlayFocus();
                            Log.i(TAG, "focus view result:" + result);
                        }
                    });
                }
            }else if(!mEpisodeDataRecyclerview.hasFocus()){
                // Reached when a focus request succeeded but the item row still lacks focus; the
                // playing item is tried again and both rows move to its page.
                EpisodeItemViewHolder holder = (EpisodeItemViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(mUserPlayPosition);
                if (holder != null) {
                    mPlayingView = holder.getItemView();
                }
                boolean result1 = setCurrentPlayFocus();
                Log.i(TAG, "focus view result:" + result1);

                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                scrollUpTabByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));

                mEpisodeTabRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    }
                });
            }
            Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);

            if (isFirstShow) {
                isFirstShow = false;
            }

            // The highlight moves on both branches of the focus path, and mLastPlayPosition then
            // matches mUserPlayPosition.
            EpisodeUtils.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData,this);
            mLastPlayPosition = mUserPlayPosition;
        }
    }

    /**
     * Drops both adapters and the created and first-show flags so the next init rebuilds
     * everything; the episode lists, mUserPlayPosition and the listener are kept.
     */
    public void resetEpisodeView(){
        Log.i(TAG, "resetEpisodeView");
        setVisibility(INVISIBLE);
        mLastPlayPosition = 0;
        mEpisodeDataAdapter = null;
        mEpisodeTabAdapter = null;
        mLastFocusView = null;
        mPlayingView = null;
        isEpisodeViewCreated = false;
        isFirstShow = true;
    }

    /**
     * Always hides the view; the listener is told only when showRecommend is true.
     */
    public void hideEpisodeView(boolean showRecommend) {
        Log.i(TAG, "hideEpisodeView");
        setVisibility(INVISIBLE);
        if(showRecommend){
            if(mEpisodeViewListener!=null){
                mEpisodeViewListener.onEpisodeHide();
            }
        }
    }

    /**
     * Flags are written on the shared episode list and both items are redrawn; both indexes must
     * be inside mEpisodeData, and the adapter must exist.
     */
    public void changePlayEpisodeColor(int playIndex, int lastPlayPosition) {
        Log.d(TAG, "changePlayEpisodeColor playIndex:" + playIndex + ",lastPlayIndex:" + lastPlayPosition);

        mEpisodeData.get(lastPlayPosition).setCurrentPlay(false);
        mEpisodeData.get(playIndex).setCurrentPlay(true);
        mEpisodeDataAdapter.notifyItemChanged(lastPlayPosition);
        mEpisodeDataAdapter.notifyItemChanged(playIndex);
        mLastPlayPosition = playIndex;
    }

    /**
     * Returns false when the tab row has not been inflated yet.
     */
    public boolean requestTabFocus() {
        if(mEpisodeTabRecyclerview != null)
            return mEpisodeTabRecyclerview.requestFocus();
        return false;
    }

    /**
     * Focuses the playing or last focused item first and falls back to the row itself.
     */
    public void requestDataFocus() {
        if(mEpisodeDataRecyclerview != null && !setCurrentPlayFocus()){
            mEpisodeDataRecyclerview.requestFocus();
        }
    }

    /**
     * Clears remembered focus views so no item view from before the payment gets refocused, then
     * clears the adapter's tags.
     */
    public void refreshAfterPaySuccess(){
        mPlayingView = null;
        mLastFocusView = null;
        if(mEpisodeDataAdapter!=null)
            mEpisodeDataAdapter.clearTags();
    }

    /**
     * Passed to the adapter with each data set; whatever view it reports becomes mPlayingView, the
     * first target of setCurrentPlayFocus.
     */
    public OnCurrentPlayEpisodeInitCallback mCurrentPlayEpisodeInitCallback = new OnCurrentPlayEpisodeInitCallback() {
        @Override
        public void onCurrentPlay(View itemView, int position, EpisodeItemViewHolder holder) {
            mPlayingView = itemView;
        }
    };

    /**
     * Implemented by the adapter's caller so the adapter can report the view it bound for the
     * playing episode.
     */
    public interface OnCurrentPlayEpisodeInitCallback {
        public void onCurrentPlay(View itemView, int position, EpisodeItemViewHolder holder);
    }
}
