/*
 * Response wrapping a SignInfo in data, the same type ResGrowthMainPage carries within its page
 * data.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.mission.SignInfo;

public class ResGetSignInfo extends ResBase {
    private SignInfo data;

    public SignInfo getData() {
        return data;
    }

    public void setData(SignInfo data) {
        this.data = data;
    }
}
