/*
 * Feeds a news playlist into a TVListAdapter, inflating one PlayItemHolder per row that shows a
 * title and, optionally, a picture. The constructor reads colours and text widths from resources
 * into static fields. The playing media id and the two special data strings are static too, so
 * every instance and holder shares them. A row gets the playing colour only when its media id
 * matches the static playing id and the playing and shown special data strings are equal. getView
 * reuses a row's tagged holder, blanks its title and rebinds it through onBindViewHolder.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.commonres.widget.tvlistview.TVListAdapter;

public class NewsPlayListAdapter extends TVListAdapter {

    public static final String TAG = "SpecialPlayerListAdapter";

    /**
     * These statics are overwritten by each constructor call, so the resources of the most
     * recently constructed adapter apply to all rows.
     */
    private static int color_gray;
    private static int color_selected;
    private static int color_playing;
    private static int textLength_noPic;
    private static int textLength_hasPic;
    private static String playingMediaId;
    /**
     * Compared with playingSpecialData in isPlaying; both start as non-null strings, so that
     * comparison can run before any setter is called.
     */
    private static String showSpecialData = "";

    private static String playingSpecialData = "";

    /**
     * Static, so setting it marks the playing item for every adapter instance at once.
     */
    public static void setPlayingId(String playingId) {
        NewsPlayListAdapter.playingMediaId = playingId;

    }

    public static void setPlayingSpecialData(String playingSpecialData) {
        NewsPlayListAdapter.playingSpecialData = playingSpecialData;
    }

    public static void setShowSpecialData(String showData){
        NewsPlayListAdapter.showSpecialData = showData;
    }

    /**
     * needPic is read at bind time, so the change affects only rows bound after this call.
     */
    public void setNeedPic(boolean needPic) {
        this.needPic = needPic;
    }

    private boolean needPic = true;

    // 数据
    private MediaExtend[] mData;
    private LayoutInflater mInflater;

    public NewsPlayListAdapter(Activity act, MediaExtend[] data) {
        this.mData = data;
        this.mInflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NewsPlayListAdapter.color_gray = act.getResources().getColor(
                R.color.font_color_alpha_50);
        NewsPlayListAdapter.color_selected = act.getResources().getColor(
                R.color.font_color_alpha_100);
        NewsPlayListAdapter.color_playing = act.getResources().getColor(R.color.news_special_playing_status_color);
        NewsPlayListAdapter.textLength_noPic = act.getResources().getDimensionPixelSize(R.dimen.dimen_444px);
        NewsPlayListAdapter.textLength_hasPic = act.getResources().getDimensionPixelSize(R.dimen.news_playing_list_item_text_width);
    }

    /**
     * With needInvalid false the array is replaced but no change is signalled, so visible rows
     * keep their old content until they are next rebound.
     */
    public void setData(MediaExtend[] data, boolean needInvalid) {
        mData = data;
        if (needInvalid)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length : 0;
    }

    @Override
    public MediaExtend getItem(int i) {
        return mData != null ? mData[i] : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position=" + position);
        BaseItemHolder holder;
        if (convertView != null) {
            // Clearing the title means that if the item at the new position is null, the row stays
            // blank instead of showing the previous row's text.
            holder = (BaseItemHolder) convertView.getTag();
            ((PlayItemHolder) holder).setTextViewTitle("");
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);

        return holder.rootView;
    }

    /**
     * Each holder tags its own root view in the BaseItemHolder constructor, which is how getView
     * finds it again.
     */
    private BaseItemHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.inflate(
                R.layout.news_play_list_item_layout,
                parent, false);
        BaseItemHolder holder = new PlayItemHolder(view);
        return holder;
    }

    protected void onBindViewHolder(BaseItemHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position=" + position);
        MediaExtend mediaExtend = getItem(position);
        ((PlayItemHolder) holder).bind(mediaExtend, needPic);
    }

    /**
     * ViewHolder
     */
    static public class PlayItemHolder extends BaseItemHolder implements SpecialPlayerItemBaseHolder {

        private TextView titleView;
        private ImageView picView;
        private String title;
        private String mediaId;

        public PlayItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_play_title);
            picView = (ImageView) itemView.findViewById(R.id.news_play_pic);
        }

        public void bind(MediaExtend extend, boolean needPic) {
            // The title width depends on the picture: textLength_noPic without it and
            // textLength_hasPic with it.
            if(!needPic){//不需要图片
                picView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.width = textLength_noPic;
                titleView.setLayoutParams(layoutParams);
            } else {//需要图片
                picView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.width = textLength_hasPic;
                titleView.setLayoutParams(layoutParams);
            }

            if (extend != null) {
                title = extend.getName();
                Log.i(TAG, "setItem, title:" + title);
                mediaId = extend.getMedia_id();
                titleView.setText(title);
                // A bound row is coloured as if the list were focused and the item were not, so it
                // shows either the playing colour or gray.
                updateTextColor(true, false);
                if (needPic) {
                    // Clearing the previous drawable first keeps a recycled row from showing its
                    // old picture while the new one loads.
                    picView.setImageDrawable(null);
                    // The still is preferred; the image field is the fallback when the still is
                    // null or empty.
                    String url = TextUtils.isEmpty(extend.getStill()) ? extend.getImg()
                            : extend.getStill();
                    ImageLoader.loadImageSimple(url, picView);
                }
            } else {
                Log.e(TAG, "setItem error");
            }
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTextViewTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder title) {
            titleView.setText(title);
        }

        @Override
        public void setBackgaroud(boolean topicItem) {

        }

        @Override
        public void setItemPlayStatus() {

        }

        @Override
        public boolean isPlaying() {
            // Playing requires a non-empty media id equal to the static playing id, and the
            // playing special data equal to the shown special data.
            return !TextUtils.isEmpty(mediaId) && mediaId.equals(playingMediaId)
                    && playingSpecialData.equals(showSpecialData);
        }

        @Override
        public void resetItem(boolean listFocus, boolean itemFocus) {
            // The stored title is restored because it may have been replaced through
            // setTextViewTitle.
            titleView.setText(title);
            updateTextColor(listFocus, itemFocus);

        }

        public void updateTextColor(boolean listFocus, boolean itemFocus) {
            int defaultColor = color_gray;
            // Worked cases: with both the list and the item focused the colour is color_selected;
            // in any other state it is color_playing when isPlaying is true, else color_gray.
            defaultColor = listFocus ? (itemFocus ? color_selected : (isPlaying() ? color_playing : color_gray))
                    : (isPlaying() ? color_playing : color_gray);

            titleView.setTextColor(defaultColor);
        }
    }

    /**
     *
     * 基础视图
     */
    protected abstract static class BaseItemHolder {

        public View rootView;

        /**
         * Tagging the root view with its holder lets getView recover the holder from a recycled
         * view.
         */
        public BaseItemHolder(View itemView) {
            rootView = itemView;
            rootView.setTag(this);
        }

    }
}
