package tv.fun.orange.media.bean;

/**
 * One stream of a live channel: its address and clarity label.
 */
public class LiveStream {
    private String fsp;
    private String clarity;

    public String getFsp() {
        return fsp;
    }

    public void setFsp(String fsp) {
        this.fsp = fsp;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }
}
