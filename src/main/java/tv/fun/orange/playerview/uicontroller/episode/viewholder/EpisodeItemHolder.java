/*
 * Binds one episode to a list row: title, duration, index text, still image and a corner tag.
 * bindEpisode fills these views, then calls bindTag at the end. Episode data, the adapter and the
 * id are kept on fields of the base holder. When the episode is the one now playing, the row gets
 * a highlight color and is passed to the caller's callback so the caller can act on it. In the
 * children app, bindTag picks its own tag images; otherwise it defers to the base holder.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;

public class EpisodeItemHolder extends EpisodeItemViewHolder {
    private TextView titleView;
    private ImageView posterView;
    private TextView durationView;

    private ImageView tagView;
    private TextView indexView;

    public EpisodeItemHolder(View v) {
        super(v);

        titleView = (TextView) v.findViewById(R.id.tv_episode_up_down_title);
        posterView = (ImageView) v.findViewById(R.id.iv_episode_up_down_img_txt_poster);
        durationView = (TextView) v.findViewById(R.id.tv_episode_duration);

        tagView = (ImageView) v.findViewById(R.id.child_iv_episode_tag);
        indexView = (TextView) v.findViewById(R.id.tv_index_txt);
    }

    @Override
    public void bindEpisode(Episode episode, EpisodeAdapter adapter,
            EpisodeView.OnCurrentPlayEpisodeInitCallback currentInitCallback) {
        // A null episode returns before anything is touched, so the views and stored fields keep
        // whatever the last bind left in them.
        if (episode == null) return;
        indexView.setText("");
        // Stored on inherited fields before any view work, so the base holder sees the new episode
        // when bindTag runs later.
        this.adapter = adapter;
        this.episode = episode;
        episodeId = this.episode.getEpisode_id();

        // The row is made visible on every non-null bind, so a hidden state from an earlier use of
        // this view does not carry over.
        itemView.setVisibility(View.VISIBLE);

        // With no index the title shows the episode name alone.
        if (!TextUtils.isEmpty(this.episode.getIndex())) {
            if (!TextUtils.isEmpty(this.episode.getMtype())) {
                // Uses the index only when both index and mtype are present; a missing mtype falls
                // back to the bare name.
                String title = formatIndexPlaceholder(this.episode.getIndex(), this.episode.getMtype()) + ": " + this.episode.getName();
                titleView.setText(title);
            } else {
                titleView.setText(this.episode.getName());
            }
        } else {
            titleView.setText(this.episode.getName());
        }

        if (this.episode.isCurrentPlay()) {
            if (AppType.isOrangeChildren()) {
                // The playing episode gets a fixed highlight color, chosen by app type.
                titleView.setTextColor(titleView.getResources().getColor(R.color.child_episode_color));
            } else {
                titleView.setTextColor(titleView.getResources().getColor(R.color.rank_channel_selected_color));

            }
            //此处仅处理当前选集项
            if (currentInitCallback != null) {
                // Only the currently playing item reaches the callback, with its view, adapter
                // position and this holder.
                currentInitCallback.onCurrentPlay(itemView, getAdapterPosition(), this);
            }
        } else {
            if (AppType.isOrangeChildren()) {
                // Non-playing rows in the children app take a color state list, so the text color
                // follows the view's state; the other app uses one fixed color.
                titleView.setTextColor(titleView.getResources().getColorStateList(R.color.child_episode_data_item_text_color));
            } else {
                titleView.setTextColor(titleView.getResources().getColor(R.color.font_color_alpha_70));
            }
        }
        // An empty duration hides the duration view entirely (GONE), so it takes no layout space.
        if (!TextUtils.isEmpty(this.episode.getDuration())) {
            durationView.setText(formatDuration(this.episode.getDuration()));
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
        }

        // The index label follows the same rule as the title: formatted only when mtype is
        // present, the raw index when it is not, cleared when there is no index.
        if (!TextUtils.isEmpty(this.episode.getIndex())) {
            if (!TextUtils.isEmpty(this.episode.getMtype())) {
                String title = formatIndex(this.episode.getIndex(), this.episode.getMtype());
                indexView.setText(title);
            } else {
                indexView.setText(this.episode.getIndex());
            }
        } else {
            indexView.setText("");
        }

        ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 11, posterView, this.episode.getStill());

        bindTag(episode);
    }

    @Override
    public void bindTag(Episode episode) {
        // In the children app only one tag shows, picked in priority order: VIP, then pay, then
        // hot, then preview for vplay or vplay_youku templates, else none.
        if (AppType.isOrangeChildren()) {
            // for children
            if (episode.isShowVip()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(
                        R.drawable.child_episode_vip));
            } else if (episode.isShowPay()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(
                        R.drawable.child_app_tag_pay));
            } else if (episode.isShowHot()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(
                        R.drawable.child_episode_hot));
            } else if ("vplay".equals(episode.getAction_template())
                    || "vplay_youku".equals(episode.getAction_template())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(
                        R.drawable.child_episode_preview));
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else {
            super.bindTag(episode);
        }
    }

}
