package tv.fun.orange.growth.planting;

import java.io.Serializable;

import tv.fun.orange.common.utils.FunDateTimer;

/**
 * The pest of the tree: it shows up PEST_DELAY after init or after the last one was caught, and
 * stops the energy from growing while it is there. num counts the pests caught.
 */
public class Pest implements Serializable {
    public static final long PEST_DELAY = 8L * 60L * 60L * 1000L;

    private long firstTime; // 虫害出现的时间
    private int num;        // 已捉虫次数

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isHasPest() {
        return firstTime > 0 && FunDateTimer.getCurrentTimeMillis() >= firstTime;
    }

    public void init() {
        firstTime = FunDateTimer.getCurrentTimeMillis() + PEST_DELAY;
    }

    public void kill() {
        init();
    }

    public void reset() {
        num = 0;
        init();
    }
}
