package tv.fun.orange.common.anim;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Frame-by-frame animation drawable (frames added with addFrame) that plays a number of rounds
 * and tells its listener when it starts and when the last round ends. A repeat count of -1 plays
 * for ever.
 */
public class FrameAnimation extends AnimationDrawable {

    public interface OnFrameAnimListener {
        void onStart();

        void onEnd();
    }

    private OnFrameAnimListener mListener;
    private int mRepeatCount;
    private int mRound;
    private boolean mRunning;

    public FrameAnimation() {
        setOneShot(false);
    }

    public FrameAnimation(OnFrameAnimListener listener) {
        this();
        mListener = listener;
    }

    public void setOnFrameAnimListener(OnFrameAnimListener listener) {
        mListener = listener;
    }

    /** Rounds played after the first; -1 for ever. */
    public void setRepeatCount(int count) {
        mRepeatCount = count;
    }

    public void addFrames(Drawable[] frames, int frameDuration) {
        if (frames != null) {
            for (Drawable d : frames) {
                if (d != null) {
                    addFrame(d, frameDuration);
                }
            }
        }
    }

    @Override
    public void start() {
        if (getNumberOfFrames() == 0) {
            return;
        }
        mRound = 0;
        mRunning = true;
        selectDrawable(0);
        if (mListener != null) {
            mListener.onStart();
        }
        super.start();
    }

    @Override
    public void stop() {
        boolean wasRunning = mRunning;
        mRunning = false;
        super.stop();
        if (wasRunning && mListener != null) {
            mListener.onEnd();
        }
    }

    @Override
    public boolean selectDrawable(int index) {
        if (mRunning && index == 0 && getNumberOfFrames() > 0 && isRunning()) {
            // wrapped around: one round finished
            mRound++;
            if (mRepeatCount >= 0 && mRound > mRepeatCount) {
                boolean r = super.selectDrawable(getNumberOfFrames() - 1);
                unscheduleSelf(this);
                stop();
                return r;
            }
        }
        return super.selectDrawable(index);
    }

    /** The platform's frame step schedules the next frame after selecting this one, also when that ended the last round. */
    @Override
    public void run() {
        super.run();
        if (!mRunning) {
            super.stop();
        }
    }
}
