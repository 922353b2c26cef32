/*
 * Carries a return code and an IpData holding an ip and an area string. No retMsg is held, so a
 * failed reply can only be told apart by retCode or a null data.
 */
package tv.fun.orange.bean;

/** Reply of the public IP lookup. */
public class PublicNetworkIp {
    private String retCode;
    private IpData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public IpData getData() {
        return data;
    }

    public void setData(IpData data) {
        this.data = data;
    }

    /**
     * Both values are plain strings with no format check.
     */
    public static class IpData {
        private String ip;
        private String area;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

    }
}
