package tv.fun.orange.playerview.uicontroller.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;

/**
 * Status layer of the Youku player layout: the loading screen while a video loads and the stop
 * screen (error, end, no authority) once it stops. Both are the player panels' own loading and
 * stop panels, bound here without a panel manager.
 */
public class PlayerStatusView extends FrameLayout {
    private final LoadingPanel mLoadingPanel;
    private final StopPanel mStopPanel;
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    public PlayerStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingPanel = new LoadingPanel(context);
        addView(mLoadingPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingPanel.onAttachView();
        mStopPanel = new StopPanel(context);
        addView(mStopPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStopPanel.onAttachView();
    }

    public void initPlayerStatusView(AbsPlayerFrameLayout playerLayout) {
        mPlayerLayout = new WeakReference<>(playerLayout);
    }

    public LoadingPanel getPlayerLoadingLayout() {
        return mLoadingPanel;
    }

    public void showPlayerLoadingView() {
        mLoadingPanel.setVisibility(VISIBLE);
    }

    public void hidePlayerLoadingView() {
        mLoadingPanel.setVisibility(GONE);
    }

    /** Shows the stop screen of the scene (the stop panel's error, end and no-authority codes). */
    public void showStopLayout(AbsPlayerFrameLayout.StopScene stopScene) {
        if (mPlayerLayout != null && mPlayerLayout.get() != null) {
            mPlayerLayout.get().setStopScene(stopScene);
        }
        hidePlayerLoadingView();
        if (stopScene == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR) {
            mStopPanel.onEvent(EventBundles.EVENT_PLAYER_ON_PLAY_ERROR, null);
        } else if (stopScene == AbsPlayerFrameLayout.StopScene.PLAYER_COMPLTETE) {
            mStopPanel.onEvent(EventBundles.EVENT_PLAYER_ON_PLAY_END, null);
        } else if (stopScene == AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY) {
            mStopPanel.onEvent(EventBundles.EVENT_PLAYER_ON_NO_AUTHORITY, null);
        }
    }

    public void hideStopLayout() {
        if (mPlayerLayout != null && mPlayerLayout.get() != null) {
            mPlayerLayout.get().setStopScene(null);
        }
        mStopPanel.hide();
    }
}
