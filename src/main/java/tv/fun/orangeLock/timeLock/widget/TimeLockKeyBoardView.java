/*
 * An on-screen numeric keypad for the time-lock password screens. Nothing is inflated until init
 * runs, normally through setmKeyBoardType. init picks the layout from the app type and the dark
 * flag, binds the ten digit keys, and shows either the create row or the update row of action
 * keys, depending on the keyboard type. Clicks become TimeLockKeyBoardListener callbacks, and
 * focusSearch keeps focus inside the keypad in blocked directions, which is upward by default.
 */
package tv.fun.orangeLock.timeLock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orangeLock.R;

public class TimeLockKeyBoardView extends RelativeLayout implements View.OnClickListener {

    private TvRelativeLayout mKey0, mKey1, mKey2, mKey3, mKey4, mKey5, mKey6, mKey7, mKey8, mKey9, mKeyDelete,
            mKeyCreateOK, mKeyCreateClear, mKeyUpdateOk, mKeyUpdateClear, mKeyUpdateForget;
    /**
     * Stays -1 until set. Types 1 and 5 select the create row, and 2 and 3 the update row; any
     * other value also selects the update row, but key 7 gets a different down-focus target.
     */
    private int mKeyBoardType = -1;
    private LinearLayout mLlRootView, mLlCreatePsd, mLlUpdatePsd;
    private TimeLockKeyBoardListener mTimeLockKeyBoardListener;
    /**
     * Directions in which focus may not leave this view; checked in focusSearch.
     */
    private int[] mBlockFocusOutDirection;
    private Context mContext;
    /**
     * Read only inside init, so it must be set before setmKeyBoardType for it to choose the
     * layout.
     */
    private boolean mKeyBoardViewDark = true;
    private View keyBoardView;

    /**
     * No layout is inflated here; init must run before any key field can be used.
     */
    public TimeLockKeyBoardView(Context context) {
        super(context);
        mContext = context;
    }

    public TimeLockKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TimeLockKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public boolean ismKeyBoardViewDark() {
        return mKeyBoardViewDark;
    }

    public void setKeyBoardViewDark(boolean mKeyBoardViewDark) {
        this.mKeyBoardViewDark = mKeyBoardViewDark;
    }

    public TimeLockKeyBoardListener getmTimeLockKeyBoardListener() {
        return mTimeLockKeyBoardListener;
    }

    public void setmTimeLockKeyBoardListener(TimeLockKeyBoardListener mTimeLockKeyBoardListener) {
        this.mTimeLockKeyBoardListener = mTimeLockKeyBoardListener;
    }

    public void setBlockFocusOutDirections(int... direction) {
        mBlockFocusOutDirection = direction;
    }

