/*
 * A RecyclerView adapter over a list of MediaExtend that inflates item_video_product for every
 * row. Its holder finds a player container and a poster view. The holder's bindData loads the
 * first non-empty image among img, poster and still.
 */
package tv.fun.orange.videoproduct.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.videoproduct.R;

public class ProductVideoAdapter extends RecyclerView.Adapter<ProductVideoAdapter.ProductHolder> {
    /**
     * Must be non-null, because getItemCount and getItemViewType read it directly.
     */
    private List<MediaExtend> data;


    public ProductVideoAdapter(List<MediaExtend> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        MediaExtend item = data.get(position);


        return super.getItemViewType(position);
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, which RecyclerView requires
        // of created item views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_product, parent, false);
        ProductHolder holder = new ProductHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // TODO: bind data
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ProductHolder extends BaseViewHolder {
        private RelativeLayout playerContainer;

        private ImageView poster;

        public ProductHolder(View itemView) {
            super(itemView);
            playerContainer =  (RelativeLayout)itemView.findViewById(R.id.player_container);
            poster = (ImageView) itemView.findViewById(R.id.video_poster);
        }

        /**
         * Clears the old drawable first so a recycled row doesn't show the previous item's image
         * while the new one loads. The source falls back in order: for example, an empty img with
         * a poster "p" loads "p", and if poster is empty too, still is used.
         */
        public void bindData(MediaExtend extend) {
            poster.setImageDrawable(null);
            String url =extend.getImg();
            if (TextUtils.isEmpty(url)) {
                url = extend.getPoster();
            }
            if (TextUtils.isEmpty(url)) {
                url = extend.getStill();
            }
            ImageLoader.loadImageDefault(itemView.getContext(),poster,url);
        }
    }
}
