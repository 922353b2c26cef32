/*
 * Forwards named analytics events to the Umeng MobclickAgent. Each call passes two guards: a
 * customization switch that turns reporting off entirely, and the SDK's init status. Events raised
 * while either guard fails are dropped, not queued.
 */
package tv.fun.orange.report;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;

public class EventReporter {

    public final static String PAY = "orangemv_pay";
    public final static String EXPOSURE = "orangemv_exposure";
    public final static String FAVORITE_EVENT = "favorite";
    public final static String CLICK_AEVENT = "click_event";
    public final static String LOAD_EVENT = "load";
    public final static String PLAY_FAILED_EVENT = "play_failed";
    public final static String HOME_PAGE_SELECT_EVENT = "homepage_select";
    public final static String PLAY_TIME_EVENT = "play_time";

    /**
     * Both guards return quietly, so the caller gets no sign that an event was dropped.
     */
    public static void onEvent(String eventId, Map<String, String> map) {
        if (CustomizeConfig.isUmengDisabled()) {
            return;
        }

        if (UMConfigure.getInitStatus()) {
            MobclickAgent.onEvent(GlobalApplication.getApplication(), eventId, map);
        }
    }

    /**
     * Same as onEvent, but it also passes an int value along with the map.
     */
    public static void onEventValue(String eventId, Map<String, String> map, int value) {
        if (CustomizeConfig.isUmengDisabled()) {
            return;
        }

        if (UMConfigure.getInitStatus()) {
            MobclickAgent.onEventValue(GlobalApplication.getApplication(), eventId, map, value);
        }
    }

}
