package tv.fun.orange.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Which items of a played list (a news channel, a topic group, a rank, the enjoy list, ...) have
 * been played, so the next load can leave them out or ask the server for other time ranges. A
 * record is a media id with its create time under a list tag and a key.
 */
public class DbManager {
    private static final String DB_NAME = "orange_played.db";
    private static final String TABLE = "played_record";

    private static DbManager instance;
    private final Helper helper;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(GlobalApplication.getApplication());
        }
        return instance;
    }

    private DbManager(Context context) {
        helper = new Helper(context);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`tag` varchar NOT NULL default '', "
                    + "`record_key` varchar NOT NULL default '', "
                    + "`media_id` varchar NOT NULL default '', "
                    + "`create_time` int NOT NULL default '0', "
                    + "`played_time` int NOT NULL default '0')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Records mediaId (created at createTime, seconds) as played in the list tag/key; once. */
    public synchronized void insertRecord(String tag, String key, String mediaId, String createTime) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(TABLE, "tag=? and record_key=? and media_id=?", new String[]{tag, key, mediaId});
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            values.put("record_key", key);
            values.put("media_id", mediaId);
            values.put("create_time", parseTime(createTime));
            values.put("played_time", System.currentTimeMillis() / 1000L);
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets every record of mediaId under tag. */
    public synchronized void remove(String mediaId, String tag) {
        try {
            helper.getWritableDatabase().delete(TABLE, "media_id=? and tag=?", new String[]{mediaId, tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The ids of items that are recorded as played in tag/key. */
    public synchronized List<String> getPlayedMediaIds(String tag, String key, List<MediaExtend> items) {
        List<String> played = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return played;
        }
        Set<String> recorded = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT media_id FROM " + TABLE + " WHERE tag=? and record_key=?", new String[]{tag, key});
            while (cursor.moveToNext()) {
                recorded.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (MediaExtend item : items) {
            if (item != null && recorded.contains(item.getMedia_id())) {
                played.add(item.getMedia_id());
            }
        }
        return played;
    }

    /** The create times (seconds) of the items played in tag/key, oldest first. */
    public synchronized List<Integer> getPlayedTimes(String tag, String key) {
        List<Integer> times = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT create_time FROM " + TABLE + " WHERE tag=? and record_key=? ORDER BY create_time",
                    new String[]{tag, key});
            while (cursor.moveToNext()) {
                times.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }

    private static long parseTime(String createTime) {
        try {
            return Long.parseLong(createTime);
        } catch (Exception e) {
            return 0;
        }
    }
}
