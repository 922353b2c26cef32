package tv.fun.orange.growth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import tv.fun.orange.growth.planting.TreeInfo;

/**
 * The tree of a friend, with the state of the friend events of today.
 */
public class FriendTreeInfo extends TreeInfo {
    private List<EventStatus> eventStatus;

    public List<EventStatus> getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(List<EventStatus> eventStatus) {
        this.eventStatus = eventStatus;
    }

    /**
     * Status (0 not done, 1 done) of the friend event of this type (1 watering, 2 manure, 3 like,
     * 4 follow, 6 cancel follow); 0 when the event is not listed.
     */
    public int getEventStatusByType(int type) {
        if (eventStatus != null) {
            for (EventStatus status : eventStatus) {
                if (status.getEventType() == type) {
                    return status.getStatus();
                }
            }
        }
        return 0;
    }

    public void updateEventStatus(int type, int value) {
        if (eventStatus == null) {
            eventStatus = new ArrayList<>();
        }
        for (EventStatus status : eventStatus) {
            if (status.getEventType() == type) {
                status.setStatus(value);
                return;
            }
        }
        EventStatus status = new EventStatus();
        status.setEventType(type);
        status.setStatus(value);
        eventStatus.add(status);
    }


    public static class EventStatus implements Serializable {
        private int eventType;
        private int status;

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
