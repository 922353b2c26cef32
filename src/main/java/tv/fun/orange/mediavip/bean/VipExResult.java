/*
 * Extends ResBase with a data block whose int status is read as the redeem state; an absent status
 * key leaves it at 0, the same as not yet redeemed.
 */
package tv.fun.orange.mediavip.bean;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * 兑换结果: status 1 once the code was redeemed on the phone.
 */
public class VipExResult extends ResBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
