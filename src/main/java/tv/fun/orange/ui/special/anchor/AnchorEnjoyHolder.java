/*
 * Drives one card in a TV list of live or video items: bindData fills the poster, title, like
 * state and share button from a MediaExtend, and onClick and onFocusChange route events from the
 * card's sub-views by view id. Like state lives in HandleDbManager under the key pair (mediaId,
 * actionTemplate), so isZaned, saveZan, cancelZan and refreshZanStatus all go through that store
 * rather than the cached zaned flag. queryVToMPlay must follow bindData: it schedules
 * queryRunnable, which may replace the share button with an activity button through
 * updateVToMState, and bindData resets that button for each new item. startPlay passes playback to
 * the adapter's PlayerControlDispatch and hides the poster.
 */
package tv.fun.orange.ui.special.anchor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.LinearLayoutFocusExt;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;

/**
 * 视频直播的item对象
 */

public class AnchorEnjoyHolder extends BaseItemHolder {


    /**
     * Focus on this outer view is reported to itemSelectedListener as item selection or loss of
     * selection.
     */
    private LinearLayoutFocusExt container;

    private TvRelativeLayout playerContainer;

    private ImageView poster;//直播封面

    private TextView title;//直播间标题

    private TextView aword;

    private TvRelativeLayout shareOrVtmLayout;//分享或V看电影按钮

    private TvRelativeLayout giveLikeLayout;//点赞按钮

    private ImageView giveLikeIcon;//点赞icon

    private RelativeLayout zanContainer;

    private TextView giveText;

    private TvRelativeLayout moreLayout;//更多按钮

    private ImageView shareOrVtomIcon;

    private TextView shareOrVtomText;

    private TvRelativeLayout anchorInfoContainer;

    /**
     * Set by the adapter; while it is null, startPlay does nothing and the poster stays visible.
     */
    private AnchorNewVideoAdapter.PlayerControlDispatch playerControlDispatch;

    private String channelUrl;

    private MediaExtend mediaExtend;

    /**
     * When non-null, a share-button click opens this activity instead of the QR dialog; bindData
     * clears it and updateVToMState sets it.
     */
    private IActivitiesBean activitiesBean;

    /**
     * Wraps the bound item in a one-element array; bindData empties it first, so a null extend
     * leaves it with no items.
     */
    private SpecialMediaData mediaData = new SpecialMediaData();

    /**
     * Runs off the main thread after the delay set in queryVToMPlay, so it reads mediaId as it
     * stands when it fires. An empty or null result leaves the share button as bindData set it,
     * and a result is applied on the main thread only if the holder still shows that mediaId.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            // mediaId is read once, so the query and the later main-thread check use the same id
            // even if bindData rebinds the holder in between.
            final String queryId = mediaId;
            final List<IActivitiesBean> activitiesBeans = ProviderFactory.getOrangeActivitiesManagerProvider().queryAllVToMPlayData(queryId);
            if (activitiesBeans != null && activitiesBeans.size() > 0) {
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(queryId, mediaId)) {
                            updateVToMState(activitiesBeans);
                        }
                    }
                });
            }
        }
    };

    private TvRecyclerView.OnItemClickListener itemClickListener;

    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;



    /*添加直播状态监听器*/
    private EnjoyStatusListener enjoyStatusListener;

    /**
     * This holder listens for clicks on four sub-views and for focus on five, and tells them apart
     * by view id in onClick and onFocusChange.
     */
    public AnchorEnjoyHolder(View itemView) {
        super(itemView);
        container = (LinearLayoutFocusExt) itemView.findViewById(R.id.container);
        playerContainer = (TvRelativeLayout) itemView.findViewById(R.id.player_container);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        title = (TextView) itemView.findViewById(R.id.title);
        aword = (TextView) itemView.findViewById(R.id.aword);
        shareOrVtmLayout = (TvRelativeLayout) itemView.findViewById(R.id.anchor_share_or_vtm);
        giveLikeLayout = (TvRelativeLayout) itemView.findViewById(R.id.give_like);
        giveLikeIcon = (ImageView) itemView.findViewById(R.id.give_like_icon);
        zanContainer = (RelativeLayout) itemView.findViewById(R.id.rl_zan_content);
        giveText = (TextView) itemView.findViewById(R.id.give_txt);
        moreLayout = (TvRelativeLayout) itemView.findViewById(R.id.more);
        shareOrVtomIcon = (ImageView) itemView.findViewById(R.id.share_or_vtom_icon);
        shareOrVtomText = (TextView) itemView.findViewById(R.id.share_or_vtom_text);
        anchorInfoContainer = (TvRelativeLayout) itemView.findViewById(R.id.anchor_info_container);
        playerContainer.setOnClickListener(this);
        shareOrVtmLayout.setOnClickListener(this);
        giveLikeLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moreLayout.setOnFocusChangeListener(this);
        zanContainer.setOnFocusChangeListener(this);
        playerContainer.setOnFocusChangeListener(this);
        container.setOnFocusChangeListener(this);
        giveLikeLayout.setOnFocusChangeListener(this);
    }

