/*
 * One energy ball on the tree, showing its amount in grams, for example 12 as "12g", over the
 * energy icon. The view exists only after attachTo, so the animations do nothing before that.
 * setStartDelay plays the drop-in, moveTo replaces it with the flight toward an offset, and reset
 * cancels whichever is running.
 */
package tv.fun.orange.growth.planting;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.anim.FadeInDrop;
import tv.fun.orange.growth.anim.ShrinkTowardOffset;

/**
 * One ball of accumulated energy hanging on the tree, shown as its amount over the energy icon.
 */
public class EnergyView {
    private final int index;
    private final int energy;
    /**
     * Null until attachTo, so getView returns null before that.
     */
    private TextView view;
    private long startDelay;
    /**
     * The animation running now, kept so moveTo and reset can cancel it.
     */
    private Anim anim;

    public EnergyView(int index, int energy) {
        this.index = index;
        this.energy = energy;
    }

    public int getIndex() {
        return index;
    }

    public int getEnergy() {
        return energy;
    }

    public View getView() {
        return view;
    }

    public void attachTo(Context context, ViewGroup parent, ViewGroup.LayoutParams params) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.icon_plant_collect_energy);
        view.setText(String.format(Locale.getDefault(), "%dg", energy));
        parent.addView(view, params);
    }

    /**
     * Drops the ball in after this delay (ms).
     */
    public void setStartDelay(long delay) {
        // The delay is stored even before attaching, but the drop-in starts only if the view
        // already exists.
        startDelay = delay;
        if (view != null) {
            anim = PlantAnimFactory.createAnim(view, new FadeInDrop(), 750L, 0, Float.MAX_VALUE, Float.MAX_VALUE, null)
                    .setStartDelay(startDelay);
            anim.start();
        }
    }

    /**
     * Flies the ball by {x, y} into the tree, then calls back.
     */
    public void moveTo(int[] offset, Anim.AnimatorCallback callback) {
        // offset must hold at least two values, x then y.
        if (view == null) {
            return;
        }
        // The drop-in is cancelled first, so the two animations never drive the view at once.
        if (anim != null) {
            anim.cancel();
        }
        anim = PlantAnimFactory.createAnim(view, new ShrinkTowardOffset(offset[0], offset[1]), 600L, 0,
                Float.MAX_VALUE, Float.MAX_VALUE, callback);
        anim.start();
    }

    public void reset() {
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
        if (view != null) {
            // The view stays in its parent; only the running animation is cancelled and the
            // reference dropped.
            view.clearAnimation();
        }
    }
}
