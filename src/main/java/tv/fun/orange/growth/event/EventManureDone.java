/*
 * Immutable result of a manure action: success, the energy added, a level-up flag and an error
 * message.
 */
package tv.fun.orange.growth.event;

public class EventManureDone {
    private boolean success;
    private int addEnergy;
    /**
     * Only a flag, so it does not say how many levels were gained.
     */
    private boolean addLevel;
    private String errMsg;

    public EventManureDone(boolean success, int addEnergy, boolean addLevel, String errMsg) {
        this.success = success;
        this.addEnergy = addEnergy;
        this.addLevel = addLevel;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getAddEnergy() {
        return addEnergy;
    }

    public boolean isAddLevel() {
        return addLevel;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
