/*
 * Immutable message carrying one upgrade UI state and the data that state needs: the upgrade info
 * and manual flag for a finished request, a progress value during download, or a file path for a
 * finished download. Each constructor fills only the fields for its own case and leaves the rest
 * null, zero or false. UpgradeActivity switches on getUiState() and reads the matching getter.
 */
package tv.fun.appupgrade.ui;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

public class UIStateEvent {

    /**
     * The order of these values matters: UpgradeActivity compares them numerically and treats
     * anything from UI_STATE_DOWNLOAD_START upward as the download phase.
     */
    public static final int UI_STATE_INIT = 0;
    public static final int UI_STATE_REQUEST_START = 1;
    public static final int UI_STATE_REQUEST_END = 2;
    public static final int UI_STATE_DOWNLOAD_START = 3;
    public static final int UI_STATE_DOWNLOAD_PROGRESS = 4;
    public static final int UI_STATE_DOWNLOAD_END = 5;

    private int uiState;

    private boolean requestManual;
    private BaseUpgradeInfo upgradeInfo;

    private int downloadProgress;

    private String filePath;

    private String msg;

    public UIStateEvent(int uiState,
                        boolean requestManual,
                        BaseUpgradeInfo upgradeInfo,
                        String msg) {
        this.uiState = uiState;
        this.requestManual = requestManual;
        this.upgradeInfo = upgradeInfo;
        this.downloadProgress = 0;
        this.filePath = null;
        this.msg = msg;
    }

    public UIStateEvent(int uiState) {
        this(uiState, false, null, null);
    }

    /**
     * requestManual is not assigned here, so it keeps its default of false.
     */
    public UIStateEvent(int uiState, BaseUpgradeInfo upgradeInfo, String msg) {
        this.uiState = uiState;
        this.upgradeInfo = upgradeInfo;
        this.downloadProgress = 0;
        this.filePath = null;
        this.msg = msg;
    }

    public UIStateEvent(int uiState, int downloadProgress) {
        this.uiState = uiState;
        this.upgradeInfo = null;
        this.downloadProgress = downloadProgress;
        this.filePath = null;
        this.msg = null;
    }

    public UIStateEvent(int uiState, String filePath, String msg) {
        this.uiState = uiState;
        this.upgradeInfo = null;
        this.downloadProgress = 0;
        this.filePath = filePath;
        this.msg = msg;
    }

    public int getUiState() {
        return uiState;
    }

    public boolean isRequestManual() {
        return requestManual;
    }

    public BaseUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public String getDownloadFilePath() {
        return filePath;
    }

    public String getMsg() {
        return msg;
    }

}
