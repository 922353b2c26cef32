/*
 * Hands a rectangular card's content and image life cycle to a `CommonCustomView`. Binding passes
 * it an `ExhibitsBean`, and pause, refresh and resume recycle, reset or re-check its image.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.widget.custom.CommonCustomView;

public class RectCardItem extends MediaItemHolder implements BaseViewHolder.OnItemClickListener {
    private CommonCustomView customView;
    private ExhibitsBean data;

    public RectCardItem(View itemView, int viewType) {
        super(itemView, viewType);
        customView = (CommonCustomView) itemView.findViewById(R.id.rect_custom_container);

    }

    @Override
    public void initPadding() {
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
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
    public void pause() {
        super.pause();
        customView.recycleImage();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        customView.resetImage();
    }

    @Override
    public void resume() {
        super.resume();
        customView.checkImage();
    }

    @Override
    public boolean bindData(Object data) {
        // Image state is cleared before the base class compares data, so it is reset on every
        // bind.
        customView.clearImageState();
        boolean isChanged = super.bindData(data);
        this.data = (ExhibitsBean) boundData;
        // Unchanged data only re-checks the image; the view is rebuilt only for new data.
        if (!isChanged) {
            customView.checkImage();
        } else {
            customView.bindData(this.data);
        }
        return isChanged;
    }


}
