/*
 * Has no fields; the event's type alone carries the signal.
 */
package tv.fun.orange.growth.event;

public class EventUpdatePlantMainPage {
    public EventUpdatePlantMainPage() {
    }
}
