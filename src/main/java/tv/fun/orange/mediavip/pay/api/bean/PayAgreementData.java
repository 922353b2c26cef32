/*
 * Holds one parsed pay agreement as two strings, a title and its text, with plain getters and
 * setters and no checks.
 */
package tv.fun.orange.mediavip.pay.api.bean;

/**
 * 一条支付协议: its title and text.
 */
public class PayAgreementData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
