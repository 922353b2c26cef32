/*
 * Shows one anchor's profile and a paged horizontal grid of that anchor's videos, loading the
 * videos in batches from a URL built from the anchor id. onCreate and onNewIntent read the id,
 * initViews wires the views and the grid, and loadAnchorData hands the request URL to a JsonLoader
 * through an AnchorDataObserver. Results come back through AnchorDataHandler, which holds the
 * activity weakly, and applyAnchorResult either shows the error view or posts applyAnchorData to
 * the main handler. applyAnchorData appends to mediaList, which the adapter shares, and recomputes
 * the page counts. updatePageInfo runs on every page turn and scroll-state change and requests the
 * next batch once the last loaded page is reached.
 */
package tv.fun.orange.ui.shining;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.tvlistview.TvGridLayoutManager;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.ui.special.AnchorDataObserver;
import tv.fun.orange.utils.BackgroundHelper;

public class ShiningAnchorActivity extends BaseUMActivity
        implements View.OnClickListener, TvRecyclerView.OnTurnPageListener {

    private static final String LOG_TAG = ShiningAnchorActivity.class.getName();

    private TextView focusButton;
    private TextView nameView;
    private TextView anchorInfoView;
    private TextView describesCountView;
    private TextView favoriteCountView;
    private TextView videoCountView;
    private TextView pageInfoView;
    private TextView backInfoView;
    private ImageView headView;
    private LinearLayout containerLayout;
    private View errorView;
    private TextView errorTitleView;
    private TextView reloadButton;

    /**
     * The loader is created on the first load and reused afterwards; later loads cancel any
     * request still running before swapping the observer.
     */
    private JsonLoader jsonLoader;
    private AnchorDataHandler dataHandler;
    private LoadingBar.LoadingState loadingState;

    private TvRecyclerView recyclerView;
    private ShiningVideoAdapter pageAdapter;
    private LinearLayout contentContainer;

    private String anchorId;
    private String requestUrl;
    private String anchorIcon;

    /**
     * This starts false on every open and is not read back from storage here, so the button shows
     * the not-followed label until it is toggled.
     */
    private boolean subscribed = false;

    /**
     * Page number passed into the request URL; updatePageInfo recomputes it from loadedCount
     * before each follow-up batch.
     */
    private int requestPage = 1;
    private int loadedCount = 0; // 表示已经加载过的页数
    private int totalCount = 0; // 表示加载后的总数量
    /**
     * Derived from the server's total count, rounded up in units of six.
     */
    private int totalPages = 0;
    private int currentPage = 1; // Page index is 1 based.
    /**
     * This is the same list instance the adapter reads, so appended items appear once the adapter
     * is notified.
     */
    private List<MediaExtend> mediaList = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so posted results run on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_shining_anchor, null);
        setContentView(rootView);

        // The loading bar stays up until a result arrives or the id turns out to be empty; both
        // paths call dismiss.
        LoadingBar.getInstance().show(this);

        anchorId = getIntent().getStringExtra("anchor_id");
        initViews(rootView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // If the new id is non-empty and matches the anchor already shown, the current screen is
        // kept and nothing is reloaded.
        String anchorId = intent.getStringExtra("anchor_id");
        if (!TextUtils.isEmpty(anchorId) && anchorId.equals(this.anchorId)) {
            return;
        }
        this.anchorId = anchorId;

        // The list and counts are cleared before the new anchor is requested, so the old anchor's
        // videos are not mixed in.
        resetState();

        LoadingBar.getInstance().show(this);
        loadAnchorData();
    }

    private void resetState() {
        contentContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        mediaList.clear();
        totalCount = 0;
        totalPages = 0;
        requestPage = 1;
        loadedCount = 0;
        currentPage = 1;
        // The adapter is notified after clearing, so the grid drops rows that no longer exist in
        // the shared list.
        pageAdapter.notifyDataSetChanged();

        // Hiding the header again makes showAnchorInfo's GONE check show it and request focus for
        // the new anchor.
        containerLayout.setVisibility(View.GONE);
        pageInfoView.setVisibility(View.GONE);
    }

    private void initViews(View rootView) {
        // The stub is inflated at once and then hidden, so errorView, errorTitleView and
        // reloadButton are non-null whenever showLoadError runs.
        errorView = ((ViewStub) findViewById(R.id.hide_stub)).inflate();
        errorView.setVisibility(View.GONE);
        errorTitleView = (TextView) errorView.findViewById(R.id.no_data_title);
        reloadButton = (TextView) errorView.findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);

        focusButton = (TextView) rootView.findViewById(R.id.focus_button);
        focusButton.setOnClickListener(this);
        nameView = (TextView) rootView.findViewById(R.id.anchor_name);
        anchorInfoView = (TextView) rootView.findViewById(R.id.anchor_info);
        favoriteCountView = (TextView) rootView.findViewById(R.id.num_of_favorite_text);
        describesCountView = (TextView) rootView.findViewById(R.id.num_of_describes);
        videoCountView = (TextView) rootView.findViewById(R.id.num_of_videos);
        pageInfoView = (TextView) rootView.findViewById(R.id.current_page);
        backInfoView = (TextView) rootView.findViewById(R.id.back_info);
        headView = (ImageView) rootView.findViewById(R.id.anchor_head);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.anchor_container);
        containerLayout.setVisibility(View.GONE);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);

        initBackInfoText();
        updateSubscribeButton();

        recyclerView = (TvRecyclerView) rootView.findViewById(R.id.anchor_recycler_view_pager);
        initRecyclerView();

        // The load starts last because its callbacks use the views and adapter set up above.
        loadAnchorData();
    }

    private void initRecyclerView() {
        // An existing adapter is reused and stays bound to the same mediaList instance.
        if (pageAdapter == null) {
            pageAdapter = new ShiningVideoAdapter();
            pageAdapter.setMediaList(mediaList);
        }
        // two rows, horizontal orientation, not reversed
        TvGridLayoutManager gridManager = new TvGridLayoutManager(
                this, 2, 0, false);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(pageAdapter);
        // The offset is the screen width minus two dimen_123px margins; for example, a 1920px
        // screen with a 123px dimension gives 1920 - 246 = 1674px.
        int pageOffset =
                GlobalApplication.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dimen_123px) * 2;
        recyclerView.setPageOffset(pageOffset);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int offset = getResources().getDimensionPixelOffset(R.dimen.dimen_16px);
                // Every cell gets dimen_16px on each side and dimen_10px below, so the gap between
                // neighbouring cells is twice dimen_16px.
                outRect.set(offset, 0, offset, getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
            }
        });

        recyclerView.setOnTurnPageListener(this);
    }

    private void loadAnchorData() {
        // With no id there is nothing to request, so the error view is shown at once.
        if (TextUtils.isEmpty(anchorId)) {
            LoadingBar.getInstance().dismiss();
            showLoadError();
        } else {
            requestUrl = MediaConstant.withPageParams(ApiUrls.getAnchorVideoNewUrl(anchorId),
                    requestPage, 60);
            // A new handler is built for each load, and each one holds the activity only weakly.
            dataHandler = new AnchorDataHandler(this);
            startJsonLoad();
        }
    }

    private void initBackInfoText() {
        String textStr = getResources().getString(R.string.anchor_back_Info);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textStr);
        // This colours characters 1 to 4, since the end index 5 is exclusive. The string must be
        // at least five characters long, or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F1F1F1")), 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        backInfoView.setText(spannableStringBuilder);
    }

    private void updateSubscribeButton() {
        if (subscribed) {
            focusButton.setText("已关注");
        } else {
            focusButton.setText("关注");
        }
    }

    private void startJsonLoad() {
        Log.i(LOG_TAG, "loadAnchorJson");
        // Each request gets a fresh observer that carries its URL and the current handler.
        AnchorDataObserver ccObserver = new AnchorDataObserver(requestUrl, dataHandler);
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(ccObserver);
        } else {
            // A request still in flight is cancelled before the observer is replaced.
            if (jsonLoader.isLoading()) {
                jsonLoader.cancel();
            }
            jsonLoader.setObserver(ccObserver);
        }
        jsonLoader.loadUrl(requestUrl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.focus_button) {
            toggleSubscribe();
        } else if (view.getId() == R.id.reload) {
            // showLoadError relabels this button as exit, so it closes the screen instead of
            // retrying.
            finish();
        }
    }

    private void toggleSubscribe() {
        // toggle favorite status
        String anchorName = nameView.getText().toString();
        // The local state flips only when the manager reports success, so a failed change leaves
        // the label as it was.
        if (GlobalAnchorDataManager.getInstance().setFavorite(anchorId, anchorName, anchorIcon, subscribed, false)) {
            subscribed = !subscribed;

            updateSubscribeButton();
        }
    }

    @Override
    public void onTurnPage(boolean toRight) {
        // currentPage starts at 1 and changes only through these page-turn callbacks, one step per
        // turn.
        if (toRight) {
            currentPage++;
        } else {
            currentPage--;
        }
        updatePageInfo();
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        // The label is refreshed on every scroll-state change, and this may also trigger the next
        // batch.
        updatePageInfo();
    }

    private static class AnchorDataHandler implements AnchorDataObserver.AnchorDataHandle {

        /**
         * The weak reference lets the activity be collected while a request is running; a late
         * callback then does nothing.
         */
        private WeakReference<ShiningAnchorActivity> activityRef;

        public AnchorDataHandler(ShiningAnchorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState state) {
            ShiningAnchorActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadingState = state;
                activity.applyAnchorResult(url, data);

                // A sold-out anchor is also deleted from the favorites table under the type
                // "anchor", after its result has been applied.
                if (state == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    // delete favorite from database.
                    FavoriteDao.getInstance().deleteFavorite(activity.anchorId, "anchor");
                }
            }
        }
    }

    private void applyAnchorResult(String url, AnchorBean data) {
        Log.i(LOG_TAG, "downloadAnchorData, url:" + url + ", data:" + data);
        LoadingBar.getInstance().dismiss();
        // Null data shows the error view. Data without a payload shows no error and changes no
        // content.
        if (data == null) {
            showLoadError();
        }
        if (data != null && data.getData() != null) {
            // Posting defers the update to the main thread's queue, so it runs after the current
            // callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyAnchorData(data.getData());
                }
            });
        }
    }

    private void showLoadError() {
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorTitleView.setText("主播数据获取异常，请检查网络状况");
        reloadButton.setText("退出");
    }

    private void applyAnchorData(AnchorBean.AnchorData anchor) {
        // update anchor info and recommend videos.
        // add new items and update list view and page number.
        List<MediaExtend> itemList = Arrays.asList(anchor.getItems());
        // New items are appended and earlier batches stay in place, so pages that are already
        // loaded keep their items.
        mediaList.addAll(itemList);

        totalCount = anchor.getTotalnum();
        // Pages are counted in units of six, rounded up; for example, a totalnum of 13 gives 13 /
        // 6 = 2, plus 1 for the remainder, so 3 pages.
        totalPages = anchor.getTotalnum() / 6;
        if (anchor.getTotalnum() % 6 > 0) {
            totalPages++;
        }
        pageAdapter.notifyItemRangeInserted(mediaList.size() - itemList.size(), itemList.size());

        // The same rounding is applied to this batch's size: 60 items give 10 and 7 items give 2.
        // loadedCount adds these up across batches.
        int temp = (itemList.size() % 6 > 0 ? itemList.size() / 6 + 1 : itemList.size() / 6);
        loadedCount += temp;
        anchorIcon = anchor.getIcon();
        ImageLoader.loadImageDefault(this, headView, anchor.getIcon());
        updatePageInfo();
        showAnchorInfo(anchor);
    }

    /**
     * 显示主播信息
     */
    private void showAnchorInfo(AnchorBean.AnchorData anchor) {
        // Numbers are converted to text by appending them to an empty string, because
        // TextView.setText(int) would treat them as resource ids.
        String temp = "";
        nameView.setText(anchor.getName());
        anchorInfoView.setText(anchor.getAword());
        temp += anchor.getSubscribe_num();
        describesCountView.setText(temp);
        temp = "";
        temp += anchor.getTotal_vv();
        favoriteCountView.setText(temp);
        temp = "";
        temp += anchor.getTotalnum();
        videoCountView.setText(temp);

        // Only the first result for an anchor shows the header and moves focus into the grid;
        // later batches leave focus alone.
        if (containerLayout.getVisibility() == View.GONE) {
            containerLayout.setVisibility(View.VISIBLE);
            pageInfoView.setVisibility(View.VISIBLE);
            // The focus request is posted so it runs after the newly visible views have been laid
            // out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.requestFocus(View.FOCUS_DOWN);
                }
            });
        }
    }

    private void updatePageInfo() {
        StringBuilder pageInfo = new StringBuilder();
        pageInfo.append("第").append(currentPage).append("页/共").append(totalPages).append("页");
        pageInfo.append("  总数：").append(totalCount);
        pageInfoView.setText(pageInfo.toString());

        // load the next batch when the last loaded page is reached
        if (currentPage == loadedCount && totalPages > loadedCount) {
            // For example, with loadedCount 10 after one 60-item batch and totalPages 25, reaching
            // page 10 gives requestPage = 10 / 10 + 1 = 2, and that page is loaded unless a
            // request is already running.
            requestPage = loadedCount / 10 + 1;
            if (!jsonLoader.isLoading()) {
                loadAnchorData();
            }
        }
    }

}
