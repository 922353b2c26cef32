/*
 * Pay page that lists VIP packages and the commodities of the chosen package, beside a background
 * view that shows rights, QR code, service text and empty states. initView picks one of three
 * background, layout-stub and adapter sets by AppType. showPackages and updateSelection then fill
 * both lists and defer the list selection by 100 ms. Choosing a package refreshes the background
 * and the commodity list and tells the listener; choosing a commodity asks the listener for its QR
 * code. The show and update calls need initView to have run, since several dereference views it
 * assigns without a null check.
 */
package tv.fun.orange.mediavip.pay.ui.fragments;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity.CommodityAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity.CommodityListAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity.CommodityListV1Adapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity.VipCommodityAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage.VipPackageAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage.VipPackageListAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage.VipPackageSimpleAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.OnItemClickListener;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.OnItemSelectedListener;
import tv.fun.orange.mediavip.pay.widget.vippage.background.BaseVipBackground;
import tv.fun.orange.mediavip.pay.widget.vippage.background.VipBackgroundV1;
import tv.fun.orange.mediavip.pay.widget.vippage.background.VipBackgroundV2;
import tv.fun.orange.mediavip.pay.widget.vippage.background.VipBackgroundV3;
import tv.fun.orange.mediavip.pay.widget.vippage.list.VipCommodityLayout;
import tv.fun.orange.mediavip.pay.widget.vippage.list.VipPackageLayout;

public class VipBuyFragment extends VipBaseFragment implements VipCommodityLayout.OnCommoditySelectedListener {

    private final String logTag = "VipBuyFragment";

	/**
	 * Wraps the package and commodity lists; starts GONE and is toggled only through
	 * setVipContainerVisible.
	 */
	ViewGroup vipContainer;
    FrameLayout backgroundContainer;

	/**
	 * Created in initView according to AppType; every display call below forwards to it and is
	 * skipped while it is null.
	 */
	BaseVipBackground background;
	VipPackageLayout packageLayout;
	VipCommodityLayout commodityLayout;

