/*
 * Builds and drives a player's bottom menu. Three tabs (play list, clarity, more) sit above one
 * shared container, which shows either a clarity row or a "more" panel (collect, play mode, aspect
 * ratio, and for the children app screen-off and add-black items); the play list itself belongs to
 * the MoreMenuListener. initMoreMenu must run before anything else, because it builds the views
 * that every other method touches. Focus landing on a tab swaps the visible panel,
 * dispatchKeyEvent routes D-pad moves between tabs and panel items, and NoOpHandler hides the menu
 * five seconds after the last key. Clarity data enters mClarityInfos through the
 * initYoukuClarityUI and initOrangeClarityUI overloads, and a change flag makes the next
 * showMenuClarity rebuild the row. User choices are applied through the weakly held
 * AbsPlayerFrameLayout.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.bean.LiveStream;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.MediaEpisodes;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.baseplayer.playpanel.controller.listener.MoreMenuListener;
import tv.fun.orange.playerview.uicontroller.dialog.ChildBlackDialog;
import tv.fun.orange.playerview.uicontroller.util.PlayerTextUtils;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * A RelativeLayout whose only child is the inflated menu root. It listens to its own tabs for
 * focus changes and, in test mode, for clicks. The lint suppression covers the API-level warnings;
 * the setBackground calls further down are still guarded by SDK_INT at runtime.
 */
@SuppressLint("NewApi")
public class MoreMenuView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener{
    private static final String TAG = "MoreMenuView";

    private Context mContext;
    /**
     * Clarity options in the order they are displayed; null until one of the init clarity methods
     * receives a non-empty source. The array is always replaced whole and never edited in place,
     * so the clarityIsChange overloads can compare it against incoming data before the swap.
     */
    private ClarityInfo[] mClarityInfos;

    /**
     * Host for the clarity and more panels. It belongs to the root that initMoreMenu inflates, so
     * each initMoreMenu call replaces it.
     */
    private RelativeLayout mRlMoreMenuContainer;

    private LinearLayout mClarityContainer;

    /**
     * Root of the whole menu, re-inflated on every initMoreMenu call; the two panels below are
     * inflated once and then reused.
     */
    private View mMoreMenuRootView;
    /**
     * The "more" panel and the clarity panel are cached across initMoreMenu calls: the init
     * methods inflate them only while null and afterwards just re-attach them to the new
     * container.
     */
    private View mMoreMenuView;
    private View mClarityView;

    private TextView mTvMenuPlayList;
    private TextView mTvMenuClarity;
    private TextView mTvMenuMore;

    /**
     * Views inside the more panel. The screen-off and add-black views are looked up only when
     * AppType.isOrangeChildren() is true, so they remain null for other app types.
     */
    private LinearLayout llMoreMenuCollectRootContainer;
    private LinearLayout llMoreMenuCollectContainer;
    private LinearLayout llMoreMenuPlayModeRootContainer;
    private LinearLayout llMoreMenuPlayModeOrderContainer;
    private LinearLayout llMoreMenuPlayModeLoopContainer;
    private LinearLayout llMoreMenuAspectRatioRootContainer;
    private LinearLayout llMoreMenuScreenOffRootContainer;
    private LinearLayout llMoreMenuAddBlackRootContainer;
    private ImageView ivMoreMenuCollect;
    private TextView tvMoreMenuCollect;
    private ImageView ivMorePlayModeOrder;
    private TextView tvMorePlayModeOrder;
    private ImageView ivMorePlayModeLoop;
    private TextView tvMorePlayModeLoop;
    private ImageView ivMoreMenuScreenOff;
    private TextView tvMoreMenuScreenOff;
    private ImageView ivMoreMenuAddBlack;
    private TextView tvMoreMenuAddBlack;
    /**
     * The RootRoot layouts wrap a whole section and are shown or hidden as one unit; the matching
     * RootContainer views inside them hold the focusable items that key handling moves between.
     */
    private LinearLayout llMoreMenuAspectRatioRootRoot;
    private LinearLayout llMoreMenuScreenOffRootRoot;
    private LinearLayout llMoreMenuAddBlackRootRoot;

    /**
     * The tab that focus returns to when the user presses down from a panel or reopens the menu.
     * changeViewRed sets it whenever a tab loses focus to its own panel, and showMoreMenuView sets
     * it to the default tab on the first showing.
     */
    private View mLastSelectedMenuView;
    private MoreMenuListener mMoreMenuListener;

    /**
     * Posts MSG_NO_OP, which auto-hides the menu. Every non-paused key press restarts it, so the
     * menu closes only after DELAY_NO_OP_TIME milliseconds (5000) with no keys.
     */
    private NoOpHandler mNoOpHandler;

    private static long DELAY_NO_OP_TIME = 5000;
    private static int MSG_NO_OP = 1;

    private LayoutInflater mInflater = null;

    /**
     * Entry i matches child i of llMoreMenuAspectRatioRootContainer, because initAspectRadio adds
     * one child per entry in list order. Both the right-key handling and refreshAspectRadioUI
     * index the row using that match.
     */
    private List<AspectRatioInfo> mAspectRatioInfos;

    /**
     * Local mirror of the collection state and the child block-list state. refreshCollectedStatus
     * and refreshChildBlackStatus fill them from storage, and setCollected flips the first one
     * after writing.
     */
    private boolean hasCollected = false;
    private boolean isChildBlack = false;

    /**
     * Tags for the two play-mode items. The order item carries looping=false and the loop item
     * looping=true, so exactly one of them matches the player's isLooping value.
     */
    private PlayModeInfo mModeOrderInfo = null;
    private PlayModeInfo mModeLoopInfo = null;
    /**
     * Index of the aspect item that currently shows the check icon, or -1 before any item has
     * matched. refreshAspectRadioUI uses it to clear the old mark without walking the whole row.
     */
    private int mLastAspectPosition = -1;
    /**
     * Name of the clarity that carries the check mark. It is compared with each item's clarityName
     * and is replaced by "" when null so that equalsIgnoreCase can be called on it.
     */
    private String mCurrentClarity = "";
    /**
     * Clarity to restore on returning to full screen. changeOrangeScreenMode sets it when window
     * mode forces a switch and clears it after restoring.
     */
    public String mOrangeWantClarity="";

    /**
     * Set to true by the clarityIsChange overloads and after a clarity switch. Only
     * showMenuClarity clears it, once it has rebuilt the clarity row.
     */
    private boolean mClarityInfosHasChanged = false;

    /**
     * Held weakly so the menu does not keep the player layout alive. Many methods call get()
     * without a null check, so they require the layout to be alive.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
    /**
     * Passed unchanged to onMoreMenuBackClick so the listener knows how the menu was opened.
     */
    public boolean mIsFromProgressBack = false;
    /**
     * When true, the auto-hide timer is neither armed nor restarted, so a menu opened together
     * with a pause stays open until it is closed explicitly.
     */
    public boolean mToPause = false;

    public MoreMenuListener getMoreMenuListener() {
        return mMoreMenuListener;
    }

    public void setMoreMenuListener(MoreMenuListener mMoreMenuListener) {
        this.mMoreMenuListener = mMoreMenuListener;
    }

    public MoreMenuView(Context context) {
        this(context, null);
    }

