/*
 * Recycler adapter for the episode grid. It pads the item count to whole screens, builds holders
 * through the display type, binds each slot to an episode or hides it, and passes focus and click
 * events from holders on to an EpisodeDataListener. The episode list is held by reference, so flag
 * changes made elsewhere (current play, tags) appear after a notify call.
 */
package tv.fun.orange.playerview.uicontroller.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeItemDisplayType;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeDataListener;

public class EpisodeAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemClickListener,
        TvRecyclerView.OnItemSelectedListener {
    private Context context;
    private EpisodeDataListener dataListener;
    private List<Episode> episodes;
    private EpisodeItemDisplayType displayType;
    /**
     * Handed to every bound holder, so the one bound to the playing episode can report its view
     * and position.
     */
    private EpisodeView.OnCurrentPlayEpisodeInitCallback playCallback;

    public void setEpisodeData(List<Episode> episodes, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        this.episodes = episodes;
        this.playCallback = callback;
    }

    public void setDataListener(EpisodeDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public EpisodeAdapter(Context context, EpisodeItemDisplayType displayType, List<Episode> episodes) {
        this.context = context;
        this.displayType = displayType;
        this.episodes = episodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((EpisodeItemViewHolder) holder, position);
    }

    public EpisodeItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // parent and viewType are not used; the display type picks the holder class and layout.
        // The adapter registers itself as both listeners so that events pass through to
        // dataListener.
        EpisodeItemViewHolder episodeItemViewHolder = displayType.getEpisodeItemViewHolder(context);
        episodeItemViewHolder.setOnItemSelectedListener(this);
        episodeItemViewHolder.setOnItemClickListener(this);
        return episodeItemViewHolder;
    }

    public void bindItemViewHolder(EpisodeItemViewHolder holder, int position) {
        // Slots past the last episode are padding added by getItemCount, and they are hidden
        // rather than bound.
        if (position < episodes.size()) {
            holder.bindEpisode(episodes.get(position), this, playCallback);
        } else {
            holder.hide();
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (episodes != null) {
            // Rounds up to a full screen. 45 episodes at 20 per screen gives remainder 5 and 2
            // full screens, so 3 * 20 = 60 slots, of which 45 to 59 are hidden. A null list yields
            // 0, and a per-screen count of zero throws ArithmeticException.
            int lastNum = episodes.size() % displayType.getEpisodeOneScreenNum();
            int tabNum = episodes.size() / displayType.getEpisodeOneScreenNum();
            if (lastNum != 0) {
                size = (tabNum + 1) * displayType.getEpisodeOneScreenNum();
            } else {
                size = episodes.size();
            }
        }
        return size;
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        // Events are dropped while no data listener is set; the same holds for lost-selection and
        // click events below.
        if (dataListener != null) {
            dataListener.onItemSelected(itemView, position);
        }
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
        if (dataListener != null) {
            dataListener.onItemLostSelected(itemView, position);
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (dataListener != null) {
            dataListener.onEpisodeDataClick(itemView, position);
        }
    }

    //清空剧集 Tag
    public void clearTags() {
        // Only the VIP and pay flags are cleared, so bindTag can still show the hot or vplay tag
        // afterwards; the whole list is then rebound. The list must not be null.
        for (int i = 0; i < episodes.size(); ++i) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }
}
