package tv.fun.orange.common.requests;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fetches JSON replies through HttpImpl; the reply type is taken from the listener's type
 * argument (new OnResponseListener<Reply>() { ... }).
 */
public class RequestManager {

    @SuppressWarnings("unchecked")
    public static <R> void fetchJson(String url, OnResponseListener<R> listener) {
        Class<R> clz = (Class<R>) replyType(listener);
        if (clz == null) {
            if (listener != null) {
                listener.onError(tv.fun.orange.common.jsonloader.JsonLoadObserver.StateCode.INVALID_PARAMS.ordinal(), "");
            }
            return;
        }
        HttpImpl.fetchJson(url, listener, clz);
    }

    private static Class<?> replyType(Object listener) {
        if (listener == null) {
            return null;
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == OnResponseListener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        return null;
    }
}
