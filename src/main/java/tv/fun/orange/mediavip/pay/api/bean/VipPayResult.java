/*
 * Holds the outcome of a VIP payment as a Serializable record of six strings and one int gateway
 * id, with accessors and a toString that prints every field. It has no behaviour of its own:
 * whoever builds it fills the fields, and readers interpret them.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed value changes whenever the class shape changes.
 */
public class VipPayResult implements Serializable{

    private String accountId;
    private String bonusUrl;
    private String orderCode;
    /**
     * validEndTime and status are raw strings. Parsing and comparing them is left to the caller.
     */
    private String validEndTime;
    private String status;
    private String successImg;

    /**
     * No initializer, so it reads 0 until setPayGatewayId is called.
     */
    private int payGatewayId;

    public int getPayGatewayId() {
        return payGatewayId;
    }

    public void setPayGatewayId(int payGatewayId) {
        this.payGatewayId = payGatewayId;
    }

    @Override
    public String toString() {
        return "VipPayResult{" +
                "accountId='" + accountId + '\'' +
                ", bonusUrl='" + bonusUrl + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", status='" + status + '\'' +
                ", successImg='" + successImg + '\'' +
                ", payGatewayId=" + payGatewayId +
                '}';
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBonusUrl() {
        return bonusUrl;
    }

    public void setBonusUrl(String bonusUrl) {
        this.bonusUrl = bonusUrl;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccessImg() {
        return successImg;
    }

    public void setSuccessImg(String successImg) {
        this.successImg = successImg;
    }
}
