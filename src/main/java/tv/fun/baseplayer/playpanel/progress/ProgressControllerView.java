/*
 * Shows a seek-bar panel over the player and turns left/right and rewind/fast-forward keys into a
 * seek. Key presses move the bar through the SeekBar's own key handling. Each user progress change
 * updates the pending seek target and the time labels, and through ProgressHandler raises the key
 * step from slow to medium to fast after a second. On key release the target goes to the player
 * with seekTo and playback restarts. initConfig must run once the duration is known to scale the
 * bar, and an inactivity timer from BaseControlView hides the panel, telling the listener.
 */
package tv.fun.baseplayer.playpanel.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.controller.BaseControlView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;

@SuppressLint("NewApi")
public class ProgressControllerView extends BaseControlView {
    private static final String TAG = "ProgressControllerView";

    private SeekBar mPlayerSeekBar;

    private ImageView mPlayerCurrentPositionIndicator;

    private TextView mProgressCurrentTime, mProgressTotalTime;

    /**
     * Message that carries the next key step as an Integer in msg.obj.
     */
    private static final int MSG_SET_SPEED = 0x0001;

    /**
     * Time a step must stay in use before the next faster step is applied.
     */
    private static final long SPEEDUP_DELAY = 1000;

    /**
     * Placeholder maximum used until initConfig rescales the bar to the duration.
     */
    private static final int MAX_PROGRESS = 1000;

    /**
     * Duration units represented by one progress unit, set by initConfig.
     */
    private int mPlayStep;
    /**
     * Key progress increments, in progress units, for the three acceleration stages.
     */
    private int mSlowSpeed;
    private int mMediumSpeed;
    private int mFastSpeed;

    /**
     * Pending seek target, kept as the duration-unit position multiplied by 1000, which is what
     * seekTo receives.
     */
    private long mSeekPosition;

    public void setProgressControllerListener(ProgressControllerListener listener) {
        this.mProgressControllerListener = listener;
    }

    private ProgressControllerListener mProgressControllerListener;

    private ProgressHandler mProgressControllerHandler;

    /**
     * Holds the view only weakly, so a delayed speed-up message still queued cannot keep a
     * detached panel alive.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<ProgressControllerView> viewRef;

        public ProgressHandler(ProgressControllerView view) {
            viewRef = new WeakReference<ProgressControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressControllerView view = viewRef.get();
            // A queued speed change is dropped if the view is gone or the player became invalid in
            // the meantime.
            if (view == null || view.isPlayerInvalid()) {
                return;
            }
            switch (msg.what) {
                case MSG_SET_SPEED:
                    if (msg.obj instanceof Integer) {
                        int speed = (int) msg.obj;
                        Log.i(TAG, "set speed:" + speed);
                        view.setSeekBarSpeed(speed);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public ProgressControllerView(Context context) {
        this(context, null);
    }

    public ProgressControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i(TAG, "init ProgressControllerView");

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subpanel_player_progress_layout, this);

        mProgressCurrentTime = (TextView) findViewById(R.id.progress_current_time);
        mProgressTotalTime = (TextView) findViewById(R.id.progress_total_time);
        mPlayerCurrentPositionIndicator = (ImageView) findViewById(R.id.iv_position_icon);
        mPlayerSeekBar = (SeekBar) findViewById(R.id.progress_bar);
        mPlayerSeekBar.setFocusable(true);
        mPlayerSeekBar.setMax(MAX_PROGRESS);
        mPlayerSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mProgressControllerHandler = new ProgressHandler(this);
        // The panel starts invisible and only appears through showProgressControllerView.
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets how many progress units one left/right key press moves the bar.
     */
    public void setSeekBarSpeed(int speed) {
        Log.i(TAG, "setSeekBarSpeed speed:" + speed);
        if (mPlayerSeekBar != null) {
            mPlayerSeekBar.setKeyProgressIncrement(speed);
        }
    }

    public void setSeekBarProgress(int progress) {
        Log.i(TAG, "setSeekBarProgress progress:" + progress);
        if (mPlayerSeekBar != null) {
            mPlayerSeekBar.setProgress(progress);
        }
    }

