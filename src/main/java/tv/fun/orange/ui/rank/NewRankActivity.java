/*
 * Runs a TV rank screen with a list of rank topics (tabs), a list of ranked media for the focused
 * topic, a detail panel and a small preview player. onCreate fetches the topic group. Focusing a
 * tab fetches that topic's items, and refreshTabData then selects the first item. Selecting an
 * item stops the preview, fetches the media detail (poster), then fetches episodes from cache or
 * network, and three seconds later plays the first preview entry. Shared fields (selectTabItem,
 * selectDataItem, mMediaId, topicListData, mRankTabData) link these steps. Player callbacks then
 * update the playing mark through the data adapter and selectViewHolder.
 */
package tv.fun.orange.ui.rank;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.RelateInfo;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.Preview;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeJsonCache;
import tv.fun.orange.report.ClickReportInfo;

/**
 * Reached through ARouter at /media/rank; the optional intent extra rank_list_id chooses which
 * topic the tab adapter marks. The activity is its own player listener, so preview events drive
 * the poster and the playing icon.
 */
@Route(path = "/media/rank")
public class NewRankActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener, IPlayerStateListener {

    private static final String TAG = "NewRankActivity";
    private MiddleRecyclerView mRankTabRecyclerView;
    private NewRankTabAdapter adapter;
    private TextView title;
    private TextView countryInfo;
    private TextView starInfo;
    private TextView infoTxt;
    private TextView introductionTxt;

    private NewRankDataAdapter mRankDataAdapter;

    /**
     * Topic group response; items of data[0] are the tabs, and refreshProfileDetails reads the tab
     * name at index selectTabItem from it.
     */
    private RelateInfo topicListData;
    /**
     * Items of the focused topic; data[0].items is indexed by selectDataItem for the detail panel
     * and supplies the rows of the data list.
     */
    private WaterfallRowObject mRankTabData;
    /**
     * Media whose detail and preview are loaded. Focusing an item whose media id equals the
     * current value does nothing, so only refreshTabData or focusing a different item replaces it.
     */
    private String mMediaId = "243140";
    /**
     * Passed to getMediaTopicGroupUrl to fetch the tab list.
     */
    private String block_id = "1461";
    /**
     * Created once on first use and reused for every later topic-group request.
     */
    private JsonLoader mRankTabJsonLoader;
    /**
     * Replaced by a new loader for every episode request that misses the cache.
     */
    private JsonLoader mEpisodeJsonLoader;
    /**
     * Replaced by a new loader for every detail request, so earlier loaders may still deliver
     * results.
     */
    private JsonLoader mDetailDataJsonLoader;
    /**
     * Created once and reused for every topic-items request.
     */
    private JsonLoader mRankTabDataJsonLoader;
    protected CommonMediaDetailEntity mMediaDetailData = null;
    private TvLinearLayoutManager mRankTabManager;
    private TvLinearLayoutManager mRankDataManager;
    /**
     * Passed to the player through setCanWatch; nothing in this class changes it.
     */
    public boolean mCanWatch = true;
    private PlayerViewContainer mPlayerView;
    private ImageView mPoster;
    private MediaEpisodesEntity mEpisodeData;
    private MediaAuthBean mMediaAuthBean;
    public int mEpisodesPayNums;
    public String mEpisodesPayMode;
    private String mSource;
    private HashMap<Integer, String> topicData = new HashMap<>();
    /**
     * Starts at -1 so that the first focused tab, even position 0, counts as a change and triggers
     * a load.
     */
    private int selectTabItem = -1;
    private String topicId = "";
    private int selectDataItem = 0;
    private boolean initialPlay = true;
    /**
     * One shared instance, so removeCallbacks can cancel a pending preview before a new one is
     * posted.
     */
    private PlayRunnable playCallBack = new PlayRunnable();
    /**
     * True while playCallBack is posted and has not run yet, so onResume can post it again after
     * onPause removed it.
     */
    private boolean mPlayPending;
    /**
     * Built during activity construction, so it uses the main looper; messages are only logged,
     * and the handler is used only to post the delayed PlayRunnable.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "handle!");
            return true;
        }
    });
    /**
     * Set by each list's focus lost and focus gain listeners, so the focusLose callbacks can tell
     * focus leaving the whole list from focus moving inside it.
     */
    private boolean tabLoseFocus;
    private boolean dataLoseFocus;
    private LoadingBar.LoadingState jsonLoaderState;

