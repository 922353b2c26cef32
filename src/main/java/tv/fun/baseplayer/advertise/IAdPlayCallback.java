package tv.fun.baseplayer.advertise;

/**
 * ClassName IAdPlayCallback
 */
public interface IAdPlayCallback {
    /**
     * 广告播放结束回调
     * @param success 是否成功播放完
     * @param errCode 错误码
     */
    void onAdPlayEnd(boolean success, int errCode);
}
