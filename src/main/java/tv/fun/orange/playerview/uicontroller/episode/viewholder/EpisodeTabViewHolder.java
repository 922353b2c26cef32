/*
 * Holder for one tab in the tab strip. bindRange stores the EpisodeRange and shows its title, and
 * hide blanks padding slots. setSelectedState switches the text color between the highlight, which
 * depends on AppType.isOrangeChildren, and the unselected color.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.playerview.uicontroller.episode.model.EpisodeRange;

public class EpisodeTabViewHolder extends BaseItemHolder {
    private EpisodeRange tabRange;
    public TextView tabText;

    public EpisodeRange getRange() {
        return tabRange;
    }

    public EpisodeTabViewHolder(View itemView, EpisodeDisplayType displayType) {
        super(itemView);
        tabText = (TextView) itemView.findViewById(R.id.tv_episode_tab);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    public void bindRange(EpisodeRange range) {
        // A null range leaves the holder as it was, and an empty title keeps whatever text the
        // view already shows.
        if (range != null) {
            itemView.setVisibility(View.VISIBLE);
            tabRange = range;
            if (!TextUtils.isEmpty(tabRange.getTitle())) {
                tabText.setText(range.getTitle());
            }
        }
    }

    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            if(AppType.isOrangeChildren()){
                tabText.setTextColor(tabText.getResources().getColorStateList(R.color.child_episode_color));
            }else {
                tabText.setTextColor(tabText.getResources().getColorStateList(R.color.rank_channel_selected_color));
            }
        } else {
            tabText.setTextColor(tabText.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }
    }
}
