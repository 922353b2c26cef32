/*
 * Animates a horizontal LinearLayout's width between two sizes as it gains and loses focus, and
 * can slide its first child's left margin in step with that width. The constructor reads the size,
 * margin, stretch and focus-drawable attributes. Unless stretching is forbidden, it also builds a
 * growing and a shrinking ValueAnimator that both report to onAnimationUpdate. onFocusChanged
 * picks which one runs, and each frame writes the new width into the layout params. Focus can be
 * blocked per direction, and a listener hears when a focus search leads away from this layout.
 */
package tv.fun.orange.commonres.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.commonres.R;

public class StretchLayout extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
	private static final int DURATION = 200;
	private int minWidth;
	private int maxWidth;
	private int minLeftMargin;
	private int maxLeftMargin;
	/**
	 * When true, no animators are created and focus changes leave the width alone; every use of
	 * mZoomIn and mZoomOut depends on this being false.
	 */
	private boolean forbidStretch;
	private ValueAnimator mZoomIn = null;
	private ValueAnimator mZoomOut = null;

	private TvFocusListener.OnFocusLostListener mOnFocusLostListener;
	private FocusDrawable mFocusDrawable;
	private int[] mBlockFocusInDirection;
	
    public StretchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.StretchLayout);
        // Both widths fall back to 10 pixels, so a layout that sets neither gets animators that
        // run from 10 to 10.
        minWidth = ta.getDimensionPixelSize(
                R.styleable.StretchLayout_android_minWidth, 10);
        maxWidth = ta.getDimensionPixelSize(
                R.styleable.StretchLayout_android_maxWidth, 10);
        minLeftMargin = ta.getDimensionPixelSize(R.styleable.StretchLayout_minLeftMargin, 0);
        maxLeftMargin = ta.getDimensionPixelSize(R.styleable.StretchLayout_maxLeftMargin, 0);
        forbidStretch = ta.getBoolean(R.styleable.StretchLayout_forbidStretch, false);
        Drawable d = ta.getDrawable(R.styleable.StretchLayout_focusDrawable);
        if (d != null) {
            mFocusDrawable = new FocusDrawable(d);
        } else {
            mFocusDrawable = null;
        }
        ta.recycle();
        
        if (!forbidStretch) {
            mZoomIn = ValueAnimator.ofInt(minWidth, maxWidth).setDuration(
                    DURATION);
            mZoomIn.addUpdateListener(this);
            mZoomOut = ValueAnimator.ofInt(maxWidth, minWidth).setDuration(
                    DURATION);
            mZoomOut.addUpdateListener(this);
        }
    }
	
	public StretchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener onFocusLostListener) {
        mOnFocusLostListener = onFocusLostListener;
    }
	
	public void setBlockFocusInDirection(int... directions) {
        this.mBlockFocusInDirection = directions;
    }
	
	/**
	 * A null list, as before setBlockFocusInDirection is called, blocks no direction.
	 */
	private boolean in(int d, int[] list) {
        if (list != null) {
            for (int l : list) {
                if (d == l) {
                    return true;
                }
            }
        }
        return false;
    }

    
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Skipping the super call leaves this layout and all its descendants out of the candidate
        // list, so focus moving in a blocked direction cannot land inside it.
        if (!in(direction, mBlockFocusInDirection)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(int direction) {
        View view = super.focusSearch(direction);
        // Any result other than this layout itself counts as leaving, and the listener receives
        // the search direction; the found view is still returned unchanged.
        if (view != null && view != this && mOnFocusLostListener != null) {
            mOnFocusLostListener.onFocusLost(direction);
        }
        return view;
    }
	
	@Override
	public void setAlpha(float alpha) {
		// Only the first child's alpha changes, not this layout's, so the focus drawable painted
		// in dispatchDraw keeps full opacity.
		View view = getChildAt(0);
		if (view != null) {
			view.setAlpha(alpha);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
	    super.dispatchDraw(canvas);
	    if (mFocusDrawable != null) {
	        mFocusDrawable.drawFocus(canvas, this);
        }
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!forbidStretch) {		    
	        if (gainFocus) {
	            // The opposite animator is cancelled first so two animators never write the width
	            // in one frame; the started one begins from its first value, so a reversal halfway
	            // jumps to the far end before animating.
	            mZoomOut.cancel();
	            mZoomIn.start();
	        } else {
	            mZoomIn.cancel();
	            mZoomOut.start();
	        }
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Integer value = (Integer) animation.getAnimatedValue();
		if (value != null) {
            getLayoutParams().width = value;

            if (minLeftMargin > 0 && maxLeftMargin > 0) {
                View view = getChildAt(0);
                if (view != null) {
                    MarginLayoutParams params = (MarginLayoutParams) view
                            .getLayoutParams();
                    // Endpoints take the exact margins and values in between are interpolated with
                    // integer division. For example, widths 100 to 200 and margins 10 to 30 at
                    // value 150 give 10 + 20 * 50 / 100 = 20. When both widths are equal, every
                    // value equals maxWidth, so the division is never reached.
                    int leftMargin = 0;
                    if (value == maxWidth) {
                        leftMargin = maxLeftMargin;
                    } else if (value == minWidth) {
                        leftMargin = minLeftMargin;
                    } else {
                        int dw = maxLeftMargin - minLeftMargin;
                        leftMargin = minLeftMargin + dw * (value - minWidth)
                                / (maxWidth - minWidth);
                    }
                    params.leftMargin = leftMargin;
                }
            }
            requestLayout();
        }
	}
}
