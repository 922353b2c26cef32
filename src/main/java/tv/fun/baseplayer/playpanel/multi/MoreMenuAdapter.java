/*
 * Shows the more-menu rows in a RecyclerView, where each row is a MoreMenuItemInfo tagged with a
 * MoreMenuInfo menu type. getItemViewType returns the type's ordinal, and createMenuViewHolder
 * makes a FavoriteViewHolder for FAVORITE and a MenuItemViewHolder for everything else, both on
 * one layout. The collected flag, play mode and screen mode are stored on the adapter and read at
 * bind time, so rows must be rebound after a setter runs before the change shows.
 * findMenuItemRange lets callers locate the rows of one menu type.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.multi.menuinfo.MoreMenuInfo;
import tv.fun.baseplayer.playpanel.multi.menuinfo.MoreMenuItemInfo;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;

public class MoreMenuAdapter extends BaseRecyclerAdapter {
    private List<MoreMenuItemInfo> menuItems;

    private Context context;

    private IPlayerView playerView;

    /**
     * Read by FavoriteViewHolder to pick the collected or uncollected icon and text colour.
     */
    private boolean collected;
    /**
     * Compared with each PLAY_MODE item's enum ordinal to mark the selected row; null marks none.
     */
    private MultiViewSupport.PlayerMode playMode;// 播放模式
    /**
     * Compared through getOrdinal, the constant's position in its source's list, rather than the
     * enum's own ordinal; null marks no ASPECT row.
     */
    private MultiViewSupport.PlayerScreenMode screenMode;// 屏显模式

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setPlayMode(MultiViewSupport.PlayerMode playMode) {
        this.playMode = playMode;
    }

    public void setScreenMode(MultiViewSupport.PlayerScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public MoreMenuAdapter(IPlayerView playerView, List<MoreMenuItemInfo> menuItems, Context context) {
        this.playerView = playerView;
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(final ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MenuViewHolder createMenuViewHolder(final ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.multi_more_menu_item, parent, false);

        // A null item reports view type -1, which falls through to MenuItemViewHolder.
        if (viewType == MoreMenuInfo.FAVORITE.ordinal()) {
            FavoriteViewHolder holder = new FavoriteViewHolder(convertView);
            return holder;
        }

        MenuViewHolder holder = new MenuItemViewHolder(convertView);

        return holder;
    }

    public abstract class MenuViewHolder extends BaseViewHolder {
        protected TextView nameView;
        protected TextView titleView;
        protected MoreMenuItemInfo menuItem;
        protected ImageView selectedTagView;
        protected ImageView childSelectedTagView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_more_menu_title);
            selectedTagView = (ImageView) itemView.findViewById(R.id.iv_more_menu_selected_tag);

            nameView = (TextView) itemView.findViewById(R.id.tv_more_menu_name);

            childSelectedTagView = (ImageView) itemView.findViewById(R.id.iv_child_more_menu_selected_tag);
        }

        /**
         * Base binding hides the marker and sets the name; subclasses call it first and then add
         * their own look.
         */
        public void bind(MoreMenuItemInfo item) {
            menuItem = item;
            if (menuItem != null) {
                selectedTagView.setVisibility(View.GONE);
                nameView.setText(menuItem.getItemName());
            }
        }
    }

    public class FavoriteViewHolder extends MenuViewHolder {

        public FavoriteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MoreMenuItemInfo item) {
            super.bind(item);
            // The favorite row shows its title and marker whatever the item is, with the icon and
            // text colour following collected.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("收藏");
            selectedTagView.setVisibility(View.VISIBLE);
            if (AppType.isOrangeChildren()) {
                selectedTagView.setBackgroundResource(collected ? R.drawable.child_player_controller_collected_icon_selector
                        : R.drawable.child_player_controller_uncollected_icon_selector);
                nameView.setTextColor(collected ? context.getResources().getColorStateList(R.color.child_more_menu_item_selected_color) : context
                        .getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            } else {

                selectedTagView.setBackgroundResource(collected ? R.drawable.player_controller_collected_icon_selector
                        : R.drawable.player_controller_uncollected_icon_selector);
                nameView.setTextColor(collected ? context.getResources().getColorStateList(R.color.more_menu_item_selected_color) : context
                        .getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }
        }

    }

    public class MenuItemViewHolder extends MenuViewHolder {

        public MenuItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MoreMenuItemInfo item) {
            super.bind(item);
            // Marker reset first, so a holder recycled from a selected row starts out cleared.
            selectedTagView.setBackgroundDrawable(null);
            selectedTagView.setVisibility(View.GONE);
            if (menuItem != null) {
                int ordinal = menuItem.getEnumOrdinal();
                Log.i("MoreMenuAdapter", "ordinal:" + ordinal);

                // Ordinal 0 is the first item of its menu group and carries the group heading;
                // other items get an empty title, so recycled rows lose an old heading.
                if (ordinal == 0)// 分类列表
                {
                    titleView.setText(menuItem.getMenuType().getName());
                } else {
                    titleView.setText("");
                }

                MoreMenuInfo menuType = menuItem.getMenuType();
                // && binds tighter than ||, so each menu type is checked against its own mode. For
                // example, a screenMode whose getOrdinal is 1 marks the ASPECT item whose enum
                // ordinal is 1.
                if ((menuType == MoreMenuInfo.PLAY_MODE && playMode != null && playMode.ordinal() == ordinal)
                        || menuType == MoreMenuInfo.ASPECT && screenMode != null && screenMode.getOrdinal() == ordinal) {

                    if (AppType.isOrangeChildren()) {
                        selectedTagView.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                    } else {
                        selectedTagView.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    }

                    selectedTagView.setVisibility(View.VISIBLE);
                    if (AppType.isOrangeChildren()) {

                        nameView.setTextColor(context.getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                    } else {
                        nameView.setTextColor(context.getResources().getColorStateList(R.color.more_menu_item_selected_color));
                    }
                } else {
                    selectedTagView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        selectedTagView.setBackground(null);
                    } else {
                        selectedTagView.setBackgroundDrawable(null);
                    }
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                }

            }
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MenuViewHolder) holder, position);
    }

    public void bindViewHolder(MenuViewHolder holder, int position) {
        if (holder != null) {
            MoreMenuItemInfo item = menuItems.get(position);

            holder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (menuItems == null) ? 0 : menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        MoreMenuItemInfo item = menuItems.get(position);
        if (item != null) {
            // The view type is the menu type's ordinal, which createMenuViewHolder compares with
            // FAVORITE.
            return item.getMenuType().ordinal();
        } else {
            return -1;
        }
    }

    /**
     * Returns [firstIndex, count] for a menu type. Types PLAY_MODE, ASPECT, ASPECT, FAVORITE give
     * [1, 2] for ASPECT. Returns null when menu is null or absent. count includes every match, so
     * it equals the group's run length only when the rows are contiguous.
     */
    public List<Integer> findMenuItemRange(MoreMenuInfo menu) {
        if (menu != null) {

            int firstIndex = -1;
            int count = 0;
            for (int i = 0; i < menuItems.size(); i++) {
                MoreMenuItemInfo item = menuItems.get(i);
                if (item != null && item.getMenuType() == menu) {
                    if (firstIndex < 0) {
                        firstIndex = i;
                    }
                    count++;
                }
            }

            // count is positive whenever firstIndex was set, so both checks pass exactly when
            // something matched.
            if (firstIndex >= 0 && count > 0) {
                List<Integer> items = new ArrayList<Integer>();
                items.add(firstIndex);
                items.add(count);
                return items;
            }
        }

        return null;
    }

}
