/*
 * The public methods fall into two groups, and both end in one private helper. The view animation
 * methods each pick one animation class from the growth anim package and pass it to play, which
 * builds it through createAnim with no repeats and starts it after a delay. The frame animation
 * methods build a folder under the planting resource root with treeDir. Then create loads that
 * folder's pictures at the asked size and splits the duration across them. The root path is read
 * from PlantResourceManager on every call, so the resources must be in place before an animation
 * is asked for.
 */
package tv.fun.orange.growth.planting;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.common.anim.FrameAnimation;
import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.growth.anim.BounceFromDirection;
import tv.fun.orange.growth.anim.BounceScaleAnimation;
import tv.fun.orange.growth.anim.FadeIn;
import tv.fun.orange.growth.anim.FadeInBounce;
import tv.fun.orange.growth.anim.FadeSlideUpAnimation;
import tv.fun.orange.growth.anim.GrowFadeIn;
import tv.fun.orange.growth.anim.ScaleUp;
import tv.fun.orange.growth.anim.ShrinkFade;
import tv.fun.orange.growth.resource.PlantResourceManager;
import tv.fun.orange.growth.resource.ResourceUtils;

/**
 * The animations of the planting screens: view animations (from the growth anim package) and
 * frame animations built from the pictures of the planting resources. A frame animation whose
 * pictures are not on disk is null.
 */
public class PlantAnimFactory {

    /**
     * Chains the builder calls of Anim and binds the result to the view; the caller still has to
     * start it, unlike the play based methods.
     */
    public static Anim createAnim(View view, ViewAnimation animation, long duration, int repeat,
                                  float pivotX, float pivotY, Anim.AnimatorCallback endCallback) {
        return Anim.create(animation).setDuration(duration).setRepeatCount(repeat)
                .setPivot(pivotX, pivotY).setEndCallback(endCallback).setTarget(view);
    }

    private static void play(View view, ViewAnimation animation, int duration, int delay, Anim.AnimatorCallback callback) {
        // A null view plays nothing and gives no callback, so a callback passed with a null view
        // never fires.
        if (view != null) {
            createAnim(view, animation, duration, 0, Float.MAX_VALUE, Float.MAX_VALUE, callback)
                    .setStartDelay(delay).start();
        }
    }

    public static void fadeIn(View view, long duration, int delay) {
        play(view, new FadeIn(), (int) duration, delay, null);
    }

    /**
     * Brings the view out (grows and fades it in).
     */
    public static void fadeOut(View view, int duration, int delay) {
        play(view, new GrowFadeIn(), duration, delay, null);
    }

    /**
     * Splits the time in two halves that run one after the other: with duration 600 and delay 100,
     * ScaleUp runs for 300 ms from 100 ms and GrowFadeIn for 300 ms from 400 ms. Odd durations
     * lose 1 ms to integer division.
     */
    public static void pulse(View view, int duration, int delay) {
        play(view, new ScaleUp(), duration / 2, delay, null);
        play(view, new GrowFadeIn(), duration / 2, delay + duration / 2, null);
    }

    public static void popIn(View view, int duration, int delay) {
        popIn(view, duration, delay, null);
    }

    public static void popIn(View view, int duration, int delay, Anim.AnimatorCallback callback) {
        play(view, new FadeInBounce(), duration, delay, callback);
    }

    public static void slideIn(View view, int duration, int delay) {
        slideIn(view, duration, delay, null);
    }

    /**
     * Same bounce animation as slideOut but from the down direction; only the direction constant
     * differs between the two.
     */
    public static void slideIn(View view, int duration, int delay, Anim.AnimatorCallback callback) {
        play(view, new BounceFromDirection(BounceFromDirection.DIRECTION_DOWN), duration, delay, callback);
    }

    public static void slideOut(View view, int duration, int delay) {
        slideOut(view, duration, delay, null);
    }

    public static void slideOut(View view, int duration, int delay, Anim.AnimatorCallback callback) {
        play(view, new BounceFromDirection(BounceFromDirection.DIRECTION_LEFT), duration, delay, callback);
    }

