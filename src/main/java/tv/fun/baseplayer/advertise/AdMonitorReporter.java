/*
 * Turns an ad delivery's per-item monitor data into report calls on UrlBean and ReportUtil. Every
 * method is static and keeps no state. Most of them pick one item from the DeliverBean ad list, or
 * from AdLoader.feedAds for clicks, check bounds and nulls, and pass that item's monitor entries
 * or ids to a reporting helper. Callers must mind the index base: play start and expose take a
 * 0-based index, while error and position take a 1-based one that is shifted down by one before
 * use.
 */
package tv.fun.baseplayer.advertise;

import android.text.TextUtils;
import android.view.View;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IMonitor;

/**
 * ClassName AdMonitorReporter
 */
public class AdMonitorReporter {
    /**
     * 上报开始播放
     * @param adDeliver 广告下发
     * @param index 上报哪个广告item, index从0开始，即0表示第一个上报
     * @param adView 广告所在的View
     */
    public static void reportPlayStart(DeliverBean adDeliver, int index, View adView) {
        // Out-of-range or missing data makes the call a no-op rather than throwing; for example,
        // index 2 with a two-item list returns here.
        if (index < 0 || adDeliver == null || adDeliver.getAd_list() == null || adDeliver.getAd_list().size() <= index) {
            return;
        }
        MonitorBean monitor = adDeliver.getAd_list().get(index).getMonitor();
        if (monitor != null && monitor.getView() != null) {
            UrlBean.reportAdPlayStart(monitor.getView(), adView);
        }
    }

    /**
     * 上报曝光
     * @param adDeliver 广告下发
     * @param index 上报哪个广告item, index从0开始，即0表示第一个上报
     */
    public static void reportExpose(DeliverBean adDeliver, int index) {
        if (index < 0 || adDeliver == null || adDeliver.getAd_list() == null || adDeliver.getAd_list().size() <= index) {
            return;
        }
        MonitorBean monitor = adDeliver.getAd_list().get(index).getMonitor();
        if (monitor != null && monitor.getView() != null) {
            for (int i = 0; i < monitor.getView().length; i++) {
                IMonitor iMonitor = monitor.getView()[i];
                // Only view entries whose point is -1 are sent as exposures; entries with any
                // other point are skipped here.
                if (-1 == iMonitor.getPoint()) {
                    String provider = iMonitor.getProvider();
                    String url = iMonitor.getUrl();
                    // An entry lacking a provider or URL is skipped instead of being sent with
                    // blanks.
                    if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    if ("obrilor".equals(provider)) {
                        // For this provider the item's time plus a literal "000" is appended, so a
                        // time of 15 yields "&t=15000".
                        url += "&t=" + adDeliver.getAd_list().get(index).getTime()  + "000";
                    }
                    UrlBean.sendAdExposeReport(GlobalApplication.getApplication(), provider, url);
                }
            }
        }
    }

    /**
     * 上报广告错误
     * @param adDeliver 广告下发
     * @param index 上报哪个广告item, index从1开始，即1表示第一个上报
     * @param errMsg 错误原因
     */
    public static void reportError(DeliverBean adDeliver, int index, String errMsg) {
        // Converts the 1-based index to 0-based; an incoming index of 0 or below sends nothing.
        index = index - 1;
        if (index >= 0) {
            String ap = "";
            String adCode = "";
            String matCode = "";
            // If the item cannot be found, the error is still reported, with empty ap, ad and
            // material codes.
            if (adDeliver != null && adDeliver.getAd_list() != null && adDeliver.getAd_list().size() > index) {
                ap = adDeliver.getAp();
                adCode = adDeliver.getAd_list().get(index).getAdId() + "";
                matCode = adDeliver.getAd_list().get(index).getMatId() + "";
            }
            UrlBean.reportAdError(ap, adCode, matCode, "3", errMsg);
        }
    }

    /**
     * 上报进度点
     * @param adDeliver 广告下发
     * @param index 上报哪个广告item, index从1开始，即1表示第一个上报
     * @param adPosition 广告所在播放位置
     */
    public static void reportPosition(DeliverBean adDeliver, int index, int adPosition) {
        // Same 1-based shift as reportError, but here a missing item means nothing is reported at
        // all.
        index = index - 1;
        if (index < 0 || adDeliver == null || adDeliver.getAd_list() == null || adDeliver.getAd_list().size() <= index) {
            return;
        }
        MonitorBean monitor = adDeliver.getAd_list().get(index).getMonitor();
        if (monitor != null && monitor.getView() != null) {
            UrlBean.reportAdWithPosition(monitor.getView(), adPosition);
        }
    }

    /**
     * 上报第一个广告的素材展示
     * @param adDeliver 广告下发
     */
    public static void reportMaterial(DeliverBean adDeliver) {
        if (adDeliver != null && adDeliver.getAd_list() != null && adDeliver.getAd_list().size() > 0) {
            AdItemBean adItemBean = adDeliver.getAd_list().get(0);
            // Reports 2 for an "mp4" format and 1 for any other format, and only for the first
            // item.
            ReportUtil.reportBrandAdShow("mp4".equals(adItemBean.getFormat()) ? 2 : 1, adItemBean.getMaterial());
        }
    }

    /**
     * 广告点击上报
     * @param adId
     */
    public static void reportClick(int adId) {
        if (AdLoader.feedAds != null && AdLoader.feedAds.size() > 0) {
            // An id of 0 never matches; the method returns before searching.
            if (adId == 0) {
                return;
            }
            for (AdItemBean adItemBean : AdLoader.feedAds) {
                if (adItemBean.getAdId() != adId) {
                    continue;
                }
                if (adItemBean.getMonitor() != null) {
                    UrlBean.reportAdClick(adItemBean.getMonitor().getClick());
                }
                // Stops at the first item with a matching id, even when its monitor is null, so
                // later duplicates in the list are never reported.
                break;
            }
        }
    }

    /**
     * 上报开始播放
     * @param adItemBean 当前广告
     * @param adView 广告所在的View
     */
    public static void reportItemPlayStart(AdItemBean adItemBean, View adView) {
        // Unlike reportPlayStart there is no null check on the item itself, so the caller must
        // pass a non-null bean.
        MonitorBean monitor = adItemBean.getMonitor();
        if (monitor != null && monitor.getView() != null) {
            UrlBean.reportAdPlayStart(monitor.getView(), adView);
        }
    }
}
