/*
 * Host for a product view: takes the attached view, init errors and dialog state changes, and
 * supplies focus targets for key navigation.
 */
package tv.fun.orange.videoproduct.widget;

import android.view.View;

public interface ProductContainer {
    void attachView(BaseProductView view);
    void detachView(BaseProductView view);
    void onInitError(int errCode);
    void onProductDialogStateChange(int stateCode);
    View findViewBeforeDismiss();
    View findFocusInDirection(int direction, BaseProductView view);
}
