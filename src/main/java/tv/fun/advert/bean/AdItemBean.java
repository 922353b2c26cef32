/*
 * Describes one advertisement item: ids, start and end dates, material address and format, display
 * texts, link and QR placement, video fields and monitoring data. Besides getters and setters,
 * initCorShowTime and initMidTime turn HH:mm:ss strings into second offsets. These offsets are
 * held in mCorBeginTime, mCorEndTime and mMidTime, which stay at -1 until those methods run.
 * compareTo orders items by the begin offset, so initCorShowTime should be called on each item
 * before sorting. A few predicates derive display choices from format, icon_url, qrcode_type and
 * link.
 */
package tv.fun.advert.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.fun.orange.router.bean.IAdItemBean;

/**
 * <pre>
 * desc : 广告item bean
 * </pre>
 */
public class AdItemBean implements Serializable, Comparable<AdItemBean>, IAdItemBean {

    /** 消息体id */
    private int adId;

    /**
     * 物料id
     */
    private int matId;

    /**
     * startDate and endDate are stored as given. Nothing here converts them or checks that
     * startDate comes before endDate.
     */
    private long startDate;

    private long endDate;

    /**
     * ad 加载时间(本地)
     */
    private long resTime;


    /**
     *
     * 角标url
     *
     * 不显示角标字段是空的
     */
    private String ad_mark;


    /**
     * 标签
     */
    private String tab;

    /** 物料url */
    private String material;
    /**
     *物料资源数据的checksum
     */
    private String checksum;
    /**
     *物料资源数据的格式（图片：gif/jpg/png）（视频：mp4）
     */
    private String format;
    /**
     *数据播放总时长(s)
     */
    private int time;

    /**
     * 默认跳转链接
     */
    private String link;

    /**
     * 背景色值RGB
     */
    private String bgcolor;

    /**
     * 标题 全屏广告
     */
    private String fs_des;

    /**
     * 物料类型 全屏广告
     */
    private String fs_material_type;

    /**
     * 文字描述
     */
    private String des;

    /**
     * 标题 全屏广告
     */
    private String fs_desc;


    /**
     * 播放小图标url
     */
    private String default_image;




    /**
     * 监控上报
     */
    private MonitorBean monitor;


    /**
     * Returns action, declared below, as stored; it is not parsed in this class.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    // 是否点击跳转 h5页面
    private String action;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * skip and nskip are kept as raw strings; only skiptime is numeric.
     */
    private String skip;

    private String nskip;

    /**
     * 在视频中的显示起始时间 HH:mm:ss
     */
    private String set_time;

    /**
     * 在视频中的显示时长(s)
     */
    private int playlength;

    private String fs_desnew;

    public String getFs_desnew() {
        return fs_desnew;
    }

    public void setFs_desnew(String fs_desnew) {
        this.fs_desnew = fs_desnew;
    }

    /**
     * 是否是gif广告
     */
    @Override
    public boolean isGifAd() {
        // Case-insensitive, so "GIF" also counts. A null format gives false, because
        // equalsIgnoreCase(null) returns false.
        return "gif".equalsIgnoreCase(format);
    }

    @Override
    public boolean isVideoAd() {
        // Only "mp4", in any case, marks a video; "jpg" or "png" make both this and isGifAd false.
        return "mp4".equalsIgnoreCase(format);
    }

    @Override
    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getMatId() {
        return matId;
    }

    public void setMatId(int matId) {
        this.matId = matId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getResTime() {
        return resTime;
    }

    public void setResTime(long resTime) {
        this.resTime = resTime;
    }

    /**
     * 素材url
     */
    @Override
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Total play duration in seconds; isAdItemAvailable requires it to be above zero.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


    /**
     * 监控上报
     */
    public MonitorBean getMonitor() {
        return monitor;
    }

    public void setMonitor(MonitorBean monitor) {
        this.monitor = monitor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFs_des() {
        return fs_des;
    }

    public void setFs_des(String fs_des) {
        this.fs_des = fs_des;
    }

    public String getFs_material_type() {
        return fs_material_type;
    }

    public void setFs_material_type(String fs_material_type) {
        this.fs_material_type = fs_material_type;
    }

    //跳转类型 原生跳转/h5跳转 (link --> url)
    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    private String open_type;


    //广告位
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    private String position;


    //描述
    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getFs_desc() {
        return fs_desc;
    }

    public void setFs_desc(String fs_desc) {
        this.fs_desc = fs_desc;
    }


    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }


    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }


