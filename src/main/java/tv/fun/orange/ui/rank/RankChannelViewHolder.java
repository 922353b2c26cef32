/*
 * Draws one channel row in the rank screen's channel list, showing its name and an arrow that
 * marks the channel whose items are displayed while focus is elsewhere.
 */
package tv.fun.orange.ui.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MovieRankTabObject;
import tv.fun.orange.commonres.widget.BaseItemHolder;

public class RankChannelViewHolder extends BaseItemHolder {
    private View mItemView;
    private TextView mRankChannelTitle;
    private ImageView mRankChannelArrow;
    private int tv_color_selected;

    public RankChannelViewHolder(View view) {
        super(view);
        mItemView = view;
        mRankChannelTitle = (TextView) view.findViewById(R.id.tv_rank_channel_title);
        mRankChannelArrow = (ImageView) view.findViewById(R.id.iv_rank_channel_arrow);
        // A fixed color read once per holder and used only for the selected but unfocused state.
        tv_color_selected = view.getResources().getColor(R.color.rank_channel_selected_color);
    }

    public void bindData(MovieRankTabObject.TabData data, RankChannelAdapter adapter) {
        String tabTitle = data.getName();
        mRankChannelTitle.setText(tabTitle);
        // The row's current focus and the model's selected flag decide the arrow and color.
        setTabStatus(mItemView.hasFocus(), data.isSelected());
    }

    /**
     * There are four cases. Focused and not selected hides the arrow and uses the color list.
     * Focused and selected changes nothing. Unfocused and selected shows the arrow with
     * tv_color_selected. Neither hides the arrow and uses the color list.
     */
    public void setTabStatus(boolean itemFocus, boolean itemSelected) {
        if (itemFocus) {
            if (!itemSelected) {
                mRankChannelArrow.setVisibility(View.GONE);
                mRankChannelTitle.setTextColor(mItemView.getResources().getColorStateList(R.color.rank_channel_color));
            }
        } else {
            if (itemSelected) {
                mRankChannelTitle.setTextColor(tv_color_selected);
                mRankChannelArrow.setVisibility(View.VISIBLE);
            } else {
                mRankChannelArrow.setVisibility(View.GONE);
                mRankChannelTitle.setTextColor(mItemView.getResources().getColorStateList(R.color.rank_channel_color));
            }
        }
    }
}
