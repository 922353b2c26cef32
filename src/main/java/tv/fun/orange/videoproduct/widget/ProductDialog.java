/*
 * Dialog showing a product's detail QR code image, loaded when constructed, and sending a click
 * report for the product each time it is shown.
 */
package tv.fun.orange.videoproduct.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.VideoProduct;

public class ProductDialog extends Dialog {

    private VideoProduct product;
    public ProductDialog(@NonNull Context context,VideoProduct product) {
        super(context, R.style.product_dialog);
        this.product = product;
        setContentView(R.layout.layout_dialog_product_view);
        ImageView contentView = (ImageView) findViewById(R.id.product_content);
        // The product must be non-null in this constructor, since its QR code address is read
        // immediately.
        ImageLoader.loadImageDefault(context,contentView,product.getDetail_qrcode());
    }

    @Override
    public void show() {
        super.show();
        //添加商品点击事件上报
        if(product!=null){
            // Sent after super.show on every call, so showing the same dialog twice reports twice;
            // the key is commodity id and anchor id joined by an underscore.
            ReportUtil.reportClickText(product.getCommodity_id()
                    +"_"
                    +product.getAnchor_id());
        }
    }

    /**
     * Sets no content and leaves product null, so show sends no report.
     */
    public ProductDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
