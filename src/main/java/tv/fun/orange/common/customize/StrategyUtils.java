package tv.fun.orange.common.customize;

/** Helpers of the device strategies. */
public class StrategyUtils {

    /** True when value equals one of the names, ignoring case; empty names match nothing. */
    public static boolean matches(String value, String[] names) {
        if (value == null || names == null) {
            return false;
        }
        for (String n : names) {
            if (n != null && n.length() > 0 && n.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Loading the next video before playing it is off on low-memory devices. */
    public static boolean isPreloadDisabled() {
        return CustomizeConfig.isLowMemoryDevice();
    }
}
