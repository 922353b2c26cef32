/*
 * Drives a TV player's progress panel: a seek bar with current and total time labels, a position
 * marker icon and a pause label, over a player reached through mPlayerLayout.get(). A weakly bound
 * Handler runs three timed jobs: a one-second tick that copies the player position to the bar
 * while playing, a five-second auto-hide, and a delayed raise of the bar's key increment.
 * Key-downs move the bar, and onProgressChanged turns bar progress into mSeekPostion. The seek
 * only reaches the player on key-up or a voice seek, through p2pSeekToPostion. The layout helpers
 * change the bar's width and left edge, and they must keep mSeekBarWidth and mSeekLeft in step
 * because marker placement uses them.
 */
package tv.fun.baseplayer.playpanel.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerProgressListener;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;

@SuppressLint("NewApi")
public class PlayerProgressControllerLayout extends BaseControlView {
	private final static String TAG = "PlayerControlProgress";

	private SeekBar mSeekBar = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private ControllerProgressListener mControllerProgressListener;
	/**
	 * Last bar value recorded by onProgressChanged or seekByVoice; -1 means none since the last
	 * seek key release.
	 */
	private int mPrevProgress = -1;
	private TextView mPauseButton;
	
  private ImageView mProgressPositionIcon;
	/**
	 * Key progress increments in bar units out of MAX_PROGRESS, set by initSpeedData; holding a
	 * seek key steps slow to medium to fast, one step per SPEEDUP_DELAY.
	 */
	private int mSlowSpeed;
	private int mMediumSpeed;
	private int mFastSpeed;
	/**
	 * Set by initSpeedData and only read through getPlayStep.
	 */
	private int mPlayStep;
	private static final long SPEEDUP_DELAY = 1000;
	/**
	 * When true, every bar change re-arms the auto-hide timer, including programmatic ones, not
	 * only user moves.
	 */
	private boolean mRequestFocus = false;
	/**
	 * Resolution of the bar: progress runs 0..1000 whatever the media length. startProgress also
	 * uses this value as the delay in ms before the first tick.
	 */
	private static final int MAX_PROGRESS = 1000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private final static int MSG_SET_SPEED = 3;
	/**
	 * Set by every seek that p2pSeekToPostion issues; nothing in this class clears it, so callers
	 * read and reset it through the accessors.
	 */
	private boolean mSeekToShowBuffer=false;
	
    /**
     * Auto-hide delay for the panel, in ms.
     */
    private static final int DEFAULY_TIMEOOUT = 5000;
	/**
	 * Pending seek target, kept at 1000 times the player's position unit. onProgressChanged
	 * multiplies by 1000, and the key-up handler divides by 1000 before comparing with
	 * getCurrentPosition.
	 */
	private long mSeekPostion;
	
	/**
	 * Bar width and left edge in pixels, used to place the marker icon; they must match the bar's
	 * current layout params.
	 */
	private int mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
	private int mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	private ProgressHandler mHandler;
	/**
	 * Whether the marker icon may be shown; each showControlPanel call replaces it.
	 */
	private boolean mShowTimeDisplay = true;
	
	/**
	 * Runs the panel's timed messages on the Looper of the thread that built it. It holds the
	 * layout weakly so queued messages don't keep a detached view alive, and it drops every
	 * message once the layout is collected or the player is invalid. FADE_OUT hides the panel only
	 * while playing. SHOW_PROGRESS syncs the bar and reschedules itself every 1000 ms for as long
	 * as the player is playing. MSG_SET_SPEED applies the Integer key increment carried in obj.
	 */
	private static class ProgressHandler extends Handler {
		private WeakReference<PlayerProgressControllerLayout>  layoutRef;
		
		public ProgressHandler(PlayerProgressControllerLayout layout) {
			layoutRef = new WeakReference<PlayerProgressControllerLayout>(layout);
		}
		
