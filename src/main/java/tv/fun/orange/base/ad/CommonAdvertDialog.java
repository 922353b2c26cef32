/*
 * Shows a full-screen launch advert, either a cached image or a local video, with a per-second
 * countdown label, and closes itself when the countdown runs out, on a video error, or on certain
 * keys. showAdvert and showVideoAdvert set countDown, build the views with initViews, show the
 * dialog and then post the first tick one second later. For video, that first tick waits until the
 * player is prepared. CountDownHandler is one static instance shared by all dialogs; it decrements
 * countDown on each tick and reposts itself until it calls dismissAdvert. show and dismiss also
 * notify an optional AdvertDialogStateChangeListener.
 */
package tv.fun.orange.base.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.base.R;
import tv.fun.orange.base.task.LaunchTaskManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.player.SimpleVideoPlayer;
import tv.fun.orange.player.PlayerStatusListener;

public class CommonAdvertDialog extends Dialog {
    private RelativeLayout adLayout;
    private ImageView adImage;
    private TextView adTime;
    /**
     * Seconds left on the countdown label; it is read from the advert's time and lowered by
     * CountDownHandler once per tick. A value of 0 means no advert is shown at all.
     */
    private int countDown;
    private Bitmap bitmap;
    private View dialogView;
    /**
     * Set in initViews to the shared CountDownHandler, so it stays null until a show method has
     * built the views.
     */
    private Handler handler;
    /**
     * The only message code that CountDownHandler acts on; any other code is ignored.
     */
    public static final int CAD_SEND_MSG_TIME_DOWN = 1;

    private AdvertDialogStateChangeListener stateListener;
    /**
     * Inflated lazily from the ViewStub and then kept. After it inflates, a ViewStub removes
     * itself from the layout, so a second lookup of the stub would find nothing.
     */
    private View videoContainer;
    private SimpleVideoPlayer videoPlayer;
    public CommonAdvertDialog(@NonNull Context context) {
        super(context, R.style.NetDialog);
    }

    /**
     * Inflates a new layout on every call and rebinds the shared handler to this dialog. It must
     * run before show or any view access, since the view fields are null until then.
     */
    public void initViews(){
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.common_advert_dialog_layout, null);
        handler = CountDownHandler.obtain(this);
        adLayout = (RelativeLayout) dialogView.findViewById(R.id.ad_layout);
        adImage = (ImageView) dialogView.findViewById(R.id.ad_img);
        adTime = (TextView) dialogView.findViewById(R.id.ad_time);

