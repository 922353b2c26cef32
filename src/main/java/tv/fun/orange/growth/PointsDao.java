/*
 * Singleton access to the orange_points table of the app database, holding one writable connection
 * opened on first use. insertPoint adds a point record unless its idx is already stored.
 * queryPoints reads one account's records on the work thread and returns them to a callback on the
 * main thread. deleteBefore prunes records older than a cutoff, with all times stored as epoch
 * seconds.
 */
package tv.fun.orange.growth;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.growth.bean.PointInfo;

public class PointsDao {

    private static PointsDao instance;

    private SQLiteDatabase database;
    private final String tag = "OrangePointsDao";

    public static PointsDao getInstance() {
        if (instance == null) {
            synchronized(PointsDao.class) {
                if (instance == null) {
                    instance = new PointsDao();
                }
            }
        }
        return instance;
    }

    private PointsDao() {
        // Opened once in the constructor and kept for the singleton's lifetime; every method
        // shares this connection.
        database = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
    }

    public synchronized void insertPoint(String accountId, int idx, String name, int points, long time) {
        Log.d(tag, "index=" + idx + " name=" + name + " points=" + points + " createTime=" + time + " accountId=" + accountId);
        try {
            String sql = "SELECT * FROM orange_points WHERE idx=? ";
            // The idx check and the insert sit in one synchronized method, so two concurrent
            // inserts of the same idx cannot both pass the check.
            Cursor cursor = database.rawQuery(sql, new String[]{""+idx});
            // When a row with this idx already exists, nothing is written, so duplicate idx values
            // are ignored.
            if (cursor != null && !cursor.moveToNext()) {
                // 不存在时才插入
                sql = "INSERT OR REPLACE INTO orange_points(idx, name, points, time, account_id) VALUES(?,?,?,?,?)";
                database.execSQL(sql, new Object[]{idx, name, points, time, accountId});
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception e) {
            // Errors are printed and swallowed, so the caller is not told whether the insert took
            // place.
            e.printStackTrace();
        }
    }

    public void queryPoints(final String accountId, final OnComCallback<List<PointInfo>> callback) {
        // With no callback there is nowhere to deliver the result, so no query runs.
        if (callback == null) {
            return;
        }

        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                final List<PointInfo> list = new ArrayList<>();
                try {
                    // A null or empty id is matched as "", so it finds only rows whose account_id
                    // is an empty string, not NULL ones.
                    String where = TextUtils.isEmpty(accountId) ? "" : accountId;
                    String sql = "SELECT * FROM orange_points where account_id=? ORDER BY time DESC ";
                    Cursor cursor = database.rawQuery(sql, new String[]{where});
                    if (cursor != null) {
                        PointInfo tipInfo;
                        while(cursor.moveToNext()) {
                            tipInfo = new PointInfo();
                            // Columns are read by position from SELECT *, so this relies on the
                            // table order: column 1 is idx, 2 name, 3 points and 4 time.
                            tipInfo.setId(cursor.getInt(1));
                            tipInfo.setName(cursor.getString(2));
                            tipInfo.setPoints(cursor.getInt(3));
                            long createTime = cursor.getLong(4);
                            // Stored seconds are scaled to milliseconds and formatted in the
                            // default locale and time zone; a stored 86400 becomes 86,400,000 ms,
                            // one day after the epoch.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(createTime * 1000L));
                            tipInfo.setCreateTime(time);
                            list.add(tipInfo);
                        }
                        cursor.close();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback gets the list on the main thread even after an error, in which case
                // it holds only the rows read before the failure, possibly none.
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        });
    }

    public void deleteBefore(long secondsBefore) {
        // A zero or negative cutoff deletes nothing.
        if (secondsBefore > 0) {
            try {
                // Locale.US keeps %d as plain ASCII digits in the SQL; rows whose time is strictly
                // below the cutoff are removed.
                String sql = String.format(Locale.US,
                        "DELETE FROM %s WHERE time < %d", "orange_points",
                        secondsBefore);
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
