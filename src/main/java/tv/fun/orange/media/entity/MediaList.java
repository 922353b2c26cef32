/*
 * Wraps a list of MediaExtend items with an optional topic id, topic type and a listType taken
 * from the constants below. Only the four-argument constructor sets those three, so listType is 0
 * otherwise. isValid, size and isVideoList treat a null or empty list as invalid, while get
 * indexes the list directly.
 */
package tv.fun.orange.media.entity;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import tv.fun.orange.media.bean.MediaExtend;

public class MediaList {

    public static final int MOVIE_RELATIVE = 1;
    public static final int SPECIAL_RELATIVE = 2;
    public static final int VTOPIC_SPECIAL_RELATIVE = 3;//视频类型专题下的相关推荐(段落)
    public static final int EPISODE_RELATIVE = 4;//猜你喜欢视频分集页 视频id

    private List<MediaExtend> list;
    private String topicId;
    private String topicType;
    private int listType;

    public MediaList(List<MediaExtend> list) {
        this.list = list;
    }

    public MediaList(MediaExtend[] list) {
        // Arrays.asList returns a fixed-size view backed by the array, so add or remove on it
        // throws.
        this.list = Arrays.asList(list);
    }

    public MediaList(List<MediaExtend> list, String topicId, String topicType, int listType) {
        this.list = list;
        this.topicId = topicId;
        this.topicType = topicType;
        this.listType = listType;
    }

    public boolean isValid() {
        return list != null && list.size() > 0;
    }

    public boolean isMediaTopic() {
        if (TextUtils.isEmpty(topicType)) return false;
        // Four topic type strings count as media topics. "hmtopic" is compared case-sensitively;
        // the others ignore case.
        return "mtopic".equalsIgnoreCase(topicType) || "fmtopic".equalsIgnoreCase(topicType) || "hmtopic".equals(topicType) || "mtopic_youku".equalsIgnoreCase(topicType);
    }

    public boolean isVideoList() {
        // Judges the whole list by its first item only.
        return isValid() && list.get(0).isSVideo();
    }

    public int size() {
        return isValid() ? list.size() : 0;
    }

    /**
     * Does no bounds or null check, unlike size; call isValid first.
     */
    public MediaExtend get(int index) {
        return list.get(index);
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public List<MediaExtend> getList() {
        return list;
    }

    public void setList(List<MediaExtend> list) {
        this.list = list;
    }
}
