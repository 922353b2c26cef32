/*
 * Builds one horizontal row of ranked anchor cards, one per child view of the row layout.
 * initChildren runs once from the constructor and wraps each child in an AnchorHolder. It also
 * routes each card's focus changes to the row's own selection and focus listeners. bindData later
 * hands list element i to card i through bindMedia, which fills the name, the text, the rank
 * artwork for the first three places, two images and a tag strip. A click on a card reads the
 * stored media and index back from that card, records them for click reporting, and opens the
 * media.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.waterfall.R;

public class AnchorRowHolder extends MediaItemHolder {

    /**
     * One entry per child of the row layout, in child order, filled once by initChildren; bindData
     * relies on this order to pair card i with list element i.
     */
    protected List<AnchorHolder> holders = new ArrayList<>();

    public AnchorRowHolder(View v, int itemType) {
        super(v, itemType);
        // initChildren reads rootView, so it has to run after the super constructor.
        initChildren();
    }

    /**
     * Left empty so the row itself adds no focus padding; each AnchorHolder sets its own in its
     * initPadding.
     */
    @Override
    public void initPadding() {
    }

    @Override
    public boolean bindData(Object data) {
        boolean result = super.bindData(data);
        // Cards are bound only when the base binding succeeds and the data is a List; any other
        // data leaves every card as it was.
        if (result && data instanceof List) {
            List list = (List) data;
            int ct = holders.size();

            // The loop runs over the cards, not the list: with 3 cards and a 2-item list, cards 0
            // and 1 get items 0 and 1 and card 2 gets null, while list items beyond the card count
            // are ignored.
            for (int i = 0; i < ct; i++) {
                if (i < list.size()) {
                    Object m = list.get(i);
                    holders.get(i).bindMedia(m, i);
                } else {
                    // A null binding clears the card's media and sets its index but leaves its
                    // views as they were; a click on that card then returns early.
                    holders.get(i).bindMedia(null, i);
                }
            }
        }

        return result;
    }

    public void initChildren() {
        // The layout must contain a ViewGroup with id row, and each child needs MarginLayoutParams
        // for the cast below.
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.row);

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = group.getChildAt(i);
            // Every card except the last gets the same right margin, so spacing appears only
            // between cards.
            if (i != childCount - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
            }

            // The child index is passed as the itemType argument; the index used in reports comes
            // later from bindMedia's position.
            AnchorHolder holder = new AnchorHolder(v, i);
            holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Selection is reported only when a card gains focus, passing the row holder
                    // and its adapter position, while the focus listener below hears both gain and
                    // loss.
                    if(hasFocus && getOnItemSelectedListener() != null) {
                        getOnItemSelectedListener().onItemSelected(v, AnchorRowHolder.this, getAdapterPosition());
                    }
                    if (getOnFocusChangeListener() != null) {
                        getOnFocusChangeListener().onFocusChange(v, AnchorRowHolder.this, hasFocus);
                    }
                }
            });

            holders.add(holder);

        }
    }

    /**
     * Holds the views of a single card and the media bound to it; it registers itself as both the
     * tag and the click listener of its root view.
     */
    static class AnchorHolder extends MediaItemHolder {
        private ImageView anchorIcon;
        private ImageView posterView;
        private TextView nameView;
        private TextView hotView;
        private ImageView topIcon;//排名图片
        private RelativeLayout headContent;//anchor背景撑起内容
        private View backgroundView;
        private LinearLayout tagContainer;//标签
        private LinearLayout infoContent;//信息容器
        private LinearLayout descriptionContent;//描述容器
        private MediaExtend media;
        private int cardIndex;

        public AnchorHolder(View v, int itemType) {
            super(v, itemType);
            anchorIcon = (ImageView)v.findViewById(R.id.iv_anchor_icon);
            nameView = (TextView)v.findViewById(R.id.tv_anchor_name);
            hotView = (TextView)v.findViewById(R.id.tv_anchor_hot);
            topIcon = (ImageView)v.findViewById(R.id.iv_anchor_top_icon);
            headContent = (RelativeLayout)v.findViewById(R.id.rl_anchor_head_content);
            backgroundView = v.findViewById(R.id.view_anchor_bg);
            tagContainer = (LinearLayout)v.findViewById(R.id.ll_anchor_label_tag_content);
            infoContent = (LinearLayout)v.findViewById(R.id.ll_anchor_info_content);
            descriptionContent = (LinearLayout)v.findViewById(R.id.ll_anchor_description_content);
            posterView = (ImageView)v.findViewById(R.id.iv_anchor_poster);

            // With focus scaling turned off in the configuration, a TvRelativeLayout root is told
            // not to scale on focus.
            if(CustomizeConfig.isFocusScaleDisabled() && rootView instanceof TvRelativeLayout){
                ((TvRelativeLayout)rootView).setNeedScale(false);
            }

            // The tag lets onClick recover this holder from the clicked view.
            rootView.setTag(AnchorHolder.this);
            rootView.setOnClickListener(AnchorHolder.this);
        }

        public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
            // If itemView is null or not focusable, the listener is not attached, and that card
            // never forwards focus to the row.
            if (itemView != null && itemView.isFocusable()) {
                itemView.setOnFocusChangeListener(focusChangeListener);
            }
        }

        @Override
        public void initPadding() {
            focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
            focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        }

        @Override
        public void onClick(View view) {
            // Clicks on views whose tag is not an AnchorHolder are ignored.
            if(view.getTag() != null && view.getTag() instanceof AnchorHolder){
                AnchorHolder holder = (AnchorHolder)view.getTag();
                MediaExtend media = holder.getMedia();
                if (null == media) {
                    return;
                }
                ClickReportInfo.getInstance().setFloor(getLabelText());
                // The card's index is reported as text, so the third card in the row is recorded
                // as "2".
                ClickReportInfo.getInstance().setAddr(String.valueOf(holder.cardIndex));
                MediaClickHelper.doMediaClick(view.getContext(), media);
            }
        }

        public void bindMedia(Object data, int position) {
            // media is cleared first so that data that is not a MediaExtend, including null,
            // leaves the card with no media.
            this.media = null;
            this.cardIndex = position;
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend)data;
                this.media = media;
                String name = media.getName();
                // An empty name hides the text with INVISIBLE rather than GONE, so the layout
                // keeps its space.
                if (TextUtils.isEmpty(name)) {
                    nameView.setVisibility(View.INVISIBLE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(name);
                }

                hotView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_100));
                // When the media has no aword text, a fixed string resource is shown in its place.
                if(TextUtils.isEmpty(media.getAword())) {
                    hotView.setText(hotView.getResources().getText(R.string.no_aword));
                } else {
                    hotView.setText(media.getAword());
                }
                hotView.setTextColor(itemView.getResources().getColor(R.color.font_color_alpha_100));

                topIcon.setVisibility(View.VISIBLE);
                // Only positions 0, 1 and 2 pick rank artwork; at position 3 or later no branch
                // runs and the rank icon stays visible with whatever backgrounds it already had.
                if(position == 0) {
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top1);
                    backgroundView.setBackgroundResource(R.drawable.anchor_label_top1_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top1);
                } else if(position == 1) {
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top2);
                    backgroundView.setBackgroundResource(R.drawable.anchor_label_top2_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top2);
                } else if(position == 2) {
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top3);
                    backgroundView.setBackgroundResource(R.drawable.anchor_label_top3_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top3);
                }

                ImageLoader.loadImagePlaceholder(GlobalApplication.getApplication(), anchorIcon, media.getImg());
                ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, media.getMedia_img());

                // Old tag views are removed first so that binding a card again does not add tags
                // twice.
                tagContainer.removeAllViews();
                if(null != media.getTags() && media.getTags().length > 0){
                    for(int i = 0; i < media.getTags().length; i++){
                        TextView item = new TextView(GlobalApplication.getApplication());
                        // Each tag is a new TextView that is 40px high with a 16px gap after it,
                        // drawn centred on the tag background, with text sized in pixels from
                        // ResourceCache.
                        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) itemView.getResources().getDimension(R.dimen.dimen_40px));
                        params.rightMargin = (int) itemView.getResources().getDimension(R.dimen.dimen_16px);
                        item.setLayoutParams(params);
                        item.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                        item.setGravity(Gravity.CENTER);
                        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px));
                        item.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                        item.setPadding((int) itemView.getResources().getDimension(R.dimen.dimen_16px), (int) itemView.getResources().getDimension(R.dimen.dimen_5px), (int) itemView.getResources().getDimension(R.dimen.dimen_16px), (int) itemView.getResources().getDimension(R.dimen.dimen_6px));
                        item.setText(media.getTags()[i]);
                        tagContainer.addView(item);
                    }
                }
            }
        }

        public MediaExtend getMedia() {
            return media;
        }

    }
}
