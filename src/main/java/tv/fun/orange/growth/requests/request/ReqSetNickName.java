/*
 * Request to set the user's nickname, sent with the common growth parameters.
 */
package tv.fun.orange.growth.requests.request;

public class ReqSetNickName extends ReqGrowthBase {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