    /**
     * Tab focus handler: a newly focused tab clears the playing mark and loads its topic items; a
     * tab keeps the highlight color only when focus has left the tab list.
     */
    private NewRankTabViewHolder.FocusChangeListener focusChangeListener = new NewRankTabViewHolder.FocusChangeListener() {
        @Override
        public void onFocus(View view, int pos) {
            // Refocusing the same tab, for example when coming back from the data list, does not
            // fetch again.
            if (selectTabItem != pos) {
                selectTabItem = pos;
                // The item list is about to be replaced, so no row should keep the playing mark.
                mRankDataAdapter.setPlayingId("");
                if (view.getTag() instanceof MediaExtend) {
                    loadRankData(((MediaExtend) view.getTag()).getTopic_id());
                }
            }
        }

        @Override
        public void focusLose(View view) {
            Log.e(TAG, "channl is " + tabLoseFocus);
            // tabLoseFocus is already true when focus leaves the list itself, so the last tab
            // stays red and shows the current topic.
            if (tabLoseFocus) {
                ((TextView) view).setTextColor(Color.parseColor("#FF382E"));
            }

        }
    };
    /**
     * Data item focus handler: records the focused holder and position, and when the media changes
     * it restarts the detail and preview chain and redraws the panel.
     */
    private NewRankTabViewHolder.FocusChangeListener tabDataFocusChangeListener = new NewRankTabViewHolder.FocusChangeListener() {
        @Override
        public void onFocus(View view, int pos) {
            onSelected(view);
            // Kept for onFirstFrame and onComplete, which refresh the playing icon on this holder.
            selectViewHolder = (NewRankDataHolder) mRankDataRecyclerView.getChildViewHolder(view);
            selectDataItem = pos;
            if (view.getTag() instanceof MediaExtend) {
                // Same media as before: the preview keeps running and nothing is fetched again.
                if (TextUtils.equals(mMediaId, ((MediaExtend) view.getTag()).getMedia_id())) {
                    return;
                }
                mMediaId = ((MediaExtend) view.getTag()).getMedia_id();
                mRankDataAdapter.setSelectedMediaId(mMediaId);
            }
            // loadAuth stops the current preview and starts the detail fetch.
            // refreshProfileDetails fills the panel right away from mRankTabData without waiting
            // for the network.
            loadAuth();
            refreshProfileDetails();
        }

        @Override
        public void focusLose(View view) {
            Log.e(TAG, "data is " + dataLoseFocus);
            // The row stays selected only when focus left the whole data list, and onSelected then
            // shows or clears its playing icon to match.
            view.setSelected(dataLoseFocus);
            onSelected(view);
        }
    };

