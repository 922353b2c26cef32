/*
 * Recommend-tab home waterfall that merges advert data into the slider row and slides the top
 * cards apart to make room for a floating advert. Advert insertion needs both page data (set in
 * bindData) and advert data (from the sticky HomeAdvertDataEvent), so either arrival re-runs
 * insertAdvertsIntoRows, which acts only once both flags are set. startAdvertEnterAnim moves one
 * group of holders left and another right and stops playback. startAdvertExitAnim reverses the
 * moves, and the left slide's end handler snaps every translation back to 0. reloadData fetches
 * the next init page by the load type stored in HomeInitDataManager, then replaces or extends the
 * rows on the main thread. Playback start and stop add and remove a delayed HomeActivity message.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.HomeInsertAdvertBean;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.base.event.HomeAdvertDataEvent;
import tv.fun.orange.base.initdata.HomeInitDataManager;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.event.HomeRecommendDataParseEvent;
import tv.fun.orange.event.HomeTopAdvertEvent;
import tv.fun.orange.event.StartAdvertAnimEndEvent;
import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.item.HistoryWaterfallItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.PosterItem2;
import tv.fun.orange.waterfall.item.PosterTitle2Item;
import tv.fun.orange.waterfall.item.VideoPlayItem;

/**
 * Two-column waterfall whose adapter position 0 is the play item; the advert animations cast
 * holders at fixed positions 0 to 6 to concrete item types, depending on the home mode.
 */
@SuppressLint("NewApi")
public class RecommendWaterfallFragment extends BasePlayWaterfallFragment {
    private static final String TAG = "RecWaterfallFragment";
    /**
     * Latest non-null advert bean; insertAdvertsIntoRows reads it to place adverts, and
     * onH5AdClickEvent reads it to find the link of a clicked advert.
     */
    private HomeInsertAdvertBean insertAdvertBean;
    /**
     * Pixel offset used when a caller passes an offset of 200 or less.
     */
    private static int defaultOffset = 400;
    /**
     * Duration in milliseconds used when a caller passes zero or a negative duration.
     */
    private static long defaultDuration = 1500;
    /**
     * Set true in onCreateView and cleared by the first onResume; recycleScrapImages passes its
     * inverse to startPlayDelayed.
     */
    private boolean isFirstEnter = true;
    /**
     * Advert insertion runs only when advertLoaded and dataLoaded are both true; topAdvertSent
     * makes the top inlet advert post once per advert event.
     */
    private volatile boolean advertLoaded;
    private volatile boolean topAdvertSent;
    private volatile boolean dataLoaded;


    public RecommendWaterfallFragment() {
        super();
        // tabType is passed to HomeInitDataManager.loadInitPageData when reloading pages.
        this.tabType = "recommend";
        this.useCommonBlankData = false;
        Log.d("Home", "RecommendWaterfallFragment new instance");
    }

