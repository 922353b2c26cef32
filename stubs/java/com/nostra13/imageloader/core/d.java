// Stand-in for the repackaged Universal Image Loader (not available under this package): the
// loader, under the names the callers use; a() is the instance, a(uri, options, listener) loads a
// bitmap, c() clears the memory cache. It does a plain decode: the URI (http, https, file: or a
// file path) is read and decoded with BitmapFactory on a worker thread, and the listener is told
// on the main thread.
package com.nostra13.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

public class d {
    private static final d INSTANCE = new d();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "imageloader");
        t.setDaemon(true);
        return t;
    });
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static d a() {
        return INSTANCE;
    }

    public void a(final String uri, final c options, final ImageLoadingListener listener) {
        listener.onLoadingStarted(uri, null);
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            listener.onLoadingComplete(uri, null, cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            FailReason reason;
            try {
                bitmap = decode(uri);
                reason = bitmap == null ? new FailReason("DECODING_ERROR", null) : null;
            } catch (IOException | RuntimeException e) {
                reason = new FailReason("IO_ERROR", e);
            }
            if (bitmap != null && options != null && options.cacheInMemory) {
                memoryCache.put(uri, bitmap);
            }
            final Bitmap result = bitmap;
            final FailReason failReason = reason;
            mainHandler.post(() -> {
                if (result != null) {
                    listener.onLoadingComplete(uri, null, result);
                } else {
                    listener.onLoadingFailed(uri, null, failReason);
                }
            });
        });
    }

    public void c() {
        memoryCache.evictAll();
    }

    private static Bitmap decode(String uri) throws IOException {
        if (uri == null || uri.isEmpty()) {
            throw new IOException("empty image uri");
        }
        if (uri.startsWith("/")) {
            return BitmapFactory.decodeFile(uri);
        }
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
