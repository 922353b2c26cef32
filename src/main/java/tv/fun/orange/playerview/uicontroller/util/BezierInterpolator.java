/*
 * An animation interpolator that maps progress through a curve running from (0,0) to (1,1). The
 * curve is either a cubic Bézier built from two control points or any Path passed in directly. The
 * constructor samples the path once, at equal steps of arc length, into parallel x and y tables.
 * getInterpolation then binary-searches the x table and interpolates linearly between the two
 * neighbouring y samples. The search assumes the x samples do not decrease along the path.
 */
package tv.fun.orange.playerview.uicontroller.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    private static final float PRECISION = 0.002f;//采样步长 1/500

    private final float[] xValues; //x轴所有采样值
    private final float[] yValues; //y轴所有采样值

    //贝塞尔曲线的两个控制点，起点为(0,0)，终点为(1,1)
    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this(createCubicPath(x1, y1, x2, y2));
    }

    //通过自定义的path构造插值器
    public BezierInterpolator(Path path) {
        //通过path生成PathMeasure
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength(); //path的总长度
        //计算采样点的总数
        int numPoints = 1 + (int) (length / PRECISION);
        xValues = new float[numPoints];
        yValues = new float[numPoints];
        float[] position = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            //计算当前点的位置，存入position
            pathMeasure.getPosTan(length * i / (numPoints - 1), position, null);
            //提取出x，y的坐标 到之前数组
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    //生成path
    private static Path createCubicPath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(x1, y1, x2, y2, 1f, 1f);
        return path;
    }

    @Override
    public float getInterpolation(float input) {
        //输入值小于等于0或大于等于1时直接返回边界值
        if (input <= 0f) {
            return 0f;
        } else if (input >= 1f) {
            return 1f;
        }
        //二分法 根据xValues的input值 获取索引
        int startIndex = 0;
        int endIndex = xValues.length - 1;
        // The loop keeps xValues[startIndex] <= input < xValues[endIndex] and stops when the two
        // indices are adjacent, which takes about log2 of the table size steps.
        while (endIndex - startIndex > 1) {
            int middleIndex = (startIndex + endIndex) / 2;
            if (input < xValues[middleIndex]) {
                endIndex = middleIndex;
            } else {
                startIndex = middleIndex;
            }
        }

        //相邻两点之间的距离
        float xRange = xValues[endIndex] - xValues[startIndex];
        //两点x相同时直接返回起点的y值
        if (xRange == 0) {
            return yValues[startIndex];
        }
        float tInRange = input - xValues[startIndex]; //获取input与start的距离
        float fraction = tInRange / xRange; //获取input与start的距离占总距离的比例
        float startY = yValues[startIndex]; //起点的y值

        // Linear blend of the y values. For example, with samples (0.40, 0.30) and (0.42, 0.34)
        // and an input of 0.41, the fraction is 0.5 and the result is 0.32.
        return startY + (fraction * (yValues[endIndex] - startY));
    }
}