        // The jsyd_orange flavor restyles the timer label in pixels taken from ResourceCache: its
        // margins, padding, text size and background.
        if ("jsyd_orange".equals(AppConfig.flavor)){
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) adTime.getLayoutParams();
            marginLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_12px);
            marginLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
            adTime.setPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_12px),
                    ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_12px));
            adTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
            adTime.setBackgroundResource(R.drawable.app_player_ad_time_bg_jsyd);
        }

        adLayout.setVisibility(View.VISIBLE);
        // With the dialog not cancelable, the default back-key path cannot close it; closing goes
        // through dispatchKeyEvent and dismissAdvert.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Setting both sizes to MATCH_PARENT, together with setContentView, makes the advert fill
        // the window.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        setContentView(dialogView, layoutParams);
    }

    /**
     * 先用ViewStub初始化 VideoPlayer的View层
     */
    private void showVideoPlayer() {
        if (videoContainer == null) {
            ViewStub viewStub = (ViewStub) dialogView.findViewById(R.id.ad_stub);
            videoContainer = viewStub.inflate();
        }
        videoPlayer = (SimpleVideoPlayer) videoContainer.findViewById(R.id.adPlayer);
        videoPlayer.setVisibility(View.VISIBLE);
        // The image and the timer stay hidden until the player reports it is prepared.
        adImage.setVisibility(View.GONE);
        adTime.setVisibility(View.GONE);
    }

    /**
     * 播放视频启动广告
     */
    private void playVideoAd(AdItemBean adItemBean) {
        if (videoPlayer != null) {
            // The listener ties the countdown to playback: the label and the first tick start only
            // at onPlayerPrepared, so a slow start does not eat into the advert time. An error
            // closes the advert, while completion only logs.
            videoPlayer.setSimplePlayerStatusListener(new PlayerStatusListener("CommonAdvertDialog") {
                @Override
                public void onPlayerPrepared() {
                    super.onPlayerPrepared();
                    adImage.setVisibility(View.VISIBLE);
                    adTime.setVisibility(View.VISIBLE);
                    String adInfo = String.format(CommonAdvertDialog.this.getContext().getResources().getString(R.string.app_boot_advert_time), countDown);
                    if ("jsyd_orange".equals(AppConfig.flavor)){
                        adInfo = String.format(CommonAdvertDialog.this.getContext().getResources().getString(R.string.app_boot_advert_time_jsyd), countDown);
                    }
                    Log.d("CommonAdvertDialog", "==视频启动广告 playerOnPrepare==" + "tip:" + adInfo + " ,time:" + countDown);
                    adTime.setText(adInfo);
                    // This first tick lands one second after playback is ready; each tick after
                    // that is reposted by the handler itself.
                    handler.sendEmptyMessageDelayed(CAD_SEND_MSG_TIME_DOWN, 1000);
                }

                @Override
                public boolean onPlayerComplete() {
                    Log.d("CommonAdvertDialog", "==视频启动广告播放完成==");

                    return true;
                }

                @Override
                public void onPlayerError() {
                    Log.d("CommonAdvertDialog", "==视频启动广告播放异常==");
                    dismissAdvert();
                }
            });
            //9代表启动页广告
            videoPlayer.playLocalSplashAd(adItemBean, 9);
        }
    }

    @Override
    public void show() {
        super.show();
        if (stateListener != null){
            stateListener.onAdvertDialogShow();
        }
    }

    public void setAdBitmap(Bitmap b){
        bitmap = b;
    }

    /***
     * 显示视频广告
     * @param adItemBean
     */
    public void showVideoAdvert(AdItemBean adItemBean) {
        Log.d("CommonAdvertDialog", "==showVideoAdvertDialog==" + "adItemBean:" + adItemBean);
        // A null item or a zero time leaves the dialog never shown. dismissAdvert still runs, so
        // the listener's onAdvertDialogDismiss fires anyway.
        if (adItemBean == null) {
            dismissAdvert();
        } else {
            countDown = adItemBean.getTime();
            if (countDown == 0) {
                dismissAdvert();
            } else {
                // The order matters: initViews creates dialogView, which showVideoPlayer needs for
                // its stub lookup, and playVideoAd needs the videoPlayer that showVideoPlayer
                // sets.
                initViews();
                showVideoPlayer();
                show();
                playVideoAd(adItemBean);
                // The show report is handed to executeCommonTask, together with the adImage view.
                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        AdvertApi.sendBootAdShowReport(GlobalApplication.getApplication(), adImage);
                    }
                });
            }
        }
    }

    /***
     * 显示图片广告
     */
    public void showAdvert(){
        countDown = AdvertApi.getAdTime(getContext());
        Log.d("CommonAdvertDialog", "==showAdvertDialog==" + "countDown:" + countDown);
        if (countDown == 0){
            dismissAdvert();
        }else{
            initViews();
            show();

            // The in-memory bitmap from the launch ad task is tried first, then its cache copy.
            Bitmap bitmap = LaunchTaskManager.getInstance().getAdTask().getAdBitmap();
            if (bitmap == null){
                bitmap = LaunchTaskManager.getInstance().getAdTask().readAdBitmapFromCache();
            }
            if (bitmap == null){
                Log.d("CommonAdvertDialog", "==启动广告图不存在==");
                // Plain dismiss is enough here, because this path has not posted a tick.
                dismiss();
            }else {
                adImage.setImageBitmap(bitmap);
                String adInfo = String.format(getContext().getResources().getString(R.string.app_boot_advert_time), countDown);
                if ("jsyd_orange".equals(AppConfig.flavor)){
                    adInfo = String.format(getContext().getResources().getString(R.string.app_boot_advert_time_jsyd), countDown);
                }
                Log.d("CommonAdvertDialog", "==显示图片启动广告==" + adInfo + "time:" + countDown);
                adTime.setText(adInfo);
                // Example with countDown 5: the label shows 5, then ticks at 1 to 4 seconds show
                // 4, 3, 2 and 1, and the tick at 5 seconds sees 1 and dismisses.
                handler.sendEmptyMessageDelayed(CAD_SEND_MSG_TIME_DOWN, 1000);

                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        AdvertApi.sendBootAdShowReport(GlobalApplication.getApplication(), adImage);
                    }
                });
            }
        }
    }

    /***
     * 关闭广告显示
     */
    public void dismissAdvert(){
        // The null check covers the paths that dismiss before initViews has ever set the handler.
        // Clearing every pending message stops a queued tick from updating or dismissing later;
        // since the handler is shared, this clears ticks posted for any dialog.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean result;
        if (isShowing()) {
            // 非jsyd_orange渠道，按下右键或者返回键，都隐藏广告界面
            if (!"jsyd_orange".equals(AppConfig.flavor)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                                || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    Log.d("CommonAdvertDialog", "==右键或返回键关闭启动广告==");

                    dismissAdvert();

                    GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                        @Override
                        public void run() {
                            AdvertApi.sendBootAdClickReport(GlobalApplication.getApplication());
                        }
                    });
                }

            }
            result = true;
        } else {
            // Once the dialog is hidden, keys go to the default Dialog handling.
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (stateListener != null){
            stateListener.onAdvertDialogDismiss();
        }
    }

    public void setStateChangeListener(AdvertDialogStateChangeListener l){
        stateListener = l;
    }

    public interface AdvertDialogStateChangeListener{
        void onAdvertDialogShow();
        void onAdvertDialogDismiss();
    }

    /**
     * A static nested class that reaches the dialog only through a WeakReference, so the handler
     * does not keep a dialog reachable. It is built with the no-argument Handler constructor, so
     * it binds to the Looper of the thread that first calls obtain.
     */
    public static class CountDownHandler extends Handler{
        WeakReference<CommonAdvertDialog> dialogRef;
        private static CountDownHandler instance;
        public CountDownHandler() {

        }

        public void setDialogRef(WeakReference<CommonAdvertDialog> dialogRef) {
            this.dialogRef = dialogRef;
        }

        /**
         * Creates the single instance lazily and points it at the given dialog. Each new dialog
         * replaces the previous reference, so ticks always act on the most recently bound dialog.
         */
        public static CountDownHandler obtain(CommonAdvertDialog dialog){
            if (instance == null){
                instance = new CountDownHandler();
            }
            instance.setDialogRef(new WeakReference<CommonAdvertDialog>(dialog));
            return instance;
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef != null){
                CommonAdvertDialog dialog = dialogRef.get();
                // A tick is dropped, and no new tick is posted, if the dialog has been collected
                // or is no longer showing; the countdown then simply stops.
                if (dialog != null && dialog.isShowing() && msg.what == CAD_SEND_MSG_TIME_DOWN){
                    // At 1 or below the advert closes instead of showing 0. Otherwise the count
                    // drops by one, the label is reformatted for the flavor, and the next tick is
                    // posted one second later.
                    if (dialog.countDown <= 1){
                        dialog.dismissAdvert();
                    }else {
                        dialog.countDown -- ;
                        Log.d("CommonAdvertDialog", "==广告剩余时长==" + dialog.countDown);
                        String adInfo = "jsyd_orange".equals(AppConfig.flavor)
                                ? String.format(dialog.getContext().getResources().getString(R.string.app_boot_advert_time_jsyd), dialog.countDown)
                                : String.format(dialog.getContext().getResources().getString(R.string.app_boot_advert_time), dialog.countDown);
                        dialog.adTime.setText(adInfo);
                        sendEmptyMessageDelayed(CAD_SEND_MSG_TIME_DOWN, 1000);
                    }
                }
            }
        }
    }
}
