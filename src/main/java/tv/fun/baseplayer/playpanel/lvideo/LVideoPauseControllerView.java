/*
 * Pause overlay for the player. When it is shown, it pauses playback, shows the current and total
 * time and a percentage progress bar, and takes focus. The key handling then decides how it
 * closes. Center or back resumes playback and reports a plain hide. Menu or down hides it without
 * resuming and asks the listener to show the multi controller view. Other control keys are
 * swallowed while it has focus.
 */
package tv.fun.baseplayer.playpanel.lvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.controller.BaseControlView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayUtils;

@SuppressLint({"NewApi", "LongLogTag"})
public class LVideoPauseControllerView extends BaseControlView {

    private static final String TAG = "LVideoPauseControllerView";

    private TextView mLVideoPauseCurrentTime;

    private TextView mLVideoPauseTotalTime;

    private ProgressBar mLVideoProgressBar;

    // Optional; every callback is null-checked, so the view works without one.
    private LVideoPauseControllerListener mLVideoPauseControllerListener;

    public void setLVideoPauseControllerListener(LVideoPauseControllerListener l) {
        mLVideoPauseControllerListener = l;
    }


    public LVideoPauseControllerView(Context context) {
        this(context, null);
    }

    public LVideoPauseControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVideoPauseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "init LVideoPauseControllerView");
        LayoutInflater.from(mContext).inflate(R.layout.subpanel_lvideo_pause_layout, this);
        mLVideoPauseCurrentTime = (TextView) findViewById(R.id.lvideo_pause_current_time);
        mLVideoPauseTotalTime = (TextView) findViewById(R.id.lvideo_pause_total_time);
        mLVideoProgressBar = (ProgressBar) findViewById(R.id.lvideo_pause_progress_bar);
        setFocusable(true);
        setClickable(true);
        // Starts hidden but still laid out (INVISIBLE), whereas hideLVideoControllerView later
        // uses GONE.
        setVisibility(INVISIBLE);
    }

    @SuppressLint("LongLogTag")
    public void showLVideoPauseControllerView() {
        Log.i(TAG, "showLVideoPauseControllerView");
        // When the player is invalid, nothing is shown, paused or updated.
        if (isPlayerInvalid()) {
            Log.i(TAG, "showLVideoPauseControllerView isPlayerInvalid");
            return;
        }
        setVisibility(VISIBLE);
        // Focus is requested from a posted runnable, so it runs after this method has returned and
        // the view is already visible.
        post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
        // Pausing only when playing leaves an already paused player untouched; the time labels are
        // filled in either way.
        if (mPlayerLayout.get().isPlaying()) {
            mPlayerLayout.get().pause();
        }
        PlayUtils.setDurationText(mLVideoPauseCurrentTime, mPlayerLayout.get().getCurrentPosition());
        PlayUtils.setDurationText(mLVideoPauseTotalTime, mPlayerLayout.get().getDuration());
        // Float division, then scaling to percent: position 30000 of duration 120000 gives 0.25,
        // so progress is 25. A zero duration makes the division NaN or Infinity, which the int
        // cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (100f * ((float) mPlayerLayout.get().getCurrentPosition() / mPlayerLayout.get().getDuration()));
        mLVideoProgressBar.setProgress(progress);
    }

    public void hideLVideoControllerView() {
        Log.i(TAG, "hideLVideoControllerView");
        setVisibility(GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key action is not checked, so a press and its release both reach this branch. Every
        // control key returns true here, so none is passed to super, even those that match neither
        // case below.
        if (KeyCodeGroups.isControlKey(event.getKeyCode())) {
            if (KeyCodeGroups.isCenterKey(event.getKeyCode()) || KeyCodeGroups.isBackKey(event.getKeyCode())) {
                // Playback resumes before hiding, and the listener hears about it only once the
                // view is gone.
                mPlayerLayout.get().start();
                hideLVideoControllerView();
                if (mLVideoPauseControllerListener != null) {
                    mLVideoPauseControllerListener.onLVideoControllerHide();
                }
            } else if (KeyCodeGroups.isMenuKey(event.getKeyCode()) || KeyCodeGroups.isDownKey(event.getKeyCode())) {
                // In this branch playback stays paused; the listener decides what to show next.
                hideLVideoControllerView();
                if (mLVideoPauseControllerListener != null) {
                    mLVideoPauseControllerListener.onLVideoTurnToShowMultiControllerView();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    // Callbacks fired from dispatchKeyEvent when a key closes the overlay.
    public static interface LVideoPauseControllerListener {

        void onLVideoTurnToShowMultiControllerView();

        void onLVideoControllerHide();
    }
}
