/*
 * Renders a BannerItem row by inflating the banner layout and loading the wrapper's icon URL into
 * its image with ImageLoader and the stored Context.
 */
package tv.fun.orange.growth.list.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.list.item.BannerItem;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;

/**
 * The banner row at the top of the growth page.
 */
public class BannerRenderer extends PrizeAdapter.ItemRenderer<BannerItem> {
    private final Context context;

    public BannerRenderer(Context context) {
        this.context = context;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the view itself.
        PrizeViewHolder holder = new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_item_banner, parent, false));
        // Listeners are bound once when the holder is created, not again on each bind.
        bindListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, BannerItem item, int position) {
        ImageView image = (ImageView) holder.findViewById(R.id.growth_item_banner_img);
        // With a null wrapper nothing is loaded, so a recycled holder keeps the image it showed
        // last.
        if (item.getWrapper() != null) {
            ImageLoader.loadImageDefault(context, image, item.getWrapper().getIcon());
        }
    }
}
