/*
 * Fills a RecyclerView with one row per clarity entry, showing its name, a badge image and a
 * selected marker. The adapter holds the entry list, a Context used for inflating and colours, and
 * the IPlayerView it queries for source, play info and formal-playback state. onBindViewHolder
 * casts the holder and passes the list entry to bind, which writes the name, clears the badge and
 * then runs updateClarityTag to pick the badge and selection look. Each bind reads the player's
 * current state, so rebinding rows is what refreshes the badges and the selected row.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.funsupport.v7.widget.RecyclerView;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.utils.ClarityUtils;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.constants.MediaConstant;

public class ClarityAdapter extends BaseRecyclerAdapter
{
    /**
     * Rows are read from this list by position; setClarities only swaps the reference, so the
     * caller has to trigger the refresh itself.
     */
    private List<ClarityPageView.ClarityInfo> clarities;
    private Context context;
    /**
     * Queried on every bind, so it must be set through the constructor or setPlayerView before any
     * row is bound.
     */
    private IPlayerView playerView;

    @Override
    public BaseViewHolder doCreateViewHolder(final ViewGroup parent, int viewType)
    {
        return createClarityViewHolder(parent, viewType);
    }

    /**
     * Returns this so the call can be chained with other calls on the adapter.
     */
    public ClarityAdapter setClarities(List<ClarityPageView.ClarityInfo> clarities)
    {
        this.clarities = clarities;
        return this;
    }

    public void setPlayerView(IPlayerView playerView)
    {
        this.playerView = playerView;
    }

    public ClarityAdapter(IPlayerView playerView, List<ClarityPageView.ClarityInfo> clarities, Context context)
    {
        this.playerView = playerView;
        this.clarities = clarities;
        this.context = context;
    }

    /**
     * Every row uses the same layout; viewType is not consulted.
     */
    public ClarityViewHolder createClarityViewHolder(final ViewGroup parent, int viewType)
    {
        View convertView = LayoutInflater.from(context).inflate(R.layout.multi_clarity_menu_item, parent, false);


        ClarityViewHolder holder = new ClarityViewHolder(convertView);
        return holder;
    }

    public class ClarityViewHolder extends BaseViewHolder
    {
        public TextView nameView;
        public ImageView iconView;
        public ImageView selectedTagView;
        public ImageView childSelectedTagView;
        /**
         * Entry most recently bound to this holder; updateClarityTag reads it instead of taking a
         * parameter.
         */
        private ClarityPageView.ClarityInfo clarity;
        private String logTag = "MultiClarityHolder";

        public ClarityViewHolder(View itemView)
        {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_clarity_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_clarity_icon);
            selectedTagView = (ImageView) itemView.findViewById(R.id.iv_clarity_selected_tag);
            childSelectedTagView = (ImageView) itemView.findViewById(R.id.iv_child_selected_tag);
        }

        public void bind(ClarityPageView.ClarityInfo info)
        {
            // Holders are recycled, so the stored entry is replaced on each bind; a null entry
            // leaves the views as they were.
            clarity = info;
            if (clarity != null)
            {
                nameView.setText(clarity.getClarityName());
                // Clearing the image first keeps a badge from a previously bound entry off this
                // row when no branch in updateClarityTag sets a new one.
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);

                updateClarityTag();
            }

        }

        /**
         * 设定清晰度列表项的角标及选中状态
         */
        private void updateClarityTag()
        {
            ImageView ivClarity = iconView;
            Log.i(logTag, "setClarityTag==source:" + playerView.getSource() + " ,clarity:"
                    + playerView.getPlayInfo().getCurClarity());
            // Exclusive upper bound on the clarity index that gets a badge. It is raised to the
            // play info's playable index when that is 4 or more: canPlayClarityIndex 6 gives bound
            // 6, so index 5 is badged, while 2 leaves the bound at 4.
            int clarityTimeBound = 4;
            // Made visible even when no branch below sets a drawable, in which case it shows the
            // null image left by bind.
            ivClarity.setVisibility(View.VISIBLE);
            // For source "0" a badge is set only for a VIP user during formal playback; every
            // other case leaves the icon empty.
            if ("0".equals(playerView.getSource()))
            {
                if (PlayUtils.isVipUser() && playerView.isPlayingFormal())
                {
                    PlayInfo info = playerView.getPlayInfo();
                    PlayDataBuilder playData = info.getPlayData();
                    int clarityIndex = ClarityUtils.clarityToIndex(clarity.getClarityName());
                    int canPlayClarityIndex = info.getCanPlayClarityIndex();
                    clarityTimeBound = canPlayClarityIndex >= 4 ? canPlayClarityIndex : clarityTimeBound;
                    // Rows whose index reaches the bound get no badge.
                    if (clarityIndex < clarityTimeBound)
                    {
                        Log.e(logTag,
                                "==设置清晰度角标==mVipType:" + playData.getVipType() + "==Mtype:" + playData.getMediaChannel());
                        // The children app uses its own badge images and keeps the current icon
                        // size, while the other app resizes the icon to fit each badge.
                        if (AppType.isOrangeChildren())
                        {
                            // In the children app, a row that matches neither check gets no badge.
                            if (MediaConstant.isVod(playData.getVipType()))
                            {// 播放付费片源
                                ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                                        .getDrawable(R.drawable.clarity_tag_pay));
                            }
                            else if (MediaConstant.isChildren(playData.getMediaChannel()))
                            {
                                ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                                        .getDrawable(R.drawable.child_clarity_vip_tag));
                            }
                        }
                        else
                        {
                            // The LayoutParams object is edited in place and then set back so the
                            // view is laid out again at the new size.
                            ViewGroup.LayoutParams params = ivClarity.getLayoutParams();
                            if (MediaConstant.isVod(playData.getVipType()))
                            {// 播放付费片源
                                params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                                params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                                ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                                        .getDrawable(R.drawable.clarity_tag_pay));
                            }
                            else
                            {
                                params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                                params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                                ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                                        .getDrawable(R.drawable.app_tag_movie_vip));
                            }
                            ivClarity.setLayoutParams(params);
                        }
                    }
                }
            }
            else if ("17172".equals(playerView.getSource()))
            {
                Log.i(logTag, "mClarity.mClarityType:" + clarity.getClarityType());
                Log.i(logTag, "getYoukuLoginSupportDefinitions:"
                        + MultiViewSupport.getYoukuLoginSupportDefinitions().toString());
                Log.i(logTag, "getYoukuVipSupportDefinitions:"
                        + MultiViewSupport.getYoukuVipSupportDefinitions().toString());
                // For source "17172" the badge depends on whether the entry's clarity type is in
                // the login list or the VIP list held by MultiViewSupport; the login list is
                // checked first, so a type in both lists gets the login badge.
                if (MultiViewSupport.getYoukuLoginSupportDefinitions().contains(clarity.getClarityType()))
                { // 登录可看
                    ViewGroup.LayoutParams params = ivClarity.getLayoutParams();
                    params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                    params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                    ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                            .getDrawable(R.drawable.login_free_clarity_icon));

                }
                else if (MultiViewSupport.getYoukuVipSupportDefinitions().contains(clarity.getClarityType()))
                {// vip可看
                    ViewGroup.LayoutParams params = ivClarity.getLayoutParams();
                    params.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                    params.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                    ivClarity.setImageDrawable(GlobalApplication.getApplication().getResources()
                            .getDrawable(R.drawable.youku_vip_clarity_icon));

                }
            }

            // The selected row is the one whose name matches the play info's current clarity,
            // ignoring case; the current clarity must be non-null for equalsIgnoreCase to be
            // called on it.
            if (playerView.getPlayInfo().getCurClarity().equalsIgnoreCase(clarity.getClarityName()))
            {
                selectedTagView.setVisibility(View.VISIBLE);
                // In the children app the marker image goes on childSelectedTagView, while
                // selectedTagView is only made visible.
                if (AppType.isOrangeChildren())
                {
                    childSelectedTagView.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.child_more_menu_item_selected_color));

                }
                else
                {

                    selectedTagView.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }
            }
            else
            {
                selectedTagView.setVisibility(View.GONE);
                // setBackground exists only from API 16, so older devices clear the marker with
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    selectedTagView.setBackground(null);
                }
                else
                {
                    selectedTagView.setBackgroundDrawable(null);
                }
                if (AppType.isOrangeChildren())
                {
                    // Resource id 0 removes the children marker background.
                    childSelectedTagView.setBackgroundResource(0);
                }
                nameView.setTextColor(context.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }

        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // This adapter only creates ClarityViewHolder instances, so the cast holds.
        bindViewHolder((ClarityViewHolder) holder, position);
    }

    public void bindViewHolder(ClarityViewHolder holder, int position)
    {
        if (holder != null)
        {
            // position must lie within the list; a null entry is passed on, and bind ignores it.
            ClarityPageView.ClarityInfo item = clarities.get(position);
            holder.bind(item);
        }
    }

    @Override
    public int getItemCount()
    {
        // The count is the list size, so the list must be set before the count is read.
        return clarities.size();
    }
}
