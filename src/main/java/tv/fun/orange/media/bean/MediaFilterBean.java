/*
 * Nests the filter configuration as MediaFilterBean, then DataBean (the filt_enable flag and the
 * config list), then one ConfigBean per floor, then the ItemBean values of that floor. ConfigBean
 * and ItemBean mix server fields with local UI state: selectedName, lighting and configIndex on a
 * floor, and selected on a value. These are only stored here; nothing in this code keeps them
 * consistent with each other or with the server data, so callers must update related fields
 * together.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Filter configuration of a long-video list: filt_enable (1 = show the filter floors) and one
 * ConfigBean per floor (type = query key, item = the values). selectedName and lighting are kept
 * locally while the user moves through the floors.
 */
public class MediaFilterBean {
    private String retCode;
    private String retMsg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int rather than a boolean, so any value other than 1 leaves the floors hidden, and an
         * unset value defaults to 0.
         */
        private int filt_enable;
        private List<ConfigBean> config;

        public int getFilt_enable() {
            return filt_enable;
        }

        public void setFilt_enable(int filt_enable) {
            this.filt_enable = filt_enable;
        }

        public List<ConfigBean> getConfig() {
            return config;
        }

        public void setConfig(List<ConfigBean> config) {
            this.config = config;
        }

        public static class ConfigBean {
            private String type;
            private List<ItemBean> item;
            /**
             * Local state: the shown text of the value picked on this floor, set by callers rather
             * than derived from the items' selected flags.
             */
            private String selectedName;
            private boolean lighting;
            /**
             * Local state held only through its accessors; nothing here ties it to the floor's
             * actual position in config.
             */
            private int configIndex;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public String getSelectedName() {
                return selectedName;
            }

            public void setSelectedName(String selectedName) {
                this.selectedName = selectedName;
            }

            public int getConfigIndex() {
                return configIndex;
            }

            public void setConfigIndex(int configIndex) {
                this.configIndex = configIndex;
            }

            public boolean isLighting() {
                return lighting;
            }

            public void setLighting(boolean lighting) {
                this.lighting = lighting;
            }

            /** One value of a floor: the text shown and the value sent (or its numeric id). */
            public static class ItemBean {
                private String field_name;
                private String field_value;
                /**
                 * An int, so it reads as 0 when the answer does not set it.
                 */
                private int field_id;
                /**
                 * Local per-value flag. Setting it on one value does not clear the others, so
                 * keeping a single selection per floor is up to the caller.
                 */
                private boolean selected;

                public String getField_name() {
                    return field_name;
                }

                public void setField_name(String field_name) {
                    this.field_name = field_name;
                }

                public String getField_value() {
                    return field_value;
                }

                public void setField_value(String field_value) {
                    this.field_value = field_value;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public int getField_id() {
                    return field_id;
                }

                public void setField_id(int field_id) {
                    this.field_id = field_id;
                }
            }
        }
    }
}
