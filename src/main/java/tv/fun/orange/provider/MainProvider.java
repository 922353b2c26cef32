/*
 * Serves main-app queries through the ARouter route /main/provider_path_main under the
 * IMainProvider interface. Each method reads or forwards to app state: the current activity from
 * MainApplication, a static flag on BaseFragment, BgImageManager's cache, or NetworkUtils with a
 * toast on failure.
 */
package tv.fun.orange.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.MainApplication;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.router.provider.IMainProvider;
import tv.fun.orange.ui.background.BgImageManager;
import tv.fun.orange.ui.favorite.HistoryWithLoginActivity;
import tv.fun.orange.ui.home.BaseFragment;
import tv.fun.orange.ui.home.HomeActivity;

@Route(path = "/main/provider_path_main")
public class MainProvider implements IMainProvider {

    @Override
    public boolean isSpotFloatingAdShowing() {
        return BaseFragment.spotAdShowing;
    }

    /**
     * Does nothing; the provider needs no setup from the context it receives.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isCurrentHomeActivity() {
        // Both activity checks return false when no current activity is recorded, since instanceof
        // is false for null.
        Activity currentActivity = MainApplication.instance().getCurActivity();
        if (currentActivity != null && currentActivity instanceof HomeActivity) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOrangeChildHistoryActivity() {
        Activity currentActivity = MainApplication.instance().getCurActivity();
        if (currentActivity instanceof HistoryWithLoginActivity)
            return true;

        return false;
    }

    @Override
    public void saveBgImgInfo(Object imgBg) {
        BgImageManager.getInstance().cacheTabBackgrounds(imgBg);
    }

    /**
     * Returns true when a network is available. Otherwise it shows the network-disconnected toast
     * through GlobalApplication and returns false.
     */
    @Override
    public boolean checkNetwork() {
        boolean isConnected = true;
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
            isConnected = false;
        }
        return isConnected;
    }

}
