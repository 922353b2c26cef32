/*
 * Runs an endless strip of media cells with an embedded player that auto-plays the selected cell.
 * Selecting a new cell dims the old one, lights the new one and, through resetPlayPosition, hides
 * the player and schedules playSelectedItem on the main handler one second later. Scrolling
 * cancels that schedule through stopToPlay. playSelectedItem takes the selected view's holder,
 * plays its media and preloads video info for the entries after it. onFirstFrame fades that cell's
 * poster out. When a clip ends, onPlayEnd either restarts playback for loop mode or moves on to
 * the next cell. playPosition, playing and currentHolder are shared state read and written by all
 * of these paths.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SVideoInfoCache;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.IPlaySupportItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class VerticalPlayItem extends MediaItemHolder implements IPlayerStateListener, IPlaySupportItem {

    private static final String TAG = "VerticalPlayItem";

    public static final int START_PLAY = 1001;
    public static final long DELAY_START_PLAY = 1000; // 1sec

    private MiddleRecyclerView recyclerView;
    private TvRelativeLayout focusView;
    private VerticalPlayAdapter adapter;

    private PlayerViewContainer playerView;
    private VerticalPlayViewHolder currentHolder;
    private ArrayList<MediaExtend> mediaList;

    /**
     * Set only when playSelectedItem actually hands media to the player. stopToPlay stops and
     * hides the player only while this is true.
     */
    private boolean playing = false;
    protected boolean noAuthority = false;
    private TvLinearLayoutManager layoutManager;

    /**
     * Adapter position, not list index, of the cell that is playing or about to play. A value of
     * -1 means none; stopToPlay resets it to -1 after stopping.
     */
    private int playPosition = -1;
    /**
     * Never reassigned in this class, so it stays true. Every scheduling, stopping and selection
     * path checks it.
     */
    private boolean autoPlayEnabled = true;

    public VerticalPlayItem(View itemView, int viewId) {
        super(itemView, viewId);

        recyclerView = (MiddleRecyclerView) itemView.findViewById(R.id.list_view);
        recyclerView.setSelectAble(false);
        // The focus frame is visible only while the strip holds focus.
        recyclerView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override public void onFocusGain(int direction) {
                focusView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override public View onFocusLost(int direction) {
                focusView.setVisibility(View.GONE);
                return null;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                  RecyclerView.State state) {
                // Adds a right-side gap, taken from the dimen_24px resource, after every cell.
                outRect.set(0, 0,
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px),
                        0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // In test mode a drag also stops playback, not only a fling. The SETTLING branch
                // below then calls stopToPlay again, which finds nothing left to stop once playing
                // has been cleared.
                if (AppConfig.testMode &&
                        (newState == RecyclerView.SCROLL_STATE_SETTLING
                                || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                    stopToPlay(true);
                }
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    stopToPlay(true);

                }else if (newState == RecyclerView.SCROLL_STATE_IDLE && AppConfig.testMode) {
                    // When a scroll stops in test mode, the middle visible position is selected
                    // and playback is rescheduled there. For example, first 40 and last 44 give
                    // (40 + 44) / 2 = 42.
                    final int pos = (layoutManager.findFirstVisibleItemPosition()
                            + layoutManager.findLastVisibleItemPosition())/2;
                    VerticalPlayItem.this.recyclerView.scrollToPosition(pos);
                    VerticalPlayItem.this.recyclerView.selectPosition(pos);
                    resetPlayPosition(pos);
                }
            }

        });
        layoutManager = new TvLinearLayoutManager(itemView.getContext(),
                0, false);
        recyclerView.setLayoutManager(layoutManager);

        // set for playerset video view
        playerView = (PlayerViewContainer) rootView.findViewById(R.id.player_layout);
        playerView.addPanel(new StopPanel(playerView.getContext()));
        // The player is taken from rootView, set by the superclass. It is configured for list-loop
        // mode with the logo hidden and a mini progress bar, and this item receives all of its
        // state callbacks.
        playerView.init(new PlayerConfig()
                .setPageType("verticalplay")
                .setListLoopMode(true)
                .hidePlayerLogo()
                .enableMiniProgress());
        playerView.setPlayerStateListener(this);

        adapter = new VerticalPlayAdapter(itemView.getContext());
        adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override public void onItemSelected(View itemView, int position) {
                // Acts only when the selection moves to a different position: it dims the cell
                // that was playing, lights the new one and reschedules play after the one-second
                // delay.
                if (autoPlayEnabled && position != playPosition) {
                    if (playPosition > -1) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playPosition);
                        if (holder instanceof VerticalPlayViewHolder) {
                            ((VerticalPlayViewHolder) holder).resetDimmed();
                        }
                    }
                    VerticalPlayViewHolder holder = (VerticalPlayViewHolder) itemView.getTag();
                    if (holder != null) {
                        holder.highlight();
                    }
                    resetPlayPosition(position);
                }
            }

            @Override public void onItemLostSelected(View view, int position) {
                if(autoPlayEnabled) {
                    VerticalPlayViewHolder holder = (VerticalPlayViewHolder) view.getTag();
                    // A cell losing selection is dimmed only while the player is hidden, so the
                    // cell under a visible player keeps its look.
                    if(holder != null
                            && playerView.getVisibility() != View.VISIBLE) {
                        holder.resetDimmed();
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                // The click uses the list entry wrapped from the adapter position. getMediaAt can
                // return null, which is passed on as it is.
                MediaExtend media = adapter.getMediaAt(position);
                MediaClickHelper.doMediaClick(rootView.getContext(), media);
            }
        });
        recyclerView.setAdapter(adapter);

        focusView = (TvRelativeLayout) itemView.findViewById(R.id.player_focus_view);
    }

    /**
     * Moves the play target and clears noAuthority. It hides the player and forgets currentHolder,
     * so a first frame arriving afterwards fades no cell. Then it reposts the delayed start;
     * because postStartPlay removes any pending start first, rapid selections leave only the last
     * one.
     */
    private void resetPlayPosition(int pos) {
        playPosition = pos;
        noAuthority = false;
        playerView.setVisibility(View.GONE);
        currentHolder = null;
        postStartPlay(DELAY_START_PLAY);
    }

    private Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playSelectedItem();
        }
    };

    @Override
    public boolean bindData(Object object) {

        // Only when the base class reports new data is the list taken from boundData and pushed
        // into the adapter.
        boolean changed = super.bindData(object);
        if (changed) {
            mediaList = (ArrayList<MediaExtend>) boundData;
            adapter.setData(mediaList, getLabelText(), getStyleType());

            // Starts far into the endless range at a multiple of the list size, so the start
            // position maps to index 0 and the strip can still scroll left. With 12 items this is
            // position 120000.
            final int pos = mediaList.size() * 10000;
            recyclerView.scrollToPosition(pos);
            if (AppConfig.testMode) {
                recyclerView.selectPosition(pos);
            }
        }
        return changed;
    }

    @Override
    public void initPadding() {
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_48px);
    }

    @Override
    public void pause() {
        super.pause();
        // Releases the poster images of the cells currently attached to the layout; cells already
        // scrolled off are not visited.
        if (recyclerView != null && layoutManager != null) {
            int len = layoutManager.getChildCount();
            for (int index = 0; index < len; index++) {
                View v = layoutManager.getChildAt(index);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                if (viewHolder != null && viewHolder instanceof VerticalPlayViewHolder) {
                    ((VerticalPlayViewHolder) viewHolder).releaseImage();
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the remembered poster URLs on resume, but only when ImageLoader.enabled is
        // false.
        if (recyclerView != null && layoutManager != null && !ImageLoader.enabled) {
            int len = layoutManager.getChildCount();
            for (int index = 0; index < len; index++) {
                View v = layoutManager.getChildAt(index);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                if (viewHolder != null && viewHolder instanceof VerticalPlayViewHolder) {
                    ((VerticalPlayViewHolder) viewHolder).reloadImage();
                }
            }
        }
    }

    /**
     * Runs from startPlayRunnable. It plays the currently selected view, not playPosition, and
     * then overwrites playPosition with that holder's stored adapter position. Each early return,
     * including media without an id, starts nothing and leaves playing unchanged.
     */
    private void playSelectedItem() {
        Log.i(TAG, "startToPlay");
        if (!NetworkUtils.isNetworkAvailable()) {
            Log.i(TAG, "network invalid, can not play in small window");
            return;
        }
        View currentView = recyclerView.getSelectedView();
        if (null == currentView) {
            Log.d(TAG, "play: se;ect view is null");
            return;
        }
        currentHolder = (VerticalPlayViewHolder) currentView.getTag();
        if (currentHolder == null) {
            Log.d(TAG, "play: itemHolder is null");
            return;
        }
        playPosition = currentHolder.getDataPosition();
        MediaExtend media = adapter.getMediaAt(playPosition);
        Log.d(TAG, "startToPlay:" + (media == null ? null : media.getMedia_id()) + ", intde:"+playPosition);

        if (media == null || TextUtils.isEmpty(media.getMedia_id())) {
            return;
        }

        currentHolder.highlight();
        playerView.setVisibility(View.VISIBLE);
        playing = true;
        playerView.playMedia(media);

        // 预加载后续sVideoInfo
        if (mediaList != null) {
            // The adapter position is wrapped to a list index before the batch preload.
            SVideoInfoCache.getInstance().tryBatchLoad(playPosition % mediaList.size(), mediaList);
        }
    }

    @Override
    public void onFirstFrame() {

        Log.d(TAG, "onFirstFrame: ");
        // The poster fades only after the first frame arrives, so the cell stays covered while the
        // video loads.
        if (currentHolder != null) {
            currentHolder.fadeOut();
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int whatInfo, Object data) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        // The hosting activity is taken directly or through the fragment. If it asks to pause,
        // playback pauses right after preparation; otherwise an ActionVVDialogEvent is posted on
        // the default EventBus.
        Activity act = getActivity();
        if (act == null) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                act = fragment.getActivity();
            }
        }
        if (act != null && act instanceof BaseUMActivity) {
            if (((BaseUMActivity) act).isNeedPause()) {
                playerView.pause();
            } else {
                EventBus.getDefault().post(
                        new ActionVVDialogEvent(act, true));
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
    public IPlayerStateListener.CompleteAction onComplete() {
        Log.i(TAG, "onComplete");
        return IPlayerStateListener.CompleteAction.CONTINUE;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        Log.i(TAG, "onPlayEnd");
        // The work is posted to the main thread because it changes views. In loop mode, play is
        // simply restarted for the selected cell. Otherwise the player is hidden. If the strip
        // lacks focus, the old cell is dimmed, playPosition advances by one and that cell is lit
        // before a start is posted. In either case the selection then moves to the next cell.
        // startToPlay only posts, so playSelectedItem runs after this block, including after
        // selectNext.
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
                Log.i(TAG, "isPlayLoop:" + PlayModeHelper.isLoopPlay());
                if (!PlayModeHelper.isLoopPlay()) {
                    playerView.setVisibility(View.GONE);

                    if (!recyclerView.hasFocus()) {
                        // 非loop播放，但未获取焦点，正常轮播下一个
                        VerticalPlayViewHolder holder = (VerticalPlayViewHolder) recyclerView.findViewHolderForAdapterPosition(playPosition);
                        if (holder != null) {
                            holder.resetDimmed();
                        }
                        playPosition += 1;
                        holder = (VerticalPlayViewHolder) recyclerView.findViewHolderForAdapterPosition(playPosition);
                        if (holder != null) {
                            holder.highlight();
                        }
                        startToPlay();
                    }
                    recyclerView.selectNext();
                } else {
                    startToPlay();
                }
            }
        });
    }

    @Override public void onPlayError(PlayInfo playInfo, int errType, int arg, String msg) {

        Log.i(TAG, "playerError");

        // After an error, the strip moves on only while PlayConfig reports errors left: it
        // requests focus for the strip and then selects the next cell.
        if (PlayConfig.hasPlayErrorsLeft()) {
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.requestFocus();
                    recyclerView.selectNext();
                }
            });
        }
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        // Marks the item as lacking authority and moves the player to the background, returning
        // false to the player. resetPlayPosition clears the flag on the next selection.
        noAuthority = true;
        playerView.setInBackground(true);
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean success, String clarity,
            boolean fromErrorSwitch) {
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int lastIndex, int currIndex, Episode ep,
            boolean isClick) {
    }

    @Override
    public void onEpisodePage(int currPage, int allPage) {
    }

    @Override
    public void onEpisodeLoaded() {
    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean fullScreen) {
    }

    @Override
    public PlayerViewContainer getPlayerView() {
        return playerView;
    }

    @Override
    public void setToPlayMediaId(String videoId) {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // not used
    }

    @Override
    public View getPlayListView() {

        return null;
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void startToPlay() {
        // Posts the play runnable with zero delay instead of calling playSelectedItem directly.
        postStartPlay(0);
    }

    /**
     * Nothing is posted while the list is unset or empty. Removing before posting keeps at most
     * one pending start, so a later call replaces the timing of an earlier one.
     */
    private void postStartPlay(final long delay) {
        Log.i(TAG, "startToPlay");
        if (autoPlayEnabled) {

            if (mediaList == null || mediaList.size() == 0) {
                Log.i(TAG, "startToPlay return, because not refresh data");
                return;
            }
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(startPlayRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(startPlayRunnable, delay);

        }
    }

    @Override
    public void stopToPlay(boolean imediate) {
        Log.i(TAG, "stopPlayback");
        if (autoPlayEnabled) {
            // The cell at playPosition is dimmed even if nothing has started, and the pending
            // start is always cancelled. The player is stopped and hidden, and playPosition reset,
            // only when playing is set.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playPosition);
            if (holder instanceof VerticalPlayViewHolder) {
                ((VerticalPlayViewHolder) holder).resetDimmed();
            }

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(startPlayRunnable);
            if (playing) {
                playPosition = -1;
                playing = false;
                playerView.stopPlayback();
                playerView.setVisibility(View.GONE);
            }

        }
    }

    public void hideFocusView() {
        focusView.setVisibility(View.GONE);
    }
}
