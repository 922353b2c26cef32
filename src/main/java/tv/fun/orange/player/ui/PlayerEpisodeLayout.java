/*
 * Episode-picker panel shown over the player. It fills a PlayerEpisodeView from a
 * MediaEpisodesEntity and turns clicks, next/previous requests and voice indexes into an episode
 * switch on the owning PlayerFrameLayout. It hides itself after five idle seconds. The owner is
 * held through a WeakReference that setPlayerLayout must fill before show, hide, initData or any
 * play method runs, because those methods dereference it directly. mUserPlayPosition is the shared
 * cursor: next and previous are computed from it and the sort order, and userSelectedPlay moves
 * it. Focus changes and D-pad keys re-arm the FADE_OUT message, whose handler calls hide.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.player.R;
import tv.fun.orange.player.ui.episode.CommonControlView;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeFspCache;
import tv.fun.orange.playerview.uicontroller.callback.EpisodeFspCallBack;
import tv.fun.orange.playerview.uicontroller.callback.SVideoInfoCallBack;

public class PlayerEpisodeLayout extends FrameLayout implements PlayerEpisodeView.EpisodeClickListener {
    public static final String TAG = "PlayerEpisodeLayout";
    private String mMediaName = "";
    /**
     * True when the owner's order is "asc". It decides which direction counts as next: +1 when
     * true, -1 when false.
     */
    private boolean mIsall = true;
    private ViewGroup mRoot;
    private TextView tips;
    private FadeOutHandler mEpisodeHandler;
    private WeakReference<PlayerFrameLayout> mPlayerLayout;
    private MediaEpisodesEntity mEpisodesPageInfo;
    private TextView episode_title;
    private PlayerEpisodeView episode_layout;
    /**
     * List index of the episode treated as playing. getNextPlayPosition and getPrePlayPosition
     * step from it, and the gap-skipping loops move it forward over disabled entries.
     */
    private int mUserPlayPosition;
    private FocusChangeListener mOnFocusChangeCallBack = null;
    private static final int FADE_OUT = 1;
    /**
     * True until the first show, which scrolls the list to the playing episode once; later shows
     * keep the user's scroll position.
     */
    private boolean isScrollToPlayPosition = true;
    /**
     * Sentinel returned by the position helpers when the step would leave the list bounds or the
     * owner is gone.
     */
    private static final int NO_NEXT_PLAY_INFO = -1;
    /**
     * One loader is reused for every episode switch. A request still loading is cancelled before
     * the observer is swapped, so only the latest selection's reply reaches a callback.
     */
    private JsonLoader mJsonLoader;

    /**
     * Restarts the five-second hide timer whenever focus moves inside the episode list. The panel
     * is held weakly so the list's callback does not keep it reachable.
     */
    private static class FocusChangeListener implements CommonControlView.OnFocusChangeCallBack {
        private WeakReference<PlayerEpisodeLayout> mLayout = null;

        public FocusChangeListener(PlayerEpisodeLayout layout) {
            mLayout = new WeakReference(layout);
        }

        @Override
        public void OnFocusChange() {
            PlayerEpisodeLayout layout = mLayout.get();
            if (layout != null) {
                Log.i(TAG, "OnFocusChange");
                layout.fadeout(5000);
            }
        }
    }

    /**
     * Runs FADE_OUT on the looper of the thread that built the panel, as the no-argument Handler
     * constructor binds. The weak reference lets a delayed message outlive the panel without
     * keeping it reachable, and a cleared reference makes the message do nothing.
     */
    private static class FadeOutHandler extends Handler {
        private WeakReference<PlayerEpisodeLayout> mLayout;

        public FadeOutHandler(PlayerEpisodeLayout layout) {
            mLayout = new WeakReference<PlayerEpisodeLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerEpisodeLayout layout = mLayout.get();
            if (layout != null) {
                switch (msg.what) {
                    case FADE_OUT:
                        layout.hide();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inflates the layout into this frame and caches its child views. The tips text is drawn with
     * the icon typeface from ResourceCache.
     */
    public PlayerEpisodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_episode_fragment, this);
        mRoot = (ViewGroup) findViewById(R.id.episode_fragment_root);
        episode_title = (TextView) findViewById(R.id.episode_title);
        episode_layout = (PlayerEpisodeView) findViewById(R.id.episode_layout);
        tips = (TextView) findViewById(R.id.episode_tips);
        tips.setTypeface(ResourceCache.getIconTypeface());
        mEpisodeHandler = new FadeOutHandler(this);
    }

    public void show() {
        Log.i(TAG, "show");
        PlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            layout.showVideoTitle();
        }
        // In two-row mode the play index goes through the adapter's toSequentialIndex before
        // scrolling; in single-row mode the play index is used as the scroll position unchanged.
        if (isScrollToPlayPosition) {
            int position = mUserPlayPosition;
            if ((episode_layout).mEpisodeLine == CommonControlView.EpisodeLine.DOUBLE) {
                position = episode_layout.mEpisodeAdapter.toSequentialIndex(mUserPlayPosition);
            }
            ((episode_layout).mTvRecyclerView).scrollToPosition(position);
            isScrollToPlayPosition = false;
        }
        // Posted so that focus is set after the scroll and any pending layout pass have run.
        episode_layout.post(new Runnable() {
            @Override
            public void run() {
                (episode_layout).setCurrentPlayFocus();//使选集时有焦点（不管是否有选集）
            }
        });
        // Arms the auto-hide; any D-pad key or list focus change before it fires pushes it back
        // another 5000 ms.
        fadeout(5000);
    }

    /**
     * Hiding is delegated to the owner, which removes the panel and the video title together; with
     * the owner gone nothing happens.
     */
    public void hide() {
        Log.i(TAG, "hide");
        if (mPlayerLayout.get() != null) {
            mPlayerLayout.get().hideEpisodeLayout();
            mPlayerLayout.get().hideVideoTitle();
        }
    }

    /**
     * Any value other than "asc" (ignoring case), null included, selects descending order.
     */
    public void initIsFinish(String order) {
        if ("asc".equalsIgnoreCase(order)) {
            mIsall = true;
        } else {
            mIsall = false;
        }
    }

    /**
     * Keeps the previous data when the owner, the entity, its data or its episode list is missing.
     */
    public void initData(MediaEpisodesEntity info) {
        Log.i(TAG, "initEpisodePanelData");
        PlayerFrameLayout layout = mPlayerLayout.get();
        if (layout == null || info == null || info.getData() == null
                || info.getData().getEpisodes() == null) {
            return;
        }
        mEpisodesPageInfo = info;
        mMediaName = info.getData().getName();
        episode_title.setText(mMediaName);
        // Order and current position are copied from the owner, so the panel starts in step with
        // what is playing.
        initIsFinish(layout.mOrder);
        mUserPlayPosition = layout.mCurrentPos;
        String Mtype = layout.Mtype;
        // The list UI and click listener are built only when the owner has a non-empty Mtype;
        // otherwise only the title, order and cursor are updated.
        if (!StringUtils.isEmptyOrNull(Mtype)) {
            mOnFocusChangeCallBack = new FocusChangeListener(this);
            // setAscOrder gets true only for an "asc" order, the same rule initIsFinish uses for
            // mIsall.
            episode_layout.initUI(new CommonControlView.EpisodeBuilder().
                    setEpisodes(info.getData().getEpisodes()).setMtype(Mtype).setDisplayList(info.getData().getDisplay_list()).
                    setPlayIndex(mUserPlayPosition).setAscOrder(!layout.mOrder.equalsIgnoreCase("asc") ? false : true).
                    setFocusChangeCallBack(mOnFocusChangeCallBack));
            episode_layout.setEpisodeClickListener(this);
        }
    }

    /**
     * Checks only that a neighbour exists in play direction, not whether that episode is disabled.
     */
    public boolean canPlayNext() {
        return getNextPlayPosition() != NO_NEXT_PLAY_INFO;
    }

    public boolean canPlayPre() {
        return getPrePlayPosition() != NO_NEXT_PLAY_INFO;
    }

    /**
     * Passing NO_NEXT_PLAY_INFO asks for the neighbour in play direction; any other value is used
     * as the first candidate.
     */
    public void playNext(int position) {
        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout != null) {
            if (position == NO_NEXT_PLAY_INFO) {
                position = getNextPlayPosition();
            }
            //如果缺集 自动跳到下一集
            while (position != NO_NEXT_PLAY_INFO
                    && playerFrameLayout.mEpisodesPageInfo.getData().getEpisodes().get(position)
                    .getDisable() == 1) {
                // Each disabled entry becomes the cursor, so the next step starts past it. For
                // example, ascending with cursor 3, episode 4 disabled and 5 enabled: the cursor
                // becomes 4 and episode 5 is played.
                Log.i(TAG, "episode lack, index:" + position);
                mUserPlayPosition = position;
                position = getNextPlayPosition();
            }
            // Reached at the list end, also after skipping only disabled entries, in which case
            // the cursor is left on the last disabled one.
            if (position == NO_NEXT_PLAY_INFO) {
                Log.e(TAG, "playNext, index invalid");
                return;
            }
            Log.i(TAG, "playNext, index:" + position + ", mUserPlayPosition:" + mUserPlayPosition);
            // Played as a non-click switch. refreshEpisodePlayingItem then moves the list page and
            // highlight to the new episode.
            userSelectedPlay(position, playerFrameLayout.mEpisodesPageInfo.getData().getEpisodes().
                    get(position), false, true);
            refreshEpisodePlayingItem(position);
        }
    }

    /**
     * Unlike playNext, this does not skip disabled episodes.
     */
    public void playPre() {
        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout != null) {
            int position = getPrePlayPosition();
            if (position == NO_NEXT_PLAY_INFO) {
                Log.e(TAG, "playPre, index invalid");
                return;
            }
            Log.i(TAG, "playPre, index:" + position + ", mUserPlayPosition:" + mUserPlayPosition);
            userSelectedPlay(position, playerFrameLayout.mEpisodesPageInfo.getData().getEpisodes().
                    get(position), false, true);
            refreshEpisodePlayingItem(position);
        }
    }

    /**
     * Compares the spoken text with each episode's index string, ignoring case, and returns the
     * first matching list position. It returns -1 when the owner is gone, the list is empty or
     * nothing matches. Example: "12" returns the position of the episode whose getIndex is "12".
     */
    public int getPlayIndexByVoice(String index) {
        PlayerFrameLayout layout = mPlayerLayout.get();
        int position = -1;
        if (layout == null) {
            return position;
        }
        List<Episode> episodes = layout.mEpisodesPageInfo.getData().getEpisodes();
        if (episodes == null || episodes.size() == 0) {
            return position;
        }
        for (int i = 0; i < episodes.size(); i++) {
            if (index.equalsIgnoreCase(episodes.get(i).getIndex())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Out-of-range positions, including the -1 from getPlayIndexByVoice, are ignored.
     */
    public void playIndexByVoice(int index) {
        Log.i(TAG, "playIndexByVoice, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
        PlayerFrameLayout layout = mPlayerLayout.get();
        if (layout == null) {
            return;
        }
        if (index >= 0 && index < layout.mEpisodesPageInfo.getData().getEpisodes().size()) {
            userSelectedPlay(index, layout.mEpisodesPageInfo.getData().getEpisodes().
                    get(index), false, true);
            refreshEpisodePlayingItem(index);
        }
    }

    /**
     * Steps one from the cursor in play order. Example: descending with cursor 0 gives -1.
     * Ascending with cursor 9 in a 10-episode list gives 10, which fails the bounds check and also
     * becomes -1.
     */
    private int getNextPlayPosition() {
        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        int position = -1;
        if (playerFrameLayout == null) {
            return position;
        }
        if (mIsall) {
            position = mUserPlayPosition + 1;
        } else {
            position = mUserPlayPosition - 1;
        }
        position = (position >= 0 && position
                < playerFrameLayout.mEpisodesPageInfo.getData().getEpisodes().size()) ? position : -1;
        return position;
    }

    /**
     * Mirror of getNextPlayPosition: ascending steps back one, descending steps forward one, with
     * the same bounds check.
     */
    private int getPrePlayPosition() {
        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        int position = -1;
        if (playerFrameLayout == null) {
            return position;
        }
        if (mIsall) {
            position = mUserPlayPosition - 1;
        } else {
            position = mUserPlayPosition + 1;
        }
        position = (position >= 0 && position
                < playerFrameLayout.mEpisodesPageInfo.getData().getEpisodes().size()) ? position : -1;
        return position;
    }

    /**
     * Switches playback to the episode at position, or sends the player to the stop screen when
     * the episode needs rights the owner lacks.
     */
    public void userSelectedPlay(final int position, Episode data, boolean isUserClick, boolean
            isNext) {
        PlayerFrameLayout layout = mPlayerLayout.get();
        if (layout == null) {
            return;
        }
        boolean canWatch = layout.canWatch;
        Log.i(TAG, "userSelectedPlay, position:" + position);
        // Blocked only when all three hold: the owner cannot watch, the episode is not a vplay
        // item, and it is marked VIP or pay.
        if (!canWatch && !"vplay".equals(data.getAction_template())
                && (data.isShowVip() || data.isShowPay())) {
            // The listener is told of the refusal and of the requested position, together with the
            // owner's current play index, or 0 when there is no relative layout.
            if (layout.mPlayerStatusListener != null && layout.mPlayerStatusListener.get() != null) {
                layout.mPlayerStatusListener.get().playerNoAuthority(0, layout.mMediaId);
                layout.mPlayerStatusListener.get().playerToPlay(layout.mMediaId, position,
                        layout.mPlayerRelativeLayout == null ? 0 : layout.mPlayerRelativeLayout.getCurrentPlayIndex());
            }
            layout.stopPlayback(true);
            layout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
        } else {
            // Choosing the episode already at the cursor skips the switch and only hides the
            // panel.
            if (position != mUserPlayPosition) {
                String fsp = null;
                String index = data.getIndex();
                String episodeId = data.getEpisode_id();
                // vplay items fetch their video info from the play URL, with the reply routed to
                // the owner's mPlayerSVideoInfoHandle; fsp stays null on this path.
                if ("vplay".equals(data.getAction_template())) {
                    String sVideoInfoUrl = ApiUrls.getPlayUrl(episodeId);
                    Log.i(TAG, "getPlayFsp,sVideoInfoUrl:" + sVideoInfoUrl);
                    SVideoInfoCallBack callBack = new SVideoInfoCallBack(index, layout
                            .mPlayerSVideoInfoHandle);
                    if (mJsonLoader == null) {
                        mJsonLoader = new JsonLoader(callBack);
                    } else {
                        if (mJsonLoader.isLoading()) {
                            mJsonLoader.cancel();
                        }
                        mJsonLoader.setObserver(callBack);
                    }
                    mJsonLoader.loadUrl(sVideoInfoUrl);
                } else {
                    // Other items look up their play info in EpisodeFspCache first. A miss
                    // downloads it, with the reply routed to mPlayerEpisodeFspHandle and fsp left
                    // null; a hit yields fsp at once.
                    String sEpisodeInfoUrl = ApiUrls.getMediaPlayV2Url(episodeId);
                    EpisodePlayEntity episodeEntry = EpisodeFspCache.getInstance().getEntry
                            (sEpisodeInfoUrl);
                    if (episodeEntry == null) {
                        Log.i(TAG, "userSelectedPlay, no next url, download by :" +
                                sEpisodeInfoUrl);
                        EpisodeFspCallBack callback = new EpisodeFspCallBack(index, layout
                                .mPlayerEpisodeFspHandle);
                        if (mJsonLoader == null) {
                            mJsonLoader = new JsonLoader(callback);
                        } else {
                            if (mJsonLoader.isLoading()) {
                                mJsonLoader.cancel();
                            }
                            mJsonLoader.setObserver(callback);
                        }
                        mJsonLoader.loadUrl(sEpisodeInfoUrl);
                    } else {
                        fsp = layout.getFspFromEpisode(episodeEntry, false);
                        // A cached entry with an empty fsp shows the connection-timeout toast on
                        // the main thread instead of being stored as mEpisodeFsp.
                        if (!StringUtils.isEmptyOrNull(fsp)) {
                            layout.mEpisodeFsp = episodeEntry.getData();
                        } else {
                            GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalApplication.getInstance().showToastById(R.string.connecttimeout);
                                }
                            });
                        }
                    }
                }
                Log.i(TAG, "userSelectedPlay, saveHistory");
                // Runs before the cursor and episode fields below are overwritten, so the owner
                // still holds the outgoing episode's values at this point.
                layout.saveHistory(2);

                // Owner state is updated before changeOrangeEpisodePlay, so the switch starts with
                // the new position, index and episode id.
                mUserPlayPosition = position;
                layout.mCurrentPos = mUserPlayPosition;
                layout.mCurrentIndex = index;
                layout.mEpisodeId = data.getEpisode_id();
                layout.mContinuePlay = false;
                layout.mPlayerStatus = 1;
                layout.setVideoTitle(PlayUtil.buildTitle(mMediaName, data), true);
                layout.setReportSerialId(data.getEpisode_id());
                layout.setPlayBreakReason("2");
                // fsp is null while it is still being fetched. The third argument is true for
                // automatic switches and the fourth for clicks.
                layout.changeOrangeEpisodePlay(fsp, "vplay".equals(data.getAction_template()),
                        !isUserClick?true:false, isUserClick);
            }
            // Runs for every allowed call, including a repeat of the current position.
            hide();
        }
    }

    public int getUserPlayPosition() {
        return mUserPlayPosition;
    }

    /**
     * Only key-down events are handled here; key-up events and other keys go straight to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();
        Log.i(TAG, "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + keyAction);
        if (keyAction == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hide();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                PlayerFrameLayout layout = mPlayerLayout.get();
                if (layout != null) {
                    hide();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent
                    .KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode ==
                    KeyEvent.KEYCODE_DPAD_RIGHT) {
                Log.i(TAG, "onKeyDown direct key, sendMsgFadeOut");
                // FOCUS_DOWN is only the starting value; each of the four D-pad codes that reach
                // here sets its own direction.
                int direction = View.FOCUS_DOWN;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        direction = View.FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        direction = View.FOCUS_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        direction = View.FOCUS_RIGHT;
                        break;
                    default:
                        break;
                }
                // The search is limited to mRoot, so a move that would leave the panel finds no
                // view.
                View mOldFocusView = mRoot.findFocus();
                View nextFocusView = FocusFinder.getInstance().findNextFocus(mRoot,
                        mOldFocusView, direction);

                fadeout(5000);
                // Consuming the key when no target exists keeps focus inside the panel; otherwise
                // super moves focus as usual.
                if (nextFocusView == null) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Posted to the main thread because it changes views. The playing-item colour changes only
     * once trunPage calls back through onEpisodeFocusChange for the new page.
     */
    private void refreshEpisodePlayingItem(final int index) {
        Log.i(TAG, "refreshEpisodePlayingItem");
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                episode_layout.trunPage(index, new CommonControlView.OnEpisodeFocusCallback() {
                    @Override
                    public void onEpisodeFocusChange() {
                        episode_layout.changePlayEpisodeColor(index);
                    }
                });
            }
        });
    }

    /**
     * A zero delay sends nothing and leaves any pending hide in place. Otherwise the pending
     * FADE_OUT is replaced, so one hide at most is queued.
     */
    private void fadeout(int time) {
        Message msg = mEpisodeHandler.obtainMessage(FADE_OUT);
        if (time != 0) {
            if (mEpisodeHandler.hasMessages(FADE_OUT)) {
                mEpisodeHandler.removeMessages(FADE_OUT);
            }
            mEpisodeHandler.sendMessageDelayed(msg, time);
        }
    }

    /**
     * A null argument keeps the previous owner.
     */
    public void setPlayerLayout(PlayerFrameLayout layout) {
        if (layout != null) {
            mPlayerLayout = new WeakReference(layout);
        }
    }

    /**
     * Returns null when no data was loaded or the cursor is outside the list.
     */
    public String getCurrentVideoTitle() {
        String title = null;
        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null && mEpisodesPageInfo
                .getData().getEpisodes() != null && mUserPlayPosition <
                mEpisodesPageInfo.getData().getEpisodes().size() && mUserPlayPosition >= 0) {
            title = PlayUtil.buildTitle(mMediaName, mEpisodesPageInfo.getData().getEpisodes().get
                    (mUserPlayPosition));
        }
        return title;
    }

    /**
     * Set to true by getNextVideoTitle when it skips a disabled episode; changed otherwise only
     * through setNextEpisodeLackState.
     */
    private boolean mEpisodeLack;

    /**
     * Besides building the title, this moves the cursor over disabled episodes as playNext does,
     * so calling it changes what playNext and canPlayNext see. Returns null when there is no data
     * or no playable neighbour.
     */
    public String getNextVideoTitle() {
        String title = null;
        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null &&
                mEpisodesPageInfo.getData().getEpisodes() != null) {
            int position = getNextPlayPosition();
            if (position < mEpisodesPageInfo.getData().getEpisodes().size() && position >= 0) {
                //如果缺集 自动跳到下一集
                while (mEpisodesPageInfo.getData().getEpisodes().get(position)
                        .getDisable() == 1) {
                    Log.i(TAG, "episode lack :" + mEpisodesPageInfo.getData().getEpisodes().get
                            (position).getName());
                    mUserPlayPosition = position;
                    position = getNextPlayPosition();
                    mEpisodeLack = true;
                    if (position >= mEpisodesPageInfo.getData().getEpisodes().size() || position < 0) {
                        return title;
                    }
                }
                title = PlayUtil.buildTitle(mMediaName, mEpisodesPageInfo.getData()
                        .getEpisodes().get(position));
            }
        }
        return title;
    }

    public void setNextEpisodeLackState(boolean lackState){
        mEpisodeLack =  lackState;
    }
    public boolean isEpisodeLack(){
        return mEpisodeLack;
    }

    @Override
    public void onEpisodeClick(int position, Episode data) {
        Log.i(TAG, "onEpisodeClick");
        // Disabled episodes only show the missing-episode toast and never start playback.
        if (data.getDisable() == 1) {
            GlobalApplication.getInstance().showToastById(R.string.player_episode_lack);
        } else {
            userSelectedPlay(position, data, true, true);
        }
    }
}
