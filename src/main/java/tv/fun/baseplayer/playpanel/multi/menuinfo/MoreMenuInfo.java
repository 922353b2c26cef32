/*
 * Fixed set of entries for a "more" menu, each pairing a display name with an order index returned
 * through its getters.
 */
package tv.fun.baseplayer.playpanel.multi.menuinfo;

public enum MoreMenuInfo {
    FAVORITE("收藏",0),
    SCREEN_OFF("关屏听", 1),
    PLAY_MODE("播放模式", 2),
    ASPECT("画面比例", 3),
    BLACK_LIST("宝宝不爱看", 4);
    private String mName;
    private int mOrderIdx;
    private MoreMenuInfo(String name, int idx){
        mName = name;
        mOrderIdx = idx;
    }
    public String getName(){
        return mName;
    }
    public int getOrderIdx(){
        return mOrderIdx;
    }
}
