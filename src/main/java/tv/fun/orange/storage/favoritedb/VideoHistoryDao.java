/*
 * Reads playback history rows from fun_vedio_history and returns them as {"items":[...]} JSON
 * text. Paging works as in the favorites DAO: a JSON array string gives the offset and count bound
 * to LIMIT ?,?, with blank input giving an empty page. Each row becomes a JSON object of all its
 * columns after the first, tagged with action_template "hvplay". clearHistory physically deletes
 * all rows.
 */
package tv.fun.orange.storage.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.media.entity.VideoTorrents;

public class VideoHistoryDao {
    private static VideoHistoryDao mInstance = null;

    //观看记录回调
    private List<WeakReference<PlayHistoryDao.HistoryChangeCallback>> callbacks = new ArrayList<>();

    public static VideoHistoryDao getInstance() {
        if (mInstance == null) {
            mInstance = new VideoHistoryDao();
        }
        return mInstance;
    }

    /**
     * Returns non-deleted history, newest first; if building the JSON fails the result is null
     * rather than an empty list.
     */
    public String getHistory(String args) {
        // 查询
        String query = "select * from fun_vedio_history where is_del=0 order by operation_time desc limit ?,?";
        String[] whereArgs = toQueryArgs(args);
        JSONArray items = queryHistory(query, new String[] { whereArgs[0], whereArgs[1] });

        JSONObject json = new JSONObject();
        String result = null;
        try {
            json.put("items", items);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * userType is bound as its decimal string, so 2 matches rows whose user_type is "2"; the args
     * string still needs at least two elements.
     */
    public String getHistoryByUserType(String args, int userType) {
        // 查询
        String query = "select * from fun_vedio_history where is_del=0 and user_type=? order by operation_time desc limit ?,?";
        String[] whereArgs = toQueryArgs(args);
        whereArgs = new String[] { "" + userType, whereArgs[0], whereArgs[1] };
        JSONArray items = queryHistory(query, whereArgs);

        JSONObject json = new JSONObject();
        String result = null;
        try {
            json.put("items", items);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private JSONArray queryHistory(String query, String[] whereArgs) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        JSONArray items = new JSONArray();
        try {
            cursor = db.rawQuery(query, whereArgs);
            //获取列名
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                // Unlike the favorites reader, every column except index 0 is copied, so new table
                // columns appear in the output automatically.
                for (int i = 1; i < columnNames.length; i++) {
                    item.put(columnNames[i], cursor.getString(i));
                }
                item.put("action_template", "hvplay");
                items.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Null or blank args give {"0","0"}, that is LIMIT 0,0 and no rows.
     */
    private String[] toQueryArgs(String args) {
        String[] whereArgs;
        Object[] objs = parseQueryArgs(args);
        if (objs == null) {
            whereArgs = new String[] { "0", "0" };
        } else {
            whereArgs = new String[objs.length];
            for (int i = 0; i < objs.length; i++) {
                whereArgs[i] = objs[i] == null ? null : objs[i].toString();
            }
        }
        return whereArgs;
    }

    private Object[] parseQueryArgs(String args) {
        if (args != null) {
            args = args.trim();
            if (args.length() != 0) {
                List<Object> objs = JSON.parseArray(args, Object.class);
                return objs.toArray(new Object[objs.size()]);
            }
        }
        return null;
    }

    public synchronized void saveTorrents(final VideoTorrents torrents, final int currentPostion, final int duration) {
    }

    public synchronized void saveTorrent(final VideoTorrents torrents) {
    }

    /**
     * 清空播放历史记录
     */
    public synchronized void clearHistory() {
        // Rows are removed outright rather than flagged with is_del, and no callback or event is
        // sent; failures are only printed.
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("delete from fun_vedio_history");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
