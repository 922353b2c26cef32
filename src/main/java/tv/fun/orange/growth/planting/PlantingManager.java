/*
 * Keeps the client-side state of the planting game and links it to the server. It caches the tree,
 * box, energy and message objects, starts each GrowthApi request with its own inner callback, and
 * turns each response into an EventBus event or an OnComCallback result. The load and confirm
 * methods only start a request. The matching callback later updates treeInfo (pet info, remaining
 * chances, points records) before posting its event, so listeners that read the getters see the
 * new values. onTimeTick drives periodic work: pest detection, the message-reload countdown
 * started by startCountdown, and the midnight reset of the daily play count kept in preferences.
 * startPlay and stopPlay are meant to be called in pairs to count plays toward the box.
 */
package tv.fun.orange.growth.planting;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.BoxInfo;
import tv.fun.orange.growth.bean.FeedResult;
import tv.fun.orange.growth.bean.FriendEventResult;
import tv.fun.orange.growth.bean.FriendTreeInfo;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.bean.PlantingResult;
import tv.fun.orange.growth.event.EventCollectEnergy;
import tv.fun.orange.growth.event.EventDoFriendEvent;
import tv.fun.orange.growth.event.EventDogFeedDone;
import tv.fun.orange.growth.event.EventDogPlayDone;
import tv.fun.orange.growth.event.EventDogTrainDone;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventGetManureInfo;
import tv.fun.orange.growth.event.EventGetMessages;
import tv.fun.orange.growth.event.EventGetPlantMainPage;
import tv.fun.orange.growth.event.EventGetWateringInfo;
import tv.fun.orange.growth.event.EventManureDone;
import tv.fun.orange.growth.event.EventOpenBox;
import tv.fun.orange.growth.event.EventPickFruit;
import tv.fun.orange.growth.event.EventPreFeedInfo;
import tv.fun.orange.growth.event.EventPrePlayInfo;
import tv.fun.orange.growth.event.EventPreTrainInfo;
import tv.fun.orange.growth.event.EventReplanting;
import tv.fun.orange.growth.event.EventWateringDone;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResConfirmFeedInfo;
import tv.fun.orange.growth.requests.response.ResDoFriendEvent;
import tv.fun.orange.growth.requests.response.ResGetFriendInfo;
import tv.fun.orange.growth.requests.response.ResGetMessages;
import tv.fun.orange.growth.requests.response.ResGetMyFriends;
import tv.fun.orange.growth.requests.response.ResGetNearbyFriends;
import tv.fun.orange.growth.requests.response.ResGetRank;
import tv.fun.orange.growth.requests.response.ResManureConfirm;
import tv.fun.orange.growth.requests.response.ResManureInfo;
import tv.fun.orange.growth.requests.response.ResPickFruit;
import tv.fun.orange.growth.requests.response.ResPlantCollectEnergy;
import tv.fun.orange.growth.requests.response.ResPlantMainPage;
import tv.fun.orange.growth.requests.response.ResPostUserInfo;
import tv.fun.orange.growth.requests.response.ResPreFeedInfo;
import tv.fun.orange.growth.requests.response.ResPreTrainInfo;
import tv.fun.orange.growth.requests.response.ResReplanting;
import tv.fun.orange.growth.requests.response.ResStealEnergy;
import tv.fun.orange.growth.requests.response.ResUpdateSetting;
import tv.fun.orange.growth.requests.response.ResWateringConfirm;
import tv.fun.orange.growth.requests.response.ResWateringInfo;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.resource.bean.ResItemTheme;
import tv.fun.orange.growth.utils.GrowthUtils;

/**
 * 种植业务管理器
 */
public class PlantingManager {
    /**
     * Preference key for today's count of qualifying video plays. getPlayVv reads it, stopPlay
     * increments it, and both the midnight tick and checkPlantDate reset it to 0.
     */
    public static final String KEY_PLAY_VV = "key_video_play_count";
    /**
     * Preference key for a "month_day" string built with %d_%d. It marks the day the play count
     * was last reset, and checkPlantDate compares it with today.
     */
    public static final String KEY_PLANT_DATE = "key_plant_date";

    /**
     * Created lazily by initEnergy. Read it through getCumulativeEnergy so it is never used while
     * null.
     */
    private CumulativeEnergy energy;
    /**
     * Created lazily by initRecords. Read it through getMsgRecords.
     */
    private MsgRecords records;

    /**
     * Null until setTreeInfo receives the main-page data. Every callback checks it for null before
     * writing into it.
     */
    private TreeInfo treeInfo;
    /**
     * The play-count threshold for the box. While it is null, startPlay and stopPlay do nothing
     * and canOpenBox returns false.
     */
    private BoxInfo boxInfo;
    private boolean openBoxSuccess;

    /**
     * 0 means no play is being timed. startPlay sets it and stopPlay clears it after each stop.
     */
    private long playStartTime;
    /**
     * Last pest state seen by onTimeTick, so an event is posted only on a change and not on every
     * tick.
     */
    private boolean pestDetected;

    /**
     * While true, each onTimeTick lowers countdown and reloads messages when it reaches zero.
     */
    private boolean countdownActive;
    /**
     * Number of ticks between message reloads while the countdown is active.
     */
    private final int resetCount = 3;
    private int countdown = 0;
    public final long timeoutMillis = 5000;

    /**
     * Both helpers run here, and the getters call them again so the objects still exist if a field
     * is found null later.
     */
    public PlantingManager() {
        initEnergy();
        initRecords();
    }

