package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.util.AttributeSet;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * The video list of an anchor page. Its top edge (the height covered by the anchor header) fades
 * the items that scroll under it.
 */
public class AlphaRecyclerView extends RecyclerViewExt {
    private int topEdge;

    public AlphaRecyclerView(Context context) {
        super(context);
    }

    public AlphaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTopEdge(int topEdge) {
        this.topEdge = topEdge;
        setFadingEdgeLength(topEdge);
        setVerticalFadingEdgeEnabled(topEdge > 0);
    }

    public int getTopEdge() {
        return topEdge;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
