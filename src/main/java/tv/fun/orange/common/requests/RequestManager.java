/*
 * Finds the listener's concrete reply class by reflection on its generic declarations, then passes
 * that class, the URL and the listener to HttpImpl. When no class can be found, the listener gets
 * INVALID_PARAMS at once and no request is made.
 */
package tv.fun.orange.common.requests;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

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
                // The code sent is the enum's ordinal, 3, and the message is empty.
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
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        // Walks up from the listener's own class to just below Object, collecting type-variable
        // bindings along the way. This lets a superclass that declares OnResponseListener<R> be
        // resolved through its subclass.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == OnResponseListener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // For example, with new ComCallbackAdapter<Foo, Reply>(cb){}, the anonymous
                    // class bound R to Reply, so the interface's R resolves to Reply here.
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < args.length && i < vars.length; i++) {
                    // If the argument is itself a variable already bound lower down, its binding
                    // is carried up instead of the variable.
                    bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
        }
        // Also reached when a variable is never made concrete, or when a class gets
        // OnResponseListener only through another interface.
        return null;
    }
}
