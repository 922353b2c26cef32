/*
 * Forwards every send to the one registered dispatch listener and names itself as the sender.
 * Broadcasts pass a null receiver key, and the Sync variants pass sync = true. If no listener is
 * registered, events are silently dropped.
 */
package tv.fun.baseplayer.event;

import android.os.Bundle;

public class EventSender implements IEventSender {
  private OnEventDispatchListener dispatchListener;


  @Override
  public void registerEventDispatchListener(OnEventDispatchListener listener) {
    // Replaces any earlier listener; passing null stops all forwarding.
    this.dispatchListener = listener;
  }

  @Override
  public void sendEvent(int eventCode, Bundle eventParam) {
    if (null != dispatchListener) {
      dispatchListener.dispatchEvent(this, null,
              eventCode, eventParam, false);
    }
  }

  @Override
  public void sendEventSync(int eventCode, Bundle eventParam) {
    if (null != dispatchListener) {
      dispatchListener.dispatchEvent(this, null,
              eventCode, eventParam, true);
    }
  }

  @Override
  public void sendEvent(String receiverKey, int eventCode, Bundle eventParam) {
    if (null != dispatchListener) {
      dispatchListener.dispatchEvent(this, receiverKey,
              eventCode, eventParam, false);
    }
  }

  @Override
  public void sendEventSync(String receiverKey, int eventCode, Bundle eventParam) {
    if (null != dispatchListener) {
      dispatchListener.dispatchEvent(this, receiverKey,
              eventCode, eventParam, true);
    }
  }
}
