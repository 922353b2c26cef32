/*
 * A remote-control playback progress panel that keeps a seek bar, two time labels, a floating
 * position icon and a pause marker in step with a weakly referenced AbsPlayerFrameLayout. A
 * ProgressHandler on the view's thread runs three timed jobs: a once-a-second progress refresh
 * while playing, an auto-hide after DEFAULY_TIMEOOUT that leaves a paused panel up, and changes to
 * the seek bar's key increment. Holding left or right moves the bar, records the target in
 * mSeekPostion and speeds up the step. Releasing the key commits the seek and drops back to the
 * slow step. setPlayerLayout must be called before the panel is shown or gets keys, because most
 * paths dereference mPlayerLayout directly.
 */
package tv.fun.orange.playerview.uicontroller.controller;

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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.util.PlayerTextUtils;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerProgressListener;

/**
 * Inflates its own layout in the constructor, so the child views exist as soon as the panel is
 * created; callers then wire the player and listener through setters.
 */
@SuppressLint("NewApi")
public class PlayerProgressControllerLayout extends RelativeLayout {

	private static final String TAG = "PlayerControl";
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT = 1;
	private static final int MSG_SET_SPEED = 3;
	/**
	 * Seek bar scale: progress runs from 0 to 1000, so one step is a thousandth of the duration.
	 */
	private static final int MAX_PROGRESS = 1000;
	private static final int DEFAULY_TIMEOOUT = 5000;
	private static final long SPEEDUP_DELAY = 1000;
	private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
	private ImageView mProgressPositionIcon;
	private TextView mPauseButton;
	private ProgressHandler mHandler;
	private SeekBar mSeekBar = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	/**
	 * Key increments in seek-bar steps, filled in by initSpeedData; holding a key moves from the
	 * slow increment through the medium one to the fast one.
	 */
	private int mSlowSpeed;
	private int mMediumSpeed;
	private int mFastSpeed;
	/**
	 * Pending seek target, scaled by 1000 from the position unit that getDuration and
	 * getCurrentPosition use; key-up divides it back before comparing.
	 */
	private long mSeekPostion;
	private int mPlayStep;
	/**
	 * Last seek-bar progress seen while seeking; -1 means no seek is in progress, and key-up
	 * resets it to that.
	 */
	private int mPrevProgress = -1;
	private ControllerProgressListener mControllerProgressListener;
	/**
	 * Seek bar width and left edge in pixels, used to place the position icon; every layout method
	 * that resizes the bar must update both, or the icon drifts.
	 */
	private int mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
	private int mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	/**
	 * When false, the position icon is kept hidden; set by showControlPanel.
	 */
	private boolean mShowTimeDisplay = true;
	/**
	 * When true, progress changes not made by the user still restart the auto-hide timer.
	 */
	private boolean mRequestFocus = false;
	private boolean mSeekToShowBuffer = false;

