/*
 * Adapter for a list of special-topic items that identifies each item by a key: a topic URL for
 * topic-type templates, otherwise the item's URL without page parameters. selectItem stores the
 * key of a position in selectedKey, and findPosition maps a key back to a one-based position, so a
 * selection can be found again after the list is reloaded.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.url.UrlBuilder;

public class SpecialListAdapter extends RecyclerView.Adapter{

    public static final String TAG = "SpecialListAdapter";

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater layoutInflater;
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<>();
    /**
     * Key of the last selected item, or null if that position was out of range.
     */
    public String selectedKey;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((SpecialListHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SpecialListAdapter(Context context){
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying the adapter; a null list gives zero items.
     */
    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> retList){
        items = retList;
    }

    public void selectItem(int position){
        selectedKey = resolveKey(position);
    }

    /**
     * Returns null when the position is at or past the end of the list or the list is null.
     */
    public String getActionTemplate(int position){
        if(items != null && items.size() > position){
            return items.get(position).getAction_template();
        }
        return null;
    }

    /**
     * Null for a position at or past the end or for a null list; otherwise the key from
     * resolveKey(item).
     */
    public String resolveKey(int position){
        String key = null;
        if(items != null && items.size() > position){
            key = resolveKey(items.get(position));
        }
        return key;
    }

    /** The key of one item, as resolveKey(int) gives it for the item's position. */
    public String resolveKey(NewsTabBean.NewsTabData.NewsTabItem item){
        String key;
        String actionTemplate = item.getAction_template();
        // Topic-type templates are keyed by topic id alone, so their URL fields play no part.
        if(!TextUtils.isEmpty(actionTemplate) && MediaConstant.isTopicType(actionTemplate)){
            key = ApiUrls.getTopicUrl(item.getTopic_id());
        }else{
            // Page parameters are stripped, so the same list at different pages resolves to one
            // key.
            key = UrlBuilder.build(item.getUrl(), false, false);
            key = MediaConstant.removePageParams(key);
        }
        return key;
    }

    /**
     * Returns the one-based position of the first item whose key equals the given one. Example: a
     * match at index 2 returns 3. An empty or unmatched key returns 1, the same as a match on the
     * first item.
     */
    public int findPosition(String key){
        if(!TextUtils.isEmpty(key)) {
            for(int i = 0; i < items.size(); i++){
                if(key.equals(resolveKey(i))){
                    return i + 1;
                }
            }
        }
        return 1;
    }

    public SpecialListHolder createItemHolder(ViewGroup parent, int viewType){
        View view = layoutInflater.inflate(R.layout.item_full_news_special_list, parent, false);
        SpecialListHolder holder = new SpecialListHolder(view);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(holder);
        return holder;
    }

    public void bindItemHolder(SpecialListHolder holder, int position){
        holder.bind(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Negative positions are clamped to the first item, and positions past the end give null.
     */
    public String getItemName(int position){
        if(position < 0){
            position = 0;
        }
        if(items != null && items.size() > position){
            return items.get(position).getName();
        }
        return null;
    }


    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

}
