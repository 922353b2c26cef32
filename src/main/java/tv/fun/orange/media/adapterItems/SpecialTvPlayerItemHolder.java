/*
 * Binds one episode of a special's episode list into a row view. It picks a badge (VIP, pay,
 * preview or none) and a title width from the row's position, the pay type and the layout type,
 * then colours the title by focus and playing state. The owning SpecialEpisodeAdapter should call
 * setPayType and setFreeEpisodeCount before bindData, because bindData reads both. bindData also
 * stores the adapter and the episode id, which isPlaying later compares against the adapter's
 * playingMediaId, selectedPosition and episodeCount. resetItem and updateTextColor recolour the
 * title without rebinding.
 */
package tv.fun.orange.media.adapterItems;

import tv.fun.orange.common.GlobalApplication;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.media.adapters.SpecialEpisodeAdapter;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;

public class SpecialTvPlayerItemHolder extends BaseItemHolder implements PlayerItemHolder
{
    /**
     * View type given by the adapter; the value 2 selects the narrower title widths in bindData,
     * and any other value selects the wider ones.
     */
    private int layoutType;
    public String payType;
    /**
     * Rows whose position is below this count are treated as free; it starts at 1, so by default
     * only position 0 skips the pay badges.
     */
    public int freeEpisodeCount = 1;
    private SpecialEpisodeAdapter adapter;
    private TextView titleView;
    private ImageView tagView;
    private ImageView playTagView;
    private int focusedColor;
    private int unfocusedColor;
    private int playingColor;
    /**
     * Set on each bindData and read by isPlaying; it stays null until the first bind, so isPlaying
     * is false before then.
     */
    private String episodeId;
    private View rootView;

    public SpecialTvPlayerItemHolder(View itemView, int episodeViewType)
    {
        super(itemView);
        this.layoutType = episodeViewType;
        this.rootView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.media_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        tagView = (ImageView) itemView.findViewById(R.id.tag);

        // In child mode the badge is resized from the dimen_66px, dimen_46px and dimen_20px
        // resources; the cast expects the tag to sit in a RelativeLayout.
        if(CustomizeConfig.isChildMode()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tagView.getLayoutParams();
            lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_66px);
            lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_46px);
            lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            tagView.setLayoutParams(lp);
        }

        // Only view types 1, 3 and 4 look up the play tag; for any other type playTagView stays
        // null.
        if (episodeViewType == 1 || episodeViewType == 3 || episodeViewType == 4)
        {
            playTagView = (ImageView) itemView.findViewById(R.id.mplay_tag);
        }
        unfocusedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_50);
        focusedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        // The playing colour differs between child mode and normal mode, while the focused and
        // unfocused colours are shared.
        if(CustomizeConfig.isChildMode()){
            playingColor = itemView.getResources().getColor(R.color.child_common_tv_lighting_color);
        }else{
            playingColor = itemView.getResources().getColor(R.color.news_special_playing_status_color);
        }
    }

    public void setFreeEpisodeCount(int freeEpisodeCount)
    {
        // Zero or negative counts are ignored, so the previous value (initially 1) is kept.
        if (freeEpisodeCount > 0)
            this.freeEpisodeCount = freeEpisodeCount;
    }

    public void setPayType(String payType){
        this.payType = payType;
    }

    public void bindData(SpecialEpisodeAdapter adapter, Episode episodeItem, int position)
    {
        Log.d("SpecialTvPlayerItemHolder", "bindData position:"+position);
        this.adapter = adapter;
        int maxLength = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
        int textWidth;
        // Worked example: with freeEpisodeCount 3, positions 0 to 2 take the free branch, and
        // position 3 onward gets a VIP badge, a pay badge or none, depending on payType.
        if (position >= freeEpisodeCount){
            if(MediaConstant.isVipPayType(payType)){
                tagView.setVisibility(View.VISIBLE);
                if(CustomizeConfig.isChildMode()){
                    tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_vip_special_tag));
                } else {
                    tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
                }
                // In every branch layout type 2 uses a narrower width than other layouts: 158
                // here, 144 for pay or preview and 200 without a badge, against 234 and 290
                // elsewhere.
                if(layoutType == 2){
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_158px);
                }else{
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                }
            } else if(MediaConstant.isVod(payType)){
                tagView.setVisibility(View.VISIBLE);
                if(CustomizeConfig.isChildMode()){
                    tagView.setImageResource(ThemeUtils.getThemeResId(R.attr.special_pay_icon));
                }else{
                    tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_pay));
                }
                if(layoutType == 2){
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
                }else{
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                }
            } else {
                // The pay type is neither VIP nor pay, so the badge is hidden and the title gets
                // the full width for its layout.
                tagView.setVisibility(View.GONE);
                if(layoutType == 2){
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_200px);
                }else{
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_290px);
                }
            }
        } else {
            // Free rows show a preview badge only when the action template is exactly "vplay"; a
            // null template falls to the no-badge branch.
            if("vplay".equals(episodeItem.getAction_template())){
                tagView.setVisibility(View.VISIBLE);
                if(CustomizeConfig.isChildMode()){
                    tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_special_preview));
                } else {
                    tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview));
                }

                if(layoutType == 2){
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
                }else{
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                }
            } else{
                tagView.setVisibility(View.GONE);
                if(layoutType == 2){
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_200px);
                }else{
                    textWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_290px);
                }
            }
        }
        // The id is stored before recolouring because updateTextColor calls isPlaying, which reads
        // it.
        this.episodeId = episodeItem.getEpisode_id();
        titleView.setWidth(textWidth);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setText(episodeItem.getName());
        // A freshly bound row is coloured as if the list had no focus, so it shows either the
        // playing colour or the unfocused colour.
        updateTextColor(false, false);
    }

    @Override
    public void setItemPlayStatus()
    {

    }

    public void updateTextColor(boolean rvFocus, boolean itemSelected) {
        Log.d("SpecialTvPlayerItemHolder", "listFocus:" + rvFocus + ", itemFocus:" + itemSelected);
        int defaultColor = unfocusedColor;
        // Worked cases: a focused list with the item selected gives focusedColor; in every other
        // state the row shows playingColor if isPlaying is true, else unfocusedColor, so an
        // unfocused list never shows focusedColor.
        defaultColor = rvFocus ? (itemSelected ? focusedColor : (isPlaying() ? playingColor : unfocusedColor)) : (isPlaying() ? playingColor : unfocusedColor);

        titleView.setTextColor(defaultColor);
    }

    @Override
    public void refreshPlayingIcon(){

    }

    public boolean isPlaying(){
        // This needs a prior bindData, since adapter is only set there. It is true only for a
        // non-empty episode id equal to the adapter's playingMediaId, with the adapter's
        // selectedPosition equal to its episodeCount.
        return !TextUtils.isEmpty(episodeId) && episodeId.equals(adapter.playingMediaId) && adapter.selectedPosition == adapter.episodeCount;
    }

    @Override
    public void resetItem(boolean rvFocus, boolean itemSelected){
        // Resetting only recolours the title; the badge and title width keep their bound values.
        updateTextColor(rvFocus, itemSelected);
    }
}
