package tv.fun.orange.base.bean;

/**
 * P2P settings from the config server: closeP2pUpload turns off uploading to other peers.
 */
public class P2pConfig {
    private String retCode;
    private String retMsg;
    private boolean closeP2pUpload;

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

    public boolean isCloseP2pUpload() {
        return closeP2pUpload;
    }

    public void setCloseP2pUpload(boolean closeP2pUpload) {
        this.closeP2pUpload = closeP2pUpload;
    }
}
