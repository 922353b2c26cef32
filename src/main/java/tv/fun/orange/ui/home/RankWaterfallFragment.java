/*
 * Turns the rank tab's rows into one grid row with the "rank" template. At most three source rows
 * are kept and missing ones are filled with blank items. The result is three header images
 * followed by the rows' items, interleaved column by column. Layout setup only shifts the list
 * with a left margin and right padding.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;

public class RankWaterfallFragment extends CommonWaterfallFragment {
    public RankWaterfallFragment() {
        super("rank");
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        super.setupViews(inflater);

        // The cast needs the list's parent to give margin-capable layout params; the params are
        // set back so the new margin takes effect.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_38px);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_28px), recyclerView.getPaddingBottom());
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        List<WaterfallRowObject> rows = ((WaterfallDataObject) data).getData().getRows();

        // Only the first three rows are used; removing from the end keeps earlier indices valid.
        // With five rows, indices 4 and 3 go and count becomes 3.
        int count = rows.size();
        if (count > 3) {
            for (int i = count - 1; i >= 3; i--) {
                rows.remove(i);
            }
            count = 3;
        }

        // Length becomes the shortest row among the kept ones, so every column has an item from
        // each row; with no rows it is 0.
        int length = count == 0 ? 0 : Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int min = rows.get(i).getRowData().size();
            if (min < length) {
                length = min;
            }
        }

        // Blank rows are appended until there are three, each holding length empty items so the
        // interleave below can index every row. With one real row of six items, two rows of six
        // blanks are added.
        if (count < 3) {
            for (int i = count; i < 3; i++) {
                WaterfallRowObject rank_soar = new WaterfallRowObject();
                List<MediaExtend> imageObjects = new ArrayList<>(length);
                for (int j = 0; j < length; j++) {
                    imageObjects.add(new MediaExtend());
                }
                rank_soar.setData(imageObjects);
                rows.add(i, rank_soar);
            }
        }

        // Capacity is one header per row plus three items per column, e.g. length 4 gives (4+1)*3
        // = 15.
        WaterfallRowObject row = new WaterfallRowObject();
        row.setStyle_template("rank");
        List<MediaExtend> rowData = new ArrayList<>((length + 1) * 3);

        // Each of the three headers uses its row's own image when it has one, otherwise a built-in
        // drawable for that slot.
        MediaExtend mediaObject = new MediaExtend();
        String img = rows.get(0).getImg();
        if (TextUtils.isEmpty(img)) {
            mediaObject.setImgResId(R.drawable.rank_soar);
        } else {
            mediaObject.setImg(img);
        }
        rowData.add(mediaObject);

        mediaObject = new MediaExtend();
        img = rows.get(1).getImg();
        if (TextUtils.isEmpty(img)) {
            mediaObject.setImgResId(R.drawable.rank_hot);
        } else {
            mediaObject.setImg(img);
        }
        rowData.add(mediaObject);

        mediaObject = new MediaExtend();
        img = rows.get(2).getImg();
        if (TextUtils.isEmpty(img)) {
            mediaObject.setImgResId(R.drawable.rank_star);
        } else {
            mediaObject.setImg(img);
        }
        rowData.add(mediaObject);

        // Items are taken column by column. With rows of sizes 5, 4 and 6, length is 4 and the
        // order is r0[0], r1[0], r2[0], r0[1] and so on up to index 3; items past the shortest row
        // are dropped.
        for (int i = 0; i < length; i++) {
            rowData.add(rows.get(0).getData().get(i));
            rowData.add(rows.get(1).getData().get(i));
            rowData.add(rows.get(2).getData().get(i));
        }

        row.setData(rowData);

        // The data object's own rows list is emptied and given the single combined row, so the
        // data is changed in place after super.bindData has already been called with it.
        rows.clear();
        rows.add(row);
    }
}
