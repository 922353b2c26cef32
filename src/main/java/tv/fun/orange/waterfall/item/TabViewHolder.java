/*
 * Shows one tab of the home tab bar as text or as an icon, switching between normal, focused and
 * selected-but-unfocused icons. Icons are cached per tab type in TabManager. bindData loads any
 * missing icon with Glide or the universal image loader, chosen by CustomizeConfig.useGlide(), and
 * stores it under the type. The icon is shown only if the holder still has the same URL and the
 * matching focus state. updateIconForFocus and showSelectedIcon later read that cache, falling
 * back to the title text when no icon is cached. The async callbacks and focus handlers read the
 * tabData and tabType fields set in bindData.
 */
package tv.fun.orange.waterfall.item;

import tv.fun.orange.common.GlobalApplication;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.commonres.widget.TabLayout;
import tv.fun.orange.waterfall.R;

public class TabViewHolder extends MediaItemHolder {

    private TabLayout tabLayout;
    private TextView tabTitle;
    private ImageView tabImage;
    //記錄當前的tab訊息
    private HomeTabDataObject.TabData tabData;
    private String tabName;
    /**
     * Key into the TabManager icon caches; it is set on each bind.
     */
    private String tabType;

    public TabViewHolder(View view, int viewType) {
        super(view, viewType);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabTitle = (TextView) rootView.findViewById(R.id.tab_title);
        tabImage = (ImageView) rootView.findViewById(R.id.tab_image);
        // Only a focusable tab layout gets this holder as its focus and click listener.
        if (tabLayout.isFocusable()) {
            tabLayout.setOnFocusChangeListener(this);
            tabLayout.setOnClickListener(this);
        }
    }

    @Override
    public void initPadding() {
        //do nothing.
    }

