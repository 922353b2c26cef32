// Stand-in for the alpha-channel video player library (not available): the start and end of the
// animation and its video size.
package com.orange.alphaplayer.callback;

public interface IMyPlayerAction {
    void startAction();

    void endAction();

    void onVideoSizeChanged(int videoWidth, int videoHeight);
}
