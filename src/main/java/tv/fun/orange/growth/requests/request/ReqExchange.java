/*
 * Request to exchange a commodity, identified by the integer commodityId, on top of the common
 * growth parameters.
 */
package tv.fun.orange.growth.requests.request;

public class ReqExchange extends ReqGrowthBase {
    private int commodityId;

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }
}
