/*
 * Feeds a list of Episode objects into a RecyclerView as fixed-size cells, pads the item count up
 * to a whole number of columns and hides the padding cells. getItemViewType picks one of five cell
 * types from displayType and from whether the cell ends a row, createEpisodeViewHolder sizes the
 * cell for that type, and bindEpisodeViewHolder hands the matching Episode to an
 * EpisodeViewHolder. In DOUBLE line mode each page of columns cells is shown as two rows, so
 * adapter positions go through toGridPosition to become list indices before typing or binding, and
 * toSequentialIndex maps them back. Click and selection listeners must be set before holders are
 * created, because each holder takes them only at creation.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class CommonEpisodeAdapter extends RecyclerView.Adapter {
    public static final int NORMAL_EPISODE = 1;  //正常分辨率分集
    public static final int NORMAL_EPISODE_END = 2; //正常分辨率分集尾部
    public static final int SHOW_NAME_EPISODE = 3;  //字符从左至右排列分集
    public static final int SHOW_NAME_EPISODE_END =4;   //字符从左至右排列分集尾部
    public static final int IMG_EPISODE = 5;    //片源带图片的分集

    /**
     * The caller's list is kept as is, so clearVipAndPayFlags changes the caller's Episode
     * objects.
     */
    private List<Episode> episodes;
    private LayoutInflater inflater;

    private String mediaType;
    private String displayType;
    /**
     * Cells per page, or per row in single-line mode; every division here assumes it is above
     * zero, and DOUBLE mode splits it into two rows of columns / 2 cells.
     */
    private int columns;
    private CommonControlView.EpisodeLine episodeLine;

    private CommonControlView.CurrentPlayInitListener cellCallback;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisodeViewHolder((EpisodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeViewHolder(parent, viewType);
    }

    public CommonEpisodeAdapter(Context context, List<Episode> episodes, String mimeType,
                         String displayType, int columns,
                         CommonControlView.EpisodeLine episodeLine,
                         CommonControlView.CurrentPlayInitListener episodeCellCallback){
        this.episodes = episodes;
        this.mediaType = mimeType;
        this.displayType = displayType;
        this.columns = columns;
        this.episodeLine = episodeLine;
        this.cellCallback = episodeCellCallback;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the VIP and pay marks on every episode and rebinds all cells; bind hides the mask
     * first, so a cell can still show a hot or preview mark.
     */
    public void clearVipAndPayFlags() {
        for(int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * IMG_EPISODE cells keep the params of the image cell layout; every other type gets the
     * dimen_110px height and a width of dimen_104px for normal cells or dimen_560px for
     * name-showing cells.
     */
    public EpisodeViewHolder createEpisodeViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == IMG_EPISODE) {
            convertView = inflater.inflate(R.layout.detail_tv_img_cell, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.detail_tv_cell, parent, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, GlobalApplication.getApplication().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_110px));
            switch (viewType) {
                case NORMAL_EPISODE:
                case NORMAL_EPISODE_END:
                    params.width = GlobalApplication.getApplication().getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_104px);
                    break;
                case SHOW_NAME_EPISODE:
                case SHOW_NAME_EPISODE_END:
                    params.width = GlobalApplication.getApplication().getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_560px);
                    break;
                default:
                    break;
            }
            convertView.setLayoutParams(params);
        }
        // The listeners are read only here, so a listener set after this holder exists never
        // reaches it.
        EpisodeViewHolder vh = new EpisodeViewHolder(convertView, viewType);
        vh.setOnItemClickListener(itemClickListener);
        vh.setOnItemSelectedListener(itemSelectedListener);
        return vh;
    }

    /**
     * Cells past the end of the list only fill out the last row and are hidden; bind makes a
     * recycled holder visible again.
     */
    public void bindEpisodeViewHolder(EpisodeViewHolder holder, int position) {
        // In DOUBLE mode the adapter position becomes the list index, so holder.bind receives the
        // list index as its position.
        if (episodeLine == CommonControlView.EpisodeLine.DOUBLE) {
            position = toGridPosition(position);
        }
        if (position < episodes.size()) {
            holder.bind(episodes.get(position), position, displayType, mediaType, episodes.size(), cellCallback);
        } else {
            holder.hide();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (episodes != null) {
            // Rounds the count up to a full row: 7 episodes in 5 columns gives mod 2 and dev 1, so
            // 10 cells, of which the last 3 are hidden; a null list gives 0.
            int mod = episodes.size() % columns;
            int dev = episodes.size() / columns;
            count = mod != 0 ? (dev + 1) * columns : episodes.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int columns = this.columns;
        // The end-of-row test uses the list index and the width of one row, which in DOUBLE mode
        // is half the page: with 10 columns, adapter position 8 maps to index 4, and (4 + 1) % 5
        // is 0, so it is an end cell.
        if (episodeLine == CommonControlView.EpisodeLine.DOUBLE) {
            position = toGridPosition(position);
            columns = columns / 2;
        }
        int type = NORMAL_EPISODE;
        // Any displayType other than txt or common, null included, yields an image cell.
        if ("txt".equals(displayType)) {
            if ((position + 1) % columns == 0) {
                type = SHOW_NAME_EPISODE_END;
            } else {
                type = SHOW_NAME_EPISODE;
            }
        } else if ("common".equals(displayType)) {
            if ((position + 1) % columns == 0) {
                type = NORMAL_EPISODE_END;
            } else {
                type = NORMAL_EPISODE;
            }
        } else {
            type = IMG_EPISODE;
        }
        return type;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * 2Line Layout fill cell one by one,
     * Need a translation before bind item data to keep the order
     */
    public int toGridPosition(int position) {
        // Adapter positions alternate between the top and bottom rows, so even positions take the
        // first half of the page and odd ones the second: with 10 columns, positions 0, 1, 2, 3
        // map to indices 0, 5, 1, 6, and position 13 maps to 10 + 1 + 5 = 16.
        int result = position;

        // Negative positions, such as a missing position, are returned unchanged.
        if (position >= 0) {
            int occur = position / columns;
            int oriPos = position % columns;
            int half = columns / 2;
            result = occur * columns + (position % 2 != 0 ? oriPos / 2 + half : oriPos / 2);
        }
        return result;
    }

    /**
     * translation the grid position to sequential position
     */
    public int toSequentialIndex(int position) {
        // Inverse of toGridPosition: with 10 columns, index 6 lies in the second half and becomes
        // (6 - 5) * 2 + 1 = 3, while index 2 becomes 2 * 2 = 4.
        int result = position;

        if (position >= 0) {
            int occur = position / columns;
            int oriPos = position % columns;
            int half = columns / 2;
            result = occur * columns + ((position % columns) >= half ? (oriPos >= half ? (oriPos - half)*2 + 1 : oriPos * 2 + 1)
                    : (oriPos >= half ? (oriPos - half) * 2 : oriPos * 2));
        }

        return result;
    }

}
