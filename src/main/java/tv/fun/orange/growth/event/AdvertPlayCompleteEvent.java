/*
 * Carries one advert-play point report to other modules through IAdPlayCompleteEvent: the server
 * response plus a flag saying the daily limit was reached.
 */
package tv.fun.orange.growth.event;

import java.io.Serializable;

import tv.fun.orange.growth.bean.ResponseSendPointBean;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;

public class AdvertPlayCompleteEvent implements Serializable, IAdPlayCompleteEvent {
    /**
     * 播放广告视频是否已到达今日最大发送量
     */
    private boolean isSendMax = false;
    /**
     * 上报接口返回数据
     */
    private ResponseSendPointBean dataBean;

    /**
     * 获取dataBean
     * @return dataBean
     */
    @Override
    public ResponseSendPointBean getDataBean() {
        return dataBean;
    }

    /**
     * 设置dataBean
     * @param dataBean dataBean
     */
    public void setDataBean(ResponseSendPointBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * 获取isSendMax
     * @return isSendMax
     */
    public boolean isSendMax() {
        return isSendMax;
    }

    /**
     * 设置isSendMax属性
     * @param sendMax 播放广告视频是否已发送到达今日最大发送量
     */
    public void setSendMax(boolean sendMax) {
        isSendMax = sendMax;
    }

    @Override
    public String toString() {
        // dataBean is rendered through its own toString, or as "null" when unset.
        return "AdvertPlayCompleteEvent{" +
                ", isSendMax=" + isSendMax +
                ", dataBean=" + dataBean +
                '}';
    }
}
