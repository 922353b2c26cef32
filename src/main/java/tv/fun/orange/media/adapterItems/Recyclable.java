/*
 * Contract for an item that can release its resources when recycled.
 */
package tv.fun.orange.media.adapterItems;

public interface Recyclable {
    public boolean recycle();
}
