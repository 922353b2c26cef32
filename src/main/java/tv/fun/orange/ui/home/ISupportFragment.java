/*
 * Callbacks for stopping playback while an ad shows and restarting it afterwards.
 */
package tv.fun.orange.ui.home;

public interface ISupportFragment {
    void stopPlayWhenAdShow();

    void startPlayWhenAdHide();
}
