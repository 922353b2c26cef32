/*
 * Purchase-page background that inflates the v1 layout and fills its parts on demand: the page
 * background image, the account line, the payment QR code with its price title, a lazily inflated
 * error panel, a right-hand ad image, and a package strip shown when there is more than one
 * package. The base constructor inflates the layout and then calls initView, so the view fields
 * cached there are set before any public update method runs. setVipContainerVisible and
 * showEmptyView share mErrorView: showing the container hides an already inflated error panel,
 * while showEmptyView inflates and shows it.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.ui.activities.PayProtocolActivity;

/**
 * VIP购买页背景View V1
 *
 */
public class VipBackgroundV1 extends BaseVipBackground {
    private final String TAG = "VipBackgroundV1";

    /**
     * Holds the VIP info, QR code and right-hand ad area; setVipContainerVisible toggles it as a
     * whole.
     */
    FrameLayout mVipContainer;
    /**
     * Stays null until the first showEmptyView call inflates the error stub; later calls reuse the
     * same view.
     */
    View mErrorView;
    /**缺省情况下的提示视图*/
    TextView mTitleView;
    TextView mReloadView;

    /**
     * Its tag carries the commodity behind the current QR code, or null when the code failed to
     * load.
     */
    ImageView mQrcodeView;
    View mQrcodeTitle;
    ImageView mVipRightView;

    private TextView tvUserProtocol1; //用户协议
    private ImageView ivUserProtocol;
    private TextView tvUserProtocol2; //客服信息

    public VipBackgroundV1(Context context) {
        super(context);
    }

