/*
 * Implements a tabbed menu panel shown over the player: a tab strip, a playback progress bar and a
 * container where one fragment page per tab is shown. initMultiControllerView must run once, after
 * a player is set, before showMultiControllerView, because it builds the tab list, creates one
 * page per tab keyed by the tag's order index and attaches the adapter. Selecting a tab and
 * showing the panel both queue a PageShowRunnable on the main thread poster, which swaps the
 * visible fragment through the activity's support FragmentManager. Key presses restart the
 * inherited inactivity timer, whose expiry hides the panel. Player events are forwarded to the
 * matching pages.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.controller.BaseControlView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TabLayout;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvTabIndicator;

/**
 * Pages report back through MultiBaseViewListener, asking to hide the whole panel or passing an
 * episode page index outward to mMultiControllerListener.
 */
public class MultiControllerView extends BaseControlView implements MultiBaseView.MultiBaseViewListener {
    private static final String TAG = "MultiControllerView";

    private TvTabIndicator mMultiTabIndicator;
    private ProgressBar mMultiProgressBar;
    private FrameLayout mMultiFragmentContainer;

    private boolean mIsPaused = false;
    /**
     * Static, so one value is shared by every instance; setOrangeWantClarity writes it and
     * changeOrangeScreenMode hands it to the clarity page.
     */
    public static String mOrangeWantClarity = "";

    /**
     * Keyed by MULTI_MENU_TAG order index (EPISODE 0, CLARITY 1, MORE 2), not by tab position, so
     * keys can have gaps when the episode tab is left out.
     */
    private SparseArray<MultiBaseView> mMultiPages = new SparseArray<MultiBaseView>();

    /**
     * The fragment page currently shown in the container; it stays set after hideMultiPage hides
     * it.
     */
    private MultiBaseView mCurrMenuPage;

    /**
     * Menu info of the page last shown by PageShowRunnable; left/right keys and focus return use
     * its index in the adapter.
     */
    private MultiMenuInfo mCurrMenuInfo = null;

    private List<MultiMenuInfo> mMultiMenuInfos;
    private MultiMenuAdapter mMultiMenuAdapter;

    /**
     * One reusable runnable of each kind lets a new post first remove the pending one, so fast tab
     * changes show only the last selected page.
     */
    private PageShowRunnable mPageShowRunnable;
    private HideMultiPageRunnable mHideRunnable;

    /**
     * Set at the end of initMultiControllerView so later calls return at once.
     */
    private boolean mMultiControllerViewInit = false;
    private MultiControllerListener mMultiControllerListener;

    /**
     * -1 until a tab is selected; showMultiControllerView then opens on tab 0.
     */
    private int mLastFocusTabIndex = -1;

    @Override
    public void pageNotificationHideMultiView() {
        Log.i(TAG, "pageNotificationHideMultiView");
        hideMultiControllerView();
    }

    @Override
    public void onEpisodePage(int selIndex) {
        Log.i(TAG, "onEpisodePage newPageIndex:" + selIndex);
        if (mMultiControllerListener != null) {
            mMultiControllerListener.onEpisodePage(selIndex);
        }
    }

    public interface MultiControllerListener {
        void onEpisodePage(int newPageIndex);

        void onMultiControllerHide();
    }

    public void setMultiControllerListener(MultiControllerListener listener) {
        mMultiControllerListener = listener;
    }

    /**
     * Carries the menu info picked at post time; run makes it current and shows its page if one
     * exists.
     */
    protected class PageShowRunnable implements Runnable {
        private MultiMenuInfo menuInfo;

        public void setMenuInfo(MultiMenuInfo tabInfo) {
            this.menuInfo = tabInfo;
        }

        @Override
        public void run() {
            Log.i(TAG, "MultiPageShowRunnable run");
            mCurrMenuInfo = menuInfo;
            // Looked up by order index, not tab position: with tabs Clarity, More (no episode
            // tab), position 0 maps to key 1.
            MultiBaseView targetPage = mMultiPages.get(mCurrMenuInfo.getMenuTag().getOrderIdx());
            if (targetPage != null) {
                showMultiPage(targetPage, mCurrMenuInfo);
            }
        }
    }

