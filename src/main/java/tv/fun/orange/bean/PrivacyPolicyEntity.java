/*
 * Wraps a reply made of a return code, a message and one PolicyData holding the agreement text, an
 * SDK list link name and url, and a version code. Only getters and setters are here; nothing
 * checks the code or compares versions.
 */
package tv.fun.orange.bean;

/** Reply of the user agreement request: the agreement, the SDK list link and the version. */
public class PrivacyPolicyEntity {
    private String retCode;
    private String retMsg;
    private PolicyData data;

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

    public PolicyData getData() {
        return data;
    }

    public void setData(PolicyData data) {
        this.data = data;
    }

    /**
     * Each field stays null until set, so a caller that shows the link must handle a missing name
     * or url.
     */
    public static class PolicyData {
        private String agreement;
        private String sdk_link_name;
        private String sdk_link_url;
        /**
         * Kept as a string; comparing it with another version is up to the caller, and a plain
         * string comparison would order "10" before "9".
         */
        private String versionCode;

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public String getSdk_link_name() {
            return sdk_link_name;
        }

        public void setSdk_link_name(String sdk_link_name) {
            this.sdk_link_name = sdk_link_name;
        }

        public String getSdk_link_url() {
            return sdk_link_url;
        }

        public void setSdk_link_url(String sdk_link_url) {
            this.sdk_link_url = sdk_link_url;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

    }
}
