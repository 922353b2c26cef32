/*
 * Routes each call to the table that holds its kind of record. orange_favorite, the topic
 * favourites and short history go through their DAOs. The long-video favourite and history tables
 * are read and written here through the shared OrangeDatabaseHelper database. Direct lookups made
 * here (hasLongFavorite, historyRow, getHistoryJson) read on the caller's thread. Writes on the
 * long tables are queued with executeCommonTask and then post a FavoriteChangeEvent("mplay") or
 * HistoryChangeEvent on EventBus. CallBack queries go through runQuery. Several methods take one
 * string matched as either a template or a source, so one call can touch both tables.
 */
package tv.fun.orange.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.storage.event.HistoryChangeEvent;
import tv.fun.orange.storage.favoritedb.LongFavoriteDao;

/**
 * One entry point for the screens' local records:
 * <ul>
 * <li>favourites, follows and likes keyed by id and action template: orange_favorite (FavoriteDao);</li>
 * <li>long-video favourites ("collect") keyed by media id and source: orange_favorite_long_v;</li>
 * <li>topic favourites: orange_favorite_long_s (LongFavoriteDao);</li>
 * <li>long-video and topic play history: orange_history_long;</li>
 * <li>short-video play history: orange_history (HistoryDao).</li>
 * </ul>
 * Queries that take a CallBack run in call order on the work thread and hand it a JSON string
 * {"data":[row, ...]}; range arguments are JSON arrays "[start,count]".
 */
public class HandleDbManager {
    private static final String TAG = "HandleDbManager";
    private static final String LONG_HISTORY = "orange_history_long";
    private static final String LONG_FAVORITE = "orange_favorite_long_v";
    private static final int RECENT_COUNT = 20;

    private static HandleDbManager instance;

    /**
     * Lazily created under the class lock; the manager itself keeps no per-call state.
     */
    public static synchronized HandleDbManager getInstance() {
        if (instance == null) {
            instance = new HandleDbManager();
        }
        return instance;
    }

    /**
     * Gets the query's JSON string, or null when the query threw.
     */
    public interface CallBack {
        void call(Object o);
    }

    // ---- favourites, follows and likes by (id, template): orange_favorite ----

    public boolean isFavorite(String id, String templateOrSource) {
        // True when the id is a favourite in orange_favorite under this template, or a long-video
        // favourite under the same string used as a source. The second check reads the database on
        // the caller's thread.
        return FavoriteDao.getInstance().isFavorite(id, templateOrSource) || hasLongFavorite(id, templateOrSource);
    }

    public boolean isFavoritedInAny(String id, String template1, String template2) {
        return FavoriteDao.getInstance().isFavoriteInTemplates(id, template1, template2);
    }

    /**
     * Unlike isFavorite, this looks only in orange_favorite and never in the long-video table.
     */
    public boolean contains(String id, String template) {
        return FavoriteDao.getInstance().isFavorite(id, template);
    }

    /** Adds a favourite with its name and still (or icon). */
    public void addFavorite(String id, String template, String name, String still) {
        // The two middle DAO arguments are passed empty, and still goes in last.
        FavoriteDao.getInstance().addFavorite(id, template, name, "", "", still);
    }

    /** Follows an anchor (or another item with an icon); from is where the follow happened. */
    public void addFavorite(String id, String template, String name, String icon, String from) {
        // Name is passed twice and icon fourth, while the still is left empty.
        FavoriteDao.getInstance().addFavorite(id, template, name, icon, name, "");
    }

