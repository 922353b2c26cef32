/*
 * Decides when the pest, friend-hello and stranger-hello tips may be shown and saves that state as
 * JSON in preferences. Callers get an instance from newTipController, which loads the saved JSON
 * or builds and saves defaults. They ask a canShow method before showing a tip and call the
 * matching trigger afterwards, which updates the item's count and start time and saves again. Each
 * item's daily "shown today" flag is cleared when checkDate or onTimeTick sees a new date.
 * tipItems holds at most one item per tip type, and month and day hold the date those flags belong
 * to.
 */
package tv.fun.orange.growth.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;

/**
 * Tip提示控制类
 */

public class TipController implements Serializable {
    private static final String TAG = "TipController";

    public static final int PICK_PEST = 100;//捉虫提示
    public static final int HELLO_FRIEND = 200;//朋友招呼提示
    public static final int HELLO_STRANGER = 201;//陌生人招呼提示

    /**
     * 24 * 3600 * 1000 = 86,400,000 milliseconds; the long suffix keeps the product in long
     * arithmetic.
     */
    public static final long ONE_DAY = 24 * 3600 * 1000l;

    /** 第二次遇到害虫的延迟时长7天 */
    public static final long DELAY_PICK_PEST_1 = 7 * ONE_DAY;

    /** 第3次遇到害虫的延迟时长30天 */
    public static final long DELAY_PICK_PEST_2 = 30 * ONE_DAY;

    /** 第2次招呼朋友的延迟时间3天 */
    public static final long DELAY_HELLO_FRIEND = 3 * ONE_DAY;

    /**
     * The month and day last recorded; checkDate compares them with today to detect a date change.
     */
    private int month;
    private int day;

    /**
     * Kept to one item per tip type by put; lookups return the first match.
     */
    private List<TipItem> tipItems;

    public List<TipItem> getTipItems() {
        return tipItems;
    }

