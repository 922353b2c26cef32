/*
 * Callbacks from a short-video menu for its button clicks and visibility; back returns a boolean
 * and more passes the canPlaylist flag.
 */
package tv.fun.baseplayer.playpanel.controller.listener;

public interface ShortVideoMenuListener {
	public boolean onShortMenuBackClick();
	public void onShortMenuPauseClick();
	public void onShortMenuShareClick();
	public void onShortMenuMoreClick(boolean canPlaylist);
	public void onShortMenuShow();
	public void onShortMenuHide();
}
