// Stand-in for the alpha-channel video player library (not available): the view that plays a
// transparent video animation from a folder. Decoding alpha video is not available here, so the
// view stays empty and plays nothing; its listeners are never called.
package com.orange.alphaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.orange.alphaplayer.callback.IAlphaPlayListener;
import com.orange.alphaplayer.callback.IMyPlayerAction;

public class AlphaPlayerView extends FrameLayout {
    public AlphaPlayerView(Context context) {
        super(context);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerAction(IMyPlayerAction action) {
    }

    public void setAlphaPlayListener(IAlphaPlayListener listener) {
    }

    public void setEnableMediaCodec(boolean enable) {
    }

    /** Creates the player for the given screen. */
    public void initController(Context context) {
    }

    /** Plays the animation kept in the folder at path. */
    public void play(String path) {
    }

    public void releasePlayController() {
    }
}
