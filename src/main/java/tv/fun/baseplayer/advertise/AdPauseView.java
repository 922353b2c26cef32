/*
 * Shows a pause-time ad over the player: a picture, an optional muted looping video, an ad mark
 * and a QR code built from the ad's link. The constructors inflate the layout and wire up the
 * video player only when the device config allows ad video. show fills the views from an
 * AdItemBean, and hide stops playback and hides everything. The image view doubles as a
 * placeholder: it is shown first, and the video's first rendered frame hides it.
 */
package tv.fun.baseplayer.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.funplayer.videoview.FunVideoView;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.QrCodeUtil;

/**
 * ClassName AdPauseView
 * 暂停广告view
 */
public class AdPauseView extends RelativeLayout {
    private static final String TAG = "AdPauseView";
    private View mRoot;
    private ViewGroup mImageContainer;
    private ImageView mAdImage;
    private TextView mAdTip;//广告提示语
    private TextView mAdText;
    private ImageView mAdQr;
    /**
     * Stays null when ad video is not supported, so every use checks it first.
     */
    private FunVideoView mPsPlayer;

    public AdPauseView(Context context) {
        this(context, null);
    }

    public AdPauseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void initUI() {
        setFocusable(true);//这个view可以focus
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.ad_pause_view_layout, this);
        mImageContainer = (ViewGroup) mRoot.findViewById(R.id.ad_ps_img_container);
        mAdImage = (ImageView) mRoot.findViewById(R.id.ad_ps_img);
        mAdTip = (TextView) mRoot.findViewById(R.id.ad_ps_text_tip);//广告提示语
        mAdText = (TextView) mRoot.findViewById(R.id.ad_ps_text);
        mAdQr = (ImageView) mRoot.findViewById(R.id.ad_ps_qr);
        if (CustomizeConfig.isAdVideoSupported()) {
            mPsPlayer = (FunVideoView) mRoot.findViewById(R.id.ad_ps_player);
            // Places the video surface above the player's own surface so the ad video is not drawn
            // beneath it.
            mPsPlayer.setZOrderMediaOverlay(true);
            mPsPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mAdImage.setVisibility(GONE);//当视频首帧播放后，隐藏默认的图片
                    }
                    // Returns false, marking the event as not handled.
                    return false;
                }
            });//准备开始播
            mPsPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping with volume 0 keeps the ad playing silently until hide stops
                    // playback.
                    mPsPlayer.setLooping(true);
                    mPsPlayer.setVolume(0f);
                }
            });
        }
    }

    /**
     * 播放视频
     * @param videoUrl
     */
    public void playVideo(String videoUrl) {
        Log.d(TAG, "playVideo url:" + videoUrl);
        if (mPsPlayer != null) {
            // Does nothing when video is unsupported, leaving the placeholder image in place.
            mPsPlayer.setVisibility(VISIBLE);
            mPsPlayer.setVideoPath(videoUrl);
            mPsPlayer.start();
        }
    }

    public void show(AdItemBean itemBean) {
        Log.d(TAG, "show");
        setVisibility(VISIBLE);
        mAdImage.setVisibility(VISIBLE);
        // Video ads show their default image first; only devices with ad video support then play
        // the material, while the rest keep the still image.
        if (itemBean.isVideoAd()) {
            if (CustomizeConfig.isAdVideoSupported()) {
                //支持视频播放的机器，先显示图片占位
                ImageLoader.loadImageArgb(GlobalApplication
                        .getApplication(), mAdImage, itemBean.getDefault_image());
                playVideo(itemBean.getMaterial());
            } else {
                ImageLoader.loadImageArgb(GlobalApplication
                        .getApplication(), mAdImage, itemBean.getDefault_image());
            }
        } else if (itemBean.isGifAd()) {
            // GIF ads use the GIF loader; any other ad loads its material as a plain image.
            ImageLoader.loadGifDefault(GlobalApplication.getApplication(), mAdImage, itemBean.getMaterial());
        } else {
            ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mAdImage, itemBean.getMaterial());
        }
        // The ad mark is shown only when ad_mark is "1", compared case-insensitively.
        mAdText.setVisibility("1".equalsIgnoreCase(itemBean.getAd_mark()) ? VISIBLE : GONE);
        String qrContent = itemBean.getLink();
        // With an empty link the QR view's visibility is left as it was; hide sets it to GONE.
        if (!TextUtils.isEmpty(qrContent)) {
            int adQrWidth = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_ps_qr_width);
            int adQrWhiteEdgeWidth = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
            // The file name is derived from the link's hash, so the same link reuses a QR file
            // already saved under that name instead of creating it again.
            String qrCodeFileName = Md5Util.md5Salted(qrContent, -1) + ".png";
            String savePath = QrCodeUtil.getQrCodePath(qrCodeFileName);
            if (TextUtils.isEmpty(savePath)) {
                Log.i(TAG, "showPauseAd, generate2Dmap:" + qrContent);
                savePath = QrCodeUtil.createQrCodeFile(qrContent, null, qrCodeFileName, adQrWidth, adQrWidth, adQrWhiteEdgeWidth);
            }
            Log.i(TAG, "showPauseAd, savePath:" + savePath);
            // If the file cannot be created or decoded, the QR view is hidden rather than shown
            // blank.
            Bitmap bitmap = BitMapUtil.decodeFile(savePath);
            if (bitmap != null) {
                mAdQr.setImageBitmap(bitmap);
                mAdQr.setVisibility(VISIBLE);
            } else {
                Log.e(TAG, "showPauseAd AD_QR_GENERAL bitmap == null");
                mAdQr.setVisibility(GONE);
            }
        }
    }

    public void hide() {
        Log.d(TAG, "hide");
        setVisibility(GONE);
        mAdImage.setVisibility(GONE);
        mAdQr.setVisibility(GONE);
        mAdText.setVisibility(GONE);
        if (mPsPlayer != null) {
            // Stopping playback here means the looping muted video does not keep running behind a
            // hidden view.
            mPsPlayer.stopPlayback();
            mPsPlayer.setVisibility(GONE);
        }
    }
}
