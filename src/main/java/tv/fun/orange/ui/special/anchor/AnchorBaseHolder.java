package tv.fun.orange.ui.special.anchor;

import android.view.View;

import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Base of the anchor cards: keeps the bound media; bindData answers whether anything was bound.
 */
public class AnchorBaseHolder extends BaseItemHolder {
    private MediaExtend boundData;

    public AnchorBaseHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    protected boolean bindData(MediaExtend extend) {
        boundData = extend;
        return extend != null;
    }

    public MediaExtend getBoundData() {
        return boundData;
    }
}
