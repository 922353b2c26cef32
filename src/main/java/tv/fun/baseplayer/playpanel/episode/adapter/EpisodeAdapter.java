/*
 * Feeds a list of Episode items into a RecyclerView whose item count is padded up to whole
 * screens, so unused trailing slots are created but hidden. The display type supplies both the
 * holder subclass and the number of items per screen. Each holder reports selection and click back
 * to this adapter, which passes them on to an optional EpisodeDataListener. A current-play
 * callback stored by setEpisodesWithCallback is handed to every bind, so the holder of the playing
 * episode can report itself. Setting data does not notify the view, so callers must trigger the
 * refresh themselves.
 */
package tv.fun.baseplayer.playpanel.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.baseplayer.playpanel.episode.EpisodeItemDisplayType;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.holder.BaseEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeDataListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.entity.Episode;

public class EpisodeAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener {

    private Context context;
    private EpisodeItemDisplayType displayType;
    private List<Episode> episodes;
    private EpisodeDataListener listener;
    /**
     * Kept across setEpisodes calls and replaced only by setEpisodesWithCallback. It may stay
     * null, in which case holders skip the current-play report.
     */
    private EpisodeView.OnCurrentPlayEpisodeInitCallback callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseEpisodeViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createEpisodeViewHolder(viewGroup, viewType);
    }

    public EpisodeAdapter(Context context, EpisodeItemDisplayType displayType, List<Episode> episodes) {
        this.context = context;
        this.displayType = displayType;
        this.episodes = episodes;
    }

    public EpisodeAdapter setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
        return this;
    }

    public void setEpisodesWithCallback(List<Episode> episodes, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        this.episodes = episodes;
        this.callback = callback;
    }

    public BaseEpisodeViewHolder createEpisodeViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder class and its layout come entirely from the display type. viewType is
        // ignored, so every row uses the same kind of holder.
        BaseEpisodeViewHolder viewHolder = displayType.getEpisodeItemViewHolder(context);

        viewHolder.setOnItemSelectedListener(this);
        viewHolder.setOnItemClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(BaseEpisodeViewHolder viewHolder, int position) {
        // Positions past the real list are the padding added by getItemCount, so their holders are
        // hidden rather than bound. A recycled holder hidden here is made visible again by its
        // next bind.
        if (position < episodes.size()) {
            viewHolder.bind(episodes.get(position), this, callback);
        } else {
            viewHolder.hide();
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (episodes != null) {
            // pad the count up to whole screens of items
            if (episodes.size() % displayType.getEpisodeOneScreenNum() != 0) {
                // Example: 23 episodes at 10 per screen give (2 + 1) * 10 = 30 items, and
                // positions 23 to 29 are hidden. 20 episodes stay at 20, and an empty list gives
                // 0.
                itemCount = (episodes.size() / displayType.getEpisodeOneScreenNum() + 1) * displayType.getEpisodeOneScreenNum();
            } else {
                itemCount = episodes.size();
            }
        }

        return itemCount;
    }

    public void setDataListener(EpisodeDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        if (listener != null) {
            listener.onItemSelected(itemView, position);
        }
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
        if (listener != null) {
            listener.onItemLostSelected(itemView, position);
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (listener != null) {
            listener.onEpisodeDataClick(itemView, position);
        }
    }

    /**
     * Changes the shared Episode objects in place, then rebinds all rows so that bindTag falls
     * through to the hot, preview or no-tag case.
     */
    public void clearVipAndPayTags() {
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }
}
