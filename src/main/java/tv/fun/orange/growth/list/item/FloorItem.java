/*
 * A grid item that carries a title string.
 */
package tv.fun.orange.growth.list.item;

public class FloorItem extends OffsetItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
