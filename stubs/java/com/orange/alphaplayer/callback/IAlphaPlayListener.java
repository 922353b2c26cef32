// Stand-in for the alpha-channel video player library (not available): playback errors and the
// end of playback.
package com.orange.alphaplayer.callback;

public interface IAlphaPlayListener {
    void onError(int what, String errorMsg);

    void onCompletion();
}
