/*
 * Reads the signed-in user's name from the orange_user table through a lazily created shared
 * instance; each getLoginName call opens the readable database through OrangeDatabaseHelper with
 * the application context.
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tv.fun.orange.common.GlobalApplication;

/**
 * The signed-in user's name as kept in orange_user.
 */
public class UserInfoDao {
    private static UserInfoDao instance;

    /**
     * synchronized keeps two threads calling at the same time on first use from each creating an
     * instance.
     */
    public static synchronized UserInfoDao getInstance() {
        if (instance == null) {
            instance = new UserInfoDao();
        }
        return instance;
    }

    /**
     * user_name of the first user row; "" with no row or on error.
     */
    public String getLoginName() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getReadableDatabase();
            cursor = db.rawQuery("SELECT user_name FROM orange_user LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the return, the exception and the no-row
            // paths alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
