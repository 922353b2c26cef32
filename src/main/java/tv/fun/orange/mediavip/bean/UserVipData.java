/*
 * Holds a parsed VIP-status response: a return code and message, a Data block with account fields,
 * and a list of VipInfo entries keyed by privilegeType. Data looks up an entry by its type string
 * and, by default, keeps it only when vipStatus is 1. The outer methods combine these lookups into
 * a bit mask of held memberships, an all-expired test, a lookup by mask bit and a list of
 * renewable entries. isDataValid accepts a response only with ret code "200" and a non-null Data,
 * yet the other methods still guard against a missing Data themselves.
 */
package tv.fun.orange.mediavip.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息数据实体
 */
public class UserVipData implements IJsonDataObject {

    /**
     * Single-bit flags with values 1, 2, 4 and 8: getUserVipType combines them into one mask, and
     * getVipInfo(int) accepts them one at a time.
     */
    public static final int USER_VIP_CHILD = 1;
    public static final int USER_VIP_MOVIE = 1<<1;
    public static final int USER_VIP_KUMIAO = 1<<2;
    public static final int USER_VIP_ORANGE_KUMIAO = 1<<3;
    public static final String VIP_CHILD = "child"; //儿童会员
    public static final String VIP_MOVIE = "movie"; //影视会员
    public static final String VIP_KUMIAO = "";
    public static final String VIP_ORANGEKU = "orangeku";
    public static final String VIP_ORANGECHILD = "orangechild"; //儿童会员
    public static final String VIP_ORANGEMOVIE = "orangemovie"; //影视会员

    public static final String VIP_TYPE_VIP = "hasVip";
    public static final String VIP_TYPE_NO_VIP = "noVip";

    private String retCode;
    private String retMsg;
    private Data data;

    public UserVipData() {}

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

    /**
     * True only when Data exists and its payType equals VIP_TYPE_NO_VIP; a missing Data or any
     * other payType, including null, gives false.
     */
    public boolean isNoVip() {
        return data != null && VIP_TYPE_NO_VIP.equals(data.payType);
    }

    public static class Data {

        private String bonusUrl;
        private String payType;
        private int userLevel;
        private String accountId;
        private boolean vip;
        private boolean isLogin;
        private String accountName;
        private List<VipInfo> vipInfos;
        private String buttonText;
        private String adText;

        public Data() {}

