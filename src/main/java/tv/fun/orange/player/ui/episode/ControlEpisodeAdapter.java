/*
 * Adapts a list of Episode objects for a RecyclerView of ControlEpisodeViewHolder cells in the
 * same way as CommonEpisodeAdapter, but with ControlView callbacks and its own cell layouts. The
 * item count is padded up to a whole number of columns, and the padding cells are hidden at bind
 * time. getItemViewType chooses one of five cell kinds from displayType and from the cell's place
 * in its row, and createEpisodeViewHolder sizes the cell for that kind. In DOUBLE line mode each
 * page is split into two rows, toGridPosition turns adapter positions into list indices before
 * typing and binding, and toSequentialIndex is its inverse. Listeners have to be set before
 * holders are built, because each holder takes them only when created.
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

public class ControlEpisodeAdapter extends RecyclerView.Adapter {
    public static final int NORMAL_EPISODE = 1;  //正常分辨率分集
    public static final int NORMAL_EPISODE_END = 2; //正常分辨率分集尾部
    public static final int SHOW_NAME_EPISODE = 3;  //字符从左至右排列分集
    public static final int SHOW_NAME_EPISODE_END =4;   //字符从左至右排列分集尾部
    public static final int IMG_EPISODE = 5;    //片源带图片的分集

    /**
     * Passed on to each holder at creation.
     */
    private Context context;
    private List<Episode> episodes;
    private LayoutInflater inflater;

    private String mediaType;
    private String displayType;
    /**
     * Cells per page; every division below assumes it is above zero, and in DOUBLE mode each of
     * the two rows holds columns / 2 cells.
     */
    private int columns;
    private ControlView.EpisodeLine episodeLine;

    private ControlView.EpisodeCellCallback cellCallback;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisodeViewHolder((ControlEpisodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeViewHolder(parent, viewType);
    }

    public ControlEpisodeAdapter(Context context, List<Episode> episodes, String mimeType,
                                   String displayType, int columns,
                                   ControlView.EpisodeLine episodeLine,
                                   ControlView.EpisodeCellCallback episodeCellCallback){
        this.context = context;
        this.episodes = episodes;
        this.mediaType = mimeType;
        this.displayType = displayType;
        this.columns = columns;
        this.episodeLine = episodeLine;
        this.cellCallback = episodeCellCallback;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Edits the shared Episode objects in place, then rebinds every cell so the VIP and pay masks
     * go away; hot or preview masks may still show.
     */
    public void clearVipAndPayFlags() {
        for(int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Image cells keep the params of their own layout; other kinds get the dimen_110px height and
     * a width of dimen_104px for normal cells or dimen_560px for name-showing cells.
     */
    public ControlEpisodeViewHolder createEpisodeViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == IMG_EPISODE) {
            convertView = inflater.inflate(R.layout.app_detail_tv_img_cell, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.app_detail_tv_cell, parent, false);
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
        // Click and selection listeners are copied only here; setting them later does not reach
        // holders that already exist.
        ControlEpisodeViewHolder vh = new ControlEpisodeViewHolder(context, convertView, viewType);
        vh.setOnItemClickListener(itemClickListener);
        vh.setOnItemSelectedListener(itemSelectedListener);
        return vh;
    }

    /**
     * Padding cells beyond the list are hidden; in DOUBLE mode the holder gets the list index, not
     * the adapter position.
     */
    public void bindEpisodeViewHolder(ControlEpisodeViewHolder holder, int position) {
        if (episodeLine == ControlView.EpisodeLine.DOUBLE) {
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
            // Example: 12 episodes in 5 columns gives mod 2 and dev 2, so 15 cells, of which the
            // last 3 are hidden; a null list gives 0.
            int mod = episodes.size() % columns;
            int dev = episodes.size() / columns;
            count = mod != 0 ? (dev + 1) * columns : episodes.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int columns = this.columns;
        // In DOUBLE mode the row end is found from the list index, with half the page as the row
        // width: with 10 columns, position 9 maps to index 9, and (9 + 1) % 5 is 0, so it is an
        // end cell.
        if (episodeLine == ControlView.EpisodeLine.DOUBLE) {
            position = toGridPosition(position);
            columns = columns / 2;
        }
        int type = NORMAL_EPISODE;
        // Anything but txt or common, null included, falls to an image cell.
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
        // Even adapter positions fill the first half of the page and odd ones the second: with 10
        // columns, positions 0 to 3 give indices 0, 5, 1, 6, and position 11 gives 10 + 0 + 5 =
        // 15.
        int occur = position / columns;
        int oriPos = position % columns;
        int half = columns / 2;
        int result = occur * columns + (position % 2 != 0 ? oriPos / 2 + half : oriPos / 2);
        return result;
    }

    /**
     * translation the grid position to sequential position
     */
    public int toSequentialIndex(int position) {
        // Reverses toGridPosition: with 10 columns, index 7 is in the second half and maps to (7 -
        // 5) * 2 + 1 = 5, while index 3 maps to 6.
        int occur = position / columns;
        int oriPos = position % columns;
        int half = columns / 2;
        int result = occur * columns + ((position % columns) >= half ? (oriPos >= half ? (oriPos - half)*2 + 1 : oriPos * 2 + 1)
                : (oriPos >= half ? (oriPos - half) * 2 : oriPos * 2));
        return result;
    }

}
