package tv.fun.baseplayer;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the player's work thread (PlayerViewContainer starts the thread and hands this on).
 */
public class WorkHandler extends Handler {

    public WorkHandler(Looper looper) {
        super(looper);
    }
}