    public MoreMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructor creates only the inflater, the timeout handler and, for the children app,
     * the block-list dialog. All views are built later by initMoreMenu.
     */
    public MoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mNoOpHandler = new NoOpHandler(this);
        if (AppType.isOrangeChildren()) {
            mChildBlackDialog = new ChildBlackDialog(mContext);
        }
    }

    /**
     * A null argument keeps the previously stored layout reference.
     */
    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        if (layout != null) {
            mPlayerLayout = new WeakReference<>(layout);
        }
    }

    public String getCurrentClarity() {
        return mCurrentClarity;
    }

    public void setCurrentClarity(String currentClarity) {
        this.mCurrentClarity = currentClarity;
    }

    public String getOrangeWantClarity(){
        return mOrangeWantClarity;
    }

    public void setOrangeWantClarity(String clarity){
        mOrangeWantClarity = clarity;
    }

    /**
     * Rebuilds the whole menu tree. It needs a player layout, passed now or stored earlier,
     * because mPlayerLayout.get() is used without a check. The order matters: the new container
     * must exist before initMenuClarity and initMenuMore add their cached panels to it.
     */
    public void initMoreMenu(AbsPlayerFrameLayout layout) {
        setPlayerLayout(layout);
        Log.i(TAG, "initMoreMenu");

        removeAllViews();
        // The cached panels are still children of the previous container. Detaching them here lets
        // the addView calls in the init methods succeed, since Android throws when a view that
        // already has a parent is added again.
        if (mRlMoreMenuContainer != null) {
            mRlMoreMenuContainer.removeAllViews();
        }
        mMoreMenuRootView = mInflater.inflate(R.layout.layout_player_more_menu_view, null);
        addView(mMoreMenuRootView);

        mTvMenuPlayList = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_play_list);
        mTvMenuClarity = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_clarity);
        mTvMenuMore = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_more);

        mRlMoreMenuContainer = (RelativeLayout) mMoreMenuRootView.findViewById(R.id.rl_more_menu_container);
        mRlMoreMenuContainer.removeAllViews();
        mTvMenuPlayList.setOnFocusChangeListener(this);
        mTvMenuClarity.setOnFocusChangeListener(this);
        mTvMenuMore.setOnFocusChangeListener(this);
        // Tabs get click listeners only in test mode. Otherwise, moving focus onto a tab is what
        // opens its panel, through onFocusChange.
        if (AppConfig.testMode) {
            mTvMenuPlayList.setOnClickListener(this);
            mTvMenuClarity.setOnClickListener(this);
            mTvMenuMore.setOnClickListener(this);
        }

        final AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
        // The play-list tab is shown only for long media that is not marked single;
        // refreshEpisodeShowStatus and showMoreMenuView apply the same rule.
        if (inPlayerLayout.isCurrentLongMedia() && !inPlayerLayout.mIsSingle) {
            mTvMenuPlayList.setVisibility(View.VISIBLE);
        } else {
            mTvMenuPlayList.setVisibility(View.GONE);
        }

        initMenuClarity();

        initMenuMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i(TAG, "dispatchTouchEvent");
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent");
        // Every key restarts the five-second hide timer, so the menu stays open while the user
        // keeps pressing keys. When mToPause is true the timer is left alone.
        if (!mToPause) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }

        // In test mode, back is handled on both key-down and key-up and goes to the listener.
        // Otherwise it is handled only in the ACTION_DOWN branch below.
        if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mMoreMenuListener != null) {
                mMoreMenuListener.onMoreMenuBackClick(mIsFromProgressBack, mToPause);
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                // The more tab is the rightmost tab, so right is swallowed there.
                if (mTvMenuMore.hasFocus()){
                    return true;
                }else if (llMoreMenuCollectContainer.hasFocus()) {
                    // From the collect item, right jumps to the first aspect item when the row has
                    // any. Without items, the key falls through to the checks below and then to
                    // default handling.
                    if (llMoreMenuAspectRatioRootContainer.getChildCount() > 0) {
                        llMoreMenuAspectRatioRootContainer.getChildAt(0).requestFocus();
                        return true;
                    }
                } else if (mTvMenuClarity.hasFocus()) {
                    mTvMenuMore.requestFocus();
                    return true;
                } else if (mClarityContainer.hasFocus()) {
                    // Right is swallowed on the last clarity item. The index comes from
                    // mClarityInfos.length, so it targets the last child only when every option
                    // produced an item.
                    if (mClarityInfos != null && mClarityInfos.length > 0) {
                        int clarityLength = mClarityInfos.length;
                        int selectIndex = clarityLength - 1;
                        if (mClarityContainer.getFocusedChild() == mClarityContainer.getChildAt(selectIndex)) {
                            return true;
                        }
                    }
                }
                // For the children app the aspect row walks right one item at a time, and from its
                // last item focus goes on to the screen-off item. Example: with 3 ratios
                // selectIndex is 3; focus on child 1 moves to child 2, and focus on child 2 (equal
                // to 3 - 1) moves to screen-off. The add-black item is the right edge.
                if (AppType.isOrangeChildren()) {
                    if (llMoreMenuAspectRatioRootContainer.hasFocus()) {
                        int selectIndex = -1;
                        if (mAspectRatioInfos != null && mAspectRatioInfos.size() > 0) {
                            selectIndex = mAspectRatioInfos.size();
                        }
                        View selectChild = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                        int currrntSelectIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(selectChild);
                        if (currrntSelectIndex == selectIndex - 1) {
                            llMoreMenuScreenOffRootContainer.requestFocus();
                            return true;
                        } else {
                            llMoreMenuAspectRatioRootContainer.getChildAt(currrntSelectIndex + 1).requestFocus();
                            return true;
                        }
                    } else if (llMoreMenuAddBlackRootContainer.hasFocus()) {
                        return true;
                    }
                } else {
                    // Other app types stop at the last aspect item instead. With 3 ratios, child 2
                    // swallows right and child 0 moves to child 1.
                    if (llMoreMenuAspectRatioRootContainer.hasFocus()) {
                        int selectIndex = -1;
                        if (mAspectRatioInfos != null && mAspectRatioInfos.size() > 0) {
                            selectIndex = mAspectRatioInfos.size();
                        }
                        View selectChild = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                        int currrntSelectIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(selectChild);
                        if (currrntSelectIndex == selectIndex - 1) {
                            return true;
                        } else {
                            llMoreMenuAspectRatioRootContainer.getChildAt(currrntSelectIndex + 1).requestFocus();
                            return true;
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The leftmost visible tab swallows left: the play-list tab when it is shown,
                // otherwise the clarity tab.
                if (mTvMenuPlayList.getVisibility() == View.VISIBLE) {
                    if (mTvMenuPlayList.hasFocus()) {
                        return true;
                    }
                } else {
                    if (mTvMenuClarity.hasFocus()) {
                        return true;
                    }
                }
                // Inside the aspect row, left moves one item back; on child 0 it is not handled
                // here and continues to the checks below.
                if (llMoreMenuAspectRatioRootContainer.hasFocus()) {
                    View selectChild = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                    int currrntSelectIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(selectChild);
                    if (currrntSelectIndex > 0) {
                        llMoreMenuAspectRatioRootContainer.getChildAt(currrntSelectIndex - 1).requestFocus();
                        return true;
                    }
                }

                // Left moves between tabs explicitly, from more to clarity.
                if (mTvMenuMore.hasFocus()) {
                    mTvMenuClarity.requestFocus();
                    return true;
                }
                if (mClarityContainer.hasFocus()) {
                    // The first clarity item is the left edge of the clarity row.
                    if (mClarityContainer.getChildAt(0).hasFocus()) {
                        return true;
                    }
                }
                // The left edge of the more panel depends on which section comes first. It is
                // collect when that section is visible, otherwise the play-mode order item for the
                // isOrangePlayer() case, or the first aspect item for the isYouKuPlayer() case.
                if (llMoreMenuCollectRootContainer.getVisibility() == View.VISIBLE) {
                    if (llMoreMenuCollectContainer.hasFocus()) {
                        return true;
                    }
                }else if(mPlayerLayout.get().isOrangePlayer()){
                    if(llMoreMenuPlayModeOrderContainer.hasFocus()){
                        return true;
                    }
                }else if(mPlayerLayout.get().isYouKuPlayer()){
                    if(llMoreMenuAspectRatioRootContainer.hasFocus()){
                        if(llMoreMenuAspectRatioRootContainer.getFocusedChild() == llMoreMenuAspectRatioRootContainer.getChildAt(0)){
                            return true;
                        }
                    }
                }
            }else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                // Down from either panel returns focus to the tab that opened it. Down is always
                // consumed, so focus never leaves the menu downward.
                if((mMoreMenuView != null && mMoreMenuView.hasFocus()) ||
                        (mClarityView != null && mClarityView.hasFocus())) {
                    if(mLastSelectedMenuView != null) {
                        mLastSelectedMenuView.requestFocus();
                    }
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back is consumed only when a listener exists; otherwise it reaches the default
                // handling.
                if (mMoreMenuListener != null) {
                    mMoreMenuListener.onMoreMenuBackClick(mIsFromProgressBack, mToPause);
                    return true;
                }
            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                // Up from the play-list tab hands focus to the play list owned by the listener.
                if (mTvMenuPlayList.hasFocus()){
                    if(mMoreMenuListener != null) {
                        mMoreMenuListener.playListRequestFocus();
                        return true;
                    }
                } else if (mTvMenuMore.hasFocus()) {
                    // Up from the more tab picks the first item of the panel's first visible
                    // section. For long media that is collect; otherwise it is the order item when
                    // isOrangePlayer() is true, or the first aspect item when isYouKuPlayer() is
                    // true.
                    if(mPlayerLayout.get()!=null){
                    if (!mPlayerLayout.get().isCurrentLongMedia()) {
                        if(mPlayerLayout.get().isOrangePlayer()) {
                            llMoreMenuPlayModeOrderContainer.requestFocus();
                            return true;
                        }else if(mPlayerLayout.get().isYouKuPlayer()){
                            View selectChild = llMoreMenuAspectRatioRootContainer.getChildAt(0);
                            if (null != selectChild){
                                selectChild.requestFocus();
                                return true;
                            }
                        }
                    } else {
                        llMoreMenuCollectContainer.requestFocus();
                    }}
                    // Consumed even when no target was found, so up from the more tab never leaves
                    // the menu.
                    return true;
                } else if (mTvMenuClarity.hasFocus()){
                    // Up from the clarity tab enters the first clarity item. When the row is
                    // empty, the key goes to default handling.
                    if (mClarityContainer.getChildCount() > 0) {
                        View selectChild = mClarityContainer.getChildAt(0);
                        if (null != selectChild){
                            selectChild.requestFocus();
                            return true;
                        }
                    }

                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Makes the menu visible and focuses a tab. The timer is armed only when none is pending,
     * unlike key presses, which restart it.
     */
    public void showMoreMenuView(boolean isFromProgressBack, boolean toPause) {
        mToPause = toPause;
        if (!mToPause) {
            if (mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
            }
        }

        mIsFromProgressBack = isFromProgressBack;
        setVisibility(VISIBLE);
        // Focus is first taken by this layout and then handed to a tab below, so the menu holds
        // focus even when no tab gets it.
        requestFocus();

        // Reopening returns to the last tab used. On the first showing, the default is the
        // play-list tab when that tab is shown, otherwise the more tab, and that choice is
        // recorded.
        if (mLastSelectedMenuView != null) {
            mLastSelectedMenuView.requestFocus();
        } else {
            // Without a live player layout the menu stays visible but no tab is focused.
            if (mPlayerLayout == null || mPlayerLayout.get() == null) {
                return;
            }
            final AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
            if (inPlayerLayout != null && inPlayerLayout.isCurrentLongMedia() && !inPlayerLayout.mIsSingle) {
                mTvMenuPlayList.setVisibility(View.VISIBLE);
                mTvMenuPlayList.requestFocus();
                mLastSelectedMenuView = mTvMenuPlayList;
            } else {
                mTvMenuPlayList.setVisibility(View.GONE);
                mTvMenuMore.requestFocus();
                mLastSelectedMenuView = mTvMenuMore;
            }
        }
    }

    /**
     * Closes the menu without notifying the listener and without checking whether it is already
     * hidden, and dismisses the block-list dialog if it is open. It requires initMoreMenu to have
     * run, because both panels are touched without null checks.
     */
    public void resetMoreMenuView() {
        if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if (AppType.isOrangeChildren()) {
            if (mChildBlackDialog.isShowing()) {
                mChildBlackDialog.dismiss();
            }
        }
        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * User-facing close. It cancels the timer, does nothing more if the menu is already gone, and
     * otherwise hides both panels and asks the listener to hide the play list.
     */
    public void hideMoreMenuView() {
        if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if (getVisibility() == View.GONE) {
            return;
        }
        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.GONE);
        if (mMoreMenuListener != null) {
            mMoreMenuListener.hidePlayList();
        }

        setVisibility(GONE);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view.getId() == R.id.tv_more_menu_play_list) {
                // If the episode view is already showing, only the colour is restored, which
                // avoids asking the listener to show the play list again.
                if (getVisibility() == View.VISIBLE) {
                    AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
                    if (inPlayerLayout != null ) {
                        if (inPlayerLayout.mControllerView.getEpisodeView().getVisibility() == View.VISIBLE) {
                            restoreViewWhite(mTvMenuPlayList);
                        } else {
                            showPlayList();
                            restoreViewWhite(mTvMenuPlayList);
                        }
                    }
                }
            } else if (view.getId() == R.id.tv_more_menu_clarity) {
                showMenuClarity();
                restoreViewWhite(mTvMenuClarity);
            } else if (view.getId() == R.id.tv_more_menu_more) {
                showMenuMore();
                restoreViewWhite(mTvMenuMore);
            }
        } else {
            if (view.getId() == R.id.tv_more_menu_play_list) {
                if (mMoreMenuListener != null && mMoreMenuListener.playListHasFocus()) {
                    changeViewRed(mTvMenuPlayList);
                }
            } else if (view.getId() == R.id.tv_more_menu_clarity) {
                if (mClarityView.hasFocus()) {
                    changeViewRed(mTvMenuClarity);
                }
            } else if (view.getId() == R.id.tv_more_menu_more) {
                if (mMoreMenuView.hasFocus()) {
                    changeViewRed(mTvMenuMore);
                }
            }
        }
    }

    /**
     * Besides recolouring, this records the tab as mLastSelectedMenuView. That is why down from a
     * panel, and reopening the menu, both return to this tab.
     */
    public void changeViewRed(TextView view) {
        if(AppType.isOrangeChildren()){
            view.setTextColor(getResources().getColor(R.color.child_episode_color));
        }else{
            view.setTextColor(getResources().getColor(R.color.rank_channel_selected_color));
        }
        mLastSelectedMenuView = view;
    }

    public void restoreViewWhite(TextView view) {
        view.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
    }

    /**
     * Inflates the more panel only once, wires its items and picks which sections exist for the
     * app type. It then always adds the panel to the current container, hidden until the more tab
     * takes focus.
     */
    public void initMenuMore() {
        if (mMoreMenuView == null) {
            if (mInflater != null) {
                mMoreMenuView = mInflater.inflate(R.layout.layout_more_menu_container, mRlMoreMenuContainer, false);

                llMoreMenuCollectRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_collect_root_container);
                llMoreMenuCollectContainer = (LinearLayout) llMoreMenuCollectRootContainer.findViewById(R.id.ll_more_menu_collect_container);
                llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
                ivMoreMenuCollect = (ImageView) llMoreMenuCollectRootContainer.findViewById(R.id.iv_more_menu_down_item_icon);
                tvMoreMenuCollect = (TextView) llMoreMenuCollectRootContainer.findViewById(R.id.tv_more_menu_down_item_text);
                tvMoreMenuCollect.setText(R.string.player_menu_more_collect);

                llMoreMenuPlayModeRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_container);

                llMoreMenuPlayModeOrderContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_order_container);
                llMoreMenuPlayModeOrderContainer.setOnClickListener(mPlayModeOnClickListener);
                ivMorePlayModeOrder = (ImageView) llMoreMenuPlayModeOrderContainer.findViewById(R.id.iv_more_menu_down_item_icon);
                tvMorePlayModeOrder = (TextView) llMoreMenuPlayModeOrderContainer.findViewById(R.id.tv_more_menu_down_item_text);
                tvMorePlayModeOrder.setText(R.string.player_menu_more_play_mode_order);
                // Each play-mode item carries its PlayModeInfo as a tag; mPlayModeOnClickListener
                // reads the tag to learn which mode the item selects.
                mModeOrderInfo = new PlayModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_order), false);
                llMoreMenuPlayModeOrderContainer.setTag(mModeOrderInfo);
                llMoreMenuPlayModeLoopContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_loop_container);
                llMoreMenuPlayModeLoopContainer.setOnClickListener(mPlayModeOnClickListener);
                ivMorePlayModeLoop = (ImageView) llMoreMenuPlayModeLoopContainer.findViewById(R.id.iv_more_menu_down_item_icon);
                tvMorePlayModeLoop = (TextView) llMoreMenuPlayModeLoopContainer.findViewById(R.id.tv_more_menu_down_item_text);
                tvMorePlayModeLoop.setText(R.string.player_menu_more_play_mode_loop);
                mModeLoopInfo = new PlayModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_single), true);
                llMoreMenuPlayModeLoopContainer.setTag(mModeLoopInfo);
                // Marks whichever mode the player currently uses. This needs a live player layout
                // at inflation time.
                refreshOrangePlayModeUI();

                llMoreMenuAspectRatioRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_container);
                llMoreMenuAspectRatioRootRoot = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_root);
                // The children app has no aspect-ratio section. For other app types the row is
                // built and marked here.
                if (AppType.isOrangeChildren()) {
                    llMoreMenuAspectRatioRootRoot.setVisibility(View.GONE);
                } else {
                    initAspectRadio();
                    refreshAspectRadioUI();
                }

                llMoreMenuScreenOffRootRoot = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_screen_off_root);
                llMoreMenuScreenOffRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_screen_off_container);
                llMoreMenuAddBlackRootRoot = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_add_black_root);
                llMoreMenuAddBlackRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_add_black_container);
                // Only the children app gets screen-off and add-black. Their text, icon and click
                // handlers are bound here, and nowhere else.
                if (AppType.isOrangeChildren()) {
                    llMoreMenuScreenOffRootRoot.setVisibility(View.VISIBLE);
                    llMoreMenuAddBlackRootRoot.setVisibility(View.VISIBLE);
                    tvMoreMenuScreenOff = (TextView) llMoreMenuScreenOffRootContainer.findViewById(R.id.tv_more_menu_down_item_text);
                    ivMoreMenuScreenOff = (ImageView) llMoreMenuScreenOffRootContainer.findViewById(R.id.iv_more_menu_down_item_icon);
                    tvMoreMenuScreenOff.setText(R.string.player_menu_more_screen_off);
                    ivMoreMenuScreenOff.setBackgroundResource(R.drawable.player_more_menu_item_screen_off_selector);
                    llMoreMenuScreenOffRootContainer.setOnClickListener(mScreenOffOnClickListener);
                    llMoreMenuAddBlackRootContainer.setOnClickListener(mAddBlackOnClickListener);
                    tvMoreMenuAddBlack = (TextView) llMoreMenuAddBlackRootContainer.findViewById(R.id.tv_more_menu_down_item_text);
                    ivMoreMenuAddBlack = (ImageView) llMoreMenuAddBlackRootContainer.findViewById(R.id.iv_more_menu_down_item_icon);
                    ivMoreMenuAddBlack.setBackgroundResource(R.drawable.player_more_menu_item_add_black_selector);
                    tvMoreMenuAddBlack.setText(R.string.player_menu_more_add_black);
                } else {
                    llMoreMenuScreenOffRootRoot.setVisibility(View.GONE);
                    llMoreMenuAddBlackRootRoot.setVisibility(View.GONE);
                }
            }
        }
        mRlMoreMenuContainer.addView(mMoreMenuView);
        mMoreMenuView.setVisibility(View.GONE);
    }

    /**
     * Builds one aspect item per ratio mode returned by PlayerControllerViewSupport, tags each
     * item with its AspectRatioInfo, and marks the item whose scaleMode equals the player's
     * current scale mode, recording its index in mLastAspectPosition. With no modes, the row is
     * left as it was.
     */
    private void initAspectRadio(){
        mAspectRatioInfos = PlayerControllerViewSupport.getInstance().getRatioModes(mPlayerLayout.get());
        if (mAspectRatioInfos != null && mAspectRatioInfos.size() > 0) {
            final AbsPlayerFrameLayout layout = mPlayerLayout.get();
            if (layout != null) {
                llMoreMenuAspectRatioRootContainer.removeAllViews();
                final int aspectRadioSize = mAspectRatioInfos.size();
                Log.i(TAG, "addAspect, aspectRadioSize:" + aspectRadioSize);
                if (aspectRadioSize != -1) {
                    for (int i = 0; i < aspectRadioSize; i++) {
                        final AspectRatioInfo aspectRatioInfo = mAspectRatioInfos.get(i);
                        // A null entry ends the build, so only the items before it are added.
                        if (aspectRatioInfo == null) {
                            return;
                        }

                        if (aspectRatioInfo != null && mInflater != null) {
                            LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.layout_aspect_radio_item, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px);
                            layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_96px);
                            layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
                            TextView tvAspectName = (TextView) linearLayout.findViewById(R.id.tv_aspect_radio_name);
                            ImageView ivAspectIcon = (ImageView) linearLayout.findViewById(R.id.iv_aspect_radio_icon);

                            linearLayout.setTag(aspectRatioInfo);
                            tvAspectName.setText(aspectRatioInfo.label);

                            // When the ratios are [A, B, C] and the player's scale mode equals
                            // B's, item 1 gets the check icon and mLastAspectPosition becomes 1.
                            final int ratioMode = layout.getPlayerScaleMode();
                            if (ratioMode == aspectRatioInfo.scaleMode) {
                                mLastAspectPosition = i;
                                ivAspectIcon.setVisibility(View.VISIBLE);
                                if(AppType.isOrangeChildren()){
                                    ivAspectIcon.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                                    tvAspectName.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                                }else{
                                    ivAspectIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                                    tvAspectName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                                }
                            } else {
                                ivAspectIcon.setVisibility(View.GONE);
                                // setBackground exists only from JELLY_BEAN on; older systems use
                                // the deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ivAspectIcon.setBackground(null);
                                } else {
                                    ivAspectIcon.setBackgroundDrawable(null);
                                }
                                tvAspectName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                            }


                            linearLayout.setOnClickListener(mAspectRadioClickListener);
                            llMoreMenuAspectRatioRootContainer.addView(linearLayout, layoutParams);
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, "aspect radio container is null return");
        }
    }

    /**
     * The more panel and the clarity panel share one container, so showing one hides the other,
     * and the play list is closed through the listener.
     */
    private void showMenuMore(){
        if(mMoreMenuListener != null) {
            mMoreMenuListener.hidePlayList();
        }
        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * Lets outside code, such as the play list, return focus to the tab row.
     */
    public void lastFocusViewFocus(){
        if(mLastSelectedMenuView != null) {
            mLastSelectedMenuView.requestFocus();
        }
    }

    /**
     * Lets the episode list keep the menu open: its key presses restart the same hide timer that
     * dispatchKeyEvent restarts.
     */
    public void episodeViewKeyDown(){
        if (!mToPause) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
    }

    /**
     * Inflates the clarity panel only once, adds it to the current container, and fills it from
     * whatever mClarityInfos holds at this moment.
     */
    public void initMenuClarity() {
        if (mClarityView == null) {
            if (mInflater != null) {
                mClarityView = mInflater.inflate(R.layout.layout_clarity_menu_container, mRlMoreMenuContainer, false);
                mClarityContainer = (LinearLayout) mClarityView.findViewById(R.id.ll_clarity_container);
            }
        }
        mRlMoreMenuContainer.addView(mClarityView);

        addClarityItem(mClarityInfos);

        mClarityView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the clarity row before showing it when the data changed since the last build, or
     * when the row is empty because data arrived after initMoreMenu. The flag is then cleared.
     */
    private void showMenuClarity(){
        Log.i(TAG, "showMenuClarity mClarityInfosHasChanged:" + mClarityInfosHasChanged);
        if(mMoreMenuListener != null) {
            mMoreMenuListener.hidePlayList();
        }
        mMoreMenuView.setVisibility(View.GONE);
        if (mClarityInfosHasChanged || mClarityContainer.getChildCount() == 0) {
            addClarityItem(mClarityInfos);
            if (mClarityInfosHasChanged) {
                mClarityInfosHasChanged = false;
            }
        }
        mClarityView.setVisibility(View.VISIBLE);
    }

    private void showPlayList(){
        Log.i(TAG, "showPlayList");
        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.GONE);
        if (mMoreMenuListener != null) {
            mMoreMenuListener.showPlayList();
        }
    }

    /**
     * Stores the options in reverse order of the incoming list. For a list [a, b, c],
     * mClarityInfos becomes c, b, a, each named by getDefinitionName. An empty or null list leaves
     * the old options in place.
     */
    public void initYoukuClarityUI(List<Integer> supportClarityList) {
        Log.i(TAG, "initYoukuClarityUI ");
        if (supportClarityList != null && supportClarityList.size() > 0) {
            // The comparison runs before mClarityInfos is replaced, because it reads the old
            // array.
            clarityIsChange(supportClarityList);

            final int clarityLength = supportClarityList.size();

            mClarityInfos = new ClarityInfo[clarityLength];
            for (int i = 0; i < clarityLength; i++) {
             mClarityInfos[i] = new ClarityInfo(supportClarityList.get(clarityLength - 1 - i), PlayerControllerViewSupport.getInstance().getDefinitionName(supportClarityList.get(clarityLength - 1 - i)));
            }
        }
    }

    /**
     * Builds one option per torrent, pairing its play URL with its clarity name and keeping the
     * torrent order. Nothing changes when the player layout is gone or there are no torrents.
     */
    public void initOrangeClarityUI(MediaTorrents videoData) {
        Log.i(TAG, "initClarityUI 正片");
        AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
        if (inPlayerLayout != null && videoData != null && videoData.getTorrents() != null && videoData.getTorrents().size() > 0) {
            clarityIsChange(videoData);
            final int clarityLength = videoData.getTorrents().size();
            Log.d(TAG, ""+ clarityLength);
            mClarityInfos = new ClarityInfo[clarityLength];
            for (int i = 0; i < clarityLength; i++) {
                mClarityInfos[i] = new ClarityInfo(videoData.getTorrents().get(i).getVideoFsp(), videoData.getTorrents().get(i).getClarity());
            }
        }
    }

    /**
     * Same as the MediaTorrents overload, for VideoTorrents data.
     */
    public void initOrangeClarityUI(VideoTorrents videoData) {
        Log.i(TAG, "");
        AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
        if (inPlayerLayout != null && videoData != null && videoData.getTorrents() != null && videoData.getTorrents().size() > 0) {
            clarityIsChange(videoData);
            final int clarityLength = videoData.getTorrents().size();
            Log.d(TAG, "==initOrangeClarityUI 小视频清晰度列表==" + clarityLength);
            mClarityInfos = new ClarityInfo[clarityLength];
            for (int i = 0; i < clarityLength; i++) {
                mClarityInfos[i] = new ClarityInfo(videoData.getTorrents().get(i).getVideoFsp(), videoData.getTorrents().get(i).getClarity());
            }
        }
    }

    /**
     * Same again for an array of live streams, using each stream's fsp as the URL.
     */
    public void initOrangeClarityUI(LiveStream[] info) {
        Log.i(TAG, "");
        AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
        if (inPlayerLayout != null && info != null && info.length > 0) {
            final int clarityLength = info.length;
            clarityIsChange(info);
            mClarityInfos = new ClarityInfo[clarityLength];
            for (int i = 0; i < clarityLength; i++) {
                mClarityInfos[i] = new ClarityInfo(info[i].getFsp(), info[i].getClarity());
            }
        }
    }

    /**
     * Compares the incoming data with mClarityInfos by count and then position by position. The
     * first difference sets mClarityInfosHasChanged; matching data leaves the flag as it was,
     * because these methods never reset it.
     */
    private void clarityIsChange(VideoTorrents videoData) {
        if (mClarityInfos == null) {
            mClarityInfosHasChanged = true;
        } else if (mClarityInfos.length != videoData.getTorrents().size()) {
            mClarityInfosHasChanged = true;
        } else {
            int clarityLength = videoData.getTorrents().size();
            for (int i = 0; i < clarityLength; i++) {
                if (!TextUtils.equals(mClarityInfos[i].playUrl, videoData.getTorrents().get(i).getVideoFsp()) || !TextUtils.equals(mClarityInfos[i].clarityName, videoData.getTorrents().get(i).getClarity())) {
                    mClarityInfosHasChanged = true;
                    return;
                }
            }
        }
    }

    /**
     * Compares definitions position by position with the stored options.
     */
    private void clarityIsChange(List<Integer> supportClarityList) {
        if (mClarityInfos == null) {
            mClarityInfosHasChanged = true;
        } else if (mClarityInfos.length != supportClarityList.size()) {
            mClarityInfosHasChanged = true;
        } else {
            int clarityLength = supportClarityList.size();
            for (int i = 0; i < clarityLength; i++) {
                if (mClarityInfos[i].definition != supportClarityList.get(i)) {
                    mClarityInfosHasChanged = true;
                    return;
                }
            }
        }
    }

    private void clarityIsChange(MediaTorrents videoData) {
        if (mClarityInfos == null) {
            mClarityInfosHasChanged = true;
        } else if (mClarityInfos.length != videoData.getTorrents().size()) {
            mClarityInfosHasChanged = true;
        } else {
            int clarityLength = videoData.getTorrents().size();
            for (int i = 0; i < clarityLength; i++) {
                if (!TextUtils.equals(mClarityInfos[i].playUrl, videoData.getTorrents().get(i).getVideoFsp()) || !TextUtils.equals(mClarityInfos[i].clarityName, videoData.getTorrents().get(i).getClarity())) {
                    mClarityInfosHasChanged = true;
                    return;
                }
            }
        }
    }

    private void clarityIsChange(LiveStream[] info) {
        if (mClarityInfos == null) {
            mClarityInfosHasChanged = true;
        } else if (mClarityInfos.length != info.length) {
            mClarityInfosHasChanged = true;
        } else {
            int clarityLength = info.length;
            for (int i = 0; i < clarityLength; i++) {
                if (!TextUtils.equals(mClarityInfos[i].playUrl, info[i].getFsp()) || !TextUtils.equals(mClarityInfos[i].clarityName, info[i].getClarity())) {
                    mClarityInfosHasChanged = true;
                    return;
                }
            }
        }
    }

    /**
     * Recreates every clarity item from the given options. Each item is tagged with its
     * ClarityInfo, decorated with a VIP or pay tag, marked when its name matches mCurrentClarity,
     * and bound to mClarityOnClickListener. A null or empty array leaves the existing items in
     * place.
     */
    private void addClarityItem(ClarityInfo[] clarityInfos) {
        if (mClarityContainer == null) {
            Log.i(TAG, "Clarity container is null return");
            return;
        }
        if (StringUtils.isEmptyOrNull(mCurrentClarity)) {
            mCurrentClarity = "";
        }
        if (clarityInfos != null && clarityInfos.length > 0) {
            mClarityContainer.removeAllViews();

            final int clarityLength = clarityInfos.length;
            Log.i(TAG, "addClarityItem, clarityLength:" + clarityLength);
            // VIP status is read from the account only for the isOrangePlayer() case; every other
            // player counts as VIP here.
            boolean isVip = false;
            if(mPlayerLayout.get().isOrangePlayer()){
                UserVipData vipInfo = AccountManager.getInstance().getUserVipData();
                if(vipInfo != null) {
                    isVip = !vipInfo.isNoVip();
                }
            }else{
                isVip = true;
            }

            for (int i = 0; i < clarityLength; i++) {
                final ClarityInfo clarityInfo = clarityInfos[i];
                // For the isOrangePlayer() case, when the flavor test passes, options whose parsed
                // definition level is 0 through 3 get no item.
                if (mPlayerLayout.get().isOrangePlayer() && "".equalsIgnoreCase(AppConfig.flavor)) {
                   int parseDefinition = PlayerTextUtils.parseDefinition(clarityInfo.clarityName);
                   if (parseDefinition >= 0 && parseDefinition <= 3) {
                       continue;
                   }
                }
                if (clarityInfo != null && mInflater != null) {
                    RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_clarity_menu_item, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px);
                    layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_96px);
                    layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
                    TextView tvClarityName = (TextView) relativeLayout.findViewById(R.id.tv_clarity_name);
                    ImageView ivClarityIcon = (ImageView) relativeLayout.findViewById(R.id.iv_clarity_icon);
                    ImageView ivClarityTag = (ImageView) relativeLayout.findViewById(R.id.iv_clarity_tag);
                    ImageView ivChildrenClarityTag = (ImageView) relativeLayout.findViewById(R.id.iv_child_clarity_tag);

                    if (mPlayerLayout.get().isOrangePlayer()) {
                        // In the isOrangePlayer() case, VIP users with mVideoType 0 see a tag on
                        // options below a threshold level. The threshold is
                        // mAccountCanPlayClarityIndex, raised to at least 4. Example: an index of
                        // 2 gives a threshold of 4, so an option parsing to 3 is tagged and one
                        // parsing to 5 is not.
                        if (isVip && mPlayerLayout.get().mVideoType == 0) {
                            int orangeClarityLevel = PlayerTextUtils.parseDefinition(clarityInfo.clarityName);
                            int level = mPlayerLayout.get().mAccountCanPlayClarityIndex < 4?4:mPlayerLayout.get().mAccountCanPlayClarityIndex;
                            if (orangeClarityLevel < level) {
                                Log.e(TAG,""+mPlayerLayout.get().mVipType+"==Mtype:"+mPlayerLayout.get().Mtype);
                                // The children app uses its own tag view. Other app types resize
                                // the shared tag view to fit the chosen drawable before setting
                                // it.
                                if(AppType.isOrangeChildren()){
                                    ivChildrenClarityTag.setVisibility(View.VISIBLE);
                                    if(MediaConstant.isVod(mPlayerLayout.get().mVipType)){
                                        ivChildrenClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
                                    }else if(MediaConstant.isChildren(mPlayerLayout.get().Mtype)){
                                        ivChildrenClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_clarity_vip_tag));
                                    }
                                }else{
                                    ivChildrenClarityTag.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams ivClarityTagLayoutParams = ivClarityTag.getLayoutParams();
                                    if(MediaConstant.isVod(mPlayerLayout.get().mVipType)){
                                        ivClarityTagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_71px);
                                        ivClarityTagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                                        ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
                                    }else if(MediaConstant.isChildren(mPlayerLayout.get().Mtype)){
                                        ivClarityTagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_112px);
                                        ivClarityTagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                                        ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_child_vip));
                                    }else{
                                        ivClarityTagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_112px);
                                        ivClarityTagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                                        ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_movie_vip));
                                    }
                                    ivClarityTag.setLayoutParams(ivClarityTagLayoutParams);
                                }
                            }
                        }
                    } else if (mPlayerLayout.get().isYouKuPlayer()) {
                        // In the isYouKuPlayer() case, definitions in getFirstIds get the
                        // login-free icon and those in getSecondIds get the VIP icon; all others
                        // get no tag.
                        if (PlayerControllerViewSupport.getFirstIds().contains(clarityInfo.definition)) {
                            ViewGroup.LayoutParams ivClarityTagLayoutParams = ivClarityTag.getLayoutParams();
                            ivClarityTagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                            ivClarityTagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                            ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.login_free_clarity_icon));
                        } else if (PlayerControllerViewSupport.getSecondIds().contains(clarityInfo.definition)) {
                            ViewGroup.LayoutParams ivClarityTagLayoutParams = ivClarityTag.getLayoutParams();
                            ivClarityTagLayoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                            ivClarityTagLayoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                            ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.youku_vip_clarity_icon));
                        }
                    }
                    relativeLayout.setTag(clarityInfo);
                    tvClarityName.setText(clarityInfo.clarityName);
                    // The comparison ignores case. The click listener compares with equals, so a
                    // name that differs only in case is marked here but still counts as a switch
                    // when clicked.
                    if (mCurrentClarity.equalsIgnoreCase(clarityInfo.clarityName)) {
                        ivClarityIcon.setVisibility(View.VISIBLE);
                        if(AppType.isOrangeChildren()){
                            ivClarityIcon.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                            tvClarityName.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                        }else{
                            ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                            tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                        }
                    } else {
                        ivClarityIcon.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ivClarityIcon.setBackground(null);
                        } else {
                            ivClarityIcon.setBackgroundDrawable(null);
                        }
                        tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                    }
                    relativeLayout.setOnClickListener(mClarityOnClickListener);
                    mClarityContainer.addView(relativeLayout, layoutParams);
                }
            }
        }
    }

    /**
     * Applies the clicked clarity. Re-clicking the current one only pushes its name to the player
     * layout and keeps the menu open. An actual switch is reported, closes the menu, and flags the
     * row for a rebuild so the check mark moves next time.
     */
    private View.OnClickListener mClarityOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.i(TAG, "mClarityOnClickListener");
            if (mPlayerLayout == null) {
                return;
            }

            ClarityInfo clarityInfo = (ClarityInfo) view.getTag();
            final AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();

            if (mCurrentClarity.equals(clarityInfo.clarityName)) {
                Log.i(TAG, "ClarityOnClickListener, is play this clarity now");
                mPlayerLayout.get().setCurrentClarity(mCurrentClarity);
            } else {
                if (inPlayerLayout.isOrangePlayer()) {
                    // orangeClarityAuth returning true stops the switch before anything is
                    // reported or hidden.
                    if(inPlayerLayout.orangeClarityAuth(clarityInfo)){
                        return;
                    }

                    String playerUrl = clarityInfo.playUrl;
                    Log.i(TAG, "change clarity, PlayUrl:" + playerUrl);
                    // The name is stored only when the option has a URL. An empty URL leaves the
                    // clarity unchanged, but the menu still closes below.
                    if (!StringUtils.isEmptyOrNull(playerUrl)) {
                        setCurrentClarity(clarityInfo.clarityName);
                        mPlayerLayout.get().setCurrentClarity(mCurrentClarity);
                        inPlayerLayout.changeOrangeClarity(playerUrl, mCurrentClarity, true);
                    }
                } else if (inPlayerLayout.isYouKuPlayer()) {
                    // Logged-in users are sent to purchase for getSecondIds definitions unless
                    // their VIP type is 8. Logged-out users have playback stopped and are sent to
                    // the account page for getFirstIds definitions, or to purchase for
                    // getSecondIds ones.
                    if(AccountManager.getInstance().isLoggedIn()){
                        if(AccountManager.getInstance().getUserVipData().getUserVipType() != 8 && PlayerControllerViewSupport.getSecondIds().contains(clarityInfo.definition)){
                            PayEntry.entryVipBuy(mContext, inPlayerLayout.Mtype, inPlayerLayout.mMediaId, "", inPlayerLayout.mVipType);
                            return;
                        }
                    }else if(PlayerControllerViewSupport.getFirstIds().contains(clarityInfo.definition)){
                        inPlayerLayout.stopPlayback(true);
                        AccountManager.startAccountDetail(GlobalApplication.getApplication());
                        return;
                    }else if(PlayerControllerViewSupport.getSecondIds().contains(clarityInfo.definition)){
                        inPlayerLayout.stopPlayback(true);
                        PayEntry.entryVipBuy(mContext, inPlayerLayout.Mtype, inPlayerLayout.mMediaId, "", inPlayerLayout.mVipType);
                        return;
                    }

                    // The player receives the unchanged mCurrentClarity name; the actual switch is
                    // driven by the definition passed to changeYoukuClarity.
                    mPlayerLayout.get().setCurrentClarity(mCurrentClarity);
                    inPlayerLayout.changeYoukuClarity(clarityInfo.definition);
                }
                ReportUtil.reportByType("88");
                hideMoreMenuView();
                mClarityInfosHasChanged = true;
            }
        }
    };

    /**
     * Applies a play mode only when it differs from the player's current one, showing a toast for
     * the new mode before switching and refreshing the marks afterwards.
     */
    private void setOrangeMode(boolean looping){
        if(mPlayerLayout.get() != null && looping != mPlayerLayout.get().isLooping) {
            if(looping){
                GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_single_toast);
            }else{
                GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_order_toast);
            }

            mPlayerLayout.get().setPlayerLoopingMode(looping);
            refreshOrangePlayModeUI();
        }
    }

    /**
     * Moves the check mark to the play-mode item whose looping flag equals the player's isLooping,
     * and clears the other item. Nothing is marked in the isYouKuPlayer() case.
     */
    public void refreshOrangePlayModeUI(){
        Log.i(TAG, "refreshPlayModeUI");
        if (!mPlayerLayout.get().isYouKuPlayer() && mPlayerLayout.get() != null) {
            if (mPlayerLayout.get().isLooping == mModeOrderInfo.looping) {
                ivMorePlayModeOrder.setVisibility(View.VISIBLE);
                if(AppType.isOrangeChildren()){
                    ivMorePlayModeOrder.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                    tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                }else{
                    ivMorePlayModeOrder.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }
                ivMorePlayModeLoop.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ivMorePlayModeLoop.setBackground(null);
                } else {
                    ivMorePlayModeLoop.setBackgroundDrawable(null);
                }
                tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            } else if (mPlayerLayout.get().isLooping == mModeLoopInfo.looping) {
                ivMorePlayModeLoop.setVisibility(View.VISIBLE);
                if(AppType.isOrangeChildren()){
                    ivMorePlayModeLoop.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                    tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                }else{
                    ivMorePlayModeLoop.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }
                ivMorePlayModeOrder.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ivMorePlayModeOrder.setBackground(null);
                } else {
                    ivMorePlayModeOrder.setBackgroundDrawable(null);
                }
                tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }
        }
    }

    /**
     * Changes the player's scale mode only when it differs from the current one, then moves the
     * mark in the aspect row.
     */
    private void setAspectRadioMode(int ratioMode){
        final AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null && ratioMode != layout.getPlayerScaleMode()) {
            Log.i(TAG, "setRatioMode, ratioMode:" + ratioMode);

            layout.setPlayerScaleMode(ratioMode);
            refreshAspectRadioUI();
        }
    }

    /**
     * Finds the index of the player's current scale mode in mAspectRatioInfos and, if it differs
     * from mLastAspectPosition, marks the new item and clears the old one. Example: with
     * mLastAspectPosition 0 and the mode matching entry 2, item 2 gets the icon, item 0 loses it,
     * and the position becomes 2.
     */
    public void refreshAspectRadioUI() {
        Log.i(TAG, "refreshAspectRadioUI,mLastAspectPosition:"+mLastAspectPosition);
        if (llMoreMenuAspectRatioRootContainer == null) {
            return;
        }
        int currentAspectPosition = -1;
        final AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            final int ratioMode = layout.getPlayerScaleMode();
            for (int i = 0; i < mAspectRatioInfos.size(); i++) {
                final AspectRatioInfo aspectRatioInfo = mAspectRatioInfos.get(i);
                if (ratioMode == aspectRatioInfo.scaleMode) {
                    currentAspectPosition = i;
                    break;
                }
            }

            if (mLastAspectPosition != currentAspectPosition) {
                View view = llMoreMenuAspectRatioRootContainer.getChildAt(currentAspectPosition);
                TextView tvAspectName = (TextView) view.findViewById(R.id.tv_aspect_radio_name);
                ImageView ivAspectIcon = (ImageView) view.findViewById(R.id.iv_aspect_radio_icon);
                ivAspectIcon.setVisibility(View.VISIBLE);
                if(AppType.isOrangeChildren()){
                    ivAspectIcon.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                    tvAspectName.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                }else{
                    ivAspectIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    tvAspectName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }
                view.setOnClickListener(mAspectRadioClickListener);

                // getChildAt returns null for an out-of-range index such as -1, so the null check
                // covers the case where no item was marked before.
                view = llMoreMenuAspectRatioRootContainer.getChildAt(mLastAspectPosition);
                if (view != null) {
                    tvAspectName = (TextView) view.findViewById(R.id.tv_aspect_radio_name);
                    ivAspectIcon = (ImageView) view.findViewById(R.id.iv_aspect_radio_icon);
                    ivAspectIcon.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ivAspectIcon.setBackground(null);
                    } else {
                        ivAspectIcon.setBackgroundDrawable(null);
                    }
                    tvAspectName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                    view.setOnClickListener(mAspectRadioClickListener);
                }

                mLastAspectPosition = currentAspectPosition;
            }
        }
    }

    /**
     * Shows or hides the collect and play-mode sections for the current media and adjusts their
     * left margins. The work is posted to the main thread, so callers on other threads can use it.
     */
    public void refreshVideoType() {
        Log.i(TAG, "refreshVideoType");
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayerLayout.get() != null) {
                    if (mPlayerLayout.get().isOrangePlayer()) {
                        if (llMoreMenuPlayModeRootContainer != null) {
                            Log.i(TAG, "layout.Mtype:" + mPlayerLayout.get().Mtype + ", layout.mVideoType:" + mPlayerLayout.get().mVideoType+"=="+mPlayerLayout.get().isCurrentLongMedia());
                            // Both arms of this test make the section visible; the block below
                            // then sets the final visibility.
                            if(!MediaConstant.isChildren(mPlayerLayout.get().Mtype) && mPlayerLayout.get().mVideoType != 2 && !(AppType.isOrangeChildren())){
                                llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
                            }else{
                                Log.i(TAG, "refreshVideoType show 播放模式");
                                llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
                            }

                            // In the children app the play-mode section always stays visible.
                            // Elsewhere it is hidden for long media and for knowledge content.
                            if(AppType.isOrangeChildren()){
                                llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
                            }else {
                                llMoreMenuPlayModeRootContainer.setVisibility((mPlayerLayout.get().isCurrentLongMedia() || MediaConstant.isKnowledge(mPlayerLayout.get().Mtype)) ? View.GONE : View.VISIBLE);
                            }
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llMoreMenuPlayModeRootContainer.getLayoutParams();
                            boolean isShow = false;
                            // Collect exists only for long media. The play-mode section then gets
                            // a left margin to sit after it, and loses that margin when it comes
                            // first.
                            if(mPlayerLayout.get().isCurrentLongMedia()) {
                                llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
                                isShow = true;
                                llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
                                layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                            }else {
                                llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                                layoutParams.leftMargin = 0;
                            }
                            llMoreMenuPlayModeRootContainer.setLayoutParams(layoutParams);
                            if(!isShow){
                                Log.i(TAG,"Fav isnt Show");
                                llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                            }
                        }
                    } else if (mPlayerLayout.get().isYouKuPlayer()) {
                        llMoreMenuPlayModeRootContainer.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMoreMenuAspectRatioRootRoot.getLayoutParams();
                        if (!mPlayerLayout.get().isCurrentLongMedia()) {
                            llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                            layoutParams.leftMargin = 0;
                        } else {
                            llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
                            layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                        }
                        llMoreMenuAspectRatioRootRoot.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    /**
     * Re-applies the play-list tab rule after the current media changes. It requires initMoreMenu
     * to have run.
     */
    public void refreshEpisodeShowStatus() {
        AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
        if (inPlayerLayout.isCurrentLongMedia() && !inPlayerLayout.mIsSingle) {
            mTvMenuPlayList.setVisibility(View.VISIBLE);
        } else {
            mTvMenuPlayList.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the favourite for the current episode data: it removes the favourite when
     * hasCollected is true and adds it otherwise. It then flips hasCollected and relabels and
     * recolours the collect item. Without episode data, nothing is written and the state is kept.
     */
    private void setCollected() {
        if (mPlayerLayout.get() == null) {
            return;
        }
        if (mPlayerLayout.get().mEpisodesPageInfo == null) {
            Log.i(TAG, "setFav, episodeInfo is null");
            return;
        }
        MediaEpisodes episodeInfo = mPlayerLayout.get().mEpisodesPageInfo.getData();
        if (episodeInfo == null) {
            Log.i(TAG, "setFav, episodeInfo is null");
            return;
        }
        if (hasCollected) {
            HandleDbManager.getInstance().removeCollect(episodeInfo.getMedia_id(), episodeInfo.getSource());
        }
        else {
            HandleDbManager.getInstance().addFavorite(-1, episodeInfo.getMedia_id(), episodeInfo.getName(), episodeInfo.getMtype(), episodeInfo.getStill(), episodeInfo.getPoster(), episodeInfo.getSource(), "", episodeInfo.isIs_end());
        }

        // The toast is chosen from the state before the flip: removal shows the un-collect message
        // and adding shows the favourited message.
        if (hasCollected) {
            GlobalApplication.getInstance().showToastById(R.string.app_un_cancel_collected);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.has_favorited);
        }
        hasCollected = !hasCollected;
        Log.i(TAG, ""+hasCollected);

        String text = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
        tvMoreMenuCollect.setText(text);
        setCollectedIconAndTextColor(hasCollected);
    }

    /**
     * Reads the block-list state for the current media id and relabels the add-black item. It
     * needs initMenuMore to have run with the children app type, the only case where
     * tvMoreMenuAddBlack is bound.
     */
    public void refreshChildBlackStatus() {
        Log.i(TAG, "refreshChildBlackStatus");
        if (mPlayerLayout.get() != null) {
            isChildBlack = UserDao.getInstance().isChildBlack(mPlayerLayout.get().mMediaId);
            Log.i(TAG, "mediaId:" + mPlayerLayout.get().mMediaId + ", isChildBlack:" + isChildBlack);
            String text = isChildBlack ? getResources().getString(R.string.player_menu_more_cancel_black) : getResources().getString(R.string.player_menu_more_add_black);
            tvMoreMenuAddBlack.setText(text);
            setChildBlackIconAndTextColor(isChildBlack);
        }
    }

    /**
     * Loads the favourite state from HandleDbManager so the collect item matches storage. Returns
     * early when the panel has not been built yet.
     */
    public void refreshCollectedStatus() {
        Log.i(TAG, "refreshCollectedStatus");
        if (mPlayerLayout.get() == null || tvMoreMenuCollect == null) {
            return;
        }
        // The source argument is picked by player type; storage is keyed by media id together with
        // that source.
        hasCollected = HandleDbManager.getInstance().isCollected(mPlayerLayout.get().mMediaId, mPlayerLayout.get().isOrangePlayer() ? "0" : "17172");
        Log.i(TAG, "mediaId:" + mPlayerLayout.get().mMediaId + ", hasCollected:" + hasCollected);
        String text = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
        tvMoreMenuCollect.setText(text);
        setCollectedIconAndTextColor(hasCollected);
    }

    /**
     * Only the icon reflects the block-list state; the text always uses the unselected colour.
     */
    private void setChildBlackIconAndTextColor(boolean isBlack) {
        ivMoreMenuAddBlack.setBackgroundResource(isBlack ? R.drawable.player_more_menu_item_cancel_black_selector : R.drawable.player_more_menu_item_add_black_selector);
        tvMoreMenuAddBlack.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
    }

    /**
     * The collected state uses the selected colour and the collected icon, with separate resources
     * for the children app.
     */
    private void setCollectedIconAndTextColor(boolean hasCollected) {
        if(AppType.isOrangeChildren()){
            ivMoreMenuCollect.setBackgroundResource(hasCollected ? R.drawable.child_player_controller_collected_icon_selector : R.drawable.child_player_controller_uncollected_icon_selector);
            tvMoreMenuCollect.setTextColor(hasCollected ? getResources().getColorStateList(R.color.child_more_menu_item_selected_color) : getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }else{
            ivMoreMenuCollect.setBackgroundResource(hasCollected ? R.drawable.player_controller_collected_icon_selector : R.drawable.player_controller_uncollected_icon_selector);
            tvMoreMenuCollect.setTextColor(hasCollected ? getResources().getColorStateList(R.color.more_menu_item_selected_color) : getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }
    }

    /**
     * Adjusts the clarity for the isOrangePlayer() case when the screen mode changes. Window mode
     * may force a switch to an option above mSuppotClarityInWindow and remembers the previous one;
     * full screen restores that remembered option. URLs are looked up among the displayed items,
     * so options filtered out of the row are never chosen.
     */
    public void changeOrangeScreenMode(boolean isFullScreen){
        if(isFullScreen){
            // The remembered clarity becomes current and is cleared before the URL lookup. If no
            // displayed item has that name, only the stored name changes and the player is left
            // alone.
            if(!TextUtils.isEmpty(mOrangeWantClarity) && !mOrangeWantClarity.equals(mCurrentClarity)) {
                mCurrentClarity = mOrangeWantClarity;
                mOrangeWantClarity = "";
                String playerUrl = "";
                for(int i = 0; i < mClarityContainer.getChildCount(); i++) {
                    ClarityInfo clarityInfo = (ClarityInfo) mClarityContainer.getChildAt(i).getTag();
                    if(mCurrentClarity.equals(clarityInfo.clarityName)) {
                        playerUrl = clarityInfo.playUrl;
                        break;
                    }
                }
                Log.i(TAG, "changeScreenMode isFullScreen change clarity, PlayUrl:" + playerUrl);
                if (!StringUtils.isEmptyOrNull(playerUrl)) {
                    mPlayerLayout.get().changeOrangeClarity(playerUrl, mCurrentClarity,false);
                    refreshClarityLayout();
                }
            }
        }else{
            // Nothing is done when the current option already parses above the window limit.
            // Example: with a limit of 2 and a current option parsing to 4, the method returns.
            int clarityIndex = mPlayerLayout.get().mSuppotClarityInWindow;
            if(PlayerTextUtils.parseDefinition(mCurrentClarity) > clarityIndex) {
                return;
            }

            // Otherwise the current name is remembered and the first displayed option parsing
            // above the limit is chosen. Example: with a limit of 2 and items parsing to 1, 3 and
            // 5, the item parsing to 3 becomes current.
            mOrangeWantClarity=mCurrentClarity;

            String playerUrl = "";
            for(int i = 0; i < mClarityContainer.getChildCount(); i++) {
                ClarityInfo clarityInfo = (ClarityInfo) mClarityContainer.getChildAt(i).getTag();
                if(PlayerTextUtils.parseDefinition(clarityInfo.clarityName) > clarityIndex) {
                    mCurrentClarity = clarityInfo.clarityName;
                    playerUrl = clarityInfo.playUrl;
                    break;
                }
            }
            Log.i(TAG, "changeScreenMode isWindowScreen change clarity, PlayUrl:" + playerUrl);
            if (!StringUtils.isEmptyOrNull(playerUrl)) {
                mPlayerLayout.get().changeOrangeClarity(playerUrl, mCurrentClarity,false);
                refreshClarityLayout();
            }
        }
    }

    /**
     * Moves the check mark to the item named by mCurrentClarity without rebuilding the row, so
     * tags and focus order stay intact. The mark always uses the non-children icon and colour.
     */
    private void refreshClarityLayout(){
        if (mClarityContainer != null) {
            for(int i = 0; i < mClarityContainer.getChildCount(); i++) {
                View clarityView = mClarityContainer.getChildAt(i);
                ClarityInfo clarityInfo = (ClarityInfo) clarityView.getTag();
                TextView tvClarityName = (TextView) clarityView.findViewById(R.id.tv_clarity_name);
                ImageView ivClarityIcon = (ImageView) clarityView.findViewById(R.id.iv_clarity_icon);
                tvClarityName.setText(clarityInfo.clarityName);
                if (mCurrentClarity.equalsIgnoreCase(clarityInfo.clarityName)) {
                    ivClarityIcon.setVisibility(View.VISIBLE);
                    ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                } else {
                    ivClarityIcon.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ivClarityIcon.setBackground(null);
                    } else {
                        ivClarityIcon.setBackgroundDrawable(null);
                    }
                    tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                }
                clarityView.setOnClickListener(mClarityOnClickListener);
            }
        }
    }

    /**
     * Reached only in test mode, the only case where tabs get click listeners. It mirrors the
     * focus-gain path of onFocusChange.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_more_menu_play_list) {
            if (getVisibility() == View.VISIBLE) {
                AbsPlayerFrameLayout inPlayerLayout = mPlayerLayout.get();
                if (inPlayerLayout != null) {
                    if (inPlayerLayout.mControllerView.getEpisodeView().getVisibility() == View.VISIBLE) {
                        restoreViewWhite(mTvMenuPlayList);
                    } else {
                        showPlayList();
                        restoreViewWhite(mTvMenuPlayList);
                    }
                }
            }
        } else if (view.getId() == R.id.tv_more_menu_clarity){
            showMenuClarity();
            restoreViewWhite(mTvMenuClarity);
        } else if (view.getId() == R.id.tv_more_menu_more){
            showMenuMore();
            restoreViewWhite(mTvMenuMore);
        }
    }

    // Hides the menu once no key has been pressed for DELAY_NO_OP_TIME.
    public static class NoOpHandler extends Handler {
        /**
         * Weak, so a pending delayed message does not keep a detached menu alive.
         */
        private WeakReference<MoreMenuView> viewRef;

        public NoOpHandler(MoreMenuView view) {
            viewRef = new WeakReference<MoreMenuView>(view);
        }

        /**
         * Closes the menu the same way the user would, then tells the listener that a menu
         * function ran and that the play list should close.
         */
        @Override
        public void handleMessage(Message msg) {
            MoreMenuView moreMenuView = viewRef.get();
            if(moreMenuView != null && msg.what == MSG_NO_OP) {
                Log.i(TAG, "more view 5s no op hide");
                moreMenuView.hideMoreMenuView();
                if (moreMenuView.mMoreMenuListener != null) {
                    moreMenuView.mMoreMenuListener.onMoreMenuFunClick();
                    moreMenuView.mMoreMenuListener.hidePlayList();
                }
            }
        }

    }

    /**
     * One clarity option. Options built from torrents or streams set playUrl and leave definition
     * at 0; options built by initYoukuClarityUI set definition and leave playUrl null.
     */
    public static class ClarityInfo {
        public int definition;
        public String playUrl;
        public String clarityName;

        public ClarityInfo(String playUrl, String clarityName) {
            this.playUrl = playUrl;
            this.clarityName = clarityName;
        }

        public ClarityInfo(int definition, String clarityName) {
            this.definition = definition;
            this.clarityName = clarityName;
        }
    }

    /**
     * One aspect-ratio choice: the label shown on its item and the player scale mode it selects.
     */
    public static class AspectRatioInfo {
        public String label;
        public int scaleMode;

        public AspectRatioInfo(String label, int scaleMode) {
            this.label = label;
            this.scaleMode = scaleMode;
        }
    }

    /**
     * One play-mode choice; looping is the value handed to setPlayerLoopingMode.
     */
    public static class PlayModeInfo {
        public String label;
        public boolean looping;

        public PlayModeInfo(String label, boolean looping) {
            this.label = label;
            this.looping = looping;
        }
    }

    /**
     * Switches play mode from the clicked item's tag. Clicking the mode already in use returns
     * without reporting; a real change is applied and reported.
     */
    private View.OnClickListener mPlayModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mPlayerLayout.get() != null) {
                PlayModeInfo playModeInfo = (PlayModeInfo) view.getTag();

                boolean looping;
                if (mPlayerLayout.get().isLooping == playModeInfo.looping) {
                    return;
                } else {
                    if (playModeInfo != null) {
                        looping = playModeInfo.looping;
                        setOrangeMode(looping);
                    }
                    ReportUtil.reportByType("86");
                }
            }
        }
    };

    /**
     * Reports every click, even on the current ratio, but changes the scale mode only when the
     * clicked mode differs.
     */
    public View.OnClickListener mAspectRadioClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final AbsPlayerFrameLayout layout = mPlayerLayout.get();
            if (layout != null) {
                ReportUtil.reportByType("87");
                final AspectRatioInfo aspectRatioInfo = (AspectRatioInfo) view.getTag();
                if (aspectRatioInfo != null && layout.getPlayerScaleMode() != aspectRatioInfo.scaleMode) {
                    setAspectRadioMode(aspectRatioInfo.scaleMode);
                }
            }
        }
    };
    /**
     * Each click toggles the favourite state through setCollected.
     */
    private View.OnClickListener mCollectOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            setCollected();
        }
    };

    /**
     * Resumes playback if it is paused, closes the menu and notifies the listener, then asks the
     * player layout to turn the screen off and hide its pay tip dialog.
     */
    private View.OnClickListener mScreenOffOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.i(TAG, "mScreenOffOnClickListener");
            if (mPlayerLayout == null) {
                return;
            }
            if (mPlayerLayout.get() != null && !mPlayerLayout.get().isPlaying())
            {
                mPlayerLayout.get().start();
            }

            hideMoreMenuView();
            if (mMoreMenuListener != null) {
                mMoreMenuListener.onMoreMenuFunClick();
                mMoreMenuListener.hidePlayList();
            }
            mPlayerLayout.get().screenOff();
            mPlayerLayout.get().hidePayTipDialog();

        }
    };

    /**
     * Opens the block-list dialog: removal when the media is already blocked, otherwise adding.
     * Adding needs episode data for the still and poster images and does nothing without it.
     */
    private View.OnClickListener mAddBlackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.i(TAG, "mAddBlackOnClickListener");
            if (mPlayerLayout.get() == null) {
                Log.i(TAG, "mPlayerLayout.get() is null");
                return;
            }
            if (isChildBlack) {
                mChildBlackDialog.showRemoveBlack(mPlayerLayout.get().mMediaId, mPlayerLayout.get().mMediaName);
            } else {
                MediaEpisodes episodeInfo = mPlayerLayout.get().mEpisodesPageInfo == null ? null : mPlayerLayout.get().mEpisodesPageInfo.getData();
                if (episodeInfo == null) {
                    Log.i(TAG, "setFav, episodeInfo is null");
                    return;
                }
                mChildBlackDialog.showAddBlack(mPlayerLayout.get().mMediaId, mPlayerLayout.get().mMediaName, episodeInfo.getStill(), episodeInfo.getPoster());
            }
        }
    };

    /**
     * Created only for the children app, and each use sits behind the same app-type check or
     * inside a click listener that only that app binds.
     */
    private ChildBlackDialog mChildBlackDialog;
}
