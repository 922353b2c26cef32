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
 * Single entry point that turns a waterfall item type code into an inflated view plus its holder.
 * Being an enum singleton, it keeps no per-call state except the static launch timing field.
 */
public enum WaterfallItemFactory {
    INSTANCE;

    /**
     * Timestamp shared between the layout step and the holder step for play item types 7002 and
     * 7004. It is static and unsynchronized, so the measured intervals only hold when items are
     * created one at a time on the UI thread.
     */
    private static long inflate_playitem_time;

    /**
     * Activity variant. The inflater comes from the activity, and the holder is later bound to the
     * activity rather than to a fragment.
     */
    public MediaItemHolder getItem(Activity activity, int itemType, ViewGroup parent) {
        return getItem(activity, null, itemType, parent);
    }

    /**
     * Fragment variant. The fragment must already be attached, because its context is used for
     * inflation.
     */
    public MediaItemHolder getItem(Fragment fragment, int itemType, ViewGroup parent) {
        return getItem(null, fragment, itemType, parent);
    }

    /**
     * Exactly one of activity or fragment is expected to be non-null. When activity is null,
     * fragment is dereferenced, so passing both as null throws a NullPointerException.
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
        // Stays -1 for any type code the first switch does not list. Inflation then receives an
        // invalid resource id and fails before the second switch runs.
        int res = -1;
        // pick the layout for the item type
        switch (itemType) {
            case 1001:
                res = R.layout.app_waterfall_item_title_layout;
                break;
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2008:
            case 2010:
            case 2013:
            case 7003:
                // Several poster, anchor, media and rank types choose between a rectangular and a
                // round layout through the same style flag. The holder built for them later does
                // not depend on this choice.
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_poster_layout;
                else
                    res = R.layout.app_waterfall_item_poster_round_layout;
                break;
            case 2007:
                res = R.layout.app_waterfall_item_cycle_poster_layout;
                break;
            case 2009:
            case 2015:
            case 2101:
                res = R.layout.app_waterfall_item_poster_title_layout;
                break;
            case 2011:
                res = R.layout.app_waterfall_item_fix_recommend_layout;
                break;
            case 2012:
                // This flavor check must match the one in the holder switch. The colour background
                // layout is paired with PosterItem, and the plain entry layout with TagPosterItem.
                if ("wasu_orange".equals(AppConfig.flavor))
                    res = R.layout.app_waterfall_item_poster_entry_color_bg_layout;
                else
                    res = R.layout.app_waterfall_item_poster_entry_layout;
                break;
            case 2014:
                res = R.layout.app_waterfall_item_label_entry_layout;
                break;
            case 2016:
                res = R.layout.app_waterfall_item_play_poster_layout;
                break;
            case 2102:
            case 2103:
            case 2104:
                res = R.layout.app_scroll_recycle_item;
                break;
            case 3001:
            case 3002:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_anchor_layout;
                else
                    res = R.layout.app_waterfall_item_anchor_round_layout;
                break;
            case 3003:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_anchor_poster_layout;
                else
                    res = R.layout.app_waterfall_item_anchor_poster_round_layout;
                break;
            case 3004:
                res = R.layout.app_waterfall_item_anchor_row_rect_layout;
                break;
            case 3005:
                res = R.layout.app_waterfall_item_anchor_row_round_layout;
                break;
            case 3006:
                res = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case 3007:
                res = R.layout.app_waterfall_item_actor_layout;
                break;
            // Type 3008 reuses the 3006 label layout, but it gets a different holder,
            // RankedAnchorHolder.
            case 3008:
                res = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case 3020:
                res = R.layout.app_waterfall_item_poster_title2_layout;
                break;
            case 4001:
            case 4002:
            case 4003:
            case 5002:
                res = R.layout.app_waterfall_item_media_v_layout;
                break;
            case 5001:
            case 5003:
            case 5009:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_media_h_layout;
                else
                    res = R.layout.app_waterfall_item_media_h_round_layout;
                break;
            case 5004:
                res = R.layout.app_waterfall_item_rank_head_layout;
                break;
            case 5005:
                if (CustomizeConfig.isRectStyle())
                    res = R.layout.app_waterfall_item_rank_layout;
                else
                    res = R.layout.app_waterfall_item_rank_round_layout;
                break;
            case 5006:
            case 5007:
                res = R.layout.app_waterfall_item_rank_new_layout;
                break;
            case 5008:
                res = R.layout.waterfall_history_item_media_h_layout;
                break;
            case 5010:
                res = R.layout.app_waterfall_item_rank_horizotal_layout;
                break;
            case 5011:
                res = R.layout.app_waterfall_item_rank_vertical_layout;
                break;
            case 6001:
                res = R.layout.app_waterfall_item_mylogin_layout;
                break;
            case 6002:
                res = R.layout.app_waterfall_item_mysetting_layout;
                break;
            case 6003:
                res = R.layout.app_waterfall_item_my_vip_entry_layout;
                break;
            case 6004:
                res = R.layout.app_waterfall_item_my_novip_entry_layout;
                break;
            case 6005:
                res = R.layout.app_waterfall_item_orange_movie_vip_entry_layout;
                break;
            case 6006:
                res = R.layout.app_waterfall_item_my_attention_layout;
                break;
            case 7001:
                res = R.layout.app_waterfall_item_auto_play_layout;
                break;
            case 7002:
            case 7004:
                // Marks the start of inflation for play items. The holder switch logs the
                // inflation time against this mark, then resets it to time the holder's
                // construction.
                inflate_playitem_time = SystemClock.elapsedRealtime();
                LaunchTimePrinter.markPlayItemFound();
                res = R.layout.app_waterfall_item_video_play_layout;
                break;
            case 7005:
                res = R.layout.layout_action_banner_item;
                break;
            case 8001:
                res = R.layout.app_waterfall_item_vertical_layout;
                break;
            case 9001:
                res = R.layout.app_scroll_vertical_play_recycle_item;
                break;
            case 20001:
                res = R.layout.waterfall_item_banner_layout;
                break;
            case 100001:
                res = R.layout.app_waterfall_item_youku_history;
                break;
            case 110001:
                res = R.layout.app_waterfall_item_child_two_line_holder;
                break;
            case 110002:
                res = R.layout.child_waterfall_item_auto_play_layout;
                break;
            case 110003:
                res = R.layout.app_waterfall_item_child_rec_large_img;
                break;
            case 110004:
                res = R.layout.app_waterfall_item_child_actor;
                break;
            case 110005:
                res = R.layout.app_waterfall_item_child_filter_entry;
                break;
            case 110006:
                res = R.layout.app_waterfall_item_child_filter;
                break;
            case 120001:
                res = R.layout.app_waterfall_item_detail_tit_floor;
                break;
            case 130001:
                res = R.layout.layout_custom_container;
                break;
            case 130002:
                res = R.layout.layout_custom_single_rect_container;
                break;
            case 140001:
                res = R.layout.app_waterfall_item_movie_login;
                break;
            case 140002:
                res = R.layout.app_waterfall_item_movie_banner;
                break;
            case 140003:
                res = R.layout.app_waterfall_item_movie_click_more;
                break;
            default:
                break;
        }
        View view;
        // Without a parent, inflation ignores the root layout params. With a parent, the params
        // are generated from the parent's type but the view is not attached, because the recycler
        // attaches it later.
        if (parent == null) {
            view = inflater.inflate(res, null);
        } else {
            view = inflater.inflate(res, parent, false);
        }
        // create the holder for the item type
        switch (itemType) {
            case 1001:
                item = new FloorTitleItem(view, itemType);
                break;
            case 2001:
                item = new AnchorPosterItem(view, itemType);
                break;
            case 2002:
                item = new AnchorPosterItem(view, itemType);
                // Several poster types share one layout and differ only in the fixed size given
                // here. For example, 2002 is 1148 by 313 design pixels, and 2003 is 556 by 313,
                // each converted through ResourceCache.
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1148px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_313px));
                break;
            case 2003:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_313px));
                break;
            case 2004: {
                item = new AnchorPosterItem(view, itemType);
                // In the children's app, type 2004 is taller (366 instead of 313). Type 2008 below
                // does the opposite and becomes shorter (313 instead of 361).
                int heightRes = AppType.isOrangeChildren() ? R.dimen.dimen_366px : R.dimen.dimen_313px;
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(heightRes));
                break;
            }
            case 2005:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_321px));
                break;
            case 2006:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case 2007:
                item = new CyclePosterItem(view, itemType);
                break;
            case 2008: {
                item = new AnchorPosterItem(view, itemType);
                int heightRes = AppType.isOrangeChildren() ? R.dimen.dimen_313px : R.dimen.dimen_361px;
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(heightRes));
                break;
            }
            case 2009:
                item = new PosterItem2(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_478px));
                break;
            case 2010:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_852px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_417px));
                break;
            case 2011:
                item = new RecommendFixItem(view, itemType);
                break;
            case 2012:
                if ("wasu_orange".equals(AppConfig.flavor)) {
                    item = new PosterItem(view, itemType);
                } else {
                    item = new TagPosterItem(view, itemType);
                }
                break;
            case 2013:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_201px));
                break;
            case 2014:
                item = new PosterViewHolder(view, itemType);
                break;
            case 2015:
                item = new PosterItem2(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_312px));
                break;
            case 2016:
                item = new PosterItem2(view, itemType);
                break;
            case 2101:
                item = new PosterItem2(view, itemType);
                break;
            case 2102:
            case 2103:
            case 2104:
                item = new tv.fun.orange.waterfall.item.scroll.ScrollRecycleItem(view, itemType);
                // The cast assumes the root view carries MarginLayoutParams, which means a parent
                // was supplied at inflation. With a null parent the layout params may be null, and
                // this line would throw.
                ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams();
                // Negative side margins let the horizontal scroll row reach 90 design pixels past
                // the padding on each side. Type 9001 repeats this for the vertical play row.
                marginLayoutParams1.leftMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                marginLayoutParams1.rightMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                break;
            case 3001:
                item = new AnchorSmallItem(view, itemType);
                ((ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams()).leftMargin =
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px);
                break;
            case 3002:
                item = new AnchorSmallItem(view, itemType);
                break;
            case 3003:
                item = new PosterHolder(view, itemType);
                break;
            case 3004:
                item = new AnchorRowHolder(view, itemType);
                break;
            case 3005:
                item = new ChannelRowHolder(view, itemType);
                break;
            case 3006:
                item = new AnchorHolder(view, itemType);
                break;
            case 3007:
                item = new AnchorItem(view, itemType);
                break;
            case 3008:
                item = new RankedAnchorHolder(view, itemType);
                break;
            case 3020:
                // This is the only holder besides ActionBannerItem that takes the host directly in
                // its constructor. It also receives it again through setActivity or setFragment
                // below.
                item = new PosterTitle2Item(view, itemType, activity, fragment);
                break;
            case 4001:
            case 4003:
                item = new MediaVerticalItem(view, itemType);
                break;
            case 4002:
                item = new MediaVerticalItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_347px));
                break;
            case 5001:
            case 5003:
            case 5009:
                item = new MediaItemHolder2(view, itemType);
                break;
            case 5002:
                item = new MediaVerticalItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_563px));
                break;
            case 5004:
                item = new tv.fun.orange.waterfall.item.rank.PosterViewHolder(view, itemType);
                break;
            case 5005:
                item = new tv.fun.orange.waterfall.item.rank.AnchorViewHolder(view, itemType);
                break;
            case 5006:
            case 5007:
                item = new tv.fun.orange.waterfall.item.rank.RankTopViewHolder(view, itemType);
                break;
            case 5008:
                item = new LongHistoryItemHolder(view, itemType);
                break;
            case 5010:
                item = new RankHorizontalItem(view, itemType);
                break;
            case 5011:
                item = new tv.fun.orange.waterfall.item.rank.EpisodeRankViewHolder(view, itemType);
                break;
            case 6001:
                item = new LoginCardHolder(view, itemType);
                break;
            case 6002:
                item = new PosterTitleItem(view, itemType);
                break;
            case 6003:
                item = new VipEntryItem2(view, itemType);
                break;
            case 6004:
                item = new NoVipEntryItem(view, itemType);
                break;
            case 6005:
                item = new VipEntryItem(view, itemType);
                break;
            case 6006:
                item = new AttentionHolder(view, itemType);
                break;
            case 7001:
                item = new AutoPlayItem(view, itemType);
                break;
            case 7002:
            case 7004:
                // The first log measures inflation from the mark set in the layout switch. The
                // timestamp is then reset so that the second log measures only the VideoPlayItem
                // constructor.
                Log.d("LaunchTime", "inflate_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                inflate_playitem_time = SystemClock.elapsedRealtime();
                item = new VideoPlayItem(view, itemType);
                Log.d("LaunchTime", "init_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                break;
            case 7003:
                item = new AnchorPosterItem(view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case 7005:
                // The banner needs a Context at construction time, so the fragment's activity is
                // used when no activity was given.
                item = new ActionBannerItem((null != activity ? activity : fragment.getActivity()), view, itemType);
                item.setLayoutSize(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1740px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px));
                break;
            case 8001:
                item = new MediaCardItem(view, itemType);
                break;
            case 9001:
                item = new tv.fun.orange.waterfall.item.verticalplay.VerticalPlayItem(view, itemType);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.getRootView().getLayoutParams();
                marginLayoutParams.leftMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                marginLayoutParams.rightMargin = - ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
                break;
            case 20001:
                item = new BannerItem(view, itemType);
                break;
            case 100001:
                item = new HistoryWaterfallItem(view, itemType);
                break;
            case 110001:
                item = new ChildTwoLineItem(view, itemType);
                break;
            case 110002:
                item = new ChildAutoPlayItem(view, itemType);
                break;
            case 110003:
                item = new ChildLargeImageItem(view, itemType);
                break;
            case 110004:
                item = new ChildItemHolder(view, itemType);
                break;
            case 110005:
                item = new ChildFilterEntryItem(view, itemType);
                break;
            case 110006:
                item = new FilterListItem(view, itemType);
                break;
            case 120001:
                item = new DetailTitleFloorItem(view, itemType);
                break;
            case 130001:
                item = new MultiCardRowItem(view, itemType);
                break;
            case 130002:
                item = new RectCardItem(view, itemType);
                break;
            case 140001:
                item = new MovieActLoginItem(view, itemType);
                break;
            case 140002:
                item = new MovieActBannerItem(view, itemType);
                break;
            case 140003:
                item = new MovieActClickMoreItem(view, itemType);
                break;

            default:
                break;
        }


        // Item is null only for unknown codes, and those already fail at inflation. Which host is
        // attached follows the same rule as the inflater: the activity if present, otherwise the
        // fragment.
        if (item != null) {
            if (null != activity)
                item.setActivity(activity);
            else
                item.setFragment(fragment);
        }

        return item;
    }
}
