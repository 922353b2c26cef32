/*
 * Serializable holder for a box's id, name, icon and vv value, read and written through plain
 * getters and setters with no checks; the int vv is 0 until set.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class BoxInfo implements Serializable {
    private String boxId;
    private String name;
    private String icon;
    private int vv;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVv() {
        return vv;
    }

    public void setVv(int vv) {
        this.vv = vv;
    }
}
