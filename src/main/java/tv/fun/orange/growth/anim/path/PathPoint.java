/*
 * Immutable point of an animation path: an operation code, a target (x, y) and, for CURVE only,
 * two Bezier control points. The factories set the operation and zero the unused control points.
 * The public (x, y) constructor makes a LINE point, which is the form PathEvaluator returns.
 */
package tv.fun.orange.growth.anim.path;

/**
 * One point of an AnimationPath: a start point, a straight line to (x, y), or a cubic curve to
 * (x, y) through the two control points.
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    private final int operation;
    private final float x;
    private final float y;
    private final float control0X;
    private final float control0Y;
    private final float control1X;
    private final float control1Y;

    private PathPoint(int operation, float x, float y, float c0X, float c0Y, float c1X, float c1Y) {
        this.operation = operation;
        this.x = x;
        this.y = y;
        this.control0X = c0X;
        this.control0Y = c0Y;
        this.control1X = c1X;
        this.control1Y = c1Y;
    }

    /**
     * Evaluated positions are LINE points, so any such point used as a segment start gets no
     * offset in PathEvaluator.
     */
    public PathPoint(float x, float y) {
        this(LINE, x, y, 0, 0, 0, 0);
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y, 0, 0, 0, 0);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y, 0, 0, 0, 0);
    }

    /**
     * The control points come first and the end point last here, but the private constructor takes
     * the end point before them.
     */
    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        return new PathPoint(CURVE, x, y, c0X, c0Y, c1X, c1Y);
    }

    public int getOperation() {
        return operation;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getControl0X() {
        return control0X;
    }

    public float getControl0Y() {
        return control0Y;
    }

    public float getControl1X() {
        return control1X;
    }

    public float getControl1Y() {
        return control1Y;
    }
}
