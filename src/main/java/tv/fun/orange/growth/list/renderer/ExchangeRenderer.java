/*
 * Fills an exchange cell from the item's ExchangeInfo: the name, the points as an integer string,
 * and the icon loaded through ImageLoader or cleared when there is no icon URL.
 */
package tv.fun.orange.growth.list.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.list.item.ExchangeItem;
import tv.fun.orange.growth.mission.ExchangeInfo;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;

/**
 * An exchange cell: the commodity and the points it costs.
 */
public class ExchangeRenderer extends PrizeAdapter.ItemRenderer<ExchangeItem> {
    /**
     * Passed to ImageLoader for every icon load.
     */
    private final Context context;

    public ExchangeRenderer(Context context) {
        this.context = context;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the view itself.
        PrizeViewHolder holder = new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_item_exchange, parent, false));
        // Listeners are bound once when the holder is created, not again on each bind.
        bindListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, ExchangeItem item, int position) {
        ImageView icon = (ImageView) holder.findViewById(R.id.growth_item_exchange_icon);
        TextView name = (TextView) holder.findViewById(R.id.growth_item_exchange_name);
        TextView points = (TextView) holder.findViewById(R.id.growth_item_exchange_points);
        ExchangeInfo info = item.getExchangeInfo();
        // Returns before touching any view, so a recycled cell keeps the name, points and icon of
        // its previous item.
        if (info == null) {
            return;
        }
        name.setText(info.getName());
        // %d has no grouping flag, so 1200 points shows as "1200"; the default locale still
        // decides which digit characters are used.
        points.setText(String.format(Locale.getDefault(), "%d", info.getPoints()));
        if (!TextUtils.isEmpty(info.getIcon())) {
            ImageLoader.loadImageDefault(context, icon, info.getIcon());
        } else {
            // Clears the image when the icon URL is null or empty, so a recycled cell does not
            // keep the previous item's icon.
            icon.setImageDrawable(null);
        }
    }
}
