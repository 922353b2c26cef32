/*
 * Response wrapping a FeedResult in data, its only content beyond the ResBase fields. data stays
 * null until set.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FeedResult;

public class ResConfirmFeedInfo extends ResBase {
    private FeedResult data;

    public FeedResult getData() {
        return data;
    }

    public void setData(FeedResult data) {
        this.data = data;
    }
}
