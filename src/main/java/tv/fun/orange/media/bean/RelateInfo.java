/*
 * Holds a parsed topic group answer: a status code and message beside a list of RelateData blocks,
 * each pairing a block name with its MediaExtend cards. The types only carry fields through plain
 * getters and setters, and nothing here checks retCode.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * A topic group answer: blocks, each a named list of cards (MediaExtend).
 */
public class RelateInfo {
    private String retCode;
    private String retMsg;
    /**
     * Null until set; nothing guards it, so check it before iterating.
     */
    private List<RelateData> data;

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

    public List<RelateData> getData() {
        return data;
    }

    public void setData(List<RelateData> data) {
        this.data = data;
    }

    /** One block: its name and its cards. */
    public static class RelateData {
        private String name;
        /**
         * Null until set, so check it before counting or showing a block's cards.
         */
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