    protected class HideMultiPageRunnable implements Runnable {
        @Override
        public void run() {
            hideMultiPage();
        }
    }

    /**
     * On a change away from an existing tab, queues hiding the current page before queueing the
     * new page's show, both on the same poster, so the hide is posted first.
     */
    private TvTabIndicator.OnItemSelectedListener mOnTabItemSelectedListener = new TvTabIndicator.OnItemSelectedListener() {

        @Override
        public void onItemSelected(View view, int oldPos, int newPos) {
            Log.i(TAG, "onItemSelected oldPos:" + oldPos + ",newPos:" + newPos);

            // oldPos -1 is the first selection, so there is no page to hide.
            if (oldPos != -1) {
                if (mHideRunnable == null) {
                    mHideRunnable = new HideMultiPageRunnable();
                } else {
                    MainThreadPoster.getInstance().removeCallbacks(mHideRunnable);
                }
                MainThreadPoster.getInstance().post(mHideRunnable);
            }

            // newPos indexes mMultiMenuInfos directly, which works because the adapter was given
            // this same list.
            MultiMenuInfo multiMenuInfo = mMultiMenuInfos.get(newPos);
            if (multiMenuInfo == null) {
                Log.d(TAG, "onFocusChange tabType is null or tabType is same name");
                return;
            }

            Log.d(TAG, "onFocusChange tabName=" + multiMenuInfo.getMenuName());
            if (mPageShowRunnable == null) {
                mPageShowRunnable = new PageShowRunnable();
            } else {
                MainThreadPoster.getInstance().removeCallbacks(mPageShowRunnable);
            }
            mPageShowRunnable.setMenuInfo(multiMenuInfo);
            MainThreadPoster.getInstance().post(mPageShowRunnable);

            // Remembered so reopening the panel returns to this tab.
            mLastFocusTabIndex = newPos;
        }
    };

    private TvFocusListener.OnFocusGainListener mOnTabFocusGainListener = new TvFocusListener.OnFocusGainListener() {
        @Override
        public void onFocusGain(int direction) {
            Log.i(TAG, "onFocusGain direction:" + direction);
        }
    };

    private TvFocusListener.OnFocusLostListener mOnTabFocusLostListener = new TvFocusListener.OnFocusLostListener() {
        @Override
        public View onFocusLost(int direction) {
            Log.i(TAG, "onFocusLost direction:" + direction);
            return null;
        }
    };

    /**
     * Set on every page by createMultiPage; only a FOCUS_DOWN loss moves focus back to the tab of
     * the current page, falling back to the whole indicator when that tab view is missing. If
     * mCurrMenuInfo is not in the adapter (index -1), focus is left alone.
     */
    private TvFocusListener.OnFocusLostListener mOnPageLostFocusListener = new TvFocusListener.OnFocusLostListener() {
        @Override
        public View onFocusLost(int direction) {
            Log.i(TAG, "PageLostListener");
            if (direction != FOCUS_DOWN) {
                return null;
            }
            if (mMultiTabIndicator == null) {
                return null;
            }
            if (mMultiMenuAdapter == null) {
                return null;
            }
            int currentIndex = mMultiMenuAdapter.indexOf(mCurrMenuInfo);
            if (currentIndex >= 0) {
                TabLayout currentTab = mMultiTabIndicator.getTabLayout(currentIndex);
                if (currentTab != null) {
                    currentTab.requestFocus();
                } else {
                    mMultiTabIndicator.requestFocus();
                }
            }

            return null;
        }
    };

    /**
     * Writes the static field, so the value is seen by every instance.
     */
    public void setOrangeWantClarity(String orangeWantClarity) {
        mOrangeWantClarity = orangeWantClarity;
    }

    public MultiControllerView(Context context) {
        this(context, null);
    }

