/*
 * Shows a horizontal menu of player options and applies a clicked option to the player held by the
 * base class. The options are a favorite toggle, play mode (in order or single loop), screen
 * aspect choices, and extra rows when the app type is the children build. initView builds the row
 * list, creates the adapter, loads the current favorite, screen and play-mode state into it with
 * refreshStatus, and then attaches it. Each click handler changes the player or the favorites
 * database, passes the new state to the adapter and redraws only the rows of that menu type.
 * onStartPlay reloads that state for a new episode. The instance is registered on the default
 * EventBus from view creation until view destruction, so each FavoriteChangeEvent reloads the
 * favorite flag.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.multi.menuinfo.MoreMenuInfo;
import tv.fun.baseplayer.playpanel.multi.menuinfo.MoreMenuItemInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.entity.MediaEpisodes;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;

public class MorePageView extends MultiBaseView {

    /**
     * Rows in display order, shared by reference with the adapter, so click positions index
     * straight into it; built by initMoreItemInfos, and refreshStatus rebuilds it from the first
     * aspect row onward.
     */
    private List<MoreMenuItemInfo> menuItems;
    private MoreMenuAdapter menuAdapter;

    /**
     * Read from HandleDbManager by refreshStatus and the event handler, and flipped by
     * handleFavoriteClick; its value decides whether a click adds or removes the favorite.
     */
    private boolean hasFavorite;
    /**
     * Defaults until refreshStatus reads the real state from the player.
     */
    private MultiViewSupport.PlayerMode playMode = MultiViewSupport.PlayerMode.ORDER;
    private MultiViewSupport.PlayerScreenMode screenMode = MultiViewSupport.PlayerScreenMode.ORANGE_AUTO;


    private MultiRecyclerView menuListView;

    @Override
    public int getLayoutId() {
        return R.layout.multi_more_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(MorePageView.this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        Log.i("MorePageView", "initView");
        menuListView = (MultiRecyclerView) view.findViewById(R.id.menu_function_list);
        // Stops focus from leaving the menu through up, left or right.
        menuListView.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_LEFT, View.FOCUS_RIGHT);

        // 防止闪烁现象
        SimpleItemAnimator sia = (SimpleItemAnimator) menuListView.getItemAnimator();
        // The cast assumes the list's item animator is a SimpleItemAnimator.
        sia.setSupportsChangeAnimations(false);

        // Must run before the adapter is built because the adapter is given menuItems itself; if
        // the player view is gone, menuItems stays null.
        initMoreItemInfos();
        menuAdapter = new MoreMenuAdapter(playerView.get(), menuItems, getContext());

        TvLinearLayoutManager manager = new TvLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        menuListView.setLayoutManager(manager);
        menuListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item but the last gets a 24px right gap; with 5 items, positions 0 to 3
                // get the gap and position 4 gets none, so there is no trailing space.
                int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                if (position != parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px), 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        // With true, this only loads the state into the adapter and rebuilds no rows; it runs
        // before setAdapter so the first bind already shows the right selection.
        refreshStatus(true);
        menuListView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Dispatches on the menu type of the clicked row; SCREEN_OFF and BLACK_LIST rows match no
     * branch and do nothing here.
     */
    private BaseViewHolder.OnItemClickListener itemClickListener = new BaseViewHolder.OnItemClickListener() {

        @Override
        public void onItemClick(View v, BaseViewHolder itemHolder, int position) {
            Log.i("MorePageView", "onItemClick type:" + menuItems.get(position).getMenuType() + ",position:" + position);

            if (MoreMenuInfo.FAVORITE.equals(menuItems.get(position).getMenuType())) {// 收藏功能
                handleFavoriteClick();
            } else if (MoreMenuInfo.ASPECT.equals(menuItems.get(position).getMenuType())) {// 画面比例功能
                Log.i("MorePageView", "currentAspect:" + screenMode.getMode());
                handleAspectClick(position);
            } else if (MoreMenuInfo.PLAY_MODE.equals(menuItems.get(position).getMenuType())) {// 播放模式
                handlePlayModeClick(position);
            }
        }
    };

    private void handlePlayModeClick(int position) {
        Log.i("MorePageView", "dealClickPlayMode");
        // The value is false for the order row and true for the looping row, as set in
        // initMoreItemInfos.
        boolean isLooping = (boolean)menuItems.get(position).getItemValue();
        Log.i("MorePageView", "currentPlayMode:" + playMode.getName());

        // Clicking the mode that is already active does nothing; otherwise it shows the toast,
        // changes the player and adapter, reports, and redraws the play-mode rows.
        if(playerView.get().isLooping() != isLooping) {
            if(isLooping){
                GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_single_toast);
            }else {
                GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_order_toast);
            }
            playerView.get().setLooping(isLooping);
            menuAdapter.setPlayMode(isLooping ? MultiViewSupport.PlayerMode.LOOPING : MultiViewSupport.PlayerMode.ORDER);
            ReportUtil.reportByType("86");

            updateMoreMenuItems(MoreMenuInfo.PLAY_MODE);
        }
    }

    private void handleAspectClick(int position){
        // The value is a screen mode number taken from getScreenModes; -1 is ignored.
        int mode = (int)menuItems.get(position).getItemValue();
        if(mode != -1) {
            Log.i("MorePageView", "mode:" + mode);
            // Reported on every click with a valid mode, even when the player is already in that
            // mode.
            ReportUtil.reportByType("87");
            if (playerView.get().getScreenMode() != mode) {
                playerView.get().setScreenMode(mode);
                MultiViewSupport.PlayerScreenMode current = MultiViewSupport.getInstance().getScreenMode(mode, playerView.get().getSource());
                menuAdapter.setScreenMode(current);
                updateMoreMenuItems(MoreMenuInfo.ASPECT);
            }
        }
    }

    private void updateMoreMenuItems(MoreMenuInfo type){
        Log.i("MorePageView", "updateMoreMenuItems type:" + type.getName());
        // The range is used only when it has two entries, [start, count]: with the play-mode rows
        // at positions 1 and 2 it is [1, 2]. The "update" payload lets the adapter do a partial
        // bind of those rows.
        List<Integer> list = menuAdapter.findMenuItemRange(type);
        if(list != null && list.size() == 2) {
            Log.d("MorePageView", "updateMoreMenuItems start=" + list.get(0) + " count=" + list.get(1));
            menuAdapter.notifyItemRangeChanged(list.get(0), list.get(1), "update");
        }
    }

    private void handleFavoriteClick(){
        Log.i("MorePageView", "dealClickFav");
        // Both null checks stop the click before the database is touched, so hasFavorite and the
        // adapter stay as they were.
        if(playerView.get().getPlayInfo() == null || playerView.get().getPlayInfo().getMediaEpisodes() == null){
            Log.i("MorePageView", "setFav, episodeInfo is null");
            return;
        }

        MediaEpisodes episodeInfo = playerView.get().getPlayInfo().getMediaEpisodes().getData();
        if (episodeInfo == null) {
            Log.i("MorePageView", "setFav, episodeInfo is null");
            return;
        }

        // The old value of hasFavorite picks both the database call and the toast, so it is
        // flipped only after both.
        if (hasFavorite) {
            HandleDbManager.getInstance().removeFavorite(episodeInfo.getMedia_id(), episodeInfo.getSource());
        } else {
            HandleDbManager.getInstance().addFavorite(-1, episodeInfo.getMedia_id(), episodeInfo.getName(),
                    episodeInfo.getMtype(), episodeInfo.getStill(), episodeInfo.getPoster(),
                    episodeInfo.getSource(), "", episodeInfo.isIs_end());
        }

        if(hasFavorite) {
            GlobalApplication.getInstance().showToastById(R.string.un_cancel_favorited);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.has_favorited);
        }

        hasFavorite = !hasFavorite;
        Log.i("MorePageView", "setFav, hasFav:" + hasFavorite);
        menuAdapter.setCollected(hasFavorite);

        updateMoreMenuItems(MoreMenuInfo.FAVORITE);
    }

    /**
     * 切换剧集
     */
    @Override
    public void onStartPlay() {
        Log.i("MorePageView", "onStartPlay");
        refreshStatus(false);
    }

    @Override
    public void parseArgs(MultiMenuInfo args) {
        Log.i("MorePageView", "parseArgs");
        menuInfo = args;
    }


    /**
     * Refreshes favorite, aspect and play mode state; rebuilds the aspect items when not the first call
     */
    private void refreshStatus(boolean isFirstCall) {
        Log.i("MorePageView", "refreshStatus firstRefresh:" + isFirstCall);
        // Returns before touching the adapter when there is no player or play info, leaving the
        // previous state in place.
        if(isPlayerViewUnavailable() || playerView.get().getPlayInfo() == null){
            return;
        }
        hasFavorite = HandleDbManager.getInstance().isFavorite(
                playerView.get().getPlayInfo().getMediaId(), playerView.get().getSource());
        Log.i("MorePageView", "collected:" + hasFavorite);

        int currentScaleMode = playerView.get().getScreenMode();
        Log.i("MorePageView", "currentScaleMode:" + currentScaleMode);
        MultiViewSupport.PlayerScreenMode currentScreen
                = MultiViewSupport.getInstance().getScreenMode(currentScaleMode, playerView.get().getSource());
        // When the player's mode has no matching entry for this source, the previous screenMode is
        // kept.
        if(currentScreen != null) {
            screenMode = currentScreen;
        }

        playMode = playerView.get().isLooping() ? MultiViewSupport.PlayerMode.LOOPING : MultiViewSupport.PlayerMode.ORDER;
        Log.i("MorePageView", "mCurrPlayMode isLooping:" + playerView.get().isLooping());
        menuAdapter.setPlayMode(playMode);
        menuAdapter.setScreenMode(screenMode);
        menuAdapter.setCollected(hasFavorite);

        if(!isFirstCall) {
            // Every row from the first aspect row to the end is dropped and rebuilt, because the
            // screen modes depend on the current source. The black-list row sits after them, so it
            // is added again. With [FAVORITE, ORDER, LOOPING, A1, A2], the range starts at 3, A1
            // and A2 are removed, and the new modes are appended. This relies on aspect rows being
            // present.
            List<Integer> screenCache = menuAdapter.findMenuItemRange(MoreMenuInfo.ASPECT);
            List<MoreMenuItemInfo> tmpRemoveList = new ArrayList<>();
            for (int i = screenCache.get(0); i < menuItems.size(); i++) {
                tmpRemoveList.add(menuItems.get(i));
            }
            menuItems.removeAll(tmpRemoveList);

            for (MultiViewSupport.PlayerScreenMode screen : MultiViewSupport.getInstance().getScreenModes(playerView.get().getSource())) {
                menuItems.add(createMenuItemWithValue(MoreMenuInfo.ASPECT, screen.getName(), screen.getOrdinal(), screen.getMode()));
            }
            if(AppType.isOrangeChildren()){
                menuItems.add(createMenuItem(MoreMenuInfo.BLACK_LIST, "宝宝不爱看", 0));
            }

            // The row count may have changed, so the whole list is redrawn rather than one range.
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialization MoreitemInfo Lists
     */
    public void initMoreItemInfos() {
        // Fixes the row order that refreshStatus relies on. FAVORITE comes first, only for formal
        // playback. SCREEN_OFF and BLACK_LIST appear only in the children app type. The two
        // play-mode rows appear only for source "0" or "17174" while playing video. The aspect
        // rows come next and BLACK_LIST is last, so truncating from the first aspect row removes
        // only the aspect and black-list rows.
        Log.i("MorePageView", "initMoreItemInfos");
        if(isPlayerViewUnavailable()){
            return;
        }
        menuItems = new ArrayList<>();
        if(playerView.get().isPlayingFormal()) {
            menuItems.add(createMenuItem(MoreMenuInfo.FAVORITE, "收藏", 0));
        }
        if(AppType.isOrangeChildren()){
            menuItems.add(createMenuItem(MoreMenuInfo.SCREEN_OFF, "关屏听", 0));
        }
        if(("0".equals(playerView.get().getSource())
                || "17174".equals(playerView.get().getSource()))
                && playerView.get().isPlayingVideo()){
            menuItems.add(createMenuItemWithValue(MoreMenuInfo.PLAY_MODE, MultiViewSupport.PlayerMode.ORDER.getName(), MultiViewSupport.PlayerMode.ORDER.ordinal(), false));
            menuItems.add(createMenuItemWithValue(MoreMenuInfo.PLAY_MODE, MultiViewSupport.PlayerMode.LOOPING.getName(), MultiViewSupport.PlayerMode.LOOPING.ordinal(), true));
        }
        for (MultiViewSupport.PlayerScreenMode screen : MultiViewSupport.getInstance().getScreenModes(playerView.get().getSource())) {
            menuItems.add(createMenuItemWithValue(MoreMenuInfo.ASPECT, screen.getName(), screen.getOrdinal(), screen.getMode()));
        }

        if(AppType.isOrangeChildren()){
            menuItems.add(createMenuItem(MoreMenuInfo.BLACK_LIST, "宝宝不爱看", 0));
        }
    }

    /**
     * Leaves the item value unset, so it suits only rows whose handler never reads getItemValue.
     */
    private MoreMenuItemInfo createMenuItem(MoreMenuInfo type, String name, int ordinal){
        MoreMenuItemInfo item = new MoreMenuItemInfo();
        item.setMenuType(type);
        item.setItemName(name);
        item.setEnumOrdinal(ordinal);
        return item;
    }

    /**
     * Used for play-mode and aspect rows, because their click handlers cast getItemValue to
     * boolean and int.
     */
    private MoreMenuItemInfo createMenuItemWithValue(MoreMenuInfo type, String name, int ordinal, Object value){
        MoreMenuItemInfo item = new MoreMenuItemInfo();
        item.setMenuType(type);
        item.setItemName(name);
        item.setEnumOrdinal(ordinal);
        item.setItemValue(value);
        return item;
    }

    /**
     * Delivered on the main thread because it touches the adapter. It does nothing while the player
     * view or play info is absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        Log.i("MorePageView", "FavoriteChangeEvent");
        // The event content is not read; the favorite flag is read again from the database for the
        // current media and source.
        if(event != null && !isPlayerViewUnavailable() && playerView.get().getPlayInfo() != null){
            hasFavorite = HandleDbManager.getInstance().isFavorite(
                    playerView.get().getPlayInfo().getMediaId(), playerView.get().getSource());
            Log.i("MorePageView", "collected:" + hasFavorite);
            menuAdapter.setCollected(hasFavorite);
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super, balancing the register in onCreateView.
        EventBus.getDefault().unregister(MorePageView.this);
    }
}
