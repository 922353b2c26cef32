/*
 * Holds one play report and can snapshot itself. PlayerState writes the package-visible fields
 * (play time, start, end, buffer times, clarity, content id, stream type, media time and play
 * type) directly. setResult fills the SearchReporter result, and copy returns a field-by-field
 * clone.
 */
package tv.fun.orange.report;

public class PlayInfo implements Cloneable, SearchReporter {
    private boolean failed;
    private String result;

    private long startTime;
    private String breakReason;
    private boolean reported;
    /**
     * This field is package-private so that PlayerState.setPlayInfo, in the same package, can
     * write it without a setter.
     */
    long playTime;
    private String playId;
    String playStart;
    String playEnd;
    private String sourceId;
    String bufferTimes;
    private String ptype;
    private String pbre;
    String clarity;
    private String type;
    String playTypeStr;
    String contentId;
    private String midExtra;
    private String joinExtra;
    private String recordTime;
    String streamType;
    private String rprotocol;
    private String sourceCode;
    String mediaTime;
    private String joinMediaId;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBreakReason(String breakReason) {
        this.breakReason = breakReason;
    }

    /**
     * reported is false until setReported(true) is called, and clone carries its current value
     * into the copy.
     */
    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /** A snapshot of this report, so the live one can be reset for the next play. */
    public PlayInfo copy() {
        // Object.clone copies each field. Because every field is a primitive or a String, the
        // snapshot does not change when this object is later reset or refilled.
        try {
            return (PlayInfo) clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here. If this branch
            // did run, the same instance would come back and would share all later changes.
            return this;
        }
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getPlayId() {
        return playId;
    }

    public String getPlayStart() {
        return playStart;
    }

    public String getPlayEnd() {
        return playEnd;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getBufferTimes() {
        return bufferTimes;
    }

    public String getPtype() {
        return ptype;
    }

    public String getPbre() {
        return pbre;
    }

    public String getClarity() {
        return clarity;
    }

    public String getType() {
        return type;
    }

    public String getPlayTypeStr() {
        return playTypeStr;
    }

    public String getContentId() {
        return contentId;
    }

    public String getMidExtra() {
        return midExtra;
    }

    public String getJoinExtra() {
        return joinExtra;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getRprotocol() {
        return rprotocol;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public String getJoinMediaId() {
        return joinMediaId;
    }


    /**
     * Implements the SearchReporter method by storing the result string as given, null included.
     */
    @Override
    public void setResult(String result) {
        this.result = result;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
