/*
 * A Handler on the main looper runs the step runnable again and again. Each run moves the single
 * text view left, and wraps it to the right edge once it has fully left. updateMessage fills the
 * text and starts the loop if it is not running, while stop clears the flag and the pending run.
 * The running flag keeps the loop to one posted runnable at a time.
 */
package tv.fun.orange.growth.planting.marquee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.growth.bean.PlantingPrize;

/**
 * A line of prize names scrolling from right to left, stepLen pixels every delay ms.
 */
public class PrizeMarqueeLayout extends FrameLayout {
    private final TextView textView;
    /**
     * Bound to the main looper, so the steps run on the UI thread and may touch the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int stepLen = 2;
    private long delay = 100;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The defaults move 2 px every 100 ms, 20 px a second.
            float x = textView.getTranslationX() - stepLen;
            // A text 300 px wide restarts once its translation drops below -300, at the layout's
            // width, so it enters again from the right.
            if (x < -textView.getWidth()) {
                x = getWidth();
            }
            textView.setTranslationX(x);
            // Posts itself again; only stop or a false running flag ends the loop.
            handler.postDelayed(this, delay);
        }
    };

    public PrizeMarqueeLayout(Context context) {
        this(context, null);
    }

    public PrizeMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStepLen(int stepLen) {
        this.stepLen = stepLen;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Shows the names of the prizes, each repeated repeat times, and starts scrolling.
     */
    public void updateMessage(int repeat, List<PlantingPrize> prizes) {
        StringBuilder sb = new StringBuilder();
        if (prizes != null) {
            // A repeat of 0 or less still writes the names once; each name is followed by four
            // spaces.
            for (int r = 0; r < Math.max(1, repeat); r++) {
                for (PlantingPrize prize : prizes) {
                    sb.append(prize.getPrizeName()).append("    ");
                }
            }
        }
        textView.setText(sb.toString());
        // Null prizes give an empty text and don't start the loop. When it already runs, only the
        // text changes, so no second runnable doubles the speed.
        if (!running && sb.length() > 0) {
            running = true;
            handler.postDelayed(step, delay);
        }
    }

    public void stop() {
        running = false;
        // Removes the pending step; a run already under way sees running false and returns without
        // posting again.
        handler.removeCallbacks(step);
    }
}
