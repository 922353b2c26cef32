/*
 * Full-screen player screen that reads media, episode, pay and VIP settings from intent extras and
 * drives a PlayerViewContainer. Playback follows the lifecycle: onStart calls playMedia, and
 * onStop calls releasePlayer and sets stopped. onNewIntent swaps in a request only when it differs
 * from the current one. Player callbacks send errors to a retry dialog, missing authority to the
 * VIP purchase entry, and the end of playback or forbidden content to closing the screen. While
 * noAuthority is set, playMedia refuses to play; a confirm key press, a PayEndEvent or a new
 * request clears it.
 */
package tv.fun.orange.ui.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.IPlayerInteractionCallback;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.event.PayAtPhoneDialogShowEvent;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.ui.dialog.CustomDialog;

@SuppressLint("NewApi")
public class FullPlayerActivity extends BaseUMActivity implements IPlayerInteractionCallback,IPlayerStateListener {
	/**
	 * Extra keys read by onCreate and onNewIntent; callers starting this activity put their values
	 * under these names.
	 */
	public static final String INTENT_MEDIA_KEY = "intent_media_key";
	public static final String INTENT_POSITION_KEY = "intent_position_key";
	public static final String INTENT_EPISODE_KEY = "intent_episode_key";
	public static final String INTENT_NEXT_KEY = "intent_next_key";
	public static final String INTENT_VIDEO_TYPE_KEY = "intent_video_type_key";
    public static final String INTENT_TITLE_NAME = "intent_title_name";
    public static final String INTENT_CAN_PLAY = "intent_can_play";
    public static final String INTENT_EPISODE_PAY_MODE = "intent_episode_pay_mode";
    public static final String INTENT_EPISODE_PAY_NUM = "intent_episode_pay_num";
	public static final String INTENT_VIP_TYPE = "intent_vip_type";
	public static final String INTENT_MTYPE = "intent_mtype";

