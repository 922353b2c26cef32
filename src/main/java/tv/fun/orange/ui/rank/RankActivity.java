/*
 * Runs the rank screen: a list of channels beside a five-column grid of ranked items for the
 * chosen channel. onCreate builds the views and then loads the channel list. When that load
 * succeeds, initData runs on the main thread, picks the starting channel from the intent url, and
 * calls loadRankData. loadRankData serves a channel's items from an eight-entry cache keyed by its
 * url, or fetches and caches them, and showDataList pushes mRankDataList into the grid. Moving the
 * selection to another channel reloads the grid through the same path.
 */
package tv.fun.orange.ui.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.MovieRankTabObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.router.AppRouter;

@SuppressLint("NewApi")
public class RankActivity extends BaseUMActivity{
    private static final String TAG = "RankActivity";

    private RecyclerViewExt mRankDataRecyclerView;
    private RelativeLayout mRankContent;
    private TextView mTvRankDataTitle;
    private RankChannelAdapter mRankChannelAdapter;
    private MiddleRecyclerView mRankChannelRecyclerView;
    private GridLayoutManager mRankDataLayoutManager;
    private TvLinearLayoutManager mRankChannelManager;
    private JsonLoader mRankTabJsonLoader;
    private JsonLoader mRankDataJsonLoader;
    /**
     * Written by both load paths before showDataList hands it to the grid adapter; the item click
     * handler also reads it at click time.
     */
    private List<RankDataBean> mRankDataList;
    private RankDataAdapter mRankDataAdapter;
    private int mDefaultTabIndex = 0;       // first channel
    /**
     * Index into mRankChannelList of the channel whose items are loaded. The selection listener
     * compares against it to avoid reloading the same channel.
     */
    public int mSelectedTabIndex = 0;
    private List<MovieRankTabObject.TabData> mRankChannelList = new ArrayList<>();
    private String mIntentUrl;

