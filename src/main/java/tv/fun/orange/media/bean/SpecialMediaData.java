/*
 * Mutable holder of one record: string fields, three int fields and an array of MediaExtend items,
 * each with a plain getter and setter and no validation or derived values. Nothing here reads one
 * field to compute another, so callers may set fields in any order and leave any of them null or
 * at its default. toString prints every field, including each item through Arrays.toString, for
 * logging.
 */
package tv.fun.orange.media.bean;

import java.util.Arrays;

@SuppressWarnings("unused")
public class SpecialMediaData {
	/**
	 * Every String field starts as null until its setter runs; getters hand back whatever was last
	 * set, null included.
	 */
	private String state;
	private String valid_time;
	private String commodity_id;
	private String topic_id;
	/**
	 * Prices are kept as text with no parsing or format check here, so any numeric use must parse
	 * them and handle bad values itself.
	 */
	private String price;
	private String real_price;
	private String vip_price;
	private String type;
	private String mtype;
	private String name;
	private String aword;
	private String poster;
	private String still;
	private String bg_img;
	private String vip_type;
	private String pic_template;
	private String ad_id;
	/**
	 * The array is stored and returned by reference, so a caller that changes its elements after
	 * setItems or getItems changes this object's items too.
	 */
	private MediaExtend[] items;
	private String display_template;
	private String bg_img_spec;
	/**
	 * Explicitly 0, which is also the Java default for an int field; totalnum and auto_play below
	 * start at 0 the same way.
	 */
	private int add_img = 0;

	public String getPlayer_type() {
		return player_type;
	}

	public void setPlayer_type(String player_type) {
		this.player_type = player_type;
	}

	/**
	 * Declared after its accessors; field order has no effect on behavior, and toString lists this
	 * field last.
	 */
	private String player_type;
	private int totalnum = 0;
	private int auto_play = 0;

	public int getAuto_play() {
		return auto_play;
	}

	public void setAuto_play(int auto_play) {
		this.auto_play = auto_play;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getAdd_img() {
		return add_img;
	}

	public void setAdd_img(int add_img) {
		this.add_img = add_img;
	}

	public String getBg_img_spec() {
		return bg_img_spec;
	}

	public void setBg_img_spec(String bg_img_spec) {
		this.bg_img_spec = bg_img_spec;
	}

	public String getDisplay_template() {
		return display_template;
	}

	public void setDisplay_template(String display_template) {
		this.display_template = display_template;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getValid_time() {
		return valid_time;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getVip_price() {
		return vip_price;
	}

	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAword() {
		return aword;
	}

	public void setAword(String aword) {
		this.aword = aword;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getStill() {
		return still;
	}

	public void setStill(String still) {
		this.still = still;
	}

	public String getBg_img() {
		return bg_img;
	}

	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}

	public String getVip_type() {
		return vip_type;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public MediaExtend[] getItems() {
		return items;
	}

	public void setItems(MediaExtend[] items) {
		this.items = items;
	}

	public String getPic_template() {
		return pic_template;
	}

	public void setPic_template(String pic_template) {
		this.pic_template = pic_template;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	@Override
	public String toString() {
		// Fields appear in an order different from their declarations; String values are wrapped
		// in single quotes while the ints and the items array are not, and a null items array
		// prints as null.
		return "SpecialMediaData{" +
				"valid_time='" + valid_time + '\'' +
				", price='" + price + '\'' +
				", real_price='" + real_price + '\'' +
				", vip_price='" + vip_price + '\'' +
				", commodity_id='" + commodity_id + '\'' +
				", topic_id='" + topic_id + '\'' +
				", name='" + name + '\'' +
				", aword='" + aword + '\'' +
				", poster='" + poster + '\'' +
				", pic_template='" + pic_template + '\'' +
				", still='" + still + '\'' +
				", bg_img='" + bg_img + '\'' +
				", vip_type='" + vip_type + '\'' +
				", type='" + type + '\'' +
				", mtype='" + mtype + '\'' +
				", state='" + state + '\'' +
				", items=" + Arrays.toString(items) +
				", display_template='" + display_template + '\'' +
				", bg_img_spec='" + bg_img_spec + '\'' +
				", add_img=" + add_img +
				", totalnum=" + totalnum +
				", auto_play=" + auto_play +
				", ad_id='" + ad_id + '\'' +
				", player_type='" + player_type + '\'' +
				'}';
	}
}