    /**
     * Chooses the step and speeds from the duration, then sets the bar maximum to duration / step.
     * For example, duration 7200 gives step 10 (5 in test mode) and max 720, so slow, medium and
     * fast presses move 10, 40 and 60 units. Duration 1200 gives step 5 and max 240, and duration
     * 300 gives step 1 and max 300.
     */
    public void initConfig() {
        Log.i(TAG, "initConfig");
        if (isPlayerInvalid()) {
            return;
        }
        int totalTime = mPlayerLayout.get().getDuration();
        if (totalTime >= 3600) {
            if (AppConfig.testMode) {
                mPlayStep = 5;
            } else {
                mPlayStep = 10;
            }
            mMediumSpeed = 4;
            mFastSpeed = 6;
            mSlowSpeed = 1;
        } else if (totalTime < 3600 && totalTime >= 600) {
            mPlayStep = 5;
            mMediumSpeed = 2;
            mFastSpeed = 4;
            mSlowSpeed = 1;
        } else if (totalTime < 600) {
            mPlayStep = 1;
            mMediumSpeed = 2;
            mFastSpeed = 5;
            mSlowSpeed = 1;
        }
        // When the duration is zero or negative, progressMax is not positive, so the previous
        // maximum and key step are kept.
        int progressMax = totalTime / mPlayStep;
        if (progressMax > 0) {
            mPlayerSeekBar.setMax(progressMax);
            setSeekBarSpeed(mSlowSpeed);
        }
    }

