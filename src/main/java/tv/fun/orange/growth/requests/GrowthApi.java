/*
 * Wraps each growth-service call (points, sign-in, tree planting, pet care, boxes, messages,
 * friends, plus a separate ad host) in a static helper that builds a request object, signs it and
 * hands it to HttpImpl. Every helper keeps one order: create the request, copy caller arguments
 * into it, concatenate chosen getters into a plain string, pass that string to Md5Util.md5Salted,
 * store the result with setSign, then dispatch with the endpoint URL, the listener and the
 * response class to parse into. The helpers return void, so any result reaches the caller only
 * through the OnResponseListener. Each call builds its own request object, and the only state the
 * class holds is its static final URL strings.
 */
package tv.fun.orange.growth.requests;

import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.growth.requests.request.ReqAdPollingStatus;
import tv.fun.orange.growth.requests.request.ReqAdPullUrl;
import tv.fun.orange.growth.requests.request.ReqDoFriendEvent;
import tv.fun.orange.growth.requests.request.ReqExchange;
import tv.fun.orange.growth.requests.request.ReqFriendGainEnergy;
import tv.fun.orange.growth.requests.request.ReqFriendList;
import tv.fun.orange.growth.requests.request.ReqGetFriendInfo;
import tv.fun.orange.growth.requests.request.ReqGetHelloMsg;
import tv.fun.orange.growth.requests.request.ReqGetMessages;
import tv.fun.orange.growth.requests.request.ReqGetMyFriends;
import tv.fun.orange.growth.requests.request.ReqGetNearbyFriends;
import tv.fun.orange.growth.requests.request.ReqGetPointInfos;
import tv.fun.orange.growth.requests.request.ReqGetRank;
import tv.fun.orange.growth.requests.request.ReqGetRecords;
import tv.fun.orange.growth.requests.request.ReqGetResources;
import tv.fun.orange.growth.requests.request.ReqGetSignInfo;
import tv.fun.orange.growth.requests.request.ReqGrowthBase;
import tv.fun.orange.growth.requests.request.ReqGrowthMainPage;
import tv.fun.orange.growth.requests.request.ReqManureConfirm;
import tv.fun.orange.growth.requests.request.ReqManureInfo;
import tv.fun.orange.growth.requests.request.ReqMissionDone;
import tv.fun.orange.growth.requests.request.ReqOpenBox;
import tv.fun.orange.growth.requests.request.ReqPlantCollectEnergy;
import tv.fun.orange.growth.requests.request.ReqPlantMainPage;
import tv.fun.orange.growth.requests.request.ReqPostUserInfo;
import tv.fun.orange.growth.requests.request.ReqPreloadBox;
import tv.fun.orange.growth.requests.request.ReqReadMessage;
import tv.fun.orange.growth.requests.request.ReqReplanting;
import tv.fun.orange.growth.requests.request.ReqSayHello;
import tv.fun.orange.growth.requests.request.ReqSayHelloBefore;
import tv.fun.orange.growth.requests.request.ReqSetNickName;
import tv.fun.orange.growth.requests.request.ReqSignIn;
import tv.fun.orange.growth.requests.request.ReqStealEnergy;
import tv.fun.orange.growth.requests.request.ReqUpdateSetting;
import tv.fun.orange.growth.requests.request.ReqWateringConfirm;
import tv.fun.orange.growth.requests.request.ReqWateringInfo;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;
import tv.fun.orange.growth.requests.response.ResAdPollingStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.requests.response.ResConfirmFeedInfo;
import tv.fun.orange.growth.requests.response.ResDoFriendEvent;
import tv.fun.orange.growth.requests.response.ResDogResources;
import tv.fun.orange.growth.requests.response.ResExchange;
import tv.fun.orange.growth.requests.response.ResFriendList;
import tv.fun.orange.growth.requests.response.ResGetFriendInfo;
import tv.fun.orange.growth.requests.response.ResGetHelloMsg;
import tv.fun.orange.growth.requests.response.ResGetMessages;
import tv.fun.orange.growth.requests.response.ResGetMyFriends;
import tv.fun.orange.growth.requests.response.ResGetNearbyFriends;
import tv.fun.orange.growth.requests.response.ResGetPointInfos;
import tv.fun.orange.growth.requests.response.ResGetRank;
import tv.fun.orange.growth.requests.response.ResGetRecords;
import tv.fun.orange.growth.requests.response.ResGetResources;
import tv.fun.orange.growth.requests.response.ResGetSignInfo;
import tv.fun.orange.growth.requests.response.ResGrowthMainPage;
import tv.fun.orange.growth.requests.response.ResManureConfirm;
import tv.fun.orange.growth.requests.response.ResManureInfo;
import tv.fun.orange.growth.requests.response.ResMessagePop;
import tv.fun.orange.growth.requests.response.ResMissionDone;
import tv.fun.orange.growth.requests.response.ResOpenBox;
import tv.fun.orange.growth.requests.response.ResPickFruit;
import tv.fun.orange.growth.requests.response.ResPlantCollectEnergy;
import tv.fun.orange.growth.requests.response.ResPlantMainPage;
import tv.fun.orange.growth.requests.response.ResPostUserInfo;
import tv.fun.orange.growth.requests.response.ResPreFeedInfo;
import tv.fun.orange.growth.requests.response.ResPreTrainInfo;
import tv.fun.orange.growth.requests.response.ResReadMessage;
import tv.fun.orange.growth.requests.response.ResReplanting;
import tv.fun.orange.growth.requests.response.ResSayHello;
import tv.fun.orange.growth.requests.response.ResSayHelloBefore;
import tv.fun.orange.growth.requests.response.ResSetNickName;
import tv.fun.orange.growth.requests.response.ResSignIn;
import tv.fun.orange.growth.requests.response.ResStealEnergy;
import tv.fun.orange.growth.requests.response.ResUpdateSetting;
import tv.fun.orange.growth.requests.response.ResWateringConfirm;
import tv.fun.orange.growth.requests.response.ResWateringInfo;

