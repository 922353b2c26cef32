/*
 * Immutable description of one bar item: its tag, its label and its icon.
 */
package tv.fun.baseplayer.playpanel.svideo;

public class SVideoMenuInfo {
    private SVideoControllerView.SVIDEO_MENU_TAG mMenuTag;
    private String mMenuName;
    /**
     * Holds a String image URL for ANCHOR and an Integer drawable id for every other tag; the
     * adapter casts it according to the tag.
     */
    private Object mMenuIcon;

    public SVideoMenuInfo(SVideoControllerView.SVIDEO_MENU_TAG menuTag, String menuName, Object menuIcon) {
        mMenuTag = menuTag;
        mMenuName = menuName;
        mMenuIcon = menuIcon;
    }

    @Override
    public String toString() {
        return "SVideoMenuInfo{" +
                "menuTag=" + mMenuTag +
                ", menuName='" + mMenuName + '\'' +
                ", menuIcon=" + mMenuIcon +
                '}';
    }

    public SVideoControllerView.SVIDEO_MENU_TAG getMenuTag() {
        return mMenuTag;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public Object getMenuIcon() {
        return mMenuIcon;
    }
}
