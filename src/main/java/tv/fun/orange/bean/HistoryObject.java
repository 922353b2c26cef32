package tv.fun.orange.bean;

/**
 * The stored play history of one long video: the episode last watched, its index and the second
 * it stopped at.
 */
public class HistoryObject {
    private String media_id;
    private String episode_id;
    private String episode_index;
    private int play_time_in_seconds;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getEpisode_index() {
        return episode_index;
    }

    public void setEpisode_index(String episode_index) {
        this.episode_index = episode_index;
    }

    public int getPlay_time_in_seconds() {
        return play_time_in_seconds;
    }

    public void setPlay_time_in_seconds(int play_time_in_seconds) {
        this.play_time_in_seconds = play_time_in_seconds;
    }
}
