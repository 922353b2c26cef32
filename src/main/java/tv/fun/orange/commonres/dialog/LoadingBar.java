/*
 * Shows one loading dialog at a time for the whole app, in three looks, and closes it after a
 * timeout. show checks the shared isShowing flag and posts showDialog to the Activity's UI thread;
 * showDialog builds the dialog, stores the observer and starts a Timer. Each dialog subclass's
 * dismiss clears isShowing and calls stopTimer, which cancels the Timer and drops the observer, so
 * closing the dialog by any path also ends the timeout. The observer hears of a user cancel or of
 * a timeout, and dismiss releases the weak Context reference every time.
 */
package tv.fun.orange.commonres.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.widget.FrameAnimator;

public class LoadingBar {

    private static LoadingBar instance;
    /**
     * 19 * 1000 = 19000 ms, used when the caller passes -1, zero or a negative timeout.
     */
    private static int DEFAULT_TIMEOUT = 19 * 1000;
    private static String TAG = "LoadingBar";
    private int timeout = DEFAULT_TIMEOUT; // 默认超时时间

    /*弹层显示状态*/
    private boolean isShowing = false;
    private Dialog dialog;
    private TimerTask timeoutTask;
    private Timer timeoutTimer;
    /**
     * Cleared after it is told of a timeout, by stopTimer, and by the cancel listener.
     */
    private LoadingDataObserver observer;
    /**
     * Weak so the loading bar holds no strong reference to an Activity; dismiss sets it to null in
     * every case.
     */
    private WeakReference<Context> contextRef = null;

    public final static int EMPTY_DIALOG = 0 ; //空弹窗
    public final static int NORMAL_DIALOG = 1 ;//帧动画弹窗
    /**
     * Any dialogType other than EMPTY_DIALOG or NORMAL_DIALOG also builds the round dialog.
     */
    public final static int ROUND_DIALOG = 2 ;

    private LoadingBar() {
    }

    public static LoadingBar getInstance() {
        if (instance == null) {
            instance = new LoadingBar();
        }
        return instance;
    }

