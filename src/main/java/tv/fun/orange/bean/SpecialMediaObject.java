/*
 * Holds a topic reply and, through isDataValid, tells whether it has cards to show.
 */
package tv.fun.orange.bean;

import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.bean.SpecialMediaData;

/**
 * Answer of a topic request: retCode and the topic (SpecialMediaData, with its cards in items).
 */
public class SpecialMediaObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private SpecialMediaData data;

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

    public SpecialMediaData getData() {
        return data;
    }

    public void setData(SpecialMediaData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // Needs retCode exactly "200", a non-null data and an items array of length at least 1, so
        // a "200" reply with an empty items array is invalid. The checks run left to right, so
        // getItems is never called on a null data; the extra argument is not used.
        return "200".equals(retCode) && data != null && data.getItems() != null && data.getItems().length > 0;
    }
}
