/*
 * Carries the launch details parsed from an activity entry's actionParam JSON string. Field names
 * follow the snake_case keys of that JSON, and fastjson matches each key through the setter of the
 * same spelling. Renaming a field's setter therefore changes which key is read.
 */
package tv.fun.orange.businessActivies.bean;

public class ActiviesParam {


    private String app_start_uri;
    private String package_name;
    private String app_start_class;
    private String app_start_action;
    private String app_start_params;
    private String imgUrl;

    /**
     * qrType is a primitive int, so a JSON object without that key leaves it at 0 rather than
     * null.
     */
    private int qrType;
    private String p1;
    private String p2;
    private String p3;

    /**
     * Like every getter here, returns the stored value as is, with no trimming, unlike most
     * getters of ActiviesItemData.
     */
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }
}
