// Stand-in for the set-top-box vendor's device-info service (not in the Android API): the object
// behind getSystemService("data"). This host has no operator account data, so every key answers
// null.
package android.app;

public class DevInfoManager {
    public String getValue(String key) {
        return null;
    }
}