    /**
     * Also seeds pestDetected from the new energy object, so a pest that already existed at
     * creation is not reported as new on the first tick.
     */
    private void initEnergy() {
        if (energy == null) {
            Log.d("OrangePlanting", "initEnergy");
            energy = CumulativeEnergy.newEnergy();
            pestDetected = energy.hasPest();
        }
    }

    private void initRecords() {
        if (records == null) {
            records = MsgRecords.newRecords();
        }
    }

    /**
     * Order matters here. Energy is advanced first so the pest check below sees this tick's state,
     * then the message countdown runs, then the daily reset.
     */
    public void onTimeTick() {
        Log.d("OrangePlanting", "planting onTimeTick");
        GrowthUtils.onTimeTick();
        getCumulativeEnergy().onTimeTick();

        // Only a change from no pest to pest posts EventEnergyChange(2, 0). A pest disappearing
        // just updates the flag silently.
        boolean has = getCumulativeEnergy().hasPest();
        if (has != pestDetected) {
            if (has) {
                EventBus.getDefault().post(new EventEnergyChange(2, 0));
            }
            pestDetected = has;
        }

        // Trace with resetCount 3: startCountdown loads at once and sets 3, then ticks bring it to
        // 2, 1 and 0. On the third tick messages reload and the countdown goes back to 3.
        if (countdownActive) {
            countdown--;
            if (countdown == 0) {
                loadMessages();
                countdown = resetCount;
            }
        }

        // 跨天清除视频播放次数
        GrowthUtils.getCalendar().setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        // The shared calendar from GrowthUtils is set to the current time first, so the hour and
        // minute read here belong to this tick.
        int hour = GrowthUtils.getCalendar().get(Calendar.HOUR_OF_DAY);
        int minute = GrowthUtils.getCalendar().get(Calendar.MINUTE);
        // True for any tick inside the 00:00 minute. If several ticks fall in that minute, the
        // reset simply runs again with the same result.
        if (hour == 0 && minute == 0) {
            int[] monthDay = GrowthUtils.getMonthDay();
            setPlayVv(0);
            String dateStr = String.format(Locale.getDefault(), "%d_%d", monthDay[0], monthDay[1]);
            // Saving today's date here means a later checkPlantDate on the same day finds no
            // change and does not reset the count a second time.
            PrefsHelper.getInstance().putString(KEY_PLANT_DATE, dateStr);
        }
    }

    public CumulativeEnergy getCumulativeEnergy() {
        initEnergy();
        return energy;
    }

    /**
     * The flag is cleared together with the pest, so a pest that appears later is detected as a
     * new change and posted again.
     */
    public void killPest() {
        getCumulativeEnergy().killPest();
        pestDetected = false;
    }

    public MsgRecords getMsgRecords() {
        initRecords();
        return records;
    }

    public void collectEnergies() {
        getCumulativeEnergy().collectEnergies();
    }

    /**
     * showLoading is not sent to the server. MainPageCallback carries it unchanged into
     * EventGetPlantMainPage.
     */
    public void loadPlantMainPage(boolean showLoading) {
        GrowthApi.getPlantMainPage(new MainPageCallback(showLoading));
    }

    public void loadManureInfo() {
        GrowthApi.getManureInfo(new ManureInfoCallback());
    }

    /**
     * The cost is not sent with the request. The callback keeps it so that, on success, it can add
     * a negative points record of that amount.
     */
    public void confirmManure(int fertilizeCost) {
        GrowthApi.manureConfirm(new ManureConfirmCallback(fertilizeCost));
    }

    public void loadWateringInfo() {
        GrowthApi.getWateringInfo(new WateringInfoCallback());
    }

    /**
     * As with manure, wateringCost is kept only for the negative points record written on success.
     */
    public void confirmWatering(int wateringCost) {
        GrowthApi.wateringConfirm(new WateringConfirmCallback(wateringCost));
    }

    public void loadDogFeedInfo() {
        GrowthApi.getDogFeedInfo(new PreFeedCallback());
    }

    /**
     * feedCost is held by FeedDogCallback for the points record and is not passed to the request.
     */
    public void confirmFeedDog(int feedCost) {
        GrowthApi.confirmFeedDog(new FeedDogCallback(feedCost));
    }

    public void loadDogPlayInfo() {
        GrowthApi.getDogPlayInfo(new PrePlayCallback());
    }

    /**
     * playCost is held by PlayDogCallback for the points record and is not passed to the request.
     */
    public void confirmPlayDog(int playCost) {
        GrowthApi.confirmPlayDog(new PlayDogCallback(playCost));
    }

    public void loadDogTrainInfo() {
        GrowthApi.getDogTrainInfo(new PreTrainCallback());
    }

    /**
     * trainCost is held by TrainDogCallback for the points record and is not passed to the
     * request.
     */
    public void confirmTrainDog(int trainCost) {
        GrowthApi.confirmTrainDog(new TrainDogCallback(trainCost));
    }

    public void replant(String resourceId) {
        GrowthApi.replantTree(resourceId, new ReplantingCallback());
    }

    /**
     * The amount is both sent and kept in the callback, so EventCollectEnergy reports the
     * requested amount and not a value read from the response.
     */
    public void collectPlantEnergy(int energy) {
        GrowthApi.collectPlantEnergy(energy, new CollectEnergyCallback(energy));
    }

