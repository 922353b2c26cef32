/*
 * Holds the parsed anchor commodity response: a return code and message, plus a data object with
 * the server's total count and the products. The list screen shows the total as the count and
 * fills the list from items, so the two values are read separately.
 */
package tv.fun.orange.videoproduct.bean;

import java.util.List;

public class ProductItemList {

    private ProductItem data;
    private String retCode;
    private String retMsg;

    public void setData(ProductItem data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public ProductItem getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * A response without an "items" array leaves items null, and the list screen treats that the
     * same as an empty list.
     */
    public static class ProductItem {
        private int total;
        private List<VideoProduct> items;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setItems(List<VideoProduct> items) {
            this.items = items;
        }

        public int getTotal() {
            return total;
        }

        public List<VideoProduct> getItems() {
            return items;
        }
    }
}
