/*
 * Caches the growth main page (user, sign-in state, missions, commodities and banner icons) and
 * reports missions to the growth server as they are met. Loads and mission outcomes are posted on
 * the EventBus as EventGetGrowthMainPage and EventMissionDone, not returned to the caller. Two
 * per-day records live in preferences as "month_day:value" strings, the done mission ids and the
 * minutes watched, and are reloaded before use so a new day starts empty. The trigger methods only
 * find missions after loadGrowthMainPage has filled missionList. Playback must be bracketed by
 * startTasks and stopTasks.
 */
package tv.fun.orange.growth.mission;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResGrowthMainPage;
import tv.fun.orange.growth.requests.response.ResMissionDone;
import tv.fun.orange.growth.requests.response.ResSignIn;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.mediavip.AccountManager;

/**
 * Missions, level and points of the growth home: loads them from the growth server, counts the
 * watch time of the day for the media_play mission and reports done missions.
 */
public class MissionManager {
    /**
     * Preference keys of the per-day records, written as "<today>:<ids or minutes>".
     */
    public static final String KEY_DONE_MISSIONS = "key_growth_done_missions";
    public static final String KEY_PLAY_MINUTES = "key_growth_play_minutes";

    private UserInfo userInfo;
    private SignInfo signInfo;
    private List<MissionInfo> missionList = new ArrayList<>();
    private List<ExchangeInfo> exchangeList = new ArrayList<>();
    private String vipBannerIcon;
    private String growthBannerIcon;

    // 今日已完成的任务id，按"月_日"记录
    private final Set<Integer> doneMissions = new HashSet<>();
    // 今日观看分钟数
    private int playMinutes;
    /**
     * The start time of the current playback, or 0 when none is running; stopTasks counts only
     * while it is above 0.
     */
    private long playStartTime;
    /**
     * 0 means not yet seen as VIP and 1 means VIP already seen. checkVipStatus reports open_vip
     * only on a change from 0 to 1.
     */
    private int vipState;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    /**
     * These getters return the cached objects and lists themselves, so changes made through them
     * change this manager's state.
     */
    public List<MissionInfo> getMissionList() {
        return missionList;
    }

    public List<ExchangeInfo> getExchangeList() {
        return exchangeList;
    }

    public String getVipBannerIcon() {
        return vipBannerIcon;
    }

    public String getGrowthBannerIcon() {
        return growthBannerIcon;
    }

