package tv.fun.baseplayer.core;

/**
 * What a player is asked to play: the url and the position (ms) to start from.
 */
public class FunDataSource {
    private String playUrl;
    private long playPosition;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public String toString() {
        return "FunDataSource{playUrl='" + playUrl + "', playPosition=" + playPosition + "}";
    }
}
