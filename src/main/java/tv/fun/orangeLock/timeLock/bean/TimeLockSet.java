/*
 * Plain holder for one play-lock choice: its display text, its numeric lock value and whether it
 * is the checked entry, which PlayLockSettingUI's adapter reads when binding.
 */
package tv.fun.orangeLock.timeLock.bean;

public class TimeLockSet {
    private boolean isSelected;
    private String showText;
    private int timeValue;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(int timeValue) {
        this.timeValue = timeValue;
    }
}
