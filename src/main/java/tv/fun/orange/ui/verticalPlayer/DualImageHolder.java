package tv.fun.orange.ui.verticalPlayer;

import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.commonres.widget.BaseItemHolder;

/**
 * Holder that shows or hides two images together on selection changes. It passes a null view to
 * the base class.
 */
public class DualImageHolder extends BaseItemHolder {

    private ImageView primaryImage;
    private ImageView secondaryImage;

    public void hideImages() {
        primaryImage.setVisibility(View.INVISIBLE);
        secondaryImage.setVisibility(View.INVISIBLE);
    }

    public void showImages() {
        primaryImage.setVisibility(View.VISIBLE);
        secondaryImage.setVisibility(View.VISIBLE);
    }
    
    public void onDeselected() {
        hideImages();
    }

    public void onSelected() {
		showImages();
    }

    /**
     * Protected and built with no item view, so only subclasses can create it.
     */
    protected DualImageHolder() {
        super(null);
    }

}
