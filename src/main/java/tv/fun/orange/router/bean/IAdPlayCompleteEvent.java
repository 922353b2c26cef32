/*
 * An ad-completion event that hands over its response bean through getDataBean.
 */
package tv.fun.orange.router.bean;

public interface IAdPlayCompleteEvent {
    IResponseBean getDataBean();
}
