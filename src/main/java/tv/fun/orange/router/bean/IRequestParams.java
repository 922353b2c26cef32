/*
 * Mutable set of request fields: string values with matching getters and setters, plus a boolean
 * Wi-Fi connection flag read through isWifiConnect.
 */
package tv.fun.orange.router.bean;

public interface IRequestParams {
    String getAid();

    String getAppVer();

    String getChannel();

    /**
     * getClinet and setClinet are spelled this way in the contract, so implementations must use
     * exactly these names.
     */
    String getClinet();

    String getFilename();

    String getIp();

    String getMac();

    String getScreen();

    String getTip();

    String getTipen();

    String getWifiMac();

    boolean isWifiConnect();

    void setAid(String aid);

    void setAppVer(String appVer);

    void setChannel(String channel);

    void setClinet(String clinet);

    void setFilename(String filename);

    void setIp(String ip);

    void setMac(String mac);

    void setScreen(String screen);

    void setTip(String tip);

    void setTipen(String tipen);

    void setWifiConnect(boolean wifiConnect);

    void setWifiMac(String wifiMac);
}
