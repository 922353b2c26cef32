/*
 * Provides the detail-page variant of the episode picker: one horizontal row whose height and
 * padding depend on the cell style and on whether the tab strip will show. It scrolls to the
 * playing page on init, reports view type 1 to the tab view, and ignores clicks.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

/**
 * 详情页选集控件
 * */
public class CommonDetailControlView extends CommonControlView {

    private Context mContext;

    public CommonDetailControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void initEpisodeRowAndColumn() {
        // Always single-row, so the page count is never doubled.
        mEpisodeLine=EpisodeLine.SINGLE;
        TvLinearLayoutManager layoutManager = new TvLinearLayoutManager(mContext, 0, false);
        RelativeLayout.LayoutParams layoutParams= (LayoutParams) mTvRecyclerView.getLayoutParams();
        // When everything fits on one page, the tab strip is hidden, so the row is taller and gets
        // a 40px bottom padding; otherwise it is shorter with no bottom padding.
        if(mEpisodes.size()<=mScreenEpisodeNum){
            if(CommonControlView.CELL_DISPLAY_IMG_TXT.equals(mDisplayType)){
                layoutParams.height=mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_286px);
            }else {
                layoutParams.height=mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_166px);
            }
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_90px), mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_32px), mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_65px), mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_40px));
        }else {
            if(CommonControlView.CELL_DISPLAY_IMG_TXT.equals(mDisplayType)){
                layoutParams.height=mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
            }else {
                layoutParams.height=mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
            }
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_90px), mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_32px), mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_65px), 0);
        }
        mTvRecyclerView.setLayoutParams(layoutParams);
        mTvRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void scrollPageToPlayEpisode() {

        // Page 0 is already showing, so no scroll is needed.
        if(mFocusTabIndex > 0){
            mTvRecyclerView.scrollToPage(mFocusTabIndex, false);
        }
    }

    @Override
    protected int getViewType() {
        return 1;
    }

    @Override
    protected void onClickEpisode(int position, Episode episode) {

    }
}