    public void showProgressControllerView() {
        Log.i(TAG, "showProgressControllerView");
        if (isPlayerInvalid()) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        // Posted so that focus, progress and the indicator are set after the view has become
        // visible; refreshPositionAndTime needs the bar's measured width.
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerSeekBar.requestFocus();
                int currentPosition = mPlayerLayout.get().getCurrentPosition();
                int mDuration = mPlayerLayout.get().getDuration();
                long progress = 0;
                if (mDuration > 0) {
                    // Maps the playback position onto the bar: for example max 720, position 3600
                    // and duration 7200 give progress 360. With no duration the bar stays at 0.
                    progress = mPlayerSeekBar.getMax() * currentPosition / mDuration;
                }
                setSeekBarProgress((int) progress);
                refreshPositionAndTime(currentPosition);
            }
        });

        // Starts the inactivity timer only when none is pending, so showing the panel again does
        // not push back an existing hide.
        if (mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
    }

    /**
     * Writes both time labels and moves the position icon so that it sits centred over the bar's
     * current progress.
     */
    private void refreshPositionAndTime(int currentPosition) {
        Log.i(TAG, "refreshPositionAndTime");
        final int duration = mPlayerLayout.get().getDuration();

        if (mProgressCurrentTime != null) {
            PlayUtils.setDurationText(mProgressCurrentTime, currentPosition);
        }

        if (mProgressTotalTime != null) {
            PlayUtils.setDurationText(mProgressTotalTime, duration);
        }
        // Re-calculate the left of the time indicator according to the seek bar progress
        int positionIconWidth = ResourceCache
                .getDimensionPixelSize(R.dimen.dimen_120px);

        // Integer pixel offset of the progress along the bar minus half the icon width. For
        // example, a bar 1000 px wide at half of max gives 500 minus half the icon.
        float left = (float) (mPlayerSeekBar.getWidth() * mPlayerSeekBar.getProgress() / mPlayerSeekBar
                .getMax())
                - positionIconWidth / 2;

        Log.i(TAG, "positionIndicator left:" + left);
        // A fixed extra offset is added after centring the icon over the progress point.
        mPlayerCurrentPositionIndicator.setTranslationX(left
                + ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px));
    }

    /**
     * Cancels the pending inactivity timer, notifies the listener, then removes the panel from
     * layout with GONE.
     */
    public void hideProgressControllerView() {
        Log.i(TAG, "hideProgressControllerView");
        if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if (mProgressControllerListener != null) {
            mProgressControllerListener.onProgressControllerViewHide();
        }
        this.setVisibility(View.GONE);
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user key moves are handled. The setProgress calls below raise this callback
            // with fromUser false, so clamping does not recurse.
            if (fromUser) {
                Log.i(TAG, "onProgressChanged progress:" + progress + ",fromUser:" + fromUser);
                if (isPlayerInvalid()) {
                    Log.i(TAG, "onProgressChanged isPlayerInvalid");
                    return;
                }
                if (AppConfig.testMode || fromUser) {
                    long mDuration = mPlayerLayout.get().getDuration();
                    // Converts bar progress back to a duration-unit position. For example progress
                    // 360 with max 720 and duration 7200 gives 3600.
                    final long newposition = progress * mDuration / seekBar.getMax();

                    // During a trial watch the target is capped: 300 for isObrilor and 360 for
                    // isYouku. The bar is snapped back to the cap, and the speed-up and label
                    // refresh are skipped.
                    if (mPlayerLayout.get().isWatchTry()) {
                        if (isObrilor()) {
                            if (newposition > 300) {
                                mSeekPosition = 300 * 1000;
                                seekBar.setProgress((int) (300.0f / mDuration * seekBar
                                        .getMax()));
                                return;
                            }
                        } else if (isYouku()) {
                            if (newposition > 360) {
                                mSeekPosition = 360 * 1000;
                                seekBar.setProgress((int) (360.0f / mDuration * seekBar
                                        .getMax()));
                                return;
                            }
                        }
                    }
                    // Only stores the target; the actual seek waits for key release in
                    // dispatchKeyEvent.
                    mSeekPosition = newposition * 1000;
                    Log.i(TAG, "mSeekPosition = " + mSeekPosition);
                    // At most one speed-up is queued at a time. Slow is promoted to medium and
                    // medium to fast after SPEEDUP_DELAY, while at fast nothing is queued, so
                    // holding a key accelerates in two stages.
                    if (!mProgressControllerHandler.hasMessages(MSG_SET_SPEED)) {
                        Message msg = null;
                        if (seekBar.getKeyProgressIncrement() == mSlowSpeed) {
                            msg = mProgressControllerHandler.obtainMessage(MSG_SET_SPEED,
                                    Integer.valueOf(mMediumSpeed));
                        } else if (seekBar.getKeyProgressIncrement() == mMediumSpeed) {
                            msg = mProgressControllerHandler.obtainMessage(MSG_SET_SPEED,
                                    Integer.valueOf(mFastSpeed));
                        }
                        if (msg != null) {
                            mProgressControllerHandler.sendMessageDelayed(msg, SPEEDUP_DELAY);
                        }
                    }
                    // Labels and icon follow the pending target rather than the playing position
                    // while the user scrubs.
                    refreshPositionAndTime((int) newposition);
                }
            }
        }
    };

    /**
     * Any key restarts the inactivity timer. Key-downs move the bar, and the release of a
     * left/right/rewind/fast-forward key commits the seek. Up and down are swallowed on both
     * actions so focus cannot leave the bar.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        Log.i(TAG, "==dispatchKeyEvent, keyCode:" + keyCode + ",keyAction:" + keyAction);

        if (isPlayerInvalid()) {
            Log.i(TAG, "isPlayerInvalid");
            return super.dispatchKeyEvent(event);
        }
        if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        if (keyAction == KeyEvent.ACTION_DOWN) {
            if (KeyCodeGroups.isLeftKey(keyCode) || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                // At either end of the bar, a further press in that direction is consumed without
                // reaching the SeekBar.
                boolean needConsumeKey = (mPlayerSeekBar.getProgress() == 0);
                if (needConsumeKey) {
                    return true;
                }
                if (mPlayerSeekBar.hasFocus()) {
                    // Rewind and every left-key variant are replayed to the SeekBar as a plain
                    // DPAD_LEFT, since that is the code its own key handling uses to step
                    // progress.
                    return mPlayerSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                }
            } else if (KeyCodeGroups.isRightKey(keyCode)
                    || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                boolean needConsumeKey = (mPlayerSeekBar.getProgress() == mPlayerSeekBar.getMax());
                if (needConsumeKey) {
                    return true;
                }
                if (mPlayerSeekBar.hasFocus()) {
                    return mPlayerSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
            } else if (KeyCodeGroups.isUpKey(keyCode) || KeyCodeGroups.isDownKey(keyCode)) {
                // Up and down are consumed so focus stays on the seek bar.
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        // Any action other than ACTION_DOWN reaches here, so the seek is committed on release.
        if (KeyCodeGroups.isRightKey(keyCode)
                || KeyCodeGroups.isLeftKey(keyCode)
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            boolean needP2pSeekTo = false;
            long mCurrentPostion = mPlayerLayout.get().getCurrentPosition();
            long mSeekTo = mSeekPosition / 1000;
            Log.i(TAG, "currentPosition:" + mCurrentPostion + ",seekTo:" + mSeekTo);
            // The seek is skipped when a left (DPAD_LEFT or rewind) release finds the player
            // already at or before the target, or a right release finds it at or past the target.
            // Other left/right codes from KeyCodeGroups never match these exact codes, so they
            // always seek.
            if ((mCurrentPostion <= mSeekTo && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND))
                    || (mCurrentPostion >= mSeekTo && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))) {
                Log.i(TAG, "currentPosition:" + mCurrentPostion + ",seekTo:" + mSeekTo
                        + ", do not need to seek");
            } else {
                needP2pSeekTo = true;
            }
            if (needP2pSeekTo) {
                seekToPosition();
            }
            // Each release drops the key step back to slow, so the next press starts without
            // acceleration.
            setSeekBarSpeed(mSlowSpeed);

            // Playback is resumed only after an actual seek.
            if (needP2pSeekTo && mPlayerLayout.get() != null) {
                mPlayerLayout.get().start();
            }
            return true;
        }
        // Back hides the panel and is not passed on.
        if (KeyCodeGroups.isBackKey(keyCode)) {
            hideProgressControllerView();
            return true;
        }
        if (KeyCodeGroups.isUpKey(keyCode) || KeyCodeGroups.isDownKey(keyCode)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The only place that sends mSeekPosition to the player, narrowed to int for seekTo.
     */
    private void seekToPosition() {
        if (isPlayerInvalid()) {
            return;
        }
        IPlayerView player = mPlayerLayout.get();
        if (player != null) {
            PlayerSettings.debugMode = true;
            Log.i(TAG, "orange p2pSeekToPosition setProgress:" + (int) mSeekPosition);
            player.seekTo((int) mSeekPosition);
        }
    }

    /**
     * Seeks straight to pos, given in duration units, without key interaction, and moves the bar
     * to match. The same trial-watch caps of 300 and 360 apply; a capped seek returns before the
     * bar is set from pos.
     */
    public void seekByVoice(boolean isPause, long pos) {
        Log.i(TAG, "seekByVoice, mShowing:");
        if (isPlayerInvalid()) {
            return;
        }
        final long mDuration = mPlayerLayout.get().getDuration();

        if (mPlayerLayout.get().isWatchTry()) {
            if (isObrilor()) {
                if (pos > 300) {
                    mSeekPosition = 300 * 1000;
                    Log.e(TAG, "progress in : " + mPlayerSeekBar.getProgress());
                    // The bar is set to the cap's share of max and the seek runs at once, unlike
                    // the key path, which waits for release.
                    mPlayerSeekBar.setProgress((int) (300.0f / mDuration * mPlayerSeekBar
                            .getMax()));
                    seekToPosition();
                    return;
                }
            } else if (isYouku()) {
                if (pos > 360) {
                    mSeekPosition = 360 * 1000;
                    Log.e(TAG, "progress in : " + mPlayerSeekBar.getProgress());
                    mPlayerSeekBar.setProgress((int) (360.0f / mDuration * mPlayerSeekBar
                            .getMax()));
                    seekToPosition();
                    return;
                }
            }
        }
        mSeekPosition = 1000 * pos;
        seekToPosition();

        // Maps pos onto the bar. For example pos 1800 with max 720 and duration 7200 gives
        // progress 180.
        int mProgress = (int) (pos * mPlayerSeekBar.getMax() / mDuration);
        Log.i(TAG, "mSeekPosition = " + mSeekPosition);
        setSeekBarProgress(mProgress);
    }

    /**
     * Called by BaseControlView when the inactivity timer fires, and hides the panel.
     */
    @Override
    protected void on5SNoOp() {
        Log.i(TAG, "on5SNoOp");
        hideProgressControllerView();
    }

    /**
     * Notified from hideProgressControllerView each time the panel is hidden, whether by back,
     * inactivity or a direct call.
     */
    public interface ProgressControllerListener {
        void onProgressControllerViewHide();
    }
}
