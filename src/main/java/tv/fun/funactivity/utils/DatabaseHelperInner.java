/*
 * SQLite storage for promotional activities, kept in the productactivitybean table next to a
 * cardrecord table that is only created here. A saved batch is upserted by activityid while
 * keeping each activity's display count and last display time. Rows with an older batch timestamp
 * are then removed. getOneActivity first deletes rows past their endtime and then returns the
 * highest-priority row that is inside its time window, has displays left and has waited its
 * interval. All times are compared in seconds (currentTimeMillis / 1000), and each public method
 * opens a writable database and closes it before returning.
 */
package tv.fun.funactivity.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import tv.fun.funactivity.bean.ProductActivityBean;

class DatabaseHelperInner extends SQLiteOpenHelper {
    private static final String mDBName = "learning_records.db";
    /**
     * Raising this version runs every migration step from 4 up to it (see onUpgrade), so 4 to 6
     * runs both steps. Versions below 4 add no columns.
     */
    private static final int mVersion = 6;

    Context context;
    public static final String TAG = "DatabaseHelperFunActivity";

    private String SQL_CREATE_TABLE_CARDRECORD = "CREATE TABLE IF NOT EXISTS cardrecord (" + "id integer primary key autoincrement,"
            + "accountid text, cardid text, date text, packageid text, time integer, topicid text);";

    /**
     * Column names are all lower case so the lowercased label constants match them; a fresh
     * install at version 6 gets every column from this statement and never runs onUpgrade.
     */
    private String SQL_CREATE_TABLE_PRODUCTACTIVITY = "CREATE TABLE IF NOT EXISTS productactivitybean (" + "id integer primary key autoincrement,"
            + "name text, activityimg text,alreadydisplaytimes integer,displayinterval integer, displaytimes integer, duration integer, endtime integer, lastdisplaytime integer, activityid integer, priority integer, starttime integer, actionparams text, actiontype text, timestamp integer,displaytimesday text);";

    /**
     * These add the columns that a version-4 or version-5 table lacks; onUpgrade chooses which of
     * them to run.
     */
    private String SQL_ALERT_TABLE_VERSION_4TO51 = "ALTER TABLE productactivitybean ADD actionparams text;";
    private String SQL_ALERT_TABLE_VERSION_4TO52 = "ALTER TABLE productactivitybean ADD actiontype text;";
    private String SQL_ALERT_TABLE_VERSION_4TO53 = "ALTER TABLE productactivitybean ADD displaytimesday text";

