/*
 * Carries a sign-in reply: a return code, a message and one SignButtonData with a text, an action,
 * a url and an int status. Values are only stored; what the action or status values mean is not
 * decided here.
 */
package tv.fun.orange.bean;

/** Reply of a sign-in: the button the sign page shows next. */
public class SignResultBean {
    private String retCode;
    private String retMsg;
    private SignButtonData data;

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

    public SignButtonData getData() {
        return data;
    }

    public void setData(SignButtonData data) {
        this.data = data;
    }

    public static class SignButtonData {
        private String text;
        /**
         * Kept as a string next to url; nothing here checks that url is set for any action.
         */
        private String action;
        private String url;
        /**
         * 0 when never set, so a missing status cannot be told apart from a reply that sent 0.
         */
        private int status;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
