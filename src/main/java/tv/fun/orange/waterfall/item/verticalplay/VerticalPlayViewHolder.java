/*
 * Shows one strip cell as a poster and a name, in three looks set by the owning item. Dimmed has
 * poster alpha 0.16 and faint text; highlighted has the full poster and text. Faded out animates
 * the poster to transparent and then hides it, once playback shows its first frame. The holder
 * also remembers the adapter position it was bound at and can drop or reload its poster image.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class VerticalPlayViewHolder extends BaseItemHolder {

    private ImageView posterView;
    private TextView nameView;
    private int position;

    public VerticalPlayViewHolder(View itemView) {
        super(itemView);

        posterView = (ImageView) itemView.findViewById(R.id.poster);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    /**
     * A null media leaves the cell and its stored position untouched. Every bind starts dimmed.
     * The image URL falls back from poster to img to still, and the first non-empty one is used.
     */
    public void bind(MediaExtend media, int position) {
        if (media != null) {
            posterView.setAlpha(0.16f);
            nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));
            if (!TextUtils.isEmpty(media.getName())) {
                nameView.setText(media.getName());
            } else {
                nameView.setText("");
            }
            this.position = position;

            String poster = media.getPoster();
            if (TextUtils.isEmpty(poster)) {
                poster = media.getImg();
            }
            if (TextUtils.isEmpty(poster)) {
                poster = media.getStill();
            }
            ImageLoader.loadImageDefault(posterView.getContext(), posterView, poster);
        }

    }

    public void releaseImage() {
        // Clears the image only when ImageLoader reports it as loaded, which also consumes that
        // loaded state.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
    }

    public void reloadImage() {
        // Uses the URL ImageLoader remembered for this view; nothing happens when that is null.
        String url = ImageLoader.getCellUrl(posterView);
        if (url != null) {
            ImageLoader.loadImageDefault(posterView.getContext(), posterView, url);
        }
    }

    public void fadeOut() {
        posterView.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(fadeOutListener)
                .start();
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
    }

    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {}

        @Override public void onAnimationEnd(Animator animation) {
            posterView.setVisibility(View.INVISIBLE);
        }

        @Override public void onAnimationCancel(Animator animation) {}

        @Override public void onAnimationRepeat(Animator animation) {}

    };

    public void resetDimmed() {
        posterView.animate().cancel();
        // Visibility is restored after cancel, so the end callback that cancelling a running fade
        // can fire does not leave the poster hidden.
        posterView.setVisibility(View.VISIBLE);
        posterView.setAlpha(0.16f);
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));
    }

    public void highlight() {
        posterView.setAlpha(1.0f);
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
    }

    public int getDataPosition() {
        return position;
    }

    @Override public void onFocusChange(View view, boolean focused) {

        // Losing focus dims the name only while the poster is visible, so a faded-out playing cell
        // keeps its bright text.
        if (!focused) {
            if (posterView.getVisibility() == View.VISIBLE) {
                nameView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));
            }
        } else {
            nameView.setTextColor(
                    itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
        }
        super.onFocusChange(view, focused);
    }
}
