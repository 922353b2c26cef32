/*
 * Binds one related-media item to a grid cell and shows whether it is the item now playing. bind
 * loads the poster, picks a corner tag by layout type, then sets title, subtitle (aword), label
 * and play status. That order matters, because later steps read title, mediaId and vplayFlag. Play
 * state is looked up through the PlayerAdapter given by setAdapter, which must be set before bind.
 * A playing item's title is rebuilt as a spanned string with an animated or pause icon in front.
 * For vplay items, a title too wide for the cell switches to left-aligned text that wraps to two
 * lines on focus.
 */
package tv.fun.orange.playerview.uicontroller.relate;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.AnimatedIconDrawable;
import tv.fun.orange.commonres.widget.AnimatedIconWrapper;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.PlayingIconSpan;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.playerview.R;
import tv.fun.orange.report.ReportUtil;

public class RelativeItemHolder extends BaseItemHolder implements PlayerItemHolder {
    private static final String TAG = "PlayerReItemHolder";

    private AnimatedIconWrapper playingIcon;

    /**
     * Set in bind and read by bindAword and updateTitleLayout, which handle vplay titles
     * differently.
     */
    private boolean vplayFlag; //是否是vplay点播视频

    private TextView titleView;

    private ImageView posterView;

    private ImageView tagView;

    private TextView labelView;

    /**
     * Holds the adapter's span count: 2 shows VIP/pay/clip tags, 3 hides the tag, any other value
     * shows it only for mplay items.
     */
    private int layoutType = 2;

    private String title;

    private String mediaId;

    /**
     * Also rewritten by setTitleContainerHeight and by updateTitleLayout, so it reflects the last
     * layout decision.
     */
    private boolean awordEnabled = true;

    /**
     * True only after a vplay title measured too wide; setFocusState then wraps it to two lines on
     * focus.
     */
    private boolean singleLineMode = false;

    private View titleContainer;

    private TextView awordView;

    protected TextPaint titlePaint;

    protected Rect textBounds;

    private PlayerAdapter playerAdapter;

    private Html.ImageGetter imageGetter;

    public RelativeItemHolder(View itemView, int spanCount) {
        super(itemView);

        // Lets code that holds only the item view get this holder back.
        itemView.setTag(this);
        layoutType = spanCount;

        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        tagView = (ImageView) itemView.findViewById(R.id.tag);
        labelView = (TextView) itemView.findViewById(R.id.label);
        titleContainer = itemView.findViewById(R.id.title_container);
        awordView = (TextView) itemView.findViewById(R.id.aword);
        awordView.setVisibility(View.GONE);
        titlePaint = titleView.getPaint();
        textBounds = new Rect();

        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source string is the drawable resource id written as a decimal number by
                // refreshPlayingIcon, parsed back here.
                Drawable d = GlobalApplication.getApplication().getResources()
                        .getDrawable(Integer.parseInt(source));
                // Gives the drawable its natural size; the image span needs bounds to measure and
                // draw the icon.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };

        iconUpdateListener = new AnimatedIconDrawable.UpdateListener() {
            @Override
            public void update() {
                // Redraws the title on each animation frame so the icon span inside it updates;
                // postInvalidate also works off the UI thread.
                titleView.postInvalidate();
            }
        };
    }


