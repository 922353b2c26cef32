package tv.fun.orange.mediavip.login;

import android.text.TextUtils;

import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.YoukuLoginData;

/**
 * 优酷登录回调. When the Youku login was asked for a media, checkCanWatch asks the media auth
 * whether that media may now be watched.
 */
public abstract class YoukuLoginCallback implements BaseRequest.RequestCallback<YoukuLoginData> {

    private String mediaId;
    private String mediaType;
    private String vipType;
    private boolean canWatch;

    public void setParams(String mediaId, String mediaType, String vipType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.vipType = vipType;
    }

    /**
     * Runs on the loader's worker thread (the auth request is synchronous).
     */
    public void checkCanWatch(boolean success, YoukuLoginData result) {
        canWatch = false;
        if (success && !TextUtils.isEmpty(mediaId)) {
            MediaAuthBean auth = AccountManager.getInstance().authenticateMedia(0, mediaId, mediaType, vipType);
            canWatch = auth != null && auth.getData() != null && "1".equals(auth.getData().getCanWatch());
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getVipType() {
        return vipType;
    }

    public boolean isCanWatch() {
        return canWatch;
    }
}
