/*
 * Response bean that nests its payload one level down: data is a FruitData, and the PlantingPrize
 * list sits in its prizes field.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;
import tv.fun.orange.growth.bean.PlantingPrize;

public class ResPickFruit extends ResBase {
    private FruitData data;

    public FruitData getData() {
        return data;
    }

    public void setData(FruitData data) {
        this.data = data;
    }


    /**
     * Wrapper for the data field; prizes stays null until setPrizes gives it a list.
     */
    public static class FruitData {
        private List<PlantingPrize> prizes;

        public List<PlantingPrize> getPrizes() {
            return prizes;
        }

        public void setPrizes(List<PlantingPrize> prizes) {
            this.prizes = prizes;
        }
    }
}
