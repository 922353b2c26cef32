/*
 * Routes a click on a recommended media item to the matching screen or action and records one
 * click report for it. The route is picked by the item's action template, or by its style template
 * when the action template is empty, and is matched against a long chain of template strings. The
 * shared ClickReportInfo is filled first with the source, content id and video kind, then each
 * branch adds its own click type and fields, and the report is sent at the end. In the children's
 * app, a blacklisted item only shows an unlock prompt; a few playback branches stop when the
 * network is down. In both cases no click report is sent. The caller's activity constant only
 * decides which report field receives the item title for group, channel and album clicks.
 */
package tv.fun.orange.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.base.event.TabSelectionEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.playerview.uicontroller.dialog.ChildBlackDialog;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.upgrade.UpgradeManager;

/**
 * Stateless dispatcher apart from the dialog field; every method is static, so callers never build
 * an instance.
 */
public class MediaClickHelper {
    /**
     * Screen constants passed as the activity argument; the switches below read only HOME,
     * ALL_CHANNEL and RETRIEVAL, so ACTIVITY_RETRIEVAL_LIST takes their default arms.
     */
    public static final int ACTIVITY_HOME = 1;
    public static final int ACTIVITY_ALL_CHANNEL = 2;
    public static final int ACTIVITY_RETRIEVAL = 3;
    public static final int ACTIVITY_RETRIEVAL_LIST = 5;
    /**
     * Reassigned on every blocked click and built from the application context, not the caller's
     * context, so the prompt does not depend on which screen was clicked.
     */
    private static ChildBlackDialog childBlackDialog;

    /**
     * Convenience overload for callers on the home screen; it reports titles as level-one entries.
     */
    public static void doMediaClick(Context context, MediaExtend mediaExtend) {
        doMediaClick(context, mediaExtend, ACTIVITY_HOME);
    }

