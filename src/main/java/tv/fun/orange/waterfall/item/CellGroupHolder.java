/*
 * Binds a row of poster cells from a list of MediaExtend, one item per cell in index order.
 * Subclasses build the cells in createCells, and each MediaCell tags its own view with itself.
 * getFocusedMedia and onClick use that tag to get from a focused or clicked view back to its cell
 * and media. bindData gives spare cells null so they show as empty slots, while resume and pause
 * reload or drop each cell's poster image.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.waterfall.R;

//表示一行多个图片的View，也可传单个
public abstract class CellGroupHolder extends MediaItemHolder {
    /**
     * Filled by createCells during construction; a cell's index here is the index of the list item
     * it shows.
     */
    protected List<MediaCell> cells = new ArrayList<>();

    public CellGroupHolder(View item, int adapterType) {
        super(item, adapterType);
        // This runs inside the constructor, before a subclass's own field initializers and
        // constructor body, so createCells must not rely on subclass fields; cells is already set
        // because it belongs to this class.
        createCells();
    }

    @Override
    public void initPadding() {
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px);
    }

    /**
     * Must add the row's cells to cells in display order, since bindData pairs them with the list
     * by index.
     */
    public abstract void createCells();

    @Override
    public boolean bindData(Object data) {
        boolean ret = super.bindData(data);
        // The raw cast assumes every element is a MediaExtend; another type throws
        // ClassCastException when read. With three cells and two items, cells 0 and 1 show media
        // and cell 2 is cleared; items beyond the cell count are ignored.
        if (ret && data instanceof List) {
            List<MediaExtend> mediaList = (List)data;
            final int cellSize = cells.size();
            for(int i = 0; i < cellSize; i++) {
                if (i < mediaList.size()) {
                    MediaExtend media = mediaList.get(i);
                    cells.get(i).bindData(getContext2(), media);
                } else {
                    cells.get(i).bindData(getContext2(), null);
                }
            }
        }
        return ret;
    }

    @Override
    public void resume() {
        super.resume();
        // Each poster reloads from the URL recorded on it; cells cleared by a null bind have no
        // URL and stay empty.
        for (MediaCell cell : cells) {
            cell.reloadImage(getContext2());
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Drops posters the loader reports as loaded, which resume later brings back from their
        // recorded URLs.
        for (MediaCell cell : cells) {
            cell.releaseImage(getContext2());
        }
    }

    public MediaExtend getFocusedMedia() {
        // findFocus gives the focused view inside the row; a view without a MediaCell tag yields
        // null, as does an empty slot's null media. The cast requires the root to be a ViewGroup.
        View focusView = ((ViewGroup)rootView).findFocus();
        if (focusView != null && focusView.getTag() != null && focusView.getTag() instanceof MediaCell) {
            MediaCell cell = (MediaCell)focusView.getTag();
            return cell.getMedia();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof MediaCell) {
            MediaCell cell = (MediaCell) v.getTag();
            MediaExtend media = cell.getMedia();
            // Empty slots hold null media, so clicks on them do nothing.
            if (media != null) {
                // Floor and address go into the shared report info before the click is dispatched,
                // so they are in place while doMediaClick runs; the address is the cell's fixed
                // position.
                ClickReportInfo.getInstance().setFloor(getLabelText());
                ClickReportInfo.getInstance().setAddr(String.valueOf(cell.getPosition()));
                MediaClickHelper.doMediaClick(v.getContext(), media);
            }
        }
    }


    public static abstract class MediaCell {
        private int position;
        protected ImageView poster;
        private TextView titleView;
        protected TextView hotView;
        protected View cellView;
        private MediaExtend media;

        public MediaCell(View itemView, int pos) {
            // The config picks the plain or the round poster view, and the chosen one is made
            // visible, so the cell layout must contain that id.
            if (CustomizeConfig.usePlainPoster()) {
                poster = (ImageView)itemView.findViewById(R.id.poster);
            } else {
                poster = (ImageView)itemView.findViewById(R.id.poster_round);
            }
            poster.setVisibility(View.VISIBLE);
            titleView = (TextView)itemView.findViewById(R.id.title);
            hotView = (TextView)itemView.findViewById(R.id.hot);

            // The tag links the view back to this cell for focus lookup and click handling.
            itemView.setTag(this);
            cellView = itemView;
            position = pos;
        }

        /**
         * A null media marks an empty slot: the load is cancelled and the URL tag cleared so
         * reloadImage() will not bring the image back. The title and hot text are hidden.
         */
        public void bindData(Object context, MediaExtend media) {
            this.media = media;
            poster.setImageDrawable(null); //清除负责复用View的背景
            if (media == null) {
                ImageLoader.clearLoad(poster);
                poster.setTag(R.id.tag_cell_url, null);
                titleView.setVisibility(View.INVISIBLE);
                hotView.setVisibility(View.INVISIBLE);
            } else {
                String mediaName = media.getName();
                if (TextUtils.isEmpty(mediaName)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(mediaName);
                }

                String total_vv = null;
                // For that one build flavor the view count is never formatted, so the hot text
                // stays hidden; elsewhere a null from formatCount hides it too.
                if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                    total_vv = formatCount(media.getTotal_vv());
                }

                if (total_vv != null) {
                    hotView.setVisibility(View.VISIBLE);
                    hotView.setText(total_vv);
                } else {
                    hotView.setVisibility(View.INVISIBLE);
                }

                String mediaImg;
                // Two action templates show bundled drawables instead of a network image; every
                // other media uses img, falling back to still when img is null or empty.
                if ("more_anchor".equals(media.getAction_template())) {
                    ImageLoader.loadResourceImage(poster, R.drawable.more_anchor, 2);
                } else if ("channel".equals(media.getAction_template())) {
                    ImageLoader.loadResourceImage(poster, R.drawable.anchor_retrieve, 2);
                } else {
                    mediaImg = media.getImg();
                    if (TextUtils.isEmpty(mediaImg)) {
                        mediaImg = media.getStill();
                    }
                    ImageLoader.loadImagePlaceholder(context, poster, mediaImg);
                }
            }
        }

        public int getPosition() {
            return position;
        }

        public MediaExtend getMedia() {
            return media;
        }

        public void reloadImage(Object context) {
            // A null URL means nothing is recorded for this poster, for example after a null bind
            // cleared the tag, so nothing is loaded.
            String cellUrl = ImageLoader.getCellUrl(poster);
            if (cellUrl != null) {
                ImageLoader.loadImagePlaceholder(context, poster, cellUrl);
            }
        }

        public void releaseImage(Object context) {
            // The poster is blanked and its load cleared only when consumeLoadedState returns true
            // for it.
            if (poster != null && ImageLoader.consumeLoadedState(poster)) {
                poster.setImageDrawable(null);
                ImageLoader.clearLoad(poster);
            }
        }
    }
}
