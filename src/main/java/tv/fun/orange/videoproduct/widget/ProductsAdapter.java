/*
 * A RecyclerView adapter that shows a list of VideoProduct items, each as a poster image loaded
 * from its list poster URL. One click listener set on the adapter is handed to every holder it
 * creates.
 */
package tv.fun.orange.videoproduct.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.VideoProduct;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.SingleProductHolder> {

    private List<VideoProduct> data;
    /**
     * Copied into each holder only inside onCreateViewHolder, so setItemClickListener must be
     * called before rows are created; holders made earlier keep the listener they had.
     */
    private BaseViewHolder.OnItemClickListener itemClickListener;


    @Override
    public SingleProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_product, parent, false);
        SingleProductHolder holder = new SingleProductHolder(inflate);
        holder.setOnItemClickListener(itemClickListener);
        return holder;
    }

    public ProductsAdapter(List<VideoProduct> datas) {
        this.data = datas;
    }

    @Override
    public void onBindViewHolder(SingleProductHolder holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data is available.
        return data != null ? data.size() : 0;
    }

    public void setItemClickListener(BaseViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    //-----------inner class--------

    public static class SingleProductHolder extends BaseViewHolder {

        private ImageView posterProduct;

        public SingleProductHolder(View itemView) {
            super(itemView);
            posterProduct = (ImageView) itemView.findViewById(R.id.product_poster);
        }

        public void bindData(VideoProduct videoProductBean) {
            // Loads the poster URL into the view each time a row is bound.
            ImageLoader.loadImageDefault(itemView.getContext(), posterProduct, videoProductBean.getList_poster());
        }
    }


}
