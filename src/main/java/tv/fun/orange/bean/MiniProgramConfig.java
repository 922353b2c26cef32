package tv.fun.orange.bean;

import tv.fun.orange.config.CommonConfig;

/** The mini-program advert of the search page, as the server config gives it (CommonConfig). */
public class MiniProgramConfig {

    /** The config asks for the mini-program advert (a non-zero advert type). */
    public static boolean isNeedShowAd() {
        return CommonConfig.getMiniappAdType() != 0;
    }

    public static String getSearchAdImg() {
        return CommonConfig.getSearchAdImg();
    }
}
