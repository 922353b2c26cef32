/*
 * Renders a floor header as a text title, an icon with or without a title, or a full title image,
 * and adjusts the bottom focus padding to match. bindData shows the text when the bound data is a
 * String. setIconUrl and setTitleImageUrl then read the title's visibility and the bound data, so
 * they depend on bindData having run first. Each of them hides the other graphic. pause and resume
 * release and reload the title image only while it is visible.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.SimpleTextView;
import tv.fun.orange.waterfall.R;

/**
 * Floor title holder with optional title image or icon.
 */
public class FloorTitleItem extends MediaItemHolder {

    private SimpleTextView title;
    private ImageView titleImage;
    private ImageView titleIcon;

    public FloorTitleItem(View rootView, int position) {
        super(rootView, position);
        title = (SimpleTextView) rootView.findViewById(R.id.title);
        titleImage = (ImageView) rootView.findViewById(R.id.titleImg);
        titleIcon = (ImageView) rootView.findViewById(R.id.titleIconImg);
    }

    @Override
    public void initPadding() {
        // Default focus padding for a header with a text title; the setters below recompute the
        // bottom value.
        focusPadding.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
    }

    @Override
    public boolean bindData(Object bindData) {
        boolean bindSucc = super.bindData(bindData);

        if (bindSucc) {
            // The instanceof check already rejects null; any non-String hides the title, while an
            // empty String leaves it visible but blank.
            if (bindData == null || !(bindData instanceof String)) {
                title.setVisibility(View.GONE);
            } else  {
                title.setVisibility(View.VISIBLE);
                title.setText((String)bindData);
            }
        }

        return bindSucc;
    }

    /**
     * With no URL, the icon is hidden and the bottom padding is 32px when the title shows, or 0
     * otherwise. With a URL, a non-empty String title keeps a 56px square icon beside the title.
     * An empty String gives a 114px full-width icon with no title. Non-String data hides the title
     * and leaves the icon's layout params unchanged. The title image is hidden in every case.
     */
    public void setIconUrl(String url){
        Log.i("FloorTitleItem", "icon:" + url);
        if (TextUtils.isEmpty(url)){
            titleIcon.setVisibility(View.GONE);

            if (title.getVisibility() != View.GONE) {
                focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
            }else{
                focusPadding.bottom = 0;
            }
        }
        else{

            if (boundData != null && boundData instanceof String) {
                if (!TextUtils.isEmpty((String)boundData)) {
                    // 标题和icon
                    title.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams)titleIcon.getLayoutParams();
                    param.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_56px);
                    param.width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_56px);
                    titleIcon.setLayoutParams(param);
                }else{
                    //仅显示icon,没有标题
                    RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams)titleIcon.getLayoutParams();
                    param.height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_114px);
                    param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    titleIcon.setLayoutParams(param);
                    title.setVisibility(View.GONE);
                }
            }else{
                title.setVisibility(View.GONE);
            }

            if (title.getVisibility() != View.GONE) {
                focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
            }else{
                focusPadding.bottom = 0;
            }

            titleIcon.setVisibility(View.VISIBLE);
            // Loaded through the application context with corner radius 0.
            ImageLoader.loadImageWithRadius(GlobalApplication.getApplication(),titleIcon, url, 0);
        }
        titleImage.setVisibility(View.GONE);
    }

    /**
     * A non-empty URL swaps the text title for the image and drops the bottom padding to 0. An
     * empty URL keeps the title's current visibility, so a title hidden earlier is not restored
     * here.
     */
    public void setTitleImageUrl(String url){
        if (TextUtils.isEmpty(url)){
            titleImage.setVisibility(View.GONE);

            if (title.getVisibility() != View.GONE) {
                focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
            }else{
                focusPadding.bottom = 0;
            }
        }
        else{
            // title is useless if image is not empty.
            title.setVisibility(View.GONE);

            titleImage.setVisibility(View.VISIBLE);
            focusPadding.bottom = 0;
            ImageLoader.loadImageNoCache(getContext2(), titleImage, url);
        }
        titleIcon.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        super.pause();

        // Only a visible title image is released, and only if ImageLoader reports a consumed
        // loaded state for it.
        if (titleImage != null && titleImage.getVisibility() == View.VISIBLE){
            if (ImageLoader.consumeLoadedState(titleImage)){
                titleImage.setImageDrawable(null);
                ImageLoader.clearLoad(titleImage);
            }
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (titleImage != null && titleImage.getVisibility() == View.VISIBLE){
            // Reloads from the URL recorded by ImageLoader using the default loader, even though
            // setTitleImageUrl loaded it without caching.
            String url = ImageLoader.getCellUrl(titleImage);
            if (url != null) {
                ImageLoader.loadImageDefault(getContext2(), titleImage, url);
            }
        }
    }
}
