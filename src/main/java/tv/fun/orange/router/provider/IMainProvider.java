/*
 * Routed main-app queries about network state, the current screen and a floating ad, plus a sink
 * for background image info.
 */
package tv.fun.orange.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainProvider extends IProvider {
    boolean checkNetwork();

    boolean isCurrentHomeActivity();

    boolean isOrangeChildHistoryActivity();

    boolean isSpotFloatingAdShowing();

    void saveBgImgInfo(Object imgInfo);
}
