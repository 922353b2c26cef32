/*
 * Base for overlay panels drawn over the player: a subclass supplies a layout, a key and the key
 * codes it handles, and the constructor inflates the layout into the panel and starts it
 * invisible. attach registers the panel with a BasePanelManager, which places it in the layer
 * container, and bindPlayer gives it the player view that the source checks read. show and hide
 * toggle visibility, announce the change through the registered event dispatch listener unless the
 * panel ignores user interaction, and carry any related panels along with them. A panel with
 * auto-hide on schedules a delayed message on its handler, and the handler hides the panel when
 * that message arrives.
 */
package tv.fun.baseplayer.playpanel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.event.IEventReceiver;
import tv.fun.baseplayer.event.IEventSender;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.media.constants.MediaConstant;

public abstract class BasePanel extends FrameLayout implements IEventReceiver, IEventSender {

    private static final String TAG = "BasePanel";

    private static final int MSG_CHECK_AUTO_HIDE = 1000;
    /**
     * Delay in milliseconds; each startCheckAutoHide restarts it, so an auto-hide panel disappears
     * five seconds after the last restart.
     */
    private static final int CHECK_AUTO_HIDE_INTERVAL = 5000;

    protected BasePanelManager mPanelManager;
    protected IPlayerView mPlayer;
    protected Handler mHandler;

    private boolean mIsShow = false;
    protected ViewGroup mRoot;

    /**
     * Live auto-hide flag, which a parent panel may override while showing this one as a related
     * panel.
     */
    private boolean mSupportAutoHide;
    /**
     * The panel's own supportAutoHide() value captured at attach, so resetSupportAutoHideState can
     * undo a parent's override.
     */
    private boolean mSupportAutoHideBak;
    /**
     * -1 means no focusability has been saved; disableFocusability stores the original value once
     * and enableFocusability restores it.
     */
    private int mFocusability = -1;
    /**
     * Panels shown and hidden together with this one. A panel that has related panels cannot
     * itself be added as one, which keeps the nesting to one level.
     */
    private List<BasePanel> mRelatePanels;
    private OnEventDispatchListener mOnEventDispatchListener;


    /**
     * Holds the panel only through a WeakReference, so a pending delayed message does not keep a
     * discarded panel reachable; a message that arrives after the panel is gone is dropped.
     */
    private static class PanelHandler extends Handler {

        private WeakReference<BasePanel> panelRef;

        public PanelHandler(BasePanel panel) {
            this.panelRef = new WeakReference<BasePanel>(panel);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (panelRef == null || panelRef.get() == null) {
                return;
            }
            BasePanel panel = panelRef.get();
            switch (msg.what) {
                case MSG_CHECK_AUTO_HIDE:
                    PlayLogger.logDebug(TAG, "[" + panel.getKey() + "]handleMessage MSG_CHECK_AUTO_HIDE");
                    panel.hide();
                    break;

                default:
                    break;
            }
        }
    }


    public BasePanel(@NonNull Context context) {
        this(context, null);
    }

