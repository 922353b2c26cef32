/*
 * Runs a waterfall cell that shows a poster for one item of a bound media list and, when asked,
 * plays that list in a small embedded player. bindData copies the items into an array and into the
 * player's play list. chooseIndex then picks a preferred or random entry and shows its poster, and
 * that pick waits in mToPlayIndex until startToPlay hands it to the player. While playing, player
 * callbacks keep currentIndex on the player's item, fade the poster at the first frame, skip items
 * that fail or lack rights, and fill shared report info. stopToPlay picks the next poster and
 * keeps it for the next start, and a click opens either a linked detail page or a full play list
 * at the current item and position.
 */
package tv.fun.orange.waterfall.item;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;

/**
 * 自动播放item
 */
public class AutoPlayItem extends MediaItemHolder implements View.OnClickListener, IPlayerStateListener , IPlaySupportItem {

    private ImageView poster;
    private ImageView tagImage;
    private PlayerViewContainer playerView;
    private MediaExtend mediaExtend;
    /**
     * Array copy of the bound items. chooseIndex and startToPlay index into it, while the player
     * and onClick use the list held in mediaExtend.
     */
    private SpecialMediaData specialMediaData = new SpecialMediaData();
    protected LinearLayout titleContainer;
    protected TextView mainTitle;
    /**
     * Random picks are limited to the first operateNum items only when it lies between 1 and the
     * item count minus one. Otherwise the whole list is used.
     */
    private int operateNum=0;
    /**
     * One-shot media id that chooseIndex prefers over a random pick. It is cleared after its first
     * lookup, whether or not it matched.
     */
    private String mToPlayMediaId = "";
    private TvRelativeLayout container;
    /**
     * Index of the item whose poster is shown and, once loading starts, the one the player is on.
     * It is -1 before the first pick, and onClick reads it to choose the clicked item.
     */
    private volatile int currentIndex = -1;
    /**
     * Index picked while the player is stopped, so that the next startToPlay plays the item whose
     * poster is already showing. A value of -1 means nothing is pending.
     */
    private int mToPlayIndex=-1;
    private boolean autoPlay = true;


    public AutoPlayItem(View itemView, int labelindex) {
        super(itemView, labelindex);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        container.setOnClickListener(this);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        mainTitle = (TextView) rootView.findViewById(R.id.maintitle);
        mainTitle.setHorizontalFadingEdgeEnabled(false);
        tagImage = (ImageView) rootView.findViewById(R.id.tag);

        playerView = (PlayerViewContainer) rootView.findViewById(R.id.auto_player_view);
        playerView.addPanel(new StopPanel(playerView.getContext()));
        // The player loops over its list and stays in window mode. Its state callbacks come back
        // to this holder through the listener set below.
        playerView.init(new PlayerConfig().setPageType("home").setListLoopMode(true).setOnlyWindowMode(true));
        playerView.setPlayerStateListener(this);

    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
    }

    @Override
    public boolean bindData(Object data) {
        // Works only on data the base holder accepted, and returns that same result.
        boolean result = super.bindData(data);
        if (result) {
            // Drops the previous poster so an old image is not shown while the new one loads.
            poster.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend mediaData = (MediaExtend) data;
                if (mediaData != null && mediaData.getItems() != null
                        && mediaData.getItems().size() != 0) {
                    mediaExtend = mediaData;
                    int size = mediaData.getItems().size();
                    MediaExtend[] mediaArray = new MediaExtend[size];
                    mediaArray = mediaData.getItems().toArray(mediaArray);
                    specialMediaData.setItems(mediaArray);
                    Log.i("AutoPlayItem","bindData, items.size:"+mediaData.getItems().size());
                    // The player gets its own list built from the same items, so player indexes
                    // and array indexes refer to the same entries.
                    playerView.initPlayList(new MediaList(mediaData.getItems()));
                    operateNum = mediaData.getNum();
                    final MediaExtend item = mediaData.getItems().get(0);
                    // Picks the start item (the pending media id if it matches, else a random one)
                    // and shows its poster. Storing the pick in mToPlayIndex makes startToPlay
                    // play that same item.
                    chooseIndex(-1);
                    mToPlayIndex = currentIndex;
                }
            } else {
                // Data that is not a MediaExtend leaves no title to show.
                titleContainer.setVisibility(View.GONE);
            }
        }

