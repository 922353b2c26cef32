/*
 * Shows a rank board as a grid of cards, each with the media's place, poster and name taken from a
 * RankDataBean. Clicks pass only the card's adapter position to the RankDataListener. setData does
 * not refresh the view, so callers notify after replacing the list.
 */
package tv.fun.orange.ui.rank;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;

/**
 * The poster grid of the (older) rank page: place, poster and name; a click is handed to the
 * RankDataListener.
 */
public class RankDataAdapter extends RecyclerView.Adapter<RankDataAdapter.RankDataHolder> {

    /** Told when a media of the board is clicked. */
    public interface RankDataListener {
        /**
         * position can be RecyclerView.NO_POSITION (-1) if the card was removed before the click
         * was handled.
         */
        void onRankItemClick(int position);
    }

    private final LayoutInflater inflater;
    private List<RankDataBean> data;
    private RankDataListener rankDataListener;

    public RankDataAdapter(List<RankDataBean> data, Activity activity) {
        this.data = data;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(List<RankDataBean> data) {
        this.data = data;
    }

    public void setRankDataListener(RankDataListener listener) {
        this.rankDataListener = listener;
    }

    @Override
    public RankDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankDataHolder(inflater.inflate(R.layout.rank_data_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RankDataHolder holder, int position) {
        RankDataBean bean = data.get(position);
        // The int rank is turned into text first; setText with a bare int would be read as a
        // string resource id.
        holder.rankView.setText(String.valueOf(bean.getRank()));
        holder.nameView.setText(bean.getName());
        ImageLoader.loadImageSimple(bean.getPoster(), holder.posterView);
        // A fresh click listener is set at every bind. It reads rankDataListener when clicked, so
        // a listener set after binding still receives the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankDataListener != null) {
                    // Uses the current adapter position rather than the bound one, so the click
                    // reports where the card is now after list changes.
                    rankDataListener.onRankItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards, so data.get in onBindViewHolder is never reached.
        return data == null ? 0 : data.size();
    }

    static class RankDataHolder extends RecyclerView.ViewHolder {
        final ImageView posterView;
        final TextView nameView;
        final TextView rankView;

        RankDataHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.poster);
            nameView = (TextView) itemView.findViewById(R.id.title);
            rankView = (TextView) itemView.findViewById(R.id.rank_num);
        }
    }
}
