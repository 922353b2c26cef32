/*
 * Binds a MediaExtend anchor entry to a waterfall cell. The cell shows a title, an optional
 * channel name, a poster chosen by action template, and one tag in the hot view: a recommend
 * label, a view-count tag or an update label. Cells whose data has a non-zero operation time
 * register on the default EventBus during bindData, so onAnchorHasUpdate can switch the update
 * label when an AnchorUpdateEvent names their anchor. onClick clears a pending update in
 * FavoriteDao and posts a clearing event. hasHigherBadge stops both paths from replacing a
 * recommend or count tag, and pause and resume drop and reload a loaded poster.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import tv.fun.orange.base.event.AnchorUpdateEvent;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TagSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.waterfall.R;

public class AnchorItem extends MediaItemHolder {
    private ImageView posterView;
    private TextView titleView;
    private TextView hotView;
    private TextView categoryView;
    /**
     * The poster's layout background, captured once so that each bind can put it back after the
     * "more_anchor" template has swapped in its own focus background.
     */
    private Drawable posterBackground;

    public AnchorItem(View itemView, int viewType) {
        super(itemView, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        hotView = (TextView) rootView.findViewById(R.id.hot);
        posterBackground = posterView.getBackground();

        titleView.setHorizontalFadingEdgeEnabled(false);
        titleView.setIncludeFontPadding(false);

        // categoryView is only looked up for ITEM_TYPE_ANCHOR2 and stays null for other view
        // types, so every later use sits behind the same viewType check.
        if (viewType == ITEM_TYPE_ANCHOR2) {
            categoryView = (TextView) rootView.findViewById(R.id.category);
            categoryView.setHorizontalFadingEdgeEnabled(false);
            categoryView.setIncludeFontPadding(false);
        }
        // With scaling disabled by configuration, the root layout is told not to scale on focus;
        // other root view types are left as they are.
        if (CustomizeConfig.isScaleDisabled() && rootView instanceof TvRelativeLayout) {
            ((TvRelativeLayout) rootView).setNeedScale(false);
        }
    }

    @Override
    public void initPadding() {
        // A negative top value lets the focus frame reach above the cell's top edge by the
        // dimen_7px size.
        focusPadding.top = -ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
    }
    /**
     * Sets the side focus padding on every changed bind, while initPadding only sets the top.
     */
    private void applySideMargins() {
        focusPadding.left = ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_38px);
    }
    @Override
    public boolean bindData(Object newData) {
        // The image-state tag is reset before super.bindData, so it is reset even when the data
        // turns out unchanged and nothing else below runs.
        posterView.setTag(tv.fun.orange.common.R.id.tag_image_state, Integer.valueOf(-1));
        boolean changed = super.bindData(newData);
        // When super reports no change, the views and the EventBus registration are left exactly
        // as the previous bind set them.
        if (changed) {
            applySideMargins();
            // Clears the poster and hides the tag first, so a reused holder shows nothing from its
            // previous item unless a branch below sets it again.
            posterView.setImageDrawable(null);
            hotView.setVisibility(View.GONE);
            if (newData instanceof MediaExtend) {
                MediaExtend mediaExtend = (MediaExtend) newData;
                // Only items with an operation time listen for AnchorUpdateEvent. A reused holder
                // bound to an item without one is unregistered, so it stops reacting to updates
                // for an anchor it no longer shows.
                if (mediaExtend.getOperation_time() != 0){
                    if (!EventBus.getDefault().isRegistered(this))
                        EventBus.getDefault().register(this);
                } else {
                    if (EventBus.getDefault().isRegistered(this))
                        EventBus.getDefault().unregister(this);
                }
                String title = mediaExtend.getName();
                // INVISIBLE rather than GONE keeps the title's space, so an empty name does not
                // shift the layout.
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                if (viewType == ITEM_TYPE_ANCHOR2) {
                    if (TextUtils.isEmpty(mediaExtend.getChannel_name())) {
                        categoryView.setVisibility(View.GONE);
                    } else {
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setText(mediaExtend.getChannel_name());
                    }
                }

                // For one build flavor the count tag is turned off by forcing hotText to null;
                // otherwise formatCount decides, and a null result also means no count tag.
                String hotText;
                if("huantvchanghong_orange".equals(AppConfig.flavor)){
                    hotText = null ;
                }else {
                    hotText = formatCount(mediaExtend.getTotal_vv());
                }
                // Only one tag is shown, checked in priority order: recommend, then view count,
                // then update. For example, a recommended anchor with anchor_has_update 1 shows
                // only the recommend label.
                if (mediaExtend.isRecommendAnchor()) {
                    showStateText(R.string.anchor_recommend);
                } else if (hotText != null) {
                    hotView.setVisibility(View.VISIBLE);
                    SpannableString hotStr = new SpannableString(hotText);
                    int padding;
                    int bgColor = Color.parseColor("#33FFD928");
                    int textColor = Color.parseColor("#FFD928");
                    int rawResId = R.drawable.hot_icon_1;
                    // The count tag draws with the hot icon drawable and a span over the whole
                    // text, using dimen_10px horizontal padding and dimen_3px corner radius.
                    TagSpan tagSpan = new TagSpan(hotView.getContext(), rawResId, bgColor, textColor, 0, -1);
                    padding = ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
                    int radius = ResourceCache.getDimensionPixelSize(R.dimen.dimen_3px);
                    tagSpan.setPaddingAndRadius(0, padding, radius);
                    hotStr.setSpan(tagSpan, 0, hotText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hotView.setText(hotStr);
                }
                else if (mediaExtend.getAnchor_has_update() == 1)
                {
                    showStateText(R.string.anchor_has_update);
                }
                String stillUrl = null;
                // "more_anchor" uses a fixed drawable and focus background; other templates get the
                // poster's original background back on reuse.
                posterView.setBackgroundDrawable(posterBackground);
                // The poster source follows the action template. "more_anchor" gets a fixed
                // selector drawable plus focus background, "channel" gets a local resource image,
                // and every other template loads a URL.
                if ("more_anchor".equals(mediaExtend.getAction_template())) {
                    posterView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.entry_more_anchor_selector));
                    posterView.setBackgroundResource(R.drawable.entry_more_anchor_item_focus);
                }
                else   if ("channel".equals(mediaExtend.getAction_template())) {
                    ImageLoader.loadResourceImage(posterView,R.drawable.anchor_retrieve,2);
                } else if ("star".equals(mediaExtend.getAction_template())) {
                    // Star entries prefer the avatar URL and fall back to the still when the
                    // avatar is null or empty.
                    stillUrl = mediaExtend.getAvatar();
                    if (TextUtils.isEmpty(stillUrl)) {
                        stillUrl = mediaExtend.getStill();
                    }
                    ImageLoader.loadImagePlaceholder(this.getContext2(),posterView,stillUrl);
                }
                else {
                    // Any other template prefers the img URL and falls back to the still.
                    stillUrl = mediaExtend.getImg();
                    if (TextUtils.isEmpty(stillUrl)) {
                        stillUrl = mediaExtend.getStill();
                    }
                    ImageLoader.loadImagePlaceholder(this.getContext2(),posterView,stillUrl);
                }

            }
        }
        return changed;
    }


    @Override
    protected void onRefresh() {
        super.onRefresh();
    }
    /**
     * Builds the label tag with no icon. It is shared by the recommend and update states, which
     * differ only in text and background colour.
     */
    private void showStateText( int tagResId)
    {
        Log.d("AnchorItem", "showAnchorState");
        hotView.setVisibility(View.VISIBLE);
        int bgColor = Color.parseColor("#cc28c01d");
        int textColor;
        textColor = Color.parseColor("#fff1f1f1");
        // The recommend label overrides the default background colour; every other label keeps the
        // default.
        if (tagResId == R.string.anchor_recommend)
        {
            bgColor = Color.parseColor("#FF6B3B");
        }
        String tagStr = GlobalApplication.getApplication().getString(tagResId);
        SpannableString hotStr = new SpannableString(tagStr);
        TagSpan tagSpan = new TagSpan(hotView.getContext(), 0, bgColor, textColor, 0, -1);
        int left = ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
        int radius = ResourceCache.getDimensionPixelSize(R.dimen.dimen_3px);
        tagSpan.setPaddingAndRadius(0, left, radius);
        hotStr.setSpan(tagSpan, 0, tagStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        hotView.setText(hotStr);
    }
    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent event)
    {
        Log.d("AnchorItem", "onAnchorHasUpdate");
        Object object = getBoundData();
        if (object == null || !(object instanceof MediaExtend))
        {
            return ;
        }
        MediaExtend extend = (MediaExtend)object;
        // Re-checks the operation time because the holder can still be registered with data that
        // was replaced without a changed bind.
        if (extend.getOperation_time()  == 0)
        {
            return ;
        }
        int anchorId = extend.getAnchor_id();
        List<AnchorUpdateObject.Data> updateDatas = event.getAnchorData();
        AnchorUpdateObject.Data data = null;
        // Finds the first entry whose anchor id string parses to this anchor's id. Non-numeric ids
        // are logged and skipped rather than ending the search, and when no entry matches nothing
        // changes.
        for (AnchorUpdateObject.Data data1 : updateDatas)
        {
            try {

                if (anchorId == Integer.parseInt(data1.getAnchor_id()))
                {
                    data = data1;
                    break;
                }
            }catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

        }
        if (data != null)
        {
            // Computed before the flag changes. It depends only on the recommend state and the
            // view count, so the flag write does not affect it.
            boolean higherBadge = hasHigherBadge(extend);
            // The event's single hasUpdate flag applies to the matched anchor. The stored flag is
            // always updated, but the view changes only when no recommend or count tag owns the
            // hot view.
            if(event.hasUpdate())
            {
                extend.setAnchor_has_update(1);
                if (!higherBadge)
                    showStateText(R.string.anchor_has_update);
            }
            else
            {
                extend.setAnchor_has_update(0);
                if (!higherBadge)
                    hotView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Repeats the first two priority checks from bindData. It returns true when a recommend or
     * count tag is showing, which the update label must not replace.
     */
    private boolean hasHigherBadge(MediaExtend mediaExtend) {
        return mediaExtend.isRecommendAnchor()
                || (!"huantvchanghong_orange".equals(AppConfig.flavor) && formatCount(mediaExtend.getTotal_vv()) != null);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object object = getBoundData();
        if (object != null && object instanceof MediaExtend)
        {
            MediaExtend extend = (MediaExtend)object;
            // Only registered items, those with an operation time, that have a pending update are
            // cleared on click. Other clicks only do the base class's handling.
            if (extend.getOperation_time() != 0) {
                if (extend.getAnchor_has_update() == 1) {
                    int anchorId = extend.getAnchor_id();
                    if (!hasHigherBadge(extend))
                        hotView.setVisibility(View.GONE);

                    // Clears the stored update for this anchor, then posts a hasUpdate-false event
                    // carrying its id so registered holders showing the same anchor can drop their
                    // update label.
                    FavoriteDao.getInstance().clearAnchorUpdate(anchorId);
                    AnchorUpdateEvent event = new AnchorUpdateEvent(false);//保证ui刷新
                    event.setAnchorData(anchorId);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }
    /**
     * Reloads the poster from the URL ImageLoader still records for it, so a bitmap released in
     * pause comes back. Nothing happens when no URL is recorded.
     */
    @Override
    public void resume() {
        super.resume();
        if (posterView != null) {
            String loadedUrl = ImageLoader.getCellUrl(posterView);
            if (loadedUrl != null) {
                ImageLoader.loadImagePlaceholder(getContext2(),posterView,loadedUrl);
            }
        }
    }

    /**
     * Frees the poster drawable and cancels its load only when consumeLoadedState reports a loaded
     * image, which leaves unloaded posters untouched.
     */
    @Override
    public void pause() {
        super.pause();
        if (posterView != null) {
            if (ImageLoader.consumeLoadedState(posterView)) {
                posterView.setImageDrawable(null);
                ImageLoader.clearLoad(posterView);
            }
        }
    }
}
