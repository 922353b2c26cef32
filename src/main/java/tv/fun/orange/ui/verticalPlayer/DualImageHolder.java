package tv.fun.orange.ui.verticalPlayer;

import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.commonres.widget.BaseItemHolder;

/**
 * Holder that shows or hides two images together on selection changes. A subclass hands it its
 * item view and the two images.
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
     * Protected, so only subclasses can create it, with their item view and its two images.
     */
    protected DualImageHolder(View itemView, ImageView primaryImage, ImageView secondaryImage) {
        super(itemView);
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
    }

}