    public void setPlayerControlDispatch(AnchorNewVideoAdapter.PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }


    /**
     * Copies of the bound item's fields, kept for the like-store key and the record saveZan
     * writes; a null extend in bindData leaves the previous item's values.
     */
    private String anchorName;
    private String name;
    private String mediaId;
    private String originalId;
    private int anchorId;
    private String anchorIcon;
    private String image;
    private String actionTemplate;

    /**
     * Cached like state; each click and refresh reads the store again before acting on it.
     */
    private boolean zaned;

    /**
     * Resets the share button and activitiesBean before checking extend, because a recycled holder
     * may still show the previous item's activity button.
     */
    public void bindData(MediaExtend extend) {
        poster.setVisibility(View.VISIBLE);
        activitiesBean = null;
        mediaData.setItems(null);
        shareOrVtomIcon.setSelected(false);
        shareOrVtomIcon.setBackgroundResource(R.drawable.anchor_play_share_icon);
        shareOrVtomText.setText(GlobalApplication.getApplication().getText(R.string.share_weixin));
        if (extend != null) {
            mediaExtend = extend;
            mediaData.setItems(new MediaExtend[] {mediaExtend});
            mediaId = mediaExtend.getMedia_id();
            originalId = mediaExtend.getOriginal_id();
            actionTemplate = mediaExtend.getAction_template();
            anchorId = mediaExtend.getAnchor_id();
            name = mediaExtend.getName();
            anchorIcon = mediaExtend.getAnchor_icon();
            String channel = mediaExtend.getChannel_url();
            channelUrl = channel;
            title.setText(name);
            anchorName = mediaExtend.getAnchor_name();
            // The poster falls back to the still image when img is empty, e.g. img "" and still
            // "s.jpg" loads "s.jpg".
            String imgUrl = mediaExtend.getImg();
            if(TextUtils.isEmpty(imgUrl)) {
                imgUrl = mediaExtend.getStill();
            }
            image = imgUrl;
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), poster, imgUrl);
            //update zan
            zaned = isZaned();
            // Store lookup uses the mediaId and actionTemplate assigned just above, so it reflects
            // this item and not the previous one.
            if(zaned) {
                giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                giveText.setText(GlobalApplication
                    .getApplication().getResources().getString(R.string.zaned));
            }else {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_default);
                giveText.setText(GlobalApplication
                    .getApplication().getResources().getString(R.string.zan));

            }
            // Douyu items hide the share button; other items show it again, since holders are
            // recycled.
            if ("vplay_douyu".equals(extend.getAction_template())) {
                shareOrVtmLayout.setVisibility(View.GONE);
            } else {
                shareOrVtmLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onFocusChange(View itemView, boolean hasFocus) {
        if (itemView.getId() == R.id.container) {
            if (hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(itemView, getAdapterPosition());
            } else if (!hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItemLostSelected(itemView, getAdapterPosition());
            }
        } else if (itemView.getId() == R.id.more || itemView.getId() == R.id.rl_zan_content) {

        } else if (itemView.getId() == R.id.give_like) {

            // A focused like button always shows the focus heart, whatever the like state.
            if(hasFocus) {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                zanContainer.setBackgroundResource(R.drawable.enjoy_zan_focus_bg);
            }else {
                // On blur the store is read again, so a like toggled while the button had focus
                // shows its new icon.
                if(isZaned()) {
                    giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
                }else {
                    giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_default);
                }

                zanContainer.setBackgroundResource(R.drawable.anchor_detail_icon_common_back);

            }
        }else if(itemView.getId() == R.id.player_container) {




        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the clicked view; the player area goes to the item click
        // listener and the more button opens the media through MediaClickHelper.
        int id = v.getId();
        if (id == R.id.player_container) {
            Log.d("EnjoyHolder", "onClick: player_container");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        } else if (id == R.id.anchor_focus_layout) {
            Log.d("EnjoyHolder", "onClick: anchor_focus_layout");
            // Navigation to the anchor page is skipped entirely when the skip-anchor config is on.
            if (!CommonConfig.isSkipAnchorEnabled()) {
                AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), "" + anchorId);
            }
        } else if (id == R.id.give_like) {
            Log.d("EnjoyHolder", "onClick: give_like");
            // Toggles from the stored state: not liked saves a record, liked removes it; the icon
            // stays the focus heart in both cases, and the liked or default icon comes back on
            // blur.
            zaned =isZaned();
            if (!zaned) {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                saveZan();
                giveText.setText(GlobalApplication
                    .getApplication().getResources().getString(R.string.zaned));
                GlobalApplication.getInstance().showToastById(R.string.zan_zaned);

            } else {
                giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_focus);
                giveText.setText(GlobalApplication
                    .getApplication().getResources().getString(R.string.zan));
                GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
                cancelZan();
            }
            // The bounce runs on every toggle, liking or unliking.
            animateZan(giveLikeIcon);

        } else if (id == R.id.anchor_share_or_vtm) {
            Log.d("EnjoyHolder", "onClick: more");
            // With an activity found, reports a click of type "80" with the activity id and passes
            // the activity to the presenter; otherwise shows the mini-program QR dialog and
            // reports an ad click with the media id.
            if (activitiesBean != null) {
                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                reportInfo.setClickType("80");
                reportInfo.setContentId(activitiesBean.getId());
                ReportUtil.reportClick(reportInfo);
                PresenterFactory.getActivitiesUtilsPresenter().isValid(activitiesBean);

            } else {
                //弹出二维码
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MiniProgramQrDialog.show(itemView.getContext(), mediaExtend);
                    }
                });
                ReportUtil.reportAdClick(mediaExtend.getMedia_id());
            }
        } else if (id == R.id.more) {
            Log.d("EnjoyHolder", "onClick: more");
            MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), mediaExtend);
        }
    }

    @SuppressLint("NewApi")
    private void animateZan(View target) {
        target.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(target, "scaleX", 1, 0);
        scaleXOut.setDuration(200);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(target, "scaleY", 1, 0);
        scaleYOut.setDuration(200);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(target, "scaleX", 0, 1.6f);
        scaleXIn.setDuration(250);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(target, "scaleY", 0, 1.6f);
        scaleYIn.setDuration(250);
        ObjectAnimator scaleXBack = ObjectAnimator.ofFloat(target, "scaleX", 1.6f, 1);
        scaleXBack.setDuration(200);
        ObjectAnimator scaleYBack = ObjectAnimator.ofFloat(target, "scaleY", 1.6f, 1);
        scaleYBack.setDuration(200);
        set.play(scaleYOut).with(scaleXOut);
        set.play(scaleYIn).with(scaleXIn).after(scaleYOut);
        set.play(scaleYBack).with(scaleXBack).after(scaleYIn);
        set.start();
    }

    /**
     * Hides the poster only when a dispatcher exists, so the cover stays until playback has been
     * requested.
     */
    public void startPlay() {
        Log.i("EnjoyHolder","startPlay");
        if (null != playerControlDispatch) {
            playerControlDispatch.startToPlay(getAdapterPosition(), "enjoy");
            poster.setVisibility(View.INVISIBLE);
            Log.d("EnjoyHolder", "==startPlay: AnchorName " + anchorName + " media is " + mediaId);
        }
    }

    public void queryVToMPlay() {
        // Runs queryRunnable after a 160 ms delay.
        GlobalApplication.getInstance().executeCommonTaskDelayed(queryRunnable, 160);
    }

    /**
     * Called on the main thread once the background query's result is known to match the bound
     * item, so activitiesBean and the views are set there.
     */
    private void updateVToMState(List<IActivitiesBean> activitiesBeans) {
        // The presenter chooses one activity from the list, then the share button switches to the
        // movie icon selector and label.
        activitiesBean = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(activitiesBeans);

        shareOrVtomIcon.setBackgroundResource(R.drawable.selector_anchor_play_v_to_m);
        shareOrVtomText.setText(GlobalApplication.getApplication().getText(R
            .string.text_view_real_movie));
    }

    public void setEnjoyStatusListener(EnjoyStatusListener listener) {
        this.enjoyStatusListener = listener;
    }

    @Override
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        // Also kept here, because onClick and onFocusChange call these listeners directly.
        super.setOnItemClickListener(listener);
        this.itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        this.itemSelectedListener = listener;
    }


    /**
     * 保留喜爱主播
     */
    private void saveZan() {

        // The liked record is stored with the bound item's fields; cancelZan and isZaned find it
        // by the same mediaId and actionTemplate.
        HandleDbManager.getInstance().addVideo(mediaId, actionTemplate, name, anchorIcon, 
            anchorName, anchorId, image, originalId);
    }

    /**
     * 取消喜爱主播
     */
    private void cancelZan() {
        HandleDbManager.getInstance().remove(mediaId, actionTemplate);
    }


    /**
     * 判断是否喜爱主播
     */
    private boolean isZaned() {
       return HandleDbManager.getInstance().contains(mediaId,actionTemplate);
    }


    /**
     * 刷新点赞状态
     */
    public void refreshZanStatus() {

        //如果处于获焦状态，则不刷新
        if (giveLikeLayout.hasFocus()) {
            return;
        }

        Log.d("EnjoyHolder", "refreshZanStatus: ");
        zaned = isZaned();
        if (zaned) {
            giveLikeIcon.setBackgroundResource(R.drawable.icon_enjoy_focus_zaned);
            giveText.setText(GlobalApplication
                .getApplication().getResources().getString(R.string.zaned));
        } else {
            giveLikeIcon.setBackgroundResource(R.drawable.anchor_detail_heart_default);
            giveText.setText(GlobalApplication
                .getApplication().getResources().getString(R.string.zan));
        }

    }

    /**
     * 请求给予赞的获焦
     */
    public void requestZanFocus() {
        // Moves focus to the like button, which triggers the focus styling in onFocusChange.
        if (giveLikeLayout != null ) {
            giveLikeLayout.requestFocus();
        }
    }
}
