/*
 * Builds a detail-page button's content as a centred row or column of two TextViews: an icon glyph
 * drawn with the shared icon typeface, and a one-line label. Both children copy the parent's
 * drawable state, so the ColorStateLists given to updateUI change colour when the enclosing button
 * gains or loses focus. The constructor builds the views and then calls updateUI once. Later calls
 * can replace the texts and colours, or just the label through updateText.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;

/**
 * The content of a detail page button: an icon-font glyph and a text, each with its own
 * colours (which follow the button's focus state).
 */
public class DetailButtonItem extends LinearLayout {
    private final TextView mIconView;
    private final TextView mTextView;

    public DetailButtonItem(Context context, String icon, ColorStateList iconColor, String text,
                            ColorStateList textColor, int orientation) {
        super(context);
        // Only an orientation argument of 1 gives a horizontal icon-then-label row; every other
        // value stacks the icon above the label.
        setOrientation(orientation == 1 ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        setDuplicateParentStateEnabled(true);
        mIconView = new TextView(context);
        mIconView.setTypeface(ResourceCache.getIconTypeface());
        mIconView.setDuplicateParentStateEnabled(true);
        mIconView.setGravity(Gravity.CENTER);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setDuplicateParentStateEnabled(true);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateUI(icon, iconColor, text, textColor);
    }

    public void updateUI(String icon, ColorStateList iconColor, String text, ColorStateList textColor) {
        mIconView.setText(icon);
        // A null colour list keeps the view's current colour, so a caller can change only the
        // text.
        if (iconColor != null) {
            mIconView.setTextColor(iconColor);
        }
        mTextView.setText(text);
        if (textColor != null) {
            mTextView.setTextColor(textColor);
        }
    }

    public void updateText(String text) {
        mTextView.setText(text);
    }

    /** The icon view (used to place the favourite animation over it). */
    public View getmIncoView() {
        return mIconView;
    }
}
