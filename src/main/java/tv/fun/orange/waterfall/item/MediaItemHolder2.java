/*
 * Binds one media entry into a waterfall card: poster image, title with a one-line aword under it,
 * labels, a corner tag, update info and a play icon. The entry is either a MediaExtend or a recipe
 * teaching item turned into one. bindData resets every view, sorts the action template into a
 * "more" entry or a normal card, and picks a large or wide title mode that sets the title height
 * and focus padding. onFocusChange then reads the isMore, isLarge, isWideTitle, playable and
 * special flags left by the last bind. pause drops loaded images and resume reloads them, using
 * the imageType and placeholderStyle from that bind.
 */
package tv.fun.orange.waterfall.item;

import tv.fun.orange.common.GlobalApplication;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.foods.RecipeTeachImageBean;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.waterfall.R;

public class MediaItemHolder2 extends MediaItemHolder {
    /**
     * Set when the entry has an aword. It gives the title container its tall height, and the aword
     * is shown only while the card has focus.
     */
    private boolean isLarge = false;
    /**
     * Set in vplay mode when the measured title is wider than 380px. On focus the title wraps to
     * two lines and keeps the tall title height.
     */
    private boolean isWideTitle = false;
    /**
     * Marks "more" entries and cards with no name and no aword; for these, onFocusChange only
     * moves the title container.
     */
    private boolean isMore = false;
    /**
     * 2 means the poster is a GIF loaded through loadGifDefault, 0 means a static image; resume
     * uses it to pick the loader again.
     */
    private int imageType = 0;
    /**
     * Passed to every ImageLoader call. Recipe list cards start at 11; bindData resets it to 1
     * only for more entries, and loadImage overwrites it in the children app.
     */
    private int placeholderStyle = 1;

    /**
     * True for mplay templates; outside the children app it keeps the play icon hidden on focus.
     */
    protected boolean special;
    /**
     * False for templates that are neither vplay nor mplay; the play icon can appear on focus only
     * while this is false.
     */
    private boolean playable;
    /**
     * Copy of the constructor's view type, compared against the recipe list type in focus, bind
     * and image code.
     */
    private int viewType2;

    protected ImageView poster;
    private RelativeLayout morePosterLayout, imageLayout;
    private View updateInfoContainer;
    private TextView updateTimeView;
    private ImageView tagView;

    private TextView labelView, popularityView;
    private LinearLayout labelLayout;

    protected TextView titleView, playDuration;
    protected TextView awordView;
    private View popularityContainer;
    public View titleContainer;
    private ImageView playIcon, viewMoreChild;

    /**
     * titlePaint and textBounds are reused by isTitleTooWide so that measuring a title allocates
     * nothing.
     */
    protected TextPaint titlePaint;
    protected Rect textBounds;

    /**
     * Looks up all child views once, since the holder is reused across binds. Recipe list cards
     * get their own title background and placeholder style 11.
     */
    public MediaItemHolder2(View view,int viewType) {
        super(view,viewType);
        viewType2 = viewType;
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.image_layout);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        morePosterLayout = (RelativeLayout) rootView.findViewById(R.id.more_poster);

        updateInfoContainer = rootView.findViewById(R.id.update_info_container);
        updateTimeView = (TextView) rootView.findViewById(R.id.update_time);
        tagView = (ImageView) rootView.findViewById(R.id.tag);

        labelView = (TextView) rootView.findViewById(R.id.label);

        titleContainer = rootView.findViewById(R.id.title_container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        awordView = (TextView) rootView.findViewById(R.id.aword);

        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityView = (TextView) rootView.findViewById(R.id.popularity);
        playIcon = (ImageView) rootView.findViewById(R.id.play_icon);
        labelLayout = (LinearLayout) rootView.findViewById(R.id.layout_label);
        viewMoreChild = (ImageView) rootView.findViewById(R.id.view_more_child);

        // Fading edges are turned off because both text views can scroll as a marquee.
        titleView.setHorizontalFadingEdgeEnabled(false);
        awordView.setHorizontalFadingEdgeEnabled(false);

        titlePaint = titleView.getPaint();
        textBounds = new Rect();
        if (viewType == ITEM_TYPE_RECIPE_LIST_MEDIA_H) {
            titleContainer.setBackgroundResource(R.drawable.recipe_list_item_title_bg);
            placeholderStyle = 11;
        }
        playDuration = (TextView) rootView.findViewById(R.id.play_duration);
    }

