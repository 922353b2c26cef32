/*
 * Shared base for episode item holders. Subclasses implement bind, and this class supplies hiding
 * for padded slots, the corner tag and duration formatting. Each subclass bind stores the episode,
 * its id and the owning adapter in the protected fields before drawing.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.entity.Episode;

public abstract class BaseEpisodeViewHolder extends BaseItemHolder {

    protected Episode episode;
    protected String episodeId;
    protected EpisodeAdapter adapter;
    protected ImageView playingIcon;
    protected ImageView tagIcon;

    public View getItemView() {
        return itemView;
    }

    public BaseEpisodeViewHolder(final View itemView) {
        super(itemView);

        playingIcon = (ImageView) itemView.findViewById(R.id.iv_episode_playing_icon);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_episode_tag);
    }

    public abstract void bind(Episode episodeData, EpisodeAdapter parent, EpisodeView.OnCurrentPlayEpisodeInitCallback callback);

    /**
     * Used by the adapter for padding positions. Every subclass bind sets the view back to
     * VISIBLE, which a recycled hidden holder needs.
     */
    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    /**
     * Only one tag is shown, picked in this order: VIP, pay, hot, then an action template of vplay
     * or vplay_youku. An episode flagged both VIP and pay shows the VIP tag.
     */
    public void bindTag(Episode episode) {
        if (episode.isShowVip()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        } else if (episode.isShowPay()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
        } else if (episode.isShowHot()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_hot));
        } else if ("vplay".equals(episode.getAction_template()) || "vplay_youku".equals(episode.getAction_template())) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.tag_advance_detail));
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string yields "00:00:00". A non-numeric string such as "12a" logs the exception and
     * returns null.
     */
    public String formatDurationText(String durationStr) {
        String result = null;

        if (TextUtils.isEmpty(durationStr)) {
            result = "00:00:00";
        } else {
            try {
                long duration = Long.parseLong(durationStr);
                result = formatDuration(duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Takes a count of seconds and drops the hour part when it is zero. Example: 3725 gives hh 1,
     * mm 2, ss 5, so "01:02:05"; 125 gives "02:05".
     */
    public static String formatDuration(long duration) {
        long hh, mm, ss;
        hh = duration / 3600;
        mm = duration % 3600 / 60;
        ss = duration % 3600 % 60;

        if (hh > 0) {
            return padTwoDigits(hh) + ":" + padTwoDigits(mm) + ":" + padTwoDigits(ss);
        } else {
            return padTwoDigits(mm) + ":" + padTwoDigits(ss);
        }
    }

    private static String padTwoDigits(long value) {
        // Only values 0 to 9 get a leading zero. Larger values such as 123 hours print in full,
        // and negative values are left as they are.
        if (value >= 0 && value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }
}
