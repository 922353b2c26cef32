/*
 * Shows one entry of a ranking list with a title, play count, cover image and rank badge. The rank
 * is getPosition, which is zero-based against the ten badge drawables, so position 0 shows the
 * first badge and positions 10 and above show none. formatPlayCount turns the raw play count into
 * short text. resume reloads a visible cover from the URL ImageLoader recorded, and pause empties
 * the cover once it has loaded.
 */
package tv.fun.orange.waterfall.item;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

@SuppressLint("NewApi")
public class RankHorizontalItem extends MediaItemHolder {

    private static final String TAG = "RankNewHorizontalItem";

    private static int normalColor;
    private static int dimColor;
    private static int selectedColor;
    private static int defaultRank = 1;

    /**
     * Index i holds the badge for rank i+1, and the array length caps how many entries get a
     * badge.
     */
    private static final int[] rankIconRes = {
            R.drawable.rank_tab_item_top_1,
            R.drawable.rank_tab_item_top_2,
            R.drawable.rank_tab_item_top_3,
            R.drawable.rank_tab_item_top_4,
            R.drawable.rank_tab_item_top_5,
            R.drawable.rank_tab_item_top_6,
            R.drawable.rank_tab_item_top_7,
            R.drawable.rank_tab_item_top_8,
            R.drawable.rank_tab_item_top_9,
            R.drawable.rank_tab_item_top_10
    };

    protected TextView titleView;
    private ImageView picView;

    private RelativeLayout picLayout;
    private ImageView rankLevelView;

    private LinearLayout hotContent;
    private ImageView hotIcon;
    private TextView hotText;

    private TvRelativeLayout container;

    protected String title;
    private String mediaId;

    public RankHorizontalItem(View itemView, int itemViewType) {
        super(itemView, itemViewType);

        titleView = (TextView) itemView.findViewById(R.id.tv_rank_play_title);
        picView = (ImageView) itemView.findViewById(R.id.rank_play_pic);
        picLayout = (RelativeLayout) itemView.findViewById(R.id.rank_play_pic_layout);
        rankLevelView = (ImageView) itemView.findViewById(R.id.rank_top_level);
        hotContent = (LinearLayout) itemView.findViewById(R.id.ll_rank_data_hot_content);
        hotIcon = (ImageView) itemView.findViewById(R.id.iv_rank_hot_icon);
        hotText = (TextView) itemView.findViewById(R.id.tv_rank_hot);

        container = (TvRelativeLayout) itemView.findViewById(R.id.container);

        normalColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        dimColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = GlobalApplication.getApplication().getResources().getColor(R.color.rank_channel_selected_color);

    }

    @Override
    public void initPadding() {
        focusPadding.right = 0;
        focusPadding.bottom = cornerSize;
    }

    /**
     * Below 10000 the count is shown as it is. Below 100000000 it is divided by 10000 and shown
     * with one decimal and the 万 suffix; above that it is divided by 100000000 and suffixed 亿.
     * Example: 12345 gives 1.2345, printed as 1.2万, and 150000000 prints as 1.5亿. Negative counts
     * return null. String.format uses the default locale for the decimal separator.
     */
    public static String formatPlayCount(long count) {
        if (count < 0) {
            return null;
        } else if (count < 10000) { // 0 - 10000
            return String.valueOf(count);
        } else if (count < 100000000) { // 1w - 9999w
            return String.format("%.1f万", (count * 1.0f / 10000));
        } else { // 1亿以上~
            return String.format("%.1f亿", (count * 1.0f / 100000000));
        }
    }

    @Override
    public boolean bindData(Object o) {
        boolean result = super.bindData(o);
        if (result) {
            // The cast expects a MediaExtend; a null object reaches the else branch below and is
            // only logged.
            MediaExtend extend = (MediaExtend) o;
            int rank = getPosition();
            if(extend != null){
                title = extend.getName();
                Log.i(TAG, "setItem, title:" + title);
                mediaId = extend.getMedia_id();
                titleView.setText(title);
                // A total_vv of 0 hides the play-count row.
                if (extend.getTotal_vv() == 0) {
                    hotContent.setVisibility(View.GONE);
                } else {
                    hotContent.setVisibility(View.VISIBLE);
                    hotText.setText(formatPlayCount(extend.getTotal_vv()));
                }

                picView.setImageDrawable(null);
                // The cover uses img and falls back to still when img is null or empty.
                String url = extend.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = extend.getStill();
                }
                // Positions beyond the ten badges skip this; the block below hides the badge for
                // them and for position -1.
                if (rank < rankIconRes.length) {
                    rankLevelView.setBackgroundResource(rankIconRes[rank]);
                }

                if(rank != -1 && rank < rankIconRes.length){
                    rankLevelView.setVisibility(View.VISIBLE);
                    rankLevelView.setBackgroundResource(rankIconRes[rank]);
                }else{
                    rankLevelView.setVisibility(View.GONE);
                }
                ImageLoader.loadImageWithResource(url, picView, 14);
            }else{
                Log.e(TAG, "setItem error");
            }
        }
        return result;
    }

    @Override
    public void resume() {
        super.resume();
        // Only a visible cover is reloaded, and only if ImageLoader recorded a URL for it.
        if (picView != null && picView.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getCellUrl(picView);
            if (url != null) {
                ImageLoader.loadImageDefault(getContext2(), picView, url);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The cover is emptied and its load cleared only when consumeLoadedState reports it
        // loaded.
        if(picView != null &&
                ImageLoader.consumeLoadedState(picView)){
            picView.setImageDrawable(null);
            ImageLoader.clearLoad((View) picView);
        }

    }
}
