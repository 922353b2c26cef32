/*
 * State lives in two indices: curTabIdx for the chosen tab and curItemIdx for the chosen row, or
 * -1 for the tab row. onKeyDownEvent changes them, and focusCurrent turns them into a requestFocus
 * on a tab or a row view. Choosing another tab empties the list and asks the planting manager for
 * that tab's users. The answer arrives through a callback and reaches init, which rebuilds the
 * rows. The key-down handler only runs when the activity forwards D-pad key-downs to it, while OK
 * on key-up is caught in dispatchKeyEvent.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.growth.requests.response.ResGetRank;

/**
 * The friends menu of the planting screen: tabs (nearby users, my friends, energy ranking) over a
 * list of users; OK on a user opens that user's tree. The activity hands it the D-pad keys while
 * it has the focus.
 */
public class PlantMenu extends LinearLayout {
    /**
     * The three constants are also the indices into tabs, so their values must stay 0, 1 and 2.
     */
    public static final int TAB_NEARBY = 0;
    public static final int TAB_FRIENDS = 1;
    public static final int TAB_RANK = 2;

    /**
     * Called when a D-pad key would move past the menu's top, bottom or left edge, so the host can
     * move focus elsewhere.
     */
    public interface OnMenuListener {
        void onBorderUp();

        void onBorderDown();

        void onBorderLeft();
    }

    private final MenuTabView[] tabs = new MenuTabView[3];
    private LinearLayout listLayout;
    private OnMenuListener listener;
    private int curTabIdx = TAB_NEARBY;
    private List<MenuListItem> items = new ArrayList<>();
    private int curItemIdx = -1;   // -1: the tab row has the focus

    public PlantMenu(Context context) {
        this(context, null);
    }

    public PlantMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout must contain the three tab views and the list layout with these ids; the
        // casts fail otherwise.
        View root = LayoutInflater.from(context).inflate(R.layout.view_plant_menu, this, true);
        tabs[TAB_NEARBY] = (MenuTabView) root.findViewById(R.id.plant_menu_tab_nearby);
        tabs[TAB_FRIENDS] = (MenuTabView) root.findViewById(R.id.plant_menu_tab_friends);
        tabs[TAB_RANK] = (MenuTabView) root.findViewById(R.id.plant_menu_tab_rank);
        tabs[TAB_NEARBY].setTabName("附近");
        tabs[TAB_FRIENDS].setTabName("好友");
        tabs[TAB_RANK].setTabName("排行");
        listLayout = (LinearLayout) root.findViewById(R.id.plant_menu_list);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public int getCurTabIdx() {
        return curTabIdx;
    }

    /**
     * Shows this list (the nearby users of the main page).
     */
    public void init(List<MenuListItem> list) {
        // Read before the rows are rebuilt, since refreshList throws away the row that holds the
        // focus.
        boolean rowFocused = curItemIdx >= 0 && hasFocus();
        items = list != null ? list : new ArrayList<MenuListItem>();
        // Keeps the chosen row inside the new list: row 5 with a new list of 3 becomes row 2, and
        // an empty list gives -1, the tab row.
        curItemIdx = Math.min(curItemIdx, items.size() - 1);
        refreshList();
        // Focus is only put back on a row when it was on one; a tab with focus, or a menu without
        // it, is left alone.
        if (rowFocused) {
            focusCurrent();
        }
    }

    public boolean isMenuFocused() {
        return hasFocus();
    }

    public void onRequestFocus(boolean toList) {
        // Going to the list with no users falls back to the tab row.
        curItemIdx = toList && !items.isEmpty() ? 0 : -1;
        focusCurrent();
    }

    /**
     * The list is only reloaded while the friends tab is showing, whatever force is.
     */
    public void updateFriendList(boolean force) {
        if (curTabIdx == TAB_FRIENDS || force) {
            if (curTabIdx == TAB_FRIENDS) {
                loadTab(TAB_FRIENDS);
            }
        }
    }

    public void updateRankingList(boolean force) {
        if (curTabIdx == TAB_RANK || force) {
            if (curTabIdx == TAB_RANK) {
                loadTab(TAB_RANK);
            }
        }
    }

