/*
 * Base holder for every episode cell. It finds the shared playing and tag icons, declares
 * bindEpisode for subclasses, and offers helpers for hiding padding slots, choosing the tag icon,
 * and formatting durations and index labels. Subclasses set episode, adapter and episodeId in
 * bindEpisode; formatIndex reads episode, so it works only after a bind.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;

public abstract class EpisodeItemViewHolder extends BaseItemHolder {
    protected ImageView tagIcon;
    protected ImageView playingIcon;
    protected Episode episode;
    protected EpisodeAdapter adapter;
    protected String episodeId;

    public View getItemView(){
        return itemView;
    }
    public EpisodeItemViewHolder(View itemView) {
        super(itemView);
        playingIcon = (ImageView) itemView.findViewById(R.id.iv_episode_playing_icon);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_episode_tag);
    }

    public abstract void bindEpisode(Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback callback);

    /**
     * Used by the adapter for padding slots beyond the last episode.
     */
    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    /**
     * Tags are exclusive and checked in order: VIP, then pay, then hot, then a vplay or empty
     * action template. With none of them the icon is hidden, which also clears a tag left over on
     * a recycled view.
     */
    public void bindTag(Episode episodeItem){
        if (episodeItem.isShowVip()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        } else if (episodeItem.isShowPay()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
        } else if (episodeItem.isShowHot()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_hot));
        } else if ("vplay".equals(episodeItem.getAction_template()) || "".equals(episodeItem.getAction_template()))  {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.tag_advance_detail));
        }  else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for an empty string, the formatted value for a number of seconds, and null when
     * the string is not a number.
     */
    public String formatDuration(String durationStr){
        String duration = "";
        if (!TextUtils.isEmpty(durationStr)) {
            duration = null;
            try {
                duration = formatDuration(Long.parseLong(durationStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * 把秒时间 转换成 00:00:00
     */
    public static String formatDuration(long seconds) {
        // 3725 seconds gives 1 hour and a remainder of 125, which is 2 minutes and 5 seconds, so
        // "01:02:05". 125 seconds has no hours and prints "02:05". Hours are not wrapped at 24.
        long hours = seconds / 3600;
        long remainder = seconds % 3600;
        long minutes = remainder / 60;
        long secs = remainder % 60;

        return hours > 0
                ? (padTwoDigits(hours) + ":" + padTwoDigits(minutes)) + ":" + padTwoDigits(secs)
                : padTwoDigits(minutes) + ":" + padTwoDigits(secs);
    }

    private static String padTwoDigits(long value) {
        // Only 0 to 9 get a leading zero; larger values print as they are.
        return value >= 0 && value < 10 ? "0" + value : value + "";
    }

    public String formatIndex(String num, String index){
        //综艺格式化时间
        if ("variety".equals(episode.getMtype())) {
            if (!TextUtils.isEmpty(episode.getIndex()) && episode.getIndex().length() == 8) {
                final StringBuilder builder = new StringBuilder();
                final String year = episode.getIndex().substring(0, 4);
                final String month = episode.getIndex().substring(4, 6);
                final String day = episode.getIndex().substring(6, 8);
                String nowYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
                if (!year.equals(nowYear)) {
                    builder.append(year).append("-");
                }
                builder.append(month).append("-").append(day).append("");
                num = builder.toString();
            }
        } else if ("children".equals(episode.getMtype()) || "cartoon".equals(episode.getMtype())) {
            num = "" + episode.getIndex() + "";
        }
        return num;
    }

    public String formatIndexPlaceholder(String num, String index){
        if ("children".equals(episode.getMtype()) || "cartoon".equals(episode.getMtype())) {
            String placeholder = "" + episode.getIndex() + "";
        }
        return "";
    }

}
