package tv.fun.baseplayer.playpanel.multi;

import java.io.Serializable;

/**
 * One tab of the multi menu: which page it opens and the name shown on the tab.
 */
public class MultiMenuInfo implements Serializable {
    private final MultiControllerView.MULTI_MENU_TAG menuTag;
    private final String menuName;

    public MultiMenuInfo(MultiControllerView.MULTI_MENU_TAG menuTag, String menuName) {
        this.menuTag = menuTag;
        this.menuName = menuName;
    }

    public MultiControllerView.MULTI_MENU_TAG getMenuTag() {
        return menuTag;
    }

    public String getMenuName() {
        return menuName;
    }
}
