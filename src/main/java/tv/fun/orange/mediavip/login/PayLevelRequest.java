/*
 * Asks for the pay level of an account at the URL ApiUrls.buildPayLevelUrl returns and parses the
 * answer as PayLevelBean; it sends no body, no decode key and needs no setup, so every request
 * detail lives in that URL.
 */
package tv.fun.orange.mediavip.login;

import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.PayLevelBean;

/**
 * 用户付费等级 (ApiUrls.buildPayLevelUrl).
 */
public class PayLevelRequest extends BaseRequest<PayLevelBean> {

    public PayLevelRequest(Class<PayLevelBean> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return ApiUrls.buildPayLevelUrl();
    }

    @Override
    public String getParams() {
        return null;
    }
}
