/*
 * Shows a media item's still image, its name and its duration as minutes and seconds.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

/**
 * 标题于时间轴
 */
public class TitleTimeItem extends MediaItemHolder {
    private ImageView posterView;
    private TextView totalTimeView;
    private TextView nameView;
    private int position = 0;

    public TitleTimeItem(View itemView, int viewType) {
        super(itemView, viewType);
        posterView = (ImageView) itemView.findViewById(R.id.tit_poster);
        totalTimeView = (TextView) itemView.findViewById(R.id.total_time);
        nameView = (TextView) itemView.findViewById(R.id.tit_name);
    }

    @Override
    public void initPadding() {
        // No extra bottom focus padding.
        focusPadding.bottom = 0;
    }

    @Override
    public boolean bindData(Object o) {
        // The views are refilled on every bind, whether or not the data changed; the data must be
        // a `MediaExtend`.
        boolean changed = super.bindData(o);
        // The previous content is cleared first, so a reused holder does not show the old item
        // while the new still loads.
        posterView.setImageDrawable(null);
        nameView.setText("");
        totalTimeView.setText("");
        String url = ((MediaExtend) o).getStill();
        // The image load is skipped when the still url is empty, so the poster stays blank.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImageWithType(this.itemView.getContext(), 14, this.posterView, url);
        }
        nameView.setText(((MediaExtend) o).getName());
        totalTimeView.setText(formatDuration(((MediaExtend) o).getDuration()));
        return changed;
    }

    /**
     * The duration string is read as whole seconds and turned into milliseconds before formatting.
     * A null or non-numeric value throws inside the `try`, so "00:00" is returned. Example: "125"
     * gives 125000 ms; with a time zone offset of whole hours, the minute and second fields read
     * "02:05".
     */
    private String formatDuration(String duration) {
        String formatTime = "00:00";
        try {
            int time = Integer.parseInt(duration);
            formatTime = new SimpleDateFormat("mm:ss").format(time * 1000 - 8 * 60 * 60 * 1000);
        } catch (Exception e) {

        }
        return formatTime;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

}
