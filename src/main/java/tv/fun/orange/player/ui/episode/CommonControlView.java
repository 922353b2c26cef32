/*
 * Builds an episode picker: a paged TvRecyclerView of episode cells, plus a tab strip of page
 * groups that is shown only when the episodes do not fit on one page. initUI must run first; it
 * resets state, inflates the layout, normalizes the display type, sizes pages, and then builds the
 * adapter and the tabs, with subclasses supplying the row mode, layout manager, initial scroll and
 * click handling. The zero-based page index in mFocusTabIndex is shared by the tab listener, the
 * recycler's turn-page listener and the D-pad handling, which keeps tab highlight and visible page
 * in step. The current-play episode is tracked both by Episode flags and by mLastPlayIndex, and
 * changePlayEpisodeColor keeps them together.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

/**
 * 选集控件，支持普通、纯文本和图文三种cell样式，普通样式分为单行和双行显示<br/>
 * 剧集较多时显示选集tab<br/>
 * */
public abstract class CommonControlView extends RelativeLayout {

    private final static String TAG = "ControlView";
    /**
     * initUI maps any display string from the builder onto one of these three values.
     */
    public final static String CELL_DISPLAY_COMMON = "common";//默认cell类型
    public final static String CELL_DISPLAY_TXT = "txt";//纯文本模式
    public final static String CELL_DISPLAY_IMG_TXT = "img_txt";//图文模式
    /**
     * Set in initRecyclerView to 3, 15 or 5 and doubled for DOUBLE rows; it is the divisor in
     * every page calculation, so it must be set before trunPage or key handling run.
     */
    protected int mScreenEpisodeNum;//一屏中显示集数的数量，纯文字的样式，每页三个，普通样式，一行15个
    /**
     * Zero-based page index, which is also the index of the matching tab.
     */
    protected int mFocusTabIndex = 0;//选集tab组焦点标记
    public TvRecyclerView mTvRecyclerView;
    protected List<Episode> mEpisodes;//数据结果集
    protected String mDisplayType;//显示类型
    private Context mContext;
    /**
     * Tab that was selected before the last page change; its title color is reset in onTurnPage.
     */
    private int mLastFocusIndex = -1;//最后一个选集tab组焦点标记
    /**
     * Holds the first current-play cell bound after initUI; setCurrentPlayFocus consumes it once.
     */
    private View mPlayView;//当前集播放的item标记
    private EpisodeViewHolder mLastEpisodeItemHolder;//当前正在播放剧集的view
    /**
     * Only the first onRedTextView call after initUI records mPlayView and mLastPlayIndex.
     */
    private boolean mFirstInit = true;//初始化标识符
    /**
     * The three values below keep the selected tab inside [0, mScreenWidth], scrolling the strip
     * past the edge by these margins.
     */
    private int mRigthOffest;//右侧边界offest
    private int mLeftOffest;//左侧边界offest
    private int mScreenWidth;//恒定的屏幕宽度
    private CommonEpisodeTabView mDetailEpisodeTabView;//选集tab
    public CommonEpisodeAdapter mEpisodeAdapter;
    //切换tab时先记录目标页，间隔100ms再滚动到目标页
    private TurnPageRunnable mTurnPageRunnable;
    public EpisodeLine mEpisodeLine;
    private OnFocusChangeCallBack mOnFocusChangeCallBack = null;
    /**
     * Pixel width of one page, handed to TvRecyclerView.setPageOffset.
     */
    private int mTurnPageOffset;

    /**
     * Callback waiting for the scroll started by trunPage; cleared once it fires.
     */
    private OnEpisodeFocusCallback mOnEpisodeFocusCallback;

    /**
     * Last selected episode cell or last tab view; used as the fallback focus target.
     */
    private View mLastFocusView;// 最后焦点所在View


    /**
     * Data index in mEpisodes of the episode currently flagged as playing.
     */
    private int mLastPlayIndex;//最后一个正在播放剧集
    /**
     * Runs on the main handler 100 ms after a tab change. It does nothing if the page already
     * matches; from page 0 to 3 it jumps without animation, and from 0 to 1 it animates over 250
     * ms.
     */
    public class TurnPageRunnable implements Runnable {

        private int targetPage;

        public void setTargetPage(int targetPage) {
            this.targetPage = targetPage;
        }

