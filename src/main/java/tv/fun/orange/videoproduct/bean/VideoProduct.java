/*
 * Holds one product entry as parsed from JSON; the snake_case accessor names match the response
 * keys. The list screen reads commodity_id for click reporting and passes the whole object to the
 * adapter and to the product dialog.
 */
package tv.fun.orange.videoproduct.bean;

public class VideoProduct {
    /**
     * Times are held as int, so a numeric time from the response must fit in 32 bits.
     */
    private int update_time;
    /**
     * Converted to a string for the click report's content id; an absent value stays 0.
     */
    private int commodity_id;
    private int anchor_id;
    private int create_time;
    /**
     * String fields stay null when the response omits their key.
     */
    private String player_float;
    private String detail_qrcode;
    private String list_poster;
    private String topic_entry;
    private String name;
    private String source;

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setCommodity_id(int commodity_id) {
        this.commodity_id = commodity_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setPlayer_float(String player_float) {
        this.player_float = player_float;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDetail_qrcode(String detail_qrcode) {
        this.detail_qrcode = detail_qrcode;
    }

    public void setTopic_entry(String topic_entry) {
        this.topic_entry = topic_entry;
    }

    public void setList_poster(String list_poster) {
        this.list_poster = list_poster;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getCommodity_id() {
        return commodity_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getPlayer_float() {
        return player_float;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getDetail_qrcode() {
        return detail_qrcode;
    }

    public String getTopic_entry() {
        return topic_entry;
    }

    public String getList_poster() {
        return list_poster;
    }
}
