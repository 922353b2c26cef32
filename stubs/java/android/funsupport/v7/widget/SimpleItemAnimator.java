/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0 SimpleItemAnimator. It only gives the fork's type,
 * so that casts of RecyclerView.getItemAnimator() to it hold; the layer's DefaultItemAnimator
 * extends it.
 */
package android.funsupport.v7.widget;

public abstract class SimpleItemAnimator extends android.support.v7.widget.SimpleItemAnimator {
}
