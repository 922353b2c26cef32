/*
 * Fills the view with a two- or three-color linear gradient, either vertical or horizontal. The
 * XML constructor reads colors, orientation, mode and an enable flag from attributes.
 * onSizeChanged rebuilds the shader from the stored colors, because the gradient's end point is
 * the current height or width. onDraw paints the full bounds with it only when enabled. Without
 * attributes, colors stay 0, orient stays 0 (HORIZONTAL) and gradientMode stays 0, which means
 * three colors.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.R;

/**
 * top->bottom 渐变。
 * 默认是top->bottom, startColor,midColor,endColor
 */
public class LinearGradientView extends View {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Any other gradientMode value builds the three-color start, mid, end gradient.
     */
    public static final int MODE_TWO_COLOR = 1;

    private Paint paint = new Paint();

    private LinearGradient gradient;

    private int startColor;
    private int midColor;
    private int endColor;

    private int orient;
    private int gradientMode;

    /**
     * When false, onDraw paints nothing even if a gradient exists.
     */
    private boolean gradientEnabled = true;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    /**
     * orient is set after delegation, so it takes effect when onSizeChanged builds the first
     * shader.
     */
    public LinearGradientView(Context context, int gradientOrient) {
        this(context, null);
        orient = gradientOrient;
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LinearGradientView);
            startColor = a.getColor(R.styleable.LinearGradientView_startColor,
                    context.getResources().getColor(R.color.loading_bg_begin_color));
            midColor = a.getColor(R.styleable.LinearGradientView_midColor,
                    context.getResources().getColor(R.color.loading_bg_mid_color));
            // endColor defaults to the resolved startColor, so a three-color gradient without an
            // end color returns to its start color.
            endColor = a.getColor(R.styleable.LinearGradientView_endColor, startColor);
            gradientEnabled = a.getBoolean(R.styleable.LinearGradientView_enableGradient, true);
            orient = a.getInteger(R.styleable.LinearGradientView_orient, VERTICAL);
            gradientMode = a.getInteger(R.styleable.LinearGradientView_gradientMode, 0);
            // Runs during construction while width and height are 0; onSizeChanged replaces the
            // shader once the view has a real size.
            updateGradient(startColor, midColor, endColor, true);
            a.recycle();
        }

    }

    /**
     * Only stores the colors; the shader and the screen change only after updateGradient or a size
     * change.
     */
    public void setColors(int start, int mid, int end) {
        startColor = start;
        midColor = mid;
        endColor = end;
    }

    /**
     * Builds the shader from the current getWidth and getHeight. With null positions the colors
     * spread evenly, and CLAMP repeats the end colors beyond the span. It does not invalidate, so
     * callers redraw separately.
     */
    public void updateGradient(int start, int mid, int end, boolean forcedUpdate) {
        setColors(start, mid, end);
        final float mWidth = getWidth();
        final float mHeight = getHeight();

        if (orient == VERTICAL) {
            if (gradientMode == MODE_TWO_COLOR) {
                gradient = new LinearGradient(0, 0, 0, mHeight,
                        new int[]{ start, end }, null,
                        Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, 0, mHeight, new int[]{start, mid, end},
                        null, Shader.TileMode.CLAMP);
            }
        } else {
            if (gradientMode == MODE_TWO_COLOR) {
                gradient = new LinearGradient(0, 0, mWidth, 0,
                        new int[]{ start, end }, null,
                        Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, mWidth, 0, new int[]{start, mid, end},
                        null, Shader.TileMode.CLAMP);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shader is null until updateGradient or onSizeChanged has run.
        if (gradient == null) {
            return;
        }

        if (gradientEnabled) {
            final float mWidth = getWidth();
            final float mHeight = getHeight();
            paint.setShader(gradient);
            canvas.drawRect(0, 0, mWidth, mHeight, paint);
        }
    }

    /**
     * Example: a vertical three-color view 300 px tall puts startColor at y 0, midColor at 150 and
     * endColor at 300.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float mWidth = getMeasuredWidth();
        final float mHeight = getMeasuredHeight();
        if (orient == VERTICAL) {
            if (gradientMode == MODE_TWO_COLOR) {
                gradient = new LinearGradient(0, 0, 0, mHeight, new int[]{startColor, endColor},
                        null, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, 0, mHeight, new int[]{startColor, midColor, endColor},
                        null, Shader.TileMode.CLAMP);
            }
        } else {
            if (gradientMode == MODE_TWO_COLOR) {
                gradient = new LinearGradient(0, 0, mWidth, 0, new int[]{startColor, endColor},
                        null, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, mWidth, 0, new int[]{startColor, midColor, endColor},
                        null, Shader.TileMode.CLAMP);
            }
        }

    }

    /**
     * The shader is rebuilt only when enabling; disabling just invalidates so onDraw skips
     * painting.
     */
    public void setEnableGradient(boolean enable) {
        if (gradientEnabled != enable) {
            gradientEnabled = enable;
            if(enable){
                updateGradient(startColor, midColor, endColor, true);
            }
            invalidate();
        }
    }

}