/**
 * 宠物和积分相关的http接口实现
 */
public class GrowthApi {
    /**
     * Every growth endpoint below is this root with a path appended, so changing it moves all of
     * them at once; the ad endpoints derive from HOST_AD_ROOT instead. These static final Strings
     * are built only from constants, so Java inlines them into any class that reads them, and
     * callers must be recompiled after a change.
     */
    public static final String GROWTH_HOST = "https://growth-api.example";
    /**
     * Paths under /api/growth back the points, sign-in, task, exchange and profile helpers;
     * HOST_SIGN_IN, for example, resolves to GROWTH_HOST followed by "/api/growth/signIn".
     */
    public static final String HOST_GROWTH_MAIN = GROWTH_HOST + "/api/growth/mainPage";
    public static final String HOST_SIGN_IN = GROWTH_HOST + "/api/growth/signIn";
    public static final String HOST_EXCHANGE = GROWTH_HOST + "/api/growth/usePoints";
    public static final String HOST_GET_SIGN_INFO = GROWTH_HOST + "/api/growth/getSignInfo";
    public static final String HOST_GET_POINT_INFOS = GROWTH_HOST + "/api/growth/getPointsDetail";
    public static final String HOST_MISSION_DONE = GROWTH_HOST + "/api/growth/doTask";
    public static final String HOST_GET_EXCHANGE_RECORDS = GROWTH_HOST + "/api/growth/exchange/records";
    public static final String HOST_POST_USER_INFO = GROWTH_HOST + "/api/growth/uploadUserInfo";
    /**
     * Unlike its neighbours, this URL is built from its own literal root and not from GROWTH_HOST,
     * so changing GROWTH_HOST leaves it as it is.
     */
    public static final String HOST_SHARE_VIDEO = "http://video-share.example" + "/api/orange/video/share";
    public static final String HOST_SET_NICK_NAME = GROWTH_HOST + "/api/growth/setNickName";

    /**
     * Paths under /api/planting back the tree helpers, including the prelude and confirm pairs for
     * fertilizing and watering.
     */
    public static final String HOST_PLANT_MAIN = GROWTH_HOST + "/api/planting/mainPage";
    public static final String HOST_PLANT_COLLECT_ENERGY = GROWTH_HOST + "/api/planting/collectEnergy";
    public static final String HOST_MANURE_INFO = GROWTH_HOST + "/api/planting/fertilize/prelude";
    public static final String HOST_MANURE_CONFIRM = GROWTH_HOST + "/api/planting/fertilize/confirm";
    public static final String HOST_WATERING_INFO = GROWTH_HOST + "/api/planting/watering/prelude";
    public static final String HOST_WATERING_CONFIRM = GROWTH_HOST + "/api/planting/watering/confirm";
    public static final String HOST_REPLANTING = GROWTH_HOST + "/api/planting/redo";
    public static final String HOST_FRIEND_LIST = GROWTH_HOST + "/api/planting/friends/list";
    public static final String HOST_PICK_FRUIT = GROWTH_HOST + "/api/planting/pickFruit";
    public static final String HOST_FRIEND_GAIN_ENERGY = GROWTH_HOST + "/api/planting/friends/gainEnergy";
    /**
     * This resource path sits under /api/tree rather than /api/planting; getPlantingResources
     * sends to it.
     */
    public static final String HOST_PLANTING_RESOURCES = GROWTH_HOST + "/api/tree/infos";

