/*
 * Shows one media entry as a dimmed poster with its name inside a list item, and lets an
 * adapter-supplied dispatcher start and stop playback for it while the holder listens to player
 * callbacks. bindData first restores the default poster width, alpha and container width, then
 * picks a vertical or horizontal poster width and image source from the media's is_vertical flag.
 * startPlay asks the dispatcher to play and then hides the poster, while stopPlay and onComplete
 * bring the dimmed poster back. onComplete also reports the holder's adapter position to the
 * status listener. A static helper formats play counts with 万 and 亿 units.
 */
package tv.fun.orange.videoproduct.widget;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.videoproduct.R;

public class ProductVerticalVideoHolder extends BaseItemHolder implements IPlayerStateListener {

    private static final String TAG = "AnchorVtlVideoHolder";

    public TvRelativeLayout playerParent;
    public TvRelativeLayout mPlayerContainer;

    public ImageView mediaStillImg;
    private TextView mNameTxt;
    /**
     * 竖版电影媒资
     */
    private MediaExtend mMediaData;
    /**
     * Holds the bound media as a one-element items array; bindData clears it on every call and
     * refills it only when the media is non-null.
     */
    private SpecialMediaData mSpecialMediaData = new SpecialMediaData();

    private String mediaId;

    private String mCurrentName;

    /**
     * Action string passed to the dispatcher on every startPlay call.
     */
    private static final String playerActionTemp = "enjoy";

    private ProductVerticalVideoAdapter.PlayerControlDispatch controlDispatch;

    /**
     * Pixel sizes read once from dimension resources; verticalWidth is the width
     * resetContainerLayout restores the player container to.
     */
    private int horiWidth;
    private int verticalWidth;

    private EnjoyStatusListener mStatusListener;

    public TvRelativeLayout getmPlayerContainer() {
        return mPlayerContainer;
    }


    public void setControlDispatch(ProductVerticalVideoAdapter.PlayerControlDispatch controlDispatch) {
        this.controlDispatch = controlDispatch;
    }

