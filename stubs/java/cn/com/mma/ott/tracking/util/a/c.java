// Stand-in for the MMA OTT ad-tracking SDK (not available): its log switch. Nothing is logged.
package cn.com.mma.ott.tracking.util.a;

public class c {
    public static void a(boolean enabled) {
    }
}
