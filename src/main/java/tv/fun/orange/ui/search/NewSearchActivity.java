/*
 * Drives a TV search screen: an on-screen letter keypad fills an edit field, the spaced text
 * becomes a keyword, and a chain of JSON loads fills a suggestion list on the left and a result
 * waterfall on the right. Each search starts in doSearch and runs as a chain: a hot-search or
 * suggestion observer (or, for typed text outside the children build, the long-video observer
 * directly) hands off to LongVideoObserver, which hands off to SuggestResultObserver, whose
 * results RefreshTask pushes into the adapters. The stages share state through activity fields
 * (keyword, longVideoData, searchResult, suggestItems, resultItems), so each stage reads what the
 * previous one stored. Key presses and suggestion focus changes are debounced through one reused
 * SearchTask posted 200 ms later on uiHandler.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.bean.HotMediaInfoBlockObject;
import tv.fun.orange.bean.SearchBean;
import tv.fun.orange.bean.SearchResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.ArabEditText;
import tv.fun.orange.commonres.widget.DetailScrollView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.SearchReportInfo;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.widget.FocusSelectRecyclerView;

@Route(path = "/media/new_search")
public class NewSearchActivity extends BaseUMActivity implements View.OnClickListener {
    public static final String TAG = "NewSearchActivity";
    /**
     * Message codes for uiHandler; showProgressDelayed and hideProgressDelayed each remove the
     * opposite pending message first, so the later request wins.
     */
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_HIDE_PROGRESS = 2;
    /**
     * Used by initLetterKeys: keys whose index is at most this value, indices 0 to 5, point their
     * up-focus at themselves.
     */
    private final int columnCount = 5;
    private static boolean pendingFlag = false;
    private int focusIndex = 0;
    private KeywordInput keywordInput;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private GridLayout letterGrid;
    private FocusSelectRecyclerView guessList;
    private List<MediaExtend> suggestItems;
    private RelativeLayout resultContainer;
    private RecyclerViewExt searchResultView;
    private RecyclerViewExt searchVResultView;
    private Button emptySearchButton;
    private Button deleteSearchButton;
    private ArabEditText keywordEdit;
    private DetailScrollView leftScroll;
    private WaterfallLayoutManager waterfallLayout;
    private GuessLayoutManager guessLayoutManager;
    private SuggestAdapter suggestAdapter;
    private SearchResultAdapter resultAdapter;
    private List<SearchBean> resultItems;
    private HotMediaInfoBlockObject longVideoData;
    private Context appContext;
    private View noDataView;
    private TextView noDataHint;
    private boolean shouldResetFocus;
    private float touchDownX;
    private float touchDownY;
    /**
     * Current search text with all spaces removed; null until the first refreshKeyword, then ""
     * for empty input. Observers compare their own keyword against it to drop results for text the
     * user has since changed.
     */
    private String keyword;
    private JsonLoader hotSearchLoader;
    private JsonLoader longVideoLoader;
    private JsonLoader suggestLoader;
    /**
     * Parsed search response, written by SuggestResultObserver.OnLoadResult and read when building
     * result rows.
     */
    private SearchResultBean searchResult;
    /**
     * Parsed suggestion response, written by SuggestionObserver.OnLoadResult and read by its
     * OnLoadEnd.
     */
    private SearchResultBean defaultSuggestResult;
    /**
     * Title of the result block last built; the suggestion listener ignores focus on a row with
     * this name so the same search is not started again.
     */
    private String currentTitle;
    /**
     * Name of the suggestion row most recently focused; SuggestResultObserver re-enables focus
     * leaving the list to the right only when its own keyword equals this.
     */
    private volatile String pendingKeyword;
    /**
     * Keyword of the last search started from a suggestion row; set in
     * SuggestResultObserver.OnLoadResult and cleared by RefreshTask after non-suggestion refreshes
     * or on network errors.
     */
    private volatile String hotKeyword;
    /**
     * Static, so the value persists across instances of the activity; set true by the observers
     * once they have built a suggestion list, and read by loadHotSearch to choose between the
     * no-result view and a new hot-search load.
     */
    private static boolean hasHotSuggests = false;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread; the progress views are therefore changed on that thread whichever thread sends
     * the message.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS: {
                    Log.d(TAG, "MSG_SHOW_PROGRESS");
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                case MSG_HIDE_PROGRESS: {
                    Log.d(TAG, "MSG_REMOVE_PROGRESS");
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    /**
     * One instance each, reused for every post: removeCallbacks with the same object cancels a
     * pending run, and their fields are read only when they run, so the last setter call before
     * running wins.
     */
    private final SearchTask searchTask = new SearchTask();
    private final RefreshTask refreshTask = new RefreshTask();
    /**
     * Written by guessListener and read by suggestListener to tell whether a row of the guess list
     * currently holds selection.
     */
    public boolean itemSelected = false;
    private SearchViewHolderFactory.OnItemListener guessListener = new SearchViewHolderFactory.OnItemListener() {

        @Override
        public void onItemClick(View view, MediaExtend item, int position) {

        }

        @Override
        public void onItemSelected(View view, MediaExtend item, int position) {
            itemSelected = true;
        }

        @Override
        public void onItemNoSelected(View view, int position) {
            itemSelected = false;
        }
    };
    private SearchViewHolderFactory.OnItemListener suggestListener = new SearchViewHolderFactory.OnItemListener() {
        public int selectedIndex = 0;

        @Override
        public void onItemClick(View view, MediaExtend item, int position) {
            // The clear-history row resets keyword to null before refreshing with "":
            // refreshKeyword only acts when the text differs, and null differs from "", so the
            // empty-keyword search reruns and rebuilds the list without the cleared history even
            // when the field was already empty.
            if (view.getId() == (R.id.clear_history_search)) {
                SearchHistory.getInstance().clear();
                Log.v(TAG, "=== 清空历史！ ===");
                keyword = null;
                keywordInput.refreshKeyword("");
            }
        }

        @Override
        public void onItemSelected(View view, MediaExtend media, final int position) {
            String name = media.getName();
            // Rows without a name never start a search.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // A row equal to the title of the results already shown would only repeat that search.
            if (currentTitle != null && TextUtils.equals(currentTitle, name)) {
                return;
            }
            Log.d(TAG, "onItemSelected: " + hotKeyword + " name is " + name + "Selected" + view.isSelected() + " Focus" + view.isFocusable() + ":" + guessList.getFocusedChild() + "1");
            // If this row already produced the shown results and the guess list still holds
            // selection, no new search is needed.
            if (TextUtils.equals(name, hotKeyword) && itemSelected) {
                return;
            }
            // Records the row so SuggestResultObserver can re-enable rightward focus exit once
            // this row's results arrive; until then focus cannot leave the list to the right.
            // Pending refresh and search runs are cancelled and the search is rescheduled 200 ms
            // later, so moving quickly over several rows searches only the last one. Example:
            // focus passes rows x, y and z 100 ms apart, so only z is searched.
            pendingKeyword = name;
            guessList.setCanFocusOutRightVertical(false);
            uiHandler.removeCallbacks(refreshTask);
            uiHandler.removeCallbacks(searchTask);
            searchTask.setKeyword(name);
            uiHandler.postDelayed(searchTask, 200);
            SearchReportInfo.reportSearchDetail(keyword, "2", "猜你想搜",
                    position, name, "", "", "", media.getSource());
        }

        @Override
        public void onItemNoSelected(View view, int position) {
            // Toggles the row's selected state against itemSelected, then clears the flag: a row
            // losing focus stays marked selected only when the guess list holds no selection.
            if (!itemSelected) {
                view.setSelected(true);
            }
            if (itemSelected) {
                view.setSelected(false);
            }
            itemSelected = false;

        }
    };
    private SearchViewHolderFactory.OnItemListener resultListener = new SearchViewHolderFactory.OnItemListener() {

        @Override
        public void onItemClick(View view, MediaExtend item, int position) {
            // The more button scrolls the result list to its own adapter position; any other
            // non-null row opens the media and adds it to search history before reporting.
            if (view.getId() == R.id.more_button) {
                searchResultView.smoothScrollToPosition(position);
            } else if (item != null) {
                Log.d(TAG, "onItemClick: mResultListener:" + item.toString());
                MediaClickHelper.doMediaClick(appContext, item);
                SearchHistory.getInstance().add(item);
                String type = "";
                String videoId = "";
                String anchorId = "";
                // The report type and ids come from the action template: anchor rows report the
                // anchor id, the vplay and mplay templates and their youku variants report the
                // media id, and any other template reports empty strings.
                String channelId = item.getChannel_id() + "";
                if ("anchor".equalsIgnoreCase(item.getAction_template())) {
                    type = "主播";
                    anchorId = item.getAnchor_id() + "";
                } else if ("vplay".equalsIgnoreCase(item.getAction_template()) || "vplay_youku".equalsIgnoreCase(item.getAction_template())) {
                    type = "短视频";
                    videoId = item.getMedia_id();
                } else if ("mplay".equalsIgnoreCase(item.getAction_template()) || "mplay_youku".equalsIgnoreCase(item.getAction_template())) {
                    type = "长视频";
                    videoId = item.getMedia_id();
                }
                // Youku items report a different source code from all others.
                String from = item.isYouKuActionTemplate() || item.isYouku() ? "17172" : "0";
                SearchReportInfo.reportSearchDetail(keyword, "1", type,
                        position, hotKeyword, videoId, anchorId, channelId, from);
            }
        }

        @Override
        public void onItemSelected(View view, MediaExtend item, int position) {
        }

        @Override
        public void onItemNoSelected(View view, int position) {
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        setContentView(R.layout.newactivity_search);
        appContext = this;
        keywordEdit = (ArabEditText) findViewById(R.id.search_edit);
        leftScroll = (DetailScrollView) findViewById(R.id.search_left);
        keywordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        String inputHint = "";
        if (AppType.isOrangeChildren()) {
            inputHint = getResources().getString(R.string.children_search_edit_hint);
        } else {
            inputHint = getResources().getString(R.string.search_edit_hint);
        }
        // The hint is recolored in four ranges alternating between a translucent and an opaque
        // white; setSpan requires the hint string to be at least 13 characters long, otherwise it
        // throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(inputHint);

        builder.setSpan(new ForegroundColorSpan(0x66ffffff), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xffffffff), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x66ffffff), 11, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xffffffff), 13, inputHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        keywordEdit.setHint(builder);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "before is " + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "on is " + s.toString());
                // Letter keys append a character and a space, so all runs of spaces are stripped
                // before the keyword is compared; for example "A B " becomes "AB".
                String key = s.toString().replaceAll(" +", "");
                keywordInput.refreshKeyword(key);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "after is " + s.toString());
                // The larger size applies once there is text, the smaller one while the hint
                // shows.
                if (s.toString().length() > 0) {
                    keywordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_36px));
                } else {
                    keywordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_32px));
                }
            }
        });

        letterGrid = (GridLayout) findViewById(R.id.letter);
        initLetterKeys();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        emptySearchButton = (Button) findViewById(R.id.empty_search);
        emptySearchButton.setOnClickListener(this);
        deleteSearchButton = (Button) findViewById(R.id.delete_search);
        deleteSearchButton.setOnClickListener(this);
        if (AppType.isOrangeChildren()) {
            emptySearchButton.setBackgroundDrawable(appContext
                    .getResources().getDrawable(R.drawable.child_search_buttom));
            deleteSearchButton.setBackgroundDrawable(appContext
                    .getResources().getDrawable(R.drawable.child_search_buttom));
        }
        guessList = (FocusSelectRecyclerView) findViewById(R.id.guess_you_like_list);
        guessList.setNeedFocusRecord(true);
        guessList.setCanFocusOutVertical(false);
        // Selection callbacks from the guess list go to guessListener, while row callbacks from
        // its adapter go to suggestListener; the two cooperate through itemSelected.
        guessList.setOnItemListener(guessListener);
        guessLayoutManager = new GuessLayoutManager(this);
        suggestAdapter = new SuggestAdapter(this);
        guessList.setLayoutManager(guessLayoutManager);
        guessList.setAdapter(suggestAdapter);
        suggestAdapter.setOnItemListener(suggestListener);
        resultContainer = (RelativeLayout) findViewById(R.id.search_result_content);

        searchResultView = (RecyclerViewExt) findViewById(R.id.search_result);
        waterfallLayout = new WaterfallLayoutManager(this, 60);
        if (AppType.isOrangeChildren()) {
            waterfallLayout.setScrollTopPadding((int) getResources().getDimension(R.dimen.dimen_250px));
            waterfallLayout.setScrollTopOffset((int) getResources().getDimension(R.dimen.dimen_300px));
        } else {
            waterfallLayout.setScrollTopOffset((int) getResources().getDimension(R.dimen.dimen_300px));
        }
        resultAdapter = new SearchResultAdapter(this);
        searchResultView.setLayoutManager(waterfallLayout);
        searchResultView.setAdapter(resultAdapter);
        // resultItems is still null here; refreshData supplies the real list once the first search
        // chain completes.
        resultAdapter.setData(resultItems);
        resultAdapter.setOnItemListener(resultListener);
        searchVResultView = (RecyclerViewExt) findViewById(R.id.search_v_result);

        // keywordInput is always created, so key clicks and text changes can reach it. The first
        // refresh only runs when the network is available.
        keywordInput = new KeywordInput();
        // Offline at start, the no-result view is shown with the list area hidden; otherwise
        // refreshKeyword("") changes keyword from null to "" and schedules the first,
        // empty-keyword search that fills the hot list.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoResultView(true, keyword, false);
        } else {
            keywordInput.refreshKeyword("");
        }
    }

    private void initLetterKeys() {
        // The 36 keys get view ids 0 to 35 in string order; indices 26 and above are the digits
        // and get a different text color.
        String letters = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890");
        for (int i = 0; i < letters.toCharArray().length; i++) {
            View keyView = getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
            keyView.setId(i);
            if (i > 25) {
                ((TextView) keyView).setTextColor(appContext.getResources().getColorStateList(R.color.common_text_color_50_100));
            }
            // Keys with index 0 to 5 set their up-focus to their own id, so pressing up on them
            // keeps focus on the key.
            if (i <= columnCount) {
                keyView.setNextFocusUpId(i);
            }
            TextView letter = (TextView) keyView;
            letter.setText("" + letters.toCharArray()[i]);
            letter.setOnClickListener(this);
            // Initial focus goes to the P key only when the grid is showing.
            if ('P' == letters.toCharArray()[i] && letterGrid.getVisibility() == View.VISIBLE) {
                keyView.requestFocus();
            }
            if (AppType.isOrangeChildren()) {
                keyView.setBackgroundDrawable(appContext.getResources()
                        .getDrawable(R.drawable.child_special_search_focus_selected));
            }
            letterGrid.addView(keyView);
        }
    }

    /**
     * Starts a new load chain for one keyword. A non-empty newKey, a focused suggestion, takes
     * priority over searchKey and marks the search as suggestion-driven. Example: typed "AB" with
     * no suggestion gives kw "AB" and searchBySuggests false; focusing row "ABC" gives kw "ABC"
     * and true.
     */
    private void doSearch(String searchKey, String newKey) {
        boolean isHotSearch = true;
        resultContainer.setVisibility(View.GONE);
        String kw = null;
        //如果联想词不为空，就先取联想词的值
        boolean searchBySuggests = false;
        if (!TextUtils.isEmpty(newKey)) {
            kw = newKey;
            searchBySuggests = true;
        } else {
            kw = searchKey;
            searchBySuggests = false;
        }
        Log.d(TAG, "doSearch kw is " + kw);
        // kw is null only when both inputs are null, which happens before keyword is first set;
        // the search is reported and not run.
        if (kw == null) {
            SearchReportInfo.reportSearch(null, "4", null);
            return;
        }
        // Any of the three loaders still loading is cancelled before the new chain starts.
        if (hotSearchLoader != null && hotSearchLoader.isLoading()) {
            hotSearchLoader.cancel();
        }
        if (longVideoLoader != null && longVideoLoader.isLoading()) {
            longVideoLoader.cancel();
        }
        if (suggestLoader != null && suggestLoader.isLoading()) {
            suggestLoader.cancel();
        }
        String url = "";

        // Empty keyword: load the hot list, through the suggestion endpoint in the children build
        // and the hot-search endpoint otherwise; both observers then pick a keyword from that list
        // and continue the chain.
        if (kw.length() == 0) {
            if (AppType.isOrangeChildren()) {
                Log.d(TAG, "===热搜接口===" + ApiUrls.getSuggestUrl(kw));
                url = ApiUrls.getSuggestUrl(kw);
                hotSearchLoader = new JsonLoader(new SuggestionObserver(true, kw, searchBySuggests, null, true), url);
            } else {
                Log.d(TAG, "===热搜接口===" + ApiUrls.getSearchHotV5Url());
                url = ApiUrls.getHotSearchUrl();

                hotSearchLoader = new JsonLoader(new HotSearchObserver(true, kw, searchBySuggests, null, true), url);
            }

        } else {
            // Non-empty keyword: the children build still goes through SuggestionObserver to get
            // suggestions first, while the others go straight to the long-video search for kw.
            if (AppType.isOrangeChildren()) {
                url = ApiUrls.getSuggestUrl(kw);
                hotSearchLoader = new JsonLoader(new SuggestionObserver(false, kw, searchBySuggests, null), url);
                isHotSearch = false;
            } else {
                isHotSearch = false;
                url = ApiUrls.getMediaSearchUrl(kw);
                hotSearchLoader = new JsonLoader(new LongVideoObserver(false, kw, searchBySuggests, null), url);
            }

        }
        Log.d(TAG, "mKeyword" + keyword + "doSearch: url" + url + "isHotSearch :" + isHotSearch);
        hotSearchLoader.execute();
    }

    /**
     * Fallback used when a search yields nothing. In the movie and children builds, once a
     * suggestion list has been built, it only shows the no-result view, hiding the list when the
     * children list has two rows or fewer. Otherwise it restarts the chain from the hot-search
     * endpoint, keeping history rows only when withHistory is true.
     */
    private void loadHotSearch(boolean withHistory, String keyword, boolean searchBySuggests) {
        if (hasHotSuggests && (AppType.isOrangeMovie() || AppType.isOrangeChildren())) {
            if (AppType.isOrangeChildren() && (suggestAdapter != null && suggestItems != null && suggestItems.size() <= 2)) {
                showNoResultView(true, this.keyword, false);
            } else {
                showNoResultView(true, this.keyword, true);
            }

        } else {
            // Called from loader callbacks, so the view change and the new loader are posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultContainer.setVisibility(View.VISIBLE);
                    String url = "";
                    Boolean isHotSearch = true;
                    url = ApiUrls.getHotSearchUrl();
                    Log.d(TAG, "mKeyword" + NewSearchActivity.this.keyword + "doSearch: url" + url + "isHotSearch :" + isHotSearch + "error is" + withHistory);
                    Log.d(TAG, "mKeyword" + keyword);
                    // Passes hotSearch true, so HotSearchObserver rebuilds the list and chooses a
                    // new keyword from the hot results.
                    hotSearchLoader = new JsonLoader(new HotSearchObserver(isHotSearch, keyword, searchBySuggests, null, withHistory), url);
                    hotSearchLoader.execute();
                }
            });

        }
    }

    /**
     * Debounced search runnable; its own keyword is the focused suggestion, null for typed text,
     * and the typed keyword is read from the activity only when it runs.
     */
    public class SearchTask implements Runnable {
        private String keyword;

        @Override
        public void run() {
            if (TextUtils.isEmpty(keyword)) {
                doSearch(NewSearchActivity.this.keyword, null);
            } else {
                doSearch(NewSearchActivity.this.keyword, keyword);
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Applies loaded lists to the adapters on the UI thread. A hot-search refresh always replaces
     * both lists; otherwise searchBySuggests decides. hotKeyword is cleared unless the refresh
     * came from a suggestion, so the next focus on that row searches again.
     */
    public class RefreshTask implements Runnable {
        private boolean hotSearch;
        private boolean searchBySuggests;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hotSearch) {
                        refreshData(hotSearch, false);
                    } else {
                        refreshData(hotSearch, searchBySuggests);
                    }
                    if (!searchBySuggests) {
                        hotKeyword = "";
                    }
                }
            });
        }

        public void setHotSearch(boolean hotSearch) {
            this.hotSearch = hotSearch;
        }

        public void setSearchBySuggests(boolean searchBySuggests) {
            this.searchBySuggests = searchBySuggests;
        }
    }

    /**
     * Hides the no-result view, if it was ever inflated, and sets list visibility from hasResult.
     */
    private void hideNoResultView(boolean hasResult) {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        setResultVisibility(hasResult);
    }

    /**
     * For a suggestion-driven search only the result list is replaced, so the suggestion list and
     * its focus stay where the user is; otherwise both are replaced, the guess list scrolls to the
     * top and default focus goes to position 1, the first row after a header. hideNoResultView may
     * hide the lists, but both are made visible again just after.
     */
    private void refreshData(boolean hotSearch, boolean searchBySuggests) {
        Log.d(TAG, "refreshData: ");
        hideNoResultView(searchBySuggests);
        if (hotSearch) {
            shouldResetFocus = false;
        }
        leftScroll.setNeedScroll(true);
        guessList.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.VISIBLE);

        if (searchBySuggests) {
            resultAdapter.setData(resultItems);
            searchResultView.smoothScrollToPosition(0);
        } else {
            guessList.setDefaultFocusPosition(1);
            guessList.smoothScrollToPosition(0);
            suggestAdapter.setData(suggestItems);
            resultAdapter.setData(resultItems);
            searchResultView.smoothScrollToPosition(0);
        }
        Log.e(TAG, "UI load endUIs time :" + FunDateTimer.getCurrentTimeMillis());
    }

    /**
     * Cancels a pending hide before scheduling show; every caller passes 0, so the bar shows on
     * the next handler turn.
     */
    private void showProgressDelayed(long delay) {
        if (uiHandler.hasMessages(MSG_HIDE_PROGRESS)) {
            uiHandler.removeMessages(MSG_HIDE_PROGRESS);
        }
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, delay);
    }

    /**
     * Removes a pending show so it cannot appear after this, then sends the hide at once.
     */
    private void hideProgressDelayed() {
        if (uiHandler.hasMessages(MSG_SHOW_PROGRESS)) {
            uiHandler.removeMessages(MSG_SHOW_PROGRESS);
        }
        uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }


    /**
     * The id checks come first because Button is a TextView subclass; in the other order the clear
     * and delete buttons would be taken for letter keys and append their first character.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_search) {
            Log.d(TAG, "onClear");
            keywordInput.clearInput();
        } else if (v.getId() == R.id.delete_search) {
            Log.d(TAG, "onDelete");
            keywordInput.deleteLastChar();
        } else if (v instanceof TextView) {
            keywordInput.appendChar(((TextView) v).getText().charAt(0));
        }
    }

    /**
     * Turns a horizontal swipe into a scroll of the left pane while the guess list shows. The
     * swipe must be more horizontal than vertical and longer than dimen_50px. Example: down at
     * x=300 and up at x=180 with dy 20 gives dx -120, so if the pane is at scroll 0 it scrolls
     * right and the event is consumed; a swipe that does not qualify is passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (leftScroll != null && guessList != null && guessList.getVisibility() == View.VISIBLE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
            } else if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                float dx = ev.getX() - touchDownX;
                float dy = ev.getY() - touchDownY;
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px)) {
                    if (dx < 0 && leftScroll.getScrollXForTouch() == 0) {
                        leftScroll.scrollTo(View.FOCUS_RIGHT);
                        return true;
                    } else if (dx > 0 && leftScroll.getScrollXForTouch() > 0) {
                        leftScroll.scrollTo(View.FOCUS_LEFT);
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * true hides only the result list; false hides both the guess list and the result list; the
     * left pane is shown in both cases.
     */
    private void setResultVisibility(boolean visible) {
        if (leftScroll != null) {
            leftScroll.setVisibility(View.VISIBLE);
        }
        if (visible) {
            if (searchResultView != null) {
                searchResultView.setVisibility(View.GONE);
            }
        } else {
            if (guessList != null) {
                guessList.setVisibility(View.GONE);
            }
            if (searchResultView != null) {
                searchResultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the left list from history and hot titles. History from getHistory(8) is kept only
     * when error is true. With history, its header goes to index 0 and setHistoryPosition gets the
     * count, which after the insert is the index of the last history row; for example 3 entries
     * give [header, h1, h2, h3] and position 3. Hot titles follow under their own header. Index 1
     * is therefore the first history row or, without history, the first hot title.
     */
    private ArrayList<MediaExtend> buildLongVideoList(HotMediaInfoBlockObject hotData, boolean error) {
        ArrayList<MediaExtend> history = null;
        ArrayList<MediaExtend> items = new ArrayList<>();
        history = SearchHistory.getInstance().getHistory(8);
        if (!error) {
            Log.d(TAG, "无搜索结果：error is" + error);
            history = null;
        }
        // Reset to no history with auto-select on; the position is overwritten below only when
        // history rows exist.
        suggestAdapter.setHistoryPosition(-1);
        suggestAdapter.setAutoSelectFirst(true);
        if (history != null && history.size() > 0) {
            Log.d(TAG, "convertToHistoryResult: has history");
            MediaExtend historyHead = new MediaExtend();
            historyHead.setName("历史搜索");
            suggestAdapter.setHistoryPosition(history.size());
            history.add(0, historyHead);
            items = history;
        }
        if (hotData != null && hotData.getData().size() > 0) {
            List<MediaExtend> hots = new ArrayList<>();
            MediaExtend hotHead = new MediaExtend();
            if (AppType.isOrangeChildren()) {
                hotHead.setName("宝宝能力模型");
            } else {
                hotHead.setName("大家都在搜");
            }
            hots.add(hotHead);

            for (SearchBean item : hotData.getData()) {
                MediaExtend media = new MediaExtend();
                media.setName(item.getName());
                hots.add(media);
            }
            items.addAll(hots);
        }
        return items;
    }

    /**
     * Same layout as buildLongVideoList, but the hot section comes from plain strings, the default
     * suggestions of the suggestion endpoint.
     */
    private ArrayList<MediaExtend> buildHistoryAndHints(ArrayList<String> defaultList, boolean error) {
        ArrayList<MediaExtend> history = null;
        ArrayList<MediaExtend> items = new ArrayList<>();
        history = SearchHistory.getInstance().getHistory(8);
        if (!error) {
            Log.d(TAG, "无搜索结果：error is" + error);
            history = null;
        }
        suggestAdapter.setHistoryPosition(-1);
        suggestAdapter.setAutoSelectFirst(true);
        if (history != null && history.size() > 0) {
            Log.d(TAG, "convertToHistoryResult: has history");
            MediaExtend historyHead = new MediaExtend();
            historyHead.setName("历史搜索");
            suggestAdapter.setHistoryPosition(history.size());
            history.add(0, historyHead);
            items = history;
        }
        if (defaultList != null && defaultList.size() > 0) {
            List<MediaExtend> hots = new ArrayList<>();
            MediaExtend hotHead = new MediaExtend();
            if (AppType.isOrangeChildren()) {
                hotHead.setName("宝宝能力模型");
            } else {
                hotHead.setName("大家都在搜");
            }
            hots.add(hotHead);
            for (String iterm : defaultList) {
                MediaExtend media = new MediaExtend();
                media.setName(iterm);
                hots.add(media);
            }
            items.addAll(hots);
        }
        return items;
    }

    /**
     * With an empty activity keyword the current list is returned unchanged. Otherwise an empty
     * key puts history rows first, and a non-empty key gives the guess header, a row holding the
     * key itself, then one row per suggestion outside the movie build. Example: key "AB" with
     * suggestions ["ABC", "ABD"] gives [header, AB, ABC, ABD], so index 1 is the typed keyword.
     */
    private ArrayList<MediaExtend> buildSuggestions(String key, ArrayList<String> suggests, boolean error) {

        ArrayList<MediaExtend> items = null;
        if (TextUtils.isEmpty(keyword)) {
            items = (ArrayList<MediaExtend>) suggestItems;
        } else {

            items = new ArrayList<>();
            suggestAdapter.setHistoryPosition(-1);
            suggestAdapter.setAutoSelectFirst(true);
            if (key.equals("")) {
                ArrayList<MediaExtend> history = SearchHistory.getInstance().getHistory(8);
                if (history != null && history.size() > 0) {
                    Log.d(TAG, "convertToHistoryResult: has history");
                    MediaExtend historyHead = new MediaExtend();
                    historyHead.setName("历史搜索");
                    suggestAdapter.setHistoryPosition(history.size());
                    history.add(0, historyHead);
                    items = history;
                }
            }
            if (key != null) {
                List<MediaExtend> hots = new ArrayList<>();
                MediaExtend hotHead = new MediaExtend();
                if (key.equals("")) {
                    if (AppType.isOrangeChildren()) {
                        hotHead.setName("宝宝能力模型");
                    } else {
                        hotHead.setName("大家都在搜");
                    }
                    hots.add(hotHead);
                } else {
                    hotHead.setName("猜你想搜");
                    hots.add(hotHead);
                    MediaExtend hotLine = new MediaExtend();
                    hotLine.setName(key);
                    hots.add(hotLine);
                }
                items.addAll(hots);
                if (suggests != null && suggests.size() > 0 && !AppType.isOrangeMovie()) {
                    for (String iterm : suggests) {
                        MediaExtend media = new MediaExtend();
                        media.setName(iterm);
                        items.add(media);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Same rows as buildSuggestions, but suggestions come from the SearchBean names in the search
     * response and the activity keyword is not checked; the response's getData() must be non-null.
     */
    private ArrayList<MediaExtend> buildSuggestionsFromResult(String key, SearchResultBean mSearchResultBean) {
        ArrayList<MediaExtend> items = null;
        items = new ArrayList<>();
        suggestAdapter.setHistoryPosition(-1);
        suggestAdapter.setAutoSelectFirst(true);
        if (key.equals("")) {
            ArrayList<MediaExtend> history = SearchHistory.getInstance().getHistory(8);
            if (history != null && history.size() > 0) {
                Log.d(TAG, "convertToHistoryResult: has history");
                MediaExtend historyHead = new MediaExtend();
                historyHead.setName("历史搜索");
                suggestAdapter.setHistoryPosition(history.size());
                history.add(0, historyHead);
                items = history;
            }
        }
        if (key != null) {
            List<MediaExtend> hots = new ArrayList<>();
            MediaExtend hotHead = new MediaExtend();
            if (key.equals("")) {
                if (AppType.isOrangeChildren()) {
                    hotHead.setName("宝宝能力模型");
                } else {
                    hotHead.setName("大家都在搜");
                }
                hots.add(hotHead);
            } else {
                hotHead.setName("猜你想搜");
                hots.add(hotHead);
                MediaExtend hotLine = new MediaExtend();
                hotLine.setName(key);
                hots.add(hotLine);
            }
            items.addAll(hots);
            if (mSearchResultBean.getData().getSuggests() != null && mSearchResultBean.getData().getSuggests().size() > 0 && !AppType.isOrangeMovie()) {
                for (SearchBean iterm : mSearchResultBean.getData().getSuggests()) {
                    MediaExtend media = new MediaExtend();
                    media.setName(iterm.getName());
                    items.add(media);
                }
            }
        }
        return items;
    }


    /**
     * Builds the right-hand rows: a title row, then anchor, long-video and short-video groups, the
     * first two each closed by the shared end row. The title comes from suggestItems index 1, so
     * that list needs at least two rows, and it is also stored in currentTitle.
     */
    private ArrayList<SearchBean> buildResultItems(SearchResultBean result) {
        ArrayList<SearchBean> items = new ArrayList<>();
        List<SearchBean> mMoreResult = new ArrayList<>();
        resultAdapter.setMoreData(mMoreResult);
        SearchBean resultHead = new SearchBean();
        SearchBean resultLine = new SearchBean();
        resultHead.setTitle(suggestItems.get(1).getName());
        resultHead.setStyle_template("search_result_title");
        currentTitle = resultHead.getTitle();
        resultLine.setStyle_template("search_result_item_end");
        items.add(resultHead);
        int size = (result.getData().getAnchors() != null) ? result.getData().getAnchors().size() : 0;
        if (size > 0 && !AppType.isOrangeMovie() && !AppType.isOrangeChildren()) {
            // at most four anchors, followed by a "more" entry
            for (int i = 0; i <= size && i < 5; i++) {
                // The loop runs while i <= size and i < 5, and the row at i == size or i == 4
                // becomes the more entry: 2 anchors give a0, a1, more; 10 anchors give a0 to a3,
                // more.
                if (i != 4 && i != size) {
                    (result.getData().getAnchors().get(i)).setStyle_template("hot_search_anchor_list");
                    (result.getData().getAnchors().get(i)).setTitle("主播");
                    items.add(result.getData().getAnchors().get(i));
                } else {
                    SearchBean result_anchor_more = new SearchBean();
                    result_anchor_more.setMore("anchor_more");
                    result_anchor_more.setStyle_template("hot_search_anchor_list");
                    result_anchor_more.setName("更多主播");
                    result_anchor_more.setTitle("主播");
                    items.add(result_anchor_more);
                }
            }
            items.add(resultLine);
            Log.e(TAG, "anchor size is" + items.size());
        }

        size = (longVideoData != null) ? longVideoData.getData().size() : 0;
        if (size > 0) {
            for (SearchBean item : longVideoData.getData()) {
                // The first non-free item adds one vip card at index 1 of longVideoData's own list
                // outside the children build, so it shifts later items and counts toward the rows
                // shown.
                if (!item.getVip_type().equalsIgnoreCase("free")) {
                    SearchBean result_anchor_more = new SearchBean();
                    result_anchor_more.setStyle_template("search_result_long_video");
                    result_anchor_more.setTitle("长视频");
                    result_anchor_more.setChannel("vip_card");
                    int position = items.size() - longVideoData.getData().size() + 1;
                    if (!AppType.isOrangeChildren()) {
                        longVideoData.getData().add(1, result_anchor_more);
                    }
                    break;
                }
            }
            // The first 12 entries become rows and the rest go to the more data; for example 15
            // entries give 12 rows, a more row whose index setMorePosition records, and 3 entries
            // behind it.
            for (int i = 0; i < longVideoData.getData().size(); i++) {
                (longVideoData.getData().get(i)).setStyle_template("search_result_long_video");
                (longVideoData.getData().get(i)).setTitle("长视频");
                if (i < 12) {
                    items.add(longVideoData.getData().get(i));
                }
                if (i >= 12) {
                    mMoreResult.add(longVideoData.getData().get(i));
                }
            }
            if (mMoreResult.size() > 0) {
                resultAdapter.setMoreData(mMoreResult);
                SearchBean resultMore = new SearchBean();
                resultMore.setStyle_template("search_result_long_video_more");
                items.add(resultMore);
                resultAdapter.setMorePosition(items.size() - 1);
            }
            items.add(resultLine);
        }
        // Short videos are added only outside the movie and children builds, with no end row after
        // them.
        size = (result.getData().getShort_videos() != null) ? result.getData().getShort_videos().size() : 0;
        if (size > 0 && !AppType.isOrangeMovie() && !AppType.isOrangeChildren()) {
            for (SearchBean iterm : (result.getData().getShort_videos())) {
                iterm.setStyle_template("search_result_video");
                iterm.setTitle("短视频");
                items.add(iterm);
            }
        }
        return items;
    }

    /**
     * Same rows as buildResultItems, but the title row shows the given keyword, so it does not
     * depend on suggestItems.
     */
    private ArrayList<SearchBean> buildResultItemsForKeyword(String keyword, SearchResultBean result) {
        ArrayList<SearchBean> items = new ArrayList<>();
        List<SearchBean> mMoreResult = new ArrayList<>();
        resultAdapter.setMoreData(mMoreResult);
        SearchBean resultHead = new SearchBean();
        SearchBean resultLine = new SearchBean();
        resultHead.setTitle(keyword);
        resultHead.setStyle_template("search_result_title");
        currentTitle = resultHead.getTitle();
        resultLine.setStyle_template("search_result_item_end");
        items.add(resultHead);
        int size = (result.getData().getAnchors() != null) ? result.getData().getAnchors().size() : 0;
        if (size > 0 && !AppType.isOrangeMovie() && !AppType.isOrangeChildren()) {
            // at most four anchors, followed by a "more" entry
            for (int i = 0; i <= size && i < 5; i++) {
                if (i != 4 && i != size) {
                    (result.getData().getAnchors().get(i)).setStyle_template("hot_search_anchor_list");
                    (result.getData().getAnchors().get(i)).setTitle("主播");
                    items.add(result.getData().getAnchors().get(i));
                } else {
                    SearchBean result_anchor_more = new SearchBean();
                    result_anchor_more.setMore("anchor_more");
                    result_anchor_more.setStyle_template("hot_search_anchor_list");
                    result_anchor_more.setName("更多主播");
                    result_anchor_more.setTitle("主播");
                    items.add(result_anchor_more);
                }
            }
            items.add(resultLine);
            Log.e(TAG, "anchor size is" + items.size());
        }

        size = (longVideoData != null) ? longVideoData.getData().size() : 0;
        if (size > 0) {
            for (SearchBean item : longVideoData.getData()) {
                if (!item.getVip_type().equalsIgnoreCase("free")) {
                    SearchBean result_anchor_more = new SearchBean();
                    result_anchor_more.setStyle_template("search_result_long_video");
                    result_anchor_more.setTitle("长视频");
                    result_anchor_more.setChannel("vip_card");
                    int position = items.size() - longVideoData.getData().size() + 1;
                    if (!AppType.isOrangeChildren()) {
                        longVideoData.getData().add(1, result_anchor_more);
                    }
                    break;
                }
            }
            for (int i = 0; i < longVideoData.getData().size(); i++) {
                (longVideoData.getData().get(i)).setStyle_template("search_result_long_video");
                (longVideoData.getData().get(i)).setTitle("长视频");
                if (i < 12) {
                    items.add(longVideoData.getData().get(i));
                }
                if (i >= 12) {
                    mMoreResult.add(longVideoData.getData().get(i));
                }
            }
            if (mMoreResult.size() > 0) {
                resultAdapter.setMoreData(mMoreResult);
                SearchBean resultMore = new SearchBean();
                resultMore.setStyle_template("search_result_long_video_more");
                items.add(resultMore);
                resultAdapter.setMorePosition(items.size() - 1);
            }
            items.add(resultLine);
        }
        size = (result.getData().getShort_videos() != null) ? result.getData().getShort_videos().size() : 0;
        if (size > 0 && !AppType.isOrangeMovie() && !AppType.isOrangeChildren()) {
            for (SearchBean iterm : (result.getData().getShort_videos())) {
                iterm.setStyle_template("search_result_video");
                iterm.setTitle("短视频");
                items.add(iterm);
            }
        }
        return items;
    }

    /**
     * Called from loader callbacks, so the work is posted to the UI thread. The ViewStub is
     * inflated on first use and the view reused after. When visible is true the lists stay and the
     * view is shifted right past the guess list, using its measured width in the children and
     * movie builds and its layout margin plus width otherwise; when false it starts at the left
     * edge. The hint text is set only for a network error.
     */
    private void showNoResultView(boolean isNetError, String keyWord, final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showNoResultView: , netError:" + isNetError + ", keyWord:" + keyWord);
                setResultVisibility(visible);

                if (noDataView == null) {
                    ViewStub stubRoot = (ViewStub) findViewById(R.id.nodata_view);
                    noDataView = stubRoot.inflate();
                    noDataHint = (TextView) findViewById(R.id.nodata_hint);
                }
                noDataView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noDataView.getLayoutParams();
                RelativeLayout.LayoutParams guessLikeLp = (RelativeLayout.LayoutParams) guessList.getLayoutParams();
                if (visible) {
                    if (AppType.isOrangeChildren() || AppType.isOrangeMovie()) {
                        lp.leftMargin = guessList.getWidth();
                    } else {
                        lp.leftMargin = guessLikeLp.leftMargin + guessLikeLp.width;
                    }
                } else {
                    lp.leftMargin = 0;
                }
                noDataView.setLayoutParams(lp);
                Log.d(TAG, "Lp  mStubRoot left is " + lp.topMargin + " guessLikeLp " + guessLikeLp.leftMargin + " width " + guessLikeLp.width);
                if (isNetError) {
                    if (CustomizeConfig.isSxbc()) {
                        noDataHint.setText(getResources().getString(R.string.networkdisconnect_sxbc));
                    } else {
                        noDataHint.setText(getResources().getString(R.string.app_connecttimeout_data_null));
                    }
                }
            }
        });
    }

    /**
     * First stage of the chain in the children build: parses suggestions, builds the left list,
     * then starts LongVideoObserver whatever the load's state code.
     */
    public class SuggestionObserver implements JsonLoadObserver {
        private boolean hotSearch;
        private String keyword;
        private boolean searchBySuggests;
        private String suggestUrl;
        private boolean withHistory = true;//有历史记录

        public SuggestionObserver(boolean hotSearch, String keyword, boolean searchBySuggests, String suggestUrl) {
            this.keyword = keyword;
            this.hotSearch = hotSearch;
            this.searchBySuggests = searchBySuggests;
            this.suggestUrl = suggestUrl;
        }

        public SuggestionObserver(boolean hotSearch, String keyword, boolean searchBySuggests, String suggestUrl, boolean withHistory) {
            this.keyword = keyword;
            this.hotSearch = hotSearch;
            this.searchBySuggests = searchBySuggests;
            this.suggestUrl = suggestUrl;
            this.withHistory = withHistory;
        }

        @Override
        public void OnLoadStart() {
            showProgressDelayed(0);
        }

        @Override
        public void OnLoadError(String url) {
        }

        @Override
        public boolean OnLoadResult(String url, String jsonContent) {
            Log.d(TAG, "OnLoadResult: HotSearch  url " + url);
            Log.d(TAG, "OnLoadResult: HotSearch " + hotSearch + " jsonStr " + jsonContent);
            // If parsing throws, the empty object created here stays in defaultSuggestResult.
            defaultSuggestResult = new SearchResultBean();
            try {

                defaultSuggestResult = JSON.parseObject(jsonContent, SearchResultBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success means the data carries either default or search suggestions.
            return defaultSuggestResult != null && defaultSuggestResult.getData() != null && (defaultSuggestResult.getData().getDefault_suggests() != null || defaultSuggestResult.getData().getSearch_suggests() != null);
        }

        @Override
        public void OnLoadEnd(StateCode code) {
            // Cleared first so it reflects only this load.
            hasHotSuggests = false;
            // For a hot load the list comes from default suggestions and history, and the
            // observer's keyword becomes the name at index 1, the first history row or the first
            // hot title; a one-row list leaves it as it was.
            if (hotSearch) {
                if (defaultSuggestResult != null && defaultSuggestResult.getData() != null && defaultSuggestResult.getData().getDefault_suggests() != null) {
                    suggestItems = null;
                    suggestItems = buildHistoryAndHints(defaultSuggestResult.getData().getDefault_suggests(), withHistory); //查询历史
                    if (suggestItems.size() > 1) {
                        keyword = suggestItems.get(1).getName();
                    }
                    hasHotSuggests = true;
                }
            } else {
                // For typed text the list is built around the activity keyword; hasHotSuggests is
                // set even when no suggestions arrived.
                suggestItems = null;
                suggestItems = buildSuggestions(NewSearchActivity.this.keyword, (defaultSuggestResult != null && defaultSuggestResult.getData() != null) ? defaultSuggestResult.getData().getSearch_suggests() : null, hotSearch);
                hasHotSuggests = true;
            }
            // isExit tells whether the chosen keyword is a history entry. With empty typed text
            // and a keyword not from history, the tag-retrieve URL is used; otherwise the plain
            // media search URL.
            boolean isExit = false;
            ArrayList<MediaExtend> items = SearchHistory.getInstance().getHistory(8);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MediaExtend media = items.get(i);
                    if (TextUtils.equals(keyword, media.getName())) {
                        isExit = true;
                    }
                }
            }
            String url = TextUtils.isEmpty(NewSearchActivity.this.keyword) && !isExit ? ApiUrls.getMretrieveTagUrl(keyword) : ApiUrls.getMediaSearchUrl(keyword);
            longVideoLoader = new JsonLoader(new LongVideoObserver(hotSearch, keyword, searchBySuggests, suggestUrl), url);
            longVideoLoader.execute();
        }
    }

    /**
     * Middle stage: loads long videos for its keyword into longVideoData, then always starts
     * SuggestResultObserver for the same keyword, passing the hot and suggestion flags on.
     */
    public class LongVideoObserver implements JsonLoadObserver {
        private String keyword;
        private boolean hotSearch;
        private boolean searchBySuggests;
        private String suggestUrl;
        private boolean allowSuggestResult = true;

        public LongVideoObserver(boolean hotSearch, String keyword, boolean searchBySuggests, String suggestUrl) {
            this.keyword = keyword;
            this.hotSearch = hotSearch;
            this.searchBySuggests = searchBySuggests;
            this.suggestUrl = suggestUrl;
        }

        @Override
        public void OnLoadStart() {
            showProgressDelayed(0);
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public void OnLoadEnd(StateCode code) {
            hideProgressDelayed();
            suggestUrl = ApiUrls.getSearchV5Url(keyword);
            Log.d(TAG, "doSearch: url " + suggestUrl + " mKeyword is" + keyword + "hotSearch is" + hotSearch + "mSearchBySuggests is" + searchBySuggests);
            suggestLoader = new JsonLoader(new SuggestResultObserver(hotSearch, keyword, searchBySuggests, allowSuggestResult), suggestUrl);
            suggestLoader.execute();
        }

        @Override
        public boolean OnLoadResult(String url, String jsonContent) {
            Log.d(TAG, "OnLoadResult: LongVideoSearch  url " + url);
            Log.d(TAG, "OnLoadResult: LongVideoSearch " + hotSearch + " jsonStr " + jsonContent);
            longVideoData = new HotMediaInfoBlockObject();
            try {
                longVideoData = JSON.parseObject(jsonContent, HotMediaInfoBlockObject.class);
                Log.d(TAG, "LongVideo" + JSON.toJSONString(longVideoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A response without a data list is stored as null, so later stages see either null or
            // an object holding a list.
            if (longVideoData != null && longVideoData.getData() == null) {
                longVideoData = null;
            }
            boolean isSuccess = false;
            // Success needs a non-empty list; an empty body is reported as a failed search.
            if (!TextUtils.isEmpty(jsonContent)) {
                if (longVideoData != null && longVideoData.getData() != null && longVideoData.getData().size() != 0) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    Log.d(TAG, "longvideo is No search results");
                }

            } else {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "4", keyword);
            }
            return isSuccess;
        }
    }

    /**
     * Last stage: parses the search response, decides whether there is anything to show, builds
     * resultItems and, for typed text, a new suggestion list, and in OnLoadEnd either posts
     * RefreshTask or falls back to the hot list.
     */
    public class SuggestResultObserver implements JsonLoadObserver {
        private boolean hotSearch;
        private String keyword;
        private boolean searchBySuggests;
        private boolean allowSuggestResult;

        public SuggestResultObserver(boolean hotSearch, String keyword, boolean searchBySuggests, boolean allowSuggestResult) {
            this.hotSearch = hotSearch;
            this.keyword = keyword;
            this.searchBySuggests = searchBySuggests;
            this.allowSuggestResult = allowSuggestResult;
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadError(String url) {
        }

        @Override
        public boolean OnLoadResult(String url, String jsonContent) {
            Log.d(TAG, "OnLoadResult: mHotSearch  url " + url);
            Log.d(TAG, "OnLoadResult: mHotSearch " + hotSearch + " jsonStr " + jsonContent);
            boolean isSuccess = false;
            // Records the suggestion that produced these results so refocusing its row does not
            // search again.
            if (searchBySuggests) {
                hotKeyword = keyword;
            }
            if (TextUtils.isEmpty(jsonContent)) {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "4", keyword);
                isSuccess = false;
            } else {
                searchResult = null;
                try {

                    searchResult = JSON.parseObject(jsonContent, SearchResultBean.class);
                    Log.d(TAG, "mData is size" + JSON.toJSONString(searchResult));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unparseable response sends a typed keyword back to the hot list without
                // history.
                if (searchResult == null) {
                    if (!TextUtils.isEmpty(keyword)) {
                        loadHotSearch(false, keyword, searchBySuggests);
                    }
                    SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "4", keyword);
                    isSuccess = false;
                } else if (!AppType.isOrangeMovie()
                        && (!AppType.isOrangeChildren() || (suggestItems != null && suggestItems.size() > 2))
                        || (longVideoData != null && longVideoData.getData().size() != 0)) {
                    // The surrounding condition groups as (not movie and (not children or more
                    // than two suggestion rows)) or long videos found, so the movie build
                    // continues only with long videos. Within it, rows are built when long videos
                    // exist or the response has code 200 with data passing the hot, suggestion and
                    // suggestion-result checks that fit this kind of search.
                    boolean isValid = longVideoData != null && longVideoData.getData().size() != 0
                            || (searchResult.getData() != null && "200".equalsIgnoreCase(searchResult.getRetCode())
                            && (!hotSearch || searchResult.getData().isHotValid())
                            && (hotSearch || searchResult.getData().isSuggestsValid() || searchResult.getData().isSuggestsResultValid())
                            && (searchBySuggests || hotSearch || searchResult.getData().isSuggestsValid()));
                    if (isValid) {
                        // A suggestion search keeps the list and builds results for its keyword; a
                        // typed search rebuilds the suggestion list from the response outside the
                        // children build and fails if the list is empty.
                        if (!hotSearch && allowSuggestResult) {
                            if (searchBySuggests) {
                                resultItems = buildResultItemsForKeyword(keyword, searchResult);
                            } else {
                                if (!AppType.isOrangeChildren()) {
                                    suggestItems = buildSuggestionsFromResult(keyword, searchResult);
                                }
                                if (suggestItems == null || suggestItems.size() <= 0) {
                                    return false;
                                }
                                // The title is the typed keyword or, with empty text, the row at
                                // index 1.
                                if (keyword.length() != 0) {
                                    resultItems = buildResultItemsForKeyword(keyword, searchResult);
                                } else {
                                    resultItems = buildResultItemsForKeyword(suggestItems.get(1).name, searchResult);
                                }
                            }
                        } else {
                            if (searchResult != null && searchResult.getData() != null) {
                                resultItems = buildResultItemsForKeyword(keyword, searchResult);
                            } else {
                                resultItems = buildResultItems(searchResult);
                            }
                        }
                        SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "1", keyword);
                        isSuccess = true;
                    } else {
                        // Typed keywords fall back to the hot list without history, an empty one
                        // with history; the timer started in refreshKeyword is stopped and its
                        // cost reported with codes derived from the return code and the suggestion
                        // data.
                        Log.d(TAG, "OnLoadResult object is invalid!");
                        if (!TextUtils.isEmpty(keyword)) {
                            loadHotSearch(false, keyword, searchBySuggests);
                        } else {
                            loadHotSearch(true, "", searchBySuggests);
                        }
                        long cost = SearchReportInfo.stopTimer();
                        SearchReportInfo.reportSearchTimed(NewSearchActivity.this.keyword, !"200".equalsIgnoreCase(searchResult.getRetCode()) ? "4" : "2", cost, keyword);
                        if (searchResult.getData() != null) {
                            SearchReportInfo.reportSearchTimed(NewSearchActivity.this.keyword, searchResult.getData().isSuggestsValid() ? "6" : "5", cost, keyword);
                        }
                        isSuccess = false;
                    }
                } else {
                    if (!TextUtils.isEmpty(keyword)) {
                        loadHotSearch(false, keyword, searchBySuggests);
                    }
                    SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "4", keyword);
                    isSuccess = false;
                }
            }
            return isSuccess;
        }

        @Override
        public void OnLoadEnd(StateCode code) {
            // Uses the same gate as OnLoadResult. Rightward focus exit is restored only when this
            // is the search for the most recently focused row. Results are applied only for hot or
            // suggestion searches, or when the typed text is still this keyword; for example
            // results for "AB" arriving after the user typed "ABC" are dropped. Success or
            // interrupt posts RefreshTask; a network failure clears hotKeyword and reloads the hot
            // list.
            if (!AppType.isOrangeMovie()
                    && (!AppType.isOrangeChildren() || (suggestItems != null && suggestItems.size() > 2))
                    || (longVideoData != null &&
                    longVideoData.getData().size() != 0)) {
                if (TextUtils.equals(keyword, pendingKeyword)) {
                    guessList.setCanFocusOutRightVertical(true);
                }
                hideProgressDelayed();
                Log.d(TAG, "stateCode :" + code + ": " + StateCode.SUCCESS);
                Log.d(TAG, "OnLoadEnd: mKeyword is " + keyword + " NewSearchActivity.this.mKeyword " + NewSearchActivity.this.keyword);
                if (hotSearch || searchBySuggests || TextUtils.equals(keyword, NewSearchActivity.this.keyword)) {
                    if (code == StateCode.SUCCESS || code == StateCode.INTERRUPT) {
                        refreshTask.setHotSearch(hotSearch);
                        refreshTask.setSearchBySuggests(searchBySuggests);
                        uiHandler.postDelayed(refreshTask, 0);
                    } else if (code == StateCode.NETWROK_EXCEPTION || code == StateCode.NO_NETWORK) {
                        hotKeyword = "";
                        loadHotSearch(true, keyword, searchBySuggests);
                    }
                }
            }
        }
    }

    /**
     * First stage for the hot list outside the children build; it stores the hot titles in
     * longVideoData, which LongVideoObserver later overwrites with its own results.
     */
    public class HotSearchObserver implements JsonLoadObserver {
        private String keyword;
        private boolean hotSearch;
        private boolean searchBySuggests;
        private String suggestUrl;
        private boolean withHistory = true;//有历史记录

        public HotSearchObserver(boolean hotSearch, String keyword, boolean searchBySuggests, String suggestUrl, boolean withHistory) {
            this.keyword = keyword;
            this.hotSearch = hotSearch;
            this.searchBySuggests = searchBySuggests;
            this.suggestUrl = suggestUrl;
            this.withHistory = withHistory;
        }

        @Override
        public void OnLoadStart() {
            showProgressDelayed(0);
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonContent) {
            Log.d(TAG, "OnLoadResult: HotSearch  url " + url);
            Log.d(TAG, "OnLoadResult: HotSearch " + hotSearch + " jsonStr " + jsonContent);
            longVideoData = new HotMediaInfoBlockObject();
            try {

                longVideoData = JSON.parseObject(jsonContent, HotMediaInfoBlockObject.class);

                Log.d(TAG, "LongVideo" + JSON.toJSONString(longVideoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (longVideoData != null && longVideoData.getData() == null) {
                longVideoData = null;
            }
            boolean isSuccess = false;
            if (!TextUtils.isEmpty(jsonContent)) {
                // Success needs a non-empty list; an empty body is reported as a failed search.
                if (longVideoData != null && longVideoData.getData().size() != 0) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    Log.d(TAG, "HotSearch is No search results");
                }
            } else {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchReportInfo.reportSearch(NewSearchActivity.this.keyword, "4", keyword);
            }
            return isSuccess;
        }

        @Override
        public void OnLoadEnd(StateCode code) {
            hasHotSuggests = false;
            // With hot titles, the list is rebuilt and the next search keyword becomes the row at
            // index 1, which exists because the list holds a header and at least one title.
            // Without them, the chain continues with the keyword it was given.
            if (hotSearch && (longVideoData != null && longVideoData.getData().size() > 0)) {
                suggestItems = null;
                suggestItems = buildLongVideoList(longVideoData, withHistory);//把热门推荐放进去
                keyword = suggestItems.get(1).getName();
                hasHotSuggests = true;
            }
            longVideoLoader = new JsonLoader(new LongVideoObserver(hotSearch, keyword, searchBySuggests, suggestUrl), ApiUrls.getMediaSearchUrl(keyword));
            longVideoLoader.execute();
        }
    }


    /**
     * Edits the text field only; every change reaches refreshKeyword through the field's
     * TextWatcher.
     */
    private class KeywordInput {
        private final StringBuilder inputBuffer = new StringBuilder();

        public KeywordInput() {
        }

        public void clearInput() {
            Log.e(TAG, "==clear==");
            // Emptying the field makes the TextWatcher call refreshKeyword(""), which reloads the
            // hot list.
            keywordEdit.setText("");
        }

        /**
         * Removes the last two characters, a letter and the space appendChar added after it; for
         * example "A B " becomes "A ". Text shorter than two characters is left alone.
         */
        public void deleteLastChar() {
            Log.e(TAG, "delete");
            StringBuilder sb = new StringBuilder();
            String key = keywordEdit.getText().toString();
            sb.append(key);
            if (sb.length() >= 2) {
                sb.delete(sb.length() - 2, sb.length());
                keywordEdit.setText(sb.toString());
            }
        }

        public void appendChar(char key) {
            // A space follows each character; the TextWatcher strips spaces again before the text
            // is used.
            keywordEdit.append(key + " ");
        }

        /**
         * Acts only when the stripped text differs from keyword. Offline it goes to the hot-list
         * fallback; online it cancels any pending search and posts a fresh one 200 ms later, so
         * keys typed within 200 ms of each other lead to a single search. Example: A then B 100 ms
         * apart run one doSearch with "AB".
         */
        public void refreshKeyword(String key) {
            Log.d(TAG, "refresh:" + key + "mKeyword: " + keyword);
            if (!TextUtils.equals(keyword, key)) {
                Log.d(TAG, "refresh: key:" + key);
                if (TextUtils.isEmpty(key)) {
                    keyword = "";
                } else {
                    keyword = key;
                }
                Log.d(TAG, "mKeyword is " + keyword);
                // The timer restarts on every keyword change and is read by SuggestResultObserver
                // when a result is invalid.
                SearchReportInfo.startTimer();
                if (!NetworkUtils.isNetworkAvailable()) {
                    loadHotSearch(true, keyword, false);
                    SearchReportInfo.reportSearch(keyword, "3", null);
                } else {
                    uiHandler.removeCallbacks(searchTask);
                    searchTask.setKeyword(null);
                    uiHandler.postDelayed(searchTask, 200);
                }
            }
        }
    }

}
