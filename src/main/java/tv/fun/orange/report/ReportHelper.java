package tv.fun.orange.report;

import android.content.ContentValues;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Reports of the older player screens, sent through ReportUtil's statistics sink.
 */
public class ReportHelper {

    /** A click on a page, described by the page's report data. */
    public static void report(ReportData data) {
        if (data == null) {
            return;
        }
        ReportUtil.statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getClickEvent(), values(data));
    }

    /** A step ("stp") of a page: its type, the page type and extra text. */
    public static void reportStp(ReportData data, String type, String pageType, String extra) {
        ContentValues values = data == null ? new ContentValues() : values(data);
        values.put("stp", type);
        values.put("page_type", pageType);
        values.put("extra", extra);
        ReportUtil.statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getClickEvent(), values);
    }

    public static void reportExposure(MediaExtend media) {
        ReportUtil.reportRecommendShow(media);
    }

    public static void reportPlayError(PlayerState state) {
        ReportUtil.reportPlayError(state);
    }

    private static ContentValues values(ReportData data) {
        ContentValues values = new ContentValues();
        values.put("page", data.getPageName());
        values.put("page_type", data.getPageType());
        values.put("refer", data.getRefer());
        values.put("block", data.getBlock());
        values.put("rmc", data.getRmc());
        values.put("data_source", data.getDataSource());
        return values;
    }
}
