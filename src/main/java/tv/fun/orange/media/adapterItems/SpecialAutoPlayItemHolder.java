/*
 * Binds one entry of an auto-playing topic list to a poster, a corner tag and titles, and marks
 * whether its media is the one the PlayerAdapter is playing now. Entries whose action template is
 * "vplay" (and whose mtype is not "shoppingmall") show one video-title line with an inline icon
 * built from HTML. That icon animates frame by frame through AnimatedIconWrapper while playing and
 * shows a static pause image when paused. Other entries show a title and short-text block with a
 * separate status icon driven by an AnimationDrawable. setPlayerAdapter must run before bindData,
 * and iconAnimator is the state that later status calls stop and replace.
 */
package tv.fun.orange.media.adapterItems;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimatedIconDrawable;
import tv.fun.orange.commonres.widget.AnimatedIconWrapper;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.PlayingIconSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.playerview.uicontroller.relate.PlayerAdapter;

/**
 * 自动播放时，专题iten的View holder
 */
public class SpecialAutoPlayItemHolder extends BaseItemHolder implements PlayerItemHolder {
    /**
     * Resolves the img sources built in refreshPlayingIcon, each of which is a drawable resource
     * id written as decimal text. It is assigned in bindData only for vplay entries.
     */
    private Html.ImageGetter imageGetter;
    /**
     * item title text color
     */
    private int normalColor;
    /**
     * Used only when both the list and this item have focus.
     */
    private int selectedColor;
    /**
     * Used when this item's media is playing and the item is not the focused one in a focused
     * list.
     */
    private int playingColor;

    /**
     * Source of the playing media id and pause state. isPlayingMedia reads it, so it must be set
     * before bindData.
     */
    private PlayerAdapter playerAdapter;
    /**
     * Compared with the adapter's playing media id to decide whether this entry is playing.
     */
    private String mediaId;
    private String title;
    private String aword;
    /**
     * Together with mtype, this chooses between the video-title layout and the title and
     * short-text block.
     */
    private String actionTemplate;
    private String mtype;

    private TvRelativeLayout parentLayout;
    private ImageView posterView;
    private ImageView tagView;

    private RelativeLayout mediaLayout;
    private TextView titleView;
    private ImageView statusIcon;
    private TextView awordView;
    private TextView videoTitleView;

    /**
     * Redraws the video title on each frame update. postInvalidate queues the redraw, so the
     * callback may come from any thread.
     */
    private AnimatedIconDrawable.UpdateListener updateListener;
    /**
     * The animated span currently set on the video title, or null. It is stopped and cleared
     * before a new one is made or when the entry stops playing, so each holder runs at most one.
     */
    private AnimatedIconWrapper iconAnimator;

    /**
     * Frames of the playing indicator, handed in this order to AnimatedIconDrawable.
     */
    private int[] playingFrames = {R.drawable.playing_1, R.drawable.playing_2,
            R.drawable.playing_3, R.drawable.playing_4, R.drawable.playing_5, R.drawable.playing_6,
            R.drawable.playing_7, R.drawable.playing_8, R.drawable.playing_9};

