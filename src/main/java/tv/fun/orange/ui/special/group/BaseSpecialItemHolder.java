/*
 * Base for list rows that mark the playing item: the title gets a leading animated icon, and its
 * text colour reflects selection, focus and play state. Subclasses decide playing and paused
 * through isCurrentlyPlaying and isPaused. refreshPlayingIcon builds the title as HTML whose img
 * source is a drawable resource id; imageGetter turns that id back into a sized Drawable, and each
 * image is then wrapped in a PlayingIconSpan. The animation frame counter and the three colours
 * are static, so every row shares them.
 */
package tv.fun.orange.ui.special.group;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.PlayingIconSpan;

public abstract class BaseSpecialItemHolder extends BaseItemHolder implements PlayerItemHolder{

    protected TextView titleView;
    protected String title;
    protected Spanned titleSpanned;
    protected Html.ImageGetter imageGetter;
    private boolean selected = false;
    /**
     * These are static, so each constructor overwrites them with the current resources and every
     * instance reads the same values.
     */
    private static int normalColor;
    private static int focusedColor;
    private static int playingColor;
    /**
     * Shared frame index in the range 1 to 6. Both icon methods read and advance it, so every call
     * from any row moves the animation forward one step.
     */
    private static int playIconFrame = 1;

    public BaseSpecialItemHolder(View itemView) {
        super(itemView);
        // The holder itself is the focus listener of its root view.
        itemView.setOnFocusChangeListener(this);
        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_70);
        focusedColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        playingColor = itemView.getResources().getColor(R.color.recommend_play_list_tv_selected_color);
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String imageId) {
                // The img source is the decimal resource id written by refreshPlayingIcon; a
                // non-numeric source throws NumberFormatException, which refreshPlayingIcon
                // catches.
                int id = Integer.parseInt(imageId);
                Drawable d = GlobalApplication.getApplication().getResources().getDrawable(id);
                int playingSize = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px);
                // Icons are drawn as a square of the 28px dimension, whatever their intrinsic
                // size.
                d.setBounds(0, 0, playingSize, playingSize);
                return d;
            }
        };
    }

    /**
     * Restores the plain title, dropping any icon, and recolours it from the given selection and
     * focus flags.
     */
    @Override
    public void resetItem(boolean listFocus, boolean realFocus) {
        titleView.setText(title);
        updateTextColor(listFocus, realFocus);
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {
        // A row that is not playing gets its plain title back, which clears any icon left from
        // when it was playing.
        if(!isCurrentlyPlaying()){
            titleView.setText(title);
            return;
        }
        try {
            int playIcon = 0;
            // Focused rows use the app-style frames and unfocused rows the plain frames; this
            // point is reached only while playing, so one of the two branches always runs.
            if(isCurrentlyPlaying() && itemView.hasFocus()){
                playIcon = nextAppPlayingIcon();
            }else if(!itemView.hasFocus()){
                playIcon = nextPlayingIcon();
            }
            // The pause state overrides the frame with the pause drawable, but the frame counter
            // has already advanced.
            int imgID = isPaused() ? R.drawable.videolist_pause : playIcon;
            // The &#160; keeps a non-breaking space between the icon and the title.
            titleSpanned = Html.fromHtml("<img src=\"" + imgID + "\">&#160;" + TextUtils.htmlEncode(String.valueOf(title)), imageGetter, null);
            // The builder copies the parsed text and its spans, so new spans can be added over the
            // image ranges.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(titleSpanned);
            ImageSpan[] ims = titleSpanned.getSpans(0, titleSpanned.length(), ImageSpan.class);
            if (ims != null) {
                for (ImageSpan span : ims) {
                    int start = titleSpanned.getSpanStart(span);
                    int end = titleSpanned.getSpanEnd(span);
                    // Each PlayingIconSpan covers the exact range of the image it wraps and uses
                    // the same drawable, so it keeps the 28px bounds.
                    PlayingIconSpan sizeSpan = new PlayingIconSpan(span.getDrawable());
                    spanBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            titleView.setText(spanBuilder);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    abstract protected boolean isCurrentlyPlaying();

    abstract protected boolean isPaused();

    /**
     * Maps the shared frame 1 to 6 onto icon_playing_1 to _6 and advances it, wrapping after 6.
     * Example: frame 6 returns icon_playing_6 and resets the counter to 1.
     */
    public int nextPlayingIcon() {
        int icon = R.drawable.icon_playing_1;
        switch (playIconFrame) {
            case 1:
                icon = R.drawable.icon_playing_1;
                break;
            case 2:
                icon = R.drawable.icon_playing_2;
                break;
            case 3:
                icon = R.drawable.icon_playing_3;
                break;
            case 4:
                icon = R.drawable.icon_playing_4;
                break;
            case 5:
                icon = R.drawable.icon_playing_5;
                break;
            case 6:
                icon = R.drawable.icon_playing_6;
                break;
        }
        playIconFrame++;
        if (playIconFrame > 6) {
            playIconFrame = 1;
        }

        return icon;
    }

    /**
     * Runs the same cycle as nextPlayingIcon over the app_videolist_playing frames, sharing the
     * one counter.
     */
    public int nextAppPlayingIcon(){
        int icon = R.drawable.app_videolist_playing_1;
        switch (playIconFrame) {
            case 1:
                icon = R.drawable.app_videolist_playing_1;
                break;
            case 2:
                icon = R.drawable.app_videolist_playing_2;
                break;
            case 3:
                icon = R.drawable.app_videolist_playing_3;
                break;
            case 4:
                icon = R.drawable.app_videolist_playing_4;
                break;
            case 5:
                icon = R.drawable.app_videolist_playing_5;
                break;
            case 6:
                icon = R.drawable.app_videolist_playing_6;
                break;
        }
        playIconFrame++;
        if (playIconFrame > 6) {
            playIconFrame = 1;
        }

        return icon;
    }

    /**
     * Only a selected row can get the focused colour: selected and focused gives the focused
     * colour. An unfocused playing row gets the playing colour whether or not it is selected, and
     * every other row gets the normal colour. An unselected row never gets the focused colour,
     * even when realFocus is true.
     */
    public void updateTextColor(boolean itemSelected, boolean realFocus) {
        int textColor = normalColor;
        if(itemSelected) {
            if (realFocus) {
                textColor = focusedColor;
            } else if (isCurrentlyPlaying()) {
                textColor = playingColor;
            }
        } else {
            if (isCurrentlyPlaying()) {
                textColor = playingColor;
            }
        }
        titleView.setTextColor(textColor);
    }
}
