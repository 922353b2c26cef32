/*
 * Event carrying an update flag set at construction and an anchor data list that stays null until
 * one of the setAnchorData overloads is called.
 */
package tv.fun.orange.base.event;

import java.util.ArrayList;

import tv.fun.orange.media.bean.AnchorUpdateObject;

public class AnchorUpdateEvent {
    private ArrayList<AnchorUpdateObject.Data> anchorData = null;
    private boolean hasUpdate;

    public AnchorUpdateEvent(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setAnchorData(ArrayList<AnchorUpdateObject.Data> data) {
        anchorData = data;
    }

    /**
     * Replaces any earlier list with a one-element list whose entry holds the id as text, so 42
     * becomes "42".
     */
    public void setAnchorData(int anchor_id) {
        anchorData = new ArrayList<>(1);
        AnchorUpdateObject.Data data = new AnchorUpdateObject.Data();
        data.setAnchor_id(String.valueOf(anchor_id));
        anchorData.add(data);
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public ArrayList<AnchorUpdateObject.Data> getAnchorData() {
        return anchorData;
    }
}
