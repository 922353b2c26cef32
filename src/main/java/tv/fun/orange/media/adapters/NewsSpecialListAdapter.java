/*
 * Feeds a list of news tab items into a TVListAdapter, one TopicItemHolder per row showing the
 * item's name. Each row's key is a URL built from the item's url with page parameters removed;
 * when that result is empty, the key is a topic URL built from the topic id instead. getItem
 * recomputes the key on every call. setPlayingTopic stores the key at a given position, and each
 * holder keeps a reference to its adapter and compares its own key against that stored key to pick
 * the playing colour. isSpecialStyle reports whether the first item's action template is a topic
 * type.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.bean.NewsTabBean.NewsTabData.NewsTabItem;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.commonres.widget.tvlistview.TVListAdapter;

public class NewsSpecialListAdapter extends TVListAdapter {

    public static final String TAG = "NewsSpecialListAdapter";

    /**
     * Static, so each constructor call sets these colours for every instance.
     */
    private static int color_gray;
    private static int color_selected;
    private static int color_playing;

    /**
     * Replaced by the constructor and by setData; a null list gives zero rows.
     */
    private List<NewsTabItem> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private String playingTopicId;

    public NewsSpecialListAdapter(Activity act, List<NewsTabItem> data) {
        this.mInflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NewsSpecialListAdapter.color_gray = act.getResources().getColor(
                R.color.font_color_alpha_50);
        NewsSpecialListAdapter.color_selected = act.getResources().getColor(
                R.color.font_color_alpha_100);
        NewsSpecialListAdapter.color_playing = act.getResources().getColor(R.color.news_special_playing_status_color);

        this.data = data;
    }

    /**
     * setData sends no change notification, so the new data appears only when the list is
     * refreshed.
     */
    public void setData(List<NewsTabItem> data) {
        this.data = data;
    }

    /**
     * The argument is used as a position: this stores that row's URL key, or null when the
     * position is past the end of the list.
     */
    public void setPlayingTopic(int topicId){
        playingTopicId = getItem(topicId);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int i) {
        String data = null;
        // Positions at or past the end return null. Otherwise, for example, if removing page
        // parameters leaves an empty string, the key falls back to the topic URL for that item's
        // topic id.
        if(this.data != null && this.data.size() > i){
            String url = UrlBuilder.build(this.data.get(i).getUrl());
            data = MediaConstant.removePageParams(url);
            if(TextUtils.isEmpty(data)){
                data = ApiUrls.getTopicUrl(String.valueOf(this.data.get(i).getTopic_id()));
            }
        }
        return data;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getTitle(int position){
        String data = null;
        // Returns null for positions past the end of the list, as getContentId does.
        if(this.data != null && this.data.size() > position){
            data = this.data.get(position).getName();
        }
        return data;
    }

    public String getContentId(int position){
        String data = null;
        if(this.data != null && this.data.size() > position){
            data = this.data.get(position).getContent_id();
        }
        return data;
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
            holder = (BaseItemHolder) convertView.getTag();
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);

        return holder.rootView;
    }

    private BaseItemHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.inflate(
                R.layout.news_special_list_item_layout,
                parent, false);
        BaseItemHolder holder = new TopicItemHolder(view);
        return holder;
    }

    protected void onBindViewHolder(BaseItemHolder holder, int position) {
        // Unlike getItem, this indexes the list directly, so it relies on getView passing a valid
        // position.
        Log.d(TAG, "==onBindViewHolder position=" + data.get(position).toString());
        String title = data.get(position).getName();
        // The URL key passed to the holder as topicId is the value isPlaying compares with
        // playingTopicId.
        String url = getItem(position);
        ((TopicItemHolder) holder).bind(title, url, this);
    }

    public boolean isSpecialStyle(){
        // A null or empty list counts as special style; otherwise the first item alone decides,
        // and an empty action template gives false.
        boolean result = true;
        if(data != null && data.size() > 0){
            String mtype = data.get(0).getAction_template();
            result = !TextUtils.isEmpty(mtype) && MediaConstant.isTopicType(mtype);
        }

        return result;
    }

    /**
     * ViewHolder
     */
    static public class TopicItemHolder  extends BaseItemHolder implements SpecialPlayerItemBaseHolder {

        private TextView titleView;
        private String title;
        private String topicId;
        private NewsSpecialListAdapter adapter;

        public TopicItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_special_list_item_title);
            titleView.setHorizontalFadingEdgeEnabled(false);
        }

        public void bind(String title, String topicId, NewsSpecialListAdapter adapter) {
                this.title = title;
                this.topicId = topicId;
                this.adapter = adapter;
                titleView.setText(title);
                updateTextColor(true, false);
                // Binding clears the background; setBackgaroud applies the item background later
                // when the list lacks focus.
                rootView.setBackgroundDrawable(null);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTextViewTitle(String title) {

        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder title) {

        }

        @Override
        public void setBackgaroud(boolean listFocus) {
            // The item background is shown only when the list lacks focus.
            if(listFocus){
                rootView.setBackgroundDrawable(null);
            } else {
                rootView.setBackgroundResource(R.drawable.news_special_list_item_bg);
            }
        }

        @Override
        public void setItemPlayStatus() {

        }

        @Override
        public boolean isPlaying() {
            // The playing key is read from the adapter on each call, so holders bound before
            // setPlayingTopic pick up the new key the next time they are recoloured.
            return !TextUtils.isEmpty(topicId) && adapter != null && topicId.equals(adapter.playingTopicId);
        }

        @Override
        public void resetItem(boolean listFocus, boolean itemFocus) {
            updateTextColor(listFocus, itemFocus);
        }

        public void updateTextColor(boolean listFocus, boolean itemFocus) {
            int defaultColor = color_gray;
            // Worked cases: a playing row gets color_selected only when both the item and the list
            // are focused, else color_playing; any other row gets color_selected whenever the item
            // is focused, even without list focus, else color_gray.
            defaultColor = isPlaying() ?
                    (itemFocus && listFocus ? color_selected : color_playing ) :
                    (itemFocus ? color_selected : color_gray);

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
         * Tagging the root view with its holder lets getView reuse the holder for recycled views.
         */
        public BaseItemHolder(View itemView) {
            rootView = itemView;
            rootView.setTag(this);
        }

    }
}
