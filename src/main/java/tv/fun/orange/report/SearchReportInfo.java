/*
 * Builds one search-report record, fills it from a few static entry points and hands it to
 * ReportUtil.reportSearch. The constructor captures the device source, Android ID and integration
 * version, and callers set the search fields. Getters turn null or empty values into "", so
 * toContentValues stores no nulls except c_source, which is read raw. A static timer shared by all
 * instances measures search time: startTimer records a start and reportSearch consumes it through
 * stopTimer. Detail reports skip the timer and send stime "0".
 */
package tv.fun.orange.report;

import android.content.ContentValues;
import android.text.TextUtils;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;

public class SearchReportInfo extends BaseReportInfo {

    /**
     * 输入类型：1.未输入
     */
    public static final String INPUT_NONE = "1";
    /**
     * 输入类型：2.输入文字
     */
    public static final String INPUT_WORD = "2";

    /**
     * 搜索结果状态：1.成功
     */
    public static final String ST_SUCCESS = "1";
    /**
     * 搜索结果状态：2.无
     */
    public static final String ST_NONE = "2";
    /**
     * 搜索结果状态：3.网络异常
     */
    public static final String ST_ERR_NET = "3";
    /**
     * 搜索结果状态：4.搜索接口异常
     */
    public static final String ST_ERR_SEARCH = "4";
    /**
     * 搜索结果状态：5.智能引导为空
     */
    public static final String ST_GUESS_NONE = "5";
    /**
     * 搜索结果状态：6.智能引导成功
     */
    public static final String ST_GUESS_OK = "6";

    /**
     * 操作动作：0 清空输入
     */
    public static final String OP_NONE = "0";
    /**
     * 操作动作：1 点击推荐词
     */
    public static final String OP_HOT_REC = "1";
    /**
     * 操作动作：2 应用输入字符
     */
    public static final String OP_WORD = "2";
    /**
     * 操作动作：3 点击搜索结果
     */
    public static final String OP_SEARCH_RES = "3";
    /**
     * 操作动作：4 清空历史搜索
     */
    public static final String OP_CLEAR_HISTORY = "4";

    /**
     * source, androidId and integratVer are set only in the constructor and have no setters.
     */
    private String source;
    private String key;
    private String input;
    private String word;
    private String ok;

    private String validOper;
    private String floor;
    private String addr;
    private String contentId;
    private String anchorId;
    private String contentType;
    private String cSource;

    private String stime;
    private String androidId;
    private String integratVer;

    /**
     * Each new instance reads these three values again; nothing is cached here.
     */
    public SearchReportInfo() {
        source = NetworkUtils.getSource();
        androidId = NetworkUtils.getAndroidId(GlobalApplication.getApplication());
        integratVer = NetworkUtils.getIntegratVersion();
    }

    public String getCSource() {
        return cSource;
    }

