/*
 * A focusable account button for TV screens that inflates its own layout and lets an inner
 * RelativeLayout take focus and clicks in its place. When that inner view gains or loses focus,
 * the widget swaps the text colour and icon between the pairs set by initTextColor and
 * initIconResId. It then zooms the whole widget and passes the event on with AccountBtn as the
 * source. Click and focus listeners given to this widget are only stored, and the inner view's
 * handlers call them, so callers see events as if they came from the widget itself.
 */
package tv.fun.orange.mediavip.login.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.mediavip.R;

public class AccountBtn extends RelativeLayout implements View.OnFocusChangeListener {

    /**
     * Inner view from the inflated layout; it holds focus and clicks, and setBtnBackground changes
     * its background rather than the outer view's.
     */
    private RelativeLayout mBtn;
    private ImageView mBtnImg;
    private TextView mBtnTxt;

    /**
     * Both colours and both icon ids stay 0 until initTextColor and initIconResId run; a colour of
     * 0 is fully transparent, so those calls should come before the first focus change or
     * setNormal/setSelect.
     */
    private int mNormalTxtColor;
    private int mSelectTxtColor;
    private int mNormalBtnImgResId;
    private int mSelectBtnImgResId;

    private OnClickListener mClickListener;
    private OnFocusChangeListener mFocusListener;

    public AccountBtn(Context context) {
        this(context, null);
    }

    public AccountBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_account_btn, this, true);
        mBtn = (RelativeLayout) findViewById(R.id.account_btn);
        mBtnImg = (ImageView) findViewById(R.id.account_btn_img);
        mBtnTxt = (TextView) findViewById(R.id.account_btn_txt);

        mBtn.setOnFocusChangeListener(this);
        // The inner view's handler calls the stored listener with AccountBtn.this rather than v,
        // so listeners get the same view they registered on.
        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(AccountBtn.this);
                }
            }
        });

        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setFocusable(true);
        this.setClickable(true);
        // Descendants are offered focus first, so mBtn normally takes it and the outer view gains
        // focus only if no child can.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setSelect();
        } else {
            setNormal();
        }

        // Scales the outer widget, not the inner mBtn that received focus, so the whole button
        // zooms together.
        ZoomAnimations.zoomNormal(this, hasFocus);

        if (mFocusListener != null) {
            mFocusListener.onFocusChange(this, hasFocus);
        }
    }

    public void initTextColor(int normalColor, int selectColor) {
        mNormalTxtColor = normalColor;
        mSelectTxtColor = selectColor;
    }

    public void initIconResId(int normalResId, int selectResId) {
        mNormalBtnImgResId = normalResId;
        mSelectBtnImgResId = selectResId;
    }

    public void setNormal() {
        if (mBtnTxt != null) {
            mBtnTxt.setTextColor(mNormalTxtColor);
        }

        if (mBtnImg != null) {
            mBtnImg.setImageResource(mNormalBtnImgResId);
        }
    }

    public void setSelect() {
        if (mBtnTxt != null) {
            mBtnTxt.setTextColor(mSelectTxtColor);
        }

        if (mBtnImg != null) {
            mBtnImg.setImageResource(mSelectBtnImgResId);
        }
    }

    public void setBtnText(String text) {
        if (mBtnTxt != null) {
            mBtnTxt.setText(text);
        }
    }

    public void setBtnBackground(int resId) {
        if (mBtn != null) {
            mBtn.setBackgroundResource(resId);
        }
    }

    /**
     * Stored instead of passed to View, so the outer view gets no click handler of its own; only
     * clicks on mBtn reach this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Stored instead of registered, so the listener fires from onFocusChange after the restyling
     * and zoom, with AccountBtn as the view.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mFocusListener = l;
    }
}
