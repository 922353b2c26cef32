/*
 * Builds a horizontally scrolling row of focusable range tabs for an episode picker, one tab per
 * page of episodes. initUI creates the tab container on first use and clears it on later calls. It
 * then works out the group count by ceiling division and inflates one tab per group, labelled by
 * getTabString. It also chains the tabs' left and right focus through their view ids. When a tab
 * gains focus, onFocusChange marks it selected and passes its zero-based group index to the change
 * listener, and getStartPosition and getEndPosition turn that index back into an episode range.
 * initUI must run before the label and range methods, which read mEpisodes and mPageItemCount.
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
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class CommonEpisodeTabView extends SmoothHorizontalScrollView implements View.OnFocusChangeListener {

    public static final int TXT_ONE_SCREEN_EPISOD_NUM = 3;
    public static final int IMG_ONE_SCREEN_EPISODE_NUM = 5;
    public static final int OTHER_ONE_SCREEN_EPISOD_NUM = 15;
    public static final int DETAIL_VIEW = 1;
    public static final int PLAYER_VIEW = 2;

    private Context mContext;
    private int mPageItemCount;
    private ViewGroup mContainer;
    private List<Episode> mEpisodes;
    private View mLastFocusView;
    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;
    private CommonControlView.EpisodeTabChangeListener mOnChangeCallback;
    private LayoutInflater mInflater;

    public CommonEpisodeTabView(Context context) {
        super(context);
        this.mContext = context;
        setHorizontalScrollBarEnabled(false);
        this.mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        this.mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);

        this.mTopPadding = 0;
        this.mBottomPadding = 0;

        // The fading edge length is set equal to the left padding.
        setFadingEdge(mLeftPadding);
        this.mInflater = LayoutInflater.from(context);
    }

    public CommonEpisodeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);

        this.mTopPadding = 0;
        this.mBottomPadding = 0;

        setFadingEdge(mLeftPadding);
        this.mInflater = LayoutInflater.from(context);
    }

    public void initUI(List<Episode> values, String mtype, int pageItemCount,
            CommonControlView.EpisodeTabChangeListener onChangeCallback, boolean isAsc, int type) {
        mOnChangeCallback = onChangeCallback;
        mEpisodes = values;

        // The container is added to this scroll view only once; later calls clear its old tabs
        // instead, so repeated initUI calls never stack duplicate tabs.
        if (mContainer == null) {
            mContainer = (ViewGroup) mInflater.inflate(R.layout.episode_tab_container, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            this.addView(mContainer, params);
        } else {
            mContainer.removeAllViews();
        }

        switch (type) {
        case DETAIL_VIEW:
            mContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            break;
        case PLAYER_VIEW:
            // Left and right paddings share one dimension and top and bottom are both zero, so
            // this gives the same padding as DETAIL_VIEW; any other type leaves the container
            // padding as it was.
            mContainer.setPadding(mRightPadding, mTopPadding, mRightPadding, mTopPadding);
            break;
        }

        int total = values.size();
        mPageItemCount = pageItemCount;
        int groups;
        // Ceiling division: 23 episodes at 10 per page gives 2 full groups plus 1, so 3 tabs. An
        // empty list gives 0 tabs, and a pageItemCount of zero throws ArithmeticException.
        if (total % mPageItemCount == 0) {
            groups = total / mPageItemCount;
        } else {
            groups = total / mPageItemCount + 1;
        }

        for (int i = 1; i <= groups; i++) {
            View childView = LayoutInflater.from(mContext).inflate(R.layout.detail_episode_group,
                    mContainer, false);
            TextView groupTitle = (TextView) childView.findViewById(R.id.episode_group_title);
            
            if (MediaConstant.isChildrenOrCartoon(mtype)) {
                groupTitle.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_60_to_80));
            } else {
                groupTitle.setTextColor(mContext.getResources().getColorStateList(R.color.common_episode_tab_text_color));
            }
            
            groupTitle.setText(getTabString(i, mPageItemCount, mtype, isAsc));

            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            itemParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40px);
            mContainer.addView(childView, itemParams);

            childView.setFocusable(true);
            childView.setOnFocusChangeListener(this);
            // Tab ids run from 1 to groups, so focus links can refer to neighbours by id. The
            // first tab's left and the last tab's right point back at themselves, which keeps
            // sideways focus moves inside the row.
            childView.setId(i);
            if (i == 1) {
                childView.setNextFocusLeftId(i);
            } else {
                childView.setNextFocusLeftId(i - 1);
            }
            if (i == groups) {
                childView.setNextFocusRightId(i);
            } else {
                childView.setNextFocusRightId(i + 1);
            }
        }
    }

    /**
     * Builds a tab label from 1-based bounds: with position 3, 10 per page and 23 episodes, start
     * is 21 and end is clamped to 23. The labels are then read from getNum() of list indices 20
     * and 22.
     */
    private String getTabString(int position, int pageItemCount, String mtype, boolean isAsc) {
        StringBuilder builder = new StringBuilder();
        int start = (position - 1) * pageItemCount + 1;
        int end;
        if (mEpisodes.size() >= position * pageItemCount) {
            end = position * pageItemCount;
        } else {
            end = mEpisodes.size();
        }

        String startNum = mEpisodes.get(start - 1).getNum();
        String endNum = mEpisodes.get(end - 1).getNum();

        // For descending order the two labels are swapped, so the tab reads from the later bound's
        // number to the earlier one's.
        if (!isAsc) {
            String tmp = startNum;
            startNum = endNum;
            endNum = tmp;
        }

        // Variety tabs show plain positions such as "21-23" rather than the episodes' own numbers.
        boolean isVariety = "variety".equals(mtype);

        if (isVariety) {
            builder.append(String.valueOf(start));
            builder.append("-");
            builder.append(String.valueOf(end));
        } else {
            builder.append(startNum);
            builder.append("-");
            builder.append(endNum);
        }

        return builder.toString();
    }

    /**
     * Zero-based index of a group's first episode: group 2 at 10 per page starts at index 20.
     */
    public int getStartPosition(int position) {
        return mPageItemCount * position;
    }

    /**
     * Zero-based index of a group's last episode, clamped to the list: group 2 at 10 per page
     * would end at 29, but with 23 episodes it ends at 22.
     */
    public int getEndPosition(int position) {
        int end = mPageItemCount * (position + 1) - 1;
        if (mEpisodes.size() < (position + 1) * mPageItemCount) {
            end = mEpisodes.size() - 1;
        }
        return end;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mLastFocusView = v;
            TextView textView = (TextView) v.findViewById(R.id.episode_group_title);
            // On focus the title always switches to the common tab colour, even where initUI set
            // the children or cartoon colour.
            textView.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_text_color));
            
            // Ids start at 1, so subtracting 1 gives the zero-based group index used by
            // getStartPosition and getEndPosition.
            int index = v.getId() - 1;
            if (mOnChangeCallback != null) {
                mOnChangeCallback.onEpisodeChange(index, v);
            }
            v.setSelected(true);
        } else {
            v.setSelected(false);
        }
    }

    public View getLastFocusTab() {
        return mLastFocusView;
    }

    /**
     * index is a zero-based child position; returns false before initUI has run or when no tab
     * exists at that index.
     */
    public boolean requestFocused(int index) {
        if (mContainer != null) {
            View v = mContainer.getChildAt(index);
            if (v != null) {
                return v.requestFocus();
            }
        }
        return false;
    }

    public View getChildByIndex(int index) {
        return mContainer == null ? null : mContainer.getChildAt(index);
    }

    public View getFocusChild() {
        return mContainer == null ? null : mContainer.getFocusedChild();
    }

    public int getChildNum() {
        return mContainer == null ? 0 : mContainer.getChildCount();
    }
}
