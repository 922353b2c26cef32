/*
 * Accumulates what the current play measured and turns it into a PlayInfo report. Callers write
 * the public counters (buffer, drag, pause and time values) directly and set the rest through
 * setters. setPlayInfo then copies selected values into the report and keeps a reference to it,
 * and resetState clears the counters for the next play. Call setPlayInfo before resetState,
 * because resetState zeroes bufferCount, which setPlayInfo reads. Identity values such as media
 * id, clarity and stream type survive a reset and carry over until they are set again.
 */
package tv.fun.orange.report;

public class PlayerState {
    /**
     * resetState sets every public long and int counter here back to 0 except cdnType; streamType,
     * cdnType, reportParam and serialId keep their values across a reset.
     */
    public long bufferDuration;
    public long dragStartTime;
    public long dragEndTime;
    public String streamType;
    public int cdnType;
    public String reportParam;
    public String serialId;
    public long bufferStartTime;
    public long bufferEndTime;
    public long segmentTime;
    public int bufferCount;
    public long playTime;
    public long resumeTime;
    public long pauseStartTime;
    public long pauseTotal;
    public int pauseCount;
    public long startTime;
    public long pauseTime;
    public long pauseDuration;

    private long playStartTime;
    private long rxBytes;
    private int lastPlayPositionMs;
    private String episodeId;
    private String playMode;
    private String originalId;
    private String videoTitle;
    private String mtype;
    private String channelId;
    private String videoName;
    private String mediaId;
    private String source;
    private String url;
    private String cdnTypeStr;
    private String clarity;
    private int mediaDuration;
    private long durationMs;
    private String reportType;
    private String contentType;
    private long bufferPosition;
    private boolean preview;
    private int dragStartPosition;
    private String playerType;
    private String videoRate;
    private long startRxBytes;
    private boolean lian;
    private int endPosition;
    private boolean playing;
    private PlayInfo playInfo;
    private long totalTime;
    private String playId;
    private String videoType;
    private String cdnId;
    private String contentId;
    private String ptype;
    private boolean midLoaded;
    private String vid;
    private String sourceSid;
    private String position;
    private String stuckCount;
    private String dropCount;
    private long sessionDuration;
    private String sourceCode;

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setLastPlayPositionMs(int lastPlayPositionMs) {
        this.lastPlayPositionMs = lastPlayPositionMs;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCdnTypeStr(String cdnTypeStr) {
        this.cdnTypeStr = cdnTypeStr;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public long getTotalTime() {
        return totalTime;
    }


    public void setBufferPosition(long bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDragStartPosition(int dragStartPosition) {
        this.dragStartPosition = dragStartPosition;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    /**
     * setStartTime writes the public startTime field, which getTimeStart returns and resetState
     * zeroes.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVideoRate(String videoRate) {
        this.videoRate = videoRate;
    }

    public void setStartRxBytes(long startRxBytes) {
        this.startRxBytes = startRxBytes;
    }

    public void setLian(boolean lian) {
        this.lian = lian;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Returns this instance, so changes made through the result affect this state directly.
     */
    public PlayerState getPlayerState() {
        return this;
    }

    public String getPlayId() {
        return playId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getClarity() {
        return clarity;
    }

    public String getVideoType() {
        return videoType;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public String getCdnId() {
        return cdnId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getPtype() {
        return ptype;
    }

    public boolean isMidLoaded() {
        return midLoaded;
    }

    public boolean getLian() {
        return lian;
    }

    /**
     * Returns the value given to setStartRxBytes; resetState does not clear it.
     */
    public long getRxBytesStart() {
        return startRxBytes;
    }

    public long getTimeStart() {
        return startTime;
    }

    public String getVid() {
        return vid;
    }

    public String getSourceSid() {
        return sourceSid;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getPosition() {
        return position;
    }

    public String getStuckCount() {
        return stuckCount;
    }

    public String getDropCount() {
        return dropCount;
    }

    /** Fills the play report with what this play recorded, and the play type its player set on ClickReportInfo. */
    public void setPlayInfo(PlayInfo playInfo) {
        // The reference is kept until resetState sets it to null. The argument must be non-null,
        // because the following lines write into its fields.
        this.playInfo = playInfo;
        // The play type is read from ClickReportInfo's snapshot at the moment of the call.
        playInfo.playTypeStr = ClickReportInfo.getSnapshot().getPlayType();
        // Integers become text: lastPlayPositionMs 12000 gives playStart "12000", and endPosition
        // 95000 gives playEnd "95000".
        playInfo.playStart = String.valueOf(lastPlayPositionMs);
        playInfo.playEnd = String.valueOf(endPosition);
        // playTime takes durationMs unchanged as a long, not this class's public playTime counter.
        playInfo.playTime = durationMs;
        // bufferCount 3 becomes "3"; because resetState zeroes bufferCount, calling this after a
        // reset yields "0".
        playInfo.bufferTimes = String.valueOf(bufferCount);
        playInfo.clarity = clarity;
        // The report's contentId is filled from mediaId, not from this class's own contentId
        // field.
        playInfo.contentId = mediaId;
        playInfo.streamType = streamType;
        // mediaDuration is an int, so if setMediaDuration never ran, mediaTime becomes "0".
        playInfo.mediaTime = String.valueOf(mediaDuration);
    }

    public long getSessionDuration() {
        return sessionDuration;
    }

    /** Clears the counters of the play that was just reported. */
    public void resetState() {
        // Only the counters, the playing flag and the PlayInfo reference are cleared. durationMs,
        // lastPlayPositionMs, endPosition, mediaDuration and the identity strings keep their
        // values, so set them again before the next setPlayInfo or the old ones are reported.
        bufferDuration = 0;
        dragStartTime = 0;
        dragEndTime = 0;
        bufferStartTime = 0;
        bufferEndTime = 0;
        segmentTime = 0;
        bufferCount = 0;
        playTime = 0;
        resumeTime = 0;
        pauseStartTime = 0;
        pauseTotal = 0;
        pauseCount = 0;
        startTime = 0;
        pauseTime = 0;
        pauseDuration = 0;
        playing = false;
        // Only this field is cleared; the PlayInfo object itself is not changed, so a caller that
        // holds it keeps the filled values.
        playInfo = null;
    }

    public String getSourceCode() {
        return sourceCode;
    }

}
