/*
 * Lays out channel cells from two horizontal rows, row and row2, and adds them to the inherited
 * cells list. Cells from the first row come first, followed by cells from the second. Each row
 * stops focus from leaving through its right edge, and every clickable child uses this holder as
 * its click listener. Each ChannelHolder shows a channel name in its hot text, or the media type
 * when the name is empty.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvLinearLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class ChannelRowHolder extends CellGroupHolder {
    public ChannelRowHolder(View v, int itemType) {
        super(v, itemType);
    }

    @Override
    public void createCells() {
        TvLinearLayout row = (TvLinearLayout) rootView.findViewById(R.id.row);
        // Blocking FOCUS_RIGHT keeps focus from moving off the right end of a row.
        row.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        int childCount = row.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = row.getChildAt(i);
            // Only the gaps between children get the 94px right margin; the last child keeps its
            // own.
            if (i != childCount - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_94px);
            }
            // Children that are not clickable become cells but get no click listener.
            if (v.isClickable()) {
                v.setOnClickListener(this);
            }
            // The index within the row is passed as the itemType argument.
            cells.add(new ChannelHolder(v, i));
        }

        TvLinearLayout row2 = (TvLinearLayout) rootView.findViewById(R.id.row2);
        row2.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        int childCount2 = row2.getChildCount();
        // The second row's indices continue from the first, so with 4 cells in row, the first
        // child of row2 gets index 4.
        for (int i = 0; i < childCount2; i++) {
            View v = row2.getChildAt(i);
            if (i != childCount2 - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_94px);
            }
            if (v.isClickable()) {
                v.setOnClickListener(this);
            }
            // positions in the second row continue after the first row
            cells.add(new ChannelHolder(v, childCount + i));
        }
    }

    public static class ChannelHolder extends MediaCell {
        public ChannelHolder(View v, int itemType) {
            super(v, itemType);

            // When focus scaling is turned off, a poster that is a FocusImageView or a
            // RoundImageView gets the anchor focus drawable; posters of other types get nothing.
            if(poster != null && CustomizeConfig.isFocusScaleDisabled()) {
                if(poster instanceof FocusImageView){
                    ((FocusImageView) poster).setFocusDrawable(poster.getResources().getDrawable(R.drawable.anchor_image_focus_shap));
                } else if(poster instanceof RoundImageView){
                    ((RoundImageView) poster).setFocusDrawable(poster.getResources().getDrawable(R.drawable.anchor_image_focus_shap));
                }
            }
        }

        @Override
        public void bindData(Object data, MediaExtend media) {
            super.bindData(data, media);
            if(media == null) { // an empty slot (fewer anchors than cells)
                return;
            }

            // The channel name wins over the media type; if both are empty, hotView keeps its
            // previous text and visibility.
            if(!TextUtils.isEmpty(media.getChannel_name())){
                hotView.setVisibility(View.VISIBLE);
                hotView.setTextColor(Color.WHITE);
                hotView.setText(media.getChannel_name());
            } else if(!TextUtils.isEmpty(media.getMtype())){
                hotView.setVisibility(View.VISIBLE);
                hotView.setTextColor(Color.WHITE);
                hotView.setText(media.getMtype());
            }
        }
    }
}