    /**
     * Sizes the image area and poster to width by height, then places the title container right
     * under the poster (topMargin = height) at the same width. The play icon gets topMargin =
     * height - iconHeight + 20px, so its bottom sits 20px below the poster; with height 230 and a
     * 60px icon that is 190. The more-child overlay spans the poster plus the title container's
     * current height. Nothing changes if the layout has no image_layout.
     */
    @Override
    public void setLayoutSize(int width, int height) {
        if (imageLayout != null) {
            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            imageLayout.setLayoutParams(params);

            params = poster.getLayoutParams();
            params.width = width;
            params.height = height;
            poster.setLayoutParams(params);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            rlp.width = width;
            rlp.topMargin = height;

            Log.d("MediaItemH", "mTitle width and height" + width + " : " + height);
            titleContainer.setLayoutParams(rlp);

            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) playIcon.getLayoutParams();
            iconParams.topMargin = height - iconParams.height + ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            playIcon.setLayoutParams(iconParams);

            params = viewMoreChild.getLayoutParams();
            params.width = width;
            params.height = rlp.height + height;
            viewMoreChild.setLayoutParams(params);
        }
    }

    /**
     * The right padding is always 36px. The bottom padding is 40px for list cards and cornerSize
     * otherwise. bindData calls this first, so later setLargeMode and more-entry branches can
     * override the bottom.
     */
    @Override
    public void initPadding() {
        if (viewType == ITEM_TYPE_LIST_MEDIA_H) {
            focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
            focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
        } else {
            focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
            focusPadding.bottom = cornerSize;
        }
    }

    /**
     * Reads poster.getHeight(), so it needs a laid-out poster. Outside the recipe list branch the
     * values are absolute: on focus the container moves up 10px and grows by the same amount, so
     * its bottom edge stays put. With a 230px poster and a small title it goes from top 230,
     * height 64 to top 220, height 74, ending at 294 both times.
     */
    private void updateTitleLayout(boolean hasFocus) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // For recipe lists outside the children app the height is changed by 3px relative to its
        // current value, so focus and blur calls must alternate or the height drifts.
        if ((getViewType() == ITEM_TYPE_RECIPE_LIST_MEDIA_H) && !AppType.isOrangeChildren()) {
            if (hasFocus) {
                rlp.topMargin = poster.getHeight() - ResourceCache.getDimensionPixelSize(R.dimen.dimen_3px);
                rlp.height += ResourceCache.getDimensionPixelSize(R.dimen.dimen_3px);
            } else {
                rlp.topMargin = poster.getHeight();
                rlp.height -= ResourceCache.getDimensionPixelSize(R.dimen.dimen_3px);
            }
        } else {
            if (hasFocus) {
                rlp.topMargin = poster.getHeight() - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
                rlp.height = getTitleHeight(true);
            } else {
                rlp.topMargin = poster.getHeight();
                rlp.height = getTitleHeight(false);
            }
        }
        titleContainer.setLayoutParams(rlp);
    }

    /**
     * Large or wide titles use 86px, or 96px when focused; others use 64px, or 74px when focused.
     * Either way focus adds 10px, matching the 10px upward shift in updateTitleLayout.
     */
    private int getTitleHeight(boolean focused) {
        if (isLarge || isWideTitle) {
            return focused ? ResourceCache.getDimensionPixelSize(R.dimen.dimen_96px) : ResourceCache.getDimensionPixelSize(R.dimen.dimen_86px);
        } else {
            return focused ? ResourceCache.getDimensionPixelSize(R.dimen.dimen_64px) + ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px)
                    : ResourceCache.getDimensionPixelSize(R.dimen.dimen_64px);
        }
    }

    /**
     * Runs after bindData has set the mode flags. For more entries only the title layout changes.
     */
    public void onFocusChange(boolean hasFocus) {
        updateTitleLayout(hasFocus);

        if (!isMore) {
            // The following if/else has no braces and forms the body of this if, so the aword is
            // toggled only for large cards whose source tag is not "my".
            if (isLarge && !TextUtils.equals(getSourceTag(), "my"))
                if (hasFocus) awordView.setVisibility(View.VISIBLE);
                else awordView.setVisibility(View.INVISIBLE);

            // On focus the wide title wraps to two lines and the aword is removed to make room; on
            // blur it returns to one line.
            if (isWideTitle) {
                if (hasFocus) {
                    titleView.setSingleLine(false);
                    titleView.setLines(2);
                    awordView.setVisibility(View.GONE);
                } else {
                    titleView.setSingleLine(true);
                    awordView.setVisibility(View.INVISIBLE);
                }
            }

            // Selecting the title view starts its marquee while focused in the children app.
            if (AppType.isOrangeChildren() && viewType2 != ITEM_TYPE_RECIPE_LIST_MEDIA_H) {
                titleView.setSelected(hasFocus);
            }

            // In the children app the icon needs a visible title; elsewhere it must not be an
            // mplay entry. Both cases need focus and playable false.
            if (AppType.isOrangeChildren()) {
                if (hasFocus && !playable && titleView.getVisibility() == View.VISIBLE) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            } else {
                if (hasFocus && !playable && !special) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the mode, sets the title height to 86px (large) or 64px, and sets the bottom focus
     * padding. List cards get 26px or 52px; other types get 18px or 40px whatever the focus lock
     * state.
     */
    protected void setLargeMode(boolean large) {
        isLarge = large;

        ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
        if (large) {
            params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_86px);
        } else {
            params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(params);

        if (viewType == ITEM_TYPE_LIST_MEDIA_H) {
            if (large) {
                focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_26px);
            } else {
                focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_52px);
            }
        } else {
            if (isFocusLocked()) {
                if (large) {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
                } else {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                }
            } else {
                if (large) {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
                } else {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                }
            }
        }
    }

    /**
     * Measures with the title view's current paint, so the result follows its text size; the 380px
     * limit is fixed.
     */
    private boolean isTitleTooWide(String title) {
        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        return textBounds.width() > ResourceCache.getDimensionPixelSize(R.dimen.dimen_380px);
    }

    /**
     * Returns false when the base class rejects the data or it is neither a MediaExtend nor a
     * recipe item. The image state tag is reset before that check, so it is set to -1 even on
     * rejection.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public boolean bindData(Object data) {
        poster.setTag(tv.fun.orange.common.R.id.tag_image_state, Integer.valueOf(-1));
        if (!super.bindData(data))
            return false;

        // The holder is recycled, so each flag and view state from the previous item is reset
        // before the new one is applied.
        isLarge = false;
        isWideTitle = false;
        isMore = false;
        updateInfoContainer.setVisibility(View.GONE);

        // Pivot for the focus scale on normal cards; more entries move it to the centre further
        // down.
        rootView.setPivotX(ResourceCache.getDimensionPixelSize(R.dimen.dimen_204px));
        rootView.setPivotY(ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));

        poster.setVisibility(View.VISIBLE);
        poster.setImageDrawable(null);
        imageLayout.setBackgroundDrawable(null);
        labelLayout.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);

        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        awordView.setText("");
        awordView.setVisibility(View.INVISIBLE);

        popularityContainer.setVisibility(View.GONE);
        morePosterLayout.setVisibility(View.GONE);
        playDuration.setVisibility(View.GONE);
        viewMoreChild.setVisibility(View.GONE);

        awordView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        awordView.setTextColor(ContextCompat.getColorStateList(GlobalApplication.getApplication(), R.color.waterfall_aword_text_color));

        initPadding();
        MediaExtend mediaExtend = null;
        // A recipe item becomes a MediaExtend with only a name and an image. It has no action
        // template and sets no source tag.
        if (data instanceof RecipeTeachImageBean.DataBean.ItemsBean) {
            RecipeTeachImageBean.DataBean.ItemsBean item = (RecipeTeachImageBean.DataBean.ItemsBean) data;
            mediaExtend = new MediaExtend();
            mediaExtend.setName(item.getName());
            mediaExtend.setImg(item.getCover_img());
        } else if (data instanceof MediaExtend) {
            mediaExtend = (MediaExtend) data;
            setSourceTag(mediaExtend.getTab());
        }

        if (mediaExtend == null)
            return false;


        final String actionType = mediaExtend.getAction_template();

        special = MediaConstant.isMplayType(actionType);
        // hideTitle is true only for vplay. It does not hide the title: it switches to the
        // ellipsis and width-based title handling below.
        playable = !MediaConstant.isNotVplayOrMplay(actionType);
        boolean hideTitle = "vplay".equalsIgnoreCase(actionType);
        if ("tagtopic".equals(actionType)) {
            String tagText = mediaExtend.getTag_name();
            if (!android.text.TextUtils.isEmpty(tagText)) {
                labelLayout.setVisibility(View.VISIBLE);
                labelView.setText("" + tagText);
            }
        }
        // The three texts write to the same view in order, so the last one present wins: duration,
        // then update index, then the release notice. For example, update index "12" on a variety
        // entry with no duration shows "更新至12期"; other media types end in "集".
        if (MediaConstant.isObrilorType(actionType)) {
            String tvIndex = mediaExtend.getUpdate_index();
            String newest = mediaExtend.getRelate_id();

            if (!TextUtils.isEmpty(newest)) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText("正片已上线");
            }
            if (!TextUtils.isEmpty(tvIndex)) {
                StringBuilder sb = new StringBuilder();
                sb.append("更新至").append(tvIndex);
                if ("variety".equals(mediaExtend.getMtype())) {
                    sb.append("期");
                } else {
                    sb.append("集");
                }
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(sb.toString());
            }
            String time = mediaExtend.getDuration();
            if (!TextUtils.isEmpty(time)) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(mediaExtend.getDuration());
            }
        }

        // Runs after the obrilor texts and may overwrite or hide labelView.
        bindTopLabel(labelView, mediaExtend);

        bindExtend(mediaExtend);

        // The poster is a GIF only when GIFs are enabled and the effects carry a non-empty gif
        // URL.
        if (!CustomizeConfig.isGifDisabled() && mediaExtend.getEffects() != null &&
                !TextUtils.isEmpty(mediaExtend.getEffects().gif)) {
            imageType = 2;
        } else {
            imageType = 0;
        }

        boolean child_more = false;
        boolean isMoreHistory = false;

        if ("more_history".equals(actionType)) {
            isMoreHistory = true;
        } else if ("child_more_history".equals(actionType) || "child_more_collect".equalsIgnoreCase(actionType)) {
            // Child "more" cards hide the title container here; the moreEntry branch below then
            // sets it to GONE.
            child_more = true;
            titleContainer.setVisibility(View.INVISIBLE);
        }

        boolean moreVideo = "more_video".equals(actionType);
        boolean moreEntry = "more_video".equals(actionType) ||
                "more_special".equals(actionType) ||
                "more_history".equals(actionType) ||
                "child_more_history".equalsIgnoreCase(actionType) ||
                "child_more_collect".equalsIgnoreCase(actionType);

        // A card counts as "more" when its template is a more entry, or when it is not a list card
        // and has neither a name nor an aword. Bottom focus padding: focus-locked cards use 40px
        // for general8 and 64px otherwise; unlocked child more cards use 42px, other more entries
        // 104px, and nameless cards 60px.
        if (moreEntry || (viewType != ITEM_TYPE_LIST_MEDIA_H && TextUtils.isEmpty(mediaExtend.getName()) && TextUtils.isEmpty(mediaExtend.getAword()))) {
            placeholderStyle = 1;
            isMore = true;
            if (isFocusLocked()) {
                if ("general8".equals(getTemplateName())) {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                } else {
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_64px);
                }
            } else {
                if (moreEntry) {
                    if (child_more) {
                        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
                    } else
                        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_104px);
                } else
                    focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
            }
            titleContainer.setVisibility(View.GONE);

            // Centres the pivot on a 408x230 card, which gives 204 by 115.
            rootView.setPivotX(ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px) / 2);
            rootView.setPivotY(ResourceCache.getDimensionPixelSize(R.dimen.dimen_230px) / 2);
        } else {
            isMore = false;
            isWideTitle = false;
            String title = mediaExtend.getName();
            setTitle(mediaExtend);
            if (hideTitle) {
                // In the children app, vplay titles stay small and single-line, and the marquee
                // repeats without limit (-1).
                if (AppType.isOrangeChildren() && viewType2 != ITEM_TYPE_RECIPE_LIST_MEDIA_H) {
                    setLargeMode(false);
                    awordView.setVisibility(View.GONE);
                    titleView.setMaxLines(1);
                    titleView.setMarqueeRepeatLimit(-1);
                } else {
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    // Wide titles are left-aligned and get the tall container and focus padding
                    // from setLargeMode(true). isLarge is then cleared so that focus handling
                    // follows the wide-title path, not the aword path.
                    if (isTitleTooWide(title)) {
                        titleView.setGravity(Gravity.LEFT);
                        isWideTitle = true;
                        setLargeMode(true);
                        isLarge = false;
                        awordView.setVisibility(View.INVISIBLE);
                    } else {
                        setLargeMode(false);
                        awordView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mediaExtend.getAword())) {
                    awordView.setText(mediaExtend.getAword());
                    // Assigns isLarge and passes the same value to setLargeMode.
                    setLargeMode(isLarge = true);
                } else {
                    awordView.setVisibility(View.GONE);
                    setLargeMode(false);
                }
            }
        }

        // Runs after every branch above, so children app cards are never large. This applies to
        // more entries too, whose bottom focus padding is replaced by setLargeMode(false).
        if (AppType.isOrangeChildren()) {
            awordView.setVisibility(View.GONE);
            setLargeMode(isLarge = false);
        }

        bindCornerTag(tagView, mediaExtend);
        if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
            bindExtra(mediaExtend, popularityContainer, popularityView);
        }

        // A GIF poster is loaded even for more entries, so the more-entry visuals below apply only
        // to static posters.
        if (imageType == 2) {
            ImageLoader.loadGifDefault(getContext2(), poster, mediaExtend.getEffects().gif);
        } else {
            // Child more entries show the overlay, more_history shows a background with no poster,
            // more_video shows the more-poster layout, and more_special loads a bundled drawable.
            if (moreEntry) {
                if (child_more) {
                    viewMoreChild.setVisibility(View.VISIBLE);
                } else if (isMoreHistory) {
                    imageLayout.setBackgroundResource(R.drawable.entry_all_history_selector);
                    poster.setVisibility(View.GONE);
                } else if (moreVideo) {
                    this.rootView.setBackgroundResource(R.drawable.more_poster_focus);
                    morePosterLayout.setVisibility(View.VISIBLE);
                } else {
                    poster.setVisibility(View.VISIBLE);
                    ImageLoader.loadDrawableImage(poster, R.drawable.more_video, placeholderStyle);
                }
            } else {
                poster.setVisibility(View.VISIBLE);

                loadImage(mediaExtend);
            }
        }
        // Runs last, so for the "my" source it overrides the earlier size, gravity and colour. The
        // card becomes 408x230 with left-aligned text, and the aword shows whenever it has text.
        if (TextUtils.equals(getSourceTag(), "my")) {
            if(!TextUtils.isEmpty(awordView.getText()))
                awordView.setVisibility(View.VISIBLE);
            setLayoutSize(GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_408px), GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_230px));
            awordView.setGravity(Gravity.LEFT);
            titleView.setGravity(Gravity.LEFT);
            awordView.setTextColor(ContextCompat.getColorStateList(GlobalApplication.getApplication(), R.color.common_text_color_50_black));
        }
        return true;
    }

    /**
     * Subclasses can override this to change how the title text is built.
     */
    protected void setTitle(MediaExtend mediaExtend) {
        titleView.setText(mediaExtend.getName());
    }

    /**
     * Picks the image URL: normally img, falling back to still when img is empty, while list cards
     * prefer still and fall back to img. A non-zero local drawable id takes precedence over both.
     */
    protected void loadImage(MediaExtend extend) {
        final String img = extend.getImg();
        int drawableId = extend.getImgResId();
        String _img = img;
        final String stillImg = extend.getStill();
        if (TextUtils.isEmpty(img)) {
            _img = stillImg;
        }
        if (getViewType() == ITEM_TYPE_LIST_MEDIA_H) {
            _img = stillImg;
            if (TextUtils.isEmpty(_img)) {
                _img = img;
            }
        }
        // In the children app (except recipe lists) the placeholder style is rewritten to 1 for
        // more cards and 11 otherwise. It is stored in the field, so resume reuses it.
        if (AppType.isOrangeChildren() && viewType2 != ITEM_TYPE_RECIPE_LIST_MEDIA_H) {
            if (isMore) {
                placeholderStyle = 1;
            } else {
                placeholderStyle = 11;
            }
            if (drawableId != 0) {
                ImageLoader.loadDrawableImage(poster, extend.getImgResId(), placeholderStyle);
            } else {
                ImageLoader.loadImageWithResource(_img, poster, placeholderStyle);
            }
        } else {
            if (drawableId != 0) {
                ImageLoader.loadDrawableImage(poster, extend.getImgResId(), placeholderStyle);
            } else {
                ImageLoader.loadImageWithType(getContext2(), placeholderStyle, poster, _img);
            }
        }
    }

    /**
     * Reloads only a visible poster, from the URL or drawable id that ImageLoader recorded on the
     * view. The tag image is reloaded without cache, and only inside the same poster check.
     */
    @Override
    public void resume() {
        super.resume();
        if (poster != null && poster.getVisibility() == View.VISIBLE) {
            String imageUrl = ImageLoader.getCellUrl(poster);
            int drawableId = ImageLoader.getCellId(poster);
            if (imageType == 2) {
                if (imageUrl != null) {
                    ImageLoader.loadGifDefault(getContext2(), poster, imageUrl);
                }
            } else {
                if (drawableId != 0) {
                    ImageLoader.loadDrawableImage(poster, drawableId, placeholderStyle);
                } else {
                    if (imageUrl != null) {
                        ImageLoader.loadImageWithType(getContext2(), placeholderStyle, poster, imageUrl);
                    }
                }
            }
            // Reuses imageUrl for the corner tag's recorded URL.
            imageUrl = ImageLoader.getCellUrl(tagView);
            if (imageUrl != null) {
                ImageLoader.loadImageNoCache(getContext2(), tagView, imageUrl);
            }
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Clears both images so content from before the refresh is not shown.
        poster.setImageDrawable(null);
        tagView.setImageDrawable(null);
    }

    /**
     * Only views whose loaded state is consumed are released: a running GIF is stopped, then the
     * drawable and the pending load are cleared so resume can load them again.
     */
    @Override
    public void pause() {
        super.pause();
        if (poster != null) {
            if (ImageLoader.consumeLoadedState(poster)) {
                Drawable drawable = poster.getDrawable();
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).stop();
                }
                poster.refreshDrawableState();
                poster.setImageDrawable(null);
                ImageLoader.clearLoad(poster);
            }
        }
        if (tagView != null) {
            if (ImageLoader.consumeLoadedState(tagView)) {
                tagView.setImageDrawable(null);
                ImageLoader.clearLoad(tagView);
            }
        }
    }

    @Override
    public void bindExtend(MediaExtend mediaExtend) {
        super.bindExtend(mediaExtend);
        // bindData hides the container before calling this, so update info appears only when the
        // current entry has a non-empty update_to.
        if (updateInfoContainer != null && mediaExtend != null && !TextUtils.isEmpty(mediaExtend.getUpdate_to())) {
            updateInfoContainer.setVisibility(View.VISIBLE);
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(mediaExtend.getUpdate_to());
        }
    }
}
