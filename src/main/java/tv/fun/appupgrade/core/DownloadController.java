/*
 * Runs at most one upgrade download at a time through the shared singleton: download marks the
 * status, saves the info, posts the start event, then fetches on its own thread. fetch streams the
 * body to savePath while hashing it and posting whole-percent progress, and returns the path or
 * null. The thread then sets the final status, posts the end event, calls the listener and
 * installs a full package. init must run first for the install step, and setListener for the
 * listener calls.
 */
package tv.fun.appupgrade.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.common.ReportConfig;
import tv.fun.appupgrade.ui.UIStateEvent;
import tv.fun.appupgrade.utils.AppUtils;
import tv.fun.com.funnet.proxy.ProxyHost;

/**
 * Downloads the upgrade file and tells the upgrade page (UIStateEvent on the EventBus) and the
 * DownloadListener how it goes. status: 0 idle, 1 downloading, 2 downloaded, 3 manual check.
 */
public class DownloadController {

    private static final String TAG = "DownloadController";
    /**
     * ERR_SUCCESS is what onFinish receives when fetch returned a path and ERR_FAILED when it
     * returned null.
     */
    public static final int ERR_SUCCESS = 2;
    public static final int ERR_FAILED = -1;

    private static final DownloadController INSTANCE = new DownloadController();

    private Context context;
    private ReportConfig reportConfig;
    /**
     * volatile because the download thread writes status and progress while other threads read
     * them.
     */
    private volatile int status;
    private volatile int progress;
    private DownloadListener listener;
    private BaseUpgradeInfo upgradeInfo;

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ReportConfig reportConfig) {
        this.context = context;
        this.reportConfig = reportConfig;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Listener and upgrade info stay in place for every later download until replaced.
     */
    void setListener(DownloadListener listener, BaseUpgradeInfo upgradeInfo) {
        this.listener = listener;
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * Posts a UI state to the upgrade page; a progress state carries the current progress.
     */
    public void sendUiState(int uiState) {
        // progress is the last whole percent that fetch reached, 100 after a finished file.
        if (uiState == UIStateEvent.UI_STATE_DOWNLOAD_PROGRESS) {
            EventBus.getDefault().post(new UIStateEvent(uiState, progress));
        } else {
            EventBus.getDefault().post(new UIStateEvent(uiState));
        }
    }

    /**
     * mode 1: the version of this download is already installed, so its file is only removed.
     * mode 0: downloads the file (again) and, for a full package, hands it to the installer.
     */
    public void download(final DownloadInfo info, int mode) {
        if (info == null) {
            return;
        }
        if (mode == 1) {
            if (info.getSavePath() != null) {
                new File(info.getSavePath()).delete();
            }
            return;
        }
        // A call while status is 1 returns at once; the status leaves 1 only when the download
        // thread ends.
        if (status == 1) {
            Log.d(TAG, "already downloading");
            return;
        }
        status = 1;
        progress = 0;
        // Saved and announced before the thread starts, so the start event always comes before any
        // progress or end event.
        UpgradeStore.getInstance().saveDownloadInfo(info);
        EventBus.getDefault().post(new UIStateEvent(UIStateEvent.UI_STATE_DOWNLOAD_START));
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fetch(info);
                // Failure puts the status back to 0 rather than leaving it at 1, so a later
                // download call can retry.
                status = path != null ? 2 : 0;
                // The end event carries the path, or null when the download failed.
                EventBus.getDefault().post(new UIStateEvent(UIStateEvent.UI_STATE_DOWNLOAD_END, path, null));
                if (listener != null) {
                    listener.onFinish(path != null ? ERR_SUCCESS : ERR_FAILED, null, progress, path, upgradeInfo);
                }
                // Patch files are only reported, never installed here; the install also needs a
                // context from init.
                if (path != null && !info.isPatch() && context != null) {
                    try {
                        AppUtils.installApk(context, path);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "install failed: " + e);
                    }
                }
            }
        }, "appupgrade-download").start();
    }

    private String fetch(DownloadInfo info) {
        HttpURLConnection conn = null;
        File file = new File(info.getSavePath());
        try {
            // ProxyHost supplies the connection when it is enabled, otherwise a direct connection
            // to the url.
            conn = ProxyHost.isEnabled() ? ProxyHost.openProxyConnection(info.getUrl())
                    : (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any code other than 200 returns null before the output file is opened, so nothing is
            // written.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            // getContentLength gives -1 when the length is unknown; the total > 0 check then skips
            // all progress updates.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: 4096 of 10000 bytes gives 40; events fire only when this whole
                        // percent changes, so each percent is posted at most once.
                        int p = (int) (done * 100 / total);
                        if (p != progress) {
                            progress = p;
                            EventBus.getDefault().post(new UIStateEvent(UIStateEvent.UI_STATE_DOWNLOAD_PROGRESS, p));
                            if (listener != null) {
                                listener.onProgress(p);
                            }
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // a file that does not match the md5 of its upgrade info fails like a broken download
            if (!TextUtils.isEmpty(info.getMd5())
                    && !info.getMd5().equalsIgnoreCase(String.format("%032x", new BigInteger(1, md5.digest())))) {
                throw new IOException("md5 mismatch");
            }
            // Set to 100 even when the length was unknown and no progress was posted.
            progress = 100;
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + e);
            // Any failure, including an md5 mismatch, removes the partial file so a later attempt
            // starts clean.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
