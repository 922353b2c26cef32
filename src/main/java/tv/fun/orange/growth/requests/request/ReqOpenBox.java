/*
 * Request to open a box, sending boxId and the integer vv on top of the common growth parameters.
 * vv reads 0 unless set.
 */
package tv.fun.orange.growth.requests.request;

public class ReqOpenBox extends ReqGrowthBase {
    private String boxId;
    private int vv;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getVv() {
        return vv;
    }

    public void setVv(int vv) {
        this.vv = vv;
    }
}
