/*
 * A focusable RelativeLayout used as a tab that paints a focus drawable behind its own content.
 * The drawable comes from the layout's focus attribute. When that is absent, a chain of fallbacks
 * based on test mode, customization and the current theme supplies it. setFocusDrawable can later
 * replace or remove it. The icon drawables and the title and icon views are only stored and
 * returned here, for callers to manage.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.R;

public class TabLayout extends RelativeLayout {

    private FocusDrawable mFocus;
    
    private Drawable mIconFocus;
    private Drawable mIcon;
    private Drawable mIconNoFocusSelected;
    private TextView mTitleView;
    private ImageView mIconView;
    
    @Override
    public String toString() {
        return "TabLayout{" +
                "mFocus=" + mFocus +
                ", mIconFocus=" + mIconFocus +
                ", mIcon=" + mIcon +
                ", mIconNoFocusSelected=" + mIconNoFocusSelected +
                ", mTitleView=" + mTitleView +
                ", mIconView=" + mIconView +
                '}';
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip draw by default; clearing this flag is what lets the overridden draw
        // paint the focus drawable.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AppIndicator);
            
            Drawable d1 = ta.getDrawable(R.styleable.AppIndicator_focus);
            if (d1 != null) {
                mFocus = new FocusDrawable(d1);
            }
            
            // Test mode wins, then customization, then the theme's bg_tab_focus attribute, with a
            // fixed drawable when the theme reports -1. This whole chain runs only when attributes
            // were supplied, so the one-argument constructor ends with no focus drawable.
            if (mFocus == null) {
                if (AppConfig.testMode) {
                    mFocus = ResourceCache.getDrawable(R.drawable.app_tab_indicator_touch);
                } else if (CustomizeConfig.isCustomized()) {
                    mFocus = ResourceCache.getDrawable(R.drawable.app_tab_indicator_bg_shape);
                } else {
                    int resId = ThemeUtils.getThemeResId(getContext().getTheme(), R.attr.bg_tab_focus);
                    if (resId != -1) {
                        mFocus = ResourceCache.getDrawable(resId);
                    } else {
                        mFocus = ResourceCache.getDrawable(R.drawable.movie_app_tab_indicator_bg);
                    }
                }
                
            }
            
            ta.recycle();
        }

        setFocusable(true);
    }

    /**
     * A null argument clears the focus drawable so nothing is painted; either way the view is
     * redrawn.
     */
    public void setFocusDrawable(Drawable d) {
        if (d != null) {
            mFocus = new FocusDrawable(d);
        } else {
            mFocus = null;
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting before super.draw puts the background and children on top of the focus
        // drawable.
        if (mFocus != null) {
            mFocus.drawFocus(canvas, this);
        }

        super.draw(canvas);
    }

    public Drawable getmIconNoFocusSelected() {
        return mIconNoFocusSelected;
    }

    public void setmIconNoFocusSelected(Drawable mIconNoFocusSelected) {
        this.mIconNoFocusSelected = mIconNoFocusSelected;
    }

    public Drawable getmIconFocus() {
        return mIconFocus;
    }

    public void setmIconFocus(Drawable mIconFocus) {
        this.mIconFocus = mIconFocus;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public TextView getmTitleView() {
        return mTitleView;
    }

    public void setmTitleView(TextView mTitleView) {
        this.mTitleView = mTitleView;
    }

    public ImageView getmIconView() {
        return mIconView;
    }

    public void setmIconView(ImageView mIconView) {
        this.mIconView = mIconView;
    }
    
}
