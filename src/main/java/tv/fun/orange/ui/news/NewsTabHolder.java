/*
 * Draws one channel tab from its NewsTabData in one of three ways. A non-empty name is shown as
 * single-line text; an empty name with no icon shows the default background with text; an empty
 * name with an icon hides the text and loads the icon. The image is cleared or replaced on every
 * path, so a recycled holder does not keep the previous tab's picture.
 */
package tv.fun.orange.ui.news;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;

public class NewsTabHolder extends BaseItemHolder {
    private TextView titleView;
    private ImageView imageView;

    public NewsTabHolder(View view) {
        super(view);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
    }

    public void bind(NewsTabBean.NewsTabData data) {
        String title = data.getName();
        if (!TextUtils.isEmpty(title)) {
            titleView.setSingleLine();
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
        } else {
            String imagePath = data.getIcon();
            if(TextUtils.isEmpty(imagePath)) {
                imageView.setImageResource(R.drawable.global_channel_item_default_bg);
                // Here title is null or empty. An empty name gives length 0, so the text becomes
                // empty and the 36px size is used; a null name skips sizing and sets the empty
                // sub.
                int length = 0;
                String sub1 = null;
                String sub2 = null;
                String sub = "";
                if(title != null){
                    length = title.length();
                    // longer titles are cut to four characters and split over two lines
                    if(length > 3){
                        if(length > 4){
                            sub1 = title.substring(0, 4);
                            sub2 = sub1.substring(0,2);
                            sub = sub2 + "\n" + sub1.substring(2);
                        } else {
                            sub2 = title.substring(0,2);
                            sub = sub2 + "\n" + title.substring(2);
                        }
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ResourceCache.getDimensionPixelSize(R.dimen.dimen_34px));
                    } else {
                        sub = title;
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
                    }
                }
                titleView.setText(sub);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                // Cleared before the load so the previous image is not shown while the new one
                // arrives.
                imageView.setImageDrawable(null);
                ImageLoader.loadImageNoCache(titleView.getContext(), imageView, imagePath);
            }
        }

    }
}
