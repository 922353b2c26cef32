/*
 * Account page for the children app variant, shown either as a login QR view or as a logged-in VIP
 * summary. The host calls resetViews and setViewMode to choose which of the two layouts is
 * visible. It then calls showQrCode with a bitmap sized by the getQr methods, or updateVipInfo,
 * which reads AccountManager's cached VIP data. The logout button is the only click source and
 * reports LOGOUT through the base listener. Every view method depends on initViews having run,
 * that is, on onCreateView having created the view.
 */
package tv.fun.orange.mediavip.login.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;

public class ChildrenLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    private RelativeLayout logoutLayout;
    private ImageView qrcodeImg;
    private View loginLayout;
    private ImageView userVipIcon;
    private TextView phoneNumText;
    private View orangeKumiaoVipLayout;
    private TextView orangeKumiaoVipText;
    private View kumiaoVipLayout;
    private TextView kumiaoVipText;
    private View childrenVipLayout;
    private TextView childrenVipText;
    private View movieVipLayout;
    private TextView movieVipText;
    private Button logoutBtn;

    /**
     * The flag goes through a Bundle so it survives fragment recreation; readArguments in the base
     * class reads it back.
     */
    public static ChildrenLoginFragment newInstance(boolean isNoVipChannel) {
        ChildrenLoginFragment fragment = new ChildrenLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseLoginFragment.KEY_IS_NO_VIP_CHANNEL, isNoVipChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every lookup assumes the id exists in the layout; a missing logout button would fail right
     * here at setOnClickListener, and other missing views at their first use.
     */
    @Override
    protected void initViews(View view) {
        logoutLayout = (RelativeLayout) view.findViewById(R.id.account_logout_layout);
        qrcodeImg = (ImageView) view.findViewById(R.id.account_qrcode_img);
        loginLayout = view.findViewById(R.id.account_login_layout);
        userVipIcon = (ImageView) view.findViewById(R.id.account_user_vip_icon);
        phoneNumText = (TextView) view.findViewById(R.id.account_user_phone_num);
        orangeKumiaoVipLayout = view.findViewById(R.id.account_orange_kumiao_vip_info_layout);
        orangeKumiaoVipText = (TextView) view.findViewById(R.id.account_orange_kumiao_vip_info);
        kumiaoVipLayout = view.findViewById(R.id.account_kumiao_vip_info_layout);
        kumiaoVipText = (TextView) view.findViewById(R.id.account_kumiao_vip_info);
        childrenVipLayout = view.findViewById(R.id.account_children_vip_info_layout);
        childrenVipText = (TextView) view.findViewById(R.id.account_children_vip_info);
        movieVipLayout = view.findViewById(R.id.account_movie_vip_info_layout);
        movieVipText = (TextView) view.findViewById(R.id.account_movie_vip_info);
        logoutBtn = (Button) view.findViewById(R.id.account_logout_btn);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_children_account_detail;
    }

    /**
     * Only LOGIN shows the login layout; NO_LOGIN and SWITCH_ACCOUNT both show the logout layout,
     * so switching accounts uses the same screen as a first login.
     */
    @Override
    public void setViewMode(ViewMode mode) {
        this.viewMode = mode;
        loginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
        if(viewMode == ViewMode.LOGIN) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both layouts and every VIP row and clears their text, so rows from an earlier account
     * do not linger before setViewMode or updateVipInfo runs.
     */
    @Override
    public void resetViews() {
        loginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
        userVipIcon.setVisibility(View.GONE);
        orangeKumiaoVipText.setText("");
        orangeKumiaoVipLayout.setVisibility(View.GONE);
        kumiaoVipText.setText("");
        kumiaoVipLayout.setVisibility(View.GONE);
        childrenVipText.setText("");
        childrenVipLayout.setVisibility(View.GONE);
        movieVipText.setText("");
        movieVipLayout.setVisibility(View.GONE);
    }

    /**
     * With no cached VIP data nothing on screen changes; otherwise the account name is always set
     * and the VIP rows are filled only when the no-VIP-channel flag is off.
     */
    @Override
    public void updateVipInfo(boolean isLogin) {
        String phoneNum;
        String vipEndTime;
        UserVipData vipData = AccountManager.getInstance().getUserVipData();
        if (vipData != null) {
            phoneNum = vipData.getData().getAccountName();
            // Names of seven characters or fewer are shown as they are, without masking.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 7) {
                phoneNum = StringUtils.maskSensitive(phoneNum);
            }

            phoneNumText.setText(phoneNum);
            if(!isNoVipChannel) {//无vip频道不显示会员信息
                int vipType = vipData.getUserVipType();
                // A type of 0 or below leaves the icon and every row as resetViews left them.
                if (vipType > 0) {
                    userVipIcon.setVisibility(View.VISIBLE);
                    // Exactly 8 takes its own branch and shows only the orange-kumiao row. Any
                    // other positive value is read as bit flags: for example, 3 shows the children
                    // and movie rows, and 5 shows the children and kumiao rows.
                    if(vipType == 8) {
                        // The key passed to getVipEndTime chooses which subscription's end time is
                        // parsed and formatted into the row.
                        vipEndTime = UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("orangeku"));
                        orangeKumiaoVipText.setText(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date), vipEndTime));
                        orangeKumiaoVipLayout.setVisibility(View.VISIBLE);
                    } else {
                        if ((vipType & 1) != 0) { //少儿vip 标示
                            vipEndTime = UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("orangechild"));
                            childrenVipText.setText(String.format(GlobalApplication.getApplication().getString(R.string.child_vip_limit_date), vipEndTime));
                            childrenVipLayout.setVisibility(View.VISIBLE);
                        }
                        if ((vipType & 2) != 0) { //影视vip 标示
                            vipEndTime = UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("movie"));
                            movieVipText.setText(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date), vipEndTime));
                            movieVipLayout.setVisibility(View.VISIBLE);
                        }
                        if ((vipType & 4) != 0) { //酷喵vip 标示
                            vipEndTime = UserVipData.parseVipEndTime(vipData.getData().getVipEndTime("kumiao"));
                            kumiaoVipText.setText(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date), vipEndTime));
                            kumiaoVipLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // The null check makes a call before initViews do nothing instead of throwing.
        if(qrcodeImg != null) {
            qrcodeImg.setImageBitmap(bitmap);
        }
    }

    /**
     * Removes the login layout's background and raises the logout button with a fixed bottom
     * margin; the cast assumes the button's parent is a RelativeLayout.
     */
    @Override
    public void adjustLayout() {
        if(loginLayout != null) {
            loginLayout.setBackgroundDrawable(null);
        }
        if(logoutBtn != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoutBtn.getLayoutParams();
            params.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_400px);
            logoutBtn.setLayoutParams(params);
        }
    }

    /**
     * Width and height use the same dimension, so the code is square; the host passes these, with
     * the margin, to the QR encoder.
     */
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

    /**
     * Clears the image by passing null to showQrCode, which leaves the image view empty.
     */
    @Override
    public void clearQrCode() {
        showQrCode(null);
    }


    /**
     * Only the logout button registers this fragment as its listener, so every click maps to
     * LOGOUT.
     */
    @Override
    public void onClick(View view) {
        notifyClick(ClickAction.LOGOUT);
    }
}
