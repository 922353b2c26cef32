/*
 * Runs the player's "more" overlay: a row of three text tabs (play list, clarity, more) above one
 * container that shows either a row of clarity items or a row of extra options (favourite, play
 * mode, aspect ratio, screen off, child blacklist). initMoreMenu inflates the root and both
 * sub-panels and then calls setPlayerLayout, which fills the clarity rows and play-mode marks from
 * the IPlayerView behind mPlayerLayout. The init*ClarityUI methods rebuild mClarityInfos and raise
 * a change flag, so showMenuClarity redraws the rows only when needed. When a tab gains focus, the
 * matching panel is shown, and dispatchKeyEvent routes D-pad focus between tabs and items by hand.
 * A weakly held Handler hides the menu after five idle seconds unless it was opened with toPause,
 * and the click listeners act on the player or on stored favourite and blacklist records.
 */
package tv.fun.baseplayer.playpanel.controller;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.controller.dialog.ChildBlackDialog;
import tv.fun.baseplayer.playpanel.controller.listener.MoreMenuListener;
import tv.fun.baseplayer.utils.ClarityUtils;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.baseplayer.event.EventBundles;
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
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * Extends BaseControlView and uses these members from it: mContext, mPlayerLayout (its get() gives
 * the current IPlayerView), mControllerPanel, and the isPlayerInvalid, isObrilor, isYouku and
 * isDouyu checks. The class is also the focus listener for the three tabs.
 */
@SuppressLint("NewApi")
public class MoreMenuView extends BaseControlView implements View.OnFocusChangeListener {
	private static final String TAG = "MoreMenuView";
	
	/**
	 * Created in the constructor; initMenuClarity and initMenuMore skip inflation when it is null.
	 */
	private LayoutInflater mInflater = null;

	/**
	 * Root inflated by initMoreMenu. The three tabs and the sub-panel container are looked up
	 * inside it.
	 */
	private View mMoreMenuRootView;
	/**
	 * Clarity sub-panel, inflated once. When the clarity tab gains focus it is shown and the more
	 * panel is hidden.
	 */
	private View mClarityView;
	/**
	 * Extra-options sub-panel, inflated once. When the more tab gains focus it is shown and the
	 * clarity panel is hidden.
	 */
	private View mMoreMenuView;
	/**
	 * Tab that focus returns to on DOWN and when the menu is reopened. changeViewRed sets it, and
	 * showMoreMenuView sets it on first show.
	 */
	private View mLastSelectedMenuView;

    /**
     * Screen-off views are looked up and wired only in child builds; otherwise their root is set
     * to GONE.
     */
    private LinearLayout llMoreMenuScreenOffRootRoot;
    private LinearLayout llMoreMenuScreenOffRootContainer;
    private ImageView ivMoreMenuScreenOff;
    private TextView tvMoreMenuScreenOff;

    /**黑名单*/
    private LinearLayout llMoreMenuAddBlackRootRoot;
    private LinearLayout llMoreMenuAddBlackRootContainer;
    private ImageView ivMoreMenuAddBlack;
    private TextView tvMoreMenuAddBlack;

    /**长宽比*/
    private LinearLayout llMoreMenuAspectRatioRootRoot;
    private LinearLayout llMoreMenuAspectRatioRootContainer;

    /**
     * Favourite button. The LEFT-key routing treats it as the leftmost option while its root is
     * visible.
     */
    private LinearLayout llMoreMenuCollectRootContainer;
    private LinearLayout llMoreMenuCollectContainer;
    private ImageView ivMoreMenuCollect;
    private TextView tvMoreMenuCollect;

    /*播放模式*/
    private LinearLayout llMoreMenuPlayModeRootContainer;
    /**
     * The order and loop buttons each carry a PlayModeInfo tag, and the click listener reads the
     * wanted looping value from that tag.
     */
    private LinearLayout llMoreMenuPlayModeOrderContainer;
    private ImageView ivMorePlayModeOrder;
    private TextView tvMorePlayModeOrder;
    private LinearLayout llMoreMenuPlayModeLoopContainer;
    private ImageView ivMorePlayModeLoop;
    private TextView tvMorePlayModeLoop;

    /**
     * The three top tabs. mTvMenuPlayList is shown only for formal, multi-episode content.
     */
    private TextView mTvMenuPlayList;
    private TextView mTvMenuClarity;
    private TextView mTvMenuMore;
    /**
     * Holds both sub-panels. initMoreMenu empties it so that the reused panels can be attached
     * again.
     */
    private RelativeLayout mRlMoreMenuContainer;

    private LinearLayout mClarityContainer;

    /**
     * Entry i matches child i of the aspect container; refreshAspectRadioUI and the RIGHT-key
     * handling index children by that position.
     */
    private List<AspectRatioInfo> mAspectRatioInfos;

    /**
     * Clarity entries drawn by addClarityItem, rebuilt by the init*ClarityUI methods. Null until
     * one of them receives a non-empty list.
     */
    private ClarityInfo[] mClarityInfos;
    /**
     * Tagged onto the order button with looping false; the loop button's info holds looping true.
     * refreshOrangePlayModeUI compares the player's isLooping against these.
     */
    private PlayModeInfo mModeOrderInfo = null;
    private PlayModeInfo mModeLoopInfo = null;
    
    private MoreMenuListener mMoreMenuListener;

    /**
     * Local copy of the favourite state: refreshCollectedStatus reads it from the database and
     * setCollected flips it after each write.
     */
    private boolean hasCollected = false;
    /**
     * Set by refreshChildBlackStatus. It makes the blacklist button open the remove prompt instead
     * of the add prompt.
     */
    private boolean isChildBlack = false;
    
    /**
     * Created only in child builds; every use sits behind an AppType.isOrangeChildren check or
     * behind the blacklist button, which is wired only in child builds.
     */
    private ChildBlackDialog mChildBlackDialog;

    /**
     * 延时取消More Menu界面的等待时间
     */
	private static int MSG_NO_OP = 1;
    /**
     * Passed as milliseconds to sendEmptyMessageDelayed at every arming site, so the menu hides
     * after five seconds without input.
     */
    private static long DELAY_NO_OP_TIME = 5000;
    
    /**
     * Created in the constructor, so it delivers on the Looper of the thread that built the view.
     */
    private MoreMenuHandler mNoOpHandler;
    /**
     * Keeps only a WeakReference to the view, so a pending timeout does not keep a discarded menu
     * alive. On MSG_NO_OP it hides the menu and tells the listener.
     */
    public static class MoreMenuHandler extends Handler {

        private WeakReference<MoreMenuView> viewRef;

