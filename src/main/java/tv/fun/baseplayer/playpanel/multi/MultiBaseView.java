/*
 * Base fragment for the pages of the multi panel: onCreateView inflates getLayoutId and passes the
 * view to initView, so subclasses build their UI inside that call and return it to the fragment.
 * The host must call setPlayerView before the view is created, or a subclass such as MorePageView
 * leaves its list unbuilt. The player is held weakly, and isPlayerViewUnavailable covers both a
 * player never set and one already collected. getMenuTag returns null until menuInfo is set, for
 * example through parseArgs.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.orange.commonres.widget.TvFocusListener;

public abstract class MultiBaseView extends Fragment {
    public static final String KEY_MENU_INFO = "key_tab_info";

    /**
     * This page does not keep the player from being collected, so callers check
     * isPlayerViewUnavailable before calling get().
     */
    protected WeakReference<IPlayerView> playerView;
    protected String key;
    protected MultiBaseViewListener listener;
    protected MultiMenuInfo menuInfo;
    protected TvFocusListener.OnFocusLostListener focusLostListener;

    interface MultiBaseViewListener{
        /**
         * 点页面的时候，通知父view隐藏自己
         */
        void pageNotificationHideMultiView();

        /**
         * 跳转，切换到子集
         * @param episodeNum 跳转的子集
         */
        void onEpisodePage(int episodeNum);
    }

    public abstract int getLayoutId();
    public abstract void initView(View view);
    public abstract void parseArgs(MultiMenuInfo args);
    /**
     * 切换剧集
     */
    public abstract void onStartPlay();

    public void setListener(MultiBaseViewListener listener) {
        this.listener = listener;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener){
        this.focusLostListener = listener;
    }

    public boolean isPlayerViewUnavailable(){
        return playerView == null || playerView.get() == null;
    }

    /**
     * set parent PlayerView
     * @param view
     */
    public void setPlayerView(IPlayerView view){
        playerView = new WeakReference<>(view);
    }

    /**
     * Tab的显示隐藏
     */
    public void onViewShown(){
    }

    public void onViewHidden(){}

    // 画幅模式变化：全屏和小屏
    public void onSizeChanged(int playMode, int screenMode){}

    // 播放状态变化：播放和暂停
    public void onStateChanged(boolean isStart, String playState){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container){
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public MultiControllerView.MULTI_MENU_TAG getMenuTag(){
        return menuInfo != null ? menuInfo.getMenuTag() : null;
    }

}
