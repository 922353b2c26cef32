/*
 * Callbacks that let a more-menu move focus to, show or hide a play list and report its back and
 * Fun clicks.
 */
package tv.fun.baseplayer.playpanel.controller.listener;

public interface MoreMenuListener {
	public void playListRequestFocus();
	public boolean playListHasFocus();
	public void hidePlayList();
	public void showPlayList();
	public void onMoreMenuBackClick(boolean animation, boolean fromFun);
	public void onMoreMenuFunClick();
}