    private PlayerViewContainer playerContainer;
	private String mediaId;
	/**
	 * -1 is the value used when the extra is absent; onNewIntent rejects a request carrying it,
	 * while onCreate accepts it.
	 */
	private int videoType = -1;
	private int position = -1;
	private String episodeId;
	private boolean playNext = false;
	private String mType;
	private boolean canPlay;
	private String payMode;
	private String vipType;
	private int payNum;
	private String title;
	private boolean firstPlay = true;
	/**
	 * Guards showErrorDialog against opening a second dialog while one is already shown.
	 */
	private boolean dialogShowing = false;
	private CustomDialog errorDialog = null;
	private long lastBackTime = 0l;
	/**
	 * Set by onNoAuthority and checked by playMedia and dispatchKeyEvent.
	 */
	private boolean noAuthority = false;
	/**
	 * True between onStop and the next onStart, so onNewIntent only stores a new request and
	 * leaves starting it to onStart.
	 */
	private boolean stopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("FullPlayerActivity", "onCreate");
		Intent intent = getIntent();
		if (intent != null) {
            mediaId = intent.getStringExtra(INTENT_MEDIA_KEY);
            videoType = intent.getIntExtra(INTENT_VIDEO_TYPE_KEY, -1);
            position = intent.getIntExtra(INTENT_POSITION_KEY, -1);
            episodeId = intent.getStringExtra(INTENT_EPISODE_KEY);
            playNext = intent.getBooleanExtra(INTENT_NEXT_KEY, false);
            title = intent.getStringExtra(INTENT_TITLE_NAME);
            canPlay = intent.getBooleanExtra(INTENT_CAN_PLAY, false);
            payMode = intent.getStringExtra(INTENT_EPISODE_PAY_MODE);
            payNum = intent.getIntExtra(INTENT_EPISODE_PAY_NUM, -1);
			vipType = intent.getStringExtra(INTENT_VIP_TYPE);
			mType = intent.getStringExtra(INTENT_MTYPE);
		}
		Log.i("FullPlayerActivity", "onCreate, mMediaId:" + mediaId + ", mVideoType:" + videoType
                + " ,mIsCanPlay:"+ canPlay);
		Log.i("FullPlayerActivity", "onCreate, mMediaId:" + mediaId + ", mVideoType:" + videoType
                + ", mPosition:" + position
                + ", mEpisodeId:" + episodeId + ", mPlayNext:" + playNext);
		// Without a media id there is nothing to play, so the activity finishes before any layout
		// or player is created.
		if (TextUtils.isEmpty(mediaId)) {
			finish();
		} else {
			setContentView(R.layout.app_full_player_activity_layout);
			playerContainer = (PlayerViewContainer)findViewById(R.id.player_layout);
            // 添加播放器面板
            playerContainer.addPanel(new LoadingPanel(this));
            playerContainer.addPanel(new StopPanel(this));            
            playerContainer.addPanel(new ControllerPanel(this));
            playerContainer.init(new PlayerConfig().setPageType("media"));
            if(AppConfig.testMode) {
                playerContainer.setFocusableInTouchMode(true);
            }
            // Both listener roles are this activity, so every player callback below arrives here.
            playerContainer.setOnlyFullScreen(true);
            playerContainer.setPlayerStateListener(this);
            playerContainer.setPlayerInteractionCallback(this);
			// EventBus throws if the same subscriber registers twice, so registration is checked
			// first; this subscription delivers PayEndEvent.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("FullPlayerActivity", "onNewIntent");
		if (intent != null) {
            String mediaId = intent.getStringExtra(INTENT_MEDIA_KEY);
            int videoType = intent.getIntExtra(INTENT_VIDEO_TYPE_KEY, -1);
            int position = intent.getIntExtra(INTENT_POSITION_KEY, -1);
            String episodeId = intent.getStringExtra(INTENT_EPISODE_KEY);
            boolean playNext = intent.getBooleanExtra(INTENT_NEXT_KEY, false);
            String titleName = intent.getStringExtra(INTENT_TITLE_NAME);
            boolean canPlay = intent.getBooleanExtra(INTENT_CAN_PLAY, false);
            String payMode = intent.getStringExtra(INTENT_EPISODE_PAY_MODE);
            int payNum = intent.getIntExtra(INTENT_EPISODE_PAY_NUM, -1);
			String vipType = intent.getStringExtra(INTENT_VIP_TYPE);
			// Unlike onCreate, a new intent must carry both a media id and a video type; otherwise
			// it is logged and ignored, and the current playback continues.
			if (TextUtils.isEmpty(mediaId) || -1 == videoType) {
				Log.e("FullPlayerActivity", "onNewIntent invalidData, mediaId:" + mediaId + ", videoType:" + videoType);
			} else {
				Log.i("FullPlayerActivity", "onNewIntent, mediaId:" + mediaId + ", videoType:" + videoType
                        + ", position:" + position + ", episodeId:" + episodeId + ", playNext:" + playNext);
				// A repeat of the current request is ignored, so re-launching with the same extras
				// does not restart playback.
				if (isNewPlayRequest(mediaId, videoType, episodeId, position)) {
					firstPlay = true;
	                setIntent(intent);
	                this.mediaId = mediaId;
	                this.videoType = videoType;
	                this.position = position;
	                this.episodeId = episodeId;
	                this.playNext = playNext;
					this.canPlay = canPlay;
					this.payMode = payMode;
					this.payNum = payNum;
					this.vipType = vipType;
					this.mType = intent.getStringExtra(INTENT_MTYPE);
                    this.noAuthority = false;
                    this.title = titleName;
                    // When stopped, only the fields change; onStart later plays them.
                    if(!stopped) {
                        playMedia(false);
                    }
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("FullPlayerActivity", "onStart");
		// Runs on every start, including a return from the background, because onStop released the
		// player.
		playMedia(false);
		stopped = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("FullPlayerActivity", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("FullPlayerActivity", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("FullPlayerActivity", "onStop");
		// The player is released on every stop and rebuilt in onStart, so none is kept while the
		// screen is not visible.
		releasePlayer();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("FullPlayerActivity", "onDestroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean processByDefaultHandler = true;
		// While authority is missing, a center or enter key retries playback; only the key-down is
		// consumed, and the key-up still reaches the default handler.
		if (noAuthority && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				noAuthority = false;
				playMedia(false);
				return true;// 无权限时，重新播放
			}
		}
		if(processByDefaultHandler) {
			processByDefaultHandler = super.dispatchKeyEvent(event);
		}
		return processByDefaultHandler;
	}

	/**
	 * Any difference in video type, media id, position or episode id counts as new. this.mediaId
	 * is non-empty, because onCreate finishes otherwise. TextUtils.equals treats two null episode
	 * ids as equal, so the same media with no episode on either side is not new, while episode ids
	 * a and b are.
	 */
	private boolean isNewPlayRequest(String mediaId, int videoType, String episodeId, int position) {
		return videoType != this.videoType
                || !this.mediaId.equals(mediaId)
                || position != this.position
				|| !TextUtils.equals(episodeId, this.episodeId);
	}

	/**
	 * Builds the play request from the current fields and hands it to the container; continuePlay
	 * appears only in the log.
	 */
	private void playMedia(boolean continuePlay) {
		Log.i("FullPlayerActivity", "playMedia, isFirstPlay:" + firstPlay
                + ", continuePlay:" + continuePlay
                + ",mPlayNext:" + playNext);
        if (noAuthority) {
		    Log.i("FullPlayerActivity", "playMedia, mPlayNoAuthority:" + noAuthority);
		} else {
		    // The request turns authorization off and passes the intent's canPlay value as the
		    // can-watch flag, along with the episode pay mode and count.
		    PlayDataBuilder playDataBuilder = new PlayDataBuilder()
                    .setMediaId(mediaId)
                    .setMediaSource("0")
                    .setMediaName(title)
                    .setEpisodeId(episodeId)
                    .setVipType(vipType)
                    .setMediaType(0)
                    .setNeedAuth(false)
                    .setCanWatch(canPlay)
                    .setEpisodesPayMode(payMode)
                    .setEpisodesPayNums(payNum);
			playerContainer.playMedia(playDataBuilder);
		}
	}

	/**
	 * Does nothing when the container was never created; otherwise it stops playback, broadcasting
	 * progress first where that applies.
	 */
	private void releasePlayer() {
		if(playerContainer != null) {
            // 广播当前播放进度
            if(videoType == 0 && playerContainer.isPlayState()) {
                Intent intent = new Intent();
                intent.putExtra("media_play_episode", playerContainer.getPlayInfo().getCurEpisodeId());
                intent.putExtra("media_play_time",
                        playerContainer.getPlayerState() == 3 ?
                                -1 : playerContainer.getCurrentPosition());
                intent.putExtra("media_play_id", mediaId);
                intent.setAction("com.orange.tv.open.media");
                sendBroadcast(intent);
            }
			playerContainer.stopPlayback();

		}
	}

	private void showErrorDialog() {
		Log.e("FullPlayerActivity", "showErrorDialog");
		// Dialog work runs on the UI thread, so dialogShowing is checked and set on one thread
		// whichever thread reports the error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogShowing) {
					Log.e("FullPlayerActivity", "onError, dialog is shown, return");
					return;
				}
				errorDialog = new CustomDialog(FullPlayerActivity.this, true);
                String message = GlobalApplication.getApplication().getString(R.string.no_net_tip);
                String okStr = GlobalApplication.getApplication().getString(R.string.error_retry);
                String cancelStr = GlobalApplication.getApplication().getString(R.string.error_back);
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Log.i("FullPlayerActivity", "error_retry onClick");
                            if(errorDialog != null) {
                                // The dismiss listener is removed first; otherwise dismissing
                                // would run it and finish the activity instead of retrying.
                                errorDialog.setDismissListener(null);
                                errorDialog.dismissDialog();
                                dialogShowing = false;
                            }
                            playMedia(false);
                        }catch(Exception e) {
                            Log.e("FullPlayerActivity", "key1 onClick error:" + e);
                        }
                    }
                };
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("FullPlayerActivity" , "error_back onClick");
                        errorDialog.setDismissListener(null);
                        errorDialog.dismissDialog();
                        dialogShowing = false;
                        // Back leaves the screen by calling finish itself, because the dismiss
                        // listener was removed above.
                        finish();
                    }
                };
                // LinkedHashMap keeps the retry entry ahead of the back entry.
                Map<String, View.OnClickListener> listeners = new LinkedHashMap<>();
                listeners.put(okStr, okListener);
                listeners.put(cancelStr, cancelListener);
                // A dismissal not made through either button finishes the activity.
                errorDialog.setDismissListener(new CustomDialog.DialogStateListener() {
                    @Override
                    public void onDismiss() {
                        dialogShowing = false;
                        finish();
                    }
                });
                errorDialog.showMessage(message, null, listeners, okStr);
                dialogShowing = true;
            }
		});
	}

	@Override
	public void onBackPressed() {
        Log.i("FullPlayerActivity", "onBackPress");
        // Two presses within 3000 ms exit. A press at 10000 ms shows the tip and stores 10000. A
        // second press at 12500 gives 2500 < 3000 and exits; one at 13500 gives 3500, shows the
        // tip again and stores 13500.
        if (System.currentTimeMillis() - lastBackTime < 3000) {
            releasePlayer();
            if (!isFinishing()) {
                finish();
            }
        } else {
            GlobalApplication.getInstance().showToastById(R.string.player_exit_tip);
            lastBackTime = System.currentTimeMillis();
        }
	}

	/**
	 * Delivered on the main thread after a payment ends; authority is taken as restored, and
	 * playback restarts only if the player is not already playing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PayEndEvent event) {
		Log.i("FullPlayerActivity", "onEventMainThread");
		this.noAuthority = false;
		if (!playerContainer.isPlayState()) {
			Log.d("FullPlayerActivity", "PayEndEvent playWindow");
			playMedia(true);
		}
	}

	@Override
	public void onFirstFrame() {
        Log.d("FullPlayerActivity", "onFirstFrame: ");
	}

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int nWhat, Object extra) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {

    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public CompleteAction onComplete() {
        Log.i("FullPlayerActivity", "onComplete");
        // Returns null, so no completion action is supplied to the player.
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        Log.i("FullPlayerActivity", "onPlayEnd");
        // Releasing before finishing sends the progress broadcast while the player is still in
        // play state.
        releasePlayer();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int nWhat, int nExtra, String errMsg) {
        Log.e("FullPlayerActivity", "playerError");
        // Every player error opens the same retry dialog, whose message is the no-network tip
        // whatever the error code.
        showErrorDialog();
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }


    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.i("FullPlayerActivity", "onNoAuthority");
		// Playback is blocked first. With an mType, the VIP buy page opens when buying is enabled,
		// and a pay-on-phone event is posted otherwise; without one, no purchase is offered. The
		// screen closes in every case, and false goes back to the player.
		this.noAuthority = true;
        if (!TextUtils.isEmpty(mType)) {
			if (CommonConfig.isVipBuyEnabled()) {
				ReportSession.getInstance().setSourceId(ReportSession.SOURCE_PLAYER_AUTH);
				PayEntry.entryVipBuy(this, mType, playInfo.getMediaId(), PayEntry.playTypeOf(false), vipType);
			} else {
				EventBus.getDefault().post(new PayAtPhoneDialogShowEvent());
			}

        }
		exitPlayer();
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean isClickFromUser, String newClarity, boolean skipAdvertise) {
        Log.d("FullPlayerActivity", "onSwitchClarity");
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldIdx, int newIdx, Episode episodeInfo, boolean isChangClientTag) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean toFullScreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

	@Override
	public void onMediaPlayForbid(PlayInfo info) {
		// Content that may not be played shows a long toast and closes the screen.
		Toast.makeText(this, getResources().getString(R.string.cannot_play_in_black_content), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
    public void onEpisodePage(int listStartPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    public void userClickAd(int adType) {

    }

    @Override
    public void userSkipAd(int adType) {

    }

    @Override
    public void userJumpVipBuy(PlayInfo playInfo, int cause) {
        Log.d("FullPlayerActivity", "userJumpVipBuy cause:" + cause);
        if (TextUtils.isEmpty(mType)) {
            Log.w("FullPlayerActivity", "mtype is null, return!");
            return;
        }
        // Cause 2 gives from 1 and the response-buy source, and cause 1 gives from 2 and the
        // episode-buy source. Causes 3 and 4 give from 0 and the player-auth source, and any other
        // cause gives from 0 and an empty source.
        int from = 0;
        if (cause == 2) {
            from = 1;
        } else if(cause == 1) {
            from = 2;
        }
        // VIP types not recognised by isVipPayType open the buy page directly with the media;
        // recognised ones go through the checking entry.
        if (!MediaConstant.isVipPayType(vipType)) {
            PayEntry.openVipBuyWithMedia(this, mType, playInfo.getMediaId(),
                    PayEntry.playTypeOf(false), vipType, from);
        } else {
            PayEntry.entryVipBuyWithCheck(this, mType, playInfo.getMediaId(),
                    PayEntry.playTypeOf(false), vipType, from);
        }
        String playChannel = "";
        if(cause == 2) {
            playChannel = ReportSession.SOURCE_RESPONSE_BUY;
        } else if(cause == 1) {
            playChannel = ReportSession.SOURCE_EPISODE_BUY;
        } else if (cause == 4 ||
            cause == 3){
            playChannel = ReportSession.SOURCE_PLAYER_AUTH;
        }
        // The report session is reset after the page opens, then filled with the source chosen
        // above and the VIP-buy session id.
        ReportSession.getInstance().reset();
        ReportSession.getInstance().setSourceId(playChannel);
        ReportSession.getInstance().setSessionId(ReportSession.SESSION_VIP_BUY);
    }

    @Override
    public void userJumpRelateMedia(PlayInfo playInfo) {

    }

	public void exitPlayer(){
		Log.d("FullPlayerActivity", "playerExit");
		// The isFinishing check keeps repeated exit requests from calling finish again.
		if(!isFinishing()){
            finish();
        }
	}
}
