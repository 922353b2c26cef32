/*
 * Plays a live stream URL in one of two player views inflated from the same layout, selected by
 * the useTexture flag, which defaults to true. playLive shows the chosen view, hides the other,
 * and configures and starts the chosen one. The pause, resume and stop methods forward to
 * whichever view the flag selects at the moment of the call, so the flag must stay the same
 * between playLive and those calls for them to reach the playing view.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;

public class LiveNormalPlayer extends RelativeLayout {
    private static final String TAG = "LiveNormalPlayer";
    private Context context;
    private TextureVideoViewPlayer textureVideoViewPlayer;
    private VideoViewPlayer videoViewPlayer;
    /**
     * Only handed to a player inside playLive, so it must be set before that call to receive that
     * player's events.
     */
    private IplayerCallback onLivePlayCallback;
    private boolean useTexture=true;

    public void setUseTexture(boolean useTexture) {
        this.useTexture=useTexture;
    }
    public void setOnLivePlayCallback(IplayerCallback onLivePlayCallback) {
        this.onLivePlayCallback = onLivePlayCallback;
    }

    public LiveNormalPlayer(Context context) {
        this(context, null);
    }


    public LiveNormalPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNormalPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_normal_player_layout, this,
                true);
        videoViewPlayer = (VideoViewPlayer) findViewById(R.id.video_player);
        textureVideoViewPlayer = (TextureVideoViewPlayer) findViewById(R.id.texture_player);
    }

    /**
     * @param url 直播url
     */
    public void playLive(String url) {
        Log.e(TAG,"==playLive=="+url);
        int width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1920px);
        int height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1080px);
        // Visibility is set before the branch, so the unused player is hidden even when playLive
        // runs again after setUseTexture has changed the flag.
        videoViewPlayer.setVisibility(useTexture ? GONE : VISIBLE);
        textureVideoViewPlayer.setVisibility(useTexture ? VISIBLE : GONE);
        // Both branches run the same sequence of path, listener, preferred size, screen mode 6,
        // focus and start; they differ only in which player receives it. The listener is whatever
        // setOnLivePlayCallback stored last, including null.
        if (!useTexture) {
            videoViewPlayer.setVideoPath(url);
            videoViewPlayer.setPlayerListener(onLivePlayCallback);
            videoViewPlayer.setPreferSize(width, height);
            videoViewPlayer.setScreenMode(6);
            videoViewPlayer.requestFocus();
            videoViewPlayer.start();
        } else {
            textureVideoViewPlayer.setVideoPath(url);
            textureVideoViewPlayer.setPlayerListener(onLivePlayCallback);
            textureVideoViewPlayer.setPreferSize(width, height);
            textureVideoViewPlayer.setScreenMode(6);
            textureVideoViewPlayer.requestFocus();
            textureVideoViewPlayer.start();
        }
    }
    /**
     * pause, resume and stop act on the player selected by useTexture.
     */
    public void pausePlay() {
        if (useTexture) {
            textureVideoViewPlayer.pause();
        } else {
            videoViewPlayer.pause();
        }
    }
    public void resumePlay() {
        if (useTexture) {
            textureVideoViewPlayer.resume();
        } else {
            videoViewPlayer.resume();
        }
    }

    public void stopPlayBack() {
        if (useTexture) {
            textureVideoViewPlayer.stopPlayback();
        } else {
            videoViewPlayer.stopPlayback();
        }
    }
}
