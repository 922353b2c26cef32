/*
 * Shows one entry of the home "enjoy" list as a card with a poster, title, update time, anchor
 * avatar and name, and like and more buttons, and handles clicks and focus on it. bind() copies
 * the item's fields into this holder. The media id and action template copied there are the key
 * for the like record kept through HandleDbManager, so bind must run before any like click or
 * refresh. Playback is driven from outside: startPlay hands the single-item mediaData to the
 * adapter's dispatch and hides the poster, and stopPlay shows the poster again. Of the player
 * callbacks, only onComplete does work: it reports the card's position to the status listener.
 * Poster images can be released and reloaded through ImageLoader.
 */
package tv.fun.orange.ui.home.enjoy;

import tv.fun.orange.common.GlobalApplication;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.BaseTvViewHolder;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;

/**
 * The constructor registers each instance as the click listener of the player area and the anchor,
 * like and more layouts, and as the focus listener of the whole item view.
 */
public class EnjoyHolder extends BaseTvViewHolder implements IPlayerStateListener {

    private TvRelativeLayout playerContainer;
    private ImageView poster;
    private TextView titleView;
    private TextView awordView;
    private TvRelativeLayout anchorFocusLayout;
    private FocusImageView anchorIconView;
    private TextView anchorNameView;
    private TvRelativeLayout giveLikeLayout;
    private ImageView giveLikeIcon;
    private TextView giveLikeText;
    private TvRelativeLayout moreLayout;
    private ImageView moreIcon;
    private TextView moreText;
    private RelativeLayout zanContent;

    private String mediaId;
    private String originalId;
    private String actionTemplate;
    private int anchorId;
    private String mediaName;
    private String anchorIcon;
    private String anchorName;

    /**
     * Cached like flag, re-read from the database on bind, like click and refresh. The like
     * button's focus-loss listener queries the database directly instead of reading this field.
     */
    private boolean zaned;
    /**
     * Still image URL. It is the poster fallback when img is empty, and it is stored as the
     * picture of a like record.
     */
    private String still;

    private MediaExtend mediaExtend;
    private EnjoyAdapter.PlayerControlDispatch playerControlDispatch;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private EnjoyStatusListener statusListener;

    private RelativeLayout rightLayout;

    /**
     * A single wrapper reused across binds. It holds either the bound item alone or null items,
     * and it is what startPlay passes to the dispatch.
     */
    private SpecialMediaData mediaData = new SpecialMediaData();
    private String channelUrl;
    private boolean posterCleared = false;

    public EnjoyHolder(View itemView) {
        super(itemView);
        playerContainer = (TvRelativeLayout) itemView.findViewById(R.id.player_container);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        titleView = (TextView) itemView.findViewById(R.id.title);
        awordView = (TextView) itemView.findViewById(R.id.aword);
        anchorFocusLayout = (TvRelativeLayout) itemView.findViewById(R.id.anchor_focus_layout);
        anchorIconView = (FocusImageView) itemView.findViewById(R.id.anchor_icon);
        anchorNameView = (TextView) itemView.findViewById(R.id.anchor_name);
        giveLikeLayout = (TvRelativeLayout) itemView.findViewById(R.id.give_like);
        giveLikeIcon = (ImageView) itemView.findViewById(R.id.give_like_icon);
        zanContent = (RelativeLayout) itemView.findViewById(R.id.rl_zan_content);
        giveLikeText = (TextView) itemView.findViewById(R.id.give_txt);
        moreLayout = (TvRelativeLayout) itemView.findViewById(R.id.more);
        moreIcon = (ImageView) itemView.findViewById(R.id.more_icon);
        moreText = (TextView) itemView.findViewById(R.id.more_txt);

        rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_right);