    public String getNskip() {
        return nskip;
    }

    public void setNskip(String nskip) {
        this.nskip = nskip;
    }


    public int getSkiptime() {
        return skiptime;
    }

    public void setSkiptime(int skiptime) {
        this.skiptime = skiptime;
    }


    public String getSet_time() {
        return set_time;
    }

    public void setSet_time(String set_time) {
        this.set_time = set_time;
    }

    /**
     * Display length in seconds. initCorShowTime adds it to the begin offset, so it must be set
     * before that call to affect mCorEndTime.
     */
    public int getPlaylength() {
        return playlength;
    }

    public void setPlaylength(int playlength) {
        this.playlength = playlength;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    private int skiptime;

    /**
     * 在视频中的显示起始点(s)
     */
    private int mCorBeginTime = -1;

    /**
     * 在视频中的显示终点(s)
     */
    private int mCorEndTime = -1;

    /**
     * 中插时间点(s)
     */
    private int mMidTime = -1;

    /**
     *
     * 图片宽高
     */
    private int width;
    private int height;

    /**
     * gif 循环播放次数
     */
    private String repeat_number;

    /**
     * Returns -1 until initCorShowTime parses a non-empty, valid set_time.
     */
    public int getCorBeginTime() {
        return mCorBeginTime;
    }

    /**
     * Equals the begin offset plus playlength at the time initCorShowTime ran; a later
     * setPlaylength does not change it.
     */
    public int getCorEndTime() {
        return mCorEndTime;
    }

    /**
     * Kept as a string; nothing in this class converts it to a number.
     */
    public String getRepeat_number() {
        return repeat_number;
    }

    public void setRepeat_number(String repeat_number) {
        this.repeat_number = repeat_number;
    }

    public String getAd_mark() {
        return ad_mark;
    }

    public void setAd_mark(String ad_mark) {
        this.ad_mark = ad_mark;
    }

    /**
     * 端监测信息
     */
    private String location;

    private String video_url;

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    private String video_length;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }


    /**
     * 横竖版类型
     */
    private String intraframe_format;

    public String getIntraframe_format() {
        return intraframe_format;
    }

    public void setIntraframe_format(String intraframe_format) {
        this.intraframe_format = intraframe_format;
    }

    private String video_des;

    public String getVideo_des() {
        return video_des;
    }

    public void setVideo_des(String video_des) {
        this.video_des = video_des;
    }


    //二维码显示位置
    private String qrcode_type;
    //角标
    private String icon_url;
    //元素显示类型
    private int height_type;

    public String getQrcode_type() {
        return qrcode_type;
    }

