/*
 * Contract for a password screen: show or refresh its UI and handle each keypad action.
 */
package tv.fun.orangeLock.timeLock.psdManager;

public interface TimeLockPsdShowStrategy {
    void showPsdUI();
    void refreshUI();

    void onKey(String key);
    void onConform();
    void onClear();
    void onDelete();
    void onForgetPsd();
}
