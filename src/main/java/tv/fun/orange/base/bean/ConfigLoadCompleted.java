/*
 * Holds one OrangeConfig.DetailData under tvConfig, read and written through its getter and setter
 * and nothing else.
 */
package tv.fun.orange.base.bean;

import tv.fun.orange.config.bean.OrangeConfig;

public class ConfigLoadCompleted {
    private OrangeConfig.DetailData tvConfig;

    public OrangeConfig.DetailData getTvConfig() {
        return tvConfig;
    }

    public void setTvConfig(OrangeConfig.DetailData tvConfig) {
        this.tvConfig = tvConfig;
    }

}
