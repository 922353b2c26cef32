/*
 * Holds an item's root view and its bound data, and leaves view lookup, binding and focus styling
 * to subclasses.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.base;

import android.view.View;

public abstract class BaseItemViewHolder<T> {

    public View itemView;

    protected T data;

    public BaseItemViewHolder(View itemView) {
        // initViews runs before any subclass constructor body and field initializers. A subclass
        // field set in initViews must therefore have no initializer, or the initializer would
        // overwrite it.
        this.itemView = itemView;
        initViews(itemView);
    }

    public abstract void initViews(View rootView);

    public abstract void bindData(T data);

    public abstract void setFocused(boolean focused);

    public void setSelected(boolean selected) {

    }

}
