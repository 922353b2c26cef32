/*
 * Wraps the channel tab-list answer, and isDataValid decides whether it can be used.
 */
package tv.fun.orange.media.bean;

/**
 * Answer of a channel's tab list: retCode and the tabs (RetrieveTabData).
 */
public class RetrieveTabObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private RetrieveTabData data;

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

    public RetrieveTabData getData() {
        return data;
    }

    public void setData(RetrieveTabData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // Valid only when retCode is the string "200", data is present and it has at least one
        // tab; extra is ignored. For example, retCode "200" with an empty items list gives false.
        return "200".equals(retCode) && data != null && data.getItems() != null && data.getItems().size() > 0;
    }
}
