/*
 * Provides helpers for the player screen: time parsing and formatting, titles, episode navigation
 * in either list order, pulling a segment out of a '|'-separated string, index stepping, brand-ad
 * selection, VIP checks and ordering ads by location. The brand-ad methods read configuration from
 * PlayInitDataManager and share brandAdCounter. pickBrandAdType returns the same 1/2/0 type
 * numbers that getBrandAdDuration and getBrandAdUrl accept.
 */
package tv.fun.baseplayer.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.baseplayer.PlayInitDataManager;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.EprBrandAdBean;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;

public class PlayUtils {
    /**
     * Counts brand-ad picks across calls; AtomicInteger keeps increments from different threads
     * from being lost, and its value modulo the ratio total selects image or video.
     */
    public static AtomicInteger brandAdCounter = new AtomicInteger(0);

    /**
     * Accepts "s", "m:s" or "h:m:s" and returns milliseconds, e.g. "1:02:03" gives 3600000 +
     * 120000 + 3000 = 3723000. Only the first part is checked for digits; a non-numeric later part
     * throws inside the try. In that case the result stays 0, as it does for empty input, four or
     * more parts, or a sign such as "-5".
     */
    public static int parseTimeToMillis(String time) {
        int sec = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                String[] array = time.split(":");
                int array_length = array.length;
                if (array_length == 1) {
                    if (TextUtils.isDigitsOnly(array[0])) {
                        sec = Integer.parseInt(array[0]) * 1000;
                    }
                } else if (array_length == 2) {
                    if (TextUtils.isDigitsOnly(array[0])) {
                        int seconds = Integer.parseInt(array[0]) * 60 * 1000;
                        sec = seconds + Integer.parseInt(array[1]) * 1000;
                    }
                } else if (array_length == 3) {
                    if (TextUtils.isDigitsOnly(array[0])) {
                        int seconds = Integer.parseInt(array[0]) * 60 * 60 * 1000
                                + Integer.parseInt(array[1]) * 60 * 1000;
                        sec = seconds + Integer.parseInt(array[2]) * 1000;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sec;
    }

    @SuppressLint("DefaultLocale")
    public static void setDurationText(TextView view, int duration) {
        // duration is in seconds: 3725 gives 1 h with 125 left over, then 2 min 5 s, shown as
        // "01:02:05". Under an hour, 125 shows as "02:05".
        int hour = duration / 3600;
        duration = duration % 3600;
        int min = duration / 60;
        int sec = duration % 60;

        String t;
        if (hour != 0) {
            t = String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            t = String.format("%02d:%02d", min, sec);
        }

        view.setText(t);
    }

    public static String buildVideoTitle(String videoName, String episodeName) {
        String title = "";
        if (!StringUtils.isEmptyOrNull(videoName)) {
            StringBuffer sb = new StringBuffer();
            sb.append(videoName);
            // The space is added even when the episode name is left out, so ("Show", "Show") gives
            // "Show "; an empty video name gives "" whatever the episode is.
            sb.append(" ");
            if (episodeName != null && !StringUtils.isEmptyOrNull(episodeName) && !videoName.trim().equals(episodeName.trim())) {
                sb.append(episodeName);
            }
            title = sb.toString();
        }
        return title;
    }

    /**
     * Starts checking at index itself, not index + 1, and moves on in play order past episodes
     * whose getDisable() is 1. Returns null when index is out of range or no later episode
     * qualifies, and a pair with a null title when the episode list is null. The boolean records
     * whether any episode was skipped.
     */
    public static Pair<Boolean, String> getNextEpisodeTitle(MediaEpisodesEntity episodesEntity, int index) {
        boolean episodeLack = false;
        String nextTitle = null;

        PlayLogger.logDebug("PlayUtils", "getNextVideoTitle nextIndex:" + index);
        List<Episode> episodes = episodesEntity.getData().getEpisodes();
        if (episodes != null) {
            if (index >= episodes.size() || index < 0) {
                return null;
            }

            while (episodes.get(index).getDisable() == 1) {
                Log.i("PlayUtils", "episode lack :" + episodes.get(index).getName());
                episodeLack = true;

                index = getNextEpisodeIndex(episodesEntity, index);
                if (index < 0) {
                    return null;
                }
            }

            nextTitle = buildVideoTitle(episodesEntity.getData().getName(), episodes.get(index).getName());
        }

        return new Pair(episodeLack, nextTitle);
    }

    /**
     * The "desc" order flips the direction: ascending moves +1, descending moves -1. With 5
     * episodes, index 4 ascending or index 0 descending gives -1, meaning no next episode.
     */
    public static int getNextEpisodeIndex(MediaEpisodesEntity episodesEntity, int index) {
        String order = episodesEntity.getData().getOrder();

        int next = index + 1;
        if ("desc".equals(order)) {
            next = index - 1;
        }

        if (next < 0 || next >= episodesEntity.getData().getEpisodes().size()) {
            return -1;
        }

        return next;
    }

    /**
     * Mirrors getNextEpisodeIndex with the two directions swapped.
     */
    public static int getPrevEpisodeIndex(MediaEpisodesEntity episodesEntity, int index) {
        String order = episodesEntity.getData().getOrder();

        int prev = index - 1;
        if ("desc".equals(order)) {
            prev = index + 1;
        }

        if (prev < 0 || prev >= episodesEntity.getData().getEpisodes().size()) {
            return -1;
        }

        return prev;
    }

    /**
     * The value starts 3 characters after the point where delimiter begins, whatever the
     * delimiter's length. It ends at the next '|' found from the delimiter start, e.g.
     * ("a=1|id=42|b", "id=") gives "42" (start 4, end 9). Returns null when the delimiter is
     * absent or sits at position 0, because findSegmentEnd then returns -1.
     */
    public static String extractSegment(String target, String delimiter) {
        String result = null;

        int start = target.trim().indexOf(delimiter);
        int end = findSegmentEnd(target, start);

        if (start > -1 && end > -1 && end >= start + 3) {
            result = target.trim().substring(start + 3, end);
        }

        return result;
    }

    private static int findSegmentEnd(String target, int start) {
        String in = null;
        if (target != null) {
            in = target.trim();
        }
        // start must lie strictly inside the trimmed string; the scan returns the first '|' or, if
        // there is none, the last index.
        if (in != null && start > 0 && start < in.length()) {
            for (int i = start; i < in.length(); i++) {
                if (in.charAt(i) == '|' || i == in.length() - 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Forward moves wrap to 0 only when loop is true; otherwise they stay on the last index.
     * Backward moves never wrap and stay at 0. E.g. with length 3 and index 2, next with loop
     * gives 0 and next without loop gives 2.
     */
    public static int stepIndex(boolean next, boolean loop, int index, int length) {// loop=true时，循环列表，loop=false时，列表到头了直接返回
        if (next){
            if (index + 1 < length){
                index++;
            } else if (loop){
                index = 0;
            }
        } else {
            if (index - 1 >= 0){
                index--;
            }
        }
        return index;
    }

    // 决策下次插播品牌广告类型
    //   1 - 图片
    //   2 - 视频
    //   0 - 无广告
    public static int pickBrandAdType() {
        int type = 0;     // 默认无广告
        if (PlayInitDataManager.getInstance().isEprBrandEnabled()) {
            int countSize = PlayInitDataManager.getInstance().getEprBrandInterval();
            // Ads are only considered on play starts whose count is a multiple of the configured
            // interval.
            if(PlayConfig.playStartCount.get() % countSize == 0) {
                int ratioFirst = PlayInitDataManager.getInstance().getRatioFirst();
                int ratioSecond = PlayInitDataManager.getInstance().getRatioSecond();
                int count = ratioFirst + ratioSecond;
                // With ratioFirst 2 and ratioSecond 1, count is 3. Counter values 1 and 2 give cur
                // 1 and 2 (image), and 3 gives cur 0 (video), so cur 0 or above ratioFirst means
                // video.
                int cur = brandAdCounter.incrementAndGet() % count;
                type = (cur > 0 && cur <= ratioFirst) ? 1 : 2;

                // The fallbacks run in this order: a video without a local file becomes an image,
                // then an image with no data becomes a video if the file exists, otherwise no ad.
                if (type == 2 && !PlayInitDataManager.getInstance().hasLocalVideo()) {
                    Log.d("PlayUtils", "epr brand video file not exist!");
                    type = 1;
                }

                if (type == 1 && PlayInitDataManager.getInstance().getEprBrandImage() == null) {
                    Log.d("PlayUtils", "epr brand image info invalid!");
                    type = PlayInitDataManager.getInstance().hasLocalVideo() ? 2 : 0;
                }
            }
        }

        return type;
    }

    public static int getBrandAdDuration(int type) {
        int duration = 0;
        if (type == 1) {
            EprBrandAdBean.Image image = PlayInitDataManager.getInstance().getEprBrandImage();
            // Type 0, or a missing image or video entry, yields 0.
            duration = image != null ? image.duration : 0;
        } else if (type == 2) {
            EprBrandAdBean.Video video = PlayInitDataManager.getInstance().getEprBrandVideo();
            duration = video != null ? video.duration : 0;
        }
        return duration;
    }

    public static String getBrandAdUrl(int type) {
        String url = "";
        if (type == 1) {
            EprBrandAdBean.Image image = PlayInitDataManager.getInstance().getEprBrandImage();
            url = image != null ? image.url : "";
        } else if (type == 2) {
            // Video ads return the local file path rather than a URL from the ad data.
            url = PlayInitDataManager.getInstance().getLocalVideoPath();
        }
        return url;
    }

    public static boolean isVipUser() {
        UserVipData vipData = AccountManager.getInstance().getUserVipData();
        // Missing VIP data counts as not VIP.
        return vipData != null && !vipData.isNoVip();
    }

    public static class MediaComparator implements Serializable, Comparator<AdItemBean> {
        @Override
        public int compare(AdItemBean video1, AdItemBean video2) {

            // 按 location 升序排列，无法解析时按 0 处理
            int video1Score = 0;
            int video2Score = 0;

            try {
                // Integer.parseInt also throws NumberFormatException for a null location, so a
                // null location sorts as 0 as well.
                video1Score = Integer.parseInt(video1.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                video2Score = Integer.parseInt(video2.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // Sorts ascending by the parsed number, so "2" comes before "10"; equal locations, or
            // two unparseable ones, compare as 0.
            if(video1Score != video2Score){
                return video1Score > video2Score ? 1 : -1;
            }
            return 0;
        }
    }
}
