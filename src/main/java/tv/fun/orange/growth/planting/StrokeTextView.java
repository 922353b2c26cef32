/*
 * Draws its text twice: first a hidden TextView copy, made with the same attributes and drawn as a
 * white outlined, glowing pass, then this view's own text on top, which gives an outline. The copy
 * is never added to a parent. This view keeps it in step by copying its text during measure,
 * passing on its layout params, measuring it with the same specs and laying it out at the same
 * bounds.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.growth.R;

/**
 * 描边的文本框
 */

public class StrokeTextView extends android.support.v7.widget.AppCompatTextView {

    private TextView mBorderText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Built from the same attrs and style, so its font, size and padding match this view; only
        // its paint changes, to a 1 px stroke. Gravity is copied once here, so later setGravity
        // calls on this view do not reach the copy.
        mBorderText = new TextView(context, attrs, defStyleAttr);
        TextPaint tp = mBorderText.getPaint();
        tp.setStrokeWidth(1);
        tp.setStyle(Paint.Style.STROKE);//设置空心
        mBorderText.setTextColor(getResources().getColor(R.color.textcolor_white_100));
        mBorderText.setShadowLayer(10,0,0,getResources().getColor(R.color.textcolor_white_100));
        mBorderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (mBorderText != null) {
            mBorderText.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBorderText == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        CharSequence borderText = mBorderText.getText();
        // Text is copied here rather than in setText, so the copy picks up any change before the
        // next measure; postInvalidate asks for a redraw with the new outline.
        if (borderText == null || !borderText.equals(getText())) {
            mBorderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBorderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBorderText != null) {
            // The copy draws onto this view's own canvas, so its position inside the view comes
            // from its padding and gravity, not from left and top.
            mBorderText.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the outline is drawn first, so the fill drawn by super covers its inner
        // half.
        if (mBorderText != null) {
            mBorderText.draw(canvas);
        }
        super.onDraw(canvas);
    }

}