    public static void doMediaClick(Context context, MediaExtend mediaExtend, int activity) {
        // Report builder filled by whichever branch matches and sent once at the end of this
        // method.
        ClickReportInfo builder = ClickReportInfo.copyInstance();
        // Checked before anything else, so a blacklisted item in the children's app opens nothing
        // and sends neither exposure nor click report.
        if (AppType.isOrangeChildren() && UserDao.getInstance().isChildBlack(mediaExtend.getMedia_id())) {
            childBlackDialog = new ChildBlackDialog(GlobalApplication.getInstance().getContext());
            childBlackDialog.showUnlockPrompt();
            return;
        }
        String actionTempt = mediaExtend.getAction_template();
        String actionData = mediaExtend.getAction_data();
        // Title used by the channel and album branches; falls back to the name when the title is
        // empty.
        String dataTitle = TextUtils.isEmpty(mediaExtend.getTitle()) ? mediaExtend.getName() : mediaExtend.getTitle();

        // Items without an action template are routed by their style template instead.
        if (TextUtils.isEmpty(actionTempt)) {
            actionTempt = mediaExtend.getStyle_template();
        }

        Log.d("MediaClickHelper","==doMediaClick==activity:"+activity+" ,media:"+mediaExtend.toString());

        // The report's video kind and the exposure string below read the raw action template, not
        // the style-template fallback held in actionTempt.
        builder.setChannelCode(mediaExtend.getSource());
        builder.setVideoByMedia(mediaExtend.getAction_template());
        builder.setContentId(mediaExtend.getMedia_id());
        // A non-empty stp marks a recommended slot, which gets an exposure report before
        // navigation; for template vplay, extend value 123, stp abc and mtype 2 the string is
        // "vplay:123:abc:2".
        if (!TextUtils.isEmpty(mediaExtend.getStp())) {
            StringBuffer cmffs = new StringBuffer().append(mediaExtend.getAction_template());
            cmffs.append(":" + MediaConstant.resolveExtendValue(actionTempt, mediaExtend));
            cmffs.append(":" + mediaExtend.getStp());
            cmffs.append(":" + mediaExtend.getMtype());
            ReportUtil.reportRecommendExposure(builder, "1", builder.getFloor(), cmffs.toString());
        }
        // Most templates are compared without regard to case, but some later ones, such as
        // baby_info, collect, history and fmedia, need an exact-case match.
        if ("myupgrade".equalsIgnoreCase(actionTempt)) {
            //升级
            UpgradeManager.getInstance().start(context, 2);
            builder.setLevel1("版本升级");
        } else if ("vtopic".equalsIgnoreCase(actionTempt)) {
            Intent intent = new Intent();
            // Only is_vertical equal to 1 opens the vertical player; any other value opens the
            // horizontal special player.
            if (mediaExtend.getIs_vertical() == 1) {
                AppRouter.openVerticalPlay(context, MediaConstant.withPageParams(mediaExtend.getAction_data(), 1, 60), mediaExtend.getTopic_id());
            } else {
                AppRouter.openSpecialPlayer(context, MediaConstant.withPageParams(mediaExtend.getAction_data(), 1, 60), mediaExtend.getTopic_id());
            }
            builder.setClickType("1");
            builder.setFloor1(mediaExtend.getTopic_id());
        } else if (MediaConstant.isMtopicType(actionTempt)) {
            //剧集详情
            if ("mtopic_youku".equalsIgnoreCase(actionTempt)) {
                AppRouter.openYoukuSpecial(context, mediaExtend.getTopic_id());
            } else {
                AppRouter.openSpecialTopic(context, MediaConstant.withPageParams(mediaExtend.getAction_data(), 1, 60), mediaExtend.getTopic_id());
            }
            // Pay type is "2" only when vip_type is non-empty and recognised as a VIP pay type;
            // empty, null or other values give "1".
            builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
            builder.setContentId(mediaExtend.getMedia_id());
            builder.setVideo("1");
            builder.setClickType("1");
            builder.setFloor1(mediaExtend.getTopic_id());
        } else if (MediaConstant.isBlockAction(actionTempt)) {
            //跳转到专区
            AppRouter.openRetrieve(context, mediaExtend.getUrl(), mediaExtend.getDefault_index(), false);
        } else if ("tagtopic".equalsIgnoreCase(actionTempt)) {
            AppRouter.openSpecialPlayerTag(context, MediaConstant.withPageParams(mediaExtend.getAction_data(), 1, 60), mediaExtend.getTag_id(), mediaExtend.getTag_name(), mediaExtend);
            builder.setClickType("1");
            builder.setFloor1(mediaExtend.getTag_id());
        } else if ("vplay".equalsIgnoreCase(actionTempt) || "vplay_douyu".equalsIgnoreCase(actionTempt)) {
            {
                //视频
                String backGround = mediaExtend.getImg();
                if (TextUtils.isEmpty(backGround)) {
                    backGround = mediaExtend.getStill();
                }
                Intent intent = new Intent();
                if (mediaExtend.getIs_vertical() == 1) {
                    AppRouter.openVerticalPlayFull(context, mediaExtend.getMedia_id(), mediaExtend.getChannel_id(), backGround, mediaExtend.getPoster(), mediaExtend.getName(), mediaExtend.getAword(), mediaExtend.getCreate_time(), mediaExtend.getDuration(),
                            mediaExtend.getAnchor_name(), mediaExtend.getAnchor_id(), mediaExtend.getAnchor_icon(), mediaExtend.getMtype(), mediaExtend.getPayment_info(), mediaExtend.getIs_vertical(), "5", actionTempt, mediaExtend.getCommodity_id());
                } else {
                    AppRouter.openVideoPlayFull(context, mediaExtend.getMedia_id(), mediaExtend.getOriginal_id(), mediaExtend.getChannel_id(), backGround, mediaExtend.getPoster(), mediaExtend.getName(), mediaExtend.getAword(), mediaExtend.getCreate_time(), mediaExtend.getDuration(),
                            mediaExtend.getAnchor_name(), mediaExtend.getAnchor_id(), mediaExtend.getAnchor_icon(), mediaExtend.getMtype(), mediaExtend.getPayment_info(), mediaExtend.getIs_vertical(), mediaExtend.getCommodity_id(), ("vplay_douyu".equalsIgnoreCase(actionTempt)), "5");
                }
                builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                builder.setContentId(mediaExtend.getMedia_id());
                builder.setSubType("4");
                builder.setVideo("2");
                builder.setClickType("4");
            }
        } else if ("fulltopicgroup".equalsIgnoreCase(actionTempt)) {
            // Full-screen group; the title, or the name if the title is empty, goes to a different
            // report field depending on the calling screen, and unknown screens record nothing
            // extra.
            AppRouter.openFullscreenGroup(context, mediaExtend.getUrl(), mediaExtend.getName(),
                    mediaExtend.getMedia_id(), mediaExtend.getDefault_index());
            builder.setClickType("2");

            String groupName = TextUtils.isEmpty(mediaExtend.getTitle()) ? mediaExtend.getName() : mediaExtend.getTitle();
            switch (activity) {
                case ACTIVITY_HOME:
                    builder.setLevel1(groupName);
                    break;
                case ACTIVITY_ALL_CHANNEL:
                    builder.setVideoClass(groupName);
                    break;
                case ACTIVITY_RETRIEVAL:
                    builder.markFromRetrieval();
                    break;
                default:
                    break;
            }


        }else {
            // Topic groups open the news home but are reported exactly like the full-screen group
            // above.
            if ("topicgroup".equalsIgnoreCase(actionTempt)
                        || "channeltopicgroup".equalsIgnoreCase(actionTempt)) {
                    AppRouter.openNewsHome(context, mediaExtend.getUrl(), mediaExtend.getName(),
                            mediaExtend.getMedia_id(), mediaExtend.getDefault_index());
                    builder.setClickType("2");

                    String groupName = TextUtils.isEmpty(mediaExtend.getTitle()) ? mediaExtend.getName() : mediaExtend.getTitle();
                    switch (activity) {
                        case ACTIVITY_HOME:
                            builder.setLevel1(groupName);
                            break;
                        case ACTIVITY_ALL_CHANNEL:
                            builder.setVideoClass(groupName);
                            break;
                        case ACTIVITY_RETRIEVAL:
                            builder.markFromRetrieval();
                            break;
                        default:
                            break;
                    }
                } else if ("anchor".equalsIgnoreCase(actionTempt)||"anchor_douyu".equalsIgnoreCase(actionTempt)) {
                    // When skipping anchors is configured, nothing opens, but the click is still
                    // reported with click type 3 and the anchor id.
                    if (!CommonConfig.isSkipAnchorEnabled()) {
                        // The anchor id is turned into a string by concatenation, and the flag is
                        // true only for anchor_douyu.
                        AppRouter.openDouyuAnchorPlay(context, mediaExtend.getAnchor_id() + "", "anchor_douyu".equalsIgnoreCase(actionTempt));
                    }
                    builder.setClickType("3");
                    builder.setFloor1(String.valueOf(mediaExtend.getAnchor_id()));
                } else if ("channel".equalsIgnoreCase(actionTempt)) {
                    // Channel clicks have no retrieval case, so from retrieval screens only the
                    // click type and name are recorded; the name replaces the media id as the
                    // content id set earlier.
                    AppRouter.openRetrieve(context, mediaExtend.getUrl(), mediaExtend.getDefault_index(), true);
                    switch (activity) {
                        case ACTIVITY_HOME:
                            builder.setLevel1(dataTitle);
                            break;
                        case ACTIVITY_ALL_CHANNEL:
                            builder.setVideoClass(dataTitle);
                            break;
                        default:
                            break;
                    }
                    builder.setClickType("106");
                    builder.setContentId(mediaExtend.getName());
                } else if ("second_channel".equalsIgnoreCase(actionTempt)) {
                    AppRouter.openSecondChannel(context, mediaExtend.getUrl());
                    builder.setClickType("6");
                    builder.setContentId(mediaExtend.getName());

                } else if ("viprecord".equalsIgnoreCase(actionTempt)) {
                    AppRouter.openOrderList(context);

                } else if ("vip_exchange".equalsIgnoreCase(actionTempt)) {
                    //激活码CD-key
                    PayEntry.openVipExchange(context);

                } else if ("mplay".equalsIgnoreCase(actionTempt)) {
                    //点播
                    if (!NetworkUtils.isNetworkConnected())
                    {
                        GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
                        return ;
                    }
                    // Items whose source equals this literal open the alternate detail screen;
                    // every other source uses the standard media detail.
                    if ("17172".equals(mediaExtend.getSource())) {
                        AppRouter.openYoukuMediaDetail(context, mediaExtend.getMedia_id());
                    } else {
                        AppRouter.openMediaDetail(context, mediaExtend.getMedia_id());
                    }
                    builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setSubType("1");
                    builder.setVideo("1");
                    builder.setClickType("16");

                } else if ("mplay_youku".equalsIgnoreCase(actionTempt)) {
                    if (!NetworkUtils.isNetworkConnected())
                    {
                        GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
                        return ;
                    }
                    //优酷 影片播放
                    String videoId = mediaExtend.getMedia_id();
                    // Opens the detail without an episode id and with the flag set to true; the
                    // channel code set next replaces the item's source in the report.
                    AppRouter.openMediaDetailWithEpisode(context, videoId, null, true);
                    String payType = StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1");

                    builder.setChannelCode("17172");
                    builder.setPayType(payType);
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setSubType("1");
                    builder.setVideo("1");
                    builder.setClickType("16");
                } else if ("vplay_youku".equalsIgnoreCase(actionTempt)) {
                    //优酷 视频播放
                    if (!NetworkUtils.isNetworkConnected())
                    {
                        GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
                        return ;
                    }
                    // Hands the whole item to the player along with its media id; this branch also
                    // returns early when offline.
                    AppRouter.openYoukuVideoPlay(context, mediaExtend.getMedia_id(), mediaExtend);
                    String payType = StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1");
                    builder.setChannelCode("17172");
                    builder.setPayType(payType);
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setSubType("4");
                    builder.setVideo("2");
                    builder.setClickType("4");
                } else if ("mtopic_youku".equalsIgnoreCase(actionTempt)) {
                    //优酷 剧集详情
                    if (!NetworkUtils.isNetworkConnected())
                    {
                        GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
                        return ;
                    }
                    AppRouter.openYoukuSpecial(context, mediaExtend.getTopic_id());
                    builder.setChannelCode("17172");
                    builder.setFloor1(mediaExtend.getTopic_id());
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setSubType("4");
                    builder.setVideo("2");
                    builder.setClickType("4");
                } else if ("mplay_bestv".equalsIgnoreCase(actionTempt)) {
                    //影片（bestv）
                    AppRouter.openBestvDetail(context, mediaExtend.getMedia_id(), false);
                    builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setSubType("1");
                    builder.setVideo("1");
                    builder.setClickType("16");
                } else if ("allchannel".equalsIgnoreCase(actionTempt)) {
                    // The report's level-one field takes the raw title here, even when it is
                    // empty, with no fallback to the name.
                    AppRouter.openAllChannelDefault(context, mediaExtend.getUrl());
                    builder.setClickType("6");
                    builder.setLevel1(mediaExtend.getTitle());
                } else if ("jumptab".equalsIgnoreCase(actionTempt)) {
                    // Tab jumps open no screen; they post the item type on the default EventBus so
                    // the active tab host can switch, and an empty type only logs.
                    if (!TextUtils.isEmpty(mediaExtend.getType())) {
                        EventBus.getDefault().post(new TabSelectionEvent(mediaExtend.getType()));
                    } else {
                        Log.d("MediaClickHelper", "doMediaClick: jumptab type is invalid");
                    }
                } else if ("landing_ad".equalsIgnoreCase(actionTempt)) {
                    Log.d("MediaClickHelper","==推荐位点击跳转落地页或者活动页==url:"+mediaExtend.getUrl()+"==mt:"+mediaExtend.getFs_material_type());
                    // The ad event is posted only when the item qualifies as a landing advert;
                    // other landing_ad items just log and are reported.
                    if (UrlBean.isLandAdvertMedia(mediaExtend)) {
                        EventBus.getDefault().post(new AdH5ClickEvent(mediaExtend.getAd_id(),"ftv_orange_remd"));
                    }
                } else if ("albumsearch".equalsIgnoreCase(actionTempt)
                        || "child_vip_films".equalsIgnoreCase(actionTempt)
                        || "albumblock".equalsIgnoreCase(actionTempt)) {
                    // child_vip_films opens the list with fixed 1 and empty-string arguments in
                    // place of the item's mtype; the other two templates pass mtype.
                    if ("child_vip_films".equalsIgnoreCase(actionTempt)) {
                        AppRouter.openRetrieveList(context, mediaExtend.getUrl(), mediaExtend.getName(), mediaExtend.getTitle(), false, 1, "");
                    } else {
                        AppRouter.openRetrieveListDefault(context, mediaExtend.getUrl(), mediaExtend.getName(), mediaExtend.getTitle(), false, mediaExtend.getMtype());
                    }
                    builder.setClickType("106");
                    // Unlike the group switches, the default arm here records the title as source
                    // mode, so retrieval screens land in it too.
                    switch (activity) {
                        case ACTIVITY_HOME:
                            builder.setLevel1(dataTitle);
                            break;
                        case ACTIVITY_ALL_CHANNEL:
                            builder.setVideoClass(dataTitle);
                            break;
                        default:
                            builder.setSourceMode(dataTitle);
                            break;
                    }
                } else if ("mplay".equalsIgnoreCase(actionTempt) || "hmedia".equalsIgnoreCase(actionTempt)) {
                    // hmedia passes the action data rather than the media id as the detail key,
                    // together with the item's episode id.
                    AppRouter.openMediaDetailWithEpisode(context, actionData, mediaExtend.getEpisode_id(), false);

                    builder.setClickType("1");
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                    builder.setVideo("1");
                } else if ("mplay_youku".equalsIgnoreCase(actionTempt)) {
                    //优酷 影片播放
                    AppRouter.openMediaDetailWithEpisode(context, actionData, mediaExtend.getEpisode_id(), true);

                    builder.setClickType("1");
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                    builder.setVideo("1");
                } else if ("baby_info".equals(actionTempt)) {
                    //儿童个人信息管理页面
                    AppRouter.openChildSetting(context);

                } else if ("collect".equals(actionTempt)
                        ||  "history".equals(actionTempt)) {
                    // Favourites open in every case except the children's app when the main
                    // provider reports that the child history screen is not in use, which opens
                    // history with login.
                    builder.setClickType("114");
                    if (AppType.isOrangeMovie()) {
                        AppRouter.openFavoriteDefault(context, 0, 0);
                    } else if (AppType.isOrangeChildren()) {
                        if (ProviderFactory.getMainProvider().isOrangeChildHistoryActivity()) {
                            AppRouter.openFavoriteDefault(context, 0, 0);
                        } else {
                            AppRouter.openHistoryWithLogin(context);
                        }
                    } else {
                        AppRouter.openFavoriteDefault(context, 0, 0);
                    }
                } else if ("fmedia".equals(actionTempt)) {
                    //去媒资详情页
                    Log.d("MediaClickHelper","go to @media_detail_page");
                    // Same source split as the mplay branch, but the detail key comes from the
                    // action data and there is no network check.
                    if ("17172".equals(mediaExtend.getSource())) {
                        AppRouter.openYoukuMediaDetail(context, actionData);
                    } else {
                        AppRouter.openMediaDetail(context, actionData);
                    }

                    builder.setClickType("16");
                    builder.setContentId(mediaExtend.getMedia_id());
                    builder.setPayType(StringUtils.isEmptyOrNull(mediaExtend.getVip_type()) ? "1" : (MediaConstant.isVipPayType(mediaExtend.getVip_type()) ? "2" : "1"));
                    builder.setVideo("1");
                } else if ("vippay".equals(actionTempt)||"child_app_member".equals(actionTempt)) {
                    //会员支付
                    builder.setClickType("300002");
                    // The session channel and source are set before the purchase screen opens, so
                    // the payment flow can read where the purchase started.
                    ReportSession.getInstance().setChannelId(mediaExtend.getMedia_id());
                    ReportSession.getInstance().setSourceId(ReportSession.codeM);
                    PayEntry.openVipBuy(context);
                } else if ("baby_search".equals(actionTempt)) {
                    // Both search templates open the same new search screen.
                    AppRouter.openNewSearch(context);
                } else if ("movie_search".equals(actionTempt)) {
                    AppRouter.openNewSearch(context);
                } else if ("recipe".equals(actionTempt)) {
                    Log.d("MediaClickHelper","==跳转菜谱=="+mediaExtend.getDefault_index()+"=="+mediaExtend.getMedia_id());
                    AppRouter.openFoods(context,mediaExtend.getDefault_index(),mediaExtend.getMedia_id());
                } else if ("long_media_rank".equals(actionTempt)) {
                    // The ranking screen needs both the item URL and its block id.
                    AppRouter.openRank(context, mediaExtend.getUrl(), mediaExtend.getBlock_id());
                } else if ("verticaltopicgroup".equals(actionTempt)) {
                    AppRouter.openVerticalGroup(context, mediaExtend.getUrl());
                } else if ("star".equalsIgnoreCase(actionTempt)) {
                    AppRouter.openActor(context, "" + mediaExtend.getActor_id());
                } else if ("urllive".equalsIgnoreCase(actionTempt)) {
                    Log.e("MediaClickHelper", "==跳转外部直播区块==" + mediaExtend.getUrl());
                    AppRouter.openNormalLive(context, mediaExtend.getUrl(), mediaExtend);
                } else if ("hot_app".equalsIgnoreCase(actionTempt)) {
                    Log.d("MediaClickHelper","==跳转APP下载页=="+mediaExtend.getUrl());
                    builder.setClickType("122");
                    AppRouter.openAppDownload(context, mediaExtend);
                } else if ("commodity_topic_vertical".equalsIgnoreCase(actionTempt)
                        ||"commodity_topic".equalsIgnoreCase(actionTempt)
                        ||"commodity_topic_horizontal".equalsIgnoreCase(actionTempt)) {
                    // Commodity topics in any orientation open the same product list from the item
                    // URL, reported with click type 1 and play type 8.
                    String url = mediaExtend.getUrl();
                    builder.setClickType("1");
                    builder.setPlayType("8");
                    AppRouter.openVideoListProduct(context, url);
                }
            }
        // Reached by every path except the blacklist and offline returns; unknown templates open
        // nothing but are still reported with the shared fields.
        ReportUtil.reportClick(builder);
    }
}
