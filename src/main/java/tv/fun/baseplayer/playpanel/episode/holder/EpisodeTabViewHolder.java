/*
 * Holds one tab of the episode tab row and colours its title in two ways. bindTab picks the colour
 * from the tab's currentSelected flag, and setHighlighted, driven by EpisodeTabAdapter, picks it
 * from the highlight and focus state. Both write the same text colour, so whichever ran last
 * decides what is shown.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeDisplayType;
import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.commonres.widget.BaseItemHolder;

public class EpisodeTabViewHolder extends BaseItemHolder {

    /**
     * Set only by bindTab with a non-null tab. hide does not clear it.
     */
    private EpisodeTabInfo tabInfo;

    public TextView tabTitleView;

    public EpisodeTabInfo getTabInfo() {
        return tabInfo;
    }

    public EpisodeTabViewHolder(final View itemView, EpisodeDisplayType displayType) {
        super(itemView);

        tabTitleView = (TextView) itemView.findViewById(R.id.tv_episode_tab);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    public void bindTab(EpisodeTabInfo tabInfo) {
        // A null tab leaves the holder's visibility, text and tabInfo as they were.
        if (tabInfo != null) {
            itemView.setVisibility(View.VISIBLE);
            this.tabInfo = tabInfo;

            if (!TextUtils.isEmpty(tabInfo.getEpisodeShowRangeTxt())) {
                tabTitleView.setText(tabInfo.getEpisodeShowRangeTxt());
            } else {
                tabTitleView.setText("");
            }

            if (this.tabInfo.isCurrentSelected()) {
                if (AppType.isOrangeChildren()) {
                    tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.child_episode_color));
                } else {
                    tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }
            } else {
                tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }
        }
    }

    /**
     * Outside the children build, a highlighted tab with focus takes the unselected colour and one
     * without focus takes the selected colour. The children build uses one colour regardless of
     * focus, and clearing the highlight always restores the unselected colour.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            if (AppType.isOrangeChildren()) {
                tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.child_episode_color));
            } else {
                if (itemView.isFocused()) {
                    tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                } else {
                    tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.rank_channel_selected_color));
                }
            }

        } else {
            tabTitleView.setTextColor(tabTitleView.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }

    }
}
