/*
 * Contract for an item view that binds and refreshes arbitrary data.
 */
package tv.fun.orange.media.adapterItems;

import android.view.View;

public interface ViewHolder {

    View getView();

    void setData(Object data);

    void refreshData(Object data);
}
