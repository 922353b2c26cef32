/*
 * Pay page for a single on-demand title, built on a v1 background with one package area inflated
 * lazily from a stub. The data's template chooses the layout. comb_package shows a header plus two
 * commodity tiles, a combined package and a c_single, and each tile loads its QR code when its
 * focus changes. A lone package whose template is single, or which holds exactly one c_single
 * commodity, shows one commodity with price labels and an optional VIP button. Any other data only
 * makes the container visible in showPackages and is ignored by updateSelection. The display calls
 * need initView to have assigned vodRootView and vipContainer.
 */
package tv.fun.orange.mediavip.pay.ui.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.widget.NumericView;
import tv.fun.orange.mediavip.pay.widget.vippage.background.BaseVipBackground;
import tv.fun.orange.mediavip.pay.widget.vippage.background.VipBackgroundV1;

public class VodBuyFragment extends VipBaseFragment{

    private final String logTag = "VodBuyFragment";
    /**
     * Root of the inflated vod container; the package stubs and the package container are looked
     * up under it.
     */
    private View vodRootView;
	private FrameLayout backgroundContainer;
	private ViewGroup vipContainer;

	private BaseVipBackground background;
	/**
	 * Set to the inflated comb stub or to the package container; null is taken to mean no package
	 * stub has been inflated yet.
	 */
	private View packageView;
	/**
	 * URL last loaded into the package image by showSinglePackage; an unchanged URL is not loaded
	 * again.
	 */
	private String currentBackgroundUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_vod_buy;
	}

	@Override
	protected void initView(View view) {
        backgroundContainer = view.findViewById(R.id.vip_background_container);
		background = new VipBackgroundV1(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		backgroundContainer.addView(background, params);

		// Inflated here only once, since onCreateView runs initView only while rootView is null.
		ViewStub stub = (ViewStub) view.findViewById(R.id.vip_vod_container_v1);
		vodRootView = stub.inflate();
		vipContainer = (ViewGroup) vodRootView.findViewById(R.id.vip_container);
		vipContainer.setVisibility(View.GONE);
	}

	/**
	 * The single branch needs exactly one package. It asks the listener for the QR code of that
	 * package's first commodity, then draws it. When the template is not single,
	 * findSingleCommodity decides: the package must hold just one commodity whose template is
	 * c_single.
	 */
	@Override
	public void showPackages(VipCommodityData payInfo, VipCommodityData.VipPackageData pkgSelected) {
		if (payInfo == null || pkgSelected == null) {
			return;
		}

		setVipContainerVisible(true);
		List<VipCommodityData.VipPackageData> packages = payInfo.getPackages();
		String template = payInfo.getTemplate();
		// comb_package
		if ("comb_package".equals(template)) {
			// packageView is assigned here on inflation, so a null
			// value means the stub has not been inflated yet. Calling inflate on an
			// already-inflated ViewStub would fail because the stub is gone from the hierarchy.
			if (packageView == null) {
				ViewStub stub = (ViewStub) vodRootView.findViewById(R.id.vip_single_package_stub_v2);
				packageView = stub.inflate();
			}
			showCombPackage(pkgSelected, true);
		} else if (packages.size() == 1 && ("single".equalsIgnoreCase(template)
				|| findSingleCommodity(pkgSelected) != null)) {
			CommodityData singleCommodity = pkgSelected.getCommodities().get(0);
			if (singleCommodity != null) {
				// showSinglePackage sets packageView afterwards, so a later call arrives here with
				// it non-null and the stub is not inflated again.
				if (packageView == null) {
					ViewStub stub = (ViewStub) vodRootView.findViewById(R.id.vip_single_package_stub);
					stub.inflate();
				}
				if (vipBuyListener != null) {
					vipBuyListener.onLoadQrcode(singleCommodity);
				}
				showSinglePackage(singleCommodity, true);
			}
		}
	}

	/**
	 * Fills the package container from one commodity. When realPrice is empty or equals price,
	 * only price is shown. Otherwise realPrice is the current price and price is struck through;
	 * for example, price 30 and realPrice 20 show 20 beside a struck 30. The VIP price and button
	 * appear only when vipPrice and the VIP discount text are non-empty and vipPrice differs from
	 * realPrice; bFocus then moves focus to the button.
	 */
	private void showSinglePackage(CommodityData commodityData, boolean bFocus){
		packageView = vodRootView.findViewById(R.id.vip_package_container);
		packageView.setVisibility(View.VISIBLE);

		// TextUtils.equals treats two nulls as equal, so a null background following a null one
		// also skips the load.
		if (!TextUtils.equals(commodityData.getBackground(), currentBackgroundUrl)) {
			currentBackgroundUrl = commodityData.getBackground();
			ImageLoader.loadImageCropped(this,
					((ImageView) packageView.findViewById(R.id.vip_package_image)),
					currentBackgroundUrl);
		}
		Resources resources = getResources();
		//标题
		((TextView)packageView.findViewById(R.id.vip_package_title)).setText(commodityData.getDisplayName());
		((TextView)packageView.findViewById(R.id.vip_package_valid_time)).setText(formatValidTime(resources, commodityData));
		((TextView)packageView.findViewById(R.id.vip_package_desc)).setText(commodityData.getDescription());

		TextView tvoriginPriceTitle = packageView.findViewById(R.id.origin_price_desc);
		TextView vipPriceTextView = packageView.findViewById(R.id.vip_package_vip_price);
		TextView priceView = packageView.findViewById(R.id.vip_package_price);
		TextView actPriceView = packageView.findViewById(R.id.vip_package_act_price);

		String price = commodityData.getPrice();
		String realPrice = commodityData.getRealPrice();
		String vipPrice = commodityData.getVipPrice();

		Log.e(logTag, "==setSinglePackageInfo==price:" + price + " ,realPrice:" + realPrice + " ,vipPrice:" + vipPrice);

		//价格
		boolean bShowOneLineTwoPriceStyle = !TextUtils.isEmpty(realPrice) && (!realPrice.equals(price));
		if (!bShowOneLineTwoPriceStyle) {//不显示原价
			tvoriginPriceTitle.setText("价格：");
			actPriceView.setText(price + "元");
			actPriceView.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(realPrice)) {
			tvoriginPriceTitle.setText("原价：");
			actPriceView.setVisibility(View.VISIBLE);
			actPriceView.setText(price + "元");
			priceView.setVisibility(View.GONE);
		} else {
			tvoriginPriceTitle.setText("限时特惠：");
			actPriceView.setVisibility(View.VISIBLE);
			actPriceView.setText(realPrice + "元");
			priceView.setVisibility(View.VISIBLE);
			priceView.setText("原价" + price + "元");
			// The strike flag is OR-ed into the paint's existing flags rather than replacing them.
			priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		String vipAwords = commodityData.getVipDiscount();

		TextView vipButton = packageView.findViewById(R.id.vip_package_button);
		boolean hideVipBuyBtn = TextUtils.isEmpty(vipPrice) || TextUtils.equals(realPrice, vipPrice) || TextUtils.isEmpty(vipAwords);
		Log.e(logTag, "==setSinglePackageInfo==hideVipBuyBtn:" + hideVipBuyBtn);

		if (hideVipBuyBtn) {
			tvoriginPriceTitle.setText("会员优惠价：");
			vipPriceTextView.setVisibility(View.GONE);
			vipButton.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(vipPrice)) {
				vipPriceTextView.setVisibility(View.VISIBLE);
				vipPriceTextView.setText(resources.getString(R.string.single_price, vipPrice));
			} else {
				vipPriceTextView.setVisibility(View.GONE);
			}

			vipButton.setVisibility(View.VISIBLE);
			vipButton.setText(vipAwords);

			// Each time the package is shown, a new click listener replaces the earlier one.
			vipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vipBuyListener != null) {
						vipBuyListener.onSinglePayClick();
					}
				}
			});
			if (bFocus) {
				vipButton.requestFocus();
			}
		}
	}

	// package_title fills the header, comb_package and c_single fill the two commodity views

	private void showCombPackage(VipCommodityData.VipPackageData pkgSelected, boolean bFocus) {
		// All three commodities must be present or nothing is drawn; when a template occurs more
		// than once, findCommodityByTemplate returns the last match.
		CommodityData c_single = findCommodityByTemplate(pkgSelected, "c_single");
		CommodityData package_title = findCommodityByTemplate(pkgSelected, "package_title");
		CommodityData comb_package = findCommodityByTemplate(pkgSelected, "comb_package");
		if (c_single == null || comb_package == null || package_title == null) {
			return;// 缺少必要元素
		}

		packageView = vodRootView.findViewById(R.id.vip_package_container);
		packageView.setVisibility(View.VISIBLE);
		Resources resources = getResources();
		//封面
		ImageLoader.loadImageCropped(this,
				(ImageView)packageView.findViewById(R.id.vip_package_image),
				package_title.getBackground());
		//标题
		((TextView)packageView.findViewById(R.id.vip_package_title)).setText(package_title.getDisplayName());
		//时间
		((TextView)packageView.findViewById(R.id.vip_package_valid_time)).setText(formatValidTime(resources, package_title));
		//描述
		((TextView)packageView.findViewById(R.id.vip_package_desc)).setText(package_title.getAword());

		// Child positions are fixed by the layout: index 1 is the combined tile and index 2 the
		// single tile. Each tile carries its commodity as its tag, so the shared focus listener
		// can load the matching QR code.
		ViewGroup root = (ViewGroup) packageView;
		QrcodeFocusListener packageFocusListener = new QrcodeFocusListener();
		//comb_package
		View combView = root.getChildAt(1);
		combView.setTag(comb_package);
		combView.setOnFocusChangeListener(packageFocusListener);
		bindCommodity(combView, comb_package);

		//c_single
		View singleView = root.getChildAt(2);
		singleView.setTag(c_single);
		singleView.setOnFocusChangeListener(packageFocusListener);
		bindCommodity(singleView, c_single);

		// Requesting focus on the combined tile lets the focus listener ask for that commodity's
		// QR code first.
		combView.requestFocus();
	}

	/**
	 * The badge is shown only when an icon URL is present; with an empty icon the badge view keeps
	 * whatever state the layout gave it.
	 */
	private void bindCommodity(View view, CommodityData commodity) {
		//角标
		String tag = commodity.getIcon();
		if (!TextUtils.isEmpty(tag)) {
			ImageView tagView = view.findViewById(R.id.vip_badge);
			tagView.setVisibility(View.VISIBLE);
			ImageLoader.loadImageCropped(this, tagView, tag);
		}
		//售价
		bindPrice(view, commodity);
		//标题
		bindTitle(view, commodity);
	}

	/**
	 * When realPrice is non-empty and equals price, the original-price line is hidden, the price
	 * number is centered vertically, and the unit label is pushed down by a fixed offset.
	 * Otherwise the original price is shown struck through. The displayed number is realPrice in
	 * both cases.
	 */
	private void bindPrice(View view, CommodityData commodity) {
		String price = commodity.getPrice();
		String realPrice = commodity.getRealPrice();
		TextView tvoriginPriceTitle = view.findViewById(R.id.price);
		NumericView actPrice = view.findViewById(R.id.vip_price);

		if (!TextUtils.isEmpty(realPrice) && realPrice.equals(price)) {
			tvoriginPriceTitle.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actPrice.getLayoutParams();
			params.topMargin = 0;
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			params = (RelativeLayout.LayoutParams) view.findViewById(R.id.memory_unit).getLayoutParams();
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_66px);
		} else {
			final TextPaint paint = tvoriginPriceTitle.getPaint();
			paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvoriginPriceTitle.setText(tvoriginPriceTitle.getResources().getString(R.string.original_price, price));
		}
		actPrice.setNumbers(realPrice);
	}

	/**
	 * aword appears in parentheses beside the title only when it is non-empty. An empty
	 * description hides its line and centers the name vertically.
	 */
	private void bindTitle(View view, CommodityData commodity) {
		String aword = commodity.getAword();
		if (!TextUtils.isEmpty(aword)) {
			TextView badge = view.findViewById(R.id.aword);
			badge.setText("(" + aword + ")");
			badge.setVisibility(View.VISIBLE);
		}

		String description = commodity.getDescription();
		String name = commodity.getDisplayName();
		TextView nameView = view.findViewById(R.id.display_name);
		TextView introduceView = view.findViewById(R.id.description);
		if (TextUtils.isEmpty(description)) {
			introduceView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
			params.topMargin = 0;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			introduceView.setText(description);
		}

		nameView.setText(name);
	}

	/**
	 * Re-renders from a new selection. For comb_package it redraws both tiles from pkgSelected,
	 * and here the template match ignores case, unlike showPackages. Otherwise it acts only for
	 * exactly one package that is single or passes findSingleCommodity: it requests the QR code
	 * for selectedCmdty and then draws that commodity.
	 */
	@Override
	public void updateSelection(VipCommodityData payInfo, VipCommodityData.VipPackageData pkgSelected,
                                CommodityData selectedCmdty, int index) {
		Log.e(logTag, "==updateData==payInfo:" + payInfo);
		if (payInfo == null || pkgSelected == null || selectedCmdty == null) {
			return;
		}

		String template = payInfo.getTemplate();
		// comb_package
		if ("comb_package".equalsIgnoreCase(template)) {
			showCombPackage(pkgSelected, true);
			return;
		} else if (payInfo.getPackages() == null || payInfo.getPackages().size() != 1
				|| ("single".equalsIgnoreCase(template) == false && findSingleCommodity(pkgSelected) == null)) {
			return;
		}

		if (vipBuyListener != null) {
			vipBuyListener.onLoadQrcode(selectedCmdty);
		}
		showSinglePackage(selectedCmdty, true);
	}

	@Override
	public void showBackground(String url) {
		if (background != null) {
			background.setBackground(url);
		}
	}

	@Override
	public void showServiceDesc(SpannableStringBuilder builder) {
		if (background != null) {
			background.setServiceDesc(builder);
		}
	}

    @Override
    public void refreshLoginState() {
        if (background != null) {
            background.updateLoginUI();
        }
    }

	@Override
	public void showQrcode(Bitmap mQrcodeBitmap, CommodityData pkgSelected,
			String token) {
		if (background != null) {
			background.updateQrcode(mQrcodeBitmap, pkgSelected, token);
		}
	}

	/**
	 * Hides the package container before the background draws its empty state; nothing changes
	 * when background is null.
	 */
	@Override
	public void showEmptyView(int reason, View.OnClickListener emptyClickListener) {
		if (background != null) {
            setVipContainerVisible(false);
			background.showEmptyView(reason, emptyClickListener);
		}
	}

	@Override
	public void setVipContainerVisible(boolean isVisible) {
		vipContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (background != null) {
            background.setVipContainerVisible(isVisible);
        }
	}

	/**
	 * Orange uses the dimen_472px resource and other app types dimen_470px;
	 * getPackageContainerHeight follows the same rule.
	 */
	@Override
	public int getVipContainerHeight() {
        return AppType.isOrange() ? GlobalApplication.getDimensionPixelSize(R.dimen.dimen_472px)
                : GlobalApplication.getDimensionPixelSize(R.dimen.dimen_470px);
	}

	@Override
	public int getPackageContainerHeight() {
        return AppType.isOrange() ? GlobalApplication.getDimensionPixelSize(R.dimen.dimen_472px)
                : GlobalApplication.getDimensionPixelSize(R.dimen.dimen_470px);
	}

    @Override
	public int getTopOffset() {
		return 0;
	}

	/**
	 * Returns the only commodity when the package has exactly one and its template is c_single.
	 * Zero commodities, several, or a different template give null.
	 */
	final CommodityData findSingleCommodity(VipCommodityData.VipPackageData pkgSelected){
		List<CommodityData> packageCommodities = pkgSelected.getCommodities();
		if(packageCommodities.size() == 1){
			CommodityData one = packageCommodities.get(0);
			if ("c_single".equals(one.getTemplate())) {
				return one;
			}
		}
		return null;
	}

	/**
	 * validTime is in hours. Above 48 it is shown in whole days by integer division: 72 gives 3
	 * days, and 50 gives 2 days with the extra 2 hours dropped. At 48 or less it is shown in
	 * hours, so 48 stays 48 hours.
	 */
	private static String formatValidTime(Resources resources, CommodityData commodityData){
		int totalHours = commodityData.getValidTime();
		if(totalHours > 48){//大于48小时按多少天显示
			return resources.getString(R.string.single_valid_day_time, (totalHours / 24) + "");
		}
		return resources.getString(R.string.single_valid_hour_time, totalHours + "");
	}

	/**
	 * Runs on both gaining and losing focus, so the listener is asked for the tile's QR code on
	 * every change. Any exception, such as a tag that is not a CommodityData, is logged and
	 * dropped.
	 */
	final class QrcodeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
			try {
				if (vipBuyListener != null) {
					vipBuyListener.onLoadQrcode((CommodityData) v.getTag());
				}
			} catch (Exception e) {
				Log.e(logTag, Log.getStackTraceString(e));
			}
        }
    }

	/**
	 * Scans from the end of the list, so with duplicate templates the last matching commodity
	 * wins; returns null when none matches.
	 */
	private CommodityData findCommodityByTemplate(VipCommodityData.VipPackageData pkgSelected, String template) {
		List<CommodityData> packageCommodities = pkgSelected.getCommodities();
		for (int i = packageCommodities.size() - 1; i >= 0; --i) {
			CommodityData one = packageCommodities.get(i);
			if (template.equals(one.getTemplate())) {
				return one;
			}
		}
		return null;
	}
}
