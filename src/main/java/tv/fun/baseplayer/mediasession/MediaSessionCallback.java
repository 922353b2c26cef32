/*
 * Turns system media session transport commands and custom actions into calls on a
 * PlayerViewContainer. The container, and the ControllerPanel found at construction, are held
 * through weak references, so this callback does not keep them alive. Each acting handler returns
 * early once the player has been collected. Relative and custom seeks go through seekToSecond,
 * which clamps the target and then either drives the full-screen progress view or seeks the player
 * directly in milliseconds. Skip commands are ignored during ads or outside the play state.
 */
package tv.fun.baseplayer.mediasession;

import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.playpanel.BasePanel;
import tv.fun.baseplayer.playpanel.ControllerPanel;

/**
 * 小窗和全屏的回调通过PlayerViewContainer进行分发
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MediaSessionCallback extends MediaSession.Callback {
  public static final String MEDIA_SESSION_FAVORITE = "com.gala.video.mediasession.custom.action.FAVORITE";
  public static final String MEDIA_SESSION_SEEK = "com.gala.video.mediasession.custom.action.SEEK";
  public static final String MEDIA_SESSION_PLAY_PAUSE = "com.gala.video.mediasession.custom.action.PLAY_OR_PAUSE";
  public static final String MEDIA_SESSION_SCREEN_MODE = "com.gala.video.mediasession.custom.action.SCREEN_MODE";
  public static final String MEDIA_SESSION_SELECT_EPISODE = "com.gala.video.mediasession.custom.action.SELECT_EPISODE";

  private WeakReference<PlayerViewContainer> playerRef;

  private WeakReference<ControllerPanel> controllerPanelRef;

  /**
   * Looks up the panel registered as "ControllerPanel". When none is found, or the panel has
   * another type, controllerPanelRef stays null, and full-screen seeks in seekToSecond then return
   * without seeking.
   */
  public MediaSessionCallback(PlayerViewContainer player) {
    this.playerRef = new WeakReference<>(player);
    BasePanel panel = player.getPanel("ControllerPanel");
    if (panel != null && panel instanceof ControllerPanel) {
      controllerPanelRef = new WeakReference<>((ControllerPanel) panel);
    }
  }

  /** 播放器对象是否已经release了 */
  private boolean isPlayerReleased() {
    return playerRef == null || playerRef.get() == null;
  }

  @Override
  public void onCustomAction(@NonNull String action, @Nullable Bundle extras) {
    super.onCustomAction(action, extras);
    if (isPlayerReleased()) {
      return;
    }
    handleCustomAction(action, extras);
  }


  @Override
  public void onPlay() {
    super.onPlay();
    if (isPlayerReleased()) {
      return;
    }
    playerRef.get().start();
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e("MediaSession", "MediaSession Controller pause() receive");
    if (isPlayerReleased()) {
      return;
    }
    playerRef.get().pause();
  }

  @Override
  public void onSkipToNext() {
    super.onSkipToNext();
    Log.e("MediaSession", "MediaSession Controller skipToNext() receive");
    if (isPlayerReleased()) {
      return;
    }
    // Skipping is ignored while an ad is playing or when the player is not in its play state.
    if (playerRef.get().isAdvertising() || !playerRef.get().isPlayState()) {
      return;
    }
    playerRef.get().playNext();
  }

  @Override
  public void onFastForward() {
    super.onFastForward();
    Log.e("MediaSession", "MediaSession Controller onFastForward() receive");
    if (isPlayerReleased()) {
      return;
    }
    // Steps a tenth of the duration past the current position, e.g. duration 600 and position 100
    // give 160. seekToSecond clamps any result beyond the end.
    int skipTime = playerRef.get().getDuration() / 10;
    long position = playerRef.get().getCurrentPosition() + skipTime;
    seekToSecond((int) position);
  }

  @Override
  public void onRewind() {
    super.onRewind();
    Log.e("MediaSession", "MediaSession Controller onRewind() receive");
    if (isPlayerReleased()) {
      return;
    }
    // Mirrors onFastForward. A result below zero, e.g. 20 - 60 = -40, is raised to 1 by
    // seekToSecond.
    int skipTime = playerRef.get().getDuration() / 10;
    long position = playerRef.get().getCurrentPosition() - skipTime;
    seekToSecond((int) position);
  }

  @Override
  public void onSkipToPrevious() {
    super.onSkipToPrevious();
    Log.e("MediaSession", "MediaSession Controller skipToPrevious() receive");
    if (isPlayerReleased()) {
      return;
    }
    if (playerRef.get().isAdvertising() || !playerRef.get().isPlayState()) {
      return;
    }
    playerRef.get().playPrevious();
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.e("MediaSession", "stop message receive");
  }

  @Override
  public void onSeekTo(long pos) {
    super.onSeekTo(pos);
    Log.e("MediaSession", "MediaSession Controller seek to position" + pos + " receive");
    if (isPlayerReleased()) {
      return;
    }
    // Passes pos straight to seekTo, narrowed to int, without the clamping or full-screen routing
    // that seekToSecond applies.
    playerRef.get().seekTo((int) (pos));
  }

  private void handleCustomAction(String action, Bundle extras) {
    // Swapping a null extras for an empty Bundle lets every lookup below fall back to its default
    // value.
    if (extras == null) {
      extras = new Bundle();
    }
    // The FAVORITE and SCREEN_MODE actions reach the default branch and do nothing here.
    switch (action) {
      case MEDIA_SESSION_PLAY_PAUSE:
        // Only the exact strings play and pause act; any other value leaves playback as it is.
        String playOrPause = extras.getString("action");
        if ("play".equals(playOrPause)) {
          Log.e("MediaSession", "start() called by control");
          playerRef.get().start();
        } else if ("pause".equals(playOrPause)) {
          Log.e("MediaSession", "pause() called by control");
          playerRef.get().pause();
        }
        break;
      case MEDIA_SESSION_SEEK:
        long position = extras.getLong("position");//position优先;
        // A non-zero position wins and is divided by 1000, e.g. 125000 becomes 125 seconds. A
        // position of 0 counts as absent and falls through to the direction and offset path.
        if (position != 0) {
          position = position / 1000;//单位为秒
          Log.e("MediaSession", "seekPosition() called by control position is" + position);
          seekToSecond((int) position);
        } else {
          int dir = extras.getInt("direction", -1);
          long offset = extras.getLong("offset", -1);
          // A missing direction or offset reads as -1, and handling ends without a seek.
          if (dir == -1 || offset == -1) {
            return;
          }
          // Direction 0 moves forward; any other value negates offset to move back.
          if (dir != 0) {//快退
            offset = -offset;
          }
          long currentPosition = playerRef.get().getCurrentPosition() + offset;
          Log.e("MediaSession", "seekPosition() called by control dir is" + dir + "offset is" + offset);
          seekToSecond((int) currentPosition);
        }
        break;
      case MEDIA_SESSION_SELECT_EPISODE:
        Log.e("MediaSession", "selectEpisode() called by control");
        // Index 0 counts as absent, so only a non-zero index jumps straight to an episode.
        // Otherwise the action prev or next steps one episode, behind the same ad and play-state
        // guard as the skip handlers.
        int index = extras.getInt("index", 0);
        if (index != 0) {
          playerRef.get().playIndex(index);
        } else {
          String nextOrPrev = extras.getString("action");
          if ("prev".equals(nextOrPrev)) {
            if (playerRef.get().isAdvertising() || !playerRef.get().isPlayState()) {
              return;
            }
            playerRef.get().playPrevious();
          } else if ("next".equals(nextOrPrev)) {
            Log.e("MediaSession", "MediaSession Controller skipToNext() receive");
            if (playerRef.get().isAdvertising() || !playerRef.get().isPlayState()) {
              return;
            }
            playerRef.get().playNext();
          }
        }
        break;
      default:
        break;
    }
  }

  private void seekToSecond(int second) {
    // A negative target becomes 1, not 0. A target past the end becomes duration - 3 when duration
    // exceeds 3, e.g. 150 with duration 100 gives 97; otherwise it becomes the duration itself.
    if (second < 0) {
      second = 1;
    }
    int duration = playerRef.get().getDuration();
    if (second > duration) {
      if (duration > 3) {
        //减3s以免自动播放下一个
        second = duration - 3;
      } else {
        second = duration;
      }
    }
    // In full screen the seek is handed to the progress view, which is shown first if hidden, and
    // seekByVoice gets true when the player is not playing. Without a ControllerPanel, no seek
    // happens at all.
    if (playerRef.get().isFullScreen()) {
      if (controllerPanelRef == null || controllerPanelRef.get() == null) {
        return;
      }
      ControllerPanel panel = controllerPanelRef.get();
      if (panel.getProgressControllerView() != null && panel.getProgressControllerView().getVisibility() != View.VISIBLE) {
        controllerPanelRef.get().showProgressView(true, true);
      }
      panel.getProgressControllerView().seekByVoice(!playerRef.get().isPlaying(), second);
    } else {
      //小屏
      if (playerRef.get().isWatchTry() && second > 300) {
        second = 300;
      }
      // Converts seconds to milliseconds, e.g. 97 becomes seekTo(97000). For a try-watch, a target
      // above 300 has already been cut to 300.
      playerRef.get().seekTo(second * 1000);
    }
  }

}
