package tv.fun.orange.mediavip.login;

import android.text.TextUtils;

import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

/**
 * 扫码登录轮询回调. It keeps the media the login page was opened for; after a successful login
 * checkCanWatch asks the media auth whether that media may now be watched.
 */
public abstract class QrPollCallback implements BaseRequest.RequestCallback<PhoneLoginData> {

    private String mediaId;
    private String mediaType;
    private String playType;
    private String vipType;
    private int from;
    private boolean canWatch;
    private boolean needPlay;

    public void setParams(String mediaId, String mediaType, String playType, String vipType, int from) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.playType = playType;
        this.vipType = vipType;
        this.from = from;
    }

    /**
     * Runs on the loader's worker thread (the auth request is synchronous).
     */
    public void checkCanWatch(boolean success, PhoneLoginData result) {
        canWatch = false;
        if (success && !TextUtils.isEmpty(mediaId)) {
            MediaAuthBean auth = AccountManager.getInstance().authenticateMedia(0, mediaId, mediaType, vipType);
            canWatch = auth != null && auth.getData() != null && "1".equals(auth.getData().getCanWatch());
        }
        needPlay = canWatch;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPlayType() {
        return playType;
    }

    public String getVipType() {
        return vipType;
    }

    public int getFrom() {
        return from;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public boolean isNeedPlay() {
        return needPlay;
    }
}
