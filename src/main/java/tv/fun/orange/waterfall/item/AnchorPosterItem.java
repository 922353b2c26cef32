/*
 * Binds a media item to a waterfall poster cell: the poster image (static or GIF), a corner tag,
 * update info in place of the top label, anchor info, popularity extras, and a membership header
 * for the children's app. bindData first hides every optional view, then lets each helper re-show
 * only what the item supplies, so a recycled holder carries nothing over from its previous item.
 * It stores the chosen image mode in imageMode so that resume() can reload the poster with the
 * same loader, using the URL ImageLoader recorded for the view. pause() releases loaded images and
 * hides the membership header, and resume() decides again from boundData whether to show it.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.waterfall.R;

public class AnchorPosterItem extends MediaItemHolder {
    private TvRelativeLayout container;
    private ImageView posterView;
    private View anchorInfoView;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private ImageView tagView;
    private TextView labelView;
    private View lightView;
    // 2: gif poster, 0: static image poster
    private int imageMode = IMAGE_TYPE_NORMAL;
    private View updateInfoContainer;
    private TextView updateTimeView;
    private View popularityContainer;
    private TextView popularityView;
    private LinearLayout childVipHeader;
    private ImageView vipHeaderIcon;
    private View vipIconView;
    private TextView nickNameView;
    private TextView userInfoView;
    private TextView childButtonView;

    public AnchorPosterItem(View parent, int type) {
        super(parent, type);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        anchorInfoView = rootView.findViewById(R.id.anchor_info);
        anchorIconView = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorNameView = (TextView) rootView.findViewById(R.id.anchor_name);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        labelView = (TextView) rootView.findViewById(R.id.label);
        lightView = rootView.findViewById(R.id.light);
        updateInfoContainer = rootView.findViewById(R.id.update_info_container);
        updateTimeView = (TextView) rootView.findViewById(R.id.update_time);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityView = (TextView) rootView.findViewById(R.id.popularity);
        // Only 1x6 posters and mini-program ad cells change the container's scale type to 3; all
        // other types keep the layout's setting.
        if (type == ITEM_TYPE_POSTER_1X6 || type == ITEM_TYPE_MINIPROGRAM_AD) {
            container.setScaleType(3);
        }
        childVipHeader = rootView.findViewById(R.id.child_vip_header);
        // vipHeaderIcon and vipIconView are looked up inside childVipHeader, not in rootView.
        vipHeaderIcon = (ImageView) childVipHeader.findViewById(R.id.vip_header);
        vipIconView = childVipHeader.findViewById(R.id.vip_icon);
        nickNameView = rootView.findViewById(R.id.nick_name);
        userInfoView = rootView.findViewById(R.id.user_info);
        childButtonView = rootView.findViewById(R.id.txt_btn_child);
    }

    @Override
    public void initPadding() {
        // The bottom inset matches cornerSize here, and updateMargins() raises it while the focus
        // is locked.
        focusPadding.bottom = cornerSize;
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    private void updateMargins() {
        // Runs on every bind, so a recycled holder gets the 40px bottom inset only when it is
        // locked at that moment, and cornerSize otherwise.
        if (isFocusLocked()) {
            focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
        } else {
            focusPadding.bottom = cornerSize;
        }
    }

    @Override
    protected void onRefresh() {
        // Drops the poster and tag images so the old pictures do not stay on screen while the cell
        // refreshes.
        posterView.setImageDrawable(null);
        tagView.setImageDrawable(null);
    }

    @Override
    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params;
        params = posterView.getLayoutParams();
        params.width = width;
        params.height = height;
        posterView.setLayoutParams(params);
        // The light overlay gets exactly the poster's size so that it covers the poster.
        params = lightView.getLayoutParams();
        params.width = width;
        params.height = height;
        lightView.setLayoutParams(params);
    }

    @Override
    public boolean bindData(Object data) {
        // Resets the image-state tag on the poster to -1 before the base bind runs, so a value
        // from the previous item is not kept.
        posterView.setTag(tv.fun.orange.common.R.id.tag_image_state, -1);
        boolean bound = super.bindData(data);
        if (!bound)
            return false;

        updateMargins();
        tagView.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);
        posterView.setImageDrawable(null);
        popularityContainer.setVisibility(View.GONE);
        anchorInfoView.setVisibility(View.GONE);
        updateInfoContainer.setVisibility(View.GONE);
        if (data instanceof MediaExtend) {
            MediaExtend item = (MediaExtend) data;

            ReportUtil.reportRecommendShow(item);
            // For this build flavor, anchor info and popularity are skipped and stay hidden,
            // because they were set GONE above.
            if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                bindAnchor(item, anchorInfoView, anchorIconView, anchorNameView);
            }
            // Goes to the override at the end of this class, which shows update info instead of a
            // label.
            bindTopLabel(labelView, item);
            // Fixed-entry cells never show a corner tag.
            if (viewType != ITEM_TYPE_FIX_ENTRY) {
                bindCornerTag(tagView, item);
            }
            if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                bindExtra(item, popularityContainer, popularityView);
            }
            // A GIF is used only when GIFs are not disabled by config and the item has a non-empty
            // effects gif; otherwise the static image is used.
            if (!CustomizeConfig.isGifDisabled() && item.getEffects() != null && !TextUtils.isEmpty(item.getEffects().gif)) {
                imageMode = IMAGE_TYPE_GIF;
            } else {
                imageMode = IMAGE_TYPE_NORMAL;
            }
            if (viewType == ITEM_TYPE_FIX_ENTRY) {
                // The focus drawable comes from the theme's card_focus attribute, with the default
                // card drawable as fallback; none is set when card focus is disabled.
                if (!CustomizeConfig.isCardFocusDisabled()) {
                    int focusColor = ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), tv.fun.orange.commonres.R.attr.card_focus);
                    if (focusColor != -1) {
                        container.setFocus(ResourceCache.getDrawable(focusColor));
                    } else {
                        container.setFocus(ResourceCache.getDrawable(R.drawable.tv_fun_card_focused));

                    }
                }
                // Fixed-entry posters get rounded corners and the placeholder_fix placeholder;
                // other types use the default loaders.
                posterView.setBackgroundDrawable(null);
                if (imageMode == IMAGE_TYPE_GIF) {
                    ImageLoader.loadGif(getContext2(), posterView, item.getEffects().gif, R.drawable.placeholder_fix);
                } else {
                    String imgUrl = item.getImg();
                    // An empty img URL falls back to the still image.
                    if (TextUtils.isEmpty(imgUrl))
                        imgUrl = item.getStill();
                    ImageLoader.loadImageWithRadius(getContext2(), posterView, imgUrl, R.drawable.placeholder_fix);
                }
            } else {
                if (imageMode == IMAGE_TYPE_GIF) {
                    ImageLoader.loadGifDefault(getContext2(), posterView, item.getEffects().gif);
                } else {
                    String imgUrl = item.getImg();
                    if (TextUtils.isEmpty(imgUrl))
                        imgUrl = item.getStill();
                    ImageLoader.loadImageDefault(getContext2(), posterView, imgUrl);
                }
            }
            // The header appears only in the children's app for items whose action template is
            // child_app_member; otherwise it is hidden, since a recycled holder may have shown it.
            if (AppType.isOrangeChildren() && "child_app_member".equals(item.getAction_template())) {
                bindChildVip(AccountManager.getInstance().getUserVipData());
            } else {
                childVipHeader.setVisibility(View.GONE);
            }

        }
        return bound;
    }

    private void bindChildVip(UserVipData userVipData) {
        // A null VIP record is shown as the logged-out state. The VIP badge is hidden first and
        // shown again only for a logged-in user whose VIP type is above 0.
        if (null == userVipData) {
            childVipHeader.setVisibility(View.VISIBLE);
            vipIconView.setVisibility(View.GONE);
            showLoggedOutState();
            childVipHeader.invalidate();
        } else {
            childVipHeader.setVisibility(View.VISIBLE);
            vipIconView.setVisibility(View.GONE);
            if (!userVipData.getData().isLogin()) {
                showLoggedOutState();
            } else {
                // The account name is passed through StringUtils.maskSensitive before it is
                // displayed.
                nickNameView.setText(StringUtils.maskSensitive(userVipData.getData().getAccountName()));
                userInfoView.setText(userVipData.getData().getAdText());
                childButtonView.setText(userVipData.getData().getButtonText());
                vipHeaderIcon.setImageResource(R.drawable.ic_account_child_login_large);
                if (userVipData.getUserVipType() > 0) vipIconView.setVisibility(View.VISIBLE);
            }
            childVipHeader.invalidate();
        }
    }

    private void showLoggedOutState() {
        // Shows fixed prompt texts and the logged-out avatar.
        vipHeaderIcon.setImageDrawable(null);
        nickNameView.setText("您还未登录");
        userInfoView.setText("开通会员 海量内容免费看");
        childButtonView.setText("立即开通");
        vipHeaderIcon.setImageResource(R.drawable.ic_account_child_logout_large);
    }

    @Override
    public void resume() {
        super.resume();
        // getCellUrl gives the URL ImageLoader recorded for the view, and null means there is
        // nothing to reload. Each loader here matches the one bindData used for the same viewType
        // and imageMode, so the radius and placeholder stay the same.
        String url = ImageLoader.getCellUrl(posterView);
        if (viewType == ITEM_TYPE_FIX_ENTRY) {
            if (imageMode == IMAGE_TYPE_GIF) {
                if (url != null) {
                    // 添加加载任务
                    ImageLoader.loadGif(getContext2(), posterView, url, R.drawable.placeholder_fix);
                }
            } else {
                if (url != null) {
                    // 添加加载任务
                    ImageLoader.loadImageWithRadius(getContext2(), posterView, url, R.drawable.placeholder_fix);
                }
            }
        } else {
            if (imageMode == IMAGE_TYPE_GIF) {
                if (url != null) {
                    // 添加加载任务
                    ImageLoader.loadGifDefault(getContext2(), posterView, url);
                }
            } else {
                if (url != null) {
                    // 添加加载任务
                    ImageLoader.loadImageDefault(getContext2(), posterView, url);
                }
            }
        }

        // The tag is reloaded without the cache.
        url = ImageLoader.getCellUrl(tagView);
        if (url != null) {
            // 添加加载任务
            ImageLoader.loadImageNoCache(getContext2(), tagView, url);
        }
        // Needed because pause() hides the header and the account state may have changed in the
        // meantime.
        if (boundData instanceof MediaExtend) {
            MediaExtend item = (MediaExtend) boundData;
            if (AppType.isOrangeChildren() && "child_app_member".equals(item.getAction_template())) {
                bindChildVip(AccountManager.getInstance().getUserVipData());
            } else {
                childVipHeader.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void pause() {
        super.pause();
        // Only when ImageLoader.consumeLoadedState reports true for a view are its drawable
        // dropped and its load cleared; resume() brings it back through getCellUrl.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
        if (tagView != null && ImageLoader.consumeLoadedState(tagView)) {
            tagView.setImageDrawable(null);
            ImageLoader.clearLoad(tagView);
        }

        // Hidden while paused; resume() shows it again if the bound item still qualifies.
        if (childVipHeader.getVisibility() == View.VISIBLE) {
            childVipHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindTopLabel(TextView textView, MediaExtend item) {
        // shows the update info instead of the top label
        if (null != updateInfoContainer && null != item && !TextUtils.isEmpty(item.getUpdate_to())) {
            updateInfoContainer.setVisibility(View.VISIBLE);
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(item.getUpdate_to());
        }
    }

}
