/*
 * Shows a full-screen dialog with a QR code for a media item. The constructor builds the QR target
 * from the configured base URL and the media id. onCreate binds the video title, a cover image and
 * anchor info, then calls loadQrCode. If QR codes are enabled, a job on the shared work handler
 * renders the bitmap and posts it back to the main thread. If they are disabled, the media blocks
 * are hidden and a fixed follow QR image is shown. The static show helper checks the network
 * before building the dialog.
 */
package tv.fun.orange.playerview.uicontroller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.playerview.R;

public class MiniProgramQrDialog extends Dialog {
    private ImageView qrImage;
    /**
     * Stays null when QR codes are disabled, and in that case loadQrCode never schedules the
     * rendering job that reads it.
     */
    private String qrUrl;
    public MediaExtend mediaExtend;

    private ImageView videoImage;
    private TextView videoTitleView;

    private ImageView anchorImageView;
    private TextView anchorNameView;
    private TextView anchorHotView;
    private TextView qrTitleView;

    private ImageView logoView;

    private RelativeLayout videoContent;
    private RelativeLayout anchorContent;
    private RelativeLayout attentionConnect;

    private String mediaName;
    private String mediaId;

    public MiniProgramQrDialog(@NonNull Context context, MediaExtend mediaExtend) {
        super(context, R.style.Transparent_Dialog_Fullscreen);
        StringBuilder url = new StringBuilder();
        if (CommonConfig.isQrcodeEnabled()) {
            // The media id is appended directly after the configured base URL, with no separator
            // added.
            url.append(CommonConfig.getQrcodeUrl()).append(mediaExtend.getMedia_id());
            qrUrl = url.toString();
        }
        this.mediaExtend = mediaExtend;
        this.mediaName = mediaExtend.getMedia_name();
        this.mediaId = mediaExtend.getMedia_id();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1,-1);
        setContentView(R.layout.miniprogramqr);

        videoContent = (RelativeLayout) findViewById(R.id.share_video_content);
        anchorContent = (RelativeLayout) findViewById(R.id.share_anchor_content);
        attentionConnect = (RelativeLayout) findViewById(R.id.miniprogram_attention_connect);

        Log.d("MiniProgramQR", JSON.toJSONString(mediaExtend));
        videoTitleView = (TextView) findViewById(R.id.share_video_title);
        videoTitleView.setText(mediaExtend.getName());
        videoImage = (ImageView) findViewById(R.id.share_video_img);
        // The cover comes from img if it is non-null and non-empty, otherwise from still if that
        // is non-null. If neither is set, no image is loaded.
        if(mediaExtend.getImg() != null && !("").equals(mediaExtend.getImg()))
            ImageLoader.loadImageDefault(getContext(), videoImage, mediaExtend.getImg());
        else if(mediaExtend.getStill() != null){
            ImageLoader.loadImageDefault(getContext(), videoImage, mediaExtend.getStill());
        }

        anchorImageView = (ImageView) findViewById(R.id.share_anchor_img);
        anchorNameView = (TextView) findViewById(R.id.share_anchor_name);
        anchorHotView = (TextView) findViewById(R.id.share_anchor_hot);
        qrTitleView = (TextView) findViewById(R.id.miniprogram_qr_title);
        ImageLoader.loadImagePlaceholder(getContext(), anchorImageView, mediaExtend.getAnchor_icon());
        anchorNameView.setText(mediaExtend.getAnchor_name());

        qrImage = (ImageView) findViewById(R.id.miniprogram_qr);

        logoView = (ImageView) findViewById(R.id.mini_logo);

        loadQrCode();
    }

    private void loadQrCode(){

        if (CommonConfig.isQrcodeEnabled()) {
            // The Thread object is handed to the handler as a Runnable, so its run() executes on
            // the work handler's thread rather than as a separately started thread.
            GlobalApplication.getInstance().getWorkHandler().postAtTime(qrThread, 150);
            logoView.setBackgroundResource(R.drawable.miniprogramqr_orange_logo);
        } else {
            // When QR codes are disabled, the logo, the video block and the anchor block are all
            // hidden, and a static QR drawable replaces the generated one.
            logoView.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            anchorContent.setVisibility(View.GONE);
            attentionConnect.setVisibility(View.VISIBLE);
            qrTitleView.setText(GlobalApplication.getApplication().getString(R.string.about_wechat_attention));
            qrImage.setBackgroundResource(R.drawable.orange_qr_code_icon);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the rendering job if it is still queued, so no bitmap work starts for a dialog
        // that has stopped.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(qrThread);
        if (qrThread.isAlive()) {
            qrThread.interrupt();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        super.cancel();
    }


    /**
     * Renders a square code whose sides are the dimen_482px size, from qrUrl.
     */
    private Thread qrThread = new Thread() {
        public void run() {
            try {
                Bitmap bitmap = QrCodeUtil.createQrCode(qrUrl, null, ResourceCache.getDimensionPixelSize(R.dimen.dimen_482px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_482px), 0);
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is applied only if the dialog is still showing when the
                        // main-thread task runs.
                        if (isShowing()) {
                            qrImage.setImageBitmap(bitmap);
                        }
                    }
                });
                // The loading bar is dismissed only after the bitmap task has been posted. If QR
                // creation throws, control goes to the catch, which prints the trace and leaves
                // the loading bar as it is.
                LoadingBar.getInstance().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void show(Context context, MediaExtend extend) {
        // Without a network, a toast is shown and no dialog is created.
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        } else {
            new MiniProgramQrDialog(context, extend).show();
        }
    }

}
