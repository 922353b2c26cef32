/*
 * Tracks the hour-based energy that builds up for a planted tree and stores it as JSON in
 * preferences under one key. newEnergy loads the saved state through fromJson, or builds a fresh
 * one with one hour's worth of energy and a new Pest, and brings loaded state up to date with
 * onTimeTick. onTimeTick turns wall time elapsed since firstTime into whole hours and passes the
 * difference from the stored totals to increaseEnergy. increaseEnergy raises hours and, while no
 * pest is active, energies, then posts an EventEnergyChange. Collecting, resetting or reaching the
 * tree's level restarts the clock; the setters cap hours and energy hours at 48 and energies at
 * 240.
 */
package tv.fun.orange.growth.planting;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventEnergyChange;

/**
 * 累积能量
 */
public class CumulativeEnergy implements Serializable {
    public static final int ENERGIES_PER_HOUR = 5;
    public static final String KEY_CUMULATIVE_ENERGY = "key_cumulative_energy";

    public static final int MAX_HOURS = 48;
    /**
     * 48 hours times 5 per hour gives a cap of 240 energies.
     */
    public static final int MAX_ENERGIES = MAX_HOURS * ENERGIES_PER_HOUR;

    private long firstTime; // 初始时间

    private int hours; // 已累积小时

    private int energies; // 已有能量

    /**
     * Counted apart from hours because time under a pest yields no energy; onTimeTick subtracts
     * this from the hours elapsed since the pest began.
     */
    private int energyHours; // 已经累积的能量小时数

    private Pest pest; // 虫害的状态

    public CumulativeEnergy() {
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
        // Only the upper bound is clamped; negative values are stored as given.
        if (this.hours > MAX_HOURS) {
            this.hours = MAX_HOURS;
        }
    }

    public int getEnergies() {
        return energies;
    }

    public void setEnergies(int energies) {
        this.energies = energies;
        if (this.energies > MAX_ENERGIES) {
            this.energies = MAX_ENERGIES;
        }
    }

    public int getEnergyHours() {
        return energyHours;
    }

    public void setEnergyHours(int energyHours) {
        this.energyHours = energyHours;
        if (this.energyHours > MAX_HOURS) {
            this.energyHours = MAX_HOURS;
        }
    }

    /**
     * 增加能量
     */
    public void increaseEnergy(int addHour, int addEnergyHour) {
        // Once the tree has reached its level, the counters restart, the pest is re-initialised,
        // the state is saved and nothing is accumulated.
        if (GrowthManager.getInstance().isInitialized()) {
            TreeInfo info = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
            if (info != null && GrowthManager.getInstance().getPlantingManager().isLevelReached(info.getTreeId())) {
                init();
                if (pest != null) {
                    pest.init();
                }
                saveToLocal();
                return;
            }
        }

        boolean needSave = false;
        // Hours grow only while below the cap, and the setter clamps the sum, so 46 + 5 stores 48.
        if (getHours() < MAX_HOURS) {
            setHours(getHours() + addHour);
            needSave = true;
        }

        // Energy is added only with no active pest, a positive increment and room below the cap.
        // Example: 2 energy hours add 10 energies and the event carries 10; from 235 the setter
        // stores 240 while the event still carries the computed 10.
        if (!hasPest() && addEnergyHour > 0 && getEnergies() < MAX_ENERGIES) {
            setEnergyHours(getEnergyHours() + addEnergyHour);
            int addEnergies = addEnergyHour * ENERGIES_PER_HOUR;
            setEnergies(getEnergies() + addEnergies);
            EventBus.getDefault().post(new EventEnergyChange(1, addEnergies));
            needSave = true;
        }

        // Preferences are written only when hours or energy changed.
        if (needSave) {
            saveToLocal();
        }
    }

