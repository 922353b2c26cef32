/*
 * One monitoring report entry with a point value, a URL and a provider, exposed through IMonitor.
 */
package tv.fun.advert.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import tv.fun.orange.router.bean.IMonitor;

public class MonitorViewBean implements Serializable, IMonitor {

    private int point;
    private String url;
    private String provider;

    @Override
    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Replaces every "[MMA_TS]" in the URL with the current time in milliseconds and writes the
     * result back to the field. The timestamp is therefore fixed on the first call, and later
     * calls and toString see that same value. A null or empty URL is returned unchanged.
     */
    @Override
    public String getUrl() {

        if (!TextUtils.isEmpty(url) && url.contains("[MMA_TS]")) {
            Log.e("MonitorViewBean", "==上报前进行MMA_TS时间戳替换==");
            String systemTimeMillis = String.valueOf(System.currentTimeMillis());
            url = url.replace("[MMA_TS]", systemTimeMillis);
        }

        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public String toString() {
        return "MonitorViewBean{" +
                "point=" + point +
                ", url='" + url + '\'' +
                ", provider='" + provider + '\'' +
                '}';
    }
}
