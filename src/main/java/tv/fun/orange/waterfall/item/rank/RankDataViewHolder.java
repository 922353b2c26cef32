/*
 * Shows one row of a ranking list and marks the row whose media id equals the adapter's playing
 * id. bindItem fills the title, view count, poster and rank badge, then sends a show report and
 * writes a database record. setItemColor and refreshPlayingIcon restyle the row from the adapter's
 * playing and paused state, and onFocusChange reruns the icon refresh so the play animation
 * restarts when focus flips. While the play or pause icon shows, the title is padded with leading
 * spaces.
 */
package tv.fun.orange.waterfall.item.rank;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.waterfall.R;

public class RankDataViewHolder extends PlayingItemHolder {
    private ImageView playIcon;
    private ImageView posterView;
    private RelativeLayout picLayout;
    private ImageView topLevelIcon;
    private LinearLayout hotContent;
    private ImageView hotIcon;
    private TextView hotText;
    private String mediaId;
    /**
     * Set on every bind; isPlaying and isPause read it, so they need a prior bindItem.
     */
    private RankDataAdapter adapter;
    private static int defaultStatus = 1;
    /**
     * Static and reloaded by each new holder, so all holders share the same three colors.
     */
    private static int dimColor, focusColor, selectedColor;
    /**
     * focusChanged is true only for the focus event that flipped the state, which forces
     * refreshPlayingIcon to restart the animation.
     */
    private boolean focused = false, focusChanged = false;
    private AnimationDrawable iconAnimation;

    public RankDataViewHolder(View view) {
        super(view);
        playIcon = (ImageView) view.findViewById(R.id.iv_rank_play_icon);
        mTitle = (TextView) view.findViewById(R.id.tv_rank_play_title);
        posterView = (ImageView) view.findViewById(R.id.rank_play_pic);
        picLayout = (RelativeLayout) view.findViewById(R.id.rank_play_pic_layout);
        topLevelIcon = (ImageView) view.findViewById(R.id.rank_top_level);
        hotContent = (LinearLayout) view.findViewById(R.id.ll_rank_data_hot_content);
        hotIcon = (ImageView) view.findViewById(R.id.iv_rank_hot_icon);
        hotText = (TextView) view.findViewById(R.id.tv_rank_hot);
        dimColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        focusColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = GlobalApplication.getApplication().getResources().getColor(R.color.rank_channel_selected_color);
    }

    /**
     * Returns null for a negative count. Counts below 10000 print as they are, counts below 100
     * million are shown in units of 10000 with one decimal (123456 gives 12.3万), and larger counts
     * use units of 100 million (250000000 gives 2.5亿); String.format uses the default locale for
     * the decimal mark.
     */
    public static String formatCount(long count) {
        String value = null;
        if (count >= 0) {
            if (count < 10000) {
                value = String.valueOf(count);
            } else if (count < 100000000) {
                value = String.format("%.1f万", 1.0f * count / 10000);
            } else {
                value = String.format("%.1f亿", 1.0f * count / 100000000);
            }
        }
        return value;
    }

    public void bindItem(MediaExtend item, RankDataAdapter adapter, int level) {
        this.adapter = adapter;
        if (item != null) {
            mCurrentItemName = item.getName();
            mediaId = item.getMedia_id();
            mTitle.setText(mCurrentItemName);

            playIcon.setVisibility(View.GONE);
            // A view count of zero hides the whole hot block instead of showing 0.
            if (item.getTotal_vv() == 0) {
                hotContent.setVisibility(View.GONE);
            } else {
                hotContent.setVisibility(View.VISIBLE);
                hotText.setText(formatCount(item.getTotal_vv()));
            }
            // Colors the row as if the list has focus and this item does not, so only a playing
            // row stands out right after binding.
            setItemColor(true, false);

            posterView.setImageDrawable(null);
            String poster = item.getImg();
            if (TextUtils.isEmpty(poster)) {
                poster = item.getStill();
            }
            // -1 is the adapter's value for no badge; any other value is used as a drawable id.
            if (level != -1) {
                topLevelIcon.setVisibility(View.VISIBLE);
                topLevelIcon.setBackgroundResource(level);
            } else {
                topLevelIcon.setVisibility(View.GONE);
            }
            ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 14, posterView, poster);
            // An item with an empty media id never matches the playing id.
            // refreshPlayingIcon runs only when the ids match; otherwise the title set above stays
            // without its leading spaces.
            if (!TextUtils.isEmpty(mediaId) && mediaId.equals(this.adapter.getPlayingId())) {
                refreshPlayingIcon();
            }

            // The report and the record are made on every bind, so a row that is bound again is
            // reported again.
            ReportUtil.reportRecommendShow(item);
            DbManager.getInstance().insertRecord("rank", "rank", item.getMedia_id(), item.getCreate_time());
        } else {
            Log.e("RankDataViewHolder", "setItem error");
        }
    }

    @Override
    protected boolean isPlaying() {
        // Reads the adapter's field directly; an empty media id never counts as playing.
        return (!TextUtils.isEmpty(mediaId) && mediaId.equals(adapter.playingId));
    }

    @Override
    protected boolean isPause() {
        return adapter.isPaused();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Computed before focused is overwritten, so it compares the old state with the new one.
        focusChanged = (focused != hasFocus);
        focused = hasFocus;
        refreshPlayingIcon();
    }

    @Override
    public void setItemColor(boolean listFocus, boolean itemFocus) {
        // A focused item in a focused list gets focusColor and the default icon even while
        // playing. Otherwise a playing row gets selectedColor and the playing hot icon whether or
        // not the list has focus, and every other row stays dim with the selector icon.
        int textColor = dimColor;
        int icon = R.drawable.rank_hot_status_selector;
        if (listFocus) {
            if (itemFocus) {
                textColor = focusColor;
            } else if (isPlaying()) {
                textColor = selectedColor;
                icon = R.drawable.rank_item_hot_playing;
            }
        } else if (isPlaying()) {
            textColor = selectedColor;
            icon = R.drawable.rank_item_hot_playing;
        }
        mTitle.setTextColor(textColor);
        hotText.setTextColor(textColor);
        hotIcon.setBackgroundResource(icon);
    }

    @Override
    public void refreshPlayingIcon() {
        if (isPlaying()) {
            if (isPause()) {
                // The title is padded with five spaces whenever the play or pause icon is visible
                // and is set back without them when the icon is hidden.
                mTitle.setText("     " + mCurrentItemName);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setBackgroundResource(R.drawable.videolist_pause);
            } else {
                // The animation is restarted only when none exists, when it has stopped, or when
                // focus just flipped; a running animation with unchanged focus is left as it is
                // and only logged.
                if (iconAnimation == null || !iconAnimation.isRunning() || focusChanged) {
                    // Without focus the selected icon is used and with focus the unselected one;
                    // both must be animation drawables for the cast below to succeed.
                    playIcon.setBackgroundResource(!itemView.hasFocus() ? R.drawable.selected_play_icon : R.drawable.unselected_play_icon);
                    iconAnimation = (AnimationDrawable) playIcon.getBackground();
                    iconAnimation.start();
                    mTitle.setText("     " + mCurrentItemName);
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    Log.i("RankDataViewHolder", "mIconAnimationDrawable isrunning:" + iconAnimation.isRunning());
                }
            }
        } else {
            mTitle.setText(mCurrentItemName);
            playIcon.setVisibility(View.GONE);
            // Stopping and dropping the animation means the next playing refresh starts a new one.
            if (iconAnimation != null && iconAnimation.isRunning()) {
                iconAnimation.stop();
                iconAnimation = null;
            }
        }
    }
}
