package tv.fun.orange.commonres.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Animators of the "home" entry of the player screens, which swaps between its text and its image
 * form: the leaving form fades out, the coming form fades in. Animations still running when a
 * screen pauses are ended.
 */
public class CommonResUtils {
    private static final long DURATION = 300L;
    private static final ArrayList<WeakReference<AnimatorSet>> sAnimators = new ArrayList<>();

    private static AnimatorSet track(AnimatorSet set) {
        synchronized (sAnimators) {
            sAnimators.add(new WeakReference<>(set));
        }
        return set;
    }

    /** The coming form: fades in (target set by the caller). */
    public static AnimatorSet createInAnimator(Context context) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setPropertyName("alpha");
        alpha.setFloatValues(0f, 1f);
        set.play(alpha);
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        return track(set);
    }

    /** The leaving form: fades out (target set by the caller). */
    public static AnimatorSet createOutAnimator(Context context) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setPropertyName("alpha");
        alpha.setFloatValues(1f, 0f);
        set.play(alpha);
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        return track(set);
    }

    /** A screen paused: the home animations jump to their end. */
    public static void onActivityPause() {
        synchronized (sAnimators) {
            for (Iterator<WeakReference<AnimatorSet>> it = sAnimators.iterator(); it.hasNext(); ) {
                AnimatorSet set = it.next().get();
                if (set == null) {
                    it.remove();
                } else if (set.isRunning()) {
                    set.end();
                }
            }
        }
    }
}
