/*
 * Drives a TV special-topic screen with three parts: a list of special items, the episode list of
 * the focused item, and an embedded player that plays one episode at a time. Moving focus on the
 * item list schedules a debounced episode load. EpisodeLoadCallback authenticates the result, then
 * on the main thread initEpisodeList fills the episode adapter and rebuilds playingData from the
 * cached episode pages; on a first load it picks a start episode from play history. Episode clicks
 * and player callbacks keep playingSpecialIndex, focusedSpecialIndex, playingEpisodeIndex and
 * currentEpisode in step with both lists. Lifecycle methods save history and stop the player on
 * pause and restart it on resume, and EventBus login and payment events flag a refresh and may
 * restart playback.
 */
package tv.fun.orange.media.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.baseplayer.IPlayerInteractionCallback;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.advertise.AdUtils.AdPosition;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.mediadata.MediaDataCache;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.R;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.adapterItems.SpecialTvListHolder;
import tv.fun.orange.media.adapterItems.SpecialTvPlayerItemHolder;
import tv.fun.orange.media.adapters.SpecialEpisodeAdapter;
import tv.fun.orange.media.adapters.SpecialListAdapter;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.event.ShowHomeEvent;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.favoritedb.FavoriteConfig;
import tv.fun.orange.storage.favoritedb.PlayFavoriteDao;

public class SpecialTvPlayerFragment extends BaseFragment implements IPlayerInteractionCallback, IPlayerStateListener, PlayFavoriteDao.FavoriteChangeCallback {
    /** Set while the activity is in the background (onPause to onResume). */
    private boolean isActBg = false;

    private static final String TAG = "SpecialTvPlayerFragment";
    /**
     * Message type for the debounced episode load that sendPlayPosition posts and messageHandler
     * turns into a loadEpisode call.
     */
    private static final int FETCH_PLAY_POSITION = 1;
    // 当前播放剧集数据
    private MediaEpisodesEntity playingData;
    private ImageView pauseIcon;
    /**
     * Ad state tied to the current episode; cleared whenever a new episode or item starts.
     * onEventMainThread(PayEndEvent) reads its ad type to decide whether the purchase prompt may
     * show again.
     */
    private AdPosition advertiseState;

    /**
     * Set by login and payment events; onResume consumes it to reload the playing item's episodes
     * once the screen returns from the background.
     */
    private boolean needRefresh;
    private SpecialMediaData specialData;
    private MiddleRecyclerView playListView;
    private TvLinearLayoutManager playListLayoutManager;
    private SpecialListAdapter playListAdapter;
    private TVMiddleRecyclerView episodeListView;
    private TvLinearLayoutManager episodeLayoutManager;
    private SpecialEpisodeAdapter episodeAdapter;
    private MediaDataProvider mediaDataProvider;
    private PlayerViewContainer playerContainer;
    private RelativeLayout videoViewLayout;
    private TextView playingTitleView;
    private String specialName;
    private String specialStill;
    private String specialType;
    private String specialTopicId;
    private String specialMtype;
    private View favButton;
    private TextView favTextView;
    private Episode currentEpisode;

    private boolean isFavorite;
    /**
     * Guards onNoAuthority so the VIP purchase page opens once per episode; reset on episode
     * clicks and by payment results.
     */
    private boolean authShown;
    private boolean payPending;
    /**
     * Set when the player reports missing authority; a click on the video area then opens purchase
     * instead of going full screen.
     */
    private boolean noAuthority;
    /**
     * Acts as a re-entry guard for startToPlay; callers that want a forced restart clear it first.
     */
    private boolean isPlaying = false; // 是否正在播放
    /**
     * User-chosen pause state, shown by the pause icon and reapplied in onPrepared so a newly
     * prepared episode stays paused.
     */
    private boolean paused = false;
    /**
     * Episode position inside playingData's merged list; -1 means none, so the next click on any
     * row counts as a new episode rather than a pause toggle.
     */
    private int playingEpisodeIndex = -1; // 当前播放集数
    private int episodeStartIndex = 0; // 当前播放列表的剧集
    private int focusedSpecialIndex = -1; // 列表中处于焦点的tab
    private int playingSpecialIndex = -1;  // 正在播放剧集的tab
    /**
     * While true, the next initEpisodeList call picks the start episode from history and starts
     * playback; item changes at play end set it again.
     */
    private boolean firstLoad = true;// 是否是第一次load剧集
    private int pendingIndex = 0;
    /**
     * Passed to PayEntry.playTypeOf when opening purchase pages.
     */
    private boolean isFromOuter = false;

    /**
     * Receives only FETCH_PLAY_POSITION messages; arg1 carries the special item index to load.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            int type = message.what;
            switch (type) {
                case FETCH_PLAY_POSITION:
                    int index = message.arg1;
                    loadEpisode(index);
                    break;
            }
        }
    };

    /**
     * Must be called before onCreate: both onCreate and onCreateView reject a missing or empty
     * item array, and the activity is then finished.
     */
    public void setSpecialData(SpecialMediaData data, boolean isFromOuter) {
        specialData = data;
        this.isFromOuter = isFromOuter;
    }

