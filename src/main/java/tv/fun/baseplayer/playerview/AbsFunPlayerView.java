/*
 * Resolves what to play before handing off to the subclass's playVideo or playEpisode. For
 * short-video media it loads a single video record. For formal series it gets the episode list
 * from the data provider, either cached or fetched one page or several pages at a time. It then
 * merges the caller's requested episode with the stored play history, skips disabled episodes and
 * checks authority before loading the episode's play data. Every asynchronous result is dropped
 * unless its callback is uncancelled, the view is in play state and the returned id matches
 * mToPlayMediaId; resetCurMediaPlayState clears this state and cancels pending callbacks. It also
 * provides episode navigation and report hooks, which do nothing while an ad is playing.
 */
package tv.fun.baseplayer.playerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import tv.fun.baseplayer.event.EventBundles;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.PositiveInfo;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.storage.db.HandleDbManager;

public abstract class AbsFunPlayerView extends BasePlayerView {

    private static final String TAG = "AbsFunPlayerView";

    /**
     * Id of the most recent load request, either a media, video or episode id; each load result is
     * compared against it, so a response for an earlier request is not treated as the current one.
     */
    protected String mToPlayMediaId;//待解析的media id

    protected PositiveInfo mPositiveInfo;//电视剧正片信息

    protected MediaEpisodesEntity mMediaEpisodes;//电视剧剧集信息

    protected VideoTorrents mVideoTorrents;//电影视频信息
    protected MediaTorrents mMediaTorrents;//电视剧每集的剧集信息
    /**
     * Empty means no clarity has been chosen yet; only in that case does handleEpisodeHistory fill
     * it from the stored history.
     */
    protected String mCurrentClarity = "";//当前播放清晰度
    protected boolean mIsWatchTitbits;//是否正在播放精华
    protected boolean mIsPreview;//是否是可预览的气泡影视
    /**
     * Filled from the history's play_time_in_seconds, and only when the episode finally chosen is
     * the one in the history; handleEpisodes resets it to 0 before every resolution.
     */
    protected int mLastPlayPosition = 0;//播放最后位置
    protected int mDuration;

    /**
     * The callbacks are kept in fields only so that resetCurMediaPlayState can cancel whichever
     * loads are still in flight.
     */
    private CancellableCallback mEpisodePlayDataCallback;
    protected CancellableCallback mVideoPlayDataCallback;
    private CancellableCallback mMediaEpisodeDataCallback;

    public AbsFunPlayerView(@NonNull Context context) {
        super(context);
    }

    public AbsFunPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFunPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the resolved data and the provider's episode cache, then cancels all three callbacks
     * so a late network result finds isCancelled() true and does nothing.
     */
    @Override
    public void resetCurMediaPlayState() {
        PlayLogger.logDebug(TAG, "resetCurMediaPlayState");
        mPlayData = null;

        mMediaEpisodes = null;

        mVideoTorrents = null;
        mMediaTorrents = null;

        mDataProvider.resetEpisodeData();

        if (mVideoPlayDataCallback != null) {
            mVideoPlayDataCallback.cancel();
        }

        if (mMediaEpisodeDataCallback != null) {
            mMediaEpisodeDataCallback.cancel();
        }

        if (mEpisodePlayDataCallback != null) {
            mEpisodePlayDataCallback.cancel();
        }
    }

    /**
     * 判断是否播放相同的媒体
     */
    @Override
    public boolean isPlaySameMedia(PlayDataBuilder newPlayData) {
        // True only in play state with a matching media id and a matching episode. Example: when
        // newPlayData has no episode id and index -1, any episode of the same media counts as the
        // same; with index 3 while index 2 plays, it returns false.
        if (isPlayState() && mPlayData != null && TextUtils.equals(mPlayData.getMediaId(), newPlayData.getMediaId())) {
            if (TextUtils.isEmpty(newPlayData.getEpisodeId())) {//没有epsiode id，那么就判断episode index是否相同
                // A negative requested index means no particular episode was asked for, so it
                // never forces a replay.
                if ((newPlayData.getEpisodeIndex() >= 0) && (newPlayData.getEpisodeIndex() != mPlayData.getEpisodeIndex())) {
                    return false;
                }
                PlayLogger.logWarningNoThrowable(TAG, "media id(" + newPlayData.getMediaId() + "),episode index(" + mPlayData.getEpisodeIndex() + ") is playing, return!");
            } else if (!TextUtils.equals(newPlayData.getEpisodeId(), mPlayData.getEpisodeId())) {//episode id不同，就不是播放同一个媒体
                return false;
            } else {
                PlayLogger.logWarningNoThrowable(TAG, "media id(" + newPlayData.getMediaId() + "),episode id(" + mPlayData.getEpisodeId() + ") is playing, return!");
            }

            PlayLogger.logWarningNoThrowable(TAG, "media id(" + newPlayData.getMediaId() + ") is playing, return!");
            return true;
        }

        return false;
    }

