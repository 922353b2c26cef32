/*
 * Moves a view up and to the left while it tilts and fades, using one of six fixed keyframe sets
 * chosen by animType. Each set gives 16 values each for horizontal offset, vertical offset,
 * rotation and alpha. The offsets are negative sums of dimension resources, so the view heads left
 * and up. When an AnimationPath with points is supplied, a ValueAnimator driven by PathEvaluator
 * positions the view with setX/setY instead of the translation rows, while rotation and alpha
 * still follow the chosen set. play hands every resulting animator to the inherited set so they
 * start together.
 */
package tv.fun.orange.growth.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.anim.path.AnimationPath;
import tv.fun.orange.growth.anim.path.PathEvaluator;
import tv.fun.orange.growth.anim.path.PathPoint;

public class FlyInAnimation extends ViewAnimation {

    /**
     * Selects the keyframe set: 0 to 5 map to getKeyframesA to getKeyframesF, and any other value
     * yields no frames, so buildAnimators returns null.
     */
    private int animType;
    /**
     * Optional; when it is null or has no points, movement comes from the translation rows
     * instead.
     */
    private AnimationPath path;
    /**
     * Both offsets are passed to the PathEvaluator constructor and are unused when the translation
     * rows drive movement.
     */
    private float pathOffsetX;
    private float pathOffsetY;

