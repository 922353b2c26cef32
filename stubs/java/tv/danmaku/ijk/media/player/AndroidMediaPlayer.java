// Stand-in for ijkplayer (not served): the system-decoder player. It drives a real
// android.media.MediaPlayer and relays its events to the IMediaPlayer listeners.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Every event of the wrapped MediaPlayer is forwarded through the AbstractMediaPlayer notify
 * methods, so listeners see this object, not the MediaPlayer; a video size event always carries
 * sarNum and sarDen 1, since the system player reports no pixel aspect. The playback-speed pair
 * needs API level 23, where MediaPlayer gained getPlaybackParams and setPlaybackParams.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer mediaPlayer;

    public AndroidMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> notifyOnPrepared());
        mediaPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        mediaPlayer.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        mediaPlayer.release();
        resetListeners();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /** Looked up by reflection (getDeclaredMethod) to change the playback speed. */
    public PlaybackParams getPlaybackParams() {
        return mediaPlayer.getPlaybackParams();
    }

    /** Looked up by reflection (getDeclaredMethod) to change the playback speed. */
    public void setPlaybackParams(PlaybackParams params) {
        mediaPlayer.setPlaybackParams(params);
    }
}
