/*
 * Shows a paid topic page for a TV screen: a horizontal list of the topic's programmes, a detail
 * panel for the focused item, a favourite toggle, and a pay box with a QR code when no valid order
 * is found. onActivityCreated calls loadTopicData, whose order request either hides the pay area
 * or shows the first commodity of payData. Showing it posts a delayed pay-URL request, and the
 * response is encoded into a QR bitmap. Encoding then starts 2-second Timer polling of QR login or
 * order state, which LoginEvent and UserVipInfoEvent switch or stop. setSpecialObject and
 * setPayData must be called before onCreate.
 */
package tv.fun.orange.media.ui;

import tv.fun.orange.common.imageloader.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.b.ImageLoadListener;
import tv.fun.orange.bean.CommonDetailInfo;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.bean.OrderEntity;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.TopicPayCommodityIdBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.growth.resource.ResourceUtils;
import tv.fun.orange.media.adapterItems.SpecialItemHolder;
import tv.fun.orange.media.adapters.MediaListAdapter;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.media.utils.LookbackConfig;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipPayQrCodeData;
import tv.fun.orange.mediavip.pay.api.response.ResVipOrderState;
import tv.fun.orange.mediavip.pay.api.response.ResVipPayUrl;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * 专题付费页面的Fragment，展示专题节目列表及支付二维码
 *
 */