    /**
     * Falls back to the stored account id while the main page has not loaded or gave an empty
     * account id.
     */
    public String getUserId() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAccountId())
                ? userInfo.getAccountId() : AccountHelper.getAccountIdOrDefault();
    }

    /**
     * 0 until the main page has supplied a UserInfo.
     */
    public int getUserLevel() {
        return userInfo != null ? userInfo.getLevel() : 0;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    /**
     * 获取金橘主页；EventGetGrowthMainPage follows either way.
     */
    public void loadGrowthMainPage() {
        GrowthApi.getGrowthMainPage(new ComCallbackAdapter<Void, ResGrowthMainPage>() {
            @Override
            protected void onSuccess(ResGrowthMainPage response) {
                ResGrowthMainPage.MainPageData data = response.getData();
                // A reply that is unsuccessful or carries no data goes through onFailure, so
                // listeners get one failure event with the load-failed text.
                if (!response.isSuccess() || data == null) {
                    onFailure(-1, GrowthUtils.getString(R.string.growth_load_data_fail));
                    return;
                }
                userInfo = data.getUserInfo();
                signInfo = data.getSignInfo();
                // Null lists become empty lists, so findMission and the list views can always
                // iterate them.
                missionList = data.getTasks() != null ? data.getTasks() : new ArrayList<MissionInfo>();
                exchangeList = data.getCommodities() != null ? data.getCommodities() : new ArrayList<ExchangeInfo>();
                vipBannerIcon = data.getVipBannerIcon();
                growthBannerIcon = data.getGrowthBannerIcon();
                EventBus.getDefault().post(new EventGetGrowthMainPage(true, ""));
            }

            @Override
            protected void onFailure(int code, String msg) {
                // An empty failure message is replaced with the load-failed text, so the posted
                // event always has a message.
                if (TextUtils.isEmpty(msg)) {
                    msg = GrowthUtils.getString(R.string.growth_load_data_fail);
                }
                EventBus.getDefault().post(new EventGetGrowthMainPage(false, msg));
            }
        });
    }

    /**
     * 获取今天的各种状态任务
     */
    public void loadTodayMissions() {
        loadGrowthMainPage();
    }

    /**
     * 获取完成任务列表 (kept for the day only)
     */
    public void loadDoneMissions() {
        // The set is rebuilt from preferences on every call. If the stored day differs from today,
        // it stays empty.
        doneMissions.clear();
        String saved = PrefsHelper.getInstance().getString(KEY_DONE_MISSIONS, "");
        String today = today();
        // The colon is part of the match so a day like "3_1" does not match a record of "3_15".
        // Example: "3_15:7,12," on 3_15 yields ids 7 and 12.
        if (saved.startsWith(today + ":")) {
            for (String id : saved.substring(today.length() + 1).split(",")) {
                // Skips the empty token from a record with no ids, such as "3_15:".
                if (!TextUtils.isEmpty(id)) {
                    doneMissions.add(Integer.parseInt(id));
                }
            }
        }
    }

    /**
     * 获取今日观看时长 (minutes, kept for the day only)
     */
    public void loadTodayPlayVv() {
        String saved = PrefsHelper.getInstance().getString(KEY_PLAY_MINUTES, "");
        String today = today();
        // A record from another day gives 0, which resets the count daily. Example: "3_15:25" on
        // 3_15 gives 25.
        playMinutes = saved.startsWith(today + ":") ? Integer.parseInt(saved.substring(today.length() + 1)) : 0;
    }

    /**
     * 签到; the result comes as EventMissionDone of the sign_in mission.
     */
    public void signIn() {
        // The mission may be null if the main page has no sign_in mission; the reward path and the
        // events then carry a null mission.
        final MissionInfo mission = findMission("sign_in");
        GrowthApi.requestSignIn(new ComCallbackAdapter<Void, ResSignIn>() {
            @Override
            protected void onSuccess(ResSignIn response) {
                if (!response.isSuccess()) {
                    onFailure(-1, response.getRetMsg());
                    return;
                }
                // Marks the sign-in done locally so the page shows it before the next reload.
                if (signInfo != null) {
                    signInfo.setIsSigned(1);
                }
                onMissionRewarded(mission, response.getData());
            }

            @Override
            protected void onFailure(int code, String msg) {
                EventBus.getDefault().post(new EventMissionDone(false, mission, 0, msg));
            }
        });
    }

    /**
     * 播放开始
     */
    public void startTasks() {
        playStartTime = FunDateTimer.getCurrentTimeMillis();
    }

    /**
     * 播放结束: adds the minutes watched and reports the media_play mission once its time is
     * reached.
     */
    public void stopTasks() {
        // Guards against stop without start and against stopping twice, since the start time is
        // reset to 0 below.
        if (playStartTime > 0) {
            long now = FunDateTimer.getCurrentTimeMillis();
            // Whole minutes are counted and the rest is dropped. Example: 150000 ms gives 2
            // minutes, while 59 seconds gives 0 and stores nothing.
            int minutes = (int) ((now - playStartTime) / 60000L);
            playStartTime = 0;
            // Reloads the stored count before adding, so a play that ends on a new day starts from
            // 0 rather than yesterday's total.
            loadTodayPlayVv();
            if (minutes > 0) {
                playMinutes += minutes;
                PrefsHelper.getInstance().putString(KEY_PLAY_MINUTES, today() + ":" + playMinutes);
            }
            MissionInfo mission = findMission("media_play");
            // The check runs even when no minute was added. Example: 25 stored plus 6 watched
            // gives 31, which meets an additional of 30 and reports the mission.
            if (mission != null && mission.getIsFinished() == 0 && playMinutes >= mission.getAdditional()) {
                doMission(mission);
            }
        }
    }

    /**
     * 检查开通会员
     */
    public void checkVipStatus() {
        boolean isVip = AccountManager.getInstance().getUserVipData() != null
                && !AccountManager.getInstance().getUserVipData().isNoVip();
        // Only the first check that finds VIP after a non-VIP state reports open_vip. Later checks
        // while still VIP do nothing.
        if (isVip && vipState == 0) {
            vipState = 1;
            MissionInfo mission = findMission("open_vip");
            if (mission != null && mission.getIsFinished() == 0) {
                doMission(mission);
            }
        } else if (!isVip) {
            // Losing VIP rearms the check, so a later return to VIP reports open_vip again if the
            // mission is still unfinished.
            vipState = 0;
        }
    }

    /**
     * 摘果实
     */
    public void onFruitPicked() {
        MissionInfo mission = findMission("pick_fruit");
        if (mission != null && mission.getIsFinished() == 0) {
            doMission(mission);
        }
    }

    private void doMission(final MissionInfo mission) {
        // The done set is reloaded first so today's record from preferences decides, and a task id
        // already reported today sends no request.
        loadDoneMissions();
        if (doneMissions.contains(mission.getTaskId())) {
            return;
        }
        GrowthApi.doMission(mission.getTaskId(), new ComCallbackAdapter<Void, ResMissionDone>() {
            @Override
            protected void onSuccess(ResMissionDone response) {
                if (!response.isSuccess()) {
                    onFailure(-1, response.getRetMsg());
                    return;
                }
                // Only a confirmed success adds the id and persists it, so a failed report can be
                // retried later the same day.
                doneMissions.add(mission.getTaskId());
                saveDoneMissions();
                onMissionRewarded(mission, response.getData());
            }

            @Override
            protected void onFailure(int code, String msg) {
                Log.d("OrangeGrowth", "doMission " + mission.getTaskId() + " errCode=" + code + " errMsg=" + msg);
                EventBus.getDefault().post(new EventMissionDone(false, mission, 0, msg));
            }
        });
    }

    private void onMissionRewarded(MissionInfo mission, UserInfo newInfo) {
        if (mission != null) {
            // The cached mission is marked finished, so the unfinished checks in the trigger
            // methods stop reporting it.
            mission.setIsFinished(1);
        }
        int addLevel = 0;
        if (newInfo != null) {
            if (userInfo != null) {
                // The level gain is never negative and is 0 without a previous UserInfo. Example:
                // level 3 to 5 gives 2.
                addLevel = Math.max(0, newInfo.getLevel() - userInfo.getLevel());
            }
            userInfo = newInfo;
        }
        if (mission != null && mission.getPoints() > 0) {
            // Only missions worth points add a record, under the mission's name.
            GrowthUtils.addPointsRecord(mission.getName(), mission.getPoints());
        }
        EventBus.getDefault().post(new EventMissionDone(true, mission, addLevel, ""));
    }

    /**
     * Returns the first mission whose handleType matches, ignoring case, or null if none or if the
     * list is empty.
     */
    private MissionInfo findMission(String handleType) {
        for (MissionInfo mission : missionList) {
            if (handleType.equalsIgnoreCase(mission.getHandleType())) {
                return mission;
            }
        }
        return null;
    }

    private void saveDoneMissions() {
        // Rewrites the whole record for today. Example: ids 7 and 12 on 3_15 give "3_15:7,12," in
        // HashSet order, with a trailing comma that loadDoneMissions skips.
        StringBuilder sb = new StringBuilder(today()).append(':');
        for (Integer id : doneMissions) {
            sb.append(id).append(',');
        }
        PrefsHelper.getInstance().putString(KEY_DONE_MISSIONS, sb.toString());
    }

    /**
     * Builds the day tag as the two values from GrowthUtils.getMonthDay joined by an underscore,
     * for example "3_15".
     */
    private static String today() {
        int[] monthDay = GrowthUtils.getMonthDay();
        return String.format(Locale.getDefault(), "%d_%d", monthDay[0], monthDay[1]);
    }
}
