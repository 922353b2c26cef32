/*
 * Holds the detail page's state for DetailPageActivity. setPageData takes a parsed page and
 * derives whether it is a single or an episodic title. It then reads the favourite flag and stored
 * play history from HandleDbManager and asks the activity to refresh. Before a successful
 * setPageData, detailType and playHistory are null and the text getters return empty text. The
 * constructor registers a WebMediaBroadCast with the activity. setPageData seeds it with the
 * resume episode and second, and the receiver overwrites them when the player reports a stop.
 */
package tv.fun.orange.ui.detail;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.bean.MediaPageEntity;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * Data of DetailPageActivity: the parsed detail page, its type (single or episodes), the play
 * history, the favourite state and the broadcast that the full-screen player sends when it stops.
 */
public class DetailDataManager {
    private static final String TAG = "DetailDataManager";

    private DetailPageActivity activity;
    private MediaPageEntity pageEntity;
    private DetailType detailType;
    private HistoryObject playHistory;
    private boolean favorite;
    private WebMediaBroadCast mediaBroadcast;

    public DetailDataManager(DetailPageActivity activity) {
        this.activity = activity;
        mediaBroadcast = new WebMediaBroadCast();
        // DetailPageActivity.onDestroy unregisters it.
        activity.registerReceiver(mediaBroadcast, new IntentFilter(WebMediaBroadCast.ACTION));
    }

    public void setPageData(MediaPageEntity entity) {
        // A null entity, or one without data, is ignored: the previous page's state stays and no
        // refresh happens.
        if (entity == null || entity.getData() == null) {
            return;
        }
        pageEntity = entity;
        MediaPageEntity.MediaPage data = entity.getData();
        detailType = data.isIs_singleset() ? DetailType.EDetailSingle : DetailType.EDetailEpisodes;
        // The favourite and history lookups both key on the media id with the "mplay" type.
        favorite = HandleDbManager.getInstance().isFavorite(data.getMedia_id(), "mplay");
        // History is cleared first, so a missing or unparsable record leaves null rather than the
        // previous page's history; a parse exception is only printed.
        playHistory = null;
        String jsonHistory = HandleDbManager.getInstance().getPlayHistory(data.getMedia_id(), "mplay");
        if (jsonHistory != null) {
            try {
                playHistory = JSON.parseObject(jsonHistory, HistoryObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Playback resumes at the history's episode and position; without history it starts with
        // no episode at 0 seconds.
        if (playHistory != null) {
            mediaBroadcast.setEpisodeId(playHistory.getEpisode_id());
            mediaBroadcast.setWatchTime(playHistory.getPlay_time_in_seconds());
        } else {
            mediaBroadcast.setEpisodeId(null);
            mediaBroadcast.setWatchTime(0);
        }
        Log.d(TAG, "setPageData type:" + detailType + ", history:" + (playHistory != null));
        activity.refreshPage();
    }

    public DetailType getDetailType() {
        return detailType;
    }

    public String getClarityText() {
        // A stored pageEntity always has non-null data, because setPageData rejects any entity
        // without it.
        return pageEntity == null ? "" : pageEntity.getData().getClarity();
    }

    /** The first country of the page, or an empty text. */
    public String getCountryInfo() {
        if (pageEntity == null) {
            return "";
        }
        String[] countries = pageEntity.getData().getCountries();
        // For countries {"", "US"} the first entry is empty, so the result is "" rather than "US";
        // a null or empty array also gives "".
        if (countries != null && countries.length > 0 && !TextUtils.isEmpty(countries[0])) {
            return countries[0];
        }
        return "";
    }

    public HistoryObject getPlayHistory() {
        return playHistory;
    }

    public WebMediaBroadCast getMediaBroadcast() {
        return mediaBroadcast;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public enum DetailType {
        // 单集
        EDetailSingle,
        // 多集
        EDetailEpisodes
    }
}
