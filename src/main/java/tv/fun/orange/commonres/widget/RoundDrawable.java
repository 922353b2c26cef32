/*
 * Drawable that fills its bounds with a rounded rectangle in one paint colour. The Type chooses
 * which corners get the radius: all four, or the pair on one side. The path is rebuilt from the
 * current bounds on every draw.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A filled box with rounded corners (all, or only those of one side). */
public class RoundDrawable extends Drawable {

    public enum Type {
        ALL_CORNER, TOP_CORNER, BOTTOM_CORNER, LEFT_CORNER, RIGHT_CORNER
    }

    private final Type mType;
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundDrawable(Type type, float radius) {
        mType = type;
        mRadius = radius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        float[] radii;
        // The radii array holds x,y pairs for the corners in the order top-left, top-right,
        // bottom-right, bottom-left.
        float q = mRadius;
        switch (mType) {
            case TOP_CORNER:
                // For example, TOP_CORNER with radius 8 rounds the two top corners by 8 and leaves
                // both bottom corners square.
                radii = new float[]{q, q, q, q, 0, 0, 0, 0};
                break;
            case BOTTOM_CORNER:
                radii = new float[]{0, 0, 0, 0, q, q, q, q};
                break;
            case LEFT_CORNER:
                radii = new float[]{q, q, 0, 0, 0, 0, q, q};
                break;
            case RIGHT_CORNER:
                radii = new float[]{0, 0, q, q, q, q, 0, 0};
                break;
            default:
                // ALL_CORNER, and any Type not listed above, rounds all four corners.
                radii = new float[]{q, q, q, q, q, q, q, q};
                break;
        }
        Path path = new Path();
        path.addRoundRect(r, radii, Path.Direction.CW);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the rounded corners leave transparent pixels
        // whatever the colour is.
        return PixelFormat.TRANSLUCENT;
    }
}
