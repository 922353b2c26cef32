/*
 * Response bean whose data field is a PreFeedData holding three integer values: costPoints, points
 * and leftChance.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResPreFeedInfo extends ResBase {
    private PreFeedData data;

    public PreFeedData getData() {
        return data;
    }

    public void setData(PreFeedData data) {
        this.data = data;
    }


    /**
     * Plain holder of the three values; a field never set reads as 0, the Java default for int, so
     * an absent value cannot be told apart from a real zero.
     */
    public static class PreFeedData {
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
