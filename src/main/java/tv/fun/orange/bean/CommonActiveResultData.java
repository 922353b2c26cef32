package tv.fun.orange.bean;

/**
 * A campaign attached to a long video's detail: the text its pay button shows.
 */
public class CommonActiveResultData {
    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
