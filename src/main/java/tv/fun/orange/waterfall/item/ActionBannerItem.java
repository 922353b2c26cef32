/*
 * Shows a rotating banner of activity entries inside a BannerViewSwitcher and reports when each is
 * shown and clicked. updateBannerData takes the entries from the activities provider: the
 * media-play list when the holder has an activity and its bound row is marked
 * "CommonPlayActivity", and otherwise the tab-floor list for the item's source tag. showBanner
 * displays the entry at currentIndex, reports it, and arms AutoSwitchHandler when there are
 * several entries. The handler advances currentIndex with wraparound and calls showBanner again
 * with animations, while resume, pause and setShowNextImage restart or stop this cycle.
 */
package tv.fun.orange.waterfall.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.commonres.widget.BannerViewSwitcher;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.waterfall.R;

public class ActionBannerItem extends MediaItemHolder {
    private final String logTag = "ActionBannerItem";

    private BannerViewSwitcher bannerSwitcher;
    private AutoSwitchHandler autoSwitchHandler;

    /**
     * -1 means nothing is loaded yet; showBanner, onClick and the handler all return early while
     * the index is outside the list, and updateBannerData sets it to 0 once entries arrive.
     */
    private int currentIndex = -1;
    private View lightView;

    /**
     * Replaced only when a fetch returns a non-empty list, so a null or empty fetch leaves the
     * previous entries and index in place.
     */
    private List<IActivitiesBean> banners = new ArrayList<>();

    private Context context2;
    private TvRelativeLayout container;
    /**
     * Set on every load ("4" for the media-play list, "10" for the tab-floor list) and passed to
     * the show report in showBanner.
     */
    String bannerSource;

    public ActionBannerItem(Context context, View itemView, int type) {
        super(itemView, type);
        this.context2 = context;
        bannerSwitcher = (BannerViewSwitcher) itemView.findViewById(R.id.banner_view_switcher);
        container = (TvRelativeLayout) itemView.findViewById(R.id.container);
        ImageView imageView = new ImageView(context2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        bannerSwitcher.addView(imageView, params);
        imageView = new ImageView(context2);
        params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        bannerSwitcher.addView(imageView, params);
        lightView = this.rootView.findViewById(R.id.light);
        autoSwitchHandler = new AutoSwitchHandler();
        // Only the action-banner type changes the container scale type, and that is the type the
        // factory passes when it builds this holder.
        if (type == ITEM_TYPE_ACTION_BANNER) {
            container.setScaleType(3);
        }
    }

    @Override
    public void initPadding() {
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px);
    }

    @Override
    public boolean bindData(Object data) {
        // Banners are reloaded only when the superclass says the data needs binding, and the same
        // flag is returned.
        boolean needBind = super.bindData(data);
        Log.d(logTag, "needBind=" + needBind);
        if (needBind) {
            updateBannerData();
            return true;
        }
        return false;
    }

    @Override
    public void resume() {
        super.resume();
        // Redisplays the current entry without animation, which also re-arms the auto-switch timer
        // when there are several entries.
        showBanner(false);
    }


    private boolean isCommonPlaySource() {
        boolean result = false;
        // True only for a WaterfallRowObject whose data extra equals "CommonPlayActivity"; any
        // other bound data selects the tab-floor source.
        if (null != getBoundData() && getBoundData() instanceof WaterfallRowObject) {
            String dataExtras = ((WaterfallRowObject) (getBoundData())).getDataExtra();
            if ("CommonPlayActivity".equals(dataExtras)) {
                result = true;
            }
        }
        return result;
    }

    public void updateBannerData() {
        Log.d(logTag, "updateBannerData");
        bannerSource = null;
        List<IActivitiesBean> data = new ArrayList<>();
        if (null != activity && isCommonPlaySource()) {
            List<IActivitiesBean> datas = ProviderFactory.getOrangeActivitiesManagerProvider().getmMPlayBigBannerData();
            for (IActivitiesBean bigBanner : datas) {
                Log.d(logTag, "媒体 BannerData");
                data.add(bigBanner);
            }
            bannerSource = "4";
            Log.d(logTag, "====媒体banner====");
        } else {
            data = ProviderFactory.getOrangeActivitiesManagerProvider().getmTabFloorAction(this.getSourceTag());
            bannerSource = "10";
        }

        if (data != null && data.size() > 0) {
            banners.clear();
            banners.addAll(data);
            // Each successful reload starts again from the first entry, shown without animation.
            currentIndex = 0;
            showBanner(false);
        }
    }

