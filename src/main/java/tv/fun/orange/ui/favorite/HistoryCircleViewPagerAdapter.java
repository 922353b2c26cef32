/*
 * Feeds a circular banner pager from a list of activity beans and turns each page into a clickable
 * image. The pager creates holders through onCreateViewHolder, which inflates the banner layout.
 * It binds them by position, which passes the bean to BannerViewHolder.bindData and records the
 * position. On click, each holder checks connectivity, then reports that position and opens the
 * bound item as media.
 */
package tv.fun.orange.ui.favorite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.CircleViewPager;
import tv.fun.orange.commonres.widget.MultiLayerImageView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.router.bean.IActivitiesBean;

public class HistoryCircleViewPagerAdapter extends CircleViewPager.Adapter {
    private List<IActivitiesBean> dataList;

    @Override
    public CircleViewPager.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createBannerViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(CircleViewPager.ViewHolder holder, int position) {
        bindBannerViewHolder((BannerViewHolder) holder, position);
    }

    public void setData(List<IActivitiesBean> dataList) {
        this.dataList = dataList;
    }

    public HistoryCircleViewPagerAdapter(Context context, ViewPager pager) {
        super(context, pager);
    }

    @Override
    public int getRealCount() {
        // Null data counts as zero pages, so an adapter whose setData was never called is simply
        // empty.
        return dataList == null ? 0 : dataList.size();
    }

    public BannerViewHolder createBannerViewHolder(ViewGroup parent) {
        return new BannerViewHolder(getLayoutInflater().inflate(R.layout.history_loign_banner_layout, parent, false));
    }

    public void bindBannerViewHolder(final BannerViewHolder itemView, int position) {
        // The position indexes dataList directly, so it must be below getRealCount() and dataList
        // must already be set.
        itemView.bindData(dataList.get(position));
        itemView.position = position;
    }

    public static class BannerViewHolder extends CircleViewPager.ViewHolder
            implements View.OnClickListener {
        /**
         * Rewritten on every bind and read by onClick as the click address, so a reused holder
         * reports the page it was last bound to.
         */
        public int position;
        // 2 means the banner is shown as an animated gif
        int bannerType = 0;

        ImageView coverImage;
        MultiLayerImageView multiLayerImage;

        public BannerViewHolder(View view) {
            super(view);
            // The listener is attached only when the inflated root is focusable; otherwise onClick
            // is never reached.
            if (view.isFocusable())
                view.setOnClickListener(this);
            coverImage = (ImageView) view.findViewById(tv.fun.orange.waterfall.R.id.image);
            multiLayerImage = (MultiLayerImageView) view.findViewById(tv.fun.orange.waterfall.R.id.multilayer);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            IActivitiesBean waterfallData = (IActivitiesBean) data;

            // Reset first because holders are reused, so a previous gif binding cannot carry over
            // to a static banner.
            bannerType = 0;
            String iconUrl = waterfallData.getIcon();
            // Gif loading needs all three: image type "gif", a device that is not low-end, and a
            // non-empty icon URL. If any check fails, the same URL is loaded as a static image.
            if ("gif".equals(waterfallData.getImgType())
                    && !NetworkUtils.isLowEndDevice()
                    && !TextUtils.isEmpty(iconUrl)) {
                bannerType = 2;
            }

            // The multi-layer view is hidden and both its layers are cleared, so nothing from an
            // earlier binding shows through; only coverImage is loaded below.
            multiLayerImage.setVisibility(View.GONE);
            multiLayerImage.getBaseImageView().setImageDrawable(null);
            multiLayerImage.getTopImageView().setImageDrawable(null);
            if (bannerType == 2) {
                ImageLoader.loadGifDefault(GlobalApplication.getApplication(),
                        coverImage, iconUrl);
            } else {
                ImageLoader.loadImageSimple(iconUrl, coverImage);
            }
        }

        @Override
        public void onClick(View view) {
            Log.d("BannerItem", "onItemClick view:" + view + ", position:" + position);
            // Without a network the click shows a toast and returns, so nothing is reported or
            // opened.
            if (!NetworkUtils.isNetworkConnected()) {
                GlobalApplication.getInstance().showToastById(tv.fun.orange.waterfall.R.string.networkdisconnect);
                return;
            }
            ClickReportInfo.getInstance().setAddr("" + position);
            // The bound bean is cast to MediaExtend, so it must also be one or the click throws
            // ClassCastException.
            MediaClickHelper.doMediaClick(getItemView().getContext(), (MediaExtend) getData(), 3);
        }
    }
}
