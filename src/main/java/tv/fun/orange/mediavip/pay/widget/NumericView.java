/*
 * Draws a numeric string as a row of image glyphs instead of text. onMeasure turns each character
 * into a drawable from the current image table and sums their widths. drawableStateChanged pushes
 * the view's state into those drawables, and onDraw lays them out from left to right. setNumbers
 * triggers a relayout so the drawable list is rebuilt before the next draw.
 */
package tv.fun.orange.mediavip.pay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.utils.NumericImages;

public class NumericView extends View {

    /**
     * Each character must be a digit or '.', since onMeasure maps any other character through c -
     * '0' into the table.
     */
    private String numbers;
    /**
     * Eleven-entry table with the digits at 0 to 9 and the dot at 10; a null table makes onMeasure
     * load nothing.
     */
    private int[] numberImages = NumericImages.NUMBER_IMAGES_V1;
    private final int margin;
    private final int dotWidth;
    private final int numberWidth;
    private final Rect bounds = new Rect();

    /**
     * Rebuilt by onMeasure with one drawable per character, so index i pairs with
     * numbers.charAt(i) in onDraw.
     */
    private final List<Drawable> drawables = new ArrayList<>();

    public NumericView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NumericView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray a = context.obtainStyledAttributes(
                attributeSet, R.styleable.NumericView);
        margin = a.getDimensionPixelOffset(R.styleable.NumericView_margin, 0);
        dotWidth = a.getDimensionPixelOffset(R.styleable.NumericView_dotWidth, 0);
        numberWidth = a.getDimensionPixelOffset(R.styleable.NumericView_numberWidth, 0);
        a.recycle();
    }

    public final void setNumbers(String numbers) {
        if (!TextUtils.equals(this.numbers, numbers)) {
            this.numbers = numbers;
            // The width depends on the string, so a relayout is needed to rebuild the drawables
            // and resize the view.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Does not request layout, so the new table is used from the next onMeasure; set it before
     * setNumbers.
     */
    public void setNumberImages(int[] numberImages) {
        this.numberImages = numberImages;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each glyph spans w pixels from the running x, then x advances by w + margin. For "12.5"
        // with numberWidth 20, dotWidth 8 and margin 2, the left edges are 0, 22, 44 and 54.
        int size = drawables.size();
        if (size != 0) {
            int count = 0;
            bounds.set(0, 0, 0, getHeight());
            for (int i = 0; i < size; i++) {
                Drawable drawable = drawables.get(i);
                int w;
                if (numbers.charAt(i) == '.') {
                    w = dotWidth;
                } else {
                    w = numberWidth;
                }
                bounds.left = count;
                bounds.right = count + w;
                drawable.setBounds(bounds);
                drawable.draw(canvas);
                count += w + margin;
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int size = drawables.size();
        // Copies the view's drawable state into every glyph so that state-dependent drawables
        // redraw to match.
        if (size > 0) {
            final int[] myDrawableState = getDrawableState();
            for (int i = 0; i < size; i++) {
                drawables.get(i).setState(myDrawableState);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        drawables.clear();
        if (TextUtils.isEmpty(numbers) || numberImages == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Resources resources = getResources();
        int length;
        length = numbers.length();
        int width = 0;
        for (int i = 0; i < length; i++) {
            int w;
            int driId;
            char c = numbers.charAt(i);
            if (c == '.') {
                w = dotWidth;
                driId = numberImages[10];
            } else {
                w = numberWidth;
                driId = numberImages[c - '0'];
            }
            // The margin follows every glyph, including the last. For the "12.5" example the sum
            // is 22 + 22 + 10 + 22 = 76.
            width += w + margin;
            Drawable dri = resources.getDrawable(driId);
            drawables.add(dri);
        }
        // Freshly loaded drawables start without the view's state, so this applies it before they
        // are drawn.
        drawableStateChanged();
        // The width ignores widthMeasureSpec, and the height is the size taken from the height
        // spec.
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
     }
}
