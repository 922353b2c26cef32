/*
 * Feeds a RecyclerView of ranked media rows, creating a NewRankDataHolder for each row and binding
 * one MediaExtend per position. Besides the list, it holds the playing and selected media ids,
 * which every holder reads back through its adapter reference to decide how to highlight itself.
 * Every holder is given the same focus listener.
 */
package tv.fun.orange.ui.rank;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class NewRankDataAdapter extends RecyclerView.Adapter<NewRankDataHolder> {
    private static final String TAG = "NewRankDataAdapter";

    private List<MediaExtend> data;
    private LayoutInflater mInflater;
    private int position = 0;
    /**
     * Rank badge backgrounds: indexes 0 to 2 style the first three rows, and index 3 styles every
     * later row.
     */
    private static final int[] topResIds = new int[]{
            R.drawable.rank_tab_item_top_1_bg,
            R.drawable.rank_tab_item_top_2_bg,
            R.drawable.rank_tab_item_top_3_bg,
            R.drawable.rank_tab_item_top_end_bg,
    };
    /**
     * Holders read this field directly. Changing it or playingMediaId does not rebind rows, so the
     * new state shows only on the next bind or focus refresh.
     */
    public String selectedMediaId;
    public String playingMediaId;
    private NewRankTabViewHolder.FocusChangeListener focusChangeListener;

    public NewRankDataAdapter(Context context, List<MediaExtend> data, NewRankTabViewHolder.FocusChangeListener focusChangeListener) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.focusChangeListener = focusChangeListener;
    }

    public NewRankDataAdapter(Context context, NewRankTabViewHolder.FocusChangeListener focusChangeListener) {
        mInflater = LayoutInflater.from(context);
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * data.size() is read for the log before the list is stored, so data must not be null; every
     * row is then redrawn.
     */
    public void setData(List<MediaExtend> data) {
        Log.e("NewRank", data.size() + "");
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public NewRankDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(tv.fun.orange.R.layout.new_rank_item_tab_data, parent, false);
        NewRankDataHolder holder = new NewRankDataHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewRankDataHolder holder, int position) {
        // The adapter must be attached before bindData, because bindData ends in
        // refreshPlayingIcon, which reads the adapter's ids.
        holder.setmAdapter(this);
        holder.bindData(data.get(position));
        // Positions past 3 share the last badge; for example, position 7 uses topResIds[3] and
        // shows the text 8.
        holder.setRankTag(position < 4 ? topResIds[position] : topResIds[3], position);
        holder.setFocusChangeListener(focusChangeListener);
    }

    public void setPlayingId(String id) {
        this.playingMediaId = id;
    }


    public String getPlayingMediaId() {
        return playingMediaId;
    }

    public String getSelectedMediaId() {
        return selectedMediaId;
    }

    public void setSelectedMediaId(String selectedMediaId) {
        this.selectedMediaId = selectedMediaId;
    }

    @Override
    public int getItemCount() {
        // Stays zero until a list arrives when the two-argument constructor was used.
        return data != null ? data.size() : 0;
    }
}
