package tv.fun.orange.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.logreporter.utils.States;
import tv.fun.orange.commonres.menu.MenuView;
import tv.fun.orange.player.logcat.LogcatMenuItem;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * The MENU-key menu over a screen. fun_menu_type says what it is opened for, fun_media_data is the
 * card (FunMenuConstant.MediaExtendLimtParcelable) and fun_logcat_data 1 adds the log capture
 * item:
 * -1 a card: favorite it, or take it out of the favorites;
 * 1 a favorite: take it out, or clear the favorites; 3 a recommended anchor: favorite it;
 * 2 a short-video history entry and 5 a long-video one: delete it, or clear that history;
 * 4 no card (only the log capture item).
 * MENU or BACK closes it; an empty menu closes at once.
 */
public class MenuActivity extends Activity implements MenuView.OnMenuItemClickListener {

    /** What the menu items do. */
    public interface OnMenuItemListener {
        void addToFavorite(FunMenuConstant.MediaExtendLimtParcelable media);

        void unFavorite(FunMenuConstant.MediaExtendLimtParcelable media);

        void deleteAllFavorite(FunMenuConstant.MediaExtendLimtParcelable media);

        /** type 0: long-video history, 1: short-video history. */
        void deleteHistory(FunMenuConstant.MediaExtendLimtParcelable media, int type);

        void deleteAllHistory(int type);
    }

    public static final int MENU_FAVORITE = 1;
    public static final int MENU_UNFAVORITE = 2;
    public static final int MENU_CLEAR_FAVORITE = 3;
    public static final int MENU_DELETE_HISTORY = 4;
    public static final int MENU_CLEAR_HISTORY = 5;
    public static final int MENU_LOGCAT = 6;

    private MenuView menuView;
    private OnMenuItemListener listener;
    private FunMenuConstant.MediaExtendLimtParcelable media;
    private int menuType;
    private LogcatMenuItem logcatItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_menu_layout);
        menuView = (MenuView) findViewById(R.id.fun_menu_view);
        menuView.setOnMenuItemClickListener(this);
        listener = new FunMenuNormalListener(this);

        menuType = getIntent().getIntExtra(FunMenuConstant.KEY_MENU_TYPE, -1);
        media = getIntent().getParcelableExtra(FunMenuConstant.KEY_MEDIA_DATA);
        boolean logcat = getIntent().getIntExtra(FunMenuConstant.KEY_LOGCAT, 0) == 1;

        buildItems(logcat);
        if (menuView.getMenuItems().isEmpty()) {
            finish();
            return;
        }
        menuView.focusFirst();
    }

    /** The id under which the card is kept in the favorites. */
    private String favoriteId() {
        if (media == null) {
            return null;
        }
        String template = media.getAction_template();
        if ("anchor".equalsIgnoreCase(template)) {
            return String.valueOf(media.getAnchor_id());
        }
        if (!TextUtils.isEmpty(media.getTopic_id()) && template != null && template.toLowerCase().contains("topic")) {
            return media.getTopic_id();
        }
        return media.getMedia_id();
    }

    private void buildItems(boolean logcat) {
        switch (menuType) {
            case -1:
            case 3:
                if (media != null) {
                    boolean favorited = HandleDbManager.getInstance().isFavorite(favoriteId(), media.getAction_template());
                    if (favorited) {
                        menuView.addMenuItem(new MenuView.MenuItem(MENU_UNFAVORITE, "\uE6A3", "取消收藏"));
                    } else {
                        menuView.addMenuItem(new MenuView.MenuItem(MENU_FAVORITE, "\uE6A3", getString(R.string.app_player_menu_fav_set)));
                    }
                }
                break;
            case 1:
                if (media != null) {
                    menuView.addMenuItem(new MenuView.MenuItem(MENU_UNFAVORITE, "\uE6A3", "取消收藏"));
                    menuView.addMenuItem(new MenuView.MenuItem(MENU_CLEAR_FAVORITE, "\uE6A4", getString(R.string.clear)));
                }
                break;
            case 2:
            case 5:
                if (media != null) {
                    menuView.addMenuItem(new MenuView.MenuItem(MENU_DELETE_HISTORY, "\uE6A5", "删除"));
                    menuView.addMenuItem(new MenuView.MenuItem(MENU_CLEAR_HISTORY, "\uE6A4", getString(R.string.clear)));
                }
                break;
            default:
                break;
        }
        if (logcat) {
            ViewGroup itemView = menuView.createItemView();
            logcatItem = new LogcatMenuItem(itemView, MENU_LOGCAT);
            menuView.addMenuItem(logcatItem, itemView);
        }
    }

    /** The history the entry belongs to: 0 long videos (menu type 5), 1 short videos (type 2). */
    private int historyType() {
        return menuType == 5 ? 0 : 1;
    }

    @Override
    public void onMenuItemClick(MenuView.MenuItem item) {
        switch (item.getMenuId()) {
            case MENU_FAVORITE:
                listener.addToFavorite(media);
                break;
            case MENU_UNFAVORITE:
                listener.unFavorite(media);
                break;
            case MENU_CLEAR_FAVORITE:
                listener.deleteAllFavorite(media);
                break;
            case MENU_DELETE_HISTORY:
                listener.deleteHistory(media, historyType());
                break;
            case MENU_CLEAR_HISTORY:
                listener.deleteAllHistory(historyType());
                break;
            case MENU_LOGCAT:
                if (logcatItem != null) {
                    logcatItem.toggle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logcatItem != null) {
            States.unregisterStateChangeListener(logcatItem);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