    /**
     * Holder of the last focused or selected data row. It stays null until a row gets focus, so
     * onFirstFrame falls back to the first child.
     */
    RecyclerView.ViewHolder selectViewHolder;
    private MiddleRecyclerView mRankDataRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rank);


        // May be null or name a topic not in the group; isTopic then fails and the first tab's
        // topic is used instead.
        topicId = getIntent().getStringExtra("rank_list_id");

        Log.d(TAG, "onCreate topicId " + topicId);

        // 初始化控件
        mPlayerView = (PlayerViewContainer) findViewById(R.id.player_view);
        // The player is initialised before the listener is set; loadAuth and playWindow later rely
        // on this view being ready.
        mPlayerView.init(new PlayerConfig());
        mPlayerView.setPlayerStateListener(this);
        mPoster = (ImageView) findViewById(R.id.poster);
        mRankTabRecyclerView = (MiddleRecyclerView) findViewById(R.id.new_rank_topic_list);
        mRankDataRecyclerView = (MiddleRecyclerView) findViewById(R.id.new_rank_topic_content);
        mRankDataRecyclerView.setNeedDownFocus(true);
        mRankTabRecyclerView.setRememberFocus(true);
        title = (TextView) findViewById(R.id.title);
        countryInfo = (TextView) findViewById(R.id.country_info);
        starInfo = (TextView) findViewById(R.id.star_info);
        infoTxt = (TextView) findViewById(R.id.info);
        introductionTxt = (TextView) findViewById(R.id.introduction_txt);
        //加载数据
        loadRankTab();
        mRankTabManager = new TvLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        // The tab list scrolls with no offset, unlike the data list below.
        mRankTabManager.setOffset(0, 0);
        adapter = new NewRankTabAdapter(this, focusChangeListener);
        mRankTabRecyclerView.setLayoutManager(mRankTabManager);
        mRankTabRecyclerView.setAdapter(adapter);
        mRankTabRecyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int dir) {
                Log.e(TAG, "Channel FocusLost dir " + dir);
                // Returning null gives no replacement view; the flag only tells the next tab
                // focusLose that focus left the list.
                tabLoseFocus = true;
                return null;
            }
        });
        mRankTabRecyclerView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int dir) {
                Log.e(TAG, "Channel onFocusGain dir " + dir);
                // Focus came back, so later tab focus losses are moves within the list again.
                tabLoseFocus = false;
            }
        });
        mRankDataManager = new TvLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        // The data list uses a negative vertical offset equal to the 30px dimension resource.
        mRankDataManager.setOffset(0, -ResourceCache.getDimensionPixelSize(tv.fun.orange.waterfall.R.dimen.dimen_30px));
        // Up presses cannot move focus out of the data list.
        mRankDataRecyclerView.setBlockFocusOutDirections(View.FOCUS_UP);
        mRankDataRecyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int dir) {
                Log.e(TAG, "data FocusLost dir " + dir);
                dataLoseFocus = true;
                return null;
            }
        });
        mRankDataRecyclerView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int dir) {
                Log.e(TAG, "data FocusGain dir" + dir);
                dataLoseFocus = false;
            }
        });
        mRankDataAdapter = new NewRankDataAdapter(this, tabDataFocusChangeListener);
        mRankDataRecyclerView.setLayoutManager(mRankDataManager);
        mRankDataRecyclerView.setAdapter(mRankDataAdapter);
    }


    /**
     * Needs selectTabItem >= 0 and a loaded mRankTabData, which holds on both callers: tab focus
     * sets the index before any item load. Builds the title, then a line of type, country and
     * year, a line of up to three actors, and the award text.
     */
    private void refreshProfileDetails() {
        title.setText(topicListData.getData().get(0).getItems().get(selectTabItem).getName());
        float textSize = title.getPaint().getTextSize();
        int textLength = title.getText().length();
        // Gradient width is estimated as text size times character count. For example a 40px size
        // and 5 characters give a 200px gradient, and CLAMP keeps the end color past that.
        float textLeft = textSize * textLength;
        LinearGradient lg = new LinearGradient(0, 0, textLeft, 0, Color.parseColor("#FF4338"), Color.parseColor("#FF7337"), Shader.TileMode.CLAMP);
        title.getPaint().setShader(lg);
        title.invalidate();

        String introductionInfo = "";
        // movie, tv, cartoon, children and variety each add a Chinese type label ending in the
        // separator; any other mtype adds nothing.
        if (!TextUtils.isEmpty(mRankTabData.getData().get(0).getItems().get(selectDataItem).getMtype())) {

            switch (mRankTabData.getData().get(0).getItems().get(selectDataItem).getMtype()) {
                case "movie":
                    introductionInfo = introductionInfo + "电影丨";
                    break;
                case "tv":
                    introductionInfo = introductionInfo + "电视丨";
                    break;
                case "cartoon":
                    introductionInfo = introductionInfo + "卡通丨";
                    break;
                case "children":
                    introductionInfo = introductionInfo + "少儿丨";
                    break;
                case "variety":
                    introductionInfo = introductionInfo + "综艺丨";
                    break;
                default:
                    break;
            }

        }
        // Only the first country is used. With mtype movie, country X and release year Y, the line
        // becomes the movie label, then "X丨Y".
        if (mRankTabData.getData().get(0).getItems().get(selectDataItem).getCountries().length > 0) {
            introductionInfo = introductionInfo + mRankTabData.getData().get(0).getItems().get(selectDataItem).getCountries()[0] + "丨";
        }
        // The year is added with no separator after it, so it always ends the line.
        if (!TextUtils.isEmpty(mRankTabData.getData().get(0).getItems().get(selectDataItem).getRelease_year())) {
            introductionInfo = introductionInfo + mRankTabData.getData().get(0).getItems().get(selectDataItem).getRelease_year();
        }
        countryInfo.setText(introductionInfo);
        String acotrInfo = "";
        if (mRankTabData.getData().get(0).getItems().get(selectDataItem).getActors() != null && mRankTabData.getData().get(0).getItems().get(selectDataItem).getActors().length > 0) {
            // Stops after three actors even if more exist; each name is followed by two spaces.
            for (int i = 0; i < mRankTabData.getData().get(0).getItems().get(selectDataItem).getActors().length && i < 3; i++) {
                acotrInfo = acotrInfo + mRankTabData.getData().get(0).getItems().get(selectDataItem).getActors()[i] + "  ";
            }
        }
        starInfo.setText(acotrInfo);
        String rankInfo = "";
        // infoTxt joins both lines, adding a newline only when both are non-empty; if only the
        // actors exist, they appear alone with no leading newline.
        if (!TextUtils.isEmpty(introductionInfo)) {
            rankInfo = rankInfo + introductionInfo;
        }
        if (!TextUtils.isEmpty(acotrInfo)) {
            if (TextUtils.isEmpty(rankInfo))
                rankInfo = rankInfo + acotrInfo;
            else
                rankInfo = rankInfo + "\n" + acotrInfo;
        }
        infoTxt.setText(rankInfo);
        // The award text is set as given and is not checked for empty.
        introductionTxt.setText(mRankTabData.getData().get(0).getItems().get(selectDataItem).getAword());
    }

    /**
     * Requests the items of one topic through the shared loader. OnLoadResult parses into
     * mRankTabData and reports failure for an empty body or empty data, and OnLoadEnd always calls
     * refreshTabData.
     */
    private void loadRankData(String id) {
        //load data
        if (mRankTabDataJsonLoader == null) {
            mRankTabDataJsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.e(TAG, "load topic is url == " + url);
                    Log.e(TAG, "load topic is jsonStr == " + jsonStr);
                    // An empty body fails before parsing, and mRankTabData keeps its previous
                    // content.
                    if (TextUtils.isEmpty(jsonStr)) {
                        return false;
                    }
                    try {
                        mRankTabData = JSON.parseObject(jsonStr, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRankTabData = null;
                    }
                    if (mRankTabData == null || mRankTabData.getData() == null || mRankTabData.getData().size() <= 0)
                        return false;
                    return true;
                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    // Runs for every state code; refreshTabData's own checks decide whether the
                    // screen changes.
                    refreshTabData();
                }

                @Override
                public void OnLoadError(String error_url) {
                }

            });
        }

        // The id is turned into a string, and the second URL argument is always empty.
        mRankTabDataJsonLoader.loadUrl(ApiUrls.getYoukuTopicPagedUrl("" + id, ""));
    }

    /**
     * Returns early when the first block has no items. Otherwise it resets to the first item,
     * makes it the current media, starts its detail and preview chain, fills the panel, and shows
     * the list from the top.
     */
    private void refreshTabData() {
        if (mRankTabData == null || mRankTabData.getData() == null || mRankTabData.getData().size() == 0
                || mRankTabData.getData().get(0) == null
                || mRankTabData.getData().get(0).getItems().size() == 0)
            return;
        // Runs on the main thread whatever thread delivers OnLoadEnd, because it touches views and
        // adapters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectDataItem = 0;
                mMediaId = mRankTabData.getData().get(0).getItems().get(0).getMedia_id();
                mRankDataAdapter.setSelectedMediaId(mMediaId);
                loadAuth();
                // refreshProfileDetails reads mRankTabData directly, so it can run before the
                // adapter gets the new list.
                refreshProfileDetails();
                mRankDataAdapter.setData(mRankTabData.getData().get(0).getItems());
                mRankDataRecyclerView.scrollToPosition(selectDataItem);
            }
        });
    }

    /**
     * Fetches the topic group for block_id. The tab list is filled only when OnLoadEnd reports
     * SUCCESS, that is, after OnLoadResult returned true.
     */
    private void loadRankTab() {
        if (mRankTabJsonLoader == null) {
            mRankTabJsonLoader = new JsonLoader(new JsonLoadObserver() {

                @Override
                public void OnLoadStart() {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d(TAG, "do url " + url);
                    Log.d(TAG, "jsonStr :" + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return false;
                    }
                    topicListData = new RelateInfo();
                    try {
                        topicListData = JSON.parseObject(jsonStr, RelateInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A group with no blocks is reported as failure, so OnLoadEnd skips filling
                    // the tabs.
                    if (topicListData == null || topicListData.getData().size() <= 0) {
                        Log.e(TAG, "listData is null");
                        return false;
                    }
                    Log.e(TAG, "size " + topicListData.getData().size());
                    return true;
                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    if (code != StateCode.SUCCESS)
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The requested topic is marked only if a tab in data[0] has that id;
                            // otherwise the first tab's topic is marked.
                            if (!isTopic(topicId))
                                adapter.setTopicId(topicListData.getData().get(0).getItems().get(0).getTopic_id());
                            else
                                adapter.setTopicId(topicId);

                            adapter.setData(topicListData.getData().get(0).getItems());
                        }
                    });
                }

                @Override
                public void OnLoadError(String error_url) {
                    Log.e(TAG, "error url " + error_url);
                }

            });
        }
        mRankTabJsonLoader.loadUrl(ApiUrls.getMediaTopicGroupUrl(block_id));
    }

    /**
     * Stops and hides the preview before the new media's details arrive, so the old video does not
     * keep playing next to the new text, then starts loadDetailData.
     */
    private void loadAuth() {
        mHandler.removeCallbacks(playCallBack);
        mPlayPending = false;
        if (mPlayerView != null) {
            mPlayerView.stopPlayback();
            mPlayerView.setVisibility(View.GONE);
        }
        loadDetailData();
    }

    private void loadDetailData() {
        Log.i(TAG, "loadDetailData mediaid:" + mMediaId);
        // With no media id there is nothing to fetch, and the player stays hidden.
        if (TextUtils.isEmpty(mMediaId)) {
            return;
        }
        Log.i(TAG, "mMediaId:" + mMediaId);
        String detailUrl = ApiUrls.getYoukuDetailUrl(mMediaId);
        Log.i(TAG, "detailUrl:" + detailUrl);
        final String requestMediaId = mMediaId;
        mDetailDataJsonLoader = new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {
                jsonLoaderState = LoadingBar.LoadingState.INIT;
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                if (!TextUtils.equals(requestMediaId, mMediaId)) {
                    return false;
                }
                // The body is passed through BufferTransformer with Md5Util.getSaltKey(0) before
                // it can be parsed as JSON.
                jsonStr = BufferTransformer.transform(new StringBuffer(jsonStr), Md5Util.getSaltKey(0));
                Log.i(TAG, "jsonStr:" + jsonStr);
                try {
                    mMediaDetailData = JSON.parseObject(jsonStr, CommonMediaDetailEntity.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    jsonLoaderState = LoadingBar.LoadingState.INTERCEPT;
                    mMediaDetailData = null;
                }
                if (mMediaDetailData == null || mMediaDetailData.getData() == null) {
                    return false;
                }
                // Sets the report channel code to the media's source.
                ClickReportInfo.getInstance().setChannelCode(mMediaDetailData.getData().getSource());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The poster prefers the still and falls back to img; text after the first
                        // '?' is dropped, so "a.jpg?w=1" loads "a.jpg".
                        if (!TextUtils.isEmpty(mMediaDetailData.getData().getStill())) {
                            String[] split = mMediaDetailData.getData().getStill().split("\\?");
                            if (split == null || split.length == 0)
                                split[0] = mMediaDetailData.getData().getStill();
                            ImageLoader.loadImageNoCache(GlobalApplication.getApplication(), mPoster, split[0]);
                        } else if (!TextUtils.isEmpty(mMediaDetailData.getData().getImg())) {
                            String[] split = mMediaDetailData.getData().getImg().split("\\?");
                            if (split == null || split.length == 0)
                                split[0] = mMediaDetailData.getData().getImg();
                            ImageLoader.loadImageNoCache(GlobalApplication.getApplication(), mPoster, split[0]);
                        }
                        // The poster is shown even when neither image exists, and it stays visible
                        // until onFirstFrame hides it.
                        mPoster.setVisibility(View.VISIBLE);
                        mPlayerView.setPlayerStateListener(NewRankActivity.this);
                    }
                });
                // Only a retCode of "200" counts as success; "404" and every other code fail, so
                // initUIData is not reached.
                if (mMediaDetailData == null) {
                    return false;
                } else if ("200".equalsIgnoreCase(mMediaDetailData.getRetCode())) {
                    return true;
                } else if ("404".equalsIgnoreCase(mMediaDetailData.getRetCode())) {
                    return false;
                }

                return false;
            }

            @Override
            public void OnLoadEnd(StateCode code) {
                // Only a successful detail load goes on to the episode step.
                if (code == JsonLoadObserver.StateCode.SUCCESS) {
                    Log.i(TAG, "media canplay:" + mMediaDetailData.getData().isCanplay());
                    initUIData();
                } else {
                    Log.d(TAG, "loadDetailPageData OnLoadEnd exit activity");
                    if (code != StateCode.CANCELED) {
                    }
                }
            }

            @Override
            public void OnLoadError(String error_url) {

            }
        }, detailUrl, true);
        // Unlike the topic loaders, this request is started with execute on a loader that already
        // holds its URL.
        mDetailDataJsonLoader.execute();
    }

    private void initUIData() {
        loadEpisodeInfo();
    }

    /**
     * Episode JSON is cached by URL. Both the cache and network paths require retCode 200 and at
     * least one episode before scheduling the preview. Unfinished or unplayable media are dropped
     * from the cache, so their data is fetched again next time.
     */
    private void loadEpisodeInfo() {
        if (mMediaDetailData == null || mMediaDetailData.getData() == null) {
            return;
        }
        final String url = ApiUrls.getYoukuEpisodeUrl(mMediaId);
        Log.i(TAG, "episode url:" + url);
        // A non-null entry skips the network; a null one triggers a fresh request.
        String json = EpisodeJsonCache.getInstance().getEntry(url);
        if (json == null) {
            mEpisodeJsonLoader = new JsonLoader(new JsonLoadObserver() {

                @Override
                public void OnLoadStart() {
                    Log.i(TAG, "episode OnLoadStart");
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.i(TAG, "episode load jsonStr:" + jsonStr);
                    try {
                        mEpisodeData = JSON.parseObject(jsonStr, MediaEpisodesEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mEpisodeData = null;
                    }
                    Log.i(TAG, "put episode json to cache");
                    // The body is cached before it is validated; OnLoadEnd removes it again if the
                    // check fails.
                    EpisodeJsonCache.getInstance().putEntry(url, jsonStr);
                    return true;
                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    Log.i(TAG, "episode OnLoadEnd");
                    // Stops any preview that started while the episodes were loading.
                    if (mPlayerView != null) {
                        mPlayerView.stopPlayback();
                    }
                    if (mEpisodeData == null) {
                        EpisodeJsonCache.getInstance().removeEntry(url);
                        return;
                    }
                    int retCode = mEpisodeData.getRetCode();
                    if (retCode != 200) {
                        Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
                        EpisodeJsonCache.getInstance().removeEntry(url);
                        return;
                    }
                    if (mEpisodeData.getData() == null
                            || mEpisodeData.getData().getEpisodes() == null
                            || mEpisodeData.getData().getEpisodes().size() == 0) {
                        Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
                        EpisodeJsonCache.getInstance().removeEntry(url);
                        return;
                    }
                    // Such a media is still previewed, but its episode list is not kept in the
                    // cache.
                    if (!mEpisodeData.getData().isIs_end() || !mEpisodeData.getData().isCanplay()) {
                        EpisodeJsonCache.getInstance().removeEntry(url);
                    }
                    // Cancels any pending preview and schedules one 3000 ms later. PlayRunnable
                    // reads the fields when it runs, so it plays whichever media was loaded last.
                    mHandler.removeCallbacks(playCallBack);
                    mHandler.postDelayed(playCallBack, 3000);
                    mPlayPending = true;
                }

                @Override
                public void OnLoadError(String error_url) {
                    Log.i(TAG, "episode OnLoadError");
                }
            }, url, true);
            mEpisodeJsonLoader.execute();
        } else {
            Log.i(TAG, "get episode json from cache");
            try {
                mEpisodeData = JSON.parseObject(json, MediaEpisodesEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cached JSON goes through the same checks as a network response.
            int retCode = mEpisodeData.getRetCode();
            if (retCode != 200) {
                Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
                EpisodeJsonCache.getInstance().removeEntry(url);
                return;
            }
            if (mEpisodeData.getData() == null
                    || mEpisodeData.getData().getEpisodes() == null
                    || mEpisodeData.getData().getEpisodes().size() == 0) {
                Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
                EpisodeJsonCache.getInstance().removeEntry(url);
                return;
            }
            if (!mEpisodeData.getData().isIs_end() || !mEpisodeData.getData().isCanplay()) {
                EpisodeJsonCache.getInstance().removeEntry(url);
            }
            mHandler.removeCallbacks(playCallBack);
            mHandler.postDelayed(playCallBack, 3000);
            mPlayPending = true;
        }
    }

    /**
     * Delayed preview start: plays the media id from the current detail data with continuePlay
     * false.
     */
    public class PlayRunnable implements Runnable {

        @Override
        public void run() {
            mPlayPending = false;
            playWindow(mMediaDetailData.getData().getMedia_id(), false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {


    }

    /**
     * Shows the player and plays the first preview entry; continuePlay is only logged. Without
     * preview entries nothing is played.
     */
    private void playWindow(String media_id, boolean continuePlay) {
        Log.i(TAG, "playWindow media_id:" + media_id + ",continuePlay:" + continuePlay);
        mPlayerView.setVisibility(View.VISIBLE);
        if (mEpisodeData.getData().getPreview() != null && mEpisodeData.getData().getPreview().size() > 0) {
            // Only index 0 of the preview list is used, whatever its length.
            String episodeId = mEpisodeData.getData().getPreview().get(0).getEpisode_id();
            String originalId = mEpisodeData.getData().getPreview().get(0).getOriginal_id();
            String mediaName = mEpisodeData.getData().getPreview().get(0).getName();
            String actionTemplate = mEpisodeData.getData().getPreview().get(0).getAction_template();
            Log.i(TAG, "play window episodeId:" + episodeId + "==originalId:" + originalId);
            PlayDataBuilder builder = new PlayDataBuilder();
            // Auth is switched off for the preview, and the media type comes from parsing the
            // preview's action template.
            mPlayerView.playMedia(builder
                    .setMediaId(media_id)
                    .setOriginalId(originalId)
                    .setMediaSource(MediaExtend.convertSource(mMediaDetailData.getData().getSource()))
                    .setMediaName(mediaName)
                    .setMediaChannel(mMediaDetailData.getData().getMtype())
                    .setEpisodeId(episodeId)
                    .setVipType(mMediaDetailData.getData().getVip_type())
                    .setMediaType(PlayConstants.parsePlayType(actionTemplate))
                    .setNeedAuth(false)
                    .setCanWatch(mCanWatch));
        } else {
            Log.d(TAG, "===not preview===");
        }
    }

    /**
     * Returns true only for a non-empty id equal to a tab topic id in data[0]; it expects
     * topicListData to be loaded.
     */
    public boolean isTopic(String topic_id) {
        if (!TextUtils.isEmpty(topic_id) && topic_id.length() != 0) {
            for (MediaExtend mediaExtend : topicListData.getData().get(0).getItems()) {
                if (TextUtils.equals(mediaExtend.getTopic_id(), topic_id))
                    return true;
            }
        }
        return false;
    }


    @Override
    public void onLoadStart(PlayInfo playInfo) {
        Log.i(TAG, "onLoadStart, mediaId:" + playInfo.getMediaId() + ", playingIndex:" + selectDataItem);
        // Tells the adapter which media is playing so its row can show the playing mark.
        mRankDataAdapter.setPlayingId(playInfo.getMediaId());
    }

    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    /**
     * The first frame replaces the poster, and the playing icon is refreshed on the selected row.
     */
    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame");
        mPoster.setVisibility(View.GONE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After refreshTabData no row may have had focus yet, so the first visible child,
                // the top item after scrollToPosition(0), is used.
                if (selectViewHolder == null)
                    selectViewHolder = mRankDataRecyclerView.getChildViewHolder(mRankDataRecyclerView.getChildAt(0));
                ((NewRankDataHolder) selectViewHolder).refreshPlayingIcon();
            }
        });
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.d(TAG, "onPrepared");
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {
        Log.d(TAG, "onPlaying :" + playInfo.getDuration());
    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    /**
     * When playback completes, the poster comes back and the playing mark is cleared. Returning
     * CONTINUE passes the decision on what happens next back to the player.
     */
    @Override
    public CompleteAction onComplete() {
        Log.d(TAG, "playerComplete");
        mPoster.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectViewHolder != null) {
                    mRankDataAdapter.setPlayingId("");
                    ((NewRankDataHolder) selectViewHolder).refreshPlayingIcon();
                }
            }
        });
        return CompleteAction.CONTINUE;
    }

    /**
     * Hides the player; the poster left visible by onComplete then shows in its place.
     */
    @Override
    public void onPlayEnd(PlayInfo playInfo) {
        Log.d(TAG, "onPlayEnd!");
        if (mPlayerView != null)
            mPlayerView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int code, int category, String error) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean success, String message, boolean isClick) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldIndex, int newIndex, Episode newEpisode, boolean authCanPlay) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    /**
     * Playback not allowed, so no row keeps the playing mark.
     */
    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {
        mRankDataAdapter.setPlayingId("");
    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }


    /**
     * Stops the preview whenever the screen goes to the background; the player is hidden only when
     * NetworkUtils.shouldHideOnPause says so.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        isActivityBg = true;
        mHandler.removeCallbacks(playCallBack);
        if (mPlayerView != null) {
            mPlayerView.stopPlayback();
            if (NetworkUtils.shouldHideOnPause()) {
                mPlayerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayPending) {
            mHandler.postDelayed(playCallBack, 3000);
        }
    }


    /**
     * Redraws a data row to match its selected state: a selected row becomes selectViewHolder,
     * gets its playing icon refreshed and its introduction text turned red; an unselected row has
     * its playing icon closed.
     */
    public void onSelected(View v) {
        if (v.isSelected()) {
            selectViewHolder = (NewRankDataHolder) mRankDataRecyclerView.getChildViewHolder(v);
            ((NewRankDataHolder) mRankDataRecyclerView.getChildViewHolder(v)).refreshPlayingIcon();
            ((TextView) v.findViewById(R.id.introduction)).setTextColor(Color.parseColor("#FF382E"));
            Log.d(TAG, " selected is true !");
        } else {
            ((NewRankDataHolder) mRankDataRecyclerView.getChildViewHolder(v)).closePlayingIcon();
            Log.d(TAG, " selected is false !");
        }
    }

}
