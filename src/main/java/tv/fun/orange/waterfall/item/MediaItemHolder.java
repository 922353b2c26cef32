/*
 * Base view holder for waterfall and list items: it defines the integer view-type codes, keeps the
 * host activity, fragment and context, remembers the last bound object, and relays clicks and
 * focus changes of its views to item-level listeners that it stores alongside BaseViewHolder.
 * Subclasses implement initPadding, which runs during construction, and call bindData first to
 * learn whether the object changed. bindData also resumes paused holders and posts an ad-bind
 * event for newly bound ad-cast media. bindCornerTag chooses a corner-tag image and layout by
 * priority, and formatCount shortens large counts with 万 and 亿 units.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.R;
import tv.fun.orange.base.event.AdItemBindEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;

/**
 * The view-type codes below are plain ints, and each holder keeps the code it was built with. The
 * shown values are all distinct, so a new code must not reuse any of them.
 */
public abstract class MediaItemHolder extends BaseViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    public static final int ITEM_TYPE_TITLE = 1001;   // 标题栏(汇聚页、专辑Tab2页)
    public static final int ITEM_TYPE_FIX_ENTRY = 2001; // 固定条目（首页金刚位、汇聚页会赢）
    public static final int ITEM_TYPE_POSTER_1X4 = 2002; // 海报 1345
    public static final int ITEM_TYPE_POSTER_1X2 = 2003; // 海报 426
    public static final int ITEM_TYPE_POSTER_1X3 = 2004; // 海报 305
    public static final int ITEM_TYPE_BANNER_POSTER_1X3 = 2006; // channel_recommend_305_banner_item
    public static final int ITEM_TYPE_POSTER_1X6 = 2005; // 海报 374x562
    public static final int ITEM_TYPE_CYCLE_POSTER_2X6 = 2007; // 海报 535x500
    public static final int ITEM_TYPE_POSTER_FOCUS = 2008; // 海报 轮播
    public static final int ITEM_TYPE_POSTER_2X6 = 2009; // 海报 四宫格 374x562 5.5x7.5
    public static final int ITEM_TYPE_POSTER_RECOMMEND = 2010; // 按型录（首页） 235 x 277
    public static final int ITEM_TYPE_FIX_RECOMMEND = 2011; // 按型录（首页） 固定条目
    public static final int ITEM_TYPE_CHANNEL_ENTRY = 2012; // 百川首页频道坑位海报
    public static final int ITEM_TYPE_FIX2_ENTRY = 2013; // 百川首页频道坑位海报(265x281)
    public static final int ITEM_TYPE_LABEL_ENTRY = 2014; // 百川首页频道坑位海报(361x162 57x57)
    public static final int ITEM_TYPE_TITLE_POSTER_1X3 = 2015;
    public static final int ITEM_TYPE_PLAY_POSTER_1X3 = 2016;

    public static final int ITEM_TYPE_POSTER_TITLE = 2101; // 海报+下面1行标题  374x562+标题
    public static final int ITEM_TYPE_SCROLL_POSTER = 2102; // scroll_poster_item
    public static final int ITEM_TYPE_SCROLL_STILL = 2103; // scroll_still_item
    public static final int ITEM_TYPE_SCROLL_ANCHOR = 2104; // scroll_anchor_item


    public static final int ITEM_TYPE_POSTER_TITLE_2 = 3020; // 比较杂的
    public static final int ITEM_TYPE_RETRIEVE_TAB = 3101; // 首页筛选tab条目
    public static final int ITEM_TYPE_HOME_RETRIEVE_TAB = 3102; // 首页筛选tab条目
    public static final int ITEM_TYPE_HOME_COMMON_TAB = 3103; // 首页筛选tab条目
    public static final int ITEM_TYPE_HOME_SEARCH_TAB = 3104; // 首页筛选tab条目 搜索
    public static final int ITEM_TYPE_HOME_MANAGER_TAB = 3105; // 首页筛选tab条目 管理
    public static final int ITEM_TYPE_ACTOR = 3007; // 演员：人物头像（正圆瘦脸大）角标+标题（居中显示）

    // 主播条目类型, 包括anchor_round, anchor_rect两种。
    public static final int ITEM_TYPE_ANCHOR = 3001;
    public static final int ITEM_TYPE_ANCHOR2 = 3002;
    public static final int ITEM_TYPE_ANCHOR_POSTER = 3003;
    public static final int ITEM_TYPE_ANCHOR_ROW_RECT = 3004; // 1x2, rectangle, 带标题, 没行5个。
    public static final int ITEM_TYPE_ANCHOR_ROW_ROUND = 3005; // 1x1, round, 带标题, 每行6个。
    public static final int ITEM_TYPE_ANCHOR_ROW_LABEL_RECT = 3006; // 1x2, rectangle, 标签在视频下方，每行5个(6个)。
    public static final int ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW = 3008; // 同LABEL_RECT，不支持焦点加载动画。

    public static final int ITEM_TYPE_MEDIA_V = 4001; // 竖
    public static final int ITEM_TYPE_MEDIA_V_1X2 = 4002; // 竖 162
    public static final int ITEM_TYPE_LIST_MEDIA_V = 4003; // 列表视频 竖 162

    public static final int ITEM_TYPE_MEDIA_H = 5001; // 海报 484
    public static final int ITEM_TYPE_MEDIA_H_2X1 = 5002; // 海报 305x242
    public static final int ITEM_TYPE_LIST_MEDIA_H = 5003; // 海报 305
    public static final int ITEM_TYPE_MEDIA_RANK_HEAD = 5004; // 排行头
    public static final int ITEM_TYPE_MEDIA_RANK = 5005; // 排行
    public static final int ITEM_TYPE_RANK_FOR_LIST = 5006; // gridview中的排行
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL = 5007; // waterfall中的排行
    public static final int ITEM_TYPE_LONG_MEDIA_H = 5008;  // 瀑布流的横版长条。
    public static final int ITEM_TYPE_RECIPE_LIST_MEDIA_H = 5009; // CookBook
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL_HORIZONTAL = 5010; // 瀑布流中的直排行
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL_VERTICAL = 5011; // v

    public static final int ITEM_TYPE_ACTION_BANNER = 7005; // 广告Banner
    public static final int ITEM_TYPE_AUTO_PLAY = 7001; // 自动播放
    public static final int ITEM_TYPE_VIDEO_PLAY = 7002; // 左边视频播放
    public static final int ITEM_TYPE_MINIPROGRAM_AD = 7003; // 小程序广告
    public static final int ITEM_TYPE_RECOMMEND_PLAY = 7004; // 即看相关推荐的黑条
    public static final int ITEM_TYPE_VERTICAL_MEDIA = 8001; // 竖屏视频播放
    public static final int ITEM_TYPE_VERTICAL_PLAY = 9001; // 竖屏详情页播放
    public static final int ITEM_TYPE_BANNER = 20001; // 百川首页Banner
    public static final int ITEM_TYPE_MY_LOGIN = 6001; // 登录item
    public static final int ITEM_TYPE_MY_SETTING = 6002; // 设置
    public static final int ITEM_TYPE_MY_VIPENTRY = 6003; // 会员入口
    public static final int ITEM_TYPE_ORANGE_MOVIE_VIP_ENTRY = 6005; // 会员入口
    public static final int ITEM_TYPE_MY_NOVIPENTRY = 6004;// 非会员入口
    public static final int ITEM_TYPE_MY_ATTENTION = 6006;// 关注追剧
    public static final int ITEM_TYPE_YOUKU_HISTORY = 100001; // 优酷历史记录
    public static final int ITEM_WATERFALL_FLOOR_OF_DETAIL = 120001;// 详情页楼层右侧楼层导航
    public static final int ITEM_WATERFALL_CUSTOM_FLOOR = 130001;// 自定义楼层
    public static final int ITEM_WATERFALL_CUSTOM_ITEM = 130002;// 瀑布流自定义卡片

    public static final int ITEM_WATERFALL_MOVIE_PAY_HEAD_LOGIN = 140001;
    public static final int ITEM_WATERFALL_MOVIE_PAY_HEAD_BANNER = 140002;
    public static final int ITEM_WATERFALL_MOVIE_PAY_DETAIL_MORE = 140003;

    public static final int ITEM_CHILD_ACTOR = 110004;
    public static final int ITEM_CHILD_FILTER = 110006;
    public static final int ITEM_CHILD_SELECTOR = 110005;
    public static final int ITEM_CHILD_RECOMMEND_TWO_LINE = 110001;
    public static final int ITEM_CHILD_RECOMMEND_AUTO_PLAY = 110002;
    public static final int ITEM_CHILD_RECOMMEND_LARGE = 110003;

    public static final String GIF_IMG_TYPE = "gif";

    public static final int HOME_RECOMMEND_HEAD_STYLE_31 = 0; // 颜色：3-1
    public static final int HOME_RECOMMEND_HEAD_STYLE_211 = 1; // 颜色：2-1-1--主色调，--辅色调

    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_MULTILAYER = 1;
    public static final int IMAGE_TYPE_GIF = 2;

    public static final int POSTER_HIDE_DURATION = 500;

    /**
     * Read from preferences on every call, not cached. Returns 0 when the home_mode key was never
     * stored.
     */
    public static int getHomeMode() {
        return PrefsHelper.getInstance().getInt("home_mode", 0);
    }

    /**
     * These host references are filled only through the setters and stay null unless a caller sets
     * them.
     */
    protected Activity activity;
    protected Fragment fragment;
    /**
     * Held as Object. bindData overwrites it with the item view's context on every bind, so a
     * value set earlier through setContext lasts only until the next bind.
     */
    protected Object context;
    /**
     * The object from the last bind that was a different reference from the one before. bindData
     * compares by reference to spot a rebind of the same object.
     */
    protected Object boundData;
    protected View rootView;
    protected int viewType;
    /**
     * A caller-set data position, separate from the adapter position that the click and focus
     * relays pass on.
     */
    private int position;

    /**
     * Resolved once per holder, from a dimension resource, when the holder is created.
     */
    public final int cornerSize = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);

    /**
     * Field initializers run before the constructor body, so this Rect already exists when the
     * constructor calls initPadding. getFocusPadding returns this same object, so changes made by
     * a caller reach the holder.
     */
    protected Rect focusPadding = new Rect();

    /**
     * Stored and returned as is; this class does not act on it.
     */
    private boolean focusLocked = false;
    /**
     * Set by pause and cleared by resume. bindData calls resume when the same object is rebound
     * while this is set.
     */
    private boolean paused = false;
    private boolean advert;
    private int styleType;

    private String labelText;

    /**
     * Written by bindCornerTag: false for an explicit corner tag or when no rule matched, true for
     * a local topic tag, and left unchanged by the other branches.
     */
    private boolean cornerVisible = true;

    private int recommendStyle;
    private String templateName;
    private MediaConstant.PageType pageType;
    private String sourceTag;

    /**
     * Tags the item view with this holder so that code holding only the view can reach it.
     * initPadding is called last, from inside this base constructor, so fields declared in a
     * subclass are still at their defaults when it runs.
     */
    public MediaItemHolder(View itemView, int viewType) {
        super(itemView);
        itemView.setTag(this);
        this.rootView = itemView;
        this.viewType = viewType;
        initPadding();
    }

    /**
     * Subclasses fill focusPadding here. It runs before the subclass constructor body and before
     * the subclass's own field initializers.
     */
    public abstract void initPadding();

    /**
     * Copies of the listeners that are also handed to BaseViewHolder, kept so that onClick and
     * onFocusChange in this class can call them.
     */
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnFocusChangeListener itemFocusChangeListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Stored for onClick and also passed on to BaseViewHolder.
        itemClickListener = listener;
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Stored for onFocusChange, which calls it only when focus is gained.
        itemSelectedListener = listener;
        super.setOnItemSelectedListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Stored for onFocusChange, which calls it on both gain and loss of focus.
        itemFocusChangeListener = listener;
        super.setOnFocusChangeListener(listener);
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return itemSelectedListener;
    }

    public OnFocusChangeListener getOnFocusChangeListener() {
        return itemFocusChangeListener;
    }

    /**
     * A holder that listens to clicks on its own views (setOnClickListener(this)) hands them on
     * as a click on the item.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The view passed on is the child that was clicked, which is not always itemView. The
            // position comes from getAdapterPosition at click time, not from getDataPosition.
            itemClickListener.onItemClick(v, this, getAdapterPosition());
        }
    }

    /** Focus changes of the holder's own views are handed on as the item's. */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(v, this, hasFocus);
        }
        // Selection is reported only when focus is gained, after the focus listener has been
        // called with the same view.
        if (hasFocus && itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(v, this, getAdapterPosition());
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        // Stored in the Object field that getContext2 returns.
        this.context = context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Object getContext2() {
        // Returned as Object. bindCornerTag and bindAnchor pass it to ImageLoader as the load
        // context.
        return context;
    }

    public void setLayoutSize(int width, int height) {
        if (rootView != null) {
            // Edits the view's current layout params in place and sets them back so the new width
            // and height are applied. The values can be pixel sizes or ViewGroup.LayoutParams
            // constants such as MATCH_PARENT.
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            rootView.setLayoutParams(lp);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public int getViewType() {
        return viewType;
    }

    public Rect getFocusPadding() {
        return focusPadding;
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    public void setFocusLocked(boolean focusable) {
        this.focusLocked = focusable;
    }

    /**
     * Empty hook. bindData calls it only when the same object is rebound and ImageLoader reports a
     * resume request, and it calls it before resume.
     */
    protected void onRefresh() {
    }

    /**
     * Returns false only when object is the very same reference as the last one bound; an equal
     * but different object counts as changed. Example: binding A returns true, binding A again
     * returns false, and binding B returns true and replaces boundData. ChildItemHolder calls this
     * first and then binds its views whatever the result.
     */
    public boolean bindData(Object object) {
        // Refreshed on every call, even for a rebind of the same object, so getContext2 matches
        // the current item view.
        setContext(itemView.getContext());
        boolean dataChanged = true;
        // A null object never matches here, so binding null stores null and returns true.
        if (this.boundData != null && this.boundData == object) {
            dataChanged = false;
            //如果外部请求了resume，则强制刷新一次
            if (ImageLoader.isResumeRequested()) {
                // onRefresh runs before resume, so a subclass still sees the old paused state
                // during the refresh.
                onRefresh();
                resume();
            } else if (paused) {
                // Without a resume request, a paused holder is only resumed and nothing is
                // refreshed.
                resume();
            }
        } else {
            boundData = object;
            if (object instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) object;

                // The ad event is posted only when a new object is bound, so rebinding the same ad
                // item does not post again. A recycled holder bound to a different ad item posts
                // again.
                if (media.isAdvertCast()) {
                    postAdBindEvent(media.getAd_id());
                }
            }
        }
        return dataChanged;
    }


    public void resume() {
        // The base versions only flip the flag. An override of resume or pause needs to call these
        // so that the paused check in bindData stays accurate.
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public Object getBoundData() {
        return boundData;
    }

    public void setLabelText(String label) {
        this.labelText = label;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getRecommendStyle() {
        return recommendStyle;
    }

    public void setRecommendStyle(int style) {
        this.recommendStyle = style;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String name) {
        templateName = name;
    }

    /**
     * Empty in this class; it is not called here.
     */
    public void bindTopLabel(TextView labelView, MediaExtend media) {

    }

    /**
     * Empty in this class; it is not called here.
     */
    public void bindExtend(MediaExtend extend) {
    }

    /**
     * Chooses one corner tag by priority. Ad cast or hide_corner_tag == 1 hides the tag. Otherwise
     * the order is: explicit corner_tag URL, then recommend_row default tag, then pay (VOD), then
     * VIP, then live, then advanced card, then local topic, and anything else hides the tag. Each
     * branch overrides only the layout fields it names. rightMargin is not reset at the top, so its
     * value from an earlier bind on a recycled view can carry over.
     */
    public void bindCornerTag(final ImageView cornerTag, final MediaExtend extend) {
        // An ad cast, or a hide_corner_tag of 1, wins over every other rule, and the layout params
        // are left untouched in that case.
        if (extend.isAdvertCast() || extend.getHide_corner_tag() == 1) {
            cornerTag.setVisibility(View.GONE);
        } else {
            cornerTag.setVisibility(View.VISIBLE);
            // Clearing the old image first keeps a recycled view from showing the previous item's
            // tag while a URL image loads.
            cornerTag.setImageDrawable(null);
            RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) cornerTag.getLayoutParams();
            // These defaults apply before any branch runs: a tag-sized box, zero left and top
            // margins, and alignment to the right edge. rightMargin is not set here.
            tagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.app_home_item_tag_width);
            tagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.app_home_item_tag_height);
            tagLayoutParams.leftMargin = 0;
            tagLayoutParams.topMargin = 0;
            // addRule with a value of 0 removes the rule, so any left alignment from an earlier
            // recommend_row bind is dropped before right alignment is added.
            tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (!TextUtils.isEmpty(extend.getCorner_tag())) {
                // The explicit-tag path marks cornerVisible false even though the tag stays
                // visible.
                cornerVisible = false;
                if ("recommend_row".equalsIgnoreCase(extend.getStyle_template())) {
                    // In a recommend row, mplay templates keep right alignment with a dimen_112px
                    // by dimen_40px box. Other recommend rows move the tag to the left edge,
                    // pushed down by dimen_132px.
                    if (MediaConstant.isMplayType(extend.getAction_template())) {//mplay角标显示
                        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                        tagLayoutParams.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                        tagLayoutParams.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                    } else {
                        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tagLayoutParams.leftMargin = 0;
                        tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_132px);
                    }
                    cornerTag.setLayoutParams(tagLayoutParams);
                    // The URL image is loaded with the context from getContext2, which bindData
                    // sets, so this method is meant to run after bindData. Only the two
                    // recommend_row placements and the plain URL case below call setLayoutParams.
                    // The later branches change the same params object in place without that call.
                    ImageLoader.loadImageNoCache(getContext2(), cornerTag, extend.getCorner_tag());
                } else {
                    // Outside recommend rows, the URL tag sits at the top right with small top and
                    // right margins.
                    tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                    tagLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px);
                    tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_96px);
                    tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    cornerTag.setLayoutParams(tagLayoutParams);
                    ImageLoader.loadImageNoCache(getContext2(), cornerTag, extend.getCorner_tag());
                }
            } else if (TextUtils.isEmpty(extend.getCorner_tag()) && "recommend_row".equalsIgnoreCase(extend.getStyle_template())) {
                // For mplay items the view is hidden, yet the layout and the default_tag bitmap
                // below are still applied.
                if (MediaConstant.isMplayType(extend.getAction_template())) {//mplay普通影片无角标显示
                    cornerTag.setVisibility(View.GONE);
                }
                tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tagLayoutParams.leftMargin = 0;
                tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_132px);
                cornerTag.setLayoutParams(tagLayoutParams);
                cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.default_tag));
            } else if (MediaConstant.isVod(extend.getVip_type()) && extend.getHide_vip_tag() != 1) { // 收费
                if (AppType.isOrangeChildren()) {
                    tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_87px);
                    tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_42px);
                    tagLayoutParams.rightMargin = 0;
                    tagLayoutParams.topMargin = 0;
                    cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.child_app_tag_pay));
                } else {
                    tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_71px);
                    tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                    tagLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px);
                    cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
                }
            } else if (MediaConstant.isVipPayType(extend.getVip_type()) && extend.getHide_vip_tag() != 1) { // 会员 VIP
                if (MediaConstant.isMplayType(extend.getAction_template())) {//mplay角标显示VIP标签
                    // Checked in this order: the mplay_youku template, the movie app, the children
                    // app, a children mtype, then the movie VIP default. The children-app branch
                    // sets only the size, so its top margin stays 0 from the defaults and its
                    // right margin keeps whatever it held before. The default branch sets no right
                    // margin either.
                    if ("mplay_youku".equalsIgnoreCase(extend.getAction_template())) {
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                        tagLayoutParams.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                        tagLayoutParams.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                        cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_kumiao_vip));
                    } else if (AppType.isOrangeMovie()) {
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_51px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_30px);
                        tagLayoutParams.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                        tagLayoutParams.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                        cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
                    } else if (AppType.isOrangeChildren()) {
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_87px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_42px);
                        cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.child_episode_vip));
                    } else if ("children".equals(extend.getMtype())) {//少儿专区影片显示少儿的VIP标签
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                        tagLayoutParams.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                        tagLayoutParams.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                        cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_child_vip));
                    } else {
                        tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                        tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                        tagLayoutParams.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                        cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_movie_vip));
                    }
                }
            } else if (MediaConstant.isLivePlayType(extend.getAction_template())) { //直播
                // The live, advanced-card and non-children topic tags share one pattern: a small
                // box with top and right margins set.
                tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_71px);
                tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                tagLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px);
                cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.tag_live));
            } else if (MediaConstant.isAdvanced(extend.getAction_template())) { // 高级卡片
                tagLayoutParams.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_68px);
                tagLayoutParams.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                tagLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px);
                cornerTag.setImageBitmap(ResourceCache.getBitmap(R.drawable.tag_advance_common_card));
            } else if (MediaConstant.isTopicType(extend.getAction_template())
                    && !"vtopic".equalsIgnoreCase(extend.getAction_template())
                    && !"fvtopic".equalsIgnoreCase(extend.getAction_template())) {    // 本地专题
                cornerVisible = true;
                // The children-app variant sets only the size, keeping the default top margin of 0
                // and any earlier right margin.
                if (AppType.isOrangeChildren()) {
                    tagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_87px);
                    tagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
                    cornerTag.setImageResource(R.drawable.child_tag_special);
                } else {
                    tagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_71px);
                    tagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                    tagLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                    tagLayoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px);
                    cornerTag.setImageResource(R.drawable.tag_special);
                }
            } else {
                // No rule matched, so the tag is hidden, though the default size and alignment set
                // above remain on its params.
                cornerVisible = false;
                cornerTag.setVisibility(View.GONE);
            }
        }
    }


    protected void bindAnchor(MediaExtend media, View rootView, ImageView imageView, TextView titleView) {
        // The anchor group is shown only when both anchor_name and anchor_icon are non-empty.
        // Otherwise the rootView argument, not the holder's rootView field, is hidden.
        if (TextUtils.isEmpty(media.getAnchor_name()) || TextUtils.isEmpty(media.getAnchor_icon())) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            titleView.setText(media.getAnchor_name());
            ImageLoader.loadImagePlaceholder(getContext2(), imageView, media.getAnchor_icon());
        }
    }


    /**
     * Empty hook; it is not called in this class.
     */
    protected void bindExtra(MediaExtend media, View layout, TextView fromText) {
    }

    public static String formatCount(long count) {
        // Counts of 0 or less return null. Below 10000 the number is shown as is (9999 gives
        // 9999). Below 100000000 it is divided by 10000 in float and shown with one decimal and 万
        // (15000 gives 1.5万). Larger values use 亿 (250000000 gives 2.5亿). String.format uses the
        // default locale, so the decimal mark follows that locale.
        if (count > 0) {
            if (count < 10000) {
                return String.valueOf(count);
            } else if (count < 100000000) {
                return String.format("%.1f万", count * 1f / 10000);
            } else {
                return String.format("%.1f亿", count * 1f / 100000000);
            }
        }
        return null;
    }

    public int getDataPosition() {
        // The value set by setDataPosition, or 0 if it was never set.
        return position;
    }

    public void setDataPosition(int position) {
        this.position = position;
    }

    public void setPageType(MediaConstant.PageType pageType) {
        this.pageType = pageType;
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onUnbind() {
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void postAdBindEvent(int adId) {
        // An ad id of 0 is treated as no ad and posts nothing. Any other id is posted as an
        // AdItemBindEvent on the default EventBus, where its subscribers receive it.
        if (adId != 0) {
            AdItemBindEvent event = new AdItemBindEvent(adId);
            EventBus.getDefault().post(event);
        }
    }
}
