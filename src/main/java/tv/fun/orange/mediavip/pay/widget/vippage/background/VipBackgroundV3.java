/*
 * Shows the purchase side of a VIP page: the account line, the payment QR code with its price, the
 * protocol text, an error panel and a divider line. initView binds the views of
 * layout_vip_buy_background_v3. It hides the price row and divider until data arrives.
 * updateLoginUI reads AccountManager, and updateQrcode fills the QR image and price from a
 * CommodityData. showEmptyView inflates its error panel from a ViewStub on first use.
 * setPackageNum must come before setPackageItemWidth, because the divider depends on the stored
 * package count.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.ui.activities.PayProtocolActivity;
import tv.fun.orange.mediavip.pay.utils.NumericImages;
import tv.fun.orange.mediavip.pay.widget.NumericView;

public class VipBackgroundV3 extends BaseVipBackground {
    private ImageView mBgImage;
    /**
     * Stays null until showEmptyView first inflates the stub, so setVipContainerVisible checks it
     * before hiding it.
     */
    View mErrorView;
    TextView mReloadView, mTitleView;
    private TextView mPayTips;
    private NumericView mPrice;
    private TextView mVipPhone;
    private TextView mVipInfo;
    private TextView mProtocolTxt;
    private ImageView mQrcodeImg;
    private LinearLayout mPriceLayout;
    private TextView mQrcodeErrTxt;
    private ImageView mVipRightView;
    private ImageView mTopLine;
    /**
     * Written by setPackageNum and read only by setPackageItemWidth, where a value of exactly 1
     * lets the divider show. The default 0 keeps the divider hidden.
     */
    private int mPkgNumber = 0;

    public VipBackgroundV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipBackgroundV3(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_vip_buy_background_v3;
    }

    @Override
    protected void initView() {
        mBgImage = (ImageView) findViewById(R.id.vip_background);
        mVipPhone = (TextView) findViewById(R.id.vip_phone);
        mVipInfo = (TextView) findViewById(R.id.vip_info);
        mQrcodeImg = (ImageView) findViewById(R.id.vip_qrcode_img);
        mPayTips = (TextView) findViewById(R.id.vip_pay_tips);
        mPrice = (NumericView) findViewById(R.id.vip_price);
        mProtocolTxt = (TextView) findViewById(R.id.vip_protocol_title);
        mVipRightView = (ImageView) findViewById(R.id.vip_right_desc);
        // Only in test mode does tapping the protocol text open PayProtocolActivity; otherwise
        // this class sets no click listener on it.
        if (AppConfig.testMode) {
            mProtocolTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PayProtocolActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }

        mPriceLayout = (LinearLayout) findViewById(R.id.vip_qrcode_price_layout);
        mTopLine = (ImageView) findViewById(R.id.vip_pkg_top_line);
        mQrcodeErrTxt = (TextView) findViewById(R.id.vip_qrcode_load_error);

        // The divider and price row start hidden. setPackageItemWidth reveals the divider, and a
        // successful updateQrcode reveals the price row.
        mTopLine.setVisibility(View.GONE);
        mPriceLayout.setVisibility(View.GONE);
        // The price digits are drawn with the red number image set.
        mPrice.setNumberImages(NumericImages.NUMBER_IMAGES_RED);
    }

    @Override
    public void setVipContainerVisible(boolean isVisible) {
        // Showing the QR area also hides an already inflated error panel. Hiding the QR area
        // leaves the error panel as it is.
        findViewById(R.id.vip_qrcode_layout).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mProtocolTxt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (mErrorView != null && isVisible) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so a background URL passed to this variant has no effect.
     */
    @Override
    public void setBackground(String bg) {
    }

    @Override
    public void setServiceDesc(SpannableStringBuilder sb) {
        mProtocolTxt.setText(sb);
    }

    @Override
    public void updateLoginUI() {
        // Both fields are cleared first, so a logged-in user whose UserVipData is null ends with
        // blank text instead of stale text.
        mVipPhone.setText("");
        mVipInfo.setText("");
        if (!AccountManager.getInstance().isLoggedIn()) {
            mVipPhone.setText(R.string.orange_vip_no_login_tip);
        } else {
            UserVipData uvd = AccountManager.getInstance().getUserVipData();
            if (uvd != null) {
                String maskName = uvd.getData().getAccountName();
                // Only names longer than 7 characters are masked. Shorter or empty names are shown
                // unchanged.
                if (!TextUtils.isEmpty(maskName) && maskName.length() > 7) {
                    maskName = StringUtils.maskSensitive(maskName);
                }
                mVipPhone.setText(maskName);
                mVipInfo.setText("");

                // A type of exactly 8 shows one entry using the "orangeku" end time. Any other
                // positive value is read as bits 1, 2 and 4, each adding its own entry. For
                // example, vipType 3 gives "name1: date | name2: date".
                int vipType = uvd.getUserVipType();
                StringBuilder sb = new StringBuilder();
                // A type of 0 or below means no active membership, and the message depends on
                // whether every membership has expired.
                if (vipType > 0) {
                    if (vipType == 8) {
                        sb.append(uvd.getVipName(8) + ": ");
                        sb.append(String.format(GlobalApplication.getApplication()
                                .getString(R.string.orange_vip_limit_date_format),
                                UserVipData.parseVipEndTime(uvd.getData().getVipEndTime("orangeku"))));
                    } else {
                        if ((vipType & 1) != 0) {
                            sb.append(uvd.getVipName(1) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication()
                                    .getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(uvd.getData().getVipEndTime("child"))));
                        }
                        if ((vipType & 2) != 0) {
                            // The separator goes in only when an earlier entry was already
                            // appended, so a lone bit-2 or bit-4 entry has no leading " | ".
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append(" | ");
                            }
                            sb.append(uvd.getVipName(2) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication()
                                    .getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(uvd.getData().getVipEndTime("orangemovie"))));
                        }
                        if ((vipType & 4) != 0) {
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append(" | ");
                            }
                            sb.append(uvd.getVipName(4) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication()
                                    .getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(uvd.getData().getVipEndTime("kumiao"))));
                        }
                    }
                } else {
                    boolean b = uvd.isAllVipExpired();
                    if (b) {
                        sb.append(getResources().getString(R.string.vip_invalid));
                    } else {
                        sb.append(getResources().getString(R.string.no_vip));
                    }
                }

                mVipInfo.setText(sb);
            }
        }
    }

    @Override
    public void updateQrcode(Bitmap bitmap, CommodityData currentCommodity, String strPrice) {
        // A null bitmap is treated as a failed QR load: the price row is hidden, the error text is
        // shown and a placeholder image replaces the code.
        if (bitmap != null) {
            mPriceLayout.setVisibility(VISIBLE);
            mQrcodeErrTxt.setVisibility(GONE);
            mQrcodeImg.setImageBitmap(bitmap);
            // An empty price string falls back to the commodity's real price, so currentCommodity
            // must be non-null whenever the bitmap is non-null.
            if (TextUtils.isEmpty(strPrice)) {
                strPrice = currentCommodity.getRealPrice();
            }
            mPayTips.setText(currentCommodity.getPayDesc());
            mPrice.setNumbers(strPrice);
        } else {
            mPriceLayout.setVisibility(GONE);
            mQrcodeErrTxt.setVisibility(VISIBLE);
            mQrcodeImg.setImageResource(R.drawable.qrcode_error);
        }
    }

    @Override
    public void showEmptyView(int loadState, OnClickListener mOnClickListener) {
        // Views are inflated and bound only on the first call. The click listener from that first
        // call stays attached, and listeners passed on later calls are not used.
        if (mErrorView == null) {
            View subView = ((ViewStub) findViewById(R.id.vip_sub)).inflate();
            mErrorView = subView;
            mTitleView = (TextView) findViewById(R.id.vip_no_data_title);
            mReloadView = (TextView) mErrorView.findViewById(R.id.vip_reload);
            mReloadView.setOnClickListener(mOnClickListener);
        }
        mErrorView.setVisibility(View.VISIBLE);
        // States 3, 4 and 5 each show their own message with a "return" button. Any other value
        // shows the connection-timeout message with a reload button. Every branch moves focus to
        // that button.
        switch (loadState) {
        default:
            mTitleView.setText(R.string.connecttimeout);
            mReloadView.requestFocus();
            mReloadView.setText(R.string.reloaddata);
            break;
        case 4:
            mTitleView.setText(R.string.free_watch);
            mReloadView.setText(R.string.return_back);
            mReloadView.requestFocus();
            break;
        case 3:
            mTitleView.setText(R.string.sold_out);
            mReloadView.setText(R.string.return_back);
            mReloadView.requestFocus();
            break;
        case 5:
            mTitleView.setText(R.string.no_commodity_info);
            mReloadView.setText(R.string.return_back);
            mReloadView.requestFocus();
            break;
        }
    }

    @Override
    public void updateVipRightView(VipCommodityData.VipPackageData vipPackageData) {
        // A null package leaves whatever image is already shown.
        if (vipPackageData != null) {
            ImageLoader.loadImageWithRadiusContext(getContext(), mVipRightView, vipPackageData.getAdImg(), 0);
        }
    }

    @Override
    public void setPackageNum(int pkgNum) {
        mPkgNumber = pkgNum;
    }

    @Override
    public void setPackageItemWidth(int width) {
        // The divider is hidden first, so it is visible only when exactly one package exists and
        // the width is positive. Its width is dimen_1088px minus the item width; for example, 1088
        // px minus a 400 px item gives 688 px.
        if (mTopLine != null) {
            mTopLine.setVisibility(View.GONE);
            if (mPkgNumber == 1 && width > 0) {
                mTopLine.setVisibility(View.VISIBLE);
                // The cast requires the divider's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopLine.getLayoutParams();
                if (params != null) {
                    params.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_1088px) - width;
                    params.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_2px);
                    mTopLine.setLayoutParams(params);
                }
            }
        }
    }
}
