package tv.fun.orange.ui.secondChannel;

/**
 * One tab of a second-level channel: its name, icon, page URL and how the page is laid out.
 */
public class SecondChannelTabDataItem {
    private String name;
    private String icon;
    private String url;
    private String action_template;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }
}
