/*
 * Holds a row or column of VIP package items drawn by a VipPackageAdapter into an inner container
 * chosen by this layout's orientation. The layout is itself focusable: until it holds focus it
 * offers only itself as a focus target. When it gains focus it passes focus on to the adapter's
 * focused position, which defaults to 0. mLastSelectIdx tracks the marked item for setFocusedView
 * and setSelectedView. focusSearch keeps focus on package items while moving along the list's
 * axis.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage.VipPackageAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage.VipPackageViewHolder;

public class VipPackageLayout extends LinearLayout implements View.OnFocusChangeListener{
    private VipPackageAdapter mAdapter;
    
    // last selected position
    private int mLastSelectIdx = -1;
    private LinearLayout mInnerContainer;
    private Context mContext;
   

    public VipPackageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        setOnFocusChangeListener(this);
        initView(context);
    }

    private void initView(Context context) {
        // The orientation is read in the constructor, after LinearLayout has applied the XML
        // orientation attribute, so changing it later does not swap the inner container.
        if (this.getOrientation() == LinearLayout.HORIZONTAL) {
            LayoutInflater.from(context).inflate(R.layout.layout_pkg_horizontal_container, this, true);
            mInnerContainer = (LinearLayout) findViewById(R.id.pkg_horizontal_container);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_pkg_vertical_container, this, true);
            mInnerContainer = (LinearLayout) findViewById(R.id.pkg_vertical_container);
        }
    }
    
    public void setAdapter(VipPackageAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setAttachLayout(this);
        }
    }

    public VipPackageAdapter getAdapter() {
        return mAdapter;
    }

    public ViewGroup getContainer() {
        return mInnerContainer;
    }

    public void updatePackages(final List<VipCommodityData.VipPackageData> packageInfos) {
        if (packageInfos != null && packageInfos.size() != 0 && mAdapter != null) {
            mAdapter.setData(packageInfos);
        }
    }

    public View getFocusedView() {
        if (mAdapter != null) {
            VipPackageViewHolder view = (VipPackageViewHolder) mAdapter.getViewHolder(mAdapter.getFocusedPosition());
            if (view != null) {
                return view.itemView;
            }
        }

        return null;
    }

    public VipCommodityData.VipPackageData getSelectedPackage() {
        if (mAdapter == null) {
            return null;
        }

        // When nothing is focused and the layout is not visible, the first package is used so
        // callers still get a package.
        if (mAdapter.getFocusedPosition() < 0 && this.getVisibility() != View.VISIBLE) {
            mAdapter.setFocusedPosition(0);
        }

        return mAdapter.getPackageData(mAdapter.getFocusedPosition());
    }

    public void setFocusedView(int position) {
        if (mAdapter != null) {
            // The same index is simply marked again. A new index unmarks the old one and moves
            // only if the adapter has data there; otherwise mLastSelectIdx and the focused
            // position stay unchanged.
            if(position == mLastSelectIdx){
                 mAdapter.setItemFocused(true,mLastSelectIdx);
            }else {
                mAdapter.setItemFocused(false,mLastSelectIdx);
                if (mAdapter.getPackageData(position)!=null) {
                    mLastSelectIdx = position;
                    mAdapter.setFocusedPosition(position);
                    mAdapter.setItemFocused(true,position);
                }
            }
        }
    }
    
    public void setSelectedView(int position) {
        if (mAdapter != null && position >=0) {
            // The old item is unmarked only when one exists and differs. Unlike setFocusedView,
            // the position is not checked against the adapter's data.
            if (mLastSelectIdx>=0 && position != mLastSelectIdx) {
                mAdapter.setItemFocused(false,mLastSelectIdx);
            }
            mLastSelectIdx = position;
            mAdapter.setFocusedPosition(position);
            mAdapter.selectItem(position);
      
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && mAdapter != null) {
            // With no focused item yet, focus entering the layout goes to the first package.
            if (mAdapter.getFocusedPosition() < 0) {
                mAdapter.setFocusedPosition(0);
            }
				mAdapter.requestItemFocus(mAdapter.getFocusedPosition());
		}
	}
    
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the layout lacks focus it adds only itself, so navigation lands on the layout
        // first and onFocusChange then passes focus to the item.
        if(!hasFocus()){
            views.add(this);
        } else{
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        boolean orientationFlag = false;
        // The flag marks moves along the list's own axis, such as left and right for a horizontal
        // list.
        if((getListOrientation() == HORIZONTAL && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT))
                || (getListOrientation() == VERTICAL && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN))) {
            orientationFlag = true;
        }
        View newFocus = super.focusSearch(focused, direction);
        // A null search result keeps the current focus. Along the axis, a result that is not a
        // package item is also replaced by the current view, so focus stops at the list's ends.
        if (newFocus == null) {
            newFocus = focused;
        } else if(orientationFlag && mAdapter != null) {
            if(mAdapter.getPositionOf(newFocus) < 0) {
                newFocus = focused;
            }
        }
        
        return newFocus;
    }

    public int getListOrientation() {
        // Returns -1 when no inner container was found.
        return mInnerContainer != null ? mInnerContainer.getOrientation() : -1;
    }
    
}
