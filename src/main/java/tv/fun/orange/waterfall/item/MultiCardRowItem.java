/*
 * Builds one row of custom card views from a `WaterfallRowObject`, using the floor style that
 * matches the row's style template. Each bind removes the previous cards, looks up the style and
 * adds one `CommonCustomView` for each data item, up to the style's card count. Each card wraps a
 * single media item in an `ExhibitsBean`.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.base.bean.StylesSheet;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.utils.StyleSheetManager;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.widget.custom.CommonCustomView;
import tv.fun.orange.widget.custom.MultiLineContainer;

public class MultiCardRowItem extends MediaItemHolder implements BaseViewHolder.OnItemClickListener {

    private MultiLineContainer container;
    private WaterfallRowObject waterfallRow;
    
    public MultiCardRowItem(View itemView, int viewType) {
        super(itemView, viewType);
        container = (MultiLineContainer) itemView.findViewById(R.id.custom_container);
        // The vertical spacing between card lines in the container uses the same 36px dimension as
        // the bottom focus padding.
        container.setVertical_Space(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_36px));
    }

    @Override
    public void initPadding() {
        focusPadding.right = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_32px);
        // Right uses 32px and bottom uses 36px.
        focusPadding.bottom = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
    }

    @Override
    public boolean bindData(Object data) {
        boolean isChanged = super.bindData(data);
        // Bound data must be a `WaterfallRowObject`; views are rebuilt on every bind, whatever
        // `isChanged` says.
        waterfallRow = (WaterfallRowObject) boundData;
        container.removeAllViews();
        StylesSheet.FloorStyle floorStyle = StyleSheetManager.getInstance().findFloorStyle(waterfallRow.getStyle_template());
        // If no floor style matches the template, the container is left empty.
        if (floorStyle != null) {
            int card_num = floorStyle.getCard_num();
            int maxWidth = 0;
            int index = 0;
            for (int i = 0; i < card_num; i++) {
                index = i;
                if (index >= floorStyle.getCards().size()) {
                    index = floorStyle.getCards().size() - 1;
                }
                maxWidth += Integer.parseInt(floorStyle.getCards().get(index).getSize().split("_")[0]);
            }

            // Example: with a card_num of 4 and 2 data items, two cards are built; with 6 data
            // items, four are built.
            int count = Math.min(card_num, waterfallRow.getData().size());
            for (int i = 0; i < count; i++) {
                ExhibitsBean exhibitsBean = new ExhibitsBean();
                ArrayList<MediaExtend> list = new ArrayList<>();
                // Builds at most as many cards as there are data items.
                MediaExtend mediaExtend = waterfallRow.getData().get(i);
                list.add(mediaExtend);
                exhibitsBean.setItems(list);
                // Each card uses the style of its own card definition, reusing the last one past the end of the list.
                int styleIndex = Math.min(i, floorStyle.getCards().size() - 1);
                CommonCustomView view = new CommonCustomView(itemView.getContext(), floorStyle.getCards().get(styleIndex).getStyle(), exhibitsBean);
                container.addView(view);
            }
        }

        return isChanged;
    }
}