    // dog
    public static final String HOST_DOG_RESOURCES = GROWTH_HOST + "/api/pet/infos";
    /**
     * Feed, play and train each have a prelude URL and a matching confirm URL; the getDog...Info
     * helpers use the prelude ones and the confirm...Dog helpers use the confirm ones.
     */
    public static final String HOST_PRE_FEED = GROWTH_HOST + "/api/pet/feed/prelude";
    public static final String HOST_PRE_PLAY = GROWTH_HOST + "/api/pet/play/prelude";
    public static final String HOST_PRE_TRAIN = GROWTH_HOST + "/api/pet/train/prelude";
    public static final String HOST_CONFIRM_FEED = GROWTH_HOST + "/api/pet/feed/confirm";
    public static final String HOST_CONFIRM_PLAY = GROWTH_HOST + "/api/pet/play/confirm";
    public static final String HOST_CONFIRM_TRAIN = GROWTH_HOST + "/api/pet/train/confirm";
    /**
     * HOST_STEAL_ENERGY lies under /api/pet, while HOST_GET_MY_ENEMY lies under /api/friend/steal;
     * they are separate endpoints used by different helpers.
     */
    public static final String HOST_STEAL_ENERGY = GROWTH_HOST + "/api/pet/steal";

    /**
     * preLoadBoxInfo sends to the front/open path, and openBox sends to the open path with a box
     * id.
     */
    public static final String HOST_BOX_PRELOAD = GROWTH_HOST + "/api/box/front/open";
    public static final String HOST_OPEN_BOX = GROWTH_HOST + "/api/box/open";

    // 消息
    public static final String HOST_GET_MESSAGE_POPUP = GROWTH_HOST + "/api/message/popup";
    /**
     * readMessage reports a message id to HOST_READ_MESSAGE; getMessages pulls the list from
     * HOST_PULL_MESSAGE.
     */
    public static final String HOST_PULL_MESSAGE = GROWTH_HOST + "/api/message/pull";
    public static final String HOST_READ_MESSAGE = GROWTH_HOST + "/api/message/report";
    public static final String HOST_GET_HELLO_MESSAGE = GROWTH_HOST + "/api/message/getHelloMessages";

    // 好友
    public static final String HOST_GET_MY_FRIENDS = GROWTH_HOST + "/api/friend/getMyFriends";
    public static final String HOST_GET_NEARBY_FRIENDS = GROWTH_HOST + "/api/friend/getNearByFriends";
    public static final String HOST_GET_FRIEND_TREE_INFO = GROWTH_HOST + "/api/friend/treeInfo";
    /**
     * getMyEnemy sends to this path while reusing the request and response types of getMyFriends.
     */
    public static final String HOST_GET_MY_ENEMY = GROWTH_HOST + "/api/friend/steal";
    public static final String HOST_DO_FRIEND_EVENT = GROWTH_HOST + "/api/friend/event/report";
    /**
     * updateSetting posts to this path, which lies under /api/userInfo even though it is grouped
     * with the friend URLs.
     */
    public static final String HOST_UPDATE_SETTING = GROWTH_HOST + "/api/userInfo/update";
    public static final String HOST_GET_RANK = GROWTH_HOST + "/api/friend/getEnergyRanks";
    public static final String HOST_SAY_HELLO = GROWTH_HOST + "/api/friend/sayHello";
    /**
     * getSayHelloPrelude sends to this prelude path, and sayHello sends to HOST_SAY_HELLO.
     */
    public static final String HOST_SAY_HELLO_BEFORE = GROWTH_HOST + "/api/friend/sayHello/prelude";

