/*
 * Sends only the common parameters set up by ReqGrowthBase.
 */
package tv.fun.orange.growth.requests.request;

public class ReqGetSignInfo extends ReqGrowthBase {
}
