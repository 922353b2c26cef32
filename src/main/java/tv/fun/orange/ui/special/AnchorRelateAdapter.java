/*
 * Binds a list of MediaExtend to rows showing a name and a head image loaded through ImageLoader.
 * The image URL is img, falling back to still. setData replaces the list without notifying, so the
 * caller must refresh the adapter itself.
 */
package tv.fun.orange.ui.special;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Related-anchor list of the old anchor page: one row per anchor (head image and name). The page
 * pads the list to twelve entries with empty MediaExtends, which bind as blank rows.
 */
public class AnchorRelateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Starts as an empty list, so the count is 0 before setData. getItemCount still checks for
     * null because setData accepts null.
     */
    private List<MediaExtend> data = new ArrayList<>();

    public AnchorRelateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelateAnchorHolder(inflater.inflate(R.layout.anchor_relate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MediaExtend extend = data.get(position);
        RelateAnchorHolder anchorHolder = (RelateAnchorHolder) holder;
        anchorHolder.name.setText(extend.getName());
        String imgUrl = extend.getImg();
        // Example: an entry with an empty img and a still URL shows the still; with both empty, no
        // image is loaded.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = extend.getStill();
        }
        // Cleared before any load so a recycled row never keeps the previous anchor's picture,
        // even when the new entry has no image.
        anchorHolder.icon.setImageDrawable(null);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImagePlaceholder(context, anchorHolder.icon, imgUrl);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class RelateAnchorHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView name;

        RelateAnchorHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.anchor_relate_icon);
            name = (TextView) itemView.findViewById(R.id.anchor_relate_name);
        }
    }
}