        /**
         * An account id of "0" is returned as the empty string, while null is passed through
         * unchanged.
         */
        public String getAccountId() {
            if ("0".equals(accountId)) {
                return "";
            }
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getBonusUrl() {
            return bonusUrl;
        }

        public void setBonusUrl(String bonusUrl) {
            this.bonusUrl = bonusUrl;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public List<VipInfo> getVipInfos() {
            return vipInfos;
        }

        public void setVipInfos(List<VipInfo> vipInfos) {
            this.vipInfos = vipInfos;
        }

        /**
         * Uses the status-checked lookup, so an entry that exists but whose vipStatus is not 1
         * counts as not held.
         */
        public boolean hasVip(String vipType) {
            VipInfo vipInfo = getVipInfo(vipType);
            return vipInfo != null;
        }

        public boolean hasVip(String vipType, boolean checkValid) {
            VipInfo vipInfo = getVipInfo(vipType, checkValid);
            return vipInfo != null;
        }

        /**
         * Looks up without the status check, because the checked lookup would drop exactly the
         * status-2 entries this test looks for; a missing entry gives false.
         */
        public boolean isVipExpired(String vipType) {
            VipInfo vipInfo = getVipInfo(vipType, false);
            return vipInfo != null && vipInfo.vipStatus == 2;
        }

        /**
         * Returns 0 when there is no entry with status 1 for the type, so 0 covers both an absent
         * and an expired membership.
         */
        public long getVipEndTime(String vipType) {
            VipInfo vipInfo = getVipInfo(vipType);
            return vipInfo != null ? vipInfo.validEndTime : 0;
        }

        public VipInfo getVipInfo(String vipType) {
            return getVipInfo(vipType, true);
        }

        /**
         * Only the first entry whose privilegeType matches is considered: if checkValid is set and
         * that entry fails vipValid, null comes back without scanning later entries of the same
         * type. A null or empty list, or an empty vipType, gives null.
         */
        public VipInfo getVipInfo(String vipType, boolean checkValid) {
            if (vipInfos == null || vipInfos.size() <= 0 || TextUtils.isEmpty(vipType)) {
                return null;
            }
            for (VipInfo vipInfo : vipInfos) {
                if (vipType.equals(vipInfo.privilegeType)) {
                    if (checkValid && !vipValid(vipInfo)) {
                        return null;
                    }
                    return vipInfo;
                }
            }
            return null;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getAdText() {
            return adText;
        }

        public void setAdText(String adText) {
            this.adText = adText;
        }
    }

    /**
     * One membership entry as parsed from the response; its fields are package-private, so Data
     * and the outer class read them directly rather than through the getters.
     */
    public static class VipInfo {

        String chargeId;
        String chargeName;
        boolean isCharge; // 是否可以续费
        String privilegeType; // 会员类型
        long validEndTime; // 过期时间
        int vipStatus; // 状态(1：有效，2：过期)
        String vipImg;
        String vipName;

        public VipInfo() {}

        public String getPrivilegeType() {
            return privilegeType;
        }

        public void setPrivilegeType(String privilegeType) {
            this.privilegeType = privilegeType;
        }

        public long getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(long validEndTime) {
            this.validEndTime = validEndTime;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public void setVipStatus(int vipStatus) {
            this.vipStatus = vipStatus;
        }

        public String getVipImg() {
            return vipImg;
        }

        public void setVipImg(String vipImg) {
            this.vipImg = vipImg;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public boolean isCharge() {
            return isCharge;
        }

        public void setCharge(boolean charge) {
            isCharge = charge;
        }

        public String getChargeId() {
            return chargeId;
        }

        public void setChargeId(String chargeId) {
            this.chargeId = chargeId;
        }

        public String getChargeName() {
            return chargeName;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }
    }

    @Override
    public boolean isDataValid(Object params) {
        // BaseRequest applies this same test before reporting success, so any UserVipData handed
        // to a success callback has non-null data.
        return "200".equals(retCode) && data != null;
    }

    public int getUserVipType() {
        // Each membership is tested with the status check. An orangeku entry with status 1 yields
        // USER_VIP_ORANGE_KUMIAO alone and skips the other tests. Otherwise child or orangechild
        // adds USER_VIP_CHILD, and movie or orangemovie adds USER_VIP_MOVIE; for example, valid
        // child and movie entries give 1 | 2 = 3. A missing Data or vip false gives 0 whatever the
        // entries say.
        int type = 0;
        if (data == null || !data.isVip()) {
            return type;
        }
        if (data.hasVip(VIP_ORANGEKU)) {
            type |= USER_VIP_ORANGE_KUMIAO;
        } else {
            if (data.hasVip(VIP_KUMIAO)) {
                type |= USER_VIP_KUMIAO;
            }
            if (data.hasVip(VIP_CHILD) || data.hasVip(VIP_ORANGECHILD)) {//儿童会员
                type |= USER_VIP_CHILD;
            }
            if (data.hasVip(VIP_MOVIE) || data.hasVip(VIP_ORANGEMOVIE)) {//影视会员
                type |= USER_VIP_MOVIE;
            }
        }
        return type;
    }

    /**
     * @see #isAllVipExpired
     */
    public boolean isUserVipTypeExpired() {
        return isAllVipExpired();
    }

    public boolean hasVipInfos() {
        return data != null && data.getVipInfos() != null && data.getVipInfos().size() > 0;
    }

    public boolean isAllVipExpired() { //有一个没有过期返回false
        // With no entries the result is false. An orangeku entry with status 2 returns true at
        // once, even if other types are valid. Otherwise the result is true only when at least one
        // of the other listed types is present and every present one has status 2. For example,
        // child at status 2 with movie at status 1 gives false, while child at status 2 alone
        // gives true. A status other than 1 or 2 counts as not expired.
        if (!hasVipInfos()) {
            return false;
        }
        if (data.hasVip(VIP_ORANGEKU, false) && data.isVipExpired(VIP_ORANGEKU)) {
            return true;
        }
        if (!(data.hasVip(VIP_KUMIAO, false) || data.hasVip(VIP_CHILD, false) || data.hasVip(VIP_ORANGECHILD, false) || data.hasVip(VIP_MOVIE, false) || data.hasVip(VIP_ORANGEMOVIE, false))) {
            return false;
        } else {
            if ((data.hasVip(VIP_KUMIAO, false) && !data.isVipExpired(VIP_KUMIAO))
                    || (data.hasVip(VIP_CHILD, false) && !data.isVipExpired(VIP_CHILD))
                    || (data.hasVip(VIP_ORANGECHILD, false) && !data.isVipExpired(VIP_ORANGECHILD))
                    || (data.hasVip(VIP_MOVIE, false) && !data.isVipExpired(VIP_MOVIE))
                    || (data.hasVip(VIP_ORANGEMOVIE, false) && !data.isVipExpired(VIP_ORANGEMOVIE))) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the empty string rather than null when getVipInfo(int) finds nothing.
     */
    public String getVipName(int vipType) {
        VipInfo vipInfo = getVipInfo(vipType);
        return vipInfo != null ? vipInfo.getVipName() : "";
    }

    /**
     * Maps one flag to an entry, always with the status check. A combined mask such as 3, or 0,
     * matches no branch and returns null. For child and movie the plain type wins when it has
     * status 1; otherwise the VIP_ORANGECHILD or VIP_ORANGEMOVIE entry is tried, and it too must
     * have status 1.
     */
    public VipInfo getVipInfo(int vipType) {
        VipInfo info = null;
        if (data != null) {
            if (vipType == USER_VIP_ORANGE_KUMIAO) {
                info = data.getVipInfo(VIP_ORANGEKU);
            } else if (vipType == USER_VIP_KUMIAO) {
                info = data.getVipInfo(VIP_KUMIAO);
            } else if (vipType == USER_VIP_CHILD) {//儿童会员
                if (data.hasVip(VIP_CHILD)) {
                    info = data.getVipInfo(VIP_CHILD);
                } else {
                    info = data.getVipInfo(VIP_ORANGECHILD);
                }
            } else if (vipType == USER_VIP_MOVIE) {//影视会员
                if (data.hasVip(VIP_MOVIE)) {
                    info = data.getVipInfo(VIP_MOVIE);
                } else {
                    info = data.getVipInfo(VIP_ORANGEMOVIE);
                }
            }
        }
        return info;
    }

    /**
     * Returns null when there are no entries at all, but an empty list when entries exist and none
     * has isCharge set; null elements are skipped.
     */
    public List<VipInfo> getRenewInfos() {
        List<VipInfo> renewInfos = null;
        if (hasVipInfos()) {
            renewInfos = new ArrayList<>();
            for (VipInfo vipInfo : data.getVipInfos()) {
                if (vipInfo != null && vipInfo.isCharge()) {
                    renewInfos.add(vipInfo);
                }
            }
        }
        return renewInfos;
    }

    /**
     * Status 1 is the only value treated as valid, and a null entry is invalid.
     */
    public static boolean vipValid(VipInfo vipInfo) {
        return vipInfo != null && vipInfo.vipStatus == 1;
    }

    /**
     * Treats validEndTime as milliseconds since the epoch, as Date(long) does, and formats it as
     * yyyy-MM-dd in the default time zone and locale. For example, 0 gives 1970-01-01 when that
     * zone is UTC. Null is returned if formatting throws.
     */
    public static String parseVipEndTime(long validEndTime) {
        String endTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            endTime = sdf.format(new Date(validEndTime));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return endTime;
    }
}
