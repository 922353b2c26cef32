package tv.fun.orange.commonres.holder;

/**
 * An item of a play list: it shows whether it is the item playing now and how it looks with the
 * list and the item focused or not.
 */
public interface PlayerItemHolder {

    /** Shows or hides the playing icon to match the item playing now. */
    void refreshPlayingIcon();

    /** Redraws the item for the list having focus and the item being focused (or selected). */
    void resetItem(boolean listFocused, boolean itemFocused);

    /** Applies the play state of the item (playing, played, idle). */
    void setItemPlayStatus();

    /** Redraws the item from its data. */
    default void update() {
    }
}
