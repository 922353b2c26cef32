/*
 * Models the response for a news tab block: a return code and message, plus NewsTabData, which
 * describes the block and lists its NewsTabItem entries. isDataValid accepts it only when the code
 * is "200", data is present and the item list is not empty. The item list starts as an empty
 * ArrayList, so a NewsTabData built with new gives an invalid result instead of a null
 * dereference. Every other member is a plain getter or setter, and the toString methods are for
 * logging.
 */
package tv.fun.orange.base.bean;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.bean.IJsonDataObject;

public class NewsTabBean implements IJsonDataObject {

    public static class NewsTabData {
        /**
         * One entry in a news block. The selected flag is a normal field, so it is stored and
         * serialized with the entry's other fields.
         */
        public static class NewsTabItem {
            private String icon;
            private String name;
            private String url;
            private String topic_id;
            private String action_template;
            private String content_id;
            /**
             * Starts false and changes only through setSelected.
             */
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setContent_id(String content_id) {
                this.content_id = content_id;
            }

            public String getContent_id() {
                return content_id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            @Override
            public String toString() {
                return "NewsTabItem{" +
                        "icon='" + icon + '\'' +
                        ", name='" + name + '\'' +
                        ", url='" + url + '\'' +
                        ", topic_id='" + topic_id + '\'' +
                        ", action_template='" + action_template + '\'' +
                        ", content_id='" + content_id + '\'' +
                        ", selected=" + selected +
                        '}';
            }
        }

        private String name;
        private String still;
        private String action_template;
        private String bg_img;
        private String bg_img_small;
        /**
         * is_show_time and is_not_show_pic are int flags that start at 0 and keep any number they
         * are given.
         */
        private int is_show_time = 0;
        private int is_not_show_pic = 0;
        private String block_id;
        private String icon;
        /**
         * Plain, not transient, and starts false; changed only through setInserted.
         */
        private boolean isInserted;

        /**
         * Starts as an empty list, so isDataValid can call size() unless setItems was given null.
         */
        private List<NewsTabItem> items = new ArrayList<>();

        @Override
        public String toString() {
            // Includes the whole item list, which calls each NewsTabItem's toString, so the output
            // grows with the number of items.
            return "NewsTabData{" +
                    "name='" + name + '\'' +
                    ", still='" + still + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", bg_img='" + bg_img + '\'' +
                    ", bg_img_small='" + bg_img_small + '\'' +
                    ", is_show_time=" + is_show_time +
                    ", is_not_show_pic=" + is_not_show_pic +
                    ", block_id='" + block_id + '\'' +
                    ", icon='" + icon + '\'' +
                    ", isInserted=" + isInserted +
                    ", items=" + items +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_img_small() {
            return bg_img_small;
        }

        public void setBg_img_small(String bg_img_small) {
            this.bg_img_small = bg_img_small;
        }

        public List<NewsTabItem> getItems() {
            return items;
        }

        public void setItems(List<NewsTabItem> items) {
            this.items = items;
        }

        public int getIs_show_time() {
            return is_show_time;
        }

        public void setIs_show_time(int is_show_time) {
            this.is_show_time = is_show_time;
        }

        public int getIs_not_show_pic() {
            return is_not_show_pic;
        }

        public void setIs_not_show_pic(int is_not_show_pic) {
            this.is_not_show_pic = is_not_show_pic;
        }

        public String getBlock_id() {
            return block_id;
        }

        public void setBlock_id(String block_id) {
            this.block_id = block_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isInserted() {
            return isInserted;
        }

        public void setInserted(boolean inserted) {
            isInserted = inserted;
        }
    }

    private String retCode;
    private String retMsg;
    private NewsTabData data;

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public NewsTabData getData() {
        return data;
    }

    public void setData(NewsTabData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // Checks run in order, and data is checked for null before it is read. For example,
        // retCode "200" with data holding one item gives true, and retCode "404" gives false
        // without reading data.
        return "200".equals(getRetCode())
                && getData() != null
                && getData().getItems().size() > 0;
    }

    public boolean isTabTypeMatch(String tabtype) {
        return true;
    }
}
