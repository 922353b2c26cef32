package tv.fun.orange.mediavip.pay.widget.vippage.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

/**
 * VIP购买页背景View
 *
 */
public abstract class BaseVipBackground extends RelativeLayout {
    /**
     * Delegates with null attrs so both constructors inflate the layout and run initView exactly
     * once.
     */
    public BaseVipBackground(Context context) {
        this(context, null);
    }

    public BaseVipBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation runs inside the base constructor, before subclass field initializers execute,
        // so getLayoutResId must not depend on subclass fields and anything initView assigns can
        // be overwritten by a subclass field initializer.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        // Called after inflation so that findViewById in subclasses can resolve views from the
        // inflated layout.
        initView();
    }

    /**
     * Layout resource inflated into this view with attachToRoot true; the root layout's children
     * become direct children here.
     */
    protected abstract int getLayoutResId();
    /**
     * Runs during construction, before the subclass constructor body; subclasses cache their child
     * views here.
     */
    protected abstract void initView();
    /**
     * 设置VIP信息、二维码、右侧广告页是否显示
     * @param isVisible
     */
    public abstract void setVipContainerVisible(boolean isVisible);
    /**
     * 设置背景
     * @param url 背景url
     */
    public abstract void setBackground(String url);
    /**
     * 设置客服信息
     * @param desc 服务描述
     */
    public abstract void setServiceDesc(SpannableStringBuilder desc);
    /**
     * 更新登录信息UI
     */
    public abstract void updateLoginUI();
    /**
     * 更新二维码
     * @param bitmap 二维码bitmap
     * @param commodity 商品信息
     * @param price 商品价格
     */
    public abstract void updateQrcode(Bitmap bitmap, CommodityData commodity, String price);
    /**
     * 显示错误信息
     * @param loadState 加载状态
     * @param l 事件
     */
    public abstract void showEmptyView(int loadState, OnClickListener l);

    /**
     * 更新VIP右侧广告页
     * @param packageData 包含广告信息
     */
    public abstract void updateVipRightView(VipCommodityData.VipPackageData packageData);

    /**
     * 设置有多少个VIP套餐
     * @param pkgNum VIP套餐个数
     */
    public void setPackageNum(int pkgNum) {
    }

    /**
     * 设置VIP套餐宽度的变化量
     * @param width VIP套餐宽度增加值
     */
    public void setPackageItemWidth(int width) {
    }
}
