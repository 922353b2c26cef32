/*
 * Holds one points record: an id, a name, a points amount and a creation time kept as text, with a
 * getter and setter for each field; it is Serializable.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class PointInfo implements Serializable {
    private int id;
    private String name;
    private int points;
    /**
     * Stored exactly as received, as a string; nothing here parses or checks its format.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
