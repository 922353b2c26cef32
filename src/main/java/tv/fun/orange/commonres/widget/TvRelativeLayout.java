/*
 * A RelativeLayout card that, on focus, marks itself selected, plays one of the shared zoom
 * animations and paints a focus drawable above or below its content. The constructor settles the
 * focus drawable from the focusSrc attribute, a customization filter and theme-based defaults, and
 * reads the scale, focus, select and multi-layer flags. onFocusChanged drives the zoom through a
 * delayed runnable on the application's main handler. mGainFocus and mIsFocusAnimStarted carry
 * state between the focus event and the posted run. An optional observer is told of every focus
 * change after that work.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.R;

public class TvRelativeLayout extends RelativeLayout {
    private static final  String TAG = "TvRelativeLayout";
    
    private boolean mNeedScale = true;
    private boolean mNeedFocus = true;
    private boolean mNeedSelect = true;
    /**
     * The default of 1 is ZoomAnimations.SCALE_TYPE_NORMAL; a value with no matching case in
     * showFocusAnim gives no animation.
     */
    private int mScaleType = 1;
    private boolean mSupportMultiLayer = false;
    private FocusDrawable mFocus = null;
    /**
     * Set true once a zoom-in has played and false after the zoom-out; it decides whether losing
     * focus needs a zoom-out or only removal of the pending runnable.
     */
    private boolean mIsFocusAnimStarted = false;
    
    private FocusChangeObserver mFocusChangeObserver = null;
    
    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        // Stays 0 unless customization is on and the attribute holds a resource; the children-app
        // check further down compares against it.
        int resId = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AppTvFocus);
            
            Drawable d = ta.getDrawable(R.styleable.AppTvFocus_focusSrc);
            if(CustomizeConfig.isCustomized()) {
            	resId = ta.getResourceId(R.styleable.AppTvFocus_focusSrc, resId);
            	// In customized builds, a focusSrc naming any of these resources is dropped, so
            	// the default chain below supplies the focus drawable instead.
            	int[] resIds = new int[] {
            	        R.drawable.tv_fun_card_focused,
            	        R.drawable.anchor_fav_icon_bg_selector,
                        ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), R.attr.card_focus),
                        R.drawable.tv_fun_card_selector,
                        ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), R.attr.common_activity_btn)};
            	for(int id : resIds) {
            		if((resId == id)) {
            			d = null;
            			break;
            		}
            	}
            }
            if (d != null) {
                mFocus = new FocusDrawable(d);
            }
            
            mNeedScale = ta.getBoolean(R.styleable.AppTvFocus_needScale, true);
            mNeedFocus = ta.getBoolean(R.styleable.AppTvFocus_needFocus, true);
            mNeedSelect = ta.getBoolean(R.styleable.AppTvFocus_needSelect, true);
            mScaleType = ta.getInt(R.styleable.AppTvFocus_scaleType, 1);
            mSupportMultiLayer = ta.getBoolean(R.styleable.AppTvFocus_supportMultiLayer, false);
        	
            ta.recycle();
        }
        
        // In customized builds, the app named orangechildren uses a themed special selector unless
        // its focusSrc was the standard card selector. Other builds prefer the theme's
        // tv_fun_card_selector, falling back to the bundled selector when the theme reports -1.
        if(mNeedFocus
        		&& mFocus == null
        		&& !AppConfig.testMode) {
        	if(CustomizeConfig.isCustomized()) {
        		if("orangechildren".equals(AppConfig.appName) && resId != R.drawable.tv_fun_card_selector) {
        			mFocus =  ResourceCache.getDrawable(ThemeUtils.getThemeResId(R.attr.special_card_sel));
        		} else {
        		    mFocus =  ResourceCache.getDrawable(R.drawable.special_card_selector);
        		}
        	} else {
                int resId1 = ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), R.attr.tv_fun_card_selector);
                if (resId1 != -1) {
                    mFocus = ResourceCache.getDrawable(resId1);
                } else {
                    mFocus =  ResourceCache.getDrawable(R.drawable.tv_fun_card_selector);
                }
                
        	}
        }
        
        if (mSupportMultiLayer) {
            // Lets children draw beyond this layout's bounds instead of being clipped to them.
            setClipChildren(false);
        }
    }
	
	private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            showFocusAnim();
        }
    };

    
    private boolean mGainFocus = false;
    /**
     * mGainFocus is read when this runs, not when it was posted, so the zoom direction matches the
     * latest focus state. The started flag is updated even when the scale type has no case, so an
     * unknown type still counts as started.
     */
    private void showFocusAnim() {
        if (mNeedScale) {
            switch (mScaleType) {
                case ZoomAnimations.SCALE_TYPE_NORMAL_FAST:
                    ZoomAnimations.zoomNormalFast(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_NORMAL:
                    ZoomAnimations.zoomNormal(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_LARGE:
                    ZoomAnimations.zoomLarge(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_SMALL:
                    ZoomAnimations.zoomSmall(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_PLAYLIST:
                    ZoomAnimations.zoomPlaylist(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_VERTICALPLAY:
                    ZoomAnimations.zoomVertical(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_31ANCHOR:
                    ZoomAnimations.zoomAnchor(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_VERTICALPLAYSPECIAL:
                    ZoomAnimations.zoomVerticalSpecial(this, mGainFocus);
                    break;
                case ZoomAnimations.SCALE_TYPE_NORMAL_MULTILAYER:
                    ZoomAnimations.zoomMultiLayerNormal(this, mGainFocus);
                    break;
                default: break;
            }
            mIsFocusAnimStarted = mGainFocus;
        }
    }

    public void setNeedFocus(boolean needFocus) {
        mNeedFocus = needFocus;
    }
    
    public void setNeedScale(boolean needScale) {
        mNeedScale = needScale;
    }
    
    public void setScaleType(int type) {
        mScaleType = type;
    }
    
    public void setFocus(FocusDrawable d) {
        mFocus = d;
    }
    
    public void setFocusChangeObserver(FocusChangeObserver ob) {
        mFocusChangeObserver = ob;
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG,"onFocusChanged gainFocus=" + gainFocus);
        if (mNeedSelect && !AppConfig.testMode) {
            setSelected(gainFocus);
        }

        if (mNeedScale) {
            mGainFocus = gainFocus;
            // Gaining focus waits 100 ms before zooming in, so a card focused and left within that
            // time never zooms. Losing focus plays the zoom-out at once if the zoom-in ran, or
            // removes the pending post if it had not. A second gain while already zoomed in does
            // nothing.
            if (!mIsFocusAnimStarted && mGainFocus) {
                GlobalApplication.getInstance().getMainHandler().postDelayed(mAnimRunnable, 100);
            } else {
                if (!mGainFocus) {
                    if (mIsFocusAnimStarted) {
                        showFocusAnim();
                    } else {
                        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mAnimRunnable);
                    }
                }
            }
        }
        
        if (null != mFocusChangeObserver) {
            mFocusChangeObserver.onFocusChange(gainFocus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In multi-layer mode the focus drawable goes under the content; otherwise it is painted
        // over the content and children.
        if (mSupportMultiLayer) {
            if (mNeedFocus && mFocus != null && !AppConfig.testMode) {
                mFocus.drawFocus(canvas, this);
            }
            super.draw(canvas);
        } else {
            super.draw(canvas);
            if (mNeedFocus && mFocus != null && !AppConfig.testMode) {
                mFocus.drawFocus(canvas, this);
            }
        }
    }
    
    public interface FocusChangeObserver {
        void onFocusChange(boolean gainFocus);
    }

}
