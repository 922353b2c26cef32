package tv.fun.orange.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives "com.orange.tv.open.media", which the full-screen player sends when it stops: the
 * episode it played and the second it stopped at (-1 when the episode ended). A detail page
 * keeps them here to resume from, and is told through PlayListener.
 */
public class WebMediaBroadCast extends BroadcastReceiver {
    public static final String ACTION = "com.orange.tv.open.media";

    /** Told that the full-screen player stopped playing the given media. */
    public interface PlayListener {
        void onPlayStop(String mediaId);
    }

    private String episodeId;
    private int watchTime;
    private PlayListener playListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        episodeId = extras.getString("media_play_episode");
        Object time = extras.get("media_play_time");
        if (time instanceof Number) {
            watchTime = ((Number) time).intValue();
        }
        if (playListener != null) {
            playListener.onPlayStop(extras.getString("media_play_id"));
        }
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }
}
