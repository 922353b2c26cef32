/*
 * Event pairing an Activity with a show flag, both fixed at construction and read back through the
 * two getters.
 */
package tv.fun.orange.base.event;

import android.app.Activity;

public class ActionVVDialogEvent {
    private boolean show;
    private Activity activity;

    public ActionVVDialogEvent(Activity activity, boolean show){
        this.activity = activity;
        this.show = show;
    }

    public Activity getActivity(){
        return activity;
    }

    public boolean isShow() {
        return show;
    }
}
