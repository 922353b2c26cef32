/*
 * Shows a topic's list of videos next to an embedded player that plays them in order, and keeps
 * the list, the header texts, the favorite button and the play history in step with the player.
 * setSpecialData must be called before the fragment is created: onCreate finishes the activity and
 * onCreateView builds no view when the items array is null or empty. onCreateView wires the player
 * container, the list adapter and the click handlers, then scrolls the list so the item read back
 * from play history is visible. The player reports back through the IPlayerStateListener and
 * IPlayerInteractionCallback methods, chiefly onSetPlayDataSource, which moves the list and
 * updates the header whenever the play index changes. The lifecycle methods save history, stop
 * playback on pause or teardown and restart it on resume, sharing the flags isPipPlaying,
 * activityInBackground and itemPaused.
 */
package tv.fun.orange.media.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.baseplayer.IPlayerInteractionCallback;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvTextView;
import tv.fun.orange.commonres.widget.ListDividerDecoration;
import tv.fun.orange.media.adapterItems.SpecialAutoPlayItemHolder;
import tv.fun.orange.media.adapters.AutoPlayListAdapter;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.entity.PositiveInfo;
import tv.fun.orange.media.event.ShowHomeEvent;
import tv.fun.orange.media.listener.SpecialDataCallback;
import tv.fun.orange.media.wdiget.TvMiddleRecyclerView;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.dialog.PolicyProtocolDialog;

/**
 * 专题autoplay样式播放页
 */
@SuppressLint({ "LongLogTag", "NewApi" })
public class SpecialAutoPlayFragment extends BaseFragment implements IPlayerInteractionCallback, IPlayerStateListener{
    /** Set while the activity is in the background (onPause to onResume). */
    private boolean activityInBackground = false;
    // Topic data given to setSpecialData; its items array is the play list, and the lifecycle
    // methods skip their work when it is null or has no items.
    private SpecialMediaData specialData;
    private String url;

    // Static, so the value passed to setSpecialData is shared by every instance of this fragment;
    // false hides the favorite button in onCreateView.
    private static boolean showFavorite = true;

    public static final String INTENT_URL = "url";

    private LinearLayoutManager layoutManager;
    private AutoPlayListAdapter adapter;
    private int  itemHeight;
    // Holds this fragment only through a weak reference, so handing it to a data callback does not
    // keep the fragment alive.
    private FragmentInfoHandler handler;

    private PlayerViewContainer playerContainer;
    // Registered in onActivityCreated and unregistered in onDestroyView; it finishes the host
    // activity when its broadcast arrives.
    private StandbyReceiver standbyReceiver = new StandbyReceiver();
    private RelativeLayout playerLayout;
    private TvMiddleRecyclerView playList;
    // Index of the item last reported by the player in onSetPlayDataSource, or -1 for none;
    // stopPlayback sets it back to -1, and saveHistory writes only when it lies inside the items
    // array.
    private int playingIndex = -1;
    // Mirrors the favorite record in the database: read in onCreateView, flipped by
    // toggleFavorite, and used to pick the button label.
    private boolean favorited = false;
    private static long CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    // Topic fields copied in onCreateView and written with every history record; saveHistory may
    // fill still from the playing item when the topic has none.
    private  String specialName;
    private  String still;
    private String actionTemplate ;
    private String topicId ;
    private String  mtype;

    // openDetailPage does nothing while this is null or has no media id.
    private PositiveInfo relatedInfo = null;

    private TextView titleView, favoriteView, subtitleView, timeView, durationView, itemTitleView, protocolView;
    private TvTextView relativeVideoView;

    // True when the user paused the playing row from the list; onResume skips its background
    // restart while it is set, and setItemPaused passes the value on to the adapter.
    private boolean itemPaused = false;

    private  int listPage = 1;
    private int playCount = 0;
    // Set by startToPlay so repeated calls start the list only once; stopPlayback, onPlayError and
    // onResume clear it. While it is set, a click on the player area goes full screen instead of
    // starting playback.
    private boolean isPipPlaying = false;
    // Passed through PayEntry.playTypeOf when the player asks for the purchase page.
    private boolean fromVipSource = false;
    private PrefsHelper appPreferences = PrefsHelper.getInstance();

    // Keeps the fragment flag and the adapter's paused state together; the adapter is null until
    // onCreateView creates it.
    public void setItemPaused(boolean paused) {
        this.itemPaused = paused;
        if (adapter != null) {
            adapter.setPaused(paused);
        }
    }

