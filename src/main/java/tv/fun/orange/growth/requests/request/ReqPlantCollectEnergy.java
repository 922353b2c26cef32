/*
 * Request to collect energy, with the integer addEnergy as the amount. It reads 0 unless set.
 */
package tv.fun.orange.growth.requests.request;

public class ReqPlantCollectEnergy extends ReqGrowthBase {
    private int addEnergy;

    public int getAddEnergy() {
        return addEnergy;
    }

    public void setAddEnergy(int addEnergy) {
        this.addEnergy = addEnergy;
    }
}
