/*
 * Binds one anchor card from a MediaExtend: the name, a hot line that falls back to a string
 * resource, an avatar image and a row of label tags built at bind time. The constructor looks up
 * the child views once. bindData first defers to the inherited bindData, then resets every size,
 * margin, background and text style to one fixed layout before writing the content. Each
 * successful bind ends with a show report for the media.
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
 * Lint's API-level warnings are suppressed for the whole class; setBackground, which needs API 16,
 * is guarded by an SDK check in bindData.
 */
@SuppressLint("NewApi")
public class AnchorHolder extends MediaItemHolder {
    private ImageView anchorIcon;
    private TextView anchorName;
    private TextView anchorHot;
    private ImageView topIcon;
    private RelativeLayout headContent;
    private View bgView;
    private LinearLayout labelTagContainer;
    private LinearLayout infoContent;
    private LinearLayout descriptionContent;

    public AnchorHolder(View item, int adapterType) {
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

        // When the customize config disables scaling, the root is told not to scale; a root that
        // is not a TvRelativeLayout is left unchanged.
        if (CustomizeConfig.isScaleDisabled() && rootView instanceof TvRelativeLayout) {
            ((TvRelativeLayout)rootView).setNeedScale(false);
        }
    }

    @Override
    public void initPadding() {
        // Only the bottom and right focus paddings are set here; left and top keep what the base
        // class gives them.
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    @Override
    public boolean bindData(Object data) {
        // The base result gates all work below and is returned unchanged; data that is not a
        // MediaExtend binds nothing here but still returns that result.
        boolean ret = super.bindData(data);
        if (ret && data instanceof MediaExtend) {
            MediaExtend iMedia = (MediaExtend)data;
            String mediaName = iMedia.getName();
            if (TextUtils.isEmpty(mediaName)) {
                // INVISIBLE rather than GONE keeps the name's space in the layout when the name is
                // null or empty.
                anchorName.setVisibility(View.INVISIBLE);
            } else {
                anchorName.setVisibility(View.VISIBLE);
                anchorName.setText(mediaName);
            }

            if (TextUtils.isEmpty(iMedia.getAword())) {
                anchorHot.setText(anchorHot.getResources().getText(R.string.no_aword));
            } else {
                anchorHot.setText(iMedia.getAword());
            }


            ViewGroup.LayoutParams healayoutParams = rootView.getLayoutParams();
            // These casts assume the item XML's parents: the icon, info block and tag row must sit
            // in a RelativeLayout and the description, head and hot views in a LinearLayout, or a
            // ClassCastException is thrown.
            RelativeLayout.LayoutParams anchorIconparams = (RelativeLayout.LayoutParams)anchorIcon.getLayoutParams();
            RelativeLayout.LayoutParams infoContentParams = (RelativeLayout.LayoutParams)infoContent.getLayoutParams();
            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams)descriptionContent.getLayoutParams();
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams)labelTagContainer.getLayoutParams();
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams)headContent.getLayoutParams();
            LinearLayout.LayoutParams hotParmas = (LinearLayout.LayoutParams) anchorHot.getLayoutParams();

            TextPaint paint = anchorName.getPaint();

            // Every style and size is written on each bind, so nothing left by the layout XML or
            // an earlier bind survives, such as a bold name or a visible top icon.
            paint.setFakeBoldText(false);
            anchorHot.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
            topIcon.setVisibility(View.GONE);
            headParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
            headParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            // setBackground exists from API 16; older platforms use the deprecated
            // setBackgroundDrawable, which clears the same background.
            if(Build.VERSION.SDK_INT >= 16){
                bgView.setBackground(null);
                headContent.setBackground(null);
            }else{
                bgView.setBackgroundDrawable(null);
                headContent.setBackgroundDrawable(null);
            }

            // Casting getDimension truncates rather than rounds: a dimension of 207.6px becomes
            // 207 here, where getDimensionPixelSize would give 208.
            healayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.dimen_208px);
            anchorIconparams.height = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_88px);
            anchorIconparams.width = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_88px);

            infoContentParams.topMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_32px);
            infoContentParams.leftMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_24px);

            hotParmas.topMargin = 0;

            descriptionParams.leftMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_16px);
            labelParams.topMargin = (int) anchorIcon.getResources().getDimension(R.dimen.dimen_16px);
            // The params were changed in place; passing them back through setLayoutParams makes
            // each view request a new layout so the new sizes take effect.
            itemView.setLayoutParams(healayoutParams);
            anchorIcon.setLayoutParams(anchorIconparams);
            headContent.setLayoutParams(headParams);
            infoContent.setLayoutParams(infoContentParams);
            descriptionContent.setLayoutParams(descriptionParams);
            anchorHot.setLayoutParams(hotParmas);
            labelTagContainer.setLayoutParams(labelParams);
            ImageLoader.loadImagePlaceholder(GlobalApplication.getApplication(), anchorIcon, iMedia.getImg());
            // Tags are rebuilt from scratch: removing the old TextViews first keeps a rebind from
            // appending a second set. A null or empty tag array leaves the row empty.
            labelTagContainer.removeAllViews();
            if (iMedia.getTags() != null && iMedia.getTags().length > 0) {
                for (int i = 0; i < iMedia.getTags().length; i++) {
                    // One TextView per tag, created with the application context; with three tags
                    // the row gets three views of dimen_40px height, each followed by a dimen_16px
                    // right margin.
                    TextView lableTagTV = new TextView(GlobalApplication.getApplication());
                    LinearLayout.LayoutParams labelTagTVParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)itemView.getResources().getDimension(R.dimen.dimen_40px));
                    labelTagTVParams.rightMargin = (int)itemView.getResources().getDimension(R.dimen.dimen_16px);
                    lableTagTV.setLayoutParams(labelTagTVParams);
                    lableTagTV.setIncludeFontPadding(false);
                    lableTagTV.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                    lableTagTV.setGravity(Gravity.CENTER);

                    // The size is given in raw pixels, so the system font scale is not applied on
                    // top of the resource dimension.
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
            // A show report is sent on every successful bind of a MediaExtend, so binding the same
            // media again reports it again.
            ReportUtil.reportRecommendShow(iMedia);
        }
        return ret;
    }
}
