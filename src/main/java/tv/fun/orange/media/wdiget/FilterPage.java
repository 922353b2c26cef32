/*
 * Lays out filter columns side by side and moves a selection through them with the D-pad. A type
 * selection, handled by TypeColumnSelectedListener, sets currentFilterData and refills the other
 * columns with that type's filters, with the last column holding its sort orders. Center or Enter
 * turns each column's selected row into a code-to-key map for OnClickListener. Selection changes
 * are posted to notifyFocusChange, which sends the selected names to OnFocusChangeListener. Both
 * builders read the same shared fields and follow the mixedOrder column rule.
 */
package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.media.adapters.FilterListAdapter;
import tv.fun.orange.media.bean.FilterObject;

public class FilterPage extends ViewGroup
{
    /**
     * Pairs a column's container layout with the ListView holding its options; measure and layout
     * work on the layout, key handling on the list.
     */
    public static class FilterColumn
    {
        private RelativeLayout layout;
        private ListView list;

        public RelativeLayout getLayout()
        {
            return layout;
        }
        public ListView getList()
        {
            return list;
        }
    }

    /**
     * Receives a map from each filter or order code, plus "mtype", to the key of the option
     * selected in its column.
     */
    public static interface OnClickListener
    {
        void onClick(HashMap<String,String> params);
    }

    /**
     * Receives the display names of the current selections, with the type name first.
     */
    public static interface OnFocusChangeListener
    {
        void onFocusChange(String[] texts);
    }

    /**
     * Reacts to a new type selection by switching the page's current filter data and refilling
     * every column after the first; it writes the page's package-private fields directly.
     */
    static class TypeColumnSelectedListener implements AdapterView.OnItemSelectedListener {
        TypeColumnSelectedListener(FilterPage filterpage)
        {
            super();
            filterPage = filterpage;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d("FilterPage", (new StringBuilder()).append("onItemSelected position=").append(position).toString());
            filterPage.focusView = filterPage.activeColumn.getList().getSelectedView();
            filterPage.selectedIndex = position;
            // position indexes filterDataList, so the type rows must match the FilterData entries
            // in the same order.
            filterPage.currentFilterData = filterPage.filterDataList.get(filterPage.selectedIndex);
            // Column 0 is left alone; the last column gets the orders and any other column i gets
            // filters(i - 1), so with four columns column 1 shows filters(0), column 2 filters(1)
            // and column 3 the orders.
            for(int index = 1; index < filterPage.columnCount; index++)
            {
                FilterListAdapter adapter = (FilterListAdapter)filterPage.columns.get(index).getList().getAdapter();
                if(index == filterPage.columnCount - 1)
                    adapter.refreshData(filterPage.currentFilterData.getOrders());
                else
                    adapter.refreshData(filterPage.currentFilterData.getFilters().get(index - 1));
            }

            // Posting runs notifyFocusChange later from the view's message queue, after this
            // selection callback returns.
            filterPage.post(new FocusChangeTask());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            Log.d("FilterPage", "onNothingSelected");
        }

        final FilterPage filterPage;

        private class FocusChangeTask implements Runnable {

            public void run()
            {
                filterPage.notifyFocusChange();
            }

            FocusChangeTask()
            {
                super();
            }
        }

    }

    /**
     * While this or columns is null, onLayout places nothing.
     */
    private FilterObject filterObject = null;
    private OnClickListener clickListener;
    private OnFocusChangeListener focusChangeListener;
    private TvFocusListener.OnTriggerBoundaryListener boundaryListener;

    ArrayList<FilterColumn> columns = null;
    private Drawable focusImage;
    private int initMargin, listMargin, itemMargin, itemHeight, visibleItemCount, totalHeight, centerOffset;

    private int currentColumnIndex;
    FilterColumn activeColumn;

    int columnCount;
    /**
     * When true, column 0 is the type column and filters start at column 1; when false every
     * column before the last maps to filters(i) and the type code comes only from
     * currentFilterData.
     */
    private boolean mixedOrder;

