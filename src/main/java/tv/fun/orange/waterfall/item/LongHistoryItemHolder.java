/*
 * Binds a watch-history entry. It clears the previous poster and overlays, loads the still image,
 * sets the name and an optional topic tag, and builds a "watched to" line from episode and
 * play-time fields. onFocusChange moves the title block up over the poster while the item has
 * focus and back down when focus leaves. In its second branch, buildWatchText also writes the tab
 * value "my" onto the bound MediaExtend, so binding changes the data itself.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DateUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.waterfall.R;

public class LongHistoryItemHolder extends MediaItemHolder {

    private ImageView posterView;//海报
    private RelativeLayout titleContainer;
    private TextView wordView;
    private TextView titleView;
    private ImageView tagView;
    private ProgressBar progressBar;
    private TextView labelView;

    //头图
    private ImageView headPosterView;

    /**
     * Holds the item from the latest successful bind.
     */
    private MediaExtend media;//记录

    public LongHistoryItemHolder(View view, int viewType) {
        super(view, viewType);
        // Lets code that holds only the item view get back to this holder.
        view.setTag(this);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (RelativeLayout) rootView.findViewById(R.id.title_container);
        wordView = (TextView) rootView.findViewById(R.id.aword);
        headPosterView = (ImageView) rootView.findViewById(R.id.head_poster);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        labelView = (TextView) rootView.findViewById(R.id.label);
        labelView.setHorizontalFadingEdgeEnabled(false); // 去掉渐变
        progressBar = (ProgressBar) rootView.findViewById(R.id.play_time_progress);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false); // 去掉渐变
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_34px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean rc = super.bindData(data);
        if (rc) {
            headPosterView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            posterView.setImageDrawable(null);
            // Once super.bindData accepts the data, it must be a MediaExtend, or this cast throws.
            media = (MediaExtend) data;
            //设置名字
            titleView.setText(media.getName());
            //设置海报标签
            applyTag(media);
            String img = media.getStill();

            //加载图片
            if(AppType.isOrangeChildren()){
                ImageLoader.loadImageWithResource(img, posterView, 11);
            }else {
                ImageLoader.loadImageDefault(getContext2(), posterView, img);
            }
            applyTag(media);
            wordView.setText(buildWatchText(media));
            // The label is always hidden for history items.
            labelView.setVisibility(View.GONE);
        }
        return rc;
    }


    private void applyTag(MediaExtend data) {
        // The size and margins are reset to the default tag values on every bind, so a recycled
        // holder doesn't keep the larger topic-tag size. Non-topic items end with a visible but
        // empty tag.
        tagView.setVisibility(View.VISIBLE);
        tagView.setImageDrawable(null);//默认不显示标签内容
        ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
        rlp.width = ResourceCache.getDimensionPixelSize(R.dimen.app_home_item_tag_width);
        rlp.height = ResourceCache.getDimensionPixelSize(R.dimen.app_home_item_tag_height);
        rlp.leftMargin = 0;
        rlp.rightMargin = 0;
        rlp.topMargin = 0;

        // Topic and mtopic templates get the "special" tag. The children build uses an 87x47px tag
        // with no margins; other builds use a 72x40px tag inset 6px from the right and top.
        if (MediaConstant.isTopicType(data.getAction_template()) || MediaConstant.isMtopicType(data.getAction_template())) {
            if(AppType.isOrangeChildren()){
                tagView.setImageResource(R.drawable.child_tag_special);
                //tag size
                rlp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_87px);
                rlp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_47px);
            }else {
                tagView.setImageResource(R.drawable.tag_special);
                rlp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_72px);
                rlp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                rlp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
                rlp.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_6px);
            }
        }
    }


    @Override
    protected void onRefresh() {
        // Drops the poster, head poster and tag images.
        posterView.setImageDrawable(null);
        headPosterView.setImageDrawable(null);
        tagView.setImageDrawable(null);

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        applyFocusLayout(hasFocus);
    }

    //处理焦点布局
    private void applyFocusLayout(boolean hasFocus){
        // While focused, the title block starts 10px above the poster's bottom edge and is 10px
        // taller. On blur it returns to the poster's bottom edge. Height is changed relative to
        // its current value, so for example 60px becomes 70px and then 60px again only if focus
        // and blur alternate.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        if(hasFocus){
            titleLp.topMargin = posterView.getHeight()- ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            titleLp.height = titleLp.height + ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
        }else{
            titleLp.topMargin = posterView.getHeight();
            titleLp.height = titleLp.height - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
        }
        titleContainer.setLayoutParams(titleLp);
    }


    /**
     * 生成观看记录的提示文字
     */
    public String buildWatchText(MediaExtend mediaExtend) {
        String watchText = "";
        // Items with both media_id and carousel_id, outside the earlyedu and hcurriculum
        // templates, show only the episode clarity text.
        if (!TextUtils.isEmpty(mediaExtend.getMedia_id()) && !TextUtils.isEmpty(mediaExtend.getCarousel_id())
                && !"earlyedu".equals(mediaExtend.getAction_template())
                && !"hcurriculum".equals(mediaExtend.getAction_template())) {
            watchText = "观看至" + mediaExtend.getEpisode_clarity();
        } else {
            watchText = "观看";
            mediaExtend.setTab("my");
            Log.d("LongHistoryItem", " 播放至:" + mediaExtend.getPlay_time_in_seconds() + "   总时长: "+ mediaExtend.getPlay_duration() + " 期数：" + mediaExtend.getEpisode_index());
            // For non-movies, an episode index under 8 characters is an episode number, so "12"
            // gives "至第12集". An index of exactly 8 characters is read as a yyyyMMdd date. Longer
            // indexes add nothing. Movies add only "至".
            if (!TextUtils.equals(mediaExtend.getMtype(), "movie")) {
                if (!TextUtils.isEmpty(mediaExtend.getEpisode_index()) && mediaExtend.getEpisode_index().length()  < 8 ) {
                    watchText += "至第" + mediaExtend.getEpisode_index() + "集" ;
                }
                if(!TextUtils.isEmpty(mediaExtend.getEpisode_index()) && mediaExtend.getEpisode_index().length()  == 8){
                    watchText += "至" + formatEpisodeDate(mediaExtend.getEpisode_index()) +  "期";
                }
            } else {
                watchText += "至";
            }
            // Minutes are added only for a positive play time. For example, a series at episode 12
            // with 600s played gives "观看至第12集10分钟", and a movie at 90s gives "观看至1分钟".
            if (mediaExtend.getPlay_time_in_seconds() > 0) {
                watchText += toMinutes(mediaExtend.getPlay_time_in_seconds()) + "分钟";
            }
            Log.d("LongHistoryItem", "aWord : " + watchText);
        }
        return watchText;

    }
    public String formatEpisodeDate(String formatStr) {
        String dateFormat = "";
        // Dates in the current year drop the year, giving MM-dd; other dates keep yyyy-MM-dd.
        if (DateUtils.getInstance().isInCurrentYear(formatStr)) {
            dateFormat = "MM-dd";
        } else {
            dateFormat = "yyyy-MM-dd";
        }
        return DateUtils.getInstance().convertDateFormat(formatStr, "yyyyMMdd", dateFormat);

    }
    public int toMinutes(int second) {
        // Whole minutes by integer division, never below 1: 59s and 119s both give 1, and 120s
        // gives 2.
        return second / 60 > 1 ? second / 60 : 1;
    }

}
