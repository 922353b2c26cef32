/*
 * Shows a horizontally scrolling row of focusable tabs, each standing for one page of episodes and
 * labelled with the numbers of its first and last episode. initUI builds the tab container, makes
 * one tab per itemCount episodes and chains left and right focus between the tabs by view id. It
 * has to run before the page-range methods, which read the list and page size it stores. When a
 * tab gains focus, its zero-based page index is reported through the EpisodeChangeCallback, and
 * getStartPosition and getEndPosition turn that same index into the list indices the tab covers.
 * The lookup accessors return null, zero or false before initUI.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.commonres.widget.SmoothHorizontalScrollView;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class EpisodeTabView extends SmoothHorizontalScrollView implements View.OnFocusChangeListener  {

    public static final int DETAIL_VIEW = 1;
    public static final int PLAYER_VIEW = DETAIL_VIEW + 1;

    public static final int TXT_ONE_SCREEN_EPISOD_NUM = 3;
    public static final int OTHER_ONE_SCREEN_EPISOD_NUM = 15;
    public static final int IMG_ONE_SCREEN_EPISODE_NUM = 5;

    private List<Episode> mEpisodes;

    private Context mContext;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mLastFocusView;
    private ControlView.EpisodeChangeCallback mOnChangeCallback;
    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;
    private int mPageItemCount;

    public EpisodeTabView(Context context) {
        super(context);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        // These paddings are applied to the container later, by initUI; this constructor uses
        // dimen_8px for the top, and the XML constructor uses dimen_10px.
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_120px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_88px);
        mTopPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        mBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_48px);
        // The fading edge length equals the left padding.
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
    }

    public EpisodeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_120px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_88px);
        mTopPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        mBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_48px);
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
    }

    public void initUI(List<Episode> list, String mediaType, int itemCount,
                       ControlView.EpisodeChangeCallback callback, boolean ASC,
                       int viewType) {
        mOnChangeCallback = callback;
        mEpisodes = list;
        mContainer = (ViewGroup) mInflater.inflate(
                R.layout.app_episode_tab_container, null);
        // The detail view uses different left and right paddings; the player view uses the right
        // padding on both sides and the top padding at the bottom too; any other value keeps the
        // layout's own padding.
        switch (viewType) {
            case DETAIL_VIEW:
                mContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
                break;
            case PLAYER_VIEW:
                mContainer.setPadding(mRightPadding, mTopPadding, mRightPadding, mTopPadding);
                break;
            default:
                break;
        }
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContainer, containerParams);
        int count = 0;
        int listSize = list.size();

        mPageItemCount = itemCount;
        // Tab count is the page count rounded up: 23 episodes with itemCount 10 gives 3 tabs; an
        // empty list gives none, and itemCount must be above zero.
        if (listSize % mPageItemCount == 0) {
            count = listSize / mPageItemCount;
        } else {
            count = listSize/mPageItemCount +1;
        }
        for(int i =1; i <= count; i++) {
            View tabView = LayoutInflater.from(mContext)
                    .inflate(R.layout.app_detail_episode_group,mContainer,false);
            TextView textView = tabView.findViewById(R.id.episode_group_title);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_40_to_80));
            textView.setText(getTabString(i, mPageItemCount, mediaType, ASC));

            LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            innerParams.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_40px);
            mContainer.addView(tabView, innerParams);

            tabView.setFocusable(true);
            tabView.setOnFocusChangeListener(this);
            // Ids start at 1 and serve as focus targets; onFocusChange turns them back into a
            // zero-based page index.
            tabView.setId(i);
            // The first tab points left to itself and the last points right to itself, so focus
            // does not move past either end of the row.
            if (i == 1)
                tabView.setNextFocusLeftId(i);
            else
                tabView.setNextFocusLeftId(i - 1);
            if (i == count)
                tabView.setNextFocusRightId(i);
            else
                tabView.setNextFocusRightId(i + 1);
        }
    }

    /**
     * pos is the one-based tab number and interval the page size; for pos 3, interval 10 and 23
     * episodes, the one-based range is 21 to 23, so the label joins the getNum values of list
     * indices 20 and 22.
     */
    private String getTabString(int pos, int interval, String type, boolean ASC) {
        StringBuilder builder = new StringBuilder();
        int startPos = 1 + (pos - 1) *interval;
        int endPos = mEpisodes.size() >= pos * interval ? pos * interval : mEpisodes.size();

        String text1 = mEpisodes.get(startPos - 1).getNum();
        String text2 = mEpisodes.get(endPos - 1).getNum();

        // When ASC is false, the two ends of the label are swapped.
        if (!ASC){
            String temp = text1;
            text1 = text2;
            text2 = temp;
        }
        return builder.append(text1).append("-").append(text2).toString();
    }

    /**
     * posIndex is the zero-based tab index from onFocusChange; with page size 10, tab 2 starts at
     * list index 20.
     */
    public int getStartPosition(int posIndex){
        return mPageItemCount * posIndex;
    }

    /**
     * Inclusive last index of the tab, clipped to the list: with page size 10 and 23 episodes, tab
     * 2 ends at 22 and tab 0 at 9.
     */
    public int getEndPosition(int posIndex){
        return mEpisodes.size() >= (posIndex + 1) * mPageItemCount?(posIndex + 1) * mPageItemCount -1: mEpisodes.size() -1;
    }

    @Override
    public void onFocusChange(View focusView, boolean hasFocus) {
        if (hasFocus) {
            mLastFocusView = focusView;
            // Every tab layout needs an episode_group_icon view, since it is hidden with no null
            // check; nothing here shows it again when focus leaves.
            View icon = focusView.findViewById(R.id.episode_group_icon);
            icon.setVisibility(View.GONE);
            // Tab ids start at 1, so id 1 is page 0.
            int tabPos = (focusView.getId() - 1);
            if (null != mOnChangeCallback) {
                mOnChangeCallback.onEpisodeChange(tabPos, focusView);

            }
            focusView.setSelected(true);
        } else {
            focusView.setSelected(false);
        }
    }

    public View getLastFocusTab() {
        return mLastFocusView;
    }

    /**
     * index is a zero-based child position in the container, unlike the tab ids; an out-of-range
     * index makes getChildAt return null, so the result is false.
     */
    public boolean requestFocused(int index) {
       if (null != mContainer) {
            View view = mContainer.getChildAt(index);
            return (view != null) ? view.requestFocus() : false;
        } else {
            return false;
        }
    }

    public View getChildByIndex(int index){
        return mContainer == null ? null : mContainer.getChildAt(index);
    }

    public View getFocusChild(){
        return mContainer == null ? null : mContainer.getFocusedChild();
    }

    public int getChildNum(){
        return mContainer == null ? 0 : mContainer.getChildCount();
    }

}
