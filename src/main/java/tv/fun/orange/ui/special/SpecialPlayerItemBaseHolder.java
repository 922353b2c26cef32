package tv.fun.orange.ui.special;

import android.text.SpannableStringBuilder;

/**
 * A row of a topic player's lists (topics, videos): its title, its background for the list's
 * focus, and whether it is the one playing.
 */
public interface SpecialPlayerItemBaseHolder {
    String getTitle();

    void setTextViewTitle(String title);

    void setTextViewTitle(SpannableStringBuilder title);

    void setBackgaroud(boolean listFocus);

    void setItemPlayStatus();

    boolean isPlaying();

    void resetItem(boolean listFocus, boolean itemFocus);
}
