package tv.fun.orange.media.bean;

import tv.fun.orange.router.bean.IMediaAuthBean;

/**
 * Answer of the media auth request: whether the user may watch the media, and how many episodes
 * of a series are free (pay mode and count).
 */
public class MediaAuthBean {
    private String retCode;
    private String retMsg;
    private AuthData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public AuthData getData() {
        return data;
    }

    public void setData(AuthData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MediaAuthBean{retCode='" + retCode + "', retMsg='" + retMsg + "', data=" + data + '}';
    }

    /**
     * The rights on one object: canWatch "1" when it may be played; login false when the server
     * no longer sees the user as logged in; adUnlock when watching an ad unlocks it for
     * adUnlockInterval.
     */
    public static class AuthData implements IMediaAuthBean {
        private String objId;
        private String canWatch;
        private String episodesPayMode;
        private int episodesPayNums;
        private boolean login;
        private boolean adUnlock;
        private int adUnlockInterval;

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public String getCanWatch() {
            return canWatch;
        }

        public void setCanWatch(String canWatch) {
            this.canWatch = canWatch;
        }

        public String getEpisodesPayMode() {
            return episodesPayMode;
        }

        public void setEpisodesPayMode(String episodesPayMode) {
            this.episodesPayMode = episodesPayMode;
        }

        public int getEpisodesPayNums() {
            return episodesPayNums;
        }

        public void setEpisodesPayNums(int episodesPayNums) {
            this.episodesPayNums = episodesPayNums;
        }

        public boolean isLogin() {
            return login;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public boolean isAdUnlock() {
            return adUnlock;
        }

        public void setAdUnlock(boolean adUnlock) {
            this.adUnlock = adUnlock;
        }

        public int getAdUnlockInterval() {
            return adUnlockInterval;
        }

        public void setAdUnlockInterval(int adUnlockInterval) {
            this.adUnlockInterval = adUnlockInterval;
        }

        @Override
        public String toString() {
            return "AuthData{objId='" + objId + "', canWatch='" + canWatch + "', episodesPayMode='" + episodesPayMode
                    + "', episodesPayNums=" + episodesPayNums + ", login=" + login + ", adUnlock=" + adUnlock
                    + ", adUnlockInterval=" + adUnlockInterval + '}';
        }
    }
}
