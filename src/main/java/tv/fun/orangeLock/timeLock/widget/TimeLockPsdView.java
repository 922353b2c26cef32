/*
 * A text view that draws its own password cells. Each character given to setText gets a
 * fixed-width cell, laid out left to right with padding between cells, and is drawn centered as
 * the character itself or as "*" when psdType is on. Cell width, padding, text size and color come
 * from styled attributes, with dimension and color resources as defaults.
 */
package tv.fun.orangeLock.timeLock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import tv.fun.orangeLock.R;

public class TimeLockPsdView extends AppCompatTextView {
    /**
     * One single-character string per cell, filled by setText.
     */
    private String[] mTexts;
    /**
     * Number of cells to draw; it is -1 after clearText, and onDraw draws nothing for zero or
     * below.
     */
    private int num;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private float psdTextSize, singleTxtWidth, psdTextPadding;
    private int psdTextColor;
    private String mContent;

    private boolean showAsPsd = true;
    private boolean isClear = false;

    public TimeLockPsdView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeLockPsdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeLockPsdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.TimeLockPsdView);
        singleTxtWidth = typedArray.getDimension(R.styleable.TimeLockPsdView_singleTxtWidth, getResources().getDimension(R.dimen.dimen_128px));
        psdTextPadding = typedArray.getDimension(R.styleable.TimeLockPsdView_paddingWidth, getResources().getDimension(R.dimen.dimen_14px));
        psdTextSize = typedArray.getDimension(R.styleable.TimeLockPsdView_psdTextSize, getResources().getDimension(R.dimen.dimen_44px));
        psdTextColor = typedArray.getColor(R.styleable.TimeLockPsdView_psdTextColor, getResources().getColor(R.color.white_255));

        showAsPsd = typedArray.getBoolean(R.styleable.TimeLockPsdView_psdType, true);
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Transparent, so the drawn cell rectangles leave no visible mark.
        mPaint.setColor(getResources().getColor(R.color.transparent));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(psdTextSize);
        mTextPaint.setColor(psdTextColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // clearText resets isClear before it returns, and drawing happens later, so it is the num
        // check below that leaves the view blank after a clear.
        if (isClear) {
            return;
        }
        if (num <= 0) {
            return;
        }
        //文字还是点
        for (int i = 0; i < num; i++) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // Baseline offset that centers the glyph: with top -40 and bottom 10, the height is 50
            // and offY is 15, so a cell centered at y 64 draws at baseline 79.
            float offY = fontTotalHeight / 2 - fontMetrics.bottom;
            Rect rect;
            if (i == 0) {
                rect = new Rect(0, 0, (int) singleTxtWidth, getHeight());
            } else {
                // Cell i starts at (padding + width) * i; with width 128 and padding 14, cell 2
                // spans x 284 to 412. The i == 0 branch gives the same span, 0 to width.
                rect = new Rect((int) ((psdTextPadding + singleTxtWidth) * i), 0, (int) ((psdTextPadding + singleTxtWidth) * i + singleTxtWidth), getHeight());
            }

            float newY = offY + rect.centerY();

            canvas.drawRect(rect, mPaint);
            if (showAsPsd) {
                canvas.drawText("*", rect.centerX(), newY, mTextPaint);
            } else {
                canvas.drawText(mTexts[i], rect.centerX(), newY, mTextPaint);
            }
        }

    }

    /**
     * Overloads TextView's setText for String arguments, so the TextView's own text stays
     * unchanged. Null or empty input is ignored; "1234" yields four cells: "1", "2", "3" and "4".
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mContent = text;
            num = mContent.length();
            String[] strings = new String[num];
            for (int i = 0; i < num; i++) {
                strings[i] = mContent.substring(i, i + 1);
            }

            mTexts = strings;
            invalidate();
        }
    }

    /**
     * mContent keeps its last value, so getContent still returns it after a clear.
     */
    public void clearText() {
        isClear = true;
        num = -1;
        mTexts = null;
        invalidate();
        isClear = false;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Changes only the stored content; the cells and the drawing stay as they were until setText
     * is called.
     */
    public void setContent(String content) {
        this.mContent = content;
    }
}