    /**
     * 初始化，开始计时
     */
    public void init() {
        // Restarts the clock from now and clears the counters; the pest is left to the callers.
        firstTime = FunDateTimer.getCurrentTimeMillis();
        hours = 0;
        energies = 0;
        energyHours = 0;
    }

    /**
     * 重置计时
     */
    public void reset() {
        init();
        if (pest != null) {
            pest.reset();
        }
    }

    public void setPest(Pest pest) {
        this.pest = pest;
    }

    public Pest getPest() {
        return pest;
    }

    /**
     * 是否有虫害
     */
    public boolean hasPest() {
        return pest != null && pest.isHasPest();
    }

    /**
     * Adds one to the pest's kill count and clears energyHours, so the next onTimeTick counts
     * energy hours again from zero.
     */
    public void killPest() {
        if (pest != null) {
            pest.kill();
            pest.setNum(pest.getNum() + 1);
            energyHours = 0;
            saveToLocal();
        }
    }

    /**
     * 点击收取能量
     */
    public void collectEnergies() {
        // Collecting empties the energies and restarts the clock from now.
        init();
        saveToLocal();
    }

    public String toJson() {
        // On a serialisation failure this returns the empty string, which fromJson later treats as
        // nothing saved.
        String jsonStr = "";
        try {
            jsonStr = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public void saveToLocal() {
        String jsonStr = toJson();
        PrefsHelper.getInstance().putString(KEY_CUMULATIVE_ENERGY, jsonStr);
    }

    /**
     * 定时检查
     */
    public void onTimeTick() {
        Log.d("OrangePlanting", "onTimeTick");
        // Does nothing until firstTime is set or once hours have reached the cap.
        if (firstTime > 0 && getHours() < MAX_HOURS) {
            long currentTime = FunDateTimer.getCurrentTimeMillis();
            // Integer division floors, so 2 h 59 min counts as 2 hours.
            long difHours = (currentTime - firstTime) / 1000 / 60 / 60;
            long difEnergyHours = difHours;
            // Example: clock started at 0 h, pest began at 3 h, now 5 h: difHours is 5 and
            // difEnergyHours is 2.
            if (pest != null && pest.getFirstTime() > firstTime) { // 如果有虫害，从虫害发生时开始累积
                difEnergyHours = (currentTime - pest.getFirstTime()) / 1000 / 60 / 60;
            }
            Log.d("OrangePlanting", "difHours=" + difHours + " difEnergyHours=" + difEnergyHours
                    + " hours=" + getHours() + " energyHours=" + getEnergyHours());
            // Only the new hours are passed: stored hours 3 and difHours 5 give addHour 2. The
            // energy delta may be zero or negative, and increaseEnergy then adds no energy.
            if (difHours > getHours()) {
                increaseEnergy((int) (difHours - getHours()), (int) (difEnergyHours - getEnergyHours()));
            }
        } else {
            Log.d("OrangePlanting", "firstTime is 0 or hours >= " + MAX_HOURS);
        }
    }

    public static CumulativeEnergy fromJson() {
        // Returns null when nothing is stored or parsing fails.
        String jsonStr = PrefsHelper.getInstance().getString(KEY_CUMULATIVE_ENERGY, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return JSON.parseObject(jsonStr, CumulativeEnergy.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static CumulativeEnergy newEnergy() {
        Log.d("OrangePlanting", "newEnergy");
        CumulativeEnergy energy = CumulativeEnergy.fromJson();
        if (energy == null) {
            energy = new CumulativeEnergy();
            energy.init();
            // One hour at 5 per hour, so a new counter starts with 5 energies.
            energy.setEnergies(ENERGIES_PER_HOUR); // 初始给1个小时积累的能量
            Pest pest = new Pest();
            pest.init();
            energy.setPest(pest);
            energy.saveToLocal();
        } else {
            // Catches up on hours that passed while nothing was ticking.
            energy.onTimeTick();
        }
        Log.d("OrangePlanting", "jsonStr=" + energy.toJson());
        return energy;
    }
}
