package tv.fun.orange.common;

/** Build switches shared by the modules; the channel itself is AppConfig.flavor. */
public class CommonBuildConfig {
    /** Touch-screen builds: no share panel, touch-friendly player controls. */
    public static boolean TOUCH_MODE = false;
}