    // 微信小程序
    public static final String HOST_AD_ROOT = "https://ad-api.example";
    /**
     * Ad URLs hang off HOST_AD_ROOT, and their two helpers sign a different set of fields and pass
     * a different second argument to md5Salted than the growth helpers.
     */
    public static final String HOST_AD_PULL_URL = HOST_AD_ROOT + "/api/activity/wx_ad/get_url";
    public static final String HOST_AD_POLLING_STATUS = HOST_AD_ROOT + "/api/activity/wx_ad/get_status";

    /**
     * 上报任务已完成，获取奖励
     */
    public static void doMission(int taskId, OnResponseListener<ResMissionDone> listener) {
        // Account id and ctime are never set in this class, so the request type supplies them
        // itself; only the task id comes from the caller.
        ReqMissionDone reqBase = new ReqMissionDone();
        // The task id must be set before the plain string is built, because getTaskId is part of
        // it; setting it afterwards would sign the default value while the new one is sent.
        reqBase.setTaskId(taskId);
        // String concatenation turns numbers into decimal text with no separator: account id "u9",
        // task id 12 and ctime 1000 give "u9121000".
        String plain = reqBase.getAccountId()
                + reqBase.getTaskId()
                + reqBase.getCtime();
        // Every growth helper here passes 1 as the second argument, while the two ad helpers pass
        // 6.
        String sign = Md5Util.md5Salted(plain, 1);
        // The sign is stored on the same object that fetchGet sends, so the signed values and the
        // sent values come from one instance.
        reqBase.setSign(sign);
        // ResMissionDone.class tells HttpImpl which type to build from the reply and matches the
        // listener's type argument.
        HttpImpl.fetchGet(HOST_MISSION_DONE, reqBase, listener, ResMissionDone.class);
    }

    /**
     * 获取积分主页
     */
    public static void getGrowthMainPage(OnResponseListener<ResGrowthMainPage> listener) {
        ReqGrowthMainPage reqBase = new ReqGrowthMainPage();
        // Signs account id, channel id and ctime, the three-field pattern most helpers below
        // repeat; channel id, like account id, comes from the request type.
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Results arrive as ResGrowthMainPage through the listener; nothing is returned here.
        HttpImpl.fetchGet(HOST_GROWTH_MAIN, reqBase, listener, ResGrowthMainPage.class);
    }

