/*
 * Polls whether the QR login code has been confirmed. setRcode stores the code, and getUrl signs a
 * GET URL to ApiUrls.qrPollLoginUrl from the device account id, channel and time. The answer
 * parses as PhoneLoginData, and rcode must be set before the URL is built.
 */
package tv.fun.orange.mediavip.login;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

/**
 * 轮询扫码登录结果: answers the phone account once the QR code was scanned and confirmed.
 */
public class QrPollRequest extends BaseRequest<PhoneLoginData> {

    private String rcode;

    public QrPollRequest(Class<PhoneLoginData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        // tvId is read on every getUrl call rather than held, so each poll uses the current
        // default account id.
        String tvId = AccountHelper.getDefaultAccountId();
        String channel = NetworkUtils.getChannel();
        long ctime = System.currentTimeMillis();
        // sign = md5(tvId + channel + ctime)
        String sign = Md5Util.md5Salted(tvId + channel + ctime, Md5Util.KEY_TYPE_PHONE_LOGIN);
        return ApiUrls.qrPollLoginUrl + "rcode=" + rcode + "&tvId=" + tvId + "&channel=" + channel
                + "&ctime=" + ctime + "&sign=" + sign + "&appType=" + AppType.getAppType();
    }

    @Override
    public String getParams() {
        return null;
    }
}
