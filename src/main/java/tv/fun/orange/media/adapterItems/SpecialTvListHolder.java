/*
 * Shows one title row of a topic TV list and colours it by focus and by whether its media is the
 * one the SpecialListAdapter reports as playing. bind stores the entry and adapter and applies the
 * default colours, and resetItem reapplies them on focus changes.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.adapters.SpecialListAdapter;
import tv.fun.orange.media.bean.MediaExtend;

public class SpecialTvListHolder extends BaseItemHolder implements PlayerItemHolder {

    private TextView titleView;
    private int normalColor;
    private int selectedColor;
    private int playingColor;

    private MediaExtend mediaExtend;
    private SpecialListAdapter adapter;

    public SpecialTvListHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.media_title);
        titleView.setHorizontalFadingEdgeEnabled(false);

        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_50);
        selectedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        // The children app uses its own highlight colour for the playing row.
        if (AppType.isOrangeChildren())
        {
            playingColor =  itemView.getResources().getColor(R.color.child_common_tv_lighting_color);
        }
        else
        {
            playingColor = itemView.getResources().getColor(R.color.news_special_playing_status_color);
        }
    }

    /**
     * A playing row is white-selected only when both the list and the item have focus, and
     * otherwise keeps playingColor. A row that is not playing uses selectedColor whenever the item
     * has focus, even in an unfocused list.
     */
    public void updateTextColor(boolean isListViewFocused, boolean isItemFocused) {
        Log.d("SpecialTvListHolder", "listFocus:" + isListViewFocused + ", itemFocus:" + isItemFocused);
        int textColor;
        textColor = normalColor;
        if (isPlaying()) {
            textColor = (isItemFocused &&  isListViewFocused) ? selectedColor : playingColor;
        }else {
            textColor = (isItemFocused) ? selectedColor : normalColor;
        }
        titleView.setTextColor(textColor);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }

    /**
     * Returns false before bind, for an empty media id, or when no adapter is set.
     */
    public boolean isPlaying() {
        if ((mediaExtend != null) && !TextUtils.isEmpty(mediaExtend.getMedia_id()) && (adapter != null) && (mediaExtend.getMedia_id().equals(adapter.playingMediaId))) {
            return true;
        }
        return false;
    }

    /**
     * mediaExtend must not be null, since its name is read first. The colours assume a focused
     * list with this item unfocused.
     */
    public void bind(MediaExtend mediaExtend, SpecialListAdapter adapter, int position) {
        this.titleView.setText(mediaExtend.getName());
        this.mediaExtend = mediaExtend;
        this.adapter = adapter;
        updateTextColor(true, false);
    }

    @Override
    public void resetItem(boolean isListViewFocused, boolean isItemFocused) {
        updateTextColor(isListViewFocused, isItemFocused);
    }
}
