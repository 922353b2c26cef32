/*
 * Gives the position at fraction t between two path points as a new LINE point. The end point's
 * operation picks a cubic Bezier, a jump or a straight line.
 */
package tv.fun.orange.growth.anim.path;

import android.animation.TypeEvaluator;

/**
 * Interpolates between two PathPoints. A MOVE point is the start of the path and is placed at
 * (offsetX, offsetY) added to its own coordinates.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
    private final float offsetX;
    private final float offsetY;

    public PathEvaluator(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        float startX = startValue.getX();
        float startY = startValue.getY();
        if (startValue.getOperation() == PathPoint.MOVE) {
            startX += offsetX;
            startY += offsetY;
        }
        float x;
        float y;
        if (endValue.getOperation() == PathPoint.CURVE) {
            float oneMinusT = 1 - t;
            // This is the cubic Bezier (1-t)^3 P0 + 3(1-t)^2 t C0 + 3(1-t) t^2 C1 + t^3 P1. For
            // example, t = 0.5 weighs start, C0, C1 and end as 0.125, 0.375, 0.375 and 0.125,
            // while t = 0 gives the start and t = 1 the end.
            x = oneMinusT * oneMinusT * oneMinusT * startX
                    + 3 * oneMinusT * oneMinusT * t * endValue.getControl0X()
                    + 3 * oneMinusT * t * t * endValue.getControl1X()
                    + t * t * t * endValue.getX();
            y = oneMinusT * oneMinusT * oneMinusT * startY
                    + 3 * oneMinusT * oneMinusT * t * endValue.getControl0Y()
                    + 3 * oneMinusT * t * t * endValue.getControl1Y()
                    + t * t * t * endValue.getY();
        } else if (endValue.getOperation() == PathPoint.MOVE) {
            // A MOVE end jumps straight to its offset position for every t.
            x = endValue.getX() + offsetX;
            y = endValue.getY() + offsetY;
        } else {
            x = startX + t * (endValue.getX() - startX);
            y = startY + t * (endValue.getY() - startY);
        }
        return new PathPoint(x, y);
    }
}
