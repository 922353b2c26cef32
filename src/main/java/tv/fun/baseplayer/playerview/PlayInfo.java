/*
 * Holds the state of the media being played: ids and names, episode index and id, play type,
 * clarity choice, the per-source definition lists, the media object and the play data built for
 * the player. Callers fill it through setters and read it back through getters, and several
 * getters are aliases of one field: getPlayMediaType, getMediaType and getPlayType all return
 * playMediaType, while getPlayMedia, getMediaExtend and getCurrentMedia all return playMedia.
 * reset() returns most fields to their defaults so one instance can describe the next play, but it
 * leaves curClarity, canPlayClarityIndex and payStatus as they were.
 */
package tv.fun.baseplayer.playerview;

import java.util.Arrays;
import java.util.List;

import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.baseplayer.utils.PlayConstants;

public class PlayInfo {

    private int playPosition;
    // 播放媒资在当前播放列表中的索引
    private int indexInList;

    // 正在播放的专辑视频id(当前剧集的id)
    private String mediaId;
    // 正在播放的专辑视频名称(当前剧集的名称)
    private String mediaName;
    private int curEpisodeIndex;
    // 正在播放的专辑视频的当前剧集ID
    private String curEpisodeId;
    /**
     * -1 means no play type has been set yet; reset() restores it, and isLandscapeAdvert compares
     * this value against the feed and focus advert type constants.
     */
    private int playMediaType = -1;
    private int duration;
    // 当前的清晰度
    private String curClarity;
    // 当前可以播放的最高清晰度，下标
    private int canPlayClarityIndex;
    private boolean isBestvMedia;
    // 优酷可以播放的清晰度列表
    private List<Integer> youkuSupportDefinitions;
    // 斗鱼可以播放的清晰度列表
    private String[] douyuSupportDefinitions;
    // 播放的媒资对象
    private MediaExtend playMedia;
    // 将正在播放的媒资对象用于Player的PlayData
    private PlayDataBuilder playData;

    // 专辑视频信息(从媒资中心获取)
    private MediaEpisodesEntity mediaEpisodes;

    // F视界所有影片信息(原始返回数据,包含正片和预告片)
    private MediaTorrents mediaTorrents;

    // F视界单个专辑所有信息
    private VideoTorrents videoTorrents;

    // 付费状态(无处写入,保持0)
    private int payStatus;

    /**
     * Clears the per-play state before the next media is described. playMediaType goes back to -1
     * rather than 0, so a reset instance never matches a real type. The clarity fields are not
     * touched here, so a clarity chosen earlier is still reported after a reset.
     */
    public void reset() {
        playPosition = 0;
        indexInList = 0;
        mediaId = null;
        mediaName = null;
        curEpisodeIndex = 0;
        curEpisodeId = null;
        playMediaType = -1;
        duration = 0;

        isBestvMedia = false;
        douyuSupportDefinitions = null;
        youkuSupportDefinitions = null;

        mediaEpisodes = null;
        mediaTorrents = null;
        videoTorrents = null;
        playMedia = null;
        playData = null;
    }


    /**
     * Returns -1 while no play data is set, otherwise whatever playData.getMediaType() reports.
     */
    public int getPlayDataDuration() {
        return playData != null ? playData.getMediaType() : -1;
    }


    public MediaExtend getPlayMedia() {
        return playMedia;
    }

    public void setPlayMedia(MediaExtend playMedia) {
        this.playMedia = playMedia;
    }

    public PlayDataBuilder getPlayData() {
        return playData;
    }

