/*
 * Shows a list of media entries as an auto-cycling pager of posters, with an indicator that
 * follows the selected page. bindData hands the list to CyclePagerAdapter, starts cycling and
 * sizes the indicator. The adapter inflates a page per position and attaches a CycleItemHolder as
 * that view's tag; the holder loads the poster in normal, GIF or multilayer mode. pause and resume
 * reach each current page through that tag to release or reload its images. openSelected
 * dispatches a click for the entry at the pager's current index.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.CycleIndicator;
import tv.fun.orange.commonres.widget.CycleViewPager;
import tv.fun.orange.commonres.widget.MultiLayerImageView;
import tv.fun.orange.commonres.widget.CycleViewAdapter;
import tv.fun.orange.media.bean.MediaEffects;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

/**
 * Cycle poster view holder with auto-cycling pages.
 */
public class CyclePosterItem extends MediaItemHolder {

    private CycleViewPager pager;
    private CyclePagerAdapter adapter;
    private CycleIndicator indicator;

    public CyclePosterItem(View rootView, int position) {
        super(rootView, position);
        pager = (CycleViewPager) rootView.findViewById(R.id.pager);
        adapter = new CyclePagerAdapter(rootView.getContext(), this);
        pager.setAdapter(adapter);
        // Mirrors the pager's selected page into the indicator so the highlighted dot tracks
        // auto-cycling and manual paging alike.
        pager.setOnPageChangeListener(new CycleViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int cycleIndex) {
                indicator.setFocusIndex(cycleIndex);
            }
        });
        indicator = (CycleIndicator) rootView.findViewById(R.id.indicator);
    }

    @Override
    public void initPadding() {
        // Extends the focus area right and below the card by resource dimensions.
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
    }

    @Override
    public void setLayoutSize(int layoutWidth, int layoutHeight) {
        // no outer resize needed
    }

    /**
     * Does nothing when no data is bound or the list is empty; otherwise the entry under
     * pager.getCurIndex() is passed to MediaClickHelper, so the click targets whatever page is
     * showing at that moment.
     */
    public void openSelected(final Activity context) {
        if (getBoundData() != null) {
            // The cast relies on bindData having stored an ArrayList of MediaExtend.
            ArrayList<MediaExtend> data = (ArrayList<MediaExtend>) getBoundData();
            if (data.size() > 0) {
                MediaClickHelper.doMediaClick(context, data.get(pager.getCurIndex()));
            }
        }
    }

    @Override
    public boolean bindData(Object bindData) {
        // The pager is only refreshed when the base class accepts the data.
        boolean bindSucc = super.bindData(bindData);

        if (bindSucc) {
            if (bindData instanceof List) {
                // Any List is accepted by the check, but the cast requires an ArrayList of
                // MediaExtend.
                ArrayList<MediaExtend> data = (ArrayList<MediaExtend>) bindData;
                adapter.setItems(data);
                // The notify must follow setItems so pages are rebuilt from the new list before
                // cycling starts. The indicator count is taken from the adapter afterwards, so it
                // matches the page count, which is zero for a null list.
                adapter.notifyDataChanged();
                pager.startAutoCycle();
                indicator.setCount(adapter.getItemCount());
            } else {
                Log.e("CyclePosterItem", "");
            }
        }

        return bindSucc;
    }

    @Override
    public void resume() {
        super.resume();

        try {
            if (pager != null){
                // Each child's tag is the CycleItemHolder set in its constructor. An exception is
                // printed and ends the loop, so children after a failing one are not reloaded.
                int cCount = pager.getChildCount();
                for (int i = 0; i < cCount; ++ i){
                    CycleItemHolder cih = (CycleItemHolder) pager.getChildAt(i).getTag();
                    cih.loadImages();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        super.pause();

        try {
            if (pager != null){
                // Same walk as resume, releasing images instead; an exception stops the remaining
                // children from being released.
                int cCount = pager.getChildCount();
                for (int i = 0; i < cCount; ++ i){
                    CycleItemHolder cih = (CycleItemHolder) pager.getChildAt(i).getTag();
                    cih.releaseImages();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Feeds the cycle pager: page count comes from the shared item list, and each bind wraps the
     * page view in a fresh CycleItemHolder.
     */
    public static class CyclePagerAdapter extends CycleViewAdapter {

        LayoutInflater inflater;
        MediaItemHolder owner;
        int posterWidth;
        int posterHeight;
        /**
         * Holds the caller's list reference from setItems; later changes to that list reach the
         * pager only after notifyDataChanged.
         */
        List<MediaExtend> items;

        public CyclePagerAdapter(final Context cxt, final MediaItemHolder ownerItem) {
            inflater = LayoutInflater.from(cxt);
            owner = ownerItem;
        }

        public void setItems(List<MediaExtend> its){
            items = its;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View createView(final ViewGroup parent, final int position) {
            // Inflated without attaching (false) because the pager adds the view itself.
            return inflater.inflate(R.layout.app_waterfall_item_cycle_poster_inner_layout, parent, false);
        }

        @Override
        public void bindView(final View view, final int position) {
            MediaExtend item = items.get(position);
            // A new holder is created on every bind and replaces the view's tag, so pause and
            // resume reach the holder for the current entry. Size is applied only when both
            // dimensions are positive.
            CycleItemHolder tag = new CycleItemHolder(owner, view);
            if (posterWidth > 0 && posterHeight > 0){
                tag.setSize(posterWidth, posterHeight);
            }
            tag.bind(item);
        }
    }

    /**
     * Per-page view references plus the chosen image mode; loadImages and releaseImages must use
     * the same mode that bind chose.
     */
    public static class CycleItemHolder {
        MediaItemHolder item;

        MediaExtend data;
        ImageView poster;
        MultiLayerImageView multiLayerPoster;
        TextView title;
        TextView subtitle;
        ImageView cornerTag;

        /**
         * bind changes this only when the effects qualify for GIF or multilayer; otherwise it
         * keeps its initial value.
         */
        int imageMode = IMAGE_TYPE_NORMAL;

        public CycleItemHolder(MediaItemHolder item, View rootView){
            this.item = item;
            poster = (ImageView) rootView.findViewById(R.id.poster);
            multiLayerPoster = (MultiLayerImageView) rootView.findViewById(R.id.multilayer);
            title = (TextView) rootView.findViewById(R.id.maintitle);
            subtitle = (TextView) rootView.findViewById(R.id.subtitle);
            cornerTag = (ImageView) rootView.findViewById(R.id.tag);
            rootView.setTag(this);
        }

        /**
         * Both the poster and the multilayer view get the same size so the layers overlay the base
         * poster exactly.
         */
        public void setSize(int width, int height){
            ViewGroup.LayoutParams lyp = poster.getLayoutParams();
            lyp.width = width;
            lyp.height = height;
            poster.setLayoutParams(lyp);

            lyp = multiLayerPoster.getLayoutParams();
            lyp.width = width;
            lyp.height = height;
            multiLayerPoster.setLayoutParams(lyp);
        }

        /**
         * Reloads from the URL that ImageLoader recorded for each view, so only views loaded
         * earlier are restored; a null URL skips that view. The mode decides which views are
         * touched, and the corner tag reuses the no-cache loader as in bind.
         */
        public void loadImages(){
            // focus poster
            String fp = ImageLoader.getCellUrl(poster);
            if (imageMode == IMAGE_TYPE_MULTILAYER) {
                if (fp != null) {
                    ImageLoader.loadImageDefault(item.getContext2(), poster, fp);
                }
                fp = ImageLoader.getCellUrl(multiLayerPoster.getBaseImageView());
                if (fp != null) {
                    ImageLoader.loadImageDefault(item.getContext2(), multiLayerPoster.getBaseImageView(), fp);
                }
                fp = ImageLoader.getCellUrl(multiLayerPoster.getTopImageView());
                if (fp != null) {
                    ImageLoader.loadImageDefault(item.getContext2(), multiLayerPoster.getTopImageView(), fp);
                }
            }
            else if (imageMode == IMAGE_TYPE_GIF){
                if (fp != null) {
                    ImageLoader.loadGifDefault(item.getContext2(), poster, fp);
                }
            }
            else {
                if (fp != null) {
                    ImageLoader.loadImageDefault(item.getContext2(), poster, fp);
                }
            }

            fp = ImageLoader.getCellUrl(cornerTag);
            if (fp != null) {
                ImageLoader.loadImageNoCache(item.getContext2(), cornerTag, fp);
            }
        }

        /**
         * A view's drawable and pending load are cleared only when consumeLoadedState returns true
         * for it. The multilayer views are handled only in multilayer mode, matching loadImages.
         */
        public void releaseImages(){
            if (poster != null) {
                if (ImageLoader.consumeLoadedState(poster)){
                    poster.setImageDrawable(null);
                    ImageLoader.clearLoad(poster);
                }

                if (imageMode == IMAGE_TYPE_MULTILAYER) {
                    if (ImageLoader.consumeLoadedState(multiLayerPoster.getBaseImageView())) {
                        multiLayerPoster.getBaseImageView().setImageDrawable(null);
                        ImageLoader.clearLoad(multiLayerPoster.getBaseImageView());
                    }
                    if (ImageLoader.consumeLoadedState(multiLayerPoster.getTopImageView())) {
                        multiLayerPoster.getTopImageView().setImageDrawable(null);
                        ImageLoader.clearLoad(multiLayerPoster.getTopImageView());
                    }
                }
            }
            if (cornerTag != null && ImageLoader.consumeLoadedState(cornerTag)){
                cornerTag.setImageDrawable(null);
                ImageLoader.clearLoad(cornerTag);
            }
        }

        public void bind(MediaExtend extend) {
            data = extend;

            // An empty or null name hides the title instead of showing blank space.
            if (TextUtils.isEmpty(extend.getName())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(extend.getName());
            }
            subtitle.setText(extend.getAword());            

            // GIF takes priority: effects with both a gif URL and layers use GIF mode unless
            // CustomizeConfig disables GIFs, in which case multilayer is used.
            if (data.getEffects() != null) {
                if (!CustomizeConfig.isGifDisabled() && !TextUtils.isEmpty(data.getEffects().gif)) {
                    imageMode = IMAGE_TYPE_GIF;
                }
                else if (data.getEffects().multilayer != null && data.getEffects().multilayer.size() > 0)
                {
                    imageMode = IMAGE_TYPE_MULTILAYER;
                }
            }

            // Hides the multilayer view and clears the top image and its R.id.tag_cell_url tag
            // before loading, so a top layer from an earlier binding cannot show when fewer than
            // three layers arrive.
            multiLayerPoster.setVisibility(View.GONE);
            multiLayerPoster.getTopImageView().setImageDrawable(null);
            multiLayerPoster.getTopImageView().setTag(R.id.tag_cell_url, null);
            if (imageMode == IMAGE_TYPE_MULTILAYER){
                // Layer 0 goes to the plain poster, layer 1 to the base view and layer 2 to the
                // top view; any further layers are ignored. With two layers, the poster and base
                // view are shown and the top view stays empty.
                ArrayList<MediaEffects.Layer> layers = data.getEffects().multilayer;

                // load base layer
                ImageLoader.loadImageDefault(item.getContext2(), poster, layers.get(0).url);

                // With a single layer the multilayer view stays hidden.
                if (layers.size() > 1) {
                    multiLayerPoster.setVisibility(View.VISIBLE);
                    multiLayerPoster.setBaseLayerScaleType(layers.get(1).direction);
                    ImageLoader.loadImageDefault(item.getContext2(), multiLayerPoster.getBaseImageView(), layers.get(1).url);

                    if (layers.size() > 2) {
                        multiLayerPoster.setTopLayerScaleType(layers.get(2).direction);
                        ImageLoader.loadImageDefault(item.getContext2(), multiLayerPoster.getTopImageView(), layers.get(2).url);
                    }
                }
            } else if (imageMode == IMAGE_TYPE_GIF) {
                ImageLoader.loadGifDefault(item.getContext2(), poster, data.getEffects().gif);
            } else {
                // only need load focus poster image
                ImageLoader.loadImageDefault(item.getContext2(), poster, data.getFocus());
            }
            // The corner tag is shown only when a URL exists, and is loaded without caching.
            if (!TextUtils.isEmpty(data.getCorner_tag())){
                ImageLoader.loadImageNoCache(item.getContext2(), cornerTag, data.getCorner_tag());
                cornerTag.setVisibility(View.VISIBLE);
            }else{
                cornerTag.setVisibility(View.GONE);
            }
        }
    }
}