    /**
     * Each call inflates the chosen layout into this view with attachToRoot true and rebinds every
     * key field from it.
     */
    public void init(Context context) {
        mContext = context;
        // Resets the blocked directions to up only, replacing any set before this call.
        setBlockFocusOutDirections(View.FOCUS_UP);
        setWillNotDraw(false);
        // Only the children layout has a delete key, so only this branch wires it to
        // onTimeLockDelete.
        if (AppType.isOrangeChildren()) {
            keyBoardView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_child_keyboard, this, true);
            mKeyDelete = keyBoardView.findViewById(R.id.key_create_delete);
            mKeyDelete.setOnClickListener(this);
        } else {
            if (mKeyBoardViewDark) {
                keyBoardView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_keyboard, this, true);
            } else {
                keyBoardView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_keyboard2, this, true);
            }
        }

        mKey0 = keyBoardView.findViewById(R.id.key_0);
        mKey1 = keyBoardView.findViewById(R.id.key_1);
        mKey2 = keyBoardView.findViewById(R.id.key_2);
        mKey3 = keyBoardView.findViewById(R.id.key_3);
        mKey4 = keyBoardView.findViewById(R.id.key_4);
        mKey5 = keyBoardView.findViewById(R.id.key_5);
        mKey6 = keyBoardView.findViewById(R.id.key_6);
        mKey7 = keyBoardView.findViewById(R.id.key_7);
        mKey8 = keyBoardView.findViewById(R.id.key_8);
        mKey9 = keyBoardView.findViewById(R.id.key_9);
        mKey0.setOnClickListener(this);
        mKey1.setOnClickListener(this);
        mKey2.setOnClickListener(this);
        mKey3.setOnClickListener(this);
        mKey4.setOnClickListener(this);
        mKey5.setOnClickListener(this);
        mKey6.setOnClickListener(this);
        mKey7.setOnClickListener(this);
        mKey8.setOnClickListener(this);
        mKey9.setOnClickListener(this);

        mLlRootView = keyBoardView.findViewById(R.id.ll_root_view);
        mLlCreatePsd = keyBoardView.findViewById(R.id.ll_update_create);
        mKeyCreateOK = keyBoardView.findViewById(R.id.key_create_ok);
        mKeyCreateClear = keyBoardView.findViewById(R.id.key_create_clear);

        mLlUpdatePsd = keyBoardView.findViewById(R.id.ll_update_psd);
        mKeyUpdateOk = keyBoardView.findViewById(R.id.key_update_ok);
        mKeyUpdateClear = keyBoardView.findViewById(R.id.key_update_clear);
        mKeyUpdateForget = keyBoardView.findViewById(R.id.key_update_forget);

        // In the children app both action rows stay hidden, yet their keys still get click
        // listeners.
        if (1 == mKeyBoardType || 5 == mKeyBoardType) {
            if (AppType.isOrangeChildren()) {
                mLlCreatePsd.setVisibility(GONE);
            } else {
                mLlCreatePsd.setVisibility(VISIBLE);
            }
            mLlUpdatePsd.setVisibility(GONE);

            mLlCreatePsd.setOnClickListener(this);
            mKeyCreateOK.setOnClickListener(this);
            mKeyCreateClear.setOnClickListener(this);

            // Pressing down on key 7 moves to the create OK key.
            mKey7.setNextFocusDownId(R.id.key_create_ok);
        } else if (2 == mKeyBoardType || 3 == mKeyBoardType) {
            mLlCreatePsd.setVisibility(GONE);
            if (AppType.isOrangeChildren()) {
                mLlUpdatePsd.setVisibility(GONE);
            } else {
                mLlUpdatePsd.setVisibility(VISIBLE);
            }
            mLlUpdatePsd.setOnClickListener(this);
            mKeyUpdateForget.setOnClickListener(this);
            mKeyUpdateClear.setOnClickListener(this);
            mKeyUpdateOk.setOnClickListener(this);

            // Here down from key 7 goes to the clear key; in the fallback branch below it goes to
            // the OK key.
            mKey7.setNextFocusDownId(R.id.key_update_clear);
        } else {
            mLlCreatePsd.setVisibility(GONE);
            if (AppType.isOrangeChildren()) {
                mLlUpdatePsd.setVisibility(GONE);
            } else {
                mLlUpdatePsd.setVisibility(VISIBLE);
            }
            mLlUpdatePsd.setOnClickListener(this);
            mKeyUpdateForget.setOnClickListener(this);
            mKeyUpdateClear.setOnClickListener(this);
            mKeyUpdateOk.setOnClickListener(this);

            mKey7.setNextFocusDownId(R.id.key_update_ok);

        }
    }

    public int getmKeyBoardType() {
        return mKeyBoardType;
    }

    public void setmKeyBoardType(int mKeyBoardType) {
        this.mKeyBoardType = mKeyBoardType;
        // Rebuilds the keypad for the new type; mContext comes from the constructor, so a keyboard
        // built in code works without calling init first.
        init(mContext);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All digit keys share one branch; the reported key comes from the label text, not from
        // the id.
        if (id == R.id.key_0 || id == R.id.key_1 || id == R.id.key_2 || id == R.id.key_3 || id == R.id.key_4
                || id == R.id.key_5 || id == R.id.key_6 || id == R.id.key_7 || id == R.id.key_8 || id == R.id.key_9) {
            // With no listener set, every click is dropped without effect.
            if (mTimeLockKeyBoardListener != null) {
                // Each digit key must be a TvRelativeLayout whose first child is a TextView; with
                // the label "5", onTimeLockKey receives "5".
                TextView tvKey = (TextView) ((TvRelativeLayout) v).getChildAt(0);
                mTimeLockKeyBoardListener.onTimeLockKey(tvKey.getText().toString());
            }
        } else if (id == R.id.key_create_ok || id == R.id.key_update_ok) {
            if (mTimeLockKeyBoardListener != null) {
                mTimeLockKeyBoardListener.onTimeLockOk();
            }
        } else if (id == R.id.key_create_clear || id == R.id.key_update_clear) {
            if (mTimeLockKeyBoardListener != null) {
                mTimeLockKeyBoardListener.onTimeLockClear();
            }
        } else if (id == R.id.key_update_forget) {
            if (mTimeLockKeyBoardListener != null) {
                mTimeLockKeyBoardListener.onTimeLockForgetPsd();
            }
        } else if (id == R.id.key_create_delete) {
            if (mTimeLockKeyBoardListener != null) {
                mTimeLockKeyBoardListener.onTimeLockDelete();
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The parent search runs first, and its result is replaced only when all three conditions
        // below hold.
        View result = super.focusSearch(focused, direction);

        // Example: with the default block on FOCUS_UP, pressing up on a key whose nearest target
        // lies outside this view returns the focused key, so focus stays put; moving up to another
        // key inside the keypad still works.
        if (result != null && FocusUtils.isDirectionBlocked(direction, mBlockFocusOutDirection)
                && !FocusUtils.isDescendant(result, this)) {
            result = focused;
        }
        return result;
    }

    /**
     * Only type 1 focuses the create clear key, and types 2 and 3 the update clear key; type 5 and
     * all other types leave focus unchanged.
     */
    public void focusOnClear() {
        if (1 == mKeyBoardType) {
            mKeyCreateClear.requestFocus();
        } else if (2 == mKeyBoardType || 3 == mKeyBoardType) {
            mKeyUpdateClear.requestFocus();
        }
    }

    /**
     * Each method matches one key group handled in onClick.
     */
    public interface TimeLockKeyBoardListener {
        void onTimeLockKey(String key);

        void onTimeLockClear();

        void onTimeLockDelete();

        void onTimeLockOk();

        void onTimeLockForgetPsd();

    }
}