    /**
     * friendId is kept by the callback so the resulting EventDoFriendEvent can be matched to the
     * friend that was targeted.
     */
    public void stealEnergy(String friendId) {
        GrowthApi.stealDogEnergy(friendId, new StealEnergyCallback(friendId));
    }

    public void pickFruit() {
        GrowthApi.pickFruit(new PickFruitCallback());
    }

    /**
     * Also called from startCountdown and from the countdown in onTimeTick. The results reach
     * listeners through EventGetMessages.
     */
    public void loadMessages() {
        GrowthApi.getMessages(new MessagesCallback());
    }

    public void loadMyFriends(OnComCallback<List<MenuListItem>> callback) {
        GrowthApi.getMyFriends(new MyFriendsCallback(callback));
    }

    /**
     * Reuses MyFriendsCallback, so enemy lists are unwrapped with the same null handling as friend
     * lists.
     */
    public void loadMyEnemy(OnComCallback<List<MenuListItem>> callback) {
        GrowthApi.getMyEnemy(new MyFriendsCallback(callback));
    }

    public void loadNearbyFriends(OnComCallback<List<MenuListItem>> callback) {
        GrowthApi.getNearbyFriends(new NearbyFriendsCallback(callback));
    }

    public void loadFriendInfo(String friendId, OnComCallback<FriendTreeInfo> callback) {
        GrowthApi.getFriendInfo(friendId, new FriendInfoCallback(callback));
    }

    /**
     * friendName is not sent to the server. The callback uses it only to format the local
     * points-record text.
     */
    public void doFriendEvent(String friendId, String friendName, int eventType) {
        GrowthApi.doFriendEvent(friendId, eventType, new FriendEventCallback(friendId, friendName, eventType));
    }

    public void updateSetting(String settingJson, int gulufarm, int dance, int fruit) {
        GrowthApi.updateSetting(settingJson, gulufarm, dance, fruit, new UpdateSettingCallback());
    }

    public void loadRank(OnComCallback<ResGetRank.RankData> callback) {
        GrowthApi.getRank(new RankCallback(callback));
    }

    public void postUserInfo() {
        GrowthApi.postUserInfo(new PostUserInfoCallback());
    }

    /**
     * A null tree clears treeInfo but leaves the previous boxInfo in place. The date check runs in
     * both cases, so loading the main page also resets a play count left over from an earlier day.
     */
    public void setTreeInfo(TreeInfo tree) {
        treeInfo = tree;
        if (treeInfo != null) {
            setBoxInfo(treeInfo.getBoxInfo());
        }
        checkPlantDate();
    }

    public void setBoxInfo(BoxInfo info) {
        boxInfo = info;
    }

    public void setOpenBoxSuccess(boolean success) {
        openBoxSuccess = success;
    }

    public int getPlayVv() {
        return PrefsHelper.getInstance().getInt(KEY_PLAY_VV, 0);
    }

    public void setPlayVv(int vv) {
        PrefsHelper.getInstance().putInt(KEY_PLAY_VV, vv);
    }

    /**
     * Example: with a box threshold of 3, play counts of 3 or more return true and 2 returns
     * false.
     */
    public boolean canOpenBox() {
        return boxInfo != null && getPlayVv() >= boxInfo.getVv();
    }

    /**
     * The start time is recorded only when a box is known, so plays that begin before box data
     * arrives are never counted.
     */
    public void startPlay() {
        Log.d("OrangePlanting", "startPlay");
        if (boxInfo != null) {
            playStartTime = FunDateTimer.getCurrentTimeMillis();
        }
    }

    /**
     * A play counts only if at least 5000 ms passed since startPlay. Example with a threshold of
     * 3: a count of 2 becomes 3, which equals the threshold, so EventOpenBox(true) is posted once.
     */
    public void stopPlay() {
        Log.d("OrangePlanting", "stopPlay startTime=" + playStartTime);
        if (boxInfo != null) {
            long curTime = FunDateTimer.getCurrentTimeMillis();
            if (playStartTime > 0 && (curTime - playStartTime) >= 5000) {
                int curVv = getPlayVv();
                if (curVv < boxInfo.getVv()) {
                    curVv += 1;
                    setPlayVv(curVv);

                    // 判断是否可以开宝箱
                    if (curVv == boxInfo.getVv()) {
                        Log.d("OrangePlanting", "can open box!!!");
                        EventBus.getDefault().post(new EventOpenBox(true));
                    }
                } else if (curVv >= boxInfo.getVv()){
                    curVv += 1;
                    setPlayVv(curVv);
                }
                Log.d("OrangePlanting", "curPlayVV=" + curVv);
            }
            // Cleared on every stop, so a second stopPlay without a new startPlay fails the
            // playStartTime > 0 test and is not counted.
            playStartTime = 0;
        }
    }