    /**
     * 积分兑换
     */
    public static void exchangePoints(int commodityId, OnResponseListener<ResExchange> listener) {
        ReqExchange reqBase = new ReqExchange();
        // The commodity id is part of the signed string, so it is set before the plain string is
        // read.
        reqBase.setCommodityId(commodityId);
        // With account id "u9", commodity id 305 and ctime 1000 the plain string is "u93051000".
        String plain = reqBase.getAccountId()
                + reqBase.getCommodityId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_EXCHANGE, reqBase, listener, ResExchange.class);
    }

    /**
     * 签到
     */
    public static void requestSignIn(OnResponseListener<ResSignIn> listener) {
        ReqSignIn reqBase = new ReqSignIn();
        // Sign-in signs only account id and ctime, with no channel id; adding a getter to this
        // string changes the signature sent.
        String plain = reqBase.getAccountId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_SIGN_IN, reqBase, listener, ResSignIn.class);
    }

    /**
     * 获取签到信息
     */
    public static void getSignInfo(OnResponseListener<ResGetSignInfo> listener) {
        ReqGetSignInfo reqBase = new ReqGetSignInfo();
        // Uses the same two-field signature as requestSignIn.
        String plain = reqBase.getAccountId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_SIGN_INFO, reqBase, listener, ResGetSignInfo.class);
    }

    /**
     * 获取积分详情
     */
    public static void getPointInfos(OnResponseListener<ResGetPointInfos> listener) {
        ReqGetPointInfos reqBase = new ReqGetPointInfos();
        // Point details also sign only account id and ctime.
        String plain = reqBase.getAccountId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_POINT_INFOS, reqBase, listener, ResGetPointInfos.class);
    }

    /**
     * 获取植树主页信息
     */
    public static void getPlantMainPage(OnResponseListener<ResPlantMainPage> listener) {
        // Planting main page signs the standard three fields and carries no caller argument.
        ReqPlantMainPage reqBase = new ReqPlantMainPage();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_PLANT_MAIN, reqBase, listener, ResPlantMainPage.class);
    }

    /**
     * 确认领取能量值
     */
    public static void collectPlantEnergy(int addEnergy, OnResponseListener<ResPlantCollectEnergy> listener) {
        ReqPlantCollectEnergy reqBase = new ReqPlantCollectEnergy();
        // addEnergy is part of the signed string, so it is set first; zero or negative values are
        // signed and sent as given, since no check is made here.
        reqBase.setAddEnergy(addEnergy);
        // With account id "u9", addEnergy 5 and ctime 1000 the plain string is "u951000".
        String plain = reqBase.getAccountId()
                + reqBase.getAddEnergy()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_PLANT_COLLECT_ENERGY, reqBase, listener, ResPlantCollectEnergy.class);
    }

    /**
     * 施肥前奏
     */
    public static void getManureInfo(OnResponseListener<ResManureInfo> listener) {
        // The fertilizing prelude takes no caller argument and signs the standard three fields.
        ReqManureInfo reqBase = new ReqManureInfo();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_MANURE_INFO, reqBase, listener, ResManureInfo.class);
    }

    /**
     * 施肥
     */
    public static void manureConfirm(OnResponseListener<ResManureConfirm> listener) {
        // The confirm step signs the same fields as the prelude; nothing in this class makes a
        // caller run getManureInfo first.
        ReqManureConfirm reqBase = new ReqManureConfirm();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_MANURE_CONFIRM, reqBase, listener, ResManureConfirm.class);
    }

    /**
     * 浇水前奏
     */
    public static void getWateringInfo(OnResponseListener<ResWateringInfo> listener) {
        // The watering prelude follows the same three-field pattern as getManureInfo.
        ReqWateringInfo reqBase = new ReqWateringInfo();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_WATERING_INFO, reqBase, listener, ResWateringInfo.class);
    }

    /**
     * 浇水
     */
    public static void wateringConfirm(OnResponseListener<ResWateringConfirm> listener) {
        // The watering confirm step is signed like its prelude and sent to the confirm URL.
        ReqWateringConfirm reqBase = new ReqWateringConfirm();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_WATERING_CONFIRM, reqBase, listener, ResWateringConfirm.class);
    }

    /**
     * 获取宠物喂养前奏
     */
    public static void getDogFeedInfo(OnResponseListener<ResPreFeedInfo> listener) {
        // Uses the plain ReqGrowthBase, as the feed prelude needs no extra field; the play, train
        // and confirm pet helpers do the same.
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The reply is parsed as ResPreFeedInfo, the same type getDogPlayInfo uses.
        HttpImpl.fetchGet(HOST_PRE_FEED, reqBase, listener, ResPreFeedInfo.class);
    }

    /**
     * 偷取宠物能量值
     */
    public static void stealDogEnergy(String friendId, OnResponseListener<ResStealEnergy> listener) {
        // Signs account id, channel id and ctime; the friend id is not part of that string.
        ReqStealEnergy reqBase = new ReqStealEnergy();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The friend id is set after setSign, which leaves the signature unchanged because
        // friendId is not in the plain string; it is still sent with the request.
        reqBase.setFriendId(friendId);
        HttpImpl.fetchGet(HOST_STEAL_ENERGY, reqBase, listener, ResStealEnergy.class);
    }

    /**
     * 宠物喂食
     */
    public static void confirmFeedDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        // Feed confirmation builds the same plain ReqGrowthBase as the feed prelude.
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // ResConfirmFeedInfo is shared by the feed, play and train confirmations.
        HttpImpl.fetchGet(HOST_CONFIRM_FEED, reqBase, listener, ResConfirmFeedInfo.class);
    }

    /**
     * 获取宠物玩耍前奏
     */
    public static void getDogPlayInfo(OnResponseListener<ResPreFeedInfo> listener) {
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The play prelude reuses ResPreFeedInfo rather than a play-specific type.
        HttpImpl.fetchGet(HOST_PRE_PLAY, reqBase, listener, ResPreFeedInfo.class);
    }

    /**
     * 宠物玩耍
     */
    public static void confirmPlayDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Play confirmation differs from confirmFeedDog only in its URL.
        HttpImpl.fetchGet(HOST_CONFIRM_PLAY, reqBase, listener, ResConfirmFeedInfo.class);
    }

    /**
     * 获取宠物训练前奏
     */
    public static void getDogTrainInfo(OnResponseListener<ResPreTrainInfo> listener) {
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The train prelude has its own reply type, ResPreTrainInfo.
        HttpImpl.fetchGet(HOST_PRE_TRAIN, reqBase, listener, ResPreTrainInfo.class);
    }

    /**
     * 宠物训练
     */
    public static void confirmTrainDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        ReqGrowthBase reqBase = new ReqGrowthBase();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Train confirmation also parses into ResConfirmFeedInfo.
        HttpImpl.fetchGet(HOST_CONFIRM_TRAIN, reqBase, listener, ResConfirmFeedInfo.class);
    }

    /**
     * 再种一棵树
     */
    public static void replantTree(String treeId, OnResponseListener<ResReplanting> listener) {
        ReqReplanting reqBase = new ReqReplanting();
        // The tree id is sent but not signed, so the signature is the same for any tree id given
        // the same account, channel and ctime.
        reqBase.setTreeId(treeId);
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_REPLANTING, reqBase, listener, ResReplanting.class);
    }

    /**
     * 获取植树好友列表
     */
    public static void requestFriendList(OnResponseListener<ResFriendList> listener) {
        // The planting friend list signs the standard three fields.
        ReqFriendList reqBase = new ReqFriendList();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_FRIEND_LIST, reqBase, listener, ResFriendList.class);
    }

    /**
     * 提取果实
     */
    public static void pickFruit(OnResponseListener<ResPickFruit> listener) {
        // Picking fruit builds a ReqFriendGainEnergy request, signs the standard three fields and
        // sends it to HOST_PICK_FRUIT.
        ReqFriendGainEnergy reqBase = new ReqFriendGainEnergy();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The reply is parsed as ResPickFruit.
        HttpImpl.fetchGet(HOST_PICK_FRUIT, reqBase, listener, ResPickFruit.class);
    }

    /**
     * 设置昵称
     */
    public static void requestSetNickName(final String nickName, OnResponseListener<ResSetNickName> listener) {
        ReqSetNickName reqBase = new ReqSetNickName();
        // The nickname is sent but not signed; the signature covers only account id and ctime.
        reqBase.setNickName(nickName);
        String plain = reqBase.getAccountId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Goes through fetchRequest with a true first argument instead of fetchGet, as
        // updateSetting, postUserInfo and sayHello also do.
        HttpImpl.fetchRequest(true, HOST_SET_NICK_NAME, reqBase, listener, ResSetNickName.class);
    }

    /**
     * 获取植树活动所需资源
     */
    public static void getPlantingResources(OnResponseListener<ResGetResources> listener) {
        // Planting resources sign account id, channel id and ctime.
        ReqGetResources reqBase = new ReqGetResources();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_PLANTING_RESOURCES, reqBase, listener, ResGetResources.class);
    }

    /**
     * 获取宠物所需资源
     */
    public static void getDogResources(OnResponseListener<ResDogResources> listener) {
        ReqGetResources reqBase = new ReqGetResources();
        // Pet resources sign only channel id and ctime, leaving out the account id, even though
        // getPlantingResources builds the same request type; with channel "c3" and ctime 1000 the
        // plain string is "c31000".
        String plain = reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_DOG_RESOURCES, reqBase, listener, ResDogResources.class);
    }

    /**
     * 开宝箱前奏
     */
    public static void preLoadBoxInfo(OnResponseListener<PreloadBoxListBean> listener) {
        // The box prelude signs the standard three fields and takes no box id.
        ReqPreloadBox reqBase = new ReqPreloadBox();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Its reply type is PreloadBoxListBean, which openBox does not share.
        HttpImpl.fetchGet(HOST_BOX_PRELOAD, reqBase, listener, PreloadBoxListBean.class);
    }

    /**
     * 获取消息列表
     */
    public static void getMessages(OnResponseListener<ResGetMessages> listener) {
        // Pulls messages with the standard three-field signature.
        ReqGetMessages reqBase = new ReqGetMessages();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_PULL_MESSAGE, reqBase, listener, ResGetMessages.class);
    }

    /**
     * 已读上报
     */
    public static void readMessage(String msgId, OnResponseListener<ResReadMessage> listener) {
        ReqReadMessage reqBase = new ReqReadMessage();
        // The message id is sent but not signed.
        reqBase.setMsgId(msgId);
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Reports the read through HOST_READ_MESSAGE and parses ResReadMessage.
        HttpImpl.fetchGet(HOST_READ_MESSAGE, reqBase, listener, ResReadMessage.class);
    }

    /**
     * 上报好友事件
     */
    public static void doFriendEvent(String friendId, int eventType, OnResponseListener<ResDoFriendEvent> listener) {
        ReqDoFriendEvent reqBase = new ReqDoFriendEvent();
        // Friend id and event type are copied as given and are not signed; any int event type
        // passes through without a check here.
        reqBase.setFriendId(friendId);
        reqBase.setEventType(eventType);
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // The event report goes to HOST_DO_FRIEND_EVENT and parses into ResDoFriendEvent.
        HttpImpl.fetchGet(HOST_DO_FRIEND_EVENT, reqBase, listener, ResDoFriendEvent.class);
    }

    /**
     * 更新个人资料
     */
    public static void updateSetting(final String nickName, final int sex, final int messageSwitch,
                                     final int helloSwitch, OnResponseListener<ResUpdateSetting> listener) {
        ReqUpdateSetting reqBase = new ReqUpdateSetting();
        // Nickname, sex and both switch values are copied as given; none of them takes part in the
        // signature.
        reqBase.setNickName(nickName);
        reqBase.setSex(sex);
        reqBase.setMessageSwitch(messageSwitch);
        reqBase.setHelloSwitch(helloSwitch);

        // Only account id and ctime are signed, as in requestSetNickName.
        String plain = reqBase.getAccountId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Sent through fetchRequest with a true first argument, like the nickname update.
        HttpImpl.fetchRequest(true, HOST_UPDATE_SETTING, reqBase, listener, ResUpdateSetting.class);
    }

    /**
     * 获取好友列表
     */
    public static void getMyFriends(OnResponseListener<ResGetMyFriends> listener) {
        // The friend list request signs the standard three fields.
        ReqGetMyFriends reqBase = new ReqGetMyFriends();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_MY_FRIENDS, reqBase, listener, ResGetMyFriends.class);
    }

    /**
     * 获取仇人列表
     */
    public static void getMyEnemy(OnResponseListener<ResGetMyFriends> listener) {
        // Builds the same ReqGetMyFriends request as getMyFriends and parses the same
        // ResGetMyFriends; only the URL differs.
        ReqGetMyFriends reqBase = new ReqGetMyFriends();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_MY_ENEMY, reqBase, listener, ResGetMyFriends.class);
    }

    /**
     * 获取附近用户列表
     */
    public static void getNearbyFriends(OnResponseListener<ResGetNearbyFriends> listener) {
        // Nearby users use the standard three-field signature.
        ReqGetNearbyFriends reqBase = new ReqGetNearbyFriends();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_NEARBY_FRIENDS, reqBase, listener, ResGetNearbyFriends.class);
    }

    /**
     * 获取朋友树信息
     */
    public static void getFriendInfo(String friendId, OnResponseListener<ResGetFriendInfo> listener) {
        ReqGetFriendInfo reqBase = new ReqGetFriendInfo();
        // The friend id picks whose tree is fetched but is not signed.
        reqBase.setFriendId(friendId);
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_FRIEND_TREE_INFO, reqBase, listener, ResGetFriendInfo.class);
    }

    /**
     * 获取排行榜
     */
    public static void getRank(OnResponseListener<ResGetRank> listener) {
        // The energy rank request signs the standard three fields.
        ReqGetRank reqBase = new ReqGetRank();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_RANK, reqBase, listener, ResGetRank.class);
    }

    /**
     * 上报账号、设备等资料
     */
    public static void postUserInfo(OnResponseListener<ResPostUserInfo> listener) {
        ReqPostUserInfo reqBase = new ReqPostUserInfo();
        // Signs account id and ctime in one expression, the same two-field form as sign-in.
        String sign = Md5Util.md5Salted(reqBase.getAccountId() + reqBase.getCtime(), 1);
        reqBase.setSign(sign);
        // Sent through fetchRequest with a true first argument.
        HttpImpl.fetchRequest(true, HOST_POST_USER_INFO, reqBase, listener, ResPostUserInfo.class);
    }

    /**
     * Fetches the prelude for greeting a friend: sets the friend id, signs account id, channel id
     * and ctime in one expression, and parses the reply as ResSayHelloBefore.
     */
    public static void getSayHelloPrelude(String friendId, OnResponseListener<ResSayHelloBefore> listener) {
        ReqSayHelloBefore reqBase = new ReqSayHelloBefore();
        reqBase.setFriendId(friendId);
        String sign = Md5Util.md5Salted(reqBase.getAccountId() + reqBase.getChannelId() + reqBase.getCtime(), 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_SAY_HELLO_BEFORE, reqBase, listener, ResSayHelloBefore.class);
    }

    /**
     * Sends a greeting to a friend; the message text and friend id are carried but only the
     * standard three fields are signed.
     */
    public static void sayHello(String friendId, String message, OnResponseListener<ResSayHello> listener) {
        ReqSayHello reqBase = new ReqSayHello();
        reqBase.setFriendId(friendId);
        reqBase.setMessage(message);
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        // Goes through fetchRequest with a true first argument, like the other helpers that send
        // user-written text.
        HttpImpl.fetchRequest(true, HOST_SAY_HELLO, reqBase, listener, ResSayHello.class);
    }

    /**
     * Fetches hello messages with the standard three-field signature.
     */
    public static void getHelloMessage(OnResponseListener<ResGetHelloMsg> listener) {
        ReqGetHelloMsg reqBase = new ReqGetHelloMsg();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_HELLO_MESSAGE, reqBase, listener, ResGetHelloMsg.class);
    }

    /**
     * Builds the same ReqGetHelloMsg request as getHelloMessage but sends it to the popup URL and
     * parses ResMessagePop.
     */
    public static void getMessagePopup(OnResponseListener<ResMessagePop> listener) {
        ReqGetHelloMsg reqBase = new ReqGetHelloMsg();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_MESSAGE_POPUP, reqBase, listener, ResMessagePop.class);
    }

    /**
     * Fetches exchange records with the standard three-field signature.
     */
    public static void getExchangeRecords(OnResponseListener<ResGetRecords> listener) {
        ReqGetRecords reqBase = new ReqGetRecords();
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_GET_EXCHANGE_RECORDS, reqBase, listener, ResGetRecords.class);
    }

    /**
     * Opens a box; the box id is part of the signed string, while vv is sent but not signed.
     */
    public static void openBox(String boxId, int vv, OnResponseListener<ResOpenBox> listener) {
        ReqOpenBox reqBase = new ReqOpenBox();
        reqBase.setBoxId(boxId);
        reqBase.setVv(vv);
        // The box id sits between channel id and ctime: account "u9", channel "c3", box "b7" and
        // ctime 1000 give "u9c3b71000"; a null box id would appear as the text "null".
        String plain = reqBase.getAccountId()
                + reqBase.getChannelId()
                + reqBase.getBoxId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 1);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_OPEN_BOX, reqBase, listener, ResOpenBox.class);
    }

    /**
     * Asks the ad host for a pull URL; this request signs device fields rather than the account
     * id.
     */
    public static void getAdPullUrl(String adType, OnResponseListener<ResAdPullUrl> listener) {
        ReqAdPullUrl reqBase = new ReqAdPullUrl();
        reqBase.setAdType(adType);
        // Concatenates tv id, mac, ad type, channel (via getChannel, not getChannelId) and ctime;
        // the ad type must be set first because it is part of the string.
        String plain = reqBase.getTvId()
                + reqBase.getMac()
                + reqBase.getAdType()
                + reqBase.getChannel()
                + reqBase.getCtime();
        // The ad helpers pass 6 where the growth helpers pass 1, so signatures from the two groups
        // differ for the same input.
        String sign = Md5Util.md5Salted(plain, 6);
        reqBase.setSign(sign);
        HttpImpl.fetchGet(HOST_AD_PULL_URL, reqBase, listener, ResAdPullUrl.class);
    }

    /**
     * Polls the status of an ad; both the ad id and the ad type are set before signing because
     * both are part of the plain string.
     */
    public static void getAdPollingStatus(final String adId, final String adType, OnResponseListener<ResAdPollingStatus> listener) {
        ReqAdPollingStatus reqBase = new ReqAdPollingStatus();
        reqBase.setAdId(adId);
        reqBase.setAdType(adType);
        // Adds the ad id before ctime: tv "t1", mac "m2", type "a", channel "c3", ad id "d4" and
        // ctime 1000 give "t1m2ac3d41000".
        String plain = reqBase.getTvId()
                + reqBase.getMac()
                + reqBase.getAdType()
                + reqBase.getChannel()
                + reqBase.getAdId()
                + reqBase.getCtime();
        String sign = Md5Util.md5Salted(plain, 6);
        reqBase.setSign(sign);
        // The reply is parsed as ResAdPollingStatus and reaches the caller through the listener.
        HttpImpl.fetchGet(HOST_AD_POLLING_STATUS, reqBase, listener, ResAdPollingStatus.class);
    }
}
