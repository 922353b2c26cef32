/*
 * Top-right header block that shows a logo and an HH:mm clock. initView inflates the layout,
 * starts the shared FunDateTimer and registers itself as its observer. onLoadSuccess redraws the
 * clock from server time, while each minute-tick broadcast redraws it from the device clock.
 * mTickRegistered tracks registration, so attach and detach register and unregister the receiver
 * once each. For one flavor the clock is hidden and no receiver is created.
 */
package tv.fun.orange.commonres.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.R;

/**
 * 时间logo 右上角view
 */

public class LogoTimeView extends LinearLayout implements FunDateTimer.LoadServerTimeObserver {

    private TextView mSystemTime;
    private ImageView mLogo;
    private BroadcastReceiver mTickReceiver;
    /**
     * True while mTickReceiver is registered on the application context; it guards against double
     * registration and double unregistration.
     */
    private boolean mTickRegistered;
    public LogoTimeView(Context context) {
        super(context);
    }

    /**
     * Only this constructor runs initView; it is the constructor used when inflating from XML.
     */
    public LogoTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogoTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.activity_home_top_right_container, this);

        mSystemTime = (TextView) v.findViewById(R.id.system_time);
        mLogo = (ImageView) v.findViewById(R.id.logo);
        mLogo.setImageResource(R.drawable.movie_logo);


        // The observer is set on a singleton, so a later LogoTimeView replaces this one as the
        // receiver of onLoadSuccess.
        FunDateTimer.INSTANCE.start();
        FunDateTimer.INSTANCE.setLoadServerTimeObserver(LogoTimeView.this);

        if("jsyx_orange".equals(AppConfig.flavor)) {
            mSystemTime.setVisibility(View.GONE);
        } else {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // Registered on the application context; unregistered on detach and registered again
            // on attach.
            mTickReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                        refreshTime(false);
                    }
                }
            };
            GlobalApplication.getApplication().registerReceiver(mTickReceiver, filter);
            mTickRegistered = true;
            // The first fill uses the FunDateTimer time; minute ticks afterwards use the device
            // clock.
            refreshTime(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps the hidden-clock flavor from registering; the flag skips the
        // registration initView already made before the first attach.
        if (mTickReceiver != null && !mTickRegistered) {
            GlobalApplication.getApplication().registerReceiver(mTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            mTickRegistered = true;
            refreshTime(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTickReceiver != null && mTickRegistered) {
            GlobalApplication.getApplication().unregisterReceiver(mTickReceiver);
            mTickRegistered = false;
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onLoadSuccess(long serverTime) {
        refreshTime(true);
    }

    /**
     * Calendar starts at device time and is overridden with FunDateTimer's time when asked. Hours
     * are 0 to 23, so 9:05 becomes "09:05".
     */
    private void refreshTime(boolean useServerTime) {
        Calendar calendar = Calendar.getInstance();
        if(useServerTime){
            calendar.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        }
        Date date = calendar.getTime();
        int hour = date.getHours();
        int minute = date.getMinutes();
        String time = changeCarry(hour) + ":" + changeCarry(minute);
        mSystemTime.setText(time);
    }

    /**
     * Zero-pads values below 10: 7 gives "07", 12 gives "12".
     */
    private String changeCarry(int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return String.valueOf(data);
        }
    }
}
