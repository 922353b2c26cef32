package tv.fun.orange.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The main-thread handler of GlobalApplication: message 0 shows its text (obj) as a toast; any
 * other message runs the Runnable it carries.
 */
public class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Application app = GlobalApplication.getApplication();
            if (app != null && msg.obj != null) {
                Toast.makeText(app, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        } else if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