    /**
     * Resets the play count when the stored "month_day" differs from today. The "0_0" default
     * makes the first run compare against zeros.
     */
    public void checkPlantDate() {
        String dateStr = PrefsHelper.getInstance().getString(KEY_PLANT_DATE, "0_0");
        int savedMonth = 0;
        int savedDay = 0;
        // Values without "_" or with fewer than two parts leave 0 and 0 for the comparison below.
        if (!TextUtils.isEmpty(dateStr) && dateStr.contains("_")) {
            String[] monthDay = dateStr.split("_");
            if (monthDay.length >= 2) {
                savedMonth = Integer.parseInt(monthDay[0]);
                savedDay = Integer.parseInt(monthDay[1]);
            }
        }

        int[] monthDay = GrowthUtils.getMonthDay();
        Log.d("OrangePlanting", "saveMonth=" + savedMonth + " saveDay=" + savedDay + " curMonth=" + monthDay[0] + " curDay=" + monthDay[1]);
        // Only month and day are compared. If either differs, the count goes to 0 and today's date
        // is stored.
        if (savedMonth != monthDay[0] || savedDay != monthDay[1]) {
            setPlayVv(0);
            String newDateStr = String.format(Locale.getDefault(), "%d_%d", monthDay[0], monthDay[1]);
            PrefsHelper.getInstance().putString(KEY_PLANT_DATE, newDateStr);
        }
    }

    /**
     * Copies the server's tree figures into the cached tree. fertilize chooses which
     * remaining-chance counter receives leftChance, and fromFriend skips both that counter and the
     * points update.
     */
    private void applyPlantingResult(PlantingResult result, boolean fertilize, boolean fromFriend) {
        if (result != null) {
            if (treeInfo != null) {
                treeInfo.setEnergyToUpgrade(result.getEnergyToUpgrade());
                treeInfo.setLevel(result.getLevel());
                treeInfo.setEnergy(result.getEnergy());
                treeInfo.setLevelDifferEnergy(result.getLevelDifferEnergy());

                // leftChance is applied only to this user's own watering or fertilizing. The
                // collect and steal callbacks pass fromFriend true and leave both counters
                // unchanged.
                if (!fromFriend) {
                    if (fertilize) {
                        treeInfo.setLeftFertilizeTimes(result.getLeftChance());
                    } else {
                        treeInfo.setLeftWateringTimes(result.getLeftChance());
                    }
                }
            }
            // Points are updated even when treeInfo is null, as long as the result exists and
            // fromFriend is false.
            if (!fromFriend) {
                GrowthManager.getInstance().setPoints(result.getPoints());
            }
        }
    }

    /**
     * Writes only when the result, the tree and its pet info all exist. Otherwise the cached pet
     * stays unchanged.
     */
    private void applyFeedResult(FeedResult result) {
        if (result != null && treeInfo != null && treeInfo.getPetInfo() != null) {
            PetInfo petInfo = treeInfo.getPetInfo();
            petInfo.setExp(result.getExp());
            petInfo.setNextExp(result.getNextExp());
            petInfo.setLevel(result.getLevel());
            // The result's points are stored as the pet's train cost.
            petInfo.setTrainCostPoints(result.getPoints());
            treeInfo.setPetInfo(petInfo);
        }
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    /**
     * Returns 0 while no tree is loaded, like the two counters below.
     */
    public int getTreeEnergy() {
        return treeInfo != null ? treeInfo.getEnergy() : 0;
    }

    public int getLeftFertilizeTimes() {
        return treeInfo != null ? treeInfo.getLeftFertilizeTimes() : 0;
    }

    public int getLeftWateringTimes() {
        return treeInfo != null ? treeInfo.getLeftWateringTimes() : 0;
    }

    /**
     * Compares the tree's current level with the level count getResourceLevel finds for the
     * resource. Without a tree it returns false.
     */
    public boolean isLevelReached(String resourceId) {
        return treeInfo != null && treeInfo.getLevel() == getResourceLevel(resourceId);
    }

    /**
     * Looks up the planting resource first and returns its total level. If that is missing, it
     * uses the theme tree's resource count. An empty id or a failed lookup falls through to 7.
     */
    public int getResourceLevel(String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            PlantingResource resource = ResourceManager.getInstance().getPlantingResource(resourceId);
            if (resource != null) {
                return resource.getTotalLevel();
            } else if (ResourceManager.getInstance().getThemeConfig() != null) {
                ResItemTheme restTheme = ResourceManager.getInstance().getThemeConfig().getThemeTree(resourceId);
                if (restTheme != null) {
                    return restTheme.getResNum();
                }
            }
        }
        return 7;
    }

    /**
     * Loads messages at once, then onTimeTick reloads them every resetCount ticks until
     * stopCountdown runs.
     */
    public void startCountdown() {
        loadMessages();
        countdown = resetCount;
        countdownActive = true;
    }

    /**
     * Resetting countdown to 0 here does not fire a reload, because onTimeTick lowers it only
     * while countdownActive is true.
     */
    public void stopCountdown() {
        countdown = 0;
        countdownActive = false;
    }

    /**
     * Declares no overrides, so all response handling comes from ComCallbackAdapter.
     */
    public class PostUserInfoCallback extends ComCallbackAdapter<Void, ResPostUserInfo> {

    }

    /**
     * Hands only the rank data part of the response to notifySuccess, for the caller's
     * OnComCallback.
     */
    public class RankCallback extends ComCallbackAdapter<ResGetRank.RankData, ResGetRank> {

        public RankCallback(OnComCallback<ResGetRank.RankData> callback) {
            super(callback);
        }

        @Override
        protected void onCallbackResponse(ResGetRank response) {
            notifySuccess(response.getData());
        }
    }

    /**
     * Declares no overrides, so all response handling comes from ComCallbackAdapter.
     */
    public class UpdateSettingCallback extends ComCallbackAdapter<Void, ResUpdateSetting> {

    }

    /**
     * Handles one friend interaction. It writes points records for the user and reports the
     * outcome through EventDoFriendEvent, tagged with the friend id and event type given at
     * construction.
     */
    public class FriendEventCallback extends ComCallbackAdapter<FriendEventResult, ResDoFriendEvent> {
        private String friendId;
        private String friendName;
        private int eventType;

