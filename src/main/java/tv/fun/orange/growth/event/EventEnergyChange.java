package tv.fun.orange.growth.event;

/**
 * type 1: energy accumulated (addEnergy), type 2: a pest appeared.
 */
public class EventEnergyChange {
    private int type;
    private int addEnergy;

    public EventEnergyChange(int type, int addEnergy) {
        this.type = type;
        this.addEnergy = addEnergy;
    }

    public int getType() {
        return type;
    }

    public int getAddEnergy() {
        return addEnergy;
    }
}
