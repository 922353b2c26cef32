/*
 * Shows a horizontal, focusable list of related media over a player and decides which list item
 * the player plays next. Lists come in through initRelateView, insertData or refreshData and are
 * kept in mRelatedMedia and the adapter. Clicks, playNext, playPrevious, playInIndex and
 * playContinue all set mCurrentPlayPosition and end in playIndex, which builds a
 * PlayEpisodeBuilder for the weakly held player. listFocusIndex and selectItem remember the
 * focused item so show() can put focus back, and a handler hides the overlay five seconds after
 * the last direction key. setPlayerLayout must run before initRelateView, which calls
 * mPlayerLayout.get() without a null check.
 */
package tv.fun.orange.playerview.uicontroller.relate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager2;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SVideoInfoCache;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;

/**
 * Inflates its own layout in the constructor, so it can be placed directly in XML with only a
 * context and attributes.
 */
@SuppressLint("NewApi")
public class PlayerRelativeLayout extends LinearLayout {

	private TvRecyclerView mRelatedView; 
	private TvLinearLayoutManager2 mLayoutManager;
	private static final int FADE_OUT = 1;
	private ViewGroup mRoot;
	private RelativeAdapter mRelatedAdapter;
	/**
	 * Posts the delayed FADE_OUT message; it holds this layout only through a weak reference.
	 */
	private FadeOutHandler mRelativeHandler;
	/**
	 * Every use goes through get(), which yields null once the player has been collected.
	 */
	private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
	/**
	 * Item view that last held focus. When non-null, show() focuses it directly; when null, show()
	 * scrolls to listFocusIndex and looks the view up again.
	 */
	private View selectItem = null;
	/**
	 * Index into mRelatedMedia of the item now playing; -1 for episode lists until something has
	 * played.
	 */
	private int mCurrentPlayPosition = 0;
	/**
	 * Adapter position of the remembered focus, kept in step with selectItem.
	 */
	private int listFocusIndex = 0;
	private TextView mRelativeText;
	public static final String TAG = "PlayerRelativeLayout";
    private ArrayList<MediaExtend> mRelatedMedia = null;
    /**
     * Kept so a later initRelateView can remove the old decoration before adding a new one;
     * otherwise the right margins would stack up.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * One of the four relative-type constants below; it changes the playing mark, the titles and
     * the index that getCurrentPlayIndex reports.
     */
    private int mRelativeType;
    public static final int MOVIE_RELATIVE = 1;
    public static final int SPECIAL_RELATIVE = 2;
    public static final int VTOPIC_SPECIAL_RELATIVE = 3;
    public static final int EPISODE_RELATIVE = 4;
    
