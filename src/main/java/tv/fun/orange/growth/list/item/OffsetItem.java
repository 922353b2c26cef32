/*
 * Keeps the four side offsets of an item; the Banner, Exchange, Floor and Mission items extend it
 * to add their data. Every offset starts at 0 and changes only through its setter.
 */
package tv.fun.orange.growth.list.item;

/**
 * A grid item with its margins (applied by the growth page's item decoration).
 */
public class OffsetItem {
    /**
     * Plain ints with no range check, so negative values are kept as given.
     */
    private int leftOffset;
    private int rightOffset;
    private int topOffset;
    private int bottomOffset;

    public int getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
