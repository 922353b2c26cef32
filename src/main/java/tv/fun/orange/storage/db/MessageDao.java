/*
 * Stores messages in the orange_message table and reads back those whose end time has not passed.
 * Rows are read by column positions 1 through 7, which follow the order of the insert column list:
 * msg_id, status, action_param, action_type, message, show_time, end_time. End times are text in
 * "yyyy-MM-dd HH:mm:ss" form, parsed per row with SimpleDateFormat in the device's default time
 * zone. insertMessage queues its write as a background task, while the other methods run on the
 * caller's thread.
 */
package tv.fun.orange.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.storage.bean.message.MessageItemData;

public class MessageDao {
    final static private String TAG = "MessageDao";

    private static volatile MessageDao instance = null;
    /**
     * Used only to guard creation of the singleton.
     */
    private static Lock lock = new ReentrantLock(false);

    /**
     * Double-checked creation. The volatile field lets other threads see the instance once it is
     * set. The second null check under the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static MessageDao getInstance() {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    instance = new MessageDao();
                }
                lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * afterTime is in milliseconds since the epoch, the scale Date.getTime() uses. Results come
     * newest show_time first.
     */
    public List<MessageItemData> getMessagesAfter(long afterTime) {
        List<MessageItemData> msgs = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_message order by show_time desc", null);
            while (cursor.moveToNext()) {
                String timeStr = cursor.getString(7);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endDate = null;
                try {
                    endDate = df.parse(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or unparsable end time leaves endDate null, and that row is skipped
                // while the loop goes on.
                if (endDate != null && afterTime <= endDate.getTime()) {
                    MessageItemData messageItemData = new MessageItemData();
                    messageItemData.setMsgId(cursor.getInt(1));
                    messageItemData.setStatus(cursor.getInt(2));
                    messageItemData.setActionParam(cursor.getString(3));
                    messageItemData.setActionType(cursor.getString(4));
                    messageItemData.setMessage(cursor.getString(5));
                    messageItemData.setShowTime(cursor.getString(6));
                    messageItemData.setEndTime(cursor.getString(7));
                    msgs.add(messageItemData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgs;
    }

    /**
     * Returns before the row is written, so a read made right after this call may not see the
     * message yet. Write errors are only logged.
     */
    public void insertMessage(final MessageItemData message) {
        Log.i(TAG, "insertOneMessage");
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                    String sql = "INSERT OR REPLACE INTO orange_message(msg_id, status, action_param, action_type," +
                            " message, show_time, end_time)values(?,?,?,?,?,?,?)";
                    Object[] insertArgs = new Object[]{message.getMsgId(), message.getStatus(),
                            message.getActionParam(), message.getActionType(), message.getMessage(),
                            message.getShowTime(), message.getEndTime()};
                    db.execSQL(sql, insertArgs);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void batchInsertMessages(List<MessageItemData> msgs) {
        Log.i(TAG, "batchInsertMessage");
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            // All rows commit together. If any insert throws, setTransactionSuccessful is skipped
            // and endTransaction rolls back the whole batch. An empty list commits nothing.
            db.beginTransaction();
            for (int i = 0; i < msgs.size(); i++) {
                MessageItemData message = msgs.get(i);
                String sql = "INSERT OR REPLACE INTO orange_message(msg_id, status, action_param, action_type," +
                        " message, show_time, end_time)values(?,?,?,?,?,?,?)";
                Object[] insertArgs = new Object[]{message.getMsgId(), message.getStatus(),
                        message.getActionParam(), message.getActionType(), message.getMessage(),
                        message.getShowTime(), message.getEndTime()};
                db.execSQL(sql, insertArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void markMessageRead(final int msgId) {
        SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            // Status 1 marks a message as read. An unknown msgId simply updates no row.
            String sql = "UPDATE orange_message SET status=1 where msg_id=?";
            Object[] insertArgs = new Object[]{msgId};
            db.execSQL(sql, insertArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteExpiredMessages() {
        Log.i(TAG, "delExpiredMessage");
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDatabaseHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_message", null);
            // Rows are deleted by msg_id while this cursor over the same table is still open.
            while (cursor.moveToNext()) {
                String timeStr = cursor.getString(7);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endDate = null;
                try {
                    endDate = df.parse(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses a strict comparison, so a message is deleted only once the current time is
                // past its end time. A row whose end time will not parse is kept and is checked
                // again on the next call.
                if (endDate != null && System.currentTimeMillis() > endDate.getTime()) {
                    String sql = "delete from orange_message where msg_id=?";
                    Object[] insertArgs2 = new Object[]{cursor.getInt(1)};
                    db.execSQL(sql, insertArgs2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
