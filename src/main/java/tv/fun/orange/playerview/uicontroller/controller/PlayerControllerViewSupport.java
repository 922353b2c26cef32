/*
 * Holds fixed lookup tables for the player controller: definition codes mapped to display names,
 * and one list of aspect-ratio options for each player kind that getRatioModes recognises. Static
 * initialisers fill the tables when the class loads, so the application from
 * GlobalApplication.getApplication() must already exist then to resolve the string resources. A
 * lazily created singleton exposes the lookups, while the tables themselves stay static and are
 * shared by every caller.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;

/**
 * 播放器清晰度名称与画面比例选项
 */
@SuppressLint("LongLogTag")
public class PlayerControllerViewSupport {

    /**
     * Codes 1 to 7 mapped to menu names; getDefinitionName reads it forward and getClarityCode
     * scans it in reverse.
     */
    private static HashMap<Integer, String> definitionNames = new HashMap<>();
    private static List<Integer> firstIds =  new ArrayList<>();
    private static List<Integer> secondIds =  new ArrayList<>();
    static {
        definitionNames.put(1, "普清");
        definitionNames.put(2, "高清");
        definitionNames.put(3, "超清");
        definitionNames.put(4, "1080P");
        definitionNames.put(5, "4K");
        definitionNames.put(6, "自动");
        definitionNames.put(7, "杜比");
    }

    /**
     * Mode values stored in the first option list, in menu order; the second list uses the values
     * 5, 7 and 8 instead.
     */
    private static int MODE_ORIGIN = 0;
    private static int MODE_FULL = 1;
    private static int MODE_16_9 = 2;
    private static int MODE_4_3 = 3;
    private static List<MoreMenuView.AspectRatioInfo> youkuRatioModes;
    private static List<MoreMenuView.AspectRatioInfo> orangeRatioModes;
    static {
        youkuRatioModes = new ArrayList<MoreMenuView.AspectRatioInfo>();
        youkuRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_youku_ratio_origin), MODE_ORIGIN));
        youkuRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_youku_ratio_full), MODE_FULL));
        youkuRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), MODE_16_9));
        youkuRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3), MODE_4_3));

        orangeRatioModes = new ArrayList<MoreMenuView.AspectRatioInfo>();
        // The second list has three options and no counterparts to the origin and full entries;
        // its 16:9 and 4:3 labels reuse the same string resources as the first list.
        orangeRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_scale), 5));
        orangeRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), 7));
        orangeRatioModes.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3), 8));
    }

    /**
     * Returns the shared static list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public static List<Integer> getFirstIds() {

        return firstIds;
    }

    public static List<Integer> getSecondIds() {

        return secondIds;
    }

    private static volatile PlayerControllerViewSupport instance;

    private PlayerControllerViewSupport() {}

    /**
     * Double-checked locking: the volatile field makes sure a thread that sees a non-null instance
     * also sees it fully constructed.
     */
    public static PlayerControllerViewSupport getInstance() {
        if (instance == null) {
            synchronized (PlayerControllerViewSupport.class) {
                if (instance == null) {
                    instance = new PlayerControllerViewSupport();
                }
            }
        }
        return instance;
    }

    /**
     * Logs and returns null for a code outside 1 to 7; for example, 4 gives "1080P" and 8 gives
     * null.
     */
    public String getDefinitionName(int definition) {
        String definitionTmp=null;
        if (!definitionNames.containsKey(definition)) {
            Log.i("PlayerControllerViewSupport","mYoukuSupportDefinitions not contains key:" + definition);
        } else {
            definitionTmp = definitionNames.get(definition);
        }

        return definitionTmp;
    }

    /**
     * The definition whose name this is (the reverse of getDefinitionName); -1 for a name outside
     * the table.
     */
    public int getClarityCode(String name) {
        // The names are unique in the table, so at most one entry matches; for example, "4K" gives
        // 5. A null name gives -1, because equals is called on the stored value.
        for (java.util.Map.Entry<Integer, String> entry : definitionNames.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * The isYouKuPlayer check runs first, so a layout that reports both kinds gets the first list.
     * A layout that reports neither kind yields null, and callers must handle that.
     */
    public List<MoreMenuView.AspectRatioInfo> getRatioModes(AbsPlayerFrameLayout playerLayout) {
        if (playerLayout.isYouKuPlayer()) {
            if (youkuRatioModes != null && youkuRatioModes.size() > 0) {
                return youkuRatioModes;
            }
        } else if (playerLayout.isOrangePlayer()) {
            if (orangeRatioModes != null && orangeRatioModes.size() > 0) {
                return orangeRatioModes;
            }
        }
        return null;
    }
}
