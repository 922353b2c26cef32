/*
 * Holds the views of one episode cell and fills them for an Episode. The constructor sets padding,
 * gravity and subtitle visibility once for the cell type chosen by the adapter, and registers the
 * holder itself as the cell's click and focus listener. bind sets the texts or poster for the
 * display type, colors the text to mark the episode being played and reports that cell to the
 * listener, and shows at most one corner mask for VIP, pay, hot or preview. hide is used for
 * padding cells, and bind undoes it because holders are reused.
 */
package tv.fun.orange.player.ui.episode;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class EpisodeViewHolder extends BaseItemHolder {

    private TextView labelView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView maskView;
    private RoundImageView posterView;

    private int innerPadding;
    private int horizontalPadding;

    public EpisodeViewHolder(View itemView, int viewType) {
        super(itemView);
        // Lets code that has only the view reach this holder.
        itemView.setTag(this);
        posterView = itemView.findViewById(R.id.poster);
        labelView = itemView.findViewById(R.id.label);
        titleView = itemView.findViewById(R.id.tv_cell);
        subtitleView = itemView.findViewById(R.id.tv_sub_cell);
        maskView = itemView.findViewById(R.id.tv_cell_mask);
        horizontalPadding = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_28px);
        innerPadding = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_16px);
        // Image cells fall to default and keep their layout as inflated.
        switch (viewType) {
            case CommonEpisodeAdapter.NORMAL_EPISODE:
            case CommonEpisodeAdapter.NORMAL_EPISODE_END:
                subtitleView.setVisibility(View.GONE);
                titleView.setPadding(innerPadding, 0, innerPadding, 0);
                titleView.setGravity(Gravity.CENTER);
                break;
            case CommonEpisodeAdapter.SHOW_NAME_EPISODE:
            case CommonEpisodeAdapter.SHOW_NAME_EPISODE_END:
                titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setHorizontalFadingEdgeEnabled(false);
                break;
            default:
                break;
        }
        titleView.setHorizontalFadingEdgeEnabled(false);
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    public void bind(Episode episode, int position, String displayType, String mediaType, int totalLines,
                            CommonControlView.CurrentPlayInitListener listener) {
        // A recycled holder may have been hidden as a padding cell or may have shown a mask, so
        // both are reset before filling.
        itemView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);

        boolean isVariety = "variety".equals(mediaType);
        // position here is the list index from the adapter, which differs from the adapter
        // position in DOUBLE mode.
        itemView.setTag(R.integer.recycler_view_position, position);
        String num = episode.getNum();
        // txt shows the number with a suffix chosen by whether mediaType is variety, plus a
        // subtitle; common shows only the bare number; any other type loads the still into the
        // poster and shows the name.
        if("txt".equals(displayType)){
            subtitleView.setText(episode.getAword());
            if(isVariety){
                titleView.setText(num + "期");
            }else{
                titleView.setText(num + "集");
            }
        }else if("common".equals(displayType)){
            titleView.setText(num);
        }else{
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, episode.getStill());
            if(isVariety){
                labelView.setText(num + "期");
            }else{
                labelView.setText(num + "集");
            }
            titleView.setText(episode.getName());
        }

        // The current episode gets the selected color and is reported through onRedTextView with
        // its view, list index and holder.
        if(episode.isCurrentPlay()){
            //当前播放集数的颜色
            setTextColor(GlobalApplication.getApplication().getResources()
                    .getColorStateList(R.color.more_menu_item_selected_color));
            if(null != listener){
                listener.onRedTextView(itemView, position, this);
            }
        }else{
            // Other episodes use one color for img_txt cells and another for every other display
            // type.
            if("img_txt".equals(displayType)) {
                setTextColor(GlobalApplication.getApplication().getResources()
                        .getColorStateList(R.color.waterfall_title_text_color));
            } else {
                setTextColor(GlobalApplication.getApplication().getResources()
                        .getColorStateList(R.color.text_color_40_to_100));
            }
        }

        // Masks are checked in the order VIP, pay, hot, then a vplay or vplay_youku action
        // template, and only the first match is shown; if none matches, the mask stays hidden from
        // the reset above.
        if (episode.isShowVip()) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageDrawable(GlobalApplication.getApplication().getResources()
                    .getDrawable(R.drawable.episode_vip));
        } else if (episode.isShowPay()) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageDrawable(GlobalApplication.getApplication().getResources()
                    .getDrawable(R.drawable.episode_pay));
        } else if (episode.isShowHot()) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageDrawable(GlobalApplication.getApplication().getResources()
                    .getDrawable(R.drawable.episode_hot));
        }else if("vplay".equals(episode.getAction_template()) || "vplay_youku".equals(episode.getAction_template())){
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageDrawable(GlobalApplication.getApplication().getResources()
                    .getDrawable(R.drawable.episode_preview));
        }
    }

    public boolean requestItemFocus(){
        return itemView.requestFocus();
    }

    /**
     * The subtitle is colored only while visible, so normal cells, whose subtitle is gone, and
     * layouts without a subtitle are skipped.
     */
    public void setTextColor(ColorStateList colorStateList){
        titleView.setTextColor(colorStateList);
        if(subtitleView != null && subtitleView.getVisibility() == View.VISIBLE){
            subtitleView.setTextColor(colorStateList);
        }
    }
}
