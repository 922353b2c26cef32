/*
 * Base activity for list-style video screens that decides, each time a video starts, which
 * promotion to show: a small fixed icon in floationFixLayout, a delayed FloatingWindow, or a
 * commodity product panel. onPlayerToPlayHook is the entry point. It clears the previous window
 * and any pending SHOW_FLOATION_WINDOW message, then tries activities tied to the playing media.
 * If the media has a commodity id it prepares a product window; otherwise it falls through to
 * showActivities, which applies a daily cap and a list-position interval and ends with a list-page
 * icon as fallback. showFloatingWindow presents the prepared window and blocks focus in rootLayout
 * until hide restores it. initActivitiesConfig must run before the hook so the timing fields hold
 * real values.
 */
package tv.fun.orange.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.ui.dialog.FloatingWindow;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.videoproduct.manager.VideoProductManager;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;

/**
 * Implements the FloatingWindow status listener so hide is called when a window closes, and
 * ProductContainer so VideoProductManager can hand product views back to this activity.
 */
public class ListPlayerBaseActivity extends BaseUMActivity implements FloatingWindow.FloatingStatusListener, ProductContainer {

    /**
     * The view that had focus when a floating window appeared; hide makes it focusable again and
     * returns focus to it.
     */
    public View focusView;
    public FloatingWindow floatingWindow = null;
    public TextView anchorTextView;
    public RelativeLayout detailAnchorLayout;
    public View floationFixFocusView;
    public ImageView floationFixIcon, coverImage;
    public TvRelativeLayout floationFixLayout;
    /**
     * When true, the focus request posted for the fix icon in onPlayerToPlayHook is skipped.
     */
    public boolean isFocusBlocked = false;
    public PlayerViewContainer playerContainer;
    public Handler handler;
    public RelativeLayout rootLayout;
    /**
     * floatTiming and vToMTimes are delays in seconds before the window is shown; a negative value
     * means the window is built but never scheduled. floatFirstPosition stays -1 until a floating
     * activity is first shown and then anchors the floatInterval spacing.
     */
    public int floatTiming, floatInterval, vToMTimes=-1, dailyFloatTimes,floatFirstPosition =-1;

    /**
     * Together with hasClicked, decides whether the same media may be offered its window again
     * after the user already clicked it.
     */
    public String lastMediaId = null;
    /**
     * Compared with the media id or activity id before the daily show count is increased; it is
     * never assigned in this class.
     */
    public String reportedMediaId =null;
    /**
     * Set from the hide callback and read when the next video starts.
     */
    public volatile boolean hasClicked = false;
    public boolean showListPage =false;

