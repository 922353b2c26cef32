/*
 * Owns the player's overlay panels keyed by getKey(), places them in a PanelLayerManager built
 * over the given container, and passes player binding and auto-hide control on to all of them.
 * initPanels clears any previous set, sorts the new list by level, registers and attaches each
 * panel, and keeps the one keyed "ControllerPanel" for key-driven display. onInterceptKeyEvent
 * pauses auto-hide timers while a key is held and reports whether a visible panel handles keys,
 * and triggerPanelByKeyCode chooses which controller view to show from the key group and the
 * player's state. bindPlayer must be called before key events arrive, since both key paths use
 * playerView.
 */
package tv.fun.baseplayer.playpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayLogger;

public class BasePanelManager {

    //各Panel对象集合
    private ConcurrentHashMap<String, BasePanel> panels;
    private PanelLayerManager panelContainer;
    private Context context;
    //绑定的播放器
    private IPlayerView playerView;
    private Handler mainHandler;

    private ControllerPanel controllerPanel;


    public BasePanelManager(Context context, ViewGroup panelContainer) {
        this.context = context;
        // Bound to the main looper; runOnPanels with doNow false posts its walk here.
        mainHandler = new Handler(Looper.getMainLooper());
        panels = new ConcurrentHashMap<>();
        this.panelContainer = new PanelLayerManager(panelContainer);
    }

    //遍历面板，执行初始化
    public void initPanels(List<BasePanel> panels) {
        PlayLogger.logDebug("BasePanelManager", "initPanels");
        // Clearing first detaches the previous panels, so reinitialising with a new list leaves no
        // old panel in the container.
        clear();
        // Sorts the caller's list in place, so that list must be modifiable.
        sortPanels(panels);
        for (BasePanel panel : panels) {
            // The map entry is added before attach. With two panels under one key the later one
            // replaces the earlier in the map, yet both are attached and added to the container.
            this.panels.put(panel.getKey(), panel);
            panel.attach(this);
        }
        // triggerPanelByKeyCode does nothing while controllerPanel is null, so key-driven display
        // needs a ControllerPanel registered under this key.
        BasePanel panel = getPanel("ControllerPanel");
        if (panel != null && panel instanceof ControllerPanel) {
            controllerPanel= (ControllerPanel) panel;
        }
    }

