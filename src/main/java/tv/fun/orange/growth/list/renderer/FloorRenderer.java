/*
 * Draws the title row of a floor in the prize list. The only data bound is the item's title, which
 * goes into a single TextView.
 */
package tv.fun.orange.growth.list.renderer;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.growth.R;
import tv.fun.orange.growth.list.item.FloorItem;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;

/**
 * The title row of a floor (exchange, missions).
 */
public class FloorRenderer extends PrizeAdapter.ItemRenderer<FloorItem> {

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated against the parent without being attached, because the RecyclerView
        // adds it itself once the holder is returned.
        return new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_item_floor, parent, false));
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, FloorItem item, int position) {
        ((TextView) holder.findViewById(R.id.growth_item_floor_title)).setText(item.getTitle());
    }
}
