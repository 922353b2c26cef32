/*
 * Holds how many items of each episode layout style fit on one screen, together with each style's
 * item width in pixels. EpisodeItemDisplayType multiplies them to get page offsets. The widths are
 * read from dimension resources once, when the class is first loaded, and keep those values
 * afterwards.
 */
package tv.fun.orange.playerview.uicontroller.episode;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.playerview.R;

public class EpisodeConstants {
    public static final int EPISODE_COMMON_ONE_SCREEN_NUM = 15;
    public static final int EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM = 4;
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM = 3;
    public static final int EPISODE_TXT_SINGLE_ONE_SCREEN_NUM = 4;
    public static final int EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM = 4;

    /**
     * These widths do not include the gap between items; EpisodeItemDisplayType adds the gap
     * separately.
     */
    public static final int EPISODE_COMMON_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_101px);
    public static final int EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_556px);
    public static final int EPISODE_TXT_SINGLE_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
    public static final int EPISODE_TXT_DOUBLE_ITEM_WIDTH = ResourceCache.getDimensionPixelSize(R.dimen.dimen_408px);
}