        @Override
        public void run() {
            int pageIndex = mTvRecyclerView.getPageIndex();
            if(pageIndex != targetPage){
                if(Math.abs(targetPage - pageIndex) > 1){
                    mTvRecyclerView.scrollToPage(targetPage, false);
                }else {
                    mTvRecyclerView.smoothScrollToPage(targetPage, 250);
                }
            }
        }
    }


    /**
     * DOUBLE doubles the cells per page, and positions are then converted between data index and
     * adapter order with toGridPosition and toSequentialIndex.
     */
    public enum EpisodeLine {
        SINGLE,//单行显示
        DOUBLE//双行显示
    }

    public CommonControlView(Context context) {
        super(context);
    }

    /**
     * This is the constructor that sets mContext, the tab-strip bounds and mTurnPageRunnable, all
     * of which later methods read.
     */
    public CommonControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScreenWidth = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.detail_page_tvcontrol_gridview_width);
        mRigthOffest = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_88px);
        mLeftOffest = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_120px);
        mTurnPageRunnable = new TurnPageRunnable();
    }

    public CommonControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters: initXml creates the views that initRecyclerView configures, and
     * initRecyclerView sets mScreenEpisodeNum and mEpisodeLine, which the adapter and tabs need.
     */
    public void initUI(EpisodeBuilder builder) {
        resetObject();
        initXml();
        mOnFocusChangeCallBack = builder.getFocusCallback();
        mDisplayType = builder.getDisplayType();
        // The image-text check comes first; otherwise any string containing "single" or "double"
        // means text cells, and anything else means common cells.
        if(mDisplayType.contains(CELL_DISPLAY_IMG_TXT)) {
            mDisplayType = CELL_DISPLAY_IMG_TXT;
        } else if(mDisplayType.contains("single") || mDisplayType.contains("double")){
            mDisplayType = CELL_DISPLAY_TXT;
        } else {
            mDisplayType = CELL_DISPLAY_COMMON;
        }
        mEpisodes = builder.getEpisodes();
        initRecyclerView(builder);
        initEpisodeAdapter(builder);
        initEpisodeTab(builder);
    }

    /**
     * Clears play-cell tracking so the next bind of the current-play cell is recorded again.
     */
    private void resetObject() {
        mFirstInit = true;
        mPlayView = null;
        mLastEpisodeItemHolder = null;
    }

    /**
     * Removing old children first lets a repeated initUI replace the layout rather than stack a
     * second copy.
     */
    private void initXml() {
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.detail_control_view, null);
        addView(view);
        mTvRecyclerView = (TvRecyclerView) view.findViewById(R.id.funtv_control);//剧集View
        mTvRecyclerView.setHasFixedSize(true);
        mDetailEpisodeTabView = (CommonEpisodeTabView) view.findViewById(R.id.episode_view);//剧集选择view
    }

    private void initRecyclerView(EpisodeBuilder builder) {
        if (CELL_DISPLAY_TXT.equals(mDisplayType)){
            // Text cells: 3 per page, and the page width is twice dimen_568px plus one text cell
            // width.
            mScreenEpisodeNum = 3;
            mTurnPageOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_568px) * 2 + mContext.getResources().getDimensionPixelOffset(R.dimen.episode_text_cell_width);
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        } else if (CELL_DISPLAY_COMMON.equals(mDisplayType)) {
            // Common cells: 15 per page, and the page width is 14 cell widths plus dimen_148px.
            mScreenEpisodeNum = 15;
            mTurnPageOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.episode_normal_cell_width) * 14 +mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_148px);
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        } else {
            // Image-text cells: 5 per page, and the page width is 5 × dimen_342px.
            mScreenEpisodeNum = 5;
            mTurnPageOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_342px) * 5;
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        }

        //设置横向还是竖向
        initEpisodeRowAndColumn();
        //单双行显示
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            // Doubled after the subclass hook, so initEpisodeRowAndColumn sees the single-row
            // count.
            mScreenEpisodeNum = mScreenEpisodeNum * 2;
        }

        //计算当前播放集所在的tab页
        if ((builder.getCurrentIndex() + 1) % mScreenEpisodeNum == 0) {
            mFocusTabIndex = (builder.getCurrentIndex() + 1) / mScreenEpisodeNum;
        } else {
            mFocusTabIndex = (builder.getCurrentIndex() + 1) / mScreenEpisodeNum + 1;
        }
        mFocusTabIndex--;

        // Sets right spacing by cell view type (type 5 → 40px, types 2 and 4 → 44px, otherwise
        // 8px), with an 8px bottom; it reads mEpisodeAdapter at layout time, after the adapter has
        // been set.
        mTvRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {

                int pos = parent.getChildAdapterPosition(itemView);
                int itemViewType = mEpisodeAdapter.getItemViewType(pos);
                //按item类型设置右侧间距
                if(itemViewType==5){
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40px), mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_8px));
                }else if(itemViewType==2||itemViewType==4){
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_44px), mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_8px));
                }else {
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8px), mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_8px));
                }
            }
        });
        mTvRecyclerView.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {

            @Override
            public void onTurnPage(boolean isHead) {

                // Takes the page the recycler reports as the new tab index and keeps the previous
                // one for recoloring.
                int pageIndex = mTvRecyclerView.getPageIndex();
                mLastFocusIndex =  mFocusTabIndex;
                mFocusTabIndex =  pageIndex;

                View lastTab = mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex);
                // Both the new and the old tab must exist before the strip is scrolled or
                // recolored.
                if(null != lastTab && null != mDetailEpisodeTabView.getChildByIndex(mLastFocusIndex)){
                    Rect chaveRect = FocusUtils.getRectOnScreen(lastTab);//剧集组view
                    // If the tab overflows the right edge, for example right 1700 with width 1600
                    // and margin 88, the strip scrolls by 188; a negative left scrolls back past
                    // the left margin.
                    if(chaveRect.right > mScreenWidth) {
                        mDetailEpisodeTabView.smoothScrollBy(chaveRect.right + mRigthOffest - mScreenWidth, 0);
                    } else if(chaveRect.left  < 0) {
                        mDetailEpisodeTabView.smoothScrollBy(chaveRect.left - mLeftOffest, 0);
                    }

                    // If the tab strip does not hold focus, the new tab gets the selected color
                    // and the old one the normal color; if it holds focus, both get the normal
                    // color.
                    if(mDetailEpisodeTabView.getFocusChild() == null) {
                        TextView textLastTab = (TextView) mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex).findViewById(R.id.episode_group_title);//标题
                        textLastTab.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_select_color));
                        TextView textCurTab = (TextView) mDetailEpisodeTabView.getChildByIndex(mLastFocusIndex).findViewById(R.id.episode_group_title);//标题
                        textCurTab.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_text_color));
                    } else {
                        TextView textLastTab = (TextView) mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex).findViewById(R.id.episode_group_title);//标题
                        textLastTab.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_text_color));
                        TextView textCurTab = (TextView) mDetailEpisodeTabView.getChildByIndex(mLastFocusIndex).findViewById(R.id.episode_group_title);//标题
                        textCurTab.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_text_color));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            }
        });
    }

    private void initEpisodeAdapter(EpisodeBuilder builder) {
        // The current index must be a valid index into the episode list; the flag is set before
        // the adapter binds so it can mark that cell.
        mEpisodes.get(builder.getCurrentIndex()).setCurrentPlay(true);
        // Receives the builder's raw display string, not the normalized mDisplayType.
        mEpisodeAdapter = new CommonEpisodeAdapter(mContext, mEpisodes, builder.getGroupKey(), builder.getDisplayType()
                , mScreenEpisodeNum, mEpisodeLine, new CurrentPlayInitListener());

        mEpisodeAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onEpisodeItemClick(view, position);
            }
        });
        mEpisodeAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Records the selected cell as the fallback focus target and notifies the focus
                // callback.
                view.setSelected(true);
                mLastFocusView = view;
                if (null != mOnFocusChangeCallBack) {
                    mOnFocusChangeCallBack.OnFocusChange();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                view.setSelected(false);
            }

        });
        mTvRecyclerView.setAdapter(mEpisodeAdapter);
        //初始化定位到播放的那一页
        mTvRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollPageToPlayEpisode();
            }
        });

    }

    private void onEpisodeItemClick(View view, int position) {
        // Converts the adapter position into a data index before indexing mEpisodes.
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            position = mEpisodeAdapter.toGridPosition(position);
        }
        // Restores the normal text color of the cell stored by CurrentPlayInitListener and drops
        // it.
        if (mLastEpisodeItemHolder != null) {//当前红色的item
            if (CELL_DISPLAY_IMG_TXT.equals(mDisplayType)) {
                mLastEpisodeItemHolder.setTextColor(GlobalApplication.getApplication().getResources().getColorStateList(R.color.waterfall_title_text_color));
            } else {
                mLastEpisodeItemHolder.setTextColor(GlobalApplication.getApplication().getResources().getColorStateList(R.color.text_color_40_to_100));
            }
            mLastEpisodeItemHolder = null;
        }
        changePlayEpisodeColor(position);
        onClickEpisode(position, mEpisodes.get(position));
    }

    private void initEpisodeTab(EpisodeBuilder builder) {

        // For example, 12 single-row common episodes fit in 15, so the tab strip is hidden.
        if (mEpisodes.size() <= mScreenEpisodeNum) {//集数不超过一屏时不显示tab
            mDetailEpisodeTabView.setVisibility(GONE);
        } else {//初始化位置
            mDetailEpisodeTabView.setVisibility(VISIBLE);
            mDetailEpisodeTabView.initUI(mEpisodes, builder.getGroupKey(), mScreenEpisodeNum, new EpisodeTabChangeListener(),
                    builder.isReversed(),getViewType());
            // Posted so the tab strip has been laid out; it brings the current page's tab on
            // screen and colors it as selected.
            mDetailEpisodeTabView.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mDetailEpisodeTabView && null != mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex)) {
                        Rect chaveRect = FocusUtils.getRectOnScreen(mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex));//剧集组view
                        if(chaveRect.right > mScreenWidth) {
                            mDetailEpisodeTabView.smoothScrollBy(chaveRect.right + mRigthOffest - mScreenWidth, 0);
                        } else if(chaveRect.left  < 0) {
                            mDetailEpisodeTabView.smoothScrollBy(chaveRect.left - mLeftOffest, 0);
                        }
                        TextView text = (TextView) mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex).findViewById(R.id.episode_group_title);//标题
                        text.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_select_color));
                    }

                }
            });
        }
    }

    /**
     * Passed to the tab view's initUI.
     */
    protected abstract int getViewType();

    /**
     * Must set mEpisodeLine and the recycler's layout manager; mScreenEpisodeNum holds the
     * single-row count when this is called.
     */
    protected abstract void initEpisodeRowAndColumn();


    //可点击
    protected abstract void onClickEpisode(int position, Episode episode);

    /**
     * Runs in a post after the adapter is set, to show the page of the playing episode.
     */
    protected abstract void scrollPageToPlayEpisode();

    /**
     * Takes a data index. It moves the playing flag from mLastPlayIndex to position and refreshes
     * both cells, converting to adapter positions in DOUBLE mode.
     */
    public void changePlayEpisodeColor(int position) {
        Log.d(TAG, "playIndex:" + position + ",lastPlayIndex:" + mLastPlayIndex);
        mEpisodes.get(mLastPlayIndex).setCurrentPlay(false);
        mEpisodes.get(position).setCurrentPlay(true);
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            mEpisodeAdapter.notifyItemChanged(mEpisodeAdapter.toSequentialIndex(mLastPlayIndex));
            mEpisodeAdapter.notifyItemChanged(mEpisodeAdapter.toSequentialIndex(position));
        } else {
            mEpisodeAdapter.notifyItemChanged(mLastPlayIndex);
            mEpisodeAdapter.notifyItemChanged(position);
        }
        mLastPlayIndex = position;
    }

    /**
     * The adapter calls this when it binds the current-play cell. The holder is stored on every
     * call, but the view and index only on the first call after initUI.
     */
    public class CurrentPlayInitListener implements OnCurrentPlayEpisodeInitCallback {

        @Override
        public void onRedTextView(View view, int position, EpisodeViewHolder holder) {
            mLastEpisodeItemHolder = holder;
            if (mFirstInit) {
                mFirstInit = false;
                mPlayView = view;
                mLastPlayIndex = position;
            }
        }
    }

    /**
     * Jumps to the page holding index and calls back once focus can move. If the page changes, the
     * callback waits for the first scroll event. A scroll listener is added on every page change
     * and removes itself on its first scroll event; it only fires while a callback is pending.
     */
    public void trunPage(int index, OnEpisodeFocusCallback callback) {
        try {

            mOnEpisodeFocusCallback = callback;

            int pageIndex = 0;
            // Converts a data index into a page. Single-row common cells map index 32 to 32 / 15 =
            // page 2; in DOUBLE mode the index is first converted to adapter order.
            if (mEpisodeLine == EpisodeLine.DOUBLE)
                pageIndex = mEpisodeAdapter.toSequentialIndex(index) / mScreenEpisodeNum;
            else
                pageIndex = index / mScreenEpisodeNum;

            if (pageIndex != mTvRecyclerView.getPageIndex()) {
                // The last focused cell is on the old page, so it is not kept as a fallback
                // target.
                mLastFocusView = null;
                mTvRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int scrollX, int scrollY) {
                        // One-shot listener: it removes itself and fires the pending callback at
                        // the first scroll event.
                        recyclerView.removeOnScrollListener(this);
                        if (mOnEpisodeFocusCallback != null) {
                            mOnEpisodeFocusCallback.onEpisodeFocusChange();
                            mOnEpisodeFocusCallback = null;
                        }
                    }
                });
                mTvRecyclerView.scrollToPage(pageIndex, true);
            } else if (callback != null) {
                callback.onEpisodeFocusChange();
                mOnEpisodeFocusCallback = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGridLayoutFocusedState() {
        if (mTvRecyclerView != null) {
            // True when any cell in the grid holds focus.
            return mTvRecyclerView.hasFocus();
        } else {
            return false;
        }
    }

    public boolean isEpisodeTabFocusedState() {
        return mDetailEpisodeTabView.getVisibility() != GONE && mDetailEpisodeTabView.getFocusChild() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // When UP is pressed in the tab strip, it marks the tab as selected and
                    // focuses the first cell of its page.
                    if (isEpisodeTabFocusedState()) {

                        ((TextView) mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex).findViewById(R.id.episode_group_title))
                                .setTextColor(getResources().getColorStateList(R.color.common_episode_tab_select_color));
                        int stat = mDetailEpisodeTabView.getStartPosition(mFocusTabIndex);

                        if (mEpisodeLine == EpisodeLine.DOUBLE) {
                            int end = mDetailEpisodeTabView.getEndPosition(mFocusTabIndex);
                            Log.d(TAG,"startPosition:"+stat+",endPosition:"+end);

                            // In DOUBLE mode, if the group spans at least half a page, the target
                            // moves half a page of data indices on and is converted to an adapter
                            // position.
                            if (end - stat >= mScreenEpisodeNum / 2 )
                                stat = mEpisodeAdapter.toSequentialIndex(stat + mScreenEpisodeNum / 2);
                        }

                        EpisodeViewHolder viewHolder = (EpisodeViewHolder) mTvRecyclerView.findViewHolderForAdapterPosition(stat);
                        // If that cell is not laid out, the key falls through to default handling.
                        if (viewHolder != null) {
                            return viewHolder.requestItemFocus();
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isGridLayoutFocusedState() ) {
                            // DOWN from the grid goes to the tabs in single-row mode. In DOUBLE
                            // mode it goes to the tabs from odd adapter positions, or when no
                            // episode lies half a page further; for example, with 30 per page and
                            // 30 episodes, grid index 20 + 15 ≥ 30 goes to the tabs.
                            switch (mEpisodeLine) {
                                case DOUBLE:
                                    View view = mTvRecyclerView.getFocusedChild();
                                    int index = mTvRecyclerView.getChildAdapterPosition(view);

                                    if (index % 2 != 0)
                                        return requestEpisodeTabFocus();

                                    if (mEpisodeAdapter.toGridPosition(index) + mScreenEpisodeNum / 2 >= mEpisodes.size())
                                        return requestEpisodeTabFocus();
                                    break;

                                case SINGLE:
                                    return requestEpisodeTabFocus();
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With no tabs, focus goes to the play cell; otherwise it goes to the tab of the current page.
     */
    public boolean requestControlFocus() {

        if (mDetailEpisodeTabView != null) {
            int childSize = mDetailEpisodeTabView.getChildNum();

            if (childSize == 0)
                return setCurrentPlayFocus();

        }

        return requestEpisodeTabFocus();
    }

    public boolean requestEpisodeTabFocus() {
        //获取当前选择第几个tab
        return mDetailEpisodeTabView.requestFocused(mFocusTabIndex);
    }

    public View getFocusedEpisodeTab() {
        return mDetailEpisodeTabView.getLastFocusTab();
    }

    /**
     * mPlayView is used once and then cleared; after that, the last selected cell is used. Returns
     * false when neither exists.
     */
    public boolean setCurrentPlayFocus() {

        boolean flag = false;

        if (mPlayView != null) {
            flag = mPlayView.requestFocus();
            mPlayView = null;
        } else if (mLastFocusView != null){
            flag = mLastFocusView.requestFocus();
        }

        return flag;
    }

    /**
     * Drops stored focus targets so stale cells are not refocused after the adapter clears its
     * flags.
     */
    public void refreshAfterPaySuccess(){
        mPlayView = null;
        mLastFocusView = null;
        if(mEpisodeAdapter != null){
            mEpisodeAdapter.clearVipAndPayFlags();
        }
    }

    /**
     * Collects the inputs for initUI; the getters return the stored values unchanged.
     */
    public static class EpisodeBuilder {
        private List<Episode> episodes;//数据结果集
        private String groupKey;
        private String displayType;
        private boolean reversed;// 剧集列表从数据后序排列
        private int currentIndex;//当前播放的集数
        private OnFocusChangeCallBack focusCallback;

        public EpisodeBuilder() {
        }

        @SuppressWarnings("unchecked")
        public EpisodeBuilder setEpisodes(List<? extends Episode> episodes) {
            // Stores the same list object with an unchecked cast; no copy is made.
            this.episodes = (List<Episode>) episodes;
            return this;
        }

        public EpisodeBuilder setMtype(String mtype) {
            // Stored as the group key passed to the adapter and tab view.
            this.groupKey = mtype;
            return this;
        }

        public EpisodeBuilder setDisplayList(String displayList) {
            this.displayType = displayList;
            return this;
        }

        public EpisodeBuilder setAscOrder(boolean ascOrder) {
            // Stores the inverse, so passing false for ascending means reversed.
            this.reversed = !ascOrder;
            return this;
        }

        public EpisodeBuilder setPlayIndex(int playIndex) {
            this.currentIndex = playIndex;
            return this;
        }

        public EpisodeBuilder setFocusChangeCallBack(OnFocusChangeCallBack focusCallback) {
            this.focusCallback = focusCallback;
            return this;
        }

        public List<Episode> getEpisodes() {
            return episodes;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public String getDisplayType() {
            return displayType;
        }

        public boolean isReversed(){
            return reversed;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public OnFocusChangeCallBack getFocusCallback() {
            return focusCallback;
        }

    }

    public interface OnFocusChangeCallBack {
        void OnFocusChange();
    }

    public interface OnEpisodeFocusCallback {
        void onEpisodeFocusChange();
    }

    /**
     * Receives tab focus changes; the view becomes the fallback focus target.
     */
    public class EpisodeTabChangeListener implements OnEpisodeChangeCallback {

        @Override
        public void onEpisodeChange(int position, View view) {
            mLastFocusView = view;

            if (mFocusTabIndex != position) {
                mLastFocusIndex = mFocusTabIndex;
                mFocusTabIndex = position;
                // Removing the pending run first means rapid tab moves within 100 ms scroll only
                // once, to the last tab.
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(mTurnPageRunnable);
                GlobalApplication.getInstance().getMainHandler().postDelayed(mTurnPageRunnable, 100);
                // Set right after posting; the runnable reads the value when it runs.
                mTurnPageRunnable.setTargetPage(position);
            }
            if (null != mOnFocusChangeCallBack) {
                mOnFocusChangeCallBack.OnFocusChange();
            }

        }
    }

    public interface OnEpisodeChangeCallback {
        void onEpisodeChange(int position, View view);
    }

    public interface OnCurrentPlayEpisodeInitCallback {

        void onRedTextView(View view, int position, EpisodeViewHolder holder);
    }

    public interface OnEpisodeClickCallback {

        /**
         * @param pagePosition 当前页的position
         * @param dataIndex    在原始数据集合中的index
         */
        void onEpisodeClick(int dataIndex, int pagePosition);

    }
}
