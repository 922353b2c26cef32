/*
 * Polls the account-cancel status at ApiUrls.buildCancelStatusUrl and parses the answer as
 * PhoneCancelData.
 */
package tv.fun.orange.mediavip.login;

import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.PhoneCancelData;

/**
 * 轮询账号注销状态 (ApiUrls.buildCancelStatusUrl) for the id of the cancel QR code.
 */
public class PhoneCancelRequest extends BaseRequest<PhoneCancelData> {

    private String cancelId;

    public PhoneCancelRequest(Class<PhoneCancelData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    /**
     * Stores the id of the cancel QR code in cancelId, which getUrl reads; call it before the URL
     * is built, otherwise null is passed to buildCancelStatusUrl.
     */
    public void setAccountId(String id) {
        this.cancelId = id;
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return ApiUrls.buildCancelStatusUrl(cancelId);
    }

    @Override
    public String getParams() {
        return null;
    }
}
