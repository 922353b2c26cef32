/*
 * Shows one waterfall tile that plays a topic's media one after another in a small embedded
 * player, with a poster, title and tag over it until the video's first frame. On bind it reads
 * play history asynchronously and puts at most one history item not already in the topic at the
 * front of the topic's items. That merged list goes both to the player's playlist and to
 * specialData, so one index addresses both. curIndex and toPlayIndex remember the item last
 * selected or completed, and resume, startToPlay, stopToPlay and the player callbacks read or
 * update them. While the play-lock service reports a lock, the tile shows a time-out background
 * instead of a poster, and startToPlay does not start playback.
 */
package tv.fun.orange.waterfall.item;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.PlayHistoryData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.waterfall.R;

/**
 * Acts as its own click listener, its player's state listener and the play-support item that
 * outside code drives through startToPlay, stopToPlay, setAutoPlay and resume.
 */
public class ChildAutoPlayItem extends MediaItemHolder implements View.OnClickListener, IPlayerStateListener, IPlaySupportItem {
    private TvRelativeLayout containerLayout;
    private ImageView poster;
    protected LinearLayout titleContainer;
    /**
     * Holds the merged list built after the history query; resume and onClick treat null items as
     * a list not yet built.
     */
    private SpecialMediaData specialData = new SpecialMediaData();
    /**
     * Reset to zero on each bind and read only by a log line in startToPlay.
     */
    private int operateNum = 0;
    // 要播放的mediaId
    private String toPlayMediaId = "";
    /**
     * Index into both specialData's items and the player's playlist; startToPlay copies it once
     * into a local, so both of its branches use the same value.
     */
    private volatile int toPlayIndex = 0;
    protected TextView mainTitle;
    private MediaExtend mediaExtend;
    private ImageView tagImage;

    /**
     * Kept equal to toPlayIndex; selectIndex and onComplete set both together.
     */
    private int curIndex = 0;

    /**
     * Set through setAutoPlay; when false, or when CustomizeConfig disables auto play, startToPlay
     * only draws the poster.
     */
    private boolean autoPlay = true;
    private PlayerViewContainer playerView;

