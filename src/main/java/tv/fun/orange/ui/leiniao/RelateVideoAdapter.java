/*
 * Lists what sits beside the portrait player. Position 0 is always one entry to the catalogue, and
 * each later position shows a related video with its poster and title. The data is offset by one:
 * position p binds data item p - 1, and the count is the list size plus one, so a null list shows
 * only the entry. Both row types use VideoHolder, and clicks go to the listener that was set
 * before the holders were made.
 */
package tv.fun.orange.ui.leiniao;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The list beside the portrait player: first an entry to the vertical-video catalogue (type 4),
 * then the related videos (type 5), the video at position p being the play list's item p - 1.
 */
public class RelateVideoAdapter extends RecyclerView.Adapter {
    public static final int TYPE_MORE = 4;
    public static final int TYPE_VIDEO = 5;

    private final LayoutInflater inflater;
    private List<MediaExtend> data;
    private TvRecyclerView.OnItemClickListener itemClickListener;

    public RelateVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
        // Replacing the list notifies at once, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the entry row; every later position is a video, whatever the data
        // holds.
        return position == 0 ? TYPE_MORE : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType == TYPE_MORE ? R.layout.portrait_relate_more_item
                : R.layout.portrait_relate_video_item, parent, false);
        // The entry row also gets a VideoHolder so it can carry the click listener; bind is only
        // ever called for positions above 0.
        VideoHolder holder = new VideoHolder(view);
        holder.setOnItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 has nothing to bind. Example: with three videos the count is 4, and position 3
        // shows data item 2.
        if (position > 0) {
            ((VideoHolder) holder).bind(data.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the entry; a null list still gives 1.
        return data == null ? 1 : data.size() + 1;
    }

    static class VideoHolder extends BaseItemHolder {
        private final ImageView poster;
        private final TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        void bind(MediaExtend media) {
            title.setText(media.getName());
            // findViewById gives null when the layout has no poster view, and then only the title
            // is set.
            if (poster != null) {
                ImageLoader.loadImageSimple(media.getPoster(), poster);
            }
        }
    }
}
