/*
 * Implements IJsonDataObject so it can go wherever that type is taken, as in
 * TabManager.saveInitTabPageData, which keeps a page only when isDataValid is true. The card list
 * sits one level down, inside ListData.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.bean.MediaExtend;

/** A tab that is one plain list of cards. */
public class ListDataObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private ListData data;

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

    public ListData getData() {
        return data;
    }

    public void setData(ListData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // All four must hold: retCode exactly the string "200", data set, items set, and items not
        // empty; a reply with retCode "200" and zero items is invalid, and the extra argument is
        // never read.
        return "200".equals(retCode) && data != null && data.getItems() != null && !data.getItems().isEmpty();
    }

    public static class ListData {
        private String name;
        private List<MediaExtend> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MediaExtend> getItems() {
            return items;
        }

        public void setItems(List<MediaExtend> items) {
            this.items = items;
        }
    }
}
