package tv.fun.orange.youkuplayerlayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.playerview.AbsPlayerFrameLayout;

/** Holds a player layout for PlayerViewRegistry, weakly so that a closed screen is not kept. */
public class PlayerLayoutAdapter {
    private WeakReference<AbsPlayerFrameLayout> playerLayout;

    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        playerLayout = new WeakReference<>(layout);
    }
}
