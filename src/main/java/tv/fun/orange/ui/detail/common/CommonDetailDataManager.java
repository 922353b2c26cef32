/*
 * Turns a media detail response into display state for a detail screen: single or episodic type,
 * variety flag, a one-line summary, clarity and watch history. bindData runs these steps in order,
 * because buildDescription reads isVariety set by resolveDetailType and every step needs
 * detailInfo. It then calls the activity's bindViews. The constructor registers a broadcast
 * receiver on the activity, initHistory sets on it the episode and start time to play, and
 * unregisterBroadcast removes it. Each step returns early when the activity is finishing or
 * destroyed.
 */
package tv.fun.orange.ui.detail.common;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.CommonDetailInfo;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.detail.WebMediaBroadCast;
import tv.fun.orange.utils.ActivityUtils;

@SuppressLint("NewApi") public class CommonDetailDataManager {
    private CommonDetailInfo detailInfo;
    private DetailType detailType;
    private boolean isVariety;
    /**
     * Null until buildDescription completes for some bound data.
     */
    private SpannableStringBuilder description;
    private String clarity;
    private HistoryObject historyObject;
    private WebMediaBroadCast broadcastReceiver;
    /**
     * Set from the database by initHistory and overridable through setHistoryLoaded;
     * isHistoryAvailable and isHistoryLoaded both read this one flag.
     */
    private boolean historyLoaded;
    private BaseCommonActivity activity;
    private final PlayState playState = new PlayState();
    /** Whether the bound media is a favourite, as last read or set. */
    private boolean collected;
    public CommonDetailDataManager(BaseCommonActivity activity) {
        this.activity = activity;
        broadcastReceiver = new WebMediaBroadCast();
        // Registered for the manager's whole life; unregisterBroadcast is the matching call on the
        // same activity.
        this.activity.registerReceiver(broadcastReceiver, new IntentFilter("com.orange.tv.open.media"));
    }

    public void bindData(CommonMediaDetailEntity entity, String selectedEpisodeId) {
        // A null entity or data keeps the previous state and skips bindViews.
        if(entity == null || entity.getData() == null || activity.isFinishing() || ActivityUtils.isActivityDestroyed(activity)) return;
        this.detailInfo = entity.getData();
        resolveDetailType();
        buildDescription();
        resolveClarity();
        initHistory(selectedEpisodeId);
        this.activity.onDataLoaded();
    }

    public void resolveDetailType() {
        if(activity.isFinishing() || ActivityUtils.isActivityDestroyed(activity)) return;
        if(detailInfo != null) {
            if(detailInfo.isIs_singleset()) {
                detailType = DetailType.EDetailSingle;
            }else {
                detailType = DetailType.EDetailEpisodes;
            }
            // The variety flag switches count labels in buildDescription from 集 (episodes) to 期
            // (issues).
            if ("variety".equals(detailInfo.getMtype())) {
                isVariety = true;
            } else {
                isVariety = false;
            }
        }
    }