	public PlayerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(
                R.layout.app_player_relative_layout,
                this);
		// The inflated root, used as the bounds for focus searches in dispatchKeyEvent.
		mRoot = (ViewGroup) findViewById(R.id.relative_layout_root);
		mRelatedView = (TvRecyclerView) findViewById(R.id.player_relative_list);
		// Item size does not depend on adapter contents, so adapter changes need not re-measure
		// the list itself.
		mRelatedView.setHasFixedSize(true);
		mRelativeHandler = new FadeOutHandler(this);
		mRelativeText = (TextView) findViewById(R.id.relative_text);
	}
	
	/**
	 * A null argument is ignored, so any previously set player stays in use.
	 */
	public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
		if (playerLayout != null) {
			mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
		}
	}
	
	/**
	 * Needs at least two items; with one item or none there is nothing else to switch to.
	 */
	public boolean hasRelative() {
	    return mRelatedMedia != null && mRelatedMedia.size() > 1;
	}
	
	/**
	 * Keeps the relative type from the previous call.
	 */
	public void initRelateView(ArrayList<MediaExtend> dataList, int defaultPosition) {
	    initRelateView(dataList, mRelativeType, defaultPosition);
	}
    
    public void initRelateView(ArrayList<MediaExtend> dataList, int relativeType, int defaultPosition) {
        initRelateView(dataList, relativeType, defaultPosition, null);
    }
    
	/**
	 * The list and type are stored before validation, so a call with an empty list still replaces
	 * mRelatedMedia; only adapter and layout setup are skipped.
	 */
	public void initRelateView(ArrayList<MediaExtend> dataList, int relativeType, int defaultPosition, String relateTitle) {
        mRelatedMedia = dataList;
        mRelativeType = relativeType;
        AbsPlayerFrameLayout aPlayerLayout = mPlayerLayout.get();
        
        if (dataList == null || dataList.size() <= 0 || aPlayerLayout == null) {
            Log.i(TAG, "initRelateView invalid");
            return;
        }
        mRelatedAdapter = new RelativeAdapter(GlobalApplication.getApplication(), dataList, mRelativeType);
        mRelatedAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "onItemClick, position:" + position);
                // Clicking the item already playing only closes the overlay; no restart and no
                // report.
                if (position == mCurrentPlayPosition) {
                    Log.i(TAG, "the playing item onClick, do nothing");
                    hide();
                    return;
                }
                onRelateItemClick(position);
                /* update 轮播推荐上报 */
                MediaExtend videoBean = mRelatedAdapter.getItem(position);
                ClickReportInfo.getInstance().setChannelCode(videoBean.getSource());
                if (videoBean != null) {
                    // Items with a non-empty stp also send a recommend-exposure report, whose
                    // extra field is "template:resolvedValue:stp:mtype".
                    if (!TextUtils.isEmpty(videoBean.getStp())) {
                        StringBuffer addition = new StringBuffer();
                        addition.append(videoBean.getAction_template()).append(
                                ":" + MediaConstant.resolveExtendValue(videoBean.getAction_template(), videoBean))
                                .append(":" + videoBean.getStp()).append(":" + videoBean.getMtype());
                        ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "1",
                                ClickReportInfo.getInstance().getFloor(), addition.toString());
                    }
                }
                // Click report for the item: its media id, its list position as the address, and
                // the fixed click and video type codes.
                ClickReportInfo.getInstance().setContentId(videoBean.getMedia_id());
                ClickReportInfo.getInstance().setAddr(String.valueOf(position));
                ClickReportInfo.getInstance().setClickType("4");
                ClickReportInfo.getInstance().setVideo("2");
                ReportUtil.reportClick(ClickReportInfo.getInstance());
            }
        });
        mRelatedAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position) {
                // The adapter stores each item's RelativeItemHolder in the view tag, and it draws
                // the focused look.
                RelativeItemHolder holder = (RelativeItemHolder)itemView.getTag();
                holder.setFocusState(true);
                Log.i(TAG, "onItemSelected, 1111 listFocusIndex:" + listFocusIndex + ", position:" + position);
                // Only a position next to or equal to the remembered one updates the focus memory.
                // With listFocusIndex 3, positions 2, 3 and 4 are taken and 6 is ignored.
                if (Math.abs(listFocusIndex-position) < 2) {
                    Log.i(TAG, "onItemSelected, listFocusIndex:" + position);
                    selectItem = itemView;
                    listFocusIndex = position;
                }
            }

            @Override
            public void onItemLostSelected(View itemView, int position) {
                RelativeItemHolder holder = (RelativeItemHolder)itemView.getTag();
                // Lost selection only clears the highlight; the focus memory stays as it is.
                holder.setFocusState(false);
            }
        });
        
        
        // 0 表示水平方向
        mLayoutManager = new TvLinearLayoutManager2(GlobalApplication.getApplication(),
                0, false);
        final int itemMargin = GlobalApplication.getDimensionPixelSize(
                R.dimen.rank_list_item_h_margin);
        // Page scroll distance is four item widths plus their margins. If the margin resolves to
        // 20 px and dimen_390px to 390 px, the offset is (20 + 390) * 4 = 1640 px.
        int pageOffset = (itemMargin + GlobalApplication.getDimensionPixelSize(
                R.dimen.dimen_390px)) * 4;
        mRelatedView.setNeedRefreshNoScrap(true);
        mRelatedView.setPageOffset(pageOffset);
        mRelatedView.setLayoutManager(mLayoutManager);
        // Removes the decoration of an earlier init, so repeated inits keep a single margin.
        if (mItemDecoration != null) {
            mRelatedView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state)
            {
               // Right-hand gap only, so items sit itemMargin apart with no leading space.
               outRect.set(0, 0, itemMargin, 0);
            }
        };
        mRelatedView.addItemDecoration(mItemDecoration);
        // Clears the old view reference, since the new adapter rebinds every child, and starts
        // focus at the caller's position.
        selectItem = null;
        listFocusIndex = defaultPosition;
        // Episode lists start at -1, so playContinue begins at item 0 and getNextVideoTitle names
        // item 0. The title text is replaced only when one is given.
        if (mRelativeType == EPISODE_RELATIVE) {
            Log.i(TAG, "initRelateView mCurrentPlayPosition = -1");
            mCurrentPlayPosition = -1;
            if (!TextUtils.isEmpty(relateTitle)) {
                mRelativeText.setText(relateTitle);
            }
        }
        // Movie lists mark item 0 as playing before the adapter is attached, so the first bind
        // already shows it; mCurrentPlayPosition is not changed here.
        if (mRelativeType == MOVIE_RELATIVE) {
            mRelatedAdapter.setPlayingMediaId(mRelatedMedia.get(0).getMedia_id());
        }
        mRelatedView.setAdapter(mRelatedAdapter);
        if (mRelativeType == MOVIE_RELATIVE) {                   
            mRelativeText.setText(GlobalApplication.getApplication().getString(R.string.movie_relate_video));
        }
	}
	
	/**
	 * Appends more items to the current list; it does nothing before a successful initRelateView
	 * or after resetRelative.
	 */
	public void insertData(ArrayList<MediaExtend> dataList) {
	    Log.i(TAG, "insertData");
	    if (mRelatedAdapter == null || mRelatedMedia == null) {
	        return;
	    }
	    // When focus sits on the old last item, the cached view is dropped so the next show()
	    // scrolls to the index again instead of reusing that view.
	    if (listFocusIndex == mRelatedMedia.size() - 1) {
	        Log.i(TAG, "insertData, selectItem = null");
	        selectItem = null;
	    }
	    mRelatedMedia.addAll(dataList);
	    mRelatedAdapter.addItems(dataList);
	}
	
	/**
	 * A defaultPosition of -1 keeps the current focus index. mCurrentPlayPosition is not reset, so
	 * it still points into the new list.
	 */
	public void refreshData(ArrayList<MediaExtend> dataList, int defaultPosition) { 
	    Log.i(TAG, "refreshData");
	    if (mRelatedAdapter == null || mRelatedMedia == null) {
	        return;
	    }
        if (defaultPosition != -1) {
            listFocusIndex = defaultPosition;
        }
        selectItem = null;
	    mRelatedMedia = dataList;
	    mRelatedAdapter.setItems(dataList);
	}
	
	/**
	 * Order matters: hide the overlay, record the new position, zero the player's last position so
	 * playback starts at the beginning, save history, and only then start playback.
	 */
	private void onRelateItemClick(int position) {
	    Log.i(TAG, "onRelateItemClick, position:" + position);
        hide();
        mCurrentPlayPosition = position;
        /* 手动选择相关推荐视频，应该从头开始播放 */
        resestPlayerLastPosotion();
        AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            layout.saveHistory(2);
        }
        playIndex(position);
	}
	
	/**
	 * With 5 items, position 3 gives true and position 4 gives false. An episode list at -1 gives
	 * true once it has two items.
	 */
	public boolean canPlayNext() {
	    return hasRelative()
                && mCurrentPlayPosition < mRelatedMedia.size()-1;
	    
	}
	
	/**
	 * Runs on the main thread because it touches views. Loop mode replays the current index. Past
	 * the end, or with no list, it wraps to 0: position 4 of 5 items gives 0. Focus is moved
	 * before mCurrentPlayPosition changes because changeRelatedViewFocus compares against the old
	 * position.
	 */
	public void playNext() {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            
            @Override
            public void run() {
                hide();
                Log.i(TAG, "==playNext, mCurrentPlayPosition:"
                        + mCurrentPlayPosition);
                int nextPosition = mCurrentPlayPosition + 1;
                if (PlayModeHelper.isLoopPlay()) {
                    nextPosition = mCurrentPlayPosition;
                }
                if (mRelatedMedia == null
                        || nextPosition >= mRelatedMedia.size()) {
                    nextPosition = 0;
                }
                changeRelatedViewFocus(nextPosition);
                mCurrentPlayPosition = nextPosition;
                resestPlayerLastPosotion();
                playIndex(mCurrentPlayPosition);
            }
        });
	}
	
	/**
	 * Steps back one item and stops at 0: position 3 gives 2, and positions 1 and 0 both give 0,
	 * so at the start the first item plays again.
	 */
	public void playPrevious() {
	    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            
            @Override
            public void run() {
                hide();
                Log.i(TAG, "playNext, mCurrentPlayPosition:"
                        + mCurrentPlayPosition);
                int nextPosition = mCurrentPlayPosition - 1;
                if (nextPosition <= 0) {
                    nextPosition = 0;
                }
                changeRelatedViewFocus(nextPosition);
                mCurrentPlayPosition = nextPosition;
                resestPlayerLastPosotion();
                playIndex(mCurrentPlayPosition);
            }
        });
	}
	
	/**
	 * The bounds check runs only for the two known player kinds. Unlike playNext, it leaves the
	 * player's last play position as it is.
	 */
	public void playInIndex(int index) {
	    Log.i(TAG, "playInIndex, position:" + index);
	    AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout == null) {
            Log.i(TAG, "playInIndex, layout is null");
            return;
        }
        if (layout.isOrangePlayer()) {
            if (mRelatedMedia == null
                    || mRelatedMedia.size() <= index) {
                Log.e(TAG, "playInIndex, cant play position:" + index);
                layout.handleBufferError("indexOutOfBounds");
                return;
            }
        } else if (layout.isYouKuPlayer()) {
            if (mRelatedMedia == null
                    || mRelatedMedia.size() <= index) {
                Log.e(TAG, "playInIndex, cant play position:" + index);
                layout.onError(null);
                return;
            }
        }
        changeRelatedViewFocus(index);
        mCurrentPlayPosition = index;
        playIndex(mCurrentPlayPosition);
	}
	
	/**
	 * Plays the current index again after the list is checked for emptiness; the player is told of
	 * the error in its own way.
	 */
	public void playContinue() {
	    Log.i(TAG, "playContinue==");
        AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout == null) {
            Log.i(TAG, "playContinue, layout is null");
            return;
        }
        if (layout.isOrangePlayer()) {
            if (mRelatedMedia == null
                    || mRelatedMedia.size() <= 0) {
                Log.e(TAG, "playContinue, mRelatedMedia is empty");
                layout.handleBufferError("relate_empty");
                return;
            }
        } else if (layout.isYouKuPlayer()) {
            if (mRelatedMedia == null
                    || mRelatedMedia.size() <= 0) {
                Log.e(TAG, "playContinue, mRelatedMedia is empty");
                layout.onError(null);
                return;
            }
        }
        /* index 如果小于0 ，表示没有播放过，从头开始播放*/
        if (mCurrentPlayPosition < 0
                || mRelatedMedia.size() - 1 < mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        }
        playIndex(mCurrentPlayPosition);
	}
	
	/**
	 * Callers must pass an index inside the list; only a missing player or an empty list is
	 * checked here.
	 */
	private void playIndex(int index) {
	    Log.i(TAG, "==playIndex, position:" + index);
	    AbsPlayerFrameLayout layout = mPlayerLayout.get();
	    if (layout == null || mRelatedMedia == null || mRelatedMedia.size() == 0) {
	        Log.i(TAG, "onRelateItemClick, layout is null");
	        return;
	    }
        MediaExtend extend = mRelatedMedia.get(index);
        String mediaId;
        String shortVideoUrl = null;
        String shortVideoOpenType = null;
        int videoType = 0;
        int intervalTimes = 0;
        // In the children app, a blacklisted media id stops playback and goes to the status
        // listener instead of playing.
        if (mPlayerLayout.get().isOrangePlayer()) {
            if (AppType.isOrangeChildren()
                    && UserDao.getInstance().isChildBlack(mRelatedMedia.get(index).getMedia_id())) {
                    // 判断是否存在儿童黑名单中
                    mPlayerLayout.get().stopPlayback(false);
                    mPlayerLayout.get().mPlayerStatusListener.get()
                            .videoInChildBlack(mRelatedMedia.get(index).getMedia_id(), mRelatedMedia.get(index).getName());
                    return;
            }
            mediaId = extend.getMedia_id();
            // An item with no media id is reported as a buffer error; the player's error handling
            // then takes over.
            if (TextUtils.isEmpty(mediaId)) {
                Log.i(TAG, "onRelateItemClick, mediaId is null, play next");
                mPlayerLayout.get().handleBufferError("media_id_is_empty");
                return;
            }
            String actionTemplate = extend.getAction_template();
            // Maps the action template to a video type: vplay and vplay_youku give 2, feed_ad
            // gives 5, landing_ad gives 6, and anything else stays 0.
            if ("vplay".equalsIgnoreCase(actionTemplate) || "vplay_youku".equalsIgnoreCase(actionTemplate)) {
                videoType = 2;
            } else if ("feed_ad".equalsIgnoreCase(actionTemplate)) {
                // Feed ads also carry a QR code URL, an open type and a repeat count parsed from
                // update_to.
                shortVideoUrl = extend.getUrl();
                shortVideoOpenType = extend.getCorner_type();
                videoType = 5;
                try {
                    // A missing or non-numeric update_to leaves the repeat count at 0.
                    intervalTimes = Integer.valueOf(extend.getUpdate_to());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("landing_ad".equalsIgnoreCase(actionTemplate)) {
                videoType = 6;
            }
    
            // Auth state from the previous item is cleared before the new request is sent.
            layout.resetAuthStatus();
            AbsPlayerFrameLayout.PlayEpisodeBuilder episodeBuilder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                .setMediaId(mediaId)
                .setVideoType(videoType)
                .setVipType(extend.getVip_type())
                .setQrcodeUrl(shortVideoUrl)
                .setOpenType(shortVideoOpenType)
                .setRepeatCount(intervalTimes)
                .setGuildAdImg(extend.getGuildImg())
                .setUserGuideAd(extend.isUserGuideAd());
            mPlayerLayout.get().playMedia(episodeBuilder);
            // Marks the new item as playing and redraws the visible rows on the main thread, since
            // playIndex may run elsewhere.
            if (mRelatedAdapter != null) {
                mRelatedAdapter.setPlayingMediaId(extend.getMedia_id());
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelatedView != null) {
                            mRelatedView.refreshVisibleItems();
                        }
                    }
                });
            }
            layout.setVideoTitle(extend.getName(), true);
            // Short-video items (type 2) trigger a batch info load from this index of the list.
            if (videoType == 2) {
                ArrayList<MediaExtend> videoList = mRelatedMedia;
                SVideoInfoCache.getInstance().tryBatchLoad(index, videoList);
            }
        } else if (mPlayerLayout.get().isYouKuPlayer()) {
            mediaId = extend.getMedia_id();
            if (TextUtils.isEmpty(mediaId)) {
                Log.i(TAG, "onRelateItemClick, mediaId is null, play next");
                mPlayerLayout.get().onError(null);
                return;
            }
            layout.resetAuthStatus();
            String actionTemplate = extend.getAction_template();
            if ("vplay".equalsIgnoreCase(actionTemplate) || "vplay_youku".equalsIgnoreCase(actionTemplate)) {
                videoType = 2;
            } else if ("mplay".equalsIgnoreCase(actionTemplate)) {
                // mplay 保持默认类型
            } else if ("landing_ad".equalsIgnoreCase(actionTemplate)) {
                videoType = 6;
            }
            AbsPlayerFrameLayout.PlayEpisodeBuilder episodeBuilder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                .setMediaId(mediaId)
                .setVipType(extend.getVip_type())
                .setVideoId(extend.getOriginal_id())
                .setMediaName(extend.getName())
                .setVideoType(videoType)
                .setGuildAdImg(extend.getGuildImg())
                .setUserGuideAd(extend.isUserGuideAd());
            mPlayerLayout.get().playMedia(episodeBuilder);
            // In full screen, focus goes back to the player so its keys work after the switch.
            if (mPlayerLayout.get().isFullScreen()) {
                mPlayerLayout.get().requestFocus();
            }
            if (mRelatedAdapter != null) {
                mRelatedAdapter.setPlayingMediaId(extend.getMedia_id());
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelatedView != null) {
                            mRelatedView.refreshVisibleItems();
                        }
                    }
                });
            }
        }
	}

    /**
     * Wraps to item 0 after the last item, like playNext without loop mode. Returns null when the
     * next item has an empty media id.
     */
    public String getNextPlayId() {
        if (mRelatedMedia == null) {
            return null;
        }
        int position = mCurrentPlayPosition + 1;
        if (position >= mRelatedMedia.size()) {
            position = 0;
        }
        Log.d(TAG, "preloadNextPlayJson, position:" + position);
        MediaExtend extend = mRelatedMedia.get(position);
        String mediaId = null;
        if (TextUtils.isEmpty(extend.getMedia_id())) {
            mediaId = null;
        } else {
            mediaId = extend.getMedia_id();
        }
        return mediaId;
    }
    
    /**
     * Collects up to count media ids that follow the playing one, without wrapping, and stops at
     * the first null item or empty id. From position 2 in 5 items with count 3 it returns the ids
     * at 3 and 4.
     */
    public List<String> getNextPlayIds(int count) {
        if (mRelatedMedia == null) {
            return null;
        }
        List<String> ids = new ArrayList<String>(count);
        // i++ < count is checked first, so position only advances while ids are still wanted; from
        // -1 it starts at item 0.
        for (int i = 0, position = mCurrentPlayPosition; i++ < count && ++position < mRelatedMedia.size();) {
            if (mRelatedMedia.get(position) != null && !TextUtils.isEmpty(mRelatedMedia.get(position).getMedia_id())) {
                ids.add(mRelatedMedia.get(position).getMedia_id());
            } else {
                break;
            }
        }
        return ids;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		Log.i(TAG, "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + keyAction);
		// Only key-down events are handled here; key-up and other events go to the normal
		// dispatch.
		if (keyAction == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			    Log.i(TAG, "onKeyDown direct key, sendMsgFadeOut");
	            int direction = 0;
	            switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	                direction = View.FOCUS_LEFT;
	                break;
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	                direction = View.FOCUS_RIGHT;
	                break;
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	                direction = View.FOCUS_DOWN;
	                break;
	            case KeyEvent.KEYCODE_DPAD_UP:
	                direction = View.FOCUS_UP;
	                break;
	            }
	            // Looks for the next focus target inside mRoot only. When none exists, the key is
	            // consumed so focus cannot leave the overlay.
	            View nextFocus = FocusFinder.getInstance().findNextFocus(mRoot, mRoot.findFocus(), direction);
	            // Any direction key restarts the five-second auto-hide.
	            fadeout(5000);
	            if(null == nextFocus){
	                return true;
	            }
	            break;
                // Back closes the overlay and is consumed.
                case KeyEvent.KEYCODE_BACK:
                    hide();
                    return true;
                // Menu is consumed only when the player still exists; otherwise it goes to the
                // normal dispatch.
                case KeyEvent.KEYCODE_MENU:
                    AbsPlayerFrameLayout layout = mPlayerLayout.get();
                    if (layout != null) {
                        hide();
                        return true;
                    }
                    break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shows the player's title, brings focus back to the remembered item, and starts the auto-hide
	 * timer.
	 */
	public void show() {
		Log.i(TAG, "show");
		AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            layout.showVideoTitle();
        }
		if (selectItem != null) {
			selectItem.requestFocus();
		} else {
			// With no cached view, the scroll and lookup are posted with delays, and
			// scrollRelatedView adds a second delay before it finds the child.
			mRelatedView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollRelatedView();
				}
			}, 100);
		}
		fadeout(5000);
	}
	
	/**
	 * Does nothing once the player is gone; otherwise it hides both this overlay and the video
	 * title.
	 */
	public void hide() {
		Log.i(TAG, "hide");
		AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            hideRelativeLayout();
            mPlayerLayout.get().hideVideoTitle();
        }
	}
	
	/**
	 * Focus is handed to the player before the view goes GONE, so it does not stay inside a hidden
	 * view. Callers must make sure the player still exists.
	 */
	public void hideRelativeLayout() {
	    if (isShown()) {
	        mPlayerLayout.get().requestFocus();
	        setVisibility(View.GONE);
	    }
	}

	/**
	 * 一定时间未操作遥控器时隐藏本布局
	 * 
	 * timeoutMs : 延时毫秒数，为0时不处理
	 */
	private void fadeout(final int timeoutMs) {
		// A zero timeout does nothing, and the obtained message goes unused. A non-zero timeout
		// drops any pending FADE_OUT first, so the hide happens timeoutMs after the latest call.
		Message msg = mRelativeHandler
				.obtainMessage(FADE_OUT);
		if (timeoutMs != 0) {
			if (mRelativeHandler.hasMessages(FADE_OUT)) {
				mRelativeHandler.removeMessages(FADE_OUT);
			}
			mRelativeHandler.sendMessageDelayed(msg,
					timeoutMs);
		}
	}
	
	/**
	 * Movie lists report one less than the playing position, with a floor of 0: position 3 gives
	 * 2, and positions 1 and 0 both give 0. Other types report the position unchanged.
	 */
	public int getCurrentPlayIndex() {
	    int index = mCurrentPlayPosition;
	    if (mRelativeType == MOVIE_RELATIVE) {
	        if (index > 0) {
	            index--;
	        }
	    }
	    return index;
	}
	
    public ArrayList<MediaExtend> getRelatedMedia() {
        return mRelatedMedia;
    }
    
    /**
     * Puts playback back to the start (-1 for episodes, 0 otherwise) and clears the focus memory.
     * Movie lists mark item 0 as playing again.
     */
    public void resetPlayIndex() {
        Log.i(TAG, "resetPlayIndex");
        mCurrentPlayPosition = mRelativeType == EPISODE_RELATIVE ? -1 : 0;
        if (mRelativeType == MOVIE_RELATIVE) {
            if (mRelatedAdapter != null && mRelatedMedia != null && mRelatedMedia.size() > 0) {
                mRelatedAdapter.setPlayingMediaId(mRelatedMedia.get(0).getMedia_id());
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelatedView != null) {
                            mRelatedView.refreshVisibleItems();
                        }
                    }
                });
            }
        }
        listFocusIndex = 0;
        selectItem = null;
    }

	/**
	 * Moves the focus memory along with playback in two cases only: a step from the focused
	 * playing item to the next one, or a wrap from the last item to 0. In every other case the
	 * memory stays unchanged.
	 */
	public void changeRelatedViewFocus(int newIndex) {
		Log.i(TAG, "changeRelatedViewFocus, index:" + newIndex
				+ ", mCurrentPlayPosition:" + mCurrentPlayPosition
				+ ", listFocusIndex:" + listFocusIndex);
        if (newIndex == mCurrentPlayPosition + 1
                && mCurrentPlayPosition == listFocusIndex) {
            Log.i(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem:"
                    + selectItem);
            // The cached view must still be a child of the list. Otherwise the memory falls back
            // to the index alone, and show() scrolls to it.
            if (selectItem != null && mRelatedView == selectItem.getParent()) {
                View nextView;
                try {
                    // A stale view that is no longer attached makes focusSearch throw; the catch
                    // then keeps only the index.
                    nextView = mRelatedView.focusSearch(selectItem, View.FOCUS_RIGHT);
                    if (null == nextView) {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem is release");
                    listFocusIndex = newIndex;
                    selectItem = null;
                    return;
                }
                int nextPosition = mRelatedView.getChildAdapterPosition(nextView);
                Log.i(TAG, "changeRelatedViewFocus setNextItemFocus , nextPosition:" + nextPosition);
                // The view found to the right is used only if it really is the target position;
                // otherwise nothing changes.
                if (nextPosition == newIndex) {
                    selectItem = nextView;
                    listFocusIndex = newIndex;
                    mRelatedView.smoothScrollToPosition(nextPosition);
                }
            } else {
                Log.i(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem is null or parent is null");
                listFocusIndex = newIndex;
                selectItem = null;
            }
        } else if (mRelatedMedia != null && newIndex == 0 && mCurrentPlayPosition == listFocusIndex && mCurrentPlayPosition == mRelatedMedia.size() - 1 ) {
            Log.i(TAG, "changeRelatedViewFocus, resetListview");
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            selectItem = null;
            listFocusIndex = newIndex;
        }
    }
    
    /**
     * Scrolls the remembered index to the leading edge, then after a delay finds its view and
     * focuses it.
     */
    private void scrollRelatedView() {
        mLayoutManager.scrollToPositionWithOffset(listFocusIndex, 0);
        Log.i(TAG, "showSVideoView, scrollToPositionWithOffset:" + listFocusIndex);
        mRelatedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectItem = mLayoutManager.findViewByPosition(listFocusIndex);
                Log.i(TAG,
                        "showSVideoView, selectItem:"
                                + String.valueOf(selectItem));
                if (selectItem != null) {
                    selectItem.requestFocus();
                } else {
                    // When the item view has not been laid out yet, the list itself gets focus, so
                    // the overlay still holds focus.
                    mRelatedView.requestFocus();
                }

            }
        }, 100);
    }
    
    /**
     * Only movie and episode lists have titles, and there is no wrap here. An episode list at -1
     * gives item 0's name, and the last item gives null.
     */
    public String getNextVideoTitle() {
        String nextVideoTitle = null;
        if (mRelativeType == MOVIE_RELATIVE || mRelativeType == EPISODE_RELATIVE) {
            if (mRelatedMedia != null && mRelatedMedia.size() >= 1) {
                int nextPosition = mCurrentPlayPosition + 1;
                if (nextPosition < mRelatedMedia.size()) {
                    nextVideoTitle = mRelatedMedia.get(nextPosition).getName();
                }
            }
        }
        return nextVideoTitle;
    }
   
   /**
    * Null for an episode list that has not started (-1) and for any position outside the list.
    */
   public String getCurrentVideoTitle() {
       String currentVideoTitle = null;
       if (mRelativeType == MOVIE_RELATIVE || mRelativeType == EPISODE_RELATIVE) {
           if (mRelatedMedia != null && mRelatedMedia.size() >= 1) {
               int currentPosition = mCurrentPlayPosition;
               if (currentPosition >= 0 && currentPosition < mRelatedMedia.size()) {
                   currentVideoTitle = mRelatedMedia.get(currentPosition).getName();
               }
           }
       }
       return currentVideoTitle;
   }
	
	/**
	 * 手动选择相关推荐视频，应该从头开始播放
	 */
	public void resestPlayerLastPosotion() {
	    Log.i(TAG, "resestPlayerLastPosotion");
        // Zeroes the player's stored last position, so the next item starts from the beginning;
        // nothing happens once the player is gone.
        AbsPlayerFrameLayout layout = mPlayerLayout.get();
        if (layout != null) {
            layout.mLastPlayPosition = 0;
        }
	}

    /**
     * Clears only the list. The adapter and indices stay, but hasRelative, canPlayNext and
     * playIndex now see no items, and insertData and refreshData return early until the next
     * initRelateView.
     */
    public void resetRelative(){
        mRelatedMedia = null;
    }
    
	/**
	 * Created in the constructor with the default Handler constructor, so it uses that thread's
	 * looper. The weak reference lets it skip messages that arrive after the layout is gone.
	 */
	private static class FadeOutHandler extends Handler  {
	    
	    private WeakReference<PlayerRelativeLayout> layoutRef;
	    
        public FadeOutHandler(PlayerRelativeLayout layout) {
            layoutRef = new WeakReference<PlayerRelativeLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerRelativeLayout relativeLayout = layoutRef.get();
            if (relativeLayout == null) {
                return;
            }
            switch (msg.what) {
            // The delayed FADE_OUT from fadeout closes the overlay through hide().
            case FADE_OUT:
                relativeLayout.hide();
                break;
            }
        }
	    
	}
}
