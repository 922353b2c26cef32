/*
 * Plays an alpha-channel advert video from the float advert save folder full screen and then
 * closes itself. onCreate reads the countdown length and monitor data from the intent, starts
 * playback after 150 ms and schedules a 4 s timeout. The player's startAction cancels that
 * timeout, reports the monitor's click URLs and starts a once-a-second countdown driven by
 * AlphaPlayerHandler. Every exit path (playback end, player error, timeout, right key) releases
 * the player and goes through finish(), which clears the handler and posts AlphaVideoEndEvent.
 */
package tv.fun.orange.ui.alphaplayer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.alphaplayer.AlphaPlayerView;
import com.orange.alphaplayer.callback.IAlphaPlayListener;
import com.orange.alphaplayer.callback.IMyPlayerAction;

import java.io.File;
import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.event.AlphaVideoEndEvent;

/**
 * getLifecycle hands out a registry that this class marks by hand: CREATED in onCreate and
 * onStart, and DESTROYED in onDestroy.
 */
public class AlphaPlayerActivity extends BaseUMActivity implements LifecycleOwner {

    private AlphaPlayerView playerView;
    private TextView adText;
    private RelativeLayout adTimeLayout;
    private TextView adTimeTextView;
    private FocusTextView adTimeText2;
    private AlphaPlayerHandler handler;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Seconds left in the on-screen countdown, read from the "adTime" extra (0 when absent).
     * updateAdTime counts it down by one each tick.
     */
    private int adTime;
    /**
     * Comes from the "monitor" extra and may be null, so startAction checks it before reporting a
     * click.
     */
    private MonitorBean monitor;
    /**
     * Timeout posted 4000 ms after onCreate; startAction removes it, so the activity only closes
     * this way if playback never starts.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.releasePlayController();
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_player);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        playerView = findViewById(R.id.player);
        adText = findViewById(R.id.player_ad_text);
        adTimeLayout = findViewById(R.id.player_ad_time_layout);
        adTimeTextView = findViewById(R.id.player_ad_time);
        adTimeText2 = findViewById(R.id.player_ad_time_text2);
        handler = new AlphaPlayerHandler(this);
        // A "monitor" extra of another Serializable type makes the cast throw; the catch then
        // closes the activity.
        try {
            Intent intent = getIntent();
            adTime = intent.getIntExtra("adTime", 0);
            monitor = (MonitorBean) intent.getSerializableExtra("monitor");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        playerView.setPlayerAction(new IMyPlayerAction() {
            @Override
            public void startAction() {
                Log.d("AlphaPlayerActivity", "==startAction==");
                // Playback has begun, so the 4 s timeout must not close the activity in the middle
                // of the video.
                handler.removeCallbacks(finishRunnable);
                if(monitor != null) {
                    UrlBean.reportAdClick(monitor.getClick());
                }
                adText.setVisibility(View.VISIBLE);
                adText.setText(R.string.player_ad_time_text1);
                adTimeLayout.setVisibility(View.VISIBLE);
                adTimeTextView.setVisibility(View.VISIBLE);
                adTimeText2.setVisibility(View.VISIBLE);
                adTimeText2.setText(R.string.back_hide_ps_advert);
                // Shows the first countdown value and schedules the next tick.
                updateAdTime();
            }

            @Override
            public void endAction() {
                if(playerView != null) {
                    playerView.releasePlayController();
                    finish();
                }
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            }
        });
        playerView.setAlphaPlayListener(new IAlphaPlayListener() {
            @Override
            public void onError(int what, String errorMsg) {
                playerView.releasePlayController();
                finish();
            }

            @Override
            public void onCompletion() {

            }
        });
        playerView.setEnableMediaCodec(false);
        playerView.initController(this);

        // The 150 ms delay gives initController time before play is called. The path passed is the
        // advert folder with a trailing separator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoader.initialized = true;
                String path = AdLoader.FLOAT_ADVERT_SAVE_PATH + File.separator;
                playerView.play(path);
            }
        }, 150L);
        //最多休闲4秒钟
        handler.postDelayed(finishRunnable, 4000);
    }

    /**
     * Shows the current value, decrements it and schedules message 1000 one second later, which
     * calls back in here. For example, adTime 3 shows 3, 2, then 1; the fourth call sees 0 and
     * hides the countdown views. With 0 or less at the start, the views are hidden at once.
     */
    public void updateAdTime() {
        if (adTime > 0) {
            adTimeTextView.setText(String.valueOf(adTime));
            --adTime;
            // The message code 1000 must match the case in AlphaPlayerHandler.handleMessage; the
            // second argument is the 1000 ms delay.
            handler.sendEmptyMessageDelayed(1000, 1000);

        } else {
            adTimeTextView.setVisibility(View.GONE);
            adTimeText2.setVisibility(View.GONE);
            adTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the handler here drops both the pending countdown tick and the timeout; nothing
     * posts them again on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * All close paths end here. Clearing the handler first stops a late tick or timeout from
     * touching views after closing. The event is posted on every call.
     */
    @Override
    public void finish() {
        Log.d("AlphaPlayerActivity", "==finish==");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().post(new AlphaVideoEndEvent());
        super.finish();
    }

    /**
     * The right D-pad key is consumed on both down and up, and only the up event closes the
     * activity. All other keys go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerView.releasePlayController();
                finish();
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Holds the activity through a SoftReference, so queued messages don't keep it reachable; a
     * message whose activity is gone is dropped. It is built in onCreate, so it runs on the main
     * looper.
     */
    public static class AlphaPlayerHandler extends Handler {

        private SoftReference<AlphaPlayerActivity> activityRef;

        public AlphaPlayerHandler(AlphaPlayerActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                AlphaPlayerActivity activity = activityRef.get();
                switch (msg.what) {
                    case 1000:
                        activity.updateAdTime();
                        break;
                }
            }
        }
    }
}
