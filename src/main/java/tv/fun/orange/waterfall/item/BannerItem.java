/*
 * Waterfall row that shows a list of media entries as pages of a circular ViewPager. Binding the
 * row hands its bound list to an inner adapter, which creates one BannerInnerHolder per page from
 * the banner inner layout. Each page picks a GIF, a layered image or a plain image from its
 * entry's effects. On click it records report fields and opens the entry if the network is up. The
 * pager is refreshed in a posted runnable after the adapter is notified.
 */
package tv.fun.orange.waterfall.item;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.CircleViewPager;
import tv.fun.orange.commonres.widget.MultiLayerImageView;
import tv.fun.orange.media.bean.MediaEffects;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.waterfall.R;

public class BannerItem extends MediaItemHolder {


    private CircleViewPager pager;
    private BannerItem.ImagePagerAdapter pagerAdapter;
    private String tag;

    public BannerItem( View itemView, int viewType) {
        super(itemView, viewType);
        pager = (CircleViewPager) rootView.findViewById(R.id.pager);
        pager.setPageMargin(ResourceCache.getDimensionPixelSize(R.dimen.dimen_45px));
        pagerAdapter = new ImagePagerAdapter(itemView.getContext(), pager);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void initPadding() {
        focusPadding.right = 0;
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean ret = super.bindData(data);
        if (ret) {
            // Only the cast to ArrayList is checked here; an element that is not a MediaExtend
            // fails later, when its page is bound.
            pagerAdapter.setItems((ArrayList<MediaExtend>) boundData);
            pagerAdapter.setTabType(tag);
            pagerAdapter.notifyDataSetChanged();
            // refresh is posted to the pager's message queue, so it runs after this bind returns
            // rather than during it.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.refresh();
                }
            });

        }
        return ret;
    }


    public static class BannerInnerHolder extends CircleViewPager.PageHolder implements View.OnClickListener {
        int defaultIndex = 0;
        MultiLayerImageView multiLayerView;
        ImageView imageView;
        String tabTag;
        int position;
        private MediaExtend mediaExtend;
        String pageSource;

        public BannerInnerHolder(View itemView) {
            super(itemView);
            // Clicks are wired only for focusable page layouts, so a page that is not focusable
            // never calls onClick.
            if (itemView.isFocusable()) {
                itemView.setOnClickListener(this);
            }

            imageView = (ImageView) itemView.findViewById(R.id.image);
            multiLayerView = (MultiLayerImageView) itemView.findViewById(R.id.multilayer);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            mediaExtend = (MediaExtend) data;
            // 0: 普通图片, 1: 多层图片, 2: gif
            int itemShowMode = 0;
            if (mediaExtend.getEffects() != null) {
                // GIF wins when GIFs are enabled and a GIF URL is present; otherwise a non-empty
                // layer list selects layered mode.
                if (!NetworkUtils.isGifDisabled() && !TextUtils.isEmpty(mediaExtend.getEffects().gif)) {
                    itemShowMode = 2;
                } else if (mediaExtend.getEffects().multilayer != null && mediaExtend.getEffects().multilayer.size() > 0) {
                    itemShowMode = 1;
                }
            }
            // Effects is dereferenced here only in mode 1, where it is known to be non-null. With
            // fewer than three layers the multi-layer view is hidden and cleared; a two-layer
            // entry then shows it again below with only the base layer loaded.
            if (itemShowMode != 1 || mediaExtend.getEffects().multilayer.size() < 3) {
                multiLayerView.setVisibility(View.GONE);
                multiLayerView.getBaseImageView().setImageDrawable(null);
                multiLayerView.getTopImageView().setImageDrawable(null);
            }
            if (itemShowMode == 1) {
                ArrayList<MediaEffects.Layer> layers = mediaExtend.getEffects().multilayer;
                // In layered mode, layer 0 always goes into the plain image view; layers 1 and 2
                // fill the base and top of the multi-layer view when present.
                ImageLoader.loadImageSimple(layers.get(0).url, imageView);
                if (layers.size() > 1)
                {
                    multiLayerView.setVisibility(View.VISIBLE);
                    multiLayerView.setBaseLayerScaleType(layers.get(1).direction);
                    ImageLoader.loadImageSimple(layers.get(1).url,multiLayerView.getBaseImageView());
                    if (layers.size() > 2) {
                        int scaleType = layers.get(2).direction;
                        multiLayerView.setTopLayerScaleType(scaleType);
                        ImageLoader.loadImageSimple(layers.get(2).url,multiLayerView.getTopImageView());
                    }
                }
            } else if (itemShowMode == 2) {
                ImageLoader.loadGifDefault(GlobalApplication.getApplication(),imageView, mediaExtend.getEffects().gif);
            } else {
                ImageLoader.loadImageSimple(mediaExtend.getImg(), imageView);
            }
        }

        @Override
        public void onClick(View view) {
            Log.d("BannerItem", "onItemClick view:" + view + ", position:" + position);
            // Without a network only a toast is shown, and nothing is reported or opened.
            if (!NetworkUtils.isNetworkAvailable()) {
                GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
            } else {
                // The report fields are set before doMediaClick is called.
                ClickReportInfo.getInstance().setLevel2(tabTag);
                ClickReportInfo.getInstance().setFloor1(pageSource);
                ClickReportInfo.getInstance().setAddr(String.valueOf(position));
                MediaClickHelper.doMediaClick(getItemView().getContext(), (MediaExtend) getData(), 3);
            }
        }
    }

    /**
     * Non-static so each page can read the owning row's label text as its page source.
     */
    public class ImagePagerAdapter extends CircleViewPager.Adapter {
        private ArrayList<MediaExtend> items;
        private String tabType;

        @Override
        public CircleViewPager.PageHolder onCreateHolder(ViewGroup parent) {
            return createInnerHolder(parent);
        }

        @Override
        public void onBindHolder(CircleViewPager.PageHolder holder, int position) {
            bindInnerHolder((BannerInnerHolder) holder, position);
        }

        public ImagePagerAdapter(Context ctx, ViewPager parent) {
            super(ctx, parent);
        }

        public void setItems(ArrayList<MediaExtend> items) {
            this.items = items;
        }

        public void setTabType(String type) {
            tabType = type;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so a row that was never bound shows no pages.
            return items != null ? items.size() : 0;
        }

        public BannerInnerHolder createInnerHolder(ViewGroup parent) {
            return new BannerInnerHolder(getInflater().inflate(R.layout.waterfall_item_banner_inner_layout, parent, false));
        }

        /**
         * Position must lie within the current list. Besides the data, the holder receives its
         * page index, the tab type and the row label for click reporting.
         */
        public void bindInnerHolder(BannerInnerHolder holder, final int position) {
            holder.bindData(items.get(position));
            holder.position = position;
            holder.tabTag = tabType;
            holder.pageSource = BannerItem.this.getLabelText();
        }
    }
}
