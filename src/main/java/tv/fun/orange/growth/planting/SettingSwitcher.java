/*
 * A row that shows one value from a SwitcherInfo between two arrow icons, where the left and right
 * keys step through the values with a slide animation. The constructor inflates the row, makes
 * this view the factory for the TextSwitcher's two text views, and builds four slide animations.
 * Their listeners recolor the shown text at the start of a slide and reset both arrows at the end.
 * Each arrow step first passes an id from the SwitcherInfo to the listener, then highlights that
 * arrow, picks the matching in and out animations, advances the SwitcherInfo and plays a
 * navigation sound. The value last passed to onFocusChange decides whether the current text uses
 * the highlight color.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.SwitcherInfo;
import tv.fun.orange.growth.R;

/**
 * 带左右箭头的字符切换控件
 */
public class SettingSwitcher extends LinearLayout implements View.OnFocusChangeListener, ViewSwitcher.ViewFactory{

    /**
     * Holds two TextViews made by makeView; each setText shows the new text in the other one and
     * runs the in and out animations set most recently.
     */
    private TextSwitcher mContent;
    private TextView leftArrow, rightArrow;

    private SwitcherInfo mInfo;
    /**
     * Last value passed to onFocusChange; false until the first call.
     */
    private boolean mHasFocus;

    private OnSettingSwitcherListener mListener;

    private Animation leftOut;
    private Animation rightIn;
    private Animation leftIn;
    private Animation rightOut;

    public interface OnSettingSwitcherListener{
        void onSwitcherClick(View v, int itemId);
    }

    public SettingSwitcher(Context context) {
        this(context, null);
    }

    public SettingSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);



        // Inflating with attachToRoot true puts the layout's views inside this LinearLayout, so
        // the findViewById calls below find the arrows; setFactory must come before any setText,
        // because the TextSwitcher gets its two children from makeView.
        mContent = (TextSwitcher) LayoutInflater.from(context).inflate(R.layout.item_setting_switcher, this, true)
                .findViewById(R.id.setting_item_value);
        mContent.setFactory(this);

        leftArrow = (TextView) findViewById(R.id.setting_item_icon_left);
        rightArrow = (TextView) findViewById(R.id.setting_item_icon_right);
        // Touch clicks on the arrows are wired only in test mode; otherwise the arrows react only
        // through onKeyDown.
        if (AppConfig.testMode) {
            leftArrow.setClickable(true);
            leftArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftArrowClick();
                }
            });

            rightArrow.setClickable(true);
            rightArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightArrowClick();
                }
            });
        }

        leftArrow.setTypeface(ResourceCache.getIconTypeface());
        leftArrow.setText("\ue67b");
        rightArrow.setTypeface(ResourceCache.getIconTypeface());
        rightArrow.setText("\ue67c");

        leftIn = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_in);
        rightOut = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_out);

        rightIn = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_in);
        leftOut = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_out);

        // Shared by the left-step pair of animations; both arrows go back to the normal color when
        // either animation ends, so an arrow's highlight lasts as long as the slide.
        Animation.AnimationListener leftAnimListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                updateCurViewColor();
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                leftArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
                rightArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
            }
        };
        leftIn.setAnimationListener(leftAnimListener);
        rightOut.setAnimationListener(leftAnimListener);

        // Same work as leftAnimListener, attached to the pair used by a right step.
        Animation.AnimationListener rightAnimListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                updateCurViewColor();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                rightArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
                leftArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
            }
        };
        rightIn.setAnimationListener(rightAnimListener);
        leftOut.setAnimationListener(rightAnimListener);
    }

    public void setTextValues(SwitcherInfo info) {
        mInfo = info;
        if (mInfo != null) {
            mContent.setText(mInfo.getCurrentText());
        }
    }

    /**
     * Changes the shown value without calling the listener; bForce sets the text again even when
     * iIndex is already the current index.
     */
    public void setCurTextIndex(int iIndex, boolean bForce) {
        if (mInfo != null && (iIndex != mInfo.getCurrentIndex() || bForce)) {
            mInfo.setCurrentIndex(iIndex);
            mContent.setText(mInfo.getCurrentText());
        }
    }

    public void setSettingSwitcherListener(OnSettingSwitcherListener listener) {
        mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        updateCurViewColor();
    }

    /**
     * Called by the TextSwitcher for each of its two children; the text starts in the unfocused
     * color, and updateCurViewColor changes it later.
     */
    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px));
        return view;
    }

    /**
     * Left and right are consumed here even with no SwitcherInfo or listener, so they never reach
     * the default handling; every other key does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rightArrowClick();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                leftArrowClick();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * The listener gets getNextId before nextText moves the SwitcherInfo, so the id is counted
     * from the old index; with no SwitcherInfo it gets 0. The animations are set before setText,
     * because setText plays the ones current at the call.
     */
    private void rightArrowClick() {
        if (mListener != null) {
            mListener.onSwitcherClick(this, mInfo != null ? mInfo.getNextId() : 0);
        }
        rightArrow.setTextColor(getResources().getColor(R.color.plant_setting_switch_arrow_select));
        mContent.setInAnimation(rightIn);
        mContent.setOutAnimation(leftOut);
        if (mInfo != null) {
            mContent.setText(mInfo.nextText());
        }
        playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
    }

    /**
     * Mirror of rightArrowClick: the listener gets getPreviousId, and the text slides in from the
     * left.
     */
    private void leftArrowClick() {
        if (mListener != null) {
            mListener.onSwitcherClick(this, mInfo != null ? mInfo.getPreviousId() : 0);
        }
        leftArrow.setTextColor(getResources().getColor(R.color.plant_setting_switch_arrow_select));
        mContent.setInAnimation(leftIn);
        mContent.setOutAnimation(rightOut);
        if (mInfo != null) {
            mContent.setText(mInfo.previousText());
        }
        playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
    }

    /**
     * Colors whichever child is current; at the start of a slide setText has already made the
     * incoming view current, so the new text picks up the focus color.
     */
    private void updateCurViewColor() {
        if (mContent != null) {
            TextView curView = (TextView) mContent.getCurrentView();
            if (curView != null) {
                curView.setTextColor(mHasFocus ?
                        getResources().getColor(R.color.plant_setting_switch_arrow_select):
                        getResources().getColor(R.color.plant_add_energy_cancel));
            }
        }
    }

    public void setContentMinWidth(int width){
        this.mContent.setMinimumWidth(width);
    }
}