    private void sortPanels(List<BasePanel> panels) {
        Collections.sort(panels, new Comparator<BasePanel>() {
            @Override
            public int compare(BasePanel o1, BasePanel o2) {
                // Equal levels return 0, and Collections.sort is stable, so panels with the same
                // level keep their order from the given list.
                int level1 = o1.getLevel();
                int level2 = o2.getLevel();
                if (level1 < level2) {
                    return -1;
                } else if (level1 > level2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void clear() {
        PlayLogger.logDebug("BasePanelManager", "clear");

        // 各个Panel清空
        forEachPanel(new PanelRunnable() {
            @Override
            public boolean run(BasePanel panel) {
                panel.clear();
                return false;
            }
        });

        panels.clear();
        //父ViewGroup清空
        panelContainer.clear();
    }

    public void addPanel(BasePanel panel) {
        panelContainer.addPanel(panel);
    }

    public void removePanel(BasePanel panel) {
        panelContainer.removePanel(panel);
    }

    //绑定播放器
    public void bindPlayer(final IPlayerView playerView) {
        // Only panels already in the map receive the player, so this must be called after
        // initPanels.
        this.playerView = playerView;
        forEachPanel(new PanelRunnable() {
            @Override
            public boolean run(BasePanel panel) {
                panel.bindPlayer(playerView);
                return false;
            }
        });
    }

    //解除绑定播放器
    public void unbindPlayer() {
        this.playerView = null;
        forEachPanel(new PanelRunnable() {
            @Override
            public boolean run(BasePanel panel) {
                panel.unbindPlayer();
                return false;
            }
        });
    }


    //获取panel对象
    public BasePanel getPanel(String key) {
        return panels.get(key);
    }

    //判断是否有显示状态的，处理用户操作的面板
    public boolean hasVisibleInteractivePanel() {
        // True when at least one shown panel takes user interaction; with no panels, or none
        // shown, the result is false.
        for (Map.Entry<String, BasePanel> entry: panels.entrySet()) {
            BasePanel panel = entry.getValue();
            if (panel.isVisible() && !panel.ignoreUserInteraction()) {
                return true;
            }
        }
        return false;
    }

    //是否有显示状态，持续一段时间后自动隐藏的面板
    public boolean hasVisibleAutoHidePanel() {
        for (Map.Entry<String, BasePanel> entry: panels.entrySet()) {
            BasePanel panel = entry.getValue();
            if (panel.isVisible() && panel.supportAutoHide()) {
                return true;
            }
        }
        return false;
    }

    //是否有显示状态，并对这个键值处理的面板
    public boolean hasVisibleKeyHandlingPanel() {
        for (Map.Entry<String, BasePanel> entry: panels.entrySet()) {
            BasePanel panel = entry.getValue();
            if (panel.isVisible() && (panel.getKeyCodesToHandle() != null)) {
                return true;
            }
        }
        return false;
    }

    private void startAllCheckAutoHide() {
        forEachPanel(new PanelRunnable() {
            @Override
            public boolean run(BasePanel panel) {
                panel.startCheckAutoHide();
                return false;
            }
        });
    }

    private void stopAllCheckAutoHide() {
        forEachPanel(new PanelRunnable() {
            @Override
            public boolean run(BasePanel panel) {
                panel.stopCheckAutoHide();
                return false;
            }
        });
    }

    /**
     * With doNow false the walk is deferred to the main thread and sees the panels present when it
     * runs, not when it was posted.
     */
    public void runOnPanels(final PanelRunnable runnable, boolean doNow) {
        if (doNow) {
            forEachPanel(runnable);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    forEachPanel(runnable);
                }
            });
        }
    }

    /**
     * Stops at the first runnable that returns true; every callback in this class returns false so
     * all panels are visited. ConcurrentHashMap iterators do not throw if the map changes during
     * the walk.
     */
    public void forEachPanel(final PanelRunnable runnable) {
        Iterator<Map.Entry<String, BasePanel>> iterator = panels.entrySet().iterator();
        while (iterator.hasNext()) {
            BasePanel panel = iterator.next().getValue();
            if (runnable.run(panel)) {
                break;
            }
        }
    }


    //panels按键拦截
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Example: a key pressed while playing with an auto-hide panel shown stops all timers on
        // ACTION_DOWN and restarts them on ACTION_UP, so the panel hides five seconds after
        // release. The result is true only when the player is playing, an interactive panel is
        // shown and a shown panel declares key codes; those codes are not compared with this key.
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();

        PlayLogger.logDebug("BasePanelManager", "onInterceptKeyEvent code:"+keyCode + ", action:"+keyAction + ", is play state:"+playerView.isPlayState());
        if (playerView.isPlayState() && hasVisibleInteractivePanel()) {
            if (hasVisibleAutoHidePanel()) {
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    stopAllCheckAutoHide();
                } else if (keyAction == KeyEvent.ACTION_UP) {
                    startAllCheckAutoHide();
                }
            }
            return hasVisibleKeyHandlingPanel();
        }
        return false;
    }

    /**
     * Both hooks are empty here and only log or return; subclasses provide the behaviour.
     */
    public void triggerPanelByTouch(MotionEvent event) {
        Log.i("BasePanelManager", "triggerPanelByTouch");
        //由具体的manager实现
    }

    public void onKeyCodeIgnored(int keyCode) {
        //由具体的manager实现
    }

    //按键触发显示Panel
    public void triggerPanelByKeyCode(int keyCode, boolean actionUp) {
        // Example: a left or right key always shows the progress view; an up or down key shows the
        // multi view unless the player reports a single episode, in which case it shows the
        // progress view. Center and menu keys show the pause or multi view while isPlayingFormal
        // is true, otherwise the short-video view for that key.
        if(null != controllerPanel){
            PlayLogger.logDebug("BasePanelManager", "triggerPanelByKeyCode:"+keyCode);
            if (KeyCodeGroups.isCenterKey(keyCode)) {
                //显示中间暂停/播放控制提示面板
                if(playerView.isPlayingFormal()){
                    controllerPanel.showLVideoPauseControllerView();
                }else{
                    controllerPanel.showSVideoControllerView(keyCode);
                }
            } else if (KeyCodeGroups.isMenuKey(keyCode)) {
                if(playerView.isPlayingFormal()){
                    controllerPanel.showMultiControllerView(false);
                }else{
                    controllerPanel.showSVideoControllerView(keyCode);
                }
            } else if (KeyCodeGroups.isLeftKey(keyCode) || KeyCodeGroups.isRightKey(keyCode)) {
                controllerPanel.showProgressControllerView();
            } else if (KeyCodeGroups.isUpKey(keyCode) || KeyCodeGroups.isDownKey(keyCode)) {
                if(!playerView.isSingleEpisode()){
                    controllerPanel.showMultiControllerView(false);
                }else{
                    controllerPanel.showProgressControllerView();
                }
            }
        }
    }




    /**
     * Returning true stops forEachPanel after the current panel.
     */
    public interface PanelRunnable {
        boolean run(BasePanel panel);
    }



    //显示类别
    public enum ShowType {
        NONE, ONLY_SELF, ONLY_OTHER, WITH_OTHER
    }

}
