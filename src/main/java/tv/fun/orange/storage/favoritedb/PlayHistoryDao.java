package tv.fun.orange.storage.favoritedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.entity.MediaEpisodes;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * The player's view of the long-video play history (orange_history_long, through HandleDbManager).
 */
public class PlayHistoryDao {
    private static PlayHistoryDao instance;

    public static synchronized PlayHistoryDao getInstance() {
        if (instance == null) {
            instance = new PlayHistoryDao();
        }
        return instance;
    }

    public interface HistoryChangeCallback {
    }

    /** The user the local rows are kept under (the same one HistoryDao uses). */
    public String getUserId() {
        return UserDao.getInstance().emptyValue();
    }

    /** The most recent entries as {"data":[row, ...]}. */
    public String getHistoryJson() {
        return HandleDbManager.getInstance().getHistoryJson();
    }

    /** Ids of every media with a play record that is not deleted. */
    public ArrayList<String> getPlayedMediaIds() {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getReadableDatabase();
            cursor = db.rawQuery("SELECT media_id FROM orange_history_long WHERE is_del=0", null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Records where the long video stopped: the episode episodeId at watchTime seconds of duration
     * (type and state are the player's and are not kept).
     */
    public void saveHistory(int type, MediaEpisodesEntity entity, String clarity, String episodeId,
                            int watchTime, int duration, int state) {
        if (entity == null || entity.getData() == null) {
            return;
        }
        MediaEpisodes data = entity.getData();
        ContentValues values = new ContentValues();
        values.put("name", data.getName());
        values.put("source", data.getSource());
        values.put("episode_id", episodeId);
        int index = data.getEpisodeIndexById(episodeId);
        // the history cells read it as the episode's number (第N集)
        values.put("episode_index", index < 0 ? "-1" : data.getEpisodes().get(index).getNum());
        values.put("episode_clarity", clarity);
        values.put("play_time_in_seconds", watchTime);
        values.put("play_duration", duration);
        values.put("still", data.getStill());
        HandleDbManager.getInstance().saveHistory(data.getMedia_id(), "mplay", values);
    }
}