    /**
     * 根据系统语言和后台下发的数据返回显示名称
     */
    public String getDisplayName(HomeTabDataObject.TabData tabData) {
        // Returns null for null data. Under an English locale it uses eng_name when that is
        // non-empty, otherwise name. Other locales always use name.
        String tabName = null;
        if (tabData != null) {
            if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                if (!TextUtils.isEmpty(tabData.getEng_name())) {
                    tabName = tabData.getEng_name();
                } else {
                    tabName = tabData.getName();
                }
            } else {
                tabName = tabData.getName();
            }
        }
        return tabName;
    }

    @Override
    public boolean bindData(Object data) {
        boolean rc = super.bindData(data);
        if (rc) {
            //先清除
            tabTitle.setText("");
            tabImage.setImageResource(0);
            tabImage.setVisibility(View.GONE);
            tabTitle.setVisibility(View.GONE);
            tabLayout.setSelected(false);
            tabData = (HomeTabDataObject.TabData)data;
            tabName = getDisplayName(tabData);
            tabType = tabData.getType();
            tabTitle.setText(getDisplayName(tabData));
            // Manager tabs are text only. Other types try icons, and keep the text visible until
            // an icon is available.
            if (viewType == ITEM_TYPE_HOME_MANAGER_TAB) {
                //文字型tab
                tabImage.setVisibility(View.GONE);
                tabTitle.setVisibility(View.VISIBLE);
            } else {
                final String icon = tabData.getIcon();
                if (TextUtils.isEmpty(icon)) {
                    tabImage.setVisibility(View.GONE);
                    tabTitle.setVisibility(View.VISIBLE);
                } else {
                    // A cached normal icon for this type is shown right away, with no load.
                    Drawable drawable = TabManager.INSTANCE.getNormalIcon(tabData.getType());
                    if (drawable != null) {
                        tabImage.setVisibility(View.VISIBLE);
                        tabTitle.setVisibility(View.GONE);
                        applyIconSize(drawable);
                        tabImage.setImageDrawable(drawable);
                    } else {
                        if (CustomizeConfig.useGlide()) {
                            RequestOptions options = new RequestOptions();
                            // Skips Glide's memory cache; the loaded drawable is kept in
                            // TabManager instead.
                            options.skipMemoryCache(true);
                            com.bumptech.glide.Glide.with(rootView.getContext()).load(icon).apply(options).into(new IconTarget<Drawable>(icon, tabData.getType()) {
                                @Override
                                public void onIconReady(Drawable drawable) {
                                    if (drawable != null) {
                                        // The drawable is cached under the type even when the
                                        // holder has since been rebound, so a later bind of that
                                        // type finds it.
                                        TabManager.INSTANCE.putNormalIcon(type, drawable);
                                        // Here icon is the URL stored in the target. tabData is
                                        // the holder's current field, so a holder rebound to
                                        // another tab fails the match and is left alone.
                                        if (TextUtils.equals(icon, tabData.getIcon())) {
                                            applyIconSize(drawable);
                                            tabTitle.setVisibility(View.GONE);
                                            tabImage.setVisibility(View.VISIBLE);
                                            tabImage.setImageDrawable(drawable);
                                        }
                                    }
                                }
                            });
                        } else {
                            ImageUrlBuilder.loadImage(icon, ImageUrlBuilder.DEFAULT_OPTIONS, new IconLoadListener(tabData.getType()) {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        final Drawable drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                                        TabManager.INSTANCE.putNormalIcon(type, drawable);
                                        // The view changes are posted to the main thread, while
                                        // the cache write happens in the callback.
                                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (!TextUtils.equals(icon, tabData.getIcon())) {
                                                    return;
                                                }
                                                applyIconSize(drawable);
                                                tabTitle.setVisibility(View.GONE);
                                                tabImage.setVisibility(View.VISIBLE);
                                                // Like the Glide path this branch checks the icon
                                                // URL, so a late result is not shown on a holder
                                                // that was rebound to another tab.
                                                tabImage.setImageBitmap(loadedImage);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
                //加载焦点图标
                final String iconFocus = tabData.getIcon_focus();
                // A focus icon is loaded only when none is cached for this type and a URL exists.
                // It is shown only if the tab is still focused, or else waits in the cache for
                // updateIconForFocus.
                if (TabManager.INSTANCE.getFocusIcon(tabType) == null && !TextUtils.isEmpty(iconFocus)) {
                    if (CustomizeConfig.useGlide()) {
                        RequestOptions options = new RequestOptions();
                        options.skipMemoryCache(true);
                        com.bumptech.glide.Glide.with(tabLayout.getContext()).load(iconFocus).apply(options).into(new IconTarget<Drawable>(iconFocus, tabType) {
                            @Override
                            public void onIconReady(Drawable drawable) {
                                if (drawable != null) {
                                    TabManager.INSTANCE.putFocusIcon(type, drawable);
                                    // icon here is the focus URL passed to the target, so the
                                    // check compares it with the current tab's focus URL.
                                    if (TextUtils.equals(icon, tabData.getIcon_focus()) && tabLayout.hasFocus()) {
                                        applyIconSize(drawable);
                                        tabTitle.setVisibility(View.GONE);
                                        tabImage.setVisibility(View.VISIBLE);
                                        tabImage.setImageDrawable(drawable);
                                    }
                                }
                            }
                        });
                    } else {
                        ImageUrlBuilder.loadImage(iconFocus, ImageUrlBuilder.DEFAULT_OPTIONS, new IconLoadListener(tabData.getType()) {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    final Drawable drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                                    TabManager.INSTANCE.putFocusIcon(type, drawable);
                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (TextUtils.equals(iconFocus, tabData.getIcon_focus()) && tabLayout.hasFocus()) {
                                                applyIconSize(drawable);
                                                tabTitle.setVisibility(View.GONE);
                                                tabImage.setVisibility(View.VISIBLE);
                                                tabImage.setImageDrawable(drawable);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                //加载选择图标
                loadSelectIcon();
                if (AppConfig.testMode) {
                    // In test mode the item's selected state follows the tab's isCurTab flag.
                    itemView.setSelected(tabData.isCurTab());
                }
            }
        }
        return rc;
    }

    private void loadSelectIcon() {
        if(tabData!=null) {
            String iconNoFocusSelected = tabData.getIcon_nofocus_selected();
            // Loaded only when missing from the cache and a URL exists. It is applied only while
            // the tab is selected and unfocused.
            if (TabManager.INSTANCE.getSelectIcon(tabType) == null && !TextUtils.isEmpty(iconNoFocusSelected)) {
                if (CustomizeConfig.useGlide()) {
                    RequestOptions options = new RequestOptions();
                    options.skipMemoryCache(true);
                    com.bumptech.glide.Glide.with(tabLayout.getContext()).load(iconNoFocusSelected).apply(options).into(new IconTarget<Drawable>(iconNoFocusSelected, tabType) {
                        @Override
                        public void onIconReady(Drawable drawable) {
                            if (drawable != null) {
                                TabManager.INSTANCE.putSelectIcon(type, drawable);
                                if (TextUtils.equals(icon, tabData.getIcon_nofocus_selected()) && !tabLayout.hasFocus() && tabLayout.isSelected()) {
                                    applyIconSize(drawable);
                                    tabTitle.setVisibility(View.GONE);
                                    tabImage.setVisibility(View.VISIBLE);
                                    tabImage.setImageDrawable(drawable);
                                }
                            }
                        }
                    });
                } else {
                    ImageUrlBuilder.loadImage(iconNoFocusSelected, ImageUrlBuilder.DEFAULT_OPTIONS, new IconLoadListener(tabData.getType()) {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            if (loadedImage != null) {
                                final Drawable drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                                TabManager.INSTANCE.putSelectIcon(type, drawable);
                                GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // This branch checks only the focus and selection state
                                        // before showing the drawable.
                                        if (!tabLayout.hasFocus() && tabLayout.isSelected()) {
                                            applyIconSize(drawable);
                                            tabImage.setVisibility(View.VISIBLE);
                                            tabImage.setImageDrawable(drawable);
                                            tabTitle.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    public void applyIconSize(Drawable drawable) {
        //宽度按分辨率调整
        if (drawable != null) {
            // Width scales the intrinsic width to a 1920px-wide design, so 120px on a 1280px
            // screen gives 80px. Height matches one line of title text plus its vertical padding,
            // for example 10 + 10 + ceil(35.2) = 56px, so the icon takes the space of the text.
            int w0 = drawable.getIntrinsicWidth();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabImage.getLayoutParams();
            lp.width = (int)(w0 * (GlobalApplication.getInstance().getScreenWidth() / 1920f));
            Paint.FontMetrics fontMetrics = tabTitle.getPaint().getFontMetrics();
            lp.height = (int) (tabTitle.getPaddingTop() + tabTitle.getPaddingBottom() + Math.ceil(fontMetrics.descent - fontMetrics.ascent));
            tabImage.setLayoutParams(lp);
        }
    }

    public void updateIconForFocus(View v, boolean hasFocus) {
        //没图标, 都显示文字
        if (hasFocus && TabManager.INSTANCE.getFocusIcon(tabType) != null) {
            tabImage.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.GONE);
            Drawable drawable = TabManager.INSTANCE.getFocusIcon(tabType);
            applyIconSize(drawable);
            tabImage.setImageDrawable(drawable);
        } else {
            if (TabManager.INSTANCE.getNormalIcon(tabType) != null) {
                tabImage.setVisibility(View.VISIBLE);
                tabTitle.setVisibility(View.GONE);
                Drawable drawable = TabManager.INSTANCE.getNormalIcon(tabType);
                applyIconSize(drawable);
                tabImage.setImageDrawable(drawable);
            } else {
                tabImage.setVisibility(View.GONE);
                tabTitle.setVisibility(View.VISIBLE);
                tabTitle.setText(getDisplayName(tabData));
            }
        }
    }

    public void showSelectedIcon() {
        // With no selected icon cached, the tab falls back to its unfocused look.
        if (TabManager.INSTANCE.getSelectIcon(tabType) != null) {
            Drawable drawable = TabManager.INSTANCE.getSelectIcon(tabType);
            applyIconSize(drawable);
            tabImage.setImageDrawable(drawable);
            tabImage.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.GONE);
        } else {
            updateIconForFocus(null, false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Calls super first, then swaps the icon to match the new focus state.
        this.updateIconForFocus(v, hasFocus);
    }

    /**
     * Glide target that carries the requested URL and tab type, so a callback can cache by type
     * and compare URLs. onResourceReady forwards the resource to onIconReady, which does nothing
     * unless overridden.
     */
    public static class IconTarget<T> extends com.bumptech.glide.request.target.SimpleTarget<T> {
        String icon;
        String type;

        public IconTarget(String icon, String type) {
            this.icon = icon;
            this.type = type;
        }

        @Override
        public void onResourceReady(T resource, Transition<? super T> transition) {
            onIconReady(resource);
        }

        public void onIconReady(T drawable) {
        }
    }

    /**
     * Universal image loader listener that carries the tab type for caching. Its callbacks are
     * empty, so a failed or cancelled load leaves the title text showing.
     */
    public static class IconLoadListener implements ImageLoadingListener {
        String type;

        public IconLoadListener(String type) {
            this.type = type;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