    public BasePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this panel as the root attaches the layout into the panel and returns the
        // panel itself, so mRoot refers to this FrameLayout.
        mRoot = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId(), this);
        // isVisible also needs mIsShow, which only show() sets, so a panel counts as shown only
        // after show().
        setVisibility(View.INVISIBLE);
        mHandler = new PanelHandler(this);
    }

    public abstract int layoutResId();

    @Override
    public abstract String getKey();

    public abstract void onAttachView();

    public abstract void onDetachView();

    // 获取需要处理的keycode
    public abstract int[] getKeyCodesToHandle();

    /**
     * 获取当前Panel的级别(level),面板按level值升序排列
     * 注意：level值相同的面板之间没有优先级，这一点需要注意
     */
    public int getLevel() {
        return RingIndexer.nextIndex(0);
    }

    /**
     * 设置Panel与BasePanelManager的关系，一个panel应该和一个BasePanelManager绑定
     *
     * @param manager
     */
    public void attach(BasePanelManager manager) {
        // The manager must be stored before addPanel, which forwards the panel to the manager's
        // layer container. Both auto-hide flags are captured before onAttachView, so subclass
        // setup already sees them.
        mPanelManager = manager;
        mPanelManager.addPanel(this);// 会将自己加入mPanelManager所管理的Panel集合中
        mSupportAutoHide = mSupportAutoHideBak = supportAutoHide();
        onAttachView();
    }

    /**
     * Reverses attach: removes the panel from the container, drops the player and the event
     * listener, then lets the subclass release its views. When the panel was never attached, the
     * removal is skipped because mPanelManager is null.
     */
    public void clear() {
        if (mPanelManager != null) {
            mPanelManager.removePanel(this);
        }
        mPanelManager = null;
        unbindPlayer();
        mOnEventDispatchListener = null;
        onDetachView();
    }

    //绑定IPlayerView对象
    public void bindPlayer(IPlayerView playerView) {
        this.mPlayer = playerView;
    }

    public void unbindPlayer() {
        mPlayer = null;
    }

    /**
     * Panel是否处理用户交互操作,如果处理用户交互则返回false,否则返回true
     * 实现不处理交互的Panel重写该方法返回true就好
     *
     * @return
     */
    public boolean ignoreUserInteraction() {
        return false;
    }

    /**
     * Needs a manager, so calling it before attach or after clear throws on the null
     * mPanelManager.
     */
    public BasePanel getPanel(String panelKey) {
        return mPanelManager.getPanel(panelKey);
    }

    public void show() {
        show(null);
    }

    public void show(Object info) {
        // Does nothing when already shown, so a repeated show sends no second event and does not
        // reconfigure related panels.
        if (!isVisible()) {
            PlayLogger.logDebug(TAG, "[" + getKey() + "]show");
            mIsShow = true;
            setVisibility(View.VISIBLE);
            // 通知视图容器变更交互
            if (!ignoreUserInteraction()) {
                Bundle data = new Bundle();
                data.putString("common_string", this.getKey());
                data.putBoolean("common_bool", true);
                // The payload carries the panel key in common_string and true in common_bool; hide
                // sends the same pair with false.
                sendEvent(EventBundles.EVENT_PLAYER_ON_PANEL_VISIBILITY_CHANGE, data);
            }
            //显示关联Panel
            if (hasRelatePanels()) {
                for (BasePanel relatePanel : mRelatePanels) {
                    // Each related panel follows this panel's current auto-hide flag. In the true
                    // branch, startCheckAutoHide does nothing yet because the related panel is
                    // still hidden, and its own show() below schedules the timer. In the false
                    // branch the timer is stopped before the flag is cleared, because
                    // stopCheckAutoHide only acts while the flag is true.
                    if (mSupportAutoHide) {
                        // 重置关联面板的自动隐藏属性,
                        // 因为父面板自动隐藏了,关联面板也得自动隐藏
                        relatePanel.changeSupportAutoHide(true);
                        relatePanel.startCheckAutoHide();
                    } else {
                        // 重置关联面板的自动隐藏属性,
                        // 因为父面板不自动隐藏了,关联面板也不自动隐藏
                        relatePanel.stopCheckAutoHide();
                        relatePanel.changeSupportAutoHide(false);
                    }
                    //防止关联面板抢焦点
                    relatePanel.disableFocusability();
                    relatePanel.show();
                }
            }
            // Runs after the related panels are shown and schedules a hide only when auto-hide is
            // on.
            startCheckAutoHide();
        }
    }

    public void hide() {
        // Does nothing when already hidden, so hiding twice sends no second event.
        if (isVisible()) {
            PlayLogger.logDebug(TAG, "[" + getKey() + "]hide");
            mIsShow = false;
            setVisibility(View.INVISIBLE);
            // 通知视图容器变更交互
            if (!ignoreUserInteraction()) {
                Bundle data = new Bundle();
                data.putString("common_string", this.getKey());
                data.putBoolean("common_bool", false);
                sendEvent(EventBundles.EVENT_PLAYER_ON_PANEL_VISIBILITY_CHANGE, data);
            }
            if (hasRelatePanels()) {
                // 先隐藏子面板
                for (BasePanel relatePanel : mRelatePanels) {
                    // Each related panel is restored before it is hidden: its timer stopped, its
                    // own auto-hide flag back, and its descendants focusable again.
                    relatePanel.stopCheckAutoHide();
                    relatePanel.resetSupportAutoHideState();
                    relatePanel.enableFocusability();
                    relatePanel.hide();
                }
            }
            // mIsShow is already false here, so stopCheckAutoHide finds the panel not visible and
            // does nothing; the next line removes any pending hide message, along with everything
            // else queued on this handler.
            stopCheckAutoHide();
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startCheckAutoHide() {
        // Removing the pending message first makes each call restart the five-second countdown
        // instead of queuing a second hide. Nothing is scheduled while the panel is hidden or
        // auto-hide is off.
        if (mSupportAutoHide && isVisible()) {
            PlayLogger.logDebug(TAG, "[" + getKey() + "]startCheckAutoHide");
            mHandler.removeMessages(MSG_CHECK_AUTO_HIDE);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_AUTO_HIDE, CHECK_AUTO_HIDE_INTERVAL);
        }
    }

    public void stopCheckAutoHide() {
        if (mSupportAutoHide && isVisible()) {
            PlayLogger.logDebug(TAG, "[" + getKey() + "]stopCheckAutoHide");
            mHandler.removeMessages(MSG_CHECK_AUTO_HIDE);
        }
    }

    /**
     * A panel made visible through setVisibility alone, without show(), is not counted as visible.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE && mIsShow;
    }


    public void disableFocusability() {
        // Only the first call saves the value, so a repeated disable cannot overwrite the original
        // with FOCUS_BLOCK_DESCENDANTS.
        if (mFocusability < 0) {
            mFocusability = getDescendantFocusability();
        }
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

    }

    public void enableFocusability() {
        // Does nothing when disable was never called. The saved value is kept afterwards, so later
        // disable and enable cycles restore the same original.
        if (mFocusability >= 0) {
            setDescendantFocusability(mFocusability);
        }
    }

    /**
     * 面板显示时是否支持一段时间无操作后自动隐藏
     *
     * @return
     */
    public boolean supportAutoHide() {
        return false;
    }

    public void changeSupportAutoHide(boolean support) {
        mSupportAutoHide = support;
    }

    public void resetSupportAutoHideState() {
        mSupportAutoHide = mSupportAutoHideBak;
    }

    public boolean hasRelatePanels() {
        return mRelatePanels != null && mRelatePanels.size() > 0;
    }

    public void addRelatePanel(BasePanel panel) {
        // A panel that already has related panels is refused and only an error is logged; a panel
        // already in the list is not added twice.
        if (panel.hasRelatePanels()) {
            // 关联面板不允许再关联其他面板
            PlayLogger.logErrorNoThrowable(TAG, "addRelatePanel error, "
                    + panel + " has relate panels");
            return;
        }
        if (mRelatePanels == null) {
            mRelatePanels = new ArrayList<>();
        }
        if (!mRelatePanels.contains(panel)) {
            mRelatePanels.add(panel);
        }
    }


    @Override
    public void registerEventDispatchListener(OnEventDispatchListener listener) {
        mOnEventDispatchListener = listener;
    }

    /**
     * 发送一个事件,不指定接收者
     *
     * @param eventCode
     * @param data
     */
    @Override
    public void sendEvent(int eventCode, Bundle data) {
        // The event is dropped without notice while no listener is registered, for example after
        // clear. A null receiver key leaves the target unspecified; the sync variants pass true as
        // the last argument instead of false.
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, null, eventCode, data, false);
        }
    }

    @Override
    public void sendEventSync(int eventCode, Bundle data) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, null, eventCode, data, true);
        }
    }

    /**
     * 发送一个事件到receiverKey表示的receiver
     *
     * @param receiverKey
     * @param eventCode
     * @param data
     */
    @Override
    public void sendEvent(String receiverKey, int eventCode, Bundle data) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, receiverKey, eventCode, data, false);
        }
    }

    @Override
    public void sendEventSync(String receiverKey, int eventCode, Bundle data) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, receiverKey, eventCode, data, true);
        }
    }


    public boolean isYouku() {
        // Compares the bound player's source with a fixed source code. bindPlayer must have run
        // first, otherwise mPlayer is null and these checks throw.
        return "17172".equals(mPlayer.getSource());
    }

    public boolean isDouyu() {
        return "17174".equals(mPlayer.getSource());
    }

    public boolean isObrilor() {
        return MediaConstant.isNotYoukuOrDouyuSource(mPlayer.getSource());
    }

}
