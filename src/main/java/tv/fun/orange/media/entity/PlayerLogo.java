/*
 * Carries the player's logo watermark settings: switch, type, position, image type and address,
 * interval and size, plus public margin and dimension fields that have no accessors. showLogo
 * needs the switch at 1 and a non-empty image address; the other values are only stored here.
 */
package tv.fun.orange.media.entity;

import android.text.TextUtils;

public class PlayerLogo {
    private int tv_logo_enable;//播控logo开关
    private int tv_logo_type;//logo水印类型
    /**
     * Position and size are kept as raw strings; this class does not check their format.
     */
    private String tv_logo_position;
    private int tv_logo_img_type;//logo图片类型
    private int tv_logo_interval;
    private String tv_logo_size;
    /**
     * These public fields are read and written directly and default to 0.
     */
    public int logo_margin1;
    public int logo_margin2;
    public int logo_width;
    public int logo_height;
    private String tv_logo_img;//logo图片地址

    public int getTv_logo_interval() {
        return tv_logo_interval;
    }

    public void setTv_logo_interval(int tv_logo_interval) {
        this.tv_logo_interval = tv_logo_interval;
    }

    public int getTv_logo_enable() {
        return tv_logo_enable;
    }

    public void setTv_logo_enable(int tv_logo_enable) {
        this.tv_logo_enable = tv_logo_enable;
    }

    public int getTv_logo_type() {
        return tv_logo_type;
    }

    public void setTv_logo_type(int tv_logo_type) {
        this.tv_logo_type = tv_logo_type;
    }

    public String getTv_logo_position() {
        return tv_logo_position;
    }

    public void setTv_logo_position(String tv_logo_position) {
        this.tv_logo_position = tv_logo_position;
    }

    public int getTv_logo_img_type() {
        return tv_logo_img_type;
    }

    public void setTv_logo_img_type(int tv_logo_img_type) {
        this.tv_logo_img_type = tv_logo_img_type;
    }

    public String getTv_logo_img() {
        return tv_logo_img;
    }

    public void setTv_logo_img(String tv_logo_img) {
        this.tv_logo_img = tv_logo_img;
    }

    public String getTv_logo_size() {
        return tv_logo_size;
    }

    public void setTv_logo_size(String tv_logo_size) {
        this.tv_logo_size = tv_logo_size;
    }

    /**
     * Any enable value other than 1 hides the logo, as does a null or empty tv_logo_img.
     */
    public boolean showLogo() {
        return tv_logo_enable == 1 && !TextUtils.isEmpty(tv_logo_img);
    }
}
