/*
 * Builds and fills one recommendation card from a style-sheet card style and the first item of an
 * ExhibitsBean. The card has a poster image, an optional title and a corner tag image. bindData
 * stores the data, looks up the card style by name, then runs initView, initStyle and initListener
 * in that order. initView inflates the layout once, sizes and places the poster, title and tag,
 * and ends with setTagData picking the corner tag. The focus listener swaps the title colors
 * captured in initView, and a click hands the first item to MediaClickHelper. recycleImage,
 * resetImage, checkImage and clearImageState manage the poster image across reuse, and checkImage
 * reloads with the same IMAGE_LOAD_TYPE that initView chose.
 */
package tv.fun.orange.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.StylesSheet;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.utils.StyleSheetManager;
import tv.fun.orange.waterfall.R;

@SuppressLint("ViewConstructor")
public class CommonCustomView extends BaseCustomView {
    /**
     * Inflated layout, kept so repeated initView calls reuse it instead of inflating the layout
     * again.
     */
    private View root;
    private TvRelativeLayout container;
    private FocusImageView poster;
    private TextView titleView;
    private TextView label;
    private ImageView tagImg;
    /**
     * Set from the style's shape: "rect" gives RECT, any other non-empty value gives CIRCLE, and
     * an empty shape keeps whatever value was there before.
     */
    private Shape mShape = Shape.RECT;

    /**
     * Title colors read by the focus listener; they are only assigned when the style has a text
     * area layout, otherwise they keep earlier values, starting at 0.
     */
    private int focusTextBg;
    private int focusTextColor;
    private int defaultTextColor;
    private int defaultTextBg;
    /**
     * Load type passed to ImageLoader; initView resets it to 1, the "right" text layout sets 14
     * and circle cards end at 2, and checkImage reuses it so a reload matches the first load.
     */
    private int IMAGE_LOAD_TYPE = 1;
    private boolean showText = true;
    /**
     * True only after setTagData takes the topic branch that shows a bundled tag image; the other
     * corner-tag outcomes leave it false.
     */
    private boolean mUseLocalTag;

    public CommonCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCustomView(Context context, String cardStyle, ExhibitsBean data) {
        super(context, cardStyle, data);
    }

