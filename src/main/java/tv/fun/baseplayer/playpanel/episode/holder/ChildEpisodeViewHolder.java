/*
 * Binds one episode in a poster layout with a title, a duration, an index label and a corner tag.
 * Colours and tag images switch when AppType reports the children build. The index label depends
 * on the episode's mtype: variety dates are reformatted, children and cartoon numbers get episode
 * wording, and other types show the raw index. When the episode is the one currently playing, the
 * holder reports itself and its adapter position through the callback passed in by EpisodeAdapter.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.entity.Episode;

public class ChildEpisodeViewHolder extends BaseEpisodeViewHolder {

    private TextView titleView;
    private ImageView posterView;
    private TextView durationView;
    private ImageView childTagIcon;
    private TextView indexView;

    public ChildEpisodeViewHolder(final View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_episode_up_down_title);
        posterView = (ImageView) itemView.findViewById(R.id.iv_episode_up_down_img_txt_poster);
        durationView = (TextView) itemView.findViewById(R.id.tv_episode_duration);
        // A separate tag view used only in the children build. Other builds draw the tag through
        // the base class tagIcon.
        childTagIcon = (ImageView) itemView.findViewById(R.id.child_iv_episode_tag);
        indexView = (TextView) itemView.findViewById(R.id.tv_index_txt);
    }

    @Override
    public void bind(Episode episodeData, EpisodeAdapter parent, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        if (episodeData != null) {
            indexView.setText("");
            this.adapter = parent;
            this.episode = episodeData;
            this.episodeId = episode.getEpisode_id();
            // Undoes a hide from an earlier padding position when this holder is recycled.
            itemView.setVisibility(View.VISIBLE);
            // With an empty index the title shows only the name.
            if (!TextUtils.isEmpty(episode.getIndex())) {
                // A prefix and a ": " separator are added to the name only when the index, the
                // mtype and the prefix text are all non-empty. Every other path shows the bare
                // name.
                if (!TextUtils.isEmpty(episode.getMtype())) {
                    String prefix = indexPrefix(episode.getIndex(), episode.getMtype());
                    if (!TextUtils.isEmpty(prefix)) {
                        prefix = prefix + ": " + episode.getName();
                        titleView.setText(prefix);
                    } else {
                        titleView.setText(episode.getName());
                    }
                } else {
                    titleView.setText(episode.getName());
                }
            } else {
                titleView.setText(episode.getName());
            }

            // The current-play episode gets a highlight colour and then the callback. The else
            // branch must reset the colour, because a recycled holder keeps the last colour it was
            // given.
            if (episode.isCurrentPlay()) {
                // 儿童版
                if (AppType.isOrangeChildren())
                    titleView.setTextColor(titleView.getResources().getColor(R.color.child_episode_color));
                else
                    titleView.setTextColor(titleView.getResources().getColor(R.color.rank_channel_selected_color));
                if (callback != null) {
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                // 儿童版
                if (AppType.isOrangeChildren())
                    titleView.setTextColor(titleView.getResources().getColorStateList(R.color.child_episode_data_item_text_color));
                else
                    titleView.setTextColor(titleView.getResources().getColor(R.color.font_color_alpha_70));
            }

            // Example: a duration of "125" shows "02:05". An empty duration hides the view instead
            // of showing "00:00:00".
            if (!TextUtils.isEmpty(episode.getDuration())) {
                durationView.setText(formatDurationText(episode.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
            // With no mtype the raw index is shown. With an mtype, formatIndexLabel rewrites it;
            // for example, a children index of "12" becomes "第12集".
            if (!TextUtils.isEmpty(episode.getIndex())) {
                if (!TextUtils.isEmpty(episode.getMtype())) {
                    String indexPre = formatIndexLabel(episode.getIndex(), episode.getMtype());
                    indexView.setText(indexPre);
                } else {
                    indexView.setText(episode.getIndex());
                }
            } else {
                indexView.setText("");
            }
            ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 11, posterView, episode.getStill());

            // Dispatches to the override below, so the children build draws its tag on
            // childTagIcon.
            bindTag(episodeData);
        }
    }

    /**
     * Reads the index and mtype from the bound episode, so bind must set episode first. The index
     * argument is returned unchanged for types other than variety, children and cartoon, and for a
     * variety index whose length is not 8.
     */
    public String formatIndexLabel(String index, String mtype) {
        String result = index;
        if ("variety".equals(episode.getMtype())) {
            // index is a yyyyMMdd date; the year is left out when it is the current one
            if (!TextUtils.isEmpty(episode.getIndex()) && episode.getIndex().length() == 8) {
                // Splits by fixed offsets: characters 0-3 are the year, 4-5 the month and 6-7 the
                // day, and nothing checks that they are digits. The result reads "MM-DD期" or
                // "YYYY-MM-DD期".
                StringBuilder sb = new StringBuilder();
                String year = episode.getIndex().substring(0, 4);
                String month = episode.getIndex().substring(4, 6);
                String day = episode.getIndex().substring(6, 8);
                long now = System.currentTimeMillis();
                // The current year comes from the device clock in the default time zone and is
                // compared as a four-character string.
                String yearNow = new SimpleDateFormat("yyyy").format(new Date(now));
                boolean yearSame = year.equals(yearNow);
                if (yearSame) {
                    sb.append("");
                } else {
                    sb.append(year);
                    sb.append("-");
                }
                sb.append(month).append("-").append(day).append("期");
                result = sb.toString();
            }
        } else if ("children".equals(episode.getMtype()) || "cartoon".equals(episode.getMtype())) {
            result = "第" + episode.getIndex() + "集";
        }
        return result;
    }

    public String indexPrefix(String index, String mtype) {
        if ("children".equals(episode.getMtype()) || "cartoon".equals(episode.getMtype())) {
            String prefix = "第" + episode.getIndex() + "集";
        }
        return "";
    }

    /**
     * Uses the same priority order as the base version (VIP, pay, hot, then vplay or vplay_youku)
     * but draws children drawables on childTagIcon. Other builds fall back to the base
     * implementation on tagIcon.
     */
    @Override
    public void bindTag(Episode episode) {
        if (AppType.isOrangeChildren()) {
            // 设置角标icon，儿童版
            if (episode.isShowVip()) {
                childTagIcon.setVisibility(View.VISIBLE);
                childTagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_episode_vip));
            } else if (episode.isShowPay()) {
                childTagIcon.setVisibility(View.VISIBLE);
                childTagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_app_tag_pay));
            } else if (episode.isShowHot()) {
                childTagIcon.setVisibility(View.VISIBLE);
                childTagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_episode_hot));
            } else if ("vplay".equals(episode.getAction_template()) || "vplay_youku".equals(episode.getAction_template())) {
                childTagIcon.setVisibility(View.VISIBLE);
                childTagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_episode_preview));
            } else {
                childTagIcon.setVisibility(View.GONE);
            }
        } else {
            super.bindTag(episode);
        }

    }

}