        playerContainer.setOnClickListener(this);
        anchorFocusLayout.setOnClickListener(this);
        giveLikeLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        // While focused, the like icon always shows the focused drawable. On focus loss the
        // drawable is chosen by a fresh database lookup, so a like toggled while focused shows
        // correctly once focus leaves.
        giveLikeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                    zanContent.setBackgroundResource(R.drawable.enjoy_zan_focus_bg);
                } else {
                    if (EnjoyHolder.this.isZaned()) {
                        giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                    } else {
                        giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
                    }
                    zanContent.setBackgroundResource(R.drawable.enjoy_zan_unfocus_bg);
                }
            }
        });
        // Focus changes on the whole card reach onFocusChange below, which forwards them to the
        // selected listener.
        itemView.setOnFocusChangeListener(this);
    }

    public void setPlayerControlDispatch(EnjoyAdapter.PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }

    public void bind(MediaExtend data) {
        // Items are cleared before anything else, so a null or placeholder item leaves nothing for
        // startPlay to play.
        mediaData.setItems(null);
        mediaExtend = data;
        if (null == data) {
            return;
        }
        // Placeholder case: with neither an id nor a template, the card keeps only an unfocusable,
        // empty poster area. It returns before any fields are copied, so the like and anchor
        // fields keep the values of the previous bind.
        if (TextUtils.isEmpty(data.getMedia_id()) && TextUtils.isEmpty(data.getAction_template())) {
            rightLayout.setVisibility(View.GONE);
            this.playerContainer.setFocusable(false);
            this.poster.setImageDrawable(null);
            return;
        } else {
            this.playerContainer.setFocusable(true);
            rightLayout.setVisibility(View.VISIBLE);
            moreText.setText(R.string.enjoy_more);
        }
        // Only a real item reaches this point, so mediaData holds exactly this one item.
        mediaData.setItems(new MediaExtend[]{data});

        mediaId = data.getMedia_id();
        originalId = data.getOriginal_id();
        actionTemplate = data.getAction_template();
        anchorId = data.getAnchor_id();
        mediaName = data.getName();
        anchorIcon = data.getAnchor_icon();

        channelUrl = data.getChannel_url();

        titleView.setText(mediaName);
        still = data.getStill();

        anchorName = data.getAnchor_name();
        String createTime = data.getCreate_time();
        // If createTime is set but getTimesBefore returns an empty string, the label text is still
        // set but the view is hidden.
        if (!TextUtils.isEmpty(createTime)) {
            String spaceTime = FunDateTimer.getTimesBefore(createTime);
            String aWords = "更新时间：" + spaceTime;
            awordView.setText(aWords);
            awordView.setVisibility(TextUtils.isEmpty(spaceTime) ? View.GONE : View.VISIBLE);
        } else {
            awordView.setText("");
            awordView.setVisibility(View.GONE);
        }

        // Poster source order: img first, then still when img is empty.
        String posterUrl = data.getImg();
        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = data.getStill();
        }
        ImageLoader.loadImageDefault(GlobalApplication.getApplication(), poster, posterUrl);
        ImageLoader.loadImageDefault(GlobalApplication.getApplication(), anchorIconView, anchorIcon);

        anchorNameView.setText(anchorName);

        // Like state comes from the database using the id and template just copied, not from any
        // flag on the item.
        zaned = isZaned();
        if (zaned) {
            giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
        } else {
            giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the layout position, while clicks in onClick report the adapter position.
        if (hasFocus && itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(v, getLayoutPosition());
        } else if (!hasFocus && itemSelectedListener != null) {
            itemSelectedListener.onItemLostSelected(v, getLayoutPosition());
        }
    }

    /**
     * Applies a like state supplied by the caller without writing to the database. The icon is
     * left alone while the button has focus, because the focus listener owns the focused drawable.
     * The label text is always updated.
     */
    public void updateZanStatus(boolean giveLike) {
        Log.d("EnjoyHolder", "updateFavBtnStatus giveLike=" + giveLike + " mediaId=" + mediaId);
        zaned = giveLike;
        if (!zaned) {
            if (!giveLikeLayout.hasFocus()){
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
            }
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
        } else {
            if (!giveLikeLayout.hasFocus()) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
            }
            giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the item click listener is told, and only if one was set through
            // setOnItemClickListener.
            case R.id.player_container:
                Log.d("EnjoyHolder", "onClick: player_container");
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(v, getAdapterPosition());
                }
                break;
            case R.id.anchor_focus_layout:
                Log.d("EnjoyHolder", "onClick: anchor_focus_layout");
                // Opens the anchor page only when config does not skip it and an item is bound.
                // anchorId is passed as a string, and the third argument is true only when the
                // item's source equals that literal.
                if (!CommonConfig.isSkipAnchorEnabled() && mediaExtend != null) {
                    AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), anchorId + "", "17174".equals(mediaExtend.getSource()));
                }
                break;
            case R.id.give_like:
                Log.d("EnjoyHolder", "onClick: give_like");
                // Re-reads the database so the toggle follows the stored state rather than the
                // cached flag. Neither branch assigns zaned after writing, so the next bind,
                // refresh or focus loss reads the state again.
                zaned = isZaned();
                if (!zaned) {
                    giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                    addZanToDb();
                    giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
                    GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
                } else {
                    giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zan);
                    giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
                    GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
                    removeZanFromDb();
                }
                // The bounce runs on both like and unlike.
                playZanAnimation(giveLikeIcon);
                break;
            case R.id.more:
                Log.d("EnjoyHolder", "onClick: more");
                if (mediaExtend != null) {
                    MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), mediaExtend);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void playZanAnimation(View view) {
        AnimatorSet mAnimatorSet;
        ObjectAnimator mObjectAnimatorX;
        ObjectAnimator mObjectAnimatorY;

        mAnimatorSet = new AnimatorSet();
        mObjectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.0F, 1.6F, 1.0F});
        mObjectAnimatorX.setDuration(750L);
        mObjectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.0F, 1.6F, 1.0F});
        mObjectAnimatorY.setDuration(750L);
        mAnimatorSet.play(mObjectAnimatorX).with(mObjectAnimatorY);
        mAnimatorSet.start();
    }

    /**
     * Without a dispatch nothing happens and the poster stays visible. When the last bind was a
     * placeholder, mediaData carries null items.
     */
    public void startPlay() {
        if (playerControlDispatch != null) {
            playerControlDispatch.startToPlay(mediaData, "enjoy");
            poster.setVisibility(View.INVISIBLE);
            Log.d("EnjoyHolder", "==startPlay: AnchorName " + anchorName + " media is " + mediaId);
        }
    }

    /**
     * Only brings the poster back. It does not call the dispatch, so stopping the player itself is
     * up to the caller.
     */
    public void stopPlay() {
        Log.d("EnjoyHolder", "==stopPlay: AnchorName " + anchorName + " media is " + mediaId);
        poster.setVisibility(View.VISIBLE);
    }


    @Override
    public void onFirstFrame() {
        Log.d("EnjoyHolder", "onFirstFrame: ");
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource funDataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {

    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    /**
     * Reports the adapter position to the status listener when one is set, and returns null as its
     * CompleteAction.
     */
    @Override
    public CompleteAction onComplete() {
        Log.d("EnjoyHolder", "playerComplete: ");
        if (statusListener != null) {
            statusListener.playComplete(getAdapterPosition());
        }
        return null;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullscreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    public void setStatusListener(EnjoyStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * A copy is kept because onClick calls it directly.
     */
    @Override
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        // A copy is kept because onFocusChange forwards to it directly.
        super.setOnItemSelectedListener(listener);
        this.itemSelectedListener = listener;
    }

    /*保存到数据库*/
    private void addZanToDb() {
        // Records the fields copied by the last non-placeholder bind, with still as the picture.
        HandleDbManager.getInstance().addFavorite(mediaId, actionTemplate, mediaName, anchorIcon, anchorName, anchorId, still);
    }

    /*从数据库删除*/
    private void removeZanFromDb() {
        // Deletes by the same id and template pair that contains() and addFavorite use.
        HandleDbManager.getInstance().remove(mediaId, actionTemplate);
    }

    /*从数据库查找是否点赞了*/
    private boolean isZaned() {
        // Lookup key is the media id plus the action template. Two items sharing both count as one
        // like.
        return HandleDbManager.getInstance().contains(mediaId, actionTemplate);
    }

    /*按数据库刷新点赞状态，点赞按钮有焦点时不刷新*/
    public void refreshZanStatus() {
        // While the like button has focus, nothing is refreshed, not even the cached zaned flag.
        if (!giveLikeLayout.hasFocus()){
            Log.d("EnjoyHolder", "refreshZanStatus: ");
            zaned = isZaned();
            if (zaned) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zaned));
            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_zan);
                giveLikeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.zan));
            }
        }
    }

    /*重新加载已记录地址的海报*/
    public void reloadPoster() {
        posterCleared = false;
        // The URL comes back from ImageLoader for this view. When it is null, nothing is loaded,
        // though posterCleared has already been reset.
        String posterUrl = ImageLoader.getCellUrl(poster);
        if(posterUrl!=null)
            ImageLoader.loadImageDefault(poster.getContext(), poster, posterUrl);
    }

    /*释放海报图片*/
    public void releasePoster(){
        posterCleared = true;
        // The image is dropped and its load cleared only when ImageLoader.consumeLoadedState
        // reports true for the poster view. Otherwise only the flag changes.
        if (poster != null && ImageLoader.consumeLoadedState(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clearLoad((View) poster);
        }
    }
}