    // 将视图向右平移
    public void slideViewsRight(final boolean advertStart, final View[] views, long duration, int offset) {
        // A null or empty array only logs; no animator is built.
        if (views == null || views.length < 1) {
            Log.e(TAG, "anim view size error");
            return;
        }
        // Offsets of 200 or less become 400: an offset of 150 slides 400 pixels, and an offset of
        // 700 is kept.
        if (offset <= 200) {
            offset = defaultOffset;
        }

        if (duration <= 0) {
            duration = defaultDuration;
        }

        // Animators added through play() with no ordering all start together when the set starts.
        AnimatorSet as = new AnimatorSet();
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Motion is relative to the current translation, so a right slide and a left slide
            // with the same offset bring a view back to where it started.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                    view.getTranslationX() + offset);
            animator.setDuration(duration);
            as.play(animator);
        }

        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
    }

    // 将视图向左平移，结束后通知开始动画完成或复位视图
    public void slideViewsLeft(final boolean advertStart, final View[] views, long duration, int offset) {
        if (views == null || views.length < 1) {
            Log.e(TAG, "anim view size error");
            return;
        }

        if (offset <= 200) {
            offset = defaultOffset;
        }
        if (duration <= 0) {
            duration = defaultDuration;
        }
        AnimatorSet as = new AnimatorSet();
        for (View view : views) {
            if (view != null) {
                // Same relative move as the right slide but toward negative X; null views are
                // skipped, so holders that are not laid out simply do not move.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                        view
                                .getTranslationX() - offset);
                animator.setDuration(duration);
                as.play(animator);
            }
        }

        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
        // Unlike the right slide, this set carries the completion handling, so each enter or exit
        // sequence ends its work through the left-moving group.
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (advertStart) {
                    Log.i(TAG, "advert start to left onAnimationStart");
                } else {
                    Log.i(TAG, "advert end to left onAnimationStart");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled slide is routed through the end handler, so the completion event or
                // the reset still happens.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On entry the end posts StartAdvertAnimEndEvent for other listeners; on exit it
                // snaps all holders to zero translation, clearing any leftover offset.
                if (advertStart) {
                    Log.i(TAG, "advert start to left onAnimationEnd");
                    EventBus.getDefault().post(new StartAdvertAnimEndEvent());
                } else {
                    Log.d(TAG, "==onAnimationEnd 浮层广告播放结束，展示活动或者开始播放==");
                    resetViewTranslations();
                }
            }
        });
    }

    @Override
    public boolean onEnter(boolean visible, BaseFragment<WaterfallDataObject> to, boolean popBack) {
        // History items are reset before the base class handles entry, so they show fresh state
        // when the tab is shown again.
        notifyVisibleItems();
        return super.onEnter(visible, to, popBack);
    }

    private void notifyVisibleItems() {
        int firstVisiblePosition = layoutManager.findFirstVisiblePosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Walks adapter positions from the first visible one and resets only holders that are
        // HistoryWaterfallItem; other holder types are left unchanged.
        for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
            MediaItemHolder holder = (MediaItemHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof HistoryWaterfallItem) {
                ((HistoryWaterfallItem) holder).resetState();
            }
        }
    }


    public void startAdvertEnterAnim() {
        // Playback stops before the cards move aside, so the video card is not playing while the
        // advert covers the page.
        stopToPlay();

        // The same pixel distance is passed to both slides; it passes through the 200-or-less
        // check in the slide methods.
        final int movePixel = ResourceCache.getDimensionPixelSize(R.dimen.dimen_700px);
        try {
            // In home mode 1 the video card is at 0, two title cards at 1 and 2, and posters at 3
            // to 6; the video and posters 3 and 4 move left, the rest move right.
            if (MediaItemHolder.getHomeMode() == 1) {
                VideoPlayItem vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                PosterTitle2Item ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                PosterTitle2Item ptl2 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(2);
                PosterItem2 pos1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                PosterItem2 pos2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                PosterItem2 pos3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                PosterItem2 pos4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(6);
                // Duration 200 is above zero, so each slide takes 200 ms instead of the default
                // 1500.
                slideViewsLeft(true, new View[]{vi == null ? null : vi.getRootView(), pos1 == null ? null : pos1
                        .getRootView(), pos2 == null ? null : pos2.getRootView()}, 200, movePixel);
                slideViewsRight(true, new View[]{ptl1 == null ? null : ptl1.getRootView(), ptl2 == null ? null
                        : ptl2.getRootView(), pos3 == null ? null : pos3.getRootView(), pos4 == null ? null : pos4
                        .getRootView()}, 200, movePixel);
            } else {
                // In the other layout the video card splits: its player container moves left with
                // posters at 2 and 3, and its play list moves right with the title card at 1 and
                // posters at 4 and 5.
                VideoPlayItem vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                if (vi != null){
                    // The play list gets a 36px left margin while it is slid aside;
                    // startAdvertExitAnim sets the margin back to 0.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vi.mPlayListContainer.getLayoutParams();
                    lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                    vi.mPlayListContainer.setLayoutParams(lp);
                }
                PosterTitle2Item ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                PosterItem2 pos1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(2);
                PosterItem2 pos2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                PosterItem2 pos3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                PosterItem2 pos4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                slideViewsLeft(true, new View[]{vi == null ? null : vi.mPlayerContainerView, pos1 == null ? null
                        : pos1.getRootView(), pos2 == null ? null : pos2.getRootView()}, 200, movePixel);
                slideViewsRight(true, new View[]{vi == null ? null : vi.mPlayListContainer, ptl1 == null ? null
                        : ptl1.getRootView(), pos3 == null ? null : pos3.getRootView(), pos4 == null ? null : pos4
                        .getRootView()}, 200, movePixel);
            }
        } catch (Exception e) {
            // A holder of an unexpected type makes the cast throw; the code then skips the
            // animation and starts playback after a delay.
            e.printStackTrace();
            Log.e(TAG, "==浮层广告开始动画显示异常,直接播放==");
            startPlayDelayed(true);
        }
    }

    public void startAdvertExitAnim() {
        try {
            // playRequested is cleared before startToPlay, so the call starts playback from a
            // cleared request flag.
            playRequested = false;
            startToPlay();
            final int movePixel = ResourceCache.getDimensionPixelSize(R.dimen.dimen_700px);
            if (MediaItemHolder.getHomeMode() == 1) {
                VideoPlayItem vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                PosterTitle2Item ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                PosterTitle2Item ptl2 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(2);
                PosterItem2 pos1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                PosterItem2 pos2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                PosterItem2 pos3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                PosterItem2 pos4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(6);
                // Each group moves the other way by the same distance, undoing the entry slides;
                // the left group's end handler then resets all translations to exactly zero.
                slideViewsRight(false, new View[]{vi == null ? null : vi.getRootView(), pos1 == null ? null : pos1
                        .getRootView(), pos2 == null ? null : pos2.getRootView()}, 200, movePixel);
                slideViewsLeft(false, new View[]{ptl1 == null ? null : ptl1.getRootView(), ptl2 == null ? null
                        : ptl2.getRootView(), pos3 == null ? null : pos3.getRootView(), pos4 == null ? null : pos4
                        .getRootView()}, 200, movePixel);
            } else {
                VideoPlayItem vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                PosterTitle2Item ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                if (vi != null){
                    // Undoes the 36px margin that startAdvertEnterAnim set on the play list.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vi.mPlayListContainer.getLayoutParams();
                    lp.leftMargin = 0;
                    vi.mPlayListContainer.setLayoutParams(lp);
                }
                PosterItem2 pos1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(2);
                PosterItem2 pos2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                PosterItem2 pos3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                PosterItem2 pos4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                slideViewsRight(false, new View[]{vi == null ? null : vi.mPlayerContainerView, pos1 == null ? null
                        : pos1.getRootView(), pos2 == null ? null : pos2.getRootView()}, 200, movePixel);
                slideViewsLeft(false, new View[]{vi == null ? null : vi.mPlayListContainer, ptl1 == null ? null
                        : ptl1.getRootView(), pos3 == null ? null : pos3.getRootView(), pos4 == null ? null : pos4
                        .getRootView()}, 200, movePixel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "==浮层广告结束动画显示异常==");
        }
    }

    public void resetViewTranslations() {
        try {
            final PosterItem2 viewHolder1;
            final PosterItem2 viewHolder2;
            final PosterItem2 viewHolder3;
            final PosterItem2 viewHolder4;
            final VideoPlayItem vi;
            final PosterTitle2Item ptl1;
            final PosterTitle2Item ptl2;
            // Picks the same positions the animations used: posters at 3 to 6 in home mode 1, and
            // at 2 to 5 otherwise, where there is no second title card.
            if (MediaItemHolder.getHomeMode() == 1) {
                viewHolder1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                viewHolder2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                viewHolder3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                viewHolder4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(6);
                vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                ptl2 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(2);
            } else {
                viewHolder1 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(2);
                viewHolder2 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(3);
                viewHolder3 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(4);
                viewHolder4 = (PosterItem2) recyclerView.findViewHolderForAdapterPosition(5);
                vi = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                ptl1 = (PosterTitle2Item) recyclerView.findViewHolderForAdapterPosition(1);
                ptl2 = null;
            }

            Log.d(TAG, "==viewHolder1==" + (viewHolder1 == null ? "vh1 is null" : viewHolder1.itemView
                    .getTranslationX()));
            Log.d(TAG, "==viewHolder2==" + (viewHolder2 == null ? "vh2 is null" : viewHolder2.itemView
                    .getTranslationX()));
            Log.d(TAG, "==viewHolder3==" + (viewHolder3 == null ? "vh3 is null" : viewHolder3.itemView
                    .getTranslationX()));
            Log.d(TAG, "==viewHolder4==" + (viewHolder4 == null ? "vh4 is null" : viewHolder4.itemView
                    .getTranslationX()));

            // In home mode 0 the video card's two containers were moved separately, so each is
            // reset; in other modes the whole item view is reset.
            if (vi != null) {
                if (MediaItemHolder.getHomeMode() == 0) {
                    if (vi.mPlayerContainerView != null && vi.mPlayerContainerView.getTranslationX() != 0) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(vi.mPlayerContainerView, "translationX", vi
                                .mPlayerContainerView.getTranslationX(), 0);
                        // Only views with a non-zero translation are animated, each back to 0 over
                        // 50 ms, so views already in place get no animator.
                        oa.setDuration(50);
                        oa.start();
                    }
                    if (vi.mPlayListContainer != null && vi.mPlayListContainer.getTranslationX() != 0) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(vi.mPlayListContainer, "translationX", vi
                                .mPlayListContainer.getTranslationX(), 0);
                        oa.setDuration(50);
                        oa.start();
                    }
                } else if (vi.itemView != null && vi.itemView.getTranslationX() != 0) {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(vi.itemView, "translationX", vi
                            .itemView.getTranslationX(), 0);
                    oa.setDuration(50);
                    oa.start();
                }
            }
            // Title and poster cards reset the same way; holders that are not laid out are null
            // and skipped.
            if (ptl1 != null && ptl1.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(ptl1.itemView, "translationX",
                        ptl1.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (ptl2 != null && ptl2.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(ptl2.itemView, "translationX",
                        ptl2.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder1 != null && viewHolder1.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder1.itemView, "translationX",
                        viewHolder1.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder2 != null && viewHolder2.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder2.itemView, "translationX",
                        viewHolder2.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder3 != null && viewHolder3.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder3.itemView, "translationX",
                        viewHolder3.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder4 != null && viewHolder4.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder4.itemView, "translationX",
                        viewHolder4.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
        } catch (Exception e) {
            // A cast failure here only logs, and any views that were not reset keep their current
            // translation.
            e.printStackTrace();
            Log.e(TAG, "==浮层广告结束动画显示异常==");
        }
    }

    public void reloadData() {
        Log.d(TAG, "reloadData");
        // Without an init URL there is nothing to reload.
        final String source = HomeInitDataManager.getInstance().getInitUrl();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // Load type 0 replaces the whole page through onRefresh, and type 2 appends rows; any
        // other value, such as the -1 set after a success, loads nothing.
        int type = HomeInitDataManager.getInstance().getLoadType();
        Log.d(TAG, "reloadData reload type is " + type + ", reload url:" + source);
        if (type == 0) {
            String url = source;
            // The load type is added as a query parameter so the request states which kind of page
            // it wants.
            url += "&loadtype=0";
            HomeInitDataManager.getInstance().loadInitPageData(type, tabType, url, new HomeInitDataManager.LoadCallback() {
                @Override
                public void onLoadFinish(boolean success, boolean hasMore, boolean isInitData, final IJsonDataObject jsonObj) {
                    Log.d(TAG, "reload init page finish, success:" + success);
                    if (success) {
                        // After a success the type is set to -1, so a later call, such as the next
                        // bindData, does not load the same page again.
                        HomeInitDataManager.getInstance().setLoadType(-1);
                        // The refresh touches views, so it is posted to the main thread through
                        // runOnMainThread.
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh(jsonObj);
                            }
                        });
                    }
                }
            });
        } else if (type == 2) {
            // Same request as type 0 with the type-2 parameter, but the result is appended to the
            // current rows instead of replacing them.
            String url = source;
            url += "&loadtype=2";
            HomeInitDataManager.getInstance().loadInitPageData(type, tabType, url, new HomeInitDataManager.LoadCallback() {
                @Override
                public void onLoadFinish(boolean success, boolean hasMore, boolean isInitData, final IJsonDataObject jsonObj) {
                    Log.d(TAG, "reload init page finish, success:" + success);
                    if (success) {
                        HomeInitDataManager.getInstance().setLoadType(-1);
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is cast to a waterfall page; a page with no rows
                                // changes nothing.
                                final WaterfallDataObject dataObj = (WaterfallDataObject) jsonObj;
                                if (dataObj.getRowCount() > 0) {
                                    Log.d(TAG, "reload init more page, notify data change");
                                    // New rows go at the end of the current list, and the whole
                                    // adapter is then notified.
                                    dataObject.getData().getRows().addAll(
                                            dataObj.getData().getRows());
                                    waterfallAdapter.notifyDataSetChanged();

                                    // The data change may have stopped the play item, so playback
                                    // restarts if it had been requested and is no longer running.
                                    if (playRequested && !isPlayItemPlaying()) {
                                        Log.d(TAG, "reload init more page, play is stop, to replay");
                                        replayWhenRefreshed();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void replayWhenRefreshed() {
        // Replays only when this fragment is the current HomeActivity page, the page is not
        // scrolled out of view, and the home screen is not locked.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getCurrentFragment() != this || activity.isScrollHidden() || activity.isHomeLocked()) {
            return;
        }

        Log.i(TAG, "replayWhenRefreshData");
        // Playback is restarted with a 1600 argument.
        startToPlay(1600, true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeAdvertLoadEvent(HomeAdvertDataEvent adEvent) {
        // Sticky, so an event posted before registration in onCreateView still arrives; the reset
        // lets a new advert set post its top inlet advert again.
        topAdvertSent = false;
        advertLoaded = true;
        // An event without an insert bean only marks adverts as loaded and keeps any earlier bean.
        if (adEvent.getInsertAdvertBean() != null) {
            insertAdvertBean = adEvent.getInsertAdvertBean();
            insertAdvertsIntoRows();
        }
    }

    public synchronized void insertAdvertsIntoRows() {
        // Synchronized, with a guard so it is safe to call from both bindData and the advert
        // event: it runs only once page data and non-empty advert data are both present.
        if (!advertLoaded || !dataLoaded || insertAdvertBean == null || insertAdvertBean.isDataNull()) {
            return;
        }

        WaterfallDataObject.WaterfallData data = dataObject.getData();
        List<WaterfallRowObject> rows = data.getRows();

        List<MediaExtend> sliderData = null;
        int rowIdx = 0;
        // Only the first row styled "orange_slide" receives adverts; its data list holds sub-rows
        // that are told apart by their style template.
        for (int i = 0; i < rows.size(); i++) {
            if ("orange_slide".equalsIgnoreCase(rows.get(i).getStyle_template())) {
                rowIdx = i;
                sliderData = rows.get(i).getData();
                break;
            }
        }

        if (sliderData != null) {
            // Each delivery bean is matched by its ap value, and beans with no adverts are
            // skipped.
            for (int j = 0; j < insertAdvertBean.getData().size(); j++) {
                DeliverBean deliverBean = insertAdvertBean.getData().get(j);
                List<AdItemBean> alist = deliverBean.getAd_list();
                if (alist == null || alist.size() == 0) {
                    continue;
                }

                // The inlet advert is posted sticky for the top area and its first view monitor is
                // reported; later inlet beans in the same set are skipped.
                if (!topAdvertSent && "ftv_orange_inlet".equalsIgnoreCase(deliverBean.getAp())) {
                    EventBus.getDefault().postSticky(new HomeTopAdvertEvent(alist));
                    if (alist.get(0) != null && alist.get(0).getMonitor() != null) {
                        ReportUtil.reportMonitors(alist.get(0).getMonitor().getView(), true, false);
                    }
                    topAdvertSent = true;
                } else if ("ftv_orange_f".equalsIgnoreCase(deliverBean.getAp())) {
                    // The landing advert built from the first advert goes at index 1 of
                    // "slide_row", unless an equal item is already there, so re-running does not
                    // add it twice.
                    MediaExtend rowItem = findRowByStyle(sliderData, "slide_row");
                    if (rowItem != null) {
                        MediaExtend extend = PlayUtil.fillLandingAd(new MediaExtend(), alist.get(0));
                        if (!rowItem.getItems().contains(extend)) {
                            rowItem.getItems().add(1, extend);
                            int rIdx = indexOfRowByStyle(sliderData, "slide_row");
                            if (rIdx >= 0) {
                                sliderData.set(rIdx, rowItem);
                            }
                        }
                    }
                } else if ("ftv_orange_remd".equalsIgnoreCase(deliverBean.getAp())) {
                    // Each advert with a location number replaces an existing item in the topic or
                    // recommend sub-row.
                    for (int i = 0; i < alist.size(); i++) {
                        if (alist.get(i) != null) {
                            String loc = alist.get(i).getLocation();

                            // A missing, non-numeric or zero location leaves loci below 1, and
                            // that advert is skipped.
                            int loci = 0;
                            if (!TextUtils.isEmpty(loc) && TextUtils.isDigitsOnly(loc)) {
                                loci = Integer.parseInt(loc);
                            }
                            if (loci < 1) {
                                continue;
                            }
                            // Locations are 1-based and wrap every six: location 7 gives (7-1)%6 =
                            // 0, and location 9 gives (9-1)%6 = 2.
                            loci = loci - 1;
                            loci = loci % 6;

                            // 位置按6个一组换算：前两个放入专题行，其余倒序放入推荐行
                            MediaExtend rowItem = findRowByStyle(sliderData, loci <= 1 ? "topic_row" : "recommend_row");
                            if (rowItem != null) {
                                MediaExtend extend = PlayUtil.fillLandingAd(new MediaExtend(), alist.get(i));
                                // Slots 0 and 1 map to the same index in "topic_row"; slots 2 to 5
                                // map in reverse onto "recommend_row" as 5-loci, so 2→3, 3→2, 4→1
                                // and 5→0.
                                int itemIdx = loci;
                                if (loci > 1) {
                                    itemIdx = 5 - loci;
                                }

                                // An advert only overwrites an item that exists; a sub-row that is
                                // too short gets no advert at that index.
                                if (rowItem.getItems().size() > itemIdx) {
                                    rowItem.getItems().set(itemIdx, extend);
                                    int rIdx = indexOfRowByStyle(sliderData, loci <= 1 ? "topic_row" : "recommend_row");
                                    if (rIdx >= 0) {
                                        sliderData.set(rIdx, rowItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no slide row found, nothing was changed and the adapter is not notified.
        if (sliderData == null) {
            return;
        }
        // The edited list is written back into the slide row, and adapter positions 0 to 4 are
        // refreshed so the changed cards rebind.
        WaterfallRowObject rowObject = data.getRows().get(rowIdx);
        rowObject.setData(sliderData);
        dataObject.setData(data);
        waterfallAdapter.notifyItemRangeChanged(0,5);
    }

    /**
     * Returns the first sub-row whose style matches, ignoring case, or null; the list must not be
     * null.
     */
    public MediaExtend findRowByStyle(List<MediaExtend> data, String style) {
        MediaExtend item = null;
        for (MediaExtend rowItem : data) {
            if (style.equalsIgnoreCase(rowItem.getStyle_template())) {
                item = rowItem;
                break;
            }
        }
        return item;
    }

    /**
     * Returns the position of that same first match, or -1 when no sub-row matches.
     */
    public int indexOfRowByStyle(List<MediaExtend> data, String style) {
        int idx = -1;
        for (int i = 0; i < data.size(); i++) {
            if (style.equalsIgnoreCase(data.get(i).getStyle_template())) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    @Override
    public void bindData(Object data) {
        // The flag must be set before insertAdvertsIntoRows; binding null data turns insertion off
        // again.
        dataLoaded = data != null ? true : false;
        super.bindData(data);
        Log.d(TAG, "beforeRefreshData");

        // Inserts any adverts that arrived before the page data, then checks whether a further
        // init page is waiting to load.
        insertAdvertsIntoRows();
        reloadData();
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getPlayItemPosition() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check prevents a second registration when the view is recreated;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isFirstEnter = true;
        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume isFirstEnter=" + isFirstEnter);
        super.onResume();
        // Only the first resume after the view is created changes the flag.
        if (isFirstEnter) {
            isFirstEnter = false;
        }

        notifyVisibleItems();
    }

    @Override
    protected void recycleScrapImages() {
        // Playback resumes here only if it was requested earlier.
        if (!playRequested) {
            Log.d(TAG, "startToPlayOnResume return, because has not played");
            return;
        }
        // Passes true once onResume has cleared isFirstEnter, and false before that.
        startPlayDelayed(!isFirstEnter);
    }

    @Override
    public void onExit(boolean exit) {
        super.onExit(exit);
    }

    @Override
    protected void onPlayStarted() {
        // Playback starting cancels the pending HomeActivity message 1001, but only when autoplay
        // is allowed.
        if ((getActivity() instanceof HomeActivity) && CommonConfig.isAutoplayAllowed()) {
            Log.d(TAG, "onPlayStart------------");
            ((HomeActivity) getActivity()).removeMessage(1001);
        }
    }

    @Override
    protected void onPlayStopped() {
        // Playback stopping schedules message 1001 after 120000 ms, which is two minutes; a new
        // start within that time cancels it.
        if ((getActivity() instanceof HomeActivity) && CommonConfig.isAutoplayAllowed()) {
            Log.d(TAG, "onPlayStop------------");
            ((HomeActivity) getActivity()).sendDelayedMessage(1001, 120000L);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeRecommendDataParseEvent event) {
        // Runs on the main thread because the event subscription is marked MAIN.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5AdClickEvent(AdH5ClickEvent event) {
        Log.e(TAG, "==焦点位落地页广告点击==");
        // An id of 0 or no stored advert data means there is no advert to open.
        if (event.getAdId() == 0 || insertAdvertBean == null || insertAdvertBean.getData() == null || insertAdvertBean
                .getData().size() == 0) {
            return;
        }
        for (DeliverBean deliverBean : insertAdvertBean.getData()) {
            // The delivery bean is matched by ap against the event's advert type, ignoring case,
            // and must report itself as not null.
            if (event.getAdType().equalsIgnoreCase(deliverBean.getAp()) && deliverBean.isNotNull()) {
                for (AdItemBean item : deliverBean.getAd_list()) {
                    // The first advert whose id matches opens its link in a web view with its
                    // monitor data, and the search then stops.
                    if (event.getAdId() == item.getAdId()) {
                        AppRouter.openActWebviewWithMonitor(GlobalApplication.getApplication(), item.getLink(), item
                                        .getMonitor
                                                (), event.getAdType());
                        return;
                    }
                }
            }
        }
    }

}
