/*
 * Shows the first product of a list as a clickable poster, reports its exposure once, and opens a
 * ProductDialog with that product's detail when the poster is clicked or center or enter is
 * pressed. Keys arrive through handleKeyEvent, called by the host: back hands focus to the view
 * the container names and detaches this view, and up moves focus to the container's choice above.
 */
package tv.fun.orange.videoproduct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.VideoProduct;
import tv.fun.orange.videoproduct.bean.VideoProductList;

public class HorizontalProductView extends BaseProductView implements View.OnClickListener {
    private TextView productName;
    private TextView productPrice;
    private TextView productSource;
    private ImageView productImg;
    private View root;
    private VideoProductList productBean;

    public HorizontalProductView(Context context, VideoProductList product, ProductContainer listener) {
        super(context, product, listener);
        // Inflated without attaching; the root is added only after the data check, so an empty
        // list leaves this view with no children and productBean null.
        root = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_product_container, this, false);
        productImg = (ImageView) root.findViewById(R.id.product_poster);
        if (product == null || product.getData() == null || product.getData().size() == 0) {
            return;
        }
        // Only the product at index 0 is shown; any further entries are ignored.
        ImageLoader.loadImageDefault(context, productImg, product.getData().get(0).getPlayer_float());
        addView(root);
        root.setOnClickListener(this);
        productBean = product;
        //添加商品曝光上报
        ReportUtil.reportCommodityShow(productBean.getData().get(0).getCommodity_id()
                + "_"
                + productBean.getData().get(0).getAnchor_id());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Keys are handled only on key down while the poster holds focus; everything else falls
        // through to the base, which returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && root.hasFocus()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Focus is moved away before this view goes GONE, so focus is not left on a hidden
                // view.
                View view = container.findViewBeforeDismiss();
                if (view != null) {
                    view.requestFocus();
                }
                setFocusable(false);
                setVisibility(View.GONE);
                callDismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                ProductDialog dialog = new ProductDialog(getContext(), productBean.getData().get(0));
                // This view is the dismiss listener, so closing the dialog reports state 0 to the
                // container.
                dialog.setOnDismissListener(this);
                // State 1 is reported before the dialog appears.
                callDialogShow();
                dialog.show();
                Log.e("HorizontalProduct", "center clicked  ");
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View view = container.findFocusInDirection(View.FOCUS_UP, this);
                if (view != null) {
                    view.requestFocus();
                }
                Log.e("HorizontalProduct", "center clicked  ");
                return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    /**
     * Leaves root and productBean unset; the key and click handling here rely on the
     * three-argument constructor.
     */
    public HorizontalProductView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    public void onClick(View v) {
        // Same flow as the center key: show the first product's dialog and report state 1.
        ProductDialog dialog = new ProductDialog(getContext(), productBean.getData().get(0));
        dialog.setOnDismissListener(this);
        callDialogShow();
        dialog.show();
        Log.e("HorizontalProduct", "center clicked  ");
    }
}
