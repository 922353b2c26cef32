/*
 * Stores the signed-in user, a per-phone child password and a child block list of media in the
 * app's SQLite database through OrangeDatabaseHelper, behind one lazily created shared instance.
 * Each read and write opens the writable database, runs a raw query or statement, and closes any
 * cursor in a finally block. Token and user name are cached in volatile fields after a non-empty
 * read, and saveUser clears them so the next getter goes back to the table. Block list writes post
 * a ChildBlackChangeEvent on the default EventBus.
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.event.ChildBlackChangeEvent;

public class UserDao {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so another thread never
     * sees a partly built object.
     */
    private static volatile UserDao instance = null;
    /**
     * Cached copies of user row columns; null or empty means the next getter must query
     * orange_user again.
     */
    private volatile String token = null;
    private volatile String userName = null;
    private volatile String openId = null;

    private UserDao() {
    }

    public static UserDao getInstance() {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao();
                }
            }
        }
        return instance;
    }


    /**
     * Upserts one block list entry keyed by media_id: if a row with that id exists it is updated
     * in place, otherwise one is inserted. The change event is posted only when both the query and
     * the write succeed, because an exception skips the post and is only printed.
     */
    public void saveChildBlack(String mediaId, String mediaName, String still, String poster) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM orange_child_black WHERE media_id=?", new String[] {mediaId});
            if (cursor != null && cursor.moveToFirst()) {
                db.execSQL("UPDATE orange_child_black SET media_id=?,name=?,still=?,poster=? WHERE media_id=?", new Object[] {mediaId, mediaName, still, poster, mediaId});
            } else {
                db.execSQL("INSERT OR REPLACE INTO orange_child_black(media_id, name,still,poster)VALUES(?, ?,?,?)", new Object[] {mediaId, mediaName, still, poster});
            }
            EventBus.getDefault().post(new ChildBlackChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Builds a JSON array with one object per orange_child_black row, reading columns by position
     * 1 to 4 and skipping column 0, so it depends on the table's column order. An empty table
     * gives an empty array; any exception gives null.
     */
    public JSONArray getChildBlackList() {
        Cursor cursor = null;
        JSONArray array = null;

        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            array = new JSONArray();
            cursor = db.rawQuery("select * from orange_child_black", (String[])null);
            while(cursor != null && cursor.moveToNext()) {
                JSONObject src = new JSONObject();
                src.put("mediaId", cursor.getString(1));
                src.put("still", cursor.getString(2));
                src.put("poster", cursor.getString(3));
                src.put("mediaName", cursor.getString(4));
                array.put(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return array;
    }


    /**
     * True only when a row with this media_id exists; a null or empty id returns false without a
     * query. Only SQLiteException is caught here, so other exceptions reach the caller.
     */
    public boolean isChildBlack(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            Log.e("UserDao", "mediaId is null");
            return false;
        } else {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            Cursor cursor = null;

            boolean found;
            try {
                cursor = db.rawQuery("SELECT * FROM orange_child_black WHERE media_id=? ", new String[] {mediaId});
                if (cursor != null && cursor.moveToNext()) {
                    found = true;
                    return found;
                }

                found = false;
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return found;
        }
    }

    /**
     * The delete and the change event run inside a Runnable handed to executeCommonTask, so when
     * the row goes away depends on that executor rather than on this call returning.
     */
    public void deleteChildBlack(final String mediaId) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();

                try {
                    db.execSQL("DELETE from orange_child_black where media_id=?", new String[] {mediaId});
                    EventBus.getDefault().post(new ChildBlackChangeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Upserts the password row keyed by phone, using the same query-then-update-or-insert pattern
     * as saveChildBlack. Failures are swallowed with no log and no event.
     */
    public void saveChildPwd(String phone, String pwd) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_child_pwd WHERE phone=?", new String[] {phone});
            if (cursor != null && cursor.moveToFirst()) {
                // Only the row matching this phone gets the new password.
                db.execSQL("UPDATE orange_child_pwd SET phone=?,pwd=? WHERE phone=?", new Object[] {phone, pwd, phone});
            } else {
                db.execSQL("INSERT OR REPLACE INTO orange_child_pwd(phone, pwd)VALUES(?, ?)", new Object[] {phone, pwd});
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Returns column 1 of the first row for this phone, or an empty string when the phone is null
     * or empty, no row matches, or a SQLiteException occurs.
     */
    public String getChildPwd(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Log.e("UserDao", "phone is null");
            return "";
        } else {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            Cursor cursor = null;

            String pwd;
            try {
                cursor = db.rawQuery("SELECT * FROM orange_child_pwd WHERE phone=? ", new String[] {phone});
                if (cursor != null && cursor.moveToNext()) {
                    pwd = cursor.getString(1);
                    return pwd;
                }

                pwd = "";
            } catch (SQLiteException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return pwd;
        }
    }

    /**
     * The cached fields are cleared after writing, so the next getters re-read from the database.
     * They are cleared even if the write then fails.
     */
    public void saveUser(String userId, String token, String userName, String openId) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_user", (String[])null);
            // The table is treated as holding one user: when any row exists, the UPDATE has no
            // WHERE clause and rewrites every row; otherwise a single row is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                db.execSQL("UPDATE orange_user SET user_id=?, token=?, user_name=?,open_id=?", new Object[] {userId, token, userName, openId});
            } else {
                db.execSQL("INSERT OR REPLACE INTO orange_user(user_id, token, user_name,open_id)VALUES(?, ?, ?,?)", new Object[] {userId, token, userName, openId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.token = null;
            this.userName = null;
            this.openId = null;
            if (cursor != null) {
                cursor.close();
            }

        }

    }
    /**
     * Always returns an empty string.
     */
    public String emptyValue() {
        return "";
    }
    /**
     * Serves the cached token when it is non-empty; otherwise it reads column 1 of the first
     * orange_user row into the cache. A stored "0" yields null, a missing row or a failed query
     * yields "", and a real token is returned and kept for later calls.
     */
    public String getToken() {
        Cursor cursor = null;
        String cached;
        if (!TextUtils.isEmpty(this.token)) {
            cached = this.token;
            return cached;
        } else {
            try {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                if ((cursor = db.rawQuery("select * from orange_user", (String[])null)) != null && cursor.moveToNext()) {
                    this.token = cursor.getString(1);
                    // a stored "0" means there is no token
                    if (TextUtils.equals("0", this.token)) {
                        this.token = null;
                    }

                    return this.token;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return "";
        }
    }
    /**
     * Unlike the token and user name, the open id is read from column 3 on every call and never
     * cached. An empty stored value, a missing row and an exception all give null.
     */
    public String getOpenId() {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_user", (String[])null);
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(3);
                String result = null;
                if (!TextUtils.isEmpty(value)) {
                    result = value;
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Uses the same caching as getToken but reads column 2, with "0" mapped to null. Here a
     * missing row or a failed query returns null rather than an empty string.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(this.userName)) {
            Cursor cursor = null;

            try {
                SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                cursor = db.rawQuery("select * from orange_user", (String[])null);
                if (cursor != null && cursor.moveToNext()) {
                    this.userName = cursor.getString(2);
                    if (TextUtils.equals("0", this.userName)) {
                        this.userName = null;
                    }

                    return this.userName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return null;
        } else {
            return this.userName;
        }
    }
}
