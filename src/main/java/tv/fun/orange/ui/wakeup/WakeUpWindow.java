/*
 * Shows a full-screen image in an overlay window for five seconds and tells a WakeUpListener about
 * it. setImg builds the ImageView and posts show() to the main looper. show() adds the window and
 * schedules hide() after SHOW_DURATION, or calls the listener's hide() at once when adding fails.
 * The added flag, shared by show and hide, limits removeView to a window that was really added.
 */
package tv.fun.orange.ui.wakeup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 开机提示窗: shows the tip image in a window over other apps for a few seconds. The listener hears
 * show() once the window is added and hide() once it is removed (or could not be added).
 */
public class WakeUpWindow {

    private static final String TAG = "WakeUpWindow";
    /**
     * Milliseconds between the window appearing and hide() running.
     */
    private static final long SHOW_DURATION = 5000L;

    private final Context context;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private WakeUpListener mWakeUpListener;
    private boolean added;

    public WakeUpWindow(Context context) {
        // The application context is used when available, so the window and its ImageView do not
        // hold on to the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Sets the tip image and shows the window.
     */
    public void setImg(int resId) {
        imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Posting runs show() on the main thread whatever thread calls setImg. The listener is
        // read there, so setting it right after setImg still reaches it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void setmWakeUpListener(WakeUpListener listener) {
        this.mWakeUpListener = listener;
    }

    private void show() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Overlay window type: TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before it. A
        // refused window arrives as a RuntimeException from addView.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touchable, so keys and touches go to what lies below while the
        // image shows.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            windowManager.addView(imageView, lp);
            added = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "show failed: " + e);
        }
        // When adding fails, the listener hears hide() without ever hearing show(), so it still
        // learns the tip is over.
        if (!added) {
            if (mWakeUpListener != null) {
                mWakeUpListener.hide();
            }
            return;
        }
        if (mWakeUpListener != null) {
            mWakeUpListener.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, SHOW_DURATION);
    }

    private void hide() {
        // Only a window that was added is removed. added is cleared even when removeView throws,
        // so a later hide() does not try again.
        if (added) {
            try {
                windowManager.removeView(imageView);
            } catch (RuntimeException e) {
                Log.w(TAG, "hide failed: " + e);
            }
            added = false;
        }
        if (mWakeUpListener != null) {
            mWakeUpListener.hide();
        }
    }
}
