/*
 * Flattens sections into adapter positions. setupIndices walks every section and records four
 * facts for each position in parallel arrays: its section, its index within the section, and
 * whether it is a header or a footer. getItemCount, the position lookups and onBindViewHolder
 * first call setupIndices(false), which rebuilds only when a notify call has marked the tables
 * dirty. Data that changes without a notify keeps stale tables until setupIndices(true).
 * Subclasses supply the section shape and create and bind holders, and SpanSizeLookup turns the
 * same tables into grid spans.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

/**
 * Adapter of a waterfall: a list of sections (rows), each an optional header, its items and an
 * optional footer, laid out one after the other. Subclasses describe the sections; this class
 * maps adapter positions to (section, position in section) and back.
 *
 * @param <H>  holder of a section header
 * @param <VH> holder of an item
 * @param <F>  holder of a section footer
 */
public abstract class AbstractWaterfallAdapter<H extends BaseViewHolder, VH extends BaseViewHolder, F extends BaseViewHolder>
        extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * View type of every footer. Item view types must differ from it, or those holders are created
     * by onCreateSectionFooterViewHolder.
     */
    private static final int TYPE_SECTION_FOOTER = -1002;

    /**
     * Total number of adapter positions, valid after the first build.
     */
    private int count;
    /**
     * Indexed by adapter position and sized to count. Header and footer entries store 0 as their
     * position within the section.
     */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private boolean[] headerPositions;
    private boolean[] footerPositions;
    /**
     * Starts true so that the first lookup builds the tables.
     */
    private boolean indicesDirty = true;

    public AbstractWaterfallAdapter() {
        // Any notify call on this adapter marks the tables dirty; the rebuild waits until the next
        // lookup.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                indicesDirty = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                indicesDirty = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                indicesDirty = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                indicesDirty = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                indicesDirty = true;
            }
        });
    }

    public abstract int getSectionCount();

    public abstract Object getDataForSection(int section);

    public abstract int getItemCountForSection(int section);

    public abstract boolean hasHeaderInSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract int getSectionHeaderViewType(int section);

    protected abstract boolean isSectionHeaderViewType(int viewType);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected abstract int getSectionItemViewType(int section, int position);

    protected abstract int getSectionItemSpanSize(int section, int position);

    /**
     * Rebuilds the position tables from the sections; with force false only when the data
     * changed since the last build.
     */
    public void setupIndices(boolean force) {
        if (!force && !indicesDirty) {
            return;
        }
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            // A first pass counts positions so the arrays can be allocated at their exact size.
            // Example: section 0 with a header and 2 items, and section 1 with a header, 1 item
            // and a footer, give 3 + 3 = 6 positions.
            total += getItemCountForSection(s) + (hasHeaderInSection(s) ? 1 : 0) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        headerPositions = new boolean[total];
        footerPositions = new boolean[total];
        int index = 0;
        // The second pass fills entries in header, items, footer order. For the example this gives
        // header 0, items 0/0 and 0/1, header 1, item 1/0, footer 1.
        for (int s = 0; s < sections; s++) {
            if (hasHeaderInSection(s)) {
                setEntry(index++, s, 0, true, false);
            }
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                setEntry(index++, s, i, false, false);
            }
            if (hasFooterInSection(s)) {
                setEntry(index++, s, 0, false, true);
            }
        }
        count = total;
        indicesDirty = false;
    }

    private void setEntry(int index, int section, int position, boolean header, boolean footer) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        headerPositions[index] = header;
        footerPositions[index] = footer;
    }

    @Override
    public int getItemCount() {
        setupIndices(false);
        return count;
    }

    public boolean isSectionHeaderPosition(int position) {
        setupIndices(false);
        // Out-of-range positions give false rather than throwing; the two lookups below give -1
        // for them.
        return position >= 0 && position < count && headerPositions[position];
    }

    public boolean isSectionFooterPosition(int position) {
        setupIndices(false);
        return position >= 0 && position < count && footerPositions[position];
    }

    public int getSectionForPosition(int position) {
        setupIndices(false);
        return position >= 0 && position < count ? sectionForPosition[position] : -1;
    }

    public int getPositionWithInSection(int position) {
        setupIndices(false);
        return position >= 0 && position < count ? positionWithinSection[position] : -1;
    }

    /** Adapter position of the section's first entry (its header when it has one). */
    public int getPositionForSection(int section) {
        setupIndices(false);
        // Linear scan over all positions. In the example, section 1 returns 3, while a section
        // with no entries or a number past the end returns -1.
        for (int i = 0; i < count; i++) {
            if (sectionForPosition[i] == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        setupIndices(false);
        // The position must lie within 0..count-1, as RecyclerView passes it.
        int section = sectionForPosition[position];
        if (headerPositions[position]) {
            return getSectionHeaderViewType(section);
        } else if (footerPositions[position]) {
            return TYPE_SECTION_FOOTER;
        }
        return getSectionItemViewType(section, positionWithinSection[position]);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked before the footer type, and any other type is treated as an
        // item.
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        setupIndices(false);
        int section = sectionForPosition[position];
        if (headerPositions[position]) {
            // The casts rely on doCreateViewHolder having built a holder of the matching kind for
            // the type getItemViewType gave this position.
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (footerPositions[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    /**
     * Span sizes of a waterfall in a grid: headers and footers take the whole width, items the
     * span their section gives them.
     */
    public static class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final AbstractWaterfallAdapter<?, ?, ?> adapter;
        private final GridLayoutManager layoutManager;

        public SpanSizeLookup(AbstractWaterfallAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // Headers and footers span the full grid width. An item takes the span its subclass
            // gives for its section and index.
            if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
                return layoutManager.getSpanCount();
            }
            return adapter.getSectionItemSpanSize(adapter.getSectionForPosition(position), adapter.getPositionWithInSection(position));
        }
    }
}
