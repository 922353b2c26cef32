/*
 * Response whose data is directly a list of PointInfo, not wrapped in a nested object. It is null
 * until set.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PointInfo;

public class ResGetPointInfos extends ResBase {
    private List<PointInfo> data;

    public List<PointInfo> getData() {
        return data;
    }

    public void setData(List<PointInfo> data) {
        this.data = data;
    }
}
