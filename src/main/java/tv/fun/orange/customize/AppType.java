/*
 * Maps AppConfig.appName onto three known app variants, treats any other name as a customized
 * build, and derives a type string and a package name from that classification.
 */
package tv.fun.orange.customize;

import tv.fun.orange.common.AppConfig;

public class AppType {
    public static final String APPTYPE_ORANGE = "orange";
    public static final String APPTYPE_ORANGE_MOVIE = "orangemovie";
    public static final String APPTYPE_ORANGE_CHILD = "orangechild";

    public static boolean isOrange() {
        return "orange".equals(AppConfig.appName);
    }

    public static boolean isOrangeMovie() {
        return "orangemovie".equals(AppConfig.appName);
    }

    public static boolean isOrangeChildren() {
        return "orangechildren".equals(AppConfig.appName);
    }

    /** An app built under another name than the three standard ones. */
    public static boolean isCustomizedApp() {
        return !isOrange() && !isOrangeMovie() && !isOrangeChildren();
    }

    public static String getAppType() {
        // Any name that is neither the movie variant nor the children variant reports
        // APPTYPE_ORANGE, and that includes customized builds.
        return isOrangeMovie() ? APPTYPE_ORANGE_MOVIE : (isOrangeChildren() ? APPTYPE_ORANGE_CHILD : APPTYPE_ORANGE);
    }

    public static String getAppPackage() {
        // The base variant yields an empty string, while a customized build falls through to its
        // configured AppConfig.packageName.
        return isOrange() ? ""
                : isOrangeChildren() ? "tv.fun.orangechildren"
                : isOrangeMovie() ? "tv.fun.orangemovie"
                : AppConfig.packageName;
    }
}