    private void loadTab(final int tab) {
        if (tab == TAB_RANK) {
            GrowthManager.getInstance().getPlantingManager().loadRank(new OnComCallback<ResGetRank.RankData>() {
                @Override
                public void onSuccess(ResGetRank.RankData result) {
                    // A response that arrives after the user moved to another tab is dropped, so
                    // one tab never shows another tab's users.
                    if (curTabIdx == tab) {
                        init(result != null ? result.getRanks() : null);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
            // Rank data is unwrapped to its list before init; a null result shows an empty list.
            return;
        }
        // Failures do nothing, so the tab keeps the empty list selectTab left.
        OnComCallback<List<MenuListItem>> callback = new OnComCallback<List<MenuListItem>>() {
            @Override
            public void onSuccess(List<MenuListItem> result) {
                if (curTabIdx == tab) {
                    init(result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        if (tab == TAB_FRIENDS) {
            GrowthManager.getInstance().getPlantingManager().loadMyFriends(callback);
        } else {
            GrowthManager.getInstance().getPlantingManager().loadNearbyFriends(callback);
        }
    }

    private void selectTab(int tab) {
        if (tab != curTabIdx) {
            curTabIdx = tab;
            // The old tab's rows are cleared at once, so they don't show while the new request is
            // pending.
            items = new ArrayList<>();
            refreshList();
            loadTab(tab);
        }
        // Runs even when the tab didn't change, so pressing toward the current tab still moves
        // focus to it.
        focusCurrent();
    }

    private void refreshList() {
        listLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MenuListItem item = items.get(i);
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_plant_menu, listLayout, false);
            // Each row reads as the nickname, two spaces and the energy with a "g" after it, for
            // example "name  120g".
            view.setText(String.format(Locale.getDefault(), "%s  %dg", item.getNickName(), item.getEnergy()));
            listLayout.addView(view);
        }
    }

    private void focusCurrent() {
        // An index past the built rows also falls back to the tab row and resets curItemIdx to -1,
        // so the two never disagree.
        if (curItemIdx >= 0 && curItemIdx < listLayout.getChildCount()) {
            listLayout.getChildAt(curItemIdx).requestFocus();
        } else {
            curItemIdx = -1;
            tabs[curTabIdx].requestFocus();
        }
    }

    private void openFriend(MenuListItem item) {
        Intent intent = new Intent(getContext(), FriendPlantingActivity.class);
        // The friend id is sent as the tree id of the friend's planting screen.
        intent.putExtra(FriendPlantingActivity.TREE_ID, item.getFriendId());
        getContext().startActivity(intent);
    }

    /**
     * Moves between tabs and users; keys that leave the menu go to the listener.
     */
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left changes tab only from the tab row and not on the first tab; from a row or
                // the first tab it leaves the menu.
                if (curItemIdx < 0 && curTabIdx > 0) {
                    selectTab(curTabIdx - 1);
                } else if (listener != null) {
                    listener.onBorderLeft();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right is consumed even when it does nothing: on the last tab or inside the list.
                if (curItemIdx < 0 && curTabIdx < tabs.length - 1) {
                    selectTab(curTabIdx + 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // On the tab row, up leaves the menu; on row 0 it drops curItemIdx to -1, which
                // focuses the tab.
                if (curItemIdx < 0) {
                    if (listener != null) {
                        listener.onBorderUp();
                    }
                } else {
                    curItemIdx--;
                    focusCurrent();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // From the tab row (-1) down goes to row 0 when there is one; on the last row, or
                // with no rows, it leaves the menu.
                if (curItemIdx < items.size() - 1) {
                    curItemIdx++;
                    focusCurrent();
                } else if (listener != null) {
                    listener.onBorderDown();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // OK is handled on key release and only while a row is chosen; the size check keeps a
        // stale index from reading past the list.
        if (event.getAction() == KeyEvent.ACTION_UP && curItemIdx >= 0 && curItemIdx < items.size()
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            openFriend(items.get(curItemIdx));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
