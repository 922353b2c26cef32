package tv.fun.orange.media.entity;

import java.io.Serializable;

/**
 * One entry of an episode list's payment_info: the payment type for one brand ("0" = all brands).
 */
public class PaymentInfo implements Serializable {
    private String brand;
    private String payment;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
