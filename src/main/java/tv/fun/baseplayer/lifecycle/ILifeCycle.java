package tv.fun.baseplayer.lifecycle;

import android.os.Bundle;

/**
 * The host activity's lifecycle, as LifeCycleFragment passes it on.
 */
public interface ILifeCycle {
    void onCreate(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
