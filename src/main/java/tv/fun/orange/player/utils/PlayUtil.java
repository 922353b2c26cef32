/*
 * Static helpers for the player's media list. insertAds is the main path: it copies the array and
 * lets insertGuildVideos add guild videos at positions rotated by a counter kept in preferences.
 * It then turns feed-ad beans into MediaExtend entries and inserts them at their configured
 * locations. fillLandingAd and fromActivity build other kinds of entry, and the remaining helpers
 * handle times, titles and episode choice. pickBrandAdType decides between no brand ad, an image
 * or a video, and getBrandAdDuration and getBrandAdUrl read the material for that choice.
 */
package tv.fun.orange.player.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.AdInfoBean;
import tv.fun.orange.media.bean.BestvEpisodesPageInfo;
import tv.fun.orange.media.bean.EprBrandAdBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.baseplayer.PlayInitDataManager;
import tv.fun.orange.router.bean.IActivitiesBean;

public class PlayUtil {

    /**
     * Overwrites fields of the given entry in place and returns the same object. The ad's video
     * URL becomes the media id, and an ad mark of "1" sets the VIP flag.
     */
    public static MediaExtend fillLandingAd(MediaExtend m, AdItemBean data) {
        m.setAd_id(data.getAdId());
        m.setAdvertCast(true);
        m.setIs_vip("1".equals(data.getAd_mark()));//控制显示广告角标
        m.setStill(data.getMaterial());

        //公共数据
        m.setAction_template("landing_ad");
        m.setName(data.getDes());
        m.setMedia_id(data.getVideo_url());
        m.setDuration(data.getVideo_length());
        m.setVideo_des(data.getVideo_des());//在竖屏预览中显示的消息
        m.setImg(data.getMaterial());//竖屏播放每个广告下面的图标
        m.setAdMark(data.getAd_mark());
        m.setTime(data.getTime());//时间
        m.setFormat(data.getFormat());//广告形式
        m.setFs_material_type(data.getFs_material_type());//异形广告
        m.setUrl(data.getLink());//连接
        m.setCorner_type(data.getOpen_type());//打开类型
        m.setUpdate_to(data.getRepeat_number());//限制值
        m.setInstruction(data.getH5_introduction());//剧情内容介绍
        m.setBg_img(data.getH5_background_url());//背景图
        m.setLvideo_des(data.getLvideo_des());//播放中心跳按钮显示的文字
        m.setTab(data.getTab());
        return m;
    }