    public MultiControllerView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    /**
     * Inflates the layout into this view, binds the three child views, wires the tab listeners and
     * starts invisible until showMultiControllerView.
     */
    public MultiControllerView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subpanel_multi_controller_view_layout, this);

        mMultiProgressBar = (ProgressBar) findViewById(R.id.multi_view_progress_bar);
        mMultiTabIndicator = (TvTabIndicator) findViewById(R.id.multi_menu_list);
        mMultiFragmentContainer = (FrameLayout) findViewById(R.id.player_menu_fragment);

        mMultiTabIndicator.setBlockFocusOutDirections(FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT);
        // Progress is held as a percentage, matching the scaling by 100 in
        // showMultiControllerView.
        mMultiProgressBar.setMax(100);
        mMultiTabIndicator.setOnItemSelectedListener(mOnTabItemSelectedListener);
        mMultiTabIndicator.setOnFocusGainListener(mOnTabFocusGainListener);
        mMultiTabIndicator.setOnFocusLostListener(mOnTabFocusLostListener);

        setVisibility(View.INVISIBLE);
    }

    /**
     * The episode tab is added only when formal content with more than one episode is playing;
     * clarity and more tabs are added whenever a player is present. Without a player the list
     * stays empty, yet the init flag is still set.
     */
    public void initMultiControllerView() {
        Log.i(TAG, "initMultiControllerView mMultiControllerViewInit:" + mMultiControllerViewInit);
        if (mMultiControllerViewInit) {
            return;
        }

        mMultiMenuInfos = new ArrayList<MultiMenuInfo>();

        if (mPlayerLayout.get() != null) {
            if (mPlayerLayout.get().isPlayingFormal() && !mPlayerLayout.get().isSingleEpisode()) {
                mMultiMenuInfos.add(new MultiMenuInfo(MULTI_MENU_TAG.EPISODE, ResourceCache.getString(R.string.player_menu_play_list)));
            }
            mMultiMenuInfos.add(new MultiMenuInfo(MULTI_MENU_TAG.CLARITY, ResourceCache.getString(R.string.player_menu_clarity)));
            mMultiMenuInfos.add(new MultiMenuInfo(MULTI_MENU_TAG.MORE, ResourceCache.getString(R.string.player_menu_more)));

            if (!mMultiMenuInfos.isEmpty()) {
                for (MultiMenuInfo menu : mMultiMenuInfos) {
                    if (menu != null) {
                        MultiBaseView multiPage = createMultiPage(menu);
                        if (multiPage != null) {
                            multiPage.setListener(this);
                            // Stored under the tag's order index; PageShowRunnable and
                            // preAddFirstPage look pages up the same way.
                            mMultiPages.put(menu.getMenuTag().orderIdx, multiPage);
                        }
                    }
                }
            }

            // Created once and handed the same list object, so adapter positions equal list
            // indexes.
            if (mMultiMenuAdapter == null) {
                mMultiMenuAdapter = new MultiMenuAdapter();
                mMultiMenuAdapter.setMenuInfos(mMultiMenuInfos);
                mMultiTabIndicator.setAdapter(mMultiMenuAdapter);
            }
        }
        // Adds the order-index-0 page to the container ahead of the first show.
        preAddFirstPage();
        mMultiControllerViewInit = true;
    }

    /**
     * When paused, any pending inactivity timeout is cancelled and no new one is armed, so the
     * panel stays until dismissed.
     */
    public void showMultiControllerView(boolean isPaused) {
        Log.i(TAG, "showMultiControllerView isPaused:" + isPaused);
        mIsPaused = isPaused;
        if (mIsPaused && mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }

        if (isPlayerInvalid()) {
            return;
        }

        Log.i(TAG, "setVisibility(View.VISIBLE)");

        setVisibility(View.VISIBLE);

        // Posted so gainFocus runs after the visibility change has been processed by the view.
        mMultiTabIndicator.post(new Runnable() {
            @Override
            public void run() {
                mMultiTabIndicator.gainFocus();
            }
        });

        // Position over duration scaled to percent: 30000 of 120000 gives 0.25 * 100 = 25. With
        // duration 0 the float division yields Infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0, and ProgressBar limits the value to its 0 to 100 range.
        int multiProgress = (int) (((float) mPlayerLayout.get().getCurrentPosition() / mPlayerLayout.get()
                .getDuration()) * 100);
        mMultiProgressBar.setProgress(multiProgress);

        // Reopens on the last focused tab, or tab 0 on the first show.
        int willShowPosition = mLastFocusTabIndex == -1 ? 0 : mLastFocusTabIndex;
        Log.i(TAG, "willShowPosition:" + willShowPosition);
        MultiMenuInfo multiMenuInfo = mMultiMenuInfos.get(willShowPosition);
        if (multiMenuInfo == null) {
            Log.d(TAG, "showMultiControllerView multiMenuInfo is null");
            return;
        }

        TabLayout tab = mMultiTabIndicator.getTabLayout(willShowPosition);
        if (tab != null) {
            Log.i(TAG, "request focus to willShowPosition");
            tab.requestFocus();
            mMultiTabIndicator.setCurrentItem(willShowPosition);
            // The inactivity timer is armed only when playing and none is already pending.
            if (mNoOpHandler != null && !mIsPaused && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
            }
        }
        // The page is shown the same way as on tab selection, replacing any pending show.
        if (mPageShowRunnable == null) {
            mPageShowRunnable = new PageShowRunnable();
        } else {
            MainThreadPoster.getInstance().removeCallbacks(mPageShowRunnable);
        }
        mPageShowRunnable.setMenuInfo(multiMenuInfo);
        MainThreadPoster.getInstance().post(mPageShowRunnable);
    }

    @Override
    public void setPlayerLayout(IPlayerView playerLayout, ControllerPanel multiPanel) {
        super.setPlayerLayout(playerLayout, multiPanel);
        if (mMultiPages != null && mMultiPages.size() > 0) {
            Log.i(TAG, "setPlayerLayout mMultiPages:" + mMultiPages.toString());
            for (int i = 0; i < mMultiPages.size(); i++) {
                MultiBaseView multiSubPanel = mMultiPages.valueAt(i);
                if (multiSubPanel != null) {
                    multiSubPanel.setPlayerView(playerLayout);
                }
            }
        }
    }

    /**
     * commitNowAllowingStateLoss runs the add synchronously, so the page is in the container on
     * return. A context that is not a FragmentActivity throws ClassCastException, which the catch
     * prints and ignores.
     */
    public void preAddFirstPage() {
        Log.i(TAG, "preAddFirstPage");
        try {
            FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction();
            MultiBaseView page = null;
            if (mMultiPages.size() > 0) {
                // Key 0 is the EPISODE page; when there is no episode tab this returns null and
                // nothing is added.
                page = mMultiPages.get(0);
            }
            if (page != null) {
                Log.i(TAG, "page.getMenuType():" + page.getMenuTag() + ",added:" + page.isAdded());
                if (!page.isAdded()) {
                    transaction.add(R.id.player_menu_fragment, page);
                    transaction.commitNowAllowingStateLoss();
                } else {
                    Log.i(TAG, page.getMenuTag() + " page.isAdded return");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tag to its page class, then gives the page its menu info both through parseArgs and
     * as the serialized "key_tab_info" argument, plus the player and the focus-loss listener.
     */
    public MultiBaseView createMultiPage(MultiMenuInfo menu) {
        Log.i(TAG, "createMultiPage tag:" + menu.getMenuTag());

        MultiBaseView multiBase = null;
        MULTI_MENU_TAG tag = menu.getMenuTag();
        if (MULTI_MENU_TAG.EPISODE == tag) {
            EpisodePageView episodeView = new EpisodePageView();
            multiBase = episodeView;
        } else if (MULTI_MENU_TAG.CLARITY == tag) {
            ClarityPageView clarityView = new ClarityPageView();
            multiBase = clarityView;
        } else if (MULTI_MENU_TAG.MORE == tag) {
            MorePageView moreView = new MorePageView();
            multiBase = moreView;
        }
        multiBase.parseArgs(menu);
        if (multiBase != null) {
            multiBase.setPlayerView(mPlayerLayout.get());
            multiBase.setOnFocusLostListener(mOnPageLostFocusListener);
            Bundle b = new Bundle();
            b.putSerializable("key_tab_info", menu);
            // Arguments are set here, before any transaction adds the page.
            multiBase.setArguments(b);
        }
        return multiBase;
    }

    /**
     * Hides the previous page if it differs and is visible, makes mbv current, then shows it if
     * hidden or adds it if not yet added. commitAllowingStateLoss queues the transaction and does
     * not throw after the activity has saved its state.
     */
    public void showMultiPage(MultiBaseView mbv, MultiMenuInfo tab) {
        if ((mbv == null) || (tab == null) || !(getContext() instanceof FragmentActivity)) {
            return;
        }
        Log.i(TAG, "showMultiPage tab:" + tab.getMenuName());
        try {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Reselecting the page already current skips the hide.
            if (mCurrMenuPage != null && !mCurrMenuPage.isHidden()) {
                if (mCurrMenuPage != mbv) {
                    ft.hide(mCurrMenuPage);
                    mCurrMenuPage.onViewShown();
                }
            }
            mCurrMenuPage = mbv;
            Log.i(TAG, "mCurrMenuPage isHidden:" + mCurrMenuPage.isHidden());
            Log.i(TAG, "mCurrMenuPage isAdded:" + mCurrMenuPage.isAdded());
            if (mCurrMenuPage.isAdded()) {
                if (mCurrMenuPage.isHidden()) {
                    ft.show(mCurrMenuPage);
                    ft.commitAllowingStateLoss();
                }
            } else {
                ft.add(R.id.player_menu_fragment, mCurrMenuPage);
                ft.commitAllowingStateLoss();
            }

            mCurrMenuPage.onViewHidden();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the current page but keeps mCurrMenuPage, so the next showMultiPage finds it hidden
     * and does not hide it again.
     */
    private void hideMultiPage() {
        if (mCurrMenuPage != null && getContext() instanceof FragmentActivity) {
            try {
                if (!mCurrMenuPage.isHidden()) {
                    FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(mCurrMenuPage);
                    ft.commitAllowingStateLoss();
                    mCurrMenuPage.onViewShown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void on5SNoOp() {
        super.on5SNoOp();
        hideMultiControllerView();
    }

    /**
     * Cancels a pending timeout so it cannot fire after the panel is gone, then notifies the
     * listener.
     */
    public void hideMultiControllerView() {
        Log.i(TAG, "hideMultiControllerView");
        if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        setVisibility(View.GONE);
        if (mMultiControllerListener != null) {
            mMultiControllerListener.onMultiControllerHide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent event:" + event.getKeyCode());
        if (!mIsPaused) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }

        if (isPlayerInvalid()) {
            return super.dispatchKeyEvent(event);
        }

        // Down from a non-episode page moves focus back to the tab strip; down on the strip is
        // consumed so focus stays there. Down inside the episode page falls through to normal
        // dispatch.
        if (KeyCodeGroups.isDownKey(event.getKeyCode())) {
            if (!mMultiTabIndicator.hasFocus() && mCurrMenuPage.getMenuTag() != MULTI_MENU_TAG.EPISODE) {
                mMultiTabIndicator.requestFocus();
                return true;
            }
            if (mMultiTabIndicator.hasFocus()) { // not need to send KEYCODE_DPAD_DOWN again.
                return true;
            }
        } else if (KeyCodeGroups.isBackKey(event.getKeyCode())) {
            // Back closes the panel and resumes playback if it is not playing; the key is always
            // consumed.
            hideMultiControllerView();
            if (mPlayerLayout != null && mPlayerLayout.get() != null && !mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().start();
            }
            return true;
        } else if (KeyCodeGroups.isLeftKey(event.getKeyCode())) {
            // Left is handled here only while the strip has focus and video is playing; at the
            // first tab the key is consumed without moving.
            if (mMultiTabIndicator.hasFocus() && mPlayerLayout.get().isPlayingVideo()) {
                mMultiMenuAdapter.getCount();
                // Index of the current page's tab, not of the focused view; -1 if not found, in
                // which case nothing moves.
                int currentIndex = mMultiMenuAdapter.indexOf(mCurrMenuInfo);
                // not first, move to left
                if (currentIndex > 0) {
                    TabLayout currentTab = mMultiTabIndicator.getTabLayout(currentIndex - 1);
                    if (currentTab != null) {
                        currentTab.requestFocus();
                    }
                }
                return true;
            }
        } else if (KeyCodeGroups.isRightKey(event.getKeyCode())) {
            if (mMultiTabIndicator.hasFocus() && mPlayerLayout.get().isPlayingVideo()) {
                int count = mMultiMenuAdapter.getCount();
                int currentIndex = mMultiMenuAdapter.indexOf(mCurrMenuInfo);
                // not last, move to right
                if (currentIndex < count - 1) {
                    TabLayout currentTab = mMultiTabIndicator.getTabLayout(currentIndex + 1);
                    if (currentTab != null) {
                        currentTab.requestFocus();
                    }
                }
                // last tab, we need stop right key response.
                return true;
            }
        }
        // All other keys, and the cases above that did not return, take the normal view dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only pages already added as fragments are told playback started.
     */
    public void onStartPlay() {
        Log.i(TAG, "onPlayStart");
        for (int i = 0; i < mMultiPages.size(); i++) {
            MultiBaseView multiSubPanel = mMultiPages.valueAt(i);
            if (multiSubPanel != null && multiSubPanel.isAdded()) {
                multiSubPanel.onStartPlay();
            }
        }
    }

    /**
     * Inbound from the player side, unlike the one-argument listener callback that goes outward;
     * only the episode page receives the new range.
     */
    public void onEpisodePage(int startPosition, int size) {
        Log.i(TAG, "onEpisodePage startPosition:" + startPosition + ",size:" + size);
        for (int i = 0; i < mMultiPages.size(); i++) {
            MultiBaseView multiSubPanel = mMultiPages.valueAt(i);
            if (multiSubPanel != null && multiSubPanel.getMenuTag() == MULTI_MENU_TAG.EPISODE) {
                multiSubPanel.onSizeChanged(startPosition, size);
            }
        }
    }

    public void changeOrangeScreenMode(boolean isFullScreen) {
        Log.i(TAG, "changeOrangeScreenMode isFullScreen:" + isFullScreen);
        // Clarity is updated only for a valid player where isObrilor() holds. The requested
        // clarity stored in the static field is passed to the clarity page.
        if (isPlayerInvalid() || !isObrilor()) {
            return;
        }
        Log.d(TAG, "changeOrangeScreenMode isFullScreen:" + isFullScreen + ", mOrangeWantClarity:"
                + mOrangeWantClarity + ", mCurrentClarity:" + mPlayerLayout.get().getPlayInfo().getCurClarity());
        for (int i = 0; i < mMultiPages.size(); i++) {
            MultiBaseView multiSubPanel = mMultiPages.valueAt(i);
            if (multiSubPanel != null && multiSubPanel.getMenuTag() == MULTI_MENU_TAG.CLARITY) {
                multiSubPanel.onStateChanged(isFullScreen, mOrangeWantClarity);
            }
        }
    }

    /**
     * orderIdx is the key into mMultiPages; tab captions come from string resources in
     * initMultiControllerView, not from getName.
     */
    public enum MULTI_MENU_TAG {
        EPISODE("剧集列表", 0), CLARITY("清晰度", 1), MORE("更多", 2);
        private String name;
        private int orderIdx;

        private MULTI_MENU_TAG(String name, int orderIdx) {
            this.name = name;
            this.orderIdx = orderIdx;
        }

        public String getName() {
            return name;
        }

        public int getOrderIdx() {
            return orderIdx;
        }
    }
}
