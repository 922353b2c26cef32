/*
 * A RecyclerView adapter for banner rows. Each row inflates one layout that holds both a movie
 * block and a topic-list block, and binding shows one of them based on the item's action template.
 * Creation runs doCreateViewHolder → createHolder, and binding runs onBindViewHolder → bindHolder
 * → BannerViewHolder.bind. The list is kept by reference: getItemCount treats null as empty, but
 * bindHolder expects a non-null list and a position within it.
 */
package tv.fun.orange.widget.adapter;

import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.PriceView;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class BannerAdapter extends BaseRecyclerAdapter {

    private List<MediaExtend> items;

    public BannerAdapter(List<MediaExtend> data) {
        this.items = data;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by createHolder.
        BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        bindHolder(bannerHolder, position);
    }

    public List<MediaExtend> getItems() {
        return items;
    }

    public BannerViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With no parent passed, the root element's layout_ attributes from the XML are not
        // applied.
        View v = inflater.inflate(R.layout.item_movie_banner, null, false);
        BannerViewHolder bannerViewHolder = new BannerViewHolder(v);
        return bannerViewHolder;
    }

    public void bindHolder(BannerViewHolder holder, int position) {
        MediaExtend item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Both view groups are looked up once, because a recycled holder can switch between the movie
     * and topic layouts from one bind to the next.
     */
    static class BannerViewHolder extends BaseViewHolder {
        //电影影片结构
        LinearLayout container;
        ImageView poster;
        TextView name;
        TextView award;
        TextView actors;

        //mtopic结构
        LinearLayout listContainer;
        TextView listName;
        TextView listAward;
        ImageView decorator;
        PriceView price;
        View listBannerTag;


        public BannerViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.common_movie_container);
            poster = (ImageView) itemView.findViewById(R.id.banner_poster);
            name = (TextView) itemView.findViewById(R.id.banner_name);
            award = (TextView) itemView.findViewById(R.id.txt_award);
            actors = (TextView) itemView.findViewById(R.id.txt_actor);

            listContainer = (LinearLayout) itemView.findViewById(R.id.movie_list_container);
            listName = (TextView) itemView.findViewById(R.id.movie_list_name);
            listAward = (TextView) itemView.findViewById(R.id.movie_list_award);
            listBannerTag = itemView.findViewById(R.id.movie_list_banner_tag);
            decorator = (ImageView) itemView.findViewById(R.id.banner_decorator);
            price = (PriceView) itemView.findViewById(R.id.priceView);

            // Twelve drawables: digits zero to nine in order, then the dollar sign and the dot,
            // used to render the price as images.
            price.setImgSets(new int[]{
                    R.drawable.movie_list_price_num_0
                    , R.drawable.movie_list_price_num_1
                    , R.drawable.movie_list_price_num_2
                    , R.drawable.movie_list_price_num_3
                    , R.drawable.movie_list_price_num_4
                    , R.drawable.movie_list_price_num_5
                    , R.drawable.movie_list_price_num_6
                    , R.drawable.movie_list_price_num_7
                    , R.drawable.movie_list_price_num_8
                    , R.drawable.movie_list_price_num_9
                    , R.drawable.movie_list_price_num_doller
                    , R.drawable.movie_list_price_num_dot});
        }

        public void bind(MediaExtend item) {
            // The still image is used when the poster is null or empty.
            String url = !TextUtils.isEmpty(item.getPoster()) ? item.getPoster() : item.getStill();
            ImageLoader.loadImageWithResource(url, poster, 1);

            // Only the "mtopic" and "paidTopic" templates get the list layout. Any other value,
            // null included, gets the movie layout.
            if ("mtopic".equals(item.getAction_template()) ||
                    "paidTopic".equals(item.getAction_template())) {
                listBannerTag.setVisibility(View.VISIBLE);

                container.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                decorator.setVisibility(View.VISIBLE);

                listName.setText(item.getName());
                listAward.setText(item.getAword());
                // The price is only set when present; since holders are reused, a topic without a
                // price hides the price view.
                if (!TextUtils.isEmpty(item.getPrice())) {
                    price.setVisibility(View.VISIBLE);
                    price.setHasDollarIcon(true);
                    price.initUI(item.getPrice(),
                            GlobalApplication.getDimensionPixelSize(R.dimen.dimen_56px), 1
                    );
                } else {
                    price.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                decorator.setVisibility(View.GONE);

                name.setText(item.getName());
                // Each actor is followed by a space, so {"A","B"} becomes "A B ". With no actors,
                // the award text fills this view too, so it appears twice.
                StringBuilder listCasts = new StringBuilder("");
                award.setText(item.getAword());
                if (item.getActors() != null && item.getActors().length > 0) {
                    for (String e : item.getActors()) {
                        listCasts.append(e + " ");
                    }
                } else {
                    listCasts.append(item.getAword());
                }

                actors.setText(listCasts.toString());

                // INVISIBLE, unlike GONE, keeps the tag's space in the layout, so movie rows line
                // up with topic rows.
                listBannerTag.setVisibility(View.INVISIBLE);
            }
        }
    }
}