		public void handleMessage(Message msg) {
				int pos;
				PlayerProgressControllerLayout layout = layoutRef.get();
				if (layout==null) {
					return;
				}
					
				if (layout.isPlayerInvalid()) {
					return;
				}
				
				Log.i(TAG, "msg what:" + msg.what);
				switch (msg.what) {
					case FADE_OUT:
						layout.hideWhenNotPausePlay();
						break;
					case SHOW_PROGRESS:
							pos = layout.setProgress(true);
							Log.i(TAG, "pos =" + pos + " msg=" + msg);
							IPlayerView mPlayerLayout = layout.mPlayerLayout.get();
							if (mPlayerLayout!=null && mPlayerLayout.isPlaying()) {
								// Clearing first keeps a single tick chain even if startProgress
								// queued another.
								if (hasMessages(SHOW_PROGRESS)) {
									removeMessages(SHOW_PROGRESS);
								}
								msg = obtainMessage(SHOW_PROGRESS);
								sendMessageDelayed(msg, 1000);
							}
							break;
					case MSG_SET_SPEED:
							// Null or non-Integer payloads are ignored.
							if (msg.obj!=null && (msg.obj instanceof Integer)) {
								int speed = (Integer)msg.obj;
								Log.i(TAG, "set speed:" + speed);
								layout.setSpeed(speed);
							}
							break;
					default: break;
				}
		}
		
	};
	
