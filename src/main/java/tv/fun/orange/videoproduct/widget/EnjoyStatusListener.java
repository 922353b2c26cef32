/*
 * Callback reporting that playback at a list position has finished.
 */
package tv.fun.orange.videoproduct.widget;

public interface EnjoyStatusListener {
    public void playComplete(int position);
}
