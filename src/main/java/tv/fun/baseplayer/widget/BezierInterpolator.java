/*
 * Approximates a cubic Bezier easing curve from (0,0) to (1,1). It samples the curve at equal
 * steps of arc length into parallel x and y tables. For each input, getInterpolation
 * binary-searches the x table and linearly interpolates between the two neighbouring y samples.
 */
package tv.fun.baseplayer.widget;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * An interpolator that behaves like an arbitrary cubic-bezier curve.
 */
public class BezierInterpolator implements Interpolator {

  /** The step along the curve's length at which values are precomputed */
  private static final float INTERVAL = 0.002f;
  /**
   * The values precomputed over fixed intervals covering the duration of the animation.
   */
  private final float[] xValues;
  private final float[] yValues;

  public BezierInterpolator(float x1, float y1, float x2, float y2) {
    this(buildCubicPath(x1, y1, x2, y2));
  }

  public BezierInterpolator(Path cubicPath) {
    final PathMeasure measure = new PathMeasure(cubicPath, false);
    final float length = measure.getLength();
    // For example, a curve length of 1.5 gives 750 intervals plus one, so 751 samples spaced 0.002
    // apart.
    int numIntervals = (int) (length / INTERVAL) + 1;
    xValues = new float[numIntervals];
    yValues = new float[numIntervals];
    float[] pos = new float[2];
    for (int i = 0; i < numIntervals; ++i) {
      // Dividing by numIntervals - 1 puts the last sample exactly at the full length, so the end
      // point is included.
      float distance = (i * length) / (numIntervals - 1);
      measure.getPosTan(distance, pos, null /* tangent */);
      xValues[i] = pos[0];
      yValues[i] = pos[1];
    }
  }

  private static Path buildCubicPath(
      float x1, float y1,
      float x2, float y2) {
    Path path = new Path();
    path.moveTo(0, 0);
    path.cubicTo(x1, y1, x2, y2, 1f, 1f);
    return path;
  }

  @Override
  public float getInterpolation(float input) {
    if (input <= 0.0f) return 0.0f;
    if (input >= 1.0f) return 1.0f;

    int low = 0;
    int high = xValues.length - 1;
    // The loop keeps xValues[low] <= input < xValues[high] and ends with two adjacent samples
    // around the input.
    while (high - low > 1) {
      int index = (low + high) / 2;
      if (input < xValues[index]) {
        high = index;
      } else {
        low = index;
      }
    }

    final float xDelta = xValues[high] - xValues[low];
    // Two samples with equal x would divide by zero, so the lower sample's y is returned instead.
    if (xDelta == 0) return yValues[low];

    final float alpha = (input - xValues[low]) / xDelta;
    return yValues[low] + (alpha * (yValues[high] - yValues[low]));
  }
}
