/*
 * Renderer plugged into PrizeAdapter that creates and fills prize rows: each row is inflated from
 * growth_item_prize and bound to one PlantingPrize, showing its name and its picture.
 */
package tv.fun.orange.growth.view.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;

/**
 * One prize of a picked fruit: its picture and name.
 */
public class PrizeItemBinder extends PrizeAdapter.ItemRenderer<PlantingPrize> {
    /**
     * Context handed to ImageLoader for prize pictures; creating the views uses the parent's
     * context instead.
     */
    private final Context context;

    public PrizeItemBinder(Context context) {
        this.context = context;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against parent without attaching, so the row takes layout parameters from
        // parent while the list adds the view itself.
        return new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_item_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, PlantingPrize item, int position) {
        ((TextView) holder.findViewById(R.id.growth_item_prize_name)).setText(item.getPrizeName());
        // Rows are reused, so an empty picture URL clears the image explicitly; otherwise a
        // recycled row would keep the previous prize's picture.
        if (!TextUtils.isEmpty(item.getPrizeImg())) {
            ImageLoader.loadImageDefault(context, (ImageView) holder.findViewById(R.id.growth_item_prize_img), item.getPrizeImg());
        } else {
            ((ImageView) holder.findViewById(R.id.growth_item_prize_img)).setImageDrawable(null);
        }
    }
}
