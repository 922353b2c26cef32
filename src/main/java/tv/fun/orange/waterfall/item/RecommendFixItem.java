/*
 * Shows a recommend tile whose poster is one of six bundled drawables chosen by the holder's
 * position. The title and corner tag come from a bound MediaExtend. setLayoutSize gives the poster
 * and the light overlay the same size so they stay aligned.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

/**
 * Fix item for recommend layout.
 */
public class RecommendFixItem extends MediaItemHolder {

    private ImageView poster;
    private ImageView tag;
    private TextView title;
    private View light;

    /**
     * Order matters: the holder's position indexes this array directly.
     */
    private static final int[] posterResIds = new int[]{
            R.drawable.recommend_fix_01,
            R.drawable.recommend_fix_02,
            R.drawable.recommend_fix_03,
            R.drawable.recommend_fix_04,
            R.drawable.recommend_fix_05,
            R.drawable.recommend_fix_06
    };

    public RecommendFixItem(View rootView, int position) {
        super(rootView, position);

        poster = (ImageView) rootView.findViewById(R.id.poster);
        tag = (ImageView) rootView.findViewById(R.id.tag);
        title = (TextView) rootView.findViewById(R.id.title);
        light = rootView.findViewById(R.id.light);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        // Extends the focus area right and below the tile by resource dimensions.
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
    }

    @Override
    public void setLayoutSize(int layoutWidth, int layoutHeight) {
        // The light view is sized with the poster so the highlight covers exactly the poster area.
        ViewGroup.LayoutParams lyp = poster.getLayoutParams();
        lyp.width = layoutWidth;
        lyp.height = layoutHeight;
        poster.setLayoutParams(lyp);

        lyp = light.getLayoutParams();
        lyp.width = layoutWidth;
        lyp.height = layoutHeight;
        light.setLayoutParams(lyp);
    }

    @Override
    public boolean bindData(Object bindData) {
        boolean bindSucc = super.bindData(bindData);

        if (bindSucc) {
            if (bindData instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) bindData;

                // The corner tag is filled by the base class from the same item.
                bindCornerTag(tag, item);

                if (TextUtils.isEmpty(item.getName())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.getName());
                }

                // Positions past the array fall back to the first drawable rather than wrapping:
                // position 3 gives recommend_fix_04, while positions 6 and 7 both give
                // recommend_fix_01.
                int id = getPosition();
                if (id >= posterResIds.length) {
                    id = 0;
                }
                poster.setImageResource(posterResIds[id]);
            }
        }

        return bindSucc;
    }
}