    public DatabaseHelperInner(Context context) {
        super(context, mDBName, null, mVersion);
        this.context = context;
        Log.v(TAG, "DatabaseHelperInner");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "onCreate");
        db.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        db.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade");
        // Each step runs when the upgrade passes through it, so an upgrade from 4 straight to 6
        // runs both blocks.
        if (oldVersion == 4 && newVersion >= 5) {
            db.execSQL(SQL_ALERT_TABLE_VERSION_4TO51);
            db.execSQL(SQL_ALERT_TABLE_VERSION_4TO52);
            Log.v("FunActivity", "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
        // From version 5, only this block runs, because the first needs oldVersion 4; that adds
        // just displaytimesday.
        if ((oldVersion == 4 || oldVersion == 5) && newVersion >= 6) {
            db.execSQL(SQL_ALERT_TABLE_VERSION_4TO53);
            Log.v("FunActivity", "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
    }

    /**
     * Opening the database first runs onCreate or onUpgrade as needed; the existence checks then
     * recreate either table if it is missing.
     */
    public void checkTables() {
        Log.v(TAG, "checkTables");
        SQLiteDatabase db = getWritableDatabase();
        if (!tabbleIsExist(db, "cardrecord")) {
            Log.v(TAG, "table cardrecord not exist, create");
            db.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        }
        if (!tabbleIsExist(db, "productactivitybean")) {
            Log.v(TAG, "table productactivitybean not exist, create");
            db.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
        }

        db.close();
    }

    /**
     * 判断某张表是否存在
     *
     * @param tabName 表名
     */
    private boolean tabbleIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select  * from '" + tabName.trim() + "' ";
            cursor = db.rawQuery(sql, null);
            result = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 保存活动列表数据到数据库, 并清除已经过期的活动
     */
    public synchronized void saveActivityData(List<ProductActivityBean> infoList) {
        if (infoList != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                for (ProductActivityBean info : infoList) {
                    ProductActivityBean record = findRecord(db, info.getActivityId());
                    if (record != null) {
                        info.setAlreadyDisplayTimes(record.getAlreadyDisplayTimes());
                        info.setLastDisplayTime(record.getLastDisplayTime());
                        updateRecord(db, info);
                    } else {
                        insertRecord(db, info);
                    }
                }
                // The first bean's timestamp stands for the whole batch. With a batch stamped
                // 1000, a row left from an earlier batch stamped 900 is deleted, while rows just
                // written with 1000 stay.
                long curTimeStamp = infoList.get(0).getTimeStamp();
                clearDisabledActivities(db, curTimeStamp);

                db.close();
                Log.d(TAG, "==saveActivityData 保存活动列表到数据库成功==");
            } catch (Exception e) {
                Log.e(TAG, "==saveActivityData 保存活动列表到数据库异常==" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除数据
     */
    public synchronized void clearProductActivityDB() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long curTimeStamp = System.currentTimeMillis() / 1000;
            clearDisabledActivities(db, curTimeStamp);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存一个对象到数据库
     */
    public synchronized void saveData(ProductActivityBean info){
        if(info != null){
            try {
                SQLiteDatabase db = getWritableDatabase();
                ProductActivityBean record = findRecord(db, info.getActivityId());
                if(record != null){
                    updateRecord(db, info);
                }else {
                    insertRecord(db, info);
                }
                db.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 删除过期的活动
     */
    private void clearDisabledActivities(SQLiteDatabase db, long curTimeStamp) {
        try {
            db.execSQL("DELETE FROM productactivitybean WHERE timestamp<?", new Object[]{curTimeStamp});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新database中的信息
     */
    private void updateRecord(SQLiteDatabase db, ProductActivityBean value) {
        try {
            db.execSQL("UPDATE productactivitybean SET activityimg=? ,alreadydisplaytimes=?,displayinterval=?, displaytimes=?, duration=?, endtime=?, lastdisplaytime=?, name=?, priority=?, starttime=?,actionparams=?, actiontype=?,timestamp=?, displaytimesday=? WHERE activityid=?",
                    new Object[]{
                            value.getActivityImg(), value.getAlreadyDisplayTimes(), value.getDisplayInterval(), value.getDisplayTimes(), value.getDuration(), value.getEndTime(), value.getLastDisplayTime(), value.getName(), value.getPriority(), value.getStartTime(), value.getActionParams(), value.getActionType(), value.getTimeStamp(),
                            value.getDisplayTimesDay(), value.getActivityId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id column is left out so SQLite assigns it.
     */
    private void insertRecord(SQLiteDatabase db, ProductActivityBean value) {
        try {
            db.execSQL("INSERT INTO productactivitybean(activityid, activityimg, alreadydisplaytimes, displayinterval, displaytimes, duration, endtime, lastdisplaytime, name, priority, starttime,actionparams, actiontype,timestamp, displaytimesday ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            value.getActivityId(), value.getActivityImg(), value.getAlreadyDisplayTimes(), value.getDisplayInterval(), value.getDisplayTimes(), value.getDuration(), value.getEndTime(), value.getLastDisplayTime(), value.getName(), value.getPriority(), value.getStartTime(), value.getActionParams(), value.getActionType(), value.getTimeStamp(),
                            value.getDisplayTimesDay()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this activity id, or null when there is none or the query fails.
     */
    private ProductActivityBean findRecord(SQLiteDatabase db, long activityId) {
        ProductActivityBean result = null;
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM productactivitybean WHERE activityid=?", new String[]{activityId + ""});

            if (cursor != null && cursor.moveToFirst()) {
                result = readProductActivityBean(cursor);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取数据库中的一个合适的活动 如果没有合适的就返回null
     */
    public ProductActivityBean getOneActivity() {
        ProductActivityBean result = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cleanOverdueInfo(db);
            Cursor cursor = db.rawQuery("SELECT * FROM productactivitybean ORDER BY priority DESC", null);
            try {
                long curTime = System.currentTimeMillis() / 1000;
                while (cursor.moveToNext()) {
                    long activityId = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ID_INDB.toLowerCase()));
                    long displayInterval = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYINTERVAL.toLowerCase()));
                    long lastDisplayTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_LAST_DISPLAYTIME.toLowerCase()));
                    long displayTimes = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYTIMES.toLowerCase()));
                    long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ALREADY_DISPLAYTIMES.toLowerCase()));
                    long startTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_STARTTIME.toLowerCase()));
                    long endTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ENDTIME.toLowerCase()));
                    String displayTimesDay = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYTIMES_DAY.toLowerCase()));

                    // Example: with now 1000, start 900, end 1100, 2 of 3 displays used, last
                    // display 950 and interval 60, the row is in its window, but 1000 - 950 = 50 <
                    // 60, so it is skipped and the next row is tried.
                    if (curTime >= startTime && curTime <= endTime && alreadyDisplayTimes < displayTimes) {
                        Log.d(TAG, "==getOneActivity==curtime:" + curTime + " ,lastDisplayTime:" + lastDisplayTime + " ,displayInterval:" + displayInterval);
                        if (curTime - lastDisplayTime < displayInterval) {
                            Log.e(TAG, "==activity:" + activityId + " display interval not enough.");
                            continue;
                        }
                        // Rows come in descending priority, so the first qualifying row is the
                        // highest-priority eligible one and is returned.
                        result = readProductActivityBean(cursor);
                        break;
                    }

                }
            } finally {
                // Runs after the break as well, so the cursor and database are closed whether or
                // not a row was found.
                cursor.close();
                db.close();
            }
            if (result == null) {
                Log.e(TAG, "==getOneActivity failed,no activity info meet the conditions!!");
            } else {
                Log.v(TAG, "==getOneActivity success!!name:" + result.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a bean from the cursor's current row. The timestamp column is not copied, and any
     * read error returns null.
     */
    private ProductActivityBean readProductActivityBean(Cursor cursor) {
        ProductActivityBean result = null;

        try {
            String activityImg = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_IMG.toLowerCase()));
            long displayInterval = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYINTERVAL.toLowerCase()));
            long displayTimes = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYTIMES.toLowerCase()));
            String displayTimesDay = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_DISPLAYTIMES_DAY.toLowerCase()));
            long duration = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_DURATION.toLowerCase()));
            long endTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ENDTIME.toLowerCase()));
            long activityId = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ID_INDB.toLowerCase()));
            String name = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_NAME.toLowerCase()));
            long priority = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_PRIORITY.toLowerCase()));
            long startTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_STARTTIME.toLowerCase()));
            String actionParams = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_ACTION_PARAMS.toLowerCase()));
            String actionType = cursor.getString(cursor.getColumnIndex(ActivityDBHelper.LABEL_ACTIONTYPE.toLowerCase()));
            long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_ALREADY_DISPLAYTIMES.toLowerCase()));
            long lastDisplayTime = cursor.getLong(cursor.getColumnIndex(ActivityDBHelper.LABEL_LAST_DISPLAYTIME.toLowerCase()));

            result = new ProductActivityBean();
            result.setActivityImg(activityImg);
            result.setDisplayInterval(displayInterval);
            result.setDisplayTimes(displayTimes);
            result.setDisplayTimesDay(displayTimesDay);
            result.setDuration(duration);
            result.setEndTime(endTime);
            result.setActivityId(activityId);
            result.setName(name);
            result.setPriority(priority);
            result.setStartTime(startTime);
            result.setActionParams(actionParams);
            result.setActionType(actionType);
            result.setAlreadyDisplayTimes(alreadyDisplayTimes);
            result.setLastDisplayTime(lastDisplayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Deletes rows whose endtime is before the current time in seconds: an endtime of 1000 is
     * removed once the time reaches 1001.
     */
    private void cleanOverdueInfo(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM productactivitybean WHERE endtime<?" ,
                    new Object[]{(System.currentTimeMillis() / 1000) + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
