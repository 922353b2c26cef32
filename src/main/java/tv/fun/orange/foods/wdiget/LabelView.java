/*
 * Draws up to six comma-separated tags as rounded pills, wraps them left to right into rows, and
 * sizes its own height to fit those rows. setLabels stores the tags, then asks for a new layout
 * and a redraw. onMeasure and onDraw walk the same list with the same wrap test: one sums the row
 * heights, the other places each pill on those rows. Each pill goes through drawLabel, which fills
 * the background and passes the text to drawAlignedText; there computeAlignment picks the anchor
 * point and Paint alignment for the gravity. Padding, margin, text size and text color come from
 * the view's styled attributes.
 */
package tv.fun.orange.foods.wdiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import tv.fun.orange.R;

/**
 * 标签控件
 */

public class LabelView extends View {

    // 仅用于限制最多显示的标签数
    private final static int[] colors = {-1749169, -15554204, -12682754, -7134977, -165068, -9878789};

    /**
     * One Paint draws both the pill background and its text, and drawLabel switches its color
     * between the two, so the order of those calls matters.
     */
    private final Paint paint;
    private final int textColor;
    /**
     * Pixel height of every pill and every row, fixed at construction.
     */
    private final float labelHeight;
    private final int labelMargin;
    private final Rect padding;
    /**
     * Reused for each pill rectangle, so drawing allocates no new RectF per label.
     */
    private final RectF bounds;

    /**
     * Tags already wrapped in "#", or null when none are set; only the first colors.length entries
     * are ever measured or drawn.
     */
    private String[] labels;

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        textColor = a.getColor(R.styleable.LabelView_android_textColor, 0);
        labelMargin = a.getDimensionPixelOffset(R.styleable.LabelView_labelMargin, 0);
        padding = new Rect(
                a.getDimensionPixelOffset(R.styleable.LabelView_labelPaddingLeft, 0),
                a.getDimensionPixelOffset(R.styleable.LabelView_labelPaddingTop, 0),
                a.getDimensionPixelOffset(R.styleable.LabelView_labelPaddingRight, 0),
                a.getDimensionPixelOffset(R.styleable.LabelView_labelPaddingBottom, 0));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(a.getDimension(R.styleable.LabelView_android_textSize, 0));
        a.recycle();

