/*
 * Keeps receivers in a map keyed by each receiver's own key and runs a command against them one at
 * a time. Dispatch stops as soon as one receiver reports the event as handled. The map is created
 * on the first registration, and keys must be non-empty and unique, otherwise registration throws.
 */
package tv.fun.baseplayer.event;

import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventDispatcher {

    /**
     * The action applied to each receiver in turn; returning true ends dispatchToReceivers.
     */
    public static interface ReceiverRunnable {
        public boolean run(IEventReceiver receiver);
    }

    private Map<String, IEventReceiver> receivers;

    //注册事件接收者
    public void registerReceiver(IEventReceiver receiver) {
        if (null == receiver
                || TextUtils.isEmpty(receiver.getKey())) {
            throw new InvalidParameterException(
                    "registerReceiver receiver is null or key invalid!");
        }
        if (null == receivers) {
            receivers = new HashMap<String, IEventReceiver>();
        }
        if (receivers.containsKey(receiver.getKey())) {
            throw new InvalidParameterException(
                    "registerReceiver receiver key["
                            + receiver.getKey()
                            + "] is exist!");
        }
        receivers.put(receiver.getKey(), receiver);
    }

    //注销事件接收者
    public void unregisterReceiver(String receiverKey) {
        if (null != receivers) {
            receivers.remove(receiverKey);
        }
    }

    //分发给所有接收者，某接收者处理时返回true，分发终止
    public void dispatchToReceivers(ReceiverRunnable command) {
        if (null == receivers
                || 0 == receivers.size()) {
            return;
        }
        // HashMap iteration order is unspecified. The receiver that runs first, and so the one
        // that can stop the rest by returning true, is not necessarily the first one registered.
        Iterator<Map.Entry<String, IEventReceiver>> iter = receivers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, IEventReceiver> entry = iter.next();
            boolean result = command.run(entry.getValue());
            if (result) {
                return;
            }
        }
    }
}
