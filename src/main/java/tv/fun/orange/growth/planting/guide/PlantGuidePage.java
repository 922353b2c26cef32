/*
 * The cover is drawn in onDraw as a dark rectangle, and the shapes of the current step are then
 * cleared out of it. steps holds one list of shapes for the all-at-once guide and three lists for
 * the step guide. Which set is drawn depends only on the last set call, so it must come before a
 * show call. While the page is visible it consumes every key press. OK moves on to the next step,
 * while BACK or the end of the steps hides the page, stores the seen flag in PrefsHelper and tells
 * the listener.
 */
package tv.fun.orange.growth.planting.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.growth.planting.guide.shape.GuideShape;

/**
 * The planting guide: a dark cover with holes over the parts it explains. Type 1 shows the parts
 * one step after another (OK goes on), type 2 all at once. Once hidden the guide counts as seen.
 */
public class PlantGuidePage extends FrameLayout {
    /**
     * Set to true in the prefs when the guide is hidden, by BACK or by finishing it.
     */
    public static final String KEY_GUIDE_SHOWN = "key_plant_guide_page_show";

    public interface OnGuidePageListener {
        void onHide();
    }

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each inner list is the set of holes of one step; step is the index of the one being drawn.
     */
    private final List<List<GuideShape>> steps = new ArrayList<>();
    private int step;
    private int guideType;
    private OnGuidePageListener listener;

    public PlantGuidePage(Context context) {
        this(context, null);
    }

    public PlantGuidePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the cover and holes would not be
        // drawn.
        setWillNotDraw(false);
        // Drawing into its own software layer lets the CLEAR paint erase the cover's pixels into
        // holes instead of clearing the window below.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        // Black at alpha 0xb3 (179 of 255), a dark but see-through cover.
        coverPaint.setColor(Color.argb(0xb3, 0, 0, 0));
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Hidden until a show call.
        setVisibility(View.GONE);
    }

    public void setOnGuidePageListener(OnGuidePageListener listener) {
        this.listener = listener;
    }

    public int getGuideType() {
        return guideType;
    }

    /**
     * One step holding every shape; the first OK then hides the guide.
     */
    public void setAllGuideShapes(List<GuideShape> shapes) {
        steps.clear();
        steps.add(shapes);
    }

    /**
     * Three steps; null lists are allowed and draw the cover with no holes.
     */
    public void setStepGuideShapes(List<GuideShape> level1, List<GuideShape> level2, List<GuideShape> level3) {
        steps.clear();
        steps.add(level1);
        steps.add(level2);
        steps.add(level3);
    }

    public void showAllGuide() {
        show(2);
    }

    public void showStepGuide() {
        show(1);
    }

    /**
     * Always starts at the first step; requestFocus lets the page receive the keys.
     */
    private void show(int type) {
        guideType = type;
        step = 0;
        setVisibility(View.VISIBLE);
        requestFocus();
        invalidate();
    }

    private void next() {
        step++;
        // With three steps the third OK hides the page (step 3 >= 3); with an empty steps list the
        // first OK does.
        if (step >= steps.size()) {
            hide();
        } else {
            invalidate();
        }
    }

    private void hide() {
        setVisibility(View.GONE);
        // Stored on every hide, including BACK in the middle of the steps.
        PrefsHelper.getInstance().putBoolean(KEY_GUIDE_SHOWN, true);
        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events still go to the children.
        if (getVisibility() == View.VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hide();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                next();
            }
            // Other keys are swallowed too while the guide shows, so nothing behind it reacts.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cover is drawn first so the holes drawn after it can clear it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), coverPaint);
        // A step index past the list or a null step list leaves only the cover.
        if (step < steps.size() && steps.get(step) != null) {
            for (GuideShape shape : steps.get(step)) {
                if (shape != null) {
                    shape.draw(canvas, holePaint);
                }
            }
        }
    }
}
