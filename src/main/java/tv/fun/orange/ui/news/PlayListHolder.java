/*
 * Binds one play-list row from a MediaExtend and reports whether that row is playing. bind first
 * sizes the title for the narrow or wide layout and, in the wide one, picks the pay, VIP or ad
 * marker. It then fills the title and picture, sends a recommendation-show report for non-advert
 * items, and records the item in a database table named from the play-list tag or the channel.
 * isPlaying compares the bound media id with the adapter's playing title and name, and isPause
 * asks NewsHomeActivity, so the play state shown depends on values held outside the holder.
 */
package tv.fun.orange.ui.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.player.R;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.DbManager;

public class PlayListHolder extends PlayingItemHolder {
    private String mediaId;
    private int normalWidth;
    private int wideWidth;
    private ImageView picView;
    private ImageView tagView;
    private ImageView adTextView;
    private RelativeLayout picLayout;
    private PlayListAdapter adapter;

    public PlayListHolder(View view) {
        super(view);
        // color_gray is a static of PlayingItemHolder, so each new holder rewrites the colour
        // shared by every class that reads it.
        color_gray = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_70);
        mTitle = (TextView)view.findViewById(tv.fun.orange.R.id.news_play_title);
        picView = (ImageView)view.findViewById(tv.fun.orange.R.id.news_play_pic);
        picLayout = (RelativeLayout) view.findViewById(tv.fun.orange.R.id.news_play_pic_layout);
        tagView = (ImageView)view.findViewById(tv.fun.orange.R.id.tag);
        adTextView = (ImageView) itemView.findViewById(tv.fun.orange.R.id.player_ad_text);
        Context context = view.getContext();
        normalWidth = context.getResources().getDimensionPixelSize(tv.fun.orange.R.dimen.dimen_444px);
        wideWidth = context.getResources().getDimensionPixelSize(tv.fun.orange.R.dimen.news_playing_list_item_text_width);
    }

    public void bind(MediaExtend media, boolean isWideLayout, String categoryId, String categoryName, String channelId, String playListTag, PlayListAdapter adapter) {
        this.adapter = adapter;
        // Narrow rows hide the picture block and set the title to normalWidth; wide rows keep the
        // picture and use wideWidth.
        if (!isWideLayout) {
            picLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mTitle.getLayoutParams();
            params.width = normalWidth;
            mTitle.setLayoutParams(params);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mTitle.getLayoutParams();
            params.width = wideWidth;
            mTitle.setLayoutParams(params);
            adTextView.setVisibility(View.GONE);
            // Checks run in order, so a VOD item that is also a VIP pay type shows only the pay
            // tag; a null media hides the tag.
            if (media == null) {
                tagView.setVisibility(View.INVISIBLE);
            } else if (MediaConstant.isVod(media.getVip_type())) { //付费类型
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipPayType(media.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(tv.fun.orange.R.drawable.app_tag_vip));
            } else {
                // A feed advert flagged VIP shows the ad text instead of a tag; the ad text was
                // hidden above, so in a wide row only this case shows it.
                if("feed_ad".equals(media.getAction_template()) && media.isIs_vip()){
                    tagView.setVisibility(View.INVISIBLE);
                    adTextView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.INVISIBLE);
                }
            }
        }
        if(media != null){
            mCurrentItemName = media.getName();
            Log.i("PlayListHolder", "setItem, title:" + mCurrentItemName);
            mediaId = media.getMedia_id();
            mTitle.setText(mCurrentItemName);
            setItemColor(true, false);

            if (isWideLayout) {
                picView.setImageDrawable(null);
                String path = media.getImg();
                // Falls back to the still image when img is null or empty.
                path = TextUtils.isEmpty(path) ? media.getStill() : path;
                ImageLoader.loadImageWithResource(path, picView, 14);
            }

            if (!media.isAdvertCast()) {
                tv.fun.orange.report.ReportUtil.reportRecommendShow(media);
            }
        } else {
            Log.e("PlayListHolder", "setItem error");
        }
        // With no play-list tag, the channel id names the table; otherwise the salted MD5 of the
        // tag does, so the table follows the tag.
        String tableName = TextUtils.isEmpty(playListTag) ? channelId : Md5Util.md5Salted(playListTag, -1);
        if (media != null) {
            DbManager.getInstance().insertRecord(channelId, tableName, media.getMedia_id(), media.getCreate_time());
        }
    }

    @Override
    protected boolean isPlaying() {
        // True only when this row's media id equals the adapter's selectedMediaId, and the playing
        // title and name are both non-empty with one containing the other; e.g. title "Evening
        // News 3" and name "Evening News" match.
        return adapter != null && TextUtils.equals(mediaId, adapter.selectedMediaId)
                && !TextUtils.isEmpty(adapter.playingTitle) && !TextUtils.isEmpty(adapter.playingName)
                && (adapter.playingTitle.contains(adapter.playingName) || adapter.playingName.contains(adapter.playingTitle));
    }

    @Override
    protected boolean isPause() {
        return NewsHomeActivity.isPaused();
    }
}