    /**
     * Normalizes the content source so that only the two accepted codes pass through. For example,
     * "17172" is kept, while null, "" or "123" become "0".
     */
    public void setCSource(String cSource) {
        if (TextUtils.isEmpty(cSource)) {
            this.cSource = "0";
        } else if ("17172".equals(cSource) || "17174".equals(cSource)) {
            this.cSource = cSource;
        } else {
            this.cSource = "0";
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so downstream an unset field and an empty
     * one look the same.
     */
    private String emptyIfNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public String getSource() {
        return emptyIfNull(source);
    }

    public String getKey() {
        return emptyIfNull(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInput() {
        return emptyIfNull(input);
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getWord() {
        return emptyIfNull(word);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getOk() {
        return emptyIfNull(ok);
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getValidOper() {
        return emptyIfNull(validOper);
    }

    public void setValidOper(String validOper) {
        this.validOper = validOper;
    }

    public String getFloor() {
        return emptyIfNull(floor);
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAddr() {
        return emptyIfNull(addr);
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getContentId() {
        return emptyIfNull(contentId);
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAnchorId() {
        return emptyIfNull(anchorId);
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getContentType() {
        return emptyIfNull(contentType);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getStime() {
        return emptyIfNull(stime);
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getAndroidId() {
        return emptyIfNull(androidId);
    }

    public String getIntegratVer() {
        return emptyIfNull(integratVer);
    }

    /**
     * Keys are snake_case column names, and every value except c_source goes through an
     * emptyIfNull getter. c_source stays null when setCSource was never called, as in records
     * built by reportSearchTimed.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("source", getSource());
        values.put("key", getKey());
        values.put("input", getInput());
        values.put("word", getWord());
        values.put("ok", getOk());

        values.put("valid_oper", getValidOper());
        values.put("floor", getFloor());
        values.put("addr", getAddr());
        values.put("content_id", getContentId());
        values.put("anchor_id", getAnchorId());

        values.put("content_type", getContentType());
        values.put("stime", getStime());
        values.put("android_id", getAndroidId());
        values.put("integrat_ver", getIntegratVer());
        values.put("c_source", getCSource());
        return values;
    }

    /**
     * A value of -1 means no timing is in progress. The field is static, so every instance and
     * caller shares one timer.
     */
    private static long sStartTime = -1;

    /**
     * Overwrites any earlier start, so calling this twice measures from the later call.
     */
    public static void startTimer() {
        sStartTime = FunDateTimer.getCurrentTimeMillis();
    }

    /**
     * Returns the elapsed milliseconds and resets the start to -1. For example, start at 1000 and
     * stop at 1350 gives 350, and a second stop with no new start gives 0.
     */
    public static long stopTimer() {
        long stime = 0;
        if (sStartTime >= 0) {
            stime = FunDateTimer.getCurrentTimeMillis() - sStartTime;
            sStartTime = -1;
        }
        return stime;
    }

    /**
     * Consumes the shared timer, so stime is the time since the last startTimer, or 0 if none is
     * running.
     */
    public static void reportSearch(String key, String ok, String word) {
        long stime = stopTimer();
        reportSearchTimed(key, ok, stime, word);
    }

    /**
     * input becomes INPUT_NONE for a null or empty key and INPUT_WORD otherwise. Any exception
     * from ReportUtil is caught and printed, so reporting never throws to the caller.
     */
    public static void reportSearchTimed(String key, String ok, long stime, String word) {
        SearchReportInfo reportInfo = new SearchReportInfo();
        reportInfo.setKey(key);
        reportInfo.setWord(word);
        reportInfo.setInput(TextUtils.isEmpty(key) ? INPUT_NONE : INPUT_WORD);
        reportInfo.setOk(ok);
        reportInfo.setStime("" + stime);

        try {
            ReportUtil.reportSearch(reportInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an action on a search result. ok is always ST_SUCCESS, stime is always "0" and the
     * shared timer is left alone. addr is sent as its decimal string (3 becomes "3"), and cSource
     * is filtered through setCSource.
     */
    public static void reportSearchDetail(String key, String validOper, String floor, int addr, String word, String contentId, String anchorId, String contentType, String cSource) {
        SearchReportInfo reportInfo = new SearchReportInfo();
        reportInfo.setKey(key);
        reportInfo.setInput(TextUtils.isEmpty(key) ? INPUT_NONE : INPUT_WORD);
        reportInfo.setOk(SearchReportInfo.ST_SUCCESS);
        reportInfo.setStime("0");
        reportInfo.setValidOper(validOper);
        reportInfo.setFloor(floor);
        reportInfo.setAddr("" + addr);
        reportInfo.setWord(word);
        reportInfo.setContentId(contentId);
        reportInfo.setAnchorId(anchorId);
        reportInfo.setContentType(contentType);
        reportInfo.setCSource(cSource);

        try {
            ReportUtil.reportSearch(reportInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the raw fields, so unset ones show as null, unlike in toContentValues; c_source is
     * not included.
     */
    @Override
    public String toString() {
        return "SearchReportInfo{" +
                "source='" + source + '\'' +
                ", key='" + key + '\'' +
                ", input='" + input + '\'' +
                ", word='" + word + '\'' +
                ", ok='" + ok + '\'' +
                ", valid_oper='" + validOper + '\'' +
                ", floor='" + floor + '\'' +
                ", addr='" + addr + '\'' +
                ", content_id='" + contentId + '\'' +
                ", anchor_id='" + anchorId + '\'' +
                ", content_type='" + contentType + '\'' +
                ", stime='" + stime + '\'' +
                ", android_id='" + androidId + '\'' +
                ", integrat_ver='" + integratVer + '\'' +
                '}';
    }
}