    /** Adds a short video with its anchor. */
    public void addFavorite(String id, String template, String name, String anchorIcon, String anchorName,
                            int anchorId, String still) {
        FavoriteDao.getInstance().insertFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    /** As the seven-argument form, keeping the original id of the video. */
    public void addVideo(String id, String template, String name, String anchorIcon, String anchorName,
                         int anchorId, String still, String originalId) {
        FavoriteDao.getInstance().insertFavoriteWithOriginalId(id, template, name, anchorIcon, anchorName, anchorId, still, originalId);
    }

    public void addTopicFavorite(String topicId, String template, String name, String still) {
        // The still is passed for both image arguments; saveSpecialInfo shows them as still and
        // poster.
        LongFavoriteDao.getInstance().saveFavorite(topicId, 0, template, name, still, still, "0", "", 0);
    }

    /** Removes the favourite of this id under a template, or the long-video favourite of this source. */
    public void removeFavorite(String id, String templateOrSource) {
        // Clears both tables under the same string. The long-video delete is only queued, so it
        // may still be pending when this returns.
        FavoriteDao.getInstance().deleteFavorite(id, templateOrSource);
        removeLongFavorite(id, templateOrSource);
    }

    /**
     * Touches only orange_favorite; a long-video favourite under the same string is kept.
     */
    public void remove(String id, String template) {
        FavoriteDao.getInstance().deleteFavorite(id, template);
    }

    public void clearFavorite(String template) {
        FavoriteDao.getInstance().deleteAllByTemplate(template);
    }

    public void updateAnchorTime(String anchorId) {
        FavoriteDao.getInstance().updateOperationTime(anchorId);
    }

    /**
     * Writes an anchor's name and icon into its follow; a follow that is not here yet (the account's
     * served follows after a sign-in cleared the local ones) is added first.
     */
    public void updateFavoriteInfo(final String id, final String template, final String name, final String icon) {
        // The add is issued before the update is queued, so the UPDATE below has a row to match.
        addFavorite(id, template, name, icon, "");
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the name and anchor_icon columns change, matched by id and
                    // action_template; a failure is printed and no change event is posted.
                    db().execSQL("UPDATE orange_favorite SET name=?, anchor_icon=? WHERE id=? and action_template=?",
                            new Object[]{name, icon, id, template});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Favourites of a template ("favorite_anchor_all" and "favorite_vplay_all" cover the template families). */
    public void queryFavorites(CallBack callBack, final String template) {
        runQuery(callBack, new Query() {
            @Override
            public String run() {
                // A count of 0 makes favoritesByTemplate return every favourite of the template.
                return favoritesByTemplate(template, 0);
            }
        });
    }

    /**
     * With a range "[start,count]": the long-video favourites (userMode 1: children's only). With
     * a template: at most count favourites of it.
     */
    public void queryFavorite(final CallBack callBack, final String rangeOrTemplate, final int modeOrCount) {
        // The string is taken as a range only when it starts with "[" after trimming; null and any
        // other text take the template branch.
        if (rangeOrTemplate != null && rangeOrTemplate.trim().startsWith("[")) {
            runQuery(callBack, new Query() {
                @Override
                public String run() {
                    // Only a mode of exactly 1 narrows to user_type=1; any other value lists all
                    // rows not marked deleted.
                    String where = modeOrCount == 1 ? "is_del=0 and user_type=1" : "is_del=0";
                    return rows(LONG_FAVORITE, where, null, rangeOrTemplate);
                }
            });
        } else {
            runQuery(callBack, new Query() {
                @Override
                public String run() {
                    // A count above 0 asks for a paged list, and 0 or less for every row of the
                    // template.
                    return favoritesByTemplate(rangeOrTemplate, modeOrCount);
                }
            });
        }
    }

    /** Topic favourites in the range "[start,count]". */
    public void queryFavorites(CallBack callBack, final String range, int userMode) {
        runQuery(callBack, new Query() {
            @Override
            public String run() {
                JSONObject result = new JSONObject();
                String favorites = LongFavoriteDao.getInstance().getFavorites(range);
                // The DAO's "items" array is passed on under "data"; a null answer gives an empty
                // array.
                result.put("data", favorites == null ? new JSONArray() : JSON.parseObject(favorites).get("items"));
                return result.toJSONString();
            }
        });
    }

    // ---- long-video favourites by (media id, source): orange_favorite_long_v ----

    public void addFavorite(int floorBlockId, String mediaId, String name, String mtype, String still, String poster,
                            String source, String relateId, boolean isEnd) {
        // Goes through saveLongFavorite, which replaces any earlier row of the same media id and
        // source.
        saveLongFavorite(floorBlockId, mediaId, name, mtype, still, poster, source, relateId);
    }

    public boolean isCollected(String mediaId, String source) {
        // A synchronous read on the caller's thread that counts only rows with is_del=0.
        return hasLongFavorite(mediaId, source);
    }

    public void removeCollect(String mediaId, String source) {
        removeLongFavorite(mediaId, source);
    }

    /** Removes the long-video favourites of this media from every source; the callback gets true. */
    public void deleteCollect(final String mediaId, final CallBack callBack) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A soft delete over every source of the media, so hasLongFavorite and the
                    // range queries stop seeing the rows while they stay in the table.
                    db().execSQL("UPDATE " + LONG_FAVORITE + " SET is_del=1 WHERE media_id=?", new Object[]{mediaId});
                    EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs on the common-task thread with true, whether or not the update
                // succeeded.
                if (callBack != null) {
                    callBack.call(true);
                }
            }
        });
    }

    public void clearCollect() {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes every row of the table, soft-deleted ones included, for every user.
                    db().execSQL("DELETE FROM " + LONG_FAVORITE, new Object[0]);
                    EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ---- topic favourites: orange_favorite_long_s ----

    public void saveSpecialInfo(String topicId, String template, String name, String mtype, String still, String poster) {
        // Same row shape as addTopicFavorite, but with its own poster.
        LongFavoriteDao.getInstance().saveFavorite(topicId, 0, template, name, still, poster, "0", "", 0);
    }

    public boolean isFavorite(String topicId) {
        // Looks only at topic favourites, unlike the two-argument isFavorite.
        return LongFavoriteDao.getInstance().hasFavorite(topicId);
    }

    public void removeSpecial(String topicId) {
        LongFavoriteDao.getInstance().removeFavorite(topicId);
    }

    // ---- long-video and topic play history: orange_history_long ----

    /** The history row of this media (or topic) under this source or template, as JSON; null if none. */
    public String getPlayHistory(String id, String sourceOrTemplate) {
        JSONObject row = historyRow(id, sourceOrTemplate);
        // The JSON comes from rows(), so every value is text and the row also carries
        // action_template.
        return row == null ? null : row.toJSONString();
    }

    /** The row of this topic, when it was last playing carouselId; null otherwise. */
    public String querySpecialRecord(String topicId, String carouselId) {
        // A null source matches any row of the topic, and only the newest one is compared.
        // TextUtils.equals treats two nulls as equal, so a null carouselId matches a row with no
        // carousel_id.
        JSONObject row = historyRow(topicId, null);
        return row != null && TextUtils.equals(row.getString("carousel_id"), carouselId) ? row.toJSONString() : null;
    }

    public boolean hasHistoryRecord(String mediaId, String source) {
        return historyRow(mediaId, source) != null;
    }

    /** Where a topic (or playlist) stopped: the item carouselId, its episode and position. */
    public void savePlayHistory(String topicId, String topicName, String template, String carouselId, String mediaName,
                                String episodeId, int playPosition, int duration, String mtype, String still) {
        // These are the descriptive columns only; saveHistory adds the key, user and time columns.
        ContentValues values = new ContentValues();
        values.put("name", topicName);
        values.put("carousel_id", carouselId);
        values.put("episode_id", episodeId);
        values.put("play_time_in_seconds", playPosition);
        values.put("play_duration", duration);
        values.put("mtype", mtype);
        values.put("still", still);
        saveHistory(topicId, template, values);
    }

    /**
     * Stores a row of orange_history_long for media id under template (the other columns from
     * values), replacing the one kept before.
     */
    public void saveHistory(final String mediaId, final String template, final ContentValues values) {
        // The time is taken at call time, not when the task runs, so saves issued in a burst keep
        // their order in operation_time, down to one-second ties.
        final long now = System.currentTimeMillis() / 1000L;
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = db();
                    // The caller's ContentValues is filled in on the worker thread, so it belongs
                    // to this call and should not be reused.
                    values.put("user_id", userId());
                    values.put("media_id", mediaId);
                    // A null template is stored as "", the same value the delete below binds, so
                    // null and "" name one row.
                    values.put("template", template == null ? "" : template);
                    values.put("operation_time", now);
                    values.put("is_del", 0);
                    // Delete then insert keeps one row per media id and template; the new row gets
                    // a fresh operation_time, which moves it to the top of the newest-first lists.
                    db.delete(LONG_HISTORY, "media_id=? and template=?", new String[]{mediaId, template == null ? "" : template});
                    db.insert(LONG_HISTORY, null, values);
                    EventBus.getDefault().post(new HistoryChangeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The most recent rows as {"data":[...]}, each with its template also as "action_template". */
    public String getHistoryJson() {
        // Runs on the caller's thread and returns at most the 20 newest rows not marked deleted.
        return rows(LONG_HISTORY, "is_del=0", null, "[0," + RECENT_COUNT + "]");
    }

    /** Long-video history in the range "[start,count]" (userMode 1: children's only). */
    public void queryHistory(CallBack callBack, final String range, final int userMode) {
        runQuery(callBack, new Query() {
            @Override
            public String run() {
                return rows(LONG_HISTORY, userMode == 1 ? "is_del=0 and user_type=1" : "is_del=0", null, range);
            }
        });
    }

    public void queryPlayHistory(CallBack callBack, final String range) {
        runQuery(callBack, new Query() {
            @Override
            public String run() {
                return rows(LONG_HISTORY, "is_del=0", null, range);
            }
        });
    }

    public void deleteMediaHistory(final String mediaId, final String source) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A hard delete; source is matched against both the source and template
                    // columns, as historyRow does.
                    db().execSQL("DELETE FROM " + LONG_HISTORY + " WHERE media_id=? and (source=? or template=?)",
                            new Object[]{mediaId, source, source});
                    EventBus.getDefault().post(new HistoryChangeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearMediaHistory() {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes every history row, deleted or not, for every user.
                    db().execSQL("DELETE FROM " + LONG_HISTORY, new Object[0]);
                    EventBus.getDefault().post(new HistoryChangeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The long history is kept apart from the short-video one in this database. */
    public boolean isHistorySplitEnabled() {
        return true;
    }

    // ---- short-video play history: orange_history ----

    public void queryShortHistory(CallBack callBack, final int count) {
        runQuery(callBack, new Query() {
            @Override
            public String run() {
                return HistoryDao.getInstance().getRecentHistory(count);
            }
        });
    }

    public void deleteVideoHistory(String mediaId, String template) {
        HistoryDao.getInstance().deleteHistory(mediaId, template);
    }

    public void clearVideoHistory() {
        HistoryDao.getInstance().clearHistory();
    }

    /** Nothing is held between queries. */
    public void release() {
    }

    // ---- helpers ----

    private interface Query {
        /**
         * Returns the JSON result or throws; runQuery turns any exception into a null result.
         */
        String run();
    }

    /** Queries run one after another on the work thread, so callbacks come in the order of the calls. */
    private void runQuery(final CallBack callBack, final Query query) {
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // Any exception is logged and leaves result null.
                    result = query.run();
                } catch (Exception e) {
                    Log.e(TAG, "query failed: " + e);
                }
                // The callback runs on the work thread itself; a null callBack still lets the
                // query run.
                if (callBack != null) {
                    callBack.call(result);
                }
            }
        });
    }

    private String favoritesByTemplate(String template, int count) {
        FavoriteDao dao = FavoriteDao.getInstance();
        // Both family branches ignore count and merge their templates into one list.
        if (FavoriteDao.TEMPLATE_ANCHOR_ALL.equals(template)) {
            return dao.getFavoritesByTwoTemplates(FavoriteDao.TEMPLATE_ANCHOR, FavoriteDao.TEMPLATE_ANCHOR_DOUYU);
        }
        if (FavoriteDao.TEMPLATE_VPLAY_ALL.equals(template)) {
            return dao.getFavoritesByTemplates(FavoriteDao.TEMPLATE_VPLAY, FavoriteDao.TEMPLATE_VPLAY_DOUYU,
                    FavoriteDao.TEMPLATE_VPLAY_VTOPIC, FavoriteDao.TEMPLATE_VPLAY, FavoriteDao.TEMPLATE_VPLAY, FavoriteDao.TEMPLATE_VPLAY);
        }
        // For example a count of 10 gives the paged call, and 0 gives the full list.
        return count > 0 ? dao.getFavoritesByTemplatePaged(template, count) : dao.getFavoritesByTemplate(template);
    }

    private SQLiteDatabase db() {
        return OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
    }

    private String userId() {
        return UserDao.getInstance().emptyValue();
    }

    private JSONObject historyRow(String id, String sourceOrTemplate) {
        // An empty or null id returns null without touching the database.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // With a value, it may match either column; for example ("m1", "tmpl") finds a row whose
        // source or template is "tmpl".
        String where = sourceOrTemplate == null ? "media_id=? and is_del=0" : "media_id=? and is_del=0 and (source=? or template=?)";
        String[] args = sourceOrTemplate == null ? new String[]{id} : new String[]{id, sourceOrTemplate, sourceOrTemplate};
        // The range "[0,1]" keeps only the newest matching row.
        JSONArray rows = JSON.parseObject(rows(LONG_HISTORY, where, args, "[0,1]")).getJSONArray("data");
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    /** Rows of table matching where, newest first, limited by the range "[start,count]", as {"data":[...]}. */
    private String rows(String table, String where, String[] whereArgs, String range) {
        // Start 0 and count -1 mean no LIMIT; a malformed range, or one with fewer than two
        // numbers, is logged and falls back to every row.
        int start = 0;
        int count = -1;
        if (!TextUtils.isEmpty(range)) {
            try {
                List<Integer> r = JSON.parseArray(range, Integer.class);
                if (r.size() >= 2) {
                    start = r.get(0);
                    count = r.get(1);
                }
            } catch (Exception e) {
                Log.w(TAG, "bad range " + range);
            }
        }
        JSONArray data = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = db().query(table, null, where, whereArgs, null, null, "operation_time desc",
                    count >= 0 ? start + "," + count : null);
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns.length; i++) {
                    // Every column is read as text, so numbers come back as strings (is_del as
                    // "0") and SQL nulls as null.
                    row.put(columns[i], cursor.getString(i));
                }
                // Copying template to action_template lets history rows carry the template under
                // both names.
                if (row.containsKey("template")) {
                    row.put("action_template", row.getString("template"));
                }
                data.add(row);
            }
        } catch (Exception e) {
            // On an error the rows read so far, possibly none, are still returned in the usual
            // wrapper.
            Log.e(TAG, "read " + table + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        JSONObject result = new JSONObject();
        result.put("data", data);
        return result.toJSONString();
    }

    private boolean hasLongFavorite(String mediaId, String source) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT _id FROM " + LONG_FAVORITE + " WHERE media_id=? and source=? and is_del=0",
                    new String[]{mediaId, source == null ? "" : source});
            // True when at least one live row exists; any error counts as false.
            return cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void saveLongFavorite(final int floorBlockId, final String mediaId, final String name, final String mtype,
                                  final String still, final String poster, final String source, final String relateId) {
        // Taken at call time, as in saveHistory, so the order of operation_time follows the calls.
        final long now = System.currentTimeMillis() / 1000L;
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = db();
                    // Deleting first, soft-deleted rows included, leaves at most one row per media
                    // id and source after the insert.
                    db.delete(LONG_FAVORITE, "media_id=? and source=?", new String[]{mediaId, source == null ? "" : source});
                    ContentValues values = new ContentValues();
                    values.put("user_id", userId());
                    values.put("media_id", mediaId);
                    values.put("operation_time", now);
                    values.put("name", name == null ? "" : name);
                    values.put("mtype", mtype == null ? "" : mtype);
                    values.put("still", still == null ? "" : still);
                    values.put("poster", poster == null ? "" : poster);
                    values.put("source", source == null ? "" : source);
                    values.put("relate_id", relateId == null ? "" : relateId);
                    values.put("floor_block_id", floorBlockId);
                    db.insert(LONG_FAVORITE, null, values);
                    EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeLongFavorite(final String mediaId, final String source) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    int n = db().delete(LONG_FAVORITE, "media_id=? and source=?", new String[]{mediaId, source == null ? "" : source});
                    // The change event is posted only when a row was actually removed.
                    if (n > 0) {
                        EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
