package tv.fun.orange.ui.bgimage;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.base.bean.HomeTabDataObject;

/**
 * Keeps the background image of each home tab, as the tab list (HomeTabDataObject) last gave
 * them.
 */
public class BgImageManager {
    private static final BgImageManager INSTANCE = new BgImageManager();

    private final Map<String, String> bgImages = new HashMap<>();

    private BgImageManager() {
    }

    public static BgImageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveBgImgInfo(Object imgBg) {
        if (!(imgBg instanceof HomeTabDataObject)) {
            return;
        }
        HomeTabDataObject tabObject = (HomeTabDataObject) imgBg;
        if (tabObject.getData() == null) {
            return;
        }
        List<HomeTabDataObject.TabData> tabs = tabObject.getData().getItems();
        if (tabs == null) {
            return;
        }
        bgImages.clear();
        for (HomeTabDataObject.TabData tab : tabs) {
            if (tab != null && !TextUtils.isEmpty(tab.getType()) && !TextUtils.isEmpty(tab.getBg_img())) {
                bgImages.put(tab.getType(), tab.getBg_img());
            }
        }
    }
}
