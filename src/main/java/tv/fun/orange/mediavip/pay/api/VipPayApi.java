/*
 * Static entry points for VIP payment, point purchase, auto-renew and exchange-code requests. Most
 * methods fill a request bean, compute its sign from the fields set so far, set the app type, then
 * hand it to HttpImpl.fetchGet with the caller's listener and response class. Two methods instead
 * fetch JSON from a fixed URL. The commodity-list endpoints are chosen once when the class loads,
 * while the pay QR endpoint is chosen on every call from the configured payment type.
 */
package tv.fun.orange.mediavip.pay.api;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.bean.VipExQrResult;
import tv.fun.orange.mediavip.bean.VipExResult;
import tv.fun.orange.mediavip.pay.api.request.ReqRenewUnbind;
import tv.fun.orange.mediavip.pay.api.request.ReqVipBookCommodity;
import tv.fun.orange.mediavip.pay.api.request.ReqVipCommodities;
import tv.fun.orange.mediavip.pay.api.request.ReqVipExchangeUrl;
import tv.fun.orange.mediavip.pay.api.request.ReqVipPayState;
import tv.fun.orange.mediavip.pay.api.request.ReqVipPayUrl;
import tv.fun.orange.mediavip.pay.api.response.ResGetVipServices;
import tv.fun.orange.mediavip.pay.api.response.ResPayAgreementUrl;
import tv.fun.orange.mediavip.pay.api.response.ResRenewUnbind;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.api.response.ResVipOrderState;
import tv.fun.orange.mediavip.pay.api.response.ResVipPayUrl;

public class VipPayApi {
    public static final String ACCOUNT_HOST = "http://api.example";
    public static final String VIP_PAY_ROOT_HOST = "http://api.example/app/orange/pay";
    public static final String VIP_THIRD_PAY_ROOT_HOST = "http://api.example/app/orange/third/pay";
    public static final String VIP_PAY_ROOT_HOST_V6 = "http://api.example/app/orange/v6/pay";

    /**
     * Default commodity endpoints, left non-final so the static block below can replace them;
     * static initializers run in textual order, so the block sees these values already assigned.
     */
    public static String vipCommoditiesUrl = VIP_PAY_ROOT_HOST_V6 + "/vip/choose";
    public static String bookCommoditiesUrl = VIP_PAY_ROOT_HOST_V6 + "/vip/book";
    static {
        // Checked only once at class load; a later change to CustomizeConfig does not switch
        // requests to the other paths.
        if(CustomizeConfig.isNewCommodityApi()){
            vipCommoditiesUrl = VIP_PAY_ROOT_HOST_V6 + "/vip/commodities";
            bookCommoditiesUrl = VIP_PAY_ROOT_HOST_V6 + "/single/commodities";
        }
    }

    public static final String VIP_QRCODE_HOST = VIP_PAY_ROOT_HOST_V6 + "/vip/url";
    public static final String VIP_QRCODE_BESTV_HOST = VIP_THIRD_PAY_ROOT_HOST + "/vip/partner/url";
    public static final String VIP_ORDER_STATE_HOST = VIP_PAY_ROOT_HOST + "/order_status";
    public static final String VIP_SERVICE_INFO_HOST = "http://api.example/api/consume/agreement?plat_type=orange";

    //and pointCommodities
    public static final String ORANGE_POINT_COMMODITIES_HOST = VIP_PAY_ROOT_HOST_V6 + "/points" + "/commodities";
    public static final String ORANGE_POINT_PAY_URL_HOST = VIP_PAY_ROOT_HOST_V6 + "/points" + "/url";

    public static final String VIP_RENEW_UNBIND_HOST = "http://api.example/app/orange/v6/user/charge/unsubscribe";
    public static final String VIP_PAY_PROTOCOL_AGREEMENT_HOST = VIP_PAY_ROOT_HOST_V6 + "/agreement";

