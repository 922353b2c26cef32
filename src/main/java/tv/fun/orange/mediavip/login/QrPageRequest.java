package tv.fun.orange.mediavip.login;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.QrPageData;

/**
 * 获取登录二维码页: the login (or account) QR code and its polling code.
 */
public class QrPageRequest extends BaseRequest<QrPageData> {

    private String playSource;
    private String tvId;
    private boolean isValid = true;

    public QrPageRequest(Class<QrPageData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    /**
     * @param playSource the platform or device the code is for
     * @param tvId       the device account id
     * @param isValid    false asks for a code that does not sign in (account cancel page)
     */
    public void setParams(String playSource, String tvId, boolean isValid) {
        this.playSource = playSource;
        this.tvId = tvId;
        this.isValid = isValid;
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        String channel = NetworkUtils.getChannel();
        long ctime = System.currentTimeMillis();
        // sign = md5(tvId + channel + ctime)
        String sign = Md5Util.md5Salted(tvId + channel + ctime, Md5Util.KEY_TYPE_PHONE_LOGIN);
        return ApiUrls.qrLoginUrl + "psrc=" + playSource + "&tvId=" + tvId + "&mac=" + NetworkUtils.getMac()
                + "&channel=" + channel + "&version=" + NetworkUtils.getVersion() + "&valid=" + (isValid ? 1 : 0)
                + "&ctime=" + ctime + "&sign=" + sign + "&appType=" + AppType.getAppType();
    }

    @Override
    public String getParams() {
        return null;
    }
}
