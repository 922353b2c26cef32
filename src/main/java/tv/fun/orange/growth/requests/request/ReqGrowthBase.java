/*
 * Base of the growth requests. Its constructor stamps each new instance with the account id (or
 * the default one), the channel id and the creation time. Subclasses add only their own fields on
 * top.
 */
package tv.fun.orange.growth.requests.request;

import tv.fun.orange.common.requests.bean.ReqBase;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.db.AccountHelper;

/**
 * Common parameters of the growth requests: account, channel, ctime and the sign GrowthApi computes from them.
 */
public class ReqGrowthBase extends ReqBase {
    private String accountId;
    private String channelId;
    private String ctime;
    private String sign;

    public ReqGrowthBase() {
        // The account is read at construction, so a request built before an account change keeps
        // the old id unless setAccountId is called.
        accountId = AccountHelper.getAccountIdOrDefault();
        channelId = NetworkUtils.getChannelId();
        // ctime is captured once per object, in epoch milliseconds as a string. Reusing an
        // instance resends the old time unless setCtime is called.
        ctime = String.valueOf(System.currentTimeMillis());
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
