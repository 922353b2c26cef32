/*
 * Holds retCode as a String and the hot entries as SearchBean objects; unlike ListDataObject it
 * has no retMsg and no validity check.
 */
package tv.fun.orange.bean;

import java.util.List;

/** Hot long videos shown before a search. */
public class HotMediaInfoBlockObject {
    private String retCode;
    private List<SearchBean> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<SearchBean> getData() {
        return data;
    }

    public void setData(List<SearchBean> data) {
        this.data = data;
    }
}
