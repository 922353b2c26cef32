/*
 * Shows a full-screen grid of media items fetched from the URL passed in the launching intent,
 * with the title also taken from the intent or a string resource. onCreate reads the intent and
 * wires the RecyclerView, adapter, layout manager and exposure listener, then calls loadData.
 * loadData shows a loading bar and runs a JsonLoader. The loader's parse callback fills
 * retrieveData, and on SUCCESS showContent hands that data to the adapter on the UI thread. A
 * loading-bar timeout instead cancels the loader and shows the error view. retrieveData is the
 * shared state between the parse callback and showContent, so showContent must only run after a
 * parse that returned true.
 */
package tv.fun.orange.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager2;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

@Route(path = "/media/all_channel")
public class AllChannelActivity extends BaseUMActivity {
    private Context context;
    private String url;
    private String title;
    /**
     * Written by OnLoadResult and read by showContent. It is only trusted after OnLoadEnd reports
     * SUCCESS, which requires a non-empty data list.
     */
    private RetrieveListObject retrieveData;
    private ChannelAdapter adapter;

    /**
     * Outer view that onScrolled scrolls in step with the grid's vertical movement.
     */
    private View scrollLayout;
    private RecyclerViewExt recyclerView;
    private TextView titleView;
    protected WaterfallLayoutManager layoutManager;
    protected BaseWaterfallFragment.WaterfallItemDecoration itemDecoration;

    /**
     * Kept as a field so both loading-bar callbacks can cancel the request in flight.
     */
    private JsonLoader jsonLoader;
    /**
     * Stays null until showError first runs; showError uses that to decide between inflating the
     * stub and re-showing the view.
     */
    private View stubView;
    private TextView reloadButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channel_layout);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            url = UrlBuilder.build(url);
            title = intent.getStringExtra("title");
        }

        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.all_channel_title);
        }

        scrollLayout = findViewById(R.id.scroll_layout);
        titleView = (TextView) findViewById(R.id.top_title);
        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading resumes as soon as a fling settles. After the list goes idle, the
                // loader is reset only if it is still idle 500 ms later, so the reset is skipped
                // when scrolling has started again in between.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AllChannelActivity.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Mirrors the grid's vertical scroll onto scrollLayout, clamped so it never goes
                // above its top. For example, scrollY 30 with dy -50 would give -20, so it snaps
                // to 0 instead.
                if (dy == 0) {
                    return;
                }
                if (scrollLayout.getScrollY() + dy < 0) {
                    scrollLayout.scrollTo(0, 0);
                } else {
                    scrollLayout.scrollBy(0, dy);
                }
            }
        });

        adapter = new ChannelAdapter(this, 5001);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // The position is stored as the click report address before the click is handled,
                // so the report built during the click carries it.
                MediaExtend extend = adapter.getItem(position);
                ClickReportInfo.getInstance().setAddr(String.valueOf(position));
                MediaClickHelper.doMediaClick(context, extend, 2);
            }
        });
        layoutManager = new HomeWaterfallLayoutManager2(this,12);
        layoutManager.setAnimationDuration(500);
        layoutManager.setSpanSizeLookup(new ChannelAdapter.ChannelSpanSizeLookup(adapter));
        // Receives the visible range. An item is appended only while isRecommendShow is false and
        // is then flagged, so each item is exposed at most once. All newly seen items in the range
        // are batched into one report.
        layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {
                // Exceptions raised while building the report are caught and logged, so they never
                // leave the listener.
                try {
                    StringBuffer sb = new StringBuffer();
                    Log.d("AllChannelActivity", "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
                    for (int i = fromPosition; i <= endPosition; i++) {
                        MediaExtend item = adapter.getItem(i);
                        if (item == null) {
                            continue;
                        }
                        // Each entry is template, id and stp joined by colons and ended with an
                        // underscore. For example, two new items give "a:1:x_b:2:y_".
                        String id = MediaConstant.resolveExtendValue(item.getAction_template(), item);
                        if (!item.isRecommendShow()) {
                            sb.append(item.getAction_template());
                            sb.append(":" + id);
                            sb.append(":" + item.getStp());
                            sb.append("_");
                            item.setRecommendShow(true);
                        }
                    }
                    String recommendResult = sb.toString();
                    // When every visible item was already exposed, the buffer stays empty and
                    // nothing is reported.
                    if (!TextUtils.isEmpty(recommendResult)) {
                        ReportUtil.reportRecommendExposure(ClickReportInfo.getInstance(), "0", "", recommendResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        itemDecoration = new BaseWaterfallFragment.WaterfallItemDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Runs last because showContent uses the adapter, layout manager and recycler view set up
        // above.
        loadData();
    }

    private void loadData() {
        // The loading-bar callbacks handle the failure paths. Cancelling stops the request and
        // closes the screen. A timeout stops the request and shows the error view.
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                finish();
            }

            @Override
            public void onTimeoutListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                // showError touches views, so it is routed through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                    }
                });
            }
        },-1,showAdvert?0:1);

        jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode returnCode) {
                // Only SUCCESS leads to showContent; any other code does nothing here.
                if (returnCode == StateCode.SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                }
            }

            @Override
            public void OnLoadError(String action) {

            }

            @Override
            public boolean OnLoadResult(String action, String jsonStr) {
                // Returns true only when the body parses, retCode is the string "200" and the data
                // list is non-empty. A parse exception leaves retrieveData unchanged, which is
                // null on the first load.
                try {
                    retrieveData = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retrieveData != null &&
                        "200".equals(retrieveData.getRetCode()) &&
                        retrieveData.getData() != null &&
                        retrieveData.getData().size() != 0;
            }
        }, url);

        jsonLoader.execute();
    }

    private void showContent() {
        // Clears the loading bar and any error view before the grid is filled.
        hideLoading();
        titleView.setText(title);
        adapter.setItems(retrieveData.getData());
        recyclerView.setAdapter(adapter);

        // Focus and exposure reporting are posted so they run on a later turn of the message loop,
        // after the adapter change is handled, rather than against an empty grid.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestFocus();
                layoutManager.startItemShowReport();
            }
        });
    }

    private void showError() {
        // A ViewStub can be inflated only once, so the first error inflates it and keeps the
        // result. Later errors just make that view visible again.
        if (stubView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub);
            stubView = stub.inflate();
            reloadButton = (TextView) stubView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AllChannelActivity", "reload data");
                }
            });
        } else {
            stubView.setVisibility(View.VISIBLE);
        }

        // Moves focus to the reload button so it can be reached without touching the screen.
        reloadButton.requestFocus();
    }

    private void hideLoading() {
        // Clears both the loading and error states and makes the list visible again.
        LoadingBar.getInstance().dismiss();

        if (stubView != null) {
            stubView.setVisibility(View.GONE);
        }

        if (scrollLayout != null) {
            scrollLayout.setVisibility(View.VISIBLE);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the exposure reporting that showContent started.
        layoutManager.stopItemShowReport();
    }
}
