/*
 * Base RelativeLayout for a product view that holds the product list and its ProductContainer and
 * forwards dismissal and dialog visibility to that container. Subclasses call callDismiss,
 * callDialogShow and callDialogHide, and onDismiss lets the view act as a dialog's dismiss
 * listener so closing reports state 0. handleKeyEvent returns false by default, meaning the key is
 * not consumed.
 */
package tv.fun.orange.videoproduct.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tv.fun.orange.videoproduct.bean.VideoProductList;

public class BaseProductView extends RelativeLayout implements DialogInterface.OnDismissListener {

    protected VideoProductList data;
    protected ProductContainer container;
    protected View sourceViewNeedFocus;

    public BaseProductView(@NonNull Context context, VideoProductList data, ProductContainer listener) {
        super(context);
        this.data = data;
        this.container = listener;
        // Turning off clipping lets children draw outside this layout's bounds.
        setDuplicateParentStateEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Leaves data and container null, so the call methods below do nothing until
     * setProductEventListener is used.
     */
    public BaseProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProductEventListener(ProductContainer listener) {
        container = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    protected void showProductDetailDialog() {
        if (data != null) {
        }
    }

    protected void callDismiss() {
        if (container != null) {
            container.detachView(this);
        }
    }

    protected void callDialogShow() {
        if (container != null) {
            // State 1 means a product dialog is showing and 0 that it is hidden.
            container.onProductDialogStateChange(1);
        }
    }

    protected void callDialogHide() {
        if (container != null) {
            container.onProductDialogStateChange(0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (container != null) {
            container.onProductDialogStateChange(0);
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
