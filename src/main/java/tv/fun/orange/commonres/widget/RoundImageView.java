/*
 * Clips whatever the parent class draws to a rounded rectangle the size of the view. The radius
 * comes from setRadius, or from ResourceCache on every draw while no radius has been set. A path
 * rebuilt on each draw does the clipping.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import tv.fun.orange.common.resource.ResourceCache;

/**
 * ImageView whose content is clipped to the app's rounded card corners; like FocusImageView it
 * can draw a focus frame.
 */
public class RoundImageView extends FocusImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * -1 means no radius has been set, so onDraw asks ResourceCache each frame; setRadius(0) turns
     * the clipping off.
     */
    private float mRadius = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = mRadius >= 0 ? mRadius : ResourceCache.getRoundCornerRadius();
        // A zero radius or an unmeasured view skips the path work and draws as usual.
        if (r > 0 && getWidth() > 0 && getHeight() > 0) {
            mPath.reset();
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
            // Saving and restoring around the draw keeps the clip from reaching anything the
            // canvas draws after this view.
            int save = canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
