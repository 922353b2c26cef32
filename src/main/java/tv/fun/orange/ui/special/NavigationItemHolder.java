package tv.fun.orange.ui.special;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.BaseItemHolder;

/**
 * One entry of the short-video player's navigation column: the name of a video channel.
 */
public class NavigationItemHolder extends BaseItemHolder {
    private final TextView nameView;

    public NavigationItemHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.navigation_name);
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem item) {
        nameView.setText(item == null ? null : item.getName());
    }
}
