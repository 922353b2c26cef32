/*
 * Serializable record of one commodity exchange: its name and type, a status, a code, an accept
 * URL, remarks, and the invalid and creation times. All fields are plain properties with no checks
 * or conversion. The two times stay strings as given, and status is an int that is 0 until set.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class ExchangeRecord implements Serializable {
    private String commodityName;
    private String commodityType;
    /**
     * status has no constants here, so its values are whatever the producer of the record uses.
     */
    private int status;
    private String code;
    private String acceptUrl;
    private String remarks;
    private String invalidTime;
    private String createTime;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAcceptUrl() {
        return acceptUrl;
    }

    public void setAcceptUrl(String acceptUrl) {
        this.acceptUrl = acceptUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
