/*
 * Sweeps a scan-light bitmap diagonally across the view while it is selected, then hides the view.
 * onMeasure sizes the sweep once through initParams. setSelected(true) posts resetTask after 300
 * ms; that task rewinds the position and makes the view visible. Each onDraw draws one frame,
 * advances the position by a time-based step and posts invalidateTask for the next frame, until
 * the bitmap passes the far corner and stopScan hides the view. When lighting is disabled by
 * config, no bitmap is loaded, and both drawing and selection return early.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.R;

public class LightingView extends View {
    private static final String TAG = "LightingView";

    /**
     * Static and set in every constructor to 1.3 * screenWidth / 1920; with a 1280-wide screen
     * every view sees 1.3 * 0.667, about 0.87.
     */
    private static float baseScale = 1.3f;

    /**
     * Loaded only when lighting is enabled and stays null otherwise, so every drawing path checks
     * skipAnimation before touching it.
     */
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * The diagonal sets the sweep speed, and aspectRatio keeps each frame's movement along the
     * view's diagonal.
     */
    private float diagonal;
    private float aspectRatio;

    private boolean landscape;

    /**
     * Factor that makes the bitmap's side matching the view's long side 1.8 times that side; start
     * and end place the bitmap fully outside the top-left and bottom-right corners.
     */
    private float scale;
    private int startX, startY;
    private int currentX, currentY;
    private int endX, endY;
    private float speed;
    /**
     * Pixels moved per frame on the major axis; it is 30 for the first frame because there is no
     * elapsed time yet.
     */
    private int step;
    /**
     * Zero means no previous frame, so onDraw keeps the current step instead of deriving one.
     */
    private long lastFrameTime;

    /**
     * Set once; onMeasure stops recomputing after the first success, so later size changes keep
     * the first geometry.
     */
    private boolean initialized = false;

    private Matrix matrix;
    private Paint paint;

    private RectF clipRect;
    private Path clipPath;

    public LightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = 30;

        if (CustomizeConfig.isLightingDisabled()) {
            skipAnimation = true;
        } else {
            skipAnimation = false;
            bitmap = ResourceCache.getScanBitmap();
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        baseScale = 1.3f * GlobalApplication.screenWidth / 1920;
    }

    /**
     * Example: a 400x200 view with a 100x50 bitmap is landscape, so scale = 400*1.8/100 = 7.2 and
     * the scaled size is 720x360. The start is (-720,-360) and the end is (1120,560). The diagonal
     * is about 447.2, so speed = baseScale*0.894, about 1.16 px per ms when baseScale is 1.3.
     */
    private void initParams(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        diagonal = (float)Math.sqrt(this.viewWidth * this.viewWidth + this.viewHeight * this.viewHeight);
        aspectRatio = this.viewWidth * 1.0f / this.viewHeight;

        clipRect = new RectF(0, 0, this.viewWidth, this.viewHeight);
        clipPath = new Path();
        // Rounded clip used only for one app name in onDraw; other apps clip to the plain
        // rectangle.
        clipPath.addRoundRect(clipRect, ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px), Path.Direction.CW);
        if (this.viewWidth >= this.viewHeight) {
            landscape = true;
            scale = this.viewWidth * 1.8f / bitmapWidth;
            int scaledWidth = (int)(bitmapWidth * scale);
            int scaledHeight = (int)(bitmapHeight * scale);
            speed = baseScale * this.viewWidth / diagonal;
            startX = -scaledWidth;
            startY = -scaledHeight;

            endX = scaledWidth + this.viewWidth;
            endY = scaledHeight + this.viewHeight;
        } else {
            landscape = false;
            scale = this.viewHeight * 1.8f / bitmapHeight;
            int scaledWidth = (int)(bitmapWidth * scale);
            int scaledHeight = (int)(bitmapHeight * scale);
            speed = baseScale * this.viewHeight / diagonal;
            startX = -scaledWidth;
            startY = -scaledHeight;

            endX = scaledWidth + this.viewWidth;
            endY = scaledHeight + this.viewHeight;
        }

        currentX = startX;
        currentY = startY;
        initialized = true;

        Log.d(TAG, "initParams viewWidth:" + this.viewWidth + ", viewWidth:" + this.viewHeight);
        Log.d(TAG, "initParams scale:" + scale + ", startX:" + startX + ", startY=" + startY + ", endX:" + endX + ", endY:" + endY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positive layout params win; match_parent and wrap_content are negative constants, so
        // they fall through to the measured size. If both are zero the view stays uninitialized,
        // nothing is drawn, and the next measure tries again.
        if (!initialized) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                Log.d(TAG, "init with layout params");
                initParams(layoutParams.width, layoutParams.height);
            } else if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                Log.d(TAG, "init with measured params");
                initParams(getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    /**
     * When true, no bitmap exists, and both onDraw and setSelected return early.
     */
    private boolean skipAnimation = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (skipAnimation) return;
        if (initialized) {
            // The sweep runs while both coordinates are below their end; once either passes,
            // stopScan hides the view.
            if (currentX < endX && currentY < endY) {
                if (lastFrameTime > 0) {
                    // Elapsed milliseconds times speed, truncated; for example, 16 ms at 1.16
                    // px/ms gives a step of 18.
                    step = (int)((int)(System.currentTimeMillis() - lastFrameTime) * speed);
                }

                lastFrameTime = System.currentTimeMillis();

                if (matrix == null) {
                    matrix = new Matrix();
                }
                if (paint == null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }

                // Scale is applied before the translate, so the translation stays in view pixels
                // and is not multiplied by scale.
                matrix.reset();
                matrix.postScale(scale, scale);
                matrix.postTranslate(currentX, currentY);
                if ("orangechildren".equals(AppConfig.appName)) {
                    canvas.clipPath(clipPath);
                } else {
                    canvas.clipRect(clipRect);
                }
                canvas.drawBitmap(bitmap, matrix, paint);

                // Movement keeps the width-to-height ratio: with an aspect ratio of 2 and a step
                // of 18, x grows by 18 and y by 9.
                if (landscape) {
                    currentX += step;
                    currentY = (int)(currentY + step / aspectRatio);
                } else {
                    currentX = (int)(currentX + step * aspectRatio);
                    currentY += step;
                }

                // The next frame is posted rather than invalidated directly; stopScan removes this
                // pending task.
                post(invalidateTask);
            } else {
                stopScan();
            }
        }
    }

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Rewinds to the start corner and clears lastFrameTime, so the first frame moves by the
     * default 30 px.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            currentX = startX;
            currentY = startY;
            step = 30;
            lastFrameTime = 0;
            setVisibility(VISIBLE);
            invalidate();
        }
    };

    private void startScan() {
        Log.d(TAG, "startScan");
        postDelayed(resetTask, 300);
    }

    /**
     * Removing the pending reset means a quick select then deselect never shows the light; setting
     * GONE stops further onDraw calls.
     */
    private void stopScan() {
        Log.d(TAG, "stopScan");
        removeCallbacks(resetTask);
        lastFrameTime = 0;
        step = 30;
        setVisibility(GONE);
        removeCallbacks(invalidateTask);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (skipAnimation) return;
        Log.d(TAG, "setSelected selected:" + selected);
        if (selected) {
            startScan();
        } else {
            stopScan();
        }
    }
}
