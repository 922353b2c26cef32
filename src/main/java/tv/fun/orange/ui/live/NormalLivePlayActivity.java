/*
 * Plays a live stream whose address comes from the launching intent's "url" extra, and closes at
 * once if that extra is empty. An optional "media_data" extra supplies a corner-tag image shown as
 * a logo and a still image shown in an overlay when the user presses the centre or enter key.
 * Playback starts in onCreate together with a loading bar, and the bar is dismissed when the
 * player reports onPrepared or onError. The activity lifecycle drives resume, pause and stop of
 * the LiveNormalPlayer. The back key closes the still overlay before falling through to normal
 * back handling.
 */
package tv.fun.orange.ui.live;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavia.play.interfaces.IplayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.widget.LiveNormalPlayer;

@Route(path = "/media/normal_live")
public class NormalLivePlayActivity extends BaseUMActivity implements IplayerCallback {
    private LiveNormalPlayer player;
    private String playUrl;
    private RelativeLayout dialogLayout;
    private ImageView dialogImage;
    private ImageView logoImage;
    private MediaExtend mediaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_live_layout);

        player = (LiveNormalPlayer) findViewById(R.id.live_player);
        dialogLayout = (RelativeLayout)findViewById(R.id.live_dialog_layout);
        dialogImage = (ImageView)findViewById(R.id.dialog_img);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        // The activity registers itself as the player callback before playback starts, so
        // onPrepared and onError can always reach the loading bar.
        player.setOnLivePlayCallback(this);

        playUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(playUrl)) {
            // Without a URL there is nothing to play, so the activity finishes without ever
            // reaching startPlayback.
            finish();
        } else {
            // Any exception while reading or rendering the media extra is caught and printed, so a
            // bad extra only costs the logo and playback still starts.
            try {
                mediaData = getIntent().getParcelableExtra("media_data");
                if (mediaData!=null){
                    Log.e("NormalLivePlayActivity","==media== getCorner_tag:"+mediaData.getCorner_tag());
                    // The logo view is made visible only when a corner tag is present; otherwise
                    // it keeps the visibility set in the layout.
                    if (!TextUtils.isEmpty(mediaData.getCorner_tag())){
                        logoImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithRadiusContext(GlobalApplication.getApplication(), logoImage, mediaData.getCorner_tag(), 0);
                    }
                }else{
                    Log.e("NormalLivePlayActivity","==media data null,no logo==");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("NormalLivePlayActivity","==onCreate==playUrl:"+playUrl);
            startPlayback();
        }
    }


    private void startPlayback() {

        // Playback is requested first and the loading bar is shown after it; the bar stays up
        // until onPrepared or onError calls dismiss, and the timeout callback only logs.
        player.playLive(playUrl);
        LoadingBar.getInstance().show(this, false, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {

            }

            @Override
            public void onTimeoutListener() {
                Log.e("NormalLivePlayActivity","==直播加载超时==");
            }
        }, 6000);
    }

    //显示剧照弹层
    private void showStill(){
        // The overlay opens only when media data exists and has a non-null still, and the still is
        // reloaded on every qualifying key press.
        if (mediaData!=null && mediaData.getStill()!=null){
            dialogLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSimple(mediaData.getStill(),dialogImage);
        }
    }

    private void hideDialog(){
        dialogLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ret starts as true, so centre and enter keys, and a back press that closes the overlay,
        // are consumed and never reach the default dispatch.
        boolean ret = true;

        if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER || event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
            // Only ACTION_DOWN opens the overlay; the matching up event is still consumed with no
            // action.
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                showStill();
            }
        }else if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            // The first back press only hides a visible overlay; with the overlay gone, back goes
            // to the default dispatch, which can finish the activity.
            if (dialogLayout.getVisibility()==View.VISIBLE){
                hideDialog();
            }else{
                ret = super.dispatchKeyEvent(event);
            }
        }else{
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resumePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stopPlayBack();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Both the prepared and the error callbacks dismiss the loading bar, so it closes
        // whichever way the stream start ends.
        LoadingBar.getInstance().dismiss();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LoadingBar.getInstance().dismiss();
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object _args) {
        return false;
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {

    }

    @Override
    public void adRemainTime(int seconds) {

    }
}
