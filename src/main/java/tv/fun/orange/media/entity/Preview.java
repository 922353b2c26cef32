/*
 * Carries one preview clip of a series. MediaEpisodes.getEpisodeFromPreview turns it into an
 * Episode. It uses play_id as the episode id, num for both num and index, and "vplay" when
 * action_template is empty; episode_id here is not copied.
 */
package tv.fun.orange.media.entity;

import java.io.Serializable;

public class Preview implements Serializable {
    private String episode_id;//分集数据id
    private String original_id;//分集数据原始id
    private String num;//第几期
    private String name;//片名
    private String still;//图片
    private String action_template;//"vplay"
    /**
     * Becomes Episode.episode_id, so getEpisodeById finds previews by this value.
     */
    private String play_id;

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }
}