    public boolean isItemPaused() {
        return itemPaused;
    }

    // Must run before onCreate. The showFavo value goes into a static field, so it also applies to
    // any other instance of this fragment.
    public void setSpecialData(SpecialMediaData specialData, String url, boolean showFavo, boolean fromVip) {
        this.specialData = specialData;
        this.url = url;
        showFavorite = showFavo;
        fromVipSource = fromVip;
    }

    // With no items the activity is asked to finish; onCreateView then returns no view, and the
    // later lifecycle methods repeat the same check before touching views or the player.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(specialData == null || specialData.getItems() == null|| specialData.getItems().length == 0) {
            Log.e( "SpecialAutoPlayFragment", "init first in, special data invalid!");
            getActivity().finish();
        }else {
            setItemPaused(false);
        }

    }


    // Registration is guarded because EventBus throws when the same subscriber registers twice;
    // onDestroyView undoes both registrations.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("SpecialAutoPlayFragment", "==onActivityCreated==");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerStandbyReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Without items no view is built, so every view field stays null.
        if(specialData == null|| specialData.getItems() == null || specialData.getItems().length == 0) {
            return null;
        }

        View root = inflater.inflate(R.layout.special_auto_play_activity, container, false);
        if (CustomizeConfig.needClipChildren()) {
            ((ViewGroup)root).setClipChildren(true);
        }
        titleView = (TextView)root.findViewById(R.id.special_title);
        favoriteView = (TextView)root.findViewById(R.id.special_player_favorite);
        subtitleView = (TextView)root.findViewById(R.id.playing_item_subtitle);
        timeView = (TextView)root.findViewById(R.id.playing_item_time);
        durationView = (TextView)root.findViewById(R.id.playing_item_duration);
        protocolView = (TextView)root.findViewById(R.id.special_policy_protocol);

        //先显示默认图，然后加载图片
        showBackground(specialData.getBg_img_spec(), specialData.getName());
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyProtocolDialog dialog = new PolicyProtocolDialog(SpecialAutoPlayFragment.this.getContext(), SpecialAutoPlayFragment.this.getActivity());
                dialog.setStep(2);
                dialog.show();
            }
        });
        Log.i("SpecialAutoPlayFragment   sm","ORANGE_APP_AGREE : "+appPreferences.getBoolean("ORANGE_APP_BASIC_FUNCTION", false));
        // The protocol link shows only when the basic-function preference is set. Its visibility
        // matters later: onPause and stopPlayback save history only while the link is gone, and
        // handleKeyEvent treats Back differently while it is shown.
        if (appPreferences.getBoolean("ORANGE_APP_BASIC_FUNCTION", false)){
            protocolView.setVisibility(View.VISIBLE);
        }
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorite changes only after the agree preference is stored; until then the
                // policy dialog opens at the same step as the protocol link's dialog.
                if(!appPreferences.getBoolean("ORANGE_APP_AGREE", false)){
                    PolicyProtocolDialog dialog = new PolicyProtocolDialog(getContext() , getActivity());
                    dialog.setStep(2);
                    dialog.show();
                }else {
                    toggleFavorite();
                }
            }
        });

        if(!showFavorite){
            favoriteView.setVisibility(View.GONE);
        }else{
            // The label is read from the database once here; after that, toggleFavorite keeps
            // favorited and the label in step.
            favorited = HandleDbManager.getInstance().isFavorite(specialData.getTopic_id());
            Log.d("SpecialAutoPlayFragment", "==查询该专题是否已收藏==" + favorited);
            if(favorited){
                favoriteView.setText(R.string.un_favorited);
            }else{
                favoriteView.setText(R.string.special_favorite);
            }
        }

        itemTitleView = (TextView)root.findViewById(R.id.playing_item_title);
        // The header starts with the first item's texts; onSetPlayDataSource replaces them when
        // the player reports which item it actually plays.
        itemTitleView.setText(specialData.getItems()[0].getName());
        subtitleView.setText(specialData.getItems()[0].getAword());
        if (TextUtils.isEmpty(specialData.getItems()[0].getAword())) {
            subtitleView.setVisibility(View.GONE);
        }
        timeView.setText(formatCreateTime(specialData.getItems()[0].getCreate_time()));


        // Page-view report flag and page name, set again on every onResume together with the topic
        // id as card type.
        ClickReportInfo.getInstance().setPageFlag("1"); //页面浏览上报
        ClickReportInfo.getInstance().setPageName(specialData.getName());

        specialName = specialData.getName();
        still = specialData.getStill();
        actionTemplate = specialData.getType() ;
        topicId = specialData.getTopic_id();
        mtype = specialData.getMtype();

        relativeVideoView = (TvTextView)root.findViewById(R.id.watch_relative_video_text);
        relativeVideoView.setTypeface(ResourceCache.getIconTypeface());
        relativeVideoView.setText("\ue676 " + getResources().getString(R.string.watch_relative_video));
        relativeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SpecialAutoPlayFragment", "relativeVideoText onClick");
                openDetailPage();
            }
        });



        handler = new FragmentInfoHandler(this);
        playerContainer = (PlayerViewContainer)root.findViewById(R.id.player_layout);
        playerContainer.addPanel(new LoadingPanel(getContext()));
        playerContainer.addPanel(new StopPanel(getContext()));
        playerContainer.addPanel(new ControllerPanel(getContext()));
        playerContainer.init(new PlayerConfig().setPageType("special_auto_play"));
        if (AppConfig.testMode) {
            playerContainer.setFocusableInTouchMode(true);
        }

        // This fragment receives both the player's state events and the user's actions;
        // onSetPlayDataSource is the one that keeps the list in step with playback.
        playerContainer.setPlayerStateListener(this);
        playerContainer.setPlayerInteractionCallback(this);
        playList = (TvMiddleRecyclerView)root.findViewById(R.id.special_play_list);
        playList.setHasFixedSize(true);
        // The list shows five rows per page, which is why the first-visible calculation below
        // backs up five places from the end.
        playList.setNumPerPage(5);
        playList.setNeedRefreshNoScrap(true);

        itemHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_150px) + 1;
        playList.setItemHeight(itemHeight);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playList.setLayoutManager(layoutManager);
        playList.setFocus(new FocusDrawable(GlobalApplication.getApplication().getResources(), R.drawable.special_player_view_bg));
        playList.addItemDecoration(new ListDividerDecoration(getActivity(), 0, R.drawable.vertical_list_divider));
        playList.setNeedClipBound(true);

        // Arrays.asList gives a fixed-size view of the same items array that the player later
        // receives, so row indexes, player indexes and specialData indexes all refer to the same
        // item.
        adapter = new AutoPlayListAdapter(getActivity(), Arrays.asList(specialData.getItems()));
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("SpecialAutoPlayFragment", "mListView onItemClick, index:" + position);
                // Clicks within CLICK_INTERVAL_MS of the last accepted click are dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL_MS) {
                    Log.i("SpecialAutoPlayFragment", "mListView onItemClick, ignore");
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // A click on the row already playing toggles pause instead of restarting it, and
                // the holder redraws its play status from the new flag. Another row asks the
                // player to switch; playingIndex only changes later, when onSetPlayDataSource
                // reports the new source.
                if (playingIndex == position) {
                    if (isItemPaused()) {
                        setItemPaused(false);
                        playerContainer.start();
                    } else {
                        setItemPaused(true);
                        playerContainer.pause();
                    }
                    ((SpecialAutoPlayItemHolder)view.getTag()).setItemPlayStatus();
                } else {
                    playerContainer.playIndex(position);

                    //上报点击视频数据
                    if (specialData != null && specialData.getItems() != null) {
                        try {
                            MediaExtend media = specialData.getItems()[position];
                            if (media != null) {
                                ClickReportInfo info = ClickReportInfo.copyInstance();
                                // The click type is 16 for templates MediaConstant treats as mplay
                                // and 4 otherwise; any exception while building the report is
                                // printed and swallowed, after the switch has already been
                                // requested.
                                info.setClickType(MediaConstant.isMplayType(media.getAction_template()) ? "16" : "4");
                                info.setChannelCode(media.getSource());
                                info.setContentId(media.getMedia_id());
                                info.setVideoByMedia(media.getAction_template());
                                ReportUtil.reportClick(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Row text color depends both on the row's own selection and on whether the list holds
        // focus.
        adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position) {
                ((SpecialAutoPlayItemHolder)itemView.getTag()).updateTextColor(playList.hasFocus(), true);
            }

            @Override
            public void onItemLostSelected(View itemView, int position) {
                ((SpecialAutoPlayItemHolder)itemView.getTag()).updateTextColor(playList.hasFocus(), false);
            }
        });
        playList.setAdapter(adapter);

        // Index of the item last played in this topic, or 0 when there is no usable history.
        final int initIdx = getHistoryIndex();
        int firstIdx = 0;

        //计算列表首个可见项，使历史播放项处于可见区域
        if((specialData.getItems().length - 1 - initIdx) <= 2){
            firstIdx = specialData.getItems().length - 5;
        }else{
            firstIdx = initIdx - 2;
        }

        if(firstIdx < 0){
            firstIdx = 0;
        }

        // At firstIdx 0 the list is already at its top, so no scroll is made.
        if(firstIdx != 0){
            layoutManager.scrollToPositionWithOffset(firstIdx, 0);
        }
        Log.i("SpecialAutoPlayFragment", "setCurrentIdx, initIdx:" + initIdx + ", firstIdx:" + firstIdx);
        playList.setCurrentIdx(initIdx,firstIdx);


        playerLayout = (RelativeLayout)root.findViewById(R.id.special_player_layout);
        // When the list is already playing, the click resumes if needed, clears the paused flag
        // and goes full screen; otherwise it starts the list through startToPlay.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SpecialAutoPlayFragment", "mVideoViewLayout onClick");
                if (isPipPlaying) {
                    if (!playerContainer.isPlaying()) {
                        playerContainer.start();
                    }
                    setItemPaused(false);
                    playList.refreshPlayStatus();
                    //全屏播放
                    playerContainer.fullScreen(0,0);
                } else {
                    startToPlay();
                }
            }
        });

        //定位焦点到当前播放项
        playList.post(new Runnable() {
            @Override
            public void run() {
                Log.i("SpecialAutoPlayFragment", "requestFocus, first:" + playList.getFirstIdx() + ", initIdx:" + initIdx);
                // Runs after the list has been laid out, so the selected row view exists. For a
                // history row other than 0 the list first takes focus and moves its focus view
                // there; focus then ends on the player area either way.
                if (initIdx != 0) {
                    View selectView = playList.getSelectView();
                    if (selectView != null)
                        selectView.requestFocus();
                    else
                        playList.requestFocus();
                    playList.updateFocusView();
                }
                playerLayout.requestFocus();
            }
        });

        return root;
    }

    // Stops any playback left running; with no items nothing was built, so there is nothing to
    // stop.
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("SpecialAutoPlayFragment", "onDestroy");


        if(specialData == null || specialData.getItems() == null|| specialData.getItems().length == 0){
            return;
        }

        standbyReceiver = null;
        if (playerContainer != null) {
            playerContainer.stopPlayback();
        }
    }

    // Saves history while the protocol link is hidden, then marks the player as in background and
    // stops it with stopPlayback(false); onResume restarts it.
    @Override
    public void onPause() {
        Log.v("SpecialAutoPlayFragment", "onPause==");
        super.onPause();
        if(specialData != null && specialData.getItems() != null && specialData.getItems().length != 0){
            if (protocolView.getVisibility() == View.GONE) {
                saveHistory();
            }
            // While this is set, onPrepared pauses any source that becomes ready, and onResume
            // knows the activity is coming back from the background.
            activityInBackground = true;
            if (playerContainer != null) {
                playerContainer.setInBackground(true);
                playerContainer.stopPlayback(false);
            }
        }
    }

    // playerContainer is null when onCreateView built no view, so every use is guarded.
    @Override
    public void onResume() {
        super.onResume();
        ClickReportInfo.getInstance().setPageFlag("1"); //页面浏览上报
        ClickReportInfo.getInstance().setCardType(topicId);
        // playerContainer is null when onCreateView built no view.
        Log.v("SpecialAutoPlayFragment", "onResume isItemPaused:" + isItemPaused() + ", isActivityBg:" + activityInBackground + ", isPlayState:" + (playerContainer != null && playerContainer.isPlayState()));

        if(specialData != null && specialData.getItems() != null && specialData.getItems().length != 0) {
            // Two separate restart paths: after a stay in the background the list restarts unless
            // the user paused the row, and the list also restarts whenever the container is not in
            // a play state. Clearing isPipPlaying first is what lets startToPlay act.
            if (activityInBackground) {
                if (!isItemPaused() && playerContainer != null) {
                    isPipPlaying = false;
                    startToPlay();
                }
            }
            if (playerContainer != null) {
                if (!playerContainer.isPlayState()) {
                    isPipPlaying = false;
                    playerContainer.setInBackground(false);
                    startToPlay();
                }
            }
            activityInBackground = false;
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("SpecialAutoPlayFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("SpecialAutoPlayFragment",  "onStop");
    }

    // Undoes the registrations made in onActivityCreated, then stops playback through the
    // fragment's own stopPlayback, which saves history first.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("SpecialAutoPlayFragment",  "onDestroyView==");

        EventBus.getDefault().unregister(this);
        if(standbyReceiver != null){
            unregisterStandbyReceiver();
        }
        if (playerContainer != null) {
            this.stopPlayback();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("SpecialAutoPlayFragment", "onDetach");
    }

    // Writes one history record for the topic, keyed by topic id and template. Nothing is written
    // while an ad plays or when playingIndex lies outside the items array.
    private void saveHistory() {
        Log.i("SpecialAutoPlayFragment", "saveHistory action_template:" + actionTemplate + ", special_id:" + topicId);
        if (specialData == null || playingIndex < 0 || playingIndex > specialData.getItems().length - 1 || playerContainer.isAdvertising()) {
            return;
        }
        // Only a container in a play state has an episode and duration worth storing.
        if(playerContainer.isPlayState()){
            MediaExtend media = specialData.getItems()[playingIndex];
            String mediaId = media.getMedia_id();
            String mediaName = media.getName();
            int playPosition = playerContainer.getPlayIndex();
            int duration = playerContainer.getDuration();
            String episodeId = playerContainer.getPlayInfo().getCurEpisodeId();
            Log.i("SpecialAutoPlayFragment", "==saveHistory playPosition:" + playPosition + ",duration:" + duration + ",episodeId:" + episodeId);
            // The current item's still is kept in the field, so later records reuse it as well.
            if(TextUtils.isEmpty(still)){
                still = media.getStill();
            }
            HandleDbManager.getInstance().savePlayHistory(topicId, specialName, actionTemplate, mediaId, mediaName,episodeId, playPosition, duration, mtype, still);
        }
    }

    // With an image url the title text is hidden and the window background is loaded from the url
    // at screen size; without one, the title text is shown over a bundled image.
    private void showBackground(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            titleView.setVisibility(View.GONE);
            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();
            // On high-resolution devices the requested size is scaled to 0.8 and truncated to int,
            // e.g. 1920 x 1080 becomes 1536 x 864.
            if (NetworkUtils.isHighResolution()) {//背景图尺寸按0.8缩放
                screenWidth *= 0.8F;
                screenHeight *= 0.8F;
            }
            String bgStillUrl = ImageLoader.appendSizeParams(url, screenWidth, screenHeight);
            ImageLoader.loadBackgroundImage(getActivity(), getActivity().getWindow(), bgStillUrl);
            return;
        }

        titleView.setText(title);
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                BitMapUtil.decodeResourceAsync(R.drawable.special_player_bg, options, new BitMapUtil.DecodeCallback() {
                    @Override
                    public void OnDecode(final Bitmap bitmap) {
                        if (bitmap != null) {
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The decode finishes later on another thread, so the activity
                                    // may be gone or finishing by the time this runs.
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    getActivity().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    // Guarded by isPipPlaying, so repeated calls do nothing until stopPlayback, onPlayError or
    // onResume clears it.
    private void startToPlay() {
        Log.i("SpecialAutoPlayFragment", "startToPlay");
        if (isPipPlaying) {
            Log.i("SpecialAutoPlayFragment", "startToPlay, isPipPlaying, do nothing");
            return;
        }
        isPipPlaying = true;

        // A container that already holds a list replays its current index; otherwise it gets the
        // whole items array and starts at the history index.
        if (playerContainer.hasValidPlayList()) {
            playerContainer.playIndex(playerContainer.getPlayIndex());
        } else {
            playerContainer.playList(new MediaList(specialData.getItems()), getHistoryIndex());
        }
    }

    // Saves history before playingIndex is reset, because saveHistory needs the current index to
    // find the item.
    private void stopPlayback() {
        Log.i("SpecialAutoPlayFragment", "stopPlayback");
        if (protocolView.getVisibility() == View.GONE) {
            saveHistory();
        }
        // Resetting both fields lets the next startToPlay act and makes onSetPlayDataSource treat
        // the next source as a change.
        playingIndex = -1;
        isPipPlaying = false;
        playerContainer.stopPlayback();
    }

    // Flips the topic's favorite record and the button label together; the saved record holds
    // name, type, mtype, still and poster.
    private void toggleFavorite(){
        Log.i("SpecialAutoPlayFragment", "favorited");
        if(specialData == null){
            return;
        }
        if(favorited){
            Log.i("SpecialAutoPlayFragment", "==favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecial(specialData.getTopic_id());
            favoriteView.setText(R.string.special_favorite);
            favorited = false;
        }else{
            Log.i("SpecialAutoPlayFragment", "==favorited,saveSpecialInfo");
            String name  = specialData.getName();
            String stillUrl  = specialData.getStill();
            String poster  = specialData.getPoster();
            String action_tag  = specialData.getType();
            String mtype = specialData.getMtype();

            // 专题无约定的海报时，取列表的第一条视频的封面
            if (TextUtils.isEmpty(stillUrl) && specialData.getItems() != null && specialData.getItems().length > 0) {
                stillUrl = specialData.getItems()[0].getStill();
            }

            HandleDbManager.getInstance().saveSpecialInfo(specialData.getTopic_id(), action_tag, name, mtype, stillUrl, poster);
            favoriteView.setText(R.string.un_favorited);
            favorited = true;
        }

    }

    // Opens the detail page for relatedInfo's media id; without it the call does nothing.
    public void openDetailPage() {
        Log.i("SpecialAutoPlayFragment", "entryDetailPage");
        if (relatedInfo == null || TextUtils.isEmpty(relatedInfo.getMedia_id()) ) {
            return;
        }
        String mediaId = relatedInfo.getMedia_id();
        Log.i("SpecialAutoPlayFragment", "entryDetailPage onClick, mediaId:" + mediaId);
        AppRouter.openMediaDetail(getActivity(), relatedInfo.getMedia_id());
    }


    // Finishes the host activity when the action registered in registerStandbyReceiver arrives,
    // unless it is already finishing.
    public class StandbyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SpecialAutoPlayFragment", "StandbyReceiver finish playing activity, action:" + intent.getAction());
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

    }


    // Reads the string as seconds since the epoch, multiplies by 1000 for milliseconds and formats
    // year-month-day in Asia/Shanghai time, without zero padding. Calendar months count from 0,
    // hence the +1. Empty or null input gives an empty string; a non-numeric string throws
    // NumberFormatException.
    private String formatCreateTime(String createTime) {
        if (TextUtils.isEmpty(createTime)) {
            return "";
        }
        long time = Long.parseLong(createTime);
        String displayTime = "";

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        cal.setTimeInMillis(time*1000);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+ 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        displayTime = year+"-"+month+"-"+day;

        return displayTime;
    }

    // The receiver is registered on the current activity, so it must be unregistered from the same
    // activity, as onDestroyView does.
    private void registerStandbyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrilor.android.intent.action.STANDBY_ON");
        getActivity().registerReceiver(standbyReceiver, filter);
    }

    private void unregisterStandbyReceiver() {
        getActivity().unregisterReceiver(standbyReceiver);
    }


    // Only logs the result delivered through FragmentInfoHandler.
    public void onSpecialDataLoaded(final String url, final boolean isSuc, final SpecialMediaObject specialMediaObject){
        Log.i("SpecialAutoPlayFragment", "downloadSpecialData, url:" + url + ", isSuc:" + isSuc);
    }

    // Forwards topic-data results to the fragment while it is still reachable; once the fragment
    // has been collected, the result is dropped.
    public static class FragmentInfoHandler implements SpecialDataCallback.SpecialInfoHandle {
        private WeakReference<SpecialAutoPlayFragment> fragmentRef ;

        public FragmentInfoHandler(SpecialAutoPlayFragment fragment) {
            this.fragmentRef = new WeakReference<SpecialAutoPlayFragment>(fragment);
        }

        @Override
        public void handleSpecialInfo(final String url, final boolean isSuc, final SpecialMediaObject specialMediaObject) {
            SpecialAutoPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onSpecialDataLoaded(url, isSuc, specialMediaObject);
            }
        }
    }


    // On a home request, playback stops (saving history) and the activity finishes unless it is
    // already finishing.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHomeEvent event){
        Log.i("SpecialAutoPlayFragment", "onEventMainThread");
        stopPlayback();
        if(!getActivity().isFinishing()){
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEndCall(PayEndEvent event) {
        Log.e("SpecialAutoPlayFragment", "==payEndCall==" + event.isSuccess());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginCall(LoginEvent event) {
        Log.e("SpecialAutoPlayFragment", "==LoginCall==" + event.toString());
    }

    @Override
    public void onFirstFrame() {
        Log.d("SpecialAutoPlayFragment", "onFirstFrame: ");
    }

    // Reads the stored JSON record for this topic and template and turns its carousel_id into an
    // item index. A missing record, bad JSON or a missing key gives 0, as does an id that no item
    // has.
    private int getHistoryIndex() {/** 读取历史播放记录*/

        String playRecordJson = HandleDbManager.getInstance().getPlayHistory(specialData.getTopic_id(), actionTemplate);
        if (playRecordJson != null) {
            try {
                JSONObject lastPlayJsonObj = new JSONObject(playRecordJson);
                String carosuelId = lastPlayJsonObj.getString("carousel_id");
                Log.d("SpecialAutoPlayFragment", "==有播放历史==" + carosuelId);
                return findItemIndex(carosuelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    // Compares against each item's media id in order; the first match wins, and an empty id or no
    // match gives 0.
    private int findItemIndex(String carousel_id) {
        if (TextUtils.isEmpty(carousel_id)) return 0;
        for (int i = 0; i < specialData.getItems().length; i++) {
            if (carousel_id.equals(specialData.getItems()[i].getMedia_id())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    // Called when the player sets a new source; the list, the adapter's playing mark and the
    // header follow the player's current index.
    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {
        PlayInfo playInfo = playerContainer.getPlayInfo();
        int index = playerContainer.getPlayIndex();
        Log.i("SpecialAutoPlayFragment", "playerToPlay, relative_index:" + index + ", playingIndex:" + playingIndex +  ", mListView.getCurrentIdx():" + playList.getCurrentIdx());
        // Runs only when the player is on an index other than the one last shown, so repeated
        // reports for the same item leave the list alone.
        if (playerContainer.getPlayIndex() != playingIndex) {
            if (getActivity() == null || getActivity().isFinishing() || specialData == null || specialData.getItems() == null) {
                return;
            }

            setItemPaused(false);
            adapter.setPlayingMediaId(playInfo.getMediaId());

            int size = specialData.getItems().length;
            // The player index must lie inside the items array before it picks a row.
            if (index >= size) {
                Log.i("SpecialAutoPlayFragment", "playerToPlay, IndexOutOfBounds");
                return;
            }

            // When the player moved forward by one and the list's current row is the old item, the
            // list follows: focus moves down if the list has focus, otherwise only the selection
            // does. E.g. playingIndex 3, list row 3 and new index 4 move the list to row 4.
            if(index == playingIndex+1 && playingIndex == playList.getCurrentIdx()){
                Log.i("SpecialAutoPlayFragment", "==playerToPlay, ListView setNextItemFocus:" + playList.hasFocus());
                if(playList.hasFocus()){
                    playList.setNextItemFocus();
                }else{
                    playList.selectNextItem();
                }
            }else if(index == 0 && playingIndex == playList.getCurrentIdx()){
                // A jump to 0 from the last item while the list is on that row means the player
                // wrapped around, so the list is reset to the top; with 10 items, playingIndex 9
                // and index 0 cause the reset.
                size--;
                if(playingIndex == size){
                    Log.i("SpecialAutoPlayFragment", "playerToPlay, ListView resetListview");
                    playList.resetListView();
                }
            }

            playList.refreshPlayStatus();
            playList.refreshCurrentItem();

            // Updated only after the checks above, which compare against the old value.
            playingIndex = index;

            MediaExtend media = specialData.getItems()[index];
            String subtitle = media.getAword();
            itemTitleView.setText(media.getName());
            subtitleView.setText(subtitle);
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
            }
            timeView.setText(formatCreateTime(media.getCreate_time()));
            durationView.setText(media.getDuration());
        }
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int code, Object data) {
        return false;
    }

    // A source that becomes ready while the activity is in the background is paused at once.
    @Override
    public void onPrepared(PlayInfo playInfo) {
        if (activityInBackground) {
            Log.i("SpecialAutoPlayFragment", "onPrepared, but activity retreated backstage, pause player");
            playerContainer.pause();
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public CompleteAction onComplete() {
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    // Clearing the flag lets a later click or resume call startToPlay again.
    @Override
    public void onPlayError(PlayInfo playInfo, int errorCode, int errorExtra, String proxyError) {
        Log.i("SpecialAutoPlayFragment", "playerError");
        isPipPlaying = false;
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    // Skips to the next item instead of stopping on one the user may not play, and returns true.
    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        Log.d("SpecialAutoPlayFragment", "onNoAuthority");
        playerContainer.playNext();
        return true;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean switchClarity, String clarity, boolean highClarity) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int episodeIndex, int playType, Episode episode, boolean auto) {

    }

    // Leaving full screen puts focus back on the player area and makes the container itself
    // unfocusable, so key navigation goes through playerLayout.
    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean fullMode) {
        if (!fullMode) {
            playerLayout.requestFocus();
            playerContainer.setFocusable(false);
        }
    }

    @Override
    public void onPlayerRelease() {

    }

    // Shows a long toast, naming the media when its name is known, then skips to the next item.
    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
        if(!TextUtils.isEmpty(playInfo.getMediaName())){
            Toast.makeText(getActivity(),getResources().getString(R.string.cannot_play_in_black_content_with_name,playInfo.getMediaName()),Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getActivity(),getResources().getString(R.string.cannot_play_in_black_content),Toast.LENGTH_LONG).show();
        }

        playerContainer.playNext();
    }

    @Override
    public void onEpisodePage(int pageIndex, int totalSize) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    public void userClickAd(int adType) {

    }

    @Override
    public void userSkipAd(int adType) {

    }

    // Posts to the main thread, then opens the purchase page and resets the report session. Media
    // whose vip type MediaConstant does not count as a pay type open it through
    // openVipBuyWithMedia; the rest go through entryVipBuyWithCheck.
    @Override
    public void userJumpVipBuy(final PlayInfo playInfo, final int cause) {
        Log.d("SpecialAutoPlayFragment", "userJumpVipBuy cause:" + cause);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 由购买原因换算支付页来源
                int payCause = 0;
                // Cause 2 maps to 1 and cause 1 maps to 2; any other cause keeps 0.
                if (cause == 2) {
                    payCause = 1;
                } else if (cause == 1) {
                    payCause = 2;
                }

                MediaExtend media = playInfo.getPlayMedia();
                if(! MediaConstant.isVipPayType(media.getVip_type())){
                    PayEntry.openVipBuyWithMedia(getContext(), media.getMtype(), playInfo.getMediaId(),
                            PayEntry.playTypeOf(fromVipSource), media.getVip_type(), payCause);
                } else {
                    PayEntry.entryVipBuyWithCheck(getContext(), media.getMtype(), playInfo.getMediaId(),
                            PayEntry.playTypeOf(fromVipSource), media.getVip_type(), payCause);
                }

                // The report source follows the same cause: 2 gives series, 1 clarity, 3 or 4
                // play, and any other cause an empty string.
                String sourceCode = "";
                if (cause == 2) {
                    sourceCode = ReportSession.SOURCE_SERIES;
                } else if (cause == 1) {
                    sourceCode = ReportSession.SOURCE_CLARITY;
                } else if (cause == 4 || cause == 3) {
                    sourceCode = ReportSession.SOURCE_PLAY;
                }
                // The session is reset before its source and session id are set, so no value from
                // an earlier flow remains.
                ReportSession.getInstance().reset();
                ReportSession.getInstance().setSourceId(sourceCode);
                ReportSession.getInstance().setSessionId(ReportSession.SESSION_PLAYER);
            }
        });
    }

    @Override
    public void userJumpRelateMedia(PlayInfo playInfo) {

    }

    // Returns true only for the menu key while the player is not full screen, consuming it.
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        if (playerContainer != null && !playerContainer.isFullScreen() && keyCode == KeyEvent.KEYCODE_MENU) {
            Log.i("SpecialAutoPlayFragment", "KEYCODE_MENU onKeyUp");
            return true;
        }
        // Back while the protocol link is shown opens the home activity with both flags set; the
        // method still returns false, so the caller goes on handling the key.
        if (protocolView.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //处理协议页面返回
            Log.d("SpecialAutoPlayFragment", "beck");
            AppRouter.openHomeActivityWithExit(GlobalApplication.getApplication(), true, true);
        }

        return false;
    }


};
