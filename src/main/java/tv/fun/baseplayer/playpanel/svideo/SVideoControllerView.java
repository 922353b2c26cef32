/*
 * Drives the short-video control bar inside the player panel: initPlayerLayout inflates the layout
 * and must run first, initSVideoMenuList builds the menu items for the current source, and
 * showSVideoControllerView fills the time and progress line, moves focus and, for the center key,
 * pauses playback. Item clicks come back through the adapter's click listener to
 * dealSVideoMenuClick, which acts on the inherited player reference, the favorite store or the
 * SVideoControllerListener. The menu list is shared by reference with the adapter, so a tag's
 * index in the list is also its layout position, which getTargetViewHolder uses to reach live item
 * views. The mToPause flag decides whether the inherited no-op timer is armed, so a bar opened or
 * used to pause stays until the user acts.
 */
package tv.fun.baseplayer.playpanel.svideo;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.controller.BaseControlView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;

/**
 * Short-video control bar: a row of menu items over a progress line, shown by center or menu key
 * and hidden on back, on a click or when the no-op timer fires. It subscribes to EventBus from the
 * constructor and again on each attach, until it is detached.
 */
public class SVideoControllerView extends BaseControlView {
    private static final String TAG = "SVideoControllerView";
    /**
     * Receives the share, more and hide callbacks; it may be null, and every call site checks for
     * that.
     */
    private SVideoControllerListener mSvideoControllerListener;

    public interface SVideoControllerListener {
        void onSVideoMoreClick(boolean toPause);

        void onSVideoShareClick();

        void onSVideoControllerHide();
    }

    /**
     * Tags identify menu items apart from their position, since which items exist depends on the
     * source and on whether anchor info is present.
     */
    public enum SVIDEO_MENU_TAG {
        PLAY_PAUSE,
        ANCHOR,
        ZAN,
        SHARE,
        MORE
    }

    /**
     * The adapter reads this same list instance, so list indexes and layout positions match; it is
     * null until initPlayerLayout runs.
     */
    private List<SVideoMenuInfo> mSVideoMenuInfos;
    private View mSVideoRootView;

    private RecyclerViewExt mSvideoMenuRecycler;
    private SVideoMenuAdapter mSVideoMenuAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mSvideoCurrentTime;
    private TextView mSvideoTotalTime;
    private ProgressBar mSvideoProgressBar;
    /**
     * True once the bar was opened with the center key or playback was paused from it; while true,
     * the no-op timer is neither armed nor reset. It is set only on a center or menu key and on a
     * pause click, so any other key keeps the previous value.
     */
    private boolean mToPause = false;

    public SVideoControllerView(Context context) {
        this(context, null);
    }

