/*
 * Episode list view for the player panel. It chooses a single-row or two-row horizontal layout
 * from the display type and episode count. It forwards item clicks to a weakly held
 * EpisodeClickListener, which PlayerEpisodeLayout implements and registers.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;
import tv.fun.orange.player.ui.episode.CommonControlView;
import tv.fun.orange.player.ui.episode.EpisodeGridLayoutManager;

public class PlayerEpisodeView extends CommonControlView {
    /**
     * Held weakly so this view does not keep its listener reachable; clicks are dropped once it is
     * collected.
     */
    private WeakReference<EpisodeClickListener> mListener = null;
    private Context mContext;

    public PlayerEpisodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    public void setEpisodeClickListener(EpisodeClickListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected int getViewType() {
        return 2;
    }

    /**
     * Dropped when no listener was set or it has been collected.
     */
    @Override
    protected void onClickEpisode(int position, Episode data) {
        if (mListener != null) {
            EpisodeClickListener listener = mListener.get();
            if (listener != null) {
                listener.onEpisodeClick(position, data);
            }
        }
    }

    /**
     * Picks one of three layouts. An img_txt display always gets a single row 256px tall with the
     * wider right padding. Other types get a single row 136px tall when every episode fits in
     * mScreenEpisodeNum, else a two-row grid 262px tall. PlayerEpisodeLayout.show reads the
     * resulting mEpisodeLine to map the play index.
     */
    @Override
    protected void initEpisodeRowAndColumn() {
        LinearLayoutManager linearLayoutManager;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvRecyclerView
                .getLayoutParams();
        if ("img_txt".equals(mDisplayType)) {
            mEpisodeLine = CommonControlView.EpisodeLine.SINGLE;
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the row scrolls sideways.
            linearLayoutManager = new TvLinearLayoutManager(mContext, 0, false);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R
                    .dimen.dimen_88px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_16px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_122px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_10px));

        } else if (mEpisodes.size() <= mScreenEpisodeNum) {
            mEpisodeLine = CommonControlView.EpisodeLine.SINGLE;//设置说是单行
            linearLayoutManager = new TvLinearLayoutManager(mContext, 0, false);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R
                    .dimen.dimen_88px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_16px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_92px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_10px));

        } else {
            mEpisodeLine = EpisodeLine.DOUBLE;
            // Two spans with horizontal orientation, so items fill columns of two.
            linearLayoutManager = new EpisodeGridLayoutManager(mContext, 2, 0, false);

            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_262px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R
                    .dimen.dimen_88px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_16px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_92px), mContext.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_10px));
        }
        mTvRecyclerView.setLayoutParams(params);
        mTvRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Lets the recycler take focus but gives its children first claim. It then scrolls without
     * animation to mFocusTabIndex when that is above zero.
     */
    @Override
    protected void scrollPageToPlayEpisode() {
        mTvRecyclerView.setFocusable(true);
        mTvRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (mFocusTabIndex > 0) {
            mTvRecyclerView.scrollToIndex(mFocusTabIndex, false);
        }
    }

    public interface EpisodeClickListener {
        public void onEpisodeClick(int position, Episode data);
    }
}
