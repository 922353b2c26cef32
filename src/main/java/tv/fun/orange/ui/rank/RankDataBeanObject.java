package tv.fun.orange.ui.rank;

import java.util.List;

/**
 * Answer of a rank board request: the media of the board in rank order.
 */
public class RankDataBeanObject {
    private String retCode;
    private String retMsg;
    private List<RankDataBean> data;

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

    public List<RankDataBean> getData() {
        return data;
    }

    public void setData(List<RankDataBean> data) {
        this.data = data;
    }
}