    /**
     * Static and shared by all callers. pickBrandAdType advances it once for each call that passes
     * the frequency check, which spreads images and videos by their ratio.
     */
    public static AtomicInteger brandCounter = new AtomicInteger(0);
    /**
     * Accepts seconds, "m:s" or "h:m:s": "1:02:03" gives 3600000 + 120000 + 3000 = 3723000. Only
     * the first part is checked for digits. A bad later part throws inside the try and 0 is
     * returned, as it is for empty input, four or more parts, or a non-digit first part.
     */
    public static int parseTimeMillis(String str) {
        int millis = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                String[] array = str.split(":");
                if (array.length == 1) {
                    if(TextUtils.isDigitsOnly(array[0])) {
                        millis = Integer.parseInt(array[0]) * 1000;
                    }
                } else if(array.length == 2) {
                    if(TextUtils.isDigitsOnly(array[0])) {
                        millis = Integer.parseInt(array[0]) * 60 * 1000 + Integer.parseInt(array[1]) * 1000;
                    }
                } else if(array.length == 3) {
                    if(TextUtils.isDigitsOnly(array[0])) {
                        millis = Integer.parseInt(array[0]) * 60 * 60 * 1000 + Integer.parseInt(array[1]) * 60 * 1000 + Integer.parseInt(array[2]) * 1000;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    @SuppressLint("DefaultLocale")
    public static String formatTime(int time) {
        // Takes seconds and drops the hour field when it is 0: 3725 gives 1 h with remainder 125,
        // so "01:02:05", while 125 gives "02:05".
        int hour = time / 3600;
        int remainder = time % 3600;
        int minute = remainder / 60;
        int second = remainder % 60;
        if (hour != 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    // 拼接专辑标题与剧集名称
    public static String buildTitle(String  albumTitle, Episode episode){
        // An empty album title gives an empty result even when the episode has a name. Otherwise a
        // space always follows the album title, so "Show" with no episode, or with an episode also
        // named "Show", gives "Show ".
        String title="";
        if(StringUtils.isEmptyOrNull(albumTitle)){
            return title;
        }
        StringBuffer sb=new StringBuffer();
        sb.append(albumTitle);
        sb.append(" ");
        if(episode!=null){
            String subTitle=episode.getName();
            //剧集名称不为空并且集头与剧集名称不同时.
            if(!StringUtils.isEmptyOrNull(subTitle)&&!albumTitle.trim().equals(subTitle.trim())){
                sb.append(subTitle);
            }
        }
        title=sb.toString();
        return title;
    }

    /**
     * Moving forward past the last index wraps to 0 only in round-robin mode and otherwise stays
     * put. Moving back stops at 0 and never wraps. Example: count 5, index 4, forward with
     * round-robin gives 0.
     */
    public static int nextIndex(boolean goNext, boolean isRoundRobin, int curIndex, int count) {
        if (goNext) {
            if (curIndex + 1 < count) {
                curIndex++;
            } else if (isRoundRobin){
                curIndex = 0;
            }
        } else {
            if (curIndex - 1 >= 0) {
                curIndex--;
            }
        }
        return curIndex;
    }

    /**
     * Returns 0 both for missing data and for no match, so a caller cannot tell these from a match
     * on the first episode.
     */
    public static int findEpisodeIndex(String episodeId, MediaEpisodesEntity episodesEntity) {
        if (episodesEntity == null || episodesEntity.getData() == null || episodesEntity.getData().getEpisodes() == null)
            return 0;
        for (int i = 0; i < episodesEntity.getData().getEpisodes().size(); i++) {
            if (episodesEntity.getData().getEpisodes().get(i).getEpisode_id().equals(episodeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over BestvEpisodesPageInfo items, with the same 0 fallback.
     */
    public static int findBestvEpisodeIndex(String episodeId, BestvEpisodesPageInfo bestvEpisodesPageInfo) {
        if (bestvEpisodesPageInfo == null || bestvEpisodesPageInfo.getData() == null || bestvEpisodesPageInfo.getData().getItem() == null)
            return 0;
        for (int i = 0; i < bestvEpisodesPageInfo.getData().getItem().size(); i++) {
            if (bestvEpisodesPageInfo.getData().getItem().get(i).getEpisode_id().equals(episodeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Orders ads by their numeric location. A location that is not a number counts as 0, so such
     * ads sort ahead of all positive locations.
     */
    public static class MediaComparator implements Serializable, Comparator<AdItemBean> {
        @Override
        public int compare(AdItemBean lhs, AdItemBean rhs) {
            int lhsLocation = 0;
            try {
                lhsLocation = Integer.parseInt(lhs.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int rhsLocation = 0;
            try {
                rhsLocation = Integer.parseInt(rhs.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return lhsLocation == rhsLocation ? 0 : (lhsLocation > rhsLocation ? 1 : -1);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MediaExtend[] insertAds(MediaExtend[] mediaExtends, List<AdItemBean> adList, int androidHour) {
        // Arrays.asList is fixed-size, so the entries are copied into an ArrayList that can grow;
        // the caller's array is left unchanged.
        ArrayList<MediaExtend> mediaExtendsList = new ArrayList<MediaExtend>( Arrays.asList(mediaExtends));
        //插入公会视频和玩吧视频
        mediaExtendsList = insertGuildVideos(mediaExtendsList);

        if (!CommonConfig.isShowAdEnabled()) {
            Log.d("PlayUtil", "==配置不显示广告，不做信息流广告插入操作");
        } else {
            // The caller's adList is sorted in place and also loses the entries removed below.
            Collections.sort(adList, new MediaComparator());
            int index = 0;
            int lastLocation = -1;
            Iterator<AdItemBean> iterator = adList.iterator();
            // Taken before any ad goes in, so a location is checked against the media and guild
            // entries only.
            int listLen = mediaExtendsList.size();
            while (iterator.hasNext()) {
                try {
                    AdItemBean bean = iterator.next();
                    int location = 0;
                    try {
                        location = Integer.parseInt(bean.getLocation());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        location = 2;
                    }
                    // Locations below 2, and unparseable ones, become 2, so no ad goes before the
                    // first entry.
                    location = location < 2 ? 2 : location;
                    // After sorting, repeats of a location sit next to each other. Comparing with
                    // the last kept location therefore keeps the first ad of each location, and
                    // locations past the list are dropped.
                    if (location == lastLocation || location > listLen) {
                        iterator.remove();
                        continue;
                    }
                    //可能出现广告重复的情况, 同一地方的广告，取第一个
                    lastLocation = location;
                    int length = 0;
                    try {
                        length = Integer.parseInt(bean.getVideo_length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    MediaExtend extend = new MediaExtend();
                    extend.setAd_id(bean.getAdId());
                    extend.setDuration(formatTime(length));
                    extend.setAction_template("feed_ad");
                    extend.setName(bean.getDes());
                    extend.setIs_vip("1".equals(bean.getAd_mark()));
                    extend.setImg(bean.getMaterial());
                    // The hour and the insert count make this media id differ from other inserts
                    // of the same video.
                    extend.setMedia_id(new StringBuilder(bean.getVideo_url()).append("_").append(androidHour).append("_").append(index).toString());
                    String url = bean.getLink();
                    // Landing-ad links get the current time in seconds as localTime. It is joined
                    // with & when a query string already exists and with ? otherwise.
                    if (!TextUtils.isEmpty(url) && UrlBean.isLandAdverts(bean.getFs_material_type(), bean.getLink())) {
                        StringBuilder sb = new StringBuilder(url);
                        if (url.contains("?")) {
                            sb.append("&localTime=");
                        } else {
                            sb.append("?localTime=");
                        }
                        sb.append(System.currentTimeMillis() / 1000);
                        url = sb.toString();
                    }
                    extend.setUrl(url);
                    extend.setCorner_type(bean.getOpen_type());
                    extend.setUpdate_to(bean.getRepeat_number());
                    // The format comes from the intraframe format when that is set. Otherwise it
                    // is the last three characters of the video URL, such as "mp4" for "a/b.mp4",
                    // or the bean's format when there is no video URL.
                    extend.setFormat(null == bean.getIntraframe_format() ? TextUtils.isEmpty(bean.getVideo_url()) ? bean.getFormat() : (bean.getVideo_url().substring(bean.getVideo_url().length() - 3)) : bean.getIntraframe_format());
                    extend.setFs_material_type(bean.getFs_material_type());
                    extend.setTime(bean.getTime());
                    extend.setAdMark(bean.getAd_mark());
                    extend.setVideo_des(bean.getVideo_des());
                    extend.setAdvertCast(true);
                    extend.setBg_img(bean.getH5_background_url());
                    extend.setInstruction(bean.getH5_introduction());
                    // index counts the ads already inserted, each of which shifts later entries by
                    // one. Example: locations 3 and 5 give positions 2 and 5 - 1 + 1 = 5, so each
                    // ad still follows location - 1 original entries. A position past the end is
                    // moved to size - 1, just before the last entry.
                    int insertPos = location - 1 + index;
                    if (insertPos >= mediaExtendsList.size()) {
                        insertPos = mediaExtendsList.size() - 1;
                    }
                    mediaExtendsList.add(insertPos, extend);
                    index++;
                    Log.d("PlayUtil", "==插入信息流广告==" + bean.getAdId() + "=::" + extend.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        MediaExtend[] allMedias = new MediaExtend[mediaExtendsList.size()];
        return mediaExtendsList.toArray(allMedias);
    }

    // 按天数轮换公会视频的插入位置
    public static ArrayList<MediaExtend> insertGuildVideos(ArrayList<MediaExtend> listMedia) {
        // Returns the list unchanged when there is no ad info, PlayConfig.isPlayEnabled is false,
        // or no guild video is configured. Otherwise the stored counter (1 by default) picks a set
        // of positions: entries at some get the guild image, and the same guild MediaExtend
        // instance is added at the others, so every inserted slot is one shared object. Each add
        // shifts later entries, so later insert positions count the earlier inserts. In every case
        // the images are set before any insert.
        if (PlayInitDataManager.getInstance().getAdInfo() == null || PlayConfig.isPlayEnabled() == false){
            return listMedia;
        }

        MediaExtend mediaExtend = createGuildExtend();
        if (mediaExtend == null) {
            return listMedia;
        }
        String img = PlayInitDataManager.getInstance().getGuildImg();

        // Case 1 on a list of 50: images go to the original entries 2, 14 and 39, then inserts
        // land at 4, 17 and 49 of the growing list.
        int i = PrefsHelper.getInstance().getInt("key_day_play_guild_video", 1);
        switch (i) {
            case 1:
                if (2 < listMedia.size()) {
                    listMedia.get(2).setGuildImg(img);
                }
                if (14 < listMedia.size()) {
                    listMedia.get(14).setGuildImg(img);
                }
                if (39 < listMedia.size()) {
                    listMedia.get(39).setGuildImg(img);
                }

                if (4 < listMedia.size()) {
                    listMedia.add(4, mediaExtend);
                }
                if (17 < listMedia.size()) {
                    listMedia.add( 17, mediaExtend);
                }
                if (49 < listMedia.size()) {
                    listMedia.add( 49, mediaExtend);
                }
                break;
            case 2:
                if (5 < listMedia.size()) {
                    listMedia.get(5).setGuildImg(img);
                }
                if (20 < listMedia.size()) {
                    listMedia.get(20).setGuildImg(img);
                }
                if (9 < listMedia.size()) {
                    listMedia.add( 9, mediaExtend);
                }
                if (29 < listMedia.size()) {
                    listMedia.add( 29, mediaExtend);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (8 < listMedia.size()) {
                    listMedia.get(8).setGuildImg(img);
                }
                if (14 < listMedia.size()) {
                    listMedia.add(14, mediaExtend);
                }
                break;
        }

        // Advances on each call that gets this far: 1 to 5, then back to 1 while the full-round
        // count goes up. A stored value outside 1 to 5 inserts nothing, and one above 5 is reset
        // to 1.
        if (i >= 5) {
            PrefsHelper.getInstance().putInt("key_day_play_guild_video", 1);
            //记录完整轮次
            int num = PrefsHelper.getInstance().getInt("key_cricle_count", 0);
            PrefsHelper.getInstance().putInt("key_cricle_count", ++num);
        } else {
            PrefsHelper.getInstance().putInt("key_day_play_guild_video", ++i);
        }

        //只在第一次满足条件才能插入
        PlayConfig.setPlayEnabled(false);
        return listMedia;
    }

    /**
     * Returns null when no guild video is configured, and then nothing is inserted into the
     * list.
     */
    private static MediaExtend createGuildExtend() {
        MediaExtend extend = null;
        AdInfoBean.AdInfoData.Video mVideo = PlayInitDataManager.getInstance().getGuildVideo();
        if (mVideo == null) {
            return  extend;
        }
        extend = new MediaExtend();
        extend.setAction_template(mVideo.getAction_template());
        extend.setName(mVideo.getName());
        extend.setImg(mVideo.getImg());
        extend.setMedia_id(mVideo.getMedia_id());
        // set stp's vaule
        extend.setStp("0");
        // Only the action template, name, image and media id are copied from the configured video.
        extend.setUserGuideAd(true);

        return extend;
    }

    /**
     * 玩霸宣传片广告, 不独立轮播, 需随剧集进行轮播
     */
    public static int pickBrandAdType() {
        // 参数为空不播
        if (PlayInitDataManager.getInstance().isEprBrandEnabled() == false) return 0;
        // 轮训间隔
        int freq = PlayInitDataManager.getInstance().getEprBrandInterval();
        // 剧集播放次数不被轮播频率整除, 不播
        if (PlayConfig.playStartCount.get()  % freq != 0) return 0;
        // 图片轮询的累计次数
        int imageCount = PlayInitDataManager.getInstance().getRatioFirst();
        // 视频轮询的累计次数
        int videoCount = PlayInitDataManager.getInstance().getRatioSecond();
        // 图片/视频
        int brandAdType = brandCounter.incrementAndGet() % (imageCount + videoCount);
        // 选择播放哪种类型的宣传片
        if (brandAdType > 0 && brandAdType <= imageCount) {
            // Counter values 1 to imageCount pick an image, and 0 or anything above imageCount
            // picks a video. With ratios 2 and 1, the counter values 1, 2, 3, 4 give 1, 2, 0, 1
            // mod 3, so image, image, video, image.
            brandAdType = 1;
        } else {
            brandAdType = 2;
        }
        // 视频文件不存在, 改为播图片
        if (brandAdType == 2 && PlayInitDataManager.getInstance().hasLocalVideo() == false) {
            Log.d("PlayUtil", "epr brand video file not exist!");
            // A chosen video falls back to the image when the local file is missing.
            brandAdType = 1;
        }
        // 图片信息不存在, 改为播视频
        if (brandAdType == 1 && PlayInitDataManager.getInstance().getEprBrandImage() == null) {
            Log.d("PlayUtil", "epr brand image info invalid!");
            // With no image info, the video is used if its file exists; otherwise 0 means no brand
            // ad.
            if (PlayInitDataManager.getInstance().hasLocalVideo()) {
                brandAdType = 2;
            } else {
                brandAdType = 0;
            }
        }
        // 0 means no brand ad, 1 an image and 2 a video, which are the codes getBrandAdDuration
        // and getBrandAdUrl expect.
        return brandAdType;
    }


    // 获取宣传片播放时长(秒)
    public static int getBrandAdDuration(int brandAdType) {
        // Returns 0 for type 0, any unknown type, or missing material.
        if (brandAdType == 1) {
            EprBrandAdBean.Image image = PlayInitDataManager.getInstance().getEprBrandImage();
            if (null != image) return image.duration;
        } else if (brandAdType == 2) {
            EprBrandAdBean.Video video = PlayInitDataManager.getInstance().getEprBrandVideo();
            if (null != video) return video.duration;
        }
        return 0;
    }

    // 获取宣传片素材URL
    public static String getBrandAdUrl(int brandAdType) {
        // An image gives its URL and a video gives the path of the local file. Anything else,
        // including a missing image, gives an empty string.
        if (brandAdType == 1) {
            EprBrandAdBean.Image image = PlayInitDataManager.getInstance().getEprBrandImage();
            if (null != image) return image.url;
        } else if (brandAdType == 2) {
            return PlayInitDataManager.getInstance().getLocalVideoPath();
        }
        return "";
    }

    /**
     * Builds a new entry flagged as an activity cast and keeps the bean itself as the action
     * object. The icon serves as the action image, the image and the still.
     */
    public static MediaExtend fromActivity(IActivitiesBean bean) {
        MediaExtend m = new MediaExtend();
        m.setActionObject(bean);
        m.setActionCast(true);
        m.setPackage_name(bean.getPackage_name());
        m.setTab(bean.getTabType());
        m.setAction_template(bean.getActionType());
        m.setMedia_id(bean.getId());
        m.setActionImg(bean.getIcon());
        m.setActivityId(bean.getmPlayId());//设置播放id
        m.setImg(bean.getIcon());
        m.setStill(bean.getIcon());
        return m;
    }

    /**
     * The items of a later page that can be shown: null entries are dropped, and null comes back
     * when none is left.
     */
    public static MediaExtend[] filterItems(MediaExtend[] items) {
        if (items == null) {
            return null;
        }
        // The kept items stay in their original order.
        ArrayList<MediaExtend> kept = new ArrayList<MediaExtend>();
        for (MediaExtend item : items) {
            if (item != null) {
                kept.add(item);
            }
        }
        return kept.isEmpty() ? null : kept.toArray(new MediaExtend[kept.size()]);
    }
}
