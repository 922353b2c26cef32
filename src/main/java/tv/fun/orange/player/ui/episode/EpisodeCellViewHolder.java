/*
 * Fills one cell of an episode list and keeps its look in step with the episode it shows. The
 * constructor fixes the layout once per view type: types 3 and 4 show a left-aligned main line
 * with a second line under it, and types 1 and 2 show a centred main line alone. bind then sets
 * the texts, poster, title color and at most one corner badge from the episode and the template
 * type, and it tells the callback when the cell holds the episode now playing. setTitleColor
 * colors the second line only while it is visible, so the view type chosen at construction decides
 * whether bind's colors reach it.
 */
package tv.fun.orange.player.ui.episode;

import tv.fun.orange.common.GlobalApplication;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.commonres.widget.FocusableViewHolder;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class EpisodeCellViewHolder extends FocusableViewHolder {
    private RoundImageView poster;
    private TextView label;
    private TextView tvCell;
    private TextView tvSubCell;
    private ImageView tvCellMask;
    private Context context;
    private int paddingLarge;
    private int paddingSmall;

    public EpisodeCellViewHolder(Context context, View itemView, int itemViewType) {
        super(itemView);
        // The plain tag points back to the holder. bind stores the position under a separate key,
        // so the two tags do not overwrite each other.
        itemView.setTag(this);
        this.context = context;
        this.poster = (RoundImageView) itemView.findViewById(R.id.poster);
        this.label = (TextView) itemView.findViewById(R.id.label);
        tvCell = (TextView) itemView.findViewById(R.id.tv_cell);
        tvSubCell = (TextView) itemView.findViewById(R.id.tv_sub_cell);
        tvCellMask = (ImageView)itemView.findViewById(R.id.tv_cell_mask);
        paddingLarge = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_28px);
        paddingSmall = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_16px);

        // A view type outside 1 to 4 leaves padding, gravity and second-line visibility as the
        // layout inflated them.
        switch (itemViewType) {
            case 3:
            case 4:
                tvCell.setPadding(paddingLarge, 0, paddingLarge, 0);
                tvCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tvSubCell.setVisibility(View.VISIBLE);
                tvSubCell.setHorizontalFadingEdgeEnabled(false);
                break;
            case 1:
            case 2:
                tvSubCell.setVisibility(View.GONE);
                tvCell.setPadding(paddingSmall, 0, paddingSmall, 0);
                tvCell.setGravity(Gravity.CENTER);
                break;
        }
        tvCell.setHorizontalFadingEdgeEnabled(false);
        // The holder itself receives clicks and focus changes for the whole cell.
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    /**
     * Cells are reused, so bind first makes the cell visible again after hide and clears any badge
     * left by an earlier episode. Without that reset, a VIP or pay icon would stay on an episode
     * that has none.
     */
    public void bind(Episode item, int position, String templateType, String preTitle, int redTextIndex, ControlView.EpisodeCellCallback listener) {
        itemView.setVisibility(View.VISIBLE);
        tvCellMask.setVisibility(View.GONE);
        itemView.setTag(R.integer.recycler_view_position, position);
        String num = item.getNum();


        // "txt" shows the episode name on the second line under the formatted number, and "common"
        // shows the number alone. Every other template, "img_txt" included, loads the still into
        // the poster and shows the name, with the number as label.
        if ("txt".equals(templateType)) {
            tvSubCell.setText(item.getName());
            tvCell.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.episode_num), num));
        } else if ("common".equals(templateType)) {
            tvCell.setText(num);
        } else {
            ImageLoader.loadImageDefault(context, poster, item.getStill());
            label.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.episode_num), num));
            tvCell.setText(item.getName());
        }
        if (item.isCurrentPlay()) {
            if ("img_txt".equals(templateType)) {
                setTitleColor(GlobalApplication.getApplication().getResources().getColorStateList(R.color.app_current_play_title_text_color));
            } else {
                // Outside "img_txt" the playing episode gets one fixed color, so unlike the color
                // lists it does not change with focus.
                setTitleColor(0XCCFF4A20);//80%alpha
            }
            // The listener is optional, and it is told only about the playing cell.
            if(null != listener) {
                listener.onRedTextView(itemView,position,this);
            }
        } else {
            if ("img_txt".equals(templateType)) {
                setTitleColor(GlobalApplication.getApplication().getResources().getColorStateList(R.color.app_waterfall_title_text_color));
            } else {
                setTitleColor(GlobalApplication.getApplication().getResources().getColorStateList(R.color.text_color_40_to_100));
            }
        }
        //show preview_icon/vip_icon/fee_icon in this item cell
        if(item.isShowVip()){
            tvCellMask.setVisibility(View.VISIBLE);
            tvCellMask.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        }else if(item.isShowPay()){
            tvCellMask.setVisibility(View.VISIBLE);
            tvCellMask.setImageDrawable((GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay)));
        }else if ("vplay".equals(item.getAction_template())) {
            tvCellMask.setVisibility(View.VISIBLE);
            tvCellMask.setImageDrawable((GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview)));
        }
    }

    public View getItemView() {
        return itemView;
    }

    public boolean requestItemFocus() {
        return itemView.requestFocus();
    }


    /**
     * The second line is recolored only while it is visible, which the constructor sets for view
     * types 3 and 4.
     */
    public void setTitleColor(int color) {
        tvCell.setTextColor(color);
        if (tvSubCell != null && tvSubCell.getVisibility() == View.VISIBLE) {
            tvSubCell.setTextColor(color);
        }
    }

    public void setTitleColor(ColorStateList color) {
        tvCell.setTextColor(color);
        if (tvSubCell != null && tvSubCell.getVisibility() == View.VISIBLE) {
            tvSubCell.setTextColor(color);
        }
    }
}
