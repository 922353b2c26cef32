/*
 * Shows an activity icon in a bottom-right dialog. Clicking the icon reports the click, passes the
 * stored data to FloatActivityHelper.handleActivityClick and dismisses the dialog. If it is not
 * clicked, a task posted on the main handler cancels it 5 seconds after each show. That task holds
 * the dialog only weakly and is removed when the window detaches.
 */
package tv.fun.orange.businessActivies;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

import tv.fun.funactivity.R;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.report.ReportUtil;

public class ActivityDialog extends Dialog implements View.OnClickListener
{
    private RoundImageView image;
    private ActiviesDataWrapper data;
    private Runnable dismissTask;

    public ActivityDialog(@NonNull Context context, ActiviesDataWrapper data)
    {
        super(context, R.style.action_custom_diloag);
        final Window win = getWindow();
        // Gravity is set on the window that the Dialog constructor has just created, so the dialog
        // sits in the bottom-right corner instead of the center.
        win.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        setContentView(R.layout.vvdialog);
        image = (RoundImageView) findViewById(R.id.activity_img);
        this.data = data;
        ImageLoader.loadImageDefault(context, image, data.getIcon());
        image.setOnClickListener(this);
        dismissTask = new DismissTask(this);
    }

    @Override
    public void show()
    {
        super.show();
        if(data != null)
        {
            // The icon is loaded again on every show because setData may have replaced the data
            // after the constructor loaded the first icon.
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), image, data.getIcon());
        }
        // 5 * 1000 = 5000 ms. Each show posts another auto-cancel, and it is cleared only when the
        // window detaches.
        GlobalApplication.getInstance().getMainHandler().postDelayed(dismissTask, 5 * 1000);
    }


    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Removes every pending post of this task, so a cancel scheduled for an earlier show
        // cannot fire after the dialog has left the window.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(dismissTask);
    }

    @Override
    public void onClick(View v)
    {
        ReportUtil.reportClickTyped("49", "");
        //根据点击类型跳转
        FloatActivityHelper.handleActivityClick(data);
        dismiss();
    }

    public void setData(ActiviesDataWrapper data)
    {
        // Only the field changes here; the new icon appears on the next show.
        this.data = data;
    }

    /**
     * The task is static and holds a weak reference, so while it waits in the handler queue it
     * does not keep the dialog, or the activity behind it, reachable.
     */
    public static class DismissTask implements Runnable
    {
        WeakReference<ActivityDialog> target;

        DismissTask(ActivityDialog target)
        {
            this.target = new WeakReference<ActivityDialog>(target);
        }

        @Override
        public void run()
        {
            if(target.get() != null)
            {
                ActivityDialog dialog = target.get();
                // The task cancels only a dialog that is still showing; if the dialog is already
                // dismissed or collected, the run does nothing.
                if(dialog.isShowing())
                {
                    dialog.cancel();
                }
            }
        }
    }
}
