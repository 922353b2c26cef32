package tv.fun.orange.base.bean;

import java.util.List;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * One floor of a waterfall page as the server sends it (parsed by fastjson): its template, title,
 * images, the URL that loads its items, and the items themselves.
 */
public class WaterfallRowObject implements IWaterfallRowObject<MediaExtend> {
    private String style_template;
    private String name;
    private String title;
    private String url;
    private String img;
    private String icon;
    private String bg_img;
    private int block_id;
    private String channel_id;
    private int flooridx;
    private boolean liked;
    private Object dataExtra;
    private List<MediaExtend> data;
    private List<RecommendFloorData.MediaData> localData;

    @Override
    public String getTemplateStyle() {
        return style_template;
    }

    @Override
    public List<MediaExtend> getRowData() {
        return data;
    }

    /** The extra object of the floor (a VIP card's user data, or the server's extra string). */
    @Override
    public Object getRowDataExtra() {
        return dataExtra;
    }

    @Override
    public String getRowTitle() {
        return title;
    }

    @Override
    public String getRowName() {
        return name;
    }

    @Override
    public String getRowImg() {
        return img;
    }

    @Override
    public String getRowIcon() {
        return icon;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getBlock_id() {
        return block_id;
    }

    public void setBlock_id(int block_id) {
        this.block_id = block_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getFlooridx() {
        return flooridx;
    }

    public void setFlooridx(int flooridx) {
        this.flooridx = flooridx;
    }

    /** The extra string the server sends with the floor; null when the extra is an object. */
    public String getDataExtra() {
        return dataExtra instanceof String ? (String) dataExtra : null;
    }

    public void setDataExtra(Object dataExtra) {
        this.dataExtra = dataExtra;
    }

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    public List<RecommendFloorData.MediaData> getLocalData() {
        return localData;
    }

    public void setLocalData(List<RecommendFloorData.MediaData> localData) {
        this.localData = localData;
    }
}