    // 启动播放
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            startToPlay();
        }
    };

    /**
     * When the poster fade ends, the poster is made invisible as well, so it no longer takes part
     * in layout drawing over the video.
     */
    private Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            poster.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    private TextView videoName;

    /**
     * Looks up the views and sets up the player once per holder: a stop panel, page type home and
     * list loop mode on. This holder then receives player state callbacks and the item view's
     * focus changes.
     */
    public ChildAutoPlayItem(View itemView, int tag) {
        super(itemView, tag);
        containerLayout = (TvRelativeLayout) rootView.findViewById(R.id.container);
        containerLayout.setOnClickListener(this);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        videoName = (TextView) rootView.findViewById(R.id.video_name);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        mainTitle = (TextView) rootView.findViewById(R.id.maintitle);
        mainTitle.setHorizontalFadingEdgeEnabled(false);
        tagImage = (ImageView) rootView.findViewById(R.id.tag_child_auto_play);

        playerView = (PlayerViewContainer) rootView.findViewById(R.id.auto_player_view);
        playerView.addPanel(new StopPanel(playerView.getContext()));
        playerView.init(new PlayerConfig().setPageType("home").setListLoopMode(true));
        playerView.setPlayerStateListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void initPadding() {
        // Only the right and bottom focus padding are set here; the other sides keep what the
        // superclass gave them.
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
    }

    @Override
    public boolean bindData(Object mediaData) {
        Log.d("LaunchTimePrinter", "child auto play item start bind data");
        // When the superclass declines the data nothing is rebound; otherwise the old poster is
        // cleared so it does not show while the history query runs.
        boolean result = super.bindData(mediaData);
        if (result) {
            poster.setImageDrawable(null);
            if (mediaData instanceof MediaExtend) {
                MediaExtend extend = (MediaExtend) mediaData;
                // A topic with no items keeps the earlier mediaExtend and specialData and starts
                // no history query.
                if (extend == null || extend.getItems() == null || extend.getItems().size() == 0) {
                    return result;
                }
                mediaExtend = extend;

                HandleDbManager.getInstance().queryPlayHistory(new HandleDbManager.CallBack() {
                    @Override
                    public void call(final Object o) {
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayHistoryData historyData = null;

                                // A result that is not a non-empty string, or JSON that fails to
                                // parse, leaves historyData null, so the list is the topic's items
                                // alone.
                                if (o instanceof String && !TextUtils.isEmpty((String) o))
                                    try {
                                        historyData = JSON.parseObject((String) o, PlayHistoryData.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                // Runs on the main thread because the history query answers on a
                                // callback; the items list is read only after the query returns,
                                // so the playlist and poster are built from the merged list, a copy
                                // of the topic's items (the bound data stays as served).
                                final ArrayList<MediaExtend> data = new ArrayList<>(mediaExtend.getItems());

                                if (historyData != null && historyData.getData().size() > 0) {
                                    for (int i = 0; i < historyData.getData().size(); ++i) {
                                        // Entries whose media id is already in the topic are
                                        // skipped so the same media never appears twice, and the
                                        // next history entry is tried.
                                        if (!containsMediaId(data, historyData.getData().get(i))) {
                                            MediaExtend mediaData = historyData.getData().get(i);
                                            // This type makes loadPosterImage and resume draw the
                                            // history tag instead of the recommendation tag.
                                            mediaData.setType("history");
                                            // The first history entry whose media id is not
                                            // already in the list goes in front at index 0; at
                                            // most one history item is added per bind.
                                            data.add(0, mediaData);
                                            break;
                                        }
                                    }
                                }

                                // The item shown before this bind, by its media id: toPlayIndex
                                // indexes the list being replaced.
                                String shownId = specialData.getItems() != null && toPlayIndex >= 0 && toPlayIndex < specialData.getItems().length
                                        ? specialData.getItems()[toPlayIndex].getMedia_id() : null;

                                // Example: four topic items and one history entry for a fifth
                                // media give five items, the history one at index 0, in both
                                // specialData and the player's playlist.
                                MediaExtend[] arr = new MediaExtend[data.size()];
                                specialData.setItems(data.toArray(arr));
                                specialData.setType("mtopic");
                                Log.i("ChildAutoPlayItem", "bindData, items.size:" + data.size());
                                playerView.initPlayList(new MediaList(data));
                                operateNum = 0;

                                MediaExtend media = data.get(0);
                                // A rebind shows the item last shown (from an earlier bind or a
                                // completed play) where the new list holds it, even if a history
                                // item was put in front of it; another topic's list, or one without
                                // it, starts at the first.
                                curIndex = 0;
                                // Example: the item at index 1 before the bind is pushed to index
                                // 2 by a new history item and is found at 2; a null or empty
                                // shownId skips the loop and leaves 0.
                                for (int i = 0; !TextUtils.isEmpty(shownId) && i < data.size(); i++) {
                                    if (shownId.equals(data.get(i).getMedia_id())) {
                                        curIndex = i;
                                        break;
                                    }
                                }
                                // Sets both indexes and draws that item's poster, title and tag,
                                // or the locked state.
                                selectIndex(curIndex);
                            }
                        });
                    }
                }, "[0,10]");

            } else {
                // Data that is not a MediaExtend only hides the title block; the poster stays
                // cleared and the player is left as it was.
                titleContainer.setVisibility(View.GONE);
            }
        }
        return result;
    }

    /**
     * Returns true when any list item has a non-empty media id equal to the given one. Items
     * without an id never match, and a given media whose id is null is never found.
     */
    private boolean containsMediaId(ArrayList<MediaExtend> medias, MediaExtend media) {
        boolean isContained = false;

        for (MediaExtend item : medias) {
            if (!TextUtils.isEmpty(item.getMedia_id()) && item.getMedia_id().equals(media.getMedia_id())) {
                isContained = true;
            }
        }

        return isContained;
    }

    @Override
    public void setToPlayMediaId(String mediaId) {
        // A null or empty id is ignored, and the previous value stays.
        if (!TextUtils.isEmpty(mediaId)) {
            toPlayMediaId = mediaId;
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    @Override
    public void resume() {
        super.resume();
        // Drops any poster load still pending from before the pause before the poster is loaded
        // again.
        ImageLoader.clearLoad(poster);

        // Reads specialData by toPlayIndex. Until bindData's history query has answered (or after
        // an empty topic) specialData has no items; that answer shows the item then.
        if (specialData.getItems() == null) {
            return;
        }
        // The title is shown even under a play lock; showLockedState then hides it again.
        showTitle(specialData.getItems()[toPlayIndex]);

        if(AppRouter.getPlayLockService().isPlayLocked()){
            showLockedState();
        }else {
            loadPosterImage(specialData.getItems()[toPlayIndex]);
            // 加载标签
            String type = specialData.getItems()[toPlayIndex].getType();
            // The tag is restyled as in loadPosterImage, but its visibility is left unchanged, so
            // a tag hidden by the locked state or an ad stays hidden.
            if (!TextUtils.isEmpty(type) && "history".equals(type)) {
                tagImage.setImageResource(R.drawable.tag_child_auto_play_history);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
                layoutParams.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_116px);
                layoutParams.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_48px);
                tagImage.setLayoutParams(layoutParams);
            } else {
                tagImage.setImageResource(R.drawable.tag_child_auto_play_rec);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
                layoutParams.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_70px);
                layoutParams.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_48px);
                tagImage.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (poster != null) {
            // The drawable is cleared only when the loader reports it loaded; in both cases the
            // pending request is cancelled.
            if (ImageLoader.consumeLoadedState(poster)) {
                poster.setImageDrawable(null);
            }
            ImageLoader.clearLoad(poster);
        }

        if (videoName != null) {
            // The name stays hidden while paused; showTitle in resume shows it again when the item
            // has a title.
            videoName.setVisibility(View.GONE);
        }

        if (tagImage != null) {
            if (ImageLoader.consumeLoadedState(tagImage)) {
                tagImage.setImageDrawable(null);
            }
            ImageLoader.clearLoad(tagImage);
        }
    }

    /**
     * Writes into the object from ClickReportInfo.getInstance, unlike onClick, which uses
     * copyInstance. It is called from startToPlay, onComplete, and the skip paths of onPlayError
     * and onNoAuthority.
     */
    private void reportPlayEvent() {
        ClickReportInfo.getInstance().setFloor(getLabelText());
        ClickReportInfo.getInstance().setAddr(String.valueOf(getDataPosition()));
        ClickReportInfo.getInstance().setPlayType("2");
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void startToPlay() {
        Log.i("ChildAutoPlayItem", "startToplay");
        // The lock is checked first, so a locked tile neither touches the player nor reports a
        // play.
        if(AppRouter.getPlayLockService().isPlayLocked()){
            showLockedState();
            return;
        }
        int playIndex = toPlayIndex;
        Log.d("ChildAutoPlayItem", "toPlayIndex:" + playIndex);
        if (CustomizeConfig.isAutoPlayEnabled() && autoPlay) {
            // Without a network connection nothing is played and nothing is reported; the poster
            // stays.
            if (!NetworkUtils.isNetworkConnected()) {
                Log.i("ChildAutoPlayItem", "network invalid, can not play in small window");
                return;
            }
            reportPlayEvent();
            if (playerView != null) {

                // The player view is made visible before playIndex; stopToPlay hides it again.
                playerView.setVisibility(View.VISIBLE);
                // An index of -1 falls back to the first playlist item.
                if (-1 == playIndex) {
                    Log.i("ChildAutoPlayItem", "startToplay, length:" + specialData.getItems().length + ", mOperateNum:" + operateNum);
                    Log.i("ChildAutoPlayItem", "startToplay, firstPlayIndex:" + 0);
                    playerView.playIndex(0);
                } else {
                    playerView.playIndex(playIndex);
                }
            }
        } else {
            // With auto play off, the poster for the index is drawn and the player is left
            // untouched.
            selectIndex(playIndex);
            Log.d("ChildAutoPlayItem", "startToPlay: autoplay is false, loadImg");
        }
    }

    private void showLockedState(){
        // showPoster runs first because it cancels any fade and makes the name visible; the lines
        // after it hide the name and tag and swap the image for the time-out background.
        showPoster();
        videoName.setVisibility(View.GONE);
        tagImage.setVisibility(View.GONE);
        poster.setImageDrawable(null);
        poster.setBackgroundResource(R.drawable.bg_child_time_out);
    }

    /**
     * 选择一个剧集用于播放，返回选中的位置
     */
    private int selectIndex(int index) {
        int choice;
        showPoster();
        // Under a lock the requested index is ignored and toPlayIndex is returned as it was.
        if(AppRouter.getPlayLockService().isPlayLocked()){
            showLockedState();
            choice = toPlayIndex;
        }else {


            try {
                // Both indexes change before the array is read, so an index past the end, or a
                // list not yet built, still becomes toPlayIndex; the exception is caught and
                // logged and the poster image is left as it was.
                curIndex = index;
                toPlayIndex = curIndex;

                // A negative index such as -1 updates the indexes but loads no poster or title.
                if (toPlayIndex >= 0) {

                    loadPosterImage(specialData.getItems()[toPlayIndex]);
                    showTitle(specialData.getItems()[toPlayIndex]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            choice = toPlayIndex;
        }
        return choice;
    }

    private void showTitle(MediaExtend data) {
        // The name is preferred, and the title is used only when the name is null or empty; with
        // neither, the name view is hidden.
        String title = data.getName();
        if (TextUtils.isEmpty(title)) {
            title = data.getTitle();
        }
        if (!TextUtils.isEmpty(title)) {
            videoName.setText(title);
            videoName.setVisibility(View.VISIBLE);
        } else {
            videoName.setVisibility(View.GONE);
        }
    }

    private void loadPosterImage(MediaExtend day) {
        // Clears the time-out background that showLockedState may have set.
        poster.setBackgroundDrawable(null);
        // The URL falls back from focus to img to still; for example, an item with no focus but an
        // img uses the img.
        String imgUrl = day.getFocus();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = day.getImg();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = day.getStill();
        }
        Log.d("ChildAutoPlayItem", "setImage: " + imgUrl + ",name:" + day.getName());
        ImageLoader.loadImageWithType(getContext2(), 5, poster, imgUrl);

        // 加载标签
        String type = day.getType();
        // History items get the dimen_116px-wide tag and all others the dimen_70px one, both
        // dimen_48px high; each path also makes the tag visible again after the locked state or an
        // ad hid it.
        if (!TextUtils.isEmpty(type) && "history".equals(type)) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageResource(R.drawable.tag_child_auto_play_history);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
            layoutParams.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_116px);
            layoutParams.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_48px);
            tagImage.setLayoutParams(layoutParams);
        } else {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageResource(R.drawable.tag_child_auto_play_rec);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
            layoutParams.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_70px);
            layoutParams.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_48px);
            tagImage.setLayoutParams(layoutParams);
        }
    }

    public void fadeOutPoster() {
        // Below API 14 the poster is not animated and stays visible over the video; only the name
        // is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Alpha goes to 0 over 500 ms, then fadeListener makes the poster invisible.
            poster.animate().alpha(0).setDuration(500).setListener(fadeListener).start();
        }
        videoName.setVisibility(View.GONE);
    }

    public void showPoster() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The cancel comes first so a running fade cannot leave the poster transparent; alpha
            // and visibility are set after it and override whatever the fade had done.
            poster.animate().cancel();
        }
        poster.setAlpha(1);
        poster.setVisibility(View.VISIBLE);
        videoName.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFirstFrame() {
        Log.d("ChildAutoPlayItem", "onFirstFrame: ");
        // The poster covers the player until real frames exist, then fades out.
        fadeOutPoster();
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
        // Each time the player starts loading an item, including after playNext, the tile's
        // indexes, poster and title follow the player's own index.
        selectIndex(playerView.getPlayIndex());
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
        Context context = playerView.getContext();
        // A blocked item is announced with a long toast and then skipped.
        Toast.makeText(context, context.getString(R.string.cannot_play_in_black_content), Toast.LENGTH_LONG).show();
        playerView.playNext();
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.i("ChildAutoPlayItem", "playerOnPrepare");
        // During an ad the tag is hidden, and the pause check and dialog event are skipped.
        if(playerView.isAdvertising()){
            tagImage.setVisibility(View.GONE);
        }else {
            // The activity comes from the holder, or from its fragment when the holder has none;
            // with neither, or with an activity that is not a BaseUMActivity, nothing more
            // happens.
            Activity activity = getActivity();
            if (activity == null) {
                Fragment fragment = getFragment();
                if (fragment != null) {
                    activity = fragment.getActivity();
                }
            }
            if (activity != null && activity instanceof BaseUMActivity) {
                boolean isNeedPause = ((BaseUMActivity) activity).isNeedPause();
                // When the activity asks for a pause, the prepared video is paused at once;
                // otherwise an ActionVVDialogEvent for it is posted on the default EventBus.
                if (isNeedPause) {
                    playerView.pause();
                } else {
                    EventBus.getDefault().post(new ActionVVDialogEvent(activity, true));
                }
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {
    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }


    @Override
    public CompleteAction onComplete() {
        Log.i("ChildAutoPlayItem", "playerComplete");
        // Records the player's index so a later resume, stopToPlay or rebind shows this item;
        // CONTINUE lets the player carry on through its list.
        curIndex = playerView.getPlayIndex();
        toPlayIndex = curIndex;
        reportPlayEvent();
        return CompleteAction.CONTINUE;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int status, int category, String msg) {

        Log.i("ChildAutoPlayItem", "playerError");
        // An error skips to the next item only while PlayConfig reports errors left; after that
        // the player is left on the failed item.
        if (PlayConfig.hasPlayErrorsLeft()) {
            reportPlayEvent();
            playerView.playNext();

        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.i("ChildAutoPlayItem", "playerNoAuthority");
        reportPlayEvent();
        // An item without authority is reported and skipped, and true is returned to the player.
        playerView.playNext();
        return true;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean success, String targetClarity, boolean byUser) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int from, int to, Episode episode, boolean byUser) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onEpisodePage(int start, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    public PlayerViewContainer getPlayerView() {
        return playerView;
    }

    @Override
    public View getPlayListView() {
        // This item has no separate play list view.
        return null;
    }

    @Override
    public void stopToPlay(boolean resetPosition) {
        Log.i("ChildAutoPlayItem", "stopToPlay");
        if (playerView != null) {
            // Playback stops and the player is hidden at once, while the poster redraw is posted
            // to run after the current work on the view's message queue.
            playerView.stopPlayback();
            playerView.setVisibility(View.GONE);
            playerView.post(new Runnable() {
                @Override
                public void run() {
                    selectIndex(toPlayIndex);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // Uses the player's current index into specialData's items, which match the player
            // playlist since both come from the same merged list; before the history query has
            // answered there is no merged list yet, and the topic's own items serve.
            MediaExtend playingItem = specialData.getItems() != null ? specialData.getItems()[playerView.getPlayIndex()]
                    : mediaExtend.getItems().get(playerView.getPlayIndex());
            // The click report is filled on the object from copyInstance, not on the shared
            // instance that reportPlayEvent writes.
            ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
            clickReportInfo.setFloor(getLabelText());
            clickReportInfo.setAddr(String.valueOf(getDataPosition()));
            // The channel code comes from the bound topic's source, whichever item is playing.
            clickReportInfo.setChannelCode(mediaExtend.getSource());
            if (playerView != null) {

                playerView.getPlayIndex();
                playerView.getCurrentPosition();
                Log.i("ChildAutoPlayItem", "currentIndex:" + playerView.getPlayIndex() + ", currentPosition:" + playerView.getCurrentPosition());

                clickReportInfo.setContentId(playingItem.getMedia_id());
            }

            clickReportInfo.setModuleName(new StringBuffer("vplay").append("_").append(playingItem.getMedia_id()).toString());

            Log.d("ChildAutoPlayItem", "==点击自动播放模板,判断是否有绑定媒体详情==" + playingItem.toString());

            int adapterPosition = getAdapterPosition();
            int playIndex = playerView.getPlayIndex();

            // Replaces the address set above with the adapter position and play index joined as
            // text: position 3 and index 12 give "312".
            clickReportInfo.setAddr(new StringBuffer().append(String.valueOf(adapterPosition)).append(String.valueOf(playIndex)).toString());
            clickReportInfo.setContentId(playingItem.getMedia_id());
            clickReportInfo.setClickType("105");

            ReportUtil.reportClick(clickReportInfo);


            // After the report, the click is handed to MediaClickHelper with the item now playing,
            // which may be the history item.
            MediaClickHelper.doMediaClick(v.getContext(), playingItem);
        }
    }
}