    public ProductVerticalVideoHolder(View itemView) {
        super(itemView);
        playerParent = (TvRelativeLayout) itemView.findViewById(R.id.player_parent);
        mPlayerContainer = (TvRelativeLayout) itemView.findViewById(R.id.player_container);
        mediaStillImg = (ImageView) itemView.findViewById(R.id.poster);
        // Alpha 0.16 is the dimmed poster look; showStillImage restores it and hideShadow lifts it
        // to full opacity.
        mediaStillImg.setAlpha(16 / 100f);
        mNameTxt = (TextView) itemView.findViewById(R.id.tv_name);

        horiWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);
        verticalWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px);
    }

    public void bindData(MediaExtend mediaData, int columns) {
        bindData(mediaData);
    }

    public void bindData(MediaExtend mediaData) {
        // A non-null media with an empty id hides and unfocuses the whole player area and returns
        // early, so mMediaData, mediaId, the name and the poster from any earlier bind stay as
        // they were.
        if(mediaData != null && TextUtils.isEmpty(mediaData.getMedia_id())){
            playerParent.setVisibility(View.INVISIBLE);
            playerParent.setFocusable(false);
            return;
        }
        // Resets the poster to the vertical width first, because a recycled holder may still carry
        // the horizontal width from its last item.
        setImageViewToNormalStyle();

        // Clears the wrapped items so that a null media leaves no stale item behind.
        mSpecialMediaData.setItems(null);

        playerParent.setVisibility(View.VISIBLE);
        mediaStillImg.setVisibility(View.VISIBLE);
        playerParent.setFocusable(true);
        mediaStillImg.setAlpha(16 / 100f);
        //先恢复横竖版
        resetContainerLayout();
        if (mediaData != null) {
            mMediaData = mediaData;
            MediaExtend[] items = new MediaExtend[1];
            items[0] = mediaData;
            mSpecialMediaData.setItems(items);
            mediaId = mediaData.getMedia_id();
            mCurrentName = mediaData.getName();
            mNameTxt.setText(mCurrentName);
            // Only is_vertical == 1 keeps the 404px poster width; any other value widens it to
            // 1280px.
            if (mediaData.getIs_vertical() == 1) {
                setImageViewToNormalStyle();
            } else {
                setImageViewToHorizontalStyle();
            }

            String img = mediaData.getImg();
            //竖版图片
            if ((!TextUtils.isEmpty(img) && mediaData.getIs_vertical() == 1) || TextUtils.isEmpty(mediaData.getStill())) {
                img = mediaData.getImg();
            } else {
                img = mediaData.getStill();
            }
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), mediaStillImg, img);
        }
    }


    private void setImageViewToNormalStyle() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaStillImg.getLayoutParams();
        params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px);
        mediaStillImg.setLayoutParams(params);
    }


    private void setImageViewToHorizontalStyle() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaStillImg.getLayoutParams();
        params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);
        mediaStillImg.setLayoutParams(params);
    }


    /**
     * Changes only the container's width back to verticalWidth and keeps its height as it is.
     */
    public void resetContainerLayout() {
        if (mPlayerContainer != null) {

            ViewGroup.LayoutParams layoutParams = mPlayerContainer.getLayoutParams();
            layoutParams.width = verticalWidth;
            mPlayerContainer.setLayoutParams(layoutParams);
        }
    }


    /**
     * Does nothing without a dispatcher, so the poster stays visible; pos is handed on unchanged
     * together with the fixed action string.
     */
    public void startPlay(int pos) {
        if (controlDispatch != null) {
            controlDispatch.startToPlay(pos, playerActionTemp);
            hideStillImage();
            Log.d(TAG, "==startPlay: media is " + mediaId);
        }
    }


    /**
     * 隐藏剧照
     */
    public void hideStillImage() {
        // INVISIBLE rather than GONE, so the poster keeps its space in the layout while the player
        // shows.
        mediaStillImg.setVisibility(View.INVISIBLE);
    }

    public void showStillImage() {
        mediaStillImg.setVisibility(View.VISIBLE);
        mediaStillImg.setAlpha(16 / 100f);
    }


    /**
     * Keeps the poster visible at full opacity, removing the 0.16 dimming that showStillImage
     * applies.
     */
    public void hideShadow() {
        mediaStillImg.setVisibility(View.VISIBLE);
        mediaStillImg.setAlpha(1f);
    }

    /**
     * The poster is shown again before the dispatcher is told to stop, and this happens even when
     * no dispatcher is set.
     */
    public void stopPlay(int pos) {
        Log.d(TAG, "==stopPlay: media is " + mediaId);
        showStillImage();
        if (controlDispatch != null) {
            controlDispatch.stopToPlay(pos);
        }
    }

    /**
     * Most player callbacks are empty here; only onFirstFrame logs and onComplete acts.
     */
    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public void onLoadStart(PlayInfo info) {

    }

    @Override
    public boolean onInfo(PlayInfo info, int what, Object extra) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo info) {

    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }


    @Override
    public void onPlaying(PlayInfo info) {

    }

    @Override
    public void onPaused(PlayInfo info) {

    }

    @Override
    public CompleteAction onComplete() {
        Log.d(TAG, "playerComplete: ");
        showStillImage();
        if (mStatusListener != null) {
            mStatusListener.playComplete(getAdapterPosition());
        }
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo info) {

    }

    @Override
    public void onPlayError(PlayInfo info, int errorType, int errorCode, String message) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo info) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo info) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo info, boolean onlySupportTrialWatch, String msg, boolean skipAdvertise) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo info, int oldIndex, int newIndex, Episode episode, boolean waitingAd) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo info, boolean isFullscreenMode) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo info) {

    }

    @Override
    public void onEpisodePage(int index, int count) {

    }

    @Override
    public void onEpisodeLoaded() {

    }


    public void setStatusListener(EnjoyStatusListener statusListener) {
        mStatusListener = statusListener;
    }


    /**
     * 将播放量转为相应万或亿的数据
     */
    public static String convertPopularity(long num) {
        // Values below 10000 are returned as digits, values below 100000000 are divided by 10000
        // with one decimal and 万, and larger values are divided by 100000000 with 亿. For example,
        // 9999 gives "9999", 123456 gives "12.3万", 99999 rounds to "10.0万" and 250000000 gives
        // "2.5亿". Negative input returns null.
        if (num >= 0) {
            if (num < 10000) {
                return String.valueOf(num);
            } else if (num < 100000000) {
                return String.format("%.1f万", num * 1f / 10000);
            } else {
                return String.format("%.1f亿", num * 1f / (10000 * 10000));
            }
        }
        return null;
    }


}
