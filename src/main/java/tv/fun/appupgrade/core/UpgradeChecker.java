package tv.fun.appupgrade.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.R;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.ui.UIStateEvent;
import tv.fun.appupgrade.ui.UpgradeActivity;

/**
 * Checks for a newer version and drives the upgrade page. A manual check (force) opens the page at
 * once with a loading state and answers it with the result; an automatic check opens the page only
 * when there is a full upgrade that was not ignored. A patch is downloaded without a page.
 */
public class UpgradeChecker {

    private static final String TAG = "UpgradeChecker";
    private static final UpgradeChecker INSTANCE = new UpgradeChecker();

    private UpgradeRequester requester;
    private volatile BaseUpgradeInfo upgradeInfo;
    private RequestListener requestListener;
    private DownloadListener downloadListener;
    private final UpgradeUiConfig uiConfig = new UpgradeUiConfig();

    /**
     * How the upgrade page looks and behaves: its theme (0 keeps the default) and the upgrade type
     * (1: the page was opened by an automatic check and closing it does not ignore the version).
     */
    public static class UpgradeUiConfig {
        private int theme;
        private int upgradeType;

        public int getTheme() {
            return theme;
        }

        public int getUpgradeType() {
            return upgradeType;
        }
    }

    public static UpgradeChecker getInstance() {
        return INSTANCE;
    }

    public void init(UpgradeRequester requester) {
        this.requester = requester;
        AppUpgrade.UpgradeConfig config = requester.getConfig();
        if (config != null) {
            uiConfig.theme = config.getDialogStyle() != 0 ? R.style.AppUpgradeDialogStyleTheme : 0;
            uiConfig.upgradeType = config.getLaunchMode();
        }
    }

    public UpgradeUiConfig getUpgradeConfig() {
        return uiConfig;
    }

    public BaseUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void check(final boolean force, RequestListener requestListener, DownloadListener downloadListener) {
        if (requester == null) {
            return;
        }
        this.requestListener = requestListener;
        this.downloadListener = downloadListener;
        final Context context = requester.getConfig().getContext();
        if (force) {
            UpgradeActivity.start(context, UIStateEvent.UI_STATE_REQUEST_START);
        }
        if (requestListener != null) {
            requestListener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseUpgradeInfo info = requester.request();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(context, force, info);
                    }
                });
            }
        }, "appupgrade-check").start();
    }

    private void onChecked(Context context, boolean force, BaseUpgradeInfo info) {
        Log.d(TAG, "upgrade info:" + info);
        upgradeInfo = info;
        if (requestListener != null) {
            requestListener.onFinish(info != null, null, info);
        }
        if (info != null && info.hasUpgrade() && info.isPatch()) {
            startDownload();
        }
        if (force) {
            EventBus.getDefault().post(new UIStateEvent(UIStateEvent.UI_STATE_REQUEST_END, true, info, null));
            return;
        }
        if (info != null && info.hasUpgrade() && !info.isPatch()
                && (info.isForceUpgrade() || UpgradeStore.getInstance().getIgnoredVersionCode() != info.getVersionCode())) {
            UpgradeActivity.start(context, UIStateEvent.UI_STATE_REQUEST_END);
        }
    }

    public void startDownload() {
        BaseUpgradeInfo info = upgradeInfo;
        if (info == null || !info.hasUpgrade() || requester == null) {
            return;
        }
        AppUpgrade.UpgradeConfig config = requester.getConfig();
        DownloadInfo d = new DownloadInfo();
        d.setUrl(info.getUrl());
        d.setVersionCode(info.getVersionCode());
        d.setVersionName(info.getVersionName());
        d.setPatch(info.isPatch());
        d.setMd5(info.getMd5());
        String name = (info.isPatch() ? "patch_" : "upgrade_") + info.getVersionCode() + (info.isPatch() ? ".patch" : ".apk");
        d.setSavePath(new File(TextUtils.isEmpty(config.getSavePath()) ? config.getContext().getFilesDir().getPath() : config.getSavePath(), name).getAbsolutePath());
        DownloadController.getInstance().setListener(downloadListener, info);
        DownloadController.getInstance().download(d, 0);
    }

    /** Remembers the offered version so automatic checks do not offer it again. */
    public void ignoreUpgrade() {
        if (upgradeInfo != null) {
            UpgradeStore.getInstance().setIgnoredVersionCode(upgradeInfo.getVersionCode());
        }
    }

    /** Forgets the listeners of the last check (the upgrade page closed). */
    public void release() {
        requestListener = null;
    }
}
