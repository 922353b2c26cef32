/*
 * Binds an anchor card whose look depends on its place in a ranking list. bindData(data, position)
 * runs the inherited single-argument bindData, then, for a MediaExtend, writes the name, hot line,
 * avatar and label tags and switches the whole layout. Positions 0 to 2 get a bold name, a visible
 * top icon, per-rank backgrounds and larger sizes; later positions get a plain, smaller layout.
 * Both branches rewrite every size, margin and background, so a card rebound from a top slot to a
 * lower one loses its rank styling. Each bind of a MediaExtend ends with a show report.
 */
package tv.fun.orange.waterfall.item;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.waterfall.R;

/**
 * Lint's API-level warnings are suppressed for the class; setBackground, which needs API 16, is
 * guarded by an SDK check.
 */
@SuppressLint("NewApi")
public class RankedAnchorHolder extends MediaItemHolder {
    private ImageView anchorIcon;
    private TextView anchorName;
    private TextView anchorHot;
    private ImageView topIcon;
    private RelativeLayout headContent;
    private View bgView;
    private LinearLayout labelTagContainer;
    private LinearLayout infoContent;
    private LinearLayout descriptionContent;

    public RankedAnchorHolder(View item, int adapterType) {
        super(item, adapterType);
        anchorIcon = (ImageView)item.findViewById(R.id.iv_anchor_icon);
        anchorName = (TextView)item.findViewById(R.id.tv_anchor_name);
        anchorHot = (TextView)item.findViewById(R.id.tv_anchor_hot);
        topIcon = (ImageView)item.findViewById(R.id.iv_anchor_top_icon);
        headContent = (RelativeLayout)item.findViewById(R.id.rl_anchor_head_content);
        bgView = item.findViewById(R.id.view_anchor_bg);
        labelTagContainer = (LinearLayout)item.findViewById(R.id.ll_anchor_label_tag_content);
        infoContent = (LinearLayout)item.findViewById(R.id.ll_anchor_info_content);
        descriptionContent = (LinearLayout)item.findViewById(R.id.ll_anchor_description_content);

        // When the customize config disables scaling, a TvRelativeLayout root is told not to
        // scale.
        if (CustomizeConfig.isScaleDisabled() && rootView instanceof TvRelativeLayout) {
            ((TvRelativeLayout)rootView).setNeedScale(false);
        }
    }

