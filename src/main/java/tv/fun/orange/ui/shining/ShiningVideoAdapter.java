/*
 * Binds the activity's shared MediaExtend list to grid cells, inflating item_shining_video for
 * each cell and leaving all view work to ShiningVideoViewHolder.bind.
 */
package tv.fun.orange.ui.shining;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.MediaExtend;

class ShiningVideoAdapter extends RecyclerView.Adapter {

    /**
     * The activity sets this list and the adapter reads it live. setMediaList must run before the
     * grid asks for its size, because getItemCount does not check for null.
     */
    private List<MediaExtend> mediaList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ShiningVideoViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setMediaList(List<MediaExtend> mediaList) {
        this.mediaList = mediaList;
    }

    public ShiningVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_shining_video,
                parent,
                false);
        return new ShiningVideoViewHolder(root);
    }

    public void bindItem(ShiningVideoViewHolder holder, int position) {
        // The item is chosen by the position argument, which is valid even while updates are pending.
        int index = position;

        holder.bind(mediaList.get(index));
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }
}
