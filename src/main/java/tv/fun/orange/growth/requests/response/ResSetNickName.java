/*
 * Response bean adding nothing to ResBase; only the inherited fields carry information.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResSetNickName extends ResBase {
}
