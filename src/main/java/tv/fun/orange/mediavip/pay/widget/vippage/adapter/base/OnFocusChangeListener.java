/*
 * Callback for focus gains and losses on an adapter item's view, with its holder.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.base;

import android.view.View;

public interface OnFocusChangeListener {
    void onFocusChange(View view, BaseItemViewHolder holder, boolean hasFocus);
}
