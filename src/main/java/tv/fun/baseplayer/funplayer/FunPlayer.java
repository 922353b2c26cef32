package tv.fun.baseplayer.funplayer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayer;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.funplayer.videoview.IVideoView;
import tv.fun.baseplayer.funplayer.videoview.SurfaceVideoView;
import tv.fun.baseplayer.funplayer.videoview.TextureVideoView;

/**
 * Facade over one IVideoView; every IPlayer call is forwarded unchanged, so behaviour on bad input
 * or wrong state is whatever the chosen view does.
 */
public class FunPlayer implements IPlayer {

    /* player view */
    private IVideoView videoView;

    /**
     * init player
     * @param funPlayerView player type
     * @param forceSoftDec true to use a texture view, false to use a surface view
     */
    public FunPlayer(Context context, int funPlayerView,boolean forceSoftDec) {
        this(context,funPlayerView,forceSoftDec,null);
    }


    /**
     * init player
     * @param funPlayerView player type
     * @param forceSoftDec true to use a texture view, false to use a surface view
     * @param logTagSuffix suffix appended to the view's log tag
     */
    public FunPlayer(Context context, int funPlayerView,boolean forceSoftDec,String logTagSuffix) {
        // The view kind is fixed here for the player's whole life; switching between texture and
        // surface needs a new FunPlayer.
        if (forceSoftDec) {
            videoView = new TextureVideoView(context);
        } else {
            videoView = new SurfaceVideoView(context);
        }
        // Config runs before the log tag suffix is set, so anything logged during config carries
        // no suffix; a null suffix is passed through as is.
        videoView.config(funPlayerView);
        videoView.setLogTagSuffix(logTagSuffix);
    }

    /**
     * set surface video z order on top.
     * @param isOnTop whether the surface is placed as a media overlay
     */
    public void setSurfaceZOrderOverlay(boolean isOnTop) {
        // Only a surface-backed view has a z order to set; for a texture view this call does
        // nothing.
        if (videoView instanceof SurfaceView) {
            ((SurfaceView)videoView).setZOrderMediaOverlay(isOnTop);
        }
    }

    @SuppressWarnings("unused")
    public View getView() {
        // Both view classes are cast to View here, so a new IVideoView implementation must also be
        // a View or this throws ClassCastException.
        return (View)videoView;
    }

    /**
     * set screen mode
     * @param screenMode screen mode
     */
    @Override
    @SuppressWarnings("unused")
    public void setScreenMode(int screenMode) {
        videoView.setScreenMode(screenMode);
    }

    /**
     * set prefer size
     *
     * @param width  your prefer width
     * @param height your prefer height
     */
    @Override
    @SuppressWarnings("unused")
    public void setPreferSize(int width, int height) {
        videoView.setPreferSize(width, height);
    }

    /**
     * set data source
     *
     * @param data data source
     */
    @Override
    public void setDataSource(FunDataSource data) {
        videoView.setDataSource(data);
    }

    /**
     * set play listener,listen player status.
     *
     * @param callback listen player status
     */
    @Override
    @SuppressWarnings("unused")
    public void setPlayerCallback(IPlayerCallback callback) {
        videoView.setPlayerCallback(callback);
    }

    /**
     * start
     */
    @Override
    public void start() {
        videoView.start();
    }

    /**
     * pause
     */
    @Override
    @SuppressWarnings("unused")
    public void pause() {
        videoView.pause();
    }

    /**
     * seek to new position
     *
     * @param msec seek to this time
     */
    @Override
    @SuppressWarnings("unused")
    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * stop playback
     */
    @Override
    @SuppressWarnings("unused")
    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /**
     * get current position
     *
     * @return get current stream play position
     */
    @Override
    @SuppressWarnings("unused")
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * get total duration
     *
     * @return get total stream duration
     */
    @Override
    @SuppressWarnings("unused")
    public int getDuration() {
        return videoView.getDuration();
    }

    /**
     * get current play status
     *
     * @return true if current is playing,otherwise false.
     */
    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * get the video height
     *
     * @return the height
     */
    @Override
    @SuppressWarnings("unused")
    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    /**
     * get the video width
     *
     * @return the width
     */
    @Override
    @SuppressWarnings("unused")
    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    /**
     * set loop,if you want continuous playback
     *
     * @param isLooping is looping
     */
    @Override
    @SuppressWarnings("unused")
    public void setLooping(boolean isLooping) {
        videoView.setLooping(isLooping);
    }

    /**
     * Forwarded to the view; no state is kept in this class.
     */
    @Override
    public boolean isPrepared() {
        return videoView.isPrepared();
    }

    @Override
    public int getCurrentState() {
        return videoView.getCurrentState();
    }

    /**
     * set volume
     */
    @Override
    public void setVolume(float vol){
        videoView.setVolume(vol);
    }

    /**
     * Forwarded to the view; below Android M the underlying player only logs and ignores the
     * speed.
     */
    @Override
    public void setPlayerSpeed(float speed) {
        videoView.setPlayerSpeed(speed);
    }
}
