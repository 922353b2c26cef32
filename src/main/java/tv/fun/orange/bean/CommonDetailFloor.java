/*
 * Models the floor reply in three levels: the reply with its retCode, DetailFloor holding the
 * list, and Floor for each row. A Floor carries both what the row is (id, name, url,
 * style_template) and how far its loading got (data and loadState). Both of these stay null until
 * their setters run, so one object holds the row's description and its progress.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.media.bean.MediaExtend;

/** The floors (recommendation rows) of a long-video detail page: each names the URL of its cards. */
public class CommonDetailFloor {
    /**
     * An int here, unlike the String retCode of the sibling reply beans, so compare it as a number
     * and not as text.
     */
    private int retCode;
    private String retMsg;
    private DetailFloor data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public DetailFloor getData() {
        return data;
    }

    public void setData(DetailFloor data) {
        this.data = data;
    }

    public static class DetailFloor {
        /**
         * The floors in list order; null until setItems is called.
         */
        private List<Floor> items;

        public List<Floor> getItems() {
            return items;
        }

        public void setItems(List<Floor> items) {
            this.items = items;
        }

        /** One floor: its title, style and card URL; the cards and load state once loaded. */
        public static class Floor {
            private String id;
            private String name;
            private String url;
            private String style_template;
            /**
             * Null until setData is called, which lets a reader tell a floor whose cards were
             * never stored from one that was given an empty list.
             */
            private List<MediaExtend> data;
            /**
             * Null until setLoadState is called, so a reader must treat null as a state of its own
             * besides the JsonLoadObserver.StateCode values.
             */
            private JsonLoadObserver.StateCode loadState;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getStyle_template() {
                return style_template;
            }

            public void setStyle_template(String style_template) {
                this.style_template = style_template;
            }

            public List<MediaExtend> getData() {
                return data;
            }

            public void setData(List<MediaExtend> data) {
                this.data = data;
            }

            public JsonLoadObserver.StateCode getLoadState() {
                return loadState;
            }

            public void setLoadState(JsonLoadObserver.StateCode loadState) {
                this.loadState = loadState;
            }
        }
    }
}
