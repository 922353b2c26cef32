/*
 * Plain bean for a JSON answer: a return code and message, plus a data block holding the channel
 * name and its tab items, each a SecondChannelTabDataItem. Fields are reached only through getter
 * and setter pairs that do no checks, so a field missing from the answer stays null.
 */
package tv.fun.orange.ui.secondChannel;

import java.util.List;

/**
 * Answer of a second-level channel's tab list: data.items are the tabs.
 */
public class SecondChannelTabJson {
    private String retCode;
    private String retMsg;
    private TabData data;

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

    public TabData getData() {
        return data;
    }

    public void setData(TabData data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance. getItems returns null
     * when the answer carries no item list.
     */
    public static class TabData {
        private String name;
        private List<SecondChannelTabDataItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SecondChannelTabDataItem> getItems() {
            return items;
        }

        public void setItems(List<SecondChannelTabDataItem> items) {
            this.items = items;
        }
    }
}
