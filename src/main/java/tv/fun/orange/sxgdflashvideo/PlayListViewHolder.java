/*
 * Fills one play-list card from a MediaExtend and toggles its playing mark and selected state. The
 * views are looked up once in the constructor and reused on every bind.
 */
package tv.fun.orange.sxgdflashvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * A card of the flash-video play list: the video's still and name, with a mark while it plays.
 */
public class PlayListViewHolder extends BaseItemHolder {
    private final ImageView poster;
    private final TextView title;
    private final View playingView;

    public PlayListViewHolder(View itemView) {
        super(itemView);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        title = (TextView) itemView.findViewById(R.id.title);
        playingView = itemView.findViewById(R.id.playing_icon);
    }

    public void bind(MediaExtend media) {
        // A null media clears the title and leaves the poster empty.
        title.setText(media == null ? null : media.getName());
        // Cleared first so that a recycled card does not show the previous video's still while the
        // new one loads.
        poster.setImageDrawable(null);
        if (media != null) {
            ImageLoader.loadImageSimple(media.getStill(), poster);
        }
    }

    public void setPlaying(boolean playing) {
        playingView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
    }
}
