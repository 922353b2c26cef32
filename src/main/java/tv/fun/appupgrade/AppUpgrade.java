/*
 * Sets up and starts an app self-upgrade. A Builder validates its input and fills defaults into an
 * UpgradeConfig, and init wires that config once into the download controller, service manager,
 * requester, store and checker singletons. startUpgrade first replays any download left pending in
 * the store, then asks the checker to check. init must run before startUpgrade, and every caller
 * shares the single AppUpgrade instance and its initialized flag.
 */
package tv.fun.appupgrade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.InvalidParameterException;

import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.common.ReportConfig;
import tv.fun.appupgrade.common.RequestParams;
import tv.fun.appupgrade.common.UpgradeApi;
import tv.fun.appupgrade.core.DownloadController;
import tv.fun.appupgrade.core.DownloadListener;
import tv.fun.appupgrade.core.RequestListener;
import tv.fun.appupgrade.core.ServiceManager;
import tv.fun.appupgrade.core.UpgradeChecker;
import tv.fun.appupgrade.core.UpgradeRequester;
import tv.fun.appupgrade.core.UpgradeStore;
import tv.fun.appupgrade.utils.AppUtils;

public class AppUpgrade {

    private static AppUpgrade instance;

    private UpgradeConfig config;
    private UpgradeRequester requester;
    private boolean initialized = false;

    private AppUpgrade() {
    }

    /**
     * Checks for null outside and again inside the class lock, so only one thread creates the
     * instance and later calls skip the lock.
     */
    public static AppUpgrade getInstance() {
        if (instance == null) {
            synchronized (AppUpgrade.class) {
                if (instance == null) {
                    instance = new AppUpgrade();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only once, and later calls are ignored even when they pass a different config.
     * ServiceManager must be initialized before the requester is handed its UpgradeApi service,
     * and the requester must exist before UpgradeChecker takes it.
     */
    public void init(UpgradeConfig config) {
        if (!initialized) {
            this.config = config;
            DownloadController.getInstance().init(config.getContext(),config.getReportConfig());
            ServiceManager.getInstance().init(config);
            this.requester = new UpgradeRequester();
            requester.init(config, ServiceManager.getInstance().get(UpgradeApi.class));
            UpgradeStore.getInstance().init(config.getContext());
            UpgradeChecker.getInstance().init(requester);
            initialized = true;
        }
    }

    /**
     * Does nothing when the environment check fails or init has not run. Any exception thrown
     * along the way is caught and printed, so callers get no error back.
     */
    public void startUpgrade(boolean force, final RequestListener requestListener, final DownloadListener downloadListener) {
        try {
            if (!AppUtils.checkEnvironment(config.getContext())) {
                return;
            }
            if (!initialized) {
                Log.e("AppUpgrade", "has not inited, can't start upgrade!");
                return;
            }
            // A forced run sets the download controller status to 3 before anything else.
            if (force) {
                DownloadController.getInstance().setStatus(3);
            }
            //执行遗留的延迟任务
            String pendingVersion = UpgradeStore.getInstance().getPendingVersion();
            if (!TextUtils.isEmpty(pendingVersion)) {
                // The pending value is cleared before the download starts, so it is replayed only
                // once even if download throws.
                UpgradeStore.getInstance().clearPendingVersion();
                DownloadInfo dInfo = UpgradeStore.getInstance().getDownloadInfo();
                int res = AppUtils.compareVersion("5.1.9.2", pendingVersion);
                if (res >= 0) {
                    DownloadController.getInstance().download(dInfo, 1);
                }else {
                    DownloadController.getInstance().download(dInfo, 0);
                }
            }
            int pendingCode = UpgradeStore.getInstance().getPendingCode();
            // Only a positive stored code triggers a replay, and zero or less is skipped.
            if (pendingCode>0) {
                UpgradeStore.getInstance().clearPendingCode();
                DownloadInfo dInfo = UpgradeStore.getInstance().getDownloadInfo();
                int versionCode= AppUtils.getVersionCode(config.getContext());
                // For example, a pendingCode of 120 with an installed code of 120 gives argument
                // 1, while an installed code of 119 gives 0.
                if (versionCode >= pendingCode) {
                    DownloadController.getInstance().download(dInfo, 1);
                }else {
                    DownloadController.getInstance().download(dInfo, 0);
                }
            }

            // The check runs after any replay, whether or not a replay happened.
            UpgradeChecker.getInstance().check(force, requestListener, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A read-only snapshot of the Builder's values, with getters only. It shares the builder's
     * ReportConfig and RequestParams objects.
     */
    public static class UpgradeConfig {
        private Context context;
        private String savePath;
        private String url;
        private ReportConfig reportConfig;
        private RequestParams requestParams;
        private int launchMode;
        private int dialogStyle;

        public UpgradeConfig(Builder builder) {
            this.context = builder.context;
            this.savePath = builder.savePath;
            this.url = builder.url;
            this.launchMode = builder.launchMode;
            this.dialogStyle = builder.dialogStyle;
            this.requestParams = builder.requestParams;
            this.reportConfig = builder.reportConfig;
        }

        public Context getContext() {
            return context;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getUrl() {
            return url;
        }

        public int getLaunchMode() {
            return launchMode;
        }

        public int getDialogStyle() {
            return dialogStyle;
        }

        public RequestParams getRequestParams() {
            return requestParams;
        }

        public ReportConfig getReportConfig() {
            return reportConfig;
        }
    }

    /**
     * Collects the upgrade options, and build validates them and fills in defaults.
     */
    public static class Builder {
        private Context context;
        private String savePath;
        private String url;
        private ReportConfig reportConfig;
        private RequestParams requestParams;
        private int launchMode;
        private int dialogStyle;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each report setter creates the default ReportConfig on first use. They can be called in
         * any order and all write to one shared object.
         */
        public Builder setAppType(int appType) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.appType = appType;
            return this;
        }

        public Builder setAppName(String appName) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.channel = channel;
            return this;
        }

        public Builder setBaseId(String baseId) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.baseId = baseId;
            return this;
        }

        public Builder setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public Builder setDialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        /**
         * Throws InvalidParameterException for a null context or an empty URL. The default request
         * params copy channel and baseId from reportConfig at this point, so report setters called
         * later on this builder do not reach them.
         */
        public UpgradeConfig build() {
            if (context == null) {
                throw new InvalidParameterException("invalid upgrade request context!");
            }
            if (TextUtils.isEmpty(url)) {
                throw new InvalidParameterException("invalid upgrade request url!");
            }

            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }

            if (requestParams == null) {
                RequestParams params = new RequestParams();
                params.channel = reportConfig.channel;
                params.pkgName = context.getPackageName();
                params.verCode = AppUtils.getVersionCode(context);
                params.verName = "5.1.9.2";
                params.mac = AppUtils.getMacAddress();
                params.baseId = reportConfig.baseId;
                requestParams = params;
            }

            // On SDK 24 or later the download directory always replaces savePath, while on older
            // versions it does so only when savePath is empty. A null directory throws.
            if (Build.VERSION.SDK_INT >= 24 || TextUtils.isEmpty(savePath)) {
                File externalFilesDir = AppUtils.getDownloadDir(context);
                if (externalFilesDir == null) {
                    throw new InvalidParameterException("invalid save path!");
                }
                savePath = externalFilesDir.getAbsolutePath();
            }
            return new UpgradeConfig(this);
        }
    }
}
