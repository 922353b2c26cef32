/*
 * Base class for the account fragments. It inflates the subclass's layout once, reads the
 * no-VIP-channel flag from its arguments, and lets the subclass bind its views. Hosts drive it
 * through the abstract view methods and receive button presses as ClickAction values through
 * OnLoginListener.
 */
package tv.fun.orange.mediavip.login.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoginFragment extends Fragment {

    public static final String KEY_IS_NO_VIP_CHANNEL = "key_is_no_vip_channel";

    protected View contentView;
    protected BaseLoginFragment.ViewMode viewMode;
    protected boolean isNoVipChannel;
    public enum ClickAction{
        OPEN_VIP,
        RENEW,
        SWITCH_ACCOUNT,
        RENEW_MANAGER,
        LOGOUT
    }

    public enum ViewMode {
        NO_LOGIN,//没有登录
        LOGIN,//登录成功
        SWITCH_ACCOUNT//切换账号
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and then reused when the fragment's view is
        // recreated, so initViews runs once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            // Arguments are read before initViews, so subclasses already see isNoVipChannel while
            // binding.
            readArguments();
            initViews(contentView);
        }

        return contentView;
    }

    protected void readArguments() {
        if(getArguments() != null) {
            isNoVipChannel = getArguments().getBoolean(KEY_IS_NO_VIP_CHANNEL, false);
        }
    }

    public interface OnLoginListener {
        void onBtnClick(BaseLoginFragment.ClickAction action);
    }

    protected OnLoginListener loginListener;

    /**
     * Clicks are dropped when no listener has been set.
     */
    protected void notifyClick(BaseLoginFragment.ClickAction action) {
        if(loginListener != null) {
            loginListener.onBtnClick(action);
        }
    }

    public void setOnLoginListener(BaseLoginFragment.OnLoginListener listener) {
        loginListener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View root);
    public abstract void resetViews();
    public abstract void setViewMode(BaseLoginFragment.ViewMode mode);
    public abstract void showQrCode(Bitmap bitmap);
    public abstract void updateVipInfo(boolean isLogin);
    public abstract void adjustLayout();
    public abstract int getQrWidth();
    public abstract int getQrHeight();
    public abstract int getQrMargin();
    public abstract void clearQrCode();
}
