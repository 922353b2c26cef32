/*
 * Shows one ranked media row: a poster, a rank badge, and a text line that also marks the play
 * state. bindData fills the views and records the media id. refreshPlayingIcon then compares that
 * id with the adapter's playing and selected ids, and either starts the animated play icon or
 * restores the plain text. Focus gain and loss on the content view go to the shared listener, and
 * a click reports the item and opens its detail page.
 */
package tv.fun.orange.ui.rank;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;

public class NewRankDataHolder extends PlayingItemHolder implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "NewRankDataHolder";
    private ImageView poster;
    public TvRelativeLayout content;
    private TextView rankTag;
    private TextView introduction;
    private NewRankDataAdapter mAdapter;
    private NewRankTabViewHolder.FocusChangeListener focusChangeListener;
    private static int playing_icon_index = 1;
    protected Spanned mPlayingView;
    protected Html.ImageGetter mImageGetter;
    private String mediaId;
    private ImageView mPlayIcon;
    private AnimationDrawable mIconAnimationDrawable;

    /**
     * True only when an adapter is attached, both ids are non-empty, and this row's media id
     * equals the adapter's playingMediaId.
     */
    @Override
    protected boolean isPlaying() {
        if ((mAdapter == null) || (TextUtils.isEmpty(mAdapter.playingMediaId)) || (TextUtils.isEmpty(mediaId)) || (!mediaId.equals(mAdapter.playingMediaId)))
            return false;
        return true;
    }

    @Override
    protected boolean isPause() {
        return false;
    }

    public NewRankDataHolder(View itemView) {
        super(itemView);
        content = (TvRelativeLayout) itemView.findViewById(R.id.content);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        rankTag = (TextView) itemView.findViewById(R.id.rank_img);
        mPlayIcon = (ImageView) itemView.findViewById(tv.fun.orange.waterfall.R.id.iv_rank_play_icon);
        introduction = (TextView) itemView.findViewById(R.id.introduction);
        content.setOnFocusChangeListener(this);
        content.setOnClickListener(this);
    }

    public void bindData(MediaExtend data) {
        introduction.setText(data.getAword());
        ImageLoader.loadImageWithType(GlobalApplication.getApplication().getApplicationContext(), 11, poster, data.getStill());
        mediaId = data.getMedia_id();
        // mCurrentItemName keeps the plain text so that refreshPlayingIcon and closePlayingIcon
        // can rebuild the line with or without the leading spaces. The tag set on content is what
        // onClick reads later.
        mCurrentItemName=data.getAword();
        content.setTag(data);
        refreshPlayingIcon();
    }

    public void setFocusChangeListener(NewRankTabViewHolder.FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no listener set, focus changes leave the row untouched. With one, gaining focus
        // clears the selected state, reports the adapter position and reapplies the play-state
        // styling.
        if (hasFocus) {
            if (focusChangeListener != null) {
                v.setSelected(false);
                focusChangeListener.onFocus(v, getAdapterPosition());
                refreshPlayingIcon();
            }
        } else {
            if (focusChangeListener != null) {
                focusChangeListener.focusLose(v);
            }
        }
    }

    /**
     * A topIds of -1 hides the badge. Otherwise the badge shows position + 1, so position 0 reads
     * 1.
     */
    public void setRankTag(int topIds, int position) {
        if (topIds != -1) {
            rankTag.setVisibility(View.VISIBLE);
            rankTag.setBackgroundResource(topIds);
            rankTag.setText("" + (position + 1));
        } else {
            rankTag.setVisibility(View.GONE);
        }
    }

    public void setmAdapter(NewRankDataAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof MediaExtend) {
            // In test mode, a click on an unfocused row only moves focus to it; a second click
            // does the report and the navigation.
            if (AppConfig.testMode && !v.hasFocus()) {
                v.requestFocus();
                return;
            }
            // report
            ClickReportInfo d = ClickReportInfo.copyInstance();
            d.setClickType("138");
            d.setContentId(((MediaExtend) v.getTag()).getMedia_id());
            ReportUtil.reportClick(d);

            AppRouter.openMediaDetailWithEpisode(GlobalApplication.getApplication(), ((MediaExtend) v.getTag()).getMedia_id(), null, true);
        }
    }

    @Override
    public void refreshPlayingIcon() {
        if (!isPlaying()) {
            closePlayingIcon();
            // closePlayingIcon has just applied the default color list, so a row whose id matches
            // the selected id overrides it with the highlight color.
            if ((!TextUtils.isEmpty(mAdapter.getSelectedMediaId())) && (mediaId.equals(mAdapter.getSelectedMediaId()))) {
                introduction.setTextColor(Color.parseColor("#FF382E"));
            }

        } else {
            introduction.setTextColor(Color.parseColor("#FF382E"));
            mPlayIcon.setBackgroundResource(tv.fun.orange.waterfall.R.drawable.selected_play_icon);
            // The cast needs the selected_play_icon background to be an AnimationDrawable. The
            // reference is kept so that closePlayingIcon can stop the animation.
            mIconAnimationDrawable = (AnimationDrawable) mPlayIcon.getBackground();
            mIconAnimationDrawable.start();
            // The two leading spaces are dropped again when closePlayingIcon resets the text to
            // mCurrentItemName.
            introduction.setText("  " + mCurrentItemName);
            mPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    public void closePlayingIcon() {
        introduction.setText(mCurrentItemName);
        Log.e("close", "id " + mAdapter.getSelectedMediaId() + "  : " + mediaId);
        introduction.setTextColor(ContextCompat.getColorStateList(GlobalApplication.getApplication(), R.color.color_white_alpha70_to_focus_color));
        mPlayIcon.setVisibility(View.GONE);
        // The drawable reference is cleared only when the animation was still running; a stopped
        // one stays referenced until the next play state replaces it.
        if (mIconAnimationDrawable != null && mIconAnimationDrawable.isRunning()) {
            mIconAnimationDrawable.stop();
            mIconAnimationDrawable = null;
        }
    }
}
