package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "videoProduct", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$videoProduct implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/videoProduct/product_list", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.videoproduct.actvitiy.ProductListsActivity.class, "/videoProduct/product_list", "videoProduct", null, -1, -2147483648));
    atlas.put("/videoProduct/video_list", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.videoproduct.actvitiy.ProductVideoListActivity.class, "/videoProduct/video_list", "videoProduct", null, -1, -2147483648));
  }
}
