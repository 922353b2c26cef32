/*
 * Presents the commodities of a VIP package as a vertically scrolling list for remote-control
 * focus, with a click-driven touch mode when AppConfig.testMode is on. Items are drawn by a
 * CommodityAdapter into the inner LinearLayout. A SectionList mirrors the same data, so an adapter
 * position can be turned into a section index and a CommodityData. Focus selections (and clicks in
 * test mode) update mPosition and report to OnCommoditySelectedListener. setAdapter must be called
 * before loading data, since both loaders return early without an adapter. Scrolling is tuned so
 * focus moves one item height per step.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.utils.SectionList;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity.CommodityAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.OnItemClickListener;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.OnItemSelectedListener;

public class VipCommodityLayout extends ScrollView {
    private CommodityAdapter mAdapter;

    /**
     * One item's height in pixels, from dimen_168px. It is the scroll step in
     * computeScrollDeltaToGetChildRectOnScreen and turns positions into scroll offsets in
     * scrollToSection.
     */
    private final int mItemHeight;
    /**
     * Mirrors the adapter data. addCommoditys and updateCommodities clear it and add a single
     * section each time, so it must be kept in step with every adapter reload.
     */
    private final SectionList<CommodityData> mCommoditys;
    
    private LinearLayout mInnerContainer;

    private Context mContext;
    private OnCommoditySelectedListener mListener;
    /**
     * The last selected adapter position, or -1 for none. Focus selection and touch clicks set it,
     * and setSelection reads it and may reset it.
     */
    private int mPosition;
    public interface OnCommoditySelectedListener {
        public void onCommoditySelected(View view, int sectionIdx, CommodityData commodityData);
    }

    /**
     * Wraps one commodity list as a section. A null list counts as zero items, and an out-of-range
     * position returns null instead of throwing.
     */
    private static final class CommoditySection implements SectionList.Section {
        private final List<CommodityData> commodities;

        public CommoditySection(final List<CommodityData> commodities) {
            this.commodities = commodities;
        }

        @Override
        public int getCount() {
            return commodities != null ? commodities.size() : 0;
        }

        public CommodityData getCommodity(int position) {
            return position >= 0 && position < getCount() ? commodities.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getCommodity(position);
        }
    }

    public VipCommodityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPosition = -1;
        mCommoditys = new SectionList<CommodityData>(3);
        mItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_168px);
        initView(context);
    }
    
    private void initView(Context context) {
        // The container layout is attached to this ScrollView, which is why the inner container is
        // found through this view's own findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_vertiacal_container, this, true);
        mInnerContainer = (LinearLayout) findViewById(R.id.commodity_vertical_container);
    }

    public void setAdapter(CommodityAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setAttachLayout(this);
            // Only in test mode do clicks select items directly. Otherwise selection is reported
            // only through the item-selected callback below.
            if (AppConfig.testMode) {
                mAdapter.addOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, BaseItemViewHolder viewHolder, int position) {
                        if (position >= 0) {
                            onItemClickForTouchMode(position, itemView);
                        }
                    }
                });
            }
            mAdapter.addOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(View itemView, BaseItemViewHolder viewHolder, int position) {
                    // Negative positions are ignored. The section index and item come from
                    // mCommoditys, so the callback reports correct data only while it matches the
                    // adapter's list.
                    if (mListener != null && position >= 0) {
                        mPosition = position;
                        mListener.onCommoditySelected(itemView, mCommoditys.getSectionIndex(mPosition), mCommoditys.getItem(mPosition));
                    }
                }
            });
            mAdapter.addOnFocusChangeListener(new tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View itemView, BaseItemViewHolder viewHolder, boolean hasFocus) {
                    // Each holder redraws its focused look on every focus change.
                    if (viewHolder != null) {
                        viewHolder.setFocused(hasFocus);
                    }
                }
            });
        }
    }

    public CommodityAdapter getAdapter() {
        return mAdapter;
    }

    public ViewGroup getContainer() {
        return mInnerContainer;
    }

    public void addCommoditys(final List<CommodityData> commoditys) {
        ViewGroup container = getContainer();
        if (container == null || mAdapter == null) {
            return;
        }

        if (AppConfig.testMode) {
            container.setClickable(true);
        }
        // Clearing before adding makes the sections hold exactly the new list. A null list becomes
        // a zero-item section.
        mCommoditys.clear();
        mCommoditys.addSection(new CommoditySection(commoditys));
        mAdapter.setData(commoditys);
    }

    public void updateCommodities(List<CommodityData> commodityData,CommodityData mCurrentTopIndexDate) {
        // A null or empty list is ignored, so the current items and sections stay in place.
        if (commodityData == null || commodityData.size() == 0 || getContainer() == null || mAdapter == null) {
            return;
        }
        
        // The sections follow the new list in both cases below.
        mCommoditys.clear();
        mCommoditys.addSection(new CommoditySection(commodityData));
        // When the count is unchanged, existing holders are rebound in place and setData is not
        // called. A holder the adapter has not created is skipped.
        if(commodityData.size() == mAdapter.getItemCount()){
            for(int i =0; i<commodityData.size();i++){
                BaseItemViewHolder itemHolder = mAdapter.getViewHolder(i);
                if(itemHolder!=null){
                    itemHolder.bindData(commodityData.get(i));
                }
            }
        } else {
            mAdapter.setData(commodityData);
        }

        // Looks for the item whose commodity id matches mCurrentTopIndexDate, ignoring case. No
        // match, or a null or empty id, leaves -1, which is then clamped to 0. For example, ids
        // [a, b, c] with current "B" give index 1.
        int index = -1;
        for(int i =0; i<commodityData.size();i++){
            CommodityData commodity = commodityData.get(i);
            if (mCurrentTopIndexDate != null && !TextUtils.isEmpty(mCurrentTopIndexDate.getCommodityId())
                    && mCurrentTopIndexDate.getCommodityId().equalsIgnoreCase(commodity.getCommodityId())) {
                index = i;
                break;
            }
        }
        index = Math.max(0, index);

        // Touch mode marks and reports the item directly. Otherwise the adapter is asked to focus
        // it.
        if (AppConfig.testMode) { //touch event mode
            onItemClickForTouchMode(index, null);
            return;
        }

        mAdapter.requestItemFocus(index);
    }

    public int getSectionCount() {
        return mCommoditys.getSectionCount();
    }

    /**
     * Out-of-range section indexes are ignored. The scroll offset is the position SectionList
     * gives for the section's first item times mItemHeight; a first position of 4 with 168 px
     * items scrolls to 672.
     */
    public void scrollToSection(int sectionIdx) {
        if (sectionIdx >=0 && sectionIdx < mCommoditys.getSectionCount()) {
            scrollTo(0, mCommoditys.getPosition(sectionIdx, 0) * mItemHeight);
        }
    }

    public void setSelection(VipCommodityData mediaPayInfo){
        // A remembered position is restored without scrolling, then cleared except in touch mode,
        // where it still tracks the marked item. When nothing
        // is remembered, the default package and commodity are used and the list scrolls to them.
        if (mPosition != -1) {
            // In touch mode mPosition is kept, so onItemClickForTouchMode can still unmark that
            // item later.
            handleSetSelection(mPosition, false);
            if (!AppConfig.testMode) {
                mPosition = -1;
            }
        } else {
            // The package index from the data is also used as the section index. packages.get
            // requires getDefaultIndex to be valid for the package list, and a null list falls
            // back to commodity 0.
            int pkgIdx = mediaPayInfo.getDefaultIndex();
            List<VipCommodityData.VipPackageData> packages = mediaPayInfo.getPackages();
            int commodityIdx = packages != null ? findDefaultCommodity(packages.get(pkgIdx)) : 0;
            handleSetSelection(mCommoditys.getPosition(pkgIdx,commodityIdx), true);
        }
    }

    private void handleSetSelection(int position, boolean scroll) {
        // The section is computed before the container and adapter checks, so scrolling can happen
        // even when the method returns early.
        int sectionIdx = mCommoditys.getSectionIndex(position);
        if (scroll) {
            scrollToSection(sectionIdx);
        }

        ViewGroup container = getContainer();
        if (container == null || mAdapter == null) {
            return;
        }
        
        if (AppConfig.testMode) { //touch mode
            onItemClickForTouchMode(position, null);
        } else {
            mAdapter.requestItemFocus(position);
        }
    }
    
    private void onItemClickForTouchMode(int position, View view) {
        if (mAdapter != null) {
            // The previous item is unmarked only when it differs from the new one. Repeating the
            // same position marks it again and notifies the listener again.
            if (mPosition >= 0 && mPosition != position) {
                mAdapter.setItemFocused(false, mPosition);
            }
            mPosition = position;
            mAdapter.setItemFocused(true, mPosition);
            
            if (mListener != null) {
                // view is null when this is reached from setSelection or updateCommodities rather
                // than from an actual click.
                mListener.onCommoditySelected(view, mCommoditys.getSectionIndex(mPosition), mCommoditys.getItem(mPosition));
            }
        }
    }

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener l) {
        mListener = l;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Overrides ScrollView so a normal-height child scrolls by exactly one item height instead
        // of by just enough to show it. A child taller than the view still scrolls by its visible
        // chunk.
        if (getChildCount() == 0) {
            return 0;
        }

        ViewGroup container = getContainer();
        if (container == null) {
            return 0;
        }

        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        int fadingEdge = getVerticalFadingEdgeLength();
        
        // leave room for top fading edge as long as rect isn't at very top
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very bottom
        if (rect.bottom < container.getHeight()) {
            screenBottom -= fadingEdge;
        }
        
        int scrollYDelta = 0;

        // For example, with a 504 px view at scrollY 0 and 168 px items, a focused rect below 504
        // gives a delta of 168, reduced if the container's bottom is closer.
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (rect.top - screenTop);
            } else {
                // for regular child, move by one item height
                scrollYDelta += mItemHeight;
            }

            // but we also need to make sure we don't scroll more than
            // maxDelta will allow us to
            int maxDelta = container.getBottom() - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, maxDelta);

        } else if (rect.top < screenTop && rect.bottom <= screenBottom) {
            // need to move up to get it in view: move up just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.height() > height) {
                // screen size chunk
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // for regular child, move by one item height
                scrollYDelta -= mItemHeight;
            }

            // but we also need to make sure we don't scroll more than
            // scrollY will allow us to
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }

        // A result of 0 means the rect is already in view, or fits neither case, and nothing
        // scrolls.
        return scrollYDelta;
    }

    /**
     * Returns the index of the commodity whose id equals the decimal text of the configured
     * default id, ignoring case; for example, 12 matches id "12". A value of -1, or no match,
     * gives 0.
     */
    private static int findDefaultCommodity(VipCommodityData.VipPackageData vipPackage) {
        int defaultCommodityId = vipPackage.getDefaultCommodityId();
        if (defaultCommodityId != -1) { // find configured default commodity.
            List<CommodityData> commodities = vipPackage.getCommodities();
            for (int idx =0, count = commodities.size(); idx < count; idx++) {
                CommodityData commodity = commodities.get(idx);
                if (("" + defaultCommodityId).equalsIgnoreCase(commodity.getCommodityId())) {
                    return idx;
                }
            }
        }

        return 0;
    }
}