    @Override
    public void pause() {
        Log.d(logTag, "recycleImage");
        // The superclass pause runs first, then the switcher's images are recycled.
        super.pause();
        if (bannerSwitcher != null) {
            bannerSwitcher.recycleImage();
        }
    }

    @Override
    public void setLayoutSize(int width, int height) {
        Log.d(logTag, "setSize");
        // The switcher and light overlay take the item's width and height; the factory passes the
        // dimen_1740px by dimen_270px resources for this type.
        super.setLayoutSize(width, height);
        if (bannerSwitcher != null) {
            ViewGroup.LayoutParams params = bannerSwitcher.getLayoutParams();
            params.width = width;
            params.height = height;
            bannerSwitcher.setLayoutParams(params);
        }
        if (lightView != null) {
            ViewGroup.LayoutParams params = lightView.getLayoutParams();
            params.width = width;
            params.height = height;
            lightView.setLayoutParams(params);
        }
    }

    /**
     * resubscript is true only from AutoSwitchHandler, so in/out animations are set for timed
     * advances; load, resume and setShowNextImage pass false and set none.
     */
    private void showBanner(boolean resubscript) {
        if (bannerSwitcher == null)
            return;
        if (currentIndex < 0 || currentIndex >= banners.size()) {
            return;
        }
        IActivitiesBean bannerBean = banners.get(currentIndex);
        if (bannerBean != null) {
            // The flag lives on the bean, so each entry object is reported at most once however
            // often it is cycled back into view.
            if (!bannerBean.isHasReportShow()) {
                bannerBean.setHasReportShow(true);
                ReportUtil.reportActionShow(bannerSource, bannerBean.getId());
            }

            if (resubscript) {
                bannerSwitcher.setInAnimation(this.context2, R.anim.banner_anim_in);
                bannerSwitcher.setOutAnimation(this.context2, R.anim.banner_anim_out);
            }
            bannerSwitcher.setImageUrl(bannerBean.getIcon());

            // A single entry stays static; with two or more, each display queues the next advance,
            // and scheduleNext drops any pending one so repeated calls never stack timers.
            if (autoSwitchHandler != null && banners.size() > 1) {
                autoSwitchHandler.scheduleNext();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (banners.size() == 0) {
            return;
        }
        if (currentIndex < 0 || currentIndex >= banners.size()) {
            return;
        }
        IActivitiesBean activitiesBean = banners.get(currentIndex);
        String type = activitiesBean.getActionType();
        PresenterFactory.getActivitiesUtilsPresenter().isValid(activitiesBean);
        Log.e(logTag, "==大banner点击==" + activitiesBean);
        ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
        clickReportInfo.setActivityId(activitiesBean.getId());
        // Same source test as updateBannerData: the media-play source reports click type "108" and
        // the other "50", and an "orangeVip" action sets the session source id to codeX or codeY
        // respectively.
        if (null != activity && isCommonPlaySource()) {
            if ("orangeVip".equals(type)) {
                ReportSession.getInstance().setSourceId(ReportSession.codeX);
            }
            clickReportInfo.setClickType("108");
        } else {
            clickReportInfo.setClickType("50");
            if ("orangeVip".equals(type)) {
                ReportSession.getInstance().setSourceId(ReportSession.codeY);
            }
        }
        ReportUtil.reportClick(clickReportInfo);

    }

    /**
     * false cancels any pending advance so the current entry stays put; true redisplays it and
     * re-arms the timer.
     */
    public void setShowNextImage(boolean bShow) {
        Log.d(logTag, "isShowNextImage=" + bShow);
        if (autoSwitchHandler == null) {
            return;
        }

        if (bShow) {
            showBanner(false);
        } else {
            autoSwitchHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean gainFocus) {
        super.onFocusChange(v, gainFocus);
    }

    // Moves to the next banner every ten seconds.
    public class AutoSwitchHandler extends Handler {
        private final int messageWhat = 20001;
        private final long delayMillis = 10000L;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != messageWhat)
                return;
            // Covers the initial -1 index and an empty list before the modulo, where a size of
            // zero would divide by zero.
            if (currentIndex < 0 || currentIndex >= banners.size()) {
                return;
            }
            // With three entries, index 2 becomes (2 + 1) % 3 = 0, wrapping to the first.
            currentIndex = (currentIndex + 1) % banners.size();
            showBanner(true);
        }

        public void scheduleNext() {
            // Clearing first keeps at most one advance queued at any time.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(messageWhat, delayMillis);
        }
    }
}
