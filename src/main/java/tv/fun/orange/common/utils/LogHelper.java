/*
 * Wraps android.util.Log so that debug and error messages can also be copied to a file writer.
 * With fileLogEnabled false as initialised, no writer is created and the file helpers do nothing.
 */
package tv.fun.orange.common.utils;

import android.util.Log;

import java.io.IOException;

/**
 * 
 * <p>
 * 日志输出
 * </p>
 * 
 */
public class LogHelper {
    private static boolean logEnabled = true;
    private static boolean verboseEnabled = false;
    private static boolean fileLogEnabled = false;
    private static FileLogWriter logWriter;

    static {
        try {
            if (fileLogEnabled) {
                logWriter = new FileLogWriter();
            }
        } catch (RuntimeException e) {
            Log.e("LogHelper", e.toString());
        } catch (IOException e) {
            Log.e("LogHelper", e.toString());
        }
    }

    /**
     * A null message becomes an empty string before both file and console output; returns Log's
     * result, or 99 when logging is disabled.
     */
    public static int debug(String tag, String msg) {
        if(msg == null)
            msg = "";
        writeDebugToFile(tag, msg);
        if (logEnabled) {
            return Log.d(tag, msg);
        }
        return 99;
    }

    public static int error(String tag, String msg) {
        if(msg == null)
            msg = "";
        writeErrorToFile(tag, msg);
        if (logEnabled) {
            return Log.e(tag, msg);
        }
        return 99;
    }

    /**
     * Unlike debug and error, neither writes to the file nor replaces a null message.
     */
    public static int warn(String tag, String msg, Throwable e) {
        if (logEnabled) {
            return Log.w(tag, msg, e);
        }
        return 99;
    }

    public static void writeErrorToFile(String tag, String msg) {
        if (logWriter != null && fileLogEnabled) {
            logWriter.write(Log.ERROR, tag, msg);
        }
    }

    public static void writeDebugToFile(String tag, String msg) {
        if (logWriter != null && fileLogEnabled) {
            logWriter.write(Log.DEBUG, tag, msg);
        }
    }

}
