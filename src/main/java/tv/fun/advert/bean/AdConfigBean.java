/*
 * Holds advertising configuration values: one string per ad slot, a few interval, timeout and
 * count settings, and integer codes for the kind of video being played. The static
 * getVideoTypeByAp maps an ad position code to one of those video-type codes. Everything else is
 * plain getters and setters. ftv_pr_ad_time_out starts at 5 and pr_interval at 0, so both give
 * those values until set.
 */
package tv.fun.advert.bean;

import android.text.TextUtils;

/**
 * <pre>
 * desc : 广告配置
 * </pre>
 */
public class AdConfigBean {

    private static final String TAG = "AdConfigBean";

    /** 开机启动 */
    public static final transient String AD_TYPE_LAUNCH = "ftv_orange_lp";

    /** 正片前 */
    public static final transient String AD_INSERT_TYPE_PRE = "ftv_orange_pr";
    /** feed广告 */
    public static final transient String AD_INSERT_TYPE_FEED = "ftv_orange_feed";
    /** 推荐 */
    public static final transient String AD_INSERT_TYPE_REMD = "ftv_orange_remd";
    /**
     * Position code with no description in this class; getVideoTypeByAp groups it with the remd
     * and inlet codes.
     */
    public static final transient String AD_INSERT_TYPE_F = "ftv_orange_f";
    /** 推荐导流 */
    public static final transient String AD_INSERT_TYPE_INTEL = "ftv_orange_inlet";
    /** 聚合页 */
    public static final transient String AD_INSERT_TYPE_EPR = "ftv_orange_epr";
    /** 时光提示广告位 */
    public static final transient String AD_INSERT_TYPE_SPOTLIGHT = "ftv_orange_tips";
    /** 首页全屏广告 */
    public static final transient String AD_INSERT_TYPE_FLOAT_SCREEN = "ftv_orange_fullscreen";
    /** 激励视频 */
    public static final transient String AD_INSERT_TYPE_JILI = "ftv_orange_jl";

    /**
     * Starts at 5 rather than 0, so a config that never sets it still returns 5 from the getter.
     */
    private int ftv_pr_ad_time_out = 5;

    /**
     * Each slot string field is named after a position code. For example, this field matches the
     * value of AD_INSERT_TYPE_PRE, and ftv_orange_lp matches AD_TYPE_LAUNCH.
     */
    private String ftv_orange_pr;

    private String ftv_orange_feed;

    private String ftv_orange_epr;

    private String ftv_orange_lp;

    private String ftv_orange_cor;

    private String ftv_orange_ps;

    private String ftv_orange_home_ad;

    private String ftv_orange_feedban;

    private String ftv_orange_homevideo;

    // 正片前广告请求间隔
    private int pr_interval = 0;

    // 激励视频广告配置
    private String ftv_orange_jl;

    /**
     * Video-type codes. getVideoTypeByAp returns only -1, 5, 6, 7 or 8, never 0 through 4.
     */
    public static final int USER_PLAY_VIDEO_TYPE_UNKNOW = -1;
    public static final int USER_PLAY_VIDEO_TYPE_FORMAL = 0;
    public static final int USER_PLAY_VIDEO_TYPE_LIVE = 1;
    public static final int USER_PLAY_VIDEO_TYPE_SVIDEO = 2;
    public static final int USER_PLAY_VIDEO_TYPE_TRY_WATCH = 3;
    public static final int USER_PLAY_VIDEO_TYPE_CAROUSEL = 4;//轮播视频流
    public static final int USER_PLAY_VIDEO_TYPE_FEEDAD = 5;//纯feed广告
    public static final int USER_PLAY_VIDEO_TYPE_FOCUS_ADVERT = 6;//关注页广告 (推荐_导购广告位)
    public static final int USER_PLAY_VIDEO_TYPE_HOME_SPOTLIGHT = 7;//首页时光功能
    public static final int USER_PLAY_VIDEO_TYPE_JILI = 8;//激励视频功能

    /**
     * Compares ap against the position codes ignoring case, checking the groups in order and
     * returning the type of the first group that matches.
     */
    public static int getVideoTypeByAp(String ap) {
        // Stays -1 for a null or empty code and for codes in no group, such as ftv_orange_lp,
        // ftv_orange_pr or ftv_orange_epr.
        int videoType = USER_PLAY_VIDEO_TYPE_UNKNOW;
        if (!TextUtils.isEmpty(ap)) {
            // Example: "FTV_ORANGE_REMD" matches AD_INSERT_TYPE_REMD when case is ignored and
            // yields 6; ftv_orange_f and ftv_orange_inlet yield 6 as well.
            if (AD_INSERT_TYPE_F.equalsIgnoreCase(ap) || AD_INSERT_TYPE_REMD.equalsIgnoreCase(ap) || AD_INSERT_TYPE_INTEL.equalsIgnoreCase(ap)) {
                videoType = USER_PLAY_VIDEO_TYPE_FOCUS_ADVERT;
            } else if (AD_INSERT_TYPE_FEED.equalsIgnoreCase(ap)) {
                videoType = USER_PLAY_VIDEO_TYPE_FEEDAD;
            } else if (AD_INSERT_TYPE_SPOTLIGHT.equalsIgnoreCase(ap) || AD_INSERT_TYPE_FLOAT_SCREEN.equalsIgnoreCase(ap)) {
                videoType = USER_PLAY_VIDEO_TYPE_HOME_SPOTLIGHT;
            } else if (AD_INSERT_TYPE_JILI.equalsIgnoreCase(ap)) {
                videoType = USER_PLAY_VIDEO_TYPE_JILI;
            }
        }
        return videoType;
    }

