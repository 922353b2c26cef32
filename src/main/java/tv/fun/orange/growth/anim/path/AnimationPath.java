/*
 * Collects the points of an animation path in the order they are added. moveTo, lineTo and curveTo
 * each append one PathPoint of that kind, and getPoints hands out the live list itself, not a
 * copy.
 */
package tv.fun.orange.growth.anim.path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The points an animated view passes through, in order.
 */
public class AnimationPath {
    private final List<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        points.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return points;
    }
}
