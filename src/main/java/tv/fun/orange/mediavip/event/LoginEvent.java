package tv.fun.orange.mediavip.event;

/**
 * 登录事件. type 1: device (MAC) login, 2: phone login (token or QR), 3: Youku login of the phone
 * account. A QR login started from a paid media carries that media and whether it may now be
 * watched.
 */
public class LoginEvent {
    public static final int TYPE_FUN = 1;
    public static final int TYPE_QR = 2;
    public static final int TYPE_YOUKU = 3;

    private final int type;
    private String mediaId;
    private String mediaType;
    private String playType;
    private boolean canWatch;
    private boolean needPlay;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, String mediaId, String playType) {
        this.type = type;
        this.mediaId = mediaId;
        this.playType = playType;
    }

    public LoginEvent(int type, String mediaId, String mediaType, String playType, boolean canWatch, boolean needPlay) {
        this.type = type;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.playType = playType;
        this.canWatch = canWatch;
        this.needPlay = needPlay;
    }

    public int getType() {
        return type;
    }

    public boolean isFunLogin() {
        return type == TYPE_FUN;
    }

    public boolean isQrLogin() {
        return type == TYPE_QR;
    }

    public boolean isYoukuLogin() {
        return type == TYPE_YOUKU;
    }

    /** The media the login came from plays through Youku (PayEntry.playTypeOf(true)). */
    public boolean isYoukMedia() {
        return "media_youku".equals(playType);
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPlayType() {
        return playType;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public boolean isNeedPlay() {
        return needPlay;
    }

    @Override
    public String toString() {
        return "LoginEvent{type=" + type + ", mediaId=" + mediaId + ", mediaType=" + mediaType
                + ", playType=" + playType + ", canWatch=" + canWatch + ", needPlay=" + needPlay + "}";
    }
}
