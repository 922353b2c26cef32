/*
 * Per-page item counts and item pixel widths for each episode layout. The widths are read through
 * ResourceCache once, when the class is first initialized, and stay fixed after that.
 */
package tv.fun.baseplayer.playpanel.episode;

import tv.fun.baseplayer.R;
import tv.fun.orange.common.resource.ResourceCache;

public class EpisodeLayoutConstants {
    //普通布局选集一屏的个数
    public static final int EPISODE_COMMON_ONE_SCREEN_NUM = 15;
    //左右图文布局选集一屏的个数
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM = 3;
    //二行文本布局选集一屏的个数
    public static final int EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM = 4;
	//一行文本布局选集一屏的个数
    public static final int EPISODE_TXT_SINGLE_ONE_SCREEN_NUM = 4;
    //上下图文布局选集一屏的个数
    public static final int EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM = 4;
    //普通布局选集的item的宽度
    public static final int EPISODE_COMMON_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_101px);
    //上下图文布局选集的item的宽度
    public static final int EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
    //左右图文布局选集的item的宽度
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px);
    //一行文本布局选集的item的宽度
    public static final int EPISODE_TXT_SINGLE_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
    //二行文本布局选集的item的宽度
    public static final int EPISODE_TXT_DOUBLE_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
}
