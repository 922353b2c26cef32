/*
 * Callback fired when an adapter item's view gains focus, with its holder and index.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.base;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(View view, BaseItemViewHolder holder, int index);
}
