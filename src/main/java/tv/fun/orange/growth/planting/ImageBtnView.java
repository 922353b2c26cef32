/*
 * Focusable, clickable button with an icon, a text label and a dot indicator. setButtonImages
 * stores the normal and focused drawables and applies the unfocused look at once. onFocusChange
 * swaps the icon, enlarges the text and moves it right when focused, and undoes this when focus is
 * lost. The class does not register itself as its own focus listener, so focus changes reach
 * onFocusChange only through a caller.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.R;

/**
 * 图片按钮
 */
public class ImageBtnView extends RelativeLayout implements View.OnFocusChangeListener {
    private ImageView mIcon;
    private ImageView mPoint;
    private TextView mTxt;
    private int mNormalImgId;
    private int mSelectImgId;

    public ImageBtnView(Context context) {
        this(context, null);
    }

    public ImageBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context cxt) {
        setClickable(true);
        setFocusable(true);
        View view = LayoutInflater.from(cxt).inflate(R.layout.view_plant_setting_btn, this, true);
        mIcon = (ImageView) view.findViewById(R.id.planting_setting_img);
        mTxt = (TextView) view.findViewById(R.id.planting_setting_txt);
        mPoint = (ImageView) view.findViewById(R.id.planting_setting_point);
    }

    /**
     * 点是否显示
     */
    public void showPoint(boolean isShow) {
        if (mPoint != null) {
            mPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isPointShow() {
        return mPoint != null && mPoint.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置按钮文字
     */
    public void setButtonName(String name) {
        if (mTxt != null) {
            mTxt.setText(name);
        }
    }

    /**
     * 设置按钮图标
     */
    public void setButtonImages(int normalImgId, int selectImgId) {
        mNormalImgId = normalImgId;
        mSelectImgId = selectImgId;
        // Applies the unfocused icon, text size and margin right away, without waiting for a focus
        // change.
        onFocusChange(this, false);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mIcon != null) {
            // Before setButtonImages both ids are 0.
            int id = hasFocus ? mSelectImgId : mNormalImgId;
            mIcon.setImageResource(id);
        }
        if (mTxt != null) {
            // Text goes from the 32 px dimension unfocused to the 40 px one when focused, set in
            // raw pixels.
            int size = (!hasFocus) ? GlobalApplication.getDimensionPixelSize(R.dimen.dimen_32px) :
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_40px);
            mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            // The cast needs the label's parent in the inflated layout to be a RelativeLayout.
            LayoutParams txtLp = (LayoutParams)mTxt.getLayoutParams();
            if (txtLp != null) {
                // The left margin goes from 84 px to 94 px on focus; the params are set again so
                // the new margin takes effect.
                txtLp.leftMargin = (hasFocus) ? GlobalApplication.getDimensionPixelSize(R.dimen.dimen_94px) :
                        GlobalApplication.getDimensionPixelSize(R.dimen.dimen_84px);
                mTxt.setLayoutParams(txtLp);
            }
        }
    }
}
