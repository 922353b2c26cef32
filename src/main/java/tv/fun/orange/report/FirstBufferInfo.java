/*
 * Collects one first-buffer report: the prepare, cost, start and resume times as longs, a reported
 * flag, and many descriptive strings such as ids, rates, clarity, stream type and error code.
 * Callers fill it through setters and read it through getters. getInfo hands back the same object
 * rather than a copy, so anything set through its result changes this report. The reported flag is
 * false until setReported(true) is called, and isReported reads it back.
 */
package tv.fun.orange.report;

public class FirstBufferInfo {
    private String url;
    private long prepareTime;
    private String errorCode;
    private boolean reported;
    private long costTime;
    private String pauseDuration;
    private String midType;
    private String status;
    private String drate;
    private String messageId;
    private long startTime;
    private long resumeTime;
    private String videoId;
    private String bufferCount;
    private String bufferPos;
    private String nrate;
    private String msok;
    private String ptype;
    private String firstBufferExtra;
    private String mid;
    private String clarity;
    private String type;
    private String lian;
    private String extraId;
    private String streamType;
    private String rprotocol;

    /**
     * Returns this same instance, so a caller that keeps the result sees every later change made
     * through the setters.
     */
    public FirstBufferInfo getInfo() {
        return this;
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * Only setReported(false) clears the flag again; a reused instance reads true until then.
     */
    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * resumeTime is a long and reads 0 while it is unset.
     */
    public long getResumeTime() {
        return resumeTime;
    }

    /**
     * costTime is a long, while pauseDuration and most other values are Strings, so callers
     * convert numbers to text before setting them.
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setPauseDuration(String pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public void setMidType(String midType) {
        this.midType = midType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDrate(String drate) {
        this.drate = drate;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getBufferCount() {
        return bufferCount;
    }

    public String getBufferPos() {
        return bufferPos;
    }

    public String getDrate() {
        return drate;
    }

    public String getNrate() {
        return nrate;
    }

    public String getMsok() {
        return msok;
    }

    public String getPtype() {
        return ptype;
    }

    public String getFirstBufferExtra() {
        return firstBufferExtra;
    }

    public String getMidType() {
        return midType;
    }

    public String getMid() {
        return mid;
    }

    public String getClarity() {
        return clarity;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public String getLian() {
        return lian;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getRprotocol() {
        return rprotocol;
    }
    private String playId;
    private String mediaId;
    private String videoType;
    private String cdnId;
    private boolean videoCode;

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setBufferCount(String bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setCdnId(String cdnId) {
        this.cdnId = cdnId;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setNrate(String nrate) {
        this.nrate = nrate;
    }

    /**
     * videoCode is a boolean that defaults to false; the other setters in this block store Strings
     * that default to null.
     */
    public void setVideoCode(boolean videoCode) {
        this.videoCode = videoCode;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setBufferPos(String bufferPos) {
        this.bufferPos = bufferPos;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * prepareTime and startTime are longs that are set independently; nothing here derives one
     * from the other or computes a cost from them.
     */
    public void setPrepareTime(long prepareTime) {
        this.prepareTime = prepareTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getStartTime returns exactly this value, or 0 if it was never set.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
