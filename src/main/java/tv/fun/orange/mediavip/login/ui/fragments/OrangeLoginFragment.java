/*
 * Shows a login panel with a QR code image, or a logged-in panel with the masked account name, VIP
 * end dates and three AccountBtn actions, and controls which one is visible. initViews fills the
 * view fields and must run before the other methods can act on them. setViewMode and resetViews
 * switch panels, and showQrCode and clearQrCode manage the QR image. updateVipInfo reads
 * UserVipData from AccountManager to set the texts, choose the left and middle buttons' actions
 * and restore focus. onClick forwards the chosen ClickAction to notifyClick and remembers which
 * button was pressed.
 */
package tv.fun.orange.mediavip.login.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.ui.widget.AccountBtn;

public class OrangeLoginFragment extends BaseLoginFragment implements View.OnClickListener {
    private AccountBtn leftBtn;
    private AccountBtn midBtn;
    private AccountBtn rightBtn;
    private ImageView qrCodeImage;
    private TextView phoneNumText;
    private TextView vipInfoText;
    private RelativeLayout logoutLayout;
    private RelativeLayout loginLayout;
    /**
     * Only updateVipInfo sets these, and only after its no-VIP return: RENEW and RENEW_MANAGER for
     * a positive VIP type, otherwise OPEN_VIP and SWITCH_ACCOUNT.
     */
    private ClickAction leftAction, midAction;
    /**
     * The button clicked most recently, where updateVipInfo(false) puts focus back; it stays null
     * until the first click.
     */
    private View lastFocusedView;

    /**
     * Puts the no-VIP flag into the arguments bundle under "key_is_no_vip_channel" before
     * returning the new fragment.
     */
    public static OrangeLoginFragment newInstance(boolean isNoVipChannel) {
        OrangeLoginFragment fragment = new OrangeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_no_vip_channel", isNoVipChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        logoutLayout = (RelativeLayout) view.findViewById(R.id.account_logout_layout);
        qrCodeImage = (ImageView) view.findViewById(R.id.account_qrcode_img);
        loginLayout = (RelativeLayout) view.findViewById(R.id.account_login_layout);

        phoneNumText = (TextView) view.findViewById(R.id.account_user_phone_num);
        vipInfoText = (TextView) view.findViewById(R.id.account_vip_info);

        leftBtn = (AccountBtn) view.findViewById(R.id.account_left_btn);
        midBtn = (AccountBtn) view.findViewById(R.id.account_mid_btn);
        rightBtn = (AccountBtn) view.findViewById(R.id.account_right_btn);

        // The left and middle buttons are visible only outside the no-VIP channel; the right
        // button keeps its layout visibility.
        leftBtn.setVisibility(View.GONE);
        midBtn.setVisibility(View.GONE);
        if (!isNoVipChannel) {
            leftBtn.setVisibility(View.VISIBLE);
            midBtn.setVisibility(View.VISIBLE);
        }
        // Each button gets a normal and a focused text color, a background selector and then
        // setNormal. The middle button has no icon yet, because updateVipInfo picks one from the
        // VIP state.
        leftBtn.initTextColor(getResources().getColor(R.color.white_alpha_70), getResources().getColor(R.color.color_ff471f07));
        leftBtn.setBtnBackground(R.drawable.selector_account_com_btn);
        leftBtn.initIconResId(R.drawable.mv_icon_open_vip_normal, R.drawable.mv_icon_open_vip_select);
        leftBtn.setNormal();
        leftBtn.setOnClickListener(this);

        midBtn.initTextColor(getResources().getColor(R.color.white_alpha_70), getResources().getColor(R.color.white));
        midBtn.setBtnBackground(R.drawable.selector_account_renew_btn);
        midBtn.setNormal();
        midBtn.setOnClickListener(this);

        rightBtn.initTextColor(getResources().getColor(R.color.white_alpha_70), getResources().getColor(R.color.white));
        rightBtn.setBtnBackground(R.drawable.selector_account_renew_btn);
        rightBtn.initIconResId(R.drawable.mv_icon_logout_normal, R.drawable.mv_icon_logout_select);
        rightBtn.setBtnText(getString(R.string.orange_login_logout_txt));
        rightBtn.setNormal();
        rightBtn.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orange_account_detail;
    }

