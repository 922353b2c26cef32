/*
 * Shows one special-list entry as a text title whose colour reflects focus and play state. bind
 * keeps the item's URL from SpecialListAdapter and the adapter itself; isCurrentPlaying compares
 * that URL with the adapter's selectedId, and updateTextColor uses the result. The colours are
 * statics of PlayingItemHolder, and the gray one is rewritten by every constructor. In
 * AppConfig.testMode, rows cannot take focus, and bind colours them by the item's own selected
 * flag instead.
 */
package tv.fun.orange.ui.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;

import static tv.fun.orange.player.PlayingItemHolder.color_gray;
import static tv.fun.orange.player.PlayingItemHolder.color_playing;
import static tv.fun.orange.player.PlayingItemHolder.color_selected;

public class SpecialItemHolder extends BaseItemHolder implements PlayerItemHolder {
    private TextView titleView;
    private SpecialListAdapter adapter;
    private String itemName;
    private String itemId;

    public SpecialItemHolder(View view) {
        super(view);
        color_gray = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_70);

        titleView = (TextView) itemView.findViewById(tv.fun.orange.R.id.news_special_list_item_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        if (AppConfig.testMode) {
            this.itemView.setFocusable(false);
            this.itemView.setFocusableInTouchMode(false);
        }
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem item, SpecialListAdapter adapter) {
        itemName = item.getName();
        // itemId is the adapter's URL of the item, as selectedId is of the selected one.
        itemId = adapter.getItemUrl(item);
        this.adapter = adapter;
        titleView.setText(itemName);
        // Starts with the colour for a focused list and an unfocused item, that is the playing
        // colour or gray.
        updateTextColor(true, false);
        itemView.setBackgroundDrawable(null);

        if (AppConfig.testMode) {
            if (item.isSelected()) {
                titleView.setTextColor(color_selected);
            } else {
                titleView.setTextColor(color_gray);
            }
        }
    }

    public void updateTextColor(boolean listHasFocus, boolean itemHasFocus) {
        int color = color_gray;

        // Focus wins over playing: the selected colour needs both the list and the item focused,
        // and only otherwise does a playing item get color_playing.
        if (listHasFocus && itemHasFocus) {
            color = color_selected;
        } else if (isCurrentPlaying()) {
            color = color_playing;
        }

        titleView.setTextColor(color);
    }

    public boolean isCurrentPlaying() {
        // An empty itemId never counts as playing, even if selectedId is also empty or null.
        return !TextUtils.isEmpty(itemId) && adapter != null && itemId.equals(adapter.selectedId);
    }

    @Override
    public void resetItem(boolean listHasFocus, boolean itemHasFocus) {
       updateTextColor(listHasFocus, itemHasFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }
}
