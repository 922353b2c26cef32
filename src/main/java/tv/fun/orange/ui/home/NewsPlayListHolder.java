/*
 * Row view for the news play list. bindData sets the paid or VIP tag, loads the thumbnail, records
 * the item in the database, and shows the playing icon when the bound media id matches the
 * adapter's playingId. Title colour comes from list focus, item focus and the playing state. Each
 * focus change calls refreshPlayingIcon, and focusChanged lets it restart the icon animation with
 * the drawable that matches the new focus.
 */
package tv.fun.orange.ui.home;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.storage.db.DbManager;

public class NewsPlayListHolder extends PlayingItemHolder {
    /**
     * These colours are static and shared by every holder. Each constructor reloads the same
     * resource values into them.
     */
    private static int selectedColor, dimColor, fullColor;
    private RelativeLayout itemLayout;
    private RelativeLayout picLayout;
    private ImageView tagView;
    private ImageView picView;
    private ImageView playIcon;

    /**
     * The media id of the bound item. isPlaying compares it with the adapter's playingId.
     */
    private String playingMediaId;
    private NewsPlayListAdapter adapter;
    private AnimationDrawable iconAnimation;
    /**
     * This is true only when the latest onFocusChange flipped the focus state compared with the
     * call before it.
     */
    private boolean focusChanged = false;
    private boolean hasFocusState = false;



    public NewsPlayListHolder (View itemView) {
        super(itemView);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.news_data_item_layout);
        mTitle = (TextView) itemView.findViewById(R.id.news_play_title);
        picView = (ImageView) itemView.findViewById(R.id.news_play_pic);
        picLayout = (RelativeLayout) itemView.findViewById(R.id.news_play_pic_layout);
        tagView = (ImageView) itemView.findViewById(R.id.tag);
        playIcon = (ImageView) itemView.findViewById(R.id.iv_news_play_icon);

        dimColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        fullColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = GlobalApplication.getApplication().getResources().getColor(R.color.rank_channel_selected_color);
    }

    public void bindData(MediaExtend media, boolean listFocus, String selectedId, NewsPlayListAdapter adapter) {
        this.adapter = adapter;
        // Media may be null here; a null item only hides the tag in this branch.
        if(!listFocus) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            if (media == null) {
                tagView.setVisibility(View.INVISIBLE);
            } else if (MediaConstant.isVod(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipFree(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            }else if (("feed_ad".equals(media.getAction_template()))&&media.isIs_vip()){
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.tag_feed_ad));
            } else {
                tagView.setVisibility(View.INVISIBLE);
            }
        }
        if (media != null) {
            mCurrentItemName = media.getName();
            Log.i("PlayListHolder", "setItem, title:"
                    + mCurrentItemName);
            playingMediaId = media.getMedia_id();
            mTitle.setText(mCurrentItemName);
            setItemColor(true, false);
            if(listFocus) {
                // The old picture is cleared first, so a recycled row doesn't show the previous
                // item's image while the new one loads.
                picView.setImageDrawable(null);
                String imgUrl = media.getImg();
                // Falls back to the still image when the item has no img URL.
                if(TextUtils.isEmpty(imgUrl))
                    imgUrl = media.getStill();
                ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 14, picView, imgUrl);
            }
            // Holders are recycled, so a row that is not playing must have its plain title
            // restored and its icon hidden. Otherwise it could keep the previous item's playing
            // state.
            if(playingMediaId.equals(adapter.getPlayingId())) {
                refreshPlayingIcon();
            } else {
                mTitle.setText(mCurrentItemName);
                playIcon.setVisibility(View.GONE);
            }
        } else {
            Log.e("PlayListHolder", "setItem error");
        }

        // 这里只操作记录，不更新UI
        if (media != null) {
            // This runs on every bind with a non-null item, so scrolling back over a row records
            // it again.
            DbManager.getInstance().insertRecord("news", "news", media.getMedia_id(), media.getCreate_time());
        }
    }



    @Override
    public void setItemColor(boolean isListFocused, boolean isItemFocused) {
        // Only the focused item in a focused list gets fullColor. In every other case the playing
        // row gets selectedColor and the rest get dimColor.
        int color;
        if(isListFocused) {
            if(isItemFocused)
                color = fullColor;
            else
                color = isPlaying() ? selectedColor : dimColor;
        } else {
            color = isPlaying() ? selectedColor : dimColor;
        }

        mTitle.setTextColor(color);
    }

    @Override
    protected boolean isPlaying() {
        // A row with an empty media id never counts as playing.
        return !TextUtils.isEmpty(playingMediaId) && playingMediaId.equals(adapter.playingId);
    }

    @Override
    protected boolean isPause() {
        // The pause state is read from NewsTabFragment for all rows, not stored per item.
        return NewsTabFragment.isPaused();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        focusChanged = hasFocusState != hasFocus;
        hasFocusState = hasFocus;

        refreshPlayingIcon();
    }

    @Override
    public void refreshPlayingIcon() {
        // 更新图标状态
        // 播放中:播放图标与标题，否则只显示名称
        boolean playing = isPlaying();
        if(!playing) {
            mTitle.setText(mCurrentItemName);
            playIcon.setVisibility(View.GONE);
            // A running animation is stopped and dropped, so the next time this row plays it loads
            // a fresh drawable.
            if (iconAnimation != null && iconAnimation.isRunning()) {
                iconAnimation.stop();
                iconAnimation = null;
            }
        } else {
            //显示名称与图标
            mTitle.setText("     " + mCurrentItemName);
            // While playback is paused, a static pause image replaces the animation.
            if(isPause()) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setBackgroundResource(R.drawable.videolist_pause);
            } else if (iconAnimation != null && iconAnimation.isRunning() && !focusChanged) {
                Log.d("PlayListHolder", "==mIconAnimationDrawable isrunning:" + iconAnimation.isRunning());
            } else {
                // Which drawable is used depends on whether the row has focus. The cast requires
                // that drawable to be an AnimationDrawable.
                playIcon.setBackgroundResource(itemView.hasFocus() ? R.drawable.unselected_play_icon : R.drawable.selected_play_icon);
                iconAnimation = (AnimationDrawable) playIcon.getBackground();
                iconAnimation.start();
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