    /**
     * Keeps the flag and the pause icon in step; before onCreateView the icon is still null and
     * only the flag changes.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (pauseIcon != null) {
            if (paused) {
                pauseIcon.setVisibility(View.VISIBLE);
            } else {
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration if onCreate runs again while the fragment is
        // still registered, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without items there is nothing to list or play, so the host activity is closed;
        // onCreateView then returns no view for the same condition.
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            Log.e(TAG, "init first in, special data invalid!");
            getActivity().finish();
            return;
        }
        setPaused(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.special_tv_player_fragment, container, false);
        playListView = (MiddleRecyclerView) rootView.findViewById(R.id.special_play_list);
        pauseIcon = (ImageView) rootView.findViewById(R.id.pause);
        playListLayoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        playListView.setLayoutManager(playListLayoutManager);

        // 剧集列表
        episodeListView = (TVMiddleRecyclerView) rootView.findViewById(R.id.special_episode_list);
        episodeLayoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        episodeListView.setLayoutManager(episodeLayoutManager);
        // Pressing right from the episode list moves focus to the video area; returning null
        // leaves the list's default handling.
        episodeListView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int lostFocusDirection) {
                if (lostFocusDirection == View.FOCUS_RIGHT && videoViewLayout != null) {
                    return videoViewLayout;
                }
                return null;
            }
        });


        // 初始化数据
        loadBgImage(specialData.getBg_img_spec());
        specialName = specialData.getName();
        specialStill = specialData.getStill();
        specialType = specialData.getType();
        specialTopicId = specialData.getTopic_id();
        specialMtype = specialData.getMtype();

        // 初始化列表数据
        playListAdapter = new SpecialListAdapter(getActivity(), Arrays.asList(specialData.getItems()));
        // The item list's selection drives episode loading: each newly focused item resets the
        // episode adapter's selection and schedules a debounced load, so fast scrolling loads only
        // the item where focus rests.
        playListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int pos) {
                Log.d(TAG, "onItemSelected position:" + pos);
                // View tags are expected to be SpecialTvListHolder; a missing holder is only
                // logged.
                try {
                    ((SpecialTvListHolder) view.getTag()).updateTextColor(playListView.hasFocus(), true);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                // Re-selecting the already focused item does nothing, so it does not trigger a
                // duplicate load.
                if (focusedSpecialIndex != pos) {
                    if (episodeAdapter != null) {
                        episodeAdapter.setSelectedPosition(pos);
                    }
                    focusedSpecialIndex = pos;
                    sendPlayPosition(focusedSpecialIndex); // 查询播放剧集和进度
                }
            }

            @Override
            public void onItemLostSelected(View view, int pos) {
                try {
                    ((SpecialTvListHolder) view.getTag()).updateTextColor(playListView.hasFocus(), false);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
        });

        // The starting item comes from the topic's saved history and falls back to 0, so the list
        // opens on the item last played.
        playingSpecialIndex = getCarouselIndex();
        playListAdapter.setPlayingIndex(playingSpecialIndex);
        playListView.setAdapter(playListAdapter);

        playListLayoutManager.scrollToPosition(playingSpecialIndex);

        videoViewLayout = (RelativeLayout)rootView.findViewById(R.id.special_player_layout);
        // A click on the video area has three outcomes. Nothing playing starts currentEpisode.
        // Playback without authority opens the VIP purchase page for the playing media. Otherwise
        // the player resumes if needed and switches to full screen.
        videoViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "mVideoViewLayout onClick");
                if (isPlaying) {
                    if (noAuthority) {
                        ReportSession.getInstance().setSourceId(ReportSession.SOURCE_EPISODE_NO_AUTH);
                        MediaExtend mediaExtend = playerContainer.getPlayInfo().getPlayMedia();
                        PayEntry.entryVipBuy(getContext(), mediaExtend.getMtype(),
                                mediaExtend.getMedia_id(), PayEntry.playTypeOf(isFromOuter),
                                mediaExtend.getVip_type());
                    } else {
                        if (!playerContainer.isPlaying()) {
                            playerContainer.start();
                        }
                        setPaused(false);
                        playerContainer.fullScreen(0, 0);
                    }
                } else {
                    startToPlay();
                }
            }
        });

        // 初始窗口布局焦点
        playListView.post(new Runnable() {
            @Override
            public void run() {
                View view = playListLayoutManager.findViewByPosition(playingSpecialIndex);
                if (view != null) {
                    view.requestFocus();
                    videoViewLayout.requestFocus();
                }
            }
        });

        mediaDataProvider = new MediaDataProvider();
        playerContainer = (PlayerViewContainer)rootView.findViewById(R.id.player_layout);
        // Panels are added before init so the player is configured with loading, stop and
        // controller overlays. The data provider is the same instance used for episode loads.
        playerContainer.addPanel(new LoadingPanel(getContext()));
        playerContainer.addPanel(new StopPanel(getContext()));
        playerContainer.addPanel(new ControllerPanel(getContext()));
        playerContainer.init(new PlayerConfig().setPageType("tv_special_error").setDataProvider(mediaDataProvider).enableMiniProgress());
        if (AppConfig.testMode) {
            playerContainer.setFocusableInTouchMode(true);
        }
        playerContainer.setPlayerStateListener(this);
        playerContainer.setPlayerInteractionCallback(this);

        playingTitleView = (TextView) rootView.findViewById(R.id.playing_item_title);

        // The button toggles the favorite state of the playing item, not the focused one.
        favButton = rootView.findViewById(R.id.special_fav_btn);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        favTextView = (TextView) rootView.findViewById(R.id.special_favorite);

        return rootView;
    }

    /**
     * 从专题播放记录中取出carousel_id，找到对应的index
     */
    private int getCarouselIndex() {
        // Any parse failure, a missing key or an unmatched id leaves index 0, the first item.
        int index = 0;
        String cursor = HandleDbManager.getInstance().getPlayHistory(specialData.getTopic_id(), specialType);
        if (cursor != null) {
            try {
                JSONObject jsonObject = new JSONObject(cursor);
                String carouselId = jsonObject.getString("carousel_id");
                index = findIndexByCarouselId(carouselId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    /**
     * 根据carousel_id 找到index
     */
    private int findIndexByCarouselId(String carouselId) {
        // vtopic items match on topic id, and mplay or mplay_youku items match on media id; the
        // first match wins. For example, with the id matching the media id of the mplay item at
        // position 2, the result is 2. An empty id returns 0.
        int index = 0;
        if (!TextUtils.isEmpty(carouselId)) {
            for (int i = 0; i < specialData.getItems().length; i++) {
                MediaExtend mediaExtend = specialData.getItems()[i];
                if ("vtopic".equals(mediaExtend.getAction_template()) && carouselId.equals(mediaExtend.getTopic_id())) {
                    index = i;
                    break;
                } else if (("mplay".equals(mediaExtend.getAction_template()) || "mplay_youku".equals(mediaExtend.getAction_template()))
                        && carouselId.equals(mediaExtend.getMedia_id())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Only mplay and mplay_youku items fetch episodes; other templates, including vtopic, load
     * nothing, so the episode list keeps its previous content. The load is not a preload, so its
     * result reaches initEpisodeList.
     */
    private void loadEpisode(int index) {
        Log.d(TAG, "==loadEpisode==" + index);
        MediaExtend mediaExtend = specialData.getItems()[index];
        String mediaId = mediaExtend.getMedia_id();
        if ("mplay".equals(mediaExtend.getAction_template()) || "mplay_youku".equals(mediaExtend.getAction_template())) {
            mediaDataProvider.loadMediaEpisodes(mediaId, mediaExtend.getSource(), "1", new EpisodeLoadCallback(mediaExtend, index, true, false));
        }
    }

    /**
     * Maps an item to the play type passed to the episode adapter: vtopic returns 4 whatever its
     * mtype, then variety 3, tv 2, movie 1, and any other mtype falls back to 2. initEpisodeList
     * skips history-based start episodes for types 1 and 4.
     */
    private int getPlayType(MediaExtend mediaExtend) {
        if ("vtopic".equals(mediaExtend.getAction_template())) {
            return 4;
        }
        if ("variety".equals(mediaExtend.getMtype())) {
            return 3;
        }
        if ("tv".equals(mediaExtend.getMtype())) {
            return 2;
        } else if ("movie".equals(mediaExtend.getMtype())) {
            return 1;
        }
        return 2;
    }

    /**
     * The range ends at currentIndex + 1, capped at the item count, so only the item at
     * currentIndex is loaded. For example, currentIndex 3 with 5 items gives toIndex 4 and loads
     * item 3.
     */
    private void preloadEpisodes(int currentIndex, int count) {
        int toIndex = currentIndex + 1;
        if (toIndex > specialData.getItems().length) {
            toIndex = specialData.getItems().length;
        }
        for (int i = currentIndex; i < toIndex; i++) {
            preloadEpisode(i);
        }
    }

    /**
     * Same request as loadEpisode but flagged as a preload, so its result is authenticated and
     * initialised without touching the UI.
     */
    private void preloadEpisode(int index) {
        MediaExtend mediaExtend = specialData.getItems()[index];
        String mediaId = mediaExtend.getMedia_id();
        if ("mplay".equals(mediaExtend.getAction_template()) || "mplay_youku".equals(mediaExtend.getAction_template())) {
            mediaDataProvider.loadMediaEpisodes(mediaId, mediaExtend.getSource(), "1", new EpisodeLoadCallback(mediaExtend, index, true, true));
        }
    }

    /**
     * Handles one episode request. needAuth asks for an account check when the response is not yet
     * authenticated, and isPreload suppresses the UI update. episodeIndex is the special item
     * index that was requested.
     */
    private class EpisodeLoadCallback implements MediaDataProvider.OnDataLoadCallback<MediaEpisodesEntity> {

        private MediaExtend mediaExtend;
        private int episodeIndex;
        private boolean needAuth;
        private boolean isPreload;

        public EpisodeLoadCallback(MediaExtend mediaExtend, int episodeIndex, boolean needAuth, boolean isPreload) {
            this.mediaExtend = mediaExtend;
            this.episodeIndex = episodeIndex;
            this.needAuth = needAuth;
            this.isPreload = isPreload;
        }

        @Override
        public void onLoadResult(boolean success, String mediaId, final MediaEpisodesEntity entity) {
            Log.d(TAG, "EpisodeLoadCallback success:" + success + ", mediaId:" + mediaId + ", mNeedAuth:" + needAuth + ", mIsPreload:" + isPreload);
            if (success) {
                // The authentication call runs inline in this callback. Its pay mode, paid episode
                // count, watch right ("1" means watchable) and the item's vip type are copied onto
                // the entity, which is then marked authenticated so later loads skip the check. A
                // null result leaves the entity unauthenticated.
                if (!entity.hasAuth() && needAuth) {
                    MediaAuthBean mediaAuthBean = AccountManager.getInstance().authenticateMedia(mediaExtend.getAnchor_id(), mediaExtend.getMedia_id(),
                            PayEntry.playTypeOf(mediaExtend.isYouku()), mediaExtend.getVip_type());
                    if (mediaAuthBean != null) {
                        Log.d(TAG, "==3拉到剧集后去鉴权，然后存到缓存中==" + mediaAuthBean.getData().toString());
                        entity.getData().setEpisodes_pay_mode(mediaAuthBean.getData().getEpisodesPayMode());
                        entity.getData().setEpisodes_pay_nums(mediaAuthBean.getData().getEpisodesPayNums());
                        entity.getData().setCanplay("1".equals(mediaAuthBean.getData().getCanWatch()));
                        entity.getData().setVip_type(mediaExtend.getVip_type());
                        entity.setHasAuth(true);
                    }
                }
                // Runs for preloads too, so every loaded entity has its episode list prepared.
                entity.getData().initEpisodes();

                if (!isPreload) {
                    // playingData is replaced on the main thread, in the posted UI update.
                    Log.d(TAG, "==拉取到电视剧剧集==" + (entity == null || entity.getData() == null ? "EpisodesPageInfo is null" : entity.getData().toString()));
                    // The list and adapter are touched only on the main thread. A finishing or
                    // detached activity drops the update after playingData is assigned.
                    GlobalApplication.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            playingData = entity;
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            int playType = getPlayType(mediaExtend);
                            initEpisodeList(mediaExtend, entity, playType);
                            preloadEpisodes(episodeIndex, 4);
                        }
                    });
                }
            }
        }
    }

    private void toggleFavorite() {
        // Uses playingSpecialIndex, so the favorite belongs to the playing item even when focus
        // sits on another item. The flag flips before the database write so the toast and label
        // update at once.
        final MediaExtend mediaExtend = playListAdapter.getItemData(playingSpecialIndex);
        isFavorite = !isFavorite;
        updateFavStatus(isFavorite);

        // 保存数据库
        Log.d(TAG, "==setFav==" + isFavorite);
        if (!isFavorite) {
            // Removal keys on media id and long-video source; additions also store name, type,
            // images, update info and end state.
            HandleDbManager.getInstance().removeFavorite(mediaExtend.getMedia_id(), mediaExtend.getLongVideoSource());
        } else {
            HandleDbManager.getInstance().addFavorite(mediaExtend.getFloor_block_id(), mediaExtend.getMedia_id(),
                    mediaExtend.getName(), mediaExtend.getMtype(), mediaExtend.getStill(), mediaExtend.getPoster(),
                    mediaExtend.getLongVideoSource(), mediaExtend.getUpinfo(), mediaExtend.isIs_end());
        }
    }

    /**
     * The toast and label follow the isFavorite field; the argument is only logged.
     */
    private void updateFavStatus(boolean isAdd) {
        Log.i(TAG, "setFavStatus, fav:" + isAdd);
        if (!isFavorite)  {
            GlobalApplication.getInstance().showToastById(R.string.un_cancel_favorited);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.un_favorited);
        }
        showFavText(isFavorite);
    }

    private void initEpisodeList(final MediaExtend mediaExtend, final MediaEpisodesEntity entity, int playType) {

        if (getActivity() == null) {
            return;
        }

        Log.d(TAG, "initEpisodeList name:" + mediaExtend.getName() + ", type:" + playType);
        // Reset so a non-first load scrolls an unfocused playing list to the top.
        episodeStartIndex = 0;
        final List<Episode> episodes = entity.getData().getEpisodes();

        // Media id and source joined by a separator, the same form getMediaKey builds and the
        // episode cache is keyed by.
        String key = mediaExtend.getMedia_id() + "_" + mediaExtend.getSource();
        // Late responses for an item that is neither focused nor playing do not replace the
        // episode list. The playingData merge below still runs.
        if (isFocusedMedia(key) || isPlayingMedia(key)) {
            Log.d(TAG, "==刷新剧集列表数据==");
            // The adapter and its listeners are created once; later loads only swap data through
            // updateData.
            if (episodeAdapter == null) {
                episodeAdapter = new SpecialEpisodeAdapter(getActivity(), mediaExtend.getMedia_id(),
                        episodes, playType);
                if (entity != null && entity.getData() != null) {
                    episodeAdapter.setSelectedMediaId(entity.getData().getVip_type());
                    episodeAdapter.setFocusedPosition(entity.getData().getEpisodes_pay_nums());
                }

                // Selection only recolors the row text; holders must be SpecialTvPlayerItemHolder,
                // and a missing holder is only logged.
                episodeAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, int pos) {
                        Log.i(TAG, "mPlayingList onSelected, position:" + pos);
                        try {
                            ((SpecialTvPlayerItemHolder) view.getTag()).updateTextColor(episodeListView.hasFocus(), true);
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemLostSelected(View view, int pos) {
                        Log.i(TAG, "mPlayingList onDisSelected, position:" + pos);
                        try {
                            ((SpecialTvPlayerItemHolder) view.getTag()).updateTextColor(episodeListView.hasFocus(), false);
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // A click on an episode of a different item first makes the focused item the
                // playing one and reports that switch. A click on the playing episode toggles
                // pause. Any other click starts that episode.
                episodeAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {

                        MediaExtend mediaExtend = playListAdapter.getItemData(focusedSpecialIndex);
                        // playingEpisodeIndex is reset so the position check below never mistakes
                        // a row of the new item for the row that was playing.
                        if (playingSpecialIndex != focusedSpecialIndex) {
                            playingEpisodeIndex = -1;
                            playingSpecialIndex = focusedSpecialIndex;
                            playListAdapter.setPlayingIndex(playingSpecialIndex);
                            playListView.selectChildAt(playingSpecialIndex);
                            reportClick(mediaExtend);
                        }

                        if (playingEpisodeIndex == pos) {
                            if (isPaused()) {
                                setPaused(false);
                                playerContainer.start();
                            } else if (playerContainer.isPlaying()) {
                                setPaused(true);
                                playerContainer.pause();
                            }
                            return;
                        }

                        // A new episode starts with no purchase prompt shown, no missing-authority
                        // flag, no pause and no ad state.
                        authShown = false;
                        noAuthority = false;
                        setPaused(false);
                        advertiseState = null;
                        // 将正在播放的item显示为unplay状态
                        episodeAdapter.notifyItemChanged(playingEpisodeIndex);
                        playingEpisodeIndex = pos;

                        // 塞入剧集
                        HashMap<Integer, MediaEpisodesEntity> episodeMap = getEpisodeMap();
                        for (int i = 0; i < episodeMap.size(); i++) {
                            if (i == 0) {
                                playingData = episodeMap.get(i + 1);
                            } else {
                                playingData.getData().getEpisodes().addAll(episodeMap.get(i + 1).getData().getEpisodes());
                            }
                        }
                        if (playingData == null) {
                            Log.e(TAG, "==mPlayingData == null==");
                            return;
                        }

                        authShown = false;
                        noAuthority = false;

                        // In the children build, blacklisted media stops playback and goes through
                        // the forbidden-media path, which shows a toast and moves to the next
                        // item.
                        if (AppType.isOrangeChildren() && UserDao.getInstance().isChildBlack(mediaExtend.getMedia_id())) {
                            playerContainer.stopPlayback();
                            onMediaPlayForbid(playerContainer.getPlayInfo());
                            return;
                        }

                        // Rows beyond the merged episode list are ignored.
                        if (pos >= playingData.getData().getEpisodes().size()) {
                            Log.e(TAG, "==超过最大集数 return==");
                            return;
                        }

                        Episode currentEpisode = playingData.getData().getEpisodes().get(pos);
                        final String episodeId = currentEpisode != null ? currentEpisode.getEpisode_id() : null;

                        SpecialTvPlayerFragment.this.currentEpisode = currentEpisode;
                        // Tells the adapter which episode is playing and which items are focused
                        // and playing so it can mark the row.
                        episodeAdapter.setPlaybackInfo(episodeId, focusedSpecialIndex, playingSpecialIndex);
                        playListAdapter.notifyPlayingChanged(playingSpecialIndex);

                        playEpisode(currentEpisode); // 剧集切换重新设置剧集数据

                        episodeListView.selectChildAt(playingEpisodeIndex);

                        isPlaying = true;
                        // Playback is now started, so the fav label and playing title follow the
                        // new item.
                        refreshFavStatus();
                    }
                });
                episodeListView.setAdapter(episodeAdapter);
            } else {
                if (entity != null && entity.getData() != null) {
                    episodeAdapter.setSelectedMediaId(entity.getData().getVip_type());
                    episodeAdapter.setFocusedPosition(entity.getData().getEpisodes_pay_nums());
                }
                episodeAdapter.updateData(mediaExtend.getMedia_id(), episodes, playType);
            }
        }


        // Rebuilt after every load so playingData always holds all cached pages of the playing
        // item, whichever item this response belonged to.
        HashMap<Integer, MediaEpisodesEntity> episodeMap = getEpisodeMap();
        for (int i = 0; i < episodeMap.size(); i++) {
            if (i == 0) {
                playingData = episodeMap.get(i + 1);
            } else {
                playingData.getData().getEpisodes().addAll(episodeMap.get(i + 1).getData().getEpisodes());
            }
        }
        if (playingData != null && episodeAdapter != null) {
            // On the first load after entering or after a play-end item switch, the start episode
            // comes from history and playback starts. Movies and vtopic items keep
            // playingEpisodeIndex as it is and do not start here.
            if (firstLoad) {
                firstLoad = false;
                advertiseState = null;
                // With no playing item yet, the focused item becomes the playing one.
                if (playingSpecialIndex == -1) {
                    playingSpecialIndex = focusedSpecialIndex;
                }
                Log.d(TAG, "downloadDefautFirstTime mPlayingSpecialIndex:" + playingSpecialIndex);
                if (playType != 1 && playType != 4) { // 电影和合集播放历史不回退到哪一集了
                    // getPreLength is the fallback start used when no history exists and the order
                    // is descending.
                    int currentLength = entity.getData().getPreLength();
                    episodeStartIndex = getInitPlayIndex(mediaExtend.getMedia_id(), entity, currentLength);
                    playingEpisodeIndex = episodeStartIndex;

                    // getInitPlayIndex can return the list size when every later episode is
                    // disabled; then nothing plays.
                    if (episodeStartIndex < entity.getData().getEpisodes().size()) {
                        currentEpisode = entity.getData().getEpisodes().get(episodeStartIndex);
                        final String episodeId = currentEpisode.getEpisode_id();
                        episodeAdapter.setPlaybackInfo(episodeId, focusedSpecialIndex, playingSpecialIndex);
                        playEpisode(currentEpisode); // 剧集切换重新设置剧集数据
                    }
                }

            }
            isPlaying = true;
            refreshFavStatus();

            // 当前选中播放列表为正在播放
            if (isFocusedMedia(key)) {
                Log.d(TAG, "==scrollToPosition==" + episodeStartIndex + "==" + playingEpisodeIndex + "==" + playingSpecialIndex + "==" + focusedSpecialIndex);
                if (playingSpecialIndex != focusedSpecialIndex) {
                    episodeListView.scrollToPosition(episodeStartIndex);
                } else {
                    episodeListView.scrollToPosition(playingEpisodeIndex);
                }
            }

            // 如果从后台返回需要刷新一下
            if (isActBg) {
                Log.e(TAG, "==从暂停恢复，准备去播放==");
                isPlaying = false;
                startToPlay();
                isActBg = false;
            }

        }
    }

    // 是否为当前焦点所在的专题项
    private boolean isFocusedMedia(String key) {
        // Compares the response key with the focused item's key; no focus (-1) never matches.
        return key == null || focusedSpecialIndex == -1 ? false : key.equals(getMediaKey(focusedSpecialIndex));
    }

    private boolean isPlayingMedia(String key) {
        return key == null ? false : key.equals(getMediaKey(playingSpecialIndex));
    }

    /**
     * Reads the cached pages of the playing item, not the focused one.
     */
    private HashMap<Integer, MediaEpisodesEntity> getEpisodeMap() {
        String key = getMediaKey(playingSpecialIndex);
        return MediaDataCache.getInstance().getMediaEpisodeData(key);
    }

    /**
     * Builds the cache key from media id and source, joined by an underscore; for example media id
     * 123 with source 2 gives "123_2".
     */
    private String getMediaKey(int specialIndex) {
        MediaExtend mediaExtend = specialData.getItems()[specialIndex];
        return mediaExtend.getMedia_id() + "_" + mediaExtend.getSource();
    }

    private void reportClick(MediaExtend mediaExtend) {

        Log.e(TAG, "==clickReport==" + mediaExtend.toString());

        // Reports a switch of playing item: level1 is the playing item's name, content id the
        // clicked media, and pay type "2" only for a non-empty VIP pay type, else "1".
        ClickReportInfo item = ClickReportInfo.copyInstance();
        item.setAddr(String.valueOf(playingEpisodeIndex));
        item.setLevel1(specialData.getItems()[playingSpecialIndex].getName());
        item.setLevel2(mediaExtend.getName());
        item.setContentId(mediaExtend.getMedia_id());
        String payType = StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1");
        item.setPayType(payType);
        item.setClickType("16");
        ReportUtil.reportClick(item);

    }

    /**
     * Starts from currLenght. A history record moves it to the saved episode, and a parse failure
     * sets 0. With no history, any order other than "desc" starts at 0, so only descending lists
     * keep currLenght. Disabled episodes are then skipped forward: starting at 2 with 2 and 3
     * disabled returns 4.
     */
    private int getInitPlayIndex(String mediaId, MediaEpisodesEntity entity, int currLenght) {
        int playIndex = currLenght;
        String cursor = HandleDbManager.getInstance().getPlayHistory(mediaId, entity.getData().getSource());
        Log.d(TAG, "==initPlayIndex==" + cursor);
        if (!TextUtils.isEmpty(cursor)) {
            try {
                JSONObject jsonObject = new JSONObject(cursor);
                String lastEpisodeId = jsonObject.getString("episode_id");
                playIndex = PlayUtil.findEpisodeIndex(lastEpisodeId, entity);
            } catch (Exception e) {
                e.printStackTrace();
                playIndex = 0;
            }
        } else if (!entity.getData().getOrder().equalsIgnoreCase("desc")) {
            playIndex = 0;
        }

        // 找到第一个可播放的剧集
        Episode tmpEpisode = getEpisodeAt(playIndex, entity);
        while (tmpEpisode != null && tmpEpisode.getDisable() == 1) {
            playIndex++;
            tmpEpisode = getEpisodeAt(playIndex, entity);
        }
        return playIndex;
    }

    /**
     * Returns null past the end or for missing data, which ends the disabled-episode scan.
     */
    private Episode getEpisodeAt(int position, MediaEpisodesEntity episodesEntity) {
        if (episodesEntity == null || episodesEntity.getData() == null || episodesEntity.getData().getEpisodes() == null ||
                position >= episodesEntity.getData().getEpisodes().size()) {
            return null;
        }

        return episodesEntity.getData().getEpisodes().get(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // 保存播放进度
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return;
        }
        // History is saved before the player stops because it reads the current position, duration
        // and episode id from the player.
        saveHistory();
        // Favorite callbacks are received only while the screen is visible; onResume registers
        // again and refreshes the label.
        PlayFavoriteDao.getInstance().removeFavoriteChangeCallback(this);
        isActBg = true;
        if (playerContainer != null) {
            playerContainer.setInBackground(true);
            playerContainer.stopPlayback(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Report context for clicks made on this screen: play type, card type from the topic id,
        // and video flag.
        ClickReportInfo.getInstance().setPlayType("1");
        ClickReportInfo.getInstance().setCardType(specialTopicId);
        ClickReportInfo.getInstance().setVideo("1");

        Log.d(TAG, "onResume isActBg:" + isActBg + "==item pause:" + isPaused() + ",currentPlayNuAuth:" + noAuthority);

        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return;
        }
        // Restarts only if the user had not paused and the player's stop state is 0. isPlaying is
        // cleared first because startToPlay returns early while it is set.
        if (isActBg && !isPaused()) {
            if (playerContainer != null && playerContainer.getStopState() == 0) {
                isPlaying = false;
                startToPlay();
            }
        }
        // After a login or payment the playing item's episodes are reloaded so fresh
        // authentication replaces the old data.
        if (isActBg && needRefresh) {
            needRefresh = false;
            sendPlayPosition(playingSpecialIndex);
        }

        PlayFavoriteDao.getInstance().addFavoriteChangeCallback(SpecialTvPlayerFragment.this);
        refreshFavStatus();
        isActBg = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onPause");
    }


    /**
     * Needs a playing item and a current episode; otherwise it returns without setting isPlaying,
     * so a later call can try again.
     */
    private void startToPlay() {
        Log.i(TAG, "startToPlay");
        if (isPlaying) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
            return;
        }

        if (playingSpecialIndex == -1 || currentEpisode == null) {
            return;
        }

        Log.d(TAG, "startToPlay mPlayingSpecialIndex:" + playingSpecialIndex);
        isPlaying = true;
        noAuthority = false;

        MediaExtend media = specialData.getItems()[playingSpecialIndex];
        String mediaId = media.getMedia_id();
        playingTitleView.setText(media.getName());
        playEpisode(currentEpisode);
        advertiseState = null;
        payPending = false;
    }

    /**
     * All media fields come from playingData, and the episode index from playingEpisodeIndex, so
     * both must match the episode passed in. needAuth is false because authentication already
     * happened in EpisodeLoadCallback and its results go in as canWatch and pay fields.
     */
    private void playEpisode(Episode episode) {
        PlayDataBuilder playDataBuilder =
                new PlayDataBuilder()
                        .setMediaId(playingData.getData().getMedia_id())
                        .setOriginalId(playingData.getData().getOriginal_id())
                        .setMediaSource(MediaExtend.convertSource(playingData.getData().getSource()))
                        .setMediaName(playingData.getData().getName())
                        .setMediaChannel(playingData.getData().getMtype())
                        .setEpisodeId(episode.getEpisode_id())
                        .setEpisodeIndex(playingEpisodeIndex)
                        .setVipType(playingData.getData().getVip_type())
                        .setMediaType(PlayConstants.parsePlayType(playingData.getData().getAction_template()))
                        .setNeedAuth(false)
                        .setCanWatch(playingData.getData().isCanplay())
                        .setEpisodesPayMode(playingData.getData().getEpisodes_pay_mode())
                        .setEpisodesPayNums(playingData.getData().getEpisodes_pay_nums());
        playerContainer.playMedia(playDataBuilder);
    }

    @Override
    public void userClickAd(int adType) {

    }

    @Override
    public void userSkipAd(int adType) {

    }

    @Override
    public void userJumpVipBuy(final tv.fun.baseplayer.playerview.PlayInfo playInfo, final int cause) {
        Log.d(TAG, "userJumpVipBuy cause:" + cause);
        // Runs on the main thread. Cause 2 maps to from 1 (film not complete), cause 1 to from 2
        // (member film), anything else to 0. Non-VIP pay types open purchase with the media; VIP
        // pay types go through the checked entry.
        GlobalApplication.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // 参数转换
                int from = 0;
                if (cause == 2) {
                    from = 1;//影片非完整 1
                } else if (cause == 1) {
                    from = 2; //影片为会员 2
                }
                MediaExtend mediaExtend = playInfo.getPlayMedia();
                if (!MediaConstant.isVipPayType(mediaExtend.getVip_type())) {
                    PayEntry.openVipBuyWithMedia(getContext(), mediaExtend.getMtype(),
                            playInfo.getMediaId(), PayEntry.playTypeOf(isFromOuter),
                            mediaExtend.getVip_type(), from);
                } else {
                    PayEntry.entryVipBuyWithCheck(getContext(), mediaExtend.getMtype(),
                            playInfo.getMediaId(), PayEntry.playTypeOf(isFromOuter),
                            mediaExtend.getVip_type(), from);
                }

                // The report source follows the cause: 2 no full media, 1 no VIP, 3 or 4 episode
                // without authority, and an empty id otherwise.
                String sourceId = "";
                if (cause == 2) {
                    sourceId = ReportSession.SOURCE_MEDIA_NO_FULL;
                } else if (cause == 1) {
                    sourceId = ReportSession.SOURCE_MEDIA_NO_VIP;
                } else if (cause == 4
                        || cause == 3) {
                    sourceId = ReportSession.SOURCE_EPISODE_NO_AUTH;
                }

                ReportSession.getInstance().reset();
                ReportSession.getInstance().setSourceId(sourceId);
                ReportSession.getInstance().setSessionId(ReportSession.SESSION_VIP_BUY);
            }
        });

    }

    @Override
    public void userJumpRelateMedia(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

    }

    @Override
    public void onLoadStart(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

    }

    /**
     * Called when the player switches episode on its own, for example when it auto-advances, and
     * keeps the episode list and indexes in step with it.
     */
    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {

        int toPlayIndex = playerContainer.getPlayInfo().getCurEpisodeIndex();
        Log.i(TAG, "onLoadStart, toPlayIndex:" + toPlayIndex + ", mediaId:" + playerContainer.getPlayInfo().getMediaId());

        if (playingData == null || episodeAdapter == null) {
            return;
        }
        MediaExtend playingMediaExtend = playListAdapter.getItemData(playingSpecialIndex);
        // The player's index must fall inside the adapter; larger values leave the list unchanged.
        if (toPlayIndex >= episodeAdapter.getItemCount()) {
            Log.i(TAG, "playerToPlay, IndexOutOfBounds");
            return;
        }

        Episode mCurrentEpisode = playingData.getData().getEpisodes().get(toPlayIndex);
        episodeAdapter.setPlaybackInfo(mCurrentEpisode.getEpisode_id(), focusedSpecialIndex, playingSpecialIndex);
        // Focus follows playback only when the list shows the playing item. If focus was on the
        // row that just finished and the player moved to the next row, selection moves one row (or
        // the list scrolls if it lacks focus). Wrapping from the last row to 0 scrolls back to the
        // top.
        if (focusedSpecialIndex == playingSpecialIndex) {

            int currentFocusIndex = -1;
            View focusedView = episodeListView.getSelectedView();
            if (null != focusedView) {
                currentFocusIndex = episodeListView.getChildAdapterPosition(focusedView);
            }
            Log.i(TAG, "playerToPlay, currentFocusIndex:" + currentFocusIndex);

            if ((toPlayIndex == playingEpisodeIndex + 1) && playingEpisodeIndex == currentFocusIndex) {
                Log.i(TAG, "playIndexItem, ListView setNextItemFocus:" + episodeListView.hasFocus());
                if (!episodeListView.hasFocus()) {
                    episodeListView.scrollToPosition(toPlayIndex);
                } else {
                    episodeListView.selectNext();
                }
            } else if (toPlayIndex == 0 && playingEpisodeIndex == currentFocusIndex &&
                    playingEpisodeIndex == episodeAdapter.getItemCount() - 1) {

                Log.i(TAG, "playIndexItem, ListView resetListview");
                episodeListView.scrollToPosition(0);
            }
        }

        // A new episode always starts unpaused.
        setPaused(false);
        episodeListView.selectChildAt(toPlayIndex);

        playingEpisodeIndex = toPlayIndex;
        currentEpisode = mCurrentEpisode;
    }

    @Override
    public boolean onInfo(tv.fun.baseplayer.playerview.PlayInfo playInfo, int code, Object data) {
        return false;
    }

    @Override
    public void onPrepared(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

        Log.i(TAG, "playerOnPrepare");
        noAuthority = false;

        // Applies a user pause made before preparation finished.
        if (isPaused()) {
            playerContainer.pause();
        }

    }

    @Override
    public void onPlaying(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

    }

    @Override
    public void onPaused(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

    }

    @Override
    public CompleteAction onComplete() {
        Log.i(TAG, "playerComplete");
        return null;
    }

    /**
     * Moves playback to the next special item, wrapping to 0 after the last. For example, with 5
     * items and item 4 playing, item 0 comes next. firstLoad is set so the loaded list chooses its
     * start episode and plays.
     */
    @Override
    public void onPlayEnd(tv.fun.baseplayer.playerview.PlayInfo playInfo) {
        Log.i(TAG, "onPlayEnd");
        int nextTabIndex = 0;
        if (playingSpecialIndex < playListAdapter.getItemCount()-1) {
            nextTabIndex = playingSpecialIndex+1;
            Log.i(TAG, "onPlayEnd, mPlayingSpecialIndex:" + playingSpecialIndex + ", nextTabIndex:" + nextTabIndex);
        }

        // When the playing item is also focused, focus moves with it; otherwise only the playing
        // mark and selection change.
        if (playingSpecialIndex == focusedSpecialIndex) {
            final int theNextTabIndex = nextTabIndex;
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (focusedSpecialIndex < playListAdapter.getItemCount()-1) {
                        Log.i(TAG, "onPlayEnd, mMediaList.setNextItemFocus");
                        playListAdapter.setPlayingIndex(theNextTabIndex);
                        playListView.selectNext();
                        playListView.selectChildAt(theNextTabIndex);

                        focusedSpecialIndex = theNextTabIndex;
                    } else {
                        playListAdapter.setPlayingIndex(0);
                        playListView.selectChildAt(0);
                        playListView.scrollToPosition(0);

                        focusedSpecialIndex = 0;
                    }

                    playingSpecialIndex = theNextTabIndex;
                    // The load is debounced and its result arrives through initEpisodeList, which
                    // starts playback.
                    sendPlayPosition(playingSpecialIndex); // 查询播放剧集和进度
                    firstLoad = true;
                }
            });
        } else {
            playListAdapter.setPlayingIndex(nextTabIndex);
            final int theNextTabIndex = nextTabIndex;
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    playListView.selectChildAt(theNextTabIndex);
                    playingSpecialIndex = theNextTabIndex;
                    sendPlayPosition(playingSpecialIndex); // 查询播放剧集和进度
                    firstLoad = true;
                }
            });
        }

    }

    @Override
    public void onPlayError(tv.fun.baseplayer.playerview.PlayInfo playInfo, int what, int extra, String msg) {
        Log.i(TAG, "playerError");
        // Clearing isPlaying lets a click on the video area call startToPlay again.
        isPlaying = false;
    }

    @Override
    public void onTrialPlayEnd(tv.fun.baseplayer.playerview.PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(tv.fun.baseplayer.playerview.PlayInfo playInfo) {
        Log.i(TAG, "playerNoAuthority");
        noAuthority = true;

        // Opens the VIP purchase page once until authShown is reset by a new episode or a payment
        // result. Returning false leaves handling to the player.
        if (!authShown) {
            authShown = true;
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_EPISODE_NO_AUTH);
            MediaExtend mediaExtend = playInfo.getPlayMedia();
            PayEntry.entryVipBuy(getContext(), mediaExtend.getMtype(),
                    mediaExtend.getMedia_id(), PayEntry.playTypeOf(isFromOuter),
                    mediaExtend.getVip_type());
        }

        return false;
    }

    @Override
    public void onSwitchClarity(tv.fun.baseplayer.playerview.PlayInfo playInfo, boolean switchClarity, String clarity, boolean highClarity) {

    }

    @Override
    public void onSwitchEpisode(tv.fun.baseplayer.playerview.PlayInfo playInfo, int episodeIndex, int playType, Episode episode, boolean auto) {

    }

    @Override
    public void onSwitchWindowMode(final tv.fun.baseplayer.playerview.PlayInfo playInfo, final boolean isFullscreen) {
        // Back in the small window, focus returns to the video area and the player view stops
        // taking focus.
        if (!isFullscreen) {
            videoViewLayout.requestFocus();
            playerContainer.setFocusable(false);
        }
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(final tv.fun.baseplayer.playerview.PlayInfo playInfo) {
        // Shows a toast with or without the media name, then moves on to the next item as at play
        // end but without moving focus.
        if(!TextUtils.isEmpty(playInfo.getMediaName())){
            Toast.makeText(getActivity(), getResources().getString(R.string.cannot_play_in_black_content_with_name, playInfo.getMediaName()), Toast.LENGTH_LONG).show() ;
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.cannot_play_in_black_content), Toast.LENGTH_LONG).show() ;
        }

        int nextTabIndex = 0;
        if (playingSpecialIndex < playListAdapter.getItemCount()-1) {
            nextTabIndex = playingSpecialIndex+1;
            Log.i(TAG, "playerComplete, mPlayingSpecialIndex:" + playingSpecialIndex + ", nextTabIndex:" + nextTabIndex);
        }

        playListAdapter.setPlayingIndex(nextTabIndex);
        final int theNextTabIndex = nextTabIndex;
        GlobalApplication.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                playListView.selectChildAt(theNextTabIndex);
                playingSpecialIndex = theNextTabIndex;
                sendPlayPosition(playingSpecialIndex); // 查询播放剧集和进度
                firstLoad = true;
            }
        });
    }

    @Override
    public void onEpisodePage(int episodeIndex, int pageSize) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * Sizes the background to the screen; low-end devices load it at 80 percent, e.g. 1920x1080
     * becomes 1536x864.
     */
    private void loadBgImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            int width = GlobalApplication.getInstance().getScreenWidth();
            int height = GlobalApplication.getInstance().getScreenHeight();

            // 低端机背景图按80%尺寸加载
            if (NetworkUtils.isLowEndDevice()) {
                width = (int) (width * 0.8F);
                height = (int) (height * 0.8F);
                url = ImageLoader.appendSizeParams(url, width, height);
            } else {
                url = ImageLoader.appendSizeParams(url, width, height);
            }

            ImageLoader.loadBackgroundImage(getActivity(),  getActivity().getWindow(), url);
        }
    }

    // 退出专题浮层时保存播放进度，vtopic记录合集id
    private void saveHistory() {
        Log.i(TAG, "action_template:" + specialType + ", special_id:" + specialTopicId);

        // Saves only when the playing index is within the items, no ad is showing and the player
        // is in its play state. vtopic items store their topic id as the media id, and a missing
        // special still falls back to the item's still.
        if (specialData != null && playingSpecialIndex >= 0 && playingSpecialIndex <= (specialData.getItems().length - 1) &&
                !playerContainer.isAdvertising() && playerContainer.isPlayState()) {
            MediaExtend media = specialData.getItems()[playingSpecialIndex];
            String mediaId = media.getMedia_id();
            if ("vtopic".equals(media.getAction_template())){
                mediaId = media.getTopic_id();
            }

            String mediaName = media.getName();

            int playPosition = playerContainer.getCurrentPosition();
            int playDuration = playerContainer.getDuration();
            String episodeId = playerContainer.getPlayInfo().getCurEpisodeId();
            Log.i(TAG, "==saveHistory playPosition:" + playPosition + ",duration:" + playDuration + ",episodeId:" + episodeId);
            if (TextUtils.isEmpty(specialStill)) {
                specialStill = media.getStill();
            }
            HandleDbManager.getInstance().savePlayHistory(specialTopicId, specialName, specialType, mediaId,
                    mediaName,  episodeId, playPosition, playDuration, specialMtype, specialStill);
        }
    }

    /**
     * Debounce: any pending load is cancelled and a new one runs after 150 ms. For example, focus
     * moving over items 0, 1 and 2 within that time loads only item 2.
     */
    private void sendPlayPosition(int position) {
        Log.d(TAG, "sendMessage playPosition:" + position);
        messageHandler.removeMessages(FETCH_PLAY_POSITION);
        Message msg = new Message();
        msg.what = FETCH_PLAY_POSITION;
        msg.arg1 = position;
        messageHandler.sendMessageDelayed(msg, 150);
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Reads the database for the playing item: vtopic items by topic id, others by media id and
     * long-video source. The title is always set, the label only when the state changed.
     */
    private void refreshFavStatus() {
        Log.d(TAG, "==refreshFav mPlayingSpecialIndex:" + playingSpecialIndex);
        if (playingSpecialIndex == -1 || playListAdapter == null) {
            return;
        }

        MediaExtend media = playListAdapter.getItemData(playingSpecialIndex);
        if (media != null) {
            playingTitleView.setText(media.getName());
            boolean isFav = false;
            Log.d(TAG, "==refreshFav media.getAction_template:" + media.getAction_template() + "=topicId:" + media.getTopic_id() + "=source:" + media.getLongVideoSource());
            if("vtopic".equals(media.getAction_template())){
                isFav = HandleDbManager.getInstance().isFavorite(media.getTopic_id());
            }else{
                isFav = HandleDbManager.getInstance().isFavorite(media.getMedia_id(), media.getLongVideoSource());
            }
            if (isFav != isFavorite) {
                isFavorite = isFav;
                showFavText(isFavorite);
            }
        }
    }

    private void showFavText(boolean isFav) {
        String favText = isFav ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_not);
        favTextView.setText(favText);
    }

    /**
     * 收藏变更
     */
    @Override
    public void notifyFavoriteChange(FavoriteConfig.FavoriteType favoriteType) {
        // Only favorite changes are handled; the same lookup as refreshFavStatus syncs the flag
        // and label.
        if (FavoriteConfig.FavoriteType.FAVORITE == favoriteType) {
            final MediaExtend mediaExtend = playListAdapter.getItemData(playingSpecialIndex);

            Log.d(TAG, "==notifyFavoriteChange==" + mediaExtend.getAction_template());
            boolean isFav = false;
            if("vtopic".equals(mediaExtend.getAction_template())){
                isFav = HandleDbManager.getInstance().isFavorite(mediaExtend.getTopic_id());
            }else{
                isFav = HandleDbManager.getInstance().isFavorite(mediaExtend.getMedia_id(), mediaExtend.getLongVideoSource());
            }
            if (isFav != isFavorite) {
                isFavorite = isFav;
                showFavText(isFavorite);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginCall(LoginEvent loginEvent) {
        Log.e(TAG, "==LoginCall==" + loginEvent.toString());
        // Continues only for a QR login on non-Youku media or for a Youku login; other login
        // events are ignored.
        if (!(!loginEvent.isYoukMedia() && loginEvent.isQrLogin()) && !loginEvent.isYoukuLogin()) {
            return;
        }
        // Applies only to the media the player holds. Its watch right is updated and its
        // authentication flag cleared, and playback is forced to restart when watching is allowed.
        if (TextUtils.equals(playerContainer.getPlayInfo().getMediaId(), loginEvent.getMediaId())) {
            needRefresh = true;
            Log.i(TAG, "canwatch:" + loginEvent.isCanWatch());
            playingData.getData().setCanplay(loginEvent.isCanWatch());
            playingData.setHasAuth(false);
            noAuthority = !loginEvent.isCanWatch();
            if (loginEvent.isCanWatch()) {
                advertiseState = null;
                noAuthority = false;
                isPlaying = false;
                startToPlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent payEndEvent) {
        Log.e(TAG, "==payEndCall==" + payEndEvent.isSuccess());
        // Ignored until something has been chosen for playback.
        if (playingSpecialIndex == -1 || currentEpisode == null) {
            return;
        }
        needRefresh = true;
        // After a payment with ad type 3 on the last episode, the purchase prompt stays
        // suppressed. Otherwise it may show again and payPending records whether ad type 3 was
        // active. For example, with 10 episodes and index 9 playing, there is no next episode.
        boolean isPreAd3 = advertiseState != null && advertiseState.getAdType() == 3;
        advertiseState = null;
        boolean hasNextPlay = playingEpisodeIndex < episodeAdapter.getItemCount() - 1;
        if (isPreAd3 && !hasNextPlay) {
            authShown = true;
        } else {
            authShown = false;
            payPending = isPreAd3;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHomeEvent event) {
        Log.i(TAG, "onEventMainThread");
        // Stops the player before closing the screen on a request to go home.
        stopPlayback();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Resets the playing flags so a later start or episode click begins fresh.
     */
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        isPlaying = false;
        playingEpisodeIndex = -1;
        playerContainer.stopPlayback();
    }

}
