/*
 * Row holder that rebuilds a horizontal LinearLayout on each changed bind, with one
 * MediaVerticalItem per MediaExtend in the bound list. Each cell inflates
 * app_waterfall_item_media_v_layout and binds its media. On click a cell writes the row's label
 * and its own index to ClickReportInfo, then opens the media. The cells list mirrors the views in
 * the row, so pause and resume reach every cell's poster.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaVerticalItem;

/**
 * A styled row (poster, still or star) that scrolls sideways: one card per media of the row; OK on
 * a card opens it.
 */
public class ScrollRecycleItem extends MediaItemHolder {
    private final LinearLayout row;
    /**
     * Cells in row order, cleared and refilled together with the row's views on every changed
     * bind.
     */
    private final List<MediaVerticalItem> cells = new ArrayList<>();

    public ScrollRecycleItem(View view, int viewType) {
        super(view, viewType);
        row = (LinearLayout) rootView.findViewById(R.id.scroll_row);
    }

    @Override
    public void initPadding() {
        focusPadding.bottom = cornerSize;
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        // Unchanged data keeps the existing cells and views.
        if (!changed) {
            return false;
        }
        // Old cells are dropped before rebuilding so no card from the previous data stays. Data
        // that is not a List leaves the row empty.
        row.removeAllViews();
        cells.clear();
        if (data instanceof List) {
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            int index = 0;
            for (Object o : (List<?>) data) {
                // Entries that are not MediaExtend are skipped without using an index, so
                // positions count media only. For [A, other, B], A reports 0 and B reports 1.
                if (!(o instanceof MediaExtend)) {
                    continue;
                }
                final MediaExtend media = (MediaExtend) o;
                final int position = index++;
                // Inflated with row as parent but not attached, so it gets the
                // LinearLayout.LayoutParams that the cast below relies on.
                View cellView = inflater.inflate(R.layout.app_waterfall_item_media_v_layout, row, false);
                MediaVerticalItem cell = new MediaVerticalItem(cellView, viewType);
                cell.bindData(media);
                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Floor and address are written to the shared ClickReportInfo before the
                        // click is handled, so they are in place when the media opens.
                        ClickReportInfo.getInstance().setFloor(getLabelText());
                        ClickReportInfo.getInstance().setAddr(String.valueOf(position));
                        MediaClickHelper.doMediaClick(v.getContext(), media);
                    }
                });
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cellView.getLayoutParams();
                // The right margin separates neighbouring cards and uses the same dimension as the
                // cards' right focus padding.
                lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                row.addView(cellView, lp);
                cells.add(cell);
            }
        }
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        for (MediaVerticalItem cell : cells) {
            cell.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (MediaVerticalItem cell : cells) {
            cell.pause();
        }
    }
}
