/*
 * Builds one focusable tab view per adapter position inside a horizontal LinearLayout held by the
 * scroll view, and rebuilds the row whenever the adapter reports a change, keeping the old
 * selection where it still fits. mSelectedIndex holds the selection; select() marks one tab,
 * scrolls it toward the centre after layout and notifies the selection listener only when a tab
 * gains focus. Focus is routed through overrides: addFocusables and onRequestFocusInDescendants
 * hand incoming focus to the selected tab, requestChildFocus reports the entry direction, and
 * focusSearch decides what happens when a search would leave the row.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.commonres.R;

/**
 * Row of tabs for the remote. Moving focus onto a tab selects it (OnItemSelectedListener with the
 * old and new position); OK on a tab reports OnTabItemClickListener. Focus entering the row goes
 * to the selected tab. Focus leaving it can be blocked per direction, redirected by the
 * focus-lost listener, and hitting the first or last tab reports OnTriggerBoundaryListener.
 */
public class TvTabIndicator extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(View indicator, int oldPosition, int newPosition);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }

    private final LinearLayout mTabContainer;
    private TabAdapterBase mAdapter;
    /**
     * -1 means no tab is selected; setAdapter and populate reset it before selecting, so the first
     * select is never skipped as a repeat.
     */
    private int mSelectedIndex = -1;
    private int[] mBlockDirections;
    private OnItemSelectedListener mItemSelectedListener;
    private OnTabItemClickListener mTabItemClickListener;
    private TvFocusListener.OnFocusLostListener mFocusLostListener;
    private TvFocusListener.OnFocusGainListener mFocusGainListener;
    private TvFocusListener.OnTriggerBoundaryListener mTriggerBoundaryListener;
    /**
     * Set by addFocusables just before focus comes in and passed to the focus-gain listener; it
     * stays FOCUS_DOWN until the first such call.
     */
    private int mGainDirection = FOCUS_DOWN;
    /** The tabs' text size: the layout's android:textSize, else 28px like the panels' other words. */
    private final int mTextSize;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The rebuild keeps the current selection; with none (-1) it starts from the first
            // tab, and populate clamps it if the tab count shrank.
            populate(Math.max(0, mSelectedIndex));
        }
    };

    public TvTabIndicator(Context context) {
        this(context, null);
    }

    public TvTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The scroll view itself never takes focus; FOCUS_AFTER_DESCENDANTS below lets the tabs
        // take it first.
        setFocusable(false);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
        // Index 0 is the only attribute requested, textSize.
        mTextSize = a.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.dimen_28px));
        a.recycle();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // WRAP_CONTENT width lets the row grow past the view's width, so that the scroll view can
        // scroll it.
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    // ------------------------------------------------------------------ adapter and tabs

    public void setAdapter(TabAdapterBase adapter) {
        setAdapter(adapter, 0);
    }

    /** Shows the adapter's tabs with the given tab selected. */
    public void setAdapter(TabAdapterBase adapter, int selected) {
        // Unregistering from the old adapter stops its changes from rebuilding this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mSelectedIndex = -1;
        populate(selected);
    }

    public TabAdapterBase getAdapter() {
        return mAdapter;
    }

    /**
     * Drops every tab view and builds new ones, so any state set on the old tabs is lost. Example:
     * selected 7 with 5 tabs selects tab 4, and selected -3 selects tab 0; with no tabs nothing is
     * selected and the index stays -1.
     */
    private void populate(int selected) {
        mTabContainer.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getTabCount();
        for (int i = 0; i < count; i++) {
            mTabContainer.addView(createTab(i));
        }
        // Cleared here so that select() does not return early when the new selection equals the
        // old index.
        mSelectedIndex = -1;
        if (count > 0) {
            setCurrentItem(Math.min(Math.max(selected, 0), count - 1), false);
        }
    }

    private TabLayout createTab(final int position) {
        Context context = getContext();
        TabLayout tab = new TabLayout(context);
        tab.setFocusable(true);
        tab.setClickable(true);
        tab.setBackgroundResource(R.drawable.app_tab_indicator_bg);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        // Lets the text colour list follow the tab's focused and selected state.
        title.setDuplicateParentStateEnabled(true);
        title.setTextColor(getResources().getColorStateList(R.color.text_color_60_to_100));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // An icon glyph, when present, goes in front of the title in the same TextView; a null
        // title then shows the glyph alone.
        String font = mAdapter.getTabIconFont(position);
        String text = mAdapter.getTabTitle(position);
        title.setText(TextUtils.isEmpty(font) ? text : font + (text == null ? "" : text));
        // 16dp converted to pixels for the screen density; the vertical padding is half of that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title.setPadding(pad, pad / 2, pad, pad / 2);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(title, lp);
        tab.setmTitleView(title);
        // Taking focus, not clicking, is what changes the selection, and this is the path that
        // notifies the listener.
        tab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    select(position, true);
                }
            }
        });
        // OK on a tab only reports the click; the selection already moved when the tab took focus.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabItemClickListener != null) {
                    mTabItemClickListener.onTabItemClick(position);
                }
            }
        });
        return tab;
    }

    public int getTabCount() {
        return mTabContainer.getChildCount();
    }

    public TabLayout getTabLayout(int position) {
        if (position < 0 || position >= mTabContainer.getChildCount()) {
            return null;
        }
        return (TabLayout) mTabContainer.getChildAt(position);
    }

    // ------------------------------------------------------------------ selection

    public int getSeletedTabIndex() {
        return mSelectedIndex;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    /**
     * Selects the tab without telling the listener (the caller loads the tab itself); with focus
     * in the row the tab takes focus too.
     */
    public void setCurrentItem(int position, boolean smooth) {
        TabLayout tab = getTabLayout(position);
        if (tab == null) {
            return;
        }
        // notify false keeps the selection listener silent for selections made from code.
        select(position, false);
        // Requesting focus fires the tab's focus listener, which calls select again; the index
        // already matches, so that call returns early and still does not notify.
        if (hasFocus()) {
            tab.requestFocus();
        }
    }

    private void select(int position, boolean notify) {
        int old = mSelectedIndex;
        // Reselecting the same tab does nothing, so focus coming back to the selected tab sends no
        // second notification.
        if (old == position) {
            return;
        }
        mSelectedIndex = position;
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            mTabContainer.getChildAt(i).setSelected(i == position);
        }
        final View tab = getTabLayout(position);
        if (tab != null) {
            // Posted so that the tab's left and width are read after layout, since a tab just
            // created by populate has no size yet. Example: tab left 300, width 100 and view width
            // 400 give scroll x 150; a negative target is clamped to 0.
            post(new Runnable() {
                @Override
                public void run() {
                    int center = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                    smoothScrollTo(Math.max(0, center), 0);
                }
            });
        }
        if (notify && mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(this, old, position);
        }
    }

    /** Forgets the selection, so that the next tab focused counts as a new selection. */
    public void resetSelectTabIndex() {
        mSelectedIndex = -1;
    }

    /**
     * Back to the first tab, without telling the listener; true when the selection moved (it was
     * on another tab), so a Back key that only did this is consumed.
     */
    public boolean reset() {
        // Computed before select(0) changes the index.
        boolean moved = getTabCount() > 0 && mSelectedIndex > 0;
        scrollTo(0, 0);
        if (getTabCount() > 0) {
            select(0, false);
        }
        return moved;
    }

    /** Gives focus to the selected tab. */
    public boolean gainFocus() {
        // With no selection the first tab is tried; returns false when there are no tabs or the
        // tab refuses focus.
        TabLayout tab = getTabLayout(mSelectedIndex < 0 ? 0 : mSelectedIndex);
        return tab != null && tab.requestFocus();
    }

    // ------------------------------------------------------------------ focus

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mTabItemClickListener = listener;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        mFocusLostListener = listener;
    }

    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        mFocusGainListener = listener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener) {
        mTriggerBoundaryListener = listener;
    }

    public void setBlockFocusOutDirections(int... directions) {
        mBlockDirections = directions;
    }

    private boolean isBlocked(int direction) {
        if (mBlockDirections != null) {
            for (int d : mBlockDirections) {
                if (d == direction) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks up the parent chain; a view whose parent is not a View, such as a window's root, ends
     * the walk.
     */
    private boolean isInside(View v) {
        while (v != null) {
            if (v == this) {
                return true;
            }
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            v = (View) v.getParent();
        }
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Only a search that starts inside this row and would end outside it, or nowhere, is
        // handled; moves between tabs pass straight through.
        if (focused == null || !isInside(focused) || (next != null && isInside(next))) {
            return next;
        }
        // indexOfChild gives -1 for a focused view that is not a direct tab, so such a view never
        // counts as an edge.
        int index = mTabContainer.indexOfChild(focused);
        boolean edge = (direction == FOCUS_LEFT && index == 0)
                || (direction == FOCUS_RIGHT && index == mTabContainer.getChildCount() - 1);
        // Order matters: the boundary listener may consume the key first, then a blocked direction
        // keeps focus, then the focus-lost listener may redirect it; otherwise the normal result
        // goes through. Up and down count as a boundary on every tab, left and right only on the
        // first and last tab.
        if (mTriggerBoundaryListener != null && (edge || direction == FOCUS_UP || direction == FOCUS_DOWN)
                && mTriggerBoundaryListener.onTriggerBoundary(direction)) {
            return focused;
        }
        if (isBlocked(direction)) {
            return focused;
        }
        if (mFocusLostListener != null) {
            View v = mFocusLostListener.onFocusLost(direction);
            if (v != null) {
                return v;
            }
        }
        return next;
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        // While focus is outside, only the selected tab is offered, so focus entering the row
        // lands on it rather than on the nearest tab; with no selection, all tabs are offered.
        if (!hasFocus()) {
            mGainDirection = direction;
            TabLayout selected = getTabLayout(mSelectedIndex);
            if (selected != null) {
                views.add(selected);
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        TabLayout selected = getTabLayout(mSelectedIndex);
        // Falls back to the default search when there is no selection or the selected tab refuses
        // focus.
        if (selected != null && selected.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Read before super updates the focus state, so the listener fires only when focus enters
        // the row from outside, not on moves between tabs.
        boolean gaining = !hasFocus();
        super.requestChildFocus(child, focused);
        if (gaining && mFocusGainListener != null) {
            mFocusGainListener.onFocusGain(mGainDirection);
        }
    }
}
