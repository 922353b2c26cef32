/*
 * Whether the episode tab strip sits above or below the episode items.
 */
package tv.fun.baseplayer.playpanel.episode;

public enum EpisodeDisplayType {
	TAB_UP, //标签在上
	TAB_DOWN; //标签在下
}