    public SVideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EventBus.getDefault().register(this);
    }

    public void setSvideoControllerListener(SVideoControllerListener svideoControllerListener) {
        this.mSvideoControllerListener = svideoControllerListener;
    }

    @Override
    public void initPlayerLayout(IPlayerView playerLayout, ControllerPanel controllerLayout) {
        super.initPlayerLayout(playerLayout, controllerLayout);
        // Clears any earlier content, so calling this again replaces the layout instead of
        // stacking a second copy.
        removeAllViews();
        mSVideoRootView = LayoutInflater.from(mContext).inflate(R.layout.subpanel_svideo_menu_layout, null);
        this.addView(mSVideoRootView);
        mSvideoMenuRecycler = (RecyclerViewExt) mSVideoRootView.findViewById(R.id.svideo_menu_recycler);
        mSvideoMenuRecycler.setBlockFocusOutDirections(View.FOCUS_RIGHT, View.FOCUS_LEFT);
        mSvideoCurrentTime = (TextView) mSVideoRootView.findViewById(R.id.svideo_current_time);
        mSvideoTotalTime = (TextView) mSVideoRootView.findViewById(R.id.svideo_total_time);
        mSvideoProgressBar = (ProgressBar) mSVideoRootView.findViewById(R.id.svideo_progress_bar);
        // Progress is set as a percentage, so the maximum is 100.
        mSvideoProgressBar.setMax(100);
        // An empty list keeps getTargetViewHolder from failing before initSVideoMenuList has run.
        mSVideoMenuInfos = new ArrayList<>();
        // The bar starts hidden; show sets VISIBLE and hide sets GONE.
        this.setVisibility(INVISIBLE);
    }

    /**
     * Returns early and leaves the bar hidden when the base class reports the player invalid. A
     * center key focuses PLAY_PAUSE and pauses, a menu key focuses MORE and keeps playing, and any
     * other key only shows the bar.
     */
    public void showSVideoControllerView(int keyCode) {
        Log.i(TAG, "showSVideoMenu");
        if (isPlayerInvalid()) {
            return;
        }
        this.setVisibility(VISIBLE);
        PlayUtils.setDurationText(mSvideoCurrentTime, mPlayerLayout.get().getCurrentPosition());
        PlayUtils.setDurationText(mSvideoTotalTime, mPlayerLayout.get().getDuration());
        int curPostion = mPlayerLayout.get().getCurrentPosition();
        int totalPosition = mPlayerLayout.get().getDuration();
        // Float division gives the fraction, e.g. position 30000 of duration 120000 gives 0.25 *
        // 100 = 25. With a duration of 0 and a position of 0, the division yields NaN, which the
        // int cast turns into 0.
        int hasPlayedProcess = (int) ((curPostion / (float) totalPosition) * 100f);
        mSvideoProgressBar.setProgress(hasPlayedProcess);

        if (KeyCodeGroups.isCenterKey(keyCode)) {
            playRequestFocus();
            if (mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().pause();
            }
            mToPause = true;
        } else if (KeyCodeGroups.isMenuKey(keyCode)) {
            moreMenuRequest();
            mToPause = false;
        }

        // Posted, so the icon and zan text are updated from the message queue after this call
        // returns; any item not yet laid out has no holder and is skipped.
        mSvideoMenuRecycler.post(new Runnable() {
            @Override
            public void run() {
                refreshPlayIconStatus();
                refreshZanStatus();
            }
        });

        // Armed only when the bar is not paused and no timeout is pending, so repeated shows don't
        // queue a second timeout.
        if (!mToPause && mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
    }

    /**
     * Every hide, including those from MORE, back and the timeout, cancels the pending timeout and
     * notifies the listener before the bar goes GONE.
     */
    public void hideSVideoMenu() {
        Log.i(TAG, "hideSVideoMenu");

        if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if (mSvideoControllerListener != null) {
            mSvideoControllerListener.onSVideoControllerHide();
        }
        this.setVisibility(GONE);
    }

    /**
     * Call this after the play info for the current item is set, since dealAnchorInfo reads it.
     * When none of the three source checks matches, the list stays empty and the bar shows no
     * items.
     */
    public void initSVideoMenuList() {
        Log.i(TAG, "initSVideoMenuList");
        // A fresh list each time, so items from the previous video don't carry over; both branches
        // below hand this instance to the adapter.
        mSVideoMenuInfos = new ArrayList<>();

        if (isObrilor()) {
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.PLAY_PAUSE, getResources().getString(R.string.player_controller_play), R.drawable.player_controller_short_menu_play_icon_selector));
            // Appends ANCHOR right after PLAY_PAUSE when the media has both an anchor name and an
            // icon. With an anchor the positions are PLAY_PAUSE 0, ANCHOR 1, ZAN 2, SHARE 3, MORE
            // 4; without one, ZAN moves to 1.
            dealAnchorInfo();
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.ZAN, getResources().getString(R.string.zan), R.drawable.player_controller_short_menu_zan_icon_selector));
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.SHARE, getResources().getString(R.string.share_weixin), R.drawable.player_controller_short_menu_share_icon_selector));
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.MORE, getResources().getString(R.string.common_more), R.drawable.player_controller_short_menu_more_icon_selector));
        } else if (isDouyu()) {
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.PLAY_PAUSE, getResources().getString(R.string.player_controller_play), R.drawable.player_controller_short_menu_play_icon_selector));
            dealAnchorInfo();
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.ZAN, getResources().getString(R.string.zan), R.drawable.player_controller_short_menu_zan_icon_selector));
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.MORE, getResources().getString(R.string.common_more), R.drawable.player_controller_short_menu_more_icon_selector));
        } else if (isYouku()) {
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.PLAY_PAUSE, getResources().getString(R.string.player_controller_play), R.drawable.player_controller_short_menu_play_icon_selector));
            mSVideoMenuInfos.add(new SVideoMenuInfo(SVIDEO_MENU_TAG.MORE, getResources().getString(R.string.common_more), R.drawable.player_controller_short_menu_more_icon_selector));
        }

        // The first call for each recycler creates the adapter, layout manager and decoration. Later
        // calls only swap the list, so the decoration is never added twice.
        if (mSVideoMenuAdapter == null || mSvideoMenuRecycler.getAdapter() == null) {
            mSVideoMenuAdapter = new SVideoMenuAdapter(mContext, mSVideoMenuInfos);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mSvideoMenuRecycler.setLayoutManager(mLinearLayoutManager);
            // Spacing to the right of every item except the last one
            mSvideoMenuRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int index = layoutParams.getViewLayoutPosition();
                    // With 4 items, for example, positions 0 to 2 get the right spacing and
                    // position 3 gets none.
                    if (index == parent.getAdapter().getItemCount() - 1) {
                        outRect.set(0, 0, 0, 0);
                    }else {
                        outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_92px), 0);
                    }
                }
            });
            mSvideoMenuRecycler.setAdapter(mSVideoMenuAdapter);
            mSVideoMenuAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {

                }

                @Override
                public void onItemLostSelected(View view, int position) {
                }
            });
            mSVideoMenuAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the field, not a list captured at creation, so after a rebuild a click
                    // maps to the new list.
                    SVIDEO_MENU_TAG menuTag = mSVideoMenuInfos.get(position).getMenuTag();
                    Log.i(TAG, "position:" + position + ",tag:" + menuTag);
                    dealSVideoMenuClick(menuTag);
                }
            });
        } else {
            mSVideoMenuAdapter.setMenuInfos(mSVideoMenuInfos);
            mSVideoMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on the clicked item's tag. The bar stays shown after SHARE, after a ZAN toggle
     * and after a pause, and is hidden on resume, ANCHOR and MORE.
     */
    private void dealSVideoMenuClick(SVideoControllerView.SVIDEO_MENU_TAG menuTag) {
        if (menuTag == SVIDEO_MENU_TAG.PLAY_PAUSE) {
            if (mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().pause();
                // Pausing from the bar cancels the timeout, so the bar stays on screen while
                // playback is paused.
                mToPause = true;
                if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
                    mNoOpHandler.removeMessages(MSG_NO_OP);
                }
            } else {
                mPlayerLayout.get().start();
                // Resuming closes the bar; the icon below is still refreshed on the hidden view.
                hideSVideoMenu();
            }
            refreshPlayIconStatus();
        } else if (menuTag == SVIDEO_MENU_TAG.ANCHOR) {
            // The report is sent before the play-info check, so it happens even when nothing
            // opens.
            ReportUtil.reportByType("83");
            if (mPlayerLayout.get().getPlayInfo() == null) {
                return;
            } else {
                hideSVideoMenu();
                // With the skip-anchor setting on, the bar only closes and no anchor page opens.
                // The anchor id is turned into a string by concatenation.
                if (!CommonConfig.isSkipAnchorEnabled() && mPlayerLayout.get().getPlayInfo().getPlayMedia() != null) {
                    AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), "" + mPlayerLayout.get().getPlayInfo().getPlayMedia().getAnchor_id(), isDouyu());
                }
            }
        } else if (menuTag == SVIDEO_MENU_TAG.ZAN) {
            PlayInfo playInfo = mPlayerLayout.get().getPlayInfo();
            if (playInfo != null && playInfo.getPlayMedia() != null) {
                MediaExtend mediaExtend = playInfo.getPlayMedia();
                // Favorite records are keyed by media id plus a store name, "vplay_douyu" when
                // isDouyu() holds and "vplay" otherwise; refreshZanStatus uses the same names.
                boolean isAttention = HandleDbManager.getInstance().contains(mediaExtend.getMedia_id(), isDouyu() ? "vplay_douyu" : "vplay");
                // Toggles the record: a stored one is removed, and a missing one is added with the
                // media and anchor details.
                if (isAttention) {
                    HandleDbManager.getInstance().remove(mediaExtend.getMedia_id(), isDouyu() ? "vplay_douyu" : "vplay");
                } else {
                    MediaExtend mediaInfo = playInfo.getPlayMedia();
                    HandleDbManager.getInstance().addVideo(mediaExtend.getMedia_id(), isDouyu() ? "vplay_douyu" : "vplay", mediaInfo.getName(), mediaInfo.getAnchor_icon(), mediaInfo.getAnchor_name(),
                            mediaInfo.getAnchor_id(), mediaInfo.getStill(), mediaInfo.getOriginal_id());
                }
                if (isAttention) {
                    GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
                } else {
                    GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
                }
                // The text shows the state after the toggle. The FavoriteChangeEvent handler
                // calls refreshZanStatus, which rereads the stored state.
                setZanTxt(!isAttention);
            }

        } else if (menuTag == SVIDEO_MENU_TAG.SHARE) {
            // Sharing is left to the listener, and the bar stays visible.
            if (mSvideoControllerListener != null) {
                mSvideoControllerListener.onSVideoShareClick();
            }
        } else if (menuTag == SVIDEO_MENU_TAG.MORE) {
            // Hides first, so onSVideoControllerHide reaches the listener before
            // onSVideoMoreClick, which receives whether the bar was opened or used to pause.
            hideSVideoMenu();
            if (mSvideoControllerListener != null) {
                mSvideoControllerListener.onSVideoMoreClick(mToPause);
            }
        }
    }

    /**
     * Shows a pause icon and label while playing and a play icon and label while paused, so the
     * item offers the opposite action. Does nothing if PLAY_PAUSE is absent or not laid out.
     */
    public void refreshPlayIconStatus() {
        Log.i(TAG, "refreshPlayIconStatus");
        if (isPlayerInvalid() || (null == mPlayerLayout) || (null == mPlayerLayout.get())) {
            return;
        }
        SVideoMenuAdapter.SVideoMenuViewHolder tvVideoMenuViewHolder = getTargetViewHolder(SVIDEO_MENU_TAG.PLAY_PAUSE);
        if (tvVideoMenuViewHolder != null) {
            tvVideoMenuViewHolder.mIconView.setBackgroundResource(mPlayerLayout.get().isPlaying() ? R.drawable.player_controller_short_menu_pause_icon_selector : R.drawable.player_controller_short_menu_play_icon_selector);
            tvVideoMenuViewHolder.mNameView.setText(mPlayerLayout.get().isPlaying() ? R.string.player_controller_pause : R.string.player_controller_play);
        }
    }

    public void refreshZanStatus() {
        // Returns without a change when there is no player or no play info.
        if (isPlayerInvalid() || (null == mPlayerLayout.get()) || (null == mPlayerLayout.get().getPlayInfo())) {
            return;
        }
        // getPlayInfo() is checked for null above, like the ANCHOR and ZAN click paths.
        boolean isZan = HandleDbManager.getInstance().contains(mPlayerLayout.get().getPlayInfo().getMediaId(), isDouyu() ? "vplay_douyu" : "vplay");
        setZanTxt(isZan);
    }

    /**
     * Only the label changes. A null holder, when ZAN is absent or not laid out, is ignored.
     */
    private void setZanTxt(boolean iszaned) {
        Log.i(TAG, "setAttentionTxt");

        SVideoMenuAdapter.SVideoMenuViewHolder zanViewHolder = getTargetViewHolder(SVIDEO_MENU_TAG.ZAN);
        if (zanViewHolder != null) {
            String zanTxt = iszaned ? getResources().getString(R.string.zaned) : getResources().getString(R.string.zan);
            zanViewHolder.mNameView.setText(zanTxt);
        }
    }

    /**
     * Appends to mSVideoMenuInfos at its current end, so the place it is called from sets the
     * ANCHOR position. The item is skipped when the name or the icon is null or empty, and the
     * icon passed is a string, which the adapter loads as an image.
     */
    public void dealAnchorInfo() {
        if (isPlayerInvalid()) {
            return;
        }
        MediaExtend mediaExtend = mPlayerLayout.get().getPlayInfo().getPlayMedia();
        if (mediaExtend != null) {
            if (!TextUtils.isEmpty(mediaExtend.getAnchor_name()) && !TextUtils.isEmpty(mediaExtend.getAnchor_icon())) {
                SVideoMenuInfo anchorMenuInfo = new SVideoMenuInfo(SVIDEO_MENU_TAG.ANCHOR, mediaExtend.getAnchor_name(), mediaExtend.getAnchor_icon());
                mSVideoMenuInfos.add(anchorMenuInfo);
            }
        }
    }

    /**
     * Focus is requested from a posted runnable because the holder may not exist until the
     * recycler lays out the items; if PLAY_PAUSE is still missing by then, focus is left as it is.
     */
    public void playRequestFocus() {
        mSvideoMenuRecycler.post(new Runnable() {
            @Override
            public void run() {
                SVideoMenuAdapter.SVideoMenuViewHolder playHolder = getTargetViewHolder(SVIDEO_MENU_TAG.PLAY_PAUSE);
                if (playHolder != null) {
                    playHolder.mContentView.requestFocus();
                }
            }
        });
    }

    /**
     * Uses the same deferred focus as playRequestFocus, aimed at the MORE item.
     */
    public void moreMenuRequest() {
        mSvideoMenuRecycler.post(new Runnable() {
            @Override
            public void run() {
                SVideoMenuAdapter.SVideoMenuViewHolder moreMenuViewHolder = getTargetViewHolder(SVIDEO_MENU_TAG.MORE);
                if (moreMenuViewHolder != null) {
                    moreMenuViewHolder.mContentView.requestFocus();
                }
            }
        });
    }

    /**
     * Every key event, down or up, restarts the timeout unless the bar is paused, so the bar stays
     * while the user keeps pressing keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (isPlayerInvalid()) {
            return super.dispatchKeyEvent(event);
        }

        if (!mToPause) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }

            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
        // Back closes the bar and resumes playback if it is paused. Both its down and up events
        // are consumed, so neither reaches the parent.
        if (KeyCodeGroups.isBackKey(event.getKeyCode())) {
            hideSVideoMenu();

            if ((mPlayerLayout != null) && (mPlayerLayout.get() != null)) {
                if (!mPlayerLayout.get().isPlaying()) {
                    mPlayerLayout.get().start();
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Finds the first index carrying the tag, then asks the recycler for the holder at that layout
     * position; e.g. MORE in a PLAY_PAUSE, MORE list is position 1. Returns null when the tag is
     * absent or its view isn't laid out.
     */
    public SVideoMenuAdapter.SVideoMenuViewHolder getTargetViewHolder(SVIDEO_MENU_TAG tag) {
        int position = -1;
        for (int i = 0; i < mSVideoMenuInfos.size(); i++) {
            if (tag == mSVideoMenuInfos.get(i).getMenuTag()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            SVideoMenuAdapter.SVideoMenuViewHolder holder = (SVideoMenuAdapter.SVideoMenuViewHolder) mSvideoMenuRecycler.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Delivered on the main thread, where the zan label can be updated. The stored state is reread
     * rather than taken from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        Log.i(TAG, "FavoriteChangeEvent");
        if (event != null) {
            refreshZanStatus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registered this view, and EventBus throws on a second
        // registration of the same subscriber, so this only registers again after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops events reaching a detached view; a later attach registers it again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Timeout handler: hides the bar, resumes playback if paused and moves focus back to the
     * player. The cast requires the IPlayerView implementation to be a View.
     */
    @Override
    protected void on5SNoOp() {
        hideSVideoMenu();
        if ((mPlayerLayout != null) && (mPlayerLayout.get() != null)) {
            if (!mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().start();
            }
            ((View) mPlayerLayout.get()).requestFocus();
        }
    }

}
