/*
 * Keeps favorite records in the orange_favorite_long_s table and serves them to callers as JSON
 * text. Reads take a JSON array string holding an offset and a row count, turn it into LIMIT
 * arguments, and build one JSON object per row with a rewritten action_template. Deletes only flag
 * rows with is_del=1, so a later save of the same topic and template revives the existing row
 * instead of inserting a new one. Saves and single removals tell the weakly held callbacks;
 * removals and clears also post a FavoriteChangeEvent on the default EventBus.
 */
package tv.fun.orange.storage.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.childmode.UserMode;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.storage.event.FavoriteChangeEvent;

public class LongFavoriteDao {
    /**
     * Created lazily on first getInstance call; every caller then shares this one DAO and its
     * callback list.
     */
    private static LongFavoriteDao mInstance = null;

    //收藏回调
    private List<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> callbacks = new CopyOnWriteArrayList<>();

    public static LongFavoriteDao getInstance() {
        if (mInstance == null) {
            mInstance = new LongFavoriteDao();
        }
        return mInstance;
    }

    /**
     * Registers a listener at most once, comparing by identity with the referents still alive.
     */
    public void addCallback(PlayFavoriteDao.FavoriteChangeCallback callback) {
        boolean isSet = false;
        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            PlayFavoriteDao.FavoriteChangeCallback curCallback = iterator.next().get();
            if(curCallback != null) {
                if(curCallback == callback) {
                    isSet = true;
                    break;
                }
            }
        }
        if(!isSet){
            this.callbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * Removes only the first entry whose live referent is the same object; an unknown callback
     * leaves the list unchanged.
     */
    public void removeCallback(PlayFavoriteDao.FavoriteChangeCallback callback) {
        new PlayFavoriteDao();
        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> iterator = this.callbacks.iterator();
        while (iterator.hasNext()){
            WeakReference<PlayFavoriteDao.FavoriteChangeCallback> wrCallback = iterator.next();
            PlayFavoriteDao.FavoriteChangeCallback curCallback = wrCallback.get();
            if(curCallback != null) {
                if(curCallback == callback) {
                    this.callbacks.remove(wrCallback);
                    break;
                }
            }
        }
    }

    /**
     * Returns {"items":[...]} with non-deleted favorites, newest operation_time first; for example
     * args "[0,20]" binds LIMIT 0,20 and yields the first twenty rows.
     */
    public String getFavorites(String args) {
        String query = "select * from orange_favorite_long_s where is_del=0 order by operation_time desc limit ?,?";
        String[] whereArgs = toQueryArgs(args);

        // Only the first two parsed values are used, so callers must pass at least two elements or
        // the indexing throws.
        JSONArray items = queryFavorites(query, new String[] { whereArgs[0], whereArgs[1] });
        JSONObject json = new JSONObject();

        try {
            json.put("items", items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Only userType 1 adds the is_children filter, bound as the string "1"; any other mode returns
     * the same list as getFavorites.
     */
    public String getFavoritesByUserType(String args, @UserMode int userType) {
        String result =  null;
        if (userType == 1) {
            String query = "select * from orange_favorite_long_s where is_del=0 and is_children = ? order by operation_time desc limit ?,?";
            String[] whereArgs = toQueryArgs(args);
            whereArgs = new String[] { "1", whereArgs[0], whereArgs[1] };

            JSONArray items = queryFavorites(query, whereArgs);
            JSONObject json = new JSONObject();

            try {
                json.put("items", items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = json.toString();
        } else {
            result = getFavorites(args);
        }
        return result;
    }

    /**
     * Null or blank input gives {"0","0"}, which makes LIMIT 0,0 return no rows; a JSON null
     * element becomes a null argument.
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
                // Accepts any JSON array, such as [10,5], whose elements are later converted with
                // toString.
                List<Object> objs = JSON.parseArray(args, Object.class);
                return objs.toArray(new Object[objs.size()]);
            }
        }
        return null;
    }


    /**
     * 查询是否已收藏
     */
    public boolean hasFavorite(String topicId) {
        String sql = "select * from orange_favorite_long_s where topic_id=? and template <> 'vplay' and is_del=0 order by operation_time desc";
        String args[] = new String[] { topicId };
        JSONArray objs = queryFavorites(sql, args);
        // True when at least one non-deleted row for the topic exists outside the vplay template.
        return (objs == null || objs.length() != 0);
    }

    /**
     * A query exception is printed and swallowed, so the caller gets whatever rows were built
     * before it, possibly an empty array.
     */
    private JSONArray queryFavorites(String sql, String[] args) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        JSONArray items = new JSONArray();
        try {
            cursor = db.rawQuery(sql, args);
            //获取列名
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                // Columns are copied by position, not by name: indexes 1 to 6 and 10 to 12,
                // skipping 0 and 7 to 9, so these indexes depend on the table's column order.
                for (int i = 1; i < 7; i++) {
                    item.put(columnNames[i], cursor.getString(i));
                }
                item.put(columnNames[10], cursor.getString(10));
                item.put(columnNames[11], cursor.getString(11));
                item.put(columnNames[12], cursor.getString(12));

                String action_template = cursor.getString(cursor.getColumnIndex("template"));
                // Known templates get an "f" prefix, for example "VTopic" becomes "fvtopic"; the
                // first six match case-insensitively, while the two shop templates must match
                // exactly, so "Shop_Video" passes through unchanged.
                if("paypack".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fpaypack");
                } else if("vtopic".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fvtopic");
                } else if("mtopic".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fmtopic");
                } else if("mextopic".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fmextopic");
                }else if("waterfall".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fwaterfall");
                }else if("vplay".equalsIgnoreCase(action_template)){
                    item.put("action_template", "fvplay");
                }else if("shop_video".equals(action_template)) {
                    item.put("action_template", "fshop_video");
                }else if("shop_c_video".equals(action_template)) {
                    item.put("action_template", "fshop_c_video");
                } else {
                    item.put("action_template", action_template);
                }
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
     * 删除单条长专收藏记录
     */
    public void removeFavorite(String topicId) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("UPDATE orange_favorite_long_s SET is_del=1, ucs_status=0 where topic_id=? and template <> 'vplay'", new String[] { topicId });
            // Callbacks run only when the update did not throw.
            if (callbacks != null) {
                Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> iterator = callbacks.iterator();
                while (iterator.hasNext()){
                    PlayFavoriteDao.FavoriteChangeCallback callback = iterator.next().get();
                    if(callback != null) {
                        callback.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通知广播删除或者添加
        EventBus.getDefault().post(new FavoriteChangeEvent(topicId));
    }

    /**
     * 保存长专收藏数据
     */
    public void saveFavorite(final String topicId, final int userType, final String template, final String name, final String still, final String poster, final String childrenFlag, final String duration, final int subscribeFlag) {
        final SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        // Taken before the task is queued, so operation_time reflects the call, stored in seconds,
        // for example 1700000000123 ms becomes 1700000000.
        final long currentTime = System.currentTimeMillis();
        Log.e("LongSpecial", "SpecialFavoriteDao" + template + "still is" + still + "poster is" + poster);
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String userId = PlayHistoryDao.getInstance().getUserId();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("SELECT * FROM orange_favorite_long_s WHERE topic_id=? and template=?", new String[]{topicId, template});
                    // No matching row means a fresh insert with an empty commodity_id, is_del 0
                    // and the user id read inside the task.
                    if (cursor != null && !cursor.moveToNext()) {
                        db.execSQL("insert or replace into orange_favorite_long_s(topic_id, user_type,commodity_id, template, name, still, poster, operation_time, user_id, is_del, ucs_status, is_children, duration, is_subscibe)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{topicId, userType, "", template, name, still, poster, currentTime / 1000, userId, 0, 0, childrenFlag, duration, subscribeFlag});
                    } else {
                        // An existing row keeps its name, poster, duration and user_id; only the
                        // flags, user_type, time, children flag, subscription flag and still
                        // change.
                        db.execSQL("UPDATE orange_favorite_long_s SET is_del=0, ucs_status=0, user_type=?,operation_time=?, is_children=?, is_subscibe=? ,still = ? where topic_id=? and template=?",
                                new Object[]{userType, currentTime / 1000, childrenFlag, subscribeFlag, still, topicId, template});
                    }
                    // Callbacks fire on the task's thread after a successful write; no EventBus
                    // event is posted for saves.
                    if (callbacks != null) {
                        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> iterator = callbacks.iterator();
                        while (iterator.hasNext()){
                            PlayFavoriteDao.FavoriteChangeCallback callback = iterator.next().get();
                            if(callback != null) {
                                callback.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * 清空长专收藏列表
     */
    public void clearFavorites() {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("UPDATE orange_favorite_long_s SET is_del=1, ucs_status=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通知广播删除或者添加
        EventBus.getDefault().post(new FavoriteChangeEvent(null));
    }

}
