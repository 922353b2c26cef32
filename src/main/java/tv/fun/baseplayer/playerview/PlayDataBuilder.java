/*
 * Mutable description of what to play: ids, source, type, channel, episode, resume position,
 * entitlement and paging fields, ad and tracking data. Most setters return this so calls can
 * chain; setAutoPlay returns void and breaks the chain. isPlayable and toMediaExtend derive from
 * the stored fields, and BasePlayerView branches on getMediaType.
 */
package tv.fun.baseplayer.playerview;

import tv.fun.baseplayer.advertise.AdUtils.AdPosition;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.media.bean.MediaExtend;

public class PlayDataBuilder {

    private String mediaId;
    private String originalId;
    private String mediaSource;
    /** [ -1: unknown ], [ 0: formal ], [ 2: video ], [ 1: live ] ... */
    private int mediaType = -1;

    private String mediaChannel;
    private String mediaName;

    private String episodeId;
    private int episodeIndex = -1;

    private int lastPlayPosition;

    private String vipType;
    /**
     * Starts true while canWatch starts false, so an untouched builder reports that authorization
     * is needed and watching is not allowed.
     */
    private boolean needAuth = true;
    private boolean canWatch;
    private String episodesPayMode;
    private int episodesPayNums;

    private String pageType;

    /**
     * 自动播放
     */
    private boolean autoPlay;

    /** 广告回传参数 */
    private AdPosition adInfo;

    /** 埋点回传参数 */
    private String sessionId;

    /** 无播放权限时保留剧集缓存 */
    private boolean keepEpisodeCache;

    public PlayDataBuilder setMediaId(String id) {
        mediaId = id;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public PlayDataBuilder setOriginalId(String id) {
        originalId = id;
        return this;
    }


    public String getMediaSource() {
        return mediaSource;
    }

    public PlayDataBuilder setMediaSource(String source) {
        mediaSource = source;
        return this;
    }


    /**
     * BasePlayerView.playMedia dispatches on this value; anything other than the five
     * PlayConstants types it handles, such as the default -1, is rejected with an error.
     */
    public PlayDataBuilder setMediaType(int type) {
        mediaType = type;
        return this;
    }

    public int getMediaType() {
        return mediaType;
    }


    public String getMediaChannel() {
        return mediaChannel;
    }

    public PlayDataBuilder setMediaChannel(String channel) {
        mediaChannel = channel;
        return this;
    }


    public PlayDataBuilder setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
        return this;
    }

    public String getMediaName() {
        return mediaName;
    }

    public PlayDataBuilder setMediaName(String name) {
        mediaName = name;
        return this;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public PlayDataBuilder setEpisodeId(String id) {
        episodeId = id;
        return this;
    }

    public PlayDataBuilder setEpisodeIndex(int index) {
        episodeIndex = index;
        return this;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Returns void, so it must be called as a separate statement rather than in a setter chain.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }


    public String getEpisodesPayMode() {
        return episodesPayMode;
    }

    public PlayDataBuilder setEpisodesPayMode(String episodesPayMode) {
        this.episodesPayMode = episodesPayMode;
        return this;
    }

    public int getEpisodesPayNums() {
        return episodesPayNums;
    }

    public PlayDataBuilder setEpisodesPayNums(int episodesPayNums) {
        this.episodesPayNums = episodesPayNums;
        return this;
    }


    public String getVipType() {
        return vipType;
    }

    public PlayDataBuilder setVipType(String vipType) {
        this.vipType = vipType;
        return this;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public PlayDataBuilder setCanWatch(boolean canWatch) {
        this.canWatch = canWatch;
        return this;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public PlayDataBuilder setNeedAuth(boolean needRight) {
        needAuth = needRight;
        return this;
    }

    public AdPosition getAdInfo() {
        return adInfo;
    }

    public String getPageType() {
        return pageType;
    }

    public PlayDataBuilder setPageType(String type) {
        pageType = type;
        return this;
    }

    // 正片、直播、短视频可播放
    public boolean isPlayable() {
        // Feed and focus ad types give false here even though playMedia accepts them, and so does
        // the default -1.
        return mediaType == PlayConstants.MEDIA_TYPE_SVIDEO
                || mediaType == PlayConstants.MEDIA_TYPE_FORMAL
                || mediaType == PlayConstants.MEDIA_TYPE_LIVE;
    }

    public MediaExtend toMediaExtend() {
        // Builds a new MediaExtend on each call with six fields; mediaChannel goes into mtype. The
        // episode, position, auth and session fields are not carried over.
        final MediaExtend extend = new MediaExtend();
        extend.setMedia_id(mediaId);
        extend.setMedia_name(mediaName);
        extend.setOriginal_id(originalId);
        extend.setSource(mediaSource);
        extend.setVip_type(vipType);
        extend.setMtype(mediaChannel);
        return extend;
    }

    @Override
    public String toString() {
        // Used by the playMedia log. It leaves out originalId, autoPlay, adInfo, sessionId and
        // keepEpisodeCache.
        return "PlayDataBuilder{" +
                "mediaId='" + mediaId + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", mediaType=" + mediaType +
                ", mediaChannel='" + mediaChannel + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", episodeIndex=" + episodeIndex +
                ", lastPlayPosition=" + lastPlayPosition +
                ", vipType='" + vipType + '\'' +
                ", needAuth=" + needAuth +
                ", canWatch=" + canWatch +
                ", episodesPayMode='" + episodesPayMode + '\'' +
                ", episodesPayNums=" + episodesPayNums +
                ", pageType='" + pageType + '\'' +
                '}';
    }

    public String getSessionId() {
        return sessionId;
    }

    public PlayDataBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }


    public boolean isKeepEpisodeCache() {
        return keepEpisodeCache;
    }
}
