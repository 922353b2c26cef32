/*
 * setImageStream decodes on the caller's thread and hands the bitmap to the main thread, resetting
 * the scroll to the top. The bitmap is drawn at the view's width with its height kept in
 * proportion, shifted up by mTop. Each UP/DOWN press moves mTop by a third of the view height,
 * kept between 0 and the part of the image that does not fit.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Shows a tall image at the view's width; UP/DOWN scroll it while it is focused. getRectTop() is
 * how far it has scrolled (0 at the top).
 */
public class BigImageView extends View {

    public interface OnImageShowCallback {
        /** The image is shown; width is the width it is drawn at. */
        void onImageShow(int width);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private int mTop;

    public BigImageView(Context context) {
        super(context);
        setFocusable(true);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    /** Decodes the stream (on the calling thread) and shows the image on the main thread. */
    public void setImageStream(InputStream stream, final OnImageShowCallback callback) {
        final Bitmap bitmap = BitmapFactory.decodeStream(stream);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mBitmap = bitmap;
                mTop = 0;
                invalidate();
                if (callback != null) {
                    // Reports the view width, or the bitmap's own width when the view is not laid
                    // out yet; 0 when decoding gave null.
                    callback.onImageShow(getWidth() > 0 ? getWidth() : (bitmap == null ? 0 : bitmap.getWidth()));
                }
            }
        });
    }

    public int getRectTop() {
        return mTop;
    }

    private int scaledHeight() {
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return 0;
        }
        // Height at the view's width, multiplied in long so large sizes do not overflow int: a
        // 600x3000 bitmap in a 1200-wide view gives 6000.
        return (int) ((long) mBitmap.getHeight() * getWidth() / mBitmap.getWidth());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && mBitmap != null) {
            int step = getHeight() / 3;
            // Scroll limit: with a scaled height of 6000 and a 900-high view, max is 5100 and each
            // step is 300.
            int max = Math.max(0, scaledHeight() - getHeight());
            // A key at the limit falls through to the parent, so focus can leave the image.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && mTop < max) {
                mTop = Math.min(max, mTop + step);
                invalidate();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mTop > 0) {
                mTop = Math.max(0, mTop - step);
                invalidate();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            int h = scaledHeight();
            canvas.drawBitmap(mBitmap, null, new Rect(0, -mTop, getWidth(), h - mTop), null);
        }
    }
}
