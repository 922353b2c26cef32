/*
 * Answers every device and channel question of the app as static yes/no calls, most of them
 * aliases of a few rules. Channel answers compare AppConfig.flavor with fixed flavor names. Device
 * answers go to the IStrategy in sStrategy, which strategy() creates as a DeviceStrategy on first
 * use unless setDeviceStrategy stored one before. The strategy and the p2p failure flag are the
 * class's only state; both are static and last for the process. A strategy meant to decide the
 * answers has to be set before the first device query.
 */
package tv.fun.orange.common.customize;

import tv.fun.orange.common.AppConfig;

/**
 * Static face of the device/channel customization. The device rules live in the IStrategy set at
 * start-up (BaseApplication sets DeviceStrategyImpl); the channel rules follow AppConfig.flavor.
 */
public class CustomizeConfig {
    /**
     * Null until it is set or first asked for; setting null makes the next query create the
     * default again.
     */
    private static IStrategy sStrategy;

    public static void setDeviceStrategy(IStrategy strategy) {
        sStrategy = strategy;
    }

    /**
     * Every device query goes through here, so a strategy set later replaces the default for all
     * following calls.
     */
    private static IStrategy strategy() {
        if (sStrategy == null) {
            sStrategy = new DeviceStrategy();
        }
        return sStrategy;
    }

    /**
     * Calling equals on the constant means a null flavor gives false; the match is exact and
     * case-sensitive.
     */
    private static boolean flavor(String name) {
        return name.equals(AppConfig.flavor);
    }

    /** True when the model is one of the given names (an empty entry matches nothing). */
    public static boolean matchesAny(String model, String[] models) {
        // Delegates to StrategyUtils.matches, so a null model or list gives false and case is
        // ignored.
        return StrategyUtils.matches(model, models);
    }

    // ---- channels ----
    public static boolean isJsyxChannel() { return flavor("jsyx_orange"); }
    /**
     * The three Jsyx names are one test; the layout, navigation and restricted-mode answers below
     * that call isJsyxChannel follow the same flavor.
     */
    public static boolean isJsyxMode() { return isJsyxChannel(); }
    public static boolean isJsyxBuild() { return isJsyxChannel(); }
    /**
     * Unlike the other channels, the Sxbc answers come from the device strategy, not from the
     * flavor.
     */
    public static boolean isSxbc() { return strategy().isSxBctv(); }
    public static boolean isSxbcChannel() { return isSxbc(); }
    public static boolean isSxbcCustomized() { return isSxbc(); }
    public static boolean useSxbcNetworkTip() { return isSxbc(); }
    /** An operator build (flavors NAME_orange); the market builds are not customized. */
    public static boolean isCustomized() { return AppConfig.flavor != null && AppConfig.flavor.endsWith("_orange"); }
    /**
     * True for a null flavor and for any flavor not ending in _orange.
     */
    public static boolean isDefaultCustomize() { return !isCustomized(); }
    /**
     * The raw flavor, which may be null.
     */
    public static String getCustomizeId() { return AppConfig.flavor; }
    public static boolean isChildMode() { return AppConfig.childMode; }
    public static boolean isRestrictedMode() { return isJsyxChannel(); }
    /**
     * The anhuiyidong_orange flavor also turns isNewCommodityApi false.
     */
    public static boolean isTvIdMode() { return flavor("anhuiyidong_orange"); }
    public static boolean isNewCommodityApi() { return !isTvIdMode(); }
    public static boolean isFusionOs() { return strategy().isObrilorOsTV(); }
    /**
     * A fixed answer; neither strategy nor flavor is read.
     */
    public static boolean isPortraitDevice() { return false; }

