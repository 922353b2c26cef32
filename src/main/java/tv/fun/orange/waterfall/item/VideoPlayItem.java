/*
 * Drives a home-page card that pairs a small video window, or a poster slideshow, with a scrolling
 * play list. bindData fills PlayListAdapter, the mSpecialData array and the player's play list
 * from one de-duplicated list, so an index names the same item in all three. mCurrentIndex and
 * mPendingIndex carry the chosen position between binds, startToPlay and stopToPlay. With auto
 * play on, the player's callbacks (onLoadStart, onComplete, onPlayError) keep the list selection
 * in step and advance to the next item; with it off, PlayHandler steps through posters every
 * PLAY_INTERVAL milliseconds, while a main-thread ticker refreshes the list's playing icons.
 */
package tv.fun.orange.waterfall.item;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.IAdPlayerStateListener;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.base.initdata.HomeInitDataManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.utils.LaunchTimePrinter;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.widget.tab.FocusLayoutManager;

/**
 * Item holder for the video card. It listens to its player, the player's ads, and clicks and
 * selection in its own play list, so every list or player event lands in this one object and
 * changes the shared index fields.
 */
public class VideoPlayItem extends MediaItemHolder implements IAdPlayerStateListener, IPlayerStateListener,
        TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener,
        IPlaySupportItem {
    private static final String TAG = "VideoPlayItem";
    /**
     * What value PlayHandler's only case handles. It is also the message cancelled when auto play
     * turns on or playback stops.
     */
    private static final int MSG_AUTO_PLAY_NEXT = 1;
    /**
     * Milliseconds a poster stays up before the slideshow steps to the next list item.
     */
    private static final int PLAY_INTERVAL = 7000;
    /**
     * Milliseconds between ticks of mProgressTicker.
     */
    private static final int PROGRESS_UPDATE_DELAY = 128;
    public View mPlayerContainerView;
    public View mPlayListContainer;
    private MiddleRecyclerView mPlayList;
    /**
     * When true the window player plays list items; when false the card shows posters and steps
     * through them via PlayHandler. Only setAutoPlay on a recommend-type item changes it.
     */
    public boolean mAutoPlay = true;
    private ImageView mPosterView;
    private ImageView mTagIcon;
    private View mLightView;
    private PlayerViewContainer mPlayerView;
    /**
     * Position of the current item in the adapter, mSpecialData and mMediaData lists, or -1 before
     * one is chosen. It is written by resolveToPlayIndex, PlayHandler and several callbacks.
     */
    private volatile int mCurrentIndex = -1;
    /**
     * Index the next startToPlay should use; startToPlay consumes it and resets it to -1. bindData
     * and stopToPlay store here the index resolveToPlayIndex picked.
     */
    private int mPendingIndex = -1;
    private Context mContext;
    private PlayListAdapter mAdapter;
    private FocusLayoutManager mLayoutManager;
    /**
     * Array copy of the current list; PlayHandler, playerToPlay and updatePlayImage read media ids
     * from it by index.
     */
    private SpecialMediaData mSpecialData = new SpecialMediaData();
    /**
     * The bound data, whose item list is kept equal to the adapter's de-duplicated list. The async
     * recommend callback compares against it to drop results meant for an older bind.
     */
    private MediaExtend mMediaData;
    /**
     * Play list holder last clicked or played; it is dimmed when another item takes over.
     */
    private RecyclerView.ViewHolder mSelectedHolder;
    /**
     * Cleared the first time resolveToPlayIndex starts a recommend-source card at index 0; after
     * that, picks without a target are random.
     */
    private boolean mFirstLoad = true;
    /**
     * List size recorded at bind. resolveToPlayIndex draws random indices below it when it is
     * positive and smaller than the current array.
     */
    private int mRecommendCount = 0;
    /**
     * Media id to start from. resolveToPlayIndex matches it case-insensitively and then resets it
     * to empty, so it applies once.
     */
    private String mToPlayMediaId = "";
    private boolean mPendingFlag = false;
    /**
     * True when the user paused the current item. While it holds, onPrepared pauses a newly loaded
     * item, and the adapter reads it to show the pause icon.
     */
    public boolean mPauseOnLoad = false;
    /**
     * Each item's own handler, built in its constructor: its slideshow messages act on that item.
     */
    private PlayHandler mHandler;

    /**
     * Wires the player, the list and their listeners once per holder. The player is set up for
     * home-page, window-only, list-loop play, and this item receives both its player and ad state
     * callbacks.
     */
    public VideoPlayItem(View parent, int viewType) {
        super(parent, viewType);
        mHandler = new PlayHandler(this);
        mContext = parent.getContext();
        mPlayerContainerView = rootView.findViewById(R.id.player_container);
        mPlayListContainer = rootView.findViewById(R.id.play_list_container);
        mPlayerContainerView.setOnClickListener(this);
        mPosterView = (ImageView) rootView.findViewById(R.id.poster);
        mTagIcon = (ImageView) rootView.findViewById(R.id.tag);
        mLightView = rootView.findViewById(R.id.light);
        mPlayerView = ((PlayerViewContainer) rootView.findViewById(R.id.player_view));
        mPlayerView.addPanel(new StopPanel(mPlayerView.getContext()));
        PlayerConfig playerConfig = new PlayerConfig().setPageType("home").setListLoopMode(true).setOnlyWindowMode(true);
        mPlayerView.init(playerConfig);
        mPlayerView.setPlayerStateListener(this);
        mPlayerView.setAdStateListener(this);

        mPlayList = (MiddleRecyclerView) rootView.findViewById(R.id.play_list);
        // Home mode 1 hides the play list; the player part of the card is still set up.
        if (MediaItemHolder.getHomeMode() == 1) {
            mPlayListContainer.setVisibility(View.GONE);
        }
        // Enter in the list stops the icon ticker; onItemClick and startToPlay are where it is
        // posted again.
        mPlayList.setOnEnterClickListener(new MiddleRecyclerView.OnEnterClickListener() {
            @Override
            public boolean onEnterClick() {
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(mProgressTicker);
                return false;
            }
        });
        mPlayList.setNeedDownFocus(true);
        mPlayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the same fixed bottom gap under every row.
                outRect.bottom = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_5px);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // getClipBounds and setClipBounds are inside this version check. The list's clip
                // rectangle is widened 20px past each side and 12px beyond its top and bottom, so
                // rows drawn past the list's edges stay visible. Comparing the left edge first
                // keeps the bounds from being set again on every draw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Rect rect = parent.getClipBounds();
                    if (rect == null) {
                        rect = new Rect();
                    }
                    int clipBoundLeft = rect.left;
                    if (clipBoundLeft != -ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px)) {
                        rect.left = -ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
                        rect.right = parent.getRight() + ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
                        rect.top = parent.getTop() - ResourceCache.getDimensionPixelSize(R.dimen.dimen_12px);
                        rect.bottom = parent.getBottom() + ResourceCache.getDimensionPixelSize(R.dimen.dimen_12px);
                        parent.setClipBounds(rect);
                    }
                }
                super.onDraw(c, parent, state);
            }
        });
        // Only the recommend type lets focus leave the list to the right.
        if (viewType != ITEM_TYPE_RECOMMEND_PLAY) {
            mPlayList.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        }
        mPlayList.setClipChildren(true);
        mLayoutManager = new FocusLayoutManager(mContext, 1, false);
        mLayoutManager.setFocusOffset(0, -ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px));
        // The recommend type uses the wider anchor row layout, and only it passes the auto play
        // flag to the adapter.
        mAdapter = new PlayListAdapter(mContext, ITEM_TYPE_RECOMMEND_PLAY == viewType);
        if (ITEM_TYPE_RECOMMEND_PLAY == viewType) {
            mAdapter.setAutoPlay(mAutoPlay);
        }
        mPlayList.setAdapter(mAdapter);
        mPlayList.setItemAnimator(null);
        mPlayList.setHasFixedSize(true);
        if (AppConfig.testMode) {
            mPlayList.setRememberFocus(false);
        }

        mPlayList.setLayoutManager(mLayoutManager);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemSelectedListener(this);

        if (CustomizeConfig.isSimpleUiMode()) {
            ((ViewGroup) rootView).setClipChildren(true);
        }
    }

    /**
     * Keeps the item's and the adapter's pause flags equal, so row icons show the paused state
     * that onPrepared and onItemClick act on.
     */
    public void setPauseOnLoad(boolean pauseOnLoad) {
        mPauseOnLoad = pauseOnLoad;

        mAdapter.setPaused(mPauseOnLoad);
    }

    /**
     * Overrides the index startToPlay will use next; advanceToNext sets it before calling
     * startToPlay.
     */
    public void setPendingIndex(int pendingIndex) {
        mPendingIndex = pendingIndex;
    }

    @Override
    public void onAdLoadStart(int adType, int adFormat) {

    }

    @Override
    public void onAdPrepared(int adType, int adIndex, int adFormat) {
        Log.d(TAG, "==onAdPrepared==adType:" + adType + " ,adFormat:" + adFormat);
        // Ad type 7 hides the poster the same way the first video frame does in onFirstFrame.
        if (7 == adType) {
            fadeOutPoster();
        }
    }

    @Override
    public boolean onAdComplete(int adType, int adIndex, int adFormat) {
        Log.d(TAG, "==onAdComplete==adType:" + adType + " ,adFormat:" + adFormat);
        return false;
    }

    @Override
    public void onAdPlayEnd(int adType, int adFormat) {
        Log.d(TAG, "==onAdPlayEnd==adType:" + adType + " ,adFormat:" + adFormat);
    }

    @Override
    public PlayerViewContainer getPlayerView() {
        return mPlayerView;
    }


    @Override
    public View getPlayListView() {
        return mPlayList;
    }

    @Override
    public void initPadding() {
        // The focus highlight extends 36px to the right and by the corner size below.
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = cornerSize;
    }

    /**
     * Returns the superclass result, and only MediaExtend data with at least one item changes the
     * list. A recommend-type card with four or fewer items is topped up. If the recommend list is
     * already cached it is merged in at once; otherwise a load is started and merged later on the
     * main thread.
     */
    @Override
    public boolean bindData(Object obj) {
        boolean ret = super.bindData(obj);
        if (!ret) {
            return false;
        }
        // Clears the previous bind's poster before a new one is chosen.
        mPosterView.setImageDrawable(null);
        if (obj instanceof MediaExtend) {
            final MediaExtend mediaData = (MediaExtend) obj;
            if (mediaData == null || mediaData.getItems() == null || mediaData.getItems().size() == 0) {
                return ret;
            }
            if (viewType == ITEM_TYPE_RECOMMEND_PLAY) {
                if (mediaData.getItems().size() <= 4) {
                    Log.d(TAG, "bindData recommend play item playlist data is less");
                    RetrieveListObject recommend = HomeInitDataManager.getInstance().getRecommendList();
                    if (recommend != null) {
                        // The merged list may hold duplicates; the adapter's setItems below drops
                        // them.
                        ArrayList<MediaExtend> merged = new ArrayList<>(mediaData.getItems());
                        merged.addAll(recommend.getData());
                        mediaData.setItems(merged);
                    } else {
                        // Asynchronous path: this bind goes on with the short list, and the
                        // callback widens it later.
                        HomeInitDataManager.getInstance().loadRecommendPlayList(new HomeInitDataManager.LoadCallback() {
                            @Override
                            public void onLoadFinish(boolean success, boolean hasNext, boolean notLoad, IJsonDataObject data) {
                                if (success && HomeInitDataManager.getInstance().getRecommendList() != null) {
                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the result if the holder has been rebound to
                                            // other data in the meantime.
                                            if (mMediaData != mediaData) {
                                                return;
                                            }
                                            Log.d(TAG, "loadRecommendPlayList success, refresh play list");
                                            ArrayList<MediaExtend> oldlistData = mMediaData.getItems();
                                            // Copies the recommend list so removing duplicates
                                            // leaves the cached one unchanged. Items whose media
                                            // id is already in the list are removed: with old ids
                                            // a,b and loaded ids a,c,d, only c and d are appended.
                                            ArrayList<MediaExtend> toLoadData = new ArrayList<>(HomeInitDataManager.getInstance().getRecommendList().getData());
                                            for(Iterator<MediaExtend> iter = toLoadData.iterator(); iter.hasNext();) {
                                                boolean dup = false;
                                                MediaExtend mediaExtend = iter.next();
                                                // 判断重复数据
                                                for (MediaExtend oldData : oldlistData) {
                                                    if (TextUtils.equals(mediaExtend.getMedia_id(), oldData.getMedia_id())) {
                                                        dup = true;
                                                        break;
                                                    }
                                                }
                                                if (dup) {
                                                    iter.remove();
                                                }
                                            }
                                            // Appends in place to the bound list, then pushes it
                                            // to the adapter, the array and the player, so all
                                            // three line up by index again.
                                            oldlistData.addAll(toLoadData);
                                            mMediaData.setItems(oldlistData);
                                            mAdapter.setItems(mMediaData.getItems(), getLabelText());
                                            mAdapter.notifyDataSetChanged();
                                            MediaExtend[] items = new MediaExtend[mMediaData.getItems().size()];
                                            mSpecialData.setItems(mMediaData.getItems().toArray(items));
                                            mPlayerView.initPlayList(new MediaList(mMediaData.getItems()));
                                            Log.i(TAG, "bindData, load recommend play list items.size:" + mMediaData.getItems().size());
                                            mRecommendCount = mMediaData.getItems().size();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // Order matters here. The adapter de-duplicates first, then the bound data takes a
            // copy of the adapter's list, so mMediaData, mAdapter.mItems and mSpecialData index
            // the same items. For ids a,b,a the result is a,b in all three.
            mMediaData = mediaData;
            mAdapter.setItems(mediaData.getItems(), getLabelText());
            mediaData.setItems(new ArrayList<MediaExtend>(mAdapter.mItems));
            mAdapter.notifyDataSetChanged();


            MediaExtend[] items = new MediaExtend[mediaData.getItems().size()];
            mSpecialData.setItems(mediaData.getItems().toArray(items));
            mPlayerView.initPlayList(new MediaList(mMediaData.getItems()));
            Log.i(TAG, "bindData, items.size:" + mediaData.getItems().size());
            mRecommendCount = mediaData.getItems().size();

            // Chooses the starting item and loads its poster: a pending media id, index 0 for a
            // first recommend load, or a random pick. The result is kept in mPendingIndex for
            // startToPlay.
            resolveToPlayIndex(-1);
            mPendingIndex = mCurrentIndex;
        }
        LaunchTimePrinter.markFirstItemShown();
        return ret;
    }

    @Override
    public void setToPlayMediaId(final String mediaId) {
        // Stored only; resolveToPlayIndex consumes it on its next call with -1.
        mToPlayMediaId = mediaId;
    }

    @Override
    public void setAutoPlay(boolean autoPlay){
        // Only the recommend type can turn auto play off; other types ignore the call.
        if(viewType == ITEM_TYPE_RECOMMEND_PLAY){
            mAutoPlay = autoPlay;
            if(mAdapter != null){
                mAdapter.setAutoPlay(mAutoPlay);
            }
        }

    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the poster and tag images only when the poster is on screen and each view still
        // has a cell url recorded by ImageLoader.
        if (null == mPosterView || mPosterView.getVisibility() != View.VISIBLE) {
            return;
        }
        String focusUrl = ImageLoader.getCellUrl(mPosterView);
        if (focusUrl != null) {
            ImageLoader.loadImageDefault(getContext2(), mPosterView, focusUrl);
        }
        focusUrl = ImageLoader.getCellUrl(mTagIcon);
        if (focusUrl != null) {
            ImageLoader.loadImageNoCache(getContext2(), mTagIcon, focusUrl);
        }
    }

    @Override
    public void pause() {
        // Drops loaded bitmaps and pending loads from the poster and tag views, so resume can
        // reload them from their recorded urls.
        super.pause();

        Log.d(TAG, "recycleImage");
        if (null != mPosterView) {
            if (ImageLoader.consumeLoadedState(mPosterView)) {
                mPosterView.setImageDrawable(null);
                Log.d(TAG, "recycleImage done");
            }
            ImageLoader.clearLoad(mPosterView);
        }
        if (null != mTagIcon) {
            if (ImageLoader.consumeLoadedState(mTagIcon)) {
                mTagIcon.setImageDrawable(null);
            }
            ImageLoader.clearLoad(mTagIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the player area either opens an advert landing page or opens a full player
        // for the list. For advert landing media it posts AdH5ClickEvent, cancels the slideshow
        // and returns. Otherwise it reports the click and routes. A related item with a media id
        // and isYouku() true opens that detail; a recommend source picks its route by player
        // source; other sources open the video play list. The list passed on has isYouku() items
        // removed, with the start index shifted to match.
        if (v.getId() == R.id.player_container) {
            if (mCurrentIndex > -1) {
                MediaExtend item = mAdapter.mItems.get(mCurrentIndex);
                if (null != item) {
                    if (UrlBean.isLandAdvertMedia(item)) {
                        EventBus.getDefault().post(new AdH5ClickEvent(item.getAd_id(), "ftv_orange_f"));
                        mHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                }
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_sp", "2");
            // In auto play this is the player's index; in slideshow mode it is mCurrentIndex.
            int currentIndex = currentPlayIndex();
            Log.i(TAG, "currentIndex:" + currentIndex);
            MediaExtend media = mAdapter.mItems.get(mCurrentIndex);
            ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
            reportInfo.setFloor(getLabelText());
            reportInfo.setAddr(String.valueOf(mCurrentIndex));
            reportInfo.setCardType(mMediaData.getTopic_id());
            reportInfo.setClickType("5");
            reportInfo.setContentId(mMediaData.getItems().get(currentIndex).getMedia_id());
            reportInfo.setVideo("2");
            reportInfo.setChannelCode(media.getSource());
            reportInfo.setPayTypeByMedia(media.getVip_type());
            reportInfo.setSubType("4");
            ReportUtil.reportClick(reportInfo);
            if (null != media
                    && null != media.getRelate_content()
                    && !TextUtils.isEmpty(media.getRelate_content().getMedia_id())
                    && media.getRelate_content().isYouku()) {
                AppRouter.openMediaDetailWithEpisode(GlobalApplication.getApplication(), media.getRelate_content().getMedia_id(), null
                        , media.getRelate_content().isYouku());
            } else if ("recommend".equals(getSourceTag())) {
                // The string compared with getCurPlayerSource() picks the route. Otherwise the
                // filtered list and the player's current position go to the special player list.
                if ("17172".equals(mPlayerView.getCurPlayerSource())) {
                    AppRouter.openYoukuVideoPlay(GlobalApplication.getApplication(), mMediaData.getItems().get(currentIndex).getMedia_id(), mMediaData.getItems().get(currentIndex));
                } else {
                    AppRouter.openSpecialPlayerList(GlobalApplication.getApplication(), filterOutYouku(mMediaData.getItems()),
                            true, "2", adjustIndexForYouku(mMediaData.getItems(), currentIndex), mPlayerView.getCurrentPosition());
                }
            } else {
                AppRouter.openVideoPlayList(GlobalApplication.getApplication(), filterOutYouku(mMediaData.getItems()), true, mPlayerView.getCurPlayerSource().equals("17174"), "2", adjustIndexForYouku(mMediaData.getItems(), currentIndex), mPlayerView.getCurrentPosition());
            }
        }

    }

    /**
     * Returns a new list without items whose isYouku() is true; the input list is not modified.
     */
    private ArrayList<MediaExtend> filterOutYouku(ArrayList<MediaExtend> input) {
        ArrayList<MediaExtend> ret = new ArrayList<>();
        for (MediaExtend media : input) {
            if (!media.isYouku()) {
                ret.add(media);
            }
        }
        return ret;
    }

    /**
     * Maps an index in the full list to the same item's index in filterOutYouku's result. It
     * subtracts the isYouku() items before that index and never goes below 0. For items A, Y, B, C
     * with only Y flagged and index 3, one item is skipped and C's filtered index 2 is returned.
     */
    private int adjustIndexForYouku(ArrayList<MediaExtend> input, int index) {
        int skip = 0;
        for (int i = 0; i < index && i < input.size(); i++) {
            if (input.get(i).isYouku())
                ++skip;
        }
        int ret = index - skip;
        if (ret < 0)
            ret = 0;
        return ret;
    }

    /**
     * The player tracks its own index only while auto play runs; in slideshow mode the list
     * position lives in mCurrentIndex.
     */
    private int currentPlayIndex() {
        int index = mPlayerView.getPlayIndex();
        if (!mAutoPlay) {
            index = mCurrentIndex;
        }
        return index;
    }

    @Override
    public void onItemClick(View view, int position) {
        // In slideshow mode, clicks on advert-cast rows are ignored and other rows open their
        // detail. In auto play, clicking the playing row toggles pause: it resumes if paused,
        // otherwise it pauses unless an ad is playing. Any other row is played in the window, the
        // previous holder is dimmed and the play is reported.
        if (!mAutoPlay && mAdapter.getItem(position).isAdvertCast()) {
            return;
        }
        // Removing before posting keeps a single chain of ticks running.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mProgressTicker);
        GlobalApplication.getInstance().getMainHandler().postDelayed(mProgressTicker, PROGRESS_UPDATE_DELAY);
        if (!mAutoPlay) {
            openItemDetail(position);
            return;
        }
        if (mCurrentIndex == position) {
            if (mPauseOnLoad) {
                setPauseOnLoad(false);
                resumePlay();
                return;
            } else {
                // pausePlayback refuses while an ad runs, and the pause flag is set only when it
                // succeeded.
                if (pausePlayback()) {
                    setPauseOnLoad(true);
                    return;
                }
            }
            return;
        }
        reportStart();
        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerView.playIndex(position);
        if (mSelectedHolder instanceof PlayListViewHolder) {
            ((PlayListViewHolder) mSelectedHolder).setDimmed();
        }
        // This is null when the row is not laid out; the instanceof check above then skips dimming
        // on the next change.
        mSelectedHolder = mPlayList.findViewHolderForAdapterPosition(position);
        MediaExtend item = mAdapter.getItem(position);
        if (null != item) {
            reportItemPlay(item, position);
        }
    }

    private void reportItemPlay(MediaExtend item, int index) {
        if (item != null) {
            // Sets the global address, then reports a click on a copy of ClickReportInfo. Items
            // with a non-empty stp also get a recommend exposure report. Its extra field joins
            // four values with colons: action template, its resolved extend value, stp and mtype.
            // The item is then marked as shown.
            ClickReportInfo.getInstance().setAddr(index + "");
            ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
            reportInfo.setFloor(getLabelText());
            reportInfo.setAddr(String.valueOf(index));
            reportInfo.setCardType(mMediaData.getTopic_id());
            reportInfo.setContentId(mMediaData.getItems().get(index).getMedia_id());
            reportInfo.setClickType("5");
            reportInfo.setChannelCode(item.getSource());
            reportInfo.setVideo("2");
            reportInfo.setPayTypeByMedia(item.getVip_type());
            reportInfo.setSubType("4");
            ReportUtil.reportClick(reportInfo);
            if (!TextUtils.isEmpty(item.getStp())) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(item.getAction_template());
                buffer.append(":" + MediaConstant.resolveExtendValue(item.getAction_template(), item));
                buffer.append(":" + item.getStp());
                buffer.append(":" + item.getMtype());

                item.setRecommendShow(true);
                ReportUtil.reportRecommendExposure(reportInfo, "1", reportInfo.getFloor(), buffer.toString());
            }
        }
    }

    private void openItemDetail(int position) {
        // Opens the item the same way onClick routes, using the clicked position instead of the
        // playing one, and then reports it.
        MediaExtend item = mAdapter.getItem(position);
        if (null != item) {
            if ("recommend".equals(getSourceTag())) {
                if ("17172".equals(mPlayerView.getCurPlayerSource())) {
                    AppRouter.openYoukuVideoPlay(GlobalApplication.getApplication(), mMediaData.getItems().get(position).getMedia_id(), mMediaData.getItems().get(position));
                } else {
                    AppRouter.openSpecialPlayerList(GlobalApplication.getApplication(), filterOutYouku(mMediaData.getItems()),
                            true, "2", adjustIndexForYouku(mMediaData.getItems(), position), mPlayerView.getCurrentPosition());
                }
            } else {
                AppRouter.openVideoPlayList(GlobalApplication.getApplication(), filterOutYouku(mMediaData.getItems()),
                        true, mPlayerView.getCurPlayerSource().equals("17174"), "2", adjustIndexForYouku(mMediaData.getItems(), position), mPlayerView.getCurrentPosition());
            }

            reportItemPlay(item, position);
        }

    }

    @Override
    public void onItemSelected(View view, int position) {
        // Selection recolours the row. In slideshow mode it cancels the queued step and, for a new
        // row, stops playback. An advert-cast row is handed to PlayHandler by setting
        // mCurrentIndex one before it, so the immediate step lands on it. Selecting row 0 of 5
        // sets 4, which the handler wraps to 0.
        Log.i(TAG, "==mPlayList onSelected, arg1:" + position + "==" + mAdapter.getItem(position).isAdvertCast()
                + "=" + mCurrentIndex);
        try {
            // createHolder stores the holder as the row view's tag; a missing one throws here and
            // is caught below.
            PlayListViewHolder holder = (PlayListViewHolder) view.getTag();
            holder.setItemColor(mPlayList.hasFocus(), true);
            if (!mAutoPlay) {
                mHandler.removeMessages(MSG_AUTO_PLAY_NEXT);
                if (mCurrentIndex == position)
                    return;
                stopToPlay(true);
                if (mAdapter.getItem(position).isAdvertCast()) {
                    mCurrentIndex = position == 0 ? mAdapter.getItemCount() - 1 : position - 1;
                    mHandler.sendEmptyMessage(MSG_AUTO_PLAY_NEXT);
                    return;
                }
            }

            // Runs in slideshow mode or when window play is disabled. It shows the selected row's
            // poster instead of the player, and a new row clears the user pause.
            if (!CustomizeConfig.isWindowPlayEnabled() || !mAutoPlay) {
                Log.i(TAG, "do not need window player");
                mPosterView.setVisibility(View.VISIBLE);
                mPlayerView.setVisibility(View.GONE);
                if (mCurrentIndex != position) {
                    setPauseOnLoad(false);
                }
                int toPlayIndex = resolveToPlayIndex(position);
                updatePlayImage(toPlayIndex);
                mPlayerView.setPlayIndex(mCurrentIndex);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemLostSelected(View view, int position) {
        Log.i(TAG, "mPlayList onItemLostSelected, arg1:" + position);
        try {
            PlayListViewHolder holder = (PlayListViewHolder) view.getTag();
            holder.setItemColor(mPlayList.hasFocus(), false);
            // Leaving a row in slideshow mode restarts the slideshow timer, unless the row is
            // advert cast.
            if (!mAutoPlay) {
                if(!mAdapter.getItem(position).isAdvertCast()) {
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, PLAY_INTERVAL);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holding the item through a weak reference means queued messages do not keep it reachable;
     * once it is collected they return without acting.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<VideoPlayItem> mOwner;

        public PlayHandler(VideoPlayItem owner) {
            mOwner = new WeakReference<VideoPlayItem>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayItem owner = mOwner.get();
            if(owner == null)
                return;
            Log.i(TAG, "msg what:" + msg.what);
            switch (msg.what) {
                // Each step advances mCurrentIndex, wrapping from the last row to 0 (with 3 rows,
                // 2 becomes 0). An advert-cast row that is laid out is played in the window, and
                // the slideshow stops. Any other row shows its poster, and the next step is queued
                // PLAY_INTERVAL later, after any queued one is removed, so only one is pending.
                case MSG_AUTO_PLAY_NEXT:
                    int listSize = owner.mAdapter.getItemCount();
                    if (listSize > 0) {
                        if (owner.mCurrentIndex >= listSize - 1) {
                            owner.mCurrentIndex = 0;
                        } else {
                            ++owner.mCurrentIndex;
                        }
                        owner.mPlayerView.setPlayIndex(owner.mCurrentIndex);
                        // getChildAt uses the index modulo the list size. This branch needs that
                        // child to exist and the item to be advert cast.
                        if (owner.mCurrentIndex >= 0 && owner.mPlayList.getChildAt(owner.mCurrentIndex % listSize) != null && owner.mAdapter.mItems.get(owner.mCurrentIndex).isAdvertCast()) {
                            removeMessages(MSG_AUTO_PLAY_NEXT);
                            owner.mPlayerView.playIndex(owner.mCurrentIndex);
                            owner.mPlayerView.setVisibility(View.VISIBLE);
                            MediaExtend[] mediaExtends = owner.mSpecialData.getItems();
                            MediaExtend item = mediaExtends[owner.mCurrentIndex % mediaExtends.length];
                            String mediaId = item.getMedia_id();
                            owner.mAdapter.setPlayingMediaId(mediaId);
                            owner.mPlayList.scrollToPosition(owner.mCurrentIndex);
                            owner.mPlayList.selectChildAt(owner.mCurrentIndex);
                            owner.resolveToPlayIndex(owner.mCurrentIndex);
                            owner.mPosterView.setVisibility(View.INVISIBLE);
                        } else {
                            owner.mPosterView.setVisibility(View.VISIBLE);
                            owner.mPlayerView.setVisibility(View.GONE);
                            owner.resolveToPlayIndex(owner.mCurrentIndex);
                            if (owner.mHandler.hasMessages(MSG_AUTO_PLAY_NEXT)) {
                                owner.mHandler.removeMessages(MSG_AUTO_PLAY_NEXT);
                            }
                            Log.d(TAG, "==handleMessage, mCurrentPlayIndex:" + owner.mCurrentIndex);
                            MediaExtend[] mediaExtends = owner.mSpecialData.getItems();
                            MediaExtend item = mediaExtends[owner.mCurrentIndex % mediaExtends.length];
                            String mediaId = item.getMedia_id();
                            owner.mAdapter.setPlayingMediaId(mediaId);
                            owner.mPlayList.scrollToPosition(owner.mCurrentIndex);
                            owner.mPlayList.selectChildAt(owner.mCurrentIndex);
                            owner.mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, PLAY_INTERVAL);

                        }
                    } else {
                        // With an empty list no step is queued, so the slideshow ends.
                        Log.i(TAG, "list size <0 stop loop");
                    }
                    break;
            }
        }
    }

    /**
     * Returns false without pausing while an ad is playing.
     */
    private boolean pausePlayback() {
        boolean ret = false;
        Log.i(TAG, "pausePlay");
        if (!mPlayerView.isAdvertising()) {
            mPlayerView.pause();
            ret = true;
        }
        return ret;
    }

    private void resumePlay() {
        Log.i(TAG, "resumePlay");
        mPlayerView.start();
    }


    /**
     * Fades the poster over 500 ms; mFadeListener hides it at the end so the player beneath shows.
     */
    public void fadeOutPoster() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mPosterView.animate().alpha(0.0f).setDuration(500).setListener(mFadeListener).start();
        }
    }

    /**
     * Alpha and visibility are set after the cancel, so the poster ends fully shown whatever state
     * the cancelled fade left.
     */
    public void showPoster() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mPosterView.animate().cancel();
        }
        mPosterView.setAlpha(1.0f);
        mPosterView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the list selection and the playing mark to toPlayIndex. In slideshow mode for a
     * non-advert row, it stops playback, shows the poster and dims the previously selected holder.
     * Otherwise it keeps the player running, clears the pause flag and redraws the old row when
     * the index changed, and gives the new row focus. It is called from onLoadStart and
     * startToPlay.
     */
    public void playerToPlay(final String mediaId, int toPlayIndex) {
        Log.i(TAG, "playerToPlay, toPlayIndex:" + toPlayIndex);

        if (!mAutoPlay && !mAdapter.getItem(toPlayIndex).isAdvertCast()) {
            stopToPlay(true);
            mPosterView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            resolveToPlayIndex(toPlayIndex);
            MediaExtend item = mSpecialData.getItems()[toPlayIndex];
            mAdapter.setPlayingMediaId(item.getMedia_id());
            mPlayList.scrollToPosition(toPlayIndex);
            mPlayList.selectChildAt(toPlayIndex);
            mCurrentIndex = toPlayIndex;
            if (mSelectedHolder instanceof PlayListViewHolder) {
                ((PlayListViewHolder) mSelectedHolder).setDimmed();
            }
            mPlayList.scrollToPosition(mCurrentIndex);
            mPlayerView.setPlayIndex(mCurrentIndex);
            mSelectedHolder = mPlayList.findViewHolderForAdapterPosition(mCurrentIndex);
            mPlayList.selectChildAt(toPlayIndex);
        } else {
            // Captured before resolveToPlayIndex overwrites mCurrentIndex, so the old row can be
            // redrawn.
            int previousIndex = mCurrentIndex;
            resolveToPlayIndex(toPlayIndex);
            String mediaId1 = mSpecialData.getItems()[toPlayIndex].getMedia_id();
            Log.d(TAG, "playerToPlay, MediaExtend:" + mediaId1);
            mAdapter.setPlayingMediaId(mediaId1);
            if (previousIndex != toPlayIndex) {
                setPauseOnLoad(false);
                mAdapter.notifyItemChanged(previousIndex);
            }
            // For a non-negative toPlayIndex, resolveToPlayIndex has already set mCurrentIndex to
            // it, so scrolling and focusing both use the new index.
            mPlayList.scrollToPosition(mCurrentIndex);
            mCurrentIndex = toPlayIndex;
            mPlayList.selectAndFocusChildAt(mCurrentIndex);
        }
    }

    private void updatePlayImage(int toPlayIndex) {
        // Ignores indices past the array. Otherwise it marks the row as playing, clears the user
        // pause when the row changes, and selects it.
        if (toPlayIndex < mSpecialData.getItems().length) {
            String mediaId = mSpecialData.getItems()[toPlayIndex].getMedia_id();
            Log.d(TAG, "updatPlayImage, MediaExtend:" + mediaId);
            mAdapter.setPlayingMediaId(mediaId);
            if(mCurrentIndex != toPlayIndex){
                setPauseOnLoad(false);
            }
            mCurrentIndex = toPlayIndex;
            mPlayList.selectChildAt(toPlayIndex);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void reportStart() {
        // Sets floor and play type on the shared report info before a play starts.
        ClickReportInfo.getInstance().setFloor(getLabelText());
        ClickReportInfo.getInstance().setPlayType("2");
    }

    @Override
    public void startToPlay() {
        // Uses mPendingIndex once, falling back to resolveToPlayIndex when it is -1. With window
        // play and auto play, it needs a network and starts the window player (index 0 if nothing
        // was resolved) plus the icon ticker. Otherwise it shows posters. An advert-cast current
        // row triggers an immediate slideshow step; any other row is shown by playerToPlay, and
        // the next step is queued.
        Log.i(TAG, "startToPlay" + mCurrentIndex);

        int toPlayIndex = mPendingIndex;

        if (-1 == toPlayIndex) {
            toPlayIndex = resolveToPlayIndex(-1);
        }

        // Reset so a later call picks afresh unless something sets it again.
        mPendingIndex = -1;

        Log.d(TAG, "toPlayIndex:" + toPlayIndex);
        if (CustomizeConfig.isWindowPlayEnabled() && mAutoPlay) {
            // With no network nothing plays and the ticker is not started.
            if (!NetworkUtils.isNetworkAvailable()) {
                Log.i(TAG, "network invalid, can not play in small window");
            } else {
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(mProgressTicker);
                GlobalApplication.getInstance().getMainHandler().postDelayed(mProgressTicker, PROGRESS_UPDATE_DELAY);

                setPauseOnLoad(false);


                reportStart();
                mPlayerView.setVisibility(View.VISIBLE);
                if (-1 == toPlayIndex) {
                    mPlayerView.playIndex(0);

                } else {
                    mPlayerView.playIndex(toPlayIndex);
                }

            }
        } else {
            Log.i(TAG, "do not need window player");
            mPlayList.scrollToPosition(toPlayIndex);
            if (mCurrentIndex >= 0 && mAdapter.mItems.get(mCurrentIndex).isAdvertCast()) {
                mHandler.sendEmptyMessage(MSG_AUTO_PLAY_NEXT);
            } else {
                mPosterView.setVisibility(View.VISIBLE);
                mPlayerView.setVisibility(View.GONE);
                playerToPlay(null, toPlayIndex);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, PLAY_INTERVAL);
            }

        }
    }

    /**
     * Sets and returns mCurrentIndex, and always shows the poster first. A non-negative argument
     * is taken as is. For -1, a pending mToPlayMediaId is matched (or, if an index is already set,
     * that index is kept) and then cleared. Failing that, a first recommend load takes 0;
     * otherwise a random index is drawn. Exceptions are printed and swallowed, leaving whatever
     * index was set.
     */
    private int resolveToPlayIndex(int toPlayIndex) {
        int currentIndex = -1;

        showPoster();
        try {
            if (toPlayIndex < 0) {
                if (!TextUtils.isEmpty(mToPlayMediaId) && mSpecialData != null) {
                    if (mCurrentIndex == -1) {
                        for (int i = 0; i < mSpecialData.getItems().length; ++i) {
                            if (mToPlayMediaId.equalsIgnoreCase(mSpecialData.getItems()[i].getMedia_id())) {
                                toPlayIndex = i;
                                break;
                            }
                        }
                    } else {
                        toPlayIndex = mCurrentIndex;
                    }
                    Log.i(TAG, "getToPlayIndex, mToPlayMediaId:" + mToPlayMediaId + ", index:" + toPlayIndex + ",mCurrentPlayIndex:" + mCurrentIndex);
                    mToPlayMediaId = "";
                }
                if (-1 == toPlayIndex) {
                    if (mFirstLoad && "recommend".equals(getSourceTag())) {
                        mCurrentIndex = 0;
                        mFirstLoad = false;
                    } else {
                        int size = mSpecialData.getItems().length;
                        if(mRecommendCount > 0 && mRecommendCount < size) {
                            size = mRecommendCount;
                        }
                        // The draw falls in [0, size). A draw equal to the current index moves to
                        // the next one, but wraps to 0 when that next one is not below size minus
                        // one. With size 5 and current 2, a draw of 2 gives 3; with current 3, a
                        // draw of 3 gives 0.
                        currentIndex = (int) (Math.random() * size);
                        if (currentIndex == mCurrentIndex) {
                            ++currentIndex;
                            if (currentIndex < --size) {
                                mCurrentIndex = currentIndex;
                            } else {
                                mCurrentIndex = 0;
                            }
                        } else {
                            mCurrentIndex = currentIndex;
                        }
                    }
                } else {
                    mCurrentIndex = toPlayIndex;
                }
            } else {
                mCurrentIndex = toPlayIndex;
            }
            // Loads the chosen item's poster only once an index has been set.
            if (mCurrentIndex >= 0) {
                MediaExtend mediaExtends = mSpecialData.getItems()[mCurrentIndex];
                setPosterImage(mediaExtends);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCurrentIndex;

    }

    private void setPosterImage(MediaExtend mediaExtends) {
        // The poster source falls back from the focus image to img to still, whenever the earlier
        // one is empty.
        String imgUrl = mediaExtends.getFocus();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mediaExtends.getImg();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mediaExtends.getStill();
        }
        Log.d(TAG, "setImage=" + imgUrl);

        ImageLoader.loadImageNoCache(getContext2(), mPosterView,
                imgUrl);
    }

    @Override
    public void stopToPlay(boolean fullscreen) {
        // Stops and hides the window player, stops the ticker and clears the user pause. First it
        // resolves the index the next startToPlay will begin from and stores it in mPendingIndex.
        // In slideshow mode it also cancels the queued step.
        Log.i(TAG, "stopToPlay");
        resolveToPlayIndex(-1);
        mPendingIndex = mCurrentIndex;

        if (!mAutoPlay) {
            cancelHandlerMessages(MSG_AUTO_PLAY_NEXT);
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mProgressTicker);
        setPauseOnLoad(false);

        mPlayerView.stopPlayback();
        mPlayerView.setVisibility(View.GONE);
    }

    private void cancelHandlerMessages(int msg) {
        // Removes queued messages of that kind only when some are pending.
        if (mHandler != null && mHandler.hasMessages(msg)) {
            mHandler.removeMessages(msg);
        }
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
        // Each load the player starts, including its own advance through the list, moves the list
        // selection to the player's index.
        playerToPlay(playInfo.getMediaId(), mPlayerView.getPlayIndex());
    }


    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.i(TAG, "onFirstFrame");
        // The poster fades once the first frame of video is shown.
        fadeOutPoster();
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        //report
        ClickReportInfo.getInstance().setAddr(mCurrentIndex + "");
        if (mPauseOnLoad) {
            mPlayerView.pause();
        }

        Activity activity = getActivity();
        if (null == activity) {
            Fragment fragment = getFragment();
            if (null != fragment) {
                activity = fragment.getActivity();
            }
        }
        if (null != activity) {
            if (activity instanceof BaseUMActivity) {
                if(((BaseUMActivity) activity).isNeedPause()) {
                    mPlayerView.pause();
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
    public IPlayerStateListener.CompleteAction onComplete() {
        // Returns INTERRUPT when advanceToNext started the next play in the window, and CONTINUE
        // in slideshow mode.
        Log.i(TAG, "==playerComplete mAutoPlay:" + mAutoPlay);

        Log.i(TAG, "playerComplete mCurrentPlayIndex:" + mCurrentIndex + ",size:" + mSpecialData.getItems().length);
        boolean advanced = advanceToNext();
        return advanced ? CompleteAction.INTERRUPT : CompleteAction.CONTINUE;
    }

    private boolean advanceToNext() {
        // In auto play it advances mCurrentIndex, wrapping to 0 (with 5 items, 4 becomes 0), and
        // returns true. When PlayModeHelper.isLoopPlay() is on, the same index is played again. In
        // slideshow mode it always advances, stores the index as pending, calls startToPlay and
        // returns false.
        boolean eventConsumed = false;
        if (mAutoPlay) {
            reportStart();
            if (!PlayModeHelper.isLoopPlay()) {
                if (mCurrentIndex == mSpecialData.getItems().length - 1) {
                    mCurrentIndex = 0;
                } else {
                    ++mCurrentIndex;
                }
            }
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayerView.playIndex(mCurrentIndex);
            eventConsumed = true;
        } else {
            if (mCurrentIndex == mSpecialData.getItems().length - 1) {
                mCurrentIndex = 0;
            } else {
                ++mCurrentIndex;
            }
            setPendingIndex(mCurrentIndex);
            this.startToPlay();
        }
        return eventConsumed;
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int errSource, int windowViewShow, String errMsg) {
        Log.i(TAG, "playerError");

        // Skips to the next item only while PlayConfig.hasPlayErrorsLeft() returns true; otherwise
        // nothing new is started.
        if (PlayConfig.hasPlayErrorsLeft()) {
            advanceToNext();
        }
    }

    @Override
    public boolean onNoAuthority(final PlayInfo playInfo) {
        // An item without rights is skipped, and the event is reported as handled.
        advanceToNext();
        return true;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean isGuanWang, String uiId, boolean isLocal) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int preEpisodePosition, int curEpisodePosition, Episode episode, boolean isQuick) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isToFullScreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int preEpisodePosition, int curEpisodePosition) {

    }

    @Override
    public void onEpisodeLoaded() {

    }


    /**
     * Sets the poster INVISIBLE when the fade ends; showPoster sets it back.
     */
    private Animator.AnimatorListener mFadeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mPosterView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Row view for the play list. Its colours depend on focus, selection and whether its media id
     * equals the adapter's playing id. Anchor-mode rows also show an anchor line and a state icon.
     */
    public static class PlayListViewHolder extends PlayingItemHolder {
        private TvRelativeLayout mItemLayout;
        /**
         * These colours are static, so all rows share them; they are reloaded each time a holder
         * is built.
         */
        private static int mDimTextColor;
        private static int mFocusTextColor;
        private static int mSelectedTextColor;
        private PlayListAdapter mAdapter;
        private ImageView mTitleIcon;
        private LinearLayout mAnchorLayout;
        private ImageView mAnchorIcon;
        private TextView mAnchorName;
        /**
         * True for rows inflated from the anchor layout. Only then are the anchor views looked up,
         * so anchor code must stay behind this flag.
         */
        private boolean mAnchorMode;
        /**
         * Set in bindItem when the item has neither anchor name nor icon; the anchor line then
         * stays gone even when the row is focused.
         */
        private boolean mAnchorHidden;
        private String mMediaId;
        /**
         * Copied from the adapter at bind; when false, no row counts as playing.
         */
        private boolean mAutoPlayEnabled = true;

        public void setAutoPlay(boolean autoPlay){
            mAutoPlayEnabled = autoPlay;
        }

        public PlayListViewHolder(View itemView, boolean anchorMode) {
            super(itemView);
            mAnchorMode  = anchorMode;
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mItemLayout = (TvRelativeLayout) itemView.findViewById(R.id.play_recycle_item);
            if (mAnchorMode) {
                mTitleIcon = (ImageView) itemView.findViewById(R.id.title_icon);
                mAnchorLayout = (LinearLayout) itemView.findViewById(R.id.anchor_layout);
                mAnchorIcon = (ImageView) itemView.findViewById(R.id.anchor_icon);
                mAnchorName = (TextView) itemView.findViewById(R.id.anchor_name);
            }

            mDimTextColor = GlobalApplication.getApplication().getResources()
                    .getColor(R.color.font_color_alpha_60);
            mFocusTextColor = GlobalApplication.getApplication().getResources()
                    .getColor(R.color.font_color_alpha_100);
            mSelectedTextColor = GlobalApplication.getApplication().getResources()
                    .getColor(R.color.recommend_play_list_tv_selected_color);

            if (CustomizeConfig.isSimpleUiMode()) {
                mItemLayout.setNeedScale(false);
            }
            // In test mode rows neither scale nor take focus.
            if(AppConfig.testMode) {
                mItemLayout.setNeedScale(false);
                mItemLayout.setFocusable(false);
                mItemLayout.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
        }

        public void bindItem(MediaExtend item, String floor, PlayListAdapter adapter) {
            mAdapter = adapter;
            // Binds the title and anchor fields and starts the row in its unfocused colours. It
            // reports a recommend show for every non-advert-cast item bound, and that includes
            // rebinds after scrolling.
            mMediaId = item.getMedia_id();
            mCurrentItemName = item.getName();
            mTitle.setText(mCurrentItemName);

            if (mAnchorMode) {
                mTitleIcon.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getAnchor_name()) && TextUtils.isEmpty(item.getAnchor_icon())) {
                    mAnchorHidden = true;
                } else {
                    mAnchorHidden = false;
                    mAnchorName.setText(item.getAnchor_name());
                    ImageLoader.loadImagePlaceholder(mAnchorIcon.getContext(), mAnchorIcon, item.getAnchor_icon());
                }
            }
            setItemColor(false, false);

            ClickReportInfo.getInstance().setFloor(floor);
            if (!item.isAdvertCast()) {
                ReportUtil.reportRecommendShow(item);
            }
        }

        @Override
        public void resetItem(boolean hasFocus, boolean selected) {
            if (mAnchorMode) {
                mTitleIcon.setVisibility(View.GONE);
            } else {
                mTitle.setText(mCurrentItemName);
            }

            setItemColor(hasFocus, selected);
        }

        @Override
        public void refreshPlayingIcon() {
            // Anchor rows show the icon only for the playing item. It is a pause drawable while
            // the adapter is paused, else the playing drawable, each chosen by whether the row has
            // focus.
            if (mAnchorMode) {
                if (!isPlaying()) {
                    mTitleIcon.setVisibility(View.GONE);
                } else {
                    if (isPause()) {
                        mTitleIcon.setVisibility(View.VISIBLE);
                        mTitleIcon.setImageResource(itemView.hasFocus() ? R.drawable.videolist_pause : R.drawable.videolist_pause_selected);
                    } else {
                        mTitleIcon.setVisibility(View.VISIBLE);
                        mTitleIcon.setImageResource(itemView.hasFocus() ? getDrawableId() : getUnfocusedDrawableId());
                    }
                }
            } else {
                super.refreshPlayingIcon();
            }
        }

        @Override
        protected boolean isPlaying() {
            // Compares the row's id with the adapter's playing id, and is always false when auto
            // play is off.
            if(!mAutoPlayEnabled)
                return false;
            return TextUtils.equals(mMediaId, mAdapter.mMediaId);
        }

        private boolean isCurrentMedia() {
            // The same id test without the auto play check; setItemColor uses it to keep the
            // current row highlighted in slideshow mode.
            return TextUtils.equals(mMediaId, mAdapter.mMediaId);
        }

        @Override
        public void setItemColor(boolean hasFocus, boolean selected) {
            // There are three looks. Focused and selected uses the highlight background, full text
            // colour and, in anchor mode, the anchor line and a 36px title. The playing or current
            // row uses the selected text colour, and any other row is dimmed. Outside the
            // focused-and-selected case, anchor rows hide the anchor line and use a 32px title.
            if (hasFocus) {
                if (selected) {
                        itemView.setBackgroundResource(R.drawable.video_list_item);
                        mTitle.setTextColor(mFocusTextColor);
                        if (mAnchorMode) {
                            mAnchorLayout.setVisibility(mAnchorHidden ? View.GONE : View.VISIBLE);
                            mTitle.setSelected(true);
                            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
                        }
                    } else if (isPlaying()) {

                        itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                        mTitle.setTextColor(mSelectedTextColor);

                        if (mAnchorMode) {
                            mAnchorLayout.setVisibility(View.GONE);
                            mTitle.setSelected(false);
                            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
                        }

                    } else {
                        itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                        mTitle.setTextColor(mDimTextColor);
                        if (mAnchorMode) {
                            mAnchorLayout.setVisibility(View.GONE);
                            mTitle.setSelected(false);
                            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
                        }
                    }
            } else {
                if (isPlaying() || (!mAutoPlayEnabled && isCurrentMedia())) {
                    itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                    mTitle.setTextColor(mSelectedTextColor);
                    if (mAnchorMode) {
                        mAnchorLayout.setVisibility(View.GONE);
                        mTitle.setSelected(false);
                        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
                    }
                } else {
                    itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                    mTitle.setTextColor(mDimTextColor);
                    if (mAnchorMode) {
                        mAnchorLayout.setVisibility(View.GONE);
                        mTitle.setSelected(false);
                        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
                    }
                }
            }
        }

        public void setDimmed() {
            // Dims only the background and text; the anchor line and title size are left as they
            // are.
            itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
            mTitle.setTextColor(mDimTextColor);
        }

        @Override
        protected boolean isPause() {
            // Reads the adapter's shared pause flag, so every row sees the same value.
            return mAdapter.mPaused;
        }
    }

    /**
     * Adapter for the play list. It is an inner class so setAutoPlay can cancel the outer item's
     * queued slideshow steps. mMediaId and mPaused are shared state that every row reads when
     * choosing its colour and icon.
     */
    public class PlayListAdapter extends RecyclerView.Adapter {
        private List<MediaExtend> mItems;
        private String mSourceTag;
        private TvRecyclerView.OnItemClickListener mClickListener;
        private TvRecyclerView.OnItemSelectedListener mSelectedListener;
        private LayoutInflater mInflater;
        private boolean mWidthAnchor;
        /**
         * Media id of the playing or current row, set by playerToPlay, updatePlayImage and
         * PlayHandler.
         */
        public String mMediaId;
        public boolean mPaused = false;
        private boolean mAutoPlay = true;

        public PlayListAdapter(Context context, boolean widthAnchor) {
            mInflater = LayoutInflater.from(context);
            mWidthAnchor = widthAnchor;
        }

        public void setAutoPlay(boolean autoPlay) {
            // Turning auto play on cancels any queued slideshow step; rows pick up the flag on
            // their next bind.
            mAutoPlay = autoPlay;

            if (mAutoPlay) {
                cancelHandlerMessages(VideoPlayItem.MSG_AUTO_PLAY_NEXT);
            }
        }

        /**
         * Replaces the list with a copy that keeps only the first item for each media id; null or
         * empty input leaves an empty list. For ids a,b,a,c the list becomes a,b,c. filterName is
         * stored as the floor passed to rows at bind.
         */
        public void setItems(List<MediaExtend> items, String filterName) {
            //过滤重复的items
            List<MediaExtend> itemCopy = new ArrayList<>();
            if(items != null && items.size() > 0) {
                itemCopy = new ArrayList<>();
                for (MediaExtend item : items) {
                    //判断重复的item
                    if (itemCopy.size() == 0 || !containsDuplicate(itemCopy, item)) {
                        itemCopy.add(item);
                    }
                }
            }
            mItems = itemCopy;

            mSourceTag = filterName;
        }

        public void setPlayingMediaId(String mediaId) {
            mMediaId = mediaId;
        }

        private void setPaused(boolean paused) {
            mPaused= paused;
        }

        public MediaExtend getItem(int index) {
            // Returns null when no list is set or the index is at or past its end.
            return null != mItems && mItems.size() > index?
                    mItems.get(index) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PlayListViewHolder playlistViewHolder = (PlayListViewHolder) holder;
            bindHolder(playlistViewHolder, position);
        }

        /**
         * Picks the anchor or plain row layout and attaches the outer item's listeners. It stores
         * the holder as the view's tag for onItemSelected and onItemLostSelected.
         */
        public PlayListViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            if (mWidthAnchor) {
                view = mInflater.inflate(R.layout.app_video_play_list_width_anchor_item_layout, parent, false);
            } else {
                view = mInflater.inflate(R.layout.app_video_play_list_item_layout, parent, false);
            }
            PlayListViewHolder holder = new PlayListViewHolder(view, mWidthAnchor);
            holder.setOnItemClickListener(mClickListener);
            holder.setOnItemSelectedListener(mSelectedListener);
            view.setTag(holder);

            return holder;
        }

        public void bindHolder(PlayListViewHolder holder, int position) {
            holder.bindItem(mItems.get(position), mSourceTag, this);
            // Auto play is copied to the row after bindItem has already coloured it.
            holder.setAutoPlay(mAutoPlay);

            Log.d(TAG, "onBindViewHolder position " + position + ",mAutoPlay:" + mAutoPlay);
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
            mClickListener = listener;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
            mSelectedListener = listener;
        }

        //判断重复
        public boolean containsDuplicate(List<MediaExtend> list, MediaExtend item) {
            // A null or empty list, or a null item, counts as no duplicate. Otherwise any item
            // with an equal media id is a duplicate, and via TextUtils.equals two null ids also
            // match.
            if (list == null || list.size() == 0 || item == null) {
                return false;
            }
            for (MediaExtend oldItem : list) {
                if (TextUtils.equals(oldItem.getMedia_id(), item.getMedia_id())) {
                    Log.e(TAG, "====竟然有重复的数据====" + item.toString());
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Refreshes the list icons, then posts itself again every PROGRESS_UPDATE_DELAY ms on the main
     * handler. It keeps running until removeCallbacks is called, as stopToPlay and the enter-key
     * listener do.
     */
    private Runnable mProgressTicker = new Runnable(){
        @Override
        public void run() {
            mPlayList.refreshPlayingIcons();
            GlobalApplication.getInstance().getMainHandler().postDelayed(this, PROGRESS_UPDATE_DELAY);
        }
    };
}
