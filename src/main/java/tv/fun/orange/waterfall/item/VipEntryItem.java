/*
 * Shows an account and membership entry card with four clickable areas: login, buy VIP, the VIP
 * vault and the order record. bindData takes the UserVipData and shows either the account name,
 * with 11-digit names masked, or a login prompt. The login state comes from AccountManager rather
 * than from the bound object. refreshVipInfo then fills in the membership text from
 * AccountManager's current data. onClick sends each area to its page and reports the click with a
 * click type code.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;

public class VipEntryItem extends MediaItemHolder implements View.OnClickListener {
    private TextView loginTextView;
    private TextView vipInfoTextView;
    private RelativeLayout buyVipLayout;
    private View vipTipsView;
    private RelativeLayout vipVaultLayout;
    private RelativeLayout recordLayout;
    /**
     * Updated on each bind from AccountManager.isLoggedIn(), not from the bound data.
     */
    private boolean loggedIn = false;
    private RelativeLayout loginContentLayout;

    public VipEntryItem(View parent, int type) {
        super(parent, type);
        loginContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_orange_movie_login_content);
        loginTextView = (TextView) rootView.findViewById(R.id.tv_orange_movie_login_text);
        vipInfoTextView = (TextView) rootView.findViewById(R.id.tv_orange_movie_vip_info);
        // The holder listens to all four areas itself, and onClick tells them apart by view id.
        loginContentLayout.setOnClickListener(this);
        vipTipsView = rootView.findViewById(R.id.tv_orange_movie_vip_tips);
        buyVipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_orange_movie_buy_vip);
        buyVipLayout.setOnClickListener(this);
        vipVaultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_orange_movie_vip_vault);
        vipVaultLayout.setOnClickListener(this);
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_orange_movie_record);
        recordLayout.setOnClickListener(this);

    }

    @Override
    public void initPadding() {
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean bound = super.bindData(data);
        if (!bound) {
            return false;
        }
        // With null data the base bind succeeds but this method returns false and resets loggedIn,
        // leaving the views as they were. A non-null object that is not a UserVipData leaves the
        // views unchanged and returns true.
        if (data == null) {
            loggedIn = false;
            bound = false;
        } else if (data instanceof UserVipData) {
            UserVipData userVipData = (UserVipData) data;
            Log.i("orangeMovieVipEntryItem", "userVipData:" + userVipData);
            String accountName = userVipData.getData().getAccountName();
            String accountId = userVipData.getData().getAccountId();
            loggedIn = AccountManager.getInstance().isLoggedIn();
            Log.i("orangeMovieVipEntryItem", "isLogined:" + loggedIn);
            // The tips view is hidden on each bind; refreshVipInfo shows it again for a qualifying
            // VIP type.
            vipTipsView.setVisibility(View.GONE);
            if (loggedIn) {
                vipInfoTextView.setVisibility(View.VISIBLE);

                // For an 11-character name made of 11 digits, the middle four digits are masked,
                // e.g. "12345678901" becomes "123****8901". A name with other characters does not
                // match the pattern and is shown unchanged.
                if(userVipData.getData().getAccountName().length() == 11) {
                    String hpAccountName = userVipData.getData().getAccountName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    loginTextView.setText(hpAccountName);
                }else{
                    loginTextView.setText(userVipData.getData().getAccountName());
                }

                refreshVipInfo();
            } else {
                loggedIn = false;
                loginTextView.setText("账号登录");
                vipInfoTextView.setVisibility(View.GONE);
            }
        }
        return bound;
    }

    /**
     * Reads the current UserVipData from AccountManager, not the bound object; if that is null,
     * the text is left unchanged.
     */
    public void refreshVipInfo() {
        UserVipData userVipData = AccountManager.getInstance().getUserVipData();
        if (userVipData != null) {
            String accountName = userVipData.getData().getAccountName();
            if (!TextUtils.isEmpty(accountName)) {
                if (accountName.length() > 7) {
                    String hpAccountName = StringUtils.maskSensitive(accountName);
                }
            }
            int vipType = userVipData.getUserVipType();
            // A positive VIP type with bit value 2 set shows the tips and a formatted end date for
            // the "orangemovie" key. A positive type without that bit leaves the text as it was. A
            // type of 0 or less shows the expired or the no-VIP string.
            if (vipType > 0) {
                if ((vipType & 2) != 0) {
                    vipTipsView.setVisibility(View.VISIBLE);
                    String vipEndTime = UserVipData.parseVipEndTime(userVipData.getData().getVipEndTime("orangemovie"));
                    String vipMsg = String.format(GlobalApplication.getApplication().getString(tv.fun.orange.mediavip.R.string.orange_vip_limit_date), vipEndTime);
                    vipInfoTextView.setText(vipMsg);
                }

            } else {
                if (userVipData.isUserVipTypeExpired()) {
                    vipInfoTextView.setText(GlobalApplication.getApplication().getString(tv.fun.orange.mediavip.R.string.vip_invalid));
                } else {
                    vipInfoTextView.setText(GlobalApplication.getApplication().getString(tv.fun.orange.mediavip.R.string.no_vip));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click starts from a copy of the shared report info and sets its click type before
        // reporting. An id that matches no area is still reported with the copied type.
        ClickReportInfo info = ClickReportInfo.copyInstance();
        if (id == R.id.rl_orange_movie_login_content) {
            info.setClickType("72");
            AppRouter.openAccountDetailDefault(GlobalApplication.getApplication());
        } else if (id == R.id.rl_orange_movie_buy_vip) {
            info.setClickType("15");
            // The report session's source is set to VIP buy and its channel id is cleared before
            // the purchase page opens.
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_VIP_BUY);
            ReportSession.getInstance().setChannelId("");
            PayEntry.openVipBuy(GlobalApplication.getApplication());
        } else if (id == R.id.rl_orange_movie_record) {
            info.setClickType("109");
            // A logged-out user is sent to the account page with type 4 instead of the order list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 4);
            } else {
                AppRouter.openOrderList(GlobalApplication.getApplication());
            }
        } else if(id == R.id.rl_orange_movie_vip_vault) {
            info.setClickType("110");
            // Opens the retrieve page with the tab URL from ApiUrls, an empty second argument and
            // false.
            AppRouter.openRetrieve(GlobalApplication.getApplication(), ApiUrls.getMretrieveTabsUrl(),"",false);
        }
        ReportUtil.reportClick(info);
    }

}
