package tv.fun.orange.growth.anim.path;

/**
 * A cubic Bezier path from the animation's start point (the offset its PathEvaluator is given)
 * to (x, y), bent by two control points.
 */
public class BezierPathPoints extends AnimationPath {

    public void setControlPoints(float x, float y, float control0X, float control0Y,
                                 float control1X, float control1Y) {
        getPoints().clear();
        moveTo(0, 0);
        curveTo(control0X, control0Y, control1X, control1Y, x, y);
    }
}
