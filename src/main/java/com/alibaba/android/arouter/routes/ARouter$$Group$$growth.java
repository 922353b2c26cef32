package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "growth", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$growth implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/growth/growth_home", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.growth.mission.GrowthActivity.class, "/growth/growth_home", "growth", null, -1, -2147483648));
    atlas.put("/growth/growth_presenter", RouteMeta.build(RouteType.PROVIDER, tv.fun.orange.growth.presenter.GrowthPresenterImpl.class, "/growth/growth_presenter", "growth", null, -1, -2147483648));
    atlas.put("/growth/planting", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.growth.planting.PlantingActivity.class, "/growth/planting", "growth", null, -1, -2147483648));
  }
}
