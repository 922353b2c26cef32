/*
 * Builds the view holder for one waterfall item type. A first switch maps the type to a layout
 * resource, sometimes picking a rect or round variant from CustomizeConfig or a flavor-specific
 * variant, and the view is inflated with an inflater taken from the Activity or from the
 * Fragment's context. A second switch wraps that view in the holder class for the same type,
 * fixing some holders to sizes read from ResourceCache or giving them negative side margins. The
 * holder is then tied to whichever owner was supplied, and a static timestamp spans both switches
 * to log timing for play items.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.LaunchTimePrinter;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.waterfall.R;

/**
 * Single-constant enum used as the factory singleton; its only state is the static play-item
 * timestamp.
 */
public enum WaterfallItemFactory {
    INSTANCE;

    /**
     * Written before a play item's layout is chosen and again before its holder is built, so the
     * two LaunchTime logs time inflation and holder construction separately; being static, every
     * play-item call overwrites it.
     */
    private static long inflate_playitem_time;

    /**
     * Activity entry: the activity supplies both the inflater and the holder's owner.
     */
    public MediaItemHolder getItem(Activity activity, int itemType, ViewGroup parent) {
        return getItem(activity, null, itemType, parent);
    }

    /**
     * Fragment entry: the fragment's context supplies the inflater and the fragment becomes the
     * holder's owner.
     */
    public MediaItemHolder getItem(Fragment fragment, int itemType, ViewGroup parent) {
        return getItem(null, fragment, itemType, parent);
    }