    public void setFocusState(boolean isFocus) {
        // With aword enabled the subtitle shows only on focus; INVISIBLE keeps its space so the
        // cell does not jump.
        if (awordEnabled){
            awordView.setVisibility(isFocus?View.VISIBLE:View.INVISIBLE);
        }
        // Single-line mode overrides the aword rule: on focus the long title takes two lines and
        // the aword is removed; off focus it goes back to one line.
        if (singleLineMode) {
            if (isFocus) {
                titleView.setSingleLine(false);
                titleView.setLines(2);
                awordView.setVisibility(View.GONE);
            } else {
                titleView.setSingleLine(true);
                awordView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setAdapter(PlayerAdapter adapter) {
        playerAdapter = adapter;
    }

    public void bind(MediaExtend item, int pos) {
        String poster = item.getImg();
        // Falls back to the still image when the item has no img.
        if (TextUtils.isEmpty(poster)) {
            poster = item.getStill();
        }

        ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, poster);

        String actionTemplate = item.getAction_template();
        vplayFlag = "vplay".equalsIgnoreCase(actionTemplate);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
        lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_110px);
        lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
        // In layout type 2 one tag shows, in priority order: clip tag for vplay, VIP (child or
        // movie image, by mtype), pay for on-demand, else none.
        if (layoutType == 2){
            if ("vplay".equalsIgnoreCase(actionTemplate)){
                tagView.setImageResource(R.drawable.tag_clips);
                tagView.setVisibility(View.VISIBLE);
            }else if (MediaConstant.isVipFree(item.getVip_type())){
                tagView.setVisibility(View.VISIBLE);
                if (MediaConstant.isChildren(item.getMtype())) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                }else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }
            }else if (MediaConstant.isVod(item.getVip_type())){
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.app_tag_pay);
            }else {
                tagView.setVisibility(View.GONE);
            }
        } else if (layoutType == 3){
            tagView.setVisibility(View.GONE);
        } else {
            if ("mplay".equalsIgnoreCase(actionTemplate)) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        // title and mediaId must be set before bindAword and setItemPlayStatus, which read them.
        title = item.getName();
        mediaId = item.getMedia_id();
        bindAword(item);
        setItemPlayStatus();
        bindLabel(labelView, item);

        ReportUtil.reportRecommendShow(item);
    }

    private void setTitleContainerHeight(boolean enabled){
        if (titleContainer == null) {
            return;
        }
        // The height choice also turns the focus-time aword on or off: 90px with aword, 64px
        // without.
        awordEnabled = enabled;
        ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
        if (enabled){
            lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
        } else {
            lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_64px);
        }
        titleContainer.setLayoutParams(lp);
    }
    private boolean isTitleTooLong(String title){
        // Measures the whole string with the title's paint against a 355px width; for a playing
        // item this includes the icon placeholder and the trailing spaces.
        int maxWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_355px);
        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        return textBounds.width() > maxWidth;
    }
    private void bindAword(MediaExtend item){
        if (titleContainer == null){
            return;
        }
        titleContainer.setVisibility(View.VISIBLE);
        // An item with no name hides the whole title block.
        if (TextUtils.isEmpty(title)){
            titleContainer.setVisibility(View.GONE);
        } else {
            // Resets what a previous long vplay title may have set on this recycled holder, before
            // the new title is laid out.
            singleLineMode = false;
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // vplay items skip this; their container height is set later by updateTitleLayout,
            // which setItemPlayStatus reaches.
            if (!vplayFlag){
                String aword = item.getAword();
               if (TextUtils.isEmpty(aword)){
                   awordView.setVisibility(View.GONE);
                   setTitleContainerHeight(false);
                }else {
                   awordView.setText(aword);
                   setTitleContainerHeight(true);
               }
            }
        }
    }

    /**
     * 设置视频标签
     *
     * @param labelView
     * @param item
     */
    public void bindLabel(TextView labelView, MediaExtend item) {
        // Movies show their score, vplay items their duration, and all others the update_to text;
        // in each case an empty value hides the label.
        boolean isMoive = "movie".equalsIgnoreCase(item.getMtype());
        // Made visible first so a label hidden for an earlier item shows again.
        labelView.setVisibility(View.VISIBLE);
        if (isMoive){
            if (TextUtils.isEmpty(item.getScore())){
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(item.getScore());
            }
        } else if ("vplay".equalsIgnoreCase(item.getAction_template())){
            if (!TextUtils.isEmpty(item.getDuration())){
                labelView.setText(item.getDuration());
            } else {
                labelView.setVisibility(View.GONE);
            }
        } else {
            //其他视频如电视剧、动漫
            if (TextUtils.isEmpty(item.getUpdate_to())){
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(item.getUpdate_to());
            }
        }
    }

    public boolean isPlaying() {
        // Compares with the adapter's playing id; both null counts as equal, a null id against an
        // empty string does not.
        return TextUtils.equals(mediaId, playerAdapter.getPlayingMediaId());
    }

    public String getTitle() {
        return title;
    }

    public void setTitleText(SpannableStringBuilder sb){
        titleView.setText(sb);
        // Re-measures using the span text, so the icon and padding count toward the width.
        updateTitleLayout(sb.toString());
    }

    public void updateTitleLayout(String s){
        // Only vplay titles are re-laid out; other items keep the layout from bindAword.
        if (vplayFlag) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if (isTitleTooLong(s)) {
                titleView.setGravity(Gravity.LEFT);
                singleLineMode = true;
                // awordEnabled is cleared after this call because setTitleContainerHeight(true)
                // turns it back on; swapping the two lines would bring back the aword on focus.
                setTitleContainerHeight(true);
                awordEnabled = false;
                awordView.setVisibility(View.INVISIBLE);
            } else {
                setTitleContainerHeight(false);
                awordView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void resetItem(boolean isAdapterFocus, boolean isHoldFocus) {

    }

    @Override
    public void setItemPlayStatus() {
        Log.i(TAG, "setItemPlayStatus, title:" + title);
        // A playing item gets the icon title; otherwise any running animation is stopped and
        // released, and the plain title goes back.
        if (isPlaying()) {
            refreshPlayingIcon();
        } else {
            if (playingIcon != null) {
                playingIcon.stop(1000);
                playingIcon = null;
            }
            titleView.setText(title);
            updateTitleLayout(title);
        }
    }

    private int[] playingFrames = {R.drawable.app_videolist_playing_1,
            R.drawable.app_videolist_playing_2,
            R.drawable.app_videolist_playing_3,
            R.drawable.app_videolist_playing_4,
            R.drawable.app_videolist_playing_5,
            R.drawable.app_videolist_playing_6};

    private AnimatedIconDrawable.UpdateListener iconUpdateListener;

    /**
     * Icon frames for the playing animation, used in order by AnimatedIconDrawable.
     */
    @Override
    public void refreshPlayingIcon() {
        if (isPlaying()) {
            try {
                String title = getTitle();
                // add space to playing status for title paddingRight
                String addTitle = title + "  ";
                int imageSrc = R.drawable.app_videolist_playing_1;
                // A paused player shows a still pause icon instead of the animated frames.
                if (playerAdapter.isPause()) {
                    imageSrc = R.drawable.videolist_pause;
                }

                Spanned spanned = Html.fromHtml("<img src=\"" + imageSrc + "\"> " + addTitle,
                        imageGetter, null);
                final SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

                // Each image span from fromHtml gets a new span over the same range in the copied
                // builder; any animation from earlier is stopped first so each holder runs at most
                // one.
                ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
                if (imageSpans != null && imageSpans.length > 0) {
                    for (ImageSpan is : imageSpans) {
                        if (R.drawable.videolist_pause == imageSrc) {
                            if (playingIcon != null) {
                                playingIcon.stop(1000);
                                playingIcon = null;
                            }
                            ssb.setSpan(new PlayingIconSpan(is.getDrawable()), spanned.getSpanStart(is),
                                    spanned.getSpanEnd(is), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            if (playingIcon != null) {
                                playingIcon.stop(1000);
                                playingIcon = null;
                            }

                            // A new animated icon is built on every refresh; its update listener
                            // redraws the title each frame.
                            playingIcon = new AnimatedIconWrapper(new AnimatedIconDrawable(playingFrames, 128,
                                    iconUpdateListener));
                            ssb.setSpan(playingIcon, spanned.getSpanStart(is),
                                    spanned.getSpanEnd(is), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Sets the text and re-runs the vplay width check on the new title.
                setTitleText(ssb);
            } catch (Exception e) {
                // If building the title fails, the error is logged and the title keeps its
                // previous text.
                Log.e(TAG, "refreshPlayingIcon,error:" + e);
            }
        }
    }

}