  /**
   * Inflates the panel into itself, wires the bar's click and change listeners, fixes the bar
   * range at MAX_PROGRESS and creates the Handler last. No timed message is queued until
   * startProgress or fadeout runs.
   */
  public PlayerProgressControllerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.subpanel_progressbar_layout, this);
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
		mSeekBar.setFocusable(true);
		// Clicking the bar toggles play. While playing, it cancels auto-hide and leaves the pause
		// to the listener's onControllerProgressToPause; while paused, it hides the panel and
		// restarts playback.
		mSeekBar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mSeekBar onClick");
				if (!isPlayerInvalid()) {
					if (mPlayerLayout.get().isPlaying()) {
						if (mHandler !=null &&mHandler.hasMessages(FADE_OUT)) {
							mHandler.removeMessages(FADE_OUT);
						}
						if (mControllerProgressListener != null) {
							mControllerProgressListener.onControllerProgressToPause();	
						}
					} else {
						if (mHandler !=null &&mHandler.hasMessages(FADE_OUT)) {
							mHandler.removeMessages(FADE_OUT);
						}
						hide();
						if (mPlayerLayout.get() != null) {
							mPlayerLayout.get().start();
						}
					}
				}
				
			}
			
		});
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mEndTime = (TextView) findViewById(R.id.time_total);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		
		FunDateTimer.INSTANCE.refreshDateTime();
		mHandler = new ProgressHandler(this);
	}

	public ControllerProgressListener getControllerProgressListener() {
		return mControllerProgressListener;
	}

	public void setControllerProgressListener(
			ControllerProgressListener controllerProgressListener) {
		this.mControllerProgressListener = controllerProgressListener;
	}
	public boolean isSeekToShowBuffer() {
		return mSeekToShowBuffer;
	}
	
	public void setSeekToShowBuffer(boolean seekToShowBuffer) {
		this.mSeekToShowBuffer = seekToShowBuffer;
	}

	/**
	 * Turns every bar change, whether user-made or programmatic, into mSeekPostion, so the target
	 * follows playback when the tick moves the bar. Example: duration 3600 and progress 250 of
	 * 1000 give newposition 900 and mSeekPostion 900000.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {
			Log.i(TAG, "onStartTrackingTouch() ------------ " );
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
			Log.i(TAG, "onProgressChanged() progress: " + progress+" fromuser ="+fromuser);
			 
			long newposition;
			if (!isPlayerInvalid()) 
			{

				// Re-arm the five-second auto-hide on user moves, or on any move while the panel
				// was opened with focus.
				if (fromuser || mRequestFocus) {
					fadeout(DEFAULY_TIMEOOUT);
				}
				// Stop the one-second tick while scrubbing, so the playback position doesn't pull
				// the bar back.
				if (fromuser) {
					mHandler.removeMessages(SHOW_PROGRESS);
				}
				IPlayerView mPlayerLayout = PlayerProgressControllerLayout.this.mPlayerLayout.get();
				if(mPlayerLayout != null){
				    long duration = mPlayerLayout.getDuration();
				    newposition = (duration * progress) / seekBar.getMax();
				    Log.i(TAG, "onProgressChanged() newposition: " + newposition +",isWatchTry:"+mPlayerLayout.isWatchTry());
				    if(mPlayerLayout.isWatchTry()) {
					    if(isObrilor())
                        {
                            // In trial-watch mode the seek target is capped (300 for isObrilor,
                            // 360 for isYouku). The bar is pushed back to the cap and the method
                            // returns early, so the speed-up and time-label steps below are
                            // skipped for that change.
                            if(newposition > 300) {
						        mSeekPostion = 300 * 1000;
						        Log.e(TAG, "progress in : " + seekBar.getProgress());
						        seekBar.setProgress((int)(300.0f/duration*seekBar.getMax()));
							    return ;
                            } 
					    } else if(isYouku())
                        {
                            if(newposition > 360) 
                            {
						        mSeekPostion = 360 * 1000;
						        Log.e(TAG, "progress in : " + seekBar.getProgress());
						        seekBar.setProgress((int)(360.0f/duration*seekBar.getMax()));
							    return ;
                            }
					    }
                    }
				    mSeekPostion = newposition * 1000;
				    Log.i(TAG, "mSeekPostion = " + mSeekPostion);
				    // Speed-up, time label and marker updates run only for user moves, in test
				    // mode, or when the time display is enabled.
				    if (AppConfig.testMode || fromuser || mShowTimeDisplay) {
						// Only one speed raise is pending at a time: slow schedules medium after
						// SPEEDUP_DELAY, and medium schedules fast; at fast nothing more is
						// queued. Example for a title of an hour or more: 1, then 4, then 6 bar
						// units per key repeat. The key-up handler resets to slow.
						if (!mHandler.hasMessages(MSG_SET_SPEED)) {
							Message msg = null;
							if (seekBar.getKeyProgressIncrement() == mSlowSpeed) {
								msg = mHandler.obtainMessage(MSG_SET_SPEED, Integer.valueOf(mMediumSpeed));
							} else if( seekBar.getKeyProgressIncrement() == mMediumSpeed) {
								msg = mHandler.obtainMessage(MSG_SET_SPEED, Integer.valueOf(mFastSpeed));
							} 
							if (msg!=null) {
								mHandler.sendMessageDelayed(msg, SPEEDUP_DELAY);
							}
						}
						
						if (mCurrentTime!=null) {
							PlayUtils.setDurationText(mCurrentTime, (int)newposition);
						}
						
						int textViewWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px);
						// The marker centre follows the bar's fill. With mSeekLeft 248, width 1424
						// and progress 500, the centre is 248+712=960; the icon starts half a
						// label width earlier and is shifted by the extra offset below.
						float left = mSeekLeft + mSeekBarWidth * progress/seekBar.getMax() - textViewWidth/2;
						Log.i(TAG, "mTextDisplay left:" + left);
						mProgressPositionIcon.setTranslationX(ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px)+left);
						// At left <= 0 the icon's visibility is left as it was.
						if (left > 0) {
							if (mShowTimeDisplay) {
								mProgressPositionIcon.setVisibility(View.VISIBLE);
							} else {
								mProgressPositionIcon.setVisibility(View.GONE);
							}
						}
						
						if(mPrevProgress > 0 && mPrevProgress <= progress) {
							if (mPrevProgress < progress) {
							}
						} else {
						}
						// The key-up handler resets this to -1.
						mPrevProgress = progress;
					}
		 
			   }	 
		    }
     	}

		public void onStopTrackingTouch(SeekBar bar) {
			Log.i(TAG, "onStopTrackingTouch() ----------" );
		}
    };
 
 /**
  * A touch first asks the listener's onControllerProgressBack. If that returns true, or the player
  * is playing, the default handling runs; otherwise the paused player is resumed, the panel
  * hidden, and the touch counted as consumed.
  */
 @Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		
		boolean ret=true;
		
		if(mControllerProgressListener != null 
				&& mControllerProgressListener.onControllerProgressBack()) {
			ret = super.onTouchEvent(event);
		} else if (!mPlayerLayout.get().isPlaying()) {
			Log.i(TAG, "changePlayStatus, to play");
			hide();
			if (mPlayerLayout.get() != null) {
				mPlayerLayout.get().start();
			}
		} else {
            ret = super.onTouchEvent(event);
		}
		
		return ret;
		
	}

	/**
	 * Toggles play state. Resuming is skipped when the listener's onControllerProgressBack returns
	 * true. Pausing shows the pause label and title, hides the marker, and cancels auto-hide and
	 * the tick, so the paused panel stays up with a still bar.
	 */
	private void changePlayStatus() {
		Log.i(TAG, "changePlayStatus");
		if (!isPlayerInvalid()) {
			if (!mPlayerLayout.get().isPlaying()) {
				if (mControllerProgressListener == null
						|| !mControllerProgressListener.onControllerProgressBack()) {
					Log.i(TAG, "changePlayStatus, to play");
					hide();
					if (mPlayerLayout.get() != null) {
						mPlayerLayout.get().start();
					}
				}
            } else {
				Log.i(TAG, "changePlayStatus, to pause");
				mPauseButton.setVisibility(View.VISIBLE);
				if (mPlayerLayout.get() != null) {
					IPlayerView player = mPlayerLayout.get();
					mPlayerLayout.get().pause();
					mControllerPanel.showTitleLayout();
				}
				mProgressPositionIcon.setVisibility(View.GONE);
				if (mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}
                stopProgress();
				if (mControllerProgressListener != null) {
				    mControllerProgressListener.onControllerProgressToPause();	
				}
				
			}
		}
	}

	/**
	 * Hides the panel and cancels both timers before telling the listener, so no tick or fade
	 * fires on a hidden panel.
	 */
	public void hide() {
		Log.i(TAG, "hide");
		setVisibility(View.GONE);
		mPauseButton.setVisibility(View.GONE);
		stopProgress();
		if (mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		
		if (mControllerProgressListener != null) {
			mControllerProgressListener.onControllerProgressHide();
		}
	}

    /**
     * Target of FADE_OUT: a paused panel stays visible.
     */
    public void hideWhenNotPausePlay() {
		if (isPlayerInvalid()) {
			return;
		}
		if (mPlayerLayout.get().isPlaying()) {	
			hide();
		}
	}

	/**
	 * Resets the auto-hide, which is armed only when requestFocus is true, and restores the
	 * default bar geometry. It then syncs the bar on a later pass of the UI loop and starts the
	 * tick.
	 */
	public void showControlPanel(boolean showTimeDisplay, final boolean requestFocus) {
		Log.i(TAG, "showControlPanel showTimeDisplay:" + showTimeDisplay + ",requestFocus:" + requestFocus);
		if (isPlayerInvalid()) {
			return;
		}
		mShowTimeDisplay = showTimeDisplay;
		
		this.mRequestFocus = requestFocus;
		if (mHandler!=null && mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		if (mRequestFocus) {
			fadeout(DEFAULY_TIMEOOUT);
		}
		
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		
		showInitProgressView();
	  // Posted so that focus and the first sync run after the new visibility and layout params are
	  // applied.
	  mSeekBar.post(new Runnable() {
		@Override
		public void run() {
			if (requestFocus) {
				mSeekBar.requestFocus();
			}
                    int pos = setProgress(false);
		}
		});
		startProgress();
		sendEvent(EventBundles.EVENT_PLAYER_ON_PANEL_PROGRESS_SHOW, null);
	}

	
	/**
	 * Copies the player position to the bar, time labels and marker, and returns the player's
	 * current position (0 when the player is invalid). Nothing is updated when duration is 0 or
	 * less. Example: position 1800 of 3600 with max 1000 sets progress 500.
	 */
	private int setProgress(boolean isHandler) {
		Log.i(TAG, "setProgress");
		int position = 0;
		if (isPlayerInvalid()) {
			return position;
		}

		position = mPlayerLayout.get().getCurrentPosition();
		int duration = mPlayerLayout.get().getDuration();
		long pos;
		if (mSeekBar != null && duration > 0) {
			pos = mSeekBar.getMax() * position / duration;

			Log.i(TAG, "setProgress, position:" + position + "=="+ pos + "==" + isHandler + "==" + mSeekBar.getMax()+"==" + duration + "==" + (mCurrentTime != null)+",seekBarWidth:"+mSeekBarWidth+",seekbar left:"+mSeekLeft);

			// Tick calls only. With duration 3600 and the bar at 500, currProgress is 1800. A
			// position of 1770 is within 60 and leaves the bar alone, while 1740, or anything at
			// or past 1800, moves it.
			if (isHandler) {
			    long currProgress = mSeekBar.getProgress() * duration / mSeekBar.getMax();
			    // keep the bar where it is while the player is slightly behind it
			    if (position < currProgress && (currProgress-60 < position)) {
				    Log.i(TAG, "change position, position:" + position+ ", currentPos:" + currProgress);
				    return position;
			    }
			}

			Log.e(TAG, "setProgress: " + (int) pos);
			mSeekBar.setProgress((int) pos);
			if (mEndTime != null) {
				PlayUtils.setDurationText(mEndTime, duration);
			}
			if (mCurrentTime != null) {
				PlayUtils.setDurationText(mCurrentTime, (int) position);

				int textViewWidth = ResourceCache
						.getDimensionPixelSize(R.dimen.dimen_120px);
				int max =  mSeekBar.getMax();
				// Integer math: max*position/duration truncates to whole bar units before scaling
				// to pixels, so the marker moves in steps of width/max pixels.
				float pos1 = mSeekLeft + max * position / duration * mSeekBarWidth / max;
				Log.i(TAG, "seekBar.getLeft():" + mSeekLeft);
				Log.i(TAG, "seekPosition:" + pos1);
				float left = pos1 - textViewWidth/2;
				Log.i(TAG, "mTextDisplay left:" + left);
				mProgressPositionIcon.setTranslationX(ResourceCache.
						getDimensionPixelSize(R.dimen.dimen_40px) + left);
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
		return position;
	}

	/**
	 * Every progress/position conversion here divides by getMax, so a new max rescales them all.
	 */
	public void setMax(int max) {
		if (mSeekBar != null) {
			mSeekBar.setMax(max);
		}
	}

	/**
	 * Sets how many bar units one D-pad press moves. onProgressChanged also reads it as the
	 * current speed level, matching it against mSlowSpeed and mMediumSpeed.
	 */
	public void setSpeed(int speed) {
		if (mSeekBar != null) {
			mSeekBar.setKeyProgressIncrement(speed);
		}
	}
	
	/**
	 * Picks step and speeds by title length against the 1h (3600) and 10min (600) bounds. Example:
	 * 1800 falls in the middle band, giving step 5 and speeds 1/2/4. Any value under 600,
	 * including negatives, takes the last branch.
	 */
	public void initSpeedData(int totalTime) {
		Log.i(TAG, "initSpeedData duration:" + totalTime);
		if (totalTime >= 60*60) { //1h
			if (AppConfig.testMode) {
				mPlayStep = 5;
			} else {
				mPlayStep = 10;
			}
			mMediumSpeed = 4;
			mFastSpeed = 6;
			mSlowSpeed = 1;
			
		} else if (totalTime < 60*60 && totalTime >= 60*10) {
			mPlayStep = 5;
			mMediumSpeed = 2;
			mFastSpeed = 4;
			mSlowSpeed = 1;
			
		} else if (totalTime < 60*10) { // <10min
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
	/**
	 * Stops the tick; a sync already running still finishes.
	 */
	public void stopProgress() {
			if (mHandler.hasMessages(SHOW_PROGRESS)) {
				mHandler.removeMessages(SHOW_PROGRESS);
			}
	}

	/**
	 * The first tick comes after 1000 ms. Any pending tick is removed first, so only one chain
	 * runs.
	 */
	public void startProgress() {
		if (mHandler.hasMessages(SHOW_PROGRESS)) {
			mHandler.removeMessages(SHOW_PROGRESS);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, MAX_PROGRESS);
	}

	public boolean isPauseShowing() {
		return mPauseButton != null ? mPauseButton.isShown() : false;
	}
	
	/**
	 * Restarts the auto-hide countdown; a timeOut of 0 leaves any pending fade untouched.
	 */
	private void fadeout(int timeOut) {
		Log.i(TAG, "fadeout");
		
		   Message msg = mHandler.obtainMessage(FADE_OUT);
		   if (timeOut != 0) {
			   if (mHandler.hasMessages(FADE_OUT)) {
				   	 mHandler.removeMessages(FADE_OUT);
			   }
			   mHandler.sendMessageDelayed(msg, timeOut);
		   }
	}
	
	/**
	 * duration is read as thousandths of the whole: 250 with max 1000 gives 250. The secondary bar
	 * is never drawn below the primary progress, and nothing happens while the bar is hidden.
	 */
	public void setDownloadProgress(long duration) {
		if (mSeekBar!=null && mSeekBar.getVisibility() == View.VISIBLE) {
			int currentProgress = mSeekBar.getProgress();
			int progress = (int) (duration / (float)1000 * mSeekBar.getMax());
			mSeekBar.setSecondaryProgress(currentProgress > progress ? currentProgress : progress);
		}
	}
	
	public void p2pSeekToPostion() {
		p2pSeekToPostion(true);
	}
	
	/**
	 * Sends mSeekPostion to the player and sets mSeekToShowBuffer. With isAccurate, the pending
	 * tick is removed so it cannot reset the bar before the player reports the new position. The
	 * key-up path passes true; seekByVoice passes false.
	 */
	public void p2pSeekToPostion(boolean isAccurate) {
		if (isPlayerInvalid()) {
			return;
		}
		IPlayerView mPlayerLayout = PlayerProgressControllerLayout.this.mPlayerLayout.get();
		if(mPlayerLayout != null) {
		    PlayerSettings.debugMode=true;
		    
		    if (isAccurate && mHandler.hasMessages(SHOW_PROGRESS) ) {
				   	 mHandler.removeMessages(SHOW_PROGRESS);
		    }    
				   	 
		    Log.i(TAG, "orange p2pSeekToPostion setProgress:" + (int)mSeekPostion);
		    mPlayerLayout.seekTo((int)mSeekPostion);
		    mSeekToShowBuffer=true;
		}
	}
	
	/**
	 * Seeks to pos in the player's position unit, applying the same trial-watch caps as
	 * onProgressChanged with the bar moved to match. It then syncs the bar from the player and
	 * re-arms auto-hide. Example: pos 900 of 3600 gives mSeekPostion 900000 and progress 250.
	 */
	public void seekByVoice(boolean mShowing,long pos) {
		Log.i(TAG,"seekByVoice, mShowing:");
		if(isPlayerInvalid()) {
		    return;
		}
		
		int progress;
		long duration = mPlayerLayout.get().getDuration();
		
		if(mPlayerLayout.get().isWatchTry()) {
			if(isObrilor()) {
				if(pos > 300) {
						mSeekPostion = 300 * 1000;
						Log.e(TAG, "progress in : " + mSeekBar.getProgress());
						mSeekBar.setProgress((int)(300.0f/duration*mSeekBar.getMax()));
						p2pSeekToPostion(false);
						return ;
                } 
			 } else if(isYouku())
                {
                    if(pos > 360) 
                    {
                    mSeekPostion = 360 * 1000;
                    Log.e(TAG, "progress in : " + mSeekBar.getProgress());
                    mSeekBar.setProgress((int)(360.0f/duration*mSeekBar.getMax()));
                    p2pSeekToPostion(false);
                    return ;
                    }
                 }
			}
		
		mSeekPostion = pos * 1000;
		p2pSeekToPostion(false);
		progress = (int) ((mSeekBar.getMax() * pos) / duration);
		Log.i(TAG, "mSeekPostion = " + mSeekPostion);
		setProgress(false);
		fadeout(DEFAULY_TIMEOOUT);
		if(mPrevProgress > 0 && mPrevProgress <= progress) {
			if (mPrevProgress < progress) {
			}
		} else {
		}
		mPrevProgress = progress;
	}
	
	/**
	 * Key-downs move the bar or toggle play; key-ups commit. Left and right key-downs not consumed
	 * here fall to super, so the focused bar moves by its key increment and onProgressChanged
	 * updates mSeekPostion; the seek itself waits for the key-up.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		Log.i(TAG, "==dispatchKeyEvent, keyCode:" + keyCode + ",keyAction:"
		        + keyAction);
		boolean ret = false;

		if (isPlayerInvalid()) {
			return super.dispatchKeyEvent(event);
		}

		if (keyAction == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				changePlayStatus();
				ret = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				// At the bar's start the key is consumed, and only the auto-hide is re-armed.
				if (mSeekBar.getProgress() == 0) {
					fadeout(DEFAULY_TIMEOOUT);
					return true;
				}

				// Auto-hide is cancelled while the key is held and re-armed on release.
				if (mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}
				// Remote rewind is replayed as a D-pad left on the bar, so both keys share one
				// seek path.
				if ((keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) && mSeekBar.hasFocus()
						&& (mSeekBar.getVisibility() == View.VISIBLE)) {

					Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
					return mSeekBar.onKeyDown(
							KeyEvent.KEYCODE_DPAD_LEFT,
							new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DPAD_LEFT));
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {

				// Same end-of-bar rule as for left, at max.
				if (mSeekBar.getProgress() == mSeekBar.getMax()) {
					fadeout(DEFAULY_TIMEOOUT);
					return true;
				}
				if (mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}

				if ((keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) && mSeekBar.hasFocus()
						&& (mSeekBar.getVisibility() == View.VISIBLE)) {
					Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
					return mSeekBar.onKeyDown(
							KeyEvent.KEYCODE_DPAD_RIGHT,
							new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DPAD_RIGHT));

				}

			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Up and down are always consumed; only down while paused reaches the listener.
				if (!mPlayerLayout.get().isPlaying()) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
							&& mControllerProgressListener != null) {
						mControllerProgressListener.onControllerProgressDownOrMenu();
					}
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (mHandler!=null &&mHandler.hasMessages(FADE_OUT)) {
					mHandler.removeMessages(FADE_OUT);
				}
				if (mControllerProgressListener != null) {
					mControllerProgressListener.onControllerProgressDownOrMenu();
				}
				return true;
			}

		} else {
			// Back release hides a playing panel, or hands a paused one to changePlayStatus.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mPlayerLayout.get().isPlaying()) {
					hide();
					return true;
				} else {
					changePlayStatus();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode==KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
					|| keyCode==KeyEvent.KEYCODE_MEDIA_REWIND) {
				boolean needSetPosition = false;

				IPlayerView player = mPlayerLayout.get();
				if (player == null) {
					return false;
				}

				long currPosition = player.getCurrentPosition();
				long seekTo = mSeekPostion / 1000;

				Log.i(TAG, "currentPosition:" + currPosition + ",seekTo:" + seekTo);

				
				// Seek only when the target moved the way the released key points. Releasing left
				// at position 100 with target 80 seeks; target 120 or 100 does not.
				if (((currPosition > seekTo) && (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode!=KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
						|| ((currPosition < seekTo) && (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode!=KeyEvent.KEYCODE_MEDIA_REWIND))) {
					needSetPosition = true;
				} else {
					Log.i(TAG, "currentPosition:" + currPosition + ",seekTo:" + seekTo + ", do not need to seek");
				}

				if (needSetPosition) {
					p2pSeekToPostion();
				}
				// Drop any pending speed raise and go back to slow steps for the next press.
				mHandler.removeMessages(MSG_SET_SPEED);
				Message msg = mHandler.obtainMessage(MSG_SET_SPEED, Integer.valueOf(mSlowSpeed));
				mHandler.sendMessage(msg);

                hidePauseButton();
                if (mControllerProgressListener != null) {
					mControllerProgressListener.onControllerProgressSeek();
				}
				mPrevProgress = -1;
				// Playback is started only after an actual seek.
				if (needSetPosition && player!=null) {
					player.start();
				}

				fadeout(DEFAULY_TIMEOOUT);
				mSeekBar.requestFocus();
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_MENU){
				Log.i(TAG,"KEYCODE_MENU onKeyUp");
				return true;
			}

		}
		
		// ret is true only after a play/pause key; everything else not returned above goes to
		// super.
		if (ret) {
			return ret;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	
	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/**
	 * A bar passed here gets none of the listeners or the max set in the constructor.
	 */
	public void setSeekBar(SeekBar mSeekBar) {
		this.mSeekBar = mSeekBar;
	}
	 
	/**
	 * Returns the panel to its starting state: hidden, both timers cancelled, and the bar and
	 * current-time label at 0.
	 */
	public void resetProgressView(){
		
		Log.d(TAG, "resetProgressView");
		super.setVisibility(View.GONE);
		mPauseButton.setVisibility(View.GONE);
		mProgressPositionIcon.setVisibility(View.GONE);
		stopProgress();
		if (mHandler.hasMessages(FADE_OUT)) {
			mHandler.removeMessages(FADE_OUT);
		}
		if (mSeekBar != null) {
			Log.d(TAG, "mSeekBar.setProgress(0)");
			mSeekBar.setProgress(0);
			if(mCurrentTime!= null){
				PlayUtils.setDurationText(mCurrentTime,0);
			}
		}
	}
	
	/**
	 * Default geometry: bar 1424 wide at 248 and current time at 90, with the cached width and
	 * left updated to match.
	 */
	public void showInitProgressView(){
		  	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
			lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
			lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
			mSeekBar.setLayoutParams(lp);
			
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
			lp1.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
			mCurrentTime.setLayoutParams(lp1);
			
			mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
			mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	}
	
	/**
	 * Bar-only geometry: labels and marker hidden, and the bar widened to 1740 starting at 90.
	 */
	public void adjustProgressView(){
		
		Log.i(TAG, "adjustProgressView");
		mCurrentTime.setVisibility(View.GONE);
		mEndTime.setVisibility(View.GONE);
		mProgressPositionIcon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px);
		lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
		mSeekBar.setLayoutParams(lp);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
	}
	
	
	/**
	 * Undoes adjustProgressView, going back to the default geometry with both labels shown.
	 */
	public void restoreProgressView(){
		
		Log.i(TAG, "restoreProgressView");
		mCurrentTime.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		lp1.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
		mCurrentTime.setLayoutParams(lp1);
		
		mEndTime.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
		mSeekBar.setLayoutParams(lp);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1424px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_248px);
	}
	
	/**
	 * Pause-label geometry: narrows the bar to 1336 starting at 338 and moves the current time to
	 * 180 to make room.
	 */
	public void showPauseButton(){
		mPauseButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		lp1.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
		mCurrentTime.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1336px);
		lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_338px);
		mSeekBar.setLayoutParams(lp);
		mSeekBarWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1336px);
		mSeekLeft = ResourceCache.getDimensionPixelSize(R.dimen.dimen_338px);
	}
	

	
	/**
	 * Only hides the label; the bar keeps the geometry showPauseButton set until a layout helper
	 * resets it.
	 */
	public void hidePauseButton(){
		mPauseButton.setVisibility(View.GONE);
	}


}
