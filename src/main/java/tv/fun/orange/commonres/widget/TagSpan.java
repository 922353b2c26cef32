/*
 * Measures and draws a span as a rounded tag, switching the paint to the tag's text size only for
 * the call and restoring size and colour afterwards so the rest of the text keeps its look.
 * getSize and draw use the same width sum: padding on both sides, the text width capped at
 * maxWidth, and, with an icon, a square as tall as the font plus half a padding gap. getSize also
 * adds the margin on both sides, while the box starts one margin in. Margin, padding and radius
 * stay 0 until setPaddingAndRadius is called.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * A tag drawn in place of its text: a rounded box of bgColor with the text in textColor, and an
 * optional icon (a drawable resource, 0 for none) before the text.
 */
public class TagSpan extends ReplacementSpan {
    private final Drawable mIcon;
    private final int mBgColor;
    private final int mTextColor;
    private final float mTextSize;
    private final int mMaxWidth;
    private int mMargin;
    private int mPadding;
    private int mRadius;

    /** textSize 0 keeps the text's size; maxWidth is not limited when -1. */
    public TagSpan(Context context, int iconRes, int bgColor, int textColor, int textSize, int maxWidth) {
        mIcon = iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
        mBgColor = bgColor;
        mTextColor = textColor;
        mTextSize = textSize;
        mMaxWidth = maxWidth;
    }

    private float textWidth(Paint paint, CharSequence text, int start, int end) {
        float w = paint.measureText(text, start, end);
        // A maxWidth of 0 or below leaves the width uncapped; text measuring 120px with maxWidth
        // 80 counts as 80.
        return mMaxWidth > 0 ? Math.min(w, mMaxWidth) : w;
    }

    public void setPaddingAndRadius(int margin, int padding, int radius) {
        mMargin = margin;
        mPadding = padding;
        mRadius = radius;
    }

    private int iconSize(Paint paint) {
        if (mIcon == null) {
            return 0;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The icon's side equals the font's ascent-to-descent height at the tag's text size.
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float old = paint.getTextSize();
        if (mTextSize > 0) {
            paint.setTextSize(mTextSize);
        }
        int icon = iconSize(paint);
        // Example: text 50px, padding 8, margin 4 and icon 20 give 50 + 16 + 8 + 20 + 4 = 98.
        int w = (int) textWidth(paint, text, start, end) + mPadding * 2 + mMargin * 2 + (icon > 0 ? icon + mPadding / 2 : 0);
        paint.setTextSize(old);
        return w;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float old = paint.getTextSize();
        int oldColor = paint.getColor();
        if (mTextSize > 0) {
            paint.setTextSize(mTextSize);
        }
        int icon = iconSize(paint);
        float textWidth = textWidth(paint, text, start, end);
        float left = x + mMargin;
        float right = left + textWidth + mPadding * 2 + (icon > 0 ? icon + mPadding / 2 : 0);
        paint.setColor(mBgColor);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), mRadius, mRadius, paint);
        float textX = left + mPadding;
        if (mIcon != null) {
            // Centres the icon vertically in the line's top-to-bottom band.
            int iconTop = top + (bottom - top - icon) / 2;
            mIcon.setBounds((int) textX, iconTop, (int) textX + icon, iconTop + icon);
            mIcon.draw(canvas);
            textX += icon + mPadding / 2;
        }
        paint.setColor(mTextColor);
        // breakText counts how many characters fit in maxWidth, so the drawn text is cut to match
        // the capped width the box was sized for.
        int drawEnd = mMaxWidth > 0 ? start + paint.breakText(text, start, end, true, mMaxWidth, null) : end;
        canvas.drawText(text, start, drawEnd, textX, y, paint);
        paint.setColor(oldColor);
        paint.setTextSize(old);
    }
}