    @Override
    public void setViewMode(ViewMode viewMode) {
        if (loginLayout == null || logoutLayout == null) {
            return;
        }

        this.viewMode = viewMode;

        loginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
        if (this.viewMode == ViewMode.LOGIN) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetViews() {
        if (logoutLayout != null) {
            logoutLayout.setVisibility(View.GONE);
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateVipInfo(boolean requestFoucsLeft) {
        UserVipData vipData = AccountManager.getInstance().getUserVipData();
        if (vipData == null) {
            return;
        }

        String accountName = vipData.getData().getAccountName();
        if (!TextUtils.isEmpty(accountName) && accountName.length() > 7) {
            accountName = StringUtils.maskSensitive(accountName);
        }
        phoneNumText.setText(accountName);

        // Cleared before the no-VIP return, so stale end dates never stay on screen.
        vipInfoText.setText("");

        if (isNoVipChannel) {//免费项目
            return;
        }

        StringBuilder vipInfoSb = new StringBuilder();

        String mainBtnText, subBtnText;
        int subBtnIconNormalResId, subBtnIconSelectResId;
        // userVipType is a bit mask of VIP kinds; the value 8 stands on its own
        int userVipType = vipData.getUserVipType();
        // A positive type leads to renew actions. Zero or below leads to the invalid-VIP text when
        // all VIPs have expired, otherwise the no-VIP text, and to the open and switch actions.
        if (userVipType > 0) {
            // Example: type 1 gives a single "name1: date" entry with no separator. Type 6 has
            // bits 2 and 4 set and gives "name2: date | name4: date". Type 8 shows only the kind-8
            // entry.
            if (userVipType == 8) {
                vipInfoSb.append(vipData.getVipName(8) + ": ");
                vipInfoSb.append(String.format(getString(R.string.orange_vip_limit_date_format), UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("orangeku"))));
            } else {
                if ((userVipType & 1) != 0) {
                    vipInfoSb.append(vipData.getVipName(1) + ": ");
                    vipInfoSb.append(String.format(getString(R.string.orange_vip_limit_date_format), UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("child"))));
                }
                if ((userVipType & 2) != 0) {
                    if (!TextUtils.isEmpty(vipInfoSb)) {
                        vipInfoSb.append(" | ");
                    }
                    vipInfoSb.append(vipData.getVipName(2) + ": ");
                    vipInfoSb.append(String.format(getString(R.string.orange_vip_limit_date_format), UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("movie"))));
                }
                if ((userVipType & 4) != 0) {
                    if (!TextUtils.isEmpty(vipInfoSb)) {
                        vipInfoSb.append(" | ");
                    }
                    vipInfoSb.append(vipData.getVipName(4) + ": ");
                    vipInfoSb.append(String.format(getString(R.string.orange_vip_limit_date_format), UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("kumiao"))));
                }
            }
            mainBtnText = getString(R.string.renew_pay);
            subBtnText = getString(R.string.renew_manager);
            subBtnIconNormalResId = R.drawable.mv_icon_renew_manager_normal;
            subBtnIconSelectResId = R.drawable.mv_icon_renew_manager_select;
            leftAction = ClickAction.RENEW;
            midAction = ClickAction.RENEW_MANAGER;
        } else {
            if (vipData.isAllVipExpired()) {
                vipInfoSb.append(getString(R.string.vip_invalid));
            } else {
                vipInfoSb.append(getString(R.string.no_vip));
            }

            mainBtnText = getString(R.string.orange_vip_open);
            subBtnText = getString(R.string.orange_login_switch_account);
            subBtnIconNormalResId = R.drawable.mv_icon_switch_account_normal;
            subBtnIconSelectResId = R.drawable.mv_icon_switch_account_select;
            leftAction = ClickAction.OPEN_VIP;
            midAction = ClickAction.SWITCH_ACCOUNT;
        }
        // The middle button's icon and text follow the chosen action, and setNormal is called
        // again afterwards.
        vipInfoText.setText(vipInfoSb);
        leftBtn.setBtnText(mainBtnText);
        midBtn.initIconResId(subBtnIconNormalResId, subBtnIconSelectResId);
        midBtn.setBtnText(subBtnText);
        midBtn.setNormal();
        // Focus goes to the left button when asked. Otherwise it returns to the last clicked
        // button, or is left alone if none has been clicked.
        if (requestFoucsLeft) {
            leftBtn.requestFocus();
        } else {
            if (null != lastFocusedView) {
                lastFocusedView.requestFocus();
            }
        }
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        if (qrCodeImage != null) {
            qrCodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void adjustLayout() {
        if (loginLayout != null) {
            loginLayout.setBackgroundDrawable(null);
        }
    }

    @Override
    public int getQrWidth() {
        return ResourceCache.getDimensionPixelSize(R.dimen.dimen_500px);
    }

    @Override
    public int getQrHeight() {
        return ResourceCache.getDimensionPixelSize(R.dimen.dimen_500px);
    }

    @Override
    public int getQrMargin() {
        return ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
    }

    @Override
    public void clearQrCode() {
        showQrCode((Bitmap) null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_left_btn) {
            lastFocusedView = leftBtn;
            notifyClick(leftAction);
        } else if (view.getId() == R.id.account_mid_btn) {
            lastFocusedView = midBtn;
            notifyClick(midAction);
        } else if (view.getId() == R.id.account_right_btn) {
            lastFocusedView = rightBtn;
            notifyClick(ClickAction.LOGOUT);
        }
    }

}
