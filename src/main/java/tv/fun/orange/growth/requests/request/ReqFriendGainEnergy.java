/*
 * Sends only the common growth parameters set up by ReqGrowthBase.
 */
package tv.fun.orange.growth.requests.request;

public class ReqFriendGainEnergy extends ReqGrowthBase {
}
