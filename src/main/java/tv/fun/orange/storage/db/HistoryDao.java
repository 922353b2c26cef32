/*
 * Reads and writes play-history rows in the orange_history table for the current user and hands
 * query results back as fastjson JSON strings. The save methods queue background tasks that hold
 * dbLock while they look for an existing row, then either update it or insert a new one. Each
 * save, delete or clear that completes its SQL posts a HistoryChangeEvent on the default EventBus.
 * Reads go through queryToJsonArray, and every query is keyed by the user id that getUserId
 * caches. After each new "vplay" insert, trimVplayHistory deletes the rows that rank beyond the 50
 * newest vplay entries.
 */
package tv.fun.orange.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.storage.event.HistoryChangeEvent;

public class HistoryDao {

    private static HistoryDao instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao();
        }

        return instance;
    }

    /**
     * Held by both save tasks, so the select and the update or insert that follows it run as one
     * unit per save. deleteHistory and trimVplayHistory lock the instance itself instead.
     */
    private Object dbLock = new Object();
    /**
     * Filled in by getUserId. Once it holds a non-empty value, nothing in this class replaces it.
     */
    private String userId;

    /**
     * 获取播放历史
     */
    public String getRecentHistory(int count) {
        // Offset 0 and limit count return the count newest rows that are not flagged deleted.
        String sql = "select * from orange_history where user_id=? and is_del=0 order by operation_time desc limit ?,?";
        String args[] = new String[]{getUserId(), "0", String.valueOf(count)};
        // If the query fails, queryToJsonArray returns an empty array, so the result is
        // {"data":[]} rather than an error.
        JSONArray data = queryToJsonArray(sql, args);
        JSONObject result = new JSONObject();
        result.put("data", data);
        return result.toString();
    }

    public String getPlayRecord(String mediaId, String actionTemplate) {
        String sql = "select * from orange_history where user_id=? and media_id=? and action_template=? and is_del=0";
        String args[] = new String[]{getUserId(), mediaId, actionTemplate};
        JSONArray data = queryToJsonArray(sql, args);
        JSONObject result = new JSONObject();
        // queryToJsonArray never returns null, so in practice this only checks for an empty
        // result. No matching row gives null to the caller.
        if (null != data && data.size() == 0) {
            return null;
        }
        // The select has no ORDER BY, so if several rows match, the first one SQLite returns is
        // used. Values are strings because queryToJsonArray reads every column with getString.
        JSONObject jsonObject = data.getJSONObject(0);
        //only return episode_id watch_time clarity field
        try {
            result.put("episode_id", jsonObject.get("episode_id"));
            result.put("watch_time", jsonObject.get("watch_time"));
            result.put("clarity", jsonObject.get("clarity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Unlike the JSON reads, this ignores action_template and is_del. It returns 0 when no row
     * matches or when the query throws.
     */
    public int getWatchTime(String mediaId) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        Cursor cursor = null;
        int watchTime = 0;
        try {
            String sql = "SELECT * FROM orange_history WHERE user_id=? and media_id=? ";
            String args[] = new String[]{userId, mediaId};
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToNext()) {
                // Reads by column position in SELECT *, so adding or reordering columns in the
                // table changes what this returns.
                watchTime = cursor.getInt(12);
                return watchTime;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return watchTime;
    }


    // Columns from index 4 on are copied into each row object
    private JSONArray queryToJsonArray(String sql, String args[]) {
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            // An exception part-way through the rows is caught below, and the rows already
            // collected are still returned.
            cursor = db.rawQuery(sql, args);
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 4; i < columnNames.length; i++) {
                    // Keys are the column names, so callers such as getPlayRecord look fields up
                    // by name. Numbers arrive as their text form.
                    jsonObject.put(columnNames[i], cursor.getString(i));
                }
                jsonArray.add(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArray;
    }


    /**
     * 插入或者更新历史记录
     */
    public void saveEpisodeHistory(final MediaEpisodesEntity item, final String clarity, final int episodeIndex,
                                   final int watchTime, final String commodity_id, final boolean isBestv) {
        // Captured on the calling thread, so the stored time is when save was called, not when the
        // queued task runs. It is stored in seconds (divided by 1000).
        final long operateTime = System.currentTimeMillis();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                synchronized (dbLock) {
                    SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                    String userId = getUserId();
                    // Stored in ucs_status: 1 when there is no user id, 0 otherwise.
                    int isNotLogin = TextUtils.isEmpty(userId) ? 1 : 0;
                    // episodeIndex must be a valid position in the item's episode list. This line
                    // runs before the try block.
                    Episode episode = item.getData().getEpisodes().get(episodeIndex);
                    Cursor cursor = null;
                    try {
                        String sql = "SELECT * FROM orange_history WHERE user_id=? and media_id=? and action_template=?";
                        // The template key is "mplay_bestv" for BesTV playback and "mplay"
                        // otherwise. The same key must be used in the update below so that it hits
                        // the row that was found.
                        String[] selectArgs = new String[]{userId, item.getData().getMedia_id(), isBestv ? "mplay_bestv" : "mplay"};
                        cursor = db.rawQuery(sql, selectArgs);
                        if (cursor != null && cursor.moveToNext()) {
                            // record exist need update imply update watchTime and clarity and operation time
                            sql = "UPDATE orange_history SET episode_id=?, watch_time=?, clarity=?, operation_time=? WHERE user_id=? and media_id=? and action_template=?";
                            // Only episode, watch time, clarity and time change. name, still,
                            // commodity_id and is_del keep their stored values.
                            Object[] updateArgs = new Object[]{episode.getEpisode_id(), watchTime, clarity, operateTime / 1000l, userId, item.getData().getMedia_id(), isBestv ? "mplay_bestv" : "mplay"};
                            db.execSQL(sql, updateArgs);
                            //更新notify
                            HistoryChangeEvent event = new HistoryChangeEvent();
                            EventBus.getDefault().post(event);
                            // Returning here still runs the finally block, which closes the
                            // cursor.
                            return;
                        }

                        // A new row always starts with is_del 0, so getRecentHistory lists it.
                        sql = "insert or replace into orange_history(media_id, episode_id, action_template," +
                                "operation_time, name, watch_time, clarity, still, user_id, ucs_status, is_del," +
                                "commodity_id)values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                        Object[] insertArgs = new Object[]{
                                item.getData().getMedia_id(), episode.getEpisode_id(), isBestv ? "mplay_bestv" : "mplay",
                                operateTime / 1000l, item.getData().getName(), watchTime,
                                clarity, item.getData().getStill(), userId, isNotLogin, 0,
                                commodity_id};
                        db.execSQL(sql, insertArgs);

                        //更新notify
                        HistoryChangeEvent event = new HistoryChangeEvent();
                        EventBus.getDefault().post(event);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * 插入或者更新历史记录
     */
    public void saveVideoHistory(final VideoTorrents item, final int watchTime, final int playDuration,
                                 final String clarity, final String commodity_id) {
        final long operateTime = System.currentTimeMillis();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                synchronized (dbLock) {
                    SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                    String userId = getUserId();
                    int isNotLogin = TextUtils.isEmpty(userId) ? 1 : 0;
                    Cursor cursor = null;
                    try {
                        String sql = "SELECT * FROM orange_history WHERE user_id=? and media_id=? and action_template=?";
                        // Short-video rows use the fixed template "vplay".
                        String[] selectArgs = new String[]{userId, item.getMedia_id(), "vplay"};
                        cursor = db.rawQuery(sql, selectArgs);
                        if (cursor != null && cursor.moveToNext()) {
                            // record exist need update imply update watchTime and clarity and operation time
                            sql = "UPDATE orange_history SET watch_time=?, clarity=?, operation_time=?, is_vertical=?," +
                                    "commodity_id=? WHERE user_id=? and media_id=? and action_template=?";
                            Object[] updateArgs = new Object[]{watchTime, clarity, operateTime / 1000l,
                                    item.getIs_vertical(), commodity_id, userId, item.getMedia_id(), "vplay"};
                            db.execSQL(sql, updateArgs);
                            //更新notify
                            HistoryChangeEvent event = new HistoryChangeEvent();
                            EventBus.getDefault().post(event);
                            return;
                        }

                        sql = "insert or replace into orange_history(media_id, action_template, anchor_id," +
                                "anchor_icon, anchor_name, operation_time, name, aword, watch_time, play_duration, clarity," +
                                " still, poster, is_vertical, " +
                                "user_id, ucs_status, is_del,commodity_id)" +
                                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                        Object[] insertArgs = new Object[]{
                                item.getMedia_id(), "vplay",
                                item.getAnchor_id(), item.getAnchor_icon(), item.getAnchor_name(),
                                operateTime / 1000l, item.getName(), item.getAword(), watchTime, playDuration,
                                clarity, item.getStill(), "", item.getIs_vertical(), userId, isNotLogin, 0,
                                commodity_id};
                        db.execSQL(sql, insertArgs);

                        // Trimming runs only after an insert, never after an update. It is called
                        // while dbLock is held, so this thread takes dbLock and then the instance
                        // monitor.
                        trimVplayHistory();

                        //更新notify
                        HistoryChangeEvent event = new HistoryChangeEvent();
                        EventBus.getDefault().post(event);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    private synchronized void trimVplayHistory() {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        // The count and ranking cover vplay rows of every user, and the outer delete matches on
        // media_id alone. For example, with 53 vplay rows, LIMIT 53 OFFSET 50 picks the three
        // oldest by operation_time, and every row with those media ids is removed. With 50 or
        // fewer rows, the count test is false and nothing is deleted.
        String sql = "delete from orange_history where " +
                "(select count(media_id) from orange_history where action_template='vplay') > 50 and " +
                "media_id in (select media_id from orange_history where action_template='vplay'" +
                "order by operation_time desc limit " +
                "(select count(media_id) from orange_history where action_template='vplay') offset 50" +
                ")";
        db.execSQL(sql);
    }

    /**
     * Removes the row outright rather than setting is_del. The event is posted even when no row
     * matched.
     */
    public synchronized void deleteHistory(String mediaId, String actionTemplate) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try {
            String sql = "delete from orange_history where user_id=? and media_id=? and action_template=?";
            Object[] args = new Object[]{userId, mediaId, actionTemplate};
            db.execSQL(sql, args);

            HistoryChangeEvent event = new HistoryChangeEvent();
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every history row of the current user, whatever its template, and does not take
     * either lock.
     */
    public void clearHistory() {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try {
            String sql = "delete from orange_history where user_id=?";
            Object[] args = new Object[]{userId};
            db.execSQL(sql, args);

            HistoryChangeEvent event = new HistoryChangeEvent();
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUserId() {
        // An empty cached value is looked up again from UserDao on every call, while a non-empty
        // one is kept for this object's lifetime.
        if (TextUtils.isEmpty(userId)) {
            userId = UserDao.getInstance().emptyValue();
        }
        return userId;
    }
}
