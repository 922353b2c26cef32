/*
 * Callbacks for a render surface being created, resized to a new width and height, and destroyed.
 */
package tv.fun.baseplayer.playerview;

public interface ISurfaceStateListener {

    void onSurfaceCreated(int width, int height);
    void onSurfaceChanged(int width, int height);
    void onSurfaceDestroyed();

}
