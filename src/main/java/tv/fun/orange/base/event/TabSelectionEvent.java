package tv.fun.orange.base.event;

/**
 * Asks the home screen to select the tab of this tab type.
 */
public class TabSelectionEvent {
    private final String tabType;

    public TabSelectionEvent(String tabType) {
        this.tabType = tabType;
    }

    public String getTabType() {
        return tabType;
    }
}
