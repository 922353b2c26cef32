/*
 * Wraps a search reply whose SearchResult holds several lists side by side, with three checks that
 * tell which of them have content. Each check looks at different lists and none reads another's
 * result, so a caller can test them independently.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a search: anchors, short videos and suggestions for the key, or, with no key, the
 * default and hot suggestions.
 */
public class SearchResultBean {
    private String retCode;
    private String retMsg;
    /**
     * Null until set; the checks live on SearchResult, so a caller must test getData() for null
     * before calling them.
     */
    private SearchResult data;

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

    public SearchResult getData() {
        return data;
    }

    public void setData(SearchResult data) {
        this.data = data;
    }

    public static class SearchResult {
        private List<SearchBean> anchors;
        private List<SearchBean> short_videos;
        private List<SearchBean> suggests;
        /**
         * The two string lists are declared ArrayList while the bean lists are List, so their
         * setters need an ArrayList.
         */
        private ArrayList<String> default_suggests;
        private ArrayList<String> search_suggests;
        /** The plain result list of the older search page. */
        private List<SearchBean> items;

        public List<SearchBean> getItems() {
            return items;
        }

        public void setItems(List<SearchBean> items) {
            this.items = items;
        }

        public List<SearchBean> getAnchors() {
            return anchors;
        }

        public void setAnchors(List<SearchBean> anchors) {
            this.anchors = anchors;
        }

        public List<SearchBean> getShort_videos() {
            return short_videos;
        }

        public void setShort_videos(List<SearchBean> short_videos) {
            this.short_videos = short_videos;
        }

        public List<SearchBean> getSuggests() {
            return suggests;
        }

        public void setSuggests(List<SearchBean> suggests) {
            this.suggests = suggests;
        }

        public ArrayList<String> getDefault_suggests() {
            return default_suggests;
        }

        public void setDefault_suggests(ArrayList<String> default_suggests) {
            this.default_suggests = default_suggests;
        }

        public ArrayList<String> getSearch_suggests() {
            return search_suggests;
        }

        public void setSearch_suggests(ArrayList<String> search_suggests) {
            this.search_suggests = search_suggests;
        }

        /** The hot search gave something to show. */
        public boolean isHotValid() {
            // True when either string list has at least one entry: an empty default_suggests with
            // a search_suggests of two strings gives true, and both null gives false.
            return (default_suggests != null && !default_suggests.isEmpty())
                    || (search_suggests != null && !search_suggests.isEmpty());
        }

        /** The key found suggestions. */
        public boolean isSuggestsValid() {
            // Looks only at suggests; results in anchors or short_videos do not make it true.
            return suggests != null && !suggests.isEmpty();
        }

        /** The key found results (anchors or short videos). */
        public boolean isSuggestsResultValid() {
            // True if anchors or short_videos is non-empty; items is not looked at, so a reply
            // that fills only items returns false.
            return (anchors != null && !anchors.isEmpty()) || (short_videos != null && !short_videos.isEmpty());
        }
    }
}
