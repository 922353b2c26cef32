package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * The search input: typing comes from the on-screen keyboard of the page, so the system keyboard
 * is not opened; the text is laid out in the direction of the locale (also right-to-left).
 */
public class ArabEditText extends EditText {

    /** Told when BACK is pressed while the input has focus. */
    public interface BackKeyListener {
        void pressBackKey();
    }

    private BackKeyListener mBackKeyListener;

    public void setListener(BackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(android.view.KeyEvent event) {
        if (mBackKeyListener != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            mBackKeyListener.pressBackKey();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public ArabEditText(Context context) {
        super(context);
        init();
    }

    public ArabEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArabEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
        setShowSoftInputOnFocus(false);
    }
}
