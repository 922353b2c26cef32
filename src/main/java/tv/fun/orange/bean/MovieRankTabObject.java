/*
 * Wraps a rank-page tab reply: a return code and a RankTabs whose rows list the tabs, each with a
 * name, a url and a selected flag. The holders only store and return values; nothing here checks
 * retCode or picks a tab.
 */
package tv.fun.orange.bean;

import java.util.List;

/** Tabs of the (older) rank page. */
public class MovieRankTabObject {
    private String retCode;
    private RankTabs data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public RankTabs getData() {
        return data;
    }

    public void setData(RankTabs data) {
        this.data = data;
    }

    public static class RankTabs {
        /**
         * Null until set; the list is stored and returned as given, not copied.
         */
        private List<TabData> rows;

        public List<TabData> getRows() {
            return rows;
        }

        public void setRows(List<TabData> rows) {
            this.rows = rows;
        }

    }

    public static class TabData {
        private String name;
        private String url;
        /**
         * False by default; nothing here keeps only one row selected, so a caller must clear the
         * others itself.
         */
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