        bounds = new RectF();

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Row height is the full font extent (bottom minus top) plus top and bottom padding; with
        // top -24, bottom 6 and 8px padding on each side it is 30 + 16 = 46.
        labelHeight = metrics.bottom - metrics.top + padding.top + padding.bottom;
    }

    /**
     * 设置标签，多个标签以 "," 分隔
     */
    public final void setLabels(String tags) {
        // Cleared first so that a null or empty argument leaves no tags; getLabelSize then returns
        // 0, onDraw draws nothing and onMeasure reports height 0.
        labels = null;
        if (!TextUtils.isEmpty(tags)) {
            // String.split drops trailing empty parts, so "a,b," gives two tags, while an empty
            // middle part as in "a,,b" is kept and becomes "##".
            labels = tags.split(",");
            for (int i = 0; i < labels.length; i++) {
                labels[i] = "#" + labels[i] + "#";
            }
        }
        // The row count, and so the height, depends on the tags, which is why a new layout pass is
        // requested and not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getLabelSize();
        if (size == 0) {
            return;
        }

        int width = getWidth();
        float x = 0f;
        float y = 0f;
        for (int i = 0; i < size; i++) {
            String label = labels[i];
            float textWidth = paint.measureText(label);
            float labelWidth = textWidth + padding.left + padding.right;
            // A pill stays on the current row only if the space left is strictly greater than its
            // width. An exact fit moves to the next row, and a pill wider than the view still
            // starts a new row even when the current row is empty.
            if (width - x > labelWidth) {
                drawLabel(canvas, label, x, y, labelWidth, 0x30D8D8D8);
                x += labelWidth + labelMargin;
            } else {
                // Wrapping resets x and moves down one row height plus the margin, matching the
                // height onMeasure adds for the same label.
                x = 0;
                y += labelHeight + labelMargin;
                drawLabel(canvas, label, x, y, labelWidth, 0x30D8D8D8);
                x += labelWidth + labelMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is used as is; otherwise the height is computed from the
        // rows below.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int size = getLabelSize();
        // The width spec's size is used whatever its mode, and it is the width the wrap test runs
        // against.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (size == 0) {
            setMeasuredDimension(width, 0);
            return;
        }

        // Starts at one row, and each wrap adds labelHeight plus labelMargin. Example: width 300,
        // pill widths of 120, margin 10. x goes 0 → 130 → 260; then 300 - 260 = 40 is not above
        // 120, so the third pill wraps, height grows by one row and x becomes 130.
        int height = (int) labelHeight;
        float x = 0f;
        for (int i = 0; i < size; i++) {
            String label = labels[i];
            float textWidth = paint.measureText(label);
            // Width is kept as a float here as in onDraw, so both passes must keep the same wrap
            // rule to agree on the row count.
            float labelWidth = textWidth + padding.left + padding.right;
            if (width - x > labelWidth) {
                x += labelWidth + labelMargin;
            } else {
                // The compound += narrows the float sum back to int on each wrap, dropping the
                // fraction.
                height += labelHeight + labelMargin;
                // 换行后的标签占据新行的起始位置
                x = labelWidth + labelMargin;
            }
        }
        setMeasuredDimension(width, height);
    }

    private int getLabelSize() {
        int count = labels == null ? 0 : labels.length;
        // Caps the tag count at the length of colors, which is six, so at most six pills are
        // measured and drawn.
        return Math.min(count, colors.length);
    }

    private void drawLabel(Canvas canvas, String label, float left, float top, float width, int color) {
        bounds.set(left, top, left + width, top + labelHeight);
        paint.setColor(color);
        // A radius of half the height gives the rectangle fully round ends.
        float radius = bounds.height() * 0.5f;
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setColor(textColor);
        drawAlignedText(canvas, paint, label, 0, label.length(), bounds.left, bounds.top, bounds.right, bounds.bottom, Gravity.CENTER);
    }

    public static float drawAlignedText(Canvas canvas, Paint paint, CharSequence str, int start, int end, float left, float top, float right, float bottom, int gravity) {
        RectF location = new RectF();
        Paint.Align align = paint.getTextAlign();
        // The paint's current alignment is saved here and restored after drawing, because the same
        // Paint is used for other drawing.
        paint.setTextAlign(computeAlignment(paint, location, left, top, right, bottom, gravity));

        float y = location.top;
        canvas.drawText(str, start, end, location.left, y, paint);

        paint.setTextAlign(align);
        // Returns the baseline y at which the text was drawn.
        return y;
    }

    private static Paint.Align computeAlignment(Paint paint, RectF location, float left, float top, float right, float bottom, int gravity) {
        Paint.Align align;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // With Paint.Align.CENTER, the x passed to drawText is the text's midpoint, so the
                // anchor is the middle of the box.
                location.left = (left + right) * 0.5f;
                align = Paint.Align.CENTER;
                break;
            case Gravity.RIGHT:
                location.left = right;
                align = Paint.Align.RIGHT;
                break;
            case Gravity.LEFT:
            default:
                location.left = left;
                align = Paint.Align.LEFT;
                break;
        }

        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.getFontMetrics(metrics);
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Places the baseline so that the span from ascent to bottom is centered. With top
                // 0, bottom 40, ascent -20 and metrics bottom 6: (40 - 6 + 20) / 2 = 27, so the
                // text spans 7 to 33 around the center at 20.
                location.top = (top + bottom - metrics.bottom - metrics.ascent) * 0.5f;
                break;
            case Gravity.BOTTOM:
                location.top = bottom - metrics.descent;
                break;
            case Gravity.TOP:
            default:
                // ascent is negative, so subtracting it puts the baseline one ascent below the top
                // edge.
                location.top = top - metrics.ascent;
                break;
        }
        return align;
    }
}
