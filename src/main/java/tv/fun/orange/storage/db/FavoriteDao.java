/*
 * Keeps the orange_favorite SQLite table of favorites and turns its rows into fastjson objects for
 * callers. Readers filter on the user id from getUserId and on is_del=0, sort by operation_time
 * descending and wrap the rows built by queryFavorites as {"data":[...]}. Writers run on
 * GlobalApplication's common task executor, change the table, then post a FavoriteChangeEvent and
 * call FavoriteSyncManager.syncFavorites. Sync state lives in two columns: ucs_status=0 marks a
 * row waiting for upload and is_del=1 marks a soft delete. getUnsyncedFavorites reads the waiting
 * rows, and cleanupFavorites settles them after they are sent.
 */
package tv.fun.orange.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.storage.event.FavoriteChangeEvent;

/**
 * Holds no rows of its own; each method opens the database through OrangeDatabaseHelper with the
 * application context, so the table and the userId field are the only state.
 */
public class FavoriteDao {
    private static FavoriteDao instance = null;
    /**
     * Last user id read by getUserId. Every query filters on it.
     */
    private String userId;
    /**
     * Lazily creates the single instance on first call and returns that same object on later
     * calls.
     */
    public static FavoriteDao getInstance(){
        if (instance == null) {
            instance = new FavoriteDao();
        }
        return instance;
    }
    /**
     * Values stored in action_template. queryFavorites adds an id key only for vtopic, anchor,
     * anchor_douyu, vplay, vplay_douyu, mplay, mplay_bestv and mplay_mi rows.
     */
    public static final String TEMPLATE_VPLAY = "vplay";
    public static final String TEMPLATE_MPLAY = "mplay";
    public static final String TEMPLATE_ANCHOR = "anchor";
    public static final String TEMPLATE_VTOPIC = "vtopic";
    public static final String TEMPLATE_ANCHOR_DOUYU = "anchor_douyu";

    /**
     * favorite_vplay_all, vplay_vtopic and favorite_anchor_all get no id key from queryFavorites.
     * favorite_anchor_all does not start with "anchor", so getAnchorFavorites' LIKE 'anchor%' does
     * not match it.
     */
    public static final String TEMPLATE_VPLAY_ALL = "favorite_vplay_all";
    public static final String TEMPLATE_VPLAY_DOUYU = "vplay_douyu";
    public static final String TEMPLATE_VPLAY_VTOPIC = "vplay_vtopic";
    public static final String TEMPLATE_ANCHOR_ALL = "favorite_anchor_all";
    public static final String TEMPLATE_MPLAY_BESTV = "mplay_bestv";
    public static final String TEMPLATE_MPLAY_MI = "mplay_mi";

