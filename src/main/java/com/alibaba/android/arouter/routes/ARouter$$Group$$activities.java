package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "activities", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$activities implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/activities/activities_manager", RouteMeta.build(RouteType.PROVIDER, tv.fun.orange.businessActivies.ActivitiesManager.class, "/activities/activities_manager", "activities", null, -1, -2147483648));
  }
}
