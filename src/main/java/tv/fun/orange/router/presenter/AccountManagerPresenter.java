/*
 * Routed ARouter service contract that returns a media authorisation bean for a media type, code
 * id, secret and lifePas value.
 */
package tv.fun.orange.router.presenter;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.fun.orange.router.bean.IMediaAuthBean;

public abstract class AccountManagerPresenter implements IProvider {
    public abstract IMediaAuthBean getMediaAuth(int medisType, String mediaCodeId, String appSecret, String lifePas);
}