    // ---- memory and images ----
    public static boolean isLowMemoryDevice() { return strategy().isLowHardwareDevice(); }
    /**
     * All these memory answers follow isLowHardwareDevice, so a low-hardware device loses gifs,
     * lighting, effects and view pooling together, and below also gets the small cache, no preload
     * and lower window clarity.
     */
    public static boolean isLowMemory() { return isLowMemoryDevice(); }
    public static boolean isLowEndDevice() { return isLowMemoryDevice(); }
    public static boolean shouldClearViewPool() { return isLowMemoryDevice(); }
    public static boolean isGifDisabled() { return isLowMemoryDevice(); }
    public static boolean isLightingDisabled() { return isLowMemoryDevice(); }
    public static boolean isEffectDisabled() { return isLowMemoryDevice(); }
    /**
     * The scale answers follow compatToucnMode, the same flag behind isSpecialSearchFocus.
     */
    public static boolean isScaleDisabled() { return strategy().compatToucnMode(); }
    public static boolean isFocusScaleDisabled() { return isScaleDisabled(); }
    public static boolean isCardFocusDisabled() { return isScaleDisabled(); }
    public static boolean useGlide() { return strategy().useGlide(); }
    public static boolean isEnabled() { return useGlide(); }
    /**
     * No device strategy turns the image loader off: the background ads and the settings' cache
     * clearing use it beside Glide, and it works only once set up at the start.
     */
    public static boolean isImageLoaderDisabled() { return false; }
    /**
     * Both are the inverse of useGlide, so each device gets exactly one of Glide and the custom
     * loader.
     */
    public static boolean isUseCustomImageLoader() { return !useGlide(); }
    public static boolean useCustomImageLoader() { return !useGlide(); }
    /**
     * RGB565 is allowed on lite-cache or extreme-memory devices but is the default only on
     * extreme-memory ones; a lite-only device gets true here and false from isRgb565Default.
     */
    public static boolean isRgb565Enabled() { return strategy().useLiteImageCache() || strategy().useExtremeMemory(); }
    public static boolean isRgb565Default() { return strategy().useExtremeMemory(); }
    public static boolean useSimpleBackground() { return strategy().useExtremeMemory(); }
    public static boolean scaleBackgroundImage() { return isLowMemoryDevice(); }
    public static boolean useScaledBackground() { return isLowMemoryDevice(); }
    public static boolean usePlainPoster() { return strategy().useExtremeMemory(); }
    public static boolean isFixed720Device() { return strategy().isSpecial720PDevice(); }
    public static boolean isFixed720Variant() { return strategy().isSpecialBox(); }
    /**
     * The inverse of isSpecial720PDevice.
     */
    public static boolean isHighResolution() { return !isFixed720Device(); }

    // ---- layout ----
    public static boolean isRectStyle() { return strategy().isDMBox(); }
    public static boolean isSquareCorner() { return isRectStyle(); }
    public static boolean isCompactStyle() { return isJsyxChannel(); }
    public static boolean isSimpleLayout() { return isJsyxChannel(); }
    public static boolean isSimpleUiMode() { return isJsyxChannel(); }
    public static boolean isFixedWidthLayout() { return isJsyxChannel(); }
    /**
     * The anchor width answers share hideFavButton with the favorite, subscribe and follow
     * answers, so they change together.
     */
    public static boolean isAnchorLayoutAutoWidth() { return hideFavorite(); }
    public static boolean isAnchorWidthAdaptive() { return hideFavorite(); }
    public static boolean needClipChildren() { return isLowMemoryDevice(); }
    public static boolean isGlobalChannelDisabled() { return isJsyxChannel(); }
    public static boolean isSpecialSearchFocus() { return strategy().compatToucnMode(); }
    public static boolean disableNavigation() { return isJsyxChannel(); }
    /**
     * True for every operator build, the Jsyx one included.
     */
    public static boolean isStopErrorTextCustomized() { return isCustomized(); }

    // ---- entries shown or hidden ----
    private static boolean hideFavorite() { return strategy().hideFavButton(); }
    public static boolean isFavoriteHidden() { return hideFavorite(); }
    public static boolean isAnchorFavoriteHidden() { return hideFavorite(); }
    public static boolean hideAnchorSubscribe() { return hideFavorite(); }
    public static boolean isSubscribeHidden() { return hideFavorite(); }
    public static boolean isFollowDisabled() { return hideFavorite(); }
    public static boolean isFollowHidden() { return hideFavorite(); }
    /**
     * Each of these reads one strategy flag directly.
     */
    public static boolean isUpgradeHidden() { return strategy().hideUpgrade(); }
    public static boolean isAdHidden() { return strategy().noAdvert(); }
    public static boolean isNotLaunchWhenBoot() { return strategy().notLauncheWhenBoot(); }
    public static boolean isDisconnectHintEnabled() { return strategy().isShowNetToastOsTV(); }
    public static boolean useNetworkDisconnectHint() { return strategy().isShowNetToastOsTV(); }
    public static boolean usesAlternateNetworkMessage() { return strategy().isShowNetToastOsTV(); }
    /**
     * Umeng, analytics and log upload follow noAdvert, the same flag that hides ads.
     */
    public static boolean isUmengDisabled() { return strategy().noAdvert(); }
    public static boolean isAnalyticsDisabled() { return isUmengDisabled(); }
    public static boolean isLogUploadDisabled() { return isUmengDisabled(); }
    /**
     * Debug logging follows only the build's debuggable flag.
     */
    public static boolean isDebugLogEnabled() { return AppConfig.debuggable; }
    public static boolean isResumeTimingLogEnabled() { return AppConfig.debuggable; }

