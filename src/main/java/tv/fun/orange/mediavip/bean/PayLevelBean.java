/*
 * Holds the parsed pay-level answer of an account and two helpers that read it. isDataValid
 * accepts it only for retCode "200" with data present. containsType and getFreeChannelsForReport
 * guard every null on the way, so they can be called on an invalid or half-filled answer and fall
 * back to false or an empty string.
 */
package tv.fun.orange.mediavip.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 会员付费等级: whether the account is VIP, its ad-free code, the clarity it may play, the media
 * types its VIP covers and the channels free of ads.
 */
public class PayLevelBean implements IJsonDataObject {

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

    @Override
    public boolean isDataValid(Object params) {
        // params is ignored, as in the other answers of these requests.
        return "200".equals(retCode) && data != null;
    }

    /**
     * Whether the account's VIP covers media of this type.
     */
    public boolean containsType(String mtype) {
        // Any null (data, its types list, or mtype) yields false instead of throwing; otherwise it
        // is an exact, case-sensitive List.contains match, so a types list of ["movie"] gives true
        // for "movie" and false for "Movie".
        return data != null && data.types != null && mtype != null && data.types.contains(mtype);
    }

    /**
     * The ad-free channels, comma separated, for ad requests and reports.
     */
    public String getFreeChannelsForReport() {
        if (data == null || data.freeChannels == null) {
            return "";
        }
        // An empty list joins to an empty string, the same value as the null case; ["a","b"] gives
        // "a,b" with no spaces.
        return TextUtils.join(",", data.freeChannels);
    }

    @Override
    public String toString() {
        return "PayLevelBean{retCode=" + retCode + ", isvip=" + (data == null ? null : data.isvip) + "}";
    }

    public static class Data {
        private String isvip;
        private String adfree;
        private String clarity;
        private List<String> types;
        private List<String> freeChannels;

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getAdfree() {
            return adfree;
        }

        public void setAdfree(String adfree) {
            this.adfree = adfree;
        }

        public String getClarity() {
            return clarity;
        }

        public void setClarity(String clarity) {
            this.clarity = clarity;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }

        public List<String> getFreeChannels() {
            return freeChannels;
        }

        public void setFreeChannels(List<String> freeChannels) {
            this.freeChannels = freeChannels;
        }
    }
}