    public static void scaleOut(View view, int duration, int delay) {
        play(view, new ShrinkFade(), duration, delay, null);
    }

    public static void startAnimWithCallback(View view, int duration, int delay, Anim.AnimatorCallback callback) {
        play(view, new GrowFadeIn(), duration, delay, callback);
    }

    public static void startExperienceAnimation(View view, long duration, int delay) {
        // The slide distance is the view's height at the time of the call; a view not yet laid out
        // reports 0.
        play(view, new FadeSlideUpAnimation(view != null ? view.getHeight() : 0), (int) duration, delay, null);
    }

    public static void startFallbackAnimation(View view, long duration, int delay) {
        play(view, new BounceScaleAnimation(), (int) duration, delay, null);
    }

    /**
     * Pictures come from <root>/<treeId>/watering. An empty treeId makes treeDir drop that level
     * and use <root>/watering.
     */
    public static FrameAnimation createWatering(String treeId, int duration, int repeat, int width, int height,
                                                FrameAnimation.OnFrameAnimListener listener) {
        return create(treeDir(treeId, "watering"), duration, repeat, width, height, listener);
    }

    public static FrameAnimation createManure(String treeId, int duration, int repeat, int width, int height,
                                              FrameAnimation.OnFrameAnimListener listener) {
        return create(treeDir(treeId, "manure"), duration, repeat, width, height, listener);
    }

    public static FrameAnimation createUpgrade(String treeId, int duration, int repeat, int width, int height,
                                               FrameAnimation.OnFrameAnimListener listener) {
        return create(treeDir(treeId, "upgrade"), duration, repeat, width, height, listener);
    }

    /**
     * Width and height 0 are passed to loadFrames for pest frames, as for the pest hand below.
     */
    public static FrameAnimation createPest(String treeId, int duration, int repeat,
                                            FrameAnimation.OnFrameAnimListener listener) {
        return create(treeDir(treeId, "pest"), duration, repeat, 0, 0, listener);
    }

    public static FrameAnimation createPestHand(int duration, int repeat, FrameAnimation.OnFrameAnimListener listener) {
        // The empty dir makes treeDir put the folder straight under the root: <root>/pest_hand.
        return create(treeDir("", "pest_hand"), duration, repeat, 0, 0, listener);
    }

    /**
     * The pet's animation of this name ("default" is the idle one).
     */
    public static FrameAnimation createFrameAnim(String name, int repeat, int width, int height, int duration,
                                                 FrameAnimation.OnFrameAnimListener listener) {
        // Pet frames live under <root>/pet/<name>; the action and level up methods below all pass
        // through here.
        return create(treeDir("pet", name), duration, repeat, width, height, listener);
    }

    public static FrameAnimation createActionAnimation(String type, int repeat, int width, int height, int duration,
                                                       FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnim(type, repeat, width, height, duration, listener);
    }

    public static FrameAnimation createLevelUpAnimation(int duration, int repeat, int width, int height,
                                                        FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnim("level_up", repeat, width, height, duration, listener);
    }

    private static File treeDir(String dir, String name) {
        String root = PlantResourceManager.getInstance().getResourcePath();
        // With no resource root the folder is null, and create hands that null to loadFrames.
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        return TextUtils.isEmpty(dir) ? new File(root, name) : new File(new File(root, dir), name);
    }

    /**
     * The frames share the duration evenly; null when the folder holds no pictures.
     */
    private static FrameAnimation create(File dir, int duration, int repeat, int width, int height,
                                         FrameAnimation.OnFrameAnimListener listener) {
        Drawable[] frames = ResourceUtils.loadFrames(dir, width, height);
        if (frames.length == 0) {
            return null;
        }
        FrameAnimation animation = new FrameAnimation(listener);
        animation.setRepeatCount(repeat);
        // Integer division shares the time: 1000 ms over 12 frames gives 83 ms a frame. At least 1
        // ms is kept, so 5 ms over 12 frames gives 1 ms, not 0.
        animation.addFrames(frames, Math.max(1, duration / frames.length));
        return animation;
    }
}
