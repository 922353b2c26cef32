package tv.fun.logreporter.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "export_to_usb": copies the captured log files to the app's external storage folder (the USB
 * disk on a box), under logs/.
 */
public class DumpUploadService extends IntentService {
    private static final String TAG = "DumpUploadService";

    public DumpUploadService() {
        super("DumpUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !"export_to_usb".equals(intent.getStringExtra("cmd"))) {
            return;
        }
        File external = getExternalFilesDir(null);
        File[] files = LogCollectorService.logDir(this).listFiles();
        if (external == null || files == null) {
            Log.w(TAG, "no external storage or no logs");
            return;
        }
        File target = new File(external, "logs");
        target.mkdirs();
        for (File file : files) {
            try {
                copy(file, new File(target, file.getName()));
            } catch (Exception e) {
                Log.w(TAG, "export of " + file + " failed: " + e);
            }
        }
    }

    private static void copy(File from, File to) throws java.io.IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
