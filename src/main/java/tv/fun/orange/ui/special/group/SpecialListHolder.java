/*
 * Shows one title in a special-topic list and colours it by focus and by whether its item is the
 * adapter's selected one. bind stores the item's key and the adapter. isCurrentPlaying compares
 * that key with the adapter's selectedKey, so the colour follows the adapter's current selection
 * each time updateTextColor or resetItem runs. In test mode the row cannot take focus, and bind
 * colours it from the item's own selected flag instead.
 */
package tv.fun.orange.ui.special.group;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;

public class SpecialListHolder extends BaseItemHolder implements PlayerItemHolder {

    private TextView titleView;
    private String itemName;
    private String playUrl;
    private SpecialListAdapter playingInfo;

    /**
     * Read once per holder in the constructor, so later colour changes need no resource lookups.
     */
    private int focusedColor, normalColor, selectedColor;

    public SpecialListHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.news_special_list_item_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_70);
        focusedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = itemView.getResources().getColor(R.color.recommend_play_list_tv_selected_color);

        // Test mode keeps the row out of focus navigation, both for key and touch input.
        if(AppConfig.testMode) {
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
        }
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem model, SpecialListAdapter playingInfo) {
        itemName = model.getName();
        // The adapter's key of the item, as selectedKey is of the selected one, so isCurrentPlaying
        // can compare them.
        playUrl = playingInfo.resolveKey(model);
        this.playingInfo = playingInfo;
        titleView.setText(itemName);

        // Sets the starting colour as if the list had focus and this row did not: the selected
        // colour when the item is current, otherwise the normal one.
        updateTextColor(true, false);
        itemView.setBackgroundDrawable(null);

        // In test mode the item's own selected flag overrides the colour just set: focused when
        // selected, normal otherwise.
        if (AppConfig.testMode){
            if(model.isSelected()){
                titleView.setTextColor(focusedColor);
            }else {
                titleView.setTextColor(normalColor);
            }
        }

    }

    @Override
    public void refreshPlayingIcon() {

    }

    /**
     * Colour rules by case: the current item with both list and item focus gets focused, and the
     * current item otherwise gets selected. Any other item gets focused whenever it has item
     * focus, whatever listFocus is, and normal otherwise. For example, listFocus false and
     * itemFocus true on the current item gives selected.
     */
    public void updateTextColor(boolean listFocus, boolean itemFocus) {
        Log.d("SpecialListHolder", "listFocus:" + listFocus + ", itemFocus:" + itemFocus);
        int textColor = normalColor;
        if (isCurrentPlaying()) {
            textColor = itemFocus && listFocus ? focusedColor : selectedColor;
        } else if (itemFocus) {
            textColor = focusedColor;
        }
        titleView.setTextColor(textColor);
    }

    public boolean isCurrentPlaying() {
        // False when the key is empty or no adapter was bound, so an item without a key never
        // counts as current, even when selectedKey is empty too.
        boolean inList = !TextUtils.isEmpty(playUrl) && playingInfo != null &&
                playUrl.equals(playingInfo.selectedKey);
        return inList;
    }

    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
    	// Restores the colour for the given focus state with the same rules that bind and focus
    	// changes use.
    	updateTextColor(listFocus, itemFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }

}