    @Override
    protected void initView(StylesSheet.CardStyle cardStyle) {
        super.initView(cardStyle);
        if(root == null) {
            // Because this view is passed as the parent, the layout is attached to it and the
            // returned root is this view itself, so later root.setLayoutParams calls size the
            // whole card.
            root = inflate(getContext(), R.layout.layout_custom_rec, this);
        }
        container = (TvRelativeLayout)root.findViewById(R.id.container);
        poster = (FocusImageView)root.findViewById(R.id.custom_rec_poster);
        if(cardStyle != null) {
            //为圆形显示
            if(!TextUtils.isEmpty(cardStyle.getLayout().getShape())) {
                // A rect card lets the container draw focus; a circle card moves focus drawing
                // onto the poster with the round focus drawable.
                if("rect".equals(cardStyle.getLayout().getShape())) {
                    mShape = Shape.RECT;
                    container.setNeedFocus(true);
                }
                else {
                    mShape = Shape.CIRCLE;
                    container.setNeedFocus(false);
                    poster.setFocusDrawable(getContext().getResources(),R.drawable.anchor_item_focus);                }
            }
            //绝对大小
            if(!TextUtils.isEmpty(mData.getCardSize()) || !TextUtils.isEmpty(cardStyle.getLayout().getSize())) {
                int[] size = getSize(!TextUtils.isEmpty(mData.getCardSize()) ?mData.getCardSize(): cardStyle.getLayout().getSize());
                int width = size[0];
                int height = size[1];
                ViewGroup.LayoutParams lp;
                // With no params yet, new ones are created at the target size; the next check then
                // finds them equal and does not set them a second time.
                if(getLayoutParams() == null) {
                    lp = new ViewGroup.LayoutParams(width,height);
                    root.setLayoutParams(lp);
                }
                else {
                    lp = getLayoutParams();
                }
                // Params are reassigned only when a dimension changed, which avoids needless
                // layout passes when the same style is bound again.
                if(lp.width != width || lp.height != height){
                    lp.width = width;
                    lp.height = height;
                    root.setLayoutParams(lp);
                }

            }
            //设置焦点区域的大小
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)poster.getLayoutParams();
            // The focus area size becomes the poster's own size, so the focus frame follows the
            // poster rather than the whole card.
            if(!TextUtils.isEmpty(cardStyle.getLayout().getFocusarea_size())) {
                int[] size = getSize(cardStyle.getLayout().getFocusarea_size());
                if(params1.width != size[0] || params1.height != size[1]) {
                    params1.width = size[0];
                    params1.height = size[1];
                    poster.setLayoutParams(params1);
                }
            }
            titleView = (TextView)root.findViewById(R.id.custom_rec_tex);
            getContext().getTheme();
            // A result of -1 is treated as no themed focus resource, and both focus drawables then
            // fall back to tv_fun_card_focused.
            int color = ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), R.attr.card_focus);
            FocusDrawable focusDrawable = null;
            if(color != -1) {
                focusDrawable = ResourceCache.getDrawable(color);
            }
            else {
                focusDrawable = ResourceCache.getDrawable(R.drawable.tv_fun_card_focused);
            }
            // Poster-level focus drawable: the round one for circle cards, otherwise the same card
            // focus resource chosen above. It is only applied in the "below" and circle paths.
            Drawable draRes;
            if(mShape == Shape.CIRCLE)
                draRes = getContext().getResources().getDrawable(R.drawable.anchor_item_focus);
            else
                draRes = getContext().getResources().getDrawable(color != -1 ? color : R.drawable.tv_fun_card_focused);


            // Only this block loads the poster image and sets the title, so a style with no text
            // area layout gets neither from initView.
            if(!TextUtils.isEmpty(cardStyle.getLayout().getTextarea_lay())) {
                final String textarea_lay = cardStyle.getLayout().getTextarea_lay();
                // textLayoutSize starts at 0x0 and textSize at wrap_content; each layout value
                // fills in only the dimensions it controls. For example, "cover" with a text area
                // height h yields MATCH_PARENT x h.
                int[] textLayoutSize = new int[] {0,0};
                int[] textSize = new int[] {ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT};
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                showText = true;
                IMAGE_LOAD_TYPE = 1;
                //text 颜色
                focusTextColor = Color.parseColor(cardStyle.getLayout().getFont().getFocus_color());
                defaultTextColor = Color.parseColor(cardStyle.getLayout().getFont().getNormal_color());
                focusTextBg = Color.parseColor("#ffffff");
                defaultTextBg = Color.parseColor(cardStyle.getLayout().getFont().getBg_normal_color());
                defaultTextColor = Color.parseColor(cardStyle.getLayout().getFont().getNormal_color());
                if(!TextUtils.isEmpty(cardStyle.getLayout().getTextarea_size())) {
                    textSize = getSize(cardStyle.getLayout().getTextarea_size());
                }
                // These are separate ifs, but the values are distinct strings, so at most one
                // branch runs. With "none", focus is drawn by the container and removed from the
                // poster.
                if("none".equals(textarea_lay)){
                    showText = false;
                    titleView.setVisibility(View.GONE);
                    container.setNeedFocus(true);
                    container.setFocus(focusDrawable);
                    poster.clearFocusDrawable();
                }
                // The title is aligned to the poster's bottom edge, so it overlays the lower part
                // of the image across the full width.
                if("cover".equals(textarea_lay)){
                    params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.custom_rec_poster);
                    textLayoutSize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
                    textLayoutSize[1] = textSize[1];
                    container.setNeedFocus(true);
                    container.setFocus(focusDrawable);
                    poster.clearFocusDrawable();
                }
                // The title sits from the divider's top edge, and the left and right alignment
                // rules stretch it across the poster's width.
                if("below".equals(textarea_lay)){
                    params.addRule(RelativeLayout.ALIGN_TOP,R.id.divide_pixel);
                    params.addRule(RelativeLayout.ALIGN_LEFT,R.id.custom_rec_poster);
                    params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.custom_rec_poster);
                    textLayoutSize[1] = textSize[1];
                    IMAGE_LOAD_TYPE = 1;
                    if(mShape == Shape.CIRCLE) {
                        container.setNeedFocus(false);
                        container.setFocus(null);
                        poster.setFocusDrawable(draRes);
                    }
                }
                // The title box goes to the right of the poster with the configured width and full
                // height, and this layout sets the image load type to 14.
                if("right".equals(textarea_lay)){
                    titleView.setVisibility(GONE);
                    params.addRule(RelativeLayout.RIGHT_OF,R.id.custom_rec_poster);
                    textLayoutSize[0] = textSize[0];
                    textLayoutSize[1] = ViewGroup.LayoutParams.MATCH_PARENT;
                    IMAGE_LOAD_TYPE = 14;
                    container.setNeedFocus(true);
                    container.setFocus(focusDrawable);
                    poster.clearFocusDrawable();
                }


                // For "below", the box is made taller by dp5, shifted up by the same amount and
                // padded at the top by it. For example, a text height of 40 and a dp5 of 8 give a
                // height of 48, a margin of -8 and padding of 8, so the text still starts where a
                // 40-pixel box would have.
                if(params.width != textLayoutSize[0] || params.height != textLayoutSize[1]) {
                    int dp5 = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_8px);
                    if("below".equals(textarea_lay)){
                        params.width = textLayoutSize[0];
                        params.height = textLayoutSize[1] + dp5;



                        titleView.setPadding(0,dp5,0,0);
                        params.setMargins(0,-dp5,0,0);
                    }else {

                        params.width = textLayoutSize[0];
                        params.height = textLayoutSize[1];
                        titleView.setPadding(0,0,0,0);
                        params.setMargins(0,0,0,0);
                    }

                    titleView.setLayoutParams(params);
                }

                // Runs after the layout branches, so circle cards always end with load type 2 and
                // poster-level focus, overriding the 14 set for "right".
                if(mShape == Shape.CIRCLE) {
                    IMAGE_LOAD_TYPE = 2;
                    container.setNeedFocus(false);
                    container.setFocus(focusDrawable);
                    poster.setFocusDrawable(draRes);
                }



                titleView.setVisibility(VISIBLE);
                titleView.setLines(cardStyle.getLayout().getFont().getLines());
                titleView.setGravity(Gravity.CENTER);
                // The font size is scaled by the same CUSTOM_RATE used to scale the style sizes,
                // keeping text proportional to the card.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        cardStyle.getLayout().getFont().getSize() * StyleSheetManager.CUSTOM_RATE);
                // Both the image and the title come from item 0, so items must be non-null and
                // non-empty whenever a text area layout is set.
                ImageLoader.loadImageWithType(getContext(), IMAGE_LOAD_TYPE, poster,
                        mData.getItems().
                                get(0).getStill());
                titleView.setText(mData.getItems().get(0).getName());
            }

            tagImg = (ImageView)root.findViewById(R.id.custom_rec_tag);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tagImg.getLayoutParams();
            // Size, position and margins from the style are applied only when the tag size is set;
            // otherwise the tag keeps the layout file's placement.
            if(!TextUtils.isEmpty(cardStyle.getLayout().getTag().getSize())) {
                if(!TextUtils.isEmpty(cardStyle.getLayout().getTag().getSize())) {
                    int[] size = getSize(cardStyle.getLayout().getTag().getSize());
                    if(params.width != size[0] || params.height != size[1]) {
                        params.width = size[0];
                        params.height = size[1];
                        tagImg.setLayoutParams(params);
                    }
                }

                if(!TextUtils.isEmpty(cardStyle.getLayout().getTag().getPosition())) {
                    // The isEmpty check above matters here, because a switch on a null String
                    // throws NullPointerException. Unknown positions fall back to the top-right
                    // corner, the same as "right_top".
                    switch (cardStyle.getLayout().getTag().getPosition()) {
                        case "left_top":
                        {
                            params.addRule(RelativeLayout.ALIGN_LEFT,R.id.custom_rec_poster);
                            params.addRule(RelativeLayout.ALIGN_TOP,R.id.custom_rec_poster);
                        }
                        break;
                        case "right_top":
                        {
                            params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.custom_rec_poster);
                            params.addRule(RelativeLayout.ALIGN_TOP,R.id.custom_rec_poster);
                        }
                        break;
                        case "left_bottom":
                        {
                            params.addRule(RelativeLayout.ALIGN_LEFT,R.id.custom_rec_poster);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.custom_rec_poster);
                        }
                        break;
                        case "right_bottom":
                        {
                            params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.custom_rec_poster);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.custom_rec_poster);
                        }
                        break;
                        default:
                        {
                            params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.custom_rec_poster);
                            params.addRule(RelativeLayout.ALIGN_TOP,R.id.custom_rec_poster);
                        }
                        break;
                    }
                }

                if(!TextUtils.isEmpty(cardStyle.getLayout().getTag().getMargin())) {
                    // The four values are used in left, top, right, bottom order as setMargins
                    // expects.
                    int[] marginArr = getMargin(cardStyle.getLayout().getTag().getMargin());
                    params.setMargins(marginArr[0],marginArr[1],marginArr[2],marginArr[3]);
                }
                tagImg.setLayoutParams(params);
            }
            // Runs whether or not the tag block above ran. setTagData writes its own width, height
            // and left/top margins into the same params object, replacing the style's values; the
            // alignment rules stay.
            setTagData(tagImg, mData);
        }
    }

    /**
     * Chooses the corner tag from item 0 in priority order: hidden or ad, server tag URL,
     * recommend_row default, VOD pay, VIP pay, live, advanced, topic, else hidden. It returns
     * early when tagImg is null or there are no items.
     */
    private void setTagData(ImageView tag, ExhibitsBean exhibitsBean) {
        if(tagImg == null || exhibitsBean.getItems() == null || exhibitsBean.getItems().size() <= 0) {
            return;
        }
        MediaExtend data = exhibitsBean.getItems().get(0);
        // An ad item or hide_corner_tag == 1 hides the tag before any layout work is done.
        if(data.isAdvertCast() || data.getHide_corner_tag() == 1) {
            tag.setVisibility(View.GONE);
            return ;
        }
        tag.setVisibility(View.VISIBLE);
        tag.setImageDrawable(null);
        // Width, height and left/top margins are reset to the default tag size and zero first, so
        // a reused card does not keep the previous tag's geometry in branches that change only
        // some of them.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tag.getLayoutParams();
        // 缺省
        lp.width = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.app_home_item_tag_width);
        lp.height = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.app_home_item_tag_height);
        lp.leftMargin = 0;
        lp.topMargin = 0;

        // A server-provided tag URL wins over all local tags. recommend_row cards place it at
        // 112x40 for mplay actions or 132px down otherwise; all other cards use 96x40 near the
        // top-right.
        if(!TextUtils.isEmpty(data.getCorner_tag())) {
            mUseLocalTag = false;
            //运营角标
            if("recommend_row".equalsIgnoreCase(data.getStyle_template())) {
                if(MediaConstant.isMplayType(data.getAction_template())) {
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                } else {
                    lp.leftMargin = 0;
                    lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_132px);
                }
                tag.setLayoutParams(lp);
                ImageLoader.loadImageDefault(getContext(), tag, data.getCorner_tag());
            } else {
                lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                lp.rightMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_96px);
                lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                tag.setLayoutParams(lp);
                ImageLoader.loadImageDefault(getContext(), tag, data.getCorner_tag());
            }
        } else if(TextUtils.isEmpty(data.getCorner_tag()) && "recommend_row".equalsIgnoreCase(data.getStyle_template())){
            if(MediaConstant.isMplayType(data.getAction_template())) {
                tag.setVisibility(View.GONE);
            }
            lp.leftMargin = 0;
            lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_132px);
            tag.setLayoutParams(lp);
            tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.default_tag));
        } else if(MediaConstant.isVod(data.getVip_type()) && data.getHide_vip_tag() != 1) {
            if(AppType.isOrangeChildren()){
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_87px);
                lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_42px);
                lp.rightMargin = 0;
                lp.topMargin = 0;
                tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.child_app_tag_pay));
            }else{
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_71px);
                lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                lp.rightMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_pay));
            }
        } else if(MediaConstant.isVipPayType(data.getVip_type()) && data.getHide_vip_tag() != 1){
            if(MediaConstant.isMplayType(data.getAction_template())) {
                if("mplay_youku".equalsIgnoreCase(data.getAction_template())) { // for 酷喵
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                    tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_kumiao_vip));
                } else if(AppType.isOrangeMovie()) {
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_51px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_30px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                    tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_vip));
                } else if(AppType.isOrangeChildren()) {
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_87px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_42px);
                    tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.child_episode_vip));
                } else {
                    if("children".equals(data.getMtype())) {
                         lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_112px);
                         lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                         lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                         lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                         tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_child_vip));
                    }else {
                         lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_112px);
                         lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                         lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                         tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.app_tag_movie_vip));
                    }
                }
            }
        } else if(MediaConstant.isLivePlayType(data.getAction_template())){
            lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_71px);
            lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
            lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
            lp.rightMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
            tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.tag_live));
        } else if (MediaConstant.isAdvanced(data.getAction_template())) {
            lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_68px);
            lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
            lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
            lp.rightMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
            tag.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.base.R.drawable.tag_advance_common_card));
        } else if (MediaConstant.isTopicType(data.getAction_template()) &&
                !"vtopic".equalsIgnoreCase(data.getAction_template()) &&
                !"fvtopic".equalsIgnoreCase(data.getAction_template())) {
            mUseLocalTag = true;
            if(AppType.isOrangeChildren()){
                lp.width = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_87px);
                lp.height = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_42px);
                tag.setImageResource(tv.fun.orange.base.R.drawable.child_tag_special);
            }else{
                lp.width = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_71px);
                lp.height = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_40px);
                lp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_6px);
                lp.rightMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.base.R.dimen.dimen_2px);
                tag.setImageResource(tv.fun.orange.base.R.drawable.tag_special);
            }
        }
        else {
            mUseLocalTag = false;
            tag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initStyle() {
        super.initStyle();
    }

    private enum Shape {
        RECT, CIRCLE;
    }

    @Override
    protected void initListener() {
        super.initListener();
        container.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Focus swaps both the background and the text color; losing focus restores
                    // the style's normal pair.
                    titleView.setBackgroundColor(focusTextBg);
                    titleView.setTextColor(focusTextColor);
                }
                else {
                    titleView.setBackgroundColor(defaultTextBg);
                    titleView.setTextColor(defaultTextColor);
                }
            }
        });
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads item 0 at click time, so it follows whatever data was bound last.
                MediaClickHelper.doMediaClick(getContext(), mData.getItems().get(0));
            }
        });
    }

    /**
     * Order matters: mData must be set before initView reads it, and initListener needs the
     * container that initView looks up.
     */
    public void bindData(ExhibitsBean exhibitsBean) {
        String cardType = exhibitsBean.getCardStyle();
        mData = exhibitsBean;
        StylesSheet.CardStyle style = StyleSheetManager.getInstance().findCardStyle(cardType);
        initView(style);
        initStyle();
        initListener();
        // Stores the bean as this view's tag so holders of the view can get back its data.
        setTag(exhibitsBean);
    }

    private int[] getSize(ExhibitsBean data) {
        // Width and height strings are parsed as integers, scaled and truncated; with a rate of
        // 1.5, a width of "300" becomes 450. A null bean gives 0x0, and non-numeric text throws
        // NumberFormatException.
        return data == null ? new int[] {0,0} : new int[] {(int)(Integer.parseInt(data.getWidth()) * StyleSheetManager.CUSTOM_RATE), (int)(Integer.parseInt(data.getHeight()) * StyleSheetManager.CUSTOM_RATE)};
    }

    /**
     * Needs existing layout params; only a changed width or height triggers setLayoutParams.
     */
    private void resetItemSize(int[] sizeArr) {
        int width = sizeArr[0];
        int height = sizeArr[1];
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public void recycleImage() {
        // Acts only when ImageLoader reports a loaded state on the poster; that call is also what
        // consumes the state.
        if(poster != null && ImageLoader.consumeLoadedState(poster)) {
            Drawable drawable = poster.getDrawable();
            // A GIF is stopped before it is detached, so its animation does not keep running on a
            // drawable that is no longer shown.
            if(drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
            poster.refreshDrawableState();
            poster.setImageDrawable(null);
            ImageLoader.clearLoad(poster);
        }
    }

    /**
     * Clears the poster and tag drawables only; pending loads and ImageLoader's records are left
     * alone.
     */
    public void resetImage() {
        if(poster != null) {
            poster.setImageDrawable(null);
        }
        if(tagImg != null) {
            tagImg.setImageDrawable(null);
        }
    }

    /**
     * Reloads hidden-then-shown posters from what ImageLoader recorded on the poster. A non-zero
     * resource id is preferred over a URL, and nothing loads when neither is recorded.
     */
    public void checkImage() {
        if(poster != null && poster.getVisibility() == VISIBLE) {
            String url = ImageLoader.getCellUrl(poster);
            int resId = ImageLoader.getCellId(poster);
            if(resId != 0) {
                ImageLoader.loadResourceImage(poster, resId, IMAGE_LOAD_TYPE);
            }
            else if (url != null) {
                ImageLoader.loadImageWithType(getContext(), IMAGE_LOAD_TYPE, poster, url);
            }
        }
    }

    /**
     * Writes -1 under the tag_image_state key on the poster without touching the current drawable
     * or any pending load.
     */
    public void clearImageState() {
        if(poster != null){
            poster.setTag(tv.fun.orange.common.R.id.tag_image_state, -1);
        }
    }

}
