/*
 * Holds a draw reply with no types of its own for the prize and buttons: it reuses
 * PrizeBean.PrizeData and SignResultBean.SignButtonData, so a change to those nested classes
 * changes what this reply carries.
 */
package tv.fun.orange.bean;

import java.util.List;

/** Reply of a prize draw: the prize won (prizeType nothing when none), the streak day it was drawn for, and the buttons to show. */
public class ExtractPrizeBean {
    private String retCode;
    private String retMsg;
    private ExtractPrizeData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public ExtractPrizeData getData() {
        return data;
    }

    public void setData(ExtractPrizeData data) {
        this.data = data;
    }

    public static class ExtractPrizeData {
        /**
         * An int that reads 0 until set.
         */
        private int prizeDay;
        /**
         * Null until setPrize is called, a case separate from a prize object whose type says
         * nothing was won.
         */
        private PrizeBean.PrizeData prize;
        /**
         * Null until setButtons is called.
         */
        private List<SignResultBean.SignButtonData> buttons;

        public int getPrizeDay() {
            return prizeDay;
        }

        public void setPrizeDay(int prizeDay) {
            this.prizeDay = prizeDay;
        }

        public PrizeBean.PrizeData getPrize() {
            return prize;
        }

        public void setPrize(PrizeBean.PrizeData prize) {
            this.prize = prize;
        }

        public List<SignResultBean.SignButtonData> getButtons() {
            return buttons;
        }

        public void setButtons(List<SignResultBean.SignButtonData> buttons) {
            this.buttons = buttons;
        }

    }
}
