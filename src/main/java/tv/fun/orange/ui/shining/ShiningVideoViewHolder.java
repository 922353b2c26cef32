/*
 * Fills one video cell. It clears the old images and title, loads one artwork image chosen by
 * priority, and sets listeners that mark the title selected on focus and open FlashVideoActivity
 * for the item's media id. The listeners are replaced on every bind, so a recycled cell always
 * acts on its latest media.
 */
package tv.fun.orange.ui.shining;

import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.sxgdflashvideo.FlashVideoActivity;

public class ShiningVideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept for its context, which is used to load images and to start the player.
     */
    private View itemView;
    private RelativeLayout container;
    private ImageView horizontalPosterView;
    private ImageView verticalPosterView;
    private TextView titleView;

    public ShiningVideoViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        container = (RelativeLayout) itemView.findViewById(R.id.shining_container);
        horizontalPosterView = (ImageView) itemView.findViewById(R.id.shining_horizontal_poster);
        verticalPosterView = (ImageView) itemView.findViewById(R.id.shining_vertical_poster);
        titleView = (TextView) itemView.findViewById(R.id.shining_anchor_title);
    }

    /**
     * 按 still、poster、img 的顺序选择一张海报加载
     * @param media 数据
     */
    public void bind(final MediaExtend media) {
        // 数据加载前清空当前的图，防止展示异常
        horizontalPosterView.setImageBitmap(null);
        // Both images and the title are cleared first, so a recycled cell never shows the previous
        // item's artwork while the new one loads.
        verticalPosterView.setImageBitmap(null);
        titleView.setText("");
        String stillStr = media.getStill();
        String imgStr = media.getImg();
        String posterStr = media.getPoster();
        // still is checked first, then poster, then img; only the first non-empty one is loaded.
        if (!TextUtils.isEmpty(stillStr)) {
            ImageLoader.loadImageWithRadius(itemView.getContext(), horizontalPosterView, stillStr,
                    R.drawable.sxgd_player_bg);
        } else if (!TextUtils.isEmpty(posterStr)) {
            //大图不存在时，横图位置显示默认背景，竖图加载poster
            horizontalPosterView.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.sxgd_player_bg));
            ImageLoader.loadImageNoCache(itemView.getContext(), verticalPosterView, posterStr);
        } else if (!TextUtils.isEmpty(imgStr)) {
            ImageLoader.loadImageWithRadius(itemView.getContext(), horizontalPosterView, imgStr,
                    R.drawable.sxgd_player_bg);
        }
        titleView.setText(media.getName());

        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The title's selected state follows focus, so only the focused cell's title is
                // selected.
                if (hasFocus) {
                    titleView.setSelected(true);
                } else {
                    titleView.setSelected(false);
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlashVideo(media);
            }
        });
    }

    private void openFlashVideo(MediaExtend anchorMedia) {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, FlashVideoActivity.class);
        // Only the media id is passed, and the player is started from the cell's own context.
        intent.putExtra("mediaId", anchorMedia.getMedia_id());
        context.startActivity(intent);
    }
}
