/*
 * Stores floating-activity and "vPlay to mPlay" configuration in SQLite and reads it back. Writes
 * go through insertFloationData and insertVplayToMplayData, each in its own transaction. They put
 * one frequency row into a frequency table, then fan each item's id list out into one row per id
 * through buildContentValues. Reads either load a frequency row into static fields, which the
 * getters use as a cache until deleteAllData resets them to -1, or look up rows by a trimmed id
 * and wrap each row in an ActiviesDataWrapper. All access shares the single DatabaseHelper held by
 * the singleton.
 */
package tv.fun.orange.businessActivies.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.businessActivies.bean.ActiviesItemData;
import tv.fun.orange.businessActivies.bean.ActiviesParam;
import tv.fun.orange.businessActivies.bean.FloationActiviesData;
import tv.fun.orange.businessActivies.bean.VplayToMplayData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.router.bean.IActivitiesBean;

/**
 * Process-wide singleton, so every caller shares the same DatabaseHelper and the same static
 * frequency cache.
 */
public class ActiviesDBManager {

    private static final String TAG = "ActiviesDBManager";

    /**
     * Built once in the private constructor from the global application context, and used for
     * every read and write below.
     */
    private DatabaseHelper dbHelper;

    private static ActiviesDBManager instance;

    /**
     * Cached values for the activiesFreque table. -1 means "not loaded yet" and makes the matching
     * getter query the table. A stored value of -1 also counts as not loaded, so that getter
     * queries again on every call.
     */
    private static int floatInterval = -1;
    private static int floatTiming = -1;
    private static int dailyFloatTimes = -1;

    /**
     * Cached values for the vPlayToMplayFreque table, filled together by queryVToMFrequency and
     * reset together by deleteAllData.
     */
    private static int vPlayFloatInterval = -1;
    private static int vPlayFloatTiming = -1;
    private static int vPlayDailyFloatTimes = -1;

