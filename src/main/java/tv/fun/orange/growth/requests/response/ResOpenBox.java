/*
 * Response bean whose data field holds a list of BoxPrize entries, alongside the common fields
 * inherited from ResBase.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;
import tv.fun.orange.growth.bean.BoxPrize;

public class ResOpenBox extends ResBase {
    private List<BoxPrize> data;

    public List<BoxPrize> getData() {
        return data;
    }

    public void setData(List<BoxPrize> data) {
        this.data = data;
    }
}
