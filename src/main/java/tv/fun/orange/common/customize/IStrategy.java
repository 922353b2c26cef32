/*
 * Declares device and build capability queries that DeviceStrategy answers from flavor, app name
 * and device model lists. Most are boolean switches, three return proxy or P2P strings, and two
 * setters change state that later queries read.
 */
package tv.fun.orange.common.customize;

public interface IStrategy {
    boolean checkUseProxyChannel();

    boolean compatToucnMode();

    boolean forbidYoukuMedia();

    /**
     * DeviceStrategy returns null when no proxy address applies to the flavor.
     */
    String getDefaultProxyIp();

    String getP2PDomainPrefix();

    String getProxyDomain(boolean forAd);

    boolean hideExitDialog();

    boolean hideFavButton();

    boolean hideUpgrade();

    boolean hideVipRecordEntry();

    boolean isDMBox();

    boolean isDeviceUseTs();

    boolean isFullScreenFirst();

    boolean isObrilorOsTV();

    boolean isLowHardwareDevice();

    boolean isNeedWindowPlayer();

    boolean isPreloadBeforePlay();

    boolean isShouldClearLastFrame();

    boolean isShowNetToastOsTV();

    boolean isSpecial720PDevice();

    boolean isSpecialBox();

    boolean isSupportVideoPauseAd();

    boolean isSxBctv();

    boolean needDouyuSoftPlayer();

    boolean needMediaPlayerSetRec();

    boolean needSeekDelay();

    boolean needSoftPlayer();

    boolean needTextureView();

    boolean noAdvert();

    boolean notLauncheWhenBoot();

    boolean onlyUseP2P();

    boolean onlyuseP2pLite();

    /**
     * One-way in DeviceStrategy: this interface offers no way to clear it.
     */
    void setDeviceOnlyUseP2pLite();

    void setPreloadBeforePlay(boolean preload);

    boolean useExtremeMemory();

    boolean useGlide();

    boolean useLiteImageCache();

    boolean useSdcardForGlide();
}
