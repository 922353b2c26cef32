/*
 * Callbacks a progress controller sends for key actions and show/hide changes; only the back
 * callback returns a value.
 */
package tv.fun.baseplayer.playpanel.controller.listener;

public interface ControllerProgressListener {
	public boolean onControllerProgressBack();
	public void onControllerProgressToPause();
	public void onControllerProgressDownOrMenu();
	public void onControllerProgressSeek();
	public void onControllerProgressShow();
	public void onControllerProgressHide();
}
