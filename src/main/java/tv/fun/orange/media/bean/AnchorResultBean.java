package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Answer of the followed-anchor requests: retCode and one page of followed anchor ids, with the
 * paging fields used to fetch the next page.
 */
public class AnchorResultBean {
    private String retCode;
    private String retMsg;
    private List<AnchorPage> data;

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

    public List<AnchorPage> getData() {
        return data;
    }

    public void setData(List<AnchorPage> data) {
        this.data = data;
    }

    /** One page: the anchor ids on it, its number, the number of pages, the next page and size. */
    public static class AnchorPage {
        private int total;
        private int pageNum;
        private String pageSize;
        private int pages;
        private String nextPage;
        private List<String> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public String getNextPage() {
            return nextPage;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
