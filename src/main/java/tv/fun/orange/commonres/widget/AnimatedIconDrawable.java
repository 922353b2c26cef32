/*
 * Frames are loaded once in the constructor. start() posts a main-thread runnable that advances
 * the frame index, invalidates the drawable and calls the listener, then reposts itself until
 * stop() removes it. draw() paints only the current frame, stretched to this drawable's bounds,
 * which start at the first frame's intrinsic size.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import tv.fun.orange.common.GlobalApplication;

/**
 * An icon that cycles through frames (drawable resources) every frameDuration ms; the listener is
 * told each new frame so that the view showing it (e.g. as a text span) can redraw.
 */
public class AnimatedIconDrawable extends Drawable {

    public interface UpdateListener {
        void update();
    }

    private final Drawable[] mFrames;
    private final int mFrameDuration;
    private final UpdateListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // A stopped drawable, or one with no frames, neither advances nor reposts.
            if (!mRunning || mFrames.length == 0) {
                return;
            }
            // Wraps to frame 0 after the last: with 3 frames the index goes 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mFrames.length;
            invalidateSelf();
            if (mListener != null) {
                mListener.update();
            }
            mHandler.postDelayed(this, mFrameDuration);
        }
    };

    public AnimatedIconDrawable(int[] frameIds, int frameDuration, UpdateListener listener) {
        // A null id array gives zero frames; draw then paints nothing and the intrinsic width and
        // height are -1.
        mFrames = new Drawable[frameIds == null ? 0 : frameIds.length];
        for (int i = 0; i < mFrames.length; i++) {
            mFrames[i] = GlobalApplication.getApplication().getResources().getDrawable(frameIds[i]);
        }
        mFrameDuration = frameDuration;
        mListener = listener;
        if (mFrames.length > 0) {
            Drawable f = mFrames[0];
            setBounds(0, 0, f.getIntrinsicWidth(), f.getIntrinsicHeight());
        }
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            // The first change comes one frameDuration after start, so frame 0 shows for a full
            // period; calling start again while running posts no second chain.
            mHandler.postDelayed(mNext, mFrameDuration);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNext);
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFrames.length == 0) {
            return;
        }
        Drawable f = mFrames[mIndex];
        f.setBounds(getBounds());
        f.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames.length == 0 ? -1 : mFrames[0].getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames.length == 0 ? -1 : mFrames[0].getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter are passed on to every frame, since only the frames are ever
        // drawn.
        for (Drawable f : mFrames) {
            f.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable f : mFrames) {
            f.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
