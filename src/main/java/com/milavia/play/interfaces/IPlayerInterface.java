/*
 * Lets a host control a light player: start, pause and seek it, query its state, size and timing,
 * and give it a PlayerData to play. Events come back through the IplayerCallback set with
 * setPlayerListener.
 */
package com.milavia.play.interfaces;

import android.view.View;

import com.milavia.player.play.domain.PlayerData;

/**
 * A light player as its hosts drive it (VideoViewPlayer, TextureVideoViewPlayer).
 */
public interface IPlayerInterface {
    void start();

    void pause();

    void stopPlayback();

    int getDuration();

    int getCurrentPosition();

    /**
     * Takes an int, while PlayerData keeps its start position as a long, so callers convert it
     * first.
     */
    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentState();

    void setPlayerListener(IplayerCallback callback);

    void setMediaData(PlayerData playerData);

    void setScreenMode(int screenMode);

    boolean isPrepared();

    int getVideoWidth();

    int getVideoHeight();

    void setPreferSize(int width, int height);

    boolean hasNextPlayer();

    int getNextPlayerState();

    void setNextVideo(PlayerData nextVideo);

    View getView();

    boolean isAdPlaying();

    void setLooping(boolean looping);

    int getUiVisibility();

    void setVolume(float value);

    void setPlayerSpeed(float speed);
}
