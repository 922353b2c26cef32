/*
 * Binds a list of MediaExtend to poster cards built by WaterfallItemFactory, every position using
 * the fixed type 5002. The context given to the constructor must be an Activity, because it is
 * cast and handed to the factory.
 */
package tv.fun.orange.ui.search;

import android.app.Activity;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

/**
 * The result grid of the older search page: poster cards (waterfall type 5002).
 */
public class SearchResultAdapter2 extends BaseRecyclerAdapter {
    private static final int ITEM_TYPE = 5002;

    private final Activity activity;
    private List<MediaExtend> mediaList;

    public SearchResultAdapter2(Context context, List<MediaExtend> mediaList) {
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.mediaList = mediaList;
    }

    public void setMediaList(List<MediaExtend> mediaList) {
        // Only replaces the reference; the caller must notify the adapter for the grid to redraw.
        this.mediaList = mediaList;
    }

    public MediaExtend getMediaItem(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing, and
        // onBindViewHolder passes that null on to bindData.
        return mediaList != null && position >= 0 && position < mediaList.size() ? mediaList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder casts whatever holder the factory returns for this type to
        // MediaItemHolder.
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaItemHolder) holder).bindData(getMediaItem(position));
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }
}
