/*
 * Hosts the ad shown while playback is paused: initAdPauseView must run first to inflate the
 * layout and look up the image, QR, text and optional video views, which other code reaches
 * through public fields. displayPauseAd picks a video, GIF or still image from the ad item's type.
 * For a video it shows a default image until the muted, looping video renders its first frame.
 * showPauseAd hands the request to the weakly held player layout, and hidePauseAd clears that
 * layout's isPauseAdShowing flag and hides every ad view. mPauseViewIsShow records whether the ad
 * is currently up.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.baseplayer.funplayer.videoview.FunVideoView;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.orange.router.bean.IAdItemBean;

@SuppressLint("NewApi")
public class AdPauseView extends RelativeLayout {
    private static final String TAG = "AdPauseView";

    private View mAdPauseRootView;
    private Context mContext;
    /**
     * Held weakly so this view does not keep the player layout from being garbage collected.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    public AdPauseView(Context context) {
        this(context,null);
    }

    public AdPauseView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdPauseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        mPlayerLayout = new WeakReference<>(layout);
    }
    private RelativeLayout mAdContentLayout;
    public RelativeLayout psLayoutContainer;
    public ImageView mAdPsImage = null;
    public ImageView mAdPsQr = null;
    public TextView mAdPsText = null;
    public FunVideoView adPlayer ;

    public void initAdPauseView(AbsPlayerFrameLayout layout) {
        setPlayerLayout(layout);
        // Clearing first keeps a repeated init from stacking a second inflated copy of the layout.
        removeAllViews();
        mAdPauseRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_pause_view, null);
        addView(mAdPauseRootView);
        mAdContentLayout = findViewById(R.id.ps_img_parent);
        //广告背景
        psLayoutContainer = findViewById(R.id.control_ps_bg_rl);
        mAdPsImage = (ImageView) findViewById(R.id.advertise_ps);
        mAdPsQr = (ImageView) findViewById(R.id.advertise_ps_qr);
        mAdPsText = (TextView) findViewById(R.id.advertise_ps_text);
        // The video view is looked up only when ad video is enabled; otherwise adPlayer stays
        // null, and playVideo and hidePauseAd skip it.
        if(CustomizeConfig.isAdVideoEnabled()){
            adPlayer = (FunVideoView) findViewById(R.id.adPlayer);
            // Puts the ad video surface in the media overlay layer so it draws above a regular
            // media surface.
            adPlayer.setZOrderMediaOverlay(true);
            adPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    // The default image covers the gap while the video loads and is removed once
                    // the first frame renders.
                    if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){//开始播放后 将默认图片取消
                        mAdPsImage.setVisibility(GONE);
                    }
                    return false;
                }
            });
            // Looping and volume are applied on each prepare, so every new path set by playVideo
            // plays muted and repeats.
            adPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//循环播放并设置静音
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    adPlayer.setLooping(true);
                    adPlayer.setVolume(0);
                }
            });
        }
    }
    /**
     * Set to true by displayPauseAd, and by showPauseAd when the player layout is still alive; set
     * back to false only by hidePauseAd.
     */
    public boolean mPauseViewIsShow = false;

    public void hidePauseAd() {
        // If the layout was collected or never set, nothing is hidden and mPauseViewIsShow keeps
        // its value.
        if(mPlayerLayout != null && mPlayerLayout.get() != null) {
            mPlayerLayout.get().isPauseAdShowing = false;
            mAdPsImage.setVisibility(GONE);
            mAdPsQr.setVisibility(GONE);
            mAdPsText.setVisibility(GONE);
            psLayoutContainer.setVisibility(GONE);
            Log.d(TAG,"hidePauseAd");
            if(adPlayer!=null){
                // Playback is stopped before hiding so the looping video does not keep running out
                // of sight.
                adPlayer.stopPlayback();
                adPlayer.setVisibility(GONE);
            }

            mPauseViewIsShow = false;
        }
    }

    public void showPauseAd() {
        Log.i(TAG, "showPauseAd");
        //暂停推广广告位展现
        if(mPlayerLayout.get() != null) {
            mPlayerLayout.get().showPauseAd();
            mPauseViewIsShow = true;
        }
    }

    public void displayPauseAd(IAdItemBean adItemBean) {
        // Made visible first because for video ads this image holds the default frame until
        // rendering starts.
        mAdPsImage.setVisibility(VISIBLE);
        // Example: a video ad with ad video disabled shows only its default image; a GIF ad loads
        // its material as an animated GIF; any other ad loads its material as a still image.
        if (adItemBean.isVideoAd()) {
          if(CustomizeConfig.isAdVideoEnabled()){
              ImageLoader.loadImageArgb(GlobalApplication.getApplication(),mAdPsImage,adItemBean.getDefault_image());
              playVideo(adItemBean.getMaterial());
          }else{
              ImageLoader.loadImageArgb(GlobalApplication.getApplication(),mAdPsImage,adItemBean.getDefault_image());
          }
        } else if (adItemBean.isGifAd()) {
            ImageLoader.loadGifDefault(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getMaterial());
        } else {
            ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mAdPsImage, adItemBean.getMaterial());
        }
        mPauseViewIsShow=true;
    }

    /**
     * Does nothing when adPlayer is null, that is when ad video is disabled or init has not run.
     */
    public void playVideo(String path){
          if(adPlayer!=null){
              adPlayer.setVisibility(VISIBLE);
              adPlayer.setVideoPath(path);
              adPlayer.start();
          }
    }
}
