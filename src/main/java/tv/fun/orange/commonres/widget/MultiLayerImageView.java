/*
 * A FrameLayout holding two full-size ImageViews, base below and top above. Callers fill them
 * through the getters and pick each layer's scaling from an integer code.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Two stacked image layers (base below, top above) of a layered poster. Each layer is anchored by
 * its direction: 1 start/top, 2 end/bottom, 3 stretched, anything else centred and cropped.
 */
public class MultiLayerImageView extends FrameLayout {
    private final ImageView mBase;
    private final ImageView mTop;

    public MultiLayerImageView(Context context) {
        this(context, null);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBase = new ImageView(context);
        mTop = new ImageView(context);
        mBase.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Views added later are drawn later, so adding the top layer second keeps it above the
        // base.
        addView(mBase, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBaseImageView() {
        return mBase;
    }

    public ImageView getTopImageView() {
        return mTop;
    }

    private static ImageView.ScaleType scaleType(int direction) {
        // Code 1 maps to FIT_START and code 2 to FIT_END, which keep the aspect ratio and align to
        // the start or the end. Code 3 maps to FIT_XY, which stretches the image to fill. Any
        // other value maps to CENTER_CROP, the same scaling both layers start with.
        switch (direction) {
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_END;
            case 3:
                return ImageView.ScaleType.FIT_XY;
            default:
                return ImageView.ScaleType.CENTER_CROP;
        }
    }

    public void setBaseLayerScaleType(int direction) {
        mBase.setScaleType(scaleType(direction));
    }

    public void setTopLayerScaleType(int direction) {
        mTop.setScaleType(scaleType(direction));
    }
}