    public VipBackgroundV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_vip_buy_background_v1;
    }

    /**
     * Runs from the base constructor right after inflation, so the lookups here find the v1
     * layout's views; the children app variant swaps the QR background and shows a separator.
     */
    @Override
    protected void initView() {
        mVipContainer = (FrameLayout) findViewById(R.id.vip_container);
        mQrcodeView = (ImageView) findViewById(R.id.qrcode);
        mQrcodeTitle = findViewById(R.id.qrcode_title_container);
        mVipRightView = (ImageView) findViewById(R.id.vip_right_desc);

        tvUserProtocol1 = (TextView) findViewById(R.id.tv_vod_user_protocol1);
        ivUserProtocol = (ImageView) findViewById(R.id.iv_vod_user_protocol2);
        tvUserProtocol2 = (TextView) findViewById(R.id.service_description);

        if (AppType.isOrangeChildren()) {
            findViewById(R.id.qrcode_container).setBackgroundResource(R.drawable.qrcode_bg_child);
            findViewById(R.id.qrcode_split).setVisibility(View.VISIBLE);
        }

        // In test mode the protocol label and icon disappear and the service description itself
        // becomes the link that opens PayProtocolActivity.
        if (AppConfig.testMode) {
            tvUserProtocol1.setVisibility(GONE);
            ivUserProtocol.setVisibility(GONE);
            tvUserProtocol2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PayProtocolActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setVipContainerVisible(boolean isVisible) {
        mVipContainer.setVisibility(isVisible ? VISIBLE : GONE);
        // An error panel is hidden only if it was already inflated and only when the container is
        // being shown; hiding the container leaves the error panel as it was.
        if (mErrorView != null && isVisible) {
            mErrorView.setVisibility(GONE);
        }
    }

    @Override

    public void setBackground(String url) {
        // The background view is looked up on every call rather than cached, and the image is
        // loaded cropped into it.
        ImageView backgroundView = (ImageView) findViewById(R.id.background);
        ImageLoader.loadImageCropped(getContext(), backgroundView, url);
    }

    @Override
    public void setServiceDesc(SpannableStringBuilder desc) {
        tvUserProtocol2.setText(desc);
    }

    @Override
    public void updateLoginUI() {
        LinearLayout accountLoginLayout = (LinearLayout)findViewById(R.id.account_login_layout);
        TextView accountTextView = (TextView)findViewById(R.id.account);
        ImageView accountHeadView = (ImageView)findViewById(R.id.account_head);
        // Both login views start hidden, so a logged-out user sees neither; the account layout is
        // shown again below only when logged in.
        findViewById(R.id.account_login).setVisibility(View.GONE);
        accountLoginLayout.setVisibility(View.GONE);
        if (AccountManager.getInstance().isLoggedIn()) {
            // Falls back to the has_login text whenever there is no valid vip data or no account
            // name.
            String accountName = "";
            UserVipData userVipData = AccountManager.getInstance().getUserVipData();
            if (userVipData != null && userVipData.isDataValid(null)) {
                accountName = userVipData.getData().getAccountName();
            }
            if (TextUtils.isEmpty(accountName)) {
                accountTextView.setText(R.string.has_login);
            } else {
                // Names longer than seven characters keep their first three and last four
                // characters around four asterisks, so an eight-character name abcdefgh shows as
                // abc****efgh; names of seven or fewer characters are shown whole.
                if (accountName.length() > 7) {
                    // 12345678901 need to be 123****8901
                    StringBuilder sb = new StringBuilder(accountName.substring(0,3));
                    sb.append("****");
                    sb.append(accountName.substring(accountName.length()-4));
                    accountName = sb.toString();
                }

                accountTextView.setText(accountName);
            }

            accountLoginLayout.setVisibility(View.VISIBLE);

            // The head icon is replaced only for the children app and is never reset here.
            if (AppType.isOrangeChildren()) {
                accountHeadView.setImageResource(R.drawable.ic_account_child_login);
            }
        }
    }

    @Override
    public void updateQrcode(Bitmap bitmap, CommodityData commodity, String price) {
        Log.d(TAG, "setQrcodeInfo bitmap=" + (bitmap != null) + " commodity=" + (commodity != null)
                + " price=" + price);
        // A non-null bitmap counts as success; commodity is then read for its price and pay
        // description, so it has to be non-null whenever a bitmap is passed.
        if (bitmap != null) {
            mQrcodeView.setImageBitmap(bitmap);
            mQrcodeView.setTag(commodity);
            // An explicit price wins; an empty or null price falls back to the commodity's real
            // price.
            String qrTitle = TextUtils.isEmpty(price) ? commodity.getRealPrice() : price;
            setQrcodeTitle(qrTitle, commodity.getPayDesc());
        } else {
            mQrcodeView.setImageResource(R.drawable.qrcode_error);
            mQrcodeView.setTag(null);
            // Passing a null price makes setQrcodeTitle switch to the error title.
            setQrcodeTitle(null, null);
        }
    }

    /**
     * An empty price puts the title area into the error state and hides the price and unit;
     * otherwise desc becomes the title and the price and unit are shown.
     */
    private void setQrcodeTitle(String price, String desc) {
        View unitView = mQrcodeTitle.findViewById(R.id.qrcode_unit);
        TextView titleView = (TextView) mQrcodeTitle.findViewById(R.id.qrcode_title);
        TextView priceView = (TextView) mQrcodeTitle.findViewById(R.id.qrcode_price);

        if (TextUtils.isEmpty(price)) {
            unitView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            titleView.setText(R.string.qrcode_error);
        } else {
            titleView.setText(desc);
            priceView.setText(price);
            unitView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView(int loadState, OnClickListener l) {
        // The stub is inflated once, and the click listener is bound only on this first call, so a
        // different listener passed later is ignored.
        if (mErrorView == null) {
            mErrorView = ((ViewStub)findViewById(R.id.vip_sub)).inflate();
            // The title is searched for in this whole view, the reload button only inside the
            // inflated panel.
            mTitleView = (TextView) findViewById(R.id.vip_no_data_title);
            mReloadView = (TextView) mErrorView.findViewById(R.id.vip_reload);
            mReloadView.setOnClickListener(l);
        }

        mErrorView.setVisibility(View.VISIBLE);
        // States 3, 4 and 5 show the sold_out, free_watch and no_commodity_info messages with a
        // return button; any other value is treated as a timeout with a reload button. Focus goes
        // to the button in every case so the remote can act on it.
        switch (loadState) {
            case 3: {
                mTitleView.setText(R.string.sold_out);
                mReloadView.setText(R.string.return_back);
                mReloadView.requestFocus();
                break;
            }

            case 4: {
                mTitleView.setText(R.string.free_watch);
                mReloadView.setText(R.string.return_back);
                mReloadView.requestFocus();
                break;
            }

            case 5: {
                mTitleView.setText(R.string.no_commodity_info);
                mReloadView.setText(R.string.return_back);
                mReloadView.requestFocus();
                break;
            }

            default:
                mTitleView.setText(R.string.connecttimeout);
                mReloadView.requestFocus();
                mReloadView.setText(R.string.reloaddata);
                break;
        }
    }

    @Override
    public void updateVipRightView(VipCommodityData.VipPackageData packageData) {
        // A null package leaves the current ad image in place.
        if (packageData != null) {
            ImageLoader.loadImageWithRadiusContext(getContext(), mVipRightView, packageData.getAdImg(), 0);
        }
    }

    @Override
    public void setPackageNum(int pkgNum) {
        // The package strip appears only for two or more packages; zero or one hides it.
        findViewById(R.id.vip_pkg_stub).setVisibility(pkgNum > 1 ? VISIBLE : GONE);
    }
}
