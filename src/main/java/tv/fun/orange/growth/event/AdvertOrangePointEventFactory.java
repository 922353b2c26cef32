/*
 * Keeps process-wide static state for advert reward points: whether a server response has already
 * been turned into an event, and whether the daily cap has been reached. getEvent converts a
 * response into the single shared AdvertPlayCompleteEvent at most once until resetEvent clears the
 * request flag. Once the cap is recorded, resetEvent stops clearing that flag, so getEvent keeps
 * returning null. setIsTodayMax posts the shared event on the event bus the first time the cap is
 * recorded.
 */
package tv.fun.orange.growth.event;

import android.util.Log;

import tv.fun.orange.common.utils.EventBusUtils;
import tv.fun.orange.growth.bean.ResponseSendPointBean;

public class AdvertOrangePointEventFactory {
    /**
     * One instance is reused for every call and mutated in place, so a dataBean or a true sendMax
     * set earlier stays on it.
     */
    private static AdvertPlayCompleteEvent newEvent = new AdvertPlayCompleteEvent();

    /**
     * 是否有向服务器请求过橙点数据
     */
    private static boolean hasRequestOrangePoint = false;

    /**
     * 今日发送的橙点是否达到每日上限
     */
    private static boolean isTodayMax = false;

    public static boolean isHasRequestOrangePoint() {
        return hasRequestOrangePoint;
    }

    public static boolean isIsTodayMax() {
        return isTodayMax;
    }

    public static void setHasRequestOrangePoint(boolean hasRequestOrangePoint) {
        AdvertOrangePointEventFactory.hasRequestOrangePoint = hasRequestOrangePoint;
    }

    public static void setIsTodayMax(boolean isTodayMax) {
        // Only the first call while the cap is unset logs and posts. Later calls neither log nor
        // repost.
        if (!AdvertOrangePointEventFactory.isTodayMax) {
            Log.e("AdvertOrangePoint", "==广告激励橙豆已到今日上限==");
            AdvertOrangePointEventFactory.isTodayMax = isTodayMax;

            // 达到今日上限，更新事件并且推送
            newEvent.setSendMax(true);
            EventBusUtils.postEvent(newEvent);
        }
    }

    public static AdvertPlayCompleteEvent getEvent(ResponseSendPointBean dataBean) {
        Log.d("==PointEventFactory==", "==AdvertOrangePointEventFactory==" + hasRequestOrangePoint);

        AdvertPlayCompleteEvent completeEvent = null;
        // Returns null when the cap is hit, a response was already taken, or dataBean is null.
        // Example: a first call with retCode "623" sets the cap and returns the event with sendMax
        // true. Every later call returns null, even after resetEvent.
        if (!isTodayMax && !hasRequestOrangePoint) {
            if (dataBean != null) {
                if ("623".equals(dataBean.getRetCode())) {
                    isTodayMax = true;
                    newEvent.setSendMax(true);
                }
                hasRequestOrangePoint = true;
                newEvent.setDataBean(dataBean);
                completeEvent = newEvent;
            }
        }

        return completeEvent;
    }

    /**
     * 未达今日上限时重置请求状态
     */
    public static void resetEvent() {
        // The cap is sticky: once set, the request flag is never cleared here.
        if (!isTodayMax) {
            hasRequestOrangePoint = false;
        }
    }
}
