/*
 * Poster-and-title tile for an exit screen, inflated from exit_app_media_layout and filled from a
 * MediaExtend by setData. setData resets the title and poster and chooses between a GIF effect and
 * a still poster. For items whose action template is vplay, it switches the title to end ellipsis
 * and measures whether the title is too wide for one line. The children app type swaps the title
 * background and colours, and shows the play icon only while the tile has focus.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * 视图类  ---》提供单个MediaItem标准控件，包括一个Poster和一个Title
 */
public class ExitAppMediaItem extends TvRelativeLayout
{

    protected ImageView mPoster;
    protected TextView mTitle;
    protected View mPlayIcon;
    protected TextPaint mTextPaint;
    protected Rect mBoundRect;
    /**
     * Reset on every setData call, since one tile may be rebound to different items.
     */
    private boolean mTitleTwoLines = false;
    private boolean mNoTitle = false;

    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_GIF = 2;
    /**
     * Chosen per item in setData: IMAGE_TYPE_GIF when CustomizeConfig has not disabled GIFs and
     * the item has a non-empty gif URL, otherwise IMAGE_TYPE_NORMAL.
     */
    private int imageType = IMAGE_TYPE_NORMAL;

    public ExitAppMediaItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.exit_app_media_layout, this);

        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
        mPlayIcon = findViewById(R.id.play_icon);

        mTitle.setHorizontalFadingEdgeEnabled(false);
        // The children app type gets its own title background and text colour selector; because
        // the colours are a ColorStateList, they follow the view's state.
        if (AppType.isOrangeChildren()){
            mTitle.setBackgroundResource(R.drawable.exit_media_item_title_bg_child);
            mTitle.setTextColor(getResources().getColorStateList(R.color.exit_title_textcolor_selector_child));
        } else{
            mTitle.setBackgroundResource(R.drawable.exit_media_item_title_bg);
            mTitle.setTextColor(getResources().getColorStateList(R.color.exit_title_textcolor_selector));
        }

        mTextPaint = mTitle.getPaint();
        mBoundRect = new Rect();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        doFocusChange(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (AppType.isOrangeChildren()) {
            // In the children app type the play icon shows only while the tile is focused, so
            // moving focus to the next tile hides it here and shows it there.
            mPlayIcon.setVisibility(gainFocus ? VISIBLE : GONE);
        }
    }

    public void doFocusChange(boolean hasFocus)
    {
        if (mNoTitle) {
            return;
        }
    }

    private boolean checkTitleHasTwoLines(String videoName){
        // Measures the whole title with the title's own paint; a width greater than dimen_380px in
        // pixels counts as needing two lines.
        mTextPaint.getTextBounds(videoName, 0, videoName.length(), mBoundRect);
        int textWidth = mBoundRect.width();
        return textWidth > ResourceCache.getDimensionPixelSize(R.dimen.dimen_380px);
    }

    private void changeSize(boolean isTwolines){
        RelativeLayout.LayoutParams params = (LayoutParams) mTitle.getLayoutParams();

        mTitle.setLayoutParams(params);
    }


    public void setData(MediaExtend item)
    {
        mTitleTwoLines = false;
        mNoTitle = false;
        // Fixed resource sizes set the pivot, so any scaling of the tile grows around the same
        // point for every item.
        setPivotX(ResourceCache.getDimensionPixelSize(R.dimen.dimen_206px));
        setPivotY(ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));

        // 初始化
        mPoster.setVisibility(View.VISIBLE);
        // Clearing the old drawable keeps the previous item's poster from showing while the new
        // image loads.
        mPoster.setImageDrawable(null);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        boolean isVideoType = false;
        // Only items whose action template equals vplay, ignoring case, get the title measuring
        // below; others keep the single-line marquee.
        isVideoType = "vplay".equalsIgnoreCase(item.getAction_template());

        if (!CustomizeConfig.isGifDisabled() && item.getEffects() != null && !TextUtils.isEmpty(item.getEffects().gif)) {
            imageType = IMAGE_TYPE_GIF;
        } else {
            imageType = IMAGE_TYPE_NORMAL;
        }
        mNoTitle = false;
        mTitleTwoLines = false;

        String title = item.getName();
        setText(item);

        if (isVideoType){
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            if (checkTitleHasTwoLines(title)){
                mTitle.setGravity(Gravity.LEFT);
                mTitleTwoLines = true;
                changeSize(true);
            } else{
                changeSize(false);
            }
        }

        if (imageType == IMAGE_TYPE_GIF) {
            // This branch relies on getEffects() being non-null, which the imageType check above
            // ensures.
            ImageLoader.loadGifDefault(GlobalApplication.getApplication(), mPoster,  item.getEffects().gif);
        } else {
            loadImg(item);
        }
    }

    /**
     * Protected so that subclasses can change the title text or the poster source without redoing
     * setData.
     */
    protected void setText(MediaExtend item) {
        mTitle.setText(item.getName());
    }

    protected void loadImg(MediaExtend item) {
        String posterUrl = item.getImg();
        // Falls back to the still image when the item has no img URL.
        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = item.getStill();
        }
        ImageLoader.loadImageWithResource(posterUrl, mPoster, 11);
    }

}
