/*
 * Second purchase-page background, built on the v2 layout: it shows the background image, an
 * account line with a masked phone number and per-type VIP expiry text, the QR code with its price
 * drawn as red digit images, the service text and a lazily inflated error panel. As in the base
 * class, the constructor inflates the layout and then calls initView, which caches the views and
 * starts with the price row and the top line hidden. setPackageNum only stores the count and
 * setPackageItemWidth reads it, so the count must be set first for the single-package line to
 * appear.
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

/**
 * VIP购买页背景View V2
 *
 */
public class VipBackgroundV2 extends BaseVipBackground {
    /**
     * Null until showEmptyView inflates the error stub; setVipContainerVisible(true) hides it
     * after that.
     */
    View mErrorView;
    /**缺省情况下的提示视图*/
    TextView mTitleView;
    TextView mReloadView;

    private ImageView mBgImage;
    private TextView mVipPhone; //手机号码
    private TextView mVipInfo; //VIP到期时间
    private ImageView mQrcodeImg;//二维码
    private TextView mPayTips;
    private NumericView mPrice; //套餐价格
    private TextView mProtocolTxt;//客服信息
    private LinearLayout mPriceLayout;
    private ImageView mTopLine;
    private TextView mQrcodeErrTxt;

    /**
     * Package count stored by setPackageNum and read only by setPackageItemWidth.
     */
    private int mPkgNumber = 0;

    public VipBackgroundV2(Context context) {
        super(context);
    }

    public VipBackgroundV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_vip_buy_background_v2;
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
        // In test mode the service text opens PayProtocolActivity when clicked.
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
        mTopLine = (ImageView)findViewById(R.id.vip_pkg_top_line);
        mQrcodeErrTxt = (TextView)findViewById(R.id.vip_qrcode_load_error);

