package tv.fun.orange.media.wdiget;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import tv.fun.orange.media.adapters.FilterListAdapter;
import tv.fun.orange.media.bean.FilterObject;

/**
 * Selection listener for the type column. Changing the type reloads every other column with that
 * type's filters and orders.
 */
class FilterPage$2 implements AdapterView.OnItemSelectedListener {
    FilterPage$2(FilterPage filterpage)
    {
        super();
        filterPage = filterpage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d("FilterPage", (new StringBuilder()).append("onItemSelected position=").append(position).toString());
        // Assumes the first column is active when this fires.
        filterPage.focusView = filterPage.activeColumn.getList().getSelectedView();
        filterPage.selectedIndex = position;
        filterPage.currentFilterData = (FilterObject.FilterData)filterPage.filterDataList.get(filterPage.selectedIndex);
        // Starts at 1 because column 0 is the type list itself. The last column receives the
        // orders.
        for(int index = 1; index < filterPage.columnCount; index++)
        {
            FilterListAdapter adapter = (FilterListAdapter)((FilterPage.FilterColumn)filterPage.columns.get(index)).getList().getAdapter();
            if(index == filterPage.columnCount - 1)
                adapter.refreshData(filterPage.currentFilterData.getOrders());
            else
                adapter.refreshData((FilterObject.FilterCondition)filterPage.currentFilterData.getFilters().get(index - 1));
        }

        // Posted so the focus texts are read after the adapters refresh and the lists settle.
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
