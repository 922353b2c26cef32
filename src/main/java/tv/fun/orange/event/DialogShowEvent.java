package tv.fun.orange.event;

/**
 * A dialog was shown (show true) or closed, with how it was closed ("auto" or "click").
 */
public class DialogShowEvent {
    private final boolean show;
    private final String closeType;

    public DialogShowEvent(boolean show) {
        this(show, null);
    }

    public DialogShowEvent(boolean show, String closeType) {
        this.show = show;
        this.closeType = closeType;
    }
}
