/*
 * Shows one topic page on a TV: a horizontal list of media items, a text strip about the selected
 * item, a favorite button and a window background. The topic must be handed in through
 * setSpecialObject before onCreate, which finishes the activity when it is missing and reads the
 * picture type that onCreateView then uses to size the list. onActivityCreated calls loadData,
 * which fills or refreshes the adapter, wires click and selection handling, reads the favorite
 * state from the local database and starts a background load that tries an ad image first and
 * falls back to the topic's own image. While resumed, a shared timer observer refreshes the live
 * status of visible items, and dispatchKeyEvent handles menu, back and D-pad keys around the
 * favorite button.
 */
package tv.fun.orange.media.ui;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.widget.FocusLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.loader.BitmapLoadListener;
import tv.fun.orange.media.adapterItems.SpecialItemHolder;
import tv.fun.orange.media.adapters.MediaListAdapter;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.util.BackgroundAdLoader;
import tv.fun.orange.media.utils.LookbackConfig;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.utils.BackgroundHelper;

public class SpecialNormalFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SpecialNormalFragment";
    private RelativeLayout favButton;
    private TextView favoriteText;
    private LinearLayout awordContainer;
    private TextView titleView;
    private TextView scoreView;
    private TextView categoryView;
    private TextView awordView;
    private TvRecyclerView recyclerView;
    private MediaListAdapter adapter;
    private View focusedItemView;   // 存放焦点所在item

    /**
     * Filled in loadData; getTopicId and toggleFavorite read getData() from it, so they rely on
     * loadData having run with valid data.
     */
    private SpecialMediaObject specialData;
    private SpecialObject specialObject;
    private BitmapDrawable backgroundDrawable;
    private String topicId;     // 专题ID

    private View rootView;
    /**
     * Mirrors the database favorite state: read in loadData and flipped by toggleFavorite, so the
     * button text, this flag and the database stay in step.
     */
    private boolean favorited = false;
    private boolean stillPicture = false; // 是否横版竖版

    /**
     * 用于设置要显示的专题内容
     */
    public void setSpecialObject(SpecialObject topicData) {
        // Must be called before the fragment is created, because onCreate, onCreateView and
        // onActivityCreated all read this object.
        specialObject = topicData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Same guard as onCreateView, so loadData never runs against the null views returned for
        // an invalid topic.
        if (specialObject != null && specialObject.getSpecialObject() != null) {
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (specialObject != null && specialObject.getSpecialObject() != null) {
            // Any picture type other than STILL keeps the default poster layout.
            if (SpecialObject.PicType.STILL == specialObject.getPicType()) {
                stillPicture = true;
            }
        } else {
            Log.e(TAG, "init first in, special data invalid!");
            // Finishing the activity does not stop this fragment's lifecycle; the later methods
            // repeat the null check for that reason.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Returning null here means no view fields are set, so every later use of them is guarded
        // by the same check.
        if (specialObject == null || specialObject.getSpecialObject() == null)
            return null;
        rootView = inflater.inflate(R.layout.special_page, container, false);
        favButton = (RelativeLayout) rootView.findViewById(R.id.special_fav_btn);
        favoriteText = (TextView) rootView.findViewById(R.id.special_favorite);
        favButton.setOnClickListener(this);

        awordContainer = (LinearLayout)rootView.findViewById(R.id.special_aword_container);
        titleView = (TextView) rootView.findViewById(R.id.special_item_title);
        scoreView = (TextView) rootView.findViewById(R.id.special_item_score);
        categoryView = (TextView) rootView.findViewById(R.id.special_item_category);
        awordView = (TextView) rootView.findViewById(R.id.special_item_aword);

        recyclerView = (TvRecyclerView) rootView.findViewById(R.id.special_listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the last one included, gets a right gap of dimen_36px and no other
                // offset.
                outRect.set(0, 0,
                        getResources().getDimensionPixelSize(R.dimen.dimen_36px), 0);
            }
        });
        recyclerView.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {
            @Override
            public void onTurnPage(boolean isNext) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // ImageLoader is told to schedule a resume while the list settles after a fling
                // and to reset its loading once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resetLoading();
                }
            }
        });
        // 0: 横向排列
        FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(getActivity(), 0, false);

        RelativeLayout.LayoutParams recyclerviewLP = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerviewLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Still pictures get a shorter list (dimen_510px) and a page offset of three dimen_444px
        // widths; posters get dimen_600px and five dimen_296px widths, so one page turn moves by
        // that many items.
        if (stillPicture) {
            recyclerviewLP.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_412px);
            recyclerviewLP.height = getResources().getDimensionPixelSize(R.dimen.dimen_510px);
            recyclerView.setPageOffset(getResources().getDimensionPixelSize(R.dimen.dimen_444px) * 3);
        } else {
            recyclerviewLP.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_412px);
            recyclerviewLP.height = getResources().getDimensionPixelSize(R.dimen.dimen_600px);
            recyclerView.setPageOffset(getResources().getDimensionPixelSize(R.dimen.dimen_296px) * 5);
        }
        recyclerView.setLayoutParams(recyclerviewLP);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    private void loadData() {
        // Cleared because a view kept from an earlier item set may no longer match; DPAD_DOWN from
        // the favorite button then falls back to the first child.
        focusedItemView = null;
        // The cast assumes getSpecialObject always holds a SpecialMediaObject. A topic without
        // data is logged and skipped, because everything below reads getData().
        specialData = specialObject.getSpecialObject();
        if (specialData.getData() == null) {
            Log.e(TAG, "loadData, special data is null!");
            return;
        }
        // Kept in a field so onResume can set the report card type again after returning to this
        // page.
        topicId = specialData.getData().getTopic_id(); // 保存专题ID
        ClickReportInfo.getInstance().setCardType(topicId);
        // The first call builds the adapter and its listeners; later calls reuse them, swap in the
        // new items and scroll back to the first position.
        if (adapter == null) {
            Log.d(TAG, "initData");
            if (specialData != null && specialData.getData() != null) {
                adapter = new MediaListAdapter(getActivity(), specialData.getData().getItems(), stillPicture);
                adapter.setMtype(specialData.getData().getMtype());
            }

            adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MediaExtend item = adapter.getItem(position);
                    Log.d(TAG, "onItemClick ItemInfo:" + item);
                    ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                    reportInfo.setAddr(String.valueOf(position));
                    reportInfo.setPlayType("1");
                    reportInfo.setChannelCode(item.getSource());
                    // "2" only when vip_type is non-empty and MediaConstant.isVipPayType accepts
                    // it; null, empty or any other value gives "1".
                    reportInfo.setPayType(StringUtils.isEmptyOrNull(item.getVip_type()) ? "1" : (MediaConstant.isVipPayType(item.getVip_type()) ? "2" : "1"));
                    reportInfo.setContentId(item.getMedia_id());
                    reportInfo.setClickType("16");
                    reportInfo.setVideo("1");
                    // Templates are compared ignoring case: mplay opens the detail page, vplay
                    // opens the player and changes the click type to "4" and video to "2",
                    // mplay_youku overrides the channel code, lplay and unknown templates only
                    // log. The click is reported in every branch, even when nothing opens.
                    if ("mplay".equalsIgnoreCase(item.getAction_template())) {
                        AppRouter.openMediaDetail(getActivity(), item.getMedia_id());
                    } else if ("vplay".equalsIgnoreCase(item.getAction_template())) {
                        Log.d(TAG, "go to @video_play_page");
                        AppRouter.openVideoPlayById(getActivity(), item.getMedia_id());
                        reportInfo.setClickType("4");
                        reportInfo.setVideo("2");
                    } else if ("lplay".equalsIgnoreCase(item.getAction_template())) {
                        Log.e(TAG, "==不支持直播样式==");
                    } else if ("mplay_youku".equalsIgnoreCase(item.getAction_template())) {
                        reportInfo.setChannelCode("17172");
                        AppRouter.openYoukuMediaDetail(getContext(), item.getMedia_id());
                    } else {
                        Log.e(TAG, "actionTemplate = " + item.getAction_template() + ", can not deal with it.");
                    }
                    ReportUtil.reportClick(reportInfo);
                }
            });
            adapter.setOnItemSelectListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {
                    // Remembered so that DPAD_DOWN from the favorite button can return focus to
                    // this item.
                    focusedItemView = view;
                    refreshInfo(position);
                    // The detail strip is visible only while some item is selected and is hidden
                    // when selection leaves it.
                    awordContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onItemLostSelected(View itemView, int position) {
                    awordContainer.setVisibility(View.GONE);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setMtype(specialData.getData().getMtype());
            adapter.updateItems(specialData.getData().getItems(), stillPicture);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            recyclerView.resetScrollState();
        }

        // Posted so the focus request runs after the current message, once the new or refreshed
        // adapter has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestFocus();
            }
        });
        String type = specialData.getData().getType();

        // Only the "sevenupdates" type hides the favorite button; a null or any other type shows
        // it.
        if (type != null && type.equals("sevenupdates")) {
            favButton.setVisibility(View.GONE);
        } else {
            favButton.setVisibility(View.VISIBLE);
        }
        // Read from the database on each load, so the text shows un_favorited whenever the topic
        // is already saved.
        favorited = HandleDbManager.getInstance().isFavorite(getTopicId());
        if (favorited) {
            favoriteText.setText(R.string.un_favorited);
        } else {
            favoriteText.setText(R.string.special_favorite);
        }

        // 背景图
        Log.d(TAG, "==加载专题页背景==" + specialData.getData().getBg_img());
        loadBackgroundImage(specialData.getData().getAd_id(), specialData.getData().getBg_img(), new BackgroundHelper.LoadBackgroudCallback() {
            @Override
            public void onResetDefaultBackground() {

            }

            @Override
            public void onLoadResult(String imageUrl, final Bitmap bgImgBitmap, int bgColor) {
                // A null bitmap leaves the current window background as it is.
                if (bgImgBitmap != null) {
                    // The window is changed on the main thread, and the inner checks skip it when
                    // the activity is gone or finishing, or the bitmap was recycled, by the time
                    // the runnable runs.
                    GlobalApplication.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Log.d(TAG, "loadBackgroundImage onLoadingComplete setBackgroundDrawable");
                                if (bgImgBitmap != null && !bgImgBitmap.isRecycled()) {
                                    backgroundDrawable = new BitmapDrawable(getResources(), bgImgBitmap);
                                    getActivity().getWindow().setBackgroundDrawable(backgroundDrawable);
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Order of sources: an empty ad id goes straight to the topic image; otherwise the ad resource
     * is fetched, and a null ad item or a null ad bitmap also falls back to the topic image. An ad
     * bitmap is passed on with its own color, and onResetDefaultBackground is never forwarded to
     * the caller.
     */
    private void loadBackgroundImage(String ap, final String bgImageUrl, final BackgroundHelper.LoadBackgroudCallback callback) {
        Log.d(TAG, "load ap:" + ap + ", bgImageUrl:" + bgImageUrl);
        if (!TextUtils.isEmpty(ap)) {
            BackgroundAdLoader.loadAdResource(ap, new BackgroundAdLoader.AdLoadCallback() {
                @Override
                public void OnLoadResult(AdItemBean raItem) {
                    if (raItem != null) {
                        BackgroundAdLoader.loadAdImage(raItem, new BackgroundHelper.LoadBackgroudCallback() {
                            @Override
                            public void onResetDefaultBackground() {

                            }

                            @Override
                            public void onLoadResult(String imageUrl, Bitmap bgImgBitmap, int bgColor) {
                                if (bgImgBitmap == null) {
                                    loadServerBgImage(bgImageUrl, callback);
                                } else if (callback != null) {
                                    callback.onLoadResult(imageUrl, bgImgBitmap, bgColor);
                                }
                            }
                        });
                    } else {
                        loadServerBgImage(bgImageUrl, callback);
                    }
                }
            });
        } else {
            loadServerBgImage(bgImageUrl, callback);
        }
    }

    /**
     * An empty URL ends here without calling the callback. With a network, size parameters of 80%
     * of the screen are appended, e.g. 1920x1080 asks for 1536x864; without one the URL is used
     * unchanged. A failed load reports a null bitmap with color 0.
     */
    private void loadServerBgImage(final String bgImageUrl, final BackgroundHelper.LoadBackgroudCallback callback) {
        Log.d(TAG, "loadServerBgImage bgImageUrl:" + bgImageUrl);
        if (!TextUtils.isEmpty(bgImageUrl)) {
            String imgUrl = bgImageUrl;
            if (NetworkUtils.isNetworkAvailable()) {
                imgUrl = ImageLoader.appendSizeParams(bgImageUrl, (int) (GlobalApplication.getInstance().getScreenWidth() * 0.8), (int) (GlobalApplication.getInstance().getScreenHeight() * 0.8));
            }
            ImageLoader.loadBitmap(imgUrl, new BitmapLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d(TAG, "loadServerBgImage onLoadingComplete");
                    if (callback != null) {
                        callback.onLoadResult(imageUri, loadedImage, 0);
                    }
                }

                @Override
                public void onLoadFailed(String failedUrl) {
                    super.onLoadFailed(failedUrl);
                    if (callback != null) {
                        callback.onLoadResult(failedUrl, null, 0);
                    }
                }
            });
        }
    }

    /**
     * Only attached children are visited, and each child's tag must be a SpecialItemHolder; only
     * items whose template is flive, in any case, get their live status redrawn for the given
     * time.
     */
    private void refreshLiveTimes(long time) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            SpecialItemHolder holder = (SpecialItemHolder) child.getTag();
            MediaExtend item = holder.getMediaExtend();
            if ("flive".equalsIgnoreCase(item.getAction_template())) {
                holder.refreshLiveStatus(item, time);
            }
        }
    }

    /**
     * The timer may call this off the main thread, so the view update is posted there with the
     * time it reported.
     */
    private FunDateTimer.TimeRefreshObserver timeListener = new FunDateTimer.TimeRefreshObserver() {
        @Override
        public void onTimeRefresh(long elapsedMills, final long now) {
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLiveTimes(now);
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        ClickReportInfo.getInstance().setPlayType("1");
        ClickReportInfo.getInstance().setCardType(topicId);
        if (specialObject != null && specialObject.getSpecialObject() != null) {
            // Registered here and removed in onPause, so live refreshes happen only while the page
            // is resumed; the direct call with elapsed 0 updates the items at once instead of
            // waiting for the first tick.
            FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeListener);
            timeListener.onTimeRefresh(0, FunDateTimer.getCurrentTimeMillis());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (specialObject != null && specialObject.getSpecialObject() != null) {
            FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeListener);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (specialObject != null && specialObject.getSpecialObject() != null) {
            FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeListener);
            // Nulling the topic makes the guarded lifecycle methods skip their work after destroy.
            specialObject = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.special_fav_btn) {
            toggleFavorite();
        }

    }

    /**
     * Saving needs specialData from loadData. When the topic has no still image, the first item's
     * still is stored instead, e.g. an empty topic still and items [A, B] store A's still.
     */
    private void toggleFavorite() {
        Log.i(TAG, "favorited");
        if (favorited) {
            Log.i(TAG, "favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecial(getTopicId());
            favoriteText.setText(R.string.special_favorite);
            favorited = false;
        } else {
            Log.i(TAG, "favorited,saveSpecialInfo");
            String name = specialData.getData().getName();
            String still = specialData.getData().getStill();
            String poster = specialData.getData().getPoster();
            String type = specialData.getData().getType();
            String mtype = specialData.getData().getMtype();
            if (TextUtils.isEmpty(still) && specialData.getData().getItems() != null && specialData.getData().getItems().length > 0) {
                still = specialData.getData().getItems()[0].getStill();
            }
            HandleDbManager.getInstance().saveSpecialInfo(getTopicId(), type, name, mtype, still, poster);
            favoriteText.setText(R.string.un_favorited);
            favorited = true;
        }
    }

    /**
     * Reads specialData rather than the topicId field, so it needs loadData to have set
     * specialData.
     */
    private String getTopicId() {
        return specialData.getData().getTopic_id();
    }

    private void refreshInfo(int position) {
        MediaExtend info = adapter.getItem(position);
        if (info == null) {
            Log.e(TAG, "refreshInfo position:" + position + " media is null!");
            return;
        }

        String upinfo = info.getUpinfo();
        // For series the count is added to the title, e.g. name "X" with upinfo "30" becomes
        // "X（全30集）" when ended and "X（更新至30集）" otherwise.
        if(MediaConstant.isSeriesType(upinfo, info.getMtype())){
            //剧集显示集数信息
            String nameText = info.getName();
            if(info.isIs_end()) {
                titleView.setText(nameText + "（全" + upinfo + "集）");
            }else{
                titleView.setText(nameText + "（更新至" + upinfo + "集）");
            }
        }else{
            titleView.setText(info.getName());
        }
        String score = info.getScore();
        // The score shows only when the config allows it, the template is exactly "mplay" (case
        // matters here, unlike click routing) and the score is neither empty nor "0", e.g. "8.5"
        // shows as "8.5分".
        if(LookbackConfig.isScoreVisible()) {
            if (!"mplay".equals(info.getAction_template()) || TextUtils.isEmpty(score) || "0".equals(score)) {
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(score + "分");
            }
        }else{
            scoreView.setVisibility(View.GONE);
        }

        StringBuilder sb = new StringBuilder();
        //发行时间yyyy/地区/分类
        //电影：2017/中国大陆/爱情
        String release_year = info.getRelease_year();
        // Only the first four characters of the year are used, e.g. "2017-05-01" with countries
        // ["中国大陆"] and categories ["爱情"] gives "2017/中国大陆/爱情"; only the first country and category
        // are taken.
        if(!TextUtils.isEmpty(release_year) && release_year.length() >= 4){
            sb.append(release_year.substring(0, 4));
        }
        String[] countries = info.getCountries();
        if(countries != null && countries.length > 0){
            sb.append("/").append(countries[0]);
        }
        String[] categories = info.getCategories();
        if(categories != null && categories.length > 0){
            sb.append("/").append(categories[0]);
        }
        String categoriesText = sb.toString();
        if(TextUtils.isEmpty(categoriesText)){
            categoryView.setVisibility(View.GONE);
        }else{
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(categoriesText);
        }
        if(TextUtils.isEmpty(info.getAword())){
            awordView.setVisibility(View.GONE);
        }else{
            awordView.setVisibility(View.VISIBLE);
            // The award text is shown inside double quotes.
            awordView.setText("\"" + info.getAword() + "\"");
        }
    }

    /**
     * Returns true to consume the key, false to let it pass on. Once the activity is gone or
     * finishing every key is consumed. Menu and back show a hint but are not consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.e(TAG, "dispatchKeyEvent, but activity is finishing");
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    NetworkUtils.showHint(2, rootView);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    NetworkUtils.showHint(2, rootView);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the favorite button goes to the last selected item, else the first
                    // attached child; with neither, the key is not consumed.
                    if (favButton.hasFocus()) {
                        NetworkUtils.showHint(2, rootView);
                        if (focusedItemView != null) {
                            focusedItemView.requestFocus();
                            return true;
                        } else {
                            View view = recyclerView.getChildAt(0);
                            if (view != null) {
                                view.requestFocus();
                                return true;
                            }
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right are consumed on the favorite button so focus stays there,
                    // with a shake as feedback.
                    if (favButton.hasFocus()) {
                        ZoomAnimations.shake(favoriteText);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (favButton.hasFocus()) {
                        ZoomAnimations.shake(favoriteText);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    public void handleKeyEvent(KeyEvent event) {
        ZoomAnimations.shakeOnKey(rootView, event);
    }

    public boolean isMenuKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent() {
    }
}