    public static final String VIP_EXCHANGE_QR_LOAD_URL = "http://api.example/app/orange/exchange/code/url";
    public static final String VIP_EXCHANGE_STATE_URL = "http://api.example/app/orange/exchange/code/status";

    public static final String VIP_MEDIA_PRIVILEGE_HOST = "http://api.example/app/orange/pay/privilege_new";

    /**
     * 获取会员商品列表
     * @param accountId
     * @param token
     * @param listener
     */
    public static void queryVipCommodities(String orderCode, String accountId,
                                           String token,
                                           OnResponseListener<ResVipCommodities> listener) {
        ReqVipCommodities request = new ReqVipCommodities();
        // The tvId comes from AccountHelper's default account rather than from a parameter, while
        // the account id and token come from the caller.
        request.setTvId(AccountHelper.getDefaultAccountId());
        request.setOrderCode(orderCode);
        request.setAccountId(accountId);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeSign());
        // The app type is assigned after makeSign has run, so the sign is computed before this
        // field is set; the signed requests below keep the same order.
        request.setAppType(AppType.getAppType());
        //步骤1 ：访问服务器，获取商品ID及商品信息
        HttpImpl.fetchGet(vipCommoditiesUrl, request, listener, ResVipCommodities.class);

    }

    /**
     * 获取点播商品
     * @param mediaId
     * @param type
     */
    public static void bookVipCommodity(String mediaId,
                                        String type,
                                        String orderCode,
                                        String accountId,
                                        String token,
                                        OnResponseListener<ResVipCommodities> listener){
        // Same steps as queryVipCommodities plus the media id and type, sent to bookCommoditiesUrl
        // and parsed into the same ResVipCommodities response.
        ReqVipBookCommodity request = new ReqVipBookCommodity();
        request.setTvId(AccountHelper.getDefaultAccountId());
        request.setMediaId(mediaId);
        request.setType(type);
        request.setOrderCode(orderCode);
        request.setAccountId(accountId);
        request.setToken(token);
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());

        HttpImpl.fetchGet(bookCommoditiesUrl, request, listener, ResVipCommodities.class);
    }

    /**
     * 获取二维码扫码支付的二维码
     *
     * @param tvId
     * @param accountId
     * @param token
     * @param listener
     */
    public static void requestVipPayUrl(String tvId, String accountId, String orderCode,
                                        String commodityId,
                                        String realPrice,
                                        String token,
                                        OnResponseListener<ResVipPayUrl> listener) {
        ReqVipPayUrl request = new ReqVipPayUrl();
        request.setTvId(tvId);
        request.setAccountId(accountId);
        request.setOrderCode(orderCode);
        request.setCommodityId(commodityId);
        request.setRealPrice(realPrice);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());
        // Payment type 1 sends the request to the partner path under VIP_THIRD_PAY_ROOT_HOST; any
        // other value, including 0, uses the default v6 QR URL.
        if (CommonConfig.getPaymentType() == 1) {
            HttpImpl.fetchGet(VIP_QRCODE_BESTV_HOST, request, listener, ResVipPayUrl.class);
        } else {
            HttpImpl.fetchGet(VIP_QRCODE_HOST, request, listener, ResVipPayUrl.class);
        }
    }

    public static void queryVipOrderState(String accountId, String orderCode, OnResponseListener<ResVipOrderState> listener) {
        // Carries only the account id and order code, with no token or tvId, and goes to the
        // non-v6 order_status path under VIP_PAY_ROOT_HOST.
        ReqVipPayState request = new ReqVipPayState();
        request.setAccount_id(accountId);
        request.setOrder_code(orderCode);
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(VIP_ORDER_STATE_HOST, request, listener, ResVipOrderState.class);
    }

    public static void getVipServices(OnResponseListener<ResGetVipServices> listener) {
        // No request bean or sign is built: the URL already carries its own query string and is
        // fetched as JSON.
        HttpImpl.fetchJson(VIP_SERVICE_INFO_HOST, listener, ResGetVipServices.class);
    }

    public static void queryPointCommodities(String orderCode, String accountId, String token, OnResponseListener<ResVipCommodities> listener) {
        // Unlike queryVipCommodities, this leaves tvId unset and targets the points commodities
        // path, though it reuses the VIP request and response types.
        ReqVipCommodities request = new ReqVipCommodities();
        request.setOrderCode(orderCode);
        request.setAccountId(accountId);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(ORANGE_POINT_COMMODITIES_HOST, request, listener, ResVipCommodities.class);

    }

    public static void requestPointPayUrl(String orderCode, String accountId,
                                          String token, String commodityId, String realPrice,
                                          OnResponseListener<ResVipPayUrl> listener) {
        ReqVipPayUrl request = new ReqVipPayUrl();
        request.setOrderCode(orderCode);
        request.setAccountId(accountId);
        request.setToken(token);
        request.setCommodityId(commodityId);
        request.setRealPrice(realPrice);
        // Signed with makeAccountSign instead of makeSign, and no tvId is set, unlike the VIP pay
        // URL request that uses the same bean.
        request.setSign(request.makeAccountSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(ORANGE_POINT_PAY_URL_HOST, request, listener, ResVipPayUrl.class);
    }

    public static void getVipPayAgreement(OnResponseListener<ResPayAgreementUrl> listener) {
        HttpImpl.fetchJson(appendComnParams(VIP_PAY_PROTOCOL_AGREEMENT_HOST), listener, ResPayAgreementUrl.class);
    }

    /**
     * Always starts the query with '?', so host must not already contain one; for example, host H
     * with app type A yields H?app=A&appType=A&channel=..&version=..&mac=.. filled from
     * NetworkUtils, with the same app type in both app and appType.
     */
    public static String appendComnParams(String host) {
        StringBuffer buffer = new StringBuffer(host);
        String appType = AppType.getAppType();
        buffer.append("?app=").append(appType);
        buffer.append("&appType=").append(appType);
        buffer.append("&channel=").append(NetworkUtils.getChannel());
        buffer.append("&version=").append(NetworkUtils.getVersion());
        buffer.append("&mac=").append(NetworkUtils.getMac());
        return buffer.toString();
    }

    public static void unsubscribeRenew(String accountId,
                                        String token,
                                        String chargeId,
                                        OnResponseListener<ResRenewUnbind> listener) {
        // Cancels the auto-renew charge identified by chargeId for the given account, signed with
        // makeSign before the app type is set.
        ReqRenewUnbind request = new ReqRenewUnbind();
        request.setChargeId(chargeId);
        request.setAccountId(accountId);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(VIP_RENEW_UNBIND_HOST, request, listener, ResRenewUnbind.class);
    }

    public static void requestExchangeQrCode(String tvId, String accountId,
                                             String token,
                                             OnResponseListener<VipExQrResult> listener) {
        // The QR request has no id and signs with makeQrReqSign; queryExchangeState reuses the
        // same bean type but adds an id and signs with makeSign.
        ReqVipExchangeUrl request = new ReqVipExchangeUrl();
        request.setTvId(tvId);
        request.setAccountId(accountId);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeQrReqSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(VIP_EXCHANGE_QR_LOAD_URL, request, listener, VipExQrResult.class);
    }

    public static void queryExchangeState(String id, String tvId,
                                          String accountId,
                                          String token,
                                          OnResponseListener<VipExResult> listener) {
        ReqVipExchangeUrl request = new ReqVipExchangeUrl();
        // The id is set before signing, so makeSign sees it together with the tvId, account id and
        // token.
        request.setId(id);
        request.setTvId(tvId);
        request.setAccountId(accountId);
        request.setToken(token);
        //计算签名
        request.setSign(request.makeSign());
        request.setAppType(AppType.getAppType());
        HttpImpl.fetchGet(VIP_EXCHANGE_STATE_URL, request, listener, VipExResult.class);
    }
}