    public void setTipItems(List<TipItem> tipItems) {
        this.tipItems = tipItems;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Only called for a fresh controller; it records today's date and registers the three default
     * items.
     */
    private void init() {
        if (tipItems == null) {
            tipItems = new ArrayList<>();
        }
        int[] dateArray = GrowthUtils.getMonthAndDay();
        month = dateArray[0];
        day = dateArray[1];
        initPickPest();
        initHelloFriend();
        initHelloStrangerOneDay();
    }

    private void initPickPest() {
        int switchStatus = PrefsHelper.getInstance().getInt("key_setting_push_switch", 1);
        // Pest waits are {0, 7 days, 30 days} with maxNum 3; canShow requires the list size to
        // equal maxNum, so both must change together.
        initItem(PICK_PEST, TipItem.SHOW_INTERVAL_DIFF, 0, new ArrayList<Long>(
                Arrays.asList(new Long[]{0l, DELAY_PICK_PEST_1, DELAY_PICK_PEST_2})), 0, 3, false, switchStatus);
    }

    private void initHelloFriend() {
        int switchStatus = PrefsHelper.getInstance().getInt("key_setting_hello_switch", 1);
        // The friend hello alternates between an immediate show and a 3-day wait, because
        // SHOW_INTERVAL_SAME makes trigger count cyclically over maxNum 2.
        initItem(HELLO_FRIEND, TipItem.SHOW_INTERVAL_SAME, 0, new ArrayList<Long>(
                Arrays.asList(new Long[]{0l, DELAY_HELLO_FRIEND})), 0, 2, false, switchStatus);
    }

    private void initHelloStrangerOneDay() {
        int switchStatus = PrefsHelper.getInstance().getInt("key_setting_hello_switch", 1);
        // With maxNum 1 the cyclic count always returns to 0 and startTime to 0, so this tip is
        // gated only by the daily flag and the switch.
        initItem(HELLO_STRANGER, TipItem.SHOW_DAILY, 0, new ArrayList<Long>(
                Arrays.asList(new Long[]{0L})), 0, 1, false, switchStatus);
    }

    /**
     * Items start with startTime 0, so the first wait of 0 is already met: any current time minus
     * 0 is greater than 0.
     */
    private void initItem(int tipType, int showType, long startTime,
                          List<Long> intervals, int curNum, int maxNum, boolean hasShowCurDay, int switchStatus) {
        TipController.TipItem pestItem = new TipController.TipItem();
        pestItem.setStartTime(startTime);
        pestItem.setCurNum(curNum);
        pestItem.setIntervals(intervals);
        pestItem.setMaxNum(maxNum);
        pestItem.setShowCurDay(hasShowCurDay);
        pestItem.setShowType(showType);
        pestItem.setTipType(tipType);
        pestItem.setSwitchStatus(switchStatus);
        put(pestItem);
    }

    /**
     * Writes the whole controller, including month, day and every item, so a later fromJson
     * restores it all.
     */
    private void saveToLocal() {
        String jsonStr = toJson();
        Log.d(TAG, "saveToLocal" + " jsonStr=" + jsonStr);
        PrefsHelper.getInstance().putString("key_growth_tip_controller", jsonStr);
    }

    /**
     * Returns "" if serialization throws; a stored empty string makes fromJson return null, and
     * newTipController then rebuilds the defaults.
     */
    private String toJson() {
        String jsonStr = "";
        try {
            jsonStr = JSON.toJSONString(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * An item whose type is already present is copied into the existing object instead of being
     * added, so a type never appears twice; null entries are skipped.
     */
    private void put(TipItem item) {
        if (item == null || tipItems == null) {
            return;
        }
        boolean isUpdate = false;
        if (tipItems.size() > 0) {
            TipItem curItem;
            for (int i = 0; i < tipItems.size(); i++) {
                curItem = tipItems.get(i);
                if (curItem == null) {
                    continue;
                }
                if (curItem.getTipType() == item.getTipType()) {
                    curItem.copy(item);
                    isUpdate = true;
                    break;
                }
            }
        }
        if(!isUpdate) {
            tipItems.add(item);
        }
    }

    /**
     * Returns null for an unknown type or a missing list; callers treat that as "cannot show" or
     * "nothing to do".
     */
    private TipItem getByType(int tipType) {
        if (tipItems == null) {
            return null;
        }
        if (tipItems.size() > 0) {
            for (TipItem item : tipItems) {
                if (item == null) {
                    continue;
                }
                if (item.getTipType() == tipType) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setPushSwitchStatus(int switchStatus) {
        changeSwitchStatus(switchStatus, PICK_PEST);
    }

    public void setHelloSwitchStatus(int switchStatus) {
        changeSwitchStatus(switchStatus, HELLO_FRIEND, HELLO_STRANGER);
    }

    /**
     * 开通开关，次数需要重新计算并持久化到本地
     */
    private void changeSwitchStatus(int switchStatus, int... tipTypes) {
        if (tipTypes == null || tipTypes.length <= 0) {
            return;
        }
        TipItem tipItem;
        for (int type : tipTypes) {
            tipItem = getByType(type);
            if (tipItem != null) {
                tipItem.setSwitchStatus(switchStatus);
                if (switchStatus == 1) {
                    tipItem.setCurNum(0);
                    tipItem.setStartTime(0);
                }
            }
        }
        saveToLocal();
    }

    public boolean canShowPickPest() {
        return canShow(PICK_PEST);
    }

    public void triggerPickPest(boolean isActive) {
        trigger(PICK_PEST, isActive);
    }

    public boolean canShowFriendHello() {
        return canShow(HELLO_FRIEND);
    }

    public void triggerFriendHello() {
        trigger(HELLO_FRIEND, true);
    }

    public boolean canShowStrangerHello() {
        return canShow(HELLO_STRANGER);
    }

    public void triggerStrangerHello() {
        trigger(HELLO_STRANGER, true);
    }

    /**
     * Delegates to the item; an unregistered type is never shown.
     */
    private boolean canShow(int tipType) {
        TipController.TipItem tipItem = getByType(tipType);
        return tipItem != null && tipItem.canShow();
    }

    /**
     * Every trigger is saved straight away, so counts survive a restart.
     */
    private void trigger(int tipType, boolean isActive) {
        TipController.TipItem tipItem = getByType(tipType);
        if (tipItem == null) {
            return;
        }
        tipItem.trigger(isActive);
        saveToLocal();
    }

    /**
     * 每天重置容器内所有item今日提醒的状态
     */
    private void resetDailyState() {
        if (tipItems != null && tipItems.size() > 0) {
            for (TipController.TipItem tipItem : tipItems) {
                tipItem.setShowCurDay(false);
            }
        }
    }

    /**
     * Runs on every load from storage; a changed month or day clears every item's daily flag and
     * saves the new date.
     */
    public void checkDate() {
        int[] dateArray = GrowthUtils.getMonthAndDay();
        Log.d(TAG, "saveMonth=" + month + " saveDay=" + day + " curMonth="
                + dateArray[0] + " curDay=" + dateArray[1]);
        if (month != dateArray[0] || day != dateArray[1]) {
            month = dateArray[0];
            day = dateArray[1];
            resetDailyState();
            saveToLocal();
        }
    }

    /**
     * Acts only when the current time reads 00:00, reading the hour and minute through the shared
     * calendar from GrowthUtils, and then resets the daily flags just as checkDate does.
     */
    public void onTimeTick() {
        GrowthUtils.getCalendar().setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        int hour = GrowthUtils.getCalendar().get(Calendar.HOUR_OF_DAY);
        int minutes = GrowthUtils.getCalendar().get(Calendar.MINUTE);
        if (hour == 0 && minutes == 0) {
            int[] dateArray = GrowthUtils.getMonthAndDay();
            month = dateArray[0];
            day = dateArray[1];
            resetDailyState();
            saveToLocal();
        }
    }

    /**
     * Returns null when nothing is stored or parsing throws.
     */
    private static TipController fromJson() {
        String jsonStr = PrefsHelper.getInstance().getString("key_growth_tip_controller", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                TipController tipController = JSONObject.parseObject(jsonStr, TipController.class);
                return tipController;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A loaded controller keeps the switch statuses from its saved JSON; the preference keys read
     * in init are used only when building a fresh controller.
     */
    public static TipController newTipController() {
        TipController tipController = fromJson();
        if (tipController == null) {
            tipController = new TipController();
            tipController.init();
            tipController.saveToLocal();
        } else {
            tipController.checkDate();
        }
        Log.d(TAG, "newTipController" + " jsonStr=" + tipController.toJson());
        return tipController;
    }

    /**
     * State for one tip type. intervals is indexed by curNum to get the wait required before the
     * next show.
     */
    public static class TipItem implements Serializable {
        /**
         * Shown once a day with no wait, as used for the stranger hello.
         */
        public static final int SHOW_DAILY = 1;
        /**
         * The count wraps around maxNum in trigger, as used for the friend hello.
         */
        public static final int SHOW_INTERVAL_SAME = 2;
        /**
         * Each show waits longer until maxNum is reached; see trigger.
         */
        public static final int SHOW_INTERVAL_DIFF = 3;


        /** 记录最开始记录时间，单位毫秒 */
        private long startTime;

        /*如果存在同一种类型的两次出现时间间隔*/
        private List<Long> intervals;

        /** 已经出现的次数 */
        private int curNum;

        /** 最多出现的次数，数组可以代表最长出现间隔 */
        private int maxNum;

        /** 类型区分 */
        private int showType;

        /** 是否当天展示过 */
        private boolean isShowCurDay;

        /** 对应的通知开关状态, 1开，0关，默认开 */
        private int switchStatus;

        /** 对应的类型, 如害虫提示，朋友招呼提示，陌生人招呼提示等 */
        private int tipType;

        public int getTipType() {
            return tipType;
        }

        public void setTipType(int tipType) {
            this.tipType = tipType;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public List<Long> getIntervals() {
            return intervals;
        }

        public void setIntervals(List<Long> intervals) {
            this.intervals = intervals;
        }

        public int getCurNum() {
            return curNum;
        }

        public void setCurNum(int curNum) {
            this.curNum = curNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public boolean isShowCurDay() {
            return isShowCurDay;
        }

        public void setShowCurDay(boolean showCurDay) {
            isShowCurDay = showCurDay;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        /**
         * All must hold: the switch is on, the tip is not yet shown today, intervals has exactly
         * maxNum entries, curNum < maxNum, and the time since startTime is strictly greater than
         * intervals[curNum]. Example for pest: curNum 1 with startTime T is shown only once now -
         * T > 7 days.
         */
        public boolean canShow() {
            boolean result = false;
            if (switchStatus == 1 && !isShowCurDay && intervals != null
                    && intervals.size() == maxNum && curNum < maxNum) {
                long curTime = FunDateTimer.getCurrentTimeMillis();
                long intervalTime = intervals.get(curNum);
                if (curTime - startTime > intervalTime) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * 标记今日已展示；间隔不同的类型在未激活时累加次数，激活时重置次数，其余类型循环计数
         * @param active 是否已激活
         */
        public void trigger(boolean active) {
            isShowCurDay = true;
            // For pest, startTime is set only on the first count, so both the 7-day and 30-day
            // waits are measured from that first show. Once curNum reaches 3, canShow stays false
            // until an active trigger or a switch-on resets it.
            if (showType == TipItem.SHOW_INTERVAL_DIFF) {
                if (!active) {
                    if (curNum < maxNum) {
                        curNum++;
                        if (curNum == 1) {
                            startTime = FunDateTimer.getCurrentTimeMillis();
                        }
                    }
                } else {
                    curNum = 0;
                    startTime = 0l;
                }
            } else {
                // For the friend hello with maxNum 2, the count goes 0 → 1 with startTime = now,
                // so the 3-day wait applies; then 1 → 0 with startTime 0, so the next show is
                // allowed at once.
                curNum = (curNum + 1) % maxNum;
                startTime = curNum != 0 ? FunDateTimer.getCurrentTimeMillis() : 0l;
            }
        }

        /**
         * Copies every field; intervals is taken as the same list reference, not a copy.
         */
        public void copy(TipItem item) {
            if (item == null) {
                return;
            }
            setStartTime(item.getStartTime());
            setCurNum(item.getCurNum());
            setIntervals(item.getIntervals());
            setMaxNum(item.getMaxNum());
            setShowCurDay(item.isShowCurDay());
            setShowType(item.getShowType());
            setTipType(item.getTipType());
            setSwitchStatus(item.getSwitchStatus());
        }
    }
}
