/*
 * Records one drag report: the position, id, rate, stream and protocol strings, the delay and drag
 * time as longs, and the status and error code. Callers fill it through setters, and the reporting
 * side reads it back through getters; nothing is computed or checked here.
 */
package tv.fun.orange.report;

public class DragInfo {
    private String status;
    private String errorCode;
    /**
     * delay and dragTime are longs and stay 0 until their setters run, while every String field
     * stays null until it is set.
     */
    private long delay;
    private String bpos;
    private long dragTime;
    private String rprotocol;
    private String mediaId;
    private String videoId;
    private String dragId;
    private String dpos;
    private String spos;
    private String drate;
    private String ptype;
    private String dragFlag;
    private String streamType;

    /**
     * bpos, dpos and spos are stored as the strings given; nothing here converts them to a number.
     */
    public void setBpos(String bpos) {
        this.bpos = bpos;
    }

    public void setDragTime(long dragTime) {
        this.dragTime = dragTime;
    }

    public void setRprotocol(String rprotocol) {
        this.rprotocol = rprotocol;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getDragId() {
        return dragId;
    }

    public String getDpos() {
        return dpos;
    }

    public String getSpos() {
        return spos;
    }

    public String getBpos() {
        return bpos;
    }

    public long getDragTime() {
        return dragTime;
    }

    public String getDrate() {
        return drate;
    }

    public String getPtype() {
        return ptype;
    }

    public String getDragFlag() {
        return dragFlag;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getRprotocol() {
        return rprotocol;
    }
    private String playId;
    private String dragExtra;

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setDragExtra(String dragExtra) {
        this.dragExtra = dragExtra;
    }

    public void setDpos(String dpos) {
        this.dpos = dpos;
    }

    public void setSpos(String spos) {
        this.spos = spos;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setDrate(String drate) {
        this.drate = drate;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * errorCode and status are separate fields, so setting one leaves the other as it was.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
