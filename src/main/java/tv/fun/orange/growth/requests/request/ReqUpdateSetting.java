/*
 * Request to update settings: a nickname, sex, and two integer switches for messages and hellos,
 * all sent with the common growth parameters.
 */
package tv.fun.orange.growth.requests.request;

public class ReqUpdateSetting extends ReqGrowthBase {
    private String nickName;
    /**
     * The int fields read 0 until set, so an unset one carries 0 rather than being absent.
     */
    private int sex;
    private int messageSwitch;
    private int helloSwitch;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMessageSwitch() {
        return messageSwitch;
    }

    public void setMessageSwitch(int messageSwitch) {
        this.messageSwitch = messageSwitch;
    }

    public int getHelloSwitch() {
        return helloSwitch;
    }

    public void setHelloSwitch(int helloSwitch) {
        this.helloSwitch = helloSwitch;
    }
}
