/*
 * Holds the options for a player, set through chainable setters that each return this. Render and
 * decode types fall back to static defaults, read once from CustomizeConfig when the class loads.
 * A positive per-instance value takes their place.
 */
package tv.fun.baseplayer;

import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.orange.common.customize.CustomizeConfig;

public class PlayerConfig {
    /**
     * Zero means unset: getRenderType and getDecodeType return the static default unless the field
     * is positive.
     */
    private int renderType = 0;
    private int decodeType = 0;

    private static int defaultRenderType;
    private static int defaultDecodeType;

    static {
        // Texture rendering gives render type 2, otherwise 1. Soft decoding gives decode type 2,
        // otherwise 1. The static block runs once, so both defaults stay fixed for the life of the
        // process.
        defaultRenderType = CustomizeConfig.useTextureRender() ? 2 : 1;
        defaultDecodeType = !CustomizeConfig.useSoftDecode() ? 1 : 2;
    }

    public int getRenderType() {
        return renderType > 0 ? renderType : defaultRenderType;
    }

    public int getDecodeType() {
        return decodeType > 0 ? decodeType : defaultDecodeType;
    }

    private boolean onlyWindowMode = false;

    private String pageType;

    private MediaDataProvider dataProvider;

    /**
     * 播放当前列表是否循环
     */
    private boolean listLoopMode = false;

    /**
     * 是否展示迷你播控
     */
    private boolean enableMiniProgress;

    private boolean hidePlayerLogo;

    /**
     * 卡顿时的提示样式。1为清晰度挡位的提示样式。2为卡顿提示。
     */
    private int stuckTipStyle = 1;

    /**
     * 是否开启了低延迟模式
     */
    private boolean lowLatencyMode = false;

    public PlayerConfig setOnlyWindowMode(boolean onlyWindowMode) {
        this.onlyWindowMode = onlyWindowMode;
        return this;
    }

    public PlayerConfig setPageType(String type) {
        this.pageType = type;
        return this;
    }

    public String getPageType() {
        return pageType;
    }

    public MediaDataProvider getDataProvider() {
        return dataProvider;
    }

    public PlayerConfig setDataProvider(MediaDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public boolean isListLoopMode() {
        return listLoopMode;
    }

    public PlayerConfig setListLoopMode(boolean enable) {
        this.listLoopMode = enable;
        return this;
    }

    public boolean isEnableMiniProgress() {
        return enableMiniProgress;
    }

    /**
     * A one-way switch: this class has no method that turns it off again.
     */
    public PlayerConfig enableMiniProgress() {
        this.enableMiniProgress = true;
        return this;
    }

    public boolean isHidePlayerLogo() {
        return this.hidePlayerLogo;
    }

    /**
     * Also one-way; once set, it stays true for this config.
     */
    public PlayerConfig hidePlayerLogo() {
        this.hidePlayerLogo = true;
        return this;
    }


    public int getStuckTipStyle() {
        return stuckTipStyle;
    }

    public PlayerConfig setLowLatencyMode(boolean lowLatencyMode) {
        this.lowLatencyMode = lowLatencyMode;
        return this;
    }

    public boolean isLowLatencyMode() {
        return lowLatencyMode;
    }

    /**
     * lowLatencyMode is not part of this string.
     */
    @Override
    public String toString() {
        return "PlayerConfig{" +
                "renderType=" + renderType +
                ", decodeType=" + decodeType +
                ", onlyWindowMode=" + onlyWindowMode +
                ", pageType='" + pageType + '\'' +
                ", dataProvider=" + dataProvider +
                ", listLoopMode=" + listLoopMode +
                ", enableMiniProgress=" + enableMiniProgress +
                ", hidePlayerLogo=" + hidePlayerLogo +
                ", stuckTipStyle=" + stuckTipStyle +
                '}';
    }
}
