/*
 * Response bean whose data field is a WateringInfo holding three integer values: costPoints,
 * points and leftChance.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResWateringInfo extends ResBase {
    private WateringInfo data;

    public WateringInfo getData() {
        return data;
    }

    public void setData(WateringInfo data) {
        this.data = data;
    }


    /**
     * Plain holder of the three values; a field never set reads as 0, the Java default for int, so
     * an absent value is indistinguishable from a real zero.
     */
    public static class WateringInfo {
        private int costPoints;
        private int points;
        private int leftChance;

        public int getCostPoints() {
            return costPoints;
        }

        public void setCostPoints(int costPoints) {
            this.costPoints = costPoints;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public int getLeftChance() {
            return leftChance;
        }

        public void setLeftChance(int leftChance) {
            this.leftChance = leftChance;
        }
    }
}
