package tv.fun.orange.router.bean;

/**
 * An ad monitor: the tracking URL to call at a play point, and the tracking provider.
 */
public interface IMonitor {
    int getPoint();

    String getUrl();

    String getProvider();
}