    /**
     * The cache counts entries, not bytes: each list has size 1, so at most eight channels' lists
     * are kept, and the least recently used one is dropped on the ninth.
     */
    private LruCache<String, List<RankDataBean>> tabDataLruCache = new LruCache<String, List<RankDataBean>>(8) {
        @Override
        protected int sizeOf(String key, List<RankDataBean> value) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, List<RankDataBean> oldValue, List<RankDataBean> newValue) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        Intent intent = getIntent();
        if (intent != null) {
            mIntentUrl = intent.getStringExtra("url");
        }
        initUI();
        loadRankTabData();
    }

    private void initData() {
        // The adapter and its listener are built only on the first call. Later calls reuse them
        // but still reattach the adapter and reselect the tab.
        if (mRankChannelAdapter == null) {
            mSelectedTabIndex = mDefaultTabIndex;
            mRankChannelAdapter = new RankChannelAdapter(this);
            mRankChannelAdapter.setData(mRankChannelList);
            mRankChannelAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {
                    // The view's tag is expected to be a RankChannelViewHolder. A missing tag
                    // throws NullPointerException on the call, which is caught and logged.
                    try {
                        ((RankChannelViewHolder) view.getTag()).setTabStatus(true, false);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Reselecting the current channel does not refetch. A new position updates the
                    // index before loadRankData reads it.
                    if (mSelectedTabIndex!=position) {
                        mRankChannelList.get(mSelectedTabIndex).setSelected(false);
                        mSelectedTabIndex = position;
                        mRankChannelList.get(mSelectedTabIndex).setSelected(true);
                        loadRankData();
                    }

                }

                @Override
                public void onItemLostSelected(View view, int position) {
                    try {
                        ((RankChannelViewHolder) view.getTag()).setTabStatus(false, false);
                        // When selection leaves a channel while the grid holds focus, the tab is
                        // redrawn as selected, with the arrow, instead of plain.
                        if(mRankDataRecyclerView.hasFocus()){
                            ((RankChannelViewHolder) view.getTag()).setTabStatus(false, true);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        mRankChannelRecyclerView.setAdapter(mRankChannelAdapter);
        // An intent url picks the channel whose url equals it. With no match, the index keeps its
        // earlier value, which on the first run is mDefaultTabIndex.
        if(!TextUtils.isEmpty(mIntentUrl)){
            for (int i = 0; i < mRankChannelList.size(); i++) {
                if (mIntentUrl.equals(mRankChannelList.get(i).getUrl())) {
                    mSelectedTabIndex = i;
                    break;
                }
            }
        }else {
            mSelectedTabIndex = 0;
        }

        // Requires at least mSelectedTabIndex + 1 channels. The flag is set after setAdapter, and
        // the holder reads it through isSelected when it binds the row.
        mRankChannelList.get(mSelectedTabIndex).setSelected(true);
        // Posted so the request runs after the list has laid out its children; getChildAt counts
        // attached child views, not adapter positions.
        mRankChannelRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                View selectedChild = mRankChannelRecyclerView.getChildAt(mSelectedTabIndex);
                if (selectedChild != null) {
                    selectedChild.requestFocus();
                }
            }
        });
       loadRankData();
    }

    public void showDataList(){
        if (mRankDataList != null) {
            // The first call builds the grid: five columns, a bottom gap of dimen_34px under each
            // item, and a click handler that opens the media detail for the tapped position.
            if (mRankDataAdapter == null) {
                mRankDataAdapter = new RankDataAdapter(mRankDataList, RankActivity.this);
                mRankDataLayoutManager = new GridLayoutManager(RankActivity.this, 5);
                mRankDataRecyclerView.setLayoutManager(mRankDataLayoutManager);
                mRankDataRecyclerView.addItemDecoration(new RankItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.dimen_34px)));
                mRankDataRecyclerView.setAdapter(mRankDataAdapter);
                mRankDataAdapter.setRankDataListener(new RankDataAdapter.RankDataListener() {
                    @Override
                    public void onRankItemClick(int position) {
                        AppRouter.openMediaDetail(RankActivity.this,mRankDataList.get(position).getMedia_id());
                    }
                });
            } else {
                // Later calls swap the list into the existing adapter and redraw every cell.
                mRankDataAdapter.setData(mRankDataList);
                mRankDataAdapter.notifyDataSetChanged();
            }
        }
    }
    private void loadRankData() {
        String url = mRankChannelList.get(mSelectedTabIndex).getUrl();
        // The channel url is the cache key. An empty cached list counts as a miss and is fetched
        // again.
        List<RankDataBean> list = tabDataLruCache.get(url);
        if (list == null || list.size() == 0) {
            mRankDataJsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    RankDataBeanObject dataObject = null;
                    try {
                        dataObject = JSON.parseObject(jsonStr, RankDataBeanObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataObject != null && dataObject.getData() != null) {
                        tabDataLruCache.put(url,dataObject.getData());
                    }
                    return true;
                }

                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    // Only a successful load redraws, and the redraw is moved to the UI thread;
                    // errors and other states leave the grid as it was.
                    if (stateCode == StateCode.SUCCESS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<RankDataBean> data = tabDataLruCache.get(mRankChannelList.get(mSelectedTabIndex).getUrl());
                                if (data != null) {
                                    mRankDataList = data;
                                    showDataList();
                                }
                            }
                        });
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }
            });
            mRankDataJsonLoader.loadUrl(url);
        } else {
            // On a cache hit, no request is made and the cached list is shown synchronously.
            mRankDataList=tabDataLruCache.get(url);
            showDataList();
        }
    }

    private void loadRankTabData() {
        // The loader is created and started only once; later calls do nothing.
        if (mRankTabJsonLoader == null) {
            mRankTabJsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.i(TAG, "OnLoadResult url:" + url);
                    MovieRankTabObject uniObject = null;
                    try {
                        uniObject = JSON.parseObject(jsonStr, MovieRankTabObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uniObject != null && uniObject.getData()!= null && uniObject.getData().getRows() != null) {
                        // Rows are replaced only when the whole getData().getRows() chain is
                        // present, so a bad response keeps the earlier list.
                        mRankChannelList = uniObject.getData().getRows();
                    }
                    return true;
                }

                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS) {
                        // initData touches views, so it is posted to the main thread through
                        // GlobalApplication.
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRankChannelList != null) {
                                    initData();
                                }
                            }
                        });
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }
            });
            mRankTabJsonLoader.loadUrl(ApiUrls.getFloorIndexUrl());
        }
    }

    private void initUI() {
        mRankContent = (RelativeLayout) findViewById(R.id.rl_rank_content);
        mTvRankDataTitle = (TextView) findViewById(R.id.tv_rank_title);
        SpannableStringBuilder style = new SpannableStringBuilder(mTvRankDataTitle.getText());
        // Colors characters 2 through 6 of the layout's title text; the title must be at least 7
        // characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2424")), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvRankDataTitle.setText(style);
        mRankChannelRecyclerView = (MiddleRecyclerView) findViewById(R.id.recycler_channel_list);
        mRankChannelManager = new TvLinearLayoutManager(this, 1, false);
        mRankChannelRecyclerView.setLayoutManager(mRankChannelManager);
        // Keeps up and down focus moves from leaving the channel list.
        mRankChannelRecyclerView.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        mRankChannelRecyclerView.setRememberFocus(true);
        mRankDataRecyclerView = (RecyclerViewExt) findViewById(R.id.rank_data_list);
        mRankChannelRecyclerView.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
    }

    /**
     * Adds a fixed right and bottom gap to every grid item, with no left or top offset;
     * RankActivity passes 0 for the right gap and dimen_34px for the bottom.
     */
    class RankItemDecoration extends RecyclerView.ItemDecoration {
        private int rightMargin;
        private int bottomMargin;

        public RankItemDecoration(int rightMargin, int bottomMargin) {
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, rightMargin, bottomMargin);
        }
    }


}
