/*
 * Models another serializable response envelope made of a String return code, a message and a
 * YoukuData payload. YoukuData holds two texts and a YoukuClarity, which groups ClarityData
 * entries into two lists, needLogin and needVip. All members are plain accessors with no checks.
 */
package tv.fun.orange.config.bean;

import java.io.Serializable;
import java.util.List;

public class YoukuConfig implements Serializable {

    public static class YoukuClarity implements Serializable {

        /**
         * Either list is null until its setter runs, and toString then prints null for it.
         */
        private List<ClarityData> needLogin;
        private List<ClarityData> needVip;

        @Override
        public String toString() {
            return "YoukuData{" +
                    "needLogin=" + needLogin +
                    ", needVip=" + needVip +
                    '}';
        }

        public List<ClarityData> getNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(List<ClarityData> needLogin) {
            this.needLogin = needLogin;
        }

        public List<ClarityData> getNeedVip() {
            return needVip;
        }

        public void setNeedVip(List<ClarityData> needVip) {
            this.needVip = needVip;
        }
    }

    public static class YoukuData implements Serializable {

        /**
         * Public as well as reachable through getYoukuClarity and setYoukuClarity, so it can be
         * changed without the setter.
         */
        public YoukuClarity youkuClarity;
        private String previewText;
        private String adText;

        public String getPreviewText() {
            return previewText;
        }

        public void setPreviewText(String previewText) {
            this.previewText = previewText;
        }

        public String getAdText() {
            return adText;
        }

        public void setAdText(String adText) {
            this.adText = adText;
        }

        /**
         * Prints only youkuClarity; previewText and adText are left out of the result.
         */
        @Override
        public String toString() {
            return "YoukuData{" +
                    "youkuClarity=" + youkuClarity +
                    '}';
        }

        public YoukuClarity getYoukuClarity() {
            return youkuClarity;
        }

        public void setYoukuClarity(YoukuClarity youkuClarity) {
            this.youkuClarity = youkuClarity;
        }
    }

    private String retCode;
    private String retMsg;
    /**
     * Null until setData is called; getData returns this same object, so changes made through it
     * are shared.
     */
    private YoukuData data;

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

    public YoukuData getData() {
        return data;
    }

    public void setData(YoukuData data) {
        this.data = data;
    }
}
