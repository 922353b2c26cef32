/*
 * Shows the signed-in user's masked account name, a summary of their VIP memberships, and a
 * horizontal list of auto-renew subscriptions that can each be unbound. onCreate builds the views
 * and starts an async VIP-info request whose result fills both the header text and the adapter's
 * RenewItem list. Clicking a bound item opens a confirmation dialog that calls the unsubscribe
 * API; on success the item is found again by indexOf, removed or turned into a placeholder, and
 * focus moves to a neighbour. EventBus events keep the screen current between the register in
 * onCreate and the unregister in onDestroy.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import tv.fun.orange.common.GlobalApplication;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.CustomLinearLayoutManager;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.LogoutDialog;
import tv.fun.orange.mediavip.login.ui.widget.RenewBtn;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.response.ResRenewUnbind;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;

public class RenewManagerActivity extends FragmentActivity {
    private final String logTag = RenewManagerActivity.class.getSimpleName();

    private RelativeLayout rootLayout;
    private TextView phoneNumView;
    private TextView vipInfoView;
    private MiddleRecyclerView renewList;

    /**
     * The single adapter instance; showRenewItems replaces its whole list, while removeItem and
     * the unbind callback change it one item at a time.
     */
    private RenewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_manager);
        initViews();
        // The first load passes true, so the user sees the loading bar and a toast on failure;
        // reloads triggered by events pass false and stay silent.
        loadRenewInfos(true);

        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        if (AppType.isOrangeMovie()) {
            rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.movie_bg_renew_manager));
        }
        phoneNumView = (TextView) findViewById(R.id.renew_phone_num);
        vipInfoView = (TextView) findViewById(R.id.renew_vip_info);
        renewList = (MiddleRecyclerView) findViewById(R.id.renew_list);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, 0, false);
        renewList.setLayoutManager(layoutManager);
        renewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only items after the first get a left offset, so spacing appears between items
                // and the first item stays flush with the list edge.
                if (parent.getChildAdapterPosition(view) >= 1) {
                    outRect.left = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
                }
            }
        });

        adapter = new RenewAdapter();
        // Focus lands on the item view, not the button, so the change is forwarded to RenewBtn to
        // let the button's look follow the item's focus.
        adapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, BaseViewHolder holder, boolean hasFocus) {
                if (null != holder && holder instanceof RenewItemHolder) {
                    ((RenewItemHolder)holder).renewBtn.onFocusChange(v, hasFocus);
                }
            }
        });
        renewList.setAdapter(adapter);
    }

    /**
     * The same showLoading flag is captured by the callback and decides the loading bar, its
     * dismissal and the failure toast.
     */
    private void loadRenewInfos(final boolean showLoading) {
        showLoading(showLoading);
        LoginManager.getInstance().requestUserVipInfoAsync(new OnComCallback() {
            @Override
            public void onSuccess(Object o) {
                UserVipData data = (UserVipData) o;
                onVipData(data);
            }

            // Dismisses the loading bar first, then fills the header and the list from the same
            // data object.
            protected void onVipData(UserVipData data) {
                hideLoading(showLoading);
                showVipInfo(data);
                showRenewItems(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.d(logTag, "loadRenewInfos errCode=" + errCode + " errMsg=" + errMsg);
                if (showLoading) {
                    GlobalApplication.getInstance().showToastById(R.string.renew_load_data_fail);
                }
                hideLoading(showLoading);
            }
        });
    }

    private void showLoading(boolean show) {
        if (show) {
            LoadingBar.getInstance().show(this);
        }
    }

    /**
     * Takes the same flag as showLoading so it only dismisses a bar this load actually showed.
     */
    private void hideLoading(boolean show) {
        if (show) {
            LoadingBar.getInstance().dismiss();
        }
    }

    private void showVipInfo(UserVipData data) {
        // Views can be null here, so the method returns quietly; data.getData() itself is not
        // checked.
        if (null == data || null == vipInfoView || null == phoneNumView) {
            return;
        }
        String phoneNum = data.getData().getAccountName();
        // Only names longer than 7 characters are masked; for example an 11-digit phone number is
        // masked, while a 6-character name is shown unchanged.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 7) {
            phoneNum = StringUtils.maskSensitive(phoneNum);
        }
        phoneNumView.setText(phoneNum);

        vipInfoView.setText("");
        int vipType = data.getUserVipType();
        StringBuilder content = new StringBuilder();
        // vipType is read as a bitmask: exactly 8 is handled on its own, otherwise bits 1, 2 and 4
        // each add a segment with its end date. For vipType 3, the bit-1 segment is written, then
        // " | ", then the bit-2 segment.
        if (vipType > 0) {
            if (vipType == 8) {
                String vipLimiteDate = UserVipData.parseVipEndTime(data.getData().getVipEndTime("orangeku"));
                content.append(data.getVipName(8) + ": ");
                content.append(String.format(getString(R.string.orange_vip_limit_date_format), vipLimiteDate));
            } else {
                if ((vipType & 1) != 0) {
                    String vipLimiteDate = UserVipData.parseVipEndTime(data.getData().getVipEndTime("child"));
                    content.append(data.getVipName(1) + ": ");
                    content.append(String.format(getString(R.string.orange_vip_limit_date_format), vipLimiteDate));
                }
                if ((vipType & 2) != 0) {
                    String movieLimiteDate = UserVipData.parseVipEndTime(data.getData().getVipEndTime("orangemovie"));
                    // The separator is added only once earlier text exists, so the first segment
                    // never starts with " | ".
                    if (!TextUtils.isEmpty(content)) {
                        content.append(" | ");
                    }
                    content.append(data.getVipName(2) + ": ");
                    content.append(String.format(getString(R.string.orange_movie_vip_limit_data_format), movieLimiteDate));
                }
                if ((vipType & 4) != 0) {
                    String vipLimiteDate = UserVipData.parseVipEndTime(data.getData().getVipEndTime("kumiao"));
                    if (!TextUtils.isEmpty(content)) {
                        content.append(" | ");
                    }
                    content.append(data.getVipName(4) + ": ");
                    content.append(String.format(getString(R.string.orange_vip_limit_date_format), vipLimiteDate));
                }
            }
        } else {
            // With no active type, the text tells apart memberships that have all expired from
            // having no membership at all.
            if (data.isAllVipExpired()) {
                content.append(getString(R.string.vip_invalid));
            } else {
                content.append(getString(R.string.no_vip));
            }
        }
        vipInfoView.setText(content);
    }

    private void showRenewItems(UserVipData data) {
        if (null == data || null == adapter || null == renewList) {
            return;
        }
        List<RenewItem> items = new ArrayList<>();
        List<UserVipData.VipInfo> renewInfos = data.getRenewInfos();
        if (null != renewInfos && renewInfos.size() > 0) {
            // With exactly one renewal the VIP name is left out of the title by formatting an
            // empty string; with several, each title carries its own VIP name.
            boolean isSingleRenewItem = renewInfos.size() == 1;
            for (UserVipData.VipInfo vipInfo : renewInfos) {
                // Null entries are skipped, so the list can end up empty even when renewInfos was
                // not.
                if (null != vipInfo) {
                    RenewItem item = new RenewItem();
                    item.unbindable = true;
                    item.title = String.format(getString(R.string.renew_unbind_format), isSingleRenewItem ? "" : vipInfo.getVipName());
                    item.chargeId = vipInfo.getChargeId();
                    items.add(item);
                }
            }
        }
        // When no usable renewal exists, a single placeholder with an empty chargeId is shown
        // instead, so the list always has one item to focus and offers the purchase entry.
        if (items.isEmpty()) {
            RenewItem item = new RenewItem();
            item.unbindable = false;
            item.chargeId = "";
            item.title = getString(R.string.renew_to_bind);
            items.add(item);
        }
        adapter.setItems(items);
        focusItem(0);
    }

    private void focusItem(final int position) {
        if (null != renewList) {
            // The 100 ms delay gives the RecyclerView time to lay out newly set items; if the
            // holder is still missing, focus falls back to the list itself.
            renewList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RenewItemHolder holder = (RenewItemHolder) renewList.findViewHolderForAdapterPosition(position);
                    if (null != holder) {
                        holder.itemView.requestFocus();
                    } else {
                        renewList.requestFocus();
                    }
                }
            }, 100);
        }
    }

    /**
     * Converts the last remaining item into the purchase placeholder in place instead of removing
     * it, keeping the list non-empty. Otherwise the item is removed and focus goes to the same
     * index or the new last one: removing index 2 of 3 leaves 2 items and focuses index 1. An
     * index of -1 makes getItem return null, and nothing happens.
     */
    private void removeItem(int position) {
        if (null != adapter) {
            RenewItem item = adapter.getItem(position);
            if (null != item) {
                if (adapter.getItemCount() == 1) {
                    item.unbindable = false;
                    item.chargeId = "";
                    item.title = getString(R.string.renew_to_bind);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.removeItem(position);
                }
                focusItem(position < adapter.getItemCount() ? position : adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The dialog title embeds the item's title; the confirm button starts the unbind and the
     * cancel button only reports a click.
     */
    private void showUnbindDialog(final RenewItem item) {
        if (null == item || null == adapter) {
            return;
        }
        final LogoutDialog dialog = new LogoutDialog(this);
        dialog.setTitle(String.format(getString(R.string.renew_unbind_dialog_title), item.title));
        dialog.setLogoutText(getString(R.string.mv_confirm));
        dialog.setStayText(getString(R.string.mv_cancel));
        dialog.setOnLogoutDialogListener(new LogoutDialog.OnLogoutDialogListener() {
            @Override
            public void onLogout() {
                // The loading bar is shown for every unbind attempt and is dismissed in both the
                // success and the error callback.
                LoadingBar.getInstance().show(RenewManagerActivity.this);
                VipPayApi.unsubscribeRenew(AccountHelper.getAccountId(),
                        AccountHelper.getAccountToken(),
                        item.chargeId,
                        new ComCallbackAdapter() {
                            @Override
                            public void onResult(Object o) {
                                onUnbindSuccess((ResRenewUnbind) o);
                            }

                            protected void onUnbindSuccess(ResRenewUnbind res) {
                                LoadingBar.getInstance().dismiss();
                                // The index is looked up again by indexOf instead of using a
                                // stored position, because the list may have been reloaded while
                                // the request was running.
                                removeItem(adapter.indexOf(item));
                                ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                                clickReportInfo.setClickType("130");
                                ReportUtil.reportClick(clickReportInfo);
                                if (AppType.isOrangeMovie()) {
                                    GlobalApplication.getInstance().showToastById(R.string.movie_renew_unbind_success);
                                } else {
                                    GlobalApplication.getInstance().showToastById(R.string.renew_unbind_success);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                if (AppType.isOrangeMovie()) {
                                    GlobalApplication.getInstance().showToastById(R.string.movie_renew_unbind_fail);
                                } else {
                                    GlobalApplication.getInstance().showToastById(R.string.renew_unbind_fail);
                                }
                                LoadingBar.getInstance().dismiss();
                            }
                        });
            }

            @Override
            public void onCancel() {
                ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                clickReportInfo.setClickType("131");
                ReportUtil.reportClick(clickReportInfo);
            }
        });
        dialog.show();
    }

    /**
     * A finished payment may have added or changed a renewal, so the list and header are reloaded
     * without a loading bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        loadRenewInfos(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // Once the user logs out there is no account to manage renewals for, so the screen closes.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        loadRenewInfos(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * unbindable true marks a real subscription whose chargeId is sent to the unsubscribe API;
     * false marks the placeholder with an empty chargeId that opens the purchase flow.
     */
    public class RenewItem {
        public String title;
        public boolean unbindable;
        public String chargeId;
    }

    public class RenewItemHolder extends BaseViewHolder {
        private RenewBtn renewBtn;
        /**
         * The click listener uses the captured bind argument, so this field only mirrors the item
         * last bound to the holder.
         */
        private RenewItem item;

        public RenewItemHolder(View view) {
            super(view);
            renewBtn = (RenewBtn) view.findViewById(R.id.renew_btn);
        }

        public void bind(final RenewItem item) {
            this.item = item;
            if (null != this.item) {
                renewBtn.setText(this.item.title);
                renewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                        // The reported click type depends on the branch, and the report is sent
                        // after either the dialog or the purchase screen has been opened.
                        if (item.unbindable) {
                            clickReportInfo.setClickType("129");
                            showUnbindDialog(item);
                        } else {
                            clickReportInfo.setClickType("128");
                            PayEntry.openVipBuy(RenewManagerActivity.this);
                        }
                        ReportUtil.reportClick(clickReportInfo);
                    }
                });
            }
        }
    }

    public class RenewAdapter extends BaseRecyclerAdapter {
        /**
         * The adapter owns this list; setItems copies the given items into it instead of keeping
         * the caller's list.
         */
        private List<RenewItem> renewItems = new ArrayList<>();

        /**
         * A null argument leaves the list empty, and every set triggers a full refresh.
         */
        public void setItems(List<RenewItem> items) {
            renewItems.clear();
            if (null != items) {
                renewItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions return null instead of throwing, which lets removeItem ignore a
         * -1 from indexOf.
         */
        public RenewItem getItem(int position) {
            if (position >= 0 && position < getItemCount()) {
                return renewItems.get(position);
            }
            return null;
        }

        /**
         * Out-of-range positions are ignored; notifyItemRemoved lets the list animate the single
         * removal instead of rebinding everything.
         */
        public void removeItem(int position) {
            if (position >= 0 && position < getItemCount()) {
                renewItems.remove(position);
                notifyItemRemoved(position);
            }
        }

        // Bound items match by charge id; two unbound placeholder items always match.
        public int indexOf(RenewItem item) {
            // Position is advanced before each check, so the index also counts null entries; -1 is
            // returned for a null item or an empty list.
            int position = -1;
            if (null == item || getItemCount() <= 0) {
                return position;
            }
            for (RenewItem child : renewItems) {
                position++;
                if (null == child) {
                    continue;
                }
                if ((!item.unbindable && !child.unbindable) || TextUtils.equals(item.chargeId, child.chargeId)) {
                    break;
                }
            }
            return position;
        }

        /**
         * doCreateViewHolder passes the view type into the position parameter; every item uses the
         * same layout, so the value is not read.
         */
        public RenewItemHolder createHolder(ViewGroup group, int position) {
            return new RenewItemHolder(
                    LayoutInflater.from(RenewManagerActivity.this).inflate(R.layout.item_renew_list, group, false));
        }

        /**
         * There is no range check here; the position comes from the RecyclerView and must be
         * within renewItems.
         */
        public void bindHolder(RenewItemHolder holder, int position) {
            if (null != holder) {
                holder.bind(renewItems.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return renewItems.size();
        }

        @Override
        public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder, the only holder factory here, always returns a
            // RenewItemHolder.
            bindHolder((RenewItemHolder) holder, position);
        }
    }
}