    @Override
    public void initPadding() {
        // Same focus paddings as the unranked anchor card: only bottom and right are set.
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    /**
     * position is the zero-based rank: 0, 1 and 2 select the first, second and third-place
     * drawables, and anything above 2 the plain layout.
     */
    public void bindData(Object data, int position) {
        // The inherited bind result is not checked; the binding below runs for any MediaExtend.
        bindData(data);
        if (data instanceof MediaExtend) {
            MediaExtend iMedia = (MediaExtend)data;
            String mediaName = iMedia.getName();
            if (TextUtils.isEmpty(mediaName)) {
                anchorName.setVisibility(View.INVISIBLE);
            } else {
                anchorName.setVisibility(View.VISIBLE);
                anchorName.setText(mediaName);
            }

            // Made visible on every bind, so the hot line always shows, with the no_aword text
            // when the aword is null or empty.
            anchorHot.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(iMedia.getAword())) {
                anchorHot.setText(anchorHot.getResources().getText(R.string.no_aword));
            } else {
                anchorHot.setText(iMedia.getAword());
            }

            //最外层布局
            ViewGroup.LayoutParams itemParams = rootView.getLayoutParams();
            // These casts require the icon, info block and tag row to sit in a RelativeLayout and
            // the description, head and hot views in a LinearLayout, or a ClassCastException is
            // thrown.
            RelativeLayout.LayoutParams anchorIconParams = (RelativeLayout.LayoutParams) anchorIcon.getLayoutParams();
            RelativeLayout.LayoutParams infoContentParams = (RelativeLayout.LayoutParams) infoContent.getLayoutParams();
            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionContent.getLayoutParams();
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) labelTagContainer.getLayoutParams();
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headContent.getLayoutParams();
            LinearLayout.LayoutParams hotParmas = (LinearLayout.LayoutParams) anchorHot.getLayoutParams();
            TextPaint paint = anchorName.getPaint();

            if(position <= 2){ //前面3个为榜单排名
                // Worked for position 1: the name is drawn bold, the top icon, label background
                // and head frame use the second-rank drawables, the item grows to dimen_254px and
                // the avatar to dimen_108px.
                paint.setFakeBoldText(true);
                topIcon.setVisibility(View.VISIBLE);
                anchorHot.setTextColor(itemView.getResources().getColor(R.color.font_color_alpha_100));

                if(position == 0){
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top1);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top1_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top1);

                } else if(position == 1) {
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top2);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top2_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top2);

                } else if(position == 2){
                    topIcon.setBackgroundResource(R.drawable.anchor_icon_top3);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top3_bg);
                    headContent.setBackgroundResource(R.drawable.anchor_head_top3);
                } else {
                    anchorHot.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                }
                // The head gets a fixed size here, instead of the WRAP_CONTENT used for lower
                // ranks.
                headParams.width =  ResourceCache.getDimensionPixelSize(R.dimen.dimen_162px);
                headParams.height =  ResourceCache.getDimensionPixelSize(R.dimen.dimen_174px);


                // Casting getDimension truncates, whereas getDimensionPixelSize above rounds; a
                // 253.6px value would become 253 here.
                itemParams.height = (int)itemView.getResources().getDimension(R.dimen.dimen_254px);
                anchorIconParams.height = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_108px);
                anchorIconParams.width = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_108px);
                hotParmas.topMargin = (int) anchorHot.getResources().getDimension(R.dimen.dimen_8px);

                infoContentParams.topMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_22px);
                infoContentParams.leftMargin = 0;

                descriptionParams.leftMargin = 0;
                // A negative top margin pulls the tag row up by dimen_14px into the space above
                // it.
                labelParams.topMargin = (-(int) anchorIcon.getResources().getDimension(R.dimen.dimen_14px));
            }else {
                // For position 3 or later, every value the top branch changed is reset: normal
                // weight, hidden top icon, no backgrounds, WRAP_CONTENT head, dimen_208px item and
                // dimen_88px avatar.
                paint.setFakeBoldText(false);
                anchorHot.setTextColor(itemView.getResources().getColor(R.color.font_color_alpha_70));
                topIcon.setVisibility(View.GONE);

                headParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
                headParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;

                // setBackground exists from API 16; older platforms use the deprecated
                // setBackgroundDrawable to clear the same backgrounds.
                if(Build.VERSION.SDK_INT >= 16){
                    bgView.setBackground(null);
                    headContent.setBackground(null);
                }else{
                    bgView.setBackgroundDrawable(null);
                    headContent.setBackgroundDrawable(null);
                }


                itemParams.height = (int)itemView.getResources().getDimension(R.dimen.dimen_208px);
                anchorIconParams.height = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_88px);
                anchorIconParams.width = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_88px);

                infoContentParams.topMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_32px);
                infoContentParams.leftMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_24px);
                hotParmas.topMargin = 0;

                descriptionParams.leftMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_16px);
                labelParams.topMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_16px);
            }
            // The params were changed in place; setting them again makes each view request a new
            // layout so either branch's sizes take effect.
            itemView.setLayoutParams(itemParams);
            anchorIcon.setLayoutParams(anchorIconParams);
            anchorHot.setLayoutParams(hotParmas);
            headContent.setLayoutParams(headParams);
            infoContent.setLayoutParams(infoContentParams);
            descriptionContent.setLayoutParams(descriptionParams);
            labelTagContainer.setLayoutParams(labelParams);
            // The avatar loads with the application context, as the tag views below are created
            // with it too.
            ImageLoader.loadImagePlaceholder(GlobalApplication.getApplication(), anchorIcon, iMedia.getImg());

            // Old tag views are removed first so a rebind does not append a second set; a null or
            // empty tag array leaves the row empty.
            labelTagContainer.removeAllViews();
            if (iMedia.getTags() != null && iMedia.getTags().length > 0) {
                for (int i = 0; i < iMedia.getTags().length; i++) {
                    // One TextView per tag, each dimen_40px high with a dimen_16px right margin;
                    // three tags give three views.
                    TextView lableTagTV = new TextView(GlobalApplication.getApplication());
                    LinearLayout.LayoutParams labelTagTVParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)itemView.getResources().getDimension(R.dimen.dimen_40px));
                    labelTagTVParams.rightMargin = (int)itemView.getResources().getDimension(R.dimen.dimen_16px);
                    lableTagTV.setLayoutParams(labelTagTVParams);
                    lableTagTV.setIncludeFontPadding(false);
                    lableTagTV.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                    lableTagTV.setGravity(Gravity.CENTER);

                    // The size is in raw pixels, so the system font scale is not applied on top of
                    // the resource dimension.
                    lableTagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px));
                    lableTagTV.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                    lableTagTV.setPadding((int)itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int)itemView.getResources().getDimension(R.dimen.dimen_5px),
                            (int)itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int)itemView.getResources().getDimension(R.dimen.dimen_6px));
                    lableTagTV.setText(iMedia.getTags()[i]);

                    labelTagContainer.addView(lableTagTV);
                }
            }

            // The show report is sent on every bind of a MediaExtend, top rank or not.
            ReportUtil.reportRecommendShow(iMedia);
        }
    }

}
