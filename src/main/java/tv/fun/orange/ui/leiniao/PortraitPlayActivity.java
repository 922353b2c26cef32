/*
 * Plays a list of vertical videos full screen on a TV, driven by remote-control keys. onCreate
 * reads the intent and registers with EventBus. onStart then either negotiates screen rotation or
 * calls processData directly. processData builds the current media from intent extras and either
 * fetches its details first (loadMediaInfo, VideoInfoHandler, onVideoInfoLoaded) or goes straight
 * to loadData for related videos. The related list, with the current media forced to the front,
 * feeds both the player playlist (startToPlay) and the overlay list opened with the menu key. The
 * fields mediaList, specialData, playingIndex, pipPlaying and the static pipMode act as gates
 * between lifecycle callbacks, player callbacks and key handling.
 */
package tv.fun.orange.ui.leiniao;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tcl.rotatingscreen.TclRotatingScreen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.MainApplication;
import tv.fun.orange.PortraitSwitchActivity;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.LeiniaoLandscapeDestroyEvent;
import tv.fun.orange.event.LeiniaoProtraitDestroyEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.playerview.uicontroller.callback.SVideoInfoCallBack;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HistoryDao;
import tv.fun.orange.ui.retrieve.VerticalRetrieveActivity;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.HttpUtils;

public class PortraitPlayActivity extends BaseUMActivity implements IPlayerStateListener, LoadingBar.LoadingDataObserver {

