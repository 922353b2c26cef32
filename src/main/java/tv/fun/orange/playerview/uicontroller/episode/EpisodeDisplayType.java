/*
 * EpisodeItemDisplayType reads this value to choose item gaps and list margins.
 */
package tv.fun.orange.playerview.uicontroller.episode;

/**
 * 分集展示类型，Tab在上或下
 */
public enum EpisodeDisplayType {
    TAB_UP,
    TAB_DOWN;
}
