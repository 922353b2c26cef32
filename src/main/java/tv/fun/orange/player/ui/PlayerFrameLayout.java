/*
 * Plays one episode at a time with the platform MediaPlayer, drawn on a SurfaceView that fills
 * this layout. playMedia releases any current playback, then looks up the episode's play data in
 * EpisodeFspCache or starts a JsonLoader for it. Either way the answer reaches handleEpisodeFsp,
 * which posts to the main thread, checks authority and opens the first torrent's path. openPath
 * wires the prepare, completion and error callbacks into mPlayerStatus, mCurrStopScene and the
 * status listener. onError, completion, stopPlayback and onlyReleasePlay all tear down through
 * releasePlayer, which bumps mRequestSeq, clears mRequestId, cancels the loader and frees the
 * player.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeFspCache;
import tv.fun.orange.playerview.uicontroller.callback.EpisodeFspCallBack;

/**
 * The orange-engine sibling of YoukuPlayerFrameLayout: plays an episode with android.media
 * MediaPlayer on a SurfaceView. playMedia fetches the episode's play data (/media/play/v2, through
 * EpisodeFspCallBack and EpisodeFspCache) and plays its first torrent; the status listener hears
 * prepare, completion, error and no-authority as with the Youku engine.
 */
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements SurfaceHolder.Callback,
        EpisodeFspCallBack.EpisodeFspHandle {

    private static final String TAG = "PlayerFrameLayout";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Null means nothing is playing; isRelease reports exactly this.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The play-data request in flight; releasePlayer cancels it and drops the reference.
     */
    private JsonLoader mFspLoader;
    private PlayEpisodeBuilder mBuilder;
    private String mPendingPath;
    /**
     * The id of the outstanding play-data request. handleEpisodeFsp ignores any answer whose id
     * differs, and the id is cleared once an answer is taken or on release.
     */
    private String mRequestId;
    /**
     * Bumped by every releasePlayer call. It is volatile because handleEpisodeFsp may read it on
     * the loader's thread before posting.
     */
    private volatile int mRequestSeq = 0;
    /**
     * True only between onPrepared and the next release. The playback controls and position
     * getters do nothing, or return 0, while it is false.
     */
    private boolean mPrepared = false;
    private boolean mHasInitRelative = false;
    private int mScaleMode = 0;

    public PlayerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCurrentPlayerType(CurrentPlayerType.PLAYER_TYPE_ORANGE);
        // Children stay unfocusable in window mode, as in YoukuPlayerFrameLayout.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The surface view is added as a full-size child at construction, so it exists before any
        // playMedia call.
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceHolder = mSurfaceView.getHolder();
        // The callback attaches the display when the surface appears later, and detaches it when
        // the surface goes away.
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void playMedia(final PlayEpisodeBuilder builder) {
        Log.i(TAG, "playMedia:" + builder);
        // Releasing first bumps mRequestSeq and cancels the old loader, so an answer for the
        // previous episode cannot start playing over this one.
        releasePlayer();
        mBuilder = builder;
        mMediaId = builder.getMediaId();
        mEpisodeId = builder.getEpisodeId();
        canWatch = builder.isCanWatch();
        mVipType = builder.getVipType();
        Mtype = builder.getMType();
        mCurrStopScene = null;
        // Status values used here: 1 loading, 2 prepared, 3 completed, 0 error.
        mPlayerStatus = 1;
        // Without an episode the media id is asked for, which plays its first episode.
        String id = TextUtils.isEmpty(mEpisodeId) ? mMediaId : mEpisodeId;
        mRequestId = id;
        String url = ApiUrls.getMediaPlayV2Url(id);
        // On a cache hit, handleEpisodeFsp is called directly with success true. It still posts to
        // the main thread, and the sequence it captures matches, since the release has already
        // happened.
        EpisodePlayEntity cached = EpisodeFspCache.getInstance().getEntry(url);
        if (cached != null) {
            handleEpisodeFsp(id, true, cached);
            return;
        }
        mFspLoader = new JsonLoader(new EpisodeFspCallBack(id, this), url);
        mFspLoader.execute();
    }

    @Override
    public void handleEpisodeFsp(final String index, final boolean success, final EpisodePlayEntity entity) {
        // The sequence is captured before posting. If playMedia or a release runs before the
        // runnable, the counter has moved and the stale answer is dropped. For example, an answer
        // captured at 5 is ignored once a new playMedia raises the counter to 6.
        final int seq = mRequestSeq;
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (seq != mRequestSeq || !TextUtils.equals(index, mRequestId)) {
                    return;
                }
                // Clearing the id makes a second answer with the same id fail the check above.
                mRequestId = null;
                if (!success || entity == null || entity.getData() == null) {
                    onError("episode fsp");
                    return;
                }
                mEpisodeFsp = entity.getData();
                // Playback stops only when both the builder denies watching and the server says
                // the episode cannot play. No MediaPlayer is created in that case.
                if (!canWatch && !entity.getData().isCanplay()) {
                    mCurrStopScene = StopScene.PLAYER_NO_AUTHORITY;
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                    }
                    return;
                }
                String path = null;
                // Only the first torrent's videoFsp path is used; a missing or empty torrent list
                // ends in onError.
                if (entity.getData().getTorrents() != null && entity.getData().getTorrents().size() > 0) {
                    path = entity.getData().getTorrents().get(0).getVideoFsp();
                }
                if (TextUtils.isEmpty(path)) {
                    onError("empty path");
                    return;
                }
                // When only the media id was requested, the episode id comes from the answer, so
                // getCurrentEpisodeId reports the episode actually played.
                if (TextUtils.isEmpty(mEpisodeId)) {
                    mEpisodeId = entity.getData().getEpisode_id();
                }
                openPath(path);
            }
        });
    }

    private void openPath(String path) {
        mPendingPath = path;
        mPrepared = false;
        // A new player is created for each path. Any earlier one was already released by
        // playMedia.
        mMediaPlayer = new MediaPlayer();
        try {
            // The surface may not exist yet; in that case surfaceCreated attaches the display
            // later.
            if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    mPlayerStatus = 2;
                    // mPrepared is set before this call because getDuration returns 0 while it is
                    // false. The value is in whole seconds.
                    mDuration = getDuration();
                    mp.start();
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerOnPrepare();
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayerStatus = 3;
                    mCurrStopScene = StopScene.PLAYER_COMPLTETE;
                    boolean handled = false;
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        // A listener that returns true takes over after completion and the player
                        // is kept. Otherwise, or with no listener, the player is released.
                        handled = mPlayerStatusListener.get().playerComplete();
                    }
                    if (!handled) {
                        releasePlayer();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PlayerFrameLayout.this.onError(what + "/" + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from setDataSource or prepareAsync go through the same error path, which
            // releases the new player.
            onError(e);
        }
    }

    @Override
    public void onError(Object errorReason) {
        Log.e(TAG, "onError:" + errorReason);
        mPlayerStatus = 0;
        mCurrStopScene = StopScene.PLAYER_ERROR;
        // The player is released before the listener is told, so isRelease already returns true
        // inside playerError.
        releasePlayer();
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
            mPlayerStatusListener.get().playerError();
        }
    }

    @Override
    public boolean pause() {
        // Returns false when there is no prepared player, so callers can tell that nothing was
        // paused.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void seekToNoDelay(int msec) {
        // This engine has no separate immediate seek; it behaves exactly like seekTo.
        seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isRelease() {
        return mMediaPlayer == null;
    }

    @Override
    public void releasePlayer() {
        // Invalidates any play-data answer already captured or posted with the old sequence.
        mRequestSeq++;
        mRequestId = null;
        if (mFspLoader != null) {
            mFspLoader.cancel();
            mFspLoader = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onlyReleasePlay() {
        releasePlayer();
    }

    @Override
    public void stopPlayback(boolean forceToWindow) {
        Log.i(TAG, "stopPlayback");
        // The switch back to the window happens only when full screen, when asked to, and when
        // mCanScaleToWindow allows it.
        if (isFullScreen && forceToWindow && mCanScaleToWindow) {
            setWindowScreen();
        }
        releasePlayer();
    }

    /** Milliseconds are turned into whole seconds, as YoukuPlayerFrameLayout returns them. */
    @Override
    public int getCurrentPosition() {
        // Milliseconds are cut to whole seconds; for example, 83500 ms gives 83.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public void setFullScreen(String... args) {
        // In full screen, children may take focus and the layout is sized to the whole screen with
        // zero margins.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        isFullScreen = true;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            mlp.width = GlobalApplication.screenWidth;
            mlp.height = GlobalApplication.screenHeight;
            mlp.leftMargin = 0;
            mlp.topMargin = 0;
            mlp.rightMargin = 0;
            mlp.bottomMargin = 0;
            setLayoutParams(mlp);
        }
        setFocusable(true);
        // Focus is requested in a posted runnable, so it runs after the new layout params are
        // applied.
        post(new Runnable() {
            @Override
            public void run() {
                PlayerFrameLayout.this.requestFocus();
            }
        });
    }

    @Override
    public void setWindowScreen() {
        // Restores the saved window size and left and top margins, and blocks focus to children
        // again.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        isFullScreen = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            mlp.width = layoutWidth;
            mlp.height = layoutHeight;
            mlp.leftMargin = layoutMarginLeft;
            mlp.topMargin = layoutMarginTop;
            setLayoutParams(mlp);
        }
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
            mPlayerStatusListener.get().playerChangeToWindow();
        }
    }

    /**
     * Only stores the flag, which hasInitRelative returns.
     */
    public void setInitRelative(boolean initRelative) {
        mHasInitRelative = initRelative;
    }

    @Override
    public boolean hasInitRelative() {
        return mHasInitRelative;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches a player that was created before its surface existed.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Detaches the display so the player stops drawing to a destroyed surface.
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public String getCurrentEpisodeId() {
        return mEpisodeId;
    }

    @Override
    public boolean isWatchTry() {
        // Try-watch mode is simply the inverse of the builder's canWatch flag.
        return !canWatch;
    }

    @Override
    public void setPlayerScaleMode(int mode) {
        // Only stored and returned; nothing in this class applies it to the picture.
        mScaleMode = mode;
    }

    @Override
    public int getPlayerScaleMode() {
        return mScaleMode;
    }

    // The members below are the special-list, relate, ad and panel parts of the abstract player
    // that the Youku engine fills; this engine plays single episodes and leaves them empty.

    @Override
    public int getSpecialPosistion() {
        // Always 0, since there is no special list.
        return 0;
    }

    @Override
    public void setCurrentClarity(String clarity) {
        mCurrentClarity = clarity;
    }

    @Override
    public void refreshBufferStatus() {
    }

    @Override
    public void playRelateOfMoive(ArrayList<MediaExtend> medias, int blockId, int position) {
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String videoId) {
    }

    @Override
    public void playSpecial(SpecialMediaData mediaData, String videoId, int duration) {
    }

    @Override
    public void playSpecial(SpecialMediaData mediaData, String videoId, int duration, int playIndex) {
    }

    @Override
    public void playSpecial(SpecialMediaData mediaData, String videoId, int initMove, int blockId, int position) {
    }

    @Override
    public void playRelativeLayoutIndex(int position) {
    }

    @Override
    public void refreshSpecialData(MediaExtend[] data, int moveTo) {
    }

    @Override
    public void playSpecialNext() {
    }

    @Override
    public void insertSpecialData(SpecialMediaData mediaData) {
    }

    @Override
    public void playSpecialIndexVideo(int index) {
    }

    @Override
    public void playSpecialContinue() {
    }

    @Override
    public void showStopLayout(StopScene stopScene) {
    }

    @Override
    public void showVideoTitle() {
    }

    @Override
    public void hideVideoTitle() {
    }

    /** Hides the episode panel (PlayerEpisodeLayout) shown over this player. */
    public void hideEpisodeLayout() {
        // Only direct children are scanned; an episode panel nested deeper stays visible.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlayerEpisodeLayout) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    @Override
    public void resetControllerViewStatus() {
    }

    @Override
    public void hidePayTipDialog() {
    }

    @Override
    public void refreshAdTime(int position) {
    }

    @Override
    public void handleBufferError(String msg) {
    }

    @Override
    public void setShowProgress() {
    }

    @Override
    public void sendTimeOutMessage(int time) {
    }

    @Override
    public void setPlayerPage(String page) {
    }

    @Override
    public void setPlayerPage(String page, String from) {
    }

    @Override
    public void addYoukuPlayer() {
    }

    @Override
    public void removeYoukuPlayer() {
    }

    @Override
    public void showPauseAd() {
    }

    @Override
    public void resetAuthStatus() {
    }

    @Override
    public int getCurrentPlayIndex() {
        // Fixed at 0, since this engine plays a single item.
        return 0;
    }

    @Override
    public MediaExtend getCurrentPlayMedia() {
        // Always null; no MediaExtend is kept for the current item.
        return null;
    }

    @Override
    public void saveHistory(int time) {
    }

    @Override
    public void showBufferView() {
    }

    @Override
    public boolean isCurrentLongMedia() {
        // Always true: every item is treated as a long video.
        return true;
    }

    @Override
    public void resetRelatedMedia() {
    }

    @Override
    public boolean checkCurrentAdIsLanding() {
        // Always false, since this engine shows no ads.
        return false;
    }

    @Override
    public void setActBg(boolean isSet) {
    }
}
