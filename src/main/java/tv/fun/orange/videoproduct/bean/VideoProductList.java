/*
 * Holds a product response with the total and the product list at the top level, next to a return
 * code and message; unlike ProductItemList, it has no nested data object.
 */
package tv.fun.orange.videoproduct.bean;

import java.util.List;

public class VideoProductList {

    /**
     * Independent of data.size(); it holds whatever total the response carries.
     */
    private int total;
    private String retCode;
    private List<VideoProduct> data;
    private String retMsg;

    public void setData(List<VideoProduct> data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<VideoProduct> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
