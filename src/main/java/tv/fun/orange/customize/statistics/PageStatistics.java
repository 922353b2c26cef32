/*
 * Reports page start and end to an analytics SDK class that is looked up by name at runtime. If
 * that class or method is absent, or the call throws, the exception is printed and swallowed, so
 * callers never see a failure.
 */
package tv.fun.orange.customize.statistics;

import android.content.Context;

import java.lang.reflect.Method;

public class PageStatistics {

    public static void startPage(Context context){
        try {
            Class clazz = Class.forName("com.xiaomi.mistatistic.sdk.MiStatInterface");
            Method recordPageStart = clazz.getDeclaredMethod("recordPageStart",new Class[]{Context.class,String.class});
            // The page name is always the fixed string "main page", whichever screen calls this.
            // The receiver is null because the method is invoked as a static.
            recordPageStart.invoke(null,context,"main page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void endPage(){
        try {
            Class clazz = Class.forName("com.xiaomi.mistatistic.sdk.MiStatInterface");
            Method recordPageEnd = clazz.getDeclaredMethod("recordPageEnd");
            recordPageEnd.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