        public MoreMenuHandler(MoreMenuView view) {
            viewRef = new WeakReference<MoreMenuView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already be collected when the delayed message arrives; the message is
            // then dropped.
            MoreMenuView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == MSG_NO_OP) {
            	Log.i(TAG, "more view 5s no op hide");
            	// The menu is hidden before the listener callbacks run, so those callbacks see it
            	// as gone.
            	view.hideMoreMenuView();
            	if(view.mMoreMenuListener!=null) {
            		view.mMoreMenuListener.onMoreMenuFunClick();
                	view.mMoreMenuListener.hidePlayList();
            	}
            }
        }
    }

    public MoreMenuListener getMoreMenuListener() {
		return mMoreMenuListener;
	}

	/**
	 * May stay null; each call through the listener in this class checks for null first.
	 */
	public void setMoreMenuListener(MoreMenuListener moreMenuListener) {
		this.mMoreMenuListener = moreMenuListener;
	}

	public MoreMenuView(Context context) {
		this(context, null);
	}

    public MoreMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	/**
	 * Only the inflater, the idle handler and, in child builds, the blacklist dialog are set up
	 * here. No view is inflated until initMoreMenu, and every method that touches the tabs or
	 * panels needs that call first.
	 */
	public MoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		mNoOpHandler = new MoreMenuHandler(this);

        if(AppType.isOrangeChildren()) {
            mChildBlackDialog = new ChildBlackDialog(mContext);
        }
	}
	
	/**
	 * Name of the clarity marked as selected. addClarityItem and refreshClarityLayout match it
	 * case-insensitively; the clarity click listener and changeOrangeScreenMode use case-sensitive
	 * equals.
	 */
	private String mCurrentClarity = "";
	/**
	 * Clarity to go back to when full screen returns. The window branch of changeOrangeScreenMode
	 * sets it, and the full-screen branch clears it after using it.
	 */
	public String mOrangeWantClarity = "";

    public void setCurrentClarity(String currentClarity){
        mCurrentClarity=currentClarity;
    }

    public void setOrangeWantClarity(String wantClarity){
        mOrangeWantClarity=wantClarity;
    }
	/**
	 * Raised by the clarityIsChange overloads and after a successful clarity click; cleared by
	 * showMenuClarity once the rows are rebuilt.
	 */
	private boolean mClarityInfosHasChanged = false;
    /**
     * Stored by showMoreMenuView and passed back unchanged to onMoreMenuBackClick.
     */
    public boolean mIsFromProgressBack = false;
	/**
	 * While true, no idle timeout is armed, so a menu opened with toPause stays up until
	 * dismissed.
	 */
	public boolean mToPause = false;
	
	/**
	 * Needs initMoreMenu to have run, because mTvMenuPlayList must exist. Besides binding the
	 * player, it sets the play-list tab visibility, redraws clarity rows from the current
	 * mClarityInfos and refreshes the play-mode marks.
	 */
	@Override
    public void setPlayerLayout(IPlayerView value,ControllerPanel controller) {
    	super.setPlayerLayout(value,controller);
        if (value != null) {
            if(value.isPlayingFormal() && !value.isSingleEpisode()) {
                mTvMenuPlayList.setVisibility(View.VISIBLE);
            }else {
                mTvMenuPlayList.setVisibility(View.GONE);
            }

            // With no clarity list yet, addClarityItem returns without touching the rows.
            addClarityItem(mClarityInfos);
            refreshOrangePlayModeUI();
        }
    }

    /**
     * super.setPlayerLayout runs first so that initMenuMore, through initAspectRadio, can already
     * read the player's source and screen mode. The overriding setPlayerLayout runs last, once
     * every view it touches exists.
     */
    public void initMoreMenu(IPlayerView playerFrameLayout,ControllerPanel controller) {
    	super.setPlayerLayout(playerFrameLayout,controller);
    	Log.i(TAG, "initMoreMenu");
        // The old root is dropped and the old container emptied. The sub-panels are reused on
        // later calls, and Android refuses to add a view that still has a parent.
        removeAllViews();
        if (mRlMoreMenuContainer != null) {
            mRlMoreMenuContainer.removeAllViews();
        }
        // A new root and new tabs come with every call, but initMenuClarity and initMenuMore keep
        // their existing panels and attach them to the new container.
        mMoreMenuRootView = mInflater.inflate(R.layout.subpanel_more_menu_view_layout, null);
        addView(mMoreMenuRootView);

        mTvMenuPlayList = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_play_list);
        mTvMenuClarity = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_clarity);
        mTvMenuMore = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_more);
        mRlMoreMenuContainer = (RelativeLayout) mMoreMenuRootView.findViewById(R.id.rl_more_menu_container);
        // Empties the new container before the clarity panel and then the more panel are added;
        // both start hidden.
        mRlMoreMenuContainer.removeAllViews();

        mTvMenuPlayList.setOnFocusChangeListener(this);
        mTvMenuClarity.setOnFocusChangeListener(this);
        mTvMenuMore.setOnFocusChangeListener(this);

        // Sets up the clarity panel before the more panel, in that order inside the container.
        initMenuClarity();
        initMenuMore();
        setPlayerLayout(playerFrameLayout,controller);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Every key event, whether down or up, pushes the idle timeout back by the full delay
    	// unless the menu was opened to pause. For example, a key at three seconds moves the hide
    	// from five seconds to eight.
    	if (!mToPause) {
	    	if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
	        	mNoOpHandler.removeMessages(MSG_NO_OP);
	        }
	    	mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
    	}
    	
    	// With no usable player, keys get the default handling and none of the focus routing
    	// below.
    	if (isPlayerInvalid())
    		return super.dispatchKeyEvent(event);
    	
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
        	// RIGHT follows a fixed chain. It is swallowed on the more tab, which is the rightmost
        	// tab, and on the last clarity row. From the clarity tab it goes to the more tab, and
        	// from the favourite button straight to the first aspect item.
        	if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            	if(mTvMenuMore.hasFocus()) {
            		return true;
            	}
            	if(llMoreMenuCollectContainer.hasFocus() && llMoreMenuAspectRatioRootContainer.getChildCount() > 0) {
            		llMoreMenuAspectRatioRootContainer.getChildAt(0).requestFocus();
            		return true;
            	}
                if(mTvMenuClarity.hasFocus()) {
                	mTvMenuMore.requestFocus();
                	return true;
                }
                if(mClarityContainer.hasFocus() && mClarityInfos!=null&& mClarityInfos.length>0) {
                	int clarityLength = mClarityInfos.length;
                	if(mClarityContainer.getFocusedChild() == mClarityContainer.getChildAt(clarityLength-1)) {
                		return true;
                	}
                }
                // In child builds the last aspect item hands focus to the screen-off button, and
                // the blacklist button swallows RIGHT as the rightmost option. In other builds the
                // last aspect item swallows it.
                if (AppType.isOrangeChildren()) {
                    if(llMoreMenuAspectRatioRootContainer.hasFocus()) {
                        // Stays -1 when there are no aspect entries. For example, with three
                        // entries the item at index 2 is the last one, and the item at index 0
                        // moves focus to index 1.
                        int aspectRadioSize = -1;
                        if(mAspectRatioInfos!=null && mAspectRatioInfos.size()>0) {
                            aspectRadioSize = mAspectRatioInfos.size();
                        }

                        View aspectRadioView = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                        int clickIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(aspectRadioView);
                        if(clickIndex == aspectRadioSize-1) {
                            llMoreMenuScreenOffRootContainer.requestFocus();
                            return true;
                        } else {
                            llMoreMenuAspectRatioRootContainer.getChildAt(clickIndex+1).requestFocus();
                            return true;
                        }
                    }


                    if(llMoreMenuAddBlackRootContainer.hasFocus()) {
                        return true;
                    }

                } else {
                    if(llMoreMenuAspectRatioRootContainer.hasFocus()) {
                        int aspectRadioSize = -1;
                        if(mAspectRatioInfos!=null && mAspectRatioInfos.size()>0) {
                            aspectRadioSize = mAspectRatioInfos.size();
                        }

                        View aspectRadioView = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                        int clickIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(aspectRadioView);
                        if(clickIndex == aspectRadioSize-1) {
                            return true;
                        } else {
                            llMoreMenuAspectRatioRootContainer.getChildAt(clickIndex+1).requestFocus();
                            return true;
                        }
                    }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            	if(mTvMenuPlayList.getVisibility() == View.VISIBLE) {
            		if(mTvMenuPlayList.hasFocus()) {
                		return true;
                	}
            	} else {
            		if(mTvMenuClarity.hasFocus()) {
                		return true;
                	}
            	}
            	if(llMoreMenuAspectRatioRootContainer.hasFocus()) {
            		View aspectRadioView = llMoreMenuAspectRatioRootContainer.getFocusedChild();
            		int keepIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(aspectRadioView);
            		if(keepIndex>0) {
            			llMoreMenuAspectRatioRootContainer.getChildAt(keepIndex-1).requestFocus();
            			return true;
            		}
            	}
                if(mTvMenuMore.hasFocus()) {
                	mTvMenuClarity.requestFocus();
                	return true;
                }
                // The first clarity row is the leftmost row, so LEFT is swallowed there.
                if(mClarityContainer.hasFocus()) {
                	View clarityChild = mClarityContainer.getChildAt(0);
                	if(clarityChild.hasFocus()) {
                		return true;
                	}
                }
                // The leftmost option depends on the layout that refreshVideoType set. With the
                // favourite button visible, that button is leftmost. Otherwise the order button is
                // leftmost for Obrilor, and the first aspect item is leftmost for Youku.
                if (llMoreMenuCollectRootContainer.getVisibility() == View.VISIBLE) {
                    if(llMoreMenuCollectContainer.hasFocus()) {
                        return true;
                    }
                } else {
                	if(isObrilor()) {
             		   if(llMoreMenuPlayModeOrderContainer.hasFocus()) {
             			   return true;
             		   }
             	   } else if (isYouku()) {
             		   if(llMoreMenuAspectRatioRootContainer.hasFocus()) {
                   		View aspectRadioView = llMoreMenuAspectRatioRootContainer.getFocusedChild();
                   		if(aspectRadioView == llMoreMenuAspectRatioRootContainer.getChildAt(0)) {
                   			return true;
                   		}
               			}
             	   }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            	// DOWN is always swallowed. From inside either sub-panel it returns focus to the
            	// last selected tab, and from the tabs it does nothing.
            	if(mMoreMenuView != null && mMoreMenuView.hasFocus() || mClarityView != null && mClarityView.hasFocus()) {
            		if(mLastSelectedMenuView != null)
            			mLastSelectedMenuView.requestFocus();
            	}
                return true;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
            	if(mTvMenuPlayList.hasFocus()){
                    if (mMoreMenuListener != null) {
                        mMoreMenuListener.playListRequestFocus();
                        return true;
                    }
                } else if(mTvMenuMore.hasFocus()){
                    // For content that is not formal, the first option is the order button under
                    // Obrilor and the first aspect item under Youku or Douyu. For formal content
                    // it is the favourite button. UP on the more tab is swallowed in every case.
                    if(mPlayerLayout.get() != null) {
                    	if(!mPlayerLayout.get().isPlayingFormal()) {
                    		if(isObrilor()) {
                    			llMoreMenuPlayModeOrderContainer.requestFocus();
                    			return true;
                    		}else if(isYouku() || isDouyu()) {
                    			View view = llMoreMenuAspectRatioRootContainer.getChildAt(0);
                    			if(view != null) {
                    				view.requestFocus();
                    				return true;
                    			}
                    		}
                    	}else {
                    		llMoreMenuCollectContainer.requestFocus();
                    	}
                    }
                    return true;
                } else if(mTvMenuClarity.hasFocus()) {
                	// From the clarity tab, UP goes to the first clarity row when any exist;
                	// otherwise it falls back to default handling.
                	if(mClarityContainer.getChildCount() > 0) {
                		View view = mClarityContainer.getChildAt(0);
                		if(view != null) {
                			view.requestFocus();
                            return true;
                		}
                	}
                    return super.dispatchKeyEvent(event);
                } else {
                    // UP from anywhere else, such as inside a panel, is swallowed, so focus cannot
                    // leave the menu upward.
                    return true;
                }
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP){
            // BACK acts on key release and is handed to the listener together with the flags
            // stored by showMoreMenuView. Without a listener it falls through.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if(mMoreMenuListener!=null) {
                    mMoreMenuListener.onMoreMenuBackClick(mIsFromProgressBack,mToPause);
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the menu. It posts the show event, stores both flags, and arms the timeout only when
     * none is pending. Focus goes to the remembered tab, or on the first show to the play-list tab
     * (formal multi-episode content) or else the more tab. Each tab that gains focus shows its own
     * panel through onFocusChange.
     */
    public void showMoreMenuView(boolean isFromProgressBack,boolean toPause) {
    	if(isPlayerInvalid())
    		return;
    	mControllerPanel.sendEvent(EventBundles.EVENT_PLAYER_ON_PANEL_MORE_MENU_SHOW, null);
    	mToPause = toPause;
    	if (!mToPause) {
			if (mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
				mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
			}
		}
        mIsFromProgressBack = isFromProgressBack;
        setVisibility(View.VISIBLE);
        requestFocus();
        if(mLastSelectedMenuView != null) {
        	mLastSelectedMenuView.requestFocus();
        }else {
        	if(mPlayerLayout != null && mPlayerLayout.get() != null) {
            	IPlayerView layout = mPlayerLayout.get();
            	if(layout.isPlayingFormal() && !layout.isSingleEpisode()) {
            		mTvMenuPlayList.setVisibility(View.VISIBLE);
            		mTvMenuPlayList.requestFocus();
            		mLastSelectedMenuView = mTvMenuPlayList;
            	}else {
            		mTvMenuPlayList.setVisibility(View.GONE);
            		mTvMenuMore.requestFocus();
            		mLastSelectedMenuView = mTvMenuMore;
            	}
                
            }
        }
    }
    
    /**
     * Unconditional teardown: it cancels the timeout, closes the child dialog and hides
     * everything. Unlike hideMoreMenuView, it neither checks visibility nor calls hidePlayList. It
     * needs initMoreMenu to have created both panels.
     */
    public void resetMoreMenuView() {
    	if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
    		mNoOpHandler.removeMessages(MSG_NO_OP);
        }
    	
        if (AppType.isOrangeChildren()) {
            if(mChildBlackDialog.isShowing()) {
                mChildBlackDialog.dismiss();
            }
        }

        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }
    
    /**
     * Always cancels the timeout. The rest runs only while the menu is visible, so repeated calls
     * notify the listener just once.
     */
    public void hideMoreMenuView() {
    	if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
    		mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if(getVisibility() != View.GONE) {
            mClarityView.setVisibility(View.GONE);
            mMoreMenuView.setVisibility(View.GONE);
            if(mMoreMenuListener!=null) {
                mMoreMenuListener.hidePlayList();
            }
            
            setVisibility(View.GONE);
        }
    }

    /**
     * A tab that gains focus shows its panel and is painted white. A tab that loses focus turns
     * red only when focus went into its own panel (the listener's list, mClarityView or
     * mMoreMenuView); that records it as the last selected tab. Moving from tab to tab leaves both
     * white.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	if(hasFocus) {
    		if(v.getId() == R.id.tv_more_menu_play_list) {
    			// The play list opens only while the menu is shown and a player is present.
    			if(getVisibility() == View.VISIBLE  && mPlayerLayout.get() != null) {
    				showPlayList();
    				restoreViewWhite(mTvMenuPlayList);
    			}
    		}else if(v.getId() == R.id.tv_more_menu_clarity) {
    			showMenuClarity();
    			restoreViewWhite(mTvMenuClarity);
    		}else if(v.getId() == R.id.tv_more_menu_more) {
    			showMenuMore();
    			restoreViewWhite(mTvMenuMore);
    		}
    	}else {
    		if(v.getId() == R.id.tv_more_menu_play_list) {
    			if(mMoreMenuListener!=null && mMoreMenuListener.playListHasFocus()) {
    				changeViewRed(mTvMenuPlayList);
    			}
    		}else if(v.getId() == R.id.tv_more_menu_clarity) {
    			if(mClarityView.hasFocus()) {
    				changeViewRed(mTvMenuClarity);
    			}
    		}else if(v.getId() == R.id.tv_more_menu_more) {
    			if(mMoreMenuView.hasFocus()){
    				changeViewRed(mTvMenuMore);
    			}
    		}
    	}
    }

    /**
     * Colour depends on the build. Recording the tab here is what lets DOWN and a later
     * showMoreMenuView bring focus back to it.
     */
    public void changeViewRed(TextView view) {
    	if(AppType.isOrangeChildren()) {
    		view.setTextColor(getResources().getColor(R.color.child_episode_color));
    	}else {
    		view.setTextColor(getResources().getColor(R.color.rank_channel_selected_color));
    	}
    	mLastSelectedMenuView = view;
    }
    
    /**
     * Changes only the text colour and leaves mLastSelectedMenuView as it was.
     */
    public void restoreViewWhite(TextView view) {
    	view.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
    }

    /**
     * Inflates and wires the options panel once; later calls only attach the same panel to the
     * current container and hide it. Child builds hide the aspect row and show screen off and
     * blacklist; other builds do the opposite.
     */
    public void initMenuMore() {
        if (mMoreMenuView == null && mInflater != null) {
            // Inflating with the container as parent but without attaching gives the panel
            // matching layout params. The addView at the end then attaches it on both the first
            // and later calls.
            mMoreMenuView = mInflater.inflate(R.layout.subpanel_more_menu_container_layout,
                    mRlMoreMenuContainer, false);
			llMoreMenuCollectRootContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_collect_root_container);
            llMoreMenuCollectContainer = (LinearLayout) llMoreMenuCollectRootContainer.findViewById(R.id.ll_more_menu_collect_container);
            llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
            ivMoreMenuCollect = (ImageView) llMoreMenuCollectRootContainer.findViewById(R.id.iv_more_menu_down_item_icon);
            tvMoreMenuCollect = (TextView) llMoreMenuCollectRootContainer.findViewById(R.id.tv_more_menu_down_item_text);
            tvMoreMenuCollect.setText(R.string.player_menu_more_collect);

			/**播放模式*/
			llMoreMenuPlayModeRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_container);

            /**顺序播放 */
            llMoreMenuPlayModeOrderContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_order_container);
            llMoreMenuPlayModeOrderContainer.setOnClickListener(mPlayModeOnClickListener);
            ivMorePlayModeOrder = (ImageView) llMoreMenuPlayModeOrderContainer.findViewById(R.id.iv_more_menu_down_item_icon);
            tvMorePlayModeOrder = (TextView) llMoreMenuPlayModeOrderContainer.findViewById(R.id.tv_more_menu_down_item_text);
            tvMorePlayModeOrder.setText(R.string.player_menu_more_play_mode_order);
            // The label text comes from application resources. The looping flag is what the click
            // listener and refreshOrangePlayModeUI read.
            mModeOrderInfo = new PlayModeInfo(GlobalApplication.getApplication().getResources()
                    .getString(R.string.player_menu_mode_order), false);
            llMoreMenuPlayModeOrderContainer.setTag(mModeOrderInfo);
            llMoreMenuPlayModeLoopContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_loop_container);
            llMoreMenuPlayModeLoopContainer
                    .setOnClickListener(mPlayModeOnClickListener);
            ivMorePlayModeLoop = (ImageView) llMoreMenuPlayModeLoopContainer.findViewById(R.id.iv_more_menu_down_item_icon);
            tvMorePlayModeLoop = (TextView) llMoreMenuPlayModeLoopContainer.findViewById(R.id.tv_more_menu_down_item_text);
            tvMorePlayModeLoop.setText(R.string.player_menu_more_play_mode_loop);
            mModeLoopInfo = new PlayModeInfo(GlobalApplication.getApplication().getResources()
                    .getString(R.string.player_menu_mode_single), true);
            llMoreMenuPlayModeLoopContainer.setTag(mModeLoopInfo);

            /**长宽比*/
            llMoreMenuAspectRatioRootContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_container);
            llMoreMenuAspectRatioRootRoot= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_root);
            if (AppType.isOrangeChildren()) {
                llMoreMenuAspectRatioRootRoot.setVisibility(View.GONE);
            } else {
                // Filling the aspect row needs a live player, which initMoreMenu provides by
                // binding it before calling this method.
                initAspectRadio();
                refreshAspectRadioUI();
            }

            llMoreMenuScreenOffRootRoot= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_screen_off_root);
            llMoreMenuScreenOffRootContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_screen_off_container);
            llMoreMenuAddBlackRootRoot= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_add_black_root);
            llMoreMenuAddBlackRootContainer= (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_add_black_container);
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

        // The more panel is added after the clarity panel and stays hidden until the more tab
        // gains focus.
        mRlMoreMenuContainer.addView(mMoreMenuView);
        mMoreMenuView.setVisibility(View.GONE);
    }

    /**
     * Builds one item for each aspect entry that PlayerControllerSupport returns for the player's
     * source. Each item is tagged with its AspectRatioInfo, and the item whose screenMode equals
     * the player's is marked. A null entry ends the loop, so only the items before it are added.
     */
    public void initAspectRadio() {
    	if(isPlayerInvalid())
    		return;
    	IPlayerView layout = mPlayerLayout.get();
    	if(layout != null) {
    		mAspectRatioInfos = PlayerControllerSupport.getInstance().getMenuItems(layout.getSource());
            if (mAspectRatioInfos == null || mAspectRatioInfos.size() <= 0) {
                Log.i(TAG, "aspect radio container is null return");
            } else {
                // Clears earlier items so that repeated calls do not pile up duplicates.
                llMoreMenuAspectRatioRootContainer.removeAllViews();
                int aspectRadioSize = mAspectRatioInfos.size();

                Log.i(TAG, "addAspect, aspectRadioSize:" + aspectRadioSize);

                if (aspectRadioSize == -1) {
                    return;
                }

                for (int i = 0; i < aspectRadioSize; i++) {
                    AspectRatioInfo info = mAspectRatioInfos.get(i);
                    if(info== null) {
                        return;
                    }
                    if (info == null || mInflater == null) {
                        continue;
                    }

                    LinearLayout aspectRadioContainer = (LinearLayout) mInflater.inflate(
                            R.layout.subpanel_more_menu_aspect_radio_item_layout, null);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Same size and spacing as the clarity rows, taken from dimension resources.
                    itemParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px);
                    itemParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_96px);
                    itemParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);

                    TextView tvAspectRadioName = (TextView) aspectRadioContainer
                            .findViewById(R.id.tv_aspect_radio_name);
                    ImageView ivAspectRadioIcon = (ImageView) aspectRadioContainer
                            .findViewById(R.id.iv_aspect_radio_icon);

                    aspectRadioContainer.setTag(info);

                    tvAspectRadioName.setText(info.name);

                    // Remembers the marked index for refreshAspectRadioUI. For example, if the
                    // player's mode matches entry 2, then mLastAspectPosition becomes 2 and only
                    // that item shows its icon.
                    if (layout.getScreenMode() == info.screenMode) {// 选中
                    	mLastAspectPosition = i;
                        ivAspectRadioIcon.setVisibility(View.VISIBLE);
                        if (AppType.isOrangeChildren()) {
                        	ivAspectRadioIcon.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                            tvAspectRadioName.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                        } else {
                        	ivAspectRadioIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                        	tvAspectRadioName.setTextColor(getResources().getColorStateList(
                                    R.color.more_menu_item_selected_color));
                        }

                    } else {
                        ivAspectRadioIcon.setVisibility(View.GONE);
                        // setBackground exists from API 16; older releases need the deprecated
                        // setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
                        	ivAspectRadioIcon.setBackground(null);
                        }else{
                        	ivAspectRadioIcon.setBackgroundDrawable(null);
                        }
                        tvAspectRadioName.setTextColor(getResources().getColorStateList(
                                R.color.more_menu_item_unselected_color));
                    }

                    aspectRadioContainer.setOnClickListener(mAspectRadioClickListener);
                    llMoreMenuAspectRatioRootContainer.addView(aspectRadioContainer, itemParams);
                }
            }
    	}
    }

    /**
     * The play list, clarity panel and options panel never show together; opening one hides the
     * others.
     */
    private void showMenuMore() {
        if(mMoreMenuListener !=null) {
            mMoreMenuListener.hidePlayList();
        }
        mClarityView.setVisibility(View.GONE);
        mMoreMenuView.setVisibility(View.VISIBLE);
    }
    /**
     * Returns focus to the remembered tab, for example when the caller is done with the play list.
     */
    public void lastFocusViewFocus() {
    	if(mLastSelectedMenuView != null) {
    		mLastSelectedMenuView.requestFocus();
    	}
    }
    
    /**
     * Restarts the idle timeout the same way dispatchKeyEvent does, for keys that the episode list
     * handles outside this view.
     */
    public void episodeViewKeyDown() {
    	if (!mToPause) {
			if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
				mNoOpHandler.removeMessages(MSG_NO_OP);
			}
			mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
    	}
	}

    /**
     * Inflated once; every call attaches it to the current container in a hidden state.
     * mClarityContainer is the row that addClarityItem fills.
     */
    public void initMenuClarity() {
        if(mClarityView == null && mInflater !=null) {
            mClarityView = mInflater.inflate(R.layout.subpanel_more_menu_clarity_container_layout,
                    mRlMoreMenuContainer, false);
            mClarityContainer = (LinearLayout) mClarityView.findViewById(R.id.ll_clarity_container);
        }

        mRlMoreMenuContainer.addView(mClarityView);
        mClarityView.setVisibility(View.GONE);
    }

    /**
     * Rows are rebuilt only when the flag is up or the row is empty, and the flag is cleared after
     * the rebuild. For example, a new clarity list causes one rebuild, and a second focus on the
     * tab reuses the same rows.
     */
    private void showMenuClarity() {
    	Log.i(TAG, "showMenuClarity mClarityInfosHasChanged:" + mClarityInfosHasChanged);
        if(mMoreMenuListener !=null) {
            mMoreMenuListener.hidePlayList();
        }
        mMoreMenuView.setVisibility(View.GONE);
        if(mClarityInfosHasChanged || mClarityContainer.getChildCount() == 0) {
        	addClarityItem(mClarityInfos);
        	if(mClarityInfosHasChanged)
        		mClarityInfosHasChanged = false;
        }
        mClarityView.setVisibility(View.VISIBLE);
    }

    private void showPlayList(){
    	Log.i(TAG, "showPlayList");
    	mClarityView.setVisibility(View.GONE);
    	mMoreMenuView.setVisibility(View.GONE);
        if(mMoreMenuListener !=null) {
            mMoreMenuListener.showPlayList();
        }
    }

    /**
     * Compares with the old entries first, then stores the list in reverse. For example, [a, b, c]
     * becomes entries c, b, a, each labelled through getDefinitionName. A null or empty list
     * leaves the old entries in place.
     */
    public void initYoukuClarityUI(List<Integer> youkuClarityList) {
    	Log.i(TAG, "initYoukuClarityUI ");
    	if(youkuClarityList != null && youkuClarityList.size()>0) {
    		clarityIsChange(youkuClarityList);
        	int clarityLength = youkuClarityList.size();
        	mClarityInfos = new ClarityInfo[clarityLength];
        	for(int i=0; i<clarityLength; i++) {
        		mClarityInfos[i] = new ClarityInfo(youkuClarityList.get(clarityLength-1-i), 
        				PlayerControllerSupport.getInstance().getDefinitionName(youkuClarityList.get(clarityLength-1-i)));
        	}
    	}
    }
    
    /**
     * Reversed like the Youku list; each string serves as both sourceId and label.
     */
    public void initDouyuClarityUI(String[] douyuClarityList) {
    	Log.i(TAG, "initDouyuClarityUI ");
    	if(douyuClarityList != null && douyuClarityList.length>0) {
    		clarityIsChange(douyuClarityList);
        	int clarityLength = douyuClarityList.length;
        	mClarityInfos = new ClarityInfo[clarityLength];
        	for(int i=0; i<clarityLength; i++) {
        		mClarityInfos[i] = new ClarityInfo(douyuClarityList[clarityLength-1-i], douyuClarityList[clarityLength-1-i]);
        	}
    	}
    }

    /**
     * Keeps the torrent order. Each entry pairs getVideoFsp as sourceId with getClarity as label.
     * Nothing changes when the player is invalid or the list is null or empty.
     */
    public void initOrangeClarityUI(MediaTorrents torrentsInfo) {
    	Log.i(TAG, "initClarityUI 正片");
    	if (isPlayerInvalid() || torrentsInfo == null || torrentsInfo.getTorrents() == null || torrentsInfo.getTorrents().size() <= 0) {
    		return;
    	}
    	clarityIsChange(torrentsInfo);
        int clarityLength = torrentsInfo.getTorrents().size();
        Log.d(TAG, "" + clarityLength);
        mClarityInfos = new ClarityInfo[clarityLength];
        for(int i=0; i<clarityLength; i++) {
    		mClarityInfos[i] = new ClarityInfo(torrentsInfo.getTorrents().get(i).getVideoFsp(), torrentsInfo.getTorrents().get(i).getClarity());
    	}

    }
    
    /**
     * Same mapping as the MediaTorrents overload, applied to short-video torrents.
     */
    public void initOrangeClarityUI(VideoTorrents videoData) {
    	Log.i(TAG, "");
        if (isPlayerInvalid() || videoData == null || videoData.getTorrents() == null || videoData.getTorrents().size() <= 0) {
        	return;
        }
        
        clarityIsChange(videoData);
        int clarityLength = videoData.getTorrents().size();
        
        Log.d(TAG, "==initOrangeClarityUI 小视频清晰度列表==" + clarityLength);
        mClarityInfos = new ClarityInfo[clarityLength];
        for(int i=0; i<clarityLength; i++) {
    		mClarityInfos[i] = new ClarityInfo(videoData.getTorrents().get(i).getVideoFsp(), videoData.getTorrents().get(i).getClarity());
    	}
        
    }

    /**
     * Same mapping for live streams, using getFsp as sourceId.
     */
    public void initOrangeClarityUI(LiveStream[] liveTorrents) {
    	Log.i(TAG, "");
        if (isPlayerInvalid() || liveTorrents == null || liveTorrents.length <= 0) {
        	return;
        }
        
        int clarityLength = liveTorrents.length;
        clarityIsChange(liveTorrents);
        mClarityInfos = new ClarityInfo[clarityLength];
        for(int i=0; i<clarityLength; i++) {
    		mClarityInfos[i] = new ClarityInfo(liveTorrents[i].getFsp(),liveTorrents[i].getClarity());
    	}
    }

    /**
     * Each clarityIsChange overload can only raise the flag, never lower it. No previous entries
     * or a different count counts as a change; otherwise the entries are compared position by
     * position.
     */
    private void clarityIsChange(String[] douyuClarityList) {
    	if(mClarityInfos == null) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	if(mClarityInfos.length == douyuClarityList.length) {
    		int clarityLenth = douyuClarityList.length;
    		for(int i=0; i<clarityLenth; i++) {
    			if(!mClarityInfos[i].clarity.equals(douyuClarityList[i])) {
    				mClarityInfosHasChanged = true;
    				return;
    			}
    		}
    	}else {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    }
    
    /**
     * TextUtils.equals treats two nulls as equal, so entries with missing fields still compare
     * without throwing.
     */
    private void clarityIsChange(VideoTorrents videoData) {
    	if(mClarityInfos == null) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	if(mClarityInfos.length != videoData.getTorrents().size()) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	for(int i=0; i<mClarityInfos.length; i++) {
    		if(!TextUtils.equals(mClarityInfos[i].sourceId, videoData.getTorrents().get(i).getVideoFsp()) || !TextUtils.equals(mClarityInfos[i].clarity, videoData.getTorrents().get(i).getClarity())) {
    			mClarityInfosHasChanged = true;
    			return;
    		}
    	}
    }
    
    /**
     * Each Integer is unboxed and compared with the stored int definition.
     */
    private void clarityIsChange(List<Integer> youkuClarityList) {
    	if(mClarityInfos == null) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	if(mClarityInfos.length == youkuClarityList.size()) {
    		int clarityLenth = youkuClarityList.size();
    		for(int i=0; i<clarityLenth; i++) {
    			if(mClarityInfos[i].definition != youkuClarityList.get(i)) {
    				mClarityInfosHasChanged = true;
    				return;
    			}
    		}
    	}else {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    }

    private void clarityIsChange(MediaTorrents torrentsInfo) {
    	if(mClarityInfos == null) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	if(mClarityInfos.length != torrentsInfo.getTorrents().size()) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	for(int i=0; i<mClarityInfos.length; i++) {
    		if(!TextUtils.equals(mClarityInfos[i].sourceId, torrentsInfo.getTorrents().get(i).getVideoFsp()) || !TextUtils.equals(mClarityInfos[i].clarity, torrentsInfo.getTorrents().get(i).getClarity())) {
    			mClarityInfosHasChanged = true;
    			return;
    		}
    	}
    }
    
    /**
     * Compares each position's sourceId and clarity with getFsp and getClarity of the stream at
     * that index.
     */
    private void clarityIsChange(LiveStream[] liveTorrents) {
    	if(mClarityInfos == null) {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    	if(mClarityInfos.length == liveTorrents.length) {
    		int clarityLenth = liveTorrents.length;
    		for(int i=0; i<clarityLenth; i++) {
    			if(mClarityInfos[i].sourceId != liveTorrents[i].getFsp() ||mClarityInfos[i].clarity != liveTorrents[i].getClarity()) {
    				mClarityInfosHasChanged = true;
    				return;
    			}
    		}
    	}else {
    		mClarityInfosHasChanged = true;
    		return;
    	}
    }

    /**
     * Rebuilds the clarity row from scratch. It does nothing before initMenuClarity or for an
     * empty list, and the old rows then stay. A null current clarity is turned into an empty
     * string so that the name match below cannot fail on null.
     */
    private void addClarityItem(ClarityInfo[] clarityInfos) {
        if (mClarityContainer == null) {
        	Log.i(TAG, "Clarity container is null return");
            return;
        }
        if(StringUtils.isEmptyOrNull(mCurrentClarity)){
            mCurrentClarity = "";
        }
        if (clarityInfos == null || clarityInfos.length <= 0) {
            return;
        }
        mClarityContainer.removeAllViews();
        int clarityLength = clarityInfos.length;
        
        Log.i(TAG, "addClarityItem, clarityLength:" + clarityLength);
        for (int i = 0; i < clarityLength; i++) {
            // When AppConfig.flavor is empty under Obrilor, entries whose clarityToIndex lies
            // between 0 and 3 are not drawn.
            if(isObrilor() && "".equalsIgnoreCase(AppConfig.flavor)) {
                int clarityIndex = ClarityUtils.clarityToIndex(clarityInfos[i].clarity);
                if(clarityIndex>=0 && clarityIndex <=3) {
                    continue;
                }
            }
            ClarityInfo info = clarityInfos[i];
            if (info == null || mInflater == null) {
                continue;
            }

            RelativeLayout clarityContainer = (RelativeLayout) mInflater.inflate(
                    R.layout.subpanel_more_menu_clarity_item_layout, null);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_270px);
            itemParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_96px);
            itemParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
            
            TextView tvClarityName = (TextView) clarityContainer.findViewById(R.id.tv_clarity_name);
            ImageView ivClarityIcon = (ImageView)clarityContainer.findViewById(R.id.iv_clarity_icon);

            ImageView ivClarityTag = (ImageView) clarityContainer.findViewById(R.id.iv_clarity_tag);
            ImageView ivChildClarityTag = (ImageView) clarityContainer.findViewById(R.id.iv_child_clarity_tag);
            // Under Obrilor, badges appear only for VIP users watching formal content. The
            // threshold is the playable clarity index, raised to at least 4. For example, if
            // getCanPlayClarityIndex is 2, the threshold becomes 4, so index 3 gets a badge and
            // index 5 does not.
            if(isObrilor()) {
            	
                if(PlayUtils.isVipUser() && mPlayerLayout.get().isPlayingFormal()) {
                    PlayInfo playInfo = mPlayerLayout.get().getPlayInfo();
                    PlayDataBuilder playData = playInfo.getPlayData();

                    int clarityIndex = ClarityUtils.clarityToIndex(clarityInfos[i].clarity);
                    int canPlayClarity = playInfo.getCanPlayClarityIndex();
                    if(canPlayClarity < 4){
                        canPlayClarity = 4;
                    }

                    if(clarityIndex < canPlayClarity) {
                        Log.e(TAG,playData.getVipType()+"=="+"Mtype:"+playData.getMediaChannel());
                        // Child builds use their own badge view and pick between the pay and
                        // child-VIP drawables. Other builds resize the shared badge and choose
                        // pay, child-VIP or movie-VIP from the VIP type and channel.
                        if (AppType.isOrangeChildren()) {
                            ivChildClarityTag.setVisibility(View.VISIBLE);
                            if(MediaConstant.isVod(playData.getVipType())) {
                                ivChildClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.clarity_tag_pay));
                            }else if(MediaConstant.isChildren(playData.getMediaChannel())) {
                                ivChildClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_clarity_vip_tag));
                            }
                        } else {
                            ivChildClarityTag.setVisibility(View.GONE);
                            
                            ViewGroup.LayoutParams layoutParams = ivClarityTag.getLayoutParams(); 
                            if(MediaConstant.isVod(playData.getVipType())) {
                            	
                            	layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                            	layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                            	
                                ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.clarity_tag_pay));
                            }else if(MediaConstant.isChildren(playData.getMediaChannel())) {
                            	
                            	layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                            	layoutParams.height= ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                            	
                                ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_child_vip));
                            }else {
                            	
                            	layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                            	layoutParams.height= ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                            	
                                ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_movie_vip));
                            }
                            ivClarityTag.setLayoutParams(layoutParams);
                        }

                    }
                }
            } else if(isYouku()) {
            	ViewGroup.LayoutParams layoutParams = ivClarityTag.getLayoutParams();
                if(PlayerControllerSupport.getRatioCodes().contains(clarityInfos[i].definition)) {
                	layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_77px);
                	layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                	ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.login_free_clarity_icon));
                }else if(PlayerControllerSupport.getRatioCodesAlt().contains(clarityInfos[i].definition)) {
                	layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_44px);
                	layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_23px);
                	ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.youku_vip_clarity_icon));
                }
            }

            // The tag is what the click listener and changeOrangeScreenMode read back. The current
            // clarity is matched by name, ignoring case.
            clarityContainer.setTag(info);
            tvClarityName.setText(info.clarity);
            if(mCurrentClarity.equalsIgnoreCase(info.clarity)) {
                ivClarityIcon.setVisibility(View.VISIBLE);
                if (AppType.isOrangeChildren()) {
                	ivClarityIcon.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
                	tvClarityName.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
                } else {
                	ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                	tvClarityName.setTextColor(getResources().getColorStateList(
                            R.color.more_menu_item_selected_color));
                }
            }else {
            	ivClarityIcon.setVisibility(View.GONE);
            	if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
            		ivClarityIcon.setBackground(null);
                }else{
                	ivClarityIcon.setBackgroundDrawable(null);
                }
            	tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }
            clarityContainer.setOnClickListener(mClarityOnClickListener);
            mClarityContainer.addView(clarityContainer, itemParams);
        }
    }
    
    /**
     * Returns early when the mode is already in effect. Otherwise it shows a toast naming the new
     * mode, applies it to the player and repaints both buttons.
     */
    private void setOrangeMode(boolean looping) {
        if(!isPlayerInvalid()) {
        	if(looping == mPlayerLayout.get().isLooping()) {
        		return;
        	}
        	if(looping) {
        		 GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_single_toast);
        	}else {
        		GlobalApplication.getInstance().showToastById(R.string.player_menu_mode_order_toast);
        	}
        	mPlayerLayout.get().setLooping(looping);
        	refreshOrangePlayModeUI();
        }
    }
    
    /**
     * Marks whichever of the two buttons matches the player's looping flag and clears the other.
     * The two infos hold false and true, so exactly one branch runs. Skipped under Youku and needs
     * initMenuMore to have run.
     */
    public void refreshOrangePlayModeUI() {
    	Log.i(TAG, "refreshPlayModeUI");
    	if(isYouku())
    		return;
    	if(isPlayerInvalid())
    		return;
        if (mPlayerLayout.get().isLooping() == mModeOrderInfo.looping) {// 顺序播放
            ivMorePlayModeOrder.setVisibility(View.VISIBLE);
            if(AppType.isOrangeChildren()) {
            	ivMorePlayModeOrder.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
            	tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
            }else {
            	ivMorePlayModeOrder.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
            	tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
            }
            
            ivMorePlayModeLoop.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
            	ivMorePlayModeLoop.setBackground(null);
            }else{
            	ivMorePlayModeLoop.setBackgroundDrawable(null);
            }
            tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }else if (mPlayerLayout.get().isLooping() == mModeLoopInfo.looping) {
            ivMorePlayModeLoop.setVisibility(View.VISIBLE);
           if(AppType.isOrangeChildren()) {
        	   ivMorePlayModeLoop.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
        	   tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
        	}else {
        		ivMorePlayModeLoop.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
        		tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
        	}
            ivMorePlayModeOrder.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
            	ivMorePlayModeOrder.setBackground(null);
            }else{
            	ivMorePlayModeOrder.setBackgroundDrawable(null);
            }
            tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }
    }

    /**
     * Changes the player only when the mode differs, then moves the mark.
     */
    private void setAspectRadioMode(int ratioMode) {
        if(!isPlayerInvalid()) {
        	if(ratioMode == mPlayerLayout.get().getScreenMode()) {
        		return;
        	}

            Log.i(TAG, "setRatioMode, ratioMode:"+ratioMode);
        	mPlayerLayout.get().setScreenMode(ratioMode);

            refreshAspectRadioUI();
        }
    }

    /**
     * Index of the aspect item shown as selected; -1 when none is marked.
     */
    private int mLastAspectPosition = -1;
    /**
     * Moves the mark without rebuilding: it finds the entry whose screenMode matches the player
     * and repaints that item and the old one. For example, with the last index at 0 and the player
     * now on entry 2's mode, item 2 is marked, item 0 is cleared and the index becomes 2.
     */
    public void refreshAspectRadioUI() {
    	Log.i(TAG, "refreshAspectRadioUI,mLastAspectPosition:"+mLastAspectPosition);
    	if(llMoreMenuAspectRatioRootContainer == null || mAspectRatioInfos == null)
    		return;
    	if(isPlayerInvalid())
    		return;
    	int currentPosition = -1;
    	int screenMode = mPlayerLayout.get().getScreenMode();
    	
    	for(int i=0; i<mAspectRatioInfos.size(); i++) {
    		if(screenMode == mAspectRatioInfos.get(i).screenMode) {
    			currentPosition = i;
    			break;
    		}
    	}
    	//更改lastpositionview 和currentpositionview
    	if(mLastAspectPosition != currentPosition) {
    		View currentView = llMoreMenuAspectRatioRootContainer.getChildAt(currentPosition);
    		
    		TextView currentViewTV = (TextView) currentView.findViewById(R.id.tv_aspect_radio_name);
    		ImageView currentViewIV = (ImageView) currentView.findViewById(R.id.iv_aspect_radio_icon);
    		
    		currentViewIV.setVisibility(View.VISIBLE);
    		if (AppType.isOrangeChildren()) {
    			currentViewIV.setBackgroundResource(R.drawable.child_player_more_menu_item_icon_selector);
    			currentViewTV.setTextColor(getResources().getColorStateList(R.color.child_more_menu_item_selected_color));
            } else {
            	currentViewIV.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
            	currentViewTV.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
            }
    		currentView.setOnClickListener(mAspectRadioClickListener);
    		
    		// getChildAt returns null for -1 or an index past the end, so there is no old item to
    		// clear on the first move.
    		View lastPositionView = llMoreMenuAspectRatioRootContainer.getChildAt(mLastAspectPosition);
    		if(lastPositionView != null) {
    			TextView lastPositionTV = (TextView) lastPositionView.findViewById(R.id.tv_aspect_radio_name);
    			ImageView lastPositionIV = (ImageView) lastPositionView.findViewById(R.id.iv_aspect_radio_icon);
    			
    			lastPositionIV.setVisibility(View.GONE);
    			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
    				lastPositionIV.setBackground(null);
    			}else{
    				lastPositionIV.setBackgroundDrawable(null);
    			}
    			lastPositionTV.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
    			lastPositionView.setOnClickListener(mAspectRadioClickListener);
    		}
    		
    		mLastAspectPosition = currentPosition;
    	}
    }

    public void refreshVideoType() {
    	Log.i(TAG, "refreshVideoType");
    	// Posted through runOnMainThread, so the layout changes happen on the UI thread whichever
    	// thread calls this.
    	GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	if(isPlayerInvalid())
            		return;
            	if (isObrilor()) {
            		if (llMoreMenuPlayModeRootContainer == null)
            			return;
            		Log.i(TAG, "is play video:"+mPlayerLayout.get().isPlayingVideo());
            		boolean hasFav = false;
    				/**播放模式*/
                    if (!mPlayerLayout.get().isPlayingVideo() && !AppType.isOrangeChildren()) {// 非小视频
                        llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
                    } else {
                    	Log.i(TAG,"refreshVideoType show 播放模式");
                        llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
                    }

            		// In child builds the play-mode row stays visible. Otherwise it shows only
            		// when the player is not playing formal content.
            		if(AppType.isOrangeChildren()) {
            			llMoreMenuPlayModeRootContainer.setVisibility(View.VISIBLE);
            		}else {
            			llMoreMenuPlayModeRootContainer.setVisibility(mPlayerLayout.get().isPlayingFormal() ? View.GONE:View.VISIBLE);
            		}
                    
                    /**长宽比*/
                    LinearLayout.LayoutParams playModeRootParams = (LinearLayout.LayoutParams)llMoreMenuPlayModeRootContainer.getLayoutParams();
                    // Both roots sit in LinearLayouts, so their params can be cast and their left
                    // margins changed.
                    LinearLayout.LayoutParams aspectRadioRootParams = (LinearLayout.LayoutParams)llMoreMenuAspectRatioRootRoot.getLayoutParams();
            		
            		// Formal content shows the favourite button first, and both rows after it get
            		// a left margin. Without it, the play-mode row becomes leftmost with no
            		// margin.
            		if (mPlayerLayout.get().isPlayingFormal()) {
                        llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
                        hasFav = true;
                        
                        llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
                    	playModeRootParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                    	aspectRadioRootParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                    } else {
                        llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                        playModeRootParams.leftMargin = 0;
                    	aspectRadioRootParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                    }
            		llMoreMenuPlayModeRootContainer.setLayoutParams(playModeRootParams);
            		llMoreMenuAspectRatioRootRoot.setLayoutParams(aspectRadioRootParams);
            		if (!hasFav) {
                    	Log.i(TAG, "Fav isnt Show");
                    	llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                    }
                    
                } else if (isYouku()) {
                    /**播放模式*/
                	llMoreMenuPlayModeRootContainer.setVisibility(View.GONE);
                	/**长宽比*/
                    LinearLayout.LayoutParams aspectRadioRootParams = (LinearLayout.LayoutParams)llMoreMenuAspectRatioRootRoot.getLayoutParams();
                    if(!mPlayerLayout.get().isPlayingFormal()) {
                        llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                        aspectRadioRootParams.leftMargin = 0;
                    } else {
                        llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
                        aspectRadioRootParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
                    }
                    llMoreMenuAspectRatioRootRoot.setLayoutParams(aspectRadioRootParams);
                    
                } else if(isDouyu()) {                	
                	llMoreMenuPlayModeRootContainer.setVisibility(View.GONE);
                	/**长宽比*/
                    LinearLayout.LayoutParams aspectRadioRootParams = (LinearLayout.LayoutParams)llMoreMenuAspectRatioRootRoot.getLayoutParams();
                    
                	llMoreMenuCollectRootContainer.setVisibility(View.GONE);
                	aspectRadioRootParams.leftMargin = 0;
                    llMoreMenuAspectRatioRootRoot.setLayoutParams(aspectRadioRootParams);
                }
            }
        });
    }
    
    /**
     * Applies the same play-list tab rule as setPlayerLayout, for when the episode state changes
     * while the menu exists.
     */
    public void refreshEpisodeShowStatus() {
    	if(isPlayerInvalid())
    		return;
    	IPlayerView layout = mPlayerLayout.get();
    	if(layout.isPlayingFormal() && !layout.isSingleEpisode()) {
    		mTvMenuPlayList.setVisibility(View.VISIBLE);
    	}else {
    		mTvMenuPlayList.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Clicking the clarity that is already current does nothing. If the player refuses the switch,
     * nothing else changes. On success the new name is recorded, the menu and controller panel
     * close, and the rows are marked for a rebuild on the next visit.
     */
    private View.OnClickListener mClarityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Log.i(TAG, "mClarityOnClickListener");
        	if(isPlayerInvalid())
        		return;
            ClarityInfo info = (ClarityInfo) v.getTag();
            IPlayerView layout = mPlayerLayout.get();
            if(mCurrentClarity.equals(info.clarity)) {
            	Log.i(TAG, "ClarityOnClickListener, is play this clarity now");
            } else {
                if(!layout.switchClarity(info.clarity,null,true,false)) {
                    PlayLogger.logWarningNoThrowable(TAG, "swith clarity no authrity!");
                    return;
                }
                ReportUtil.reportByType("88");
                setCurrentClarity(info.clarity);
                hideMoreMenuView();
                mClarityInfosHasChanged = true;
                if(mControllerPanel != null) {
                	mControllerPanel.hide();
                }
            }
        }
    };

    /**
     * Acts only when the tagged looping value differs from the player's current value.
     */
    private View.OnClickListener mPlayModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(isPlayerInvalid())
        		return;
            PlayModeInfo info = (PlayModeInfo)v.getTag();
            if(info !=null && mPlayerLayout.get().isLooping() !=info.looping) {
                setOrangeMode(info.looping);
                ReportUtil.reportByType("86");
            }

        }
    };

    /**
     * The report is sent before the mode check, so it is also sent for a click on the ratio
     * already in effect.
     */
    public View.OnClickListener mAspectRadioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(isPlayerInvalid())
        		return;
        	ReportUtil.reportByType("87");
            AspectRatioInfo info = (AspectRatioInfo)v.getTag();
            if(info !=null && mPlayerLayout.get().getScreenMode() !=info.screenMode) {
                setAspectRadioMode(info.screenMode);
            }
        }
    };

    private View.OnClickListener mCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	setCollected();
        }
    };

	/**
	 * Resumes playback if it is paused, closes the menu, tells the listener, and then calls
	 * screenOff on the player.
	 */
	private OnClickListener mScreenOffOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "mScreenOffOnClickListener");
			if(isPlayerInvalid())
        		return;
			if(mPlayerLayout.get() != null && !mPlayerLayout.get().isPlaying()){
				mPlayerLayout.get().start();
			}
			
			hideMoreMenuView();
			if(mMoreMenuListener != null) {
                mMoreMenuListener.onMoreMenuFunClick();
                mMoreMenuListener.hidePlayList();
			}
			mPlayerLayout.get().screenOff();
		}
	};

    /**
     * Opens the remove prompt when the media is already blacklisted. Otherwise it opens the add
     * prompt, which also needs the episode's still and poster and does nothing without episode
     * data.
     */
    private OnClickListener mAddBlackOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "mAddBlackOnClickListener");
			if(isPlayerInvalid())
        		return;
            PlayInfo playInfo = mPlayerLayout.get().getPlayInfo();
            PlayDataBuilder playData = playInfo.getPlayData();
            if (isChildBlack) {
                mChildBlackDialog.showRemovePrompt(playData.getMediaId(), playData.getMediaName());
            } else {
                MediaEpisodes episodeInfo = playInfo.getMediaEpisodes() == null ? null : playInfo.getMediaEpisodes().getData();
                if(episodeInfo ==null) {
                    Log.i(TAG, "setFav, episodeInfo is null");
                    return ;
                }
                mChildBlackDialog.showAddPrompt(playData.getMediaId(), playData.getMediaName(), episodeInfo.getStill(), episodeInfo.getPoster());
            }
		}
	};
    
    /**
     * Needs episode data. It removes the favourite, or adds one keyed by media id and source,
     * based on the cached flag. The toast is chosen before the flag is flipped, and the flip is
     * not read back from the database.
     */
    private void setCollected() {
        if(isPlayerInvalid())
        	return;
        if(mPlayerLayout.get().getPlayInfo() == null || mPlayerLayout.get().getPlayInfo().getMediaEpisodes()==null) {
            Log.i(TAG, "setFav, episodeInfo is null");
            return ;
        }
        MediaEpisodes episodeInfo = mPlayerLayout.get().getPlayInfo().getMediaEpisodes().getData();
        if(episodeInfo ==null) {
            Log.i(TAG, "setFav, episodeInfo is null");
            return ;
        }
        if(hasCollected) {
            HandleDbManager.getInstance().removeFavorite(episodeInfo.getMedia_id(),episodeInfo.getSource());
        }else {
            HandleDbManager.getInstance().addFavorite(-1,
                    episodeInfo.getMedia_id(),
                    episodeInfo.getName(),
                    episodeInfo.getMtype(),
                    episodeInfo.getStill(),
                    episodeInfo.getPoster(),
                    episodeInfo.getSource(),
                    "",episodeInfo.isIs_end());
        }

        if(hasCollected) {
        	GlobalApplication.getInstance().showToastById(R.string.un_cancel_favorited);
        }else{
        	GlobalApplication.getInstance().showToastById(R.string.has_favorited);
        }
        hasCollected = !hasCollected;
        Log.i(TAG, hasCollected + "");
        String collectStr = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
        tvMoreMenuCollect.setText(collectStr);
        
        setCollectedIconAndTextColor(hasCollected);
    }

    /**
     * Reads the blacklist state for the playing media id and updates the button label and icon.
     * The text keeps the unselected colour in both states.
     */
    public void refreshChildBlackStatus() {
        Log.i(TAG, "refreshChildBlackStatus");
        if (isPlayerInvalid())
            return;

        isChildBlack = UserDao.getInstance().isChildBlack(mPlayerLayout.get().getPlayInfo().getMediaId());
        Log.i(TAG, "mediaId:" + mPlayerLayout.get().getPlayInfo().getMediaId() + ", isChildBlack:" + isChildBlack);

        String collectStr = isChildBlack ? getResources().getString(R.string.player_menu_more_cancel_black) : getResources().getString(R.string.player_menu_more_add_black);
        tvMoreMenuAddBlack.setText(collectStr);

        setChildBlackIconAndTextColor(isChildBlack);
    }
    
    /**
     * The null check covers calls before initMenuMore. The lookup uses the play info's media id
     * together with the player's source.
     */
    public void refreshCollectedStatus() {
    	Log.i(TAG, "refreshCollectedStatus");
    	if (isPlayerInvalid() || tvMoreMenuCollect == null) 
    		return;
    	
    	hasCollected = HandleDbManager.getInstance().isFavorite(mPlayerLayout.get().getPlayInfo().getMediaId(), mPlayerLayout.get().getSource());
    	Log.i(TAG, "mediaId:" + mPlayerLayout.get().getPlayInfo().getMediaId() + ", hasCollected:" + hasCollected);
    	
    	String collectStr = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
        tvMoreMenuCollect.setText(collectStr);

        setCollectedIconAndTextColor(hasCollected);
    }

    /**
     * Only the icon changes with the state; the text always uses the unselected colour.
     */
    private void setChildBlackIconAndTextColor(boolean hasChildBlack) {
        if (hasChildBlack) {
            ivMoreMenuAddBlack.setBackgroundResource(R.drawable.player_more_menu_item_cancel_black_selector);
        } else {
            ivMoreMenuAddBlack.setBackgroundResource(R.drawable.player_more_menu_item_add_black_selector);
        }
        tvMoreMenuAddBlack.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
    }

    /**
     * Both icon and text follow the state, with separate drawables and colours for child builds.
     */
    private void setCollectedIconAndTextColor(boolean hasCollected) {
        if (AppType.isOrangeChildren()) {
            ivMoreMenuCollect.setBackgroundResource(hasCollected ? R.drawable.child_player_controller_collected_icon_selector : R.drawable.child_player_controller_uncollected_icon_selector);
            tvMoreMenuCollect.setTextColor(hasCollected ? getResources().getColorStateList(R.color.child_more_menu_item_selected_color) : getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        } else {
            ivMoreMenuCollect.setBackgroundResource(hasCollected ? R.drawable.player_controller_collected_icon_selector : R.drawable.player_controller_uncollected_icon_selector);
            tvMoreMenuCollect.setTextColor(hasCollected ? getResources().getColorStateList(R.color.more_menu_item_selected_color) : getResources().getColorStateList(R.color.more_menu_item_unselected_color));
        }
    }

    /**
     * Tag for the two play-mode buttons; looping is the value handed to setLooping when the button
     * is clicked.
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
     * Tag for an aspect item: name is the shown text, and screenMode is compared with and passed
     * to the player's screen mode.
     */
    public static class AspectRatioInfo {
        public String name;
        public int screenMode;
        public AspectRatioInfo(String name, int screenMode) {
            this.name = name;
            this.screenMode = screenMode;
        }
    }

    /**
     * The string constructor serves torrents, live streams and Douyu and leaves definition at 0.
     * The int constructor serves Youku and leaves sourceId null.
     */
    public static class ClarityInfo {
        public String sourceId;
        public String clarity;
        public int definition;
        public ClarityInfo(String sourceId, String clarity) {
            this.sourceId = sourceId;
            this.clarity = clarity;
        }
        public ClarityInfo(int definition, String clarity) {
        	this.definition = definition;
        	this.clarity = clarity;
        }
    }

    /**
     * Runs only under Obrilor. Going full screen switches back to the wanted clarity if one is
     * stored and differs from the current one. Going to window mode stores the current clarity as
     * wanted and switches to the first row whose index is above the window limit; it returns early
     * when the current index already exceeds that limit.
     */
    public void changeOrangeScreenMode(boolean isFullScreen) {
    	if(isPlayerInvalid())
    		return;
    	if(!isObrilor()) {
    		return;
    	}
    	Log.d(TAG, "changeOrangeScreenMode isFullScreen:"
                + isFullScreen + ", mOrangeWantClarity:"
                + mOrangeWantClarity + ", mCurrentClarity:"
                + mCurrentClarity);
    	if(isFullScreen) {
    		if(TextUtils.isEmpty(mOrangeWantClarity)
            		|| mOrangeWantClarity.equals(mCurrentClarity)) {
            	return;
            }

            mCurrentClarity = mOrangeWantClarity;
            mOrangeWantClarity = "";
            String switchClaritySourceId = "";
            // Looks up the sourceId of the restored clarity among the drawn rows; if no row
            // matches, no switch is made.
            for(int i=0; i<mClarityContainer.getChildCount(); i++) {
            	View viewItem = mClarityContainer.getChildAt(i);
                ClarityInfo info = (ClarityInfo) viewItem.getTag();
                if(mCurrentClarity.equals(info.clarity)) {
                	switchClaritySourceId = info.sourceId;
                	break;
                }
            }
            Log.i(TAG, "changeScreenMode isFullScreen change clarity:" + mCurrentClarity + "" + switchClaritySourceId);
            if(!StringUtils.isEmptyOrNull(switchClaritySourceId)) {
            	mPlayerLayout.get().switchClarity(mCurrentClarity, switchClaritySourceId, false, true);
                refreshClarityLayout();
            }
        } else {
        	// For example, with a limit of 2 and a current index of 1, the current clarity is
        	// stored and the first row with index 3 or more becomes current. With a current index
        	// of 4, nothing changes.
        	int maxClarityWinMode = mPlayerLayout.get().getSupportClarityInWindowMode();
        	if(ClarityUtils.clarityToIndex(mCurrentClarity) > maxClarityWinMode) {
                return;
            }
            mOrangeWantClarity = mCurrentClarity;
            String switchClaritySourceId = "";
            for(int i=0; i<mClarityContainer.getChildCount(); i++) {
            	View viewItem = mClarityContainer.getChildAt(i);
                ClarityInfo info = (ClarityInfo) viewItem.getTag();
                if(ClarityUtils.clarityToIndex(info.clarity) > maxClarityWinMode) {
                	mCurrentClarity = info.clarity;
                	switchClaritySourceId = info.sourceId;
                	break;
                }
            }
            Log.i(TAG, "changeScreenMode isWindowScreen change clarity:" + mCurrentClarity + "" + switchClaritySourceId);
            if(!StringUtils.isEmptyOrNull(switchClaritySourceId)) {
            	mPlayerLayout.get().switchClarity(mCurrentClarity, switchClaritySourceId, false, true);
                refreshClarityLayout();
            }
        }
    }
    
    /**
     * Repaints the marks on the existing rows instead of rebuilding them, always with the
     * non-child selector and colours.
     */
    private void refreshClarityLayout() {
    	if(mClarityContainer != null) {
    		for(int i=0; i<mClarityContainer.getChildCount(); i++) {
    			View viewItem = mClarityContainer.getChildAt(i);
                ClarityInfo info = (ClarityInfo) viewItem.getTag();
                
                TextView tvClarityName = (TextView) viewItem.findViewById(R.id.tv_clarity_name);
                ImageView ivClarityIcon = (ImageView)viewItem.findViewById(R.id.iv_clarity_icon);
                
                tvClarityName.setText(info.clarity);
                if(mCurrentClarity.equalsIgnoreCase(info.clarity)) {
                    ivClarityIcon.setVisibility(View.VISIBLE);
                    ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                    tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
                }else {
                	ivClarityIcon.setVisibility(View.GONE);
                	if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
                		ivClarityIcon.setBackground(null);
                    }else{
                    	ivClarityIcon.setBackgroundDrawable(null);
                    }
                	tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
                }
                viewItem.setOnClickListener(mClarityOnClickListener);
    		}
    	}
    }
}
