package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "lock", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$lock implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lock//play_lock_service", RouteMeta.build(RouteType.PROVIDER, tv.fun.orangeLock.timeLock.playlock.PlayLockServiceImpl.class, "/lock//play_lock_service", "lock", null, -1, -2147483648));
    atlas.put("/lock//time_lock_service", RouteMeta.build(RouteType.PROVIDER, tv.fun.orangeLock.timeLock.TimeLockWrapService2.class, "/lock//time_lock_service", "lock", null, -1, -2147483648));
    atlas.put("/lock/health_entry", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orangeLock.timeLock.HealthEntryActivity.class, "/lock/health_entry", "lock", null, -1, -2147483648));
    atlas.put("/lock/lock_setting", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orangeLock.timeLock.TimeLockSettingActivity.class, "/lock/lock_setting", "lock", null, -1, -2147483648));
    atlas.put("/lock/play_lock_setting", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orangeLock.timeLock.playlock.PlayLockSettingActivity.class, "/lock/play_lock_setting", "lock", null, -1, -2147483648));
    atlas.put("/lock/pwd_entry_activity", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orangeLock.timeLock.TimeLockPsdManagerActivity.class, "/lock/pwd_entry_activity", "lock", null, -1, -2147483648));
  }
}
