/*
 * Binds one media item to a list cell that shows a dimmed poster and title over a player slot, and
 * starts and stops inline playback through the adapter's PlayerControlDispatch. bindMedia sets the
 * poster, the title and a one-item SpecialMediaData. startPlay passes that data to the dispatch
 * and hides the poster. stopPlay and onComplete bring the poster back dimmed, and onComplete also
 * reports the adapter position to the EnjoyStatusListener when one is set. The poster's alpha is
 * 0.16 while dimmed and 1 when fully shown.
 */
package tv.fun.orange.ui.special.anchor;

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
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;

public class AnchorVerticalVideoHolder extends BaseItemHolder implements IPlayerStateListener {

    public ImageView poster;
    private TextView titleView;
    public TvRelativeLayout playerParent;
    public TvRelativeLayout playerContainer;
    /**
     * Reused across binds: bindMedia clears its items, then for non-null media sets them to a
     * single-element array holding that media.
     */
    private SpecialMediaData playData = new SpecialMediaData();
    private String mediaName;
    private MediaExtend mediaExtend;
    private String mediaId;
    /**
     * Both widths are read once per holder from dimension resources; smallCoverWidth is the width
     * applyContainerWidth gives the player container.
     */
    private int largeCoverWidth;
    private int smallCoverWidth;
    private AnchorVerticalVideoAdapter.PlayerControlDispatch playerControlDispatch;
    private EnjoyStatusListener enjoyStatusListener;

    public AnchorVerticalVideoHolder(View itemView) {
        super(itemView);
        playerParent = itemView.findViewById(R.id.player_parent);
        playerContainer = itemView.findViewById(R.id.player_container);
        poster = itemView.findViewById(R.id.poster);
        // The poster starts dimmed, with the same 0.16 alpha that bindMedia and showDimPoster set.
        poster.setAlpha(0.16f);
        titleView = itemView.findViewById(R.id.tv_name);
        largeCoverWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);
        smallCoverWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_416px);
    }

    public TvRelativeLayout getPlayerContainer() {
        return playerContainer;
    }

    public void setPlayerControlDispatch(AnchorVerticalVideoAdapter.PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }

    /**
     * A non-null item with an empty media id hides the slot but keeps its space (INVISIBLE, not
     * GONE) and makes it unfocusable, so focus skips it. A null item still makes the slot visible
     * and focusable, but it leaves playData empty and keeps the previous id and title.
     */
    public void bindMedia(MediaExtend mediaData) {
        if (mediaData != null && TextUtils.isEmpty(mediaData.getMedia_id())) {
            playerParent.setVisibility(View.INVISIBLE);
            playerParent.setFocusable(false);
            return;
        }
        // Holders are recycled, so the narrow width, visibility, focusability and dim alpha are
        // reset before any per-item state is applied.
        setPosterNarrow();
        playData.setItems(null);
        playerParent.setVisibility(View.VISIBLE);
        poster.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        playerParent.setFocusable(true);
        poster.setAlpha(0.16f);
        applyContainerWidth();
        if (mediaData != null) {
            this.mediaExtend = mediaData;
            playData.setItems(new MediaExtend[]{mediaData});
            mediaId = mediaData.getMedia_id();
            mediaName = mediaData.getName();
            titleView.setText(mediaName);

            // An is_vertical value of 1 keeps the narrow poster at the 416px dimension; any other
            // value widens it to the 1280px dimension.
            if(mediaData.getIs_vertical() == 1){
                setPosterNarrow();
            }else{
                setPosterWide();
            }

            String hotimg = mediaData.getImg();
            // The still replaces img when img is empty or the item is not vertical, provided the
            // still is non-empty. Example: is_vertical 0 with img "a" and still "b" loads "b";
            // is_vertical 1 with img "a" loads "a"; is_vertical 1 with both empty loads the empty
            // img.
            if ((TextUtils.isEmpty(hotimg) || mediaData.getIs_vertical() != 1)
                    && !TextUtils.isEmpty(mediaData.getStill())) {
                hotimg = mediaData.getStill();
            }
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), poster, hotimg);
        }
    }

    private void setPosterNarrow() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) poster.getLayoutParams();
        lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_416px);
        poster.setLayoutParams(lp);
    }

    private void setPosterWide() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) poster.getLayoutParams();
        lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);
        poster.setLayoutParams(lp);
    }

    /**
     * bindMedia calls this on every bind, so the container's width is reset to the small cover
     * width whatever the item's orientation.
     */
    public void applyContainerWidth() {
        if (playerContainer != null) {
            ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
            params.width = smallCoverWidth;
            playerContainer.setLayoutParams(params);
        }
    }

    /**
     * Without a dispatch set, nothing plays and the poster stays as it is.
     */
    public void startPlay(){
        if(playerControlDispatch == null){
            return;
        }
        playerControlDispatch.startToPlay(playData, "enjoy");
        // Hiding comes after the dispatch call, so the poster and title disappear only once
        // playback has been requested.
        hidePoster();
        Log.d("AnchorVtlVideoHolder", "==startPlay: media is " + mediaId);
    }

    public void hidePoster(){
        poster.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
    }

    public void showDimPoster(){
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(0.16f);
    }

    public void showPoster(){
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(1f);
    }

    /**
     * The position argument is not used; stopping only logs and dims the poster.
     */
    public void stopPlay(int position){
        Log.d("AnchorVtlVideoHolder", "==stopPlay: media is " + mediaId);
        showDimPoster();
    }

    @Override
    public void onFirstFrame() {
        Log.d("AnchorVtlVideoHolder", "onFirstFrame: ");
    }

    @Override
    public void onLoadStart(PlayInfo info) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo info, int what, Object object) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo info) {

    }

    @Override
    public void onPlaying(PlayInfo info) {

    }

    @Override
    public void onPaused(PlayInfo info) {

    }

    /**
     * Dims the poster, then returns null as its CompleteAction.
     */
    @Override
    public CompleteAction onComplete() {
        Log.d("AnchorVtlVideoHolder", "playerComplete: ");
        showDimPoster();
        if(enjoyStatusListener != null){
            // Reports the holder's adapter position at the moment playback completes.
            enjoyStatusListener.playComplete(getAdapterPosition());
        }
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo info) {

    }

    @Override
    public void onPlayError(PlayInfo info, int what, int extra, String desc) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo info) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo info) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo info, boolean noAuthority, String previousClarity, boolean rightAway) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo info, int oldIndex, int newIndex, Episode episode, boolean newIsVideoTail) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo info, boolean rightAway) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo info) {

    }

    @Override
    public void onEpisodePage(int oldPage, int newPage) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    public void setEnjoyStatusListener(EnjoyStatusListener enjoyStatusListener) {
        this.enjoyStatusListener = enjoyStatusListener;
    }
}
