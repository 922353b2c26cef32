/*
 * Models a waterfall response: a return code and message, plus WaterfallData, which holds a
 * background config and a list of rows. isDataValid requires the code "200", non-null data and a
 * non-empty row list, and getRowCount and getRowData return 0 or null otherwise.
 * getCommonBlankObject builds one shared placeholder with two empty rows on first use and returns
 * that same instance from then on.
 */
package tv.fun.orange.base.bean;

import java.util.ArrayList;

public class WaterfallDataObject implements IRetrieveDataObject, IWaterfallDataObject<WaterfallRowObject> {

    /**
     * Payload holding the background config and the rows; either can be null.
     */
    public static class WaterfallData {
        private WaterfallConfig config;
        private ArrayList<WaterfallRowObject> rows;

        public ArrayList<WaterfallRowObject> getRows() {
            return rows;
        }

        public void setRows(ArrayList<WaterfallRowObject> rows) {
            this.rows = rows;
        }

        public WaterfallConfig getConfig() {
            return config;
        }

        public void setConfig(WaterfallConfig config) {
            this.config = config;
        }
    }

    /**
     * Holds the same two fields as CustomWaterfallDataObject.WaterfallConfig but is a separate
     * type, so values cannot be passed between the two without copying.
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
    private WaterfallData data;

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

    public WaterfallData getData() {
        return data;
    }

    public void setData(WaterfallData data) {
        this.data = data;
    }

    @Override
    public boolean isWatefall() {
        return true;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // The null checks come first, so a response with data but null rows gives false instead of
        // throwing.
        return "200".equals(getRetCode()) && getData() != null
                && getData().getRows() != null && getData().getRows().size() > 0;
    }

    @Override
    public boolean isTabTypeMatch(String tabtype) {
        return true;
    }

    @Override
    public int getRowCount() {
        return isDataValid(null) ? getData().getRows().size() : 0;
    }

    @Override
    public WaterfallRowObject getRowData(int section) {
        return isDataValid(null) ? getData().getRows().get(section) : null;
    }

    /**
     * Created on first call, then the same instance is returned to every caller, so a change made
     * through it is seen by all callers.
     */
    private static WaterfallDataObject sCommonBlankObject;
    public static WaterfallDataObject getCommonBlankObject() {
        // Built once: retCode "200", data set before its rows are added, then two rows.
        // getRowCount on the result is 2 and isDataValid is true.
        if (sCommonBlankObject == null) {
            sCommonBlankObject = new WaterfallDataObject();
            sCommonBlankObject.setRetCode("200");
            sCommonBlankObject.setData(new WaterfallData());
            ArrayList<WaterfallRowObject> tagRows = new ArrayList<WaterfallRowObject>();
            WaterfallRowObject rootRow = new WaterfallRowObject();
            rootRow.setStyle_template("fixed");
            // The 6 here, like the 11 below, sets only the initial capacity; the list is empty, so
            // each placeholder row has size 0.
            rootRow.setData(new ArrayList<>(6));
            tagRows.add(rootRow);
            rootRow = new WaterfallRowObject();
            // The second row uses the "general4" template and has no items, like the "fixed" row
            // before it.
            rootRow.setStyle_template("general4");
            rootRow.setData(new ArrayList<>(11));
            tagRows.add(rootRow);
            sCommonBlankObject.getData().setRows(tagRows);
        }

        return sCommonBlankObject;
    }

}
