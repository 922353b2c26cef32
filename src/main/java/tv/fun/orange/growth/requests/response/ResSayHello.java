/*
 * Response bean that extends ResBase without adding anything; only inherited fields apply.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResSayHello extends ResBase {
}
