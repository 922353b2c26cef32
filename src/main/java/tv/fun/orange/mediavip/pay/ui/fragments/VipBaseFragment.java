/*
 * Abstract base for the pay-page fragments. It inflates the subclass's layout once and hands it to
 * initView. A host then drives each screen through the abstract show and update calls, supplying
 * commodity data, QR codes and empty states. User actions go back out through the OnVipBuyListener
 * set by setOnVipBuyListener.
 */
package tv.fun.orange.mediavip.pay.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

public abstract class VipBaseFragment extends Fragment{


    /**
     * Cached across onCreateView calls; once set, later calls return this same view without
     * inflating it or running initView again.
     */
    protected View rootView;
    /**
     * May be null; subclasses check it before each callback.
     */
    protected OnVipBuyListener vipBuyListener;

    protected abstract int getLayoutId();
    protected abstract void initView(View RootView);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        }
        return rootView;
    }
    
    public void setOnVipBuyListener(OnVipBuyListener listener) {
    	vipBuyListener = listener;
    }

    public abstract void showPackages(VipCommodityData payInfo, VipCommodityData.VipPackageData pkgSelected);
    public abstract void showBackground(String url);
    public abstract void showServiceDesc(SpannableStringBuilder builder);
    public abstract void showQrcode(Bitmap bitmap, CommodityData pkgSelected, String token);
    public abstract void showEmptyView(int type, View.OnClickListener emptyClickListener);

	public abstract void updateSelection(VipCommodityData info,
	                                     VipCommodityData.VipPackageData packageData, CommodityData selectedCommodity, int index);
    public abstract void setVipContainerVisible(boolean isVisible);
    public abstract void refreshLoginState();
    public abstract int getVipContainerHeight();
    public abstract int getPackageContainerHeight();
    public abstract int getTopOffset();

    /**
     * Callbacks to the host: a package was chosen, a commodity's QR code is wanted, or the
     * single-pay button was clicked.
     */
    public interface OnVipBuyListener {
    	void onPkgSelected(VipCommodityData.VipPackageData vipPackageData);
    	void onLoadQrcode(CommodityData commodityData);
		void onSinglePayClick();
    }
}