    private ActiviesDBManager() {
        dbHelper = new DatabaseHelper(GlobalApplication.getApplication());
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from building two
     * managers.
     */
    public static ActiviesDBManager getInstance() {
        if (instance == null) {
            synchronized (ActiviesDBManager.class) {
                if (instance == null) {
                    instance = new ActiviesDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes a full floating-activity payload as one transaction: one frequency row, then rows for
     * the video, anchor and channel lists. Returns true only after setTransactionSuccessful, and
     * false for null input, a null body or any exception. For example, two video items with three
     * ids each add six rows to videoDimension. Rows are appended and never replace older ones. The
     * cached static frequency values are not updated here, so they change only after deleteAllData
     * resets them.
     */
    public boolean insertFloationData( FloationActiviesData data) {
        if (data != null) {
            SQLiteDatabase db = null;
            try {
                // Checked before the database is opened, so a null body returns false without
                // starting a transaction.
                if (data.getData() == null) {
                    return false;
                }
                String floatInterval = data.getData().getFloatInterval();
                String floatTiming = data.getData().getFloatTiming();
                String dailyFloatTimes = data.getData().getDailyFloatTimes();

                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Log.d(TAG, "insertFloationData: beginTransaction"  );
                // Runs inside the transaction. A NumberFormatException from a non-numeric
                // frequency string reaches the catch below, and every insert of this call is
                // rolled back.
                insertFrequency(db, "activiesFreque", floatInterval, floatTiming, dailyFloatTimes);

                // Each of the three lists is optional. A null list writes nothing for that table
                // and does not fail the insert.
                if (data.getData().getVideoInfos() != null) {
                    List<ActiviesItemData> list = data.getData().getVideoInfos();
                    for (ActiviesItemData item : list) {
                        List<ContentValues> contentList = buildContentValues("videoDimension", item);
                        for (ContentValues values : contentList) {
                            db.insert("videoDimension", null, values);
                        }
                    }
                }

                if (data.getData().getAnchorInfos() != null) {
                    List<ActiviesItemData> list = data.getData().getAnchorInfos();
                    for (ActiviesItemData item : list) {
                        List<ContentValues> contentList = buildContentValues("anchorDimension", item);
                        for (ContentValues values : contentList) {
                            db.insert("anchorDimension", null, values);
                        }
                    }
                }

                if (data.getData().getChannelInfos() != null) {
                    List<ActiviesItemData> list = data.getData().getChannelInfos();
                    for (ActiviesItemData item : list) {
                        List<ContentValues> contentList = buildContentValues("channelDimension", item);
                        for (ContentValues values : contentList) {
                            db.insert("channelDimension", null, values);
                        }
                    }
                }

                // Without this mark, the endTransaction in finally rolls back every insert made in
                // this call.
                db.setTransactionSuccessful();
                Log.d(TAG, "insertFloationData: endTransaction" );
                return true;
            } catch (Exception e) {
                Log.d(TAG, "insertFloationData: exception " + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                // Always closes the transaction opened above, whether the body succeeded or
                // failed. The null check covers a failure in getWritableDatabase before any
                // transaction began.
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    Log.d(TAG, "insertFloationData: submit endTransaction"  );
                }
            }

        }
        return false;
    }

    /**
     * Same transactional pattern as insertFloationData, but for the vPlay-to-mPlay payload. It
     * writes one row to vPlayToMplayFreque and one vPlayToMplay row per vplay id of each item, and
     * returns true only when the transaction is marked successful.
     */
    public boolean insertVplayToMplayData( VplayToMplayData data) {
        if (data != null) {
            SQLiteDatabase db = null;
            try {
                if (data.getData() == null) {
                    return false;
                }
                String floatInterval = data.getData().getFloatInterval();
                String floatTiming = data.getData().getFloatTiming();
                String dailyFloatTimes = data.getData().getDailyFloatTimes();

                db = dbHelper.getWritableDatabase();
                Log.d(TAG, "insertVplayToMplayData: beginTransaction"  );
                db.beginTransaction();
                // Shares the frequency parsing of the floating path, so the same rules apply:
                // empty values become -1, and a non-numeric value aborts and rolls back the whole
                // insert.
                insertFrequency(db, "vPlayToMplayFreque", floatInterval, floatTiming, dailyFloatTimes);

                if (data.getData().getInfos() != null) {
                    List<ActiviesItemData> list = data.getData().getInfos();
                    for (ActiviesItemData item : list) {
                        List<ContentValues> contentList = buildContentValues("vPlayToMplay", item);
                        for (ContentValues values : contentList) {
                            db.insert("vPlayToMplay", null, values);
                        }
                    }
                }

                db.setTransactionSuccessful();
                Log.d(TAG, "insertVplayToMplayData: endTransaction"  );
                return true;
            } catch (Exception e) {
                Log.d(TAG, "insertVplayToMplayData: exception " + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    Log.d(TAG, "insertVplayToMplayData: submit endTransaction"  );
                }
            }

        }
        return false;
    }

    /**
     * Clears all six tables in one transaction and resets all six cached frequency values to -1,
     * so the next getter call reloads from the now-empty tables. Exceptions are only printed, and
     * in that case the caches keep their old values.
     */
    public void deleteAllData( ) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("vPlayToMplay", null, null);
            db.delete("videoDimension", null, null);
            db.delete("anchorDimension", null, null);
            db.delete("channelDimension", null, null);
            db.delete("vPlayToMplayFreque", null, null);
            db.delete("activiesFreque", null, null);
            db.setTransactionSuccessful();
            Log.d(TAG, "deleteAllData: suc");
            // The reset runs only after the deletes are marked successful. If a delete throws, the
            // tables roll back and the cache still matches them.
            floatInterval = -1;
            floatTiming = -1;
            dailyFloatTimes = -1;
            vPlayFloatInterval = -1;
            vPlayFloatTiming = -1;
            vPlayDailyFloatTimes = -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Turns the three frequency strings into ints and inserts them as a single row of tableName.
     * Null or empty strings become -1, for example "30", "" and null give the row (30, -1, -1).
     * Integer.parseInt throws on non-numeric text, which the calling insert method catches.
     */
    private void insertFrequency(SQLiteDatabase db, String tableName, String floatInterval, String floatTiming, String dailyFloatTimes) {
        int interval = -1;
        int timing = -1;
        int times = -1;

        if (!TextUtils.isEmpty(floatInterval)) {
            interval = Integer.parseInt(floatInterval);
        }
        if (!TextUtils.isEmpty(floatTiming)) {
            timing = Integer.parseInt(floatTiming);
        }
        if (!TextUtils.isEmpty(dailyFloatTimes)) {
            times = Integer.parseInt(dailyFloatTimes);
        }

        ContentValues intervalValues = new ContentValues();
        intervalValues.put("floatInterval", interval);
        intervalValues.put("floatTiming", timing);
        intervalValues.put("dailyFloatTimes", times);
        db.insert(tableName, null, intervalValues);
    }

    /**
     * Expands one item into one ContentValues per id in its id list, copying the item's shared
     * fields into each row. vPlayToMplay reads getVplayIds, and the three dimension tables read
     * getIds. Any other table name, or a null id list, gives an empty list, so the caller inserts
     * nothing.
     */
    private List<ContentValues> buildContentValues(String tableName, ActiviesItemData data) {
        List<ContentValues> list = new ArrayList<>();
        if (TextUtils.equals("vPlayToMplay", tableName)) {
            if (data.getVplayIds() != null) {
                for (String vplayId : data.getVplayIds()) {
                    ContentValues values = new ContentValues();
                    values.put("actionType", data.getActionType());
                    values.put("floatType", data.getFloatType());
                    values.put("icon", data.getIcon());
                    values.put("mPlayId", data.getMplayId());
                    values.put("model", data.getModel());
                    // The boolean is stored as the text "1" or "0". queryVToMPlayData reads it
                    // back with getString, so readers get that same text.
                    values.put("force", data.getForce() ? "1" : "0");
                    values.put("apkUrl", data.getApkUrl());
                    // Ids are trimmed here and the lookup ids are trimmed in the query methods, so
                    // stray whitespace on either side still matches. A null id is kept and stored
                    // as null.
                    if (vplayId != null) {
                        vplayId = vplayId.trim();
                    }
                    values.put("mediaId", vplayId);
                    // When the item has no params, these columns are left out of the row rather
                    // than written explicitly.
                    if (data.getParams() != null) {
                        ActiviesParam param = data.getParams();
                        values.put("app_start_uri", param.getApp_start_uri());
                        values.put("app_start_class", param.getApp_start_class());
                        values.put("package_name", param.getPackage_name());
                        values.put("app_start_action", param.getApp_start_action());
                        values.put("app_start_params", param.getApp_start_params());
                    }
                    list.add(values);
                }
            }
        } else if (TextUtils.equals("videoDimension", tableName)) {
            if (data.getIds() != null) {
                for (String id : data.getIds()) {
                    ContentValues values = new ContentValues();
                    values.put("actionType", data.getActionType());
                    values.put("floatType", data.getFloatType());
                    values.put("icon", data.getIcon());
                    if (id != null) {
                        id = id.trim();
                    }
                    values.put("mediaId", id);
                    // Priority is stored per row. queryDimensionData reads it back as an int and
                    // hands it to the wrapper as a string.
                    values.put("priority", data.getPriority());
                    if (data.getParams() != null) {
                        ActiviesParam param = data.getParams();
                        values.put("p1", param.getP1());
                        values.put("p2", param.getP2());
                        values.put("p3", param.getP3());
                        values.put("app_start_uri", param.getApp_start_uri());
                        values.put("app_start_class", param.getApp_start_class());
                        values.put("package_name", param.getPackage_name());
                        values.put("app_start_action", param.getApp_start_action());
                        values.put("app_start_params", param.getApp_start_params());
                        values.put("qrType", param.getQrType());
                        values.put("imgUrl", param.getImgUrl());
                    }
                    list.add(values);
                }
            }
        } else if (TextUtils.equals("anchorDimension", tableName)) {
            if (data.getIds() != null) {
                for (String anchorId : data.getIds()) {
                    ContentValues values = new ContentValues();
                    values.put("actionType", data.getActionType());
                    values.put("floatType", data.getFloatType());
                    values.put("icon", data.getIcon());
                    if (anchorId != null) {
                        anchorId = anchorId.trim();
                    }
                    values.put("anchorId", anchorId);
                    values.put("priority", data.getPriority());
                    if (data.getParams() != null) {
                        ActiviesParam param = data.getParams();
                        values.put("p1", param.getP1());
                        values.put("p2", param.getP2());
                        values.put("p3", param.getP3());
                        values.put("app_start_uri", param.getApp_start_uri());
                        values.put("app_start_class", param.getApp_start_class());
                        values.put("package_name", param.getPackage_name());
                        values.put("app_start_action", param.getApp_start_action());
                        values.put("app_start_params", param.getApp_start_params());
                        values.put("qrType", param.getQrType());
                        values.put("imgUrl", param.getImgUrl());
                    }
                    list.add(values);
                }
            }
        } else if (TextUtils.equals("channelDimension", tableName)) {
            if (data.getIds() != null) {
                for (String channelId : data.getIds()) {
                    ContentValues values = new ContentValues();
                    values.put("actionType", data.getActionType());
                    values.put("floatType", data.getFloatType());
                    values.put("icon", data.getIcon());
                    if (channelId != null) {
                        channelId = channelId.trim();
                    }
                    values.put("channelId", channelId);
                    values.put("priority", data.getPriority());
                    if (data.getParams() != null) {
                        ActiviesParam param = data.getParams();
                        values.put("p1", param.getP1());
                        values.put("p2", param.getP2());
                        values.put("p3", param.getP3());
                        values.put("app_start_uri", param.getApp_start_uri());
                        values.put("app_start_class", param.getApp_start_class());
                        values.put("package_name", param.getPackage_name());
                        values.put("app_start_action", param.getApp_start_action());
                        values.put("app_start_params", param.getApp_start_params());
                        values.put("qrType", param.getQrType());
                        values.put("imgUrl", param.getImgUrl());
                    }
                    list.add(values);
                }
            }
        }
        return list;
    }

    /**
     * Lazy getter. It loads from activiesFreque only while the cached value is -1. If the table is
     * empty or the query fails, the result stays -1.
     */
    public int getFloatInterval2() {
        if (floatInterval == -1) {
            queryFloationFrequency();
        }
        return floatInterval;
    }

    public int getFloatTiming2() {
        if (floatTiming == -1) {
            queryFloationFrequency();
        }

        return floatTiming;
    }

    public int getDailyFloatTimes2() {
        if (dailyFloatTimes == -1) {
            queryFloationFrequency();
        }
        return dailyFloatTimes;
    }

    /**
     * Reads one frequency row into the three static fields. The loop runs at most once because of
     * the break, so only the cursor's first row is used when more than one insert has appended
     * rows. With no rows, the fields keep their current values. Exceptions are only printed.
     */
    public void queryFloationFrequency() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            Log.d(TAG, "queryFloationFrequency: isBlock " + db.isDbLockedByCurrentThread());
            cursor = db.query("activiesFreque", new String[]{"floatInterval",
                    "floatTiming", "dailyFloatTimes"}, null, null, null, null, null);
            Log.d(TAG, "queryFloationFrequency: query end" );
            // moveToFirst returns false on an empty cursor, so the body is skipped and nothing is
            // assigned.
            while (cursor.moveToFirst()) {
                floatInterval = cursor.getInt(0);
                floatTiming = cursor.getInt(1);
                dailyFloatTimes = cursor.getInt(2);
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lazy getter for the vPlay timing, backed by queryVToMFrequency. It returns -1 while the
     * table is empty.
     */
    public int getVPlayFloatTiming() {
        if (vPlayFloatTiming == -1) {
            queryVToMFrequency();
        }
        return vPlayFloatTiming;
    }

    /**
     * Mirrors queryFloationFrequency for vPlayToMplayFreque. It fills all three vPlay fields from
     * the first row, or leaves them unchanged when there are no rows or the query throws.
     */
    public void queryVToMFrequency() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            Log.d(TAG, "queryVToMFrequency: isBlock " + db.isDbLockedByCurrentThread());
            cursor = db.query("vPlayToMplayFreque", new String[]{"floatInterval",
                    "floatTiming", "dailyFloatTimes"}, null, null, null, null, null);
            Log.d(TAG, "queryVToMFrequency: query end" );
            while (cursor.moveToFirst()) {
                vPlayFloatInterval = cursor.getInt(0);
                vPlayFloatTiming = cursor.getInt(1);
                vPlayDailyFloatTimes = cursor.getInt(2);
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns every vPlayToMplay row whose mediaId equals the trimmed argument, each wrapped as an
     * ActiviesDataWrapper. Returns null, never an empty list, for an empty or null argument, for
     * no matches, or for a failure before any row was read. After a mid-read exception, the rows
     * collected so far are still returned.
     */
    public List<IActivitiesBean> queryVToMPlayData( String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        List<IActivitiesBean> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        mediaId = mediaId.trim();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("vPlayToMplay", new String[]{"mediaId",
                    "mPlayId", "icon", "floatType", "actionType",
                    "app_start_uri", "package_name", "app_start_class",
                    "app_start_action", "app_start_params",
                    "model", "force", "apkUrl"},
                    "mediaId" + "=?", new String[]{mediaId}, null, null, null, null);
            // The getString indexes follow the order of the projection array above. Adding or
            // reordering a column requires shifting every index after it.
            while (cursor.moveToNext()) {
                String vplayId = cursor.getString(0);
                String mPlayId = cursor.getString(1);
                String icon = cursor.getString(2);
                String floatType = cursor.getString(3);
                String actionType = cursor.getString(4);
                String app_start_uri = cursor.getString(5);

                String pkgName = cursor.getString(6);
                String app_start_class = cursor.getString(7);
                String app_start_action = cursor.getString(8);

                String app_start_params = cursor.getString(9);

                String model = cursor.getString(10);
                // Holds the "1" or "0" text written by buildContentValues.
                String force = cursor.getString(11);
                String apkUrl = cursor.getString(12);


                ActiviesDataWrapper wrapper = new ActiviesDataWrapper();
                wrapper.setId(vplayId);
                wrapper.setmPlayId(mPlayId);
                wrapper.setIcon(icon);
                wrapper.setFloatType(floatType);
                wrapper.setActionType(actionType);
                wrapper.setApp_start_uri(app_start_uri);
                wrapper.setPackage_name(pkgName);
                wrapper.setApp_start_class(app_start_class);
                wrapper.setApp_start_action(app_start_action);
                wrapper.setApp_start_params(app_start_params);
                wrapper.setModel(model);
                wrapper.setForce(force);
                wrapper.setApkUrl(apkUrl);
                Log.d(TAG, "queryVToMPlayData: mediaId has vToMPlay " + mediaId + " actionType is " + actionType + " pkgName is " + pkgName);
                list.add(wrapper);
            }
        } catch (Exception e) {
            Log.d(TAG, "queryVToMPlayData: exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    /**
     * Gathers matching rows from the video, anchor and channel tables, skipping any id that is
     * null or empty. Returns null when nothing matched. Otherwise it returns the list in
     * descending natural order of ActiviesDataWrapper, which Collections.sort requires to be
     * Comparable.
     */
    public List<IActivitiesBean> queryAllDimensionData( String videoid, String anchorId, String channelId) {
        List<IActivitiesBean> returnList = new ArrayList<>();

        //v站ID
        List<ActiviesDataWrapper> videoListBean = queryDimensionData("videoDimension", videoid);
        if (videoListBean != null) {
            returnList.addAll(videoListBean);
        }
        //主播id
        List<ActiviesDataWrapper> anchorListBean = queryDimensionData("anchorDimension", anchorId);
        if (anchorListBean != null) {
            returnList.addAll(anchorListBean);
        }
        //频道id
        List<ActiviesDataWrapper> channelListBean = queryDimensionData("channelDimension", channelId);
        if (channelListBean != null) {
            returnList.addAll(channelListBean);
        }


        if (returnList.size() == 0) {
            return null;
        }
        //列表先升序排序，再反转降序
        Collections.sort(returnList);
        Collections.reverse(returnList);
        return returnList;
    }

    /**
     * Looks up rows of one dimension table by id. Unlike queryVToMPlayData, it returns an empty
     * list rather than null when nothing matches, and returns null only for an empty id.
     */
    private List<ActiviesDataWrapper> queryDimensionData( String tableName, String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        List<ActiviesDataWrapper> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        mediaId = mediaId.trim();
        try {
            db = dbHelper.getReadableDatabase();

            // Only the three dimension table names map to an id column. The mapping matches the
            // column names used in buildContentValues.
            String idColumnTag = null;
            if (TextUtils.equals(tableName, "videoDimension")) {
                idColumnTag = "mediaId";
            } else if (TextUtils.equals(tableName, "anchorDimension")) {
                idColumnTag = "anchorId";
            } else if (TextUtils.equals(tableName, "channelDimension")) {
                idColumnTag = "channelId";
            }

            String targetVplayId = mediaId;

            // The projection ends with the _id column, read at index 15 and passed to setIndex, so
            // each wrapper carries its row key.
            cursor = db.query(tableName, new String[]{idColumnTag,
                    "priority", "icon", "floatType",
                    "actionType", "app_start_uri", "package_name",
                    "app_start_class", "app_start_action", "app_start_params",
                    "p1", "p2", "p3",
                    "imgUrl", "qrType"
                    , "_id"},
                    idColumnTag + "=?", new String[]{targetVplayId}, null, null, null, null);
            while (cursor.moveToNext()) {
                Log.d(TAG, "queryVToMPlayData: mediaId has vToMPlay idColumnTag " + idColumnTag + " targetVplayId " + targetVplayId);
                String vid = cursor.getString(0);
                // Priority is read as an int and then turned back into a string for the wrapper. A
                // NULL priority column reads as 0, so it becomes "0".
                int priority = cursor.getInt(1);
                String icon = cursor.getString(2);
                String floatType = cursor.getString(3);
                String actionType = cursor.getString(4);

                String app_start_uri = cursor.getString(5);
                String pkgName = cursor.getString(6);
                String app_start_class = cursor.getString(7);

                String app_start_action = cursor.getString(8);

                String app_start_params = cursor.getString(9);

                String p1 = cursor.getString(10);
                String p2 = cursor.getString(11);
                String p3 = cursor.getString(12);

                String imgurl = cursor.getString(13);
                String qrType = cursor.getString(14);

                int keyId = cursor.getInt(15);
                ActiviesDataWrapper wrapper = new ActiviesDataWrapper();
                wrapper.setId(vid);
                wrapper.setPriority(priority + "");
                wrapper.setIcon(icon);
                wrapper.setFloatType(floatType);
                wrapper.setActionType(actionType);
                wrapper.setApp_start_uri(app_start_uri);
                wrapper.setPackage_name(pkgName);
                wrapper.setApp_start_class(app_start_class);
                wrapper.setApp_start_action(app_start_action);
                wrapper.setApp_start_params(app_start_params);

                wrapper.setP1(p1);
                wrapper.setP2(p2);
                wrapper.setP3(p3);

                wrapper.setQrUrl(imgurl);
                wrapper.setIndex(keyId);

                // qrType is stored as text. An empty or non-numeric value becomes -1 instead of
                // failing the row, for example "2" gives 2 and "x" gives -1.
                if(!TextUtils.isEmpty(qrType)){
                    try{
                        wrapper.setQrType(Integer.parseInt(qrType));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        wrapper.setQrType(-1);
                    }
                }else{
                    wrapper.setQrType(-1);
                }

                list.add(wrapper);
            }

        } catch (Exception e) {
            Log.d(TAG, "queryVToMPlayData: exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


}