    /**
     * 根据收藏的模板id，从数据库查出来已收藏；该接口为直接取模板返回
     */
    public String getFavoritesByTemplate(String templateId){
        // Exact match on one template for the current user. An unknown template gives {"data":[]}
        // rather than null.
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and action_template=? order by operation_time desc", new String[]{getUserId(), templateId});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * 根据收藏的模板id，从数据库查出来已收藏；该接口为忽略模板，合并返回
     */
    public String getFavoritesByTemplates(String templateId1, String templateId2, String templateId3, String templateId4, String templateId5, String templateId6){
        // All six template arguments must be non-null, because Android rejects null bind strings.
        // queryFavorites catches that exception and returns an empty array. To ask for fewer
        // templates, repeat one of them, for example
        // ("vplay","mplay","mplay","mplay","mplay","mplay").
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and (action_template=? or action_template=? or action_template=? or action_template=? or action_template=? or action_template=?) order by operation_time desc", new String[]{getUserId(), templateId1, templateId2, templateId3,templateId4, templateId5, templateId6});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * 根据收藏的模板id，从数据库查出来已收藏；该接口为忽略模板，合并返回,分页查询
     */
    public String getFavoritesByTemplatesPaged(String templateId1, String templateId2, String templateId3, String templateId4, String templateId5, String templateId6, int pageSize){
        // The offset is fixed at "0", so this always returns the newest page. With pageSize 20 it
        // returns at most the 20 most recently operated rows across the six templates.
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and (action_template=? or action_template=? or action_template=? or action_template=? or action_template=? or action_template=?) order by operation_time desc limit ?,?", new String[]{getUserId(), templateId1, templateId2, templateId3,templateId4, templateId5, templateId6,"0",pageSize+""});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * 根据收藏的模板id，从数据库查出来已收藏；该接口为忽略模板，合并返回
     */
    public String getFavoritesByTwoTemplates(String templateId1, String templateId2){
        // Same merge as the six-template form, but with two templates; both must be non-null.
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and (action_template=? or action_template=?) order by operation_time desc", new String[]{getUserId(), templateId1, templateId2});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * 分页获取收藏
     */
    public String getFavoritesByTemplatePaged(String template, int pageSize){
        // Returns only the first page: "limit 0,pageSize". For example, pageSize 10 gives up to
        // the 10 newest rows of that template.
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and action_template=? order by operation_time desc limit ?,?", new String[]{getUserId(), template, "0",pageSize+""});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    public String getAnchorFavorites(){
        // The prefix match covers "anchor" and "anchor_douyu" together. Any other template that
        // begins with "anchor" would be merged in as well.
        JSONArray jsonArray = queryFavorites("select * from orange_favorite where user_id=? and is_del=0 and action_template like 'anchor%' order by operation_time desc", new String[]{getUserId()});
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Shared row-to-JSON step for the list readers. It depends on the table's column order, since
     * it reads position 4 as the id and position 5 as action_template.
     */
    private JSONArray queryFavorites(String sql, String[] strings){
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = null;
        try{
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery(sql, strings);
            // Column names come from the cursor, so JSON keys are the table's own column names.
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()){
                JSONObject jsonObject = new JSONObject();
                // Positions 0 to 4 are left out of the object; the id at position 4 comes back
                // only under a template-specific key below.
                for (int i = 5; i < columnNames.length; i++) {
                    jsonObject.put(columnNames[i], cursor.getString(i));
                }
                // Reads the same cell that the loop above already put under its column name, to
                // choose the id key.
                String action_template = cursor.getString(5);
                String id = cursor.getString(4);
                // Picks the key the caller expects for the id. For example, a row with
                // action_template "anchor_douyu" and id "88" gains "anchor_id":"88", a "vtopic"
                // row gains "topic_id", and any vplay or mplay variant listed here gains
                // "media_id".
                if (TEMPLATE_VTOPIC.equals(action_template)){
                    jsonObject.put("topic_id", id);
                }else if (TEMPLATE_ANCHOR.equals(action_template) || TEMPLATE_ANCHOR_DOUYU.equals(action_template)){
                    jsonObject.put("anchor_id", id);
                }else if (TEMPLATE_VPLAY.equals(action_template) || TEMPLATE_VPLAY_DOUYU.equals(action_template)){
                    jsonObject.put("media_id", id);
                } else if (TEMPLATE_MPLAY.equals(action_template)){
                    jsonObject.put("media_id", id);
                }else if (TEMPLATE_MPLAY_BESTV.equals(action_template)){
                    jsonObject.put("media_id", id);
                }else if (TEMPLATE_MPLAY_MI.equals(action_template)){
                    jsonObject.put("media_id", id);
                }
                jsonArray.add(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * Returns true when at least one live row exists for this user, id and template; a query error
     * returns false.
     */
    public boolean isFavorite(final String id, final String templateId){
        boolean isFavor = false;
        Cursor cursor = null;
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try{
            // Soft-deleted rows (is_del=1) do not count as favorites.
            cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and action_template=? and is_del=0",
                    new String[]{userId,id,templateId});
            if (cursor != null){
                if (cursor.moveToNext()) {
                    isFavor = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavor;
    }

    /**
     * Like isFavorite, but a live row under either template counts. Both templates must be
     * non-null.
     */
    public boolean isFavoriteInTemplates(final String id, final String templateId1, final String templateId2){
        boolean isFavor = false;
        Cursor cursor = null;
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try{
            cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and (action_template=? or action_template=?) and is_del=0",
                    new String[]{userId,id,templateId1,templateId2});
            if (cursor != null){
                if (cursor.moveToNext()) {
                    isFavor = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavor;
    }

    /**
     * The returned method only queues the work, so the row is not yet changed when it returns.
     */
    public void deleteFavorite(final String id, final String templateId){
        Log.i("FavoriteDao", "deleteWithColumnDel id:" + id + ", action_template:" + templateId);
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                // With no user id the row is removed outright. getUnsyncedFavorites returns null
                // for an empty user id, so a soft-deleted row could never be sent or purged. With
                // a user id the row is kept as is_del=1 and ucs_status=0, so the next sync uploads
                // the removal.
                if (TextUtils.isEmpty(userId)) {
                    db.execSQL("delete from orange_favorite where user_id=? and id=? and action_template=?",
                            new Object[]{userId, id, templateId});
                }else {
	                db.execSQL("UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and id=? and action_template=?",
	                        new String[]{userId, id, templateId});
                }
                // The event and the sync request follow the write on the same task, so listeners
                // that re-query see the change.
                EventBus.getDefault().post(new FavoriteChangeEvent(templateId));
                FavoriteSyncManager.getInstance().syncFavorites();
            }
        });
    }
    /**
     * Removes or soft-deletes every row of one template for the current user, using the same
     * user-id split as deleteFavorite.
     */
    public void deleteAllByTemplate(final String templateId){
        Log.i("FavoriteDao", "deleteAllMovie");
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    db.execSQL("delete from orange_favorite where user_id=? and action_template=?",
                            new String[]{userId, templateId});
                }else{
                    db.execSQL("UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and action_template=?",
                            new String[]{userId, templateId});
                }
                EventBus.getDefault().post(new FavoriteChangeEvent(templateId));
                FavoriteSyncManager.getInstance().syncFavorites();
            }
        });
    }

    /**
     * Same as deleteAllByTemplate over three templates at once; all three must be non-null.
     */
    public void deleteAllByTemplates(final String templateId1, final String templateId2, final String templateId3){
        Log.i("FavoriteDao", "deleteAllMovie");
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    db.execSQL("delete from orange_favorite where user_id=? and (action_template=? or action_template=? or action_template=?)",
                            new String[]{userId, templateId1, templateId2, templateId3});
                }else{
                    db.execSQL("UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and (action_template=? or action_template=? or action_template=?)",
                            new String[]{userId, templateId1, templateId2, templateId3});
                }
                // Only templateId1 is named in the event, though rows of all three templates may
                // have changed.
                EventBus.getDefault().post(new FavoriteChangeEvent(templateId1));
                FavoriteSyncManager.getInstance().syncFavorites();
            }
        });
    }

    /**
     * @param id 收藏Id
     * @param templateId
     * @param name 收藏内容名称
     * @param anchorIcon 主播封面
     * @param anchorName 主播姓名
     * @param prog_name 节目名称
     */
    public void addFavorite(String id, String templateId, String name, String anchorIcon, String anchorName, String prog_name){
        // Passes anchorId 0, so rows added this way carry 0 in anchor_id.
        insertFavorite(id, templateId, name, anchorIcon, anchorName, 0, prog_name);
    }

    /**
     * Adds a favorite on the common task executor, unless a live row with the same user, id and
     * template already exists. In that case nothing is written and no event or sync is sent.
     */
    public void insertFavorite(final String id, final String templateId, final String name, final String anchorIcon, final String anchorName, final int anchorId, final String prog_name){
        Log.i("FavoriteDao", "insert id:" + id + ",name:" + name + ", template:" + templateId);
        // Captured before the task is queued, so operation_time reflects the call, not when the
        // task runs.
        final long curTime = System.currentTimeMillis();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                // With no user id the row is stored as ucs_status=1, which getUnsyncedFavorites
                // never selects. With a user id it starts at 0, pending upload.
                int ucs_statues = 1;
                if (!TextUtils.isEmpty(userId)){
                    ucs_statues = 0;
                }
                Cursor cursor = null;
                try{
                    // Only live rows block the insert. A soft-deleted row with the same key does
                    // not, so re-adding after a delete goes on to INSERT OR REPLACE.
                    cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and action_template=? and is_del=0",
                            new String[]{userId,id,templateId});
                    if (cursor != null){
                        if (!cursor.moveToNext()) {
                            // operation_time is stored in seconds: 12345678 ms becomes 12345.
                            // prog_name goes into the still column.
                            db.execSQL("INSERT OR REPLACE INTO orange_favorite(user_id, ucs_status, is_del, id, action_template, anchor_icon, anchor_name, anchor_id, operation_time, name, still)" +
                                            "VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{userId,ucs_statues,0,id,templateId,anchorIcon,anchorName,anchorId,curTime/1000,name,prog_name});
                            EventBus.getDefault().post(new FavoriteChangeEvent(templateId));
                            FavoriteSyncManager.getInstance().syncFavorites();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }
    /**
     * 增加一列字段 original_id
     * @param collectionId 收藏Id
     * @param templateId
     * @param name 收藏内容名称
     * @param anchorIcon 主播封面
     * @param anchorName 主播姓名
     * @param anchorId 主播Id
     * @param prog_name 节目名称
     * @param originalId 原始内容ID
     */
    public void insertFavoriteWithOriginalId(final String collectionId, final String templateId, final String name, final String anchorIcon, final String anchorName, final int anchorId, final String prog_name, final String originalId){
        // Same flow as insertFavorite, with original_id also written; collectionId takes the place
        // of id.
        Log.i("FavoriteDao", "insert id:" + collectionId + ",name:" + name + ", template:" + templateId);
        final long curTime = System.currentTimeMillis();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                int ucs_statues = 1;
                if (!TextUtils.isEmpty(userId)){
                    ucs_statues = 0;
                }
                Cursor cursor = null;
                try{
                    cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and action_template=? and is_del=0",
                            new String[]{userId,collectionId,templateId});
                    if (cursor != null){
                        if (!cursor.moveToNext()) {
                            db.execSQL("INSERT OR REPLACE INTO orange_favorite(user_id, ucs_status, is_del, id, action_template, anchor_icon, anchor_name, anchor_id, operation_time, name, still,original_id)" +
                                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{userId,ucs_statues,0,collectionId,templateId,anchorIcon,anchorName,anchorId,curTime/1000,name,prog_name,originalId});

                            EventBus.getDefault().post(new FavoriteChangeEvent(templateId));
                            FavoriteSyncManager.getInstance().syncFavorites();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Sets anchor_has_update=1 on the listed anchors in a single UPDATE. It runs on the calling
     * thread and posts no event.
     */
    public void markAnchorsUpdated(List<AnchorUpdateObject.Data> idList){
        final StringBuilder idSb;
        // Builds one placeholder per id. For three anchors the clause is "(?,?,?)" and bindArgs
        // holds 5 values: 1, the three ids as strings, then "anchor".
        idSb = new StringBuilder("(");
        int listSize = idList.size();
        // 第一个参数为 anchor_has_update，最后一个为 action_template
        Object[] bindArgs = new Object[listSize + 2];
        bindArgs[0] = 1;
        for (int i = 0; i < listSize; i++) {
            idSb.append("?");
            bindArgs[i + 1] = String.valueOf(idList.get(i).getAnchor_id());
            if (i != listSize - 1){
                idSb.append(",");
            }
        }
        idSb.append(")");
        // Only rows whose template is exactly "anchor" are marked; "anchor_douyu" rows are not.
        bindArgs[listSize + 1] = TEMPLATE_ANCHOR;
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            // There is no user_id term, so matching rows of every user are marked.
            db.execSQL("UPDATE orange_favorite SET anchor_has_update=? where id in "+idSb.toString()+" and action_template=?",
                    bindArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the update flag for one anchor. It also sets operation_time to now in seconds, which
     * moves that anchor to the top of the descending lists. There is no user filter, and the call
     * runs on the calling thread.
     */
    public void clearAnchorUpdate(int anchorId){
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            db.execSQL("UPDATE orange_favorite SET anchor_has_update=0, operation_time=? where id=? and action_template=?",
                    new Object[]{System.currentTimeMillis()/1000, anchorId, TEMPLATE_ANCHOR});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Collects the rows waiting for upload for one user. Each object carries user_id, is_del and
     * object_id taken by position, plus every column from position 5 on under its own name.
     */
    public JSONArray getUnsyncedFavorites(String userId){
        // null here means no user id; an empty array means nothing is pending.
        if (TextUtils.isEmpty(userId)){
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and ucs_status=0",
                    new String[]{userId});
            // If rawQuery throws, the catch below prints it and returns the array built so far.
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()){
                JSONObject jsonObject = new JSONObject();
                // Positions 1, 3 and 4 are copied under upload names; positions 0 and 2 are not
                // copied. The id goes out as object_id, which cleanupFavorites maps back to id.
                jsonObject.put("user_id", cursor.getString(1));
                jsonObject.put("is_del", cursor.getString(3));
                jsonObject.put("object_id", cursor.getString(4));
                for (int i = 5; i < columnNames.length; i++) {
                    jsonObject.put(columnNames[i], cursor.getString(i));
                }
                jsonArray.add(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * This runs after a successful sync, for the rows sent (getUnsyncedFavorites). Sent soft-deleted
     * rows are purged, and sent live rows are marked as uploaded (ucs_status=1) so they are not sent
     * again. A row that still has to be sent (changed since it was read, or another user's) matches
     * no sent row and stays pending.
     */
    public void cleanupFavorites(JSONArray sent){
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        // Each sent object becomes one WHERE filter shared by a delete and an update, so only rows
        // unchanged since they were read are touched.
        for (int i = 0; i < sent.size(); i++) {
            // Every sent column must still hold the sent value; object_id is the id column.
            JSONObject row = sent.getJSONObject(i);
            StringBuilder where = new StringBuilder();
            // One slot for the fixed value plus one per key. bindArgs[0]=1 serves as is_del=1 in
            // the delete and as ucs_status=1 in the update.
            Object[] bindArgs = new Object[row.size() + 1];
            bindArgs[0] = 1;
            int n = 1;
            for (String column : row.keySet()) {
                where.append(" and ").append("object_id".equals(column) ? "id" : column).append(" is ?");
                bindArgs[n++] = row.get(column);
            }
            try{
                // Runs before the update. Each statement has its own try, so a failed delete does
                // not stop the update.
                db.execSQL("delete from orange_favorite where is_del=?" + where,
                        bindArgs);
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // The row's own is_del term in the filter means a sent row matches at most one of
                // the two statements: soft-deleted rows go to the delete, and live rows go to this
                // update.
                db.execSQL("UPDATE orange_favorite SET ucs_status=? where is_del=0" + where,
                        bindArgs);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新所有favorite表中记录的operation_time为当前时间
     */
    public void updateAllOperationTime(){
        // Seconds, like the other writers. The value applies to every row, whatever its user.
        long operationTime = FunDateTimer.getCurrentTimeMillis()/1000;
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            // There is no WHERE clause, so all rows, including soft-deleted ones, get the same
            // time.
            db.execSQL("UPDATE orange_favorite SET operation_time=?",
                    new Object[]{operationTime});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * @param collection_id 内容id
     */
    public void updateOperationTime(String collection_id){
        // Matches on id alone, so rows with this id under any template and any user get the new
        // time. The time is in seconds from FunDateTimer, not System.currentTimeMillis.
        long operationTime = FunDateTimer.getCurrentTimeMillis()/1000;
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            db.execSQL("UPDATE orange_favorite SET operation_time=? where id=?",
                    new Object[]{operationTime, collection_id});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the current id on every call, so a logout or account switch takes effect at once.
     */
    private String getUserId(){
        // Stores the value of UserDao.getInstance().emptyValue() in the field and returns it.
        // Callers treat an empty or null result (TextUtils.isEmpty) as the case without a user id.
        userId = UserDao.getInstance().emptyValue();
        return userId;
    }

}
