/*
 * Callbacks for the stages of ad playback, each given the ad type and item index; onAdComplete
 * also returns a boolean.
 */
package tv.fun.baseplayer.advertise;

/**
 * ClassName IAdPlayerStateListener
 */
public interface IAdPlayerStateListener {
    void onAdLoadStart(int adType, int index);
    void onAdPrepared(int adType, int index, int position);
    void onAdPlayEnd(int adType, int index);
    boolean onAdComplete(int adType, int index, int playPositon);
}