        public FriendEventCallback(String friendId, String friendName, int eventType) {
            this.eventType = eventType;
            this.friendId = friendId;
            this.friendName = friendName;
        }

        /**
         * Writes records only if the result cost or gained points. A result with both at 0, or a
         * null result, adds nothing.
         */
        private void showRecord(FriendEventResult result) {
            if (result != null && (result.getCostPoints() > 0 || result.getSelfGainPoints() > 0)) {
                String recordOne = "";
                String recordTwo = "";
                // Type 5 uses a two-part record. The cost is logged as a negative entry, and any
                // gain is logged with a second string that embeds the first one and the result's
                // name.
                if (eventType == 5) {
                    recordOne = String.format(GrowthUtils.getString(R.string.growth_record_random_1), friendName);
                    if (result.getCostPoints() > 0) {
                        GrowthUtils.addPointsRecord(recordOne, -result.getCostPoints());
                    }
                    if (result.getSelfGainPoints() > 0) {
                        recordTwo = String.format(GrowthUtils.getString(R.string.growth_record_random_2), recordOne, result.getName());
                        GrowthUtils.addPointsRecord(recordTwo, result.getSelfGainPoints());
                    }
                } else {
                    // Other types record only gains. Types 1 to 4 and 6 each pick their own
                    // string. Any other type leaves recordOne empty, so the check below writes
                    // nothing.
                    if (result.getSelfGainPoints() > 0) {
                        if (eventType == 1) {
                            recordOne = String.format(GrowthUtils.getString(R.string.growth_record_watering), friendName);
                        } else if (eventType == 2) {
                            recordOne = String.format(GrowthUtils.getString(R.string.growth_record_manure), friendName);
                        } else if (eventType == 3) {
                            recordOne = String.format(GrowthUtils.getString(R.string.growth_record_like), friendName);
                        } else if (eventType == 4) {
                            recordOne = String.format(GrowthUtils.getString(R.string.growth_record_follow), friendName);
                        } else if (eventType == 6) {
                            recordOne = String.format(GrowthUtils.getString(R.string.growth_record_cancel_follow), friendName);
                        }
                        if (!TextUtils.isEmpty(recordOne)) {
                            GrowthUtils.addPointsRecord(recordOne, result.getSelfGainPoints());
                        }
                    }
                }
            }
        }

        @Override
        protected void onResponse(ResDoFriendEvent response) {
            showRecord(response.getData());
            EventBus.getDefault().post(new EventDoFriendEvent(true, friendId, eventType, response.getData(), ""));
        }

        @Override
        protected void onFailure(int code, String msg) {
            // No fallback text is added, so the event carries msg exactly as received.
            EventBus.getDefault().post(new EventDoFriendEvent(false, friendId, eventType, null, msg));
        }
    }

    public class FriendInfoCallback extends ComCallbackAdapter<FriendTreeInfo, ResGetFriendInfo> {

        public FriendInfoCallback(OnComCallback<FriendTreeInfo> callback) {
            super(callback);
        }

        @Override
        protected void onCallbackResponse(ResGetFriendInfo response) {
            notifySuccess(response.getData());
        }
    }

    public class NearbyFriendsCallback extends ComCallbackAdapter<List<MenuListItem>, ResGetNearbyFriends> {

        public NearbyFriendsCallback(OnComCallback<List<MenuListItem>> callback) {
            super(callback);
        }

        @Override
        protected void onCallbackResponse(ResGetNearbyFriends response) {
            // A missing data part or friend list is passed on as null, not as an empty list, so
            // callers must handle null.
            if (response.getData() != null && response.getData().getFriends() != null) {
                notifySuccess(response.getData().getFriends());
            } else {
                notifySuccess(null);
            }
        }
    }

    public class MyFriendsCallback extends ComCallbackAdapter<List<MenuListItem>, ResGetMyFriends> {

        public MyFriendsCallback(OnComCallback<List<MenuListItem>> callback) {
            super(callback);
        }

        @Override
        protected void onCallbackResponse(ResGetMyFriends response) {
            // As in NearbyFriendsCallback, a missing list reaches the caller as null.
            if (response.getData() != null && response.getData().getFriends() != null) {
                notifySuccess(response.getData().getFriends());
            } else {
                notifySuccess(null);
            }
        }
    }

    /**
     * Fills the shared MsgRecords from the server and announces the outcome with EventGetMessages.
     * Both the explicit load and the timed countdown use it.
     */
    public class MessagesCallback extends ComCallbackAdapter<Void, ResGetMessages> {

        protected void onResponse(ResGetMessages response) {
            if (response.getData() != null) {
                // Both lists are replaced together, so system and friend messages always come from
                // the same response.
                getMsgRecords().setSystemMessages(response.getData().getSystemMessages());
                getMsgRecords().setFriendMessages(response.getData().getFriendMessages());
                EventBus.getDefault().post(new EventGetMessages(true, ""));
            } else {
                // A response without data goes through onFailure, so listeners see a single
                // failure path with the load-failure text.
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            // This failure handler adds no fallback text, unlike most callbacks here. The message
            // may reach listeners empty.
            EventBus.getDefault().post(new EventGetMessages(false, msg));
        }
    }

    public class PickFruitCallback extends ComCallbackAdapter<Void, ResPickFruit> {

