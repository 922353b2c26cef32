/*
 * Loads the md5Utils native library when the class initializes and exposes its integer-keyed
 * getKey lookup.
 */
package tv.fun.orange.orangesignutils;

public class JniMd5Util {
    static {
        System.loadLibrary("md5Utils");
    }

    public static String getMd5Key(int id) {
        return getKey(id);
    }

    private static native String getKey(int id);
}
