/*
 * Defines negative integer codes for playback failures, grouped by range. -1001 to -1011 cover
 * request, network, server, permission and timeout failures, -2001 to -2003 cover P2P, and -9001
 * covers the media player. isP2pFatalError picks out three of these codes.
 */
package tv.fun.baseplayer.utils;

public class PlayErrorCodes {

    /** 播放参数错误 */
    public static final int ERROR_MEDIA_TYPE_INVALID    = -1001;
    /**
     * Shares -1001 with ERROR_MEDIA_TYPE_INVALID, so a comparison against either constant matches
     * both.
     */
    public static final int ERROR_MEDIA_ID_EMPTY    = -1001;

    /** 网络访问异常 */
    public static final int ERROR_NETWORK_EXCEPTIION = -1002;

    /** 访问服务器返回异常 */
    public static final int ERROR_INVALID_JSON_RESPONSE = -1003;

    /** 视频不可用 */
    public static final int ERROR_VIDEO_DISABLED = -1004;

    /** 视频不存在 */
    public static final int ERROR_VIDEO_NOT_FOUND = -1005;

    /** 服务端异常 */
    public static final int ERROR_SERVER_EXCEPTION = -1006;

    /** Player等待播放超时 */
    public static final int ERROR_BUFFER_TIMEOUT = -1007;

    /** 云播放源为空 */
    public static final int ERROR_FSPURL_EMPTY = -1008;

    /** 当前账号无权限 */
    public static final int ERROR_NO_AUTHORITY = -1009;

    /** 请求播放权限 */
    public static final int ERROR_REQUEST_AUTHORITY = -1010;

    /** 播放启动超时 */
    public static final int ERROR_PENDING_PLAY_TIMEOUT = -1011;

    /** P2P未初始化 */
    public static final int ERROR_P2P_NOT_INIT = -2001;

    /** P2P播放源为空 */
    public static final int ERROR_P2P_URL_EMPTY = -2002;

    /** P2P返回状态码不为0 */
    public static final int ERROR_P2P_RESPONSE_ERROR = -2003;

    /** MediaPlayer异常 */
    public static final int ERROR_MEDIA_PLAYER = -9001;

    /**
     * 是否为 P2P 播放源错误或 MediaPlayer 错误
     */
    public static boolean isP2pFatalError(int errorCode) {
        // Only an empty P2P source, a non-zero P2P status and a media player error count;
        // ERROR_P2P_NOT_INIT and the timeout codes return false.
        return errorCode == PlayErrorCodes.ERROR_P2P_URL_EMPTY
                || errorCode == PlayErrorCodes.ERROR_P2P_RESPONSE_ERROR
                || errorCode == PlayErrorCodes.ERROR_MEDIA_PLAYER;
    }
}