    /**
     * Selected row of the active column; it is marked selected so the choice stays highlighted
     * after focus moves to another column.
     */
    View focusView;

    List<FilterObject.FilterData> filterDataList;

    int selectedIndex;

    FilterObject.FilterData currentFilterData;

    public FilterPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterPage);
            focusImage = typedArray.getDrawable(R.styleable.FilterPage_focusImage);
            if (focusImage == null)
                focusImage = getResources().getDrawable(R.drawable.focus_tab);
            initMargin = typedArray.getDimensionPixelSize(R.styleable.FilterPage_initMargin, 192);
            listMargin = typedArray.getDimensionPixelSize(R.styleable.FilterPage_listMargin, 150);
            itemMargin = typedArray.getDimensionPixelSize(R.styleable.FilterPage_listItemMargin, 0);
            itemHeight = typedArray.getDimensionPixelSize(R.styleable.FilterPage_listItemHeight, 88);
            visibleItemCount = typedArray.getInt(R.styleable.FilterPage_visibleItemCount, 8);
            // Defaults give totalHeight (88 + 0) * 8 - 0 = 704 and centerOffset 88 * (8 / 2) - 0 =
            // 352, the top offset later passed to setSelectionFromTop so the chosen row sits
            // midway; odd counts round down, so 7 rows give 264.
            totalHeight = (itemHeight + itemMargin) * visibleItemCount - itemMargin;
            centerOffset = (itemHeight + itemMargin) * (visibleItemCount / 2) - itemMargin;
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.d("FilterPage", "onMeasure widthMeasureSpec " + widthMeasureSpec + "and heightMeasureSpec is " + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // columns must be non-null whenever columnCount is above zero, since this loop reads it
        // unchecked.
        for (int i = 0; i < columnCount; i++)
        {
            RelativeLayout child = columns.get(i).getLayout();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        Log.d("FilterPage", "onLayout changed=" + changed);
        if (filterObject == null || columns == null || this.getChildCount() <= 0)
            return;
        // Columns are placed left to right from initMargin with listMargin between them: two
        // 300-pixel columns with defaults span 192 to 492 and 642 to 942.
        int childMargin = initMargin;
        for (int i = 0; i < columnCount; i++)
        {
            RelativeLayout child = columns.get(i).getLayout();
            child.layout(childMargin, 0, childMargin + child.getMeasuredWidth(), child.getMeasuredHeight());
            childMargin += child.getMeasuredWidth() + listMargin;

            // Re-marking each list's selected row keeps every column's current choice highlighted
            // after layout.
            View selectedView = columns.get(i).getList().getSelectedView();
            if (selectedView != null)
                selectedView.setSelected(true);
        }
    }

    public View getFocusView()
    {
        return focusView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // With no active column every key-down is consumed and none reaches the default
            // dispatch.
            if (activeColumn == null)
                return true;
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Back and D-pad keys are passed to NetworkUtils.handleKeyPress first; Enter
                    // is not.
                    NetworkUtils.handleKeyPress(2, this);
                    break;
            }

            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    {
                        int index = activeColumn.getList().getSelectedItemPosition();
                        // At the top row, or in an empty list, the key is consumed; only in the
                        // first column is the boundary listener told FOCUS_UP.
                        if (index <= 0)
                        {
                            if (currentColumnIndex == 0 && boundaryListener != null)
                                boundaryListener.onTriggerBoundary(View.FOCUS_UP);
                            return true;
                        }
                        activeColumn.getList().setSelectionFromTop(--index, centerOffset);
                        return true;
                    }

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    {
                        int index = activeColumn.getList().getSelectedItemPosition();
                        // At the last row, or in an empty list where the position is -1 and the
                        // count 0, Down does nothing and is consumed.
                        if (index >= activeColumn.getList().getCount() - 1)
                            return true;
                        activeColumn.getList().setSelectionFromTop(++index, centerOffset);
                        return true;
                    }

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    {
                        // Left and right stop at the outer columns. A move marks the old focusView
                        // selected so the previous column keeps its highlight, then takes the new
                        // column's selected row as focusView.
                        if (currentColumnIndex <= 0)
                            return true;

                        currentColumnIndex--;
                        activeColumn = columns.get(currentColumnIndex);
                        activeColumn.getList().requestFocus();
                        if (focusView != null)
                            focusView.setSelected(true);
                        focusView = activeColumn.getList().getSelectedView();
                        if (focusView != null)
                            focusView.setSelected(true);
                        return true;
                    }

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    {
                        if (currentColumnIndex >= columnCount - 1)
                            return true;

                        currentColumnIndex++;
                        activeColumn = columns.get(currentColumnIndex);
                        activeColumn.getList().requestFocus();
                        if (focusView != null)
                            focusView.setSelected(true);
                        focusView = activeColumn.getList().getSelectedView();
                        if (focusView != null)
                            focusView.setSelected(true);
                        return true;
                    }

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Without a click listener, Center and Enter fall through to the default
                    // dispatch.
                    if (clickListener != null)
                    {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Any failure while reading codes or positions, such as a null
                        // currentFilterData or a position out of range, consumes the key without
                        // calling the listener.
                        try
                        {
                            if (mixedOrder)
                            {
                                for (int i = 0; i < columnCount; i++)
                                {
                                    // With four columns in mixed order, column 0 gives mtype,
                                    // columns 1 and 2 give filters(0) and filters(1), and column 3
                                    // gives the order code.
                                    if (i == 0)
                                        params.put("mtype", currentFilterData.getCode());
                                    else if (i == columnCount - 1)
                                        params.put(currentFilterData.getOrders().getCode(),
                                                currentFilterData.getOrders().getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getKey());
                                    else
                                        params.put(currentFilterData.getFilters().get(i - 1).getCode(),
                                                currentFilterData.getFilters().get(i - 1).getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getKey());
                                }
                            }
                            else
                            {
                                params.put("mtype", currentFilterData.getCode());
                                // Here every column before the last maps to filters(i), so the
                                // type has no column of its own.
                                for (int i = 0; i < columnCount; i++)
                                {
                                    if (i == columnCount - 1)
                                        params.put(currentFilterData.getOrders().getCode(),
                                                currentFilterData.getOrders().getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getKey());
                                    else
                                        params.put(currentFilterData.getFilters().get(i).getCode(),
                                                currentFilterData.getFilters().get(i).getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getKey());
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            return true;
                        }
                        clickListener.onClick(params);
                        return true;
                    }
                    break;
            }
        }
        // Key-up events and unhandled key-downs such as Back go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds one display name per column for the focus listener; any lookup failure drops the
     * report silently.
     */
    final void notifyFocusChange()
    {
        if (focusChangeListener != null)
        {
            Log.d("FilterPage", "doFocusChange");
            // The array has columnCount + 1 slots; in mixed order only the first columnCount are
            // filled and the last stays null, otherwise slot 0 holds the type name and slot i + 1
            // holds column i.
            String[] texts = new String[columnCount + 1];
            try
            {
                if (mixedOrder)
                {
                    for (int i = 0; i < columnCount; i++)
                        if (i == 0)
                            texts[i] = currentFilterData.getName();
                        else if (i == columnCount - 1)
                            texts[i] = currentFilterData.getOrders().getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getName();
                        else
                            texts[i] = currentFilterData.getFilters().get(i - 1).getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getName();
                }
                else
                {
                    texts[0] = currentFilterData.getName();
                    for (int i = 0; i < columnCount; i++)
                        if (i == columnCount - 1)
                            texts[i + 1] = currentFilterData.getOrders().getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getName();
                        else
                            texts[i + 1] = currentFilterData.getFilters().get(i).getOptions().get(columns.get(i).getList().getSelectedItemPosition()).getName();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            focusChangeListener.onFocusChange(texts);
        }
    }

    public void setOnClickListener(OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        focusChangeListener = listener;
    }

    /**
     * The boundary listener is told only when Up is pressed on the top row of the first column.
     */
    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener)
    {
        boundaryListener = listener;
    }

}
