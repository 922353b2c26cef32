/*
 * Holder for a single retrieve tab that shows the tab's name and switches between selected and
 * unselected styles. A style sets text size and colour, and for tabs that are not home tabs also
 * the container height. Outside test mode the style follows the RetrieveTab's selection callbacks.
 * In test mode that callback is not registered; bindData instead attaches a click listener and
 * applies the style from the data's selected flag.
 */
package tv.fun.orange.waterfall.item;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.widget.tab.RetrieveTab;

public class TabItem extends MediaItemHolder implements RetrieveTab.OnSelectStateChangeListener {
    public RetrieveTab tabContainer;
    private TextView titleView;
    private OnRetrieveTabClickListener clickListener;

    public interface OnRetrieveTabClickListener {
        void onRetrieveTabClick();
    }

    public void setOnRetrieveTabClickListener(OnRetrieveTabClickListener listener) {
        this.clickListener = listener;
    }

    public TabItem( View itemView, int viewType) {
        super(itemView, viewType);
        tabContainer = (RetrieveTab) rootView.findViewById(R.id.tab_container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // The selection listener is registered only once, at construction; in test mode the
        // styling comes from bindData instead.
        if (!AppConfig.testMode)
            tabContainer.setOnSelectStateChangeListener(this);
        if (getViewType() == ITEM_TYPE_HOME_RETRIEVE_TAB) {
        }
    }

    @Override
    public void onSelected(boolean isSelected) {
        if (isSelected) {
            applySelectedStyle();
        } else {
            applyUnselectedStyle();
        }
    }

    private void applyUnselectedStyle() {
        // Home retrieve tabs change only their text size, and their colour only in test mode.
        // Other tabs shrink the container to dimen_78px and use dimen_30px text in
        // font_color_alpha_30.
        if (getViewType() == ITEM_TYPE_HOME_RETRIEVE_TAB) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
            if (AppConfig.testMode) {
                titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_30));
            }
        } else {
        ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
        lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_78px);
        tabContainer.setLayoutParams(lp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px));
        titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_30));
        }
    }

    private void applySelectedStyle() {
        // Home tabs keep the same dimen_36px text as when unselected, so only the test-mode colour
        // differs; other tabs grow to dimen_89px with dimen_36px text.
        if (getViewType() == ITEM_TYPE_HOME_RETRIEVE_TAB) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
            if (AppConfig.testMode) {
                titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100));
            }
        } else {
        ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
        lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_89px);
        tabContainer.setLayoutParams(lp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
        titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_80));
        }
    }

    @Override
    public void initPadding() {
        // No extra focus padding.
    }

    @Override
    public boolean bindData(Object data) {
        boolean ret = super.bindData(data);
        if (ret) {
            // data is cast again to a retrieve tab item, so a different object type fails here
            // once the super bind succeeds.
            RetrieveTabData.RetrieveTabItem tab = (RetrieveTabData.RetrieveTabItem) data;
            titleView.setText(tab.getName());
            if (AppConfig.testMode) {
                // A fresh listener replaces the previous one on every bind, and it reads
                // clickListener at click time, so a listener set later still receives clicks.
                tabContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onRetrieveTabClick();
                        }
                    }
                });
                if (tab.isSelected()) {
                    applySelectedStyle();
                } else {
                    applyUnselectedStyle();
                }
            }
            if (getViewType() == ITEM_TYPE_HOME_RETRIEVE_TAB) {
            }
        }
        return ret;
    }
}