    private static final String TAG = "PortraitPlayActivity";
    /**
     * Intent key for the resume position in seconds; onPrepared multiplies it by 1000, so an extra
     * of 30 seeks to 30000.
     */
    public static final String CURRENT_PLAY_POSITION = "play_position";
    /**
     * Comes from the "from_switch" extra. onStart uses it to decide whether rotation is
     * negotiated, and onDestroy uses it to decide whether the process is torn down.
     */
    private boolean fromSwitch;
    private PlayerViewContainer playerContainer;
    /**
     * Compared against loader results in OnLoadResult and onVideoInfoLoaded, so responses for
     * another media are dropped or filtered.
     */
    private volatile String mediaId;
    /**
     * Built in processData from intent extras, completed by the detail response, and inserted at
     * index 0 of the related list.
     */
    private volatile MediaExtend playingMedia;
    private Intent intent;
    private JsonLoader jsonLoader;
    private TextView awordView;
    private View rootView;
    private View launchFlashView;
    /**
     * Set to INIT when a related-list load starts and to VIDEO_SOLD_OUT when the fallback play
     * request reports "404".
     */
    private LoadingBar.LoadingState loadingState;
    private ImageView pauseIcon;
    /**
     * Replaced on every loadMediaInfo call; it forwards the detail result back here through a weak
     * reference.
     */
    public PortraitPlayActivity.VideoInfoHandler infoHandler;
    /**
     * True means a detail request must run before the related list loads. It is cleared when the
     * intent carries anchor_name or when details arrive, and set again by resetForNewIntent.
     */
    boolean needsVideoInfo = true;
    /**
     * onStop rotates back only while this is set and shouldFinish and isWillPortrait are both
     * clear. onDestroy keeps the rotation callback registered while it is set, unless shouldFinish
     * is set.
     */
    private boolean needToRestore;
    /**
     * Set by LeiniaoProtraitDestroyEvent. It suppresses the rotate-back in onStop and the process
     * kill in onDestroy.
     */
    private boolean shouldFinish;
    private TextView menuTipsView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TclRotatingScreen rotatingScreen;
    /**
     * Related videos with the current media at index 0. It is null until a load succeeds and is
     * cleared again for each new intent.
     */
    private List<MediaExtend> mediaList;
    /**
     * Array form of mediaList, wrapped in a MediaList whenever a new playlist is handed to the
     * player.
     */
    private SpecialMediaData specialData = new SpecialMediaData();
    private TvRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelateVideoAdapter adapter;
    /**
     * Resume position in seconds from the intent; -1 means no seek. It is reset to -1 after the
     * seek is applied.
     */
    private int playPosition;
    /**
     * Re-entry guard for startToPlay: set there, and cleared only by resetPlayback, so playback is
     * started once per reset.
     */
    private boolean pipPlaying = false;
    /**
     * The player's playlist index. The overlay list shows the same item at this index plus one,
     * because its position 0 is another entry.
     */
    private int playingIndex = 0;
    /**
     * While true, onStart does not restart playback; a PayEndEvent clears it and starts playing.
     */
    protected boolean payPending = false;
    public boolean inBackground = false;
    /**
     * Media id reported by the player at load start; it must equal seekMediaId for the saved
     * position to be applied.
     */
    private String currentPlayingId = null;
    private String seekMediaId;
    /**
     * Set when the retrieve page is opened, so that onStop does not rotate the screen back.
     */
    private boolean isWillPortrait;
    /**
     * Static, so it is shared by every instance. The center key toggles it as the user's pause
     * state, and onStart, onResume and onPrepared all refuse to play while it is set.
     */
    private static boolean pipMode = false;
    private Animator animator;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }

    // delayed play next/previous on held keys and hiding of the navigation arrows
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Log.d("PortraitPlayActivity", "handleMessage: what is " + what);

            // 1026 and 1027 are posted by dispatchKeyEvent 500 ms after a left or right key starts
            // repeating; 1028 is posted by onPrepared to hide the arrows after 5 s.
            if (1026 == what) {
                playerContainer.playNext();
            } else if (1027 == what) {
                playerContainer.playPrevious();
            } else if (1028 == what) {
                hideNavArrows();
            }
        }
    };
    /**
     * Registered in setupRotatingScreen and unregistered in onDestroy; it overrides nothing.
     */
    private TclRotatingScreen.TvRotatingScreenCallback rotationCallback = new TclRotatingScreen.TvRotatingScreenCallback() {};

    /**
     * Overwritten by getScreenOritation in setupRotatingScreen and onStop before it is ever read.
     */
    private int screenOrientation = 2;
    private boolean isSwitchRotate = false;

    /**
     * Reads the current orientation value. A 0 without is_switch_rotate closes the page. Otherwise
     * rotate(0, ..., true) is requested, but the UI is revealed and data loading begins here only
     * when the value read was 1.
     */
    private void setupRotatingScreen() {
        rotatingScreen = TclRotatingScreen.getInstance(getApplicationContext());
        rotatingScreen.registerCallback(rotationCallback);
        screenOrientation = rotatingScreen.getScreenOritation();
        Log.i(TAG, "tclOrientation:" +screenOrientation);
        if(screenOrientation==0 && !isSwitchRotate){
            finish();
        }else{
            Log.i(TAG, "抢占式SCREEN_MOTION_VERTICAL");
            rotatingScreen.rotate(0, getClass().getName(), true);
            needToRestore = true;
            if(screenOrientation==1){
                rootView.setVisibility(View.VISIBLE);
                launchFlashView.setVisibility(View.GONE);
                if (mediaList == null) {
                    processData();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leiniaoplayactivity);
        initViews();
        intent = getIntent();
        fromSwitch = intent.getBooleanExtra("from_switch", false);
        mediaId = intent.getStringExtra("media_id");
        isSwitchRotate = intent.getBooleanExtra("is_switch_rotate", false);
        Log.i(TAG, "isFromSwitch:" + fromSwitch + "--mediaId:" + mediaId + ",isSwitchRotate:" + isSwitchRotate);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // re-created instance from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Posted after registering, so other subscribers to this event can react when this page
        // opens.
        EventBus.getDefault().post(new LeiniaoLandscapeDestroyEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("PortraitPlayActivity", "onStart: ");
        // Without a switch launch or rotation support, the splash is hidden and loading starts at
        // once.
        if(fromSwitch && LeiNiaoUtils.isRotatingScreenSupported()){
            setupRotatingScreen();
        }else{
            rootView.setVisibility(View.VISIBLE);
            launchFlashView.setVisibility(View.GONE);
            if (mediaList == null) {
                processData();
            }
        }
        // Restarts playback on a later start, once the list is loaded and the user has not paused.
        // False keeps the player's own current index instead of jumping back to the first item. On
        // the first start mediaList is still null, and onLoadSuccess starts playback instead.
        if (!payPending && mediaList != null && specialData.getItems() != null && specialData.getItems().length > 0 && !isPipMode()) {
            startToPlay(false);
        }
    }

    /**
     * Clears pipPlaying so the next startToPlay is not ignored; playingIndex becomes -1 until the
     * player reports a load start.
     */
    private void resetPlayback() {
        Log.i(TAG, "stopPlayback");
        pipPlaying = false;
        playingIndex = -1;
        playerContainer.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PortraitPlayActivity", "onResume: ");
        // Resumes only when returning from the background and the user had not paused with the
        // center key.
        if (inBackground && !isPipMode()) {
            playerContainer.start();
        }
        playerContainer.setInBackground(false);
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PortraitPlayActivity", "onPause: ");
        // Recorded before pausing so that onPrepared, if a load completes while hidden, pauses
        // again.
        inBackground = true;
        playerContainer.setInBackground(true);
        playerContainer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("PortraitPlayActivity", "onStop: ");
        // When the next foreground activity is PortraitSwitchActivity, the orientation is left
        // alone.
        Activity curActivity = MainApplication.instance().getCurActivity();
        if (!(curActivity instanceof PortraitSwitchActivity) && null != rotatingScreen) {
            screenOrientation = rotatingScreen.getScreenOritation();
            Log.i(TAG, "onStop: screenOritation:" + screenOrientation + "-needToRestore:" + needToRestore
                    + "-shouldFinish:" + shouldFinish +"-isWillPortrait:" + isWillPortrait);
            if(needToRestore && !shouldFinish && !isWillPortrait  && LeiNiaoUtils.isRotatingScreenSupported()){
                needToRestore = false;
                Log.i(TAG, "非抢占式 SCREEN_MOTION_HORIZONTAL");
                rotatingScreen.rotate(1, getClass().getName(), false);
            }
        }
        // Playback is always torn down on stop; onStart rebuilds it when the page returns.
        resetPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        Log.i(TAG, "needToRestore:"+needToRestore+"---shouldFinish:"+shouldFinish+"---isFromSwitch:"+fromSwitch);
        // The callback stays registered while a restore is pending, unless the page was closed by
        // the destroy event.
        if((!needToRestore || shouldFinish) && rotatingScreen != null && rotationCallback != null) {
            rotatingScreen.unregisterCallback(rotationCallback);
        }
        // On a switch launch not ended by the destroy event, the companion service is stopped and
        // the process is killed. Killing the own process ends it at once, so the EventBus
        // unregister below is not reached in that case.
        if(fromSwitch && !shouldFinish){
            Intent i = new Intent("tv.fun.orange.leiniao.service");
            i.setPackage(getPackageName());
            boolean stop = stopService(i);
            Log.i(TAG, "stop leiniao remote service:" + stop);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFirstFrame() {
        Log.d("PortraitPlayActivity", "onFirstFrame: ");
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
        // Stores the index for the overlay focus and the id for the seek check in onPrepared.
        playingIndex = playerContainer.getPlayIndex();
        currentPlayingId = playInfo.getMediaId();
    }

    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        // A load that finishes while the page is hidden or user-paused is paused immediately.
        if (inBackground){
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerContainer.pause();
        }
        if (isPipMode()) {
            playerContainer.pause();
        }
        // Any pending hide is removed first, so each new item shows the arrows for a full 5 s.
        if (!inBackground && !isPipMode()) {
            if (handler.hasMessages(1028)) {
                handler.removeMessages(1028);
            }
            handler.sendEmptyMessageDelayed(1028, 5000L);
            showNavArrows();
        }

        //恢复播放进度
        if (TextUtils.equals(currentPlayingId, seekMediaId) && playPosition >= 0 && playerContainer != null) {
            playerContainer.seekTo(playPosition * 1000);
            playPosition = -1;
            seekMediaId = null;
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public IPlayerStateListener.CompleteAction onComplete() {
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {
        // On error, playback skips to the next item while PlayConfig still allows more errors.
        if (PlayConfig.hasPlayErrorsLeft()) {
            playerContainer.playNext();
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }


    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullscreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        Log.d("PortraitPlayActivity", "dispatchKeyEvent, keyCode: " + keyEvent.getKeyCode() + ", keyAction " + keyEvent.getAction());
        // All keys are swallowed while the splash is visible, so nothing acts before the data is
        // loaded.
        if (launchFlashView != null && launchFlashView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            int keyCode = keyEvent.getKeyCode();
            // While the overlay list is shown, these keys go to it for moving focus and clicking
            // items instead of stepping the playlist.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && recyclerView.getVisibility() == View.VISIBLE) {
                Log.d("PortraitPlayActivity", "dispatchKeyEvent: return direct");
                return super.dispatchKeyEvent(keyEvent);
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && playerContainer != null && playerContainer.hasValidPlayList()) {
                        // The first press steps at once. Repeats of a held key post at most one
                        // pending delayed step, so holding the key advances about once per 500 ms
                        // instead of once per repeat event.
                        if (keyEvent.getRepeatCount() == 0) {
                            playerContainer.playNext();
                        } else if (!handler.hasMessages(1026)) {
                            handler.sendEmptyMessageDelayed(1026, 500L);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && playerContainer != null && playerContainer.hasValidPlayList()) {
                        if (keyEvent.getRepeatCount() == 0) {
                            playerContainer.playPrevious();
                        } else if (!handler.hasMessages(1027)) {
                            handler.sendEmptyMessageDelayed(1027, 500L);
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_MENU:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // The menu key toggles the overlay list.
                        if(recyclerView.getVisibility() == View.VISIBLE){
                            recyclerView.setVisibility(View.GONE);
                        }else{
                            showRelativeLayout();
                        }
                    }
                    return true;
                // Up and down are consumed so focus cannot move away from the player.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Back closes the overlay first; only a second press leaves the page.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            onBackPressed();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Offline, the key falls through to default handling and playback is left
                        // as is.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            Log.i(TAG, "net unav");
                            return super.dispatchKeyEvent(keyEvent);
                        }
                        // Stop state 0 toggles the user pause through pipMode and the pause icon.
                        // Any other state rebuilds the playlist from index 0.
                        if (playerContainer.getStopState() == 0) {
                            Log.i(TAG, "net av not error");
                            if (isPipMode()) {
                                setPipMode(false);
                                playerContainer.start();
                                pauseIcon.setVisibility(View.GONE);
                            } else {
                                setPipMode(true);
                                playerContainer.pause();
                                pauseIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.i(TAG, "net av and PLAYER_ERROR start play");
                            // resetPlayback must come first; otherwise pipPlaying would make
                            // startToPlay return without doing anything.
                            resetPlayback();
                            startToPlay(true);
                        }
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(keyEvent);
            }
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        launchFlashView = findViewById(R.id.launch_flash);
        playerContainer = (PlayerViewContainer) findViewById(R.id.playerFrameLayout);
        // Panels are added and the listener set here, so every player callback of this page
        // reaches the overrides above.
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig().setPageType("verticalplay"));
        playerContainer.setPlayerStateListener(this);

        awordView = (TextView) findViewById(R.id.aword);
        menuTipsView = (TextView) findViewById(R.id.menu_tips);
        leftArrow = (ImageView) findViewById(R.id.leiniao_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.leiniao_right_arrow);
        recyclerView = (TvRecyclerView) findViewById(R.id.relativeLayout);
        pauseIcon = (ImageView) findViewById(R.id.pause);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new RelateVideoAdapter(this);
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                onItemClicked(position);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets a right gap of the dimen_14px resource.
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimen_14px);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        SpannableString s = new SpannableString(getResources().getString(R.string.leiniao_portrait_menu_tips));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFE400"));
        // Colors characters 2 to 4 of the menu tip text.
        s.setSpan(colorSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuTipsView.setText(s);

    }

    /**
     * With goToPlay true, only the detail request runs; its success calls back here with false to
     * load related videos. One JsonLoader is reused, and any load still running is cancelled
     * before the new URL starts.
     */
    private void loadData(String url, boolean goToPlay) {
        Log.d("PortraitPlayActivity", "loadData: ");
        if(goToPlay){
            loadMediaInfo();
        }else{
            if (jsonLoader == null) {
                jsonLoader = new JsonLoader(new JsonLoadObserver() {
                    private String lastUrl = null;

                    @Override
                    public void OnLoadStart() {
                        loadingState = LoadingBar.LoadingState.INIT;
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                        Log.d("PortraitPlayActivity", "OnLoadEnd: stateCode:" + stateCode);
                        // A finishing page ignores the result. Success runs onLoadSuccess on the
                        // main thread; any other state shows a timeout toast and closes the page.
                        if (!isFinishing()) {
                            LoadingBar.getInstance().dismiss();
                            if (stateCode == JsonLoadObserver.StateCode.SUCCESS) {
                                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoadSuccess();
                                    }
                                });
                            } else {
                                GlobalApplication.getInstance().showToastById(R.string.connecttimeout);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {

                        // Returns true only for retCode "200" with a non-empty list; parse
                        // failures are printed and treated as invalid.
                        lastUrl = url;
                        boolean isResultOk = false;
                        Log.d("PortraitPlayActivity", "OnLoadResult: url " + url);

                        // parse json string to media list
                        if (TextUtils.isEmpty(jsonStr)) {
                            Log.d("PortraitPlayActivity", "OnLoadResult: jsonStr:" + jsonStr);
                        } else {
                            RelateVideoBean mediaListBean = null;
                            try {
                                mediaListBean = JSON.parseObject(jsonStr, RelateVideoBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mediaListBean != null && "200".equalsIgnoreCase(mediaListBean.getRetCode()) && mediaListBean.getData() != null && mediaListBean.getData().size() != 0) {
                                isResultOk = true;
                                // Entries with the current media id are removed and playingMedia
                                // is put first, so the current video sits at index 0 exactly once.
                                // For example, [A, cur, B] becomes [cur, A, B].
                                Iterator<MediaExtend> iterator = mediaListBean.getData().iterator();
                                while(iterator.hasNext()){
                                    MediaExtend next = iterator.next();
                                    if(next!=null && next.getMedia_id().equalsIgnoreCase(mediaId)){
                                        iterator.remove();
                                    }
                                }
                                mediaListBean.getData().add(0,playingMedia);
                                mediaList = mediaListBean.getData();
                                specialData.setItems(mediaList.toArray(new MediaExtend[mediaList.size()]));
                            } else {
                                Log.d("PortraitPlayActivity", "OnLoadResult: data is invalid");
                                try {

                                    // Fallback when no related list is usable: the play URL is
                                    // fetched and passed through BufferTransformer.decrypt with
                                    // salt key 0. A retCode of "404" marks the media sold out and
                                    // deletes its "vplay" favorite and history rows. Exceptions
                                    // are only printed, and the result stays false.
                                    String playUrl = ApiUrls.getPlayUrl(mediaId);
                                    String returnValue = HttpUtils.fetchString(playUrl);
                                    StringBuffer sb = new StringBuffer(returnValue);
                                    returnValue = BufferTransformer.decrypt(sb, Md5Util.getSaltKey(0));
                                    JSONObject jsonObject = JSONObject.parseObject(returnValue);
                                    String retCode = jsonObject.getString("retCode");
                                    if ("404".equals(retCode)) {
                                        loadingState = LoadingBar.LoadingState.VIDEO_SOLD_OUT;

                                        FavoriteDao.getInstance().deleteFavorite(mediaId, "vplay");
                                        HistoryDao.getInstance().deleteHistory(mediaId, "vplay");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return isResultOk;
                    }
                });
            } else if (jsonLoader.isLoading()) {
                jsonLoader.cancel();
            }
            jsonLoader.loadUrl(url);
        }

    }

    public void processData() {

        if (intent != null) {
            Log.d("PortraitPlayActivity", "processData: ");

            // Cleared so onStart does not start a stale list while the new one loads.
            mediaList = null;

            mediaId = intent.getStringExtra("media_id");
            // The seek target is tied to this media id; playPosition is -1 when the extra is
            // absent.
            seekMediaId = mediaId;
            playPosition = intent.getIntExtra(CURRENT_PLAY_POSITION, -1);
            if (TextUtils.isEmpty(mediaId)) {
                finish();
                return;
            }

            playingMedia = new MediaExtend();
            playingMedia.setAction_template("vplay");
            playingMedia.setMedia_id(mediaId);
            ArrayList paymentInfo = intent.getParcelableArrayListExtra("payment_info");
            String anchorName = intent.getStringExtra("anchor_name");
            playingMedia.setPayment_info(paymentInfo);

            // A non-empty anchor_name means the caller passed the full metadata, so the detail
            // request is skipped.
            if (!TextUtils.isEmpty(anchorName)) {
                String mediaName = intent.getStringExtra("name");
                String mediaImg = intent.getStringExtra("media_img");
                String mediaPoster = intent.getStringExtra("media_poster");
                String mediaAword = intent.getStringExtra("media_aword");
                String mediaCreateTime = intent.getStringExtra("media_create_time");
                String mediaDuration = intent.getStringExtra("media_duration");
                String anchorIcon = intent.getStringExtra("anchor_icon");
                int anchorId = intent.getIntExtra("anchor_id", 0);
                String mediaMtype = intent.getStringExtra("media_mtype");
                playingMedia.setName(mediaName);
                playingMedia.setImg(mediaImg);
                playingMedia.setPoster(mediaPoster);
                playingMedia.setAword(mediaAword);
                playingMedia.setCreate_time(mediaCreateTime);
                playingMedia.setDuration(mediaDuration);
                playingMedia.setAnchor_icon(anchorIcon);
                playingMedia.setAnchor_id(anchorId);
                playingMedia.setMtype(mediaMtype);
                playingMedia.setAnchor_name(anchorName);
                needsVideoInfo = false;
            }

            String url = ApiUrls.getRelateUrl(mediaId);
            loadData(url,needsVideoInfo);
        }
    }

    public void onLoadSuccess() {
        // Playback starts before the adapter receives the list, and both use the same mediaList
        // order.
        LoadingBar.getInstance().dismiss();
        startToPlay(true);
        adapter.setData(mediaList);
    }

    /**
     * Ignored while pipPlaying is set. With resetIndex true, or when the player has no valid list,
     * a new list starts at index 0; otherwise the player replays its own current index.
     */
    public void startToPlay(boolean resetIndex) {
        Log.d("PortraitPlayActivity", "startToPlay");
        if (pipPlaying) {
            Log.d("PortraitPlayActivity", "startToPlay, isPipPlaying, do nothing");
            return;
        }
        pipPlaying = true;
        if (specialData == null) {
            Log.d("PortraitPlayActivity", "startToPlay, but sSpecialData == null");
            return;
        }
        if (resetIndex) {
            playingIndex = 0;
            playerContainer.playList(new MediaList(specialData.getItems()), playingIndex);
        } else if (playerContainer.hasValidPlayList()) {
            playerContainer.playIndex(playerContainer.getPlayIndex());
        } else {
            playingIndex = 0;
            playerContainer.playList(new MediaList(specialData.getItems()), playingIndex);
        }
    }

    void showRelativeLayout() {
        // The list is reloaded from mediaList each time the overlay opens.
        adapter.setData(mediaList);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        // Index 0 scrolls to the very first position so the leading entry stays visible. Otherwise
        // it scrolls to playingIndex + 1; for example, index 2 scrolls to position 3.
        if (playingIndex == 0) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(playingIndex + 1);
        }

        Log.d("PortraitPlayActivity", "showRelativeLayout: playingIndex" + playingIndex);
        // Focus is requested after layout, because findViewByPosition returns null until the view
        // exists.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null) {
                    View viewByPosition = layoutManager.findViewByPosition(playingIndex + 1);// recyclerview index

                    if (viewByPosition != null) {
                        viewByPosition.requestFocus();
                    }
                }
            }
        });
    }

    void onItemClicked(int position) {

        int itemViewType = adapter.getItemViewType(position);
        // View type 4 opens the retrieve page and hides the list. View type 5 plays the entry at
        // position - 1; clicking the item already playing only closes the list.
        if (itemViewType == 4) {
            // Set before leaving so that onStop skips the rotate-back.
            isWillPortrait = true;
            Intent intent = new Intent(this, VerticalRetrieveActivity.class);
            String url = "http://portal.example/app/vretrieve?ratio=2&pg=1&pz=120";
            url = UrlBuilder.build(url);
            intent.putExtra("intent_url", url);
            startActivity(intent);
            recyclerView.setVisibility(View.GONE);
        } else if (itemViewType == 5) {
            recyclerView.setVisibility(View.GONE);
            if (playingIndex != position - 1) {
                playingIndex = position - 1;
                playerContainer.playIndex(playingIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        // Clears the pending flag and resumes without resetting the index; startToPlay still
        // ignores this while pipPlaying is set.
        payPending = false;
        startToPlay(false);
    }

    /**
     * Static, so the pause state survives across instances of this page.
     */
    public static void setPipMode(boolean pipMode) {
        PortraitPlayActivity.pipMode = pipMode;
    }

    public static boolean isPipMode() {
        return pipMode;
    }


    void hideNavArrows() {
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        menuTipsView.setVisibility(View.GONE);
    }

    void showNavArrows() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        menuTipsView.setVisibility(View.VISIBLE);
    }
    /**
     * 视频详情
     */
    private void loadMediaInfo() {
        // Each call creates a new loader and handler. The result comes back through
        // VideoInfoHandler to onVideoInfoLoaded, and the loading bar stays up until a loader
        // result dismisses it.
        Log.i(TAG, "loadMediaInfo");
        LoadingBar.getInstance().show(this, this);
        infoHandler = new PortraitPlayActivity.VideoInfoHandler(this);
        SVideoInfoCallBack callBack = new SVideoInfoCallBack(mediaId, infoHandler);
        JsonLoader jsonLoader = new JsonLoader(callBack);
        jsonLoader.loadUrl(ApiUrls.getPlayUrl(mediaId));
    }

    @Override
    public void onCancelListener() {

    }

    @Override
    public void onTimeoutListener() {

    }

    /**
     * Holds the page weakly, so a pending request does not keep a finished activity alive; the
     * result is dropped once the page is collected.
     */
    public static class VideoInfoHandler implements SVideoInfoCallBack.SVideoInfoHandle {
        private WeakReference<PortraitPlayActivity> activityRef;

        public VideoInfoHandler(PortraitPlayActivity activity) {
            this.activityRef = new WeakReference<PortraitPlayActivity>(activity);
        }

        @Override
        public void handleSVideoInfo(String index, boolean isSuc, VideoPlayEntity vpe) {
            Log.i(TAG, "handleSVideoInfo,index:" +index +",isSuc:" +isSuc);
            final PortraitPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.onVideoInfoLoaded(index, isSuc, vpe);
            }
        }
    }
    private void onVideoInfoLoaded(String index, boolean isSuc, VideoPlayEntity vpe) {
        Log.i(TAG, "downloadVideoPlayInfo, index:" + index + ", isSuc:" + isSuc);
        // A response for an id other than the current mediaId, for example one arriving after
        // onNewIntent, is ignored, as is any response while finishing.
        if (!this.isFinishing() && TextUtils.equals(mediaId, index)) {
            if (isSuc) {
                playingMedia.setName(vpe.getData().getName());
                playingMedia.setPoster(vpe.getData().getStill());
                playingMedia.setImg(vpe.getData().getStill());
                playingMedia.setAword(vpe.getData().getAword());
                playingMedia.setCreate_time(vpe.getData().getCreate_time());
                playingMedia.setDuration(vpe.getData().getDuration());
                playingMedia.setAnchor_icon(vpe.getData().getAnchor_icon());
                playingMedia.setAnchor_id(vpe.getData().getAnchor_id());
                playingMedia.setAnchor_name(vpe.getData().getAnchor_name());
                // Clearing the flag before loadData makes it take the related-list path instead of
                // requesting details again.
                needsVideoInfo = false;
                String url = ApiUrls.getRelateUrl(mediaId);
                loadData(url,needsVideoInfo);
            } else {
                // A failed detail request shows a timeout toast and closes the page.
                GlobalApplication.getInstance().showToastById(R.string.connecttimeout);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        this.intent = intent;
        // Resetting before processData clears pipPlaying, so the new list can start playing.
        resetForNewIntent();
        processData();
    }

    public void resetForNewIntent(){
        mediaList = null;
        // Forces a detail request again unless the new intent carries anchor_name.
        needsVideoInfo = true;
        resetPlayback();
    }

    public MediaExtend getPlayingMedia(){
        // Reads the player's current media, which can differ from playingMedia after stepping
        // through the list.
        return playerContainer!=null ? playerContainer.getPlayInfo().getPlayMedia() : null;
    }

    public int getPlaybackPosition(){
        // Returns -1 when there is no player container; otherwise the value comes from the player
        // unchanged.
        return playerContainer!=null ? playerContainer.getCurrentPosition() : -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LeiniaoProtraitDestroyEvent event){
        Log.i(TAG, "LeiniaoProtraitDestroyEvent");
        if(event !=null){
            // Set before finish() so that onDestroy unregisters the rotation callback and skips
            // the process kill.
            shouldFinish = true;
            finish();
        }
    }
}
