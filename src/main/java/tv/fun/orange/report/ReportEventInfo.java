/*
 * Holds one report event as five strings (category, action, label, target, extra) with plain
 * accessors. Nothing sets defaults, so an unset field stays null. The constants are fixed Chinese
 * labels for a desktop-channel area and a tangram-board area, with their pop-up, operation, delete
 * and add variants.
 */
package tv.fun.orange.report;

public class ReportEventInfo {
    public static final String TAB_SETTING = "桌面频道";
    public static final String TAB_SETTING_POP = "桌面频道弹出";
    public static final String TAB_SETTING_SELECT = "桌面频道操作";

    public static final String PIANO = "七巧板";
    public static final String PIANO_POP = "七巧板弹出";
    public static final String PIANO_DEL = "七巧板删除";
    public static final String PIANO_ADD_POP = "添加弹出";
    public static final String PIANO_ADD_SELECT = "添加操作";

    /**
     * These fields start null and change only through their setters.
     */
    private String category;
    private String action;
    private String label;
    private String target;
    private String extra;

    public String getCategory() { return category;}
    public void setCategory( String value) {category = value;}

    public String getAction() { return action;}
    public void setAction( String value) {action = value;}

    public String getLabel() { return label;}
    public void setLabel( String value) {label = value;}

    public String getTarget() { return target;}
    public void setTarget( String value) {target = value;}

    public String getExtra() { return extra;}
    public void setExtra( String value) {extra = value;}

}
