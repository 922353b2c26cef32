/*
 * Holds a waterfall response made of a return code, a message and a list of floor rows.
 * isDataValid accepts the data only when the code is "200" and there is at least one floor, and
 * getRowCount and getRowData use that check first, so invalid data looks empty instead of
 * throwing. It always reports itself as a waterfall and accepts every tab type.
 */
package tv.fun.orange.base.bean;

import java.util.ArrayList;

public class CustomWaterfallDataObject implements IRetrieveDataObject, IWaterfallDataObject<CustomWaterfallRowObject> {

    /**
     * Background image and background colour, both kept as strings; this class holds no field of
     * this type.
     */
    public static class WaterfallConfig {
        private String bg_img;
        private String bg_color;

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }
    }

    private String retCode;
    private String retMsg;
    private ArrayList<CustomWaterfallRowObject> floors;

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

    @Override
    public boolean isWatefall() {
        return true;
    }

    public ArrayList<CustomWaterfallRowObject> getFloors() {
        return floors;
    }

    public void setFloors(ArrayList<CustomWaterfallRowObject> floors) {
        this.floors = floors;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // For example, retCode "200" with an empty floors list gives false, and so does retCode
        // "200" with floors null.
        return "200".equals(getRetCode()) && getFloors() != null && getFloors().size() > 0;
    }

    @Override
    public boolean isTabTypeMatch(String tabtype) {
        return true;
    }

    @Override
    public int getRowCount() {
        // Returns 0 when the data is invalid, so callers that loop up to this count never touch a
        // null floors list.
        return isDataValid(null) ? getFloors().size() : 0;
    }

    @Override
    public CustomWaterfallRowObject getRowData(int section) {
        return isDataValid(null) ? getFloors().get(section) : null;
    }
}
