/*
 * A full-screen dialog that shows one activity image, either from a ready Drawable or from a
 * bitmap loaded by URL, and reports the user's key choice to FunActivityManager. setBean stores
 * the activity and starts a timer that closes the dialog after the activity's duration in seconds.
 * Center or Enter sends the bean as fastjson text to onClick, and Back sends "back"; both then
 * dismiss. Whichever way the dialog closes, whether by key, timer or a plain dismiss call, it goes
 * through the overridden dismiss, which also cancels the timer and stops any frame animation.
 */
package tv.fun.funactivity.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

import tv.fun.funactivity.FunActivityManager;
import tv.fun.funactivity.R;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.orange.common.imageloader.ImageLoader;

@SuppressLint("ValidFragment")
public class FunActivityDialog extends Dialog {
    private static final String TAG = "FunActivityDialog";
    private ImageView imgIcon;
    private ProductActivityBean bean;
    private Timer timer;
    private TextView txtLoad;
    private Drawable drawable;

    /**
     * Looks up the two views from the layout and lets both Back and a touch outside cancel the
     * dialog; the window attributes are given MATCH_PARENT for width and height.
     */
    public FunActivityDialog(Context context) {
        super(context, R.style.action_custom_diloag);
        setContentView(R.layout.orange_activity_dialog_layout);
        imgIcon = (ImageView) findViewById(R.id.activity_img);
        txtLoad = (TextView) findViewById(R.id.txt_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key is handled on its key down only, so one press reaches onClick once. The event
        // is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    FunActivityManager.getInstance().onClick(JSON.toJSONString(bean));
                    dismiss();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    FunActivityManager.getInstance().onClick("back");
                    dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A null bean schedules nothing. The delay is duration seconds times 1000L, which keeps the
     * product in long arithmetic: a duration of 15 gives 15000 ms.
     */
    private void initTimer(ProductActivityBean bean) {
        if (bean != null) {
            Log.v(TAG, "initTimer:" + bean.toString());
            timer = new Timer();
            // dismiss the dialog once the activity's display duration has passed
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer threads have no Looper, so dismiss() runs on the main thread's.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "activity show finished dismiss!");
                            dismiss();
                        }
                    });
                }
            }, bean.getDuration() * 1000L);
        }
    }


    /**
     * Clearing the field after cancel makes a second call, for example from both the timer and a
     * key press, do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Calling this starts the countdown at once, so it should come when the dialog is about to be
     * shown, not earlier.
     */
    public void setBean(ProductActivityBean bean) {
        this.bean = bean;
        initTimer(bean);
    }

    /**
     * The drawable is kept in a field so stopAnimation can reach it later; the loading text is
     * hidden because an image is now in place.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        txtLoad.setVisibility(View.GONE);
        imgIcon.setImageDrawable(drawable);
        if (this.drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Unlike setDrawable, this shows the dialog itself, and only once a non-null bitmap arrives;
     * failure or cancellation leaves it hidden with the loading text already gone.
     */
    public void setDrawableUrl(String imgUrl) {
        txtLoad.setVisibility(View.GONE);
        ImageLoader.loadBitmap(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // A bitmap that arrives while the dialog is already visible is dropped rather than
                // replacing the shown image.
                if(isShowing()){
                    return;
                }
                imgIcon.setImageBitmap(bitmap);
                show();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public void dismiss() {
        // The guard skips the window dismissal when the dialog is not showing, but timer and
        // animation cleanup still run, so dismiss can be called before show or twice.
        if (isShowing()) {
            super.dismiss();
        }
        cancelTimer();
        stopAnimation();
    }

    /**
     * Only acts when the stored drawable is an AnimationDrawable, and always leaves it stopped.
     */
    public void stopAnimation() {
        if (this.drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).start();
            ((AnimationDrawable) drawable).stop();
        }
    }
}
