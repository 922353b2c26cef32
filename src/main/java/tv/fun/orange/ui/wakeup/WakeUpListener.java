/*
 * Receives show and hide events; WakeUpController sets a flag and releases its wait.
 */
package tv.fun.orange.ui.wakeup;

public interface WakeUpListener {
    public void show();
    public void hide();
}
