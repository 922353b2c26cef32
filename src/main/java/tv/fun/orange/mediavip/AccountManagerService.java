/*
 * Exposes media authentication to other modules under its ARouter path, returning the auth data
 * only for a bean whose retCode is "200" and null otherwise; init needs no setup.
 */
package tv.fun.orange.mediavip;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.router.presenter.AccountManagerPresenter;
import tv.fun.orange.router.bean.IMediaAuthBean;

@Route(path = "/mediavip/manager/account_manager")
public class AccountManagerService extends AccountManagerPresenter {

    @Override
    public void init(Context context) {
    }

    @Override
    public IMediaAuthBean getMediaAuth(int anchorId, String id, String type, String vip) {

        MediaAuthBean bean = AccountManager.getInstance().authenticateMedia(anchorId, id, type, vip);

        return (bean != null && "200".equalsIgnoreCase(bean.getRetCode())) ? bean.getData() : null;
    }

}
