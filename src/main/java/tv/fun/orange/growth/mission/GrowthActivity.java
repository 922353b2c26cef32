/*
 * Shows the user's growth header (level, experience, points, rank) above a three-column grid made
 * of a banner, an exchange floor and a mission floor, and routes clicks on the grid to sign-in,
 * navigation or point exchange. On the first resume it shows a loading bar and asks the mission
 * manager to load the main page. The result arrives on the main thread as an
 * EventGetGrowthMainPage, and buildItems then fills the adapter from the manager's cached lists.
 * Later banner events, mission-done events and exchange callbacks patch single adapter positions
 * and refresh the header. selectedPosition and lastFocusedView track focus so it can be restored
 * after returning from another screen.
 */
package tv.fun.orange.growth.mission;

import android.content.Intent;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.event.ActionBannerDataChangeEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.recyclerview.GrowthLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.GrowthRecyclerView;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.list.item.BannerItem;
import tv.fun.orange.growth.list.item.ExchangeItem;
import tv.fun.orange.growth.list.item.FloorItem;
import tv.fun.orange.growth.list.item.MissionItem;
import tv.fun.orange.growth.list.item.OffsetItem;
import tv.fun.orange.growth.list.renderer.BannerRenderer;
import tv.fun.orange.growth.list.renderer.ExchangeRenderer;
import tv.fun.orange.growth.list.renderer.FloorRenderer;
import tv.fun.orange.growth.list.renderer.MissionRenderer;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.recyclerview.PrizeViewHolder;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResExchange;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * 金橘等级积分主页
 */
