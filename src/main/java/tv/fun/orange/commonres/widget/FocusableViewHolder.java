package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/** ViewHolder whose item view takes focus (and clicks) itself. */
public class FocusableViewHolder extends RecyclerView.ViewHolder {

    public FocusableViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
        itemView.setClickable(true);
    }
}
