/*
 * Focusable menu tab with one text label. It registers itself as its own focus listener; on focus
 * it enlarges the label and widens its right margin, and on losing focus it sets both back.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.R;

/**
 * 菜单tab
 */
public class MenuTabView extends RelativeLayout implements View.OnFocusChangeListener {
    private TextView mTabName;

    public MenuTabView(Context context) {
        this(context, null);
    }

    public MenuTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context cxt) {
        setFocusable(true);
        View view = LayoutInflater.from(cxt).inflate(R.layout.view_menu_tab, this, true);
        mTabName = (TextView)view.findViewById(R.id.planting_menu_tab_name);
        // Registering here means focus changes restyle the label without any caller wiring.
        setOnFocusChangeListener(this);
    }

    public void setTabName(String name) {
        if (mTabName != null) {
            mTabName.setText(name);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Skipped when the label has no layout params yet; the cast needs its parent to be a
        // RelativeLayout.
        if (mTabName != null && mTabName.getLayoutParams() != null) {
            LayoutParams txtLp = (LayoutParams)mTabName.getLayoutParams();
            if (hasFocus) {
                // Focused: 44 px text and 25 px right margin; unfocused: 38 px text and 18 px
                // margin.
                mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_44px));
                txtLp.rightMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_25px);
            } else {
                mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_38px));
                txtLp.rightMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_18px);
            }
        }
    }
}