    /**
     * Only stores its arguments; keyframe tables and resource lookups wait until play, so
     * dimensions are resolved each time the animation is played.
     */
    public FlyInAnimation(int animType, AnimationPath path, float pathOffsetX, float pathOffsetY) {
        this.animType = animType;
        this.path = path;
        this.pathOffsetX = pathOffsetX;
        this.pathOffsetY = pathOffsetY;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void play(View view) {
        // Every animator from buildAnimators is added with playTogether, so position, rotation and
        // alpha start at the same moment.
        getAnimatorSet().playTogether(buildAnimators(view));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator[] buildAnimators(final View view) {
        Animator[] animators = null;
        float[][] frames = null;
        // Each getter rebuilds its table from resources on every call; nothing is cached between
        // plays.
        if (animType == 0) {
            frames = getKeyframesA();
        } else if (animType == 1) {
            frames = getKeyframesB();
        } else if (animType == 2) {
            frames = getKeyframesC();
        } else if (animType == 3) {
            frames = getKeyframesD();
        } else if (animType == 4) {
            frames = getKeyframesE();
        } else if (animType == 5) {
            frames = getKeyframesF();
        }
        // Without frames nothing is built and animators stays null.
        if (frames != null) {
            Object points[] = null;
            if (path != null) {
                // toArray yields the points as Object[], which ValueAnimator.ofObject takes as its
                // varargs keyframe values.
                points = path.getPoints().toArray();
            }
            // A missing path and a path with no points both fall back to the translation rows,
            // which move the view relative to its laid-out position.
            if (points == null || points.length <= 0) {
                // There is one property animator per row, and with 16 values each ObjectAnimator
                // spaces them evenly; a 1500 ms run, for example, reaches a new keyframe every 100
                // ms across the 15 intervals.
                animators = new Animator[] {
                        ObjectAnimator.ofFloat(view, "translationX", frames[0]),
                        ObjectAnimator.ofFloat(view, "translationY", frames[1]),
                        ObjectAnimator.ofFloat(view, "rotation", frames[2]),
                        ObjectAnimator.ofFloat(view, "alpha", frames[3])
                };
            } else {
                // As the TypeEvaluator, PathEvaluator computes each in-between value from the two
                // adjacent path points, given the two offsets.
                ValueAnimator valueAnimator = ValueAnimator.ofObject(
                        new PathEvaluator(pathOffsetX, pathOffsetY), points);
                // A ValueAnimator made with ofObject has no target property, so this listener
                // applies each computed value to the view itself.
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Guards the cast; a value that is not a PathPoint is skipped, and the
                        // view keeps its position for that frame.
                        if (animation.getAnimatedValue() instanceof PathPoint) {
                            PathPoint animatedPoint = (PathPoint) animation.getAnimatedValue();
                            // setX and setY place the view at positions in its parent's
                            // coordinates (left plus translation), unlike the relative translation
                            // rows. Path coordinates are therefore absolute within the parent.
                            view.setX(animatedPoint.getX());
                            view.setY(animatedPoint.getY());
                        }
                    }
                });
                // Rows 0 and 1 are left out here because setX and setY already write the
                // translation; adding them as well would overwrite the path position on every
                // frame.
                animators = new Animator[] {
                        valueAnimator,
                        ObjectAnimator.ofFloat(view, "rotation", frames[2]),
                        ObjectAnimator.ofFloat(view, "alpha", frames[3]),
                };
            }
        }
        return animators;
    }

    /**
     * Adds the pixel sizes of the given dimension resources, so one frame value can combine two
     * resources. sumDimensions(dimen_700px, dimen_30px), for example, is the two resolved sizes
     * added. Calling it with no arguments gives 0.
     */
    private int sumDimensions(int... sizes) {
        int sum = 0;
        for (int size : sizes) {
            // Each resource is resolved on its own, so any rounding to whole pixels happens per
            // term before the terms are added.
            sum += GlobalApplication.getDimensionPixelSize(size);
        }
        return sum;
    }

    // Each keyframe set holds rows for translationX, translationY, rotation and alpha.
    private float[][] getKeyframesA() {
        // Set A: x holds at dimen_190px for the final three frames while y keeps rising. Rotation
        // steps to -45 at frame 3 and to -60 at frame 5. Alpha drops through 0.8, 0.6, 0.3 and 0
        // over the last four frames, ending invisible. Keeping every row at 16 values keeps frame
        // n of each row at the same moment.
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_11px),
                        -sumDimensions(R.dimen.dimen_25px),
                        -sumDimensions(R.dimen.dimen_42px),
                        -sumDimensions(R.dimen.dimen_58px),
                        -sumDimensions(R.dimen.dimen_74px),
                        -sumDimensions(R.dimen.dimen_90px),
                        -sumDimensions(R.dimen.dimen_106px),
                        -sumDimensions(R.dimen.dimen_124px),
                        -sumDimensions(R.dimen.dimen_137px),
                        -(sumDimensions(R.dimen.dimen_150px) + sumDimensions(R.dimen.dimen_5px)),
                        -sumDimensions(R.dimen.dimen_170px),
                        -sumDimensions(R.dimen.dimen_184px),
                        -sumDimensions(R.dimen.dimen_190px),
                        -sumDimensions(R.dimen.dimen_190px),
                        -sumDimensions(R.dimen.dimen_190px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_15px),
                        -sumDimensions(R.dimen.dimen_81px),
                        -sumDimensions(R.dimen.dimen_132px),
                        -sumDimensions(R.dimen.dimen_187px),
                        -sumDimensions(R.dimen.dimen_246px),
                        -sumDimensions(R.dimen.dimen_309px),
                        -sumDimensions(R.dimen.dimen_371px),
                        -(sumDimensions(R.dimen.dimen_430px) + sumDimensions(R.dimen.dimen_1px)),
                        -sumDimensions(R.dimen.dimen_490px),
                        -(sumDimensions(R.dimen.dimen_540px) + sumDimensions(R.dimen.dimen_6px)),
                        -sumDimensions(R.dimen.dimen_596px),
                        -sumDimensions(R.dimen.dimen_644px),
                        -sumDimensions(R.dimen.dimen_679px),
                        -sumDimensions(R.dimen.dimen_700px),
                        -sumDimensions(R.dimen.dimen_700px, R.dimen.dimen_30px),
                },
                {
                        0, 0, 0, -45, -45, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.6f, 0.3f, 0
                }
        };
    }

    /**
     * Set B: x pauses at dimen_104px for two frames mid-run and holds at dimen_184px for the last
     * three. Rotation reaches -45 at frame 2 and -60 from frame 9, and alpha fades to 0 as in set
     * A. The parenthesised sums equal the two-argument sumDimensions form used by the other sets.
     */
    private float[][] getKeyframesB() {
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_26px),
                        -(sumDimensions(R.dimen.dimen_47px) + sumDimensions(R.dimen.dimen_2px)),
                        -sumDimensions(R.dimen.dimen_71px),
                        -sumDimensions(R.dimen.dimen_88px),
                        -sumDimensions(R.dimen.dimen_96px),
                        -sumDimensions(R.dimen.dimen_103px),
                        -sumDimensions(R.dimen.dimen_104px),
                        -sumDimensions(R.dimen.dimen_104px),
                        -sumDimensions(R.dimen.dimen_114px),
                        -sumDimensions(R.dimen.dimen_128px),
                        -(sumDimensions(R.dimen.dimen_142px) + sumDimensions(R.dimen.dimen_7px)),
                        -sumDimensions(R.dimen.dimen_168px),
                        -sumDimensions(R.dimen.dimen_184px),
                        -sumDimensions(R.dimen.dimen_184px),
                        -sumDimensions(R.dimen.dimen_184px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_36px),
                        -sumDimensions(R.dimen.dimen_73px),
                        -sumDimensions(R.dimen.dimen_123px),
                        -(sumDimensions(R.dimen.dimen_170px) + sumDimensions(R.dimen.dimen_6px)),
                        -sumDimensions(R.dimen.dimen_235px),
                        -(sumDimensions(R.dimen.dimen_290px) + sumDimensions(R.dimen.dimen_5px)),
                        -(sumDimensions(R.dimen.dimen_350px) + sumDimensions(R.dimen.dimen_7px)),
                        -(sumDimensions(R.dimen.dimen_410px) + sumDimensions(R.dimen.dimen_7px)),
                        -(sumDimensions(R.dimen.dimen_472px) + sumDimensions(R.dimen.dimen_7px)),
                        -sumDimensions(R.dimen.dimen_536px),
                        -(sumDimensions(R.dimen.dimen_583px) + sumDimensions(R.dimen.dimen_6px)),
                        -(sumDimensions(R.dimen.dimen_630px) + sumDimensions(R.dimen.dimen_7px)),
                        -sumDimensions(R.dimen.dimen_680px),
                        -sumDimensions(R.dimen.dimen_690px),
                        -sumDimensions(R.dimen.dimen_690px, R.dimen.dimen_30px),
                },
                {
                        0, 0, -45, -45, -45, -45, -45, -45, -45, -60, -60, -60, -60, -60, -60, -60
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.6f, 0.3f, 0
                }
        };
    }

    /**
     * Set C: rotation starts at -60, so the view snaps to that angle when the animation begins,
     * then goes to -45 and returns to -60 from frame 5. x reuses dimen_17px for frames 2 and 3,
     * and uses dimen_220px in frames 11 and 12 with different small additions. Alpha stays at 1
     * one frame longer than in A and B before fading to 0.
     */
    private float[][] getKeyframesC() {
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_11px),
                        -sumDimensions(R.dimen.dimen_17px),
                        -sumDimensions(R.dimen.dimen_17px),
                        -sumDimensions(R.dimen.dimen_18px),
                        -sumDimensions(R.dimen.dimen_20px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_50px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_94px),
                        -sumDimensions(R.dimen.dimen_135px, R.dimen.dimen_6px),
                        -sumDimensions(R.dimen.dimen_180px),
                        -sumDimensions(R.dimen.dimen_202px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_220px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_220px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_214px),
                        -sumDimensions(R.dimen.dimen_200px),
                        -sumDimensions(R.dimen.dimen_180px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_30px),
                        -sumDimensions(R.dimen.dimen_66px),
                        -sumDimensions(R.dimen.dimen_111px),
                        -sumDimensions(R.dimen.dimen_164px),
                        -sumDimensions(R.dimen.dimen_222px),
                        -sumDimensions(R.dimen.dimen_270px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_336px),
                        -sumDimensions(R.dimen.dimen_394px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_463px),
                        -sumDimensions(R.dimen.dimen_520px),
                        -sumDimensions(R.dimen.dimen_576px),
                        -sumDimensions(R.dimen.dimen_620px, R.dimen.dimen_8px),
                        -sumDimensions(R.dimen.dimen_676px),
                        -sumDimensions(R.dimen.dimen_710px, R.dimen.dimen_17px),
                        -sumDimensions(R.dimen.dimen_710px, R.dimen.dimen_40px),
                },
                {
                        -60, -45, -45, -45, -45, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.5f, 0
                }
        };
    }

    /**
     * Set D: rotation jumps through -45, -60, 0 and -30 in the first frames before settling at
     * -45. Alpha only starts falling at frame 14 and ends at 0.3, so the view is still partly
     * visible when the animators finish.
     */
    private float[][] getKeyframesD() {
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_38px),
                        -sumDimensions(R.dimen.dimen_68px),
                        -sumDimensions(R.dimen.dimen_85px),
                        -sumDimensions(R.dimen.dimen_103px),
                        -sumDimensions(R.dimen.dimen_115px),
                        -sumDimensions(R.dimen.dimen_124px),
                        -sumDimensions(R.dimen.dimen_132px),
                        -sumDimensions(R.dimen.dimen_144px),
                        -sumDimensions(R.dimen.dimen_151px),
                        -sumDimensions(R.dimen.dimen_159px),
                        -sumDimensions(R.dimen.dimen_166px),
                        -sumDimensions(R.dimen.dimen_170px, R.dimen.dimen_3px),
                        -sumDimensions(R.dimen.dimen_182px),
                        -sumDimensions(R.dimen.dimen_172px),
                        -sumDimensions(R.dimen.dimen_165px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_34px),
                        -sumDimensions(R.dimen.dimen_60px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_112px),
                        -sumDimensions(R.dimen.dimen_163px),
                        -sumDimensions(R.dimen.dimen_220px),
                        -sumDimensions(R.dimen.dimen_272px, R.dimen.dimen_6px),
                        -sumDimensions(R.dimen.dimen_340px),
                        -sumDimensions(R.dimen.dimen_390px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_464px),
                        -sumDimensions(R.dimen.dimen_512px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_576px),
                        -sumDimensions(R.dimen.dimen_622px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_670px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_710px, R.dimen.dimen_3px),
                        -sumDimensions(R.dimen.dimen_710px, R.dimen.dimen_23px),
                },
                {
                        -45, -60, 0, -30, -30, -30, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.3f
                }
        };
    }

    /**
     * Set E: rotation goes -60, then -45, then 0 for three frames, and holds at -60 from frame 5.
     * x reuses dimen_104px and dimen_95px on adjacent frames and repeats dimen_140px at the end.
     * Alpha matches set D and ends at 0.3.
     */
    private float[][] getKeyframesE() {
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_17px),
                        -sumDimensions(R.dimen.dimen_30px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_59px),
                        -sumDimensions(R.dimen.dimen_77px),
                        -sumDimensions(R.dimen.dimen_96px),
                        -sumDimensions(R.dimen.dimen_105px),
                        -sumDimensions(R.dimen.dimen_104px),
                        -sumDimensions(R.dimen.dimen_104px),
                        -sumDimensions(R.dimen.dimen_99px),
                        -sumDimensions(R.dimen.dimen_95px),
                        -sumDimensions(R.dimen.dimen_95px),
                        -sumDimensions(R.dimen.dimen_102px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_128px),
                        -sumDimensions(R.dimen.dimen_140px),
                        -sumDimensions(R.dimen.dimen_140px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_20px),
                        -sumDimensions(R.dimen.dimen_59px),
                        -sumDimensions(R.dimen.dimen_105px),
                        -sumDimensions(R.dimen.dimen_150px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_202px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_269px),
                        -sumDimensions(R.dimen.dimen_330px, R.dimen.dimen_3px),
                        -sumDimensions(R.dimen.dimen_387px, R.dimen.dimen_4px),
                        -sumDimensions(R.dimen.dimen_450px, R.dimen.dimen_3px),
                        -sumDimensions(R.dimen.dimen_510px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_568px),
                        -sumDimensions(R.dimen.dimen_620px),
                        -sumDimensions(R.dimen.dimen_666px),
                        -sumDimensions(R.dimen.dimen_720px),
                        -sumDimensions(R.dimen.dimen_730px, R.dimen.dimen_20px),
                },
                {
                        -60, -45, 0, 0, 0, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60, -60
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.3f
                }
        };
    }

    /**
     * Set F: rotation starts at -60, passes -50 and holds at -45 from frame 2. x uses dimen_140px
     * plus dimen_5px at both frames 5 and 9 and repeats dimen_172px at the end. The last two y
     * frames add dimen_30px and dimen_50px to dimen_690px. Alpha also ends at 0.3.
     */
    private float[][] getKeyframesF() {
        return new float[][] {
                {0,
                        -sumDimensions(R.dimen.dimen_65px),
                        -sumDimensions(R.dimen.dimen_86px),
                        -sumDimensions(R.dimen.dimen_104px),
                        -sumDimensions(R.dimen.dimen_127px),
                        -sumDimensions(R.dimen.dimen_140px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_159px),
                        -sumDimensions(R.dimen.dimen_164px),
                        -sumDimensions(R.dimen.dimen_158px),
                        -sumDimensions(R.dimen.dimen_140px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_136px),
                        -sumDimensions(R.dimen.dimen_142px),
                        -sumDimensions(R.dimen.dimen_151px),
                        -sumDimensions(R.dimen.dimen_159px),
                        -sumDimensions(R.dimen.dimen_172px),
                        -sumDimensions(R.dimen.dimen_172px),
                },
                {
                        0,
                        -sumDimensions(R.dimen.dimen_25px),
                        -sumDimensions(R.dimen.dimen_50px, R.dimen.dimen_7px),
                        -sumDimensions(R.dimen.dimen_95px),
                        -sumDimensions(R.dimen.dimen_143px),
                        -sumDimensions(R.dimen.dimen_198px),
                        -sumDimensions(R.dimen.dimen_256px),
                        -sumDimensions(R.dimen.dimen_310px, R.dimen.dimen_3px),
                        -sumDimensions(R.dimen.dimen_380px),
                        -sumDimensions(R.dimen.dimen_440px),
                        -sumDimensions(R.dimen.dimen_500px),
                        -sumDimensions(R.dimen.dimen_557px),
                        -sumDimensions(R.dimen.dimen_610px, R.dimen.dimen_5px),
                        -sumDimensions(R.dimen.dimen_656px, R.dimen.dimen_4px),
                        -sumDimensions(R.dimen.dimen_690px, R.dimen.dimen_30px),
                        -sumDimensions(R.dimen.dimen_690px, R.dimen.dimen_50px),
                },
                {
                        -60, -50, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45, -45
                },
                {
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.8f, 0.3f
                }
        };
    }
}
