/*
 * Creates and binds the row holders of the search result list. createViewHolder maps a view-type
 * constant to a layout and holder class and attaches the OnItemListener. For the long-video type
 * it picks the children layout and holder when the app runs in children mode. Each holder's bind
 * turns a SearchBean into a MediaExtend with buildMediaExtend and stores it as a view tag. Click
 * and focus handlers read that tag back and pass it, with the adapter position, to the listener.
 * The more row reports through OnItemMoreClick instead.
 */
package tv.fun.orange.ui.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.SearchBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class SearchViewHolderFactory {
    public static final int VIEW_TYPE_RESULT_TITLE      = 0;
    public static final int VIEW_TYPE_ANCHOR            = 1;
    public static final int VIEW_TYPE_VPLAY             = 2;
    public static final int VIEW_TYPE_MPLAY             = 3;
    public static final int VIEW_TYPE_HISTORY           = 4;
    public static final int VIEW_TYPE_RECOMMEND_SEARCH  = 5;
    public static final int VIEW_TYPE_HOT_VIDEO         = 6;
    public static final int VIEW_TYPE_MPLAY_MORE        = 7;
    public static final int VIEW_TYPE_ITEM_END          = 8;

    /**
     * When SearchBean.getMore() equals this value, the anchor row becomes a tile that opens the
     * anchor tab.
     */
    public static final String ANCHOR_MORE = "anchor_more";
    public static final int MAX_SPAN_COUNT = 12;

    /**
     * Row callbacks: a click and gained focus carry the row's MediaExtend, and lost focus carries
     * only the view and position.
     */
    public interface OnItemListener {

        void onItemClick(View item, MediaExtend extend, int position);
        void onItemSelected(View item, MediaExtend extend, int position);
        void onItemNoSelected(View item, int position);
    }
    /**
     * Asks the owner to load more results, given the layout position of the more row.
     */
    public interface OnItemMoreClick {
        void refreshMore(int position);
    }

    public interface ChangeStatus {
        void unfold();
    }

    /**
     * The returned holder has its item listener set but no OnItemMoreClick. A more row needs
     * setOnItemMoreClick before its button is clicked, because the click handler calls that
     * listener without a null check.
     */
    public static BaseViewHolder2 createViewHolder(LayoutInflater layoutInflater, int viewType,
                                              ViewGroup parent, SearchViewHolderFactory.OnItemListener onItemListener) {
        BaseViewHolder2 viewHolder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_RESULT_TITLE:
                view = layoutInflater.inflate(R.layout.search_detail_title_item, parent, false);
                viewHolder = new TitleViewHolder(view,viewType);
                break;

            case VIEW_TYPE_ANCHOR:
                view = layoutInflater.inflate(R.layout.search_detail_anchor_item, parent, false);
                viewHolder = new AnchorViewHolder(view,viewType);
                break;

            case VIEW_TYPE_VPLAY:
                view = layoutInflater.inflate(R.layout.search_detail_vplay_item, parent, false);
                viewHolder = new VplayViewHolder(view,viewType);
                break;

            // Children mode and the regular app use different layouts and holders for the same
            // type. The flag is read once, so the layout and the holder always match.
            case VIEW_TYPE_MPLAY:
                Log.e("NewSearchActivity","长媒体");
                boolean isOrangeChildren = AppType.isOrangeChildren();
                if (isOrangeChildren) {
                    view = layoutInflater.inflate(R.layout.search_child_long_video_item, parent, false);
                } else {
                    view = layoutInflater.inflate(R.layout.search_long_video_item, parent, false);
                }
                if (isOrangeChildren) {
                    viewHolder = new ChildLongVideoViewHolder(view, viewType);
                } else {
                    viewHolder = new LongVideoViewHolder(view, viewType);
                }
                break;


            case VIEW_TYPE_MPLAY_MORE:
                view = layoutInflater.inflate(R.layout.search_long_video_more, parent, false);
                viewHolder = new MoreViewHolder(view,viewType);
                break;
            case VIEW_TYPE_ITEM_END:
                view = layoutInflater.inflate(R.layout.search_detail_item_end_item, parent, false);
                viewHolder = new EndViewHolder(view,viewType);
                break;
        }
        viewHolder.setOnItemListener(onItemListener);
        return viewHolder;
    }


    /**
     * Anchor row. A normal anchor reports clicks and focus to the listener, while the special more
     * anchor opens the home screen on its anchor tab.
     */
    public static class AnchorViewHolder extends BaseViewHolder2 implements View.OnClickListener {
        public final TvRelativeLayout focusLayout;
        public final TextView nameText;
        public final FocusImageView icon;
        public ImageView iconItem;


        public AnchorViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            focusLayout = (TvRelativeLayout) itemView.findViewById(R.id.anchor_focus_layout);
            nameText = (TextView) itemView.findViewById(R.id.anchor_name);
            icon = (FocusImageView) itemView.findViewById(R.id.anchor_icon);
            iconItem = (ImageView) itemView.findViewById(R.id.anchor_icon_item);
            // When configuration disables scaling, the focus layout does not enlarge on focus.
            if (CustomizeConfig.isScaleDisabled()) {
                focusLayout.setNeedScale(false);
            }
        }

        /**
         * Both icon visibilities are reset first, because a recycled holder may have been showing
         * the more tile.
         */
        public void bind(SearchBean searchBean) {
            itemView.setTag(buildMediaExtend(searchBean));
            iconItem.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            if (searchBean != null) {
                String imgUrl = searchBean.getImg();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = searchBean.getImg();
                }
                nameText.setText(searchBean.getName());

                // For the more tile the fixed icon is shown and no image is loaded.
                if (searchBean.getMore().equalsIgnoreCase(ANCHOR_MORE)) {
                    iconItem.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImagePlaceholder(GlobalApplication.getInstance(), icon, imgUrl);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // For a click on the row itself, a visible more icon means the anchor tab opens and
            // the listener is not called.
            if (view.getId() == itemView.getId() && iconItem.getVisibility()==View.VISIBLE) {
                Log.e("SearchViewHolderFactory","anchor is more");
                AppRouter.openHomeActivityWithTab(GlobalApplication.getApplication(), true, "anchor");
            } else
            if(listener != null) {
                listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());

            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only gained focus is reported; this holder never calls onItemNoSelected.
            if (hasFocus && listener != null) {
                listener.onItemSelected(view, (MediaExtend) view.getTag(), getAdapterPosition());
            }
        }

        @Override
        public void setOnItemListener(OnItemListener listene) {listener = listene;}

        /**
         * Sets only the top of the inherited focusPadding; the other sides are not touched here.
         */
        @Override
        public void initPadding() {
            focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
        }
    }

    /**
     * Result heading that places the search keyword inside the hint string and colors the keyword
     * differently from the text around it.
     */
    public static class TitleViewHolder extends BaseViewHolder2 {

        public TitleViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
        }

        @Override
        public void bind(SearchBean searchBean) {
            // Unlike the other holders, this tag is the raw SearchBean, not a MediaExtend.
            itemView.setTag(searchBean);


            String title = "";
            if (!TextUtils.isEmpty(searchBean.getTitle())) {
                title = searchBean.getTitle();
            }

            title = String.format(GlobalApplication.getApplication().getString(R.string.result_title_hint), title);

            // This reads getTitle() again rather than the defaulted local. A null title counts as
            // an empty keyword, matching the empty check above.
            int keywordLength = TextUtils.isEmpty(searchBean.getTitle()) ? 0 : searchBean.getTitle().length();

            // prefix, keyword and suffix are colored separately
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            // Worked ranges for a keyword of length 3: white 0-4, accent 4-7, white 7-12. The
            // formatted hint must therefore have four characters before the keyword and at least
            // five after it, so that every range lies inside the text.
            style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Children mode uses a different accent color for the keyword.
            if (AppType.isOrangeChildren()) {
                style.setSpan(new ForegroundColorSpan(-12011521), 4, 4 + keywordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(-962227), 4, 4 + keywordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(new ForegroundColorSpan(Color.WHITE), 4 + keywordLength,
                    9 + keywordLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ((TextView) itemView).setText(style);

        }

        @Override
        public void initPadding() {
            focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
        }
    }

    /**
     * Short-video row showing a poster, a title and the play duration.
     */
    public static class VplayViewHolder extends BaseViewHolder2 {
        private ImageView poster;
        private TextView playDuration;
        private AlignTextView title;

        public VplayViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            playDuration = (TextView) itemView.findViewById(R.id.play_duration);
            title = (AlignTextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void bind(SearchBean searchBean) {
            itemView.setTag(buildMediaExtend(searchBean));
            if(searchBean!=null) {
                String imgUrl = searchBean.getImg();
                if(TextUtils.isEmpty(imgUrl)) {
                    imgUrl = searchBean.getImg();
                }
                title.setText(searchBean.getName());
                playDuration.setText(searchBean.getDuration());
                ImageLoader.loadImageWithType(itemView.getContext(), 11, poster, imgUrl);

            }

        }

        /**
         * Forwards the click with the MediaExtend that bind stored as the tag.
         */
        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());

            }
        }

        /**
         * Sets right and top focus padding, while the other rows here set only the top.
         */
        @Override
        public void initPadding() {
            focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
            focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
        }
    }

    /**
     * Long-video row. It shows either a media entry or, for the vip_card channel, a VIP purchase
     * card.
     */
    public static class LongVideoViewHolder extends BaseViewHolder2 {
        public static final String VIP_CARD_ITEM = "vip_card";
        private TvRelativeLayout recycleItem;
        private ImageView videoImage;
        private ImageView vipSubscript;
        private TextView nameText;
        private TextView episodeText;
        private TextView infoText;
        private ImageView vipCard;
        private TextView vipCardWord;
        private RelativeLayout contentLayout;


        public LongVideoViewHolder(View itemView,int viewType) {
            super(itemView,viewType);

            recycleItem = (TvRelativeLayout) itemView.findViewById(R.id.recycle_item);
            videoImage = (ImageView) itemView.findViewById(R.id.long_video_img);
            vipSubscript = (ImageView) itemView.findViewById(R.id.video_vip_subscript);
            nameText = (TextView) itemView.findViewById(R.id.long_video_name);
            episodeText = (TextView) itemView.findViewById(R.id.long_video_episode);
            infoText = (TextView) itemView.findViewById(R.id.long_video_info);
            vipCard = (ImageView) itemView.findViewById(R.id.vip_card);
            vipCardWord = (TextView) itemView.findViewById(R.id.vip_card_word);
            // A non-default customization outside the movie app gets the alternative VIP card
            // background.
            if (!CustomizeConfig.isDefaultCustomize() && !AppType.isOrangeMovie()) {
                vipCard.setBackgroundResource(R.drawable.search_youku_vip_card_selector);
            } else {
                vipCard.setBackgroundResource(R.drawable.search_vip_card_selector);
            }
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.long_video_content);

            itemView.setOnClickListener(this);
        }

        public void bind(SearchBean searchBean) {

            // Purchase card: the content is hidden and the focus drawable removed. The tag is not
            // updated, because onClick handles a visible card without reading it.
            if(searchBean != null && searchBean.getChannel().equalsIgnoreCase(VIP_CARD_ITEM)) {
                vipCard.setVisibility(View.VISIBLE);
                vipCardWord.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                recycleItem.setFocus(null) ;

            }else{
                // Everything the card branch changed is restored here. The VIP subscript is hidden
                // before it may be shown again, so a recycled holder starts clean.
                recycleItem.setFocus(ResourceCache.getDrawable(R.drawable.tv_fun_card_focused));
                vipCard.setVisibility(View.GONE);
                vipCardWord.setVisibility(View.GONE);
                vipSubscript.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                itemView.setTag(buildMediaExtend(searchBean));
                ImageLoader.loadImageWithType(itemView.getContext(),14,videoImage,searchBean.getPortrait());
                nameText.setText(searchBean.getName());
                // Anything other than free gets a corner tag. buildMediaExtend runs a second time,
                // and it gives the same result because its writes to the bean repeat the same
                // values.
                if (!searchBean.getVip_type().equalsIgnoreCase("free")){
                    bindCornerTag(vipSubscript,buildMediaExtend(searchBean));
                    vipSubscript.setVisibility(View.VISIBLE);
                }
                // Series-like channels show the episode count when it is nonzero and otherwise
                // leave the text empty. Other channels show the last area, so areas [A, B] show B.
                if (searchBean.getChannelen().equalsIgnoreCase("tv") ||
                    searchBean.getChannelen().equalsIgnoreCase("children")||
                    searchBean.getChannelen().equalsIgnoreCase("cartoon")||
                    searchBean.getChannelen().equalsIgnoreCase("variety")){
                    if(searchBean.getTotal_num() !=0){
                        Log.e("SearchViewHolderFactory","集数为0 :"+searchBean.getTotal_num());
                        episodeText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.search_total_num),searchBean.getTotal_num()));
                    }else{
                        Log.e("SearchViewHolderFactory","集数不为0:"+searchBean.getTotal_num());
                        episodeText.setText("");
                    }
                }else{
                    if(searchBean.getAreas()!=null && searchBean.getAreas().size()>0) {
                        episodeText.setText(searchBean.getAreas().get(searchBean.getAreas().size()-1));
                    }else{
                        episodeText.setText("");
                    }
                }

                // tv and movie show the actors joined with " / " into the actor string, so [X, Y]
                // gives X / Y; other channels show the description. tv is in both channel groups,
                // so it shows both episodes and actors.
                if (searchBean.getChannelen().equalsIgnoreCase("tv")||
                    searchBean.getChannelen().equalsIgnoreCase("movie")){
                    if(searchBean.getActor()!=null&&searchBean.getActor().size()>0) {
                        infoText.setText(String.format(GlobalApplication.getApplication()
                                .getResources().getString(R.string.search_actor), TextUtils.join(" / ",
                                searchBean.getActor())));
                    }else{
                        infoText.setText("");
                    }
                }else{
                    if(searchBean.getDescription()!=null && searchBean.getDescription().length()>0) {
                        infoText.setText(searchBean.getDescription());
                    }else{
                        infoText.setText("");
                    }
                }


            }

        }


        @Override
        public void onClick(View view) {
            // The visible card decides the branch, not the tag. The report source and channel are
            // set before the VIP purchase screen is opened.
            if (view.getId() == itemView.getId() && vipCard.getVisibility() == View.VISIBLE) {
                ReportSession.getInstance().setSourceId(ReportSession.codeP);
                ReportSession.getInstance().setChannelId("");
                PayEntry.openVipBuy(GlobalApplication.getApplication());
            } else {
                if (listener != null) {
                    listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());
                }
            }
        }

        @Override
        public void initPadding() {
            focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
        }

        @Override
        public void bindCornerTag(ImageView tagView,MediaExtend mediaExtend) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_110px);
            layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
            layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_4px);
            if (AppType.isOrangeMovie()) {
                layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_51px);
                layoutParams.height= ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px);
                layoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            } else {
                if (MediaConstant.isVod(mediaExtend.getVip_type())) {
                    layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_71px);
                    layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                    tagView.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_pay));
                } else {
                    if ("mplay_youku".equalsIgnoreCase(mediaExtend.getAction_template())) {
                        //酷喵专属
                        tagView.setImageBitmap(ResourceCache.getBitmap(
                                R.drawable.app_tag_kumiao_vip));
                    } else {
                        if ("children".equals(mediaExtend.getMtype())) {
                            //少儿专属
                            tagView.setImageBitmap(ResourceCache.getBitmap(
                                    R.drawable.app_tag_child_vip));
                        } else {
                            tagView.setImageBitmap(ResourceCache.getBitmap(
                                    R.drawable.app_tag_movie_vip));
                        }
                    }

                }
            }
            // The changed params are applied once at the end, so the size set by every branch
            // takes effect.
            tagView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Children long-video row; clicks and focus are wired on both the row and its info layout.
     */
    public static class ChildLongVideoViewHolder extends BaseViewHolder2 {
        private TvRelativeLayout infoLayout;
        private ImageView poster;
        private ImageView focusIcon;
        private TextView title;

        public ChildLongVideoViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
            title = (TextView) itemView.findViewById(R.id.title);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            focusIcon = (ImageView) itemView.findViewById(R.id.focus_icon);
            infoLayout = (TvRelativeLayout) itemView.findViewById(R.id.black_info);
            // Only infoLayout receives the MediaExtend tag in bind, so a click from infoLayout
            // reaches the listener with the media.
            infoLayout.setOnFocusChangeListener(this);
            infoLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * Keeps the base focus behaviour and shows the focus icon only while the view is focused.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
            if (hasFocus) {
                focusIcon.setVisibility(View.VISIBLE);
            } else {
                focusIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());

            }
        }

        @Override
        public void initPadding() {
            focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
        }

        /**
         * Left empty, so this row draws no corner tag.
         */
        @Override
        public void bindCornerTag(ImageView tagView,MediaExtend mediaExtend) {

        }

        /**
         * The portrait image is preferred, with the poster as fallback. If both are empty, no load
         * is issued and the poster is cleared so a recycled holder shows no previous image.
         */
        public void bind(SearchBean searchBean) {

            title.setText(searchBean.getName());
            if(!TextUtils.isEmpty(searchBean.getPortrait())){
                ImageLoader.loadImageWithType(GlobalApplication.getApplication(),
                        11, poster, searchBean.getPortrait());
            }else if(!TextUtils.isEmpty(searchBean.getPoster())){
                ImageLoader.loadImageWithType(GlobalApplication.getApplication(),
                        11, poster, searchBean.getPoster());
            }else{
                poster.setImageDrawable(null);
            }
            infoLayout.setTag(buildMediaExtend(searchBean));


        }
    }

    /**
     * Button row that asks the owner for more results.
     */
    public static class MoreViewHolder extends BaseViewHolder2 {
        private Button moreButton;

        public MoreViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
            moreButton = (Button) itemView.findViewById(R.id.more_button);
            if (AppType.isOrangeChildren()) {
                moreButton.setBackgroundDrawable(GlobalApplication.getApplication()
                        .getResources().getDrawable(R.drawable.child_search_buttom));
            }


            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's current layout position; moreClickListener must already be
                    // set by then.
                    moreClickListener.refreshMore(getLayoutPosition());
                }
            });

            moreButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Zooms the button itself on focus.
                    ZoomAnimations.zoomNormal(view, hasFocus);
                }
            });
        }

        @Override
        public void bind(SearchBean searchBean) {

        }


        @Override
        public void initPadding() {
        }
    }

    /**
     * Closing row with no data to bind and no focus padding.
     */
    public static class EndViewHolder extends BaseViewHolder2 {

        public EndViewHolder(View itemView,int viewType) {
            super(itemView,viewType);
        }

        @Override
        public void bind(SearchBean searchBean) {

        }


        @Override
        public void initPadding() {

        }
    }


    /**
     * Shared base: holds both listeners and converts a SearchBean into the MediaExtend used as the
     * view tag.
     */
    public abstract static class BaseViewHolder2 extends MediaItemHolder {
        public OnItemListener listener;
        public OnItemMoreClick moreClickListener;


        public BaseViewHolder2(View itemView,int viewType) {
            super(itemView,viewType);
        }

        public void setOnItemListener(OnItemListener listene) {
            listener = listene;
        }

        public void setOnItemMoreClick(OnItemMoreClick moreClick) {
            moreClickListener = moreClick;
        }



        /**
         * Fills gaps in the bean itself before copying: a positive mediaid overwrites media_id,
         * and channelen fills an empty mtype. These writes stay on the bean, so repeating the call
         * yields the same MediaExtend.
         */
        public MediaExtend buildMediaExtend(SearchBean searchBean) {
            MediaExtend mediaExtend = new MediaExtend();
            if (searchBean.getMediaid() > 0) {
                searchBean.setMedia_id(searchBean.getMediaid());
            }

            if (!TextUtils.isEmpty(searchBean.getChannelen()) && TextUtils.isEmpty(searchBean.getMtype())) {
                searchBean.setMtype(searchBean.getChannelen());
            }
            mediaExtend.setVip_type(searchBean.getVip_type());
            mediaExtend.setName(searchBean.getName());
            mediaExtend.setSource(searchBean.getSource());
            mediaExtend.setAction_template(searchBean.getAction_template());
            mediaExtend.setMtype(searchBean.getMtype());
            // anchor_id is narrowed to int, and stp is carried as text.
            mediaExtend.setAnchor_id((int) searchBean.getAnchor_id());
            mediaExtend.setStp(searchBean.getStp() + "");
            // The media id is passed on as text. For example, mediaid 123 with media_id 0 became
            // media_id 123 above and ends up as "123".
            if (!TextUtils.isEmpty(searchBean.getMedia_id() + "")) {
                mediaExtend.setMedia_id(searchBean.getMedia_id() + "");
            } else {
                mediaExtend.setMedia_id(searchBean.getMediaid() + "");
            }

            return mediaExtend;
        }

        /**
         * Fills the row's views from one search result.
         */
        public abstract void bind(SearchBean searchBean);

    }

}
