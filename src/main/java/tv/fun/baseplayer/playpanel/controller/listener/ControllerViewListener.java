/*
 * Callbacks that report when the controller view is hidden or shown.
 */
package tv.fun.baseplayer.playpanel.controller.listener;

public interface ControllerViewListener {
    public void onControllerViewHide();
    public void onControllerViewShow();
}
