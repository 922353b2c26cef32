package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/** ViewHolder of the TV feed lists: the item view is focusable and selected while focused. */
public class BaseTvViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {

    public BaseTvViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
    }
}
