package tv.fun.funactivity.http.response;

import java.util.List;

import tv.fun.funactivity.bean.ProductActivityBean;

/**
 * 活动列表: the campaigns that may show now.
 */
public class ActivityInfoResponse {
    private String retCode;
    private String retMsg;
    private List<ProductActivityBean> data;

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

    public List<ProductActivityBean> getData() {
        return data;
    }

    public void setData(List<ProductActivityBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityInfoResponse{retCode=" + retCode + ", size=" + (data == null ? 0 : data.size()) + "}";
    }
}
