package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "orange", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$orange implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/orange/main/home_activity", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.home.HomeActivity.class, "/orange/main/home_activity", "orange", null, -1, -2147483648));
    atlas.put("/orange/main/parents_centers_activity", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.setting.ParentsCenterActivity.class, "/orange/main/parents_centers_activity", "orange", null, -1, -2147483648));
  }
}
