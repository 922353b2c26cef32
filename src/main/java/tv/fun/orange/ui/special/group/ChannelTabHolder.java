/*
 * Shows one channel tab's name, cut to two characters, and colours it from focus and the adapter's
 * selected position: focused, selected or normal.
 */
package tv.fun.orange.ui.special.group;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.BaseItemHolder;

public class ChannelTabHolder extends BaseItemHolder {

    private TextView titleView;
    private GlobalChannelListAdapter listAdapter;
    private int normalColor;
    private int focusedColor;
    private int playingColor;

    public ChannelTabHolder(View itemView, GlobalChannelListAdapter adapter) {
        super(itemView);
        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_70);
        focusedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        playingColor = itemView.getResources().getColor(R.color.recommend_play_list_tv_selected_color);
        titleView = itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        listAdapter = adapter;
    }

    /**
     * Example: the name "Sports" shows as "Sp"; names of two characters or fewer are kept whole.
     */
    public void bindTab(NewsTabBean.NewsTabData tabData, int position){
        titleView.setTextColor(normalColor);
        String title  =tabData.getName();
        if(title.length() > 2){
            title = title.substring(0, 2);
        }
        titleView.setText(title);
        // The selection is read from the shared adapter, so a change to it shows only on rebind or
        // focus change.
        int currentPosition = listAdapter.getSelectedPosition();
        if(position == currentPosition){
            titleView.setTextColor(playingColor);
        }
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Losing focus compares the holder's current adapter position with the selected one, so the
     * selected tab keeps the playing colour after focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if(hasFocus){
            titleView.setTextColor(focusedColor);
        }else{
            if(getAdapterPosition() == listAdapter.getSelectedPosition()){
                titleView.setTextColor(playingColor);
            }else{
                titleView.setTextColor(normalColor);
            }
        }
    }

    /**
     * Uses the playing colour, not the focused colour, while the row is focused, and ignores the
     * selected position.
     */
    public void refreshTextColor(){
        if(itemView.hasFocus()){
            titleView.setTextColor(playingColor);
        }else{
            titleView.setTextColor(normalColor);
        }
    }
}
