/*
 * Runs a TV search screen driven by an on-screen letter and number keyboard, plus an optional
 * system input method. Every change to the search box text goes through
 * KeyboardHelper.refreshKeyword. That call waits 150 ms for typing to pause, then doSearch loads
 * either the hot list (empty keyword) or keyword results through JsonLoader and a
 * SearchLoadObserver. The observer checks the response and shows a no-result or network-error
 * view; only a result whose keyword still matches the current one is acted on at load end.
 * showSearchResults fills the waterfall list, moves the layout around the mini-program ad, and
 * turns exposure reporting on for hot results only.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.bean.MiniProgramConfig;
import tv.fun.orange.bean.SearchResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.ArabEditText;
import tv.fun.orange.commonres.widget.ArabView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseListFragment;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

public class SearchActivity extends BaseUMActivity implements View.OnClickListener {
	private ArabEditText searchEdit;// 动态搜索输入框
	private GridLayout letterGrid;
	private GridLayout numberGrid;
	private ArabView numberSwitchKey;
	private ArabView letterSwitchKey;

	private RecyclerViewExt resultRecyclerView;
	private WaterfallLayoutManager layoutManager;
	private RelativeLayout searchRight;

	private SearchResultAdapter2 resultAdapter;
	private TextView searchResultHint;
	private ProgressBar progressBar;
	private Context context;

	private KeyboardHelper keyboardHelper;

	/**
	 * 输入法管理器
	 */
	private InputMethodManager inputMethodManager;
	private View noDataView;
	private TextView noDataHint;
	/**
	 * When this list is non-null, an empty keyword shows it straight away instead of requesting
	 * the hot list again.
	 */
	private List<MediaExtend> hotList;
	/**
	 * Holds the last parsed response; each SearchLoadObserver writes it in OnLoadResult.
	 */
	private SearchResultBean searchResult;

	/**
	 * The view that opened the system input; it gets focus back when the input closes and is then
	 * cleared.
	 */
	private View returnFocusView;
	/**
	 * The current query, never null once refreshKeyword has run; searchRunnable reads it when the
	 * delay ends and OnLoadEnd compares it to drop stale responses.
	 */
	private String keyword;

	private JsonLoader jsonLoader;
	private RelativeLayout titleLayout;

	/**
	 * True while the hot list is shown; exposure reports are only built in that state.
	 */
	private boolean showingHotResult;
	private ImageView miniProgramAd;
	private final int itemLimit = 10;

	/**
	 * When true, the result hint stays put while scrolling and the title area scrolls with the
	 * list instead.
	 */
	private boolean adShown = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
		setContentView(R.layout.activity_search);
		context=this;

		// 设置动态搜索的输入框
		searchEdit = (ArabEditText) findViewById(R.id.search_edit);
		// Back pressed inside the search box closes the system input and returns focus instead of
		// leaving the screen.
		searchEdit.setListener(new ArabEditText.BackKeyListener() {

			@Override
			public void pressBackKey() {
				toggleSearchInput(false, returnFocusView);
			}

		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consume = false;
				// Only DONE and GO close the input and are consumed; other actions fall through to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
					toggleSearchInput(false, returnFocusView);
					consume = true;
				}
				return consume;
			}
		});
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text from on-screen keys, clear, delete and the system input all arrive here.
				// keyboardHelper is only created at the end of onCreate, so the text must not
				// change before then.
				keyboardHelper.refreshKeyword(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		letterGrid = (GridLayout) findViewById(R.id.letter);
		initLetterKeys();
		numberGrid = (GridLayout) findViewById(R.id.number);
		initNumberKeys();
		miniProgramAd=(ImageView)findViewById(R.id.miniprogram_ad);
		titleLayout = (RelativeLayout) findViewById(R.id.titleParent);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		searchRight = (RelativeLayout) findViewById(R.id.search_right);
		searchResultHint = (TextView) findViewById(R.id.search_result_txt_hint);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 设置动态搜索的结果列表
		resultRecyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
		resultRecyclerView.setHasFixedSize(true);
		resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {

				// While a fling settles, image loading is rescheduled, and the hint hides unless
				// the ad layout owns the top area.
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					ImageLoader.scheduleResume();

					if(!adShown) {
						if (searchResultHint.getVisibility() == View.VISIBLE) {
							searchResultHint.setVisibility(View.INVISIBLE);
						}
					}
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// The hint comes back only when the first item is fully visible again, i.e.
					// the list is back at its top.
					if(!adShown) {
						if ((searchResultHint.getVisibility() != View.VISIBLE)
								&& (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
							searchResultHint.setVisibility(View.VISIBLE);
						}
					}

					// 延迟探测滚动状态
					GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (resultRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
								ImageLoader.resetLoading();
							}
						}
					}, 500);

				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Title scrolling only happens with the ad layout, where the ad and title move up
				// with the list.
				if(!adShown){
					return;
				}
				if(dy!=0&&titleLayout!=null){
					// Clamps at the top: with scrollY 30 and dy -50 the sum is -20, so the title
					// snaps to 0 instead of scrolling past it.
					if(titleLayout.getScrollY()+dy<0){
						titleLayout.scrollTo(0,0);
					}
					else{
						titleLayout.scrollBy(0,dy);
					}
				}
			}
		});
		layoutManager = new WaterfallLayoutManager(this, 3);
		layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
			@Override
			public void itemShowPosition(int fromPosition, int endPosition) {
				// Exposure is reported for hot results only; keyword results are never reported
				// here.
				if(showingHotResult) {
					final ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
					try {
						StringBuffer sb = new StringBuffer();
						Log.d("SearchActivity", "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
						for (int i = fromPosition; i <= endPosition; i++) {
							MediaExtend mediaExtend = resultAdapter.getMediaItem(i);
							if (mediaExtend != null) {
								// The channel code is overwritten for every item, so the report
								// carries the source of the last non-null item in the range.
								reportInfo.setChannelCode(mediaExtend.getSource());
								String mediaId = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
								// The recommend-show flag makes each item count once, so scrolling
								// back over it adds nothing; entries look like
								// template:mediaId:stp_ joined together.
								if (!mediaExtend.isRecommendShow()) {
									sb.append(mediaExtend.getAction_template());
									sb.append(":" + mediaId);
									sb.append(":" + mediaExtend.getStp());
									sb.append("_");
									mediaExtend.setRecommendShow(true);
								}
							}
						}
						String filterstr = sb.toString();
						// If every visible item was already reported, the string is empty and no
						// report is sent.
						if (!TextUtils.isEmpty(filterstr)) {
							ReportUtil.reportRecommendExposure(reportInfo,
									"0","",filterstr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			});

		resultRecyclerView.setLayoutManager(layoutManager);

		// 设置RecyclerView的item间隔
		itemDecoration = new BaseListFragment.SpacingDecoration();
		resultRecyclerView.addItemDecoration(itemDecoration);
		keyboardHelper = new KeyboardHelper();
		// Starts with an empty keyword, so the first search after the 150 ms delay loads the hot
		// list.
		keyboardHelper.refreshKeyword("");
	}

	/**
	 * @param targetState, 输入框下个状态,true:获得焦点,false:失去焦点
	 */
	private void toggleSearchInput(boolean targetState, View currentFocusView) {
		// Opening puts the cursor at the end of the existing text and remembers which key to
		// return focus to.
		if (targetState) {
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			searchEdit.setSelection(searchEdit.getText().toString().length());
			returnFocusView = currentFocusView;
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			// Focus is given up only after 200 ms, once the input hide has had time to start; the
			// saved view then takes focus and the reference is dropped.
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchEdit.setFocusable(false);
					searchEdit.setFocusableInTouchMode(false);
					searchEdit.clearFocus();
					if (null != returnFocusView) {
						returnFocusView.requestFocus();
					}
					returnFocusView = null;
				}
			}, 200);
		}
	}

	private void initLetterKeys() {
		char characters[] = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		for (int i = 0; i < characters.length; ++i) {
			TextView key = (TextView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
			// Key ids are their index (0..25), so they overlap the number keys' ids 0..9; focus
			// links below rely on these ids.
			key.setId(i);
			// The first five keys point up-focus at themselves, so pressing up on them keeps focus
			// in place.
			if (i <= 4) {
				key.setNextFocusUpId(i);
			}
			key.setText(characters[i] + "");
			key.setOnClickListener(this);
			if ('A' == characters[i]) {
				if (letterGrid.getVisibility() == View.VISIBLE) {
					key.requestFocus();
				}
			} else if ('Z' == characters[i]) {
				// Z points down-focus at itself, so down does not move focus from it.
				key.setNextFocusDownId(i);
			}
			letterGrid.addView(key);
		}

		// The "123" key swaps to the number grid; onClick recognizes it by its text, not by id.
		ArabView key = (ArabView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
		key.setNextFocusDownId(R.id.view);
		key.setText("123");
		key.setOnClickListener(this);
		numberSwitchKey = key;
		letterGrid.addView(key);

		addFunctionKeys(letterGrid);
	}

	private void addFunctionKeys(GridLayout view) {
		// Inflated against letterGrid even when added to numberGrid; the parent is used only for
		// layout params, since attach is false.
		TvRelativeLayout clearKey = (TvRelativeLayout) getLayoutInflater().inflate(R.layout.app_clear_icon, letterGrid, false);
		// Down-focus targets the clear_icon id, the same id onClick matches to clear the text.
		clearKey.setNextFocusDownId(R.id.clear_icon);
		clearKey.setOnClickListener(this);
		view.addView(clearKey);

		TvRelativeLayout deleteKey = (TvRelativeLayout) getLayoutInflater().inflate(R.layout.app_delete_icon, letterGrid, false);
		deleteKey.setNextFocusDownId(R.id.delete_icon);
		deleteKey.setOnClickListener(this);
		view.addView(deleteKey);

		// Some builds swap the focus drawable of both function keys for a special one.
		if (CustomizeConfig.isSpecialSearchFocus()) {
			clearKey.setFocus(ResourceCache.getDrawable(R.drawable.special_search_focus));
			deleteKey.setFocus(ResourceCache.getDrawable(R.drawable.special_search_focus));
		}
	}

	private void initNumberKeys() {
		char characters[] = new String("0123456789").toCharArray();
		for (int i = 0; i < characters.length; ++i) {
			TextView key = (TextView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
			key.setId(i);
			if (i <= 4) {
				key.setNextFocusUpId(i);
			}
			key.setOnClickListener(this);
			key.setText(characters[i] + "");
			// The 0 key takes focus only if the number grid is already visible at creation.
			if ('0' == characters[i] && numberGrid.getVisibility() == View.VISIBLE) {
				key.requestFocus();
			}
			numberGrid.addView(key);
		}

		// The "abc" key swaps back to letters, matched by its text in onClick.
		ArabView key = (ArabView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
		key.setNextFocusDownId(R.id.view);
		key.setText("abc");
		key.setOnClickListener(this);
		letterSwitchKey = key;
		numberGrid.addView(key);
		addFunctionKeys(numberGrid);
	}


	private void doSearch(String k) {
		Log.d("SearchActivity","doSearch kw is "+k);
		if (k != null) {
			// Cancelling the running load means only the newest keyword's request stays active.
			if (null != jsonLoader && jsonLoader.isLoading()) {
				jsonLoader.cancel();
			}
			String url = null;
			boolean isHotSearch = false;
			// An empty keyword means a hot search; a cached hot list is shown without any request
			// or progress change.
			if (k.length() == 0) {
				isHotSearch = true;
				url = ApiUrls.getSearchHotUrl();
				/**
				 * 如果搜索关键字为空, 且热搜列表已经存在, 那么直接刷新数据,无需请求热搜
				 */
				if (null != hotList) {
					showSearchResults(hotList, true);
					return;
				}
			} else {
				url = ApiUrls.getSearchUrl(k);
			}
			Log.d("SearchActivity", "doSearch: url"+url);

			// Any pending progress is cleared first; OnLoadStart shows it again once the new load
			// actually starts.
			hideProgress();

			// The observer keeps this request's keyword so OnLoadEnd can tell whether it is still
			// current.
			jsonLoader = new JsonLoader(new SearchLoadObserver(isHotSearch, k), url);
			jsonLoader.execute();
		}
	}

	public class SearchLoadObserver implements JsonLoadObserver {

		private boolean hotSearch;
		private String keyword;

		public SearchLoadObserver(boolean hot, String key) {
			hotSearch = hot;
			keyword = key;
		}

		@Override
		public boolean OnLoadResult(String url, String jsonStr) {
			boolean showingResult = false;
			// An empty body only logs and returns false; no no-result view is shown from here.
			if (TextUtils.isEmpty(jsonStr)) {
				Log.i("SearchActivity", "OnLoadResult,jsonStr:" + jsonStr);
			} else {
				searchResult = null;
				try {
					searchResult = JSON.parseObject(jsonStr, SearchResultBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (searchResult == null) {
					// A failed hot search (empty keyword) shows nothing; only keyword searches
					// show the no-result text.
					if (!TextUtils.isEmpty(keyword) && TextUtils.equals(keyword, SearchActivity.this.keyword)) {
						showNoResultView(false, keyword);
					}
				} else if ((searchResult != null)
						&& (searchResult.getData() != null)
						&& (searchResult.getData().getItems() != null)
						&& (searchResult.getData().getItems().size() > 0)
						&& "200".equalsIgnoreCase(searchResult.getRetCode())) {
					if (hotSearch) {
					}
					// Reached only with non-null data, at least one item and a retCode equal to
					// "200" ignoring case; this is the only path that returns true.
					showingResult = true;
				} else {
					Log.d("SearchActivity", "OnLoadResult object is invalid!");
					if (!TextUtils.isEmpty(keyword) && TextUtils.equals(keyword, SearchActivity.this.keyword)) {
						showNoResultView(false, keyword);
					}
				}
			}
			return showingResult;
		}

		@Override
		public void OnLoadStart() {
			// A delay of 0 shows the progress bar on the handler's next pass.
			showProgressDelayed(0);
		}

		@Override
		public void OnLoadError(String url) {
		}

		@Override
		public void OnLoadEnd(StateCode stateCode) {
			hideProgress();
			// Stale loads are ignored. If "AB" finishes after the user typed "ABC", the keywords
			// differ and no error view replaces the newer state. The progress bar is still hidden
			// first.
			if (TextUtils.equals(keyword, SearchActivity.this.keyword)) {
				if (stateCode == StateCode.SUCCESS) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				} else if (stateCode == StateCode.NETWROK_EXCEPTION
						|| stateCode == StateCode.NO_NETWORK) {
					// Only connection failures show the network-error form; other non-success
					// codes show nothing here.
					showNoResultView(true, keyword);
				}
			}
		}
	}

	private void showNoResultView(final boolean netError, final String keyWord) {
		// Posted to the UI thread so both the observer callbacks and refreshKeyword can call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("SearchActivity", "showNoResultView: , netError:" + netError+", keyWord:"+keyWord);
				if (searchRight != null) {
					searchRight.setVisibility(View.GONE);
				}
				// The ViewStub is inflated only once; afterwards the kept view is shown again.
				if (null == noDataView) {
					noDataView = ((ViewStub) findViewById(R.id.nodata_view)).inflate();
					noDataHint = (TextView) findViewById(R.id.nodata_hint);
				}
				noDataView.setVisibility(View.VISIBLE);
				if (netError) {
					// 显示网络异常相关
					if (CustomizeConfig.useNetworkDisconnectHint()) {
						noDataHint.setText(
								getResources().getString(R.string.networkdisconnect_sxbc)
						);
					} else {
						noDataHint.setText(
								getResources().getString(R.string.connecttimeout)
						);
					}
				} else {
					if (!TextUtils.isEmpty(keyWord)) {
						// 显示搜索无结果相关
						String noData = String.format(getResources().getString(R.string.app_search_no_result), keyWord);
						int charLength = keyWord.length();
						// If the formatted text is shorter than 14+len, setSpan throws; the catch
						// leaves the hint as it was.
						try {
							SpannableStringBuilder noDataBuilder = new SpannableStringBuilder(noData);
							// Span ranges assume a fixed layout of the formatted text: chars 0–4,
							// then the keyword region 4 to 6+len, then up to 14+len. For "abc"
							// (len 3) that is 0–4, 4–9 and 9–17.
							noDataBuilder.setSpan(new ForegroundColorSpan(0x4CEEEEEE), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							noDataBuilder.setSpan(new ForegroundColorSpan(0xFFFF7800), 4, 6 + charLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							noDataBuilder.setSpan(new ForegroundColorSpan(0x4CEEEEEE), 6 + charLength, 14 + charLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							noDataHint.setText(noDataBuilder);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	private void showResultView(){
		// Undoes showNoResultView: hides the no-data view and shows the results pane again.
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
		if (searchRight != null) {
			searchRight.setVisibility(View.VISIBLE);
		}
	}

	protected BaseListFragment.SpacingDecoration itemDecoration;

	private void showSearchResults(final List<MediaExtend> list, boolean hotSearch) {
		showResultView();
		// The hot flag sets the hint text, exposure reporting and ad layout together, so they
		// always match.
		if (hotSearch) {
			searchResultHint.setText(getResources().getString(R.string.hot_search_result_text));
			showingHotResult=true;
			updateAdLayout(true);
		} else {
			updateAdLayout(false);
			searchResultHint.setText(getResources().getString(R.string.search_result_text));
			showingHotResult=false;
		}
		// The adapter and its listeners are created once; later searches only swap its list.
		if (resultAdapter == null) {
			resultAdapter = new SearchResultAdapter2(this, list);
			resultAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
				@Override
				public void onItemClick(View v, BaseViewHolder holder, int position) {
					MediaExtend mediaExtend = resultAdapter.getMediaItem(position);
					MediaClickHelper.doMediaClick(context, mediaExtend);
				}
			});
			resultAdapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, BaseViewHolder holder, boolean hasFocus) {
					((MediaItemHolder2) holder).onFocusChange(hasFocus);
				}
			});
			resultRecyclerView.setAdapter(resultAdapter);
		} else {
			resultAdapter.setMediaList(list);
			resultAdapter.notifyDataSetChanged();
		}
		// Posted so the reset, scroll to top and report switch run after the adapter change is
		// queued to the list.
		resultRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (null != resultRecyclerView) {
					resultRecyclerView.resetLayoutState();
					resultRecyclerView.scrollToPosition(0);

				}
				if(null != searchResultHint) {
					if (searchResultHint.getVisibility() != View.VISIBLE) {
						searchResultHint.setVisibility(View.VISIBLE);
					}
				}
				// Exposure reporting is turned on only for the hot list and off for keyword
				// results.
				if(showingHotResult){
					layoutManager.startItemShowReport();
				}else{
					layoutManager.stopItemShowReport();
				}
			}
		});
	}

	/****************************************************
	 * 以下代码为动态搜索的代码和ui
	 *******************************************************/

	private class KeyboardHelper {
		private final StringBuilder textBuffer;

		public KeyboardHelper() {
			textBuffer = new StringBuilder();
		}

		public void clearInput() {
			searchEdit.setText("");
		}

		/**
		 * Empty text returns early; otherwise the last character is removed and the shorter text
		 * is set again.
		 */
		public void deleteLastChar() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(searchEdit.getText().toString());
			if (stringBuilder.length() == 0) {
				return;
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			// setText fires the text watcher, so deleting or clearing starts a new search like
			// typing does.
			searchEdit.setText(stringBuilder.toString());
		}

		public void appendChar(char c) {
			// Appending also fires the watcher, which schedules the search.
			searchEdit.append(c + "");
		}

		/**
		 * 收到更新的key， 开启搜索
		 *
		 * @param key
		 */
		public void refreshKeyword(String key) {
			Log.d("SearchActivity", "refresh: key:" + key);
			// A null or empty key both become "", which doSearch treats as a hot search.
			if (TextUtils.isEmpty(key)) {
				keyword = "";
			} else {
				keyword = key;
			}
			Log.d("SearchActivity", "mKeyword is " + keyword);

			// Without a network no search is scheduled; the error view shows right away.
			if (!NetworkUtils.isNetworkConnected()) {
				showNoResultView(true, keyword);
			} else {
				// Debounces typing. Typing A then B within 150 ms removes the first pending run,
				// so only "AB" is searched.
				progressHandler.removeCallbacks(searchRunnable);
				progressHandler.postDelayed(searchRunnable, 150);
			}
		}
	}

	public static final int MSG_SHOW_PROGRESS = 1;
	public static final int MSG_HIDE_PROGRESS = 2;
	/**
	 * Created on the activity's thread during construction, so its messages change the progress
	 * bar on that thread.
	 */
	private final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				Log.d("SearchActivity", "MSG_SHOW_PROGRESS");
				progressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_PROGRESS:
				Log.d("SearchActivity", "MSG_REMOVE_PROGRESS");
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void showProgressDelayed(long delayMillis) {
		// Showing drops any pending hide, so the last call between show and hide wins.
		if (progressHandler.hasMessages(MSG_HIDE_PROGRESS)) {
			progressHandler.removeMessages(MSG_HIDE_PROGRESS);
		}
		progressHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, delayMillis);
	}

	private void hideProgress() {
		// Hiding drops any pending delayed show, so a fast load never flashes the bar.
		if (progressHandler.hasMessages(MSG_SHOW_PROGRESS)) {
			progressHandler.removeMessages(MSG_SHOW_PROGRESS);
		}
		progressHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
	}

	/**
	 * Reads the keyword field when it runs, not when it was posted, so it always searches the
	 * latest text.
	 */
	private final Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {
			doSearch(keyword);
		}

	};

	@Override
	public void onClick(View v) {
		// Text keys are told apart by their label. Icon keys (clear, delete) are not TextViews and
		// are matched by id below.
		if (v instanceof TextView) {
			if ("123".equals(((TextView) v).getText()
					.toString())) {
				numberGrid.setVisibility(View.VISIBLE);
				letterGrid.setVisibility(View.GONE);
				letterSwitchKey.requestFocus();
			} else if ("abc".equals(((TextView) v).getText()
					.toString())) {
				letterGrid.setVisibility(View.VISIBLE);
				numberGrid.setVisibility(View.GONE);
				numberSwitchKey.requestFocus();
			} else if (getResources().getString(R.string.chinese_txt).equals(((TextView) v).getText().toString())) {
				// The key labelled with the chinese_txt string opens the system input and
				// remembers this key for returning focus.
				toggleSearchInput(true, v);
			} else {
				// Any other text key adds its first character to the search box.
				keyboardHelper.appendChar(((TextView) v).getText().charAt(0));
			}
		} else {
			int id = v.getId();
			if (id == R.id.clear_icon) {
				keyboardHelper.clearInput();
			} else if (id == R.id.delete_icon) {
				keyboardHelper.deleteLastChar();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void updateAdLayout(boolean showAd) {
		// The ad shows only for hot results, when the config allows it and an image is set;
		// otherwise the default layout is restored.
		if (showAd && MiniProgramConfig.isNeedShowAd() && !TextUtils.isEmpty(MiniProgramConfig.getSearchAdImg())) {
			Log.d("fennertest","MiniProgramConfig.getSearchAdImg()"+MiniProgramConfig.getSearchAdImg());

			ImageLoader.loadImageDefault(this,miniProgramAd,MiniProgramConfig.getSearchAdImg());
			// The title is reset to the top in both branches, since onScrolled may have left it
			// scrolled.
			titleLayout.scrollTo(0,0);
			miniProgramAd.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) searchResultHint.getLayoutParams();
			params.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_370px);
			searchResultHint.setLayoutParams(params);
			// Extra top padding and hint margin make room for the ad image above the list.
			resultRecyclerView.setPadding(resultRecyclerView.getPaddingLeft(),ResourceCache.getDimensionPixelSize(R.dimen.dimen_450px),resultRecyclerView.getPaddingRight(),resultRecyclerView.getPaddingBottom());
			adShown = true;
		} else {
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) searchResultHint.getLayoutParams();
			params.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_84px);
			searchResultHint.setLayoutParams(params);
			// Restores the smaller top padding and margin used without the ad.
			resultRecyclerView.setPadding(resultRecyclerView.getPaddingLeft(),ResourceCache.getDimensionPixelSize(R.dimen.dimen_164px),resultRecyclerView.getPaddingRight(),resultRecyclerView.getPaddingBottom());
			miniProgramAd.setVisibility(View.GONE);
			titleLayout.scrollTo(0,0);
			adShown = false;
		}
	}
}
