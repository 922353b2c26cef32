/*
 * Defines how an event source hands its events to whatever routes them. The sender registers one
 * dispatch listener. Each send variant chooses either broadcast or a single receiver key, and
 * either asynchronous or synchronous delivery, and the listener receives these choices as
 * arguments.
 */
package tv.fun.baseplayer.event;

import android.os.Bundle;

public interface IEventSender {

    //分发事件接口
    interface OnEventDispatchListener {
        //如果是定向点发事件，receiverKey非null，否则为null;
        //如果是同步分发事件，sync = true，否则为false.
        void dispatchEvent(IEventSender sender, String receiverKey,
                           int eventCode, Bundle eventParam, boolean sync);
    }

    //注册事件分发接口
    void registerEventDispatchListener(OnEventDispatchListener listener);

    //发送事件，不指定Receiver
    void sendEvent(int eventCode, Bundle eventParam);

    //发送事件，指定receiverKey
    void sendEvent(String receiverKey, int eventCode, Bundle eventParam);

    //同步发送事件，不指定Receiver
    void sendEventSync(int eventCode, Bundle eventParam);

    //同步发送事件，指定receiverKey
    void sendEventSync(String receiverKey, int eventCode, Bundle eventParam);
}
