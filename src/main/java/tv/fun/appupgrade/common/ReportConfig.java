package tv.fun.appupgrade.common;

/**
 * Who is upgrading, for the upgrade reports: app type and name, channel and base id.
 */
public class ReportConfig {
    public int appType;
    public String appName;
    public String channel;
    public String baseId;

    public static ReportConfig getDefault() {
        return new ReportConfig();
    }
}