    /**
     * Expects activity or fragment to be non-null; when the activity is present it is used for the
     * inflater, the owner and the ActionBannerItem context, ahead of the fragment.
     */
    private MediaItemHolder getItem(Activity activity, Fragment fragment, int itemType, ViewGroup parent) {
        MediaItemHolder item = null;
        Log.d("WaterfallItemFactory", "getItem itemType:" + itemType);
        LayoutInflater inflater;
        if (null != activity) {
            inflater = LayoutInflater.from(activity);
        } else {
            inflater = LayoutInflater.from(fragment.getContext());
        }
        // Both switches list the same set of item types, so a new type needs a case in each: one
        // picks the layout, the other the holder built on top of it.
        int res = -1;
        // pick the layout for the item type
        switch (itemType) {
            // Title rows have their own layout and become FloorTitleItem with no fixed size.
            case MediaItemHolder.ITEM_TYPE_TITLE:
                res = R.layout.app_waterfall_item_title_layout;
                break;
            // These ten types share one poster layout, rect or round by
            // CustomizeConfig.isRectStyle(); all of them become AnchorPosterItem, differing only
            // in the fixed size given below, and FIX_ENTRY gets none.
            case MediaItemHolder.ITEM_TYPE_FIX_ENTRY:
            case MediaItemHolder.ITEM_TYPE_POSTER_1X4:
            case MediaItemHolder.ITEM_TYPE_POSTER_1X2:
            case MediaItemHolder.ITEM_TYPE_POSTER_1X3:
            case MediaItemHolder.ITEM_TYPE_POSTER_1X6:
            case MediaItemHolder.ITEM_TYPE_BANNER_POSTER_1X3:
            case MediaItemHolder.ITEM_TYPE_POSTER_FOCUS:
            case MediaItemHolder.ITEM_TYPE_POSTER_RECOMMEND:
            case MediaItemHolder.ITEM_TYPE_FIX2_ENTRY:
            case MediaItemHolder.ITEM_TYPE_MINIPROGRAM_AD:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_poster_layout;
                else
                    res = R.layout.app_waterfall_item_poster_round_layout;
                break;
            // The 2x6 cycle poster has its own layout and becomes CyclePosterItem, keeping the
            // layout's size.
            case MediaItemHolder.ITEM_TYPE_CYCLE_POSTER_2X6:
                res = R.layout.app_waterfall_item_cycle_poster_layout;
                break;
            // All three share the titled poster layout and become PosterItem2; only POSTER_2X6 and
            // TITLE_POSTER_1X3 are given fixed sizes.
            case MediaItemHolder.ITEM_TYPE_POSTER_2X6:
            case MediaItemHolder.ITEM_TYPE_TITLE_POSTER_1X3:
            case MediaItemHolder.ITEM_TYPE_POSTER_TITLE:
                res = R.layout.app_waterfall_item_poster_title_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_FIX_RECOMMEND:
                res = R.layout.app_waterfall_item_fix_recommend_layout;
                break;
            // The same flavor test is repeated in the holder switch, so the colored layout is
            // always paired with PosterItem and the plain one with TagPosterItem.
            case MediaItemHolder.ITEM_TYPE_CHANNEL_ENTRY:
                if ("wasu_orange".equals(AppConfig.flavor))
                    res = R.layout.app_waterfall_item_poster_entry_color_bg_layout;
                else
                    res = R.layout.app_waterfall_item_poster_entry_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_LABEL_ENTRY:
                res = R.layout.app_waterfall_item_label_entry_layout;
                break;
            // The play poster has its own layout but shares PosterItem2 with the titled posters,
            // without a fixed size.
            case MediaItemHolder.ITEM_TYPE_PLAY_POSTER_1X3:
                res = R.layout.app_waterfall_item_play_poster_layout;
                break;
            // The three scroll types share one layout and one ScrollRecycleItem holder, which also
            // gets negative side margins below.
            case MediaItemHolder.ITEM_TYPE_SCROLL_POSTER:
            case MediaItemHolder.ITEM_TYPE_SCROLL_STILL:
            case MediaItemHolder.ITEM_TYPE_SCROLL_ANCHOR:
                res = R.layout.app_scroll_recycle_item;
                break;
            // ANCHOR and ANCHOR2 share a layout and the AnchorSmallItem holder; only ANCHOR is
            // given a left margin.
            case MediaItemHolder.ITEM_TYPE_ANCHOR:
            case MediaItemHolder.ITEM_TYPE_ANCHOR2:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_anchor_layout;
                else
                    res = R.layout.app_waterfall_item_anchor_round_layout;
                break;
            // Picks rect or round like the poster group, but this type becomes PosterHolder.
            case MediaItemHolder.ITEM_TYPE_ANCHOR_POSTER:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_anchor_poster_layout;
                else
                    res = R.layout.app_waterfall_item_anchor_poster_round_layout;
                break;
            // The three anchor-row layouts map to AnchorRowHolder, ChannelRowHolder and
            // AnchorHolder in that order.
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_RECT:
                res = R.layout.app_waterfall_item_anchor_row_rect_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_ROUND:
                res = R.layout.app_waterfall_item_anchor_row_round_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT:
                res = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_ACTOR:
                res = R.layout.app_waterfall_item_actor_layout;
                break;
            // Reuses the ANCHOR_ROW_LABEL_RECT layout but is paired with RankedAnchorHolder
            // instead of AnchorHolder.
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW:
                res = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2:
                res = R.layout.app_waterfall_item_poster_title2_layout;
                break;
            // MEDIA_H_2X1 is grouped with the vertical media types here and also becomes
            // MediaVerticalItem, sized dimen_408px by dimen_563px.
            case MediaItemHolder.ITEM_TYPE_MEDIA_V:
            case MediaItemHolder.ITEM_TYPE_MEDIA_V_1X2:
            case MediaItemHolder.ITEM_TYPE_LIST_MEDIA_V:
            case MediaItemHolder.ITEM_TYPE_MEDIA_H_2X1:
                res = R.layout.app_waterfall_item_media_v_layout;
                break;
            // Rect or round horizontal media layout; all three types become MediaItemHolder2 with
            // no fixed size.
            case MediaItemHolder.ITEM_TYPE_MEDIA_H:
            case MediaItemHolder.ITEM_TYPE_LIST_MEDIA_H:
            case MediaItemHolder.ITEM_TYPE_RECIPE_LIST_MEDIA_H:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_media_h_layout;
                else
                    res = R.layout.app_waterfall_item_media_h_round_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_RANK_HEAD:
                res = R.layout.app_waterfall_item_rank_head_layout;
                break;
            // Rank items use the rect or round rank layout and become the rank-package
            // AnchorViewHolder.
            case MediaItemHolder.ITEM_TYPE_MEDIA_RANK:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_rank_layout;
                else
                    res = R.layout.app_waterfall_item_rank_round_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_LIST:
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL:
                res = R.layout.app_waterfall_item_rank_new_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_LONG_MEDIA_H:
                res = R.layout.waterfall_history_item_media_h_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_HORIZONTAL:
                res = R.layout.app_waterfall_item_rank_horizotal_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_VERTICAL:
                res = R.layout.app_waterfall_item_rank_vertical_layout;
                break;
            // The "my" page cards each have their own layout; setting becomes PosterTitleItem, and
            // the two VIP entries become VipEntryItem2 and NoVipEntryItem.
            case MediaItemHolder.ITEM_TYPE_MY_LOGIN:
                res = R.layout.app_waterfall_item_mylogin_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_MY_SETTING:
                res = R.layout.app_waterfall_item_mysetting_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_MY_VIPENTRY:
                res = R.layout.app_waterfall_item_my_vip_entry_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_MY_NOVIPENTRY:
                res = R.layout.app_waterfall_item_my_novip_entry_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_ORANGE_MOVIE_VIP_ENTRY:
                res = R.layout.app_waterfall_item_orange_movie_vip_entry_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_MY_ATTENTION:
                res = R.layout.app_waterfall_item_my_attention_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_AUTO_PLAY:
                res = R.layout.app_waterfall_item_auto_play_layout;
                break;
            // The time is recorded just before inflation so the holder switch can log how long
            // inflating this layout took; LaunchTimePrinter is also told a play item was found.
            case MediaItemHolder.ITEM_TYPE_VIDEO_PLAY:
            case MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY:
                inflate_playitem_time = SystemClock.elapsedRealtime();
                LaunchTimePrinter.markPlayItemFound();
                res = R.layout.app_waterfall_item_video_play_layout;
                break;
            // Paired below with ActionBannerItem, which needs a Context as well as the view.
            case MediaItemHolder.ITEM_TYPE_ACTION_BANNER:
                res = R.layout.layout_action_banner_item;
                break;
            // Vertical media becomes MediaCardItem, and vertical play becomes VerticalPlayItem
            // with the same negative margins as the scroll rows.
            case MediaItemHolder.ITEM_TYPE_VERTICAL_MEDIA:
                res = R.layout.app_waterfall_item_vertical_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_VERTICAL_PLAY:
                res = R.layout.app_scroll_vertical_play_recycle_item;
                break;
            case MediaItemHolder.ITEM_TYPE_BANNER:
                res = R.layout.waterfall_item_banner_layout;
                break;
            case MediaItemHolder.ITEM_TYPE_YOUKU_HISTORY:
                res = R.layout.app_waterfall_item_youku_history;
                break;
            // The six child types each have their own layout and holder, with no fixed sizes or
            // margins.
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_TWO_LINE:
                res = R.layout.app_waterfall_item_child_two_line_holder;
                break;
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY:
                res = R.layout.child_waterfall_item_auto_play_layout;
                break;
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_LARGE:
                res = R.layout.app_waterfall_item_child_rec_large_img;
                break;
            case MediaItemHolder.ITEM_CHILD_ACTOR:
                res = R.layout.app_waterfall_item_child_actor;
                break;
            case MediaItemHolder.ITEM_CHILD_SELECTOR:
                res = R.layout.app_waterfall_item_child_filter_entry;
                break;
            case MediaItemHolder.ITEM_CHILD_FILTER:
                res = R.layout.app_waterfall_item_child_filter;
                break;
            case MediaItemHolder.ITEM_WATERFALL_FLOOR_OF_DETAIL:
                res = R.layout.app_waterfall_item_detail_tit_floor;
                break;
            case MediaItemHolder.ITEM_WATERFALL_CUSTOM_FLOOR:
                res = R.layout.layout_custom_container;
                break;
            case MediaItemHolder.ITEM_WATERFALL_CUSTOM_ITEM:
                res = R.layout.layout_custom_single_rect_container;
                break;
            // The three movie-pay types map one to one to MovieActLoginItem, MovieActBannerItem
            // and MovieActClickMoreItem.
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_HEAD_LOGIN:
                res = R.layout.app_waterfall_item_movie_login;
                break;
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_HEAD_BANNER:
                res = R.layout.app_waterfall_item_movie_banner;
                break;
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_DETAIL_MORE:
                res = R.layout.app_waterfall_item_movie_click_more;
                break;
            default:
                break;
        }
        View view;
        // With a parent and attachToRoot false, the inflater builds the root's LayoutParams from
        // that parent and leaves attaching it to the caller; with no parent, no such LayoutParams
        // are made. The MarginLayoutParams casts on getRootView() below depend on the first case.
        if (parent == null) {
            view = inflater.inflate(res, null);
        } else {
            view = inflater.inflate(res, parent, false);
        }
        // create the holder for the item type
        switch (itemType) {
            case MediaItemHolder.ITEM_TYPE_TITLE:
                item = new FloorTitleItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_FIX_ENTRY:
                item = new AnchorPosterItem(view, itemType);
                break;
            // Sizes are read from dimension resources; 1X4 is dimen_1148px wide against
            // dimen_556px for 1X2 and dimen_852px for 1X3, all at the dimen_313px height.
            case MediaItemHolder.ITEM_TYPE_POSTER_1X4:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1148px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_313px));
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_1X2:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_313px));
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_1X3: {
                item = new AnchorPosterItem(view, itemType);
                // When AppType.isOrangeChildren() is true, the 1X3 poster uses the taller
                // dimen_366px height instead of dimen_313px.
                int heightRes = AppType.isOrangeChildren() ? R.dimen.dimen_366px : R.dimen.dimen_313px;
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(heightRes));
                break;
            }
            case MediaItemHolder.ITEM_TYPE_POSTER_1X6:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_321px));
                break;
            // Same dimen_852px width as the 1X3 poster, but at the shorter dimen_270px height.
            case MediaItemHolder.ITEM_TYPE_BANNER_POSTER_1X3:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case MediaItemHolder.ITEM_TYPE_CYCLE_POSTER_2X6:
                item = new CyclePosterItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_FOCUS: {
                item = new AnchorPosterItem(view, itemType);
                // The reverse of the 1X3 choice: with isOrangeChildren() true the height is
                // dimen_313px, otherwise the taller dimen_361px, always at dimen_556px wide.
                int heightRes = AppType.isOrangeChildren() ? R.dimen.dimen_313px : R.dimen.dimen_361px;
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(heightRes));
                break;
            }
            case MediaItemHolder.ITEM_TYPE_POSTER_2X6:
                item = new PosterItem2(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_478px));
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_RECOMMEND:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_417px));
                break;
            case MediaItemHolder.ITEM_TYPE_FIX_RECOMMEND:
                item = new RecommendFixItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_CHANNEL_ENTRY:
                // Must match the flavor test in the layout switch so the holder suits the inflated
                // layout.
                if ("wasu_orange".equals(AppConfig.flavor)) {
                    item = new PosterItem(view, itemType);
                } else {
                    item = new TagPosterItem(view, itemType);
                }
                break;
            case MediaItemHolder.ITEM_TYPE_FIX2_ENTRY:
                // FIX2_ENTRY shares the dimen_556px width of the 1X2 poster but is only
                // dimen_201px high, while FIX_ENTRY above keeps the layout's size.
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_201px));
                break;
            case MediaItemHolder.ITEM_TYPE_LABEL_ENTRY:
                // This unqualified PosterViewHolder resolves in this package; the rank-package
                // class of the same name is used for MEDIA_RANK_HEAD.
                item = new PosterViewHolder(view, itemType);
                break;
            // Fixed at dimen_556px by dimen_312px, narrower than the untitled 1X3 poster's
            // dimen_852px.
            case MediaItemHolder.ITEM_TYPE_TITLE_POSTER_1X3:
                item = new PosterItem2(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_312px));
                break;
            case MediaItemHolder.ITEM_TYPE_PLAY_POSTER_1X3:
                item = new PosterItem2(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_TITLE:
                item = new PosterItem2(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_SCROLL_POSTER:
            case MediaItemHolder.ITEM_TYPE_SCROLL_STILL:
            case MediaItemHolder.ITEM_TYPE_SCROLL_ANCHOR:
                item = new tv.fun.orange.waterfall.item.scroll.ScrollRecycleItem(view, itemType);
                // Setting both side margins to minus dimen_90px lets the row reach that far past
                // its parent's left and right edges.
                ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams();
                marginLayoutParams1.leftMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                marginLayoutParams1.rightMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR:
                // ANCHOR gets a dimen_22px left margin on its root; ANCHOR2 below uses the same
                // holder and leaves the margin unchanged.
                item = new AnchorSmallItem(view, itemType);
                ((ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams()).leftMargin =
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR2:
                item = new AnchorSmallItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_POSTER:
                item = new PosterHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_RECT:
                item = new AnchorRowHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_ROUND:
                item = new ChannelRowHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT:
                item = new AnchorHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ACTOR:
                item = new AnchorItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW:
                item = new RankedAnchorHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2:
                // The only holder given both owners directly; one of them is null, depending on
                // which public getItem was called.
                item = new PosterTitle2Item(view, itemType, activity, fragment);
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_V:
            case MediaItemHolder.ITEM_TYPE_LIST_MEDIA_V:
                item = new MediaVerticalItem(view, itemType);
                break;
            // MEDIA_V and LIST_MEDIA_V keep the layout's size, while MEDIA_V_1X2 is fixed at
            // dimen_556px by dimen_347px.
            case MediaItemHolder.ITEM_TYPE_MEDIA_V_1X2:
                item = new MediaVerticalItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_347px));
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_H:
            case MediaItemHolder.ITEM_TYPE_LIST_MEDIA_H:
            case MediaItemHolder.ITEM_TYPE_RECIPE_LIST_MEDIA_H:
                item = new MediaItemHolder2(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_H_2X1:
                item = new MediaVerticalItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_563px));
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_RANK_HEAD:
                // Fully qualified names select the rank-package holders, keeping them apart from
                // same-named classes in this package.
                item = new tv.fun.orange.waterfall.item.rank.PosterViewHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MEDIA_RANK:
                item = new tv.fun.orange.waterfall.item.rank.AnchorViewHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_LIST:
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL:
                item = new tv.fun.orange.waterfall.item.rank.RankTopViewHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_LONG_MEDIA_H:
                item = new LongHistoryItemHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_HORIZONTAL:
                item = new RankHorizontalItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_VERTICAL:
                item = new tv.fun.orange.waterfall.item.rank.EpisodeRankViewHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MY_LOGIN:
                item = new LoginCardHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MY_SETTING:
                item = new PosterTitleItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MY_VIPENTRY:
                item = new VipEntryItem2(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MY_NOVIPENTRY:
                item = new NoVipEntryItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_ORANGE_MOVIE_VIP_ENTRY:
                item = new VipEntryItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_MY_ATTENTION:
                item = new AttentionHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_AUTO_PLAY:
                item = new AutoPlayItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_VIDEO_PLAY:
            case MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY:
                // The first log gives the time since the mark set before inflation (marked at 1000
                // ms and reached here at 1040 ms logs 40); the mark is then reset so the second
                // log covers only VideoPlayItem construction.
                Log.d("LaunchTime", "inflate_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                inflate_playitem_time = SystemClock.elapsedRealtime();
                item = new VideoPlayItem(view, itemType);
                Log.d("LaunchTime", "init_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                break;
            // Spans dimen_1740px like the 1X6 poster, but at the dimen_270px banner height.
            case MediaItemHolder.ITEM_TYPE_MINIPROGRAM_AD:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case MediaItemHolder.ITEM_TYPE_ACTION_BANNER:
                // The context is the activity, or on the fragment path the fragment's host
                // activity.
                item = new ActionBannerItem((null != activity ? activity : fragment.getActivity()), view, itemType);
                // Same dimen_1740px by dimen_270px size as MINIPROGRAM_AD; ActionBannerItem's
                // setLayoutSize also applies it to its banner switcher and light view.
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case MediaItemHolder.ITEM_TYPE_VERTICAL_MEDIA:
                item = new MediaCardItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_VERTICAL_PLAY:
                item = new tv.fun.orange.waterfall.item.verticalplay.VerticalPlayItem(view, itemType);
                // Same minus dimen_90px side margins as the scroll rows, with the same need for
                // parent-made LayoutParams.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams();
                marginLayoutParams.leftMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                marginLayoutParams.rightMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                break;
            // The plain banner holder takes only the view and type, unlike ActionBannerItem.
            case MediaItemHolder.ITEM_TYPE_BANNER:
                item = new BannerItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_TYPE_YOUKU_HISTORY:
                item = new HistoryWaterfallItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_TWO_LINE:
                item = new ChildTwoLineItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY:
                item = new ChildAutoPlayItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_RECOMMEND_LARGE:
                item = new ChildLargeImageItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_ACTOR:
                item = new ChildItemHolder(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_SELECTOR:
                item = new ChildFilterEntryItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_CHILD_FILTER:
                item = new FilterListItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_FLOOR_OF_DETAIL:
                item = new DetailTitleFloorItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_CUSTOM_FLOOR:
                item = new MultiCardRowItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_CUSTOM_ITEM:
                item = new RectCardItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_HEAD_LOGIN:
                item = new MovieActLoginItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_HEAD_BANNER:
                item = new MovieActBannerItem(view, itemType);
                break;
            case MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_DETAIL_MORE:
                item = new MovieActClickMoreItem(view, itemType);
                break;

            // A type with no case here leaves item null, and null is what the caller receives.
            default:
                break;
        }


        // An owner is attached only when a holder was created: holders built from an Activity get
        // setActivity, and all others get setFragment.
        if (item != null) {
            if (null != activity)
                item.setActivity(activity);
            else
                item.setFragment(fragment);
        }

        return item;
    }
}
