/*
 * Player-side episode chooser built on CommonControlView. It picks between a single-row and a
 * two-row horizontal layout for the inherited recycler list, and forwards episode clicks to a
 * weakly held listener. initEpisodeRowAndColumn sets the layout manager, height and padding from
 * the display type and the episode count. scrollPageToPlayEpisode makes the list focusable and
 * jumps to the focused tab index. getViewType reports PLAYER_VIEW, one of the types
 * CommonEpisodeTabView.initUI takes.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.tvlistview.TvGridLayoutManager;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.R;

public class CommonPlayerEpisodeView extends CommonControlView {

    public interface EpisodeClickListener {
        /**
         * 选集按钮事件响应
         */
        void onEpisodeClick(int position, Episode episode);
    }

    /**
     * Held weakly, so this view does not keep the listener alive; once the listener is collected,
     * clicks are silently dropped.
     */
    private WeakReference<EpisodeClickListener> mListener = null;
    private Context mContext;

    public CommonPlayerEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onClickEpisode(int position, Episode episode) {
        // Stays null until setEpisodeClickListener is called, and clicks before then go nowhere.
        if (mListener != null) {
            EpisodeClickListener listener = mListener.get();
            if (listener != null) {
                listener.onEpisodeClick(position, episode);
            }
        }
    }

    public void setEpisodeClickListener(EpisodeClickListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected void initEpisodeRowAndColumn() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvRecyclerView.getLayoutParams();
        LinearLayoutManager layoutManager;

        // Image-and-text items always get a single horizontal row with a taller list height,
        // whatever the episode count.
        if ("img_txt".equals(mDisplayType)) {
            mEpisodeLine = EpisodeLine.SINGLE;
            layoutManager = new TvLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_122px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
        } else {
            // Episodes that fit on one screen go in one row; otherwise a two-row grid scrolls
            // horizontally, so with mScreenEpisodeNum at 15, 16 episodes switch to DOUBLE.
            if (mEpisodes.size() <= mScreenEpisodeNum) {
                mEpisodeLine = EpisodeLine.SINGLE;
                layoutManager = new TvLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
                mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
            } else {
                mEpisodeLine = EpisodeLine.DOUBLE;
                layoutManager = new TvGridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false);
                params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_262px);
                mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
            }
        }

        // The existing layout params are changed in place and then set again, so the new height is
        // applied.
        mTvRecyclerView.setLayoutParams(params);
        mTvRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void scrollPageToPlayEpisode() {
        mTvRecyclerView.setFocusable(true);
        mTvRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Index 0 skips the scroll and leaves the list where it is.
        if (mFocusTabIndex > 0) {
            mTvRecyclerView.scrollToIndex(mFocusTabIndex, false);
        }
    }

    @Override
    protected int getViewType() {
        return CommonEpisodeTabView.PLAYER_VIEW;
    }
}
