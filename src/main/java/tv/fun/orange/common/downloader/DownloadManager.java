/*
 * Runs downloads on a shared pool of two threads and keeps one DownloadRequest per URL in a
 * concurrent map. download checks and records the request, calls onDownloadInit on the caller's
 * thread, then queues runRequest. runRequest takes the request through STATE_RUNNING to success,
 * failure or cancel and reports each step to its callback. Cancelling only sets a state that the
 * worker checks, and entries stay in the map until removeTask.
 */
package tv.fun.orange.common.downloader;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.Md5Util;

/**
 * Downloads files (ads, app packages, resources) in the background, one task per URL: the file
 * is written as name.tmp and renamed when complete and, if an MD5 is given, checked (requests go
 * through the app's proxy hosts when those are on). A file
 * already there with the right MD5 is not fetched again.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Two threads, so at most two downloads run at once and the rest wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by URL; a finished request stays here until the next download of that URL replaces it.
     */
    private final Map<String, DownloadRequest> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Starts the download unless one for the URL is running. */
    public void download(String url, String fileName, String dirPath, String md5, boolean resume, DownloadCallback callback) {
        // An invalid request is reported at once as a FILE error and never enters the map.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dirPath)) {
            if (callback != null) {
                callback.onDownloadException(new DownloadException(DownloadException.FILE, "invalid request"));
            }
            return;
        }
        DownloadRequest running = tasks.get(url);
        // A duplicate while the task is at or below STATE_RUNNING is dropped, and its callback
        // gets no call at all.
        if (running != null && running.getState() <= DownloadRequest.STATE_RUNNING) {
            Log.d(TAG, "already downloading " + url);
            return;
        }
        final DownloadRequest request = new DownloadRequest(url, fileName, dirPath, md5, resume, callback);
        tasks.put(url, request);
        if (callback != null) {
            callback.onDownloadInit();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runRequest(request);
            }
        });
    }

    /** Downloads with resume on. */
    public void download(String url, String fileName, String dirPath, String md5, DownloadCallback callback) {
        download(url, fileName, dirPath, md5, true, callback);
    }

    /** Stops the download of the URL (its partial file stays). */
    public void cancelTask(String url) {
        // Only a task at or below STATE_RUNNING is marked; the worker notices before connecting or
        // after its next read.
        DownloadRequest r = url == null ? null : tasks.get(url);
        if (r != null && r.getState() <= DownloadRequest.STATE_RUNNING) {
            r.setState(DownloadRequest.STATE_CANCELED);
        }
    }

    /** Forgets the task of the URL. */
    public void removeTask(String url) {
        if (url != null) {
            tasks.remove(url);
        }
    }

    public DownloadRequest getTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    private static boolean md5Matches(File file, String md5) {
        // No MD5 counts as a match, and a read error counts as a mismatch.
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try {
            return md5.equalsIgnoreCase(Md5Util.md5File(file));
        } catch (IOException e) {
            return false;
        }
    }

    private void runRequest(DownloadRequest request) {
        DownloadCallback cb = request.getCallback();
        File dir = new File(request.getDirPath());
        File target = new File(dir, request.getFileName());
        File tmp = new File(dir, request.getFileName() + ".tmp");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new DownloadException(DownloadException.FILE, "cannot create " + dir);
            }
            // The skip needs an MD5, so without one an existing file is always fetched again.
            if (target.exists() && target.length() > 0 && !TextUtils.isEmpty(request.getMd5())
                    && md5Matches(target, request.getMd5())) {
                request.setState(DownloadRequest.STATE_SUCCESS);
                if (cb != null) {
                    cb.onDownloadSuccess(request);
                }
                return;
            }
            // A cancel made while the task was queued ends it here, before any connection.
            if (request.getState() == DownloadRequest.STATE_CANCELED) {
                throw new DownloadException(DownloadException.CANCELED, "canceled");
            }
            request.setState(DownloadRequest.STATE_RUNNING);
            // Resume continues from the temp file's size; 4000 bytes there sends Range:
            // bytes=4000-.
            long start = request.isResume() && tmp.exists() ? tmp.length() : 0;
            if (!request.isResume() && tmp.exists()) {
                tmp.delete();
            }
            HttpURLConnection conn = ProxyHost.isEnabled()
                    ? ProxyHost.openProxyConnection(request.getUrl())
                    : (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (conn == null) {
                throw new DownloadException(DownloadException.NETWORK, "bad url " + request.getUrl());
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // Only 200 and 206 pass; the connection is closed before the HTTP error is thrown.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new DownloadException(DownloadException.HTTP, "HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0; // the server sends the whole file
            }
            long length = conn.getContentLength();
            // With a 206 the length is only the rest, so 4000 on disk plus 6000 sent gives 10000;
            // an unknown length gives -1.
            int total = length < 0 ? -1 : (int) (start + length);
            if (cb != null) {
                cb.onDownloadStart((int) start, total);
            }
            RandomAccessFile out = new RandomAccessFile(tmp, "rw");
            InputStream in = conn.getInputStream();
            try {
                // Cuts the temp file back to start, so a 200 that reset start to 0 drops the old
                // bytes.
                out.setLength(start);
                out.seek(start);
                byte[] buf = new byte[16 * 1024];
                long done = start;
                int n;
                while ((n = in.read(buf)) > 0) {
                    // The partial temp file stays after a cancel, ready for a later resume.
                    if (request.getState() == DownloadRequest.STATE_CANCELED) {
                        throw new DownloadException(DownloadException.CANCELED, "canceled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (cb != null) {
                        cb.onDownloadProgress((int) done, total);
                    }
                }
            } finally {
                // Runs after success, a cancel or a read error alike.
                try { in.close(); } catch (IOException ignore) { }
                try { out.close(); } catch (IOException ignore) { }
                conn.disconnect();
            }
            // A bad checksum deletes the temp file so the next try starts from zero.
            if (!md5Matches(tmp, request.getMd5())) {
                tmp.delete();
                throw new DownloadException(DownloadException.CHECKSUM, "md5 mismatch");
            }
            // The old file goes first so the rename does not meet it.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                throw new DownloadException(DownloadException.FILE, "cannot rename " + tmp);
            }
            request.setState(DownloadRequest.STATE_SUCCESS);
            if (cb != null) {
                cb.onDownloadSuccess(request);
            }
        } catch (DownloadException e) {
            finishFailed(request, e);
        } catch (IOException | RuntimeException e) {
            // Other I/O and runtime errors become NETWORK failures; a null message becomes the
            // text null.
            finishFailed(request, new DownloadException(DownloadException.NETWORK, String.valueOf(e.getMessage()), e));
        }
    }

    private void finishFailed(DownloadRequest request, DownloadException e) {
        Log.e(TAG, "download " + request.getUrl() + " failed: " + e.getMessage());
        // A cancelled task keeps STATE_CANCELED, and its callback still gets the CANCELED
        // exception.
        if (request.getState() != DownloadRequest.STATE_CANCELED) {
            request.setState(DownloadRequest.STATE_FAILED);
        }
        if (request.getCallback() != null) {
            request.getCallback().onDownloadException(e);
        }
    }
}
