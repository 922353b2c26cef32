/*
 * Builds a screen with an account header, an optional activity banner and a waterfall list of up
 * to two rows, watch history and favorites. onCreate sets up the views and then starts two
 * database queries. Each query callback parses its JSON into FavData, sets a loaded flag and an
 * empty flag, and posts refreshRows to the main thread. refreshRows rebuilds the rows only after
 * both queries have answered, and shows the empty layout when both are empty. Bus events reload
 * one query, redraw the header or rebuild the banner; banner and header clicks report a click
 * before navigating.
 */
package tv.fun.orange.ui.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.bean.FavData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.CircleViewPager;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.storage.event.HistoryChangeEvent;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
import tv.fun.orange.ui.home.HomeItemClickListener;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

@Route(path = "/media/history_with_login")
public class HistoryWithLoginActivity extends BaseUMActivity
        implements View.OnClickListener, BaseViewHolder.OnFocusChangeListener {
    private View noDataLayout;
    private RecyclerViewExt recyclerView;
    protected WaterfallLayoutManager waterfallLayoutManager;
    protected BaseWaterfallAdapter<?, ?, ?> waterfallAdapter;
    protected BaseWaterfallFragment.WaterfallItemDecoration itemDecoration;

    private FavData favData;
    private FavData historyData;
    /**
     * One data object is handed to the adapter in initViews. refreshRows clears and refills its
     * row list in place and then notifies, so the adapter always points at the same object.
     */
    private WaterfallDataObject rootData;
    private View headLayout;
    private TextView loginText;
    private TextView accountText;
    private ImageView userImage;
    private View vipImage;
    private TextView accountDescText;
    private CircleViewPager pager;
    private HistoryCircleViewPagerAdapter pagerAdapter;
    private RelativeLayout bannerContainer;
    private List<IActivitiesBean> bannerData;
    /**
     * The loaded flags hold refreshRows back until both queries have answered at least once. The
     * empty flags drive the empty layout and are written from the database callbacks.
     */
    private boolean favLoaded = false;
    private boolean historyLoaded = false;
    private boolean favEmpty = false;
    private boolean historyEmpty = false;
    /**
     * Caps the slots per row; the slot at index maxItems - 1 is replaced by a "more" entry.
     */
    private int maxItems = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_with_login);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(HistoryWithLoginActivity.this));
        initViews();
        // Views must exist before loading, because the query callbacks touch the adapter, rootData
        // and the empty layout.
        loadData();
    }

    public void initViews() {
        noDataLayout = findViewById(R.id.no_data_layout);
        bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        bannerContainer.setOnClickListener(this);

        headLayout = findViewById(R.id.his_head_layout);
        headLayout.setOnClickListener(this);

        loginText = (TextView) findViewById(R.id.tv_his_login);
        accountText = (TextView) findViewById(R.id.tv_head_account);
        userImage = (ImageView) findViewById(R.id.his_head_user_img);
        vipImage = findViewById(R.id.his_head_user_img_vip);
        accountDescText = (TextView) findViewById(R.id.tv_head_account_desc);
        // All header views are looked up above this call because refreshUserState writes to every
        // one of them.
        refreshUserState();

        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT, View.FOCUS_LEFT);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setRememberFocus(true);

        waterfallAdapter = new BaseWaterfallAdapter<>(HistoryWithLoginActivity.this,
                WaterfallDataObject.class, MediaExtend.class);
        waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
        waterfallAdapter.setOnItemClickListener(new HomeItemClickListener(HistoryWithLoginActivity.this));
        waterfallAdapter.setOnFocusChangeListener(this);
        waterfallLayoutManager = new HomeWaterfallLayoutManager(
                HistoryWithLoginActivity.this, 12) {
            @Override
            public int getScrollBottomOffsetByItemViewType(int itemViewType) {
                // Items of view types 3001 and 3002 get a negative bottom scroll offset of the
                // dimen_60px size; every other type keeps the inherited offset.
                if (itemViewType == 3001 ||
                        itemViewType == 3002) {
                    return -ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
                }

                return super.getScrollBottomOffsetByItemViewType(itemViewType);
            }
        };
        waterfallLayoutManager.setAnimationDuration(500);
        waterfallLayoutManager.setSpanSizeLookup(new AbstractWaterfallAdapter.SpanSizeLookup(waterfallAdapter, waterfallLayoutManager));
        itemDecoration = new BaseWaterfallFragment.WaterfallItemDecoration();
        recyclerView.setLayoutManager(waterfallLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                ((HomeWaterfallLayoutManager) waterfallLayoutManager).setInitialScrollPending(true);
                return null;
            }
        });

        // Starts with an empty, mutable row list so the adapter can be attached before any data
        // arrives; "200" is the return code set on this locally built object.
        rootData = new WaterfallDataObject();
        rootData.setRetCode("200");
        WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
        data.setRows(new ArrayList<WaterfallRowObject>());
        rootData.setData(data);
        waterfallAdapter.setData(rootData);

        recyclerView.setAdapter(waterfallAdapter);

        pager = (CircleViewPager) findViewById(R.id.pager);
        // pager must be assigned before refreshBanner, which gives it an adapter.
        refreshBanner();
    }

    private void refreshUserState() {
        // The VIP badge is hidden first and shown again only for a VIP account, so a logout or
        // lost VIP status removes it.
        vipImage.setVisibility(View.GONE);
        if (AccountManager.getInstance().isLoggedIn()) {
            UserVipData vipData = AccountManager.getInstance().getUserVipData();
            int vipType = vipData.getUserVipType();
            accountText.setText(AccountManager.getInstance().getMaskedPhone());
            // Only the lowest bit of the vip type is tested. When it is set, the badge and an end
            // date are shown. The date is read from the "orangechild" or "child" entry, depending
            // on AppType.isOrangeChildren().
            if ((vipType & 1) != 0) {
                userImage.setImageResource(R.drawable.ic_account_child_login_small);
                vipImage.setVisibility(View.VISIBLE);
                accountDescText.setText(String.format(GlobalApplication.getApplication().getString(tv.fun.orange.mediavip.R.string.orange_vip_limit_date),
                        UserVipData.parseVipEndTime(AppType.isOrangeChildren() ? vipData.getData().getVipEndTime("orangechild") :
                                vipData.getData().getVipEndTime("child"))));
                loginText.setText(R.string.child_history_buy_vip_btn_text);
            } else {
                // Logged-in accounts without that bit keep the login avatar but show the no-VIP
                // tip and button text.
                userImage.setImageResource(R.drawable.ic_account_child_login_small);
                accountDescText.setText(R.string.child_history_no_vip_tip);
                loginText.setText(R.string.child_history_no_vip_btn_text);
            }
        } else {
            userImage.setImageResource(R.drawable.ic_account_child_logout_small);
            accountText.setText(R.string.child_history_no_login_account);
            accountDescText.setText(R.string.child_history_no_login_tip);
            loginText.setText(R.string.label_login);
        }
    }

    private void refreshBanner() {
        // Re-read on every call, so an ActionInfo event picks up the provider's current banner
        // list.
        bannerData = ProviderFactory.getOrangeActivitiesManagerProvider().getmChildHistoryBannerData();
        // With null or empty data nothing changes: the container keeps its visibility and any
        // earlier adapter stays on the pager.
        if (null != bannerData && bannerData.size() > 0) {
            // A fresh adapter is built on every refresh instead of updating the old one.
            pagerAdapter = new HistoryCircleViewPagerAdapter(this, pager);
            bannerContainer.setVisibility(View.VISIBLE);
            pagerAdapter.setData(bannerData);
            pager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // Auto-scroll starts only for two or more banners; a single banner stays still.
            if (bannerData.size() > 1) {
                pager.startAutoScroll();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionState(ActionInfo actionInfo) {
        refreshBanner();
    }

    /**
     * The two queries run independently and may answer in either order; refreshRows waits for the
     * second.
     */
    private void loadData() {
        loadFavoriteData();
        loadHistoryData(true);
    }

    private void setEmptyVisible(final boolean empty) {
        // Posted to the UI thread because the database callbacks call this method. Exactly one of
        // the two views ends up visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(!empty ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void refreshEmptyState() {
        // The empty layout shows only when both sources are empty; one non-empty source keeps the
        // list visible.
        setEmptyVisible(favEmpty && historyEmpty);
    }

    private void loadFavoriteData() {
        Log.d("HistoryWithLoginActivity", "==loadFavoriteData");

        HandleDbManager.getInstance().queryFavorites(new HandleDbManager.CallBack() {
            @Override
            public void call(Object o) {
                String allVideos = (String) o;
                FavData favData = null;
                favEmpty = false;

                // A null or empty string skips parsing and leaves favData null, which is handled
                // as empty below. A parse failure is logged and marks favorites empty.
                if (!TextUtils.isEmpty(allVideos)) {
                    try {
                        favData = JSON.parseObject(allVideos, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        favEmpty = true;
                    }
                }

                // Set even for empty or failed results, so such an answer still lets refreshRows
                // proceed once history has loaded.
                favLoaded = true;

                // An empty result clears the stored favorites and still schedules a rebuild, so a
                // favorites row that no longer has data drops out of the list.
                if (favData == null || favData.getData() == null || favData.getData().size() == 0) {
                    favEmpty = true;
                    HistoryWithLoginActivity.this.favData = null;

                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRows();
                        }
                    });
                }

                // Empty results ask refreshEmptyState whether both sources are now empty.
                // Non-empty results hide the empty layout, store the parsed data and schedule a
                // rebuild on the main thread.
                if (favEmpty) {
                    refreshEmptyState();
                } else {
                    favEmpty = false;
                    setEmptyVisible(false);

                    HistoryWithLoginActivity.this.favData = favData;

                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRows();
                        }
                    });
                }
            }
        }, "[0," + 4 + "]", 0);
    }

    private void loadHistoryData(boolean isInit) {
        // isInit is only logged; initial loads and change-triggered loads run the same query.
        Log.d("HistoryWithLoginActivity", "loadHistoryData isInit:" + isInit);

        // Mirrors loadFavoriteData step for step, but writes historyLoaded, historyEmpty and
        // historyData; the local named favData holds history here.
        HandleDbManager.getInstance().queryHistory(new HandleDbManager.CallBack() {
            @Override
            public void call(Object o) {
                String allVideos = (String) o;
                FavData favData = null;
                historyEmpty = false;

                if (!TextUtils.isEmpty(allVideos)) {
                    try {
                        favData = JSON.parseObject(allVideos, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        historyEmpty = true;
                    }
                }

                historyLoaded = true;

                if (favData == null || favData.getData() == null || favData.getData().size() == 0) {
                    historyEmpty = true;
                    historyData = null;

                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRows();
                        }
                    });
                }

                if (historyEmpty) {
                    refreshEmptyState();
                } else {
                    historyEmpty = false;
                    setEmptyVisible(false);

                    HistoryWithLoginActivity.this.historyData = favData;

                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRows();
                        }
                    });
                }
            }
        }, "[0," + 4 + "]", 0);
    }

    private void refreshRows() {
        // When both sources are empty, the empty layout is shown and the existing rows are left
        // untouched.
        if (historyEmpty && favEmpty) {
            setEmptyVisible(true);
            return;
        }
        // Nothing is built until both queries have answered, so the first rebuild holds both rows
        // at once; rootData is null only before initViews.
        if (rootData == null || !favLoaded || !historyLoaded)
            return;

        Log.d("HistoryWithLoginActivity", "refreshData");

        // Rows are rebuilt from scratch each time, history first and then favorites, so row order
        // never depends on which query answered last.
        rootData.getData().getRows().clear();

        if (null != historyData && historyData.getData() != null && historyData.getData().size() > 0) {
            WaterfallRowObject rowObject = new WaterfallRowObject();
            rowObject.setStyle_template("video_history");
            rowObject.setTitle(getString(R.string.history_video));
            rowObject.setName(getString(R.string.history_video));
            List<MediaExtend> items = new ArrayList<>();

            // Example with maxItems 4: six history entries give entries 0 to 2 plus a "more" item
            // in slot 3, and entries 4 and 5 are dropped. Three entries are all shown with no
            // "more" item, since index 3 is never reached.
            for (int i = 0, size = historyData.getData().size(); i < size; i++) {
                if (i < maxItems) {
                    // The cast assumes every parsed history entry is a MediaExtend.
                    MediaExtend video = historyData.getData().get(i);
                    // the last visible slot becomes a "more" entry
                    if (i == maxItems - 1) {
                        video = new MediaExtend();
                        video.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                        // The "more" item's action template is chosen by
                        // AppType.isOrangeChildren(), picking the child or the general history
                        // action.
                        if (AppType.isOrangeChildren()) {
                            video.setAction_template("child_more_history");
                        } else {
                            video.setAction_template("more_history");
                        }
                    }
                    items.add(video);
                }
            }

            rowObject.setData(items);
            rootData.getData().getRows().add(rowObject);
        }
        if (favData != null && favData.getData() != null && favData.getData().size() > 0) {
            WaterfallRowObject rowObject = new WaterfallRowObject();
            rowObject.setStyle_template("video_favority");
            rowObject.setTitle(getString(R.string.my_collect_video));
            rowObject.setName(getString(R.string.my_collect_video));
            List<MediaExtend> items = new ArrayList<>();

            // Same cap and "more" slot as the history row, using the favorites action templates.
            for (int i = 0, size = favData.getData().size(); i < size; i++) {
                if (i < maxItems) {
                    MediaExtend video = favData.getData().get(i);

                    if (i == maxItems - 1) {
                        video = new MediaExtend();
                        video.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                        if (AppType.isOrangeChildren()) {
                            video.setAction_template("child_more_collect");
                        } else {
                            video.setAction_template("more_video");
                        }
                    }
                    items.add(video);
                }
            }

            rowObject.setData(items);
            rootData.getData().getRows().add(rowObject);
        }

        waterfallAdapter.notifyDataSetChanged();
        // Focus is requested 300 ms later, giving the notified adapter time to lay out the rebuilt
        // rows.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListFocus();
            }
        }, 300);
    }

    public void requestListFocus() {
        if (recyclerView != null && waterfallLayoutManager != null) {
            recyclerView.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus) {
        // Only holders of view types 5001 and 5003 receive the focus change; the cast assumes
        // those types are always MediaItemHolder2.
        if (holder.getItemViewType() == 5001
                || holder.getItemViewType() == 5003) {
            ((MediaItemHolder2) holder).onFocusChange(hasFocus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteDataChange(FavoriteChangeEvent event) {
        // A favorites change reloads only favorites; history keeps its stored data and loaded
        // flag.
        loadFavoriteData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryDataChange(HistoryChangeEvent event) {
        loadHistoryData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        Log.e("HistoryWithLoginActivity", "==LogoutEvent==");
        // Logout, login and VIP updates all redraw only the header; no list data is reloaded.
        refreshUserState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChangeEvent(LoginEvent loginEvent) {
        Log.e("HistoryWithLoginActivity", "==LoginEvent==");
        refreshUserState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdateEvent(UserVipInfoEvent userVipInfoEvent) {
        Log.e("HistoryWithLoginActivity", "==UserVipInfoEvent==");
        refreshUserState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.banner_container) {
            if (bannerData != null && bannerData.size() > 0) {
                // The pager index is reduced modulo the banner count to find the bean; for
                // example, current item 7 with 3 banners opens banner 1.
                int position = pager.getCurrentItem() % bannerData.size();
                Log.e("HistoryWithLoginActivity", "==当前活动==" + position);
                IActivitiesBean bean = bannerData.get(position);
                ClickReportInfo clickReportInfo = ClickReportInfo.getInstance();
                clickReportInfo.setClickType("200003");
                clickReportInfo.setContentId(bean.getId());
                // The click is reported before the activity is opened.
                ReportUtil.reportClick(clickReportInfo);
                PresenterFactory.getActivitiesUtilsPresenter().isValid(bean);
            }

        } else if (v.getId() == R.id.his_head_layout) {
            ClickReportInfo clickReportInfo = ClickReportInfo.getInstance();
            // The type set here is overwritten for logged-in users, so the account-detail path and
            // the VIP purchase path report different types; the source id is set in both cases.
            clickReportInfo.setClickType("200001");
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_HISTORY_HEAD);
            if (AccountManager.getInstance().isLoggedIn()) {
                clickReportInfo.setClickType("200002");
                PayEntry.openVipBuy(this);
            } else {
                AppRouter.openAccountDetailDefault(this);
            }
            // Reported after navigation starts, carrying whichever type was chosen above.
            ReportUtil.reportClick(clickReportInfo);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // pager is always assigned in initViews, so auto-scroll can be stopped here without a null
        // check.
        pager.stopAutoScroll();
    }
}
