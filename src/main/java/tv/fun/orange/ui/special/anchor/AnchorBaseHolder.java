package tv.fun.orange.ui.special.anchor;

import android.view.View;

import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Base of the anchor page's item holders: a BaseItemHolder (click and selection listeners) that
 * binds one MediaExtend.
 */
public abstract class AnchorBaseHolder extends BaseItemHolder {

    public AnchorBaseHolder(View itemView) {
        super(itemView);
    }

    /** Binds the item; subclasses fill their views first and return this. */
    protected boolean bindData(MediaExtend extend) {
        return true;
    }
}
