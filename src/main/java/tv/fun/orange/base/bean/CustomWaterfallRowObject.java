/*
 * Maps one floor record onto the generic waterfall row interface. The layout template becomes the
 * template style and the exhibits become the row items. The name serves as both title and row
 * name, and the url serves as both image and icon. Extra data is always null and the row is never
 * marked liked.
 */
package tv.fun.orange.base.bean;

import java.util.List;

import tv.fun.orange.media.bean.ExhibitsBean;

public class CustomWaterfallRowObject implements IWaterfallRowObject<ExhibitsBean> {

    private int floor_id;
    private String name;
    private String layoutTemplate;
    /**
     * Kept as a String and not read by any row method in this class.
     */
    private String min_count;
    private String url;
    private List<ExhibitsBean> exhibits;

    @Override
    public String getTemplateStyle() {
        return layoutTemplate;
    }

    @Override
    public List<ExhibitsBean> getRowData() {
        return exhibits;
    }

    /**
     * Always null, so a caller that reads extra row data must handle null for this row type.
     */
    @Override
    public Object getRowDataExtra() {
        return null;
    }

    @Override
    public String getRowTitle() {
        return name;
    }

    @Override
    public String getRowName() {
        return name;
    }

    /**
     * getRowImg and getRowIcon both return the same url field.
     */
    @Override
    public String getRowImg() {
        return url;
    }

    @Override
    public String getRowIcon() {
        return url;
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    public int getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(int floor_id) {
        this.floor_id = floor_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLayoutTemplate() {
        return layoutTemplate;
    }

    public void setLayoutTemplate(String layoutTemplate) {
        this.layoutTemplate = layoutTemplate;
    }

    public String getMin_count() {
        return min_count;
    }

    public void setMin_count(String min_count) {
        this.min_count = min_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ExhibitsBean> getExhibits() {
        return exhibits;
    }

    public void setExhibits(List<ExhibitsBean> exhibits) {
        this.exhibits = exhibits;
    }
}
