/*
 * Holds the parameters sent with an ad request, such as IP, app version, screen size, MAC
 * addresses, channel and Wi-Fi state, behind the IRequestParams interface. Each field is public
 * and also has a plain setter and getter with no checks. Callers can therefore write a field
 * directly or through its setter and read back the same value.
 */
package tv.fun.advert.bean;

import tv.fun.orange.router.bean.IRequestParams;

/**
 * 广告请求上传参数
 */
public class RequestParams implements IRequestParams {
    /**
     * Every field stays null, or false for isWifiConnect, until a setter or a direct write fills
     * it.
     */
    public String clinet;
    public String ip; //ip地址
    public String tip;
    public String tipen;

    public String filename;
    public String appVer; //apk版本号
    public String screen; //屏幕宽高
    public String wifiMac;
    public String mac; //mac地址
    public String channel; //渠道号
    public boolean isWifiConnect; //wifi是否连接
    public String aid;

    @Override
    public void setClinet(String clinet) {
        this.clinet = clinet;
    }

    @Override
    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    @Override
    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The setter name drops the "is" prefix while the field keeps it, and both refer to the same
     * flag that isWifiConnect reads.
     */
    @Override
    public void setWifiConnect(boolean wifiConnect) {
        isWifiConnect = wifiConnect;
    }

    @Override
    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void setTipen(String tipen) {
        this.tipen = tipen;
    }

    /**
     * Getters return the stored reference as is, so any field that was never set comes back null.
     */
    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getTip() {
        return tip;
    }

    @Override
    public String getTipen() {
        return tipen;
    }


    @Override
    public String getClinet() {
        return clinet;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public String getAppVer() {
        return appVer;
    }

    @Override
    public String getScreen() {
        return screen;
    }

    @Override
    public String getWifiMac() {
        return wifiMac;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public boolean isWifiConnect() {
        return isWifiConnect;
    }

    @Override
    public String getAid() {
        return aid;
    }

}
