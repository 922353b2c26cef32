package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "business", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/business/act_utils", RouteMeta.build(RouteType.PROVIDER, tv.fun.orange.businessActivies.ActivitiesRouterService.class, "/business/act_utils", "business", null, -1, -2147483648));
    atlas.put("/business/full_image", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.businessActivies.FullImageActivity.class, "/business/full_image", "business", null, -1, -2147483648));
  }
}