        // The price row stays hidden until a QR code loads, and the top line until a
        // single-package width arrives; prices are drawn with the red digit images.
        mTopLine.setVisibility(View.GONE);
        mPriceLayout.setVisibility(View.GONE);
        mPrice.setNumberImages(NumericImages.NUMBER_IMAGES_RED);
    }

    @Override
    public void setVipContainerVisible(boolean isVisible) {
        // The QR block and the service text toggle together; an error panel is hidden only when
        // they are being shown.
        findViewById(R.id.vip_qrcode_layout).setVisibility(isVisible ? VISIBLE : GONE);
        mProtocolTxt.setVisibility(isVisible ? VISIBLE : GONE);
        if (mErrorView != null && isVisible) {
            mErrorView.setVisibility(GONE);
        }
    }

    @Override
    public void setBackground(String url) {
        // The null check covers a layout without the background view; the image is loaded cropped.
        if (mBgImage != null) {
            ImageLoader.loadImageCropped(getContext(), mBgImage, url);
        }
    }

    @Override
    public void setServiceDesc(SpannableStringBuilder desc) {
        mProtocolTxt.setText(desc);
    }

    @Override
    public void updateLoginUI() {
        // Both lines are cleared first, so text from a previous account does not survive a
        // refresh.
        mVipPhone.setText("");
        mVipInfo.setText("");
        // A logged-out user sees only the tip; a logged-in user with no vip data gets both lines
        // left empty.
        if (!AccountManager.getInstance().isLoggedIn()) {
            mVipPhone.setText(R.string.orange_vip_no_login_tip);
        } else {
            UserVipData userVipData = AccountManager.getInstance().getUserVipData();
            if (userVipData != null) {
                String phoneNumber = userVipData.getData().getAccountName();
                // Empty names and names of seven characters or fewer are shown unmasked.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 7) {
                    // 12345678901 need to be 123****8901
                    phoneNumber = StringUtils.maskSensitive(phoneNumber);
                }
                mVipPhone.setText(phoneNumber);

                // 获取会员到期时间
                mVipInfo.setText("");
                // A value of exactly 8 renders one orangeku line; any other positive value adds a
                // segment for each of bits 1, 2 and 4, using the child, movie and kumiao end dates
                // with the same date pattern, and an 8 bit mixed with other bits adds nothing.
                int type = userVipData.getUserVipType();
                StringBuilder sb = new StringBuilder();
                // Zero or negative types fall back to the expired text when every VIP has expired,
                // otherwise to the plain-member text.
                if (type > 0) {
                    if (type == 8) {
                        sb.append(userVipData.getVipName(8) + ": ");
                        sb.append(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date_format),
                                UserVipData.parseVipEndTime(userVipData.getData().getVipEndTime("orangeku"))));
                    } else {
                        // 多个VIP类型, 以分隔符显示
                        if ((type & 1) != 0) {
                            sb.append(userVipData.getVipName(1) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(
                                            userVipData.getData().getVipEndTime("child"))));
                        }
                        if ((type & 2) != 0) {
                            // The separator goes in only after an earlier segment, so type 6
                            // yields a movie segment, then " | ", then a kumiao segment, with no
                            // leading bar.
                            if (!TextUtils.isEmpty(sb)) sb.append(" | ");
                            sb.append(userVipData.getVipName(2) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(
                                            userVipData.getData().getVipEndTime("movie"))));
                        }
                        if ((type & 4) != 0) {
                            if (!TextUtils.isEmpty(sb)) sb.append(" | ");
                            sb.append(userVipData.getVipName(4) + ": ");
                            sb.append(String.format(GlobalApplication.getApplication().getString(R.string.orange_vip_limit_date_format),
                                    UserVipData.parseVipEndTime(
                                            userVipData.getData().getVipEndTime("kumiao"))));
                        }
                    }
                } else if (userVipData.isAllVipExpired()) {
                    //到期
                    sb.append(getResources().getString(R.string.vip_invalid));
                } else {
                    //普通会员
                    sb.append(getResources().getString(R.string.no_vip));
                }

                mVipInfo.setText(sb);
            }
        }
    }

    @Override
    public void updateQrcode(Bitmap bitmap, CommodityData commodity, String price) {
        // Success shows the price row and hides the error label; commodity is read for its pay
        // description and fallback price, so it must be non-null whenever a bitmap is passed.
        if (bitmap != null) {
            mPriceLayout.setVisibility(View.VISIBLE);
            mQrcodeErrTxt.setVisibility(View.GONE);
            mQrcodeImg.setImageBitmap(bitmap);
            // An empty price falls back to the commodity's real price before it is drawn as
            // digits.
            String qrTitle = TextUtils.isEmpty(price) ? commodity.getRealPrice() : price;
            //show payTips and price
            mPayTips.setText(commodity.getPayDesc());
            mPrice.setNumbers(qrTitle);
        } else {
            // On failure the error label and error image replace the price row; the previous tips
            // and price stay set but hidden.
            mPriceLayout.setVisibility(View.GONE);
            mQrcodeErrTxt.setVisibility(View.VISIBLE);
            mQrcodeImg.setImageResource(R.drawable.qrcode_error);
        }
    }

    @Override
    public void showEmptyView(int loadState, OnClickListener l) {
        // The stub is inflated once and the listener is bound only then, so listeners passed on
        // later calls are ignored.
        if (mErrorView == null) {
            mErrorView = ((ViewStub)findViewById(R.id.vip_sub)).inflate();
            mTitleView = (TextView) findViewById(R.id.vip_no_data_title);
            mReloadView = (TextView) mErrorView.findViewById(R.id.vip_reload);
            mReloadView.setOnClickListener(l);
        }

        mErrorView.setVisibility(View.VISIBLE);
        // States 3, 4 and 5 show the sold-out, free-watch and no-commodity messages with a return
        // button; every other state shows the timeout message with a reload button, and focus
        // always moves to the button.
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

    /**
     * Left empty because the v2 layout has no right-hand ad view.
     */
    @Override
    public void updateVipRightView(VipCommodityData.VipPackageData packageData) {
        //v2 has no vip-right view
    }

    @Override
    public void setPackageNum(int pkgNum) {
        // Only stored; nothing is redrawn until setPackageItemWidth is called.
        mPkgNumber = pkgNum;
    }

    @Override
    public void setPackageItemWidth(int width) {
        // The line is hidden first, so any call outside the single-package case, or with a width
        // of zero or less, leaves it hidden.
        if (mTopLine != null) {
            mTopLine.setVisibility(View.GONE);

            if (mPkgNumber == 1 && width > 0) {
                //只有一个套餐时，需要设置横线的长度
                mTopLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTopLine.getLayoutParams();
                if (params != null) {
                    // The line spans the dimen_1088px dimension minus the added item width: if
                    // that dimension resolves to 1088 pixels and width is 200, the line is 888
                    // pixels wide and dimen_2px tall.
                    params.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_1088px) - width;
                    params.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_2px);
                    mTopLine.setLayoutParams(params);
                }
            }
        }
    }
}
