/*
 * Finds the log file once in the constructor. It throws IOException when no application exists yet
 * or the logs directory cannot be created. Each write call then appends one formatted line.
 */
package tv.fun.orange.common.utils;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;

/** Appends log lines ("time level/tag: message") to files/logs/app.log of the app. */
public class FileLogWriter {
    private final File mFile;

    public FileLogWriter() throws IOException {
        Application app = GlobalApplication.getApplication();
        if (app == null) {
            throw new IOException("no application yet");
        }
        File dir = new File(app.getFilesDir(), "logs");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        mFile = new File(dir, "app.log");
    }

    /**
     * Synchronized so lines from different threads are written whole, one after another. The file
     * is opened for appending and closed on every call, and write errors go to logcat rather than
     * to the caller.
     */
    public synchronized void write(int priority, String tag, String msg) {
        // Only ERROR, WARN and INFO get their own letter; VERBOSE, DEBUG and any other priority
        // are written as D.
        String level = priority == Log.ERROR ? "E" : priority == Log.WARN ? "W" : priority == Log.INFO ? "I" : "D";
        FileWriter w = null;
        try {
            w = new FileWriter(mFile, true);
            w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("FileLogWriter", e.toString());
        } finally {
            if (w != null) {
                try { w.close(); } catch (IOException ignore) { }
            }
        }
    }
}
