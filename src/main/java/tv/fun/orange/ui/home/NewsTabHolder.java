/*
 * Row view for one news tab. bindItem keeps the tab name and an identity, which is the topic id
 * for topic templates and the URL otherwise. setSelectedState and setFocusState then pick the text
 * colour and background. Both treat the tab whose identity equals the adapter's selectedId as the
 * current tab. resetItem forwards focus updates to setFocusState.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.media.constants.MediaConstant;

public class NewsTabHolder extends BaseItemHolder implements PlayerItemHolder {
    private TvRelativeLayout contentLayout;
    private TextView tabText;

    /**
     * Colours are resolved once per holder, in the constructor.
     */
    private int normalTextColor, selectedTextColor, activeTextColor;
    private int selectedBackgroundColor;

    private String tabName;
    private String topicOrUrl;
    private NewsTabAdapter adapter;

    public NewsTabHolder(View itemView) {
        super(itemView);
        tabText = (TextView) itemView.findViewById(R.id.tv_news_home_tab_item);
        contentLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_new_home_tab_content);

        activeTextColor = itemView.getContext().getResources().getColor(R.color.retrieve_top_tab_ok_color);
        normalTextColor = itemView.getResources().getColor(R.color.font_color_alpha_40);
        selectedTextColor = itemView.getResources().getColor(R.color.white_255);
        selectedBackgroundColor = itemView.getResources().getColor(R.color.font_color_alpha_8);
    }

    public void bindItem(NewsTabBean.NewsTabData.NewsTabItem item, NewsTabAdapter adapter) {
        tabName = item.getName();
        // Topic tabs are identified by their raw topic id and other tabs by their raw URL.
        // isCurrentTab compares this value with the adapter's selectedId.
        if(MediaConstant.isTopicType(item.getAction_template()))
            topicOrUrl = item.getTopic_id();
        else
            topicOrUrl = item.getUrl();
        this.adapter = adapter;

        tabText.setText(tabName);
        setSelectedState(item.isSelected());

        // In test mode the selected styling is replaced after setSelectedState: the background
        // becomes a flat colour instead of the selector drawable.
        if(AppConfig.testMode) {
            if (item.isSelected()) {
                tabText.setTextColor(selectedTextColor);
                contentLayout.setBackgroundColor(selectedBackgroundColor);
            } else {
                tabText.setTextColor(normalTextColor);
                contentLayout.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void resetItem(boolean isListFocused, boolean isItemFocused) {
        setFocusState(isListFocused, isItemFocused);
    }

    /**
     * A selected tab always gets the white text and the selector background. An unselected current
     * tab keeps the active colour with no background. Any other unselected tab is dimmed with no
     * background.
     */
    public void setSelectedState(boolean isSelected) {
        int color = normalTextColor;
        if(isCurrentTab()) {
            if(isSelected) {
                color = selectedTextColor;
                contentLayout.setBackgroundResource(R.drawable.news_left_tab_selector);
            } else {
                color = activeTextColor;
                contentLayout.setBackgroundDrawable(null);
            }
        } else {
            if(isSelected) {
                color = selectedTextColor;
                contentLayout.setBackgroundResource(R.drawable.news_left_tab_selector);
            } else {
                color = normalTextColor;
                contentLayout.setBackgroundDrawable(null);
            }
        }
        tabText.setTextColor(color);
    }

    public void setFocusState(boolean isListFocused,
                              boolean isItemFocused) {
        int color = normalTextColor;
        // The current tab keeps the highlighted text and background whatever the focus is. Other
        // tabs are highlighted only while the item itself has focus.
        if(isCurrentTab()) {
            color = selectedTextColor;
            contentLayout.setBackgroundColor(selectedBackgroundColor);
        } else {
            if(isItemFocused) {
                color = selectedTextColor;
                contentLayout.setBackgroundColor(selectedBackgroundColor);
            } else {
                color = normalTextColor;
                contentLayout.setBackgroundDrawable(null);
            }
        }
        tabText.setTextColor(color);
    }

    public boolean isCurrentTab() {
        // A tab with an empty identity, or one not yet bound to an adapter, is never the current
        // tab.
        return !TextUtils.isEmpty(topicOrUrl) && adapter != null && topicOrUrl.equals(adapter.selectedId);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }
}
