/*
 * Plain data holder for one entry of a rank board: the media id, name, poster URL and integer
 * place, each with a getter and setter.
 */
package tv.fun.orange.ui.rank;

/**
 * One media of a rank board: its id, name, poster and place.
 */
public class RankDataBean {
    private String media_id;
    private String name;
    private String poster;
    /**
     * Shown as the card's place number by RankDataAdapter; it is 0 unless set.
     */
    private int rank;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
