/*
 * Finds a picture ad for a background slot and loads its image. loadAdResource reads the VIP flag
 * and the ad config inside a background task. fetchAdItem then requests the delivery list and
 * hands the first usable picture item, or null, to an AdLoadCallback. That item is then given to
 * loadAdImage, which decodes a preloaded local file when it can and otherwise loads the image
 * through Universal Image Loader. The ad view is reported only when a bitmap has been handed over.
 */
package tv.fun.orange.media.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;

import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.utils.BackgroundHelper;

public class BackgroundAdLoader {
    public static final int AD_LOAD_STATE_NONE = 0;
    public static final int AD_LOAD_STATE_START = 1;
    public static final int AD_LOAD_STATE_SUCCESS = 2;
    public static final int AD_LOAD_STATE_FAIL = 3;

    /**
     * Receives the result of loadAdResource; item is null when any step of the fetch finds nothing
     * usable.
     */
    public static abstract interface AdLoadCallback {
        public abstract void OnLoadResult(AdItemBean item);
    }

    /**
     * Returns the first listed ad with non-empty material and a picture format, or null when the
     * config, response, JSON or list gives nothing; the request runs synchronously inside this
     * call.
     */
    public static AdItemBean fetchAdItem(AdConfigBean adConfig, String vipFlag, String ap) {
        String deliverUrl;
        String deliverJson;
        DeliverBean deliverBean;

        if (adConfig == null) {
            return null;
        }

        // ap is appended directly after the page base URL, followed by the device and VIP query
        // parameters.
        deliverUrl = adConfig.getFtv_page_lp() + ap + "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(),
                vipFlag);
        Log.i("BackgroundAdLoader", "loadAdItem adDeliverUrl:" + deliverUrl);
        deliverJson = UrlBean.requestByGet(deliverUrl, ap, false);

        // An empty body returns null without an error report, unlike a parse failure below.
        if (TextUtils.isEmpty(deliverJson)) {
            Log.e("BackgroundAdLoader", "loadAdItem deliverJson is empty");
            return null;
        }

        try {
            // The body must be a JSON array and only its first element is read; a non-array body
            // lands in the catch and is reported.
            JSONArray deliverData = new JSONArray(deliverJson);
            if (deliverData.length() <= 0) {
                Log.e("BackgroundAdLoader", "loadAdItem deliverData size is:" + String.valueOf(deliverData.length()));
                return null;
            }
            deliverBean = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
        } catch (Exception e) {
            Log.e("BackgroundAdLoader", "loadAdItem parseJson error:" + e);
            UrlBean.reportAdError(ap, null, null, "2", "25");
            return null;
        }

        if (deliverBean == null || deliverBean.getAd_list() == null || deliverBean.getAd_list().size() == 0) {
            Log.e("BackgroundAdLoader", "loadAdItem list size == 0");
            return null;
        }

        for (int i = 0; i < deliverBean.getAd_list().size(); i++) {
            AdItemBean adItem = deliverBean.getAd_list().get(i);
            if (!TextUtils.isEmpty(adItem.getMaterial()) && UrlBean.isPicAd(adItem.getFormat())) {
                return adItem;
            }
        }
        return null;
    }

    /**
     * callback may be null; it is invoked from inside the posted task once the fetch finishes.
     */
    public static void loadAdResource(final String ap, final AdLoadCallback callback) {
        //Run in common thread, it may trigger network request
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            public void run() {
                Log.d("BackgroundAdLoader", "loadAdResource ap:" + ap);
                PayLevelBean payBean = AccountManager.getInstance().getPayLevel();
                final String isVip;
                final AdConfigBean adConfig;
                // Without pay-level data the user counts as non-VIP, flag "0".
                if (payBean == null) {
                    isVip = "0";
                } else {
                    isVip = payBean.getData().getIsvip();
                }
                adConfig = UrlBean.getAdConfig();
                Log.d("BackgroundAdLoader", "loadAdResource isVip:" + isVip + ", adConfig:" + adConfig);
                // When no config is available yet, the fetch moves to the work thread and reads
                // the config again there; if it is still null, fetchAdItem returns null and the
                // callback receives null.
                if (adConfig == null) {
                    GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            AdItemBean adItem = fetchAdItem(UrlBean.getAdConfig(), isVip, ap);
                            if (callback != null) {
                                callback.OnLoadResult(adItem);
                            }
                        }
                    });
                } else {
                    final AdItemBean adItem = fetchAdItem(adConfig, isVip, ap);
                    if (callback != null) {
                        callback.OnLoadResult(adItem);
                    }
                }
            }
        });
    }

    /**
     * item must be non-null. On failure or cancellation the callback gets a null bitmap and colour
     * 0, and no show is reported.
     */
    public static void loadAdImage(final AdItemBean item, final BackgroundHelper.LoadBackgroudCallback callback) {
        final String imgUrl = item.getMaterial();
        final int bgColor = BackgroundHelper.parseColor(item.getBgcolor());
        Log.d("BackgroundAdLoader", "loadAdImage imgUrl:" + imgUrl + ", bgColor:" + bgColor);
        // If the preloaded file decodes to null, the method falls through to a network load
        // instead of failing.
        if (UrlBean.isPreLoad(imgUrl, "", 0)) {
            Log.d("BackgroundAdLoader", "loadAdImage image is preload");
            Bitmap bitmap = BitMapUtil.decodeFile(UrlBean.getLocalPath(imgUrl), false);
            if (bitmap != null) {
                if (callback != null) {
                    callback.onLoadResult(imgUrl, bitmap, bgColor);
                }
                reportBackgroundAdShow(item.getMonitor());
                return;
            }
        }

        // Only the in-memory cache is enabled for this load.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingFailed failReason:" + failReason.getType() + "  " + failReason.getCause());
                if (callback != null) {
                    callback.onLoadResult(imgUrl, null, 0);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingComplete");
                if (callback != null) {
                    callback.onLoadResult(imgUrl, loadedImage, bgColor);
                }
                // report the show once the bitmap is loaded
                reportBackgroundAdShow(item.getMonitor());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingFailed");
                if (callback != null) {
                    callback.onLoadResult(imgUrl, null, 0);
                }
            }
        });
    }

    /**
     * Reports the ad view with the monitor's view data; each call in this class follows a
     * delivered bitmap.
     */
    public static void reportBackgroundAdShow(MonitorBean monitor) {
        Log.d("BackgroundAdLoader", "reportBackgroundAdShow");
        UrlBean.reportAdPlayStart(monitor.getView(), null);
    }
}
