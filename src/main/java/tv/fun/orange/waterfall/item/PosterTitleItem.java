/*
 * Shows a poster with an optional title and a light overlay sized to match the poster. bindData
 * takes a MediaExtend and prefers a local drawable resource for the poster, then the img URL, then
 * the still URL. Any other object type leaves the poster empty and the title unchanged.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class PosterTitleItem extends MediaItemHolder {
    private TvRelativeLayout container;
    private ImageView poster;
    private TextView titleView;
    private View lightView;

    public PosterTitleItem(View itemView, int itemViewType) {
        super(itemView, itemViewType);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        lightView = rootView.findViewById(R.id.light);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);
    }

    @Override
    public void setLayoutSize(int width, int height) {

        // Only the poster and the light view are resized; the title keeps its size from the
        // layout.
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = width;
        params.height = height;
        poster.setLayoutParams(params);

        ViewGroup.LayoutParams lightLayoutParam = lightView.getLayoutParams();
        lightLayoutParam.width = width;
        lightLayoutParam.height = height;
        lightView.setLayoutParams(lightLayoutParam);
    }


    @Override
    public boolean bindData(Object obj) {
        final boolean isSuccess = super.bindData(obj);
        if (isSuccess) {
            // Emptied before loading so the view does not keep the previous poster while the new
            // one loads.
            poster.setImageDrawable(null);

            if(obj instanceof MediaExtend){
                MediaExtend extend = (MediaExtend) obj;
                // The title comes from getTitle, not getName, and is hidden when that is null or
                // empty.
                if(TextUtils.isEmpty(extend.getTitle())){
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(extend.getTitle());
                }

                // A non-zero getImgResId takes priority over any URL; 0 means there is no
                // resource.
                if(extend.getImgResId() != 0){
                    ImageLoader.loadDrawableImage(poster,extend.getImgResId(), 1);
                }else{
                    String posterUrl = extend.getImg();
                    if(TextUtils.isEmpty(posterUrl)){
                        posterUrl = extend.getStill();
                    }
                    ImageLoader.loadImageDefault(getContext2(), poster, posterUrl);
                }
            }
        }

        return isSuccess;
    }
}
