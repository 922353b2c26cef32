/*
 * Owns the app's single SQLite database, orange.db at schema version 13: it builds every table for
 * a fresh install, upgrades older files step by step, and deletes a file whose stored version is
 * newer than this code knows. getInstance creates the helper once, and its constructor inspects
 * any existing file before SQLiteOpenHelper opens it, so a deleted file is rebuilt through
 * onCreate on first access. onUpgrade adds tables and adds columns through addIntColumn and
 * addTextColumn, which check before altering. The version 11 step then schedules a background pass
 * that stamps the points table with the current account id.
 */
package tv.fun.orange.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.customize.AppType;

/**
 * The framework calls onCreate or onUpgrade the first time a readable or writable database is
 * requested, comparing the file's stored version with DATABASE_VERSION.
 */
public class OrangeDatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = "FuntvSQLiteHelper";
    /**
     * Raising this needs a matching oldVersion < N block in onUpgrade and the same change in
     * onCreate, because fresh installs never run onUpgrade.
     */
    private final static int DATABASE_VERSION = 13;
    private static final String DATABASE_NAME = "orange.db";

    /**
     * Volatile so that the double-checked null test in getInstance sees a fully constructed helper
     * from other threads.
     */
    private static volatile OrangeDatabaseHelper instance = null;
    /**
     * Set by every getInstance call. The constructor reads this field rather than its own
     * parameter, which works only because getInstance assigns it just before constructing.
     */
    private static Context appContext;

    /**
     * Only the first caller's context builds the helper; later contexts do not change the instance
     * but still overwrite appContext.
     */
    public static OrangeDatabaseHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (OrangeDatabaseHelper.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from building two helpers.
                if (instance == null) {
                    instance = new OrangeDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private OrangeDatabaseHelper(Context context) {
        // SQLiteOpenHelper's constructor does not open the file, so the version check and deletion
        // below run before any open, and the next access starts from onCreate.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // drop a database written by a newer app version
        SQLiteDatabase sourceDB = openDatabaseIfExists(appContext, DATABASE_NAME);
        if (sourceDB != null) {
            // getVersion reads SQLite's user_version, the number SQLiteOpenHelper writes after a
            // create or upgrade.
            int sourceVersion = sourceDB.getVersion();
            // Closed at once so this extra handle is not left open next to the helper's own
            // connection.
            sourceDB.close();
            Log.i(TAG, "sourceDB.getVersion() :" + sourceVersion);
            Log.i(TAG, "DATABASE_VERSION :" + DATABASE_VERSION);
            // Example: a file left at version 14 gives 14 > 13 and is deleted. A file at 13 needs
            // nothing, and lower versions are kept for onUpgrade.
            if (sourceVersion > DATABASE_VERSION) {
                deleteDatabase(appContext, DATABASE_NAME);
            }
        }
    }

    /**
     * Returns an open handle only when a database with exactly this name is already listed for the
     * context. Otherwise, with a null context, or on any exception, it returns null; the caller
     * must close a non-null result.
     */
    private SQLiteDatabase openDatabaseIfExists(Context context, String name) {
        boolean exist = false;
        try {
            SQLiteDatabase database = null;
            if (context != null) {
                // Checking databaseList first matters because openOrCreateDatabase alone would
                // create an empty file just to read its version.
                for (String s : context.databaseList()) {
                    if (!TextUtils.isEmpty(s) && s.equals(name)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
                    Log.i(TAG, "database/" + name + " exist");
                } else {
                    Log.w(TAG, "database/" + name + " not exist");
                }
            }
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "database/" + name + " not exist");
        }
        return null;
    }

    /**
     * Returns false for a null context or empty name, and otherwise whatever
     * Context.deleteDatabase reports.
     */
    private boolean deleteDatabase(Context context, String name) {
        boolean isSuccess = false;
        if (context != null && !TextUtils.isEmpty(name)) {
            isSuccess = context.deleteDatabase(name);
        }
        return isSuccess;
    }

    /**
     * Builds the whole current schema, eleven tables, for a brand new file; every statement uses
     * IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {//create user table
            // SQLite accepts sizes such as int(11) and tinyint(4) and uses them only to pick type
            // affinity, not to limit values.
            String sql = "CREATE TABLE IF NOT EXISTS orange_user ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`token` int(11) NOT NULL default '0', "
                    + "`user_name` varchar default '',"
                    + "`open_id` varchar default '')";
            db.execSQL(sql);
            //create favorite table
            sql = "CREATE TABLE IF NOT EXISTS orange_favorite ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`id` varchar(15) NOT NULL default '', "
                    + "`action_template` varchar NOT NULL default '', "
                    + "`anchor_icon` varchar default '', "
                    + "`anchor_name` varchar default '', "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`name` varchar default '', "
                    + "`aword` varchar default '', "
                    + "`still` varchar default '', "
                    + "`poster` varchar default '', "
                    + "`anchor_id` varchar default '',"
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`anchor_has_update` int NOT NULL default '0',"
                    + "`original_id` varchar default '')";
            db.execSQL(sql);

            //create history table
            sql = "CREATE TABLE IF NOT EXISTS orange_history ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`action_template` varchar NOT NULL default '', "
                    + "`anchor_id` varchar default '', "
                    + "`anchor_icon` varchar default '', "
                    + "`anchor_name` varchar default '', "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`name` varchar default '', "
                    + "`aword` varchar default '', "
                    + "`watch_time` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`clarity` varchar default '', "
                    + "`still` varchar default '', "
                    + "`poster` varchar default '', "
                    + "`episode_id` varchar default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_vertical` int default '0',"
                    + "`commodity_id` vachar default '')";
            db.execSQL(sql);
            //create resource table
            sql = "CREATE TABLE IF NOT EXISTS orange_content_id ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`type` varchar default '', "
                    + "`media_id` varchar default '', "
                    + "`type_id` varchar default '', "
                    + "`update_time` int default '0')";
            db.execSQL(sql);

            //create orange points
            sql = "CREATE TABLE IF NOT EXISTS " + POINTS_TABLE_NAME + " ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`idx` INTEGER NOT NULL, "
                    + "`name` varchar NOT NULL default '', "
                    + "`points` int default '0', "
                    + "`time` int(11) default '0', "
                    + "`account_id` varchar default '')";
            // The points table name comes from POINTS_TABLE_NAME, the same constant used by
            // onUpgrade and the account migration.
            db.execSQL(sql);

            //create orange msg
            sql = "CREATE TABLE IF NOT EXISTS orange_message ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`msg_id` int(11) NOT NULL default '0',"
                    + "`status` int(11) NOT NULL default '0',"
                    + "`action_param` varchar default '',"
                    + "`action_type` varchar default '',"
                    + "`message` varchar default '',"
                    + "`show_time` varchar default '',"
                    + "`end_time` varchar default '')";
            db.execSQL(sql);

            //create long history
            sql = "CREATE TABLE IF NOT EXISTS orange_history_long ("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` varchar(15) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`last_episode_index` tinyint(4) NOT NULL default '0', "
                    + "`corner` varchar(15) NOT NULL default '', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`carousel_id` varchar NOT NULL default '', "
                    + "`name` varchar(128) NOT NULL default '', "
                    + "`template` varchar NOT NULL default '', "
                    + "`mtype` varchar(15) NOT NULL default '', "
                    + "`operation_time` int(11) NOT NULL default '0', "
                    + "`play_time_in_seconds` int(11) NOT NULL default '0', "
                    + "`play_end` int(11) NOT NULL default '0', "
                    + "`episode_id` int(11) NOT NULL default '0', "
                    + "`episode_index` int(11) NOT NULL default '0', "
                    + "`episode_clarity` varchar(15) NOT NULL default '', "
                    + "`max_watched` int NOT NULL default '0', "
                    + "`secondmax_watched` int NOT NULL default '0', "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_single` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`is_end` int default '0', "
                    + "`is_edu` int default '0', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0')";
            db.execSQL(sql);

            //create long favorite video table
            sql = "CREATE TABLE IF NOT EXISTS orange_favorite_long_v ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`media_id` varchar(15) NOT NULL, "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`name` varchar(128) NOT NULL, "
                    + "`mtype` varchar(15) NOT NULL, "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`last_episode_index` int NOT NULL default '0', "
                    + "`update_index` varchar NOT NULL default '', "
                    + "`relate_id` varchar NOT NULL default '', "
                    + "`is_subscibe` int NOT NULL default '0', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0')";
            // The long video favorites are keyed by media_id, while the long service favorites
            // below carry topic_id and commodity_id instead.
            db.execSQL(sql);

            //create long favorite service table
            sql = "CREATE TABLE IF NOT EXISTS orange_favorite_long_s ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`topic_id` varchar(15) NOT NULL, "
                    + "`commodity_id` varchar(15) NOT NULL, "
                    + "`name` varchar NOT NULL, "
                    + "`still` varchar NOT NULL, "
                    + "`operation_time` int NOT NULL, "
                    + "`template` int NOT NULL, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_children` varchar NOT NULL default '0', "
                    + "`duration` varchar default '', "
                    + "`relate_id` varchar default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_subscibe` int default '0')";
            db.execSQL(sql);

            // create child black list table
            sql = "CREATE TABLE IF NOT EXISTS orange_child_black ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`media_id` varchar(15) NOT NULL, "
                    + "`still` varchar default '', "
                    + "`poster` varchar default '', "
                    + "`name` varchar(128) NOT NULL)";
            // Here the two child tables are created for every fresh install, whatever the app
            // type; onUpgrade adds them only for the children type.
            db.execSQL(sql);

            // create child password table
            sql = " CREATE TABLE IF NOT EXISTS orange_child_pwd ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`pwd` varchar default '', "
                    + "`phone` varchar default '')";
            db.execSQL(sql);
        } catch (Exception e) {
            // The exception is printed, not rethrown, so SQLiteOpenHelper still records version 13
            // with only the tables created before the failing statement.
            e.printStackTrace();
        }
    }

    /**
     * Steps are cumulative and run in ascending order: each block runs when the file's version is
     * below its number. Example: a file at version 8 skips every block through 8 and runs those
     * for 9, 10, 11, 12 and 13, after which the framework stores 13.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "oldVersion:" + oldVersion + ", newVersion:" + newVersion);

        if (oldVersion < 2) {//add column anchor_id for favorite
            // The default is pasted into the SQL as a literal, hence the quoted '0'.
            addIntColumn(db, "orange_favorite", "anchor_id", "'0'");
        }

        // The history table is created with a full column list that already includes columns later
        // blocks add, such as episode_id and is_vertical. The column helpers find those names and
        // skip them.
        if (oldVersion < 3) {
            //create history table
            String sql = "CREATE TABLE IF NOT EXISTS orange_history ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`action_template` varchar NOT NULL default '', "
                    + "`anchor_id` varchar default '', "
                    + "`anchor_icon` varchar default '', "
                    + "`anchor_name` varchar default '', "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`name` varchar default '', "
                    + "`aword` varchar default '', "
                    + "`watch_time` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`clarity` varchar default '', "
                    + "`still` varchar default '', "
                    + "`poster` varchar default '', "
                    + "`episode_id` varchar default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_vertical` int default '0',"
                    + "`commodity_id` vachar default '')";
            db.execSQL(sql);

            //add anchor_has_update column for favorite
            addIntColumn(db, "orange_favorite", "anchor_has_update", "'0'");
        }

        if (oldVersion < 4) {//add account user_name
            // Adds user_name only when the stored orange_user definition does not already mention
            // it.
            addTextColumn(db, "orange_user", "user_name", "''");
        }

        if (oldVersion < 5) {//add episode_id for history
            addTextColumn(db, "orange_history", "episode_id", "''");
        }

        if (oldVersion < 6) {
            //create resource table
            String sql = "CREATE TABLE IF NOT EXISTS orange_content_id ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`type` varchar default '', "
                    + "`media_id` varchar default '', "
                    + "`type_id` varchar default '', "
                    + "`update_time` int default '0')";
            // Same text as in onCreate; IF NOT EXISTS makes the statement harmless when the table
            // is already there.
            db.execSQL(sql);
        }

        if (oldVersion < 7) {//add is_vertical for history
            addIntColumn(db, "orange_history", "is_vertical", "'0'");
        }

        if (oldVersion < 8) {//add tables
            //create orange points
            String sql = "CREATE TABLE IF NOT EXISTS " + POINTS_TABLE_NAME + " ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`idx` INTEGER NOT NULL, "
                    + "`name` varchar NOT NULL default '', "
                    + "`points` int default '0', "
                    + "`time` int(11) default '0', "
                    + "`account_id` varchar default '')";
            // Any change to these definitions must be repeated in onCreate, since the two copies
            // are separate strings.
            db.execSQL(sql);

            //create orange msg
            sql = "CREATE TABLE IF NOT EXISTS orange_message ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`msg_id` int(11) NOT NULL default '0',"
                    + "`status` int(11) NOT NULL default '0',"
                    + "`action_param` varchar default '',"
                    + "`action_type` varchar default '',"
                    + "`message` varchar default '',"
                    + "`show_time` varchar default '',"
                    + "`end_time` varchar default '')";
            db.execSQL(sql);
        }

        if (oldVersion < 9) {//add update_time
            // The history definition from the version 3 block has no update_time, so for such
            // files this ALTER does run.
            addIntColumn(db, "orange_history", "update_time", "'0'");
        }

        if (oldVersion < 10) {//add columns
            addTextColumn(db, "orange_user", "open_id", "''");
            // orange_content_id built by the version 6 block already has type_id and update_time,
            // so for those files these calls find the names and change nothing.
            addTextColumn(db, "orange_content_id", "type_id", "''");
            addIntColumn(db, "orange_content_id", "update_time", "'0'");
        }

        // Version 11 adds the long history and long favorite tables, user_type on the older
        // favorite and history tables, and account_id on the points table. It then schedules the
        // account migration.
        if (oldVersion < 11) {//add tables
            //create long history
            String sql = "CREATE TABLE IF NOT EXISTS orange_history_long ("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` varchar(15) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`last_episode_index` tinyint(4) NOT NULL default '0', "
                    + "`corner` varchar(15) NOT NULL default '', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`carousel_id` varchar NOT NULL default '', "
                    + "`name` varchar(128) NOT NULL default '', "
                    + "`template` varchar NOT NULL default '', "
                    + "`mtype` varchar(15) NOT NULL default '', "
                    + "`operation_time` int(11) NOT NULL default '0', "
                    + "`play_time_in_seconds` int(11) NOT NULL default '0', "
                    + "`play_end` int(11) NOT NULL default '0', "
                    + "`episode_id` int(11) NOT NULL default '0', "
                    + "`episode_index` int(11) NOT NULL default '0', "
                    + "`episode_clarity` varchar(15) NOT NULL default '', "
                    + "`max_watched` int NOT NULL default '0', "
                    + "`secondmax_watched` int NOT NULL default '0', "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_single` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`is_end` int default '0', "
                    + "`is_edu` int default '0', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0')";
            db.execSQL(sql);

            //create long favorite video table
            sql = "CREATE TABLE IF NOT EXISTS orange_favorite_long_v ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`media_id` varchar(15) NOT NULL, "
                    + "`operation_time` int(11) NOT NULL, "
                    + "`name` varchar(128) NOT NULL, "
                    + "`mtype` varchar(15) NOT NULL, "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`last_episode_index` int NOT NULL default '0', "
                    + "`update_index` varchar NOT NULL default '', "
                    + "`relate_id` varchar NOT NULL default '', "
                    + "`is_subscibe` int NOT NULL default '0', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0')";
            db.execSQL(sql);

            //create long favorite service table
            sql = "CREATE TABLE IF NOT EXISTS orange_favorite_long_s ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`topic_id` varchar(15) NOT NULL, "
                    + "`commodity_id` varchar(15) NOT NULL, "
                    + "`name` varchar NOT NULL, "
                    + "`still` varchar NOT NULL, "
                    + "`operation_time` int NOT NULL, "
                    + "`template` int NOT NULL, "
                    + "`user_id` int(11) NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_children` varchar NOT NULL default '0', "
                    + "`duration` varchar default '', "
                    + "`relate_id` varchar default '', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_subscibe` int default '0')";
            db.execSQL(sql);

            addIntColumn(db, "orange_favorite", "user_type", "'0'");
            addIntColumn(db, "orange_history", "user_type", "'0'");

            // account_id must exist before the delayed migration writes to it. This call runs
            // inside the upgrade, well before the posted job.
            addTextColumn(db, POINTS_TABLE_NAME, "account_id", "''");

            // 异步升级账户ID
            migrateAccountIdAfterVersion11();
        }

        // Gated on the app type as well as the version. Non-children builds skip this block, and
        // since the stored version still moves past 12, it is not revisited on a later upgrade.
        if (oldVersion < 12 && AppType.isOrangeChildren()) {
            Log.i(TAG, "create child_black");
            // create child black list table
            String sql = "CREATE TABLE IF NOT EXISTS orange_child_black ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`media_id` varchar(15) NOT NULL, "
                    + "`still` varchar default '', "
                    + "`poster` varchar default '', "
                    + "`name` varchar(128) NOT NULL)";
            db.execSQL(sql);

            // create child password table
            sql = " CREATE TABLE IF NOT EXISTS orange_child_pwd ( "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`pwd` varchar default '', "
                    + "`phone` varchar default '')";
            db.execSQL(sql);
        }

        if (oldVersion < 13) {
            // Each helper checks sqlite_master first, so rerunning this block on a file that
            // already has these columns leaves it unchanged.
            addTextColumn(db, "orange_favorite", "original_id", "''");
            addTextColumn(db, "orange_history", "commodity_id", "''");
        }
    }

    /**
     * Adds an int column with the given literal default unless the table's stored CREATE text
     * already contains the column name. The % on both sides of the pattern lets the name match
     * anywhere in that text. A missing table gives no row, so the ALTER is tried and its
     * SQLiteException is printed and ignored.
     */
    private void addIntColumn(SQLiteDatabase db, String table, String column, String def) {
        Cursor cursor = null;
        try {
            // Only the lookup binds its arguments. table, column and def are concatenated straight
            // into the ALTER text, so each must be a plain identifier or an SQL literal such as
            // '0'.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{table, "%" + column + "%"});
            if (cursor != null && !cursor.moveToNext()) {//not exist, add column
                db.execSQL("ALTER TABLE " + table + " ADD " + column + " int default " + def);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when the query or the ALTER throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Works like addIntColumn but declares the column varchar. def is likewise a literal, for
     * example '' for an empty default.
     */
    private void addTextColumn(SQLiteDatabase db, String table, String column, String def) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{table, "%" + column + "%"});
            if (cursor != null && !cursor.moveToNext()) {//not exist, add column
                db.execSQL("ALTER TABLE " + table + " ADD " + column + " varchar default " + def);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shared by onCreate, onUpgrade and the account migration, so all three name the same table.
     */
    public static final String POINTS_TABLE_NAME = "orange_points";

    /**
     * Posts a one-time job to the application's work handler with a 2000 ms delay, so the work
     * happens on that handler's thread rather than inside the upgrade call. getWritableDatabase
     * then hands back this helper's already opened database.
     */
    private void migrateAccountIdAfterVersion11() {
        GlobalApplication.getInstance().getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Prefers the saved phone account id and falls back to the UserDao value. An empty
                // result means there is no id to stamp, so the job ends without touching the
                // table.
                String accountId = AccountHelper.getAccountIdOrDefault();
                Log.d(TAG, "updateOrangePointsAtVersion11 accountId=" + accountId);
                if (TextUtils.isEmpty(accountId)) {
                    return;
                }
                SQLiteDatabase database = getWritableDatabase();
                Cursor cursor = null;
                boolean hasData = false;
                try {
                    // The query only answers whether the table holds any row; the first row is
                    // enough to decide.
                    cursor = database.rawQuery(String.format("select * from %s ", POINTS_TABLE_NAME), null);
                    if (cursor != null && cursor.moveToNext()) {
                        hasData = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // When the table is empty, or the check above threw, no update is issued.
                if (hasData) {
                    try {
                        // There is no WHERE clause, so every points row gets the resolved id
                        // regardless of its current account_id. The id itself is bound as a
                        // parameter.
                        String sqlString = String.format("update %s set account_id=? ", POINTS_TABLE_NAME);
                        database.execSQL(sqlString, new Object[]{accountId});
                        Log.d(TAG, "update success sql=" + sqlString);
                    } catch (Exception e) {
                        // A failed update is only logged; the job is posted once per upgrade and
                        // is not retried.
                        e.printStackTrace();
                        Log.d(TAG, "update e: " + e.getMessage());
                    }
                }
                Log.d(TAG, "update success hasData=" + hasData);
            }
        }, 2000);
    }
}
