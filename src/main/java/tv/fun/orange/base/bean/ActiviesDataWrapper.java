/*
 * A bean for one activity entry, implementing IActivitiesBean. It holds the action type, what to
 * launch (package, class, action, URI, params), QR data, display fields and a priority kept as a
 * string. String constants name the action types and dimension layers, and int constants name the
 * type codes. LaunchAppSet gathers a subset of the action types. compareTo orders entries by the
 * numeric value of their priorities.
 */
package tv.fun.orange.base.bean;

import android.support.annotation.NonNull;

import java.util.HashSet;

import tv.fun.orange.router.bean.IActivitiesBean;

/**
 * Description: ActivityBean
 */
public class ActiviesDataWrapper implements IActivitiesBean {
    /**
     * 打开指定应用（活动）指定的入口
     **/
    public static final String ACTION_LAUNCHER = "launcher";

    /**
     * Filled in an anonymous subclass's initializer with 12 action types. It leaves out, for
     * example, ACTION_VIPPACKAGE, ACTION_GRAPHIC and ACTION_H5. The constants it adds are declared
     * further down, but as compile-time constants they already carry their values here. The set is
     * public and mutable, so any caller can change its contents.
     */
    public static final HashSet<String> LaunchAppSet = new HashSet<String>() {
        {
            add(ACTION_ORANGE);
            add(ACTION_OTHERAPP);
            add(ACTION_LAUNCHER);
            add(ACTION_TAG);
            add(ACTION_SPECIFIEDAREA);
            add(ACTION_TOPIC);
            add(ACTION_SPECIFIEDVIDEO);
            add(ACTION_ANCHORPAGE);
            add(ACTION_REDRAIN_ACTIVITY);
            add(ACTION_LOTTERY_ACTIVITY);
            add(ACTION_DETAIL_PAGE);
            add(ORANGE_VIDEO_SHARE);
        }
    };

    /**
     * channel 频道层;video 点播层;anchor互动直播层
     **/
    public static final String DIMENSION_CHANNEL = "channel";
    public static final String DIMENSION_VIDEO = "video";
    public static final String DIMENSION_ANCHOR = "anchor";
    /**
     * launcher 启动TV桌面;
     * specifiedArea跳转指定页面;
     * tag标签页;
     * topic专题;
     * anchorPage互动直播界面
     */
    public static final String ACTION_ORANGE = "orange";
    public static final String ACTION_OTHERAPP = "otherApp";
    public static final String ACTION_DETAIL_PAGE = "mplayDetail";//播放页
    public static final String ACTION_SPECIFIEDVIDEO = "specifiedVideo";
    public static final String ACTION_VIPPACKAGE = "vipPackage";
    public static final String ACTION_GRAPHIC = "graphic";
    public static final String ACTION_AUCTION_ACTIVITY = "auctionActivity";//金币宝箱推广
    public static final String ACTION_SPECIFIEDAREA = "specifiedArea";//跳转指定页面参照S/E页[指定垂体]
    public static final String ACTION_TAG = "tag";//标签页
    public static final String ACTION_TOPIC = "topic";//专题页
    public static final String ACTION_ANCHORPAGE = "anchorPage";//直播间
    public static final String ORANGE_VIDEO_SHARE = "shareVideo";//分享视频
    public static final String ORANGE_VIP = "orangeVip";//VIP
    public static final String ACTION_SIGNIN = "signIn";
    public static final String ACTION_GROWTH = "growth";//认养一棵树

    public static final String ACTION_LOTTERY_ACTIVITY = "LotteryActivity";// 抽奖活动

    public static final String ACTION_REDRAIN_ACTIVITY = "RedRainActivity";// 红包雨抽奖活动

    //认养一棵树 banner
    public static final String GROWTH_BANNER_ACTION_TYPE_PLANT = "growthBanner";

    public static final String ACTION_H5 = "h5";
    public static final int TYPE_OTHER = 2;//type不为1的
    public static final int TYPE_VTOMPLAY = 1;//点播typ=1
    public static final int TYPE_PAGE_LIST = 3;//活动或者页面列表

