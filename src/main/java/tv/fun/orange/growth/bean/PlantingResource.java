/*
 * Serializable resource entry with an id, name, icon, resource url and totalLevel, read and
 * written through plain getters and setters.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class PlantingResource implements Serializable {
    private String resourceId;
    private String name;
    private String icon;
    /**
     * resUrl is kept apart from icon, so the two addresses can differ.
     */
    private String resUrl;
    /**
     * totalLevel is a plain int that is 0 until set; nothing here checks any level against it.
     */
    private int totalLevel;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }
}
