package tv.fun.baseplayer.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment without a view, added to the host activity so that the player hears its lifecycle.
 */
public class LifeCycleFragment extends Fragment {
    private ILifeCycle mLifeCycle;

    public void setLifeCycle(ILifeCycle lifeCycle) {
        mLifeCycle = lifeCycle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLifeCycle != null) {
            mLifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLifeCycle != null) {
            mLifeCycle.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifeCycle != null) {
            mLifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifeCycle != null) {
            mLifeCycle.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifeCycle != null) {
            mLifeCycle.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifeCycle != null) {
            mLifeCycle.onDestroy();
        }
    }
}
