package tv.fun.orange.mediavip.pay.api.bean;

/**
 * 支付二维码: the URL the QR code shows, the order it creates and the price shown beside it.
 */
public class VipPayQrCodeData {
    private String pay_url;
    private String order_code;
    private String price;

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
