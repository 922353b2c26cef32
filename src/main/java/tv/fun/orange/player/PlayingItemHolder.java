/*
 * Base list-item holder that shows a title as plain text or, while its item is playing, with an
 * inline icon in front of it. The icon is built from an HTML img tag whose src is a drawable
 * resource id. mImageGetter turns that id back into a square drawable, and each resulting
 * ImageSpan is wrapped again in a PlayingIconSpan. Each refresh of a playing item steps a static
 * counter through six animation frames, so the frames advance across repeated calls. setItemColor
 * picks the text color from list focus, item focus and playing state, and focus changes reapply
 * it. Subclasses report isPlaying and isPause, and mTitle and mCurrentItemName must be set before
 * any refresh.
 */
package tv.fun.orange.player;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.PlayingIconSpan;

public abstract class PlayingItemHolder extends BaseItemHolder implements PlayerItemHolder {

    /**
     * Must be non-null before resetItem, refreshPlayingIcon or setItemColor runs, because each of
     * them writes to it without checking.
     */
    protected TextView mTitle;
    protected String mCurrentItemName;
    /**
     * Last spanned title built by refreshPlayingIcon; it is read again right away to find the
     * positions of its ImageSpans.
     */
    protected Spanned mPlayingView;

    /**
     * These colors are static and reloaded from resources by every constructor call, so every
     * holder uses the values from the most recent load.
     */
    public static int color_playing;
    public static int color_selected;
    public static int color_gray;


    /**
     * The img src is a decimal drawable resource id, so parseInt recovers it. A non-numeric src
     * throws inside Html.fromHtml, and the catch in refreshPlayingIcon absorbs it.
     */
    protected Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(id);
            int px = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px);
            // A Drawable starts with empty bounds, so without this square size the icon would take
            // no space in the text.
            drawable.setBounds(0, 0, px, px);
            return drawable;
        }
    };


    public PlayingItemHolder(View itemView) {
        super(itemView);
        color_gray = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        color_selected = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        color_playing = GlobalApplication.getApplication().getResources().getColor(R.color.recommend_play_list_tv_selected_color);
    }

    protected abstract boolean isPlaying();

    protected abstract boolean isPause();

    @Override
    public void resetItem(boolean videoListFocus,boolean hasFocus) {

        // Restoring the plain name drops any icon spans a previous refresh added.
        mTitle.setText(mCurrentItemName);
        setItemColor(videoListFocus, hasFocus);

    }

    @Override
    public void setItemPlayStatus() {
    }

    @Override
    public void refreshPlayingIcon() {
        // A non-playing item loses its icon and shows only the name.
        if(!isPlaying()){
            mTitle.setText(mCurrentItemName);
        }else {
            try {
                // This call advances the shared frame counter even when the paused icon is chosen
                // instead of this frame.
                int drawable = getDrawableId();

                // When paused, the pause icon has focused and unfocused variants; otherwise the
                // current playing frame is used. The &#160; puts a non-breaking space between the
                // icon and the name.
                String strImg = "<img src=\"" + (isPause()?(itemView.hasFocus()?R.drawable.videolist_pause:R.drawable.videolist_pause_selected):drawable) + "\">&#160;";
                mPlayingView = Html.fromHtml(strImg + mCurrentItemName, mImageGetter, null);
                SpannableStringBuilder ssb = new SpannableStringBuilder(mPlayingView);
                // The builder already holds copies of the ImageSpans; a PlayingIconSpan with the
                // same drawable is added over each one's exact range.
                ImageSpan[] spans = mPlayingView.getSpans(0, mPlayingView.length(), ImageSpan.class);
                if (spans != null) {
                    for (ImageSpan imageSpan : spans) {
                        ssb.setSpan(new PlayingIconSpan(imageSpan.getDrawable()), mPlayingView.getSpanStart(imageSpan), mPlayingView.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mTitle.setText(ssb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by all holders and kept in 1..6. Each call to either drawable getter advances it by
     * one, so two playing items refreshed in turn get alternating frames.
     */
    private static int playing_icon_index = 1;

    /**
     * Returns the unfocused frame for the current index, then advances it and wraps past 6. For
     * example, index 6 returns icon_playing_6 and leaves the index at 1.
     */
    public int getUnfocusedDrawableId() {
        int drawableId = R.drawable.icon_playing_1;
        switch (playing_icon_index) {
            case 1:
                drawableId = R.drawable.icon_playing_1;
                break;
            case 2:
                drawableId = R.drawable.icon_playing_2;
                break;
            case 3:
                drawableId = R.drawable.icon_playing_3;
                break;
            case 4:
                drawableId = R.drawable.icon_playing_4;
                break;
            case 5:
                drawableId = R.drawable.icon_playing_5;
                break;
            case 6:
                drawableId = R.drawable.icon_playing_6;
                break;
        }
        playing_icon_index++;
        if (playing_icon_index > 6) {
            playing_icon_index = 1;
        }
        return drawableId;
    }

    /**
     * Steps the counter the same way as getUnfocusedDrawableId, but uses the app_videolist_playing
     * set when itemView has focus. The initial value covers an index outside the cases.
     */
    public int getDrawableId() {
        int drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_1 :R.drawable.icon_playing_1;
        switch (playing_icon_index) {
            case 1:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_1 :R.drawable.icon_playing_1;
                break;
            case 2:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_2 :R.drawable.icon_playing_2;
                break;
            case 3:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_3 :R.drawable.icon_playing_3;
                break;
            case 4:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_4:R.drawable.icon_playing_4;
                break;
            case 5:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_5 :R.drawable.icon_playing_5;
                break;
            case 6:
                drawableId = itemView.hasFocus() ? R.drawable.app_videolist_playing_6 :R.drawable.icon_playing_6;
                break;
        }
        playing_icon_index++;
        if (playing_icon_index > 6) {
            playing_icon_index = 1;
        }
        return drawableId;
    }

    /**
     * Gray is the default. If the list has focus, a focused item gets the selected color whether
     * or not it is playing; in every other case a playing item gets color_playing. For example,
     * (true, false) on a playing item gives color_playing.
     */
    public void setItemColor(boolean videoListFocus,boolean listItemFocus) {

        int textColor = PlayingItemHolder.color_gray;
        if (videoListFocus) {
            textColor = listItemFocus ? PlayingItemHolder.color_selected : (isPlaying() ? PlayingItemHolder.color_playing : PlayingItemHolder.color_gray);
        } else {
            textColor = isPlaying() ? PlayingItemHolder.color_playing : PlayingItemHolder.color_gray;
        }
        mTitle.setTextColor(textColor);
    }

    /**
     * List focus is always passed as true, so an item gaining focus turns selected and one losing
     * it goes back to playing or gray. The icon variant is not refreshed here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        setItemColor(true, hasFocus);
    }
}
