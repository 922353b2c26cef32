/*
 * A TextView that reacts to focus by optionally marking itself selected, asking a BringtoFront
 * parent to raise it, and playing the shared normal zoom. It paints a focus drawable beneath its
 * text. That drawable comes from the focus_src attribute, or from a default card selector when
 * focus painting is wanted and none was given.
 */
package tv.fun.orange.commonres.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.commonres.R;

@SuppressLint("AppCompatCustomView")
public class TvTextView extends TextView {

    private boolean mNeedScale = true;
    private boolean mNeedFocus = true;
    private boolean mSelectWhenFocus = true;
    private FocusDrawable mFocus = null;

    public TvTextView(Context context) {
        this(context, null);
    }

    public TvTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.TvFocus);
            
            Drawable d = ta.getDrawable(R.styleable.TvFocus_focus_src);
            if (d != null) {
                mFocus = new FocusDrawable(d);
            }
            
            
            mNeedScale = ta.getBoolean(R.styleable.TvFocus_needscale, true);
            mNeedFocus = ta.getBoolean(R.styleable.TvFocus_needfocus, true);
            
            mSelectWhenFocus = ta.getBoolean(R.styleable.TvFocus_selectWhenFocus, true);
            ta.recycle();
        }
        
        // This default runs whether or not attributes were given, so the one-argument constructor
        // also gets the card selector.
        if(mNeedFocus
                && mFocus == null) {
            mFocus =  ResourceCache.getDrawable(R.drawable.tv_fun_card_selector);
        }
    }

 
    public void setNeedScale(boolean needScale) {
        mNeedScale = needScale;
    }
    
    
    /**
     * Passing null stops focus painting; draw checks only for null and does not consult
     * mNeedFocus.
     */
    public void setFocus(FocusDrawable d) {
        mFocus = d;
    }
    
    public void setSelectedWhenFocus(boolean is){
        mSelectWhenFocus = is;
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mSelectWhenFocus) {
            setSelected(gainFocus);
        }

        if (gainFocus) {
            ViewParent pa = getParent();
            // Only a parent implementing BringtoFront is asked to raise this view; other parents
            // keep their drawing order.
            if (pa != null && pa instanceof BringtoFront) {
                ((BringtoFront)pa).bringToFront(TvTextView.this);
            }
        }
        
        if (mNeedScale) {
            // Uses the same shared normal animator as every other caller of zoomNormal, and runs
            // immediately with no delay.
            ZoomAnimations.zoomNormal(this, gainFocus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFocus != null) {
            mFocus.drawFocus(canvas, this);
        }

        super.draw(canvas);
    }

}
