/*
 * Loops a frame animation on a SurfaceView from a private HandlerThread. start creates the thread
 * and posts the draw step. Each step decodes the current frame resource, draws it stretched to the
 * whole canvas and reposts itself every FRAME_MS. stop clears the running flag, removes the step
 * and quits the thread. bind must come before start for anything to show.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a frame animation (drawable resources) on a SurfaceView from a background thread, so the
 * loading animation runs even while the main thread is busy.
 */
public class FrameAnimator {
    private static final long FRAME_MS = 60L;
    private final Context mContext;
    private SurfaceView mSurface;
    private int[] mFrames;
    private HandlerThread mThread;
    private Handler mHandler;
    private int mIndex;
    /**
     * Written by start/stop on the caller's thread and read by the draw step on the background
     * thread, so it is volatile.
     */
    private volatile boolean mRunning;

    public FrameAnimator(Context context) {
        mContext = context;
    }

    public void bind(SurfaceView surfaceView, int[] frameIds) {
        mSurface = surfaceView;
        mFrames = frameIds;
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(true);
            // The surface sits above the window and keeps transparency, so only the frame's own
            // pixels cover what lies below.
            surfaceView.getHolder().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        }
    }

    private final Runnable mDraw = new Runnable() {
        @Override
        public void run() {
            // When any of these checks fails the step returns without reposting, which ends the
            // loop.
            if (!mRunning || mSurface == null || mFrames == null || mFrames.length == 0) {
                return;
            }
            SurfaceHolder holder = mSurface.getHolder();
            Canvas canvas = null;
            try {
                // The canvas is locked only while the surface exists and is valid. Otherwise this
                // frame is skipped, but the index still advances and the loop goes on.
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    canvas = holder.lockCanvas();
                }
                if (canvas != null) {
                    // Clears the previous frame, because the translucent surface would otherwise
                    // show frames piled on top of each other.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), mFrames[mIndex]);
                    if (frame != null) {
                        canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    }
                }
            } catch (RuntimeException ignore) {
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (RuntimeException ignore) {
                    }
                }
            }
            // Wraps around. With 3 frames, index 2 goes back to 0.
            mIndex = (mIndex + 1) % mFrames.length;
            // Reads mHandler once into a local, because stop may set the field to null from
            // another thread between the check and the post.
            Handler handler = mHandler;
            if (mRunning && handler != null) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public void start() {
        // A second start while running does nothing, so it never creates a second thread.
        if (mRunning) {
            return;
        }
        mRunning = true;
        mIndex = 0;
        mThread = new HandlerThread("FrameAnimator");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(mDraw);
    }

    public void stop() {
        mRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mDraw);
        }
        if (mThread != null) {
            // The thread's looper is shut down after the draw step has been removed, and a fresh
            // thread is made on the next start.
            mThread.quitSafely();
            mThread = null;
        }
        mHandler = null;
    }
}
