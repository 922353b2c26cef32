/*
 * Holds the player control layer's lookup data in static tables: definition ids mapped to display
 * names, and three aspect-ratio menu lists picked by source string. The menu lists are built in
 * static blocks when the class is first loaded, reading string resources through
 * GlobalApplication, so their text stays fixed to the resources in effect at that moment.
 * getInstance lazily creates one shared instance. getDefinitionName and getMenuItems then read the
 * static tables. Callers get the live static lists, not copies, and must handle null from both
 * lookups.
 */
package tv.fun.baseplayer.playpanel.controller;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.constants.MediaConstant;

/**
 * Description: 播放器控制层数据提供
 */

@SuppressLint("LongLogTag")
public class PlayerControllerSupport {
    /**
     * These codes 0 to 3 are stored as the values of the menu items for source "17174". A caller
     * reads back the code of the chosen AspectRatioInfo.
     */
    public static final int DOUYU_AUTO = 0;
    public static final int DOUYU_AP_16_9 = 1;
    public static final int DOUYU_AP_4_3 = 2;
    public static final int DOUYU_FULL = 3;
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that a thread skipping
     * the lock never sees a partly constructed instance.
     */
    private static volatile PlayerControllerSupport INSTANCE;
    /**
     * The getters return these same mutable lists, so any change one caller makes is seen by every
     * other caller.
     */
    private static List<Integer> ratioCodes = new ArrayList<>();
    private static List<Integer> ratioCodesAlt = new ArrayList<>();

    /**
     * 优酷画面比例推荐展示顺序为：原始比例-全屏-16:9-4:3
     */
    public static int YOUKU_RATIO_ORIGIN = 0;
    /**
     * These codes are public and not final. Reassigning one after class load does not change the
     * value already stored in menuItems17172.
     */
    public static int YOUKU_RATIO_FULL = 1;
    public static int YOUKU_RATIO_16_9 = 2;
    public static int YOUKU_RATIO_4_3 = 3;


    /**
     * Keys run from 1 to 7. Any other id makes getDefinitionName log and return null.
     */
    private static HashMap<Integer, String> definitionNames;

    static {
        definitionNames = new HashMap<>();

        definitionNames.put(1, "普清");
        definitionNames.put(2, "高清");
        definitionNames.put(3, "超清");
        definitionNames.put(4, "1080P");
        definitionNames.put(5, "4K");
        definitionNames.put(6, "自动");
        definitionNames.put(7, "杜比");

    }

    /**
     * The order of the adds is the menu display order: origin, full, 16:9, 4:3.
     */
    private static List<MoreMenuView.AspectRatioInfo> menuItems17172 = new ArrayList<>();

    static {
        menuItems17172.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_menu_youku_ratio_origin), YOUKU_RATIO_ORIGIN));
        menuItems17172.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_menu_youku_ratio_full), YOUKU_RATIO_FULL));
        menuItems17172.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9),
                YOUKU_RATIO_16_9));
        menuItems17172.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3),
                YOUKU_RATIO_4_3));
    }

    /**
     * Uses the plain codes 5, 7 and 8, which do not overlap with the codes 0 to 3 used by the
     * other two lists.
     */
    private static List<MoreMenuView.AspectRatioInfo> mediaMenuItems = new ArrayList<>();

    static {
        mediaMenuItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_menu_ratio_scale), 5));
        mediaMenuItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_menu_ratio_16_9), 7));
        mediaMenuItems.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3),
                8));
    }

    /**
     * Reuses the codes 0 to 3, but with different meanings by position. For example, 1 means 16:9
     * here but full in menuItems17172, so a code only makes sense together with its source.
     */
    private static List<MoreMenuView.AspectRatioInfo> menuItems17174 = new ArrayList<>();

    static {
        menuItems17174.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_menu_ratio_scale), DOUYU_AUTO));
        menuItems17174.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9),
                DOUYU_AP_16_9));
        menuItems17174.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3),
                DOUYU_AP_4_3));
        menuItems17174.add(new MoreMenuView.AspectRatioInfo(
                GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_full),
                DOUYU_FULL));
    }


    private PlayerControllerSupport() {
    }

    public static List<Integer> getRatioCodes() {
        return ratioCodes;
    }

    public static List<Integer> getRatioCodesAlt() {
        return ratioCodesAlt;
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static PlayerControllerSupport getInstance() {
        if (INSTANCE == null) {
            synchronized (PlayerControllerSupport.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlayerControllerSupport();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * @param definition definition id
     * @return definition name, or null if unknown
     */
    public String getDefinitionName(int definition) {
        // Example: 4 gives "1080P", while 0 or 8 fails containsKey, is logged, and yields null.
        String definitionName;

        if (!definitionNames.containsKey(definition)) {
            Log.i("PlayerControllerViewSupport", "mYoukuSupportDefinitions not contains key:" + definition);
            definitionName = null;
        } else {
            definitionName = definitionNames.get(definition);
        }

        return definitionName;
    }

    /**
     * 根据片源类型获取控制菜单菜单项
     */
    public List<MoreMenuView.AspectRatioInfo> getMenuItems(String source) {
        // The isNotYoukuOrDouyuSource test is checked first, so it takes priority over the two
        // literal source matches below.
        if (MediaConstant.isNotYoukuOrDouyuSource(source)) {
            if (mediaMenuItems != null && mediaMenuItems.size() > 0) {
                return mediaMenuItems;
            }
        } else if ("17172".equals(source)) {
            if (menuItems17172 != null && menuItems17172.size() > 0) {
                return menuItems17172;
            }
        } else if ("17174".equals(source)) {
            if (menuItems17174 != null && menuItems17174.size() > 0) {
                return menuItems17174;
            }
        }

        // Reached when the source matches no branch, or when the chosen list is null or empty.
        // Callers must handle null.
        return null;
    }

}