    @Override
    public boolean isPlaySameMedia(MediaExtend spreadMedia) {
        // Only the media id is compared for this overload; no episode is checked.
        if (isPlayState() && mPlayData != null && TextUtils.equals(mPlayData.getMediaId(), spreadMedia.getMedia_id())) {
            PlayLogger.logWarningNoThrowable(TAG, "media id(" + spreadMedia.getMedia_id() + ") is playing, return!");
            return true;
        }
        return false;
    }

    /**
     * Entry point for non-formal media; the media id itself is used as the video id.
     */
    @Override
    protected void handleSVideoPlay() {
        PlayLogger.logDebug(TAG, "handleSVideoPlay");

        if (mPlayData != null) {
            loadVideoTorrent(mPlayData.getMediaId());
        }
    }

    /**
     * Records videoId as the pending request before the load starts, so the callback below can
     * reject a result for any other id.
     */
    protected void loadVideoTorrent(String videoId) {
        mToPlayMediaId = videoId;

        mVideoPlayDataCallback = new CancellableCallback<VideoPlayEntity>() {
            @Override
            public void onLoadResult(boolean isSuccess, String mediaId, VideoPlayEntity videoPlayEntity) {
                PlayLogger.logDebug(TAG, "Video onLoadResult:" + isSuccess + " mediaId:" + mediaId + ", mPlayerStatus:" + mPlayerStatus);
                // If the result arrives after a reset, after stop, or once mPlayData is null, it
                // is only logged.
                if (!isCancelled() && (mPlayData != null) && isPlayState()) {
                    try {
                        // An unsuccessful load or an id that differs from mToPlayMediaId stops
                        // playback and reports error type -1003.
                        if (isSuccess && TextUtils.equals(mediaId, mToPlayMediaId)) {
                            mVideoTorrents = videoPlayEntity.getData();
                            mIsPreview = false;
                            sendEvent(EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE, EventBundles.ofStrings(new String[]{mVideoTorrents.getName(), mCurrentClarity}));

                            // Formal media reaches here when an episode uses the vplay template or
                            // when a titbit video is played; after playVideo, mIsPreview is set
                            // true and the reporter id is set only when no titbit is playing.
                            if (mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FORMAL) {
                                playVideo();

                                if (!mIsWatchTitbits) {
                                    mIsPreview = true;
                                    mReporter.setPlayId(mVideoTorrents.getMedia_id());
                                }
                            } else {
                                if (mPlayData.isNeedAuth()) {
                                }
                                // Non-formal videos are marked watchable before playback, and
                                // canWatch reads that flag for short-video media.
                                mVideoTorrents.setCanWatch(true);
                                playVideo();
                            }
                        } else {
                            stopPlayback();
                            handlePlayError(-1003, "invalid json or video id mismatch!", null);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the result is printed and swallowed, so
                        // neither playback nor an error report follows.
                        e.printStackTrace();
                    }
                } else {
                    PlayLogger.logDebug(TAG, "isReset or PlayData is null or is not PlayState!");
                }
            }
        };
        mDataProvider.loadVideo(videoId, mVideoPlayDataCallback);
    }

    /**
     * 翻页加载剧集
     */
    @Override
    public void pageLoadEpisode(int newPageIndex) {
        // Sets the provider's page index first, then loads that page; this result goes to the
        // outside mPlayerStateListener, not to mDataProviderListener, so it does not re-run
        // episode selection.
        Log.i(TAG, "loadEpisodeNextPage newPageIndex:" + newPageIndex);
        mDataProvider.setPageIndex(newPageIndex);
        mDataProvider.loadEpisodeNextPage(newPageIndex, getSource(), mPlayerStateListener);
    }

    @Override
    protected void handleFormalPlay() {
        PlayLogger.logDebug(TAG, "handleFormalPlay");

        if (mPlayData != null) {
            // This becomes the pending media id; mDataProviderListener ignores episode results for
            // any other id.
            mToPlayMediaId = mPlayData.getMediaId();

            // May be null when the provider holds no episodes for this media yet; dealEpisodeIndex
            // then loads them.
            mMediaEpisodes = mDataProvider.getEpisodeData();

            dealEpisodeIndex(mToPlayMediaId);
        }
    }

    private void dealEpisodeIndex(String mediaId) {
        Log.i(TAG, "dealEpisodeIndex mediaId:" + mediaId);
        // The history index decides how many pages must be loaded for that episode to be in the
        // list.
        int historyEpisodeIndex = mDataProvider.getEpisodeIndexHistory(mediaId, getSource());
        Log.i(TAG, "dealEpisodeIndex historyEpisodeIndex:" + historyEpisodeIndex);
        if (mMediaEpisodes == null) {
            // Example: history index 250 gives 250/120 = 2, which is raised to 3 and passed to
            // loopLoadEpisodes; index 100 gives 0, so only the first load is made.
            int endPageIndex = historyEpisodeIndex / 120;
            Log.i(TAG, "endPageIndex:" + endPageIndex);
            if (endPageIndex <= 0) {
                mDataProvider.loadFirstEpisodes(mediaId, getSource(), mDataProviderListener);
            } else {
                endPageIndex++;
                mDataProvider.loopLoadEpisodes(mediaId, getSource(), endPageIndex, mDataProviderListener);
            }
        } else {
            // With cached episodes no network call is made; authority is applied to the cached
            // data and selection runs at once.
            mDataProvider.authorizeEpisodeData(mPlayData);
            handleEpisodes();
        }
    }

    /**
     * Receives episode-list results from dealEpisodeIndex; both callbacks go on to handleEpisodes
     * on success or stop with error -1003 on failure.
     */
    private MediaDataProvider.DataProviderListener<MediaEpisodesEntity> mDataProviderListener = new MediaDataProvider.DataProviderListener<MediaEpisodesEntity>() {
        @Override
        public void onFirstLoadEpisodeResult(boolean isSuccess, String mediaId, MediaEpisodesEntity mediaEpisodesEntity) {
            PlayLogger.logDebug(TAG, "onFirstLoadEpisodeResult:" + isSuccess + " mediaId:" + mediaId + ", mPlayerStatus:" + mPlayerStatus);
            // Unlike the play callbacks, a mismatched media id here is only logged and never
            // reported as an error.
            if ((mPlayData != null) && isPlayState() && TextUtils.equals(mediaId, mToPlayMediaId)) {
                try {
                    if (isSuccess) {
                        // Cached data that is already held is kept, and the first-load flag is
                        // raised only when the list is freshly taken from the provider.
                        if (mMediaEpisodes == null) {
                            isFirstLoadedEpisode = true;
                            mMediaEpisodes = mDataProvider.getEpisodeData();
                        }
                        mIsPreview = false;

                        mDataProvider.authorizeEpisodeData(mPlayData);
                        handleEpisodes();
                    } else {
                        stopPlayback();
                        handlePlayError(-1003, "invalid json or media id mismatch!",null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PlayLogger.logDebug(TAG, "isReset or PlayData is null or is not PlayState!");
            }
        }

        @Override
        public void onLoopLoadEpisodeResult(boolean isSuccess, String mediaId, MediaEpisodesEntity mediaEpisodesEntity, int endPageIndex) {
            PlayLogger.logDebug(TAG, "onLoopLoadEpisodeResult:" + isSuccess + " mediaId:" + mediaId + ",endPageIndex:" + endPageIndex);
            if ((mPlayData!=null && isPlayState()) && TextUtils.equals(mediaId, mToPlayMediaId)) {
                try {
                    if (isSuccess) {
                        // The provider's episode data is captured when its page index reads 1;
                        // later pages are read through that same reference.
                        if (mDataProvider.getPageIndex() == 1) {
                            mMediaEpisodes = mDataProvider.getEpisodeData();
                        }
                        // Each successful page advances the provider's page index by one, and
                        // another page is requested while it stays at or below endPageIndex.
                        // Example: with endPageIndex 3 and the index reading 1 on the first
                        // result, two more pages follow and the third result ends the loop.
                        mDataProvider.setPageIndex(mDataProvider.getPageIndex() + 1);
                        if (mDataProvider.getPageIndex() <= endPageIndex) {
                            mDataProvider.loopLoadEpisodes(mediaId, getSource(), endPageIndex, mDataProviderListener);
                        } else {
                            Log.i(TAG, "loop episode end");
                            // Selection runs only once, after the last page, so the history
                            // episode is in the list when handleEpisodes looks it up.
                            isFirstLoadedEpisode = true;
                            mDataProvider.authorizeEpisodeData(mPlayData);
                            handleEpisodes();
                        }
                    } else {
                        stopPlayback();
                        handlePlayError(-1003, "invalid json or media id mismatch!",null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PlayLogger.logDebug(TAG, "isReset or PlayData is null or is not PlayState!");
            }
        }
    };

    /**
     * 获取剧集播放信息的历史纪录，这里干两件事，
     * 1 如果还没选择clarity，从history里获取(not null is better)
     * 2 如果用户没有主动下达目标播放集，根据history获取(或者播放下一集)
     *
     * @param mediaId        要播放的media id
     * @param toPlayEpisodeId
     * @param toPlayEpisodeIndex
     * @return 最终播放集索引
     */
    private int handleEpisodeHistory(String mediaId, String toPlayEpisodeId, int toPlayEpisodeIndex) {
        // Requires mMediaEpisodes and its data to be non-null, since the history is looked up by
        // that data's source.
        int handledToPlayEpisodeIndex = toPlayEpisodeIndex;//默认使用toPlayEpisodeIndex，除非使用history生效
        String history = HandleDbManager.getInstance().getPlayHistory(mediaId, mMediaEpisodes.getData().getSource());
        PlayLogger.logDebug(TAG, "handleEpisodes history:" + history);
        try {
            if (history != null) {
                // A missing key or malformed JSON throws, and the catch below returns the index as
                // it stood; by then mCurrentClarity may already have been taken from the history.
                JSONObject historyObject = new JSONObject(history);

                String historyPlayingEpisodeId = historyObject.getString("episode_id");
                String historyClarity = historyObject.getString("episode_clarity");
                int historyPlayTimeInSeconds = historyObject.getInt("play_time_in_seconds");

                PlayLogger.logInfo(TAG, "history episode id:" + historyPlayingEpisodeId + ", clarity:" + historyClarity + ", playtime:" + historyPlayTimeInSeconds);

                //to play and history episode is the same or toPlay is empty
                if (TextUtils.isEmpty(toPlayEpisodeId) || TextUtils.equals(toPlayEpisodeId, historyPlayingEpisodeId)) {
                    // Stays -1 unless the history episode id is found in the loaded list; its
                    // value decides later whether the saved position is restored.
                    int historyToPlayEpisodeIndex = -1;
                    if (!TextUtils.isEmpty(historyPlayingEpisodeId)) {//使用上次退出时的播放集为当前要播放的剧集
                        historyToPlayEpisodeIndex = mMediaEpisodes.getData().getEpisodeIndexById(historyPlayingEpisodeId);
                        if (historyToPlayEpisodeIndex >= 0) {
                            handledToPlayEpisodeIndex = historyToPlayEpisodeIndex;
                        }
                    }

                    Log.d(TAG, "" + mCurrentClarity + " ,clarity:" + historyClarity);
                    if (TextUtils.isEmpty(mCurrentClarity)) {//优先使用用户主动下达的播放清晰度，没有再考虑history
                        mCurrentClarity = historyClarity;
                    }

                    if (historyPlayTimeInSeconds == -1) {//如果退出时已经播放完毕，要播放下一集
                        // A play time of -1 moves on one step from the chosen index. The first
                        // argument is whether the list's order string is empty, and the list end
                        // flag and size are passed as well.
                        handledToPlayEpisodeIndex = PlayUtils.stepIndex("".equalsIgnoreCase(mMediaEpisodes.getData().getOrder()), mMediaEpisodes.getData().isIs_end(), handledToPlayEpisodeIndex, mMediaEpisodes.getData().getEpisodes().size());
                    }

                    // Example: history episode 3 with time 540 leaves index 3, so playback resumes
                    // at 540; with time -1 the index moves on, they differ, and the position stays
                    // at the 0 set by handleEpisodes.
                    if (historyToPlayEpisodeIndex == handledToPlayEpisodeIndex) {//要播放的就是历史集，拉起上次播放进度
                        mLastPlayPosition = historyPlayTimeInSeconds;
                    }

                    PlayLogger.logDebug(TAG, "history last play position:" + mLastPlayPosition);
                } else {
                    PlayLogger.logDebug(TAG, "to play episode id not equals history!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handledToPlayEpisodeIndex;
    }

    /**
     * Picks the final episode, then either plays a titbit, reports no authority, or loads episode
     * play data. Requires mMediaEpisodes to be loaded; it is called only after that from
     * dealEpisodeIndex or mDataProviderListener.
     */
    private void handleEpisodes() {
        PlayLogger.logDebug(TAG, "handleEpisodes");

        if (mPlayData != null) {
            // The play info is given the episode list before any index is set on it.
            getPlayInfo().setMediaEpisodes(mMediaEpisodes);

            String mediaId = mMediaEpisodes.getData().getMedia_id();
            // initEpisodes is called before any episode list or index lookup below reads the data.
            mMediaEpisodes.getData().initEpisodes();

            if (!mMediaEpisodes.getData().isCanplay()) {
                PlayLogger.logErrorNoThrowable(TAG, "no authority, clear data cache");
                if (!mPlayData.isKeepEpisodeCache()) {
                }
            }

            List<Episode> episodes = mMediaEpisodes.getData().getEpisodes();
            int toPlayEpisodeIndex = mPlayData.getEpisodeIndex();//外部传进来的有可能是负数
            String toPlayEpisodeId = mPlayData.getEpisodeId();
            PlayLogger.logDebug(TAG, "to play episodeIndex:" + toPlayEpisodeIndex + ", episodeId:" + toPlayEpisodeId + ", episode size:" + episodes.size());

            if (!TextUtils.isEmpty(toPlayEpisodeId)) {//外部传进来的要播放episode id优先级最高
                toPlayEpisodeIndex = mMediaEpisodes.getData().getEpisodeIndexById(toPlayEpisodeId);
                PlayLogger.logDebug(TAG, "convert episode id to index:" + toPlayEpisodeIndex);
            } else if (toPlayEpisodeIndex >= 0 && toPlayEpisodeIndex < episodes.size()) {//根据剧集集数index取ID
                PlayLogger.logDebug(TAG, "convert episode index to id...");
                // A caller's index is mapped to a list position by order. Example: 10 episodes,
                // index 2, "desc" takes list entry 10-2-1 = 7; an empty order takes entry 2; any
                // other order leaves the id empty, and the index is used as given.
                if ("desc".equals(mMediaEpisodes.getData().getOrder())) {
                    toPlayEpisodeId = mMediaEpisodes.getData().getEpisodes().get(episodes.size() - mPlayData.getEpisodeIndex() - 1).getEpisode_id();
                } else if ("".equals(mMediaEpisodes.getData().getOrder())) {
                    toPlayEpisodeId = mMediaEpisodes.getData().getEpisodes().get(mPlayData.getEpisodeIndex()).getEpisode_id();
                }
                PlayLogger.logDebug(TAG, "after convert, episodeId:" + toPlayEpisodeId);
                if (!TextUtils.isEmpty(toPlayEpisodeId)) {
                    toPlayEpisodeIndex = mMediaEpisodes.getData().getEpisodeIndexById(toPlayEpisodeId);
                    PlayLogger.logDebug(TAG, "after convert, episodeIndex:" + toPlayEpisodeIndex);
                }
            }

            if (toPlayEpisodeIndex < 0 || toPlayEpisodeIndex >= episodes.size()) {//取ID失败，使用第一集
                // Falling back to the first episode also turns autoplay off for this play data.
                mPlayData.setAutoPlay(false);
                toPlayEpisodeIndex = 0;
            }

            // Reset here so a position from an earlier episode can never carry over; only
            // handleEpisodeHistory can set it again.
            mLastPlayPosition = 0;
            toPlayEpisodeIndex = handleEpisodeHistory(mediaId, toPlayEpisodeId, toPlayEpisodeIndex);//确定最终要播放的episode index and 拉起播放历史

            //可能有禁播集
            int episodeCount = mMediaEpisodes.getData().getEpisodes().size();
            // Disabled episodes are skipped forward and the saved position is dropped. Example: 10
            // episodes, index 8, with 8 and 9 disabled, moves to 9, then to 10, which is clamped
            // to 9 before the loop ends.
            while (toPlayEpisodeIndex < episodeCount && mMediaEpisodes.getData().getEpisodes().get(toPlayEpisodeIndex).getDisable() == 1) {
                toPlayEpisodeIndex++;
                mLastPlayPosition = 0;
                if (toPlayEpisodeIndex >= episodeCount) {
                    toPlayEpisodeIndex = episodeCount - 1;
                    break;
                }
            }

            // The final index and id are published to the play info and written back to mPlayData,
            // which isPlaySameMedia, playIndex and playNext read later.
            getPlayInfo().setCurEpisodeIndex(toPlayEpisodeIndex);
            Episode playingEpisode = mMediaEpisodes.getData().getEpisodes().get(toPlayEpisodeIndex);
            String episodeId = playingEpisode.getEpisode_id();
            String originalId = playingEpisode.getOriginal_id();
            String actionTemplate = playingEpisode.getAction_template();
            PlayLogger.logDebug(TAG, "to play episode id:" + episodeId + ", originalId:" + originalId + ", index in list:" + toPlayEpisodeIndex + ", template:" + actionTemplate);
            getPlayInfo().setCurEpisodeId(episodeId);

            mPlayData.setEpisodeId(episodeId);//保存要播episode id
            mPlayData.setEpisodeIndex(toPlayEpisodeIndex);

            sendEvent(EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE, EventBundles.ofStrings(new String[]{PlayUtils.buildVideoTitle(mMediaEpisodes.getData().getName(), playingEpisode.getName()), mCurrentClarity}));

            // The episode-loaded notice is posted on the UI thread once per fresh list load, and
            // the flag is cleared first so a later selection from cache does not post it again.
            if (isFirstLoadedEpisode) {
                isFirstLoadedEpisode = false;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mPlayerStateListener!=null)
                        mPlayerStateListener.onEpisodeLoaded();
                    }
                });
            }

            // A single-episode series without play rights that has a titbit video plays that video
            // instead; loadVideoTorrent then takes the formal branch and, with mIsWatchTitbits
            // true, does not set mIsPreview.
            if (!mMediaEpisodes.getData().isCanplay() && mMediaEpisodes.getData().isIs_singleset() && !TextUtils.isEmpty(mMediaEpisodes.getData().getTitbit_video_id())) {//剧集融合，单集正片且有精华内容，直接播精华内容
                PlayLogger.logDebug(TAG, "to play single episode titbit video");

                mIsWatchTitbits = true;
                mLastPlayPosition = 0;

                loadVideoTorrent(mMediaEpisodes.getData().getTitbit_video_id());
                return;
            }

            mIsWatchTitbits = false;

            // For an episode without authority, no load is made; the screen is kept on and the
            // listener is told on the UI thread.
            if (isEpisodeNoAuthority(toPlayEpisodeIndex, playingEpisode)) {//不具有权限的剧集，通知监听者
                PlayLogger.logDebug(TAG, "tv episode no authority!");

                screenOn();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerStateListener != null) {
                            mPlayerStateListener.onNoAuthority(getPlayInfo());
                        }
                    }
                });
            } else {//取剧集播放信息
                loadEpisodeTorrent(actionTemplate, episodeId, originalId);
            }
        }
    }

    /**
     * Set by the list-loading callbacks and consumed by handleEpisodes.
     */
    private boolean isFirstLoadedEpisode = false;

    protected void loadEpisodeTorrent(String actionTemplate, String episodeId, String originalId) {
        PlayLogger.logDebug(TAG, "loadEpisodeTorrent episodeTemplate:" + actionTemplate + ", episodeId:" + episodeId + ", originalId:" + originalId);

        // Episodes with the vplay template are played as a video, so the episode id is sent to
        // loadVideoTorrent and the episode play endpoint is never called.
        if ("vplay".equals(actionTemplate)) {
            loadVideoTorrent(episodeId);
            return;
        }
        // Set only on the non-vplay path; loadVideoTorrent sets its own pending id.
        mToPlayMediaId = episodeId;

        mEpisodePlayDataCallback = new CancellableCallback<EpisodePlayEntity>() {
            @Override
            public void onLoadResult(boolean isSuccess, String episodeId, EpisodePlayEntity episodePlayEntity) {
                PlayLogger.logDebug(TAG, "Episode Play onLoadResult:" + isSuccess + " episodeId:" + episodeId + ", mPlayerStatus:" + mPlayerStatus);
                if (!isCancelled() && (mPlayData != null) && isPlayState()) {
                    try {
                        // The same gate as the video callback: a failed load or stale episode id
                        // stops playback and reports -1003.
                        if (isSuccess && TextUtils.equals(episodeId, mToPlayMediaId)) {
                            mMediaTorrents = episodePlayEntity.getData();
                            mIsPreview = false;
                            // The reporter is given the episode id from the returned data, not the
                            // requested id.
                            mReporter.setPlayId(mMediaTorrents.getEpisode_id());

                            playEpisode();
                        } else {
                            stopPlayback();
                            handlePlayError(-1003, "invalid json or video id mismatch!",null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PlayLogger.logDebug(TAG, "isReset or PlayData is null or is not PlayState!");
                }
            }
        };
        mDataProvider.loadEpisodePlay(episodeId, mEpisodePlayDataCallback);
    }

    /**
     * 播放剧集
     */
    public abstract void playEpisode();

    /**
     * Called once mVideoTorrents has been filled from a successful video load.
     */
    public abstract void playVideo();

    @Override
    public boolean isPlayingFormal() {
        // Formal playback needs the episode list to be loaded, so it is false while the list is
        // still on its way.
        return mPlayData!=null && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FORMAL && mMediaEpisodes != null;
    }

    @Override
    public boolean isSingleEpisode() {
        // Depends on isPlayingFormal, so mMediaEpisodes is non-null when its data is read.
        return isPlayingFormal() && mMediaEpisodes.getData().isIs_singleset();
    }

    @Override
    public boolean canWatch() {
        // The answer is taken from episode rights for formal media, from the video flag for short
        // video, and is false for any other type or without play data.
        if (mPlayData != null) {
            if (mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FORMAL) {
                return mMediaEpisodes != null && mMediaEpisodes.getData().isCanplay();
            } else if (mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_SVIDEO) {
                return mVideoTorrents != null && mVideoTorrents.isCanWatch();
            }
        }

        return false;
    }

    @Override
    public boolean isEpisodeNoAuthority(int toPlayEpisodeIndex, Episode playingEpisode) {
        // Without a loaded list, or with play rights for the whole media, no episode counts as
        // unauthorized.
        if (mMediaEpisodes != null && !mMediaEpisodes.getData().isCanplay()) {//解析剧集完成才判断权限
            if(mMediaEpisodes.getData().isIs_singleset())
                return false;

            if (playingEpisode == null) {
                // A null episode is looked up by index, which must then be inside the list.
                playingEpisode = mMediaEpisodes.getData().getEpisodes().get(toPlayEpisodeIndex);
            }

            // An episode is unauthorized only if it is shown as VIP or paid and does not use the
            // vplay template.
            if (!"vplay".equals(playingEpisode.getAction_template()) && (playingEpisode.isShowVip() || playingEpisode.isShowPay())) {
                PlayLogger.logDebug(TAG, "isEpisodeCanWatch tv episode no authority!");
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isWatchTry() {
        // True for a single-episode formal media whose data denies play rights.
        return isSingleEpisode() && !mMediaEpisodes.getData().isCanplay();
    }

    @Override
    public boolean isWatchTitbits() {
        return mIsWatchTitbits;
    }

    @Override
    public boolean isPreview() {
        return mIsPreview;
    }

    @Override
    public boolean hasRelatePositive() {
        // Always false in this class.
        return false;
    }

    @Override
    public boolean switchEpisode(int curIndex, int newIndex, Episode newEpisode, boolean isAuto, boolean noPlay) {
        PlayLogger.logDebug(TAG, "switchEpisode oldEpisodeIndex:" + curIndex + ", newEpisodeIndex:" + newIndex);

        // Returns true only when the index changes, noPlay is false and the new episode is
        // authorized; every other path returns false.
        if(mPlayData==null){
            return false;
        }

        boolean isNoAuth = false;
        // The no-authority notice is sent straight to the listener on the calling thread, unlike
        // in handleEpisodes.
        if (isEpisodeNoAuthority(newIndex,newEpisode)) {
            isNoAuth = true;
            getPlayInfo().setCurEpisodeId(newEpisode.getEpisode_id());
            getPlayInfo().setCurEpisodeIndex(newIndex);
            if(mPlayerStateListener!=null)
                mPlayerStateListener.onNoAuthority(getPlayInfo());
        }

        if (curIndex != newIndex) {
            // History for the outgoing episode is saved with argument 2, and the switch is
            // reported unless an ad is playing, before the listener hears of the change.
            saveHistory(2);

            if(!isAdvertising()){
                mReporter.reportSwitchEpisode(isAuto, mPlayData.getMediaType(), getCurrentPosition(), newEpisode.getEpisode_id());
            }
            if (!noPlay) {
                if(mPlayerStateListener!=null)
                mPlayerStateListener.onSwitchEpisode(getPlayInfo(),curIndex,newIndex,newEpisode,isNoAuth);

                // An unauthorized switch has still been saved, reported and passed to the
                // listener, but false is returned.
                if (!isNoAuth) return true;
            }
        }
        return false;
    }

    @Override
    public int playIndex(int index) {
        PlayLogger.logDebug(TAG, "playIndex:" + index);
        // Return codes: -1 for a negative or out-of-range index or the episode already playing, -2
        // without play data or outside formal playback, otherwise the index, even if the episode
        // lacked authority.
        if (index < 0) {
            return -1;
        }

        if (mPlayData == null) {
            PlayLogger.logWarningNoThrowable(TAG, "PlayData is null!");
            return -2;
        }

        if (isPlayingFormal()) {
            int episodeCount = mMediaEpisodes.getData().getEpisodes().size();
            if (episodeCount < 1 || index >= episodeCount) {
                PlayLogger.logWarningNoThrowable(TAG, "invalid index, episode size:" + episodeCount);
                return -1;
            }

            //已经播放了，就不再进行播放了
            if (index == mPlayData.getEpisodeIndex()) {
                // The comparison is with mPlayData's episode index, which handleEpisodes keeps
                // current.
                PlayLogger.logWarningNoThrowable(TAG, "index episode is playing!");
                return -1;
            }

            Episode playingEpisode = mMediaEpisodes.getData().getEpisodes().get(index);
            if(isEpisodeNoAuthority(index,playingEpisode)){
                getPlayInfo().setCurEpisodeId(playingEpisode.getEpisode_id());
                getPlayInfo().setCurEpisodeIndex(index);
                if (mPlayerStateListener != null) {
                    mPlayerStateListener.onNoAuthority(getPlayInfo());
                }
            }else {
                // The target is written into mPlayData and the play info, and playMedia is started
                // with it, so handleEpisodes then finds a non-empty episode id and gives it first
                // priority.
                mPlayData.setAutoPlay(true);
                mPlayData.setEpisodeId(mMediaEpisodes.getData().getEpisodes().get(index).getEpisode_id());
                mPlayData.setEpisodeIndex(index);
                getPlayInfo().setCurEpisodeId(mPlayData.getEpisodeId());
                getPlayInfo().setCurEpisodeIndex(mPlayData.getEpisodeIndex());
                playMedia(mPlayData);
            }
            return index;
        }

        return -2;
    }

    @Override
    public int playNext() {
        PlayLogger.logDebug(TAG, "playNext");
        if (mPlayData == null) {
            PlayLogger.logWarningNoThrowable(TAG, "PlayData is null!");
            return -2;
        }

        if (!isPlayingFormal()) {
            PlayLogger.logWarningNoThrowable(TAG, "is not play formal!");
            return -2;
        }

        // The current index comes from mPlayData, and a negative value means no episode has been
        // resolved yet.
        int currentEpisodeIndex = mPlayData.getEpisodeIndex();
        if (currentEpisodeIndex < 0) {
            PlayLogger.logWarningNoThrowable(TAG, "current play episode index invalid!");
            return -2;
        }

        // A negative next index means nothing follows the current episode.
        int nextIndex = PlayUtils.getNextEpisodeIndex(mMediaEpisodes, currentEpisodeIndex);
        if (nextIndex < 0) {
            PlayLogger.logWarningNoThrowable(TAG, "is playing last episode!");
            return -1;
        }

        // The next index is returned whatever playIndex reports, including when it only raised a
        // no-authority notice.
        playIndex(nextIndex);
        return nextIndex;
    }

    @Override
    public int playPrevious() {
        PlayLogger.logDebug(TAG, "playPrevious");
        if (mPlayData == null) {
            PlayLogger.logWarningNoThrowable(TAG, "PlayData is null!");
            return -2;
        }

        if (!isPlayingFormal()) {
            PlayLogger.logWarningNoThrowable(TAG, "is not play formal!");
            return -2;
        }

        int currentEpisodeIndex = mPlayData.getEpisodeIndex();
        if (currentEpisodeIndex < 0) {
            PlayLogger.logWarningNoThrowable(TAG, "current play episode index invalid!");
            return -2;
        }

        // A negative previous index means nothing precedes the current episode.
        int previousIndex = PlayUtils.getPrevEpisodeIndex(mMediaEpisodes, currentEpisodeIndex);
        if (previousIndex < 0) {
            PlayLogger.logWarningNoThrowable(TAG, "is playing first episode!");
            return -1;
        }

        playIndex(previousIndex);
        return previousIndex;
    }

    /**
     * 抽象上报接口
     *
     */
    @Override
    public void start() {
        Log.e(TAG,"==start 播放开始上报==isAdvertising:"+isAdvertising());
        // Like the other report hooks, this does nothing during an ad; otherwise the resume is
        // reported with the current play data.
        if(isAdvertising()){
            return;
        }
        mReporter.reportPlayResume(mPlayData);
    }

    @Override
    public void handlePlayError(int type, String error, @Nullable Object args) {
        Log.e(TAG,"==handlePlayError 播放错误上报==isAdvertising："+isAdvertising());
        if(isAdvertising()){
            return;
        }
        // Here a play error is only reported; it reads mPlayData's media type, so play data must
        // still be set when it is called.
        mReporter.reportPlayStatus(mPlayData.getMediaType(),getCurrentPosition(), type);
    }

    @Override
    public boolean switchClarity(String definition, Object torrent, boolean userAction, boolean toPlay) {
        Log.e(TAG,"==switchClarity 切换清晰度上报==isAdvertising："+isAdvertising());
        if(isAdvertising()){
            return false;
        }
        // Reports with mLastPlayPosition, not the current position, and always returns false.
        mReporter.reportSwitchClarity(mPlayData.getMediaType(),mLastPlayPosition);
        return false;
    }

    @Override
    public void pause() {
        Log.e(TAG,"==pause 暂停播放上报==isAdvertising："+isAdvertising());
        if(isAdvertising()){
            return;
        }
        // Reported with the whole play data, as start does.
        mReporter.reportPlayPause(mPlayData);
    }

    /**
     * Cancellation is one-way: once cancel() is called, isCancelled() stays true, and the
     * callbacks in this class check it before touching any state.
     */
    public static abstract class CancellableCallback<T> implements MediaDataProvider.OnDataLoadCallback<T> {
        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
