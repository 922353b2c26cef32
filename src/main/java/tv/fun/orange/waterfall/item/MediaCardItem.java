/*
 * Binds a card made of a poster and a title for a media item, and handles the poster image across
 * pause and resume. `bindData` resets the views only when the base class reports new data, then
 * sets the title and loads the poster. `pause` drops an image that has finished loading, and
 * `resume` reloads from the url that `ImageLoader` returns for the view. `setPlayIconVisible`
 * shows or hides the play icon and moves the title layout to match.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class MediaCardItem extends MediaItemHolder{
	protected TextView titleView;
	private ImageView playIconView;
	private ImageView posterView;
	protected TextPaint textPaint;
	protected Rect rect;


	@Override
	public void initPadding() {
		focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_15px);
		focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_68px);
	}

	public MediaCardItem(View view, int viewType) {
		super(view, viewType);
		posterView = (ImageView)rootView.findViewById(R.id.poster);
		titleView = (TextView)rootView.findViewById(R.id.title);
		playIconView = (ImageView)rootView.findViewById(R.id.play_icon);
		titleView.setHorizontalFadingEdgeEnabled(false);
		textPaint = titleView.getPaint();
		rect = new Rect();
	}
	
	public void setPlayIconVisible(boolean show) {
		// The title layout is changed before the icon's visibility, so both are updated in one
		// call.
		adjustTitleLayout(show);
		if(show){
			playIconView.setVisibility(View.VISIBLE);
		}else{
			playIconView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The height changes relative to its current value, so a show followed by a hide returns it to
	 * the starting height. The top margin uses the poster's measured height, which is 0 before the
	 * first layout pass.
	 */
	private void adjustTitleLayout(boolean show) {
		RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		if(show){
			// With the icon shown, the title starts 10px above the poster's bottom edge and is
			// 10px taller, so it still ends in the same place.
			lparams.topMargin = posterView.getHeight()-ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
			lparams.height = lparams.height +ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
		}else{
			lparams.topMargin = posterView.getHeight();
			lparams.height = lparams.height -ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
		}
		
		titleView.setLayoutParams(lparams);
	}
	
	@Override
	public boolean bindData(Object data) {
		boolean isChanged = super.bindData(data);
		// Unchanged data leaves the views as they are, so a rebind with the same item does not
		// clear or reload the poster.
		if (isChanged) {
			posterView.setVisibility(View.VISIBLE);
			// The old drawable is cleared before the new load starts, so a reused card does not
			// show the previous poster while loading.
			posterView.setImageDrawable(null);
			titleView.setVisibility(View.VISIBLE);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// Focus padding is set again on each change, so it returns to the 15px right and 68px
			// bottom values.
			initPadding();
			if (data instanceof MediaExtend) {
				MediaExtend mediaExtend = (MediaExtend) data;
				// For media data this replaces the horizontal-only gravity set a few lines above;
				// other data types keep `CENTER_HORIZONTAL`.
				titleView.setGravity(Gravity.CENTER);
				titleView.setText(mediaExtend.getName());
				loadPoster(mediaExtend);
			}
		}
		return isChanged;
	}

	protected void loadPoster(MediaExtend mediaExtend) {
		// An empty `img` falls back to the still.
		String url = mediaExtend.getImg();
		if(TextUtils.isEmpty(url)){
			url = mediaExtend.getStill();
		}
		// view type 5003 always shows the still
		if(getViewType() == ITEM_TYPE_LIST_MEDIA_H){
			url = mediaExtend.getStill();
		}
		ImageLoader.loadImageDefault(getContext2(), posterView, url);		
	}

	@Override
	public void resume() {
		super.resume();
		if(posterView != null){
			if(posterView.getVisibility() == View.VISIBLE){
				// Only a visible poster with a url that `ImageLoader` still reports for it is
				// reloaded; a null url skips the load.
				String url = ImageLoader.getCellUrl(posterView);
				if(url != null)
					ImageLoader.loadImageDefault(getContext2(), posterView, url);
			}
		}
	}

	@Override
	public void pause() {
		super.pause();
		if(posterView != null){
			// The image is dropped only when `ImageLoader` reports it as loaded; a load still in
			// progress is left alone.
			boolean isLoaded = ImageLoader.consumeLoadedState(posterView);
			if(isLoaded){
				posterView.setImageDrawable(null);
				ImageLoader.clearLoad(posterView);
			}
		}
	}
	
	
}