    public void buildDescription() {
        if(activity == null || detailInfo == null || activity.isFinishing() || ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (detailInfo == null) {
            return;
        }
        Drawable drawableVFH = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.vertical_line);
        drawableVFH.setBounds(0, 0, drawableVFH.getIntrinsicWidth(), drawableVFH.getIntrinsicHeight());
        String total_num = detailInfo.getTotal_num();
        // total stays 0 when total_num is null or not an integer, which hides the "全N" counts
        // below.
        int total = 0;
        try {
            total = Integer.valueOf(total_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parts are joined with "丨": year, first country, each non-empty category, duration, then
        // the total count or update progress. For example, an ended non-variety series with 2700 s
        // duration and 40 episodes gives "2020丨X丨Drama丨45分钟 / 集丨全40集".
        SpannableStringBuilder description = new SpannableStringBuilder();
        description.append(detailInfo.getRelease_year());
        description.length();
        if (detailInfo.getCountries() != null && detailInfo.getCountries().length > 0) {
            description.append("丨");
            description.append(detailInfo.getCountries()[0]);
            description.length();
        }
        // Categories are read without a null check, so the array must be present; empty entries
        // are skipped.
        for(int i = 0; i < detailInfo.getCategories().length; i++) {
            if (!TextUtils.isEmpty(detailInfo.getCategories()[i])) {
                description.append("丨");
                description.append(detailInfo.getCategories()[i]);
                description.length();
            }
        }
        String movieDuration = detailInfo.getDuration();
        if (movieDuration != null) {
            int durationInMinute = 0;
            try {
                // Duration is read as seconds and floored to minutes. Anything under 60 seconds or
                // unparsable gives 0 and omits the segment.
                durationInMinute = Integer.valueOf(movieDuration) / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (durationInMinute > 0) {
                description.append("丨");
                description.append(String.valueOf(durationInMinute) + "分钟");
                // For episodic content the minutes are per episode, so " / 集" or " / 期" is
                // appended.
                if (!detailInfo.isIs_singleset()) {
                    if (isVariety) {
                        description.append(" / " + "期");
                    } else {
                        description.append(" / " + "集");
                    }
                }
                description.length();
            }
        }
        // Ended titles show the full count when it is known. Ongoing ones show the update text,
        // plus " / 全N" when the total is known.
        if (detailInfo.isIs_end()) {
            if (total > 0) {
                description.append("丨");
                if (isVariety) {
                    description.append("全" + total_num + "期");
                } else {
                    description.append("全" + total_num + "集");
                }
                description.length();
            }
        } else {
            String update_to = detailInfo.getUpdate_to();
            if (update_to != null) {
                description.append("丨");
                description.append(update_to);
                if (total > 0) {
                    description.append(" / ");
                    if (isVariety) {
                        description.append("全" + total_num + "期");
                    } else {
                        description.append("全" + total_num + "集");
                    }
                }
            }
        }
        this.description = description;
    }

    public void initHistory(String mId) {
        Log.d("CommonDetailDataManager","initHistoryObject episodeId:" + mId);
        if(activity.isFinishing() || ActivityUtils.isActivityDestroyed(activity)) return;
        // 从数据库加载该影片的观看历史
        String jsonHistory = HandleDbManager.getInstance().getPlayHistory(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
        if (jsonHistory != null) {
            try {
                // If parsing fails, historyObject is cleared.
                this.historyObject = JSON.parseObject(jsonHistory, HistoryObject.class);
            } catch (Exception e) {
                e.printStackTrace();
                this.historyObject = null;
            }
        } else {
            this.historyObject = null;
        }
        // An explicitly selected episode wins and starts from 0 seconds. Otherwise playback
        // resumes at the history's episode and position. With neither, the receiver gets no
        // episode and 0 seconds.
        if (!TextUtils.isEmpty(mId)) {
            broadcastReceiver.setWatchTime(0);
            broadcastReceiver.setEpisodeId(mId);
        } else if (this.historyObject != null) {
            broadcastReceiver.setWatchTime(this.historyObject.getPlay_time_in_seconds());
            broadcastReceiver.setEpisodeId(this.historyObject.getEpisode_id());
            Log.i("CommonDetailDataManager","index=" + this.historyObject.getEpisode_index());
        } else {
            broadcastReceiver.setWatchTime(0);
            broadcastReceiver.setEpisodeId(null);
        }
        // Reflects whether a record exists, queried separately from the JSON above.
        historyLoaded = HandleDbManager.getInstance().hasHistoryRecord(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
    }

    public void resolveClarity() {
        if(activity.isFinishing() || ActivityUtils.isActivityDestroyed(activity)) return;
        // detailInfo must already be set, which bindData ensures by assigning it first.
        clarity = detailInfo.getClarity();
    }

    public String getClarity() {
        return clarity;
    }

    public SpannableStringBuilder getDescription() {
        return description;
    }

    public WebMediaBroadCast getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public boolean isHistoryAvailable() {
        return historyLoaded;
    }

    public DetailType getDetailType() {
        return detailType;
    }

    public HistoryObject getHistoryObject() {
        return historyObject;
    }

    public void setHistoryLoaded(boolean loaded) {
        historyLoaded = loaded;
    }

    public boolean isHistoryLoaded() {
        return historyLoaded;
    }

    public void unregisterBroadcast(){
        activity.unregisterReceiver(broadcastReceiver);
    }

    public PlayState getPlayState() {
        return playState;
    }

    /** Reads from the database whether the bound media is a favourite, and keeps the answer. */
    public boolean isFavorited() {
        collected = detailInfo != null
                && HandleDbManager.getInstance().isFavorite(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
        return collected;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /** The episode the page plays or will play: its id, original id and the index to start at. */
    public static class PlayState {
        private String episodeId;
        private String originalId;
        private int playIndex;

        public String getEpisodeId() {
            return episodeId;
        }

        public void setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
        }

        public String getOriginalId() {
            return originalId;
        }

        public void setOriginalId(String originalId) {
            this.originalId = originalId;
        }

        public int getPlayIndex() {
            return playIndex;
        }

        public void setPlayIndex(int playIndex) {
            this.playIndex = playIndex;
        }
    }

    public enum DetailType {
        // 单集
        EDetailSingle,
        // 多集
        EDetailEpisodes
    }
}