        return result;
    }

    @Override
    public void setToPlayMediaId(String id) {
        // Empty ids are ignored, so an earlier pending id survives.
        if (!TextUtils.isEmpty(id)) {
            mToPlayMediaId = id;
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public void resume() {
        super.resume();
        // Reloads images whose URLs ImageLoader still records for these views, after pause
        // released them.
        String posterUrl = ImageLoader.getCellUrl(poster);
        if (posterUrl != null) {
            ImageLoader.loadImageDefault(getContext2(),poster, posterUrl);
        }
        String tagUrl = ImageLoader.getCellUrl(tagImage);
        if (tagUrl != null) {
            ImageLoader.loadImageNoCache(getContext2(), tagImage, tagUrl);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (poster != null) {
            // A finished image is dropped and any pending load is cancelled, so paused cells do
            // not hold bitmaps.
            if (ImageLoader.consumeLoadedState(poster)) {
                //如果加载完成, 设置Imagedrawable为空
                poster.setImageDrawable(null);
            }
            ImageLoader.clearLoad(poster);
        }

        if (tagImage != null) {
            if (ImageLoader.consumeLoadedState(tagImage)) {
                //如果加载完成, 设置Imagedrawable为空
                tagImage.setImageDrawable(null);
            }
            ImageLoader.clearLoad(tagImage);
        }
    }

    /**
     * Fills the shared ClickReportInfo with this cell's floor label, its data position and play
     * type "2". It runs before each start, completion, error skip and no-authority skip.
     */
    private void reportPlayStats() {
        ClickReportInfo.getInstance().setFloor(getLabelText());
        ClickReportInfo.getInstance().setAddr(String.valueOf(getDataPosition()));
        ClickReportInfo.getInstance().setPlayType("2");
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void startToPlay() {
        Log.i("AutoPlayItem", "startToplay");
        // A pending pick is used once and then cleared. Without one, a fresh index is chosen and
        // its poster shown.
        int toPlayIndex = mToPlayIndex;
        if (toPlayIndex == -1) {
            toPlayIndex = chooseIndex(-1);
        }
        mToPlayIndex = -1;
        Log.d("AutoPlayItem", "toPlayIndex:"+toPlayIndex);
        // Plays only when autoplay is enabled in both the customize config and this item, and the
        // network is up. Otherwise only the poster is set.
        if (CustomizeConfig.isAutoPlayEnabled() && (autoPlay)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                Log.i("AutoPlayItem","network invalid, can not play in small window");
                return;
            }

            reportPlayStats();

            if (playerView != null) {
                playerView.setVisibility(View.VISIBLE);
                // Falls back to a random start when no index could be chosen. For example, with 10
                // items and operateNum 3, firstPlayIndex is in 0..2, and with operateNum 0 it is
                // in 0..9.
                if (-1 == toPlayIndex) {
                    int length = specialMediaData.getItems().length;
                    Log.i("AutoPlayItem","startToplay, length:"+length+", mOperateNum:"+operateNum);
                    int firstPlayIndex = (int) ((operateNum > 0 && operateNum < length ? operateNum : length) * Math.random());
                    Log.i("AutoPlayItem","startToplay, firstPlayIndex:"+firstPlayIndex);
                    playerView.playIndex(firstPlayIndex);
                } else {
                    playerView.playIndex(toPlayIndex);
                }
            }
        } else {
            // A non-negative index just sets currentIndex and loads that poster. A value of -1
            // makes a new choice.
            chooseIndex(toPlayIndex);
            Log.d("AutoPlayItem", "startToPlay: autoplay is false, loadImg");
        }
    }

    /**
     * Chooses which item's poster to show and returns it as currentIndex. A non-negative argument
     * is taken as is. A negative one tries the pending media id, then a random index that avoids
     * repeating the current one. It always resets the poster to fully visible first.
     */
    private int chooseIndex(int index){
        int currentIndexTemp = 0;
        showPoster();
        try {
            if (index < 0) {
                // The match ignores case, and the first matching item wins.
                if (!TextUtils.isEmpty(mToPlayMediaId)&&specialMediaData!=null) {
                    for (int i = 0; i < specialMediaData.getItems().length; i++) {
                        if (mToPlayMediaId.equalsIgnoreCase(specialMediaData.getItems()[i].getMedia_id())) {
                            index = i;
                            break;
                        }
                    }
                    Log.i("AutoPlayItem","getToPlayIndex, mToPlayMediaId:"+mToPlayMediaId+", index:"+index);
                    mToPlayMediaId = "";
                }
                if (index == -1) {
                    int length = specialMediaData.getItems().length;
                    if (operateNum > 0 && operateNum < length) {
                        length = operateNum;
                    }
                    int currentIndexNew = (int) (length * Math.random());
                    // A repeat moves one step forward, but only if the result stays below length
                    // minus one; otherwise it wraps to 0. With 5 items and current 2, a roll of 2
                    // gives 3. With current 3, a roll of 3 gives 4, which is not below 4, so the
                    // pick becomes 0.
                    if (currentIndexNew == currentIndex) {
                        currentIndexNew += 1;
                        if (currentIndexNew < --length) {
                            currentIndexTemp = currentIndexNew;
                        }
                    } else {
                        currentIndexTemp = currentIndexNew;
                    }
                    currentIndex = currentIndexTemp;
                } else {
                    currentIndex = index;
                }

            } else {
                currentIndex = index;
            }
            // The poster is loaded only for a valid index, so a -1 result leaves the poster empty.
            if (currentIndex >= 0) {
                final MediaExtend item = specialMediaData.getItems()[currentIndex];
                loadPosterImage(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentIndex;
    }

    /**
     * Image preference is focus, then img, then still.
     */
    private void loadPosterImage(MediaExtend item) {
        String url = item.getFocus();
        if (TextUtils.isEmpty(url)) {
            url = item.getImg();
        }
        if (TextUtils.isEmpty(url)) {
            url = item.getStill();
        }

        Log.d("AutoPlayItem", "setImage: " + url+",name:"+item.getName());
        ImageLoader.loadImageNoCache(getContext2(), poster, url);
    }

    public void fadePoster() {
        // The yunos flavor hides the poster at once. Other builds fade it out over 500 ms, and
        // fadeOutListener hides it at the end.
        if ("yunos".equals(AppConfig.flavor)) {
            poster.setVisibility(View.INVISIBLE);
        } else if (Build.VERSION.SDK_INT >= 14) {
            poster.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(fadeOutListener)
                    .start();

        }
    }

    public void showPoster() {
        if ("yunos".equals(AppConfig.flavor)) {
            poster.setAlpha(1f);
            poster.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= 14) {
                // Stops a running fade before restoring alpha and visibility, so the fade cannot
                // finish over the restored poster.
                poster.animate().cancel();
            }
            poster.setAlpha(1f);
            poster.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public PlayerViewContainer getPlayerView() {
        return playerView;
    }

    @Override
    public View getPlayListView() {
        return null;
    }

    @Override
    public void stopToPlay(boolean fullscreen) {
        Log.i("AutoPlayItem","stopToPlay");

        // Shows a fresh poster and keeps its index so the next start plays what the cell now
        // shows. The fullscreen flag is not used.
        chooseIndex(-1);
        mToPlayIndex = currentIndex;
        if (playerView != null) {
            playerView.stopPlayback();
            playerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // The clicked item is currentIndex, which follows the player once it loads and the
            // poster otherwise; mediaExtend must be bound before a click.
            final MediaExtend item = mediaExtend.getItems().get(currentIndex);

            if (item != null) {
                // Shadows the field with the click-time index and position, both left at 0 if
                // there is no player view.
                int currentIndex = 0;
                int currentPosition =0;
                boolean isYouku = false;
                if(playerView!=null){
                    currentIndex = AutoPlayItem.this.currentIndex;
                    currentPosition = playerView.getCurrentPosition();
                    Log.i("AutoPlayItem","currentIndex:"+playerView.getPlayIndex()+", currentPosition:"+playerView.getCurrentPosition());
                }
                ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
                clickInfo.setClickType("5");
                Log.d("AutoPlayItem","==点击自动播放模板,判断是否有绑定媒体详情=="+item);
                // A linked media id opens its detail page with click type 105. Otherwise the whole
                // item list opens as a play list at the current index and playback position.
                if(item.getRelate_content()!=null && !TextUtils.isEmpty(item.getRelate_content().getMedia_id())){
                    clickInfo.setClickType("105");
                    AppRouter.openMediaDetailWithEpisode(GlobalApplication.getApplication(),
                            item.getRelate_content().getMedia_id(),null,item.getRelate_content().isYouku());
                }else{
                    final String playSourceTypeFrom17174 = "2";

                    // Sets the isYouku flag when the player's current source is "17174". It
                    // requires a non-null source.
                    isYouku = playerView.getCurPlayerSource().equals("17174");
                    AppRouter.openVideoPlayList(GlobalApplication.getApplication(),
                            mediaExtend.getItems(), true,
                            isYouku,
                            playSourceTypeFrom17174,
                            currentIndex, currentPosition);
                }
                // The module name is "vplay_" followed by the clicked item's media id.
                clickInfo.setModuleName(new StringBuffer("vplay").append("_").append(item.getMedia_id()).toString());
                clickInfo.setFloor(getLabelText());
                clickInfo.setChannelCode(mediaExtend.getSource());
                clickInfo.setVideoByMedia(item.getAction_template());
                clickInfo.setContentId(item.getMedia_id());
                ReportUtil.reportClick(clickInfo);



            }
        }
    }


    @Override
    public void onLoadStart(PlayInfo info) {
        Log.i("AutoPlayItem", "onLoadStart");
        // Moves currentIndex and the poster to the item the player is loading, so clicks and
        // reports follow playback. showPoster inside it keeps the poster up until the first frame.
        chooseIndex(playerView.getPlayIndex());
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    /**
     * 自动播放模板播放启播后显示三方应用提示
     */
    @Override
    public void onPrepared(PlayInfo info) {
        Log.i("AutoPlayItem", "playerOnPrepare");
        // Reports the playing index as the address, or an empty string before any pick.
        ClickReportInfo.getInstance().setAddr(currentIndex>=0? (""+currentIndex):"");

        // Falls back to the hosting fragment's activity when the holder has no activity of its
        // own.
        Activity activity = getActivity();
        if (activity == null) {
            Fragment fragment = getFragment();
            if(fragment != null) {
                activity = fragment.getActivity();
            }
        }

        if (activity != null) {
            // Only BaseUMActivity hosts are checked. If one needs a pause, the player pauses
            // instead of the hint event being posted.
            if (activity instanceof BaseUMActivity) {
                if (((BaseUMActivity)activity).isNeedPause()) {
                    //需要暂停(播放器)逻辑
                    playerView.pause();
                } else {
                    EventBus.getDefault().post(new ActionVVDialogEvent(activity, true));
                }
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo info) {

    }

    @Override
    public void onPaused(PlayInfo info) {

    }

    @Override
    public boolean onInfo(PlayInfo info, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.d("AutoPlayItem", "onFirstFrame: ");
        // Reveals the video only once a frame is drawn, so no blank player shows in between.
        fadePoster();
    }
    @Override
    public IPlayerStateListener.CompleteAction onComplete() {
        Log.i("AutoPlayItem","playerComplete");
        reportPlayStats();
        // CONTINUE lets the looping player move on to the next item.
        return IPlayerStateListener.CompleteAction.CONTINUE;
    }


    @Override
    public void onPlayEnd(PlayInfo info) {

    }

    @Override
    public void onPlayError(PlayInfo info, int actionRes, int what, String extra) {
        Log.i("AutoPlayItem","playerError");
        // Each error skips to the next item only while PlayConfig still allows errors. After that,
        // playback stays stopped on the failed item.
        if(PlayConfig.hasPlayErrorsLeft()){
            reportPlayStats();
            playerView.playNext();
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo info) {

    }

    @Override
    public void onEpisodePage(int page, int index) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    public boolean onNoAuthority(PlayInfo info) {
        reportPlayStats();
        // An item without rights is skipped, and returning true marks the case as handled here.
        playerView.playNext();
        return true;
    }

    @Override
    public void onSwitchClarity(PlayInfo info, boolean h264, String clarity, boolean isHotSwitch) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo info, int episodeIndex, int episodeType, Episode episode, boolean isEntryEpisode) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo info, boolean isWindowMode) {

    }

    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the faded poster fully once the alpha animation ends.
            poster.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo info) {

    }
}
