/*
 * Posts any non-null object to the default EventBus, logging at error level whether the argument
 * was null; a null argument is dropped.
 */
package tv.fun.orange.common.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * <p>发送eventbus消息</p>
 */
public class EventBusUtils {

    public static <T> void postEvent(final T t){
        Log.e("==EventBusUtils==",(t==null)+"");
        if(t!=null)
        EventBus.getDefault().post(t);
    }
}
