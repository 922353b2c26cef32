package tv.fun.orange.media.bean;

/**
 * Carrier check of a video: data.audit_id is the id of the carrier's own copy (0 or less: none).
 */
public class HBYDMediaExtendBean {
    private String retCode;
    private String retMsg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private long audit_id;

        public long getAudit_id() {
            return audit_id;
        }

        public void setAudit_id(long audit_id) {
            this.audit_id = audit_id;
        }
    }
}
