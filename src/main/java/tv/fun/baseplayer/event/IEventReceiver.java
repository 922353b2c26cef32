package tv.fun.baseplayer.event;

import android.os.Bundle;

public interface IEventReceiver {
    /***
     *
     * 收到事件后回调.
     * @param eventCode 事件码.
     * @param eventParam 事件参数.
     * @return true: 事件已被处理, 不用再通知其他接收者了.
     */
    boolean onEvent(int eventCode, Bundle eventParam);

    /**
     * Unique key used by EventDispatcher. It must be non-empty and must stay stable while the
     * receiver is registered.
     */
    String getKey();
}