    /**
     * Message code that the handler is sent, with a delay, to trigger the floating window.
     */
    public final static int SHOW_FLOATION_WINDOW = 1101;
    protected View hintView;
    protected String commodityId;
    /**
     * Despite its name, this task shows the products for commodityId. It reads the field when it
     * runs, so clearing commodityId at the next playback turns an older pending task into a no-op.
     */
    protected Runnable commodityDismissTask = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(commodityId)) {
                showCommodity(commodityId);
            }
        }
    };

    private void showCommodity(String commodityId) {
        // Passes this activity as both the context and the ProductContainer, so the product view
        // arrives back through attachView.
        VideoProductManager.showProducts(this, this, 1, commodityId);
    }

    /**
     * 视频开始播放时，处理浮层活动与商品浮窗
     */
    public void onPlayerToPlayHook(final MediaExtend data, final int position) {
        // data must not be null, because its media id is read before any check.
        String mediaId = data.getMedia_id();
        commodityId = "";
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
        Log.i("ListPlayerBaseActivity", "playerToPlayHook mediaid:" + mediaId);
        if (!TextUtils.isEmpty(mediaId)) {
            String trimmedMediaId = mediaId.trim();
            // Activities linked to this specific media are looked up by the trimmed id. The id is
            // trimmed here, while comparisons with lastMediaId below use the untrimmed value.
            List<IActivitiesBean> tempActivies = ProviderFactory.getOrangeActivitiesManagerProvider().queryAllVToMPlayData(trimmedMediaId);
            // pickActivity supplies the fixed-icon candidate and pickNextActivity the timed-window
            // candidate. Both are tagged with type 1, so a click on them is reported as "31".
            IActivitiesBean fixItem = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(tempActivies);
            if (fixItem!=null){
                fixItem.setActivityType(1);
            }
            IActivitiesBean timingItem = PresenterFactory.getActivitiesUtilsPresenter().pickNextActivity(tempActivies);
            if (timingItem!=null){
                timingItem.setActivityType(1);
            }
            // hasShow and hasFloationActivity tell showActivities that a play-linked activity
            // already took the slot, so no generic floating activity is added.
            boolean hasShow =false,hasFloationActivity =false;
            if (timingItem != null) {
                hasFloationActivity = true;
            }
            // The fixed icon is shown only when there is no timed activity; a timed activity takes
            // priority.
            if (timingItem == null && fixItem != null) {
                hasFloationActivity = false;
                Log.d("ListPlayerBaseActivity", "==短带长fix活动==" + fixItem);
                floationFixLayout.setVisibility(View.VISIBLE);
                hasShow =true;
                ImageLoader.loadImageCropped(GlobalApplication.getApplication(), floationFixIcon, fixItem.getIcon());
                floationFixLayout.setTag(fixItem);
                floationFixFocusView.setNextFocusDownId(R.id.floation_fix_layout);
                if (detailAnchorLayout != null && detailAnchorLayout.getVisibility() == View.VISIBLE) {
                    floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
                } else {
                    floationFixLayout.setNextFocusDownId(R.id.zan_layout);
                }
                ReportUtil.reportActionShow("12", fixItem.getId());
                // The focus request is posted so it runs after the icon becomes visible and laid
                // out, and it only happens for the "jsyd_orange" flavor.
                floationFixLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFocusBlocked) {
                            if ("jsyd_orange".equals(AppConfig.flavor)) {
                                floationFixLayout.requestFocus();
                            }
                        }
                    }
                });
            }
            // Drops the previous video's window so that neither a showing nor a scheduled window
            // carries over to the new media.
            if (floatingWindow != null) {
                if (floatingWindow.isShowing()) {
                    floatingWindow.cancel();
                }
                floatingWindow = null;
            }
            if (handler.hasMessages(SHOW_FLOATION_WINDOW)) {
                handler.removeMessages(SHOW_FLOATION_WINDOW);
            }
            // Switching to a different media clears the earlier click, so the new media is offered
            // its window.
            if (!TextUtils.equals(mediaId, lastMediaId)) {
                hasClicked = false;
            }
            // Commodity branch: builds a window of type 3 with no activity data. Products are
            // attached later through attachView, after commodityDismissTask runs 3 seconds from
            // now.
            if (!TextUtils.isEmpty(data.getCommodity_id())){
                floatingWindow =new FloatingWindow(ListPlayerBaseActivity.this, 3,
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_84px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_751px),null);
                floatingWindow.setStatusListener(ListPlayerBaseActivity.this);

                commodityId = data.getCommodity_id();
                hasClicked =false;
                // Removes any earlier post first, so there is only ever one pending product
                // request.
                handler.removeCallbacks(commodityDismissTask);
                handler.postDelayed(commodityDismissTask,3*1000);

            } else {

                // For the same media, the window is offered again only if the user has not clicked
                // it yet.
                if (!TextUtils.equals(mediaId,lastMediaId)||!hasClicked){
                    if (hasFloationActivity){
                        floatingWindow = new FloatingWindow(ListPlayerBaseActivity.this, 2,
                                ResourceCache.getDimensionPixelSize(R.dimen.dimen_84px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_751px), timingItem);
                        floatingWindow.setStatusListener(ListPlayerBaseActivity.this);

                        // Example: vToMTimes 5 sends SHOW_FLOATION_WINDOW after 5000 ms. At the
                        // initial value -1 the window stays built but is never scheduled.
                        if (vToMTimes >=0) {
                            lastMediaId = mediaId;
                            hasClicked =false;
                            handler.sendEmptyMessageDelayed(SHOW_FLOATION_WINDOW, vToMTimes * 1000);
                        }
                    }
                }
                if (TextUtils.isEmpty(data.getCommodity_id())) {
                    showActivities(data, hasShow, hasFloationActivity, position);
                }
            }
        }
    }

    /**
     * Runs only when nothing was shown or scheduled by the play-linked step. It tries floating
     * activities for the media, anchor and channel, and sets showListPage whenever the list-page
     * icon should fill the slot instead.
     */
    public void showActivities(MediaExtend data, boolean hasShow, boolean hasFloationActivity, int position) {
        if (data != null && !hasShow && !hasFloationActivity) {
            long currentTime = System.currentTimeMillis();
            // The value is used as the number of floating shows counted so far today: it is
            // compared with the daily cap, then incremented and saved when a new media shows a fix
            // activity.
            int times =PresenterFactory.getActivitiesUtilsPresenter().getRemainingTimes(currentTime);
            Log.d("ListPlayerBaseActivity", "showActivies: popCount "+times +" ,mDialyFloatTimes:"+ dailyFloatTimes);
            if (times < dailyFloatTimes) {
                // Once a first position is recorded, only positions a multiple of floatInterval
                // away qualify. Example: with first 2 and interval 3, positions 5 and 8 pass,
                // while 4 gives 2 % 3 = 2 and falls back to the list page.
                if (floatFirstPosition!=-1 && (position-floatFirstPosition)%floatInterval!=0){
                    showListPage =true;
                    Log.d("ListPlayerBaseActivity", "showActivies: mFloatInterval is "+floatInterval +" position is "+position);
                } else {
                    String mediaId = data.getMedia_id();
                    String anchorId = String.valueOf(data.getAnchor_id());
                    String channelId = String.valueOf(data.getChannel_id());
                    List<IActivitiesBean> actions = ProviderFactory.getOrangeActivitiesManagerProvider().queryAllFloationData(mediaId,anchorId, channelId);
                    IActivitiesBean tempFixActivies = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(actions);
                    IActivitiesBean tempFloationActivies = PresenterFactory.getActivitiesUtilsPresenter().pickNextActivity(actions);
                    Log.d("ListPlayerBaseActivity", "==解析浮层活动==tempFixActivies：" + tempFixActivies + " ,tempFloationActivies:" + tempFloationActivies);
                    // If both candidates exist, only one is kept: the one that compareTo ranks
                    // higher. On a tie, the one with the smaller getIndex wins.
                    if (tempFixActivies != null && tempFloationActivies != null) {
                        if (tempFixActivies.compareTo(tempFloationActivies) > 0) {
                            tempFloationActivies = null;
                        } else if (tempFixActivies.compareTo(tempFloationActivies) < 0) {
                            tempFixActivies = null;
                        } else {
                            if (tempFixActivies.getIndex() < tempFloationActivies.getIndex()) {
                                tempFloationActivies = null;
                            } else {
                                tempFixActivies = null;
                            }
                        }

                    }
                    // Type 2 marks generic floating activities, so doClickFloatFixLayout reports
                    // them as click type "39".
                    if (tempFixActivies!=null){
                        tempFixActivies.setActivityType(2);
                    }if (tempFloationActivies!=null){
                        tempFloationActivies.setActivityType(2);
                    }
                    if (tempFixActivies != null) {
                        showListPage = false;
                        Log.d("ListPlayerBaseActivity", "==浮层fix活动：" + tempFixActivies);
                        // The first position where a floating activity appears becomes the origin
                        // for the interval check.
                        if (floatFirstPosition ==-1){
                            floatFirstPosition = position;
                        }
                        floationFixLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageCropped(GlobalApplication.getApplication(), floationFixIcon, tempFixActivies.getIcon());
                        floationFixLayout.setTag(tempFixActivies);
                        floationFixFocusView.setNextFocusDownId(R.id.floation_fix_layout);
                        if (detailAnchorLayout != null && detailAnchorLayout.getVisibility() == View.VISIBLE) {
                            floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
                        } else {
                            floationFixLayout.setNextFocusDownId(R.id.zan_layout);
                        }
                        if (!tempFixActivies.isHasReportShow()){
                            tempFixActivies.setHasReportShow(true);
                            ReportUtil.reportActionShow("8", tempFixActivies.getId());
                        }
                        // The daily count rises only when mediaId differs from reportedMediaId.
                        if (!TextUtils.equals(reportedMediaId,mediaId)){
                            times++;
                            PresenterFactory.getActivitiesUtilsPresenter().saveTimes(currentTime,times);
                        }
                    } else if (tempFloationActivies != null) {
                        showListPage = false;
                        Log.d("ListPlayerBaseActivity", "==浮层Timing活动==" + tempFloationActivies);
                        if (floatFirstPosition ==-1){
                            floatFirstPosition = position;
                        }
                        if (!TextUtils.equals(reportedMediaId,mediaId) || !hasClicked) {
                            int winWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1264px);
                            int winHeight = ResourceCache.getDimensionPixelSize(R.dimen.dimen_760px);
                            // VideoPlayerActivity subclasses use the narrow 84px width instead of
                            // 1264px.
                            if (this instanceof VideoPlayerActivity) {
                                winWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_84px);
                            }
                            floatingWindow = new FloatingWindow(ListPlayerBaseActivity.this, 1, winWidth, winHeight, tempFloationActivies);
                            floatingWindow.setStatusListener(ListPlayerBaseActivity.this);
                            // With a negative floatTiming the window is created but neither
                            // scheduled nor reported as shown.
                            if (floatTiming >= 0) {
                                lastMediaId = mediaId;
                                hasClicked =false;
                                handler.sendEmptyMessageDelayed(SHOW_FLOATION_WINDOW, floatTiming * 1000);

                                if (!tempFloationActivies.isHasReportShow()){
                                    tempFloationActivies.setHasReportShow(true);
                                    ReportUtil.reportActionShow("9", tempFloationActivies.getId());
                                }
                            }
                        }
                    } else {
                        showListPage =true;
                        Log.d("ListPlayerBaseActivity", "showActivies: invalid activies");
                    }
                }

            } else {
                showListPage =true;
                Log.d("ListPlayerBaseActivity", "showActivies: activies pop count achieve "+dailyFloatTimes+" and real count is "+times);
            }

            // Fallback: shows the list-page activity, or hides the icon and reroutes focus when
            // there is no list-page data.
            if (showListPage) {
                List<IActivitiesBean> listPage = ProviderFactory.getOrangeActivitiesManagerProvider().getmListPageActionData();
                Log.d("ListPlayerBaseActivity", "showActivies: showListPageActivity ");
                if (listPage != null) {
                    // Only the last entry of the list-page data is used.
                    IActivitiesBean data1 = listPage.get(listPage.size() - 1);
                    if (data1!=null){
                        if (!data1.isHasReportShow()){
                            data1.setHasReportShow(true);
                            ReportUtil.reportActionShow("7", data1.getId());
                        }
                        floationFixLayout.setVisibility(View.VISIBLE);
                        data1.setActivityType(3);

                        // GIF icons go through the animated loader; any other type uses the static
                        // loader.
                        if ("gif".equals(data1.getImgType())) {
                            ImageLoader.loadGifDefault(GlobalApplication.getApplication(), floationFixIcon, data1.getIcon());
                        } else {
                            ImageLoader.loadImage(GlobalApplication.getApplication(), floationFixIcon, data1.getIcon(), false, false, true);
                        }

                        floationFixLayout.setTag(data1);

                        floationFixFocusView.setNextFocusDownId(R.id.floation_fix_layout);
                        if (detailAnchorLayout != null && detailAnchorLayout.getVisibility() == View.VISIBLE) {
                            floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
                        } else {
                            floationFixLayout.setNextFocusDownId(R.id.zan_layout);
                        }
                    }

                } else {
                    floationFixLayout.setTag(null);
                    // With the icon gone, focus moving down from floationFixFocusView skips
                    // straight to the anchor name or the like button.
                    floationFixLayout.setVisibility(View.GONE);
                    if (detailAnchorLayout != null && detailAnchorLayout.getVisibility() == View.VISIBLE) {
                        floationFixFocusView.setNextFocusDownId(R.id.detail_video_anchor_name);
                    } else {
                        floationFixFocusView.setNextFocusDownId(R.id.zan_layout);
                    }
                }
            }

        }

    }

    /**
     * Loads the delays, interval and daily cap from the provider. It must be called before
     * onPlayerToPlayHook, or vToMTimes stays -1 and the other fields stay 0.
     */
    public void initActivitiesConfig() {
        floatTiming = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationTimes();
        floatInterval = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationInterval();
        dailyFloatTimes = ProviderFactory.getOrangeActivitiesManagerProvider().getFloationDialyTimes();
        vToMTimes = ProviderFactory.getOrangeActivitiesManagerProvider().getVToMTimes();

        Log.d("ListPlayerBaseActivity", "initActiviesTimeConf: mFloatTiming:" + floatTiming + " ,mVplayToMFloatTimes:" + vToMTimes + " ,mDialyFloatTimes:" + dailyFloatTimes + " ,mFloatInterval:"+floatInterval);
    }

    public void showFloatingWindow() {

        // Does nothing once the activity is finishing or when no window was prepared.
        if (floatingWindow != null && !isFinishing()) {
            if (!playerContainer.isFullScreen()) {
                // Type 1 windows, the generic floating activity, show at their built size and
                // count toward the daily cap.
                if (floatingWindow.getWindowType() != 2 && floatingWindow.getWindowType() != 3) {
                    focusView = getWindow().getDecorView().findFocus();
                    floatingWindow.show();
                    if (focusView != null) {
                        // Blocking descendants stops D-pad focus from moving behind the window;
                        // hide reverses this.
                        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        focusView.setFocusable(false);
                    }
                    long currentTime = System.currentTimeMillis();
                    int times = PresenterFactory.getActivitiesUtilsPresenter().getRemainingTimes(currentTime);
                    if (floatingWindow.getActivityData()!=null){
                        String id = floatingWindow.getActivityData().getId();
                        if (!TextUtils.equals(reportedMediaId,id)){
                            times++;
                            PresenterFactory.getActivitiesUtilsPresenter().saveTimes(currentTime,times);
                        }
                    }
                    if (!floatingWindow.getActivityData().isHasReportShow()) {
                        floatingWindow.getActivityData().setHasReportShow(true);
                        ReportUtil.reportActionShow("9", floatingWindow.getActivityData().getId());
                    }
                } else {
                    // Type 2 (play-linked) and type 3 (commodity) windows are placed next to an
                    // on-screen view by using its screen coordinates as content padding.
                    focusView = getWindow().getDecorView().findFocus();
                    Log.d("ListPlayerBaseActivity", "mFocusView: " + focusView);
                    int[] floatWindowLocation = new int[2];
                    if (floatingWindow.getWindowType() == 2) {
                        anchorTextView.getLocationOnScreen(floatWindowLocation);
                    }else {
                        detailAnchorLayout.getLocationOnScreen(floatWindowLocation);
                        // The commodity window is shifted 16px left and up from
                        // detailAnchorLayout.
                        floatWindowLocation[0] = floatWindowLocation[0]-GlobalApplication.getDimensionPixelSize(R.dimen.dimen_16px);
                        floatWindowLocation[1] = floatWindowLocation[1]-GlobalApplication.getDimensionPixelSize(R.dimen.dimen_16px);
                    }
                    Log.e("ListPlayerBaseActivity", "==floatWindowLocation==x:" + floatWindowLocation[0] + " ,y:" + floatWindowLocation[1]);
                    floatingWindow.setContentPadding(floatWindowLocation[0], floatWindowLocation[1]);
                    floatingWindow.show();
                    if (focusView != null) {
                        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        focusView.setFocusable(false);
                    }
                    // Shows are reported as "11" for play-linked windows and through
                    // reportCommodityShow for commodity windows.
                    if (floatingWindow.getWindowType() == 2){
                        ReportUtil.reportActionShow("11", floatingWindow.getActivityData().getId());
                    }else {
                        ReportUtil.reportCommodityShow(commodityId);
                    }
                }
            } else if (vToMTimes >= 0) {
                handler.sendEmptyMessageDelayed(SHOW_FLOATION_WINDOW, vToMTimes * 1000);
            }
        }
    }

    @Override
    public void hide(boolean hasClick) {
        if (focusView != null) {
            Log.d("ListPlayerBaseActivity", "hide: mFocusView "+focusView+" hasClick "+hasClick);
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            focusView.setFocusable(true);
            focusView.requestFocus();
        }
        this.hasClicked = hasClick;
    }

    /**
     * Reports a click on the fix icon using the activity object stored in its tag. Tags of other
     * types are only logged.
     */
    public void doClickFloatFixLayout(View floationFixLayout) {
        if (floationFixLayout != null) {
            if (floationFixLayout.getTag() instanceof ActiviesDataWrapper) {
                ReportSession.getInstance().setSourceId(ReportSession.codeR);
                ActiviesDataWrapper data = (ActiviesDataWrapper) floationFixLayout.getTag();
                PresenterFactory.getActivitiesUtilsPresenter().isValid(data);
                ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                String activityId = data.getId();
                clickReportInfo.setActivityId(activityId);

                // Type 1 (play-linked) reports "31" with the play id as module name, type 3 (list
                // page) reports "51", and anything else reports "39".
                if (1 == data.getActivityType()) {
                    clickReportInfo.setClickType("31");
                    clickReportInfo.setModuleName(data.getmPlayId());
                } else if (3 == data.getActivityType()) {
                    clickReportInfo.setClickType("51");
                } else {
                    clickReportInfo.setClickType("39");
                }
                ReportUtil.reportClick(clickReportInfo);
            } else {
                Log.d("ListPlayerBaseActivity", "onClick: floationFixLayout invalid data");
            }
        }
    }
    @Override
    public void attachView(BaseProductView view) {
        // Product views are added only to the commodity window, which is then scheduled to show 3
        // seconds later.
        if (floatingWindow.getWindowType() ==3){
            floatingWindow.addProductView(view);
            handler.sendEmptyMessageDelayed(SHOW_FLOATION_WINDOW,3*1000);
        }
    }

    @Override
    public void onProductDialogStateChange(int signal) {
        // Signal 1 closes the commodity window if it is currently showing.
        if (signal == 1) {
            if (floatingWindow.getWindowType() ==3&&floatingWindow.isShowing()){
                floatingWindow.dismiss();
            }
        }
    }

    @Override
    public void detachView(BaseProductView view) {

    }

    @Override
    public void onInitError(int err) {

    }

    @Override
    public View findViewBeforeDismiss() {
        return null;
    }

    @Override
    public View findFocusInDirection(int direction, BaseProductView baseProductView) {
        return null;
    }
}