    /**
     * No default is given, so the value reads 0 until setIpdx_interval assigns one.
     */
    private int ipdx_interval;

    public int getIpdx_interval() {
        return ipdx_interval;
    }

    public void setIpdx_interval(int ipdx_interval) {
        this.ipdx_interval = ipdx_interval;
    }

    /**
     * ftv_ad_errorlog, ftv_page_lp, ftv_tips_ad and the three cor_ values have getters but no
     * setters in this class. The strings read null and the numbers 0 unless assigned some other
     * way.
     */
    public String getFtv_ad_errorlog() {
        return ftv_ad_errorlog;
    }

    private String ftv_ad_errorlog;

    public String getFtv_page_lp() {
        return ftv_page_lp;
    }

    private String ftv_page_lp;

    public String getFtv_tips_ad() {

        return ftv_tips_ad;
    }

    private String ftv_tips_ad;

    /**
     * Declared as an int, while cor_interval and cor_firsttime below are longs.
     */
    public int getCor_maxcount() {
        return cor_maxcount;
    }

    private int cor_maxcount;

    /**
     * No conversion is applied, so the value is returned exactly as stored.
     */
    public long getCor_interval() {
        return cor_interval;
    }

    private long cor_interval;

    public long getCor_firsttime() {
        return cor_firsttime;
    }

    private long cor_firsttime;

    public String getFtv_timetips_ad() {
        return ftv_timetips_ad;
    }

    /**
     * ftv_timetips_ad is separate from ftv_tips_ad: each has its own field and getter, and only
     * this one has a setter.
     */
    public void setFtv_timetips_ad(String ftv_timetips_ad) {
        this.ftv_timetips_ad = ftv_timetips_ad;
    }

    // 时光提示广告位
    private String ftv_timetips_ad;

    public String getFtv_midpr() {
        return ftv_midpr;
    }

    public void setFtv_midpr(String ftv_midpr) {
        this.ftv_midpr = ftv_midpr;
    }

    // 中插广告配置
    private String ftv_midpr;

    public int getLp_subpage_playtimes() {
        return lp_subpage_playtimes;
    }

    public void setLp_subpage_playtimes(int lp_subpage_playtimes) {
        this.lp_subpage_playtimes = lp_subpage_playtimes;
    }

    private int lp_subpage_playtimes;

    public String getFtv_orange_feedban() {
        return ftv_orange_feedban;
    }

    public void setFtv_orange_feedban(String ftv_orange_feedban) {
        this.ftv_orange_feedban = ftv_orange_feedban;
    }

    public String getFtv_orange_home_ad() {
        return ftv_orange_home_ad;
    }

    public void setFtv_orange_home_ad(String ftv_orange_home_ad) {
        this.ftv_orange_home_ad = ftv_orange_home_ad;
    }

    public String getFtv_orange_pr() {
        return ftv_orange_pr;
    }

    public void setFtv_orange_pr(String ftv_orange_pr) {
        this.ftv_orange_pr = ftv_orange_pr;
    }

    public String getFtv_orange_ps() {
        return ftv_orange_ps;
    }

    public void setFtv_orange_ps(String ftv_orange_ps) {
        this.ftv_orange_ps = ftv_orange_ps;
    }

    public String getFtv_orange_cor() {
        return ftv_orange_cor;
    }

    public void setFtv_orange_cor(String ftv_orange_cor) {
        this.ftv_orange_cor = ftv_orange_cor;
    }

    public String getFtv_orange_lp() {
        return ftv_orange_lp;
    }

    public void setFtv_orange_lp(String ftv_orange_lp) {
        this.ftv_orange_lp = ftv_orange_lp;
    }

    public String getFtv_orange_epr() {
        return ftv_orange_epr;
    }

    public void setFtv_orange_epr(String ftv_orange_epr) {
        this.ftv_orange_epr = ftv_orange_epr;
    }

    public String getFtv_orange_feed() {
        return ftv_orange_feed;
    }

    public void setFtv_orange_feed(String ftv_orange_feed) {
        this.ftv_orange_feed = ftv_orange_feed;
    }

    /**
     * Returns 5 unless the setter has replaced the starting value.
     */
    public int getFtv_pr_ad_time_out() {
        return ftv_pr_ad_time_out;
    }

    public void setFtv_pr_ad_time_out(int ftv_pr_ad_time_out) {
        this.ftv_pr_ad_time_out = ftv_pr_ad_time_out;
    }

    public String getFtv_orange_homevideo() {
        return ftv_orange_homevideo;
    }

    public void setFtv_orange_homevideo(String ftv_orange_homevideo) {
        this.ftv_orange_homevideo = ftv_orange_homevideo;
    }

    /**
     * Returns 0 when never set.
     */
    public int getPr_interval() {
        return pr_interval;
    }

    public void setPr_interval(int pr_interval) {
        this.pr_interval = pr_interval;
    }

    /**
     * Holds config for the slot whose code is ftv_orange_jl, which getVideoTypeByAp maps to type
     * 8.
     */
    public String getFtv_orange_jl() {
        return ftv_orange_jl;
    }

    public void setFtv_orange_jl(String ftv_orange_jl) {
        this.ftv_orange_jl = ftv_orange_jl;
    }
}
