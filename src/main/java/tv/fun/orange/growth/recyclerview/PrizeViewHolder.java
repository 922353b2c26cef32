package tv.fun.orange.growth.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the growth grids; the item view carries the holder as its tag.
 */
public class PrizeViewHolder extends RecyclerView.ViewHolder {

    public PrizeViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
