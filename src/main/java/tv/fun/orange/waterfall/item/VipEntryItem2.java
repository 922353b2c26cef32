/*
 * Fills a VIP entry panel from `UserVipData` and sends its tiles to account, purchase, order,
 * vault and growth screens. The constructor gives every clickable view this holder as its click
 * listener and sets explicit up and down focus links. `bindData` shows either the logged-out panel
 * or the logged-in one, with the account name and a membership type tag and text. `onClick` picks
 * the action by view id, then sends one click report with a per-view type code.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;

public class VipEntryItem2 extends MediaItemHolder implements View.OnClickListener {
    private String pendingId = "";
    private String pendingName = "";
    private boolean loggedIn = false;

    private RelativeLayout vipInfoContent;
    private RoundImageView userIconView;
    private TextView loginTextView;
    private ImageView buyButton;
    private ImageView growthEntryView;
    private FocusImageView vaultView;
    private FocusImageView buyRecordView;
    private FocusImageView growthTaskView;
    private FocusImageView welfareClaimView;
    private RelativeLayout unloginContent;
    private RelativeLayout loggedInContent;
    private TextView vipNameView;
    private TextView vipTipsView;
    private TextView vipTextView;
    private View orangeKumiaoView;
    private View mixView;
    private View childView;
    private View movieView;
    private View kumiaoView;

    public VipEntryItem2(View itemView, int viewType) {
        super(itemView, viewType);
        vipInfoContent = (RelativeLayout)this.rootView.findViewById(R.id.rl_vip_info_content);
        // All seven clickable views share this holder as their listener; `onClick` tells them
        // apart by view id.
        vipInfoContent.setOnClickListener(this);

        userIconView = (RoundImageView)this.rootView.findViewById(R.id.iv_vip_user_icon);
        loginTextView = (TextView)this.rootView.findViewById(R.id.tv_vip_login);

        buyButton = (ImageView)this.rootView.findViewById(R.id.iv_vip_buy);
        buyButton.setOnClickListener(this);

        growthEntryView = (ImageView)this.rootView.findViewById(R.id.iv_growth_entry);
        growthEntryView.setOnClickListener(this);

        vaultView = (FocusImageView)this.rootView.findViewById(R.id.rl_vip_vault);
        vaultView.setOnClickListener(this);
        buyRecordView = (FocusImageView)this.rootView.findViewById(R.id.rl_vip_buy_record);
        buyRecordView.setOnClickListener(this);

        growthTaskView = (FocusImageView)this.rootView.findViewById(R.id.rl_growth_task);
        growthTaskView.setOnClickListener(this);

        welfareClaimView = (FocusImageView)this.rootView.findViewById(R.id.rl_welfare_claim);
        welfareClaimView.setOnClickListener(this);

        unloginContent = (RelativeLayout)this.rootView.findViewById(R.id.rl_unlogin_content);
        loggedInContent = (RelativeLayout)this.rootView.findViewById(R.id.rl_logined_content);
        vipNameView = (TextView)this.rootView.findViewById(R.id.tv_vip_name);
        vipTipsView = (TextView)this.rootView.findViewById(R.id.tv_vip_tips);
        vipTextView = (TextView)this.rootView.findViewById(R.id.tv_vip_text);

        orangeKumiaoView = this.rootView.findViewById(R.id.tv_vip_orange_kumiao);
        mixView = this.rootView.findViewById(R.id.tv_vip_mix);
        childView = this.rootView.findViewById(R.id.tv_vip_child);
        movieView = this.rootView.findViewById(R.id.tv_vip_movie);
        kumiaoView = this.rootView.findViewById(R.id.tv_vip_kumiao);

        // The vault and buy-record tiles go up to the buy button and the welfare and growth-task
        // tiles go up to the growth entry. Going down reverses the pairs, so up and down key
        // presses stay within each column.
        vaultView.setNextFocusUpId(R.id.iv_vip_buy);
        buyRecordView.setNextFocusUpId(R.id.iv_vip_buy);

        welfareClaimView.setNextFocusUpId(R.id.iv_growth_entry);
        growthTaskView.setNextFocusUpId(R.id.iv_growth_entry);

        buyButton.setNextFocusDownId(R.id.rl_vip_vault);
        growthEntryView.setNextFocusDownId(R.id.rl_growth_task);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    /**
     * Views change only when the base class reports new data. Null data turns the result to false.
     * Data of another type leaves the views untouched but still returns true.
     */
    @Override
    public boolean bindData(Object data) {
        boolean isChanged = super.bindData(data);
        if (isChanged) {
            if (data == null) {
                isChanged = false;
            } else {
                if (data instanceof UserVipData) {

                    UserVipData userVipData = (UserVipData)data;
                    Log.i("VipEntryItem", "userVipData:" + userVipData);

                    // getData() may be null, as the check further down also allows.
                    String accountName = userVipData.getData() != null ? userVipData.getData().getAccountName() : null;
                    String accountId = userVipData.getData() != null ? userVipData.getData().getAccountId() : null;

                    // Login state comes from `AccountManager`, not from the data. A data object
                    // with account fields still shows the logged-out panel when no one is logged
                    // in.
                    loggedIn = AccountManager.getInstance().isLoggedIn();

                    Log.i("VipEntryItem", "isLogined:" + loggedIn);
                    if (loggedIn) {
                        unloginContent.setVisibility(View.GONE);
                        loggedInContent.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(accountName)) {
                            vipNameView.setVisibility(View.VISIBLE);

                            // Only an 11-character name made of digits matches the pattern. Its
                            // middle four digits are masked, so "12345678901" becomes
                            // "123****8901". Eleven characters that include a non-digit are shown
                            // as they are.
                            if (accountName.length() == 11) {
                                accountName = accountName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            }

                            vipNameView.setText(accountName);
                        } else {
                            vipNameView.setText("");
                            vipNameView.setVisibility(View.GONE);
                        }

                        vipTipsView.setVisibility(View.GONE);

                        // 0 means no membership and 8 is a single membership type. Any other value
                        // is read as bit flags 1, 2 and 4: for example 5 shows the child and
                        // on-demand tags plus the expiry text, and 3 shows the child and movie
                        // tags with no text.
                        int vipType = userVipData.getUserVipType();
                        if (vipType == 0) { //非会员
                            orangeKumiaoView.setVisibility(View.GONE);
                            mixView.setVisibility(View.GONE);

                            //会员到期
                            if (userVipData.isUserVipTypeExpired()) {
                                vipTextView.setText("您的会员已过期");
                            } else { //不是会员
                                vipTextView.setText("您还不是会员");
                            }

                            vipTextView.setVisibility(View.VISIBLE);
                        } else if (vipType == 8) { //酷喵单
                            orangeKumiaoView.setVisibility(View.VISIBLE);
                            mixView.setVisibility(View.GONE);

                            // The expiry text is `adText` with its last two characters dropped.
                            // This needs a non-null `getData()` and an `adText` of at least two
                            // characters.
                            vipTextView.setText("有效期至：" + userVipData.getData().getAdText().substring(0, userVipData.getData().getAdText().length() - 2));
                            vipTextView.setVisibility(View.VISIBLE);
                        } else { //混合单
                            orangeKumiaoView.setVisibility(View.GONE);

                            // Every tag and the text are hidden first because a previous bind may
                            // have left them visible. Only the bits set in this type are then
                            // shown again.
                            childView.setVisibility(View.GONE);
                            movieView.setVisibility(View.GONE);
                            kumiaoView.setVisibility(View.GONE);
                            vipTextView.setVisibility(View.GONE);

                            mixView.setVisibility(View.VISIBLE);

                            if ((vipType & 1) != 0) { //少儿单
                                childView.setVisibility(View.VISIBLE);
                            }

                            if ((vipType & 2) != 0) { //影视单
                                movieView.setVisibility(View.VISIBLE);
                            }

                            if ((vipType & 4) != 0) { //酷喵点播单
                                kumiaoView.setVisibility(View.VISIBLE);
                                // Only the on-demand bit sets the expiry text; for other bit sets
                                // vipTextView stays hidden.
                                vipTextView.setText("有效期至：" + userVipData.getData().getAdText().substring(0, userVipData.getData().getAdText().length() - 2));
                                vipTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Logged out, only the panels are switched. Views inside the logged-in
                        // panel keep whatever the last logged-in bind set.
                        unloginContent.setVisibility(View.VISIBLE);
                        loggedInContent.setVisibility(View.GONE);

                    }

                    // The growth entry needs account data and test mode off. This code never hides
                    // it again, so once shown it stays visible.
                    if (userVipData.getData() != null && !AppConfig.testMode) {
                        growthEntryView.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        return isChanged;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click works on a copy of the report info, and the report is sent once after
        // dispatch. An unmatched id still reports the copy with no click type set here.
        ClickReportInfo info = ClickReportInfo.copyInstance();
        if (id == R.id.rl_vip_info_content) {
            info.setClickType("72");
            AccountManager.startAccountDetail(GlobalApplication.getApplication());
        } else if (id == R.id.iv_vip_buy) {
            info.setClickType("15");
            // The report session's source id is set and its channel id cleared before the purchase
            // screen opens.
            ReportSession.getInstance().setSourceId(ReportSession.codeJ);
            ReportSession.getInstance().setChannelId("");
            PayEntry.openVipBuy(GlobalApplication.getApplication());
        } else if (id == R.id.rl_vip_buy_record) {
            info.setClickType("109");
            // A logged-out user is sent to account detail with type 4 instead of the order list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 4);
            } else {
                AppRouter.openOrderList(GlobalApplication.getApplication());
            }

        } else if (id == R.id.rl_vip_vault) {
            info.setClickType("110");

            // The vault opens a different tabs url depending on the app type.
            if (AppType.isOrangeMovie()) {
                AppRouter.openRetrieve(GlobalApplication.getApplication(), ApiUrls.getMretrieveTabsUrl(), "", false);
            } else {
                AppRouter.openRetrieve(GlobalApplication.getApplication(), ApiUrls.getMretrieveTabsAltUrl(), "", false);
            }
        } else if (id == R.id.iv_growth_entry) {
            info.setClickType("111");
            AppRouter.openPlanting(GlobalApplication.getApplication());
        } else if (id == R.id.rl_growth_task) {
            info.setClickType("112");
            AppRouter.openGrowthHome(GlobalApplication.getApplication(), 2);
        } else if (id == R.id.rl_welfare_claim) {
            info.setClickType("71");
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.startAccountDetail(GlobalApplication.getApplication());
            } else {
                // A `NullPointerException` from opening the growth home is caught and replaced by
                // a toast about bad login data.
                try {
                    AppRouter.openGrowthHome(GlobalApplication.getApplication(), 2);
                } catch (NullPointerException e) {
                    GlobalApplication.getInstance().showToastById(R.string.bonus_login_data_exception);
                }
            }
        }
        ReportUtil.reportClick(info);
    }
}
