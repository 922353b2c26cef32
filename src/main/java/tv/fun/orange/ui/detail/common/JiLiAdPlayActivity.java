/*
 * Plays one ad from a DeliverBean passed in the intent and returns a result code to the caller.
 * onCreate validates the bean and picks the ad by index, then initPlayer starts it. Completion
 * finishes with RET_CODE_PLAY_COMPLETE and a player error with RET_CODE_PLAY_ERROR. Back pauses
 * playback and shows an exit dialog, where confirm resumes and cancel stops and finishes with the
 * error code. Every result carries the caller's fullscreen flag back in the result intent.
 */
package tv.fun.orange.ui.detail.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.commonres.dialog.TreasureBaseDialog;
import tv.fun.orange.player.PlayerStatusListener;
import tv.fun.orange.player.SimpleVideoPlayer;
import tv.fun.orange.ui.dialog.ExitFreeAdvertDialog;

public class JiLiAdPlayActivity extends BaseUMActivity implements TreasureBaseDialog.OnCancelClick, TreasureBaseDialog.OnConfirmClick{

    public static final String INTENT_DELIVER = "intent_deliver";
    public static final String INTENT_VALID_TIME = "intent_valid_time";
    public static final String INTENT_AD_INDEX = "index";
    public static final String INTENT_FULLSCREEN = "fullscreen";
    /**
     * Custom result codes passed to setResult in place of RESULT_OK.
     */
    public static final int RET_CODE_PLAY_COMPLETE = 1000;
    public static final int RET_CODE_PLAY_ERROR = 1001;

    private SimpleVideoPlayer videoPlayer;

    private DeliverBean deliver;
    private int adIndex;

    private PlayerStatusListener playerListener;
    private ExitFreeAdvertDialog encourageDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extras inside try means a bad serialized extra leaves deliver null, and the
        // screen closes below.
        try{
            deliver = (DeliverBean)this.getIntent().getSerializableExtra(INTENT_DELIVER);
            adIndex = this.getIntent().getIntExtra(INTENT_AD_INDEX,0);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // This exit finishes before any layout is set and without setResult, so the caller
        // receives the default canceled result.
        if (deliver == null || !deliver.isNotNull()) {
            finish();
            return;
        }
        Log.e("JiLiAdPlayActivity", "==onCreate==adIndex:" + adIndex);
        setContentView(R.layout.activity_jili_ad_player_layout);
        // Wraps the index into the ad list, so the list must not be empty. For example, index 5
        // with 3 ads plays the ad at index 2.
        adIndex %= deliver.getAd_list().size();
        videoPlayer = (SimpleVideoPlayer) findViewById(R.id.home_ad_player);
        initPlayer();
    }

    private void initPlayer() {
        // Created once and reused if initPlayer runs again.
        if (playerListener == null) {
            playerListener = new PlayerStatusListener("JiLiAdPlayActivity") {
                @Override
                public void onPlayerPrepared() {
                    super.onPlayerPrepared();
                }

                @Override
                public boolean onPlayerComplete() {
                    Log.d("JiLiAdPlayActivity", "==playerComplete==");
                    // The result is set and finish requested before the parent handler runs.
                    finishWithResult(RET_CODE_PLAY_COMPLETE);
                    return super.onPlayerComplete();
                }

                @Override
                public void onPlayerError() {
                    super.onPlayerError();
                    finishWithResult(RET_CODE_PLAY_ERROR);
                    Log.e("JiLiAdPlayActivity", "==playerOnPrepare==");
                }
            };
        }
        Log.d("JiLiAdPlayActivity", "==开始播放激励广告==");
        videoPlayer.setSimplePlayerStatusListener(playerListener);
        videoPlayer.setShowAdDes(true);
        AdItemBean ad = deliver.getAd_list().get(adIndex);
        videoPlayer.playMedia(ad, 8);
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }


    private void finishWithResult(int code) {
        Intent intent = new Intent();
        // Echoes the caller's fullscreen extra, defaulting to false, so the caller can restore its
        // own display mode.
        intent.putExtra(INTENT_FULLSCREEN, this.getIntent().getBooleanExtra(INTENT_FULLSCREEN, false));
        setResult(code, intent);
        finish();
    }

    /******************退出有奖弹框********************/
    private void showCloseDialog() {
        Log.d("JiLiAdPlayActivity", "==showCloseEncourageDialog==");
        // Playback pauses before the dialog so the ad does not keep running behind it.
        if (videoPlayer != null) {
            videoPlayer.pausePlay();
        }
        // Created once; this activity handles both of the dialog's buttons.
        if (encourageDialog == null) {
            encourageDialog = new ExitFreeAdvertDialog(this);
            encourageDialog.setOnCancelClick(this);
            encourageDialog.setOnConfirmClick(this);
        }
        encourageDialog.show();
    }

    //取消退出广告，继续播放激励广告
    private void resumePlayback() {
        if( videoPlayer != null){
            videoPlayer.resumePlay();
        }
        if (encourageDialog != null && encourageDialog.isShowing()){
            encourageDialog.dismiss();
        }
    }

    @Override
    public void onConfirmClick(Object object) {
        resumePlayback();
    }

    @Override
    public void onCancelClick() {
        // Cancel means leave. It stops playback and reports the same code as a playback failure,
        // so the caller cannot tell the two apart.
        if( videoPlayer != null){
            videoPlayer.stopPlayBack();
        }
        finishWithResult(RET_CODE_PLAY_ERROR);
    }
}
