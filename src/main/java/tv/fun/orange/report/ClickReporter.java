/*
 * Carries one click report as plain strings: callers set the error code, rate, protocol, ids,
 * position, stall duration and types through setters, and the reporting side reads them back
 * through getters. Every field is a String that starts as null, and no value is parsed or checked
 * here.
 */
package tv.fun.orange.report;

public class ClickReporter {
    private String errCode;
    private String drate;
    private String protocol;
    private String mediaId;
    private String videoId;
    private String flag;
    private String stkpos;
    private String stkres;
    private String ptype;
    private String tag;
    private String streamType;
    private String rprotocol;

    /**
     * setErrCode and setErrorCode write the same field, so getErrCode returns whichever ran last;
     * for example, setErrCode("A") followed by setErrorCode("B") leaves "B".
     */
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setDrate(String drate) {
        this.drate = drate;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFlag() {
        return flag;
    }

    public String getStkpos() {
        return stkpos;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getDrate() {
        return drate;
    }

    public String getStkres() {
        return stkres;
    }

    public String getPtype() {
        return ptype;
    }

    public String getTag() {
        return tag;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getRprotocol() {
        return rprotocol;
    }
    /**
     * These fields are only written through setters. The stall duration is stored as text, so the
     * caller formats any number before passing it in.
     */
    private String playId;
    private String pos;
    private String stuckDuration;
    private String videoType;

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setStuckDuration(String stuckDuration) {
        this.stuckDuration = stuckDuration;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    /** The same code as setErrCode. */
    public void setErrorCode(String errorCode) {
        this.errCode = errorCode;
    }
}
