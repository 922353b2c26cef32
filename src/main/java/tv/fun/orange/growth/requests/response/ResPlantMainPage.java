/*
 * Response bean whose data field holds one TreeInfo, next to the common fields inherited from
 * ResBase.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.planting.TreeInfo;

public class ResPlantMainPage extends ResBase {
    private TreeInfo data;

    public TreeInfo getData() {
        return data;
    }

    public void setData(TreeInfo data) {
        this.data = data;
    }
}
