/*
 * Response to the manure info request, holding three integers under data: costPoints, points and
 * leftChance. No logic here relates them.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResManureInfo extends ResBase {
    private ManureInfo data;

    public ManureInfo getData() {
        return data;
    }

    public void setData(ManureInfo data) {
        this.data = data;
    }


    /**
     * All three fields read 0 until set, so a value absent from the reply cannot be told apart
     * from a real zero.
     */
    public static class ManureInfo {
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
