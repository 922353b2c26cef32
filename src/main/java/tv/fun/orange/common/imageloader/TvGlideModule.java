package tv.fun.orange.common.imageloader;

import android.app.Application;

import java.io.File;

import tv.fun.orange.common.GlobalApplication;

/** Where images (and the HTTP client's cache beside them) are kept on disk. */
public class TvGlideModule {

    private static File base() {
        Application app = GlobalApplication.getApplication();
        if (app == null) {
            return new File(System.getProperty("java.io.tmpdir"));
        }
        return app.getCacheDir();
    }

    /** The image disk cache. */
    public static File getCacheDir() {
        File dir = new File(base(), "image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The disk cache of the HTTP client. */
    public static File getDiskCacheDir() {
        File dir = new File(base(), "http_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