    public void setPlayData(PlayDataBuilder playData) {
        this.playData = playData;
    }


    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }


    public int getPlayMediaType() {
        return playMediaType;
    }

    public void setPlayMediaType(int playMediaType) {
        this.playMediaType = playMediaType;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurEpisodeIndex() {
        return curEpisodeIndex;
    }

    public void setCurEpisodeIndex(int curEpisodeIndex) {
        this.curEpisodeIndex = curEpisodeIndex;
    }

    public String getCurEpisodeId() {
        return curEpisodeId;
    }

    public void setCurEpisodeId(String curEpisodeId) {
        this.curEpisodeId = curEpisodeId;
    }


    public MediaEpisodesEntity getMediaEpisodes() {
        return mediaEpisodes;
    }

    public void setMediaEpisodes(MediaEpisodesEntity mediaEpisodes) {
        this.mediaEpisodes = mediaEpisodes;
    }

    public MediaTorrents getMediaTorrents() {
        return mediaTorrents;
    }

    public void setMediaTorrents(MediaTorrents mediaTorrents) {
        this.mediaTorrents = mediaTorrents;
    }

    public VideoTorrents getVideoTorrents() {
        return videoTorrents;
    }

    public void setVideoTorrents(VideoTorrents videoTorrents) {
        this.videoTorrents = videoTorrents;
    }

    /**
     * Both definition lists are handed out as the stored references, so a caller that changes them
     * changes this state too.
     */
    public List<Integer> getYoukuSupportDefinitions() {
        return youkuSupportDefinitions;
    }

    public String[] getDouyuSupportDefinitions() {
        return douyuSupportDefinitions;
    }

    public String getCurClarity() {
        return curClarity;
    }

    public void setCurClarity(String curClarity) {
        this.curClarity = curClarity;
    }

    public int getCanPlayClarityIndex() {
        return canPlayClarityIndex;
    }

    public void setCanPlayClarityIndex(int canPlayClarityIndex) {
        this.canPlayClarityIndex = canPlayClarityIndex;
    }

    // 横屏广告媒资,且播放类型为5或6
    public boolean isLandscapeAdvert() {
        // A null playMedia short-circuits to false before UrlBean is consulted. Both checks must
        // pass: a landscape advert media with any other play type, including the unset -1, gives
        // false.
        return playMedia != null && UrlBean.isLandAdvertMedia(playMedia)
                && (PlayConstants.MEDIA_TYPE_FEED_AD == playMediaType || PlayConstants.MEDIA_TYPE_FOCUS_AD == playMediaType);
    }


    /**
     * isBestvMedia and isBestv read the same flag, which reset() clears to false.
     */
    public boolean isBestvMedia() {
        return isBestvMedia;
    }

    public boolean isBestv() {
        return isBestvMedia;
    }

    // 媒资类型(0 正片, 2 视频, ...),与 playMediaType 同值
    public int getMediaType() {
        return playMediaType;
    }

    public int getPlayType() {
        return playMediaType;
    }

    public MediaExtend getMediaExtend() {
        return playMedia;
    }

    /**
     * Same object as getPlayMedia and getMediaExtend, so all three become null together after
     * reset().
     */
    public MediaExtend getCurrentMedia() {
        return playMedia;
    }

    public int getPayStatus() {
        return payStatus;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements of the douyu array instead of its identity, and
        // gives "null" when the array is null; the youku list prints through its own toString.
        return "PlayInfo{" +
                "playPosition=" + playPosition +
                ", indexInList=" + indexInList +
                ", mediaId='" + mediaId + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", curEpisodeIndex=" + curEpisodeIndex +
                ", curEpisodeId='" + curEpisodeId + '\'' +
                ", playMediaType=" + playMediaType +
                ", duration=" + duration +
                ", curClarity='" + curClarity + '\'' +
                ", canPlayClarityIndex=" + canPlayClarityIndex +
                ", isBestvMedia=" + isBestvMedia +
                ", playMedia=" + playMedia +
                ", playData=" + playData +
                ", mediaEpisodes=" + mediaEpisodes +
                ", mediaTorrents=" + mediaTorrents +
                ", videoTorrents=" + videoTorrents +
                ", douyuSupportDefinitions=" + Arrays.toString(douyuSupportDefinitions) +
                ", youkuSupportDefinitions=" + youkuSupportDefinitions +
                '}';
    }
}
