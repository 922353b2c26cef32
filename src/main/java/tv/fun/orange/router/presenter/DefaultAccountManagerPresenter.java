/*
 * Inert fallback used when no account manager route resolves: init does nothing and getMediaAuth
 * returns null for any arguments.
 */
package tv.fun.orange.router.presenter;

import android.content.Context;

import tv.fun.orange.router.bean.IMediaAuthBean;

public class DefaultAccountManagerPresenter extends AccountManagerPresenter {
    @Override
    public void init(Context context) {

    }

    @Override
    public IMediaAuthBean getMediaAuth(int medisType, String mediaCodeId, String appSecret, String lifePas) {
        return null;
    }
}