    public void setQrcode_type(String qrcode_type) {
        this.qrcode_type = qrcode_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getHeight_type() {
        return height_type;
    }

    public void setHeight_type(int height_type) {
        this.height_type = height_type;
    }

    public String getH5_introduction() {
        return h5_introduction;
    }

    public void setH5_introduction(String h5_introduction) {
        this.h5_introduction = h5_introduction;
    }

    public String getH5_background_url() {
        return h5_background_url;
    }

    public void setH5_background_url(String h5_background_url) {
        this.h5_background_url = h5_background_url;
    }

    //h5 详情地址
    private String h5_introduction;
    //h5 背景图片
    private String h5_background_url;

    //"midtime":"01:00:00"
    private String midtime;

    public String getLvideo_des() {
        return lvideo_des;
    }

    public void setLvideo_des(String lvideo_des) {
        this.lvideo_des = lvideo_des;
    }

    //"lvideo_des":"已播放00:05:06 / 05:06:22"
    private String lvideo_des;


    public String getNewdes() {
        return newdes;
    }

    public void setNewdes(String newdes) {
        this.newdes = newdes;
    }

    private String newdes;

    /**
     * Returns the offset in seconds computed by initMidTime, not the raw midtime string, and -1
     * before that method succeeds.
     */
    public int getMidtime() {
        return mMidTime;
    }

    /**
     * 计算中插间隔时间 并刷新缓存值
     */
    public void initMidTime() {
        // An empty or null midtime leaves mMidTime unchanged.
        if (!TextUtils.isEmpty(midtime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date startArgDate = null;
            try {
                // A string that does not fit the HH:mm:ss pattern prints the ParseException and
                // leaves startArgDate null, so nothing is updated.
                startArgDate = simpleDateFormat.parse(midtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (null != startArgDate) {
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                Date startDate = null;
                try {
                    // Parsing midnight with the same pattern and default time zone gives a
                    // baseline. The difference is therefore the time of day in milliseconds,
                    // whatever the zone offset.
                    startDate = simpleDateFormat.parse("0:0:0");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (null != startDate) {
                    // Example: midtime "01:00:00" gives a 3,600,000 ms difference, which divided
                    // by 1000 becomes 3600 seconds.
                    mMidTime = (int) ((startArgDate.getTime() - startDate.getTime()) / 1000);
                }
            }
        }
    }

    /***
     * 是否需求展示icon
     * @return true 展示, 反之无
     */
    public boolean showIcon(){
        // True only when icon_url is neither null nor empty.
        return !TextUtils.isEmpty(icon_url) && !TextUtils.isEmpty(icon_url);
    }

    /***
     * 是否需要展示中间二维码
     * @return true 展示 反之无
     */
    public boolean showMidQr(){
        // Needs a non-empty link and qrcode_type "middle" in any case. showLeftQr checks for
        // "left", so at most one of the two can be true.
        return !TextUtils.isEmpty(qrcode_type) && !TextUtils.isEmpty(link) && "middle".equalsIgnoreCase(qrcode_type);
    }

    /**
     * 是否需要展示左下二维码
     * @return true 展示 反之无
     */
    public boolean showLeftQr(){
        return !TextUtils.isEmpty(qrcode_type) && !TextUtils.isEmpty(link) && "left".equalsIgnoreCase(qrcode_type);
    }

    /**
     * False when never set.
     */
    private boolean hide_ad_title = false;

    public boolean isHide_ad_title() {
        return hide_ad_title;
    }

    public void setHide_ad_title(boolean hide_ad_title) {
        this.hide_ad_title = hide_ad_title;
    }

    /**
     * description 初始化起始时间
     */
    public void initCorShowTime() {
        // Uses the same HH:mm:ss parsing as initMidTime. A null, empty or unparsable set_time
        // keeps both offsets at their previous values, -1 at first.
        if (!TextUtils.isEmpty(set_time)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date startArgDate = null;
            try {
                startArgDate = simpleDateFormat.parse(set_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (null != startArgDate) {
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                Date startDate = null;
                try {
                    startDate = simpleDateFormat.parse("0:0:0");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (null != startDate) {
                    // Example: set_time "00:01:30" with playlength 15 gives a begin of 90 and an
                    // end of 105.
                    mCorBeginTime = (int) ((startArgDate.getTime() - startDate.getTime()) / 1000);
                    mCorEndTime = mCorBeginTime + playlength;
                }
            }
        }

    }

    /**
     * 默认从小到大排序
     */
    @Override
    public int compareTo(AdItemBean o) {
        // Negative when this item begins earlier, so an ascending sort puts the earliest begin
        // first. Items never initialized hold -1 and sort ahead of initialized ones with positive
        // offsets.
        return this.mCorBeginTime - o.mCorBeginTime;
    }

    /**
     * 简单检查广告数据是否可用
     */
    public boolean isAdItemAvailable() {
        // Example: a material URL with time 0 counts as unavailable. Format, link and dates are
        // not checked here.
        return !TextUtils.isEmpty(material) && time > 0;
    }

    @Override
    public String toString() {
        // Shows only some fields: matId, the dates, the computed offsets, skip values and several
        // texts are left out.
        return "AdItemBean{" +
                "adId=" + adId +
                ", material='" + material + '\'' +
                ", time='" + time + '\'' +
                ", tab='" + tab + '\'' +
                ", format='" + format + '\'' +
                ", link='" + link + '\'' +
                ", fs_des='" + fs_des + '\'' +
                ", fs_material_type='" + fs_material_type + '\'' +
                ", des='" + des + '\'' +
                ", fs_desc='" + fs_desc + '\'' +
                ", ad_mark='" + ad_mark + '\'' +
                ", video_url='" + video_url + '\'' +
                ", fs_desnew='" + fs_desnew + '\'' +
                ", height_type='" + height_type + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", qrcode_type='" + qrcode_type + '\'' +
                ", playlength='" + playlength + '\'' +
                ", location='" + location + '\'' +
                ", monitor='" + monitor + '\'' +
                '}';
    }
}
