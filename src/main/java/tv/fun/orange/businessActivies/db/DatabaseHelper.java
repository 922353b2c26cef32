/*
 * Opens one SQLite database file and, on first creation, builds six tables in it: two frequency
 * tables with the same columns, one prompt table with its own layout, and three dimension tables
 * that share a column list and differ only in their id column. SQLiteOpenHelper calls onCreate
 * when the file does not yet exist.
 */
package tv.fun.orange.businessActivies.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables ActiviesDBManager keeps the campaign floats in: the display frequency of the floating
 * campaigns and of the short-to-long video prompts, the prompts themselves, and the campaigns by
 * video, anchor and channel.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "business_activies.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; on a rise it calls
     * onUpgrade instead of onCreate, so schema changes for existing files must go there.
     */
    private static final int DB_VERSION = 1;

    /**
     * Holds both its opening and closing parenthesis, so it is appended straight after the table
     * name.
     */
    private static final String FREQUENCY_COLUMNS =
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, floatInterval INTEGER, floatTiming INTEGER, dailyFloatTimes INTEGER)";

    /**
     * Has no opening parenthesis but ends with the closing one; each use supplies the opening part
     * with _id and the table's own id column before it.
     */
    private static final String DIMENSION_COLUMNS = "actionType TEXT, floatType TEXT, icon TEXT, priority INTEGER, "
            + "p1 TEXT, p2 TEXT, p3 TEXT, app_start_uri TEXT, app_start_class TEXT, package_name TEXT, "
            + "app_start_action TEXT, app_start_params TEXT, qrType TEXT, imgUrl TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing when the table is already there, so
        // running onCreate twice does not fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS activiesFreque " + FREQUENCY_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS vPlayToMplayFreque " + FREQUENCY_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS vPlayToMplay (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mediaId TEXT, mPlayId TEXT, icon TEXT, floatType TEXT, actionType TEXT, app_start_uri TEXT, "
                + "package_name TEXT, app_start_class TEXT, app_start_action TEXT, app_start_params TEXT, "
                + "model TEXT, force TEXT, apkUrl TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videoDimension (_id INTEGER PRIMARY KEY AUTOINCREMENT, mediaId TEXT, "
                + DIMENSION_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS anchorDimension (_id INTEGER PRIMARY KEY AUTOINCREMENT, anchorId TEXT, "
                + DIMENSION_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS channelDimension (_id INTEGER PRIMARY KEY AUTOINCREMENT, channelId TEXT, "
                + DIMENSION_COLUMNS);
    }

    /**
     * Empty: a version rise leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
