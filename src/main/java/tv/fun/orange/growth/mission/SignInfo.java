/*
 * Serializable sign-in state from the growth main page. MissionManager sets isSigned to 1 once a
 * sign-in request succeeds.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

public class SignInfo implements Serializable {
    private int isSigned;
    private int signDays;

    public int getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }
}