    // ---- player ----
    public static boolean isAutoFullScreen() { return strategy().isFullScreenFirst(); }
    /**
     * All the full-screen names answer isFullScreenFirst.
     */
    public static boolean isAutoFullscreen() { return isAutoFullScreen(); }
    public static boolean isAutoPlayFullScreen() { return isAutoFullScreen(); }
    public static boolean isDefaultFullScreen() { return isAutoFullScreen(); }
    public static boolean isOnlyFullScreen() { return isAutoFullScreen(); }
    /**
     * Window play, preview and autoplay all share isNeedWindowPlayer.
     */
    public static boolean isSmallWindowEnabled() { return strategy().isNeedWindowPlayer(); }
    public static boolean supportSmallWindow() { return isSmallWindowEnabled(); }
    public static boolean isWindowPlaySupported() { return isSmallWindowEnabled(); }
    public static boolean isWindowPlayEnabled() { return isSmallWindowEnabled(); }
    public static boolean isPlayerPreview() { return isSmallWindowEnabled(); }
    public static boolean isAutoPlayEnabled() { return isSmallWindowEnabled(); }
    public static boolean isHighClarityInWindow() { return !isLowMemoryDevice(); }
    public static boolean useSoftDecode() { return strategy().needSoftPlayer(); }
    /**
     * Returns the soft-decode flag.
     */
    public static boolean getPlayerConfig() { return useSoftDecode(); }
    public static boolean useAlternateDecodeType() { return strategy().needDouyuSoftPlayer(); }
    public static boolean isAlternateDecodeEnabled() { return useAlternateDecodeType(); }
    /**
     * Hardware decode and the ijk player are both chosen whenever soft decode is not needed.
     */
    public static boolean isHardwareDecodeEnabled() { return !useSoftDecode(); }
    public static boolean useTextureRender() { return strategy().needTextureView(); }
    public static boolean isUseTextureView() { return useTextureRender(); }
    public static boolean useTexturePlayer() { return useTextureRender(); }
    public static boolean useExoPlayer() { return false; }
    public static boolean useIjkPlayer() { return !useSoftDecode(); }
    public static boolean isClearSurfaceOnStopEnabled() { return strategy().isShouldClearLastFrame(); }
    public static boolean isClearCanvasOnStop() { return isClearSurfaceOnStopEnabled(); }
    public static boolean isVideoRectEnabled() { return strategy().needMediaPlayerSetRec(); }
    public static boolean supportsVideoRect() { return isVideoRectEnabled(); }
    public static boolean isVideoRectSupported() { return isVideoRectEnabled(); }
    public static boolean isAdVideoSupported() { return strategy().isSupportVideoPauseAd(); }
    public static boolean isAdVideoEnabled() { return isAdVideoSupported(); }
    public static boolean isDelayHideLoading() { return strategy().needSeekDelay(); }
    public static boolean isPlaySuspendEnabled() { return strategy().isPreloadBeforePlay(); }
    /**
     * StrategyUtils answers this with isLowMemoryDevice, so the two always agree.
     */
    public static boolean isPreloadDisabled() { return StrategyUtils.isPreloadDisabled(); }
    /**
     * Writes into the current strategy, creating the default first if none is set; a strategy set
     * afterwards by setDeviceStrategy does not get this value.
     */
    public static void setPreloadBeforePlay(boolean preload) { strategy().setPreloadBeforePlay(preload); }
    public static boolean isTsStreamEnabled() { return strategy().isDeviceUseTs(); }
    public static boolean isTsSupported() { return isTsStreamEnabled(); }

    // ---- p2p ----
    private static boolean p2pFailed = false;
    /**
     * Starts false and only onP2pInitFailed sets it; nothing here clears it, so one failed start
     * keeps p2p off for the rest of the process.
     */
    public static boolean isP2pDisabled() { return p2pFailed; }
    public static void onP2pInitFailed() { p2pFailed = true; }
    /**
     * onlyUseP2P decides the default p2p, the locked play mode and the skipped first-play CDN
     * together.
     */
    public static boolean isDefaultP2p() { return strategy().onlyUseP2P(); }
    public static boolean isPlayModeLocked() { return strategy().onlyUseP2P(); }
    public static boolean isP2pSwitchBypassed() { return strategy().onlyuseP2pLite(); }
    public static boolean useDynamicP2p() { return !strategy().onlyuseP2pLite(); }
    public static boolean isExtendedModeEnabled() { return !strategy().onlyuseP2pLite(); }
    /**
     * True when either rule holds; a lite-p2p device with plenty of memory still gets the small
     * cache.
     */
    public static boolean isSmallCache() { return strategy().onlyuseP2pLite() || isLowMemoryDevice(); }
    public static boolean isFirstPlayCdnDisabled() { return strategy().onlyUseP2P(); }
    /**
     * Passes forAd straight to the strategy, so ad and other hosts may differ.
     */
    public static String getIpMapHost(boolean forAd) { return strategy().getProxyDomain(forAd); }
}