        /**
         * Only prizes of type "points" create a points record. Other prize types are skipped, and
         * a null list adds nothing.
         */
        private void rewardPrizes(List<PlantingPrize> prizes) {
            if (prizes != null) {
                for (PlantingPrize prize : prizes) {
                    if ("points".equals(prize.getPrizeType())) {
                        GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_record_pick_fruit), prize.getPrizeValue());
                    }
                }
            }
        }

        @Override
        protected void onResponse(ResPickFruit response) {
            // On success the tree is marked rewarded and the mission manager is told first. The
            // prize records and then the event follow, so listeners see the updated state.
            if (response.getData() != null) {
                if (treeInfo != null) {
                    treeInfo.setIsRewarded(1);
                }
                GrowthManager.getInstance().getMissionManager().onFruitPicked();

                rewardPrizes(response.getData().getPrizes());

                EventBus.getDefault().post(new EventPickFruit(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_pick_fruit_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            // Empty error text is replaced with the pick-fruit failure string before logging and
            // posting.
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_pick_fruit_fail);
            }
            Log.d("OrangePlanting", "pick fruit errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventPickFruit(false, null, msg));
        }
    }

    /**
     * Reports an energy steal from a friend as a friend event of type 7, built from the steal
     * result.
     */
    public class StealEnergyCallback extends ComCallbackAdapter<PlantingResult, ResStealEnergy> {
        private String friendId;
        private int stolenEnergy;

        public StealEnergyCallback(String friendId) {
            this.friendId = friendId;
        }

        @Override
        protected void onResponse(ResStealEnergy response) {
            if (response.getData() != null) {
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    oldLevel = treeInfo.getLevel();
                }

                // fromFriend is true, so only the tree's energy and level fields change. The
                // watering and fertilize counters and the user's points stay as they were.
                applyPlantingResult(response.getData(), false, true);

                if (response.getData() != null) {
                    stolenEnergy = response.getData().getStealEnergy();
                }

                // Success comes from the response's return code being "200", even though this is
                // the response path, so a response with data can still be posted as unsuccessful.
                boolean success = "200".equals(response.getRetCode());

                FriendEventResult eventResult = new FriendEventResult();
                // The event shows the stolen amount on both sides. Example: stealing 15 gives the
                // friend -15 and this user +15.
                eventResult.setFriendGainEnergy(-response.getData().getStealEnergy());
                eventResult.setSelfGainEnergy(response.getData().getStealEnergy());

                // The fixed type 7 lets listeners tell steal results apart from the numbered
                // friend events sent through doFriendEvent.
                EventBus.getDefault().post(new EventDoFriendEvent(success, friendId, 7, eventResult, response.getRetMsg()));
            } else {
                onFailure(-1, getResString(R.string.growth_steal_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_steal_fail);
            }
            Log.d("OrangePlanting", "collect energy errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventDoFriendEvent(false, friendId, 7, null, msg));
        }
    }

    /**
     * Applies a collect-energy result to the tree and reports the requested amount and whether the
     * tree levelled up.
     */
    public class CollectEnergyCallback extends ComCallbackAdapter<PlantingResult, ResPlantCollectEnergy> {
        private int energyAmount;

        public CollectEnergyCallback(int energyAmount) {
            this.energyAmount = energyAmount;
        }

        @Override
        protected void onResponse(ResPlantCollectEnergy response) {
            if (response.getData() != null) {
                // Integer.MAX_VALUE acts as a sentinel. With no tree, old and new levels both stay
                // at it, so newLevel > oldLevel is false and no level-up is reported.
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    oldLevel = treeInfo.getLevel();
                }

                // fromFriend is true, so collecting leaves the chance counters and the points
                // total unchanged.
                applyPlantingResult(response.getData(), false, true);

                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    newLevel = treeInfo.getLevel();
                }

                EventBus.getDefault().post(new EventCollectEnergy(true, energyAmount, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_collect_energy_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_collect_energy_fail);
            }
            Log.d("OrangePlanting", "collect energy errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventCollectEnergy(false, 0, false, msg));
        }
    }

    /**
     * Posts the outcome only. The cached tree is not changed by this callback.
     */
    public class ReplantingCallback extends ComCallbackAdapter<Void, ResReplanting> {

        @Override
        protected void onResponse(ResReplanting response) {
            EventBus.getDefault().post(new EventReplanting(true, ""));
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "replanting errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventReplanting(false, msg));
        }
    }

    /**
     * Applies a training result to the cached pet and reports the experience gained and whether
     * the pet levelled up.
     */
    public class TrainDogCallback extends ComCallbackAdapter<FeedResult, ResConfirmFeedInfo> {
        private int amount;

        public TrainDogCallback(int amount) {
            this.amount = amount;
        }

        @Override
        protected void onResponse(ResConfirmFeedInfo response) {
            if (response.getData() != null) {
                // A cost of 0 or less adds no points record.
                if (amount > 0) {
                    GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_dog_feed), -amount);
                }

                // The same MAX_VALUE sentinel as in the tree callbacks, so no level-up is reported
                // when there is no pet info.
                int oldExp = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    oldExp = treeInfo.getPetInfo().getExp();
                    oldLevel = treeInfo.getPetInfo().getLevel();
                }

                applyFeedResult(response.getData());

                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    newExp = treeInfo.getPetInfo().getExp();
                    newLevel = treeInfo.getPetInfo().getLevel();
                    // The remaining training count is lowered by one locally after the result is
                    // applied. The server's count is next stored by PreTrainCallback.
                    int trainTimes = treeInfo.getPetInfo().getLeftTrain();
                    treeInfo.getPetInfo().setLeftTrain(trainTimes - 1);
                }

                // Example: experience going from 40 to 55 reports 15, and level 2 to 3 reports a
                // level-up.
                EventBus.getDefault().post(new EventDogTrainDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_train_dog_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_train_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventDogTrainDone(false, 0, false, msg));
        }
    }

    /**
     * Caches the server's remaining training chances and training cost on the pet before posting
     * EventPreTrainInfo.
     */
    public class PreTrainCallback extends ComCallbackAdapter<ResPreTrainInfo.PreTrainData, ResPreTrainInfo> {

        @Override
        protected void onResponse(ResPreTrainInfo response) {
            if (response.getData() != null) {
                ResPreTrainInfo.PreTrainData preTrainData = response.getData();
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    // The pet info is checked for null here, as in the feed version.
                    // Without pet info the update is skipped and the event is still posted.
                    treeInfo.getPetInfo().setLeftTrain(preTrainData.getLeftChance());
                    treeInfo.getPetInfo().setTrainCostPoints(preTrainData.getCostPoints());
                }

                EventBus.getDefault().post(new EventPreTrainInfo(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventPreTrainInfo(false, null, msg));
        }
    }

    /**
     * Like TrainDogCallback, but it lowers the remaining play count and renames the pet when its
     * level rises.
     */
    public class PlayDogCallback extends ComCallbackAdapter<FeedResult, ResConfirmFeedInfo> {
        private int amount;

        public PlayDogCallback(int amount) {
            this.amount = amount;
        }

        @Override
        protected void onResponse(ResConfirmFeedInfo response) {
            if (response.getData() != null) {
                if (amount > 0) {
                    GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_dog_feed), -amount);
                }

                int oldExp = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    oldExp = treeInfo.getPetInfo().getExp();
                    oldLevel = treeInfo.getPetInfo().getLevel();
                }

                applyFeedResult(response.getData());

                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    newExp = treeInfo.getPetInfo().getExp();
                    newLevel = treeInfo.getPetInfo().getLevel();
                    int playTimes = treeInfo.getPetInfo().getLeftPlay();
                    treeInfo.getPetInfo().setLeftPlay(playTimes - 1);
                    // On a level-up the pet name is replaced with the one ResourceManager gives
                    // for the new level.
                    if (newLevel > oldLevel) {
                        treeInfo.getPetInfo().setPetName(getPetName(newLevel));
                    }
                }

                EventBus.getDefault().post(new EventDogPlayDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_play_dog_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_play_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventDogPlayDone(false, 0, false, msg));
        }
    }

    /**
     * Caches the remaining play chances and play cost on the pet before posting EventPrePlayInfo.
     */
    public class PrePlayCallback extends ComCallbackAdapter<ResPreFeedInfo.PreFeedData, ResPreFeedInfo> {

        @Override
        protected void onResponse(ResPreFeedInfo response) {
            if (response.getData() != null) {
                ResPreFeedInfo.PreFeedData preFeedData = response.getData();
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    treeInfo.getPetInfo().setLeftPlay(preFeedData.getLeftChance());
                    treeInfo.getPetInfo().setPlayCostPoints(preFeedData.getCostPoints());
                }

                EventBus.getDefault().post(new EventPrePlayInfo(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventPrePlayInfo(false, null, msg));
        }
    }

    /**
     * Like PlayDogCallback, but it lowers the remaining feed count. It also renames the pet on a
     * level-up.
     */
    public class FeedDogCallback extends ComCallbackAdapter<FeedResult, ResConfirmFeedInfo> {
        private int amount;

        public FeedDogCallback(int amount) {
            this.amount = amount;
        }

        @Override
        protected void onResponse(ResConfirmFeedInfo response) {
            if (response.getData() != null) {
                if (amount > 0) {
                    GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_dog_feed), -amount);
                }

                int oldExp = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    oldExp = treeInfo.getPetInfo().getExp();
                    oldLevel = treeInfo.getPetInfo().getLevel();
                }

                applyFeedResult(response.getData());

                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    newExp = treeInfo.getPetInfo().getExp();
                    newLevel = treeInfo.getPetInfo().getLevel();
                    int feedTimes = treeInfo.getPetInfo().getLeftFeed();
                    // The local feed count goes down by one. PreFeedCallback later replaces it
                    // with the server's value.
                    treeInfo.getPetInfo().setLeftFeed(feedTimes - 1);
                    if (newLevel > oldLevel) {
                        treeInfo.getPetInfo().setPetName(getPetName(newLevel));
                    }
                }

                EventBus.getDefault().post(new EventDogFeedDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_feed_dog_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_feed_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventDogFeedDone(false, 0, false, msg));
        }
    }

    /**
     * Caches the remaining feed chances and feed cost on the pet before posting EventPreFeedInfo.
     */
    public class PreFeedCallback extends ComCallbackAdapter<ResPreFeedInfo.PreFeedData, ResPreFeedInfo> {

        @Override
        protected void onResponse(ResPreFeedInfo response) {
            if (response.getData() != null) {
                ResPreFeedInfo.PreFeedData preFeedData = response.getData();
                if (treeInfo != null && treeInfo.getPetInfo() != null) {
                    treeInfo.getPetInfo().setLeftFeed(preFeedData.getLeftChance());
                    treeInfo.getPetInfo().setFeedCostPoints(preFeedData.getCostPoints());
                }

                EventBus.getDefault().post(new EventPreFeedInfo(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventPreFeedInfo(false, null, msg));
        }
    }

    /**
     * Applies a watering result to the cached tree and reports the energy gained and whether the
     * tree levelled up.
     */
    public class WateringConfirmCallback extends ComCallbackAdapter<PlantingResult, ResWateringConfirm> {
        private int amount;

        public WateringConfirmCallback(int amount) {
            this.amount = amount;
        }

        @Override
        protected void onResponse(ResWateringConfirm response) {
            if (response.getData() != null) {
                if (amount > 0) {
                    GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_record_watering_tree), -amount);
                }

                int oldEnergy = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    oldEnergy = treeInfo.getEnergy();
                    oldLevel = treeInfo.getLevel();
                }

                // fertilize false and fromFriend false, so leftChance goes into the watering
                // counter and the user's points are updated.
                applyPlantingResult(response.getData(), false, false);

                int newEnergy = 0;
                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    newEnergy = treeInfo.getEnergy();
                    newLevel = treeInfo.getLevel();
                }

                // Example: energy going from 120 to 150 reports 30. The delta is 0 when no tree is
                // cached, since both values stay 0.
                EventBus.getDefault().post(new EventWateringDone(true, newEnergy - oldEnergy, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_watering_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_watering_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventWateringDone(false, 0, false, msg));
        }
    }

    /**
     * Stores the server's remaining watering chances on the tree before posting
     * EventGetWateringInfo.
     */
    public class WateringInfoCallback extends ComCallbackAdapter<ResWateringInfo.WateringInfo, ResWateringInfo> {

        @Override
        protected void onResponse(ResWateringInfo response) {
            if (response.getData() != null) {
                ResWateringInfo.WateringInfo wateringInfo = response.getData();
                if (treeInfo != null) {
                    treeInfo.setLeftWateringTimes(wateringInfo.getLeftChance());
                }

                EventBus.getDefault().post(new EventGetWateringInfo(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventGetWateringInfo(false, null, msg));
        }
    }

    /**
     * Applies a fertilizing result to the cached tree and reports the energy gained and whether
     * the tree levelled up.
     */
    public class ManureConfirmCallback extends ComCallbackAdapter<PlantingResult, ResManureConfirm> {
        private int amount;

        public ManureConfirmCallback(int amount) {
            this.amount = amount;
        }

        @Override
        protected void onResponse(ResManureConfirm response) {
            if (response.getData() != null) {
                if (amount > 0) {
                    GrowthUtils.addPointsRecord(GrowthUtils.getString(R.string.growth_record_manure_tree), -amount);
                }

                int oldEnergy = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    oldEnergy = treeInfo.getEnergy();
                    oldLevel = treeInfo.getLevel();
                }

                // fertilize true, so leftChance goes into the fertilize counter and not the
                // watering one.
                applyPlantingResult(response.getData(), true, false);

                int newEnergy = 0;
                int newLevel = Integer.MAX_VALUE;
                if (treeInfo != null) {
                    newEnergy = treeInfo.getEnergy();
                    newLevel = treeInfo.getLevel();
                }

                EventBus.getDefault().post(new EventManureDone(true, newEnergy - oldEnergy, newLevel > oldLevel, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_manure_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_manure_fail);
            }
            Log.d("OrangePlanting", "manure confirm errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventManureDone(false, 0, false, msg));
        }
    }

    /**
     * Stores the server's remaining fertilize chances on the tree before posting
     * EventGetManureInfo.
     */
    public class ManureInfoCallback extends ComCallbackAdapter<ResManureInfo.ManureInfo, ResManureInfo> {

        @Override
        protected void onResponse(ResManureInfo response) {
            if (response.getData() != null) {
                ResManureInfo.ManureInfo manureInfo = response.getData();
                if (treeInfo != null) {
                    treeInfo.setLeftFertilizeTimes(manureInfo.getLeftChance());
                }

                EventBus.getDefault().post(new EventGetManureInfo(true, response.getData(), ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "manure info errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventGetManureInfo(false, null, msg));
        }
    }

    /**
     * 种树主页面回调
     */
    public class MainPageCallback extends ComCallbackAdapter<TreeInfo, ResPlantMainPage> {
        /**
         * Passed through unchanged to both success and failure events, so the UI knows whether
         * this load showed a loading indicator.
         */
        private boolean showLoading;

        public MainPageCallback(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        protected void onResponse(ResPlantMainPage response) {
            if (response.getData() != null) {
                // setTreeInfo also refreshes boxInfo and runs the daily play-count check before
                // listeners are notified.
                setTreeInfo(response.getData());

                EventBus.getDefault().post(new EventGetPlantMainPage(showLoading, true, ""));
            } else {
                onFailure(-1, getResString(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResString(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "plant main page errCode=" + code + " errMsg=" + msg);
            EventBus.getDefault().post(new EventGetPlantMainPage(showLoading, false, msg));
        }
    }

    /**
     * Resolves the failure texts through the application context, so it works from any callback.
     */
    private String getResString(int resId) {
        return GlobalApplication.getApplication().getString(resId);
    }

    /**
     * Used by the play and feed callbacks to rename the pet after a level-up.
     */
    private String getPetName(int level) {
        return ResourceManager.getInstance().getPetName(level);
    }
}
