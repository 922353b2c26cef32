package tv.fun.orange.mediavip.event;

/**
 * 支付结束事件: success is true only when the order was paid.
 */
public class PayEndEvent {
    private boolean success;

    public PayEndEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "PayEndEvent{success=" + success + "}";
    }
}
