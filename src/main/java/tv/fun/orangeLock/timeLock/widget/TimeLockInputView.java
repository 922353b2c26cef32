/*
 * A password entry row made of a divider line, a tip text and a TimeLockPsdView. Every change to
 * selection, divider type or tip reruns init, which recolors the divider from the type and the
 * selected state and then reports the current selection to the registered observer. Text passes
 * straight through to the inner TimeLockPsdView.
 */
package tv.fun.orangeLock.timeLock.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orangeLock.R;

public class TimeLockInputView extends RelativeLayout {

    private View mDivView;
    private TextView mTvPsdTip;
    public TimeLockPsdView mInputPsdView;
    /**
     * Divider style: 1 uses the selected-input color when selected, and any other value uses
     * white; when unselected, both use textcolor_white_20.
     */
    private int mDivViewType = 1;
    private boolean isSelected = false;
    private View rootView;

    public TimeLockInputView(Context context) {
        super(context);
        init(context,null);
    }

    public TimeLockInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TimeLockInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public int getmDivViewType() {
        return mDivViewType;
    }

    public void setDivViewType(int mDivViewType) {
        this.mDivViewType = mDivViewType;
        // Reruns init so the divider picks up the new type at once.
        init(getContext(),null);
    }

    public PsdInputSelectChangeObserver getmPsdInputFocusChangeObserver() {
        return mPsdInputFocusChangeObserver;
    }

    public void setPsdInputFocusChangeObserver(PsdInputSelectChangeObserver mPsdInputFocusChangeObserver) {
        this.mPsdInputFocusChangeObserver = mPsdInputFocusChangeObserver;
    }

    /**
     * Notified at the end of every init, so setTip and setDivViewType also report the unchanged
     * selection; the constructor's init runs before this can be set, so it reports nothing.
     */
    private PsdInputSelectChangeObserver mPsdInputFocusChangeObserver;

    /**
     * Called again on each selection, type or tip change. Only the first call inflates the layout
     * into this view with attachToRoot true; later calls reuse that copy.
     */
    private void init(final Context context, AttributeSet attr) {

        // A ViewGroup skips its own drawing by default; this turns drawing back on.
        setWillNotDraw(false);

        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_input, this, true);
        }
        mDivView=rootView.findViewById(R.id.view_psd_div);
        mTvPsdTip =rootView.findViewById(R.id.tv_psd_tip);
        mInputPsdView=rootView.findViewById(R.id.tv_psd);

        // For example, type 1 and selected gives time_lock_input_selected_color, type 2 and
        // selected gives white_255, and either type unselected gives textcolor_white_20.
        if (mDivViewType==1){
            if (isSelected){
                mDivView.setBackgroundColor(getResources().getColor(R.color.time_lock_input_selected_color));
            }else{
                mDivView.setBackgroundColor(getResources().getColor(R.color.textcolor_white_20));
            }
        }else{
            if (isSelected){
                mDivView.setBackgroundColor(getResources().getColor(R.color.white_255));
            }else{
                mDivView.setBackgroundColor(getResources().getColor(R.color.textcolor_white_20));
            }
        }

        if (mPsdInputFocusChangeObserver!=null){
            mPsdInputFocusChangeObserver.onSelectedChange(TimeLockInputView.this,isSelected);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Keeps its own flag and does not call super, so View's built-in selected state stays as it
     * was.
     */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        init(getContext(),null);
    }

    public void setText(String psd){
        // Null or empty input is ignored, so this cannot clear the field; clearText does that.
        if (!TextUtils.isEmpty(psd)){
            mInputPsdView.setText(psd);
        }
    }

    public void clearText(){
        mInputPsdView.clearText();
    }

    public void setTip(String tip){
        if (!TextUtils.isEmpty(tip)){
            mTvPsdTip.setText(tip);
            // Reruns init only when a non-empty tip was given, which notifies the observer again.
            init(getContext(),null);
        }
    }


    public interface PsdInputSelectChangeObserver{
        void onSelectedChange(View view, boolean isSelected);
    }
}