    /**
     * Kept as a string and returned unchanged by getId.
     */
    private String id;
    private int index;
    private String actionType;
    private String model;
    private String mediaId;
    private String mtype;
    private String p1;
    private String p2;
    private String p3;
    /**
     * These app_start fields and package_name describe the target for launching another
     * application; only package_name is exposed through the interface.
     */
    private String app_start_uri;
    private String package_name;
    private String app_start_class;
    private String app_start_action;
    private String app_start_params;
    private String qrUrl;
    private int qrType;
    private String dimension;
    private String floatType;
    private String icon;
    /**
     * Kept as text and parsed to an int only in compareTo; a null or non-numeric value makes that
     * comparison return 0.
     */
    private String priority;
    private String mPlayId;
    private int vv;
    private int chance;
    private String apkUrl;//下载链接
    private int activityType;
    private String imgType;
    private String mplayType;
    private String vipType;
    private String tabType;
    /**
     * Written by setHasReportShow, but isHasReportShow does not read it.
     */
    private boolean hasReportShow;
    private int position;

    private String force;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMplayType() {
        return mplayType;
    }

    public void setMplayType(String mplayType) {
        this.mplayType = mplayType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    @Override
    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    @Override
    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getApp_start_uri() {
        return app_start_uri;
    }

    public void setApp_start_uri(String app_start_uri) {
        this.app_start_uri = app_start_uri;
    }

    @Override
    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_start_class() {
        return app_start_class;
    }

    public void setApp_start_class(String app_start_class) {
        this.app_start_class = app_start_class;
    }

    public String getApp_start_action() {
        return app_start_action;
    }

    public void setApp_start_action(String app_start_action) {
        this.app_start_action = app_start_action;
    }

    public String getApp_start_params() {
        return app_start_params;
    }

    public void setApp_start_params(String app_start_params) {
        this.app_start_params = app_start_params;
    }

    @Override
    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String imgUrl) {
        this.qrUrl = imgUrl;
    }

    @Override
    public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    @Override
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    @Override
    public String getFloatType() {
        return floatType;
    }

    public void setFloatType(String floatType) {
        this.floatType = floatType;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getmPlayId() {
        return mPlayId;
    }

    public void setmPlayId(String mPlayId) {
        this.mPlayId = mPlayId;
    }

    @Override
    public int getVv() {
        return vv;
    }

    public void setVv(int vv) {
        this.vv = vv;
    }

    @Override
    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getActivityType() {
        return activityType;
    }

    @Override
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public String getTabType() {
        return tabType;
    }

    public void setTabType(String type) {
        tabType = type;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setHasReportShow(boolean hReportShow) {
        this.hasReportShow = hReportShow;
    }

    @Override
    public boolean isHasReportShow() {
        return false;
    }

    @Override
    public String toString() {
        return "ActiviesDataWrapper{" +
                "id='" + id + '\'' +
                ", index=" + index +
                ", actionType='" + actionType + '\'' +
                ", p1='" + p1 + '\'' +
                ", p2='" + p2 + '\'' +
                ", p3='" + p3 + '\'' +
                ", app_start_uri='" + app_start_uri + '\'' +
                ", package_name='" + package_name + '\'' +
                ", app_start_class='" + app_start_class + '\'' +
                ", app_start_action='" + app_start_action + '\'' +
                ", app_start_params='" + app_start_params + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                ", qrType=" + qrType +
                ", dimension='" + dimension + '\'' +
                ", floatType='" + floatType + '\'' +
                ", icon='" + icon + '\'' +
                ", priority='" + priority + '\'' +
                ", mPlayId='" + mPlayId + '\'' +
                ", vv=" + vv +
                ", chance=" + chance +
                ", activityType=" + activityType +
                ", imgType='" + imgType + '\'' +
                ", model='" + model + '\'' +
                ", force='" + force + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", tabType='" + tabType + '\'' +
                ", position=" + position +
                ", mtype='" + mtype + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", mplayType='" + mplayType + '\'' +
                ", vipType='" + vipType + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull IActivitiesBean o) {
        int priority = 0;
        try {
            priority = Integer.parseInt(this.priority) - Integer.parseInt(o.getPriority());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priority;
    }
}
