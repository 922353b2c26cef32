/*
 * Each shape keeps a bounding rectangle and a radius. It draws itself with whatever paint the
 * guide passes, which for the guide is the CLEAR paint that makes the hole.
 */
package tv.fun.orange.growth.planting.guide.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A hole in the guide's dark cover: a circle (centre and radius) or a rounded rectangle.
 */
public class GuideShape {
    private final boolean circle;
    private final RectF rect = new RectF();
    private final float radius;

    /**
     * The circle is stored as its bounding square: centre (100, 50) with radius 20 gives (80, 30,
     * 120, 70), and draw takes the centre back from it.
     */
    public GuideShape(float centerX, float centerY, float radius) {
        this.circle = true;
        this.radius = radius;
        rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * The radius is used for both corners' x and y rounding; 0 gives square corners.
     */
    public GuideShape(int left, int top, int right, int bottom, int radius) {
        this.circle = false;
        this.radius = radius;
        rect.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (circle) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
