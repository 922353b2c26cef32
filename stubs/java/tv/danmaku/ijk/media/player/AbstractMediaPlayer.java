// Stand-in for ijkplayer (not served): keeps the listeners of a player and lets subclasses
// notify them, always passing this player as the source.
package tv.danmaku.ijk.media.player;

/**
 * Keeps one slot for each of the seven listener types IMediaPlayer declares and fires it with this
 * player as the source; an error or info event with no listener set counts as unhandled (false).
 * ijkplayer's class also keeps a timed-text listener, which has no slot here.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Drops every listener, as release does. */
    protected void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    protected final void notifyOnPrepared() {
        OnPreparedListener l = onPreparedListener;
        if (l != null) {
            l.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        OnCompletionListener l = onCompletionListener;
        if (l != null) {
            l.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        OnBufferingUpdateListener l = onBufferingUpdateListener;
        if (l != null) {
            l.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnSeekComplete() {
        OnSeekCompleteListener l = onSeekCompleteListener;
        if (l != null) {
            l.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        OnVideoSizeChangedListener l = onVideoSizeChangedListener;
        if (l != null) {
            l.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    protected final boolean notifyOnError(int what, int extra) {
        OnErrorListener l = onErrorListener;
        return l != null && l.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        OnInfoListener l = onInfoListener;
        return l != null && l.onInfo(this, what, extra);
    }
}
