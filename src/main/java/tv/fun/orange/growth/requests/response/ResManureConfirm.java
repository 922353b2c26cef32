/*
 * Response to the manure confirm request, wrapping a PlantingResult in data, which stays null
 * until set.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingResult;

public class ResManureConfirm extends ResBase {
    private PlantingResult data;

    public PlantingResult getData() {
        return data;
    }

    public void setData(PlantingResult data) {
        this.data = data;
    }
}
