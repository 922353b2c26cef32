/*
 * Holds one start-up report: callers fill the start time, type, report mode, source, screen size
 * and duration through setters, and the getters hand the values back, with the duration returned
 * as text.
 */
package tv.fun.orange.report;

public class BootInfo {
    /**
     * Holds whatever time base the caller supplies, and stays 0 until setStartTime runs.
     */
    private long startTime;
    private long duration;
    private String bootType;
    private String reportMode;
    private String bootSource;
    private String screenSize;
    private boolean ui;
    private String bootExtra;
    private String brokenFlag;
    private String messageId;
    private String protocol;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBootType(String bootType) {
        this.bootType = bootType;
    }

    public void setReportMode(String reportMode) {
        this.reportMode = reportMode;
    }

    public void setBootSource(String bootSource) {
        this.bootSource = bootSource;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getBootType() {
        return bootType;
    }

    public boolean isUi() {
        return ui;
    }

    /** The start-up duration in ms, as set by setDuration. */
    public String getBootTime() {
        // String.valueOf gives decimal text: after setDuration(1500) this returns "1500", and
        // before any setDuration it returns "0".
        return String.valueOf(duration);
    }

    public String getBootSource() {
        return bootSource;
    }

    public String getBootExtra() {
        return bootExtra;
    }

    public String getBrokenFlag() {
        return brokenFlag;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getProtocol() {
        return protocol;
    }


    public long getStartTime() {
        return startTime;
    }


    /**
     * The duration is kept as a long and is turned into text only when getBootTime is read.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
