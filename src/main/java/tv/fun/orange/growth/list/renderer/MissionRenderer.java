/*
 * Draws one mission cell in the prize list from the item's MissionInfo, filling an icon, a name
 * text and a reward text. The holder is built and its listeners set up once in onCreateViewHolder.
 * Every rebind only rewrites the three views, so each branch of onBindViewHolder must set whatever
 * a recycled holder could still show.
 */
package tv.fun.orange.growth.list.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.list.item.MissionItem;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;

/**
 * A mission cell: icon, name, reward and whether it is done.
 */
public class MissionRenderer extends PrizeAdapter.ItemRenderer<MissionItem> {
    /**
     * This context, not the parent's, is used to read the format strings and to load icon images.
     */
    private final Context context;

    public MissionRenderer(Context context) {
        this.context = context;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent) {
        PrizeViewHolder holder = new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_item_mission, parent, false));
        // bindListeners is called once per created holder, so whatever it sets up is not repeated
        // on each rebind.
        bindListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, MissionItem item, int position) {
        ImageView icon = (ImageView) holder.findViewById(R.id.growth_item_mission_icon);
        TextView name = (TextView) holder.findViewById(R.id.growth_item_mission_name);
        TextView reward = (TextView) holder.findViewById(R.id.growth_item_mission_reward);
        MissionInfo info = item.getMissionInfo();
        if (info == null) {
            return;
        }
        // An "undo" mission, matched in any letter case, shows the future-mission text as its name
        // and an empty reward, and leaves the icon as it is.
        if ("undo".equalsIgnoreCase(info.getHandleType())) {
            name.setText(R.string.growth_mission_future_toast);
            reward.setText("");
            return;
        }
        name.setText(info.getName());
        // An isFinished of 0 shows the points through the add-points format, for example 20
        // points; any other value shows the done text.
        reward.setText(info.getIsFinished() == 0
                ? String.format(context.getString(R.string.growth_add_points), info.getPoints())
                : context.getString(R.string.growth_mission_done));
        if (!TextUtils.isEmpty(info.getIcon())) {
            ImageLoader.loadImageDefault(context, icon, info.getIcon());
        } else {
            // The drawable is cleared so a recycled holder does not keep the previous mission's
            // icon.
            icon.setImageDrawable(null);
        }
    }
}
