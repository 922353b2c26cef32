package tv.fun.orange.commonres.widget;

import android.view.View;

/**
 * ViewHolder of the TV feed lists: a BaseItemHolder that is also the click and focus listener of
 * its views (the holder decides what each of its views does); by default a click on the item
 * reports an item click and focus on it an item selection, and the item shows itself selected
 * while focused.
 */
public class BaseTvViewHolder extends BaseItemHolder implements View.OnClickListener, View.OnFocusChangeListener {

    public BaseTvViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
        if (hasFocus && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(v, getAdapterPosition());
        }
    }
}
