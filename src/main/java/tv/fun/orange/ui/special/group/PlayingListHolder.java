/*
 * Row of a playing list that shows a media title, optionally a poster with a pay, VIP or ad badge,
 * and marks itself as playing through the base class. Binding also writes a record of the item to
 * the local database, keyed by list tag and source. Play state comes from the adapter's current
 * media id, name and query, and pause state from NewsHomeActivity.
 */
package tv.fun.orange.ui.special.group;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.ui.news.NewsHomeActivity;

public class PlayingListHolder extends BaseSpecialItemHolder{

    private RelativeLayout posterLayout;
    private ImageView posterView;
    private ImageView tagView;
    private ImageView adBadgeView;
    /**
     * Title width used without a poster; narrowTitleWidth is the narrower width used beside one.
     */
    private int fullTitleWidth;
    private int narrowTitleWidth;
    private String mediaId;
    private PlayingListAdapter adapter;

    public PlayingListHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_play_title);
        posterView = itemView.findViewById(R.id.news_play_pic);
        posterLayout = itemView.findViewById(R.id.news_play_pic_layout);
        tagView = itemView.findViewById(R.id.tag);
        adBadgeView = itemView.findViewById(R.id.player_ad_text);
        fullTitleWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_444px);
        narrowTitleWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.news_playing_list_item_text_width);
    }


    public void bindItem(MediaExtend mediaExtend, boolean itemFocusable, String listId, String listTitle, String listTag, String listSource, PlayingListAdapter adapter) {
        this.adapter = adapter;
        // A non-focusable list hides the poster block and widens the title; the tag and badge keep
        // whatever state they were last given.
        if(!itemFocusable){
            posterLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            lp.width = fullTitleWidth;
            titleView.setLayoutParams(lp);
        }else{
            posterLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            lp.width = narrowTitleWidth;
            titleView.setLayoutParams(lp);
            adBadgeView.setVisibility(View.GONE);
            // The checks run in order and the first match wins: on-demand paid, then VIP pay type,
            // then a feed ad flagged VIP, which shows the ad badge instead of a tag. Any other
            // item hides the tag but keeps its space.
            if (MediaConstant.isVod(mediaExtend.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipPayType(mediaExtend.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
            } else if("feed_ad".equals(mediaExtend.getAction_template()) && mediaExtend.isIs_vip()){
                tagView.setVisibility(View.INVISIBLE);
                adBadgeView.setVisibility(View.VISIBLE);
            }else{
                tagView.setVisibility(View.INVISIBLE);
            }
        }
        if (mediaExtend != null) {
            this.title = mediaExtend.getName();
            Log.i("PlayListHolder", "setItem, title:" + title);
            mediaId = mediaExtend.getMedia_id();
            titleView.setText(title);
            // Colours the title as a selected, unfocused row: the playing colour if this item is
            // playing, otherwise normal.
            updateTextColor(true, false);

            if(itemFocusable) {
                // Cleared first so a recycled row does not show the previous item's poster while
                // the new one loads.
                posterView.setImageDrawable(null);
                String videoImg = mediaExtend.getImg();
                // Falls back to the still image when there is no main image.
                if (TextUtils.isEmpty(videoImg)) {
                    videoImg = mediaExtend.getStill();
                }

                ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, videoImg);
            }
        } else {
            Log.e("PlayListHolder", "setItem error");
        }
        // A non-empty list source is salted-hashed before storage, and an empty one is replaced by
        // the list tag. Example: source "" with tag "t" stores "t".
        String source = listSource;
        if(TextUtils.isEmpty(source)){
            source = listTag;
        }else{
            source = Md5Util.md5Salted(source, -1);
        }
        DbManager.getInstance().insertRecord(listTag, source, mediaExtend.getMedia_id(), mediaExtend.getCreate_time());
    }


    /**
     * A row is playing when its non-empty id equals the adapter's current id and the current query
     * equals, or is contained in, the current name. Example: name "evening news" with query "news"
     * matches; an empty query matches any name.
     */
    @Override
    protected boolean isCurrentlyPlaying() {
        return !TextUtils.isEmpty(mediaId) && mediaId.equals(adapter.currentMediaId) && (adapter.currentQuery.equals(adapter.currentName)  || adapter.currentName.contains(adapter.currentQuery));
    }

    /**
     * Pause state is global, taken from the activity rather than kept per row.
     */
    @Override
    protected boolean isPaused() {
        return NewsHomeActivity.isPaused();
    }
}
