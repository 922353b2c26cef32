/*
 * Hosts player panels inside a parent view group: the constructor adds one transparent full-size
 * frame layer, addPanel stacks panels into it, and clear empties whichever layers exist.
 */
package tv.fun.baseplayer.playpanel;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PanelLayerManager {
    private ViewGroup parent;
    private FrameLayout panelLayer;
    private FrameLayout dialogLayer;
    private FrameLayout overlayLayer;
    /**
     * The layer is attached to the parent at once and matches its width and height.
     */
    public PanelLayerManager(ViewGroup parent) {
        this.parent = parent;
        panelLayer = new FrameLayout(this.parent.getContext());
        panelLayer.setBackgroundColor(Color.TRANSPARENT);
        this.parent.addView(panelLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void addPanel(BasePanel panel){
        panel.getLevel();

        panelLayer.addView(panel);
    }

    public void removePanel(BasePanel panel) {

    }

    /**
     * Each layer is emptied only if it exists.
     */
    public void clear() {
        if(panelLayer != null){
            panelLayer.removeAllViews();
        }
        if(dialogLayer != null){
            dialogLayer.removeAllViews();
        }
        if(overlayLayer != null){
            overlayLayer.removeAllViews();
        }
    }
}
