/*
 * Maps the template key carried by a waterfall row to a Template object, which decides four things
 * for each position inside that row: which MediaItemHolder item type to create, how many grid
 * spans it takes, whether its focus is locked, and what data the holder is bound to. The static
 * initializer builds one shared instance per known key, and getTemplate looks keys up in that
 * registry, building a fresh DefaultTemplate for any key it does not hold. Because registered
 * instances are shared, calling setMaxCount on one changes it for every caller that resolves the
 * same key. The base Template pads item lists, maps positions to data indexes and binds one list
 * element per position. Subclasses override these steps, and many split a 12-span width among
 * positions, such as 8 + 4.
 */
package tv.fun.orange.waterfall;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.base.bean.IWaterfallRowObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class WaterfallTemplates {

    /**
     * Lookups match on these string values, not on the constant names, so a row's template key
     * must equal one of these values exactly (HashMap uses String.equals) to reach a registered
     * template.
     */
    public static final String TEMPLATE_SLIDE = "slide";
    public static final String TEMPLATE_FIXED = "fixed";
    public static final String TEMPLATE_FIXED2 = "fixed2";
    public static final String TEMPLATE_STAR = "star";
    public static final String TEMPLATE_STAR2 = "star2";
    public static final String TEMPLATE_STAR_SCROLL = "star12";
    public static final String TEMPLATE_ANCHOR = "anchor_floor";

    public static final String TEMPLATE_GENERAL1 = "general1";
    public static final String TEMPLATE_GENERAL2 = "general2";
    public static final String TEMPLATE_GENERAL3 = "general3";
    public static final String TEMPLATE_GENERAL4 = "general4";
    public static final String TEMPLATE_GENERAL5 = "general5";
    public static final String TEMPLATE_GENERAL6 = "general6";
    public static final String TEMPLATE_GENERAL7 = "general7";
    public static final String TEMPLATE_GENERAL8 = "general8";
    public static final String TEMPLATE_GENERAL9 = "general9";
    public static final String TEMPLATE_GENERAL10 = "general10";
    public static final String TEMPLATE_GENERAL11 = "general11";
    public static final String TEMPLATE_GENERAL12 = "general12";
    public static final String TEMPLATE_GENERAL13 = "general13";
    public static final String TEMPLATE_GENERAL14 = "general14";
    public static final String TEMPLATE_GENERAL15 = "general15";
    public static final String TEMPLATE_GENERAL16 = "general16";
    public static final String TEMPLATE_GENERAL17 = "general17";
    public static final String TEMPLATE_GENERAL18 = "general18";
    public static final String TEMPLATE_GENERAL18_EXTEND = "general18_extend";
    public static final String TEMPLATE_GENERAL19 = "general19";
    public static final String TEMPLATE_GENERAL23 = "general23";
    public static final String TEMPLATE_GENERAL24 = "general24";
    public static final String TEMPLATE_GENERAL25 = "general25";
    public static final String TEMPLATE_GENERAL26 = "general26";
    public static final String TEMPLATE_GENERAL28 = "general28";
    public static final String TEMPLATE_GENERAL29 = "general29";
    /**
     * Several constants in this file carry "generalNN" values that differ from their names. The
     * registry key is always the value; for example, "general27" resolves to PosterFocusTemplate.
     */
    public static final String TEMPLATE_POSTERFOCUS = "general27";

    public static final String TEMPLATE_ANCHOR_POSTER = "general34";
    public static final String TEMPLATE_ANCHOR_POSTER2 = "general33";
    public static final String TEMPLATE_ANCHOR_RECT = "general31";
    public static final String TEMPLATE_ANCHOR_ROUND = "general32";

    public static final String TEMPLATE_MY_ATTENTION = "my_attention";
    
    public static final String TEMPLATE_ORANGESLIDE = "orange_slide";
    public static final String TEMPLATE_VIDEO_PLAYLIST = "video_playlist";
    public static final String TEMPLATE_VIDEO_PLAY = "video_play";
    public static final String TEMPLATE_SETTING = "setting";
    public static final String TEMPLATE_VIDEO_FAVORITY = "video_favority";
    public static final String TEMPLATE_VIDEO_HISTORY = "video_history";
    public static final String TEMPLATE_ANCHOR_FAVORITY = "anchor_favority";
    public static final String TEMPLATE_RANK = "rank";
    public static final String TEMPLATE_RANK_NEW = "general35";
    public static final String TEMPLATE_ORANGE_RANK = "orange_rank";
    public static final String TEMPLATE_ORANGE_RANK_VERTICAL = "orange_rank_vertical";

    public static final String TEMPLATE_CHANNEL = "channel_entry";
    public static final String TEMPLATE_ORANGE_HOT = "orange_hot";
    public static final String TEMPLATE_ORANGE_VERTICAL = "orange_vertical";
    public static final String TEMPLATE_LABEL = "general36";
    public static final String TEMPLATE_VIP_ENTRY = "vip_entry";
    public static final String TEMPLATE_NOVIP_ENTRY = "novip_entry";
    public static final String TEMPLATE_ORANGE_MOVIE_VIP_ENTRY = "orange_movie_vip_entry";
    public static final String TEMPLATE_VERTICAL_PLAY = "orange_vertical_auto";
    public static final String TEMPLATE_SHOW_AD = "miniprogram_ad";
    public static final String TEMPLATE_ANCHOR_LABEL_RECT = "general_anchor_label";
    /**
     * No registry entry uses this key, so getTemplate turns "general_anchor_label_flow" into a new
     * DefaultTemplate.
     */
    public static final String TEMPLATE_ANCHOR_LABEL_RECT_FLOW = "general_anchor_label_flow";

    public static final String TEMPLATE_ACTION_BANNER = "action_banner";

    public static final String TEMPLATE_DETAIL_RELATIVE = "detail_relative";
    public static final String TEMPLATE_YOUKU_ACTOR = "actor";

    public static final String TEMPLATE_CHILD_REC = "general43";
    public static final String TEMPLATE_CHILD_ACTOR = "general45";
    public static final String TEMPLATE_CHILD_SELECTOR = "general44";
    public static final String TEMPLATE_CHILD_FILTER = "general41";
    
    public static final String TEMPLATE_DETAIL_FLOOR_TIT = "floor_tit";
    /**
     * Like the label-flow key, "general10086" has no registry entry and falls through to
     * DefaultTemplate in getTemplate.
     */
    public static final String TEMPLATE_GENERATE = "general10086";

    public static final String TEMPLATE_MOVIE_PAY_LIST = "orange_movie_pay_floor";
    public static final String TEMPLATE_MOVIE_TOP_BANNER = "om_one";

    /**
     * Public and mutable, and filled once by the static block below. Any code that puts into it
     * later replaces what getTemplate returns for that key from then on.
     */
    public static HashMap<String, Template> templateMap = new HashMap<>(40);
    private static SparseIntArray sparseCounts;
    static {
        // Runs once, when the class is first initialized. Each put creates a new instance, so keys
        // that share a template class (general8 and orange_hot, general12 and orange_vertical)
        // still get separate objects with separate maxCount state.
        Template template = new SlideTemplate();
        templateMap.put(TEMPLATE_SLIDE, template);

        template = new FixedTemplate();
        templateMap.put(TEMPLATE_FIXED, template);

        template = new Fixed2Template();
        templateMap.put(TEMPLATE_FIXED2, template);

        template= new StarTemplate();
        templateMap.put(TEMPLATE_STAR, template);

        template= new Star2Template();
        templateMap.put(TEMPLATE_STAR2, template);

        // The "star12" key reuses the generic StyledTemplate with style "star". That template maps
        // the style to ITEM_TYPE_SCROLL_ANCHOR and binds the whole row list to a single full-width
        // holder.
        template = new StyledTemplate("star");
        templateMap.put(TEMPLATE_STAR_SCROLL, template);

        Template anchor = new AnchorFloorTemplate();
        templateMap.put(TEMPLATE_ANCHOR, anchor);

        anchor = new AnchorPosterTemplate();
        templateMap.put(TEMPLATE_ANCHOR_POSTER, anchor);

        anchor = new AnchorPosterTemplate2();
        templateMap.put(TEMPLATE_ANCHOR_POSTER2, anchor);

        anchor = new AnchorRectTemplate();
        templateMap.put(TEMPLATE_ANCHOR_RECT, anchor);

        anchor = new AnchorRoundTemplate();
        templateMap.put(TEMPLATE_ANCHOR_ROUND, anchor);

        anchor = new AnchorLabelTemplate();
        templateMap.put(TEMPLATE_ANCHOR_LABEL_RECT, anchor);

        template= new General1Template();
        templateMap.put(TEMPLATE_GENERAL1, template);

        template= new General2Template();
        templateMap.put(TEMPLATE_GENERAL2, template);

        template= new General3Template();
        templateMap.put(TEMPLATE_GENERAL3, template);

        template= new General4Template();
        templateMap.put(TEMPLATE_GENERAL4, template);

        template= new General5Template();
        templateMap.put(TEMPLATE_GENERAL5, template);

        template= new General6Template();
        templateMap.put(TEMPLATE_GENERAL6, template);

        template= new General7Template();
        templateMap.put(TEMPLATE_GENERAL7, template);

        template= new General8Template();
        templateMap.put(TEMPLATE_GENERAL8, template);
        
        // This is a second General8Template object rather than the one stored under general8, so
        // setMaxCount on one does not affect the other.
        template= new General8Template();
        templateMap.put(TEMPLATE_ORANGE_HOT, template);
        
        template= new General9Template();
        templateMap.put(TEMPLATE_GENERAL9, template);

        template= new General10Template();
        templateMap.put(TEMPLATE_GENERAL10, template);

        template= new General11Template();
        templateMap.put(TEMPLATE_GENERAL11, template);

        template= new General12Template();
        templateMap.put(TEMPLATE_GENERAL12, template);
        
        // A separate General12Template for orange_vertical, kept apart from the general12 instance
        // in the same way as General8 above.
        template= new General12Template();
        templateMap.put(TEMPLATE_ORANGE_VERTICAL, template);

        template= new General13Template();
        templateMap.put(TEMPLATE_GENERAL13, template);

        template= new General14Template();
        templateMap.put(TEMPLATE_GENERAL14, template);

        template= new General15Template();
        templateMap.put(TEMPLATE_GENERAL15, template);

        template= new General16Template();
        templateMap.put(TEMPLATE_GENERAL16, template);

        template= new General17Template();
        templateMap.put(TEMPLATE_GENERAL17, template);

        template= new General18Template();
        templateMap.put(TEMPLATE_GENERAL18, template);

        template= new Extend18Template();
        templateMap.put(TEMPLATE_GENERAL18_EXTEND, template);

        template= new General19Template();
        templateMap.put(TEMPLATE_GENERAL19, template);

        // "general23" and "general24" are both single full-width StyledTemplates. Their style
        // string alone selects ITEM_TYPE_SCROLL_STILL or ITEM_TYPE_SCROLL_POSTER.
        template= new StyledTemplate("still");
        templateMap.put(TEMPLATE_GENERAL23, template);

        template= new StyledTemplate("poster");
        templateMap.put(TEMPLATE_GENERAL24, template);

        template= new General25Template();
        templateMap.put(TEMPLATE_GENERAL25, template);

        template= new General26Template();
        templateMap.put(TEMPLATE_GENERAL26, template);

        template= new PosterFocusTemplate();
        templateMap.put(TEMPLATE_POSTERFOCUS, template);

        template= new General28Template();
        templateMap.put(TEMPLATE_GENERAL28, template);

        template= new General29Template();
        templateMap.put(TEMPLATE_GENERAL29, template);

        // The home mode is read only here, during static initialization. Whichever slide template
        // is chosen stays registered under orange_slide for the life of the class, even if
        // getHomeMode later returns another value.
        if (MediaItemHolder.getHomeMode() == 1) {
            template = new OrangeSlideExtTemplate();
        } else {
            template = new OrangeSlideTemplate();
        }
        templateMap.put(TEMPLATE_ORANGESLIDE, template);

        template = new VideoPlaylistTemplate();
        templateMap.put(TEMPLATE_VIDEO_PLAYLIST, template);

        template = new VideoPlayTemplate();
        templateMap.put(TEMPLATE_VIDEO_PLAY, template);

        template = new SettingTemplate();
        templateMap.put(TEMPLATE_SETTING, template);
        
        template = new VideoFavoriteTemplate();
        templateMap.put(TEMPLATE_VIDEO_FAVORITY, template);
        
        template = new VideoHistoryTemplate();
        templateMap.put(TEMPLATE_VIDEO_HISTORY, template);

        template = new AnchorFavoriteTemplate();
        templateMap.put(TEMPLATE_ANCHOR_FAVORITY, template);

        template = new RankTemplate();
        templateMap.put(TEMPLATE_RANK, template);

        template = new RankNewTemplate();
        templateMap.put(TEMPLATE_RANK_NEW, template);

        template = new OrangeRankTemplate();
        templateMap.put(TEMPLATE_ORANGE_RANK, template);

        template = new OrangeRankVerticalTemplate();
        templateMap.put(TEMPLATE_ORANGE_RANK_VERTICAL, template);

        template = new ChannelEntryTemplate();
        templateMap.put(TEMPLATE_CHANNEL, template);

        template = new LabelTemplate();
        templateMap.put(TEMPLATE_LABEL, template);

        template = new VipEntryTemplate();
        templateMap.put(TEMPLATE_VIP_ENTRY, template);

        template = new NoVipEntryTemplate();
        templateMap.put(TEMPLATE_NOVIP_ENTRY, template);

        template = new OrangeMovieVipEntryTemplate();
        templateMap.put(TEMPLATE_ORANGE_MOVIE_VIP_ENTRY, template);
        
        template = new MiniProgramAdTemplate();
        templateMap.put(TEMPLATE_SHOW_AD, template);
        

        template = new VerticalAutoTemplate();
        templateMap.put(TEMPLATE_VERTICAL_PLAY, template);
        
        template = new ActionBannerTemplate();
        templateMap.put(TEMPLATE_ACTION_BANNER, template);

        template = new DetailRelativeTemplate();
        templateMap.put(TEMPLATE_DETAIL_RELATIVE, template);

        template = new ActorTemplate();
        templateMap.put(TEMPLATE_YOUKU_ACTOR, template);

        template = new ChildRecTemplate();
        templateMap.put(TEMPLATE_CHILD_REC, template);

        template = new ChildActorTemplate();
        templateMap.put(TEMPLATE_CHILD_ACTOR, template);

        template = new ChildSelectorTemplate();
        templateMap.put(TEMPLATE_CHILD_SELECTOR, template);

        template = new ChildFilterTemplate();
        templateMap.put(TEMPLATE_CHILD_FILTER, template);

        template = new MyAttentionTemplate();
        templateMap.put(TEMPLATE_MY_ATTENTION, template);

        template = new FloorTitleTemplate();
        templateMap.put(TEMPLATE_DETAIL_FLOOR_TIT, template);

        template = new MoviePayFloorTemplate();
        templateMap.put(TEMPLATE_MOVIE_PAY_LIST, template);

        template = new MovieTopBannerTemplate();
        templateMap.put(TEMPLATE_MOVIE_TOP_BANNER, template);
        sparseCounts = new SparseIntArray();
    }

    /**
     * Returns the shared registered instance for a known key. For an unknown key, including null
     * (HashMap accepts a null lookup and finds nothing), it builds a new DefaultTemplate on every
     * call. A fallback template is therefore never cached, and state set on it is lost after the
     * call.
     */
    public static Template getTemplate(String tmpl) {
        Template template = templateMap.get(tmpl);
        if (template == null) {
            return new DefaultTemplate(tmpl);
        }
        return template;
    }

    /**
     * Base for all row layouts. Positions passed to getItemType, getSpanSize, applyRowState and
     * bindRowData are indexes within one row, starting at 0. maxCount bounds how many positions
     * the row has, and ensureItems pads data lists up to that count.
     */
    public static abstract class Template {
        /**
         * The number of items the row is laid out for. In plain Templates, setMaxCount overwrites
         * it. CountedTemplate keeps it as an upper cap instead.
         */
        protected int maxCount;
        /**
         * Only CountedTemplate sets this to true in the shown code. Every other template reports
         * false from isFixed.
         */
        protected boolean fixed = false;

        public Template(int maxCount) {
            this.maxCount = maxCount;
        }

        /**
         * Overwrites the layout size directly. OrangeSlideExtTemplate relies on this to raise its
         * inherited 6 to 7. On a registered instance, the change is seen by every later
         * getTemplate caller for that key.
         */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public boolean isFixed() {
            return fixed;
        }

        /**
         * Identity by default, so position n binds element n. The base bindRowData and
         * ChildActorTemplate call it before indexing into row data. Several subclasses override it
         * but still return the position unchanged.
         */
        public int mapIndex(int pos) {
            return pos;
        }

        /**
         * Both take the position within the row. Spans are compared against the 12 that full-width
         * templates return; for example, 2 lets six items share one line.
         */
        public abstract int getItemType(int row);
        public abstract int getSpanSize(int row);

        // returns: is the data count is ok
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            if (items == null || items.size() < maxCount) {
                if (items == null) {
                    items = new ArrayList<>(maxCount);
                }
                for (int i = maxCount - items.size(); i > 0; i--) {
                    items.add(mediaClass.newInstance());
                }
                return false;
            }
            return true;
        }
        /**
         * Clears the focus lock first, so each subclass that calls super and then locks only
         * selected positions leaves every other position unlocked, whatever an earlier call set on
         * the holder.
         */
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            holder.setFocusLocked(false);
        }
        public <Row extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int i, Row row) {
            // Converts the position to a data index. If the index is negative, past the end, or
            // the row has no data, the method returns without calling bindData at all.
            int index = mapIndex(i);
            if (index < 0 || row.getRowData() == null || index >= row.getRowData().size()) {
                return;
            }
            // Binds exactly one element. Templates that need the whole list, a wrapper or extra
            // fields override this method.
            holder.bindData((Object) row.getRowData().get(index));
        }
    }

    /**
     * A template whose visible size comes from outside through setMaxCount, capped by the
     * constructor's maxCount. It marks itself fixed, and its ensureItems always reports true
     * without padding.
     */
    public static abstract class CountedTemplate extends Template {

        protected int count;

        public CountedTemplate(int maxCount) {
            super(maxCount);
            fixed = true;
        }

        @Override
        public void setMaxCount(int count) {
            // The value is stored in count, not maxCount, so the constructor's limit is never
            // raised. Until this is called, count is 0 and getMaxCount returns 0.
            this.count = count;
        }

        @Override
        public int getMaxCount() {
            // Returns the smaller of the requested count and the cap. For VideoHistoryTemplate
            // (cap 4), setMaxCount(2) yields 2 and setMaxCount(9) yields 4.
            return count > maxCount ? maxCount : count;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }
    }

    /**
     * Up to 8 horizontal media items at 3 spans each, which fills two lines of 12 when all 8 are
     * present.
     */
    public static class VideoFavoriteTemplate extends CountedTemplate {
        public VideoFavoriteTemplate() {
            super(8);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 3;
        }
    }

    /**
     * Up to 4 horizontal media items at 3 spans each, which fills one 12-span line.
     */
    public static class VideoHistoryTemplate extends CountedTemplate {
        public VideoHistoryTemplate() {
            super(4);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 3;
        }
    }

    /**
     * Up to 12 anchor items at 2 spans each, six per 12-span line.
     */
    public static class AnchorFavoriteTemplate extends CountedTemplate {
        public AnchorFavoriteTemplate() {
            super(12);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 2;
        }
    }

    /**
     * A counted list capped at 300 entries, four per 12-span line.
     */
    public static class RankTemplate extends CountedTemplate {
        public RankTemplate() {
            super(300);
        }
        @Override
        public int getItemType(int detailPosition) {
            // The first three positions (0, 1, 2) use the rank head item type. Position 3 onward
            // uses the plain rank type. For example, position 2 is a head and position 3 is not.
            return detailPosition < 3 ? MediaItemHolder.ITEM_TYPE_MEDIA_RANK_HEAD : MediaItemHolder.ITEM_TYPE_MEDIA_RANK;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 4;
        }
    }

    /**
     * Six rank items at 4 spans each, three per 12-span line. It uses the base padding and
     * per-element binding.
     */
    public static class RankNewTemplate extends Template {

        public RankNewTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int position) {
            return MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL;
        }

        @Override
        public int getSpanSize(int position) {
            return 4;
        }
    }

    /**
     * Same layout as RankNewTemplate, six items at 4 spans each, but with the horizontal rank item
     * type.
     */
    public static class OrangeRankTemplate extends Template {

        public OrangeRankTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int position) {
            return MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_HORIZONTAL;
        }

        @Override
        public int getSpanSize(int position) {
            return 4;
        }
    }

    /**
     * Six vertical rank items at 2 spans each, which fit one 12-span line.
     */
    public static class OrangeRankVerticalTemplate extends Template {

        public OrangeRankVerticalTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int position) {
            return MediaItemHolder.ITEM_TYPE_RANK_FOR_WATERFALL_VERTICAL;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
    }

    /**
     * Eight channel entries at 3 spans each, four per 12-span line across two lines.
     */
    public static class ChannelEntryTemplate extends Template {

        public ChannelEntryTemplate() {
            super(8);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_CHANNEL_ENTRY;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 3;
        }
    }

    /**
     * Six label entries at 2 spans each, one 12-span line.
     */
    public static class LabelTemplate extends Template {

        public LabelTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_LABEL_ENTRY;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 2;
        }
    }

    /**
     * Four positions at 3 spans each, one 12-span line.
     */
    public static class MoviePayFloorTemplate extends Template {

        public MoviePayFloorTemplate() {
            super(4);
        }

        @Override
        public int getItemType(int detailPosition) {
            // Only the last of the four positions (index 3) gets the "more" item type. Positions 0
            // to 2 use ITEM_TYPE_POSTER_1X4.
            return detailPosition == 3 ? MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_DETAIL_MORE
                    : MediaItemHolder.ITEM_TYPE_POSTER_1X4;
        }

        @Override
        public int getSpanSize(int position) {
            return 3;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int detailPositon, WaterfallRow row) {
            // Every position receives the whole row data list rather than one element, so the
            // holder itself must pick what it shows.
            holder.bindData(row.getRowData());
        }
    }

    /**
     * A single full-width (12-span) head banner that is handed the whole row data list.
     */
    public static class MovieTopBannerTemplate extends Template {

        public MovieTopBannerTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_WATERFALL_MOVIE_PAY_HEAD_BANNER;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int detailPositon, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * A single full-width title item. Like the banner above, it binds the whole row data list
     * instead of one element.
     */
    public static class FloorTitleTemplate extends Template {
        public FloorTitleTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_WATERFALL_FLOOR_OF_DETAIL;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int detailPositon, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * Counted actor row with a cap of 6, at 2 spans each, so a full row fills one 12-span line.
     */
    public static class ActorTemplate extends CountedTemplate {

        public ActorTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ACTOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks focus only on position 5, the sixth and last slot the cap allows. Positions 0
            // to 4 stay unlocked from the super call.
            if (detailPosition == 5) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Three positions built from four data elements: position 0 shows elements 0 and 1 together,
     * position 1 shows element 2, and position 2 shows element 3.
     */
    public static class ChildRecTemplate extends Template {

        public ChildRecTemplate() {
            super(3);
        }

        @Override
        public int getItemType(int detailPosition) {
            // Position 0 is the two-line item, position 1 the auto-play item, and any other
            // position the large item.
            return detailPosition == 0 ? MediaItemHolder.ITEM_CHILD_RECOMMEND_TWO_LINE
                    : (detailPosition == 1 ? MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY
                    : MediaItemHolder.ITEM_CHILD_RECOMMEND_LARGE);
        }

        @Override
        public int getSpanSize(int detailPosition) {
            // Position 1 is 6 spans wide and the others 3, so positions 0, 1 and 2 add up to 3 + 6
            // + 3 = 12.
            return detailPosition == 1 ? 6 : 3;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            // Wraps elements 0 and 1 in a new MediaExtend as its item list. This branch reads both
            // elements without a size or null check, so it expects row data holding at least two
            // MediaExtend objects.
            if (position == 0) {
                MediaExtend mediaExtend = new MediaExtend();
                ArrayList<MediaExtend> items = new ArrayList<>();
                items.add((MediaExtend) row.getRowData().get(0));
                items.add((MediaExtend) row.getRowData().get(1));
                mediaExtend.setItems(items);
                holder.bindData(mediaExtend);
            }
            // Needs at least three elements. Element 2's item list is replaced by a one-element
            // list holding that same element, so the holder receives the element with itself as
            // its only item.
            if (position == 1) {
                if (row.getRowData() != null && row.getRowData().size() > 2) {
                    MediaExtend data = (MediaExtend) row.getRowData().get(2);
                    ArrayList<MediaExtend> items = new ArrayList<>();
                    items.add(data);
                    data.setItems(items);
                    holder.bindData(data);
                }
            }
            // Needs at least four elements and binds element 3 as is. With fewer elements, nothing
            // is bound for this position.
            if (position == 2) {
                if (row.getRowData() != null && row.getRowData().size() > 3) {
                    holder.bindData((Object) row.getRowData().get(3));
                }
            }
        }
    }

    /**
     * Six child-actor items at 2 spans each, one 12-span line. Each bound element is first given
     * the row's background image.
     */
    public static class ChildActorTemplate extends Template {

        public ChildActorTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_CHILD_ACTOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int i, WaterfallRow row) {
            int index = mapIndex(i);
            // Runs only for WaterfallRowObject rows with a valid index. It writes the row's bg_img
            // into the shared element object and then binds it.
            if (row instanceof WaterfallRowObject && index >= 0 && row.getRowData() != null && index < row.getRowData().size()) {
                MediaExtend data = (MediaExtend) row.getRowData().get(index);
                data.setBg_img(((WaterfallRowObject) row).getBg_img());
                holder.bindData(data);
            }
            // Always runs after the block above. It goes through the base bounds check and binds
            // the same element again, so valid positions receive bindData twice and other row
            // types get only this base bind.
            super.bindRowData(holder, i, row);
        }
    }

    /**
     * A single full-width filter item. It collects every MediaExtend in the row and labels the
     * holder with the row title.
     */
    public static class ChildFilterTemplate extends Template {

        public ChildFilterTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_CHILD_FILTER;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int i, WaterfallRow row) {
            MediaExtend data = new MediaExtend();
            ArrayList<MediaExtend> items = new ArrayList<>();
            // Iterates row data without a null check, so the row must carry a list. Elements that
            // are not MediaExtend are skipped, and an empty list yields a wrapper with no items.
            for (Object obj : row.getRowData()) {
                if (obj instanceof MediaExtend) {
                    items.add((MediaExtend) obj);
                }
            }
            data.setItems(items);
            holder.bindData(data);
            // Called after bindData, so the row title is applied after the holder has received its
            // data.
            holder.setLabelText(row.getRowTitle());
        }
    }

    /**
     * A single full-width selector, built like ChildFilterTemplate but carrying the row's
     * background image instead of a label text.
     */
    public static class ChildSelectorTemplate extends Template {

        public ChildSelectorTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_CHILD_SELECTOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int i, WaterfallRow row) {
            MediaExtend data = new MediaExtend();
            // Only a WaterfallRowObject exposes bg_img. For other row types, the wrapper is bound
            // without a background image.
            if (row instanceof WaterfallRowObject) {
                data.setBg_img(((WaterfallRowObject) row).getBg_img());
            }
            ArrayList<MediaExtend> items = new ArrayList<>();
            for (Object obj : row.getRowData()) {
                if (obj instanceof MediaExtend) {
                    items.add((MediaExtend) obj);
                }
            }
            data.setItems(items);
            holder.bindData(data);
        }
    }

    /**
     * A single full-width entry bound to the row's extra data rather than its list. ensureItems
     * skips padding because no list elements are used.
     */
    public static class VipEntryTemplate extends Template {
        public VipEntryTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MY_VIPENTRY;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            // Uses getRowDataExtra, so whatever the row keeps there, and not getRowData, reaches
            // the holder.
            holder.bindData(row.getRowDataExtra());
        }
    }

    /**
     * Same as VipEntryTemplate, but with the no-VIP entry item type. It binds the row's extra data
     * and never pads.
     */
    public static class NoVipEntryTemplate extends Template {
        public NoVipEntryTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MY_NOVIPENTRY;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row.getRowDataExtra());
        }
    }

    /**
     * Third variant of the entry pattern: one full-width item bound to getRowDataExtra, with no
     * padding.
     */
    public static class OrangeMovieVipEntryTemplate extends Template {
        public OrangeMovieVipEntryTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ORANGE_MOVIE_VIP_ENTRY;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row.getRowDataExtra());
        }
    }

    /**
     * One full-width item. It keeps the base padding to maxCount 1 and binds element 0 through the
     * default path.
     */
    public static class MiniProgramAdTemplate extends Template {

        public MiniProgramAdTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MINIPROGRAM_AD;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
    }

    /**
     * One full-width item that receives the whole row data list, not a single element.
     */
    public static class VerticalAutoTemplate extends Template {

        public VerticalAutoTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_VERTICAL_PLAY;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public<WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * One full-width item that receives the row object itself, so the holder can read any row
     * field. ensureItems always returns true.
     */
    public static class ActionBannerTemplate extends Template {

        public ActionBannerTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ACTION_BANNER;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public<WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row);
        }
    }

    /**
     * Twelve vertical media items at 2 spans each, two lines of six, using the base padding and
     * per-element binding.
     */
    public static class DetailRelativeTemplate extends Template {

        public DetailRelativeTemplate() {
            super(12);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }
    }

    /**
     * Two positions that look up named sub-rows inside the row data: position 0 shows the
     * recommend_row items, and every other position shows the playlist_row.
     */
    public static class VideoPlaylistTemplate extends Template {

        public VideoPlaylistTemplate() {
            super(2);
        }

        @Override
        public int getItemType(int detailPosition) {
            return detailPosition == 0 ? MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2
                    : MediaItemHolder.ITEM_TYPE_VIDEO_PLAY;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            // 3 + 9 = 12, so the two positions fill one line.
            return detailPosition == 0 ? 3 : 9;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        /**
         * Linear search for the first MediaExtend whose style template equals the given name.
         * Because the call is template.equals(...), a null style on an element simply does not
         * match. Non-MediaExtend entries are skipped, and null comes back when nothing matches.
         */
        private MediaExtend findExtend(List dataList, String template) {
            MediaExtend extend = null;
            for (Object obj : dataList) {
                if (obj instanceof MediaExtend) {
                    MediaExtend data = (MediaExtend) obj;
                    if (template.equals(data.getStyle_template())) {
                        extend = data;
                        break;
                    }
                }
            }
            return extend;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            // Any exception thrown while binding is caught and printed, so a malformed row leaves
            // the position unbound instead of propagating.
            try {
                if (row.getRowData() != null && row.getRowData().size() > 0) {
                    switch (position) {
                        case 0:
                            // Binds the recommend_row's item list, but only when it has at least
                            // one item.
                            MediaExtend recommendRow = findExtend(row.getRowData(), "recommend_row");
                            if (recommendRow != null && recommendRow.getItems() != null && recommendRow.getItems().size() > 0) {
                                holder.bindData(recommendRow.getItems());
                            }
                            break;
                        default:
                            // The default branch covers every position other than 0. It binds the
                            // playlist_row MediaExtend itself, not its items, when it has at least
                            // one item.
                            MediaExtend playlistRow = findExtend(row.getRowData(), "playlist_row");
                            if (playlistRow != null && playlistRow.getItems() != null && playlistRow.getItems().size() > 0) {
                                holder.bindData(playlistRow);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three positions fed from the recommend_row and playlist_row sub-rows. The layout and binding
     * change when AppType reports the children app.
     */
    public static class VideoPlayTemplate extends Template {

        public VideoPlayTemplate() {
            super(3);
        }

        @Override
        public int getItemType(int detailPosition) {
            // Checked on every call, so the item types follow the current result of
            // AppType.isOrangeChildren(). In children mode the types are two-line, auto-play and
            // large. Otherwise position 1 is auto-play and the others are
            // ITEM_TYPE_POSTER_TITLE_2.
            if (AppType.isOrangeChildren()) {
                return detailPosition == 0 ? MediaItemHolder.ITEM_CHILD_RECOMMEND_TWO_LINE :
                        detailPosition == 1 ? MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY : MediaItemHolder.ITEM_CHILD_RECOMMEND_LARGE;
            }
            return detailPosition == 1 ? MediaItemHolder.ITEM_TYPE_AUTO_PLAY : MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            // 3 + 6 + 3 = 12 for positions 0, 1 and 2.
            return detailPosition == 1 ? 6 : 3;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        private MediaExtend findExtend(List dataList, String template) {
            MediaExtend extend = null;
            for (Object obj : dataList) {
                if (obj instanceof MediaExtend) {
                    MediaExtend data = (MediaExtend) obj;
                    if (template.equals(data.getStyle_template())) {
                        extend = data;
                        break;
                    }
                }
            }
            return extend;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            // Same guard as the playlist template: exceptions are printed, and an empty or null
            // row list binds nothing.
            try {
                if (row.getRowData() != null && row.getRowData().size() > 0) {
                    switch (position) {
                        case 0:
                            MediaExtend recommendRow = findExtend(row.getRowData(), "recommend_row");
                            // Needs at least two recommend items. Children mode wraps items 0 and
                            // 1 in a new MediaExtend, while the other mode binds the first two as
                            // a list.
                            if (recommendRow != null && recommendRow.getItems() != null && recommendRow.getItems().size() >= 2) {
                                if (AppType.isOrangeChildren()) {
                                    MediaExtend mediaFavoriteAndHistroy = new MediaExtend();
                                    ArrayList<MediaExtend> items = new ArrayList<>();
                                    items.add(recommendRow.getItems().get(0));
                                    items.add(recommendRow.getItems().get(1));
                                    mediaFavoriteAndHistroy.setItems(items);
                                    holder.bindData(mediaFavoriteAndHistroy);
                                } else {
                                    // subList(0, 2) is a view of the recommend items, not a copy.
                                    // The data position 0 marks where that slice starts in the
                                    // full list.
                                    holder.bindData(recommendRow.getItems().subList(0, 2));
                                    holder.setDataPosition(0);
                                }
                            }
                            break;
                        case 1:
                            MediaExtend playlistRow = findExtend(row.getRowData(), "playlist_row");
                            if (playlistRow != null && playlistRow.getItems() != null && playlistRow.getItems().size() > 0) {
                                holder.bindData(playlistRow);
                            }
                            break;
                        case 2:
                            MediaExtend recommendRow2 = findExtend(row.getRowData(), "recommend_row");
                            // Position 2 uses recommend items 2 and 3. Children mode binds only
                            // item 2. Otherwise it binds subList(2, 4) with data position 2. With
                            // fewer than four items, neither branch binds.
                            if (AppType.isOrangeChildren() && recommendRow2 != null && recommendRow2.getItems() != null && recommendRow2.getItems().size() >= 4) {
                                holder.bindData(recommendRow2.getItems().get(2));
                            } else {
                                if (recommendRow2 != null && recommendRow2.getItems() != null && recommendRow2.getItems().size() >= 4) {
                                    holder.bindData(recommendRow2.getItems().subList(2, 4));
                                    holder.setDataPosition(2);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counted setting row capped at 4 items of 3 spans each, one 12-span line.
     */
    public static class SettingTemplate extends CountedTemplate {
        public SettingTemplate() {
            super(4);
        }

        @Override
        public int getItemType(int detailPosition) {
            return MediaItemHolder.ITEM_TYPE_MY_SETTING;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            return 3;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }
    }

    /**
     * Seven-position variant of the orange slide row, registered instead of OrangeSlideTemplate
     * when the home mode is 1 at class load.
     */
    public static class OrangeSlideExtTemplate extends OrangeSlideTemplate {
        public OrangeSlideExtTemplate() {
            // The super constructor has already set maxCount to 6. This goes through the base
            // setMaxCount, because the class is not a CountedTemplate, and overwrites it with 7.
            setMaxCount(7);
        }

        /**
         * Position 0 is recommend-play, and positions 1 and 2 are ITEM_TYPE_POSTER_TITLE_2.
         * Position 3 becomes ITEM_TYPE_YOUKU_HISTORY only while CommonConfig reports media VIP
         * enabled, and otherwise falls through to ITEM_TYPE_POSTER_TITLE like positions 4 to 6.
         */
        @Override
        public int getItemType(int location) {
            if (location == 0) {
                return MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY;
            } else if (location <= 2) {
                return MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2;
            } else if (location <= 3 && CommonConfig.isMediaVipEnabled()) {
                return MediaItemHolder.ITEM_TYPE_YOUKU_HISTORY;
            }
            return MediaItemHolder.ITEM_TYPE_POSTER_TITLE;
        }

        @Override
        public int getSpanSize(int location) {
            // 6 + 3 + 3 fills the first line with positions 0 to 2, and positions 3 to 6 take 3
            // each for a second line of 12.
            return location == 0 ? 6 : 3;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Positions 3 to 6 are locked, and positions 0 to 2 stay free.
            if (detailPosition > 2) {
                holder.setFocusLocked(true);
            }
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            try {
                if (row.getRowData() != null && row.getRowData().size() > 0) {
                    switch (position) {
                        case 0:
                            // Binds the slide_row MediaExtend whole, when it has at least one
                            // item.
                            MediaExtend slideRow = findExtend(row.getRowData(), "slide_row");
                            if (slideRow != null && slideRow.getItems() != null && slideRow.getItems().size() > 0) {
                                holder.bindData(slideRow);
                            }
                            break;
                        case 1:
                            // Requires more than three topic_row items and takes items from index
                            // 2 to the end. With 5 items, it binds items 2, 3 and 4 as a new list.
                            // Each taken item's style template is overwritten to recommend_row on
                            // the shared objects.
                            MediaExtend recommendRow = findExtend(row.getRowData(), "topic_row");
                            List mList = new ArrayList();
                            if (recommendRow != null && recommendRow.getItems() != null && recommendRow.getItems().size() > 3) {
                                ArrayList<MediaExtend> arrayList = recommendRow.getItems();
                                for (int i = 2; i < arrayList.size(); i++) {
                                    MediaExtend data = arrayList.get(i);
                                    data.setStyle_template("recommend_row");
                                    mList.add(data);
                                }
                                holder.bindData(mList);
                            }
                            break;
                        case 2:
                            // Also reads topic_row, but binds its full item list after rewriting
                            // every item's style template to recommend_row, so positions 1 and 2
                            // overlap from index 2 onward.
                            MediaExtend offerRow = findExtend(row.getRowData(), "topic_row");
                            if (offerRow != null && offerRow.getItems() != null && offerRow.getItems().size() > 0) {
                                for (MediaExtend data : offerRow.getItems()) {
                                    data.setStyle_template("recommend_row");
                                }
                                holder.bindData(offerRow.getItems());
                            }
                            break;
                        default:
                            // Positions 3 and up map to recommend_row items by subtracting 3:
                            // position 5 binds item 2. Positions past the item count bind nothing.
                            MediaExtend collectRow = findExtend(row.getRowData(), "recommend_row");
                            if (collectRow != null && collectRow.getItems() != null && collectRow.getItems().size() > 0) {
                                if ((position - 3) < collectRow.getItems().size()) {
                                    MediaExtend data = collectRow.getItems().get(position - 3);
                                    data.setStyle_template("recommend_row");
                                    holder.bindData(data);
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Six-position slide row: a wide slide at 0, topic items at 1, and recommend_row items at
     * positions 2 to 5.
     */
    public static class OrangeSlideTemplate extends Template {

        public OrangeSlideTemplate() {
            super(6);
        }
        @Override
        public int getItemType(int detailPosition) {
            // Position 2 shows ITEM_TYPE_YOUKU_HISTORY only while media VIP is enabled. Otherwise
            // it and positions 3 to 5 use ITEM_TYPE_POSTER_TITLE.
            if (detailPosition == 0) {
                return MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY;
            } else if (detailPosition == 1) {
                return MediaItemHolder.ITEM_TYPE_POSTER_TITLE_2;
            } else if (detailPosition == 2 && CommonConfig.isMediaVipEnabled()) {
                return MediaItemHolder.ITEM_TYPE_YOUKU_HISTORY;
            }
            return MediaItemHolder.ITEM_TYPE_POSTER_TITLE;
        }

        @Override
        public int getSpanSize(int detailPosition) {
            // 9 + 3 = 12 for positions 0 and 1, then positions 2 to 5 at 3 each fill a second line
            // of 12.
            return detailPosition == 0 ? 9 : 3;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks every position from 2 on, leaving the slide and topic positions focusable.
            if (detailPosition > 1) {
                holder.setFocusLocked(true);
            }
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            return true;
        }

        /**
         * Public so that OrangeSlideExtTemplate can reuse it. It returns the first MediaExtend
         * whose style template equals the name, or null, and skips other element types.
         */
        public MediaExtend findExtend(List dataList, String template) {
            MediaExtend extend = null;
            for (Object obj : dataList) {
                if (obj instanceof MediaExtend) {
                    MediaExtend data = (MediaExtend) obj;
                    if (template.equals(data.getStyle_template())) {
                        extend = data;
                        break;
                    }
                }
            }
            return extend;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            try {
                if (row.getRowData() != null && row.getRowData().size() > 0) {
                    switch (position) {
                        case 0:
                            // The slide position receives the slide_row MediaExtend itself, when
                            // that sub-row has items.
                            MediaExtend slideRow = findExtend(row.getRowData(), "slide_row");
                            if (slideRow != null && slideRow.getItems() != null && slideRow.getItems().size() > 0) {
                                holder.bindData(slideRow);
                            }
                            break;
                        case 1:
                            // Every topic_row item has its style template rewritten to
                            // recommend_row before the list is bound. The rewrite changes the
                            // shared objects in the row data.
                            MediaExtend topicRow = findExtend(row.getRowData(), "topic_row");
                            if (topicRow != null && topicRow.getItems() != null && topicRow.getItems().size() > 0) {
                                for (MediaExtend data : topicRow.getItems()) {
                                    data.setStyle_template("recommend_row");
                                }
                                holder.bindData(topicRow.getItems());
                            }
                            break;
                        default:
                            // Positions 2 and up take recommend_row items at position minus 2.
                            // With 3 items, positions 2 to 4 bind items 0 to 2 and position 5
                            // binds nothing.
                            MediaExtend collectRow = findExtend(row.getRowData(), "recommend_row");
                            if (collectRow != null && collectRow.getItems() != null && collectRow.getItems().size() > 0) {
                                if ((position - 2) < collectRow.getItems().size()) {
                                    MediaExtend data = collectRow.getItems().get(position - 2);
                                    data.setStyle_template("recommend_row");
                                    holder.bindData(data);
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Counted single full-width attention item. Its size is 0 until setMaxCount sets a count, and
     * never more than 1.
     */
    public static class MyAttentionTemplate extends CountedTemplate {

        public MyAttentionTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MY_ATTENTION;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
    }

    /**
     * Six fixed entries at 2 spans each, one 12-span line.
     */
    public static class FixedTemplate extends Template {

        public FixedTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_FIX_ENTRY;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

    }

    /**
     * Three fixed entries of the second kind at 4 spans each, one 12-span line.
     */
    public static class Fixed2Template extends Template {

        public Fixed2Template() {
            super(3);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_FIX2_ENTRY;
        }

        @Override
        public int getSpanSize(int i) {
            return 4;
        }

    }

    /**
     * Six anchor items at 2 spans each, one 12-span line.
     */
    public static class StarTemplate extends Template {

        public StarTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

    }

    /**
     * Six items of the second anchor type at 2 spans each, one 12-span line.
     */
    public static class Star2Template extends Template {

        public Star2Template() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR2;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

    }

    /**
     * Twelve anchor items at 2 spans each, two lines of six.
     */
    public static class AnchorFloorTemplate extends Template {

        public AnchorFloorTemplate() {
            super(12);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

    }

    /**
     * Four anchor posters at 3 spans each, one 12-span line.
     */
    public static class AnchorPosterTemplate extends Template {

        public AnchorPosterTemplate() {
            super(4);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR_POSTER;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

    }

    /**
     * Same item type and span as AnchorPosterTemplate, but with six items, so 6 × 3 = 18 spans in
     * total.
     */
    public static class AnchorPosterTemplate2 extends Template {

        public AnchorPosterTemplate2() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR_POSTER;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

    }

    /**
     * One 9-span item that receives the whole row data list.
     */
    public static class AnchorRectTemplate extends Template {

        public AnchorRectTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_RECT;
        }

        @Override
        public int getSpanSize(int i) {
            return 9;
        }

        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int detailPosition, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * Like AnchorRectTemplate, one 9-span item bound to the whole row list, with the round item
     * type.
     */
    public static class AnchorRoundTemplate extends Template {

        public AnchorRoundTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_ROUND;
        }

        @Override
        public int getSpanSize(int i) {
            return 9;
        }
        @Override
        public <WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int detailPosition, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * Six label-rect anchor items at 3 spans each, 18 spans in total.
     */
    public static class AnchorLabelTemplate extends Template {

        public AnchorLabelTemplate() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_ANCHOR_ROW_LABEL_RECT;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

    }

    /**
     * One full-width scrolling item whose type comes from the style string passed in at
     * construction.
     */
    public static class StyledTemplate extends Template {
        private String style;
        public StyledTemplate(String style) {
            super(1);
            this.style = style;
        }

        @Override
        public int getItemType(int i) {
            // The comparisons ignore case. A style matching none of the three, including null,
            // falls back to ITEM_TYPE_SCROLL_STILL, the same as "still".
            if("poster".equalsIgnoreCase(style))
                return MediaItemHolder.ITEM_TYPE_SCROLL_POSTER;
            if("still".equalsIgnoreCase(style))
                return MediaItemHolder.ITEM_TYPE_SCROLL_STILL;
            if("star".equalsIgnoreCase(style))
                return MediaItemHolder.ITEM_TYPE_SCROLL_ANCHOR;
            return MediaItemHolder.ITEM_TYPE_SCROLL_STILL;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        @Override
        public<WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row.getRowData());
        }
    }

    /**
     * Twelve vertical media items at 2 spans each, two lines of six.
     */
    public static class General1Template extends Template {

        public General1Template() {
            super(12);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks positions 0 to 5, the first line of six, and leaves the second line free.
            if (detailPosition < 6) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Eight positions: a 1x4 poster, then a 1x2 poster, then six vertical media items.
     */
    public static class General2Template extends Template {

        public General2Template() {
            super(8);
        }

        @Override
        public int getItemType(int i) {
            // 8 + 4 = 12 for positions 0 and 1, and positions 2 to 7 at 2 spans each fill a second
            // 12.
            return i == 0 ? MediaItemHolder.ITEM_TYPE_POSTER_1X4 : (i == 1 ? MediaItemHolder.ITEM_TYPE_POSTER_1X2 : MediaItemHolder.ITEM_TYPE_MEDIA_V);
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 ? 8 : (i == 1 ? 4 : 2);
        }


    }

    /**
     * Two 1x3 posters at 6 spans each (6 + 6 = 12), then six vertical media at 2 spans each.
     */
    public static class General3Template extends Template {

        public General3Template() {
            super(8);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 || i == 1 ? MediaItemHolder.ITEM_TYPE_POSTER_1X3 : MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 || i == 1 ? 6 : 2;
        }

    }

    /**
     * Eleven positions: a 1x2 vertical media at 4 spans, then ten vertical media at 2. Positions 0
     * to 4 give 4 + 2 × 4 = 12, and positions 5 to 10 give another 12.
     */
    public static class General4Template extends Template {

        public General4Template() {
            super(11);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 ? MediaItemHolder.ITEM_TYPE_MEDIA_V_1X2 : MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 ? 4 : 2;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks positions 0 to 4, exactly the first 12-span line worked out above.
            if (detailPosition < 5) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Three 1x2 posters at 4 spans each (12), then six vertical media at 2 spans each (12).
     */
    public static class General5Template extends Template {

        public General5Template() {
            super(9);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 || i == 1 || i == 2 ? MediaItemHolder.ITEM_TYPE_POSTER_1X2 : MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 || i == 1 || i == 2 ? 4 : 2;
        }


    }

    /**
     * One full-width 1x6 poster, then six vertical media at 2 spans each.
     */
    public static class General6Template extends Template {

        public General6Template() {
            super(7);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 ? MediaItemHolder.ITEM_TYPE_POSTER_1X6 : MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 ? 12 : 2;
        }


    }

    /**
     * Seven horizontal items, with position 0 using the 2x1 type.
     */
    public static class General7Template extends Template {

        public General7Template() {
            super(7);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 ? MediaItemHolder.ITEM_TYPE_MEDIA_H_2X1 : MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int i) {
            // Positions 0 to 3 take 3 spans each (12). Positions 4 to 6 take 4 each (12).
            return i > 3 ? 4 : 3;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int position) {
            super.applyRowState(holder, position);
            // Locks positions 1 to 3. Position 0 and the second line stay unlocked.
            if (position > 0 && position < 4) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Eight horizontal media at 3 spans each, two lines of four.
     */
    public static class General8Template extends Template {

        public General8Template() {
            super(8);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks positions 0 to 3, the first line of four.
            if (detailPosition < 4) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Six horizontal items, with positions 0 and 3 using the 2x1 type.
     */
    public static class General9Template extends Template {

        public General9Template() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 || i == 3 ? MediaItemHolder.ITEM_TYPE_MEDIA_H_2X1 : MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int i) {
            // Positions 0 to 3 take 3 spans each (12). Positions 4 and 5 take 4 each, 8 in total.
            return i > 3 ? 4 : 3;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int position) {
            super.applyRowState(holder, position);
            // Locks positions 1 and 2 only.
            if (position > 0 && position < 3) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Two 1x3 posters at 6 spans (12), then three 1x2 posters at 4 spans (12).
     */
    public static class General10Template extends Template {

        public General10Template() {
            super(5);
        }

        @Override
        public int getItemType(int i) {
            return i < 2 ? MediaItemHolder.ITEM_TYPE_POSTER_1X3 : MediaItemHolder.ITEM_TYPE_POSTER_1X2;
        }

        @Override
        public int getSpanSize(int i) {
            return i < 2 ? 6 : 4;
        }


    }

    /**
     * Three 1x2 posters at 4 spans (12), then four horizontal media at 3 spans (12).
     */
    public static class General11Template extends Template {

        public General11Template() {
            super(7);
        }

        @Override
        public int getItemType(int i) {
            return i < 3 ? MediaItemHolder.ITEM_TYPE_POSTER_1X2 : MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int i) {
            return i < 3 ? 4 : 3;
        }


    }

    /**
     * Six vertical media at 2 spans each, one 12-span line. It is registered under both general12
     * and orange_vertical.
     */
    public static class General12Template extends Template {

        public General12Template() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }


    }

    /**
     * One 1x2 vertical media at 4 spans plus four vertical media at 2: 4 + 8 = 12.
     */
    public static class General13Template extends Template {

        public General13Template() {
            super(5);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 ? MediaItemHolder.ITEM_TYPE_MEDIA_V_1X2 : MediaItemHolder.ITEM_TYPE_MEDIA_V;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 ? 4 : 2;
        }

    }

    /**
     * Three titled 1x3 posters at 4 spans each, one 12-span line.
     */
    public static class General14Template extends Template {

        public General14Template() {
            super(3);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_TITLE_POSTER_1X3;
        }

        @Override
        public int getSpanSize(int i) {
            return 4;
        }

    }

    /**
     * A 1x4 poster at 8 spans and a 1x2 poster at 4, which add up to 12.
     */
    public static class General15Template extends Template {

        public General15Template() {
            super(2);
        }

        @Override
        public int getItemType(int i) {
            return i == 0 ? MediaItemHolder.ITEM_TYPE_POSTER_1X4 : MediaItemHolder.ITEM_TYPE_POSTER_1X2;
        }

        @Override
        public int getSpanSize(int i) {
            return i == 0 ? 8 : 4;
        }

    }

    /**
     * Two 1x3 posters at 6 spans each, one 12-span line.
     */
    public static class General16Template extends Template {

        public General16Template() {
            super(2);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_POSTER_1X3;
        }

        @Override
        public int getSpanSize(int i) {
            return 6;
        }

    }

    /**
     * One full-width 1x6 poster.
     */
    public static class General17Template extends Template {

        public General17Template() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_POSTER_1X6;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

    }

    /**
     * Four horizontal media at 3 spans each, one 12-span line.
     */
    public static class General18Template extends Template {

        public General18Template() {
            super(4);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_MEDIA_H;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

    }

    /**
     * Four ITEM_TYPE_YOUKU_HISTORY items at 3 spans each, one 12-span line.
     */
    public static class Extend18Template extends Template {

        public Extend18Template() {
            super(4);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_YOUKU_HISTORY;
        }

        @Override
        public int getSpanSize(int i) {
            return 3;
        }

    }

    /**
     * Twelve fixed entries at 2 spans each, two lines of six.
     */
    public static class General19Template extends Template {

        public General19Template() {
            super(12);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_FIX_ENTRY;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

    }

    /**
     * Two banner 1x3 posters at 6 spans each, one 12-span line.
     */
    public static class General25Template extends Template {

        public General25Template() {
            super(2);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_BANNER_POSTER_1X3;
        }

        @Override
        public int getSpanSize(int i) {
            return 6;
        }

    }

    /**
     * Five positions: a 2x6 poster at position 1 and titled posters elsewhere.
     */
    public static class General26Template extends Template {

        public General26Template() {
            super(5);
        }

        @Override
        public int getItemType(int i) {
            return i == 1 ? MediaItemHolder.ITEM_TYPE_POSTER_2X6 : MediaItemHolder.ITEM_TYPE_POSTER_TITLE;
        }

        @Override
        public int getSpanSize(int i) {
            // Position 0 gets 3, position 1 gets 6 and position 2 gets 3, which is 12. Positions 3
            // and 4 fail i <= 2 and get 6 each, another 12.
            return i <= 2 && i != 1 ? 3 : 6;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }

        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            super.applyRowState(holder, detailPosition);
            // Locks position 1 and positions 3 and 4. Positions 0 and 2 stay free.
            if (detailPosition == 1 || detailPosition > 2) {
                holder.setFocusLocked(true);
            }
        }
    }

    /**
     * Three poster-focus items at 4 spans each, one 12-span line.
     */
    public static class PosterFocusTemplate extends Template {

        public PosterFocusTemplate() {
            super(3);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_POSTER_FOCUS;
        }

        @Override
        public int getSpanSize(int i) {
            return 4;
        }

    }

    /**
     * Six fixed-recommend items at 2 spans each, one 12-span line.
     */
    public static class General28Template extends Template {

        public General28Template() {
            super(6);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_FIX_RECOMMEND;
        }

        @Override
        public int getSpanSize(int i) {
            return 2;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }

    }

    /**
     * Two recommend posters at 6 spans each, one 12-span line.
     */
    public static class General29Template extends Template {

        public General29Template() {
            super(2);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_POSTER_RECOMMEND;
        }

        @Override
        public int getSpanSize(int i) {
            return 6;
        }

        @Override
        public int mapIndex(int pos) {
            return pos;
        }

        /**
         * Does not call super, so the lock is never cleared: both positions are always locked.
         */
        @Override
        public void applyRowState(MediaItemHolder holder, int detailPosition) {
            holder.setFocusLocked(true);
        }
    }

    /**
     * Fallback for unregistered keys: one full-width custom floor bound to the row object itself.
     */
    public static class DefaultTemplate extends Template {

        /**
         * The key is accepted but not stored, so every DefaultTemplate behaves the same whatever
         * key produced it.
         */
        public DefaultTemplate(String tmpl) {
            super(1);
        }

        public DefaultTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_WATERFALL_CUSTOM_FLOOR;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }
        @Override
        public<WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            holder.bindData(row);
        }
    }

    /**
     * A single full-width banner that receives the whole row data list.
     */
    public static class SlideTemplate extends Template {

        public SlideTemplate() {
            super(1);
        }

        @Override
        public int getItemType(int i) {
            return MediaItemHolder.ITEM_TYPE_BANNER;
        }

        @Override
        public int getSpanSize(int i) {
            return 12;
        }

        /**
         * Pads to a fixed 3 items instead of maxCount (1). A list of 1 gains two new instances and
         * returns false, and a list of 3 or more returns true unchanged.
         */
        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaClass) throws InstantiationException, IllegalAccessException {
            if (items == null || items.size() < 3) {
                if (items == null) {
                    items = new ArrayList<>(3);
                }
                for (int i = 3 - items.size(); i > 0; i--) {
                    items.add(mediaClass.newInstance());
                }
                return false;
            }
            return true;
        }

        @Override
        public<WaterfallRow extends IWaterfallRowObject<? extends Object>>
        void bindRowData(MediaItemHolder holder, int position, WaterfallRow row) {
            // The banner holder receives every element at once, so the padding above governs how
            // many entries it sees.
            holder.bindData(row.getRowData());
        }
    }
}
