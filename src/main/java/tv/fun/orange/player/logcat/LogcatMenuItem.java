/*
 * A menu item that shows a start or stop label for log capture and toggles capture when chosen. It
 * caches the capture state, updates it from States change callbacks, and redraws the label on the
 * main thread. toggle first flips the label and cached state, then calls LogCaptureController and
 * shows a toast.
 */
package tv.fun.orange.player.logcat;

import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.logreporter.utils.States;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.menu.MenuView;
import tv.fun.orange.player.R;

public class LogcatMenuItem extends MenuView.MenuItem implements States.OnStateChangeListener {

    public static final String LOGCAT_ICON = "\uE700";
    private ViewGroup container;
    /**
     * Last known capture state: 0 shows the start label, and 1 or 2 show the stop label.
     */
    private int state;

    public LogcatMenuItem(ViewGroup container, int menuId) {
        // The first label is picked from isCapturing, so any nonzero state shows stop.
        super(menuId, LOGCAT_ICON, LogCaptureController.isCapturing() ? GlobalApplication.getApplication().getText(R.string.feedback_menu_logcat_stop) : GlobalApplication.getApplication().getText(R.string.feedback_menu_logcat_start));
        this.container = container;
        state = States.getState();
        States.registerStateChangeListener(this);
    }

    @Override
    public void onStateChanged(int prev, int next) {
        updateLabel(next);
    }

    public void updateLabel(int newState) {
        // Set on the calling thread before the post, so the runnable reads whatever state is
        // current when it runs.
        state = newState;
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                    if (container != null) {
                        TextView tvLabel = (TextView)container.findViewById(R.id.tv_fun_menu_text);
                        // Any state other than 0, 1 or 2 leaves the label as it is.
                        switch (state) {
                            case 0:
                                tvLabel.setText(R.string.feedback_menu_logcat_start);
                                break;
                            case 1:
                            case 2:
                                tvLabel.setText(R.string.feedback_menu_logcat_stop);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Label and state change before the controller call, so a quick second toggle already sees the
     * new state; other state values do nothing.
     */
    public void toggle() {
        switch (state) {
            case 0:
                updateLabel(1);
                applyLogcatState(true);
                break;
            case 1:
            case 2:
                updateLabel(0);
                applyLogcatState(false);
                break;
        }
    }

    private void applyLogcatState(boolean enabled) {
        int initResId;
        if (enabled) {
            initResId = R.string.feedback_msg_logcat_start;
            LogCaptureController.startCapture(GlobalApplication.getApplication());
        } else {
            initResId = R.string.feedback_msg_logcat_stop;
            LogCaptureController.stopCapture(GlobalApplication.getApplication());
        }
        GlobalApplication.getInstance().showToastById(initResId);
    }
}
