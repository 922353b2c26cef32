package tv.fun.orange.bean;

/**
 * Answer of the long-video detail request: retCode and the detail (CommonDetailInfo).
 */
public class CommonMediaDetailEntity {
    private String retCode;
    private String retMsg;
    private CommonDetailInfo data;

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

    public CommonDetailInfo getData() {
        return data;
    }

    public void setData(CommonDetailInfo data) {
        this.data = data;
    }

    /** True when the detail comes from the Youku source. */
    public boolean isYouku() {
        return data != null && data.isYouku();
    }
}