public class SpecialTopicPayFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Prefixes of drawable resource names for price characters. setPriceImages appends a digit or
     * "point" and resolves the name through ResourceUtils, so a price "5" looks up
     * "topic_pay_price_icon_5".
     */
    public static final String IMG_PRICE_HEAD = "topic_pay_price_icon_";
    public static final String IMG_PRICE_HEAD_BIG = "topic_pay_price_icon_big_";

    private View rootView = null;
    private RelativeLayout listContainer;

    private RelativeLayout favButton;
    private TextView favoriteText;
    /**
     * Mirrors whether HandleDbManager holds this topic as a favourite. It is read in loadTopicData
     * and flipped by toggleFavorite, so the button label follows the database state.
     */
    private boolean favorited = false;
    private TvRecyclerView listView;
    private MediaListAdapter adapter;
    private View focusedView;
    private SpecialObject specialObject;
    private SpecialMediaObject mediaObject;
    private MediaExtend selectedMedia;//当前选中的选集
    private int selectedPosition;//当前选集位置
    private JsonLoader detailLoader;
    private DefaultJsonLoadObserver detailLoadObserver;
    /**
     * Last parsed detail response. It is written by the loader callback in loadMediaDetail and
     * read by updateMediaDetailInfo to fill the right-hand detail panel.
     */
    private CommonMediaDetailEntity mediaDetail;

    private LinearLayout awordContainer;
    private TextView itemTitleView;
    private TextView itemScoreView;
    private TextView itemCategoryView;
    private TextView itemAwordView;

    /**
     * Detail panel for the selected item, filled from the network detail response; it is hidden
     * again whenever the pay box takes focus.
     */
    private RelativeLayout mediaInfoLayout;
    private TextView mediaNameView;
    private TextView mediaScoreView;
    private TextView mediaInfoView;
    private TextView mediaAwordView;

    private String topicId;

    /**
     * Message codes for TopicHandler. scheduleBackgroundLoad and scheduleMediaDetailLoad each
     * remove a pending message of the same code before sending, so only the latest request of each
     * kind runs.
     */
    public static final int MSG_LOAD_BACKGROUND = 1;
    public static final int MSG_LOAD_MEDIA_DETAIL = 2;
    /**
     * Drawable built from the last loaded background bitmap and installed as the host window's
     * background.
     */
    private BitmapDrawable backgroundDrawable;
    /**
     * Holds the fragment only through a weak reference, so delayed messages still queued do not
     * keep a destroyed fragment reachable.
     */
    private TopicHandler handler = new TopicHandler(this);

    private LinearLayout accountLayout;
    private TextView accountNumView;
    private TvRelativeLayout payCommodityLayout;
    private ImageView qrCodeImage;
    /**
     * Payment URL from the pay-URL response. It stays empty until handleQrCodeData runs, and
     * showCommodityDialog does nothing while it is empty.
     */
    private String payUrl;
    private TextView qrValidTimeView;

    /**
     * Enlarged QR overlay views. They are looked up the first time showCommodityDialog runs and
     * stay null before that.
     */
    private RelativeLayout qrDialogLayout;
    private ImageView bigQrCodeImage;
    private TextView bigQrValidTimeView;

    private OrderEntity orderEntity;//从服务端返回的专题订单信息
    private TopicPayCommodityIdBean.DataBean payData;//专题支付信息
    /**
     * Price string of the chosen commodity, drawn one character per image slot by setPriceImages.
     */
    private String realPrice;
    /**
     * Validity of the chosen commodity. setValidTimeText prints it unchanged below 48 and as whole
     * multiples of 24 from 48 up.
     */
    private int validTime;
    private ImageView priceImage1;
    private ImageView priceImage2;
    private ImageView priceImage3;
    private ImageView priceImage4;

    private ImageView bigPriceImage1;
    private ImageView bigPriceImage2;
    private ImageView bigPriceImage3;
    private ImageView bigPriceImage4;


    /**
     * Four image slots for the small price. The big slots are filled the first time the QR overlay
     * opens, so bigPriceImages stays null until then.
     */
    private ImageView[] priceImages;
    private ImageView[] bigPriceImages;

    /**
     * Pending Runnable posted on the main handler by loadQrCode. It is kept so that a newer
     * request or onDestroy can remove it before it runs.
     */
    private QrCodeLoadTask qrCodeTask;
    private CommodityData commodity;
    /**
     * Order code copied from payData in showPayCommodity and sent with each order-state query in
     * pollPayOrderState.
     */
    private String orderCode;
    private VipPayQrCodeData qrCodeData;

    /**
     * Each poll has its own Timer and task. Both are created on start and discarded on stop, so
     * each start begins from fresh objects.
     */
    private TimerTask loginPollTask;
    private TimerTask payPollTask;
    private Timer loginPollTimer;
    private Timer payPollTimer;
    /**
     * True while the matching Timer has a scheduled task. The start methods check it, so a second
     * start call does not schedule the task twice.
     */
    private volatile boolean loginPolling;
    private volatile boolean payPolling;
    /**
     * Whether the enlarged QR overlay is visible. A click on the pay box toggles on it, and BACK
     * closes the overlay while it is set.
     */
    private volatile boolean qrDialogShown;
    /**
     * Set true when the pay box is shown and false when an order for this topic is found.
     * loadTopicData gives the list initial focus only while it is false.
     */
    private volatile boolean payRequired;

    /**
     * Passed to MediaListAdapter with the items. It is not assigned anywhere else in this class,
     * so the adapter receives false.
     */
    private boolean vipEnabled = false;

    /**
     * 设置页面对象的专题信息实体
     */
    public void setSpecialObject(SpecialObject specialObject) {
        // Must be called before onCreate. With no SpecialObject, or one whose inner object is
        // null, onCreate finishes the activity and the later lifecycle methods return early.
        this.specialObject = specialObject;
    }

    /**
     * 设置页面对象的专题支付信息实体
     */
    public void setPayData(TopicPayCommodityIdBean.DataBean payData) {
        // Read by showPayCommodity for the order code and the first commodity of the first
        // package, and again by loadVipPayUrl for the order code.
        this.payData = payData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("SpecialTopicPayFragment", "onActivityCreated");
        // The same null check guards onCreate, onCreateView, onStart, onResume, onPause and
        // onDestroy, so a fragment without topic data builds no views and loads nothing.
        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return;
        }
        loadTopicData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("SpecialTopicPayFragment", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SpecialTopicPayFragment", "onCreate");
        if (null == specialObject || null == specialObject.getSpecialObject()) {
            Log.e("SpecialTopicPayFragment", "init first in, special data invalid!");
            // finish() only requests that the activity close. Later callbacks still run, and each
            // of them repeats the data check.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SpecialTopicPayFragment", "onCreateView");

        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return null;
        }

        // onStart registers as well. The isRegistered check avoids a second registration of the
        // same subscriber, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        rootView = inflater.inflate(R.layout.special_topic_pay_page, container, false);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.rl_list);


        favButton = (RelativeLayout) rootView.findViewById(R.id.special_fav_btn);
        favoriteText = (TextView) rootView.findViewById(R.id.special_favorite);
        favButton.setOnClickListener(this);
        awordContainer = (LinearLayout) rootView.findViewById(R.id.special_aword_container);
        itemTitleView = (TextView) rootView.findViewById(R.id.special_item_title);
        itemScoreView = (TextView) rootView.findViewById(R.id.special_item_score);
        itemCategoryView = (TextView) rootView.findViewById(R.id.special_item_category);
        itemAwordView = (TextView) rootView.findViewById(R.id.special_item_aword);


        mediaInfoLayout = (RelativeLayout) rootView.findViewById(R.id.media_info_layout);
        mediaNameView = (TextView) rootView.findViewById(R.id.tv_media_name);
        mediaScoreView = (TextView) rootView.findViewById(R.id.tv_media_score);
        mediaInfoView = (TextView) rootView.findViewById(R.id.tv_media_info);
        mediaAwordView = (TextView) rootView.findViewById(R.id.tv_media_award);

        listView = (TvRecyclerView) rootView.findViewById(R.id.special_listview);

        //设置Item 的间距
        listView.setHasFixedSize(true);
        // Adds a right-hand gap of dimen_36px after every item of the horizontal list.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_36px), 0);
            }
        });

        // Orientation 0 is the horizontal constant of RecyclerView's linear layout, and false
        // keeps normal item order.
        TvLinearLayoutManager layoutManager = new TvLinearLayoutManager(getActivity(), 0, false);
        listView.setLayoutManager(layoutManager);

        accountLayout = (LinearLayout) rootView.findViewById(R.id.rl_account);
        accountNumView = (TextView) rootView.findViewById(R.id.tv_account_num);

        //支付控件
        payCommodityLayout = (TvRelativeLayout) rootView.findViewById(R.id.rl_pay_commodity);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.topic_pay_qrcode);
        qrValidTimeView = (TextView) rootView.findViewById(R.id.tv_qrcode_valid_time);
        priceImage1 = (ImageView) rootView.findViewById(R.id.img_price_1);
        priceImage2 = (ImageView) rootView.findViewById(R.id.img_price_2);
        priceImage3 = (ImageView) rootView.findViewById(R.id.img_price_3);
        priceImage4 = (ImageView) rootView.findViewById(R.id.img_price_4);
        priceImages = new ImageView[]{priceImage1, priceImage2, priceImage3, priceImage4};
        payCommodityLayout.setOnClickListener(this);
        // The detail panel describes the selected list item, so it is hidden once focus moves to
        // the pay box.
        payCommodityLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mediaInfoLayout.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    private void loadTopicData() {
        // Cleared so that DOWN from the favourite button falls back to the first list child until
        // an item is selected again.
        focusedView = null;
        mediaObject = specialObject.getSpecialObject();

        // A delay of 0 still goes through TopicHandler, so the image request starts after this
        // method returns. On a first load selectedMedia is null, so the topic's bg_img is used.
        scheduleBackgroundLoad(0);

        topicId = mediaObject.getData().getTopic_id();
        // Stored in the shared ClickReportInfo so later click reports carry the topic id. onResume
        // sets it again when the page returns.
        ClickReportInfo.getInstance().setCardType(topicId);//设置专题活动ID

        //检测支付状态
        if (AccountManager.getInstance().isVipTypeTwo()){//已是vip不展示支付
            hidePayArea();
        }else{
            loadOrderInfo();
        }

        // The first load builds the adapter and its listeners. A repeated call reuses them, swaps
        // the data, scrolls back to position 0 and clears the selection.
        if (adapter == null) {
            Log.d("SpecialTopicPayFragment", "initData");
            if (null != mediaObject && null != mediaObject.getData()) {
                adapter = new MediaListAdapter(getActivity(), mediaObject.getData().getItems(),vipEnabled);
                adapter.setMtype(mediaObject.getData().getMtype());
            }

            // Copies the shared report info, fills it for this position and sends one click report
            // for every action template, including lplay and unrecognised ones. Only mplay and
            // vplay navigate.
            adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    MediaExtend itemInfo = adapter.getItem(position);
                    Log.d("SpecialTopicPayFragment", "onItemClick ItemInfo:" + itemInfo);

                    //上报视频ID、专题活动、播放类型等信息
                    ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                    clickReportInfo.setAddr(String.valueOf(position));
                    clickReportInfo.setPlayType("1");
                    // Pay type is "2" when vip_type is a VIP pay type according to MediaConstant,
                    // and "1" otherwise, including for an empty or null vip_type.
                    clickReportInfo.setPayType(StringUtils.isEmptyOrNull(itemInfo.getVip_type()) ? "1" : (MediaConstant.isVipPayType(itemInfo.getVip_type()) ? "2" : "1"));
                    clickReportInfo.setContentId(itemInfo.getMedia_id());
                    clickReportInfo.setClickType("16");
                    clickReportInfo.setVideo("1");

                    // mplay opens the detail page and keeps click type "16" and video "1". vplay
                    // plays the video directly and overrides them to "4" and "2".
                    if ("mplay".equalsIgnoreCase(itemInfo.getAction_template())) {
                        AppRouter.openMediaDetail(getActivity(), itemInfo.getMedia_id());
                    } else if ("vplay".equalsIgnoreCase(itemInfo.getAction_template())) {
                        Log.d("SpecialTopicPayFragment", "go to @video_play_page");
                        AppRouter.openVideoPlayById(getActivity(), itemInfo.getMedia_id());
                        clickReportInfo.setClickType("4");
                        clickReportInfo.setVideo("2");
                    } else if ("lplay".equalsIgnoreCase(itemInfo.getAction_template())) {
                        //lplay 不做处理
                    } else {
                        Log.e("SpecialTopicPayFragment", "actionTemplate = " + itemInfo.getAction_template() + ", can not deal with it.");
                    }
                    ReportUtil.reportClick(clickReportInfo);
                }
            });

            // Selection updates the item text panel at once. The network detail load is delayed
            // one second, so moving quickly across items sends only the last request.
            adapter.setOnItemSelectListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View v, int position) {
                    selectedMedia = adapter.getItem(position);
                    Log.e("SpecialTopicPayFragment", "==onItemSelected==position:" + position + " ,media:" + String.valueOf(selectedMedia));
                    selectedPosition = position;

                    focusedView = v;
                    refreshInfo(position);
                    //加载影片详情
                    scheduleMediaDetailLoad();
                }

                @Override
                public void onItemLostSelected(View v, int position) {
                    // Hides the award container when the item loses selection. The item text views
                    // are refilled by refreshInfo on the next selection.
                    awordContainer.setVisibility(View.GONE);
                }
            });

            listView.setAdapter(adapter);
        } else {
            adapter.setMtype(mediaObject.getData().getMtype());
            adapter.setData(mediaObject.getData().getItems(),vipEnabled);
            adapter.notifyDataSetChanged();
            listView.scrollToPosition(0);
            listView.resetSelection();
        }

        if (!payRequired) {
            // Posted so focus is requested after the adapter's views are laid out. It is skipped
            // while payment is required, because showPayCommodity gives focus to the pay box
            // instead.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocus();
                }
            });
        }

        String type = mediaObject.getData().getType();
        // Topics of type "sevenupdates" get no favourite button. Every other type, including a
        // null type, shows it.
        if (type != null && type.equals("sevenupdates")) {
            favButton.setVisibility(View.GONE);
        } else {
            favButton.setVisibility(View.VISIBLE);
        }

        // The label is set by the saved state, using the same pair of strings that toggleFavorite
        // switches between.
        favorited = HandleDbManager.getInstance().isFavorite(getTopicId());
        if (favorited) {
            favoriteText.setText(R.string.un_favorited);
        } else {
            favoriteText.setText(R.string.special_favorite);
        }
    }

    //检测用户是否支付过
    private void loadOrderInfo() {
        // Fetches the user's topic orders. OnLoadResult parses the body, and OnLoadEnd and
        // OnLoadError move to the main thread before touching any views.
        String urlOrder = ApiUrls.getTopicOrderListUrl();
        JsonLoader loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
                GlobalApplication.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The order check needs both a SUCCESS state and a parsed entity. Any
                        // other outcome, like a load error, falls back to showing the pay box.
                        if (stateCode == JsonLoadObserver.StateCode.SUCCESS && orderEntity != null) {
                            //检测是否需要支付
                            LoadingBar.getInstance().dismiss();
                            checkOrderExpiry();
                        } else {
                            showPayCommodity();//没有订单信息也要展示支付界面
                        }
                    }
                });
            }

            @Override
            public void OnLoadError(String url) {
                GlobalApplication.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showPayCommodity();//没有订单信息也要展示支付界面
                    }
                });
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d("SpecialTopicPayFragment", "OnLoadResult: " + jsonStr);
                boolean bRet = false;
                try {
                    // orderEntity is assigned even when retCode is not "200". The return value
                    // only reports whether the parse produced retCode "200".
                    orderEntity = JSON.parseObject(jsonStr, OrderEntity.class);
                    if (null != orderEntity && "200".equals(orderEntity.getRetCode())) {
                        bRet = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bRet;
            }
        });

        loader.loadUrl(urlOrder);
    }

    //根据订单有效期决定是否展示支付
    private void checkOrderExpiry() {
        // Takes the largest validEndTime among orders whose topicId equals this topic, in epoch
        // milliseconds. Example: orders ending at 1000 and 5000 with the clock at 3000 give 5000 >
        // 3000, so the pay area is hidden. At 6000 the QR is shown. With no matching order the
        // value stays 0 and the QR is shown.
        long expireEndTime = 0;
        if (null != orderEntity && null != orderEntity.getData()) {
            for (OrderEntity.OrderData orderData : orderEntity.getData()) {
                //1.当前用户已支付过，屏蔽掉支付区域，正常展示专题节目单即可
                if (TextUtils.equals(mediaObject.getData().getTopic_id(), orderData.getTopicId())) {
                    //取有效期最大值
                    payRequired = false;
                    long topicOrderEndTime = Long.parseLong(orderData.getValidEndTime());
                    expireEndTime = topicOrderEndTime > expireEndTime ? topicOrderEndTime : expireEndTime;
                }
            }
        }
        if (expireEndTime > System.currentTimeMillis()) {
            hidePayArea();
        } else {
            //2.当前用户未支付或已过期，展示二维码供其扫描
            showPayCommodity();
        }
    }

    //显示支付商品
    private void showPayCommodity() {
        // Set before the payData checks, so the page counts as requiring payment even when no QR
        // can be built.
        payRequired = true;
        // Shows the masked phone number only for a logged-in account. Otherwise the account row
        // keeps its layout visibility until a QR login arrives.
        if (AccountManager.getInstance().isLoggedIn()){//已登录
            accountLayout.setVisibility(View.VISIBLE);
            accountNumView.setText(AccountManager.getInstance().getMaskedPhone());
        }
        payCommodityLayout.requestFocus();
        payCommodityLayout.setVisibility(View.VISIBLE);
        // Only the first commodity of the first package is offered. With null or empty packages or
        // commodities, the box stays visible with no price and no QR.
        if (null != payData) {
            orderCode = payData.getOrderCode();
            List<TopicPayCommodityIdBean.DataBean.PackagesBean> packages = payData.getPackages();
            if (null != packages && packages.size() > 0) {
                List<CommodityData> commodities = packages.get(0).getCommodities();
                if (null != commodities && commodities.size() > 0) {
                    CommodityData commodity = commodities.get(0);
                    realPrice = commodity.getRealPrice();
                    validTime = commodity.getValidTime();
                    setValidTimeText(qrValidTimeView);

                    setPriceImages(false);

                    loadQrCode(commodity);
                }
            }
        }
    }

    /**
     * Picks the unit from validTime. Below 48 it prints the raw number with valid_hour; from 48 it
     * prints validTime / 24 with valid_time. Example: 24 gives "24", 72 gives "3", and 50 gives
     * "2" through integer division.
     */
    private void setValidTimeText(TextView qrValidTimeView) {
        String vaildTimeUnit = String.valueOf(validTime);
        if (validTime >= 48) {
            vaildTimeUnit = String.valueOf(validTime / 24);
        }
        qrValidTimeView.setText(String.format(getResources().getString(validTime >= 48 ? R.string.valid_time : R.string.valid_hour), vaildTimeUnit));
    }

    /**
     * Replaces any pending background message with one delayed by delay milliseconds.
     */
    private void scheduleBackgroundLoad(int delay) {
        handler.removeMessages(MSG_LOAD_BACKGROUND);
        handler.sendEmptyMessageDelayed(MSG_LOAD_BACKGROUND, delay);
    }

    /**
     * Prefers the selected item's still over the topic's bg_img. When scaled images are enabled,
     * the URL asks for 80% of the screen size, for example 1536 x 864 on a 1920 x 1080 screen.
     */
    private void loadBackgroundImage() {
        //优先使用选中节目的剧照作为背景
        String bgImageUrl = mediaObject.getData().getBg_img();
        if (selectedMedia != null && !TextUtils.isEmpty(selectedMedia.getStill())) {
            bgImageUrl = selectedMedia.getStill();
        }
        Log.d("SpecialTopicPayFragment", "loadServerBgImage bgImageUrl:" + bgImageUrl);

        if (!TextUtils.isEmpty(bgImageUrl)) {
            if (NetworkUtils.isScaledImageEnabled()) {
                int width = (int) (GlobalApplication.getInstance().getScreenWidth() * 0.8);
                int heigth = (int) (GlobalApplication.getInstance().getScreenHeight() * 0.8);
                bgImageUrl = ImageLoader.appendSizeParams(bgImageUrl, width, heigth);
            }

            ImageLoader.loadBitmap(bgImageUrl, new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d("SpecialTopicPayFragment", "loadServerBgImage onLoadingComplete");
                    if (loadedImage != null) {
                        // The bitmap is applied on the main thread, and only while the activity
                        // exists, is not finishing, and the bitmap has not been recycled.
                        GlobalApplication.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Log.d("SpecialTopicPayFragment", "loadBackgroundImage onLoadingComplete setBackgroundDrawable");
                                    if (loadedImage != null && !loadedImage.isRecycled()){
                                        backgroundDrawable = new BitmapDrawable(getResources(),loadedImage);
                                        getActivity().getWindow().setBackgroundDrawable(backgroundDrawable);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Each call pushes the detail load one second into the future, so only a selection that stays
     * for a full second reaches loadMediaDetail.
     */
    public void scheduleMediaDetailLoad(){
        handler.removeMessages(MSG_LOAD_MEDIA_DETAIL);
        handler.sendEmptyMessageDelayed(MSG_LOAD_MEDIA_DETAIL, 1000);
    }

    /**
     * Builds the detail URL from the selected item's media id. A call made while the loader is
     * still loading sends no new request.
     */
    private void loadMediaDetail() {
        if (selectedMedia != null) {
            String urlVideo = ApiUrls.getMediaDetailUrl(selectedMedia.getMedia_id());

            detailLoadObserver = new DefaultJsonLoadObserver("SpecialTopicPayFragment") {
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    boolean bRet = false;
                    // The response body is passed through BufferTransformer with the salt key from
                    // Md5Util before it is parsed as a CommonMediaDetailEntity.
                    jsonStr = BufferTransformer.transform(new StringBuffer(jsonStr), Md5Util.getSaltKey(0));
                    Log.e("SpecialTopicPayFragment", "==拉取影片详情结果==" + jsonStr);
                    try {
                        mediaDetail = JSON.parseObject(jsonStr, CommonMediaDetailEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mediaDetail == null) {
                        Log.e("SpecialTopicPayFragment", "==拉取当前影片详情失败==");
                    } else {
                        bRet = true;
                    }
                    return bRet;
                }

                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                    updateMediaDetailInfo();
                }
            };

            if (detailLoader == null) {
                detailLoader = new JsonLoader(detailLoadObserver);
            }
            if (!detailLoader.isLoading()) {
                detailLoader.loadUrl(urlVideo);
            }
        }
    }

    /**
     * Joins country, categories, release year and duration into one line separated by 丨. Example:
     * countries [A], categories [B, C], year "2019" and duration "5400" give "A丨B丨C丨2019丨90分钟". A
     * missing entity or missing data hides the whole panel.
     */
    private void updateMediaDetailInfo(){
        Log.e("SpecialTopicPayFragment", "==updateMediaDetailInfo==mMediaDetailData:" + mediaDetail);
        if (mediaDetail != null && mediaDetail.getData() != null) {
            CommonDetailInfo detailData = mediaDetail.getData();
            mediaInfoLayout.setVisibility(View.VISIBLE);

            mediaNameView.setText(detailData.getName());
            mediaScoreView.setText(detailData.getScore());
            Drawable d = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.vertical_line);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Only the first country is used. An empty array gives no area segment.
            String area = detailData.getCountries().length > 0 ? detailData.getCountries()[0] : "";
            String directors = "";
            String[] strings = detailData.getDirectors();
            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    directors += strings[i];
                    if (i != strings.length - 1) {
                        directors += "丨";
                    }
                }
            }
            String categories = "";
            strings = detailData.getCategories();
            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    categories += strings[i];
                    if (i != strings.length - 1) {
                        categories += "丨";
                    }
                }
            }
            String year = detailData.getRelease_year();
            String time = "";
            if (!TextUtils.isEmpty(detailData.getDuration()) && TextUtils.isDigitsOnly(detailData.getDuration())) {
                // Duration is divided by 60 and shown as minutes, so "5400" becomes 90 and "100"
                // becomes 1. A value that is not all digits leaves out the time segment.
                time = Integer.valueOf(detailData.getDuration()) / 60 + "";
            }
            if (!TextUtils.isEmpty(area)) {
                spannableStringBuilder
                        .append(area)
                        .append("丨");
            }
            if (!TextUtils.isEmpty(categories)) {
                spannableStringBuilder
                        .append(categories)
                        .append("丨");
            }
            if (!TextUtils.isEmpty(year)) {
                spannableStringBuilder
                        .append(year)
                        .append("丨");
            }
            if (!TextUtils.isEmpty(time)) {
                spannableStringBuilder
                        .append(time)
                        .append("分钟");
            }
            String info = spannableStringBuilder.toString();
            mediaInfoView.setText(info);
            mediaAwordView.setText(detailData.getAword());

        } else {
            mediaInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each character of realPrice to a drawable name and fills the slots from left to right,
     * stopping after the fourth. Example: "9.9" sets icon_9, icon_point and icon_9 and leaves slot
     * four unchanged; "19.90" shows only "19.9". An empty price changes nothing.
     */
    private void setPriceImages(boolean isBig){
        if (!TextUtils.isEmpty(realPrice)) {
            //按价格字符逐位设置数字图片，小数点使用point图片
            char[] priceChars = realPrice.toCharArray();
            // The bound uses the small array's length for both sizes; both arrays hold four views.
            for (int i = 0; i < priceChars.length && i < priceImages.length; i++) {
                String img = String.valueOf(priceChars[i]);
                if (".".equals(img)) {
                    img = (isBig ? IMG_PRICE_HEAD_BIG : IMG_PRICE_HEAD) + "point";
                } else {
                    img = (isBig ? IMG_PRICE_HEAD_BIG : IMG_PRICE_HEAD) + img;
                }

                // With isBig set but the big slots not yet looked up, the small slots are written
                // instead.
                if (isBig && bigPriceImages != null && bigPriceImages.length >= 4){
                    bigPriceImages[i].setImageResource(ResourceUtils.getResId(img, "drawable"));
                }else{
                    priceImages[i].setImageResource(ResourceUtils.getResId(img, "drawable"));
                }
            }
        }
    }


    /**
     * Walks only the list's attached child views and reads each SpecialItemHolder from the view
     * tag. Live status is refreshed only for items whose template is "flive", using the given
     * time.
     */
    private void refreshLiveCountdown(long currentTimeMillis) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = listView.getChildAt(i);
            SpecialItemHolder specialItemHolder = (SpecialItemHolder) childAt.getTag();
            MediaExtend itemInfo = specialItemHolder.getMediaExtend();
            if ("flive".equalsIgnoreCase(itemInfo.getAction_template())) {
                specialItemHolder.refreshLiveStatus(itemInfo, currentTimeMillis);
            }
        }
    }

    /**
     * Timer callbacks are moved to the main thread, because refreshLiveCountdown reads and updates
     * list views.
     */
    private FunDateTimer.TimeRefreshObserver timeRefreshObserver = new FunDateTimer.TimeRefreshObserver() {
        @Override
        public void onTimeRefresh(long oldt, final long t) {
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLiveCountdown(t);
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SpecialTopicPayFragment", "onResume");
        ClickReportInfo.getInstance().setPlayType("1");
        ClickReportInfo.getInstance().setCardType(topicId);

        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return;
        }
        //注册倒计时刷新监听
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeRefreshObserver);
        // Runs one refresh at once, so live items show the current status without waiting for the
        // next timer tick.
        timeRefreshObserver.onTimeRefresh(0, FunDateTimer.getCurrentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("SpecialTopicPayFragment", "onPause");
        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return;
        }

        //注销倒计时刷新监听
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeRefreshObserver);
    }

    @Override
    public void onDestroy() {
        Log.d("SpecialTopicPayFragment", "onDestroy");
        super.onDestroy();
        // The polling timers and the pending QR task are stopped before the data check, so they
        // also end for a fragment whose data was invalid.
        stopLoginPolling();
        stopPayPolling();
        if (qrCodeTask != null) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(qrCodeTask);
            qrCodeTask = null;
        }
        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return;
        }
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeRefreshObserver);
        // Cleared so any later lifecycle callback sees missing data and returns early.
        specialObject = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.special_fav_btn) {
            toggleFavorite();
        } else if (v.getId() == R.id.rl_pay_commodity) {
            // A click on the pay box opens or closes the enlarged QR overlay.
            if (qrDialogShown) {
                hideCommodityDialog();
            } else {
                showCommodityDialog();
            }
        }
    }

    //点击后弹出二维码
    public void showCommodityDialog() {
        // Needs payUrl from handleQrCodeData; a click made before it arrives does nothing. The
        // overlay views are looked up once and reused every later time it opens.
        if (!TextUtils.isEmpty(payUrl)) {
            Log.e("SpecialTopicPayFragment", "==showCommodityDialog==price:" + realPrice + " ,validTime:" + validTime);
            if (qrDialogLayout == null) {
                qrDialogLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qr_dialog);
                bigQrCodeImage = (ImageView) rootView.findViewById(R.id.topic_pay_qrcode_big);
                bigQrValidTimeView = (TextView) rootView.findViewById(R.id.tv_big_qrcode_valid_time);

                bigPriceImage1 = (ImageView) rootView.findViewById(R.id.img_price_1_big);
                bigPriceImage2 = (ImageView) rootView.findViewById(R.id.img_price_2_big);
                bigPriceImage3 = (ImageView) rootView.findViewById(R.id.img_price_3_big);
                bigPriceImage4 = (ImageView) rootView.findViewById(R.id.img_price_4_big);
                bigPriceImages = new ImageView[]{bigPriceImage1, bigPriceImage2, bigPriceImage3, bigPriceImage4};
            }
            qrDialogLayout.setVisibility(View.VISIBLE);
            qrDialogShown = true;
            setValidTimeText(bigQrValidTimeView);
            setPriceImages(true);

            final int qrSize = ResourceCache.getDimensionPixelSize(R.dimen.dimen_465px);
            // The big QR is encoded again from payUrl at dimen_465px each time the overlay opens,
            // rather than scaled up from the small bitmap.
            BarcodeEncoder.encode(payUrl, null, qrSize, qrSize, 0, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap result) {
                    if (result != null && !result.isRecycled()){
                        bigQrCodeImage.setImageBitmap(result);
                    }
                }
            });
        }
    }

    /**
     * Does nothing until the overlay has been opened once, because its views are looked up only
     * then.
     */
    public void hideCommodityDialog() {
        if (qrDialogLayout != null) {
            qrDialogLayout.setVisibility(View.GONE);
            qrDialogShown = false;
        }
    }

    /**
     * Removes or saves the topic in HandleDbManager and updates the label and the flag together,
     * so the next click does the opposite action.
     */
    private void toggleFavorite() {
        Log.i("SpecialTopicPayFragment", "favorited");
        if (favorited) {
            // 表示之前收藏过了,可以删除
            Log.i("SpecialTopicPayFragment", "favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecial(getTopicId());
            favoriteText.setText(R.string.special_favorite);
            favorited = false;
        } else {

            Log.i("SpecialTopicPayFragment", "favorited,saveSpecialInfo");

            String name = mediaObject.getData().getName();
            String still = mediaObject.getData().getStill();
            String still0 = mediaObject.getData().getPoster();
            String type = mediaObject.getData().getType();
            String mtype = mediaObject.getData().getMtype();

            // When the topic has no still, the first item's still is saved instead. The poster is
            // saved as a second image.
            if (TextUtils.isEmpty(still) && mediaObject.getData().getItems() != null && mediaObject.getData().getItems().length > 0) {
                still = mediaObject.getData().getItems()[0].getStill();
            }

            // 表示之前没有收藏过,可以收藏
            HandleDbManager.getInstance().saveSpecialInfo(getTopicId(), type, name, mtype, still, still0);
            favoriteText.setText(R.string.un_favorited);
            favorited = true;
        }

    }

    private String getTopicId() {
        return mediaObject.getData().getTopic_id();
    }


    /**
     * Fills the text panel for the item at position. Series titles get an episode suffix: a
     * finished 40-episode show becomes "Name（全40集）" and an ongoing one "Name（更新至12集）".
     */
    private void refreshInfo(int position) {
        MediaExtend media = adapter.getItem(position);
        if (media == null) {
            Log.e("SpecialTopicPayFragment", "refreshInfo position:" + position + " media is null!");
            return;
        }
        String upinfo = media.getUpinfo();
        if (MediaConstant.isSeriesType(upinfo, media.getMtype())) {
            String title = media.getName();
            title = media.isIs_end() ? title + "（全" + upinfo + "集）" : title + "（更新至" + upinfo + "集）";
            itemTitleView.setText(title);
        } else {
            itemTitleView.setText(media.getName());
        }

        String score = media.getScore();
        // The score shows only when scores are enabled, the item uses mplay, and the score is
        // neither empty nor "0". For example "8.5" becomes "8.5分".
        if (LookbackConfig.isScoreVisible()) {
            //大于0分，只有是mplay的情况下才显示分值
            if ("mplay".equals(media.getAction_template()) && !TextUtils.isEmpty(score) && !"0".equals(score)) {
                itemScoreView.setVisibility(View.VISIBLE);
                itemScoreView.setText(score + "分");
            } else {
                itemScoreView.setVisibility(View.GONE);
            }
        } else {
            itemScoreView.setVisibility(View.GONE);
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Builds year/country/category from the first four characters of the year and the first
        // country and category. For example, "2019-05-01", [A] and [B] give "2019/A/B".
        String year = media.getRelease_year();
        if (!TextUtils.isEmpty(year) && year.length() >= 4) {
            stringBuilder.append(year.substring(0, 4));
        }
        String[] strings = media.getCountries();
        if (strings != null && strings.length > 0) {
            stringBuilder.append("/").append(strings[0]);
        }
        strings = media.getCategories();
        if (strings != null && strings.length > 0) {
            stringBuilder.append("/").append(strings[0]);
        }

        String temp = stringBuilder.toString();
        if (TextUtils.isEmpty(temp)) {
            itemCategoryView.setVisibility(View.GONE);
        } else {
            itemCategoryView.setVisibility(View.VISIBLE);
            itemCategoryView.setText(temp);
        }

        if (TextUtils.isEmpty(media.getAword())) {
            itemAwordView.setVisibility(View.GONE);
        } else {
            itemAwordView.setVisibility(View.VISIBLE);
            itemAwordView.setText("\"" + media.getAword() + "\"");
        }
    }

    /**
     * Returns true when the key is consumed. While the activity is missing or finishing, every key
     * is consumed.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.e("SpecialTopicPayFragment", "dispatchKeyEvent, but activity is finishing");
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Left or right while the favourite button has focus only shakes its label.
                    if (favButton.hasFocus()) {
                        ZoomAnimations.shake(favoriteText);
                        return true;
                    }
                    // LEFT on the first list item moves focus to the pay box and records it as
                    // focusedView.
                    if (selectedPosition == 0 && !payCommodityLayout.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                        focusedView = payCommodityLayout;
                        payCommodityLayout.requestFocus();
                        return true;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // DOWN from the favourite button shakes the page. It then returns focus to the
                    // last selected item, or to the first attached list child when none was
                    // recorded.
                    if (favButton.hasFocus()) {  //边缘抖动
                        NetworkUtils.shakeView(2, rootView);
                        if (focusedView != null) {
                            focusedView.requestFocus();
                            return true;
                        }
                        View childAt = listView.getChildAt(0);
                        if (childAt != null) {
                            childAt.requestFocus();
                            return true;
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_BACK: {
                    //支付时点击退出支付对话框
                    if (qrDialogShown){
                        hideCommodityDialog();
                        return true;
                    }
                }
                case KeyEvent.KEYCODE_MENU:
                    NetworkUtils.shakeView(2, rootView);// 边缘晃动
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    public void dispatchKeyToRoot(KeyEvent event) {
        ZoomAnimations.shakeOnKey(rootView, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        Log.e("SpecialTopicPayFragment", "==LoginEvent==" + event.toString());
        if (event.isQrLogin()) {
            //登陆成功，显示账号，不显示二维码，并且主动开始查询支付结果
            hideCommodityDialog();
            accountLayout.setVisibility(View.VISIBLE);
            accountNumView.setText(AccountManager.getInstance().getMaskedPhone());

            stopLoginPolling();
            startPayPolling();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoEvent(UserVipInfoEvent event) {
        Log.e("SpecialTopicPayFragment", "==onVipInfoEvent==");
        if (AccountManager.getInstance().isVipTypeTwo()) {
            hideCommodityDialog();
            hidePayArea();

            stopLoginPolling();
            stopPayPolling();
        }
    }

    /**
     * Hides the account and pay views and sets the list container's left margin to dimen_70px, so
     * the list moves into the space they used.
     */
    private void hidePayArea(){
        accountLayout.setVisibility(View.GONE);
        payCommodityLayout.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listContainer.getLayoutParams();
        layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px);
        listContainer.setLayoutParams(layoutParams);
    }

    /**
     * A pending QR task is removed and a new one is posted on the main handler 500 ms later, so
     * only the last commodity in a quick series reaches loadVipPayUrl. A null commodity or an
     * empty commodity id sends no request.
     */
    final void loadQrCode(CommodityData commodity) {
        if (commodity != null) {
            String commodityId = commodity.getCommodityId();
            Log.d("SpecialTopicPayFragment", "loadQrcode commodityId=" + (commodityId));

            if (!TextUtils.isEmpty(commodityId)) {
                ReportSession.getInstance().setCommodityId(commodityId);
                this.commodity = commodity;
                if (qrCodeTask != null) {
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(qrCodeTask);
                    qrCodeTask = null;
                }
                //延迟500毫秒拉取支付二维码
                qrCodeTask = new QrCodeLoadTask(commodity);
                GlobalApplication.getInstance().getMainHandler().postDelayed(qrCodeTask, 500);
            }
        }
    }

    /**
     * Without a login, the user id and token are sent as empty strings. The order id is read from
     * payData again, so payData must be set. The response counts as success only with non-null
     * data, and then handleQrCodeData runs on the main thread.
     */
    protected void loadVipPayUrl(CommodityData commodity) {
        Log.d("SpecialTopicPayFragment", "loadVipPayUrl commodity=" + (commodity != null));
        if (commodity != null) {
            String userId = "";
            String token = "";
            if (AccountManager.getInstance().isLoggedIn()) {
                userId = AccountHelper.getAccountId();
                token = AccountHelper.getAccountToken();
            }
            String orderId = payData.getOrderCode();
            String commodityId = commodity.getCommodityId();
            String price = commodity.getRealPrice();

            ComCallbackAdapter<Object, ResVipPayUrl> callback = new ComCallbackAdapter<Object, ResVipPayUrl>() {
                @Override
                protected boolean isSuccess(ResVipPayUrl response) {
                    return super.isSuccess(response) && response.getData() != null;
                }

                @Override
                protected void onMainThreadForSuccess(ResVipPayUrl response) {
                    handleQrCodeData(commodity, response.getData());
                }
            };
            VipPayApi.requestVipPayUrl(AccountHelper.getDefaultAccountId(), userId, orderId, commodityId, price, token, callback);
        }
    }

    /**
     * Records the QR-shown report, keeps the response and payUrl, and encodes the small QR at
     * dimen_250px. Polling starts inside the encode callback: login polling with the response's
     * order code when logged out, order-state polling otherwise.
     */
    private void handleQrCodeData(CommodityData commodity, VipPayQrCodeData data) {
        Log.d("SpecialTopicPayFragment", "handleQrCodeData commodity=" + (commodity != null) + " data=" + (data != null));
        if (data != null && commodity != null) {
            ReportSession.getInstance().setSessionId(ReportSession.SESSION_QR_SHOWN);
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_TOPIC_PAY);
            ReportUtil.reportPay(ReportSession.EVENT_PAY);

            qrCodeData = data;
            payUrl = data.getPay_url();
            final String payOrderCode = data.getOrder_code();
            int qrSize = ResourceCache.getDimensionPixelSize(R.dimen.dimen_250px);
            BarcodeEncoder.encode(payUrl, null, qrSize, qrSize, 0, new BarcodeEncoder.OnEncodeListener() {
               @Override
               public void onEncodeComplete(Bitmap result) {
                   Log.e("SpecialTopicPayFragment", "==开始检测登录或支付状态=="+ "isLogin:" + AccountManager.getInstance().isLoggedIn());
                   if (!AccountManager.getInstance().isLoggedIn()) {
                       startLoginPolling(payOrderCode);
                   } else {
                       startPayPolling();
                   }
                   setQrBitmap(result);
               }
            });
        }
    }


    //开始查询登录状态
    private void startLoginPolling(final String pollOrderCode){
        // Polls QR login for the given order code on a Timer thread, first after 2 seconds and
        // then every 2 seconds.
        if (!loginPolling) {
            if (loginPollTimer == null) {
                loginPollTimer = new Timer();
            }
            if (loginPollTask == null) {
                loginPollTask = new TimerTask() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().pollQrLogin(pollOrderCode, null, null, null, null, -1);
                    }
                };
            }
            loginPolling = true;
            loginPollTimer.schedule(loginPollTask, 2000, 2000);
        }
    }
    //停止查询登录状态
    private void stopLoginPolling(){
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and the
        // next start creates new ones.
        if (loginPollTimer != null) {
            loginPollTimer.cancel();
        }
        if (loginPollTask != null) {
            loginPollTask.cancel();
        }
        loginPollTimer = null;
        loginPollTask = null;
        loginPolling = false;
    }
    //开始支付状态查询
    private void startPayPolling(){
        // Same scheme as login polling: pollPayOrderState runs on the Timer thread, first after 2
        // seconds and then every 2 seconds.
        if (!payPolling) {
            if (payPollTimer == null) {
                payPollTimer = new Timer();
            }
            if (payPollTask == null) {
                payPollTask = new TimerTask() {
                    @Override
                    public void run() {
                        pollPayOrderState();
                    }
                };
            }
            payPolling = true;
            payPollTimer.schedule(payPollTask, 2000, 2000);
        }
    }
    //停止支付状态查询
    private void stopPayPolling(){
        if (payPollTimer != null) {
            payPollTimer.cancel();
        }
        if (payPollTask != null) {
            payPollTask.cancel();
        }
        payPollTimer = null;
        payPollTask = null;
        payPolling = false;
    }

    private void setQrBitmap(Bitmap result){
        if (result != null && !result.isRecycled()) {
            qrCodeImage.setImageBitmap(result);
        }
    }

    /**
     * Created on the first order-state query and reused by every later query.
     */
    private ComCallbackAdapter<Void, ResVipOrderState> pollOrderCallback = null;

    /**
     * Runs on the Timer thread and is skipped while logged out. A response counts as success only
     * when its status is "success". Then polling stops, the pay UI is hidden, the gateway id is
     * reported and a toast is shown, all on the main thread.
     */
    private void pollPayOrderState() {
        if (AccountManager.getInstance().isLoggedIn()) {
            String userId = AccountHelper.getAccountId();

            if (pollOrderCallback == null) {
                pollOrderCallback = new ComCallbackAdapter<Void, ResVipOrderState>() {
                    @Override
                    protected boolean isSuccess(ResVipOrderState response) {
                        return super.isSuccess(response) && response.getData() != null && "success".equalsIgnoreCase(response.getData().getStatus());
                    }

                    @Override
                    protected void onMainThreadForSuccess(ResVipOrderState response) {
                        Log.d("SpecialTopicPayFragment", "==pollingPayOrderState==" + "onMainThreadForSuccess");
                        stopPayPolling();
                        onPaySuccess(response);

                        ReportSession.getInstance().setSessionId(ReportSession.SESSION_PAY_SUCCESS);
                        if (response.getData() != null) {
                            ReportSession.getInstance().setPayGatewayId(response.getData().getPayGatewayId() + "");
                        }
                        ReportUtil.reportPay(ReportSession.EVENT_PAY);
                        GlobalApplication.getInstance().showToastById(R.string.pay_special_topic_success_toast);
                    }

                };
            }
            VipPayApi.queryVipOrderState(userId, orderCode, pollOrderCallback);
        }
    }

    /**
     * Closes the overlay and removes the pay area; the response itself is not read.
     */
    private void onPaySuccess(ResVipOrderState response) {
        Log.e("SpecialTopicPayFragment", "==支付专题付费包成功==");
        hideCommodityDialog();
        hidePayArea();
    }

    /**
     * Runnable posted by loadQrCode. It keeps the commodity it was built with, so a later call for
     * another commodity does not change a task that is already posted.
     */
    private final class QrCodeLoadTask implements Runnable {
        private final CommodityData commodity;

        public QrCodeLoadTask(final CommodityData commodity) {
            this.commodity = commodity;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            Log.e("SpecialTopicPayFragment", "==拉取支付二维码==");
            loadVipPayUrl(commodity);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (null == specialObject || null == specialObject.getSpecialObject()) {
            return;
        }
        // Registers again after onStop unregistered, so events are received when the page returns.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered on every stop, so login and vip events are not received while the page is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static with a weak reference, so pending delayed messages do not hold the fragment. Messages
     * that arrive after the fragment has been collected are dropped.
     */
    public static class TopicHandler extends Handler {
        WeakReference<SpecialTopicPayFragment> fragmentRef;

        public TopicHandler(SpecialTopicPayFragment fragment) {
            fragmentRef = new WeakReference<SpecialTopicPayFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                SpecialTopicPayFragment fragment = fragmentRef.get();
                if (msg.what == MSG_LOAD_BACKGROUND) {
                    fragment.loadBackgroundImage();
                }else if (msg.what == MSG_LOAD_MEDIA_DETAIL){
                    fragment.loadMediaDetail();
                }
            }
        }
    }
}