	public PlayerProgressControllerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.app_control_panel_layout, this);
		mProgressPositionIcon = (ImageView) findViewById(R.id.iv_position_icon);
		mPauseButton = (TextView) findViewById(R.id.control_panel_pause_layout_btn);

		mSeekBar = (SeekBar) findViewById(R.id.media_progress);
		mSeekBar.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(TAG, "mSeekBar hasFocus:" + hasFocus);
			}
		});
		mSeekBar.setMax(MAX_PROGRESS);
		mSeekBar.setFocusable(true);// 允许获取焦点
		// A click does not pause by itself: while playing it only cancels the auto-hide and asks
		// the listener to pause; while paused it hides the panel and resumes playback.
		mSeekBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mSeekBar onClick");
				if(mPlayerLayout.get().isPlaying()){
					if (mHandler != null && mHandler.hasMessages(FADE_OUT))
						mHandler.removeMessages(FADE_OUT);
					if (mControllerProgressListener != null)
						mControllerProgressListener.onControllerProgressToPause();
				}else{
					if (mHandler != null && mHandler.hasMessages(FADE_OUT))
						mHandler.removeMessages(FADE_OUT);
					hide();// 隐藏进度条
					if (mPlayerLayout.get() != null)
						mPlayerLayout.get().start();
				}
			}
		});
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mEndTime = (TextView) findViewById(R.id.time_total);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		FunDateTimer.INSTANCE.refreshDateTime();
		// The handler holds this view weakly, so pending messages do not keep a detached panel
		// alive.
		mHandler = new ProgressHandler(this);
	}

	public ControllerProgressListener getControllerProgressListener() {
		return mControllerProgressListener;
	}

	public void setControllerProgressListener(ControllerProgressListener controllerProgressListener) {
		this.mControllerProgressListener = controllerProgressListener;
	}

	public boolean isSeekToShowBuffer() {
		return mSeekToShowBuffer;
	}

	public void setSeekToShowBuffer(boolean mSeekToShowBuffer) {
		this.mSeekToShowBuffer = mSeekToShowBuffer;
	}

	public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
		mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
	}

	/**
	 * Toggles playback. On resume the listener may consume the event through
	 * onControllerProgressBack, in which case the panel stays. On pause the panel is pinned: the
	 * auto-hide and the progress refresh are both cancelled, so it stays up until the user acts.
	 */
	private void changePlayStatus() {
		Log.i(TAG, "changePlayStatus");

		if (!mPlayerLayout.get().isPlaying()) {
			if (mControllerProgressListener == null || !mControllerProgressListener.onControllerProgressBack()) {
				Log.i(TAG, "changePlayStatus, to play");
				hide();
				if (mPlayerLayout.get() != null)
					mPlayerLayout.get().start();
			}
		} else {
			Log.i(TAG, "changePlayStatus, to pause");
			mPauseButton.setVisibility(VISIBLE);
            if(mPlayerLayout.get() != null){
		    	AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
            	mPlayerLayout.get().pause();
				// Clears the player's saved position when pausing here.
				playerLayout.lastPosition = -1;
				playerLayout.showVideoTitle();
			}
			mProgressPositionIcon.setVisibility(View.GONE);
			if (mHandler.hasMessages(FADE_OUT)) {
				mHandler.removeMessages(FADE_OUT);
			}
			stopProgress();
			if (mControllerProgressListener != null)
				mControllerProgressListener.onControllerProgressToPause();
		}
	}

	/**
	 * Hides the panel and stops both timers, so no refresh or fade fires while it is gone, then
	 * tells the listener.
	 */
	public void hide() {
		Log.i(TAG, "hide");
		setVisibility(GONE);
		mPauseButton.setVisibility(GONE);
		stopProgress();

		if (mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		if (mControllerProgressListener != null)
			mControllerProgressListener.onControllerProgressHide();
	}
	
	/**
	 * Target of the FADE_OUT message: a paused panel stays on screen, and only a playing one is
	 * hidden.
	 */
	public void hideWhenNotPausePlay(){
		if(mPlayerLayout.get().isPlaying()){
			hide();
		}
	}

	/**
	 * Shows the panel, resets the bar geometry and starts refreshing. The auto-hide is armed only
	 * when focus is requested. The posted runnable runs after layout, so focus and the first
	 * position update land on the measured bar.
	 */
	public void showControlPanel(final boolean showTimeDisplay, final boolean requestFocus) {
		Log.i(TAG, "showControlPanel showTimeDisplay:" + showTimeDisplay + ",requestFocus:" + requestFocus);
		mShowTimeDisplay = showTimeDisplay;
		mRequestFocus = requestFocus;
		if (mHandler != null && mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		if (mRequestFocus)
			fadeout(DEFAULY_TIMEOOUT);
		if (getVisibility() != VISIBLE)
			setVisibility(VISIBLE);
		showInitProgressView();
		mSeekBar.post(new Runnable() {

			@Override
			public void run() {
				if(requestFocus)
					mSeekBar.requestFocus();
				setProgress(false);
				startProgress();
			}

		});
		startProgress();
		if (mPlayerLayout.get() != null)
			mPlayerLayout.get().setDragStartPosition();
	}

	/**
	 * Moves the bar to the player's position and returns that position. Example: position 1800 and
	 * duration 3600 give progress 1000*1800/3600 = 500. When isHandler is true and the player is
	 * at most 60 units behind the bar, the bar is left as is, so a periodic tick after a forward
	 * seek does not pull it backwards. Example: bar 500 of duration 3600 gives currentPos 1800,
	 * and a player at 1770 is skipped.
	 */
	private int setProgress(boolean isHandler) {
		Log.i(TAG, "setProgress");
		int position = 0;
		AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
		if (playerLayout != null) {
			position = playerLayout.getCurrentPosition();
			int duration = playerLayout.getDuration();
			if (mSeekBar != null) {
				if (duration > 0) {
					long pos = mSeekBar.getMax() * position / duration;
					Log.i(TAG, "setProgress, position:" + position + "==" + pos
							+ "==" + isHandler + "==" + mSeekBar.getMax() + "=="
							+ duration + "==" + (mCurrentTime != null)
							+ ",seekBarWidth:" + mSeekBarWidth + ",seekbar left:" + mSeekLeft);
					if (isHandler) {
						long currentPos = mSeekBar.getProgress() * duration / mSeekBar.getMax();
						if (position < currentPos && currentPos - 60 < position) {
							Log.i(TAG, "change position, position:" + position + ", currentPos:" + currentPos);
							return position;
						}
					}
					Log.e(TAG,"setProgress: " + pos);
					mSeekBar.setProgress((int) pos);

					if (mEndTime != null)
						PlayerTextUtils.showTime(mEndTime, duration);
					if (mCurrentTime != null) {
						PlayerTextUtils.showTime(mCurrentTime, position);
						int textWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px);
						int seekBarMax = mSeekBar.getMax();
						int seekBarLeft = mSeekLeft;
						int seekBarWidth = mSeekBarWidth;
						// Integer math maps the position to a pixel on the bar. With a width of
						// 1424, a left edge of 248 and half the duration played: 500*1424/1000 +
						// 248 = 960. The icon is then centred by half the text width.
						float seekPosition = seekBarMax * position / duration * seekBarWidth / seekBarMax + seekBarLeft;
						Log.i(TAG, "seekBar.getLeft():" + seekBarLeft);
						Log.i(TAG, "seekPosition:" + seekPosition);
						float left = seekPosition - textWidth / 2;
						Log.i(TAG, "mTextDisplay left:" + left);
						mProgressPositionIcon.setTranslationX(left  + ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px));
						// Visibility is changed only when the icon's left edge is on screen;
						// otherwise the previous visibility is kept.
						if (left > 0) {
							Log.i(TAG, "mTextDisplay show:" + mShowTimeDisplay);
							if (mShowTimeDisplay) {
								mProgressPositionIcon.setVisibility(View.VISIBLE);
							} else {
								mProgressPositionIcon.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
		return position;
	}

	public void setMax(int max) {
		if (mSeekBar != null) {
			mSeekBar.setMax(max);
		}
	}

	public void setSpeed(int slide) {
		if (mSeekBar != null) {
			mSeekBar.setKeyProgressIncrement(slide);
		}
	}

	/**
	 * Chooses the fine-seek step and the three key increments from the duration in the position
	 * unit, which is compared with 60*60 and 10*60. From one hour: step 10 (5 in test mode) and
	 * increments 1, 4 and 6. From ten minutes: step 5 and increments 1, 2 and 4. Anything shorter,
	 * including zero or a negative value, falls into the last branch: step 1 and increments 1, 2
	 * and 5.
	 */
	public void initSpeedData(int duration) {
		Log.i(TAG, "initSpeedData duration:" + duration);
		if (duration >= 60 * 60) {
			if (AppConfig.testMode) {
				mPlayStep = 5;
			} else {
				mPlayStep = 10;
			}
			mMediumSpeed = 4;
			mFastSpeed = 6;
			mSlowSpeed = 1;
		} else if (duration < 60 * 60 && duration >= 10 * 60) {
			mPlayStep = 5;
			mMediumSpeed = 2;
			mFastSpeed = 4;
			mSlowSpeed = 1;
		} else if (duration < 10 * 60) {
			mPlayStep = 1;
			mMediumSpeed = 2;
			mFastSpeed = 5;
			mSlowSpeed = 1;
		}
	}

	public int getSlowSpeed() {
		return mSlowSpeed;
	}

	public int getPlayStep() {
		return mPlayStep;
	}

	public void stopProgress() {
		if (mHandler.hasMessages(SHOW_PROGRESS)) {
			mHandler.removeMessages(SHOW_PROGRESS);
		}
	}

	/**
	 * Replaces any pending refresh, so repeated calls never stack ticks; the first tick comes one
	 * second later.
	 */
	public void startProgress() {
		if (mHandler.hasMessages(SHOW_PROGRESS)) {
			mHandler.removeMessages(SHOW_PROGRESS);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
	}

	public boolean isPauseShowing() {
		return mPauseButton != null ? mPauseButton.isShown() : false;
	}

	// timeout毫秒后自动隐藏，timeout为0时不处理
	private void fadeout(int timeout) {
		Log.i(TAG, "fadeout");
		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			if (mHandler.hasMessages(FADE_OUT)) {
				mHandler.removeMessages(FADE_OUT);
			}
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * percent is on a 0–1000 scale and is mapped onto the bar's max. For example, 250 with a max
	 * of 1000 gives 250. The buffered mark is never drawn behind the played progress.
	 */
	public void setDownloadProgress(long percent) {
		if (mSeekBar != null && mSeekBar.getVisibility() == VISIBLE) {
			int progress = mSeekBar.getProgress();
			int secondary = (int) (percent / 1000f * mSeekBar.getMax());

			if (progress > secondary)
				secondary = progress;
			mSeekBar.setSecondaryProgress(secondary);
		}
	}

	public void p2pSeekToPostion() {
		p2pSeekToPostion(true);
	}

	/**
	 * Commits mSeekPostion to the player and marks the seek as user-driven. shouldStop also
	 * cancels the pending progress refresh; voice seeks pass false so the refresh keeps running.
	 * mSeekToShowBuffer is then read by callers through isSeekToShowBuffer.
	 */
	public void p2pSeekToPostion(boolean shouldStop) {
		AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
		if (playerLayout != null) {
			playerLayout.isUserDrag = true;
			if (shouldStop && mHandler.hasMessages(SHOW_PROGRESS)) {
				mHandler.removeMessages(SHOW_PROGRESS);
			}
			Log.i(TAG, "orange p2pSeekToPostion setProgress:" + (int) mSeekPostion);
			playerLayout.seekTo((int) mSeekPostion);
			mSeekToShowBuffer = true;
		}
	}
	
	/**
	 * pos is in the position unit and is scaled by 1000 like mSeekPostion. During a trial, the
	 * isOrangePlayer branch caps the seek at 600 and the isYouKuPlayer branch at 360. Each moves
	 * the bar to the capped point, for example 600/3600*1000 = 166, and returns early without
	 * refreshing from the player.
	 */
	public void seekByVoice(boolean isPause, long pos) {
		Log.i(TAG, "seekByVoice, mShowing:");
		AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
		if (playerLayout != null) {
			long duration = playerLayout.getDuration();
			if (playerLayout.isWatchTry()) {
				if(playerLayout.isOrangePlayer()){
					if (pos > 600) {
						mSeekPostion = 600000;
						Log.e(TAG, "progress in : " + mSeekBar.getProgress());
						mSeekBar.setProgress((int) (600.0f / duration * mSeekBar.getMax()));
						p2pSeekToPostion(false);
						return;
					}
				}else if(playerLayout.isYouKuPlayer()){
					if (pos > 360) {
						mSeekPostion = 360000;
						Log.e(TAG, "progress in : " + mSeekBar.getProgress());
						mSeekBar.setProgress((int) (360.0f / duration * mSeekBar.getMax()));
						p2pSeekToPostion(false);
						return;
					}
				}
			}
			mSeekPostion = pos * 1000;
			p2pSeekToPostion(false);
			// Bar-scale value of the voice target. For example, pos 900 with duration 3600 gives
			// 250; with no duration it falls back to 0.
			int voirPos = duration > 0 ? (int) (mSeekBar.getMax() * pos / duration) : 0;

			Log.i(TAG, "mSeekPostion = " + mSeekPostion);
			setProgress(false);
			fadeout(DEFAULY_TIMEOOUT);
			if (mPrevProgress > 0 && mPrevProgress <= voirPos) {
				if (mPrevProgress < voirPos) {
				}
			}
			mPrevProgress = voirPos;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		 Log.i(TAG, "==onKeyDown, keyCode:"+keyCode + ",keyAction:" + keyAction);
		// On key-down, seek keys only move the bar; the actual seek happens on key-up. Holding a
		// seek key cancels the auto-hide so the panel stays during the drag.
		if (keyAction == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mPlayerLayout.get().isPlaying()){
					hide();
					return true;
				}else{
					changePlayStatus();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
					keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE){
				changePlayStatus();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				// At either end of the bar the key is consumed and only the hide timer restarts,
				// so no further progress change is raised.
				if (mSeekBar.getProgress() == 0) {
					fadeout(DEFAULY_TIMEOOUT);
					return true;
				}
				if (mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}
				if ((keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
						&& mSeekBar.hasFocus() && mSeekBar.getVisibility() == View.VISIBLE) {
					Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
					// Media rewind and fast-forward are turned into DPAD presses on the focused
					// bar, so they use the same key increment as the arrows. Plain arrows fall
					// through to super, which routes them to the focused bar.
					return mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				if (mSeekBar.getProgress() == mSeekBar.getMax()) {
					fadeout(DEFAULY_TIMEOOUT);
					return true;
				}
				if (mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}
				if ((keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
						&& mSeekBar.hasFocus() && mSeekBar.getVisibility() == View.VISIBLE) {
					Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
					return mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Up and down are always consumed so focus cannot leave the bar; down while paused
				// opens whatever the listener shows.
				if (!mPlayerLayout.get().isPlaying()) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (mControllerProgressListener != null)
							mControllerProgressListener.onControllerProgressDownOrMenu();
					}
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (mHandler != null && mHandler.hasMessages(FADE_OUT))
					mHandler.removeMessages(FADE_OUT);
				if (mControllerProgressListener != null)
					mControllerProgressListener.onControllerProgressDownOrMenu();
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
					|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
				if (playerLayout == null)
					return false;
				long currentPosition = playerLayout.getCurrentPosition();
				// Converts the stored target back to the position unit before comparing it with
				// the player.
				long seekTo = mSeekPostion / 1000;
				boolean needToSeek = true;
				Log.i(TAG, "currentPosition:" + currentPosition + ",seekTo:" + seekTo);
				if ((currentPosition <= seekTo && (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT))
				|| (currentPosition >= seekTo && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))){
					needToSeek = false;
					Log.i(TAG, "currentPosition:" + currentPosition + ",seekTo:" + seekTo + ", do not need to seek");
				}
				if(needToSeek)
					p2pSeekToPostion();
				mHandler.removeMessages(MSG_SET_SPEED);
				Message msg = mHandler.obtainMessage(MSG_SET_SPEED, mSlowSpeed);
				mHandler.sendMessage(msg);
				hidePauseButton();
				if (mControllerProgressListener != null)
					mControllerProgressListener.onControllerProgressSeek();
				mPrevProgress = -1;
				if(needToSeek && playerLayout != null){
					playerLayout.start();
					// After a real seek, playback resumes and the player is asked to schedule its
					// own timeout.
					playerLayout.sendTimeOutMessage(3);
				}
				fadeout(DEFAULY_TIMEOOUT);
				mSeekBar.requestFocus();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				Log.i(TAG, "KEYCODE_MENU onKeyUp");
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Static with a weak reference, so a queued message cannot hold the view. Each message is
	 * ignored once the view has been collected.
	 */
	private static class ProgressHandler extends Handler {
		private WeakReference<PlayerProgressControllerLayout> layoutRef;

		public ProgressHandler(PlayerProgressControllerLayout layout) {
			layoutRef = new WeakReference<PlayerProgressControllerLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayerProgressControllerLayout layout = layoutRef.get();

			if (layout != null) {
				Log.i(TAG, "msg what:" + msg.what);
				switch (msg.what) {
				case FADE_OUT:
					layout.hideWhenNotPausePlay();
					break;
				case SHOW_PROGRESS:
					int pos = layout.setProgress(true);
					Log.i(TAG, "pos =" + pos + " msg=" + msg);
					AbsPlayerFrameLayout playerLayout = layout.mPlayerLayout.get();
					// The refresh reschedules itself only while playing, so pausing or stopping
					// ends the loop without further calls.
					if (playerLayout != null && playerLayout.isPlaying()) {
						if (hasMessages(SHOW_PROGRESS)) {
							removeMessages(SHOW_PROGRESS);
						}
						sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
					}
					break;
				case MSG_SET_SPEED:
					// The payload is the new key increment, boxed into an Integer by
					// obtainMessage.
					if (msg.obj != null && msg.obj instanceof Integer) {
						int speed = (Integer) msg.obj;
						Log.i(TAG, "set speed:" + speed);
						layout.setSpeed(speed);
					}
					break;
				}
			}
		}
	}

	 /**
	  * Handles both key-driven and programmatic moves of the bar. Each change stops the periodic
	  * refresh so it cannot overwrite the bar during a drag, turns progress into a target position
	  * and may schedule the next faster increment.
	  */
	 private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		 @Override
		 public void onStartTrackingTouch(SeekBar bar) {
			 Log.i(TAG, "onStartTrackingTouch() ------------ ");
		 }
	 
		 @Override
		 public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

			 Log.i(TAG, "onProgressChanged() progress: " + progress + " fromUser =" + fromuser);
			 if (fromuser || mRequestFocus)
				fadeout(DEFAULY_TIMEOOUT);
			 if (mHandler.hasMessages(SHOW_PROGRESS))
				mHandler.removeMessages(SHOW_PROGRESS);

			 AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
			 if (playerLayout != null) {
				long duration = playerLayout.getDuration();
				// Example: duration 3600 and progress 250 give a new position of 900.
				long newposition = (duration * progress) / bar.getMax();

				Log.i(TAG, "onProgressChanged() newposition: " + newposition + ",isWatchTry:" + playerLayout.isWatchTry());
				// 试看时限制可拖动的最大位置
				if (playerLayout.isWatchTry()) {
					if(playerLayout.isOrangePlayer()){
						if (newposition > 600) {
							mSeekPostion = 600000;
							Log.e(TAG, "progress in : " + bar.getProgress());
							bar.setProgress((int) (600.0f / duration * bar.getMax()));
							return;
						}
					}else if(playerLayout.isYouKuPlayer()){
						if (newposition > 360) {
							mSeekPostion = 360000;
							Log.e(TAG, "progress in : " + bar.getProgress());
							bar.setProgress((int) (360.0f / duration * bar.getMax()));
							return;
						}
					}
				}
				mSeekPostion = newposition * 1000;

				Log.i(TAG, "mSeekPostion = " + mSeekPostion);
				// Speed-up, time label and icon updates are only done for user moves, in test
				// mode, or when the time display is on.
				if (AppConfig.testMode || fromuser || mShowTimeDisplay) {
					// Holding a key keeps progress changing. One second after a change at the slow
					// increment the increment becomes medium, and one second after a change at
					// medium it becomes fast. While a change is pending, nothing else is queued.
					if (!mHandler.hasMessages(MSG_SET_SPEED)) {
						Message msg = null;
						if (bar.getKeyProgressIncrement() == mSlowSpeed) {
							msg = mHandler.obtainMessage(MSG_SET_SPEED, mMediumSpeed);
						}else if (bar.getKeyProgressIncrement() == mMediumSpeed) {
							msg = mHandler.obtainMessage(MSG_SET_SPEED, mFastSpeed);
						}
						if(msg != null)
							mHandler.sendMessageDelayed(msg, SPEEDUP_DELAY);
					}

					if (mCurrentTime != null)
						PlayerTextUtils.showTime(mCurrentTime, (int) newposition);// 更新当前播放时间显示
					int textWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px);
					int seekBarMax = bar.getMax();
					int seekBarLeft = mSeekLeft;
					int seekBarWidth = mSeekBarWidth;
					// Same mapping as in setProgress, worked directly from progress. For example,
					// 248 + 1424*500/1000 = 960.
					float seekPosition = seekBarLeft + seekBarWidth * progress / seekBarMax;
					float left = seekPosition - textWidth / 2;
					Log.i(TAG, "mTextDisplay left:" + left);
					mProgressPositionIcon.setTranslationX(left  + ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px));
					if (left > 0) {
						if (mShowTimeDisplay) {
							mProgressPositionIcon.setVisibility(View.VISIBLE);
						} else {
							mProgressPositionIcon.setVisibility(View.GONE);
						}
					}

					if (mPrevProgress > 0 && mPrevProgress <= progress) {
						if (mPrevProgress < progress) {
						}
					}
					mPrevProgress = progress;
				}
			 }
		 }

		 @Override
		 public void onStopTrackingTouch(SeekBar bar) {
			 Log.i(TAG, "onStopTrackingTouch() ----------");
		 }
	 };

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	public void setSeekBar(SeekBar seekBar) {
		mSeekBar = seekBar;
	}
	
	/**
	 * Returns the panel to its empty state: hidden, timers cancelled, bar at 0 and the time label
	 * at zero. Unlike hide, it does not notify the listener.
	 */
	public void resetProgressView(){
		Log.d(TAG, "resetProgressView");
		setVisibility(GONE);
		mPauseButton.setVisibility(GONE);
		mProgressPositionIcon.setVisibility(GONE);
		stopProgress();
		if (mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		if(mSeekBar != null){
			Log.d(TAG, "mSeekBar.setProgress(0)");
			mSeekBar.setProgress(0);
			if (mCurrentTime != null) {
				PlayerTextUtils.showTime(mCurrentTime, 0);// 更新当前播放时间显示
			}
		}
	}
	
	/**
	 * Default geometry without the pause marker. It also updates the cached width and left edge
	 * that the icon placement relies on.
	 */
	public void showInitProgressView(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
		mSeekBar.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
		mCurrentTime.setLayoutParams(layoutParams);
		
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	}
	
	/**
	 * Wide layout: the time labels and icon are hidden and the bar widens and moves left to fill
	 * their space.
	 */
	public void adjustProgressView(){
		Log.i(TAG, "adjustProgressView");
		mCurrentTime.setVisibility(GONE);
		mEndTime.setVisibility(GONE);
		mProgressPositionIcon.setVisibility(GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px);
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
	}
	
	/**
	 * Undoes adjustProgressView, bringing back both time labels and the default bar geometry.
	 */
	public void restoreProgressView(){
		Log.i(TAG, "restoreProgressView");
		mCurrentTime.setVisibility(VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
		mCurrentTime.setLayoutParams(layoutParams);
		mEndTime.setVisibility(VISIBLE);
		layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	}
	
	/**
	 * Narrows the bar and shifts it and the time label right to make room for the pause marker.
	 * hidePauseButton only hides the marker and leaves this geometry in place.
	 */
	public void showPauseButton(){
		mPauseButton.setVisibility(VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
		mCurrentTime.setLayoutParams(layoutParams);
		layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1336px);
		layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_338px);
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1336px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_338px);
	}
	
	public void hidePauseButton(){
		mPauseButton.setVisibility(GONE);
	}

}
