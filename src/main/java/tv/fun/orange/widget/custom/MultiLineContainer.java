/*
 * Flow layout: onMeasure and onLayout walk the visible children in the same order with the same
 * wrap rule, so the measured lines are the laid-out lines. A child joins the current line unless
 * the line already has a child and this child, with its margins, would pass the width inside the
 * padding. A new line starts mVerticalSpace below the tallest child of the line before. GONE
 * children are skipped. Every child must carry MarginLayoutParams, which the generate and check
 * methods ensure.
 */
package tv.fun.orange.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in lines, starting a new line when one is full; lines are
 * vertical_space apart and children are spaced by their margins.
 */
public class MultiLineContainer extends ViewGroup {
    /**
     * Gap in pixels between lines, 0 until setVertical_Space is called.
     */
    private int mVerticalSpace;

    public MultiLineContainer(Context context) {
        super(context);
    }

    public MultiLineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertical_Space(int space) {
        mVerticalSpace = space;
        // Line positions depend on the gap, so a new value needs a fresh measure and layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every child stays on one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins takes the parent's padding and the child's margins off the
            // spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than the line alone on a line, instead of wrapping
            // before it onto an empty line. Example: with maxWidth 300 and children 120 wide with
            // margins, x goes to 120 and then 240, and the third child (would reach 360) starts a
            // second line.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + mVerticalSpace;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            // The widest line so far, used for the width when the width is not exact.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        // EXACTLY keeps the given width; otherwise the widest line plus padding is used. The
        // height goes through resolveSize against the height spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same available width as in measuring, taken here from the laid-out bounds.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + mVerticalSpace;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Children are placed at their measured size, offset by their margins within their
            // slot.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params carry margins so children added without params still pass
        // checkLayoutParams.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
