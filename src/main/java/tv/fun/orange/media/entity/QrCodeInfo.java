/*
 * Carries a fixed set of values that are written and read only through plain getter and setter
 * pairs. No method checks, converts or combines them, so any default comes from Java field
 * initialization.
 */
package tv.fun.orange.media.entity;

public class QrCodeInfo {
    private String mcid;
    private String disp_pos;
    /**
     * Stays false, and epr_ad_duration stays 0, when the matching setter is never called, while
     * the String fields stay null.
     */
    private boolean video_has_qrcode;
    private String bg_url;
    private int epr_ad_duration;
    private String url;

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getDisp_pos() {
        return disp_pos;
    }

    public void setDisp_pos(String disp_pos) {
        this.disp_pos = disp_pos;
    }

    public boolean isVideo_has_qrcode() {
        return video_has_qrcode;
    }

    public void setVideo_has_qrcode(boolean video_has_qrcode) {
        this.video_has_qrcode = video_has_qrcode;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getEpr_ad_duration() {
        return epr_ad_duration;
    }

    public void setEpr_ad_duration(int epr_ad_duration) {
        this.epr_ad_duration = epr_ad_duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
