package tv.fun.orange.upgrade;

import android.content.Context;

/** An app upgrader: prepared once, then started (startMode: how the check was asked for). */
public interface IUpgrade {
    void init(Context context);

    void start(Context context, int startMode);
}
