/*
 * Maps each SDK interface to one implementation; init registers the only UpgradeApi, which appends
 * the check parameters to the url and requests it synchronously through FunNetClient.
 */
package tv.fun.appupgrade.core;

import java.util.HashMap;
import java.util.Map;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.common.RequestParams;
import tv.fun.appupgrade.common.UpgradeApi;
import tv.fun.com.funnet.FunNetClient;

/**
 * Holds the service implementations of the upgrade SDK by their interface.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(AppUpgrade.UpgradeConfig config) {
        services.put(UpgradeApi.class, new UpgradeApi() {
            @Override
            public String checkUpgrade(String url, RequestParams params) {
                String full = url + (url.contains("?") ? "&" : "?") + (params == null ? "" : params.toQuery());
                return FunNetClient.getInstance().requestSync(full, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        // Returns null before init has registered anything for clazz.
        return (T) services.get(clazz);
    }
}