    VipPackageAdapter packageAdapter;
	CommodityAdapter commodityAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_buy;
    }

    /**
     * Orange and OrangeMovie share the v2 stub but differ in background class, top padding (168
     * versus 128 dimension) and commodity adapter. Any other app type gets the v1 stub,
     * VipBackgroundV1 and the list-style package and commodity adapters.
     */
    @Override
    protected void initView(View view) {
        int topOffset = 0;

        backgroundContainer = view.findViewById(R.id.vip_background_container);
        if (AppType.isOrange()) {
            background = new VipBackgroundV2(getActivity());
        } else if (AppType.isOrangeMovie()) {
            background = new VipBackgroundV3(getActivity());
        } else {
            background = new VipBackgroundV1(getActivity());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundContainer.addView(background, params);

        View stub = null;
        // A ViewStub can be inflated only once; initView runs once per fragment because
        // onCreateView calls it only while rootView is still null.
        if (AppType.isOrange()) {
            stub = ((ViewStub) view.findViewById(R.id.vip_container_stub_v2)).inflate();
            topOffset = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_168px);
            setTopPadding(stub, topOffset);
        } else if (AppType.isOrangeMovie()) {
            stub = ((ViewStub) view.findViewById(R.id.vip_container_stub_v2)).inflate();
            topOffset = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_128px);
            setTopPadding(stub, topOffset);
        } else {
            stub = ((ViewStub) view.findViewById(R.id.vip_container_stub_v1)).inflate();
            topOffset = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_168px);
            setTopPadding(stub, topOffset);
        }
        vipContainer = (ViewGroup) stub.findViewById(R.id.vip_container);
        // Hidden until showPackages makes it visible along with data.
        vipContainer.setVisibility(View.GONE);

        commodityLayout = (VipCommodityLayout) stub.findViewById(R.id.vip_commoditys);
        commodityLayout.setOnCommoditySelectedListener(this);

        packageLayout = (VipPackageLayout) stub.findViewById(R.id.vip_packages);

        if (AppType.isOrange()) {
            packageAdapter = new VipPackageSimpleAdapter(getActivity());
            commodityAdapter = new CommodityListAdapter(getActivity());
        } else if (AppType.isOrangeMovie()) {
            packageAdapter = new VipPackageSimpleAdapter(getActivity());
            commodityAdapter = new CommodityListV1Adapter(getActivity());
        }else {
            packageAdapter = new VipPackageListAdapter(getActivity());
            commodityAdapter = new VipCommodityAdapter(getActivity());
        }

        // Selecting a package item in the adapter drives onPackageSelected with that item's
        // position.
        packageAdapter.addOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, BaseItemViewHolder viewHolder, int pos) {
                onPackageSelected(pos);
			}
		});

        // With AppConfig.testMode set, clicking a package item also runs onPackageSelected for the
        // clicked position.
        if (AppConfig.testMode) {
            packageAdapter.addOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, BaseItemViewHolder viewHolder, int pos) {
                    onPackageSelected(pos);
                }
            });
        }

        packageLayout.setAdapter(packageAdapter);
        commodityLayout.setAdapter(commodityAdapter);
    }

    /**
     * Moves focus in packageLayout to the position first. If the adapter has data there, it
     * updates the background's rights view, replaces the commodity list with that package's
     * commodities and notifies the listener. A position with no package data only moves focus.
     */
    private void onPackageSelected(int position) {
        if (packageAdapter != null) {
            packageLayout.setFocusedView(position);
            VipCommodityData.VipPackageData pkgData = packageAdapter.getPackageData(position);
            if (pkgData != null) {
                updateRightView(pkgData);
                commodityLayout.addCommoditys(pkgData.getCommodities());
                if (vipBuyListener != null) {
                    vipBuyListener.onPkgSelected(pkgData);
                }
            }
        }
    }

    /**
     * Does nothing unless both arguments are non-null. Fills the package list, shows the first
     * package's commodities at once, and updates the rights view and package count. Selecting
     * package 0 and the commodity is posted 100 ms later on commodityLayout, so it runs after this
     * call returns and the lists already hold the new data.
     */
    @Override
    public void showPackages(final VipCommodityData vipPackages, final VipCommodityData.VipPackageData firstPackageData) {
        if (vipPackages != null && firstPackageData != null) {
            setVipContainerVisible(true);
            packageLayout.setVisibility(View.VISIBLE);

            List<VipCommodityData.VipPackageData> vipPackageDataList = vipPackages.getPackages();
            packageLayout.updatePackages(vipPackageDataList);
            commodityLayout.addCommoditys(firstPackageData.getCommodities());

            commodityLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    packageLayout.setSelectedView(0);
                    commodityLayout.setSelection(vipPackages);
                }
            }, 100);

            updateRightView(firstPackageData);
            showPackageCount(vipPackageDataList.size());
        }
    }

    /**
     * Restores a known selection: index is the package position to select, and selectedCmdty is
     * passed with that package's commodities so the list can mark it. Unlike showPackages it
     * leaves vipContainer visibility alone. If either layout is null the list work is skipped, but
     * the rights view and package count are still updated.
     */
    @Override
	public void updateSelection(final VipCommodityData payInfo,
                                final VipCommodityData.VipPackageData pkgSelected,
                                final CommodityData selectedCmdty, final int index) {
		if (payInfo != null && pkgSelected != null && selectedCmdty != null) {
			if (commodityLayout != null && packageLayout != null) {
				packageLayout.updatePackages(payInfo.getPackages());

				commodityLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						packageLayout.setSelectedView(index);
						commodityLayout.updateCommodities(pkgSelected.getCommodities(), selectedCmdty);
					}
				}, 100);
			}

			updateRightView(pkgSelected);
            showPackageCount(payInfo.getPackages().size());
		}
	}

    /**
     * Forwards the package to the background's rights area; shared by package selection,
     * showPackages and updateSelection.
     */
    public void updateRightView(VipCommodityData.VipPackageData vipPackageData) {
        if (background != null) {
            background.updateVipRightView(vipPackageData);
        }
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
	 * Hides the lists before the background draws its empty state; with no background nothing
	 * changes, including the container.
	 */
	@Override
	public void showEmptyView(int reason, View.OnClickListener emptyClickListener) {
		if (background != null) {
            setVipContainerVisible(false);
			background.showEmptyView(reason, emptyClickListener);
		}
	}

	/**
	 * Fired by commodityLayout; the listener is asked for the commodity's QR code even when cmdty
	 * is null, a case the log line allows for.
	 */
	@Override
	public void onCommoditySelected(final View view, final int index, final CommodityData cmdty) {
		Log.d(logTag, "onCommoditySelected sectionIndex=" + index
				+ " commodity=" + (cmdty == null ? "commodity null" : cmdty.toString()));
		
		if (vipBuyListener != null) {
			vipBuyListener.onLoadQrcode(cmdty);
		}
        highlightSelectedPackage();
	}
	
	/**
	 * Reads the adapter's focused position and marks that holder as selected. It is skipped when
	 * packageLayout is hidden, has no adapter, or the holder for that position is not available.
	 */
	private void highlightSelectedPackage() {
		if (packageLayout != null && packageLayout.getVisibility() == View.VISIBLE 
				&& packageLayout.getAdapter() != null) {
			int position = packageLayout.getAdapter().getFocusedPosition();
			BaseItemViewHolder vh = packageLayout.getAdapter().getViewHolder(position);
		    if (vh != null) {
		    	vh.setSelected(true);
		    }
		}
	}

	/**
	 * vipContainer must already be assigned by initView; the background receives the same
	 * visibility flag.
	 */
	@Override
	public void setVipContainerVisible(boolean isVisible) {
		vipContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (background != null) {
            background.setVipContainerVisible(isVisible);
        }
	}

	/**
	 * Both container heights come from the same dimension resource.
	 */
	@Override
	public int getVipContainerHeight() {
        return GlobalApplication.getDimensionPixelSize(R.dimen.dimen_472px);
	}

	@Override
	public int getPackageContainerHeight() {
        return GlobalApplication.getDimensionPixelSize(R.dimen.dimen_472px);
	}

	/**
	 * The top padding that initView applies to the stub is separate from this value.
	 */
	@Override
	public int getTopOffset() {
		return 0;
	}

	/**
	 * Passes the count to the background. With exactly one package, the first item's width is read
	 * 100 ms later, because a view not yet laid out reports width 0, and then handed to the
	 * background. A missing holder or itemView skips that step.
	 */
	public void showPackageCount(final int count) {
		if (background != null) {
			background.setPackageNum(count);

			if (count == 1 && packageAdapter != null) {
				background.postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseItemViewHolder holder = packageAdapter.getViewHolder(0);
						if (holder != null && holder.itemView != null) {
							background.setPackageItemWidth(holder.itemView.getWidth());
						}
					}
				}, 100);
			}
		}
	}

	/**
	 * Replaces only the top padding, keeping the other three sides as the layout set them.
	 */
	private void setTopPadding(View view, int padding) {
		view.setPadding(view.getPaddingLeft(),
				padding,
				view.getPaddingRight(),
				view.getPaddingBottom());
	}
}
