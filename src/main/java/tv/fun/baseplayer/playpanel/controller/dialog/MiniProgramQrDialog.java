/*
 * Shows a full-screen transparent dialog with a QR code and details of a media item. When
 * CommonConfig enables QR codes, the constructor builds the QR content, and onCreate fills in the
 * video and anchor details. applyLayout then posts QR bitmap generation to the app's work handler.
 * The resulting bitmap is handed back to the main thread and set only while the dialog is still
 * showing. When QR codes are disabled, the video and anchor sections are hidden and a static QR
 * image with a follow title is shown instead. onStop removes a pending generation task.
 * showQrDialog is the entry point and checks the network first.
 */
package tv.fun.baseplayer.playpanel.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.baseplayer.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;

public class MiniProgramQrDialog extends Dialog {
    private ImageView miniprogramQr;
    private ImageView anchorImage;
    private TextView anchorName;
    private TextView anchorHot;
    private TextView qrTitle;
    private RelativeLayout videoContent;
    private RelativeLayout anchorContent;
    private RelativeLayout attentionConnect;
    private String qrContent;

    private ImageView videoImage;
    private TextView videoTitle;
    private ImageView logo;

    public MediaExtend mediaExtend;

    private String mediaId;
    private String mediaName;

    /**
     * mediaExtend must be non-null, because its getters are called right away.
     */
    public MiniProgramQrDialog(@NonNull Context context, MediaExtend mediaExtend) {
        super(context, R.style.Transparent_Dialog_Fullscreen);
        StringBuilder builder = new StringBuilder();
        if(CommonConfig.isQrcodeEnabled()) {
            // The media id is appended directly after the configured URL with no separator. For
            // example, URL "U" and id "123" give "U123". When QR codes are disabled, qrContent
            // stays null.
            this.qrContent = builder.append(CommonConfig.getQrcodeUrl()).append(mediaExtend.getMedia_id()).toString();
        }
        this.mediaExtend = mediaExtend;
        this.mediaName = mediaExtend.getMedia_name();
        this.mediaId = mediaExtend.getMedia_id();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. Android throws if a feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_miniprogramqr);

        videoContent = (RelativeLayout) findViewById(R.id.share_video_content);
        anchorContent = (RelativeLayout) findViewById(R.id.share_anchor_content);
        attentionConnect = (RelativeLayout) findViewById(R.id.miniprogram_attention_connect);
        Log.d("MiniProgramQR", JSON.toJSONString(mediaExtend));

        videoTitle =(TextView) findViewById(R.id.share_video_title);
        videoTitle.setText(mediaExtend.getName());
        videoImage = (ImageView) findViewById(R.id.share_video_img);
        // Image choice: img if non-null and non-empty, otherwise still if non-null, otherwise
        // nothing is loaded.
        if(mediaExtend.getImg() != null && !"".equals(mediaExtend.getImg())) {
            ImageLoader.loadImageDefault(getContext(), videoImage, mediaExtend.getImg());
        }
        else if (mediaExtend.getStill() != null) {
            ImageLoader.loadImageDefault(getContext(), videoImage, mediaExtend.getStill());
        }

        anchorImage = (ImageView) findViewById(R.id.share_anchor_img);
        anchorName = (TextView) findViewById(R.id.share_anchor_name);
        anchorHot = (TextView) findViewById(R.id.share_anchor_hot);
        qrTitle = (TextView) findViewById(R.id.miniprogram_qr_title);
        ImageLoader.loadImagePlaceholder(getContext(), anchorImage, mediaExtend.getAnchor_icon());
        anchorName.setText(mediaExtend.getAnchor_name());

        miniprogramQr = (ImageView) findViewById(R.id.miniprogram_qr);
        logo = (ImageView) findViewById(R.id.mini_logo);
        // Runs last because it uses the logo, QR and section views found above.
        applyLayout();
    }

    private void applyLayout() {
        if(CommonConfig.isQrcodeEnabled()) {
            // The Thread object is posted as a plain Runnable, so its run() executes on the work
            // handler's thread rather than through start().
            GlobalApplication.getInstance().getWorkHandler().postAtTime(loadThread, 150);
            logo.setBackgroundResource(R.drawable.miniprogramqr_orange_logo);
        }
        else {
            logo.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            anchorContent.setVisibility(View.GONE);
            attentionConnect.setVisibility(View.VISIBLE);
            qrTitle.setText(GlobalApplication.getApplication().getString(R.string.about_wechat_attention));
            miniprogramQr.setBackgroundResource(R.drawable.orange_qr_code_icon);
        }
    }

    private Thread loadThread = new Thread() {
        @Override
        public void run() {
            try {
                // The QR code is a square, using the same dimension resource for width and height.
                // If createQrCode throws, the exception is printed, no bitmap is set, and the
                // LoadingBar dismiss below is skipped.
                final Bitmap bitmap = QrCodeUtil.createQrCode(qrContent, null,
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_482px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_482px), 0);
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is set only while the dialog is showing, so a result that
                        // arrives after it closes is dropped.
                        if(isShowing()) {
                            miniprogramQr.setImageBitmap(bitmap);
                        }
                    }
                });
                LoadingBar.getInstance().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Removes the task if it is still queued on the work handler and has not run yet.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(loadThread);
        if (loadThread.isAlive()) {
            loadThread.interrupt();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // cancel() dismisses the dialog even when it is not cancelable, so back always closes it
        // through the cancel path.
        super.cancel();
    }

    public static void showQrDialog(Context context, MediaExtend mediaExtend) {
        // Without a network, only a toast is shown and no dialog is created.
        if(!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
        }else {
            new MiniProgramQrDialog(context, mediaExtend).show();
        }
    }

}
