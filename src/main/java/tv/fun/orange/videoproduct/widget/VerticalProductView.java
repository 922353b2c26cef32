/*
 * A floating overlay that shows the first product of a VideoProductList as a centred image and
 * reports a show event when it is built. While its inflated content has focus it handles remote
 * keys. Back and left move focus away through the base class's container and dismiss the overlay.
 * Center or enter opens a ProductDialog for the first product, and right only moves focus.
 */
package tv.fun.orange.videoproduct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.VideoProductList;

public class VerticalProductView extends BaseProductView {
    private static final String TAG = "VerticalProductView";
    private View root;
    private ImageView productImg;
    private TextView productName;
    private TextView productPrice;
    private TextView productSource;
    private VideoProductList productBean;

    public VerticalProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProductView(Context context, VideoProductList video, ProductContainer root) {
        super(context, video, root);

        // Inflating with this view as parent but without attaching gives layout params that can be
        // cast to RelativeLayout params, so CENTER_IN_PARENT can be added before the view is
        // placed.
        this.root = LayoutInflater.from(context).inflate(R.layout.layout_vertical_product_container, this, false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.root.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        this.root.setLayoutParams(lp);
        productImg = (ImageView) this.root.findViewById(R.id.product_poster);
        // The content is added and productBean set only when the list has at least one product;
        // otherwise the view stays empty and productBean stays null.
        if (video != null && video.getData() != null && video.getData().size() != 0) {
            ImageLoader.loadImageDefault(context, productImg, video.getData().get(0).getPlayer_float());
            this.addView(this.root);
            this.productBean = video;
            // The reported id joins the first product's commodity id and anchor id with an
            // underscore, for example "123_45".
            ReportUtil.reportCommodityShow(productBean.getData().get(0).getCommodity_id() + "_" + productBean.getData().get(0).getAnchor_id());
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events while the inflated content holds focus are handled here; everything
        // else goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && this.root.hasFocus()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Focus is handed back to the view from before the overlay first, then the overlay
                // is hidden and dismissal is reported, so focus isn't left on a hidden view.
                View before = container.findViewBeforeDismiss();
                if (before != null) {
                    before.requestFocus();
                }
                setFocusable(false);
                setVisibility(GONE);
                callDismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                ProductDialog dialog = new ProductDialog(getContext(), productBean.getData().get(0));
                // This view is the dialog's dismiss listener, and callDialogShow runs before show
                // so the base class learns of the dialog first.
                dialog.setOnDismissListener(this);
                callDialogShow();
                dialog.show();
                Log.e(TAG, "center clicked  ");
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is consumed even when no view lies in that direction, so focus stays on
                // the overlay.
                View before = container.findFocusInDirection(View.FOCUS_RIGHT, this);
                if (before != null) {
                    before.requestFocus();
                }
                Log.e(TAG, "right clicked  ");
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View before = container.findFocusInDirection(View.FOCUS_LEFT, this);
                if (before != null) {
                    before.requestFocus();
                }
                // Unlike back, left does not return true after dismissing, so the event still
                // passes on to the base class's handleKeyEvent.
                setFocusable(false);
                setVisibility(GONE);
                callDismiss();
                Log.e(TAG, "left clicked  ");
            }
        }

        return super.handleKeyEvent(event);
    }
}