    private void startTimer() {
        Log.d(TAG, "dialog startTimer");
        // Runs on the Timer's own thread, so the observer callback and dismiss happen off the UI
        // thread; dismiss posts back through the Activity when it can.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "dialog timeout");
                try {
                    if (observer != null) {
                        observer.onTimeoutListener();
                        observer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        };
        timeoutTimer = new Timer();
        // One-shot: the task runs once, timeout milliseconds from now, unless stopTimer cancels it
        // first.
        timeoutTimer.schedule(timeoutTask, timeout);
    }

    private void stopTimer() {
        Log.d(TAG, "dialog stopTimer");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            // A new Timer is made for each show; this one is canceled, purged and dropped rather
            // than reused.
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // After a dismiss through any dialog, a late timeout can no longer reach this observer.
        observer = null;
    }

    public void show(Context context) {
        // Goes through the four-argument overload, so this is a non-cancelable frame-animation
        // dialog with the 19000 ms timeout and no observer.
        show(context, false, null, DEFAULT_TIMEOUT);
    }

    public void show(final Context context, final boolean cancelable, final LoadingDataObserver observer) {
        show(context, cancelable, observer, DEFAULT_TIMEOUT);
    }

    public void show(final Context context, final boolean cancelable, final LoadingDataObserver observer, final int timeout, final int dialogType) {
        // A show while one is on screen only logs; e.g. two quick loads share one dialog, and the
        // first dismiss closes it.
        if (!isShowing && context != null) {
            contextRef = new WeakReference<>(context);
            if (context instanceof Activity) {
                Log.i(TAG, "dialog show by activity");
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    Log.e(TAG, "dialog show by activity, activity is finished");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Context is reread from the weak reference when the runnable runs, so
                        // showDialog receives null and does nothing if it was collected meanwhile;
                        // a timeout of -1 becomes 19000 ms here.
                        showDialog(contextRef != null ? contextRef.get() : null, cancelable, observer, timeout == -1 ? DEFAULT_TIMEOUT : timeout, dialogType);
                    }
                });
            }
        } else {
            Log.e(TAG, "mIsShow:" + isShowing + ",context:" + context);
            return;
        }
    }

    public void show(final Context context, final LoadingDataObserver observer) {
        // The only overload that picks the round dialog; it is cancelable with the default
        // timeout.
        show(context, true, observer, DEFAULT_TIMEOUT, ROUND_DIALOG);
    }

    public void show(final Context context, final boolean cancelable, final LoadingDataObserver observer, final int timeout) {
        show(context, cancelable, observer, timeout, NORMAL_DIALOG);
    }

    private void showDialog(final Context context, final boolean cancelable, final LoadingDataObserver observer, final int timeout, final int dialogType) {
        if (context != null) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // Set only after the old dialog is dismissed, so that dismiss cannot run stopTimer
            // against the timer started below.
            isShowing = true;
            if (dialogType == EMPTY_DIALOG){
                dialog = new EmptyLoadingDialog(context) ;
            } else if( NORMAL_DIALOG == dialogType){
                dialog = new NormalLoadingDialog(context) ;
            }else{
                dialog = new RoundLoadingDialog(context) ;
            }
            LoadingBar.this.observer = observer;
            // E.g. 5000 keeps 5000 ms, while 0 or -5 becomes 19000 ms.
            if (timeout > 0) {
                LoadingBar.this.timeout = timeout;
            } else {
                LoadingBar.this.timeout = DEFAULT_TIMEOUT;
            }
            // The observer is stored before the timer starts because the timeout task reads the
            // field.
            startTimer();
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                        // Uses the captured parameter, not the field: Dialog.cancel also
                        // dismisses, and the dialog's dismiss runs stopTimer, which nulls the
                        // field before this listener is delivered.
                        if (observer != null) {
                            observer.onCancelListener();
                            LoadingBar.this.observer = null;
                        }
                    }
                });
            } else {
                dialog.setOnCancelListener(null);
            }

            dialog.show();
        }
    }

    /**
     * Dismisses the dialog and always drops the context reference in finally. When the Activity is
     * finishing, the dialog is dismissed directly and state and timer are reset.
     */
    public void dismiss() {
        Log.d(TAG, "dialog hide");

        try {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.get();
            }

            if (context != null && context instanceof Activity) {
                Log.i(TAG, "dialog hide by activity");
                // For a finishing Activity the dialog is dismissed on the calling thread; if none
                // was built, the flag and timer are reset here instead, since no dialog dismiss
                // will do it.
                if (((Activity) context).isFinishing()) {
                    Log.e(TAG, "dialog hide by activity, activity is finished");
                    contextRef = null;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    } else if (isShowing) {
                        isShowing = false;
                        stopTimer();
                    }
                    return;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the dialog field when the post runs; the dialog's own dismiss
                        // clears isShowing and stops the timer, and with no dialog only the flag
                        // is reset.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            isShowing = false;
                        }
                    }
                });
            } else {
                // With no live Activity reference, including after an earlier dismiss cleared it,
                // the dialog is dismissed on the calling thread.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    isShowing = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Resets the reference and flag on any failure so a later show is not blocked by
            // isShowing.
            dialog = null;
            isShowing = false;
        } finally {
            contextRef = null;
        }
    }

    /**
     * onCancelListener fires when a cancelable dialog is canceled; onTimeoutListener fires on the
     * Timer thread when the timeout expires first.
     */
    public interface LoadingDataObserver {
        public void onCancelListener();

        public void onTimeoutListener();
    }

    public enum LoadingState {
        INIT, TIME_OUT, CANCELED, INTERCEPT, ERROR/*加载失败*/,
        SOLD_OUT/*节目下线*/, ANCHOR_SOLD_OUT, VIDEO_SOLD_OUT, QRCODE_OUT/*二维码失效*/,
        SUCCESS/*加载成功*/, FREE/*免费节目*/
    }

    class RoundLoadingDialog extends Dialog {

        public RoundLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
        }

        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");
            // The shared flag makes the timer stop and the window removal happen once; later calls
            // do nothing, and any error from removing the window is printed, not rethrown.
            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class NormalLoadingDialog extends Dialog {

        private FrameAnimator animator;

        public NormalLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.app_loading_animator_dialog);
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
            surfaceView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            animator = new FrameAnimator(getContext());
            // Frames are resource ids from loading_animator_res, bound to the dialog's SurfaceView
            // and started as soon as the dialog is created.
            animator.bind(surfaceView, loadFrameIds());
            animator.start();
        }

        /**
         * 加载动画帧
         * */
        private int[] loadFrameIds(){
            TypedArray ta = getContext().getResources().obtainTypedArray(R.array.loading_animator_res);
            int count = ta.length();
            int[] ids = new int[count];
            for (int i = 0; i < count; ++i) {
                // An entry that is not a resource yields -1 here, and that value goes to the
                // animator unchanged.
                ids[i] = ta.getResourceId(i, -1);
            }
            // 记得将ta回收掉
            ta.recycle();
            return ids;
        }


        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");
            // The animation is stopped on every dismiss call, whatever the isShowing flag says.
            if( animator != null){
                animator.stop();
            }
            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class EmptyLoadingDialog extends Dialog {

        LinearLayout container;

        public EmptyLoadingDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
            container = (LinearLayout) findViewById(R.id.dialog_container);
            // Same layout as the round dialog, but with its container hidden, so nothing from that
            // container is visible.
            container.setVisibility(View.GONE);
        }

        @Override
        public void dismiss() {
            Log.d(TAG, "dialog dismiss");
            if (isShowing) {
                isShowing = false;
                stopTimer();
                try {
                    super.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