    public SpecialAutoPlayItemHolder(View itemView) {
        super(itemView);

        parentLayout = (TvRelativeLayout) itemView.findViewById(R.id.special_auto_layout_parent);
        parentLayout.setNeedScale(false);

        posterView = (ImageView) itemView.findViewById(R.id.poster);
        tagView = (ImageView) itemView.findViewById(R.id.tag);
        // The children app pins the tag to the right edge, with no top or right margin and with
        // sizes taken from dimen resources. This is done once here because every binding reuses
        // the same view.
        if (AppType.isOrangeChildren())
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_87px);
            layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            tagView.setLayoutParams(layoutParams);
        }

        mediaLayout = (RelativeLayout) itemView.findViewById(R.id.media);
        titleView = (TextView) itemView.findViewById(R.id.media_title);
        statusIcon = (ImageView) itemView.findViewById(R.id.meida_status_icon);
        awordView = (TextView) itemView.findViewById(R.id.media_aword);
        videoTitleView = (TextView) itemView.findViewById(R.id.video_title);

        titleView.setHorizontalFadingEdgeEnabled(false);
        awordView.setHorizontalFadingEdgeEnabled(false);

        normalColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        selectedColor = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        playingColor = GlobalApplication.getApplication().getResources().getColor(R.color.special_playing_status_color);

        updateListener = new AnimatedIconDrawable.UpdateListener() {
            @Override
            public void update() {
                videoTitleView.postInvalidate();
            }
        };
    }

    public void setPlayerAdapter(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }


    /**
     * Copies the fields the status methods read later, then clears both images so a reused holder
     * does not show the previous entry while loading. It then picks a tag, builds the titles,
     * applies colours and sets the play status. A null argument only logs and leaves the previous
     * binding shown.
     */
    public void bindData(MediaExtend mediaExtend, int position) {
        if (mediaExtend != null) {
            this.title = mediaExtend.getName();
            this.aword = mediaExtend.getAword();
            Log.i("SpecialAutoPlayItemHolder", "setData, MediaExtend==" + mediaExtend.toString());

            this.mediaId = mediaExtend.getMedia_id();
            this.actionTemplate = mediaExtend.getAction_template();
            this.mtype = mediaExtend.getMtype();

            posterView.setImageDrawable(null);
            tagView.setImageDrawable(null);

            ImageLoader.loadImageSimple(mediaExtend.getStill(), posterView);

            // A server corner tag wins over every built-in tag. In this branch the tag is made
            // visible, since an earlier binding may have hidden it.
            if (!TextUtils.isEmpty(mediaExtend.getCorner_tag())) {
                tagView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageNoCache(GlobalApplication.getApplication(), tagView, mediaExtend.getCorner_tag());
            }
            else if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mtype))
            {
                tagView.setImageResource(R.drawable.tag_clips);
                tagView.setVisibility(View.VISIBLE);
            }
            else if (MediaConstant.isVipFree(mediaExtend.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                if (AppType.isOrangeMovie())
                {
                    tagView.setImageResource(R.drawable.app_tag_vip);
                }
                else if (AppType.isOrangeChildren())
                {
                    tagView.setImageResource(R.drawable.child_episode_vip);
                }
                else if (MediaConstant.isChildren(mtype)) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                } else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }
            } else if (MediaConstant.isYoukuVip(mediaExtend.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.app_tag_kumiao_vip);
            } else if (MediaConstant.isVod(mediaExtend.getVip_type())) {
                tagView.setVisibility(View.VISIBLE);
                if (AppType.isOrangeChildren())
                {
                    tagView.setImageResource(R.drawable.child_app_tag_pay);
                }
                else {
                    tagView.setImageResource(R.drawable.app_tag_pay);
                }
            } else {
                tagView.setVisibility(View.GONE);
            }

            // Created only here because refreshPlayingIcon renders the inline icon only for vplay
            // entries.
            if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mtype)) {
                imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable d = GlobalApplication.getApplication().getResources().getDrawable(Integer.parseInt(source));
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    }
                };
            }

            // setItemPlayStatus runs last so that, for a playing vplay entry, the title with its
            // icon replaces the plain title that bindTitles just set. The colour call treats the
            // list as focused and the item as unfocused.
            bindTitles();
            updateTextColor(true, false);
            setItemPlayStatus();
        } else {
            Log.e("SpecialAutoPlayItemHolder", "setData error");
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setVideoTitle(SpannableStringBuilder text) {
        videoTitleView.setText(text);
    }

    /**
     * Compares the ids with equals. This needs both bindData and setPlayerAdapter to have run.
     */
    public boolean isPlayingMedia() {
        return mediaId.equals(playerAdapter.getPlayingMediaId());
    }

    @Override
    public void resetItem(boolean isListViewFocused, boolean isItemFocused) {
         updateTextColor(isListViewFocused, isItemFocused);
    }

    @Override
    public void setItemPlayStatus() {

        Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, action_temp:" + actionTemplate + ", title:" + title);

        if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mtype)) {

            if (isPlayingMedia()) {
                refreshPlayingIcon();
            } else {
                if (iconAnimator != null) {
                    iconAnimator.stop(1000);
                    iconAnimator = null;
                }
                videoTitleView.setText(title);
            }
        } else {

            if (iconAnimator != null) {
                iconAnimator.stop(1000);
                iconAnimator = null;
            }

            if (isPlayingMedia()) {
                statusIcon.setVisibility(View.VISIBLE);

                if (playerAdapter.isPause()) {
                    Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, pause");
                    statusIcon.setImageResource(R.drawable.special_mini_pause);
                } else {
                    Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, playing");
                    // The cast needs special_playing_icon_anim to inflate as an AnimationDrawable.
                    statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                    ((AnimationDrawable) statusIcon.getDrawable()).start();
                }
            } else {
                Log.i("SpecialAutoPlayItemHolder", "setItemPlayStatus, no playing");
                // The animation drawable is loaded again so it can be stopped before the icon is
                // cleared. INVISIBLE keeps the icon's space in the layout.
                statusIcon.setImageResource(R.drawable.special_playing_icon_anim);
                AnimationDrawable animation = (AnimationDrawable) statusIcon.getDrawable();
                if (animation != null) {
                    animation.stop();
                }
                statusIcon.setImageDrawable(null);
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * vplay entries hide the title and short-text block and show only the video-title line. All
     * other entries do the reverse.
     */
    public void bindTitles() {
        if ("vplay".equalsIgnoreCase(actionTemplate) && !"shoppingmall".equals(mtype))
        {
            videoTitleView.setText(title);
            mediaLayout.setVisibility(View.GONE);
            videoTitleView.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setText(title);
            awordView.setText(aword);
            mediaLayout.setVisibility(View.VISIBLE);
            videoTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * All three text views take the same colour, so whichever layout is visible matches. For
     * example, with the list focused and the item unfocused, a playing entry gets playingColor.
     * When the list is unfocused, item focus is ignored and only the playing state counts.
     */
    public void updateTextColor(boolean isListViewFocused, boolean isItemFocused) {
        int textColor = normalColor;
        if (isListViewFocused) {
            if (isItemFocused) {
                textColor = selectedColor;
            } else {
                textColor = (isPlayingMedia()) ? playingColor : normalColor;
            }
        }else {
            textColor = (isPlayingMedia()) ? playingColor : normalColor;
        }
        titleView.setTextColor(textColor);
        awordView.setTextColor(textColor);
        videoTitleView.setTextColor(textColor);
    }

    @Override
    public void refreshPlayingIcon() {

        // Only a playing entry whose action template is vplay (in any letter case) gets an inline
        // icon. Any other entry returns with nothing changed.
        if (!isPlayingMedia() || !"vplay".equalsIgnoreCase(actionTemplate)) return;

        try {
            // Escaped so fromHtml shows the title literally. String.valueOf turns a null title
            // into the text "null". The two trailing spaces set the icon apart from the text.
            String title = TextUtils.htmlEncode(String.valueOf(getTitle())) + "  ";
            // The src carries the resource id as decimal text, which imageGetter turns back into a
            // drawable.
            String star = "<img src=\"" + R.drawable.playing_1 + "\">";
            int starId = R.drawable.playing_1;

            // When paused, the pause image replaces the first animation frame.
            if(playerAdapter.isPause()) {
                starId = R.drawable.special_mini_pause;
                star = "<img src=\"" + R.drawable.special_mini_pause + "\">";
            }

            String text = title + star;

            // The title is escaped above, so fromHtml shows its markup characters as plain text.
            Spanned spanned = Html.fromHtml(text, imageGetter, null);

            SpannableStringBuilder sb = new SpannableStringBuilder(spanned);

            // fromHtml makes one ImageSpan for each img tag, so this markup yields one span
            // covering the placeholder character.
            ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);

            if (spans !=  null) {

                for (int i = 0, count = spans.length; i < count; i++)
                {
                    ImageSpan span = spans[i];

                    // When paused, the running animator is stopped and the static drawable is
                    // wrapped in a PlayingIconSpan over the same range.
                    if (R.drawable.special_mini_pause == starId) {
                        if (iconAnimator != null) {
                            iconAnimator.stop(1000);
                            iconAnimator = null;
                        }

                        PlayingIconSpan iconSpan = new PlayingIconSpan(span.getDrawable());
                        sb.setSpan(iconSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {

                        // When playing, any previous animator is stopped first. A new one cycling
                        // playingFrames is then set over the same character range as the static
                        // image.
                        if (iconAnimator != null) {
                            iconAnimator.stop(1000);
                            iconAnimator = null;
                        }

                        iconAnimator = new AnimatedIconWrapper(new AnimatedIconDrawable(playingFrames, 128, updateListener));

                        int start = spanned.getSpanStart(span);
                        int end  = spanned.getSpanEnd(span);

                        sb.setSpan(iconAnimator, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }

            setVideoTitle(sb);

        } catch (Exception e) {
            Log.e("SpecialAutoPlayItemHolder", "refreshPlayingIcon,error:" + e);
        }
    }



}