@Route(path = "/growth/growth_home")
public class GrowthActivity extends BaseUMActivity
        implements View.OnClickListener, View.OnFocusChangeListener, GrowthRecyclerView.OnItemClickListener, GrowthRecyclerView.OnItemSelectedListener {

    // 背景
    private RelativeLayout growthLayout;
    // 用户信息
    private RelativeLayout userInfoLayout;
    private ImageView userIcon;
    private TextView userName;
    private TextView userTitle;
    private TextView userLevel;
    /**
     * Shows progress within the current level as current/needed; see updateUserInfo for how both
     * numbers are derived.
     */
    private TextView userExp;
    private TextView userPoints;
    private TextView userRank;
    // 按钮
    private Button pointDetailBtn;      // 积分明细
    private Button helpBtn;             // 规则
    // 任务列表
    private GrowthRecyclerView growthList;
    /**
     * Its span lookup decides which items fill a whole row and which take one of the three
     * columns.
     */
    private GrowthLayoutManager layoutManager;
    private PrizeAdapter adapter;
    /**
     * The grid cell or header button that most recently gained focus; onPause copies it into
     * pendingFocusView.
     */
    private View lastFocusedView;
    /**
     * The view to refocus on the next resume; it is cleared once the delayed focus request has
     * run.
     */
    private View pendingFocusView;
    // 来源
    private int from;
    // 活动
    private boolean bannerLoaded;

    private final String TAG = "GrowthActivity";
    // 列数
    private final int spanCount = 3;
    // 选中位置
    private int selectedPosition = 0;
    // 是否首次进入
    private boolean firstResume = true;
    // 是否VIP
    private boolean isVip = false;

    /**
     * Sets up the layout and window background, makes sure the growth manager is initialized,
     * builds the views and adapter, then subscribes to the event bus; data loading waits for
     * onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_growth);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        // The manager is initialized on demand so its mission manager exists before any load or
        // sign-in request goes through it.
        if (!GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().init(false);
        }

        // 显示页面
        initViews();

        // 初始化
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers only when not already subscribed, so the bus never holds two subscriptions
            // for this activity.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 显示页面
     */
    private void initViews() {
        growthLayout = (RelativeLayout) findViewById(R.id.growth_layout);
        userInfoLayout = (RelativeLayout) findViewById(R.id.growth_user_info_layout);
        userIcon = (ImageView) findViewById(R.id.growth_user_icon);
        userName = (TextView) findViewById(R.id.growth_user_name);
        userTitle = (TextView) findViewById(R.id.growth_user_title);
        userLevel = (TextView) findViewById(R.id.growth_user_level);
        userExp = (TextView) findViewById(R.id.growth_user_exp);
        userPoints = (TextView) findViewById(R.id.growth_user_points);
        userRank = (TextView) findViewById(R.id.growth_user_rank);
        pointDetailBtn = (Button) findViewById(R.id.growth_point_detail_btn);
        helpBtn = (Button) findViewById(R.id.growth_help_btn);
        growthList = (GrowthRecyclerView) findViewById(R.id.growth_list);

        // Both header buttons share this activity's click handler and record focus, so focus can
        // return to them after resume.
        pointDetailBtn.setOnClickListener(this);
        pointDetailBtn.setOnFocusChangeListener(this);
        helpBtn.setOnClickListener(this);
        helpBtn.setOnFocusChangeListener(this);

        // 配置layout manager
        layoutManager = new GrowthLayoutManager(this, spanCount);
        // Banner and floor titles span the full row, while mission and exchange cells take one
        // column each, so three cells fill a row. For example, an exchange floor with 4 items lays
        // out as a title row, a row of 3 cells, then a row with 1 cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanSize = spanCount;
                if (adapter.getItemCount() >= i) {
                    Object item = adapter.getItem(i);
                    if (item instanceof BannerItem) {
                        spanSize = spanCount;
                    } else if (item instanceof FloorItem) {
                        spanSize = spanCount;
                    } else if (item instanceof MissionItem) {
                        spanSize = 1;
                    } else if (item instanceof ExchangeItem) {
                        spanSize = 1;
                    }
                }
                return spanSize;
            }
        });
        // 配置recyclerview
        int offset1 = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
        growthList.setNeedRefreshNoScrap(true);
        growthList.setItemSize(offset1 * 2, offset1 * 3);
        growthList.setLayoutManager(layoutManager);
        // Margins come from the OffsetItem values set in buildItems and are applied by
        // OffsetDecoration.
        growthList.addItemDecoration(new OffsetDecoration());

        // 配置adapter
        adapter = new PrizeAdapter();
        // Each item class maps to its own renderer. Every renderer reports clicks and selection
        // back to this activity, which dispatches by item type in onItemClick.
        BannerRenderer bannerRenderer = new BannerRenderer(this);
        bannerRenderer.setOnItemClickListener(this);
        bannerRenderer.setOnItemSelectedListener(this);
        adapter.registerRenderer(BannerItem.class, bannerRenderer);

        FloorRenderer floorRenderer = new FloorRenderer();
        floorRenderer.setOnItemClickListener(this);
        floorRenderer.setOnItemSelectedListener(this);
        adapter.registerRenderer(FloorItem.class, floorRenderer);
        MissionRenderer missionRenderer = new MissionRenderer(this);
        missionRenderer.setOnItemClickListener(this);
        missionRenderer.setOnItemSelectedListener(this);
        adapter.registerRenderer(MissionItem.class, missionRenderer);
        ExchangeRenderer exchangeRenderer = new ExchangeRenderer(this);
        exchangeRenderer.setOnItemClickListener(this);
        exchangeRenderer.setOnItemSelectedListener(this);
        adapter.registerRenderer(ExchangeItem.class, exchangeRenderer);
        growthList.setAdapter(adapter);

        // 数据收集
        Intent intent = getIntent();
        // from defaults to 2 when the extra is missing, and it only selects which page id is
        // reported.
        if (intent != null) {
            from = intent.getIntExtra("from", 2);
            // isVip is false when no VIP data is cached; otherwise it is the inverse of isNoVip.
            isVip = AccountManager.getInstance().getUserVipData() != null
                    ? !AccountManager.getInstance().getUserVipData().isNoVip() : false;

            GrowthUtils.reportPage(from == 2 ? "28" : "47");
        }
    }

    /**
     * 加载金橘主页数据
     */
    private void loadGrowthData() {
        // The loading bar shown here is dismissed in onGrowthMainPage whether the load succeeds or
        // fails.
        LoadingBar.getInstance().show(this);
        GrowthManager.getInstance().getMissionManager().loadGrowthMainPage();
    }

    /**
     * Returns the first activity wrapper, or null for a null or empty list, so only the first
     * configured activity is ever used as the banner.
     */
    private ActiviesDataWrapper firstWrapper(List<ActiviesDataWrapper> listWrapper) {
        ActiviesDataWrapper wrapper = null;
        if (listWrapper != null && listWrapper.size() > 0) {
            wrapper = listWrapper.get(0);
        }
        return wrapper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBannerDataChange(ActionBannerDataChangeEvent event) {
        // Replaces a fallback banner at position 0 when activity data arrives after the grid was
        // built. It acts only while bannerLoaded is false and the first item is a banner. If the
        // activity list is still empty, nothing changes and a later event can try again.
        if (!bannerLoaded && adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0
                && (adapter.getItems().get(0) instanceof BannerItem)) {

            BannerItem bannerItem = new BannerItem();
            ActiviesDataWrapper wrapper = firstWrapper(GlobalDataManager.getInstance().getActivities());
            if (wrapper != null) {
                bannerLoaded = true;
                bannerItem.setWrapper(wrapper);
                adapter.getItems().set(0, bannerItem);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 建立数据结构
     */
    private void buildItems() {
        // The header is refreshed first so it reflects the same loaded data as the grid.
        updateUserInfo();

        // The whole list is replaced, so the remembered selection goes back to the banner at
        // position 0.
        selectedPosition = 0;

        List<Object> items = new ArrayList<Object>();
        // 加载数据
        BannerItem bannerItem = new BannerItem();
        // A configured activity is used directly as the banner. Otherwise a local wrapper is built
        // whose action type depends on whether media VIP is enabled, and bannerLoaded stays false
        // so onActionBannerDataChange can still swap it.
        ActiviesDataWrapper wrapper = firstWrapper(GlobalDataManager.getInstance().getActivities());
        if (wrapper != null) {
            Log.d(TAG, "==有配置活动banner==img:" + wrapper.getIcon());
            bannerLoaded = true;
        } else {
            wrapper = new ActiviesDataWrapper();
            if (CommonConfig.isMediaVipEnabled()) {
                wrapper.setActionType("orangeVip");
                wrapper.setIcon(GrowthManager.getInstance().getMissionManager().getVipBannerIcon());
            } else {
                wrapper.setActionType("growthBanner");
                wrapper.setIcon(GrowthManager.getInstance().getMissionManager().getGrowthBannerIcon());
            }
        }
        bannerItem.setWrapper(wrapper);
        items.add(bannerItem);

        // 加载兑换专区
        List<ExchangeInfo> exchangeList = GrowthManager.getInstance().getMissionManager().getExchangeList();
        // When there is nothing to exchange, the whole exchange floor, title row included, is left
        // out.
        if (exchangeList.size() > 0) {
            FloorItem exchangeFloorItem = new FloorItem();
            exchangeFloorItem.setTopOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_60px));
            exchangeFloorItem.setBottomOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_6px));
            exchangeFloorItem.setTitle(getString(R.string.growth_floor_exchange));
            items.add(exchangeFloorItem);
            for (int i = 0; i < exchangeList.size(); i++) {
                ExchangeInfo exchangeInfo = exchangeList.get(i);
                ExchangeItem exchangeItem = new ExchangeItem();
                exchangeItem.setExchangeInfo(exchangeInfo);
                // Horizontal gaps depend on the column: the left column gets only a right gap, the
                // middle column both, and the right column only a left gap, so the grid's outer
                // edges stay flush. Because the title above spans a full row, i % 3 is the real
                // column; for example, index 4 gives 4 % 3 = 1, a middle cell with 7px on both
                // sides.
                if ((i % spanCount) == 0) {
                    exchangeItem.setLeftOffset(0);
                    exchangeItem.setRightOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                } else if ((i % spanCount) == 1) {
                    exchangeItem.setLeftOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                    exchangeItem.setRightOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                } else if ((i % spanCount) == 2) {
                    exchangeItem.setLeftOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                    exchangeItem.setRightOffset(0);
                }
                exchangeItem.setTopOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_14px));
                items.add(exchangeItem);
            }
        }

        // 加载成长任务
        List<MissionInfo> missionList = GrowthManager.getInstance().getMissionManager().getMissionList();
        if (missionList.size() > 0) {
            FloorItem missionFloorItem = new FloorItem();
            missionFloorItem.setTopOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_60px));
            missionFloorItem.setBottomOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_6px));
            missionFloorItem.setTitle(getString(R.string.growth_floor_mission));
            items.add(missionFloorItem);
            // One extra cell is appended after the real missions. It is a placeholder with handle
            // type undo, and onMissionClicked answers it with the future-mission toast. For
            // example, 4 missions give 5 cells: indices 0 to 3 are real and index 4 is the
            // placeholder in the middle column.
            int missionCount = missionList.size() + 1;
            for (int i = 0; i < missionCount; i++) {
                MissionItem missionItem = new MissionItem();
                if (i == (missionCount - 1)) {
                    MissionInfo tmpMissionInfo = new MissionInfo();
                    tmpMissionInfo.setHandleType("undo");
                    missionItem.setMissionInfo(tmpMissionInfo);
                } else {
                    missionItem.setMissionInfo(missionList.get(i));
                }
                if ((i % spanCount) == 0) {
                    missionItem.setLeftOffset(0);
                    missionItem.setRightOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                } else if ((i % spanCount) == 1) {
                    missionItem.setLeftOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                    missionItem.setRightOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                } else if ((i % spanCount) == 2) {
                    missionItem.setLeftOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_7px));
                    missionItem.setRightOffset(0);
                }
                missionItem.setTopOffset(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_14px));
                items.add(missionItem);
            }
        }

        // 开启数据
        adapter.setItems(items);

        // 选中焦点
        focusSelectedItem();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // When the manager has no user info yet, the header is left as laid out; it is made
        // visible only once data exists.
        UserInfo userInfo = GrowthManager.getInstance().getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfoLayout.setVisibility(View.VISIBLE);
            // 昵称
            String nickName = userInfo.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                // Falls back to the account id when no nickname is set.
                nickName = userInfo.getAccountId();
            }
            userName.setText(nickName);
            // 头衔
            userTitle.setText(userInfo.getTitle());
            // 等级
            userLevel.setText(userInfo.getLevel() + "");
            // 成长值
            int curExp = userInfo.getLevelDifferExp() - userInfo.getExpToUpgrade();
            // Progress is the experience this level needs minus what is still missing. For
            // example, levelDifferExp 500 and expToUpgrade 120 display 380/500.
            userExp.setText(String.format(Locale.getDefault(), "%d/%d",
                    curExp, userInfo.getLevelDifferExp()));
            // 积分
            userPoints.setText(userInfo.getPoints() + "");
            // 排名
            userRank.setText(userInfo.getRanking());
            // 头像
            userIcon.setImageResource(1 == userInfo.getSex() ? R.drawable.icon_plant_portrait_male
                    : R.drawable.icon_plant_portrait_female);
        }
    }

    /**
     * Waits 100 ms so the layout manager has laid out the new items. If the selected cell is not
     * attached, focus goes to the list itself instead.
     */
    private void focusSelectedItem() {
        growthList.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = layoutManager.findViewByPosition(selectedPosition);
                if (view != null) {
                    view.requestFocus();
                } else {
                    growthList.requestFocus();
                }
            }
        }, 100);
    }

    /**
     * The first resume starts the network load. Later resumes only refresh the header from cached
     * data and restore the focus saved in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            loadGrowthData();
        } else {
            updateUserInfo();

            if (pendingFocusView != null) {
                // When the saved view is a grid cell, the item at selectedPosition is rebound with
                // the update payload before focus returns to it.
                if (pendingFocusView.getTag() instanceof PrizeViewHolder && adapter != null) {
                    adapter.notifyItemChanged(selectedPosition, "update");
                }
                // The delay lets the rebind and layout finish before the saved view takes focus.
                // The field is cleared afterwards so a later resume does not refocus it again.
                pendingFocusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingFocusView.requestFocus();
                        pendingFocusView = null;
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the current focus so onResume can restore it after another screen closes.
        pendingFocusView = lastFocusedView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes, pairing with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转到积分明细
     */
    private void openPointDetail() {
        Intent intent = new Intent(this, OrangePointsActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到兑换记录
     */
    private void openExchangeRecord() {
        Intent intent = new Intent(this, ExchangeRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the header buttons by view id: the points-detail button opens
        // OrangePointsActivity and the help button opens ExchangeRecordActivity.
        int id = view.getId();
        if (id == R.id.growth_point_detail_btn) {
            openPointDetail();
        } else if (id == R.id.growth_help_btn) {
            openExchangeRecord();
        }
    }

    /**
     * item点击事件
     */
    private void onBannerClicked(BannerItem item) {
        // For the orangeVip action, the report session is reset and tagged with the growth source
        // before the shared presenter handles the click. Other actions keep the current session.
        if (item != null) {
            if (TextUtils.equals("orangeVip", item.getWrapper().getActionType())) {
                ReportSession.getInstance().reset();
                ReportSession.getInstance().setChannelId("");
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_ID_GROWTH);
            }
            PresenterFactory.getActivitiesUtilsPresenter().isValid(item.getWrapper());
        }
    }

    /**
     * Dispatches on handle type, compared case-insensitively. sign_in calls signIn only when
     * isSigned is 0, and its result comes back through onMissionDone; a null sign info does
     * nothing. undo shows a toast, and set_nick_name always opens the nickname screen. Other types
     * open a home tab only while unfinished and otherwise show the done toast; an unfinished type
     * not listed here does nothing.
     */
    private void onMissionClicked(MissionItem item, int position) {
        if (item != null) {
            MissionInfo missionInfo = item.getMissionInfo();
            if (missionInfo != null) {
                String handleType = missionInfo.getHandleType();
                if ("sign_in".equalsIgnoreCase(handleType)) {
                    SignInfo signInfo = GrowthManager.getInstance().getMissionManager().getSignInfo();
                    if (signInfo != null) {
                        if (signInfo.getIsSigned() == 0) {
                            LoadingBar.getInstance().show(this);
                            GrowthManager.getInstance().getMissionManager().signIn();
                        } else {
                            GlobalApplication.getInstance().showToastById(R.string.growth_mission_done);
                        }
                    }
                } else if ("undo".equalsIgnoreCase(handleType)) {
                    GlobalApplication.getInstance().showToastById(R.string.growth_mission_future_toast);
                } else if ("set_nick_name".equalsIgnoreCase(handleType)) {
                    // 跳转到昵称设置
                    startActivity(new Intent(this, SetNickNameActivity.class));
                } else {
                    // 任务是否已完成
                    if (missionInfo.getIsFinished() == 0) {
                        // 跳转
                        if ("media_play".equalsIgnoreCase(handleType)) { // 播放视频
                            openPage("recommend");
                        } else if ("media_favorite".equalsIgnoreCase(handleType)
                                || "thumbs_up".equalsIgnoreCase(handleType)) { // 添加收藏、点赞
                            openPage("recommend");
                        } else if ("subscribe_anchor".equalsIgnoreCase(handleType)) { //追星
                            openPage("anchor");
                        }
                    } else {
                        GlobalApplication.getInstance().showToastById(R.string.growth_mission_done);
                    }
                }
            }
        }
    }

    /**
     * Opens the home activity on the tab named by channelType.
     */
    private void openPage(String channelType) {
        AppRouter.openHomeActivityTab(this, channelType);
    }

    /**
     * The checks run in order: login, remaining uses (useLimit 0 means none left), level range,
     * then points. The request is sent only when all pass, and ExchangeCallback dismisses the
     * loading bar. Both level bounds are inclusive; for example, user level 3 passes for an item
     * with vipLevel 2 and vipLevelMax 5.
     */
    private void onExchangeClicked(ExchangeItem item, int position) {
        if (item != null && item.getExchangeInfo() != null) {
            // 判断是否登录，未登录先登录
            if (!AccountManager.getInstance().isLoggedIn()) {
                Log.d(TAG, "==未登录，兑换橙豆==");
                GlobalApplication.getInstance().showToastById(R.string.growth_toast_login_first);
                // When not logged in, a toast is shown and the account screen opens; no request is
                // sent.
                AccountManager.startAccountDetail(this);
            } else {
                // 是否超过兑换次数
                if (item.getExchangeInfo().getUseLimit() == 0) { // 已达兑换次数
                    GlobalApplication.getInstance().showToastById(R.string.growth_exchange_one);
                } else if (GrowthManager.getInstance().getUserLevel() >= item.getExchangeInfo().getVipLevel()
                        && GrowthManager.getInstance().getUserLevel() <= item.getExchangeInfo().getVipLevelMax()) { // 等级范围
                    if (GrowthManager.getInstance().getPoints() < item.getExchangeInfo().getPoints()) {
                        GlobalApplication.getInstance().showToastById(R.string.growth_exchange_two);
                    } else if (item.getExchangeInfo().getProbability() < 100) { // 概率兑换
                        LoadingBar.getInstance().show(this);
                        GrowthApi.exchangePoints(item.getExchangeInfo().getId(),
                                new ExchangeCallback(position, item));
                    } else {
                        LoadingBar.getInstance().show(this);
                        GrowthApi.exchangePoints(item.getExchangeInfo().getId(),
                                new ExchangeCallback(position, item));
                    }
                } else {
                    GlobalApplication.getInstance().showToastById(R.string.growth_exchange_three);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        // The clicked position is stored first, so later callbacks and onMissionDone target this
        // cell. Positions past the end are ignored, and floor titles fall through with no action.
        selectedPosition = i;

        if (i < adapter.getItemCount()) {
            Object object = adapter.getItem(i);
            if (object instanceof BannerItem) {
                onBannerClicked((BannerItem) object);
            } else if (object instanceof MissionItem) {
                onMissionClicked((MissionItem) object, i);
            } else if (object instanceof ExchangeItem) {
                onExchangeClicked((ExchangeItem) object, i);
            }
        }
    }

    @Override
    public void onItemLostSelected(View itemView, int i) {
        Log.d("Orange", "onItemLostSelected pos=" + i);
    }

    @Override
    public void onItemSelected(View itemView, int i) {
        Log.d("Orange", "onItemSelected pos=" + i);

        // Tracks the focused grid cell so onPause can save it and later notifications can target
        // selectedPosition.
        selectedPosition = i;
        lastFocusedView = itemView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is recorded, so losing focus leaves the last focused view in place.
        if (hasFocus) {
            lastFocusedView = view;
        }
    }

    /**
     * 获取金橘主页结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrowthMainPage(EventGetGrowthMainPage event) {
        // Dismisses the loading bar shown in loadGrowthData before either building the grid or
        // showing the error message.
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            buildItems();
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    /**
     * 任务完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionDone(EventMissionDone event) {
        boolean isSuccess = event.isSuccess();
        // Any successful completion refreshes the header before the grid is updated.
        if (isSuccess) {
            updateUserInfo();
        }

        MissionInfo missionInfo = event.getMissionInfo();
        if (missionInfo != null) {
            // A sign-in result always follows a click in onMissionClicked, so the loading bar
            // opened there is dismissed here. On success, the cell at selectedPosition, which is
            // the clicked sign-in cell, is rebound.
            if ("sign_in".equalsIgnoreCase(missionInfo.getHandleType())) {
                LoadingBar.getInstance().dismiss();
                if (isSuccess) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(selectedPosition, "update");
                    }
                } else {
                    GlobalApplication.getInstance().showToast(event.getErrMsg());
                }
            } else if ("media_play".equalsIgnoreCase(missionInfo.getHandleType())
                    || "set_nick_name".equalsIgnoreCase(missionInfo.getHandleType())) { // 播放视频、设置昵称
                // For media_play and set_nick_name the cell is found by matching handle type,
                // because selectedPosition may point at another cell. Only the first match is
                // rebound, and the whole list is refreshed when none matches. This runs whether or
                // not the event succeeded.
                if (adapter != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof MissionItem) {
                            MissionItem item = (MissionItem) adapter.getItem(i);
                            if (item.getMissionInfo() != null &&
                                    missionInfo.getHandleType().equalsIgnoreCase(item.getMissionInfo().getHandleType())) {
                                // 更新item
                                adapter.notifyItemChanged(i, "update");
                                return;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 兑换回调
     */
    public class ExchangeCallback extends ComCallbackAdapter<Void, ResExchange> {
        /**
         * The adapter position and item are captured at click time; onFailure uses them to rebind
         * the cell after a limit error.
         */
        private int position;
        private ExchangeItem exchangeItem;

        public ExchangeCallback(int position, ExchangeItem exchangeItem) {
            this.position = position;
            this.exchangeItem = exchangeItem;
        }

        @Override
        protected void onSuccess(ResExchange resExchange) {
            onExchangeSuccess(resExchange);
        }

        @Override
        protected void onFailure(int i, String s) {
            // Dismisses the loading bar, then picks the toast text; nothing was exchanged, so the
            // points stay as they are. Known codes replace the server message, and an empty
            // message falls back to the generic failure string.
            LoadingBar.getInstance().dismiss();

            if (exchangeItem != null && exchangeItem.getExchangeInfo() != null) {
                ExchangeInfo exchangeInfo = exchangeItem.getExchangeInfo();

                // 已达兑换次数
                if (614 == i) {
                    // Code 614 also sets useLimit to 0, so the next click is refused locally, and
                    // rebinds the cell at the captured position.
                    s = getString(R.string.growth_exchange_one);
                    exchangeInfo.setUseLimit(0);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position, "update");
                    }
                } else if (624 == i) { // 橙豆兑换商品数量不足
                    s = getString(R.string.growth_exchange_product_count_out);
                } else if (exchangeInfo.getProbability() < 100 ||
                        625 == i) { // 概率兑换失败
                    // Any other failure of an item with probability under 100 gets the
                    // probability-failure text, unless 614 or 624 matched first.
                    s = getString(R.string.growth_exchange_probability_product_failed);
                }
            }

            if (TextUtils.isEmpty(s)) {
                s = getString(R.string.growth_exchange_fail);
            }
            GlobalApplication.getInstance().showToast(s);
        }

        protected void onExchangeSuccess(ResExchange response) {
            // Deducts the item's cost from the cached points, clamped at 0; for example, 30 points
            // minus a 50-point item shows 0. The toast depends on the item type, and for types not
            // listed it is shown only when the response code is 200.
            LoadingBar.getInstance().dismiss();

            if (exchangeItem != null && exchangeItem.getExchangeInfo() != null) {
                ExchangeInfo exchangeInfo = exchangeItem.getExchangeInfo();

                // 更新用户积分
                UserInfo userInfo = GrowthManager.getInstance().getMissionManager().getUserInfo();
                if (userInfo != null) {
                    userInfo.setPoints(Math.max(0, userInfo.getPoints() - exchangeInfo.getPoints()));
                }
                updateUserInfo();

                if ("vip".equalsIgnoreCase(exchangeInfo.getType())) { // vip兑换，成功提示
                    GlobalApplication.getInstance().showToastById(R.string.growth_exchange_success);
                } else if ("filmTicket".equalsIgnoreCase(exchangeInfo.getType())) {
                    GlobalApplication.getInstance().showToastById(R.string.growth_after_exchange_knowledge);
                } else if ("product".equalsIgnoreCase(exchangeInfo.getType())
                        || "exchangeCode".equalsIgnoreCase(exchangeInfo.getType())) { // 商品，兑换成功提示
                    GlobalApplication.getInstance().showToastById(R.string.growth_exchange_product_toast);
                } else {
                    if ("200".equals(response.getRetCode())) {
                        GlobalApplication.getInstance().showToastById(R.string.growth_exchange_success);
                    }
                }


                GrowthUtils.reportExchange(exchangeInfo.getName(), -exchangeInfo.getPoints());
            }
        }
    }

    /**
     * Applies the margins stored in OffsetItem instances; other items get no offsets and leave
     * outRect as passed in.
     */
    public class OffsetDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position indexes the adapter's item list directly, so it must match the
            // order produced by buildItems.
            int position = parent.getChildLayoutPosition(view);
            if (adapter != null) {
                Object tmp = adapter.getItemList().get(position);
                if (tmp instanceof OffsetItem) {
                    OffsetItem object = (OffsetItem) tmp;
                    outRect.left = object.getLeftOffset();
                    outRect.right = object.getRightOffset();
                    outRect.top = object.getTopOffset();
                    outRect.bottom = object.getBottomOffset();
                }
            }
        }
    }
}
