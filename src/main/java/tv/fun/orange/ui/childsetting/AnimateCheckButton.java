/*
 * A checkbox-like view that inflates a layout holding a text view and an icon, reading its text,
 * icons, colors, sizes and padding from XML attributes. animSelect toggles the selection and runs
 * either a 0-to-100 animator or a 100-to-0 animator. Their updates, in onAnimationUpdate, scale
 * the text when no icons are set, or slide the text left and fade the icon in when icons are set.
 * cancelSelect clears the selection without toggling, and focus changes switch the text color. All
 * of these read the isSelected flag, so it must be set before an animator starts.
 */
package tv.fun.orange.ui.childsetting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * 带选中动画的可选项，类似Checkbox
 */

public class AnimateCheckButton extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private Drawable mDefaultImage = null;
    private Drawable mSelectedImage = null;
    private String textInfo;
    private TextPaint textPaint;

    /**
     * The view's own selection flag, returned by the overridden isSelected instead of View's
     * selected state.
     */
    private boolean isSelected = false;
    private ValueAnimator selectedAnimator;
    private ValueAnimator cancelAnimator;
    private TextView checkTextView;
    private ImageView checkIcon;
    /**
     * The full leftward shift of the text in icon mode, set in initDefaultUi to 3.3 times
     * insidePadding.
     */
    private int totalLeftMargin;
    private int maxAngle = 50;
    private float maxScale = 0.3f;
    private int textWidth = 0;

    private int iconSize;
    private int textDefaultColor;
    private int textSelectColor;
    private int insidePadding;
    private int fontSize;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public AnimateCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimateCheckButton);
        textPaint = new TextPaint();

        textInfo = typedArray.getString(R.styleable.AnimateCheckButton_android_text);
        mDefaultImage = typedArray.getDrawable(R.styleable.AnimateCheckButton_default_icon);
        mSelectedImage = typedArray.getDrawable(R.styleable.AnimateCheckButton_select_icon);
        textDefaultColor = typedArray.getColor(R.styleable.AnimateCheckButton_text_color, getResources().getColor(R.color.font_color_alpha_60));
        textSelectColor = typedArray.getColor(R.styleable.AnimateCheckButton_select_text_color, getResources().getColor(R.color.font_color_alpha_60));
        fontSize = typedArray.getDimensionPixelSize(R.styleable.AnimateCheckButton_android_textSize, 0);
        // Converts pixels to density-independent units for setTextSize; for example, 36 px at
        // density 2.0 becomes 18.
        fontSize = (int) (fontSize / context.getResources().getDisplayMetrics().density);
        iconSize = typedArray.getDimensionPixelSize(R.styleable.AnimateCheckButton_icon_size, 0);
        // When the attribute is absent, the default is 13 raw pixels.
        insidePadding = typedArray.getDimensionPixelSize(R.styleable.AnimateCheckButton_inside_padding, 13);
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this view; initDefaultUi's findViewById calls depend
        // on this having run.
        inflater.inflate(R.layout.animate_check_box_container, this);

        initDefaultUi();

        // Runs after initDefaultUi because the update listener writes to checkTextView and
        // checkIcon.
        initAnimation();

    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void initAnimation() {
        //选中动画
        selectedAnimator = ValueAnimator.ofInt(0, 100);
        // Both animators run for 200 ms with the same interpolator, so selecting and deselecting
        // take equal time.
        selectedAnimator.setDuration(200);
        selectedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        selectedAnimator.addUpdateListener(this);

        //取消动画展示
        cancelAnimator = ValueAnimator.ofInt(100, 0);
        cancelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        cancelAnimator.addUpdateListener(this);
        cancelAnimator.setDuration(200);
    }

    //动画的表现方式
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void animSelect() {
        // The flag is flipped before an animator starts, so onAnimationUpdate, which branches on
        // isSelected, already sees the new state.
        isSelected = !isSelected;
        if (isSelected) {//选择
            //执行选择动画
            if (mSelectedImage != null) {
                checkIcon.setVisibility(VISIBLE);
                checkIcon.setImageDrawable(mSelectedImage);
            }
            // Cancelling the opposite animator first keeps two animators from writing the text
            // margin at once.
            cancelAnimator.cancel();
            selectedAnimator.start();

            if (isSelected) {
                // The color is chosen from focus at the moment of selection; onFocusChanged
                // updates it later.
                if (hasFocus()) {
                    checkTextView.setTextColor(textDefaultColor);
                } else {
                    checkTextView.setTextColor(textSelectColor);
                }
            }

        } else {
            // Deselecting hides the icon at once and plays the reverse animator. With isSelected
            // false, that animator only moves the margin and leaves scale and alpha alone.
            checkIcon.setVisibility(INVISIBLE);
            selectedAnimator.cancel();
            cancelAnimator.start();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void initDefaultUi() {

        checkTextView = (TextView) findViewById(R.id.check_box_text);
        textPaint.setTextSize(fontSize);
        checkTextView.setText(textInfo);
        checkTextView.setTextSize(fontSize);
        checkTextView.setTextColor(textDefaultColor);
        checkIcon = (ImageView) findViewById(R.id.check_box_icon);
        maxAngle = 20;
        // For example, an insidePadding of 13 gives 42.9, truncated to 42.
        totalLeftMargin = (int) (3.3 * insidePadding);

        // Without a default icon, the icon starts hidden and appears only on selection. With one,
        // the text starts shifted left by totalLeftMargin and the default icon is shown.
        if (mDefaultImage == null) {
            textWidth = (int) textPaint.measureText(textInfo);

            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) checkIcon.getLayoutParams();
            fl.width = iconSize;
            fl.height = iconSize;
            fl.setMargins(0, 0, insidePadding * 2, 0);
            checkIcon.setLayoutParams(fl);
            if (mSelectedImage != null) {
                checkIcon.setImageDrawable(mSelectedImage);
            }
            checkIcon.setVisibility(INVISIBLE);

        } else {

            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) checkTextView.getLayoutParams();
            fl.setMargins(-totalLeftMargin, 0, 0, 0);
            checkTextView.setLayoutParams(fl);

            fl = (FrameLayout.LayoutParams) checkIcon.getLayoutParams();
            fl.width = iconSize;
            fl.height = iconSize;
            fl.setMargins(0, 0, insidePadding * 2, 0);
            checkIcon.setLayoutParams(fl);
            checkIcon.setImageDrawable(mDefaultImage);
            checkIcon.setVisibility(VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animValue = (int) animation.getAnimatedValue();
        // For example, a totalLeftMargin of 42 at animValue 50 gives a margin of 21, applied as
        // -21.
        int newLeftMargin = totalLeftMargin * animValue / 100;
        //设置CHECKTEXT的位置
        int reverseAniValue = Math.abs(50 - animValue);
        if (mSelectedImage == null && mDefaultImage == null) {//如果使用的纯文本模式
            int newScale = reverseAniValue;
            if (isSelected) {
                float scale = (50 - newScale) * maxScale / (50f) + 1;
                checkTextView.setScaleX(scale);
                checkTextView.setScaleY(scale);
            }

        } else {//如果使用图标
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) checkTextView.getLayoutParams();
            fl.setMargins(-newLeftMargin, 0, 0, 0);
            checkTextView.setLayoutParams(fl);
            if (isSelected) {
                // Fades the icon from 0 to 255 across the run; animValue 40 gives an alpha of 102.
                int alpha = animValue * 255 / 100;
                checkIcon.setAlpha(alpha);
            }
        }
    }

    public void cancelSelect() {
        // Does nothing when not selected. Unlike animSelect, it clears the flag directly rather
        // than toggling it.
        if (isSelected) {
            isSelected = false;
            checkTextView.setTextColor(textDefaultColor);
            if (mDefaultImage != null) {
                checkIcon.setImageDrawable(mDefaultImage);
            } else {
                checkIcon.setVisibility(INVISIBLE);
            }
            selectedAnimator.cancel();
            cancelAnimator.start();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus while selected switches to textSelectColor. Gaining focus always switches
        // to textDefaultColor, the same pairing animSelect uses.
        if (!gainFocus) {
            if (isSelected != false) {
                checkTextView.setTextColor(textSelectColor);
            }
        } else {
            checkTextView.setTextColor(textDefaultColor);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public String getText() {
        return textInfo;
    }

}
