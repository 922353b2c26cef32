/*
 * Response for a renewal unbind call, carrying only the fields inherited from ResBase.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResRenewUnbind extends ResBase {
}
