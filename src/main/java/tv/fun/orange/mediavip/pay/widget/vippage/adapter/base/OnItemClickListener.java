/*
 * Callback for a click on an adapter item, with its holder and index.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, BaseItemViewHolder holder, int index);
}
