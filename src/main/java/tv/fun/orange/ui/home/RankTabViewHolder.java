/*
 * Shows one rank tab's title and picks its text colour from three inputs: whether the tab is
 * selected, whether it is playing and whether it has focus. The playing state comes either from
 * isPlaying, which compares the bound url with the adapter's playingUrl, or from a flag passed in
 * by the caller. bind must run before isPlaying can return true, because bind stores both the url
 * and the adapter.
 */
package tv.fun.orange.ui.home;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.RetrieveTabData;

public class RankTabViewHolder extends BaseItemHolder implements PlayerItemHolder {

    private View itemView;
    private TvRelativeLayout contentLayout;
    private TextView titleView;
    private int selectedColor;
    private int translucentColor;
    private int whiteColor;

    private String name;
    private String url;

    /**
     * Set by bind; isPlaying reads playingUrl through it.
     */
    private RankTabAdapter adapter;

    public RankTabViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.tv_rank_home_tab_item);
        contentLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_rank_home_tab_content);
        Resources resources = itemView.getResources();
        selectedColor = resources.getColor(R.color.rank_channel_selected_color);
        translucentColor = Color.parseColor("#4DFFFFFF");
        whiteColor = resources.getColor(R.color.white);
    }

    public void bind(RetrieveTabData.RetrieveTabItem tab, RankTabAdapter adapter) {
        name = tab.getName();
        url = tab.getUrl();
        this.adapter = adapter;
        titleView.setText(name);
        this.applyTabStatus(tab.isSelected());
    }

    /**
     * Colour rules: selected and playing gives the colour state list when focused and
     * selectedColor when not; selected but not playing gives white; unselected and playing gives
     * selectedColor; unselected and not playing gives the state list.
     */
    public void applyTabStatus(boolean tabSelected) {
        Log.e("==RankTabViewHolder==", "==setTabStatus==tabSelected:" + tabSelected + " ,isPlaying:" + this.isPlaying());
        if (tabSelected) {
            if (this.isPlaying()) {
                if (itemView.isFocused()) {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                } else {
                    titleView.setTextColor(selectedColor);
                }
            } else {
                titleView.setTextColor(whiteColor);
            }
        } else if (this.isPlaying()) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
        }
    }

    /**
     * Applies the same colour rules as applyTabStatus but takes tabPlaying from the argument
     * instead of comparing urls, so it works before bind or when the caller already knows which
     * tab is playing.
     */
    public void applyTabStatusWithPlaying(boolean tabSelected, boolean tabPlaying) {
        Log.e("==RankTabViewHolder==", "==setTabStatus==tabSelected:" + tabSelected + " ,tabPlaying:" + tabPlaying);
        if (tabSelected) {
            if (tabPlaying) {
                if (itemView.isFocused()) {
                    titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
                } else {
                    titleView.setTextColor(selectedColor);
                }
            } else {
                titleView.setTextColor(whiteColor);
            }
        } else if (tabPlaying) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
        }
    }

    /**
     * When tabPlaying is true, only losing focus changes the colour, to the state list, and
     * gaining focus leaves the current colour. When tabPlaying is false, hasFocus makes no
     * difference: selectedColor if this tab's url is playing, otherwise the state list.
     */
    public void updateTabFocus(boolean hasFocus, boolean tabPlaying) {
        if (tabPlaying) {
            if (!hasFocus) {
                titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
            }
        } else if (hasFocus) {
            if (this.isPlaying()) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
            }
        } else if (this.isPlaying()) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(itemView.getResources().getColorStateList(R.color.rank_data_item_color));
        }
    }

    /**
     * Compares the raw tab url stored by bind, not the processed form returned by
     * RankTabAdapter.getItemUrl; false when the url is empty or no adapter has been bound.
     */
    public boolean isPlaying() {
        return !TextUtils.isEmpty(url) && adapter != null && url.equals(adapter.playingUrl);
    }

    @Override
    public void resetItem(boolean tabSelected, boolean tabPlaying) {
        this.updateTabFocus(tabSelected, tabPlaying);
    }

    @Override
    public void refreshPlayingIcon() {

    }

    @Override
    public void setItemPlayStatus() {

    }
}
