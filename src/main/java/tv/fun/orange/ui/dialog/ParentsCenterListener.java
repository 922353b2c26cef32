package tv.fun.orange.ui.dialog;

/**
 * Told by a parents-centre dialog when it closes after saving, so the screen can refresh.
 */
public interface ParentsCenterListener {
    void exit();
}
