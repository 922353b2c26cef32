/*
 * Holds the server's answer to a points request: a text return code, a message and a nested
 * PointData with the points amount, each reachable through getters and setters.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

import tv.fun.orange.router.bean.IResponseBean;

/**
 * Answer of the "points for a watched advert" request. retCode 200: points given, 623: the day's
 * limit is reached.
 */
public class ResponseSendPointBean implements IResponseBean, Serializable {
    /**
     * Kept as a String, so callers compare it as text such as "200" rather than as a number.
     */
    private String retCode;
    private String retMsg;
    private PointData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * Narrows the return type of the IResponseBean method to PointData, so callers read the points
     * without a cast.
     */
    @Override
    public PointData getData() {
        return data;
    }

    public void setData(PointData data) {
        this.data = data;
    }

    /**
     * Holds only the points amount, which stays 0 when never set.
     */
    public static class PointData implements Serializable {
        private int points;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
